package com.jaltatix;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app under Robolectric with the stand-ins of stubs/, prints the texts the screen shows and
 * writes it to target/start.png. With -Daccount=... -Dpassword=... it types them into the login screen, presses
 * its login button and shows the page that follows (target/start-login.png).
 * Run: mvn -B test -Dtest=AppStart [-Daccount=1001 -Dpassword=123456]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainView mainView = AppHost.launch();
        show(mainView, "start.png");
        String account = System.getProperty("account");
        if (account != null) {
            ((EditText) mainView.findViewById(R.id.EditText_account)).setText(account);
            ((EditText) mainView.findViewById(R.id.EditText_password)).setText(System.getProperty("password", ""));
            mainView.findViewById(R.id.LoginBtn).performClick();
            AppHost.settle();
            show(mainView, "start-login.png");
        }
    }

    private static void show(MainView mainView, String png) throws Exception {
        View root = mainView.getWindow().getDecorView();
        System.out.println("=== screen ===");
        for (String t : AppHost.texts(root)) {
            System.out.println(t);
        }
        System.out.println("=== written to " + AppHost.png(root, png) + " ===");
    }
}
