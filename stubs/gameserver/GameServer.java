/*
 * Stand-in for the game's server (not to be had here): a small HTTP server on 127.0.0.1 with its
 * own records in memory. It answers each path of tool.API, a POST of dataStr=<url-encoded JSON>,
 * with one line of JSON {"code":0,"msg":...}, or a code other than 0 when it refuses (a refused
 * parent invite code is an HTTP 400). A WeChat code, <user>.<nonce> from the WeChat stand-in, is
 * used once and signs in that user's one player. The current app version (older ones, not a
 * request without one, are told to update) is the system property game.version.
 * Run (port 3000 unless given): mvn compile exec:java -Dexec.mainClass=gameserver.GameServer
 */

package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class GameServer {
    private final Gson gson = new Gson();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private String baseUrl;

    static class Player {
        String unionid, openid, yaoqingid, pyaoqingid = "", nickname, headimgurl, realId = "";
        double money;
        int score, gameScoreLevel = 1;
        List<Integer> tixian = new ArrayList<>();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("GameServer on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on the given port of 127.0.0.1 (0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        GameServer game = new GameServer();
        game.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", game::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.equals("/head.png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x1E88E5));
            g.fillOval(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            body = out.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = URLDecoder.decode(form.substring(form.indexOf('=') + 1), StandardCharsets.UTF_8);
            Object msg;
            synchronized (this) {
                msg = answer(path, JsonParser.parseString(data).getAsJsonObject());
            }
            if (msg == null || msg instanceof String && path.equals("/api/weichart/addParent")) {
                exchange.sendResponseHeaders(msg == null ? 404 : 400, -1);
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", msg instanceof String ? 1 : 0);
            reply.put("msg", msg);
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The msg of the answer: a String is a refusal (code 1), null an unknown path. */
    Object answer(String path, JsonObject req) {
        Player player = players.get(text(req, "unionid"));
        switch (path) {
            case "/api/weichart/login":
                String code = text(req, "code");
                if (code.isEmpty() || !usedCodes.add(code)) return "code already used";
                String user = code.split("\\.")[0];
                Player p = players.get("union" + user);
                if (p != null) return p;
                p = new Player();
                int n = players.size() + 1;
                p.unionid = "union" + user;
                p.openid = "open" + user;
                p.yaoqingid = String.format("YQ%04d", n);
                p.nickname = "Player " + n;
                p.headimgurl = baseUrl + "/head.png";
                players.put(p.unionid, p);
                return p;
            case "/api/weichart/renzhen":
                String realId = text(req, "realId");
                if (player == null || text(req, "name").isEmpty() || !realId.matches("\\d{17}[\\dX]")) return "not verified";
                player.realId = realId;
                return new HashMap<>();
            case "/api/weichart/addParent":
                String parent = text(req, "pyaoqingid");
                if (player == null || parent.equals(player.yaoqingid) || players.values().stream().noneMatch(o -> o.yaoqingid.equals(parent))) return "unknown invite code";
                player.pyaoqingid = parent;
                return new HashMap<>();
            case "/api/weichart/getChildren":
                List<Map<String, String>> children = new ArrayList<>();
                for (Player child : players.values()) {
                    if (child.pyaoqingid.equals(text(req, "yaoqingid"))) children.add(Map.of("headimgurl", child.headimgurl, "nickname", child.nickname));
                }
                return children;
            case "/api/mvpt/update":
                if (player == null) return "unknown player";
                Map<String, Object> result = new HashMap<>();
                String version = text(req, "version");
                if (!version.isEmpty() && older(version, System.getProperty("game.version", "1.1.0"))) {
                    result.put("result", "needUpdate");
                    result.put("url", baseUrl + "/update.apk");
                    return result;
                }
                player.score += req.get("score").getAsInt();
                player.money += req.get("money").getAsDouble();
                result.put("result", "ok");
                result.put("score", player.score);
                result.put("money", player.money);
                return result;
            case "/api/tixian/getUserShareTx":
                if (player == null) return "unknown player";
                int all = 0, ok = 0;
                for (Player child : players.values()) {
                    if (child.pyaoqingid.equals(player.yaoqingid)) {
                        all++;
                        if (!child.realId.isEmpty()) ok++;
                    }
                }
                return Map.of("all", all, "ok", ok);
            case "/api/tixian/add":
                if (player == null) return "unknown player";
                player.tixian.add(req.get("select").getAsInt());
                return Map.of("count", player.tixian.size());
            default:
                return null;
        }
    }

    private static String text(JsonObject req, String key) {
        return req.has(key) ? req.get(key).getAsString() : "";
    }

    /** True when version a is older than b, comparing the dot-separated numbers in turn. */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i]) : 0, v = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (u != v) return u < v;
        }
        return false;
    }
}
