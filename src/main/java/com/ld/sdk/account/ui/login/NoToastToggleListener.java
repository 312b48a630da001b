/*
 * Flips AccountCompleteView's no-toast check box when its label is clicked, so the label toggles
 * it as the box does.
 */
package com.ld.sdk.account.ui.login;

import android.view.View;

class NoToastToggleListener implements View.OnClickListener {
    final AccountCompleteView owner;

    NoToastToggleListener(AccountCompleteView accountCompleteView) {
        owner = accountCompleteView;
    }

    @Override
    public void onClick(View view) {
        owner.noToastCheck.setChecked(!owner.noToastCheck.isChecked());
    }
}
