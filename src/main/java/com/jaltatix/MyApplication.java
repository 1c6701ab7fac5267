/*
 * Application entry point that prepares process-wide state before any component runs.
 * attachBaseContext installs MultiDex; onCreate then stores the application context in a static
 * field for getContext and runs init. init loads parameters, applies the saved UI language, runs
 * one-time code, and registers lifecycle, crash and log helpers. It then applies build-specific or
 * model-specific settings, seeds shared-preference defaults only where they are still unset, keeps
 * the two audio-saving settings consistent, and creates the DCIM and package directories.
 */
package com.jaltatix;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.bozhou.mode.ModeManager;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
import com.jaltatix.log.LogUtils;
import com.jaltatix.manager.CrashHandler;
import com.jaltatix.manager.OnceCodeManager;
import com.jaltatix.manager.ParamsManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;

import java.io.File;

public final class MyApplication extends MultiDexApplication
{
	private static final String TAG = MyApplication.class.getSimpleName();

	public MyApplication()
	{
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Assigned before init because setAppLanguage passes mContext to MainView.applyChange.
		mContext = getApplicationContext();

		init();
	}

	private void init()
	{
		Log.i(TAG, "init");

		ParamsManager.getInstance(this).init();
		setAppLanguage();

		OnceCodeManager.getInstance().doOnceCode(this);

		AndroidUtil.closeAndroidPDialog();

		MyActivityLifecycleCallbacks.getInstance().init(this);
		CrashHandler.init(this);
		LogUtils.init(this);

		// Stored credentials are cleared on every start for this version type.
		if (Config.VersionType == Config.VERSION_DongAng)
		{
			AndroidUtil.saveSharedPreferences(this, "Account", null);
			AndroidUtil.saveSharedPreferences(this, "Password", null);
		}

		if (Config.VersionType == Config.Version_cd)
		{
			// The flag makes the maximum-volume setup happen only on the first start, so later
			// volume changes by the user are kept.
			boolean HasSetVolume = AndroidUtil.loadSharedPreferences(this, "HasSetVolume", false);

			if (!HasSetVolume)
			{
				AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
				int max = am.getStreamMaxVolume(Config.getDefaultStreamType());

				AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(), max, 0);

				AndroidUtil.saveSharedPreferences(this, "HasSetVolume", true);
			}
		}

		Config.SetSystemLogType(this);

		if (Build.MODEL.equals("MAX11"))
		{
			Log.i(TAG, "bozhou init");
			ModeManager.getInstance().init(this);
		}

		// 保存默认国家码
		int CountryIndex = AndroidUtil.loadSharedPreferences(this, "CountryIndex", -1);
		Log.i(TAG, "CountryIndex:" + CountryIndex);

		if (CountryIndex == -1)
		{
			Log.i(TAG, "saveDefaultCountryIndex");
			AndroidUtil.saveSharedPreferences(this, "CountryIndex", PocService.getCountryIndex(this));
		}

		// 保存默认登录模式
		int LoginMode = AndroidUtil.loadSharedPreferences(this, "LoginMode", 0);
		Log.i(TAG, "LoginMode:" + LoginMode);

		if (LoginMode == 0)
		{
			Log.i(TAG, "saveDefaultLoginMode");
			AndroidUtil.saveSharedPreferences(this, "LoginMode", Constant.LoginMode_County);
		}

		// 关闭录音时，则设置语音广播不保存本地
		boolean EnableSaveLocalAudio = (boolean) AndroidUtil.loadSharedPreferences(this, Constant.EnableSaveLocalAudio, Constant.getDefaultEnableSaveLocalAudio());
		boolean SaveAudioLocal = (boolean) AndroidUtil.loadSharedPreferences(this, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());
		
		if (!EnableSaveLocalAudio && SaveAudioLocal)
		{
			AndroidUtil.saveSharedPreferences(this, "SaveAudioLocal", false);
		}

		// 创建DCIM路径
		File srcFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/");

		if (!srcFile.exists())
		{
			CommonUtil.makeDir(srcFile.getAbsolutePath());
		}

		// 创建公共文件夹路径
		File dstFile = new File(AndroidUtil.getPackageDir(this));

		if (!dstFile.exists())
		{
			CommonUtil.makeDir(dstFile.getAbsolutePath());
		}
		
		// For this version, IMEI-based account lookup is switched on at every start, overriding
		// any stored value.
		if(Config.IsPuxingVersion())
		{
			AndroidUtil.saveSharedPreferences(this, "CanGetAccountByIMEI", true);
		}
	}

	private void setAppLanguage()
	{
		// The language index defaults to 0; a failure in applyChange is logged and swallowed, so
		// startup continues.
		int appLanguage = (int) AndroidUtil.loadSharedPreferences(this, Constant.AppLanguage, 0);

		Log.i(TAG, "setAppLanguage:" + appLanguage);

		try
		{
			MainView.applyChange(mContext, appLanguage);
		}
		catch (Exception e)
		{
			Log.e(TAG, "setAppLanguage:failure" + e.getMessage());
		}
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContext()
	{
		return mContext;
	}
	
	@Override
	protected void attachBaseContext(Context base)
	{
		Log.i(TAG, "attachBaseContext");
		super.attachBaseContext(base);
		// Installed right after the base context is attached, so classes from secondary dex files
		// can load on older platform versions.
		MultiDex.install(this);
	}

	@Override
	public void onTerminate()
	{
		Log.i(TAG, "onTerminate");
		super.onTerminate();
	}

	@Override
	public void onLowMemory()
	{
		Log.i(TAG, "onLowMemory");
		super.onLowMemory();
	}

	private static Context mContext;
}
