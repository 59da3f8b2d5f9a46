/*
 * Stand-in for Anicom's approval number (config approval_number_url) and online claim (config
 * receipt_online_claim_url): not the real service. See OutsideServices.
 */
package stubs.pcs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths below {@code /anicom}:
 * <ul>
 * <li>{@code POST approval}: the form of MedicalDetailReceiptController (1 policy number, 2 hospital
 * code, 3 birth date yyyyMMdd, 4 kind, 5 excluded contract 0/1). The answer is an HTML page in
 * Shift_JIS (the client reads it with JISAutoDetect) whose comments carry the result:
 * {@code <!--code …code-->} (the approval number, n-nnnn), {@code kekka1..3}, {@code recept_id},
 * {@code coverage_rate}. A request it can't take has no code, only kekka1 with the reason. The
 * same policy asked again on the same day gets the same number and the "already issued" kekka2.</li>
 * <li>{@code POST claim}: the JSON of ReceiptMedicalDetailController; the answer
 * {@code {"trans_result":"OK","rece_no":…}}, or {@code "NG"} with {@code error_message} {key: text}
 * for each required field missing (rows as {@code medical_list[n].field}), or the key 受付済 for a
 * claim key that was taken before.</li>
 * </ul>
 * Approvals and claims are kept in {@code anicom/state.json}.
 */
final class AnicomStandIn implements OutsideServices.Service {

	private static final Charset SJIS = Charset.forName("windows-31j");
	private static final String ALREADY = "本日は既に貴院にて承認番号を取得しています。詳細は以下よりご確認ください。";
	/** The rate of the cover (percent) the stand-in gives every policy. */
	private static final String COVERAGE_RATE = "70";
	private static final String[] CLAIM_REQUIRED = { "ol_rece_key", "c_id", "h_cd", "c_sname", "ani_name", "dic_amount", "tgt_amount",
			"ins_amount", "pledge_rate" };
	private static final String[] ROW_REQUIRED = { "m_detail_code_name", "m_detail_price", "m_detail_quantity", "m_detail_subtotal" };

	private final Path mFolder;
	private final Path mFile;
	private final JsonObject mState;

	AnicomStandIn(Path folder) throws IOException {
		mFolder = folder;
		mFile = folder.resolve("state.json");
		mState = OutsideServices.load(mFile, "approvals", "claims");
	}

	@Override
	public synchronized void handle(HttpExchange ex, String method, String rest, byte[] body) throws IOException {
		if (rest.equals("approval") && method.equals("POST")) {
			Map<String, String> form = PcsStandInServer.query(new String(body, StandardCharsets.UTF_8));
			OutsideServices.record(mFolder, ex, method, DataStore.GSON.toJsonTree(form));
			approval(ex, form);
		} else if (rest.equals("claim") && method.equals("POST")) {
			JsonElement json = OutsideServices.jsonOrNull(body);
			OutsideServices.record(mFolder, ex, method, json);
			claim(ex, json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject());
		} else {
			OutsideServices.record(mFolder, ex, method, null);
			OutsideServices.send(ex, 404, "text/plain; charset=utf-8", ("not found: " + rest).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The approvals issued to a hospital in a month (yyyyMM), one line each, for the history page. */
	synchronized List<String> approvals(String hospital, String month) {
		List<String> rows = new ArrayList<>();
		for (Map.Entry<String, JsonElement> e : mState.getAsJsonObject("approvals").entrySet()) {
			String[] key = e.getKey().split("/");
			if (key[0].equals(hospital) && key[2].startsWith(month)) {
				rows.add(key[2] + " 証券番号 " + key[1] + " 承認番号 " + DataStore.str(e.getValue().getAsJsonObject(), "code"));
			}
		}
		return rows;
	}

	/** The claims of a hospital, one line each, for the online claim page. */
	synchronized List<String> claims(String hospital) {
		List<String> rows = new ArrayList<>();
		for (Map.Entry<String, JsonElement> e : mState.getAsJsonObject("claims").entrySet()) {
			JsonObject c = e.getValue().getAsJsonObject();
			if (hospital.equals(OutsideServices.nvl(c, "h_cd"))) {
				rows.add(OutsideServices.nvl(c, "receivedAt") + " 受付番号 " + OutsideServices.nvl(c, "rece_no") + " 証券番号 "
						+ OutsideServices.nvl(c, "c_id") + " " + OutsideServices.nvl(c, "ani_name") + " 請求額 " + OutsideServices.nvl(c, "ins_amount"));
			}
		}
		return rows;
	}

	private void approval(HttpExchange ex, Map<String, String> form) throws IOException {
		String policy = form.getOrDefault("1", "").trim();
		String hospital = form.getOrDefault("2", "").trim();
		String birth = form.getOrDefault("3", "").trim();
		Map<String, String> result = new LinkedHashMap<>();
		if (policy.isEmpty()) {
			result.put("kekka1", "証券番号が入力されていません。");
		} else if (hospital.isEmpty()) {
			result.put("kekka1", "病院コードが登録されていません。");
		} else if (!birth.matches("\\d{8}")) {
			result.put("kekka1", "生年月日が正しくありません。");
		} else {
			String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
			String key = hospital + "/" + policy + "/" + today;
			JsonObject approvals = mState.getAsJsonObject("approvals");
			JsonObject known = approvals.has(key) ? approvals.getAsJsonObject(key) : null;
			if (known == null) {
				known = DataStore.obj("code", String.format("%d-%04d", (approvals.size() + 1) / 10000 % 10, (approvals.size() + 1) % 10000),
						"receptId", String.format("R%s%06d", today, approvals.size() + 1), "excluded", form.getOrDefault("5", "0"),
						"birthDate", birth, "issuedAt", OutsideServices.now());
				approvals.add(key, known);
				OutsideServices.save(mFile, mState);
				result.put("kekka1", "承認番号を発行しました。");
			} else {
				result.put("kekka1", "承認番号を再表示します。");
				result.put("kekka2", ALREADY);
			}
			result.put("code", DataStore.str(known, "code"));
			result.put("recept_id", DataStore.str(known, "receptId"));
			result.put("coverage_rate", COVERAGE_RATE);
			if ("1".equals(DataStore.str(known, "excluded"))) {
				result.put("kekka3", "除外契約があります。");
			}
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"Shift_JIS\"><title>承認番号</title></head><body>\n");
		result.forEach((k, v) -> html.append("<!--").append(k).append(' ').append(v).append(' ').append(k).append("-->\n"));
		html.append("<p>").append(result.get("kekka1")).append("</p>\n</body></html>\n");
		PcsStandInServer.log("anicom: approval for policy " + policy + " -> " + result.getOrDefault("code", result.get("kekka1")));
		OutsideServices.send(ex, 200, "text/html; charset=Shift_JIS", html.toString().getBytes(SJIS));
	}

	private void claim(HttpExchange ex, JsonObject in) throws IOException {
		JsonObject errors = new JsonObject();
		for (String k : CLAIM_REQUIRED) {
			if (OutsideServices.nvl(in, k).isBlank()) {
				errors.addProperty(k, k + "は必須です。");
			}
		}
		if (OutsideServices.nvl(in, "dic_date").isBlank() && OutsideServices.nvl(in, "his_date").isBlank()) {
			errors.addProperty("dic_date", "来院日または入院日は必須です。");
		}
		JsonArray rows = in.has("medical_list") && in.get("medical_list").isJsonArray() ? in.getAsJsonArray("medical_list") : new JsonArray();
		for (int i = 0; i < rows.size(); i++) {
			JsonObject row = rows.get(i).isJsonObject() ? rows.get(i).getAsJsonObject() : new JsonObject();
			for (String k : ROW_REQUIRED) {
				if (OutsideServices.nvl(row, k).isBlank()) {
					errors.addProperty("medical_list[" + i + "]." + k, k + "は必須です。");
				}
			}
		}
		JsonObject claims = mState.getAsJsonObject("claims");
		String key = OutsideServices.nvl(in, "ol_rece_key");
		if (errors.size() == 0 && claims.has(key)) {
			errors.addProperty("受付済", "このレセプトは受付済です（受付番号 " + DataStore.str(claims.getAsJsonObject(key), "rece_no") + "）。");
		}
		JsonObject out = new JsonObject();
		if (errors.size() > 0) {
			out.addProperty("trans_result", "NG");
			out.add("error_message", errors);
		} else {
			String number = String.format("%s%06d", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), claims.size() + 1);
			JsonObject claim = in.deepCopy();
			claim.addProperty("rece_no", number);
			claim.addProperty("receivedAt", OutsideServices.now());
			claims.add(key, claim);
			OutsideServices.save(mFile, mState);
			out.addProperty("trans_result", "OK");
			out.addProperty("rece_no", number);
		}
		PcsStandInServer.log("anicom: claim " + key + " -> " + out);
		OutsideServices.sendJson(ex, 200, out);
	}
}
