package calreno.iq;

import java.util.Iterator;
import java.util.Vector;

import org.jivesoftware.smack.packet.IQ;

/**
 * An IQ whose child XML is its top-level elements concatenated in insertion order.
 */
public class IQPacket extends IQ {

    private Vector mElements = new Vector();  // IQPacketElement

    public IQPacket() { }

    public void AddElement(String name) {
        mElements.add(new IQPacketElement(this, name));
    }

    public void AddElement(IQPacketElement elem) {
        mElements.add(elem);
    }

    /**
     * Returns the first element with this name, or null if none matches.
     */
    public IQPacketElement GetElement(String name) {
        IQPacketElement elem = null;
        Iterator it = mElements.iterator();
        while(it.hasNext()) {
            elem = (IQPacketElement)it.next();
            if (elem.GetName().equals(name))
                return elem;
            elem = null;
        }
        // return null if not found
        return elem;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder sb = new StringBuilder();

        if (mElements != null) {
            IQPacketElement elem;

            for (int i = 0; i < mElements.size(); i++) {
                elem = (IQPacketElement)mElements.elementAt(i);
                sb.append(elem.toXML());
            }
        }

        return sb.toString();
    }
}
