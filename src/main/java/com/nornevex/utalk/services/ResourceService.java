/*
 * Looks up category strings by index in the category_ids and category_names arrays, and string
 * resources by name. Each instance call wraps the given context.
 */
package com.nornevex.utalk.services;

import android.content.Context;
import android.content.res.Resources;

import com.nornevex.utalk.R;

public class ResourceService {

	private Context context;

	private ResourceService(Context context) {
		this.context = context;
	}

	public static ResourceService instance(Context context) {
		return new ResourceService(context);
	}

	/** The category's string id, used in audio paths and picture names. */
	public String getCategoryId(int categoryId) {
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		return context.getResources().getStringArray(R.array.category_ids)[categoryId];
	}

	public String getCategoryName(int categoryId) {
		return context.getResources().getStringArray(R.array.category_names)[categoryId];
	}

	public String getTextResource(String name) {
		Resources resources = context.getResources();
		// An unknown name gives identifier 0, and getString then throws
		// Resources.NotFoundException.
		return resources.getString(resources.getIdentifier(name, "string", context.getPackageName()));
	}

}
