/*
 * Replacement for org.jivesoftware.smack.packet.Message of smack 3.2.1, standing in for the
 * Message of the app maker's own Smack variant, which no registry serves. It shadows the jar's
 * class (project classes come first on the class path). Added for the app: the message types
 * transfile and grouptransfile, and getJid/getDesc/getSize, which read the file offer from the
 * x element of namespace v2tech:x:oob (calreno.iq.ExpandMessage writes it). Kept for smack's own
 * classes (PacketParserUtils, Chat, ChatManager, the filters): the constructors, type, subject,
 * body, thread and language members they call, and toXML.
 */
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class Message extends Packet {

    /** Namespace of the x element that carries a file offer. */
    private static final String OOB_NAMESPACE = "v2tech:x:oob";

    private Type type = Type.normal;
    private String thread;
    private String language;
    /** Subjects and bodies by language, in the order they were added. */
    private final Map<String, Subject> subjects = new LinkedHashMap<String, Subject>();
    private final Map<String, Body> bodies = new LinkedHashMap<String, Body>();

    public Message() {
    }

    public Message(String to, Type type) {
        setTo(to);
        setType(type);
    }

    public Type getType() {
        return type;
    }

    /**
     * A null type is stored here without complaint, whereas smack 3.2.1's Message throws
     * IllegalArgumentException for a null type.
     */
    public void setType(Type type) {
        this.type = type;
    }

    public String getSubject() {
        return getSubject(null);
    }

    public String getSubject(String language) {
        Subject subject = subjects.get(determineLanguage(language));
        return subject == null ? null : subject.subject;
    }

    public void setSubject(String subject) {
        addSubject(null, subject);
    }

    public Subject addSubject(String language, String subject) {
        Subject added = new Subject(determineLanguage(language), subject);
        subjects.put(added.language, added);
        return added;
    }

    public String getBody() {
        return getBody(null);
    }

    public String getBody(String language) {
        Body body = bodies.get(determineLanguage(language));
        return body == null ? null : body.message;
    }

    /**
     * A null body is stored as a body with null text here; smack 3.2.1's setBody(null) removes the
     * default-language body instead, and its setSubject(null) does the same for the subject.
     */
    public void setBody(String body) {
        addBody(null, body);
    }

    public Body addBody(String language, String body) {
        Body added = new Body(determineLanguage(language), body);
        bodies.put(added.language, added);
        return added;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** The jid the file server gave the offered file, or null if this is no file offer. */
    public String getJid() {
        return getOobValue("jid");
    }

    /** The offered file's description (its name). */
    public String getDesc() {
        return getOobValue("desc");
    }

    /** The offered file's size in bytes, as sent. */
    public String getSize() {
        return getOobValue("size");
    }

    /**
     * No provider is registered for the x element, so the parser hands it in as a
     * DefaultPacketExtension holding the text of each child element.
     */
    private String getOobValue(String name) {
        PacketExtension x = getExtension("x", OOB_NAMESPACE);
        if (x instanceof DefaultPacketExtension) {
            return ((DefaultPacketExtension) x).getValue(name);
        }
        return null;
    }

    /** Null or empty means the message's own language, else the default one. */
    private String determineLanguage(String language) {
        if (language != null && language.length() > 0) {
            return language;
        }
        return this.language != null ? this.language : getDefaultLanguage();
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder("<message");
        if (getXmlns() != null) {
            buf.append(" xmlns=\"").append(getXmlns()).append("\"");
        }
        if (language != null) {
            buf.append(" xml:lang=\"").append(language).append("\"");
        }
        if (getPacketID() != null) {
            buf.append(" id=\"").append(getPacketID()).append("\"");
        }
        if (getTo() != null) {
            buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
        }
        if (getFrom() != null) {
            buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
        }
        if (type != Type.normal) {
            buf.append(" type=\"").append(type).append("\"");
        }
        buf.append(">");
        String ownLanguage = determineLanguage(null);
        // Subjects and bodies are written in the order they were added; smack 3.2.1 writes the
        // default-language one first and the others after it.
        for (Subject subject : subjects.values()) {
            buf.append("<subject").append(langAttribute(subject.language, ownLanguage)).append(">");
            buf.append(StringUtils.escapeForXML(subject.subject)).append("</subject>");
        }
        for (Body body : bodies.values()) {
            buf.append("<body").append(langAttribute(body.language, ownLanguage)).append(">");
            buf.append(StringUtils.escapeForXML(body.message)).append("</body>");
        }
        if (thread != null) {
            buf.append("<thread>").append(thread).append("</thread>");
        }
        if (type == Type.error && getError() != null) {
            buf.append(getError().toXML());
        }
        buf.append(getExtensionsXML());
        buf.append("</message>");
        return buf.toString();
    }

    private static String langAttribute(String language, String ownLanguage) {
        return language.equals(ownLanguage) ? "" : " xml:lang=\"" + language + "\"";
    }

    public static class Subject {
        private final String language;
        private final String subject;

        private Subject(String language, String subject) {
            this.language = language;
            this.subject = subject;
        }
    }

    public static class Body {
        private final String language;
        private final String message;

        private Body(String language, String message) {
            this.language = language;
            this.message = message;
        }
    }

    public enum Type {
        normal,
        chat,
        groupchat,
        headline,
        error,
        transfile,
        grouptransfile;

        /** Null or an unknown name gives normal. */
        public static Type fromString(String name) {
            try {
                return Type.valueOf(name);
            } catch (Exception e) {
                return normal;
            }
        }
    }
}
