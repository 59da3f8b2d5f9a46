package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 50: a deposit is registered from the deposit and receipt screen (new, screen 125). */
class DepositReceiptRegistControllerTest {

	@BeforeAll
	static void login() throws Exception {
		ReceptionScreens.login();
	}

	/** Takes a deposit in cash for the animal today on a new deposit screen (125). */
	static DepositReceiptRegistController deposit(String animalId, String cashAmount) throws Exception {
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(animalId);
		DepositReceiptRegistController c = ReceptionScreens.open("DepositReceiptRegist", "mainStage", 125, null);
		ReceptionScreens.onFx(() -> {
			c.onClickReceiptDateTodayButton(null);
			TextField cash = ReceptionScreens.field(c, "mReceiptCash");
			cash.setText(cashAmount);
			// 預り金 (a deposit taken in, kind 11990002)
			ComboBox<ComboBoxBean> kind = ReceptionScreens.field(c, "mReceiptSpecies");
			kind.getItems().stream().filter(b -> "11990002".equals(b.getId())).findFirst()
					.ifPresent(b -> kind.getSelectionModel().select(b));
			c.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();
		return c;
	}

	@Test
	void depositIsSavedThroughTheServerIntoTheDatabase() throws Exception {
		String animalId = AccountingScreens.keeperAndAnimal("dp1", "預田", "ポチ");
		DepositReceiptRegistController c = deposit(animalId, "3000");
		assertTrue(c.getErrorMsg().isEmpty(), c.getErrorMsg().toString());
		List<Map<String, Object>> rows = AccountingScreens.rows(
				"SELECT depositCash, receiptNo FROM depositReceipt WHERE animalId = ? AND deleteFlag = 0", animalId);
		assertEquals(1, rows.size());
		assertEquals(0, new BigDecimal("3000").compareTo((BigDecimal) rows.get(0).get("depositcash")));
		assertFalse(String.valueOf(rows.get(0).get("receiptno")).isEmpty());
	}

	@Test
	void depositWithoutAnyAmountIsRefused() throws Exception {
		String animalId = AccountingScreens.keeperAndAnimal("dp2", "預田", "タマ");
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(animalId);
		DepositReceiptRegistController c = ReceptionScreens.open("DepositReceiptRegist", "mainStage", 125, null);
		ReceptionScreens.onFx(() -> {
			c.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();
		assertTrue(AccountingScreens.rows("SELECT id FROM depositReceipt WHERE animalId = ?", animalId).isEmpty());
		assertFalse(c.getErrorMsg().isEmpty());
	}
}
