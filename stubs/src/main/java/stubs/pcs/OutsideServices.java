/*
 * Stand-ins for the outside services the program calls besides the cloud server: small local
 * replacements, not the real services. They are served by the stand-in cloud server's program
 * (PcsStandInServer), each under its own path prefix.
 */
package stubs.pcs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Routes a request to the stand-in of an outside service by its path prefix (the config defaults
 * in {@code kiki/app/properties/config_default.json} point there):
 * <ul>
 * <li>{@code /push/} push notifications ({@code push_notification_url}): {@link PushStandIn}</li>
 * <li>{@code /vmo/} VMO web system ({@code vmo_*_url}): {@link VmoStandIn}</li>
 * <li>{@code /anicom/} Anicom approval number and online claim: {@link AnicomStandIn}</li>
 * <li>{@code /ipet/} I-PET insurer ({@code ipet_url}): {@link IpetStandIn}</li>
 * <li>{@code /fujifilm/examlist/} FUJIFILM exam list ({@code fujifilm_exam_url}): {@link FujifilmStandIn}</li>
 * <li>{@code /pages/} plain pages opened in the browser or a WebView: {@link PlainPages}</li>
 * </ul>
 * Each records what it receives in its own folder of the data folder ({@code received.jsonl},
 * one JSON line per request) and answers in plain bytes (no gzip, unlike the cloud server).
 */
final class OutsideServices {

	/** One outside service: answers a request under its prefix (the prefix cut off). */
	interface Service {
		void handle(HttpExchange ex, String method, String rest, byte[] body) throws IOException;
	}

	private final String[] mPrefixes = { "/push/", "/vmo/", "/anicom/", "/ipet/", "/fujifilm/examlist/", "/pages/" };
	private final Service[] mServices;

	OutsideServices(Path dataFolder) throws IOException {
		AnicomStandIn anicom = new AnicomStandIn(dataFolder.resolve("anicom"));
		mServices = new Service[] { new PushStandIn(dataFolder.resolve("push")), new VmoStandIn(dataFolder.resolve("vmo")), anicom,
				new IpetStandIn(dataFolder.resolve("ipet")), new FujifilmStandIn(dataFolder.resolve("fujifilm")),
				new PlainPages(dataFolder.resolve("pages").toAbsolutePath().normalize(), anicom) };
	}

	/**
	 * Answers the request when its path is under one of the prefixes.
	 *
	 * @return false when no outside service has the path
	 */
	boolean handle(HttpExchange ex, String method, String path, byte[] body) throws IOException {
		for (int i = 0; i < mPrefixes.length; i++) {
			if (path.startsWith(mPrefixes[i]) || path.equals(mPrefixes[i].substring(0, mPrefixes[i].length() - 1))) {
				String rest = path.length() > mPrefixes[i].length() ? path.substring(mPrefixes[i].length()) : "";
				try {
					mServices[i].handle(ex, method, rest, body);
				} catch (RuntimeException e) {
					PcsStandInServer.log(method + " " + path + " failed: " + e);
					e.printStackTrace();
					send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ helpers for the services

	/** The time stamp written with each record. */
	static String now() {
		return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(LocalDateTime.now());
	}

	/**
	 * Appends what was received to {@code <folder>/received.jsonl}: time, method, path, query and
	 * the body (JSON as it is, else the text).
	 */
	static synchronized void record(Path folder, HttpExchange ex, String method, JsonElement body) throws IOException {
		JsonObject line = new JsonObject();
		line.addProperty("time", now());
		line.addProperty("method", method);
		line.addProperty("path", ex.getRequestURI().getRawPath());
		line.addProperty("query", ex.getRequestURI().getRawQuery());
		line.add("body", body);
		Files.createDirectories(folder);
		Files.writeString(folder.resolve("received.jsonl"), DataStore.GSON.toJson(line) + "\n", StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		PcsStandInServer.log(method + " " + ex.getRequestURI() + " recorded in " + folder.getFileName() + "/received.jsonl");
	}

	/** The body as JSON, or null when it is empty or not JSON. */
	static JsonElement jsonOrNull(byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.isEmpty()) {
			return null;
		}
		try {
			return JsonParser.parseString(text);
		} catch (com.google.gson.JsonParseException e) {
			return null;
		}
	}

	/** A state file of a service ({@code {}} when there is none yet), with an empty object for each named set it lacks. */
	static JsonObject load(Path file, String... sets) throws IOException {
		JsonObject state = new JsonObject();
		if (Files.exists(file)) {
			try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				state = JsonParser.parseReader(r).getAsJsonObject();
			}
		}
		for (String set : sets) {
			if (!state.has(set)) {
				state.add(set, new JsonObject());
			}
		}
		return state;
	}

	/** Writes a state file whole (through a temporary file, so a reader never sees half of it). */
	static void save(Path file, JsonObject state) throws IOException {
		Files.createDirectories(file.getParent());
		Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
		try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
			DataStore.GSON.toJson(state, w);
		}
		Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
		send(ex, status, "application/json; charset=utf-8", DataStore.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	/** Plain bytes; null or empty bytes send no body. */
	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		if (bytes == null || bytes.length == 0) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** An empty string for null. */
	static String nvl(JsonObject o, String key) {
		String s = DataStore.str(o, key);
		return s == null ? "" : s;
	}
}
