package com.ld.sdk.account.ui.login;

import android.view.View;

class AgreementToggleListener implements View.OnClickListener {
    final RegisterPhoneView owner;

    AgreementToggleListener(RegisterPhoneView registerPhoneView) {
        owner = registerPhoneView;
    }

    @Override
    public void onClick(View view) {
        // Flips the agreement checkbox.
        owner.agreementCheck.setChecked(!owner.agreementCheck.isChecked());
    }
}
