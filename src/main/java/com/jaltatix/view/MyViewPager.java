/*
 * A ViewPager that switches pages without animation when the page is set in code. It leaves
 * horizontal drags over certain map views to those views, and it does not use the left and right
 * direction keys.
 */
package com.jaltatix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.jaltatix.util.Log;

public class MyViewPager extends ViewPager {
    public static final String TAG=MyViewPager.class.getSimpleName();
    public MyViewPager(Context context) {
        super(context);
    }
    public MyViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
    /**
     * Returning true tells ViewPager the child can scroll horizontally, so the pager leaves the
     * drag to it; classes are matched by exact fully qualified name, so subclasses fall through to
     * the default check.
     */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        Log.i("canScroll","view:"+v.getClass().getName());
        //地图控件自行处理滑动，屏蔽ViewPager的此次事件处理
        if(v.getClass().getName().equals("com.baidu.mapapi.map.MapView")
        ||v.getClass().getName().equals("com.baidu.mapapi.map.TextureMapView")
        ||v.getClass().getName().equals("com.amap.api.maps.TextureMapView")
        ||v.getClass().getName().equals("com.jaltatix.view.MyMapBoxView"))
        {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT||keyCode == KeyEvent.KEYCODE_DPAD_LEFT){//拦截左右方向键，不用于切换页面
            // Returning false without calling super reports these keys as unhandled, so pages
            // never change through them.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
