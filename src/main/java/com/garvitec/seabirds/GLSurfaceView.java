/*
 * Gives the game its own GL view type and Renderer type; neither adds anything to Android's own.
 */
package com.garvitec.seabirds;

import android.content.Context;

/**
 * The game's GL view. Renderer is the type that its renderer implements.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public GLSurfaceView(Context context) {
		super(context);
	}

	public interface Renderer extends android.opengl.GLSurfaceView.Renderer {
	}
}
