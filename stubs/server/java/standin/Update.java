// Stand-in for outside code (the maker's signing keys and the update it publishes), for tests and the start.
package standin;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

/**
 * The update that the data service offers: the version after the manifest's versionCode, as the archive
 * mtrader_KEY.apk, the app's package (target/resources.ap_, as aapt makes it) signed (v1, the JDK's JarSigner)
 * with the key KEY: MAKER, whose certificate the installed app has (install, from AppHost), or OTHER. The keys
 * are made once by the JDK's keytool in target/update/keys.p12; the archives are signed there when missing or
 * older than the package or the keys.
 */
public class Update {

    public static final String MAKER = "maker", OTHER = "other";
    private static final File DIR = new File("target/update");
    private static final File KEYS = new File(DIR, "keys.p12");
    private static final char[] PASSWORD = "standin".toCharArray();
    private static KeyStore keys;

    /** The version offered: the manifest's versionCode + 1. */
    public static int version() throws IOException {
        Matcher m = Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(
                new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8));
        m.find();
        return Integer.parseInt(m.group(1)) + 1;
    }

    public static String name(String key) {
        return "mtrader_" + key + ".apk";
    }

    /** Where the app saves the archive signed with key when it downloads it (UpdateManager). */
    public static File saved(String key) {
        return new File(Environment.getExternalStorageDirectory(), "mtrader/" + name(key));
    }

    /** The archive signed with key. */
    public static synchronized File archive(String key) throws IOException {
        File pkg = new File("target/resources.ap_");
        File apk = new File(DIR, name(key));
        KeyStore ks = keys();
        if (apk.lastModified() < Math.max(pkg.lastModified(), KEYS.lastModified())) {
            File tmp = new File(DIR, apk.getName() + ".tmp");
            try (ZipFile in = new ZipFile(pkg); FileOutputStream out = new FileOutputStream(tmp)) {
                new JarSigner.Builder((KeyStore.PrivateKeyEntry) ks.getEntry(key, new KeyStore.PasswordProtection(PASSWORD)))
                        .build().sign(in, out);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            Files.move(tmp.toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return apk;
    }

    /**
     * As the system has the app installed: signed with the maker's certificate; and what the package manager
     * reads from each archive (package name, signature) is there for the file where the app saves it.
     */
    public static void install(AppHost host) {
        try {
            host.signApp(keys().getCertificate(MAKER));
            for (String key : new String[]{MAKER, OTHER}) {
                host.readArchive(archive(key), saved(key).getAbsolutePath());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized KeyStore keys() throws IOException {
        if (keys == null) {
            if (!KEYS.isFile()) {
                DIR.mkdirs();
                File tmp = new File(DIR, "keys.p12.tmp");
                tmp.delete();
                for (String key : new String[]{MAKER, OTHER}) {
                    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                            "-keystore", tmp.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                            "-alias", key, "-keyalg", "RSA", "-validity", "10000", "-dname", "CN=" + key)
                            .redirectErrorStream(true).redirectOutput(Redirect.appendTo(new File(DIR, "keytool.txt"))).start();
                    if (waitFor(p) != 0) {
                        throw new IOException("keytool failed: " + new File(DIR, "keytool.txt"));
                    }
                }
                Files.move(tmp.toPath(), KEYS.toPath(), StandardCopyOption.ATOMIC_MOVE);
            }
            try (InputStream in = Files.newInputStream(KEYS.toPath())) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(in, PASSWORD);
                keys = ks;
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return keys;
    }

    private static int waitFor(Process p) throws IOException {
        try {
            return p.waitFor();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
