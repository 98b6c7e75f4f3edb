/*
 * Chooses a pseudo-random index by scaling a random whole number from 0 to 99.
 */
package com.nornevex.utalk.utils;

public class CalculationUtils {
    
    /**
     * Picks a pseudo-random index.
     *
     * @param max number of items to choose from
     * @return an index between 0 and max - 1
     */
    public static int getRandomIndex(int max) {
        int result = 0;
        // A random r from 0 to 99 becomes r*max/100, truncated: for max 4 and r 73 that is
        // 292/100, so 2. Because r is at most 99 the result stays below max, and the clamps turn
        // max 0 or below into 0.
        double tempRandom = Math.random() * 100;
        tempRandom = (int) tempRandom * max;
        tempRandom = tempRandom / 100;
        result = (int) tempRandom;

        if (result >= max) {
            result = max - 1;
        }
        if (result < 0) {
            result = 0;
        }
        return result;
    }
    
}
