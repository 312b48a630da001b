/*
 * Worker-thread task that fills GiftBag.icon for each item with an icon URL. It reads a PNG from
 * the disk cache when one is there; otherwise it downloads the image and stores it in the cache.
 * After the loop it posts GiftBagLoadedTask to the handler, passing this loader along with its
 * list and dialog.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.ld.sdk.account.data.model.GiftBag;
import com.prilalor.charge.util.FileNameEncoder;

import java.io.File;
import java.util.List;

class GiftBagLoader implements Runnable {
    final GiftBagAccountView accountView;
    final List items;
    final Handler uiHandler;
    final Dialog dialog;

    GiftBagLoader(GiftBagAccountView accountView, List items, Handler uiHandler, Dialog dialog) {
        this.accountView = accountView;
        this.items = items;
        this.uiHandler = uiHandler;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        for (int i = 0; i < items.size(); ++i) {
            GiftBag item = (GiftBag) items.get(i);
            if (item.iconUrl != null) {
                String rootPath = accountView.getRootPath();
                // The cache file is the encoded URL with ".png" appended, placed in the directory
                // from getRootPath, which already ends with a slash.
                String saveFile = rootPath + FileNameEncoder.encode(item.iconUrl) + ".png";
                File file = new File(saveFile);
                if (file.exists()) {
                    // decodeFile returns null for a file it cannot decode, which leaves the item
                    // on the app icon.
                    item.icon = BitmapFactory.decodeFile(saveFile);
                } else {
                    item.icon = GiftBagAccountView.getNetworkBitmap(item.iconUrl);
                    // 存下来
                    if (item.icon != null)
                        GiftBagAccountView.saveBitmap(saveFile, item.icon);
                }
            }
        }
        // Posted after every item has been processed, whether or not any icon loaded.
        uiHandler.post(new GiftBagLoadedTask(this));
    }
}
