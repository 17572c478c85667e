/*
 * Plays one company of a quiz level as a page. onCreateView reads the level and the company index
 * from the arguments and opens three GameStorage stores: one for the company, one for the level
 * and one shared across the game. For a finished company it builds the result screen; otherwise it
 * wires a LetterBoard to the hint, undo, clear and points buttons. Board results and the solve
 * hint go through onGuess, which either charges a wrong-guess penalty or runs onCompanyGuessed to
 * bank points and hints, update the perfect streak, choose at most one follow-up popup and report
 * to the host's GameCallback. Hints spend HINT_POINTS through applyHint and cut the company's
 * POINTS_TO_GET through applyPointsDiscount, so progress lives in storage rather than in this
 * object.
 */
package fensavio.quiz.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.logo.brand.guess.match.quiz.R;
import com.dalnevan.ads.sdk.TSAdProxy;
import com.dalnevan.ads.sdk.Utils.OtherUtil;

import java.util.Locale;

import fensavio.quiz.DeviceUtil;
import fensavio.quiz.Dimens;
import fensavio.quiz.DrawableUtil;
import fensavio.quiz.GameStorage;
import fensavio.quiz.HintLimit;
import fensavio.quiz.PrefKeys;
import fensavio.quiz.PrefUtil;
import fensavio.quiz.PrefsStore;
import fensavio.quiz.QuizManager;
import fensavio.quiz.RateUsManager;
import fensavio.quiz.game.board.BoardListener;
import fensavio.quiz.game.board.HintButtonCallback;
import fensavio.quiz.game.board.LetterBoard;
import fensavio.quiz.game.category.Category;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;
import fensavio.quiz.listeners.ClickListener;
import fensavio.quiz.listeners.GameCallback;

/**
 * Progress is written to GameStorage through PrefUtil as it happens, so a recreated page reads
 * POINTS_TO_GET, WRONG_GUESS, EXTRA_POINTS and the selection flags back in onCreateView and
 * setupGameButtons.
 */
public class GameFragment extends Fragment {
    /**
     * Taken from the container in onCreateView and set to null in onDestroyView, so code that runs
     * after the view is gone sees null here.
     */
    private Context context;

    /**
     * Per-company store, built from the Company, holding POINTS_TO_GET, WRONG_GUESS, HINTS_USED,
     * EXTRA_POINTS and the completion and selection flags; the LetterBoard receives this same
     * store.
     */
    private GameStorage companyStorage;
    /**
     * Store built from the context alone, used for totals shared by every company: POINTS,
     * HINT_POINTS, GUESS, the perfect-streak counters and the popup and ad bookkeeping.
     */
    private GameStorage globalStorage;
    /**
     * Per-level store that receives LEVEL_POINTS and USED_HINTS_IN_LEVEL.
     */
    private GameStorage levelStorage;

    /**
     * Created in setupGameButtons and therefore still null on a page opened for a finished
     * company, which is why onDestroyView checks it before calling release.
     */
    private LetterBoard letterBoard;
    /**
     * Set in onAttach only when the host activity implements GameCallback, and cleared in
     * onDetach. The methods here call it without a null check, so they assume an attached host
     * that implements it.
     */
    private GameCallback gameCallback;
    /**
     * logoView and logoBitmap keep the single-logo image and its bitmap, so onDestroyView can
     * detach the image and recycle the bitmap.
     */
    private ImageView logoView;

    private Bitmap logoBitmap;
    /**
     * Rising +N hint animation built by initHintAnimation. Its children hintAlphaAnim and
     * hintMoveAnim get their duration on each run from startHintAnimation.
     */
    private AnimationSet hintAnimSet;
    /**
     * Rising, fading -N points animation built by initPointsAnimation and played by
     * startPointsDeductAnimation.
     */
    private AnimationSet pointsFadeSet;
    /**
     * Second rising +N animation, used for bonus hints when the main one already shows a hint
     * reward.
     */
    private AnimationSet hintBonusSet;
    private Animation hintAlphaAnim;
    private TranslateAnimation hintMoveAnim;
    /**
     * First step of the stats-panel bounce chain built in initStatsAnimations. setCompletedVisible
     * starts it when asked to animate.
     */
    private TranslateAnimation statsSlideIn;

    /**
     * Last value passed to setUserVisibleHint. onCreateView uses it to show the tooltip on a page
     * that became visible before its view existed.
     */
    private boolean userVisible = false;
    /**
     * Guards the hints popup against a second option acting. It is reset each time the popup opens
     * and set by the first option that acts, so a quick second tap before the dismiss does
     * nothing.
     */
    private boolean hintBusy = false;
    private ViewGroup rootView;
    /**
     * The tap counters are static, so they add up across every instance of this fragment for as
     * long as the process lives. They drive the ad calls on every tenth hint or undo tap, every
     * fifth clear tap and every third next tap.
     */
    public static int hint_click_num;
    public static int revoke_click_num;
    public static int delete_click_num;
    public static int next_click_num;

    /**
     * Runs once per solve, from onGuess. Points are banked and the streak updated before
     * gameCallback.onCompanyCompleted and setupCompletedStats use them. At most one follow-up is
     * chosen through showExtraFlag: the final summary, a level or unlock popup, the first
     * checkpoint, or the poor mans popup. The interstitial decision comes next, and hint rewards
     * are credited last.
     */
    private void onCompanyGuessed(final ViewGroup rootView, final Level level, final Company company, boolean solvedWithHint) {
        final QuizManager manager = QuizManager.getInstance();

        // The company is flagged completed before unlockNextLevel, countCompletedCompanies and
        // level.isCompleted are called below.
        company.setCompleted(true);

        // The branches below treat 0 as nothing unlocked and other values as a level number,
        // negative for bonus levels. levelFinished is true only for a return of exactly 25 and is
        // only passed on to the callback.
        final int unlockedLevel = manager.unlockNextLevel();
        final boolean levelFinished = unlockedLevel == 25;

        // Together with isHintUsed this decides a perfect solve. The solve hint goes through
        // applyHint before onGuess, so a finish with the solve hint is never perfect.
        int wrongGuesses = PrefUtil.getInt(this.companyStorage, PrefKeys.WRONG_GUESS);
        final boolean perfectlySolved = !company.isHintUsed() && wrongGuesses == 0;

        // Stored in the company's own storage, in addition to the in-memory flag set above.
        PrefUtil.putBoolean(this.companyStorage, PrefKeys.COMPANY_COMPLETED, true);

        // Hints earned for the company itself, and bonus hints (perfect solve, level completion)
        int rewardHints = 0;
        int bonusHints;
        // solvedWithHint is true only when the solve hint finished the company. It then earns no
        // hint reward and no perfect bonus, though a level-completion bonus can still be added
        // below.
        if (solvedWithHint) {
            bonusHints = 0;
        } else {
            // Example: a difficulty whose getHintReward is 2, solved with no hint and no wrong
            // guess, gives rewardHints 2 and bonusHints 1.
            rewardHints = company.getDifficulty().getHintReward();
            bonusHints = perfectlySolved ? 1 : 0;
        }

        // The down arrow that setupGameButtons shows after more than two mistakes is hidden once
        // the company is solved.
        ImageView arrow = ((ImageView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__arrowDown));
        arrow.setVisibility(View.GONE);

        // Taken after the completion flag is set. This count drives the first-checkpoint, poor
        // mans popup and interstitial thresholds below.
        final int totalCompleted = manager.countCompletedCompanies();

        // Read before the streak update, so they still hold the old values that are passed on when
        // the solve is not perfect.
        int currentPerfectCount = PrefUtil.getInt(this.globalStorage, PrefKeys.CURRENT_PERFECT_COUNT);
        int totalPerfectCount = PrefUtil.getInt(this.globalStorage, PrefKeys.TOTAL_PERFECT_COUNT);

        // POINTS_TO_GET falls back to the difficulty's full points while no hint or wrong guess
        // has discounted it.
        int startPointsToGet = PrefUtil.getInt(this.companyStorage, PrefKeys.POINTS_TO_GET, company.getDifficulty().getPoints());
        // The percent was set by the previous solve's streak. The product is formed in int before
        // dividing by 100.0F and rounding: 20 percent of 75 points gives 1500 / 100.0 = 15.0, so
        // 15, and 10 percent of 33 gives 3.3, so 3.
        int extraPoints = Math.round(PrefUtil.getInt(this.globalStorage, PrefKeys.NEXT_LOGO_EXTRA_PERCENT) * startPointsToGet / 100.0F);
        // Saved only when positive, so showPointsPopup can show the extra-points row later.
        if (extraPoints > 0)
            PrefUtil.putInt(this.companyStorage, PrefKeys.EXTRA_POINTS, extraPoints);

        // The same total goes to the global POINTS and to the level's LEVEL_POINTS.
        PrefUtil.addInt(this.globalStorage, PrefKeys.POINTS, startPointsToGet + extraPoints);
        PrefUtil.addInt(this.levelStorage, PrefKeys.LEVEL_POINTS, startPointsToGet + extraPoints);

        // A perfect solve grows both streak counters and sets the percent the next solve earns;
        // any other solve sets that percent to 0. Example: on the third perfect solve in a row
        // this logo earns the 20 set after the second, and NEXT_LOGO_EXTRA_PERCENT becomes 30.
        // CURRENT_PERFECT_COUNT itself is reset by onGuess and applyHint, not here.
        if (perfectlySolved) {
            PrefUtil.putBoolean(this.companyStorage, PrefKeys.SOLVED_PERFECTLY, true);
            currentPerfectCount = PrefUtil.increment(this.globalStorage, PrefKeys.CURRENT_PERFECT_COUNT);
            totalPerfectCount = PrefUtil.increment(this.globalStorage, PrefKeys.TOTAL_PERFECT_COUNT);
            PrefUtil.putInt(this.globalStorage, PrefKeys.NEXT_LOGO_EXTRA_PERCENT, getPerfectBonus(currentPerfectCount));
        } else
            PrefUtil.putInt(this.globalStorage, PrefKeys.NEXT_LOGO_EXTRA_PERCENT, 0);

        // For a non-perfect solve the callback gets the streak values read earlier, unchanged.
        this.gameCallback.onCompanyCompleted(level, company, totalCompleted, wrongGuesses, levelFinished, currentPerfectCount, totalPerfectCount);
        // Swaps the playing controls for the completed screen: buttons hidden, completed layout
        // shown with the stats bounce, next button wired and stats filled.
        setButtonsVisible(rootView, false);
        setCompletedVisible(rootView, true, true);
        setupNextButton(level, company, rootView);
        setupCompletedStats(level, company, rootView, startPointsToGet, extraPoints, currentPerfectCount, wrongGuesses);

        // popup holds the one dialog chosen below. showExtraFlag records that some follow-up, a
        // dialog or a callback popup, was chosen; that blocks the later options and the closing
        // onNoPopupShown.
        Dialog popup = null;
        boolean showExtraFlag = false;

        // Having every level done takes priority over any level popup.
        if (manager.countLevelsDone() >= manager.getLevelCount()) {
            showExtraFlag = true;
            popup = DeviceUtil.createMessageDialog("" + getString(R.string.all_done_title), buildSummaryText(), context);
        } else if (level.isCompleted()) {
            int levelBonusHints;
            int levelBonusPoints;

            if (level.hasFixedReward()) {
                levelBonusHints = 10;
                levelBonusPoints = 100;
            } else {
                levelBonusHints = 10 + Math.round(level.getNumber() * 0.5f);
                levelBonusPoints = 100 + level.getNumber() * 10;
            }

            // The level bonus hints join bonusHints and are credited with the others at the end,
            // so they apply even after the solve hint. The bonus points are banked here.
            bonusHints += levelBonusHints;
            PrefUtil.addInt(this.globalStorage, PrefKeys.POINTS, levelBonusPoints);
            PrefUtil.addInt(this.levelStorage, PrefKeys.LEVEL_POINTS, levelBonusPoints);

            // When a level was unlocked, one popup shows both the unlock and the completion
            // reward. Otherwise the unlock views are hidden and the header is set here.
            if (unlockedLevel != 0) {
                showExtraFlag = true;
                LinearLayout message = new LinearLayout(context);
                popup = DeviceUtil.createDialog(null, context,
                        R.layout.level_popup, null, message);

                fillUnlockedText(message, unlockedLevel);

                // The bottom margin divides before multiplying: a width of 1080 gives 1080 / 320 =
                // 3, times 20 = 60 px, and any width under 320 gives 0.
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) message.findViewById(com.logo.brand.guess.match.quiz.R.id.unlocked_text).getLayoutParams());
                params.setMargins(0, 0, 0, manager.getScreenWidth() / 320 * 20);

                fillCompletePopup(message, level.getNumber(), levelBonusHints, levelBonusPoints);
            } else {
                showExtraFlag = true;
                LinearLayout message = new LinearLayout(context);
                popup = DeviceUtil.createDialog(null, context,
                        R.layout.level_popup, null, message);
                message.findViewById(com.logo.brand.guess.match.quiz.R.id.unlocked_layout).setVisibility(View.GONE);
                message.findViewById(com.logo.brand.guess.match.quiz.R.id.unlocked_text).setVisibility(View.GONE);
                TextView header = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.alert__header);
                header.setText("" + getString(R.string.level_news));
                header.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.alert_title));

                fillCompletePopup(message, level.getNumber(), levelBonusHints, levelBonusPoints);
            }
        } else if (unlockedLevel != 0) {
            showExtraFlag = true;

            LinearLayout message = new LinearLayout(context);
            popup = DeviceUtil.createDialog(null, context,
                    R.layout.level_popup, null, message);

            fillUnlockedText(message, unlockedLevel);
        }

        // From 50 completions on, and only while FIRST_CHECKPOINT reads false, the host is told
        // about the checkpoint instead of a dialog being shown.
        if (!showExtraFlag && totalCompleted >= 50 && !PrefUtil.getBoolean(this.globalStorage, PrefKeys.FIRST_CHECKPOINT, false)) {
            showExtraFlag = true;
            this.gameCallback.onFirstCheckpoint(totalCompleted);
        }

        // The poor mans popup needs all of these: no other follow-up, more than 200 completions,
        // either no recorded giveaway or more than 200 completions since it, a hint balance under
        // 50, and a positive LAST_DAILY_BONUS_DATE. Example: a giveaway recorded at 250 makes 451
        // the first count that qualifies.
        if (!showExtraFlag && (totalCompleted > 200)) {
            DeviceUtil.logDebug("GameActivity", "Poor mans popup: Completed count is good: " + totalCompleted);

            int lastGiveaway = PrefUtil.getInt(this.globalStorage, PrefKeys.POOR_MANS_LAST_GIVEAWAY, -1);
            if (lastGiveaway < 0 || totalCompleted > lastGiveaway + 200) {
                DeviceUtil.logDebug("GameActivity", "Poor mans popup: Last giveaway is ok: " + lastGiveaway);

                // HINT_POINTS falls back to 50 when unset, as everywhere in this class.
                int hintPoints = PrefUtil.getInt(this.globalStorage, PrefKeys.HINT_POINTS, 50);
                if (hintPoints < 50) {
                    DeviceUtil.logDebug("GameActivity", "Poor mans popup: Hint points are below the cap: " + hintPoints);

                    // This value is read from a PrefsStore, not from the global GameStorage.
                    int lastBonusDate = PrefUtil.getInt(new PrefsStore(context), PrefKeys.LAST_DAILY_BONUS_DATE, -1);
                    if (lastBonusDate > 0) {
                        DeviceUtil.logDebug("GameActivity", "Poor mans popup: Last daily bonus: " + lastBonusDate);

                        showExtraFlag = true;
                        this.gameCallback.showPoorMansPopup(totalCompleted);
                    }
                }
            }
        }

        // popupShown means the interstitial decision was handed to the popup's cancel listener;
        // otherwise the host is told to continue right away.
        boolean popupShown = false;

        if (popup != null) {
            // Ads are considered only at exactly 30 completions or from 65 on, and at least 14
            // completions after the last recorded showing. Example: a showing recorded at 70 lets
            // 84 qualify but not 83.
            if (totalCompleted >= 65 || totalCompleted == 30) {
                int lastInterstitial = PrefUtil.getInt(this.globalStorage, PrefKeys.INTERSTITIAL_LAST_SHOWING, -1);
                if ((lastInterstitial < 0 || totalCompleted >= lastInterstitial + 14)){
                    final int companyIndex = totalCompleted;

                    // The check runs when the user cancels the dialog. The showing count is
                    // recorded only when an ad is ready and shown.
                    popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (GameFragment.this.gameCallback.isInterstitialReady()) {
                                PrefUtil.putInt(GameFragment.this.globalStorage, PrefKeys.INTERSTITIAL_LAST_SHOWING, companyIndex);
                                GameFragment.this.gameCallback.showInterstitial();
                            } else
                                GameFragment.this.gameCallback.continueWithoutInterstitial();
                        }
                    });

                    popupShown = true;
                }
            }

            // Shown whether or not the cancel listener was attached.
            popup.show();
        }

        // Without a deferred check the host continues at once, even while a popup is on screen.
        if (!popupShown)
            this.gameCallback.continueWithoutInterstitial();

        // Hints are credited only after the popups are built. Example: reward 2, perfect bonus 1
        // and a level bonus of 14 on a balance of 40 store 57. The main animation shows the reward
        // and the bonus animation the rest; with no reward, the main animation shows the bonus
        // total.
        if (rewardHints > 0 || bonusHints > 0) {
            int hintPoints = PrefUtil.getInt(this.globalStorage, PrefKeys.HINT_POINTS, 50);
            PrefUtil.putInt(this.globalStorage, PrefKeys.HINT_POINTS, hintPoints + rewardHints + bonusHints);

            if (rewardHints > 0) {
                showHintCostAnimation(rootView, rewardHints);
                if (bonusHints > 0) {
                    startHintBonusAnimation(rootView, bonusHints);
                }
            } else if (bonusHints > 0) {
                showHintCostAnimation(rootView, bonusHints);
            }
        }

        // Shows the solved version of the logo where the company has one.
        if (company.hasSolvedLogo()) {
            this.logoView = (ImageView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.logoImage);
            this.logoBitmap = DrawableUtil.loadBitmap(context.getResources(), company.getSolvedLogoResId(), context);
            this.logoView.setImageBitmap(this.logoBitmap);
        }

        // Called only when no follow-up of any kind was chosen above.
        if (!showExtraFlag)
            this.gameCallback.onNoPopupShown(totalCompleted);
    }

    /**
     * Shows +N in the bonus layout. hintBonusSet is built only in the in-play branch of
     * onCreateView, and that branch is the only path that reaches a solve.
     */
    private void startHintBonusAnimation(ViewGroup rootView, int extraPoints) {
        final TextView hintBonusAnimText = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__hintBonusAnimText);
        final LinearLayout bonusAnimLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__hintBonusAnimLayout);

        hintBonusAnimText.setText("+" + extraPoints);
        bonusAnimLayout.startAnimation(this.hintBonusSet);
    }

    /**
     * Joins four string resources with <br> breaks into the body of the all-done dialog.
     */
    private String buildSummaryText() {
        String text = getString(R.string.level_news) + " " + getString(R.string.all_done_1) + "<br><br>";
        text += getString(R.string.all_done_2) + "<br><br>";
        text += getString(R.string.all_done_3);

        return text;
    }

    //    游戏下提示框逻辑操作
    private void showHintsPopup(final ViewGroup rootView, final Company company, final Level level, final LetterBoard letterBoard, final HintButtonCallback hintCloseCallback) {
        // Builds the hints dialog from the balance read once when it opens. Each option is enabled
        // only if that balance covers its cost: random letter 1, selected letter 2, word 5,
        // category 1, remove extra letters 3, solve 9. A tap spends the cost through applyHint and
        // cuts POINTS_TO_GET by 5, 10, 20, 5, 10 or 40 percent. Options that cannot be afforded
        // get no listener.
        LinearLayout linearLayout = new LinearLayout(this.context);
        final Dialog dialog = DeviceUtil.createDialog(null, this.context, R.layout.hints_popup, getString(R.string.popup_header), linearLayout);
        // Cleared on every opening so the new popup accepts one tap; the option that acts sets it
        // again.
        this.hintBusy = false;

        final QuizManager manager = QuizManager.getInstance();
        int hintPoints = PrefUtil.getInt(this.globalStorage, PrefKeys.HINT_POINTS, 50);
        TextView headerText = (TextView) linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__hintsHeaderText);

        // Locale helpers choose one of three header orders: start, count, suffix; count, start; or
        // start, count, hints word.
        if (DeviceUtil.isCountSuffixLocale(this.context))
            headerText.setText(getString(R.string.hints_header_start) + " " + hintPoints + " " + getString(R.string.hints_header_suffix));
        else if (DeviceUtil.isCountFirstLocale(this.context))
            headerText.setText(hintPoints + " " + getString(R.string.hints_header_start));
        else
            headerText.setText(getString(R.string.hints_header_start) + " " + hintPoints + " " + getString(R.string.hints_word));

        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.alert_title));

        // The two-letter language code drives the per-language text size tweaks below; Norwegian
        // is matched by three codes.
        String locale = this.getResources().getConfiguration().locale.getLanguage();

        boolean isDE = locale.equals(Locale.GERMAN.getLanguage());
        boolean isES = locale.equals("es");
        boolean isRU = locale.equals("ru");
        boolean isNO = locale.equals("nb") || locale.equals("nn") || locale.equals("no");
        boolean isCZ = locale.equals("cs");
        boolean isJA = locale.equals("ja");

        DrawableUtil.applyAttr(this.context.getResources(), R.drawable.hint_bulb,
                linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__randomBulb));
        DrawableUtil.applyAttr(this.context.getResources(), R.drawable.hint_bulb,
                linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__selectedLetterBulb));
        DrawableUtil.applyAttr(this.context.getResources(), R.drawable.hint_bulb,
                linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__categoryBulb));
        DrawableUtil.applyAttr(this.context.getResources(), R.drawable.hint_bulb,
                linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__selectedWordBulb));
        DrawableUtil.applyAttr(this.context.getResources(), R.drawable.hint_bulb,
                linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersBulb));
        DrawableUtil.applyAttr(this.context.getResources(), R.drawable.hint_bulb,
                linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__solveBulb));

        setCostTextSize(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__randomLetterCostText);
        setCostTextSize(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__categoryCostText);
        setCostTextSize(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__selectedLetterCostText);
        setCostTextSize(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersCostText);
        setCostTextSize(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__selectedWordCostText);
        setCostTextSize(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__solveCostText);

        int normalHintTextSize = Dimens.getDimen(Dimens.Size.hintsPopup_nameText);
        setTextSizeById(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__randomLetterText, normalHintTextSize);
        setTextSizeById(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__categoryText, normalHintTextSize);

        TextView revealedCategory = (TextView) linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__categoryRevealedText);
        // German and several locale groups with long or crowded text get the smaller size for the
        // revealed category name.
        if (isDE || DeviceUtil.isLongCategoryLocale(this.context) || DeviceUtil.isNarrowHintsLocale(this.context) || DeviceUtil.isCompactHintsLocale(this.context))
            revealedCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.hintsPopup_categoryNameTextSmall));
        else
            revealedCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalHintTextSize);

        setTextSizeById(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__selectedLetterText, normalHintTextSize);
        if (isJA) {
            setTextSizeById(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__selectedWordText, Dimens.getDimen(Dimens.Size.hintsPopup_nameTextSmall));
        } else {
            setTextSizeById(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__selectedWordText, normalHintTextSize);
        }

        setTextSizeById(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__solveText, normalHintTextSize);
        // Label for removing extra letters: smaller for de, es, ru and the Norwegian codes, extra
        // small for cs and several other locale groups, normal otherwise.
        if (isDE || isES || isRU || isNO)
            setTextSizeById(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersText, Dimens.getDimen(Dimens.Size.hintsPopup_nameTextSmall));
        else if (isCZ || DeviceUtil.isNarrowHintsLocale(this.context) || DeviceUtil.isLongHintNamesLocale(this.context) || DeviceUtil.isLongRemoveLettersLocale(this.context) || DeviceUtil.isTallPointsPopupLocale(this.context) || DeviceUtil.isLongCategoryLocale(this.context))
            setTextSizeById(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersText, Dimens.getDimen(Dimens.Size.hintsPopup_nameTextExtraSmall));
        else
            setTextSizeById(linearLayout, com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersText, normalHintTextSize);

        // Affordability is fixed when the popup is built. A balance that changes while it is open
        // is not read again.
        boolean availableHint =  hintPoints >= 1;
        final boolean canAffordRandomLetter = availableHint;

        LinearLayout randomLayout = (LinearLayout) linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__randomLetterLayout);
        DrawableUtil.applyAttrs(this.context.getResources(), R.drawable.hint_option, R.drawable.hint_option_pressed, randomLayout);

        // disableHintOption dims the row and makes it unclickable, and no listener is attached to
        // it.
        if (!canAffordRandomLetter)
            disableHintOption(randomLayout, com.logo.brand.guess.match.quiz.R.id.hints__randomLetterCostText);
        else {
            randomLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Random letter: the board reveals a letter, 1 hint point is spent and
                    // POINTS_TO_GET loses 5 percent.
                    if (canAffordRandomLetter && !GameFragment.this.hintBusy) {
                        GameFragment.this.hintBusy = true;
                        dialog.dismiss();
                        letterBoard.revealRandomLetter();
                        GameFragment.this.applyHint(1, company, PrefKeys.RANDOM_LETTER_USED, HintLimit.USE_RANDOM_LETTER_HINT_50_TIMES, manager);
                        GameFragment.this.setPointsButtonText(rootView, GameFragment.this.applyPointsDiscount(company, 5, rootView));
                    }
                    // Counted on every tap of this row, even one ignored because hintBusy is set.
                    // Every tenth tap across all hint rows and pages shows an ad using the context
                    // in GameWrapperActivity.ctx.
                    hint_click_num = GameFragment.hint_click_num+1;
                    OtherUtil.LogErr("hint_click_num:", hint_click_num);
                    if (hint_click_num%10 == 0) {
                        Context ctx = GameWrapperActivity.ctx;
                        TSAdProxy.getInstance().showAD(ctx);
                    }
                }
            });
        }

        int hintPointsCost = 2;
        availableHint = hintPoints >= hintPointsCost;
        final boolean canAffordSelectedLetter = availableHint;

        LinearLayout selectedLetterLayout = (LinearLayout) linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__selectedLetterLayout);
        DrawableUtil.applyAttrs(this.context.getResources(), R.drawable.hint_option2, R.drawable.hint_option2_pressed, selectedLetterLayout);

        if (!canAffordSelectedLetter)
            disableHintOption(selectedLetterLayout, com.logo.brand.guess.match.quiz.R.id.hints__selectedLetterCostText);
        else {
            selectedLetterLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Selected letter: showHintText replaces the bottom buttons with a prompt
                    // until the board calls hintCloseCallback. The 2 points and the 10 percent are
                    // charged now, before the user picks.
                    if (canAffordSelectedLetter && !GameFragment.this.hintBusy) {
                        GameFragment.this.hintBusy = true;
                        dialog.dismiss();
                        GameFragment.this.showHintText(rootView, GameFragment.this.getString(R.string.pick_letter));
                        letterBoard.startLetterSelection(hintCloseCallback);
                        GameFragment.this.applyHint(2, company, PrefKeys.SELECTED_LETTER_USED, HintLimit.USE_SELECTED_LETTER_HINT_50_TIMES, manager);
                        GameFragment.this.setPointsButtonText(rootView, GameFragment.this.applyPointsDiscount(company, 10, rootView));
                    }
                    hint_click_num = GameFragment.hint_click_num+1;
                    OtherUtil.LogErr("hint_click_num:", hint_click_num);
                    if (hint_click_num%10 == 0) {
                        Context ctx = GameWrapperActivity.ctx;
                        TSAdProxy.getInstance().showAD(ctx);
                    }
                }
            });
        }

        // The word option is offered only for names with more than one space-separated word, such
        // as a name with one space. Otherwise its views are hidden.
        String[] words = company.getName().split(" ");
        if (words.length > 1) {
            hintPointsCost = 5;
            availableHint = hintPoints >= hintPointsCost;
            final boolean canAffordWord = availableHint;

            LinearLayout selectedWordLayout = (LinearLayout) linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__selectedWordLayout);
            DrawableUtil.applyAttrs(this.context.getResources(), R.drawable.hint_option3, R.drawable.hint_option3_pressed, selectedWordLayout);

            if (!canAffordWord)
                disableHintOption(selectedWordLayout, com.logo.brand.guess.match.quiz.R.id.hints__selectedWordCostText);
            else {
                selectedWordLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Selected word: the board enters word selection behind the same prompt
                        // and callback; it costs 5 hint points and 20 percent of POINTS_TO_GET.
                        if (canAffordWord && !GameFragment.this.hintBusy) {
                            GameFragment.this.hintBusy = true;
                            dialog.dismiss();
                            GameFragment.this.showHintText(rootView, GameFragment.this.getString(R.string.pick_word));
                            letterBoard.startWordSelection(hintCloseCallback);
                            GameFragment.this.applyHint(5, company, PrefKeys.SELECTED_WORD_USED, HintLimit.USE_SELECTED_WORD_HINT_50_TIMES, manager);
                            GameFragment.this.setPointsButtonText(rootView, GameFragment.this.applyPointsDiscount(company, 20, rootView));
                        }
                        GameFragment.hint_click_num++;
                        OtherUtil.LogErr("hint_click_num:", GameFragment.hint_click_num);
                        if (GameFragment.hint_click_num%10 == 0) {
                            Context context1 = GameWrapperActivity.ctx;
                            TSAdProxy adProxy = TSAdProxy.getInstance();
                            adProxy.showAD(context1);
                        }
                    }
                });
            }
        } else
            hideWordHintViews(linearLayout, company);

        // A category that is already revealed is shown as text instead of as an option.
        if (company.isCategoryShown())
            showCategoryHint(linearLayout, company);
        else {
            LinearLayout categoryLayout = (LinearLayout) linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__categoryLayout);
            DrawableUtil.applyAttrs(this.context.getResources(), R.drawable.hint_option, R.drawable.hint_option_pressed, categoryLayout);

            hintPointsCost = 1;
            availableHint =  hintPoints >= hintPointsCost;
            final boolean canAffordCategory = availableHint;

            if (!canAffordCategory)
                disableHintOption(categoryLayout, com.logo.brand.guess.match.quiz.R.id.hints__categoryCostText);
            else {
                categoryLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // isCategoryShown is checked again at tap time, so a dialog left open
                        // after the category was revealed cannot charge a second time.
                        if (canAffordCategory && !company.isCategoryShown() && !GameFragment.this.hintBusy) {
                            GameFragment.this.hintBusy = true;
                            dialog.dismiss();
                            company.setCategoryShown(true);
                            PrefUtil.putBoolean(GameFragment.this.companyStorage, PrefKeys.CATEGORY_SHOWN, true);
                            GameFragment.this.applyHint(1, company, PrefKeys.CATEGORY_USED, HintLimit.USE_CATEGORY_HINT_50_TIMES, manager);
                            GameFragment.this.setPointsButtonText(rootView, GameFragment.this.applyPointsDiscount(company, 5, rootView));
                            // Opens a fresh popup so the header shows the reduced balance. It
                            // already shows the category because isCategoryShown is set above, and
                            // it resets hintBusy. The old, dismissed layout is then updated as well.
                            GameFragment.this.showHintsPopup(rootView, company, level, letterBoard, hintCloseCallback);
                            GameFragment.this.showCategoryHint(linearLayout, company);
                        }
                        hint_click_num = GameFragment.hint_click_num+1;
                        OtherUtil.LogErr("hint_click_num:", hint_click_num);
                        if (hint_click_num%10 == 0) {
                            Context ctx = GameWrapperActivity.ctx;
                            TSAdProxy.getInstance().showAD(ctx);
                        }
                    }
                });
            }
        }

        // Offered only while the board has extra letters and EXTRA_LETTERS_REMOVED is unset. The
        // listener checks the flag again at tap time.
        if (letterBoard.hasExtraLetters() && !PrefUtil.getBoolean(this.companyStorage, PrefKeys.EXTRA_LETTERS_REMOVED, false)) {
            LinearLayout removeExtraLettersLayout = (LinearLayout) linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersLayout);
            DrawableUtil.applyAttrs(this.context.getResources(), R.drawable.hint_option2, R.drawable.hint_option2_pressed, removeExtraLettersLayout);

            hintPointsCost = 3;
            availableHint =  hintPoints >= hintPointsCost;
            final boolean canAffordRemoveLetters = availableHint;

            if (!canAffordRemoveLetters)
                disableHintOption(removeExtraLettersLayout, com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersCostText);
            else {
                removeExtraLettersLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!GameFragment.this.hintBusy && canAffordRemoveLetters && !PrefUtil.getBoolean(GameFragment.this.companyStorage, PrefKeys.EXTRA_LETTERS_REMOVED, false)) {
                            GameFragment.this.hintBusy = true;
                            dialog.dismiss();
                            letterBoard.removeExtraLetters();
                            GameFragment.this.applyHint(3, company, PrefKeys.HIDE_EXTRA_LETTERS_USED, HintLimit.USE_HIDE_EXTRA_LETTERS_HINT_50_TIMES, manager);
                            GameFragment.this.setPointsButtonText(rootView, GameFragment.this.applyPointsDiscount(company, 10, rootView));
                        }
                        GameFragment.hint_click_num++;
                        OtherUtil.LogErr("hint_click_num:", GameFragment.hint_click_num);
                        if (GameFragment.hint_click_num%10 == 0) {
                            Context context1 = GameWrapperActivity.ctx;
                            TSAdProxy adProxy = TSAdProxy.getInstance();
                            adProxy.showAD(context1);
                        }
                    }
                });
            }
        } else
            hideRemoveLettersViews(linearLayout, company);

        // Solve costs 9 hint points and 40 percent of POINTS_TO_GET.
        hintPointsCost = 9;
        availableHint =  hintPoints >= hintPointsCost;
        final boolean canAffordSolve = availableHint;

        LinearLayout solveLayout = (LinearLayout) linearLayout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__solveLayout);
        DrawableUtil.applyAttrs(this.context.getResources(), R.drawable.hint_option3, R.drawable.hint_option3_pressed, solveLayout);

        if (!canAffordSolve)
            disableHintOption(solveLayout, com.logo.brand.guess.match.quiz.R.id.hints__solveCostText);
        else {
            solveLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Completes the company through onGuess with solvedWithHint true, which skips
                    // the hint reward. This option does not count toward the hint-tap ad counter.
                    if (canAffordSolve && !GameFragment.this.hintBusy) {
                        GameFragment.this.hintBusy = true;
                        dialog.dismiss();
                        GameFragment.this.applyHint(9, company, PrefKeys.SOLVED_USED, HintLimit.USE_SOLVE_HINT_50_TIMES, manager);
                        // Stored before completion so that showPointsPopup hides the hints-to-get
                        // row. The 40 percent cut must land before onGuess, because
                        // onCompanyGuessed banks whatever POINTS_TO_GET holds then: from 100 it
                        // banks 60.
                        PrefUtil.putBoolean(GameFragment.this.companyStorage, PrefKeys.COMPLETED_WITH_SOLVE, true);
                        GameFragment.this.setPointsButtonText(rootView, GameFragment.this.applyPointsDiscount(company, 40, rootView));
                        GameFragment.this.onGuess(level, company, true, true, rootView);
                    }
                }
            });
        }

        dialog.show();
    }

    /**
     * correct selects a correct or wrong guess. solvedWithHint is passed on to onCompanyGuessed and
     * is true only for the solve hint. Every call, the solve hint included, adds one to GUESS.
     */
    private void onGuess(Level level, Company company, boolean correct, boolean solvedWithHint, ViewGroup group) {
        // Counted before branching, so every guess increments GUESS.
        PrefUtil.increment(this.globalStorage, PrefKeys.GUESS);

        if (!correct) {
            // A wrong guess raises the company and global counts and breaks the perfect streak.
            // The first wrong guess on a company costs 5 percent of POINTS_TO_GET and later ones
            // 10: 100 drops to 95, then to 86, since 10 percent of 95 is 9 in int.
            int wrongGuessesCompany = PrefUtil.increment(this.companyStorage, PrefKeys.WRONG_GUESS);
            int wrongGuessesGlobal = PrefUtil.increment(this.globalStorage, PrefKeys.WRONG_GUESS);
            PrefUtil.putInt(this.globalStorage, PrefKeys.CURRENT_PERFECT_COUNT, 0);
            int penalty = wrongGuessesCompany == 1 ? 5 :10;

            setPointsButtonText(group, applyPointsDiscount(company, penalty, group));
            this.gameCallback.onWrongGuess(wrongGuessesGlobal);

            // The close-guess wording is used only for the listed locale groups, and only when the
            // board reports a close guess.
            boolean tipLocale = DeviceUtil.isLargeTooltipLocale(context) || DeviceUtil.isWrongGuessTipLocale(context)
                    || DeviceUtil.isCloseGuessTipLocale(context) || DeviceUtil.isSpellingTipLocale(context);
            if (tipLocale && letterBoard.isCloseGuess()) {
                DeviceUtil.showAlert("" + getText(R.string.wrong_guess_close), "" + getText(R.string.wrong_guess_common), context);
            } else {
                DeviceUtil.showAlert("" + getText(R.string.wrong_guess), "" + getText(R.string.wrong_guess_common), context);
            }
        } else
            onCompanyGuessed(group, level, company, solvedWithHint);
    }


    /**
     * Builds a four-step bounce for the stats panel; each step's end callback starts the next. The
     * panel moves in from 170/320 of the screen width below to 20/320 above in 175 ms, down to
     * 10/320 below in 75 ms, up to 5/320 above in 75 ms, and back to rest in 50 ms. On a 1080 px
     * screen the offsets are 573, 67, 33 and 16 px. No step fills after, so the panel ends at its
     * laid-out place.
     */
    private void initStatsAnimations(ViewGroup rootView) {
        final LinearLayout layout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__statsLayout);

        int width = QuizManager.getInstance().getScreenWidth();
        int slideDownOffset = width * 170 / 320;
        int slideUpOffset = width * 20 / 320;
        int slideDownOffset2 = width * 10 / 320;
        int slideUpOffset2 = width * 5 / 320;

        this.statsSlideIn = new TranslateAnimation( 0, 0, slideDownOffset, -slideUpOffset);
        statsSlideIn.setDuration(175);
        statsSlideIn.setFillAfter(false);

        final TranslateAnimation slideDown2 = new TranslateAnimation( 0, 0, -slideUpOffset, slideDownOffset2);
        statsSlideIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                layout.startAnimation(slideDown2);
            }
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideDown2.setDuration(75);
        slideDown2.setFillAfter(false);

        final TranslateAnimation slideUp2 = new TranslateAnimation( 0, 0, slideDownOffset2, -slideUpOffset2);
        slideDown2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                layout.startAnimation(slideUp2);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideUp2.setDuration(75);
        slideUp2.setFillAfter(false);

        final TranslateAnimation slideDown3 = new TranslateAnimation( 0, 0, -slideUpOffset2, 0);
        slideUp2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                layout.startAnimation(slideDown3);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideDown3.setDuration(50);
        slideDown3.setFillAfter(false);
    }

    /**
     * Shows the value returned by applyPointsDiscount on the in-play points button.
     */
    private void setPointsButtonText(ViewGroup rootView, int points) {
        Button button = (Button) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__pointsButton);
        button.setText("" + points);
    }

    /**
     * The duration is set on both child animations each run. The end callback set in
     * initHintAnimation hides the layout and refreshes the host's points display.
     */
    private void startHintAnimation(ViewGroup rootView, int value, int duration) {
        this.hintAlphaAnim.setDuration(duration);
        this.hintMoveAnim.setDuration(duration);

        TextView hintAnimText = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__hintAnimText);
        LinearLayout hintAnimLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__hintAnimLayout);
        hintAnimText.setText("+" + value);
        hintAnimLayout.startAnimation(this.hintAnimSet);
    }

    private void setCostTextSize(LinearLayout layout, int viewId) {
        TextView text = (TextView) layout.findViewById(viewId);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.hintsPopup_costText));
    }

    private void setTextSizeById(LinearLayout layout, int viewId, int size) {
        TextView textView = (TextView) layout.findViewById(viewId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void hideWordHintViews(LinearLayout layout, Company company) {
        DeviceUtil.hideViews(new int[]{com.logo.brand.guess.match.quiz.R.id.hints__selectedWordLayout,
                com.logo.brand.guess.match.quiz.R.id.hints__selectedWordBulb,
                com.logo.brand.guess.match.quiz.R.id.hints__selectedWordCostText,
                com.logo.brand.guess.match.quiz.R.id.hints__selectedWordText,
                com.logo.brand.guess.match.quiz.R.id.hints__selectedWordIcon}, layout);
    }

    private void setPointsLabelSize(TextView label) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_pointsPopup_labelText));
    }

    /**
     * Dims each direct child to 25 percent alpha, recolours the cost text and makes the row
     * unclickable.
     */
    private void disableHintOption(LinearLayout layout, int textViewId) {
        for (int i = 0; i < layout.getChildCount(); i++)
            layout.getChildAt(i).setAlpha(0.25f);

        ((TextView) layout.findViewById(textViewId)).setTextColor(Color.parseColor("#FFFF0000"));
        layout.setClickable(false);
    }

    /**
     * HTML for Html.fromHtml in fillCompletePopup: the reward line, a blank line, then bold +hints
     * and +points lines, for example +14 and +170 for level 7.
     */
    private String buildHintRewardText(int hints, int points) {
        String text = getString(R.string.level_complete_reward) + "<br><br><b>+" + hints + " " + getString(R.string.hints_word);
        text += "<br>+" + points + " " + getString(R.string.points_word) + "</b>";

        return text;
    }

    /**
     * A negative (bonus) level number is written as its bonus-level label; others are printed as
     * they are.
     */
    private String buildUnlockedText(int levelNumber) {
        String text;

        // Example: level 7 gives the unlock_level string, then 7, then the unlock_unlocked string.
        if (levelNumber < 0)
            text = getString(R.string.unlock_level) + " " + DeviceUtil.getLevelLabel(context, levelNumber) + " " + getString(R.string.unlock_unlocked);
        else
            text =  getString(R.string.unlock_level) + " " + levelNumber + " " + getString(R.string.unlock_unlocked);

        return  text;
    }

    /**
     * Wires the in-play screen: logo, a LetterBoard with its guess listener, undo and clear
     * buttons, the hints and points popups and the share button. It then restores a selection mode
     * left active. The board and the hints popup share hintCallback, which undoes showHintText
     * when a selection ends.
     */
    private void setupGameButtons(final Level level, final Company company, final ViewGroup rootView) {
        loadLogoImage(company, rootView);

        // Board results feed onGuess with solvedWithHint false; only the solve hint passes true.
        BoardListener boardListener = new BoardListener() {
            public void onCorrect() {
                GameFragment.this.onGuess(level, company, true, false, rootView);
            }

            public void onWrong() {
                GameFragment.this.onGuess(level, company, false, false, rootView);
            }
        };

        LinearLayout quizButtonsLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__quizButtonsLayout);
        LinearLayout guessingButtonsLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__guessingButtonsLayout);

        // The board receives the same per-company storage that this fragment reads and writes.
        final LetterBoard letterBoard = new LetterBoard(this.companyStorage, quizButtonsLayout, guessingButtonsLayout, context, company, boardListener);
        this.letterBoard = letterBoard;

        //        撤销操作底部点击
        ClickListener backListener = new ClickListener() {
            @Override
            public void onViewClicked(View view) {
                // Every tenth undo tap across all pages shows an ad.
                letterBoard.undoLast();
                revoke_click_num = GameFragment.revoke_click_num + 1;
                OtherUtil.LogErr("revoke_click_num:", GameFragment.revoke_click_num);
                if (GameFragment.revoke_click_num % 10 == 0) {
                    Context context = GameWrapperActivity.ctx;
                    TSAdProxy adProxy = TSAdProxy.getInstance();
                    adProxy.showAD(context);
                }
            }
        };

        // After more than two mistakes a down arrow appears. After a 5000 ms start offset it moves
        // down 17/320 of the screen width in 250 ms and back in 250 ms, once; 1080 px gives 57 px.
        if (letterBoard.getMistakeCount() > 2) {
            final ImageView arrow = (ImageView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__arrowDown);
            arrow.setVisibility(View.VISIBLE);

            int offset = QuizManager.getInstance().getScreenWidth() * 17 / 320;
            TranslateAnimation moveDown = new TranslateAnimation(0, 0, 0, offset);
            final TranslateAnimation moveBack = new TranslateAnimation(0, 0, offset, 0);
            moveDown.setDuration(250);
            moveDown.setStartOffset(5000);
            moveDown.setFillAfter(false);
            moveDown.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    arrow.startAnimation(moveBack);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });

            moveBack.setDuration(250);
            moveBack.setFillAfter(false);
            arrow.startAnimation(moveDown);
        }

        //    删除操作底部点击
        ClickListener deleteListener = new ClickListener() {
            @Override
            public void onViewClicked(View view) {
                letterBoard.deleteSelected();
                delete_click_num = GameFragment.delete_click_num + 1;
                OtherUtil.LogErr("delete_click_num:", GameFragment.delete_click_num);
                // Clear taps show an ad on every fifth tap rather than every tenth.
                if (GameFragment.delete_click_num % 5 == 0) {
                    Context context = GameWrapperActivity.ctx;
                    TSAdProxy adProxy = TSAdProxy.getInstance();
                    adProxy.showAD(context);
                }
            }
        };

        // Reverses showHintText: the hints, clear and undo buttons come back and the prompt is
        // hidden.
        final HintButtonCallback hintCallback = new HintButtonCallback() {
            @Override
            public void onClosed(Button b) {
                DeviceUtil.setViewVisibility(rootView, com.logo.brand.guess.match.quiz.R.id.gameActivity__hintsButton, View.VISIBLE);
                DeviceUtil.setViewVisibility(rootView, com.logo.brand.guess.match.quiz.R.id.gameActivity__clearButton, View.VISIBLE);
                DeviceUtil.setViewVisibility(rootView, com.logo.brand.guess.match.quiz.R.id.gameActivity__backButton, View.VISIBLE);
                DeviceUtil.setViewVisibility(rootView, com.logo.brand.guess.match.quiz.R.id.gameActivity__hintsText, View.GONE);
            }
        };

        //        提示弹框方法
        ClickListener hintsListener = new ClickListener() {
            @Override
            public void onViewClicked(View view) {
                GameFragment.this.showHintsPopup(rootView, company, level, letterBoard, hintCallback);
            }
        };


        //    分数
        Button pointsButton = (Button) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__pointsButton);
        // Shows the current POINTS_TO_GET, which is the full difficulty points until something is
        // deducted.
        pointsButton.setText("" + PrefUtil.getInt(this.companyStorage,
                PrefKeys.POINTS_TO_GET, company.getDifficulty().getPoints()));
        pointsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Dimens.getDimen(Dimens.Size.gameActivity_pointsText));

        pointsButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                // Every tap on the points button also asks the ad proxy for an ad, with no
                // counter.
                GameFragment.this.showPointsPopup(company);
                Context context1 = GameWrapperActivity.ctx;
                TSAdProxy adProxy = TSAdProxy.getInstance();
                adProxy.showAD(context1);
            }
        });


        // 点击分享操作
        Button facebook_share = (Button) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__facebookShare);
        // The share button only logs the tap.
        facebook_share.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                Log.e("TSSDK------------------", "facebookShare点击---------------");
            }
        });

        Button hintsButton = (Button) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__hintsButton);
        // Several locale groups get the smaller text size on the hints button.
        if (DeviceUtil.isCompactHintsLocale(this.context) || DeviceUtil.isNarrowHintsLocale(this.context) || DeviceUtil.isSmallHintsButtonLocale(this.context))
            hintsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Dimens.getDimen(Dimens.Size.gameActivity_hintsTextSmall));
        else
            hintsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Dimens.getDimen(Dimens.Size.gameActivity_hintsText));

        hintsButton.setOnClickListener(hintsListener);
        DrawableUtil.applyAttrs(this.context.getResources(), R.drawable.hints_button,
                R.drawable.hints_button_pressed, hintsButton);

        //    底部操作图标
        ImageView imageView = (ImageView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__backButton);
        imageView.setOnClickListener(backListener);
        DrawableUtil.applyAttrs(this.context.getResources(), R.drawable.undo_button, R.drawable.undo_button_pressed, imageView);

        imageView = (ImageView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__clearButton);
        imageView.setOnClickListener(deleteListener);
        DrawableUtil.applyAttrs(this.context.getResources(), R.drawable.clear_button, R.drawable.clear_button_pressed, imageView);

        // Restore a selection mode that was still active for this company
        if (PrefUtil.getFlag(this.companyStorage, PrefKeys.WORD_SELECTION_MODE)) {
            // Word mode is checked first, so if both flags are set, word selection wins.
            showHintText(rootView, getString(R.string.pick_word));
            letterBoard.startWordSelection(hintCallback);
        } else if (PrefUtil.getFlag(this.companyStorage, PrefKeys.LETTER_SELECTION_MODE)) {
            showHintText(rootView, getString(R.string.pick_letter));
            letterBoard.startLetterSelection(hintCallback);
        }
    }

    /**
     * Replaces the category option's cost, label and bulb with the revealed category name and
     * marks the company so later popups open with it revealed. The category listener also calls
     * this on the old popup layout after a tap.
     */
    private void showCategoryHint(LinearLayout layout, Company company) {
        DeviceUtil.hideViews(new int[]{com.logo.brand.guess.match.quiz.R.id.hints__categoryCostText,
                com.logo.brand.guess.match.quiz.R.id.hints__categoryText,
                com.logo.brand.guess.match.quiz.R.id.hints__categoryBulb}, layout);

        TextView categoryRevealedText = (TextView) layout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__categoryRevealedText);
        categoryRevealedText.setText(getCategoryLabel(company.getCategory()));
        categoryRevealedText.setVisibility(View.VISIBLE);
        company.setCategoryShown(true);

        LinearLayout categoryLayout = (LinearLayout) layout.findViewById(com.logo.brand.guess.match.quiz.R.id.hints__categoryLayout);
        DrawableUtil.applyAttr(this.context.getResources(), R.drawable.hint_option_pressed, categoryLayout);
    }

    /**
     * A positive level number is drawn in the blue circle, a negative one uses a rank icon, and
     * zero leaves the image unchanged.
     */
    private void fillUnlockedText(LinearLayout popup, int levelNumber) {
        TextView headerText = (TextView) popup.findViewById(com.logo.brand.guess.match.quiz.R.id.alert__header);
        TextView unlockedText = (TextView) popup.findViewById(com.logo.brand.guess.match.quiz.R.id.unlocked_text);
        ImageView unlockedImage = (ImageView) popup.findViewById(com.logo.brand.guess.match.quiz.R.id.unlocked_image);
        TextView unlockedImageText = (TextView) popup.findViewById(com.logo.brand.guess.match.quiz.R.id.unlocked_image_text);

        headerText.setText("" + getString(R.string.level_news));
        unlockedText.setText(Html.fromHtml(buildUnlockedText(levelNumber)));

        if (levelNumber > 0) {
            unlockedImage.setImageResource(com.logo.brand.guess.match.quiz.R.drawable.popup_blue_circle);
            unlockedImageText.setText("" + levelNumber);
            unlockedImageText.setVisibility(View.VISIBLE);
            unlockedImageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.alert_image_text));
        }
        else if (levelNumber < 0) {
            unlockedImageText.setVisibility(View.GONE);
            unlockedImage.setImageResource(DeviceUtil.getRankIcon(levelNumber));
        }

        unlockedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.alert_content));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.alert_title));
    }

    /**
     * The level number has the same sign rules as in fillUnlockedText.
     * hintsBonus and pointBonus fill the reward text.
     */
    private void fillCompletePopup(LinearLayout popup, int levelNumber, int hintsBonus, int pointBonus) {
        popup.findViewById(com.logo.brand.guess.match.quiz.R.id.complete_layout).setVisibility(View.VISIBLE);

        TextView completeText = (TextView) popup.findViewById(com.logo.brand.guess.match.quiz.R.id.complete_text);
        completeText.setVisibility(View.VISIBLE);

        TextView completePercentText = (TextView) popup.findViewById(com.logo.brand.guess.match.quiz.R.id.complete_percent_text);
        ImageView completeImage = (ImageView) popup.findViewById(com.logo.brand.guess.match.quiz.R.id.complete_image);

        TextView completeImageText = (TextView) popup.findViewById(com.logo.brand.guess.match.quiz.R.id.complete_image_text);

        completeText.setText(Html.fromHtml(buildHintRewardText(hintsBonus, pointBonus)));

        if (levelNumber > 0) {
            completeImage.setImageResource(com.logo.brand.guess.match.quiz.R.drawable.popup_blue_circle);
            completeImageText.setVisibility(View.VISIBLE);
            completeImageText.setText("" + levelNumber);
            completeImageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.alert_complete_image_text));
        }
        else if (levelNumber < 0) {
            completeImage.setImageResource(DeviceUtil.getRankIcon(levelNumber));
            completeImageText.setVisibility(View.GONE);
        }

        completeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.alert_content));
        completePercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.alert_image_text));
    }

    /**
     * Turns the streak into the next logo's extra percent: 1 gives 10, 2 gives 20, 3 or more gives
     * 30, and 0 or less gives 0. setupCompletedStats shows the same steps as text.
     */
    private int getPerfectBonus(int currentPerfectCount) {
        if (currentPerfectCount > 2)
            return 30;

        if (currentPerfectCount > 1)
            return 20;

        if (currentPerfectCount > 0)
            return 10;

        return 0;
    }

    /**
     * Uses the solved logo only for a completed company that has one. A completed company with a
     * dual logo hides the single image and fills two images instead, the first captioned with its
     * start year, or start-end when the years differ.
     */
    private void loadLogoImage(Company company, View rootView) {
        this.logoView = (ImageView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.logoImage);

        int logoId = company.isCompleted() && company.hasSolvedLogo() ? company.getSolvedLogoResId() : company.getLogoResId();

        // Single-image path, for every unfinished company and for finished ones without a dual
        // logo. Only this path stores its bitmap in logoBitmap for onDestroyView.
        if (!company.isCompleted() || !company.hasDualLogo()) {
            this.logoBitmap = DrawableUtil.loadBitmap(this.context.getResources(), logoId, this.context);
            this.logoView.setImageBitmap(this.logoBitmap);

        } else {
            this.logoView.setVisibility(View.GONE);
            this.logoView.setImageDrawable(null);

            LinearLayout logoDualLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__logoDualImageLayout);
            logoDualLayout.setVisibility(View.VISIBLE);

            ImageView logoImageOne = (ImageView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__logoImageOne);
            logoImageOne.setImageBitmap(DrawableUtil.loadBitmap(this.context.getResources(), logoId, this.context));
            TextView logoImageOneText = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__logoImageOneText);

            // When start and end years are equal, only the one year is shown.
            if (company.getEndYear() != company.getStartYear())
                logoImageOneText.setText(company.getStartYear() + "-" + company.getEndYear());
            else
                logoImageOneText.setText("" + company.getStartYear());

            logoImageOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_years_logoText));

            ImageView logoImageTwo = (ImageView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__logoImageTwo);
            logoImageTwo.setImageBitmap(DrawableUtil.loadBitmap(this.context.getResources(), company.getSecondLogoResId(), this.context));

            TextView logoImageTwoText = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__logoImageTwoText);
            logoImageTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_years_logoText));
        }
    }

    /**
     * Fills the completed screen's logo, name and next button. A tap asks the host for the next
     * company; every third tap across all pages then requests an interstitial.
     */
    private void setupNextButton(Level level, final Company company, final ViewGroup rootView) {
        loadLogoImage(company, rootView);

        TextView logoText = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity_logoText);
        logoText.setText(company.getName());
        logoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_complete_logoText));

        Button nextButton = (Button) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__nextButton);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_complete_next));
        DrawableUtil.applyAttrs(this.context.getResources(),
                R.drawable.next_button, R.drawable.next_button_pressed, nextButton);

        nextButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                GameFragment.this.gameCallback.onNextCompany(company);
                next_click_num = GameFragment.next_click_num + 1;
                OtherUtil.LogErr("next_click_num:", next_click_num);
                if (next_click_num%3 == 0) {
                    Context context = GameWrapperActivity.ctx;
                    TSAdProxy adProxy = TSAdProxy.getInstance();
                    adProxy.showInterstitialAd(context);
                }
            }
        });
    }

    /**
     * pointsToGet is the value already banked, and the button shows it plus extraPoints.
     * onCreateView passes -1 as currentPerfectCount for a revisit, which makes a perfect company
     * show only the plain solved text.
     */
    private void setupCompletedStats(Level level, final Company company, ViewGroup rootView, int pointsToGet, int extraPoints, int currentPerfectCount, int wrongGuesses) {
        Button statsPointsButton = (Button) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__statsPointsButton);
        statsPointsButton.setText("" + (pointsToGet + extraPoints));

        TextView statsPointsText = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__completedStatsPointsText);
        statsPointsText.setText(getString(R.string.points_earned_label));
        statsPointsText.requestLayout();

        ClickListener pointsPopupListener = new ClickListener() {
            @Override
            public void onViewClicked(View v) {
                GameFragment.this.showPointsPopup(company);
            }
        };

        statsPointsText.setOnClickListener(pointsPopupListener);
        statsPointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Dimens.getDimen(Dimens.Size.gameActivity_complete_points));

        statsPointsButton.setOnClickListener(pointsPopupListener);
        statsPointsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Dimens.getDimen(Dimens.Size.gameActivity_complete_points));

        TextView completedText = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__completedText);

        if ( DeviceUtil.useSmallCompletedText(this.context)) {
            completedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Dimens.getDimen(Dimens.Size.gameActivity_complete_textSmall));
        } else {
            completedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Dimens.getDimen(Dimens.Size.gameActivity_complete_text));
        }

        // With any hint or wrong guess, the rating is top at 80 percent or more of the full
        // points, middle above 50 percent and low otherwise: with 100 full points, 80 is top, 51
        // middle and 50 low.
        if (company.isHintUsed() || wrongGuesses != 0) {
            if (pointsToGet >= ((company.getDifficulty().getPoints() * 80) / 100)) {
                completedText.setText(getString(R.string.rating_top));
                resizeStatsLayout(rootView, R.drawable.stats_top);
            } else {
                if (pointsToGet > ((company.getDifficulty().getPoints() * 50) / 100)) {
                    completedText.setText(getString(R.string.rating_middle));
                    resizeStatsLayout(rootView, R.drawable.stats_middle);
                } else {
                    completedText.setText(getString(R.string.rating_low));
                    resizeStatsLayout(rootView, R.drawable.stats_low);
                }
            }
        } else if (currentPerfectCount > -1) {
            // No hint and no wrong guess on a fresh completion. A streak above 1 is shown as a
            // count and 1 as the plain solved text. The percent line follows getPerfectBonus: 3 or
            // more gives +30%, 2 gives +20%, otherwise +10%.
            TextView perfectText = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__perfectText);

            perfectText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Dimens.getDimen(Dimens.Size.gameActivity_complete_extra_points));
            perfectText.setVisibility(View.VISIBLE);

            if (currentPerfectCount > 1)
                completedText.setText(currentPerfectCount + " x " + getString(R.string.perfect_in_a_row));
            else
                completedText.setText(getString(R.string.solved_text));

            if (currentPerfectCount > 2)
                perfectText.setText(getString(R.string.next_logo_bonus) + " +30%");
            else if (currentPerfectCount > 1)
                perfectText.setText(getString(R.string.next_logo_bonus) + " +20%");
            else
                perfectText.setText(getString(R.string.next_logo_bonus) + " +10%");
            resizeStatsLayout(rootView, R.drawable.stats_top);
        } else {
            completedText.setText(getString(R.string.solved_text));
            resizeStatsLayout(rootView, R.drawable.stats_top);
        }
    }

    /**
     * Repaints the stats panel background with drawableId at the panel's current layout-param
     * width and height.
     */
    private void resizeStatsLayout(ViewGroup rootView, int drawableId) {
        LinearLayout layout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__statsLayout);
        ViewGroup.LayoutParams params = layout.getLayoutParams();

        DrawableUtil.applyAttrsWithSize(this.context.getResources(), drawableId, params.width, params.height, layout);
    }

    /**
     * The text rises 95/320 of the screen width while fading from 1.0 to 0.3 alpha. The layout is
     * visible only while the set runs, and the host refreshes its points display when the set
     * ends.
     */
    private void initHintAnimation(ViewGroup rootView, QuizManager manager) {
        this.hintAlphaAnim = new AlphaAnimation(1.0f, 0.3f);
        this.hintAlphaAnim.setInterpolator(new AccelerateInterpolator());

        final TextView hintAnimText = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__hintAnimText);
        final LinearLayout hintAnimLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__hintAnimLayout);
        hintAnimText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_hintsAnimText));

        int offset = manager.getScreenWidth() * 95 / 320;

        this.hintMoveAnim = new TranslateAnimation(0, 0, 0, -offset);
        this.hintMoveAnim.setFillAfter(false);

        this.hintAnimSet = new AnimationSet(true);
        this.hintAnimSet.addAnimation(this.hintMoveAnim);
        this.hintAnimSet.addAnimation(this.hintAlphaAnim);
        this.hintAnimSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                hintAnimLayout.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                hintAnimLayout.setVisibility(View.GONE);
                GameFragment.this.gameCallback.refreshPoints();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Plays the +value hint animation over 2000 ms; onCompanyGuessed uses it for hint rewards.
     */
    private void showHintCostAnimation(ViewGroup rootView, int value) {
        startHintAnimation(rootView, value, 2000);
    }

    private void hideIconView(int viewId, LinearLayout layout) {
        layout.findViewById(viewId).setVisibility(View.GONE);
    }

    /**
     * Only edits the layout params. The dialog picks them up when showPointsPopup shows it at the
     * end.
     */
    private void setLayoutHeight(LinearLayout layout, int viewId, int height) {
        View view = layout.findViewById(viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
    }

    private void hideRemoveLettersViews(LinearLayout layout, Company company) {
        DeviceUtil.hideViews(new int[]{com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersLayout,
                com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersText,
                com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersCostText,
                com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersBulb,
                com.logo.brand.guess.match.quiz.R.id.hints__removeExtraLettersIcon}, layout);
    }

    /**
     * Looks up the string resource named category_ followed by category.toString() in the
     * DeviceUtil.packageName package. A name with no resource makes getIdentifier return 0, and
     * getString rejects that by throwing Resources.NotFoundException.
     */
    private String getCategoryLabel(Category category) {
        return getString(this.getResources().getIdentifier("category_" + category.toString(), "string", DeviceUtil.packageName));
    }

    /**
     * Builds the points breakdown from the company's stored values. Some locale groups get taller
     * rows scaled from the screen width: 45/320 for icon rows and 40/320 for labels, which is 151
     * and 135 px on a 1080 px screen. A row is hidden when it has nothing to show: no extra
     * points, no wrong guesses, no hints used, or a finish with the solve hint.
     */
    private void showPointsPopup(Company company) {
        LinearLayout message = new LinearLayout(context);
        Dialog dialog = DeviceUtil.createDialog(null, context,
                R.layout.points_popup, getString(R.string.popup_header), message);

        if (DeviceUtil.isCompactHintsLocale(this.context) || DeviceUtil.isNarrowHintsLocale(this.context)) {
            QuizManager manager = QuizManager.getInstance();
            int iconHeight = manager.getScreenWidth() * 45 / 320;
            int textHeight = manager.getScreenWidth() * 40 / 320;

            if (!company.isCompleted()) {
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__pointsToGetLayout, iconHeight);
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsToGetLayout, iconHeight);
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__pointsToGetLabel, textHeight);
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsToGetLabel, textHeight);

            } else {
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsUsedLayout, iconHeight);
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsUsedLabel, textHeight);
            }
        } else if (DeviceUtil.isTallHintsToGetLocale(this.context)) {
            QuizManager manager = QuizManager.getInstance();
            int iconHeight = manager.getScreenWidth() * 45 / 320;
            int textHeight = manager.getScreenWidth() * 40 / 320;

            if (!company.isCompleted()) {
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsToGetLayout, iconHeight);
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsToGetLabel, textHeight);
            }
        } else if (DeviceUtil.isTallPointsPopupLocale(this.context)) {
            QuizManager manager = QuizManager.getInstance();
            int iconHeight = manager.getScreenWidth() * 45 / 320;
            int textHeight = manager.getScreenWidth() * 40 / 320;

            if (company.isCompleted()) {
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsUsedLayout, iconHeight);
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsToGetLayout, iconHeight);
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsUsedLabel, iconHeight);
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsToGetLabel, textHeight);
            } else {
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsToGetLayout, iconHeight);
                setLayoutHeight(message, com.logo.brand.guess.match.quiz.R.id.points__hintsToGetLabel, textHeight);
            }
        }

        TextView headerView = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__headerText);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_pointsPopup_headerText));

        TextView difficultyLabel = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__difficultyLabel);
        setPointsLabelSize(difficultyLabel);

        // Stars 5 down to 2 are hidden one by one while the difficulty has fewer stars: 3 stars
        // hides star5 and star4. star1 always stays.
        if (company.getDifficulty().getStars() < 5) {
            hideIconView(com.logo.brand.guess.match.quiz.R.id.points_star5, message);

            if (company.getDifficulty().getStars() < 4) {
                hideIconView(com.logo.brand.guess.match.quiz.R.id.points_star4, message);

                if (company.getDifficulty().getStars() < 3) {
                    hideIconView(com.logo.brand.guess.match.quiz.R.id.points_star3, message);

                    if (company.getDifficulty().getStars() < 2)
                        hideIconView(com.logo.brand.guess.match.quiz.R.id.points_star2, message);
                }
            }
        }

        int points = PrefUtil.getInt(this.companyStorage, PrefKeys.POINTS_TO_GET, company.getDifficulty().getPoints());
        TextView pointsToGetLabel = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__pointsToGetLabel);

        if (company.isCompleted())
            pointsToGetLabel.setText(getString(R.string.points_earned));

        setPointsLabelSize(pointsToGetLabel);

        TextView pointsToGetValue = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__pointsToGetValue);
        // Shows current over full points, for example 86 / 100.
        pointsToGetValue.setText(points + " / " + company.getDifficulty().getPoints());
        setPointsLabelSize(pointsToGetValue);

        int extraPoints = PrefUtil.getInt(this.companyStorage, PrefKeys.EXTRA_POINTS);
        TextView extraPointsLabel = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__extraPointsLabel);
        TextView extraPointsValue = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__extraPointsValue);

        if (extraPoints > 0) {
            extraPointsValue.setText("" + extraPoints);
            setPointsLabelSize(extraPointsLabel);
            setPointsLabelSize(extraPointsValue);

        } else {
            LinearLayout extraPointsLayout = (LinearLayout) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__extraPointsLayout);

            extraPointsLabel.setVisibility(View.GONE);
            extraPointsValue.setVisibility(View.GONE);
            extraPointsLayout.setVisibility(View.GONE);
        }

        boolean completedWithSolve = PrefUtil.getFlag(this.companyStorage, PrefKeys.COMPLETED_WITH_SOLVE);
        int wrongGuesses = PrefUtil.getInt(this.companyStorage, PrefKeys.WRONG_GUESS);
        int hintsUsed = PrefUtil.getInt(this.companyStorage, PrefKeys.HINTS_USED);

        // The hints row is hidden after a finish with the solve hint, which earns no reward. For a
        // completed company the +1 perfect note follows SOLVED_PERFECTLY. For an open one the note
        // is shown while no wrong guess and no hint has been recorded.
        if (!completedWithSolve) {
            String hintText = "" + company.getDifficulty().getHintReward();
            TextView hintsToGetLabel = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__hintsToGetLabel);

            if (company.isCompleted()) {
                hintsToGetLabel.setText(getString(R.string.hints_earned));

                if (PrefUtil.getBoolean(this.companyStorage, PrefKeys.SOLVED_PERFECTLY, false))
                     hintText += " (+1 " + getString(R.string.perfect_word) + ")";
            }
            else if (wrongGuesses == 0 && hintsUsed == 0)
                hintText += " (+1 " + getString(R.string.perfect_word) + ")";

            setPointsLabelSize(hintsToGetLabel);
            TextView hintsToGetValue = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__hintsToGetValue);
            hintsToGetValue.setText(hintText);
            setPointsLabelSize(hintsToGetValue);

        } else {
            LinearLayout hintsToGetLayout = (LinearLayout) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__hintsToGetLayout);
            hintsToGetLayout.setVisibility(View.GONE);
        }

        TextView failedAttemptsLabel = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__failedAttemptsLabel);
        TextView failedAttemptsValue = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__failedAttemptsValue);

        if (wrongGuesses > 0) {
            failedAttemptsValue.setText("" + wrongGuesses);
            setPointsLabelSize(failedAttemptsLabel);
            setPointsLabelSize(failedAttemptsValue);

        } else {
            LinearLayout failedAttemptsLayout = (LinearLayout) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__failedAttemptsLayout);

            failedAttemptsLabel.setVisibility(View.GONE);
            failedAttemptsValue.setVisibility(View.GONE);
            failedAttemptsLayout.setVisibility(View.GONE);
        }

        TextView hintsUsedLabel = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__hintsUsedLabel);
        TextView hintsUsedValue = (TextView) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__hintsUsedValue);

        if (hintsUsed > 0) {
            hintsUsedValue.setText("" + hintsUsed);
            setPointsLabelSize(hintsUsedLabel);
            setPointsLabelSize(hintsUsedValue);

        } else {
            LinearLayout hintsUsedLayout = (LinearLayout) message.findViewById(com.logo.brand.guess.match.quiz.R.id.points__hintsUsedLayout);

            hintsUsedLabel.setVisibility(View.GONE);
            hintsUsedValue.setVisibility(View.GONE);
            hintsUsedLayout.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Charges a hint and records its use. It marks the company hint-used, counts the hint,
     * subtracts hintPoints from HINT_POINTS and breaks the perfect streak, then refreshes the
     * display and flags the level. Last, it reports the per-hint use count for the given
     * HintLimit. The trailing 50 matches the default used wherever HINT_POINTS is read.
     */
    private void applyHint(int hintPoints, Company company, PrefKeys prefKeys, HintLimit hintLimit, QuizManager manager) {
        company.setHintUsed(true);
        PrefUtil.increment(this.companyStorage, PrefKeys.HINTS_USED);
        PrefUtil.subtractInt(this.globalStorage, PrefKeys.HINT_POINTS, hintPoints, 50);
        PrefUtil.putInt(this.globalStorage, PrefKeys.CURRENT_PERFECT_COUNT, 0);
        this.gameCallback.refreshPoints();
        PrefUtil.putBoolean(this.levelStorage, PrefKeys.USED_HINTS_IN_LEVEL, true);
        int usedCount = PrefUtil.increment(this.globalStorage, prefKeys);
        this.gameCallback.onAchievementProgress(hintLimit, usedCount);
    }

    /**
     * Hides the hints, clear and undo buttons and shows the selection prompt; hintCallback's
     * onClosed reverses it.
     */
    private void showHintText(View rootView, String text) {
        DeviceUtil.setViewVisibility(rootView, com.logo.brand.guess.match.quiz.R.id.gameActivity__hintsButton, View.GONE);
        DeviceUtil.setViewVisibility(rootView, com.logo.brand.guess.match.quiz.R.id.gameActivity__clearButton, View.GONE);
        DeviceUtil.setViewVisibility(rootView, com.logo.brand.guess.match.quiz.R.id.gameActivity__backButton, View.GONE);

        TextView hintsText = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__hintsText);
        hintsText.setText(text);
        hintsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_selectionText));
        hintsText.setVisibility(View.VISIBLE);
    }

    /**
     * Needs the arguments level and company, the latter an index into the level's company list,
     * and a non-null container, whose context is kept for the life of the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        this.context = container.getContext();

        int levelId = args.getInt("level");
        int companyIndex = args.getInt("company");

        QuizManager manager = QuizManager.getInstance();
        Level level = manager.getLevel(levelId);
        Company company = level.getCompanies().get(companyIndex);

        this.companyStorage = new GameStorage(company, this.context);
        this.globalStorage = new GameStorage(this.context);
        this.levelStorage = new GameStorage(level, this.context);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.game_page, container, false);
        this.rootView = rootView;

        // The arrows are hidden on the first and last company of the level.
        ImageView leftArrow = (ImageView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__arrorLeft);
        if (companyIndex == 0)
            leftArrow.setVisibility(View.GONE);
        else
            DrawableUtil.applyAttr(this.context.getResources(), R.drawable.arrow_left, leftArrow);

        ImageView rightArrow = (ImageView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__arrorRight);
        if (companyIndex == level.getCompanies().size() - 1)
            rightArrow.setVisibility(View.GONE);
        else
            DrawableUtil.applyAttr(this.context.getResources(), R.drawable.arrow_right, rightArrow);

        // A finished company gets only the result screen. The animations are built only on the
        // in-play path, because onCompanyGuessed plays them and is reached only through the board
        // and hints popup wired there.
        if (company.isCompleted()) { //   对局完成后
            setButtonsVisible(rootView, false);
            setupNextButton(level, company, rootView);
            setupCompletedStats(level, company, rootView, PrefUtil.getInt(this.companyStorage, PrefKeys.POINTS_TO_GET, company.getDifficulty().getPoints()),
                    PrefUtil.getInt(this.companyStorage, PrefKeys.EXTRA_POINTS), -1, PrefUtil.getInt(this.companyStorage, PrefKeys.WRONG_GUESS));
        }
        else {  //游戏中
            initHintAnimation(rootView, manager);
            initHintBonusAnimation(rootView, manager);
            initPointsAnimation(manager, rootView);
            initStatsAnimations(rootView);
            setCompletedVisible(rootView, false, false);
            setupGameButtons(level, company, rootView);
        }

        // Screens with a ratio above 58 get a larger logo and side panels, scaled from the screen
        // width. Above 62 the logo gets 140/320 and the panels 90/320, otherwise 180/320 and
        // 70/320; a height coefficient of 0 leaves the panel height alone. On a 720 px screen 140
        // gives 315 px.
        int screenRatio = manager.getScreenRatio();
        if (screenRatio > 58) {
            int screenWidth = manager.getScreenWidth();

            if (screenRatio > 62) {
                resizeView(rootView, screenWidth, com.logo.brand.guess.match.quiz.R.id.logoImage, 140, 140);
                resizeView(rootView, screenWidth, com.logo.brand.guess.match.quiz.R.id.logoPanelLeft, 90, 0);
                resizeView(rootView, screenWidth, com.logo.brand.guess.match.quiz.R.id.logoPanelRight, 90, 0);

            } else {
                resizeView(rootView, screenWidth, com.logo.brand.guess.match.quiz.R.id.logoImage, 180, 180);
                resizeView(rootView, screenWidth, com.logo.brand.guess.match.quiz.R.id.logoPanelLeft, 70, 0);
                resizeView(rootView, screenWidth, com.logo.brand.guess.match.quiz.R.id.logoPanelRight, 70, 0);
            }
        }

        this.gameCallback.refreshPoints();

        // Covers a page marked visible before its view existed; setUserVisibleHint covers a page
        // already resumed.
        if (this.userVisible) {
           showFreeHintsTooltip();
        }

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement GameCallback leaves gameCallback null.
        if (activity instanceof GameCallback) {
            this.gameCallback = (GameCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        this.gameCallback = null;
        super.onDetach();
    }


    /**
     * Drops the storages and animation sets and releases the board if one was made. It detaches
     * the image before recycling its bitmap, then clears context. logoView is set on both
     * onCreateView paths, so it is not null here.
     */
    @Override
    public void onDestroyView() {
        this.levelStorage = null;
        this.globalStorage = null;
        this.companyStorage = null;

        this.hintAnimSet = null;
        this.pointsFadeSet = null;
        this.statsSlideIn = null;

        if (this.letterBoard != null)
            this.letterBoard.release();

        this.letterBoard = null;

        this.logoView.setImageDrawable(null);

        if (this.logoBitmap != null)
            DrawableUtil.recycleBitmap(this.logoBitmap, this.context);

        this.context = null;
        this.logoBitmap = null;

        super.onDestroyView();
    }

    /**
     * Hides or shows the whole button area and the in-play points button together.
     */
    public void setButtonsVisible(View rootView, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        LinearLayout allButtonsLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__allButtonsLayout);
        allButtonsLayout.setVisibility(visibility);

        Button pointsButton = (Button) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__pointsButton);
        pointsButton.setVisibility(visibility);
    }

    /**
     * Shows the free-hints tooltip once at least 35 companies are done, while storage exists,
     * beginner hints are enabled and the free-hints icon was never tapped. It repeats every 50
     * completions: a showing at 40 stores 40, so the next comes at 90. A stored 0 means never
     * shown.
     */
    private void showFreeHintsTooltip() {
        final int totalCompleted = QuizManager.getInstance().countCompletedCompanies();

        if (totalCompleted < 35)
            DeviceUtil.logDebug("hintsTooltip", "Not enough companies completed");
        else if (this.globalStorage == null)
            DeviceUtil.logDebug("hintsTooltip", "No globalStorage");
        else if (!RateUsManager.isBeginnerHintsEnabled(this.globalStorage))
            DeviceUtil.logDebug("hintsTooltip", "Beginner hints given");
        else if (PrefUtil.getBoolean(new PrefsStore(this.context), PrefKeys.FREE_HINTS_ICON_CLICKED, false))
            DeviceUtil.logDebug("hintsTooltip", "Free hints icon clicked");
        else {
            int lastCheckPoint = PrefUtil.getInt(this.globalStorage, PrefKeys.FREE_HINTS_REMINDER_SHOWN, 0);
            int nextCheckPoint = lastCheckPoint + 50;

            if (lastCheckPoint > 0 && totalCompleted < nextCheckPoint)
                DeviceUtil.logDebug("hintsTooltip", "Waiting for more completed companies " + nextCheckPoint);

            else {
                DeviceUtil.logDebug("hintsTooltip", "SHOWING TOOLTIP AT " + totalCompleted);

                final TextView tooltip = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__freeHintsTooltip);

                if (DeviceUtil.isLargeTooltipLocale(this.context))
                    tooltip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_tooltipLarge));
                else
                    tooltip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_tooltip));

                // INVISIBLE keeps the layout space during the 400 ms start delay; the start
                // listener then makes the tooltip visible.
                tooltip.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tooltip.getLayoutParams();
                tooltip.setPivotX(params.width / 2.0f);
                tooltip.setPivotY(params.height / 2.0f);

                // The chain grows the tooltip to 1.1 with a fade-in in 300 ms, then scales it from
                // 1.2 back to 1.0 in 300 ms. After a 2000 ms delay it fades out over 700 ms and is
                // hidden.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(tooltip, "alpha", 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(tooltip, "scaleX", 0.0f, 1.1f),
                        ObjectAnimator.ofFloat(tooltip, "scaleY", 0.0f, 1.1f)
                );

                animatorSet.setDuration(300);
                animatorSet.setStartDelay(400);

                final AnimatorSet bounceAnimSet = new AnimatorSet();

                final ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(tooltip, "alpha", 1.0f, 0.0f);
                fadeAnim.setDuration(700);
                fadeAnim.setStartDelay(2000);

                fadeAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tooltip.setVisibility(View.GONE);
                    }
                });

                bounceAnimSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fadeAnim.start();
                    }
                });

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        tooltip.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bounceAnimSet.start();
                    }
                });

                ObjectAnimator bounceAnim1 = ObjectAnimator.ofFloat(tooltip, "scaleX", 1.2f, 1.0f);
                ObjectAnimator bounceAnim2 = ObjectAnimator.ofFloat(tooltip, "scaleY", 1.2f, 1.0f);

                bounceAnimSet.setDuration(300);
                bounceAnimSet.playTogether(bounceAnim1, bounceAnim2);

                DeviceUtil.logDebug("hintsTooltip", "Tooltip animation start");
                // Recorded before the animation starts, so a second call at the same count waits
                // for the next checkpoint.
                PrefUtil.putInt(this.globalStorage, PrefKeys.FREE_HINTS_REMINDER_SHOWN, totalCompleted);

                animatorSet.start();
            }
        }
    }

    /**
     * Scales a view from the 320-unit design width: coefficient 140 on a 1080 px screen gives 472
     * px. A coefficient of 0 leaves that dimension as laid out, and requestLayout applies the
     * change to the already inflated view.
     */
    private void resizeView(ViewGroup rootView, int screenWidth, int viewId, int widthCoefficient, int heightCoefficient) {
        View view = rootView.findViewById(viewId);
        int newWidth = screenWidth * widthCoefficient / 320;
        int newHeight = screenWidth * heightCoefficient / 320;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (widthCoefficient > 0)
            layoutParams.width = newWidth;

        if (heightCoefficient > 0)
            layoutParams.height = newHeight;

        view.requestLayout();
    }

    /**
     * The -N button rises 25 dp while fading out over 2000 ms. The rise's callbacks show the
     * button at the start and hide it at the end.
     */
    private void initPointsAnimation(QuizManager manager, ViewGroup rootView) {
        final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(2000);

        final Button pointsButton = (Button) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__pointsButtonAnim);
        pointsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_pointsText));

        int offsetY = manager.dpToPx(25);

        TranslateAnimation translateUp = new TranslateAnimation(0, 0, 0, -offsetY);
        translateUp.setDuration(2000);
        translateUp.setFillAfter(false);
        translateUp.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                pointsButton.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                pointsButton.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        pointsFadeSet = new AnimationSet(true);
        pointsFadeSet.addAnimation(translateUp);
        pointsFadeSet.addAnimation(fadeOut);
    }

    /**
     * Only positive deductions animate, so a discount capped to nothing shows no animation.
     */
    private void startPointsDeductAnimation(ViewGroup rootView, int pointsDeducted) {
        if (pointsDeducted > 0) {
            Button button = (Button) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__pointsButtonAnim);
            button.setText("-" + pointsDeducted);
            button.startAnimation(this.pointsFadeSet);
        }
    }

    /**
     * Like the hint animation, but rising 115/320 of the screen width over a fixed 2000 ms.
     */
    private void initHintBonusAnimation(ViewGroup rootView, QuizManager manager) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.3f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(2000);

        final TextView hintBonusAnim = (TextView) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__hintBonusAnimText);
        final LinearLayout hintBonusAnimLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__hintBonusAnimLayout);
        hintBonusAnim.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.getDimen(Dimens.Size.gameActivity_hintsAnimText));

        int offsetY = manager.getScreenWidth() * 115 / 320;
        TranslateAnimation translateUp = new TranslateAnimation(0, 0, 0, -offsetY);
        translateUp.setDuration(2000);
        translateUp.setFillAfter(false);
        hintBonusSet = new AnimationSet(true);
        hintBonusSet.addAnimation(translateUp);
        hintBonusSet.addAnimation(fadeOut);

        hintBonusSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                hintBonusAnimLayout.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                hintBonusAnimLayout.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Takes amountInPercent of the current POINTS_TO_GET, capped so the result stays at or above
     * 25 percent of the full points, then stores and animates the cut. With 100 full points: 60 at
     * 10 percent gives 54; 30 at 40 percent would lose 12, but the cap is 30 - 25 = 5, giving 25;
     * at 25 nothing more is taken. The stored value is returned either way.
     */
    public int applyPointsDiscount(Company company, int amountInPercent, ViewGroup rootView) {
        int pointsToGet = PrefUtil.getInt(this.companyStorage, PrefKeys.POINTS_TO_GET, company.getDifficulty().getPoints());
        int pointsBeforeDeducting = pointsToGet;
        int deductPoints = pointsToGet * amountInPercent / 100;

        // Points never drop below 25% of the company's full value
        int maxPossibleDeductPoints = pointsToGet - (company.getDifficulty().getPoints() * 25) / 100;
        if (deductPoints > maxPossibleDeductPoints)
            deductPoints = maxPossibleDeductPoints;

        // A cap of 0 or less, reached at or below the floor, leaves the value and storage
        // untouched.
        if (deductPoints > 0) {
            pointsToGet = pointsBeforeDeducting - deductPoints;
            PrefUtil.putInt(this.companyStorage, PrefKeys.POINTS_TO_GET, pointsToGet);
            startPointsDeductAnimation(rootView, deductPoints);
        }

        return pointsToGet;
    }


    /**
     * animate only adds the stats bounce. statsSlideIn exists only on the in-play path, and within
     * this class only onCompanyGuessed passes true.
     */
    public void setCompletedVisible(View rootView, boolean visible, boolean animate) {
        LinearLayout completedLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__CompletedLayout);
        LinearLayout logoTextLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__logoTextLayout);
        LinearLayout statsLayout = (LinearLayout) rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__statsLayout);

        if (visible) {
            if (animate) {
                completedLayout.setVisibility(View.VISIBLE);
                logoTextLayout.setVisibility(View.VISIBLE);
                statsLayout.startAnimation(this.statsSlideIn);
            } else {
                completedLayout.setVisibility(View.VISIBLE);
                logoTextLayout.setVisibility(View.VISIBLE);
            }
        } else {
            completedLayout.setVisibility(View.GONE);
            logoTextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tooltip is shown here only once the page is resumed; earlier visibility is handled in
     * onCreateView through userVisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;

        if (isVisibleToUser && isResumed()) {
            showFreeHintsTooltip();
        }
    }

    /**
     * Each resume shows the share button and hides its loader. rootView is set in onCreateView,
     * which runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        View loader = rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__facebookShareLoader);
        View button = rootView.findViewById(com.logo.brand.guess.match.quiz.R.id.gameActivity__facebookShare);
        button.setVisibility(View.VISIBLE);
        loader.setVisibility(View.GONE);
    }
}
