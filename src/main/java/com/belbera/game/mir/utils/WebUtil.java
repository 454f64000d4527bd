/*
 * Shows messages: alert prints to standard output, and alertInternal is a JSNI browser alert.
 */
package com.belbera.game.mir.utils;

public class WebUtil {

    public static void alert(String msg) {
        System.out.println(msg);
    }

    private static native void alertInternal(String msg) /*-{
        if ($wnd && $wnd.alert) {
            $wnd.alert(msg);
        } else {
            console.log(msg);
        }
    }-*/;
}
