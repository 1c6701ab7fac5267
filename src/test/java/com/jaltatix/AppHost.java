package com.jaltatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.standin.VendorHttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of the start, as Android does it at launch: Robolectric has created MyApplication from the
 * manifest; this starts the vendor servers' stand-in, makes PocService available to MainView's startService and
 * bindService (BIND_AUTO_CREATE), launches the launcher activity and lets the main looper and the engine run.
 */
final class AppHost {
    private static ActivityController<MainView> controller;
    /** Wall-clock time just after the launched MainView's onResume. */
    private static long resumedAt;
    /** Wall-clock time of the last Back a test let through. */
    private static long lastBackAt;

    private AppHost() {
    }

    static MainView launch() {
        freshProcess();
        VendorHttpServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the permissions of the manifest, granted at install and by a user who accepts the app's requests
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        PocService service = Robolectric.buildService(PocService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PocService.class),
                service.onBind(new Intent(app, PocService.class)));
        controller = Robolectric.buildActivity(MainView.class).setup().visible();
        resumedAt = System.currentTimeMillis();
        settle();
        return controller.get();
    }

    /**
     * A launch is a new process: the app's singletons (a static field of the class's own type) that an earlier test
     * of this JVM left behind are dropped, so that they are made again for this test's application and service.
     */
    static void freshProcess() {
        // and the settings file that ParamsManager keeps on external storage
        new File(android.os.Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getPackageName() + "/.JaltatixParams").delete();
        File root = new File("target/classes/com/jaltatix");
        List<File> dirs = new ArrayList<>();
        dirs.add(root);
        for (int d = 0; d < dirs.size(); d++) {
            File[] files = dirs.get(d).listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    dirs.add(f);
                } else if (f.getName().endsWith(".class")) {
                    String path = f.getPath().substring("target/classes/".length());
                    dropSingleton(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'));
                }
            }
        }
        // the service's and the screen's process-wide state, as a new process starts it
        MainView.Self = null;
        PocService.Self = null;
        PocService.ShowType = 1;
        PocService.Status_Current = 0;
        PocService.PTTFlag = 0;
        PocService.IsFirstShowMain2View = true;
        PocService.UserList.clear();
        PocService.AllUserList.clear();
        PocService.FilterUserList.clear();
        PocService.FilterGroupList.clear();
        PocService.UserMap.clear();
    }

    private static final sun.misc.Unsafe UNSAFE = unsafe();

    private static sun.misc.Unsafe unsafe() {
        try {
            java.lang.reflect.Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            return (sun.misc.Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void dropSingleton(String className) {
        try {
            Class<?> c = Class.forName(className, false, AppHost.class.getClassLoader());
            if (UNSAFE.shouldBeInitialized(c)) {
                return; // not initialised yet: holds nothing, and is not initialised here
            }
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)
                        && field.getType() == c) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (Throwable e) {
            // a class that can't be loaded here keeps no singleton
        }
    }

    /** The launched MainView's window gains focus, as it does on a device once shown (first focus: update checks). */
    static void windowFocus() {
        controller.windowFocusChanged(true);
        settle();
    }

    /**
     * MainView ignores Back for 1000 ms of wall-clock time after its onResume (handleBackKey; app code is not under
     * Robolectric's clock): a test's Back waits until that has passed, as a user's does. A warm JVM gets from the
     * launch to a Back in less. onKeyUp also swallows a Back less than 100 ms after the last one: a user's next press
     * comes later.
     */
    static void pastBackGuard() {
        while (System.currentTimeMillis() - resumedAt <= 1000 || System.currentTimeMillis() - lastBackAt <= 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        lastBackAt = System.currentTimeMillis();
    }

    /**
     * Lets real time pass while the app runs (its own threads, such as the player, the microphone or the HTTP
     * workers, run in it) until done holds, for at most maxMillis; returns whether it holds. For a result that a
     * thread of the app brings: no fixed sleep, which a busy machine outlasts.
     */
    static boolean waitRealUntil(BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            ShadowPocEngine.drain();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the engine's pending callbacks and the main looper for a few simulated seconds. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            ShadowPocEngine.drain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        ShadowPocEngine.drain();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws root into a PNG under target/ (needs @GraphicsMode(NATIVE)). */
    static File png(View root, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
