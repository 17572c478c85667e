/*
 * Turns a company's name into a row of answer slots per word and a shuffled pool of letter
 * buttons, and keeps the two linked through the mirror arrays slotPool and poolSlot. A pool tap
 * fills the lowest free slot and is remembered in placed for undo; slot taps act only after
 * startLetterSelection or startWordSelection, when they reveal slots and hand control back through
 * the callback. Reveals and the removal of extras are written to the company's storage and
 * replayed by the constructor, so a rebuilt board comes back the same. Each step that can fill the
 * board ends in checkFull, which reports to the listener.
 */
package fensavio.quiz.game.board;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import fensavio.quiz.GameStorage;
import fensavio.quiz.PrefKeys;
import fensavio.quiz.PrefUtil;
import fensavio.quiz.QuizManager;
import fensavio.quiz.game.model.Company;

/**
 * The letters of a logo: a slot per letter of the name, one row a word, and a pool of the name's
 * letters and extra letters, shuffled the same way every time for a company. A pool tap fills the
 * next free slot; a full board is a guess. Revealed letters and removed extras are kept in the
 * company's storage.
 */
public class LetterBoard {
    /**
     * Pool buttons per row; the pool size is rounded up to a whole number of rows.
     */
    private static final int POOL_ROW = 8;
    /**
     * At least this many extra letters are asked for before rounding, fewer only when the alphabet
     * has fewer letters missing from the name.
     */
    private static final int MIN_EXTRAS = 3;
    /**
     * Marks an empty slot in slotPool and an unplaced letter in poolSlot, and stands for "none
     * found yet" in reveal.
     */
    private static final int FREE = -1;
    /**
     * The selection mode decides what a slot tap does; outside NO_SELECTION pool taps are ignored.
     */
    private static final int NO_SELECTION = 0, LETTER_SELECTION = 1, WORD_SELECTION = 2;

    private final GameStorage storage;
    private final BoardListener listener;
    private LinearLayout slotsLayout;
    private LinearLayout poolLayout;

    /**
     * The name in upper case without spaces; slot i must end up holding answer[i].
     */
    private final char[] answer;
    /**
     * Word number of each slot, so a word selection can reveal every slot of the tapped word.
     */
    private final int[] wordOf;
    private final char[] pool;
    /**
     * True for pool letters that are not part of the name; reveal never uses them.
     */
    private final boolean[] extra;
    /**
     * slotPool[slot] is the pool index shown in that slot and poolSlot[index] is the slot holding
     * that pool letter; place and unplace always change both so they stay mirror images.
     */
    private final int[] slotPool;
    private final int[] poolSlot;
    /**
     * Slots fixed by a hint: disabled, never added to placed, so undo and clear leave them alone.
     */
    private final boolean[] revealed;
    /**
     * Slots filled by pool taps in tap order, the last one being what undoLast takes back.
     */
    private final List<Integer> placed = new ArrayList<Integer>();
    private final Button[] slotButtons;
    private final Button[] poolButtons;

    private int selection = NO_SELECTION;
    private HintButtonCallback selectionCallback;
    private String lastWrongGuess;

    public LetterBoard(GameStorage companyStorage, LinearLayout quizButtonsLayout, LinearLayout guessingButtonsLayout,
                       Context context, Company company, BoardListener listener) {
        this.storage = companyStorage;
        this.slotsLayout = quizButtonsLayout;
        this.poolLayout = guessingButtonsLayout;
        this.listener = listener;

        // Locale.ROOT keeps the upper-casing the same whatever the device language is.
        String name = company.getName().toUpperCase(Locale.ROOT);
        String letters = name.replace(" ", "");
        answer = letters.toCharArray();
        wordOf = new int[answer.length];

        // Seeding with the code's hash makes the extras and the shuffle repeat for the same
        // company, so a rebuilt board shows its pool in the same order.
        Random random = new Random(company.getCode().hashCode());
        List<Character> extras = new ArrayList<Character>();
        // Extras are only letters A to Z that do not occur in the name.
        for (char c = 'A'; c <= 'Z'; c++)
            if (letters.indexOf(c) < 0)
                extras.add(c);
        Collections.shuffle(extras, random);
        // Rounds name length plus MIN_EXTRAS up to a multiple of POOL_ROW: a 5 letter name gives
        // (5+3+7)/8*8 = 8, so 3 extras; a 6 letter name gives 16/8*8 = 16, so 10 extras.
        int size = (answer.length + MIN_EXTRAS + POOL_ROW - 1) / POOL_ROW * POOL_ROW;
        // Capped by the extras available, in which case the last pool row is short.
        int extraCount = Math.min(size - answer.length, extras.size());

        // Indices below answer.length stand for name letters and the rest for extras, so after the
        // shuffle each pool position knows where its letter came from.
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < answer.length + extraCount; i++)
            order.add(i);
        Collections.shuffle(order, random);
        pool = new char[order.size()];
        extra = new boolean[order.size()];
        for (int i = 0; i < order.size(); i++) {
            int source = order.get(i);
            extra[i] = source >= answer.length;
            pool[i] = extra[i] ? extras.get(source - answer.length) : answer[source];
        }

        slotPool = new int[answer.length];
        poolSlot = new int[pool.length];
        revealed = new boolean[answer.length];
        slotButtons = new Button[answer.length];
        poolButtons = new Button[pool.length];
        // Every slot starts empty and every pool letter unplaced.
        Arrays.fill(slotPool, FREE);
        Arrays.fill(poolSlot, FREE);

        // Buttons are 36 pixels per 320 of screen width, e.g. 81 on a 720 wide screen.
        int buttonSize = QuizManager.getInstance().getScreenWidth() * 36 / 320;
        LinearLayout row = null;
        int slot = 0;
        // Splitting on runs of spaces gives one slot row per word; slot numbers run on across
        // rows, matching the space-free answer.
        String[] words = name.split(" +");
        for (int word = 0; word < words.length; word++) {
            row = addRow(slotsLayout, context);
            for (int i = 0; i < words[word].length(); i++, slot++) {
                wordOf[slot] = word;
                // A final copy per button, so each listener keeps its own slot number.
                final int index = slot;
                slotButtons[slot] = addButton(row, context, buttonSize, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSlotTap(index);
                    }
                });
            }
        }
        for (int i = 0; i < pool.length; i++) {
            // A new row is started every POOL_ROW buttons.
            if (i % POOL_ROW == 0)
                row = addRow(poolLayout, context);
            final int index = i;
            poolButtons[i] = addButton(row, context, buttonSize, String.valueOf(pool[i]), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPoolTap(index);
                }
            });
        }

        // Replays the stored comma-separated slot numbers; an empty value yields no reveals.
        String stored = PrefUtil.getString(storage, PrefKeys.REVEALED_LETTERS, "");
        for (String index : stored.split(","))
            if (!index.isEmpty())
                reveal(Integer.parseInt(index));
        // Replayed after the reveals and without writing storage again, since the flag is already
        // stored.
        if (PrefUtil.getBoolean(storage, PrefKeys.EXTRA_LETTERS_REMOVED))
            hideExtraLetters();
    }

    private LinearLayout addRow(LinearLayout parent, Context context) {
        LinearLayout row = new LinearLayout(context);
        parent.addView(row);
        return row;
    }

    /**
     * Zero minimum width and padding let the fixed square layout size decide the button's size.
     */
    private Button addButton(LinearLayout row, Context context, int size, String text, View.OnClickListener l) {
        Button button = new Button(context);
        button.setText(text);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(l);
        row.addView(button, new LinearLayout.LayoutParams(size, size));
        return button;
    }

    /**
     * Ignored during a selection and for a letter already in a slot; revealed slots are never
     * free, so the lowest free slot is always one the player fills. The tap counts as a guess,
     * hence checkFull(true).
     */
    private void onPoolTap(int index) {
        if (selection != NO_SELECTION || poolSlot[index] != FREE)
            return;
        for (int slot = 0; slot < answer.length; slot++) {
            if (slotPool[slot] == FREE) {
                place(index, slot);
                placed.add(slot);
                checkFull(true);
                return;
            }
        }
    }

    /**
     * Acts only during a selection and not on a revealed slot. The stored mode flag is cleared and
     * the callback detached before it is called, so a selection the callback starts again is not
     * wiped; checkFull(false) keeps a board filled by a hint from counting as a wrong guess.
     */
    private void onSlotTap(int slot) {
        if (selection == NO_SELECTION || revealed[slot])
            return;
        for (int i = 0; i < answer.length; i++)
            if (i == slot || (selection == WORD_SELECTION && wordOf[i] == wordOf[slot]))
                reveal(i);
        PrefUtil.putBoolean(storage, selection == WORD_SELECTION ? PrefKeys.WORD_SELECTION_MODE : PrefKeys.LETTER_SELECTION_MODE, false);
        selection = NO_SELECTION;
        storeRevealed();
        HintButtonCallback callback = selectionCallback;
        selectionCallback = null;
        callback.onClosed(slotButtons[slot]);
        checkFull(false);
    }

    /**
     * INVISIBLE rather than GONE keeps the gap in the pool row where the letter was.
     */
    private void place(int index, int slot) {
        slotPool[slot] = index;
        poolSlot[index] = slot;
        slotButtons[slot].setText(String.valueOf(pool[index]));
        poolButtons[index].setVisibility(View.INVISIBLE);
    }

    /**
     * Removing by Integer.valueOf drops the slot number from placed, not the element at that
     * position.
     */
    private void unplace(int slot) {
        int index = slotPool[slot];
        slotPool[slot] = FREE;
        poolSlot[index] = FREE;
        slotButtons[slot].setText("");
        poolButtons[index].setVisibility(View.VISIBLE);
        placed.remove(Integer.valueOf(slot));
    }

    /**
     * Puts the right letter in the slot for good, taking a pool letter of the name that no other
     * revealed slot holds, a free one first.
     */
    private void reveal(int slot) {
        if (revealed[slot])
            return;
        // A letter the player put here goes back to the pool first, so it can be chosen in the
        // search below.
        if (slotPool[slot] != FREE)
            unplace(slot);
        int index = FREE;
        // Skips extras, other letters and letters held by revealed slots; a free letter ends the
        // search at once, otherwise the first one sitting in an unrevealed slot is kept. A match
        // always exists, since the pool holds each name letter once and this slot is not yet
        // revealed.
        for (int i = 0; i < pool.length; i++) {
            if (extra[i] || pool[i] != answer[slot] || (poolSlot[i] != FREE && revealed[poolSlot[i]]))
                continue;
            if (poolSlot[i] == FREE) {
                index = i;
                break;
            }
            if (index == FREE)
                index = i;
        }
        // A letter taken from another unrevealed slot leaves that slot empty, and out of placed.
        if (poolSlot[index] != FREE)
            unplace(poolSlot[index]);
        place(index, slot);
        revealed[slot] = true;
        slotButtons[slot].setEnabled(false);
    }

    /**
     * Slots 0 and 3 revealed are stored as "0,3".
     */
    private void storeRevealed() {
        StringBuilder value = new StringBuilder();
        for (int slot = 0; slot < answer.length; slot++)
            if (revealed[slot])
                value.append(value.length() > 0 ? "," : "").append(slot);
        PrefUtil.putString(storage, PrefKeys.REVEALED_LETTERS, value.toString());
    }

    /**
     * A full board tells the listener: right, or wrong when the player made the guess. Revealed
     * letters that only fill a wrongly guessed board again make no new guess.
     */
    private void checkFull(boolean guessed) {
        StringBuilder guess = new StringBuilder();
        for (int slot = 0; slot < answer.length; slot++) {
            // Any empty slot means the board is not full and nothing is reported.
            if (slotPool[slot] == FREE)
                return;
            guess.append(pool[slotPool[slot]]);
        }
        if (guess.toString().equals(new String(answer))) {
            listener.onCorrect();
        } else if (guessed) {
            lastWrongGuess = guess.toString();
            listener.onWrong();
        }
    }

    /**
     * Only letters from pool taps are taken back, latest first; revealed letters stay.
     */
    public void undoLast() {
        if (!placed.isEmpty())
            unplace(placed.get(placed.size() - 1));
    }

    public void deleteSelected() {
        while (!placed.isEmpty())
            undoLast();
    }

    /**
     * Picks among unrevealed slots with an unseeded Random; does nothing when every slot is
     * revealed.
     */
    public void revealRandomLetter() {
        List<Integer> hidden = new ArrayList<Integer>();
        for (int slot = 0; slot < answer.length; slot++)
            if (!revealed[slot])
                hidden.add(slot);
        if (hidden.isEmpty())
            return;
        reveal(hidden.get(new Random().nextInt(hidden.size())));
        storeRevealed();
        checkFull(false);
    }

    public void startLetterSelection(HintButtonCallback callback) {
        startSelection(LETTER_SELECTION, PrefKeys.LETTER_SELECTION_MODE, callback);
    }

    public void startWordSelection(HintButtonCallback callback) {
        startSelection(WORD_SELECTION, PrefKeys.WORD_SELECTION_MODE, callback);
    }

    /**
     * Stores the mode flag as true; onSlotTap sets it back to false when the selection ends.
     */
    private void startSelection(int mode, PrefKeys key, HintButtonCallback callback) {
        selection = mode;
        selectionCallback = callback;
        PrefUtil.putBoolean(storage, key, true);
    }

    /**
     * Placed extras are only INVISIBLE, so they still count until hideExtraLetters makes them
     * GONE.
     */
    public boolean hasExtraLetters() {
        for (int i = 0; i < pool.length; i++)
            if (extra[i] && poolButtons[i].getVisibility() != View.GONE)
                return true;
        return false;
    }

    public void removeExtraLetters() {
        hideExtraLetters();
        PrefUtil.putBoolean(storage, PrefKeys.EXTRA_LETTERS_REMOVED, true);
    }

    /**
     * A placed extra is sent back first so its slot empties, then every extra button is made GONE.
     */
    private void hideExtraLetters() {
        for (int i = 0; i < pool.length; i++) {
            if (!extra[i])
                continue;
            if (poolSlot[i] != FREE)
                unplace(poolSlot[i]);
            poolButtons[i].setVisibility(View.GONE);
        }
    }

    /**
     * The last wrong guess had every letter right but one.
     */
    public boolean isCloseGuess() {
        // No wrong guess yet means no close guess. lastWrongGuess was built from a full board, so
        // it is as long as the answer; answer "ABC" and guess "XBC" differ in one place and give
        // true.
        if (lastWrongGuess == null)
            return false;
        int differences = 0;
        for (int i = 0; i < answer.length; i++)
            if (lastWrongGuess.charAt(i) != answer[i])
                differences++;
        return differences == 1;
    }

    /**
     * Read from storage; this class never writes the count.
     */
    public int getMistakeCount() {
        return PrefUtil.getInt(storage, PrefKeys.WRONG_GUESS);
    }

    /**
     * Takes every button out of both layouts and drops the layouts and any pending selection
     * callback.
     */
    public void release() {
        slotsLayout.removeAllViews();
        poolLayout.removeAllViews();
        slotsLayout = null;
        poolLayout = null;
        selectionCallback = null;
    }
}
