package fensavio.quiz;

/**
 * Its package is the id of the app's store listing.
 */
public final class AppRef {
}
