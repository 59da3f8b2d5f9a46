package com.belnonex.jp.kiki.controller;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.util.ControlValidator;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Controller for the reservation registration screen, with new-animal and existing-animal tabs and
 * current-doctor or course reservation types. In the item-order enums, the course variants add
 * COURSE after RESERVE_TYPE, and the new-animal variants split the keeper into family and first
 * name.
 */
public class ReserveRegistController extends KikiBaseController implements Initializable {
	/**
	 * 新規動物の予約日付.
	 */
	@FXML
	@Validate(required=true, validator=ControlValidator.DATE, labelKey="ReserveRegist_Label_NewAnimal_Date")
	private TextField mNewAnimalDate;

	/**
	 * 新規動物のコース予約日付.
	 */
	@FXML
	@Validate(required=true, validator=ControlValidator.DATE, labelKey="ReserveRegist_Label_NewAnimal_Date")
	private TextField mNewAnimalCourseDate;

	/**
	 * 新規動物入力タブ.
	 */
	@FXML
	private Tab mNewAnimalTab;

	/**
	 * 新規動物の予約種別（担当医）.
	 */
	@FXML
	protected RadioButton mNewAnimalReserveTypeCurrentDoctor;

	/**
	 * 新規動物の予約種別（コース）.
	 */
	@FXML
	protected RadioButton mNewAnimalReserveTypeCourse;

	/**
	 * 画面を閉じる際のエラーメッセージ.
	 */
	private String mCloseErrorMessage;

	// 以下フォーカス遷移時の処理
	/**
	 * 新規動物の予約種別（コース）ラジオボタンのフォーカス遷移時の処理.
	 *
	 * @param observable
	 * @param oldValue
	 * @param newValue
	 */
	private void onCourseTypeFocusChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		// Acts only when the course radio button gains focus while unselected, so moving focus
		// onto it selects it. fire() runs before switchItemDisplay() so the shown items match the
		// new selection before the date is synced.
		if (newValue && !mNewAnimalReserveTypeCourse.isSelected()) {
			mNewAnimalReserveTypeCourse.fire();
			switchItemDisplay();
			// 日付が異なる場合はコース側の日付に引き継ぎ、開始時間を読み直す
			if (!mNewAnimalDate.getText().equals(mNewAnimalCourseDate.getText())) {
				// The doctor-side date overwrites the course date, and the course start times are
				// reloaded for that date. If the reload fails, an error dialog is shown and the
				// copied date stays in place.
				mNewAnimalCourseDate.setText(mNewAnimalDate.getText());
				try {
					initNewAnimalCourseStartTimeComboBox();
				} catch (Exception e) {
					showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
				}
			}
		}
	}

	/**
	 * 新規動物の予約種別（担当医）ラジオボタンのフォーカス遷移時の処理.
	 *
	 * @param observable
	 * @param oldValue
	 * @param newValue
	 */
	private void onCurrentDoctorTypeFocusChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		if (newValue && !mNewAnimalReserveTypeCurrentDoctor.isSelected()) {
			mNewAnimalReserveTypeCurrentDoctor.fire();
			switchItemDisplay();
			// 日付が異なる場合はコース側の日付を引き継ぐ
			if (!mNewAnimalDate.getText().equals(mNewAnimalCourseDate.getText())) {
				// The copy runs the other way here: the course date overwrites the doctor-side
				// date. No start-time list is reloaded on this side.
				mNewAnimalDate.setText(mNewAnimalCourseDate.getText());
			}
		}
	}

	// 以下ダイアログでの処理
	/**
	 * エラーダイアログを閉じた後に予約登録画面を閉じる処理.
	 * <p>
	 * エラーメッセージをクリアした後に予約登録画面を閉じる。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param event オブジェクト
	 */
	private void closeAfterErrorDialog(Stage dialogStage, ActionEvent event) {
		dialogStage.close();
		// The stored close error message is cleared before the screen is closed.
		mCloseErrorMessage = "";
		closeDisplay("SettingStage");
	}

	/**
	 * 登録確認ダイアログで保存ボタンを押下した際の処理.
	 * <p>
	 * 登録処理を実行する。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param event オブジェクト
	 */
	private void onSaveConfirmed(Stage dialogStage, ActionEvent event) {
		dialogStage.close();
		executeRegistration();
	}

	/**
	 * 削除確認ダイアログで削除ボタンを押下した際の処理.
	 * <p>
	 * 予約情報の削除処理を実行する。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param event オブジェクト
	 */
	private void onDeleteConfirmed(Stage dialogStage, ActionEvent event) {
		dialogStage.close();

		// 予約の種類で処理分岐
		if (isUpdateOfAnicomGoAppointment()) {
			// If either delete returns false, the handler stops here and the registration screen
			// stays open.
			if (!deleteToAnicomGoAppointment()) {
				return;
			}
		} else {
			if (!deleteToAppointment()) {
				return;
			}
		}

		// 一覧更新
		try {
			// The list is refreshed only after a successful delete. If the refresh fails, the
			// error is shown and the registration screen stays open, although the delete has
			// already happened.
			updateAppointmentList();
		} catch(Exception e) {
			showErrorDialog("Error_FailUpdateAppointmentList", e, false);
			return;
		}

		closeDisplay("SettingStage");
	}

	/**
	 * キャンセル確認ダイアログでキャンセルボタンを押下した際の処理.
	 * <p>
	 * 予約登録画面を閉じる。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param event オブジェクト
	 */
	private static void onCancelConfirmed(Stage dialogStage, ActionEvent event) {
		dialogStage.close();
		closeDisplay("SettingStage");
	}

	/**
	 * エラーダイアログを閉じた際の処理.
	 * <p>
	 * 選択中のタブに応じてコースの開始時間コンボボックスを再度読み込む。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param event オブジェクト
	 */
	private void reinitCourseStartTimeAfterError(Stage dialogStage, ActionEvent event) {
		dialogStage.close();
		try {
			// The selected tab decides which course start-time box is reloaded. The new-animal tab
			// reloads its own box, and any other tab reloads the existing-animal box.
			if (mNewAnimalTab.isSelected()) {
				initNewAnimalCourseStartTimeComboBox();
			} else {
				initExistingAnimalCourseStartTimeComboBox();
			}
		} catch (Exception e) {
			showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
		}
	}

	/**
	 * ダイアログ表示後に閉じる場合の処理.
	 * <p>
	 * 引数のフラグがtrueの場合は予約登録画面を閉じる。
	 * </p>
	 *
	 * @param dialogStage ダイアログ
	 * @param closeFlag 予約登録画面を閉じるフラグ
	 * @param event オブジェクト
	 */
	private static void closeAfterDialog(Stage dialogStage, boolean closeFlag, ActionEvent event) {
		dialogStage.close();
		// When closeFlag is false, only the dialog closes.
		if (closeFlag) {
			closeDisplay("SettingStage");
		}
	}

	/**
	 * 入力タブ.
	 *
	 */
	private enum InputTab {
		/**
		 * 新規動物入力.
		 */
		NEW_ANIMAL,
		/**
		 * 既存動物入力.
		 */
		EXISTING_ANIMAL
	}

	/**
	 * 既存動物・コース予約の入力項目順定義列挙.
	 * <p>
	 * 既存動物の予約種別・コースの順番を定義する。
	 * </p>
	 *
	 */
	private enum ExistingAnimalReserveTypeCourseItems {
		/**
		 * 予約種別.
		 */
		RESERVE_TYPE,
		/**
		 * コース.
		 */
		COURSE,
		/**
		 * 日付.
		 */
		DATE,
		/**
		 * 時間.
		 */
		TIME,
		/**
		 * カルテ番号.
		 */
		KARTE_NUMBER,
		/**
		 * 飼い主.
		 */
		KEEPER_NAME,
		/**
		 * 動物名.
		 */
		ANIMAL_NAME,
		/**
		 * 種類.
		 */
		SPECIES,
		/**
		 * 電話番号.
		 */
		PHONE_NUMBER,
		/**
		 * E-mailアドレス.
		 */
		EMAIL_ADDRESS,
		/**
		 * 担当医.
		 */
		CURRENT_DOCTOR,
		/**
		 * 理由.
		 */
		REASON
	}

	/**
	 * 既存動物・担当医予約の入力項目順定義列挙.
	 * <p>
	 * 既存動物の予約種別・担当医の順番を定義する。
	 * </p>
	 *
	 */
	private enum ExistingAnimalReserveTypeCurrentDoctorItems {
		/**
		 * 予約種別.
		 */
		RESERVE_TYPE,
		/**
		 * 日付.
		 */
		DATE,
		/**
		 * 時間.
		 */
		TIME,
		/**
		 * カルテ番号.
		 */
		KARTE_NUMBER,
		/**
		 * 飼い主.
		 */
		KEEPER_NAME,
		/**
		 * 動物名.
		 */
		ANIMAL_NAME,
		/**
		 * 種類.
		 */
		SPECIES,
		/**
		 * 電話番号.
		 */
		PHONE_NUMBER,
		/**
		 * E-mailアドレス.
		 */
		EMAIL_ADDRESS,
		/**
		 * 担当医.
		 */
		CURRENT_DOCTOR,
		/**
		 * 理由.
		 */
		REASON
	}

	/**
	 * 新規動物・コース予約の入力項目順定義列挙.
	 * <p>
	 * 新規動物の予約種別・コースの入力順を定義する。
	 * </p>
	 *
	 */
	private enum NewAnimalReserveTypeCourseItems {
		/**
		 * 予約種別.
		 */
		RESERVE_TYPE,
		/**
		 * コース.
		 */
		COURSE,
		/**
		 * 日付.
		 */
		DATE,
		/**
		 * 時間.
		 */
		TIME,
		/**
		 * 飼い主（姓）.
		 */
		KEEPER_FAMILY_NAME,
		/**
		 * 飼い主（名）.
		 */
		KEEPER_FIRST_NAME,
		/**
		 * 動物名.
		 */
		ANIMAL_NAME,
		/**
		 * 種類.
		 */
		SPECIES,
		/**
		 * 電話番号.
		 */
		PHONE_NUMBER,
		/**
		 * E-mailアドレス.
		 */
		EMAIL_ADDRESS,
		/**
		 * 担当医.
		 */
		CURRENT_DOCTOR,
		/**
		 * 理由.
		 */
		REASON
	}

	/**
	 * 新規動物・担当医予約の入力項目順定義列挙.
	 * <p>
	 * 新規動物の予約種別・担当医の順番を定義する。
	 * </p>
	 *
	 */
	private enum NewAnimalReserveTypeCurrentDoctorItems {
		/**
		 * 予約種別.
		 */
		RESERVE_TYPE,
		/**
		 * 日付.
		 */
		DATE,
		/**
		 * 時間.
		 */
		TIME,
		/**
		 * 飼い主（姓）.
		 */
		KEEPER_FAMILY_NAME,
		/**
		 * 飼い主（名）.
		 */
		KEEPER_FIRST_NAME,
		/**
		 * 動物名.
		 */
		ANIMAL_NAME,
		/**
		 * 種類.
		 */
		SPECIES,
		/**
		 * 電話番号.
		 */
		PHONE_NUMBER,
		/**
		 * E-mailアドレス.
		 */
		EMAIL_ADDRESS,
		/**
		 * 担当医.
		 */
		CURRENT_DOCTOR,
		/**
		 * 理由.
		 */
		REASON
	}
}
