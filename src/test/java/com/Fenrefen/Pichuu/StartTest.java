/*
 * Launches MainActivity and checks the start-up defaults in preferences, the engine's creation
 * once a surface exists, lifecycle calls reaching the engine and the wake lock, and touch input
 * forwarded to handleInput. Each check reads the PichuuEngine call record, which is reset wherever
 * start-up calls would get in the way.
 */
package com.Fenrefen.Pichuu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import stubs.PichuuEngine;
import stubs.Start;

/** Start, lifecycle, touch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartWritesDefaultsAndLaterStartsKeepChanges() {
        Start.launch();
        SharedPreferences pref = MainActivity.preference;
        assertEquals(10, pref.getInt("superegg", -1));
        assertEquals(1, pref.getInt("levelCurrentMax", -1));
        assertEquals(0, pref.getInt("scoreLevel_60", -1));
        assertEquals(0, pref.getInt("starLevel_60", -1));
        assertEquals("name", pref.getString("lastName", null));
        assertEquals(-1, pref.getInt("lastRank", 0));

        // The changed values must survive the second launch rather than be overwritten by the
        // defaults.
        pref.edit().putInt("superegg", 42).putInt("levelCurrentMax", 7).commit();
        Start.launch();
        assertEquals(42, MainActivity.preference.getInt("superegg", -1));
        assertEquals(7, MainActivity.preference.getInt("levelCurrentMax", -1));
    }

    @Test
    public void surfaceCreatesTheEngineWhichGetsItsWindowAndRenders() {
        MainActivity activity = Start.launch().get();
        Start.giveSurface(activity);
        Start.step(5);
        List<String> calls = PichuuEngine.calls;
        // Finds where create was recorded; the next three calls must follow it in exactly this
        // order.
        int create = calls.indexOf(PichuuEngine.callsOf("create").get(0));
        assertEquals("setDeviceType(false)", calls.get(create + 1));
        assertTrue(calls.get(create + 2).startsWith("initWindow(Surface("));
        assertEquals("renderOneFrame()", calls.get(create + 3));
    }

    @Test
    public void pauseResumeAndDestroyReachTheEngineAndTheWakeLock() {
        ActivityController<MainActivity> controller = Start.launch();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        PichuuEngine.reset();
        controller.pause();
        assertEquals(List.of("pause()"), PichuuEngine.calls);
        // Pausing releases the wake lock and resuming takes it again.
        assertFalse(wakeLock.isHeld());

        controller.resume();
        assertEquals(List.of("pause()", "resume()"), PichuuEngine.calls);
        assertTrue(wakeLock.isHeld());

        controller.pause().stop().destroy();
        // Idled first so that anything the destroy posted has run; the engine must then have been
        // destroyed exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PichuuEngine.callsOf("destroy").size());
    }

    @Test
    public void touchReachesHandleInputWithPositionAndAction() {
        MainActivity activity = Start.launch().get();
        PichuuEngine.reset();
        // ACTION_MOVE has the value 2, so the engine gets the raw action code next to x and y.
        activity.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120f, 45f, 0));
        assertEquals(List.of("handleInput(120.0, 45.0, 2)"), PichuuEngine.calls);
    }
}
