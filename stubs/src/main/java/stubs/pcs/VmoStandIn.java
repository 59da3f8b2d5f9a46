/*
 * Stand-in for the VMO web system (config vmo_regist_keeper_url, vmo_regist_animal_url,
 * vmo_keeper_change_url): not the real service. See OutsideServices.
 */
package stubs.pcs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keepers and animals sent by util/VmoUtil (paths below {@code /vmo}), per contract number:
 * <ul>
 * <li>{@code POST keeper/}, {@code PUT|DELETE keeper/{keeperId}}</li>
 * <li>{@code POST animal/}, {@code PUT|DELETE animal/{keeperId}/{animalId}}</li>
 * <li>{@code PUT keeperchange} ({@code {"keeper":{…},"pet":{…}}}: the animal moves to the keeper)</li>
 * </ul>
 * Every body carries {@code token = sha256hex(connectId + connectPw + sendDatetime)}, checked
 * against {@code vmo/account.json}. The answer is 200 {@code {"success":true}}, or 400
 * {@code {"success":false,"error":{"code","subCode","message","error_items":[{field: text}]}}}
 * with code 100 (authentication), 300/1 (a required item missing), 300/10 (a keeper it doesn't
 * know), 300/11 (the animal is registered under another keeper) or 300/12 (an animal it doesn't
 * know). Keepers and animals are kept in {@code vmo/state.json}.
 */
final class VmoStandIn implements OutsideServices.Service {

	private final Path mFolder;
	private final Path mFile;
	private final JsonObject mState;
	private final JsonObject mAccount;

	VmoStandIn(Path folder) throws IOException {
		mFolder = folder;
		mFile = folder.resolve("state.json");
		mState = OutsideServices.load(mFile);
		Path account = folder.resolve("account.json");
		if (!Files.exists(account)) {
			// the connect id and password the program sends (util/VmoUtil)
			OutsideServices.save(account, DataStore.obj("connectId", "YOUR_CONNECT_ID", "connectPw", "YOUR_CONNECT_PASSWORD"));
		}
		mAccount = OutsideServices.load(account);
	}

	@Override
	public synchronized void handle(HttpExchange ex, String method, String rest, byte[] body) throws IOException {
		JsonElement json = OutsideServices.jsonOrNull(body);
		OutsideServices.record(mFolder, ex, method, json);
		JsonObject in = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
		String[] seg = rest.split("/", -1);
		boolean keeperChange = rest.equals("keeperchange") && method.equals("PUT");
		boolean keeper = seg[0].equals("keeper") && seg.length == 2
				&& (method.equals("POST") ? seg[1].isEmpty() : !seg[1].isEmpty() && (method.equals("PUT") || method.equals("DELETE")));
		boolean animal = seg[0].equals("animal") && (method.equals("POST") ? seg.length == 2 && seg[1].isEmpty()
				: seg.length == 3 && (method.equals("PUT") || method.equals("DELETE")));
		if (!keeperChange && !keeper && !animal) {
			OutsideServices.sendJson(ex, 404, error(200, 0, "not found: " + method + " " + rest, null));
			return;
		}
		JsonObject head = keeperChange ? obj(in, "keeper") : in;
		JsonObject error = authenticate(head);
		if (error == null && keeperChange) {
			error = authenticate(obj(in, "pet"));
		}
		if (error == null) {
			JsonObject hospital = hospital(OutsideServices.nvl(head, "contractNo"));
			if (keeperChange) {
				error = keeperChange(hospital, obj(in, "keeper"), obj(in, "pet"));
			} else if (keeper) {
				error = keeper(hospital, method, method.equals("POST") ? null : PcsStandInServer.decode(seg[1]), in);
			} else {
				error = animal(hospital, method, method.equals("POST") ? null : PcsStandInServer.decode(seg[1]),
						method.equals("POST") ? null : PcsStandInServer.decode(seg[2]), in);
			}
		}
		if (error != null) {
			PcsStandInServer.log("vmo: " + method + " " + rest + " -> " + error);
			OutsideServices.sendJson(ex, 400, error);
			return;
		}
		OutsideServices.save(mFile, mState);
		JsonObject ok = new JsonObject();
		ok.addProperty("success", true);
		OutsideServices.sendJson(ex, 200, ok);
	}

	/** The token check of one body (and its contract number); null when it passes. */
	private JsonObject authenticate(JsonObject in) {
		String expected = sha256(OutsideServices.nvl(mAccount, "connectId") + OutsideServices.nvl(mAccount, "connectPw")
				+ OutsideServices.nvl(in, "sendDatetime"));
		if (!OutsideServices.nvl(mAccount, "connectId").equals(OutsideServices.nvl(in, "connectId"))
				|| !expected.equalsIgnoreCase(OutsideServices.nvl(in, "token"))) {
			return error(100, 0, "認証に失敗しました。", List.of(item("token", "認証に失敗しました。")));
		}
		if (OutsideServices.nvl(in, "contractNo").isEmpty()) {
			return error(300, 1, "入力内容に誤りがあります。", List.of(item("contractNo", "必須項目です。")));
		}
		return null;
	}

	private JsonObject keeper(JsonObject hospital, String method, String pathId, JsonObject in) {
		JsonObject keepers = hospital.getAsJsonObject("keepers");
		String id = OutsideServices.nvl(in, "keeperId");
		JsonObject missing = required(in, method.equals("DELETE") ? new String[] { "keeperId" } : new String[] { "keeperId", "familyName" });
		if (missing != null) {
			return missing;
		}
		if (pathId != null && !pathId.equals(id)) {
			return error(300, 1, "入力内容に誤りがあります。", List.of(item("keeperId", "URLの飼い主IDと一致しません。")));
		}
		if (pathId != null && !keepers.has(id)) {
			return unknownKeeper();
		}
		if (method.equals("DELETE")) {
			keepers.remove(id);
			JsonObject animals = hospital.getAsJsonObject("animals");
			for (String a : new ArrayList<>(animals.keySet())) {
				if (id.equals(OutsideServices.nvl(animals.getAsJsonObject(a), "keeperId"))) {
					animals.remove(a);
				}
			}
		} else {
			keepers.add(id, stamp(in));
		}
		return null;
	}

	private JsonObject animal(JsonObject hospital, String method, String pathKeeper, String pathAnimal, JsonObject in) {
		JsonObject missing = required(in, method.equals("DELETE") ? new String[] { "keeperId", "animalId" }
				: new String[] { "keeperId", "animalId", "name" });
		if (missing != null) {
			return missing;
		}
		String keeperId = OutsideServices.nvl(in, "keeperId");
		String animalId = OutsideServices.nvl(in, "animalId");
		if (pathAnimal != null && (!pathKeeper.equals(keeperId) || !pathAnimal.equals(animalId))) {
			return error(300, 1, "入力内容に誤りがあります。", List.of(item("animalId", "URLの飼い主ID・動物IDと一致しません。")));
		}
		if (!hospital.getAsJsonObject("keepers").has(keeperId)) {
			return unknownKeeper();
		}
		JsonObject animals = hospital.getAsJsonObject("animals");
		JsonObject known = animals.has(animalId) ? animals.getAsJsonObject(animalId) : null;
		if (known == null && pathAnimal != null) {
			return error(300, 12, "動物が登録されていません。", List.of(item("animalId", "登録されていない動物です。")));
		}
		if (known != null && !keeperId.equals(OutsideServices.nvl(known, "keeperId"))) {
			return error(300, 11, "動物は別の飼い主に登録されています。", List.of(item("animalId", "別の飼い主に登録されている動物です。")));
		}
		if (method.equals("DELETE")) {
			animals.remove(animalId);
		} else {
			animals.add(animalId, stamp(in));
		}
		return null;
	}

	/** The owner change: the keeper is registered or updated, the animal moves to it. */
	private JsonObject keeperChange(JsonObject hospital, JsonObject keeper, JsonObject pet) {
		JsonObject missing = required(keeper, "keeperId", "familyName");
		if (missing == null) {
			missing = required(pet, "animalId", "name");
		}
		if (missing != null) {
			return missing;
		}
		String keeperId = OutsideServices.nvl(keeper, "keeperId");
		hospital.getAsJsonObject("keepers").add(keeperId, stamp(keeper));
		JsonObject animal = stamp(pet);
		animal.addProperty("keeperId", keeperId);
		hospital.getAsJsonObject("animals").add(OutsideServices.nvl(pet, "animalId"), animal);
		return null;
	}

	private JsonObject hospital(String contractNo) {
		if (!mState.has(contractNo)) {
			JsonObject h = new JsonObject();
			h.add("keepers", new JsonObject());
			h.add("animals", new JsonObject());
			mState.add(contractNo, h);
		}
		return mState.getAsJsonObject(contractNo);
	}

	/** The record kept: the fields sent without the sign-in fields, with the time it came. */
	private static JsonObject stamp(JsonObject in) {
		JsonObject r = new JsonObject();
		for (Map.Entry<String, JsonElement> e : in.entrySet()) {
			if (!List.of("token", "connectId", "sendDatetime").contains(e.getKey())) {
				r.add(e.getKey(), e.getValue());
			}
		}
		r.addProperty("receivedAt", OutsideServices.now());
		return r;
	}

	private static JsonObject required(JsonObject in, String... keys) {
		List<JsonObject> items = new ArrayList<>();
		for (String k : keys) {
			if (OutsideServices.nvl(in, k).isBlank()) {
				items.add(item(k, "必須項目です。"));
			}
		}
		return items.isEmpty() ? null : error(300, 1, "入力内容に誤りがあります。", items);
	}

	private static JsonObject unknownKeeper() {
		return error(300, 10, "飼い主が登録されていません。", List.of(item("keeperId", "登録されていない飼い主です。")));
	}

	private static JsonObject item(String key, String text) {
		JsonObject o = new JsonObject();
		o.addProperty(key, text);
		return o;
	}

	/** The error answer; error_items is left out when null. */
	private static JsonObject error(int code, int subCode, String message, List<JsonObject> items) {
		JsonObject e = new JsonObject();
		e.addProperty("code", code);
		e.addProperty("subCode", subCode);
		e.addProperty("message", message);
		if (items != null) {
			JsonArray a = new JsonArray();
			items.forEach(a::add);
			e.add("error_items", a);
		}
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.add("error", e);
		return o;
	}

	private static JsonObject obj(JsonObject in, String key) {
		JsonElement e = in.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static String sha256(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
