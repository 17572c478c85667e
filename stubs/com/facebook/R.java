package com.facebook;

import com.logo.brand.guess.match.quiz.R.drawable;
import com.logo.brand.guess.match.quiz.R.layout;
import com.logo.brand.guess.match.quiz.R.string;

/**
 * Stand-in for an outside library's R: each field is the app's own resource of that role.
 */
public final class R {
    public static final class color {
        public static final int background_floating_material_dark = layout.choose_level;
        public static final int cardview_dark_background = layout.level_row;
        public static final int background_floating_material_light = layout.game_page;
        public static final int bright_foreground_material_light = layout.level_popup;
        public static final int com_facebook_button_background_color = layout.hints_popup;
        public static final int com_facebook_likeview_text_color = layout.points_popup;
        public static final int com_facebook_messenger_blue = layout.rate_us;
    }

    public static final class id {
        public static final int home = string.locked_more_logos;
        public static final int forever = string.choose_level_title;
        public static final int status_bar_latest_event_content = string.hints_header_start;
        public static final int shortcut = string.hints_word;
        public static final int search_voice_btn = string.popup_header;
        public static final int normal = string.level_news;
        public static final int notification_background = string.all_done_title;
        public static final int search_badge = string.all_done_1;
        public static final int page = string.all_done_2;
        public static final int none = string.all_done_3;
        public static final int open_graph = string.unlock_level;
        public static final int scrollIndicatorDown = string.unlock_unlocked;
        public static final int right_icon = string.pick_letter;
        public static final int right_side = string.pick_word;
        public static final int screen = string.wrong_guess_common;
        public static final int notification_main_column_container = string.wrong_guess;
        public static final int scrollView = string.wrong_guess_close;
        public static final int progress_horizontal = string.points_earned_label;
        public static final int notification_main_column = string.rating_top;
        public static final int parentPanel = string.rating_middle;
        public static final int progress_bar = string.solved_text;
        public static final int progress_circular = string.perfect_in_a_row;
        public static final int uniform = string.points_earned;
        public static final int titleDividerNoCustom = string.hints_earned;
        public static final int up = string.rate_us_request;
    }

    public static final class attr {
        public static final int preserveIconSpacing = drawable.hint_bulb;
        public static final int panelMenuListTheme = drawable.hint_option;
        public static final int panelBackground = drawable.hint_option_pressed;
        public static final int paddingStart = drawable.hint_option2;
        public static final int paddingEnd = drawable.hint_option2_pressed;
        public static final int popupTheme = drawable.hint_option3;
        public static final int popupMenuStyle = drawable.hint_option3_pressed;
        public static final int navigationContentDescription = drawable.stats_top;
        public static final int navigationMode = drawable.stats_middle;
        public static final int navigationIcon = drawable.stats_low;
        public static final int listPreferredItemPaddingLeft = drawable.next_button;
        public static final int listPreferredItemHeightSmall = drawable.next_button_pressed;
        public static final int listMenuViewStyle = drawable.clear_button;
        public static final int listLayout = drawable.clear_button_pressed;
    }
}
