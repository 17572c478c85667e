package com.dalnevan.ads.sdk;

import com.logo.brand.guess.match.quiz.R.drawable;
import com.logo.brand.guess.match.quiz.R.string;

/**
 * Stand-in for the ads SDK's R: each field is the app's own resource of that role.
 */
public final class R {
    public static final class id {
        public static final int star_out_img = string.header_hints_label;
        public static final int gone = string.level_word;
        public static final int spread = string.level_points_label;
        public static final int fill_vertical = string.locked_solve;
        public static final int star_star2 = string.hints_header_suffix;
        public static final int order_content_re = string.points_word;
        public static final int packed = string.level_complete_reward;
        public static final int native_ad_title = string.rating_low;
        public static final int parent = string.next_logo_bonus;
    }

    public static final class attr {
        public static final int metaButtonBarStyle = drawable.hints_button;
        public static final int metaButtonBarButtonStyle = drawable.hints_button_pressed;
        public static final int layout_keyline = drawable.undo_button;
        public static final int layout_insetEdge = drawable.undo_button_pressed;
        public static final int layout_goneMarginRight = drawable.arrow_left;
        public static final int layout_goneMarginStart = drawable.arrow_right;
    }
}
