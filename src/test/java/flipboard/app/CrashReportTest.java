/*
 * Uses an application subclass that writes a crash trace file into the files directory before the
 * app's own onCreate runs, the file a crashed run leaves behind. The test polls the server's crash
 * list until it holds one report containing that trace's message, waits for the file to be
 * deleted, then crashes a new thread and checks that every .stacktrace file now present holds the
 * new message and has a .description file beside it beginning with the app version line.
 */
package flipboard.app;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import flipboard.service.OnStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertTrue;

/**
 * Crash reports: at start the app sends the report that the last run left to the crash report
 * address (the stand-in), described by FlCrashListener, and a crash of this run is kept for the
 * next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CrashReportTest.CrashedApp.class)
public class CrashReportTest {

    /** The app started after a run that crashed and left its report behind. */
    public static class CrashedApp extends OnStubServer.App {
        @Override
        public void onCreate() {
            try {
                // The file is written before super.onCreate, so the app's startup sending finds
                // the report already there.
                Files.write(new File(getFilesDir(), "last-run.stacktrace").toPath(), ("Package: flipboard.app\nVersion Code: 1\nVersion Name: 1.0\n\n"
                        + "java.lang.IllegalStateException: the last run crashed\n\tat flipboard.activities.LaunchActivity.onCreate(LaunchActivity.java:36)\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // onCreate cannot throw checked exceptions, so a write failure is rethrown
                // unchecked and stops the app's start.
                throw new UncheckedIOException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void lastRunsReportIsSentAndThisRunsIsKept() throws Exception {
        await("the report at the stand-in", () -> reports().size() == 1);
        JsonNode report = reports().get(0);
        assertTrue(report.toString(), report.path("raw").asText().contains("the last run crashed"));

        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        await("the report sent is dropped", () -> !new File(dir, "last-run.stacktrace").exists());
        // The exception is uncaught on its own thread, so it reaches the default uncaught
        // exception handler rather than the test.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("this run crashed");
        });
        crashing.start();
        // The handler runs on the crashing thread before it ends, so join returns only after the
        // report files are written.
        crashing.join();
        // (once for each sandbox of this JVM whose app registered its handler before)
        File[] kept = dir.listFiles((d, name) -> name.endsWith(".stacktrace"));
        assertTrue("no report kept", kept.length > 0);
        for (File file : kept) {
            assertTrue(read(file).contains("this run crashed"));
            // FlCrashListener describes the app, device and user with it
            assertTrue(read(new File(dir, file.getName().replace(".stacktrace", ".description"))).startsWith("flap ver: "));
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static JsonNode reports() {
        try {
            // A reply without a crashes key yields a missing node of size 0, so the poll keeps
            // waiting instead of throwing.
            return new ObjectMapper().readTree(OnStubServer.fetch("/api/2/apps/5eed0c0ffee0123456789abcdef01234/crashes/", null)).path("crashes");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
