/*
 * Starts the download screen as the game starts it, with one game file already present, and plays
 * the system download service's part by setting each shadow request's size, bytes and status by
 * hand. After each change, the main looper is advanced one second, so the screen's poll runs once.
 * The tests check which files are requested and where they go, the percentage shown, the path
 * stored on success and the state shown on failure. A last test calls DownloadManagerCompat
 * directly.
 */
package com.fentelio.CrazyBikers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.impl.DownloadManagerCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

/** The download screen, started as the game starts it, and the DownloadManagerCompat under it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Must match the folder that DownloadManager builds from the package name.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.fentelio.CrazyBikers2");
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        Device.setUp();
        downloads = shadowOf((android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Leaves one game file in place, starts the game and then the download screen that it asks for. */
    private DownloadManager startDownloadScreen() throws Exception {
        // With common.pak already present, one request fewer than the number of game files is
        // expected, and the game, having no stored path, starts the download screen.
        folder.mkdirs();
        new File(folder, "common.pak").createNewFile();
        CrazyBikers2Activity game = Robolectric.setupActivity(CrazyBikers2Activity.class);
        Intent next = shadowOf(game).getNextStartedActivity();
        // The game's own intent starts the screen, so it runs as it would after the game asks for
        // it.
        return Robolectric.buildActivity(DownloadManager.class, next).setup().get();
    }

    /**
     * Request ids count up from 0 in queue order. Every request is given 100 bytes in all, with
     * 100 done when successful and 50 otherwise.
     */
    private void setRequest(long id, int status) {
        android.app.DownloadManager.Request request = downloads.getRequest(id);
        shadowOf(request).setTotalSize(100);
        shadowOf(request).setBytesSoFar(status == android.app.DownloadManager.STATUS_SUCCESSFUL ? 100 : 50);
        shadowOf(request).setStatus(status);
    }

    private static void waitASecond() {
        // Matches the screen's one-second delay, so exactly the poll that is due runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String storedPath() {
        return context.getSharedPreferences("Settings", 0).getString("gameDataPath", null);
    }

    @Test
    public void eachMissingFileIsRequestedIntoTheGameDataFolder() throws Exception {
        startDownloadScreen();
        assertEquals(GameData.gameFiles.length - 1, downloads.getRequestCount());
        android.app.DownloadManager.Request request = downloads.getRequest(0);
        // Requests are queued in the order of the game file names, so request 0 is the first
        // missing one.
        assertEquals(Uri.parse(DownloadManager.GAME_FILES_URL + "CrashAndBurn.mp3"), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(new File(folder, "CrashAndBurn.mp3")), shadowOf(request).getDestination());
    }

    @Test
    public void completedDownloadsShowProgressThenStoreThePathAndReturn() throws Exception {
        DownloadManager screen = startDownloadScreen();
        setRequest(0, android.app.DownloadManager.STATUS_RUNNING);
        waitASecond();
        TextView percentage = screen.findViewById(R.id.progressAsPercentage);
        // Only request 0 has a size set, so the sums hold just 50 of 100: 50 * 100 / 100 = 50.
        assertEquals("50%", percentage.getText().toString());
        // Downloads that are still running leave the screen open.
        assertFalse(screen.isFinishing());

        // Every request succeeded, so the next poll counts as many successes as there are ids and
        // finishes.
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            setRequest(id, android.app.DownloadManager.STATUS_SUCCESSFUL);
        }
        waitASecond();
        // The stored path is the folder with a trailing slash.
        assertEquals(folder.getAbsolutePath() + "/", storedPath());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedDownloadIsShownAndNoPathStored() throws Exception {
        DownloadManager screen = startDownloadScreen();
        // Request 1 fails while the others are still pending; the failure wins and polling stops.
        setRequest(1, android.app.DownloadManager.STATUS_FAILED);
        waitASecond();
        TextView status = screen.findViewById(R.id.statusText);
        assertEquals(screen.getString(R.string.state_failed), status.getText().toString());
        // finishDownload never ran, so nothing was stored.
        assertNull(storedPath());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void compatPassesCallsToThePlatformAndReadsTheMobileLimits() throws Exception {
        DownloadManagerCompat compat = DownloadManagerCompat.getInstance(context);
        long id = compat.enqueue(new android.app.DownloadManager.Request(Uri.parse("http://localhost/a")));
        Cursor cursor = compat.query(new android.app.DownloadManager.Query().setFilterById(id));
        assertEquals(1, cursor.getCount());
        // remove returns the number of downloads it removed.
        assertEquals(1, compat.remove(id));
        assertEquals(0, downloads.getRequestCount());
        try {
            // Opening the file of a removed download must throw FileNotFoundException; reaching
            // the next line fails the test.
            compat.openDownloadedFile(id);
            throw new AssertionError("a removed download has no file");
        } catch (FileNotFoundException expected) {
        }

        // Written to Settings.Secure under the compat's key, then read back as a Long. The
        // recommended limit was never set, so it reads as null.
        Settings.Secure.putLong(context.getContentResolver(), DownloadManagerCompat.DOWNLOAD_MAX_BYTES_OVER_MOBILE, 1000);
        assertEquals(Long.valueOf(1000), DownloadManagerCompat.getMaxBytesOverMobile(context));
        assertNull(DownloadManagerCompat.getRecommendedMaxBytesOverMobile(context));
    }
}
