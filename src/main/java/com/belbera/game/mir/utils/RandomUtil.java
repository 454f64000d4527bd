/*
 * Holds one unseeded Random shared by its callers, so sequences differ from run to run.
 */
package com.belbera.game.mir.utils;

import java.util.Random;

public class RandomUtil {
	
	public static final Random random = new Random();

}
