// Replacement for outside code (the mail host that SendMailTask sends the trade logs to): a stand-in on loopback for tests and the start.
package standin;

import com.drateren.mtrader.utils.Global;
import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import jakarta.mail.internet.MimeMessage;

/**
 * SMTP over SSL (port 465, as SendMailTask connects) on the mtrader.host address, served by GreenMail with
 * its own certificate; the app's mail account (Global.sendFrom, Global.sendPswd) logs in. trustingContext()
 * trusts that certificate: Stands makes it the device's default, as a certificate installed on the device
 * would be. Received mail is kept in memory (received()).
 */
public class MailServer {

    public static final int PORT = 465;

    private final GreenMail mail;

    private MailServer(GreenMail mail) {
        this.mail = mail;
    }

    public static MailServer start() {
        GreenMail mail = new GreenMail(new ServerSetup(PORT, DataService.host(), ServerSetup.PROTOCOL_SMTPS));
        mail.setUser(Global.sendFrom, Global.sendFrom, Global.sendPswd);
        mail.start();
        return new MailServer(mail);
    }

    public void stop() {
        mail.stop();
    }

    /** Every message received, one for each recipient. */
    public MimeMessage[] received() {
        return mail.getReceivedMessages();
    }

    /** An SSL context that trusts the certificate this server presents. */
    public static SSLContext trustingContext() {
        try {
            return trusting(((DummySSLServerSocketFactory) DummySSLServerSocketFactory.getDefault()).getKeyStore());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext trusting(KeyStore keys) throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        for (String alias : Collections.list(keys.aliases())) {
            trusted.setCertificateEntry(alias, keys.getCertificate(alias));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }
}
