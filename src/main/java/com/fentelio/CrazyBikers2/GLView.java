package com.fentelio.CrazyBikers2;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface that the engine draws on, through a ViewRenderer.
 */
public class GLView extends GLSurfaceView
{
	ViewRenderer renderer;

	public GLView(Context context)
	{
		super(context);
	}

	/**
	 * Asks for OpenGL ES 2 when openGL2 is true, else ES 1, and starts the GL thread with a
	 * ViewRenderer. args and the two sizes are not used.
	 */
	public void setRenderer(String[] args, boolean openGL2, int depth, int stencil)
	{
		// Must come before setRenderer, which starts the GL thread.
		if (openGL2)
			setEGLContextClientVersion(2);
		renderer = new ViewRenderer();
		setRenderer(renderer);
	}

	/**
	 * The renderer hands this path to the engine's Init when the surface first gets its size.
	 */
	public void SetApkPath(String path)
	{
		// Valid only after setRenderer, which creates the renderer.
		renderer.apkFilePath = path;
	}
}
