// Stand-in for the SelvoVel Glass3 core's RecordStatusListener: told how a recording's state changes.
package com.selvovel.glass3.core.camera.client;

public interface RecordStatusListener {
    void onCameraRecordPrepared();

    void onCameraRecordStoped();

    void onCameraRecordError(int errorType);

    void onCameraRecordPaused();

    void onCameraRecordResume();
}
