/*
 * Parses semicolon-separated key:value text messages from another user and runs the matching
 * service action. The actions cover out-of-range alarms, heart-rate and altitude requests,
 * shared-preference reads and writes, video-target settings and a speak reminder. One instance is
 * kept per process, and handleMessage is the only entry point; it returns true when a command
 * matched. The out-of-range dialog is held in a field shared by handleMessage, the alert callback
 * and clearAlertDialog, so that a later message can close it.
 */
package com.jaltatix.manager;

import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.MyAlertDialog;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.google.gson.Gson;

//数据消息处理器
public class DataMessageManager {
	//标签
	private static final String TAG = DataMessageManager.class.getSimpleName();
	//实例
	private static DataMessageManager instance;
	//服务
	private PocService service;
	//Gson
	private Gson gson = new Gson();
	//超出监管范围时弹框
	private MyAlertDialog outOfRangeAlertDialog;

	//私有
	private DataMessageManager(PocService service) {
		this.service = service;
	}

	//获取实例
	public static DataMessageManager getInstance(PocService service) {
		// The service passed on later calls is ignored; the first one stays bound.
		if (instance == null) {
			instance = new DataMessageManager(service);
		}
		return instance;
	}

	//处理数据消息
	public boolean handleMessage(String data, long SenderNo, String ip) {
		// Any parse error, such as a missing field or a non-numeric value, is caught and logged,
		// and the message is then reported as unhandled.
		try {
			Log.i(TAG, "handleMessage:" + data);
			if (data.equals("type:fenceout;status:1;")) {
				// Dialog and sound work is posted to the service handler instead of running on the
				// calling thread.
				service.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// Any earlier out-of-range dialog is closed first, so only one stays open.
						AndroidUtil.dismissMyAlertDialog(outOfRangeAlertDialog);
						Log.e(TAG, "NotifyData:fenceout:alert");
						outOfRangeAlertDialog = AndroidUtil.alert(service.getMainView(), service.getString(R.string.Warning), service.getString(R.string.OutOfRange), service.getResources().getColor(R.color.danger), new OutOfRangeAlertCallBack(), null, true, true, null);
						AndroidUtil.ScreenOn(service);
						service.voice(AndroidUtil.getZhName(service, service.getString(R.string.OutOfRange)), false);
						Log.e(TAG, "NotifyData:fenceout:startMainActivity");
						AndroidUtil.startMainActivity(service, service.getPackageName());
						Log.e(TAG, "NotifyData:fenceout:loopPlay");
						// This loop tag must match the one stopped by status:0 and by the dialog
						// callback.
						service.getSoundPlayManager().loopPlay(SoundPlayManager.Voice_Alarm, "LoopVoice_OutOfRange");
					}
				});
				return true;
			}
			if (data.equals("type:fenceout;status:0;")) {
				// Closing runs at once on the calling thread, unlike the posted show.
				AndroidUtil.dismissMyAlertDialog(outOfRangeAlertDialog);
				service.getSoundPlayManager().stopLoopPlay(SoundPlayManager.Voice_Alarm, "LoopVoice_OutOfRange");
				return true;
			}
			if (data.equals("type:getheartrate;")) {
				service.getHeartrate(SenderNo);
				return true;
			}
			if (data.equals("type:stopheartrate;")) {
				service.stopGetHeartrate();
				return true;
			}
			if (data.equals("type:getaltitude;")) {
				service.getAltitude(SenderNo);
				return true;
			}
			if (data.startsWith("type:setaltitude;")) {
				// Example: "type:setaltitude;v:12.5;" gives the field "v:12.5" and the value 12.5.
				// The field's name is not checked, and only the text between its first and second
				// colon is used.
				String value = data.split(";")[1].split(":")[1];
				float Altitude = Float.valueOf(value);
				Log.i(TAG, "type:setaltitude:" + Altitude);
				AndroidUtil.saveSharedPreferences(service, Constant.BaseHeight, Altitude);
				return true;
			}
			if (data.startsWith("type:getkey;")) {
				String[] ss = data.split(";");
				String key = ss[1].split(":")[1];
				int keyType = Integer.valueOf(ss[2].split(":")[1]);
				Log.i(TAG, "type:getkey:key:" + key);
				Log.i(TAG, "type:getkey:keyType:" + keyType);
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key)) {
					Object value = null;
					// keyType picks the type of the default: 1 int, 2 String, 3 boolean, 4 float,
					// 5 long; any other number leaves value null.
					if (keyType == 1) {
						value = AndroidUtil.loadSharedPreferences(service, key, 0);
					} else if (keyType == 2) {
						value = AndroidUtil.loadSharedPreferences(service, key, null);
					} else if (keyType == 3) {
						value = AndroidUtil.loadSharedPreferences(service, key, false);
					} else if (keyType == 4) {
						value = AndroidUtil.loadSharedPreferences(service, key, 0f);
					} else if (keyType == 5) {
						value = AndroidUtil.loadSharedPreferences(service, key, 0l);
					}
					// The reply echoes the request: key volume with type 1 stored as 7 gives
					// "type:getkey;key:volume;keytype:1;value:7;", which is sent back to the
					// sender as UTF-8.
					String msg = "type:getkey" + ";" + "key:" + key + ";" + "keytype:" + keyType + ";" + "value:" + value + ";";
					Log.i(TAG, "type:getkey:" + msg);
					byte msg2[] = msg.getBytes("utf-8");
					service.SendUserData(SenderNo, msg2);
				}
				return true;
			}
			if (data.startsWith("type:VideoChatObject;")) {
				String[] ss = data.split(";");
				String value = ss[1].split(":")[1];
				// Both video settings store a long and then refresh the settings screen's video
				// spinner.
				long _VideoChatObject = Long.valueOf(value);
				Log.i(TAG, "type:VideoChatObject:" + _VideoChatObject);
				AndroidUtil.saveSharedPreferences(service, "VideoChatObject", _VideoChatObject);
				service.getMainView().getSettingManager().updateVideoSpinner();
				return true;
			}

			if (data.startsWith("type:VideoDispatcher;")) {
				String[] ss = data.split(";");
				String value = ss[1].split(":")[1];
				long _VideoDispatcher = Long.valueOf(value);
				Log.i(TAG, "type:VideoDispatcher:" + _VideoDispatcher);
				AndroidUtil.saveSharedPreferences(service, "VideoDispatcher", _VideoDispatcher);
				service.getMainView().getSettingManager().updateVideoSpinner();
				return true;
			}

			if (data.startsWith("type:setkey;")) {
				String[] ss = data.split(";");
				String key = ss[1].split(":")[1];
				int keyType = Integer.parseInt(ss[2].split(":")[1]);
				String value = ss[3].split(":")[1];
				if (!TextUtils.isEmpty(key)) {
					// The value stays a string here; the service receives it together with
					// keyType.
					service.saveSharedPreferences(key, value, keyType,false);
				}
				return true;
			}
			if (data.equals("type:remindspeak;")) {
				service.getHandler().post(new Runnable() {
					@Override
					public void run() {
						AndroidUtil.alert(service.getMainView(), service.getMainView().getString(R.string.MonitorTimeNotSpeaker));
						service.getSoundPlayManager().play(SoundPlayManager.Voice_Alarm, 4);
					}
				});
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "NotifyData:" + e.getMessage());
		}
		// Reached for unrecognised messages and after any caught exception.
		return false;
	}

	//清除弹框
	public void clearAlertDialog() {
		// Only forgets the dialog; it does not dismiss it.
		outOfRangeAlertDialog = null;
	}

	//超出范围报警弹框回调
	class OutOfRangeAlertCallBack implements AndroidUtil.AlertCallBack {

		@Override
		public void Callback() {
			Log.e(TAG, "OutOfRangeAlertCallBack");
			// When the user answers the dialog, the alarm loop stops and the field is cleared, so
			// a later fenceout status:0 has nothing to close.
			service.getSoundPlayManager().stopLoopPlay(SoundPlayManager.Voice_Alarm, "LoopVoice_OutOfRange");
			outOfRangeAlertDialog = null;
		}
	}
}
