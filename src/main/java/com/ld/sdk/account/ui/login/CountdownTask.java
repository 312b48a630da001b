/*
 * Ticks once per second on the code button, decrementing the shared BaseLoginView.countdownSeconds
 * and posting itself again until the count reaches zero.
 */
package com.ld.sdk.account.ui.login;

import android.widget.TextView;

import com.ld.sdk.common.util.ResIdManger;

class CountdownTask implements Runnable {
    final BaseLoginView loginView;
    final TextView countdownView;

    CountdownTask(BaseLoginView baseLoginView, TextView textView) {
        this.loginView = baseLoginView;
        this.countdownView = textView;
    }

    @Override
    public void run() {
        BaseLoginView.countdownSeconds--;
        // Example: from 60, the first run shows "已发送59s". The sixtieth run brings the count to 0,
        // resets it to 60 and makes the button clickable again with its normal colours. No further
        // post is made.
        if (BaseLoginView.countdownSeconds <= 0) {
            BaseLoginView.countdownSeconds = 60;
            this.countdownView.setText("获取验证码");
            this.countdownView.setClickable(true);
            this.countdownView.setTextColor(countdownView.getResources().getColorStateList(ResIdManger.getResId(countdownView.getContext(), "drawable", "ld_text_color_5_selector")));
            this.countdownView.setBackgroundResource(ResIdManger.getResId(this.countdownView.getContext(), "drawable", "ld_org_gray_shape"));
            return;
        }
        this.countdownView.setText("已发送" + BaseLoginView.countdownSeconds + "s");
        this.countdownView.postDelayed(this, 1000L);
    }
}
