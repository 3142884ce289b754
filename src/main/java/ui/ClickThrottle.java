package ui;

public final class ClickThrottle {
    
    private static long lastClickTime;

    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        boolean ret = false;
        long tmp = now - lastClickTime;
        if (0 < tmp && tmp < 5000 ) {
            ret = true;
        } else {
        	lastClickTime = now;
        }
        return ret;
    }
}
