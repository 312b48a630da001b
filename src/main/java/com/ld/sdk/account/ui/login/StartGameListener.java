/*
 * Handles the start-game button on AccountCompleteView. When the no-toast box is ticked it sets
 * the session's noToast to 1; it never clears it. It then calls BaseLoginView.loginSuccess with
 * the activity.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.LdService;

class StartGameListener implements View.OnClickListener {
    final AccountCompleteView owner;
    final Activity activity;

    StartGameListener(AccountCompleteView accountCompleteView, Activity activity2) {
        owner = accountCompleteView;
        activity = activity2;
    }

    @Override
    public void onClick(View view) {
        if (owner.noToastCheck.isChecked()) {
            LdService.session.noToast = 1;
        }
        BaseLoginView.loginSuccess(activity, null);
    }
}
