package com.jaltatix.manager.zfyadapter;

/**
 * A body-camera model's link to its system: it receives the events the app starts.
 */
public interface ZfyAdapter {
    void handle(ZfyActiveSystemEventEnum event);
}
