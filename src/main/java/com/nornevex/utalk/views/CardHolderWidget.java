/*
 * A plain ImageView subclass; the attribute-set constructor lets layouts inflate it from XML.
 */
package com.nornevex.utalk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A card of a round: its back, or its word's picture. */
public class CardHolderWidget extends ImageView {

	public CardHolderWidget(Context context) {
		super(context);
	}

	public CardHolderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
