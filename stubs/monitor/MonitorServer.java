package monitor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the monitor server, which is not part of this project: it serves the two pages
 * the client calls on this machine. startRecordTimeTask.html gives each task the next id and keeps
 * its params; finishTimeTask.html records the params sent over the task named by timeTask.id.
 */
public class MonitorServer {

    private static final Charset GBK = Charset.forName("GBK");

    private final Map<Integer, Map<String, String>> tasks = new ConcurrentHashMap<Integer, Map<String, String>>();

    private final HttpServer server;

    private int lastId;

    /** Starts serving on the given port of this machine; 0 takes a free one. */
    public MonitorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/startRecordTimeTask.html", this::start);
        server.createContext("/finishTimeTask.html", this::finish);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        MonitorServer server = new MonitorServer(Integer.parseInt(args[0]));
        System.out.println("monitor server at " + server.getUrl());
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The tasks by id, each with the params last sent for it. */
    public Map<Integer, Map<String, String>> getTasks() {
        return tasks;
    }

    private synchronized void start(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        int id = ++lastId;
        tasks.put(id, params);
        System.out.println("start " + id + " " + params);
        answer(exchange, 200, String.valueOf(id));
    }

    private void finish(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String id = params.get("timeTask.id");
        Map<String, String> task = id == null || !id.matches("\\d+") ? null : tasks.get(Integer.valueOf(id));
        if (task == null) {
            answer(exchange, 404, "no task " + id);
            return;
        }
        task.putAll(params);
        System.out.println("finish " + id + " " + params);
        answer(exchange, 200, "ok");
    }

    /** The params of the query string and of a form body, decoded in GBK as the client sends them. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), GBK);
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), GBK), URLDecoder.decode(pair.substring(eq + 1), GBK));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(GBK);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GBK");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
