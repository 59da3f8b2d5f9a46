/*
 * Drives the screen for adding or editing one body-measurement record of an animal. initialize
 * picks the mode from the shift display bean: with a measurement bean it fetches that record from
 * PCS, writes it to the local DB, commits, reloads it and keeps a snapshot. Without one it starts
 * a blank form dated today. Saving validates the inputs, copies them into mSomatometryBean, and
 * then either registers a new karte with its measurement or sends an update when isModify finds
 * changes, both through KarteSaveApiHandler. Delete asks for confirmation and sends a karteId-only
 * request. On success the parent list controller reloads its list and the stage closes.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 身体測定編集画面のコントローラ。
 *
 */
@SuppressWarnings("unchecked")
public class SomatometryEditController extends KikiBaseController implements Initializable {
	/** 測定日 **/
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "SomatometryEdit_Label_SomatometryDate")
	private TextField mSomatometryDate;
	/** 測定日カレンダー */
	private PopUpCalendar mSomatometryDateCalendar = new PopUpCalendar();
	/**
	 * Hosts the popup calendar; initCalendar adds mSomatometryDateCalendar to it, so it must be
	 * injected before initialize runs.
	 */
	@FXML
	private Pane mSomatometryDateCalendarPane;
	/** 体重 **/
	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT, min = "0", max = "999.9", labelKey = "SomatometryEdit_Label_Weight")
	private TextField mWeight;
	/** 体温 **/
	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT, min = "0", max = "99.9", labelKey = "SomatometryEdit_Label_BodyTemperature")
	private TextField mBodyTemperature;
	/** 心拍数 **/
	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT, min = "1", max = "999", labelKey = "SomatometryEdit_Label_HeartRate")
	private TextField mHeartRate;
	/** 呼吸数 **/
	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT, min = "1", max = "999", labelKey = "SomatometryEdit_Label_BreathingRate")
	private TextField mBreathingRate;
	/** BCS **/
	@FXML
	private ComboBox<BcsListBean> mBcs;
	@FXML
	@Validate(validator = ControlValidator.NONE, max = "10", labelKey = "SomatometryEdit_Label_Other")
	private TextField mOther;
	/** 削除ボタン **/
	@FXML
	private EnterKeyEnableButton mDeleteButton;
	/** キャンセルボタン **/
	@FXML
	@WindowCloseAction
	protected EnterKeyEnableButton mCancelButton;
	/** 保存ボタン **/
	@FXML
	private EnterKeyEnableButton mSaveButton;

	/** 動物情報 **/
	private AnimalBean mAnimalBean;
	/** 測定情報 */
	private SomatometryBean mSomatometryBean;
	/** 比較用元データ */
	private SomatometryBean mOriginSomatometryBean = new SomatometryBean();
	/** 日付フォーマット */
	SimpleDateFormat mDateFormat;

	/** テキスト上限 */
	private static final int MAX_INPUT_LENGTH = 300;

	/**
	 * Both models are built in initialize, with the record's target-contract auth info when
	 * editing and the application's auth info when adding.
	 */
	SomatometryModel mSomatometryModel = null;
	KarteModel mKarteModel = null;

	/**
	 * Field names copied into the registration request; animalId appears only here because a new
	 * record must be tied to its animal.
	 */
	private static final String[] REGIST_SOMATOMETRY_REQUEST_ITEMS = new String[] {
			"animalId",
			"karteId",
			"somatometryDate",
			"somatometryWeight",
			"bodyTemperature",
			"heartRate",
			"breathingRate",
			"somatometryBcs",
			"other"
	};
	/**
	 * Same fields as the registration list minus animalId, used for changing an existing record.
	 */
	private static final String[] UPDATE_SOMATOMETRY_REQUEST_ITEMS = new String[] {
			"karteId",
			"somatometryDate",
			"somatometryWeight",
			"bodyTemperature",
			"heartRate",
			"breathingRate",
			"somatometryBcs",
			"other"
	};
	/**
	 * A delete request carries only the karteId of the record.
	 */
	private static final String[] DELETE_SOMATOMETRY_REQUEST_ITEMS = new String[] {
			"karteId"
	};

	/**
	 * 初期化処理。
	 *
	 * @param url ロケーション
	 * @param resourceBundle リソース
	 */
	@Override
	public void initialize(final URL url, final ResourceBundle resourceBundle) {
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

		// Base-class initialization runs first; mTitle, set below, is inherited from the base
		// class.
		super.initialize(url, resourceBundle);

		// 画面初期化
		mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
		// mDateFormat must exist before the calendar listener fires, and in add mode setValue(now)
		// fires it during initialize.
		initCalendar();

		// The BCS list is loaded in both modes; on failure the error dialog is deferred with
		// runLater and initialize returns with the form unfilled, and pressing OK closes the
		// screen.
		try {
			// BCS
			initBcsList();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetData", true);
				}
			});
			return;
		}

		// A non-null somatometry bean selects edit mode and null selects add mode; the animal bean
		// is needed in both for its id.
		mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
		mSomatometryBean = KikiApplication.LoginUser.getShiftDisplayBean().getSomatometryBean();

		// 測定情報の編集
		if (mSomatometryBean != null) {
			mTitle.setText(KikiApplication.Message.getMessage("SomatometryEdit_Label_Title_Edit"));

			// Fetches fresh JSON by id, upserts it into the local DB, commits, then rereads the
			// row, so the form shows the stored copy rather than the bean handed over by the list.
			try {
				// 測定情報のPCSからの取得と格納
				mSomatometryModel = new SomatometryModel(KikiApplication.KikiDao.getTargetAuthInfo(mSomatometryBean.getTargetContractNo()));
				mKarteModel = new KarteModel(KikiApplication.KikiDao.getTargetAuthInfo(mSomatometryBean.getTargetContractNo()));
				JSONObject json = mSomatometryModel.getPcsData(mSomatometryBean.getId());
				mSomatometryModel.updateToDBFromJSON(json);
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

				mSomatometryBean = mSomatometryModel.getDBData(mSomatometryBean.getId());
				if (mSomatometryBean != null) {
					mSomatometryBean.setETag((String) json.get("__metadata"));
					// The snapshot is a separate bean filled from a JSON round trip, so
					// getDataFromUI overwriting mSomatometryBean later leaves it intact for
					// isModify.
					mOriginSomatometryBean.setFromJSON(mSomatometryBean.toJSON());
				}
			} catch (ApiException | SQLException e) {
				// API or DB failures end initialization with an error dialog that closes the
				// screen.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						showErrorDialog("Error_Fail_Get_Somatometry", true);
					}
				});
				return;
			} catch (Exception e) {
				// Any other exception rolls back the shared connection so an uncommitted upsert is
				// not left pending, then propagates; a rollback failure is only logged.
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException rollbackException) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), rollbackException.getMessage(), rollbackException);
				}
				throw e;
			}

			// 取得できなかった場合はエラーメッセージ表示
			if (mSomatometryBean == null) {
				// The reread can return null even after a successful fetch; the screen then shows
				// an error and closes.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						showErrorDialog("Error_Fail_Get_Somatometry", true);
					}
				});
				return;
			}

			// The form is filled only after the record and its snapshot are both in place.
			setDataToUI();
		} // 測定情報の追加
		else {
			// Add mode uses the logged-in application's auth info and defaults the date field and
			// calendar to today.
			mSomatometryModel = new SomatometryModel(KikiApplication.getAuthInfo());
			mKarteModel = new KarteModel(KikiApplication.getAuthInfo());

			Date now = new Date();
			mSomatometryDate.setText(mDateFormat.format(now));
			mSomatometryDateCalendar.setValue(now);

			// A new record has nothing to delete.
			mDeleteButton.setVisible(false);
		}

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
	}

	/**
	 * BCSコンボボックス初期化。
	 *
	 * @throws Exception エラー発生
	 */
	private void initBcsList() throws Exception {
		// Clearing first keeps items from being duplicated if the list is built again.
		mBcs.getItems().clear();
		for (MasterItemBean bean : MasterModel.getItemList("bcs")) {
			BcsListBean listBean = new BcsListBean();
			listBean.mMasterItemBean = bean;
			mBcs.getItems().add(listBean);
		}
		// New records default to the first BCS item; in edit mode setDataToUI may select another.
		mBcs.getSelectionModel().select(0);
	}

	/**
	 * カレンダー初期化。
	 */
	private void initCalendar() {
		// カレンダーの日付が選択されたときのリスナー
		ChangeListener<Object> startlistener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
				// Value changes that arrive while the calendar reports isProcessingShowPopupText
				// are ignored, so the text field is left as it is during the showPopupText call
				// from the calendar button.
				if (mSomatometryDateCalendar.isProcessingShowPopupText()) {
					return;
				}

				Date value = mSomatometryDateCalendar.getValue();
				// A cleared calendar value empties the text field.
				if (value != null) {
					mSomatometryDate.setText(mDateFormat.format(value));
				} else {
					mSomatometryDate.setText("");
				}
			}
		};

		// 日付ダイアログにリスナー登録
		mSomatometryDateCalendar.valueProperty().addListener(startlistener);

		// パネルにレイアウト項目を配置
		mSomatometryDateCalendarPane.getChildren().addAll(mSomatometryDateCalendar);
	}

	/**
	 * エラーダイアログの表示。
	 *
	 * @param messageId メッセージID
	 * @param close 画面を閉じるか否か
	 */
	private void showErrorDialog(String messageId, boolean close) {
		// Each dialog gets its own Stage; OK closes that stage and, when close is true, also the
		// edit screen through closeDisplay.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();

				if (close) {
					closeDisplay("SomatometryEdit");
				}
			}
		};

		DialogManager.alertDialog(dialogStage, "SomatometryEdit", KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * エラーダイアログの表示。
	 *
	 * @param messageId メッセージID
	 * @param close 画面を閉じるか否か
	 * @param e 発生した例外
	 */
	private void showErrorDialog(String messageId, boolean close, Exception e) {
		// Same as the two-argument version, but also passes the exception to alertDialog.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();

				if (close) {
					closeDisplay("SomatometryEdit");
				}
			}
		};

		DialogManager.alertDialog(dialogStage, "SomatometryEdit", KikiApplication.Message.getMessage(messageId), action, e);
	}

	/**
	 * UIからデータを取得。
	 */
	private void getDataFromUI() {
		// In add mode this creates the bean tied to the current animal; in edit mode the loaded
		// bean is reused, so its id, karteId, contract number and ETag are kept.
		if (mSomatometryBean == null || mSomatometryBean.getId() == null) {
			mSomatometryBean = new SomatometryBean();
			mSomatometryBean.setAnimalId(mAnimalBean.getId());
		}

		// Parsed with the same format key that mDateFormat uses for display, so the shown text
		// round-trips.
		mSomatometryBean.setSomatometryDate(
				CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mSomatometryDate.getText()));

		mSomatometryBean.setSomatometryWeight(mWeight.getText());
		mSomatometryBean.setBodyTemperature(mBodyTemperature.getText());
		mSomatometryBean.setHeartRate(mHeartRate.getText());
		mSomatometryBean.setBreathingRate(mBreathingRate.getText());
		// BCS is stored as the master item id in text form, for example item id 3 becomes "3", or
		// null if nothing is selected.
		mSomatometryBean.setSomatometryBcs(
				mBcs.getValue() == null ? null : Integer.toString(mBcs.getValue().mMasterItemBean.getItemId()));
		mSomatometryBean.setOther(mOther.getText());
	}

	/**
	 * UIにデータをセットします。
	 */
	private void setDataToUI() {
		if (mSomatometryBean.getSomatometryDate() != null) {
			mSomatometryDate.setText(mDateFormat.format(mSomatometryBean.getSomatometryDate()));
		} else {
			mSomatometryDate.setText("");
		}
		// Setting the calendar fires its listener, which writes the same formatted text again, or
		// "" when the date is null.
		mSomatometryDateCalendar.setValue(mSomatometryBean.getSomatometryDate());

		mWeight.setText(mSomatometryBean.getSomatometryWeight());
		mBodyTemperature.setText(mSomatometryBean.getBodyTemperature());
		mHeartRate.setText(mSomatometryBean.getHeartRate());
		mBreathingRate.setText(mSomatometryBean.getBreathingRate());
		// Matches on the item id as text; if nothing matches, the selection from initBcsList
		// stays. For example, a stored "2" selects the item whose id is 2.
		for (BcsListBean bean : mBcs.getItems()) {
			if (Integer.toString(bean.mMasterItemBean.getItemId()).equals(mSomatometryBean.getSomatometryBcs())) {
				mBcs.setValue(bean);
			}
		}
		mOther.setText(mSomatometryBean.getOther());
	}

	/**
	 * キャンセルボタンが押された時の処理。
	 *
	 * @param event イベント
	 */
	@FXML
	void onClickCancelButton(ActionEvent event) {
		// Confirming discards the input and closes the stage without refreshing the parent list.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				KikiApplication.getStage("SomatometryEdit").close();
			}
		};

		confirmDialog("SomatometryEdit", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
	 * 削除ボタン押下。
	 *
	 * @param event イベント
	 */
	@FXML
	void onClickDeleteButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

		Stage dialogStage = new Stage();
		// Runs only when the delete confirmation is accepted; the confirmation stage is closed
		// first.
		EventHandler<ActionEvent> okAction = okEvent -> {
			dialogStage.close();

			try {
				KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
				JSONArray somatometryJson = new JSONArray();
				// The request holds one measurement entry built from the loaded bean with only
				// karteId.
				somatometryJson.add(SaveKarteApiUtil.createRequestJsonForDeletePatch(mSomatometryBean, DELETE_SOMATOMETRY_REQUEST_ITEMS));
				requestBean.setSomatometryJson(somatometryJson);

				// Uses the record's target-contract auth info, like updateData, together with the
				// karte id and animal id.
				KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
						KikiApplication.KikiDao.getTargetAuthInfo(mSomatometryBean.getTargetContractNo()),
						mSomatometryBean.getKarteId(), mAnimalBean.getId(), requestBean);
				karteSaveHandler.callApiAndSave();

				// 画面再表示
				AnimalInfoReferTabSomatometryController controller = (AnimalInfoReferTabSomatometryController) getParentController();

				// The list is reloaded before it is redrawn; a failure here keeps the screen open
				// and returns before the stage is closed.
				try {
					controller.getSomatometryList();
					controller.setSomatometryList();
				} catch (Exception e) {
					showErrorDialog("Error_FailGetData", false, e);
					return;
				}

				KikiApplication.getStage("SomatometryEdit").close();
			} catch (Exception e) {
				// Any failure in building, sending or saving rolls back the connection and shows
				// the delete error without closing the screen.
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException rollbackException) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), rollbackException.getMessage(), rollbackException);
				}

				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeleteSomatometry"), e.getMessage(), e);
				showErrorDialog("Error_Fail_Delete_Somatometry", false);
			}
		};

		// null is passed as the cancel action.
		DialogManager.confirmDialog("SomatometryEdit", dialogStage, KikiApplication.Message.getMessage("Somatometry_ConfirmDelete"), okAction, null);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
	}

	/**
	 * 保存ボタンが押された時の処理。
	 *
	 * @param event イベント
	 */
	@FXML
	void onClickSaveButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

		// On failed validation the dialog has already been shown, and the bean is left untouched.
		if (!validateInputs()) {
			return;
		}

		// Must run before the branch: in add mode it creates the bean, whose id is still null
		// here.
		getDataFromUI();

		boolean result = false;
		// A null or empty id means a new record. An unchanged edit just closes the stage with no
		// request and writes its own END log, because the final log line is not reached.
		if (mSomatometryBean.getId() == null || mSomatometryBean.getId().isEmpty()) {
			result = registData();
		} // 更新
		else {
			if (isModify() == true) {
				result = updateData();
			} else {
				KikiApplication.getStage("SomatometryEdit").close();
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
				return;
			}
		}

		// On false the screen stays open; registData or updateData has already shown an error
		// dialog.
		if (result == true) {
			// 再表示
			AnimalInfoReferTabSomatometryController controller = (AnimalInfoReferTabSomatometryController) getParentController();

			try {
				controller.getSomatometryList();
				controller.setSomatometryList();
			} catch (Exception e) {
				showErrorDialog("Error_FailGetData", false, e);
				return;
			}

			KikiApplication.getStage("SomatometryEdit").close();
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
	}

	/**
	 * 入力チェック。
	 *
	 * @return 入力チェック結果
	 */
	private boolean validateInputs() {
		// Resets the error list so messages from an earlier press do not pile up.
		setErrorMsg(new ArrayList<String>());

		// The date and Other fields get only the annotation-driven check.
		validate(mSomatometryDate);

		// Digits with an optional decimal part: "38.5" passes, while ".5", "38." and "-1" add the
		// format message.
		validate(mWeight, "^[0-9]+(\\.[0-9]+)?$",
				"SomatometryEdit_Validate_Weight_Format",
				"SomatometryEdit_Validate_Weight_Length");

		validate(mBodyTemperature, "^[0-9]+(\\.[0-9]+)?$",
				"SomatometryEdit_Validate_BodyTemperature_Format",
				"SomatometryEdit_Validate_BodyTemperature_Length");

		// Whole numbers only: "72" passes, "72.0" adds the format message.
		validate(mHeartRate, "^[0-9]+$",
				"SomatometryEdit_Validate_HeartRate_Format",
				"SomatometryEdit_Validate_HeartRate_Length");

		validate(mBreathingRate, "^[0-9]+$",
				"SomatometryEdit_Validate_BreathingRate_Format",
				"SomatometryEdit_Validate_BreathingRate_Length");

		validate(mOther);

		if (getErrorMsg().size() > 0) {
			// Messages are joined with a bullet on each line, for example two messages A and B
			// become "●A\n●B".
			alertDialog("SomatometryEdit", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return false;
		}

		return true;
	}

	/**
	 * 入力チェック。半角で指定数文字まで、（小数）入力可能。
	 *
	 * @param textField 入力項目
	 * @param validatePattern チェック用正規表現パターン
	 * @param formatErrorMsg フォーマットエラー時のメッセージID
	 * @param lengthErrorMsg 文字数オーバー時のメッセージID
	 */
	private void validate(TextField textField, String validatePattern, String formatErrorMsg, String lengthErrorMsg) {
		// Null or empty fields are skipped entirely, including the annotation check, so these
		// fields are optional.
		if (textField.getText() == null || textField.getText().isEmpty()) {
			return;
		}

		// Only the first failing check adds a message: format first, then length over
		// MAX_INPUT_LENGTH, and only then the one-argument validate.
		if (!textField.getText().matches(validatePattern)) {
			addErrValidateMsg2(KikiApplication.Message.getMessage(formatErrorMsg));
		} else if (textField.getText().length() > MAX_INPUT_LENGTH) {
			addErrValidateMsg2(KikiApplication.Message.getMessage(lengthErrorMsg));
		} else {
			validate(textField);
		}
	}

	/**
	 * データ登録処理。
	 *
	 * @return 処理結果(true：成功 false：失敗)
	 */
	private boolean registData() {
		// Creates a new karte for the current animal and a measurement linked to it by karteId,
		// both with fresh hyphen-less UUIDs, and sends them together in one request.
		try {
			// カルテ作成。カルテのIDは採番
			KarteBean karteBean = new KarteBean();
			KarteModel.initKarteBean(karteBean, KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
			karteBean.setId(CommonUtil.createUuidNonHyphen());

			// 身体測定IDを採番＆カルテID設定
			mSomatometryBean.setId(CommonUtil.createUuidNonHyphen());
			mSomatometryBean.setKarteId(karteBean.getId());

			// PCSに登録
			KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
			JSONArray karteJson = new JSONArray();
			karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(karteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
			requestBean.setKarteJson(karteJson);
			JSONArray somatometryJson = new JSONArray();
			somatometryJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mSomatometryBean, REGIST_SOMATOMETRY_REQUEST_ITEMS));
			requestBean.setSomatometryJson(somatometryJson);

			// Unlike update and delete, this constructor takes no target-contract auth info.
			KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(mSomatometryBean.getKarteId(), mAnimalBean.getId(), requestBean);
			karteSaveHandler.callApiAndSave();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistSomatometry"), e.getMessage(), e);

			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException rollbackException) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), rollbackException.getMessage(), rollbackException);
			}

			// An ApiException with code "0" shows the PCS communication message; any other failure
			// shows the generic registration error.
			if (e instanceof ApiException && ((ApiException) e).getCode().equals("0")) {
				showErrorDialog("Error_FailRegist_PcsCommunication", false);
			} else {
				showErrorDialog("Error_Fail_Regist_Somatometry", false);
			}
			// The connection has already been rolled back at this point, and the screen stays
			// open.
			return false;
		}

		return true;
	}

	/**
	 * データ更新処理。
	 *
	 * @return boolean 成否
	 */
	private boolean updateData() {
		try {
			// PCSに登録
			KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
			JSONArray somatometryJson = new JSONArray();
			// Built from the bean after getDataFromUI, with the update field list.
			somatometryJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mSomatometryBean, UPDATE_SOMATOMETRY_REQUEST_ITEMS));
			requestBean.setSomatometryJson(somatometryJson);

			KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
					KikiApplication.KikiDao.getTargetAuthInfo(mSomatometryBean.getTargetContractNo()),
					mSomatometryBean.getKarteId(), mAnimalBean.getId(), requestBean);
			karteSaveHandler.callApiAndSave();
		} catch (Exception e) {
			// Any failure in the request or save is logged, the connection is rolled back and
			// false is returned, leaving the screen open.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateSomatometry"), e.getMessage(), e);

			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException rollbackException) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), rollbackException.getMessage(), rollbackException);
			}

			if (e instanceof ApiException && ((ApiException) e).getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
				showErrorDialog("Error_Fail_Update_Somatometry", false);
			} else {
				showErrorDialog("Error_Fail_Update_Somatometry", false);
			}
			return false;
		}

		return true;
	}

	/**
	 * カレンダーボタンイベント。
	 * 
	 * @param event マウスイベント
	 */
	@FXML
	void onClickSomatometryDateCalendarButton(MouseEvent event) {
		// Passes the field text so the popup can start from the date already typed.
		mSomatometryDateCalendar.showPopupText(mSomatometryDate.getText());
	}

	/**
	 * 身体測定データの更新有無チェック。
	 *
	 * @return 結果(true:更新あり)
	 */
	private boolean isModify() {
		// Dates are compared ignoring time, and the other fields as plain strings, so a weight of
		// "5.0" against "5" counts as a change.
		if (!CommonUtil.isDateWithoutTimeMatches(mOriginSomatometryBean.getSomatometryDate(), mSomatometryBean.getSomatometryDate())) {
			return true;
		}
		if (!mOriginSomatometryBean.getSomatometryWeight().equals(mSomatometryBean.getSomatometryWeight())) {
			return true;
		}
		if (!mOriginSomatometryBean.getBodyTemperature().equals(mSomatometryBean.getBodyTemperature())) {
			return true;
		}
		if (!mOriginSomatometryBean.getHeartRate().equals(mSomatometryBean.getHeartRate())) {
			return true;
		}
		if (!mOriginSomatometryBean.getBreathingRate().equals(mSomatometryBean.getBreathingRate())) {
			return true;
		}
		// Objects.equals is used because getDataFromUI sets BCS to null when nothing is selected.
		if (!Objects.equals(mOriginSomatometryBean.getSomatometryBcs(), mSomatometryBean.getSomatometryBcs())) {
			return true;
		}
		// Other is compared with the field text directly rather than with the copied bean value.
		if (!mOriginSomatometryBean.getOther().equals(mOther.getText())) {
			return true;
		}
		return false;
	}

	/**
	 * BCSリストBean。
	 *
	 */
	private static class BcsListBean {
		/**
		 * Wraps a master item so the combo box can show its label.
		 */
		MasterItemBean mMasterItemBean;

		@Override
		public String toString() {
			// The combo box uses this text as each item's display label.
			return mMasterItemBean.getLabel();
		}
	}
}
