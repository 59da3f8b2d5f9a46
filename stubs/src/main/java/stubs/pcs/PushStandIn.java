/*
 * Stand-in for the push-notification API (config push_notification_url): not the real service.
 * See OutsideServices.
 */
package stubs.pcs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The hospital information API of the push notifications, as io.swagger.client.api.HospitalApi
 * calls it (paths below {@code /push}):
 * <ul>
 * <li>{@code POST /hospital/information} (Body) → 200 {@code {"id"}}</li>
 * <li>{@code PATCH /hospital/information/{id}} (Body1) → 204</li>
 * <li>{@code POST /hospital/information/{id}/image} (multipart fileName, file) → 204</li>
 * <li>{@code PUT /hospital/information/{id}/individual/{aniLifeAnimalId}} (Body3) → 204</li>
 * <li>{@code POST /hospital/information/{id}/notify} → 202</li>
 * <li>{@code DELETE /hospital/information/{id}} → 204</li>
 * </ul>
 * A request without the {@code x-api-key} header gets 403, a missing field 400 and an unknown or
 * deleted information 404, each with {@code {"message"}}. The informations are kept in
 * {@code push/informations.json}, the images in {@code push/images/<id>/}.
 */
final class PushStandIn implements OutsideServices.Service {

	private static final Pattern ONE = Pattern.compile("^hospital/information/([^/]+)(/image|/notify|/individual/([^/]*))?$");

	private final Path mFolder;
	private final Path mFile;
	private final JsonObject mInformations;

	PushStandIn(Path folder) throws IOException {
		mFolder = folder;
		mFile = folder.resolve("informations.json");
		mInformations = OutsideServices.load(mFile);
	}

	@Override
	public synchronized void handle(HttpExchange ex, String method, String rest, byte[] body) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, Object> parts = type.startsWith("multipart/form-data") ? multipart(type, body) : null;
		JsonElement json = parts != null ? DataStore.GSON.toJsonTree(textParts(parts)) : OutsideServices.jsonOrNull(body);
		OutsideServices.record(mFolder, ex, method, json);
		String key = ex.getRequestHeaders().getFirst("x-api-key");
		if (key == null || key.isBlank()) {
			error(ex, 403, "Forbidden");
			return;
		}
		JsonObject in = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
		if (rest.equals("hospital/information") && method.equals("POST")) {
			register(ex, in);
			return;
		}
		Matcher m = ONE.matcher(rest);
		if (!m.matches()) {
			error(ex, 404, "not found: " + rest);
			return;
		}
		String id = PcsStandInServer.decode(m.group(1));
		JsonObject info = mInformations.has(id) ? mInformations.getAsJsonObject(id) : null;
		if (info == null || info.has("deletedAt")) {
			error(ex, 404, "information not found: " + id);
			return;
		}
		String sub = m.group(2) == null ? "" : m.group(2);
		if (sub.isEmpty() && method.equals("PATCH")) {
			for (String k : new String[] { "contents", "contentsTemplate" }) {
				if (in.has(k)) {
					info.add(k, in.get(k));
				}
			}
			if (in.has("deleteImage") && in.get("deleteImage").getAsBoolean()) {
				info.remove("images");
			}
			done(ex, 204);
		} else if (sub.isEmpty() && method.equals("DELETE")) {
			info.addProperty("deletedAt", OutsideServices.now());
			done(ex, 204);
		} else if (sub.equals("/image") && method.equals("POST")) {
			image(ex, id, info, parts);
		} else if (sub.equals("/notify") && method.equals("POST")) {
			info.addProperty("notifiedAt", OutsideServices.now());
			done(ex, 202);
		} else if (sub.startsWith("/individual/") && method.equals("PUT")) {
			String animal = PcsStandInServer.decode(m.group(3));
			if (animal.isEmpty()) {
				// an animal the service doesn't know (no AniLife animal id)
				error(ex, 404, "animal not found");
				return;
			}
			if (!info.has("individual")) {
				info.add("individual", new JsonObject());
			}
			info.getAsJsonObject("individual").add(animal, in.has("parameter") ? in.get("parameter") : new JsonObject());
			done(ex, 204);
		} else {
			error(ex, 405, method + " not allowed on " + rest);
		}
	}

	/** POST: a new information with the fields of Body; a title and a message are needed. */
	private void register(HttpExchange ex, JsonObject in) throws IOException {
		for (String[] need : new String[][] { { "senderName" }, { "contractNoHash" }, { "userId" }, { "title", "titleTemplate" },
				{ "message", "messageTemplate" } }) {
			boolean found = false;
			for (String k : need) {
				found |= !OutsideServices.nvl(in, k).isEmpty();
			}
			if (!found) {
				error(ex, 400, "missing field: " + String.join(" or ", need));
				return;
			}
		}
		String id = UUID.randomUUID().toString();
		JsonObject info = in.deepCopy();
		info.addProperty("id", id);
		info.addProperty("createdAt", OutsideServices.now());
		mInformations.add(id, info);
		OutsideServices.save(mFile, mInformations);
		PcsStandInServer.log("push: information " + id + " registered for " + OutsideServices.nvl(in, "senderName"));
		OutsideServices.sendJson(ex, 200, DataStore.obj("id", id));
	}

	/** POST image: the file part is kept under images/<id>/<fileName>. */
	private void image(HttpExchange ex, String id, JsonObject info, Map<String, Object> parts) throws IOException {
		Object name = parts == null ? null : parts.get("fileName");
		Object file = parts == null ? null : parts.get("file");
		if (!(name instanceof String) || ((String) name).isBlank() || !(file instanceof byte[])) {
			error(ex, 400, "multipart fields fileName and file are needed");
			return;
		}
		String fileName = Path.of((String) name).getFileName().toString();
		Path dir = mFolder.resolve("images").resolve(id);
		Files.createDirectories(dir);
		Files.write(dir.resolve(fileName), (byte[]) file);
		if (!info.has("images")) {
			info.add("images", new com.google.gson.JsonArray());
		}
		info.getAsJsonArray("images").add(fileName);
		done(ex, 204);
	}

	private void done(HttpExchange ex, int status) throws IOException {
		OutsideServices.save(mFile, mInformations);
		OutsideServices.send(ex, status, null, null);
	}

	private static void error(HttpExchange ex, int status, String message) throws IOException {
		OutsideServices.sendJson(ex, status, DataStore.obj("message", message));
	}

	/** The text parts as they are, the file parts by size (for the record). */
	private static Map<String, Object> textParts(Map<String, Object> parts) {
		Map<String, Object> out = new LinkedHashMap<>();
		parts.forEach((k, v) -> out.put(k, v instanceof byte[] ? ((byte[]) v).length + " bytes" : v));
		return out;
	}

	/**
	 * The parts of a multipart/form-data body by name: text for plain fields, bytes for the parts
	 * with a filename.
	 */
	static Map<String, Object> multipart(String contentType, byte[] body) {
		Map<String, Object> parts = new LinkedHashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!b.find()) {
			return parts;
		}
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd > 0 && headerEnd < next) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				int end = next - 2; // CRLF before the delimiter
				byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
				Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (n.find()) {
					parts.put(n.group(1), headers.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
