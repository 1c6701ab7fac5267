// Stand-in for the Baidu location SDK's LocationClientOption: the settings the app gives the client, which delivers no
// fixes to apply them to.
package com.baidu.location;

public class LocationClientOption {
    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
