/*
 * Builds the hints prompt dialog through DeviceUtil.createDialog and wires its buttons. While
 * RateUsManager says the weekend bonus is due, the claim button stores
 * RateUsManager.lastFridayKey, attaches the payout to the dialog's cancel, cancels the dialog and
 * refreshes the header bulb. Otherwise the claim button is hidden and a later-date text shows. The
 * rate button dismisses the dialog and opens RateUsManager's hints popup.
 */
package fensavio.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.logo.brand.guess.match.quiz.R;

import fensavio.quiz.activities.RateUsHost;

/**
 * The prompt behind the header's bulb: the weekend bonus while it is due, and a way to rate the
 * app.
 */
public class HintsPrompt {

    private static final int WEEKEND_BONUS_HINTS = 5;

    private final Activity activity;

    public HintsPrompt(Activity activity) {
        this.activity = activity;
    }

    public static boolean isNeeded(GameStorage store) {
        return RateUsManager.isWeekendBonusDue(store, DeviceUtil.now());
    }

    public void show() {
        final GameStorage storage = new GameStorage(activity);
        // The cast requires the activity to implement RateUsHost; otherwise show throws
        // ClassCastException.
        final RateUsManager rateUsManager = ((RateUsHost) activity).getRateUsManager();
        LinearLayout message = new LinearLayout(activity);
        final Dialog dialog = DeviceUtil.createDialog(null, activity, R.layout.hints_prompt,
                activity.getString(R.string.free_hints_title), message);

        TextView text = (TextView) message.findViewById(R.id.hintsPrompt__text);
        Button claim = (Button) message.findViewById(R.id.hintsPrompt__claimButton);
        if (isNeeded(storage)) {
            text.setText(activity.getString(R.string.weekend_bonus_text, WEEKEND_BONUS_HINTS));
            claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is stored first, so isNeeded is already false when the bulb is
                    // refreshed on the last line.
                    PrefUtil.putInt(storage, PrefKeys.LAST_WEEKEND_BONUS_DATE, RateUsManager.lastFridayKey(DeviceUtil.now()));
                    // The payout listener is attached just before cancel, so the cancel below is
                    // the one it reacts to.
                    rateUsManager.attachHintCancelListener(dialog, RateUsReason.HINTS_POPUP, WEEKEND_BONUS_HINTS, true);
                    dialog.cancel();
                    QuizManager.getInstance().updateBulb(activity);
                }
            });
        } else {
            text.setText(R.string.weekend_bonus_later);
            claim.setVisibility(View.GONE);
        }

        message.findViewById(R.id.hintsPrompt__rateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss skips any cancel listener on the dialog, so no hints are paid on this
                // path.
                dialog.dismiss();
                rateUsManager.showHintsPopup(QuizManager.getInstance().countCompletedCompanies());
            }
        });
        dialog.show();
    }
}
