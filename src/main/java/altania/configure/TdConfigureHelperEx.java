/*
 * Declares static configuration lookups: a boolean check taking an int or a boolean default, and a
 * string getter by key. Each of these, and the constructor, throws a RuntimeException when called.
 */
package altania.configure;

public class TdConfigureHelperEx {

    public TdConfigureHelperEx() {
        throw new RuntimeException("Stub!");
    }

    public static boolean isFunctionEnable(String functionName, int defaultValue) {
        throw new RuntimeException("Stub!");
    }

    public static boolean isFunctionEnable(String functionName, boolean defaultValue) {
        throw new RuntimeException("Stub!");
    }

    public static String getConfig(String key) {
        throw new RuntimeException("Stub!");
    }
}
