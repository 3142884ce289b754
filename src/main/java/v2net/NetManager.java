package v2net;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import v2av.IRTStatusListener;

public class NetManager {
	
    private IRTStatusListener listener = null;
    
    public native void createtransport(int n,String s,int n1);
    private native void setnetlistener(IRTStatusListener listener);
    private native void setparameter(int param,String value);
	public native void processlinkerror(int n,String s,int n1,int n2);
	private native int getbitrate(int n,String s);
	
	private Lock lock = new ReentrantLock();
	
	/**
	 * Only the Java field is cleared; the native side is not told.
	 */
	public final void clearListener(){
		lock.lock();
		listener = null;
		lock.unlock();
	}
	
	/**
	 * A null listener is ignored; use clearListener to drop the current one.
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
     * Each setParamN passes index N to the native setparameter; the meaning of each index is
     * defined on the native side.
     */
    public final void setParam0(String s)
    {
    	setparameter(0, s);
    }
    
    public final void setParam1(String s)
    {
    	setparameter(1, s);
    }
    
    public final void setParam2(String s)
    {
    	setparameter(2, s);
    }
    
    public final void setParam3(String s)
    {
    	setparameter(3, s);
    }
    
    public final void setParam4(String s)
    {
    	setparameter(4, s);
    }
    public final void setParam5(String s)
    {
    	setparameter(5, s);
    }
    
    
    public final void setParam6(String s)
    {
    	setparameter(6, s);
    }
    
	public final int queryBitrate(int model,String otherip)
	{
		return getbitrate(model,otherip);
	}
	
	public native void keepalivelinks();
}
