package standin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import standin.AppTestBase;

/** The feeds write the trade log; the log upload screen mails the chosen file to the mail host. */
public class TradeLogMailTest extends AppTestBase {

    @Test
    public void mailsChosenTradeLog() throws Exception {
        toMarket();
        host.run(2000);
        File[] logs = new File(Environment.getExternalStorageDirectory(), "JGT_NH/tarderLog").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("MarketClient"));

        through("@actionbar_bt_showRight", "Upload trade log", "Upload");
        assertEquals("Please leave your phone number", ShadowToast.getTextOfLatestToast());
        through("@et_logup_phone_number=13800138000", "@et_logup_remark=行情断线", "Upload");
        assertEquals("Please choose at least one log file", ShadowToast.getTextOfLatestToast());
        through(logs[0].getName(), "Upload");
        long end = System.currentTimeMillis() + 15000;
        // The upload ends with a toast, so the test polls in 100 ms steps for up to 15 s of real
        // time; the assert after the loop reports a timeout.
        while (!"Logs uploaded".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertEquals("Logs uploaded", ShadowToast.getTextOfLatestToast());

        MimeMessage mail = stands.mail.received()[0];
        assertEquals(" 交易日志上传", mail.getSubject());
        Multipart parts = (Multipart) mail.getContent();
        assertTrue(((String) parts.getBodyPart(0).getContent()).contains("13800138000"));
        Part file = parts.getBodyPart(1);
        assertEquals(logs[0].getName(), file.getFileName());
        String sent = new String(file.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Uses startsWith rather than equals, since the file may have grown while the app ran on
        // after it was read.
        assertTrue(sent.startsWith(log));
    }
}
