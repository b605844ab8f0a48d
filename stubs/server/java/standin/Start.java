// The app's start here: the stand-in servers on this machine, then the launcher activity under Robolectric.
package standin;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

/**
 * Starts the stand-ins (stubs/data), launches the app's launcher activity through AppHost and lets it run
 * for -Dstart.seconds (default 60), printing what the screen shows whenever it changes and saving a PNG of
 * each new screen under target/start/, and the app's log in target/start/log.txt. Each mail that the stand-in mail host
 * receives is printed as a line ([mail] ...). -Dstart.input is the user's input, steps split by ';' (AppHost.input):
 * each step is taken as soon as the screen offers it.
 * Each intent that the app hands to the system (one that no activity of the app takes) is printed as a line
 * "[to the system] action type data". -Dstart.update=other: the data service offers the update signed with
 * another key than the app's (default Update.MAKER: signed as the app is).
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @ConscryptMode(ConscryptMode.Mode.OFF) // TLS from the JDK on both ends (the stand-in mail host)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Run {

        @Test
        public void run() throws Exception {
            File out = new File("target/start");
            out.mkdirs();
            ShadowLog.stream = new PrintStream(new File(out, "log.txt"), "UTF-8");
            Stands stands = Stands.start(new File(out, "work"));
            stands.data.update = System.getProperty("start.update", Update.MAKER);
            try {
                AppHost host = new AppHost();
                host.launch();
                String[] input = System.getProperty("start.input", "").split(";");
                int next = 0;
                long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 60);
                String last = "";
                int shot = 0;
                boolean moved = true;
                Set<String> mailed = new HashSet<String>();
                int handed = 0;
                while (System.currentTimeMillis() < end) {
                    host.run(500);
                    for (MimeMessage mail : stands.mail.received()) {
                        if (mailed.add(mail.getMessageID())) {
                            System.out.println(mail(mail));
                        }
                    }
                    for (; handed < host.handedOn.size(); handed++) {
                        Intent i = host.handedOn.get(handed);
                        System.out.println("[to the system] " + i.getAction() + " " + i.getType() + " " + i.getData());
                    }
                    if (host.top() == null) {
                        System.out.println("[no screen left: the app has closed its last screen]");
                        break;
                    }
                    String now = host.screenText();
                    if (!now.equals(last)) {
                        System.out.println(now);
                        if (moved || !screen(now).equals(screen(last))) {
                            host.screenshot(new File(out, String.format("%02d-%s.png", ++shot, screen(now))));
                            moved = false;
                        }
                        last = now;
                    }
                    if (next < input.length && !input[next].isEmpty() && host.input(input[next])) {
                        System.out.println("> " + input[next++]);
                        moved = true;
                    }
                }
            } finally {
                stands.stop();
            }
        }

        /** A mail the stand-in mail host received: its recipients, subject, and the names and sizes of its attachments. */
        private static String mail(MimeMessage mail) throws Exception {
            StringBuilder sb = new StringBuilder("[mail] to ");
            sb.append(Arrays.toString(mail.getAllRecipients())).append(": ").append(mail.getSubject());
            if (mail.getContent() instanceof Multipart) {
                Multipart parts = (Multipart) mail.getContent();
                for (int i = 0; i < parts.getCount(); i++) {
                    BodyPart part = parts.getBodyPart(i);
                    if (part.getFileName() != null) {
                        sb.append(" | ").append(part.getFileName()).append(" (").append(part.getInputStream().readAllBytes().length).append(" bytes)");
                    }
                }
            }
            return sb.toString();
        }

        private static String screen(String text) {
            return text.isEmpty() ? "" : text.substring(1, text.indexOf(']')) + (text.contains("[dialog]") ? "-dialog" : "");
        }
    }
}
