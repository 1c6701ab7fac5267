// Stand-in for the SelvoVel Glass3 core's GlxssPresentationFragment: the base of fragments shown on the glasses'
// display; here a plain support fragment.
package com.selvovel.glass3.core.lcd.client;

import android.support.v4.app.Fragment;

public class GlxssPresentationFragment extends Fragment {
}
