package fensavio.quiz.b.a;

import android.content.Context;

import fensavio.quiz.game.model.Level;

/**
 * A level being filled by the loader, with the running index of its companies.
 */
public class LevelGroup {
    public Level level;
    public Context context;
    public int count;
}
