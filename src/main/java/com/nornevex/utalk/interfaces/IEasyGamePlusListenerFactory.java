/*
 * Supplies the click listener for the card with a given ctrl id; RoundHandler attaches one to each
 * card.
 */
package com.nornevex.utalk.interfaces;

import android.view.View.OnClickListener;

public interface IEasyGamePlusListenerFactory {

	OnClickListener createCardClickListener(int ctrlId);

}
