/*
 * Sends scores and asks for the ranking through MainActivity, with GameServer answering over HTTP
 * on this machine, and checks the engine callbacks and saved preferences that follow. The network
 * work runs on a background thread, so each check first waits through waitUntil, which also drains
 * the main looper where results are handed back. enterName plays the player's side of the
 * SendScore screen, while other tests call onActivityResult directly and skip the screen. Each
 * test first empties GameServer's scores and the engine record, so ranks count only that test's
 * sends.
 */
package com.Fenrefen.Pichuu;

import static com.Fenrefen.Pichuu.GameCallsTest.assertDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.GameServer;
import stubs.PichuuEngine;
import stubs.Start;

/** Ranking and score sending through the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScoreTest {
    MainActivity main;

    @Before
    public void start() {
        main = Start.launch().get();
        GameServer.scores.clear();
        PichuuEngine.reset();
    }

    /** AsyncTask work runs on a real thread: waits for it, then runs what it posted to the main looper. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, about 10 seconds in all; if the condition never
        // holds, the assert after the loop fails with "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); ++i)
            Thread.sleep(50);
        assertTrue("timed out", done.getAsBoolean());
        // Posted results run only when the main looper is idled, so engine calls and dialogs
        // appear after this line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player names himself in SendScore for the score the engine asked to send. */
    SendScore enterName(int score, String name, int button) {
        MainActivity.callSendScore(score);
        // callSendScore must start SendScore for a result with SENDSCORE_ACTIVITY; its intent is
        // reused to build the real screen.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.SENDSCORE_ACTIVITY, started.requestCode);
        SendScore sendScore = Robolectric.buildActivity(SendScore.class, started.intent).setup().get();
        sendScore.editTextSendScore.setText(name);
        sendScore.findViewById(button).performClick();
        // Only a finishing screen has a result, and Robolectric doesn't deliver it on its own, so
        // it is passed back to main here; a screen that stays open, as with a blank name, gives
        // nothing back.
        if (sendScore.isFinishing())
            shadowOf(main).receiveResult(started.intent, shadowOf(sendScore).getResultCode(),
                    shadowOf(sendScore).getResultIntent());
        return sendScore;
    }

    @Test
    public void sentScoreIsRankedShownAndSaved() throws Exception {
        SendScore sendScore = enterName(4200, "Pika", R.id.buttonScoreSend);
        assertEquals(Activity.RESULT_OK, shadowOf(sendScore).getResultCode());
        assertEquals(4200, shadowOf(sendScore).getResultIntent().getIntExtra("score", 0));

        // The only score sent takes rank 1, and waiting on lastRank shows that the whole exchange
        // has ended.
        waitUntil(() -> MainActivity.preference.getInt("lastRank", -1) == 1);
        assertEquals(List.of("asyncScoreResponse([Pika, 4200, 1])"), PichuuEngine.callsOf("asyncScoreResponse"));
        assertEquals(1, PichuuEngine.callsOf("gameShowRank").size());
        assertEquals("Pika", MainActivity.preference.getString("lastName", ""));
        assertEquals(4200, MainActivity.preference.getInt("lastScore", 0));
    }

    @Test
    public void rankHandsTheServersLinesAndTheLastSentScore() throws Exception {
        for (String[] sent : new String[][] {{"Ash", "900"}, {"Pika", "300"}}) {
            Intent data = new Intent().putExtra("name", sent[0]).putExtra("score", Integer.parseInt(sent[1]));
            main.onActivityResult(MainActivity.SENDSCORE_ACTIVITY, Activity.RESULT_OK, data);
            // Each send finishes before the next begins, so the server holds Ash and then Pika
            // when the ranking is asked for.
            waitUntil(() -> sent[0].equals(MainActivity.preference.getString("lastName", "")));
        }
        MainActivity.callRank();
        waitUntil(() -> !PichuuEngine.callsOf("asyncRankResponse").isEmpty());
        // Lines come as name;score, followed by the last sent name, its score and its rank, which
        // is 2 of the two.
        assertEquals(List.of("asyncRankResponse([Ash;900, Pika;300], Pika, 300, 2)"),
                PichuuEngine.callsOf("asyncRankResponse"));
    }

    @Test
    public void blankNameCancelNoServerAndBadAnswerEachStopTheSending() throws Exception {
        SendScore blank = enterName(500, "   ", R.id.buttonScoreSend);
        assertFalse(blank.isFinishing());
        assertDialog(null, "Name Invalid !");

        SendScore cancelled = enterName(500, "Pika", R.id.buttonScoreCancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Gives any send that the cancel wrongly started time to reach the server before the check
        // that none did.
        Thread.sleep(200);
        assertTrue(GameServer.scores.isEmpty());
        assertTrue(PichuuEngine.calls.isEmpty());

        // With GameServer stopped, the ranking request can't connect and ends in asyncError with
        // the connection dialog.
        GameServer.stop();
        MainActivity.callRank();
        waitUntil(() -> !PichuuEngine.callsOf("asyncError").isEmpty());
        assertDialog("Internet", "Connection Error !");

        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, 0);
            exchange.getResponseBody().write("Service Unavailable".getBytes());
            exchange.close();
        });
        busy.start();
        PichuuEngine.reset();
        main.onActivityResult(MainActivity.SENDSCORE_ACTIVITY, Activity.RESULT_OK,
                new Intent().putExtra("name", "Pika").putExtra("score", 500));
        try {
            waitUntil(() -> !PichuuEngine.callsOf("asyncError").isEmpty());
        } finally {
            // Stopped in finally so a timeout doesn't leave port 80 bound for later tests.
            busy.stop(0);
        }
        // lastRank keeps the -1 written at first start, because no rank came back.
        assertEquals(-1, MainActivity.preference.getInt("lastRank", 0));
    }
}
