// Stand-in for the ZTE-Gota devices' update service interface: installs an APK file without asking the user.
package com.ztegota.mcptt.update;

interface IUpdateService {
    void silentInstall(String path);
}
