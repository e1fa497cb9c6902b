// The start: runs the game's activity on the Android host with the script named by -Dhost.script=FILE.
package host;

import com.zenlelin.hanafudafree.HanafudaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HanafudaHost {
    @Test
    public void run() throws Exception {
        AndroidHost.run(HanafudaActivity.class);
    }
}
