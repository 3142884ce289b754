/*
 * Keeps the list of shared documents for the current conference, finds them by their shared
 * document id and tracks which one is on screen and at which page. A single SharedDocDownload is
 * given to every added SharedDoc and to the worker SharedDocThread, which DownloadPage and Start
 * wake to fetch queued pages. A page is only shown once its file is complete: WannaDisplay then
 * enqueues a display message and asks ConfRoomActivity to open it. mCurrentDoc and mLastDocJid
 * decide what is shown again after ChangePage, OpenLastPage and RemoveSharedDoc.
 */
package calreno.shareddoc;

import android.os.Environment;
import android.util.Log;

import lantanor.ConfRoomActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import calreno.V2Application;
import calreno.message.MsgSharedDocDisplay;

public class SharedDocManager {
	
	private static final String TAG = null;
	private static String mLogTag = "SharedDocManager";
	
	/**
	 * Static and set by each constructor, so GetSharedDocPath returns null until a manager is
	 * built and afterwards reflects the last one built.
	 */
	private static String mSharedDocPath;
	
	private SharedDocThread mThread = null;
	/**
	 * The same downloader instance is handed to each SharedDoc in AddSharedDoc and to every thread
	 * made in Start.
	 */
	private SharedDocDownload mDownload = null;

	public ArrayList mDocList = new ArrayList();
	final Lock mLock = new ReentrantLock();
	/**
	 * The page used by GetCurrentLabel, OpenLastPage and RemoveSharedDoc is this document's
	 * mCurrentPageNum, which ChangePage updates.
	 */
	SharedDoc mCurrentDoc = null;

	private String status;
	/**
	 * Only set by ChangePage for a document with no notation, and used by RemoveSharedDoc as the
	 * document to fall back to.
	 */
	private String mLastDocJid;
	
	/**
	 * The cache folder is per conference: the conference id is appended to the base path, so each
	 * conference gets its own folder. Without external storage the base path is in the app's own
	 * cache. If mkdirs fails, that is only logged and the path is kept.
	 */
	public SharedDocManager() {
		mDownload = new SharedDocDownload();
		
		// 是否有sdcard
		status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			 Log.e(TAG, ">>>>>>>>>>>>>>>>>>>有sdcard");
			mSharedDocPath = V2Application.GetShareDocCachePath() 
					+ V2Application.GetApplication().mConfId + "/";
			File path = new File(mSharedDocPath);
			if (!path.exists()) {
				if (!path.mkdirs())
					Log.e(mLogTag, "create " + mSharedDocPath + " failed!");
			}
		} else {
			 Log.e(TAG, ">>>>>>>>>>>>>>>>>>>没有sdcard");
			mSharedDocPath = V2Application.GetApplication().getCacheDir() + "/shareddoc/" + V2Application.GetApplication().mConfId + "/";
			File path = new File(mSharedDocPath);
			if (!path.exists()) {
				if (!path.mkdirs())
					Log.e(mLogTag, "create " + mSharedDocPath + " failed!");
			}
		}
	}

	/**
	 * Children are deleted before the folder itself, because File.delete does not remove a
	 * directory that still has entries.
	 */
	private void DeleteFile(File f) {
		if (!f.exists())
			return;

		if (f.isDirectory()) {
			File files[] = f.listFiles();
			for (int i = 0; i < files.length; ++i)
				DeleteFile(files[i]);
		}

		f.delete();
	}

	public static String GetSharedDocPath() {
		return mSharedDocPath;
	}
	
	private boolean IsFilePageComplete(String sharedDocJid, int currentPage) { 
		boolean bComplete = false;
		SharedDoc doc = FindDocByJid(sharedDocJid);
		if (doc != null) 
			bComplete = doc.FilePageComplete(currentPage);
		else 
			bComplete = false;
		return bComplete;
	}

	/**
	 * A new thread is made only when there is none or the old one has ended. The 100 ms pause
	 * gives it time to reach its await, since a Condition signal sent while no thread waits has no
	 * effect.
	 */
	private void Start() {
		if (mThread == null || !mThread.isAlive()) {
			mThread = new SharedDocThread(mDownload);
			mThread.start();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Called whether or not a new thread was made, so an idle living thread is woken as well.
		mThread.StartWork();
	}

	/**
	 * 添加标签
	 * 
	 * @param jid
	 * @param page
	 * @param singleXpath
	 */
	public void AddLabel(String jid, int page, XPath singleXpath) {
		SharedDoc doc = FindDocByJid(jid);
		if (doc != null) {
			doc.AddLabel(page, singleXpath);
		}
	}
	
	/**
	 * No check for an existing id: a second document with the same id is appended, and
	 * FindDocByJid will keep returning the first.
	 */
	public void AddSharedDoc(String docName, int count, 
		String sharedDocJid, String strURL, String notation) {
		SharedDoc doc = new SharedDoc(docName, count);
		doc.SetDocDownloader(mDownload);
		doc.SetSharedDocJid(sharedDocJid);
		doc.SetSharedDocUrl(strURL);
		doc.SetNotation(notation);
		mDocList.add(doc);
	}

	public void ChangePage(String jid, int page) {
		SharedDoc doc = null;
		doc = FindDocByJid(jid);
		if (doc == null) {
			Log.e(mLogTag, "not find file jid");
		} else {
			if (doc.mNotation == null || doc.mNotation.equals(""))
				mLastDocJid = doc.mSharedDocJid;
			mCurrentDoc = doc;
			mCurrentDoc.mCurrentPageNum = page;
			WannaDisplay(jid, page);
		}
	}
	
	/**
	 * 删除标签
	 */
	public boolean DelLabel(String fileJid, int page, ArrayList deleteXpaths) {
		SharedDoc doc = FindDocByJid(fileJid);
		boolean ret;
		
		if (doc == null) {
			Log.e(mLogTag, "delete label but not find jid :" + fileJid);
			ret = false;
		} else {
			ret = doc.DelLabel(page, deleteXpaths);
		}

		return ret;
	}
	
	public void DoConfExit() {
		if (mThread != null) 
			mThread.WantExit();
		if (mDocList != null) {
			mDocList.clear();
			// Removes the whole base path from GetShareDocCachePath, taking every conference
			// folder under it; the thread is asked to exit but not waited for.
			DeleteFile (new File(V2Application.GetShareDocCachePath()));
		}
	}

	/**
	 * 下载
	 * @param jid
	 * @param page
	 */
	public void DownloadPage(String jid, int page) {
		SharedDoc doc = FindDocByJid(jid);
		if (doc != null) {
			// Only a zero result can start work, and only if there is no thread yet or the thread
			// is idle; a busy thread is not signalled here.
			int ret = doc.SetDownloadPageNum(page);
			if (ret == 0) {
				if (mThread == null || mThread.IsComplete()) {
					Start();
					try {
						Thread.sleep(20);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Matches on the shared document id, not on the document name given to AddSharedDoc. A null id
	 * gives null.
	 */
	public SharedDoc FindDocByJid(String jid) {
		
		SharedDoc doc = null;
		if (jid == null)
			return doc;
		
		for (int i  = 0; i < mDocList.size(); i++) {
			doc = (SharedDoc) mDocList.get(i);
			if (doc.mSharedDocJid.equals(jid)) 
				break;
			else doc = null;
		}
		
		return doc;
	}

	/**
	 * Returns the first document in list order whose notation is non-empty, or null when none has
	 * one.
	 */
	public SharedDoc FindDocWithNotation() {
		SharedDoc doc = null;
		
		for (int i = 0; i < mDocList.size(); i++) {
			doc = (SharedDoc) mDocList.get(i);
			if (doc.mNotation != null && ! doc.mNotation.equals("")) 
				break;
			else 
				doc = null;
		}
		
		return doc;
	}
	
	/**
	 * 获取当前页面所有的标注集合
	 * 
	 * @return
	 */
	public Collection GetCurrentLabel() {
		if (mCurrentDoc != null) {
			return mCurrentDoc.GetLabel(mCurrentDoc.mCurrentPageNum);
		}
		// No current document gives null, not an empty collection.
		return null;
	}


	public boolean HasSharedDoc() {
		return  mDocList.size() > 0;
	}

	/**
	 * Redisplays only when the id and page match what is current, e.g. current document at page 3:
	 * a call for that id with page 3 displays, with page 4 does nothing.
	 */
	public void IsToDisplay(String jid, int page) {
		boolean bIsToDisplay = false;
		if (mCurrentDoc != null && mCurrentDoc.mSharedDocJid.equals(jid)
				&& mCurrentDoc.mCurrentPageNum == page) 
			bIsToDisplay = true;
		if (bIsToDisplay)
			WannaDisplay(jid , page);
	}
	
	/**
	 * 打开带标注的文档，否则打开当前文档
	 */
	public void OpenLastPage() {
		// A document with notation wins over mCurrentDoc and becomes the new current one; with
		// neither, the shared document view is closed.
		SharedDoc doc = null;
		
		doc = FindDocWithNotation();
		if (doc != null) {
			mCurrentDoc = doc;
		} 
		
		if (mCurrentDoc == null) {
			ConfRoomActivity.instance.closeSharedDoc();
		}
		else {
			WannaDisplay(mCurrentDoc.mSharedDocJid, mCurrentDoc.mCurrentPageNum);
		}
	}
	
	/**
	 * The id must not be null. Current and last references are cleared before the document leaves
	 * the list, then the last one is tried: with current A and last B, removing A shows B at its
	 * own page; with nothing left the view is closed if the activity exists.
	 */
	public void RemoveSharedDoc(String jid) {
		SharedDoc doc = null;
		
		if (mCurrentDoc != null && mCurrentDoc.mSharedDocJid != null
				&& mCurrentDoc.mSharedDocJid.equals(jid))
			mCurrentDoc = null;
		if (jid.equals(mLastDocJid))
			mLastDocJid = null;
	
		for (int i = 0; i < mDocList.size(); i++) {
			doc = (SharedDoc) mDocList.get(i);
			if (doc.mSharedDocJid.equals(jid)) {
				doc.DeleteFiles();
				mDocList.remove(i);
				break;
			}
		}
		
		if (mCurrentDoc == null && mLastDocJid != null)
			mCurrentDoc = FindDocByJid(mLastDocJid);
		if (mCurrentDoc != null)
			WannaDisplay(mCurrentDoc.mSharedDocJid, mCurrentDoc.mCurrentPageNum);
		else if (ConfRoomActivity.instance != null)
			ConfRoomActivity.instance.closeSharedDoc();
	}

	public boolean UpdateSharedDoc(String jid, int count) {
		
		boolean ret = false;
		
		SharedDoc doc = FindDocByJid(jid);
		if (doc == null) 
			ret = false;
		else {
			
			// Only the page total changes; the controller is prepared again only when this
			// document is the one on screen.
			doc.mFilePageSum = count; //当修改文档时，更新简单文档信息
			if (mCurrentDoc != null && mCurrentDoc.mSharedDocJid.equals(jid) 
					&& ConfRoomActivity.instance != null
					&& ConfRoomActivity.instance.docController != null) {
				ConfRoomActivity.instance.docController.isSupported();
				ConfRoomActivity.instance.docController.prepare();
			}
			
			ret = true;
		}

		return ret;
	}

	/**
	 * 发送打开共享文档的消息
	 * 
	 * @param sharedDocJid
	 * @param currentPage
	 */
	public void WannaDisplay(String sharedDocJid, int currentPage) {
		
		Log.e(mLogTag, sharedDocJid);
		
		// A page that is not yet complete sends nothing; an unknown id counts as incomplete.
		if (IsFilePageComplete(sharedDocJid, currentPage)) {
			try {
				MsgSharedDocDisplay msgShareDocDisplay = new MsgSharedDocDisplay();
				
				msgShareDocDisplay.mMyJid = V2Application.GetApplication().GetMyJID();
				msgShareDocDisplay.mFileJid = sharedDocJid;
				msgShareDocDisplay.mPageNum = currentPage;
				// The message is queued before the activity is asked to open the page, and any
				// exception from either step is only logged.
				V2Application.GetApplication().EnqueueMsg(msgShareDocDisplay);
				
				if (ConfRoomActivity.instance != null)
					ConfRoomActivity.instance.openSharedDoc(sharedDocJid, currentPage);
				
			} catch (Exception e) {
				Log.e(mLogTag, "enqueue msg display failed...");
			}
		}
	}
}
