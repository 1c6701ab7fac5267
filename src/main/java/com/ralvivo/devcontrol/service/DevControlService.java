/*
 * Keeps one process-wide binding to a device-control service found by intent action.
 * bindDevControlService turns the action into an explicit intent and binds. The connection
 * callbacks then set or clear mService, which getiDevControlService returns, so callers get null
 * until the connection arrives and after a disconnect.
 */
package com.ralvivo.devcontrol.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.jaltatix.util.Log;

import java.util.List;

public class DevControlService {

    private final static String TAG = "DevControlService";
    private IDevControlService mService;

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it on the unlocked first check.
     */
    private static volatile DevControlService instance;

    public static DevControlService getInstance() {
        if (instance == null) {
            synchronized (DevControlService.class) {
                if (instance == null) {
                    instance = new DevControlService();
                }
            }
        }
        return instance;
    }

    public void bindDevControlService(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.ralvivo.devcontrol.server.start");
        Intent explicit = createExplicitFromImplicitIntent(context, intent);
        // Zero or several matching services both give null here, and no bind is made.
        if (explicit == null) {
            Log.i(TAG, "no single service matches the action, not binding");
            return;
        }
        Intent eintent = new Intent(explicit);
        // BIND_AUTO_CREATE lets the system create the service if it is not running; the proxy
        // arrives later through mConnection, not from this call.
        context.bindService(eintent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder as IDevControlService, as a proxy when the service
            // lives in another process.
            mService = IDevControlService.Stub.asInterface(service);
            Log.i(TAG, "isConnected");
        }

        // Leaves mService unchanged.
        @Override
        public void onBindingDied(ComponentName name) {

        }
    };

    /**
     * Current Android rejects bindService with an implicit intent. The copy keeps the input's
     * action and extras and adds the single resolved component.
     */
    public static Intent createExplicitFromImplicitIntent(Context context,
                                                          Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentServices(implicitIntent, 0);

        // Make sure only one match was found
        if (resInfo == null || resInfo.size() != 1) {
            return null;
        }

        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);

        // Set the component to be explicit
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    public IDevControlService getiDevControlService() {
        return mService;
    }

}
