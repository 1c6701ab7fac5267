package com.jaltatix;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's central service: owns the PocEngine, keeps the session state and hands each engine
 * result to MainView and the managers.
 */
public class PocService extends Service
{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
