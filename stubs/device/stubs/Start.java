// The start: plays the device's part under Robolectric and no more (starts the game server stand-in, opens
// the sounds, builds MainActivity through create, start and resume, hands its SurfaceView a valid surface,
// steps the main looper), so that the engine stand-in prints the game's start-up calls. Run it with: mvn -q test -Dtest=Start
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Fenrefen.Pichuu.MainActivity;
import com.Fenrefen.Pichuu.R;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Builds MainActivity through create, start and resume, as the device does. */
    public static ActivityController<MainActivity> launch() {
        try {
            GameServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PichuuEngine.reset();
        // The device's decoder: every sound opens, 600 ms long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600, 0));
        return Robolectric.buildActivity(MainActivity.class).create().start().resume();
    }

    /** Hands the SurfaceView a valid surface, as the device does once the window shows. */
    public static void giveSurface(Activity activity) {
        SurfaceView surfaceView = activity.findViewById(R.id.surfaceView);
        final Surface surface = new Surface(new SurfaceTexture(false));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() { return surface; }
        };
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(holder);
    }

    /** Runs the main looper's next tasks; once the renderer runs it posts itself for ever, so never idle. */
    public static void step(int tasks) {
        for (int i = 0; i < tasks; ++i)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void start() {
        giveSurface(launch().get());
        step(6);
    }
}
