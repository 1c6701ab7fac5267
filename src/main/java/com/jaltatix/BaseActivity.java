/*
 * Every activity extending this one gets its base context switched to the language the user
 * picked, which is stored as an index under Constant.AppLanguage.
 */
package com.jaltatix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ArrayUtil;

import java.util.Locale;

public class BaseActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        int languageIndex = AndroidUtil.loadSharedPreferences(newBase, Constant.AppLanguage, 0).intValue();
        // The locale swap runs only on API 24 and up, and earlier versions keep the system
        // language. The stored index, 0 when unset, must be a valid position in
        // ArrayUtil.getAppLocale().
        if (Build.VERSION.SDK_INT >= 24) {
            super.attachBaseContext(wrapContext(newBase, ArrayUtil.getAppLocale()[languageIndex]));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    public static Context wrapContext(Context context, Locale locale) {
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        // This also sets the process-wide default locale list, not just this context's.
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);
        context = context.createConfigurationContext(config);
        return context;
    }
}
