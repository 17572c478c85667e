/*
 * Every method builds its key through the store's prefix, so one PrefKeys value is a separate
 * entry in each store. GameStorage for level 3, for example, writes "level_3_" followed by the key
 * name. Writes use apply and return before the data reaches disk, and several methods simply pass
 * through to another.
 */
package fensavio.quiz;

/**
 * Reads and writes the values of a store. An unset number reads 0, an unset flag false.
 */
public class PrefUtil {

    public static int getInt(PrefsStore store, PrefKeys key, int defaultValue) {
        return store.getPreferences().getInt(store.key(key), defaultValue);
    }

    public static int getInt(PrefsStore store, PrefKeys key) {
        return getInt(store, key, 0);
    }

    public static int getStoredInt(PrefsStore store, PrefKeys key) {
        return getInt(store, key);
    }

    public static void putInt(PrefsStore store, PrefKeys key, int value) {
        store.getPreferences().edit().putInt(store.key(key), value).apply();
    }

    public static void setInt(PrefsStore store, PrefKeys key, int value) {
        putInt(store, key, value);
    }

    public static boolean getBoolean(PrefsStore store, PrefKeys key, boolean defaultValue) {
        return store.getPreferences().getBoolean(store.key(key), defaultValue);
    }

    public static boolean getBoolean(PrefsStore store, PrefKeys key) {
        return getBoolean(store, key, false);
    }

    public static boolean getFlag(PrefsStore store, PrefKeys key) {
        return getBoolean(store, key);
    }

    public static void putBoolean(PrefsStore store, PrefKeys key, boolean value) {
        store.getPreferences().edit().putBoolean(store.key(key), value).apply();
    }

    public static void setBoolean(PrefsStore store, PrefKeys key, boolean value) {
        putBoolean(store, key, value);
    }

    public static String getString(PrefsStore store, PrefKeys key, String defaultValue) {
        return store.getPreferences().getString(store.key(key), defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(PrefsStore store, PrefKeys key, String value) {
        // The key is removed so that later reads get their default value.
        if (value == null)
            store.getPreferences().edit().remove(store.key(key)).apply();
        else
            store.getPreferences().edit().putString(store.key(key), value).apply();
    }

    public static void addInt(PrefsStore store, PrefKeys key, int amount) {
        // This is a read followed by a separate write. An unset key starts from 0, so adding 5 to
        // nothing stores 5.
        putInt(store, key, getInt(store, key) + amount);
    }

    public static int increment(PrefsStore store, PrefKeys key) {
        // Returns the new value, so an unset key becomes 1 and the call returns 1.
        int value = getInt(store, key) + 1;
        putInt(store, key, value);
        return value;
    }

    public static void subtractInt(PrefsStore store, PrefKeys key, int amount, int defaultValue) {
        // Unlike addInt, the caller chooses the start value for an unset key: a default of 10
        // minus 3 stores 7.
        putInt(store, key, getInt(store, key, defaultValue) - amount);
    }
}
