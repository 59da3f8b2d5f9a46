/*
 * Drives the dialog that records or edits one vaccination for an animal: it loads the form and the
 * animal's history list, saves the record and can print a vaccination certificate. initialize
 * picks create or update mode from the shift display bean's popup id and loads the vaccine master
 * list. setData then fills the form, either from the launching screen or from a record refreshed
 * from PCS into the local database. On save, onClickSaveButton validates, loads the chart (karte)
 * bean, copies the form into mPreventiveBean, and then registers, updates or skips when nothing
 * changed, optionally printing afterwards. Errors from each step collect in mAlertMseeage, and its
 * length decides whether the flow stops and shows a dialog; after closing, the launching
 * controller is told to refresh.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.SexBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.VaccinationCertificateReportFrameBean;
import com.belnonex.jp.kiki.bean.VaccinationCretificateReportBean;
import com.belnonex.jp.kiki.bean.VaccineHistoryListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.SuggestTextField;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.ClosedHospitalUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Dialog helpers, closeDisplay, getParentController, the title label and the annotation-driven
 * validate(Control) are inherited from KikiBaseController; the FXML fields below are injected
 * before initialize runs.
 */
public class VaccineInfoRegistController extends KikiBaseController implements Initializable {

	/**
	 * Offsets for the next-date buttons: the day counts go to Calendar.DAY_OF_MONTH, and the month
	 * and year counts go to Calendar.MONTH and Calendar.YEAR in addDate.
	 */
	private static final int DAY_OF_WEEK = 7;
	private static final int DAY_OF_THREE_WEEK = 21;
	private static final int ONE_MONTH = 1;
	private static final int SIX_MONTH = 6;
	private static final int ONE_YEAR = 1;
	private static final int THREE_YEAR = 3;

	@FXML
	@WindowCloseAction
	protected EnterKeyEnableButton mCancelButton;

	/**
	 * Shown only in update mode; initialize hides it when mPopupDispId is 321.
	 */
	@FXML
	private EnterKeyEnableButton mDeleteButton;

	/**
	 * Optional, but a filled value must parse as a date; the annotation's rules are applied when
	 * validate(mVaccineDate) runs.
	 */
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey="VaccineInfoRegist_Label_VaccineDate")
	private TextField mVaccineDate;

	/**
	 * Host pane into which initialize inserts mVaccineDateCalendar; a value listener writes dates
	 * picked there back to mVaccineDate.
	 */
	@FXML
	private Pane mVaccineDateCalendarPane;
	private PopUpCalendar mVaccineDateCalendar = new PopUpCalendar();

	/**
	 * Required, so saving without a next vaccination date fails validation.
	 */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey="VaccineInfoRegist_Label_NextDate")
	private TextField mVaccineNextDate;

	@FXML
	private Pane mNextDateCalendarPane;
	private PopUpCalendar mNextDateCalendar = new PopUpCalendar();

	/**
	 * Free-text number stored as vaccineNo; validate rejects more than 1024 characters.
	 */
	@FXML
	private TextField mNumber;

	/**
	 * Adds one month to the next date; every offset button follows the same path through
	 * getInputDate, addDate and setInputDate.
	 */
	@FXML
	private EnterKeyEnableButton mOneMonthButton;

	@FXML
	private EnterKeyEnableButton mOneWeekButton;

	/**
	 * Shift+Tab inside the vaccine suggestion list moves focus here (see setCompornent).
	 */
	@FXML
	private EnterKeyEnableButton mOneYearButton;

	@FXML
	private EnterKeyEnableButton mSaveButton;

	/**
	 * Shares onClickSaveButton with mSaveButton; the event source decides whether keeper data is
	 * loaded and the certificate printed.
	 */
	@FXML
	private EnterKeyEnableButton mSavePrintButton;

	@FXML
	private EnterKeyEnableButton mSixMonthesButton;

	@FXML
	private EnterKeyEnableButton mThreeWeeksButton;

	@FXML
	private EnterKeyEnableButton mThreeYearButton;

	@FXML
	private EnterKeyEnableButton mTodayButton;

	/**
	 * The three abnormality radios map to "1", "0" and "" in getAbnormality, and back again in
	 * setAbnormality.
	 */
	@FXML
	private RadioButton mVaccineAbnormalityHave;

	@FXML
	private RadioButton mVaccineAbnormalityNone;

	@FXML
	private RadioButton mVaccineAbnormalityNotSelected;

	/**
	 * Must equal, character for character, the customer label of an entry in mVaccineList; the
	 * extra check in validate() enforces this on top of the required flag.
	 */
	@FXML
	@Validate(required=true, labelKey="VaccineInfoRegist_Label_VaccineName")
	private SuggestTextField mVaccineName;

	/**
	 * Vaccine master items loaded in initialize; setData may append a record's vaccine that is
	 * missing from the master list, so that name can still be chosen and passes validation.
	 */
	ArrayList<MedicalServiceItemBean> mVaccineList = null;

	/**
	 * Lot number, saved as vaccineLotno and limited to 1024 characters.
	 */
	@FXML
	private TextField mLotNumber;

	/**
	 * Rows wrap the PreventiveBean objects of mPreventiveListBean, newest vaccination first.
	 */
	@FXML
	protected TableView<VaccineHistoryListTableViewData> mHistoryTable;

	/**
	 * Both columns take the whole PreventiveBean as their cell value; each cell factory picks the
	 * field it shows.
	 */
	@FXML
	private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mVaccineDateColumn;

	@FXML
	private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mVaccineNameColumn;

	/**
	 * setPrintSettingsData puts the no-selection label at index 0, so item i+1 is doctor i of
	 * StaffModel.getDoctor(); setPrintInfo relies on this offset.
	 */
	@FXML
	private ComboBox<String> mDoctor;
	protected ArrayList<String[]> mDoctorList = new ArrayList<String[]>();

	/**
	 * Print options: preset from the stored print settings in create mode, then read by
	 * setPrintInfo, execPrint and getJasperFileName.
	 */
	@FXML
	private RadioButton mPreventMarkPerform;
	@FXML
	private RadioButton mPreventMarkNotPerform;
	@FXML
	private RadioButton mPreventHonorificIntimate;
	@FXML
	private RadioButton mPreventHonorificRespect;
	@FXML
	private RadioButton mPreventHonorificPrintNo;
	@FXML
	private RadioButton mPreventKarteNoPerform;
	@FXML
	private RadioButton mPreventKarteNoNotPerform;
	@FXML
	private RadioButton mDuplicateYes;
	@FXML
	private RadioButton mDuplicateNo;

	/**
	 * Display and input format for dates, built from the Common_Date_Format message in the message
	 * locale.
	 */
	private SimpleDateFormat mDateFormat;
	private PreventiveBean mPreventiveBean = new PreventiveBean();					// 処理対象となるワクチン接種情報
	private PreventiveBean mOriginPreventiveBean = new PreventiveBean();			// ワクチン接種情報の変更前情報(変更有無のチェックに利用する)
	/**
	 * Vaccination history of the animal, loaded and sorted in setData and shown in mHistoryTable.
	 */
	private List<PreventiveBean> mPreventiveListBean;

	/**
	 * Collects user-facing error messages. Save and delete reset it, and after each step a length
	 * check stops the flow and shows the text in a dialog.
	 */
	private StringBuilder mAlertMseeage = new StringBuilder();

	/**
	 * updatePCStoDB replaces this with a model that uses the target contract's auth info when the
	 * shift display bean names one.
	 */
	private PreventiveModel mPreventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
	private HospitalDetailModel mHospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
	/**
	 * Chart (karte) record linked to the vaccination. setKarteToBean fills it before
	 * setComponentToBean runs, because setPriceAndNum looks up the price at its started-at time.
	 */
	private KarteBean mKarteBean = new KarteBean();

	/**
	 * Every check compares this against 321: equal means create mode, and any other value means
	 * update mode.
	 */
	private int mPopupDispId;
	/**
	 * Animal whose vaccination is being edited, taken from the shift display bean.
	 */
	private String mAnimalId;

	/**
	 * Keys are "vaccineName" followed by the item id, and values are the customer display labels;
	 * createMasterMap fills it.
	 */
	private HashMap<String, String> mMasterMap = new HashMap<String, String>();

	/**
	 * Animal and keeper data for the certificate; getKeeperAnimalData loads it only for
	 * save-and-print.
	 */
	AnimalBean mAnimalPrintBean = new AnimalBean();
	KeeperBean mKeeperPrintBean = new KeeperBean();
	/**
	 * Report data that setPrintInfo builds and execPrint hands to the report engine.
	 */
	VaccinationCretificateReportBean mReportBean = new VaccinationCretificateReportBean();

	/**
	 * Stage of the print-error dialog; onClickSaveButton assigns it just before showing the dialog
	 * that uses mBackAction.
	 */
	private Stage mDialogStage;

	/**
	 * OK handler for that print-error dialog. The vaccination is already saved by then, so it
	 * closes the dialog and this screen and refreshes the launching screen when that is a
	 * BillMedicalDetailController.
	 */
	EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {

			// エラーダイアログを閉じた後、ワクチン情報登録画面を閉じる
			mDialogStage.close();
			closeDisplay("SettingStage");

			// 起動元の表示内容を更新
			controlDispBillMedicalDetail();
		}
	};

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Any exception below is caught at the end, logged and turned into an error dialog whose
		// OK closes the screen.
		try {
			// ====================
			// =  ログ出力
			// ====================
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// ====================
			// = 各種設定
			// ====================
			super.initialize(location, resources);

			// 日付の設定
			mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

			// 画面IDの取得
			mPopupDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();

			mAnimalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();

			// 該当画面に対しての処理
			if (mPopupDispId == 321) {
				// 新規作成の場合
				mDeleteButton.setVisible(false);
			} else {
				// 更新の場合
				mDeleteButton.setVisible(true);
				// Only update mode switches the title; create mode keeps the existing one.
				mTitle.setText(KikiApplication.Message.getMessage("VaccineInfoRegist_Label_Title_Update"));
			}

			/** *****************************
			 * コンポーネントの色々設定
			 ****************************/

			// カレンダーの初期設定
			ChangeListener<Object> listenerVaccineDate = new ChangeListener<Object>() {
				@Override
				public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
					// Ignores value changes made while the calendar is processing its popup text;
					// other changes are copied into mVaccineDate through setInputDate.
					if (mVaccineDateCalendar.isProcessingShowPopupText()) {
						return;
					}
					Date value = mVaccineDateCalendar.getValue();
					setInputDate(mVaccineDate, mVaccineDateCalendar, value);
				}
			};
			mVaccineDateCalendar.valueProperty().addListener(listenerVaccineDate);
			mVaccineDateCalendarPane.getChildren().addAll(mVaccineDateCalendar);

			// カレンダーの初期設定
			ChangeListener<Object> listenerVaccineNextDate = new ChangeListener<Object>() {
				@Override
				public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
					// Same guard for the next-date calendar, whose picks are copied into
					// mVaccineNextDate.
					if (mNextDateCalendar.isProcessingShowPopupText()) {
						return;
					}
					Date value = mNextDateCalendar.getValue();
					setInputDate(mVaccineNextDate, mNextDateCalendar, value);
				}
			};
			mNextDateCalendar.valueProperty().addListener(listenerVaccineNextDate);
			mNextDateCalendarPane.getChildren().addAll(mNextDateCalendar);

			try {
				// The vaccine list must be loaded before setVaccineName and setData, because both
				// read mVaccineList; on failure the load-error message is added and the exception
				// is rethrown to the outer catch.
				mVaccineList = MedicalServiceItemModel.getItemList(12990002);
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPreventive"));
				mAlertMseeage.append('\n');
				// エラーダイアログ表示し遷移
				throw e;
			}
			// Runs before setData because it also clears the field's text, which setData then
			// fills.
			setVaccineName();

			/** ************************
			 * 業務処理
			 ***********************/
			setData();
			// Installs the Tab handling on the suggestion list once the data is in place.
			setCompornent();

			// runLater defers the focus request until after initialize returns, so focus lands on
			// the vaccination date.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					//[ワクチン実施年月日]へフォーカス
					mVaccineDate.requestFocus();
				}
			});

			// Closing the window with [x] skips the discard confirmation that the cancel button
			// shows.
			KikiApplication.getStage(getStageName()).setOnCloseRequest(e -> onClickCloseWindowButton());

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
			// The dialog is built later on the FX thread; if no step added a message, the generic
			// screen-display error is used.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// メッセージ未設定の場合は画面表示失敗のメッセージを設定
					if (mAlertMseeage.length() <= 0) {
						mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailDispScreen"));
					}

					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = null;
					action = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							dialogStage.close();
							closeDisplay("SettingStage");
							// 起動元の表示内容を更新
							controlDispBillMedicalDetail();
						}
					};

					alertDialog(dialogStage, "SettingStage", mAlertMseeage.toString(), action);
				}
			});
		} finally {
			// ====================
			// = ログ出力
			// ====================
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * データをセットします。
	 * 
	 * @throws Exception
	 */
	private void setData() throws Exception {
		// 新規作成か更新かによって分岐
		if (mPopupDispId == 321) {
			// 新規作成の場合

			if (getParentController() instanceof BillMedicalDetailController) {

				// Create mode launched from the billing detail screen uses that screen's treatment
				// day and selected vaccine name, instead of today and the latest record.
				Date treatmentInfoDay = ((BillMedicalDetailController) getParentController()).getTreatmentInfoDay();
				mVaccineDate.setText(mDateFormat.format(treatmentInfoDay));
				mVaccineDateCalendar.setValue(treatmentInfoDay);

				// 起動元で選択されたワクチン名を設定
				mVaccineName.setText(((BillMedicalDetailController) getParentController()).getVaccineName());

			} else {

				// Otherwise today's date is used, and the name of the animal's most recent vaccine
				// is preselected when its item id is found in mVaccineList.
				mVaccineDate.setText(mDateFormat.format(new Date()));
				mVaccineDateCalendar.setValue(new Date());

				// 直近の接種情報のワクチン名を初期表示
				PreventiveBean preventiveBean = mPreventiveModel.getVaccine(mAnimalId);
				// When there is no earlier vaccination or no matching master item, the name stays
				// empty.
				if (preventiveBean != null) {
					for (MedicalServiceItemBean bean : mVaccineList) {
						if (bean.getItemId() == preventiveBean.getIndex1Integer()) {
							mVaccineName.setText(bean.getLabelCustomerDisplay());
							break;
						}
					}
				}
			}

			// 印刷設定を画面に反映する
			setPrintSettingsData();

		} else {
			// ====================
			// = 更新の場合
			// ====================
			try {
				// PCSから最新データを取得してDBへ反映し、対象データを参照
				updatePCStoDB();
			} catch (Exception e) {
				// PCS or database failures add the load-error message and rethrow, so initialize
				// shows its error dialog.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPreventive"));
				mAlertMseeage.append('\n');
				throw e;
			}

			// A null bean means the record was not found after the refresh and is reported with
			// the deleted-record message; throwing hands control to initialize's error dialog.
			if (mPreventiveBean == null) {
				// 該当データが見つからない場合
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPreventiveDeleted"));
				throw new Exception();
			}

			// ワクチン実施年月日
			if (mPreventiveBean.getPrescriptionDate() != null) {
				mVaccineDate.setText(mDateFormat.format(mPreventiveBean.getPrescriptionDate()));
				mVaccineDateCalendar.setValue(mPreventiveBean.getPrescriptionDate());
			}

			// 次回ワクチン接種日
			if (mPreventiveBean.getNextDate() != null) {
				mVaccineNextDate.setText(mDateFormat.format(mPreventiveBean.getNextDate()));
				mNextDateCalendar.setValue(mPreventiveBean.getNextDate());
			}

			// index1 holds the vaccine's item id, which is used together with the labels to find
			// the matching master entry.
			int index1 = mPreventiveBean.getIndex1Integer();		// インデックス1（item_id）
			String indexCustomerLabel1 = mPreventiveBean.getIndexCustomerLabel1();
			String indexKarteLabel1 = mPreventiveBean.getIndexKarteLabel1();
			MedicalServiceItemBean targetBean;

			// When a record has an empty customer label, both labels are taken from the label
			// history for that item id and contract. The filled labels are also written into
			// mOriginPreventiveBean, so isModify and setPriceAndNum compare against the completed
			// values rather than seeing a label change on an untouched save.
			if (CommonUtil.strIsEmpty(indexCustomerLabel1)) {

				// ラベル名が空の場合、ラベル履歴から補完する
				MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
				MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId("medicalServiceItem", index1, mPreventiveBean.getTargetContractNo());
				indexCustomerLabel1 = masterLabelHistoryBean.getLabelCustomerDisplay();
				indexKarteLabel1 = masterLabelHistoryBean.getLabelElectronicMedicalRecords();

				// 比較用にラベルを補完した情報が格納されたワクチン接種情報を準備しておく
				mOriginPreventiveBean.setIndexCustomerLabel1(indexCustomerLabel1);
				mOriginPreventiveBean.setIndexKarteLabel1(indexKarteLabel1);
			}

			//ワクチン名(ラベル履歴から補完している可能性あり)
			if (!CommonUtil.strIsEmpty(indexCustomerLabel1)) {

				targetBean = null;

				// item_idとラベル名が一致するワクチンを探す
				for (MedicalServiceItemBean bean : mVaccineList) {
					// A match needs both the item id and the label; for example, a master item
					// renamed since the record was saved does not match a record that still holds
					// the old label.
					if (bean.getItemId() == index1 && bean.getLabelCustomerDisplay().equals(indexCustomerLabel1)) {
						targetBean = bean;
						break;
					}
				}

				// An unmatched record vaccine is appended to mVaccineList and to the suggestions,
				// so validate() accepts the old name and setComponentToBean can read its combo
				// bean.
				if (targetBean == null) {
					// 一覧に存在しない場合はワクチン名の候補に追加する
					targetBean = new MedicalServiceItemBean();

					targetBean.setItemId(index1);
					targetBean.setLabelCustomerDisplay(indexCustomerLabel1);
					targetBean.setLabelElectronicMedicalRecords(indexKarteLabel1);
					mVaccineList.add(targetBean);

					mVaccineName.addData(new ComboBoxBean(targetBean.getItemId(), targetBean.getLabelCustomerDisplay(), targetBean.getLabelElectronicMedicalRecords()));
				}

				mVaccineName.setText(targetBean.getLabelCustomerDisplay());

			}

			// ワクチンLOT番号
			mLotNumber.setText(mPreventiveBean.getVaccineLotno());

			// 番号
			mNumber.setText(mPreventiveBean.getVaccineNo());

			// 接種時異常
			setAbnormality(mPreventiveBean.getAbnormality());

		}

		// History is read in both modes. Entries without a label are filled from the label history
		// and the list is sorted newest first; any failure adds the load-error message and
		// rethrows.
		try {
			// 接種履歴リストを取得
			// 新規登録時、更新時の両方において取得する
			mPreventiveListBean = mPreventiveModel.getVaccineList(mAnimalId);

			// ラベル名が空の履歴はラベル履歴から補完する
			MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();

			for (PreventiveBean bean : mPreventiveListBean) {
				if (CommonUtil.strIsEmpty(bean.getIndexCustomerLabel1())) {
					MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId("medicalServiceItem", bean.getIndex1Integer(), bean.getTargetContractNo());
					bean.setIndexCustomerLabel1(masterLabelHistoryBean.getLabelCustomerDisplay());
				}
			}

			sortVaccinationCretificateList();

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPreventive"));
			mAlertMseeage.append('\n');
			throw e;
		}

		// Builds the table columns, then fills the rows from the sorted list.
		initTableView();
		setVaccineHistoryList();
	}

	/***
	 * 印刷設定を画面に反映する
	 * 
	 * @throws Exception
	 */
	private void setPrintSettingsData() throws Exception {
		// Called only in create mode; the animal's default issuer decides which doctor is
		// preselected.
		StaffBean staffBean = CommonUtil.getIssuerDefault(mAnimalId, 1, true);
		ArrayList<String[]> doctorList = StaffModel.getDoctor();

		ObservableList<String> veterinarianList = mDoctor.getItems();
		veterinarianList.clear();

		// コンボボックスのリスト選択肢作成
		veterinarianList.add(0, KikiApplication.Message.getMessage("Common_NoSelect"));
		// comboIndex stays 0 (no selection) unless a doctor name equals the issuer's name. For
		// example, with doctors [A, B] and default issuer B, B is added at index 2 and selected.
		// If two doctors share that name, the later one wins.
		int comboIndex = 0;
		for (int i = 0; i < doctorList.size(); i++) {
			// 既定の発行者と一致する獣医師を初期選択とする
			if (staffBean.getName().equals(doctorList.get(i)[1])) {
				comboIndex = i + 1; // 初期表示に設定
			}
			// Index 1 of each doctor row is the name shown in the combo box.
			veterinarianList.add(doctorList.get(i)[1]);
		}
		mDoctor.getSelectionModel().select(comboIndex);

		// 印刷設定の取得
		PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
		// A setting value of 0 selects the first option. Mark and karte number have two options;
		// the honorific has three, and any value other than 0 or 1 selects no honorific.
		PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

		// ★印の付記
		if (printSettingBean.getPreventMark() == 0) {
			mPreventMarkPerform.selectedProperty().set(true);
		} else {
			mPreventMarkNotPerform.selectedProperty().set(true);
		}

		// 主畜敬称
		if (printSettingBean.getPreventHonorific() == 0) {
			mPreventHonorificIntimate.selectedProperty().set(true);
		} else if (printSettingBean.getPreventHonorific() == 1) {
			mPreventHonorificRespect.selectedProperty().set(true);
		} else {
			mPreventHonorificPrintNo.selectedProperty().set(true);
		}

		// カルテNo.付記
		if (printSettingBean.getPreventKarteNo() == 0) {
			mPreventKarteNoPerform.selectedProperty().set(true);
		} else {
			mPreventKarteNoNotPerform.selectedProperty().set(true);
		}
		// 控え印刷
		if (KikiApplication.isOfflineMode()) {
			// In offline mode the duplicate copy is forced on and the No option is disabled,
			// whatever the stored setting says.
			mDuplicateYes.selectedProperty().set(true);
			mDuplicateNo.setDisable(true);
		} else if (printSettingBean.getPreventDuplicate() == 0) {
			mDuplicateYes.selectedProperty().set(true);
		} else {
			mDuplicateNo.selectedProperty().set(true);
		}
	}

	/**
	 * コンポーネントの設定を行います。
	 */
	private void setCompornent() {

		// [ワクチン名]コンボボックスでTabキーを押した時の動作
		mVaccineName.getListView().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				// Tab or Shift+Tab pressed inside the open suggestion list moves focus to the lot
				// number or the one-year button, then closes the popup.
				if (event.getCode() == KeyCode.TAB) {
					if (event.isShiftDown()) {
						// Shift+Tabの場合はフォーカス移動
						mOneYearButton.requestFocus();
					} else {
						// Tabの場合はフォーカス移動
						mLotNumber.requestFocus();
					}
					mVaccineName.hidePopup();
				}
			}
		});

	}

	/**
	 * PCSから最新データを取得してDBへ反映し、対象データを参照します。
	 * 
	 * @throws Exception
	 */
	private void updatePCStoDB() throws Exception {

		// 対象の契約番号が指定されている場合はその認証情報を使用
		String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
		// A null target contract keeps the model created with the login auth info.
		if (targetContractNo != null) {
			mPreventiveModel = new PreventiveModel(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));
		}

		// Fetches the record from PCS by its preventive id and writes it into the local database
		// in one commit; on failure the connection is rolled back and the original exception goes
		// back to setData.
		JSONObject preventiveJson = mPreventiveModel.getPcsData(KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveId());
		try {
			mPreventiveModel.updateToDBFromJSON(preventiveJson);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (Exception e) {
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			throw e;
		}

		// The record is then read back from the database by the JSON's __id, so the form shows the
		// stored copy.
		mPreventiveBean = mPreventiveModel.getDBData((String) preventiveJson.get("__id"));
		if (mPreventiveBean != null) {
			// The __metadata value from the PCS response is stored as the bean's ETag.
			mPreventiveBean.setETag((String) preventiveJson.get("__metadata"));
			mOriginPreventiveBean.setFromJSON(mPreventiveBean.toJSON());			// mPreventiveBeanの情報を変更前情報として保持しておく
		}

	}

	/**
	 * テーブルヘッダーを設定します。
	 */
	private void initTableView() {
		// Shows the no-list text when the animal has no history.
		mHistoryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		setTableViewFixedCellSizeExpectJava8(mHistoryTable, 24.8);

		createVaccineNameColumn();
		createVaccineDateColumn();
	}

	/**
	 * 接種履歴リストを設定します。
	 */
	private void setVaccineHistoryList() {
		// Wraps each history bean in a row object, keeping the sorted order, and replaces the
		// table's items.
		ObservableList<VaccineHistoryListTableViewData> vaccineHistoryListTableViewDataList = FXCollections.observableArrayList();

		for (PreventiveBean data : mPreventiveListBean) {
			VaccineHistoryListTableViewData tableViewData = new VaccineHistoryListTableViewData(data);
			vaccineHistoryListTableViewDataList.add(tableViewData);
		}

		mHistoryTable.setItems(vaccineHistoryListTableViewDataList);
	}

	/**
	 * 接種履歴リストをソートします。
	 * 
	 * <pre>
	 * ソートは下記で行います。
	 * 1.接種日の新しい順(降順)
	 * 2.同じ日付の場合更新日時の新しい順(降順)
	 * </pre>
	 */
	private void sortVaccinationCretificateList() {
		// Sorts ascending by prescription date, then by update time, and reverses the result to
		// get newest first. For example, dates 1 May, 3 May and null end up as 3 May, 1 May, null,
		// because compareDate treats null as oldest.
		if (mPreventiveListBean.isEmpty()) {
			return;
		}
		Collections.sort(mPreventiveListBean, new Comparator<PreventiveBean>() {
			@Override
			public int compare(PreventiveBean argL, PreventiveBean argR) {
				int res;
				res = compareDate(argL.getPrescriptionDate(), argR.getPrescriptionDate());
				if (res != 0) {
					return res;
				}
				return compareDate(argL.getUpdatedAt(), argR.getUpdatedAt());
			}
		});
		// Reversing also flips the order of entries that compare as fully equal.
		Collections.reverse(mPreventiveListBean);
	}

	/**
	 * 日付を比較します。
	 * 
	 * @param o1 対象日付1
	 * @param o2 対象日付2
	 * 
	 * @return o1の方が古い場合は負の値、同じ場合は0、o1の方が新しい場合は正の値を返します。nullは最も古い日付として扱います。
	 */
	private int compareDate(Date o1, Date o2) {
		// Both dates are rendered in the timestamp-with-seconds format and compared as text
		// through a Collator for the default locale, so times within the same second count as
		// equal.
		SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format"), KikiApplication.Message.getLocale());

		if (o1 == null && o2 == null) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}

		return Collator.getInstance().compare(dateFormat.format(o1), dateFormat.format(o2));
	}

	/*
	 * テーブルのワクチン名列を生成します。
	 */
	private void createVaccineNameColumn() {

		// The cell value is the row's preventiveBean property; the cell shows its customer label,
		// with a tooltip for long names.
		mVaccineNameColumn.setCellValueFactory(new PropertyValueFactory<VaccineHistoryListTableViewData, PreventiveBean>("preventiveBean"));
		mVaccineNameColumn.setCellFactory(new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
			@Override
			public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
				TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell = new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
					@Override
					public void updateItem(PreventiveBean item, boolean empty) {
						// Cells are reused, so the graphic is cleared when the item becomes null.
						if (item != null) {
							String vaccineName = item.getIndexCustomerLabel1();
							Label label = new Label(vaccineName);
							label.getStyleClass().add("text-16");
							// ToolTip設定
							CommonUtil.setToolTip(label, vaccineName);
							setGraphic(label);

						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER_LEFT);
				return cell;
			}
		});
	}

	/**
	 * テーブルのワクチン実施日の列を生成します。
	 */
	private void createVaccineDateColumn() {
		mVaccineDateColumn.setCellValueFactory(new PropertyValueFactory<VaccineHistoryListTableViewData, PreventiveBean>("preventiveBean"));
		mVaccineDateColumn.setCellFactory(new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
			@Override
			public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
				TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell = new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
					@Override
					public void updateItem(PreventiveBean item, boolean empty) {
						// Rows without a prescription date show an empty cell.
						if (item != null && item.getPrescriptionDate() != null) {
							String date = mDateFormat.format(item.getPrescriptionDate());
							Label label = new Label(date);
							label.getStyleClass().add("text-16");
							setGraphic(label);

						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER_LEFT);
				return cell;
			}
		});
	}

	/**
	 * キャンセルボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickCancelButton(ActionEvent event) {

		// The confirm dialog asks whether to discard input; only its OK action closes the screen
		// and refreshes the billing detail screen.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				dialogStage.close();
				closeDisplay("SettingStage");
				// 起動元の表示内容を更新
				controlDispBillMedicalDetail();
			}
		};

		confirmDialog("SettingStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
	 * [x]押下時の処理
	 */
	private void onClickCloseWindowButton() {
		// Closes right away, without the discard confirmation.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, "ウィンドウ閉じる"));

		//ワクチン情報登録画面を閉じる
		closeDisplay("SettingStage");
		// 起動元の表示内容を更新
		controlDispBillMedicalDetail();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, "ウィンドウ閉じる"));
	}

	/**
	 * 削除ボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickDeleteButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

		Stage dialogStage = new Stage();
		// Runs only when the delete confirmation is accepted; the message buffer is reset so
		// earlier errors do not mix into this result.
		EventHandler<ActionEvent> action = confirmEvent -> {

			mAlertMseeage = new StringBuilder();
			try {
				KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

				JSONArray preventiveJson = new JSONArray();
				// The delete request copies only karteId (DELETE_PREVENTIVE_REQUEST_ITEMS) and
				// goes through the save API with the target contract's auth info.
				preventiveJson.add(SaveKarteApiUtil.createRequestJsonForDeletePatch(mPreventiveBean, DELETE_PREVENTIVE_REQUEST_ITEMS));

				requestBean.setPreventiveJson(preventiveJson);

				//予防接種の契約者番号を指定
				String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
				KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo), mPreventiveBean.getKarteId(), mAnimalId, requestBean);
				karteSaveHandler.callApiAndSave();

			} catch (ApiException de) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeletePreventive"), de.getMessage(), de);
				// HTTP 412 (precondition failed) is reported with the message that another update
				// took place; any other API code gets the delete-failure message.
				if (de.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
					// エラーメッセージ表示
					mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
				} else {
					// エラーメッセージ表示
					mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Delete_Preventive"));
				}
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeletePreventive"), e.getMessage(), e);
				// エラーメッセージ表示
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Delete_Preventive"));
			}

			// 確認ダイアログを閉じる
			dialogStage.close();

			// On error the screen stays open and shows the message. On success it closes, and the
			// prevention tab or prevention history list that opened it reloads.
			if (mAlertMseeage.length() > 0) {
				alertDialog("SettingStage", CommonUtil.implode("", mAlertMseeage.toString()));
			} else {
				closeDisplay("SettingStage");

				if (getParentController() instanceof AnimalInfoReferTabPreventInfoController) {
					((AnimalInfoReferTabPreventInfoController) getParentController()).refreshPreventionTabInfoVaccineInfo();
				} else if (getParentController() instanceof PreventHistoryListController) {
					((PreventHistoryListController) getParentController()).updateVaccineList();
				}
			}
		};

		confirmDialog("SettingStage", dialogStage, KikiApplication.Message.getMessage("PreventInfoVaccineRegist_Confirm_Delete"), action);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
	}

	/**
	 * [保存]と[保存＆印刷]ボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickSaveButton(ActionEvent event) {

		// Both save buttons share this handler; the source decides the button name for the audit
		// log and whether printing follows.
		Button button = mSaveButton;
		if (event.getSource().equals(mSavePrintButton)) {
			button = mSavePrintButton;
		}
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, button));

		/*********************
		 * バリデートチェック
		 ********************/
		validate();
		// Each validation message gets a leading bullet; for example, two errors give "●a\n●b".
		if (getErrorMsg().size() > 0) {
			alertDialog("SettingStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		/****************************
		 * 業務処理
		 ***************************/
		mAlertMseeage = new StringBuilder();

		// Printing needs the keeper and the animal, and names with modified-UTF-8 characters block
		// it, so these checks run before anything is written.
		if (event.getSource().equals(mSavePrintButton)) {
			// [保存＆印刷]ボタン押下時のみ実施
			// 印刷用に、飼い主情報・動物情報取得
			getKeeperAnimalData();

			//メッセージがある場合はエラーダイアログ表示後、この処理を終了
			if (mAlertMseeage.length() > 0) {
				alertDialog("SettingStage", mAlertMseeage.toString());
				return;
			}

			// modified-utf8文字が含まれている場合はメッセージを追加
			validateIncludeModifiedUtf8();

			//メッセージがある場合はエラーダイアログ表示後、この処理を終了
			if (mAlertMseeage.length() > 0) {
				alertDialog("SettingStage", mAlertMseeage.toString());
				return;
			}
		}

		// カルテデータの参照及び設定
		setKarteToBean();

		//エラーメッセージがある場合はエラーダイアログ表示後、この処理を終了
		if (mAlertMseeage.length() > 0) {
			// setKarteToBean runs before setComponentToBean because the price lookup in
			// setPriceAndNum uses the chart's started-at time.
			alertDialog("SettingStage", CommonUtil.implode("", mAlertMseeage.toString()));
			return;
		}

		// ワクチン情報画面でのPreventiveBeanへのセット
		setComponentToBean();

		//エラーメッセージがある場合はエラーダイアログ表示後、この処理を終了
		if (mAlertMseeage.length() > 0) {
			// Price lookup failures from setComponentToBean stop the save here, before anything is
			// sent.
			alertDialog("SettingStage", CommonUtil.implode("", mAlertMseeage.toString()));
			return;
		}

		// 新規登録か更新かによって分岐
		if (mPopupDispId == 321) {

			// 新規登録
			regist();

		} else {

			// 変更あるかチェック
			if (!isModify()) {
				// An unchanged record skips the update: a plain save just closes, but
				// save-and-print still goes on to print.
				if (!event.getSource().equals(mSavePrintButton)) {
					// 変更がない場合は画面を閉じて終了
					closeDisplay("SettingStage");

					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, button));

					return;
				}
			} else {
				// 更新
				update();
			}
		}

		// エラーメッセージがある場合はエラーダイアログ表示後、この処理を終了
		if (mAlertMseeage.length() > 0) {
			// Register or update failures stop here, before the parent refresh and printing.
			alertDialog("SettingStage", CommonUtil.implode("", mAlertMseeage.toString()));
			return;
		}

		// The launching screen reloads after a successful write and before printing, so it shows
		// the new data even if printing fails.
		if (getParentController() instanceof AnimalInfoReferTabPreventInfoController) {
			// 動物情報参照画面の予防情報を更新
			((AnimalInfoReferTabPreventInfoController) getParentController()).refreshPreventionTabInfoVaccineInfo();
		} else if (getParentController() instanceof PreventHistoryListController) {
			// 予防履歴一覧を更新
			((PreventHistoryListController) getParentController()).updateVaccineList();
		}

		if (event.getSource().equals(mSavePrintButton)) {

			// [保存＆印刷]ボタン押下時は印刷を行う
			print();

			// A print error comes after the data is saved, so the dialog's OK (mBackAction) closes
			// the screen instead of leaving it open for another save.
			if (mAlertMseeage.length() > 0) {

				// エラーダイアログのOK押下でワクチン情報登録画面を閉じる
				mDialogStage = new Stage();

				alertDialog(mDialogStage, "SettingStage", mAlertMseeage.toString(), mBackAction);

				return;
			}

		}

		// ワクチン情報画面を閉じる
		closeDisplay("SettingStage");
		// 起動元の表示内容を更新
		controlDispBillMedicalDetail();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, button));

	}

	/**
	 * 飼い主情報および動物情報を取得する
	 */
	private void getKeeperAnimalData() {
		//動物情報取得
		try {
			// The animal is loaded first because the keeper lookup needs its keeper id; either
			// failure adds the register-failure message and returns, and onClickSaveButton checks
			// that message.
			AnimalModel animalModel = new AnimalModel();
			mAnimalPrintBean = animalModel.getAnimalInfo(mAnimalId);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
			return;
		}

		//飼い主情報取得
		try {
			KeeperModel keeperModel = new KeeperModel();
			mKeeperPrintBean = keeperModel.getKeeperInfo(mAnimalPrintBean.getKeeperId());
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage(), e);
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
			return;
		}
	}

	/**
	 * ワクチンレポートBeanに画面値を設定する
	 * 
	 * @return ワクチンレポートBean
	 */
	private VaccinationCretificateReportBean setVaccinationReportBean() throws Exception {
		// Builds a new report bean from the saved mPreventiveBean, not from the form fields, with
		// dates in the print format.
		VaccinationCretificateReportBean reportBean = new VaccinationCretificateReportBean();

		// 日付のフォーマットを設定
		SimpleDateFormat printDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"), KikiApplication.Message.getLocale());

		// The name comes from a master map that includes deleted items, so a record that points to
		// a retired vaccine still prints its name; an id missing from the map leaves the name
		// null.
		createMasterMap();
		reportBean.setVaccineName1(mMasterMap.get("vaccineName" + String.valueOf(mPreventiveBean.getIndex1Integer())));

		// ワクチンの予防対象を取得
		String[] vaccinePreventions = CommonUtil.getVaccinePreventions(mPreventiveBean.getIndex1Integer(), mPreventiveBean.getTargetContractNo());

		// The first two entries of the prevention targets fill the left and right element columns.
		reportBean.setVaccineElementLeft1(vaccinePreventions[0]);
		reportBean.setVaccineElementRight1(vaccinePreventions[1]);

		// 次回予防日時
		if (mPreventiveBean.getNextDate() != null) {
			// The next vaccination date fills both the next-inoculation and the next-visit fields;
			// without it, both stay unset.
			reportBean.setNextInoculationDate1(printDateFormat.format(mPreventiveBean.getNextDate()));

			// 次回来院
			reportBean.setNextVisitDate(printDateFormat.format(mPreventiveBean.getNextDate()));
		}

		// 予防実施日
		if (mPreventiveBean.getPrescriptionDate() != null) {
			reportBean.setInoculationDate1(printDateFormat.format(mPreventiveBean.getPrescriptionDate()));
		} else {
			// A missing vaccination date prints the blank-date text.
			reportBean.setInoculationDate1(KikiApplication.Message.getMessage("Common_BlankDate"));
		}

		// LOT番号
		reportBean.setParentsLotNo1(mPreventiveBean.getVaccineLotno());

		// 番号
		reportBean.setChildLotNo1(mPreventiveBean.getVaccineNo());

		return reportBean;
	}

	/**
	 * ワクチンのitem_idをキー、ワクチン名を値とするMAPを作成する
	 */
	private void createMasterMap() throws Exception {

		// Reads vaccine items regardless of their delete flag. The map is not cleared, so repeated
		// calls overwrite the same keys; for example, item 15 is always stored under
		// "vaccineName15".
		ArrayList<MedicalServiceItemBean> vacctinNameList = MedicalServiceItemModel.getItemListIgnoreDeleteFlag(null, 12990002);

		for (int i = 0; i < vacctinNameList.size(); i++) {
			MedicalServiceItemBean bean = vacctinNameList.get(i);
			mMasterMap.put("vaccineName" + String.valueOf(bean.getItemId()), bean.getLabelCustomerDisplay());
		}
	}

	/**
	 * 画面上のバリデートチェックを行います。
	 */
	private void validate() {

		// 入力エラーメッセージリストを初期化
		setErrorMsg(new ArrayList<String>());

		// 各テキストフィールドのバリデートを行う（条件は、バリデートアノテーションより抜粋）
		validate(mVaccineDate);
		validate(mVaccineNextDate);
		// Besides the annotation's required check, the typed name must equal a customer label in
		// mVaccineList. An empty name returns early, so only the required message appears.
		validate(mVaccineName, new ExtendValidator() {
			@Override
			public void validate(Control control) {

				// 未入力は必須チェックで判定する
				if (mVaccineName.getText().length() == 0) {
					return;
				}

				// リストに入っているものを入力しているかチェックする。
				boolean found = false;
				for (MedicalServiceItemBean bean : mVaccineList) {
					if (bean.getLabelCustomerDisplay().equals(mVaccineName.getText())) {
						found = true;
						break;
					}
				}
				if (!found) {
					addErrValidateMsg("VaccineInfoRegist_VaccineInputError");
				}
			}
		});

		// Lot number and number are each capped at 1024 characters.
		if (mLotNumber.getText().length() > 1024) {
			addErrValidateMsg("VaccineInfoRegist_LotNumberError");
		}

		if (mNumber.getText().length() > 1024) {
			addErrValidateMsg("VaccineInfoRegist_NumberError");
		}

	}

	/*
	 * 画面で入力された情報を、PreventiveBeanにセットします。
	 */
	private void setComponentToBean() {

		// ワクチン実施日付
		mPreventiveBean.setPrescriptionDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mVaccineDate.getText()));

		// 次回ワクチン接種日
		mPreventiveBean.setNextDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mVaccineNextDate.getText()));

		// ワクチン名
		if (mVaccineName.getText().isEmpty()) {
			// An empty name clears the vaccine id and both labels. A name with a combo bean copies
			// its item id and labels. A name without a combo bean leaves the bean's earlier values
			// in place.
			mPreventiveBean.setIndex1("");
			mPreventiveBean.setIndexCustomerLabel1("");
			mPreventiveBean.setIndexKarteLabel1("");
		} else if (mVaccineName.getComboBoxBean() != null) {
			mPreventiveBean.setIndex1(String.valueOf(mVaccineName.getComboBoxBean().getItemId()));
			mPreventiveBean.setIndexCustomerLabel1(mVaccineName.getComboBoxBean().getLabel());
			mPreventiveBean.setIndexKarteLabel1(mVaccineName.getComboBoxBean().getInnerLabel1());
		}

		// ワクチンLOT番号
		mPreventiveBean.setVaccineLotno(mLotNumber.getText());

		// 番号
		mPreventiveBean.setVaccineNo(mNumber.getText());

		// 接種時異常
		mPreventiveBean.setAbnormality(getAbnormality());

		// 作業区分
		mPreventiveBean.setActionType("010");

		// 動物IDのセット
		mPreventiveBean.setAnimalId(mAnimalId);

		// 用量・単価セット
		setPriceAndNum();

	}

	/**
	 * mKarteBeanに値をセットする
	 */
	private void setKarteToBean() {
		// Create mode prepares a new chart bean for the animal, and update mode loads the linked
		// chart with the record's contract auth info. A failure only adds a message, which
		// onClickSaveButton checks right after.
		if (mPopupDispId == 321) {
			// 新規登録
			try {
				KarteModel.initKarteBean(mKarteBean, mAnimalId);
			} catch (Exception e) {
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
			}
		} else {
			// 更新
			try {
				KarteModel karteModel = new KarteModel(KikiApplication.KikiDao.getTargetAuthInfo(mPreventiveBean.getTargetContractNo()));
				mKarteBean = karteModel.getDBData(mPreventiveBean.getKarteId());

				// 不正なActionedByは空文字にする
				if (mKarteBean.isIncredibleActionedBy()) {
					// An actioned-by value flagged as invalid is blanked before the chart is used
					// again.
					mKarteBean.setActionedBy("");
				}
			} catch (Exception e) {
				// エラーメッセージ表示
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetKarteInfo"));
			}
		}
	}

	/**
	 * 新規登録を行います。
	 */
	private void regist() {

		// Every ApiException or other exception here ends as a message in mAlertMseeage, never as
		// a thrown exception.
		try {

			// カルテとワクチン接種情報に新規のUUIDを採番
			mKarteBean.setId(CommonUtil.createUuidNonHyphen());
			// Both records get fresh UUIDs without hyphens, and the vaccination points to the
			// chart through karteId.
			mPreventiveBean.setId(CommonUtil.createUuidNonHyphen());

			//PreventiveBeanにもKarteBeanのID(Karte_id)を設定
			mPreventiveBean.setKarteId(mKarteBean.getId());


			// Offline, both records get metadata and are written straight to the local database in
			// one commit. Online, both go in a single save-API request limited to the listed
			// fields.
			if (KikiApplication.isOfflineMode()) {

				// オフライン時はローカルDBへ直接登録
				CommonUtil.setMetaDate(mKarteBean);
				KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
				karteModel.updateToDBFromJSON(mKarteBean.toJSON());

				CommonUtil.setMetaDate(mPreventiveBean);
				mPreventiveModel.updateToDBFromJSON(mPreventiveBean.toJSON());

				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

			} else {
				// KarteSaveApiRequestBodyBeanに登録データをセット
				KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
				// JSONデータセット
				JSONArray karteJson = new JSONArray();
				karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mKarteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
				requestBean.setKarteJson(karteJson);

				// JSONデータセット
				JSONArray preventiveJson = new JSONArray();
				preventiveJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mPreventiveBean, REGIST_PREVENTIVE_REQUEST_ITEMS));
				requestBean.setPreventiveJson(preventiveJson);
				// 登録APIを呼び出す
				KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(mPreventiveBean.getKarteId(), mAnimalId, requestBean);
				// Unlike update and delete, this handler is built without an explicit target auth
				// info.
				karteSaveHandler.callApiAndSave();
			}
		} catch (ApiException de) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistPreventive"), de.getMessage(), de);
			// API code "0" is reported as a PCS communication failure; any other code gets the
			// register-failure message.
			if (de.getCode().equals("0")) {
				// PCS通信失敗
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
			} else {
				// エラーメッセージ表示
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
			}
		} catch (Exception e) {
			// APIを除く処理中の例外
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistPreventive"), e.getMessage(), e);
			// 新規登録時に保存したものを全て取り消す
			try {
				// Non-API failures roll back the connection, undoing offline writes that were not
				// yet committed.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			// エラーメッセージ表示
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
		}

	}

	/**
	 * Fields copied into the register request; price1 and num1 come from setPriceAndNum.
	 */
	private static final String[] REGIST_PREVENTIVE_REQUEST_ITEMS = { "animalId", "karteId", "prescriptionDate", "nextDate", "index1", "indexCustomerLabel1", "indexKarteLabel1", "vaccineLotno",
			"vaccineNo", "abnormality", "actionType", "price1", "num1" };

	/**
	 * 更新処理を行います。
	 */
	private void update() {

		// Sends only the vaccination record, without the chart, using the target contract's auth
		// info and the update field list.
		try {

			KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

			JSONArray preventiveJson = new JSONArray();
			preventiveJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mPreventiveBean, UPDATE_PREVENTIVE_REQUEST_ITEMS));

			requestBean.setPreventiveJson(preventiveJson);

			//予防接種の契約者番号を指定
			String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
			KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo), mPreventiveBean.getKarteId(), mAnimalId, requestBean);
			karteSaveHandler.callApiAndSave();

		} catch (ApiException de) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdatePreventive"), de.getMessage(), de);

			// HTTP 412 gets the message that another update took place; any other code gets the
			// update-failure message.
			if (de.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
				// エラーメッセージを表示
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
			} else {
				// エラーメッセージを表示
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Update_Preventive"));
			}
		} catch (Exception e) {
			// APIを除く処理中の例外
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdatePreventive"), e.getMessage(), e);
			// 更新処理中に保存したものを取り消す
			try {
				// Non-API failures roll back the connection before the failure message is added.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			// エラーメッセージ表示
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Update_Preventive"));
		}

	}

	/**
	 * Same field list as for registration.
	 */
	private static final String[] UPDATE_PREVENTIVE_REQUEST_ITEMS = { "animalId", "karteId", "prescriptionDate", "nextDate", "index1", "indexCustomerLabel1", "indexKarteLabel1", "vaccineLotno",
			"vaccineNo", "abnormality", "actionType", "price1", "num1" };

	/**
	 * Only karteId is copied into the delete request.
	 */
	private static final String[] DELETE_PREVENTIVE_REQUEST_ITEMS = { "karteId" };

	/**
	 * カレンダーボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickVaccineDateCalendarButton(MouseEvent event) {
		// Opens the popup with the field's current text.
		mVaccineDateCalendar.showPopupText(mVaccineDate.getText());
	}

	/**
	 * カレンダーボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickNextDateCalendarButton(MouseEvent event) {

		// A non-empty next date is parsed first so the popup opens on it; text that cannot be
		// parsed falls back to today in getInputDate.
		if (!mVaccineNextDate.getText().equals("")) {
			// 入力日付を反映
			mNextDateCalendar.setValue(getInputDate(mVaccineNextDate));
		}

		// カレンダーを表示
		mNextDateCalendar.showPopupText(mVaccineNextDate.getText());
	}

	/**
	 * 本日ボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickTodayButton(ActionEvent event) {
		// Sets the vaccination date, not the next date, to today in both the field and the
		// calendar.
		mVaccineDate.setText(mDateFormat.format(new Date()));
		mVaccineDateCalendar.setValue(new Date());
	}

	/**
	 * 1週間ボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickOneWeekButton(ActionEvent event) {
		// Adds 7 days to the typed next date, or to today if the field is empty or invalid; for
		// example, 10 Jan becomes 17 Jan before the closed-day rule in addDate is applied.
		try {
			// 入力日付取得
			Date inputDate = getInputDate(mVaccineNextDate);

			// 1週間を加算
			Date afterDate = addDate(inputDate, Calendar.DAY_OF_MONTH, DAY_OF_WEEK);
			setInputDate(mVaccineNextDate, mNextDateCalendar, afterDate);
		} catch (Exception e) {
			// Any failure, such as the hospital detail lookup in addDate, opens an error dialog
			// whose OK closes the whole screen.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
		}
	}

	/**
	 * 3週間ボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickThreeWeeksButton(ActionEvent event) {
		// Adds 21 days; for example, 10 Jan becomes 31 Jan before the closed-day check.
		try {
			// 入力日付取得
			Date inputDate = getInputDate(mVaccineNextDate);

			// 3週間を加算
			Date afterDate = addDate(inputDate, Calendar.DAY_OF_MONTH, DAY_OF_THREE_WEEK);
			setInputDate(mVaccineNextDate, mNextDateCalendar, afterDate);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
		}
	}

	/**
	 * 1ヶ月ボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickOneMonthButton(ActionEvent event) {
		// Adds one month. A day that does not exist in the target month moves to the 1st of the
		// following month in addDate; for example, 31 Jan becomes 1 Mar.
		try {
			// 入力日付取得
			Date inputDate = getInputDate(mVaccineNextDate);

			// 1ヶ月を加算
			Date afterDate = addDate(inputDate, Calendar.MONTH, ONE_MONTH);
			setInputDate(mVaccineNextDate, mNextDateCalendar, afterDate);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
		}
	}

	/**
	 * 6ヶ月ボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickSixMonthesButton(ActionEvent event) {
		// Adds six months; for example, 31 Aug first lands on the last day of February and then
		// moves to 1 Mar.
		try {
			// 入力日付取得
			Date inputDate = getInputDate(mVaccineNextDate);

			// 6ヶ月を加算
			Date afterDate = addDate(inputDate, Calendar.MONTH, SIX_MONTH);
			setInputDate(mVaccineNextDate, mNextDateCalendar, afterDate);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
		}
	}

	/**
	 * 1年ボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickOneYearButton(ActionEvent event) {
		// Adds one year; 29 Feb lands on 28 Feb of the next year and then moves to 1 Mar.
		try {
			// 入力日付取得
			Date inputDate = getInputDate(mVaccineNextDate);

			// 1年を加算
			Date afterDate = addDate(inputDate, Calendar.YEAR, ONE_YEAR);
			setInputDate(mVaccineNextDate, mNextDateCalendar, afterDate);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
		}
	}

	/**
	 * 3年ボタン押下時の処理です。
	 * 
	 * @param event イベント
	 */
	@FXML
	private void onClickThreeYearButton(ActionEvent event) {
		// Adds three years, following the same end-of-month rule.
		try {
			// 入力日付取得
			Date inputDate = getInputDate(mVaccineNextDate);

			// 3年を加算
			Date afterDate = addDate(inputDate, Calendar.YEAR, THREE_YEAR);
			setInputDate(mVaccineNextDate, mNextDateCalendar, afterDate);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
		}
	}

	/**
	 * テキストフィールドに日付を設定させます。
	 * 
	 * @param textBox テキストボックス
	 * @param calendar ポップアップカレンダー
	 * @param date 日付
	 */
	private void setInputDate(TextField textBox, PopUpCalendar calendar, Date date) {
		// A null date clears the field but points the calendar at today.
		if (date == null) {
			textBox.setText("");
			calendar.setValue(new Date());
		} else {
			textBox.setText(mDateFormat.format(date));
			calendar.setValue(date);
		}
	}

	/**
	 * テキストフィールドから入力されている日付を取得します。
	 * 
	 * @param textBox 日付が書かれているテキストフィールド
	 * 
	 * @return 入力されている日付 不正な日付の場合は現在の日付を返す
	 */
	private Date getInputDate(TextField textBox) {
		// Parses with Common_Date_Format; a null parse result becomes the current date and time.
		String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");
		Date inputDate = CommonUtil.ConvertStringToDate(dateFormat, textBox.getText());
		if (inputDate == null) {
			inputDate = new Date();
		}

		return inputDate;
	}

	/**
	 * 日付を加算します。
	 * 
	 * @param date 日付
	 * @param field フィールド
	 * @param amount 量
	 * 
	 * @return 加算結果の日付
	 * 
	 * @throws Exception
	 */
	private Date addDate(Date date, int field, int amount) throws Exception {
		// Non-lenient, so out-of-range fields raise an error when the time is computed instead of
		// rolling over.
		Calendar cal = Calendar.getInstance();
		// 不正な日付を許さない
		cal.setLenient(false);
		cal.setTime(date);
		// preDay and addDay detect Calendar.add clamping to the end of the month: for a month or
		// year step, a changed day of month means clamping happened.
		int preDay = cal.get(Calendar.DAY_OF_MONTH);
		cal.add(field, amount);
		int addDay = cal.get(Calendar.DAY_OF_MONTH);

		// 日単位以外の加算で日が末日に調整された場合は、翌月1日とする
		if ((field != Calendar.DAY_OF_MONTH) && (preDay != addDay)) {
			// A clamped date moves to the 1st of the next month; for example, 30 Nov plus 3 months
			// gives 28 Feb, then 1 Mar.
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
			cal.set(Calendar.DAY_OF_MONTH, 1);
		}

		// The hospital detail fetched with the fixed key 3 supplies a kind value; without one,
		// masterKind stays empty.
		HospitalDetailBean hospitalDetailBean = mHospitalDetailModel.getHospitalDetail(3);

		String masterKind = new String();

		if (hospitalDetailBean != null) {
			// 病院詳細の設定値を取得
			masterKind = hospitalDetailBean.getKindValue();
		}

		// The final date passes through ClosedHospitalUtil.nextMedicalTreatmentDay with that kind
		// value, which may move it to another day.
		return ClosedHospitalUtil.nextMedicalTreatmentDay(masterKind, cal.getTime());
	}

	/*
	 * ワクチン名コンボボックスに情報をセットします。
	 */
	private void setVaccineName() {
		// Rebuilds the suggestions from mVaccineList, each with item id, customer label and chart
		// label; a null or empty list leaves no suggestions.
		mVaccineName.clearItem();
		mVaccineName.setText("");
		if (mVaccineList != null && mVaccineList.size() > 0) {
			for (MedicalServiceItemBean bean : mVaccineList) {
				ComboBoxBean comboBean = new ComboBoxBean(bean.getItemId(), bean.getLabelCustomerDisplay(), bean.getLabelElectronicMedicalRecords());
				mVaccineName.addData(comboBean);
			}
		}
	}

	/*
	 * ラジオボタンの選択を行います。
	 * 
	 * @param abnormality 接種時異常
	 */
	private void setAbnormality(String abnormality) {
		// A stored "1" selects abnormal and "0" selects none; any other value selects
		// not-selected.
		switch (abnormality) {
		case "1":
			mVaccineAbnormalityHave.selectedProperty().set(true);
			break;
		case "0":
			mVaccineAbnormalityNone.selectedProperty().set(true);
			break;
		default:
			mVaccineAbnormalityNotSelected.selectedProperty().set(true);
			break;
		}
	}

	/**
	 * ラジオボタンの選択値を取得します。
	 * 
	 * @return 選択時のラジオボタンに対応する文字列を返します。
	 */
	private String getAbnormality() {
		// Returns "" when neither of the first two radios is selected.
		if (mVaccineAbnormalityHave.selectedProperty().getValue()) {
			return "1";
		} else if (mVaccineAbnormalityNone.selectedProperty().getValue()) {
			return "0";
		} else {
			return "";
		}
	}

	/**
	 * ワクチン接種における用量、単価をセットします。
	 */
	private void setPriceAndNum() {

		// Does nothing when there is no vaccine id, so price and dose stay as they were.
		if (mPreventiveBean == null || CommonUtil.strIsEmpty(mPreventiveBean.getIndex1())) {
			return;
		}

		// If the item id and label match the loaded record, its price and dose are kept; for
		// example, price 1000 and dose 2 stay when only the lot number changed. A different
		// vaccine clears both so they are looked up again.
		if (mOriginPreventiveBean.getIndex1().equals(mPreventiveBean.getIndex1()) && mOriginPreventiveBean.getIndexCustomerLabel1().equals(mPreventiveBean.getIndexCustomerLabel1())) { //ワクチンを変更しない場合変更前の単価及び用量を設定する
			mPreventiveBean.setPrice1(mOriginPreventiveBean.getPrice1());
			mPreventiveBean.setNum1(mOriginPreventiveBean.getNum1());
		} else {
			// ワクチンが変更された場合は単価・用量を取り直す
			mPreventiveBean.setPrice1("");
			mPreventiveBean.setNum1("");
		}

		try {

			if (CommonUtil.strIsEmpty(mPreventiveBean.getPrice1())) {
				//単価が空の場合はマスタの単価を取得して設定
				MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel();
				// An empty price is read from the master for the item and contract at the chart's
				// started-at time, so setKarteToBean must have run first.
				mPreventiveBean.setPrice1(CommonUtil.convertDecimalToString(medicalServiceItemModel.getPrice(mPreventiveBean.getTargetContractNo(), mPreventiveBean.getIndex1Integer(), mKarteBean.getStartedAt())));
			}

			if (CommonUtil.strIsEmpty(mPreventiveBean.getNum1())) {
				//用量が空の場合のみ"1"を設定
				mPreventiveBean.setNum1("1");
			}

		} catch (Exception e) {
			// A lookup failure adds a message, which stops the save in onClickSaveButton.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistPreventive"), e.getMessage(), e);
			// エラーメッセージ表示
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
			mAlertMseeage.append('\n');
		}

	}

	/**
	 * エラーダイアログを表示します。
	 * 
	 * @param messageId メッセージID
	 */
	private void showErrorDialog(String messageId) {

		// Shown by the date buttons; OK closes this screen as well as the dialog and refreshes the
		// billing detail screen.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				closeDisplay("SettingStage");
				// 起動元の表示内容を更新
				controlDispBillMedicalDetail();
			}
		};

		DialogManager.alertDialog(dialogStage, "SettingStage", KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * 変更があったかチェックします。
	 * 
	 * @return true:変更あり false：変更なし
	 */
	private boolean isModify() {
		// 日付は時刻を無視して比較する

		if (!CommonUtil.isDateWithoutTimeMatches(mOriginPreventiveBean.getPrescriptionDate(), mPreventiveBean.getPrescriptionDate())) {
			// Dates are compared by day only and the other fields as exact strings; price and dose
			// are not compared.
			return true;
		}
		if (!CommonUtil.isDateWithoutTimeMatches(mOriginPreventiveBean.getNextDate(), mPreventiveBean.getNextDate())) {
			return true;
		}

		if (!mOriginPreventiveBean.getIndex1().equals(mPreventiveBean.getIndex1())) {
			return true;
		}
		if (!mOriginPreventiveBean.getIndexCustomerLabel1().equals(mPreventiveBean.getIndexCustomerLabel1())) {
			return true;
		}
		if (!mOriginPreventiveBean.getIndexKarteLabel1().equals(mPreventiveBean.getIndexKarteLabel1())) {
			return true;
		}

		if (!mOriginPreventiveBean.getVaccineLotno().equals(mPreventiveBean.getVaccineLotno())) {
			return true;
		}
		if (!mOriginPreventiveBean.getVaccineNo().equals(mPreventiveBean.getVaccineNo())) {
			return true;
		}
		if (!mOriginPreventiveBean.getAbnormality().equals(mPreventiveBean.getAbnormality())) {
			return true;
		}
		return false;
	}

	/**
	 * 印刷時利用できないmodified-utf8文字が含まれるている場合エラーメッセージを追加する
	 */
	private void validateIncludeModifiedUtf8() {

		// Checks the keeper's full name and the animal name, both of which appear on the
		// certificate.
		if (CommonUtil.isIncludeModifiedUtf8(mKeeperPrintBean.getFamilyName() + " " + mKeeperPrintBean.getFirstName()) || CommonUtil.isIncludeModifiedUtf8(mAnimalPrintBean.getFirstName())) {
			mAlertMseeage.append(KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrint"));
		}

	}

	/************************************************
	 * 印刷処理 *
	 ************************************************/

	/**
	 * 印刷処理を行う。
	 */
	private void print() {

		// Any failure while building or printing becomes the print-error message; the saved data
		// is left as it is.
		try {
			// 印刷情報をセットする
			setPrintInfo();

			// 印刷
			execPrint();

		} catch (Exception e) {

			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);

			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailPrint"));
		}

	}

	/**
	 * 印刷情報をセットする。
	 * 
	 * @throws Exception
	 */
	private void setPrintInfo() throws Exception {

		// Starts from the vaccine data, then adds keeper, animal, hospital, doctor and print
		// flags.
		mReportBean = setVaccinationReportBean();

		//飼い主氏名・"様"
		mReportBean.setKeeperName(mKeeperPrintBean.getFamilyName() + " " + mKeeperPrintBean.getFirstName() + " " + KikiApplication.Message.getMessage("Common_Keeper_Honorific_title"));

		//住所
		//飼い主住所 名称付き
		mReportBean.setKeeperAddress(mKeeperPrintBean.getAddressFirst() + mKeeperPrintBean.getAddressDetailFirst() + mKeeperPrintBean.getBillNameFirst());
		// The intimate honorific appends the animal honorific, respect appends the keeper
		// honorific, and print-no appends nothing; for example, family name F, animal name A and
		// respect give "F A" followed by the keeper honorific.
		String animalNameSuffix = "";
		// 主畜敬称
		if (mPreventHonorificIntimate.isSelected()) {
			animalNameSuffix = " " + KikiApplication.Message.getMessage("Common_Animal_Honorific_title");
		} else if (mPreventHonorificRespect.isSelected()) {
			animalNameSuffix = " " + KikiApplication.Message.getMessage("Common_Keeper_Honorific_title");
		}
		mReportBean.setAnimalName(mKeeperPrintBean.getFamilyName() + " " + mAnimalPrintBean.getFirstName() + animalNameSuffix);

		// カルテNo.付記
		String karteNo = CommonUtil.getKarteNo(mAnimalPrintBean.getKarteNoFirst(), mAnimalPrintBean.getKarteNoSecond(), mAnimalPrintBean.getTargetContractNo());
		mReportBean.setKarteNo(karteNo);

		// 種別
		String speciesLabel = MasterModel.getLabel("species", mAnimalPrintBean.getTargetContractNo(), mAnimalPrintBean.getSpecies()).getLabel();

		// 「選択なし」の場合は除外する。
		if (speciesLabel.equals(KikiApplication.Message.getMessage("Common_NoSelect"))) {
			// A species label equal to the no-selection text prints as empty.
			mReportBean.setSpecies("");
		} else {
			mReportBean.setSpecies(speciesLabel);
		}

		// 品種
		String variety = MasterModel.getLabel("variety", mAnimalPrintBean.getTargetContractNo(), mAnimalPrintBean.getVariety()).getLabel();
		mReportBean.setVariety(variety);

		// 生年月日
		mReportBean.setBirthDay(mAnimalPrintBean.getPrintBirthDay());

		// 性別変換用
		SexModel sexModel = new SexModel(KikiApplication.getAuthInfo());
		SexBean sexBean = sexModel.getSexByItemId(mAnimalPrintBean.getTargetContractNo(), mAnimalPrintBean.getSex(), false);
		mReportBean.setSex(sexBean.getSign());

		// 動物写真
		CommonPrint print = new CommonPrint();
		mReportBean.setAnimalPhoto(print.getPhotoData(mAnimalPrintBean.getId()));

		// 病院名等
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		HospitalBean hospitalBean = hospitalModel.getHospitalData();

		// logo
		byte[] logoImage = hospitalBean.getLogoFile();
		// A logo is set only when the hospital has non-empty logo bytes.
		if (logoImage != null && logoImage.length > 0) {
			mReportBean.setLogoImage(new ByteArrayInputStream(logoImage));
		}

		// 病院名称
		mReportBean.setHospitalName(hospitalBean.getName());

		// 病院住所
		// 郵便番号
		if (hospitalBean.getPostalRegionCode() != null && !hospitalBean.getPostalRegionCode().isEmpty()) {
			// xxx-xxxxの形に
			mReportBean
					.setHospitalPostalNumber(hospitalBean.getPostalRegionCode() + KikiApplication.Message.getMessage("Common_HalfHyphen") + hospitalBean.getPostalTownCode());
		}

		// １行目の内容
		mReportBean.setHospitalAddressFirst(hospitalBean.getAddress());

		// ２行目の内容（詳細住所＋名称）
		mReportBean.setHospitalAddressSecond(hospitalBean.getAddressDetail()
				+ hospitalBean.getBillName());

		//電話番号
		mReportBean.setHospitalPhoneNumber(hospitalBean.getPhoneNo());

		// 獣医師名
		int index = mDoctor.getSelectionModel().getSelectedIndex();
		// Index 0 is the no-selection entry, so only an index above 0 sets a doctor name.
		if (index > 0) {
			// コンボボックスの０番目は「選択なし」が入っているためそれを除く
			mReportBean.setDoctorName(mDoctor.getItems().get(index));
		}

		// カルテ番号の付記(印刷側で印字するかどうかの判断)
		// 0:印字する、1:印字しない
		if (mPreventKarteNoPerform.isSelected()) {
			// For both print flags, 0 means print and 1 means do not print.
			mReportBean.setPrintKarteNo(String.valueOf(0));
		} else {
			mReportBean.setPrintKarteNo(String.valueOf(1));
		}

		// 「★」印の付記
		// 0:印字する、1:印字しない
		if (mPreventMarkPerform.isSelected()) {
			mReportBean.setPrintMark(String.valueOf(0));
		} else {
			mReportBean.setPrintMark(String.valueOf(1));
		}

	}

	/**
	 * 印刷を実行する。
	 * 
	 * @throws Exception
	 */
	private void execPrint() throws Exception {
		// 帳票の作成
		CommonPrint print = new CommonPrint();

		// JasperFile名をセット
		if (!print.setJasper(getJasperFileName())) {
			// 例外を発生させ、エラーメッセージ
			throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
		}

		// パラメータを取得
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The OS parameter is added only on Windows.
		if (SystemUtils.IS_OS_WINDOWS) {
			// OSがWindowsの場合
			params.put("OS", "win");
		}
		// フォルダ設定
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

		// リストデータを取得
		ArrayList<VaccinationCertificateReportFrameBean> reportBeanList = new ArrayList<VaccinationCertificateReportFrameBean>();
		// 帳票枠オブジェクト生成
		VaccinationCertificateReportFrameBean vaccineFrameBean = new VaccinationCertificateReportFrameBean();
		// データの追加
		vaccineFrameBean.addVaccinationCertificateReportOrg(mReportBean);
		// リストの設定
		reportBeanList.add(vaccineFrameBean);

		// 控え印刷
		if (mDuplicateYes.selectedProperty().getValue()) {
			// データの追加
			vaccineFrameBean.addVaccinationCertificateReportDup(mReportBean);
		}

		// The data source holds one frame bean carrying the report as the original and, when
		// duplicate printing is chosen, the same report again as the copy.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(reportBeanList);

		// 印刷設定
		print.setPrintData(params, ds);

		// PDFの作成
		ArrayList<String> pdfList = print.outputPDF();

		// 印刷
		print.printPDF(pdfList);
	}

	/**
	 * Jasperファイルを取得する。
	 * 
	 * <pre>
	 * ・用紙サイズ
	 * ・重複有無
	 * </pre>
	 * 
	 * @return Jasperファイル
	 * 
	 * @throws Exception
	 */
	private String getJasperFileName() throws Exception {
		// 印刷設定の情報を取得
		PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
		// The template depends on paper size, the duplicate choice (0 yes, 1 no) and offline mode;
		// missing print settings fall back to a new default bean.
		PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

		// 取得できない場合はデフォルト
		if (printSettingBean == null) {
			printSettingBean = new PrintSettingBean();
		}

		// 用紙サイズ取得
		int paperSize = printSettingBean.getPaperSizePrevent();

		// 重複有無 0=有、1=無
		int duplicate = (mDuplicateYes.selectedProperty().getValue()) ? 0 : 1;

		// オフライン
		boolean isOfflineMode = KikiApplication.isOfflineMode();

		return ReportType.VACCINATIONCERTIFICATE_ONE.getJasperFileName(paperSize, duplicate, isOfflineMode);
	}

	/****************************
	 * イベントコントロール
	 ***************************/

	/**
	 * 起動元の予防情報表示を更新する
	 */
	private void controlDispBillMedicalDetail() {

		// 起動元の表示内容を更新
		if (getParentController() instanceof BillMedicalDetailController) {
			((BillMedicalDetailController) getParentController()).controlDispPreventiveUpdate();
		}
	}

}
