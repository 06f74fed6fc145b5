/*
 * Drives MainActivity's static call methods as the engine would after launch, and checks their
 * effects in three places: the sound pool and media player, the saved preferences, and the calls
 * recorded by PichuuEngine or shown as dialogs. Each test starts from a fresh launch and an
 * emptied call record, so an expected list holds only the calls caused by that test's own steps.
 * Values written through callLevelSave, callSaveSuper and the like are read back either directly
 * or through the engine calls they lead to.
 */
package com.Fenrefen.Pichuu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

import stubs.PichuuEngine;
import stubs.Start;

/** The engine's calls into MainActivity after the start: sound, links, super eggs, levels, statistics, messages. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    ActivityController<MainActivity> controller;

    @Before
    public void start() {
        controller = Start.launch();
        // Cleared after launch so start-up calls don't appear in any test's expected list.
        PichuuEngine.reset();
    }

    @Test
    public void soundsPlayTheirEffectUnlessSwitchedOff() {
        ShadowSoundPool pool = shadowOf(MainActivity.mSoundManager.mSoundPool);
        MainActivity.callPlaySound(SoundManager.SOUND_FX_POINT);
        assertTrue(pool.wasResourcePlayed(R.raw.fx_point));
        assertFalse(pool.wasResourcePlayed(R.raw.fx_mini_zoom));

        // Without this, the earlier fx_point play would still be on record; clearing it makes the
        // next check see only what follows the switch-off.
        pool.clearPlayed();
        MainActivity.callActiveSound(false);
        MainActivity.callPlaySound(SoundManager.SOUND_FX_SELECT);
        assertFalse(pool.wasResourcePlayed(R.raw.fx_select));
    }

    @Test
    public void musicOpensTheNamedTrackAndFollowsStopPauseAndSwitch() {
        MainActivity.callPlayMusic(SoundManager.SOUND_MUSIC_THEME_DESERT, true);
        MediaPlayer mp = MainActivity.mSoundManager.mp;
        assertEquals(R.raw.music_theme_desert, shadowOf(mp).getSourceResId());
        assertTrue(mp.isLooping());
        assertTrue(MainActivity.callIsPlayingMusic());

        MainActivity.callPauseMusic();
        assertFalse(mp.isPlaying());
        MainActivity.callResumeMusic();
        assertTrue(mp.isPlaying());
        MainActivity.callActiveMusic(false);
        assertFalse(mp.isPlaying());
        // A lifecycle pause and resume while music is switched off must not restart the track.
        controller.pause().resume();
        assertFalse(mp.isPlaying());
        MainActivity.callActiveMusic(true);
        assertTrue(mp.isPlaying());

        // Switching tracks releases the old player, whose state becomes END, and puts a new one in
        // mSoundManager.mp, so mp has to be read again.
        MainActivity.callPlayMusic(SoundManager.SOUND_MUSIC_MENU, false);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        mp = MainActivity.mSoundManager.mp;
        assertEquals(R.raw.music_menu, shadowOf(mp).getSourceResId());
        assertFalse(mp.isLooping());
        MainActivity.callStopMusic();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertNull(MainActivity.mSoundManager.mp);

        MainActivity.callActiveMusic(false);
        // With music switched off, asking for a track creates no player at all.
        MainActivity.callPlayMusic(SoundManager.SOUND_MUSIC_MENU, true);
        assertNull(MainActivity.mSoundManager.mp);
    }

    @Test
    public void levelStartHandsTheLevelsColumnsWithItsScoreAndStarBonus() {
        // Level 12 gets a saved score of 3400 and 2 stars, so the expected call passes 3400 and
        // 2000, the bonus for 2 stars.
        MainActivity.preference.edit().putInt("scoreLevel_12", 3400).putInt("starLevel_12", 2).commit();
        MainActivity.callNextLevelStart(12);
        assertEquals(List.of("responsecallNextLevelStart([84, 137, 190], [152, 242, 32], [3, 4, 5], 3400, 2000)"),
                PichuuEngine.calls);

        // Star bonus indexed by saved stars, 0 to 3; for example starLevel_7 = 1 must give 500 as
        // the last argument, while level 7's columns stay the same.
        int[] bonus = {0, 500, 2000, 5000};
        for (int star = 0; star <= 3; ++star) {
            PichuuEngine.reset();
            MainActivity.preference.edit().putInt("starLevel_7", star).commit();
            MainActivity.callNextLevelStart(7);
            assertEquals("responsecallNextLevelStart([299, 352, 405, 58], [97, 187, 277, 67], [3, 4, 5, 1], 0, "
                    + bonus[star] + ")", PichuuEngine.calls.get(0));
        }
    }

    @Test
    public void savedLevelsShowOnTheLevelPageAndMoveTheCurrentMaxByItsRule() {
        // One save of level 1 with 2 stars and a score of 1500; loading page 1 then gives 20 panel
        // calls, the first carrying those values and the twentieth showing 0 in its fourth and
        // fifth fields for level 20.
        MainActivity.callLevelSave(1500, 1500, 2, 2, 1, 1);
        MainActivity.callStarLoad(1);
        List<String> panels = PichuuEngine.callsOf("loadLevelPanel");
        assertEquals(20, panels.size());
        assertEquals("loadLevelPanel(1, 0, 2, 2, 1500, 1500)", panels.get(0));
        assertEquals("loadLevelPanel(20, 19, 2, 0, 0, 1500)", panels.get(19));

        // replaying a level below the current max leaves it
        MainActivity.callLevelSave(1700, 200, 1, 2, 1, 2);
        assertEquals(2, MainActivity.preference.getInt("levelCurrentMax", 0));
        // This replay's lower star count, 1, replaces the 2 saved before.
        assertEquals(1, MainActivity.preference.getInt("starLevel_1", 0));
        // finishing the last level moves it past LEVEL_MAX
        MainActivity.callLevelSave(9000, 800, 3, 61, 60, 60);
        assertEquals(61, MainActivity.preference.getInt("levelCurrentMax", 0));
        // The second argument is the level's own score and the first is the running total: 800
        // goes to scoreLevel_60, 9000 to scoreTotal.
        assertEquals(800, MainActivity.preference.getInt("scoreLevel_60", 0));
        assertEquals(9000, MainActivity.preference.getInt("scoreTotal", 0));
    }

    @Test
    public void statisticsCountUnplayedAndStarredLevels() {
        int[] stars = {3, 0, 1, 2, 3};
        for (int i = 0; i < stars.length; ++i)
            MainActivity.callLevelSave(0, 100, stars[i], i + 2, i + 1, i + 1);
        assertEquals(6, MainActivity.preference.getInt("levelCurrentMax", 0));
        MainActivity.callStat();
        // The expected counts match one level each with 0, 1 and 2 stars, two levels with 3 stars,
        // and 55 levels left after the five played out of 60.
        assertEquals(List.of("rankSetStat(1, 1, 1, 2, 55)"), PichuuEngine.calls);
    }

    @Test
    public void savedSuperEggsLoadIntoTheEngine() {
        // The first load hands the engine the default 10 super eggs; after 77 is saved, the second
        // load hands it 77.
        MainActivity.callPrefOnce();
        MainActivity.callSaveSuper(77);
        MainActivity.callPrefOnce();
        assertEquals(List.of("initSuper(10)", "initSuper(77)"), PichuuEngine.calls);
    }

    @Test
    public void linkOpensAViewActivity() {
        MainActivity.callIntent("http://www.example.com/pichuu");
        // Robolectric records started activities instead of running them, so the next one is the
        // view intent built from the link.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.example.com/pichuu", intent.getDataString());
    }

    @Test
    public void messagesShowTheirDialogs() {
        MainActivity.callMsgSuperActivated();
        assertDialog("Super Eggs", "Already activated for this level.");
        MainActivity.callMsgSuperNotEnough();
        assertDialog("Super Eggs", "Not enough, please add more.");
        MainActivity.callMessage("Pichu", "Level complete");
        assertDialog("Pichu", "Level complete");
    }

    /**
     * Checks the latest dialog; a null title skips the title check, for dialogs whose title isn't
     * under test.
     */
    static void assertDialog(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        if (title != null)
            assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }
}
