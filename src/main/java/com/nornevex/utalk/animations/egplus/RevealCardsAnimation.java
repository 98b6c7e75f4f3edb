/*
 * Reveals a round's cards one per call, each with the spread animation. The caller's listener can
 * call revealNext again until shouldContinue turns false.
 */
package com.nornevex.utalk.animations.egplus;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.nornevex.utalk.R;
import com.nornevex.utalk.models.EasyGamePlusModel;
import com.nornevex.utalk.views.CardHolderWidget;

/** Turns a round's cards face up one by one, in the order of their ctrl ids. */
public class RevealCardsAnimation {

	private Activity activity;
	private int revealedCount = 0;
	private int cardCount = 0;

	public RevealCardsAnimation(Activity activity) {
		this.activity = activity;
	}

	public void revealNext(AnimationListener listener, EasyGamePlusModel model) {
		// Rereads the card count on every call; it is 3 once the round's widget map is filled.
		this.cardCount = model.getWidgetMap().size();
		// Incremented before the lookup, so the first call reveals ctrl id 1. The counter never
		// resets, so one instance serves only one round.
		this.revealedCount++;
		CardHolderWidget card = model.getCardWidgetByID(revealedCount);
		card.setImageResource(model.getPictureId(model.getCardToAnswerMap().get(revealedCount)));
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.spread);
		animation.setAnimationListener(listener);
		card.startAnimation(animation);
	}

	/**
	 * After the third call on a three-card round, 3 < 3 is false.
	 */
	public boolean shouldContinue() {
		return revealedCount < cardCount;
	}

}
