/*
 * Shows a QR code for scan payment with a countdown. resetView sets the title and instruction text
 * for pay type 2 or 4, makes the refresh link request that pay type again through onPayTypeClick,
 * and starts the countdown. showScannerQRCode draws the code image. The countdown ticks each
 * second down from WAIT_TIME; at zero it reports action 107 and enables refresh. waitTime is
 * static, so every instance shares one counter.
 */
package com.prilalor.charge.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.common.util.ResIdManger;
import com.prilalor.charge.callback.ChargeCallback;
import com.prilalor.charge.util.QRCodeUtil;

public class ChargeScannerView extends BaseChargeView {
    private ImageView imageView;
    /**
     * Countdown length in ticks; each tick is 1000 ms, so 120 gives two minutes.
     */
    static int WAIT_TIME = 120;
    static int waitTime = WAIT_TIME;
    private String title = "扫码支付";
    TextView timeOutView;
    TextView refreshView;
    private TextView actionDesView;

    public ChargeScannerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).
                inflate(getResources().getIdentifier("ld_charge_scan", "layout", context.getPackageName()), this);
        imageView = (ImageView) v.findViewById(ResIdManger.getResId(context, "id", "imageView"));
        timeOutView = (TextView) v.findViewById(ResIdManger.getResId(context, "id", "timeOutView"));
        refreshView = (TextView) v.findViewById(ResIdManger.getResId(context, "id", "refreshView"));
        actionDesView = (TextView) v.findViewById(ResIdManger.getResId(context, "id", "actionDesView"));
    }


    @Override
    public String getTitle() {
        return  title;
    }

    /**
     * Pay types other than 2 and 4 keep the previous title and instruction text.
     */
    public void resetView(int pay_type, final ChargeCallback onItemClick) {
        if(pay_type == 2){
            title = "微信扫码支付";
            actionDesView.setText("打开微信扫一扫付款");
        }else if(pay_type == 4){
            title = "支付宝扫码支付";
            actionDesView.setText("打开支付宝扫一扫付款");
        }
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onPayTypeClick(pay_type);
            }
        });
        setWaitTime(onItemClick);
    }

    /**
     * Resets the shared counter and disables refresh. The first tick then runs one second later,
     * and each tick reposts itself until the counter reaches zero.
     */
    protected void setWaitTime(final ChargeCallback onItemClick) {
        waitTime = WAIT_TIME;
        refreshView.setClickable(false);
        refreshView.setText("秒后关闭");
        refreshView.setTextColor(Color.parseColor("#8a8a8a"));
        // timeOutView and refreshView sit side by side and read as one sentence: the number of
        // seconds, then the suffix.
        timeOutView.setText("本次支付将于" + waitTime);
        timeOutView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A closed page takes no more ticks; showing it again goes through setWaitTime.
                if (getWindowToken() == null) return;
                waitTime--;
                 // At zero, the counter is reset ready for the next setWaitTime and nothing is
                 // reposted, so the chain ends here.
                 if(waitTime<=0){
                     waitTime = WAIT_TIME;
                     timeOutView.setText("支付码过期，");
                     refreshView.setClickable(true);
                     refreshView.setText("点击刷新");
                     refreshView.setTextColor(Color.parseColor("#007eff"));
                     onItemClick.onAction(107);
                 }else {
                     refreshView.setClickable(false);
                     refreshView.setText("秒后关闭");
                     refreshView.setTextColor(Color.parseColor("#8a8a8a"));
                     timeOutView.setText("本次支付将于" + waitTime);
                     timeOutView.postDelayed(this,1000);
                 }
            }
        }, 1000);
    }

    public void showScannerQRCode(String imageURL, Bitmap bitmap ) {
        // QRCodeUtil builds a 240 by 240 bitmap from imageURL, with the given bitmap passed along
        // to it.
        Bitmap qrcode = QRCodeUtil.createQRCode(imageURL, 240, 240, bitmap);
        imageView.setImageBitmap(qrcode);
    }
}
