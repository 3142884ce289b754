package com.v2.webservice;

final class ModifyConferenceThread extends Thread
{
    final WebServiceClient owner;
    
    private final String confId;
    
    private final String capabilty;
    
    private final String endTime;
    
    private final String chairmanPassword;
    
    private final String userPassword;
    
    ModifyConferenceThread(WebServiceClient owner, final String confId, final String capabilty,
            final String endTime, final String chairmanPassword, final String userPassword)
    {
        this.owner = owner;
        this.confId = confId;
        this.capabilty = capabilty;
        this.endTime = endTime;
        this.chairmanPassword = chairmanPassword;
        this.userPassword = userPassword;
    }
    
    @Override
    public final void run()
    {
        owner.listener.onResult(owner.sendModifyConf(confId, capabilty, endTime, chairmanPassword,
                userPassword));
        owner.workerThread = null;
    }
}
