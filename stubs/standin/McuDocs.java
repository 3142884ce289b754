/*
 * Part of the conference-server stand-in (McuStandin): the conference's shared documents, on
 * this machine only. It is given documents to share (image files, one page each, named on the
 * command line or passed in-process; a document named wbSharing with no pages is the whiteboard),
 * announces them in v2tech:share:browse and v2tech:doc:share as calreno.iq.IQProcessor parses
 * them, serves each page as calreno.shareddoc.SharedDoc/SharedDocDownload fetch it (the gzip of
 * the page's bitmap, at the document's download URL + "_" + page index), carries a presenter's
 * page changes and document end (v2tech:doc:share) and labels (v2tech:object:share create and
 * delete) to the room, and answers a participant's label browse for a page with its labels.
 */
package standin;

import static standin.McuStandin.child;
import static standin.McuStandin.children;
import static standin.McuStandin.el;
import static standin.McuStandin.error;
import static standin.McuStandin.query;
import static standin.McuStandin.result;
import static standin.McuStandin.text;
import static standin.McuStandin.xml;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

import standin.McuStandin.Room;
import standin.McuStandin.Session;
import standin.McuStandin.X;

public final class McuDocs {

    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    private final McuStandin mcu;

    /** The shared documents of each conference, by conference id, in the order shared. */
    private final Map<String, List<Doc>> docs = new HashMap<String, List<Doc>>();

    /** The document each conference shows (the last shared or changed), by conference id. */
    private final Map<String, Doc> shown = new HashMap<String, Doc>();

    private HttpServer pages;

    private int lastDoc;

    McuDocs(McuStandin mcu) {
        this.mcu = mcu;
    }

    private static final class Doc {
        String name;
        String jid;
        /** Its name on the page server (doc1, doc2 ...), also the end of its JID. */
        String key;
        /** Each page's bitmap, gzipped. */
        final List<byte[]> pages = new ArrayList<byte[]>();
        int page;
        /** Each page's labels (object elements) by name. */
        final Map<Integer, Map<String, String>> labels = new HashMap<Integer, Map<String, String>>();
    }

    /**
     * Shares a document in the conference: one page per image file; with none, the whiteboard
     * (wbSharing). The name is the document's path as the presenter's machine gives it. The
     * participants in the room get it, shown at its first page. Returns its JID.
     */
    public String share(String confId, String name, File... images) throws IOException {
        Doc doc = new Doc();
        for (File image : images) {
            BufferedImage read = ImageIO.read(image);
            if (read == null) {
                throw new IOException("not an image: " + image);
            }
            BufferedImage rgb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(read, 0, 0, null);
            ByteArrayOutputStream gzip = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
                ImageIO.write(rgb, "bmp", out);
            }
            doc.pages.add(gzip.toByteArray());
        }
        synchronized (mcu) {
            if (pages == null) {
                pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                pages.createContext("/", this::page);
                pages.start();
            }
            doc.name = images.length == 0 ? "wbSharing" : name;
            doc.key = "doc" + ++lastDoc;
            doc.jid = confId + "{" + confId + "}@" + McuStandin.FILE_SERVICE + "/" + doc.key;
            if (!docs.containsKey(confId)) {
                docs.put(confId, new ArrayList<Doc>());
            }
            docs.get(confId).add(doc);
            shown.put(confId, doc);
            Room room = mcu.rooms.get(confId);
            for (Session member : room == null ? new ArrayList<Session>() : room.members) {
                mcu.push(member, query("v2tech:doc:share").attr("type", "share").add(info(doc)));
                mcu.push(member, change(doc));
            }
        }
        return doc.jid;
    }

    /** The document as share:browse and doc:share share list it. */
    private X info(Doc doc) {
        X info = new X("info").add(el("doc", doc.name)).add(el("jid", doc.jid));
        if (doc.pages.isEmpty()) {
            return info.add(el("size", 0));
        }
        int size = 0;
        for (byte[] page : doc.pages) {
            size += page.length;
        }
        return info.add(el("size", size)).add(el("pagenum", doc.pages.size()))
                .add(el("downloadurl", "http://" + HOST + ":" + pages.getAddress().getPort() + "/" + doc.key));
    }

    /** Goes to the document's page: the participants download it unless it is the whiteboard. */
    private static X change(Doc doc) {
        X info = new X("info").add(el("jid", doc.jid)).add(el("pageno", doc.page));
        return query("v2tech:doc:share").attr("type", "change").add(doc.pages.isEmpty() ? info : info.add(el("download", 1)));
    }

    private Doc find(Session s, Element info) {
        for (Doc doc : s.room == null || !docs.containsKey(s.room.confId) ? new ArrayList<Doc>() : docs.get(s.room.confId)) {
            if (doc.jid.equals(text(info, "jid"))) {
                return doc;
            }
        }
        return null;
    }

    /** The conference's documents; the one it shows follows, at its page. */
    void browse(Session s, Element iq, Element query) {
        if (s.room == null) {
            error(s, iq, null, 404, "cancel", "item-not-found");
            return;
        }
        X list = query("v2tech:share:browse").attr("type", "doc");
        List<Doc> shared = docs.containsKey(s.room.confId) ? docs.get(s.room.confId) : new ArrayList<Doc>();
        for (Doc doc : shared) {
            list.add(info(doc));
        }
        result(s, iq, list);
        if (shown.containsKey(s.room.confId)) {
            mcu.push(s, change(shown.get(s.room.confId)));
        }
    }

    /**
     * message: the page a participant shows (acknowledged); change and end: the presenter goes to
     * a page (shown as given, whether the document has it or not) or ends the document.
     */
    void docShare(Session s, Element iq, Element query) {
        Element info = child(query, "info");
        Doc doc = find(s, info);
        String type = query.getAttribute("type");
        if ("message".equals(type)) {
            result(s, iq, null);
            return;
        } else if (doc == null || !("change".equals(type) && text(info, "pageno").matches("\\d+") || "end".equals(type))) {
            error(s, iq, null, 404, "cancel", "item-not-found");
            return;
        }
        result(s, iq, null);
        X carried;
        if ("change".equals(type)) {
            doc.page = Integer.parseInt(text(info, "pageno"));
            shown.put(s.room.confId, doc);
            carried = change(doc);
        } else {
            docs.get(s.room.confId).remove(doc);
            shown.remove(s.room.confId, doc);
            carried = query("v2tech:doc:share").attr("type", "end").add(new X("info").add(el("jid", doc.jid)));
        }
        for (Session member : s.room.members) {
            if (member != s) {
                mcu.push(member, carried);
            }
        }
    }

    /**
     * browse: a page's labels (browseend when it has none); create and delete: the presenter adds
     * labels or removes them by name, carried to the others.
     */
    void objectShare(Session s, Element iq, Element query) {
        Element info = child(query, "info");
        Doc doc = find(s, info);
        String type = query.getAttribute("type");
        if (doc == null || !text(info, "pageno").matches("\\d+")) {
            error(s, iq, null, 404, "cancel", "item-not-found");
            return;
        }
        int page = Integer.parseInt(text(info, "pageno"));
        if (!doc.labels.containsKey(page)) {
            doc.labels.put(page, new LinkedHashMap<String, String>());
        }
        Map<String, String> labels = doc.labels.get(page);
        X answer = new X("info").add(el("jid", doc.jid)).add(el("pageno", page));
        if ("browse".equals(type)) {
            for (String label : labels.values()) {
                answer.add(label);
            }
            result(s, iq, query("v2tech:object:share").attr("type", labels.isEmpty() ? "browseend" : "browse").add(answer));
            return;
        } else if (!"create".equals(type) && !"delete".equals(type)) {
            error(s, iq, null, 400, "modify", "bad-request");
            return;
        }
        for (Element object : children(info, "object")) {
            for (Element name : children(object, "name")) {
                if ("create".equals(type)) {
                    labels.put(name.getTextContent(), xml(object));
                } else {
                    labels.remove(name.getTextContent());
                }
            }
            answer.add(xml(object));
        }
        result(s, iq, null);
        for (Session member : s.room.members) {
            if (member != s) {
                mcu.push(member, query("v2tech:object:share").attr("type", type).add(answer));
            }
        }
    }

    void stop() {
        synchronized (mcu) {
            if (pages != null) {
                pages.stop(0);
                pages = null;
            }
        }
    }

    /** GET /docN_P: page P (from 0) of document docN, or 404 if it has no such page. */
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] data = null;
        synchronized (mcu) {
            for (List<Doc> shared : docs.values()) {
                for (Doc doc : shared) {
                    if (path.matches("/" + doc.key + "_\\d{1,6}") && Integer.parseInt(path.substring(doc.key.length() + 2)) < doc.pages.size()) {
                        data = doc.pages.get(Integer.parseInt(path.substring(doc.key.length() + 2)));
                    }
                }
            }
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }
}
