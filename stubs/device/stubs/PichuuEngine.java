// Stand-in for the native engine libPichuuEngine (C++ on Ogre), which is not rebuilt here: a Robolectric
// shadow of OgreActivityJNI that prints each call as "PichuuEngine: name(arg, arg, ...)" and keeps it in
// calls. It draws nothing and plays no game; it only keeps the super egg count that initSuper gives.
package stubs;

import android.content.res.AssetManager;
import android.view.Surface;

import com.Fenrefen.Pichuu.OgreActivityJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OgreActivityJNI.class)
public class PichuuEngine {
    /** Every call, as printed; calls come from the main thread and from AsyncTask threads. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private static int superEggs;

    public static void reset() { calls.clear(); superEggs = 0; }

    /** The calls kept so far whose name is the given one. */
    public static List<String> callsOf(String name) {
        List<String> found = new ArrayList<>();
        synchronized (calls) {
            for (String call : calls)
                if (call.startsWith(name + "("))
                    found.add(call);
        }
        return found;
    }

    private static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; ++i) {
            if (i > 0) line.append(", ");
            line.append(args[i] instanceof Object[] ? Arrays.toString((Object[]) args[i]) : String.valueOf(args[i]));
        }
        String call = line.append(')').toString();
        System.out.println("PichuuEngine: " + call);
        calls.add(call);
    }

    @Implementation protected static void create(AssetManager mgr) { record("create", mgr); }
    @Implementation protected static void initWindow(Surface surface) { record("initWindow", surface); }
    @Implementation protected static void termWindow() { record("termWindow"); }
    @Implementation protected static void destroy() { record("destroy"); }
    @Implementation protected static void pause() { record("pause"); }
    @Implementation protected static void resume() { record("resume"); }
    @Implementation protected static void renderOneFrame() { record("renderOneFrame"); }
    @Implementation protected static void handleInput(float x, float y, int action) { record("handleInput", x, y, action); }
    @Implementation protected static void setDeviceType(boolean isTablet) { record("setDeviceType", isTablet); }
    @Implementation protected static void inAppSetPrice(float price) { record("inAppSetPrice", price); }
    @Implementation protected static void inAppRequestError() { record("inAppRequestError"); }
    @Implementation protected static void inAppBackToPanel() { record("inAppBackToPanel"); }
    @Implementation protected static void majSuper() { record("majSuper"); }
    @Implementation protected static int getSuper() { record("getSuper"); return superEggs; }
    @Implementation protected static void initSuper(int count) { record("initSuper", count); superEggs = count; }
    @Implementation protected static void rankSetStat(int unplayed, int oneStar, int twoStars, int threeStars, int levelsLeft) {
        record("rankSetStat", unplayed, oneStar, twoStars, threeStars, levelsLeft);
    }
    @Implementation protected static void activeAudio(boolean active) { record("activeAudio", active); }
    @Implementation protected static void stopLoading() { record("stopLoading"); }
    @Implementation protected static void responsecallNextLevelStart(String[] xs, String[] ys, String[] speeds, int score, int starScore) {
        record("responsecallNextLevelStart", xs, ys, speeds, score, starScore);
    }
    @Implementation protected static void asyncScoreResponse(String[] lines) { record("asyncScoreResponse", (Object) lines); }
    @Implementation protected static void asyncRankResponse(String[] lines, String lastName, int lastScore, int lastRank) {
        record("asyncRankResponse", lines, lastName, lastScore, lastRank);
    }
    @Implementation protected static void asyncError() { record("asyncError"); }
    @Implementation protected static void gameShowRank() { record("gameShowRank"); }
    @Implementation protected static void loadLevelPanel(int level, int panelIndex, int levelCurrentMax, int stars, int score, int scoreTotal) {
        record("loadLevelPanel", level, panelIndex, levelCurrentMax, stars, score, scoreTotal);
    }
}
