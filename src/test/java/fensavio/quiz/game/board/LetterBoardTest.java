/*
 * Builds a LetterBoard directly over two fresh LinearLayouts for the two-word company Sea Air and
 * works it through its buttons. The name fills rows of slots, one row per word, while the pool
 * holds its letters and extras in an order that stays the same on rebuild. Each full board is
 * reported to a listener that records "correct" or "wrong" in told. Hints such as revealed
 * letters, removed extras and word selection are kept in the company's GameStorage, so a rebuilt
 * board for the same company shows them again.
 */
package fensavio.quiz.game.board;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fensavio.quiz.GameStorage;
import fensavio.quiz.PrefKeys;
import fensavio.quiz.PrefUtil;
import fensavio.quiz.game.category.Category;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Difficulty;
import fensavio.quiz.game.model.Level;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LetterBoardTest {

    private Activity activity;
    private Company company;
    private LinearLayout slotsLayout;
    private LinearLayout poolLayout;
    /**
     * The listener of every board built in a test appends its outcome here.
     */
    private final List<String> told = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        company = new Company("sea_air", Difficulty.THREE_STARS, 1, new Level(1), Category.TRAVEL);
        company.setName("Sea Air");
    }

    /**
     * Each call makes new layouts, so the helpers below read only the newest board, while the
     * company's stored state carries over.
     */
    private LetterBoard board() {
        slotsLayout = new LinearLayout(activity);
        poolLayout = new LinearLayout(activity);
        return new LetterBoard(new GameStorage(company, activity), slotsLayout, poolLayout, activity, company,
                new BoardListener() {
                    public void onCorrect() {
                        told.add("correct");
                    }

                    public void onWrong() {
                        told.add("wrong");
                    }
                });
    }

    /**
     * Both layouts hold rows of buttons; this flattens them row by row, left to right.
     */
    private static List<Button> buttons(LinearLayout layout) {
        List<Button> buttons = new ArrayList<Button>();
        for (int r = 0; r < layout.getChildCount(); r++)
            for (int i = 0; i < ((ViewGroup) layout.getChildAt(r)).getChildCount(); i++)
                buttons.add((Button) ((ViewGroup) layout.getChildAt(r)).getChildAt(i));
        return buttons;
    }

    /**
     * An empty slot reads as an underscore, so "SE____" means two of the six slots are filled.
     */
    private String slotText() {
        StringBuilder text = new StringBuilder();
        for (Button slot : buttons(slotsLayout))
            text.append(slot.getText().length() == 0 ? "_" : slot.getText());
        return text.toString();
    }

    private String poolText() {
        StringBuilder text = new StringBuilder();
        for (Button b : buttons(poolLayout))
            text.append(b.getText());
        return text.toString();
    }

    /**
     * For each character, taps the first visible pool button showing it; a character with no such
     * button is skipped silently.
     */
    private void tap(String letters) {
        for (char c : letters.toCharArray()) {
            for (Button b : buttons(poolLayout)) {
                if (b.getVisibility() == View.VISIBLE && b.getText().charAt(0) == c) {
                    b.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void slotsFollowTheWordsAndThePoolHoldsTheNameAndExtraLettersInAFixedOrder() {
        board();
        assertEquals(2, slotsLayout.getChildCount());
        assertEquals(3, ((ViewGroup) slotsLayout.getChildAt(0)).getChildCount());
        String pool = poolText();
        assertEquals(16, pool.length());
        String rest = pool;
        for (char c : "SEAAIR".toCharArray())
            rest = rest.replaceFirst(String.valueOf(c), "");
        assertEquals(10, rest.length());
        assertFalse(rest.matches(".*[SEAIR].*"));
        // A second board for the same company deals the pool in the same order.
        board();
        assertEquals(pool, poolText());
    }

    @Test
    public void poolTapsFillTheNextSlotAndUndoAndClearGiveLettersBack() {
        LetterBoard board = board();
        tap("SEA");
        assertEquals("SEA___", slotText());
        // undoLast returns only the last letter. A reveal followed by deleteSelected leaves
        // exactly one letter, and no guess has been reported.
        board.undoLast();
        assertEquals("SE____", slotText());
        board.revealRandomLetter();
        board.deleteSelected();
        assertEquals(1, slotText().replace("_", "").length());
        assertTrue(told.isEmpty());
    }

    @Test
    public void aFullBoardIsAGuessAndOneLetterOffIsClose() {
        LetterBoard board = board();
        // Five right letters and one extra fill the board wrongly, and a single wrong position
        // counts as close. AESAIR differs from SEAAIR in two positions, so it does not.
        tap("SEAAI" + poolText().replaceAll("[SEAIR]", "").charAt(0));
        assertEquals("[wrong]", told.toString());
        assertTrue(board.isCloseGuess());
        board.deleteSelected();
        tap("AESAIR");
        assertFalse(board.isCloseGuess());
        board.deleteSelected();
        tap("SEAAIR");
        assertEquals("[wrong, wrong, correct]", told.toString());
    }

    @Test
    public void wordSelectionRevealsTheTappedWordAndIsKeptWhileOpen() {
        LetterBoard board = board();
        final List<Button> closed = new ArrayList<Button>();
        tap("R");
        // While word selection is open, a pool tap places nothing; tapping slot 4 in the second
        // word fills AIR, clears the earlier R and hands the tapped slot to the callback.
        board.startWordSelection(new HintButtonCallback() {
            public void onClosed(Button b) {
                closed.add(b);
            }
        });
        // The selection mode is kept as a flag in the company's storage and is cleared once a word
        // has been picked.
        assertTrue(PrefUtil.getFlag(new GameStorage(company, activity), PrefKeys.WORD_SELECTION_MODE));
        tap("S");
        assertEquals("R_____", slotText());
        buttons(slotsLayout).get(4).performClick();
        assertEquals("___AIR", slotText());
        assertEquals(buttons(slotsLayout).get(4), closed.get(0));
        assertFalse(PrefUtil.getFlag(new GameStorage(company, activity), PrefKeys.WORD_SELECTION_MODE));
        tap("SEA");
        assertEquals("[correct]", told.toString());
    }

    @Test
    public void revealedLettersAndRemovedExtrasAreKeptForTheCompany() {
        LetterBoard board = board();
        assertTrue(board.hasExtraLetters());
        String pool = poolText();
        String extras = pool.replaceAll("[SEAIR]", "");
        // One extra is placed in a slot first; removeExtraLetters takes it back off the board
        // along with the extras left in the pool.
        tap(extras.substring(0, 1));
        board.removeExtraLetters();
        assertFalse(board.hasExtraLetters());
        assertEquals("______", slotText());
        board.startLetterSelection(new HintButtonCallback() {
            public void onClosed(Button b) {
            }
        });
        // Letter selection reveals the tapped slot, here slot 1, which is E.
        buttons(slotsLayout).get(1).performClick();

        LetterBoard rebuilt = board();
        assertEquals("_E____", slotText());
        assertFalse(rebuilt.hasExtraLetters());
        assertFalse(buttons(slotsLayout).get(1).isEnabled());
        int shown = 0;
        for (Button b : buttons(poolLayout))
            if (b.getVisibility() == View.VISIBLE)
                shown++;
        assertEquals(5, shown);
    }
}
