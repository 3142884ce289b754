/*
 * Part of the conference-server stand-in (McuStandin): the room's controls, on this machine only,
 * as calreno.iq.IQProcessor sends and parses them. The chair's video synchronisation
 * (v2tech:conf:sync) and sync list (v2tech:conf:syncmmidlist) go to the whole room. The chair's
 * raise-hand (v2tech:conf:eraisinghand start or end) and roll call (the names called,
 * v2tech:conf:calluser, then v2tech:conf:callingname start or end) go to the others, and their
 * answers (type result) to the chair; the roll call's result (pubresult, asked by the chair) is
 * computed from the names called, the answers and who is in the room. A request for data
 * (whiteboard) control (v2tech:wb:ctrl apply) goes to the chair, whose accept goes to the room
 * and whose refuse goes to the applicant. Server events that no request causes are plain calls,
 * also console commands of McuStandin.main: the conference alarm, and a participant's dropped
 * connection.
 */
package standin;

import static standin.McuStandin.child;
import static standin.McuStandin.children;
import static standin.McuStandin.el;
import static standin.McuStandin.error;
import static standin.McuStandin.query;
import static standin.McuStandin.result;
import static standin.McuStandin.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.w3c.dom.Element;

import standin.McuStandin.Room;
import standin.McuStandin.Session;
import standin.McuStandin.X;

public final class McuRoom {

    private final McuStandin mcu;

    /** Each room's controls; a room that ends is dropped with its controls. */
    private final Map<Room, Controls> controls = new WeakHashMap<Room, Controls>();

    private int lastCarry;

    McuRoom(McuStandin mcu) {
        this.mcu = mcu;
    }

    private static final class Controls {
        /** The devices (mmids) everyone watches while video is synchronised. */
        final List<String> syncList = new ArrayList<String>();
        boolean raisingHands;
        final Set<String> hands = new LinkedHashSet<String>();
        /** The names the roll call calls, and those that answered. */
        final List<String> called = new ArrayList<String>();
        boolean calling;
        final Set<String> answered = new LinkedHashSet<String>();
        /** Who has data control, or null. */
        Session controller;
    }

    private Controls of(Room room) {
        if (!controls.containsKey(room)) {
            controls.put(room, new Controls());
        }
        return controls.get(room);
    }

    /** Whether the sender is the chair of its room; if not, the request is refused. */
    private static boolean chair(Session s, Element iq) {
        if (s.room == null || s.room.chair != s) {
            error(s, iq, null, 403, "auth", "forbidden");
            return false;
        }
        return true;
    }

    /** The chair turns video synchronisation on (sync, handsync) or off (none); the room is told. */
    void sync(Session s, Element iq, Element query) {
        String video = text(query, "video");
        if (!chair(s, iq)) {
            return;
        } else if (!"sync".equals(video) && !"handsync".equals(video) && !"none".equals(video)) {
            error(s, iq, null, 400, "modify", "bad-request");
            return;
        }
        result(s, iq, null);
        s.room.sync = video;
        if (video.equals("none")) {
            of(s.room).syncList.clear();
        }
        tellRoom(s.room, query("v2tech:conf:sync").add(el("video", video)), null);
    }

    /** The chair sets the sync list (its normal list); the room is told, to watch those devices. */
    void syncList(Session s, Element iq, Element query) {
        if (!chair(s, iq)) {
            return;
        }
        result(s, iq, null);
        List<String> list = of(s.room).syncList;
        list.clear();
        for (Element mmid : children(child(child(query, "synclist"), "normallist"), "mmid")) {
            list.add(mmid.getAttribute("value"));
        }
        X normal = new X("normallist").attr("winnum", list.size());
        for (String mmid : list) {
            normal.add(new X("mmid").attr("value", mmid));
        }
        tellRoom(s.room, query("v2tech:conf:syncmmidlist").add(new X("synclist").add(normal)
                .add(new X("polllist").attr("state", "False").attr("winnum", 0))), null);
    }

    /** The chair starts or ends a raise-hand; the others answer it (type result) to the chair. */
    void raiseHand(Session s, Element iq, Element query) {
        String type = query.getAttribute("type");
        Controls room = s.room == null ? null : of(s.room);
        if (type.equals("result")) {
            if (!room.raisingHands || s.room.chair == null) {
                error(s, iq, null, 406, "modify", "not-acceptable");
                return;
            }
            result(s, iq, null);
            room.hands.add(s.name);
            carry(s, s.room.chair, query("v2tech:conf:eraisinghand").attr("type", "result"));
        } else if (!type.equals("start") && !type.equals("end")) {
            error(s, iq, null, 400, "modify", "bad-request");
        } else if (chair(s, iq)) {
            result(s, iq, null);
            room.raisingHands = type.equals("start");
            room.hands.clear();
            tellRoom(s.room, query("v2tech:conf:eraisinghand").attr("type", type), s);
        }
    }

    /** The chair names whom the roll call calls (CallingUser realname); the others are told. */
    void callUser(Session s, Element iq, Element query) {
        if (!chair(s, iq)) {
            return;
        }
        result(s, iq, null);
        Controls room = of(s.room);
        room.called.clear();
        X users = query("v2tech:conf:calluser");
        for (Element user : children(query, "CallingUser")) {
            room.called.add(user.getAttribute("realname"));
            users.add(new X("CallingUser").attr("realname", user.getAttribute("realname")));
        }
        tellRoom(s.room, users, s);
    }

    /**
     * The roll call: the chair starts and ends it, and asks for its result, which the whole room
     * gets (each name called: 2 answered, 1 here but no answer, 0 not here); a participant called
     * answers it (type result, its name) to the chair.
     */
    void callingName(Session s, Element iq, Element query) {
        String type = query.getAttribute("type");
        Controls room = s.room == null ? null : of(s.room);
        if (type.equals("result")) {
            if (!room.calling || s.room.chair == null || !room.called.contains(text(query, "name"))) {
                error(s, iq, null, 406, "modify", "not-acceptable");
                return;
            }
            result(s, iq, null);
            room.answered.add(text(query, "name"));
            carry(s, s.room.chair, query("v2tech:conf:callingname").attr("type", "result").add(el("name", text(query, "name"))));
        } else if (!type.equals("start") && !type.equals("end") && !type.equals("pubresult")) {
            error(s, iq, null, 400, "modify", "bad-request");
        } else if (chair(s, iq)) {
            result(s, iq, null);
            if (type.equals("pubresult")) {
                X counted = query("v2tech:conf:callingname").attr("type", type);
                for (String name : room.called) {
                    counted.add(new X("pubresultlist").attr("value", room.answered.contains(name) ? 2 : s.room.named(name) != null ? 1 : 0));
                }
                tellRoom(s.room, counted, null);
                return;
            }
            room.calling = type.equals("start");
            if (room.calling) {
                room.answered.clear();
            }
            tellRoom(s.room, query("v2tech:conf:callingname").attr("type", type), s);
        }
    }

    /** A participant asks for data control: the chair is asked, or it is given at once in a room with no chair. */
    void wbCtrl(Session s, Element iq, Element query) {
        if (!"apply".equals(query.getAttribute("type"))) {
            error(s, iq, null, 400, "modify", "bad-request");
            return;
        }
        result(s, iq, null);
        if (s.room.chair == null || s.room.chair == s) {
            control(s);
        } else {
            mcu.push(s.room.chair, query("v2tech:wb:ctrl").attr("type", "apply").add(el("id", s.jid)));
        }
    }

    /** The chair's answer (an IQ result sent to the applicant): accept gives it control, refuse tells it. */
    void wbAnswer(Session s, Element iq) {
        Element query = child(iq, "query");
        Session applicant = s.room == null ? null : s.room.withJid(iq.getAttribute("to"));
        if (query == null || !"v2tech:wb:ctrl".equals(query.getAttribute("xmlns")) || applicant == null
                || s.room.chair != s) {
            return;     // a result answers nothing here
        }
        if ("accept".equals(query.getAttribute("type"))) {
            control(applicant);
        } else if ("refuse".equals(query.getAttribute("type"))) {
            mcu.push(applicant, query("v2tech:wb:ctrl").attr("type", "refuse").add(el("id", applicant.jid)));
        }
    }

    /** Gives data control to the participant; the one who had it loses it (type stop). */
    private void control(Session to) {
        Controls room = of(to.room);
        if (room.controller != null && room.controller != to && room.controller.room == to.room) {
            tellRoom(to.room, query("v2tech:wb:ctrl").attr("type", "stop").add(el("id", room.controller.jid)), null);
        }
        room.controller = to;
        tellRoom(to.room, query("v2tech:wb:ctrl").attr("type", "accept").attr("ctl", "controller").add(el("id", to.jid)), null);
    }

    /** The conference is about to end: every participant of the conference is warned. */
    public void alarm(String confId) {
        synchronized (mcu) {
            Room room = mcu.rooms.get(confId);
            if (room != null) {
                tellRoom(room, query("v2tech:conf:alarm"), null);
            }
        }
    }

    /** The participant of this name loses its connection, as when its network goes. */
    public void drop(String confId, String name) {
        synchronized (mcu) {
            Room room = mcu.rooms.get(confId);
            if (room != null && room.named(name) != null) {
                room.named(name).close();
            }
        }
    }

    /** Reads the console's commands: "alarm CONFID", "drop CONFID NAME". */
    void console(InputStream in) throws IOException {
        BufferedReader lines = new BufferedReader(new InputStreamReader(in));
        for (String line; (line = lines.readLine()) != null;) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2 && words[0].equals("alarm")) {
                alarm(words[1]);
            } else if (words.length == 3 && words[0].equals("drop")) {
                drop(words[1], words[2]);
            } else if (!line.trim().isEmpty()) {
                System.out.println("Commands: alarm CONFID | drop CONFID NAME");
            }
        }
    }

    /** Sends the query to each participant of the room but the one left out (null: none). */
    private void tellRoom(Room room, X query, Session leftOut) {
        for (Session member : room.members) {
            if (member != leftOut) {
                mcu.push(member, query);
            }
        }
    }

    /** Carries a participant's answer to another, from the sender's address in the room. */
    private void carry(Session from, Session to, X query) {
        to.send(new X("iq").attr("type", "set").attr("id", "room" + ++lastCarry).attr("to", to.jid)
                .attr("from", from.room.address + "/" + from.name).add(query));
    }
}
