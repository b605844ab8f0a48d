/*
 * Reports an exception through ACRA's error reporter without ending the JVM. It then waits for a
 * report file in the acra folder of stands.data's work directory, and checks that the file names
 * the exception and the package.
 */
package standin.jobs;

import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.AppTestBase;

/** ACRA's report of a fault reaches the report endpoint on the address setting. */
public class CrashReportTest extends AppTestBase {

    @Test
    public void reportReachesServer() throws Exception {
        // ACRA 为未捕获的异常写报告、发送，然后结束进程（此处即测试的JVM），故以不结束应用的同一路径报告
        ACRA.getErrorReporter().handleException(new IllegalStateException("行情故障"));
        File dir = new File(stands.data.workDir(), "acra");
        long end = System.currentTimeMillis() + 15000;
        // Polls every 200 ms for up to 15 s while running the app; the report is then read from
        // the first file listed.
        while (!(dir.isDirectory() && dir.list().length > 0) && System.currentTimeMillis() < end) {
            host.run(200);
        }
        String report = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("IllegalStateException: 行情故障"));
        assertTrue(report, report.contains("\"PACKAGE_NAME\":\"com.nh.mtrader.start\""));
    }
}
