// Stand-in for the game's online score server, which can't be had here: an HTTP server on 127.0.0.1:80 at
// /PichuuServer/PichuuServer (stubs/hosts points the game's server name here). It reads the url-encoded form
// the game posts and keeps the sent scores in memory:
//   command=score (nom, score): keeps it, answers the name, the score and its rank (1 = best), a line each;
//   command=rank: answers a line "name;score" per kept score, best first.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    /** The kept scores, in the order they came. */
    public static final List<Map.Entry<String, Integer>> scores = new ArrayList<>();
    private static HttpServer server;

    /** Starts listening, unless it already does. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/PichuuServer/PichuuServer", GameServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        StringBuilder answer = new StringBuilder();
        int status = 200;
        synchronized (scores) {
            if ("score".equals(form.get("command")) && form.containsKey("nom") && form.containsKey("score")) {
                String name = form.get("nom");
                int score = Integer.parseInt(form.get("score").trim());
                scores.add(Map.entry(name, score));
                int rank = 1;
                for (Map.Entry<String, Integer> kept : scores)
                    if (kept.getValue() > score)
                        ++rank;
                answer.append(name).append('\n').append(score).append('\n').append(rank).append('\n');
            } else if ("rank".equals(form.get("command"))) {
                List<Map.Entry<String, Integer>> best = new ArrayList<>(scores);
                best.sort((a, b) -> b.getValue() - a.getValue());
                for (Map.Entry<String, Integer> kept : best)
                    answer.append(kept.getKey()).append(';').append(kept.getValue()).append('\n');
            } else {
                status = 400;
                answer.append("unknown command\n");
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
