package yw.mz.game.b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import adserver.AdServer;
import yw.mz.game.b.db.DBTool;
import yw.mz.game.b.net.downfile.DownVideo;
import yw.mz.game.b.sdk.InitGame;

/** The host's part in the SDK's tests: the ad server stand-in, fresh singletons, waiting. */
public final class TestHost {

    /** Forgets the singletons earlier tests left, starts the ad server on a copy of stubs/data. */
    public static AdServer start(File dir) throws Exception {
        // Clears each static field of the class's own type, so getInstance builds fresh singletons
        // against this test's data.
        for (Class<?> c : new Class<?>[] {Init.class, InitGame.class, DBTool.class, DownVideo.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Resolved against the working directory, i.e. the project root under Maven.
        Path src = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(src)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Goes through toString so the relative path resolves against the target folder.
                Path to = dir.toPath().resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Every video reports 3000 ms unless a test adds its own media info.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Serves the per-test copy, so files tests write never touch stubs/data.
        return AdServer.start(18088, dir, null);
    }

    public static void write(File dir, String path, String text) throws IOException {
        Files.write(dir.toPath().resolve(path), text.getBytes("UTF-8"));
    }

    /** Lets background work and the main looper run until done, for 10 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 10 s in 100 ms steps; the assertion fails the test on timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether the SDK has logged a line containing text. */
    public static boolean logged(String text) {
        // Only the "MZSDK" tag is searched.
        return ShadowLog.getLogsForTag("MZSDK").stream().anyMatch(l -> l.msg.contains(text));
    }
}
