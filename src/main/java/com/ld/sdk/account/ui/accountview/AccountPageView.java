/*
 * Builds the account home page. It inflates a layout looked up by name at runtime, tags each
 * tappable entry with a number and gives all of them one shared click listener. It then fills in
 * the user name, VIP badge and phone binding state from LdService and AccountApi. resetView runs
 * at the end of init and can be called again to refresh the page.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.LdService;
import com.ld.sdk.account.api.AccountApi;
import com.ld.sdk.account.data.model.AccountInfo;

public class AccountPageView extends BaseAccountView
{
    TextView usernameTextView;

    TextView bindTitleView;
    TextView bindNumberView;
    ImageView vipImageView;
    View bindPhoneView;

    public AccountPageView(Context context, View.OnClickListener clickListener) {
        super(context);
        init(context, clickListener);
    }

    private void init(Context context, View.OnClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // getIdentifier resolves the layout and ids by name in the host app's package, so they
        // need not be in this library's R class; it returns 0 when the name is not found.
        int viewId = this.getResources().getIdentifier("ld_account_page", "layout", context.getPackageName());

        View view = inflater.inflate(viewId, this);

        // The tag tells the click listener which entry was tapped
        int vid = this.getResources().getIdentifier("updatePasswordView", "id", context.getPackageName());
        View btn = view.findViewById(vid);
        btn.setTag(4000);
        btn.setOnClickListener(clickListener);

        vid = this.getResources().getIdentifier("giftBagView", "id", context.getPackageName());
        btn = view.findViewById(vid);
        btn.setTag(5000);
        btn.setOnClickListener(clickListener);

        vid = this.getResources().getIdentifier("orderView", "id", context.getPackageName());
        btn = view.findViewById(vid);
        btn.setTag(6000);
        btn.setOnClickListener(clickListener);

        vid = this.getResources().getIdentifier("couponsView", "id", context.getPackageName());
        btn = view.findViewById(vid);
        btn.setTag(7000);
        btn.setOnClickListener(clickListener);

        vid = this.getResources().getIdentifier("quitAccountPageView", "id", context.getPackageName());
        btn = view.findViewById(vid);
        btn.setTag(8000);
        btn.setOnClickListener(clickListener);

        vid = this.getResources().getIdentifier("usernameTextView", "id", context.getPackageName());
        usernameTextView = (TextView)view.findViewById(vid);

        vid = this.getResources().getIdentifier("bindTitleView", "id", context.getPackageName());
        bindTitleView = (TextView)view.findViewById(vid);

        vid = this.getResources().getIdentifier("bindNumberView", "id", context.getPackageName());
        bindNumberView = (TextView)view.findViewById(vid);

        vid = this.getResources().getIdentifier("vipImageView", "id", context.getPackageName());
        vipImageView = (ImageView)view.findViewById(vid);

        vid = this.getResources().getIdentifier("bindPhoneView", "id", context.getPackageName());
        bindPhoneView = view.findViewById(vid);
        // The phone entry gets the same listener but no tag here. resetView sets 2000 or 3000 on
        // it depending on whether a phone is bound, so the listener sees the current state.
        bindPhoneView.setOnClickListener(clickListener);

        // Fills the fields at once so the page is not blank when first shown.
        resetView();
    }

    @Override
    public String getTitle() {
        return "示例账号";
    }

    @Override
    public void resetView() {
        AccountInfo accountInfo = AccountApi.getInstance().getAccountInfo();
        // Proceeds if either the account info is loaded or the service reports a login;
        // accountInfo may still be null inside, which the VIP branch allows for.
        if (accountInfo != null || LdService.loggedIn) {
            if (LdService.session != null && bindNumberView != null && (bindTitleView != null || usernameTextView == null)) {
                usernameTextView.setText(LdService.session.userName);

                // No badge when the info, or its level, is absent, or when the level is "0".
                // INVISIBLE keeps the icon's space, so the row does not shift.
                if (accountInfo == null || accountInfo.vipLevel == null || accountInfo.vipLevel.equals("0")) {
                    vipImageView.setVisibility(INVISIBLE);
                } else {
                    // The drawable name is built from the level: vipLevel "3" gives ld_vip3, which
                    // is then resolved by name like the layout.
                    String name = String.format("ld_vip%s", accountInfo.vipLevel);
                    int imgId = this.getResources().getIdentifier(name, "drawable", this.getContext().getPackageName());
                    vipImageView.setImageDrawable(ContextCompat.getDrawable(this.getContext(), imgId));
                    vipImageView.setVisibility(VISIBLE);
                }

                // A non-null phone, even an empty string, counts as bound: the number is shown,
                // the title reads "change phone" and the tag becomes 3000. Otherwise the title
                // reads "bind phone", the number is cleared and the tag is 2000.
                if (LdService.session.phone != null) {
                    bindNumberView.setText(LdService.session.phone);
                    bindTitleView.setText("更改手机");
                    bindPhoneView.setTag(3000);
                } else {
                    bindPhoneView.setTag(2000);
                    bindNumberView.setText("");
                    bindTitleView.setText("绑定手机");
                }
            }
        }
    }
}
