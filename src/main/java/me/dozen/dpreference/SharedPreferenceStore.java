package me.dozen.dpreference;

import android.content.Context;

/**
 * Fetches the named preferences file on every call; mode 0 keeps it private to the app.
 */
class SharedPreferenceStore implements PreferenceStore {
    private Context context;
    private String name;

    public SharedPreferenceStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public int get(String key, int defVal) {
        // Returns defVal when the key is missing; a value stored under another type throws
        // ClassCastException.
        return context.getSharedPreferences(name, 0).getInt(key, defVal);
    }

    @Override
    public long get(String key, long defVal) {
        return context.getSharedPreferences(name, 0).getLong(key, defVal);
    }

    @Override
    public String get(String key, String defVal) {
        return context.getSharedPreferences(name, 0).getString(key, defVal);
    }

    @Override
    public boolean contains(String key) {
        return context.getSharedPreferences(name, 0).contains(key);
    }

    @Override
    public boolean get(String key, boolean defVal) {
        return context.getSharedPreferences(name, 0).getBoolean(key, defVal);
    }

    @Override
    public void remove(String key) {
        // apply() updates memory at once and writes to disk in the background, so later reads see
        // the change.
        context.getSharedPreferences(name, 0).edit().remove(key).apply();
    }

    @Override
    public void put(String key, int value) {
        context.getSharedPreferences(name, 0).edit().putInt(key, value).apply();
    }

    @Override
    public void put(String key, long value) {
        context.getSharedPreferences(name, 0).edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, String value) {
        context.getSharedPreferences(name, 0).edit().putString(key, value).apply();
    }

    @Override
    public void put(String key, boolean value) {
        context.getSharedPreferences(name, 0).edit().putBoolean(key, value).apply();
    }
}
