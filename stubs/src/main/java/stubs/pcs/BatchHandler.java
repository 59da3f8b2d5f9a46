/*
 * Stand-in for the cloud server (config pcs_url): not the real service. See PcsStandInServer.
 */
package stubs.pcs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@code POST /api/v1/batch}: reads the multipart/mixed text the client builds from its
 * {@code batch.yml} (one changeset per entry: {@code METHOD entity('id') HTTP/1.1}, headers, blank
 * line, JSON) and runs every entry on its own, in order. The answer has one changeset per request
 * changeset, with the same UUID: {@code HTTP/1.1 201|204|4xx}, {@code ETag:} and the body
 * {@code {"d":…}} on one line.
 */
final class BatchHandler {

	private static final Pattern CHANGESET = Pattern.compile("--changeset_([^\\s-][^\\s]*?)\\r?\\n([\\s\\S]*?)\\r?\\n--changeset_\\1--");
	private static final Pattern TARGET = Pattern.compile("^(?:.*/)?([A-Za-z0-9_]+)(?:\\('?(.*?)'?\\)|/([^/]*))?$");
	private static final String CRLF = "\r\n";

	record Result(String boundary, String text) {
	}

	private final DataStore mStore;

	BatchHandler(DataStore store) {
		mStore = store;
	}

	Result handle(String hospital, String contentType, String body) {
		if (contentType == null || !contentType.contains("boundary=")) {
			throw new DataStore.HttpError(400, "multipart/mixed with a boundary expected");
		}
		String boundary = "batch_" + UUID.randomUUID();
		StringBuilder out = new StringBuilder();
		Matcher m = CHANGESET.matcher(body);
		while (m.find()) {
			String uuid = m.group(1);
			Part part;
			try {
				part = run(hospital, m.group(2));
			} catch (DataStore.HttpError e) {
				part = new Part(e.status, null, error(e.code, e.getMessage()));
			} catch (RuntimeException e) {
				part = new Part(400, null, error("400", String.valueOf(e.getMessage())));
			}
			out.append("--").append(boundary).append(CRLF);
			out.append("Content-Type: multipart/mixed; boundary=changeset_").append(uuid).append(CRLF).append(CRLF);
			out.append("--changeset_").append(uuid).append(CRLF);
			out.append("Content-Type: application/http").append(CRLF);
			out.append("Content-Transfer-Encoding: binary").append(CRLF).append(CRLF);
			out.append("HTTP/1.1 ").append(part.status).append(' ').append(reason(part.status)).append(CRLF);
			out.append("Content-Type: application/json").append(CRLF);
			if (part.etag != null) {
				out.append("ETag: ").append(part.etag).append(CRLF);
			}
			out.append(CRLF);
			if (part.body != null) {
				out.append(part.body).append(CRLF);
			}
			out.append("--changeset_").append(uuid).append("--").append(CRLF);
		}
		out.append("--").append(boundary).append("--").append(CRLF);
		return new Result(boundary, out.toString());
	}

	private record Part(int status, String etag, String body) {
	}

	/** One changeset: MIME headers, blank line, request line, headers, blank line, JSON. */
	private Part run(String hospital, String changeset) {
		String text = changeset.replace("\r\n", "\n");
		int mimeEnd = text.indexOf("\n\n");
		if (mimeEnd < 0) {
			throw new DataStore.HttpError(400, "changeset without a request");
		}
		String rest = text.substring(mimeEnd + 2);
		int headEnd = rest.indexOf("\n\n");
		String head = headEnd < 0 ? rest : rest.substring(0, headEnd);
		String json = headEnd < 0 ? "" : rest.substring(headEnd + 2).trim();
		String[] lines = head.split("\n");
		String[] request = lines[0].trim().split("\\s+");
		if (request.length < 2) {
			throw new DataStore.HttpError(400, "bad request line: " + lines[0]);
		}
		String method = request[0].toUpperCase();
		String ifMatch = null;
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase("If-Match")) {
				ifMatch = lines[i].substring(colon + 1).trim();
			}
		}
		Matcher t = TARGET.matcher(request[1].split("\\?")[0]);
		if (!t.matches()) {
			throw new DataStore.HttpError(400, "bad target: " + request[1]);
		}
		String set = t.group(1);
		String id = t.group(2) != null ? t.group(2) : t.group(3);
		JsonObject record = json.isEmpty() || json.equals("null") ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
		if ((id == null || id.isEmpty()) && record.has("__id") && !record.get("__id").isJsonNull()) {
			id = record.get("__id").getAsString();
		}
		JsonObject saved;
		switch (method) {
		case "POST":
			saved = mStore.create(hospital, set, record);
			JsonObject d = new JsonObject();
			d.add("result", PcsStandInServer.toArray(java.util.List.of(saved)));
			return new Part(201, saved.get("__metadata").getAsString(), DataStore.GSON.toJson(PcsStandInServer.wrapD(d)));
		case "PUT":
		case "PATCH":
		case "MERGE":
			if (id == null || id.isEmpty()) {
				throw new DataStore.HttpError(400, method + " without an id");
			}
			saved = method.equals("PUT") ? mStore.put(hospital, set, id, record, ifMatch) : mStore.patch(hospital, set, id, record, ifMatch);
			return new Part(204, saved.get("__metadata").getAsString(), null);
		case "DELETE":
			mStore.delete(hospital, set, id);
			return new Part(204, null, null);
		default:
			throw new DataStore.HttpError(405, method + " not allowed in a batch");
		}
	}

	private static String error(String code, String message) {
		JsonObject e = new JsonObject();
		e.addProperty("code", code);
		e.addProperty("message", message);
		JsonObject d = new JsonObject();
		d.add("error", e);
		return DataStore.GSON.toJson(PcsStandInServer.wrapD(d));
	}

	private static String reason(int status) {
		return switch (status) {
		case 201 -> "Created";
		case 204 -> "No Content";
		case 400 -> "Bad Request";
		case 404 -> "Not Found";
		case 409 -> "Conflict";
		case 412 -> "Precondition Failed";
		default -> "Error";
		};
	}
}
