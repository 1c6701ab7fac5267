// Stand-in for the UVCCamera library's DeviceFilter: one <usb-device> entry of a device filter XML resource
// (vendor-id, product-id, class, subclass, protocol, exclude; a missing value matches any device).
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public final class DeviceFilter {
    public final int mVendorId;
    public final int mProductId;
    public final int mClass;
    public final int mSubclass;
    public final int mProtocol;
    public final boolean isExclude;

    public DeviceFilter(int vendorId, int productId, int clasz, int subclass, int protocol, boolean exclude) {
        mVendorId = vendorId;
        mProductId = productId;
        mClass = clasz;
        mSubclass = subclass;
        mProtocol = protocol;
        isExclude = exclude;
    }

    /** Reads every usb-device element of the XML resource; a resource that cannot be read gives no filters. */
    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<>();
        try {
            XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(intAttribute(parser, "vendor-id"), intAttribute(parser, "product-id"),
                            intAttribute(parser, "class"), intAttribute(parser, "subclass"), intAttribute(parser, "protocol"),
                            Boolean.parseBoolean(parser.getAttributeValue(null, "exclude"))));
                }
            }
            parser.close();
        } catch (Exception e) {
            filters.clear();
        }
        return filters;
    }

    /** Decimal, or hex with 0x; -1 when absent. */
    private static int intAttribute(XmlResourceParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (value == null || value.isEmpty()) {
            return -1;
        }
        return value.startsWith("0x") || value.startsWith("0X") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
    }

    private boolean matches(int clasz, int subclass, int protocol) {
        return (mClass == -1 || clasz == mClass) && (mSubclass == -1 || subclass == mSubclass)
                && (mProtocol == -1 || protocol == mProtocol);
    }

    /** Vendor and product must match; then the device's class or one of its interfaces' classes. */
    public boolean matches(UsbDevice device) {
        if (mVendorId != -1 && device.getVendorId() != mVendorId) {
            return false;
        }
        if (mProductId != -1 && device.getProductId() != mProductId) {
            return false;
        }
        if (matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (matches(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
                return true;
            }
        }
        return false;
    }
}
