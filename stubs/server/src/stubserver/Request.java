// Part of the backend stand-in (see BackendServer): one request's parameters, with the app's encrypted "p"
// parameter decoded into plain key=value pairs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Request {

    /** The key the app's HttpConnUtils encrypts "p" with (AES/ECB/PKCS5Padding, Base64). */
    private static final byte[] P_KEY = "KEY_PLACEHOLDER_".getBytes(StandardCharsets.UTF_8);

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts: field name to bytes (the last part of a name wins). */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    public final String token;
    public final BackendServer server;

    private Request(String method, String path, String token, BackendServer server) {
        this.method = method;
        this.path = path;
        this.token = token;
        this.server = server;
    }

    static Request read(HttpExchange exchange, BackendServer server) throws IOException {
        // the app sends the signed-in user's token in the "accesstoken" header
        String token = exchange.getRequestHeaders().getFirst("accesstoken");
        Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), token, server);
        r.parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            r.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            r.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String p = r.params.get("p");
        if (p != null) {
            String plain = decrypt(p);
            if (plain != null) {
                r.params.remove("p");
                for (String pair : plain.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) r.params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return r;
    }

    /** The plain text of an encrypted "p", or null when the value is not one (some calls send a page number as "p"). */
    static String decrypt(String p) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(P_KEY, "AES"));
            byte[] bytes = Base64.getMimeDecoder().decode(p);
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private void parseForm(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = between(head, "name=\"", "\"");
            if (name == null) continue;
            String fileName = between(head, "filename=\"", "\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                fileNames.put(name, fileName);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        if (i < 0) return null;
        int j = s.indexOf(end, i + start.length());
        return j < 0 ? null : s.substring(i + start.length(), j);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public String get(String name) {
        return params.get(name);
    }

    public String get(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The signed-in user of this request (by its token, else by a uid or user_id parameter), or null. */
    public Store.User user() {
        Store store = server.store();
        Store.User u = store.userByToken(token);
        if (u == null) u = store.userByToken(params.get("accesstoken"));
        if (u == null) u = store.userById(params.get("uid"));
        if (u == null) u = store.userById(params.get("user_id"));
        if (u == null) u = store.userById(params.get("use_id"));
        return u;
    }
}
