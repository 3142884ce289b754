package host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

import calreno.iq.IQPacketProvider;

/**
 * Another participant of a room, for the room tests: a plain Smack connection that enters a
 * conference (auth, enter, its camera announced), keeps each stanza it gets as XML, and sends
 * requests written out as XML.
 */
public class Participant implements PacketListener {

    /** The room's queries it reads (Smack keeps an IQ's query only where a provider is set). */
    private static final String[] QUERIES = { "conf:enter", "conf:user", "conf:chair", "conf:wannaEnter", "conf:mmsrc", "conf:kick",
            "conf:videostatus", "voice:apply", "voice:accept", "voice:mute", "video:accept", "video:close",
            "conf:sync", "conf:syncmmidlist", "conf:eraisinghand", "conf:callingname", "wb:ctrl" };

    static {
        // Runs once when the class loads, before any connection exists, so every Participant's
        // replies in these namespaces (for example v2tech:conf:enter) go through IQPacketProvider.
        for (String query : QUERIES) {
            ProviderManager.getInstance().addIQProvider("query", "v2tech:" + query, new IQPacketProvider());
        }
    }

    /**
     * A copy-on-write list because the listener appends from the connection's thread while find
     * iterates on the test thread; each loop walks a snapshot and never hits a
     * ConcurrentModificationException.
     */
    public final List<String> got = new CopyOnWriteArrayList<String>();

    private final XMPPConnection connection;

    /** Its nickname, its JID, its room's address (where room requests and chat go) and its camera's mmid. */
    public final String name, jid, room, device;

    /**
     * Counter behind the ids that request writes.
     */
    private int sent;

    public Participant(String confId, String password, String name) throws Exception {
        this.name = name;
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222);
        // Once leave disconnects or the server drops the link, the connection stays closed.
        config.setReconnectionAllowed(false);
        connection = new XMPPConnection(config);
        connection.connect();
        // A null filter passes every stanza to processPacket, so got holds everything received
        // from here on.
        connection.addPacketListener(this, null);
        // The room address is the conference id at the server's service name, for example 100001@
        // followed by that name.
        room = confId + "@" + connection.getServiceName();
        jid = "guest@" + connection.getServiceName() + "/" + name;
        // Plain auth with no password, using the nickname as resource. Its reply is not awaited;
        // the requests below follow it on the same connection.
        send("<iq type='set' id='auth'><query xmlns='jabber:iq:auth'><username>guest</username><resource>" + name
                + "</resource></query></iq>");
        request("set", room, "conf:enter", "<password>" + password + "</password><nick>" + name + "</nick><usertype>pc</usertype>");
        request("get", room, "conf:wannaEnter", "<user lid='" + jid + "'><videodevice name='Camera'/></user>");
        // Waits for the answer naming a videodevice and takes the quoted value of the first mmid
        // attribute inside that tag. device stays null when no mmid is found.
        Matcher mmid = Pattern.compile("videodevice[^>]* mmid='([^']*)'").matcher(await("videodevice"));
        device = mmid.find() ? mmid.group(1) : null;
        request("set", room, "conf:mmsrc", "<mmsrc><mmid value='" + device
                + "' devicecaption='Camera' devicedefault='true' devicestyle='' mmtype='video'/></mmsrc>");
        // await returns null after 10 s with no answer and its result is not checked, so the
        // constructor returns either way.
        await("v2tech:conf:mmsrc", device);     // the room has been told
    }

    @Override
    public void processPacket(Packet packet) {
        got.add(packet.toXML());
    }

    /** Whether it got a stanza that holds all these texts. */
    public boolean has(String... texts) {
        return find(texts) != null;
    }

    /**
     * Returns the first stored stanza, in arrival order, that contains every text, or null. With
     * no texts at all, all stays true and the first stanza is returned.
     */
    private String find(String... texts) {
        for (String stanza : got) {
            boolean all = true;
            for (String text : texts) {
                all &= stanza.contains(text);
            }
            if (all) {
                return stanza;
            }
        }
        return null;
    }

    /** Waits (10 s at most) for a stanza that holds all these texts. */
    public String await(String... texts) throws InterruptedException {
        // 500 polls of 20 ms add up to the 10 s limit. The loop stops at the first match; on
        // timeout the final find returns null.
        for (int i = 0; i < 500 && find(texts) == null; i++) {
            Thread.sleep(20);
        }
        return find(texts);
    }

    public void send(final String xml) {
        // An anonymous Packet whose toXML returns the string unchanged, so any stanza can be sent
        // as written.
        connection.sendPacket(new Packet() {
            @Override
            public String toXML() {
                return xml;
            }
        });
    }

    /** An IQ of this type with a v2tech query (namespace without "v2tech:") holding this XML. */
    public void request(String type, String to, String namespace, String query) {
        // The pre-increment makes the first id p1. For example, request("set", room, "conf:kick",
        // "<x/>") sends <iq type='set' id='p1' to='room'><query
        // xmlns='v2tech:conf:kick'><x/></query></iq>.
        send("<iq type='" + type + "' id='p" + ++sent + "' to='" + to + "'><query xmlns='v2tech:" + namespace + "'>" + query
                + "</query></iq>");
    }

    public void say(String to, String type, String text) {
        send("<message to='" + to + "' type='" + type + "'><body>" + text + "</body></message>");
    }

    public void leave() {
        connection.disconnect();
    }
}
