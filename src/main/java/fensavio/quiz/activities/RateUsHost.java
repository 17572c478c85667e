package fensavio.quiz.activities;

import fensavio.quiz.RateUsManager;

/**
 * An activity with the global header, whose layout holds the views RateUsManager looks up.
 */
public interface RateUsHost {
    RateUsManager getRateUsManager();
}
