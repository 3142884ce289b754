/*
 * Downloads queued shared-document pages over HTTP, one at a time. AddDownloadUrl pushes requests
 * onto a stack; DownLoadRun pops them newest first through UpdateUrl into mCurDownInfo, tries
 * DownloadFile up to three times, and broadcasts a completion message with status 1 or -1.
 * DownloadFile and DownloadToFile read only mCurDownInfo, so they depend on UpdateUrl having set
 * it.
 */
package calreno.shareddoc;

import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;

import calreno.V2Application;
import calreno.message.MsgSharedDocDownloadComplete;

public class SharedDocDownload
{
    private String mLogTag = "SharedDocDownload";

    /**
     * Defining the download information mDownloadInfo if mDownloadUrl picture
     */
    public static class DownloadInfo
    {
        final SharedDocDownload mOwner;
        public String mFileJid;
        public String mDownloadUrl;
        public String mDownloadFileName;
        public DownloadInfo(SharedDocDownload owner)
        {
            mOwner = owner;
            mFileJid = null;
            mDownloadUrl = null;
            mDownloadFileName = null;
        }
    }
    
    /**
     * The request being processed; null once the stack is empty.
     */
    private DownloadInfo mCurDownInfo = null;
    private Stack mDownStack = new Stack();

    private void DownloadToFile(String sharedDocUrl, String sharedDocFileName) throws IOException
    {
        Log.e(mLogTag,sharedDocFileName);
        Log.e(mLogTag,sharedDocUrl);

        String[] sourceStrArray = sharedDocUrl.split(":");
        String uriStr = sourceStrArray[0] + "://" +
                V2Application.GetApplication().mMediaServerIp + ":" +
                sourceStrArray[2];
        
        byte[] buffer = new byte[4096];
        URL url = new URL(uriStr);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.connect();
        BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
        FileOutputStream fos = new FileOutputStream(sharedDocFileName);

        // Copies the response body in 4 KB chunks until end of stream, overwriting any existing
        // file.
        while (true)
        {
            int len = in.read(buffer);
            if (len == -1)
                break;
            fos.write(buffer, 0, len);
        }

        fos.close();
        in.close();
        conn.disconnect();
    }
    
    /**
     * Pops the newest request into mCurDownInfo, clearing it first so an empty stack leaves it
     * null; returns whether one was popped.
     */
    private boolean UpdateUrl()
    {
        mCurDownInfo = null;
        boolean hasElement = false;
        
        if (mDownStack.size() > 0)
        {
            hasElement = true;
            mCurDownInfo = (DownloadInfo)mDownStack.pop();
        }
        
        return hasElement;
    }

    /**
     * 增加一个下载地址
     * @param info
     */
    public void AddDownloadUrl(DownloadInfo info)
    {
        mDownStack.push(info);
    }

    /**
     * 清空下载栈
     */
    public void ClearDownStack()
    {
        mDownStack.clear();
    }
    
    /**
     * 执行下载，每个地址最多尝试三次
     * @return 始终为 true
     */
    public boolean DownLoadRun()
    {
        int number_try = 0;
        boolean bSuc = true;
        while (UpdateUrl())
        {
            // Resets the count per request; the loop allows attempts 1 to 3, and bSuc holds the
            // last attempt's outcome.
            number_try = 1;
            do
            {
                if(DownloadFile())
                {
                    bSuc = true;
                    break;
                }
                number_try++;
                bSuc = false;
            }
            while (number_try <= 3);

            // One broadcast per request, carrying the file JID and URL so a receiver can tell
            // which page finished; status 1 on success, -1 after three failures.
            MsgSharedDocDownloadComplete msg = new MsgSharedDocDownloadComplete();
            msg.mFileJid = mCurDownInfo.mFileJid;
            msg.mDownloadUrl = mCurDownInfo.mDownloadUrl;
            if (bSuc)
            {
                msg.mStatus = 1;
            }
            else
            {
                msg.mStatus = -1;
            }
            
            Intent intent = new Intent("v2message");
            intent.putExtra("MsgType", msg.mMsgType);
            intent.putExtra("MSG", msg);
            V2Application.GetApplication().sendBroadcast(intent);
        }
        
        return true;
    }

    /**
     * Returns false on any exception; an IOException also pauses 100 ms before the caller's next
     * attempt.
     */
    public boolean DownloadFile()
    {
        boolean bSuc = true;
        try
        {
            DownloadToFile(mCurDownInfo.mDownloadUrl, mCurDownInfo.mDownloadFileName);
        }
        catch(IOException e)
        {
            bSuc = false;
            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException e1)
            {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        catch(Exception e)
        {
            bSuc = false;
        }
        return bSuc;
    }
}
