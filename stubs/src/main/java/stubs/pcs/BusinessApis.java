/*
 * Stand-in for the cloud server (config pcs_url): not the real service. See PcsStandInServer.
 */
package stubs.pcs;

import static stubs.pcs.DataStore.num;
import static stubs.pcs.DataStore.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The business APIs ({@code POST /api/v1/<name>}) the program calls, each doing its work on the
 * stored entities of the caller's hospital and answering with the keys the client reads
 * (server-api.md §10.2). A call runs under the store's lock, so it is all-or-nothing against other
 * requests; ETag checks come before any write (412 on mismatch).
 */
final class BusinessApis {

	/** The client's timestamp text ({@code createdAt}, reception dates). */
	static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
	/** The client's date text ({@code receptionDate}, {@code leaveDate}). */
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	/** savekarte / kartehistory keys and their entity sets. */
	private static final String[][] KARTE_PARTS = { { "karte", "karte" }, { "action", "action" }, { "preventive", "preventive" },
			{ "examination", "examination" }, { "extExamination", "extexamination" }, { "somatometry", "somatometry" },
			{ "medicalMemo", "medicalmemo" }, { "medicalPhoto", "medicalphoto" }, { "fujiFilmExamination", "fujifilmexamination" } };

	/** Numeric fields the client's jsonToBean reads with a cast (missing → NullPointerException). */
	private static final String[] KEEPER_NUMBERS = { "dmPost", "dmMail", "job", "discount", "visitReason", "type1", "type2", "type3",
			"liveAnimalDog", "liveAnimalCat", "liveAnimalRabbit", "liveAnimalBird", "liveAnimalFerret", "liveAnimalOther", "preRegist",
			"deleteFlag" };
	private static final String[] KEEPER_TEXTS = { "familyName", "firstName", "familyNameKana", "firstNameKana",
			"postalRegionCodeFirst", "postalTownCodeFirst", "addressFirst", "addressDetailFirst", "billNameFirst", "phoneNoFirst",
			"mobilePhoneNoFirst", "faxNoFirst", "mailAddressFirst", "emContactInfoFirst", "emPhoneNoFirst", "postalRegionCodeSecond",
			"postalTownCodeSecond", "addressSecond", "addressDetailSecond", "billNameSecond", "phoneNoSecond", "mobilePhoneNoSecond",
			"faxNoSecond", "mailAddressSecond", "emContactInfoSecond", "emPhoneNoSecond", "customerUniformNumber", "keeperMemo" };
	private static final String[] ANIMAL_NUMBERS = { "searchKarteNoFirst", "species", "variety", "furColor", "sex", "estimateBirthDate",
			"estimateBirthControlDate", "size", "animalCharacter", "obtainRute", "lifeEnvironment", "dailyMeal", "drugAbnormal",
			"medicalHistory", "type1", "type2", "type3", "stopFlag", "stopReason", "insurance_status", "insurance_commodityName",
			"preRegist", "deleteFlag" };
	private static final String[] ANIMAL_TEXTS = { "karteNoFirst", "karteNoSecond", "name", "kana", "birthYear", "birthMonth",
			"birthDay", "birthControlYear", "birthControlMonth", "birthControlDay", "microchipId", "drugAbnormalDetail",
			"medicalHistoryDetail", "primaryDoctorId", "photoId", "insurance_contractName", "insurance_policyNumber", "animalMemo" };
	private static final String[] RECEPT_NUMBERS = { "karteStatus", "preKarteStatus", "subKarteStatus", "prescriptionFlag",
			"newReceiptFlag", "stayFlag", "insuranceApplyFlag", "visitPurpose", "deleteFlag" };

	private final DataStore mStore;
	private final SecureRandom mRandom = new SecureRandom();

	BusinessApis(DataStore store) {
		mStore = store;
	}

	/** Runs business API {@code name} ("bp/receptregist", "bp/sync", "checkcoderequest", …). */
	JsonObject call(JsonObject session, String name, JsonElement body) {
		String h = session.get("hospital").getAsString();
		Ctx c = new Ctx(h, str(session, "userId"), body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
		String[] p = name.split("/");
		String api = p[0].equals("bp") && p.length > 1 ? p[1] : p[0];
		synchronized (mStore) {
			switch (api) {
			case "sync":
				return sync(c);
			case "savekarte":
				return saveKarte(c, arg(p, 2));
			case "kartehistory":
				return karteHistory(c, arg(p, 2), arg(p, 3));
			case "kartehistorylist":
				return karteHistoryList(c, arg(p, 2));
			case "receptstatusupdate":
				return receptStatusUpdate(c, arg(p, 2), arg(p, 3));
			case "receptregist":
				return receptRegist(c);
			case "receptcancel":
				return receptCancel(c, arg(p, 2));
			case "animalrecept":
				return animalRecept(c);
			case "medicalcomplete":
				return medicalComplete(c);
			case "fixeddelete":
				return fixed(c, false);
			case "fixededit":
				return fixed(c, true);
			case "receiptcreate":
				return receiptCreate(c);
			case "anicomgoanimaltying":
				return anicomGoAnimalTying(c, arg(p, 2));
			case "anicomgoappointmentavailable":
				return anicomGoAvailable(c, arg(p, 2), arg(p, 3));
			case "anicomgoappointmentregist":
				return anicomGoRegist(c);
			case "anicomgoappointmentupdate":
				return anicomGoUpdate(c, arg(p, 2));
			case "sendanirececloudlog":
				PcsStandInServer.log("client log from " + h + "/" + c.user + ": " + body);
				return new JsonObject();
			case "checkcoderequest":
				return checkCodeRequest(c);
			case "checkcodeconfirm":
				if (!mStore.confirmCheckCode(str(c.in, "securityToken"), str(c.in, "checkCode"))) {
					throw new DataStore.HttpError(400, "the check code is wrong");
				}
				return new JsonObject();
			default:
				throw new DataStore.HttpError(404, "no business API " + name);
			}
		}
	}

	/** The caller's hospital, user and request body. */
	private record Ctx(String hospital, String user, JsonObject in) {
		JsonObject obj(String key) {
			JsonElement e = in.get(key);
			return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		}
	}

	private static String arg(String[] p, int i) {
		if (p.length <= i || p[i].isEmpty()) {
			throw new DataStore.HttpError(400, "path argument " + (i - 1) + " missing");
		}
		return p[i];
	}

	// ------------------------------------------------------------------ sync

	/** {@code targetentities:[{entityname, updated}]}, {@code top} → records changed after {@code updated}. */
	private JsonObject sync(Ctx c) {
		int top = (int) num(c.in, "top");
		JsonArray out = new JsonArray();
		JsonElement targets = c.in.get("targetentities");
		if (targets != null && targets.isJsonArray()) {
			for (JsonElement t : targets.getAsJsonArray()) {
				String set = str(t.getAsJsonObject(), "entityname");
				long after = num(t.getAsJsonObject(), "updated");
				JsonObject d = new JsonObject();
				d.add("result", PcsStandInServer.toArray(mStore.changedAfter(c.hospital, set, after, top)));
				JsonObject e = new JsonObject();
				e.addProperty("entityname", set);
				e.add("data", PcsStandInServer.wrapD(d));
				out.add(e);
			}
		}
		JsonObject r = new JsonObject();
		r.add("responsentities", out);
		return r;
	}

	// ------------------------------------------------------------------ karte

	/**
	 * Each part array holds {@code {id, method (POST/PUT/PATCH), eTag, request: "<record JSON>"}};
	 * all ETags are checked first, then every item is written and each karte written to counts the
	 * edit and is kept in its edit history. Answers the saved records under the same keys, and each
	 * karte written to under "karte".
	 */
	private JsonObject saveKarte(Ctx c, String animalId) {
		List<Object[]> items = new ArrayList<>();
		for (String[] part : KARTE_PARTS) {
			for (JsonObject item : objects(c.in.get(part[0]))) {
				String method = str(item, "method") == null ? "POST" : str(item, "method").toUpperCase();
				String id = str(item, "id");
				String request = str(item, "request");
				JsonObject rec = request == null || request.isBlank() ? new JsonObject() : JsonParser.parseString(request).getAsJsonObject();
				if (id == null || id.isEmpty()) {
					id = str(rec, "__id") == null ? UUID.randomUUID().toString() : str(rec, "__id");
				}
				String etag = str(item, "eTag");
				JsonObject old = mStore.get(c.hospital, part[1], id);
				if (method.equals("POST") && old != null) {
					throw new DataStore.HttpError(409, part[1] + "/" + id + " already exists");
				}
				if (!method.equals("POST")) {
					checkEtag(old, etag, part[1] + "/" + id, method.equals("PATCH"));
				}
				items.add(new Object[] { part, method, id, rec });
			}
		}
		JsonObject out = new JsonObject();
		for (String[] part : KARTE_PARTS) {
			out.add(part[0], new JsonArray());
		}
		List<String> kartes = new ArrayList<>();
		for (Object[] it : items) {
			String[] part = (String[]) it[0];
			String method = (String) it[1];
			String id = (String) it[2];
			JsonObject rec = (JsonObject) it[3];
			if (!part[0].equals("karte") && !rec.has("animalId")) {
				rec.addProperty("animalId", animalId);
			}
			JsonObject saved;
			// the details a record carries (e.g. medicalPhoto_detail) are stamped as records of their own
			for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
				if (e.getKey().endsWith("_detail") && e.getValue().isJsonArray()) {
					for (JsonElement d : e.getValue().getAsJsonArray()) {
						stampMeta(c, d.getAsJsonObject(), true);
					}
				}
			}
			if (method.equals("POST")) {
				rec.addProperty("__id", id);
				stampMeta(c, rec, true);
				saved = mStore.create(c.hospital, part[1], rec);
			} else {
				stampMeta(c, rec, false);
				saved = method.equals("PATCH") ? mStore.patch(c.hospital, part[1], id, rec, null) : mStore.put(c.hospital, part[1], id, rec, null);
			}
			out.getAsJsonArray(part[0]).add(saved);
			if (part[0].equals("karte")) {
				kartes.add(id);
			} else if (str(saved, "karteId") != null && !kartes.contains(str(saved, "karteId"))) {
				kartes.add(str(saved, "karteId"));
			}
		}
		out.add("medicationHistory", new JsonArray());
		// every karte saved or written to is answered with its new edit count and editor
		JsonArray answered = out.getAsJsonArray("karte");
		for (String karteId : kartes) {
			JsonObject karte = snapshotKarte(c, karteId);
			if (karte != null) {
				for (int i = answered.size() - 1; i >= 0; i--) {
					if (karteId.equals(str(answered.get(i).getAsJsonObject(), "__id"))) {
						answered.remove(i);
					}
				}
				answered.add(karte);
			}
		}
		return out;
	}

	/**
	 * Counts the save as an edit of the karte ({@code editCount} 0 when it is first saved, then one
	 * more each save; {@code updatedByName} the editor), keeps the karte and its parts as that edit
	 * in the stand-in's own set "kartehistory" and answers the karte.
	 */
	private JsonObject snapshotKarte(Ctx c, String karteId) {
		if (mStore.get(c.hospital, "karte", karteId) == null) {
			return null;
		}
		int n = -1;
		for (JsonObject h : mStore.list(c.hospital, "kartehistory")) {
			if (karteId.equals(str(h, "karteId"))) {
				n = Math.max(n, (int) num(h, "editCount"));
			}
		}
		JsonObject edit = new JsonObject();
		edit.addProperty("editCount", n + 1);
		edit.addProperty("updatedByName", staffName(c.hospital, c.user));
		JsonObject karte = mStore.patch(c.hospital, "karte", karteId, edit, null);
		JsonObject snap = new JsonObject();
		snap.addProperty("__id", karteId + "_" + (n + 1));
		snap.addProperty("karteId", karteId);
		snap.addProperty("editCount", n + 1);
		snap.addProperty("updatedBy", c.user);
		snap.addProperty("updatedByName", staffName(c.hospital, c.user));
		snap.addProperty("updatedAt", now());
		for (String[] part : KARTE_PARTS) {
			JsonArray a = new JsonArray();
			if (part[0].equals("karte")) {
				a.add(karte);
			} else {
				childrenOf(c.hospital, part[1], "karteId", karteId).forEach(a::add);
			}
			snap.add(part[0], a);
		}
		mStore.put(c.hospital, "kartehistory", karteId + "_" + (n + 1), snap, null);
		return karte;
	}

	private JsonObject karteHistoryList(Ctx c, String karteId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject h : mStore.list(c.hospital, "kartehistory")) {
			if (karteId.equals(str(h, "karteId"))) {
				JsonObject e = new JsonObject();
				for (String k : new String[] { "karteId", "editCount", "updatedBy", "updatedByName", "updatedAt" }) {
					e.add(k, h.get(k));
				}
				list.add(e);
			}
		}
		list.sort((a, b) -> Long.compare(num(b, "editCount"), num(a, "editCount")));
		JsonObject r = new JsonObject();
		r.add("karteHistoryList", PcsStandInServer.toArray(list));
		return r;
	}

	/** One edit of a karte: its parts, with the detail records of the parts that have them. */
	private JsonObject karteHistory(Ctx c, String karteId, String editCount) {
		JsonObject snap = mStore.get(c.hospital, "kartehistory", karteId + "_" + editCount);
		if (snap == null) {
			throw new DataStore.HttpError(404, "no edit " + editCount + " of karte " + karteId);
		}
		JsonObject r = new JsonObject();
		for (String[] part : KARTE_PARTS) {
			r.add(part[0], snap.has(part[0]) ? snap.get(part[0]) : new JsonArray());
		}
		for (String[] d : new String[][] { { "extExamination", "extexaminationdetail", "extExaminationId" },
				{ "fujiFilmExamination", "fujifilmexaminationdetail", "fujiFilmExaminationId" },
				{ "medicalPhoto", "medicalphotodetail", "medicalPhotoId" } }) {
			JsonArray details = new JsonArray();
			for (JsonElement parent : r.getAsJsonArray(d[0])) {
				childrenOf(c.hospital, d[1], d[2], str(parent.getAsJsonObject(), "__id")).forEach(details::add);
			}
			r.add(d[0] + "_detail", details);
		}
		return r;
	}

	// ------------------------------------------------------------------ reception

	/**
	 * Moves a reception ({@code receptinfo/<karteId>}) to the status of the action and stamps the
	 * action's date; {@code cancel_action} goes back to the previous status.
	 */
	private JsonObject receptStatusUpdate(Ctx c, String karteId, String action) {
		JsonObject recept = mStore.get(c.hospital, "receptinfo", karteId);
		checkEtag(recept, str(c.in, "etag"), "receptinfo/" + karteId, true);
		int status = (int) num(recept, "karteStatus");
		int pre = (int) num(recept, "preKarteStatus");
		JsonObject patch = new JsonObject();
		String now = now();
		String stamp = null;
		int next;
		switch (action) {
		case "recept" -> {
			next = 1;
			stamp = "receptionTime";
		}
		case "examine" -> {
			next = 2;
			stamp = "medicalCareDate";
		}
		case "inspect" -> {
			next = 21;
			stamp = "inspectionDate";
		}
		case "dispense" -> {
			next = 22;
			stamp = "dispensingDate";
		}
		case "trimming" -> {
			next = 23;
			stamp = "trimmingDate";
		}
		case "to_accounting" -> {
			next = 4;
			stamp = "specificEnteredDate";
		}
		case "accounting" -> next = 5;
		case "completed" -> {
			next = 7;
			if (c.in.has("leaveDate")) {
				patch.add("leaveDate", c.in.get("leaveDate"));
			}
		}
		case "cancel_action" -> next = pre;
		default -> throw new DataStore.HttpError(400, "unknown action " + action);
		}
		if (stamp != null && str(recept, stamp) == null) {
			patch.addProperty(stamp, now);
		}
		if (action.equals("recept") && str(recept, "receptionDate") == null) {
			patch.addProperty("receptionDate", LocalDate.now().format(DATE));
		}
		patch.addProperty("karteStatus", next);
		patch.addProperty("preKarteStatus", action.equals("cancel_action") ? 0 : status);
		patch.addProperty("karteStatusDate", now);
		stampMeta(c, patch, false);
		JsonObject saved = mStore.patch(c.hospital, "receptinfo", karteId, patch, null);
		JsonObject r = new JsonObject();
		r.add("receptInfo", withDateAliases(saved));
		JsonObject animal = str(saved, "animalId") == null ? null : mStore.get(c.hospital, "animal", str(saved, "animalId"));
		if (animal != null && action.equals("recept")) {
			JsonObject ap = new JsonObject();
			ap.addProperty("latestVisitedDate", LocalDate.now().format(DATE));
			r.add("animal", withContract(mStore.patch(c.hospital, "animal", str(animal, "__id"), ap, null), c.hospital));
		}
		return r;
	}

	/** Pre-reception: a new keeper, animal, prevention info and reception in one call. */
	private JsonObject receptRegist(Ctx c) {
		JsonObject keeper = c.obj("keeper").deepCopy();
		keeper.addProperty("__id", UUID.randomUUID().toString());
		defaults(keeper, KEEPER_NUMBERS);
		// a provisional keeper has no names, addresses or numbers yet: empty strings, as the keeper
		// screen, the DM search and the prints expect (the keeper screen saves them so too)
		defaults(keeper, KEEPER_TEXTS, new JsonPrimitive(""));
		keeper.addProperty("preRegist", 1);
		keeper.addProperty("registDate", LocalDate.now().format(DATE));
		stampMeta(c, keeper, true);
		keeper = mStore.create(c.hospital, "keeper", keeper);

		JsonObject animal = c.obj("animal").deepCopy();
		animal.addProperty("__id", UUID.randomUUID().toString());
		animal.addProperty("keeperId", str(keeper, "__id"));
		defaults(animal, ANIMAL_NUMBERS);
		animal.addProperty("preRegist", 1);
		// a provisional animal has no karte number, primary doctor, name, birth date or other texts
		// yet: empty strings, as the reception list and the animal screen expect (the animal screen
		// saves them so too)
		defaults(animal, ANIMAL_TEXTS, new JsonPrimitive(""));
		animal.addProperty("firstVisitedDate", LocalDate.now().format(DATE));
		animal.addProperty("latestVisitedDate", LocalDate.now().format(DATE));
		stampMeta(c, animal, true);
		animal = mStore.create(c.hospital, "animal", animal);

		JsonObject prevent = new JsonObject();
		prevent.addProperty("__id", UUID.randomUUID().toString());
		prevent.addProperty("animalId", str(animal, "__id"));
		defaults(prevent, new String[] { "vaccineDmUnnecessary", "filariaDmUnnecessary", "filariaAllYearAdministered",
				"fleaMiteDmUnnecessary", "rabiesDmUnnecessary", "deleteFlag" });
		stampMeta(c, prevent, true);
		prevent = mStore.create(c.hospital, "preventinfo", prevent);

		JsonObject recept = newReception(c, str(animal, "__id"), c.obj("receptInfo"), 1);
		JsonObject r = new JsonObject();
		r.add("keeper", keeper);
		r.add("animal", animal);
		r.add("preventInfo", prevent);
		r.add("receptInfo", withDateAliases(recept));
		return r;
	}

	/** A reception of an existing animal for today. */
	private JsonObject animalRecept(Ctx c) {
		String animalId = str(c.obj("animal"), "id");
		JsonObject animal = animalId == null ? null : mStore.get(c.hospital, "animal", animalId);
		if (animal == null) {
			throw new DataStore.HttpError(500, "404", "animal " + animalId + " not found");
		}
		JsonObject given = c.obj("receptInfo");
		JsonObject in = new JsonObject();
		in.add("currentDoctorId", given.get("currentDoctorId"));
		in.add("insuranceApplyFlag", given.has("insuraceApplyFlag") ? given.get("insuraceApplyFlag") : given.get("insuranceApplyFlag"));
		JsonObject recept = newReception(c, animalId, in, 1);
		JsonObject ap = new JsonObject();
		ap.addProperty("latestVisitedDate", LocalDate.now().format(DATE));
		stampMeta(c, ap, false);
		JsonObject r = new JsonObject();
		r.add("animal", withContract(mStore.patch(c.hospital, "animal", animalId, ap, null), c.hospital));
		r.add("receptInfo", withDateAliases(recept));
		return r;
	}

	/** Creates a reception numbered after today's others. */
	private JsonObject newReception(Ctx c, String animalId, JsonObject given, int status) {
		String today = LocalDate.now().format(DATE);
		int no = 0;
		for (JsonObject r : mStore.list(c.hospital, "receptinfo")) {
			if (today.equals(str(r, "receptionDate"))) {
				no = Math.max(no, parseInt(str(r, "receptionNo")));
			}
		}
		JsonObject recept = new JsonObject();
		recept.addProperty("__id", UUID.randomUUID().toString());
		for (Map.Entry<String, JsonElement> e : given.entrySet()) {
			if (e.getValue() != null && !e.getValue().isJsonNull()) {
				recept.add(e.getKey(), e.getValue());
			}
		}
		recept.addProperty("animalId", animalId);
		recept.addProperty("receptionDate", today);
		recept.addProperty("receptionNo", String.valueOf(no + 1));
		defaults(recept, RECEPT_NUMBERS);
		recept.addProperty("karteStatus", status);
		recept.addProperty("newReceiptFlag", 1);
		String now = now();
		recept.addProperty("karteStatusDate", now);
		recept.addProperty("receptionTime", now);
		if (!recept.has("currentDoctorId")) {
			recept.addProperty("currentDoctorId", "");
		}
		stampMeta(c, recept, true);
		return mStore.create(c.hospital, "receptinfo", recept);
	}

	/**
	 * Cancels a reception (logical delete); refused with 400 {@code message} while the reception
	 * has a medical record.
	 */
	private JsonObject receptCancel(Ctx c, String id) {
		JsonObject given = c.obj("receptInfo");
		String receptId = str(given, "id") != null ? str(given, "id") : id;
		JsonObject recept = mStore.get(c.hospital, "receptinfo", receptId);
		checkEtag(recept, str(given, "etag"), "receptinfo/" + receptId, true);
		for (JsonObject m : mStore.list(c.hospital, "medical")) {
			if (receptId.equals(str(m, "receptInfoId")) && num(m, "deleteFlag") == 0) {
				throw new DataStore.HttpError(400, "400", "診療明細が登録されているため受付を取り消せません。");
			}
		}
		JsonObject patch = new JsonObject();
		patch.addProperty("deleteFlag", 1);
		patch.addProperty("preKarteStatus", num(recept, "karteStatus"));
		patch.addProperty("karteStatusDate", now());
		stampMeta(c, patch, false);
		JsonObject r = new JsonObject();
		r.add("receptInfo", withDateAliases(mStore.patch(c.hospital, "receptinfo", receptId, patch, null)));
		for (JsonObject a : childrenOf(c.hospital, "anicomgoappointment", "receptInfoId", receptId)) {
			JsonObject ap = new JsonObject();
			ap.addProperty("deleteFlag", 1);
			stampMeta(c, ap, false);
			r.add("anicomGoAppointment", mStore.patch(c.hospital, "anicomgoappointment", str(a, "__id"), ap, null));
		}
		return r;
	}

	// ------------------------------------------------------------------ medical records

	/**
	 * Closes a medical record: saves it with its {@code medical_detail}, fixes it
	 * ({@code editStatus} as sent, a receipt number when it has none, {@code printedFlag} when printed)
	 * and, while its reception is being accounted (3 or 5), moves the reception on: to "accounted"
	 * (6) with the account closing date when printed and fixed (an unedited bill printed with
	 * {@code printedFlag} 1, an edited one from 5), else back to its previous status.
	 */
	private JsonObject medicalComplete(Ctx c) {
		JsonObject medical = c.obj("medical").deepCopy();
		String id = str(medical, "__id") != null ? str(medical, "__id") : str(medical, "id");
		if (id == null || id.isEmpty()) {
			id = UUID.randomUUID().toString();
		}
		JsonObject old = mStore.get(c.hospital, "medical", id);
		if (old != null) {
			checkEtag(old, str(c.in, "Etag"), "medical/" + id, false);
		}
		String receptId = str(medical, "receptInfoId");
		JsonObject recept = receptId == null ? null : mStore.get(c.hospital, "receptinfo", receptId);
		if (recept != null) {
			checkEtag(recept, str(c.obj("receptInfo"), "Etag"), "receptinfo/" + receptId, false);
		}
		medical.remove("targetContractNo");
		boolean fixedOnPrint = num(c.in, "mPrintFlag") == 1 && (num(medical, "editStatus") == 0 ? num(medical, "printedFlag") == 1
				: recept != null && num(recept, "karteStatus") == 5);
		if (num(c.in, "mPrintFlag") == 1) {
			medical.addProperty("printedFlag", 1);
		}
		if (str(medical, "receiptNo") == null || str(medical, "receiptNo").isEmpty()) {
			medical.addProperty("receiptNo", nextReceiptNo(c));
		}
		stampMeta(c, medical, old == null);
		JsonObject saved = mStore.put(c.hospital, "medical", id, medical, null);
		JsonObject r = new JsonObject();
		r.add("medical", saved);
		if (recept != null) {
			// the bill screen moves its own copy of the reception the same way after this call
			int status = (int) num(recept, "karteStatus");
			if (status == 3 || status == 5) {
				JsonObject patch = new JsonObject();
				patch.addProperty("preKarteStatus", status);
				patch.addProperty("karteStatus", fixedOnPrint ? 6 : num(recept, "preKarteStatus"));
				patch.addProperty("karteStatusDate", now());
				if (fixedOnPrint) {
					patch.addProperty("accountClosedDate", now());
				}
				stampMeta(c, patch, false);
				recept = mStore.patch(c.hospital, "receptinfo", receptId, patch, null);
			}
			r.add("receptInfo", withDateAliases(recept));
		}
		JsonObject coverage = coverage(c, str(saved, "animalId"), c.obj("MedicalInsuranceCoverage"));
		if (coverage != null) {
			r.add("medicalInsuranceCoverage", coverage);
		}
		return r;
	}

	/** Applies the settlement flags to the animal's medicalinsurancecoverage record, if it has one. */
	private JsonObject coverage(Ctx c, String animalId, JsonObject flags) {
		if (animalId == null || flags.size() == 0) {
			return null;
		}
		for (JsonObject m : childrenOf(c.hospital, "medicalinsurancecoverage", "animalId", animalId)) {
			JsonObject patch = new JsonObject();
			for (String k : new String[] { "VisitSettlementFlag", "StaySettlementFlag", "OperationSettlementFlag" }) {
				if (flags.has(k)) {
					patch.add(Character.toLowerCase(k.charAt(0)) + k.substring(1), flags.get(k));
				}
			}
			stampMeta(c, patch, false);
			return mStore.patch(c.hospital, "medicalinsurancecoverage", str(m, "__id"), patch, null);
		}
		return null;
	}

	/**
	 * Cancels a fixed medical record with a red slip (receiptType 2); the original becomes
	 * receiptType 1. {@code fixededit} also adds the re-issued record (receiptType 3, editable).
	 * Answers {@code medicals} [red, original(, re-issued)] and their ids.
	 */
	private JsonObject fixed(Ctx c, boolean reissue) {
		JsonObject given = c.obj("Medical");
		String id = str(given, "__id") != null ? str(given, "__id") : str(given, "id");
		JsonObject original = id == null ? null : mStore.get(c.hospital, "medical", id);
		if (original == null) {
			throw new DataStore.HttpError(404, "medical " + id + " not found");
		}
		checkEtag(original, str(c.in, "etag"), "medical/" + id, false);
		JsonObject red = copyMedical(given, id);
		red.addProperty("receiptType", 2);
		red.addProperty("editStatus", 1);
		red.addProperty("redSlipMedicalId", id);
		negate(red);
		red.addProperty("receiptNo", nextReceiptNo(c));
		stampMeta(c, red, true);
		red = mStore.create(c.hospital, "medical", red);

		JsonObject patch = new JsonObject();
		patch.addProperty("receiptType", 1);
		patch.addProperty("editStatus", 1);
		stampMeta(c, patch, false);
		JsonObject black = mStore.patch(c.hospital, "medical", id, patch, null);

		JsonArray medicals = new JsonArray();
		medicals.add(red);
		medicals.add(black);
		JsonObject r = new JsonObject();
		r.add("medicals", medicals);
		r.addProperty("redMedicalId", str(red, "__id"));
		if (reissue) {
			JsonObject again = copyMedical(given, id);
			again.addProperty("receiptType", 3);
			again.addProperty("editStatus", 0);
			again.addProperty("printedFlag", 0);
			again.addProperty("chargedFlag", 0);
			again.add("depositDate", JsonNull.INSTANCE);
			again.addProperty("receiptNo", nextReceiptNo(c));
			stampMeta(c, again, true);
			again = mStore.create(c.hospital, "medical", again);
			medicals.add(again);
			r.addProperty("reclaimMedicalId", str(again, "__id"));
			JsonObject coverage = coverage(c, str(again, "animalId"), new JsonObject());
			if (coverage != null) {
				r.add("medicalInsuranceCoverage", coverage);
			}
		}
		String receptId = str(c.obj("ReceptInfo"), "id") != null ? str(c.obj("ReceptInfo"), "id") : str(original, "receptInfoId");
		JsonObject recept = receptId == null ? null : mStore.get(c.hospital, "receptinfo", receptId);
		if (recept != null) {
			JsonObject rp = new JsonObject();
			rp.addProperty("preKarteStatus", num(recept, "karteStatus"));
			rp.addProperty("karteStatus", reissue ? 4 : num(recept, "karteStatus"));
			rp.addProperty("karteStatusDate", now());
			stampMeta(c, rp, false);
			recept = mStore.patch(c.hospital, "receptinfo", receptId, rp, null);
		}
		r.add("receptInfo", recept == null ? new JsonObject() : withDateAliases(recept));
		return r;
	}

	/** A new medical record copied from {@code from}, with new ids for it and its details. */
	private static JsonObject copyMedical(JsonObject from, String originalId) {
		JsonObject m = from.deepCopy();
		String newId = UUID.randomUUID().toString();
		m.remove("id");
		m.remove("targetContractNo");
		m.addProperty("__id", newId);
		m.addProperty("originalMedicalId", originalId);
		if (m.has("medical_detail") && m.get("medical_detail").isJsonArray()) {
			for (JsonElement d : m.getAsJsonArray("medical_detail")) {
				JsonObject detail = d.getAsJsonObject();
				detail.addProperty("__id", UUID.randomUUID().toString());
				detail.addProperty("medicalId", newId);
			}
		}
		return m;
	}

	/** Negates the money fields of a red slip and its details. */
	private static void negate(JsonObject m) {
		for (String k : new String[] { "subtotal", "subtotalRound", "tax", "charge", "chargeRound", "discountAmount", "insuranceAmount",
				"insuranceTargetPrice", "keeperDiscount", "reduction", "rv1Price", "rv2Price", "depositCash", "depositCard", "depositTransfer",
				"depositOther", "depositNow", "depositAnimalUnit", "depositGift", "depositLoan", "depositElectronicMoney", "depositPetInsuranceOther",
				"depositAnicomBaby", "depositGiftAdjustment" }) {
			negate(m, k);
		}
		if (m.has("medical_detail") && m.get("medical_detail").isJsonArray()) {
			for (JsonElement d : m.getAsJsonArray("medical_detail")) {
				for (String k : new String[] { "price", "amount", "subtotal", "tax", "total" }) {
					negate(d.getAsJsonObject(), k);
				}
			}
		}
	}

	/** Negates a number, or a numeric string keeping it a string of the same scale ("1518.000" to "-1518.000"). */
	private static void negate(JsonObject o, String k) {
		JsonElement e = o.get(k);
		if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
			o.addProperty(k, e.getAsBigDecimal().negate());
		} else if (e != null && e.isJsonPrimitive() && e.getAsString().trim().matches("[-+]?\\d+(\\.\\d+)?")) {
			o.addProperty(k, new BigDecimal(e.getAsString().trim()).negate().toPlainString());
		}
	}

	/** Numbers a deposit receipt ({@code yyyy-n} from numbering/receipt) and stores it. */
	private JsonObject receiptCreate(Ctx c) {
		JsonObject receipt = c.obj("DepositReceipt").deepCopy();
		String id = str(receipt, "__id");
		if (id == null || id.isEmpty()) {
			id = UUID.randomUUID().toString();
		}
		receipt.addProperty("__id", id);
		receipt.remove("targetContractNo");
		receipt.addProperty("receiptNo", nextReceiptNo(c));
		if (!receipt.has("deleteFlag") || receipt.get("deleteFlag").isJsonNull()) {
			receipt.addProperty("deleteFlag", 0);
		}
		stampMeta(c, receipt, true);
		JsonObject saved = mStore.get(c.hospital, "depositreceipt", id) == null ? mStore.create(c.hospital, "depositreceipt", receipt)
				: mStore.put(c.hospital, "depositreceipt", id, receipt, null);
		JsonObject r = new JsonObject();
		r.add("depositReceipt", saved);
		return r;
	}

	/**
	 * The next receipt number from the shared {@code numbering/receipt} record (the same one the
	 * client numbers with): "year-n", restarting at 1 each year.
	 */
	private String nextReceiptNo(Ctx c) {
		JsonObject numbering = mStore.get(c.hospital, "numbering", "receipt");
		String year = String.valueOf(LocalDate.now().getYear());
		int n = 1;
		if (numbering != null) {
			String updated = str(numbering, "updatedAt");
			if (updated != null && updated.startsWith(year)) {
				n = parseInt(str(numbering, "number")) + 1;
			}
		}
		JsonObject rec = new JsonObject();
		rec.addProperty("numberingKind", "receipt");
		rec.addProperty("number", String.valueOf(n));
		rec.addProperty("updatedAt", now());
		mStore.put(c.hospital, "numbering", "receipt", rec, null);
		return year + "-" + n;
	}

	// ------------------------------------------------------------------ anicom GO appointments

	/** Ties an appointment made in the keeper app to an animal: updates appointment and reception. */
	private JsonObject anicomGoAnimalTying(Ctx c, String appointmentId) {
		JsonObject tying = c.obj("tyingInfo");
		String animalId = str(tying, "animalId");
		JsonObject animal = animalId == null ? null : mStore.get(c.hospital, "animal", animalId);
		if (animal == null || mStore.get(c.hospital, "anicomgoappointment", appointmentId) == null) {
			throw new DataStore.HttpError(404, "appointment or animal not found");
		}
		JsonObject ap = new JsonObject();
		ap.addProperty("animalId", animalId);
		ap.addProperty("keeperId", str(animal, "keeperId"));
		stampMeta(c, ap, false);
		JsonObject r = new JsonObject();
		r.add("anicomGoAppointment", mStore.patch(c.hospital, "anicomgoappointment", appointmentId, ap, null));
		String receptId = str(tying, "receptInfoId");
		if (receptId != null && mStore.get(c.hospital, "receptinfo", receptId) != null) {
			JsonObject rp = new JsonObject();
			rp.addProperty("animalId", animalId);
			stampMeta(c, rp, false);
			r.add("receptInfo", withDateAliases(mStore.patch(c.hospital, "receptinfo", receptId, rp, null)));
		}
		JsonObject keeper = str(animal, "keeperId") == null ? null : mStore.get(c.hospital, "keeper", str(animal, "keeperId"));
		if (keeper != null && str(tying, "mailAddress") != null && str(keeper, "mailAddressFirst") == null) {
			JsonObject kp = new JsonObject();
			kp.addProperty("mailAddressFirst", str(tying, "mailAddress"));
			stampMeta(c, kp, false);
			keeper = mStore.patch(c.hospital, "keeper", str(keeper, "__id"), kp, null);
		}
		if (keeper != null) {
			r.add("keeperInfo", keeper);
		}
		return r;
	}

	/** Free half-hour start times 09:00–18:00 of a course on a day (yyyyMMdd). */
	private JsonObject anicomGoAvailable(Ctx c, String courseId, String yyyymmdd) {
		LocalDate day = LocalDate.parse(yyyymmdd, DateTimeFormatter.BASIC_ISO_DATE);
		List<String> taken = new ArrayList<>();
		for (JsonObject a : mStore.list(c.hospital, "anicomgoappointment")) {
			String date = str(a, "reserveDate");
			if (courseId.equals(str(a, "courseId")) && num(a, "deleteFlag") == 0 && date != null
					&& date.replace("-", "").replace("/", "").startsWith(yyyymmdd)) {
				String booked = str(a, "startTime");
				taken.add(booked == null || booked.length() < 16 ? booked : booked.substring(0, 16));
			}
		}
		JsonArray free = new JsonArray();
		for (LocalTime t = LocalTime.of(9, 0); t.isBefore(LocalTime.of(18, 0)); t = t.plusMinutes(30)) {
			// a timestamp of the day, as the client reads it (PCS timestamp) and books it
			String start = day.atTime(t).atZone(java.time.ZoneId.systemDefault()).format(TIMESTAMP);
			if (!taken.contains(start.substring(0, 16)) && !day.isBefore(LocalDate.now())) {
				JsonObject s = new JsonObject();
				s.addProperty("startTime", start);
				free.add(s);
			}
		}
		JsonObject r = new JsonObject();
		r.add("availableStartTime", free);
		return r;
	}

	/** Books an appointment and its reception (status 10, anicom GO appointment). */
	private JsonObject anicomGoRegist(Ctx c) {
		JsonObject a = c.obj("anicomGoAppointment").deepCopy();
		a.addProperty("__id", UUID.randomUUID().toString());
		defaults(a, new String[] { "specialFlag", "deleteFlag" });
		JsonObject given = new JsonObject();
		given.add("currentDoctorId", a.get("currentDoctorId"));
		JsonObject recept = newReception(c, str(a, "animalId"), given, 10);
		if (str(a, "reserveDate") != null) {
			JsonObject rp = new JsonObject();
			rp.add("receptionDate", a.get("reserveDate"));
			recept = mStore.patch(c.hospital, "receptinfo", str(recept, "__id"), rp, null);
		}
		a.addProperty("receptInfoId", str(recept, "__id"));
		stampMeta(c, a, true);
		JsonObject r = new JsonObject();
		r.add("anicomGoAppointment", mStore.create(c.hospital, "anicomgoappointment", a));
		r.add("receptInfo", withDateAliases(recept));
		return r;
	}

	/** Changes (or with deleteFlag 1 cancels) an appointment and its reception. */
	private JsonObject anicomGoUpdate(Ctx c, String appointmentId) {
		JsonObject a = c.obj("anicomGoAppointment").deepCopy();
		JsonObject rIn = c.obj("receptInfo").deepCopy();
		JsonObject old = mStore.get(c.hospital, "anicomgoappointment", appointmentId);
		checkEtag(old, str(a, "etag"), "anicomgoappointment/" + appointmentId, true);
		String receptId = str(rIn, "id") != null ? str(rIn, "id") : str(old, "receptInfoId");
		JsonObject recept = receptId == null ? null : mStore.get(c.hospital, "receptinfo", receptId);
		if (recept != null) {
			checkEtag(recept, str(rIn, "etag"), "receptinfo/" + receptId, false);
		}
		for (JsonObject o : new JsonObject[] { a, rIn }) {
			o.remove("etag");
			o.remove("id");
			stampMeta(c, o, false);
		}
		JsonObject r = new JsonObject();
		JsonArray apps = new JsonArray();
		apps.add(mStore.patch(c.hospital, "anicomgoappointment", appointmentId, a, null));
		r.add("anicomGoAppointments", apps);
		if (recept != null) {
			if (num(a, "deleteFlag") == 1) {
				rIn.addProperty("deleteFlag", 1);
			}
			if (a.has("reserveDate")) {
				rIn.add("receptionDate", a.get("reserveDate"));
			}
			r.add("receptInfo", withDateAliases(mStore.patch(c.hospital, "receptinfo", receptId, rIn, null)));
		}
		r.add("anicomGoAppointmentInterviews",
				PcsStandInServer.toArray(childrenOf(c.hospital, "anicomgoappointmentinterview", "anicomGoAppointmentId", appointmentId)));
		return r;
	}

	// ------------------------------------------------------------------ two-factor check code

	/** Makes a 6-digit code for the given destination; it is only written to this log. */
	private JsonObject checkCodeRequest(Ctx c) {
		String token = UUID.randomUUID().toString();
		String code = String.format("%06d", mRandom.nextInt(1_000_000));
		mStore.putCheckCode(token, code);
		PcsStandInServer.log("check code for " + c.hospital + "/" + c.user + " to " + str(c.in, "sendTo") + " (kind "
				+ str(c.in, "sendToKbn") + "): " + code);
		JsonObject r = new JsonObject();
		r.addProperty("securityToken", token);
		return r;
	}

	// ------------------------------------------------------------------ helpers

	/** 412 when the record's ETag is not the given one (blank or "*" = no check); 404 when missing. */
	private static void checkEtag(JsonObject rec, String etag, String what, boolean mustExist) {
		if (rec == null) {
			if (mustExist) {
				throw new DataStore.HttpError(404, what + " not found");
			}
			return;
		}
		if (etag != null && !etag.isBlank() && !etag.equals("*") && !etag.equals(str(rec, "__metadata"))) {
			throw new DataStore.HttpError(412, "412", what + " was updated by someone else");
		}
	}

	/** Sets updatedAt / updatedBy (and createdAt / createdBy / deleteFlag on create). */
	private static void stampMeta(Ctx c, JsonObject rec, boolean create) {
		String now = now();
		if (create) {
			if (str(rec, "createdAt") == null) {
				rec.addProperty("createdAt", now);
			}
			if (str(rec, "createdBy") == null) {
				rec.addProperty("createdBy", c.user);
			}
			if (!rec.has("deleteFlag") || rec.get("deleteFlag").isJsonNull()) {
				rec.addProperty("deleteFlag", 0);
			}
			if (!rec.has("contractNo")) {
				rec.addProperty("contractNo", c.hospital);
			}
			if (!rec.has("appKind")) {
				rec.addProperty("appKind", 0);
			}
		}
		rec.addProperty("updatedAt", now);
		rec.addProperty("updatedBy", c.user);
	}

	/** The reception with {@code accountCloseDate} (read by some callers) mirroring {@code accountClosedDate}. */
	private static JsonObject withDateAliases(JsonObject recept) {
		recept.add("accountCloseDate", recept.has("accountClosedDate") ? recept.get("accountClosedDate") : JsonNull.INSTANCE);
		return recept;
	}

	/** The record with {@code targetContractNo}, the hospital that holds it (the client keys its rows on it). */
	private static JsonObject withContract(JsonObject rec, String hospital) {
		rec.addProperty("targetContractNo", hospital);
		return rec;
	}

	private static void defaults(JsonObject rec, String[] numbers) {
		defaults(rec, numbers, new JsonPrimitive(0));
	}

	/** Gives each of the keys the record lacks (or holds as null) the value. */
	private static void defaults(JsonObject rec, String[] keys, JsonPrimitive value) {
		for (String k : keys) {
			if (!rec.has(k) || rec.get(k).isJsonNull()) {
				rec.add(k, value);
			}
		}
	}

	private List<JsonObject> childrenOf(String hospital, String set, String key, String id) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : mStore.list(hospital, set)) {
			if (id != null && id.equals(str(r, key))) {
				out.add(r);
			}
		}
		return out;
	}

	private String staffName(String hospital, String userId) {
		for (JsonObject s : mStore.list(hospital, "staff")) {
			if (userId != null && userId.equals(str(s, "userId"))) {
				return str(s, "name") != null ? str(s, "name") : userId;
			}
		}
		return userId;
	}

	/** The items of a savekarte part: an array of objects, one object, or nothing. */
	private static List<JsonObject> objects(JsonElement e) {
		List<JsonObject> out = new ArrayList<>();
		if (e == null || e.isJsonNull()) {
			return out;
		}
		if (e.isJsonObject()) {
			out.add(e.getAsJsonObject());
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (x.isJsonObject()) {
					out.add(x.getAsJsonObject());
				}
			}
		}
		return out;
	}

	private static int parseInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return OffsetDateTime.now().format(TIMESTAMP);
	}
}
