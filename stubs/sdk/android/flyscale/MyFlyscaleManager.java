// Stand-in for the Flyscale framework's MyFlyscaleManager (device lights): there are no lights here, so it keeps
// the last brightness set per light id (0 = off).
package android.flyscale;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MyFlyscaleManager {
    private static MyFlyscaleManager instance;
    private final Map<Integer, Integer> lights = new HashMap<>();

    private MyFlyscaleManager() {
    }

    public static synchronized MyFlyscaleManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyFlyscaleManager();
        }
        return instance;
    }

    public void setLightColor(int id, int brightness) {
        lights.put(id, brightness);
    }

    public void turnOffLight(int id) {
        lights.put(id, 0);
    }
}
