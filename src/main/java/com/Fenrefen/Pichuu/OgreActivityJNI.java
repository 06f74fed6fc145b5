package com.Fenrefen.Pichuu;

import android.content.res.AssetManager;
import android.view.Surface;

/**
 * Java declarations of functions implemented in native code. Calling any of them before the native
 * library is loaded throws UnsatisfiedLinkError.
 */
public class OgreActivityJNI {

	public static native void create(AssetManager mgr);

	public static native void initWindow(Surface surface);

	public static native void termWindow();

	public static native void destroy();

	public static native void pause();

	public static native void resume();

	public static native void renderOneFrame();

	/**
	 * Forwards a touch event to native code: a position plus an action code.
	 */
	public static native void handleInput(float x, float y, int action);

	public static native void setDeviceType(boolean densityHigh);

	public static native void inAppSetPrice(float price);

	public static native void inAppRequestError();
	public static native void inAppBackToPanel();
	public static native void majSuper();
	public static native int  getSuper();
	public static native void initSuper(int i);
	public static native void rankSetStat(int rank,int deaths,int totalScore,int time,int level);
	public static native void activeAudio(boolean active);
	public static native void stopLoading();
	/**
	 * The three string arrays are passed through as given, with two level numbers.
	 */
	public static native void responsecallNextLevelStart(String[] obstacles, String[] links, String[] obstPos, int nextLev, int baseLev);
	public static native void asyncScoreResponse(String name[]);
	public static native void asyncRankResponse(String name[],String newName,int score, int rank);
	public static native void asyncError();
	public static native void gameShowRank();
	public static native void loadLevelPanel(int unlock,int stars,int score,int bestscore,int pagenb,int nbpage);
}
