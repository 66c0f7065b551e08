/*
 * Implements PreferenceStore by reading and writing typed values in one named SharedPreferences
 * file, so callers share data only through key strings. Reads return the given default when the
 * key is absent; writes and removals use apply, which updates memory at once and writes to disk in
 * the background, so a read right after a put sees the new value.
 */
package me.dozen.dpreference;

import android.content.Context;

/**
 * Fetches the named preferences file on every call; MODE_PRIVATE keeps it private to the app.
 */
class SharedPreferenceStore implements PreferenceStore {
    private Context context;
    private String name;

    /**
     * The name selects the file, so two stores built with the same name see the same values.
     */
    public SharedPreferenceStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public int get(String key, int defVal) {
        // Reading a key stored with another type, such as a String under this key, throws
        // ClassCastException rather than returning defVal; the other typed getters behave the same
        // way.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defVal);
    }

    @Override
    public long get(String key, long defVal) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defVal);
    }

    @Override
    public String get(String key, String defVal) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defVal);
    }

    @Override
    public boolean contains(String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).contains(key);
    }

    @Override
    public boolean get(String key, boolean defVal) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defVal);
    }

    @Override
    public void remove(String key) {
        // Removing a key that is absent leaves the file unchanged.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    @Override
    public void put(String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    @Override
    public void put(String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, String value) {
        // A null value removes the key, so a later get returns its default.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    @Override
    public void put(String key, boolean value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
