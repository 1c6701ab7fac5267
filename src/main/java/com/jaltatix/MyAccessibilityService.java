/*
 * Intercepts hardware key events as an accessibility service and turns configured keys into app
 * broadcasts: PTT down and up, SOS after a long press, and replay of the last voice message.
 * Returning true consumes an event, while false lets the system deliver it as usual.
 * Device-specific branches run first: on Hytera devices, codes 141 and 142 act as PTT and are
 * consumed. On the "tvz580" model, the release of code 27 takes a photo and then falls through.
 * After that, the custom PTT, SOS and last-voice keys are checked in that order, then generic PTT
 * keys if Config allows it.
 */
package com.jaltatix;

import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyAccessibilityService extends BaseAccessibilityService
{
	private static final String TAG = MyAccessibilityService.class.getSimpleName();

	/**
	 * The single SOSCallback instance lets removeCallbacks cancel exactly the pending SOS posted
	 * on this handler.
	 */
	private Handler handler = new Handler();
	private SOSCallback sosCallback = new SOSCallback();

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event)
	{
		super.onAccessibilityEvent(event);
	}

	@Override
	public void onInterrupt()
	{
		super.onInterrupt();
	}

	@Override
	protected void onServiceConnected()
	{
		super.onServiceConnected();
	}

	@Override
	protected boolean onKeyEvent(KeyEvent event)
	{
		super.onKeyEvent(event);

		int keyCode = event.getKeyCode();
		int action = event.getAction();

		Log.i(TAG, "keyCode:" + keyCode);

		// Read from shared preferences on every event, so a changed setting applies to the next
		// key at once; the default -1 matches no key, as key codes are not negative.
		int CustomPTTKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomPTTKeyCode", -1);
		int CustomSOSKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomSOSKeyCode", -1);
		int CustomLastVoiceKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomLastVoiceKeyCode", -1);

		if (Config.isHyteraDevice())
		{
			if (keyCode == 141 || keyCode == 142)
			{
				if (action == KeyEvent.ACTION_DOWN)
				{
					AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.down");
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.up");
				}

				return true;
			}
		}
		else
		{
			// This branch does not return, so code 27 can still be handled by a custom key below.
			if (Build.MODEL.equals("tvz580"))
			{
				if (keyCode == 27)
				{
					if (action == KeyEvent.ACTION_UP)
					{
						if(PocService.Self != null)
							PocService.Self.takePhoto();
					}
				}
			}
		}

		// If two custom settings hold the same code, the first matching branch in this order wins.
		if (keyCode == CustomPTTKeyCode)
		{
			if (action == KeyEvent.ACTION_DOWN)
			{
				AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.down");
			}
			else if (action == KeyEvent.ACTION_UP)
			{
				AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.up");
			}

			return true;
		}
		else if (keyCode == CustomSOSKeyCode)
		{
			if (action == KeyEvent.ACTION_DOWN)
			{
				// Auto-repeats while the key is held are consumed without rescheduling, so the
				// 1500 ms counts from the first press: a 2 s hold sends SOS at 1.5 s, and a
				// release at 1 s cancels it.
				if (event.getRepeatCount() > 0)
					return true;

				handler.postDelayed(sosCallback, 1500);
			}
			else if (action == KeyEvent.ACTION_UP)
			{
				handler.removeCallbacks(sosCallback);
			}

			return true;
		}
		else if (keyCode == CustomLastVoiceKeyCode)
		{
			// The press is consumed but does nothing; the broadcast goes out only on release.
			if (action == KeyEvent.ACTION_DOWN)
			{

			}
			else if (action == KeyEvent.ACTION_UP)
			{
				AndroidUtil.sendBroadcast(this, "com.jaltatix.voice.last");
			}

			return true;
		}
		else
		{
			if (Config.handleOtherPTTKeyCode())
			{
				if (AndroidUtil.IsPTTKey(keyCode))
				{
					if (action == KeyEvent.ACTION_DOWN)
					{
						AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.down");
					}
					else if (action == KeyEvent.ACTION_UP)
					{
						AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.up");
					}

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Posted with a delay on key down, it sends the SOS broadcast only if the key is still held
	 * when it runs.
	 */
	class SOSCallback implements Runnable
	{
		@Override
		public void run()
		{
			AndroidUtil.sendBroadcast(MyAccessibilityService.this, "android.intent.action.SOS");
		}
	}
}
