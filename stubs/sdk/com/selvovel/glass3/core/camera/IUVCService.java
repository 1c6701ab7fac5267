// Stand-in for the SelvoVel Glass3 core's IUVCService, the AIDL of the glasses' camera service: opens a camera of
// a USB device for a CameraDevice (returns its service id, 0 on failure) and releases them all. Only a service in
// this process can be used here: asInterface gives null for any other binder.
package com.selvovel.glass3.core.camera;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.selvovel.glass3.core.camera.client.CameraDevice;

public interface IUVCService extends IInterface {

    int open(int cameraId, UsbDevice device, CameraDevice cameraDevice) throws RemoteException;

    void releaseAll() throws RemoteException;

    abstract class Stub extends Binder implements IUVCService {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUVCService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IUVCService ? (IUVCService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
