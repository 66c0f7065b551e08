package me.dozen.dpreference;

import android.content.Context;

/**
 * Fetches the named preferences file on every call; mode 0 keeps it private to the app.
 */
class b implements a {
    private Context context;
    private String name;

    public b(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public int a(String key, int defVal) {
        // Returns defVal when the key is missing; a value stored under another type throws
        // ClassCastException.
        return context.getSharedPreferences(name, 0).getInt(key, defVal);
    }

    @Override
    public long a(String key, long defVal) {
        return context.getSharedPreferences(name, 0).getLong(key, defVal);
    }

    @Override
    public String a(String key, String defVal) {
        return context.getSharedPreferences(name, 0).getString(key, defVal);
    }

    @Override
    public boolean a(String key) {
        return context.getSharedPreferences(name, 0).contains(key);
    }

    @Override
    public boolean a(String key, boolean defVal) {
        return context.getSharedPreferences(name, 0).getBoolean(key, defVal);
    }

    @Override
    public void b(String key) {
        // apply() updates memory at once and writes to disk in the background, so later reads see
        // the change.
        context.getSharedPreferences(name, 0).edit().remove(key).apply();
    }

    @Override
    public void b(String key, int value) {
        context.getSharedPreferences(name, 0).edit().putInt(key, value).apply();
    }

    @Override
    public void b(String key, long value) {
        context.getSharedPreferences(name, 0).edit().putLong(key, value).apply();
    }

    @Override
    public void b(String key, String value) {
        context.getSharedPreferences(name, 0).edit().putString(key, value).apply();
    }

    @Override
    public void b(String key, boolean value) {
        context.getSharedPreferences(name, 0).edit().putBoolean(key, value).apply();
    }
}
