package com.fentelio.CrazyBikers2;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;

/**
 * The start, not a test: the README's start command runs it. Robolectric is the host; this does
 * the host's part only: a device (see Device), the activities brought through their lifecycle,
 * the system's download service finishing what it was asked, and the GL thread's calls to the
 * view's renderer for a few frames. The engine stand-in's log lines (tag CrazyBikers2) show what
 * the engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Device.setUp();
        Context context = RuntimeEnvironment.getApplication();

        ActivityController<CrazyBikers2Activity> game =
                Robolectric.buildActivity(CrazyBikers2Activity.class).setup();
        // Null when every game file is present and a path is stored.
        Intent next = shadowOf(game.get()).getNextStartedActivity();
        if (next != null) {
            // The game is paused and stopped, as when the download screen covers it.
            game.pause().stop();
            Robolectric.buildActivity(DownloadManager.class, next).setup();
            ShadowDownloadManager downloads = shadowOf(
                    (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
            for (long id = 0; id < downloads.getRequestCount(); id++) {
                Request request = downloads.getRequest(id);
                // One byte of one, successful, so the first poll sees every download done.
                shadowOf(request).setTotalSize(1);
                shadowOf(request).setBytesSoFar(1);
                shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
            }
            // One second lets the first poll run; it records the path and finishes the download
            // screen.
            shadowOf(context.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The game comes back as the download screen closes.
            game.restart().resume();
        }

        ViewRenderer renderer = game.get().mView.renderer;
        // The calls the GL thread would make; Init happens on the first size change.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        for (int frame = 0; frame < 3; frame++) {
            renderer.onDrawFrame(null);
        }
        game.pause().stop().destroy();
    }
}
