// Stand-in for the device-management SDK's PolicyManager (ga.mdm): no policy service here, so the IR policy is
// reported as set.
package ga.mdm;

public class PolicyManager {
    private static PolicyManager instance;

    private PolicyManager() {
    }

    public static synchronized PolicyManager getInstance() {
        if (instance == null) {
            instance = new PolicyManager();
        }
        return instance;
    }

    public boolean setIrPolicies(int policies) {
        return true;
    }
}
