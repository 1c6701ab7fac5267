// Stand-in for the BoZhou (MAX11) SDK's AccountManager: shows the logged-in account on the device's desktop;
// here it keeps what would be shown (no user and group when logged out).
package com.bozhou.mode;

public class AccountManager {
    private static AccountManager instance;
    private String userName;
    private String groupName;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void showLogin(String userName, String groupName) {
        this.userName = userName;
        this.groupName = groupName;
    }

    public void showNoLogin() {
        userName = null;
        groupName = null;
    }
}
