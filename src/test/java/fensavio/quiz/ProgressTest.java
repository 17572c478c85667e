/*
 * Tests how progress is saved, restored and turned into unlocked levels. A solve writes a text
 * snapshot into the files directory, and a reload brings back a company's completion and hint
 * flags. Progress kept under an alternative company code is merged only once it is marked
 * completed. Levels open by their cost in solves, and a solve in a later level also opens an
 * earlier one. The last test checks the preferences OutManager writes. After each load() the tests
 * look companies up again rather than reusing earlier references, so they read what the manager
 * holds after that reload.
 */
package fensavio.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalnevan.outlibrary.OutManager;
import com.logo.brand.guess.match.quiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import fensavio.quiz.activities.ChooseLevelActivity;
import fensavio.quiz.activities.GameWrapperActivity;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

import static fensavio.quiz.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Looks up a company by its level number as QuizManager keys it (1 is the first level, -1 the
     * bonus) and by its zero-based index in that level.
     */
    private static Company company(int level, int index) {
        return QuizManager.getInstance().getLevel(level).getCompanies().get(index);
    }

    @Test
    public void progressComesBackAfterARestartAndTheSnapshotIsWrittenAfterEachSolve() throws Exception {
        ChooseLevelActivity list = startApp();
        // Dismisses the dialog shown on launch so later clicks reach the activities.
        close(latestDialog());
        GameWrapperActivity game = openLogo(openLevel(list, 0), 0);
        // Takes the category hint before solving, so the restored company must report both the
        // category as shown and a hint as used.
        game.findViewById(R.id.gameActivity__hintsButton).performClick();
        latestDialog().findViewById(R.id.hints__categoryLayout).performClick();
        spell(page(game), answer(company(1, 0)));
        // Reads the snapshot that the solve wrote synchronously: a line for the solved company
        // code and a line for the open levels, each newline-terminated.
        String snapshot = new String(Files.readAllBytes(new File(context.getFilesDir(), StateSaver.FILE_NAME).toPath()), "UTF-8");
        assertEquals("solved garine\nopen 1 2\n", snapshot);

        load();
        Company restored = company(1, 0);
        assertTrue(restored.isCompleted());
        assertTrue(restored.isCategoryShown());
        assertTrue(restored.isHintUsed());
        // A list launched from the restored state counts one solve out of 30 in the first level.
        assertEquals("1/30", text(levelRow(launch(), 0), R.id.chooseLevel__levelCircle));
    }

    @Test
    public void theSnapshotReportsWhenItCannotBeWritten() {
        load();
        // A directory created at the snapshot's path makes the file unwritable, and saveState
        // reports this by returning false.
        assertTrue(new File(context.getFilesDir(), StateSaver.FILE_NAME).mkdirs());
        assertFalse(QuizManager.getInstance().saveState(context));
    }

    @Test
    public void progressSavedUnderAnAlternativeCodeIsRestoredOnlyWhenSolved() {
        load();
        Company coravo = company(1, 3);
        // A second Company with code coravo_old in the same level gives a GameStorage whose
        // preferences stand apart from coravo's own.
        Company older = new Company("coravo_old", coravo.getLevel());
        GameStorage old = new GameStorage(older, context);
        PrefUtil.putInt(old, PrefKeys.HINTS_USED, 2);
        PrefUtil.putInt(old, PrefKeys.POINTS_TO_GET, 77);
        // Hints used and points alone do not count: without COMPANY_COMPLETED on the old record,
        // coravo stays unsolved after a reload.
        load();
        assertFalse(company(1, 3).isCompleted());

        PrefUtil.putBoolean(old, PrefKeys.COMPANY_COMPLETED, true);
        PrefUtil.putBoolean(old, PrefKeys.CATEGORY_SHOWN, true);
        load();
        coravo = company(1, 3);
        assertTrue(coravo.isCompleted());
        assertTrue(coravo.isCategoryShown());
        assertTrue(coravo.isHintUsed());
        // After the merge the values live in coravo's own storage, including the 77 points, and
        // the level counts exactly one solve.
        GameStorage own = new GameStorage(coravo, context);
        assertTrue(PrefUtil.getBoolean(own, PrefKeys.COMPANY_COMPLETED));
        assertEquals(77, PrefUtil.getInt(own, PrefKeys.POINTS_TO_GET));
        assertEquals(1, QuizManager.getInstance().getLevel(1).getSolvedCount());
    }

    @Test
    public void aSolveOpensOneLevelWhichTheListShowsOnReturn() {
        load();
        // With 14 earlier solves, solving index 14 makes the fifteenth, which meets the bonus
        // level's cost of 15 that is checked below.
        presolve(14);
        // The controller is kept so the list can be paused and resumed, which is when it redraws
        // its rows.
        ActivityController<ChooseLevelActivity> controller =
                Robolectric.buildActivity(ChooseLevelActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ChooseLevelActivity list = controller.get();
        close(latestDialog());
        GameWrapperActivity game = openLogo(openLevel(list, 0), 14);
        spell(page(game), answer(company(1, 14)));
        controller.pause().resume();
        // Row 2, the bonus level, is now open with 12 logos; row 3 still shows 15 solves to go.
        assertEquals("0/12", text(levelRow(list, 2), R.id.chooseLevel__levelCircle));
        assertEquals("Solve 15 more logos to unlock", text(levelRow(list, 3), R.id.chooseLevel__lockedText));
    }

    @Test
    public void levelsOpenByTheirCostBySolvedLogosAndBySolvedLogosInLaterLevels() {
        QuizManager manager = load();
        Level bonus = manager.getLevel(-1), three = manager.getLevel(3), four = manager.getLevel(4);
        // Before any solve the bonus costs 15 solves and level 3 costs 30.
        assertEquals(15, manager.remainingCost(bonus));
        assertEquals(30, manager.remainingCost(three));

        // One solve in level 4 opens level 4 and level 3 below it, but neither the bonus nor level
        // 5.
        four.getCompanies().get(0).setCompleted(true);
        manager.refreshLevels();
        assertTrue(four.isUnlocked());
        assertTrue(three.isUnlocked());
        assertFalse(bonus.isUnlocked());
        assertFalse(manager.getLevel(5).isUnlocked());

        // Taking that solve back and refreshing closes level 3 again.
        four.getCompanies().get(0).setCompleted(false);
        manager.refreshLevels();
        assertFalse(three.isUnlocked());
        for (Company company : manager.getLevel(1).getCompanies())
            company.setCompleted(true);
        // With all 30 first-level logos solved, each unlockNextLevel call opens one level and
        // returns its number: the bonus (-1), then 3, then 0 when nothing more opens.
        assertEquals(-1, manager.unlockNextLevel());
        assertEquals(3, manager.unlockNextLevel());
        assertEquals(0, manager.unlockNextLevel());
    }

    @Test
    public void theOutLibraryRecordsTheInstallTimeOnceAndStoresTheAdConfig() throws Exception {
        // Clears OutManager's private singleton field by reflection, so startApp creates and
        // initialises a new instance.
        Field instance = OutManager.class.getDeclaredField("s_outmanager");
        instance.setAccessible(true);
        instance.set(null, null);
        startApp();
        SharedPreferences prefs = context.getSharedPreferences("out_library", Context.MODE_PRIVATE);
        long installed = prefs.getLong("install_time", 0);
        assertTrue(installed > 0);
        instance.set(null, null);
        // A second init on a fresh instance keeps an install time that is already stored.
        prefs.edit().putLong("install_time", 42).apply();
        OutManager.getInstance().init(context);
        assertEquals(42, prefs.getLong("install_time", 0));

        // initAdConfig empties adt_id, writes local_placement as the default ad id and copies
        // interstitial_gap from the JSON as a string.
        prefs.edit().putString("adt_id", "old").apply();
        OutManager.getInstance().initAdConfig(context, "{\"interstitial_gap\":\"14\"}");
        assertEquals("local_placement", prefs.getString("cdts_default_ad_id", null));
        assertEquals("", prefs.getString("adt_id", null));
        assertEquals("14", prefs.getString("interstitial_gap", null));
    }
}
