/*
 * Stand-in for the app's backend server, which can't be had here. A small HTTP server on
 * 127.0.0.1 that answers the URLs the app's request classes call, in the XML envelope their
 * parsers read (<Resp code desc ...>), from its own in-memory state: registered users, their
 * sessions, money, holdings, coupons and messages. Its starting data comes from
 * stubs/backend.xml. SMS codes it "sends" are printed on the console and readable through
 * smsCode(mobile). The bank side of charges and card payments is the Bank below, which answers
 * unpaid until a test's own call sets it paid.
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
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
    /** The current account's yearly rate, in %. */
    static final BigDecimal HUOQI_RATE = new BigDecimal("3.50");

    /** The bank side of a charge: it takes the money only when told the user pays. */
    public static final class Bank {
        private volatile boolean paid;

        /** For tests only: whether the user's bank pays from now on. */
        public void setPaid(boolean willPay) {
            paid = willPay;
        }

        boolean charge(BigDecimal amount) {
            return paid && amount.signum() > 0;
        }
    }

    /** One registered user and what the server keeps for them. */
    public static final class User {
        public final String mobile;
        String pwdDigest;
        String realName = "";
        String idCard = "";
        String inviteCode = "";
        String invitedBy = "";
        String tradePwd = "";
        String cardNo = "";
        String bankName = "";
        String bankCode = "";
        String cardPhone = "";
        String bindWay = "";
        BigDecimal balance = BigDecimal.ZERO;
        int score;
        String registered;
        final List<String> signDays = new ArrayList<String>();
        final List<Map<String, String>> holdings = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> coupons = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
        boolean resetVerified;

        User(String mobile, String password) {
            this.mobile = mobile;
            this.pwdDigest = digest(password + PWD_SALT);
            this.registered = day(0);
        }

        public BigDecimal balance() {
            return balance;
        }

        public boolean cardBound() {
            return !cardNo.isEmpty();
        }

        public int score() {
            return score;
        }

        public String realName() {
            return realName;
        }

        public boolean hasTradePwd() {
            return !tradePwd.isEmpty();
        }

        public List<Map<String, String>> holdings() {
            return holdings;
        }

        public List<Map<String, String>> records() {
            return records;
        }

        public String tradePwd() {
            return tradePwd;
        }

        public List<String> signDays() {
            return signDays;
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
            body.append(open(name, pairs)).append("/>");
            return this;
        }

        Reply element(String name, Map<String, String> attrs) {
            List<String> pairs = new ArrayList<String>();
            for (Map.Entry<String, String> e : attrs.entrySet()) {
                pairs.add(e.getKey());
                pairs.add(e.getValue());
            }
            return element(name, pairs.toArray(new String[0]));
        }

        Reply text(String name, String text) {
            body.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
            return this;
        }

        static String open(String name, String... pairs) {
            StringBuilder sb = new StringBuilder("<").append(name);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                sb.append(' ').append(pairs[i]).append("=\"").append(escape(pairs[i + 1])).append('"');
            }
            return sb.toString();
        }

        /** A page of rows after the page's counts, as the list requests read them. */
        Reply page(List<Map<String, String>> all, Call call, String... countAttrs) {
            int ps = call.num("ps", 10);
            int pn = Math.max(1, call.num("pn", 1));
            int tp = Math.max(1, (all.size() + ps - 1) / ps);
            List<String> pairs = new ArrayList<String>(java.util.Arrays.asList(countAttrs));
            Collections.addAll(pairs, "pn", String.valueOf(pn), "ps", String.valueOf(ps),
                    "tr", String.valueOf(all.size()), "tp", String.valueOf(tp));
            body.append(open("rows", pairs.toArray(new String[0]))).append('>');
            for (int i = (pn - 1) * ps; i < Math.min(all.size(), pn * ps); i++) {
                element("row", all.get(i));
            }
            body.append("</rows>");
            return this;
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

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        BigDecimal money(String name) {
            try {
                return new BigDecimal(get(name).replace(",", ""));
            } catch (NumberFormatException e) {
                return BigDecimal.ZERO;
            }
        }
    }

    interface Route {
        Reply answer(Call call);
    }

    public final Bank bank = new Bank();
    private final HttpServer http;
    private final Element data;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Route> loggedInRoutes = new HashMap<String, Route>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Map<String, String>> products = new LinkedHashMap<String, Map<String, String>>();
    final List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
    final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    private final Random random = new Random();
    private int serial = 1000;
    private int appVersion;
    private String appUpgradeType;

    private BackendServer(File dataFile) throws Exception {
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile)
                .getDocumentElement();
        for (Element p : children(data, "product")) {
            products.put(p.getAttribute("pdid"), saleTimes(attributes(p)));
        }
        for (Element item : children(data, "pitem")) {
            cards.add(saleTimes(attributes(item)));
        }
        for (Element u : children(data, "user")) {
            User user = new User(u.getAttribute("mobile"), u.getAttribute("password"));
            user.realName = u.getAttribute("realname");
            user.idCard = u.getAttribute("idcard");
            user.inviteCode = u.getAttribute("invitecode");
            user.cardNo = u.getAttribute("cardno");
            user.bankName = u.getAttribute("bankname");
            user.bankCode = u.getAttribute("bankcode");
            user.bindWay = u.getAttribute("bindway");
            user.balance = new BigDecimal(u.getAttribute("balance"));
            user.tradePwd = u.getAttribute("tradepwd").isEmpty() ? "" : digest(u.getAttribute("tradepwd"));
            for (Element c : children(data, "coupon")) {
                giveCoupon(user, c.getAttribute("ccouponid"), c.getAttribute("istate"));
            }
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

    /** The last code "sent" by SMS to this phone. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Every session ends, as when the server logs everybody out. */
    public synchronized void expireSessions() {
        sessions.clear();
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
        routes.put("smscode", c -> sendCode(c, false));
        routes.put("resetcode", c -> sendCode(c, true));
        routes.put("voicecode", this::voiceCode);
        routes.put("register", this::register);
        routes.put("changepwd/resetPwd", this::resetPassword);
        routes.put("products", this::products);
        routes.put("productgroups", this::productGroups);
        routes.put("query/consumerinfo", this::investors);
        routes.put("couponproducts", this::couponProducts);
        routes.put("articles", this::articles);
        routes.put("pushlist", this::pushes);
        routes.put("servertime", c -> new Reply().attr("now", String.valueOf(System.currentTimeMillis())));
        routes.put("banks", this::banks);
        routes.put("paynotify", this::payNotify);
        loggedInRoutes.put("changepwd", this::changePassword);
        loggedInRoutes.put("tradepwd", this::tradePassword);
        loggedInRoutes.put("usercenter", this::userCenter);
        loggedInRoutes.put("asset", this::asset);
        loggedInRoutes.put("bankcard", this::bankCard);
        loggedInRoutes.put("bindway", this::bindWay);
        loggedInRoutes.put("chargecode", this::chargeCode);
        loggedInRoutes.put("ebatcode", this::chargeCode);
        loggedInRoutes.put("chargeconfirm", this::chargeConfirm);
        loggedInRoutes.put("withdraw", this::withdraw);
        loggedInRoutes.put("cardcheck", this::cardCheck);
        loggedInRoutes.put("bindcard", this::bindCard);
        loggedInRoutes.put("bindconfirm", this::bindConfirm);
        loggedInRoutes.put("cardinfo", this::cardInfo);
        loggedInRoutes.put("recharge", this::recharge);
        loggedInRoutes.put("paycoupon", this::payCoupons);
        loggedInRoutes.put("buy", this::buy);
        loggedInRoutes.put("investdetail", this::investDetail);
        loggedInRoutes.put("query/charge", this::investRecords);
        loggedInRoutes.put("query/newCashOnInvest", c -> holdings(c, true));
        loggedInRoutes.put("query/newIncomeRecord", c -> holdings(c, false));
        loggedInRoutes.put("query/drawMoney", this::withdrawals);
        loggedInRoutes.put("query/accountDetail", this::accountFlow);
        loggedInRoutes.put("query/couponUsable", c -> coupons(c, 0));
        loggedInRoutes.put("query/couponInactive", c -> coupons(c, 1));
        loggedInRoutes.put("query/couponHistory", c -> coupons(c, 2));
        loggedInRoutes.put("todayearn", this::todayEarn);
        loggedInRoutes.put("income", this::incomeList);
        loggedInRoutes.put("huoqi", this::huoqi);
        loggedInRoutes.put("invites", this::invites);
        loggedInRoutes.put("signrecord", this::signRecord);
        loggedInRoutes.put("signin", c -> signIn(c, true));
        loggedInRoutes.put("score", c -> signIn(c, false));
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
                String key = qname != null && (routes.containsKey(path + "/" + qname)
                        || loggedInRoutes.containsKey(path + "/" + qname)) ? path + "/" + qname : path;
                Route route = routes.get(key);
                Route loggedIn = loggedInRoutes.get(key);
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
        List<String> pairs = new ArrayList<String>();
        Collections.addAll(pairs, "code", reply.code, "desc", reply.desc);
        for (Map.Entry<String, String> e : reply.attrs.entrySet()) {
            pairs.add(e.getKey());
            pairs.add(e.getValue());
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + Reply.open("Resp", pairs.toArray(new String[0]))
                + '>' + reply.body + "</Resp>";
    }

    // ---- start-up, session, account ----

    /** Home cards, the upgrade offer when the app is older, the new income, the contact. */
    private Reply start(Call call) {
        Reply reply = new Reply();
        if (appVersion > call.num("aversion", 0)) {
            Element app = children(data, "app").get(0);
            reply.element("app", "type", appUpgradeType, "url", app.getAttribute("url"),
                    "content", app.getAttribute("content"), "appversion", String.valueOf(appVersion));
        }
        for (Map<String, String> card : cards) {
            reply.element("pitem", card);
        }
        if (call.user != null) {
            reply.element("income", "newincome", money(todayIncome(call.user, true).add(todayIncome(call.user, false))));
        }
        for (Element qq : children(data, "qq")) {
            reply.element("qq", attributes(qq));
        }
        return reply;
    }

    /** A snap-up's startin/lasts (seconds from the server's start) become its sale times; the item is returned. */
    private static Map<String, String> saleTimes(Map<String, String> item) {
        String startIn = item.remove("startin");
        String lasts = item.remove("lasts");
        if (startIn != null) {
            long start = System.currentTimeMillis() + 1000L * Long.parseLong(startIn);
            SimpleDateFormat format = dateFormat("yyyy-MM-dd HH:mm:ss");
            item.put("csalebdate", format.format(start));
            item.put("csaleedate", format.format(start + 1000L * Long.parseLong(lasts)));
        }
        return item;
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
        return session(new Reply(), user).attr("isbind", user.cardBound() ? "1" : "0");
    }

    private Reply session(Reply reply, User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return reply.attr("token", token).attr("appid", "android").attr("uid", user.mobile);
    }

    /** A code for registering (the phone must be new) or for a reset (it must be known). */
    private Reply sendCode(Call call, boolean reset) {
        String mobile = call.get("mobileNo");
        if (mobile.length() != 11) {
            return fail("-4", "手机号格式不正确");
        }
        if (!reset && users.containsKey(mobile)) {
            return fail("-5", "该手机号已注册");
        }
        if (reset && !users.containsKey(mobile)) {
            return fail("-2", "该手机号尚未注册");
        }
        if (!call.get("inviteCode").isEmpty() && inviter(call.get("inviteCode")) == null) {
            return fail("-6", "邀请码不存在");
        }
        Reply reply = new Reply();
        reply.desc = "验证码已发送至" + mobile;
        text(mobile);
        return reply;
    }

    private void text(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " 验证码 " + code);
    }

    /** A code is good once: right and the latest sent to that phone. */
    private boolean codeOk(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private Reply voiceCode(Call call) {
        if (!smsCodes.containsKey(call.get("mobileNo"))) {
            return fail("-7", "请先获取短信验证码");
        }
        System.out.println("[voice] " + call.get("mobileNo") + " 验证码 " + smsCodes.get(call.get("mobileNo")));
        return new Reply();
    }

    private User inviter(String code) {
        for (User user : users.values()) {
            if (user.inviteCode.equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    /** A new user: logged in at once, with the new-user coupon and product. */
    private Reply register(Call call) {
        String mobile = call.get("mobileNo");
        if (users.containsKey(mobile)) {
            return fail("-5", "该手机号已注册");
        }
        if (!codeOk(mobile, call.get("yzm"))) {
            return fail("-8", "验证码错误或已失效");
        }
        if (call.get("pwd").length() < 6) {
            return fail("-9", "密码至少6位");
        }
        User user = new User(mobile, call.get("pwd"));
        user.inviteCode = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 6).toUpperCase(Locale.ROOT);
        User inviter = inviter(call.get("inviteCode"));
        if (inviter != null) {
            user.invitedBy = inviter.mobile;
            inviter.balance = inviter.balance.add(new BigDecimal("20"));
            record(inviter, "邀请奖励", new BigDecimal("20"), "5");
        }
        users.put(mobile, user);
        Reply reply = session(new Reply(), user);
        for (Element c : children(data, "coupon")) {
            if ("1".equals(c.getAttribute("newuser"))) {
                Map<String, String> coupon = giveCoupon(user, c.getAttribute("ccouponid"), "0");
                reply.element("row", payCoupon(coupon));
            }
        }
        for (Map<String, String> product : products.values()) {
            if ("1".equals(product.get("freshpeop"))) {
                reply.element("product_freshPeop", product(product));
            }
        }
        return reply;
    }

    private Reply resetPassword(Call call) {
        User user = users.get(call.get("mobileNo"));
        if (user == null) {
            return fail("-2", "该手机号尚未注册");
        }
        if (!codeOk(user.mobile, call.get("yzm"))) {
            return fail("-8", "验证码错误或已失效");
        }
        if (call.get("newValue").length() < 6) {
            return fail("-9", "密码至少6位");
        }
        user.pwdDigest = digest(call.get("newValue") + PWD_SALT);
        return new Reply();
    }

    private Reply changePassword(Call call) {
        User user = call.user;
        if (!user.pwdDigest.equals(digest(call.get("oldPwd") + PWD_SALT))) {
            return fail("-3", "原密码错误");
        }
        if (call.get("newValue").length() < 6) {
            return fail("-9", "密码至少6位");
        }
        user.pwdDigest = digest(call.get("newValue") + PWD_SALT);
        return new Reply();
    }

    /** itype 0 set, 1 change, 2 real name (set once, then checked, and a code sent), 3 reset, 4 code check. */
    private Reply tradePassword(Call call) {
        User user = call.user;
        switch (call.num("itype", -1)) {
            case 0:
                if (user.hasTradePwd()) {
                    return fail("-10", "交易密码已设置");
                }
                user.tradePwd = call.get("tradePwd");
                return new Reply();
            case 1:
                if (!user.tradePwd.equals(call.get("oldPwd"))) {
                    return fail("-11", "原交易密码错误");
                }
                user.tradePwd = call.get("tradePwd");
                return new Reply();
            case 2:
                if (user.realName.isEmpty()) {
                    user.realName = call.get("realName");
                    user.idCard = call.get("idCardNo");
                }
                if (!user.realName.equals(call.get("realName")) || !user.idCard.equalsIgnoreCase(call.get("idCardNo"))) {
                    return fail("-12", "姓名或身份证号不正确");
                }
                text(user.mobile);
                return new Reply();
            case 3:
                if (!user.resetVerified) {
                    return fail("-13", "请先验证手机");
                }
                user.resetVerified = false;
                user.tradePwd = call.get("tradePwd");
                return new Reply();
            case 4:
                if (!user.mobile.equals(call.get("mobileNo")) || !codeOk(user.mobile, call.get("yzm"))) {
                    return fail("-8", "验证码错误或已失效");
                }
                user.resetVerified = true;
                return new Reply();
            default:
                return fail("-14", "未知操作");
        }
    }

    private Reply userCenter(Call call) {
        User user = call.user;
        return new Reply().element("row", "icon", "", "realname", user.realName, "mobile", user.mobile,
                "isbindcard", user.cardBound() ? "1" : "0", "invitecode", user.inviteCode, "ilevel",
                String.valueOf(1 + user.score / 100), "idcard", user.idCard, "ctradepwd", user.hasTradePwd() ? "1" : "");
    }

    private Reply asset(Call call) {
        User user = call.user;
        BigDecimal invested = BigDecimal.ZERO;
        BigDecimal obtained = BigDecimal.ZERO;
        for (Map<String, String> holding : user.holdings) {
            invested = invested.add(new BigDecimal(holding.get("ibamount")));
            obtained = obtained.add(accrued(holding));
        }
        BigDecimal today = todayIncome(user, true).add(todayIncome(user, false));
        return new Reply().element("row", "asset", money(user.balance.add(invested)), "ibalance", money(user.balance),
                "cpbalance", "0.00", "iaward", money(obtained), "obtain", money(obtained), "ioninvest", money(invested),
                "yesterdayincome", money(today), "totalincome", money(obtained));
    }

    // ---- cards and money ----

    private Reply bankCard(Call call) {
        User user = call.user;
        if (!user.cardBound()) {
            return fail("-2001", "未绑定银行卡");
        }
        Map<String, String> bank = bank(user.bankCode);
        return new Reply().element("row", "way", bank.get("way"), "bankName", user.bankName, "realName",
                user.realName, "bankCard", mask(user.cardNo), "url", "", "idcardNo", user.idCard, "mostMoney",
                bank.get("mostmoney"), "dayMostMoney", bank.get("daymostmoney"), "bankCode", user.bankCode);
    }

    private Map<String, String> bank(String code) {
        for (Element b : children(data, "bank")) {
            if (b.getAttribute("bankcode").equals(code)) {
                return attributes(b);
            }
        }
        return attributes(children(data, "bank").get(0));
    }

    private Reply bindWay(Call call) {
        User user = call.user;
        String way = user.cardBound() ? bank(user.bankCode).get("way") : user.bindWay.isEmpty() ? "ldys" : user.bindWay;
        return new Reply().element("row", "way", way,
                "bankName", user.bankName, "bankCard", mask(user.cardNo));
    }

    private Reply banks(Call call) {
        Reply reply = new Reply();
        for (Element b : children(data, "bank")) {
            reply.element("row", attributes(b));
        }
        return reply;
    }

    /** Which bank a card number belongs to: its first six digits. */
    private Map<String, String> cardBank(String cardNo) {
        for (Element b : children(data, "bank")) {
            if (cardNo.startsWith(b.getAttribute("bin"))) {
                return attributes(b);
            }
        }
        return null;
    }

    /** A card typed for binding: its bank and whether cards of it can be bound. */
    private Reply cardCheck(Call call) {
        String cardNo = call.get("cardNum");
        if (cardNo.length() < 12 || !cardNo.matches("\\d+")) {
            return fail("-1002", "银行卡号有误，请核对");
        }
        Map<String, String> bank = cardBank(cardNo);
        if (bank == null) {
            return new Reply().element("row", "way", "", "name", "未知银行", "mostMoney", "0", "dayMostMoney", "0",
                    "code", "", "support", "0");
        }
        return new Reply().element("row", "way", bank.get("way"), "name", bank.get("bankname"), "mostMoney",
                bank.get("mostmoney"), "dayMostMoney", bank.get("daymostmoney"), "code", bank.get("bankcode"),
                "support", "1");
    }

    /** Binding a card: the bank of a quick-pay channel confirms it by SMS first. */
    private Reply bindCard(Call call) {
        User user = call.user;
        Map<String, String> bank = cardBank(call.get("cardNum"));
        if (bank == null) {
            return fail("-1003", "暂不支持该银行卡");
        }
        if (!user.realName.isEmpty() && !user.realName.equals(call.get("realName"))) {
            return fail("-1004", "持卡人须为本人");
        }
        Map<String, String> order = order(user, BigDecimal.ZERO);
        order.put("bind", call.get("cardNum"));
        order.put("bankcode", bank.get("bankcode"));
        order.put("realName", call.get("realName"));
        order.put("idCardNo", call.get("idCardNo"));
        if ("ldys".equals(bank.get("way"))) {
            text(call.get("mobileNo"));
            order.put("mobile", call.get("mobileNo"));
            return new Reply().attr("channel", "ldys").attr("requestNo", order.get("order_id"));
        }
        bind(user, order);
        return new Reply();
    }

    private Reply bindConfirm(Call call) {
        Map<String, String> order = orders.get(call.get("orderId"));
        if (order == null || !order.get("user").equals(call.user.mobile)) {
            return fail("-1005", "绑卡申请不存在");
        }
        if (!codeOk(order.get("mobile"), call.get("yzm"))) {
            return fail("-8", "验证码错误或已失效");
        }
        bind(call.user, order);
        return new Reply();
    }

    private void bind(User user, Map<String, String> order) {
        if (order.get("bind") == null) {
            return;
        }
        Map<String, String> bank = bank(order.get("bankcode"));
        user.cardNo = order.get("bind");
        user.bankCode = bank.get("bankcode");
        user.bankName = bank.get("bankname");
        if (user.realName.isEmpty()) {
            user.realName = order.get("realName") == null ? "" : order.get("realName");
            user.idCard = order.get("idCardNo") == null ? "" : order.get("idCardNo");
        }
    }

    private Map<String, String> order(User user, BigDecimal amount) {
        Map<String, String> order = new HashMap<String, String>();
        order.put("order_id", "D" + (++serial));
        order.put("user", user.mobile);
        order.put("amount", money(amount));
        orders.put(order.get("order_id"), order);
        return order;
    }

    /** Opens a charge order (binding the typed card if none is bound) and texts its code. */
    private Reply chargeCode(Call call) {
        User user = call.user;
        BigDecimal amount = call.money("addMoney");
        if (amount.signum() <= 0) {
            return fail("-1006", "请输入正确的金额");
        }
        Map<String, String> order = order(user, amount);
        String phone = user.mobile;
        if (!call.get("cardNum").isEmpty()) {
            Map<String, String> bank = cardBank(call.get("cardNum"));
            if (bank == null) {
                return fail("-1003", "暂不支持该银行卡");
            }
            order.put("bind", call.get("cardNum"));
            order.put("bankcode", bank.get("bankcode"));
            order.put("realName", call.get("realName"));
            order.put("idCardNo", call.get("idCardNo"));
            if (!call.get("mobileNo").isEmpty()) {
                phone = call.get("mobileNo");
            }
        } else if (!user.cardBound()) {
            return fail("-2001", "未绑定银行卡");
        }
        order.put("mobile", phone);
        text(phone);
        return new Reply().element("order", "orderid", order.get("order_id"), "tradeno", "T" + serial, "tip",
                "验证码已发送至尾号" + phone.substring(phone.length() - 4) + "的手机");
    }

    /** The code is right: the bank pays the order, and the money is in the balance. */
    private Reply chargeConfirm(Call call) {
        User user = call.user;
        Map<String, String> order = orders.get(call.get("orderId"));
        if (order == null || !order.get("user").equals(user.mobile)) {
            return fail("-1005", "订单不存在");
        }
        if (!codeOk(order.get("mobile"), call.get("yzm"))) {
            return fail("-8", "验证码错误或已失效");
        }
        BigDecimal amount = new BigDecimal(order.get("amount"));
        if (!bank.charge(amount)) {
            return fail("-1007", "银行扣款失败，请确认银行卡余额");
        }
        boolean first = !user.cardBound();
        bind(user, order);
        credit(user, amount, "充值");
        orders.remove(order.get("order_id"));
        Reply reply = new Reply();
        if (first) {
            reply.attr("notice", "-1000");
        }
        return reply;
    }

    private void credit(User user, BigDecimal amount, String what) {
        user.balance = user.balance.add(amount);
        record(user, what, amount, "1");
    }

    private Map<String, String> record(User user, String what, BigDecimal amount, String type) {
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("typename", what);
        record.put("cadddate", dateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        record.put("imoney", money(amount));
        record.put("itype", type);
        record.put("cmemo", "");
        record.put("ibiztype", type);
        record.put("tkresult", "");
        record.put("istate", "2");
        record.put("cfinshdate", record.get("cadddate"));
        record.put("cpredicttime", "");
        record.put("iresult", "1");
        record.put("icashid", "C" + (++serial));
        user.records.add(0, record);
        return record;
    }

    private Reply withdraw(Call call) {
        User user = call.user;
        BigDecimal amount = call.money("drawMoney");
        if (!user.cardBound()) {
            return fail("-2001", "未绑定银行卡");
        }
        if (amount.signum() <= 0 || amount.compareTo(user.balance) > 0) {
            return fail("-1008", "取钱金额超过可用余额");
        }
        user.balance = user.balance.subtract(amount);
        Map<String, String> record = record(user, "取钱", amount.negate(), "3");
        record.put("imoney", money(amount));
        record.put("istate", "0");
        record.put("cfinshdate", "");
        record.put("cpredicttime", day(1) + " 18:00");
        return new Reply().element("row", record);
    }

    private Reply withdrawals(Call call) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> record : call.user.records) {
            if ("3".equals(record.get("itype")) && (call.get("icashId").isEmpty()
                    || call.get("icashId").equals(record.get("icashid")))) {
                list.add(record);
            }
        }
        return new Reply().page(list, call);
    }

    private Reply accountFlow(Call call) {
        return new Reply().page(call.user.records, call);
    }

    private Reply cardInfo(Call call) {
        User user = call.user;
        if (!user.cardBound()) {
            return new Reply().text("cardInfo", "");
        }
        return new Reply().text("cardInfo", "{\"bankName\":\"" + user.bankName + "\",\"bank_card_no\":\""
                + mask(user.cardNo) + "\",\"card_bind_mobile_phone_no\":\"" + user.mobile + "\"}");
    }

    /** An order for the pay SDK: paying it binds the card and puts the money in. */
    private Reply recharge(Call call) {
        User user = call.user;
        Map<String, String> bank = cardBank(call.get("cardNum"));
        if (bank == null) {
            return fail("-1003", "暂不支持该银行卡");
        }
        Map<String, String> order = order(user, call.money("addMoney"));
        order.put("bind", call.get("cardNum"));
        order.put("bankcode", bank.get("bankcode"));
        String info = "order_id=" + order.get("order_id") + "&money_order=" + order.get("amount")
                + "&notify_url=" + url() + "paynotify";
        return new Reply().attr("info", encode(info));
    }

    /** The payment service tells that the user paid an order. */
    private Reply payNotify(Call call) {
        Map<String, String> order = orders.remove(call.get("order_id"));
        if (order == null || !"SUCCESS".equals(call.get("result_pay"))) {
            return fail("-1005", "订单不存在");
        }
        User user = users.get(order.get("user"));
        bind(user, order);
        credit(user, new BigDecimal(order.get("amount")), "充值");
        return new Reply();
    }

    // ---- products and investing ----

    private static final String[] FILTERS = {"rate", "cycle", "lowestAmount", "incomeType", "bankcode"};
    private static final String[] FILTER_ATTRS = {"rate", "cycle", "lowestamount", "incometype", "bankcode"};

    /** One product by id, or a page of products matching the filter sent. */
    private Reply products(Call call) {
        Reply reply = new Reply();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> product : products.values()) {
            boolean match = call.get("productId").isEmpty() || call.get("productId").equals(product.get("pdid"));
            for (int i = 0; i < FILTERS.length; i++) {
                String wanted = call.get(FILTERS[i]);
                match &= wanted.isEmpty() || wanted.equals(product.get(FILTER_ATTRS[i]));
            }
            if (match) {
                list.add(product(product));
            }
        }
        reply.page(list, call);
        reply.body.append("<filter>");
        for (Element group : children(children(data, "filter").get(0), null)) {
            reply.element(group.getTagName(), attributes(group));
        }
        reply.body.append("</filter>");
        return reply;
    }

    /** A product as the app reads it, with its money left and, bought today, its first day of interest. */
    private Map<String, String> product(Map<String, String> source) {
        Map<String, String> product = new LinkedHashMap<String, String>(source);
        product.remove("freshpeop");
        product.put("incomesdate", day(0));
        return product;
    }

    private Reply productGroups(Call call) {
        Reply reply = new Reply();
        for (Element group : children(data, "group")) {
            reply.element("row", attributes(group));
        }
        return reply;
    }

    private Reply investors(Call call) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (User user : users.values()) {
            for (Map<String, String> holding : user.holdings) {
                if (holding.get("pdid").equals(call.get("productId"))) {
                    list.add(0, row("mobile", user.mobile.substring(0, 3) + "****" + user.mobile.substring(7),
                            "ibamount", holding.get("ibamount"), "cbuydate", holding.get("buytime")));
                }
            }
        }
        return new Reply().page(list, call);
    }

    /**
     * The products the coupon sent goes into, by its terms: no snap-ups, money left for its
     * minimum, and for a coupon that can't be mixed with cash (ivsmoneystate 0) only products its
     * own money can buy, at least their lowest amount and in their steps.
     */
    private Reply couponProducts(Call call) {
        Map<String, String> coupon = null;
        for (User user : users.values()) {
            for (Map<String, String> c : user.coupons) {
                if (c.get("cucouponid").equals(call.get("cucouponId"))) {
                    coupon = c;
                }
            }
        }
        if (coupon == null) {
            return fail("-1010", "礼券不可用");
        }
        BigDecimal money = new BigDecimal(coupon.get("imoney"));
        BigDecimal minimum = new BigDecimal(coupon.get("iminmoney"));
        boolean withCash = "1".equals(coupon.get("ivsmoneystate"));
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> product : products.values()) {
            BigDecimal lowest = new BigDecimal(product.get("lowestamount"));
            boolean fits = withCash || money.compareTo(lowest) >= 0
                    && money.subtract(lowest).remainder(new BigDecimal(product.get("increaseamount"))).signum() == 0;
            if (!"5".equals(product.get("pdtype")) && fits
                    && minimum.compareTo(new BigDecimal(product.get("iremainmoney"))) <= 0) {
                Map<String, String> row = product(product);
                row.put("creaseAmount", row.remove("increaseamount"));
                list.add(row);
            }
        }
        return new Reply().page(list, call);
    }

    private Reply payCoupons(Call call) {
        Reply reply = new Reply();
        for (Map<String, String> coupon : call.user.coupons) {
            if ("0".equals(coupon.get("istate"))) {
                reply.element("row", payCoupon(coupon));
            }
        }
        return reply.element("cash", "balance", money(call.user.balance));
    }

    private static Map<String, String> payCoupon(Map<String, String> coupon) {
        return row("ccouponid", coupon.get("ccouponid"), "ccouponname", coupon.get("ccouponname"), "cmemo",
                coupon.get("cmemo"), "cproductid", "", "cproducttype", "", "cucouponid", coupon.get("cucouponid"),
                "iminmoney", coupon.get("iminmoney"), "imoney", coupon.get("imoney"), "ivsmoneystate",
                coupon.get("ivsmoneystate"), "state", coupon.get("istate"));
    }

    private Map<String, String> giveCoupon(User user, String couponId, String state) {
        for (Element c : children(data, "coupon")) {
            if (c.getAttribute("ccouponid").equals(couponId)) {
                Map<String, String> coupon = attributes(c);
                coupon.remove("newuser");
                coupon.put("cucouponid", "U" + (++serial));
                coupon.put("istate", state);
                coupon.put("statename", "0".equals(state) ? "可使用" : "1".equals(state) ? "待激活"
                        : "2".equals(state) ? "\u5df2\u7528\u5b8c" : "\u5df2\u8fc7\u671f");
                coupon.put("cdeaddate", day(30));
                user.coupons.add(coupon);
                return coupon;
            }
        }
        throw new IllegalArgumentException(couponId);
    }

    /** Tab 0 usable, 1 waiting for the real-name check, 2 used up or expired. */
    private Reply coupons(Call call, int tab) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> coupon : call.user.coupons) {
            int state = Integer.parseInt(coupon.get("istate"));
            if (tab == 0 && state == 0 || tab == 1 && state == 1 || tab == 2 && state >= 2) {
                list.add(coupon);
            }
        }
        return new Reply().page(list, call);
    }

    /** Invests: the balance pays yuePay, the bank the rest; a coupon adds its value. */
    private Reply buy(Call call) {
        User user = call.user;
        Map<String, String> product = products.get(call.get("productId"));
        if (product == null) {
            return fail("-1009", "产品不存在");
        }
        BigDecimal amount = call.money("money");
        BigDecimal yue = call.money("yuePay");
        BigDecimal card = call.money("bankPay");
        Map<String, String> coupon = null;
        for (Map<String, String> c : user.coupons) {
            if (c.get("cucouponid").equals(call.get("cucouponId")) && "0".equals(c.get("istate"))) {
                coupon = c;
            }
        }
        if (!call.get("cucouponId").isEmpty() && coupon == null) {
            return fail("-1010", "礼券不可用");
        }
        if (amount.compareTo(new BigDecimal(product.get("lowestamount"))) < 0 && coupon == null) {
            return fail("-1011", "投资金额不能低于" + product.get("lowestamount") + "元");
        }
        if (coupon != null && amount.compareTo(new BigDecimal(coupon.get("iminmoney"))) < 0) {
            return fail("-1012", "该礼券需投资满" + coupon.get("iminmoney") + "元");
        }
        if (yue.add(card).compareTo(amount) != 0) {
            return fail("-1013", "支付金额不一致");
        }
        if (yue.compareTo(user.balance) > 0) {
            return fail("-1014", "账户余额不足");
        }
        BigDecimal remain = new BigDecimal(product.get("iremainmoney"));
        if (amount.compareTo(remain) > 0) {
            return fail("-1015", "剩余可投金额不足");
        }
        if (card.signum() > 0 && (!user.cardBound() || !bank.charge(card))) {
            return fail("-1007", "银行扣款失败，请确认银行卡余额");
        }
        user.balance = user.balance.subtract(yue);
        product.put("iremainmoney", money(remain.subtract(amount)));
        BigDecimal principal = amount.add(coupon == null ? BigDecimal.ZERO : new BigDecimal(coupon.get("imoney")));
        if (coupon != null) {
            coupon.put("istate", "2");
            coupon.put("statename", "\u5df2\u7528\u5b8c");
        }
        Map<String, String> holding = row("ibuyid", "B" + (++serial), "pdid", product.get("pdid"), "pdname",
                product.get("pdname"), "rate", product.get("rate"), "cycle", product.get("cycle"), "ibamount",
                money(principal), "buydate", day(0), "buytime", dateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()),
                "incomesdate", day(0), "incomeedate", day(Integer.parseInt(product.get("cycle"))));
        user.holdings.add(0, holding);
        record(user, "投资" + product.get("pdname"), amount.negate(), "2");
        Map<String, String> message = row("cpushid", "M" + (++serial), "ipushtype", "2", "igrouppushtype", "4",
                "ctitle", "投资成功", "calert", "您已成功投资" + product.get("pdname") + money(amount) + "元",
                "cpushdate", holding.get("buytime"), "ibuyid", holding.get("ibuyid"));
        user.messages.add(0, message);
        return new Reply().attr("buyid", holding.get("ibuyid"));
    }

    private Reply investDetail(Call call) {
        for (Map<String, String> holding : call.user.holdings) {
            if (holding.get("ibuyid").equals(call.get("buyId"))) {
                Reply reply = new Reply().element("product", "pdid", holding.get("pdid"), "pdname",
                        holding.get("pdname"), "rate", holding.get("rate"), "cycle", holding.get("cycle"), "ibamount",
                        holding.get("ibamount"), "incomesdate", holding.get("incomesdate"), "incomeedate",
                        holding.get("incomeedate"));
                reply.element("jindu", "name", "投资成功", "date", holding.get("buydate"), "desc", "资金已冻结");
                reply.element("jindu", "name", "开始计息", "date", holding.get("incomesdate"), "desc", "每日计算收益");
                reply.element("jindu", "name", "到期回款", "date", holding.get("incomeedate"), "desc", "本息回到余额");
                reply.element("daily", "dt", day(0), "yield", holding.get("rate"));
                return reply;
            }
        }
        return fail("-1016", "投资记录不存在");
    }

    // ---- holdings and earnings ----

    /** What one holding earns a day. */
    private static BigDecimal daily(Map<String, String> holding) {
        return new BigDecimal(holding.get("ibamount")).multiply(new BigDecimal(holding.get("rate")))
                .divide(new BigDecimal("36500"), 2, BigDecimal.ROUND_DOWN);
    }

    /** Earned so far: one day's income for every day held, today's included. */
    private static BigDecimal accrued(Map<String, String> holding) {
        return daily(holding).multiply(new BigDecimal(daysSince(holding.get("buydate")) + 1));
    }

    private static BigDecimal todayIncome(User user, boolean fixed) {
        if (!fixed) {
            return user.balance.multiply(HUOQI_RATE).divide(new BigDecimal("36500"), 2, BigDecimal.ROUND_DOWN);
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, String> holding : user.holdings) {
            sum = sum.add(daily(holding));
        }
        return sum;
    }

    private Reply investRecords(Call call) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        int rn = 0;
        for (Map<String, String> holding : call.user.holdings) {
            list.add(row("pdname", holding.get("pdname"), "bkname", "", "bklogo", "", "ibamount", holding.get("ibamount"),
                    "state", "持有中", "gain", money(daily(holding).multiply(new BigDecimal(holding.get("cycle")))),
                    "obtain", money(accrued(holding)), "pdid", holding.get("pdid"), "rn", String.valueOf(++rn), "buyid",
                    holding.get("ibuyid"), "ibtype", "1", "icancel", "0", "url", "", "subsidy", "0", "subsidyrate", "0"));
        }
        return new Reply().page(list, call);
    }

    /** The holdings still earning, or their income records, under the earnings header. */
    private Reply holdings(Call call, boolean onInvest) {
        User user = call.user;
        BigDecimal invested = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> holding : user.holdings) {
            invested = invested.add(new BigDecimal(holding.get("ibamount")));
            total = total.add(accrued(holding));
            list.add(row("rec", onInvest ? "持有中" : "收益", "pdid", holding.get("pdid"), "pdname", holding.get("pdname"),
                    "cycle", holding.get("cycle"), "buydate", holding.get("buydate"), "ibamount", holding.get("ibamount"),
                    "ibtype", "1", "state", "1", "currentobtain", money(accrued(holding)), "yesterdayincome",
                    money(daily(holding)), "incomeedate", holding.get("incomeedate"), "ibuyid", holding.get("ibuyid"),
                    "gain", money(daily(holding).multiply(new BigDecimal(holding.get("cycle")))), "income",
                    money(daily(holding)), "gainibamount", holding.get("ibamount"), "hasobtain", "1"));
        }
        Reply reply = new Reply().element("userIncome", "yesterdayincome", money(todayIncome(user, true)), "ycincome",
                money(todayIncome(user, false)), "yfincome", money(todayIncome(user, true)), "totalincome", money(total),
                "tci", "0.00", "tfi", money(total), "ibalance", money(user.balance), "ioninvest", money(invested));
        return reply.page(list, call);
    }

    private Reply todayEarn(Call call) {
        BigDecimal current = todayIncome(call.user, false);
        BigDecimal fixed = todayIncome(call.user, true);
        return new Reply().element("row", "current_income", money(current), "fixed_income", money(fixed),
                "total_income", money(current.add(fixed)));
    }

    /** Income by day since the user registered, newest first: itype 1 current, 2 fixed. */
    private Reply incomeList(Call call) {
        Reply reply = new Reply();
        boolean fixed = call.num("itype", 2) == 2;
        for (int back = 0; back <= Math.min(29, daysSince(call.user.registered)); back++) {
            BigDecimal sum = BigDecimal.ZERO;
            if (!fixed) {
                sum = todayIncome(call.user, false);
            } else {
                for (Map<String, String> holding : call.user.holdings) {
                    if (daysSince(holding.get("buydate")) >= back) {
                        sum = sum.add(daily(holding));
                    }
                }
            }
            reply.element("income", "dt", day(-back), "income", money(sum));
        }
        return reply;
    }

    private Reply huoqi(Call call) {
        BigDecimal today = todayIncome(call.user, false);
        Reply reply = new Reply().element("huoqi", "balance", money(call.user.balance), "yesterdayincome", money(today),
                "totalincome", money(today.multiply(new BigDecimal(daysSince(call.user.registered) + 1))));
        for (int back = 0; back < Math.min(7, daysSince(call.user.registered) + 1); back++) {
            reply.element("rate", "dt", day(-back), "income", money(today), "yield", HUOQI_RATE.toPlainString());
        }
        return reply;
    }

    private Reply invites(Call call) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        BigDecimal sum = BigDecimal.ZERO;
        for (User user : users.values()) {
            if (user.invitedBy.equals(call.user.mobile)) {
                sum = sum.add(new BigDecimal("20"));
                list.add(row("cmobile", user.mobile.substring(0, 3) + "****" + user.mobile.substring(7), "imoney",
                        "20.00", "cucouponid", "", "resultname", "已注册", "senddate", user.registered, "cusername",
                        user.realName));
            }
        }
        return new Reply().page(list, call, "invitCode", call.user.inviteCode, "sumMoney", money(sum));
    }

    // ---- sign-in ----

    private Reply signRecord(Call call) {
        User user = call.user;
        Calendar monday = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int today = weekday(monday);
        monday.add(Calendar.DAY_OF_MONTH, 1 - today);
        SimpleDateFormat format = dateFormat("yyyy-MM-dd");
        String mondayText = format.format(monday.getTime());
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        Reply reply = new Reply().element("date", "monday", mondayText, "sunday", format.format(sunday.getTime()),
                "score", String.valueOf(user.score), "today", String.valueOf(today));
        for (String day : user.signDays) {
            int dayOfWeek = today - daysSince(day);
            if (dayOfWeek >= 1) {
                reply.element("row", "cattendancedate", day, "cday", String.valueOf(dayOfWeek));
            }
        }
        return reply;
    }

    /** The day of the week, Monday 1 to Sunday 7. */
    private static int weekday(Calendar day) {
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** Signing in: once a day, for users who have bound a card; 10 points each time. */
    private Reply signIn(Call call, boolean sign) {
        User user = call.user;
        if (sign) {
            if (!user.cardBound()) {
                return fail("2001", "绑卡存钱后才可签到");
            }
            if (user.signDays.contains(day(0))) {
                return fail("-3", "今天已经签过到了");
            }
            user.signDays.add(day(0));
            user.score += 10;
        }
        int week = 0;
        int today = weekday(Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")));
        for (String day : user.signDays) {
            week += daysSince(day) < today ? 1 : 0;
        }
        return new Reply().element("date", "score", String.valueOf(week));
    }

    // ---- lists ----

    private Reply articles(Call call) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Element article : children(data, "article")) {
            list.add(attributes(article));
        }
        int ps = call.num("ps", 10);
        int pn = Math.max(1, call.num("pn", 1));
        Reply reply = new Reply().element("pagelist", "totalsize", String.valueOf(list.size()), "totalpage",
                String.valueOf((list.size() + ps - 1) / ps), "pageno", String.valueOf(pn));
        for (int i = (pn - 1) * ps; i < Math.min(list.size(), pn * ps); i++) {
            reply.element("row", list.get(i));
        }
        return reply;
    }

    /** Push type 1: the messages to everybody; 2: the user's own. */
    private Reply pushes(Call call) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if ("2".equals(call.get("pushtype"))) {
            if (call.user != null) {
                list.addAll(call.user.messages);
            }
        } else {
            for (Element push : children(data, "push")) {
                list.add(attributes(push));
            }
        }
        return new Reply().page(list, call);
    }

    // ---- helpers ----

    static Map<String, String> row(String... pairs) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    static SimpleDateFormat dateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format;
    }

    /** The date offset days from today. */
    static String day(int offset) {
        return dateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + offset * 86400000L);
    }

    static int daysSince(String day) {
        try {
            long then = dateFormat("yyyy-MM-dd").parse(day).getTime();
            long today = dateFormat("yyyy-MM-dd").parse(day(0)).getTime();
            return (int) ((today - then) / 86400000L);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day);
        }
    }

    static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static String mask(String cardNo) {
        return cardNo.length() < 8 ? cardNo : cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, String> attributes(Element element) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return map;
    }

    /** The element children of parent, of the name given, or all of them. */
    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && (name == null || ((Element) node).getTagName().equals(name))) {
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

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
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
