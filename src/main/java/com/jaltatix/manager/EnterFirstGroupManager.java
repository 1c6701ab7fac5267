/*
 * Schedules an automatic return to the first group while another group is active.
 * postDelayEnterFirstGroup first cancels any pending alarm, then, unless the first group is
 * already active, sets a KeepAliveUtil alarm for the stored delay with a pending intent for
 * com.jaltatix.ExitGroup; removeEnterFirstGroup cancels that alarm. The single instance keeps the
 * pending intent, so setting and cancelling always refer to the same alarm.
 */
package com.jaltatix.manager;

import android.app.PendingIntent;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class EnterFirstGroupManager {

	private static EnterFirstGroupManager instance;
	private static final String TAG = EnterFirstGroupManager.class
			.getSimpleName();
	private PocService service;

	private EnterFirstGroupManager(PocService service) {
		this.service = service;
	}

	public static EnterFirstGroupManager getInstance(PocService service) {
		if (instance == null) {
			instance = new EnterFirstGroupManager(service);
		}
		return instance;
	}

	public void postDelayEnterFirstGroup(){	
		Log.e(TAG, "postDelayEnterFirstGroup");
		removeEnterFirstGroup();
		if(service.GetActiveGroupId()== service.getFirstGroupId())
			return;
		// Stored value is in units of 30 seconds
		int exitGroupTime = AndroidUtil.loadSharedPreferences(service,
				Constant.AutoReturnDefaultGroup,
				Constant.getDefaultAutoReturnDefaultGroup()).intValue();
		Log.i(TAG, "AutoReturnDefaultGroup:" + exitGroupTime);
		// A stored value of 0 or less leaves the alarm cancelled; for example, 4 gives 4 * 30000 =
		// 120000 ms.
		if (exitGroupTime > 0) {
			if(PendingIntent_enterFirstGroup==null){
				PendingIntent_enterFirstGroup = KeepAliveUtil
						.getPendingIntent("com.jaltatix.ExitGroup",
								KeepAliveUtil.RequestCode_EnterFirstGroup);
			}
			KeepAliveUtil.setAlarm(PendingIntent_enterFirstGroup,
					exitGroupTime * 30000);
		}
	}
	
	class ExitFirstGroupCallBack implements Runnable {
		@Override
		public void run() {
			service.EnterFirstGroup();
		}
	}

	private PendingIntent PendingIntent_enterFirstGroup;

	public void removeEnterFirstGroup() {
		KeepAliveUtil.cancelPendingIntent(PendingIntent_enterFirstGroup);
	}

}
