package fensavio.quiz.game.board;

/**
 * Told by the letter board when every slot is filled.
 */
public interface BoardListener {
    void onCorrect();

    void onWrong();
}
