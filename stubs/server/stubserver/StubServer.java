package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on localhost that
 * computes every answer from the request and stubs/server/data.json. It never grants a licence.
 * Start it, then point the app's base_url property at baseUrl().
 */
public class StubServer {
	public static final String SERVLET = "ubapi";
	private final HttpServer server;
	final JSONObject data;
	/** The messaging tokens registered, by customer key. */
	public final Map<String, String> tokens = new ConcurrentHashMap<>();

	private StubServer(boolean listen) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
		server = listen ? HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0) : null;
		if (!listen) {
			return;
		}
		server.createContext("/" + SERVLET + "/", this::handle);
		server.start();
	}

	public static StubServer start() throws IOException, JSONException {
		return new StubServer(true);
	}

	/**
	 * The server's answers without the HTTP side, for preparing a test's data.
	 */
	public static StubServer data() throws IOException, JSONException {
		return new StubServer(false);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(SERVLET.length() + 2);
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		try {
			answer = answer(path, q, body);
		} catch (JSONException e) {
			answer = null;
		}
		byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String path, Map<String, String> q, String body) throws JSONException {
		switch (path) {
			case "profile":
				return profile(q.get("id"));
			case "content":
				return content(q.get("id"), q.get("cat"));
			case "medline":
				return medline(q);
			case "settings":
				return settings(q.get("id"));
			case "inapp-actions":
				return inAppActions(q.get("id"), q.get("trial_status"));
			case "latest-app-check-api":
				return latestAppCheck(q.get("v"));
			case "register":
				tokens.put(q.get("id"), q.get("token"));
				return new JSONObject().put("status", 1).toString();
			case "favorites":
			case "notes":
				return saved(q.get("id"), path, body);
			case "account":
			case "onboarding":
			case "support":
			case "feedback":
			case "about":
			case "apps":
			case "delete-account":
			case "catalog":
				return "<html><body><h1>" + path + "</h1><p>Stand-in page: the real server, signing in and the store are not available here.</p></body></html>";
			default:
				return null;
		}
	}

	/**
	 * The in-app actions that apply: the message action when trial_status lists "expired", the
	 * catalog action when the customer's key is not active (no purchase).
	 */
	private String inAppActions(String ck, String trialStatus) throws JSONException {
		JSONObject c = customer(ck);
		JSONObject actions = data.getJSONObject("inapp_actions");
		JSONArray list = new JSONArray();
		if (trialStatus != null && Arrays.asList(trialStatus.split(",")).contains("expired")) {
			list.put(actions.getJSONObject("expired"));
		}
		if (c != null && !c.optString("key_active").equals("true")) {
			list.put(actions.getJSONObject("catalog"));
		}
		return list.toString();
	}

	private String latestAppCheck(String v) throws JSONException {
		return new JSONObject().put("status", 1)
				.put("has_latest_version", Integer.parseInt(v) >= data.getInt("latest_version_code")).toString();
	}

	private JSONObject customer(String ck) throws JSONException {
		JSONObject customers = data.getJSONObject("customers");
		return ck != null && customers.has(ck) ? customers.getJSONObject(ck) : null;
	}

	/**
	 * The customer's profile: its categories (without their content), resources, trials and flags.
	 */
	public String profile(String ck) throws JSONException {
		JSONObject c = customer(ck);
		if (c == null) {
			return new JSONObject().put("status", 0).put("message", "Unknown customer key").toString();
		}
		JSONArray cats = new JSONArray();
		JSONArray codes = c.getJSONArray("categories");
		for (int i = 0; i < codes.length(); i++) {
			JSONObject cat = data.getJSONObject("categories").getJSONObject(codes.getString(i));
			cats.put(new JSONObject().put("code", codes.getInt(i)).put("name", cat.getString("name"))
					.put("type", cat.getString("type")).put("version", cat.optInt("version"))
					.put("props", cat.optJSONObject("props")));
		}
		return new JSONObject().put("status", 1).put("customer_key", ck).put("categories", cats)
				.put("resources", c.optJSONArray("resources")).put("trials", c.optJSONArray("trials"))
				.put("key_active", c.optString("key_active", "true")).put("foru_updated", c.optBoolean("foru_updated"))
				.toString();
	}

	/**
	 * The customer's user settings {type: {name: value}} and group settings [{type, name, title, message}].
	 */
	public String settings(String ck) throws JSONException {
		JSONObject c = customer(ck);
		if (c == null) {
			return new JSONObject().put("status", 0).put("message", "Unknown customer key").toString();
		}
		JSONObject s = c.getJSONObject("settings");
		return new JSONObject().put("status", 1).put("user", s.getJSONObject("user")).put("group", s.getJSONArray("group")).toString();
	}

	/**
	 * The customer's favorites or notes (kind), the posted list merged in: a posted item replaces the
	 * stored one of its key unless that one is newer.
	 */
	public synchronized String saved(String ck, String kind, String body) throws JSONException {
		JSONObject c = customer(ck);
		if (c == null) {
			return null;
		}
		JSONArray stored = c.getJSONArray(kind), posted = new JSONArray(body.isEmpty() ? "[]" : body);
		for (int i = 0; i < posted.length(); i++) {
			JSONObject p = posted.getJSONObject(i);
			int at = 0;
			while (at < stored.length() && !savedKey(stored.getJSONObject(at)).equals(savedKey(p))) {
				at++;
			}
			if (at == stored.length() || stored.getJSONObject(at).optLong("modified") <= p.optLong("modified")) {
				stored.put(at, p);
			}
		}
		return stored.toString();
	}

	private static String savedKey(JSONObject item) {
		return item.optString("id", item.optInt("catCode") + "/" + item.optString("url"));
	}

	/**
	 * One of the customer's categories with its content.
	 */
	public String content(String ck, String cat) throws JSONException {
		JSONObject c = customer(ck);
		if (c == null || !c.getJSONArray("categories").toString().contains("\"" + cat + "\"")) {
			return null;
		}
		return data.getJSONObject("categories").getJSONObject(cat).toString();
	}

	/**
	 * Articles whose title and abstract hold every term (any, for emphasis=Completeness) of keywords
	 * (st=C: subject), within the limits, sorted as asked.
	 */
	public String medline(Map<String, String> q) throws JSONException {
		String[] terms = q.getOrDefault("C".equals(q.get("st")) ? "subject" : "keywords", "").toLowerCase().trim().split("\\s+");
		boolean any = "Completeness".equals(q.get("emphasis"));
		JSONArray all = data.getJSONArray("medline");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = new JSONObject(all.getJSONObject(i).toString());
			List<String> words = List.of((a.getString("title") + " " + a.getString("abstract")).toLowerCase().split("\\W+"));
			int score = 0, matched = 0;
			for (String t : terms) {
				int n = Collections.frequency(words, t);
				score += n;
				if (n > 0) {
					matched++;
				}
			}
			for (String k : new String[]{"language", "pubtype", "category"}) {
				if (q.containsKey(k) && !q.get(k).equalsIgnoreCase(a.getString(k))) {
					matched = 0;
				}
			}
			if (matched == 0 || (!any && matched < terms.length)
					|| (q.containsKey("FT") && !a.getBoolean("full_text"))
					|| (q.containsKey("FTFREE") && !a.getBoolean("free_full_text"))
					|| (q.containsKey("mesh") && !a.getBoolean("humans"))
					|| (q.containsKey("pubdate") && LocalDate.now().toEpochDay() - LocalDate.parse(a.getString("date")).toEpochDay() > Integer.parseInt(q.get("pubdate")))) {
				continue;
			}
			found.add(a.put("score", score));
		}
		String sort = q.getOrDefault("sort", "most recent");
		found.sort(sort.equals("relevance") ? Comparator.comparingInt(a -> -a.optInt("score"))
				: List.of("journal", "title", "author").contains(sort) ? Comparator.comparing(a -> a.optString(sort))
				: Comparator.comparing((JSONObject a) -> a.optString("date")).reversed());
		return new JSONObject().put("status", 1).put("articles", new JSONArray(found)).toString();
	}
}
