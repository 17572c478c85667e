package fensavio.quiz;

/**
 * Achievements for using each kind of hint 50 times.
 */
public enum HintLimit {
    USE_RANDOM_LETTER_HINT_50_TIMES,
    USE_SELECTED_LETTER_HINT_50_TIMES,
    USE_SELECTED_WORD_HINT_50_TIMES,
    USE_CATEGORY_HINT_50_TIMES,
    USE_HIDE_EXTRA_LETTERS_HINT_50_TIMES,
    USE_SOLVE_HINT_50_TIMES
}
