/*
 * Stand-in for the cloud server (config pcs_url): not the real service. See PcsStandInServer.
 */
package stubs.pcs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All data of the stand-in, in memory and saved as JSON ({@code store.json}) in the data folder:
 * entity records per hospital and entity set, sessions (tokens), storage file versions (bytes in
 * {@code files/}) and pending check codes. Every public method is synchronized on the store.
 *
 * <p>Records carry {@code __id}, {@code __metadata} (= the ETag {@code W/"<rev>-<ms>"}) and
 * {@code __updated} ({@code /Date(ms)/}, strictly increasing per hospital).
 */
final class DataStore {

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final Pattern ETAG = Pattern.compile("^W/\"(\\d+)-(\\d+)\"$");

	/** An error answered with its status and {@code {"code","message"}}. */
	static final class HttpError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		/** The {@code code} of the answer (the status, or a business code such as "412"). */
		final String code;

		HttpError(int status, String message) {
			this(status, String.valueOf(status), message);
		}

		HttpError(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	private final Path mFolder;
	private JsonObject mRoot;
	private boolean mDirty;
	private final ScheduledExecutorService mSaver = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "store-saver");
		t.setDaemon(true);
		return t;
	});

	DataStore(Path folder) throws IOException {
		mFolder = folder;
		Files.createDirectories(folder.resolve("files"));
		Path file = folder.resolve("store.json");
		if (Files.exists(file)) {
			try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				mRoot = JsonParser.parseReader(r).getAsJsonObject();
			}
		} else {
			mRoot = new JsonObject();
		}
		for (String k : new String[] { "hospitals", "sessions", "storage", "checkCodes", "clock" }) {
			if (!mRoot.has(k)) {
				mRoot.add(k, new JsonObject());
			}
		}
		mSaver.scheduleWithFixedDelay(this::saveIfDirty, 1, 1, TimeUnit.SECONDS);
		Runtime.getRuntime().addShutdownHook(new Thread(this::saveIfDirty));
	}

	boolean isEmpty() {
		return mRoot.getAsJsonObject("hospitals").size() == 0;
	}

	/**
	 * Loads the starting data: {@code accounts} (hospital contract numbers, user ids, passwords;
	 * kept only for sign-in), {@code shared} (entity sets copied into every hospital: the first
	 * account's hospital holds them under the seed's ids, every other hospital under ids of its own,
	 * as the real server gives each hospital's records their own ids), {@code hospitals}
	 * ({contractNo: {set: [records]}}) and {@code storage} ({path: JSON}).
	 */
	synchronized void seed(InputStream in) throws IOException {
		JsonObject seed;
		try (Reader r = new java.io.InputStreamReader(in, StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		}
		JsonObject shared = seed.has("shared") ? seed.getAsJsonObject("shared") : new JsonObject();
		String home = str(seed.getAsJsonArray("accounts").get(0).getAsJsonObject(), "contractNo");
		for (Map.Entry<String, JsonElement> h : seed.getAsJsonObject("hospitals").entrySet()) {
			String hospital = h.getKey();
			hospitalData(hospital);
			for (JsonObject sets : List.of(shared, h.getValue().getAsJsonObject())) {
				for (Map.Entry<String, JsonElement> set : sets.entrySet()) {
					for (JsonElement rec : set.getValue().getAsJsonArray()) {
						JsonObject body = rec.getAsJsonObject().deepCopy();
						if (sets == shared && !hospital.equals(home)) {
							ownIds(body, hospital);
						}
						String id = body.has("__id") ? body.get("__id").getAsString() : null;
						if (id == null || id.isEmpty()) {
							id = UUID.randomUUID().toString();
						}
						write(hospital, set.getKey(), id, body, null, true, false);
					}
				}
			}
		}
		if (seed.has("storage")) {
			for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("storage").entrySet()) {
				putFile("_global", f.getKey(), GSON.toJson(f.getValue()).getBytes(StandardCharsets.UTF_8));
			}
		}
		mRoot.add("accounts", seed.getAsJsonArray("accounts"));
		changed();
	}

	/**
	 * Gives a hospital's copy of a shared record ids of its own (the same for the same seed id, so
	 * references stay joined): its id, its reference group and its details' ids.
	 */
	private static void ownIds(JsonObject body, String hospital) {
		for (String key : new String[] { "__id", "referenceGroupId", "inspectionReferenceId" }) {
			String id = str(body, key);
			if (id != null && !id.isEmpty()) {
				body.addProperty(key, UUID.nameUUIDFromBytes((hospital + "/" + id).getBytes(StandardCharsets.UTF_8)).toString());
			}
		}
		for (Map.Entry<String, JsonElement> e : body.entrySet()) {
			if (e.getValue().isJsonArray()) {
				for (JsonElement detail : e.getValue().getAsJsonArray()) {
					if (detail.isJsonObject()) {
						ownIds(detail.getAsJsonObject(), hospital);
					}
				}
			}
		}
	}

	// ------------------------------------------------------------------ persistence

	private void changed() {
		mDirty = true;
	}

	/** Writes pending changes and stops the background saver. */
	void close() {
		mSaver.shutdownNow();
		saveIfDirty();
	}

	private void saveIfDirty() {
		String text;
		synchronized (this) {
			if (!mDirty) {
				return;
			}
			text = GSON.toJson(mRoot);
			mDirty = false;
		}
		try {
			Path tmp = mFolder.resolve("store.json.tmp");
			try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
				w.write(text);
			}
			Files.move(tmp, mFolder.resolve("store.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			System.err.println("[stand-in] could not save the data: " + e);
		}
	}

	// ------------------------------------------------------------------ accounts and sessions

	synchronized boolean hospitalExists(String contractNo) {
		return contractNo != null && mRoot.getAsJsonObject("hospitals").has(contractNo);
	}

	/**
	 * Checks a sign-in: the user must be an account of the seed for that hospital, or a staff
	 * record of that hospital (not deleted, not stopped) whose {@code pwd} is the password or its
	 * MD5 hex.
	 */
	synchronized boolean checkPassword(String contractNo, String userId, String password) {
		JsonArray accounts = mRoot.has("accounts") ? mRoot.getAsJsonArray("accounts") : new JsonArray();
		for (JsonElement e : accounts) {
			JsonObject a = e.getAsJsonObject();
			if (contractNo.equals(str(a, "contractNo")) && userId.equals(str(a, "userId"))) {
				return password.equals(str(a, "password"));
			}
		}
		for (JsonObject staff : list(contractNo, "staff")) {
			if (userId.equals(str(staff, "userId")) && num(staff, "deleteFlag") == 0 && num(staff, "stopFlag") == 0) {
				String pwd = str(staff, "pwd");
				return pwd != null && (pwd.equals(password) || pwd.equalsIgnoreCase(md5(password)));
			}
		}
		return false;
	}

	/**
	 * Creates a session; {@code kind} is "login" or "cross"; {@code cookie} is kept from the
	 * session a refresh replaces (null = a new one). Returns a copy of the session.
	 */
	synchronized JsonObject newSession(String hospital, String userId, String loginHospital, String kind, long ttlSeconds, String cookie) {
		JsonObject s = new JsonObject();
		s.addProperty("hospital", hospital);
		s.addProperty("userId", userId);
		s.addProperty("loginHospital", loginHospital);
		s.addProperty("kind", kind);
		s.addProperty("accessToken", "at-" + UUID.randomUUID());
		s.addProperty("refreshToken", "rt-" + UUID.randomUUID());
		s.addProperty("accessHash", UUID.randomUUID().toString().replace("-", ""));
		s.addProperty("cookie", cookie != null ? cookie : UUID.randomUUID().toString().replace("-", ""));
		s.addProperty("expires", System.currentTimeMillis() + ttlSeconds * 1000);
		mRoot.getAsJsonObject("sessions").add(s.get("accessToken").getAsString(), s);
		changed();
		return s.deepCopy();
	}

	/** The live session of an access token, or null (unknown or expired). */
	synchronized JsonObject sessionByToken(String token) {
		JsonElement e = token == null ? null : mRoot.getAsJsonObject("sessions").get(token);
		if (e == null || e.getAsJsonObject().get("expires").getAsLong() < System.currentTimeMillis()) {
			return null;
		}
		return e.getAsJsonObject();
	}

	/**
	 * Finds the session of a refresh token (login sessions only), or null. The token is used up;
	 * the session's access token stays good until it expires, as requests already on their way
	 * carry it.
	 */
	synchronized JsonObject takeByRefreshToken(String refreshToken) {
		return takeBy("refreshToken", refreshToken, true);
	}

	/** A session by cookie value or access hash (storage access from a browser), or null. */
	synchronized JsonObject sessionBy(String key, String value) {
		return takeBy(key, value, false);
	}

	private JsonObject takeBy(String key, String value, boolean remove) {
		if (value == null) {
			return null;
		}
		var it = mRoot.getAsJsonObject("sessions").entrySet().iterator();
		while (it.hasNext()) {
			JsonObject s = it.next().getValue().getAsJsonObject();
			if (value.equals(str(s, key)) && (!remove || "login".equals(str(s, "kind")))) {
				if (remove) {
					JsonObject taken = s.deepCopy();
					s.remove("refreshToken");
					s.remove("cookie");
					changed();
					return taken;
				}
				return s;
			}
		}
		return null;
	}

	/** Drops expired sessions older than a day (keeps the file small). */
	synchronized void pruneSessions() {
		long limit = System.currentTimeMillis() - 24L * 3600 * 1000;
		mRoot.getAsJsonObject("sessions").entrySet().removeIf(e -> e.getValue().getAsJsonObject().get("expires").getAsLong() < limit);
		changed();
	}

	synchronized void putCheckCode(String token, String code) {
		mRoot.getAsJsonObject("checkCodes").addProperty(token, code);
		changed();
	}

	/** True when the code matches; a matched code is used up. */
	synchronized boolean confirmCheckCode(String token, String code) {
		JsonObject codes = mRoot.getAsJsonObject("checkCodes");
		if (token != null && codes.has(token) && codes.get(token).getAsString().equals(code)) {
			codes.remove(token);
			changed();
			return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ entities

	private JsonObject hospitalData(String hospital) {
		JsonObject hospitals = mRoot.getAsJsonObject("hospitals");
		if (!hospitals.has(hospital)) {
			hospitals.add(hospital, new JsonObject());
		}
		return hospitals.getAsJsonObject(hospital);
	}

	private JsonObject set(String hospital, String set) {
		JsonObject h = hospitalData(hospital);
		if (!h.has(set)) {
			h.add(set, new JsonObject());
		}
		return h.getAsJsonObject(set);
	}

	/** The next {@code __updated} of a hospital: now, but always above the last one. */
	private long nextUpdated(String hospital) {
		JsonObject clock = mRoot.getAsJsonObject("clock");
		long last = clock.has(hospital) ? clock.get(hospital).getAsLong() : 0;
		long ms = Math.max(System.currentTimeMillis(), last + 1);
		clock.addProperty(hospital, ms);
		return ms;
	}

	/** A copy of one record, or null. */
	synchronized JsonObject get(String hospital, String set, String id) {
		JsonObject h = mRoot.getAsJsonObject("hospitals").getAsJsonObject(hospital);
		if (h == null || !h.has(set) || !h.getAsJsonObject(set).has(id)) {
			return null;
		}
		return h.getAsJsonObject(set).getAsJsonObject(id).deepCopy();
	}

	/** Copies of all records of a set (empty when the set was never written). */
	synchronized List<JsonObject> list(String hospital, String set) {
		List<JsonObject> out = new ArrayList<>();
		JsonObject h = mRoot.getAsJsonObject("hospitals").getAsJsonObject(hospital);
		if (h != null && h.has(set)) {
			for (Map.Entry<String, JsonElement> e : h.getAsJsonObject(set).entrySet()) {
				out.add(e.getValue().getAsJsonObject().deepCopy());
			}
		}
		return out;
	}

	/** Records of a set changed after {@code afterMs}, by {@code __updated} ascending. */
	synchronized List<JsonObject> changedAfter(String hospital, String set, long afterMs, int top) {
		List<JsonObject> all = list(hospital, set);
		all.removeIf(r -> updatedMs(r) <= afterMs);
		all.sort(Comparator.comparingLong(DataStore::updatedMs));
		return top > 0 && all.size() > top ? new ArrayList<>(all.subList(0, top)) : all;
	}

	static long updatedMs(JsonObject r) {
		Matcher m = Pattern.compile("\\((-?\\d+)\\)").matcher(str(r, "__updated") == null ? "" : str(r, "__updated"));
		return m.find() ? Long.parseLong(m.group(1)) : 0;
	}

	/** POST: creates a record (the body's {@code __id} when given); 409 when it exists. */
	synchronized JsonObject create(String hospital, String set, JsonObject body) {
		String id = str(body, "__id");
		if (id == null || id.isEmpty()) {
			id = UUID.randomUUID().toString().replace("-", "");
		}
		if (set(hospital, set).has(id)) {
			throw new HttpError(409, "__id already exists: " + id);
		}
		return write(hospital, set, id, body, null, true, false);
	}

	/** PUT: replaces (or creates) a record; If-Match absent, "*" or the current ETag. */
	synchronized JsonObject put(String hospital, String set, String id, JsonObject body, String ifMatch) {
		return write(hospital, set, id, body, ifMatch, true, false);
	}

	/** PATCH: merges the given keys into an existing record (404 when missing). */
	synchronized JsonObject patch(String hospital, String set, String id, JsonObject body, String ifMatch) {
		return write(hospital, set, id, body, ifMatch, false, true);
	}

	synchronized void delete(String hospital, String set, String id) {
		JsonObject s = set(hospital, set);
		if (s.remove(id) == null) {
			throw new HttpError(404, set + "/" + id + " not found");
		}
		changed();
	}

	/**
	 * The one write path: checks If-Match, builds the new record ({@code __id} first, system keys of
	 * the body ignored), stamps {@code __metadata}/{@code __updated} and stores it.
	 */
	private JsonObject write(String hospital, String set, String id, JsonObject body, String ifMatch, boolean replace,
			boolean mustExist) {
		JsonObject records = set(hospital, set);
		JsonObject old = records.has(id) ? records.getAsJsonObject(id) : null;
		if (old == null && mustExist) {
			throw new HttpError(404, set + "/" + id + " not found");
		}
		if (ifMatch != null && !ifMatch.isBlank() && !ifMatch.trim().equals("*")) {
			if (old == null) {
				throw new HttpError(412, set + "/" + id + " does not exist (If-Match " + ifMatch + ")");
			}
			if (!ifMatch.trim().equals(str(old, "__metadata"))) {
				throw new HttpError(412, set + "/" + id + " was updated by someone else");
			}
		}
		JsonObject rec = new JsonObject();
		rec.addProperty("__id", id);
		if (!replace && old != null) {
			for (Map.Entry<String, JsonElement> e : old.entrySet()) {
				if (!e.getKey().startsWith("__")) {
					rec.add(e.getKey(), e.getValue());
				}
			}
		}
		for (Map.Entry<String, JsonElement> e : body.entrySet()) {
			if (!e.getKey().startsWith("__")) {
				rec.add(e.getKey(), e.getValue() == null ? com.google.gson.JsonNull.INSTANCE : e.getValue().deepCopy());
			}
		}
		long rev = 1;
		Matcher m = old == null ? null : ETAG.matcher(String.valueOf(str(old, "__metadata")));
		if (m != null && m.matches()) {
			rev = Long.parseLong(m.group(1)) + 1;
		}
		long ms = nextUpdated(hospital);
		String etag = "W/\"" + rev + "-" + ms + "\"";
		if (set.equals("lastupdatemanagement")) {
			rec.addProperty("lastUpdated", etag);
		}
		rec.addProperty("__metadata", etag);
		rec.addProperty("__updated", "/Date(" + ms + ")/");
		records.add(id, rec);
		changed();
		touchLastUpdate(hospital, set);
		return rec.deepCopy();
	}

	/**
	 * Change detection (§7): a write to a master set bumps {@code lastupdatemanagement/MasterLastUpdate},
	 * any other write {@code EntityLastUpdate} and {@code EntityPollingLastUpdate}, so that a
	 * polling client notices changes made by other clients even when they do not touch these
	 * records themselves.
	 */
	private void touchLastUpdate(String hospital, String set) {
		if (set.equals("lastupdatemanagement") || set.equals("kartehistory")) {
			return;
		}
		boolean master = set.startsWith("master") || set.contains("medicine");
		for (String key : master ? new String[] { "MasterLastUpdate" } : new String[] { "EntityLastUpdate", "EntityPollingLastUpdate" }) {
			write(hospital, "lastupdatemanagement", key, new JsonObject(), null, true, false);
		}
	}

	// ------------------------------------------------------------------ storage

	/**
	 * Stores a new version of a file; returns {etag, versionid}. Versions are kept in the store's
	 * {@code storage} object, the bytes in {@code files/<versionid>}.
	 */
	synchronized JsonObject putFile(String hospital, String path, byte[] bytes) throws IOException {
		JsonObject byHospital = mRoot.getAsJsonObject("storage");
		if (!byHospital.has(hospital)) {
			byHospital.add(hospital, new JsonObject());
		}
		JsonObject files = byHospital.getAsJsonObject(hospital);
		if (!files.has(path)) {
			files.add(path, new JsonArray());
		}
		JsonArray versions = files.getAsJsonArray(path);
		String versionId = UUID.randomUUID().toString().replace("-", "");
		Files.write(mFolder.resolve("files").resolve(versionId), bytes);
		JsonObject v = new JsonObject();
		v.addProperty("versionid", versionId);
		v.addProperty("etag", "W/\"" + (versions.size() + 1) + "-" + nextUpdated(hospital) + "\"");
		v.addProperty("size", bytes.length);
		versions.add(v);
		changed();
		return v.deepCopy();
	}

	/** All versions of a file (oldest first), or null when it does not exist. */
	synchronized JsonArray fileVersions(String hospital, String path) {
		JsonObject files = mRoot.getAsJsonObject("storage").getAsJsonObject(hospital);
		return files == null || !files.has(path) ? null : files.getAsJsonArray(path).deepCopy();
	}

	byte[] fileBytes(String versionId) throws IOException {
		return Files.readAllBytes(mFolder.resolve("files").resolve(versionId));
	}

	synchronized boolean deleteFile(String hospital, String path) throws IOException {
		JsonObject files = mRoot.getAsJsonObject("storage").getAsJsonObject(hospital);
		JsonElement versions = files == null ? null : files.remove(path);
		if (versions == null) {
			return false;
		}
		for (JsonElement v : versions.getAsJsonArray()) {
			Files.deleteIfExists(mFolder.resolve("files").resolve(v.getAsJsonObject().get("versionid").getAsString()));
		}
		changed();
		return true;
	}

	// ------------------------------------------------------------------ helpers

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long num(JsonObject o, String key) {
		String s = str(o, key);
		try {
			return s == null || s.isEmpty() ? 0 : new java.math.BigDecimal(s).longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String md5(String s) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A map view for building JSON answers in a fixed key order. */
	static JsonObject obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return GSON.toJsonTree(m).getAsJsonObject();
	}
}
