/*
 * Extends Smack's Message with a setType that takes a string and with one custom x extension,
 * whose child values are added through the setters.
 */
package calreno.iq;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * An outgoing file offer: a "transfile" or "grouptransfile" message whose x element, in the
 * namespace given by setX_Element, holds the file's jid, desc and size. setX_Element must come
 * before the three setters. The receiver reads them back with Message.getJid/getDesc/getSize.
 */
public class ExpandMessage extends Message {

    /**
     * Null until setX_Element runs. A second call replaces this reference and adds another x
     * extension, after which the setters fill only the newest one.
     */
    private DefaultPacketExtension mX = null;

    public ExpandMessage() {
        super();
    }

    public void setType(String type) {
        // The string is converted with Message.Type.fromString, and the result goes to the
        // inherited setType.
        setType(Message.Type.fromString(type));
    }

    public void setX_Element(String xmlns) {
        mX = new DefaultPacketExtension("x", xmlns);
        addExtension(mX);
    }

    // DefaultPacketExtension writes values as they are, so they are escaped here.
    public void setJID(String jid) {
        mX.setValue("jid", StringUtils.escapeForXML(jid));
    }

    public void setDesc(String desc) {
        mX.setValue("desc", StringUtils.escapeForXML(desc));
    }

    public void setSize(String size) {
        mX.setValue("size", StringUtils.escapeForXML(size));
    }
}
