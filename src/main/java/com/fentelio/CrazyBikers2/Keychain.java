/*
 * Stores integer values in a private preferences file behind a lazily created singleton. init must
 * run before any static accessor, since they all read the preferences field that init sets.
 */
package com.fentelio.CrazyBikers2;

import android.content.Context;
import android.content.SharedPreferences;

public class Keychain {
    private final static int VALUE_NOT_FOUND = 0;
    private SharedPreferences preferences;
    private Context context;

    private static Keychain instance = null;

    public static Keychain getInstance(){
        if (instance == null) {
            instance = new Keychain();
        }

        return instance;
    }

    public void init(Context c) {
        this.context = c;
        this.preferences = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
    }

    public static void setNumberForKey(int value, String key) {
        SharedPreferences.Editor editor = getInstance().preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getNumberForKey(String key) {
        // A missing key yields 0, which can't be told apart from a stored 0.
        return getInstance().preferences.getInt(key, VALUE_NOT_FOUND);
    }

    public static void removeAllPersistentData() {
        SharedPreferences.Editor editor = getInstance().preferences.edit();
        editor.clear();
        // apply clears the values in memory at once but writes to disk in the background, unlike
        // the commit used by setNumberForKey.
        editor.apply();
   }
}
