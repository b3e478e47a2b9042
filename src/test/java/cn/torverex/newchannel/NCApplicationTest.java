/*
 * Checks, in one test, that Robolectric starts the manifest's application class, that this class
 * serves as the app context, that a refresh layout built from that context gets the custom header,
 * and that preference writes and reads already work.
 */
package cn.torverex.newchannel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.widget.MyRefreshHeader;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class NCApplicationTest extends AppTestBase {

    @Test
    public void manifestApplicationStartsAndGivesEveryRefreshLayoutItsHeader() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NCApplication);
        assertSame(RuntimeEnvironment.getApplication(), NCApplication.getAppContext());
        SmartRefreshLayout layout = new SmartRefreshLayout(NCApplication.getAppContext());
        // No header is set on this layout here, so the one found must be a default.
        assertTrue(layout.getRefreshHeader() instanceof MyRefreshHeader);
        // The preference store the privacy flag lives in is usable from the start.
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        assertTrue(CacheUtils.getBoolean("is_agree_the_privacy_policy"));
    }
}
