/*
 * Holds one game's state: the round counter, the score, the current question, and two maps keyed
 * by card ctrl id (1..3) that give each card's answer word and widget. Each round builds a
 * question from three distinct words of the category, and prepareNextAnswer marks which unanswered
 * one is right. A word is a phrase number whose picture is the drawable named by the category id
 * plus that number. RoundHandler fills the maps, and the reveal animation and the game read them.
 */
package com.nornevex.utalk.models;

import android.app.Activity;

import com.nornevex.utalk.games.Answer;
import com.nornevex.utalk.games.Question;
import com.nornevex.utalk.services.PreferencesService;
import com.nornevex.utalk.services.ResourceService;
import com.nornevex.utalk.utils.CalculationUtils;
import com.nornevex.utalk.views.CardHolderWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyGamePlusModel {

	public static final int ROUND_COUNT = 4;
	public static final int CARDS_PER_ROUND = 3;
	// Every round has CARDS_PER_ROUND - 1 right answers, so a perfect game scores 4 * 2 * 10 = 80.
	private static final int SCORE_STEP = 10;
	private static final int PROGRESS_TIME = 27;

	private Activity activity;
	private String categoryId;
	/**
	 * The ID is 0 before the first round; startNextRound raises it through 1..ROUND_COUNT, which
	 * are the keys of the round and reveal maps.
	 */
	private int roundID = 0;
	private int score = 0;
	private Question question;
	private Map<Integer, String> cardToAnswerMap = new HashMap<Integer, String>();
	private Map<Integer, CardHolderWidget> widgetMap = new HashMap<Integer, CardHolderWidget>();

	public EasyGamePlusModel(Activity activity, int categoryId) {
		this.activity = activity;
		this.categoryId = ResourceService.instance(activity).getCategoryId(categoryId);
	}

	public int getRoundID() {
		return roundID;
	}

	public boolean shouldStartNextRound() {
		return roundID < ROUND_COUNT;
	}

	/** Builds the round's question from random words of the category, one of them the right answer. */
	public void startNextRound() {
		roundID++;
		List<String> words = new ArrayList<String>();
		// Probes phrase numbers from 1 upward and stops at the first missing picture, so only an
		// unbroken run counts. With drawables for 1..12 the words are "1" to "12".
		for(int phrase = 1; getPictureId(Integer.toString(phrase)) != 0; phrase++) {
			words.add(Integer.toString(phrase));
		}
		List<Answer> answers = new ArrayList<Answer>();
		for(int i=0; i<CARDS_PER_ROUND; i++) {
			// Removing each pick keeps the three words distinct; the category needs at least
			// CARDS_PER_ROUND pictures.
			answers.add(new Answer(words.remove(CalculationUtils.getRandomIndex(words.size()))));
		}
		question = new Question(answers);
		prepareNextAnswer();
	}

	public void resetRoundID() {
		roundID = 0;
	}

	public int getScore() {
		return score;
	}

	public void incrementScore() {
		score += SCORE_STEP;
	}

	public void decrementScore() {
		// The score can go below zero; a wrong first click leaves it at -10.
		score -= SCORE_STEP;
	}

	public void saveScores() {
		activity.getSharedPreferences(PreferencesService.PREFERENCES_NAME, Activity.MODE_PRIVATE).edit()
				.putInt("preferences.easygameplus.score", score).commit();
	}

	public Question getQuestion() {
		return question;
	}

	/** Marks a random unanswered answer as the right one. */
	public void prepareNextAnswer() {
		List<Answer> unanswered = new ArrayList<Answer>();
		for(int i=0; i<question.getAnswerCount(); i++) {
			if(!question.getAnswer(i).isAnswered()) unanswered.add(question.getAnswer(i));
		}
		// Needs at least one unanswered answer left.
		unanswered.get(CalculationUtils.getRandomIndex(unanswered.size())).setCorrect(true);
	}

	/** Seconds of a full progress sweep. */
	public int getProgressTime() {
		return PROGRESS_TIME;
	}

	public Map<Integer, String> getCardToAnswerMap() {
		return cardToAnswerMap;
	}

	public Map<Integer, CardHolderWidget> getWidgetMap() {
		return widgetMap;
	}

	public int getCtrlIdByAnswerId(String answerId) {
		for(Map.Entry<Integer, String> entry : cardToAnswerMap.entrySet()) {
			if(entry.getValue().equals(answerId)) return entry.getKey();
		}
		// 0 means no card, since ctrl ids start at 1.
		return 0;
	}

	public CardHolderWidget getCardWidgetByID(int ctrlId) {
		return widgetMap.get(ctrlId);
	}

	/** The picture of a word of the category: drawable <category id><phrase number>, 0 when there is none. */
	public int getPictureId(String answerId) {
		return activity.getResources().getIdentifier(categoryId + answerId, "drawable", activity.getPackageName());
	}

}
