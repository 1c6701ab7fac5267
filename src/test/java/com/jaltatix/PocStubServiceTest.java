/*
 * Exercises the Poc binder interface that PocStubService exposes, calling it the way a client app
 * would. bind() builds the service with Robolectric and registers the binder from its onBind with
 * the shadow application, so bindService can deliver it. It then wraps that binder with
 * Poc.Stub.asInterface. Each test then makes interface calls, settles the main looper after each
 * one and checks the resulting state in ShadowPocEngine.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.EditText;

import com.jaltatix.aidl.Poc;
import com.jaltatix.standin.ShadowPocEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Another app binds PocStubService (action com.jaltatix.aidl.Poc) and drives the session. */
@RunWith(RobolectricTestRunner.class)
public class PocStubServiceTest {

    /** Binds the service as another app does and returns its Poc interface. */
    private static Poc bind() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, PocStubService.class);
        Intent intent = new Intent("com.jaltatix.aidl.Poc").setComponent(name);
        PocStubService stub = Robolectric.buildService(PocStubService.class, intent).create().get();
        // Without this registration the shadow application has no binder to pass to
        // onServiceConnected, and binder[0] would stay null.
        shadowOf(app).setComponentNameAndServiceForBindService(name, stub.onBind(intent));
        // A one-element array lets the anonymous callback store the binder, since a captured local
        // variable cannot be reassigned.
        final IBinder[] binder = new IBinder[1];
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName n, IBinder service) {
                binder[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName n) {
            }
        }, Context.BIND_AUTO_CREATE));
        // Settling lets the connection callback run before binder[0] is checked.
        AppHost.settle();
        assertNotNull(binder[0]);
        return Poc.Stub.asInterface(binder[0]);
    }

    @Test
    public void anotherAppLogsInEntersAGroupAndLogsOut() throws Exception {
        // poc.login() takes no arguments, so the account typed here is what the engine should log
        // in with, as the check on self().id 1001 expects.
        MainView mainView = AppHost.launch();
        ((EditText) mainView.findViewById(R.id.EditText_account)).setText("1001");
        ((EditText) mainView.findViewById(R.id.EditText_password)).setText("123456");
        Poc poc = bind();

        poc.login();
        // Each interface call is followed by settle() so its queued work finishes before the
        // engine state is read.
        AppHost.settle();
        assertEquals(ShadowPocEngine.STATE_ONLINE, ShadowPocEngine.state());
        assertEquals(1001, ShadowPocEngine.self().id);

        poc.enterGroup(502);
        AppHost.settle();
        assertEquals(502, ShadowPocEngine.activeGroupId());

        poc.logout();
        AppHost.settle();
        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
    }

    @Test
    public void anotherAppInvitesUsersToATemporaryGroupAndWatchesAGroup() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        Poc poc = bind();

        poc.addMonitorGroup(502);
        AppHost.settle();
        assertTrue(ShadowPocEngine.isMonitoring(502));
        poc.removeMonitorGroup(502);
        AppHost.settle();
        assertTrue(!ShadowPocEngine.isMonitoring(502));

        // Inviting two users is expected to leave the logged-in user with a temporary group.
        poc.inviteUser(Arrays.asList(1002L, 1003L));
        AppHost.settle();
        assertTrue(PocService.Self.HasTmpGroup());
    }
}
