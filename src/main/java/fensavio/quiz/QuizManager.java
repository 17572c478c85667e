/*
 * Holds the quiz's companies and levels in one lazily created instance and derives level unlocking
 * from how many companies are completed. Content is built through addLevel, which returns a
 * LevelGroup, and then createCompany or addCompany, which add each company both to its level and
 * to the flat list. refreshState loads per-company progress from GameStorage and falls back to
 * progress saved under alternative codes. refreshLevels or unlockNextLevel then apply the cost
 * rule in getLevelCost. The class also wires the shared header views and caches screen metrics
 * that the sizing helpers divide by.
 */
package fensavio.quiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.logo.brand.guess.match.quiz.R;
import com.dalnevan.ads.sdk.TSAdProxy;

import java.util.ArrayList;
import java.util.List;

import fensavio.quiz.game.category.Category;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Difficulty;
import fensavio.quiz.game.model.Level;
import fensavio.quiz.game.model.LevelGroup;
import fensavio.quiz.listeners.ClickListener;

public class QuizManager {

    private boolean hintsEnabled = false;
    /**
     * Set only by initScreenSize and zero until then.
     */
    private int screenWidth, screenWidthDp;
    private int screenRatio;

    private static QuizManager instance = null;

    private List<Company> companies = new ArrayList<Company>();

    private List<Level> levels = new ArrayList<Level>();

    private QuizManager() {
    }

    /**
     * A company counts only if it is completed and its category equals the given one.
     */
    public int countCompletedIn(Category category) {
        int count = 0;

        for (Company company : companies)
            if (company.isCompleted() && company.getCategory().equals(category))
                count++;

        return count;

    }

    /**
     * The level goes into the list in call order. getLevelCost counts the levels ahead of a target
     * by this order, not by level number.
     */
    protected LevelGroup addLevel(int number, Context context) {
        Level level = new Level(number);
        levels.add(level);
        LevelGroup group = new LevelGroup();
        group.level = level;
        group.context = context;

        return group;
    }

    protected Company createCompany(String code, int orderNumber,
                                    Category category, LevelGroup levelGroup, Difficulty difficulty) {

        Level level = levelGroup.level;
        Company company = new Company(code, difficulty, orderNumber, level,
                category);

        // When the group's count is positive, the company takes it as its index and the count
        // advances, so later companies in the group get consecutive indexes. At zero, no index is
        // set and the count stays at zero.
        if (levelGroup.count > 0) {
            company.setIndex(levelGroup.count);
            levelGroup.count++;
        }

        level.addCompany(company);
        companies.add(company);

        return company;
    }

    /**
     * Expects the activity's layout to contain the global header views, since each findViewById
     * result is used without a null check.
     */
    public void setupHeader(final Activity activity, String title) {

        TextView titleView = (TextView) activity.findViewById(com.logo.brand.guess.match.quiz.R.id.globalHeader__title);
        titleView.setText(title);

        ImageView arrow = (ImageView) activity.findViewById(com.logo.brand.guess.match.quiz.R.id.globalHeader__arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }

        });

        TextView hintsText = (TextView) activity.findViewById(com.logo.brand.guess.match.quiz.R.id.globalHeader_hintsText);

        float size = Dimens.getSize(Dimens.Key.global_headerTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        size = Dimens.getSize(Dimens.Key.global_headerHints);
        hintsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        setHintsText(activity, hintsText);

        LinearLayout bulbLayout = (LinearLayout) activity.findViewById(com.logo.brand.guess.match.quiz.R.id.globalHeader_bulbLayout);
        bulbLayout.setOnClickListener(new ClickListener() {

            @Override
            public void onViewClicked(View v) {

                // On each tap this records that the hints icon was clicked, shows the hints prompt
                // and then asks the ad proxy to show an ad.
                HintsPrompt prompt = new HintsPrompt(activity);
                PrefsStore prefsStore = new PrefsStore(activity);
                PrefUtil.setBoolean(prefsStore, PrefKeys.FREE_HINTS_ICON_CLICKED, true);
                prompt.show();
                TSAdProxy.getInstance().showAD(activity);

            }

        });

        // Only the lit icon is set here. Otherwise the bulb keeps whatever image the layout gives
        // it, and updateBulb is the method that switches it back.
        if (HintsPrompt.isNeeded(new GameStorage(activity)))
            showLitBulb(activity);

    }

    private void setHintsText(Activity activity, TextView textView) {

        Spanned text;
        GameStorage storage = new GameStorage(activity);
        // The label and the hint-point count are joined with a br tag, which fromHtml turns into a
        // line break. The count defaults to 50 when nothing is stored.
        text = Html.fromHtml(
                activity.getString(R.string.header_hints_label) + "<br>"
                        + PrefUtil.getInt(storage, PrefKeys.HINT_POINTS, 50));
        textView.setText(text);
        textView.requestLayout();
    }

    public void updateHintsText(Activity activity) {
        setHintsText(activity, (TextView) activity.findViewById(com.logo.brand.guess.match.quiz.R.id.globalHeader_hintsText));
    }

    private void showLitBulb(Activity activity) {

        ImageView bulb = (ImageView) activity.findViewById(com.logo.brand.guess.match.quiz.R.id.globalHeader_bulb);
        bulb.setImageBitmap(DrawableUtil.getBitmap(activity.getResources(),
                com.logo.brand.guess.match.quiz.R.drawable.main_icon_lightbulb_new_b_not, activity));

    }

    public List<Level> getLevels() {
        return levels;
    }

    /**
     * Recomputes every level from the current completed count, so a level can also become locked
     * again if canUnlock no longer holds.
     */
    public void refreshLevels() {

        int completedCount = countCompletedCompanies();

        for (Level level : levels) {
            boolean unlocked = canUnlock(level, completedCount);
            level.setUnlocked(unlocked);
        }
    }

    public boolean saveState(Context context) {
        return StateSaver.save(companies, levels, context);
    }

    public static QuizManager getInstance() {
        if (instance == null)
            instance = new QuizManager();

        return instance;
    }

    public int getScreenWidthDp() {
        return screenWidthDp;
    }

    /**
     * Searches the list by number and throws IllegalStateException when no level has that number.
     */
    public Level getLevel(int number) {
        for (Level l : levels)
            if (l.getNumber() == number)
                return l;
        throw new IllegalStateException("Unrecognized level number");
    }

    public void updateBulb(Activity activity) {
        if (HintsPrompt.isNeeded(new GameStorage(activity)))
            showLitBulb(activity);
        else
            showPlainBulb(activity);
    }

    public void showPlainBulb(Activity activity) {
        ImageView bulb = (ImageView) activity.findViewById(com.logo.brand.guess.match.quiz.R.id.globalHeader_bulb);
        bulb.setImageBitmap(DrawableUtil.getBitmap(activity.getResources(),
                com.logo.brand.guess.match.quiz.R.drawable.main_icon_lightbulb_new_b, activity));
    }

    /**
     * Completion, category-shown and hint-used flags are read from each company's own storage.
     * Only companies still incomplete go on to the alternative-code lookup.
     */
    public void refreshState(Context context) {
        for (Company company : companies) {
            GameStorage gameStorage = new GameStorage(company, context);
            boolean complete = PrefUtil.getBoolean(gameStorage, PrefKeys.COMPANY_COMPLETED);
            company.setCompleted(complete);

            complete = PrefUtil.getBoolean(gameStorage, PrefKeys.CATEGORY_SHOWN);
            company.setCategoryShown(complete);

            int hints = PrefUtil.getInt(gameStorage, PrefKeys.HINTS_USED);
            company.setHintUsed(hints > 0);

            if (company.isCompleted())
                continue;

            restoreCompany(company, context, gameStorage);
        }
    }

    // Copies the progress saved under an alternative code into this company's storage
    private void restoreCompany(Company company, Context context,
                                GameStorage gameStorage) {
        // Only the first alternative code whose progress is marked completed is used, because the
        // loop breaks after copying it. Codes without that flag are skipped.
        for (String prefix : company.getAlternativeCodes()) {
            Company progress = new Company(prefix, company.getLevel());
            GameStorage progressStorage = new GameStorage(progress, context);
            boolean full = PrefUtil.getBoolean(progressStorage, PrefKeys.COMPANY_COMPLETED);
            if (!full)
                continue;

            boolean categoryRevealed = PrefUtil.getBoolean(progressStorage, PrefKeys.CATEGORY_SHOWN);
            int hintsUsed = PrefUtil.getInt(progressStorage, PrefKeys.HINTS_USED);
            int wrongGuesses = PrefUtil.getInt(progressStorage, PrefKeys.WRONG_GUESS);
            // When no target points are stored, the company's difficulty points are used as the
            // default.
            int potentialPoints = PrefUtil.getInt(progressStorage, PrefKeys.POINTS_TO_GET, company.getDifficulty().getPoints());
            boolean solved = PrefUtil.getBoolean(progressStorage, PrefKeys.SOLVED_PERFECTLY, false);
            int extraPoints = PrefUtil.getInt(progressStorage, PrefKeys.EXTRA_POINTS);

            company.setCompleted(true);
            company.setCategoryShown(categoryRevealed);
            company.setHintUsed(hintsUsed > 0);

            PrefUtil.setBoolean(gameStorage, PrefKeys.COMPANY_COMPLETED, true);
            PrefUtil.setBoolean(gameStorage, PrefKeys.CATEGORY_SHOWN, categoryRevealed);
            PrefUtil.setInt(gameStorage, PrefKeys.HINTS_USED, hintsUsed);
            PrefUtil.setInt(gameStorage, PrefKeys.WRONG_GUESS, wrongGuesses);
            PrefUtil.setInt(gameStorage, PrefKeys.POINTS_TO_GET, potentialPoints);
            PrefUtil.setBoolean(gameStorage, PrefKeys.SOLVED_PERFECTLY, solved);
            PrefUtil.setInt(gameStorage, PrefKeys.EXTRA_POINTS, extraPoints);
            break;
        }
    }

    public void setHintsEnabled(boolean enabled) {
        hintsEnabled = enabled;
    }

    public boolean isHintsEnabled() {
        return hintsEnabled;
    }

    public int getScreenRatio() {
        return screenRatio;
    }

    /**
     * Unlocks at most one level per call: the first locked level in list order that passes
     * canUnlock. Returns its number, or 0 when none qualifies.
     */
    public int unlockNextLevel() {

        int completedCount = countCompletedCompanies();

        for (Level level : levels) {
            if (level.isUnlocked()) continue;
            if (canUnlock(level, completedCount)) {
                level.setUnlocked(true);
                return level.getNumber();
            }
        }

        return 0;
    }

    /**
     * A level opens in any of three cases: it already has a solved company; it is not a bonus
     * level and a higher-numbered regular level has solved companies; or the completed count has
     * reached its cost.
     */
    private boolean canUnlock(Level level, int completedCount) {
        return level.getSolvedCount() > 0
                || (!level.isBonus() && hasPendingLevelAbove(level.getNumber()))
                || (getLevelCost(level.getNumber()) - completedCount) <= 0;
    }

    protected Company addCompany(String code, int orderNumber, int points,
                                 Category category, LevelGroup levelGroup, Difficulty difficulty) {
        Company company = createCompany(code, orderNumber, category, levelGroup,
                difficulty);
        company.setCost(points);
        return company;
    }

    /**
     * Integer share of the measured width, for example 10 percent of 1080 px gives 108. It is 0
     * before initScreenSize runs.
     */
    public int percentOf(int percent) {
        return screenWidth * percent / 100;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Pixels per dp from the measured width, for example 25 dp at 1080 px over 360 dp gives 75.
     */
    public int dpToPx(int dp) {
        // initScreenSize must run first, because screenWidthDp is zero until then and integer
        // division by zero throws ArithmeticException.
        return dp * screenWidth / screenWidthDp;
    }

    /**
     * The result can be negative once more companies are completed than the level needs.
     */
    public int remainingCost(Level level) {
        return getLevelCost(level.getNumber()) - countCompletedCompanies();
    }

    /**
     * The cost is the number of completions needed, counting the levels listed before the target:
     * 25 per regular level and 5 per bonus level, minus 25, or minus 35 when the target is a bonus
     * level. For example, a regular level with 3 regular and 1 bonus level ahead costs 75 + 5 - 25
     * = 55. The first listed regular level costs -25, so it always passes the cost check. An
     * unknown number counts every level and uses the regular formula.
     */
    private int getLevelCost(int level) {
        int regularAhead = 0;
        int bonusAhead = 0;
        Level levelDetails = null;

        for (Level l : levels) {
            if (l.getNumber() == level) {
                levelDetails = l;
                break;
            }

            if (l.isBonus())
                bonusAhead++;
            else
                regularAhead++;
        }

        if (levelDetails != null && levelDetails.isBonus())
            return regularAhead * 25 + bonusAhead * 5 - 35;

        return regularAhead * 25 + bonusAhead * 5 - 25;
    }

    public int countLevelsDone() {
        int count = 0;
        for (Level level : levels)
            count = level.isCompleted() ? count + 1 : count;
        return count;
    }

    /**
     * Uses the same isCompleted test as countLevelsDone, so both return the same number.
     */
    public int countLevelsSolved() {
        int count = 0;
        for (Level level : levels)
            count = level.isCompleted() ? count + 1 : count;
        return count;
    }

    /**
     * True when any regular level numbered higher than the given one has at least one solved
     * company.
     */
    private boolean hasPendingLevelAbove(int level) {
        for (Level l : levels) {
            if (!l.isBonus() && l.getNumber() > level && l.getSolvedCount() > 0)
                return true;
        }
        return false;
    }

    public int getCompanyCount() {
        return companies.size();
    }

    public int getLevelCount() {
        return levels.size();
    }

    public int countCompletedCompanies() {
        int count = 0;
        for (Company company : companies)
            count = company.isCompleted() ? count + 1 : count;

        return count;
    }

    public int countUnlockedLevels() {

        int count = 0;
        for (Level level : levels)
            count = level.isUnlocked() ? count + 1 : count;

        return count;
    }

    /**
     * Only the lists are cleared. The screen metrics stay, and initScreenSize can measure again
     * because the company list is now empty.
     */
    public void reset() {
        companies.clear();
        levels.clear();
    }

    public boolean initScreenSize(Activity activity) {
        // Metrics are taken only while no companies are loaded. Later calls return false and keep
        // the earlier values.
        if (companies.size() > 0)
            return false;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();

        display.getSize(point);
        screenWidth = point.x;
        // Width as a percentage of height, in integer math, for example 100 * 1080 / 1920 = 56.
        screenRatio = 100 * point.x / point.y;

        // formel for returning to dp (Density-independent Pixels) - an abstract
        // unit that is based on the physical density of the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = activity.getResources().getDisplayMetrics().density;
        // Width in pixels divided by density, truncated, for example 1080 / 3.0 = 360 dp.
        screenWidthDp = (int) (metrics.widthPixels / density);
        return true;
    }

}
