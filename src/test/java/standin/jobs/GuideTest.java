package standin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.view.GreenHandActivity;
import com.drateren.mtrader.view.GuideActivity;
import com.drateren.mtrader.view.MarketActivity;

import org.junit.Test;

import standin.AppTestBase;

/**
 * The first start shows the guide pages and the first-use hint once; the next start goes to the quotes
 * (and offers again the update put off at the first).
 */
public class GuideTest extends AppTestBase {

    @Test
    public void guideOnlyOnFirstStart() {
        through("@button_login"); // the institution choice of the first start
        assertTrue(host.runUntil(GuideActivity.class, 20000) instanceof GuideActivity);
        awaitText("Live quotes of the world's futures exchanges", 1000);
        through(">", ">", ">", ">", "Start");
        assertTrue(host.runUntil(GreenHandActivity.class, 10000) instanceof GreenHandActivity);
        through("Later", "<"); // 更新先不做；返回键无效，只能点击
        assertTrue(host.top() instanceof GreenHandActivity);
        through("@ll_greenhand");
        assertTrue(host.top() instanceof MarketActivity);
        assertEquals(1300, SharedPrefsUtil.getValue("versioncode", 0));
        String shown = SharedPrefsUtil.getValue("hasshowgreenhand", "");
        assertEquals(1, shown.length());

        through("@actionbar_bt_showRight", "Exit");
        host.launch();
        assertTrue(host.runUntil(MarketActivity.class, 20000) instanceof MarketActivity);
        awaitText("New version", 10000); // 以后再说：下次启动再提示
        assertTrue(host.top() instanceof MarketActivity);
    }
}
