/*
 * BlogServer: a small stand-in for the two servers the app reads, the WordPress REST API
 * (/wp-json/wp/v2/posts, categories, comments) and the Blogger JSON feed
 * (/feeds/{blogid}/posts/default?alt=json). It serves stubs/server/data.json, the images in
 * the media folder beside it (/media/{name}), and the comments posted to it, which are kept
 * in memory only and lost on stop. Meant for local runs of the app and for tests.
 *
 * Run from the project root: java -cp <classes>:<gson jar> blogserver.BlogServer [port] [data file]
 */
package blogserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class BlogServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String WP = "/wp-json/wp/v2/";

    /** The shape of data.json. */
    static class Data { List<Category> categories; List<Post> posts; List<Comment> comments; List<Blog> blogs; }
    static class Category { int id; String name; }
    static class Post { int id; String date; String title; String content; List<Integer> categories; }
    static class Comment { int id; int post; String author; String text; String date; }
    static class Blog { String id; String title; List<Entry> entries; }
    static class Entry { int id; String published; String title; String content; }

    /** Thrown while handling a request; answered with a JSON error object. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Data data;
    private final List<Comment> comments; // guarded by synchronized (comments)
    private final Path mediaDir;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String baseUrl;

    private BlogServer(int port, Path dataFile) throws IOException {
        data = GSON.fromJson(Files.readString(dataFile), Data.class);
        comments = new ArrayList<>(data.comments);
        mediaDir = dataFile.toAbsolutePath().normalize().resolveSibling("media");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        baseUrl = "http://localhost:" + port();
    }

    /** Starts a server on the loopback address; port 0 picks a free port (see {@link #port()}). */
    public static BlogServer start(int port, Path dataFile) {
        try {
            BlogServer server = new BlogServer(port, dataFile);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BlogServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("BlogServer listening on " + server.baseUrl + "/ (WordPress API under " + WP + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath().replaceAll("(.)/+$", "$1");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals(WP + "comments") && method.equals("POST")) {
                // WordPress refuses anonymous comment creation through the REST API unless a
                // filter allows it, answering 401. Here any POST with the four fields gets 201,
                // and the comment is listed as approved at once.
                send(ex, 201, addComment(ex));
                return;
            }
            Supplier<Object> route;
            if (path.startsWith("/media/")) {
                route = () -> mediaDir.resolve(path.substring("/media/".length())).normalize();
            } else if (path.equals(WP + "posts")) {
                route = () -> posts(q);
            } else if (path.equals(WP + "categories")) {
                // WordPress orders categories by name ascending unless asked otherwise. Here they
                // keep their order in data.json, and orderby and order are ignored.
                route = () -> page(data.categories, q).stream().map(this::categoryJson).collect(Collectors.toList());
            } else if (path.startsWith(WP + "categories/")) {
                String id = path.substring((WP + "categories/").length());
                route = () -> categoryJson(data.categories.stream().filter(c -> String.valueOf(c.id).equals(id))
                        .findFirst().orElseThrow(() -> new ApiError(404, "rest_term_invalid", "Term does not exist.")));
            } else if (path.equals(WP + "comments")) {
                route = () -> listComments(q);
            } else if (path.matches("/feeds/[^/]+/posts/default")) {
                route = () -> feed(path.split("/")[2], q);
            } else {
                throw new ApiError(404, "rest_no_route", "No route was found matching the URL and request method.");
            }
            if (!method.equals("GET")) {
                throw new ApiError(405, "method_not_allowed", "Method " + method + " is not allowed here.");
            }
            Object body = route.get();
            if (body instanceof Path file) {
                if (!file.startsWith(mediaDir) || !Files.isRegularFile(file)) {
                    throw new ApiError(404, "not_found", "No such media file.");
                }
                write(ex, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(ex, 200, body);
            }
        } catch (ApiError e) {
            send(ex, e.status, obj("code", e.code, "message", e.getMessage(), "data", obj("status", e.status)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, obj("code", "internal_error", "message", String.valueOf(e), "data", obj("status", 500)));
        } finally {
            ex.close();
        }
    }

    private List<Object> posts(Map<String, String> q) {
        String orderBy = q.getOrDefault("orderby", "date"), order = q.getOrDefault("order", "desc");
        if (!orderBy.equals("date") && !orderBy.equals("title") || !order.equals("asc") && !order.equals("desc")) {
            throw new ApiError(400, "rest_invalid_param", "Invalid parameter(s): orderby, order");
        }
        String catKey = q.containsKey("categories[]") ? "categories[]" : "categories";
        Integer category = q.containsKey(catKey) ? intParam(q, catKey, 0, 1) : null;
        String search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        Comparator<Post> cmp = orderBy.equals("title")
                ? Comparator.comparing((Post p) -> p.title, String.CASE_INSENSITIVE_ORDER)
                : Comparator.comparing((Post p) -> p.date);
        List<Post> found = data.posts.stream()
                .filter(p -> category == null || p.categories.contains(category))
                .filter(p -> p.title.toLowerCase(Locale.ROOT).contains(search)
                        || p.content.toLowerCase(Locale.ROOT).contains(search))
                .sorted(order.equals("asc") ? cmp : cmp.reversed())
                .collect(Collectors.toList());
        // WordPress answers a posts page past the last with a 400 error
        // (rest_post_invalid_page_number). Here page() returns an empty list with status 200.
        return page(found, q).stream().map(this::postJson).collect(Collectors.toList());
    }

    private List<Object> listComments(Map<String, String> q) {
        Integer post = q.containsKey("post") ? intParam(q, "post", 0, 1) : null;
        synchronized (comments) {
            // WordPress lists comments newest first by default. Here they come oldest first, by
            // date and then id, and any order parameter is ignored.
            return comments.stream()
                    .filter(c -> post == null || c.post == post)
                    .sorted(Comparator.comparing((Comment c) -> c.date).thenComparingInt(c -> c.id))
                    .map(this::commentJson)
                    .collect(Collectors.toList());
        }
    }

    private Object addComment(HttpExchange ex) throws IOException {
        JsonElement body;
        try (InputStream in = ex.getRequestBody()) {
            body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            throw new ApiError(400, "rest_invalid_json", "Invalid JSON body passed.");
        }
        if (!body.isJsonObject()) {
            throw new ApiError(400, "rest_invalid_json", "The request body must be a JSON object.");
        }
        Map<String, String> fields = new HashMap<>();
        for (String name : List.of("author_name", "author_email", "content", "post")) {
            JsonElement value = body.getAsJsonObject().get(name);
            if (value == null || !value.isJsonPrimitive() || value.getAsString().isBlank()) {
                throw new ApiError(400, "rest_missing_callback_param", "Missing parameter(s): " + name);
            }
            fields.put(name, value.getAsString());
        }
        int postId = intParam(fields, "post", 0, 1);
        if (data.posts.stream().noneMatch(p -> p.id == postId)) {
            throw new ApiError(400, "rest_comment_invalid_post_id", "Invalid post ID.");
        }
        synchronized (comments) {
            Comment c = new Comment();
            c.id = comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            c.post = postId;
            c.author = fields.get("author_name");
            c.text = fields.get("content");
            c.date = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DATE);
            comments.add(c);
            return commentJson(c);
        }
    }

    private Object feed(String blogId, Map<String, String> q) {
        Blog blog = data.blogs.stream().filter(b -> b.id.equals(blogId)).findFirst()
                .orElseThrow(() -> new ApiError(404, "not_found", "No blog with id " + blogId + "."));
        String tag = "tag:blogger.com,1999:blog-" + blog.id;
        List<Object> entries = blog.entries.stream()
                .sorted(Comparator.comparing((Entry e) -> e.published).reversed())
                .limit(intParam(q, "max-results", 25, 0))
                .map(e -> obj("id", obj("$t", tag + ".post-" + e.id), "published", obj("$t", e.published),
                        "title", obj("type", "text", "$t", e.title), "content", obj("type", "html", "$t", e.content)))
                .collect(Collectors.toList());
        return obj("version", "1.0", "encoding", "UTF-8", "feed",
                obj("id", obj("$t", tag), "title", obj("type", "text", "$t", blog.title), "entry", entries));
    }

    private Object postJson(Post p) {
        return obj("id", p.id, "date", p.date, "modified", p.date, "link", baseUrl + "/?p=" + p.id,
                "status", "publish", "title", obj("rendered", p.title), "content", obj("rendered", p.content),
                "comment_status", "open", "categories", p.categories);
    }

    private Object categoryJson(Category c) {
        long count = data.posts.stream().filter(p -> p.categories.contains(c.id)).count();
        return obj("id", c.id, "name", c.name, "count", count);
    }

    private Object commentJson(Comment c) {
        String avatar = baseUrl + "/media/avatar.png";
        String text = c.text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#039;");
        return obj("id", c.id, "post", c.post, "author_name", c.author, "content", obj("rendered", "<p>" + text + "</p>"),
                "date", c.date, "status", "approved", "author_avatar_urls", obj("24", avatar, "48", avatar, "96", avatar));
    }

    private static int intParam(Map<String, String> q, String name, int fallback, int min) {
        if (!q.containsKey(name)) {
            return fallback;
        }
        try {
            int value = Integer.parseInt(q.get(name).trim());
            if (value >= min) {
                return value;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new ApiError(400, "rest_invalid_param", "Invalid parameter(s): " + name);
    }

    /** The slice of list selected by the page (from 1) and per_page query parameters. */
    private static <T> List<T> page(List<T> list, Map<String, String> q) {
        int page = intParam(q, "page", 1, 1), perPage = intParam(q, "per_page", 10, 1);
        long from = (long) (page - 1) * perPage;
        return from >= list.size() ? List.of() : list.subList((int) from, (int) Math.min(list.size(), from + perPage));
    }

    /** Decodes a raw query string, names included (categories%5B%5D=3 becomes categories[] = 3). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "rest_invalid_param", "Malformed query string.");
            }
        }
        return q;
    }

    /** A JSON object from alternating keys and values, keeping their order. */
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        write(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        // WordPress adds X-WP-Total and X-WP-TotalPages headers to list responses. Here only
        // Content-Type is set, so a client cannot learn the page count from the headers.
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
