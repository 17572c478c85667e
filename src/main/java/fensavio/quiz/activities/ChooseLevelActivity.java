/*
 * Shows the list of quiz levels, one row per level, with progress, points and lock state, and
 * opens LevelActivity for unlocked levels. onCreate sets the layout before creating the list and
 * the RateUsManager, whose constructor looks up views in that layout. Levels come from
 * QuizManager, which is refreshed on resume. onPause saves the scroll position and onResume
 * rebuilds the adapter from the refreshed levels, then restores that position. The activity
 * exposes its RateUsManager through RateUsHost.
 */
package fensavio.quiz.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.logo.brand.guess.match.quiz.R;
import com.dalnevan.ads.sdk.Utils.OtherUtil;

import java.util.List;

import fensavio.quiz.DeviceUtil;
import fensavio.quiz.Dimens;
import fensavio.quiz.DrawableUtil;
import fensavio.quiz.GameStorage;
import fensavio.quiz.PrefKeys;
import fensavio.quiz.PrefUtil;
import fensavio.quiz.QuizManager;
import fensavio.quiz.RateUsManager;
import fensavio.quiz.game.model.Level;

public class ChooseLevelActivity extends Activity implements RateUsHost {

    private LayoutInflater inflater;
    private ListView levelList;
    private LevelAdapter adapter;

    private RateUsManager rateUsManager;
    private int savedFirstPosition = -1;
    private int savedTopOffset = 0;

    /**
     * Inflates a new row for each call. Unlocked rows get a colour or level icon, a solved/total
     * count, a click listener and stored points. Locked rows show how many more completions are
     * needed instead.
     */
    private View buildLevelRow(int index, final Level level) {

        final LinearLayout layout = new LinearLayout(this);
        inflater.inflate(R.layout.level_row, layout, true);

        final boolean unlocked = level.isUnlocked();

        TextView levelCircle = (TextView) layout.findViewById(com.logo.brand.guess.match.quiz.R.id.chooseLevel__levelCircle);
        levelCircle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.chooseLevelActivity_circleButton));

        // Certain levels use the smaller title size on some screens
        boolean smallLevelText;
        // Two groups of level ids use the small title size, each under its own screen condition.
        if (level.getId() == -2 || level.getId() == -25 || level.getId() == -38) {
            smallLevelText = DeviceUtil.isCompactScreen(this) || DeviceUtil.isLowResolution(this);
        } else {
            smallLevelText = (level.getId() == -1 || level.getId() == -11 || level.getId() == -30 || level.getId() == -37)
                    && DeviceUtil.isSmallScreen(this);
        }

        if (unlocked) {
            if (level.isSpecial()) {
                setCircleBackground(layout, DeviceUtil.getLevelIcon(level.getId()));
            } else {
                int lvlResolved = level.getSolvedCount();
                // Normal levels are coloured by solved count: under 10 red, 10 to 29 yellow, 30 or
                // more green.
                if (lvlResolved < 10) {
                    setCircleBackground(layout, com.logo.brand.guess.match.quiz.R.drawable.level_button_red_circle);
                } else if (lvlResolved < 30) {
                    setCircleBackground(layout, com.logo.brand.guess.match.quiz.R.drawable.level_button_yellow_circle);
                } else {
                    setCircleBackground(layout, com.logo.brand.guess.match.quiz.R.drawable.level_button_green_circle);
                }
            }

            levelCircle.setText(level.getSolvedCount() + "/" + level.getQuestions().size());

            final ChooseLevelActivity activity = this;

            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LevelActivity.class);
                    intent.putExtra("level", level.getId());
                    startActivity(intent);
                }
            });
        } else {
            layout.setClickable(false);
            if (level.isSpecial()) {
                setCircleBackground(layout, DeviceUtil.getLockedIcon(level));
            } else {
                if (DeviceUtil.isPortrait(this)) {
                    View progressLayout = layout.findViewById(com.logo.brand.guess.match.quiz.R.id.chooseLevel__levelProgressLayout);
                    progressLayout.setPadding(0, 0, 0, 0);
                }
                setCircleBackground(layout, com.logo.brand.guess.match.quiz.R.drawable.level_button_locked_circle);
            }
        }

        TextView levelText = (TextView) layout.findViewById(com.logo.brand.guess.match.quiz.R.id.chooseLevel__levelText);
        if (smallLevelText) {
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.chooseLevelActivity_LevelTextSmall));
        } else {
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.chooseLevelActivity_LevelText));
        }

        if (level.isSpecial()) {
            levelText.setText(DeviceUtil.getLevelLabel(this, level.getId()));
        } else {
            levelText.setText(getString(R.string.level_word) + " " + level.getId());
        }

        TextView pts = (TextView) layout.findViewById(com.logo.brand.guess.match.quiz.R.id.chooseLevel__pointsText);
        pts.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.chooseLevelActivity_pointsText));
        // Points are read from the per-level store; zero or less hides the label.
        GameStorage prefStore = new GameStorage(level, this);

        if (unlocked) {
            int pointsWon = PrefUtil.getStoredInt(prefStore, PrefKeys.LEVEL_POINTS);
            if (pointsWon > 0) {
                pts.setText(getString(R.string.level_points_label) + " " + pointsWon);
            } else {
                pts.setVisibility(View.GONE);
            }
        } else {
            pts.setVisibility(View.GONE);
            layout.findViewById(com.logo.brand.guess.match.quiz.R.id.chooseLevel__progressBar).setVisibility(View.GONE);

            TextView lockedText = (TextView) layout.findViewById(com.logo.brand.guess.match.quiz.R.id.chooseLevel__lockedText);
            QuizManager qm = QuizManager.getInstance();
            // Narrow screens drop the leading "solve" phrase from the locked text.
            if (DeviceUtil.isNarrow(this)) {
                lockedText.setText(qm.remainingCost(level) + " " + getString(R.string.locked_more_logos));
            } else {
                lockedText.setText(getString(R.string.locked_solve) + " " + qm.remainingCost(level) + " " + getString(R.string.locked_more_logos));
            }
            if (DeviceUtil.isShort(this)) {
                lockedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.chooseLevelActivity_lockedTextSmall));
            } else {
                lockedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.get(Dimens.Key.chooseLevelActivity_lockedText));
            }
            lockedText.setVisibility(View.VISIBLE);
        }

        ProgressBar bar = (ProgressBar) layout.findViewById(com.logo.brand.guess.match.quiz.R.id.chooseLevel__progressBar);
        // Integer percent, truncated: 7 solved of 20 gives 35.
        bar.setProgress(level.getSolvedCount() * 100 / level.getQuestions().size());

        return layout;
    }

    /**
     * Draws the drawable as a circle sized to the circle layout's declared width and height.
     */
    private void setCircleBackground(LinearLayout layout, int draw) {
        RelativeLayout levelBackground = (RelativeLayout) layout.findViewById(com.logo.brand.guess.match.quiz.R.id.chooseLevel_circleLayout);
        ViewGroup.LayoutParams layoutParams = levelBackground.getLayoutParams();
        DrawableUtil.applyCircle(this.getResources(), draw, layoutParams.width, layoutParams.height, levelBackground);
    }

    private void setupLevelList() {
        QuizManager qManager = QuizManager.getInstance();
        qManager.refreshLevels();
        final List<Level> levels = qManager.getLevels();
        levelList = (ListView) findViewById(com.logo.brand.guess.match.quiz.R.id.chooseLevelList);
        final ChooseLevelActivity activity = this;
        // The item listener reads levels by position from the list captured here and ignores
        // locked ones.
        levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Level level = levels.get(position);
                if (level.isUnlocked()) {
                    Intent intent = new Intent(activity, LevelActivity.class);
                    intent.putExtra("level", level.getId());
                    startActivity(intent);
                }
            }
        });

        adapter = new LevelAdapter();
        levelList.setAdapter(adapter);
    }

    @Override
    public RateUsManager getRateUsManager() {
        return rateUsManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Device setup runs before the layout is set and before any Dimens or DeviceUtil lookups
        // below.
        DeviceUtil.init(this);

        setContentView(R.layout.choose_level);
        OtherUtil.setInnerContext(this);
        QuizManager quizManager = DeviceUtil.getQuizManager(this);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        quizManager.setupHeader(this, getString(R.string.choose_level_title));

        setupLevelList();
        // Created after setContentView because its constructor finds the hint views in this
        // layout.
        rateUsManager = new RateUsManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inflater = null;
        adapter = null;
        levelList = null;
    }

    @Override
    protected void onPause() {
        OtherUtil.activityPause(this);
        super.onPause();
        // Saves the first visible row and its pixel offset so onResume can restore the exact
        // scroll position.
        savedFirstPosition = levelList.getFirstVisiblePosition();
        View firstChild = levelList.getChildAt(0);
        savedTopOffset = (firstChild != null) ? firstChild.getTop() : 0;
    }

    @Override
    protected void onResume() {
        OtherUtil.setInnerContext(this);
        OtherUtil.activityResume(this);
        super.onResume();

        QuizManager qManager = QuizManager.getInstance();
        qManager.refreshLevels();
        qManager.updateHintsText(this);

        // Skipped on the first resume after onCreate, where the saved position is still -1 and
        // setupLevelList already set the adapter; later resumes rebuild rows so progress and lock
        // state reflect refreshed levels.
        if (savedFirstPosition >= 0) {
            adapter = new LevelAdapter();
            levelList.setAdapter(adapter);
            levelList.setSelectionFromTop(savedFirstPosition, savedTopOffset);
        }

        qManager.updateBulb(this);
        DeviceUtil.refresh(this, QuizManager.getInstance(), rateUsManager);
    }

    /**
     * Takes a snapshot of QuizManager's level list when constructed, which is why onResume creates
     * a new one after refreshing.
     */
    public class LevelAdapter extends BaseAdapter {

        private List<Level> levels;

        public LevelAdapter() {
            levels = QuizManager.getInstance().getLevels();
        }

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int position) {
            // Unused by this activity's listener, which reads levels by position itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildLevelRow(position, levels.get(position));
        }

    }
}
