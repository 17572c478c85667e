/*
 * Lists one level's companies in a grid, showing each solved company's name and its solved image
 * when there is one, and "?" otherwise. Tapping a cell starts GameWrapperActivity with the level
 * number and the tapped position, which is also the company's index there. onResume redraws every
 * cell and the hints text, so progress made in the game shows on return.
 */
package fensavio.quiz.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.logo.brand.guess.match.quiz.R;

import fensavio.quiz.DeviceUtil;
import fensavio.quiz.DrawableUtil;
import fensavio.quiz.QuizManager;
import fensavio.quiz.RateUsManager;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

/**
 * The logos of one level (extra "level"); a solved logo shows its name. A tap opens the game at
 * that logo.
 */
public class LevelActivity extends Activity implements RateUsHost {

    private RateUsManager rateUsManager;
    private Level level;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_screen);
        QuizManager manager = DeviceUtil.getQuizManager(this);
        level = manager.getLevel(getIntent().getIntExtra("level", 1));
        manager.setupHeader(this, level.isBonus() ? DeviceUtil.getLevelLabel(this, level.getNumber())
                : getString(R.string.level_word) + " " + level.getNumber());

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return level.getCompanies().size();
            }

            @Override
            public Object getItem(int position) {
                return level.getCompanies().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid supplies one; the image and text are both
                // set below, so nothing from an earlier company remains.
                View cell = convertView != null ? convertView
                        : LayoutInflater.from(LevelActivity.this).inflate(R.layout.level_cell, parent, false);
                Company company = level.getCompanies().get(position);
                boolean solved = company.isCompleted();
                // A solved company without a solved image falls back to its normal logo. Each
                // getView call decodes a new bitmap.
                int logo = solved && company.hasSolvedLogo() ? company.getSolvedLogoResId() : company.getLogoResId();
                ((ImageView) cell.findViewById(R.id.levelCell__logo)).setImageBitmap(
                        DrawableUtil.getBitmap(getResources(), logo, LevelActivity.this));
                ((TextView) cell.findViewById(R.id.levelCell__name)).setText(solved ? company.getName() : "?");
                return cell;
            }
        };

        GridView grid = (GridView) findViewById(R.id.level__grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LevelActivity.this, GameWrapperActivity.class);
                intent.putExtra("level", level.getNumber());
                // The position matches the pager index in GameWrapperActivity because both screens
                // read level.getCompanies() in the same order.
                intent.putExtra("company", position);
                startActivity(intent);
            }
        });
        // Kept for RateUsHost callers such as HintsPrompt.
        rateUsManager = new RateUsManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completions happen in another activity, so every cell is redrawn here.
        adapter.notifyDataSetChanged();
        QuizManager.getInstance().updateHintsText(this);
    }

    @Override
    public RateUsManager getRateUsManager() {
        return rateUsManager;
    }
}
