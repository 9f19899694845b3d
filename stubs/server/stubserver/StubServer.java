/*
 * Stand-in for the app's server, for the tests and the start only: it is not the real server.
 * It answers https://<any host>:4599/<Page>.php on 127.0.0.1 (stubs/hosts maps every host name
 * that the app calls here), with the self-signed certificate in stubs/server/tls. Its state lives
 * in memory, loaded from stubs/server/seed.json at each start or reset; each page reads the
 * request's parameters (api_key picks the user), computes its reply from that state, writes what
 * it changes, and answers with the body's first line in the form that the app's caller parses.
 *
 * It reads HTTP itself on an SSLServerSocket instead of using com.sun.net.httpserver: the app puts
 * raw JSON into its query strings (a device's HTTP stack percent-encodes the quotes), and the
 * JDK's HttpServer answers such request lines with 400.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StubServer {
    public static final int PORT = 4599;
    private static final String SEED = "stubs/server/seed.json";
    private static final String KEYSTORE = "stubs/server/tls/keystore.p12";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    /** One page: the request's parameters in, the reply's first line out. */
    interface Page {
        String answer(Map<String, String> params) throws JSONException;
    }

    private static final Map<String, Page> PAGES = new HashMap<>();
    private static SSLServerSocket sSocket;
    private static JSONObject sState;
    private static final List<String> sTargets = new ArrayList<>();

    static {
        AccountPages.register(PAGES);
        MailPages.register(PAGES);
        DevicePages.register(PAGES);
        AddressPages.register(PAGES);
        ServicePages.register(PAGES);
    }

    private StubServer() {
    }

    /** Starts the server once per JVM and (re)loads the seed data. */
    public static synchronized void start() throws Exception {
        if (sSocket == null) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keyStore.load(in, KEYSTORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            sSocket = (SSLServerSocket) context.getServerSocketFactory()
                    .createServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            pool.execute(() -> {
                while (true) {
                    try {
                        Socket socket = sSocket.accept();
                        pool.execute(() -> serve(socket));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        reset();
    }

    /** Puts the state back to the seed data. */
    public static synchronized void reset() throws IOException, JSONException {
        sState = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        sTargets.clear();
    }

    /** Each request line's target since the reset, as a proxy or server log would keep it. */
    public static synchronized List<String> targets() {
        return new ArrayList<>(sTargets);
    }

    /** The live state, for a test to read what a page wrote. */
    public static synchronized JSONObject state() {
        return sState;
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            int contentLength = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    contentLength = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[contentLength];
            for (int read = 0; read < contentLength; ) {
                int n = in.read(body, read, contentLength - read);
                if (n < 0) break;
                read += n;
            }
            // The target runs from the first space to the last, so raw spaces in it survive.
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            synchronized (StubServer.class) {
                sTargets.add(target);
            }
            int query = target.indexOf('?');
            String path = query < 0 ? target : target.substring(0, query);
            Map<String, String> params = new LinkedHashMap<>();
            if (query >= 0) parse(target.substring(query + 1), params);
            parse(new String(body, StandardCharsets.UTF_8), params);
            Page page = PAGES.get(path.substring(path.lastIndexOf('/') + 1).replace(".php", ""));

            int status = 200;
            String reply;
            if (page == null) {
                status = 404;
                reply = "Not Found";
            } else {
                try {
                    synchronized (StubServer.class) {
                        reply = page.answer(params);
                    }
                } catch (RuntimeException | JSONException e) {
                    status = 500;
                    reply = String.valueOf(e);
                }
            }
            byte[] bytes = (reply + "\n").getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error")
                    + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request: nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    private static void parse(String pairs, Map<String, String> params) {
        for (String pair : pairs.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text; // a raw '%' that starts no escape
        }
    }

    // ---- state helpers -------------------------------------------------------------------

    /** The array under name in the state, made empty when the seed has none. */
    static JSONArray list(String name) throws JSONException {
        if (!sState.has(name)) sState.put(name, new JSONArray());
        return sState.getJSONArray(name);
    }

    /** The first object of list whose key holds value, or null. */
    public static JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray array = list(list);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item.optString(key).equals(value)) return item;
        }
        return null;
    }

    /** The user whose api key the request carries, or null. */
    static JSONObject user(Map<String, String> params) throws JSONException {
        return find("users", "apikey", String.valueOf(params.get("api_key")));
    }
}
