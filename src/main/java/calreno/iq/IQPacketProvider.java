/*
 * Parses with a stack of open elements: each start tag becomes an Element attached to the top of
 * the stack, text goes to the current element, and a matching end tag pops. Parsing stops when the
 * root closes, leaving one top-level element that mirrors the XML.
 */
package calreno.iq;

import java.io.IOException;
import java.util.Stack;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a generic IQPacket.Element tree from any IQ child. The parser must be positioned on the
 * child's start tag.
 */
public class IQPacketProvider implements IQProvider {
    public IQPacketProvider() {
    }

    @Override
    public IQ parseIQ(XmlPullParser parser)
    throws IOException, XmlPullParserException {
        Stack eleStack = new Stack();
        IQPacket iqDoc = new IQPacket();
        IQPacket.Element currentElem;

        // The root element takes the child's own name, whatever it is.
        iqDoc.AddElement(parser.getName());

        // The packet is brand new, so this lookup finds the root that was just added.
        currentElem = iqDoc.GetElement(parser.getName());

        eleStack.push(currentElem);

        // Only the root gets a namespace, and that is what IQPacketListener dispatches on.
        currentElem.SetNamespace(parser.getNamespace());

        if (parser.getAttributeCount() > 0) {
            for (int i = 0; i < parser.getAttributeCount(); i++ ) {
                currentElem.AddProperty(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
        }

        boolean complete = false;
        while (!complete) {
            int type = parser.next();

            if (type == XmlPullParser.START_TAG) {
                currentElem = iqDoc.new Element(parser.getName());

                // Normally the root is still open here, so the else branch is a fallback that adds
                // a new top-level element.
                if (eleStack.size() > 0) {
                    ((IQPacket.Element) eleStack.peek()).AddChildElement(currentElem);
                } else {
                    iqDoc.AddElement(currentElem);
                }

                eleStack.push(currentElem);

                if (parser.getAttributeCount() > 0) {
            for (int i = 0; i < parser.getAttributeCount(); i++ ) {
                    currentElem.AddProperty(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                }
            } else if (type == XmlPullParser.TEXT) {
                // Text goes to the innermost open element, and later text replaces earlier text.
                currentElem.SetContent(parser.getText());
            } else if (type == XmlPullParser.END_TAG) {
                if (eleStack.size() > 0) {
                    // An end tag is popped only when it matches the innermost open name; any other
                    // end tag is ignored.
                    if (parser.getName().equals(((IQPacket.Element)eleStack.peek()).GetName())) { 
                        eleStack.pop();
                        // An empty stack means the root has closed, so parsing ends on the root's
                        // end tag.
                        if (eleStack.size() == 0)
                            complete = true;
                        else
                            currentElem = (IQPacket.Element) eleStack.peek();
                    }
                } else {
                    complete = true;
                }
            }
        }

        return iqDoc;
    }
}
