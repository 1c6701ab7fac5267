/*
 * Forwards every logging call to android.util.Log after prepending a shared tag prefix, so all
 * tags written through it carry one common prefix. The prefix lives in a single static field that
 * is read on each call, so changing it affects every later log line from any caller.
 */
package com.fenretro;

public class Log {
	/**
	 * Defaults to "UCM-" and is public and non-final, so it can also be reassigned directly.
	 * Example: with the default, tag "Cam" is logged as "UCM-Cam".
	 */
	public static String TAG_PREFIX = "UCM-";
	
	public static void setTagPrefix(String tagprefix)
	{
		TAG_PREFIX = tagprefix;
	}
	
	/**
	 * Logs at verbose level like v, but does not return the result.
	 */
	public static void addLog(String tag, String msg)
	{
		android.util.Log.v(TAG_PREFIX+tag, msg);
	}
	
	public static int v(String tag, String msg)
	{
		return android.util.Log.v(TAG_PREFIX+tag, msg);
	}
	
	public static int v(String tag, String msg, Throwable tr)
	{
		return android.util.Log.v(TAG_PREFIX+tag, msg, tr);
	}
	
	public static int d(String tag, String msg)
	{
		return android.util.Log.d(TAG_PREFIX+tag, msg);
	}
	
	public static int d(String tag, String msg, Throwable tr)
	{
		return android.util.Log.d(TAG_PREFIX+tag, msg, tr);
	}
	
	public static int i(String tag, String msg)
	{
		return android.util.Log.i(TAG_PREFIX+tag, msg);
	}
	
	public static int i(String tag, String msg, Throwable tr)
	{
		return android.util.Log.i(TAG_PREFIX+tag, msg, tr);
	}
	
	public static int w(String tag, String msg)
	{
		return android.util.Log.w(TAG_PREFIX+tag, msg);
	}
	
	public static int w(String tag, String msg, Throwable tr)
	{
		return android.util.Log.w(TAG_PREFIX+tag, msg, tr);
	}
	
	public static int w(String tag, Throwable tr)
	{
		return android.util.Log.w(TAG_PREFIX+tag, "", tr);
	}
	
	public static int e(String tag, String msg)
	{
		return android.util.Log.e(TAG_PREFIX+tag, msg);
	}
	
	public static int e(String tag, String msg, Throwable tr)
	{
		return android.util.Log.e(TAG_PREFIX+tag, msg, tr);
	}
	
	
}
