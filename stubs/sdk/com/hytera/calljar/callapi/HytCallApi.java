// Stand-in for the Hytera call SDK's HytCallApi: names the listener told about the connection to the device's
// call service.
package com.hytera.calljar.callapi;

public class HytCallApi {

    public interface HytCallApiConnectStateListener {
        void onApiConnected();

        void onApiDisconnected();

        void onApiConnectFailed();
    }
}
