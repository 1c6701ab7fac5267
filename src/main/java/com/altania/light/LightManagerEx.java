/*
 * Declares a light-control API: LED colours, light mode and flash mode codes, and a LightParameter
 * value type that setLight takes. Every constructor and method throws RuntimeException("Stub!"),
 * so only the constants give values.
 */
package com.altania.light;

public class LightManagerEx {

    /**
     * Packed 24-bit RGB: blue in bits 0–7, green in 8–15, red in 16–23.
     */
    public static final int LED_BLUE = 0x0000FF;

    public static final int LED_GREEN = 0x00FF00;

    public static final int LED_RED = 0xFF0000;

    /**
     * 开关灯模式：亮度模式
     */
    public static final int MODE_LED = 0;

    /**
     * 开关灯模式· ir模式
     */
    public static final int MODE_IR = 1;

    /**
     * 闪烁模式：不闪烁
     */
    public static final int LIGHT_FLASH_NONE = 0;

    /**
     * 闪烁模式：闪烁
     */
    public static final int LIGHT_FLASH_TIME = 1;

    LightManagerEx() { throw new RuntimeException("Stub!"); }

    /**
     * 获取LightManager单例
     */
    public static LightManagerEx getInstance() { throw new RuntimeException("Stub!"); }

    /**
     * 获取目前的灯光状态
     * @param mode 获取状态的模式
     */
    public int[] getLights(int mode) { throw new RuntimeException("Stub!"); }

    public void setLight(int mode, LightManagerEx.LightParameter light) { throw new RuntimeException("Stub!"); }

    /**
     * 关闭指定模式的灯
     */
    public void turnOff(int mode) { throw new RuntimeException("Stub!"); }

    public static class LightParameter {

        /**
         * 灯光颜色（支持RGB）
         */
        public static final int DEFAULT_COLOR = 0xFF00FF00;

        /**
         * DEFAULT_COLOR above equals LED_GREEN with the top byte also set to 0xFF, which makes it
         * negative as a Java int; the 0xFF here is 255.
         */
        public static final int DEFAULT_BRIGHTNESS = 0xFF;

        /**
         * 灯光闪关开灯时间
         */
        public static final int DEFAULT_FLASH_ON_TIME = 0;

        /**
         * 灯光闪关关灯时间
         */
        public static final int DEFAULT_FLASH_OFF_TIME = 0;

        /**
         * 灯光闪关模式
         */
        public static final int DEFAULT_FLASH_MODE = LIGHT_FLASH_NONE;

        public LightParameter() { throw new RuntimeException("Stub!"); }

        /**
         * Takes the flash mode together with its on and off times, the same three values that the
         * DEFAULT_FLASH_ constants give.
         */
        public void setFlashMode(int flashMode, int onMS, int offMS) { throw new RuntimeException("Stub!"); }

        public void setBrightness(int brightness) { throw new RuntimeException("Stub!"); }

        public void setColor(int ledColor) { throw new RuntimeException("Stub!"); }

    }
}
