package com.jaltatix;

import android.app.Activity;

public class RequestLocationPermissionActivity extends Activity {
}
