/*
 * Creates one round handler per round ID. All handlers share the same activity and card container,
 * so each round rebuilds its cards in that one container.
 */
package com.nornevex.utalk.models.rounds;

import android.app.Activity;
import android.widget.LinearLayout;

import com.nornevex.utalk.models.EasyGamePlusModel;

import java.util.HashMap;
import java.util.Map;

public class RoundFactory {

	/** One handler per round ID, 1..ROUND_COUNT. */
	public static Map<Integer, RoundHandler> createForEasyGamePlus(Activity activity, LinearLayout container) {
		Map<Integer, RoundHandler> handlers = new HashMap<Integer, RoundHandler>();
		for(int roundId=1; roundId<=EasyGamePlusModel.ROUND_COUNT; roundId++) {
			handlers.put(roundId, new RoundHandler(activity, container));
		}
		return handlers;
	}

}
