/*
 * Drives a JavaFX popup that creates, edits or deletes one medical memo: its date, a consultation
 * time slot or a manual hour and minute, two diagnoses with tentative flags, and free text.
 * initialize picks the path from the popup display id stored on the login user's shift bean. On
 * the edit path it first refreshes the local database from PCS, then loads the row and fills every
 * control from mMedicalMemoBean. Save runs validate, copies the inputs back into mMedicalMemoBean
 * through setMedicalMemoBean, then sends a karte save request through KarteSaveApiHandler, either
 * as a new memo, as an update that attaches a new karte, or as a plain update. Delete sends only
 * the karte id after a confirmation. Errors from these steps are collected in mErrorMsg and shown
 * together; on success the popup closes and the parent memo list reloads.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalMemoModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;

import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * メモ登録・更新画面。<br>
 *
 */
public class MemoRegistController extends KikiBaseController implements Initializable {

	/** メモ記載日(日付) */
	@FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "MemoRegist_Label_Date")
	private TextField mMemoDate;

	/** メモカレンダーペイン */
	@FXML
	private Pane mMemoCalendarPane;

	/** カレンダーポップアップ */
	private PopUpCalendar mMemoCalendarPopup;

	/** 本日ボタン */
	@FXML
	private EnterKeyEnableButton mTodayButton;

	/** 診察時間区分 */
	@FXML
	private ComboBox<ComboBoxBean> mMedicalTimeClass;

	/** 診察時間（時） */
	@FXML
	private ComboBox<String> mMedicalHour;
	/** 診察時間（時）のリスト */
	private ArrayList<String> mMedicalHourClassList = new ArrayList<String>();

	/** 診察時間（分） */
	@FXML
	private ComboBox<String> mMedicalMinute;
	/** 診察時間（分）のリスト */
	private ArrayList<String> mMedicalMinuteClassList = new ArrayList<String>();

	/** 現在時刻ボタン */
	@FXML
	private EnterKeyEnableButton mCurrentTimeButton;

	/** 診断名１ */
	@FXML
	private ComboBox<ComboBoxBean> mDiagnosisFirst;

	/** 診断名１詳細 */
	@FXML
	private ComboBox<ComboBoxBean> mDiagnosisFirstDetail;

	/** 疑い１ */
	@FXML
    private EnterKeyEnableCheckBox mTentativeFirst;

	/** 診断名２ */
	@FXML
	private ComboBox<ComboBoxBean> mDiagnosisSecond;

	/** 診断名２詳細 */
	@FXML
	private ComboBox<ComboBoxBean> mDiagnosisSecondDetail;

	/** 疑い２ */
    @FXML
    private EnterKeyEnableCheckBox mTentativeSecond;

	/** 本文 */
	@FXML
	private TextArea mMemo;

	/** 削除ボタン */
	@FXML
    private EnterKeyEnableButton mDeleteButton;

    /** 閉じるボタン */
    @FXML
    @WindowCloseAction
    protected EnterKeyEnableButton mCancelButton;

    /** 登録ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /** 対象メモモデルクラス */
	private MedicalMemoModel mMedicalMemoModel = null;

	/** 画面遷移ID */
	private int mDispId = 0;

	/** 日付フォーマット */
	private SimpleDateFormat mDateFormat;

	/** メモBean(画面に表示しているデータ) */
	private MedicalMemoBean mScreenMemoBean;
	/** メモBean(DBから取得し、入力値を反映するデータ) */
	private MedicalMemoBean mMedicalMemoBean;

	/** 対象カルテモデルクラス */
	private KarteModel mKarteModel = null;

	/** 診察可能時間（時）の最大値 */
	public static final int MAX_HOUR = 24;

	/** 診察可能時間（分）の最大値 */
	public static final int MAX_MINUTE = 12;

	/** 診察可能時間（分）の間隔 */
	public static final int SPAN_MINUTE = 5;

	/** エラーメッセージ */
	private ArrayList<String> mErrorMsg = new ArrayList<String>();

    /** 登録：PCS用可変項目 */
    private static final String[] REGIST_MEDICALMEMO_REQUEST_ITEMS = {"animalId","karteId","memoDate","medicalTimeClass","medicalMemoMedicalTime",
        "diagnosisClass1","diagnosisClassId1","diagnosisNameId1","diagnosisName1","interim1","diagnosisClass2","diagnosisClassId2","diagnosisNameId2",
        "diagnosisName2","interim2","memo"};
    /** 更新：PCS用可変項目 */
    private static final String[] UPDATE_MEDICALMEMO_REQUEST_ITEMS = {"karteId","memoDate","medicalTimeClass","medicalMemoMedicalTime",
        "diagnosisClass1","diagnosisClassId1","diagnosisNameId1","diagnosisName1","interim1","diagnosisClass2","diagnosisClassId2","diagnosisNameId2",
        "diagnosisName2","interim2","memo"};
    /** 削除：PCS用可変項目 */
    private static final String[] DELETE_MEDICALMEMO_REQUEST_ITEMS = {"karteId"};

	/**
	 * メモ登録・更新画面表示制御処理。<br>
	 * 引数：URL, パラメータ<br>
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Any exception below is caught, logged and rolled back, and the screen then reports
		// Error_FailDispScreen, so a failed load never leaves a half-filled form active without a
		// dialog.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			super.initialize(url, rb);
			// The display id chooses the mode for the whole screen. The value 217 takes the
			// new-memo path here, in initView, in setMemoDate and in onClickSaveButton. Every
			// other value is treated as editing an existing memo.
			mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();

			// initView must run before anything else that reads mDispId, because it sets the title
			// and hides the delete button. mDateFormat is created next, and setMemoDate needs it.
			initView();

			mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
					KikiApplication.Message.getLocale());

			// On the new-memo path, nothing is read from PCS or the database. The models are bound
			// to the login user's hospital, and a fresh bean with only the time class and animal
			// id is prepared.
			if (mDispId == 217) {
				mScreenMemoBean = null;
	            mMedicalMemoModel = new MedicalMemoModel(KikiApplication.KikiDao.getTargetAuthInfo(KikiApplication.LoginUser.getHospitalId()));
				mKarteModel = new KarteModel(KikiApplication.KikiDao.getTargetAuthInfo(KikiApplication.LoginUser.getHospitalId()));
				mMedicalMemoBean = new MedicalMemoBean();

				// 診察時間区分が初期選択状態になるようにする
				mMedicalMemoBean.setMedicalTimeClass(CommonUtil.getConsultationHourAMPMId(CommonUtil.getAMPMFromPCDate()));
				// 動物IDを設定する
				mMedicalMemoBean.setAnimalId(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

			} else {
				// On the edit path, the memo selected in the list is kept as mScreenMemoBean.
				// isModify later compares the edited values against it. Its target contract number
				// picks the authentication used by both models.
				mScreenMemoBean = KikiApplication.LoginUser.getShiftDisplayBean().getMemoBean();
	            mMedicalMemoModel = new MedicalMemoModel(KikiApplication.KikiDao.getTargetAuthInfo(mScreenMemoBean.getTargetContractNo()));
				mKarteModel = new KarteModel(KikiApplication.KikiDao.getTargetAuthInfo(mScreenMemoBean.getTargetContractNo()));

	            // PCSから最新データを取得して、ローカルDBを更新する。
	            String eTag = updatePCStoDB();
				// PSCからRDBへの反映がcommitされるようにする
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

				// The row is read only after the PCS refresh has been committed, so the form shows
				// the latest server state. The ETag returned by updatePCStoDB is attached for the
				// later update request. A null result means the memo is gone from the local
				// database.
				mMedicalMemoBean = mMedicalMemoModel.getDBData(mScreenMemoBean.getId());
                if (mMedicalMemoBean != null) {
                    mMedicalMemoBean.setETag(eTag);
                }
			}
			// DBにデータが存在しない場合、エラーのダイアログを表示、処理を中断する
			if (mMedicalMemoBean == null) {
				// The error dialog is queued with Platform.runLater, so it opens on the JavaFX
				// application thread outside initialize itself. Its action closes the popup stage.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						showErrorDialog("Error_FailGetMedicalMemoDeleted");
					}
				});
				// Returning here leaves every input control unfilled. That is why the dialog
				// closes the whole popup instead of letting the user continue.
				return;
			}

			// The order matters. setMedicalTime enables or disables the hour and minute boxes
			// before setMedicalHour and setMedicalMinute fill them and choose their own selection.
			// setDiagnosis needs its master lists loaded from MasterModel.
			setMemoDate();

			setMedicalTime();

			setMedicalHour();

			setMedicalMinute();

			setDiagnosis();

            mMemo.setText(mMedicalMemoBean.getMemo());

		} catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
			try {
				// Rolls back whatever the PCS refresh or the model reads left uncommitted on the
				// shared application connection. A rollback failure is only logged, so the error
				// dialog below is still shown.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
	            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
	                    e1.getMessage(), e1);
			}
			// 表示中にエラーが発生した場合、メッセージを表示し終了する。
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailDispScreen");
				}
			});
			// The return inside catch, together with the finally block, means the
			// end-of-initialize log line is written on every path, including success, a missing
			// row and an error.
			return;
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 画面の初期表示内容を設定する。<br>
	 *
	 */
	private void initView() {
		// The title text is chosen only for 217 and 218. For any other id the title keeps whatever
		// the FXML gave it, and the delete button stays visible.
		if (mDispId == 217) {
			mTitle.setText(KikiApplication.Message.getMessage("MemoRegist_Label_Title_Regist"));
			// 新規登録時は削除ボタンを非表示
	        mDeleteButton.setVisible(false);
		} else if (mDispId == 218) {
			mTitle.setText(KikiApplication.Message.getMessage("MemoRegist_Label_Title_Update"));
		}
	}

    /**
     * PCSから最新データを取得して、ローカルDBを更新する。<br>
     *
     */
    private String updatePCStoDB() throws Exception {
        // Fetches the memo from PCS by the id of the list entry. The contract number is added to
        // the JSON because the PCS data does not carry it, and the local row needs it.
        JSONObject jsonMemo = mMedicalMemoModel.getPcsData(mScreenMemoBean.getId());
        jsonMemo.put("targetContractNo", mScreenMemoBean.getTargetContractNo());
        try {
            // The row is written and committed inside its own try block. If this fails, the
            // connection is rolled back and the original exception is rethrown, so initialize's
            // catch shows the screen error dialog.
            mMedicalMemoModel.updateToDBFromJSON(jsonMemo);
            // PCSから取得したデータがcommitされるようにする
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        se.getMessage(), se);
            }
            throw e;
        }
        // The value under the "__metadata" key is returned cast to String. initialize stores it as
        // the bean's ETag for the following update request.
        return (String) jsonMemo.get("__metadata");
    }

	/**
	 * 診断名に関するコントロールを設定する。<br>
	 *
	 */
    private void setDiagnosis() throws Exception {
		// Each diagnosis pair is set up in this order: load the class list, select the stored
		// class by id and label, load the detail list filtered by that class id, then select the
		// stored detail. The detail list depends on the class id, so this order cannot be swapped.
		MasterModel.initComboBox(mDiagnosisFirst, "diagnosisClass");
		MasterModel.setComboBoxByItemIdAndLabel(mDiagnosisFirst, mMedicalMemoBean.getDiagnosisClassId1(), mMedicalMemoBean.getDiagnosisClass1());
		MasterModel.initComboBox(mDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass", mMedicalMemoBean.getDiagnosisClassId1());
		MasterModel.setComboBoxByItemIdAndLabel(mDiagnosisFirstDetail, mMedicalMemoBean.getDiagnosisNameId1(), mMedicalMemoBean.getDiagnosisName1());
		// The tentative flag is stored as an int. Only 1 checks the box; any other value, such as
		// 0, clears it.
		if (mMedicalMemoBean.getInterim1() == 1) {
			mTentativeFirst.selectedProperty().setValue(true);
		} else {
			mTentativeFirst.selectedProperty().setValue(false);
		}
		// 診断区分が設定されていたら、活性化する
		setDiagnosisFirst();

		// The second diagnosis repeats the first one's setup, using the same master keys and its
		// own bean fields.
		MasterModel.initComboBox(mDiagnosisSecond, "diagnosisClass");
		MasterModel.setComboBoxByItemIdAndLabel(mDiagnosisSecond, mMedicalMemoBean.getDiagnosisClassId2(), mMedicalMemoBean.getDiagnosisClass2());
		MasterModel.initComboBox(mDiagnosisSecondDetail, "diagnosisNameMedium", "diagnosisClass", mMedicalMemoBean.getDiagnosisClassId2());
		MasterModel.setComboBoxByItemIdAndLabel(mDiagnosisSecondDetail, mMedicalMemoBean.getDiagnosisNameId2(), mMedicalMemoBean.getDiagnosisName2());
		if (mMedicalMemoBean.getInterim2() == 1) {
			mTentativeSecond.selectedProperty().setValue(true);
		} else {
			mTentativeSecond.selectedProperty().setValue(false);
		}
		// 診断区分２が設定されていたら、活性化する
		setDiagnosisSecond();
	}

	/**
	 * 診察時間区分に関するコントロールを設定する。<br>
	 *
	 */
	private void setMedicalTime() throws Exception {
		// コンボボックスを初期化する
		MasterModel.initComboBox(mMedicalTimeClass, "consultationHour");
		// A placeholder labeled 未選択 is inserted at index 0 after the master items are loaded.
		// Index 0 therefore always means no time slot, where the user enters an hour and minute by
		// hand. setMedicalTimeAndCurrentTimeButton, validate and setMedicalMemoBean all rely on
		// that index.
		ObservableList<ComboBoxBean> labelList = mMedicalTimeClass.getItems();
		ComboBoxBean masterBean = new ComboBoxBean(-1, 0, "未選択");
		labelList.add(0, masterBean);

		// Selects the stored time class for the memo's contract. For a new memo, this is the AM or
		// PM id chosen in initialize from the PC clock.
		MasterModel.setComboBox(mMedicalTimeClass, "consultationHour", mMedicalMemoBean.getMedicalTimeClass(), mMedicalMemoBean.getTargetContractNo());
		// 診察時間が設定されていたら、活性化する
		setMedicalTimeAndCurrentTimeButton();
	}

	/**
	 * 診察時間（時）に関するコントロールを設定する。<br>
	 *
	 */
	private void setMedicalHour() throws Exception {
		// mMedicalHourClassList is kept index-for-index with the combo items. setMedicalMemoBean
		// reads the chosen hour from the list using the combo's selected index, so both must
		// receive the same entries in the same order.
		mMedicalHour.getItems().clear();
		// 未選択を追加する
		mMedicalHourClassList.add(0, "");
		mMedicalHour.getItems().add(0, mMedicalHourClassList.get(0));

		int selectTime = 0;
		// An empty hour string never equals "00" to "23". A memo without a time therefore leaves
		// selectTime at 0, the blank entry.
		String hour = "";
		if (mMedicalMemoBean.getMedicalMemoMedicalTime() != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mMedicalMemoBean.getMedicalMemoMedicalTime());
			hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
		}

		// Fills indexes 1 to 24 with "00" to "23". For a stored time of 09:xx, hour is "09", which
		// matches at i = 9, so index 10 is selected.
		for (int i = 0; i < MAX_HOUR; i++) {
			mMedicalHourClassList.add(i + 1, String.format("%02d", i));
			mMedicalHour.getItems().add(i + 1, mMedicalHourClassList.get(i + 1));
			if (mMedicalHourClassList.get(i + 1).equals(hour)) {
				selectTime = i + 1;
			}
		}

		// After the blank entry is added, the size is always at least 1, so the stored or blank
		// selection is always applied.
		if (mMedicalHour.getItems().size() > 0) {
            mMedicalHour.getSelectionModel().select(selectTime);
        }
	}

	/**
	 * 診察時間（分）に関するコントロールを設定する。<br>
	 *
	 */
	private void setMedicalMinute() throws Exception {
		// Works like setMedicalHour, but with twelve five-minute steps. The list and combo items
		// stay aligned for setMedicalMemoBean.
		mMedicalMinute.getItems().clear();
		// 未選択を追加する
		mMedicalMinuteClassList.add(0, "");
		mMedicalMinute.getItems().add(0, mMedicalMinuteClassList.get(0));

		int selectTime = 0;
		String minute = "";
		if (mMedicalMemoBean.getMedicalMemoMedicalTime() != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mMedicalMemoBean.getMedicalMemoMedicalTime());
			// Rounds down to the five-minute grid so that a stored minute always has a matching
			// entry. For example, 37 becomes 37 / 5 = 7, then 7 * 5 = 35, which gives "35".
			int value = (calendar.get(Calendar.MINUTE) / SPAN_MINUTE) * SPAN_MINUTE;
			minute = String.format("%02d", value);
		}

		// Fills indexes 1 to 12 with "00", "05", up to "55". The "35" from the example above
		// matches at i = 7, so index 8 is selected.
		for (int i = 0; i < MAX_MINUTE; i++) {
			mMedicalMinuteClassList.add(i + 1, String.format("%02d", i * SPAN_MINUTE));
			mMedicalMinute.getItems().add(i + 1, mMedicalMinuteClassList.get(i + 1));
			if (mMedicalMinuteClassList.get(i + 1).equals(minute)) {
				selectTime = i + 1;
			}
		}

		if (mMedicalMinute.getItems().size() > 0) {
            mMedicalMinute.getSelectionModel().select(selectTime);
        }
	}

	/**
	 * メモ記載日に関するコントロールを設定する。<br>
	 *
	 */
	private void setMemoDate() throws Exception {
		// A new popup calendar is created each time, then given the same date as the text field so
		// the two start in sync.
		mMemoCalendarPopup = new PopUpCalendar();

		// New memos start on today's date. Edited memos show their stored memo date, formatted
		// with the Common_Date_Format pattern and locale.
		if (mDispId == 217) {
			mMemoDate.setText(mDateFormat.format(new Date()));
			mMemoCalendarPopup.setValue(new Date());
		} else {
			mMemoDate.setText(mDateFormat.format(mMedicalMemoBean.getMemoDate()));
			mMemoCalendarPopup.setValue(mMedicalMemoBean.getMemoDate());
		}

		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {

				// When the popup opens from the text field, it sets its own value from that text.
				// Ignoring that change stops the listener from rewriting text the user just typed.
				if (mMemoCalendarPopup.isProcessingShowPopupText()) {
		            // テキストからのポップアップ表示処理中は無視する。
				    return;
				}

				// Any other calendar change is copied into the text field. A cleared calendar,
				// with a null value, empties the field, which the required check in validate then
				// reports.
				Date value = mMemoCalendarPopup.getValue();
				if (value != null) {
					mMemoDate.setText(mDateFormat.format(value));
				} else {
					mMemoDate.setText("");
				}
			}
		};

		// カレンダーと連動して、テキストに値を設定する
		mMemoCalendarPopup.valueProperty().addListener(listener);
		// The calendar control is placed inside its pane only after the listener is attached, so
		// every later user change reaches the text field.
		mMemoCalendarPane.getChildren().addAll(mMemoCalendarPopup);
	}

    /**
     * ダイアログを表示する<br>
     *
     * @param messageId
     *          表示するメッセージのID
     */
    private void showErrorDialog(String messageId) {
        // Each call builds its own stage. The OK action closes both that dialog and the popup
        // stage, ending the screen after an error has been acknowledged.
        final Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Closing only the dialog would leave the unusable memo popup open behind it.
                dialogStage.close(); // ダイアログを閉じる
                KikiBaseController.closeDisplay("PopupStage");
            }
        };
        DialogManager.alertDialog(dialogStage, "PopupStage",
                KikiApplication.Message.getMessage(messageId), action);
    }

	/**
	 * クリック時に動く（カレンダーを表示）。<br>
	 *
	 */
	public void onClickMemoCalendarButton(MouseEvent event) {
		// Passes the current text so the popup can start from the typed date.
		// isProcessingShowPopupText guards this step in the listener in setMemoDate.
		mMemoCalendarPopup.showPopupText(mMemoDate.getText());
	}

	/**
	 * クリック時に動く（カレンダーに本日セット）。<br>
	 *
	 */
	public void onClickTodayButton(ActionEvent event) {
		// カレンダーに値を設定する
		mMemoDate.setText(mDateFormat.format(new Date()));
		// The value is also set on the popup, so the next popup opening shows today. Its listener
		// writes the same formatted date again.
		mMemoCalendarPopup.setValue(new Date());
	}

	/**
	 * 診察時間区分の選択時に動く。<br>
	 *
	 */
	public void onClickMedicalTimeClassComboBox(ActionEvent event) {
		// 現在時刻ボタンの活性制御
		setMedicalTimeAndCurrentTimeButton();
	}

	/**
     * 診察時間と現在時刻ボタンの活性制御をする。<br>
     *
     */
    public void setMedicalTimeAndCurrentTimeButton() {
        // Index 0 is the 未選択 placeholder, meaning the time is entered by hand. Any higher index is
        // a named slot, where hour and minute are not used.
        int selectedIndex = mMedicalTimeClass.getSelectionModel().getSelectedIndex();
        // A negative index means nothing is selected. The boxes then keep their current enabled
        // state.
        if (selectedIndex < 0) {
            // 未選択等の場合何もしない
            return;
        }
        // 選択項目が未選択の場合
        if (selectedIndex == 0) {
            // With no slot chosen, the hour, the minute and the current-time button become usable.
            // validate then requires both the hour and the minute.
            mMedicalHour.setDisable(false);
            mMedicalMinute.setDisable(false);
            mCurrentTimeButton.setDisable(false);
        // 選択項目が1つ目以降の場合
        } else {
            // For a named slot, the boxes are disabled and reset to their blank entry at index 0.
            // setMedicalMemoBean then stores no medical time.
            mMedicalHour.setDisable(true);
            mMedicalMinute.setDisable(true);
            // 表示を空欄にする
            mMedicalHour.getSelectionModel().select(0);
            mMedicalMinute.getSelectionModel().select(0);
            mCurrentTimeButton.setDisable(true);
        }
    }

	/**
	 * 現在時刻ボタン：診察時間でクリック時に動く。<br>
	 *
	 */
	public void onClickCurrentTimeButton(ActionEvent event) {
		// 現在時刻を取得する
	    int hour = MAX_HOUR;
	    // The hour is matched by parsing items 1 to 24. Item 0 is blank and would not parse. For
	    // 14:37, the item "14" is found at i = 15.
	    Calendar calendar = Calendar.getInstance();
	    for (int i = 1; i <= MAX_HOUR; i++) {
	        if (Integer.valueOf(mMedicalHour.getItems().get(i)).intValue() == calendar.get(Calendar.HOUR_OF_DAY)) {
	            hour = i;
	            break;
	        }
	    }
	    // commboboxの設定
	    mMedicalHour.getSelectionModel().select(hour);

	    // The minute is rounded down to the five-minute grid. At 14:37, "35" is below 37 and "40"
	    // is the first item above it, so i = 9 gives index 8, which is "35". At 14:55 the exact
	    // match picks index 12. At 14:58 no item breaks the loop, and the default MAX_MINUTE,
	    // index 12, shows "55".
	    int minute = MAX_MINUTE;
	    for (int i = 1; i <= MAX_MINUTE; i++) {
	        if (Integer.valueOf(mMedicalMinute.getItems().get(i)).intValue() > calendar.get(Calendar.MINUTE)) {
	            minute = i - 1;
	            break;
            } else if (Integer.valueOf(mMedicalMinute.getItems().get(i)).intValue() == calendar.get(Calendar.MINUTE)) {
                minute = i;
                break;
            }
	    }
      // commboboxの設定
      mMedicalMinute.getSelectionModel().select(minute);
    }

    /**
	 * 診断名１でクリック時に動く。<br>
	 *
	 */
	public void onClickDiagnosisClass1ComboBox(ActionEvent event) {
		// A negative index, meaning nothing is selected, skips reloading. Otherwise the detail
		// list is rebuilt for the newly chosen class id, and the enable state is updated.
		try {
			int selectedIndex = mDiagnosisFirst.getSelectionModel().getSelectedIndex();
			if (selectedIndex < 0) {
				return;
			}
			MasterModel.initComboBox(mDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass",
						mDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId());
			// 診断名１の活性制御
			setDiagnosisFirst();

		} catch (Exception e) {
			// A failure to load the master list shows the error over the popup stage, but the
			// screen stays open.
			alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
		}
	}

	/**
	 * 診断名１の活性制御をする。<br>
	 *
	 */
	public void setDiagnosisFirst() {
		// Reads the selected item's id directly, so a class must be selected whenever this runs.
		// With no class, the detail box is disabled and the tentative box is cleared. The
		// tentative checkbox itself stays enabled.
		if (CommonUtil.isItemIdNotSelected(mDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId())) {
			mDiagnosisFirstDetail.setDisable(true);
			mTentativeFirst.setSelected(false);
		} else {
			mDiagnosisFirstDetail.setDisable(false);
		}
	}

	/**
	 * 診断名２でクリック時に動く。<br>
	 *
	 */
	public void onClickDiagnosisClass2ComboBox(ActionEvent event) {
		// Mirrors onClickDiagnosisClass1ComboBox for the second diagnosis.
		try {
			int selectedIndex = mDiagnosisSecond.getSelectionModel().getSelectedIndex();
			if (selectedIndex < 0) {
				return;
			}
			MasterModel.initComboBox(mDiagnosisSecondDetail, "diagnosisNameMedium", "diagnosisClass",
						mDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId());
			// 診断名２の活性制御
			setDiagnosisSecond();

		} catch (Exception e) {
			alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
		}
	}

	/**
	 * 診断名２の活性制御をする。<br>
	 *
	 */
	public void setDiagnosisSecond() {
		// Mirrors setDiagnosisFirst for the second diagnosis.
		if (CommonUtil.isItemIdNotSelected(mDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId())) {
			mDiagnosisSecondDetail.setDisable(true);
			mTentativeSecond.setSelected(false);
		} else {
			mDiagnosisSecondDetail.setDisable(false);
		}
	}
	/**
	 * 画面に入力された値からあらかじめ準備しておいた対象Beanに値を設定する。<br>
	 *
	 */
	private void setMedicalMemoBean() {
		// Parses the date text with the same message-defined pattern used to display it. validate
		// has already checked this text as a required date.
		mMedicalMemoBean.setMemoDate(CommonUtil.ConvertStringToDate(
			KikiApplication.Message.getMessage("Common_Date_Format"), mMemoDate.getText()));
		// The selected slot's item id is always stored, including the placeholder's id when 未選択 is
		// chosen.
		mMedicalMemoBean.setMedicalTimeClass(mMedicalTimeClass.getSelectionModel().getSelectedItem().getItemId());
		// 診察時間区分で未選択が選ばれている場合のみ設定する
		if (mMedicalTimeClass.getSelectionModel().getSelectedIndex() == 0) {
			// Calendar.getInstance starts from the current date and time, and only the hour and
			// minute are replaced. The date part and the seconds of the stored time therefore come
			// from the moment of saving. isModify compares only the hour and minute.
			Calendar calendar = Calendar.getInstance();
			// Reading from the parallel list with the combo's selected index requires a non-blank
			// choice. validate guarantees this by rejecting index 0 for the hour or minute when no
			// slot is chosen, because Integer.valueOf("") would fail.
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mMedicalHourClassList.get(mMedicalHour.getSelectionModel().getSelectedIndex())));
			calendar.set(Calendar.MINUTE, Integer.valueOf(mMedicalMinuteClassList.get(mMedicalMinute.getSelectionModel().getSelectedIndex())));
			mMedicalMemoBean.setMedicalMemoMedicalTime(calendar.getTime());
		} else {
			mMedicalMemoBean.setMedicalMemoMedicalTime(null);
		}
		// The class label is stored even when no class is selected. isModify compares this stored
		// label against the original.
		mMedicalMemoBean.setDiagnosisClass1(CommonUtil.changeDiagnosisLength(mDiagnosisFirst.getSelectionModel().getSelectedItem().getLabel()));
		// The ids, detail name and tentative flag are kept only for a selected class. Otherwise
		// they are reset to 0 or empty, so stale details from the original memo are not sent.
		if (!CommonUtil.isItemIdNotSelected(mDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId())) {
			mMedicalMemoBean.setDiagnosisClassId1(mDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId());
			// The detail box can have no selection. In that case the name id becomes 0 and the
			// name becomes empty instead of failing on a null item.
			if (mDiagnosisFirstDetail.getSelectionModel().getSelectedIndex() >= 0) {
				mMedicalMemoBean.setDiagnosisNameId1(mDiagnosisFirstDetail.getSelectionModel().getSelectedItem().getItemId());
				mMedicalMemoBean.setDiagnosisName1(CommonUtil.changeDiagnosisLength(mDiagnosisFirstDetail.getSelectionModel().getSelectedItem().getLabel()));
			} else {
				mMedicalMemoBean.setDiagnosisNameId1(0);
				mMedicalMemoBean.setDiagnosisName1("");
			}
			if (mTentativeFirst.isSelected()) {
				mMedicalMemoBean.setInterim1(1);
			} else {
				mMedicalMemoBean.setInterim1(0);
			}
		} else {
			mMedicalMemoBean.setDiagnosisClassId1(0);
			mMedicalMemoBean.setDiagnosisNameId1(0);
			mMedicalMemoBean.setDiagnosisName1("");
			mMedicalMemoBean.setInterim1(0);
		}
		// Applies the same rules as the first diagnosis, using the second set of controls and
		// fields.
		mMedicalMemoBean.setDiagnosisClass2(CommonUtil.changeDiagnosisLength(mDiagnosisSecond.getSelectionModel().getSelectedItem().getLabel()));
		if (!CommonUtil.isItemIdNotSelected(mDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId())) {
			mMedicalMemoBean.setDiagnosisClassId2(mDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId());
			if (mDiagnosisSecondDetail.getSelectionModel().getSelectedIndex() >= 0) {
				mMedicalMemoBean.setDiagnosisNameId2(mDiagnosisSecondDetail.getSelectionModel().getSelectedItem().getItemId());
				mMedicalMemoBean.setDiagnosisName2(CommonUtil.changeDiagnosisLength(mDiagnosisSecondDetail.getSelectionModel().getSelectedItem().getLabel()));
			} else {
				mMedicalMemoBean.setDiagnosisNameId2(0);
				mMedicalMemoBean.setDiagnosisName2("");
			}
			if (mTentativeSecond.isSelected()) {
				mMedicalMemoBean.setInterim2(1);
			} else {
				mMedicalMemoBean.setInterim2(0);
			}
		} else {
			mMedicalMemoBean.setDiagnosisClassId2(0);
			mMedicalMemoBean.setDiagnosisNameId2(0);
			mMedicalMemoBean.setDiagnosisName2("");
			mMedicalMemoBean.setInterim2(0);
		}

		// The text inside link tags is rewritten in four passes. Each matcher keeps scanning the
		// string it was created from, while memo is replaced in a new variable. String.replace
		// changes every identical occurrence at once, so a repeated link is handled on its first
		// find, and later finds of it change nothing.
		String memo = mMemo.getText();
		// \\または¥¥で始まるlinkの先頭にfile://を付与する
		Pattern p = Pattern.compile("(<link>)(\\\\\\\\.*?)(</link>)");
		Matcher m = p.matcher(memo);
		while (m.find()) {
			String str = m.group();
			str = str.replaceAll("<link>", "<link>file://");
			memo = memo.replace(m.group(), str);
		}
		// Applies the same prefixing for links that start with two yen signs.
		p = Pattern.compile("(<link>)(\u00a5\u00a5.*?)(</link>)");
		m = p.matcher(memo);
		while (m.find()) {
			String str = m.group();
			str = str.replaceAll("<link>", "<link>file://");
			memo = memo.replace(m.group(), str);
		}
		// link中の\を/に変換する
		p = Pattern.compile("(<link>file://.*?)(</link>)");
		m = p.matcher(memo);
		while (m.find()) {
			String str = m.group();
			str = str.replaceAll("\\\\", "/");
			memo = memo.replace(m.group(), str);
		}
		// link中の¥を/に変換する
		p = Pattern.compile("(<link>file://.*?)(</link>)");
		m = p.matcher(memo);
		while (m.find()) {
			String str = m.group();
			str = str.replaceAll("\u00a5", "/");
			memo = memo.replace(m.group(), str);
		}

		mMedicalMemoBean.setMemo(memo);

		// 削除フラグを設定
		mMedicalMemoBean.setDeleteFlag(0);
	}

	/**
	 * Only confirming the discard message closes the popup. Cancelling the confirmation leaves the
	 * inputs as they are. The END audit entry is written right after the confirmation is
	 * requested.
	 */
	public void onClickCancelButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		final Stage dialogStage = new Stage();

		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				closeDisplay("PopupStage");
			}
		};

		confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

    /**
     * クリック時に動く（削除）。<br>
     *
     */
    public void onClickDeleteButton(ActionEvent event) {
        // Nothing is sent until the user confirms. The lambda below runs only from the
        // confirmation dialog's action.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

        final Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action;
        action = event1 -> {
            // The list is cleared on each confirmation, so errors from an earlier attempt are not
            // shown again.
            mErrorMsg.clear();

            try {
                KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

                JSONArray medicalMemoJson = new JSONArray();
                // The delete request carries only the karteId field of the current bean, which was
                // loaded from the database in initialize.
                medicalMemoJson.add(SaveKarteApiUtil.createRequestJsonForDeletePatch(mMedicalMemoBean,
                        DELETE_MEDICALMEMO_REQUEST_ITEMS));
                requestBean.setMedicalMemoJson(medicalMemoJson);
                KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(mMedicalMemoBean.getTargetContractNo()), mMedicalMemoBean.getKarteId(),
                        mMedicalMemoBean.getAnimalId(), requestBean);
                karteSaveHandler.callApiAndSave();

            } catch (ApiException de) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeleteMedicalMemo"),
                        de.getMessage(), de);
                // The API code 412 produces the message for a memo that another user already
                // updated. Every other API error produces the general delete failure message.
                if (de.getCode().equals(String.valueOf(412))) {
                    mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                } else {
                    mErrorMsg
                            .add(KikiApplication.Message.getMessage("Error_Fail_Delete_MedicalMemo"));
                }

            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeleteMedicalMemo"),
                        e.getMessage(), e);
                try {
                    // Only non-API failures roll back the shared connection. API failures are just
                    // logged and reported.
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException e1) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                            e1.getMessage(), e1);
                }
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Delete_MedicalMemo"));
            }

            // The confirmation dialog closes before any result is shown, whether or not the delete
            // succeeded.
            dialogStage.close();

            // On failure, the messages are joined with no separator and the popup stays open. On
            // success, the popup closes and the parent, which must be an
            // AnimalInfoReferTabMemoController, reloads its memo list.
            if (mErrorMsg.size() > 0) {
                alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));
                return;
            }

            // 処理が終了すれば、自分自身を閉じ、一覧画面をリロードする
            closeDisplay("PopupStage");
            ((AnimalInfoReferTabMemoController) getParentController()).updateMemoList();
        };

        // Asks for confirmation using MemoRegist_Confirm_Delete. The delete button is hidden on
        // the new-memo screen, so this runs only for an existing memo.
        confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("MemoRegist_Confirm_Delete"), action);
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
    }

    /**
     * クリック時に動く。<br>
     *
     */
    public void onClickSaveButton(ActionEvent event) {
        // Any exception that escapes the steps below is shown as the general registration failure.
        // The register and update helpers catch their own errors into mErrorMsg instead.
        try {
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));
            // Two separate lists are used. getErrorMsg holds validation messages, replaced by
            // validate, and mErrorMsg holds API and database failures from this attempt.
            mErrorMsg.clear();
            validate();
            if (getErrorMsg().size() > 0) {
                // Each validation message is shown on its own line with a ● bullet, and nothing is
                // sent.
                alertDialog("PopupStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
                return;
            }

            // The inputs must be copied into the bean before the branch, because every save path
            // and isModify read the bean.
            setMedicalMemoBean();

            // There are three paths: the 217 id registers a new memo with a new karte. An existing
            // memo with a null or empty karte id gets a new karte. Any other existing memo is
            // updated only if something changed.
            if (mDispId == 217) {
                registMedicalMemo();

            } else if (mMedicalMemoBean.getKarteId() == null || mMedicalMemoBean.getKarteId().isEmpty()) {
                // 昔のデータで、カルテIDがnullの場合
                updateNewKarteMedicalMemo();

            } else {
                // An unchanged memo closes the popup without an API call, and the parent list is
                // not reloaded.
                if (!isModify()) {
                    // 修正していない場合、更新しない
                    closeDisplay("PopupStage");
                    LogUtil.getInstance().AuditLog.info("[END]",
                            LogUtil.getActionName(mTitle, mSaveButton));
                    return;
                }

                updateMedicalMemo();
            }

            // Failures collected by the helpers keep the popup open, with their messages joined
            // and no separator.
            if (mErrorMsg.size() > 0) {
                alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));
                return;
            }
            // 途中エラーが発生しなかった場合、画面を閉じる
            closeDisplay("PopupStage");
            ((AnimalInfoReferTabMemoController) getParentController()).updateMemoList();
            // The END audit entry is written only on a successful save or the unchanged exit, not
            // after validation or API errors.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
        } catch (Exception e) {
            alertDialog("PopupStage",
                    KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalMemo"), e);
        }
    }

    /**
     * カルテのBeanを作成する。<br>
     *
     */
    private KarteBean createKarteBean() throws Exception {
        // The karte is initialized for the animal on the shift display bean, then given a new
        // hyphen-free UUID. Callers copy that id into the memo so both records are linked in one
        // request.
        KarteBean karteBean = new KarteBean();
        KarteModel.initKarteBean(karteBean, KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
        karteBean.setId(CommonUtil.createUuidNonHyphen());
        return karteBean;
    }

    /**
     * メモを登録する。<br>
     *
     * ・登録処理に失敗した場合は、エラーメッセージを設定し、登録処理を中断する。<br>
     */
    private void registMedicalMemo() {
        // A new memo is sent together with its new karte. The memo gets its own hyphen-free UUID,
        // and REGIST_MEDICALMEMO_REQUEST_ITEMS, unlike the update list, includes animalId.
        try {
            // カルテのBeanを作成
            KarteBean karteBean = createKarteBean();
            
            // 登録
            mMedicalMemoBean.setId(CommonUtil.createUuidNonHyphen());
            mMedicalMemoBean.setKarteId(karteBean.getId());
            
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

            JSONArray karteJson = new JSONArray();
            karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(karteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
            requestBean.setKarteJson(karteJson);
            
            JSONArray medicalMemoJson = new JSONArray();
            medicalMemoJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mMedicalMemoBean, REGIST_MEDICALMEMO_REQUEST_ITEMS));
            requestBean.setMedicalMemoJson(medicalMemoJson);
            // Unlike the update and delete calls, this handler is built without the contract's
            // authentication info.
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(mMedicalMemoBean.getKarteId(), mMedicalMemoBean.getAnimalId(), requestBean);
            karteSaveHandler.callApiAndSave();
        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalMemo"),
                    de.getMessage(), de);
            // The API code "0" produces the PCS communication failure message. Any other code
            // produces the general registration failure.
            if (de.getCode().equals("0")) {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
            } else {
                mErrorMsg
                        .add(KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalMemo"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicalMemo"),
                    e.getMessage(), e);
            // A non-API failure rolls back the shared connection and adds the general registration
            // message. It does not rethrow, so onClickSaveButton shows the error and keeps the
            // popup open.
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }
            mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalMemo"));
        }
    }

    /**
     * カルテIDのない古いデータを、カルテを作成して更新する。<br>
     *
     */
    private void updateNewKarteMedicalMemo() {

        // The memo already exists but has no karte. A new karte is registered in the same request,
        // and the memo is sent as an update carrying the new karte id.
        try {
            // カルテのBeanを作成
            KarteBean karteBean = createKarteBean();
            mMedicalMemoBean.setKarteId(karteBean.getId());
            
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

            JSONArray karteJson = new JSONArray();
            karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(karteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
            requestBean.setKarteJson(karteJson);
            
            JSONArray medicalMemoJson = new JSONArray();
            // Uses the update field list, because the memo row already exists on the server.
            medicalMemoJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mMedicalMemoBean, UPDATE_MEDICALMEMO_REQUEST_ITEMS));
            requestBean.setMedicalMemoJson(medicalMemoJson);
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(mMedicalMemoBean.getTargetContractNo()), mMedicalMemoBean.getKarteId(),
                    mMedicalMemoBean.getAnimalId(), requestBean);
            karteSaveHandler.callApiAndSave();
        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalMemo"),
                    de.getMessage(), de);
            // Uses the same error mapping as registMedicalMemo: "0" means a communication failure,
            // and anything else is a registration failure.
            if (de.getCode().equals("0")) {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
            } else {
                mErrorMsg
                        .add(KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalMemo"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicalMemo"),
                    e.getMessage(), e);
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }
            mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalMemo"));
        }
    }

    /**
     * メモを更新する。<br>
     *
     * ・更新処理に失敗した場合は、エラーメッセージを設定し、更新処理を中断する。<br>
     */
    private void updateMedicalMemo() {
        // Sends only the memo's update fields under the authentication of the memo's own contract.
        // The bean still holds the ETag set in initialize.
        try {
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

            JSONArray medicalMemoJson = new JSONArray();
            medicalMemoJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mMedicalMemoBean, UPDATE_MEDICALMEMO_REQUEST_ITEMS));
            requestBean.setMedicalMemoJson(medicalMemoJson);
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(mMedicalMemoBean.getTargetContractNo()), mMedicalMemoBean.getKarteId(),
                    mMedicalMemoBean.getAnimalId(), requestBean);
            karteSaveHandler.callApiAndSave();
        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateMedicalMemo"),
                    de.getMessage(), de);
            // The API code 412 produces the other-user-updated message. Any other API error
            // produces the update failure message.
            if (de.getCode().equals(String.valueOf(412))) {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
            } else {
                mErrorMsg
                        .add(KikiApplication.Message.getMessage("Error_Fail_Update_MedicalMemo"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalMemo"),
                    e.getMessage(), e);
            // A non-API failure rolls back and adds the update failure message, without
            // rethrowing.
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }
            mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Update_MedicalMemo"));
        }
    }

	/**
	 * 入力値チェックを行う。<br>
	 *
	 */
	private void validate() {

        // エラーメッセージリストの生成
        this.setErrorMsg(new ArrayList<String>());

        // 必須入力チェック（メモ記載日）
		validate(mMemoDate);

		// 診察時間の入力チェック（診察時間区分：未選択）
		if (mMedicalTimeClass.getSelectionModel().getSelectedIndex() == 0) {
		    // Needed only when no time slot is chosen. Index 0 of the hour or minute box is the
		    // blank entry, so either one left blank is an error. A named slot skips this check,
		    // because its boxes are blanked and disabled.
		    if (mMedicalHour.getSelectionModel().getSelectedIndex() == 0 || mMedicalMinute.getSelectionModel().getSelectedIndex() == 0) {
		        addErrValidateMsg("MemoRegist_MedicalTimeNotInputError");
		    }
		}
		// 本文の入力値妥当性チェック
		if (mMemo.getText().length() > 1000) {
			addErrValidateMsg("MemoRegist_MemoInputOverError");
		}
	}

	/**
	 * メモが画面表示時の内容から変更されているかを判定する。<br>
	 *
	 */
	private boolean isModify() {
		// 年月日までの比較
		if (!CommonUtil.isDateWithoutTimeMatches(mScreenMemoBean.getMemoDate(), mMedicalMemoBean.getMemoDate())) {
			// Dates are compared by day only, so a change of time of day alone does not count as a
			// modification of the memo date.
			return true;
		}
		// 診察時間区分
		if (mScreenMemoBean.getMedicalTimeClass() != mMedicalMemoBean.getMedicalTimeClass()) {
			return true;
		}
		// 診察時間。秒までの比較は行わない
		String screenMedicalTimeHHmm = CommonUtil.convertDateToFormattedString(mScreenMemoBean.getMedicalMemoMedicalTime(),
				KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"));
		// A missing time formats as null. Both sides are turned into empty strings, so two memos
		// without a time compare as equal, while a time added or removed compares as changed.
		if (screenMedicalTimeHHmm == null) {
			screenMedicalTimeHHmm = "";
		}
		String medicalTimeHHmm = CommonUtil.convertDateToFormattedString(mMedicalMemoBean.getMedicalMemoMedicalTime(),
				KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"));
		if (medicalTimeHHmm == null) {
			medicalTimeHHmm = "";
		}

		// Only the hour and minute are compared. The seconds that setMedicalMemoBean takes from
		// the current clock cannot make the memo look modified.
		if (!screenMedicalTimeHHmm.equals(medicalTimeHHmm)) {
			return true;
		}
		// 診断名１
		// 区分ID、名称
		if (mScreenMemoBean.getDiagnosisClassId1() != mMedicalMemoBean.getDiagnosisClassId1()
				|| !mScreenMemoBean.getDiagnosisClass1().equals(mMedicalMemoBean.getDiagnosisClass1())) {
			return true;
		}
		// 詳細診断名ID、名称
		if (mScreenMemoBean.getDiagnosisNameId1() != mMedicalMemoBean.getDiagnosisNameId1()
				|| !mScreenMemoBean.getDiagnosisName1().equals(mMedicalMemoBean.getDiagnosisName1())) {
			return true;
		}
		// 疑い
		if (mScreenMemoBean.getInterim1() != mMedicalMemoBean.getInterim1()) {
			return true;
		}
		// 診断名２
		// 区分ID、名称
		if (mScreenMemoBean.getDiagnosisClassId2() != mMedicalMemoBean.getDiagnosisClassId2()
				|| !mScreenMemoBean.getDiagnosisClass2().equals(mMedicalMemoBean.getDiagnosisClass2())) {
			return true;
		}
		// 詳細診断名ID、名称
		if (mScreenMemoBean.getDiagnosisNameId2() != mMedicalMemoBean.getDiagnosisNameId2()
				|| !mScreenMemoBean.getDiagnosisName2().equals(mMedicalMemoBean.getDiagnosisName2())) {
			return true;
		}
		// 疑い
		if (mScreenMemoBean.getInterim2() != mMedicalMemoBean.getInterim2()) {
			return true;
		}
		// 本文
		if (!mScreenMemoBean.getMemo().equals(mMedicalMemoBean.getMemo())) {
			return true;
		}

		// Returns false only when every compared field matches. onClickSaveButton then closes
		// without calling the API.
		return false;
	}
}
