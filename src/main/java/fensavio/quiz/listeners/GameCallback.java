/*
 * Calls a game page makes on its host activity: refreshing points, reporting a solved company with
 * completion, wrong guess and perfect counts, moving on, checkpoint and popup choices,
 * interstitial handling, wrong guesses and achievement progress.
 */
package fensavio.quiz.listeners;

import fensavio.quiz.HintLimit;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

/**
 * What a game page asks of the activity that hosts it.
 */
public interface GameCallback {
    void refreshPoints();

    /**
     * totalCompleted and the perfect counts let the host decide which follow-up to show.
     */
    void onCompanyCompleted(Level level, Company company, int totalCompleted, int wrongGuesses,
                            boolean levelFinished, int currentPerfectCount, int totalPerfectCount);

    void onNextCompany(Company company);

    void onFirstCheckpoint(int totalCompleted);

    void showPoorMansPopup(int totalCompleted);

    void onNoPopupShown(int totalCompleted);

    boolean isInterstitialReady();

    void showInterstitial();

    void continueWithoutInterstitial();

    void onWrongGuess(int wrongGuesses);

    void onAchievementProgress(HintLimit hintLimit, int count);
}
