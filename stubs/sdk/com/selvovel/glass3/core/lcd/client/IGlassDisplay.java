// Stand-in for the SelvoVel Glass3 core's IGlassDisplay: the display of one pair of glasses, which can mirror a
// view (capture screen).
package com.selvovel.glass3.core.lcd.client;

import android.content.Context;
import android.view.View;

public interface IGlassDisplay {
    void createCaptureScreen(Context context, View view);

    void stopCaptureScreen();
}
