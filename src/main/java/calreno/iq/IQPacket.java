/*
 * Carries an IQ payload as a list of generic Element trees, so any child XML can be held and
 * written back without a dedicated packet class. getChildElementXML serializes the top-level
 * elements in insertion order, and each element writes its attributes, namespace, text and
 * children recursively. Elements are inner-class instances tied to their packet. Lookups by name
 * return the first match.
 */
package calreno.iq;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.jivesoftware.smack.packet.IQ;

public class IQPacket extends IQ {

    /**
     * Top-level elements in the order they were added; serialization follows this order, and
     * duplicate names are allowed.
     */
    private Vector mElements = new Vector();  // Element

    public IQPacket() { }

    public void AddElement(String name) {
        mElements.add(new Element(name));
    }

    public void AddElement(Element elem) {
        mElements.add(elem);
    }

    /**
     * Linear scan that returns the first element with an equal name; elem is reset after every
     * miss, so a failed search returns null.
     */
    public Element GetElement(String name) {
        Element elem = null;
        Iterator it = mElements.iterator();
        while(it.hasNext()) {
            elem = (Element)it.next();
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
            Element elem;

            for (int i = 0; i < mElements.size(); i++) {
                elem = (Element)mElements.elementAt(i);
                sb.append(elem.toXML());
            }
        }

        return sb.toString();
    }

    /**
     * A non-static inner class, so each instance captures its enclosing packet; outside code
     * creates one with packet.new Element(name). Properties and children are allocated lazily, so
     * null means nothing was ever added.
     */
    public class Element {
        /** xml 文档中的 name */
        private String mName;
        /** xml 属性 */
        private Map mProperties;
        /** xml 文档中 query element 的 属性*/
        private String mNamespace;
        /** xml 文档中的 text */
        private String mContent;
        /** xml 中的 sub element */
        private Vector mChildElements;

        /**
         * The packet which this element belongs to, this field is final,and can't
         * be modified.
         */
        final IQPacket mPacket;

        public Element(String name) {
            mPacket = IQPacket.this;
            mName = null;
            mContent = null;
            mNamespace = null;
            mProperties = null;
            mChildElements = null;
            mName = name;
        }

        /**
         * Children are kept and later serialized in the order they are added.
         */
        public void AddChildElement(Element childElement) {
             if (mChildElements == null) {
                mChildElements = new Vector();
            }
            this.mChildElements.add(childElement);
        }

        /**
         * Backed by a HashMap: putting an existing key replaces its value, and attributes are
         * written in hash order, not insertion order.
         */
        public void AddProperty(String key, String value) {
            if (mProperties == null) {
                mProperties = new HashMap();
            }
            this.mProperties.put(key, value);
        }

        /**
         * Returns null when the element has no children at all, but an empty Vector when children
         * exist and none match, so callers must handle both.
         */
        public Vector GetChildElement(String child) {
            Vector vector = null;
            if (mChildElements != null) {
                vector = new Vector();
                Element elem;

                for (int i = 0; i < this.mChildElements.size(); i++) {
                    elem = (Element)mChildElements.elementAt(i);
                    if (elem.GetName().equals(child))
                        vector.add(elem);
                }
            }
            return vector;
        }

        public String GetContent() {
            return this.mContent;
        }

        public String GetName() {
            return this.mName;
        }

        public String GetNamespace() {
            return this.mNamespace;
        }

        /**
         * Null both when no property was ever added and when the key is absent.
         */
        public String GetProperty(String key) {
            if (mProperties == null)
                return null;
            else
                return (String)mProperties.get(key);
        }


        public void SetContent(String text) {
            this.mContent = text;
        }

        public void SetNamespace(String ns) {
            this.mNamespace = ns;
        }

        /**
         * Always writes an explicit close tag, even when empty (<x></x>). For example, name "item"
         * with property id=7 and content a<b gives <item id='7'>a&lt;b</item>.
         */
        public String toXML() {
            StringBuilder sb = new StringBuilder();
            sb.append("<");
            sb.append(this.mName);

            if (mProperties != null && !mProperties.isEmpty()) {
                Iterator i = this.mProperties.entrySet().iterator();

                while (i.hasNext()) {
                    Map.Entry e = (Map.Entry) i.next();
                    String strKey = (String)e.getKey();
                    String strValue = (String)e.getValue();

                    sb.append(" ");
                    sb.append(strKey);
                    sb.append("='");
                    sb.append(escapeXml(strValue));
                    sb.append("'");
                }
            }

            // xmlns is written after the ordinary attributes.
            if (mNamespace != null) {
                sb.append(" xmlns='");
                sb.append(escapeXml(mNamespace));
                sb.append("'");
            }

            sb.append(">");

            // Text is written before any children, so text that sat between child elements comes
            // out ahead of them.
            if (mContent != null) {
                sb.append(escapeXml(mContent));
            }

            if (this.mChildElements != null && !mChildElements.isEmpty()) {
                Element childElement;

                for (int i = 0; i < mChildElements.size(); i++) {
                    childElement = (Element)mChildElements.elementAt(i);
                    sb.append(childElement.toXML());
                }
            }

            sb.append("</");
            sb.append(this.mName);
            sb.append(">");

            return sb.toString();
        }

        /**
         * Escapes the five XML special characters; for example a'b<c becomes a&apos;b&lt;c. The
         * apostrophe must be escaped because attributes are quoted with single quotes. Null input
         * gives null.
         */
        private static String escapeXml(String s) {
            if (s == null)
                return null;
            StringBuilder out = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '\'': out.append("&apos;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
                }
            }
            return out.toString();
        }
    }
}
