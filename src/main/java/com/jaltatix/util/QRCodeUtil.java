/*
 * Renders text as a QR code bitmap: zxing encodes the content into a BitMatrix of the requested
 * pixel size, and each cell is copied into an ARGB pixel array as black or white before the array
 * fills a new bitmap. Bad input or an encoding error gives null instead of an exception.
 */
package com.jaltatix.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code pictures (zxing).
 */
public class QRCodeUtil {
    private static final String TAG = QRCodeUtil.class.getSimpleName();

    /**
     * A black-on-white QR code of the text, width x height pixels; null for empty text.
     */
    public static Bitmap createQRcodeImage(String content, int width, int height) {
        // Zero or negative sizes also return null, because the pixel array and the bitmap both
        // need positive dimensions.
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The margin hint is counted in modules, so the white border around the code is kept
            // one module wide.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are row-major: (x 3, y 2) in a 100-wide image is index 203, which matches the
            // stride of width passed to setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Log.e(TAG, "createQRcodeImage:" + e.getMessage());
            return null;
        }
    }
}
