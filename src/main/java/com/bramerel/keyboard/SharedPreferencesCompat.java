package com.bramerel.keyboard;

import android.content.SharedPreferences;

/**
 * Writes preference edits without blocking the caller.
 */
public class SharedPreferencesCompat {

    /**
     * Changes are visible in memory at once; the disk write happens later and reports no failure.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
