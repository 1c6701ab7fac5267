// Stand-in for the SelvoVel Glass3 core's ICameraDevice2: the second camera interface that openCamera2 returns;
// nothing in the app calls it beyond what every device ability has.
package com.selvovel.glass3.core.camera.client;

import com.selvovel.glass3.library.IDeviceAbility;

public interface ICameraDevice2 extends IDeviceAbility {
}
