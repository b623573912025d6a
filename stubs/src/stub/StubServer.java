/*
 * Serves the app's draw, winners, catalogue and file requests on a random loopback port from the
 * files in its data folder, choosing answers from weighted rows and keeping per-mobile draw counts
 * in memory.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the lottery server, the winners list, the app catalogue and the file host that the
 * app names (server.example, server.lottery.example, down.lottery.example), which can't be had here.
 * The app reaches it through the JVM settings http.proxyHost=127.0.0.1 / http.proxyPort=PORT, so it
 * routes by path only (the request line is absolute-form through a proxy; getPath() still gives e.g.
 * /post/submit.php). It does real work from the files in its data folder, read on each request:
 * server.properties, prizes.tsv, apps.tsv, winners.tsv (seed, read once at start) and files/.
 */
public class StubServer {
    static final String FILES = "http://down.lottery.example/files/";
    final File dir;
    final HttpServer server;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final Random rnd = new Random();
    final Map<String, Integer> draws = new HashMap<>();
    final List<String[]> winners = new ArrayList<>();

    StubServer(File dir) throws IOException {
        this.dir = dir;
        winners.addAll(rows("winners.tsv"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static StubServer start(File dataDir) throws IOException {
        StubServer s = new StubServer(dataDir);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(new File(args.length > 0 ? args[0] : "stubs/data")).port());
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath(), m = ex.getRequestMethod();
            if (m.equals("POST") && p.equals("/post/submit.php")) {
                String s = submit(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                send(ex, s.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", s);
            } else if (m.equals("GET") && p.equals("/post/records2.php")) {
                send(ex, "application/json; charset=utf-8", records());
            } else if (m.equals("GET") && p.equals("/apinew/tjlist.php")) {
                send(ex, "application/json; charset=utf-8", catalogue());
            } else if (m.equals("GET") && p.startsWith("/files/") && file(ex, p.substring(7))) {
                return;
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    synchronized String submit(Map<String, String> f) throws IOException {
        Properties c = props();
        String mobile = f.getOrDefault("mobile", "");
        if (!md5(mobile + c.getProperty("salt", "")).equals(f.get("ckey"))) return "error";
        int used = draws.getOrDefault(mobile, 0);
        if (used >= Integer.parseInt(c.getProperty("draws", "3").trim())) return "shangxian";
        draws.put(mobile, used + 1);
        List<String[]> prizes = rows("prizes.tsv");
        int total = 0;
        for (String[] r : prizes) total += Integer.parseInt(r[1]);
        int x = rnd.nextInt(total);
        String[] pick = prizes.get(prizes.size() - 1);
        for (String[] r : prizes) if ((x -= Integer.parseInt(r[1])) < 0) { pick = r; break; }
        String mkey = "", img = "";
        if (pick[2].equals("1")) {
            StringBuilder k = new StringBuilder();
            for (int i = 0; i < 8; i++) k.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32)));
            mkey = k.toString();
            if (!pick[4].equals("-")) img = FILES + pick[4];
            winners.add(new String[] {mobile, pick[3]});
        }
        return "{\"state\":" + q(pick[0]) + ",\"zj\":" + q(pick[2]) + ",\"mkey\":" + q(mkey) + ",\"img\":" + q(img) + "}";
    }

    synchronized String records() {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < winners.size(); i++) {
            String ph = winners.get(i)[0];
            if (ph.length() >= 7) ph = ph.substring(0, 3) + "****" + ph.substring(ph.length() - 4);
            b.append(q("" + (i + 1))).append(':').append(q(ph + " 抽中 " + winners.get(i)[1])).append(',');
        }
        return b.append("\"mx\":").append(q("" + winners.size())).append(",\"users\":").append(q("" + draws.size())).append('}').toString();
    }

    String catalogue() throws IOException {
        List<String[]> apps = rows("apps.tsv");
        StringBuilder b = new StringBuilder("{\"allnum\":").append(q("" + apps.size()));
        for (int i = 0; i < apps.size(); i++) {
            String[] a = apps.get(i);
            b.append(',').append(q("" + (i + 1))).append(":{\"appid\":").append(q(a[0])).append(",\"apptitle\":").append(q(a[1]))
                    .append(",\"packname\":").append(q(a[2])).append(",\"appico\":").append(q(FILES + a[3]))
                    .append(",\"dburl\":").append(q(FILES + a[4])).append('}');
        }
        return b.append('}').toString();
    }

    /** Sends files/name, from the Range start if asked, throttled to rate bytes a second; false if there is none. */
    boolean file(HttpExchange ex, String name) throws IOException, InterruptedException {
        File f = new File(dir, "files/" + name);
        if (name.contains("/") || !f.isFile()) return false;
        long len = f.length(), from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')).trim());
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (len - 1) + "/" + len);
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.sendResponseHeaders(range != null ? 206 : 200, len - from == 0 ? -1 : len - from);
        long rate = Long.parseLong(props().getProperty("rate", "262144").trim());
        try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
            in.skipNBytes(from);
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
                Thread.sleep(n * 1000L / rate);
            }
        }
        return true;
    }

    void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    Properties props() throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(new File(dir, "server.properties").toPath())) { p.load(r); }
        return p;
    }

    /** Lines of a tab separated UTF-8 data file, without blank and # lines. */
    List<String[]> rows(String name) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String l : Files.readAllLines(new File(dir, name).toPath()))
            if (!l.isBlank() && !l.startsWith("#")) out.add(l.split("\t"));
        return out;
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String q(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
