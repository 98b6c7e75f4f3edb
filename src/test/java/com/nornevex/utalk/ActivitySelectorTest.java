/*
 * Launches the selector and checks its first two rows and that it starts the update service. It
 * then taps the second row and builds the game from the recorded intent.
 */
package com.nornevex.utalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.nornevex.utalk.update.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app from its launcher, as the device would. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelectorTest {

	@Test
	public void launcherListsCategoriesStartsUpdatesAndOpensTheChosenGame() {
		// Gives every media source a one-second duration, for the sounds the launched game plays.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivitySelector selector = Robolectric.buildActivity(ActivitySelector.class).setup().get();
		assertEquals("Animals", selector.getListAdapter().getItem(0).toString());
		assertEquals("Colours", selector.getListAdapter().getItem(1).toString());
		assertEquals(UpdateService.class.getName(), shadowOf(selector).getNextStartedService().getComponent().getClassName());

		// Row 1 sends category index 1.
		shadowOf(selector.getListView()).performItemClick(1);
		Intent intent = shadowOf(selector).getNextStartedActivity();
		EasyGamePlus game = Robolectric.buildActivity(EasyGamePlus.class, intent).setup().get();
		// Category index 1 shows its name, Colours, on the back button.
		assertEquals("Colours", ((Button) game.findViewById(R.id.button_back)).getText().toString());
		assertEquals("Easy Game +", ((TextView) game.findViewById(R.id.label_view_title)).getText().toString());
	}
}
