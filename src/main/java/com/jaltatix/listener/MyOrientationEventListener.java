/*
 * Turns device orientation readings into rollover alerts: each known reading is passed to
 * FallDetectionManager2, snapped to 0, 90, 180 or 270 degrees, and reported once to
 * PocService.notify_rollover when the snapped angle lies strictly between the configured minimum
 * and maximum. The alert rearms only after a snapped angle outside that range.
 */
package com.jaltatix.listener;

import android.view.OrientationEventListener;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.FallDetectionManager2;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

//姿态监听器
public class MyOrientationEventListener extends OrientationEventListener {

    private final static String TAG = GotaKeyListener.class.getSimpleName();
    private PocService service;
    private boolean needSendCarRollover = true;

    private int CarRolloverMin;
    private int CarRolloverMax;

    public MyOrientationEventListener(PocService service, int rate) {
        super(service, rate);
        this.service = service;

        // Bounds are read once at construction, so later preference changes need a new listener.
        CarRolloverMax = AndroidUtil.loadSharedPreferences(service, Constant.CarRolloverMax,
                Constant.getDefaultCarRolloverMax());
        CarRolloverMin = AndroidUtil.loadSharedPreferences(service, Constant.CarRolloverMin,
                Constant.getDefaultCarRolloverMin());
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Log.i(TAG, "onOrientationChanged:" + orientation);
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        FallDetectionManager2.setOrientation(orientation);

        // 上
        int orientationValue = 0;
        // Readings above 350 or below 10 keep the value 0; inside 10 to 350, only readings within
        // ten degrees of 90, 180 or 270 are snapped, and others return without touching the alert
        // state. For example, 95 gives 90, 355 gives 0, and 45 is ignored.
        if (orientation <= 350 && orientation >= 10) {
            if (orientation > 80 && orientation < 100) {
                // 左
                orientationValue = 90;
            } else if (orientation > 170 && orientation < 190) {
                // 下
                orientationValue = 180;
            } else if (orientation > 260 && orientation < 280) {
                // 右
                orientationValue = 270;
            } else {
                return;
            }
        }
        if (orientationValue > CarRolloverMin && orientationValue < CarRolloverMax) {
            // The flag limits a continuous rollover to one notification until the angle leaves the
            // range.
            if (needSendCarRollover) {
                service.notify_rollover(orientationValue);
                needSendCarRollover = false;
            }
        } else {
            needSendCarRollover = true;
        }
    }

}
