/*
 * Drives a JavaFX popup for entering or editing a flea-prevention medication record with two drug
 * slots, each holding a drug picked from a suggest list, an amount, a unit and an efficacy choice,
 * plus a prescription date and term. initialize picks registration (display ID 232) or editing:
 * editing pulls the record from the remote store into the local DB, fills the controls and keeps a
 * separate snapshot in mBeforePreventiveBean. Saving runs validate, then setKarteToBean, then
 * setComponentToBean, which prices the drugs from the visit's start time, and finally regist or
 * update through KarteSaveApiHandler. The save steps after validation report failures into the
 * shared mErrorMsg, which onClickSaveButton checks before each next stage. On success the popup
 * closes and parents of known types are refreshed.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.SuggestTextField;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 診療行為登録画面（ノミの予防）コントローラークラス
 */
public class PreventInfoFleaRegistController extends KikiBaseController implements Initializable {

	/**
	 * 投薬歴あり
	 */
	private static final String MEDICATION_HISTORY_DONE = "AnimalInfoRefer_Label_Tab2_MedicationHistoryDone";

	/**
	 * 効果（有効）
	 */
	public static final String EFFECT_EFFECTIVE = "1";

	/**
	 * 効果（無効）
	 */
	public static final String EFFECT_NOEFFECT = "0";

	/**
	 * 効果（未選択）
	 */
	private static final String EFFECT_NOSELECT = "";

	/**
	 * 単位初期選択IDをDB上にある値にする
	 */
	private static final String DEFAULT_UNIT = "135";


	/**
	 * 投薬実施日
	 */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "PreventInfoFlea_Label_LastPrescriptionDay")
	private TextField mInspectionDay;

	/**
	 * カレンダーボタン領域
	 */
	@FXML
	private Pane mInspectionCalendarPane;

	/**
	 * ポップアップカレンダー
	 */
	private PopUpCalendar mInspectionCalendarPopup;

	/**
	 * Today button for the prescription date; onClickInspectionTodayButton writes the current date
	 * into both the text field and the popup calendar.
	 */
	@FXML
	private EnterKeyEnableButton mInspectionTodayButton;

	/**
	 * 薬品名1
	 */
	@FXML
	@Validate(required = true, labelKey = "PreventInfoFlea_Label_Medicine1")
	private SuggestTextField mDrugName1;

	/**
	 * Drug candidates for slot 1, loaded in initialize; setValueToComponent may append a temporary
	 * entry for a stored drug that is missing from the master list, so this list can grow beyond
	 * what the master returned.
	 */
	ArrayList<MedicalServiceItemBean> mDrugName1List = null;

	/**
	 * 処方量1
	 */
	@FXML
	@Validate(required = true, validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT_AMOUNT, max = "10", labelKey = "PreventInfoFlea_Label_PrescriptionAmount_Medicine1")
	private TextField mPrescriptionAmount1;

	/**
	 * 処方量1：単位
	 */
	@FXML
	private ComboBox<String> mUnit1;

	/**
	 * 単位1のリストBean
	 */
	protected ArrayList<String[]> mUnit1List = new ArrayList<>();

	/**
	 * Efficacy radio buttons for slot 1: setValueToComponent selects one from the stored efficacy
	 * and setComponentToBean maps the selection back, writing an empty string when neither
	 * effective nor no-effect is selected.
	 */
	@FXML
	private RadioButton mEffective1;

	@FXML
	private RadioButton mNoEffect1;

	@FXML
	private RadioButton mEffectNoSelect1;

	/**
	 * 薬品名2
	 */
	@FXML
	@Validate(required = true, labelKey = "PreventInfoFlea_Label_Medicine2")
	private SuggestTextField mDrugName2;

	/**
	 * Drug candidates for slot 2, with the same lifecycle as the slot 1 list.
	 */
	ArrayList<MedicalServiceItemBean> mDrugName2List = null;

	/**
	 * 処方量2
	 */
	@FXML
	@Validate(required = true, validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT_AMOUNT, max = "10", labelKey = "PreventInfoFlea_Label_PrescriptionAmount_Medicine2")
	private TextField mPrescriptionAmount2;

	/**
	 * 処方量2：単位
	 */
	@FXML
	private ComboBox<String> mUnit2;

	/**
	 * 単位2のリストBean
	 */
	protected ArrayList<String[]> mUnit2List = new ArrayList<>();

	/**
	 * Efficacy radio buttons for slot 2, read and written exactly like the slot 1 set.
	 */
	@FXML
	private RadioButton mEffective2;

	@FXML
	private RadioButton mNoEffect2;

	@FXML
	private RadioButton mEffectNoSelect2;

	/**
	 * 処方期間
	 */
	@FXML
	@Validate(validator = ControlValidator.INTEGER, min = "1", max = "99", labelKey = "PreventInfoFlea_Label_PrescriptionMonth")
	private TextField mPrescriptionTerm;

	/**
	 * 削除ボタン
	 */
	@FXML
	private EnterKeyEnableButton mDeleteButton;

	/**
	 * 「キャンセル」ボタン
	 */
	@FXML
	@WindowCloseAction
	protected EnterKeyEnableButton mCancelButton;

	/**
	 * 保存ボタン
	 */
	@FXML
	private EnterKeyEnableButton mSaveButton;

	/**
	 * 表示ＩＤ
	 */
	private int mDispId;

	/**
	 * 選択日付のフォーマット
	 */
	private SimpleDateFormat mDateFormat;

	/**
	 * Animal the record belongs to, taken from the shift display bean in initialize; its ID goes
	 * into the preventive record and into every save and delete request.
	 */
	private AnimalBean mAnimalBean = null;

	/**
	 * 予防テーブルDBデータ
	 */
	private PreventiveBean mPreventiveBean = null;

	/**
	 * 予防モデル
	 */
	private PreventiveModel mPreventiveModel;

	/**
	 * 入力前の予防テーブルDBデータ
	 */
	private PreventiveBean mBeforePreventiveBean = new PreventiveBean();

	/**
	 * 受診テーブルDBデータ
	 */
	private KarteBean mKarteBean = null;

	/**
	 * エラーメッセージ
	 */
	private ArrayList<String> mErrorMsg = new ArrayList<>();

	/**
	 * 登録で必要な項目
	 */
	private static final String[] REGIST_PREVENTIVE_REQUEST_ITEMS = new String[]{
		"animalId",
		"karteId",
		"prescriptionDate",
		"index1",
		"indexCustomerLabel1",
		"indexKarteLabel1",
		"volume1",
		"volumeDenomination1",
		"efficacy1",
		"index2",
		"indexCustomerLabel2",
		"indexKarteLabel2",
		"volume2",
		"volumeDenomination2",
		"efficacy2",
		"prescriptionVolume1",
		"actionType",
		"price1",
		"num1",
		"price2",
		"num2"
	};

	/**
	 * 更新の時に必要な項目
	 */
	private static final String[] UPDATE_PREVENTIVE_REQUEST_ITEMS = new String[]{
		"animalId",
		"karteId",
		"prescriptionDate",
		"index1",
		"indexCustomerLabel1",
		"indexKarteLabel1",
		"volume1",
		"volumeDenomination1",
		"efficacy1",
		"index2",
		"indexCustomerLabel2",
		"indexKarteLabel2",
		"volume2",
		"volumeDenomination2",
		"efficacy2",
		"prescriptionVolume1",
		"actionType",
		"price1",
		"num1",
		"price2",
		"num2"
	};

	/**
	 * 削除の時にPPDBに対して送信する項目
	 */
	private static final String[] DELETE_PREVENTIVE_REQUEST_ITEMS = new String[]{
		"karteId"
	};

	/**
	 * 画面の初期化を行う。
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Two nested try blocks: a failure while loading the drug lists reaches the outer catch, a
		// failure while building the controls or loading the record reaches the inner one, and
		// both end in an error dialog whose OK action closes the popup.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			super.initialize(location, resources);

			// The date format must exist before setInitCalendar and setValueToComponent, which
			// both format dates with it.
			mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
			// mDispId decides registration versus editing across the whole screen, so it is read
			// before setTitleAndButton uses it.
			mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();
			setTitleAndButton();

			mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

			// フォーカス可能、不可能の設定
			setFocusControl();

			// Built with the login auth info; updatePCStoDB may replace it with one for a linked
			// contract.
			mPreventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());

			// 薬品名リスト取得
			try {
				// Both slots load candidates from the same fixed item category; the lists are kept
				// in separate fields so a temporary entry added for one slot goes into that slot's
				// list.
				mDrugName1List = MedicalServiceItemModel.getItemList(12990004);
				mDrugName2List = MedicalServiceItemModel.getItemList(12990004);
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
				mErrorMsg.add(KikiApplication.Message.getMessage("Error_FailGetPreventive"));
				// Rethrowing hands control to the outer catch, which shows the generic
				// display-failure dialog.
				throw e;
			}
			// setDrugName empties each control and loads its list as selectable candidates.
			setDrugName(mDrugName1, mDrugName1List);
			setDrugName(mDrugName2, mDrugName2List);

			try {
				// 日付設定
				setInitCalendar();

				// マスターからコンボボックスの値設定
				setInitComboBox(mUnit1, mUnit1List, "medicineUnit");
				setInitComboBox(mUnit2, mUnit2List, "medicineUnit");

				// 登録か更新かで場合分け
				if (mDispId == 232) {
					// 登録の場合は予防テーブル情報を取得しない
					mPreventiveBean = new PreventiveBean();
					// An empty KarteBean is created here and filled later by setKarteToBean when
					// saving; regist then assigns it a new ID.
					mKarteBean = new KarteBean();

					// In registration mode the drug names can be prefilled from a billing detail
					// parent.
					setDrugNameFromMedicalDetail();
				} else {
					// PPから予防テーブルを取得、DBへ格納
					updatePCStoDB();

					// 予防テーブルのデータを取得できなかったケース対処
					// (別画面で削除されていた場合など）
					if (mPreventiveBean == null) {
						// Deferred with Platform.runLater so the dialog opens after initialize has
						// returned; this message tells the user the record could not be found, for
						// example because it was deleted on another screen.
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								showErrorDialog("Error_FailGetPreventiveDeleted");
							}
						});
						return;
					}

					// 変更前のデータ保持
					// JSONにしてからPCSBeanの値にセットすることで、後の比較処理で必要な項目を全てセットする
					JSONObject preventiveJson = mPreventiveBean.toJSON();
					// The JSON round trip fills a separate bean, so later writes into
					// mPreventiveBean by setComponentToBean leave this snapshot intact for
					// isModify and setPriceAndNum.
					mBeforePreventiveBean.setFromJSON(preventiveJson);

					// Runs after the snapshot is taken because it may write fallback labels into
					// the snapshot as well.
					setValueToComponent();
				}
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
				// Any failure while building the controls or loading the record ends with the
				// display-failure dialog.
				Platform.runLater(new Runnable() {

					@Override
					public void run() {
						showErrorDialog("Error_FailDispScreen");
					}
				});
				return;
			}
			// ウィンドウの「×」ボタン押下時の処理を設定する
			KikiApplication.getStage(getStageName())
					.setOnCloseRequest((WindowEvent event) -> onClickCloseWindowButton());
		} catch (Exception e) {
			// Reached by failures outside the inner block, including the rethrown drug list error.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					showErrorDialog("Error_FailDispScreen");
				}
			});
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 薬品名をコンボボックスに設定する<br>
	 *
	 * @param control 設定対象コントロール
	 * @param list 設定値配列
	 */
	private void setDrugName(SuggestTextField control, ArrayList<MedicalServiceItemBean> list) {

		// 薬品名を取得
		control.clearItem();
		// The text is cleared along with the items so no stale name survives a reload.
		control.setText("");

		// A null or empty list leaves the control with no candidates.
		if (list != null && list.size() > 0) {
			for (MedicalServiceItemBean bean : list) {
				// Each candidate keeps the item ID, the customer-facing label and the record
				// label; setComponentToBean later reads them back as getItemId, getLabel and
				// getInnerLabel1.
				ComboBoxBean comboBean = new ComboBoxBean(bean.getItemId(), bean.getLabelCustomerDisplay(), bean.getLabelElectronicMedicalRecords());
				control.addData(comboBean);
			}
		}
	}

	/**
	 * 親画面から取得した薬品名を設定する<br>
	 *
	 */
	private void setDrugNameFromMedicalDetail() {
		// Only a billing detail parent supplies names; with any other parent both fields stay
		// empty, as setDrugName left them.
		if (this.getParentController() instanceof BillMedicalDetailController) {
			// ノミの薬品名コントロールに取得した薬品名をセットする
			mDrugName1.setText(((BillMedicalDetailController) this.getParentController()).getFirstFleaName());
			mDrugName2.setText(((BillMedicalDetailController) this.getParentController()).getSecondFleaName());
		}
	}

	/**
	 * PCSからオブジェクト取得し、DBへ更新する
	 *
	 */
	private void updatePCStoDB() throws Exception {
		try {
			// A non-null linked contract number switches the model to that contract's auth info
			// before any fetch, so the record is read through the contract that owns it.
			String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
			if (targetContractNo != null) {
				// 連携先契約IDの設定がある場合はモデルの認証情報を上書きする
				this.mPreventiveModel = new PreventiveModel(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));
			}
			// The record is fetched by the preventive ID from the shift display bean, written into
			// the local DB and committed before being read back, so mPreventiveBean reflects the
			// stored row.
			JSONObject preventiveJson = mPreventiveModel.getPcsData(KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveId());
			mPreventiveModel.updateToDBFromJSON(preventiveJson);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			// The bean is read back by the JSON's "__id"; initialize treats a null result as a
			// record that no longer exists, so the ETag from "__metadata" is only set on a found
			// bean.
			mPreventiveBean = mPreventiveModel.getDBData((String) preventiveJson.get("__id"));
			if (mPreventiveBean != null) {
				mPreventiveBean.setETag((String) preventiveJson.get("__metadata"));
			}
		} catch (Exception e) {
			try {
				// Any failure rolls back the local DB work and is rethrown so initialize shows the
				// error dialog.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			throw e;
		}
	}

	/*
	 * タイトル設定+ ボタンの制御
	 */
	private void setTitleAndButton() {
		// Registration keeps the default title and hides delete, since no stored record exists
		// yet; every other display ID is treated as editing.
		if (mDispId == 232) {
			// 登録画面の場合は削除ボタンを非表示にする。
			mDeleteButton.setVisible(false);
		} else {
			mTitle.setText(KikiApplication.Message.getMessage("PreventInfoFlea_Label_Title_Edit"));
		}
	}

	/*
	 * 特定コントロールにFocusを当てないようにするメソッド
	 */
	private void setFocusControl() {
		// Unit combo boxes are skipped when tabbing between fields.
		mUnit1.setFocusTraversable(false);
		mUnit2.setFocusTraversable(false);
	}

	/**
	 * コンボボックスに対しマスターからの拡張情報をItemとして記憶し、selectedItemの値に変更
	 */
	private void setInitComboBox(ComboBox<String> comb, ArrayList<String[]> list, String masterKey) throws Exception {
		// Loads the master items for masterKey; each becomes an {itemId, label} pair in list.
		ArrayList<MasterItemBean> arrList = new ArrayList<>();
		arrList = MasterModel.getItemList(masterKey);

		comb.getItems().clear();

		// list is only appended to, so combo positions match list positions only when it starts
		// empty; the index read from the combo in setComponentToBean and isModify depends on that
		// match.
		for (int i = 0; i < arrList.size(); i++) {
			MasterItemBean bean = arrList.get(i);
			// コンボボックスのセットに用いる値をlistに保持する。
			list.add(i, new String[]{Integer.toString(bean.getItemId()), bean.getLabel()});
		}

		// For units a "0" no-select entry is put in front, shifting the master items by one; for
		// example three master units give four choices with the no-select entry at index 0.
		if (masterKey.equals("medicineUnit")) {
			// 単位コンボボックスは未選択の選択肢を設定初期値の前に追加する。
			list.add(0, new String[]{"0", KikiApplication.Message.getMessage("Common_NoSelect"), ""});
		}

		// コンボボックスに選択肢を設定する。(空もあり得る)
		for (int i = 0; i < list.size(); i++) {
			// Only the label, element 1, is shown; the ID, element 0, is looked up by the same
			// index when saving.
			comb.getItems().add(i, list.get(i)[1]);
		}

		// The first selection is the position of DEFAULT_UNIT in list; setValueToComponent
		// reselects from the stored unit when editing.
		comb.getSelectionModel().select(CommonUtil.getIndexMasterList(list, DEFAULT_UNIT));
	}

	/**
	 * カレンダーボタン制御
	 */
	private void setInitCalendar() throws Exception {
		// A new popup is created here and added to mInspectionCalendarPane at the end of this
		// method.
		mInspectionCalendarPopup = new PopUpCalendar();
		// 親画面が会計診療明細画面の場合は治療実施日を設定する
		if (this.getParentController() instanceof BillMedicalDetailController) {
			// 治療実施日の日付設定
			Date treatmentInfoDay = ((BillMedicalDetailController) this.getParentController()).getTreatmentInfoDay();
			// A null treatment date from the billing parent leaves the date field and the popup
			// unset.
			if (treatmentInfoDay != null) {
				mInspectionDay.setText(mDateFormat.format(treatmentInfoDay));
				mInspectionCalendarPopup.setValue(treatmentInfoDay);
			}
		} else {
			// With any other parent the date starts at today; in edit mode setValueToComponent
			// overwrites it with the stored date.
			mInspectionDay.setText(mDateFormat.format(new Date()));
			mInspectionCalendarPopup.setValue(new Date());
		}

		// カレンダーControllーからのイベントリスナー登録
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
				// カレンダー選択時にポップアップされるテキストボックスの変更通知であった場合は処理しない。
				if (mInspectionCalendarPopup.isProcessingShowPopupText()) {
					return;
				}

				// 対象日付欄に反映
				Date value = mInspectionCalendarPopup.getValue();
				// A cleared calendar value empties the field instead of leaving an old date
				// behind.
				if (value != null) {
					mInspectionDay.setText(mDateFormat.format(value));
				} else {
					// valueが存在しない場合は日付欄を空にする。
					mInspectionDay.setText("");
				}
			}
		};
		// The listener copies each later calendar pick into the date field.
		mInspectionCalendarPopup.valueProperty().addListener(listener);
		mInspectionCalendarPane.getChildren().addAll(mInspectionCalendarPopup);
	}

	/*
	 * カレンダー表示イベント
	 *
	 */
	public void onClickInspectionCalendarButton(MouseEvent event) {
		mInspectionCalendarPopup.showPopupText(mInspectionDay.getText());
	}

	/*
	 * カレンダー本日ボタン
	 *
	 */
	public void onClickInspectionTodayButton(ActionEvent event) {
		// Field and popup are set together, so the popup listener's copy of the value writes the
		// same formatted date and the two stay in step.
		mInspectionDay.setText(mDateFormat.format(new Date()));
		mInspectionCalendarPopup.setValue(new Date());
	}

	/**
	 * 「キャンセル」ボタン処理用メソッド
	 *
	 * @param e イベント
	 */
	public void onClickCancelButton(ActionEvent e) {
		// Audit START and END entries bracket the handler.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
		// 入力破棄の確認ダイアログを表示する
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action
				= new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						// On confirmation the dialog and the popup both close, and a billing
						// detail parent is told to update its controls.
						dialogStage.close();
						closeDisplay("PopupStage");
						controlDispBillMedicalDetail();
					}
				};
		confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
	 * 「×」ボタン処理用メソッド
	 */
	private void onClickCloseWindowButton() {
		// Unlike cancel, the window's close button closes the popup without asking whether to
		// discard input.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, "ウィンドウ閉じる"));
		closeDisplay("PopupStage");
		controlDispBillMedicalDetail();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, "ウィンドウ閉じる"));
	}

	/**
	 * エラーダイアログを表示する。
	 *
	 * @param messageId 表示するメッセージのID
	 */
	private void showErrorDialog(String messageId) {
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;

		// The OK action closes the whole popup, so a load error ends the screen instead of leaving
		// it half filled.
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				closeDisplay("PopupStage");
				controlDispBillMedicalDetail();
			}
		};

		DialogManager.alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage(messageId), action);

	}

	/**
	 * 予防情報を画面に表示する。
	 */
	private void setValueToComponent() throws Exception {

		// 処方日時
		if (mPreventiveBean.getPrescriptionDate() != null) {
			// The stored date goes into both the field and the popup, so later calendar picks
			// start from it.
			mInspectionDay.setText(mDateFormat.format(mPreventiveBean.getPrescriptionDate()));
			mInspectionCalendarPopup.setValue(mPreventiveBean.getPrescriptionDate());
		} else {
			// A missing date clears the field that setInitCalendar had preset.
			mInspectionDay.setText("");
		}

		// 薬品名1
		int index1 = mPreventiveBean.getIndex1Integer();
		String indexCustomerLabel1 = mPreventiveBean.getIndexCustomerLabel1();
		String indexKarteLabel1 = mPreventiveBean.getIndexKarteLabel1();

		// マスタ項目名が登録されていなければマスタ項目名履歴データから取得する
		if (CommonUtil.strIsEmpty(indexCustomerLabel1)) {
			// When the record holds no customer label, both labels are recovered from the master
			// label history for this item ID and the record's contract.
			MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
			MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId(
					"medicalServiceItem",
					index1,
					mPreventiveBean.getTargetContractNo());
			indexCustomerLabel1 = masterLabelHistoryBean.getLabelCustomerDisplay();
			indexKarteLabel1 = masterLabelHistoryBean.getLabelElectronicMedicalRecords();
			// The recovered labels are also written into the snapshot, so isModify and
			// setPriceAndNum compare against them and an unchanged drug is not reported as
			// changed.
			mBeforePreventiveBean.setIndexCustomerLabel1(indexCustomerLabel1);
			mBeforePreventiveBean.setIndexKarteLabel1(indexKarteLabel1);
		}

		if (!CommonUtil.strIsEmpty(indexCustomerLabel1)) {
			MedicalServiceItemBean targetBean = null;
			// 薬品名リストから薬品IDかつ患者向け表示名が一致するものをcombobox1の選択項目に設定する
			for (MedicalServiceItemBean bean : mDrugName1List) {
				// A candidate matches only when both the item ID and the customer label agree, so
				// a master item whose label has since changed does not replace the stored name.
				if (bean.getItemId() == index1 && bean.getLabelCustomerDisplay().equals(indexCustomerLabel1)) {
					targetBean = bean;
					break;
				}
			}

			// 薬品名リストに薬品IDと薬品名が一致する項目がない場合、マスタ廃盤扱いとなっている薬品IDの項目であると認識する。
			if (targetBean == null) {
				// リストにある薬品名をそのまま表示したいので、薬品名リストを新規作成して一時データとして、得られた薬品名を設定する。
				targetBean = new MedicalServiceItemBean();
				// With no match, a temporary candidate is built from the stored ID and labels and
				// added to both the list and the control, so the stored drug still displays and
				// keeps its original ID and labels.
				targetBean.setItemId(index1);
				targetBean.setLabelCustomerDisplay(indexCustomerLabel1);
				targetBean.setLabelElectronicMedicalRecords(indexKarteLabel1);
				mDrugName1List.add(targetBean);
				mDrugName1.addData(new ComboBoxBean(targetBean.getItemId(), targetBean.getLabelCustomerDisplay(),
						targetBean.getLabelElectronicMedicalRecords()));
			}
			// The displayed text is the customer label of the matched or temporary candidate.
			mDrugName1.setText(targetBean.getLabelCustomerDisplay());
		}

		// 処方量1
		mPrescriptionAmount1.setText(mPreventiveBean.getVolume1());

		// 単位
		String unitId = mPreventiveBean.getVolumeDenomination1();
		// An empty or missing stored unit falls back to DEFAULT_UNIT.
		if (unitId == null || unitId.length() == 0) {
			unitId = DEFAULT_UNIT;
		}
		mUnit1.getSelectionModel().select(CommonUtil.getIndexMasterList(mUnit1List, unitId));

		// 効果
		if (mPreventiveBean.getEfficacy1().equals(EFFECT_EFFECTIVE)) {
			// "1" selects effective and "0" no effect; any other value, including an empty one,
			// selects the unselected option.
			mEffective1.setSelected(true);
		} else if (mPreventiveBean.getEfficacy1().equals(EFFECT_NOEFFECT)) {
			mNoEffect1.setSelected(true);
		} else {
			mEffectNoSelect1.setSelected(true);
		}

		// 薬品名2
		int index2 = mPreventiveBean.getIndex2Integer();
		// Slot 2 repeats the slot 1 steps with its own list, control and snapshot fields.
		String indexCustomerLabel2 = mPreventiveBean.getIndexCustomerLabel2();
		String indexKarteLabel2 = mPreventiveBean.getIndexKarteLabel2();

		// マスタ項目名が登録されていなければマスタ項目名履歴データから取得する
		if (CommonUtil.strIsEmpty(indexCustomerLabel2)) {
			MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
			MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId(
					"medicalServiceItem",
					index2,
					mPreventiveBean.getTargetContractNo());
			indexCustomerLabel2 = masterLabelHistoryBean.getLabelCustomerDisplay();
			indexKarteLabel2 = masterLabelHistoryBean.getLabelElectronicMedicalRecords();
			mBeforePreventiveBean.setIndexCustomerLabel2(indexCustomerLabel2);
			mBeforePreventiveBean.setIndexKarteLabel2(indexKarteLabel2);
		}

		if (!CommonUtil.strIsEmpty(indexCustomerLabel2)) {
			MedicalServiceItemBean targetBean = null;
			for (MedicalServiceItemBean bean : mDrugName2List) {
				if (bean.getItemId() == index2 && bean.getLabelCustomerDisplay().equals(indexCustomerLabel2)) {
					targetBean = bean;
					break;
				}
			}

			if (targetBean == null) {
				targetBean = new MedicalServiceItemBean();
				targetBean.setItemId(index2);
				targetBean.setLabelCustomerDisplay(indexCustomerLabel2);
				targetBean.setLabelElectronicMedicalRecords(indexKarteLabel2);
				// The temporary slot 2 candidate goes only into the slot 2 list and control.
				mDrugName2List.add(targetBean);
				mDrugName2.addData(new ComboBoxBean(targetBean.getItemId(), targetBean.getLabelCustomerDisplay(),
						targetBean.getLabelElectronicMedicalRecords()));
			}
			mDrugName2.setText(targetBean.getLabelCustomerDisplay());
		}

		// 処方量2
		mPrescriptionAmount2.setText(mPreventiveBean.getVolume2());

		// 単位
		unitId = mPreventiveBean.getVolumeDenomination2();
		if (unitId == null || unitId.length() == 0) {
			unitId = DEFAULT_UNIT;
		}
		mUnit2.getSelectionModel().select(CommonUtil.getIndexMasterList(mUnit2List, unitId));

		// 効果
		if (mPreventiveBean.getEfficacy2().equals(EFFECT_EFFECTIVE)) {
			mEffective2.setSelected(true);
		} else if (mPreventiveBean.getEfficacy2().equals(EFFECT_NOEFFECT)) {
			mNoEffect2.setSelected(true);
		} else {
			mEffectNoSelect2.setSelected(true);
		}

		// 処方期間
		mPrescriptionTerm.setText(mPreventiveBean.getPrescriptionVolume1());
	}

	/**
	 * 入力チェックを行う<br>
	 *
	 * @return メッセージIDのリスト
	 */
	private ArrayList<String> validate() {
		// エラーメッセージIDリストを初期化する
		setErrorMsg(new ArrayList<>());

		// 入力チェック
		validate(mInspectionDay);
		// A hand-typed name that does not come from a candidate has no combo bean and is rejected
		// here, which setComponentToBean relies on.
		validate(mDrugName1);
		if (!mDrugName1.getText().isEmpty() && mDrugName1.getComboBoxBean() == null) {
			// 「マスタ項目を入力してください」エラー
			addErrValidateMsg("PreventInfo_DrugNameNotInputMasterError");
		}
		// Amount 1 must parse as a decimal above zero and then match the shared amount format: for
		// example "0" or "-2" gives the range error, "abc" the digit error, and "1.5" goes on to
		// the format check.
		validate(mPrescriptionAmount1, new ExtendValidator() {
			@Override
			public void validate(Control control) {
				String str = mPrescriptionAmount1.getText();
				String medicine = KikiApplication.Message.getMessage("PreventInfoFlea_Label_Medicine1");
				try {
					// 0以下の場合、エラーメッセージ表示
					BigDecimal amount = new BigDecimal(str);
					// signum() returns -1, 0 or 1, so any value below 1 means zero or negative.
					if (amount.signum() < 1) {
						addErrValidateMsg("PreventInfoFlea_PrescriptionAmountInputRangeError", medicine);
						return;
					}

					if (!getValidator().validate(str, "PreventInfoFilaria_PrescriptionAmount_Input_Format")) {
						addErrValidateMsg("PreventInfoFlea_PrescriptionAmountInputError", medicine);
					}
				} catch (Exception e) {
					// 数字に変換できない場合は、エラーメッセージ表示
					addErrValidateMsg("PreventInfoFlea_PrescriptionAmountInputDigitError", medicine);
				}

			}
		});

		// 薬品名2が入力されている場合のみ処方量2の入力チェックを行う
		if (!mDrugName2.getText().isEmpty()) {
			// Amount 2 is checked only when drug 2 has text, with the same rules as amount 1.
			validate(mPrescriptionAmount2, new ExtendValidator() {

				@Override
				public void validate(Control control) {
					String str = mPrescriptionAmount2.getText();
					String medicine = KikiApplication.Message.getMessage("PreventInfoFlea_Label_Medicine2");
					try {
						// 0以下の場合、エラーメッセージ表示
						BigDecimal amount = new BigDecimal(str);
						if (amount.signum() < 1) {
							addErrValidateMsg("PreventInfoFlea_PrescriptionAmountInputRangeError", medicine);
							return;
						}

						if (!getValidator().validate(str, "PreventInfoFilaria_PrescriptionAmount_Input_Format")) {
							addErrValidateMsg("PreventInfoFlea_PrescriptionAmountInputError", medicine);
						}
					} catch (Exception e) {
						// 数字に変換できない場合は、エラーメッセージ表示
						addErrValidateMsg("PreventInfoFlea_PrescriptionAmountInputDigitError", medicine);
					}
				}
			});

			// Same master-item rule as drug 1.
			if (!mDrugName2.getText().isEmpty() && mDrugName2.getComboBoxBean() == null) {
				// 「マスタ項目を入力してください」エラー
				addErrValidateMsg("PreventInfo_DrugNameNotInputMasterError");
			}
		}

		// 処方量2が入力されている場合のみ薬品名2の入力チェックを行う
		if (mPrescriptionAmount2.getText() != null && !mPrescriptionAmount2.getText().isEmpty()) {
			// Drug 2 is validated only when amount 2 has text; with the block above, filling
			// either half of slot 2 brings checks on the other half, while an empty slot 2 is
			// skipped.
			validate(mDrugName2);
		}
		// The term is optional, but when given it must be an integer from 1 to 99 per its
		// annotation.
		validate(mPrescriptionTerm);

		// Returns the base error list reset at the start of this method, which is separate from
		// mErrorMsg.
		return getErrorMsg();
	}

	/**
	 * 保存ボタン処理用メソッド
	 *
	 * @param event イベント
	 */
	public void onClickSaveButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));
		// 入力チェック
		ArrayList<String> msgList = validate();
		// 入力チェックエラーがあれば表示する。
		mErrorMsg.clear();
		// Validation messages are shown as a bulleted list: two messages A and B become "●A\n●B".
		if (msgList.size() > 0) {
			alertDialog("PopupStage", "\u25cf" + CommonUtil.implode("\n\u25cf", msgList));
			return;
		}

		// 受診情報をBeanに設定
		setKarteToBean();

		// mErrorMsg was cleared just before, so each of these checks only sees errors from the
		// step just run and stops the save before the next stage.
		if (mErrorMsg.size() > 0) {
			alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));
			return;
		}
		// 項目値を紐付け
		setComponentToBean();
		// setComponentToBean adds errors only through setPriceAndNum, when a price lookup fails.
		if (mErrorMsg.size() > 0) {
			alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));
			return;
		}

		// 登録判定
		if (mDispId == 232) {
			// 登録の場合はPPに投げる
			regist();
		} else {
			// なにも変更されていない場合は更新をしないメソッド
			if (!isModify()) {
				// When editing with no field changed, nothing is sent and the popup just closes,
				// without refreshing the parent or the billing detail controls.
				closeDisplay("PopupStage");
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
				return;
			}
			// 更新の場合はPPに投げる
			update();
		}

		// A failed regist or update leaves the popup open with the error shown, so the input can
		// be retried.
		if (mErrorMsg.size() > 0) {
			alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));
			return;
		}

		// The parent refresh runs only after the popup closes and only for the two parent types
		// checked below.
		closeDisplay("PopupStage");
		// 親Controllに応じて更新処理を実行。
		if (this.getParentController() instanceof AnimalInfoReferTabPreventInfoController) {
			((AnimalInfoReferTabPreventInfoController) this.getParentController()).refreshPreventionTabInfoFleaTickInfo();
		} else if (this.getParentController() instanceof PreventFleaHistoryController) {
			((PreventFleaHistoryController) this.getParentController()).updateFleaHistoryList();
		}

		// A billing detail parent is also told to update its controls.
		controlDispBillMedicalDetail();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
	}

	/**
	 * 画面入力項目データを予防情報テーブルのBeanに保持する
	 */
	private void setComponentToBean() {
		// 処方日
		mPreventiveBean.setPrescriptionDate(
				CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
						mInspectionDay.getText()));

		// 薬品名1
		if (mDrugName1.getText().isEmpty()) {
			// 入力されていなければ空文字を登録する
			mPreventiveBean.setIndex1("");
			mPreventiveBean.setIndexCustomerLabel1("");
			mPreventiveBean.setIndexKarteLabel1("");
		} else if (mDrugName1.getComboBoxBean() != null) {
			// A non-empty name with no combo bean leaves the loaded values in place; validate
			// rejects that case before this point.
			mPreventiveBean.setIndex1(String.valueOf(mDrugName1.getComboBoxBean().getItemId()));
			mPreventiveBean.setIndexCustomerLabel1(mDrugName1.getComboBoxBean().getLabel());
			mPreventiveBean.setIndexKarteLabel1(mDrugName1.getComboBoxBean().getInnerLabel1());
		}

		// 処方量1
		mPreventiveBean.setVolume1(mPrescriptionAmount1.getText());

		// 処方量1単位
		mPreventiveBean.setVolumeDenomination1(mUnit1List.get(mUnit1.getSelectionModel().getSelectedIndex())[0]);

		// 効果1
		String effect = "";
		// effect stays "" when the unselected option is chosen.
		if (mEffective1.selectedProperty().getValue()) {
			effect = EFFECT_EFFECTIVE;
		} else if (mNoEffect1.selectedProperty().getValue()) {
			effect = EFFECT_NOEFFECT;
		}
		mPreventiveBean.setEfficacy1(effect);

		// 薬品名2が未入力の場合はテーブルに登録する項目は初期化する。
		if (mDrugName2.getText().isEmpty()) {
			// An empty drug 2 clears every slot 2 field, so a unit or efficacy chosen without a
			// drug is not saved.
			mPreventiveBean.setIndex2("");
			mPreventiveBean.setIndexCustomerLabel2("");
			mPreventiveBean.setIndexKarteLabel2("");
			mPreventiveBean.setVolume2("");
			mPreventiveBean.setVolumeDenomination2("");
			mPreventiveBean.setEfficacy2("");
		} else {
			// Same rule as slot 1: a hand-typed name with no combo bean keeps the loaded values.
			if (mDrugName2.getComboBoxBean() != null) {
				mPreventiveBean.setIndex2(String.valueOf(mDrugName2.getComboBoxBean().getItemId()));
				mPreventiveBean.setIndexCustomerLabel2(mDrugName2.getComboBoxBean().getLabel());
				mPreventiveBean.setIndexKarteLabel2(mDrugName2.getComboBoxBean().getInnerLabel1());
			}

			// 処方量2
			mPreventiveBean.setVolume2(mPrescriptionAmount2.getText());

			// 処方量2単位
			mPreventiveBean.setVolumeDenomination2(mUnit2List.get(mUnit2.getSelectionModel().getSelectedIndex())[0]);

			// 効果2
			effect = "";
			if (mEffective2.selectedProperty().getValue()) {
				effect = EFFECT_EFFECTIVE;
			} else if (mNoEffect2.selectedProperty().getValue()) {
				effect = EFFECT_NOEFFECT;
			}
			mPreventiveBean.setEfficacy2(effect);
		}

		// 処方期間
		String prescriptionTerm = "";
		if (!mPrescriptionTerm.getText().isEmpty()) {
			// Parsing and reformatting drops leading zeros, for example "05" becomes "5"; validate
			// has already checked the value as an integer.
			prescriptionTerm = Integer.valueOf(mPrescriptionTerm.getText()).toString();
		}
		mPreventiveBean.setPrescriptionVolume1(prescriptionTerm);

		// 診療行為
		mPreventiveBean.setActionType("030");

		// 動物ID
		mPreventiveBean.setAnimalId(mAnimalBean.getId());

		// 料金・数量
		setPriceAndNum();

	}

	/**
	 * 予防テーブルのBeanに、薬品ID1,2に応じた料金と数量をセットする。
	 */
	private void setPriceAndNum() {

		// 薬品IDが紐づいていなければ何もしない
		if (mPreventiveBean == null || CommonUtil.strIsEmpty(mPreventiveBean.getIndex1())) {
			// Without a drug 1 there is no pricing for either slot; this returns before slot 2 is
			// looked at.
			return;
		}

		// 前回の薬品IDが一致しているかチェック
		if (mBeforePreventiveBean.getIndex1().equals(mPreventiveBean.getIndex1())
				&& mBeforePreventiveBean.getIndexCustomerLabel1().equals(mPreventiveBean.getIndexCustomerLabel1())) {
			// 前回と変更なければ、変更前の薬品IDに紐づく請求項目価格と数量をセットする
			mPreventiveBean.setPrice1(mBeforePreventiveBean.getPrice1());
			// The same drug ID and customer label as the snapshot keeps the previously billed
			// price and quantity instead of looking them up again.
			mPreventiveBean.setNum1(mBeforePreventiveBean.getNum1());
		} else {
			// 続く料金取得で取得した値をセットするため、いったん空文字をセットする
			mPreventiveBean.setPrice1("");
			mPreventiveBean.setNum1("");
		}

		// Prices are looked up by the record's contract, the item ID and the visit's start time
		// from mKarteBean, so setKarteToBean must have filled mKarteBean first, as
		// onClickSaveButton does.
		MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel();
		try {
			// 料金1取得
			if (CommonUtil.strIsEmpty(mPreventiveBean.getPrice1())) {
				mPreventiveBean.setPrice1(CommonUtil.convertDecimalToString(medicalServiceItemModel.getPrice(
						mPreventiveBean.getTargetContractNo(), mPreventiveBean.getIndex1Integer(), mKarteBean.getStartedAt())));
			}

			// 数量をセット
			if (CommonUtil.strIsEmpty(mPreventiveBean.getNum1())) {
				// A quantity of "1" is used whenever none was carried over.
				mPreventiveBean.setNum1("1");
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistPreventive"), e.getMessage(), e);
			mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
			// A failed price lookup for drug 1 records an error and skips slot 2 entirely.
			return;
		}

		// 薬品ID2が紐づいていなければ以下を行わない
		if (CommonUtil.strIsEmpty(mPreventiveBean.getIndex2())) {
			// Slot 2 is priced only when it has a drug ID.
			return;
		}

		// 前回の薬品IDが一致しているかチェック
		if (mBeforePreventiveBean.getIndex2().equals(mPreventiveBean.getIndex2())
				&& mBeforePreventiveBean.getIndexCustomerLabel2().equals(mPreventiveBean.getIndexCustomerLabel2())) {
			// 前回と変更なければ、変更前の薬品IDに紐づく請求項目価格と数量をセットする
			mPreventiveBean.setPrice2(mBeforePreventiveBean.getPrice2());
			// Same carry-over rule as slot 1, compared against the slot 2 snapshot fields.
			mPreventiveBean.setNum2(mBeforePreventiveBean.getNum2());
		} else {
			// 続く料金取得で取得した値をセットするため、いったん空文字をセットする
			mPreventiveBean.setPrice2("");
			mPreventiveBean.setNum2("");
		}

		try {
			// 料金2取得
			if (CommonUtil.strIsEmpty(mPreventiveBean.getPrice2())) {
				mPreventiveBean.setPrice2(CommonUtil.convertDecimalToString(medicalServiceItemModel.getPrice(
						mPreventiveBean.getTargetContractNo(), mPreventiveBean.getIndex2Integer(), mKarteBean.getStartedAt())));
			}

			// 数量をセット
			if (CommonUtil.strIsEmpty(mPreventiveBean.getNum2())) {
				// Same default quantity as slot 1.
				mPreventiveBean.setNum2("1");
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistPreventive"), e.getMessage(), e);
			mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
			return;
		}

	}

	/**
	 * 受診情報をKarteBeanに設定する。
	 */
	private void setKarteToBean() {
		// 登録の場合は受診情報を初期化し、更新の場合はテーブルから取得した情報を設定する。
		if (mDispId == 232) {
			try {
				// Registration fills the new empty KarteBean for this animal; a failure only
				// queues an error, which onClickSaveButton shows before anything is sent.
				KarteModel.initKarteBean(mKarteBean, mAnimalBean.getId());
			} catch (Exception e) {
				// 登録エラーメッセージを表示
				mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
			}
		} else {
			try {
				// Editing loads the visit the record points to, using the auth info of the
				// record's contract.
				KarteModel karteModel = new KarteModel(KikiApplication.KikiDao.getTargetAuthInfo(mPreventiveBean.getTargetContractNo()));
				mKarteBean = karteModel.getDBData(mPreventiveBean.getKarteId());
				// actionedByが不正な値であれば空文字に置き換える
				if (mKarteBean.isIncredibleActionedBy()) {
					// An actionedBy value flagged by isIncredibleActionedBy is replaced with an
					// empty string.
					mKarteBean.setActionedBy("");
				}
			} catch (Exception e) {
				mErrorMsg.add(KikiApplication.Message.getMessage("Error_FailGetKarteInfo"));
			}
		}
	}

	/**
	 * 登録
	 */
	private void regist() {

		try {
			// 受診ID、予防ID生成
			mKarteBean.setId(CommonUtil.createUuidNonHyphen());
			// The visit and the record both get fresh hyphen-free UUIDs, and the record is linked
			// to the visit through its karteId before either is serialized.
			mPreventiveBean.setId(CommonUtil.createUuidNonHyphen());
			mPreventiveBean.setKarteId(mKarteBean.getId());

			KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
			JSONArray karteJson = new JSONArray();
			// A registration request carries the new visit and the new record together, each built
			// from its list of request items.
			karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mKarteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
			requestBean.setKarteJson(karteJson);
			JSONArray preventiveJson = new JSONArray();
			preventiveJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mPreventiveBean, REGIST_PREVENTIVE_REQUEST_ITEMS));
			requestBean.setPreventiveJson(preventiveJson);

			// This constructor takes no auth info, unlike the ones used in update and delete.
			KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
					mPreventiveBean.getKarteId(), mAnimalBean.getId(), requestBean);
			karteSaveHandler.callApiAndSave();
		} catch (ApiException de) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistPreventive"), de.getMessage(), de);
			String code = de.getCode();
			KikiDao dao = KikiApplication.KikiDao;
			// API error code "0" is reported as a communication failure; any other code gets the
			// generic registration error.
			if (code.equals("0")) {
				mErrorMsg.add(KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
			} else {
				mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistPreventive"), e.getMessage(), e);
			try {
				// Other failures roll back the local connection; a rollback failure is only
				// logged.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
		}
	}

	/**
	 * 更新
	 */
	private void update() {
		try {
			KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
			JSONArray preventiveJson = new JSONArray();
			// An update sends only the record, not the visit, built with the update item list.
			preventiveJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mPreventiveBean, UPDATE_PREVENTIVE_REQUEST_ITEMS));
			requestBean.setPreventiveJson(preventiveJson);

			// Uses the same linked contract number from the shift display bean that updatePCStoDB
			// read the record through.
			String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
			KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
					KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo), mPreventiveBean.getKarteId(), mAnimalBean.getId(), requestBean);
			karteSaveHandler.callApiAndSave();
		} catch (ApiException de) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdatePreventive"), de.getMessage(), de);
			// HTTP 412 Precondition Failed is reported as a lock conflict with another update; any
			// other API code gets the generic update error.
			if (de.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
				mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
			} else {
				mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Update_Preventive"));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdatePreventive"), e.getMessage(), e);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Update_Preventive"));
		}
	}

	/**
	 * 削除ボタン押下
	 *
	 * @param event イベント
	 */
	public void onClickDeleteButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));
		// 削除処理
		Stage dialogStage = new Stage();
		// Runs when the deletion is confirmed; mErrorMsg is cleared first so earlier save errors
		// are not shown again.
		EventHandler<ActionEvent> action = (ActionEvent actionEvent) -> {
			mErrorMsg.clear();
			try {
				KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
				JSONArray preventiveJson = new JSONArray();
				// The delete request is a patch carrying only karteId.
				preventiveJson.add(
						SaveKarteApiUtil.createRequestJsonForDeletePatch(mPreventiveBean, DELETE_PREVENTIVE_REQUEST_ITEMS));
				requestBean.setPreventiveJson(preventiveJson);

				String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
				KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
						KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo), mPreventiveBean.getKarteId(), mAnimalBean.getId(), requestBean);
				karteSaveHandler.callApiAndSave();
			} catch (ApiException de) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeletePreventive"), de.getMessage(), de);
				// Same 412 handling as update.
				if (de.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
					mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
				} else {
					mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Delete_Preventive"));
				}
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeletePreventive"), e.getMessage(), e);
				mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Delete_Preventive"));
			}

			// The confirm dialog closes before the result is shown, whether or not the delete
			// succeeded.
			dialogStage.close();

			// On failure the popup stays open with the error shown.
			if (mErrorMsg.size() > 0) {
				alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));
				return;
			}

			// On success the popup closes and a parent of a known type refreshes its list.
			closeDisplay("PopupStage");

			// 親Controllに応じて更新処理を実行。
			if (this.getParentController() instanceof AnimalInfoReferTabPreventInfoController) {
				((AnimalInfoReferTabPreventInfoController) this.getParentController()).refreshPreventionTabInfoFleaTickInfo();
			} else if (this.getParentController() instanceof PreventFleaHistoryController) {
				((PreventFleaHistoryController) this.getParentController()).updateFleaHistoryList();
			}
		};

		confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("PreventInfoRabiesRegist_Confirm_Delete"), action);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
	}

	/**
	 * 画面にて全体としてなんらかの変更があったか判定メソッド
	 *
	 * @return 変更有無
	 */
	private boolean isModify() {

		// 処方日変更チェック
		if (!CommonUtil.isDateWithoutTimeMatches(mBeforePreventiveBean.getPrescriptionDate(), mPreventiveBean.getPrescriptionDate())) {
			// Dates are compared without their time part, so the same day at 09:00 and 15:00
			// counts as unchanged; the first difference found returns true.
			return true;
		}

		// 薬品名変更チェック
		if (!mBeforePreventiveBean.getIndex1().equals(mPreventiveBean.getIndex1())
				|| !mBeforePreventiveBean.getIndexCustomerLabel1().equals(mPreventiveBean.getIndexCustomerLabel1())
				|| !mBeforePreventiveBean.getIndexKarteLabel1().equals(mPreventiveBean.getIndexKarteLabel1())) {
			// Drug 1 counts as changed when its ID or either label differs from the snapshot,
			// which includes labels recovered from master history in setValueToComponent.
			return true;
		}

		// 処方量変更チェック
		if (!mBeforePreventiveBean.getVolume1().equals(mPreventiveBean.getVolume1())) {
			return true;
		}

		// 単位検索
		String volumeDenomination1 = mUnit1List.get(mUnit1.getSelectionModel().getSelectedIndex())[0];
		// The comparison uses the unit ID that setComponentToBean already wrote into
		// mPreventiveBean.
		if (!mBeforePreventiveBean.getVolumeDenomination1().equals(mPreventiveBean.getVolumeDenomination1())) {
			return true;
		}

		// 効果変更チェック
		if (!mBeforePreventiveBean.getEfficacy1().equals(mPreventiveBean.getEfficacy1())) {
			return true;
		}

		// 薬品名2変更チェック
		if (!mBeforePreventiveBean.getIndex2().equals(mPreventiveBean.getIndex2())
				|| !mBeforePreventiveBean.getIndexCustomerLabel2().equals(mPreventiveBean.getIndexCustomerLabel2())
				|| !mBeforePreventiveBean.getIndexKarteLabel2().equals(mPreventiveBean.getIndexKarteLabel2())) {
			return true;
		}

		// 処方量2変更チェック
		if (!mBeforePreventiveBean.getVolume2().equals(mPreventiveBean.getVolume2())) {
			return true;
		}

		// 単位検索
		if (!mBeforePreventiveBean.getVolumeDenomination2().equals(mPreventiveBean.getVolumeDenomination2())) {
			return true;
		}

		// 効果変更チェック
		if (!mBeforePreventiveBean.getEfficacy2().equals(mPreventiveBean.getEfficacy2())) {
			return true;
		}

		// 処方期間1変更チェック
		if (!mBeforePreventiveBean.getPrescriptionVolume1().equals(mPreventiveBean.getPrescriptionVolume1())) {
			return true;
		}

		// All compared fields match, so onClickSaveButton closes without sending an update.
		return false;
	}

	/**
	 * 親画面が会計診療明細画面の場合、そのコントロール制御を行う
	 */
	private void controlDispBillMedicalDetail() {
		// Called after cancel, window close, load errors and a successful save, so a billing
		// detail parent can update its controls once this popup ends.
		if (getParentController() instanceof BillMedicalDetailController) {
			((BillMedicalDetailController) getParentController()).controlDispPreventiveUpdate();
		}
	}
}
