/*
 * Reports a click as rapid when it comes within 5 seconds of the last accepted one; rapid clicks
 * don't move the mark, so clicks at 0, 3 and 6 seconds give false, true, false.
 */
package ui;

public final class ClickThrottle {
    
    private static long lastClickTime;

    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        boolean ret = false;
        long elapsed = now - lastClickTime;
        if (0 < elapsed && elapsed < 5000 ) {
            ret = true;
        } else {
        	lastClickTime = now;
        }
        return ret;
    }
}
