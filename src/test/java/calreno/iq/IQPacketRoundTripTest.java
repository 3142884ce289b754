/*
 * Checks that IQPacket serialization and IQPacketProvider parsing agree. Each test moves an
 * MXParser, with namespaces turned on, to the child element's start tag and hands it to parseIQ.
 * It then reads the tree back through GetElement and GetChildElement.
 */
package calreno.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Vector;

import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import calreno.iq.IQPacket.Element;

/**
 * An IQPacket built as IQProcessor builds its requests goes out through toXML() and comes back
 * through IQPacketProvider, the parser Smack runs for the registered namespaces: names,
 * namespace, attributes and text (markup characters included) survive, each escaped once. A child
 * of any name, indented, is parsed as well.
 */
public class IQPacketRoundTripTest {

    @Test
    public void conferenceRequestSurvivesTheWire() throws Exception {
        // the conf:enter request of EnterConference, with a capability-style user element
        IQPacket pk = new IQPacket();
        // The packet id, address and type go into the iq envelope, outside the query element that
        // the test compares.
        pk.setPacketID("jcl_4");
        pk.setTo("42@slavemcu_3.machine3.v2c");
        pk.setType(IQ.Type.SET);
        pk.AddElement("query");
        Element elem = pk.GetElement("query");
        elem.SetNamespace("v2tech:conf:enter");
        Element child = pk.new Element("password");
        elem.AddChildElement(child);
        // This text holds all five XML markup characters, so a missing or doubled escape in toXML
        // or in the parser changes what is read back.
        child.SetContent("a<b>&'c\"");
        child = pk.new Element("nick");
        elem.AddChildElement(child);
        child.SetContent("Bob");
        child = pk.new Element("user");
        // An attribute value with angle brackets; the assertion below expects it escaped and
        // single-quoted.
        child.AddProperty("jid", "<abc>");
        elem.AddChildElement(child);
        Element sub = pk.new Element("vSend");
        sub.SetContent("enable");
        child.AddChildElement(sub);

        String xml = pk.toXML();
        assertTrue(xml, xml.contains("<user jid='&lt;abc&gt;'>"));

        MXParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        // parseIQ starts from the child element's start tag, as Smack calls providers, so the
        // parser is moved past the iq tag first.
        while (!(parser.next() == XmlPullParser.START_TAG && parser.getName().equals("query"))) {
        }
        IQPacket back = (IQPacket) new IQPacketProvider().parseIQ(parser);

        Element query = back.GetElement("query");
        assertEquals("v2tech:conf:enter", query.GetNamespace());
        assertEquals("a<b>&'c\"", first(query, "password").GetContent());
        assertEquals("Bob", first(query, "nick").GetContent());
        Element user = first(query, "user");
        assertEquals("<abc>", user.GetProperty("jid"));
        // An element with only child elements has no text content.
        assertNull(user.GetContent());
        assertEquals("enable", first(user, "vSend").GetContent());
        // Serializing the parsed packet again gives the same query markup. getChildElementXML
        // stops before the envelope's closing tag, so that tag is appended.
        assertEquals(xml.substring(xml.indexOf("<query")), back.getChildElementXML() + "</iq>");
    }

    @Test
    public void anIndentedChildOfAnyNameIsParsed() throws Exception {
        // Newlines and indentation between elements must be skipped as whitespace, not read as
        // content.
        String xml = "<iq type='result' id='jcl_9'><command xmlns='v2tech:file:transmit'>\n"
                + "  <info>\n    <jid>file1</jid>\n    <file>plan.doc</file>\n  </info>\n</command></iq>";
        MXParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        while (!(parser.next() == XmlPullParser.START_TAG && parser.getName().equals("command"))) {
        }
        Element command = ((IQPacket) new IQPacketProvider().parseIQ(parser)).GetElement("command");
        assertEquals("v2tech:file:transmit", command.GetNamespace());
        Element info = first(command, "info");
        assertEquals("file1", first(info, "jid").GetContent());
        assertEquals("plan.doc", first(info, "file").GetContent());
    }

    private static Element first(Element parent, String name) {
        Vector found = parent.GetChildElement(name);
        // Exactly one child of that name is required; the name is the failure message.
        assertEquals(name, 1, found.size());
        return (Element) found.elementAt(0);
    }
}
