/*
 * Stand-in for the paper's server: the PHP service behind the app's Constant.BASE_URL
 * ("…/epaper/", services under "…/epaper/services/*.php", files under "…/epaper/"), which the
 * app reads states, cities, papers, supplements, other news, ads and the flash message from and
 * posts news, ads and contact messages to. That service can't be had here, so this class plays it
 * on the JDK's own com.sun.net.httpserver (Java 17, no dependency), listening on 127.0.0.1 only.
 * Every answer is computed from the plain files in the data folder and the request's parameters.
 *
 * Run it (from the repository root; build output goes outside the checkout):
 *   javac -d /tmp/paperserver stubs/server/java/paperserver/PaperServer.java
 *   java -cp /tmp/paperserver paperserver.PaperServer [port, default 8080] [dataDir, default stubs/server/data]
 * It prints its base URL, http://127.0.0.1:<port>/epaper/, and runs until killed.
 * From Java (tests): PaperServer s = PaperServer.start(0, PaperServer.copyData(repoData, tmpDir));
 *   s.baseUrl(); s.port(); … s.stop();   start() uses the folder as given and writes into it.
 *
 * Data folder (tab-separated .tsv files, '#' lines are comments; each file's header names its columns):
 *   states.tsv, cities.tsv, papers.tsv, supplements.tsv, othernews.tsv, ads.tsv, flash.txt
 *   files/   everything served under B (papers/, thumbs/, cityimages/, adphotos/, adpages/,
 *            newspdf/, othernewsimage/, othernewsvideo/), with Content-Length and a content type.
 * Dates are stored as day offsets from the day of the request (0 = today, -1 = yesterday) and
 * answered as dd-MM-yyyy, so "today" always has papers.
 * Writes: records appended as one JSON object per line to received/news.jsonl, received/ads.jsonl,
 * received/contacts.jsonl; uploaded files saved in uploads/ (its path is in the record's "file").
 *
 * Answers. Reads with rows: {"Result":"True","<list>":[…]}. No rows: getState, getCity,
 * getallSupplement, getothernews, getAdvertisement answer {"Result":"False","<list>":[]} (the app
 * then shows its empty state); getStateDateData and getcitywisealldata answer
 * {"Result":"True","city":[]} (a "False" there would leave the previous rows on screen).
 * getFlashMessage always answers {"Result":"True","FlashMessage":"…"}, "" when there is none.
 * Writes: {"Result":"true"}, or {"Result":"false"} when a field the app always sends is missing.
 */
package paperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

public final class PaperServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter DAY_IN = DateTimeFormatter.ofPattern("d-M-uuuu");
    private static final String[] NEWS_FIELDS = {"Title", "email", "mobile", "username", "Date", "Description"};
    private static final String[] AD_FIELDS = {"adPhoto", "adTitle", "adEmail", "adMobile", "adFromDate", "adToDate", "adDescription"};
    private static final String[] CONTACT_FIELDS = {"mobile", "subject", "description"};

    private final HttpServer server;
    private final ExecutorService pool;
    private final Path data;
    private final AtomicLong seq = new AtomicLong();
    private final Object writeLock = new Object();

    private PaperServer(HttpServer server, ExecutorService pool, Path data) {
        this.server = server;
        this.pool = pool;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), answering from dataDir (used and written as is). */
    public static PaperServer start(int port, Path dataDir) {
        Path dir = dataDir.toAbsolutePath().normalize();
        if (!Files.isDirectory(dir)) throw new IllegalArgumentException("no data folder: " + dir);
        try {
            HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "paper-server");
                t.setDaemon(true);
                return t;
            });
            PaperServer ps = new PaperServer(hs, pool, dir);
            hs.createContext("/", ps::handle);
            hs.setExecutor(pool);
            hs.start();
            return ps;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies the data folder (recursively) into {@code to}, e.g. a temp folder, and returns {@code to}. */
    public static Path copyData(Path from, Path to) {
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
            return to;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The app's base B: services are at B + "services/<name>.php". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/epaper/";
    }

    public Path dataDir() {
        return data;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        PaperServer s = start(port, dir);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/epaper/services/")) service(ex, path.substring("/epaper/services/".length()));
            else if (path.startsWith("/epaper/")) file(ex, path.substring("/epaper/".length()));
            else send(ex, 404, "text/plain; charset=UTF-8", "not found\n".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", ("error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void service(HttpExchange ex, String name) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // PHP also fills its POST fields from a multipart/form-data body, but here only an
        // urlencoded body joins the query parameters, so insertContact finds its fields in a
        // multipart request only when they are also in the query string, and otherwise answers
        // {"Result":"false"}.
        if ("POST".equals(ex.getRequestMethod()) && type != null
                && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
        }
        Map<String, Object> answer;
        switch (name) {
            case "getState.php": answer = getState(); break;
            case "getCity.php": answer = getCity(q.getOrDefault("stateID", "").trim()); break;
            case "getStateDateData.php": answer = getStateDateData(q.getOrDefault("stateID", "").trim(), q.get("date1")); break;
            case "getcitywisealldata.php": answer = getCityWise(q.getOrDefault("cityName", "").trim(), q.getOrDefault("stateID", "").trim()); break;
            case "getallSupplement.php": answer = getSupplements(); break;
            case "getothernews.php": answer = getOtherNews(); break;
            case "getAdvertisement.php": answer = getAds(); break;
            case "getFlashMessage.php": answer = obj("Result", "True", "FlashMessage", flash()); break;
            case "insertNews.php": answer = insertNews(ex); break;
            case "insertAD.php": answer = insertAd(ex); break;
            case "insertContact.php": answer = insertContact(q); break;
            default:
                send(ex, 404, "application/json; charset=UTF-8", json(obj("Result", "False", "Message", "no such service: " + name)).getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "application/json; charset=UTF-8", json(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---- reads ----

    private Map<String, Object> getState() throws IOException {
        List<Object> list = new ArrayList<>();
        for (String[] r : rows("states.tsv")) list.add(obj("stateID", col(r, 0), "stateName", col(r, 1)));
        return listAnswer("state", list);
    }

    private Map<String, Object> getCity(String stateID) throws IOException {
        List<Object> list = new ArrayList<>();
        for (String[] r : rows("cities.tsv")) {
            if (col(r, 1).equals(stateID)) list.add(obj("cityID", col(r, 0), "cityName", col(r, 2)));
        }
        return listAnswer("city", list);
    }

    /** Cities of the state, each with its papers of that date; an empty list when the state has none that day. */
    private Map<String, Object> getStateDateData(String stateID, String date1) throws IOException {
        List<Object> list = new ArrayList<>();
        LocalDate day = parseDay(date1);
        boolean any = false;
        if (day != null) {
            long offset = ChronoUnit.DAYS.between(LocalDate.now(), day);
            List<String[]> papers = rows("papers.tsv");
            for (String[] c : rows("cities.tsv")) {
                if (!col(c, 1).equals(stateID)) continue;
                List<Object> pdfs = new ArrayList<>();
                for (String[] p : papers) {
                    if (col(p, 0).equals(col(c, 0)) && intCol(p, 1) == offset) pdfs.add(pdf(p));
                }
                any |= !pdfs.isEmpty();
                list.add(obj("cityName", col(c, 2), "city_image", col(c, 3), "pdf", pdfs));
            }
        }
        return obj("Result", "True", "city", any ? list : new ArrayList<>());
    }

    /** The named city of the state with all its papers up to today, newest first. */
    private Map<String, Object> getCityWise(String cityName, String stateID) throws IOException {
        List<Object> list = new ArrayList<>();
        List<String[]> papers = rows("papers.tsv");
        for (String[] c : rows("cities.tsv")) {
            if (!col(c, 1).equals(stateID) || !col(c, 2).equalsIgnoreCase(cityName)) continue;
            List<String[]> mine = new ArrayList<>();
            for (String[] p : papers) if (col(p, 0).equals(col(c, 0)) && intCol(p, 1) <= 0) mine.add(p);
            mine.sort(Comparator.comparingInt((String[] p) -> intCol(p, 1)).reversed());
            List<Object> pdfs = new ArrayList<>();
            for (String[] p : mine) pdfs.add(pdf(p));
            list.add(obj("cityName", col(c, 2), "pdf", pdfs));
        }
        return obj("Result", "True", "city", list);
    }

    private Map<String, Object> getSupplements() throws IOException {
        List<Object> list = new ArrayList<>();
        for (String[] r : rows("supplements.tsv")) {
            list.add(obj("supName", col(r, 0), "snUploadDate", day(intCol(r, 1)), "snPdf", col(r, 2)));
        }
        return listAnswer("supplement", list);
    }

    private Map<String, Object> getOtherNews() throws IOException {
        List<Object> list = new ArrayList<>();
        for (String[] r : rows("othernews.tsv")) {
            if (!col(r, 6).equals("1")) continue;
            list.add(obj("otherID", col(r, 0), "Title", col(r, 1), "Description", col(r, 2), "Type", col(r, 3),
                    "fileUpload", col(r, 4), "Date", day(intCol(r, 5)), "status", col(r, 6)));
        }
        return listAnswer("state", list);
    }

    private Map<String, Object> getAds() throws IOException {
        List<Object> list = new ArrayList<>();
        for (String[] r : rows("ads.tsv")) {
            if (!col(r, 9).equals("1") || intCol(r, 5) > 0 || intCol(r, 6) < 0) continue;
            String page = col(r, 2);
            if (!page.startsWith("http://") && !page.startsWith("https://")) page = baseUrl() + page;
            list.add(obj("adID", col(r, 0), "adTitle", col(r, 1), "adSTitle", page, "adDescription", col(r, 3),
                    "adPhoto", col(r, 4), "adFromDate", day(intCol(r, 5)), "adToDate", day(intCol(r, 6)),
                    "adMobile", col(r, 7), "adEmail", col(r, 8), "adStatus", col(r, 9)));
        }
        return listAnswer("ad", list);
    }

    private String flash() throws IOException {
        Path p = data.resolve("flash.txt");
        if (!Files.exists(p)) return "";
        for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) return line.trim();
        }
        return "";
    }

    private static Map<String, Object> pdf(String[] paper) {
        return obj("pdf_url", col(paper, 2), "thumb_url", col(paper, 3));
    }

    private static Map<String, Object> listAnswer(String key, List<Object> list) {
        return obj("Result", list.isEmpty() ? "False" : "True", key, list);
    }

    // ---- writes ----

    private Map<String, Object> insertNews(HttpExchange ex) throws IOException {
        Map<String, Part> parts = multipart(ex);
        if (parts == null || !hasAll(parts, NEWS_FIELDS)) return fail();
        Part file = parts.get("fileUpload"), type = parts.get("Type");
        if ((file == null) != (type == null)) return fail();
        if (type != null && !type.text().equals("image") && !type.text().equals("video")) return fail();
        Map<String, Object> rec = new LinkedHashMap<>();
        for (String f : NEWS_FIELDS) rec.put(f, parts.get(f).text());
        rec.put("Type", type == null ? "" : type.text());
        rec.put("fileUpload", file == null ? "" : file.filename == null ? file.text() : file.filename);
        rec.put("file", file == null ? "" : save(file));
        record("news.jsonl", rec);
        return ok();
    }

    private Map<String, Object> insertAd(HttpExchange ex) throws IOException {
        Map<String, Part> parts = multipart(ex);
        if (parts == null || !hasAll(parts, AD_FIELDS)) return fail();
        Map<String, Object> rec = new LinkedHashMap<>();
        Part photo = parts.get("adPhoto");
        for (String f : AD_FIELDS) rec.put(f, f.equals("adPhoto") && photo.filename != null ? photo.filename : parts.get(f).text());
        rec.put("file", save(photo));
        record("ads.jsonl", rec);
        return ok();
    }

    private Map<String, Object> insertContact(Map<String, String> q) throws IOException {
        Map<String, Object> rec = new LinkedHashMap<>();
        for (String f : CONTACT_FIELDS) {
            if (!q.containsKey(f)) return fail();
            rec.put(f, q.get(f));
        }
        record("contacts.jsonl", rec);
        return ok();
    }

    private static boolean hasAll(Map<String, Part> parts, String[] names) {
        for (String n : names) if (!parts.containsKey(n)) return false;
        return true;
    }

    private static Map<String, Object> ok() {
        return obj("Result", "true");
    }

    private static Map<String, Object> fail() {
        return obj("Result", "false");
    }

    /** Saves an uploaded file part under uploads/ and returns its path in the data folder ("" for a text part). */
    private String save(Part p) throws IOException {
        if (p.filename == null || p.filename.isEmpty()) return "";
        String safe = p.filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = System.currentTimeMillis() + "_" + seq.incrementAndGet() + "_" + safe;
        Files.createDirectories(data.resolve("uploads"));
        Files.write(data.resolve("uploads").resolve(name), p.data);
        return "uploads/" + name;
    }

    private void record(String file, Map<String, Object> rec) throws IOException {
        rec.put("received", Instant.now().toString());
        synchronized (writeLock) {
            Path dir = data.resolve("received");
            Files.createDirectories(dir);
            Files.write(dir.resolve(file), (json(rec) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    // ---- multipart/form-data ----

    static final class Part {
        final String filename; // null for a text part
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Parts by name, or null when the request is not a multipart POST. */
    private static Map<String, Part> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod()) || type == null
                || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) return null;
        String boundary = param(type, "boundary");
        if (boundary == null || boundary.isEmpty()) return null;
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) return null;
        pos += delim.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            pos = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2; // rest of the delimiter line
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (pos < 2 || headEnd < 0) break;
            String headers = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String name = null, filename = null;
            for (String h : headers.split("\r\n")) {
                if (h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    name = param(h, "name");
                    filename = param(h, "filename");
                }
            }
            // PHP puts parts that carry a filename among its uploaded files and the other parts
            // among its POST fields, but here both kinds share one map keyed by name, so a later
            // part with the same name replaces an earlier one of either kind.
            if (name != null) parts.put(name, new Part(filename, java.util.Arrays.copyOfRange(body, headEnd + 4, end)));
            pos = end + next.length;
        }
        return parts;
    }

    /** A header parameter such as boundary=…, name="…" or filename="…" (exact name, not a suffix). */
    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String s = piece.trim();
            int eq = s.indexOf('=');
            if (eq < 0 || !s.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = s.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- files ----

    private void file(HttpExchange ex, String rel) throws IOException {
        Path root = data.resolve("files");
        Path f = root.resolve(rel).normalize();
        String method = ex.getRequestMethod();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + rel + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!method.equals("GET") && !method.equals("HEAD")) {
            send(ex, 405, "text/plain; charset=UTF-8", "GET or HEAD\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = Files.size(f);
        ex.getResponseHeaders().set("Content-Type", contentType(f.getFileName().toString()));
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(len));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, len == 0 ? -1 : len);
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f, out);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=UTF-8";
        if (n.endsWith(".txt")) return "text/plain; charset=UTF-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- data files, dates, query strings, JSON ----

    private List<String[]> rows(String file) throws IOException {
        Path p = data.resolve(file);
        List<String[]> out = new ArrayList<>();
        if (!Files.exists(p)) return out;
        for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) out.add(line.split("\t", -1));
        }
        return out;
    }

    private static String col(String[] row, int i) {
        return i < row.length ? row[i].trim() : "";
    }

    private static int intCol(String[] row, int i) {
        try {
            return Integer.parseInt(col(row, i));
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE / 2; // a day no request asks for
        }
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DAY);
    }

    private static LocalDate parseDay(String s) {
        if (s == null) return null;
        try {
            return LocalDate.parse(s.trim(), DAY_IN);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Parses a query string or urlencoded body like PHP does ('+' and %XX decoded as UTF-8; the last value wins). */
    private static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        // PHP turns dots and spaces in a parameter name into underscores and gathers name[] pairs
        // into an array, but here each name is kept exactly as sent and only the last value of a
        // repeated name remains.
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') out.write(' ');
            else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else out.write(b[i]);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object v : (List<?>) o) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, v);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
