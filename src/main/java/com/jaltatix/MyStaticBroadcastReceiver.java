/*
 * Routes statically registered broadcasts by their action string. Boot, reboot and shutdown reset
 * the IMEI account preferences and notify the running service. Login and set-account broadcasts
 * store credentials. The IR-cut broadcasts write the "ColorEffect" preference and ask the service
 * to apply it. Package-replaced, START_PTT and i615 PTT presses bring the app up. PocService.Self
 * is the shared state throughout: null means no service instance is running, and every call into
 * it is guarded by that check.
 */
package com.jaltatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bozhou.mode.ModeManager;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.device.handler.MAX11;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyStaticBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = MyStaticBroadcastReceiver.class.getSimpleName();

	/**
	 * Set true only when StartUp opens the main activity for a boot broadcast. It is static, so it
	 * can be read without a receiver instance.
	 */
	public static boolean isStartup = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "receiver:" + action);
		Log.i(TAG, "PocService:" + PocService.Self);

		// Boot and reboot set CanGetAccountByIMEI and clear any stored IMEI account and password
		// before the service is told of the boot.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_REBOOT.equals(action)) {
			AndroidUtil.saveSharedPreferences(context, "CanGetAccountByIMEI", true);
			AndroidUtil.saveSharedPreferences(context, "IMEIAccount", null);
			AndroidUtil.saveSharedPreferences(context, "IMEIPassword", null);

			if (PocService.Self != null) {
				PocService.Self.OnBootComplete();
			}

			// 当前是否home
			boolean isHome = AndroidUtil.IsHome(context);
			// When AndroidUtil.IsHome reports true and a service already exists, StartUp is
			// skipped. Otherwise auto-start proceeds.
			if (isHome && PocService.Self != null) {
				return;
			}

			StartUp(context, true);
		} else if (Intent.ACTION_SHUTDOWN.equals(action) || "com.hytera.action.ACTION_POWER_OFF".equals(action)) {
			AndroidUtil.saveSharedPreferences(context, "CanGetAccountByIMEI", true);
			AndroidUtil.saveSharedPreferences(context, "IMEIAccount", null);
			AndroidUtil.saveSharedPreferences(context, "IMEIPassword", null);
			if (PocService.Self != null) {
				PocService.Self.OnShutDown();
			}
		} else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {

			AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());

		} else if ("com.android.action.START_PTT".equals(action)) {

			AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());

		} else if ("com.jaltatix.login".equals(action)) {
			// Acts only when no service runs. Empty extras leave the stored account or password
			// unchanged. ForceAutoLogin is always set, then the service is started with showUI
			// false.
			if (PocService.Self == null) {
				String account = intent.getStringExtra("account");
				String password = intent.getStringExtra("password");
				if (!TextUtils.isEmpty(account)) {
					AndroidUtil.saveSharedPreferences(context, "Account", account);
				}
				if (!TextUtils.isEmpty(password)) {
					AndroidUtil.saveSharedPreferences(context, "Password", password);
				}
				AndroidUtil.saveSharedPreferences(context, "ForceAutoLogin", true);
				Intent intent2 = new Intent(context, PocService.class);
				intent2.putExtra("showUI", false);
				Log.i(TAG, "startService");
				context.startService(intent2);
			}
		} else if ("com.jaltatix.set.account".equals(action)) {
			String account = intent.getStringExtra("account");
			String password = intent.getStringExtra("password");
			// Credentials are written only when there is no service, or it reports no dynamic
			// receiver registered. Otherwise this receiver does nothing with them.
			if (PocService.Self == null || !PocService.Self.hasRegisteDynamicBroadcastReceiver()) {
				if (!TextUtils.isEmpty(account)) {
					AndroidUtil.saveSharedPreferences(context, "Account", account);
				}
				if (!TextUtils.isEmpty(password)) {
					AndroidUtil.saveSharedPreferences(context, "Password", password);
				}
			}
		} else if ("cn.frontstar.OK_IRCUT_OPENED".equals(action) || "cn.frontstar.OK_IRCUT_DOWN".equals(action)) {
			// The fangyuan version type ignores the frontstar IR-cut broadcasts. The
			// com.jaltatix.ircut.on/off actions below have no such check.
			if (Config.VersionType == Config.VERSION_zfy_fangyuan_ptt) {
				return;
			}
			// OPENED/DOWN map to "mono" and UP/CLOSED map to "none". The value is stored even when
			// no service runs.
			AndroidUtil.saveSharedPreferences(context, "ColorEffect", "mono");
			if (PocService.Self != null) {
				PocService.Self.updateCameraColorEffect();
			}
		} else if ("cn.frontstar.OK_IRCUT_UP".equals(action) || "cn.frontstar.OK_IRCUT_CLOSED".equals(action)) {
			if (Config.VersionType == Config.VERSION_zfy_fangyuan_ptt) {
				return;
			}
			AndroidUtil.saveSharedPreferences(context, "ColorEffect", "none");
			if (PocService.Self != null) {
				PocService.Self.updateCameraColorEffect();
			}
		} else if ("com.jaltatix.ircut.on".equals(action)) {
			AndroidUtil.saveSharedPreferences(context, "ColorEffect", "mono");
			if (PocService.Self != null) {
				PocService.Self.updateCameraColorEffect();
			}
		} else if ("com.jaltatix.ircut.off".equals(action)) {
			AndroidUtil.saveSharedPreferences(context, "ColorEffect", "none");
			if (PocService.Self != null) {
				PocService.Self.updateCameraColorEffect();
			}
		} else if ("android.intent.action.PTT.down".equals(action)) {
			// Passes bootcomplete false, so StartUp always takes the startService branch here,
			// never the main activity.
			if (Build.MODEL.equals("i615") && PocService.Self == null) {
				StartUp(context, false);
			}
		}
	}

	/**
	 * Does nothing when auto-start is off, or on a MAX11 in SINGLE_PRIVATE mode. Otherwise a boot
	 * with the Config flag opens the main activity and sets isStartup. Every other case starts
	 * PocService without UI.
	 */
	private void StartUp(Context context, boolean bootcomplete) {
		boolean autoStart = Constant.getAutoStart(context);
		if (autoStart) {
			if (Build.MODEL.equals("MAX11")
					&& MAX11.getCurrentMode() == ModeManager.Mode.SINGLE_PRIVATE) {
				// 单呼模式下，MAX11不自启动
			} else {

				if (Config.needStartMainActivityWhenBootComplete() && bootcomplete) {
					Log.i(TAG, "MainActivity");
					AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
					isStartup = true;
				} else {
					Intent intent2 = new Intent(context, PocService.class);
					intent2.putExtra("showUI", false);
					Log.i(TAG, "startService");
					context.startService(intent2);
				}
				Log.i("startMainActivity", "over");
			}

		}
	}
}
