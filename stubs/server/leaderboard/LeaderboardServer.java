/*
 * Stand-in for the game's leaderboard server (a game's server is not rebuilt here): a small
 * in-memory server for get_user.php, create_update_record.php and get_all_products.php that
 * answers from what it was sent. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort, so it reads the path of the absolute request URI.
 * Run by hand: java stubs/server/leaderboard/LeaderboardServer.java PORT
 */
package leaderboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LeaderboardServer {

	private final HttpServer server;
	private final Set<String> names = new HashSet<>();
	/** game -> name -> best record */
	private final Map<String, Map<String, Record>> records = new HashMap<>();
	private int nextId = 1;

	private static class Record {
		int id;
		String name;
		int value;
		String date;
	}

	public LeaderboardServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String query = ex.getRequestMethod().equals("POST")
				? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: ex.getRequestURI().getRawQuery();
		Map<String, String> in = parse(query);
		String path = ex.getRequestURI().getPath();
		String out;
		if (path.endsWith("/get_user.php")) {
			out = getUser(in);
		} else if (path.endsWith("/create_update_record.php")) {
			out = createUpdateRecord(in);
		} else if (path.endsWith("/get_all_products.php")) {
			out = getAllRecords(in);
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** 1: the nick is taken; 2: the nick was free and is now registered; 0: fields missing. */
	private String getUser(Map<String, String> in) {
		String nick = in.get("nick");
		if (isEmpty(nick) || isEmpty(in.get("game"))) {
			return success(0);
		}
		return success(names.add(nick) ? 2 : 1);
	}

	/**
	 * 1: stored (the higher record of the name for the game stays); -4: no record (below 0);
	 * -3: the name is registered and nickLoc does not say it is this player's; 0: fields missing.
	 */
	private String createUpdateRecord(Map<String, String> in) {
		String name = in.get("name");
		String game = in.get("game");
		String record = in.get("record");
		String nickLoc = in.get("nickLoc");
		if (isEmpty(name) || isEmpty(game) || isEmpty(record) || isEmpty(nickLoc)) {
			return success(0);
		}
		int value = Integer.parseInt(record);
		if (value < 0) {
			return success(-4);
		}
		if (names.contains(name) && !nickLoc.equals("1")) {
			return success(-3);
		}
		names.add(name);
		Map<String, Record> gameRecords = records.computeIfAbsent(game, g -> new HashMap<>());
		Record r = gameRecords.get(name);
		if (r == null) {
			r = new Record();
			r.id = nextId++;
			r.name = name;
			r.value = -1;
			gameRecords.put(name, r);
		}
		if (value > r.value) {
			r.value = value;
			r.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
		return success(1);
	}

	/** The game's records, best first, or success 0 when it has none. */
	private String getAllRecords(Map<String, String> in) {
		Map<String, Record> gameRecords = records.get(in.get("game"));
		if (gameRecords == null || gameRecords.isEmpty()) {
			return success(0);
		}
		List<Record> list = new ArrayList<>(gameRecords.values());
		list.sort((a, b) -> b.value - a.value);
		StringBuilder rows = new StringBuilder();
		for (Record r : list) {
			rows.append(rows.length() == 0 ? "" : ",").append("{\"id\":\"").append(r.id)
					.append("\",\"name\":").append(quote(r.name))
					.append(",\"recordvalue\":\"").append(r.value)
					.append("\",\"created_at\":\"").append(r.date).append("\"}");
		}
		return "{\"success\":1,\"records\":[" + rows + "]}";
	}

	private static String success(int code) {
		return "{\"success\":" + code + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	public static void main(String[] args) throws IOException {
		LeaderboardServer s = new LeaderboardServer(Integer.parseInt(args[0]));
		System.out.println("Leaderboard stand-in on 127.0.0.1:" + s.getPort());
	}
}
