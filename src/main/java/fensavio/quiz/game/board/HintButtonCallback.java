package fensavio.quiz.game.board;

import android.widget.Button;

/**
 * Told when a letter or word selection ends, with the slot button that was tapped.
 */
public interface HintButtonCallback {
    void onClosed(Button b);
}
