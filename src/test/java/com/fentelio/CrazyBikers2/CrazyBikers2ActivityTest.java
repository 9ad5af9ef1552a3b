/*
 * Launches the game activity under Robolectric after Device.setUp has put mounted storage and an
 * accelerometer in place, then checks what the activity shows, which activity it starts and what
 * reaches the engine. Calls to the engine are read back as log lines under the tag CrazyBikers2,
 * so the assertions compare strings such as "Init <path> 800 480". No GL thread runs, so the tests
 * call the view renderer's surface and frame callbacks by hand. The music tests stop Soundtrack
 * before they return, and the tilt test resets the static sensorRange.
 */
package com.fentelio.CrazyBikers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CrazyBikers2ActivityTest {

    private ActivityController<CrazyBikers2Activity> controller;
    private CrazyBikers2Activity activity;

    /**
     * Runs before each test, so every launch finds the same device.
     */
    @Before
    public void setUp() {
        Device.setUp();
    }

    /**
     * setup() runs the activity through its start-up callbacks, and the controller is kept so
     * later tests can pause and resume it.
     */
    private void launch() {
        controller = Robolectric.buildActivity(CrazyBikers2Activity.class).setup();
        activity = controller.get();
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
    }

    @Test
    public void startShowsTheGameFullScreenAndListensToTheAccelerometer() {
        launch();
        assertTrue(shadowOf(activity).getContentView() instanceof GLView);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(sensors().hasListener(activity));
    }

    @Test
    public void unavailableStorageShowsABlockingDialogWhoseOkFinishes() {
        // Must be set before the launch, because storage is checked during start-up; a read-only
        // mount counts as unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The external storage is not available!", shadowOf(dialog).getMessage().toString());
        // The dialog does not close the activity on its own; only its OK button does.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work from the click that is queued on the main looper run before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingDataStartsTheDownloadScreen() {
        // Setup stores no game data path and creates no files, so start-up asks for the download
        // screen.
        launch();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadManager.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void presentDataHandsTheStoredPathToTheEngine() throws Exception {
        // Ends with a slash, as the download screen stores it, and the engine's Init gets it
        // exactly as stored.
        String path = Environment.getExternalStorageDirectory() + "/Android/data/com.fentelio.CrazyBikers2/";
        new File(path).mkdirs();
        for (String name : GameData.gameFiles) {
            new File(path + name).createNewFile();
        }
        // commit writes at once, so the preference is there when start-up reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putString("gameDataPath", path).commit();

        launch();
        // With every file present and the path stored, no download screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Init is sent when the surface first gets its size, not on launch.
        activity.mView.renderer.onSurfaceChanged(null, 800, 480);
        assertTrue(Device.logged("CrazyBikers2").contains("Init " + path + " 800 480"));
    }

    @Test
    public void rendererInitsOnceAndCapsTheFrameRate() {
        launch();
        ViewRenderer renderer = activity.mView.renderer;
        // The second size change must not start the engine again, so exactly one Init with the
        // first size is expected.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onSurfaceChanged(null, 1024, 600);
        long start = System.currentTimeMillis();
        for (int frame = 0; frame < 3; frame++) {
            renderer.onDrawFrame(null);
        }
        // Three frames taking at least 90 ms means at least 30 ms per frame on average, which
        // shows the renderer waits between frames.
        assertTrue(System.currentTimeMillis() - start >= 90);

        List<String> engine = Device.logged("CrazyBikers2");
        List<String> inits = engine.stream().filter(call -> call.startsWith("Init ")).collect(Collectors.toList());
        assertEquals(1, inits.size());
        assertTrue(inits.get(0).endsWith(" 800 480"));
        assertEquals(3, Collections.frequency(engine, "Draw"));
    }

    /**
     * Registers a 60-second track under the path, so the shadow player can load it.
     */
    private static String music(String name) {
        String path = "/sdcard/" + name;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return path;
    }

    @Test
    public void pauseAndResumeFollowTheActivityOnceAGameExists() {
        launch();
        // Pause and unpause reach the engine only once a game exists, which the first surface size
        // creates.
        activity.mView.renderer.onSurfaceChanged(null, 800, 480);
        Soundtrack.play(music("MainTheme.mp3"));

        controller.pause();
        assertFalse(sensors().hasListener(activity));
        assertFalse(Soundtrack.isPlaying());
        assertTrue(Device.logged("CrazyBikers2").contains("GamePause"));

        controller.resume();
        assertTrue(sensors().hasListener(activity));
        assertTrue(Soundtrack.isPlaying());
        assertTrue(Device.logged("CrazyBikers2").contains("GameUnPause"));
        // Soundtrack is static, so stopping it here keeps the next test from finding music already
        // playing.
        Soundtrack.stop();
    }

    @Test
    public void tiltReachesTheEngineAsTheNormalisedYAxis() {
        // sensorRange is static; resetting it lets the range come from these readings and not from
        // an earlier test.
        CrazyBikers2Activity.sensorRange = 0;
        launch();
        Sensor accelerometer = ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Each reading keeps four fifths once gravity's fifth is taken: Y gives 4 and -2, and the
        // range is the largest of all axes, Z's 7.2.
        for (float y : new float[] {5f, -2.5f}) {
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0f, y, 9f}).build());
        }
        List<String> engine = Device.logged("CrazyBikers2");
        // 4 / 7.2 = 0.555556 and -2 / 7.2 = -0.277778, with X and Z sent as zero; the message
        // lists every logged call if the check fails.
        assertTrue(engine.toString(), engine.contains("Accelerometer 0.000000 0.555556 0.000000"));
        assertTrue(engine.contains("Accelerometer 0.000000 -0.277778 0.000000"));
    }

    @Test
    public void musicPlaysLoopingAndLoadsAgainAfterStop() {
        launch();
        Soundtrack.play(music("MainTheme.mp3"));
        assertTrue(Soundtrack.isPlaying());
        assertTrue(Soundtrack.isLooping());

        Soundtrack.stop();
        assertFalse(Soundtrack.isPlaying());
        // Under the EMULATE invalid-state behaviour a call in the wrong state is reported, so this
        // shows the stopped player is loaded again before it plays.
        Soundtrack.play(music("GameChanger.mp3"));
        assertTrue(Soundtrack.isPlaying());
        Soundtrack.stop();
    }

    @Test
    public void keychainStoresNumbersUntilAllAreRemoved() {
        launch();
        Keychain.setNumberForKey(42, "credits");
        assertEquals(42, Keychain.getNumberForKey("credits"));
        // A key that was never set reads as 0.
        assertEquals(0, Keychain.getNumberForKey("missing"));
        Keychain.removeAllPersistentData();
        assertEquals(0, Keychain.getNumberForKey("credits"));
    }

    @Test
    public void rateTheGameOpensTheStorePage() {
        launch();
        // Called as the engine would call it; the idle lets the work this queues on the main
        // looper run before the started intent is read.
        CrazyBikers2Activity.androidRateTheGame();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page is addressed by the package name.
        assertEquals("market://details?id=com.fentelio.CrazyBikers2", rate.getDataString());
    }

    @Test
    public void messageBoxShowsAnOkDialogOnTheMainThread() {
        launch();
        // The dialog is built on the main thread, so the looper is idled before it is looked for.
        CrazyBikers2Activity.showOkAlertWithMessage("Race over", "You won");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Race over", shadowOf(dialog).getTitle().toString());
        assertEquals("You won", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
