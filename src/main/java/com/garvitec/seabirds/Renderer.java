/*
 * Passes GLSurfaceView callbacks to TowersLib on the GL thread: each surface size change sets the
 * screen size, sends app info and calls TowersLib.init with the three paths from GameActivity, and
 * each frame calls TowersLib.paint. The drawing flag is the handshake with GameActivity's game
 * loop, which sets it and waits for onDrawFrame to clear it.
 */
package com.garvitec.seabirds;

import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer 
{
	String apkFilePath = null; 
	String filePath = null;
	
	String zipFilePath;

	
	public Renderer(String apkPath, String zipFilePath, String filePath) 
	{		
		this.apkFilePath = apkPath;
		this.zipFilePath = zipFilePath;
		
		this.filePath = filePath;
	}

	/**
	 * Volatile because the GL thread writes it and the game-loop thread polls it.
	 */
	volatile boolean drawing=false;
	
	public void onDrawFrame(GL10 gl) 
	{        
		TowersLib.paint();
		drawing=false;		
	}

	
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		Log.d("Towers","Screen size: " + width + "x" + height);
		TowersLib.setScreenSize(width, height);
		
		GameActivity.initInfo();
		
        TowersLib.init(apkFilePath, zipFilePath, filePath);
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 	
	{	
		Log.d("Towers", "OnSurfaceCreated");
	}
	
	public void setRendering(boolean drawing) {
		this.drawing=drawing;
	}
	
	public boolean isRendering() {
		return drawing;
	}
	
}
