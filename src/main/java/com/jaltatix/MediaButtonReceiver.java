/*
 * Turns media-button broadcasts into push-to-talk start and end calls on the running PocService.
 * The headset hook key toggles talking on each press through the static PocService.PTTFlag, which
 * is shared with the rest of the app. The previous and next keys map straight to end and start,
 * but only while the connected Bluetooth device's name starts with "AIRTWS". Other media keys are
 * only logged by name.
 */
package com.jaltatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.Log;

public class MediaButtonReceiver extends BroadcastReceiver
{
    private static final String TAG = MediaButtonReceiver.class.getSimpleName();

    /**
     * Time of the last headset-hook press, kept per receiver instance, so the one-second window
     * below only spans presses seen by the same object.
     */
    private long LastKeyDownTime = 0;
    private PocService service;

    public MediaButtonReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
		String action = intent.getAction();
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		
		Log.e(TAG, "action:" + action + ",KeyEvent:" + event.toString());

		String mDevName = BluetoothUtil.getConnecteDeviceName();	

		if (Intent.ACTION_MEDIA_BUTTON.equals(action))
		{
			int keyCode = event.getKeyCode();
			int keyAction = event.getAction();
			int repeatCount = event.getRepeatCount();
			long downTime = event.getDownTime();
			long eventTime = event.getEventTime();

			Log.e(TAG, "keyCode:" + keyCode);
			Log.e(TAG, "keyAction:" + keyAction);
			Log.e(TAG, "RepeatCount:" + repeatCount);
			Log.e(TAG, "DownTime:" + downTime);
			Log.e(TAG, "EventTime:" + eventTime);

			String strKeyCode ;

			if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode)
			{
				strKeyCode = "KEYCODE_HEADSETHOOK";

				// Only the press counts and the release is ignored, so each press is a toggle
				// rather than a hold-to-talk.
				if (keyAction == KeyEvent.ACTION_DOWN)
				{
					// Trace: a press at t=0 with the flag at 0 starts talking; a press at t=500
					// ends it because the flag is 1. A press at t=1200 finds 700 ms since the last
					// press and ends again, so a press within a second of the previous one never
					// starts talking.
					if (PocService.PTTFlag == 1)
					{
						Log.e(TAG, "OnEndPtt");

						if (PocService.Self != null)
							PocService.Self.OnEndPtt();

						// The flag is reset even when no service instance exists, so it follows
						// key presses rather than confirmed service state.
						PocService.PTTFlag = 0;
					}
					else if (System.currentTimeMillis() - LastKeyDownTime > 1000)
					{
						Log.e(TAG, "OnStartPtt");

						if (PocService.Self != null)
							PocService.Self.OnStartPtt();

						PocService.PTTFlag = 1;
					}
					else
					{
						Log.e(TAG, "OnEndPtt");

						if (PocService.Self != null)
							PocService.Self.OnEndPtt();

						PocService.PTTFlag = 0;
					}

					// Recorded after every branch, so the one-second window always measures from
					// the latest press.
					LastKeyDownTime = System.currentTimeMillis();
				}
			}
			else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode)
			{
				strKeyCode = "KEYCODE_MEDIA_PREVIOUS";

				if (PocService.Self != null)
				{
					// The device name is read once per broadcast; a null name disables both
					// previous and next mappings.
					if (mDevName != null && mDevName.startsWith("AIRTWS"))
					{
						if (keyAction == KeyEvent.ACTION_DOWN)
							PocService.Self.OnEndPtt();
					}
				}
			}
			else if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode)
			{
				strKeyCode = "KEYCODE_MEDIA_NEXT";

				if (PocService.Self != null)
				{
					if (mDevName != null && mDevName.startsWith("AIRTWS"))
					{
						if (keyAction == KeyEvent.ACTION_DOWN)
							PocService.Self.OnStartPtt();
					}
				}
			}
			else if (KeyEvent.KEYCODE_MEDIA_PLAY == keyCode)
				strKeyCode = "KEYCODE_MEDIA_PLAY";
			else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode)
				strKeyCode = "KEYCODE_MEDIA_PAUSE";
			else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode)
				strKeyCode = "KEYCODE_MEDIA_STOP";
			else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode)
				strKeyCode = "KEYCODE_MEDIA_PLAY_PAUSE";
			else
				strKeyCode = "Unknown";

			Log.e(TAG, strKeyCode);
		}
    }
}
