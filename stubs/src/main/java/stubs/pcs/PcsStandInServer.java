/*
 * Stand-in for the cloud server (config pcs_url): a small local replacement, not the real service.
 * It serves sign-in, entities, storage, batch, business APIs and the server clock on 127.0.0.1 as
 * the program's client (pcs/KikiDao, com/ixverel/**) uses them; see ../shared/server-api.md.
 */
package stubs.pcs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the cloud server: {@code java stubs.pcs.PcsStandInServer <port> <data folder> [seed.json]}.
 *
 * <p>Routes (all under {@code /api/v1}): {@code auth}, {@code refresh}, {@code crossauth},
 * {@code entity/{set}[/{id}]} (GET one/list with $filter $top $skip $orderby $select $expand
 * $inlinecount, POST, PUT, PATCH, DELETE), {@code storage/{path}} (PUT/GET/DELETE with versions),
 * {@code batch}, and any other name as a business API ({@link BusinessApis}). {@code OPTIONS /}
 * answers the server clock. JSON bodies are gzip streams, storage bodies are raw (§1.4), every
 * answer has a {@code Date} header. Paths outside {@code /api/v1} go to the stand-ins of the
 * outside services ({@link OutsideServices}: push, VMO, Anicom, I-PET, FUJIFILM, plain pages).
 *
 * <p>The data folder is filled from the seed (the classpath resource {@code stubs/pcs/seed.json}
 * unless a file is given) when it holds no data yet.
 */
public final class PcsStandInServer {

	static final String API = "/api/v1/";
	private static final long TOKEN_SECONDS = Long.getLong("pcs.tokenSeconds", 3600);

	private final DataStore mStore;
	private final BusinessApis mApis;
	private final BatchHandler mBatch;
	private final OutsideServices mOutside;
	private HttpServer mServer;
	private ExecutorService mExecutor;

	private PcsStandInServer(DataStore store, Path folder) throws IOException {
		mStore = store;
		mApis = new BusinessApis(store);
		mBatch = new BatchHandler(store);
		mOutside = new OutsideServices(folder);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: PcsStandInServer <port> <data folder> [seed.json]");
			System.exit(2);
		}
		PcsStandInServer server = launch(Integer.parseInt(args[0]), Paths.get(args[1]), args.length > 2 ? Paths.get(args[2]) : null);
		log("stand-in cloud server listening on http://127.0.0.1:" + server.getPort() + " (data in " + Paths.get(args[1]).toAbsolutePath() + ")");
	}

	/**
	 * Opens the data folder (filled from the seed when it holds no data: {@code seed}, or the
	 * classpath resource {@code stubs/pcs/seed.json} when null) and starts serving on
	 * 127.0.0.1:{@code port} (0 = any free port, see {@link #getPort()}). For tests as well.
	 */
	public static PcsStandInServer launch(int port, Path folder, Path seed) throws IOException {
		DataStore store = new DataStore(folder);
		if (store.isEmpty()) {
			try (InputStream in = seed != null ? Files.newInputStream(seed) : PcsStandInServer.class.getResourceAsStream("/stubs/pcs/seed.json")) {
				store.seed(in);
			}
			log("data folder " + folder.toAbsolutePath() + " filled from the seed");
		}
		store.pruneSessions();
		PcsStandInServer server = new PcsStandInServer(store, folder);
		server.start(port);
		return server;
	}

	/** Starts listening on 127.0.0.1:{@code port} (0 = any free port). */
	private void start(int port) throws IOException {
		// the program's HTTP client keeps idle connections for five minutes: keep them open as long
		// (the JDK server closes them after 30 s, and a request on a closed one fails)
		System.setProperty("sun.net.httpserver.idleInterval", System.getProperty("sun.net.httpserver.idleInterval", "600"));
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		mServer.createContext("/", this::handle);
		mExecutor = Executors.newFixedThreadPool(16);
		mServer.setExecutor(mExecutor);
		mServer.start();
	}

	/** The port it listens on. */
	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** Stops serving and writes the data to the folder. */
	public void stop() {
		mServer.stop(0);
		mExecutor.shutdown();
		mStore.close();
	}

	static void log(String text) {
		System.out.println(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(java.time.LocalDateTime.now()) + " [stand-in] " + text);
	}

	// ------------------------------------------------------------------ routing

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
		String path = ex.getRequestURI().getRawPath();
		ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
		boolean storage = path.startsWith(API + "storage/");
		try {
			byte[] body = readAll(ex.getRequestBody());
			if (method.equals("OPTIONS")) {
				ex.getResponseHeaders().set("Allow", "GET, POST, PUT, PATCH, DELETE, OPTIONS");
				ex.sendResponseHeaders(200, -1);
			} else if (!path.startsWith(API)) {
				if (!mOutside.handle(ex, method, path, body)) {
					throw new DataStore.HttpError(404, "not found: " + path);
				}
			} else if (storage) {
				storage(ex, method, path.substring((API + "storage/").length()), body);
			} else {
				String name = path.substring(API.length());
				if (!method.equals("POST") && !name.startsWith("entity/")) {
					throw new DataStore.HttpError(405, method + " not allowed on " + path);
				}
				switch (name) {
				case "auth" -> auth(ex, json(body));
				case "refresh" -> refresh(ex, json(body));
				case "crossauth" -> crossAuth(ex, json(body));
				case "batch" -> {
					JsonObject session = session(ex);
					String ct = ex.getRequestHeaders().getFirst("Content-Type");
					BatchHandler.Result r = mBatch.handle(session.get("hospital").getAsString(), ct, new String(body, StandardCharsets.UTF_8));
					ex.getResponseHeaders().set("Content-Type", "multipart/mixed; boundary=" + r.boundary());
					sendGzip(ex, 202, r.text());
				}
				default -> {
					if (name.startsWith("entity/")) {
						entity(ex, method, name.substring("entity/".length()), body);
					} else {
						JsonObject session = session(ex);
						JsonElement in = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
						sendJson(ex, 200, mApis.call(session, decode(name), in));
					}
				}
				}
			}
		} catch (DataStore.HttpError e) {
			if (e.status >= 500) {
				log(method + " " + path + " -> " + e.status + " " + e.getMessage());
			}
			sendError(ex, e.status, e.code, e.getMessage(), storage);
		} catch (ODataQuery.SyntaxException | com.google.gson.JsonParseException | IllegalStateException e) {
			sendError(ex, 400, "400", String.valueOf(e.getMessage()), storage);
		} catch (RuntimeException e) {
			log(method + " " + path + " failed: " + e);
			e.printStackTrace();
			sendError(ex, 500, "500", String.valueOf(e), storage);
		} finally {
			ex.close();
		}
	}

	// ------------------------------------------------------------------ sign-in

	private void auth(HttpExchange ex, JsonObject in) throws IOException {
		String contractNo = DataStore.str(in, "targetContractNo");
		String userId = DataStore.str(in, "userId");
		String password = DataStore.str(in, "password");
		if (!mStore.hospitalExists(contractNo)) {
			throw new DataStore.HttpError(404, "unknown contract number: " + contractNo);
		}
		if (userId == null || password == null || !mStore.checkPassword(contractNo, userId, password)) {
			throw new DataStore.HttpError(401, "wrong user id or password");
		}
		JsonObject s = mStore.newSession(contractNo, userId, contractNo, "login", TOKEN_SECONDS, null);
		log("auth " + contractNo + "/" + userId);
		sendTokens(ex, s, true);
	}

	private void refresh(HttpExchange ex, JsonObject in) throws IOException {
		JsonObject old = mStore.takeByRefreshToken(DataStore.str(in, "refreshToken"));
		if (old == null) {
			throw new DataStore.HttpError(401, "unknown refresh token");
		}
		String h = old.get("hospital").getAsString();
		JsonObject s = mStore.newSession(h, old.get("userId").getAsString(), h, "login", TOKEN_SECONDS, DataStore.str(old, "cookie"));
		sendTokens(ex, s, true);
	}

	private void crossAuth(HttpExchange ex, JsonObject in) throws IOException {
		JsonObject login = session(ex);
		String target = DataStore.str(in, "targetContractNo");
		if (!mStore.hospitalExists(target)) {
			throw new DataStore.HttpError(404, "unknown contract number: " + target);
		}
		JsonObject s = mStore.newSession(target, login.get("userId").getAsString(), login.get("loginHospital").getAsString(), "cross",
				TOKEN_SECONDS, null);
		sendTokens(ex, s, false);
	}

	private void sendTokens(HttpExchange ex, JsonObject s, boolean login) throws IOException {
		JsonObject out = new JsonObject();
		out.add("access_token", s.get("accessToken"));
		if (login) {
			out.add("refresh_token", s.get("refreshToken"));
			out.addProperty("refresh_token_expires_in", 86400);
			ex.getResponseHeaders().add("Set-Cookie", "pcs_session=" + s.get("cookie").getAsString() + "; Path=/");
		} else {
			out.add("access_hash", s.get("accessHash"));
		}
		out.addProperty("expires_in", TOKEN_SECONDS);
		sendJson(ex, 200, out);
	}

	/** The session of the Bearer token, else 401. */
	private JsonObject session(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
		JsonObject s = mStore.sessionByToken(token);
		if (s == null) {
			throw new DataStore.HttpError(401, "invalid or expired access token");
		}
		return s;
	}

	// ------------------------------------------------------------------ entities

	private void entity(HttpExchange ex, String method, String rest, byte[] body) throws IOException {
		String hospital = session(ex).get("hospital").getAsString();
		int slash = rest.indexOf('/');
		String set = decode(slash < 0 ? rest : rest.substring(0, slash));
		String id = slash < 0 ? null : decode(rest.substring(slash + 1));
		if (set.isEmpty() || (id != null && id.isEmpty() && !method.equals("POST") && !method.equals("GET"))) {
			throw new DataStore.HttpError(400, "entity set or id missing");
		}
		if (id != null && id.isEmpty()) {
			id = null;
		}
		String ifMatch = ex.getRequestHeaders().getFirst("If-Match");
		switch (method) {
		case "GET" -> {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (id != null) {
				JsonObject rec = mStore.get(hospital, set, id);
				if (rec == null) {
					throw new DataStore.HttpError(404, set + "/" + id + " not found");
				}
				JsonObject d = new JsonObject();
				d.addProperty("__count", 1);
				d.add("result", toArray(select(expand(hospital, set, List.of(rec), q.get("$expand")), q.get("$select"))));
				sendJson(ex, 200, wrapD(d));
			} else {
				sendJson(ex, 200, wrapD(list(hospital, set, q)));
			}
		}
		case "POST" -> {
			JsonObject rec = mStore.create(hospital, set, json(body));
			ex.getResponseHeaders().set("ETag", rec.get("__metadata").getAsString());
			JsonObject d = new JsonObject();
			d.add("result", toArray(List.of(rec)));
			sendJson(ex, 201, wrapD(d));
		}
		case "PUT", "PATCH" -> {
			if (id == null) {
				throw new DataStore.HttpError(400, "id missing");
			}
			JsonObject rec = method.equals("PUT") ? mStore.put(hospital, set, id, json(body), ifMatch)
					: mStore.patch(hospital, set, id, json(body), ifMatch);
			ex.getResponseHeaders().set("ETag", rec.get("__metadata").getAsString());
			ex.sendResponseHeaders(204, -1);
		}
		case "DELETE" -> {
			if (id == null) {
				throw new DataStore.HttpError(400, "id missing");
			}
			mStore.delete(hospital, set, id);
			ex.sendResponseHeaders(204, -1);
		}
		default -> throw new DataStore.HttpError(405, method + " not allowed");
		}
	}

	/** The list answer {@code {"__count","result"}}: $filter, $orderby, $skip, $top, $expand, $select. */
	JsonObject list(String hospital, String set, Map<String, String> q) {
		ODataQuery.Expr filter = ODataQuery.parseFilter(q.get("$filter"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : mStore.list(hospital, set)) {
			if (ODataQuery.matches(filter, r)) {
				rows.add(r);
			}
		}
		Comparator<JsonObject> order = ODataQuery.orderBy(q.get("$orderby"));
		if (order != null) {
			rows.sort(order);
		}
		int count = rows.size();
		int skip = intParam(q.get("$skip"));
		int top = intParam(q.get("$top"));
		List<JsonObject> page = rows.subList(Math.min(skip, count), top > 0 ? Math.min(count, skip + top) : count);
		JsonObject d = new JsonObject();
		d.addProperty("__count", count);
		d.add("result", toArray(select(expand(hospital, set, page, q.get("$expand")), q.get("$select"))));
		return d;
	}

	/**
	 * $expand: each name {@code _foo} adds the array of records of set {@code foo} (lower case)
	 * whose {@code <set>Id} is the record's {@code __id} (e.g. karte → medicalmemo.karteId).
	 */
	private List<JsonObject> expand(String hospital, String set, List<JsonObject> rows, String expand) {
		if (expand == null || expand.isBlank()) {
			return rows;
		}
		for (String name : expand.split(",")) {
			String nav = name.trim();
			if (nav.isEmpty()) {
				continue;
			}
			String child = (nav.startsWith("_") ? nav.substring(1) : nav).toLowerCase(Locale.ROOT);
			List<JsonObject> children = mStore.list(hospital, child);
			for (JsonObject r : rows) {
				JsonArray a = new JsonArray();
				String id = DataStore.str(r, "__id");
				for (JsonObject c : children) {
					if (id != null && id.equals(DataStore.str(c, set + "Id"))) {
						a.add(c);
					}
				}
				r.add(nav, a);
			}
		}
		return rows;
	}

	private static List<JsonObject> select(List<JsonObject> rows, String select) {
		if (select == null || select.isBlank() || select.trim().equals("*")) {
			return rows;
		}
		List<String> keep = new ArrayList<>();
		for (String s : select.split(",")) {
			keep.add(s.trim());
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> e : r.entrySet()) {
				if (e.getKey().startsWith("__") || keep.contains(e.getKey())) {
					o.add(e.getKey(), e.getValue());
				}
			}
			out.add(o);
		}
		return out;
	}

	// ------------------------------------------------------------------ storage

	private void storage(HttpExchange ex, String method, String rawPath, byte[] body) throws IOException {
		String rawQuery = ex.getRequestURI().getRawQuery();
		Map<String, String> q = query(rawQuery);
		String filePath = decode(rawPath);
		String hospital = storageHospital(ex, q, method);
		switch (method) {
		case "PUT" -> {
			JsonObject v = mStore.putFile(hospital, filePath, body);
			ex.getResponseHeaders().set("ETag", v.get("etag").getAsString());
			JsonObject out = new JsonObject();
			out.add("versionid", v.get("versionid"));
			out.add("etag", v.get("etag"));
			sendPlain(ex, 201, "application/json; charset=utf-8", DataStore.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		}
		case "GET", "HEAD" -> {
			JsonArray versions = mStore.fileVersions(hospital, filePath);
			if (versions == null) {
				versions = mStore.fileVersions("_global", filePath);
			}
			if (versions == null || versions.isEmpty()) {
				throw new DataStore.HttpError(404, "not found: " + filePath);
			}
			JsonObject chosen = versions.get(versions.size() - 1).getAsJsonObject();
			for (JsonElement v : versions) {
				if (q.containsValue(v.getAsJsonObject().get("versionid").getAsString())) {
					chosen = v.getAsJsonObject();
				}
			}
			byte[] bytes = mStore.fileBytes(chosen.get("versionid").getAsString());
			ex.getResponseHeaders().set("ETag", chosen.get("etag").getAsString());
			ex.getResponseHeaders().set("X-Version-Id", chosen.get("versionid").getAsString());
			sendPlain(ex, 200, contentType(filePath, bytes), method.equals("HEAD") ? null : bytes);
		}
		case "DELETE" -> {
			if (!mStore.deleteFile(hospital, filePath)) {
				throw new DataStore.HttpError(404, "not found: " + filePath);
			}
			sendPlain(ex, 200, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
		}
		default -> throw new DataStore.HttpError(405, method + " not allowed");
		}
	}

	/** Storage is reached by Bearer token, or (GET only) by the sign-in cookie or an access_hash. */
	private String storageHospital(HttpExchange ex, Map<String, String> q, String method) {
		if (ex.getRequestHeaders().getFirst("Authorization") != null || !(method.equals("GET") || method.equals("HEAD"))) {
			return session(ex).get("hospital").getAsString();
		}
		JsonObject s = mStore.sessionBy("accessHash", q.get("access_hash"));
		if (s == null) {
			String cookies = String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("pcs_session")) {
					s = mStore.sessionBy("cookie", kv[1]);
				}
			}
		}
		if (s == null) {
			throw new DataStore.HttpError(401, "no access to storage");
		}
		return s.get("hospital").getAsString();
	}

	private static String contentType(String path, byte[] b) {
		String p = path.toLowerCase(Locale.ROOT);
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N') {
			return "image/png";
		}
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 3 && b[0] == '%' && b[1] == 'P' && b[2] == 'D' && b[3] == 'F') {
			return "application/pdf";
		}
		if (p.endsWith(".html") || p.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		}
		if (p.endsWith(".gif")) {
			return "image/gif";
		}
		if (b.length > 0 && (b[0] == '{' || b[0] == '[')) {
			return "application/json; charset=utf-8";
		}
		return "application/octet-stream";
	}

	// ------------------------------------------------------------------ HTTP helpers

	static JsonObject wrapD(JsonObject d) {
		JsonObject o = new JsonObject();
		o.add("d", d);
		return o;
	}

	static JsonArray toArray(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}

	private static int intParam(String s) {
		try {
			return s == null || s.isBlank() ? 0 : Math.max(0, Integer.parseInt(s.trim()));
		} catch (NumberFormatException e) {
			throw new DataStore.HttpError(400, "not a number: " + s);
		}
	}

	/** Query parameters, percent-decoded; empty pieces (the client's trailing '&') are skipped. */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null) {
			return q;
		}
		for (String part : raw.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
		}
		return q;
	}

	static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static JsonObject json(byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.isEmpty() || text.equals("null")) {
			return new JsonObject();
		}
		JsonElement e = JsonParser.parseString(text);
		if (!e.isJsonObject()) {
			throw new DataStore.HttpError(400, "a JSON object is expected");
		}
		return e.getAsJsonObject();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		sendGzip(ex, status, DataStore.GSON.toJson(json));
	}

	/** A gzip stream as the body itself (the client gunzips by endpoint, §1.4). */
	static void sendGzip(HttpExchange ex, int status, String text) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(buf)) {
			gz.write(text.getBytes(StandardCharsets.UTF_8));
		}
		byte[] bytes = buf.toByteArray();
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static void sendPlain(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (bytes == null) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Errors: gzip JSON {code, message}, plain for storage. */
	private static void sendError(HttpExchange ex, int status, String code, String message, boolean plain) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		if (status == 401) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
		}
		if (plain) {
			sendPlain(ex, status, "application/json; charset=utf-8", DataStore.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
		} else {
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			sendGzip(ex, status, DataStore.GSON.toJson(o));
		}
	}
}
