/*
 * Chooses one device-specific view at construction, testing Config flags and Build values in a
 * fixed order, and forwards view, status-bar, content, key, name and phone-call requests to it.
 * The forwarding methods repeat these checks to reach the instance that was built; the other view
 * fields stay null. The constructor also starts a Runnable on MainView's handler that refreshes
 * the status bar every five seconds and reposts itself after each run.
 */
package com.jaltatix.specialview;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.jaltatix.MainView;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

public class SpecialViewManager {

    private static String TAG = SpecialViewManager.class.getSimpleName();
    private InricoT620View inricoT620_View;
    private InricoEm30View inricoEm30View;
    private KirisunT60View kirisunT60_View;
    private TeloTE300View TeloTE300_View;

    private DJ050View DJ050_View;


    private GaoDaE350gView gaoDaE350View;
    private MainView mainView;

    /**
     * The status-bar refresh period in milliseconds is 1000 * 5 = 5000. The first refresh comes 5
     * s after construction, and each later one 5 s after the previous run.
     */
    private static final int RRESH_INTERVALSHORT = 1000 * 5;
    private UpdateStatusBarViewCallback updateStatusBarViewCallback;


    public SpecialViewManager(MainView mainView) {

        if (Config.isT620Device()) {


            // Among T620 devices, model P14-EM30 gets its own view and any other model gets the
            // T620 view.
            if (android.os.Build.MODEL.equals("P14-EM30")) {
                inricoEm30View = new InricoEm30View(mainView);

            }else {

                inricoT620_View = new InricoT620View(mainView);
            }


        } else if (Config.VersionType == Config.VERSION_kirisun_T60) {
            kirisunT60_View = new KirisunT60View(mainView);

        } else if (Config.isTELOTE300Device()) {

            TeloTE300_View = new TeloTE300View(mainView);

        } else if (Build.BOARD.equals("DJ050")) {

            DJ050_View = new DJ050View(mainView);
        }else if (Config.VersionType == Config.VERSION_GaoDa) {

            gaoDaE350View = new GaoDaE350gView(mainView);
        }


        // Assigned after the views are built; the callback first reads it 5 s later, after this
        // assignment.
        this.mainView = mainView;

        updateStatusBarViewCallback = new UpdateStatusBarViewCallback();

        //每隔5秒刷新一下
        mainView.getHandler().postDelayed(updateStatusBarViewCallback, RRESH_INTERVALSHORT);

    }

    /**
     * Returns the chosen view's root, or null when no branch matches. The gaoDaE350View branch
     * returns the object itself, so that class is a View.
     */
    public View getView() {


        Log.i(TAG, "getView");
        if (Config.isT620Device()) {


            if (android.os.Build.MODEL.equals("P14-EM30")) {
                return inricoEm30View.getView();
            }else{
                return inricoT620_View.getView();
            }

        } else if (Config.VersionType == Config.VERSION_kirisun_T60) {
            return kirisunT60_View.getView();
        } else if (Config.isTELOTE300Device()) {
            return TeloTE300_View.getView();
        } else if (Build.BOARD.equals("DJ050")) {
            return DJ050_View.getView();
        }else if (Config.VersionType == Config.VERSION_GaoDa) {
            return gaoDaE350View;

        }else {
            return null;
        }
    }


    /**
     * Reposts itself after each refresh, so one callback stays pending on the handler. If
     * updateStatusBarView throws, the repost is skipped and the cycle stops.
     */
    class UpdateStatusBarViewCallback implements Runnable {

        public void run() {

            Log.i(TAG, "updateStatusBarViewCallback:" + RRESH_INTERVALSHORT);

            updateStatusBarView();
            mainView.getHandler().postDelayed(this, RRESH_INTERVALSHORT);
        }
    }

    /**
     * Forwards to the chosen view. gaoDaE350View has no branch here, so it gets no timed status
     * refresh.
     */
    public void updateStatusBarView() {

        Log.i(TAG, "updateStatusBarView");


        if (Config.isT620Device()) {
            if (android.os.Build.MODEL.equals("P14-EM30")) {
                inricoEm30View.updateStatusBarView();
            }else {
                inricoT620_View.updateStatusBarView();
            }
        } else if (Config.VersionType == Config.VERSION_kirisun_T60) {
            kirisunT60_View.updateStatusBarView();
        } else if (Config.isTELOTE300Device()) {
            TeloTE300_View.updateStatusBarView();
        } else if (Build.BOARD.equals("DJ050")) {
            DJ050_View.updateStatusBarView();
        }
    }


    public void updateContentView(String string) {


        Log.i(TAG, "updateContentView");
        if (Config.isT620Device()) {

            if (android.os.Build.MODEL.equals("P14-EM30")) {

                inricoEm30View.updateContentView(string);
            }else {
                inricoT620_View.updateContentView(string);
            }
        } else if (Config.VersionType == Config.VERSION_kirisun_T60) {
            kirisunT60_View.updateContentView(string);
        } else if (Config.isTELOTE300Device()) {
            TeloTE300_View.updateContentView(string);
        } else if (Build.BOARD.equals("DJ050")) {
            DJ050_View.updateContentView(string);
        }
       else if (Config.VersionType == Config.VERSION_GaoDa) {
            gaoDaE350View.updateContentView(string);

        }
    }


    /**
     * Only three view types receive keys, and for every other type false means the key is not
     * consumed here. This method makes no T620 checks.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        Log.i(TAG, "onKeyDown:" + keyCode);


        if (Config.VersionType == Config.VERSION_kirisun_T60) {
            return kirisunT60_View.onKeyDown(keyCode, event);
        } else if (Config.isTELOTE300Device()) {
            return TeloTE300_View.onKeyDown(keyCode, event);
        } else if (Build.BOARD.equals("DJ050")) {

            return DJ050_View.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Only TeloTE300_View handles name updates.
     */
    public void updateName() {

        if (Config.isTELOTE300Device()) {
            TeloTE300_View.updateName();
        }
    }

    /**
     * Forwards phone-state changes to callPhone_T60; other device types ignore them.
     */
    public void specialCallPhone() {
        if (Config.VersionType == Config.VERSION_kirisun_T60) {
            kirisunT60_View.callPhone_T60();
        }
    }
}
