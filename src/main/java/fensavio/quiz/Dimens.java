/*
 * Turns fixed coefficients into pixel sizes that scale with the screen width. The width comes from
 * the QuizManager singleton, so that singleton must have measured the screen before any call. Key
 * values come back as floats with fractions, and Size values as whole pixels.
 */
package fensavio.quiz;

/**
 * Sizes in pixels, each a coefficient in 1/320 of the screen width.
 */
public class Dimens {

    public enum Key {
        alert_button(14), alert_content(13), alert_content_larger(16), alert_title(18),
        chooseLevelActivity_LevelText(16), chooseLevelActivity_LevelTextSmall(13),
        chooseLevelActivity_circleButton(12), chooseLevelActivity_lockedText(12),
        chooseLevelActivity_lockedTextSmall(10), chooseLevelActivity_pointsText(11),
        gameActivity_hintsAnimText(20), global_headerHints(11), global_headerTitle(18);

        private final int coefficient;

        Key(int coefficient) {
            this.coefficient = coefficient;
        }
    }

    public enum Size {
        alert_complete_image_text(22), alert_content(13), alert_image_text(18), alert_title(18),
        gameActivity_complete_extra_points(13), gameActivity_complete_logoText(22),
        gameActivity_complete_next(16), gameActivity_complete_points(14),
        gameActivity_complete_text(14), gameActivity_complete_textSmall(12),
        gameActivity_hintsAnimText(20), gameActivity_hintsText(14), gameActivity_hintsTextSmall(11),
        gameActivity_pointsPopup_headerText(16), gameActivity_pointsPopup_labelText(13),
        gameActivity_pointsText(14), gameActivity_selectionText(13), gameActivity_tooltip(12),
        gameActivity_tooltipLarge(14), gameActivity_years_logoText(11),
        hintsPopup_categoryNameTextSmall(11), hintsPopup_costText(12), hintsPopup_nameText(14),
        hintsPopup_nameTextExtraSmall(10), hintsPopup_nameTextSmall(12);

        private final int coefficient;

        Size(int coefficient) {
            this.coefficient = coefficient;
        }
    }

    public static float getSize(Key key) {
        // The product is formed before dividing: width 1080 and coefficient 13 give 14040 / 320 =
        // 43.875.
        return QuizManager.getInstance().getScreenWidth() * key.coefficient / 320f;
    }

    public static float get(Key key) {
        return getSize(key);
    }

    public static int getDimen(Size size) {
        // Integer division drops the fraction, so 1080 * 13 / 320 gives 43, not 43.875.
        return QuizManager.getInstance().getScreenWidth() * size.coefficient / 320;
    }
}
