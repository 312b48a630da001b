/*
 * Renders text as a QR code bitmap with ZXing. The writer's bit matrix at the requested size
 * becomes one pixel per cell, black for set bits and white otherwise, and an optional logo is
 * scaled and painted over the centre.
 */
package com.prilalor.charge.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {
    /**
     * A width x height QR code of content, black on white; a logo, when given, is drawn in the
     * middle at a fifth of the width. Null when content is empty or does not fit.
     */
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module, narrower than the writer's default of four, leaves more of
        // the bitmap for the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // A WriterException, such as for text too long for any QR version, gives null.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows come one after another, so pixel (x, y) sits at y * width + x: (3, 2) in a
                // code 200 wide is index 403.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            // The logo is square at a fifth of the width: a 500 by 500 code gets a 100 px logo
            // drawn from (200, 200).
            int size = width / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
            // A bitmap made from a pixel array is immutable, so the logo is drawn onto a mutable
            // copy.
            Bitmap withLogo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(withLogo).drawBitmap(scaled, (width - size) / 2f, (height - size) / 2f, null);
            bitmap = withLogo;
        }
        return bitmap;
    }
}
