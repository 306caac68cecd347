// Stand-in for an analytics SDK started with the application on each cold and hot start
// (disseisee.zalverel_2). Offline it does nothing; nothing is recorded or sent.
package disseisee;

import android.app.Application;

public class zalverel_2 {

    public static void init(Application application) {
    }
}
