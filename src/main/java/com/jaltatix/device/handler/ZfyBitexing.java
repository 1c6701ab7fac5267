/*
 * Maps hardware key events and light, laser, flash and camera-switch requests for one device model
 * onto PocService actions, sysfs writes and GPIO pin changes. handleKey runs once per KeyEvent and
 * uses the inherited isShortPress flag to tell a tap from a held key across that key's down,
 * repeat and up events. The LED setters write onOff straight into sysfs brightness files. The
 * other setters open or close numbered GPIO lines through the single GPIO instance made in the
 * constructor.
 */
package com.jaltatix.device.handler;

import android.media.AudioManager;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.zalravio.GPIO;

public class ZfyBitexing extends DeviceHandler {

    /**
     * Created once in the constructor and shared by every GPIO-based setter and setCamera.
     */
    private GPIO gpio;

    private static final String TAG = ZfyBitexing.class.getSimpleName();

    public ZfyBitexing(PocService s) {
        super(s);
        gpio = new GPIO();
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        final int repeatCount = event.getRepeatCount();
        // For this key and the camera key, every action other than up is consumed with no effect,
        // including the first down and any repeats, so the service call happens once, on release.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (action == KeyEvent.ACTION_UP) {//up
                service.switchRecordVideo();
            } else {//down
                return true;
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            if (action == KeyEvent.ACTION_UP) {//up
                service.takePhoto();
            } else {
                return true;
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Down and repeat events reach the shared return as well, so they are consumed without
            // action.
            if (action == KeyEvent.ACTION_UP) {
                service.switchUploadVideo();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (action == KeyEvent.ACTION_UP) {
                // isShortPress is still true here only if the key was released before the tenth
                // repeat cleared it, so a long press never also raises the volume.
                if (isShortPress) {
                    AudioManager am = (AudioManager) service.getSystemService(PocService.AUDIO_SERVICE);
                    am.adjustStreamVolume(Config.getDefaultStreamType(), 1,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                // Repeat 0 is the first down event. The key must be held until repeat 10 to send
                // SOS, and that step clears isShortPress so the release skips the volume step.
                // Example: a hold that produces repeats 0 to 14 sends SOS once, at repeat 10, and
                // leaves the volume unchanged.
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 10) {
                    isShortPress = false;
                    service.sendSOSData();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (action == KeyEvent.ACTION_UP) {
                if (isShortPress) {
                    AudioManager am = (AudioManager) service.getSystemService(PocService.AUDIO_SERVICE);
                    am.adjustStreamVolume(Config.getDefaultStreamType(), -1,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress = false;
                    service.switchRecordAudio();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (action == KeyEvent.ACTION_UP) {
                if (isShortPress) {

                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress = false;
                    service.markImportantVideo();
                }
            }
            return true;
        }
        // Any other key code is reported as not handled.
        return false;
    }

    @Override
    public boolean setNightVision(int onOff) {
        if (onOff == 1) {
            gpio.openGPIO("69");
        } else {
            gpio.closeGPIO("69");
        }
        return true;
    }

    @Override
    public boolean setRedLed(int onOff) {
        // onOff is passed through unchanged as the value written to the brightness file.
        AndroidUtil.writeToDevice(onOff, "/sys/devices/platform/leds-mt65xx/leds/red/brightness");
        return true;
    }

    @Override
    public boolean setGreenLed(int onOff) {
        AndroidUtil.writeToDevice(onOff, "/sys/devices/platform/leds-mt65xx/leds/green/brightness");
        return true;
    }

    @Override
    public boolean setLaser(int onOff) {
        if (onOff == 1) {
            gpio.openGPIO("11");
        } else {
            gpio.closeGPIO("11");
        }
        return true;
    }

    @Override
    public boolean setFlash(int onOff) {
        if (onOff == 1) {
            gpio.openGPIO("43");
        } else {
            gpio.closeGPIO("43");
        }
        return true;
    }

    /**
     * Values 1 and 2 put GPIO "125" and "126" into opposite states while "131" is open. Any other
     * value leaves those two pins as they are but still runs the delay and closes "131".
     */
    public void setCamera(int front) {
        if (front == 1) {
            gpio.openGPIO("131");
            gpio.openGPIO("125");
            gpio.closeGPIO("126");
        } else if (front == 2) {
            gpio.openGPIO("131");
            gpio.openGPIO("126");
            gpio.closeGPIO("125");
        }
        try {
            // Holds GPIO "131" open for about 90 ms before closing it and blocks the calling
            // thread meanwhile. An interrupt only ends the wait early, and the close still runs.
            Thread.sleep(90);
        } catch (InterruptedException e) {

        }
        gpio.closeGPIO("131");
    }
}
