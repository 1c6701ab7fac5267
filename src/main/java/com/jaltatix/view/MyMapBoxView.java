package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mapbox.mapboxsdk.maps.MapView;

/**
 * The Mapbox map inside the main pages' pager: while a finger is on the map, the parents do not
 * take the gesture, so a drag pans the map instead of turning the page (MyViewPager knows this
 * class by name).
 */
public class MyMapBoxView extends MapView {

    public MyMapBoxView(Context context) {
        super(context);
    }

    public MyMapBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }
}
