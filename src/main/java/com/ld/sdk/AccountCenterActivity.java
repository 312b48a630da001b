/*
 * Loads the logged-in account's data from the server behind a progress dialog, then shows the
 * account page, which reads that data from AccountApi. Views built here get this activity as their
 * click listener, so every click comes back to onClick and is routed by the view's Integer tag.
 * Some tags swap in another page, some open LoginActivity for a result, and one closes the
 * activity. The current field tracks the shown page so that Back returns from a sub-page to the
 * account page. Any LoginActivity result makes the account page redraw.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.ld.sdk.account.api.AccountApi;
import com.ld.sdk.account.api.AccountRequest;
import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.ui.accountview.AccountPageView;
import com.ld.sdk.account.ui.accountview.BaseAccountView;
import com.ld.sdk.account.ui.accountview.CouponsAccountView;
import com.ld.sdk.account.ui.accountview.GiftBagAccountView;
import com.ld.sdk.account.ui.accountview.OrdersAccountView;
import com.ld.sdk.common.util.DialogHelper;
import com.ld.sdk.common.util.ToastUitl;

/**
 * The account center that a game starts after login: loads the account's data from the server,
 * then shows the account page and opens the pages and login-flow screens that it asks for by tag.
 */
public class AccountCenterActivity extends Activity implements View.OnClickListener {
    private AccountPageView pageView;
    private BaseAccountView current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Dialog dialog = DialogHelper.showProgress(this, "加载中", false);
        // LdService.session must be set before this activity starts, because the request is keyed
        // by its uid and token.
        AccountRequest.getInstance(this).getAccountData(LdService.session.uid, LdService.session.token, new ApiCallBack() {
            @Override
            public void onFinish(String str) {
                dialog.dismiss();
                if (!AccountApi.getInstance().load(str)) {
                    ToastUitl.ToastMessage(AccountCenterActivity.this, "账号数据加载失败");
                }
                // The page is built even when loading failed; load has then cleared AccountApi, so
                // the page finds no data.
                pageView = new AccountPageView(AccountCenterActivity.this, AccountCenterActivity.this);
                show(pageView);
            }
        });
    }

    private void show(BaseAccountView page) {
        current = page;
        setContentView(page);
        setTitle(page.getTitle());
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener must carry an Integer tag; a tag with no case below is
        // ignored.
        switch ((Integer) v.getTag()) {
            case 2000:
                startLogin(LoginActivity.SCREEN_BIND_PHONE);
                break;
            case 3000:
                startLogin(LoginActivity.SCREEN_CHANGE_PHONE);
                break;
            case 4000:
                startLogin(LoginActivity.SCREEN_CHANGE_PASSWORD);
                break;
            case 5000:
                show(new GiftBagAccountView(this, this, isLandscape()));
                break;
            case 6000:
                show(new OrdersAccountView(this, this));
                break;
            case 7000:
                show(new CouponsAccountView(this, this, isLandscape()));
                break;
            case 8000:
                finish();
                break;
        }
    }

    private void startLogin(int screen) {
        // The screen number is also the request code, though onActivityResult does not look at it.
        startActivityForResult(new Intent(this, LoginActivity.class).putExtra(LoginActivity.EXTRA_SCREEN, screen), screen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request and result code; the page is redrawn from what AccountApi already
        // holds, with no new server request.
        pageView.resetView();
    }

    @Override
    public void onBackPressed() {
        // current is null while the data is still loading, so Back then leaves the activity as
        // usual.
        if (current != null && current != pageView) {
            show(pageView);
        } else {
            super.onBackPressed();
        }
    }
}
