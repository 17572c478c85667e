/*
 * Checks the hint and point rewards through the real screens. The tests cover perfect-solve
 * bonuses and streaks, the popups for unlocking or finishing a level, the interstitial after such
 * a popup, and the final summary. They also cover the 50-solve checkpoint, the giveaway past 200
 * solves, the daily and weekend bonuses, and when the rate-us dialog comes. Most tests call load()
 * and presolve(n) and then solve one logo through the UI, so the counts asserted are n + 1.
 * App-wide values are read through a GameStorage built on the list activity, so each test sets
 * list before reading them.
 */
package fensavio.quiz;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.dalnevan.ads.sdk.TSAdProxy;
import com.logo.brand.guess.match.quiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import fensavio.quiz.activities.ChooseLevelActivity;
import fensavio.quiz.activities.GameWrapperActivity;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

import static fensavio.quiz.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "fensavio.quiz")
public class RewardsTest {

    /**
     * The level list opened by the current test; global(), hints() and openLogo all go through it.
     */
    private ChooseLevelActivity list;

    /**
     * A GameStorage built from the activity alone holds app-wide values such as hints and the
     * perfect streak, unlike those built with a company or level.
     */
    private GameStorage global() {
        return new GameStorage(list);
    }

    private int hints() {
        // The default of 50 matches the hints a fresh install shows.
        return PrefUtil.getInt(global(), PrefKeys.HINT_POINTS, 50);
    }

    /** Solves the logo through its page, as the player spells it. */
    private View solve(GameWrapperActivity game, Company company) {
        View page = page(game);
        spell(page, answer(company));
        return page;
    }

    /**
     * Opens a list row and then a logo in it by zero-based index. Rows are not level numbers: row
     * 0 is level 1, row 2 is the bonus, and row 8 is level 7.
     */
    private GameWrapperActivity openLogo(int levelRow, int logo) {
        return AppDriver.openLogo(openLevel(list, levelRow), logo);
    }

    private static Company company(int level, int index) {
        return QuizManager.getInstance().getLevel(level).getCompanies().get(index);
    }

    @Test
    public void perfectSolvesPayABonusHintAndAGrowingBonusOnTheNextLogoUntilAHint() {
        list = startApp();
        close(latestDialog());
        GameWrapperActivity game = openLogo(0, 0);
        View page = solve(game, company(1, 0));
        int reward = company(1, 0).getDifficulty().getHintReward();
        // 53 is the 50 starting hints plus the 3 the daily bonus adds; a perfect solve adds the
        // difficulty's hint reward plus one more.
        assertEquals(53 + reward + 1, hints());
        assertEquals("Next logo bonus +10%", text(page, R.id.gameActivity__perfectText));

        page.findViewById(R.id.gameActivity__nextButton).performClick();
        idle();
        page = solve(game, company(1, 1));
        int points = company(1, 1).getDifficulty().getPoints();
        // The second perfect solve pays its points plus 10%, rounded: with 30 points, 30 +
        // round(3.0) = 33.
        assertEquals("" + (points + Math.round(points * 0.1f)), text(page, R.id.gameActivity__statsPointsButton));
        assertEquals("2 x perfect in a row", text(page, R.id.gameActivity__completedText));
        assertEquals("Next logo bonus +20%", text(page, R.id.gameActivity__perfectText));

        page.findViewById(R.id.gameActivity__nextButton).performClick();
        idle();
        page = page(game);
        // Using the category hint resets the perfect streak to zero at once, before the solve.
        page.findViewById(R.id.gameActivity__hintsButton).performClick();
        latestDialog().findViewById(R.id.hints__categoryLayout).performClick();
        assertEquals(0, PrefUtil.getInt(global(), PrefKeys.CURRENT_PERFECT_COUNT));
        solve(game, company(1, 2));
        // Hint use clears the next-logo percent, yet the 20% already earned is paid on the points
        // left after the hint. Integer division gives 95% of the base: with 40 points, 38 remain
        // and round(7.6) = 8 extra.
        assertEquals(0, PrefUtil.getInt(global(), PrefKeys.NEXT_LOGO_EXTRA_PERCENT));
        int left = company(1, 2).getDifficulty().getPoints() * 95 / 100;
        assertEquals(Math.round(left * 0.2f), PrefUtil.getInt(new GameStorage(company(1, 2), list), PrefKeys.EXTRA_POINTS));
        assertEquals(View.GONE, page.findViewById(R.id.gameActivity__perfectText).getVisibility());
    }

    @Test
    public void aSolveThatOpensALevelShowsTheUnlockPopup() {
        load();
        // Fourteen earlier solves make this the fifteenth, the bonus level's cost.
        presolve(14);
        list = launch();
        close(latestDialog());
        GameWrapperActivity game = openLogo(0, 14);
        solve(game, company(1, 14));
        String popup = dialogText(latestDialog());
        assertTrue(popup, popup.contains("Level Bonus 1 unlocked"));
        assertTrue(QuizManager.getInstance().getLevel(-1).isUnlocked());
    }

    @Test
    public void finishingALevelAtThe30thSolvePaysItsBonusAndClosingThePopupShowsAnInterstitial() {
        load();
        // With 29 earlier solves, this one completes all 30 logos of level 1 and opens level 3.
        presolve(29);
        list = launch();
        close(latestDialog());
        GameWrapperActivity game = openLogo(0, 29);
        int before = hints();
        Company last = company(1, 29);
        solve(game, last);
        Dialog popup = latestDialog();
        String text = dialogText(popup);
        assertTrue(text, text.contains("Level 3 unlocked"));
        assertTrue(text, text.contains("+11 hints"));
        assertTrue(text, text.contains("+110 points"));
        // Hints grow by the difficulty reward, the perfect-solve hint and the level's 11-hint
        // bonus; the level's LEVEL_POINTS gets the logo's points plus the 110-point bonus.
        assertEquals(before + last.getDifficulty().getHintReward() + 1 + 11, hints());
        int earned = last.getDifficulty().getPoints();
        assertEquals(earned + 110, PrefUtil.getInt(new GameStorage(last.getLevel(), list), PrefKeys.LEVEL_POINTS));

        // The log is cleared so the first TSAdProxy entry after closing the popup is the
        // interstitial request; 30, the solves so far, is then stored as
        // INTERSTITIAL_LAST_SHOWING.
        ShadowLog.clear();
        close(popup);
        assertEquals("showInterstitialAd requested", ShadowLog.getLogsForTag(TSAdProxy.TAG).get(0).msg);
        assertEquals(30, PrefUtil.getInt(global(), PrefKeys.INTERSTITIAL_LAST_SHOWING));
    }

    @Test
    public void solvingTheLastLogoShowsTheSummary() {
        load();
        // Every logo but one is presolved; the last is index 29 of level 7, found in row 8.
        presolve(QuizManager.getInstance().getCompanyCount() - 1);
        list = launch();
        close(latestDialog());
        GameWrapperActivity game = openLogo(8, 29);
        solve(game, company(7, 29));
        String text = dialogText(latestDialog());
        assertTrue(text, text.contains("All levels done"));
        assertTrue(text, text.contains("Congratulations! you have solved every logo."));
    }

    @Test
    public void theCheckpointAt50AndTheGiveawayPast200PayTheirHintsOnce() {
        load();
        presolve(49);
        list = launch();
        close(latestDialog());
        GameWrapperActivity game = openLogo(1, 19);
        solve(game, company(2, 19));
        int before = hints();
        Dialog checkpoint = latestDialog();
        assertTrue(dialogText(checkpoint).contains("50 logos solved"));
        // The checkpoint's 10 hints are paid only when its dialog closes, together with a +10
        // shown on the game screen; FIRST_CHECKPOINT then marks it as paid.
        close(checkpoint);
        assertEquals(before + 10, hints());
        assertEquals("+10", text(game, R.id.adColony__hintAnimText));
        assertTrue(PrefUtil.getBoolean(global(), PrefKeys.FIRST_CHECKPOINT));

        load();
        presolve(201);
        // With hints set to 40, the solve past 200 brings the giveaway, which records 202, the
        // solve count at that point, and pays 10 hints on close.
        PrefUtil.putInt(global(), PrefKeys.HINT_POINTS, 40);
        game = openLogo(7, 27);
        solve(game, company(6, 27));
        Dialog giveaway = latestDialog();
        assertTrue(dialogText(giveaway).contains("Free hints giveaway"));
        assertEquals(202, PrefUtil.getInt(global(), PrefKeys.POOR_MANS_LAST_GIVEAWAY));
        before = hints();
        close(giveaway);
        assertEquals(before + 10, hints());

        page(game).findViewById(R.id.gameActivity__nextButton).performClick();
        idle();
        // The very next solve, again at 40 hints, brings no second giveaway.
        PrefUtil.putInt(global(), PrefKeys.HINT_POINTS, 40);
        solve(game, company(6, 28));
        assertFalse(dialogText(latestDialog()).contains("giveaway"));
    }

    /**
     * Moves Robolectric's clock to noon of the given day; the month is zero-based as in Calendar.
     */
    private static void setClock(int year, int month, int day) {
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis());
    }

    /**
     * Samples the bulb icon's centre pixel so the test can tell whether its colour changes once
     * the weekend bonus is claimed.
     */
    private int bulbColour() {
        ImageView bulb = list.findViewById(R.id.globalHeader_bulb);
        Bitmap bitmap = ((BitmapDrawable) bulb.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void theDailyBonusPaysOnceADayAndTheWeekendBulbPaysOncePerWeekend() {
        // The set day is a Friday, so both the daily and the weekend bonus are due.
        setClock(2027, Calendar.JANUARY, 1);
        list = startApp();
        Dialog daily = latestDialog();
        assertTrue(dialogText(daily).contains("Daily bonus"));
        close(daily);
        // Lets two seconds of queued main-thread work run before the header is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("Hints\n53", text(list, R.id.globalHeader_hintsText));
        assertEquals(0xFFFFD600, bulbColour());

        list.findViewById(R.id.globalHeader_bulbLayout).performClick();
        // Claiming the weekend bonus adds 5 hints, from 53 to 58, and changes the bulb colour.
        latestDialog().findViewById(R.id.hintsPrompt__claimButton).performClick();
        idle();
        assertEquals(58, hints());
        assertEquals(0xFF9E9E9E, bulbColour());
        list.findViewById(R.id.globalHeader_bulbLayout).performClick();
        Dialog prompt = latestDialog();
        // Once the bonus is claimed, the prompt hides its claim button, and its rate button opens
        // the rate-us dialog.
        assertEquals(View.GONE, prompt.findViewById(R.id.hintsPrompt__claimButton).getVisibility());
        prompt.findViewById(R.id.hintsPrompt__rateButton).performClick();
        assertTrue(dialogText(latestDialog()).contains("Do you enjoy the game?"));

        // A relaunch on the same day shows no new dialog; a launch on the next day brings the
        // daily bonus again.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        setClock(2027, Calendar.JANUARY, 2);
        launch();
        assertTrue(dialogText(latestDialog()).contains("Daily bonus"));
    }

    @Test
    public void theWeekendBonusIsDueFridayToSundayOncePerWeekend() {
        list = startApp();
        GameStorage store = global();
        // A weekday is not due and a Sunday is, while no weekend has been recorded yet.
        assertFalse(RateUsManager.isWeekendBonusDue(store, new GregorianCalendar(2027, Calendar.JANUARY, 7)));
        assertTrue(RateUsManager.isWeekendBonusDue(store, new GregorianCalendar(2027, Calendar.JANUARY, 3)));
        int friday = RateUsManager.lastFridayKey(new GregorianCalendar(2027, Calendar.JANUARY, 3));
        assertEquals(20270001, friday);
        // Once that weekend's Friday key is stored, another day of the same weekend is no longer
        // due, but the next Friday is.
        PrefUtil.putInt(store, PrefKeys.LAST_WEEKEND_BONUS_DATE, friday);
        assertFalse(RateUsManager.isWeekendBonusDue(store, new GregorianCalendar(2027, Calendar.JANUARY, 2)));
        assertTrue(RateUsManager.isWeekendBonusDue(store, new GregorianCalendar(2027, Calendar.JANUARY, 8)));
    }

    @Test
    public void afterABonusFrom50SolvesTheRateUsDialogComesAtItsThresholdAndRateNeverAsksAgain() {
        load();
        presolve(56);
        list = launch();
        // With FIRST_CHECKPOINT set, closing the launch dialog schedules the rate-us popup at 63
        // solves.
        PrefUtil.putBoolean(global(), PrefKeys.FIRST_CHECKPOINT, true);
        close(latestDialog());
        assertEquals(63, PrefUtil.getInt(global(), PrefKeys.SHOW_RATE_US_POPUP_COUNT));
        // Logo 2 of the bonus level in row 2 is the 63rd solve, so its solve brings the rate-us
        // dialog.
        presolve(62);
        GameWrapperActivity game = openLogo(2, 2);
        solve(game, company(-1, 2));
        Dialog rateUs = latestDialog();
        assertTrue(dialogText(rateUs).contains("Do you enjoy the game?"));
        rateUs.findViewById(R.id.alert__noThanksButton).performClick();
        // Declining moves the next showing to 123; shouldShowRateUs is false below that and true
        // from it on.
        assertEquals(123, PrefUtil.getInt(global(), PrefKeys.SHOW_RATE_US_POPUP_NEXT_COUNT));
        RateUsManager manager = game.getRateUsManager();
        assertFalse(manager.shouldShowRateUs(122));
        assertTrue(manager.shouldShowRateUs(123));

        // Choosing to rate opens the store page for the app's package, after which
        // shouldShowRateUs stays false even at 500.
        manager.showHintsPopup(123);
        latestDialog().findViewById(R.id.alert__rateUsButton).performClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=fensavio.quiz", store.getDataString());
        assertFalse(manager.shouldShowRateUs(500));
    }
}
