/*
 * Drives EasyGamePlus on a paused main looper, so time passes only through idle. Private state is
 * read by reflection: the model, the animations array, an ImageView's last resource and
 * MediaUtil's static player. Sounds are compared by data source, built for each asset the way the
 * player sees it.
 */
package com.nornevex.utalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nornevex.utalk.models.EasyGamePlusModel;
import com.nornevex.utalk.services.PreferencesService;
import com.nornevex.utalk.utils.MediaUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Plays EasyGamePlus for category 0 ("animals"); every sound lasts one second. */
@RunWith(RobolectricTestRunner.class)
public class EasyGamePlusTest {

	private EasyGamePlus activity;
	private EasyGamePlusModel model;

	@Before
	public void setUp() {
		// A sound is known by its offset in the resource APK, where assets are stored uncompressed.
		DataSource.setFileDescriptorTransform((fd, offset) -> Long.toString(offset));
		// Every sound completes after 1000 ms of idled time and prepares at once, which sets the
		// one-second steps below.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void roundLaysOutCardsFaceDownRevealsThemSaysTheWordAndSweeps() {
		ActivityController<EasyGamePlus> controller = Robolectric.buildActivity(EasyGamePlus.class, intent()).create();
		activity = controller.get();
		model = ReflectionHelpers.getField(activity, "model");
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.image_set_container)).getChildCount());
		// Create alone has already revealed card 1; the other cards follow once the activity is
		// running.
		assertEquals(picture(1), image(1));
		assertEquals(R.drawable.card_back_large, image(2));
		assertEquals(R.drawable.card_back_large, image(3));
		controller.start().resume().visible();
		idle(100);
		for (int ctrlId = 1; ctrlId <= 3; ctrlId++) {
			assertEquals(picture(ctrlId), image(ctrlId));
		}
		assertEquals(sound("animals/manimals" + right()), playing());
		assertEquals(0, progress().angle);
		// At 270 degrees over 27 seconds the sweep grows 10 per second, so 13.5 s after the
		// one-second word it is near 135.
		idle(1000 + 13500);
		assertTrue(progress().angle > 120 && progress().angle < 150);
		// Another 13 s gives about 265, close to the full 270.
		idle(13000);
		assertTrue(progress().angle > 250);
	}

	@Test
	public void rightCardScoresTurnsBackAndTheLastOneStartsTheNextRound() {
		start();
		String first = right();
		View card = card(first);
		card.performClick();
		assertEquals(10, model.getScore());
		// Index 1 of the activity's animations is the one for a right card, and index 0 the one
		// for a wrong card.
		assertSame(animation(1), card.getAnimation());
		assertTrue(playing().equals(sound("common/fyes1")) || playing().equals(sound("common/fyes2"))
				|| playing().equals(sound("common/fyes3")) || playing().equals(sound("common/fyes4")));
		// When the yes cue ends, a new right answer is chosen and its word is said.
		idle(1000);
		assertNotEquals(first, right());
		assertEquals(sound("animals/manimals" + right()), playing());
		idle(1000);
		assertNull(((ImageView) card).getDrawable());
		assertEquals("10", score());
		// A click on the emptied card counts nothing; the second right card ends the round with 20
		// points in all.
		card.performClick();
		card(right()).performClick();
		idleUntil(() -> model.getRoundID() == 2);
		assertEquals(20, model.getScore());
	}

	@Test
	public void wrongCardCostsShakesSaysItsWordThenTheRightOneAndVibratesOnlyWhenOn() {
		// Volume 40 should play at 0.4, the preference divided by 100.
		preferences().edit().putInt("preferences.volume", 40).commit();
		start();
		String wrong = wrong(0);
		View card = card(wrong);
		card.performClick();
		assertEquals(-10, model.getScore());
		// A wrong card gets animation 0 and its own word from the fanimals set; after that the
		// right word is said again.
		assertSame(animation(0), card.getAnimation());
		assertEquals(sound("animals/fanimals" + wrong), playing());
		assertEquals(0.4f, shadowOf(player()).getLeftVolume(), 0.001f);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		idle(1000);
		assertEquals(sound("animals/manimals" + right()), playing());
		assertEquals("-10", score());
		idle(1000);
		// Turning vibration off mid-round takes effect on the very next wrong click.
		preferences().edit().putBoolean("preferences.vibration", false).commit();
		card(wrong(1)).performClick();
		assertEquals(-20, model.getScore());
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void touchingTheProgressViewRepeatsTheRightWord() {
		start();
		MediaPlayer before = player();
		// A touch down on the progress view replaces MediaUtil's player with a new one that says
		// the right word.
		progress().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertNotSame(before, player());
		assertEquals(sound("animals/manimals" + right()), playing());
	}

	@Test
	public void timeOutClosesTheCardsAndStartsTheNextRound() {
		start();
		// The word ended after 1 s, so the sweep has run 26.5 s here, just short of its 27, and
		// the round is still 1.
		idle(26500);
		assertEquals(1, model.getRoundID());
		// 1.5 s more passes the end of the sweep; the time-out moves to round 2 without costing
		// points.
		idle(1500);
		assertEquals(2, model.getRoundID());
		assertEquals(0, model.getScore());
	}

	@Test
	public void gameOverShowsTheScoreAndCongratulatesOnlyAPerfectGame() {
		start();
		// Two right answers per round over four rounds make 8 clicks and 80 points, the most
		// possible.
		for (int answer = 0; answer < 8; answer++) {
			// Each click waits until the game's state has cards enabled, because clicks while they
			// are disabled are ignored.
			idleUntil(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "state"), "cardsEnabled"));
			card(right()).performClick();
		}
		idle(3000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayout_score).getVisibility());
		assertEquals("80", ((TextView) activity.findViewById(R.id.text_score)).getText().toString());
		ViewFlipper lights = activity.findViewById(R.id.score_flipper);
		assertTrue(lights.getVisibility() == View.VISIBLE && lights.isFlipping());
		assertEquals(sound("common/welldone"), playing());

		// A fresh launch: 4 × 30 s lets every round time out, so the game ends at 0 without the
		// flipping lights or the well-done cue.
		start();
		idle(4 * 30000);
		assertEquals("0", ((TextView) activity.findViewById(R.id.text_score)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.score_flipper).getVisibility());
		assertNotEquals(sound("common/welldone"), playing());
	}

	@Test
	public void backSavesTheScoreAndFinishesWithResultOk() {
		start();
		card(right()).performClick();
		// Both the back button and the back key save the current score under the model's key
		// before finishing.
		activity.findViewById(R.id.button_back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(10, preferences().getInt("preferences.easygameplus.score", -1));

		start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(0, preferences().getInt("preferences.easygameplus.score", -1));
	}

	@Test(expected = IllegalStateException.class)
	public void refusesToStartWithoutACategory() {
		Robolectric.buildActivity(EasyGamePlus.class).create();
	}

	@Test
	public void clicksWhileCardsAreDisabledChangeNothing() {
		// launch() does not idle, so the right word is still being said and the cards are off.
		launch();
		card(right()).performClick();
		assertEquals(0, model.getScore());
		idle(1000);
		card(right()).performClick();
		// After a right click the cards are off again, so a wrong click straight after costs
		// nothing.
		card(wrong(0)).performClick();
		assertEquals(10, model.getScore());
		idleUntil(() -> model.getRoundID() == 2);
		// Right after round 2 begins, its cards are not yet enabled.
		card(right()).performClick();
		assertEquals(10, model.getScore());
	}

	/** Launches the game: its cards are revealed and the right word is being said. */
	private void launch() {
		activity = Robolectric.buildActivity(EasyGamePlus.class, intent()).setup().get();
		model = ReflectionHelpers.getField(activity, "model");
	}

	/** Launches the game and waits until the right word has been said. */
	private void start() {
		launch();
		idle(1000);
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), EasyGamePlus.class).putExtra(Constants.PARAMETER_ID_CATEGORY, 0);
	}

	private static void idle(long millis) {
		// Runs the tasks that fall due within that span of the paused main looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void idleUntil(BooleanSupplier condition) {
		// Polls in 100 ms steps, up to 1000 steps (100 s of clock), and then fails if the
		// condition never held.
		for (int step = 0; step < 1000 && !condition.getAsBoolean(); step++) {
			idle(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesService.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private String right() {
		return model.getQuestion().getRightAnswer().getId();
	}

	private String wrong(int index) {
		int found = 0;
		for (int i = 0; i < model.getQuestion().getAnswerCount(); i++) {
			// found++ compares before it counts: with answers [right, a, b], wrong(0) gives a and
			// wrong(1) gives b.
			if (!model.getQuestion().getAnswer(i).isCorrect() && found++ == index) {
				return model.getQuestion().getAnswer(i).getId();
			}
		}
		return null;
	}

	private View card(String answerId) {
		// Maps the word to its ctrl id and then to the widget; an unknown word gives id 0 and so
		// null.
		return model.getCardWidgetByID(model.getCtrlIdByAnswerId(answerId));
	}

	private int image(int ctrlId) {
		// mResource is the ImageView field that holds the last id passed to setImageResource.
		return ReflectionHelpers.getField(model.getCardWidgetByID(ctrlId), "mResource");
	}

	private int picture(int ctrlId) {
		return model.getPictureId(model.getCardToAnswerMap().get(ctrlId));
	}

	private Animation animation(int index) {
		return ((Animation[]) ReflectionHelpers.getField(activity, "animations"))[index];
	}

	private com.nornevex.utalk.views.ProgressView progress() {
		return activity.findViewById(R.id.view_progress);
	}

	private String score() {
		return ((TextView) activity.findViewById(R.id.label_easygame_plus_score)).getText().toString();
	}

	private static MediaPlayer player() {
		return ReflectionHelpers.getStaticField(MediaUtil.class, "player");
	}

	private static DataSource playing() {
		return shadowOf(player()).getDataSource();
	}

	private DataSource sound(String name) {
		// Built from the asset's file descriptor and offset like the player's source, so the same
		// sound gives an equal data source.
		try (AssetFileDescriptor fd = activity.getAssets().openFd("audio/" + name + ".mp3")) {
			return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
