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

/**
 * The host's part of the start, as Android does it at launch: Robolectric has created MyApplication from the
 * manifest; this starts the vendor servers' stand-in, makes PocService available to MainView's startService and
 * bindService (BIND_AUTO_CREATE), launches the launcher activity and lets the main looper and the engine run.
 */
final class AppHost {
    private AppHost() {
    }

    static MainView launch() {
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
        ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class).setup().visible();
        settle();
        return controller.get();
    }

    /**
     * Launches the app as in a new process of a fresh install. Robolectric keeps one class loader for the tests of a
     * JVM, so the app's singletons ("instance" fields, holding the PocService, context and settings of an earlier
     * test) and the settings file of ParamsManager on external storage would otherwise carry over.
     */
    static MainView launchFresh() {
        freshProcess();
        return launch();
    }

    /** Drops what a process of the app kept from an earlier test (see launchFresh). */
    static void freshProcess() {
        new File(android.os.Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getPackageName() + "/.JaltatixParams").delete();
        java.nio.file.Path classes = java.nio.file.Paths.get("target", "classes", "com", "jaltatix");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(classes)) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                String name = classes.getParent().getParent().relativize(f).toString();
                if (!name.endsWith(".class")) {
                    continue;
                }
                try {
                    Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'),
                            false, AppHost.class.getClassLoader());
                    java.lang.reflect.Field field = c.getDeclaredField("instance");
                    int mod = field.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                            && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                } catch (ReflectiveOperationException | LinkageError ignored) {
                    // no singleton
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // the service's process-wide state
        PocService.Status_Current = 0;
        PocService.ShowType = 1;
        PocService.PTTFlag = 0;
        PocService.IsFirstShowMain2View = true;
        PocService.UserList.clear();
        PocService.AllUserList.clear();
        PocService.FilterUserList.clear();
        PocService.FilterGroupList.clear();
        PocService.UserMap.clear();
        PocService.Self = null;
        MainView.Self = null;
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
