// Stand-in for the Hytera PDC550 framework's CommonManager: there is no LED controller here, so the LED command
// is only accepted (0 = done).
package android.dsp.common;

public class CommonManager {

    public int HRCPP_Control_LED(int ledId, int mode, int red, int green, int blue, int count, int reserved) {
        return 0;
    }
}
