/*
 * End-to-end Robolectric tests of a logo round in level 1, played through AppDriver: a wrong then
 * a right guess, every hint's cost and point cut, hints the balance cannot pay, board state
 * surviving a rebuilt page, the points popup, the next button and arrows, ad requests from undo
 * and clear, and a solved logo with two versions. Tests start from a reset manager and close the
 * dialog shown at launch before opening a level; the dual logo test loads and presolves first
 * instead.
 */
package fensavio.quiz;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.dalnevan.ads.sdk.TSAdProxy;
import com.logo.brand.guess.match.quiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import fensavio.quiz.activities.ChooseLevelActivity;
import fensavio.quiz.activities.GameFragment;
import fensavio.quiz.activities.GameWrapperActivity;
import fensavio.quiz.activities.LevelActivity;
import fensavio.quiz.game.model.Company;

import static fensavio.quiz.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameRoundTest {

    @Test
    public void wrongGuessThenRightGuessSolvesTheLogo() {
        ChooseLevelActivity list = startApp();
        close(latestDialog());
        LevelActivity levelScreen = openLevel(list, 0);
        GameWrapperActivity game = openLogo(levelScreen, 0);
        Company company = QuizManager.getInstance().getLevel(1).getCompanies().get(0);
        View page = page(game);
        String answer = answer(company);
        // Full points are stars times 20.
        int full = company.getDifficulty().getPoints();
        assertEquals("" + full, text(page, R.id.gameActivity__pointsButton));
        assertEquals(answer.length(), slots(page).size());

        // Replacing only the first letter with a letter not in the name leaves exactly one wrong
        // letter, the close-guess case.
        spell(page, wrongLetter(page, company) + answer.substring(1));
        Dialog alert = latestDialog();
        assertTrue(dialogText(alert), dialogText(alert).contains("Try again"));
        assertTrue(dialogText(alert), dialogText(alert).contains("So close! One letter is wrong."));
        // A wrong guess cuts 5 percent with integer division: 100 gives 95, 60 gives 57.
        assertEquals("" + (full - full * 5 / 100), text(page, R.id.gameActivity__pointsButton));
        close(alert);

        // Clearing empties the slots filled by the wrong guess so the answer can be spelled
        // afresh.
        page.findViewById(R.id.gameActivity__clearButton).performClick();
        spell(page, answer);
        assertEquals(company.getName(), text(page, R.id.gameActivity_logoText));
        assertEquals(View.VISIBLE, page.findViewById(R.id.gameActivity__nextButton).getVisibility());
        assertTrue(company.isCompleted());

        GridView grid = levelScreen.findViewById(R.id.level__grid);
        assertEquals(company.getName(), text(grid.getAdapter().getView(0, null, grid), R.id.levelCell__name));
        View row = levelRow(list, 0);
        // One of level 1's 30 logos is solved, and the level shows the points left after the wrong
        // guess.
        assertEquals("1/30", text(row, R.id.chooseLevel__levelCircle));
        assertEquals("Points: " + (full - full * 5 / 100), text(row, R.id.chooseLevel__pointsText));
    }

    /** Starts the app, closes the daily bonus and opens a logo of level 1. */
    private static GameWrapperActivity openGame(int logo) {
        ChooseLevelActivity list = startApp();
        close(latestDialog());
        return openLogo(openLevel(list, 0), logo);
    }

    private static View openPage(int logo) {
        return page(openGame(logo));
    }

    private static Dialog hint(View page, int option) {
        page.findViewById(R.id.gameActivity__hintsButton).performClick();
        Dialog popup = latestDialog();
        popup.findViewById(option).performClick();
        idle();
        return popup;
    }

    private static int balance(View page) {
        // Reads the hint balance, 50 when nothing is stored.
        return PrefUtil.getInt(new GameStorage(page.getContext()), PrefKeys.HINT_POINTS, 50);
    }

    private static int revealedCount(View page) {
        int count = 0;
        for (Button slot : slots(page))
            if (!slot.isEnabled())
                count++;
        return count;
    }

    @Test
    public void eachHintTakesItsCostCutsThePointsAndActsOnTheBoard() {
        // Logo 5 is worth 100, as the first cut to 95 shows. From 53 hints the steps cost 1, 2, 5,
        // 1, 3 and 9, and the points fall by 5, 9, 17, 3 and 6.
        View page = openPage(5);
        Company company = QuizManager.getInstance().getLevel(1).getCompanies().get(5);
        page.findViewById(R.id.gameActivity__hintsButton).performClick();
        assertTrue(dialogText(latestDialog()).contains("You have 53 hints"));
        latestDialog().cancel();

        hint(page, R.id.hints__randomLetterLayout);
        assertEquals(52, balance(page));
        assertEquals("95", text(page, R.id.gameActivity__pointsButton));
        assertEquals(1, revealedCount(page));

        hint(page, R.id.hints__selectedLetterLayout);
        // While a selection is open the hint text shows in place of the hints button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.gameActivity__hintsText).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.gameActivity__hintsButton).getVisibility());
        // Slot 0 may already hold the random letter, in which case slot 1 is tapped.
        Button first = slots(page).get(slots(page).get(0).isEnabled() ? 0 : 1);
        first.performClick();
        assertEquals(50, balance(page));
        assertEquals("86", text(page, R.id.gameActivity__pointsButton));
        assertEquals(2, revealedCount(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.gameActivity__hintsButton).getVisibility());

        hint(page, R.id.hints__selectedWordLayout);
        int last = slots(page).size() - 1;
        // The last slot may be revealed already; the word reveal can overlap earlier reveals, so
        // only a lower bound is checked.
        slots(page).get(slots(page).get(last).isEnabled() ? last : last - 1).performClick();
        assertEquals(45, balance(page));
        assertEquals("69", text(page, R.id.gameActivity__pointsButton));
        assertTrue(revealedCount(page) >= 5);

        hint(page, R.id.hints__categoryLayout);
        assertEquals(44, balance(page));
        assertEquals("66", text(page, R.id.gameActivity__pointsButton));
        assertTrue(dialogText(latestDialog()).contains("Technology"));
        latestDialog().cancel();

        hint(page, R.id.hints__removeExtraLettersLayout);
        assertEquals(41, balance(page));
        assertEquals("60", text(page, R.id.gameActivity__pointsButton));
        // After removal the pool buttons not GONE are exactly the name's letters.
        assertEquals(answer(company).length(), pool(page).size() - countGone(page));

        hint(page, R.id.hints__solveLayout);
        assertEquals(32, balance(page));
        assertTrue(company.isCompleted());
        assertEquals("36", text(page, R.id.gameActivity__statsPointsButton));
    }

    private static int countGone(View page) {
        int gone = 0;
        for (Button b : pool(page))
            if (b.getVisibility() == View.GONE)
                gone++;
        return gone;
    }

    @Test
    public void hintsTheBalanceCannotPayAreGreyedAndDoNothing() {
        View page = openPage(5);
        // With 2 hints the solve and remove-extras hints are shown in opaque red and tapping them
        // does nothing, while the selected letter hint stays payable.
        PrefUtil.putInt(new GameStorage(page.getContext()), PrefKeys.HINT_POINTS, 2);
        Dialog popup = hint(page, R.id.hints__solveLayout);
        assertTrue(popup.isShowing());
        assertEquals(2, balance(page));
        assertEquals(0xFFFF0000, ((TextView) popup.findViewById(R.id.hints__solveCostText)).getCurrentTextColor());
        assertEquals(0xFFFF0000, ((TextView) popup.findViewById(R.id.hints__removeExtraLettersCostText)).getCurrentTextColor());
        assertNotEquals(0xFFFF0000, ((TextView) popup.findViewById(R.id.hints__selectedLetterCostText)).getCurrentTextColor());
        // The word hint is not payable either, so balance and points stay unchanged.
        popup.findViewById(R.id.hints__selectedWordLayout).performClick();
        assertEquals(2, balance(page));
        assertEquals("100", text(page, R.id.gameActivity__pointsButton));
    }

    @Test
    public void revealedLettersRemovedExtrasAndAnOpenSelectionSurviveARebuiltPage() {
        GameWrapperActivity game = openGame(5);
        View page = page(game);
        hint(page, R.id.hints__randomLetterLayout);
        hint(page, R.id.hints__removeExtraLettersLayout);
        hint(page, R.id.hints__selectedLetterLayout);
        String shown = slotTexts(page);

        ViewPager pager = game.findViewById(R.id.gameWrapper__pager);
        // Moving several pages away and back makes the pager build page 5 anew, which
        // assertNotSame confirms.
        pager.setCurrentItem(8, false);
        idle();
        pager.setCurrentItem(5, false);
        idle();
        View rebuilt = page(game);
        assertNotSame(page, rebuilt);
        // The new board shows the same slot texts and extras, read back from storage, and the open
        // letter selection still works.
        assertEquals(shown, slotTexts(rebuilt));
        assertEquals(1, revealedCount(rebuilt));
        assertEquals(slots(rebuilt).size(), pool(rebuilt).size() - countGone(rebuilt));
        assertEquals(View.VISIBLE, rebuilt.findViewById(R.id.gameActivity__hintsText).getVisibility());
        slots(rebuilt).get(slots(rebuilt).get(0).isEnabled() ? 0 : 1).performClick();
        assertEquals(2, revealedCount(rebuilt));
        assertEquals(View.VISIBLE, rebuilt.findViewById(R.id.gameActivity__hintsButton).getVisibility());

        FragmentManager fragments = game.getSupportFragmentManager();
        for (Fragment fragment : fragments.getFragments())
            if (fragment.getView() == rebuilt) {
                // commitNow detaches and attaches at once, forcing one more rebuild of the same
                // fragment's view.
                fragments.beginTransaction().detach(fragment).commitNow();
                fragments.beginTransaction().attach(fragment).commitNow();
            }
        assertNotSame(rebuilt, page(game));
        assertEquals(2, revealedCount(page(game)));
    }

    private static String slotTexts(View page) {
        StringBuilder texts = new StringBuilder();
        for (Button slot : slots(page))
            texts.append(slot.getText()).append('|');
        return texts.toString();
    }

    @Test
    public void pointsPopupShowsFullAndRemainingPointsStarsWrongGuessesAndHintsUsed() {
        // Logo 6 has three stars, so full points are 60 and only the first three stars show.
        View page = openPage(6);
        Company company = QuizManager.getInstance().getLevel(1).getCompanies().get(6);
        // The close wrong guess and the random letter hint give one failed attempt and one hint
        // used in the popup.
        spell(page, wrongLetter(page, company) + answer(company).substring(1));
        close(latestDialog());
        page.findViewById(R.id.gameActivity__clearButton).performClick();
        hint(page, R.id.hints__randomLetterLayout);
        page.findViewById(R.id.gameActivity__pointsButton).performClick();
        Dialog popup = latestDialog();
        assertEquals("55 / 60", text(popup.getWindow().getDecorView(), R.id.points__pointsToGetValue));
        assertEquals("1", text(popup.getWindow().getDecorView(), R.id.points__failedAttemptsValue));
        assertEquals("1", text(popup.getWindow().getDecorView(), R.id.points__hintsUsedValue));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.points_star3).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.points_star4).getVisibility());
    }

    @Test
    public void nextMovesToTheFollowingLogoAndArrowsShowOnlyWhereThereIsAPage() {
        // The first page has no left arrow; after next the pager is at item 1 and shows one.
        GameWrapperActivity game = openGame(0);
        View page = page(game);
        assertEquals(View.GONE, page.findViewById(R.id.gameActivity__arrorLeft).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.gameActivity__arrorRight).getVisibility());
        spell(page, answer(QuizManager.getInstance().getLevel(1).getCompanies().get(0)));
        page.findViewById(R.id.gameActivity__nextButton).performClick();
        idle();
        ViewPager pager = game.findViewById(R.id.gameWrapper__pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page(game).findViewById(R.id.gameActivity__arrorLeft).getVisibility());

        // Item 29 is the last of level 1's 30 logos, so no right arrow shows.
        pager.setCurrentItem(29);
        idle();
        assertEquals(View.GONE, page(game).findViewById(R.id.gameActivity__arrorRight).getVisibility());
    }

    @Test
    public void everyTenthUndoAndFifthClearAsksForAnAd() {
        View page = openPage(0);
        ShadowLog.clear();
        // The counters are static and carry over from tests run earlier, so the expected count is
        // worked out from their starting values.
        int undo = GameFragment.revoke_click_num, clear = GameFragment.delete_click_num;
        for (int i = 0; i < 10; i++)
            page.findViewById(R.id.gameActivity__backButton).performClick();
        for (int i = 0; i < 5; i++)
            page.findViewById(R.id.gameActivity__clearButton).performClick();
        // Ten undos pass exactly one multiple of 10 and five clears one multiple of 5: with undo 3
        // and clear 0, (13/10 - 3/10) + (5/5 - 0/5) = 2.
        int expected = (undo + 10) / 10 - undo / 10 + (clear + 5) / 5 - clear / 5;
        assertEquals(2, expected);
        assertEquals(expected, ShadowLog.getLogsForTag(TSAdProxy.TAG).size());
    }

    @Test
    public void aSolvedLogoWithTwoVersionsShowsBothWithTheirYears() {
        // launch, unlike startApp, keeps the data loaded and presolved here, so logo 7 opens
        // already solved.
        load();
        presolve(8);
        ChooseLevelActivity list = launch();
        close(latestDialog());
        View page = page(openLogo(openLevel(list, 0), 7));
        // A solved logo with a second version hides the single image and shows both, with the
        // years and the name.
        assertEquals(View.GONE, page.findViewById(R.id.logoImage).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.gameActivity__logoDualImageLayout).getVisibility());
        assertEquals("1987-2009", text(page, R.id.gameActivity__logoImageOneText));
        assertEquals("Ulix", text(page, R.id.gameActivity_logoText));
    }
}
