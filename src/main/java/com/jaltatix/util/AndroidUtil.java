/*
 * Gathers the app's static helpers, most of them called with a Context or Activity. Settings are
 * read and written through one shared-preference file and mirrored to ParamsManager, so a key
 * missing locally falls back to the params copy. Alerts are built here and either shown at once or
 * parked in a synchronized list until their activity regains focus, then resized and restyled for
 * small keypad screens. Wake locks, the audio-focus listener and the one-shot permission flag are
 * static state shared by every caller, so keepCPU/releaseCPU and ScreenOn/releaseScreen are meant
 * to be paired. The remaining helpers cover device nodes, system properties via reflection, camera
 * and codec sizes, storage volumes and phone identity, many of them logging failures and returning
 * a fallback value.
 */
package com.jaltatix.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatix.MyApplication;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.MyAlertDialog;
import com.jaltatix.entity.StorageInfo;
import com.jaltatix.manager.ParamsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Static helpers of the app: settings in the shared-preference file Constant.SettingFileName
 * ("PocSettingFile", mirrored to the params file by ParamsManager), views and dialogs, screen,
 * storage, device nodes and system properties, audio, permissions and the phone's identity.
 */
public class AndroidUtil {
    /**
     * Log tag used in every message of this class; it is the simple class name, "AndroidUtil".
     */
    private static final String TAG = AndroidUtil.class.getSimpleName();

    /** Alert dialogs made while their activity had no window focus; MainView shows them later. */
    private static final List<MyAlertDialog> undisplayAlertDialogList = Collections.synchronizedList(new ArrayList<MyAlertDialog>());
    /**
     * Cached pool behind submitTask: idle threads are reused and new ones are made on demand, so
     * submitted tasks run concurrently with no queue limit. Nothing in this class shuts it down.
     */
    private static final ExecutorService taskExecutor = Executors.newCachedThreadPool();
    /**
     * Partial wake lock created lazily by keepCPU and kept for the life of the process; releaseCPU
     * releases it but keeps the object, so keepCPU can acquire it again.
     */
    private static PowerManager.WakeLock cpuWakeLock;
    /**
     * The current screen wake lock. ScreenOn replaces it on each call and releaseScreen sets it
     * back to null; both methods are synchronized on the class.
     */
    private static PowerManager.WakeLock screenWakeLock;
    /**
     * Gate for checkStoragePermission: it is cleared after one request so that repeated checks do
     * not stack permission dialogs, and setCanRequestPermission opens it again.
     */
    private static boolean canRequestPermission = true;
    /**
     * Made once by requestAudioFocus and then reused, because abandonAudioFocus must pass the same
     * listener instance the request used.
     */
    private static AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    /**
     * Called when the user closes an alert made by alert(...).
     */
    public interface AlertCallBack {
        /**
         * Runs at most once per alert, on the thread that dismisses the dialog.
         */
        void Callback();
    }

    // ------------------------------------------------------------------ settings

    public static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE means only this app's uid can read the file. Every settings helper below
        // goes through this one file name.
        return context.getSharedPreferences(Constant.SettingFileName, Context.MODE_PRIVATE);
    }

    /**
     * Reads a setting. The type of the default decides the type read; a value kept in another
     * type (for example a number restored as text from the params file) is converted. A key
     * missing from the preferences is looked up in the params file (settings kept across a
     * reinstall), then the default is returned.
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadSharedPreferences(Context context, String key, T defaultValue) {
        try {
            // getAll() returns the object in whatever type it was written with. A mismatch with T
            // is therefore handled by convert, where getInt or getString would throw a
            // ClassCastException.
            Object value = getSharedPreferences(context).getAll().get(key);
            // A key absent here, for example after the app's data was cleared, is handed to the
            // params copy, which may still hold it.
            if (value == null) {
                // Both the lookup and the fallback to defaultValue are left to
                // ParamsManager.getValue here.
                return params(context).getValue(key, defaultValue);
            }
            // Example: a key stored as the String "5" and read with default 0 becomes Integer 5.
            // Stored as "abc", it throws NumberFormatException, which is caught below so the
            // default is returned.
            return (T) convert(value, defaultValue);
        } catch (Exception e) {
            // Any failure, a failed conversion included, yields the default instead of
            // propagating.
            Log.e(TAG, "loadSharedPreferences:" + key + "," + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * Passes the application context when there is one, rather than the caller's context, which
     * may be a short-lived Activity.
     */
    private static ParamsManager params(Context context) {
        Context app = context.getApplicationContext();
        return ParamsManager.getInstance(app != null ? app : context);
    }

    /**
     * Order matters. An exact type match or a null default returns the value untouched; String and
     * Boolean targets use the text form; numeric targets first try Number conversion, then parse
     * the trimmed text. Example: Float 2.7 with an Integer default gives 2, because intValue
     * truncates; " 42 " with a Long default gives 42L.
     */
    private static Object convert(Object value, Object defaultValue) {
        // isInstance(null) is false, but loadSharedPreferences returns before calling this when
        // the value is null.
        if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
            return value;
        }
        String text = String.valueOf(value);
        if (defaultValue instanceof String) {
            return text;
        }
        if (defaultValue instanceof Boolean) {
            // Boolean.valueOf accepts only "true", in any case; "1" or "yes" become false.
            return Boolean.valueOf(text);
        }
        // A Number source is converted directly. That way a stored 3.0f read with an Integer
        // default gives 3 instead of failing to parse "3.0".
        if (value instanceof Number) {
            Number number = (Number) value;
            if (defaultValue instanceof Integer) {
                return number.intValue();
            }
            if (defaultValue instanceof Long) {
                return number.longValue();
            }
            if (defaultValue instanceof Float) {
                return number.floatValue();
            }
            if (defaultValue instanceof Double) {
                return number.doubleValue();
            }
        }
        // Text sources: valueOf throws NumberFormatException for non-numeric text, and
        // loadSharedPreferences catches it.
        if (defaultValue instanceof Integer) {
            return Integer.valueOf(text.trim());
        }
        if (defaultValue instanceof Long) {
            return Long.valueOf(text.trim());
        }
        if (defaultValue instanceof Float) {
            return Float.valueOf(text.trim());
        }
        if (defaultValue instanceof Double) {
            return Double.valueOf(text.trim());
        }
        // Any other default type, for example a Set, receives the stored object as is.
        return value;
    }

    /**
     * Stores a setting in the preference file and the params file. A null value removes it.
     */
    public static <T> void saveSharedPreferences(Context context, String key, T value) {
        // Writes the preference file first, then mirrors the original value to the params file.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // SharedPreferences has no double type, so a Double is stored as a float and loses
            // precision: 1.1 reads back as 1.100000023841858 through Number.doubleValue.
            editor.putFloat(key, ((Double) value).floatValue());
        } else {
            // Any other type is saved as its toString(), so reading it back needs a String
            // default.
            editor.putString(key, value.toString());
        }
        // commit() writes synchronously and blocks until the file is on disk, so the params copy
        // below is updated only after the local write is done.
        editor.commit();
        // The params copy receives the original value, including null and including a Double that
        // was narrowed locally.
        params(context).save(key, value);
    }

    public static void delSharedPreferences(Context context, String key) {
        // Removes the key from both stores. Removing it only locally would let
        // loadSharedPreferences restore the value from the params file on the next read.
        getSharedPreferences(context).edit().remove(key).commit();
        params(context).del(key);
    }

    /**
     * A value of Settings.Global, or null when it is not set.
     */
    public static String getGlobalValue(Context context, String name) {
        try {
            // Settings.Global needs API 17. A name that is not set gives null without an
            // exception.
            return Settings.Global.getString(context.getContentResolver(), name);
        } catch (Exception e) {
            Log.e(TAG, "getGlobalValue:" + name + "," + e.getMessage());
            return null;
        }
    }

    // ------------------------------------------------------------------ resources

    private static int getResourceId(String type, String name) {
        // Looks the id up by reflection on the generated R inner class: type "raw" and name "beep"
        // read the static int field R.raw.beep. This lets callers pick a resource whose name is
        // built at run time.
        try {
            Class<?> cls = Class.forName("com.jaltatix.R$" + type);
            Field field = cls.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            Log.e(TAG, "getResourceId:" + type + "/" + name + " not found");
            // 0 is never a valid resource id, so callers can test the result against it.
            return 0;
        }
    }

    /**
     * The id of R.drawable.name, or 0 when this build has no such drawable.
     */
    public static int getDrawableResourceId(String name) {
        return getResourceId("drawable", name);
    }

    /**
     * The id of R.raw.name, or 0 when this build has no such sound.
     */
    public static int getRawResourceId(String name) {
        return getResourceId("raw", name);
    }

    public static int getDp(Context context, int dimenId) {
        // Returns the dimension resource in whole pixels, rounded; for example, a 10dp dimen at
        // density 1.5 gives 15.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getApplicationIconId(Context context) {
        // The icon resource id declared in the manifest; 0 when the manifest sets none.
        return context.getApplicationInfo().icon;
    }

    public static int getVersionCode(Context context) {
        try {
            // versionCode is deprecated from API 28 in favour of getLongVersionCode but can still
            // be read. A failed lookup returns 0 through the catch.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e(TAG, "getVersionCode:" + e.getMessage());
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Returns "" rather than null on failure, so getDeviceInfo can append the result
            // directly.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e(TAG, "getVersionName:" + e.getMessage());
            return "";
        }
    }

    public static boolean isApkInDebug(Context context) {
        // True when the installed package is built debuggable, so this reflects the APK at run
        // time.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isSystemApp(Context context) {
        // Set for apps installed as part of the system image.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isPackageExist(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an unknown package, and any exception is
        // read as absent. From Android 11, package visibility rules can also hide installed
        // packages from this call.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ language

    public static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // API 24 replaced the single locale with a priority list; entry 0 is the user's first
        // choice.
        if (Build.VERSION.SDK_INT >= 24) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    public static boolean IsZhLanguage(Context context) {
        // A null context falls back to the JVM default locale, which may differ from the resource
        // configuration.
        Locale locale = context == null ? Locale.getDefault() : getLocale(context);
        return "zh".equals(locale.getLanguage());
    }

    /** Simplified Chinese (mainland). */
    public static boolean isCNLanguage() {
        Locale locale = Locale.getDefault();
        // Mainland here means Chinese that is neither the HK/MO case nor the traditional case
        // below, for example zh_CN or a bare zh.
        return "zh".equals(locale.getLanguage()) && !isHKLanguage() && !isTWLanguage();
    }

    public static boolean isHKLanguage() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && ("HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry()));
    }

    public static boolean isTWLanguage() {
        Locale locale = Locale.getDefault();
        // && binds tighter than ||, so this reads: TW, or the Hant script outside HK/MO. Examples:
        // zh-Hant-MO counts as HK and not TW; zh-Hant-SG counts as TW; zh-TW counts as TW whatever
        // its script.
        return "zh".equals(locale.getLanguage()) && ("TW".equals(locale.getCountry()) || "Hant".equals(locale.getScript()) && !isHKCountry(locale));
    }

    private static boolean isHKCountry(Locale locale) {
        return "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry());
    }

    /**
     * Indexed by digit value: entries 0 to 9 stand for '0' to '9'.
     */
    private static final String[] ZH_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * The text to speak for a name: in Chinese the digits are spoken one by one ("110" as
     * 一一零, not as a number); other languages get the text unchanged.
     */
    public static String getZhName(Context context, String name) {
        if (name == null || !IsZhLanguage(context)) {
            return name;
        }
        StringBuilder builder = new StringBuilder();
        // Example: "Car110" in a Chinese locale becomes "Car一一零". Letters, other characters and
        // non-ASCII digits pass through unchanged.
        for (char c : name.toCharArray()) {
            if (c >= '0' && c <= '9') {
                builder.append(ZH_DIGITS[c - '0']);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * A message that is not plain text to read out: a data/JSON payload, a link or a file path.
     */
    public static boolean isSpecialMessage(String message) {
        // null is treated as special, so callers skip it instead of reading it out.
        if (message == null) {
            return true;
        }
        // Leading whitespace is ignored, so "  {..." still counts as data.
        String text = message.trim();
        return text.startsWith("{") || text.startsWith("[") || text.startsWith("http://") || text.startsWith("https://")
                || text.startsWith("/") || text.startsWith("file://");
    }

    // ------------------------------------------------------------------ toast, dialogs, popups

    public static void showToast(Context context, String text) {
        // Does nothing for a null context or text. Toast must be called on a thread with a Looper.
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void alert(Activity activity, String message) {
        // Shown at once (showWhenFocused false) with the full-screen layout disabled; the wrapper
        // that is created is not returned.
        alert(activity, null, message, 0, null, null);
    }

    public static MyAlertDialog alert(Activity activity, String title, String message, int color, AlertCallBack callBack, View view) {
        // Defaults: shown at once, not full screen, type Constant.AlertDialogType_None.
        return alert(activity, title, message, color, callBack, view, false, true, Constant.AlertDialogType_None);
    }

    public static MyAlertDialog alert(Activity activity, String title, String message, int color, AlertCallBack callBack, View view, boolean showWhenFocused) {
        // The same defaults as above, except that the caller may defer the alert until the
        // activity has window focus.
        return alert(activity, title, message, color, callBack, view, showWhenFocused, true, Constant.AlertDialogType_None);
    }

    /**
     * An alert with an OK button, the message in the given colour (0: the theme's) and an
     * optional content view. The callback runs once when the alert is closed. With
     * showWhenFocused, an alert made while the activity has no window focus (another window on
     * top, screen off) is kept in the undisplayed list and shown when the activity gets the
     * focus back. Unless disableFullAlert, the alert fills the screen (small-screen devices).
     * Returns null when there is no activity to show it on.
     */
    public static MyAlertDialog alert(final Activity activity, String title, String message, int color, final AlertCallBack callBack,
                                      View view, boolean showWhenFocused, boolean disableFullAlert, String alertType) {
        // A finishing activity's window token is going away, and showing a dialog on it would
        // throw BadTokenException, so no dialog is made.
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "alert:no activity:" + message);
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        // The message goes into its own padded TextView rather than setMessage, so it can take a
        // colour and sit above the caller's view.
        TextView textView = null;
        if (message != null) {
            textView = new TextView(activity);
            textView.setText(message);
            // 16dp converted to pixels, for example 24 px at density 1.5.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            // 0 keeps the theme's colour, which means fully transparent black can't be requested.
            if (color != 0) {
                textView.setTextColor(color);
            }
        }
        // With both parts, a vertical LinearLayout holds the message above the view. With only
        // one, that one is the whole content. With neither, the dialog has just its title and the
        // OK button.
        if (view != null) {
            if (textView != null) {
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(textView);
                layout.addView(view);
                builder.setView(layout);
            } else {
                builder.setView(view);
            }
        } else if (textView != null) {
            builder.setView(textView);
        }
        // One-element arrays let the anonymous listener see values set after it was created: the
        // wrapper is made after the listener, and called must persist across dismiss events.
        final MyAlertDialog[] holder = new MyAlertDialog[1];
        final boolean[] called = new boolean[1];
        // A null listener still closes the dialog on click, which fires the dismiss listener and
        // so the callback.
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog alertDialog = builder.create();
        // The dismiss listener covers every way the dialog closes: OK, the back key, a touch
        // outside or a dismiss in code. The callback therefore runs for each of them.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (holder[0] != null) {
                    // The wrapper is dismissed together with the dialog.
                    holder[0].dismiss();
                }
                // called[0] keeps the callback to a single run, even if onDismiss fires more than
                // once for this dialog.
                if (callBack != null && !called[0]) {
                    called[0] = true;
                    callBack.Callback();
                }
            }
        });
        MyAlertDialog myAlertDialog = new MyAlertDialog(activity, alertDialog, view);
        holder[0] = myAlertDialog;
        // When the full-screen alert is on (disableFullAlert false), the stretch is done in
        // onShow, once the dialog window exists.
        if (!disableFullAlert) {
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Window window = ((Dialog) dialog).getWindow();
                    if (window != null) {
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    }
                }
            });
        }
        // Queued alerts are not shown by this class. dismissMyAlertDialog takes one off the queue
        // when it should no longer appear.
        if (showWhenFocused && !activity.hasWindowFocus()) {
            Log.i(TAG, "alert:activity has no focus, show later:" + message);
            undisplayAlertDialogList.add(myAlertDialog);
        } else {
            showAlertDialog(activity, alertDialog, view);
        }
        // Returned for a deferred alert too, so the caller can cancel it through
        // dismissMyAlertDialog.
        return myAlertDialog;
    }

    /**
     * An alert with up to three buttons (text id 0: no such button) and an optional dismiss
     * listener.
     */
    public static AlertDialog alert(Activity activity, String title, String message,
                                    int positiveTextId, DialogInterface.OnClickListener positiveListener,
                                    int neutralTextId, DialogInterface.OnClickListener neutralListener,
                                    int negativeTextId, DialogInterface.OnClickListener negativeListener,
                                    DialogInterface.OnDismissListener dismissListener) {
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "alert:no activity:" + message);
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        // Unlike the other alert, this one uses the standard message view, which
        // setAlertDialogTextSize finds by id and can enlarge on small screens.
        builder.setMessage(message);
        // A text id of 0 leaves that button out. A null listener with a non-zero id still gives a
        // button, which just closes the dialog.
        if (positiveTextId != 0) {
            builder.setPositiveButton(positiveTextId, positiveListener);
        }
        if (neutralTextId != 0) {
            builder.setNeutralButton(neutralTextId, neutralListener);
        }
        if (negativeTextId != 0) {
            builder.setNegativeButton(negativeTextId, negativeListener);
        }
        AlertDialog alertDialog = builder.create();
        if (dismissListener != null) {
            alertDialog.setOnDismissListener(dismissListener);
        }
        // Always shown at once; this overload has no deferred mode.
        showAlertDialog(activity, alertDialog, null);
        return alertDialog;
    }

    /**
     * Shows an alert made earlier (an undisplayed one) on its activity.
     */
    public static void showAlertDialog(Activity activity, AlertDialog alertDialog, View view) {
        // Returns quietly when the activity is gone or there is no dialog, so the caller can't
        // tell whether the dialog appeared.
        if (activity == null || activity.isFinishing() || alertDialog == null) {
            return;
        }
        try {
            // show() must come first: the styling steps need the dialog's window and its buttons,
            // and getButton returns null before show.
            alertDialog.show();
            setAlertDialogWindow(alertDialog);
            setAlertDialogButton(alertDialog);
            setAlertDialogTextSize(alertDialog);
        } catch (Exception e) {
            Log.e(TAG, "showAlertDialog:" + e.getMessage());
        }
    }

    public static List<MyAlertDialog> getUndisplayAlertDialogList() {
        // Returns the live synchronized list, not a copy. Iterating it must be done while
        // synchronized on the list, as Collections.synchronizedList requires, because alert and
        // dismissMyAlertDialog may change it from other threads.
        return undisplayAlertDialogList;
    }

    public static void dismissMyAlertDialog(MyAlertDialog myAlertDialog) {
        if (myAlertDialog == null) {
            return;
        }
        // Taken off the queue first, so a deferred alert cancelled before its activity regained
        // focus is never shown. remove does nothing for an alert that was shown directly.
        undisplayAlertDialogList.remove(myAlertDialog);
        myAlertDialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog) {
        try {
            // isShowing skips a dialog that is already closed. The catch covers a dialog whose
            // window is no longer attached.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "dismissDialog:" + e.getMessage());
        }
    }

    public static void dismissPopupWindow(PopupWindow popupWindow) {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "dismissPopupWindow:" + e.getMessage());
        }
    }

    public static void showAtLocation(Activity activity, PopupWindow popupWindow, int gravity, int x, int y) {
        if (activity == null || activity.isFinishing() || popupWindow == null) {
            return;
        }
        try {
            // The decor view only supplies the window token; gravity and x/y place the popup on
            // the screen.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
        } catch (Exception e) {
            Log.e(TAG, "showAtLocation:" + e.getMessage());
        }
    }

    public static void showAsDropDown(Activity activity, PopupWindow popupWindow, View anchor, int x, int y) {
        // The activity is checked too, not just the anchor, because a finishing activity's anchor
        // sits in a window that is going away.
        if (activity == null || activity.isFinishing() || popupWindow == null || anchor == null) {
            return;
        }
        try {
            popupWindow.showAsDropDown(anchor, x, y);
        } catch (Exception e) {
            Log.e(TAG, "showAsDropDown:" + e.getMessage());
        }
    }

    /**
     * Keeps an alert within the screen: at most 90% of its width (the whole width on small
     * screens).
     */
    public static void setAlertDialogWindow(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // The same test as isSmallScreen: the short side is under 320 px.
        boolean small = Math.min(metrics.widthPixels, metrics.heightPixels) < 320;
        // Example: a screen 720 px wide gives a 648 px alert; a 240x320 screen gives the full
        // width.
        params.width = small ? WindowManager.LayoutParams.MATCH_PARENT : (int) (metrics.widthPixels * 0.9);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public static void setAlertDialogButton(AlertDialog dialog) {
        // The default asks the first visible button to take the focus.
        setAlertDialogButton(dialog, true);
    }

    /**
     * Makes the buttons of a shown alert reachable by keys; with requestFocus the first visible
     * one takes the focus (keypad devices).
     */
    public static void setAlertDialogButton(AlertDialog dialog, boolean requestFocus) {
        if (dialog == null) {
            return;
        }
        // focused starts true when no focus is wanted, so the loop only makes buttons focusable.
        // Otherwise it stays false until one requestFocus succeeds.
        boolean focused = !requestFocus;
        // The order positive, neutral, negative decides which button takes the focus when several
        // are visible.
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int w : which) {
            Button button = dialog.getButton(w);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                button.setFocusable(true);
                if (!focused) {
                    // requestFocus can return false, and then the next visible button tries.
                    focused = button.requestFocus();
                }
            }
        }
    }

    /**
     * Larger message and button text on small screens, where the default is hard to read.
     */
    public static void setAlertDialogTextSize(AlertDialog dialog) {
        // Only a short side under 320 px triggers the change; other screens keep the theme's
        // sizes.
        if (dialog == null || !isSmallScreen(dialog.getContext())) {
            return;
        }
        // android.R.id.message exists only when the message came through setMessage. Alerts built
        // with their own TextView find null here and keep their text size.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int w : which) {
            Button button = dialog.getButton(w);
            if (button != null) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
    }

    // ------------------------------------------------------------------ views

    public static void setViewVisibility(View view, int visibility) {
        // Null views are ignored, and an unchanged visibility is not set again.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setButtonTextColor(TextView button, int color) {
        if (button != null) {
            button.setTextColor(color);
        }
    }

    /** Text size in sp. */
    public static void setTextSize(TextView textView, int size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public static void setViewBGColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * Sets the background; with keepPadding the view keeps the padding it had.
     */
    public static void setBackgroundResource(View view, int resId, boolean keepPadding) {
        // resId 0 means no resource; it is ignored rather than clearing the background.
        if (view == null || resId == 0) {
            return;
        }
        // Padding is read before the change because a nine-patch background replaces the view's
        // padding with its own.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        if (keepPadding) {
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void setViewTag(View view, Object tag) {
        if (view != null) {
            view.setTag(tag);
        }
    }

    /** Width and height in pixels; a negative or MATCH_PARENT/WRAP_CONTENT value as given. */
    public static void updateViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        // A view with no params yet gets plain ViewGroup.LayoutParams, which carry no margins or
        // weight.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // Setting the params again requests a new layout; changing the fields alone would not.
        view.setLayoutParams(params);
    }

    /** The weight of a view in a LinearLayout. */
    public static void updateViewWeight(View view, float weight) {
        // Only children of a LinearLayout have a weight; any other view is left alone.
        if (view == null || !(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.setLayoutParams(params);
    }

    /** The weight of a view in a horizontal LinearLayout: its width follows the weight. */
    public static void setViewWeight(View view, float weight) {
        if (view == null || !(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // A width of 0 lets the weight alone decide the width. For example, weights 1 and 2 split
        // 300 px of free space into 100 and 200.
        params.width = 0;
        params.weight = weight;
        view.setLayoutParams(params);
    }

    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        // Only params that carry margins can take them; any other view keeps its layout.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static void removeView(View view) {
        // Detaching the view lets it be added elsewhere, because addView throws for a view that
        // still has a parent.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** {width, height} of a view measured with no constraint. */
    public static int[] getMeasuredSize(View view) {
        // Size 0 with UNSPECIFIED imposes no limit, so the result is the view's wanted size. The
        // view is measured in place, which overwrites any earlier measurement.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static void setSelection(AbsListView listView, int position) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        // Clamped to the adapter's range: with 10 items, position 12 selects 9 and -3 selects 0.
        // An empty list is left alone.
        int count = listView.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        listView.setSelection(Math.max(0, Math.min(position, count - 1)));
    }

    /**
     * Requests the focus once the view has been laid out (a request before layout is lost).
     */
    public static void requestFocusAfterLayout(final View view) {
        if (view == null) {
            return;
        }
        // post() runs the request on the UI thread after the work already queued there, the
        // pending layout included.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
            }
        });
    }

    public static void performChildClick(View view) {
        if (view == null) {
            return;
        }
        // A group forwards the click to its first child, the control inside a wrapper. A group
        // without children clicks itself.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            ((ViewGroup) view).getChildAt(0).performClick();
        } else {
            view.performClick();
        }
    }

    /**
     * Sets the list's height to fit count rows measured with itemView, at most maxHeight and
     * at least minHeight.
     */
    public static void setListViewHeight(ListView listView, int count, int maxHeight, View itemView, int minHeight) {
        if (listView == null) {
            return;
        }
        // The row height comes from itemView when one is given, otherwise from measuring adapter
        // row 0. With neither, it stays 0 and only the bounds below apply.
        int itemHeight = 0;
        if (itemView != null) {
            itemHeight = getMeasuredSize(itemView)[1];
        } else if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            // getView with a null convertView builds a fresh row just for measuring; it is not
            // added to the list.
            View first = listView.getAdapter().getView(0, null, listView);
            itemHeight = getMeasuredSize(first)[1];
        }
        // Dividers sit between rows, so count rows need count - 1 of them; long avoids overflow.
        // Example: 5 rows of 48 px with 1 px dividers give 240 + 4 = 244 px, before the clamp.
        long height = (long) itemHeight * count + (long) listView.getDividerHeight() * Math.max(0, count - 1);
        height = Math.min(height, maxHeight);
        // max is applied after min, so if minHeight exceeds maxHeight, minHeight wins.
        height = Math.max(height, minHeight);
        updateViewSize(listView, ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
    }

    /** All focusable views under a layout, in layout order. */
    public static ArrayList<View> findFocusableView(ViewGroup viewGroup) {
        ArrayList<View> views = new ArrayList<View>();
        // View.class in focusable mode matches every visible focusable view, descendants of
        // focusable groups included.
        collectViews(viewGroup, views, View.class, true);
        return views;
    }

    /** All NumberPickers under a layout (the wheels of date and time pickers). */
    public static ArrayList<View> findNumberPicker(ViewGroup viewGroup) {
        ArrayList<View> views = new ArrayList<View>();
        collectViews(viewGroup, views, NumberPicker.class, false);
        return views;
    }

    /**
     * Walks the tree depth first, in child order, and skips invisible children with their whole
     * subtree. In focusable mode a matching group is added and still searched. In type mode a
     * match is added but not searched, so the inner views of a NumberPicker stay out of the list.
     */
    private static void collectViews(ViewGroup viewGroup, ArrayList<View> views, Class<?> type, boolean focusable) {
        if (viewGroup == null) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Focusability is tested only in focusable mode.
            boolean match = type.isInstance(child) && (!focusable || child.isFocusable());
            if (match) {
                views.add(child);
            }
            // Reads: descend into the group unless it was a match in type mode.
            if (child instanceof ViewGroup && !(match && !focusable)) {
                collectViews((ViewGroup) child, views, type, focusable);
            }
        }
    }

    /** Chains the views for up/down keys, in list order, wrapping round. */
    public static void refreshNextFocusUpDownId(List<View> views) {
        chainFocus(views, true);
    }

    /** Chains the views for left/right keys, in list order, wrapping round. */
    public static void refreshNextFocusLeftRightId(List<View> views) {
        chainFocus(views, false);
    }

    private static void chainFocus(List<View> views, boolean upDown) {
        if (views == null || views.isEmpty()) {
            return;
        }
        // Views need ids for the nextFocus*Id links. generateViewId (API 17) gives ids that don't
        // clash with those generated for resources.
        for (View view : views) {
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
        }
        int size = views.size();
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            // (i - 1 + size) % size wraps round: with 3 views, view 0 points up to view 2 and view
            // 2 points down to view 0. A single view points to itself.
            int previous = views.get((i - 1 + size) % size).getId();
            int next = views.get((i + 1) % size).getId();
            if (upDown) {
                view.setNextFocusUpId(previous);
                view.setNextFocusDownId(next);
            } else {
                view.setNextFocusLeftId(previous);
                view.setNextFocusRightId(next);
            }
        }
    }

    /**
     * On the e320 (rotary knob, no touch) the centre and enter keys click the button.
     */
    public static void setE320OnKeyListener(View view) {
        if (view == null) {
            return;
        }
        // Made focusable so the keypad or knob can select it; otherwise key events would never
        // reach this listener.
        view.setFocusable(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both key down and key up are consumed so the system does not also handle the
                // key, and the click fires once, on release.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        v.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Makes a spinner's drop-down as wide as its longest item (within the screen).
     */
    public static void setDropDownWidth(Context context, Spinner spinner, String[] items) {
        if (spinner == null || items == null) {
            return;
        }
        // An unattached TextView with the default text appearance measures each item.
        TextView measure = new TextView(context);
        measure.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
        int max = 0;
        for (String item : items) {
            if (item == null) {
                continue;
            }
            measure.setText(item);
            max = Math.max(max, getMeasuredSize(measure)[0]);
        }
        // 48 dp are added on top of the widest text.
        int padding = getDpPixels(context, 48);
        // Example: a widest item of 300 px at density 2 gives 300 + 96 = 396 px, capped at the
        // screen width.
        int width = Math.min(max + padding, getScreenWidthPixels(context));
        try {
            // setDropDownWidth takes effect only for a spinner in dropdown mode.
            spinner.setDropDownWidth(width);
        } catch (Exception e) {
            Log.e(TAG, "setDropDownWidth:" + e.getMessage());
        }
    }

    private static int getDpPixels(Context context, float dp) {
        // dp to pixels, truncated: for example, 40 dp at density 1.5 gives 60.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Scales the number wheels of a date or time picker: size 0 is compact (small screens),
     * anything else the normal width.
     */
    public static void resizePikcer(Context context, ViewGroup picker, int size) {
        List<View> pickers = findNumberPicker(picker);
        // Example: size 3 gives 40 + 12 = 52 dp per wheel; size 0 gives 40 dp.
        int width = size == 0 ? getDpPixels(context, 40) : getDpPixels(context, 40 + size * 4);
        for (View view : pickers) {
            // New LinearLayout params replace the old ones, so any earlier margins are lost;
            // setPikcerMargin has to run after this.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
    }

    public static void setPikcerMargin(ViewGroup picker, int left, int top, int right, int bottom) {
        for (View view : findNumberPicker(picker)) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only wheels whose params carry margins are changed. After resizePikcer they do,
            // because LinearLayout.LayoutParams has margins.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
                view.setLayoutParams(lp);
            }
        }
    }

    public static void hideSoftInputFromWindow(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the token of the window that holds the focused editor; a null token is
        // ignored.
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    // ------------------------------------------------------------------ bitmaps

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The x and y scales are independent, so the aspect ratio is not kept: 100x50 scaled to
        // 40x40 uses factors 0.4 and 0.8.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // filter true smooths the scaled pixels. The source bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Draws a view, laid out at its wanted size, into a bitmap (map markers). */
    public static Bitmap convertViewToBitmap(View view) {
        // Measured without bounds, then raised to at least 1x1, because createBitmap rejects a
        // size of zero.
        int[] size = getMeasuredSize(view);
        int width = Math.max(1, size[0]);
        int height = Math.max(1, size[1]);
        // layout() must follow measure, so the children have positions before drawing.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /** A picture file decoded at no more than about width x height pixels. */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header: it fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving would still cover the target on both sides.
        // Example: 4000x3000 for 1000x700: halving to 2000x1500 fits, 1000x750 fits, 500x375 is
        // too small, so sample 4 gives 1000x750. An unreadable file leaves sample 1.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Decoding at the sample size gives about 1/sample of each side; the result is null when
        // the file can't be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Drawable createBitmapDrawable(Context context, int drawableId, int width, int height) {
        // decodeResource returns null for resources that are not bitmaps, such as vector or shape
        // drawables; those are returned unscaled.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        if (bitmap == null) {
            return context.getResources().getDrawable(drawableId);
        }
        // The decoded bitmap is stretched to width x height, without keeping its aspect ratio.
        return new BitmapDrawable(context.getResources(), zoomBitmap(bitmap, width, height));
    }

    /**
     * Saves the first frame of a video as a JPEG picture (the thumbnail of a recording).
     */
    public static boolean savePreviewPicture(Context context, String videoPath, String picturePath, boolean important) {
        // null when the video can't be read or yields no frame; nothing is written then.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            Log.e(TAG, "savePreviewPicture:no frame:" + videoPath);
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(picturePath);
            // The parent folder is created first, so a path inside a new folder still opens.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            // JPEG at quality 90 of 100; the bytes are flushed before the media scanner is told
            // about the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            RefreshSystemAlbumFile(context, picturePath);
            // important appears only in this log line; it doesn't change where or how the picture
            // is saved.
            Log.i(TAG, "savePreviewPicture:" + picturePath + ",important:" + important);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "savePreviewPicture:" + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ------------------------------------------------------------------ screen

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // Metrics of the current resources; width and height follow the current orientation, so
        // they swap on rotation.
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidthPixels(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * densityDpi, for example 240 on an hdpi screen or 320 on an xhdpi one.
     */
    public static int getScreenDPI(Context context) {
        return getDisplayMetrics(context).densityDpi;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the framework's own dimension by name; 0 when a platform build lacks it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getOrientation(Context context) {
        // ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE from the current configuration.
        return context.getResources().getConfiguration().orientation;
    }

    /** The rotation of the display in degrees (0, 90, 180, 270). */
    public static int getDisplayRotation(Activity activity) {
        // Surface.ROTATION_* are indices 0 to 3, not degrees; the switch maps them to degrees.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Keypad handsets: the short side of the screen is under 320 pixels. */
    public static boolean isSmallScreen(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // The short side is used so the answer does not change with rotation: 240x320 is small in
        // both orientations.
        return Math.min(metrics.widthPixels, metrics.heightPixels) < 320;
    }

    /** Tablets and large screens: smallest width of 600 dp or more. */
    public static boolean isBigScreen(Context context) {
        // smallestScreenWidthDp is the short side in dp; for example, 1200 px at density 2 is 600
        // dp, which counts as big.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Large tablets and consoles: smallest width of 720 dp or more. */
    public static boolean isLargeBigScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    public static boolean isTablet(Context context) {
        // The size class comes from the screenLayout bits: LARGE and XLARGE count, NORMAL and
        // SMALL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSupportTouch(Context context) {
        // The feature flag and the current configuration must both agree; a device may declare
        // touch yet report no touchscreen.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
                && context.getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
    }

    /**
     * The vendor property that tells whether the system shows its touch UI ("1") or the keypad
     * UI; "1" where the property is not set.
     */
    public static String getSyatemTouchUI() {
        // Returns the raw text, so callers compare it with "1".
        return getProperties("persist.sys.touchui", "1");
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive (API 20) is true while the device is awake for the user.
        return pm != null && pm.isInteractive();
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is locked or showing.
        return km != null && km.isKeyguardLocked();
    }

    /** Lights the screen for 10 s (an alert arrives while the screen is off). */
    public static void ScreenOn(Context context) {
        ScreenOn(context, true);
    }

    /**
     * Lights the screen; with autoRelease it goes back to the system's timeout after 10 s,
     * otherwise it stays lit until releaseScreen.
     */
    @SuppressWarnings("deprecation")
    public static synchronized void ScreenOn(Context context, boolean autoRelease) {
        try {
            // Takes the PowerManager from the application context, so any kind of context works.
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            // Any earlier screen lock is released first, so only one is held at a time, and a
            // second call restarts the 10 s period.
            releaseScreen();
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; ON_AFTER_RELEASE keeps it on
            // for a moment after release, so it does not go dark at once.
            screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "jaltatix:screen");
            if (autoRelease) {
                // A timed acquire releases itself after 10000 ms; screenWakeLock keeps referring
                // to it until the next ScreenOn or releaseScreen.
                screenWakeLock.acquire(10000);
            } else {
                screenWakeLock.acquire();
            }
        } catch (Exception e) {
            Log.e(TAG, "ScreenOn:" + e.getMessage());
        }
    }

    public static synchronized void releaseScreen() {
        if (screenWakeLock != null) {
            // The isHeld check avoids the RuntimeException that release() throws for a lock that
            // is no longer held, such as a timed lock that has expired.
            if (screenWakeLock.isHeld()) {
                screenWakeLock.release();
            }
            screenWakeLock = null;
        }
    }

    /** Holds the CPU awake (keep-alive) until releaseCPU. */
    public static synchronized void keepCPU(Context context) {
        // Created lazily under the class lock, so concurrent callers share one lock.
        if (cpuWakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jaltatix:cpu");
            // Not reference counted: any number of keepCPU calls are undone by one releaseCPU, and
            // releasing a lock that isn't held does not throw.
            cpuWakeLock.setReferenceCounted(false);
        }
        // The held check lets keepCPU be called repeatedly; the lock has no timeout and stays held
        // until releaseCPU.
        if (!cpuWakeLock.isHeld()) {
            cpuWakeLock.acquire();
        }
    }

    public static synchronized void releaseCPU() {
        // The lock object is kept after release, so keepCPU can acquire it again without making
        // another.
        if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
            cpuWakeLock.release();
        }
    }

    public static synchronized boolean isHeldCPU() {
        return cpuWakeLock != null && cpuWakeLock.isHeld();
    }

    // ------------------------------------------------------------------ activities, intents

    /**
     * Brings the app's launcher activity to the front (or starts it).
     */
    public static void startMainActivity(Context context, String packageName) {
        try {
            // The package's launch intent is preferred. Without one, MainView is loaded by name,
            // so this class needs no compile-time link to it.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                intent = new Intent(context, Class.forName("com.jaltatix.MainView"));
            }
            // NEW_TASK is needed when context is not an Activity; REORDER_TO_FRONT brings an
            // existing instance forward instead of creating another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startMainActivity:" + e.getMessage());
        }
    }

    /** Starts an activity by action. */
    public static void startActivity(Context context, String action) {
        try {
            // The catch covers ActivityNotFoundException when no app handles the action.
            Intent intent = new Intent(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startActivity:" + action + "," + e.getMessage());
        }
    }

    /** Starts an activity of another app by package and class name. */
    public static void startActivity(Context context, String packageName, String className) {
        try {
            Intent intent = new Intent();
            // With an explicit component, the target activity must be exported, or startActivity
            // throws a SecurityException, which is caught and logged.
            intent.setComponent(new ComponentName(packageName, className));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startActivity:" + className + "," + e.getMessage());
        }
    }

    public static boolean hasActivity(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities with CATEGORY_DEFAULT, the ones an implicit
        // startActivity would pick.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    /** Whether this app is the default home launcher. */
    public static boolean IsHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // resolveActivity returns the chosen default home. With no default set, it returns the
        // system's chooser, whose package is not this app's, so the result is false.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    public static List<ApplicationInfo> getAllHomeLauncherApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        // Flag 0 lists every home activity, default or not; an app with several home activities
        // appears once for each of them.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo != null && info.activityInfo.applicationInfo != null) {
                apps.add(info.activityInfo.applicationInfo);
            }
        }
        return apps;
    }

    /** Goes to the home screen, leaving the app running. */
    public static void backHome(Context context) {
        // NEW_TASK is required because the home activity lives in another task; this app's
        // activities stay in their own stack.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "backHome:" + e.getMessage());
        }
    }

    public static void openAppSettingActivity(Context context) {
        // The details page of this app, where the user can grant permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openAppSettingActivity:" + e.getMessage());
        }
    }

    /** The settings app of Unipro devices, or the system settings elsewhere. */
    public static void openUniproSetting(Context context) {
        // A vendor settings app is tried first by its package name; other devices get the system
        // settings page.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.unipro.settings");
        if (intent == null) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openUniproSetting:" + e.getMessage());
        }
    }

    /**
     * Restarts the app: its launcher activity starts in a new task and this process ends.
     */
    public static void restartApp(Context context) {
        // CLEAR_TASK wipes the existing task so the launcher activity starts fresh. startActivity
        // only hands the request to the system, so the new task still starts after this process is
        // killed below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // Called even when there is no launch intent, so the app then simply ends.
        exit(TAG, context);
    }

    /** Ends the app's process (the system kills it at once). */
    public static void exit(String from, Context context) {
        Log.e(TAG, "exit:" + from);
        // killProcess ends the process at once: no onDestroy, finally blocks or pending work run,
        // so settings must be committed before this call, as saveSharedPreferences does with
        // commit.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void sendBroadcast(Context context, String action) {
        // On Android 8+, implicit broadcasts reach receivers registered at run time; most
        // receivers declared in other apps' manifests are not woken.
        context.sendBroadcast(new Intent(action));
    }

    public static void sendBroadcast(Context context, String action, String key, String value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String key, int value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String[] keys, String[] values) {
        Intent intent = new Intent(action);
        // Keys and values are paired by index up to the shorter array; null arrays send the action
        // with no extras.
        for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        context.sendBroadcast(intent);
    }

    /** Logs an intent's action and extras. */
    public static void LogIntent(Intent intent) {
        if (intent == null) {
            Log.i(TAG, "LogIntent:null");
            return;
        }
        StringBuilder builder = new StringBuilder("action:" + intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // extras.get(key) unparcels the bundle. String concatenation prints arrays as
                // type@hash rather than their contents.
                builder.append(",").append(key).append("=").append(extras.get(key));
            }
        }
        Log.i(TAG, "LogIntent:" + builder);
    }

    /**
     * Injects a key press (down and up) as if from the keypad. Needs INJECT_EVENTS for other
     * apps' windows; runs on its own thread because injection may not run on the main thread.
     */
    public static void sendKeyDownUpSync(final int keyCode) {
        // Each call makes a new thread, and within it the down and up events go out in order;
        // separate calls are not ordered against each other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    Log.e(TAG, "sendKeyDownUpSync:" + keyCode + "," + e.getMessage());
                }
            }
        }).start();
    }

    public static void submitTask(Runnable runnable) {
        // The returned Future is dropped, so an exception thrown by the task stays inside it and
        // is not logged.
        taskExecutor.submit(runnable);
    }

    // ------------------------------------------------------------------ pick / take media

    public static Intent getPickPictureIntent(Context context) {
        // ACTION_PICK on the image collection is tried first. If no gallery handles it, the
        // document picker through GET_CONTENT is used, and null is returned when neither resolves.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (hasActivity(context, intent)) {
            return intent;
        }
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return hasActivity(context, intent) ? intent : null;
    }

    public static Intent getPickVideoIntent(Context context) {
        // GET_CONTENT with CATEGORY_OPENABLE offers only items that can be opened as a stream;
        // null when no picker app exists.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return hasActivity(context, intent) ? intent : null;
    }

    public static Intent getPickAudioIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return hasActivity(context, intent) ? intent : null;
    }

    public static Intent getPickFileIntent(Context context) {
        // Unlike the other pickers, this intent is returned without checking that any app can
        // handle it.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** A new picture file (named by time) in the picture folder, for the camera to fill. */
    public static File getTakePictureFile(Context context) {
        // Names have one-second resolution, so two pictures taken in the same second get the same
        // name. Locale.US keeps ASCII digits in the name whatever the device language.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        return new File(Config.getPicturePath(context), name);
    }

    /** The temporary file a camera app writes a picture into. */
    public static File getTmpPictureFile(Context context) {
        // The external cache, which needs no permission and goes with the app, when available;
        // otherwise the internal cache. The fixed name means each capture overwrites the previous
        // temporary file.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "tmp_picture.jpg");
    }

    /** The temporary file a camera app writes a video into. */
    public static File getTmpVideoFile(Context context) {
        // Fixed name, as for the picture: each new video overwrites the previous temporary one.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "tmp_video.mp4");
    }

    /** A new picture path (named by time) in the picture folder. */
    public static String getPhotoPath(Context context) {
        // Same naming as getTakePictureFile; this method does not create the folder.
        return getTakePictureFile(context).getAbsolutePath();
    }

    /** A content URI for a file of the app (FileProvider) for other apps to read or write. */
    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                // An IllegalArgumentException, for a file outside the provider's configured paths,
                // ends here, and the file URI below is used instead.
                Log.e(TAG, "getUriFromFile:" + e.getMessage());
            }
        }
        return Uri.fromFile(file);
    }

    private static void view(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriFromFile(context, file), type);
        // The read grant lets the viewer open the content URI; NEW_TASK allows a non-Activity
        // context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "view:" + type + "," + e.getMessage());
        }
    }

    public static void openPhoto(Context context, File file) {
        view(context, file, "image/*");
    }

    public static void playAudio(Context context, File file) {
        view(context, file, "audio/*");
    }

    public static void playVideo(Context context, File file) {
        view(context, file, "video/*");
    }

    /** Lets the gallery see a new picture or video. */
    public static void RefreshSystemAlbumFile(Context context, String path) {
        try {
            // Runs asynchronously. A null MIME type lets the scanner work it out from the
            // extension, and a null callback means no completion signal.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } catch (Exception e) {
            Log.e(TAG, "RefreshSystemAlbumFile:" + e.getMessage());
        }
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // On Android 8+ this needs REQUEST_INSTALL_PACKAGES and the user's consent; see
        // checkHasInstallPermissionWithO.
        intent.setDataAndType(getUriFromFile(context, new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "installApk:" + e.getMessage());
        }
    }

    /**
     * Installs an APK without asking (needs INSTALL_PACKAGES, i.e. a system app) through the
     * package manager's shell; true when it reports success.
     */
    public static boolean installSilently(String packageName, String path) {
        // -r replaces an installed copy and keeps its data; -i records the given installer package
        // name. The command runs without a shell and is split on whitespace, so the path must not
        // contain spaces.
        String result = execCommand("pm install -r -i " + packageName + " " + path);
        Log.i(TAG, "installSilently:" + result);
        // Only the presence of "Success" in the output counts; null (exec failed) or any other
        // output gives false.
        return result != null && result.contains("Success");
    }

    /**
     * On Android 8+, opens the "install unknown apps" page when the app may not install.
     */
    public static boolean checkHasInstallPermissionWithO(Activity activity) {
        // canRequestPackageInstalls is true only when the user allowed this app as an install
        // source. The settings page opens for this package, and false is returned at once, without
        // waiting for the user's choice.
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "checkHasInstallPermissionWithO:" + e.getMessage());
            }
            return false;
        }
        return true;
    }

    /** Makes a file readable by everyone (for the installer). */
    public static void chmodPath(String path) {
        File file = new File(path);
        // setReadable(true, false) adds read access for everyone; chmod 644 then also sets
        // rw-r--r--, which clears write for group and others.
        file.setReadable(true, false);
        execCommand("chmod 644 " + path);
    }

    /**
     * Runs the command through Runtime.exec, which splits on whitespace: no shell, pipes or
     * quotes. Only stdout is read, its lines joined without separators, and reading comes before
     * waitFor so the child can't block on a full pipe. Returns null on any failure.
     */
    private static String execCommand(String command) {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            process.waitFor();
            return builder.toString();
        } catch (Exception e) {
            Log.e(TAG, "execCommand:" + command + "," + e.getMessage());
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ------------------------------------------------------------------ phone

    public static void callPhone(Context context, String number) {
        // A null or empty number places no call.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // ACTION_CALL dials at once and needs CALL_PHONE. A missing permission throws
        // SecurityException, and the fallback ACTION_DIAL shows the number for the user to
        // confirm.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "callPhone:" + e.getMessage());
            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(dial);
            } catch (Exception e2) {
                Log.e(TAG, "callPhone:dial:" + e2.getMessage());
            }
        }
    }

    /** The first phone number of the contact with this display name, or null. */
    public static String getPhoneNumberByName(Context context, String name) {
        android.database.Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[]{name}, null);
            // An exact match on the display name, passed as a bound argument; when several
            // contacts share the name, the first row returned is used.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getPhoneNumberByName:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean IsCallStateIDLE(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager (no telephony) or a failure counts as idle, so callers go ahead as if
            // no call were active.
            return tm == null || tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            return true;
        }
    }

    /** The IMEIs of both SIM slots; an entry is "" when it can't be read. */
    @SuppressWarnings("deprecation")
    public static String[] getIMEI(Context context) {
        // Exactly two entries, in slot order.
        String[] imeis = {"", ""};
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                for (int i = 0; i < 2; i++) {
                    // getImei from API 26, otherwise getDeviceId(slot). Without READ_PHONE_STATE,
                    // and for non-privileged apps on Android 10+, both throw SecurityException,
                    // caught below; a slot read before the failure keeps its value.
                    String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei(i) : tm.getDeviceId(i);
                    imeis[i] = imei == null ? "" : imei;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getIMEI:" + e.getMessage());
        }
        return imeis;
    }

    /** Whether code is one of this phone's IMEIs. */
    public static boolean isLocalMachine(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        for (String imei : getIMEI(context)) {
            // The code is trimmed and the IMEIs are compared as read. An empty IMEI can't match,
            // because an empty code already returned false.
            if (code.trim().equals(imei)) {
                return true;
            }
        }
        return false;
    }

    public static String getICCID(Context context) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (sm != null) {
                // The list is sorted by SIM slot, so this gives the ICCID of the first active SIM;
                // null with no SIM or on failure.
                List<SubscriptionInfo> list = sm.getActiveSubscriptionInfoList();
                if (list != null && !list.isEmpty()) {
                    return list.get(0).getIccId();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getICCID:" + e.getMessage());
        }
        return null;
    }

    /**
     * A code that identifies this device for the dealer password: the first IMEI, else the
     * serial number, else the Android id; null when none can be read.
     */
    @SuppressWarnings("deprecation")
    public static String getOnlySign(Context context) {
        String[] imeis = getIMEI(context);
        // The slot 0 IMEI takes priority; the slot 1 IMEI is not used here.
        if (!TextUtils.isEmpty(imeis[0])) {
            return imeis[0];
        }
        // On recent Android versions Build.SERIAL reads as Build.UNKNOWN for ordinary apps, and
        // that value is skipped like an empty one.
        String serial = Build.SERIAL;
        if (!TextUtils.isEmpty(serial) && !Build.UNKNOWN.equals(serial)) {
            return serial;
        }
        // From API 26, ANDROID_ID differs per signing key and per user, and it changes on a
        // factory reset.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? null : androidId;
    }

    public static String getDeviceInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        // The first line looks like "App:<package> <versionName>.<VersionType>(<versionCode>)".
        builder.append("App:").append(context.getPackageName()).append(" ").append(getVersionName(context)).append(".")
                .append(Config.VersionType).append("(").append(getVersionCode(context)).append(")\n");
        builder.append("Model:").append(Build.MODEL).append("\n");
        builder.append("Board:").append(Build.BOARD).append("\n");
        builder.append("Brand:").append(Build.BRAND).append("\n");
        builder.append("Display:").append(Build.DISPLAY).append("\n");
        builder.append("Android:").append(Build.VERSION.RELEASE).append("(").append(Build.VERSION.SDK_INT).append(")\n");
        // The local time of the call, with US-locale digits.
        builder.append("Time:").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append("\n");
        return builder.toString();
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    // ------------------------------------------------------------------ network

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo describes the default network only; null means there is none.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the default network counts: with Wi-Fi connected but mobile data as the default
        // network, the result is false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The Wi-Fi signal level 1..4, or 0 when Wi-Fi is not connected. */
    public static int getWifiState(Context context) {
        if (!isWifiConnect(context)) {
            return 0;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null) {
            return 0;
        }
        // calculateSignalLevel maps the RSSI to 0..3 for 4 levels, and +1 shifts that to 1..4,
        // leaving 0 for no Wi-Fi. Example: -50 dBm gives level 3, returned as 4.
        return WifiManager.calculateSignalLevel(info.getRssi(), 4) + 1;
    }

    public static boolean IsIpAddress(String ip) {
        if (ip == null) {
            return false;
        }
        return Pattern.matches("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$", ip.trim());
    }

    public static String get2GString(Context context) {
        return "2G";
    }

    public static String get3GString(Context context) {
        return "3G";
    }

    public static String get4GString(Context context) {
        return "4G";
    }

    public static String get2G3GString(Context context) {
        return "2G/3G";
    }

    // ------------------------------------------------------------------ audio

    public static int getMaxVolumeLevel(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The top volume step of the stream that Config.getDefaultStreamType picks; the volume
        // helpers below read and adjust the same stream.
        return am.getStreamMaxVolume(Config.getDefaultStreamType());
    }

    public static int getVolumeLevel(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(Config.getDefaultStreamType());
    }

    public static void SetStreamVolume(int streamType, int volume, int flags) {
        // Uses the application context, so callers need none.
        Context context = MyApplication.getContext();
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Throws SecurityException when the change needs Do Not Disturb access, for example
            // raising the ring stream out of silence; the exception is only logged.
            am.setStreamVolume(streamType, volume, flags);
        } catch (Exception e) {
            Log.e(TAG, "SetStreamVolume:" + e.getMessage());
        }
    }

    public static void setStreamVolume(Context context, int volume, int streamType) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Flags 0 show no volume bar. This overload takes the volume before the stream type.
            am.setStreamVolume(streamType, volume, 0);
        } catch (Exception e) {
            Log.e(TAG, "setStreamVolume:" + e.getMessage());
        }
    }

    public static void RaiseVolume(Context context) {
        RaiseVolume(context, 1);
    }

    /** Raises the app's stream by steps, showing the system volume bar. */
    public static void RaiseVolume(Context context, int steps) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < steps; i++) {
            // Only the last step shows the system volume bar, so it appears once. Steps past the
            // maximum change nothing, and steps of 0 do nothing at all.
            am.adjustStreamVolume(Config.getDefaultStreamType(), AudioManager.ADJUST_RAISE, i == steps - 1 ? AudioManager.FLAG_SHOW_UI : 0);
        }
    }

    public static void LowerVolume(Context context) {
        LowerVolume(context, 1);
    }

    public static void LowerVolume(Context context, int steps) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Mirrors RaiseVolume with ADJUST_LOWER; the volume stops at the stream's minimum.
        for (int i = 0; i < steps; i++) {
            am.adjustStreamVolume(Config.getDefaultStreamType(), AudioManager.ADJUST_LOWER, i == steps - 1 ? AudioManager.FLAG_SHOW_UI : 0);
        }
    }

    /** Asks other players to pause while the user talks. */
    public static void requestAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // One listener for the whole process, so abandonAudioFocus releases the same request.
        if (audioFocusChangeListener == null) {
            audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.i(TAG, "onAudioFocusChange:" + focusChange);
                }
            };
        }
        // GAIN_TRANSIENT asks other players to pause for a short time; they may resume when the
        // focus is abandoned. Whether the request was granted is ignored.
        am.requestAudioFocus(audioFocusChangeListener, Config.getDefaultStreamType(), AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static void abandonAudioFocus(Context context) {
        // Without an earlier request there is nothing to abandon.
        if (audioFocusChangeListener == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The listener must be the one used in the request, or the system won't match it.
        am.abandonAudioFocus(audioFocusChangeListener);
    }

    public static void closeAudioTrack(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return;
        }
        try {
            // stop() on a track that isn't initialized throws IllegalStateException, which is
            // caught here so that release still runs.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                audioTrack.stop();
            }
        } catch (Exception e) {
            Log.e(TAG, "closeAudioTrack:" + e.getMessage());
        }
        // Frees the track's native resources; the track can't be used afterwards.
        audioTrack.release();
    }

    /** One vibration of the given milliseconds. */
    @SuppressWarnings("deprecation")
    public static void VibratorOnce(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Needs the VIBRATE permission; a device without a vibrator is skipped.
            vibrator.vibrate(milliseconds);
        }
    }

    // ------------------------------------------------------------------ keys

    /** Key codes that PTT handsets send for their PTT key (used when the config allows it). */
    private static final int[] PTT_KEY_CODES = {KeyEvent.KEYCODE_F11, KeyEvent.KEYCODE_F12, 228, 230, 261, 286, 287, 301};

    public static boolean IsPTTKey(int keyCode) {
        // A linear scan of the fixed code list.
        for (int code : PTT_KEY_CODES) {
            if (code == keyCode) {
                return true;
            }
        }
        return false;
    }

    /** The character of a digit, star or pound key, or null for other keys. */
    public static String getKeyboardChar(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Top-row and numeric-keypad digits give the same character: KEYCODE_7 and
            // KEYCODE_NUMPAD_7 both give "7". The key codes within each range are consecutive.
            return String.valueOf(keyCode - KeyEvent.KEYCODE_0);
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0);
        }
        if (keyCode == KeyEvent.KEYCODE_STAR) {
            return "*";
        }
        if (keyCode == KeyEvent.KEYCODE_POUND) {
            return "#";
        }
        return null;
    }

    // ------------------------------------------------------------------ device nodes, properties

    /** Writes a value to a device node (sysfs); true when written. */
    public static boolean writeToDevice(int value, String path) {
        // The decimal text of the int, for example 255 is written as "255".
        return writeToDevice(String.valueOf(value), path);
    }

    public static boolean writeToDevice(String value, String path) {
        // getBytes uses the platform charset, which is UTF-8 on Android.
        return writeToDevice(value.getBytes(), path);
    }

    public static boolean writeToDevice(byte[] value, String path) {
        FileOutputStream out = null;
        try {
            // FileOutputStream opens without append, so the value replaces the content; no newline
            // is added.
            out = new FileOutputStream(normalizeDevicePath(path));
            out.write(value);
            out.flush();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "writeToDevice:" + path + "," + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The trimmed content of a device node, or "" when it can't be read. */
    public static String readFromDevice(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(normalizeDevicePath(path)));
            // Only the first line is read and trimmed: a node holding "1\n" gives "1".
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            Log.e(TAG, "readFromDevice:" + path + "," + e.getMessage());
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Device nodes are absolute: "sys/class/..." means "/sys/class/...". */
    private static String normalizeDevicePath(String path) {
        String p = path.trim();
        // Example: " sys/class/leds/x " becomes "/sys/class/leds/x"; an absolute path is kept as
        // it is.
        return p.startsWith("/") ? p : "/" + p;
    }

    public static String getProperties(String key) {
        // An unset property gives "".
        return getProperties(key, "");
    }

    /** A system property (android.os.SystemProperties), or the default when unset. */
    public static String getProperties(String key, String defaultValue) {
        try {
            // SystemProperties is a hidden class reached by reflection; if the platform blocks it,
            // the catch returns the default.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            Log.e(TAG, "getProperties:" + key + "," + e.getMessage());
            return defaultValue;
        }
    }

    /** Sets a system property (works for a system app only). */
    public static void setSystemProperty(String key, String value) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method set = cls.getMethod("set", String.class, String.class);
            // Without the rights to set the property, the call fails; the failure is only logged,
            // so callers can't tell.
            set.invoke(null, key, value);
        } catch (Exception e) {
            Log.e(TAG, "setSystemProperty:" + key + "," + e.getMessage());
        }
    }

    public static boolean isMSM8909Cpu() {
        // Checks Build.HARDWARE first, then the ro.board.platform property, both in lower case and
        // by substring.
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase(Locale.US);
        if (hardware.contains("msm8909")) {
            return true;
        }
        return getProperties("ro.board.platform", "").toLowerCase(Locale.US).contains("msm8909");
    }

    public static boolean SupportARM64() {
        // True for any 64-bit ABI, for example arm64-v8a or x86_64.
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /**
     * Loads a native library; false (logged) when it is not in the app.
     */
    public static boolean loadLibrary(String name) {
        try {
            // The name has no "lib" prefix and no ".so" suffix: "foo" loads libfoo.so for this
            // device's ABI.
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "loadLibrary:" + name + "," + e.getMessage());
            return false;
        }
    }

    public static boolean isBaiduMapLibraryExist() {
        try {
            // Loading the map view class by name tells whether that map library is packed into
            // this build.
            Class.forName("com.baidu.mapapi.map.MapView");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Whether the Mapbox map classes are in the app. */
    public static boolean isPresentMapbox(Context context) {
        try {
            // The same test by class name as above.
            Class.forName("com.mapbox.mapboxsdk.maps.MapView");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether Google Play services can be used (for Google Maps); with showDialog the user is
     * told when they are missing.
     */
    public static boolean GooglePlayServicesAvailable(Activity activity, boolean showDialog) {
        // The services package is checked first; GoogleApiAvailability is then reached by
        // reflection, so the app builds and runs without the Play services library.
        boolean available = isPackageExist(activity, "com.google.android.gms");
        if (available) {
            try {
                Class<?> cls = Class.forName("com.google.android.gms.common.GoogleApiAvailability");
                Object instance = cls.getMethod("getInstance").invoke(null);
                int code = (Integer) cls.getMethod("isGooglePlayServicesAvailable", Context.class).invoke(instance, activity);
                // 0 is ConnectionResult.SUCCESS.
                available = code == 0;
            } catch (ReflectiveOperationException e) {
                Log.i(TAG, "GooglePlayServicesAvailable:" + e.getMessage());
            }
        }
        if (!available && showDialog) {
            // The notice is a toast in English, not a dialog.
            showToast(activity, "Google Play services are not available");
        }
        return available;
    }

    public static int getCameraCount() {
        try {
            // The count from the old camera API; 0 on failure.
            return Camera.getNumberOfCameras();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isSupportSensorLight(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    public static boolean isH265EncoderSupport() {
        try {
            // REGULAR_CODECS lists the codecs for normal use (API 21). The search stops at the
            // first encoder that lists video/hevc, hardware or software.
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/hevc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isH265EncoderSupport:" + e.getMessage());
        }
        return false;
    }

    // ------------------------------------------------------------------ video sizes

    /** The video sizes of the first (back) camera, or null. */
    @SuppressWarnings("deprecation")
    public static List<Camera.Size> getSupportedVideoSizes(Context context) {
        Camera camera = null;
        try {
            // Opens camera 0, which fails while another client holds it; finally always releases
            // the camera when it was opened.
            camera = Camera.open(0);
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
            // getSupportedVideoSizes is null when video and preview share their sizes, so the
            // preview sizes are used instead.
            if (sizes == null) {
                sizes = parameters.getSupportedPreviewSizes();
            }
            return sizes;
        } catch (Exception e) {
            Log.e(TAG, "getSupportedVideoSizes:" + e.getMessage());
            return null;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * Reads width and height from Camera.Size, from android.util.Size, or from any object with
     * public int fields named width and height, in that order; {0, 0} when none fit.
     */
    private static int[] sizeOf(Object size) {
        if (size instanceof Camera.Size) {
            return new int[]{((Camera.Size) size).width, ((Camera.Size) size).height};
        }
        if (size instanceof android.util.Size) {
            return new int[]{((android.util.Size) size).getWidth(), ((android.util.Size) size).getHeight()};
        }
        try {
            return new int[]{size.getClass().getField("width").getInt(size), size.getClass().getField("height").getInt(size)};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    /** Whether a size with the given short side ("480" of 480P) is in the list. */
    public static boolean isSupportedPreviewSize(List<?> sizes, int p) {
        if (sizes == null) {
            return false;
        }
        for (Object size : sizes) {
            int[] wh = sizeOf(size);
            // The short side is compared so orientation doesn't matter: 640x480 and 480x640 both
            // match p = 480.
            if (Math.min(wh[0], wh[1]) == p) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUVCCameraSupportedPreviewSize(List<?> sizes, int p) {
        return isSupportedPreviewSize(sizes, p);
    }

    /**
     * The UVC camera's sizes that the hardware video encoder can take, as android.util.Size
     * (width and height swapped for a portrait orientation of 90 or 270).
     */
    public static List<android.util.Size> getMediacodecSupportedUVCPreviewSizes(List<?> sizes, int orientation) {
        List<android.util.Size> result = new ArrayList<android.util.Size>();
        if (sizes == null) {
            return result;
        }
        MediaCodecInfo.VideoCapabilities capabilities = null;
        try {
            // The first encoder in list order that takes video/avc supplies the capabilities.
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains("video/avc")) {
                    capabilities = info.getCapabilitiesForType("video/avc").getVideoCapabilities();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getMediacodecSupportedUVCPreviewSizes:" + e.getMessage());
        }
        // When no such encoder was found or the lookup failed, capabilities stays null and every
        // size passes.
        for (Object size : sizes) {
            int[] wh = sizeOf(size);
            int width = wh[0];
            int height = wh[1];
            // Example: 1280x720 at orientation 90 is tested and returned as 720x1280.
            if (orientation == 90 || orientation == 270) {
                width = wh[1];
                height = wh[0];
            }
            // isSizeSupported checks the encoder's size range and alignment.
            if (capabilities == null || capabilities.isSizeSupported(width, height)) {
                result.add(new android.util.Size(width, height));
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ storage

    /**
     * The app's public folder on the shared storage ("<storage>/<package>/"), which outlives a
     * reinstall (the params file with the settings is kept there); ends with "/".
     */
    public static String getPackageDir(Context context) {
        // Environment.getExternalStorageDirectory is deprecated from API 29; under scoped storage,
        // writing here needs legacy storage or all-files access.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/";
    }

    /** The folder where downloads (the update APK) are saved. */
    public static String getFilesDir(Context context) {
        // The app-specific external folder, which needs no permission and is removed on uninstall;
        // the internal files folder when the shared storage isn't available.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Created so the returned path can be written to at once; mkdirs on an existing folder
        // just returns false.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File getExternalStorageDirectory(Context context) {
        return Environment.getExternalStorageDirectory();
    }

    /** The app's files folder on the removable SD card, or null when there is none. */
    public static String getRemovableSdCardPath(Context context) {
        // One entry per storage volume, index 0 being the primary one; an entry is null for a
        // volume that isn't available.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                try {
                    // isExternalStorageRemovable(File) needs API 21.
                    if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                        return dir.getAbsolutePath();
                    }
                } catch (IllegalArgumentException e) {
                    // a folder on no known storage volume
                    Log.e(TAG, "getRemovableSdCardPath:" + dir + "," + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Where recordings, pictures and files go: the removable SD card when the setting
     * DefaultStorageLocation asks for external storage and a card is in, else the app's files
     * folder on the shared storage.
     */
    public static String getSaveExternalStorageDirectory(Context context) {
        // The setting is read as an int, with Constant supplying the default when the key is
        // unset.
        int location = loadSharedPreferences(context, Constant.DefaultStorageLocation, Constant.getDefaultStorageLocation());
        if (location == Constant.STORAGE_LOCATION_EXTERNAL) {
            String sdCard = getRemovableSdCardPath(context);
            if (sdCard != null) {
                return sdCard;
            }
        }
        // Also the fallback when external storage is chosen but no card is in, so new files then
        // go to the files folder without notice.
        return getFilesDir(context);
    }

    /**
     * The folder for pictures received from a user (type 0) or in a group (type 1) by the
     * account, created when missing.
     */
    public static File getRecvPicturesDir(Context context, String account, long otherId, int type, long groupId) {
        // Any type other than 1 is treated as a user. Example: account a, type 1, group 7 gives
        // <pictures>/a/group_7.
        String sub = type == 1 ? "group_" + groupId : "user_" + otherId;
        File dir = new File(Config.getPicturePath(context) + "/" + account + "/" + sub);
        // The mkdirs result is ignored, so the returned File may not exist if the folder could not
        // be made.
        dir.mkdirs();
        return dir;
    }

    public static String formatFileSize(long size) {
        // Zero or negative sizes print "0B", which also keeps log10 away from non-positive
        // numbers.
        if (size <= 0) {
            return "0B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit index is floor(log base 1024 of size), capped at TB. Example: 1536 gives about
        // 1.06, so group 1 and 1536 / 1024 = 1.5, "1.5KB"; 1023 stays in bytes as "1,023B".
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        // At most two decimals, grouped thousands, separators of the default locale.
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, group)) + units[group];
    }

    private static StorageInfo storageInfo(String path, boolean removable) {
        try {
            // StatFs reads the filesystem that holds path; getTotalBytes and getAvailableBytes
            // need API 18, and available bytes are those usable by apps.
            StatFs statFs = new StatFs(path);
            StorageInfo info = new StorageInfo(path);
            // The mount state of that volume, for example Environment.MEDIA_MOUNTED.
            info.state = Environment.getExternalStorageState(new File(path));
            info.isRemovable = removable;
            info.totalSize = formatFileSize(statFs.getTotalBytes());
            info.availableSize = formatFileSize(statFs.getAvailableBytes());
            return info;
        } catch (Exception e) {
            // A path StatFs can't read, such as a missing folder, gives null; listAllStorage
            // leaves nulls out.
            Log.e(TAG, "storageInfo:" + path + "," + e.getMessage());
            return null;
        }
    }

    /** The shared storage and, when a card is in, the removable SD card. */
    public static List<StorageInfo> listAllStorage(Context context) {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        // Internal first, then the card, so index 0 is the shared storage whenever it can be read.
        StorageInfo internal = getInternalStorage(context);
        if (internal != null) {
            list.add(internal);
        }
        StorageInfo external = getExternalStorage(context);
        if (external != null) {
            list.add(external);
        }
        return list;
    }

    /** The volumes of the list that have space left. */
    public static List<StorageInfo> getAvaliableStorage(List<StorageInfo> list) {
        List<StorageInfo> result = new ArrayList<StorageInfo>();
        for (StorageInfo info : list) {
            // More than zero free bytes is enough; a null entry, a null path or a full volume is
            // left out.
            if (info != null && info.path != null && MemoryUtil.getAvailableMemorySize(new File(info.path)) > 0) {
                result.add(info);
            }
        }
        return result;
    }

    public static StorageInfo getInternalStorage(Context context) {
        // Always flagged as not removable.
        return storageInfo(Environment.getExternalStorageDirectory().getAbsolutePath(), false);
    }

    /** The removable SD card, or null when there is none. */
    public static StorageInfo getExternalStorage(Context context) {
        String path = getRemovableSdCardPath(context);
        return path == null ? null : storageInfo(path, true);
    }

    /**
     * 200 MB in bytes: 200 x 1024 x 1024 = 209,715,200; the L suffix keeps the product a long.
     */
    private static final long MIN_FREE_BYTES = 200L * 1024 * 1024;

    /**
     * Frees space for a new voice recording: while less than 200 MB are free, the oldest saved
     * voice files go.
     */
    public static void CheckAudioMemory(Context context) {
        // Trims the audio folder only; free space is measured on that folder's volume.
        deleteOldestFiles(Config.getAudioPath(context));
    }

    /** As CheckAudioMemory, for the video folder. */
    public static void CheckVideoMemory(Context context) {
        deleteOldestFiles(Config.getVideoPath(context));
    }

    private static void deleteOldestFiles(String dirPath) {
        File dir = new File(dirPath);
        // listFiles is null when the folder is missing or unreadable, and then nothing is deleted.
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // Oldest first by modification time, so the loop removes files in age order.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            // Free space is measured again before each deletion, and the loop stops once 200 MB
            // are free. Subfolders are skipped but keep their place in the order. If every file
            // goes and space is still short, the loop just ends.
            if (MemoryUtil.getAvailableMemorySize(dir) >= MIN_FREE_BYTES) {
                break;
            }
            if (file.isFile()) {
                Log.i(TAG, "deleteOldestFiles:" + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    /** Logs the heap in use and the free space of the app's folders. */
    public static void logMemorySize(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // maxMemory is the heap limit, totalMemory the heap reserved so far, and freeMemory the
        // unused part of it; used heap is total minus free.
        Log.i(TAG, "heap:max:" + formatFileSize(runtime.maxMemory()) + ",total:" + formatFileSize(runtime.totalMemory())
                + ",free:" + formatFileSize(runtime.freeMemory()));
        // The free space of the volume that holds the internal files folder.
        Log.i(TAG, "filesDir available:" + formatFileSize(MemoryUtil.getAvailableMemorySize(context.getFilesDir())));
    }

    /**
     * Whether an IO error came from missing storage permission (the user is then sent to the
     * app's settings).
     */
    public static boolean checkPermissionDeniedException(Context context, IOException e) {
        String message = e == null ? null : e.getMessage();
        // Matches the errno text the platform puts into IOException messages, for example "open
        // failed: EACCES (Permission denied)".
        if (message != null && (message.contains("EACCES") || message.contains("Permission denied"))) {
            showToast(context, message);
            // The toast shows the raw message and the settings page opens straight away; true
            // tells the caller the error was handled this way.
            openAppSettingActivity(context);
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ permissions

    public static void setCanRequestPermission(boolean can) {
        // Set back to true to let checkStoragePermission ask again.
        canRequestPermission = can;
    }

    public static boolean checkPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also counts the app's own permissions, so for the app's own
        // calls it agrees with checkSelfPermission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission(Context context) {
        // Either precision is enough: coarse alone returns true.
        return checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Whether the storage can be written; otherwise asks for the permission (once per grant
     * round, see setCanRequestPermission).
     */
    public static boolean checkStoragePermission(Activity activity) {
        // From API 30, WRITE_EXTERNAL_STORAGE grants nothing more, so it is treated as granted.
        if (Build.VERSION.SDK_INT >= 30 || checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        // requestPermissions needs API 23. Below that, permissions are granted at install, so in
        // practice this branch serves API 23 to 29.
        if (canRequestPermission && Build.VERSION.SDK_INT >= 23) {
            canRequestPermission = false;
            // The answer comes later to the activity's onRequestPermissionsResult with request
            // code 1001; this call returns false in the meantime.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
        }
        return false;
    }

    /** Asks for the location permission when it is missing; true when it is granted. */
    public static boolean checkLocationPermission(Activity activity) {
        if (hasLocationPermission(activity)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // There is no one-shot gate here: each call while the permission is denied asks again,
            // with request code 1002. When the user has chosen not to be asked again, the request
            // returns denied at once without a dialog.
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1002);
        }
        return false;
    }

    public static boolean hasFloatPermission(Context context) {
        // Below API 23 the overlay permission is granted at install.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
    }

    public static void requestWriteSettings(Context context) {
        // WRITE_SETTINGS can only be granted by the user, on this page for this package.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "requestWriteSettings:" + e.getMessage());
        }
    }

    /** The location mode (Settings.Secure.LOCATION_MODE_*); needs WRITE_SECURE_SETTINGS. */
    @SuppressWarnings("deprecation")
    public static boolean setLocationMode(Context context, int mode) {
        try {
            // putInt returns false when the write fails. Without WRITE_SECURE_SETTINGS it throws
            // SecurityException, which is caught and returned as false.
            return Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
        } catch (Exception e) {
            Log.e(TAG, "setLocationMode:" + e.getMessage());
            return false;
        }
    }

    /**
     * Turns this app's accessibility service (PTT keys from any screen) on or off; needs
     * WRITE_SECURE_SETTINGS.
     */
    public static boolean enableAccessibilityService(Context context, boolean enable) {
        try {
            // The component string "<package>/<class>", in the form the secure setting stores it.
            String service = context.getPackageName() + "/com.jaltatix.MyAccessibilityService";
            String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            List<String> services = new ArrayList<String>();
            if (!TextUtils.isEmpty(enabled)) {
                // The setting is a ':'-separated list of components; entries of other apps are
                // kept.
                services.addAll(Arrays.asList(enabled.split(":")));
            }
            // Removing first means enabling twice never adds a duplicate; the entry is added again
            // only when enabling.
            services.remove(service);
            if (enable) {
                services.add(service);
            }
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, TextUtils.join(":", services));
            // The master switch follows the list: on while any service remains, off when the list
            // is empty.
            Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, services.isEmpty() ? 0 : 1);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "enableAccessibilityService:" + e.getMessage());
            return false;
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // getRunningServices is deprecated from API 26 and then lists only the caller's own
        // services. className must be the fully qualified name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** MTK's background power saving, read from the system settings (1: on). */
    public static boolean isMTKBgPowerSave(Context context) {
        try {
            // Reads a vendor key from the System settings; 0 when the key is absent.
            return Settings.System.getInt(context.getContentResolver(), "background_power_saving_enable", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Turns MTK's background power saving on or off (needs WRITE_SETTINGS). */
    public static boolean setMTKBgPowerSave(Context context, boolean enable) {
        try {
            // Fails with SecurityException unless canWriteSettings is true.
            return Settings.System.putInt(context.getContentResolver(), "background_power_saving_enable", enable ? 1 : 0);
        } catch (Exception e) {
            Log.e(TAG, "setMTKBgPowerSave:" + e.getMessage());
            return false;
        }
    }

    public static boolean isGooglePowerSaveMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The battery saver state (API 21).
        return pm != null && pm.isPowerSaveMode();
    }

    /**
     * Android 9 shows a warning dialog when an app uses hidden APIs; the app turns it off
     * (ActivityThread.mHiddenApiWarningShown).
     */
    public static void closeAndroidPDialog() {
        try {
            // Reaches the hidden ActivityThread singleton by reflection and sets its warning-shown
            // flag to true, so the framework treats the warning as already shown. A missing class,
            // method or field is only logged.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = cls.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field field = cls.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(activityThread, true);
        } catch (ReflectiveOperationException e) {
            Log.i(TAG, "closeAndroidPDialog:" + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ data

    /** The SHA-1 of a text as 40 lower-case hex digits (stored passwords). */
    public static String getSha1(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // The UTF-8 bytes are hashed, so the same text gives the same digest on every device.
            // Example: "abc" gives a9993e364706816aba3e25717850c26c9cd0d89d.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, so %02x prints exactly two digits:
                // the byte -1 gives "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            Log.e(TAG, "getSha1:" + e.getMessage());
            return null;
        }
    }

    public static long[] getLongArray(List<Long> list) {
        if (list == null) {
            // A null list gives an empty array rather than null.
            return new long[0];
        }
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            // Auto-unboxing: a null element throws NullPointerException.
            array[i] = list.get(i);
        }
        return array;
    }
}
