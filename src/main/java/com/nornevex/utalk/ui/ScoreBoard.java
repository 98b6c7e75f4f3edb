/*
 * Inflates the score_board layout into one of two kinds of container, shows a score in it and
 * turns a flashing ViewFlipper on or off by a per-game-type threshold. A caller builds it with
 * either a LinearLayout or a RelativeLayout, calls createLayout to place the board, then calls
 * setScore. setScore looks its views up through the Activity, so it only finds them after
 * createLayout has attached them.
 */
package com.nornevex.utalk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nornevex.utalk.R;

public class ScoreBoard {

    private Activity activity;
    
    private LayoutInflater inflater;
    
    /**
     * Selects the threshold in shouldCongratulate; only the values 0, 1 and 2 can ever lead to a
     * congratulation.
     */
    private int gameType;
    
    private LinearLayout cardLayoutContainer;
    
    /**
     * Set only by the RelativeLayout constructor; when it is non-null createLayout fills it
     * instead of cardLayoutContainer, so only one of the two containers is ever filled.
     */
    private RelativeLayout containerSecond;
    
    /**
     * @param activity - Active Activity
     * @param cardLayoutContainer - Container for the layout
     */
    public ScoreBoard(Activity activity, LinearLayout cardLayoutContainer, int gameType) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.cardLayoutContainer = cardLayoutContainer;
        this.gameType = gameType;
    }
    
    /**
     * @param activity - Active Activity
     * @param cardLayoutContainer - Container for the layout
     */
    public ScoreBoard(Activity activity, RelativeLayout cardLayoutContainer, int gameType) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.containerSecond = cardLayoutContainer;
        this.gameType = gameType;
    }

    public void createLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Inflated without a parent so that the given params apply; the container is emptied
        // first, so repeated calls still leave a single board.
        View view = inflater.inflate(R.layout.score_board, null);
        if (containerSecond == null) {
            cardLayoutContainer.removeAllViews();
            cardLayoutContainer.addView(view, layoutParams);
        } else {
            containerSecond.removeAllViews();
            containerSecond.addView(view, layoutParams);
        }
    }
    
    public void setScore(int score) {
        TextView textScore = activity.findViewById(R.id.text_score);
        textScore.setText(String.valueOf(score));
        ViewFlipper flashingLightsBoard = activity.findViewById(R.id.score_flipper);
        if (shouldCongratulate(gameType, score)) {
            flashingLightsBoard.setVisibility(View.VISIBLE);
            flashingLightsBoard.startFlipping();
        } else {
            flashingLightsBoard.setVisibility(View.INVISIBLE);
        }
        
    }
    
    /**
     * Thresholds are inclusive: type 0 needs 40, type 1 needs 80 and type 2 needs 130, and any
     * other type returns false. For example, type 1 with 79 gives false and with 80 gives true.
     */
    public static boolean shouldCongratulate(int gameType, int score) {
        boolean congratulate = true;
        switch (gameType) {
        case 0:
            if (score < 40) {
                congratulate = false;
            }
            break;
        case 1:
            if (score >= 80) {
                congratulate = true;
            } else {
                congratulate = false;
            }
            break;
        case 2:
            if (score >= 130) {
                congratulate = true;
            } else {
                congratulate = false;
            }
            break;
        default:
            congratulate = false;
            break;
        }
        return congratulate;
    }
}
