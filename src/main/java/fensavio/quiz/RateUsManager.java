package fensavio.quiz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.logo.brand.guess.match.quiz.R;

import java.util.Calendar;

public class RateUsManager {

    private Activity activity;
    private PrefsStore settings;
    private GameStorage prefStore;
    private boolean pendingShow = false;
    private RateUsReason pendingReason = RateUsReason.UNKNOWN;
    private boolean pendingRateClick = false;
    private Animation fadeOutAnimation;
    private TranslateAnimation slideUpAnimation;
    private AnimationSet hintSetAnimation;

    public RateUsManager(Activity a) {
        activity = a;
        settings = new PrefsStore(activity);
        prefStore = new GameStorage(activity);
        setupHintAnimation();
    }

    /**
     * Mutates the passed calendar in place, so callers must pass a copy if they still need the
     * original date. The key is year*10000 + zero-based month*100 + day, so a Friday in month
     * index 2, day 13 adds 213 to year*10000; keys compare correctly as plain ints.
     */
    public static int lastFridayKey(Calendar c) {
        // Steps back one day at a time until Friday.
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            c.add(Calendar.DAY_OF_YEAR, -1);
        }
        return c.get(Calendar.YEAR) * 10000 +
                c.get(Calendar.MONTH) * 100 +
                c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Builds keys of the form rateAction_<REASON>_<count>, e.g. rateAction_DAILY_BONUS_3.
     */
    private String rateActionKey(RateUsReason r, int count) {
        return "rateAction_" + r.toString() + "_" + count;
    }

    /**
     * The hint views must exist in the activity's current layout; the text shows the gained points
     * with a plus sign, e.g. 5 gives "+5".
     */
    private void showHintAnimation(int points, int duration) {
        fadeOutAnimation.setDuration(duration);
        slideUpAnimation.setDuration(duration);

        TextView hintAnimText = (TextView) activity.findViewById(R.id.adColony__hintAnimText);
        LinearLayout hintAnimLayout = (LinearLayout) activity.findViewById(R.id.adColony__hintAnimLayout);

        hintAnimText.setText("+" + points);

        hintAnimLayout.startAnimation(hintSetAnimation);
    }

    /**
     * Picks how many extra completions to wait after the event: DAILY_BONUS 7, FIRST_CHECKPOINT
     * and POOR_MANS_BONUS 8, HINTS_POPUP and any other reason 0. Zero means show right after the
     * hint animation ends; otherwise the target count is stored, e.g. 52 completions with
     * DAILY_BONUS stores 59, and maybeShowRateUs fires once the player reaches it.
     */
    private void recordPopupEvent(Dialog d, RateUsReason reason, int points) {
        int showRateUsAfter = 0;
        if (RateUsReason.DAILY_BONUS.equals(reason)) showRateUsAfter = 7;
        else if (RateUsReason.HINTS_POPUP.equals(reason)) showRateUsAfter = 0;
        else if (RateUsReason.FIRST_CHECKPOINT.equals(reason) ||

                RateUsReason.POOR_MANS_BONUS.equals(reason)) showRateUsAfter = 8;

        if (showRateUsAfter == 0) {
            pendingShow = true;
            pendingReason = reason;
        } else {
            PrefUtil.putInt(prefStore, PrefKeys.SHOW_RATE_US_POPUP_COUNT, points + showRateUsAfter);
            PrefUtil.putString(prefStore, PrefKeys.SHOW_RATE_US_POPUP_EVENT_TYPE, reason.toString());
            PrefUtil.putInt(prefStore, PrefKeys.SHOW_RATE_US_POPUP_COUNT_FROM_EVENT, showRateUsAfter);
        }
    }

    /**
     * Opens the store as its own task that is not kept in history; NEW_DOCUMENT is only available
     * from Lollipop, so older versions use CLEAR_WHEN_TASK_RESET instead.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addLaunchFlags(Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
    }

    /**
     * Build the dialog from the rate_us layout and size each text from Dimens.
     */
    private void showRateUsDialog(final RateUsReason reason, final int reasonParam, final int totalPoints) {

        final Dialog d = new Dialog(activity, R.style.simpleFadeDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout content = new LinearLayout(activity);
        inflater.inflate(R.layout.rate_us, content, true);

        TextView header = (TextView) content.findViewById(R.id.alert__rateUsHeader);
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.alert_title));

        TextView pleaseRateUs = (TextView) content.findViewById(R.id.alert__rateUsContent);
        pleaseRateUs.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.alert_content));
        pleaseRateUs.setText("" + activity.getString(R.string.rate_us_request));

        TextView thanksText = (TextView) content.findViewById(R.id.alert__thank_for_support);
        thanksText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.alert_content_larger));
        thanksText.setText("" + activity.getString(R.string.rate_us_thanks));

        // The dialog will not be offered again until 60 more completions, e.g. shown at 55 means
        // not before 115.
        final int nextAsk = totalPoints + 60;

        Button rateUsNow = (Button) content.findViewById(R.id.alert__rateUsButton);
        rateUsNow.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.alert_button));
        rateUsNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pendingRateClick = true;
                d.cancel();

                // Once set, shouldShowRateUs returns false for good, so the player is never asked
                // again.
                PrefUtil.putBoolean(settings, PrefKeys.ASKED_TO_RATE_AT_THE_STORE, true);
                openStoreListing();
            }
        });

        Button noThanks = (Button) content.findViewById(R.id.alert__noThanksButton);
        noThanks.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.alert_button));
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });

        // Runs for both buttons, since each closes the dialog through cancel.
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingRateClick = false;

            }
        });

        d.setContentView(content);
        d.setCanceledOnTouchOutside(false);

        // reset
        PrefUtil.putInt(prefStore, PrefKeys.SHOW_RATE_US_POPUP_COUNT, -1);
        PrefUtil.putString(prefStore, PrefKeys.SHOW_RATE_US_POPUP_EVENT_TYPE, null);
        PrefUtil.putInt(prefStore, PrefKeys.SHOW_RATE_US_POPUP_COUNT_FROM_EVENT, -1);
        PrefUtil.putInt(prefStore, PrefKeys.SHOW_RATE_US_POPUP_NEXT_COUNT, nextAsk);

        d.show();
    }

    /**
     * Returns false when there is no connectivity service or no active network; without a
     * connection the store page could not load.
     */
    private boolean isNetworkConnected() {

        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            result = (activeNetwork != null && activeNetwork.isConnected());
        }
        return result;
    }

    public static boolean isBeginnerHintsEnabled(GameStorage store) {

        // Defaults to enabled when the setting has never been stored.
        return PrefUtil.getBoolean(store, PrefKeys.BEGINNER_HINTS, true);
    }

    /**
     * Only Friday, Saturday and Sunday qualify. With no stored bonus date the bonus is due;
     * otherwise it is due when this weekend's Friday key is later than the stored key, so the
     * bonus is granted once per weekend.
     */
    public static boolean isWeekendBonusDue(GameStorage store, Calendar c) {
        boolean result = false;
        int dow = c.get(Calendar.DAY_OF_WEEK);
        if (dow == Calendar.FRIDAY || dow == Calendar.SATURDAY || dow == Calendar.SUNDAY) {
            int lastWeekendBonus = PrefUtil.getInt(store, PrefKeys.LAST_WEEKEND_BONUS_DATE, -1);
            if (lastWeekendBonus == -1) {
                result = true;
            } else {
                result = lastFridayKey((Calendar) c.clone()) > lastWeekendBonus;
            }
        }
        return result;
    }

    /**
     * The app id is the package name of AppRef's package. The market URI is tried first and the
     * web store page second; if neither can be opened, nothing happens.
     */
    private void openStoreListing() {
        String uri = AppRef.class.getPackage().getName();
        Intent marketIntent = new Intent(
                Intent.ACTION_VIEW, Uri.parse("market://details?id=" + uri));
        addLaunchFlags(marketIntent);
        try {
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Intent webMarket = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + uri));
            try {
                activity.startActivity(webMarket);
            } catch (ActivityNotFoundException e1) {

            }
        }
    }

    /**
     * Sets up the floating reward label: it slides up and fades from full to 0.3 opacity together.
     * Slide distance scales with screen width, e.g. 720 px wide gives 720*60/320 = 135 px.
     */
    private void setupHintAnimation() {
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.3f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());

        final TextView hintAnimText = (TextView) activity.findViewById(R.id.adColony__hintAnimText);
        final LinearLayout hintAnimLayout = (LinearLayout) activity.findViewById(R.id.adColony__hintAnimLayout);

        hintAnimText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Dimens.get(Dimens.Key.gameActivity_hintsAnimText)));
        int size = QuizManager.getInstance().getScreenWidth() * 60 / 320;

        slideUpAnimation = new TranslateAnimation(0.0f, 0.f, 0.0f, -size);
        slideUpAnimation.setFillAfter(false);

        // Passing true makes both animations share the set's interpolator.
        hintSetAnimation = new AnimationSet(true);
        hintSetAnimation.addAnimation(slideUpAnimation);
        hintSetAnimation.addAnimation(fadeOutAnimation);

        hintSetAnimation.setAnimationListener(new Animation.AnimationListener() {
            // The rating dialog is shown only after the reward animation finishes, so the two
            // never overlap on screen.
            public void onAnimationEnd(Animation animation) {
                hintAnimLayout.setVisibility(View.GONE);
                QuizManager qm = QuizManager.getInstance();
                qm.updateHintsText(activity);

                if (pendingShow) {
                    pendingShow = false;
                    showRateUsDialog(pendingReason, 0, qm.countCompletedCompanies());
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                hintAnimLayout.setVisibility(View.VISIBLE);
                hintAnimLayout.bringToFront();
            }
        });
    }

    public void showHintsPopup(int totalPoints) {
        showRateUsDialog(RateUsReason.HINTS_POPUP, 0, totalPoints);
    }

    /**
     * Order matters on cancel: points are credited first, then the rating check may set
     * pendingShow, and only then the 1500 ms animation starts, whose end listener shows the
     * pending dialog.
     */
    public void attachHintCancelListener(Dialog d, final RateUsReason reason,
                                         final int points,
                                         final boolean hint) {
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (hint) {
                    // Unset hint balance starts at 50 before adding the reward.
                    int hintPoints = PrefUtil.getInt(prefStore, PrefKeys.HINT_POINTS, 50);
                    hintPoints += points;
                    PrefUtil.putInt(prefStore, PrefKeys.HINT_POINTS, hintPoints);
                }
                int totalPoints = QuizManager.getInstance().countCompletedCompanies();
                if (shouldShowRateUs(totalPoints)) {
                    recordPopupEvent(d, reason, totalPoints);
                }
                showHintAnimation(points, 1500);
            }
        });
    }

    /**
     * Fires only with at least 50 completions and a stored positive target that has been reached.
     * A stored reason name that no longer matches an enum constant falls back to UNKNOWN.
     */
    public void maybeShowRateUs(int totalPoints) {

        if (totalPoints >= 50) {
            int nextPopup = PrefUtil.getInt(prefStore, PrefKeys.SHOW_RATE_US_POPUP_COUNT, -1);
            if (nextPopup > 0 && totalPoints >= nextPopup) {
                RateUsReason reason = RateUsReason.UNKNOWN;
                String reasonStr = PrefUtil.getString(prefStore, PrefKeys.SHOW_RATE_US_POPUP_EVENT_TYPE, null);
                if (reasonStr != null) {
                    try {
                        reason = RateUsReason.valueOf(reasonStr);
                    } catch (Exception e) {

                    }
                }
                int reasonParam = PrefUtil.getInt(prefStore, PrefKeys.SHOW_RATE_US_POPUP_COUNT_FROM_EVENT, -1);
                showRateUsDialog(reason, reasonParam, totalPoints);
            }
        }
    }

    /**
     * Every check must pass: at least 50 completions, a network connection, never having pressed
     * the rate button, no target already scheduled (stored count 0 or -1), and having reached the
     * next-ask count. With no next-ask stored (-1) the last check always passes. Later checks run
     * only when earlier ones passed.
     */
    public boolean shouldShowRateUs(int totalPoints) {
        boolean show = totalPoints >= 50;
        if (show) {
            show &= isNetworkConnected();
        }
        if (show) {
            show &= !PrefUtil.getBoolean(settings, PrefKeys.ASKED_TO_RATE_AT_THE_STORE, false);
        }
        if (show) {
            show &= PrefUtil.getInt(prefStore, PrefKeys.SHOW_RATE_US_POPUP_COUNT, -1) <= 0;
        }
        if (show) {
            show &= (totalPoints >= PrefUtil.getInt(prefStore, PrefKeys.SHOW_RATE_US_POPUP_NEXT_COUNT, -1));
        }
        return show;
    }
}
