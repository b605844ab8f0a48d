/*
 * Serves an update signed with another key, chooses Update now and checks that the download is
 * gone and that no intent was handed on. It then serves the maker-signed update, exits, relaunches
 * and updates again. This time it checks the install intent that the host hands on because no
 * activity of the app takes it. It also checks that the saved bytes equal the served archive and
 * that the app's process was killed.
 */
package standin.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;

import com.drateren.mtrader.view.MarketActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import standin.AppTestBase;
import standin.Update;

/**
 * A newer version on the data service is offered; the download is saved and installed only when it is
 * signed as the installed app is (one signed with another key is deleted).
 */
public class UpdateTest extends AppTestBase {

    @Test
    public void newerVersionDownloadedCheckedInstalled() throws Exception {
        stands.data.update = Update.OTHER;
        through("@button_login", ">", ">", ">", ">", "Start", "@ll_greenhand");
        awaitText("行情与交易改进", 10000);
        through("Update now");
        File saved = Update.saved(Update.OTHER);
        long end = System.currentTimeMillis() + 15000;
        // Waits until the save directory exists and screenText shows no [dialog] window, for at
        // most 15 s of real time.
        while (!(saved.getParentFile().isDirectory() && !host.screenText().contains("[dialog]")) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertFalse(saved.exists());
        assertTrue(host.handedOn.isEmpty());

        stands.data.update = Update.MAKER;
        // Exiting and launching again gives a fresh start, so the update is offered once more, now
        // with the maker's archive.
        through("@actionbar_bt_showRight", "Exit");
        host.launch();
        host.runUntil(MarketActivity.class, 20000);
        through("Update now");
        end = System.currentTimeMillis() + 15000;
        while (host.handedOn.isEmpty() && System.currentTimeMillis() < end) {
            host.run(100);
        }
        saved = Update.saved(Update.MAKER);
        Intent install = host.handedOn.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + saved.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(Update.archive(Update.MAKER).toPath()), Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
