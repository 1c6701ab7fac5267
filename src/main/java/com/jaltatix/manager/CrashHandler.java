/*
 * Installs itself as the process-wide uncaught exception handler. On a crash it stops media work,
 * shows the stack trace in PatchDialogActivity and exits the app. The constructor saves the
 * previous default handler before replacing it, and init creates that instance.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.MainView;
import com.jaltatix.PatchDialogActivity;
import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

//异常捕获器
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	//标签
	private static final String TAG = CrashHandler.class.getSimpleName();
	//CrashHandler替代系统异常捕获器
	private static CrashHandler instance;
	//上下文
	private Context context;
	//系统异常捕获器
	private Thread.UncaughtExceptionHandler defaultHandler;

	//构造函数
	private CrashHandler(Context context) {
		this.context = context;
		// The previous handler is only a fallback: it runs just when handleException returns
		// false, which happens only for a null throwable.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	//初始化
	public static void init(Context context) {
		instance = new CrashHandler(context);
	}

	//异常捕获
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

	//异常处理
	public boolean handleException(Throwable ex) {
		if (null == ex)
			return false;
		String errorStr = CommonUtil.getStackTrace(ex);
		Log.e(TAG, "handleException：" + errorStr);
		if (MainView.Self != null) {
			MainView.Self.endAllOnlineVideoSession();
			MainView.Self.getMediaMuxerManager().stopAllMediaMuxer();
		}
		Intent intent = new Intent(context, PatchDialogActivity.class);
		// NEW_TASK is needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ErrorContent", errorStr);
		context.startActivity(intent);
		context.stopService(new Intent(context, PocService.class));
		MyNotificationManager.CancelAllNotification(context);
		AndroidUtil.exit("CrashHandler", context);
		return true;
	}

}
