// Stand-in for the BoZhou (MAX11) framework's BoZhouManager, the "bozhou" system service driving the indicator
// lights: there are no lights here, so it keeps the last colour set per light id (0 = off).
package android.bozhou;

import java.util.HashMap;
import java.util.Map;

public class BoZhouManager {
    private final Map<Integer, Integer> lightColors = new HashMap<>();

    public void turnOffLight(int id) {
        lightColors.put(id, 0);
    }

    public void setLightColor(int id, int color) {
        lightColors.put(id, color);
    }

    public void setLightFlashing(int id, int color, int onMs, int offMs) {
        lightColors.put(id, color);
    }
}
