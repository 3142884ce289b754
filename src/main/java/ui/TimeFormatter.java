/*
 * Formats the current local time as 24-hour hours and minutes, for example "09:05".
 */
package ui;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeFormatter {

	public static String formatCurrentTime() {
		SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
		return tf.format(new Date(System.currentTimeMillis()));
	}

}
