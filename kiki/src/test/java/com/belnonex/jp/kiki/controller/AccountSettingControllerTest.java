/*
 * Tests the accounting setting screens after one login through MastersScreens. Each test opens a
 * screen with open(), edits controls it reaches by name through field() inside onFx, and presses
 * the save handler outside onFx. A save is accepted when the stage has closed; the test then opens
 * a new controller and reads the values back. A refusal is accepted when a dialog shows the text
 * for the message key and the stage is still open. All tests share one signed-in session, so
 * values one test saves stay for the tests after it.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.MastersScreens.dialogShows;
import static com.belnonex.jp.kiki.controller.MastersScreens.isOpen;
import static com.belnonex.jp.kiki.controller.MastersScreens.open;
import static com.belnonex.jp.kiki.controller.MastersScreens.press;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.message;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.bean.CashPaymentListTableViewData;

import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The accounting basics, the payee (cash payment) list and the hospital's bank account.
 * Each is saved to the cloud server and the database and shown again when its screen reopens;
 * an initial balance out of range and a payee amount that is not a number are refused with their
 * messages.
 */
class AccountSettingControllerTest {

	@BeforeAll
	static void login() throws Exception {
		// Runs once before all tests of this class.
		MastersScreens.login();
	}

	@Test
	void accountBasicsAreSavedAndShownAgain() throws Exception {
		AccountSettingController c = open("AccountSetting", "SettingStage", 301, null);
		onFx(() -> {
			((TextField) field(c, "mInitialBalance")).setText("30000");
			((RadioButton) field(c, "mOutsideTax")).setSelected(true);
			return null;
		});
		press(c, "onClickSaveButton");
		// The failure text is built through a supplier only when the assertion fails, so the
		// dialog texts explain why the save was refused.
		assertFalse(isOpen("SettingStage"), () -> "saved and closed; dialogs: " + texts());

		AccountSettingController again = open("AccountSetting", "SettingStage", 301, null);
		onFx(() -> {
			// Non-digits are stripped so the check holds whatever separators the field shows
			// around the amount, for example "30,000" becomes "30000".
			assertEquals("30000", ((TextField) field(again, "mInitialBalance")).getText().replaceAll("[^0-9]", ""));
			assertTrue(((RadioButton) field(again, "mOutsideTax")).isSelected());
			return null;
		});
	}

	@Test
	void initialBalanceOutOfRangeIsRefused() throws Exception {
		AccountSettingController c = open("AccountSetting", "SettingStage", 301, null);
		onFx(() -> {
			((TextField) field(c, "mInitialBalance")).setText("100000000");
			return null;
		});
		press(c, "onClickSaveButton");
		// Besides the range message, the stage staying open shows that nothing was saved.
		assertTrue(dialogShows(message("AccountSetting_NotInitialBalanceRangeError")));
		assertTrue(isOpen("SettingStage"));
	}

	@Test
	void bankAccountIsSavedAndShownAgain() throws Exception {
		DealAccountSettingController c = open("DealAccountSetting", "ListSettingStage", 318, null);
		onFx(() -> {
			((TextField) field(c, "mDealBank")).setText("テスト銀行");
			((TextField) field(c, "mOfficeNo")).setText("001");
			((TextField) field(c, "mOfficeName")).setText("本店");
			((TextField) field(c, "mAccountType")).setText("普通");
			((TextField) field(c, "mAccountNo")).setText("1234567");
			((TextField) field(c, "mAccountName")).setText("テストドウブツビョウイン");
			return null;
		});
		press(c, "onClickSaveButton");
		assertFalse(isOpen("ListSettingStage"), () -> "saved and closed; dialogs: " + texts());

		DealAccountSettingController again = open("DealAccountSetting", "ListSettingStage", 318, null);
		onFx(() -> {
			assertEquals("テスト銀行", ((TextField) field(again, "mDealBank")).getText());
			assertEquals("1234567", ((TextField) field(again, "mAccountNo")).getText());
			return null;
		});
	}

	@Test
	void payeeListIsSavedAndShownAgain() throws Exception {
		PayOutSettingController c = open("PayOutSetting", "ListSettingStage", 313, null);
		onFx(() -> {
			TableView<CashPaymentListTableViewData> table = field(c, "mTable");
			// Editing row 0 needs the payee master to have at least one row; this names that cause
			// instead of an index failure.
			assertFalse(table.getItems().isEmpty(), "the payee master has rows");
			// The first row's text is changed through the row's nested property, which the saved
			// value is then read back from.
			table.getItems().get(0).preTextProperty().get().setValue("テスト摘要");
			return null;
		});
		press(c, "onClickSaveButton");
		assertFalse(isOpen("ListSettingStage"), () -> "saved and closed; dialogs: " + texts());

		PayOutSettingController again = open("PayOutSetting", "ListSettingStage", 313, null);
		onFx(() -> {
			TableView<CashPaymentListTableViewData> table = field(again, "mTable");
			assertEquals("テスト摘要", table.getItems().get(0).preTextProperty().get().getValue());
			return null;
		});
	}

	@Test
	void payeeAmountThatIsNotANumberGetsTheFormatMessage() throws Exception {
		PayOutSettingController c = open("PayOutSetting", "ListSettingStage", 313, null);
		onFx(() -> {
			TableView<CashPaymentListTableViewData> table = field(c, "mTable");
			// The letter makes the amount unreadable as a number, so the save must stop at the
			// format check.
			table.getItems().get(0).amountTextProperty().get().setValue("5x0");
			return null;
		});
		press(c, "onClickSaveButton");
		// The method reference supplies the dialog texts only if the assertion fails.
		assertTrue(dialogShows(message("PayOutSetting_Amount_FormatError")), AccountSettingControllerTest::texts);
		assertTrue(isOpen("ListSettingStage"));
	}

	/**
	 * Returns the shown dialog texts for failure messages; any exception is turned into its text
	 * so building a message never throws on its own.
	 */
	private static String texts() {
		try {
			return String.valueOf(MastersScreens.dialogTexts());
		} catch (Exception e) {
			return e.toString();
		}
	}
}
