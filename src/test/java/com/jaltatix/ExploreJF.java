package com.jaltatix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import com.jaltatix.util.AndroidUtil;

@RunWith(RobolectricTestRunner.class)
public class ExploreJF {
    @Test
    public void a() throws Exception {
        MainView mainView = AppHost.launchFresh();
        SettingsTest.login(mainView, "1001", "123456");
    }
    @Test
    public void b() throws Exception {
        System.out.println("XX before " + RuntimeEnvironment.getApplication().getSharedPreferences("PocSettingFile", 0).getAll());
        System.out.println("XX file " + new java.io.File(android.os.Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName() + "/.JaltatixParams").exists());
        ShadowLog.stream = System.out;
        MainView mainView = AppHost.launchFresh();
        System.out.println("XX status " + PocService.Status_Current + " self " + PocService.Self);
    }
}
