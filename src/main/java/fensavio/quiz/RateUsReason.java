package fensavio.quiz;

/**
 * The event that paid free hints, which sets how soon the rate-us dialog may follow.
 */
public enum RateUsReason {
    UNKNOWN, DAILY_BONUS, HINTS_POPUP, FIRST_CHECKPOINT, POOR_MANS_BONUS
}
