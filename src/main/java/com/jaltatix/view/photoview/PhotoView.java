/*
 * Draws the picture through an image matrix made of two parts. baseMatrix fits and centres the
 * picture in the padded view, and suppMatrix holds the user's zoom and pan on top of it.
 * applyMatrix combines the two into drawMatrix and hands it to the ImageView, so zoom and drag
 * only edit suppMatrix and then reapply. A new drawable or a changed frame rebuilds the fit and
 * clears the zoom.
 */
package com.jaltatix.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture view for full-screen photos: the picture fits the view, pinch zooms it (1x to 4x),
 * a drag moves a zoomed picture, a double tap switches between 1x and 2x, and a single tap is a
 * click (the callers close the photo with it).
 */
public class PhotoView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    /**
     * Fits the picture's intrinsic size into the view; only resetMatrix recomputes it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan relative to the fit; the identity means 1x and centred.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set through super once, because the ImageView uses an image matrix only with the MATRIX
        // scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the picture already fits, so dragging is ignored. The distances are
                // negated because onScroll reports the previous position minus the new one, and
                // negating them makes the picture follow the finger.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 3x the factor is 1/3, which returns to 1x; at 1x the factor is 2, which zooms
                // to 2x around the tap.
                float target = getScale() > MIN_SCALE ? MIN_SCALE : 2f;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /** The zoom relative to the fitted picture. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Zooming is uniform and there is no rotation, so the x scale is the whole zoom factor.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamped to 1x..4x, so at 3x a pinch factor of 2 gives a target of 4 and an applied
        // factor of 4/3.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
        float f = target / getScale();
        suppMatrix.postScale(f, f, focusX, focusY);
        // Back at 1x the matrix is cleared, which drops any pan and re-centres the fitted picture.
        if (target <= MIN_SCALE) {
            suppMatrix.reset();
        }
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, the touch goes to the ImageView's usual click handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of position or size refits, so a relayout with the same frame keeps
        // the zoom.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    private void resetMatrix() {
        if (suppMatrix == null) {
            // ImageView's constructor sets an android:src picture before this view's fields exist.
            return;
        }
        suppMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // An unmeasured view, or a picture without an intrinsic size, leaves the base as the
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio: a 400x200 picture in a 200x200 view scales by 0.5 to
            // 200x100 and sits 50 px from the top.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the user's matrix after the fit, so pinch and tap focus points are in
        // view coordinates.
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
