// Stand-in for the Baidu map SDK's TextureMapView: an empty frame holding the BaiduMap; no tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final BaiduMap baiduMap = new BaiduMap();

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    public void showZoomControls(boolean show) {
    }

    /** Life-cycle calls of the renderer: there is no renderer to pause, resume or free. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
