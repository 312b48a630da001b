/*
 * Static helpers grouped in one class. Two package checks ask the PackageManager and read
 * NameNotFoundException as not installed. One hands an APK bundled in assets to the system
 * installer. Three use regular expressions to check phone, password and username input.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Version code of an installed package, or -1 when it is not installed.
     */
    public static int AppCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Copies the asset to the app's external files and hands it to the system installer through
     * the FileProvider of the manifest.
     */
    public static boolean installPackageByAssertFile(Context context, String assetName) {
        // The copy keeps the asset's name in app-specific external storage, and FileOutputStream
        // overwrites any earlier copy of that name.
        File apk = new File(context.getExternalFilesDir(null), assetName);
        try {
            InputStream in = context.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed open or copy returns false before any installer is started.
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws IllegalArgumentException unless a provider with the authority
        // package name plus .fileprovider is declared and its paths cover this file.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK allows the start from a non-activity context; the read grant lets the installer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean phoneValidation(String phone) {
        // matches must cover the whole string: "13800000001" passes, while "+8613800000001" or a
        // ten-digit number fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 6-20 letters or digits.
     */
    public static boolean passwordValidation(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    /**
     * 5-20 characters, letters and digits together.
     */
    public static boolean usernameValidationForRegister(String userName) {
        // Both lookaheads scan the whole input, so "abc12" passes and "abcde" or "12345" fail.
        return userName != null && userName.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z0-9]{5,20}");
    }
}
