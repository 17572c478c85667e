package fensavio.quiz;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. Subclasses keep other progress under a key prefix of their own.
 */
public class PrefsStore {
    private final SharedPreferences preferences;
    private final String prefix;

    public PrefsStore(Context context) {
        this(context, "settings", "");
    }

    protected PrefsStore(Context context, String file, String prefix) {
        this.preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        this.prefix = prefix;
    }

    SharedPreferences getPreferences() {
        return preferences;
    }

    String key(PrefKeys key) {
        return prefix + key.name();
    }
}
