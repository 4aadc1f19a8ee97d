/*
 * Stand-in for the app's backend server, which can't be had here. A small HTTP server on
 * 127.0.0.1 that answers the URLs the app's request classes call, in the XML envelope their
 * parsers read (<Resp code desc ...>), from its own in-memory state: registered users, their
 * sessions and money. Its starting data comes from stubs/backend.xml.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BackendServer {

    /** The result code the app reads as "login expired". */
    public static final String LOGIN_EXPIRED = "-99";
    /** The salt the app adds to the login password before digesting it. */
    static final String PWD_SALT = "http://www.finance-app.example/";

    /** One registered user and what the server keeps for them. */
    public static final class User {
        public final String mobile;
        String pwdDigest;
        String realName = "";
        String idCard = "";
        String inviteCode = "";
        boolean cardBound;
        BigDecimal balance = BigDecimal.ZERO;

        User(String mobile, String password) {
            this.mobile = mobile;
            this.pwdDigest = digest(password + PWD_SALT);
        }

        public BigDecimal balance() {
            return balance;
        }
    }

    /** What a handler answers: the result code, its message, root attributes and children. */
    static final class Reply {
        String code = "1";
        String desc = "";
        final Map<String, String> attrs = new LinkedHashMap<String, String>();
        final StringBuilder body = new StringBuilder();

        Reply attr(String name, String value) {
            attrs.put(name, value);
            return this;
        }

        /** A child element; pairs of attribute names and values. */
        Reply element(String name, String... pairs) {
            body.append(element0(name, pairs)).append("/>");
            return this;
        }

        static String element0(String name, String... pairs) {
            StringBuilder sb = new StringBuilder("<").append(name);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                sb.append(' ').append(pairs[i]).append("=\"").append(escape(pairs[i + 1])).append('"');
            }
            return sb.toString();
        }

        /** A child element copied from the data file, attributes as they stand there. */
        Reply copy(Element element) {
            List<String> pairs = new ArrayList<String>();
            NamedNodeMap map = element.getAttributes();
            for (int i = 0; i < map.getLength(); i++) {
                pairs.add(map.item(i).getNodeName());
                pairs.add(map.item(i).getNodeValue());
            }
            return element(element.getTagName(), pairs.toArray(new String[0]));
        }
    }

    static Reply fail(String code, String desc) {
        Reply reply = new Reply();
        reply.code = code;
        reply.desc = desc;
        return reply;
    }

    /** A request as the handlers see it: its parameters and the logged-in user, if any. */
    static final class Call {
        final Map<String, String> params;
        final User user;

        Call(Map<String, String> params, User user) {
            this.params = params;
            this.user = user;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    interface Route {
        Reply answer(Call call);
    }

    private final HttpServer http;
    private final Element data;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Route> loggedInRoutes = new HashMap<String, Route>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    private int appVersion = 1;
    private String appUpgradeType = "0";

    private BackendServer(File dataFile) throws Exception {
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile)
                .getDocumentElement();
        for (Element u : children(data, "user")) {
            User user = new User(u.getAttribute("mobile"), u.getAttribute("password"));
            user.realName = u.getAttribute("realname");
            user.idCard = u.getAttribute("idcard");
            user.inviteCode = u.getAttribute("invitecode");
            user.cardBound = "1".equals(u.getAttribute("bindcard"));
            user.balance = new BigDecimal(u.getAttribute("balance"));
            users.put(user.mobile, user);
        }
        Element app = children(data, "app").get(0);
        appVersion = Integer.parseInt(app.getAttribute("appversion"));
        appUpgradeType = app.getAttribute("type");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        routes();
    }

    /** Starts a server on a free port of 127.0.0.1 with the data of stubs/backend.xml. */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer(new File(System.getProperty("backend.data",
                "stubs/backend.xml")));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's server setting takes, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---- calls a test makes on the server ----

    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    /** A new app version is offered from now on; type "1" forces the update. */
    public synchronized void publishVersion(int version, String type) {
        appVersion = version;
        appUpgradeType = type;
    }

    // ---- routing ----

    private void routes() {
        routes.put("start", this::start);
        routes.put("login", this::login);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        int status = 200;
        try {
            Map<String, String> params = parse(read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath().substring(1);
            String qname = params.get("qname");
            synchronized (this) {
                User user = sessions.get(params.get("TOKEN"));
                Route route = qname == null ? null : routes.get(path + "/" + qname);
                Route loggedIn = qname == null ? null : loggedInRoutes.get(path + "/" + qname);
                if (route == null && loggedIn == null) {
                    route = routes.get(path);
                    loggedIn = loggedInRoutes.get(path);
                }
                if (route != null) {
                    reply = route.answer(new Call(params, user));
                } else if (loggedIn == null) {
                    reply = null;
                    status = 404;
                } else if (user != null) {
                    reply = loggedIn.answer(new Call(params, user));
                } else if (empty(params.get("TOKEN"))) {
                    reply = fail("-1", "请先登录");
                } else {
                    reply = fail(LOGIN_EXPIRED, "登录已过期，请重新登录");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail("-500", "服务器错误");
        }
        byte[] bytes = reply == null ? new byte[0] : render(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String render(Reply reply) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        List<String> pairs = new ArrayList<String>();
        pairs.add("code");
        pairs.add(reply.code);
        pairs.add("desc");
        pairs.add(reply.desc);
        for (Map.Entry<String, String> e : reply.attrs.entrySet()) {
            pairs.add(e.getKey());
            pairs.add(e.getValue());
        }
        sb.append(Reply.element0("Resp", pairs.toArray(new String[0]))).append('>');
        return sb.append(reply.body).append("</Resp>").toString();
    }

    // ---- the start-up sync and the session ----

    /** Home cards, the upgrade offer when the app is older, the new income, the contact. */
    private Reply start(Call call) {
        Reply reply = new Reply();
        int sent = Integer.parseInt(call.get("aversion").isEmpty() ? "0" : call.get("aversion"));
        if (appVersion > sent) {
            Element app = children(data, "app").get(0);
            reply.element("app", "type", appUpgradeType, "url", app.getAttribute("url"),
                    "content", app.getAttribute("content"), "appversion", String.valueOf(appVersion));
        }
        SimpleDateFormat format = dateFormat();
        long now = System.currentTimeMillis();
        for (Element item : children(data, "pitem")) {
            Reply card = new Reply().copy(item);
            String line = card.body.toString();
            if (item.hasAttribute("startin")) {
                long start = now + 1000L * Long.parseLong(item.getAttribute("startin"));
                long end = start + 1000L * Long.parseLong(item.getAttribute("lasts"));
                line = line.replace("/>", " csalebdate=\"" + format.format(start)
                        + "\" csaleedate=\"" + format.format(end) + "\"/>");
            }
            reply.body.append(line);
        }
        if (call.user != null) {
            reply.element("income", "newincome", money(newIncome(call.user)));
        }
        for (Element qq : children(data, "qq")) {
            reply.copy(qq);
        }
        return reply;
    }

    /** What the user's holdings earned since the last day. */
    BigDecimal newIncome(User user) {
        return BigDecimal.ZERO;
    }

    /** Login: the phone and the digest of password and salt; the reply carries the session. */
    private Reply login(Call call) {
        User user = users.get(call.get("mobileNo"));
        if (user == null) {
            return fail("-2", "该手机号尚未注册");
        }
        if (!user.pwdDigest.equalsIgnoreCase(call.get("pwd"))) {
            return fail("-3", "密码错误");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return new Reply().attr("isbind", user.cardBound ? "1" : "0").attr("token", token)
                .attr("appid", "android").attr("uid", user.mobile);
    }

    // ---- helpers ----

    static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format;
    }

    static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                list.add((Element) node);
            }
        }
        return list;
    }

    static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
