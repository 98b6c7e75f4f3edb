/*
 * Builds a fresh reveal animation for each round, keyed by round ID, so every round's reveal
 * starts again from card one.
 */
package com.nornevex.utalk.animations.egplus;

import android.app.Activity;

import com.nornevex.utalk.models.EasyGamePlusModel;

import java.util.HashMap;
import java.util.Map;

public class RevealAnimationFactory {

	/** One reveal per round ID, 1..ROUND_COUNT. */
	public static Map<Integer, RevealCardsAnimation> createForEasyGame(Activity activity) {
		Map<Integer, RevealCardsAnimation> animations = new HashMap<Integer, RevealCardsAnimation>();
		// Keys 1..4 match the IDs that startNextRound gives as it counts up from 0.
		for(int roundId=1; roundId<=EasyGamePlusModel.ROUND_COUNT; roundId++) {
			animations.put(roundId, new RevealCardsAnimation(activity));
		}
		return animations;
	}

}
