/*
 * Receives the names of the files a FileDownloader saved, once per download batch.
 */
package filetransfer;

public interface DownloadCallback {
	void onFileReceived(String filenameString);
}
