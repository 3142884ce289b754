/*
 * Manages one shared document's pages: each page downloads as a gzip .zip into a per-document
 * folder, is inflated to a .bmp, and keeps its own annotation labels. SetSharedDocJid,
 * SetSharedDocUrl and SetDocDownloader must run before pages are requested, since file names, page
 * URLs and the download queue come from them. SetDownloadPageNum queues a page;
 * SharedDocDownloadComplete later inflates it, records its state and asks the shared manager to
 * display it.
 */
package calreno.shareddoc;

import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

import calreno.V2Application;

public class SharedDoc
{
    // LogTag
    private String mLogTag = "SharedDoc";
    
    /**
     * Must be set before SetDownloadPageNum queues anything.
     */
    private SharedDocDownload mDownloader = null;
    
    /**
     * Per-document folder ending in "/"; null until SetSharedDocJid runs, and DeleteFiles skips a
     * null path.
     */
    public String mStrPathName = null;
    final Lock mLock = new ReentrantLock();
    public int mFilePageSum = 0;
    public int mCurrentPageNum = 0;
    public String mSharedFileName = null;
    public String mSharedDocJid = null;
    private String mDownloadUrl = null;
    public String mNotation = null;
    /**
     * Page number as a string mapped to a status string: "1" queued, "2" inflated, "0" failed; a
     * missing key reads as 0.
     */
    private Map mDownloadedPages = new HashMap();
    FileOutputStream mFout = null;
    /**
     * Page number to a LinkedHashMap of label name to XPath, keeping each page's labels in
     * insertion order.
     */
    private SparseArray mAllLines = new SparseArray();
    
    
    SharedDoc(String fileName, int pageNum)
    {
        mSharedFileName = fileName;
        mFilePageSum = pageNum;
    }
    
    private void CreateSharedDocFolder()
    {
        Log.i(mLogTag, "CreateSharedDocFolder");
        // Keeps what follows the first "/", or the whole JID if there is none, e.g. "conf/doc7"
        // gives folder "doc7/".
        String sharedDocJID = mSharedDocJid.substring(mSharedDocJid.indexOf("/") + 1, 
                                                      mSharedDocJid.length());
        mStrPathName = SharedDocManager.GetSharedDocPath() + sharedDocJID +"/";
        File path = new File(mStrPathName);
        if (!path.exists())
        {
            if (!path.mkdirs())
            {
                Log.e(mLogTag,"create "+mStrPathName+" failed!");
            }
        }
    }

    /**
     * Inflates in 4 KB chunks; an IOException propagates so the caller can retry.
     */
    private void Decompress(String sourceFileName, String targetFileName) throws IOException
    {
        Log.e(mLogTag,"Decompress " + sourceFileName);
        Log.e(mLogTag,"Decompress " + targetFileName);

        GZIPInputStream gzipStream = new GZIPInputStream(new FileInputStream(sourceFileName));
        File targetFile = new File(targetFileName);
        // false means the file already exists, so the stale copy is replaced before writing.
        if (targetFile.createNewFile() == false)
        {
            targetFile.delete();
            targetFile.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(targetFile);

        byte[] buffer = new byte[4096];
        int len;
        while ((len = gzipStream.read(buffer)) != -1)
        {
            fos.write(buffer,0, len);
            fos.flush();
        }
        
        fos.close();
        gzipStream.close();
        
        Log.e(mLogTag,"Decompress complete");
        
    }

    /**
     * Children go first because File.delete fails on a non-empty directory.
     */
    private void DeleteFile(File file)
    {
        if(file.exists())
        {
            if(file.isDirectory())
            {
                File[] files = file.listFiles();
                for(int i=0; i < files.length; i++)
                    this.DeleteFile(files[i]);
            }
            file.delete();
        }
    }
    
    /**
     * E.g. page 3 of "conf/doc7" gives "<folder>doc7_3.bmp"; the .zip name below differs only in
     * extension.
     */
    private String GetDecompressFileName(int pageID)
    {
        String sharedDocJID = mSharedDocJid.substring(mSharedDocJid.indexOf("/") + 1, 
                                                      mSharedDocJid.length());
        String fileName = mStrPathName + sharedDocJID + String.format("_%d.bmp", pageID);
        return fileName;
    }

    private String GetDownloadFileName(int pageID)
    {
        String sharedDocJID = mSharedDocJid.substring(mSharedDocJid.indexOf("/") + 1, 
                                                      mSharedDocJid.length());
        String fileName = mStrPathName + sharedDocJID + String.format("_%d.zip", pageID);
        return fileName;
    }

    /**
     * Base URL plus "_<page>", e.g. ".../doc" and page 4 give ".../doc_4".
     */
    private String GetDownloadUrl(int pageID)
    {
        String sharedDocUrl = mDownloadUrl + String.format("_%d", pageID);
        return sharedDocUrl;
    }

    /**
     * Reverses GetDownloadUrl by skipping the base URL and its underscore: ".../doc_4" yields 4.
     */
    private int GetPageNumByUrl(String url)
    {
        return Integer.parseInt(url.substring(mDownloadUrl.length() + 1, url.length()));
    }
    

    /**
     * Creates the page map on first use; reusing a name replaces that label but keeps its original
     * position.
     */
    public void AddLabel(int pageNum, XPath path)
    {
        LinkedHashMap allPageLabels = (LinkedHashMap)mAllLines.get(pageNum);

        if (allPageLabels == null)
        {
            allPageLabels = new LinkedHashMap();
            mAllLines.put(pageNum, allPageLabels);
        }
        allPageLabels.put(path.mName, path);
    }

    /**
     * Returns true whenever the list and the page map both exist, even if no name matched.
     */
    public boolean DelLabel(int pageNum, ArrayList names)
    {
        boolean reVal = false;
        Map allLabels = (Map)mAllLines.get(pageNum);
        
        if (names != null && allLabels != null)
        {
            Iterator it = names.iterator();
            while (it.hasNext())
            {
                String name = (String)it.next();
                allLabels.remove(name);
            }
            reVal = true;
        }
        return reVal;
    }
    
    public void DeleteFiles()
    {
        if(mStrPathName != null)
        {
            DeleteFile(new File(mStrPathName));
        }
    }
    
    /**
     * Only status 2 counts; queued, failed and never-requested pages report false.
     */
    public boolean FilePageComplete(int pageNum)
    {
        boolean reVal = false;
        int DownloadStatus = 0;
        Object obj = mDownloadedPages.get("" + pageNum);
        if (obj != null)
        {
            DownloadStatus = Integer.parseInt((String)obj);
        }

        // A document with no download URL (the whiteboard) has nothing to download.
        if (DownloadStatus == 2 || mDownloadUrl == null)
        {
            Log.e(mLogTag,"download complete");
            reVal = true;
        }
        else
        {
            Log.e(mLogTag,"download not complete");
            reVal = false;
        }
        
        return reVal;
    }
    
    /**
     * Returns the .bmp path without checking that it exists yet.
     */
    public String GetDocPageName(int pageNum)
    {
        return GetDecompressFileName( pageNum);
    }


    /**
     * Null when the page has no labels; otherwise a live view of its map, in insertion order.
     */
    public Collection GetLabel(int pageNum)
    {
        Map allLabels = (Map)mAllLines.get(pageNum);
        Collection reVal = null;
        
        if (allLabels != null)
        {
            reVal = allLabels.values();
        }
        
        return reVal;
    }

    public void SetDocDownloader(SharedDocDownload downloader)
    {
        mDownloader = downloader;
    }
    
    /**
     * 功能描述:设置下载的页码，到了下载的时候，还需要判断下，减少下载的量
     * @param pageNum
     * @return
     */
    public int SetDownloadPageNum(int pageNum)
    {
        boolean needDownload = false;
        Object obj = null;
        int DownloadStatus = 0;
        
        // -2 is a value no page status uses.
        if(pageNum < 0)
        {
            return -2;
        }

        obj = mDownloadedPages.get("" + pageNum);
        if (obj != null)
        {
            DownloadStatus = Integer.parseInt((String)obj);
        }

        // Marking 1 at once makes a repeat request during the download return 1 instead of
        // queueing the page twice.
        if (DownloadStatus == 0)
        {
            needDownload = true;
            mDownloadedPages.put( "" + pageNum, "" + 1);
        }

        if (needDownload)
        {
            // The downloader pops its stack last-in first-out, so the newest request downloads
            // first.
            SharedDocDownload.DownloadInfo dInfo = new SharedDocDownload.DownloadInfo(mDownloader);
            dInfo.mFileJid = mSharedDocJid;
            dInfo.mDownloadFileName = GetDownloadFileName(pageNum);
            dInfo.mDownloadUrl = GetDownloadUrl(pageNum);

            mDownloader.AddDownloadUrl(dInfo);
        }
        // Returns the prior status: 0 means just queued, 1 already queued, 2 already on disk.
        return DownloadStatus;
    }

    public void SetNotation(String notation)
    {
        mNotation = notation;
    }


    /**
     * Must precede page work: every file name builds on the folder it derives.
     */
    public void SetSharedDocJid(String sharedDocJid)
    {
        mSharedDocJid = sharedDocJid;
        CreateSharedDocFolder();
    }


    public void SetSharedDocUrl(String sharedDocUrl)
    {
        mDownloadUrl = sharedDocUrl;
    }

    /**
     * Any non-negative status gets up to three inflate attempts; the page ends at 2 and goes to
     * display, or at 0 so a later request queues it again.
     */
    public void SharedDocDownloadComplete(String url,int status)
    {
        int PageNumber = GetPageNumByUrl(url);
        
        if(status >= 0)
        {
            int attempts = 0;
            // A page that no attempt decompresses counts as not downloaded.
            status = -1;
            // Failed attempts retry at once; three failures leave status at -1.
            while(attempts < 3)
            {
                attempts++;
                
                try
                {
                    Decompress(GetDownloadFileName(PageNumber), 
                               GetDecompressFileName(PageNumber));
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    Log.e(mLogTag,"Decompress failed...");
                    continue;
                }
                status = 2;
                break;
            } 
        }
        if(status == 2)
        {
            mDownloadedPages.put(""+PageNumber, "" +2);
    
            V2Application app = V2Application.GetApplication();
            app.mSharedManager.IsToDisplay(mSharedDocJid, PageNumber);
        }
        else
        {
            mDownloadedPages.put(""+PageNumber, "" + 0);
        }
    }
}
