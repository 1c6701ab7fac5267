/*
 * Each window has its own field, filled from createButton and shown through addView. A show method
 * returns early while its field is set, and a remove method clears the field, so repeated calls
 * never stack duplicate windows. addView uses overlay layout params and, when it is given
 * preference keys, a saved position and a drag listener that saves the new place. When the overlay
 * permission is missing or adding throws, the show method sets its field back to null, so a later
 * call can try again. The video window skips addView and gets its own size, and removeAllView
 * clears each tracked window.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Small windows floating over every app (overlay permission): the SOS button, the "enter the
 * speaker's group" and "hang up this group" buttons, the talker's name, a talk button, the sound
 * switch, the network speed, the external camera's record button, the notice shown while location is read in the background, and a minimised
 * video. Each button can be dragged; where it was left is kept in the settings.
 */
public class FloatWindowManager {
    private static final String TAG = FloatWindowManager.class.getSimpleName();
    private PocService service;
    private WindowManager windowManager;
    private View sosView;
    private View enterSpeakerGroupView;
    private View hangUpGroupView;
    private View speakerView;
    private View blueCamView;
    private View gettingLocationBackgroundView;
    private View microphoneView;
    private View soundModeView;
    private TextView networkSpeedView;
    private View videoView;
    /**
     * This only has meaning while videoView is set, which is why isMaximizeVideoView checks both.
     */
    private boolean maximizeVideoView = false;

    public FloatWindowManager(PocService service) {
        this.service = service;
        // This may be null; addView, showVideoView and removeView then do nothing.
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The SOS button, when DisplaySOS is on and this build may send SOS. A tap sends SOS.
     */
    public void showSOSView() {
        boolean displaySOS = AndroidUtil.loadSharedPreferences(service, Constant.DisplaySOS, Constant.getDefaultDisplaySOS());
        // The non-null check keeps repeated calls, such as on each service event, from adding a
        // second SOS window.
        if (!displaySOS || !Config.CanSendSOS() || sosView != null) {
            return;
        }
        sosView = createButton("SOS", Color.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "SOS click");
                service.sendSOSData();
            }
        });
        // The default place is x 0, y 300 pixels from the top-left. The buttons default to y 150,
        // 300, 450, 600, 750 and 900, so they don't overlap until dragged.
        if (!addView(sosView, Constant.LastSOSX, Constant.LastSOSY, 0, 300)) {
            // Resetting the field lets a later call, for example after the overlay permission is
            // granted, try again.
            sosView = null;
        }
    }

    public void removeSOSView() {
        // removeView ignores null, so this is harmless when the button was never shown.
        removeView(sosView);
        sosView = null;
    }

    /**
     * The button that enters the group of the last speaker, when EnterSpeakerGroup is on.
     */
    public void showEnterSpeakerGroupView() {
        boolean enterSpeakerGroup = AndroidUtil.loadSharedPreferences(service, Constant.EnterSpeakerGroup, Constant.getDefaultEnterSpeakerGroup());
        if (!enterSpeakerGroup || enterSpeakerGroupView != null) {
            return;
        }
        enterSpeakerGroupView = createButton(service.getString(R.string.EnterSpeakerGroup), Color.rgb(0, 120, 215), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long groupId = service.getLastSpeakerGroupId();
                Log.i(TAG, "enterSpeakerGroup:" + groupId);
                // This enters only when a speaker group was recorded (id above 0) and differs from
                // the active group, so tapping while already in that group does nothing.
                if (groupId > 0 && groupId != service.GetActiveGroupId()) {
                    service.EnterGroup(groupId, false);
                }
            }
        });
        if (!addView(enterSpeakerGroupView, Constant.LastEnterSpeakerGroupX, Constant.LastEnterSpeakerGroupY, 0, 450)) {
            enterSpeakerGroupView = null;
        }
    }

    public void removeEnterSpeakerGroupView() {
        removeView(enterSpeakerGroupView);
        enterSpeakerGroupView = null;
    }

    /**
     * The button that hangs up the active group for a while, when HangUpGroup is on.
     */
    public void showHangUpGroupViewView() {
        boolean hangUpGroup = AndroidUtil.loadSharedPreferences(service, Constant.HangUpGroup, Constant.getDefaultHangUpGroup());
        if (!hangUpGroup || hangUpGroupView != null) {
            return;
        }
        hangUpGroupView = createButton(service.getString(R.string.HangUpGroup), Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HangUpGroupManager.getInstance(service).hangUpGroup();
            }
        });
        if (!addView(hangUpGroupView, "LastHangUpGroupX", "LastHangUpGroupY", 0, 600)) {
            hangUpGroupView = null;
        }
    }

    public void removeHangUpGroupView() {
        removeView(hangUpGroupView);
        hangUpGroupView = null;
    }

    /**
     * The talker's name over other apps; a later call replaces the text, null removes it.
     */
    public void showSpeakerView(String text) {
        if (text == null) {
            removeSpeakerView();
            return;
        }
        if (speakerView == null) {
            speakerView = createButton(text, Color.rgb(0, 150, 0), null);
            // With null keys the view is fixed at 0,0 and gets no drag listener.
            if (!addView(speakerView, null, null, 0, 0)) {
                speakerView = null;
            }
        } else {
            ((TextView) speakerView).setText(text);
        }
    }

    public void removeSpeakerView() {
        removeView(speakerView);
        speakerView = null;
    }

    /**
     * A floating talk button (DisplayMicrophone): held down it talks like the PTT key.
     */
    public void showMicrophone() {
        boolean displayMicrophone = AndroidUtil.loadSharedPreferences(service, Constant.DisplayMicrophone, Constant.getDefaultDisplayMicrophone());
        if (!displayMicrophone || microphoneView != null) {
            return;
        }
        microphoneView = createButton("PTT", Color.rgb(0, 150, 0), null);
        microphoneView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    service.OnStartPtt();
                    service.setIsTouchingPTT(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    service.OnEndPtt();
                    service.setIsTouchingPTT(false);
                }
                // All events are consumed, so the press is tracked through to UP and the button
                // has no click.
                return true;
            }
        });
        // The keys must stay null here, because addView would otherwise install its drag listener
        // in place of the PTT listener.
        if (!addView(microphoneView, null, null, 0, 150)) {
            microphoneView = null;
        }
    }

    public void removeMicrophone() {
        removeView(microphoneView);
        microphoneView = null;
    }

    /**
     * A button that silences received talk (SoundMode 2) or turns it on again (SoundMode 0).
     */
    public void showSoundModeView() {
        if (soundModeView != null) {
            return;
        }
        soundModeView = createButton(getSoundModeText(), Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int soundMode = AndroidUtil.loadSharedPreferences(service, Constant.SoundMode, 0);
                // This toggles between 2 and 0: mode 2 becomes 0, and any other value, for example
                // 1, becomes 2.
                AndroidUtil.saveSharedPreferences(service, Constant.SoundMode, soundMode == 2 ? 0 : 2);
                ((TextView) v).setText(getSoundModeText());
            }
        });
        if (!addView(soundModeView, "LastSoundModeX", "LastSoundModeY", 0, 900)) {
            soundModeView = null;
        }
    }

    private String getSoundModeText() {
        // The preference is read again each time, so the label shows the action a tap will take:
        // Unmute while silenced, Mute otherwise.
        int soundMode = AndroidUtil.loadSharedPreferences(service, Constant.SoundMode, 0);
        return service.getString(soundMode == 2 ? R.string.Unmute : R.string.Mute);
    }

    public void removeSoundModeView() {
        removeView(soundModeView);
        soundModeView = null;
    }

    /**
     * The app's own download and upload speed, when ShowNetworkSpeed is on.
     */
    public void showNetworkSpeedView() {
        boolean showNetworkSpeed = AndroidUtil.loadSharedPreferences(service, Constant.ShowNetworkSpeed, Constant.getDefaultShowNetworkSpeed());
        if (!showNetworkSpeed || networkSpeedView != null) {
            return;
        }
        // The background is black with alpha 0x99, so it is semi-transparent; the text stays empty
        // until the first updateNetworkSpeed.
        networkSpeedView = createButton("", 0x99000000, null);
        networkSpeedView.setTextSize(12);
        if (!addView(networkSpeedView, "LastNetworkSpeedX", "LastNetworkSpeedY", 0, 0)) {
            networkSpeedView = null;
        }
    }

    public void removeNetworkSpeedView() {
        removeView(networkSpeedView);
        networkSpeedView = null;
    }

    /**
     * Speeds in KB per second.
     */
    public void updateNetworkSpeed(float downloadSpeed, float uploadSpeed) {
        if (networkSpeedView != null) {
            // For example, 12.34 and 0.5 show as ↓12.3KB/s ↑0.5KB/s, and the decimal separator
            // follows the default locale.
            networkSpeedView.setText(String.format("\u2193%.1fKB/s \u2191%.1fKB/s", downloadSpeed, uploadSpeed));
        }
    }

    /**
     * The record button of an attached external (USB) camera: a tap starts or stops recording.
     * It is shown only while such a camera is connected.
     */
    public void showBlueCamView() {
        // The camera manager may be null, which counts as not connected.
        boolean connected = service.getUVCCameraManager() != null && service.getUVCCameraManager().isConnected();
        if (!connected) {
            // This method both shows and refreshes: after a disconnect, calling it removes a
            // button that is still showing.
            removeView(blueCamView);
            blueCamView = null;
            return;
        }
        if (blueCamView != null) {
            return;
        }
        blueCamView = createButton(service.getString(R.string.RecordVideo), Color.rgb(0, 90, 200), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.switchRecordVideo();
            }
        });
        if (!addView(blueCamView, "LastBlueCamX", "LastBlueCamY", 0, 750)) {
            blueCamView = null;
        }
    }

    /**
     * Tells the user that the app keeps reading the location while in the background; a tap
     * brings the app back and closes the notice.
     */
    public void showGettingLocationBackgroundView() {
        if (gettingLocationBackgroundView != null) {
            return;
        }
        gettingLocationBackgroundView = createButton(service.getString(R.string.GettingLocation), 0x99000000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice removes itself before bringing the main activity forward, so it does
                // not stay over the app.
                removeView(gettingLocationBackgroundView);
                gettingLocationBackgroundView = null;
                AndroidUtil.startMainActivity(service, service.getPackageName());
            }
        });
        if (!addView(gettingLocationBackgroundView, null, null, 0, 0)) {
            gettingLocationBackgroundView = null;
        }
    }

    /**
     * A video view of VideoSessionManager floated over other apps, small or over the whole screen.
     */
    public void showVideoView(View view, boolean maximize) {
        // Any earlier video window is removed first, so at most one is shown and the maximize flag
        // starts out false.
        removeVideoView();
        if (!AndroidUtil.hasFloatPermission(service) || windowManager == null) {
            return;
        }
        WindowManager.LayoutParams params = getLayoutParams();
        if (maximize) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // With a density of 2, size is 320 px and the height is 320*4/3 = 426 px after integer
            // division, so the window is in portrait.
            int size = (int) (160 * service.getResources().getDisplayMetrics().density);
            params.width = size;
            params.height = size * 4 / 3;
            params.x = 0;
            params.y = 0;
        }
        try {
            // The fields are set only after a successful add, so on failure videoView stays null
            // and isMaximizeVideoView returns false.
            windowManager.addView(view, params);
            videoView = view;
            maximizeVideoView = maximize;
        } catch (Exception e) {
            Log.e(TAG, "showVideoView:" + e.getMessage());
        }
    }

    public void removeVideoView() {
        removeView(videoView);
        videoView = null;
        maximizeVideoView = false;
    }

    public boolean isMaximizeVideoView() {
        return videoView != null && maximizeVideoView;
    }

    public void removeAllView() {
        removeSOSView();
        removeEnterSpeakerGroupView();
        removeHangUpGroupView();
        removeSpeakerView();
        removeMicrophone();
        removeSoundModeView();
        removeNetworkSpeedView();
        // These two windows have no remove methods, so they are removed and cleared here.
        removeView(blueCamView);
        blueCamView = null;
        removeView(gettingLocationBackgroundView);
        gettingLocationBackgroundView = null;
        removeVideoView();
    }

    /**
     * Padding (10) and corner radius (12) are scaled by density; with a density of 3 that gives 30
     * px and 36 px. A null listener leaves the view without a click handler.
     */
    private TextView createButton(String text, int color, View.OnClickListener clickListener) {
        TextView textView = new TextView(service);
        float density = service.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(12 * density);
        textView.setBackground(background);
        if (clickListener != null) {
            textView.setOnClickListener(clickListener);
        }
        return textView;
    }

    private WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and the soft keyboard keep going to the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Adds a floating view at its saved place (default x, y). With keys it can be dragged and its
     * new place is saved. False when it could not be shown (no overlay permission).
     */
    private boolean addView(final View view, final String keyX, final String keyY, int defaultX, int defaultY) {
        if (!AndroidUtil.hasFloatPermission(service) || windowManager == null) {
            Log.i(TAG, "addView:no overlay permission");
            return false;
        }
        final WindowManager.LayoutParams params = getLayoutParams();
        // A saved place is read only when a key is given; otherwise the default is used.
        params.x = keyX == null ? defaultX : AndroidUtil.loadSharedPreferences(service, keyX, defaultX);
        params.y = keyY == null ? defaultY : AndroidUtil.loadSharedPreferences(service, keyY, defaultY);
        // Only keyX decides whether the view can be dragged.
        if (keyX != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                private float downRawX, downRawY;
                private int downX, downY;
                private boolean moved;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            downX = params.x;
                            downY = params.y;
                            moved = false;
                            // Returning false on DOWN lets the TextView's own click handling see
                            // the start of the gesture.
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            int dx = (int) (event.getRawX() - downRawX);
                            int dy = (int) (event.getRawY() - downRawY);
                            // Movement within 10 px counts as a tap. For example, dx 8 and dy 3
                            // leave the window where it is, while dx 15 moves it to downX+15 and
                            // it then follows the finger.
                            if (moved || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                                moved = true;
                                params.x = downX + dx;
                                params.y = downY + dy;
                                try {
                                    windowManager.updateViewLayout(v, params);
                                } catch (Exception e) {
                                    // A failed layout update is only logged, and dragging goes on.
                                    Log.e(TAG, "updateViewLayout:" + e.getMessage());
                                }
                            }
                            return moved;
                        case MotionEvent.ACTION_UP:
                            if (moved) {
                                AndroidUtil.saveSharedPreferences(service, keyX, params.x);
                                AndroidUtil.saveSharedPreferences(service, keyY, params.y);
                                // The place is saved only after a real drag. Returning true here
                                // keeps the TextView from treating the release as a click.
                                return true;
                            }
                            return false;
                        default:
                            return false;
                    }
                }
            });
        }
        try {
            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "addView:" + e.getMessage());
            // False makes the caller clear its field, so a later show can try again.
            return false;
        }
    }

    private void removeView(View view) {
        if (view == null || windowManager == null) {
            return;
        }
        try {
            // A view that is not attached makes this throw; that is caught and logged, so removing
            // twice does no harm.
            windowManager.removeView(view);
        } catch (Exception e) {
            Log.e(TAG, "removeView:" + e.getMessage());
        }
    }
}
