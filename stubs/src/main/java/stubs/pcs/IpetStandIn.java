/*
 * Stand-in for the I-PET insurer (config ipet_url): not the real service. See OutsideServices.
 */
package stubs.pcs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Paths below {@code /ipet}, JSON POSTs of util/IpetUtil:
 * <ul>
 * <li>{@code approval}: resultCode "100" with approvalNumber, commodityName and the limits, or
 * "200" with resultMessage when policyNumber, birthDay or hospitalCode is missing.</li>
 * <li>{@code claim}: resultCode "101" (taken), "304" (the medical id was claimed before) or "200"
 * with errorMessage naming the missing fields.</li>
 * <li>{@code receipt/print}: the claims of the year and month (by visit or stay date) of the
 * hospital as a PDF ({@code application/pdf}), or resultMessage when there are none.</li>
 * </ul>
 * Approvals and claims are kept in {@code ipet/state.json}.
 */
final class IpetStandIn implements OutsideServices.Service {

	private final Path mFolder;
	private final Path mFile;
	private final JsonObject mState;

	IpetStandIn(Path folder) throws IOException {
		mFolder = folder;
		mFile = folder.resolve("state.json");
		mState = OutsideServices.load(mFile, "approvals", "claims");
	}

	@Override
	public synchronized void handle(HttpExchange ex, String method, String rest, byte[] body) throws IOException {
		JsonElement json = OutsideServices.jsonOrNull(body);
		OutsideServices.record(mFolder, ex, method, json);
		JsonObject in = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
		if (!method.equals("POST")) {
			OutsideServices.sendJson(ex, 405, DataStore.obj("resultCode", "405", "resultMessage", method + " not allowed"));
			return;
		}
		switch (rest) {
		case "approval" -> approval(ex, in);
		case "claim" -> claim(ex, in);
		case "receipt/print" -> print(ex, in);
		default -> OutsideServices.sendJson(ex, 404, DataStore.obj("resultCode", "404", "resultMessage", "not found: " + rest));
		}
	}

	private void approval(HttpExchange ex, JsonObject in) throws IOException {
		List<String> missing = missing(in, "hospitalCode", "policyNumber", "birthDay");
		if (!missing.isEmpty()) {
			OutsideServices.sendJson(ex, 200, DataStore.obj("resultCode", "200", "resultMessage", "照会できません。<br>未入力の項目: " + String.join("、", missing)));
			return;
		}
		JsonObject approvals = mState.getAsJsonObject("approvals");
		String policy = OutsideServices.nvl(in, "policyNumber");
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		JsonObject last = approvals.has(policy) ? approvals.getAsJsonObject(policy) : null;
		String number = String.format("IP%s%05d", today, approvals.size() + 1);
		JsonObject out = DataStore.obj("resultCode", "100", "resultMessage", "照会しました。", "approvalNumber", number, "commodityName", "ペット保険",
				"policyNumber", policy, "keeperName", "", "animalName", "", "variety", "", "birthDay", OutsideServices.nvl(in, "birthDay"),
				"visitLimitCredit", 12000, "visitLimitDay", 22, "stayLimitCredit", 30000, "stayLimitDay", 22, "operationLimitCredit", 150000,
				"operationLimitNumber", 2, "exclusion", "", "lastUseAt", last == null ? "" : OutsideServices.nvl(last, "issuedAt"));
		approvals.add(policy, DataStore.obj("approvalNumber", number, "issuedAt", OutsideServices.now()));
		OutsideServices.save(mFile, mState);
		PcsStandInServer.log("ipet: approval " + number + " for policy " + policy);
		OutsideServices.sendJson(ex, 200, out);
	}

	private void claim(HttpExchange ex, JsonObject in) throws IOException {
		List<String> missing = missing(in, "hospitalCode", "id", "policyNumber", "approvalNumber");
		JsonObject claims = mState.getAsJsonObject("claims");
		String id = OutsideServices.nvl(in, "id");
		JsonObject out;
		if (!missing.isEmpty()) {
			out = DataStore.obj("resultCode", "200", "errorMessage", "未入力の項目があります: " + String.join("、", missing));
		} else if (claims.has(id)) {
			out = DataStore.obj("resultCode", "304", "errorMessage", "この診療は受付済みです。");
		} else {
			JsonObject claim = in.deepCopy();
			claim.addProperty("receivedAt", OutsideServices.now());
			claims.add(id, claim);
			OutsideServices.save(mFile, mState);
			out = DataStore.obj("resultCode", "101", "errorMessage", "");
		}
		PcsStandInServer.log("ipet: claim " + id + " -> " + out);
		OutsideServices.sendJson(ex, 200, out);
	}

	/** The hospital's claims of the month as a PDF page of text lines. */
	private void print(HttpExchange ex, JsonObject in) throws IOException {
		String month = String.format("%04d%02d", DataStore.num(in, "year"), DataStore.num(in, "month"));
		String hospital = OutsideServices.nvl(in, "hospitalCode");
		List<String> lines = new ArrayList<>();
		lines.add("I-PET receipt " + month.substring(0, 4) + "/" + month.substring(4) + "  hospital " + hospital);
		lines.add("");
		for (Map.Entry<String, JsonElement> e : mState.getAsJsonObject("claims").entrySet()) {
			JsonObject c = e.getValue().getAsJsonObject();
			String date = OutsideServices.nvl(c, "visitDate").isEmpty() ? OutsideServices.nvl(c, "stayDate") : OutsideServices.nvl(c, "visitDate");
			if (hospital.equals(OutsideServices.nvl(c, "hospitalCode")) && date.startsWith(month)) {
				lines.add(date + "  receipt " + OutsideServices.nvl(c, "receiptNo") + "  policy " + OutsideServices.nvl(c, "policyNumber")
						+ "  charge " + OutsideServices.nvl(c, "charge") + "  insurance " + OutsideServices.nvl(c, "insuranceAmount"));
			}
		}
		if (lines.size() == 2) {
			OutsideServices.sendJson(ex, 200, DataStore.obj("resultCode", "200", "resultMessage", "対象の請求はありません。"));
			return;
		}
		PcsStandInServer.log("ipet: receipt " + month + " with " + (lines.size() - 2) + " claims");
		OutsideServices.send(ex, 200, "application/pdf", textPdf(lines));
	}

	private static List<String> missing(JsonObject in, String... keys) {
		List<String> out = new ArrayList<>();
		for (String k : keys) {
			if (OutsideServices.nvl(in, k).isBlank()) {
				out.add(k);
			}
		}
		return out;
	}

	/** A one-page PDF (A4, Helvetica) of ASCII text lines. */
	static byte[] textPdf(List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 790 Td 14 TL\n");
		for (String line : lines) {
			String ascii = line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
			text.append('(').append(ascii).append(") '\n");
		}
		text.append("ET\n");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "endstream" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		long[] offsets = new long[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (long o : offsets) {
			pdf.append(String.format("%010d 00000 n \n", o));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		out.writeBytes(pdf.toString().getBytes(StandardCharsets.US_ASCII));
		return out.toByteArray();
	}
}
