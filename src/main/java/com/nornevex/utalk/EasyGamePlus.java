/*
 * Runs a timed, round-based listening game in which the player hears a word and taps the matching
 * card while a progress arc fills. Control moves through a chain of callbacks. The reveal
 * animation leads to the first playback of the right word, and that audio's completion enables the
 * cards and starts the timer. Each card tap scores, animates and plays audio whose completion
 * listener picks the next step. When the answers run out or the time ends, the remaining cards
 * disappear and the last closing animation starts the next round. StateHolder holds the flags
 * these callbacks share. Rounds continue until the model declines to start another, then a score
 * board fills the card area.
 */
package com.nornevex.utalk;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevex.utalk.animations.egplus.RevealAnimationFactory;
import com.nornevex.utalk.animations.egplus.RevealCardsAnimation;
import com.nornevex.utalk.games.Answer;
import com.nornevex.utalk.games.Question;
import com.nornevex.utalk.interfaces.IEasyGamePlusListenerFactory;
import com.nornevex.utalk.models.EasyGamePlusModel;
import com.nornevex.utalk.models.rounds.RoundFactory;
import com.nornevex.utalk.models.rounds.RoundHandler;
import com.nornevex.utalk.services.PreferencesService;
import com.nornevex.utalk.services.ResourceService;
import com.nornevex.utalk.ui.ScoreBoard;
import com.nornevex.utalk.utils.MediaUtil;
import com.nornevex.utalk.utils.SoundUtil;
import com.nornevex.utalk.views.CardHolderWidget;
import com.nornevex.utalk.views.ProgressView;

import java.util.Map;

public class EasyGamePlus extends Activity implements IEasyGamePlusListenerFactory {

	private static final String TAG = EasyGamePlus.class.getSimpleName();

	// Widgets
	private LinearLayout imageSetContainer;
	private TextView scoreLabel;
	private ProgressView progressView;
	
	// Model
	private EasyGamePlusModel model;
	/**
	 * Keyed by the model's round ID; startNextRound looks up the handler for the current round, so
	 * the map needs an entry for every ID the model produces.
	 */
	private Map<Integer, RoundHandler> roundHandlerMap;
	/**
	 * Keyed by round ID like roundHandlerMap; CardRevealAnimationListener looks up the controller
	 * again at the end of each reveal step.
	 */
	private Map<Integer, RevealCardsAnimation> revealAnimationMap;
	/**
	 * Flags read by the timer, the audio completion listeners and the card click listeners to
	 * decide whether to act.
	 */
	private StateHolder state;
	
	// Listeners
	private CardRevealAnimationListener cardRevealAnimationListener;
	private DeclareRightAnswerListener declareRightAnswerListener;
	private SayRightAnswerListener sayRightAnswerListener; 
	private SayAgainRightAnswerListener sayAgainRightAnswerListener;
	private SayWrongAnswerListener sayWrongAnswerListener;
	private SayYesAnswerListener sayYesAnswerListener;
	
	// Animation
	private Animation[] animations;
	/**
	 * Delay in milliseconds between one-degree steps of the progress arc, set by
	 * startProgressAnimation.
	 */
	private long sleepTime = 0;	
	/**
	 * Current arc angle, counted from 0 up to 270 and mirrored into progressView.angle.
	 */
	private int progressAngle = 0;


	/**
	 * Shared instances, used by index: 0 shakes a wrong card, 1 fades the right card, 2 hides a
	 * card turned face down, 3 spreads the right card when it closes. Because one instance is
	 * reused, each caller sets or clears its listener before starting it.
	 */
	private void initializeAnimations() {
		this.animations = new Animation[4];
		this.animations[0] = AnimationUtils.loadAnimation(this, R.anim.shake);
		this.animations[1] = AnimationUtils.loadAnimation(this, R.anim.fade);
		this.animations[2] = AnimationUtils.loadAnimation(this, R.anim.disappear);
		this.animations[3] = AnimationUtils.loadAnimation(this, R.anim.spread);
	}

	/**
	 * The order matters: initializeModel sets intCategoryID, which initializeWidgets uses for the
	 * back button label, and scoreLabel and progressView must exist before startNextRound
	 * refreshes the score.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_easy_game_plus);
		initializeModel();
		initializeWidgets();
		fillWidgets();
		startNextRound();
	}

	/**
	 * Back saves the scores and finishes through closeGame; every other key gets the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			closeGame();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * imageSetContainer is looked up here because the round handlers are built around it.
	 */
	private void initializeModel() {
		this.state = new StateHolder();
		this.initializeAnimations();
		// getCategoryID throws IllegalStateException when the intent lacks the category extra.
		this.intCategoryID = getCategoryID();
		this.strCategoryID = ResourceService.instance(this).getCategoryId(this.intCategoryID);
		this.model = new EasyGamePlusModel(this, this.intCategoryID);
		this.imageSetContainer = findViewById(R.id.image_set_container);
		this.roundHandlerMap = RoundFactory.createForEasyGamePlus(this, imageSetContainer);
		this.revealAnimationMap = RevealAnimationFactory.createForEasyGame(this);
		this.cardRevealAnimationListener = new CardRevealAnimationListener();
		this.declareRightAnswerListener = new DeclareRightAnswerListener();
		this.sayRightAnswerListener = new SayRightAnswerListener();
		this.sayAgainRightAnswerListener = new SayAgainRightAnswerListener();
		this.sayWrongAnswerListener = new SayWrongAnswerListener();
		this.sayYesAnswerListener = new SayYesAnswerListener();
	}

	private void initializeWidgets() {
		ResourceService resources =  ResourceService.instance(EasyGamePlus.this);
		Button buttonBack = findViewById(R.id.button_back);
		buttonBack.setText(resources.getCategoryName(intCategoryID));
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeGame();
			}
		});
		TextView labelTitle = findViewById(R.id.label_view_title);
		labelTitle.setText(resources.getTextResource("eg")+" +");
		this.progressView = findViewById(R.id.view_progress);
		// Pressing the arc replays the right word; the clicked look is set on down and cleared on
		// up or outside, and other actions are not consumed.
		this.progressView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = true;
				if(event.getAction() ==  MotionEvent.ACTION_DOWN) {
					progressView.setClicked(true);
					sayAgainRightAnswer();
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					progressView.setClicked(false);
				} else if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
					progressView.setClicked(false);
				} else {
					consumed = false;
				}
				return consumed;
			}
		}); 
		this.scoreLabel = findViewById(R.id.label_easygame_plus_score);
	}

	private void fillWidgets() {
	}

	/**
	 * The arc fills 270 degrees one degree per step, so the step delay is the total time split 270
	 * ways; with a progress time of 9, sleepTime is (long)(9000 / 270f) = 33 ms and the arc fills
	 * in about 9 seconds.
	 */
	private void startProgressAnimation() {
		this.progressView.angle = 0;
		this.progressAngle = 0;
		this.sleepTime = (long) (1000 * model.getProgressTime() / 270f);
		// Captured so that each step checks it: once the model moves to another round, an old
		// timer stops rescheduling and can't end the new round's time.
		final int roundID = model.getRoundID();
		progressView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(roundID == model.getRoundID()) {
					if(progressAngle < 270) {
						progressAngle++;
						progressView.angle = progressAngle;
						progressView.invalidate();
						progressView.postDelayed(this, sleepTime);
					} else {
						// Time up: marking it finished stops the pending audio listeners from
						// advancing, and disabling the cards ignores further taps before the cards
						// close.
						state.markTimeFinished();
						state.disableCards();
						notifyTimeFinished();
					}
				}
			}
		}, 0);
	}

	/**
	 * Refreshes the score first, then either shows the game over board or prepares the round.
	 * markTimeAvailable runs before the round so the completion listeners act again.
	 */
	private void startNextRound() {
		refreshScore();
		if(!this.model.shouldStartNextRound()) {
			notifyGameOver();
		} else {
			System.out.println("debooger");
			this.state.markTimeAvailable();
			model.startNextRound();
			int roundId = model.getRoundID();
			System.out.println("debooger: roundID created, next round started");
			this.progressView.angle = 0;
			this.progressAngle = 0;
			this.progressView.invalidate();
			// The highlight animation on the arc is applied to every round except the first.
			if(model.getRoundID() != 1)
				this.progressView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.egplus_highlight_progress));
			System.out.println("debooger: Invalidation and checking if first round complete");
			RoundHandler handler = this.roundHandlerMap.get(roundId);
			// The layout must exist before the handler fills the card and widget maps and attaches
			// one listener per card through createCardClickListener.
			handler.createLayout();
			handler.initCardToAnswerMap(this.model.getCardToAnswerMap(), model.getQuestion());
			System.out.println("debooger: handler created and etc. Should start working");
			handler.initWidgetMap(this, this.model.getWidgetMap());
			handler.attachClickListeners(this);
			RevealCardsAnimation animation = this.revealAnimationMap.get(roundId);
			// Starts the reveal chain; each step ends in CardRevealAnimationListener, which
			// reveals the next card or moves on to the spoken word.
			animation.revealNext(cardRevealAnimationListener, model);
			System.out.println("debooger: Everything ready, went through all the animation");
		}
	}

	/**
	 * Scores are saved before the activity finishes with RESULT_OK.
	 */
	private void closeGame() {
		this.model.saveScores();
		this.setResult(RESULT_OK);
		this.finish();
	}

	/**
	 * Waits for any playing audio by re-posting itself to the arc's message queue while the flag
	 * is set, then closes all unanswered cards.
	 */
	private void notifyTimeFinished() {
		this.progressView.post(new Runnable() {
			@Override
			public void run() {
				if(state.isPlayingAudio()) {
					EasyGamePlus.this.progressView.post(this);
				} else {
					doCloseAllCards();
				}
			}
		});
	}

	/**
	 * Shows the score panel and draws a ScoreBoard into the card container; the well-done sound
	 * plays only when shouldCongratulate accepts the score for the same value 1 given to the
	 * board.
	 */
	private void notifyGameOver() {
		findViewById(R.id.LinearLayout_score).setVisibility(View.VISIBLE);
		this.model.resetRoundID();
		ScoreBoard scoreBoard = new ScoreBoard(this, this.imageSetContainer, 1);
		scoreBoard.createLayout();
		scoreBoard.setScore(this.model.getScore());
		if(ScoreBoard.shouldCongratulate(1, this.model.getScore())) {
			MediaUtil.playWelldone(this);
		}
	}

	private void notifyRevealFinished() {
		this.declareRightAnswer();
	}

	private void notifyAllCardsClosed() {
		this.startNextRound();		
	}

	
	/**
	 * Cards become clickable and the timer starts only after the first playback of the right word
	 * has finished.
	 */
	private void notifyRightAnswerDeclared() {
		this.state.enableCards();
		this.startProgressAnimation();
	}
	
	/**
	 * Runs after the right word is replayed following a wrong tap or a new answer, so the label
	 * shows the changed score.
	 */
	private void notifyRightAnswerSaid() {
		this.refreshScore();
		this.state.enableCards();
	}
	
	private void notifyRightAnswerRepeated() {
		this.state.enableCards();
	}
	
	/**
	 * After a wrong tap the right word is played again; the cards come back on only when that
	 * playback completes.
	 */
	private void notifyWrongAnswerSaid() {
		this.refreshScore();
		this.sayRightAnswer();
	}
	
	/**
	 * The count is read after doCloseRightAnswerCard has marked this answer answered. With two
	 * unanswered before the tap, one remains, so the round ends by closing it; with three, the
	 * model moves to the next answer and its word is played.
	 */
	private void notifyYesAnswerSaid() {
		this.doCloseRightAnswerCard();
		Question question = this.model.getQuestion();
		if(question.getUnansweredCount() < 2) {
			this.doCloseAllCards();
		} else {
			this.model.prepareNextAnswer();
			this.sayRightAnswer();
		}
	}
	
	/**
	 * Each say method sets playingAudio before playback, and its completion listener clears it;
	 * notifyTimeFinished waits on that flag.
	 */
	private void declareRightAnswer() {
		this.state.allowPlayingAudio();		
		Question question = this.model.getQuestion();
		String audioNumber = question.getRightAnswer().getId();
		MediaUtil.playMaleWord(this, strCategoryID, audioNumber, declareRightAnswerListener);
	}
	
	private void sayRightAnswer() {
		this.state.allowPlayingAudio();
		Question question = this.model.getQuestion();
		String audioNumber = question.getRightAnswer().getId();
		MediaUtil.playMaleWord(this, strCategoryID, audioNumber, sayRightAnswerListener);
	}
	
	/**
	 * Plays the word of the card that was wrongly chosen, in the female voice, rather than the
	 * right answer.
	 */
	private void sayWrongAnswer(String audioNumber) {
		this.state.allowPlayingAudio();
		MediaUtil.playFemaleWord(this, strCategoryID, audioNumber, sayWrongAnswerListener);
	}
	
	private void sayYes() {
		this.state.allowPlayingAudio();
		MediaUtil.playFemaleYes(this, sayYesAnswerListener);
	}
	
	/**
	 * Uses its own listener, which only re-enables the cards and leaves the score label alone.
	 */
	private void sayAgainRightAnswer() {
		this.state.allowPlayingAudio();
		Question question = this.model.getQuestion();
		String audioNumber = question.getRightAnswer().getId();
		MediaUtil.playMaleWord(this, strCategoryID, audioNumber, sayAgainRightAnswerListener);
	}
	
	/**
	 * The model maps the answer ID to a control ID and then to the card view.
	 */
	private void doShakeWrongCard(String answerId) {
		int cardCtrlID = this.model.getCtrlIdByAnswerId(answerId);
		View cardWidget = this.model.getCardWidgetByID(cardCtrlID);
		Animation animation = this.animations[0];
		animation.setAnimationListener(null);
		cardWidget.startAnimation(animation);
	}
	
	private void doHighlightRightCard(String answerId) {
		int cardCtrlID = this.model.getCtrlIdByAnswerId(answerId);
		View cardWidget = this.model.getCardWidgetByID(cardCtrlID);
		Animation animation = this.animations[1];
		animation.setAnimationListener(null);
		cardWidget.startAnimation(animation);
	}
	
	/**
	 * Every unanswered card gets a freshly loaded disappear animation, so each card has its own
	 * instance. Only the card where the counter reaches the unanswered count gets
	 * CloseAllCardsAnimationListener, so the next round starts once. Example: answers A
	 * (answered), B and C give a count of 2; B runs without a listener and C carries it.
	 */
	private void doCloseAllCards() {
		Question question = this.model.getQuestion();
		int unansweredCount = question.getUnansweredCount();
		int answerCounter = 0;
		for(int i=0; i<question.getAnswerCount(); i++) {
			Answer answer = question.getAnswer(i);
			if(answer.isAnswered()) continue;
			answerCounter += 1;
			int cardCtrlID = this.model.getCtrlIdByAnswerId(answer.getId());
			View cardWidget = this.model.getCardWidgetByID(cardCtrlID);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.disappear);
			if(answerCounter == unansweredCount) {
				animation.setAnimationListener(new CloseAllCardsAnimationListener());
			}
			cardWidget.startAnimation(animation);
		}
	}
	
	/**
	 * Marking the answer answered makes CardClickListener ignore later taps on it. The spread
	 * animation then leads to CardTurnBackAnimationListener, which shows the card back and hides
	 * the card.
	 */
	private void doCloseRightAnswerCard() {
		Question question = this.model.getQuestion();
		Answer answer = question.getRightAnswer();
		answer.setAnswered(true);
		answer.setCorrect(false);
		int cardCtrlID = this.model.getCtrlIdByAnswerId(answer.getId());
		View cardWidget = this.model.getCardWidgetByID(cardCtrlID);
		Animation animation = this.animations[3];
		animation.setAnimationListener(new CardTurnBackAnimationListener(cardWidget));
		cardWidget.startAnimation(animation);
	}

	
	/**
	 * Keeps the round's reveal controller going until shouldContinue is false, then plays the
	 * right word for the first time.
	 */
	private class CardRevealAnimationListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			System.out.println("debooger: CardRevealAnimationListener.onAnimationEnd " + animation);
			int roundId = model.getRoundID();
			RevealCardsAnimation animationController = revealAnimationMap.get(roundId);
			if(animationController.shouldContinue()) {
				animationController.revealNext(this, model);
			} else {
				notifyRevealFinished();
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {}		
	}

	/**
	 * Like every completion listener here, it clears playingAudio first so a waiting
	 * notifyTimeFinished can go on, then advances only while time remains.
	 */
	private class DeclareRightAnswerListener implements
	OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			EasyGamePlus.this.state.denyPlayingAudio();
			if(state.stillHaveTime())
				notifyRightAnswerDeclared();
		}
	}

	/**
	 * The next round is posted to the main thread's queue instead of started inside
	 * onAnimationEnd, so the layout is rebuilt after this callback returns.
	 */
	private class CloseAllCardsAnimationListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			System.out.println("debooger: CloseAllCardsAnimationListener.onAnimationEnd " + animation);
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					notifyAllCardsClosed();		
				}
			});
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {}		
	}
	
	private class SayRightAnswerListener implements OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			EasyGamePlus.this.state.denyPlayingAudio();
			if(state.stillHaveTime())
				notifyRightAnswerSaid();
		}
	}
	
	private class SayAgainRightAnswerListener implements OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			EasyGamePlus.this.state.denyPlayingAudio();
			if(state.stillHaveTime())
				notifyRightAnswerRepeated();
		}
	}
	
	private class SayWrongAnswerListener implements OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			EasyGamePlus.this.state.denyPlayingAudio();
			if(state.stillHaveTime())
				notifyWrongAnswerSaid();
		}
	}
	
	private class SayYesAnswerListener implements OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			EasyGamePlus.this.state.denyPlayingAudio();
			if(state.stillHaveTime())
				notifyYesAnswerSaid();
		}
	}

	/**
	 * Clears the card's image once the hide animation has ended, posted to the view's queue.
	 */
	private class CardHideAnimationListener implements AnimationListener {

		private CardHolderWidget view;

		public CardHideAnimationListener(View view) {			
			this.view = (CardHolderWidget) view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setImageDrawable(null);
				}
			});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {}

	}

	/**
	 * When the spread ends, the card shows its back image and then runs the shared hide animation,
	 * which clears the image through CardHideAnimationListener.
	 */
	private class CardTurnBackAnimationListener implements AnimationListener {

		private CardHolderWidget view;

		public CardTurnBackAnimationListener(View view) {
			this.view = (CardHolderWidget) view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.post(new Runnable() {
				@Override
				public void run() {
					Animation hideAnimation = EasyGamePlus.this.animations[2];
					hideAnimation.setAnimationListener(new CardHideAnimationListener(view));
					view.setImageResource(R.drawable.card_back_large);
					view.startAnimation(hideAnimation);
				}
			});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	private int intCategoryID;
	private String strCategoryID;

	/**
	 * -1 is the default that marks a missing extra, so a category ID of -1 can't be passed in.
	 */
	private int getCategoryID() {
		int intCategoryId = getIntent().getIntExtra(Constants.PARAMETER_ID_CATEGORY, -1);
		if(intCategoryId == -1) {
			throw new IllegalStateException("Uninitialized category ID in activity selector");
		} else {
			return intCategoryId;
		}
	}

	/**
	 * Shows the model's current score, which may be negative after wrong taps, as plain digits.
	 */
	private void refreshScore() {
		System.out.println("debooger: Running \"refreshScore\" function. 1.");
		int score = this.model.getScore();
		this.scoreLabel.setText(Integer.toString(score));
	}

	/**
	 * Plain flags with no locking; every caller shown runs on the main thread through UI
	 * callbacks, animation listeners or posted runnables.
	 */
	static class StateHolder {

		private boolean timeFinished;
		private boolean cardsEnabled;
		private boolean playingAudio;

		public StateHolder() {
			this.timeFinished = false;
			this.cardsEnabled = false;
			this.playingAudio = false;
		}

		public boolean stillHaveTime() {
			return !timeFinished;
		}

		public boolean isPlayingAudio() {
			return playingAudio;
		}

		public void markTimeFinished() {
			this.timeFinished = true;
		}

		public void markTimeAvailable() {
			this.timeFinished = false;
		}

		public void allowPlayingAudio() {
			this.playingAudio = true;
		}

		/**
		 * Private to the nested class, yet the outer activity's listeners can still call it.
		 */
		private void denyPlayingAudio() {
			this.playingAudio = false;
		}

		public void enableCards() {
			this.cardsEnabled = true;
		}

		public void disableCards() {
			this.cardsEnabled = false;
		}

	}

	/**
	 * Called by a round handler's attachClickListeners to get one listener for each card control
	 * ID.
	 */
	@Override
	public OnClickListener createCardClickListener(int ctrlId) {
		return new CardClickListener(ctrlId);
	}

	private class CardClickListener implements OnClickListener {

		private int ctrlId;

		public CardClickListener(int ctrlId) {
			this.ctrlId = ctrlId;
		}

		/**
		 * A tap counts only while cards are enabled and its answer is unanswered. Cards are
		 * disabled at once so a second tap is ignored until an audio completion turns them back
		 * on. A right tap adds a point, fades the card and says yes; a wrong tap loses a point,
		 * shakes the card, plays its word and vibrates if that preference is on.
		 */
		@Override
		public void onClick(View v) {
			if(EasyGamePlus.this.state.cardsEnabled) {
				// The model's card map turns this control ID into the answer ID used to find the
				// Answer in the current question.
				String answerId = EasyGamePlus.this.model.getCardToAnswerMap().get(ctrlId);
				Answer answer = EasyGamePlus.this.model.getQuestion().getAnswerById(answerId);
				if(!answer.isAnswered()) {
					state.disableCards();
					if(answer.isCorrect()) {
						EasyGamePlus.this.model.incrementScore();
						EasyGamePlus.this.doHighlightRightCard(answer.getId());
						EasyGamePlus.this.sayYes();
					} else {
						EasyGamePlus.this.model.decrementScore();
						EasyGamePlus.this.doShakeWrongCard(answer.getId());
						EasyGamePlus.this.sayWrongAnswer(answer.getId());
						PreferencesService ps = PreferencesService.instance(EasyGamePlus.this);
						if(ps.getVibrationState())
							SoundUtil.vibrate(EasyGamePlus.this);
					}
				}
			}
		}
	}

}
