package me.dozen.dpreference;

// Preference storage: getters take a default value, setters write asynchronously.
interface a {
    /**
     * Overloads of a read a value or test for a key; overloads of b write or remove.
     */
    int a(String key, int defValue);

    long a(String key, long defValue);

    String a(String key, String defValue);

    boolean a(String key);

    boolean a(String key, boolean defValue);

    void b(String key);

    void b(String key, int value);

    void b(String key, long value);

    void b(String key, String value);

    void b(String key, boolean value);
}
