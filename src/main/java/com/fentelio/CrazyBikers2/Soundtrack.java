/*
 * Plays one looping music track through a single shared MediaPlayer. play loads and prepares a
 * track only when no prepared source is held. stop clears that mark so the next play reloads,
 * while pause and resume keep the loaded source. dispose releases the player.
 */
package com.fentelio.CrazyBikers2;

import android.media.MediaPlayer;
import android.util.Log;

public class Soundtrack
{
	public static Soundtrack instance;
	private MediaPlayer mediaPlayer;
	private boolean isPrepared = false;

	protected Soundtrack()
	{
		this.mediaPlayer = new MediaPlayer();
	}

	public static Soundtrack getInstance()
	{
		if (instance == null)
		{
			instance = new Soundtrack();
		}
		return instance;
	}

	/**
	 * Failures are swallowed. isPrepared then stays false, so the next play tries to load again.
	 * The player is reset first: a source can only be set on an idle player, not a stopped one.
	 */
	protected static void load(String music)
	{
		try
		{
			getInstance().mediaPlayer.reset();
			getInstance().mediaPlayer.setDataSource(music);
			getInstance().mediaPlayer.prepare();
			getInstance().isPrepared = true;
			setLooping(true);
		} catch (Exception e)
		{
		}
	}

	public static void play(String music)
	{
		Log.d("Soundtrack", music);
		// While anything is playing, the call does nothing, even if a different track is
		// requested.
		if (!getInstance().mediaPlayer.isPlaying())
		{
			try
			{
				// The lock covers both the isPrepared check and the load, and stop takes the same
				// lock to clear the mark.
				synchronized (Soundtrack.class)
				{
					if (!getInstance().isPrepared)
						load(music);
					getInstance().mediaPlayer.start();
				}
			} catch (IllegalStateException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public static void stop()
	{
		getInstance().mediaPlayer.stop();
		synchronized (Soundtrack.class)
		{
			// A stopped player must be prepared again before start, so clearing the flag sends the
			// next play through load.
			getInstance().isPrepared = false;
		}
	}

	public static void resume()
	{
		getInstance().mediaPlayer.start();
	}

	public static void pause()
	{
		getInstance().mediaPlayer.pause();
	}

	protected static boolean isPlaying()
	{
		return getInstance().mediaPlayer.isPlaying();
	}

	protected static boolean isLooping()
	{
		return getInstance().mediaPlayer.isLooping();
	}

	protected static void setLooping(boolean isLooping)
	{
		getInstance().mediaPlayer.setLooping(isLooping);
	}

	public static void setVolume(float volume)
	{
		getInstance().mediaPlayer.setVolume(volume, volume);
	}

	protected static void dispose()
	{

		if (getInstance().mediaPlayer.isPlaying())
			stop();

		getInstance().mediaPlayer.release();

	}
}
