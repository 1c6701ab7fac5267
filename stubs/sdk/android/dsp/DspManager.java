// Stand-in for the Hytera PDC550 framework's DspManager, the "dsp_service" system service: hands out its
// CommonManager.
package android.dsp;

import android.dsp.common.CommonManager;

public class DspManager {
    private final CommonManager commonManager = new CommonManager();

    public CommonManager getCommonManager() {
        return commonManager;
    }
}
