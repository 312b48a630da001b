/*
 * Shows the account just created with its user name and password, and offers buttons to bind a
 * phone or start the game. The caller's click listener handles the bind-phone button through its
 * tag. The start button and the no-toast label use their own listeners, which reach back into this
 * view's fields. updateAccountInfo fills the two text views from LdService.session and masks the
 * password unless the show-password id is passed.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ld.sdk.LdService;
import com.ld.sdk.common.util.ResIdManger;

/**
 * Account complete view, showing the account name and password.
 */
public class AccountCompleteView extends BaseLoginView {
    /**
     * Package-visible so StartGameListener and NoToastToggleListener can read and flip it.
     */
    CheckBox noToastCheck;
    TextView usernameView;
    TextView passwordView;
    private View.OnClickListener clickListener;

    public AccountCompleteView(Activity context, View.OnClickListener click) {
        super(context, "ld_account_complete");
        clickListener = click;
        bindViews(context, click);
    }

    private void bindViews(Activity context, View.OnClickListener click) {
        Button upgradeButton = (Button) view.findViewById(ResIdManger.getResId(context, "id", "account_bind_phone"));
        // Tag 26 tells the shared click listener that the bind-phone action was clicked.
        upgradeButton.setTag(Integer.valueOf(26));
        upgradeButton.setOnClickListener(click);

        usernameView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "login_account_username"));
        passwordView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "login_account_password"));
        Button startButton = (Button) view.findViewById(ResIdManger.getResId(context, "id", "account_start_game"));

        startButton.setOnClickListener(new StartGameListener(this, context));
        noToastCheck = (CheckBox) view.findViewById(ResIdManger.getResId(context, "id", "account_no_toast"));
        TextView noToastText = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "account_no_toast_chick"));
        // Clicking the label text toggles the box as well, so the label works like part of the
        // check box.
        noToastText.setOnClickListener(new NoToastToggleListener(this));
    }

    /**
     * passwordStateId is a view id compared with id_show_password, and any other id masks the
     * password. Nothing happens without a session or before the text views are bound.
     */
    public void updateAccountInfo(Context context, int passwordStateId) {
        if (LdService.session != null) {
            if (usernameView != null && passwordView != null) {
                usernameView.setText("账号：" + LdService.session.userName);
                if (passwordStateId == ResIdManger.getResId(context, "id", "id_show_password")) {
                    passwordView.setText("密码：" + LdService.session.password);
                } else {
                    // Masks with one star per character, so an 8-character password shows as eight
                    // stars after the label.
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("密码：");
                    for (int i = 0; i < LdService.session.password.length(); i++) {
                        stringBuffer.append("*");
                    }
                    passwordView.setText(stringBuffer.toString());
                }
            }
        }
    }
}
