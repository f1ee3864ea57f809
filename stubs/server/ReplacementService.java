// Replacement for the app's web service (the /d/appservices/*.aspx calls on api.example, service.example,
// deals.example and app.example, their image URLs and the web pages the app opens), for tests and manual runs.
// It is an HTTP proxy front on 127.0.0.1: the app's JVM points http.proxyHost/http.proxyPort at it; CONNECT to
// maps.googleapis.com:443 is answered with TLS (keystore.p12; the app trusts truststore.p12, password "changeit")
// for the Places autocomplete. State is kept in memory (ServiceData), starting from seed.txt.
// Start:  java -cp target/server-classes ReplacementService <port>     (port 0 = any free port)
// The first line on stdout is "listening on <port>"; then one line per request and per "SMS" sent.
// Read-only inspection: GET /admin/state?what=enquiries|referrals|feedback|extensions|plays|tokens|outbox|requests
// Certificate for curl --cacert: keytool -exportcert -rfc -alias maps -keystore stubs/server/truststore.p12 -storepass changeit
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ReplacementService {
    static ServiceData data;
    static SSLContext tls;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        data = new ServiceData();
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = ReplacementService.class.getResourceAsStream("keystore.p12")) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 0, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("listening on " + server.getLocalPort());
        while (true) {
            Socket s = server.accept();
            new Thread(() -> {
                try (s) { exchange(s, s.getInputStream(), s.getOutputStream(), ""); }
                catch (Exception e) { System.out.println("error: " + e); }
            }).start();
        }
    }

    /** One request on the connection; a CONNECT switches the socket to TLS and reads the request inside. */
    static void exchange(Socket sock, InputStream in, OutputStream out, String tlsHost) throws IOException {
        String line = readLine(in).trim();
        int a = line.indexOf(' '), b = line.lastIndexOf(' ');
        if (a < 0) return;
        String method = line.substring(0, a).toUpperCase(Locale.ROOT), target = (b > a ? line.substring(a + 1, b) : line.substring(a + 1)).trim();
        Map<String, String> h = new HashMap<>();
        for (String l; !(l = readLine(in)).isEmpty(); )
            if (l.indexOf(':') > 0) h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(Locale.ROOT), l.substring(l.indexOf(':') + 1).trim());
        // After the 200 reply, this proxy ends the TLS session itself with the key from
        // keystore.p12, whatever host the CONNECT named, and answers the request inside it
        // locally. A standard HTTP proxy would instead open a TCP tunnel to the named host and
        // relay the encrypted bytes unchanged.
        if (method.equals("CONNECT") && tlsHost.isEmpty()) {
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(sock, null, true)) {
                exchange(ssl, ssl.getInputStream(), ssl.getOutputStream(), target.replaceFirst(":\\d+$", ""));
            }
            return;
        }
        String host = h.getOrDefault("host", tlsHost).replaceFirst(":\\d+$", "");
        int scheme = target.indexOf("://");
        if (scheme > 0) {
            String rest = target.substring(scheme + 3);
            int slash = rest.indexOf('/');
            host = (slash < 0 ? rest : rest.substring(0, slash)).replaceFirst(":\\d+$", "");
            target = slash < 0 ? "/" : rest.substring(slash);
        }
        if ("100-continue".equalsIgnoreCase(h.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(in.readNBytes(n));
            while (!readLine(in).isEmpty()) { /* trailers */ }
        } else {
            body.write(in.readNBytes(ServiceData.num(h.getOrDefault("content-length", "0"), 0)));
        }
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        System.out.println(method + " " + host + " " + target);
        synchronized (data) { data.record("requests", "method", method, "url", host + target); }
        Map<String, String> p = new HashMap<>();
        params(query, p);
        params(body.toString(StandardCharsets.UTF_8), p);
        route(host.toLowerCase(Locale.ROOT), path, p, out);
        out.flush();
    }

    static void route(String host, String original, Map<String, String> p, OutputStream out) throws IOException {
        String path = original.toLowerCase(Locale.ROOT);
        if (path.startsWith("/d/appservices/")) {
            Object r = data.api(path.substring(15).replaceFirst("\\.aspx$", ""), p);
            send(out, r == null ? 404 : 200, "application/json; charset=utf-8", json(r == null ? List.of() : r));
        } else if (path.startsWith("/images/")) {
            send(out, 200, "image/png", png(path));
        } else if (path.equals("/maps/api/place/autocomplete/json")) {
            // Each prediction here has only a description. The Places Autocomplete web service
            // also gives each prediction a place_id and other fields. A missing or wrong key
            // parameter is ignored in this stub, while the real service answers REQUEST_DENIED.
            List<Object> l = data.places(ServiceData.g(p, "input"));
            send(out, 200, "application/json; charset=utf-8", json(ServiceData.obj("status", l.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", l)));
        } else if (path.equals("/admin/state")) {
            send(out, 200, "application/json; charset=utf-8", json(data.state(ServiceData.g(p, "what"))));
        } else if (path.equals("/m/cart")) {
            html(out, data.cartPage(p));
        } else if (path.equals("/m/qr/brandgamebyapp")) {
            html(out, data.gamePage(p));
        } else if (path.contains("privacy") || path.contains("terms") || path.contains("help")) {
            String t = path.contains("privacy") ? "Privacy Policy" : path.contains("terms") ? "Terms and Conditions" : "Help";
            html(out, new String[] {t, "<p>" + t + " of the app.</p>"});
        } else if (host.matches("(shop|store|www\\.clinic|www\\.clinicsite)\\.example")) {
            String name = original.replaceFirst("^.*/", "").replaceFirst("(?i)\\.aspx$", "");
            html(out, new String[] {name.isEmpty() ? host : name + " - " + host, "<p>Page " + esc(original) + " of " + esc(host) + ".</p>"});
        } else {
            send(out, 404, "application/json; charset=utf-8", json(List.of()));
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.write(c);
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    /** Names lower-cased; values decoded twice (callers put a literal %20 in some bodies), trimmed, "null" = "". */
    static void params(String s, Map<String, String> p) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            String k = decode(e < 0 ? pair : pair.substring(0, e), true).trim().toLowerCase(Locale.ROOT);
            String v = decode(decode(e < 0 ? "" : pair.substring(e + 1), true), false).trim();
            if (!k.isEmpty()) p.put(k, v.equalsIgnoreCase("null") ? "" : v);
        }
    }

    static String decode(String s, boolean plus) {
        try { return URLDecoder.decode(plus ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; }
    }

    static void send(OutputStream out, int code, String type, byte[] b) throws IOException {
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(b);
    }

    static void html(OutputStream out, String[] page) throws IOException {
        String t = esc(page[0]);
        send(out, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                + "</title></head><body><h1>" + t + "</h1>" + page[1] + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small solid-colour PNG, the colour taken from the path. */
    static byte[] png(String path) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7F7F7F) | 0x404040;
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }

    static byte[] json(Object o) {
        StringBuilder b = new StringBuilder();
        json(o, b);
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    static void json(Object o, StringBuilder b) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                json(String.valueOf(e.getKey()), b);
                b.append(':');
                json(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            String sep = "";
            for (Object x : (List<?>) o) { b.append(sep); json(x, b); sep = ","; }
            b.append(']');
        } else {
            b.append('"');
            for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
