package com.belbera.game.mir.utils;

public class Time {

    /**
     * Minutes and seconds, e.g. 75 gives "01:15".
     */
    public static String formatSeconds(int seconds) {
        // Minutes are not capped at 59, e.g. 3600 gives "60:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Plain seconds under a minute, e.g. 7 gives "7"; longer times as formatSeconds.
     */
    public static String formatSecondsShort(int seconds) {
        return seconds < 60 ? String.valueOf(seconds) : formatSeconds(seconds);
    }
}
