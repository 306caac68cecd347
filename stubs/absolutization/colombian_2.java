// Stand-in for the ad SDK's remote-config client (absolutization.colombian_2): the two calls made
// on each start would fetch and apply the remote settings; offline there is nothing to fetch.
package absolutization;

public class colombian_2 {
    private static final colombian_2 INSTANCE = new colombian_2();

    public static colombian_2 getInstance() {
        return INSTANCE;
    }

    public void bachelorship() {
    }

    public void phonorecord() {
    }
}
