/*
 * Holds a bitmap given by setImage and shows it in a dialog without a title, sized by the picture;
 * show does nothing until a bitmap is set.
 */
package com.jaltatix.manager;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jaltatix.MainView;
import com.jaltatix.util.AndroidUtil;

/**
 * Shows one picture (such as the account's QR code) in a dialog; a tap on it closes the dialog.
 */
public class ShowImageManager {
    private MainView mainView;
    private Bitmap bitmap;
    private Dialog dialog;

    public ShowImageManager(MainView mainView) {
        this.mainView = mainView;
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void show() {
        if (bitmap == null) {
            return;
        }
        // A dialog left from an earlier show is closed first, so only one stays open.
        AndroidUtil.dismissDialog(dialog);
        ImageView imageView = new ImageView(mainView);
        imageView.setImageBitmap(bitmap);
        // Lets the view keep the bitmap's aspect ratio when the dialog limits its size.
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });
        dialog = new Dialog(mainView);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(imageView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
