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

/**
 * Starts the stand-ins (stubs/data), launches the app's launcher activity through AppHost and lets it run
 * for -Dstart.seconds (default 60), printing what the screen shows whenever it changes and saving a PNG of
 * each new screen under target/start/, and the app's log in target/start/log.txt. -Dstart.input is the user's input, steps split by ';' (AppHost.input):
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
                int handed = 0;
                while (System.currentTimeMillis() < end) {
                    host.run(500);
                    String now = host.screenText();
                    if (!now.equals(last)) {
                        System.out.println(now);
                        if (moved || !screen(now).equals(screen(last))) {
                            host.screenshot(new File(out, String.format("%02d-%s.png", ++shot, screen(now))));
                            moved = false;
                        }
                        last = now;
                    }
                    for (; handed < host.handedOn.size(); handed++) {
                        Intent i = host.handedOn.get(handed);
                        System.out.println("[to the system] " + i.getAction() + " " + i.getType() + " " + i.getData());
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

        private static String screen(String text) {
            return text.isEmpty() ? "" : text.substring(1, text.indexOf(']')) + (text.contains("[dialog]") ? "-dialog" : "");
        }
    }
}
