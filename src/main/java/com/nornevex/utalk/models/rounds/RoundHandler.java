/*
 * Builds one round's cards in the given container, wires their clicks and fills the model's maps
 * from them. Call createLayout first, because initWidgetMap and attachClickListeners find the
 * cards by the ctrl ids it assigns.
 */
package com.nornevex.utalk.models.rounds;

import android.app.Activity;
import android.widget.LinearLayout;

import com.nornevex.utalk.R;
import com.nornevex.utalk.games.Question;
import com.nornevex.utalk.interfaces.IEasyGamePlusListenerFactory;
import com.nornevex.utalk.models.EasyGamePlusModel;
import com.nornevex.utalk.views.CardHolderWidget;

import java.util.Map;

/** Lays out one round's cards, face down; card ctrl ids run from 1. */
public class RoundHandler {

	private Activity activity;
	private LinearLayout container;

	public RoundHandler(Activity activity, LinearLayout container) {
		this.activity = activity;
		this.container = container;
	}

	public void createLayout() {
		// Drops the last round's cards so that ids 1..3 stay unique in the container.
		container.removeAllViews();
		for(int ctrlId=1; ctrlId<=EasyGamePlusModel.CARDS_PER_ROUND; ctrlId++) {
			CardHolderWidget card = new CardHolderWidget(activity);
			card.setId(ctrlId);
			card.setImageResource(R.drawable.card_back_large);
			// A width of 0 with weight 1 splits the row into equal shares, one third each.
			container.addView(card, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void initCardToAnswerMap(Map<Integer, String> cardToAnswerMap, Question question) {
		cardToAnswerMap.clear();
		for(int i=0; i<question.getAnswerCount(); i++) {
			// The answer at list index i goes to ctrl id i + 1, so card 1 holds the first answer.
			cardToAnswerMap.put(i + 1, question.getAnswer(i).getId());
		}
	}

	public void initWidgetMap(Activity activity, Map<Integer, CardHolderWidget> widgetMap) {
		widgetMap.clear();
		for(int ctrlId=1; ctrlId<=EasyGamePlusModel.CARDS_PER_ROUND; ctrlId++) {
			// Searches the activity's whole view tree, so the container must already be attached
			// to it.
			widgetMap.put(ctrlId, activity.findViewById(ctrlId));
		}
	}

	public void attachClickListeners(IEasyGamePlusListenerFactory factory) {
		for(int ctrlId=1; ctrlId<=EasyGamePlusModel.CARDS_PER_ROUND; ctrlId++) {
			container.findViewById(ctrlId).setOnClickListener(factory.createCardClickListener(ctrlId));
		}
	}

}
