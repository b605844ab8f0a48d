package standin.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.drateren.mtrader.view.MarketActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;
import standin.AppTestBase;

/**
 * J30: a newer version on the data service is offered; the download is saved and installed only when it is
 * signed as the installed app is (one signed with another key is deleted).
 */
public class UpdateTest extends AppTestBase {

    private static final char[] PASSWORD = "secret123".toCharArray();

    @Test
    public void newerVersionDownloadedCheckedInstalled() throws Exception {
        File work = stands.data.workDir();
        File keys = new File(work, "keys.p12");
        for (String alias : new String[]{"maker", "other"}) {
            assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                    "-alias", alias, "-keyalg", "RSA", "-dname", "CN=" + alias).inheritIO().start().waitFor());
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(Files.newInputStream(keys.toPath()), PASSWORD);
        host.signApp(ks.getCertificate("maker"));
        File saved = publish(work, ks, "other");
        toMarket();
        awaitText("行情与交易改进", 10000);
        through("Update now");
        long end = System.currentTimeMillis() + 15000;
        while (!(saved.getParentFile().isDirectory() && !host.screenText().contains("[dialog]")) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertFalse(saved.exists());
        assertTrue(host.handedOn.isEmpty());

        saved = publish(work, ks, "maker");
        through("@actionbar_bt_showRight", "Exit");
        host.launch();
        host.runUntil(MarketActivity.class, 20000);
        through("Update now");
        end = System.currentTimeMillis() + 15000;
        while (host.handedOn.isEmpty() && System.currentTimeMillis() < end) {
            host.run(100);
        }
        Intent install = host.handedOn.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + saved.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(new File(work, saved.getName()).toPath()), Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The maker publishes version 1301: the app's package (target/resources.ap_) signed with the key alias, as
     * mtrader_alias.apk. Returns where the app saves it.
     */
    private File publish(File work, KeyStore ks, String alias) throws Exception {
        KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) ks.getEntry(alias, new KeyStore.PasswordProtection(PASSWORD));
        File apk = new File(work, "mtrader_" + alias + ".apk");
        try (ZipFile in = new ZipFile("target/resources.ap_"); FileOutputStream out = new FileOutputStream(apk)) {
            new JarSigner.Builder(key).build().sign(in, out);
        }
        try (FileWriter w = new FileWriter(new File(work, "version.json"))) {
            w.write("{\"version\": 1301, \"name\": \"" + apk.getName() + "\", \"message\": \"版本更新：\\\\n行情与交易改进\", \"forceupdate\": \"false\"}");
        }
        File saved = new File(Environment.getExternalStorageDirectory(), "mtrader/" + apk.getName());
        host.readArchive(apk, saved.getAbsolutePath());
        return saved;
    }
}
