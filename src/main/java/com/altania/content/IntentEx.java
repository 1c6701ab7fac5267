/*
 * Holds intent action strings for six keys: PTT, camera, IMP, function, audio record and media
 * record. Each key has a click, a long-press, a down and an up action. The class adds no
 * behaviour, and its constructor throws RuntimeException("Stub!").
 */
package com.altania.content;

public class IntentEx
{
    /**
     * Each action is the shared prefix, then KEYEVENT_, the key name and an event suffix. The
     * SHORT_PRESS constants end in CLICK, not SHORT_PRESS, so build or compare actions through
     * these constants rather than from the constant names.
     */
    public static final String PTT_KEY_SHORT_PRESS = "com.altania.action.KEYEVENT_PTT_CLICK";

    public static final String PTT_KEY_LONG_PRESS = "com.altania.action.KEYEVENT_PTT_LONG_PRESS";

    public static final String PTT_KEY_DOWN = "com.altania.action.KEYEVENT_PTT_DOWN";

    public static final String PTT_KEY_UP = "com.altania.action.KEYEVENT_PTT_UP";

    /**
     * Every key group declares the same four events in the same order: CLICK, LONG_PRESS, DOWN,
     * UP.
     */
    public static final String CAMERA_KEY_SHORT_PRESS = "com.altania.action.KEYEVENT_CAMERA_CLICK";

    public static final String CAMERA_KEY_LONG_PRESS = "com.altania.action.KEYEVENT_CAMERA_LONG_PRESS";

    public static final String CAMERA_KEY_DOWN = "com.altania.action.KEYEVENT_CAMERA_DOWN";

    public static final String CAMERA_KEY_UP = "com.altania.action.KEYEVENT_CAMERA_UP";

    public static final String IMP_KEY_SHORT_PRESS = "com.altania.action.KEYEVENT_IMP_CLICK";

    public static final String IMP_KEY_LONG_PRESS = "com.altania.action.KEYEVENT_IMP_LONG_PRESS";

    public static final String IMP_KEY_DOWN = "com.altania.action.KEYEVENT_IMP_DOWN";

    public static final String IMP_KEY_UP = "com.altania.action.KEYEVENT_IMP_UP";

    public static final String FUNCTION_KEY_SHORT_PRESS = "com.altania.action.KEYEVENT_FUNCTION_CLICK";

    public static final String FUNCTION_KEY_LONG_PRESS = "com.altania.action.KEYEVENT_FUNCTION_LONG_PRESS";

    public static final String FUNCTION_KEY_DOWN = "com.altania.action.KEYEVENT_FUNCTION_DOWN";

    public static final String FUNCTION_KEY_UP = "com.altania.action.KEYEVENT_FUNCTION_UP";

    /**
     * The audio and media record groups both carry RECORD in their actions, so the two differ only
     * in the AUDIO_ or MEDIA_ part.
     */
    public static final String AUDIO_RECORD_KEY_SHORT_PRESS = "com.altania.action.KEYEVENT_AUDIO_RECORD_CLICK";

    public static final String AUDIO_RECORD_KEY_LONG_PRESS = "com.altania.action.KEYEVENT_AUDIO_RECORD_LONG_PRESS";

    public static final String AUDIO_RECORD_KEY_DOWN = "com.altania.action.KEYEVENT_AUDIO_RECORD_DOWN";

    public static final String AUDIO_RECORD_KEY_UP = "com.altania.action.KEYEVENT_AUDIO_RECORD_UP";

    public static final String MEDIA_RECORD_KEY_SHORT_PRESS = "com.altania.action.KEYEVENT_MEDIA_RECORD_CLICK";

    public static final String MEDIA_RECORD_KEY_LONG_PRESS = "com.altania.action.KEYEVENT_MEDIA_RECORD_LONG_PRESS";

    public static final String MEDIA_RECORD_KEY_DOWN = "com.altania.action.KEYEVENT_MEDIA_RECORD_DOWN";

    public static final String MEDIA_RECORD_KEY_UP = "com.altania.action.KEYEVENT_MEDIA_RECORD_UP";

    public IntentEx() { throw new RuntimeException("Stub!"); }

}
