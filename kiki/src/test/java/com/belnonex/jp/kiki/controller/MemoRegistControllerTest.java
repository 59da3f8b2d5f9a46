/*
 * Checks the karte memo through KarteScreens. A saved memo lands in medicalMemo under a karte of
 * the test animal, and ticked memos print as one sheet or as a list. A memo with no time and 1001
 * characters raises both validation messages. Saving over a memo changed meanwhile on the cloud
 * reports the lock message. Memo texts carry System.nanoTime so each test finds only its own rows,
 * and dialogMessages is asserted empty after setup steps so a failure shows where it happens.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.model.MedicalMemoModel;
import com.belnonex.jp.kiki.view.MemoRegistView;

import java.util.List;
import java.util.Set;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

/** The karte memo written from the memo tab, its edit and its prints. */
class MemoRegistControllerTest {

	@Test
	void memoIsSavedInAKarteOfTheAnimal() throws Exception {
		String text = "耳をしきりに掻く " + System.nanoTime();
		KarteScreens.memo(text);

		assertEquals(List.of(), KarteScreens.dialogMessages());
		// Looks the memo up by animal and exact text; the nanoTime suffix keeps other tests' memos
		// out.
		assertEquals(List.of(text), ReceptionScreens.column("SELECT memo FROM medicalMemo WHERE animalId = ? AND memo = ?", KarteScreens.sAnimalId, text));
		// The join through karteId shows that the memo was filed under exactly one karte of the
		// same animal.
		List<String> karte = ReceptionScreens.column("SELECT k.id FROM karte k, medicalMemo m WHERE m.karteId = k.id AND m.memo = ? AND k.animalId = ?",
				text, KarteScreens.sAnimalId);
		assertEquals(1, karte.size());
	}

	@Test
	void tickedMemosArePrintedAsASheetOrAList() throws Exception {
		String first = "食欲不振 " + System.nanoTime();
		String second = "元気消失 " + System.nanoTime();
		KarteScreens.memo(first);
		KarteScreens.memo(second);
		assertEquals(List.of(), KarteScreens.dialogMessages());

		// one memo ticked on the memo tab: the memo sheet
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		// Rows are matched by the label text held by the controller in each row's user data; only
		// the first memo's print box is toggled.
		KarteScreens.act(() -> {
			for (Parent row : ReceptionScreens.<ListView<Parent>> node("mainStage", "mMemoList").getItems()) {
				try {
					if (first.equals(ReceptionScreens.<Label> field(row.getUserData(), "mMemo").getText())) {
						ReceptionScreens.<CheckBox> field(row.getUserData(), "mPrint").fire();
					}
				} catch (Exception e) {
					// The checked exception from field is wrapped because the action passed to act
					// is not allowed to throw it.
					throw new IllegalStateException(e);
				}
			}
		});
		KarteScreens.fire("mainStage", "mPrintSheetButton");
		String sheet = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// split(" ")[1] keeps only the nanoTime part, so the check matches this run's memo; ポチ,
		// which this test never types, must appear as well.
		assertTrue(sheet.contains(first.split(" ")[1]) && !sheet.contains(second.split(" ")[1]) && sheet.contains("ポチ"), sheet);

		// all ticked: the memo list
		before = BillMedicalDetailControllerTest.printedPdfs();
		// The same print button is pressed again; only the set of ticked memos differs from the
		// sheet case.
		KarteScreens.fire("mainStage", "mAllCheck");
		KarteScreens.fire("mainStage", "mPrintSheetButton");
		String list = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(list.contains(first.split(" ")[1]) && list.contains(second.split(" ")[1]), list);
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	@Test
	void memoWithoutTimeOrTooLongIsRefused() throws Exception {
		KarteScreens.openTab("mMemoTab");
		KarteScreens.fire("mainStage", "mMemoRegistButton");
		KarteScreens.act(() -> {
			try {
				// time class 未選択 with no hour: the time is missing
				((ComboBox<?>) ReceptionScreens.node("PopupStage", "mMedicalTimeClass")).getSelectionModel().select(0);
				((ComboBox<?>) ReceptionScreens.node("PopupStage", "mMedicalHour")).getSelectionModel().select(0);
				((TextArea) ReceptionScreens.node("PopupStage", "mMemo")).setText("あ".repeat(1001));
				((Button) ReceptionScreens.node("PopupStage", "mSaveButton")).fire();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		// The messages are joined so that each expected text can be found in any dialog, in any
		// order, from the single save.
		String shown = String.join("\n", KarteScreens.dialogMessages());
		assertTrue(shown.contains("診療時間を入力してください。"), shown);
		assertTrue(shown.contains("メモは1000文字以内で入力してください。"), shown);
	}

	@Test
	void memoChangedElsewhereMeanwhileIsReported() throws Exception {
		String text = "経過観察 " + System.nanoTime();
		KarteScreens.memo(text);
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// The id is found by the memo text so the model can load that memo's database row and its
		// cloud record.
		String memoId = ReceptionScreens.column("SELECT id FROM medicalMemo WHERE memo = ?", text).get(0);

		// the memo opened for editing (its ETag read at opening)
		MedicalMemoModel model = new MedicalMemoModel(KikiApplication.getAuthInfo());
		KikiApplication.LoginUser.getShiftDisplayBean().setMemoBean(model.getDBData(memoId));
		KarteScreens.act(() -> new MemoRegistView().showMemoEdit(null));

		// another terminal saves the memo in the meantime
		JSONObject cloud = model.getPcsData(memoId);
		// Passing the cloud record's current __metadata lets the merge go through as the other
		// terminal's save, which leaves the edit screen's copy out of date.
		JSONObject change = new JSONObject();
		change.put("memo", text + " 別端末");
		KikiApplication.KikiDao.mergeODataToHospitalCell("medicalmemo", memoId, change, (String) cloud.get("__metadata"));

		KarteScreens.act(() -> {
			try {
				((TextArea) ReceptionScreens.node("PopupStage", "mMemo")).setText(text + " 更新");
				((Button) ReceptionScreens.node("PopupStage", "mSaveButton")).fire();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		// Exactly the lock message, and no other dialog, must result from saving over the changed
		// memo.
		assertEquals(List.of(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End")), KarteScreens.dialogMessages());
	}
}
