/*
 * Declares the Java side of the native engine. The static block loads the library on first use of
 * the class, before any native method can run.
 */
package com.garvitec.seabirds;

/**
 * The JNI bridge to the native game engine, libtowers.
 */
public class TowersLib {

	static {
		System.loadLibrary("towers");
	}

	public static native int getBuildType();

	public static native void setInfo(String packageName, String versionName, String language);

	public static native void setScreenSize(int width, int height);

	/**
	 * zipFilePath is the assets.zip archive on external storage, and filePath is the app data
	 * directory ending in a slash, as GameActivityTest expects.
	 */
	public static native void init(String apkFilePath, String zipFilePath, String filePath);

	public static native void paint();

	public static native boolean drawReady();

	public static native boolean exiting();

	public static native void pause();

	public static native void resume();

	public static native void destroy();

	public static native void keyPressed(int keyCode);

	public static native void keyReleased(int keyCode);

	public static native void touchEvent(float x, float y, int action);

	public static native void chartboostClose();

	public static native void chartboostClick();

	public static native void reloadAPK(String apkPath);

	public static native void downloadComplete();
}
