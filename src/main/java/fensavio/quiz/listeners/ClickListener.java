/*
 * Forwards every click to onViewClicked, leaving subclasses one method to implement.
 */
package fensavio.quiz.listeners;

import android.view.View;

public abstract class ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClicked(v);
    }

    public abstract void onViewClicked(View v);
}
