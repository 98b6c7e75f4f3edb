/*
 * Draws CalculationUtils.getRandomIndex(4) a thousand times and checks that the results cover
 * exactly 0 to 3.
 */
package com.nornevex.utalk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TreeSet;

public class CalculationUtilsTest {

	@Test
	public void randomIndexComesOutAsEveryIndexFromZeroToMaxMinusOne() {
		TreeSet<Integer> seen = new TreeSet<Integer>();
		for (int draw = 0; draw < 1000; draw++) {
			seen.add(CalculationUtils.getRandomIndex(4));
		}
		// The TreeSet sorts and drops duplicates, so this passes only if every index appeared and
		// no other value did.
		assertEquals("[0, 1, 2, 3]", seen.toString());
	}
}
