package com.selvovel.glass3.core.lcd.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvovel.glass3.core.R;

public class LCDFragment extends GlxssPresentationFragment {

    private Fragment contentFragment;

    public LCDFragment() {
    }

    public LCDFragment(Fragment contentFragment) {
        this.contentFragment = contentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.selvovel_platform_fragment_lcd_main, container, false);
        // The content fragment is placed into lcd_framelayout inside the view inflated above.
        // On restore the child fragment manager brings it back itself.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.lcd_framelayout, contentFragment).commit();
        }
        return view;
    }
}
