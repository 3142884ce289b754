/*
 * Stand-in for the CMS SOAP web service that the app's WebServiceClient, WebService and
 * com.raldetra.ConfWebServiceClient call (the real server is not available). A small working
 * replacement on this machine only (it listens on 127.0.0.1): it answers
 * getWebServiceResult(tradeCode, xml, webservicepass) at /Conf/services/ConferenceWebService and
 * /Conf/services/UserWebService, computing each reply from the request and from its accounts and
 * conferences. Both are read from a data file (cms-data.xml beside this file); conferences are
 * then kept in memory only.
 *
 * Run (JDK only): java stubs/standin/CmsStandin.java [port=8080] [data file] [conference server address]
 * In-process: new CmsStandin(dataFile, conferenceServer).start(port) ... stop().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class CmsStandin {

    static final String NAMESPACE = "http://webservices.cms.v2tech.com";

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Status codes, all known to WebServiceClient.getErrorMessage and WebService.GetWebServiceResultCode. */
    static final int LOGGED_IN = 0;
    static final int DONE = 1;
    static final int WRONG_ACCOUNT = 4012;
    static final int NO_CONFERENCE = 3000;
    static final int NOT_HOSTER = 4015;

    /** The attributes of a <conf> reply element, with the value a conference gets when none is given. */
    private static final String[][] CONF_ATTRIBUTES = { { "confid", "" }, { "username", "" },
            { "topic", "" }, { "begintime", "" }, { "endtime", "" }, { "content", "" },
            { "conftype", "0" }, { "confshow", "1" }, { "attendnum", "5" }, { "chairmanpwd", "" },
            { "confuserpwd", "" }, { "bandwidth", "256" }, { "encrypt", "0" },
            { "currentPersonNum", "0" }, { "allowvistor", "1" }, { "confmonitor", "0" },
            { "flashuse", "0" } };

    /** User name → { password, real name, mobile }. */
    private final Map<String, String[]> accounts = new LinkedHashMap<String, String[]>();

    /** Conference id → its <conf> attributes. */
    private final Map<String, Map<String, String>> conferences = new LinkedHashMap<String, Map<String, String>>();

    /** Address of the conference (XMPP) server listed by tradeCode 10000. */
    private final String conferenceServer;

    private HttpServer server;

    public CmsStandin(String dataFile, String conferenceServer) throws Exception {
        this.conferenceServer = conferenceServer;
        Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(dataFile)).getDocumentElement();
        for (Node node = data.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            if ("account".equals(element.getTagName())) {
                accounts.put(element.getAttribute("username"), new String[] {
                        element.getAttribute("password"), element.getAttribute("realname"),
                        element.getAttribute("mobile") });
            } else if ("conf".equals(element.getTagName())) {
                Map<String, String> conf = newConference(element);
                conferences.put(conf.get("confid"), conf);
            }
        }
    }

    /** Starts answering on 127.0.0.1; port 0 takes a free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        };
        server.createContext("/Conf/services/ConferenceWebService", handler);
        server.createContext("/Conf/services/UserWebService", handler);
        server.start();
        return server.getAddress().getPort();
    }

    /** Not synchronized: stopping waits for a request in progress, which needs the lock. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The conference's <conf> attributes (chairmanpwd, confuserpwd, username, ...), or null. */
    public synchronized Map<String, String> findConference(String confId) {
        Map<String, String> conf = conferences.get(confId);
        return conf == null ? null : new LinkedHashMap<String, String>(conf);
    }

    /** Whether the account exists and the password is its password. */
    public synchronized boolean checkAccount(String username, String password) {
        String[] account = accounts.get(username);
        return account != null && account[0].equals(password);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST a SOAP request");
            }
            Element body = child(parse(exchange.getRequestBody()).getDocumentElement(), "Body");
            Element call = child(body, "getWebServiceResult");
            int tradeCode = Integer.parseInt(child(call, "tradeCode").getTextContent().trim());
            String xml = child(call, "xml").getTextContent();
            Element request = parse(new InputSource(new StringReader(xml))).getDocumentElement();
            boolean userService = exchange.getRequestURI().getPath().endsWith("/UserWebService");
            reply = "<getWebServiceResultResponse xmlns=\"" + NAMESPACE + "\"><getWebServiceResultResult>"
                    + escape(result(userService, tradeCode, request))
                    + "</getWebServiceResultResult></getWebServiceResultResponse>";
        } catch (Exception e) {
            // A request that is no getWebServiceResult call this service knows gets a SOAP fault.
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The getWebServiceResultResult for one request: a data document or a <result code='N'/>. */
    private synchronized String result(boolean userService, int tradeCode, Element request) {
        String username = request.getAttribute("username");
        if (userService && tradeCode == 300) {
            // Users: key '' lists all of them.
            String key = request.getAttribute("key");
            StringBuilder users = new StringBuilder();
            for (Map.Entry<String, String[]> account : accounts.entrySet()) {
                if (key.isEmpty() || key.equals(account.getKey())) {
                    users.append("<User username='").append(escape(account.getKey()))
                            .append("' realname='").append(escape(account.getValue()[1]))
                            .append("' mobile='").append(escape(account.getValue()[2])).append("'/>");
                }
            }
            return document(users);
        } else if (userService && tradeCode == 500) {
            // The older screens' log-in.
            return status(checkAccount(username, request.getAttribute("userpasswd")) ? LOGGED_IN : WRONG_ACCOUNT);
        } else if (!userService && tradeCode == 11000) {
            // Log-in and conference list; the anonymous user '' is let in.
            if (!username.isEmpty() && !checkAccount(username, request.getAttribute("userpasswd"))) {
                return status(WRONG_ACCOUNT);
            }
            return confs("1".equals(request.getAttribute("isqueryconf")) ? conferences.values()
                    : Collections.<Map<String, String>>emptyList());
        } else if (!userService && tradeCode == 8000) {
            Map<String, String> conf = conferences.get(request.getAttribute("confid"));
            return conf == null ? status(NO_CONFERENCE) : confs(Collections.singletonList(conf));
        } else if (!userService && tradeCode == 10000) {
            return document(new StringBuilder("<machine machineid='1' machinename='Local conference server' machinejabberdip='")
                    .append(escape(conferenceServer))
                    .append("' machineparentmid='0' machinepersonnum='100' machineonlinenum='0'/>"));
        } else if (!userService && tradeCode == 1000) {
            if (!checkAccount(username, request.getAttribute("userpassword"))) {
                return status(WRONG_ACCOUNT);
            }
            Map<String, String> conf = newConference(request);
            int id = 100000;
            while (conferences.containsKey(String.valueOf(id))) {
                id++;
            }
            conf.put("confid", String.valueOf(id));
            conferences.put(String.valueOf(id), conf);
            return "<result code='" + DONE + "'><confid>" + id + "</confid></result>";
        } else if (!userService && (tradeCode == 3000 || tradeCode == 4000)) {
            // Modify or delete: the hoster's account only.
            if (!checkAccount(username, request.getAttribute("userpassword"))) {
                return status(WRONG_ACCOUNT);
            }
            Map<String, String> conf = conferences.get(request.getAttribute("confid"));
            if (conf == null) {
                return status(NO_CONFERENCE);
            }
            if (!username.equals(conf.get("username"))) {
                return status(NOT_HOSTER);
            }
            if (tradeCode == 4000) {
                conferences.remove(conf.get("confid"));
            } else {
                for (String[] change : new String[][] { { "chairmanpwd", "chairmanpwd" },
                        { "confuserpwd", "confuserpwd" }, { "end_time", "endtime" }, { "attendnum", "attendnum" } }) {
                    if (request.hasAttribute(change[0])) {
                        conf.put(change[1], request.getAttribute(change[0]));
                    }
                }
            }
            return status(DONE);
        }
        throw new IllegalArgumentException("tradeCode " + tradeCode + " is not served here");
    }

    /** A conference from the given attributes, with the defaults for those missing. */
    private static Map<String, String> newConference(Element attributes) {
        Map<String, String> conf = new LinkedHashMap<String, String>();
        for (String[] attribute : CONF_ATTRIBUTES) {
            conf.put(attribute[0], attributes.hasAttribute(attribute[0])
                    ? attributes.getAttribute(attribute[0]) : attribute[1]);
        }
        return conf;
    }

    private static String confs(Collection<Map<String, String>> list) {
        StringBuilder confs = new StringBuilder();
        for (Map<String, String> conf : list) {
            confs.append("<conf");
            for (Map.Entry<String, String> attribute : conf.entrySet()) {
                confs.append(' ').append(attribute.getKey()).append("='").append(escape(attribute.getValue())).append('\'');
            }
            confs.append("/>");
        }
        return document(confs);
    }

    private static String document(StringBuilder elements) {
        return "<?xml version='1.0' encoding='UTF-8'?><Package>" + elements + "</Package>";
    }

    private static String status(int code) {
        return "<result code='" + code + "'/>";
    }

    private static Document parse(InputStream in) throws Exception {
        return parse(new InputSource(in));
    }

    private static Document parse(InputSource in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }

    /** The first child element with the given local name. */
    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getLocalName())) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("no " + name + " in " + parent.getLocalName());
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/standin/cms-data.xml";
        String conferenceServer = args.length > 2 ? args[2] : "127.0.0.1";
        port = new CmsStandin(dataFile, conferenceServer).start(port);
        System.out.println("CMS stand-in on http://127.0.0.1:" + port + "/Conf/services/{Conference,User}WebService");
    }
}
