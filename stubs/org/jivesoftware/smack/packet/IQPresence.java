/*
 * Stand-in for org.jivesoftware.smack.packet.IQPresence of the app maker's own Smack variant,
 * which no registry serves and smack 3.2.1 lacks. Written from its one caller
 * (calreno.iq.IQProcessor.EnterConference): an available presence to the conference room that
 * carries an empty x element in the namespace given by SetXmlns.
 */
package org.jivesoftware.smack.packet;

public class IQPresence extends Presence {

    public IQPresence() {
        super(Presence.Type.available);
    }

    public void SetXmlns(String xmlns) {
        addExtension(new DefaultPacketExtension("x", xmlns));
    }
}
