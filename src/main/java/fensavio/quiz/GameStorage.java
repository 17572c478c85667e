package fensavio.quiz;

import android.content.Context;

import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

/**
 * Game progress: global, of one company (keys of its code) or of one level (keys of its number).
 */
public class GameStorage extends PrefsStore {

    public GameStorage(Context context) {
        super(context, "game", "");
    }

    public GameStorage(Company company, Context context) {
        super(context, "game", "company_" + company.getCode() + "_");
    }

    public GameStorage(Level level, Context context) {
        super(context, "game", "level_" + level.getNumber() + "_");
    }
}
