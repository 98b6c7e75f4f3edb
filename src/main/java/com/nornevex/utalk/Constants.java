/*
 * Holds the intent extra key that carries the chosen category index from the selector to the game.
 */
package com.nornevex.utalk;

public class Constants {

	public static final String PARAMETER_ID_CATEGORY = "category.id";

}
