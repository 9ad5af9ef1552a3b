/*
 * Drives the native game loop from a GLSurfaceView. The first surface size triggers Init with
 * apkFilePath, which must be set before then, and each frame calls Draw after pacing.
 */
package com.fentelio.CrazyBikers2;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ViewRenderer implements GLSurfaceView.Renderer
{	
	private static final String TAG = "ViewRenderer";
	
	private long startTime;
	private long endTime;
	private long dt;
    public String apkFilePath;
	public int width;
	public int height;
	private boolean initialized = false;
		
    public static native void Init(String apkFilePath, int w, int h);
    public static native void Draw();

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		// Later size changes are ignored, and width and height keep their first values.
		if (initialized == false)
		{
			width = w;
			height = h;
			Init(apkFilePath, width, height);
			initialized =  true;
		}
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
        	endTime = System.currentTimeMillis();
		dt = endTime - startTime;
		// cap the frame rate at roughly 30 frames per second
		if (dt < 33)
			try {
				// If 20 ms passed since startTime was last reset, this sleeps 13 ms; at 33 ms or
				// more, no sleep happens.
				Thread.sleep(33 - dt);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		startTime = System.currentTimeMillis();
        Draw();
	}
}
