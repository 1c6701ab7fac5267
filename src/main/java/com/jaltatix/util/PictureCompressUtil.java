package com.jaltatix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes pictures smaller before they are sent.
 */
public class PictureCompressUtil {
    private static final String TAG = PictureCompressUtil.class.getSimpleName();

    /**
     * Writes the picture at sourcePath to outPath as a JPEG of at most maxSizeKB kilobytes,
     * lowering the quality step by step (and, when even the lowest quality is too big, halving
     * the size). With deleteSource the original is removed afterwards.
     */
    public static void compressByQuality(String sourcePath, String outPath, int maxSizeKB, boolean deleteSource) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            throw new IOException("can't decode " + sourcePath);
        }
        long maxBytes = maxSizeKB * 1024L;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes) {
            if (quality > 10) {
                quality -= 10;
            } else {
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
                if (smaller == bitmap || smaller.getWidth() <= 1) {
                    break;
                }
                bitmap.recycle();
                bitmap = smaller;
                quality = 90;
            }
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File outFile = new File(outPath);
        if (outFile.getParentFile() != null) {
            outFile.getParentFile().mkdirs();
        }
        FileOutputStream fileOut = new FileOutputStream(outFile);
        try {
            out.writeTo(fileOut);
            fileOut.flush();
        } finally {
            fileOut.close();
        }
        Log.i(TAG, "compressByQuality:" + sourcePath + " -> " + outPath + "," + out.size() + "B,quality:" + quality);
        if (deleteSource) {
            new File(sourcePath).delete();
        }
    }
}
