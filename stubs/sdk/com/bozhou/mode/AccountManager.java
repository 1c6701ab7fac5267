// Stand-in for the BoZhou (MAX11) SDK's AccountManager: shows the logged-in account on the device's desktop;
// here there is no desktop to show it on.
package com.bozhou.mode;

public class AccountManager {
    private static AccountManager instance;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void showLogin(String userName, String groupName) {
    }

    public void showNoLogin() {
    }
}
