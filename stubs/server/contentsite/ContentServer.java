package contentsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the content site that FunnyClip reads (the real one cannot be had here): a small
 * HTTP server on 127.0.0.1 that renders the list pages of each type from items.tsv, serves
 * config.json and the placeholder images in files/.
 * <ul>
 * <li>{@code /TYPE/page_N.htm} (TYPE video, picture or gif): items PAGE_SIZE*(N-1) onwards, one
 * {@code <li class="item"><a href="URL"><img src="PIC_URL"/>TITLE</a> <span class="view">N</span></li>}
 * each; a page past the end is 404.</li>
 * <li>{@code /TYPE/ID.htm}: the item's own page, the link that is shared.</li>
 * <li>{@code /img/ID_th.jpg}, {@code /img/ID.jpg}, {@code /img/ID_th.gif}: thumbnail, full picture, and the GIF
 * that MyPagerAdapter asks for by turning the thumbnail's ".jpg" into ".gif".</li>
 * <li>{@code /config.json}: the app's config.</li>
 * </ul>
 */
public class ContentServer {
    public static final int PAGE_SIZE = 5;
    private static final Pattern PAGE = Pattern.compile("/(video|picture|gif)/page_(\\d+)\\.htm");
    private static final Pattern ITEM = Pattern.compile("/(video|picture|gif)/([\\w-]+)\\.htm");
    private static final Pattern IMAGE = Pattern.compile("/img/[\\w-]+?(_th\\.jpg|\\.jpg|\\.gif)");

    private final File mDir;
    private final HttpServer mServer;
    private final String mBase;

    public ContentServer(int port, File dir) throws IOException {
        mDir = dir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBase = "http://127.0.0.1:" + port;
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getRequestBody().readAllBytes();
        Matcher m;
        if (path.equals("/config.json")) {
            send(exchange, 200, "application/json", Files.readAllBytes(new File(mDir, "config.json").toPath()));
        } else if ((m = PAGE.matcher(path)).matches()) {
            String page = renderPage(m.group(1), Integer.parseInt(m.group(2)));
            send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                    (page == null ? "no such page" : page).getBytes(StandardCharsets.UTF_8));
        } else if ((m = ITEM.matcher(path)).matches()) {
            String[] item = findItem(m.group(1), m.group(2));
            String body = item == null ? "no such item" : "<html><body><h1>" + escape(item[3]) + "</h1>"
                    + "<img src=\"" + mBase + "/img/" + item[1] + ".jpg\"/></body></html>";
            send(exchange, item == null ? 404 : 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } else if ((m = IMAGE.matcher(path)).matches()) {
            String suffix = m.group(1);
            String file = suffix.equals("_th.jpg") ? "thumb.jpg" : suffix.equals(".jpg") ? "full.jpg" : "anim.gif";
            send(exchange, 200, suffix.endsWith("gif") ? "image/gif" : "image/jpeg",
                    Files.readAllBytes(new File(mDir, "files/" + file).toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The items of one type, each {type, id, views, title}. */
    private List<String[]> items(String type) throws IOException {
        List<String[]> items = new ArrayList<>();
        for (String line : Files.readAllLines(new File(mDir, "items.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t", 4);
            if (cols.length == 4 && cols[0].equals(type)) {
                items.add(cols);
            }
        }
        return items;
    }

    private String[] findItem(String type, String id) throws IOException {
        for (String[] item : items(type)) {
            if (item[1].equals(id)) {
                return item;
            }
        }
        return null;
    }

    private String renderPage(String type, int page) throws IOException {
        List<String[]> items = items(type);
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= items.size()) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><body><ul>\n");
        for (String[] item : items.subList(from, Math.min(from + PAGE_SIZE, items.size()))) {
            html.append("<li class=\"item\"><a href=\"").append(mBase).append('/').append(type).append('/')
                    .append(item[1]).append(".htm\"><img src=\"").append(mBase).append("/img/").append(item[1])
                    .append("_th.jpg\"/>").append(escape(item[3])).append("</a> <span class=\"view\">")
                    .append(item[2]).append("</span></li>\n");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server: {@code ContentServer [port] [dir]}, 8089 and stubs/server by default. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server");
        new ContentServer(port, dir).start();
        System.out.println("Content server on http://127.0.0.1:" + port + "/");
    }
}
