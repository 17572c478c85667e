/*
 * Static helpers that let Robolectric tests play the app as a player does. Robolectric only
 * records an activity start, so each step taps a view, takes the recorded intent through
 * nextStarted and builds the next activity from it: level list, level screen, game pager. The main
 * looper is drained after steps so posted work and dialogs are in place before tests look. The
 * remaining helpers read the current game page's slot and pool buttons, spell letters on it and
 * collect dialog texts.
 */
package fensavio.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.logo.brand.guess.match.quiz.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import fensavio.quiz.activities.ChooseLevelActivity;
import fensavio.quiz.activities.GameWrapperActivity;
import fensavio.quiz.activities.LevelActivity;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a player does: from the launcher through the level list and level screen to
 * the game pages.
 */
public class AppDriver {

    /**
     * Resets the QuizManager singleton so each test starts from freshly loaded data.
     */
    public static ChooseLevelActivity startApp() {
        QuizManager.getInstance().reset();
        return launch();
    }

    /** Starts the launcher with the quiz as it is loaded now. */
    public static ChooseLevelActivity launch() {
        ChooseLevelActivity activity = Robolectric.buildActivity(ChooseLevelActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        return activity;
    }

    /** Loads the quiz data afresh, as the app's first screen does. */
    public static QuizManager load() {
        QuizManager.getInstance().reset();
        // A plain activity is built only to give getQuizManager a context.
        return DeviceUtil.getQuizManager(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Marks the first companies solved, in memory and in their storage, as earlier play leaves them. */
    public static void presolve(int count) {
        QuizManager manager = QuizManager.getInstance();
        for (Level level : manager.getLevels()) {
            for (Company company : level.getCompanies()) {
                if (count-- <= 0)
                    break;
                company.setCompleted(true);
                PrefUtil.putBoolean(new GameStorage(company, RuntimeEnvironment.getApplication()), PrefKeys.COMPANY_COMPLETED, true);
            }
        }
        manager.refreshLevels();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh row from the adapter rather than reading the one on screen.
     */
    public static View levelRow(ChooseLevelActivity activity, int position) {
        ListView list = activity.findViewById(R.id.chooseLevelList);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row of the level list, then builds the activity it started. */
    public static LevelActivity openLevel(ChooseLevelActivity activity, int position) {
        levelRow(activity, position).performClick();
        return Robolectric.buildActivity(LevelActivity.class, nextStarted(activity)).setup().get();
    }

    public static GameWrapperActivity openLogo(LevelActivity activity, int index) {
        GridView grid = activity.findViewById(R.id.level__grid);
        // Position and id are both passed as the index.
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        GameWrapperActivity game = Robolectric.buildActivity(GameWrapperActivity.class, nextStarted(activity)).setup().get();
        idle();
        return game;
    }

    /**
     * Takes the intent from the shadow's record of started activities; the assertion fails if the
     * tap started none.
     */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The view of the pager's current page. */
    public static View page(GameWrapperActivity activity) {
        // The current page is the fragment whose "company" argument equals the pager's current
        // item; with none the test fails.
        ViewPager pager = activity.findViewById(R.id.gameWrapper__pager);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getInt("company") == pager.getCurrentItem())
                return fragment.getView();
        throw new AssertionError("no current page");
    }

    /**
     * Expects the layout to hold rows of buttons only, as LetterBoard builds them.
     */
    public static List<Button> buttons(View page, int layoutId) {
        List<Button> buttons = new ArrayList<Button>();
        ViewGroup layout = page.findViewById(layoutId);
        for (int r = 0; r < layout.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) layout.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++)
                buttons.add((Button) row.getChildAt(i));
        }
        return buttons;
    }

    public static List<Button> slots(View page) {
        return buttons(page, R.id.gameActivity__quizButtonsLayout);
    }

    public static List<Button> pool(View page) {
        return buttons(page, R.id.gameActivity__guessingButtonsLayout);
    }

    /** Taps, for each letter, a shown pool button of that letter. */
    public static void spell(View page, String letters) {
        for (char c : letters.toCharArray()) {
            Button tapped = null;
            for (Button b : pool(page))
                if (tapped == null && b.getVisibility() == View.VISIBLE && b.getText().charAt(0) == c)
                    tapped = b;
            assertNotNull("no pool letter " + c, tapped);
            tapped.performClick();
        }
        idle();
    }

    /**
     * Matches the board's answer for plain letters, but upper-cases with the default locale.
     */
    public static String answer(Company company) {
        return company.getName().toUpperCase().replace(" ", "");
    }

    /** A letter of the pool that is not in the name. */
    public static char wrongLetter(View page, Company company) {
        for (Button b : pool(page))
            if (answer(company).indexOf(b.getText().charAt(0)) < 0)
                return b.getText().charAt(0);
        throw new AssertionError("no extra letter");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** All the texts a dialog shows. */
    public static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Each visible text goes on its own line, empty ones included.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Closes a dialog with its close button, which cancels it. */
    public static void close(Dialog dialog) {
        // Drains the looper so the cancel handling has run before the caller continues.
        dialog.findViewById(R.id.dialog__closeButton).performClick();
        idle();
    }
}
