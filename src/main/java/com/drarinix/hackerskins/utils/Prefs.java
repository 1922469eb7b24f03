/*
 * Wraps the app's private "prefs" SharedPreferences as one instance built at class load. Each save
 * opens a new editor, writes one key and calls commit(), which finishes the disk write before
 * returning. Each load returns an empty string, 0 or 0 when the key is absent.
 */
package com.drarinix.hackerskins.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarinix.hackerskins.SApp;

public class Prefs {

    /**
     * Built when the class loads, so SApp.getContext() must already return a context at that
     * point.
     */
    private static final Prefs instance = new Prefs();
    private SharedPreferences sharedPreferences;

    public static Prefs getInstance() {
        return instance;
    }

    private Prefs() {
        sharedPreferences = SApp.getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public String loadString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public int loadInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public long loadLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public boolean isKeyExist(String key) {
        // True for any stored type, whichever loader would read it.
        return sharedPreferences.contains(key);
    }

    public void removeKey(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
