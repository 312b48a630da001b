/*
 * Forwards a click to ChangePhoneView.onGetCodeClick with the activity captured at construction,
 * which starts the SMS code request.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.view.View;

class GetCodeListener implements View.OnClickListener {
    final ChangePhoneView owner;
    final Activity activity;

    GetCodeListener(ChangePhoneView changePhoneView, Activity activity2) {
        owner = changePhoneView;
        activity = activity2;
    }

    @Override
    public void onClick(View view) {
        owner.onGetCodeClick(activity);
    }
}
