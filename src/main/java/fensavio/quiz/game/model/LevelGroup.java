package fensavio.quiz.game.model;

import android.content.Context;

/**
 * A level being filled by the loader, with the running index of its companies.
 */
public class LevelGroup {
    public Level level;
    public Context context;
    public int count;
}
