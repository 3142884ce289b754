/*
 * Callback base whose download-complete hook is empty until a subclass overrides it.
 */
package calreno.shareddoc;

public class SharedDocDownloadListener {
	public void SharedDocDownloadComplete(String file, int error){};	
}
