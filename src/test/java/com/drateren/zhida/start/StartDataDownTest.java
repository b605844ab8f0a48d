package com.drateren.zhida.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.view.GuideActivity;

import org.junit.Test;

import java.nio.file.Files;

import standin.AppTestBase;
import standin.DataService;

public class StartDataDownTest extends AppTestBase {

    @Override
    protected void beforeLaunch() throws Exception {
        stands.data.stop();
        SharedPrefsUtil.putValue(Global.SELECTJGTID, 1301); // chosen at an earlier start
    }

    /** The data service down: the retry dialog; retried when it is back, the start goes on with the saved institution. */
    @Test
    public void retryDialogThenSavedInstitution() throws Exception {
        awaitText("获取机构数据失败，是否重试?", 30000);
        stands.data = DataService.start(Files.createTempDirectory("data").toFile());
        through("重试");
        assertTrue(host.runUntil(GuideActivity.class, 15000) instanceof GuideActivity);
        assertEquals(1301, Global.gSelectJGT.getId());
    }
}
