// Stand-in for the loan app's server: the API root and the outside hosts the app names
// (admin.lender.example, admin.example, version.example, update.example, creditpage.example, reached
// through the JVM's HTTP proxy setting). State lives in memory; every reply is computed from it.
// Rules:
// - SMS code: random 6 digits per phone and type (1 register, 2 forgot password, 3 login, 4 bank card),
//   printed as "[sms] phone type code"; single use.
// - A request needing a user without a valid access_token (param or header) gets 010011.
// - Loan status: 000002 until identity, contacts, operator and bank card pass; 000005 when the applicant
//   is under 18 by the birth date in the ID number; 000140 while an order is open.
// - An applied order answers 000140 (under audit) at its first findLoaningOrder; the next query approves it.
// - Repay and renewal go by the hundreds digit of the loan amount: 1 -> processing code (030002 / 030022),
//   findOrderInfo reports 12 / 9 for the next 2 queries, then 5 (done); 2 -> processing code and 12 / 9
//   forever; 3 -> processing code, then 13 (failed); any other digit -> done at once (000000).
//   A done repay closes the order; a done renewal moves the repayment date on by the period.
// - A bank card cannot be unbound (000205) while the user has an open order.
// - Fees of an amount: serviceFee 10%, feeAmount 5%, renewalAmount 20%, overdue 1% a day; getLoanDetail's
//   orderId is the id the next order will get. Amounts are strings with two decimals ("1500.00").
// - Bank by card prefix: 622202 工商银行, 621700 建设银行, 622848 农业银行, 622588 招商银行.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final String OK = "000000", FAIL = "000001", NOT_AUTH = "000002", REFUSED = "000005",
            AUDITING = "000140", CANT_UNBIND = "000205", REPAYING = "030002", RENEWING = "030022",
            LOAN_EXCEPTION = "010033", UNLOGIN = "010011";
    static final String PACKAGE = "com.obreno.jialiyoukuang", APP_NAME = "借款";
    static final long DAY = 24L * 3600 * 1000;
    static final int PERIOD = 14, MIN_AMT = 500, MAX_AMT = 3000;
    static final String[][] BANKS = {{"622202", "工商银行", "bank_icbc"}, {"621700", "建设银行", "bank_ccb"},
            {"622848", "农业银行", "bank_abc"}, {"622588", "招商银行", "bank_cmb"}};
    static final String[][] MERCHANTS = {{"快易花", "极速放款 最高5000", "merchant1", "kyh"},
            {"闪电借", "无抵押 当天到账", "merchant2", "sdj"}, {"小额通", "新户首借免息", "merchant3", "xet"}};
    static final Set<String> USER_PATHS = new HashSet<>(Arrays.asList("query/findUserInfo",
            "processUser/savePassword", "processUser/modifyPassword", "query/userApprove",
            "certifyUser/idCardInfoAuthIOS", "certifyUser/identityInfo", "query/getBankInfoByUserId",
            "certifyUser/getBindCardCode", "certifyUser/bankCardInfo", "query/getBankInfoByBankId",
            "certifyUser/unbindUserBankCard", "contact/uploadContacts", "certifyUser/startYysAuth",
            "query/checkUserLoanStatus", "query/getLoanDetail", "loan/Apply", "query/findLoaningOrder",
            "query/findOrderInfo", "query/findHistoryOrders", "repayment/repayment", "repayment/renewal"));
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Build the version platforms report; above 42 the app offers an update. */
    public volatile int latestBuild = 42;
    /** Build the second platform (checkVersion) reports when above 0; else latestBuild. */
    public volatile int checkVersionBuild;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path resources = Paths.get(System.getProperty("backend.resources", "stubs/backend/resources"));
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), sentCodes = new HashMap<>();
    private final Map<String, Integer> clickCounts = new HashMap<>();
    private long seq = 1000;
    private int renewalStatus = 1, merchantStatus = 0;

    static class User {
        String phone, password, token, owner = "jlyk", idCard, contacts;
        boolean auth, basic, yys;
        String yysCode = "0";
        final List<Card> cards = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
    }

    static class Card {
        long id;
        String number, bankName, icon;
    }

    static class Order {
        long id, applied, due;
        int amount, period, op, left;
        boolean approved, seen, closed, fail;
        String status = "1";
    }

    static class Req {
        String method, host, path, token;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot bind port " + port, e);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend stand-in on " + server.base());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---- test hooks ----

    public synchronized String lastCode(String phone, int type) {
        return sentCodes.get(phone + "|" + type);
    }

    public synchronized String createUser(String phone, String md5Password) {
        User u = users.computeIfAbsent(phone, this::newUser);
        u.password = md5Password;
        return login(u);
    }

    public synchronized void verifyAll(String phone, String idCard) {
        User u = users.computeIfAbsent(phone, this::newUser);
        u.auth = u.basic = u.yys = true;
        u.yysCode = "2";
        u.idCard = idCard;
        if (u.cards.isEmpty()) addCard(u, "622202" + phone);
    }

    public synchronized long openLoan(String phone, int amount, boolean approved) {
        Order o = newOrder(users.computeIfAbsent(phone, this::newUser), amount, PERIOD);
        o.approved = o.seen = approved;
        return o.id;
    }

    public synchronized void setConfig(int renewalStatus, int merchantStatus) {
        this.renewalStatus = renewalStatus;
        this.merchantStatus = merchantStatus;
    }

    public synchronized int clicks(String host, String channel) {
        return clickCounts.getOrDefault(host + "|" + channel, 0);
    }

    // ---- transport ----

    private String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply out;
        try {
            Req r = parse(ex);
            out = route(r);
            if (out == null) out = text(404, "not found: " + r.path);
        } catch (Exception e) {
            e.printStackTrace();
            out = text(500, "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        r.method = ex.getRequestMethod();
        boolean absolute = uri.getScheme() != null;
        String host = absolute ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "127.0.0.1" : host.replaceAll(":\\d+$", "");
        String path = absolute ? uri.getRawPath() : uri.toString().replaceAll("[?#].*", "");
        r.path = URLDecoder.decode(path, StandardCharsets.UTF_8).replaceAll("/+", "/").replaceAll("^/", "");
        parseForm(uri.getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type, r);
        else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        r.token = r.get("access_token").isEmpty() ? ex.getRequestHeaders().getFirst("access_token") : r.get("access_token");
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Req r) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) r.files.put(name, content);
            else r.p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok(Object data) {
        return json(map("code", OK, "message", "成功", "data", data));
    }

    static Reply err(String code, String message) {
        return json(map("code", code, "message", message));
    }

    static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(t));
    }

    static int toInt(String s) {
        try {
            return (int) Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String img(String name) {
        return base() + "img/" + name + ".png";
    }

    // ---- routing ----

    private Reply route(Req r) throws IOException {
        String path = r.path;
        if (path.startsWith("img/")) {
            String name = path.substring(4);
            Path file = resources.resolve(name);
            if (!name.matches("[a-z0-9_]+\\.png") || !Files.isRegularFile(file)) return null;
            return new Reply(200, "image/png", Files.readAllBytes(file));
        }
        if (path.startsWith("download/")) {
            String content = "stand-in package " + path.substring(9) + " of " + PACKAGE + "\n";
            return new Reply(200, "application/vnd.android.package-archive", content.getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("apps/latest/")) {
            if (!path.substring(12).equals(PACKAGE)) return null;
            int build = latestBuild;
            return json(map("name", APP_NAME, "version", String.valueOf(build), "changelog", "修复问题，提升体验（build " + build + "）",
                    "versionShort", "1.0." + build, "build", build, "installUrl", packageUrl(build)));
        }
        if (path.equals("api/app/checkVersion")) {
            if (!PACKAGE.equals(r.get("packageName"))) return json(map("success", false));
            int build = checkVersionBuild > 0 ? checkVersionBuild : latestBuild;
            return json(map("success", true, "data", map(
                    "app", map("releaseVersionId", "r" + build, "shortUrl", packageUrl(build), "currentVersion", build, "appName", APP_NAME),
                    "version", map("versionCode", build, "versionStr", "1.0." + build, "downloadUrl", packageUrl(build)))));
        }
        switch (path) {
            case "statics": {
                if (r.get("channel").isEmpty()) return text(400, "channel required");
                synchronized (this) {
                    int n = clickCounts.merge(r.host + "|" + r.get("channel"), 1, Integer::sum);
                    return text(200, "ok " + r.host + " " + r.get("channel") + " " + n);
                }
            }
            case "getMerchantConfig":
                synchronized (this) {
                    return ok(map("renewalStatus", renewalStatus, "merchantStatus", merchantStatus));
                }
            case "merchant/getMerchantList": {
                List<Object> list = new ArrayList<>();
                if ("2".equals(r.get("type")))
                    for (String[] m : MERCHANTS)
                        list.add(map("name", m[0], "slogan", m[1], "image", img(m[2]), "url", base() + "merchant/page?alias=" + m[3], "alias", m[3]));
                return json(list);
            }
            case "merchant/page":
                for (String[] m : MERCHANTS)
                    if (m[3].equals(r.get("alias"))) return html(m[0], "<p>" + m[1] + "</p><img src=\"" + img(m[2]) + "\">");
                return null;
            case "credit/url":
                if (r.get("phone").isEmpty()) return err(FAIL, "手机号不能为空");
                return ok(base() + "credit/page?phone=" + URLEncoder.encode(r.get("phone"), StandardCharsets.UTF_8)
                        + "&env=" + URLEncoder.encode(r.get("env"), StandardCharsets.UTF_8));
            case "credit/page":
                return html("信用查询", "<p>手机号：" + esc(r.get("phone")) + "</p><p>环境：" + esc(r.get("env")) + "</p><p>信用良好</p>");
            case "yys/page": {
                User u;
                synchronized (this) {
                    u = tokens.get(r.token);
                }
                return html("运营商认证", "<p>" + (u == null ? "未登录" : "手机号：" + esc(u.phone)) + "</p>"
                        + "<button id=\"done\" onclick=\"android.close()\">完成认证</button>");
            }
        }
        synchronized (this) {
            return api(r);
        }
    }

    private String packageUrl(int build) {
        return base() + "download/jialiyoukuang-" + build + ".apk";
    }

    private Reply api(Req r) {
        switch (r.path) {
            case "User/newApplyCode": return applyCode(r);
            case "User/verify": return verifyLogin(r);
            case "User/passwordLogin": {
                User u = users.get(r.get("phone"));
                if (u == null || u.password == null) return err(FAIL, u == null ? "账号不存在" : "该账号未设置密码，请用验证码登录");
                if (!u.password.equalsIgnoreCase(r.get("password"))) return err(FAIL, "手机号或密码错误");
                return ok(login(u));
            }
            case "query/userHasPassword": {
                User u = users.get(r.get("phone"));
                return ok(u != null && u.password != null);
            }
            case "User/forgetPassword": {
                User u = users.get(r.get("phone"));
                if (u == null) return err(FAIL, "该手机号未注册");
                if (r.get("password").isEmpty()) return err(FAIL, "密码不能为空");
                if (!useCode(u.phone, 2, r.get("code"))) return err(FAIL, "验证码错误");
                u.password = r.get("password");
                return ok(true);
            }
            case "query/getSupportBankList": {
                List<Object> list = new ArrayList<>();
                for (String[] b : BANKS) list.add(map("bankName", b[1], "bankIconUrl", img(b[2])));
                return ok(list);
            }
            case "bannerImage":
                return ok(Arrays.asList(img("banner1"), img("banner2")));
            case "home/getHomeInfo":
                return ok(map("bannerList", Arrays.asList(map("imageUrl", img("banner1")), map("imageUrl", img("banner2"))),
                        "goodsList", new ArrayList<>()));
            case "query/getCustomerInfo":
                return ok(map("productMinAmt", MIN_AMT, "productMaxAmt", MAX_AMT, "productPeriod", PERIOD, "customerImage", img("customer")));
        }
        if (!USER_PATHS.contains(r.path)) return null;
        User u = r.token == null ? null : tokens.get(r.token);
        if (u == null) return err(UNLOGIN, "请先登录");
        return userApi(r, u);
    }

    private Reply applyCode(Req r) {
        String phone = r.get("phone");
        int type = toInt(r.get("type"));
        if (!phone.matches("1[3-9]\\d{9}")) return err(FAIL, "手机号格式错误");
        if (type < 1 || type > 3) return err(FAIL, "验证码类型错误");
        User u = users.get(phone);
        if (type == 1 && u != null && u.password != null) return err(FAIL, "该手机号已注册");
        if (type == 2 && u == null) return err(FAIL, "该手机号未注册");
        sendCode(phone, type);
        return ok("验证码已发送");
    }

    private Reply verifyLogin(Req r) {
        String phone = r.get("phone"), password = r.get("password");
        boolean register = r.p.containsKey("password");
        if (!phone.matches("1[3-9]\\d{9}")) return err(FAIL, "手机号格式错误");
        if (register && password.isEmpty()) return err(FAIL, "密码不能为空");
        User u = users.get(phone);
        if (register && u != null && u.password != null) return err(FAIL, "该手机号已注册");
        if (!useCode(phone, register ? 1 : 3, r.get("code"))) return err(FAIL, "验证码错误");
        if (u == null) users.put(phone, u = newUser(phone));
        if (register) u.password = password;
        return ok(login(u));
    }

    private Reply userApi(Req r, User u) {
        switch (r.path) {
            case "query/findUserInfo":
                return ok(map("phoneNum", u.phone, "owner", u.owner));
            case "processUser/savePassword":
                if (r.get("password").isEmpty()) return err(FAIL, "密码不能为空");
                u.password = r.get("password");
                return ok(true);
            case "processUser/modifyPassword":
                if (u.password == null || !u.password.equalsIgnoreCase(r.get("oldPassword"))) return err(FAIL, "原密码错误");
                if (r.get("password").isEmpty()) return err(FAIL, "新密码不能为空");
                u.password = r.get("password");
                return ok(true);
            case "query/userApprove":
                return ok(map("isAuth", u.auth, "isBasic", u.basic, "isYys", u.yys, "isBank", !u.cards.isEmpty(),
                        "isYysCode", u.yysCode, "yysUrl", base() + "yys/page"));
            case "certifyUser/idCardInfoAuthIOS": {
                byte[] front = r.files.get("front"), back = r.files.get("back");
                if (front == null || front.length == 0 || back == null || back.length == 0) return err(FAIL, "请上传身份证正反面照片");
                if (r.get("name").isEmpty() || birth(r.get("idCard")) == null) return err(FAIL, "姓名或身份证号有误");
                u.auth = true;
                u.idCard = r.get("idCard").toUpperCase(Locale.ROOT);
                return ok(true);
            }
            case "certifyUser/identityInfo":
                for (String k : new String[]{"qq", "province", "city", "area", "liveAddr", "firstContactName", "firstContactPhone",
                        "relationships1", "secondContactName", "secondContactPhone", "relationships2"})
                    if (r.get(k).isEmpty()) return err(FAIL, "请填写完整信息：" + k);
                u.basic = true;
                return ok(true);
            case "contact/uploadContacts":
                u.contacts = r.get("contacts");
                return ok(true);
            case "certifyUser/startYysAuth":
                u.yys = true;
                u.yysCode = "2";
                return ok(true);
            case "query/getBankInfoByUserId": {
                List<Object> list = new ArrayList<>();
                for (Card c : u.cards) list.add(card(c));
                return ok(list);
            }
            case "query/getBankInfoByBankId": {
                Card c = findCard(u, r.get("bankId"));
                return c == null ? err(FAIL, "银行卡不存在") : ok(card(c));
            }
            case "certifyUser/getBindCardCode":
            case "certifyUser/bankCardInfo":
                return bindCard(r, u);
            case "certifyUser/unbindUserBankCard": {
                Card c = findCard(u, r.get("bankId"));
                if (c == null) return err(FAIL, "银行卡不存在");
                if (openOrder(u) != null) return err(CANT_UNBIND, "存在未结清的借款，银行卡无法解绑");
                u.cards.remove(c);
                return ok(true);
            }
        }
        return loanApi(r, u);
    }

    private Reply bindCard(Req r, User u) {
        String card = r.get("bankCard").replace(" ", ""), mobile = r.get("bankMobile");
        if (!card.matches("\\d{16,19}")) return err(FAIL, "银行卡号有误");
        if (bank(card) == null) return err(FAIL, "暂不支持该银行");
        if (r.get("name").isEmpty() || birth(r.get("idCard")) == null) return err(FAIL, "姓名或身份证号有误");
        if (!mobile.matches("1[3-9]\\d{9}")) return err(FAIL, "预留手机号有误");
        if (r.path.endsWith("getBindCardCode")) {
            sendCode(mobile, 4);
            return ok("验证码已发送");
        }
        for (Card c : u.cards) if (c.number.equals(card)) return err(FAIL, "该银行卡已绑定");
        if (u.cards.size() >= 3) return err(FAIL, "最多绑定3张银行卡");
        if (!useCode(mobile, 4, r.get("validateCode"))) return err(FAIL, "验证码错误");
        return ok(String.valueOf(addCard(u, card).id));
    }

    private Reply loanApi(Req r, User u) {
        switch (r.path) {
            case "query/checkUserLoanStatus": {
                String refused = loanRefusal(u);
                return refused != null ? err(refused, refusalMessage(refused)) : ok("可以借款");
            }
            case "query/getLoanDetail": {
                int amount = toInt(r.get("loanAmount"));
                if (amount <= 0) return err(FAIL, "借款金额有误");
                return ok(map("loanAmt", money(amount), "loanPeriod", String.valueOf(PERIOD), "serviceFee", money(amount * 0.10),
                        "feeAmount", money(amount * 0.05), "overdueAmt", money(amount * 0.01), "renewalAmount", money(amount * 0.20),
                        "orderId", String.valueOf(seq + 1)));
            }
            case "loan/Apply": {
                String refused = loanRefusal(u);
                if (refused != null) return err(refused, refusalMessage(refused));
                int amount = toInt(r.get("amount")), period = toInt(r.get("periods"));
                if (amount < MIN_AMT || amount > MAX_AMT) return err(FAIL, "借款金额应在" + MIN_AMT + "到" + MAX_AMT + "元之间");
                return ok(String.valueOf(newOrder(u, amount, period > 0 ? period : PERIOD).id));
            }
            case "query/findLoaningOrder": {
                Order o = openOrder(u);
                if (o == null) return err(FAIL, "暂无借款");
                if (!o.approved) {
                    if (!o.seen) {
                        o.seen = true;
                        return err(AUDITING, "订单审核中");
                    }
                    o.approved = true;
                }
                return ok(borrowInfo(o, o.op == 12 ? "还款处理中" : o.op == 9 ? "展期处理中" : overdueDays(o) > 0 ? "已逾期" : "待还款"));
            }
            case "query/findOrderInfo": {
                Order o = findOrder(u, r.get("orderId"));
                if (o == null) return err(LOAN_EXCEPTION, "订单不存在");
                if (o.op != 0) {
                    if (o.left > 0) {
                        if (o.left != Integer.MAX_VALUE) o.left--;
                        return ok(borrowInfo(o, String.valueOf(o.op)));
                    }
                    if (o.fail) o.status = "13";
                    else finish(o);
                    o.op = 0;
                }
                return ok(borrowInfo(o, o.status));
            }
            case "query/findHistoryOrders": {
                List<Object> list = new ArrayList<>();
                for (int i = u.orders.size() - 1; i >= 0; i--) {
                    Order o = u.orders.get(i);
                    list.add(map("orderId", o.id, "loanAmt", money(o.amount), "applyTime", day(o.applied), "repaymentTime", day(o.due),
                            "repaymentAmt", money(o.amount + overdueAmt(o)), "overdueDays", overdueDays(o), "overdueAmt", money(overdueAmt(o)),
                            "close", o.closed));
                }
                return ok(list);
            }
            case "repayment/repayment":
            case "repayment/renewal": {
                boolean repay = r.path.endsWith("repayment");
                Order o = findOrder(u, r.get(repay ? "orderId" : "loanOrderId"));
                if (o == null || o.closed || !o.approved) return err(LOAN_EXCEPTION, "订单不存在或不可操作");
                if (o.op != 0) return err(o.op == 12 ? REPAYING : RENEWING, o.op == 12 ? "还款处理中" : "展期处理中");
                int paid = toInt(r.get(repay ? "capitalAmt" : "orderRenewalAmt"));
                if (paid < o.amount) return err(FAIL, repay ? "还款金额不足" : "展期金额有误");
                o.op = repay ? 12 : 9;
                int digit = o.amount / 100 % 10;
                o.fail = digit == 3;
                o.left = digit == 1 ? 2 : digit == 2 ? Integer.MAX_VALUE : 0;
                if (digit < 1 || digit > 3) {
                    finish(o);
                    o.op = 0;
                    return ok(repay ? "还款成功" : "展期成功");
                }
                return err(repay ? REPAYING : RENEWING, repay ? "还款处理中" : "展期处理中");
            }
        }
        return null;
    }

    // ---- state helpers ----

    private User newUser(String phone) {
        User u = new User();
        u.phone = phone;
        return u;
    }

    private String login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return u.token;
    }

    private void sendCode(String phone, int type) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        sentCodes.put(phone + "|" + type, code);
        System.out.println("[sms] " + phone + " " + type + " " + code);
    }

    private boolean useCode(String phone, int type, String code) {
        String key = phone + "|" + type;
        if (code.isEmpty() || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    /** Birth date of an 18-character ID number, or null when it is malformed. */
    static LocalDate birth(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) return null;
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
    }

    static String[] bank(String card) {
        for (String[] b : BANKS) if (card.startsWith(b[0])) return b;
        return null;
    }

    private Card addCard(User u, String number) {
        Card c = new Card();
        String[] b = bank(number);
        c.id = ++seq;
        c.number = number;
        c.bankName = b[1];
        c.icon = b[2];
        u.cards.add(c);
        return c;
    }

    private Map<String, Object> card(Card c) {
        return map("id", c.id, "bankName", c.bankName, "bankCard", "**** **** **** " + c.number.substring(c.number.length() - 4),
                "bankIconUrl", img(c.icon));
    }

    private static Card findCard(User u, String id) {
        for (Card c : u.cards) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    private String loanRefusal(User u) {
        if (!u.auth || !u.basic || !u.yys || u.cards.isEmpty()) return NOT_AUTH;
        LocalDate born = birth(u.idCard == null ? "" : u.idCard);
        if (born == null || born.plusYears(18).isAfter(LocalDate.now())) return REFUSED;
        return openOrder(u) != null ? AUDITING : null;
    }

    static String refusalMessage(String code) {
        return NOT_AUTH.equals(code) ? "请先完成全部认证" : REFUSED.equals(code) ? "很抱歉，您的借款申请未通过审核" : "您有未结清的借款";
    }

    private Order newOrder(User u, int amount, int period) {
        Order o = new Order();
        o.id = ++seq;
        o.amount = amount;
        o.period = period;
        o.applied = System.currentTimeMillis();
        o.due = o.applied + period * DAY;
        u.orders.add(o);
        return o;
    }

    private static Order openOrder(User u) {
        for (Order o : u.orders) if (!o.closed) return o;
        return null;
    }

    private static Order findOrder(User u, String id) {
        for (Order o : u.orders) if (String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    private static void finish(Order o) {
        if (o.op == 12) o.closed = true;
        else o.due += o.period * DAY;
        o.status = "5";
    }

    static int overdueDays(Order o) {
        long late = System.currentTimeMillis() - o.due;
        return o.closed || late <= 0 ? 0 : (int) ((late + DAY - 1) / DAY);
    }

    static double overdueAmt(Order o) {
        return o.amount * 0.01 * overdueDays(o);
    }

    private Map<String, Object> borrowInfo(Order o, String status) {
        return map("orderId", o.id, "loanAmt", money(o.amount), "overdueAmt", money(overdueAmt(o)), "repaymentTime", day(o.due),
                "totalAmount", money(o.amount + overdueAmt(o)), "status", status);
    }
}
