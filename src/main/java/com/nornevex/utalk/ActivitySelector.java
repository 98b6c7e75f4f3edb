/*
 * Starting screen: one list row per category name, plus the update service started on each create.
 * A tapped row's position is passed to EasyGamePlus as its category index.
 */
package com.nornevex.utalk;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nornevex.utalk.update.UpdateService;

/** The start: lists the categories and opens EasyGamePlus for the chosen one. */
public class ActivitySelector extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(ArrayAdapter.createFromResource(this, R.array.category_names, android.R.layout.simple_list_item_1));
		startService(new Intent(this, UpdateService.class));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, EasyGamePlus.class);
		// The position is also the index into both category_ids and category_names, so the two
		// arrays must keep the same order.
		intent.putExtra(Constants.PARAMETER_ID_CATEGORY, position);
		startActivity(intent);
	}

}
