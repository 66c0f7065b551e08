package me.dozen.dpreference;

// Preference storage: getters take a default value, setters write asynchronously.
interface PreferenceStore {
    int get(String key, int defValue);

    long get(String key, long defValue);

    String get(String key, String defValue);

    /**
     * Tells a stored value equal to the default apart from a missing key.
     */
    boolean contains(String key);

    boolean get(String key, boolean defValue);

    void remove(String key);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, String value);

    void put(String key, boolean value);
}
