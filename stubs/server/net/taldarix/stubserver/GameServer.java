// Stand-in for the game server: answers the app's JSON commands from state kept in memory.
package net.taldarix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.taldarix.connectivity.support.CacheCodec;
import net.taldarix.connectivity.util.AvatarNames;
import net.taldarix.connectivity.util.Codec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game server on 127.0.0.1. Every POST carries {"cmd", "data"} as JSON (or as the "json" part of a
 * multipart upload) and gets a JSON object with "status"; GET .../avatars/NAME serves avatars.
 * Rules of this stand-in:
 * - Points of a finished game: half the disc difference, rounded up (0 for a tie), doubled in a pro game.
 *   The winner gains them and the loser loses them; a user's ranking score is the sum (it starts at 0).
 * - Top ten: score (points) descending, then name; the detail column is the win percentage.
 * - Stats: [wins, losses, ties, wins leaving the opponent without discs, losses left without discs].
 *   With no user the totals over every user's record are given.
 * - Coins (cachedData): moves = 5 + one per move the user played online (an undone move still counts);
 *   buys = the larger of the server's buys and the buys of a valid record sent by the client.
 * - Achievement bits: 2/4 = 5/10 wins in a row, 8/16 = 10/20 wins against one player, 32 = no loss in
 *   the last 10 games, 64 = beat the number one, 128 = in the top ten, 256 = the number one,
 *   2048 = over 50% wins with at least 10 games; 1, 512 and 1024 are never set. The number one is the
 *   best-ranked user with at least one finished game; 128 and 256 need one finished game.
 * - The ended list holds only the games whose end the player has not seen: once the player played the
 *   last move or loaded the finished board, the game is left out of it.
 * - A posted announcement goes with every syncData answer, an ad address with every getTable answer.
 */
public final class GameServer {

	static final class User {
		String name, email, passwd, regId = "";
		boolean allowRandom = true;
		int moves, buys;
		int[] synced = new int[4];
		byte[] avatar;
		long avatarTime;
		final Set<String> blocked = new HashSet<>();
	}

	static final class Game {
		long id, changed;
		final String[] players = new String[2]; // by colour: 0 black, 1 white
		String inviter, lastMover;
		boolean pro;
		int state, stateBefore, points; // 0 invitation, 1 black to move, 2 white to move, 3 finished
		Board board = new Board(), before;
		final Set<String> undoNotice = new HashSet<>(), endSeen = new HashSet<>();

		int colour(String user) {
			return user.equals(players[0]) ? 0 : user.equals(players[1]) ? 1 : -1;
		}
	}

	record Result(String user, String opponent, int mine, int theirs, int points) {}

	record Message(String from, String to, long time, String text) {}

	private final Map<String, User> users = new TreeMap<>();
	private final Map<String, String[]> sessions = new LinkedHashMap<>(); // id -> {user, description}
	private final Map<Long, Game> games = new LinkedHashMap<>();
	private final List<Result> results = new ArrayList<>();
	private final List<Message> mailbox = new ArrayList<>();
	private final Set<String> beatNumberOne = new HashSet<>();
	private final Map<String, String> mailed = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private long nextGameId = 1;
	private int randomUserTurn, announceId;
	private String announceAddress, adAddress;
	private HttpServer server;

	public static GameServer start(int port) throws IOException {
		GameServer game = new GameServer();
		game.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		game.server.createContext("/", game::handle);
		game.server.start();
		return game;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The plain password that resetPassword "mailed" to this address last, or null. */
	public synchronized String lastMailedPassword(String email) {
		return mailed.get(email.toLowerCase());
	}

	/** The push registration id that this user's app sent last, "" for none. */
	public synchronized String regId(String user) { return users.get(user).regId; }

	/** Posts an announcement, as the server's operators do: its id and the address of its page. */
	public synchronized void announce(int id, String address) {
		announceId = id;
		announceAddress = address;
	}

	/** Sets the address of the ad page that the board shows; null for none. */
	public synchronized void advertise(String address) {
		adAddress = address;
	}

	public static void main(String[] args) throws IOException {
		GameServer game = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("listening on 127.0.0.1:" + game.port());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (exchange.getRequestMethod().equals("GET")) {
				int at = path.indexOf("/avatars/");
				byte[] avatar = null;
				if (at >= 0) {
					synchronized (this) {
						User user = users.get(URLDecoder.decode(path.substring(at + 9), StandardCharsets.UTF_8));
						avatar = user == null ? null : user.avatar;
					}
				}
				if (avatar == null)
					exchange.sendResponseHeaders(404, -1);
				else
					send(exchange, "image/jpeg", avatar);
				return;
			}
			byte[] body = exchange.getRequestBody().readAllBytes();
			JSONObject answer;
			try {
				JSONObject request;
				byte[] file = null;
				Matcher boundary = Pattern.compile("multipart/form-data;.*boundary=\"?([^\";]+)")
						.matcher(String.join(";", exchange.getRequestHeaders().getOrDefault("Content-Type", List.of())));
				if (boundary.find()) {
					Map<String, byte[]> parts = multipart(body, boundary.group(1));
					request = new JSONObject(new String(parts.get("json"), StandardCharsets.UTF_8));
					file = parts.get("file");
				} else {
					request = new JSONObject(new String(body, StandardCharsets.UTF_8));
				}
				synchronized (this) {
					answer = command(exchange, request, file);
				}
			} catch (Exception e) { // unreadable request or missing field
				answer = new JSONObject(Map.of("status", "error"));
			}
			send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	/** The parts of a multipart/form-data body by their name. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<>();
		String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
			if (!name.find())
				continue;
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	/** The session id of the request's live PHPSESSID cookie, or null. */
	private String sessionOf(HttpExchange exchange) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String cookie : header.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair[0].equals("PHPSESSID") && pair.length == 2 && sessions.containsKey(pair[1]))
					return pair[1];
			}
		return null;
	}

	private JSONObject newSession(HttpExchange exchange, User user) throws Exception {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder id = new StringBuilder();
		for (byte b : bytes)
			id.append(String.format("%02x", b & 0xff));
		String agent = exchange.getRequestHeaders().getFirst("User-Agent");
		sessions.put(id.toString(), new String[] {user.name, agent == null ? "unknown" : agent});
		exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; Path=/");
		return status("ok").put("allowRandomGames", user.allowRandom ? 1 : 0);
	}

	private static JSONObject status(String status) throws Exception {
		return new JSONObject().put("status", status);
	}

	private static JSONObject error(int code) throws Exception {
		return status("error").put("errCode", code);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---------------------------------------------------------------- commands

	private JSONObject command(HttpExchange exchange, JSONObject request, byte[] file) throws Exception {
		String cmd = request.getString("cmd");
		JSONObject data = request.optJSONObject("data");
		if (data == null)
			data = new JSONObject();
		switch (cmd) {
			case "register": {
				String name = data.getString("user"), email = data.getString("email"), passwd = data.getString("passwd");
				if (name.length() < 4 || name.length() > 20 || name.matches(".*[\\s:].*"))
					return error(0);
				if (!email.matches("[^@\\s]+@[^@\\s]+"))
					return error(3);
				if (passwd.isEmpty())
					return error(4);
				for (User other : users.values()) {
					if (other.email.equalsIgnoreCase(email))
						return error(5);
					if (other.name.equalsIgnoreCase(name))
						return error(6);
				}
				User user = new User();
				user.name = name;
				user.email = email;
				user.passwd = passwd;
				users.put(name, user);
				return newSession(exchange, user);
			}
			case "login": {
				User user = users.get(data.getString("user"));
				if (user == null)
					return error(0);
				if (!user.passwd.equals(data.getString("passwd")))
					return error(1);
				return newSession(exchange, user);
			}
			case "resetPassword": {
				for (User user : users.values())
					if (user.email.equalsIgnoreCase(data.getString("email"))) {
						String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
						user.passwd = AvatarNames.hash(password);
						mailed.put(user.email.toLowerCase(), password);
						return status("ok");
					}
				return error(0);
			}
		}

		String session = sessionOf(exchange);
		if (session == null)
			return status("not_logged");
		String me = sessions.get(session)[0];
		User user = users.get(me);
		switch (cmd) {
			case "changePassword":
				user.passwd = data.getString("passwd");
				return status("ok");
			case "AllowRandomGames":
				user.allowRandom = data.getString("value").equals("1");
				return status("ok");
			case "registerForGCM":
				user.regId = data.getString("regId");
				return status("ok");
			case "getSessions": {
				JSONArray list = new JSONArray();
				for (Map.Entry<String, String[]> entry : sessions.entrySet())
					if (entry.getValue()[0].equals(me))
						list.put(new JSONArray().put(entry.getKey()).put(entry.getValue()[1]));
				return status("ok").put("data", list);
			}
			case "closeSession": {
				String[] closed = sessions.get(data.getString("session"));
				if (closed == null || !closed[0].equals(me))
					return error(0);
				sessions.remove(data.getString("session"));
				return status("ok");
			}
			case "uploadAvatar":
				if (file == null || file.length == 0)
					return error(1);
				user.avatar = file;
				user.avatarTime = now();
				return status("ok");
			case "createGame":
				return createGame(me, data);
			case "acceptGame": {
				Game game = game(data, me);
				if (game == null || game.state != 0)
					return error(0);
				if (data.getString("accept").equals("1")) {
					if (me.equals(game.inviter))
						return error(0);
					game.state = 1;
					game.changed = now();
				} else {
					games.remove(game.id); // rejected by the invitee or cancelled by the inviter
				}
				return status("ok");
			}
			case "getRandomUser": {
				List<String> candidates = new ArrayList<>();
				for (User other : users.values())
					if (other.allowRandom && !other.name.equals(me))
						candidates.add(other.name);
				if (candidates.isEmpty())
					return error(0);
				return status("ok").put("user", candidates.get(randomUserTurn++ % candidates.size()));
			}
			case "getUserList": {
				String input = data.optString("input").toLowerCase();
				JSONArray names = new JSONArray();
				for (String name : users.keySet())
					if (!name.equals(me) && name.toLowerCase().startsWith(input) && names.length() < 20)
						names.put(name);
				return status("ok").put("users", names);
			}
			case "getNewGamesList":
				return gameList(me, 0, 0);
			case "getCurrentGamesList":
				return gameList(me, 1, 2);
			case "getEndedGamesList":
				return gameList(me, 3, 3);
			case "getTable": {
				Game game = game(data, me);
				if (game == null || game.state == 0)
					return error(0);
				JSONObject answer = status("ok").put("data", new JSONArray().put(game.board.hex(0)).put(game.board.hex(1)).put(game.state));
				if (game.state == 3) {
					answer.put("points", game.points);
					game.endSeen.add(me);
				}
				if (adAddress != null)
					answer.put("adURL", URLEncoder.encode(adAddress, StandardCharsets.UTF_8));
				if (game.undoNotice.remove(me))
					answer.put("undo", 1);
				return answer;
			}
			case "setPos":
				return setPos(me, data);
			case "quitMove": {
				Game game = game(data, me);
				if (game == null)
					return error(0);
				if ((game.state == 1 || game.state == 2) && me.equals(game.lastMover)) {
					game.board = game.before;
					game.state = game.stateBefore;
					game.lastMover = null;
					game.changed = now();
					game.undoNotice.add(game.players[1 - game.colour(me)]);
					return status("ok").put("result", 1);
				}
				return status("ok").put("result", 2);
			}
			case "queryStats": {
				List<Result> chosen = new ArrayList<>();
				if (data.has("userName") && !users.containsKey(data.getString("userName")))
					return error(0);
				for (Result result : results)
					if (data.has("userName") ? result.user().equals(data.getString("userName"))
							: data.has("withUser") ? result.user().equals(me) && result.opponent().equals(data.getString("withUser"))
							: true)
						chosen.add(result);
				JSONArray values = new JSONArray();
				for (int value : tally(chosen))
					values.put(value);
				return status("ok").put("data", values);
			}
			case "queryTopTen": {
				List<String> ranking = ranking();
				JSONArray rows = new JSONArray();
				for (String name : ranking.subList(0, Math.min(10, ranking.size())))
					rows.put(new JSONArray().put(name).put(String.valueOf(score(name))).put(detail(name)));
				rows.put(new JSONArray().put(String.valueOf(ranking.indexOf(me) + 1)).put(me).put(String.valueOf(score(me))).put(detail(me)));
				return status("ok").put("data", rows);
			}
			case "syncData":
				return syncData(user, data);
			case "getMessages": {
				String from = data.getString("user");
				JSONArray list = new JSONArray();
				for (Iterator<Message> it = mailbox.iterator(); it.hasNext();) {
					Message message = it.next();
					if (message.from().equals(from) && message.to().equals(me)) {
						list.put(new JSONArray().put(message.time()).put(message.text()));
						it.remove(); // delivered
					}
				}
				return status("ok").put("data", list).put("blocked", user.blocked.contains(from) ? 1 : 0);
			}
			case "sendMessage": {
				User to = users.get(data.getString("user"));
				if (to == null || to.blocked.contains(me))
					return error(1);
				mailbox.add(new Message(me, to.name, now(), data.getString("msg")));
				return status("ok");
			}
			case "blockUser":
				if (data.getString("block").equals("1"))
					user.blocked.add(data.getString("user"));
				else
					user.blocked.remove(data.getString("user"));
				return status("ok");
			default:
				return status("error");
		}
	}

	/** The game named by data's gameId, if the user plays in it. */
	private Game game(JSONObject data, String me) throws Exception {
		Game game = games.get(data.getLong("gameId"));
		return game != null && game.colour(me) >= 0 ? game : null;
	}

	private JSONObject createGame(String me, JSONObject data) throws Exception {
		String opponent = data.getString("userName");
		if (opponent.equals(me))
			return error(2);
		if (!users.containsKey(opponent))
			return error(1);
		int open = 0;
		for (Game game : games.values())
			if (game.state < 3 && game.colour(me) >= 0 && game.colour(opponent) >= 0)
				open++;
		if (open >= 2)
			return error(3);
		Game game = new Game();
		game.id = nextGameId++;
		int colour = data.getString("color").equals("1") ? 1 : 0;
		game.players[colour] = me;
		game.players[1 - colour] = opponent;
		game.inviter = me;
		game.pro = data.optBoolean("pro");
		game.changed = now();
		games.put(game.id, game);
		return status("ok").put("gameId", game.id);
	}

	/** Rows [id, opponent, myColour, myScore, oppScore, lastChange, state (+100 if pro), opponent's avatar time]. */
	private JSONObject gameList(String me, int fromState, int toState) throws Exception {
		List<Game> chosen = new ArrayList<>();
		for (Game game : games.values())
			if (game.colour(me) >= 0 && game.state >= fromState && game.state <= toState && !game.endSeen.contains(me))
				chosen.add(game);
		chosen.sort(Comparator.comparingLong((Game game) -> -game.changed).thenComparingLong(game -> -game.id));
		JSONArray rows = new JSONArray();
		for (Game game : chosen) {
			int mine = game.colour(me);
			String opponent = game.players[1 - mine];
			int myScore = game.board.count(mine), oppScore = game.board.count(1 - mine);
			if (game.state == 0) { // an invitation: 0 marks the side that has not accepted yet
				myScore = me.equals(game.inviter) ? 2 : 0;
				oppScore = me.equals(game.inviter) ? 0 : 2;
			}
			rows.put(new JSONArray().put(game.id).put(opponent).put(mine).put(myScore).put(oppScore)
					.put(game.changed).put(game.state + (game.pro ? 100 : 0)).put(users.get(opponent).avatarTime));
		}
		return status("ok").put("games", rows);
	}

	private JSONObject setPos(String me, JSONObject data) throws Exception {
		Game game = game(data, me);
		int row = Integer.parseInt(data.getString("x")), column = Integer.parseInt(data.getString("y"));
		if (game == null || game.state < 1 || game.state > 2 || game.colour(me) != game.state - 1)
			return error(0);
		int mine = game.colour(me);
		if (!game.board.legal(row, column, mine))
			return error(1);
		game.before = game.board.copy();
		game.stateBefore = game.state;
		game.lastMover = me;
		game.board.play(row, column, mine);
		game.changed = now();
		users.get(me).moves++;
		JSONObject answer = status("ok");
		if (game.board.hasMove(1 - mine)) {
			game.state = 2 - mine;
		} else if (game.board.hasMove(mine)) {
			answer.put("undo", 1); // the opponent passes: the client reloads the board
		} else {
			finish(game);
			game.endSeen.add(me);
			answer.put("points", game.points);
		}
		return answer;
	}

	private void finish(Game game) {
		int black = game.board.count(0), white = game.board.count(1);
		game.state = 3;
		game.points = (Math.abs(black - white) + 1) / 2 * (game.pro ? 2 : 1);
		if (black != white && game.players[black > white ? 1 : 0].equals(numberOne()))
			beatNumberOne.add(game.players[black > white ? 0 : 1]);
		results.add(new Result(game.players[0], game.players[1], black, white, game.points));
		results.add(new Result(game.players[1], game.players[0], white, black, game.points));
	}

	// ---------------------------------------------------------------- stats, ranking, coins

	/** [wins, losses, ties, wins leaving the opponent without discs, losses left without discs]. */
	private static int[] tally(List<Result> chosen) {
		int[] values = new int[5];
		for (Result result : chosen) {
			if (result.mine() > result.theirs()) {
				values[0]++;
				if (result.theirs() == 0)
					values[3]++;
			} else if (result.mine() < result.theirs()) {
				values[1]++;
				if (result.mine() == 0)
					values[4]++;
			} else {
				values[2]++;
			}
		}
		return values;
	}

	private List<Result> resultsOf(String user) {
		List<Result> chosen = new ArrayList<>();
		for (Result result : results)
			if (result.user().equals(user))
				chosen.add(result);
		return chosen;
	}

	private int score(String user) {
		int score = 0;
		for (Result result : resultsOf(user))
			score += Integer.signum(result.mine() - result.theirs()) * result.points();
		return score;
	}

	private String detail(String user) {
		int[] values = tally(resultsOf(user));
		int played = values[0] + values[1] + values[2];
		return (played == 0 ? 0 : Math.round(values[0] * 100f / played)) + "%";
	}

	/** Every user, best score first, then by name. */
	private List<String> ranking() {
		List<String> names = new ArrayList<>(users.keySet());
		names.sort(Comparator.comparingInt((String name) -> -score(name)).thenComparing(name -> name));
		return names;
	}

	private String numberOne() {
		for (String name : ranking())
			if (!resultsOf(name).isEmpty())
				return name;
		return null;
	}

	private int achievements(String me) {
		List<Result> mine = resultsOf(me);
		int[] values = tally(mine);
		int played = mine.size(), run = 0, bestRun = 0, mask = 0;
		Map<String, Integer> winsAgainst = new HashMap<>();
		for (Result result : mine) {
			boolean won = result.mine() > result.theirs();
			run = won ? run + 1 : 0;
			bestRun = Math.max(bestRun, run);
			if (won)
				winsAgainst.merge(result.opponent(), 1, Integer::sum);
		}
		int mostAgainstOne = winsAgainst.isEmpty() ? 0 : Collections.max(winsAgainst.values());
		boolean lostLately = false;
		for (Result result : mine.subList(Math.max(0, played - 10), played))
			lostLately |= result.mine() < result.theirs();
		if (bestRun >= 5) mask |= 2;
		if (bestRun >= 10) mask |= 4;
		if (mostAgainstOne >= 10) mask |= 8;
		if (mostAgainstOne >= 20) mask |= 16;
		if (played >= 10 && !lostLately) mask |= 32;
		if (beatNumberOne.contains(me)) mask |= 64;
		if (played > 0 && ranking().indexOf(me) < 10) mask |= 128;
		if (me.equals(numberOne())) mask |= 256;
		if (played >= 10 && values[0] * 2 > played) mask |= 2048;
		return mask;
	}

	private JSONObject syncData(User user, JSONObject data) throws Exception {
		int moves = Math.min(0x3FFF, 5 + user.moves);
		user.buys = Math.min(0x3FFF, Math.max(user.buys, recordedBuys(data.optString("cachedData"))));
		int movesParity = Integer.bitCount(moves) % 2, buysParity = Integer.bitCount(user.buys) % 2;
		int record = moves << 18 | buysParity << 17 | movesParity << 16 | user.buys << 2 | movesParity << 1 | buysParity;
		byte[] bytes = {(byte) (record >>> 24), (byte) (record >>> 16), (byte) (record >>> 8), (byte) record};
		JSONArray answer = new JSONArray().put(achievements(user.name)).put(CacheCodec.encode(Codec.scramble(bytes)));
		if (data.optBoolean("signedOnGoogle")) { // [played, wins, ties, zeroed] since the last signed-in sync
			int[] values = tally(resultsOf(user.name));
			int[] totals = {values[0] + values[1] + values[2], values[0], values[2], values[3]};
			JSONArray increments = new JSONArray();
			for (int i = 0; i < 4; i++)
				increments.put(totals[i] - user.synced[i]);
			user.synced = totals;
			answer.put(increments);
		}
		JSONObject ok = status("ok").put("data", answer);
		if (announceAddress != null)
			ok.put("announce", new JSONArray().put(announceId).put(URLEncoder.encode(announceAddress, StandardCharsets.UTF_8)));
		return ok;
	}

	/** The buys of a coin record whose parity bits check, else 0. */
	private static int recordedBuys(String cachedData) {
		try {
			byte[] b = Codec.unscramble(CacheCodec.decodeToBytes(cachedData));
			if (b.length < 4)
				return 0;
			int moves = (b[0] & 0xFF) << 6 | (b[1] & 0xFF) >> 2, buys = (b[2] & 0xFF) << 6 | (b[3] & 0xFF) >> 2;
			boolean valid = (b[1] & 1) == (b[3] >> 1 & 1) && (b[1] & 1) == Integer.bitCount(moves) % 2
					&& (b[1] >> 1 & 1) == (b[3] & 1) && (b[3] & 1) == Integer.bitCount(buys) % 2;
			return valid ? buys : 0;
		} catch (RuntimeException e) { // not Base64 of the right length
			return 0;
		}
	}
}
