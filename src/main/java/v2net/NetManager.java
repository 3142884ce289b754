/*
 * Thin Java front for a native networking layer. Settings are handed to native code as strings
 * under fixed indexes, and transports are created, link errors reported, bitrate queried and links
 * kept alive through native calls. A status listener is stored here under a lock and passed to the
 * native side.
 */
package v2net;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import v2av.IRTStatusListener;

public class NetManager {
	
    private IRTStatusListener listener = null;
    
    public native void createtransport(int mediatype,String ip,int transno);
    private native void setnetlistener(IRTStatusListener listener);
    private native void setparameter(int param,String value);
	public native void processlinkerror(int mediatype,String transno,int reason,int error);
	private native int getbitrate(int n,String s);
	
	private Lock lock = new ReentrantLock();
	
	/**
	 * Clears only the Java field; the native side is not called, so it keeps the listener it was
	 * last given.
	 */
	public final void clearListener(){
		lock.lock();
		listener = null;
		lock.unlock();
	}
	
	/**
	 * A null listener is ignored, so clearListener is the only way to reset the field.
	 */
	public final void setListener( IRTStatusListener irtstatuslistener)
    {
        if(irtstatuslistener != null)
        {
        	lock.lock();
            listener = irtstatuslistener;
            setnetlistener(listener);
            lock.unlock();
        }
    }
	
    /**
     * Each setter below passes its value to the native setparameter under its own index (0 to 6).
     */
    public final void setMediaServerIp(String s)
    {
    	setparameter(0, s);
    }
    
    public final void setMediaPort(String s)
    {
    	setparameter(1, s);
    }
    
    public final void setConfId(String s)
    {
    	setparameter(2, s);
    }
    
    public final void setMyMMID(String s)
    {
    	setparameter(3, s);
    }
    
    public final void setAudioTransType(String s)
    {
    	setparameter(4, s);
    }
    public final void setAudioPort(String s)
    {
    	setparameter(5, s);
    }
    
    
    public final void setDevMMID(String s)
    {
    	setparameter(6, s);
    }
    
	/**
	 * Passes the model and the other side's IP straight to native code and returns its result
	 * unchanged.
	 */
	public final int queryBitrate(int model,String otherip)
	{
		return getbitrate(model,otherip);
	}
	
	public native void keepalivelinks();
}
