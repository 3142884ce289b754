/*
 * Serializable base for the conference messages. Every subclass constructor sets mMsgType, so
 * receivers can dispatch on it.
 */
package calreno.message;

import java.io.Serializable;

public class ConfMessage implements Serializable
{
    private static final long serialVersionUID = 1L;
    public Messages mMsgType;
    
    public ConfMessage()
    {
    }
}
