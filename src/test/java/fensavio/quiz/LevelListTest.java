/*
 * Drives the app through AppDriver's static helpers under Robolectric to check the level list. A
 * fresh start shows the header and 50 hints, two open levels at 0/30, and a third, locked bonus
 * row that names the solves still needed and ignores clicks. Opening the second row leads to a
 * level screen whose grid holds 30 unsolved cells.
 */
package fensavio.quiz;

import android.view.View;
import android.widget.GridView;

import com.logo.brand.guess.match.quiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fensavio.quiz.activities.ChooseLevelActivity;
import fensavio.quiz.activities.LevelActivity;

import static fensavio.quiz.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LevelListTest {

    @Test
    public void theLevelListOpensTheFirstTwoLevelsAndTellsWhatOpensTheRest() {
        ChooseLevelActivity list = startApp();
        assertEquals("Choose a level", text(list, R.id.globalHeader__title));
        // The hint count sits on a second line under its label.
        assertEquals("Hints\n50", text(list, R.id.globalHeader_hintsText));
        assertEquals("0/30", text(levelRow(list, 0), R.id.chooseLevel__levelCircle));
        assertEquals("Level 2", text(levelRow(list, 1), R.id.chooseLevel__levelText));
        assertEquals("0/30", text(levelRow(list, 1), R.id.chooseLevel__levelCircle));
        View locked = levelRow(list, 2);
        assertEquals("Bonus 1", text(locked, R.id.chooseLevel__levelText));
        assertEquals("Solve 15 more logos to unlock", text(locked, R.id.chooseLevel__lockedText));
        // performClick returns false when the view has no click listener, so the locked row has no
        // handler at all.
        assertFalse(locked.performClick());

        LevelActivity level = openLevel(list, 1);
        assertEquals("Level 2", text(level, R.id.globalHeader__title));
        GridView grid = level.findViewById(R.id.level__grid);
        assertEquals(30, grid.getAdapter().getCount());
        // getView is called with a null convertView to build a fresh cell; an unsolved logo shows
        // a question mark instead of its name.
        assertEquals("?", text(grid.getAdapter().getView(0, null, grid), R.id.levelCell__name));
    }
}
