/*
 * Builds the screen in code, with no layout resource: a title, an explanation and a row of Cancel
 * and OK buttons. Every exit goes through finishWithResult, which logs the code, sets it as the
 * activity result and finishes. The code 0 equals Activity.RESULT_CANCELED, but 1 equals
 * RESULT_FIRST_USER, not RESULT_OK (-1), so the caller must test for 1.
 */
package com.jaltatix;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatix.util.Log;

/**
 * Tells the user why the app asks for the location (positions on the map, fences, patrol)
 * before the system asks. Result 1: the user agrees, and MainView then requests the permission;
 * result 0: not now.
 */
public class RequestLocationPermissionActivity extends BaseActivity {
    private static final String TAG = RequestLocationPermissionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16 dp to pixels for this display, for example 16 px at density 1.0 or 48 px at
        // 3.0; the cast truncates any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.GeographicLocation);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        layout.addView(title);

        TextView message = new TextView(this);
        message.setText(R.string.LocationPermissionExplain);
        message.setPadding(0, padding, 0, padding);
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(this);
        // END puts the buttons at the trailing edge, which is the right side in left-to-right
        // layouts.
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(0);
            }
        });
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(1);
            }
        });
        // Cancel is added first, so OK sits at the trailing end.
        buttons.addView(cancel);
        buttons.addView(ok);
        layout.addView(buttons);

        setContentView(layout);
        // OK starts focused, so a D-pad or hardware confirm key accepts by default.
        ok.requestFocus();
    }

    private void finishWithResult(int result) {
        Log.i(TAG, "finishWithResult:" + result);
        setResult(result);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(0);
    }
}
