/*
 * A package-private holder for a level-up effect hook whose body does nothing.
 */
package com.belbera.game.mir.utils;

class EffectUtil {
	
	public static void doLevelUpEffect() {
	}

}
