/*
 * Checks ScoreBoard alone in a bare activity. It adds one view to a RelativeLayout container,
 * shows the score, and runs its flipping lights only from a per-type threshold up.
 */
package com.nornevex.utalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nornevex.utalk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest {

	@Test
	public void boardInARelativeLayoutShowsTheScoreAndFlipsOnlyAtTheThreshold() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout container = new RelativeLayout(activity);
		activity.setContentView(container);
		ScoreBoard board = new ScoreBoard(activity, container, 0);
		board.createLayout();
		// 40 lights the flipper and 39 hides it, which matches the type 0 threshold below.
		board.setScore(40);
		assertEquals(1, container.getChildCount());
		assertEquals("40", ((TextView) activity.findViewById(R.id.text_score)).getText().toString());
		ViewFlipper lights = activity.findViewById(R.id.score_flipper);
		assertTrue(lights.getVisibility() == View.VISIBLE && lights.isFlipping());
		board.setScore(39);
		assertEquals(View.INVISIBLE, lights.getVisibility());
	}

	@Test
	public void congratulationThresholdsPerGameType() {
		// Thresholds by the first argument are 40 for 0, 80 for 1 and 130 for 2; type 3 is never
		// congratulated, even at 1000.
		assertFalse(ScoreBoard.shouldCongratulate(0, 39));
		assertTrue(ScoreBoard.shouldCongratulate(0, 40));
		assertFalse(ScoreBoard.shouldCongratulate(1, 79));
		assertTrue(ScoreBoard.shouldCongratulate(1, 80));
		assertFalse(ScoreBoard.shouldCongratulate(2, 129));
		assertTrue(ScoreBoard.shouldCongratulate(2, 130));
		assertFalse(ScoreBoard.shouldCongratulate(3, 1000));
	}
}
