/*
 * Streams an HTTP GET response straight into a local file in chunks, with no size limit and no
 * progress reporting.
 */
package calreno;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a transferred file from the file server's download URL.
 */
public class HttpFileDownloader
{
	/**
	 * HTTP GET of fileUrl, written to localPath. A failed request (an error status included) or
	 * write throws IOException.
	 */
	public static void fileDownloadToFile(String fileUrl, String localPath) throws IOException
	{
		// Sets the chunk size only. Any number of bytes is copied, whatever the buffer length.
		byte[] buffer = new byte[4096];
		URL url = new URL(fileUrl);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		try
		{
			conn.connect();
			BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
			FileOutputStream fos = new FileOutputStream(localPath);
			try
			{
				while (true)
				{
					// read returns -1 at end of stream. Each pass writes exactly len bytes, which
					// may be fewer than 4096.
					int len = in.read(buffer);
					if (len == -1)
						break;
					fos.write(buffer, 0, len);
				}
			}
			finally
			{
				// The output file is closed first, then the input. The outer finally disconnects
				// even when the input stream could not be opened.
				fos.close();
				in.close();
			}
		}
		finally
		{
			conn.disconnect();
		}
	}
}
