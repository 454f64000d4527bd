package com.belbera.game.mir.utils;

public class ThreadUtil {
	
	public static void sleep(long millis) {
	    try {
	        // Interruption is swallowed, so callers need no try block; the thread's interrupted
	        // status is left cleared.
	        Thread.sleep(millis);
	    } catch (InterruptedException e) {}
	}

}
