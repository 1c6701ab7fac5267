/*
 * Turns raw key events delivered under one broadcast action into PocService actions. It drives the
 * LEDs, flashlight and infrared by broadcasting actions, and sets the system clock from a network
 * time lookup. The constructor starts a companion service by explicit component and launches the
 * background time fetch. Keys with a long action post a LongClickCallback on the service handler
 * for 1500 ms at key down. Key up removes it and runs the short action only while isShortPress is
 * still true; if the callback fires first, it clears the flag and runs the long action. At most
 * one callback is pending, held in longClickCallback.
 */
package com.jaltatix.device.handler;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ZfyG7 extends DeviceHandler {
	private final static String TAG = ZfyG7.class.getSimpleName();
	private static final int KEY_POWER = 0x0000001a;
	private static final int KEY_MODE_RETURN = 0x00000083;// menu
	private static final int KEY_PHOTO = 0x00000084;
	private static final int KEY_IMPORTANT = 0x00000085;
	private static final int KEY_VIDEO = 0x00000086;
	private static final int KEY_AUDIO = 0x00000087;
	private static final int KEY_PTT = 0x00000088;
	private boolean isRedWarningLightOn = false;
	/**
	 * Compared with KeyEvent.getAction(); these equal the platform's KeyEvent.ACTION_DOWN and
	 * ACTION_UP values.
	 */
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	private LongClickCallback longClickCallback;

	/**
	 * Raw first line of the time response, written by the fetch thread.
	 */
	private String nettime = null;

	public ZfyG7(PocService service) {
		super(service);
		Intent intent = new Intent();
		// Explicit component, so the intent targets that one service; the key-up handler later
		// logs whether it is still running.
		intent.setComponent(new ComponentName("com.pwithe.JYApps", "com.pwithe.service.JingyiService"));
		service.startService(intent);
        // Runs asynchronously; the constructor returns before the clock is set.
        getNetWorkTime();
	}

	@Override
	public boolean onReceive(String action, Context context, Intent intent) {
		// Every key arrives under this one action with a KeyEvent in the "keyevent" extra, so the
		// key code, not the action string, selects the branch.
		if (action.equals("com.pwithe.app.key.event.Action")) {
			KeyEvent event = (KeyEvent) intent.getParcelableExtra("keyevent");
			int keyAction = event.getAction(); // keyAction:0或者1
			int keyCode = event.getKeyCode(); // keycode
			Log.i(TAG, "event:" + event.getAction() + ":" + event.getKeyCode());
			if (keyAction == ACTION_DOWN) {
				if (keyCode == KEY_PHOTO) {
					isShortPress = true;
					// postDelayedLongClick replaces any pending callback, so pressing a second key
					// within 1500 ms cancels the first key's long action.
					postDelayedLongClick(intent);
				} else if (keyCode == KEY_IMPORTANT) {
					// On the JYG6 build the important key is push-to-talk: down starts and up ends
					// it, with no callback posted, so its long action never runs either.
					if(Config.VersionType==Config.VERSION_zfy_JYG6){
						service.OnStartPtt();
						return true;
					}

					isShortPress = true;
					postDelayedLongClick(intent);
				} else if (keyCode == KEY_VIDEO) {
					isShortPress = true;
					postDelayedLongClick(intent);
				} else if (keyCode == KEY_AUDIO) {
					// handled on key up
				} else if (keyCode == KEY_MODE_RETURN) {
					isShortPress = true;
					postDelayedLongClick(intent);
				} else if (keyCode == KEY_POWER) {
					isShortPress = true;
					postDelayedLongClick(intent);
				} else if (keyCode == KEY_PTT) {
					service.OnStartPtt();
				}
			} else if (keyAction == ACTION_UP) {
				if (keyCode == KEY_PHOTO) {
					// Cancels the pending long action; if it already fired, isShortPress is false
					// and the short action is skipped. E.g. release after 800 ms takes a photo,
					// but after 2000 ms only endTakePhoto ran.
					removeLongClickCallback();
					if (isShortPress) {
						service.takePhoto();
					}
				} else if (keyCode == KEY_IMPORTANT) {
					if(Config.VersionType==Config.VERSION_zfy_JYG6){
						service.OnEndPtt();
						return true;
					}

					removeLongClickCallback();
					if (isShortPress) {
					service.markImportantVideo();
					}

				} else if (keyCode == KEY_VIDEO) {
					removeLongClickCallback();
					if (isShortPress) {
						service.switchRecordVideo();
						Log.i(TAG,
								"isServiceRunning"
										+ AndroidUtil.isServiceRunning(service, "com.pwithe.service.JingyiService"));
					}

				} else if (keyCode == KEY_AUDIO) {
					// The audio key has no long action, so it toggles on release without posting a
					// callback.
					service.switchRecordAudio();
				} else if (keyCode == KEY_MODE_RETURN) {
					removeLongClickCallback();
					if (isShortPress) {
						service.switchFlash();
					}

				} else if (keyCode == KEY_POWER) {
					removeLongClickCallback();
					if (isShortPress) {
						// A short power press is turned into a synthetic down/up of key code 4
						// rather than acted on directly.
						AndroidUtil.sendKeyDownUpSync(4);
					}

				} else if (keyCode == KEY_PTT) {
					service.OnEndPtt();
				}
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean setNightVision(int isNightVision) {
        // The IR-cut filter and the IR light are switched together in both states.
        if (isNightVision == 1) {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnIRCUT");
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnIR.supper");
        } else {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffIRCUT");
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffIR");
        }
        return true;
    }

	@Override
	public boolean setRedLed(int isOpen) {
		if (isOpen == 1) {
			AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnLed.red");
		} else {
			AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffLed.red");
		}
		return true;

	}
	
	@Override
	public boolean setGreenLed(int isOpen) {
		if (isOpen == 1) {
			AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnLed.green");
		} else {
			AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffLed.green");
		}
		return true;

	}
	
	@Override
	public boolean setYellowLed(int isOpen) {
		if (isOpen == 1) {
			AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnLed.yellow");
		} else {
			AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffLed.yellow");
		}
		return true;

	}
	
	@Override
    public boolean setFlash(int isOpen) {
        if (isOpen == 1) {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnFlashlight");
        } else {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffFlashlight");
        }
        return true;

    }
	
	/**
	 * The intent is kept so the callback can re-read which key was held when it fires.
	 */
	public void postDelayedLongClick(Intent intent) {
		removeLongClickCallback();
		longClickCallback = new LongClickCallback(intent);
		service.getHandler().postDelayed(longClickCallback, 1500);
	}

	public void removeLongClickCallback() {
		// Only the most recent callback can still be pending, since each earlier one was removed
		// when it was replaced.
		service.getHandler().removeCallbacks(longClickCallback);
	}

	class LongClickCallback implements Runnable {
		private Intent intent;

		public LongClickCallback(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void run() {
			// Cleared before acting, so the later key-up skips its short action.
			isShortPress = false;
			if (intent.getAction().equals("com.pwithe.app.key.event.Action")) {
				KeyEvent event = (KeyEvent) intent.getParcelableExtra("keyevent");
				int keyAction = event.getAction();// keyAction:0或者1
				int keyCode = event.getKeyCode();
				// Callbacks are posted only from key-down branches, so this check passes for every
				// posted callback and just maps the held key to its long action.
				if (keyAction == ACTION_DOWN) {
					if (keyCode == KEY_VIDEO) {
						service.switchUploadVideo();
					} else if (keyCode == KEY_PHOTO) {
						service.endTakePhoto();
					} else if (keyCode == KEY_MODE_RETURN) {
						service.sendSOSData();
					} else if (keyCode == KEY_IMPORTANT) {
						if(Config.VersionType==Config.VERSION_zfy_JYG6){
							return;
						}
						service.changeShowType(1);
					} else if (keyCode == KEY_POWER) {
						service.ShutDownForSystem();

					}
				}
			}
		}
	}

	/**
	 * Takes the fourth quote-delimited field as the time text in yyyy-MM-dd HH:mm:ss. E.g. a body
	 * {"k":"T"} splits on the quote into ["{", "k", ":", "T", "}"], and index 3 gives T.
	 */
	public void setAndroidSystemTime(Context context, String response) {
		// 创造SimpleDateFormat对象,用于转换时间格式.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 	// A response with fewer than three quotes throws here; when called from the fetch thread,
	 	// that exception is caught and printed there.
	 	String NewTime = response.split("\"")[3];
	 	Log.i(TAG, "NewTime:" + NewTime);

		Date localDate = null;
		try {
			// The format has no zone set, so the text is read in the device's default time zone.
			localDate = format.parse(NewTime);
		} catch (ParseException e) {
			Log.i("lixm", "ParseException:" + e.getMessage());
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(localDate);

		// 关键对象,这才是设置时间的方法
		AlarmManager alarmManager = (AlarmManager) service.getSystemService(service.ALARM_SERVICE);
		// 按返回时间设置(long型)设置系统时间.
		long startup = calendar.getTimeInMillis();
		// AlarmManager.setTime sets the wall clock to this millisecond value and needs the
		// platform's permission to set the time.
		alarmManager.setTime(startup);
	}

	/** 从网上获取时间并设置为系统时间 */
	public void getNetWorkTime() {
		// The network work runs on its own thread so the constructor does not block; each call
		// starts a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream is = null;
				try {
					URL url = new URL("https://quan.suning.com/getSysTime.do");
					// 得到连接对象
					connection = (HttpURLConnection) url.openConnection();
					// 设置请求类型
					connection.setRequestMethod("GET");
					// 不写出请求体
					connection.setDoOutput(false);
					// 设置请求时长
					connection.setConnectTimeout(8000);
					// Connect and read may each wait up to 8000 ms before failing into the catch
					// block.
					connection.setReadTimeout(8000);
					Log.i(TAG, "connection:" + connection.getResponseCode());
					// 判断请求连接状态
					if (connection.getResponseCode() == 200) {
						// 创建一个输入流
						is = connection.getInputStream();
						// 从网络上读取到的流 --> 到 字符串
						BufferedReader br = new BufferedReader(new InputStreamReader(is));
						// Only the first line of the body is read and used.
						String str = br.readLine();
						nettime = str;
						Log.i("返回数据：", str);
						// 关闭流
						is.close();
						// 停止连接
						connection.disconnect();
						// 设置androidSystemTime
						setAndroidSystemTime(service, str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every exit, including after the explicit close and disconnect on
					// success and after exceptions, so the stream and connection are always
					// released.
					closeQuietly(is);
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Close failures are printed and swallowed, so cleanup in finally never throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
