/*
 * Tracks whether the game's downloaded assets are present on external storage. The constructor
 * makes the newest instance the shared one and restores the data directory saved in private
 * preferences. SetGameDataPath fixes that directory and saves it. gameFilesExists checks that
 * external storage is writable, that the directory exists, and that every name in gameFiles is
 * present under the saved path; on success it sets isAvailable.
 */
package com.fentelio.CrazyBikers2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class GameData
{
	private SharedPreferences settings;
	private static GameData instance;
	private static final String PREFS_NAME = "Settings";
    private String gameDataPath;
	/**
	 * Set true by SetGameDataPath or by a successful gameFilesExists; after construction, nothing
	 * here sets it back to false.
	 */
	public boolean isAvailable;
	/**
	 * Every entry must exist under gameDataPath for gameFilesExists to succeed, so one missing
	 * name fails the whole check.
	 */
	static final String [] gameFiles = {
		"common.pak",
		"CrashAndBurn.mp3",
		"FightNoMore.mp3",
		"game_l.pak",
		"game_s.pak",
		"game_x.pak",	
		"GameChanger.mp3",	
		"hud_l.pak",		
		"hud_s.pak",
		"hud_x.pak",		
		"MainTheme.mp3",		
		"map_1_1.pak",
		"map_1_2.pak",
		"map_1_3.pak",
		"map_1_4.pak",
		"map_1_5.pak",
		"map_1_6.pak",
		"map_1_l.pak",
		"map_1_s.pak",
		"map_1_x.pak",
		"map_2_1.pak",
		"map_2_2.pak",
		"map_2_3.pak",
		"map_2_4.pak",
		"map_2_5.pak",
		"map_2_6.pak",
		"map_2_l.pak",
		"map_2_s.pak",
		"map_2_x.pak",
		"map_3_1.pak",
		"map_3_2.pak",
		"map_3_3.pak",
		"map_3_4.pak",
		"map_3_5.pak",
		"map_3_6.pak",
		"map_3_l.pak",
		"map_3_s.pak",
		"map_3_x.pak",
		"map_4_1.pak",
		"map_4_2.pak",
		"map_4_3.pak",
		"map_4_4.pak",
		"map_4_5.pak",
		"map_4_6.pak",
		"map_4_l.pak",
		"map_4_s.pak",
		"map_4_x.pak",
		"map_5_1.pak",
		"map_5_2.pak",
		"map_5_3.pak",
		"map_5_4.pak",
		"map_5_5.pak",
		"map_5_6.pak",
		"map_5_l.pak",
		"map_5_s.pak",
		"map_5_x.pak",
		"map_6_1.pak",
		"map_6_2.pak",
		"map_6_3.pak",
		"map_6_4.pak",
		"map_6_5.pak",
		"map_6_6.pak",
		"map_6_l.pak",
		"map_6_s.pak",
		"map_6_x.pak",		
		"menu_l.pak",
		"menu_s.pak",
		"menu_x.pak",
		"Music_SFX.pak",		
		"options_l.pak",
		"options_s.pak",
		"options_x.pak",
		"particles.pak"
	};
    
	public GameData(Context context)
	{
        isAvailable = false;
        
		// Each construction replaces the shared instance, so getInstance returns null until a
		// GameData has been built.
		instance = this;
		this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.gameDataPath = settings.getString("gameDataPath", "");
	}
	
	public static GameData getInstance()
	{
		return instance;
	}
	
	/**
	 * Multiplies in long so large volumes don't overflow: 1,000,000 free blocks of 4096 bytes give
	 * 4,096,000,000 bytes, which is beyond the int range.
	 */
	public long FreeMemory(File path)
	{
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		return availableBlocks * blockSize;
	}
	
    /**
     * True only for MEDIA_MOUNTED; a read-only mount counts as unavailable because both flags must
     * be true.
     */
    public boolean ExternalStorageAvailable()
    {
        boolean externalStorageAvailable = false;
        boolean externalStorageWriteable = false;        
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {
            externalStorageAvailable = externalStorageWriteable = true;
        } 
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
        {
            externalStorageAvailable = true;
            externalStorageWriteable = false;
        } 
        else 
        {
            externalStorageAvailable = externalStorageWriteable = false;
        }
        
        return (externalStorageAvailable && externalStorageWriteable);
    }
    
	public void SetGameDataPath()
	{
        isAvailable = true;
		gameDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.fentelio.CrazyBikers2/";
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("gameDataPath", gameDataPath);
		// commit writes synchronously, so the path is stored before this method returns.
		editor.commit();
	}
	
	private boolean isGameDataPathExists()
	{
		if(ExternalStorageAvailable())
		{
            // Checks the fixed directory rather than the gameDataPath field, so the two agree only
            // after SetGameDataPath has run.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.fentelio.CrazyBikers2/";
            File file = new File(path);
            if (file.exists())
                return true;
		}
		return false;
	}
	
	boolean gameFilesExists()
	{
		if(isGameDataPathExists())
		{
			for(String fileName : gameFiles)
			{
				// Returns at the first missing file and leaves isAvailable unchanged.
				File file = new File(gameDataPath + fileName);
				if(!file.exists())
					return false;
			}
			isAvailable = true;
			return true;
		}
		return false;
	}	
}
