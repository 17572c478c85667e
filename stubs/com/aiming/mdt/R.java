package com.aiming.mdt;

/**
 * Stand-in for an outside library's R: each field is the app's own resource of that role.
 */
public final class R {
    public static final class id {
        public static final int never = com.logo.brand.guess.match.quiz.R.string.perfect_word;
        public static final int useLogo = com.logo.brand.guess.match.quiz.R.string.rate_us_thanks;
    }
}
