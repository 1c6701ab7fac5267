/*
 * Defines three public string constants whose values equal their own lowercased names; the
 * constructor throws a RuntimeException, so no instance can be created.
 */
package altania.configure;

public class TdConfigureConstantEx {

	public static final String FORBIDDEN_UNINSTALL_APPS_PACKAGE = "forbidden_uninstall_apps_package";
	public static final String WALLPAPER_PREFERENCE_INVISIBLE = "wallpaper_preference_invisible";
	
    public static final String RANDOM_CHANGE_WALLPAPER_SETTING_DISABLE = "random_change_wallpaper_setting_disable";

    public TdConfigureConstantEx() {
        throw new RuntimeException("Stub!");
    }
}
