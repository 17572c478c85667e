/*
 * Shows the game pages of one level in a pager, one fragment per company, and answers their
 * callbacks. onCreate loads the quiz data, picks the level from the intent, sets the header and
 * creates the RateUsManager that HintsPrompt reaches through RateUsHost. A completed company saves
 * state and refreshes the hints text. Checkpoints and giveaways record a flag or a count in
 * GameStorage and then open a bonus dialog that pays hints when closed. Moving past the last
 * company finishes the activity.
 */
package fensavio.quiz.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.dalnevan.ads.sdk.TSAdProxy;
import com.logo.brand.guess.match.quiz.R;

import fensavio.quiz.DeviceUtil;
import fensavio.quiz.GameStorage;
import fensavio.quiz.HintLimit;
import fensavio.quiz.PrefKeys;
import fensavio.quiz.PrefUtil;
import fensavio.quiz.QuizManager;
import fensavio.quiz.RateUsManager;
import fensavio.quiz.RateUsReason;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;
import fensavio.quiz.listeners.GameCallback;

/**
 * Hosts one GameFragment per company of a level (extras "level" and "company") in a pager.
 */
public class GameWrapperActivity extends FragmentActivity implements GameCallback, RateUsHost {

    private static final String TAG = "GameWrapperActivity";
    /**
     * These are the hints paid by the first-checkpoint dialog and the giveaway dialog.
     */
    private static final int CHECKPOINT_HINTS = 10;
    private static final int GIVEAWAY_HINTS = 10;

    /**
     * The current game screen, for the ad requests of the game pages.
     */
    public static Context ctx;

    private RateUsManager rateUsManager;
    private ViewPager pager;
    private Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any page is created, so pages built below can read it.
        ctx = this;
        setContentView(R.layout.game_screen);
        // Loads the quiz data if it is not loaded yet, so this screen can be the first one a
        // process opens.
        QuizManager manager = DeviceUtil.getQuizManager(this);
        // Falls back to level 1 when the intent has no level extra.
        level = manager.getLevel(getIntent().getIntExtra("level", 1));
        manager.setupHeader(this, level.isBonus() ? DeviceUtil.getLevelLabel(this, level.getNumber())
                : getString(R.string.level_word) + " " + level.getNumber());
        rateUsManager = new RateUsManager(this);

        pager = (ViewPager) findViewById(R.id.gameWrapper__pager);
        // FragmentStatePagerAdapter destroys pages far from the current one and rebuilds them
        // later through getItem, so each page depends only on these arguments.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt("level", level.getNumber());
                // The page position is the company's index in level.getCompanies(), passed to
                // GameFragment as "company".
                args.putInt("company", position);
                GameFragment fragment = new GameFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return level.getCompanies().size();
            }
        });
        // Opens on the company index the intent names, or on 0 when the intent has none.
        pager.setCurrentItem(getIntent().getIntExtra("company", 0));
    }

    @Override
    public RateUsManager getRateUsManager() {
        return rateUsManager;
    }

    @Override
    public void refreshPoints() {
        QuizManager.getInstance().updateHintsText(this);
    }

    @Override
    public void onCompanyCompleted(Level level, Company company, int totalCompleted, int wrongGuesses,
                                   boolean levelFinished, int currentPerfectCount, int totalPerfectCount) {
        QuizManager.getInstance().saveState(this);
        refreshPoints();
    }

    @Override
    public void onNextCompany(Company company) {
        // indexOf returns -1 for a company outside this level, which makes next 0 and shows the
        // first page.
        int next = level.getCompanies().indexOf(company) + 1;
        if (next < level.getCompanies().size())
            pager.setCurrentItem(next);
        else
            finish();
    }

    @Override
    public void onFirstCheckpoint(int totalCompleted) {
        // The flag is stored before the dialog shows, so it is set even if the dialog is never
        // closed.
        PrefUtil.putBoolean(new GameStorage(this), PrefKeys.FIRST_CHECKPOINT, true);
        showBonusDialog(getString(R.string.checkpoint_title, totalCompleted), RateUsReason.FIRST_CHECKPOINT, CHECKPOINT_HINTS);
    }

    @Override
    public void showPoorMansPopup(int totalCompleted) {
        // Stores the completed count at the time of this giveaway.
        PrefUtil.putInt(new GameStorage(this), PrefKeys.POOR_MANS_LAST_GIVEAWAY, totalCompleted);
        showBonusDialog(getString(R.string.giveaway_title), RateUsReason.POOR_MANS_BONUS, GIVEAWAY_HINTS);
    }

    private void showBonusDialog(String title, RateUsReason reason, int hints) {
        // The body is rendered as HTML, for example "+10" followed by the hints word.
        Dialog dialog = DeviceUtil.createMessageDialog(title, "+" + hints + " " + getString(R.string.hints_word), this);
        rateUsManager.attachHintCancelListener(dialog, reason, hints, true);
        dialog.show();
    }

    @Override
    public void onNoPopupShown(int totalCompleted) {
        // Runs when a completion showed no other popup, and RateUsManager decides whether to ask
        // for a rating.
        rateUsManager.maybeShowRateUs(totalCompleted);
    }

    /**
     * The ads stand-in has an interstitial ready at any time.
     */
    @Override
    public boolean isInterstitialReady() {
        return true;
    }

    @Override
    public void showInterstitial() {
        TSAdProxy.getInstance().showInterstitialAd(this);
    }

    @Override
    public void continueWithoutInterstitial() {
        Log.d(TAG, "play goes on");
    }

    @Override
    public void onWrongGuess(int wrongGuesses) {
        Log.d(TAG, "achievements: wrong guesses " + wrongGuesses);
    }

    @Override
    public void onAchievementProgress(HintLimit hintLimit, int count) {
        Log.d(TAG, "achievements: " + hintLimit + " " + count);
    }
}
