package com.jaltatix.manager.zfyadapter;

/**
 * Hardware events that the app itself starts on a body camera and reports to the camera's own
 * system through its adapter.
 */
public enum ZfyActiveSystemEventEnum {
    OPEN_LASER,
    CLOSE_LASER,
    OPEN_FLASH,
    CLOSE_FLASH,
    OPEN_NIGHT,
    CLOSE_NIGHT
}
