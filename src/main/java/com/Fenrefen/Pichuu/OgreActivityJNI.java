/*
 * Declares the static native entry points through which the Java side hands the native engine its
 * asset manager, drawing surface, lifecycle and frame calls, touch input, device type, audio
 * state, purchase results, and level, score and ranking data. Every call is a void notification
 * except getSuper, which reads an int back from the native side.
 */
package com.Fenrefen.Pichuu;

import android.content.res.AssetManager;
import android.view.Surface;

public class OgreActivityJNI {

	public static native void create(AssetManager mgr);

	public static native void initWindow(Surface surface);

	public static native void termWindow();

	public static native void destroy();

	public static native void pause();

	public static native void resume();

	public static native void renderOneFrame();

	/**
	 * Passes one touch event as screen coordinates plus the action code chosen by the caller.
	 */
	public static native void handleInput(float x, float y, int action);

	public static native void setDeviceType(boolean isTablet);

	public static native void inAppSetPrice(float price);

	public static native void inAppRequestError();
	public static native void inAppBackToPanel();
	public static native void majSuper();
	public static native int  getSuper();
	public static native void initSuper(int superEggs);
	public static native void rankSetStat(int unplayed,int oneStar,int twoStars,int threeStars,int levelsLeft);
	public static native void activeAudio(boolean active);
	public static native void stopLoading();
	/**
	 * The x, y and speed columns of the level file, with the level's saved score and its star bonus.
	 */
	public static native void responsecallNextLevelStart(String[] xs, String[] ys, String[] speeds, int score, int starScore);
	public static native void asyncScoreResponse(String[] lines);
	/**
	 * Ranking results arrive as text lines, together with a separate name, score and rank.
	 */
	public static native void asyncRankResponse(String[] lines,String lastName,int lastScore, int lastRank);
	public static native void asyncError();
	public static native void gameShowRank();
	public static native void loadLevelPanel(int level,int panelIndex,int levelCurrentMax,int stars,int score,int scoreTotal);
}
