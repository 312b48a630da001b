/*
 * Shows the user's gift bags in a RecyclerView, two columns in landscape and one otherwise, and
 * prepares their icons first. setGiftBagView reads the list from AccountApi, shows a progress
 * dialog and starts a GiftBagLoader on a new thread. The loader uses getRootPath, getNetworkBitmap
 * and saveBitmap to fill each item's icon from a disk cache or the network, then posts back
 * through the Handler. No adapter is attached in this class.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ld.sdk.account.api.AccountApi;
import com.ld.sdk.common.util.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class GiftBagAccountView extends BaseAccountView
{
    ImageView bkEmptyView;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;

    public GiftBagAccountView(Context context, View.OnClickListener listener, boolean isLandscape) {
        super(context);
        initView(context, listener, isLandscape);
    }

    @Override
    public String getTitle() {
        return "礼包";
    }

    @Override
    public void resetView() {

    }

    public void initView(Context context, View.OnClickListener listener, boolean isLandscape) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int viewId = this.getResources().getIdentifier("ld_account_giftbag", "layout", context.getPackageName());

        View view = inflater.inflate(viewId, this);

        int vid = this.getResources().getIdentifier("bkEmptyView", "id", context.getPackageName());
        bkEmptyView = (ImageView)view.findViewById(vid);

        vid = this.getResources().getIdentifier("recyclerView", "id", context.getPackageName());
        recyclerView = (RecyclerView)view.findViewById(vid);
        recyclerView.setHasFixedSize(true);

        if (isLandscape) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        // new Handler() binds to the current thread's Looper, so the loader's posted task runs on
        // the thread that built this view rather than on the worker thread.
        Handler handler = new Handler();
        setGiftBagView(handler);
    }

    public void setGiftBagView(Handler handler) {
        List list = AccountApi.getInstance().getGiftBagList();
        // With a null list nothing loads and no dialog appears. An empty list still shows the
        // dialog and starts the thread, which posts back at once.
        if (list != null) {
            Dialog dialog = DialogHelper.showProgress(this.getContext(), "", false);
            Runnable runnable = new GiftBagLoader(this, list, handler, dialog);
            new Thread(runnable).start();
        }
    }

    /**
     * Returns null when the package is not found or loading the icon fails, after printing the
     * stack trace.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable ret = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ret = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Blocking download, so it must run off the main thread. Returns null for a null or empty URL,
     * a malformed URL, an IO error, or data that BitmapFactory cannot decode.
     */
    static Bitmap getNetworkBitmap(String urlStr) {
        Bitmap ret = null;
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        if (urlStr == null || urlStr.equals(""))
            return ret;

        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            // 10-second limits for connecting and for each read, so a stalled server ends in an
            // IOException and a null result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            is = conn.getInputStream();
            ret = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException e) {
            }
        }
        return ret;
    }

    private String mRootPath;

    /**
     * Builds <external storage>/prilalor/icon once and caches it. Each level gets its own mkdir
     * because mkdir does not create parents. The result always ends with a slash.
     */
    final String getRootPath() {
        if (mRootPath == null) {
            mRootPath = "" + Environment.getExternalStorageDirectory() + "/prilalor";
            File rootF = new File(mRootPath);
            if (!rootF.exists())
                rootF.mkdir();
            mRootPath += "/icon";

            File rootIcon = new File(mRootPath);
            if (!rootIcon.exists())
                rootIcon.mkdir();
        }
        return mRootPath + "/";
    }

    /**
     * Replaces any existing file by deleting and recreating it, then writes the bitmap as PNG; PNG
     * is lossless, so the quality of 100 is ignored. Returns false on any exception, including a
     * null bitmap.
     */
    static boolean saveBitmap(String destFile, Bitmap bitmap) {
        boolean ret = true;
        try {
            File file = new File(destFile);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}
