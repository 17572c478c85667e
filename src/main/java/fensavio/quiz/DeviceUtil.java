/*
 * Starts the app and loads the quiz data once, then offers dialogs and screen and language tests.
 * init records the package name and starts OutManager. getQuizManager fills the QuizManager
 * singleton from a raw text file and hands each company line to addCompany under the latest level
 * line. refresh grants a daily bonus through createMessageDialog, which wraps createDialog; the
 * dialog's close button cancels it. The remaining methods measure the screen in
 * density-independent pixels or compare the system language, so callers can choose layouts and
 * texts.
 */
package fensavio.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevan.outlibrary.OutManager;
import com.logo.brand.guess.match.quiz.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

import fensavio.quiz.game.category.Category;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Difficulty;
import fensavio.quiz.game.model.Level;
import fensavio.quiz.game.model.LevelGroup;

/**
 * The app's start-up, the quiz data loader, dialogs and tests of the device's screen and language.
 */
public class DeviceUtil {

    /**
     * Paid by the daily bonus and shown in its message as "+3" followed by the hints word.
     */
    private static final int DAILY_BONUS_HINTS = 3;

    /**
     * Null until init runs.
     */
    public static String packageName;

    public static void init(Activity activity) {
        packageName = activity.getPackageName();
        OutManager.getInstance().init(activity);
    }

    /**
     * The first call measures the screen and loads the quiz data; later calls return the loaded
     * singleton.
     */
    public static QuizManager getQuizManager(Activity activity) {
        QuizManager manager = QuizManager.getInstance();
        // A non-empty company list marks the data as loaded, so the parse below runs only while
        // the singleton holds no companies.
        if (manager.getCompanyCount() > 0)
            return manager;

        // The screen is measured before any data is read, and Dimens later reads the width from
        // this singleton.
        manager.initScreenSize(activity);
        Resources res = activity.getResources();
        // try-with-resources closes the reader on every path, and the file is decoded as UTF-8.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(res.openRawResource(R.raw.quiz), "UTF-8"))) {
            // This is the level currently open, and each company line joins it. A company line
            // must follow some level line, because addCompany reads group.level.
            LevelGroup group = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                if (line.startsWith("level ")) {
                    // "level 12" gives the substring "12" and level 12. A non-number throws
                    // NumberFormatException, which is not caught here.
                    group = manager.addLevel(Integer.parseInt(line.substring(6)), activity);
                    continue;
                }
                addCompany(manager, group, line.split(";"), res, activity.getPackageName());
            }
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception, so callers need no throws
            // clause.
            throw new IllegalStateException("Quiz data unreadable", e);
        }
        // These run only after every line is read, so they see the full set of levels and
        // companies.
        manager.refreshState(activity);
        manager.refreshLevels();
        return manager;
    }

    /**
     * A line is code;name;category;stars, then optional alt=code,code, solved=image and
     * dual=image,startYear,endYear.
     */
    private static void addCompany(QuizManager manager, LevelGroup group, String[] fields, Resources res, String pkg) {
        // valueOf needs the exact enum constant name and throws IllegalArgumentException for any
        // other text.
        Category category = Category.valueOf(fields[2]);
        Difficulty difficulty = Difficulty.fromStars(Integer.parseInt(fields[3]));
        // A company's position is one more than its level's current count, so the third company
        // line after "level 5" gets position 3.
        Company company = manager.addCompany(fields[0], group.level.getCompanies().size() + 1,
                difficulty.getPoints(), category, group, difficulty);
        company.setName(fields[1]);
        // The logo comes from the category: a category named X maps to drawable "logo_x".
        // getIdentifier returns 0 when no such drawable exists.
        company.setLogoResId(res.getIdentifier("logo_" + category.name().toLowerCase(), "drawable", pkg));
        for (int i = 4; i < fields.length; i++) {
            // Each optional field must have the form key=values; "alt=ab,cd" gives the values {ab,
            // cd}.
            String[] option = fields[i].split("=");
            String[] values = option[1].split(",");
            // Any key other than alt or solved is read as dual, whose values are an image name and
            // two whole numbers.
            if (option[0].equals("alt"))
                company.setAlternativeCodes(values);
            else if (option[0].equals("solved"))
                company.setSolvedLogoResId(res.getIdentifier(values[0], "drawable", pkg));
            else
                company.setSecondLogo(res.getIdentifier(values[0], "drawable", pkg),
                        Integer.parseInt(values[1]), Integer.parseInt(values[2]));
        }
    }

    /**
     * Offers the daily bonus once a day: closing the dialog pays its hints.
     */
    public static void refresh(Activity activity, QuizManager quizManager, RateUsManager rateUsManager) {
        PrefsStore settings = new PrefsStore(activity);
        Calendar c = now();
        // The date becomes a yyyymmdd number, with +1 because Calendar months start at 0. Year Y,
        // month index 0 and day 7 give Y*10000 + 107.
        int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        // The default -1 never equals a real date number, so the first run ever offers the bonus.
        if (PrefUtil.getInt(settings, PrefKeys.LAST_DAILY_BONUS_DATE, -1) == today)
            return;

        // The date is stored before the dialog shows, so another call on the same day returns
        // early whether or not the dialog was closed.
        PrefUtil.putInt(settings, PrefKeys.LAST_DAILY_BONUS_DATE, today);
        Dialog dialog = createMessageDialog(activity.getString(R.string.daily_bonus_title),
                "+" + DAILY_BONUS_HINTS + " " + activity.getString(R.string.hints_word), activity);
        rateUsManager.attachHintCancelListener(dialog, RateUsReason.DAILY_BONUS, DAILY_BONUS_HINTS, true);
        dialog.show();
    }

    /**
     * The device clock's time, read through System.currentTimeMillis.
     */
    public static Calendar now() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return c;
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Inflates the layout into message, under the title and header when given, above a close
     * button that cancels the dialog.
     */
    public static Dialog createDialog(String title, Context context, int layout, String header, LinearLayout message) {
        // Declared final so the close button's listener can reach it.
        final Dialog dialog = new Dialog(context, R.style.simpleFadeDialog);
        // The window has no title bar; createDialog adds the title as a TextView instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        message.setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot true, the layout's views go inside message, so callers can find them
        // through message.findViewById after this returns.
        LayoutInflater.from(context).inflate(layout, message, true);

        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        // The title goes above the header. A null text adds no view, so passing both as null
        // leaves only the message and the button.
        for (String text : new String[]{title, header}) {
            if (text != null) {
                TextView textView = new TextView(context);
                textView.setText(text);
                frame.addView(textView);
            }
        }
        frame.addView(message);

        Button close = new Button(context);
        close.setId(R.id.dialog__closeButton);
        close.setText(R.string.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss, cancel also runs any cancel listener set on the dialog, and
                // refresh depends on that to pay its hints.
                dialog.cancel();
            }
        });
        frame.addView(close);
        dialog.setContentView(frame);
        return dialog;
    }

    public static Dialog createMessageDialog(String title, String html, Context context) {
        LinearLayout message = new LinearLayout(context);
        // No title or header view is made here; the message layout's own title view shows the
        // title instead.
        Dialog dialog = createDialog(null, context, R.layout.message_dialog, null, message);
        ((TextView) message.findViewById(R.id.message__title)).setText(title);
        ((TextView) message.findViewById(R.id.message__text)).setText(Html.fromHtml(html));
        return dialog;
    }

    public static void showAlert(String title, String text, Context context) {
        createMessageDialog(title, text, context).show();
    }

    public static void hideViews(int[] ids, View root) {
        // Every id must exist under root, because findViewById returns null otherwise and
        // setVisibility then throws.
        for (int id : ids)
            root.findViewById(id).setVisibility(View.GONE);
    }

    public static void setViewVisibility(View root, int id, int visibility) {
        root.findViewById(id).setVisibility(visibility);
    }

    public static String getLevelLabel(Context context, int id) {
        // Bonus levels carry negative numbers, so id -2 is labelled with 2.
        return context.getString(R.string.bonus_level) + " " + (-id);
    }

    public static int getLevelIcon(int id) {
        return R.drawable.level_button_bonus_circle;
    }

    public static int getLockedIcon(Level level) {
        return R.drawable.level_button_locked_circle;
    }

    public static int getRankIcon(int number) {
        return R.drawable.level_button_bonus_circle;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isCompactScreen(Context context) {
        // Dividing pixels by density gives dp: 720 px at density 2.0 is 360 dp, which is not below
        // 360, so the screen is not compact.
        return metrics(context).widthPixels / metrics(context).density < 360;
    }

    public static boolean isLowResolution(Context context) {
        // DENSITY_HIGH is 240 dpi, so only screens below that count as low resolution.
        return metrics(context).densityDpi < DisplayMetrics.DENSITY_HIGH;
    }

    public static boolean isSmallScreen(Context context) {
        // The size bits share screenLayout with other flags, so they are masked out before the
        // comparison.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isNarrow(Context context) {
        // This uses the same dp width as isCompactScreen but with a lower limit of 320.
        return metrics(context).widthPixels / metrics(context).density < 320;
    }

    public static boolean isShort(Context context) {
        // heightPixels follows the current rotation, so the result can change between portrait and
        // landscape.
        return metrics(context).heightPixels / metrics(context).density < 480;
    }

    private static String language(Context context) {
        // Only the language code is read, so regional variants match too. Each test below compares
        // it with one lowercase code, and isLargeTooltipLocale and useSmallCompletedText test the
        // same code.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static boolean isLargeTooltipLocale(Context context) {
        return language(context).equals("de");
    }

    public static boolean isWrongGuessTipLocale(Context context) {
        return language(context).equals("fr");
    }

    public static boolean isCloseGuessTipLocale(Context context) {
        return language(context).equals("en");
    }

    public static boolean isSpellingTipLocale(Context context) {
        return language(context).equals("es");
    }

    public static boolean isCompactHintsLocale(Context context) {
        return language(context).equals("ru");
    }

    public static boolean isNarrowHintsLocale(Context context) {
        return language(context).equals("el");
    }

    public static boolean isSmallHintsButtonLocale(Context context) {
        return language(context).equals("hu");
    }

    public static boolean isCountSuffixLocale(Context context) {
        return language(context).equals("ja");
    }

    public static boolean isCountFirstLocale(Context context) {
        return language(context).equals("tr");
    }

    public static boolean isLongCategoryLocale(Context context) {
        return language(context).equals("fi");
    }

    public static boolean isLongHintNamesLocale(Context context) {
        return language(context).equals("pt");
    }

    public static boolean isLongRemoveLettersLocale(Context context) {
        return language(context).equals("it");
    }

    public static boolean isTallPointsPopupLocale(Context context) {
        return language(context).equals("pl");
    }

    public static boolean isTallHintsToGetLocale(Context context) {
        return language(context).equals("nl");
    }

    public static boolean useSmallCompletedText(Context context) {
        return language(context).equals("de");
    }
}
