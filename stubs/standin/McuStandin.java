/*
 * Stand-in for the conference server, the MCU (an XMPP server with the conference's own IQ
 * namespaces that runs the meetings), which is not available. It is not a rebuilt MCU and carries
 * no media: a plain replacement on this machine that lets the app's conference code
 * (calreno.MsgScheduler, calreno.iq.IQProcessor) run. It listens on 127.0.0.1 port 5222 (the
 * port the app fixes), answers the XMPP stream as Smack 3.2.1's XMPPConnection needs it, and
 * answers the conference's requests as IQProcessor sends and parses them: entering (checked
 * against the conferences of the CMS stand-in it is given), the room's participants and chair,
 * the steps that follow entering, chat, who speaks (requests to speak go to the chair), who
 * watches whose video, the chair's password, handover and kick, and leaving; McuFiles and McuDocs add the file server's
 * file transfer and shared documents, McuRoom the room's controls (video sync, raise-hand, roll
 * call, data control) and its server events. Each reply is computed from the requests and the room state.
 *
 * Run (JDK only), together with the CMS stand-in:
 *   javac -d /tmp/standin stubs/standin/*.java && java -cp /tmp/standin standin.McuStandin [CMS port=8080] [data file] [conference server address the CMS lists=127.0.0.1] [confId=image,image... (a shared document, one page per image; confId=wbSharing: a whiteboard)]...
 * Then on its console: alarm CONFID (the conference is about to end), drop CONFID NAME (that participant's connection is lost).
 * In-process: new McuStandin(cmsStandin).start() ... stop().
 */
package standin;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class McuStandin {

    public static final int PORT = 5222;

    /** The N of slavemcu_N.machineN.v2c: the CMS stand-in lists its conference server as machine 1. */
    static final String INDEX = "1";

    static final String SERVICE = "slavemcu_" + INDEX + ".machine" + INDEX + ".v2c";

    static final String FILE_SERVICE = "slavefs_" + INDEX + ".machine" + INDEX + ".v2c";

    /** The media port told to the clients (the app's default); nothing serves media there. */
    static final int MEDIA_PORT = 8085;

    /** Video windows a participant may open. */
    static final int VIDEO_WINDOWS = 4;

    /** Enter errors, with the text ConfUserListManager.getErrorMessage shows for each. */
    static final int NO_CONFERENCE = 2007;      // "The conference does not exist."
    static final int WRONG_PASSWORD = 4012;     // "Wrong user name or password."
    static final int NICK_IN_USE = 409;         // XMPP's conflict; shown as "Error = 409"

    /** The participants' colours (red, blue, green, orange, purple, teal) as decimal BGR, the form the client reads. */
    static final int[] COLORS = { 0x0000FF, 0xFF0000, 0x008000, 0x0080FF, 0x800080, 0x808000 };

    static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";

    /** Answers one get or set IQ whose query has the namespace it is registered for. */
    interface IqHandler {
        void handle(Session from, Element iq, Element query) throws Exception;
    }

    private final Map<String, IqHandler> handlers = new HashMap<String, IqHandler>();

    private final CmsStandin cms;

    final Map<String, Room> rooms = new HashMap<String, Room>();

    private final List<Session> sessions = new ArrayList<Session>();

    private ServerSocket server;

    private int lastMmid;

    private int lastPush;

    /** The file server's file transfer and shared documents (McuFiles, McuDocs). */
    final McuFiles files = new McuFiles(this);

    public final McuDocs docs = new McuDocs(this);

    public final McuRoom controls = new McuRoom(this);

    public McuStandin(CmsStandin cms) {
        this.cms = cms;
        handlers.put("jabber:iq:auth", this::auth);
        handlers.put("jabber:iq:agents", this::agents);
        handlers.put("jabber:iq:private", this::privateData);
        handlers.put("v2tech:conf:enter", this::enter);
        handlers.put("v2tech:conf:wannaTransportMM", this::wannaTransport);
        handlers.put("v2tech:conf:capability", this::capability);
        handlers.put("v2tech:conf:testOver", this::testOver);
        handlers.put("v2tech:conf:statusTransferOk", this::transferOk);
        handlers.put("v2tech:conf:wannaEnter", this::wannaEnter);
        handlers.put("v2tech:conf:mmsrc", this::mmsrc);
        handlers.put("v2tech:share:browse", docs::browse);
        handlers.put("v2tech:doc:share", docs::docShare);
        handlers.put("v2tech:object:share", docs::objectShare);
        handlers.put("v2tech:file:transmit", files::transmit);
        handlers.put("v2tech:conf:chairadv", files::chairAdv);
        handlers.put("v2tech:voice:apply", this::voiceApply);
        handlers.put("v2tech:voice:accept", this::voiceAccept);
        handlers.put("v2tech:voice:refuse", this::voiceRefuse);
        handlers.put("v2tech:voice:stop", this::voiceStop);
        handlers.put("v2tech:video:apply", this::videoApply);
        handlers.put("v2tech:video:close", this::videoClose);
        handlers.put("v2tech:conf:chair", this::chair);
        handlers.put("v2tech:conf:kick", this::kick);
        handlers.put("v2tech:conf:sync", controls::sync);
        handlers.put("v2tech:conf:syncmmidlist", controls::syncList);
        handlers.put("v2tech:conf:eraisinghand", controls::raiseHand);
        handlers.put("v2tech:conf:calluser", controls::callUser);
        handlers.put("v2tech:conf:callingname", controls::callingName);
        handlers.put("v2tech:wb:ctrl", controls::wbCtrl);
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        final ServerSocket listening = server;
        Thread acceptor = new Thread("McuStandin") {
            @Override
            public void run() {
                try {
                    while (true) {
                        Session session = new Session(listening.accept());
                        synchronized (McuStandin.this) {
                            sessions.add(session);
                        }
                        new Thread(session, "McuStandin session").start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops listening and drops every connection, as a server that goes away. */
    public void stop() {
        List<Session> open;
        synchronized (this) {
            if (server != null) {
                try {
                    server.close();
                } catch (IOException e) {
                    // already closed
                }
                server = null;
            }
            open = new ArrayList<Session>(sessions);
        }
        for (Session session : open) {
            session.close();
        }
        files.stop();
        docs.stop();
    }

    // ---- stanzas

    private void receive(Session s, Element stanza) {
        if ("iq".equals(stanza.getTagName())) {
            iq(s, stanza);
        } else if ("presence".equals(stanza.getTagName())) {
            presence(s, stanza);
        } else if ("message".equals(stanza.getTagName())) {
            message(s, stanza);
        }
    }

    private void iq(Session s, Element iq) {
        String type = iq.getAttribute("type");
        if (!"get".equals(type) && !"set".equals(type)) {
            if ("result".equals(type)) {
                controls.wbAnswer(s, iq);   // the chair's answer to a request for data control
            }
            return;     // results and errors need no answer
        }
        Element query = child(iq, null);
        String namespace = query == null ? "" : query.getAttribute("xmlns");
        IqHandler handler = handlers.get(namespace);
        if (handler == null) {
            error(s, iq, null, 501, "cancel", "feature-not-implemented");
        } else if (s.jid == null && !namespace.equals("jabber:iq:auth")) {
            error(s, iq, null, 401, "auth", "not-authorized");
        } else {
            try {
                handler.handle(s, iq, query);
            } catch (Exception e) {
                error(s, iq, null, 400, "modify", "bad-request");
            }
        }
    }

    /**
     * The enter presence (available, with an x of v2tech:conf:enter) is answered with the
     * conference's presence, or an error if there is no such conference; unavailable leaves.
     */
    private void presence(Session s, Element presence) {
        String to = presence.getAttribute("to");
        if ("unavailable".equals(presence.getAttribute("type"))) {
            leave(s, "exit");
        } else if (presence.getAttribute("type").isEmpty() && child(presence, "x") != null
                && "v2tech:conf:enter".equals(child(presence, "x").getAttribute("xmlns"))) {
            X answer = new X("presence").attr("from", to).attr("to", s.jid);
            if (cms.findConference(local(to)) == null) {
                answer.attr("type", "error").add(error(404, "cancel", "item-not-found"));
            }
            s.send(answer);
        }
    }

    /**
     * Carries a participant's message: to the room's address (the locate), to every participant,
     * the sender too unless it is a file offer (transfile, grouptransfile); to address/name, to
     * the participant of that name. It arrives from
     * address/sender's name, the client reading the sender from the resource.
     */
    private void message(Session s, Element message) {
        Room room = s.room;
        if (room == null) {
            return;
        }
        String name = resource(message.getAttribute("to"));
        for (Session member : room.members) {
            if ((name == null || name.equals(member.name))
                    && !(member == s && message.getAttribute("type").endsWith("transfile"))) {
                X copy = new X("message").attr("to", member.jid).attr("from", room.address + "/" + s.name);
                NamedNodeMap attributes = message.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String key = attributes.item(i).getNodeName();
                    if (!key.equals("to") && !key.equals("from")) {
                        copy.attr(key, attributes.item(i).getNodeValue());
                    }
                }
                for (Node node = message.getFirstChild(); node != null; node = node.getNextSibling()) {
                    copy.add(xml(node));
                }
                member.send(copy);
            }
        }
    }

    // ---- entering

    private void auth(Session s, Element iq, Element query) {
        if ("get".equals(iq.getAttribute("type"))) {
            // the fields this server takes: the user name, a digest and a resource
            result(s, iq, query("jabber:iq:auth").add(new X("username").text(text(query, "username")))
                    .add(new X("digest")).add(new X("resource")));
            return;
        }
        String username = text(query, "username");
        String resource = text(query, "resource");
        if (username == null || resource == null) {
            error(s, iq, null, 406, "modify", "not-acceptable");
            return;
        }
        // Any user name that comes with a resource is accepted here, and the digest or password is
        // never compared with anything. A server that follows jabber:iq:auth (XEP-0078) checks
        // that credential before it authenticates the session and refuses a wrong one with
        // not-authorized.
        s.jid = username + "@" + SERVICE + "/" + resource;
        result(s, iq, null);
    }

    private void agents(Session s, Element iq, Element query) {
        result(s, iq, query("jabber:iq:agents").add(agent(SERVICE, "conference")).add(agent(FILE_SERVICE, "file")));
    }

    private static X agent(String jid, String service) {
        return new X("agent").attr("jid", jid).add(new X("name").text(service)).add(new X("service").text(service));
    }

    /** Private storage: nothing is stored here, so a get finds the asked element empty. */
    private void privateData(Session s, Element iq, Element query) {
        Element asked = child(query, null);
        // A set, which jabber:iq:private (XEP-0049) uses to store an element for later gets, is
        // refused here with feature-not-implemented. So no data is kept, and every later get
        // returns only the empty element that was asked for.
        if (!"get".equals(iq.getAttribute("type")) || asked == null) {
            error(s, iq, null, 501, "cancel", "feature-not-implemented");
            return;
        }
        result(s, iq, query("jabber:iq:private").add(new X(asked.getTagName()).attr("xmlns", asked.getAttribute("xmlns"))));
    }

    /**
     * Enters the conference the IQ is sent to (confId@service), with its user password, or its
     * chair password, which makes the participant the chair; so does entering a room with no chair.
     * A CMS account (other than guest) must match its password; an account that enters again puts
     * its earlier session out. The participant gets the enter result, the list of participants,
     * the chair and the devices already announced; the others get the new participant.
     */
    private void enter(Session s, Element iq, Element query) {
        String confId = local(iq.getAttribute("to"));
        Map<String, String> conf = cms.findConference(confId);
        String nick = text(query, "nick");
        String password = text(query, "password") == null ? "" : text(query, "password");
        String username = text(query, "username");
        boolean account = username != null && !username.equals("guest");
        boolean chairPassword = conf != null && !conf.get("chairmanpwd").isEmpty()
                && password.equals(conf.get("chairmanpwd"));
        if (conf == null) {
            error(s, iq, query("v2tech:conf:enter"), NO_CONFERENCE, "cancel", "item-not-found");
            return;
        }
        if ((account && !cms.checkAccount(username, text(query, "userpass")))
                || (!chairPassword && !conf.get("confuserpwd").isEmpty() && !password.equals(conf.get("confuserpwd")))) {
            error(s, iq, query("v2tech:conf:enter"), WRONG_PASSWORD, "auth", "not-authorized");
            return;
        }
        Room room = rooms.get(confId);
        if (room != null && account) {
            for (Session member : new ArrayList<Session>(room.members)) {
                if (username.equals(member.account)) {
                    leave(member, "remove");
                }
            }
        }
        if (room != null && room.named(nick) != null) {
            error(s, iq, query("v2tech:conf:enter"), NICK_IN_USE, "cancel", "conflict");
            return;
        }
        if (!rooms.containsKey(confId)) {
            rooms.put(confId, new Room(confId, conf));
        }
        room = rooms.get(confId);

        s.name = nick;
        s.account = account ? username : null;
        s.device = text(query, "usertype");
        s.mmid = String.valueOf(++lastMmid);
        s.color = COLORS[room.entered++ % COLORS.length];
        s.videoCap = "disable";
        s.devices.clear();
        s.speaking = false;
        s.room = room;
        room.members.add(s);
        boolean newChair = chairPassword || room.chair == null;
        if (newChair) {
            room.chair = s;
        }

        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        result(s, iq, query("v2tech:conf:enter").add(el("id", s.jid)).add(el("videoNum", VIDEO_WINDOWS))
                .add(el("curtime", now)).add(el("begintime", stamp(conf.get("begintime"), now)))
                .add(el("endtime", stamp(conf.get("endtime"), now))).add(el("sync", room.sync))
                // no H.323 gateway here: no codec, no size; the conference's bandwidth
                .add(el("h323_videocodec", 0)).add(el("h323_videosize", 0))
                .add(el("h323_bandwidth", conf.get("bandwidth").matches("\\d+") ? conf.get("bandwidth") : "0")));

        X everyone = query("v2tech:conf:user");
        X devices = new X("mmsrc");
        for (Session member : room.members) {
            everyone.add(member.user());
            if (member != s) {
                push(member, query("v2tech:conf:user").add(s.user()));
                for (X device : member.devices.values()) {
                    devices.add(device);
                }
            }
        }
        push(s, everyone);
        // its media id (the item without identity), then the chair: to all if it changed
        X mmid = query("v2tech:conf:user").add(new X("user").attr("jid", s.jid).attr("name", s.name).add(el("mmid", s.mmid)));
        for (Session member : room.members) {
            push(member, mmid);
            if (newChair || member == s) {
                push(member, query("v2tech:conf:chair").text(room.chair.jid));
            }
        }
        if (!devices.isEmpty()) {
            push(s, query("v2tech:conf:mmsrc").add(devices));
        }
    }

    /**
     * Takes the participant out of its room: every participant, itself included, gets the
     * removal (user type "remove" tells the one put out that its account entered again).
     */
    private void leave(Session s, String type) {
        Room room = s.room;
        if (room == null) {
            return;
        }
        X removal = query("v2tech:conf:user").attr("type", "remove").add(new X("user").attr("jid", s.jid).attr("type", type));
        for (String device : new ArrayList<String>(room.viewers.keySet())) {
            for (Session viewer : new ArrayList<Session>(room.viewers.get(device))) {
                if (viewer == s || s.devices.containsKey(device)) {
                    unview(room, device, viewer);
                }
            }
        }
        for (Session member : room.members) {
            push(member, removal);
        }
        room.members.remove(s);
        s.room = null;
        if (room.chair == s) {
            room.chair = null;
        }
        if (room.members.isEmpty()) {
            rooms.remove(room.confId);
        }
    }

    // ---- after entering

    /** Media transport: only HTTP is answered, at this server's address and the media port. */
    private void wannaTransport(Session s, Element iq, Element query) {
        if (child(child(query, "protDes"), "HTTP") == null) {
            error(s, iq, null, 501, "cancel", "feature-not-implemented");
            return;
        }
        X addr = new X("addr").add(el("ip", s.socket.getLocalAddress().getHostAddress())).add(el("normalPort", MEDIA_PORT));
        result(s, iq, query("v2tech:conf:wannaTransportMM").add(new X("protDes").add(new X("HTTP").add(addr))));
    }

    /** Whether the participant sends video; every participant of the room is told. */
    private void capability(Session s, Element iq, Element query) {
        s.videoCap = text(child(query, "user"), "vSend");
        result(s, iq, null);
        X capability = query("v2tech:conf:capability").add(new X("user").attr("jid", s.jid).add(el("vsend", s.videoCap)));
        for (Session member : s.room.members) {
            push(member, capability);
        }
    }

    /** The participant's transport test is over: the server confirms the transfer status. */
    private void testOver(Session s, Element iq, Element query) {
        if (child(query, "audio") == null || child(query, "video") == null) {
            error(s, iq, null, 400, "modify", "bad-request");
            return;
        }
        result(s, iq, null);
        push(s, query("v2tech:conf:statusTransferOk").add(new X("userDes").attr("mmid", s.mmid)));
    }

    /** The client's own confirmation of the transfer status. */
    private void transferOk(Session s, Element iq, Element query) {
        result(s, iq, null);
    }

    /** Gives each video device the participant wants to enter its media id (mmid_n). */
    private void wannaEnter(Session s, Element iq, Element query) {
        X user = new X("user").attr("lid", s.jid);
        int n = 0;
        for (Element device : children(child(query, "user"), "videodevice")) {
            user.add(new X("videodevice").attr("mmid", s.mmid + "_" + ++n).attr("name", device.getAttribute("name")));
        }
        result(s, iq, query("v2tech:conf:wannaEnter").add(user));
    }

    /** The participant's announced devices; every participant of the room is told. */
    private void mmsrc(Session s, Element iq, Element query) {
        X announced = new X("mmsrc");
        for (Element mmid : children(child(query, "mmsrc"), "mmid")) {
            X device = new X("mmid");
            NamedNodeMap attributes = mmid.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                if (!attributes.item(i).getNodeName().equals("lid")) {
                    device.attr(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
                }
            }
            device.attr("lid", s.jid);
            s.devices.put(mmid.getAttribute("value"), device);
            announced.add(device);
        }
        result(s, iq, null);
        for (Session member : s.room.members) {
            push(member, query("v2tech:conf:mmsrc").add(announced));
        }
    }

    // ---- voice, video and chair

    /**
     * A request to speak: granted at once where the room has no other chair, else handed on to
     * the chair, who accepts or refuses it.
     */
    private void voiceApply(Session s, Element iq, Element query) {
        result(s, iq, null);
        if (s.room.chair == null || s.room.chair == s) {
            speak(s, null);
        } else {
            push(s.room.chair, query("v2tech:voice:apply").add(el("id", s.jid)));
        }
    }

    /** The chair lets the participant the request is sent to speak. */
    private void voiceAccept(Session s, Element iq, Element query) {
        Session to = addressed(s, iq, true);
        if (to != null) {
            result(s, iq, null);
            speak(to, null);
        }
    }

    /** The chair refuses the request of the participant it is sent to (a mute, reason 10). */
    private void voiceRefuse(Session s, Element iq, Element query) {
        Session to = addressed(s, iq, true);
        if (to != null) {
            result(s, iq, null);
            speak(to, "10");
        }
    }

    /** A speaker stops (sent to itself; reason 1), or the chair stops another (reason 0). */
    private void voiceStop(Session s, Element iq, Element query) {
        Session to = addressed(s, iq, !s.jid.equals(iq.getAttribute("to")));
        if (to != null) {
            result(s, iq, null);
            speak(to, to == s ? "1" : "0");
        }
    }

    /** Tells the room that the participant speaks now (voice:accept), or no more (voice:mute with the reason). */
    private void speak(Session who, String muteReason) {
        who.speaking = muteReason == null;
        X change = who.speaking ? query("v2tech:voice:accept").add(el("mmid", who.mmid))
                : query("v2tech:voice:mute").add(el("mmid", who.mmid)).add(el("reason", muteReason));
        for (Session member : who.room.members) {
            push(member, change);
        }
    }

    /**
     * The member of the room the request is sent to; null, with an error answered, where there is
     * none or only the chair may ask this.
     */
    private Session addressed(Session s, Element iq, boolean chairOnly) {
        Session to = s.room.withJid(iq.getAttribute("to"));
        if (to == null || (chairOnly && s.room.chair != s)) {
            error(s, iq, null, 403, "auth", "forbidden");
            return null;
        }
        return to;
    }

    /** A participant asks for a device's video: it gets it, and the owner sends while anyone watches. */
    private void videoApply(Session s, Element iq, Element query) {
        String device = text(query, "providermmid");
        Session owner = s.room.owner(device);
        if (owner == null) {
            error(s, iq, null, 404, "cancel", "item-not-found");
            return;
        }
        result(s, iq, null);
        List<Session> viewers = s.room.viewers.computeIfAbsent(device, d -> new ArrayList<Session>());
        if (!viewers.contains(s)) {
            viewers.add(s);
        }
        push(s, query("v2tech:video:accept").add(new X("id").attr("mmid", device).text(owner.jid)));
        if (viewers.size() == 1) {
            videoStatus(owner, device, "immediately");
        }
    }

    private void videoClose(Session s, Element iq, Element query) {
        result(s, iq, null);
        unview(s.room, text(query, "providermmid"), s);
    }

    /** The viewer gets the device's video no more; its owner stops sending once no one watches. */
    private void unview(Room room, String device, Session viewer) {
        List<Session> viewers = room.viewers.get(device);
        Session owner = room.owner(device);
        if (viewers != null && viewers.remove(viewer) && owner != null) {
            push(viewer, query("v2tech:video:close").add(new X("id").attr("mmid", device).text(owner.jid)));
            if (viewers.isEmpty()) {
                videoStatus(owner, device, "close");
            }
        }
    }

    private void videoStatus(Session owner, String device, String status) {
        push(owner, query("v2tech:conf:videostatus").add(new X("user").attr("jid", owner.jid)
                .add(new X("mmid").attr("value", device).text(status))));
    }

    /**
     * The chair: a get with the chair password makes the sender the chair of a room that has none
     * (else the answer holds x=refuse); a set from the chair hands it to the user it names. The
     * room is told the new chair.
     */
    private void chair(Session s, Element iq, Element query) {
        Room room = s.room;
        Session chair;
        if ("get".equals(iq.getAttribute("type"))) {
            String password = room.conf.get("chairmanpwd");
            chair = room.chair == null && !password.isEmpty() && password.equals(text(query, "pass")) ? s : null;
            if (chair == null) {
                result(s, iq, query("v2tech:conf:chair").add(el("x", "refuse")));
                return;
            }
        } else {
            chair = room.withJid(text(query, "user"));
            if (room.chair != s || chair == null) {
                error(s, iq, null, 403, "auth", "forbidden");
                return;
            }
        }
        result(s, iq, null);
        room.chair = chair;
        for (Session member : room.members) {
            push(member, query("v2tech:conf:chair").text(chair.jid));
        }
    }

    /** The chair puts a participant out: it is told why, and leaves as a client does. */
    private void kick(Session s, Element iq, Element query) {
        Element item = child(query, "item");
        Session out = item == null ? null : s.room.withJid(item.getAttribute("jid"));
        if (s.room.chair != s || out == null) {
            error(s, iq, null, 403, "auth", "forbidden");
            return;
        }
        result(s, iq, null);
        push(out, query("v2tech:conf:kick").add(new X("user").attr("jid", out.jid).attr("time", item.getAttribute("time")))
                .add(el("reason", "Chair Kick you out!")));
    }

    // ---- replies

    static X query(String namespace) {
        return new X("query").attr("xmlns", namespace);
    }

    static X el(String name, Object text) {
        return new X(name).text(text);
    }

    private static X reply(Session s, Element iq, String type) {
        String from = iq.getAttribute("to");
        return new X("iq").attr("type", type).attr("id", iq.getAttribute("id")).attr("to", s.jid)
                .attr("from", from.isEmpty() ? SERVICE : from);
    }

    static void result(Session s, Element iq, X query) {
        s.send(reply(s, iq, "result").add(query == null ? "" : query));
    }

    /** An error reply; it keeps its query only where the client is to read it (enter). */
    static void error(Session s, Element iq, X query, int code, String type, String condition) {
        s.send(reply(s, iq, "error").add(query == null ? "" : query).add(error(code, type, condition)));
    }

    private static X error(int code, String type, String condition) {
        return new X("error").attr("code", code).attr("type", type).add(new X(condition).attr("xmlns", STANZAS));
    }

    /** Sends a participant a query of its room (a set IQ from the room's address). */
    void push(Session to, X query) {
        to.send(new X("iq").attr("type", "set").attr("id", "mcu" + ++lastPush).attr("to", to.jid)
                .attr("from", to.room == null ? SERVICE : to.room.address).add(query));
    }

    // ---- state

    /** A conference in progress: its participants, in the order they entered, and its chair. */
    static final class Room {
        final String confId;
        final String address;
        final Map<String, String> conf;
        final List<Session> members = new ArrayList<Session>();
        Session chair;
        /** The video synchronisation mode: none, sync or handsync. */
        String sync = "none";
        int entered;
        /** The viewers of each device's video, by the device's mmid. */
        final Map<String, List<Session>> viewers = new HashMap<String, List<Session>>();

        Room(String confId, Map<String, String> conf) {
            this.confId = confId;
            this.address = confId + "@" + SERVICE;
            this.conf = conf;
        }

        Session named(String name) {
            for (Session member : members) {
                if (member.name.equals(name)) {
                    return member;
                }
            }
            return null;
        }

        Session withJid(String jid) {
            for (Session member : members) {
                if (member.jid.equals(jid)) {
                    return member;
                }
            }
            return null;
        }

        /** The participant who announced this device, or null. */
        Session owner(String device) {
            for (Session member : members) {
                if (member.devices.containsKey(device)) {
                    return member;
                }
            }
            return null;
        }
    }

    /** One client connection; once it has entered a room, also a participant. */
    final class Session implements Runnable {
        final Socket socket;
        private final Reader in;
        private final Writer out;
        private final DocumentBuilder parser;
        /** Its JID, given at jabber:iq:auth: user@service/resource. */
        String jid;
        Room room;
        String name;
        /** The CMS account it entered with, or null for a guest. */
        String account;
        /** The device type it entered with (mobi). */
        String device;
        String mmid;
        int color;
        /** enable or disable: whether it sends video. */
        String videoCap;
        /** Whether it may speak now. */
        boolean speaking;
        /** Its announced devices by mmid, as conf:mmsrc lists them. */
        final Map<String, X> devices = new LinkedHashMap<String, X>();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            try {
                parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void run() {
            try {
                String stanza;
                while ((stanza = nextStanza()) != null) {
                    if (stanza.startsWith("<stream:stream")) {
                        // service name and stream id; version 1.0 with no features: no TLS, SASL or compression
                        send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                                + " xmlns:stream='http://etherx.jabber.org/streams' from='" + SERVICE + "' id='"
                                + Integer.toHexString(System.identityHashCode(this)) + "' version='1.0'><stream:features/>");
                        continue;
                    }
                    Element element = parser.parse(new InputSource(new StringReader(stanza))).getDocumentElement();
                    synchronized (McuStandin.this) {
                        receive(this, element);
                    }
                }
            } catch (Exception e) {
                // the connection ended, or the client sent what is no XMPP
            } finally {
                synchronized (McuStandin.this) {
                    leave(this, "exit");
                    sessions.remove(this);
                }
                close();
            }
        }

        /** The participant as conf:user lists it. */
        X user() {
            return new X("user").attr("jid", jid).attr("identity", account == null ? "guest" : "user")
                    .attr("device", device).attr("name", name).attr("voice", speaking ? "speaking" : "listen").attr("ctl", "none")
                    // its locate: the room's address, where the client sends its room requests and chat
                    .add(el("videocap", videoCap)).add(el("mmid", mmid)).add(el("locate", room.address))
                    .add(el("color", color));
        }

        synchronized void send(Object xml) {
            try {
                out.write(xml.toString());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        /**
         * The next stanza of the stream as text, the stream's opening tag, or null at its end.
         * Whitespace between stanzas (Smack's keep-alive) is skipped.
         */
        private String nextStanza() throws IOException {
            StringBuilder stanza = new StringBuilder();
            int depth = 0;
            for (int c = in.read(); c >= 0; c = in.read()) {
                if (c != '<') {
                    if (depth > 0) {
                        stanza.append((char) c);
                    }
                    continue;
                }
                String tag = readTag();
                if (tag.startsWith("<?")) {
                    continue;
                } else if (tag.startsWith("</")) {
                    if (depth == 0) {
                        return null;    // </stream:stream>
                    }
                    depth--;
                } else if (depth == 0 && tag.startsWith("<stream:stream")) {
                    return tag;
                } else if (!tag.endsWith("/>")) {
                    depth++;
                }
                stanza.append(tag);
                if (depth == 0) {
                    return stanza.toString();
                }
            }
            return null;
        }

        private String readTag() throws IOException {
            StringBuilder tag = new StringBuilder("<");
            char quote = 0;
            while (true) {
                int c = in.read();
                if (c < 0) {
                    throw new EOFException();
                }
                tag.append((char) c);
                if (quote != 0) {
                    if (c == quote) {
                        quote = 0;
                    }
                } else if (c == '\'' || c == '"') {
                    quote = (char) c;
                } else if (c == '>') {
                    return tag.toString();
                }
            }
        }
    }

    /** An element as the client's parser needs it: no whitespace between tags, values escaped. */
    static final class X {
        private final String name;
        private final StringBuilder attributes = new StringBuilder();
        private final StringBuilder content = new StringBuilder();

        X(String name) {
            this.name = name;
        }

        /** A null value writes no attribute. */
        X attr(String key, Object value) {
            if (value != null) {
                attributes.append(' ').append(key).append("='").append(escape(value.toString())).append('\'');
            }
            return this;
        }

        X text(Object text) {
            if (text != null) {
                content.append(escape(text.toString()));
            }
            return this;
        }

        /** A child element, or XML already written. */
        X add(Object child) {
            content.append(child);
            return this;
        }

        boolean isEmpty() {
            return content.length() == 0;
        }

        @Override
        public String toString() {
            return content.length() == 0 ? "<" + name + attributes + "/>"
                    : "<" + name + attributes + ">" + content + "</" + name + ">";
        }
    }

    // ---- reading requests

    /** The first child element with this name (any name for null), or null. */
    static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<Element>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(((Element) node).getTagName()))) {
                found.add((Element) node);
            }
        }
        return found;
    }

    static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? null : child.getTextContent();
    }

    /** A received node written back out. */
    static String xml(Node node) {
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            return escape(node.getNodeValue());
        } else if (node.getNodeType() != Node.ELEMENT_NODE) {
            return "";
        }
        X copy = new X(node.getNodeName());
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            copy.attr(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            copy.add(xml(child));
        }
        return copy.toString();
    }

    /** The local part of a JID (confId of confId@service/resource). */
    static String local(String jid) {
        return jid.indexOf('@') < 0 ? "" : jid.substring(0, jid.indexOf('@'));
    }

    /** The resource of a JID, or null. */
    static String resource(String jid) {
        return jid.indexOf('/') < 0 ? null : jid.substring(jid.indexOf('/') + 1);
    }

    /** A CMS time (2024-01-01 09:00:00) as yyyyMMddHHmmss, or the fallback if it has no such digits. */
    static String stamp(String cmsTime, String fallback) {
        String digits = cmsTime == null ? "" : cmsTime.replaceAll("\\D", "");
        return digits.length() < 12 ? fallback : (digits + "00").substring(0, 14);
    }

    static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws Exception {
        int cmsPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/standin/cms-data.xml";
        String address = args.length > 2 ? args[2] : "127.0.0.1";
        CmsStandin cms = new CmsStandin(dataFile, address);
        cmsPort = cms.start(cmsPort);
        McuStandin mcu = new McuStandin(cms);
        mcu.start();
        for (int i = 3; i < args.length; i++) {
            String[] images = args[i].substring(args[i].indexOf('=') + 1).split(",");
            File[] pages = new File[images[0].equals("wbSharing") ? 0 : images.length];
            for (int p = 0; p < pages.length; p++) {
                pages[p] = new File(images[p]);
            }
            mcu.docs.share(args[i].substring(0, args[i].indexOf('=')), new File(images[0]).getAbsolutePath(), pages);
        }
        System.out.println("CMS stand-in on http://127.0.0.1:" + cmsPort + "/Conf/services/{Conference,User}WebService");
        System.out.println("Conference server stand-in on 127.0.0.1:" + PORT + " (" + SERVICE + ")");
        mcu.controls.console(System.in);
    }
}
