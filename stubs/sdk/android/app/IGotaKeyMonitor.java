// Stand-in for the Gota devices' hidden framework interface IGotaKeyMonitor (the "gotakeymonitor" system service,
// absent from android-all): it sends the device's key events to the handler the app registers.
package android.app;

import android.os.Handler;
import android.os.RemoteException;

public interface IGotaKeyMonitor {
    void setHandler(Handler handler) throws RemoteException;
}
