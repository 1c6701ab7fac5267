/*
 * Shows a small asset picture as the view's image. setAssetImage opens and decodes the asset and
 * wraps it in a BitmapDrawable with filtering and anti-aliasing off, so scaling keeps hard pixel
 * edges. It then remembers the path, which lets a repeated call with the same picture return
 * without reading the asset again.
 */
package com.jaltatix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltatix.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * An icon of the small dot-matrix screens: a tiny picture from the app's assets (for example
 * "DotMatrixIcon/wifi_12x12_1.png"), scaled without smoothing so each dot stays sharp.
 */
public class DotImageView extends ImageView {
    private static final String TAG = DotImageView.class.getSimpleName();
    private String assetPath;

    public DotImageView(Context context) {
        super(context);
    }

    public DotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the asset picture; the same path again changes nothing.
     */
    public void setAssetImage(String path) {
        // A null path is ignored and leaves the current picture shown.
        if (path == null || path.equals(assetPath)) {
            return;
        }
        InputStream in = null;
        try {
            in = getContext().getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data that is not a picture; the previous picture stays
            // on screen.
            if (bitmap == null) {
                Log.e(TAG, "setAssetImage:can't decode " + path);
                return;
            }
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setFilterBitmap(false);
            drawable.setAntiAlias(false);
            setImageDrawable(drawable);
            // The path is recorded only after a successful load, so a path that failed is read
            // again on the next call.
            assetPath = path;
        } catch (IOException e) {
            Log.e(TAG, "setAssetImage:" + path + "," + e.getMessage());
        } finally {
            // Closing in finally releases the asset stream on the failed-decode return too.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
