/*
 * Appends log lines to a single file on external storage, serialized by one static lock. The file
 * is opened on the first write that passes the level filter. Each public method maps a severity to
 * a number, where lower means more severe, and write drops anything above mLogLevel.
 */
package calreno;

import android.os.Environment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MLog {

	private static boolean mbInit = false;
	
	private static Lock mLock = new ReentrantLock();
	/**
	 * At 5, all five levels are written.
	 */
	private static int mLogLevel = 5;

	private static FileOutputStream mFileOStream;

	/**
	 * Opening with FileOutputStream(path) truncates any existing log, so each process run starts
	 * the file fresh.
	 */
	private static boolean CreateLogFile(String path) {
		try {
			mFileOStream = new FileOutputStream(path);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * A null message is dropped and a null tag becomes empty. For example, writei("Net", "up")
	 * writes "<Net:3>" followed by a tab and "up".
	 */
	private static void write(int level, String tag, String msg) {
		if ( msg == null) {
			return;
		}
		
		if ( tag == null) {
			tag = "";
		}
		
		if (level <= mLogLevel) {
			mLock.lock();

			// If creation fails, mbInit stays false, so every later call tries again.
			if (mbInit == false) {
				String filepath = Environment.getExternalStorageDirectory()
						+ "/v2log.txt";
				mbInit = CreateLogFile(filepath);
				if ( mbInit == false) {
					mLock.unlock();
					return;
				}
			}

			String msgWillWrite = String.format("<%s:%d>\t%s\n", tag, level,
					msg);
			try {
				mFileOStream.write(msgWillWrite.getBytes());
				// Flushing each line keeps the file current if the process dies.
				mFileOStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}

			mLock.unlock();

		}

	}

	public static void writed(String tag, String msg) {
		write(4, tag, msg);
	}

	public static void writee(String tag, String msg) {
		write(1, tag, msg);
	}

	public static void writei(String tag, String msg) {
		write(3, tag, msg);
	}

	public static void writev(String tag, String msg) {
		write(5, tag, msg);
	}

	public static void writew(String tag, String msg) {
		write(2, tag, msg);
	}

}
