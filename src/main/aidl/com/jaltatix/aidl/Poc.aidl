// The app's own remote control interface, served by PocStubService: other apps invite, pull or remove users,
// enter or leave a group, watch groups, and log the PoC session out or in.
package com.jaltatix.aidl;

interface Poc {
    void inviteUser(in List userIds);
    void pullUser(in List userIds);
    void disjoinUser(in List userIds);
    void enterGroup(long groupId);
    void leaveGroup();
    void addMonitorGroup(long groupId);
    void removeMonitorGroup(long groupId);
    void logout();
    void login();
}
