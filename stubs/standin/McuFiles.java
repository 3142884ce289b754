/*
 * Part of the conference-server stand-in (McuStandin): the conference's file server for file
 * transfer, on this machine only. It answers v2tech:file:transmit as calreno.iq.IQProcessor sends
 * and parses it: "create" gives an upload address where it receives the upload in the form
 * calreno.FileUploadThread sends it (a POST to the upload path, then a multipart body
 * with the ClientJID, FileJID, file and EndProtect parts), after which the uploader gets
 * "complete"; "fetch" gives a download URL where it serves the stored file. The offer itself
 * (a transfile or grouptransfile message) is carried by McuStandin. It also carries the chair's
 * v2tech:conf:chairadv (chat or file transfer allowed or not) to the room. Files are kept in
 * memory while the stand-in runs.
 */
package standin;

import static standin.McuStandin.child;
import static standin.McuStandin.children;
import static standin.McuStandin.el;
import static standin.McuStandin.error;
import static standin.McuStandin.query;
import static standin.McuStandin.resource;
import static standin.McuStandin.result;
import static standin.McuStandin.text;
import static standin.McuStandin.xml;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import standin.McuStandin.Session;
import standin.McuStandin.X;

final class McuFiles {

    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final McuStandin mcu;

    /** Files by name (file1, file2 ...: the resource of their JID), announced or uploaded. */
    private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();

    private ServerSocket uploads;

    private HttpServer downloads;

    private int lastFile;

    McuFiles(McuStandin mcu) {
        this.mcu = mcu;
    }

    /** A file announced by create; its bytes once the upload has come. */
    private static final class StoredFile {
        Session uploader;
        String fileServer;
        byte[] data;
    }

    /** create: a new file JID and the upload address; fetch: the download URL of an uploaded file. */
    void transmit(Session s, Element iq, Element query) throws IOException {
        Element info = child(query, "info");
        String type = query.getAttribute("type");
        if ("create".equals(type) && s.room != null && text(info, "size").matches("\\d+")) {
            start();
            StoredFile file = new StoredFile();
            file.uploader = s;
            file.fileServer = iq.getAttribute("to");
            String name = "file" + ++lastFile;
            files.put(name, file);
            result(s, iq, query("v2tech:file:transmit").attr("type", "create").add(new X("info")
                    .add(el("uploadurl", "http://" + HOST + ":" + uploads.getLocalPort() + "/upload"))
                    .add(el("path", "files\\" + name)).add(el("jid", file.fileServer + "/" + name))
                    .add(el("file", text(info, "file"))).add(el("time", text(info, "time")))));
        } else if ("fetch".equals(type) && files.containsKey(resource(text(info, "jid")))
                && files.get(resource(text(info, "jid"))).data != null) {
            result(s, iq, query("v2tech:file:transmit").attr("type", "fetch").add(new X("info")
                    .add(el("jid", text(info, "jid"))).add(el("file", text(info, "file")))
                    .add(el("downloadurl", "http://" + HOST + ":" + downloads.getAddress().getPort() + "/"
                            + resource(text(info, "jid"))))));
        } else {
            error(s, iq, query("v2tech:file:transmit"), 404, "cancel", "item-not-found");
        }
    }

    /** The chair's advisories (adv type chat or file, value enable or disable), carried to the room. */
    void chairAdv(Session s, Element iq, Element query) {
        if (s.room == null || s.room.chair != s) {
            error(s, iq, null, 403, "auth", "forbidden");
            return;
        }
        result(s, iq, null);
        X advisories = query("v2tech:conf:chairadv");
        for (Element adv : children(query, "adv")) {
            advisories.add(xml(adv));
        }
        for (Session member : s.room.members) {
            if (member != s) {
                mcu.push(member, advisories);
            }
        }
    }

    private void start() throws IOException {
        if (uploads != null) {
            return;
        }
        uploads = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final ServerSocket listening = uploads;
        Thread acceptor = new Thread("McuFiles uploads") {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = listening.accept();
                        new Thread("McuFiles upload") {
                            @Override
                            public void run() {
                                receive(socket);
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        downloads = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        downloads.createContext("/", this::download);
        downloads.start();
    }

    void stop() {
        synchronized (mcu) {
            try {
                if (uploads != null) {
                    uploads.close();
                    downloads.stop(0);
                }
            } catch (IOException e) {
                // already closed
            }
            uploads = null;
        }
    }

    /**
     * Reads an upload to its end (the client closes the connection) and stores the file of the
     * FileJID part if the body is whole, ending with its EndProtect part; the uploader then gets
     * "complete". An upload cut short (file transfer forbidden meanwhile) stores nothing.
     */
    private void receive(Socket socket) {
        try (Socket connection = socket) {
            String upload = new String(connection.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
            int headEnd = upload.indexOf("\r\n\r\n");
            Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(upload);
            if (headEnd < 0 || !boundary.find() || boundary.start() > headEnd
                    || !upload.substring(0, headEnd + 2).matches("POST /upload HTTP/1\\.[01]\r\n([\\w-]+: [^\r\n]*\r\n)+")) {
                return;
            }
            String delimiter = "\r\n--" + boundary.group(1);
            Map<String, String> parts = new HashMap<String, String>();
            for (String part : ("\r\n" + upload.substring(headEnd + 4)).split(Pattern.quote(delimiter), -1)) {
                int contentStart = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (part.startsWith("\r\n") && contentStart > 0 && name.find() && name.start() < contentStart) {
                    parts.put(name.group(1), part.substring(contentStart + 4));
                }
            }
            synchronized (mcu) {
                StoredFile file = files.get(resource(String.valueOf(parts.get("FileJID"))));
                if (file == null || file.data != null || !parts.containsKey("file") || !parts.containsKey("EndProtect")) {
                    return;
                }
                file.data = parts.get("file").getBytes(StandardCharsets.ISO_8859_1);
                if (file.uploader.room != null) {
                    file.uploader.send(new X("iq").attr("type", "set").attr("to", file.uploader.jid)
                            .attr("from", file.fileServer).add(query("v2tech:file:transmit").attr("type", "complete")
                                    .add(el("jid", parts.get("FileJID")))));
                }
            }
        } catch (IOException e) {
            // the uploader went away
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        byte[] data;
        synchronized (mcu) {
            StoredFile file = files.get(exchange.getRequestURI().getPath().substring(1));
            data = file == null ? null : file.data;
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }
}
