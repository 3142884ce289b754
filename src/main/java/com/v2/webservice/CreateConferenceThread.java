/*
 * Runs a conference creation off the caller's thread for the owning WebServiceClient. run has the
 * client build and send the request, with password checking and the client-conference flag both
 * fixed to 1. It stores the new id in the client's confId, passes the code to the client's
 * listener on this thread, and then clears the client's workerThread.
 */
package com.v2.webservice;

final class CreateConferenceThread extends Thread
{
    final WebServiceClient owner;
    
    private final String topic;
    
    private final String content;
    
    private final String startTime;
    
    private final String endTime;
    
    private final String chairmanPSW;
    
    private final String userPSW;
    
    private final String capability;
    
    private final boolean checkPSW;
    
    private final boolean isClientConf;
    
    CreateConferenceThread(WebServiceClient owner, final String topic, final String content,
            final String startTime, final String endTime, final String chairmanPSW,
            final String userPSW, final String capability)
    {
        this.owner = owner;
        this.topic = topic;
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
        this.chairmanPSW = chairmanPSW;
        this.userPSW = userPSW;
        this.capability = capability;
        this.checkPSW = true;
        this.isClientConf = true;
    }
    
    @Override
    public final void run()
    {
        final String result = owner.buildCreateConfXml(topic, content, startTime, endTime,
                chairmanPSW, userPSW, capability, checkPSW ? 1 : 0, isClientConf ? 1 : 0);
        // The reply has the form code_id. For example "1_abc" splits to [1, abc], while "-100_"
        // splits to just [-100] because split drops trailing empty parts.
        final String[] elements = result.split("_");
        if (elements[0].equals("1"))
        {
            owner.confId = elements[1];
        }
        owner.listener.onResult(Integer.parseInt(elements[0]));
        // Cleared only after onResult returns, so getWorkerThread stays non-null while the
        // listener runs.
        owner.workerThread = null;
    }
}
