/*
 * Stand-in for the app's server, which can't be had here. A plain HTTP server (JDK HttpServer,
 * Gson) answering the trade/... paths the app's services call (POST, JSON or form body) with the envelope
 * {"code","msg","data"}, and GET downloads of the files it holds under /files/ (protocol PDFs made
 * in code, the update apk as a few bytes, attachments uploaded through verifypersoninfo).
 *
 * Its answers come from stub-server-data.json on the classpath (users, modules, products, notices,
 * hot news, protocols, the current app version, and the SM2 private key matching
 * R.string.public_key) and from its own state: session tokens issued at login and checked in the
 * sale-auth header on user calls (code "3" when missing or unknown), request numbers, a 6-digit SMS
 * code per phone (printed to System.out in place of an SMS gateway; tests read it with smsCode),
 * the asset-show flag per user, uploaded attachments, the Content-Type of the last POST per path
 * (tests read it with contentType). State lives in memory and starts afresh with
 * each start(). It does no trading, no registration and no real SMS, and answers only the paths
 * below; anything else is a 404.
 */
package com.obdenix.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** Paths that need a logged-in user (a known token in the sale-auth header). */
    private static final Set<String> USER_PATHS = new HashSet<>(Arrays.asList(
            "/trade/login/applogout",
            "/trade/user/islogin", "/trade/user/queryuserinfo", "/trade/user/setassetshow",
            "/trade/user/checkResetTradePwd", "/trade/user/verifypersoninfo",
            "/trade/userinfocheck", "/trade/certification",
            "/trade/query/unconfirmtotalnum", "/trade/query/assetinfo", "/trade/query/yesincomeinfo",
            "/trade/money/assets", "/trade/queryfundistrade"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonObject data;
    private final ECPrivateKeyParameters privateKey;

    /** token -> user */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** request numbers issued by getrequestno and not yet used for an SMS */
    private final Set<String> requestNos = ConcurrentHashMap.newKeySet();
    /** phone -> {code, requestno} of the last SMS sent */
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    /** path -> Content-Type of the last POST to it (tests read it with contentType) */
    private final Map<String, String> contentTypes = new ConcurrentHashMap<>();
    /** attachid -> bytes */
    private final Map<String, byte[]> attachments = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stub-server-data.json");
        if (in == null) {
            throw new IOException("stub-server-data.json not on the classpath");
        }
        try {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        privateKey = new ECPrivateKeyParameters(new BigInteger(data.get("sm2PrivateKey").getAsString(), 16),
                new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the loopback address; port 0 takes any free port (see port()). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        System.out.println("[stub-server] listening on http://localhost:" + server.port() + "/");
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to phone and not yet used for a login, or null. */
    public String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** The stored asset-show flag ("1" show, "0" hide) of the user with this phone, or null. */
    public String assetShow(String phone) {
        JsonObject user = userBy("phone", phone);
        return user == null ? null : user.get("assetShow").getAsString();
    }

    /** The Content-Type of the last POST to path (such as "/trade/query/pub/notice"), or null. */
    public String contentType(String path) {
        return contentTypes.get(path);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("/files/")) {
                serveFile(exchange, path);
                return;
            }
            if (!"POST".equals(method)) {
                send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentTypes.put(path, String.valueOf(type));
            JsonObject body = text.isEmpty() ? new JsonObject()
                    : type != null && type.startsWith("application/x-www-form-urlencoded") ? form(text)
                    : JsonParser.parseString(text).getAsJsonObject();
            JsonObject user = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("sale-auth")));
            JsonObject answer;
            if (USER_PATHS.contains(path) && user == null) {
                answer = fail("3", "登录状态失效,为了你的账户安全,请重新登陆!");
            } else {
                answer = answer(path, body, user, exchange);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // A body that is not a JSON object, or a field of the wrong type.
            e.printStackTrace();
            send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, JsonObject body, JsonObject user, HttpExchange exchange) {
        switch (path) {
            // ------------------------------------------------ login
            case "/trade/login/apploginbyid": {
                String username = str(body, "username");
                JsonObject found = username.length() == 18 ? userBy("id", username.toUpperCase()) : userBy("phone", username);
                if (found == null) {
                    return ok(login("2", "该账户尚未开户，请先注册", null));
                }
                if (!found.get("password").getAsString().equals(decrypt(str(body, "salepwd")))) {
                    return ok(login("0", "账号或密码错误", null));
                }
                return ok(login("1", "登录成功", newSession(found)));
            }
            case "/trade/login/apploginbyphone": {
                String phone = str(body, "phone");
                JsonObject found = userBy("phone", phone);
                if (found == null) {
                    return ok(login("2", "该手机号尚未开户，请先注册", null));
                }
                String[] sent = smsCodes.get(phone);
                if (sent == null || !sent[1].equals(str(body, "requestno")) || !sent[0].equals(str(body, "verifycode"))) {
                    return ok(login("0", "验证码错误，请重新输入", null));
                }
                smsCodes.remove(phone);
                return ok(login("1", "登录成功", newSession(found)));
            }
            case "/trade/login/loginsendsms": {
                String phone = str(body, "phone");
                if (!requestNos.remove(str(body, "requestno"))) {
                    return fail("-1", "流水号无效，请重新获取验证码");
                }
                if (userBy("phone", phone) == null) {
                    return fail("1", "该手机号尚未开户，请先注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, new String[]{code, str(body, "requestno")});
                System.out.println("[stub-server] SMS to " + phone + ": login code " + code);
                return ok(null);
            }
            case "/trade/login/applogout":
                sessions.remove(exchange.getRequestHeaders().getFirst("sale-auth"));
                return ok(null);

            // ------------------------------------------------ checks before login
            case "/trade/user/vaildcustomer": {
                if (!body.has("phone") && !body.has("id")) {
                    return fail("-1", "请输入正确的手机号或身份证号");
                }
                JsonObject found = body.has("phone") ? userBy("phone", str(body, "phone"))
                        : userBy("id", str(body, "id").toUpperCase());
                return found == null ? fail("1", "该用户尚未开户，请先注册") : ok(null);
            }
            case "/trade/user/vaildid":
                return "0".equals(str(body, "idtype")) && str(body, "id").matches("\\d{17}[\\dXx]")
                        ? ok(null) : fail("-1", "身份证号格式有误");
            case "/trade/user/vaildphone":
                return str(body, "phone").matches("1\\d{10}") ? ok(null) : fail("-1", "手机号格式有误");
            case "/trade/user/vaildpassword": {
                String password = decrypt(str(body, "password"));
                return password == null || password.isEmpty() ? fail("-1", "密码格式有误") : ok(null);
            }

            // ------------------------------------------------ user calls (user is set)
            case "/trade/user/islogin":
                return ok(null);
            case "/trade/user/queryuserinfo": {
                JsonObject info = user.getAsJsonObject("info").deepCopy();
                info.addProperty("phone", user.get("phone").getAsString());
                info.addProperty("id", user.get("id").getAsString());
                info.addProperty("idtype", user.get("idtype").getAsString());
                info.addProperty("eyeState", user.get("assetShow").getAsString());
                return ok(info);
            }
            case "/trade/user/setassetshow": {
                String show = str(body, "show");
                if (!"1".equals(show) && !"0".equals(show)) {
                    return fail("-1", "参数有误");
                }
                user.addProperty("assetShow", show);
                return ok(null);
            }
            case "/trade/user/checkResetTradePwd":
                return ok(gson.toJsonTree(user.get("resetTradePwd").getAsBoolean() ? "1" : "0"));
            case "/trade/certification":
                return ok(gson.toJsonTree(user.get("certified").getAsBoolean() ? "0" : "-1"));
            case "/trade/userinfocheck": {
                String type = str(body, "checktype");
                JsonElement result = user.getAsJsonObject("checks").get(type);
                JsonObject check = new JsonObject();
                check.addProperty("checktype", type);
                check.addProperty("isresult", result == null ? "0" : result.getAsString());
                JsonArray value = new JsonArray();
                value.add(check);
                return ok(page(value, 1, 1));
            }
            case "/trade/user/verifypersoninfo": {
                byte[] file;
                try {
                    file = Base64.getMimeDecoder().decode(str(body, "file"));
                } catch (IllegalArgumentException e) {
                    file = new byte[0];
                }
                if (file.length == 0) {
                    return fail("-1", "附件为空，请选择附件！");
                }
                String attachId = "AT" + stamp();
                attachments.put(attachId, file);
                JsonObject attach = new JsonObject();
                attach.addProperty("attachid", attachId);
                attach.addProperty("type", str(body, "type"));
                attach.addProperty("path", url(exchange, "/files/attach/" + attachId));
                return ok(attach);
            }
            case "/trade/query/unconfirmtotalnum":
                return ok(user.get("unconfirmed"));
            case "/trade/query/assetinfo":
                return ok(user.get("fundAssets"));
            case "/trade/query/yesincomeinfo":
                return ok(user.get("yesterdayIncome"));
            case "/trade/money/assets":
                return ok(user.get("moneyAssets"));
            case "/trade/queryfundistrade": {
                JsonObject product = null;
                for (JsonElement p : data.getAsJsonArray("products")) {
                    if (str(p.getAsJsonObject(), "productCode").equals(str(body, "fundcode"))) {
                        product = p.getAsJsonObject();
                    }
                }
                if (product == null) {
                    return fail("-1", "产品不存在");
                }
                if ("0".equals(str(product, "subState")) && "0".equals(str(product, "declareState"))) {
                    JsonObject answer = ok(gson.toJsonTree("1"));
                    answer.addProperty("msg", "该产品当前暂停交易");
                    return answer;
                }
                return ok(gson.toJsonTree("0"));
            }

            // ------------------------------------------------ public
            case "/trade/pub/getrequestno": {
                String requestNo = stamp();
                requestNos.add(requestNo);
                return ok(gson.toJsonTree(requestNo));
            }
            case "/trade/sys/appcheckversion": {
                JsonObject version = data.getAsJsonObject("version");
                JsonObject answer = new JsonObject();
                answer.addProperty("version", str(version, "version"));
                answer.addProperty("url", url(exchange, str(version, "path")));
                answer.addProperty("filesize", String.valueOf(apk().length));
                answer.addProperty("remark", str(version, "remark"));
                return ok(answer);
            }
            case "/trade/query/protocollist": {
                JsonArray value = new JsonArray();
                for (JsonElement p : data.getAsJsonArray("protocols")) {
                    JsonObject protocol = p.getAsJsonObject();
                    if (str(protocol, "type").equals(str(body, "type"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("type", str(protocol, "type"));
                        item.addProperty("name", str(protocol, "name"));
                        item.addProperty("path", url(exchange, str(protocol, "path")));
                        value.add(item);
                    }
                }
                if (value.size() == 0) {
                    return fail("1", "协议不存在");
                }
                return ok(page(value, 1, value.size()));
            }
            case "/trade/query/pub/notice": {
                JsonArray notices = data.getAsJsonArray("notices");
                return ok(page(notices, 1, notices.size()));
            }
            case "/trade/query/hotnewslist":
                return ok(page(data.getAsJsonArray("hotNews"), num(body, "page", 1), num(body, "limit", Integer.MAX_VALUE)));
            case "/trade/query/pub/querymoduleinfo": {
                JsonArray modules = new JsonArray();
                for (JsonElement m : data.getAsJsonArray("modules")) {
                    JsonObject module = m.getAsJsonObject();
                    if ((!body.has("moduleCode") || str(module, "moduleCode").equals(str(body, "moduleCode")))
                            && (!body.has("parentModuleCode") || str(module, "parentModuleCode").equals(str(body, "parentModuleCode")))) {
                        modules.add(module);
                    }
                }
                return ok(modules);
            }
            case "/trade/query/pub/productinfo": {
                // yieldType is not used: the products of a module are listed in the data file's order.
                JsonArray products = new JsonArray();
                for (JsonElement p : data.getAsJsonArray("products")) {
                    JsonObject product = p.getAsJsonObject().deepCopy();
                    JsonArray moduleCodes = product.remove("moduleCodes").getAsJsonArray();
                    if (moduleCodes.contains(body.get("moduleCode"))) {
                        products.add(product);
                    }
                }
                return ok(page(products, num(body, "page", 1), num(body, "limit", Integer.MAX_VALUE)));
            }
            default:
                return null;
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] file = null;
        String type = "application/pdf";
        for (JsonElement p : data.getAsJsonArray("protocols")) {
            if (str(p.getAsJsonObject(), "path").equals(path)) {
                file = pdf(str(p.getAsJsonObject(), "title"));
            }
        }
        if (path.equals(str(data.getAsJsonObject("version"), "path"))) {
            file = apk();
            type = "application/vnd.android.package-archive";
        }
        if (path.startsWith("/files/attach/")) {
            String query = exchange.getRequestURI().getQuery();
            String token = query != null && query.startsWith("accesstoken=") ? query.substring("accesstoken=".length())
                    : exchange.getRequestHeaders().getFirst("sale-auth");
            if (token == null || !sessions.containsKey(token)) {
                send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
                return;
            }
            file = attachments.get(path.substring("/files/attach/".length()));
            type = "application/octet-stream";
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, file);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject ok(JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.addProperty("msg", "成功");
        if (value != null) {
            answer.add("data", value);
        }
        return answer;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** data of a login answer: code "1" logged in (with token), "2" unknown user, else failed. */
    private static JsonObject login(String code, String msg, String token) {
        JsonObject login = new JsonObject();
        login.addProperty("code", code);
        login.addProperty("msg", msg);
        if (token != null) {
            login.addProperty("token", token);
        }
        return login;
    }

    /** {total, value} with page (from 1) of limit items. */
    private static JsonObject page(JsonArray all, int page, int limit) {
        JsonArray value = new JsonArray();
        long from = (long) (Math.max(page, 1) - 1) * Math.max(limit, 1);
        for (long i = from; i < all.size() && i < from + Math.max(limit, 1); i++) {
            value.add(all.get((int) i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.add("value", value);
        return result;
    }

    private String newSession(JsonObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = Hex.toHexString(bytes);
        sessions.put(token, user);
        return token;
    }

    private JsonObject userBy(String field, String value) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (str(u.getAsJsonObject(), field).equals(value)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Decrypts an SM2 (C1C3C2) ciphertext as the app sends it: hex with the leading "04" of C1
     * stripped. Null when it does not decrypt.
     */
    private String decrypt(String hex) {
        try {
            byte[] cipher = Hex.decode("04" + hex);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, privateKey);
            return new String(engine.processBlock(cipher, 0, cipher.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** yyyyMMddHHmmss followed by a 4-digit sequence number. */
    private String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", sequence.incrementAndGet() % 10000);
    }

    private String url(HttpExchange exchange, String path) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "localhost:" + port() : host) + path;
    }

    private byte[] apk() {
        return ("stand-in apk " + str(data.getAsJsonObject("version"), "version") + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A one-page PDF showing title (ASCII) in Helvetica. */
    private static byte[] pdf(String title) {
        String text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 72 770 Td (" + text + ") Tj ET\n";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefOffset).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int num(JsonObject object, String key, int fallback) {
        String value = str(object, key);
        return value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /** A form body (a=1&b=2, as the H5 get proxy sends) as a JSON object of strings. */
    private static JsonObject form(String text) {
        JsonObject body = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            body.addProperty(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return body;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
