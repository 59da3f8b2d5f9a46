/*
 * Drives the screen where a visit's line items are created or edited, priced, linked to pet
 * insurance and handed on to the bill screen. initialize loads hospital, animal, keeper and
 * cash-payment data, then builds a new MedicalBean (display 123) or reads an existing one (display
 * 124). It then runs a save task and a karte-status task in parallel through mMultiTaskManager and
 * waits for both before building the view. Users move service items from the entry table into
 * mMedicalDetailTableViewData and edit them in place; recalculateExec copies screen input into the
 * beans and runs CommonCalculation. Approval numbers come from an HTTP form post (insurance status
 * 1 or 3) or from IpetUtil (status 2), and ShiftDisplayBean carries beans between screens.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateSearchConditionBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.IpetInsuranceBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MedicalInsuranceCoverageBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.bean.MedicalTemplateBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioDialogController;
import com.belnonex.jp.kiki.controller.handler.DragDetectedHandler;
import com.belnonex.jp.kiki.controller.handler.DragOverHandler;
import com.belnonex.jp.kiki.controller.handler.MedicalDetailDragDroppedHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalInsuranceCoverageModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.model.TaxMasterModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import com.belnonex.jp.kiki.util.IpetUtil;
import com.belnonex.jp.kiki.util.KikiUrl;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalRegistView;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;
import com.belnonex.jp.kiki.view.EstimateDetailListView;
import com.belnonex.jp.kiki.view.KarteViewerView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptNotCoveredView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptRVView;
import com.belnonex.jp.kiki.view.MedicalDetailTemplateListView;
import com.belnonex.jp.kiki.view.MedicalRecordsListView;
import com.belnonex.jp.kiki.view.ReceptListView;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

/**
 * 診療明細作成・編集画面のコントローラ
 */
@SuppressWarnings("rawtypes")
public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements KarteItemImportable, ChangeRatioCallback
{
	/**
	 * Returned by getDetailTypeName, so screens that import karte items can tell this caller apart
	 * from other detail screens.
	 */
	private static final String MEDICALRECORDLIST_TYPENAME = "Medical";

	// 消費税率変更確認
	public static final String MEDICALDETAILRECEIPT_CONFIRM_CHANGERATIO = "MEDICALDETAILRECEIPT_CONFIRM_CHANGERATIO";
	
	// 最大幅
	private final static int MAXWIDTH = 2000;

	// ダイアログの高さ
	private static final double DIALOG_HEIGHT = 350d;

    /**
     * Static, so the value is shared by every instance and the last controller to run
     * getMedicalData wins; the static isChangedKarteStatus reads it without an instance.
     */
    private static String mReceptInfoId;

	/**
	 * Load order matters here: getInfoBean must come before getMedicalData, which reads
	 * mAnimalBean and the cash-payment beans, and setMedicalData must finish before initView,
	 * which reads mTaxBean. Every failure ends in the outer catch, which rolls back the
	 * connection, and initialize itself never throws.
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1)
	{
		try
		{
			LogUtil.getInstance().AppLog.exam("診療明細作成・編集 初期処理：開始", "");

			// 処理開始ログ
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage(
					"Log_InfoStartControllerInitialize"));
			super.initialize(arg0, arg1);

			//現在表示IDの取得
			mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
			//一つ前の表示IDを取得
			mPreDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();

			// tableを初期化
			mMedicalDetailTableViewData.clear();

			// These two counts decide which buttons setButtonEnable turns on. A new screen starts
			// with nothing selected in either table, so both start at zero.
			mMedicalDetailSelectCnt = 0;
			mMedicalDetailEntrySelectCnt = 0;

			// Only the edit display (124) works on a saved record, so only then is the record id
			// added to the audit line, for example ",medicalId=ABC" after the animal id.
			String medicalId = "";
			if(mDispId == 124) medicalId = ",medicalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();
			LogUtil.getInstance().AuditLog.info("[START]",
					LogUtil.getActionName(mTitle)
					, "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()
					+ medicalId, false);

			// 日付フォーマットの取得
			mDateFormat = new SimpleDateFormat(
					KikiApplication.Message.getMessage("EstimateRegist_DateFormat")
					, KikiApplication.Message.getLocale());

			// The inner try picks a dialog from the exception type or API code, then rethrows. The
			// outer catch then rolls the database back.
			try {
				// Boot:DBからの情報取得処理の開始
				LogUtil.getInstance().AppLog.debug("getInfoBean：DBからの情報取得処理の開始", "");
				// 各種情報を取得：呼び出し
				LogUtil.getInstance().AppLog.exam("各種情報を取得：呼び出し", "");
				// Must run first: it fills mAnimalBean, mKeeperBean, the two cash-payment beans
				// and the service-item beans, and getMedicalData and setRvInfo read all of them.
				getInfoBean();

				// Boot:DBからの診療情報取得処理の開始
				LogUtil.getInstance().AppLog.debug("getMedicalData：DBからの診療情報取得処理の開始", "");
				// 診療情報を取得：呼び出し
				LogUtil.getInstance().AppLog.exam("診療情報を取得", "");
				// Either builds a fresh MedicalBean for a new entry or loads the saved one. It may
				// return with an empty id, which the next check reports as not found.
				getMedicalData();

				// 診療情報存在チェックエラーの場合
				if (mDispId != 123 && mMedicalBean.getId().isEmpty()) {
					// エラーダイアログを表示する
					showErrorDialog("MedicalDetailReceipt_NotExistError");

					// The error dialog's OK handler already moves to the previous screen, so the
					// view is never built.
					return;
				}

				// 既に確定済、または印刷済の場合
				if (mMedicalBean.getEditStatus() == 1
						|| mMedicalBean.getPrintedFlag() == 1) {
					// エラーダイアログを表示する
					showErrorDialog("BillMedicalDetail_Message_Fixed");

					// A record that is settled (edit status 1) or already printed must not be
					// edited again, so the screen is left the same way.
					return;
				}

				// 画面設定：呼び出し
				LogUtil.getInstance().AppLog.exam("画面設定：呼び出し", "");
				// Fills the combos, the tax and insurance panels, and runs the save and
				// karte-status tasks. Their results are read by checkTaskError just below.
				setMedicalData();

				//並列処理のエラーチェック
				if(checkTaskError())
				{
					// checkTaskError has already shown the dialog for the first failed task, so
					// initialization simply stops here.
					return;
				}

				// 画面の初期化：呼び出し
				LogUtil.getInstance().AppLog.exam("画面の初期化：呼び出し", "");
				// Builds listeners, tables and labels. It comes after setMedicalData because it
				// reads mTaxBean and the finished MedicalBean.
				initView();

				// 初期化が完了した後の処理 (モードにより分岐)
				if(mDispId == 123) {
					// 担当医選択ダイアログを表示
					showDialogCurrentDoctorSelect();

				}
				else
				{
					// 保険ステータスが設定されている場合
					if(mMedicalBean.getInsuranceStatus() != 0)
					{
						// 申請対象
						if(mMedicalBean.getCoverage() == 1)
						{
							// Insurance status 1 or 3 uses one insurer's pair of radio buttons,
							// and any other non-zero status (2) uses the other pair. Coverage 1
							// means the saved record was marked for application.
							if(mMedicalBean.getInsuranceStatus() == 1
									|| mMedicalBean.getInsuranceStatus() == 3)
							{
								// アニコムの申請対象チェックボックスを選択
								mInsuranceAnicomTreatmentApply.selectedProperty().set(true);
							}
							else
							{
								// IPETの申請対象チェックボックスを選択
								mInsuranceIpetTreatmentApply.selectedProperty().set(true);
							}
						}
						else
						{
							// 申請対象外
							if(mMedicalBean.getInsuranceStatus() == 1
									|| mMedicalBean.getInsuranceStatus() == 3)
							{
								// アニコムの申請対象外チェックボックスを選択
								mInsuranceAnicomTreatmentDisapply.selectedProperty().set(true);
							}
							else
							{
								// IPETの申請対象外チェックボックスを選択
								mInsuranceIpetTreatmentDisapply.selectedProperty().set(true);
							}
						}

						// The radio state set above decides which treatment fields are marked
						// required, so this call must come after the selection.
						setTreatmentInfoRequired();
					}


					//カーソル設定(入力コンボボックス)
					setDefaultFocus();

				}

				// 診療情報取得にて計算が必要な場合
				if (mInitialCalculationFlag) {
					// 再計算処理
					recalculateExec(false);
				}

				// 初期化：呼び出し
				LogUtil.getInstance().AppLog.exam("診療項目一覧テーブルの初期化：呼び出し", "");
				// Sets up the three columns of the entry table. The rows are filled by the next
				// call.
				this.initMedicalServiceItemTableView();

				// 初期化：呼び出し
				LogUtil.getInstance().AppLog.exam("診療項目リスト用のTableViewを初期値を設定：呼び出し", "");
				// Searches by the first subject in mEntryList, so the entry table opens with items
				// already listed. mEntryList must have been filled by setMedicalSubjectList.
				this.setMedicalServiceItemTableView();
			} catch (Exception e) {
				// APIエラーの場合
				if (e instanceof ApiException) {
					// API exceptions carry their status as a string, so each code is compared with
					// String.valueOf.
					ApiException daoEx = (ApiException)e;

					// 既に他ユーザで参照更新されている場合のエラーチェック
					if (daoEx.getCode().equals(String.valueOf(412))) {
						// HTTP 412 (precondition failed) means another user changed the record
						// first, so a lock message is shown instead of the generic one.
						showErrorDialog("Error_Fail_Common_Lock_Other_Update_End");
					} else if (daoEx.getCode().equals(String.valueOf(503))) {
						// HTTP 503 gets its own message about failing to update the reception.
						showErrorDialog("Error_Fail_Update_Recept");
					} else {
						// 処理終了ログ（エラー）
						LogUtil.getInstance().AppLog.error(
								KikiApplication.Message.getMessage("Log_FailControllerInitialize")
							, e.getMessage(), e);

						// 画面表示に失敗しました
						showErrorDialog("Error_FailDispScreen");
					}

				} else {
					// 処理終了ログ（エラー）
					LogUtil.getInstance().AppLog.error(
							KikiApplication.Message.getMessage("Log_FailControllerInitialize")
						, e.getMessage(), e);

					// 画面表示に失敗しました
					showErrorDialog("Error_FailDispScreen");
				}

				// Rethrown so that the outer catch rolls back the database connection.
				throw e;
			}

			//ヘッダーボタンの制御
			mHeaderController.setDisableButtons();

			// Reads the row limit that setButtonEnable, addMedicalItem and setImportMedicalInfo
			// all respect. A missing value gives 200, and a non-numeric value such as "abc" also
			// gives 200 through the catch.
			try
			{
				String value = ConfigurationAccess.getConfig("list_item_max");
				this.mListItemMax = value != null ? Integer.parseInt(value) : 200;
			}
			catch(NumberFormatException ne)
			{
				this.mListItemMax = 200;
			}

			// A shared OK handler for the approval-number dialogs, which all open on mDialogStage.
			// It refocuses the entry combo only when the request was made during the first
			// display, so a later button press keeps its focus.
			mOkEvent = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent arg0) {
					//ダイアログclose
					mDialogStage.close();

					//初期化時の承認番号要求フラグがtrueの場合のみ
					if(mRequestApprovalNumberByInitializedFlag) setDefaultFocus();
				}
			};

			// 処理終了ログ
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

		} catch (Exception e) {

			// ロックを解除するために、ロールバック
			try {
				// コネクションロールバック（要は「元に戻す」）
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				// DBまわり処理失敗
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB")
					, se.getMessage(), se);
			}
		}
		finally
		{
			// 並列処理の終了処理
			mMultiTaskManager.close();

			// 処理終了ログ
			LogUtil.getInstance().AppLog.info(
					KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
			// Runs in finally, so the end of initialization is logged even after the early returns
			// above.
			LogUtil.getInstance().AppLog.exam("診療明細作成・編集 初期処理：終了", "");
		}
	}

	/**
	 * データ設定
	 *
	 * @throws Exception
	 */
	private void setMedicalData() throws Exception{

		// Boot:診療科目一覧作成処理の開始
		LogUtil.getInstance().AppLog.debug("setMedicalSubjectList：診療科目一覧作成処理の開始", "");
		// 診療科目をプルダウンに設定：呼び出し
		LogUtil.getInstance().AppLog.exam("診療科目をプルダウンに設定：呼び出し", "");
		// Also fills mEntryList, which the initial entry-table search and searchMedicalItem index
		// into, so it must run before either.
		setMedicalSubjectList();

		// Boot:診療情報設定処理の開始
		LogUtil.getInstance().AppLog.debug("setMedicalInfo：診療情報設定処理の開始", "");
		// 診療情報を設定：呼び出し
		LogUtil.getInstance().AppLog.exam("診療情報を設定：呼び出し", "");
		// Sets the date, doctor, diagnosis and discount fields and adds the date listener that
		// later swaps mTaxBean.
		setMedicalInfo();

		// Boot:マスタ情報取得処理の開始
		LogUtil.getInstance().AppLog.debug("getMasterBean：マスタ情報取得処理の開始", "");
		// 各種マスタ情報：呼び出し
		LogUtil.getInstance().AppLog.exam("各種マスタ情報：呼び出し", "");
		// Loads mTaxBean for the record's date. setInsuranceInfo needs it right after to show the
		// ratio with tax.
		getMasterBean();

		// Boot:保険情報設定処理の開始
		LogUtil.getInstance().AppLog.debug("setInsuranceInfo：保険情報設定処理の開始", "");
		// 保険情報を設定：呼び出し
		LogUtil.getInstance().AppLog.exam("保険情報を設定：呼び出し", "");
		// Chooses which insurance panel is visible and fills it from mMedicalBean. For status 1 or
		// 3 this may also switch the application radio buttons.
		setInsuranceInfo();

		// The tasks are built first and submitted later. Each getter registers one party before
		// any task can run, so neither task can pass the barrier before the other has been
		// counted.
		Callable<Exception> SaveMedicalInfoTask = null;
		Callable<Exception> updateKarteStatusTask = null;
		//tasK作成（一旦、実行はさせない）
		LogUtil.getInstance().AppLog.exam("診療明細作成処理のタスクを設定：呼び出し", "");
		// For a new entry the task saves the record. For an edit it only reaches the barrier.
		SaveMedicalInfoTask = getSaveMedicalInfoTask();

		//tasK作成（一旦、実行はさせない）
		LogUtil.getInstance().AppLog.exam("受付ステータス変更処理のタスクを設定：呼び出し", "");
		updateKarteStatusTask = getUpdateKarteStatusTask();

		// 診療明細作成処理のタスクを実行
		LogUtil.getInstance().AppLog.exam("診療明細作成処理のタスクを実行：submit", "");
		// Keys 1 and 2 must run from 1 up without gaps, because checkTaskError reads results with
		// map keys from 1 to the map size.
		mMultiTaskManager.submit(1, SaveMedicalInfoTask);

		// 受付ステータス変更処理のタスクを実行
		LogUtil.getInstance().AppLog.exam("受付ステータス変更処理のタスクを実行：submit", "");
		// Runs alongside the save task and updates the karte status.
		mMultiTaskManager.submit(2, updateKarteStatusTask);

		// 終端処理
		arriveTask();
	}

	/**カーソル設定(入力コンボボックス)*/
	public void setDefaultFocus() {
		// Deferred to the FX thread's queue so focus is set after the current layout or event,
		// when the combo's editor can take focus.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// Focus goes to the editable text of the subject combo, so the user can type a
				// search word at once.
				mEntryComboBox.getEditor().requestFocus();
				// Opening the list straight away lets the user pick a subject with the arrow keys.
				mEntryComboBox.show();
			}
		});
	}

	/**
	 * 併列処理のエラーチェックを行う。
	 * 併列処理にエラーが存在する場合は、true
	 * 存在しない場合は、falseを返す。
	 *
	 * @return boolean
	 * @throws Exception
	 */
	private boolean checkTaskError() throws Exception{

		// Walks the task results in key order, so the save task (key 1) is reported before the
		// status task (key 2). Only the first failure is shown.
		boolean isError = false;
		Exception exception = null;
		HashMap<Integer, FutureTask<Exception>> resultMap = mMultiTaskManager.checkTaskError();
		if(resultMap != null && resultMap.size() > 0){

			for(int i = 1; resultMap.size() >= i; i++){
				try {
					// get() blocks until that task has finished. The tasks return their exception
					// instead of throwing it, so a non-null value means that task failed.
					exception = resultMap.get(i).get();
					if(exception != null) {
						isError = true;
						//エラーダイアログを表示する
						showErrorDialog(getSaveErrorMessageId(exception));
						//現在の状況を返す
						return isError;
					}
				} catch (Exception e) {
					// Reading a result can itself fail, for example when interrupted. That is
					// logged and rethrown for initialize to roll back.
					LogUtil.getInstance().AppLog.error(
							KikiApplication.Message.getMessage("Log_FailGetMultiTaskErrorCheckResult")
						, e.getMessage(), e);
					throw e;
				}
			}
		}
		return isError;
	}

	/**
	 * 保存のエラーに対するエラーメッセージIDを返却する。
	 * @param Exception
	 * @return String
	 */
	private String getSaveErrorMessageId(Exception e){

		// Maps a save failure to a message id. API code "0" on a record that still has no id gives
		// the communication error, code 412 gives the receipt-number error, and everything else
		// gives the generic registration error. A null exception returns the empty string.
		String msgId = "";
		if(e instanceof ApiException){
			ApiException de = (ApiException)e;
			// For example, code "0" with an empty id gives Error_FailRegist_PcsCommunication,
			// while code "0" on a record that already has an id falls through to Error_FailRegist.
			if (de.getCode().equals("0") && mMedicalBean.getId().isEmpty()) {
				// 指定のエラーの場合は、通信エラーメッセージを表示する
				msgId = "Error_FailRegist_PcsCommunication";
			}else if(de.getCode().equals(String.valueOf(412))){
				msgId = "Error_Fail_GetRecceiptNo";
			}else{
				msgId = "Error_FailRegist";
			}
		}else if (e instanceof Exception) {
			msgId = "Error_FailRegist";
		}

		return msgId;
	}

	/**
	 * 診療明細情報の保存タスクを作成する。
	 *
	 * @return Callable<Exception>
	 */
	private Callable<Exception> getSaveMedicalInfoTask(){

		// Boot:診療明細作成処理のタスクを設定：開始
		LogUtil.getInstance().AppLog.exam("診療明細作成処理のタスクを設定：開始", "");
		// 併列処理数の設定：呼び出し
		mMultiTaskManager.register();

		// Registers one party and returns a task that saves only for a new entry (display 123). It
		// returns its exception instead of throwing it, so checkTaskError can read it from the
		// future.
		Callable<Exception> SaveMedicalInfoTask = new Callable<Exception>(){

			@Override
			public Exception call() throws Exception {

				try {
					// 診療明細の保存が必要な画面の場合
					if (mDispId == 123) {

						// Boot:画面からの診療明細情報取得処理の開始
						LogUtil.getInstance().AppLog.debug("setBeanForInputDataMedical：画面からの診療明細情報取得処理の開始", "");
						// 診療明細beanへのセット：呼び出し
						setBeanForInputDataMedical();

						// Boot:診療明細情報の保存処理の開始
						LogUtil.getInstance().AppLog.debug("saveMedicalInfo：診療明細情報の保存処理の開始", "");
						// 保存処理：呼び出し
						LogUtil.getInstance().AppLog.exam("保存処理：呼び出し", "");
						// Screen input is copied into the bean first, so the saved record holds
						// the values set during initialization.
						saveMedicalInfo();
					}

				} catch(Exception e) {
					// The error is logged here because the caller only receives the returned
					// exception, not a stack trace.
					LogUtil.getInstance().AppLog.error(
							KikiApplication.Message.getMessage("Log_FailRegistMedicalInfo")
							, e.getMessage(), e);
					return e;
				} finally {
					// In finally so the task reaches the barrier even after a failure. Otherwise
					// arriveTask would wait forever.
					mMultiTaskManager.arriveAndAwaitAdvance();
				}

				// Null tells checkTaskError this task succeeded, and also covers the edit case
				// where nothing was saved.
				return null;
			}
		};

		// Boot:診療明細作成処理のタスクを設定：終了
		LogUtil.getInstance().AppLog.exam("診療明細作成処理のタスクを設定：終了", "");
		return SaveMedicalInfoTask;
	}
	/**
	 * カルテステータスの更新を行う。
	 *
	 * @return Callable<Exception>
	 */
	private Callable<Exception> getUpdateKarteStatusTask(){

		// 併列処理数の設定
		mMultiTaskManager.register();

		// Same pattern as the save task: one registered party, with any error returned rather than
		// thrown so checkTaskError can show it.
		Callable<Exception> updateKarteStatusTask = new Callable<Exception>(){

			@Override
			public  Exception call() throws Exception {

				try {

					// Boot:カルテステータス更新処理の開始
					LogUtil.getInstance().AppLog.debug("updateKarteStatusDisp：カルテステータス更新処理の開始", "");
					// カルテステータスを更新する（表示）：呼び出し
					LogUtil.getInstance().AppLog.exam("カルテステータスを更新する（表示）：呼び出し", "");
					// Updates the karte status shown to other screens. Its failure is reported
					// through the returned exception.
					updateKarteStatusDisp();

			 	} catch(Exception e) {
					return e;
				} finally {
					// Arrives even when the update failed, so the barrier can advance.
					mMultiTaskManager.arriveAndAwaitAdvance();
				}
				return null;
			}
		};
		return updateKarteStatusTask;
	}

	/**
	 * 終端処理待ちを行う。
	 * @throws Exception
	 */
	private void arriveTask() throws Exception{

		// The calling thread registers as one more party and waits at the barrier until both tasks
		// have arrived, then ends the barrier. The tasks must have been submitted before this
		// call.
		try {
			mMultiTaskManager.register();
			mMultiTaskManager.arriveAndAwaitAdvance();
			mMultiTaskManager.forceTermination();
		} catch (Exception e) {
			// A failure while waiting is logged and rethrown, so initialize's outer catch rolls
			// back.
			LogUtil.getInstance().AppLog.error("並列化処理到達待ちERROR", e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 画面の初期化
	 *
	 * @throws Exception
	 */
	private void initView() throws Exception {

		// 割引額の変更時に、反映ボタンの活性、非活性を更新する
		mTreatmentInfoKeeperDiscount.textProperty().addListener(new ChangeListener<String>() {
			// 値が変更されたとき処理をする
			@Override
			public void changed(ObservableValue<? extends String> arg0,  String oldVal, String newVal) {

				// 反映ボタン制御処理
				setDiscountReflectButtonEnable();
			}
		});

		// Boot:診療情報・保険情報の初期化処理の開始
		LogUtil.getInstance().AppLog.debug("initAccordion：診療情報・保険情報の初期化処理の開始", "");
		// Accordion初期化：呼び出し
		initAccordion();

		// Boot:消費税表示の初期化処理の開始
		LogUtil.getInstance().AppLog.debug("initTaxComponent：消費税表示の初期化処理の開始", "");
		// 消費税表示の初期化：呼び出し
		initTaxComponent();

		// Boot:診療明細一覧の初期化処理の開始
		LogUtil.getInstance().AppLog.debug("initDetailTableView：診療明細一覧の初期化処理の開始", "");
		// TableViewの初期化処理
		initDetailTableView();

		// Boot:基本情報設定処理の開始
		LogUtil.getInstance().AppLog.debug("setBaseInfo：基本情報設定処理の開始", "");
		// 基本情報設定処理：呼び出し
		setBaseInfo();

		// Boot:診療明細一覧の設定処理の開始
		LogUtil.getInstance().AppLog.debug("setMedicalDetailList：診療明細一覧の設定処理の開始", "");
		// 診療明細一覧などの設定処理：呼び出し
		setMedicalDetailList();

		// Boot:ボタン操作制御処理の開始
		LogUtil.getInstance().AppLog.debug("setButtonEnable：ボタン操作制御処理の開始", "");
		// ボタン制御処理：呼び出し
		setButtonEnable();

		// Boot:ボタン表示制御処理の開始
		LogUtil.getInstance().AppLog.debug("setButtonVisible：ボタン表示制御処理の開始", "");
		// ボタン表示制御設定処理：呼び出し
		setButtonVisible();

		// Boot:会計情報設定処理の開始
		LogUtil.getInstance().AppLog.debug("setTotalCalc：会計情報設定処理の開始", "");
		// 会計情報設定処理：呼び出し
		setTotalCalc();

		// Boot:反映ボタン操作制御処理の開始
		LogUtil.getInstance().AppLog.debug("setDiscountReflectButtonEnable：反映ボタン操作制御処理の開始", "");
		// 反映ボタン制御処理：呼び出し
		setDiscountReflectButtonEnable();

		// Boot:保険対象外事由ボタン操作制御処理の開始
		LogUtil.getInstance().AppLog.debug("setInsuranceAnicomNotCoveredButtonDisable：保険対象外事由ボタン操作制御処理の開始", "");
		// 保険対象外事由ボタン制御処理：呼び出し
		setInsuranceAnicomNotCoveredButtonDisable();

		// Boot:コンポーネントへのイベント設定処理の開始
		LogUtil.getInstance().AppLog.debug("setComponentEvent：コンポーネントへのイベント設定処理の開始", "");
		// ComponentEvent設定処理：呼び出し
		setComponentEvent();

		// 免責事項を設定
		setExemptionMatters();
	}

    /*
     * 適用除外事項の表示を設定します。
     */
    private void setExemptionMatters() {
        // The record's exemption flag alone decides the notice: 1 shows it, and any other value
        // hides it.
        boolean visible;
        if (mMedicalBean.getExemptionFlag() == 1) {
            visible = true;
        } else {
            visible = false;
        }

        mExemptionMatters.setVisible(visible);
    }

    /**
     * アイペット保険の適用除外事項を設定します。
     * @param exclusion 適用除外事項
     */
    private void setIpetExemptionMatters(String exclusion) {
        // The notice shows when the insurer returned a non-empty exclusion. Its text is always the
        // fixed message, never the exclusion itself.
        mExemptionMatters.setVisible(!StringUtils.isEmpty(exclusion));
        mExemptionMatters.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_IpetExemptionMatters"));
    }

    /**
     * 画面コンポーネントの初期イベントを設定します。<br>
     */
    private void setComponentEvent() {

        // 診療入力、ComboBoxのテキストボックスにイベントを追加
        mEntryComboBox.editorProperty().getValue().focusedProperty().addListener(new ChangeListener<Boolean>() {
            // The same focus rule is used for every combo below: keyboard focus opens the popup, a
            // mouse press leaves the combo's own click handling alone, and losing focus closes it.
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                // isPressed is true while the mouse button is down, so a click does not open the
                // popup twice.
                if (arg2 && !mEntryComboBox.isPressed()) {
                    mEntryComboBox.show();
                } else {
                    mEntryComboBox.hide();
                }
            }
        });

        // 時刻
        mTreatmentTime.focusedProperty().addListener(new ChangeListener<Boolean>() {
            // The visit-time combo follows the same focus rule as the entry combo.
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mTreatmentTime.isPressed()) {
                    mTreatmentTime.show();
                } else {
                    mTreatmentTime.hide();
                }
            }
        });

        // The first diagnosis class combo opens on keyboard focus so the user can pick with the
        // arrow keys.
        mTreatmentInfoDiagnosisFirst.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mTreatmentInfoDiagnosisFirst.isPressed()) {
                    mTreatmentInfoDiagnosisFirst.show();
                } else {
                    mTreatmentInfoDiagnosisFirst.hide();
                }
            }
        });

        // The detail diagnosis combo opens the same way. It may be disabled while no class is
        // chosen.
        mTreatmentInfoDiagnosisFirstDetail.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mTreatmentInfoDiagnosisFirstDetail.isPressed()) {
                    mTreatmentInfoDiagnosisFirstDetail.show();
                } else {
                    mTreatmentInfoDiagnosisFirstDetail.hide();
                }
            }
        });

        // The second diagnosis class combo follows the same rule.
        mTreatmentInfoDiagnosisSecond.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mTreatmentInfoDiagnosisSecond.isPressed()) {
                    mTreatmentInfoDiagnosisSecond.show();
                } else {
                    mTreatmentInfoDiagnosisSecond.hide();
                }
            }
        });

        // The second detail diagnosis combo follows the same rule.
        mTreatmentInfoDiagnosisSecondDetail.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mTreatmentInfoDiagnosisSecondDetail.isPressed()) {
                    mTreatmentInfoDiagnosisSecondDetail.show();
                } else {
                    mTreatmentInfoDiagnosisSecondDetail.hide();
                }
            }
        });

        // The doctor combo follows the same focus rule.
        mCurrentDoctorBox.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
                if (arg2 && !mCurrentDoctorBox.isPressed()) {
                    mCurrentDoctorBox.show();
                } else {
                    mCurrentDoctorBox.hide();
                }
            }
        });

        // その他割引
        mTreatmentInfoOtherDiscount.textProperty().addListener(new ChangeListener<String>() {
            // Any change to the other discount leaves the shown totals stale, so the recalc button
            // is recoloured until recalculateExec runs.
            @Override
            public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
                setPayRecalButtonColor();
            }
        });
        //入院日数
        mInsuranceKindHospitalizationDaysIpet.textProperty().addListener(new ChangeListener<String>() {
            // The hospitalization days feed the calculation, so editing them also marks the totals
            // stale.
            @Override
            public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
                setPayRecalButtonColor();
            }
        });

        //入院日数
        mInsuranceKindHospitalizationDaysNone.textProperty().addListener(new ChangeListener<String>() {
            // The same day count in the no-insurance panel also marks the totals stale.
            @Override
            public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
                setPayRecalButtonColor();
            }
        });

        // 処置詳細行削除ボタン

        mLineDelete.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            // Shift+Tab from the delete button is caught and sent back to the detail table instead
            // of the scene's default order.
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();

                    // requestFocus runs after the key event has finished, so the consumed event
                    // cannot move focus again.
                    Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                        @Override
                        public void run() {
                            mDetailTable.requestFocus();
                        }
                    });
                }
            }
        });
        // 同名材料まとめボタン
        mMergeMedicalItem.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    // Only when the delete button is disabled: otherwise Shift+Tab reaches the
                    // delete button normally, and that button's own filter sends it on to the
                    // table.
                    if (mLineDelete.isDisable()) {
                        keyEvent.consume();

                        Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                            @Override
                            public void run() {
                                mDetailTable.requestFocus();
                            }
                        });
                    }
                }
            }
        });

        setDetailTableEvent();
        setInsuranceMedicalEvent();
    }

    /**
     * 処置詳細テーブルのキーイベントを設定します。
     */
    private void setDetailTableEvent() {
        // 処置詳細テーブルのキーイベント設定
        mDetailTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            // HOME jumps to the entry table, DOWN counts one row as selected, and ENTER starts the
            // receipt. Because this is a filter, it runs before the cells' own handlers.
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.HOME) {
                    keyEvent.consume();

                    Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                        @Override
                        public void run() {
                            mEntryTable.requestFocus();
                        }
                    });
                } else if (keyEvent.getCode() == KeyCode.DOWN) {
                    // 選択件数を更新
                    mMedicalDetailSelectCnt = 1;
                    // A key-driven move does not update the click count, so it is set to one to
                    // enable the delete button.
                    setButtonEnable();
                } else if (keyEvent.getCode() == KeyCode.ENTER) {
                    // カーソルが行内チェックボックス上なら何もしない
                    if (keyEvent.getTarget() instanceof CheckBox) {
                        // ENTER on a row checkbox is left alone so the checkbox handler can toggle
                        // it.
                        return;
                    }
                    // 明細が空の場合は何もしない
                    if (mDetailTable.getItems().isEmpty()) {
                        // With no rows the receipt button is disabled, so ENTER is ignored too.
                        return;
                    }
                    keyEvent.consume();

                    // Called with null because only the audit log reads the event.
                    onClickReceiptButton(null);
                }

                // Only when the table itself has focus, not an editor inside a cell, does Tab
                // leave the table.
                if (keyEvent.getTarget().getClass().equals(mDetailTable.getClass())) {
                    if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                        keyEvent.consume();

                        // Focus goes to the first enabled of delete, merge and RV payment, so Tab
                        // never lands on a disabled button.
                        if (!mLineDelete.isDisable()) {
                            Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                                @Override
                                public void run() {
                                    mLineDelete.requestFocus();
                                }
                            });
                        } else if (!mMergeMedicalItem.isDisable()) {
                            Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                                @Override
                                public void run() {
                                    mMergeMedicalItem.requestFocus();
                                }
                            });
                        } else {
                            Platform.runLater(new Runnable() {   // requestFocusを後で実行する
                                @Override
                                public void run() {
                                    mRvPayment.requestFocus();
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * 保険適用／不適用ボタンのイベントを設定します。<br>
     */
    private void setInsuranceMedicalEvent() {
        // Focusing a radio button by keyboard also selects it and recolours the recalc button, so
        // traversal behaves like a click.
        mInsuranceIpetTreatmentApply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceIpetTreatmentApply.fire();
                    onClickApply(null);
                }
            }
        });

        // The same for the not-apply button of this panel: focus selects it and runs the not-apply
        // handler.
        mInsuranceIpetTreatmentDisapply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceIpetTreatmentDisapply.fire();
                    onClickNotApply(null);
                }
            }
        });

        // The other insurer's apply button behaves the same on focus.
        mInsuranceAnicomTreatmentApply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceAnicomTreatmentApply.fire();
                    onClickApply(null);
                }
            }
        });

        // The other insurer's not-apply button behaves the same on focus.
        mInsuranceAnicomTreatmentDisapply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceAnicomTreatmentDisapply.fire();
                    onClickNotApply(null);
                }
            }
        });
    }

    /**
     * 保険のアコーディオンの初期状態を設定します。<br>
     */
    private void initAccordion() {
        // 保険ステータスが0の場合は初期状態を縮める
        if (mMedicalBean.getInsuranceStatus() == 0) {
            // Uninsured records (status 0) start with the insurance section folded, and every
            // other status starts with it open.
            mTreatmentInsurance.setExpanded(false);
        } else {
            mTreatmentInsurance.setExpanded(true);
        }
    }

    /**
     * 消費税内税の場合は、消費税欄は表示しません。<br>
     */
    private void initTaxComponent() {

        // With tax included (1) the tax line is hidden and the subtotal is labelled as the total
        // amount, since prices already carry tax.
        if (mMedicalBean.getTaxIncluded() == 1) {
            mPayTaxLabel.setVisible(false);
            mPayTax.setVisible(false);

            mSubtotalLabel.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayTotalAmount"));
        } else {
            mPayTaxLabel.setVisible(true);
            mPayTax.setVisible(true);

            mSubtotalLabel.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayTotal"));
        }
    }

    /**
     *
     * 明細テーブル内フィールドのキーイベントを設定します。
     * @param txt
     *          対象フィールド
     * @param column
     *          カラム番号
     * @param row
     *          ロー番号
     */
    final void setKeyEvent(TextField txt, final int column, final int row) {
        // Adds up and down arrow moves to a price or count field in the row editors, keeping the
        // column. row is the cell index captured when the cell was filled.
        txt.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.DOWN) {
                    // The target row is checked against the data size before moving, so DOWN on
                    // the last row does nothing.
                    requestFocusDetailTable(column, row + 1);
                    // 選択件数を更新
                    mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size() + mDetailTable.getItems().size() - (row + 1);
                    setButtonEnable();
                } else if (keyEvent.getCode() == KeyCode.UP) {
                    // UP on row 0 asks for row -1, which the helper rejects.
                    requestFocusDetailTable(column, row - 1);
                    // 選択件数を更新
                    mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size() +  row;
                    setButtonEnable();
                }
            }
        });
    }

    /**
     * 明細テーブルにフォーカスを設定します。<br>
     *
     * @param column
     *          カラム番号
     * @param row
     *          ロー番号
     */
    final void requestFocusDetailTable(int column, int row) {
        // The short form always scrolls, so a focused cell near the edge is brought into view.
        requestFocusDetailTable(column, row, true);
    }

    /**
     * 明細テーブルにフォーカスを設定します。<br>
     *
     * @param column
     *            カラム番号
     * @param row
     *            ロー番号
     * @param scroll
     *            スクロールする場合はtrue
     */
    private void requestFocusDetailTable(final int column, final int row, final boolean scroll) {
        // Negative rows are ignored without error, which makes UP on the first row harmless.
        if (row < 0) {
            return;
        }
        // Rows past the end of the data are ignored the same way, as is a missing list.
        if (mMedicalDetailTableViewData == null || row >= mMedicalDetailTableViewData.size()) {
            return;
        }

        // Deferred so that rows just added are laid out before the search for their cells.
        Platform.runLater(new Runnable() {   // requestFocusを後で実行する
            @Override
            public void run() {
                // Reaches into the table skin: child 1 is the virtual flow, its child 0 is the
                // clipped container, and that container's first child holds only the rows
                // currently drawn. A row that is not drawn gets no focus.
                Parent virtualFlow = (Parent) mDetailTable.getChildrenUnmodifiable().get(1);
                Parent virtualFlowClippedContainer = (Parent) virtualFlow.getChildrenUnmodifiable().get(0);
                Group detailTableGroup = (Group) virtualFlowClippedContainer.getChildrenUnmodifiable().get(0);

                // 表示行の並びと一致しないため、UUIDで対象行を探す
                String targetModifyUUID = mMedicalDetailTableViewData.get(row).getModifyUuid();
                // When nothing is drawn yet there is no cell to focus, so the request is dropped.
                if (detailTableGroup.getChildren().isEmpty()) {
                    return;
                }

                for (int i = 0; i < detailTableGroup.getChildren().size(); i++) {
                    TableRow<?> tableRow = (TableRow<?>) detailTableGroup.getChildren().get(i);
                    MedicalDetailTableViewData mdtvd = (MedicalDetailTableViewData)tableRow.getItem();
                    // Spare row nodes in the flow hold no item and are skipped.
                    if (mdtvd == null) {
                        continue;
                    }
                    String modifyUUID =  mdtvd.getModifyUuid();
                    if (modifyUUID.equals(targetModifyUUID)) {
                        // The cell index counts only visible columns, which is why callers pass 5
                        // or 6 depending on whether the insurance column is hidden.
                        TableCell<?, ?> tableCell = (TableCell<?, ?>) tableRow.getChildrenUnmodifiable().get(column);
                        Node node = tableCell.getGraphic();

                        if (scroll) {
                            // Keeps one row above the target visible. For example, row 5 scrolls
                            // to 4, and rows 0 and 1 scroll to 0.
                            mDetailTable.scrollTo((row >= 2) ? row - 1 : 0);
                        }


                        // Selecting the row keeps the table selection in step with the focused
                        // editor.
                        mDetailTable.getSelectionModel().clearAndSelect(row);

                        // Editable price and count cells wrap their TextField in an HBox, so focus
                        // goes to the first child.
                        if (node instanceof HBox) {
                            ((HBox) node).getChildren().get(0).requestFocus();
                        } else {
                            // Any other graphic, such as a checkbox, takes focus itself.
                            node.requestFocus();
                        }
                        break;
                    }
                }
            }
        });


    }

    /**
     * かかりつけ医選択ダイアログを表示します。<br>
     */
    private void showDialogCurrentDoctorSelect() {

        // The date used for every insurance period check in this flow.
        Date checkDate = new Date();
        // かかりつけ医IDが設定されている場合
        if (!mReceptInfoBean.getCurrentDoctorId().equals("") && !mReceptInfoBean.getCurrentDoctorId().equals("0")) {
            // With a doctor already on the reception, the id is handed over through
            // ShiftDisplayBean, and setCurrentDoctor reads it once and clears it.
            KikiApplication.LoginUser.getShiftDisplayBean()
                    .setCurrentDoctorId(mReceptInfoBean.getCurrentDoctorId());
            // With the doctor set, the flow chooses an insurance dialog from the animal status and
            // whether today falls in the insurance period.
            setCurrentDoctor();

            // アイペット保険の場合
            if (mAnimalBean.getStatus() == 2) {
                // 保険期間チェック
                if (CommonUtil.checkInsuranceDate(mAnimalBean, checkDate)) {
                    // 病院のアイペットコードが未設定の場合
                    if (mHospitalBean.getIpetCode().equals("")) {
                        // Status 2 with no hospital code for that insurer: the no-receipt dialog
                        // is shown instead of asking for a number.
                        showDialogInsuranceNoReceiptIpet();
                    } else {
                        // 保険期間内では承認番号を取得するか確認するメッセージを表示する
                        showDialogInsuranceCoverage();
                    }
                } else {
                    // 保険期間外の場合
                    if(KikiApplication.isOfflineMode()){
                        // Offline there is no renewal lookup, so the offline apply-or-not dialog
                        // is shown.
                        showDialogInsuranceDateOffline();
                    }else{
                    // Online and out of period, the user is asked whether to renew the insurance.
                    showDialogInsuranceDate();
                    }
                }
            } else if(mAnimalBean.getStatus() == 1 || mAnimalBean.getStatus() == 3){
                // Status 1 or 3 in period asks whether to get an approval number. The status picks
                // the message.
                if (CommonUtil.checkInsuranceDate(mAnimalBean, checkDate)) {
                    // 保険期間内では承認番号を取得するか確認するメッセージを表示する
                    showDialogInsuranceCoverageAnicom(mAnimalBean.getStatus());
                }else {
                    // 保険期間外の場合
                    if(KikiApplication.isOfflineMode()){
                        // Out of period and offline, the status-1/3 offline dialog is shown.
                        showDialogInsuranceDateAnicomOffline();
                    }else{
                        // Out of period and online, the same renewal question is used for all
                        // statuses.
                        showDialogInsuranceDate();
                    }
                }
            } else {
                // 保険なしの場合
                setDefaultFocus();
            }
        // 設定されていない場合はかかりつけ医を選択してもらう
        } else {
            // モーダルダイアログを開くステージを作成
            final Stage dialogStage = new Stage();
            // 右上の×を押された場合は前画面に戻す
            dialogStage.onCloseRequestProperty().set(new EventHandler<WindowEvent>() {
                // Closing the doctor dialog with the window button cancels the whole entry and
                // returns to the previous screen.
                @Override
                public void handle(WindowEvent e) {
                    // The stage closes before the view changes, so no dialog is left over the next
                    // screen.
                    dialogStage.close();
                    // No record has been saved yet when this dialog shows, so going back leaves
                    // nothing behind.
                    showPrevView();
                }
            });

            // Passes the reception's doctor id, which here is empty or "0", to the selection
            // dialog.
            KikiApplication.LoginUser.getShiftDisplayBean()
                    .setCurrentDoctorId(mReceptInfoBean.getCurrentDoctorId());
            // The dialog receives this controller so it can call back once a doctor is chosen.
            DialogManager.showDialogCurrentDoctorSelect("mainStage",
                    dialogStage, this);
        }


    }


    /**
     * ダイアログ「保険適用確認(アイペット)」を表示します。
     */
    public void showDialogInsuranceCoverage() {
        // The left button requests a status-2 approval number, and the right one marks the visit
        // as not applied.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        // ボタンのイベントを設定する
        actionLeftButton = new InsuranceDateIpetApply(dialogStage);
        actionRightButton = new InsuranceDateIpetDisapply(dialogStage);

        // 選択型ダイアログを表示
        DialogManager.selectDialog("mainStage", dialogStage,
                KikiApplication.Message.getMessage("MedicalDetailReceipt_Confirm_InsuranceTreatmentIpet"),
                KikiApplication.Message.getMessage(
                        "MedicalDetailReceipt_Label_InsuranceGetAuthNumber"),
                KikiApplication.Message.getMessage(
                        "EstimateRegist_Button_InsuranceTreatmentDisapply"), actionLeftButton,
                actionRightButton);
    }

    /**
     * ダイアログ「保険適用確認(アニコム／ソニー)」を表示します。
     */
    public void showDialogInsuranceCoverageAnicom(int status) {
        // A status of 1 selects one message key and any other status (3) the other. Both buttons
        // use the status-1/3 handlers.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        // ボタンのイベントを設定する
        actionLeftButton = new InsuranceDateAnicomApply(dialogStage);
        actionRightButton = new InsuranceDateAnicomDisapply(dialogStage);

        // 選択型ダイアログを表示
        DialogManager.selectDialog("mainStage", dialogStage,
                                   KikiApplication.Message.getMessage(status == 1 ? "MedicalDetailReceipt_Confirm_InsuranceTreatmentAnicom"
                                                                                  : "MedicalDetailReceipt_Confirm_InsuranceTreatmentSony"),
                KikiApplication.Message.getMessage(
                        "MedicalDetailReceipt_Label_InsuranceGetAuthNumber"),
                KikiApplication.Message.getMessage(
                        "EstimateRegist_Button_InsuranceTreatmentDisapply"), actionLeftButton,
                actionRightButton);
    }

    /**
     * ダイアログ「保険適用確認(オフライン)」を表示します。
     */
    public void showDialogInsuranceDateOffline() {
        // Uses the status-2 handlers with the offline message, so the left button still tries to
        // fetch an approval number.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        // ボタンのイベントを設定する
        actionLeftButton = new InsuranceDateIpetApply(dialogStage);
        actionRightButton = new InsuranceDateIpetDisapply(dialogStage);

        // 選択型ダイアログを表示
        DialogManager.selectDialog("mainStage", dialogStage,
                KikiApplication.Message.getMessage("EstimateRegist_ConfirmInsuranceTreatmentOffline"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentApply"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentDisapply"), actionLeftButton,
                actionRightButton);
    }

    /**
     * Closes its dialog, then requests an approval number. A failure is only logged, so the screen
     * stays usable.
     */
    class InsuranceDateIpetApply implements EventHandler<ActionEvent> {
        private Stage mStage;

        public InsuranceDateIpetApply(Stage stage) {
            mStage = stage;
        }

        @Override
        public void handle(ActionEvent event) {
            LogUtil.getInstance().AuditLog.info("[START]",
                    LogUtil.getActionName(mTitle, ((Button) event.getSource())));

            // ダイアログを閉じる
            mStage.close();
            try {
                // 承認番号を取得して反映する
                getIpetApprovalNumber();
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
            }

            LogUtil.getInstance().AuditLog.info("[END]",
                    LogUtil.getActionName(mTitle, ((Button) event.getSource())));
        }
    }
    
    /**
     * 保険適用ダイアログ（オフライン）作成
     * */
    public void showDialogInsuranceDateAnicomOffline() {
        // Offline variant for status 1 or 3. The apply handler still asks for an approval number.
        final Stage dialogStage = new Stage();
        
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        //ボタン割り当て
        actionLeftButton = new InsuranceDateAnicomApply(dialogStage);
        actionRightButton = new InsuranceDateAnicomDisapply(dialogStage);
        
        DialogManager.selectDialog(
                "mainStage",
                dialogStage,
                KikiApplication.Message.getMessage("EstimateRegist_ConfirmInsuranceTreatmentOffline"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentApply"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentDisapply"),
                actionLeftButton,
                actionRightButton);
    }
    
    /**
     * ｉｐｅｔへの非印籠申し込みダイアログ作成
     * */
    public void showDialogInsuranceNoReceiptIpet() {
        // Shown when the hospital has no code for the status-2 insurer. The buttons behave as in
        // the coverage dialog.
        final Stage dialogStage = new Stage();
        
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        //ボタン割り当て
        actionLeftButton = new InsuranceDateIpetApply(dialogStage);
        actionRightButton = new InsuranceDateIpetDisapply(dialogStage);
        
        DialogManager.selectDialog(
                "mainStage",
                dialogStage,
                KikiApplication.Message.getMessage("EstimateRegist_ConfirmInsuranceTreatmentIpet"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentApply"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentDisapply"),
                actionLeftButton,
                actionRightButton);
    }

    /**
     * 保険更新確認ダイアログ作成
     * */
    public void showDialogInsuranceDate() {
        // Yes opens the animal edit screen so the insurance can be renewed. No treats this visit
        // as uninsured.
        final Stage dialogStage = new Stage();
        
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        //ボタン割り当て
        actionLeftButton = new EventHandler<ActionEvent>() {	//「はい」押下
            @Override public void handle(ActionEvent event) {
	    		// The source is cast to Button, so this handler must only be attached to dialog
	    		// buttons.
	    		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));

				//各種IDセット
				KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
				// The ids are handed over so the animal edit screen opens on the same animal and
				// keeper.
				KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperBean.getId());
				
	        	// Cancels the karte status before leaving, because this entry is abandoned.
	        	updateKarteStatusCancel();
	        	
                dialogStage.close();
                //遷移
                AnimalRegistView mView = new AnimalRegistView();
                // Replaces the current screen. No record has been saved yet at this point.
                mView.showAnimalEdit();

	    		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            }
        };
        actionRightButton = new EventHandler<ActionEvent>() {	//「いいえ」押下
            @Override public void handle(ActionEvent event) {
	    		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));

        	    dialogStage.close();

		        // Makes setInsuranceInfo show the no-insurance panel and makes updateMedical skip
		        // the coverage bean, whatever the bean's status.
		        mShowInsuranceNonFlag = true;
		        // Redraws the insurance area with the flag set.
		        setInsuranceInfo();
		        // Focus returns to the entry combo so input can continue.
		        setDefaultFocus();
        	    
	    		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            }
        };
    	DialogManager.selectDialog(
    		"mainStage", 
    		dialogStage, 
    		KikiApplication.Message.getMessage("Insurance_RenewConfirm"), 
			KikiApplication.Message.getMessage("Insurance_Button_RenewApply"), 
			KikiApplication.Message.getMessage("Insurance_Button_RenewDisapply"), 
		    actionLeftButton, 
		    actionRightButton);
    }

	/*======================================================*/
	/* データ取得											*/
	/*======================================================*/
	/**
	 * 医療情報取得
	 * */
    private void getMedicalData() throws Exception {

		// Logged at start and end so the time spent loading can be measured.
		LogUtil.getInstance().AppLog.exam("診療情報を取得：開始", "");
		// The reception handed over by the previous screen. It may be null, and the fallback at
		// the end covers that.
		mReceptInfoBean = KikiApplication.LoginUser.getShiftDisplayBean().getReceptInfoBean();
		// Saved lines with a delete flag and lines the user removes collect here. updateMedical
		// sends them back flagged as deleted.
		mMedicalDetailDeleteList = new ArrayList<MedicalDetailBean>();
		// Display 123 builds a new record. Every other display loads an existing one.
		if (mDispId == 123) {	//新規による入力時
			// 新規入力
			mMedicalBean = new MedicalBean();

			// A new record starts with no lines.
			mMedicalDetailList = new ArrayList<MedicalDetailBean>();

			// 診療時間ID：現在の値を設定
			mMedicalBean.setMedicalTime(CommonUtil.getConsultationHourAMPMId(CommonUtil.getAMPMFromPCDate()));
			// Links the new record to the animal loaded in getInfoBean.
			mMedicalBean.setAnimalId(mAnimalBean.getId());
			
			// 会計基本設定の取得
			AccountSettingModel accountSettingModel = new AccountSettingModel();
			LogUtil.getInstance().AppLog.exam("DBから会計基本設定を取得：呼び出し", "");
			// The account settings decide whether prices include tax and whether the invoice
			// registration number is printed.
			AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();

			// 会計基本設定の内容を設定
			mMedicalBean.setTaxIncluded(accountSettingBean.getAccountSettingTax());

			// 適時登録番号を表示する設定の場合
			if (accountSettingBean.getInvoiceFlag() == 1) {
				// 登録番号を設定
				mMedicalBean.setInvoiceRegistrationNo(accountSettingBean.getInvoiceRegistrationNo());	
			}
			

			// 現在の消費税（率）を取得
			TaxMasterModel taxMasterModel = new TaxMasterModel();
			LogUtil.getInstance().AppLog.exam("消費税情報を取得：呼び出し", "");
			// A new record is priced at today's rate, so a missing tax row for today stops
			// loading.
			mTaxBean = taxMasterModel.getTax(new Date());
			// Without a tax row nothing can be priced, so loading fails with a logged message.
			if (mTaxBean == null) {
				// Thrown to initialize's handler, which shows the generic display error.
				throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTaxInfo"));
			}

			// レセプト情報ID
			mMedicalBean.setReceptInfoId(mReceptInfoBean.getId());

			// 保険情報の取得
			mInsuranceMasterBean = null;
			// Copies the insurance master into the record only when the animal is insured (status
			// not 0) and either the app is offline or today is inside the insurance period.
			if (mAnimalBean.getStatus() != 0 && (	//保険加入
					KikiApplication.isOfflineMode() || CommonUtil.checkInsuranceDate(mAnimalBean, new Date())	//保険開始期間内かオフラインモード
					)) {
				// The master is looked up by the animal's commodity name.
				InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel(KikiApplication.getAuthInfo());
				LogUtil.getInstance().AppLog.exam("保険IDから保険マスタ情報を取得：呼び出し", "");
				// Offline the date check is skipped, so an expired policy can still be attached.
				mInsuranceMasterBean = insuranceMasterModel.getInsuranceMasterInfo(mAnimalBean.getCommodityName());

				// The ratio and the three limit amounts come from the master, and the policy
				// number comes from the animal.
				mMedicalBean.setContract(mInsuranceMasterBean.getLabel());
				mMedicalBean.setContractName(mAnimalBean.getContractName());
				// The ratio is stored on the record, so a later change to the master does not
				// alter this visit.
				mMedicalBean.setRatio(mInsuranceMasterBean.getInsuranceRatio());
				mMedicalBean.setVisitLimitCredit(mInsuranceMasterBean.getLimitVisitsAmount());
				mMedicalBean.setStayLimitCredit(mInsuranceMasterBean.getLimitHospitalizationAmount());
				mMedicalBean.setOperationLimitCredit(mInsuranceMasterBean.getLimitOperationAmount());
				// The record's insurance status is taken from the animal, which decides which
				// panel is shown.
				mMedicalBean.setInsuranceStatus(mAnimalBean.getStatus());

				// The policy number is stored in the field named for status 1/3 even for status 2;
				// the later code reads it the same way.
				mMedicalBean.setPolicyNumberAnicom(mAnimalBean.getPolicyNumber());
			}

			// Only new records get the two RV defaults copied from the cash-payment master.
			setRvInfo();

		} else {
			// The id of the record being edited, as handed over by the previous screen.
			String id = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();
	    	
			// A bean handed over by the previous screen (for example the bill screen) wins over
			// the stored copy. The handover fields are cleared next, so they are used only once.
			mMedicalBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalBean();
			// Lines handed over with the bean. Null when nothing was handed over.
			ArrayList<MedicalDetailBean> mMedicalDetailBeanList = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalDetailList();
			mMedicalInsuranceCoverageBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalInsuranceCoverageBean();
			// Clearing the handover stops a stale bean from being reused by a later screen.
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(null);
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(null);
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalInsuranceCoverageBean(null);
			
			//引継ぎ情報が無い場合はPCSから取得する
			if (mMedicalBean == null) {
				// With no handover, the record is fetched from the remote store, written into the
				// local DB and read back.
				LogUtil.getInstance().AppLog.debug("PCSからの情報取得処理の開始", "");
				
				MedicalModel medicalModel = new MedicalModel();
				LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/medical）：開始", "");
				// The remote record is fetched by id and contract number.
				JSONObject jsonMedical = medicalModel.getPcs(KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId(), KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo());	// PIOアクセス
				LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/medical）：終了", "");
				
				// Writes the fetched JSON into the local database, then commits. On failure it
				// rolls back and rethrows.
				try {
					//PCSの情報をDBに反映
					LogUtil.getInstance().AppLog.exam("診療情報の更新：呼び出し", "");
					// Any failure in the update is caught below so the half-written data is rolled
					// back.
					medicalModel.update(jsonMedical);
					
		        	LogUtil.getInstance().AppLog.exam("診療情報の更新コミット：呼び出し", "");
	        		// Committed before the read below, so the later queries see the fetched data.
	        		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

				} catch (Exception e) {
		    		try {
		        		// Rollback failures are only logged. The original exception is still
		        		// thrown.
		        		CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
		        	} catch (SQLException se) {
		                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
		        	}
		            //呼び出し元へスロー
		            throw e;
				}

				
				//PCSデータがDBに反映されたので、データ取得
		        String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo();
		        // The animal id narrows the line query.
		        String animalID = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
		        
				// 指定の診療IDにて診療情報を取得
				LogUtil.getInstance().AppLog.exam("指定の診療IDにて診療情報を取得：呼び出し", "");
				// Reads back what was just written, in the bean form the screen uses.
				mMedicalBean = medicalModel.getMedicalData(id, targetContractNo);
				// Keeps the "__metadata" value as the ETag for a later update.
				mMedicalBean.setEtag((String)jsonMedical.get("__metadata"));
	    		// An empty id means the record was not found. Returning early lets initialize show
	    		// the not-found error, and mReceptInfoId is left unchanged.
	    		if (mMedicalBean.getId().isEmpty()) {
	    			return;
	    		}
				// 指定の患者IDにて削除された項目も含む、診療明細情報を取得
				LogUtil.getInstance().AppLog.exam("指定の患者IDにて削除された項目も含む、診療明細情報を取得：呼び出し", "");
				// Lines come back with their delete flag, so the split below can sort them.
				mMedicalDetailBeanList = medicalModel.getMedicalDetailList(mMedicalBean.getId(), animalID);

				// Only status 1 or 3 records keep coverage results, so only they are synced from
				// the remote store and loaded.
				if (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) {
					//PCS⇒DB同期を実行
					MedicalInsuranceCoverageModel mMedicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel();
					// The sync writes the remote coverage data into the local database first.
					mMedicalInsuranceCoverageModel.updatePCStoDB(mMedicalBean.getId(), mMedicalBean.getTargetContractNo());
					// The coverage bean decides which date fields
					// switchActivityInsuranceCoverageItem enables.
					mMedicalInsuranceCoverageBean = mMedicalInsuranceCoverageModel.getMedicalInsuranceCoverageByMedicalId(mMedicalBean.getId(), targetContractNo);
				}

				// 会計基本設定の取得
				AccountSettingModel accountSettingModel = new AccountSettingModel();
				// The account settings are read again because the invoice flag may have changed
				// since the record was saved.
				AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();
				// True when the invoice setting and the record disagree. initialize then
				// recalculates once without limit checks.
				mInitialCalculationFlag = isInitialCalculation(accountSettingBean);
				
				//登録番号を表示する設定の場合は登録番号を、それ以外は空を設定
				if (accountSettingBean.getInvoiceFlag() == 1) {
					// 登録番号を設定
					mMedicalBean.setInvoiceRegistrationNo(accountSettingBean.getInvoiceRegistrationNo());	
				}else {
					// An empty number keeps the bill from showing a registration number that no
					// longer applies.
					mMedicalBean.setInvoiceRegistrationNo("");									
				}
			}
        	
    		// Splits the lines by delete flag, both for handed-over and fetched lists. For
    		// example, flags 0, 1, 0 give two active lines and one deleted line.
    		mMedicalDetailList = new ArrayList<MedicalDetailBean>();
    		for (MedicalDetailBean mMedicalDetailBean : mMedicalDetailBeanList) {
        		if (mMedicalDetailBean.getDeleteFlag() == 0) {
        			//削除フラグ＝0の項目は有効リストに設定(mMedicalDetailList)
        			mMedicalDetailList.add(mMedicalDetailBean);
        		} else {
        			//それ以外は削除リストに設定(mMedicalDetailDeleteList)
        			mMedicalDetailDeleteList.add(mMedicalDetailBean);
        		}
        	}
    		
        	// When editing an unreceipted record (receipt type 0) that was saved uninsured but
        	// whose animal is now insured, insurance is attached if the visit date falls in the
        	// period.
        	if (mDispId == 124) {	//編集について	
    			if (mMedicalBean.getReceiptType() == 0) {
    				// The check uses the record's visit date, not today.
    				if (mAnimalBean.getStatus() != 0 &&
    						mMedicalBean.getInsuranceStatus() == 0) {
    		    		//診療日が保険期間内の場合
    					if (CommonUtil.checkInsuranceDate(mAnimalBean, mMedicalBean.getMedicalDate())) {
			    			//保険IDから保険マスタ情報を取得
							InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel(KikiApplication.getAuthInfo());
							// The same master copy as for a new record.
							LogUtil.getInstance().AppLog.exam("保険IDから保険マスタ情報を取得：呼び出し", "");
							mInsuranceMasterBean = insuranceMasterModel.getInsuranceMasterInfo(mAnimalBean.getCommodityName());

							// Copies the ratio and the limits so the edited visit is priced with
							// insurance.
							mMedicalBean.setContract(mInsuranceMasterBean.getLabel());
							mMedicalBean.setContractName(mAnimalBean.getContractName());
							mMedicalBean.setRatio(mInsuranceMasterBean.getInsuranceRatio());
							mMedicalBean.setVisitLimitCredit(mInsuranceMasterBean.getLimitVisitsAmount());
							mMedicalBean.setStayLimitCredit(mInsuranceMasterBean.getLimitHospitalizationAmount());
							mMedicalBean.setOperationLimitCredit(mInsuranceMasterBean.getLimitOperationAmount());
							// The status now matches the animal, so the insured panel is shown.
							mMedicalBean.setInsuranceStatus(mAnimalBean.getStatus());

							// The policy number is copied like in the new-record path.
							mMedicalBean.setPolicyNumberAnicom(mAnimalBean.getPolicyNumber());
    					}
    				}
    			}
    		}
		}
    	// The reception id comes from the handed-over reception, or else from the record. The
    	// static isChangedKarteStatus uses it later.
    	if (mReceptInfoBean != null) {
    		mReceptInfoId = mReceptInfoBean.getId();
    	} else {
    		mReceptInfoId = mMedicalBean.getReceptInfoId();
    	}

		LogUtil.getInstance().AppLog.exam("診療情報を取得：終了", "");
    }
	
	/**
	* 病院基本情報、その他の情報データを取得
	*/
	private void getInfoBean() throws Exception {

		// 病院基本情報の取得
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		LogUtil.getInstance().AppLog.exam("病院基本情報を取得：呼び出し", "");
		// Hospital data is needed for insurer codes in the dialogs.
		mHospitalBean = hospitalModel.getHospitalData();
		
		//アニコムグループ病院の判定
		mIsAnicomGroupHospital = CommonUtil.isAnicomGroupHospital();
		
		// The animal is read first because the keeper lookup needs its keeper id.
		AnimalModel animalModel = new AnimalModel();

		// 患者情報を取得
		LogUtil.getInstance().AppLog.exam("患者情報を取得：呼び出し", "");
		// The animal id was handed over through ShiftDisplayBean by the previous screen.
		mAnimalBean = animalModel.getAnimalInfo(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

		// 飼主情報を取得
		KeeperModel keeperModel = new KeeperModel();
		LogUtil.getInstance().AppLog.exam("飼主情報を取得：呼び出し", "");
		// The keeper supplies the name shown on screen and the default discount.
		mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());
		
    	//出金情報
    	final int RV1 = 12990001;
    	// The two cash-payment master ids, used for the two RV slots.
    	final int RV2 = 12990002;
    	CashPaymentModel cashPaymentModel = new CashPaymentModel(KikiApplication.getAuthInfo());
		
		//マスタIDより出金情報RV1を取得
        LogUtil.getInstance().AppLog.exam("マスタIDより出金情報RV1を取得：呼び出し", "");
    	// Cash payment for the first RV slot. setRvInfo copies it onto new records.
    	mCashPaymentBean1 = cashPaymentModel.getCashPaymentByItemId(RV1);
    	
  		//マスタIDより出金情報RV2を取得
        LogUtil.getInstance().AppLog.exam("マスタIDより出金情報RV2を取得：呼び出し", "");
    	// Cash payment for the second RV slot.
    	mCashPaymentBean2 = cashPaymentModel.getCashPaymentByItemId(RV2);
    	
		//診療No.より診療項目マスタを取得RV1
        LogUtil.getInstance().AppLog.exam("診療No.より診療項目マスタを取得RV1：呼び出し", "");
        // The service item linked to each payment, found by its medical number. setRvInfo copies
        // its id.
        mMedicalServiceItemBean1 = mMedicalServiceItemModel.getByMedicalNumber(mCashPaymentBean1.getMedicalServiceItemNo());
        
		//診療No.より診療項目マスタを取得RV2
        LogUtil.getInstance().AppLog.exam("診療No.より診療項目マスタを取得RV2：呼び出し", "");
        // Same for the second slot. A missing payment bean would fail here.
        mMedicalServiceItemBean2 = mMedicalServiceItemModel.getByMedicalNumber(mCashPaymentBean2.getMedicalServiceItemNo());
	}

	
	/**
	 * REV1・REV2情報設定
	 */
	private void setRvInfo() {
		// Copies the id, service-item id, payment flag, text and amount of both RV slots from the
		// masters into a new record. getInfoBean must have run first.
		this.mMedicalBean.setRv1Id(String.valueOf(this.mCashPaymentBean1.getItemId()));
		this.mMedicalBean.setRv1MedicalItemId(String.valueOf(this.mMedicalServiceItemBean1.getItemId()));
		this.mMedicalBean.setRv1Payment(this.mCashPaymentBean1.getCashPayment());
		this.mMedicalBean.setRv1(this.mCashPaymentBean1.getPretext());
		this.mMedicalBean.setRv1Price(this.mCashPaymentBean1.getCashPaymentAmount());

		// The second slot is filled the same way from its own pair of beans.
		this.mMedicalBean.setRv2Id(String.valueOf(this.mCashPaymentBean2.getItemId()));
		this.mMedicalBean.setRv2MedicalItemId(String.valueOf(this.mMedicalServiceItemBean2.getItemId()));
		this.mMedicalBean.setRv2Payment(this.mCashPaymentBean2.getCashPayment());
		this.mMedicalBean.setRv2(this.mCashPaymentBean2.getPretext());
		this.mMedicalBean.setRv2Price(this.mCashPaymentBean2.getCashPaymentAmount());
	}
	
	/**
	 * 医療内容一覧にフォーカスを合わせる
	 */
	private void requestFocusEntryTable() {
		// Deferred so the row click that triggered it finishes before focus moves.
		Platform.runLater(new Runnable(){
			@Override
			public void run() {
				mEntryTable.requestFocus();
			}});
	}

	/**
	 * 詳細テーブルViewの初期化設定をします。<br>
	 */
	public void initDetailTableView() {
		// 自費の場合の処理
		if (this.mMedicalBean.getInsuranceStatus() == 0) {
			// Uninsured records hide the insurance-target column. That shifts later column indexes
			// down by one, which is why callers pass 5 or 6 for the count cell.
			this.mDetailTableInsuranceTargetLabel.setVisible(false);
		}
		// 一覧行選択設定 -------------------------
		this.mDetailTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		this.mDetailTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
		// A fixed height of 24 keeps rows even with editors in them.
		setTableViewFixedCellSizeExpectJava8(mDetailTable, 24);
		
		//一覧行クリック動作
		this.mDetailTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                    // Any click resets the count from the real selection, so the delete button
                    // matches it.
                    mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
                    //ボタンのenable/disable
                    setButtonEnable();
            }
		});
		
		//行クリック動作
		this.mEntryTable.setRowFactory(new Callback<TableView<MedicalServiceItemListTableViewData>, TableRow<MedicalServiceItemListTableViewData>>() {
            // A row factory gives each entry-table row its own click handler.
            @Override
            public TableRow<MedicalServiceItemListTableViewData> call(TableView<MedicalServiceItemListTableViewData> arg0) {
                    // Clicking a row adds only the last selected item (addMedicalItem(true)), so
                    // shift-clicking adds one item, not the whole range.
                    final TableRow<MedicalServiceItemListTableViewData> row = new TableRow<MedicalServiceItemListTableViewData>();
                    row.setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent mouseEvent) {
                    		//医療内容一覧のフォーカスを要求
                    		requestFocusEntryTable();
                            // Stored for setButtonEnable, which enables the add button from it.
                            mMedicalDetailEntrySelectCnt = mEntryTable.getSelectionModel().getSelectedItems().size();
                            
							//左ボタンクリック時
                            if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
								//空の行をクリックした際は何もしない
								if (mouseEvent.getSource() != null
										&& !((TableRow<?>) mouseEvent.getSource()).isEmpty()) {
									//バリデーションチェック
									if (!validateMedical()) {
										// Invalid dates or input stop the add before anything
										// changes.
										return;
									}
									//医科明細追加
									addMedicalItem(true);
									//エラーが包含されている場合はエラー内容をアラート
									if(getErrorMsg().size() > 0) {
										// Errors from addMedicalItem, such as a duplicate RV item,
										// are joined into one bulleted message.
										alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
										return;
									}
									//算定日、部位点数を再計算
									if(!validateAndRecalculate()) {
										// Recalculates after the add so totals are never stale. A
										// failure leaves the new line in place.
										return;
									}
									//詳細一覧にアイテムがある場合は、最終行を選択状態とする
									if (mDetailTable.getItems().size() > 0) {
										// Focus goes to the count cell of the last row: column 5
										// when the insurance column is hidden, 6 otherwise.
										if(mMedicalBean.getInsuranceStatus() == 0) {
											//自費の場合はインデックスが１つ減る
											requestFocusDetailTable(5, mDetailTable.getItems().size() - 1);
										}else {
											requestFocusDetailTable(6, mDetailTable.getItems().size() - 1);
										}
										// One row is now focused, so the delete button is enabled.
										mMedicalDetailSelectCnt = 1;
									}
					            }
							}
                            //ボタンのenable/disable
                            setButtonEnable();
						}
					});
                    return row;
            }
		});
		// Unlike a click, ENTER adds every selected item in medical-number order.
		this.mEntryTable.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
            	//医療内容一覧のフォーカスを要求
            	requestFocusEntryTable();
                // Every key refreshes the count, so arrow selection enables the add button too.
                mMedicalDetailEntrySelectCnt = mEntryTable.getSelectionModel().getSelectedItems().size();
                //ENTERボタンを押されたとき
                if (keyEvent.getCode() == KeyCode.ENTER) {
					// With nothing selected ENTER does nothing.
					if (mMedicalDetailEntrySelectCnt > 0) {
						//バリデーションチェック
						if (!validateMedical()) {
							// Same validation as the click path.
							return;
						}
						//医科明細追加
						addMedicalItem(false);
						//エラーが包含されている場合はエラー内容をアラート
						if(getErrorMsg().size() > 0) {
							// Same error display as the click path.
							alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
							return;
						}
						//算定日、部位点数を再計算
						if(!validateAndRecalculate()) {
							// Same recalculation as the click path.
							return;
						}
						//詳細一覧にアイテムがある場合は、最終行を選択状態とする
						if (mDetailTable.getItems().size() > 0) {
							if(mMedicalBean.getInsuranceStatus() == 0) {
								//自費の場合はインデックスが１つ減る
								requestFocusDetailTable(5, mDetailTable.getItems().size() - 1);
							}else {
								// Same focus move to the count cell of the last row.
								requestFocusDetailTable(6, mDetailTable.getItems().size() - 1);
							}
							// One row is focused, so the delete button is enabled.
							mMedicalDetailSelectCnt = 1;
						}
					}
                }

                //ボタンのenable/disable
                setButtonEnable();
            }
		});

		// 詳細テーブル-------------------------
		// 項目列----------
		createMedicalDetailNoColumn();

		// 点数列----------
		createMedicalDetailItemColumn();

		// 診療区分列----------
		createMedicalDetailSectionColumn();

		// 保険対象チェック列----------
		createInsuranceTargetColumn();

		// 課税列----------
		createTaxableColumn();

		// 部位点数列----------
		createPriceColumn();

		// 回数列----------
		createCountColumn();

		// 合計点数列----------
		createTotalColumn();

		// 割引列（割引率）----------
		createDiscountColumn();
		
		// 割引合計列（割引率）----------
		createDiscountTotalColumn();
	}
	
	/**
	 * 項目列を作成する。<br>
	 */
	private void createMedicalDetailNoColumn() {
		// The value is the whole line bean, so the sort comparator below can read several fields.
		this.mDetailTableNoLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>("medicalDetailList"));
		// Each label carries drag handlers, so rows can be reordered by dragging any of these
		// columns.
		this.mDetailTableNoLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>, TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
				// Cells are reused, so updateItem rebuilds the graphic each time.
				final TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
					@Override
					public void updateItem(MedicalDetailBean item, boolean empty) {
						if(item != null){
							final Label lbl = new Label(item.getItemNo());
							lbl.setMaxWidth(2000);
							// The drag starts with this row's bean and the drop is handled against
							// the detail table.
							lbl.setOnDragDetected(new DragDetectedHandler(item));
							lbl.setOnDragOver(new DragOverHandler());
							lbl.setOnDragDropped(new MedicalDetailDragDroppedHandler(item, mDetailTable));
							lbl.getStyleClass().add("text-16");
							setGraphic(lbl);
						} else {
							// An empty or reused cell must clear its graphic or it would show an
							// old row's label.
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER_LEFT);
				return cell;
			}
		});
		
		// 項目番号のComparator
		this.mDetailTableNoLabel.setComparator(new Comparator<MedicalDetailBean>(){
		    @Override
		    public int compare(MedicalDetailBean source, MedicalDetailBean target) {
		        final String src = source.getItemNo();
		        final String trg = target.getItemNo();
		        // The default-locale collator ranks strings by locale rules rather than by raw
		        // char order.
		        int res = Collator.getInstance().compare(src, trg); // 文字列が昇順になるように比較
		        if (res == 0) {
			        // Ties are broken by the discounted total.
			        res = source.getReflectTotalDiscount().compareTo(target.getReflectTotalDiscount()); // 一致する場合は合計
		        }
		        return res;
		    }
		});
	}

	/**
	 * 点数列を作成する。<br>
	 */
	private void createMedicalDetailItemColumn() {
		// Sorting is off for every column but the number column.
		this.mDetailTableItemLabel.setSortable(Boolean.FALSE);
		// The text comes from the row's own item-text property.
		this.mDetailTableItemLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("medicalDetailItemText"));
		this.mDetailTableItemLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
				final TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if(item != null){
							// The item value is shown as text, whatever its type.
							final Label lbl = new Label(String.valueOf(item.getValue()));
							lbl.getStyleClass().add("text-16");
							setGraphic(lbl);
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
	 * 診療区分列を作成する。<br>
	 */
	private void createMedicalDetailSectionColumn() {
		// Shows the line's class label with the same drag handlers.
		this.mDetailTableSectionLabel.setSortable(Boolean.FALSE);
		this.mDetailTableSectionLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>("medicalDetailList"));
		this.mDetailTableSectionLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>, TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
				final TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
					@Override
					public void updateItem(MedicalDetailBean item, boolean empty) {
						if(item != null){
							try {
								// Any failure while building the label leaves the cell empty
								// instead of breaking the table.
								final Label lbl = new Label(item.getMedicalClass());
								lbl.setMaxWidth(2000);
								lbl.setOnDragDetected(new DragDetectedHandler(item));
								lbl.setOnDragOver(new DragOverHandler());
								lbl.setOnDragDropped(new MedicalDetailDragDroppedHandler(item, mDetailTable));
								lbl.getStyleClass().add("text-16");
								setGraphic(lbl);
							} catch( Exception e) {
								// A bad row then shows as an empty cell.
								setGraphic(null);
							}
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
	 * 保険対象チェック列を作成する。<br>
	 */
	private void createInsuranceTargetColumn() {
		this.mDetailTableInsuranceTargetLabel.setSortable(Boolean.FALSE);
		// The value is an IdObjectBean holding 1 (covered) or 0, tagged with the row's UUID.
		this.mDetailTableInsuranceTargetLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("insuranceTargetCheck"));
		this.mDetailTableInsuranceTargetLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
				final TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if(item != null){
							// Built anew on each update, with its listener tied to this item's
							// UUID.
							final CheckBox check = new CheckBox();
							// Casts the value to int, so it must be an Integer.
							if(((int)item.getValue()) == 1) {
								check.setSelected(true);
							} else {
								check.setSelected(false);
							}
							// Writes a fresh IdObjectBean into the row with the same UUID rather
							// than changing the cell's item, because cells are reused.
							check.selectedProperty().addListener(new ChangeListener<Boolean>(){
								@Override
								public void changed(ObservableValue<? extends Boolean> arg0,
										Boolean oldVal, Boolean newVal) {
										for(int i = 0; i < mDetailTable.getItems().size() ; i++) {
											// The IdObjectBean's UUID matches the row's modify
											// UUID.
											if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
												final IdObjectBean idObjectBean = new IdObjectBean();
												idObjectBean.setItemId(item.getUuId());
												if(newVal) {
													idObjectBean.setValue(1);
												}else{
													idObjectBean.setValue(0);
												}
												// The rows' data is changed here, not the bean; the
												// next recalculation reads it back.
												mDetailTable.getItems().get(i).SetInsuranceTargetCheck(idObjectBean);
											}
										}
										//保険対象チェックの変更に応じてボタンの活性状態を更新
										setInsuranceAnicomNotCoveredButtonDisable();
										//部位点数再計算ボタンの色を変える
										setPayRecalButtonColor();
								}});
							// The key handler gets the visible column index and row index at the
							// time the cell is filled, for arrow and Tab moves.
							check.setOnKeyPressed(new TableViewKeyPressedHandler(mDetailTable.getVisibleLeafColumns().indexOf(getTableColumn()),getIndex()));
							setGraphic(check);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				cell.setAlignment(Pos.CENTER);
				return cell;
			}
		});
	}

	/**
	 * 課税列を作成する。<br>
	 */
	private void createTaxableColumn() {
		this.mDetailTableTaxableLabel.setSortable(Boolean.FALSE);
		this.mDetailTableTaxableLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("taxableCheck"));
		// Cells are built by buildTaxableCell. The raw cast fits the generic factory signature.
		this.mDetailTableTaxableLabel.setCellFactory((column) -> buildTaxableCell((TableColumn) column));
	}

	/**
	 * 部位点数列を作成する。<br>
	 */
	private void createPriceColumn() {
		this.mDetailTablePriceLabel.setSortable(Boolean.FALSE);
		// The price text is stored per row in an IdObjectBean.
		this.mDetailTablePriceLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("priceText"));
		this.mDetailTablePriceLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
				final TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if(item != null){
							final HBox box = new HBox();
							// Commas are removed so a shown "1,200" is edited as "1200".
							final String value = ((String)item.getValue()).replaceAll(",", "");
							final TextField txt = new TextField(value);
							// Each keystroke stores the new text on the matching row. Nothing is
							// recalculated until the recalc button.
							txt.textProperty().addListener(new ChangeListener<String>(){
								@Override
								public void changed(ObservableValue<? extends String> arg0,
										String oldVal, String newVal) {
										for(int i = 0; i < mDetailTable.getItems().size() ; i++) {
											if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
												final IdObjectBean idObjectBean = new IdObjectBean();
												idObjectBean.setItemId(item.getUuId());
												// The raw text is kept as typed. It is parsed during
												// recalculation.
												idObjectBean.setValue(newVal);
												mDetailTable.getItems().get(i).setPriceText(idObjectBean);
											}
										}
										
										//部位点数再計算ボタンの色を変える
										setPayRecalButtonColor();
								}});
							txt.setAlignment(Pos.CENTER_RIGHT);
							txt.setPrefWidth(110);
							box.getChildren().add(txt);
							box.setAlignment(Pos.CENTER_RIGHT);
							// The price cell is column 4 without the insurance column and 5 with
							// it, so arrow moves stay in the price column.
							if(mMedicalBean.getInsuranceStatus() == 0) {
								//自費の場合はインデックスが１つ減る
								setKeyEvent(txt, 4, getIndex());
							}else {
								setKeyEvent(txt, 5, getIndex());
							}

							// The box right-aligns the field inside the cell.
							setGraphic(box);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				cell.setAlignment(Pos.CENTER_RIGHT);
				return cell;
			}
		});
	}

	/**
	 * 回数列を作成する。<br>
	 */
	private void createCountColumn() {
		this.mDetailTableCountLabel.setSortable(Boolean.FALSE);
		this.mDetailTableCountLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("countText"));
		this.mDetailTableCountLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
				final TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if(item != null){
							final HBox box = new HBox();
							// Count text is shown as stored, without comma removal.
							final TextField txt = new TextField((String)item.getValue());
							// Like the price, each edit is stored on the matching row and only
							// marks the totals stale.
							txt.textProperty().addListener(new ChangeListener<String>(){
								@Override
								public void changed(ObservableValue<? extends String> arg0,
										String oldVal, String newVal) {
										for(int i = 0; i < mDetailTable.getItems().size() ; i++) {
											if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
												final IdObjectBean idObjectBean = new IdObjectBean();
												idObjectBean.setItemId(item.getUuId());
												idObjectBean.setValue(newVal);
												mDetailTable.getItems().get(i).setCountText(idObjectBean);
											}
										}
										
										//部位点数再計算ボタンの色を変える
										setPayRecalButtonColor();
								}});
							txt.setAlignment(Pos.CENTER_RIGHT);
							// A narrower field, since counts are short numbers.
							txt.setPrefWidth(50);
							box.getChildren().add(txt);
							box.setAlignment(Pos.CENTER_RIGHT);
							// The count cell is column 5 without the insurance column and 6 with
							// it.
							if(mMedicalBean.getInsuranceStatus() == 0) {
								//自費の場合はインデックスが１つ減る
								setKeyEvent(txt, 5, getIndex());
							}else {
								setKeyEvent(txt, 6, getIndex());
							}
							setGraphic(box);
						} else {
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");
				cell.setAlignment(Pos.CENTER_RIGHT);
				return cell;
			}
		});
	}

	/**
	 * 合計欄の表示を行うセル定義を行う.
	 */
	private void createTotalColumn() {
		// Shows the line total before discount, read from the line bean.
		mDetailTableTotalLabel.setSortable(false);
		mDetailTableTotalLabel.setCellValueFactory(
				new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>("medicalDetailList"));
		mDetailTableTotalLabel.setCellFactory(
				new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>,
				TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
			@Override
	        public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(
	        	final TableColumn<MedicalDetailTableViewData, MedicalDetailBean> column){
				
				TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = 
				new TableCell<MedicalDetailTableViewData, MedicalDetailBean>(){
					@Override
					public void updateItem(final MedicalDetailBean item, final boolean empty){
						if (item != null) {
							// The pattern comes from the message bundle, so the number format
							// follows the locale resources.
							DecimalFormat formatter = new DecimalFormat(
									KikiApplication.Message.getMessage("Common_TotalFormat"));
							// The currency unit is placed in front of the formatted total.
							String result = KikiApplication.Message.getMessage("Common_AmountUnit") 
								+ formatter.format(item.getTotal());
							// ラベルを作成する
							Label lbl = new Label(result);
							lbl.setMaxWidth(2000);
							lbl.setAlignment(Pos.CENTER_RIGHT);
							lbl.setOnDragDetected(
									new DragDetectedHandler(
											item));
							lbl.setOnDragOver(new DragOverHandler());
							// The same drag handlers as the other bean columns.
							lbl.setOnDragDropped(new MedicalDetailDragDroppedHandler(item,mDetailTable));
							// クラスにcss設定を紐づける
							lbl.getStyleClass().add("text-16");
							// itemを設定する
							setGraphic(lbl);
						}
						else {
							// nullで初期化する。
							setGraphic(null);
						}

					}

				};
				// Right-aligned like the other amount columns.
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER_RIGHT);
				return cell;
			}
		});
	}

	/**
	 * 割引欄の表示を行うセル定義を行う.
	 */
	private void createDiscountColumn() {
		// Discount cells come from DiscountCellFactory, which receives this controller.
		mDetailTableDiscountLabel.setSortable(false);
		mDetailTableDiscountLabel.setCellValueFactory(
				new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("discountText"));
		// The factory is given the controller so its cells can reach the table and recolour the
		// recalc button.
		mDetailTableDiscountLabel.setCellFactory(new DiscountCellFactory(this));
	}

	/**
	 * 割引後金額欄の表示を行うセル定義を行う.
	 */
	private void createDiscountTotalColumn() {
		// Shows the total after discount, the same value the number-column sort uses to break
		// ties.
		mDetailTableDiscountTotalLabel.setSortable(false);
		mDetailTableDiscountTotalLabel.setCellValueFactory(
				new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>("medicalDetailList"));
		mDetailTableDiscountTotalLabel.setCellFactory(
				new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>, 
				TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
			@Override
	        public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(final TableColumn<MedicalDetailTableViewData, MedicalDetailBean> column){
				
				TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = 
				new TableCell<MedicalDetailTableViewData, MedicalDetailBean>(){
					@Override
					public void updateItem(final MedicalDetailBean item, final boolean empty){
						if (item != null) {
							// Uses the decimal pattern, unlike the total column, so the discounted
							// total can show fractions.
							DecimalFormat formatter = new DecimalFormat(
									KikiApplication.Message.getMessage("Common_DecimalFormat"));
							String result = KikiApplication.Message.getMessage("Common_AmountUnit")
								+ formatter.format(item.getReflectTotalDiscount());
							// ラベルを作成する
							Label lbl = new Label(result);
							lbl.setMaxWidth(2000);
							lbl.setAlignment(Pos.CENTER_RIGHT);
							lbl.setOnDragDetected(
									new DragDetectedHandler(
											item));
							lbl.setOnDragOver(new DragOverHandler());
							// The same drag handlers as the other bean columns.
							lbl.setOnDragDropped(new MedicalDetailDragDroppedHandler(item,mDetailTable));
							// クラスにcss設定を紐づける
							lbl.getStyleClass().add("text-16");
							// itemを設定する
							setGraphic(lbl);
						}
						else {
							// nullで初期化する。
							setGraphic(null);
						}
					}
				};
				// Right-aligned like the other amount columns.
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER_RIGHT);
				return cell;
			}
		});
	}

	/**
	 * アニコム保険対象外項目ボタンの活性・非活性を設定する。
	 */
	private void setInsuranceAnicomNotCoveredButtonDisable (){
		// The not-covered reasons button is enabled only while at least one line is unchecked in
		// the insurance column.
		if (isInsuranceAnicomNotCovered()) {
			// 選択項目の中に保険対象外がいる場合は、有効
			mInsuranceAnicomNotCovered.setDisable(false);
		} else {
			// 選択項目の中に保険対象外がいない場合は、無効
			mInsuranceAnicomNotCovered.setDisable(true);
		}
	}

	/**
	 * 明細の中に保険対象外の項目があるかを判定する。
	 */
	private boolean isInsuranceAnicomNotCovered () {
		// Stops at the first row whose check value is 0. An empty table returns false.
		for (int i = 0; i < mDetailTable.getItems().size(); i++) {
			// Casts to Integer, so every row's check value must be an Integer.
			if (((Integer) mDetailTable.getItems().get(i).insuranceTargetCheckProperty().getValue().getValue()).intValue() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * マスター情報（消費税）の取得。
	 * @throws Exception エラーが発生した場合
	 */
	private void getMasterBean() throws Exception {
		// Editing uses the tax of the visit date, and a new record uses today's. A missing tax row
		// stops initialization.
		TaxMasterModel taxModel = new TaxMasterModel();
		if (mDispId == 124) {
			// 診療日の消費税を取得する
			mTaxBean = taxModel.getTax(mMedicalBean.getMedicalDate());

		} else {
			// 現在日付の消費税を取得する
			mTaxBean = taxModel.getTax(new Date());
		}
		// 状態チェック
		if (mTaxBean == null) {
			// 情報なし
			throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTaxInfo"));
		}
	}

	/**
	 * 基本情報の設定.
	 * @throws Exception エラーが発生した場合
	 */
	private void setBaseInfo() throws Exception {

		// カルテNOの設定
		mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(),
				mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo()));

		// 動物名
		StringBuilder aniNameBuilder = new StringBuilder();
		// The animal label is the keeper's family name, a separator and the animal's first name.
		aniNameBuilder.append(mKeeperBean.getFamilyName());
		aniNameBuilder.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
		aniNameBuilder.append(mAnimalBean.getFirstName());
		// The tooltip shows the full name when the label is cut off.
		TooltipUtil.setLabelTooltip(mAnimalName, aniNameBuilder.toString());

		// 飼い主名
		StringBuilder keeperNameBuilder = new StringBuilder();
		// The keeper label joins family and first name with the same separator.
		keeperNameBuilder.append(mKeeperBean.getFamilyName());
		keeperNameBuilder.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
		keeperNameBuilder.append(mKeeperBean.getFirstName());
		// The keeper name gets a tooltip in the same way.
		TooltipUtil.setLabelTooltip(mKeeperName, keeperNameBuilder.toString());
	}

	/**
	 * 診療情報の設定.
	 * @throws Exception エラーが発生した場合
	 */
	private void setMedicalInfo() throws Exception {

		// 割引率用フォーマット
		DecimalFormat formatDiscount = new DecimalFormat(
				KikiApplication.Message.getMessage("Common_DiscountFormat"));
		// 飼い主の割引率
		String keeperDiscount = "";
		// レセプト番号
		mTreatmentInfoReceiptNo.setText(mMedicalBean.getReceiptNo());

		// 診療日設定（ポップアップカレンダーも設定する）
		mTreatmentCalendar = new PopUpCalendar();

		// 診療情報日付、飼い主情報割引設定
		if (mDispId == 124) {
			// An edited record shows its own date, or today when none was stored.
			if (mMedicalBean.getMedicalDate() != null) {
				// The text and the popup calendar are set together so they agree.
				mTreatmentInfoDay.setText(mDateFormat.format(mMedicalBean.getMedicalDate()));
				mTreatmentCalendar.setValue(mMedicalBean.getMedicalDate());
			} else {
				// 未入力の場合は現在の日付
				mTreatmentInfoDay.setText(mDateFormat.format(new Date()));
				// With no stored date, today is used for both the text and the calendar.
				mTreatmentCalendar.setValue(new Date());
			}
			// 保存された割引率を設定
			if (mMedicalBean.getKeeperDiscount().signum() == 1) {
				// Only a positive stored discount is shown. 0 leaves the field empty, which also
				// disables the reflect button.
				keeperDiscount = formatDiscount.format(mMedicalBean.getKeeperDiscount());
			}
		} else {
			// A new record coming from display 135 takes the bean's date, and otherwise today.
			if (mPreDispId == 135) {
				// 診療情報の日付を設定
				mTreatmentInfoDay.setText(mDateFormat.format(mMedicalBean.getMedicalDate()));
				// The calendar value must match the text the popup will parse.
				mTreatmentCalendar.setValue(mMedicalBean.getMedicalDate());
			} else {
				// それ以外は現在の日付
				mTreatmentInfoDay.setText(mDateFormat.format(new Date()));
				// Other new records start on today.
				mTreatmentCalendar.setValue(new Date());
			}
			// The keeper's discount code, where 0 or less means no default discount.
			int dCount = mKeeperBean.getDiscount();
			if (dCount > 0) {
				// 現在の割引率を設定
				DiscountMasterModel discountMasterModel = new DiscountMasterModel();
				// For a positive code the percentage is looked up in the discount master and
				// formatted.
				keeperDiscount = formatDiscount.format(discountMasterModel.getLabel(dCount, mMedicalBean.getTargetContractNo()).getDiscount());
			}
		}

		// 現在担当医の設定
		setCurrentDoctor();

		// 診療情報日付テキストの変更時の処理
		mTreatmentInfoDay.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {
			// Typing in the date marks totals stale, since the tax or prices may change.
			@Override
			public void handle(final KeyEvent event) {
				setPayRecalButtonColor();
			}
		});

		// 診療日変更時の処理設定
		ChangeListener<Object> listener = new ChangeListener<Object>() {

			// Syncs the text from the calendar and swaps mTaxBean when the date moves to a
			// different tax label, then re-searches the entry list so tax-included prices use the
			// new rate.
			@Override
			public void changed(final ObservableValue<? extends Object> observable,
								final Object oldValue, final Object newValue) {
				// ポップアップの表示処理中は値(診療日)に対する制御を行わない
				if (mTreatmentCalendar.isProcessingShowPopupText()) {
					// While the popup parses typed text it sets the value itself, so reacting here
					// would fight that parse.
					return;
				}

				// Null when the user cleared the date.
				Date value = mTreatmentCalendar.getValue();
				TaxMasterBean taxBean;
				if (value != null) {
					String formatStr =
							KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mTreatmentInfoDay.setText(new SimpleDateFormat(formatStr,
							KikiApplication.Message.getLocale()).format(value));
					// 選択している診療日付からマスタ情報取得をする。
					// 取得したマスタ情報の税率が変更される前の税率と違うときに再集計する。
					taxBean = getTax(value);
				} else {
					// A cleared date falls back to today's tax so the prices stay computable.
					mTreatmentInfoDay.setText("");
					// 日付クリア時は現在日付の税率を取得する
					taxBean = getTax(new Date());
				}
				// ラベル値が同じ場合は変更しない
				if (!taxBean.getLabel().equals(mTaxBean.getLabel())) {
					// Labels are compared as strings, so only a real change of tax row triggers
					// the re-search.
					mTaxBean = taxBean;
					setPayRecalButtonColor();
	        		// Refreshes the entry table so tax-included prices are computed for the new
	        		// date.
	        		onClickSearchButton(null);
				}
			}
		};
		// Added after the initial setValue above, so loading does not fire it.
		mTreatmentCalendar.valueProperty().addListener(listener);
		// The calendar is added to its pane at runtime, since it is built in code.
		mTreatmentCalendarPane.getChildren().addAll(new Node[]{mTreatmentCalendar});

		// 診療情報部品
		setMedicalInfo2(keeperDiscount);
	}

	/**
	 * 各コンボボックス用情報の設定.
	 * @param keeperDiscount 飼い主割引
	 * @throws Exception エラーが発生した場合
	 */
	public void setMedicalInfo2(final String keeperDiscount) throws Exception {

		// 診療時間を登録
		setMedicalTime();

		// 診断名
		MasterModel.initComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass");
		// Each class combo is filled, then set to the stored class. The detail combo is then
		// filled with names under that class only.
		MasterModel.setComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass",
				mMedicalBean.getDiagnosisClassId1(), mMedicalBean.getTargetContractNo());
		// 詳細診断名
		MasterModel.initComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass",
				mMedicalBean.getDiagnosisClassId1());
		// The detail combo is set to the stored name within that class.
		MasterModel.setComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium",
				mMedicalBean.getDiagnosisNameId1(), mMedicalBean.getTargetContractNo());
		// 暫定診断チェック
		if (mMedicalBean.getInterim1() == 1) {
			mTreatmentInfoTentativeFirst.selectedProperty().setValue(true);
		} else {
			mTreatmentInfoTentativeFirst.selectedProperty().setValue(false);
		}

		// 診断名が「未選択」の場合は、「詳細診断名候補」を非活性、「暫定」を非選択
		if (CommonUtil.isItemIdNotSelected(
				mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId())) {
			// With no class chosen a detail name makes no sense, so the combo is disabled and the
			// interim mark cleared.
			mTreatmentInfoDiagnosisFirstDetail.setDisable(true);
			mTreatmentInfoTentativeFirst.setSelected(false);
		}
		// 診断名２
		MasterModel.initComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass");
		// The second diagnosis is filled the same way.
		MasterModel.setComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass",
				mMedicalBean.getDiagnosisClassId2(), mMedicalBean.getTargetContractNo());
		// 詳細診断名２
		MasterModel.initComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium", "diagnosisClass",
				mMedicalBean.getDiagnosisClassId2());
		// The second detail combo is set to the stored name in the same way.
		MasterModel.setComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium",
				mMedicalBean.getDiagnosisNameId2(), mMedicalBean.getTargetContractNo());
		// 暫定診断チェック２
		if (mMedicalBean.getInterim2() == 1) {
			mTreatmentInfoTentativeSecond.selectedProperty().setValue(true);
		} else {
			mTreatmentInfoTentativeSecond.selectedProperty().setValue(false);
		}
		// 診断名２が「未選択」の場合は、「詳細診断名２候補」を非活性、「暫定２」を非選択
		if (CommonUtil.isItemIdNotSelected(
				mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId())) {
			// Same rule for the second diagnosis.
			mTreatmentInfoDiagnosisSecondDetail.setDisable(true);
			mTreatmentInfoTentativeSecond.setSelected(false);
		}

		// 飼い主割引を設定
		mTreatmentInfoKeeperDiscount.setText(keeperDiscount);

		// 必須表示を隠す
		mTreatmentInfoRequired.setVisible(false);
		// Both required marks start hidden, and setTreatmentInfoRequired shows them when an
		// application is chosen.
		mAuthNumberRequired.setVisible(false);

		// その他割引を設定
		String otherDiscount = "";
		// Only a positive reduction is shown, cut to a whole number: 150.9 shows "150", and 0
		// shows empty.
		if (mMedicalBean.getReduction().signum() == 1) {
			otherDiscount = Long.toString(mMedicalBean.getReduction().longValue());
		}
		// The field is filled after the listener from setComponentEvent? No: it is filled before
		// that listener exists, so loading does not recolour the button.
		mTreatmentInfoOtherDiscount.setText(otherDiscount);
	}

	/**
	 * 現在担当医を設定する
	 */
	public void setCurrentDoctor() {

		// 担当医IDが無い場合は、先頭の項目を選択したままにする
		String doctorId = "";
		// An edited record keeps its stored doctor.
		if (mDispId == 124) {
			// The doctor saved with the record.
			doctorId = mMedicalBean.getCurrentDoctorId();
		} else {
			if (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId() != null) {
				// A new record takes the doctor handed over by the reception or the doctor dialog.
				// The value is then cleared so a second call uses the bean.
				doctorId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId();
				KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDoctorId(null);
			} else {
				// With no handover the bean's doctor is used.
				doctorId = mMedicalBean.getCurrentDoctorId();
			}
		}
		// The read-only doctor label is hidden because the combo is shown instead.
		mCurrentDoctor.setVisible(false);
		mCurrentDoctorBox.getItems().clear();
		// A failure to load doctors is added to mAlertMseeage instead of opening a dialog in the
		// middle of setup.
		try {
			StaffModel.initComboBoxToDoctorOnly(mCurrentDoctorBox, true);
		} catch (Exception e) {
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPhysicianList"));
			mAlertMseeage.append('\n');
		}
		// The first entry stays selected when no id is given or the id is not found.
		mCurrentDoctorBox.getSelectionModel().select(0);
		// Only a non-empty id is looked up in the staff list.
		if (doctorId != null && !doctorId.equals("")) {
			try {
				StaffModel.setComboBox(mCurrentDoctorBox, doctorId, mMedicalBean.getTargetContractNo());
			} catch (Exception e) {
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPhysicianList"));
				mAlertMseeage.append('\n');
			}
		}
	}

	/**
	 * 消費税を取得する。
	 * @param date 日付
	 * @return Bean 消費税情報
	 */
	private TaxMasterBean getTax(final Date date) {
		// Returns null when the lookup throws, after printing the stack trace.
		TaxMasterModel taxModel = new TaxMasterModel();
		TaxMasterBean taxBean = null;
		try {
			taxBean = taxModel.getTax(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taxBean;
	}

	/**
	 * Fills the visit-time combo and selects the record's time id.
	 */
	private void setMedicalTime() throws Exception {
		// 診療時間を初期設定
		MasterModel.initComboBox(mTreatmentTime, "consultationHour");
		MasterModel.setComboBox(mTreatmentTime, "consultationHour",
				mMedicalBean.getMedicalTime(), mMedicalBean.getTargetContractNo());

	}

	/**
	 * Sets the tooltip to the list of checked not-covered reasons, or removes it when none are
	 * checked.
	 */
	private void createNotCoveredToolTip() {
		// 保険対象外項目のツールチップを作成する。
		String strTooltip = "";

		// Built from the bean's eight reason flags.
		strTooltip = createNotCoveredTooltipString();

		if( !strTooltip.isEmpty() ){
			// 対象外の項目があった場合にツールチップを設定する。
			Tooltip tooltip = new Tooltip();
			tooltip.setText(strTooltip);
			// The tooltip shows which reasons are checked without opening the dialog.
			mInsuranceAnicomNotCovered.setTooltip(tooltip);
		} else {
			// 対象外の項目が無かった場合は、ツールチップを設定しない。
			mInsuranceAnicomNotCovered.setTooltip(null);
		}
	}

	/**
	 * 医療情報の加入保険を画面に設定する。
	 */
	private void setInsuranceInfo() {

		// Status 1 or 3 shows that insurer's panel unless mShowInsuranceNonFlag forces the
		// uninsured view. Status 2 shows its own panel unless forced, and everything else shows
		// the no-insurance panel.
		if ((mMedicalBean.getInsuranceStatus() != 1 &&
				mMedicalBean.getInsuranceStatus() != 3) || mShowInsuranceNonFlag) {
			// The status-2 panel is used only when the user has not chosen to treat the visit as
			// uninsured.
			if (mMedicalBean.getInsuranceStatus() == 2 && !mShowInsuranceNonFlag) {
				mInsuranceAnicom.setVisible(false);
				mInsuranceIpet.setVisible(true);
				mInsuranceNone.setVisible(false);
				// Fills the contract name, the ratio with tax and the policy number.
				setInsurancePolicyNumberAndRatio(mMedicalBean, mTaxBean, mShowInsuranceNonFlag);
				// The status-2 panel shows the approval number from the field named for status
				// 1/3.
				mInsuranceIpetAuthNumber.setText(mMedicalBean.getApprovalNumberAnicom());

				// デイトピッカーの設定
				createCalendarIpet();
				// Shows the stored stay day count in this panel's field.
				setStayCountValueToComponent(mInsuranceKindHospitalizationDaysIpet);

				// Each stored flag set to 1 ticks its checkbox. No checkbox is cleared here.
				if (mMedicalBean.getVisit() == 1) {
					mInsuranceKindAmublantIpet.selectedProperty().set(true);
				}
				if (mMedicalBean.getOperation() == 1) {
					mInsuranceKindOperationIpet.selectedProperty().set(true);
				}
				if (mMedicalBean.getStay() == 1) {
					mInsuranceKindHospitalizationIpet.selectedProperty().set(true);
				}

				// A new record not coming from display 135 defaults to an outpatient visit
				// starting on the target date.
				if (mDispId == 123 && mPreDispId != 135) {
					mInsuranceKindAmublantIpet.selectedProperty().set(true);
					// The text and the calendar are both set so they agree.
					mInsuranceIpetStartDate.setText(mDateFormat.format(mTargetDate));
					mInsuranceIpetStartDateCalendarInstance.setValue(mTargetDate);
				}
			} else {
				// The no-insurance panel still records visit, operation and stay details.
				mInsuranceAnicom.setVisible(false);
				mInsuranceIpet.setVisible(false);
				mInsuranceNone.setVisible(true);
				// The contract label shows a fixed uninsured text.
				mInsuranceNoneInfoContract.setText(KikiApplication.Message.getMessage("EstimateRegist_Label_InsuranceNon"));
				// デイトピッカーの設定
				createCalendarNone();
				// Stay days go into this panel's own field.
				setStayCountValueToComponent(mInsuranceKindHospitalizationDaysNone);
				// The stored flags set the same three checkboxes on this panel.
				if (mMedicalBean.getVisit() == 1) {
					mInsuranceKindAmublantNone.selectedProperty().set(true);
				}
				if (mMedicalBean.getOperation() == 1) {
					mInsuranceKindOperationNone.selectedProperty().set(true);
				}
				if (mMedicalBean.getStay() == 1) {
					mInsuranceKindHospitalizationNone.selectedProperty().set(true);
				}
			}
		} else {
			// Status 1 or 3, not forced uninsured.
			mInsuranceAnicom.setVisible(true);
			mInsuranceIpet.setVisible(false);
			mInsuranceNone.setVisible(false);
			// Shows the contract, the ratio with tax and the policy number.
			setInsurancePolicyNumberAndRatio(mMedicalBean, mTaxBean, mShowInsuranceNonFlag);
			// Shows any stored approval number.
			mInsuranceAnicomAuthNumber.setText(mMedicalBean.getApprovalNumberAnicom());
			// デイトピッカーの設定
			createCalendarAnicom();

			// Lists the stored not-covered reasons on the button tooltip.
			createNotCoveredToolTip();

			// A new record not coming from display 135 sets the target date as the visit date.
			if (mDispId == 123 && mPreDispId != 135) {
				// 対象日を通院日に設定する
				mInsuranceAnicomAmublant.setText(mDateFormat.format(mTargetDate));
				mInsuranceAnicomAmublantCalendarInstance.setValue(mTargetDate);
			}

			// Locks or unlocks date fields from the coverage result, if there is one.
			switchActivityInsuranceCoverageItem();
		}
	}

	
	/**
	 * 保険付加項目処理
	 * 
	 * 保険カテゴリに応じて表示・非表示にします。
	 */
	private void switchActivityInsuranceCoverageItem(){
		
		// With a coverage result, each settlement flag set to 1 unlocks its date fields and 0
		// clears and locks them. The approval number is locked because it has already been
		// obtained. With no result, everything is unlocked.
		if (mMedicalInsuranceCoverageBean != null) {
			if (mMedicalInsuranceCoverageBean.getVisitSettlementFlag() == 1){
				// The visit flag controls the visit date and its today button.
				activateInsuranceAnicomAmublant();
			} else {
				deactivateInsuranceAnicomAmublant();
			}
			if (mMedicalInsuranceCoverageBean.getStaySettlementFlag() == 1) {
				// The stay flag controls both hospitalization and discharge dates.
				activateInsuranceAnicomHospitalization();
				activateInsuranceAnicomLeavingHospital();
			} else {
				deactivateInsuranceAnicomHospitalization();
				deactivateInsuranceAnicomLeavingHospital();
			}
			if (mMedicalInsuranceCoverageBean.getOperationSettlementFlag() == 1) {
				// The operation flag controls the operation date and its today button.
				activateInsuranceAnicomOperation();						
			} else {
				deactivateInsuranceAnicomOperation();
			}
			// A number has already been obtained, so it cannot be typed over.
			deactivateInsuranceAnicomAuthNumber();
			
			// When nothing is payable, an application that is still marked is switched to
			// not-applied.
			if (mMedicalInsuranceCoverageBean.getVisitSettlementFlag() == 0 &&
					mMedicalInsuranceCoverageBean.getStaySettlementFlag() == 0 &&
					mMedicalInsuranceCoverageBean.getOperationSettlementFlag() == 0){
				// Only an application that is marked now is switched.
				if(mInsuranceAnicomTreatmentApply.selectedProperty().getValue()) {
					mInsuranceAnicomTreatmentDisapply.fire();
					// During first display only the required marks are updated. A user action also
					// recolours the recalc button.
					if(mRequestApprovalNumberByInitializedFlag){
						onClickNotApplyByInitialized();
					} else {
						onClickNotApply(null);
					}
				}
			} 
			
		} else {
			// With no result all date fields and the number field are open for input.
			activateInsuranceAnicomAmublant();
			activateInsuranceAnicomHospitalization();
			activateInsuranceAnicomLeavingHospital();
			activateInsuranceAnicomOperation();
			activateInsuranceAnicomAuthNumber();
		}
		
	}

	/**
	 * 保険不支給項目用ツールチップ文字列作成
	 * 
	 * 保険不支給項目を連結してツールチップ用文字列を作成して返却する。
	 * 
	 * @return 作成した文字列
	 */
	private String createNotCoveredTooltipString(){
		
		// Joins the labels of checked reasons, each followed by the separator.
		String strTooltip = "";
		
		// チェックがあるものを連結
		if (mMedicalBean.getNotCoveredPrevention() == 1) {
			// Each reason adds its message label and a separator.
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Prevention") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredBirthControl() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonDescendant") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredDailyCare() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_DailyCare") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredBirth() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Pregnancy") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredHernia() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Hernia") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredBeauty() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Beauty") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredNonDrag() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonMedicalSupplies") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredOther() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Other") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}
		
		// 連結文字列の最後に付与しているセパレータを除去して終了
		if (!strTooltip.isEmpty()) {
			// Removes the trailing separator. For example "A;B;" becomes "A;B" when the separator
			// is ";".
			strTooltip = strTooltip.substring(0, strTooltip.length() - KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator").length());
		}
		return strTooltip;
	}
	
	/**
	 * 医療明細表示用データへの追加
	 */
	private void setMedicalDetailList(){
		// Fills the table from mMedicalDetailList through the shared observable list, which
		// initialize cleared first.
		mDetailTable.getItems().clear();
		if (mMedicalDetailList != null) {
			MedicalDetailTableViewData data = null;
			for (MedicalDetailBean bean : mMedicalDetailList) {
				data = new MedicalDetailTableViewData(bean);
				// Each bean is wrapped in row data that holds the editable per-cell values.
				mMedicalDetailTableViewData.add(data);
			}
			// The table uses the shared list, so later adds and removes show at once.
			mDetailTable.setItems(mMedicalDetailTableViewData);
			// Rebuilds the row display from the list.
			refreshtMedicalList();
		}
	}
	
	/**
	 * ボタンの活性・非活性設定
	 */
	private void setButtonEnable(){

		// 追加・削除・保存
		if (0 < mMedicalDetailTableViewData.size()) {
			// With rows present, delete, receipt and merge are enabled.
			mLineDelete.setDisable(false);
			mCreateReceiptButton.setDisable(false);
			mMergeMedicalItem.setDisable(false);
		} else {
			// With no rows, delete, receipt and merge are disabled.
			mLineDelete.setDisable(true);
			mCreateReceiptButton.setDisable(true);
			mMergeMedicalItem.setDisable(true);
		}
		
		// The selection count overrides the row-count rule just above for the delete button.
		if (0 < mMedicalDetailSelectCnt){
			mLineDelete.setDisable(false);
		} else {
			mLineDelete.setDisable(true);
		}
		
		// Add needs a selected entry item and room below the row limit. For example, a limit of
		// 200 with 200 rows disables it.
		if (0 < mMedicalDetailEntrySelectCnt && mMedicalDetailTableViewData.size() < mListItemMax){
			mEntryAdd.setDisable(false);
		} else {
			mEntryAdd.setDisable(true);
		}

		// 最大行数を超えた場合は追加ボタンを非活性
		if (mMedicalDetailTableViewData.size() >= mListItemMax) {
			// At the row limit every import button is disabled as well.
			mPastTaking.setDisable(true);			
			mEstimateTaking.setDisable(true);
			mTemplateTaking.setDisable(true);
			mMedicalRecordTaking.setDisable(true);
		} else {
			mPastTaking.setDisable(false);			
			mEstimateTaking.setDisable(false);
			mTemplateTaking.setDisable(false);
			mMedicalRecordTaking.setDisable(false);
		}
	}
	
	/**
	 * ボタンの表示・非表示設定
	 */
	private void setButtonVisible(){
		
		// The clear and frequency-confirm buttons start hidden. callbackMethod and the clear
		// handler also hide the clear button.
		mInsuranceAnicomClear.setVisible(false);
		mFrequencyConfirm.setVisible(false);
	}

	/**
	 * 減免値引再計算ボタンの活性・非活性設定
	 */
	private void setDiscountReflectButtonEnable(){
		// Reflect is possible only with a keeper discount typed in.
		if (mTreatmentInfoKeeperDiscount.getText().length() > 0) {
			mTreatmentInfoReflect.setDisable(false);
		} else {
			mTreatmentInfoReflect.setDisable(true);
		}
	}

	/**
	 * 保険カレンダー(アニコム)作成
	 */
	private void createCalendarAnicom(){
		// Builds the five date pickers of the status-1/3 panel.
		createDisorderTime();
		createAmublant();
		createOperation();
		createHospitalization();
		createLeavingHospital();
	}
	
	/**
	 * 保険カレンダー -> 発症日(アニコム)作成
	 */
	private void createDisorderTime() {
		// The disease date is stored as text, so the text is copied as is. The calendar always
		// starts on the target date.
		mInsuranceAnicomDisorderTimeCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getDiseaseDateAnicom() != null) {
			mInsuranceAnicomDisorderTime.setText(mMedicalBean.getDiseaseDateAnicom());
		}
		mInsuranceAnicomDisorderTimeCalendarInstance.setValue(mTargetDate);
		// Unlike the other dates, this one does not recolour the recalc button.
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				// Skipped while the popup sets its own value from typed text.
				if (mInsuranceAnicomDisorderTimeCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceAnicomDisorderTimeCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceAnicomDisorderTime.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceAnicomDisorderTime.setText("");
				}
			}
		};
		mInsuranceAnicomDisorderTimeCalendarInstance.valueProperty().addListener(listener);
		mInsuranceAnicomDisorderTimeCalendar.getChildren().addAll(mInsuranceAnicomDisorderTimeCalendarInstance);
	}
	
	/**
	 * 保険カレンダー -> 外来(アニコム)作成
	 */
	private void createAmublant() {
		// Starts from the stored visit date, or else the target date.
		mInsuranceAnicomAmublantCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getVisitDateAnicom() != null) {
			// The stored date is formatted with the screen's date format.
			mInsuranceAnicomAmublant.setText(mDateFormat.format(mMedicalBean.getVisitDateAnicom()));
			mInsuranceAnicomAmublantCalendarInstance.setValue(mMedicalBean.getVisitDateAnicom());
		}
		else {
			mInsuranceAnicomAmublantCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceAnicomAmublantCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceAnicomAmublantCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceAnicomAmublant.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceAnicomAmublant.setText("");
				}
				// The visit date affects the calculation, so a change marks totals stale.
				setPayRecalButtonColor();
			}
		};
		mInsuranceAnicomAmublantCalendarInstance.valueProperty().addListener(listener);
		mInsuranceAnicomAmublantCalendar.getChildren().addAll(mInsuranceAnicomAmublantCalendarInstance);
	}
	
	/**
	 * Same pattern for the operation date.
	 */
	private void createOperation() {
		mInsuranceAnicomOperationCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getOperationDateAnicom() != null) {
			mInsuranceAnicomOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
			mInsuranceAnicomOperationCalendarInstance.setValue(mMedicalBean.getOperationDateAnicom());
		}
		else {
			mInsuranceAnicomOperationCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceAnicomOperationCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceAnicomOperationCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceAnicomOperation.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceAnicomOperation.setText("");
				}
				setPayRecalButtonColor();
			}
		};
		mInsuranceAnicomOperationCalendarInstance.valueProperty().addListener(listener);
		mInsuranceAnicomOperationCalendar.getChildren().addAll(mInsuranceAnicomOperationCalendarInstance);
	}
	
	/**
	 * Same pattern for the hospitalization date.
	 */
	private void createHospitalization() {
		mInsuranceAnicomHospitalizationCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getStayDateAnicom() != null) {
			mInsuranceAnicomHospitalization.setText(mDateFormat.format(mMedicalBean.getStayDateAnicom()));
			mInsuranceAnicomHospitalizationCalendarInstance.setValue(mMedicalBean.getStayDateAnicom());
		}	
		else {
			mInsuranceAnicomHospitalizationCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceAnicomHospitalizationCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceAnicomHospitalizationCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceAnicomHospitalization.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceAnicomHospitalization.setText("");
				}

				setPayRecalButtonColor();
			}
		};
		mInsuranceAnicomHospitalizationCalendarInstance.valueProperty().addListener(listener);
		mInsuranceAnicomHospitalizationCalendar.getChildren().addAll(mInsuranceAnicomHospitalizationCalendarInstance);
	}
	
	/**
	 * Same pattern for the discharge date.
	 */
	private void createLeavingHospital() {
		mInsuranceAnicomLeavingHospitalCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getDischargeDateAnicom() != null) {
			mInsuranceAnicomLeavingHospital.setText(mDateFormat.format(mMedicalBean.getDischargeDateAnicom()));
			mInsuranceAnicomLeavingHospitalCalendarInstance.setValue(mMedicalBean.getDischargeDateAnicom());
		}
		else {
			mInsuranceAnicomLeavingHospitalCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceAnicomLeavingHospitalCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceAnicomLeavingHospitalCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceAnicomLeavingHospital.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceAnicomLeavingHospital.setText("");
				}
				setPayRecalButtonColor();
			}
		};
		mInsuranceAnicomLeavingHospitalCalendarInstance.valueProperty().addListener(listener);
		mInsuranceAnicomLeavingHospitalCalendar.getChildren().addAll(mInsuranceAnicomLeavingHospitalCalendarInstance);
	}

	
	/**
	 * 施術箇所テーブルのセットアップ
	 */
	private void initMedicalServiceItemTableView() {
		// Multiple selection lets ENTER or the add button add several items at once.
		mEntryTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		
		// 項目追加
		createMedicalServiceItemColumn("itemNo", mEntryTableNoLabel);
		createMedicalServiceItemColumn("item", mEntryItemLabel);
		createMedicalServiceItemColumn("price", mEntryPriceLabel);
		
	}
	

	/**
	 * 保険カレンダー(アイペット)作成
	 */
	private void createCalendarIpet(){
		// Builds the start, end and operation date pickers of the status-2 panel.
		createStartDateIpet();
		createEndDateIpet();
		createOperationIpet();
	}
	
	/**
	 * The status-2 operation date uses the same bean field as the status-1/3 one.
	 */
	private void createOperationIpet() {
		mInsuranceIpetOperationCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getOperationDateAnicom() != null) {
			mInsuranceIpetOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
			mInsuranceIpetOperationCalendarInstance.setValue(mMedicalBean.getOperationDateAnicom());
		}
		else {
			mInsuranceIpetOperationCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceIpetOperationCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceIpetOperationCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceIpetOperation.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceIpetOperation.setText("");
				}
				setPayRecalButtonColor();
			}
		};
		mInsuranceIpetOperationCalendarInstance.valueProperty().addListener(listener);
		mInsuranceIpetOperationCalendar.getChildren().addAll(mInsuranceIpetOperationCalendarInstance);
	}
	
	/**
	 * Starts from the stored start date, or else the target date. setIpetInsuranceBean reads this
	 * text.
	 */
	private void createStartDateIpet() {
		mInsuranceIpetStartDateCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getStartDate() != null) {
			mInsuranceIpetStartDate.setText(mDateFormat.format(mMedicalBean.getStartDate()));
			mInsuranceIpetStartDateCalendarInstance.setValue(mMedicalBean.getStartDate());
		}
		else {
			mInsuranceIpetStartDateCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceIpetStartDateCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceIpetStartDateCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceIpetStartDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceIpetStartDate.setText("");
				}
				setPayRecalButtonColor();
			}
		};
		mInsuranceIpetStartDateCalendarInstance.valueProperty().addListener(listener);
		mInsuranceIpetStartDateCalendar.getChildren().addAll(mInsuranceIpetStartDateCalendarInstance);
	}

    /**
     * Same pattern for the end date.
     */
    private void createEndDateIpet() {
        mInsuranceIpetEndDateCalendarInstance = new PopUpCalendar();
        if (mMedicalBean.getEndDate() != null) {
            mInsuranceIpetEndDate.setText(mDateFormat.format(mMedicalBean.getEndDate()));
            mInsuranceIpetEndDateCalendarInstance.setValue(mMedicalBean.getEndDate());
        } else {
            mInsuranceIpetEndDateCalendarInstance.setValue(mTargetDate);
        }

        ChangeListener<Object> listener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                if (mInsuranceIpetEndDateCalendarInstance.isProcessingShowPopupText()) {
                    return;
                }
                Date value = mInsuranceIpetEndDateCalendarInstance.getValue();
                if (value != null) {
                    String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
                    mInsuranceIpetEndDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mInsuranceIpetEndDate.setText("");
                }
                setPayRecalButtonColor();
            }
        };
        mInsuranceIpetEndDateCalendarInstance.valueProperty().addListener(listener);

        mInsuranceIpetEndDateCalendar.getChildren().addAll(new Node[] {
                mInsuranceIpetEndDateCalendarInstance });
    }

    /**
     * Builds the three date pickers of the no-insurance panel.
     */
    private void createCalendarNone() {
        createStartDateNone();
        createEndDateNone();
        createOperationNone();
    }

    /**
     * Start date of the no-insurance panel, using the same bean field as the status-2 panel.
     */
    private void createStartDateNone() {
        mInsuranceNoneStartDateCalendarInstance = new PopUpCalendar();
        if (mMedicalBean.getStartDate() != null) {
            mInsuranceNoneStartDate.setText(mDateFormat.format(mMedicalBean.getStartDate()));
            mInsuranceNoneStartDateCalendarInstance.setValue(mMedicalBean.getStartDate());
        } else {
            mInsuranceNoneStartDateCalendarInstance.setValue(mTargetDate);
        }

        ChangeListener<Object> listener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                if (mInsuranceNoneStartDateCalendarInstance.isProcessingShowPopupText()) {
                    return;
                }
                Date value = mInsuranceNoneStartDateCalendarInstance.getValue();
                if (value != null) {
                    String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
                    mInsuranceNoneStartDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mInsuranceNoneStartDate.setText("");
                }
                setPayRecalButtonColor();
            }
        };
        mInsuranceNoneStartDateCalendarInstance.valueProperty().addListener(listener);

        mInsuranceNoneStartDateCalendar.getChildren().addAll(new Node[] {
                mInsuranceNoneStartDateCalendarInstance });
    }

    /**
     * End date of the no-insurance panel, same pattern.
     */
    private void createEndDateNone() {
        mInsuranceNoneEndDateCalendarInstance = new PopUpCalendar();
        if (mMedicalBean.getEndDate() != null) {
            mInsuranceNoneEndDate.setText(mDateFormat.format(mMedicalBean.getEndDate()));
            mInsuranceNoneEndDateCalendarInstance.setValue(mMedicalBean.getEndDate());
        } else {
            mInsuranceNoneEndDateCalendarInstance.setValue(mTargetDate);
        }

        ChangeListener<Object> listener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                if (mInsuranceNoneEndDateCalendarInstance.isProcessingShowPopupText()) {
                    return;
                }
                Date value = mInsuranceNoneEndDateCalendarInstance.getValue();
                if (value != null) {
                    String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
                    mInsuranceNoneEndDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mInsuranceNoneEndDate.setText("");
                }
                setPayRecalButtonColor();
            }
        };
        mInsuranceNoneEndDateCalendarInstance.valueProperty().addListener(listener);

        mInsuranceNoneEndDateCalendar.getChildren().addAll(new Node[] {
                mInsuranceNoneEndDateCalendarInstance });
    }

    /**
     * Operation date of the no-insurance panel, same bean field as the others.
     */
    private void createOperationNone() {
        mInsuranceNoneOperationCalendarInstance = new PopUpCalendar();
        if (mMedicalBean.getOperationDateAnicom() != null) {
            mInsuranceNoneOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
            mInsuranceNoneOperationCalendarInstance.setValue(mMedicalBean.getOperationDateAnicom());
        } else {
            mInsuranceNoneOperationCalendarInstance.setValue(mTargetDate);
        }

        ChangeListener<Object> listener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                if (mInsuranceNoneOperationCalendarInstance.isProcessingShowPopupText()) {
                    return;
                }
                Date value = mInsuranceNoneOperationCalendarInstance.getValue();
                if (value != null) {
                    String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
                    mInsuranceNoneOperation.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mInsuranceNoneOperation.setText("");
                }
                setPayRecalButtonColor();
            }
        };
        mInsuranceNoneOperationCalendarInstance.valueProperty().addListener(listener);

        mInsuranceNoneOperationCalendar.getChildren().addAll(new Node[] {
                mInsuranceNoneOperationCalendarInstance });

    }

    /**
     * Unticking hospitalization clears and disables the day count, so a stale count is not used.
     */
    public void onClickNoneStayCheck(ActionEvent event) {
        if (mInsuranceKindHospitalizationNone.isSelected()) {
            mInsuranceKindHospitalizationDaysNone.setDisable(false);
        } else {
            mInsuranceKindHospitalizationDaysNone.setDisable(true);
            mInsuranceKindHospitalizationDaysNone.setText("");
        }
        setPayRecalButtonColor();
    }

    /**
     * One factory serves three columns. compName chooses number, customer label or formatted
     * price, and price cells are right-aligned.
     */
    private void createMedicalServiceItemColumn(String compName,
            TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> comp) {

        // ソートは使用しない
        comp.setSortable(false);

        // Every column reads the whole service-item bean and picks its own field.
        comp.setCellValueFactory(new PropertyValueFactory<MedicalServiceItemListTableViewData, MedicalServiceItemBean>("medicalServiceItemBean"));
        comp.setCellFactory(new Callback<TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean>, TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean>>() {
            @Override
            public TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean> call(
                    TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> param) {
                TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean> cell = new TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean>() {
                    @Override
                    public void updateItem(MedicalServiceItemBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label();
                            // An unknown name leaves an empty label.
                            switch (compName) {
                            case "itemNo":
                                label = new Label(item.getMedicalNumber());
                                break;
                            case "item":
                                label = new Label(item.getLabelCustomerDisplay());
                                break;
                            case "price":
                                label = new Label(CommonUtil.setPriceNumberFormat(item.getMedicalAmount()));
                                this.setAlignment(Pos.CENTER_RIGHT);
                                break;
                            default:
                                break;
                            }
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
     * Lists the items of the first subject. mEntryList holds [subject, subject] pairs, so index 1
     * is also the subject name.
     */
    private void setMedicalServiceItemTableView() {
        // テーブルのクリア
        mEntryTable.getItems().clear();
        // 検索ワード
        String subjectKeyword = "";
        if (mEntryList.size() > 0) {
            try {
                // 検索結果一覧格納用
                ArrayList<MedicalServiceItemBean> list = new ArrayList<>();
                // 診療科目で検索
                subjectKeyword = mEntryList.get(0)[1];

                // Errors are added to mAlertMseeage instead of opening a dialog during setup.
                list = mMedicalServiceItemModel.searchBySubject(subjectKeyword);

                // 一覧のセット
                if (list.size() > 0) {
                    setMedicalServiceItemlList(list);
                } else {
                    // 初期表示文言変更
                    mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemNoList")));
                }
            } catch (Exception e) {
                mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
                mAlertMseeage.append('\n');
            }
        }
        // テーブルセルの高さ固定
        setTableViewFixedCellSizeExpectJava8(mEntryTable, 24.0);
    }

    /**
     * Changes each bean's amount in place before showing it. Tax-included taxable items get tax
     * added, and others are cut to whole units (1234.56 becomes 1234).
     */
    private void setMedicalServiceItemlList(ArrayList<MedicalServiceItemBean> medicalServiceItemSearchList) throws Exception {
        // 表示データ生成
        ObservableList<MedicalServiceItemListTableViewData> medicalServiceItemSearchResultList = FXCollections.observableArrayList();
        // 内税の場合に消費税額計算に必要となるため、診療年月日の消費税取得(初回のみ)
        BigDecimal taxRate = null;

        for (MedicalServiceItemBean data : medicalServiceItemSearchList) {

            // 内税区分判定(内税かつ課税対象の場合は税込金額を設定)
            if (mMedicalBean.getTaxIncluded() == 1 && data.getTaxable() == 1) {
                // The rate is read once per list, from the date field or today.
                if (taxRate == null) {
                    Date targetDate = new Date();
                    if (mTreatmentInfoDay.getText() != null && !mTreatmentInfoDay.getText().isEmpty()) {
                        String formatStr = KikiApplication.Message.getMessage("Common_Date_Format"); // 日付けフォーマット
                        // A typed date is parsed with the common format, so prices match the visit
                        // date.
                        targetDate = CommonUtil.ConvertStringToDate(formatStr, mTreatmentInfoDay.getText());
                    }

                    // 消費税を取得
                    CommonCalculation commonCal = new CommonCalculation();
                    LogUtil.getInstance().AppLog.exam("消費税マスタから税率取得：呼び出し", "");
                    // The same rate is applied to every taxable item in this list.
                    taxRate = commonCal.getTaxRate(targetDate);
                }
                // Since the amount is changed in place, a bean shown twice would get tax added
                // twice.
                data.setMedicalAmount(CommonCalculation.calculationIncludingTax(data.getMedicalAmount(), taxRate));
            } else {
                // それ以外の場合は小数点以下の数値を切り捨てる
                data.setMedicalAmount(data.getMedicalAmount().setScale(0, BigDecimal.ROUND_DOWN));
            }
            MedicalServiceItemListTableViewData tableViewData = new MedicalServiceItemListTableViewData(data);
            medicalServiceItemSearchResultList.add(tableViewData);
        }

        // 表示に反映
        mEntryTable.setItems(medicalServiceItemSearchResultList);
    }

    /**
     * Returns the visit date typed on screen, or null when the field is empty.
     */
    @Override
    public Date getTaxDate() {
        Date targetDate = null;
        // 診療年月日の未入力判定
        if (!CommonUtil.strIsEmpty(mTreatmentInfoDay.getText())) {
            String formatStr = KikiApplication.Message.getMessage("Common_Date_Format"); // 日付けフォーマット
            // Parsed with the common date format, the same as setMedicalServiceItemlList.
            targetDate = CommonUtil.ConvertStringToDate(formatStr, mTreatmentInfoDay.getText());
        }
        return targetDate;
    }

    /**
     * Each subject name is stored twice, as [search key, display text], so indexes in mEntryList
     * match the combo items.
     */
    private void setMedicalSubjectList() {
        LogUtil.getInstance().AppLog.exam("診療科目をプルダウンに設定：開始", "");
        // 初期化
        mEntryComboBox.getItems().clear();
        // 診療科目一覧格納用
        ArrayList<String> subjectList = new ArrayList<>();
        try {
            LogUtil.getInstance().AppLog.exam("指定したマスタ種別のラベルをリストで返却：呼び出し", "");
            // Reads the labels of the service-category master.
            ArrayList<MasterItemBean> masterList = MasterModel.getItemList("medicalServiceCategory");
            // 科目名を取得
            for (MasterItemBean masterItem : masterList) {
                subjectList.add(masterItem.getLabel());
            }
        } catch (Exception e) {
            // A master failure leaves the combo empty and adds to the alert text.
            mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemListMaster"));
            mAlertMseeage.append('\n');
        }

        // Insertion by index keeps mEntryList in the same order as the master list.
        for (int i = 0; i < subjectList.size(); i++) {
            // 表示する科目分だけコンボ要素追加
            mEntryList.add(i, new String[] {
                    subjectList.get(i), subjectList.get(i) });
        }
        // 科目名をコンボボックスに反映
        for (int i = 0; i < mEntryList.size(); i++) {
            // The combo gets the display text at the same index.
            mEntryComboBox.getItems().add(i, mEntryList.get(i)[1]);
        }
        // プルダウン選択時の処理を追加
        mEntryComboBox.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Searches whenever the old or new value is non-empty, so clearing a typed word
                // also refreshes the list.
                if ((oldValue != null && !oldValue.isEmpty()) || (newValue != null && !newValue.isEmpty())) {
                    // 診療項目を取得し一覧を作成
                    LogUtil.getInstance().AppLog.exam("診療項目の検索を行い、診療項目一覧に反映：呼び出し", "");
                    // プルダウンで選択されたコンボボックス位置の診療科目を検索
                    searchMedicalItem();
                }
            }
        });
        LogUtil.getInstance().AppLog.exam("診療科目をプルダウンに設定：終了", "");
    }

    /**
     * The popup parses the typed date text as its start value.
     */
    public void onClickMedicalDateCalendarButton(MouseEvent event) {
        mTreatmentCalendar.showPopupText(mTreatmentInfoDay.getText());
    }

    /**
     * A class change refills the detail combo with names of that class only. A -1 selection is
     * ignored.
     */
    public void onClickDiagnosisClass1ComboBox(ActionEvent event) {
        try {
            int selectedIndex = mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }

            // 診断名区分1選択項目により、詳細のコンボ再設定
            MasterModel.initComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass",
                    mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId());

            // 未選択の場合は設定不可、仮のチェックを外す
            if (CommonUtil.isItemIdNotSelected(mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId())) {
                // With no class chosen the detail combo is locked and the interim mark cleared.
                mTreatmentInfoDiagnosisFirstDetail.setDisable(true);
                mTreatmentInfoTentativeFirst.setSelected(false);
            } else {
                mTreatmentInfoDiagnosisFirstDetail.setDisable(false);
            }
        } catch (Exception e) {
            // Master load failures are shown with the exception details.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
        }
    }

    /**
     * The same for the second diagnosis.
     */
    public void onClickDiagnosisClass2ComboBox(ActionEvent event) {
        try {
            int selectedIndex = mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }

            // 診断名区分2選択項目により、詳細のコンボ再設定
            MasterModel.initComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium", "diagnosisClass",
                    mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId());

            // 未選択の場合は設定不可、仮のチェックを外す
            if (CommonUtil.isItemIdNotSelected(mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId())) {
                // Same lock for the second detail combo.
                mTreatmentInfoDiagnosisSecondDetail.setDisable(true);
                mTreatmentInfoTentativeSecond.setSelected(false);
            } else {
                mTreatmentInfoDiagnosisSecondDetail.setDisable(false);
            }
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
        }
    }

    /**
     * Applies the keeper discount to every discount-target line, selected or not, then
     * recalculates.
     */
    public void onClickDiscountReflectButton(ActionEvent event) {
        // auditログ出力(開始)
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTreatmentInfoReflect));

        // 入力内容の検証
        if (!validateMedical()) {
            // Invalid input stops the action before any line changes.
            return;
        }

        DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));
        // Text such as "10". validateDiscount has to accept it before it is parsed below.
        String keeperDiscount = mTreatmentInfoKeeperDiscount.getText();

        // 入力チェック
        ArrayList<String> msgList = validateDiscount();
        // Discount errors are shown as one bulleted list.
        if (msgList.size() > 0) {
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
            return;
        }

        // 選択状態に関係なく、割引対象の全レコードに反映
        for (MedicalDetailTableViewData data : mMedicalDetailTableViewData) {
            MedicalDetailBean medicalDetail = data.medicalDetailListProperty().get();
            IdObjectBean idObject = data.discountTextProperty().get();

            // Only lines marked as discount targets are changed. Other lines keep their discount.
            if (medicalDetail.getDiscountTarget() == 1) {
                medicalDetail.setDiscount(new BigDecimal(keeperDiscount));
                // The cell text is reformatted. For example "10" is shown in the discount pattern.
                idObject.setValue(formatDiscount.format(Float.valueOf(keeperDiscount)));
            }

        }
        // 再表示
        refreshtMedicalList();

        // 支払ボタン状態更新
        setPayRecalButtonColor();

        // Recalculates at once so the discounted totals show.
        if (!validateAndRecalculate()) {
            return;
        }

        // 選択件数を再取得
        mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
        // 選択状態に応じたボタンの有効化・無効化
        setButtonEnable();

        // auditログ出力(終了)
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTreatmentInfoReflect));
    }

    /**
     * Clears the discount of every line, not only discount targets.
     */
    public void onClickDiscountClearButton(ActionEvent event) {
        // auditログ出力(開始)
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTreatmentInfoClear));

        // 入力内容の検証
        if (!validateMedical()) {
            // Invalid input stops the clear.
            return;
        }

        // 選択状態に関係なく,0を全レコードに反映
        for (MedicalDetailTableViewData data : mMedicalDetailTableViewData) {
            MedicalDetailBean medicalDetail = data.medicalDetailListProperty().get();
            IdObjectBean idObject = data.discountTextProperty().get();

            // Zero in the bean, and empty text in the cell so it shows blank.
            medicalDetail.setDiscount(BigDecimal.valueOf(0L));
            idObject.setValue("");
        }

        // 再表示
        refreshtMedicalList();

        // 支払ボタン状態更新
        setPayRecalButtonColor();

        // Recalculates so the totals lose the discount.
        if (!validateAndRecalculate()) {
            return;
        }

        // 選択件数を再取得
        mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
        // 選択状態に応じたボタンの有効化・無効化
        setButtonEnable();

        // auditログ出力(終了)
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTreatmentInfoClear));
    }

    /**
     * 「あにコム」のレスポンスを格納するクラス
     */
    private static class AnicomResponse {
        /**
         * 結果メッセージ1
         */
        String mKekka1 = null;
        /**
         * 結果メッセージ2
         */
        String mKekka2 = null;
        /**
         * 結果メッセージ3
         */
        String mKekka3 = null;
        /**
         * 負担率
         */
        String mCoverageRate = null;
        /**
         * 結果コード
         */
        String mCode = null;

        /**
         * レセプトID
         */
        String mReceptId = null;

        /**
         * 結果メッセージ1~3を改行で結合して表示用のメッセージを生成する
         *
         * @return 表示用メッセージ
         */
        String getMessage() {
            // Joins the three result messages. <br> tags or newlines become the line-break text;
            // otherwise a break is added after each full stop that is not last. For example "X。Y。"
            // becomes "X。", a break, "Y。".
            StringBuilder message = new StringBuilder();
            // Matches <br>, <br/> and <BR /> in any case, or a bare newline.
            Pattern newLines = Pattern.compile("(?i)<br\\s*/?>|\\n");
            String changeLine = KikiApplication.Message.getMessage("Common_Changeline");

            // Null messages are skipped, and each present one ends with a break.
            String[] results = { mKekka1, mKekka2, mKekka3 };
            for (String target : results) {
                if (target != null) {
                    if (newLines.matcher(target).find()) {
                        // <br>タグや改行があれば置換する
                        message.append(newLines.matcher(target).replaceAll(changeLine));
                    } else {
                        // <br>タグや改行がなければ、末尾以外の "。" の後に改行を付加する
                        String formatted = target.replaceAll("。(?!$)", "。" + changeLine);
                        message.append(formatted);
                    }
                    message.append(changeLine);
                }
            }
            // trim drops whitespace at both ends, such as a trailing break if the break text is
            // whitespace.
            return message.toString().trim();
        }

        /**
         * 結果メッセージ1を取得する
         *
         * @return 結果メッセージ1
         */
        String getKekka1() {
            // Used as the logged body when no code came back.
            return mKekka1;
        }
    }

    /**
     * 検索ボタンを押下した場合のイベント処理
     * @param event
     */
    public void onClickSearchButton(ActionEvent event) {

        // The date listener calls this with a null event, which the audit log accepts here.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEntrySearch));

        searchMedicalItem();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEntrySearch));
    }

    /**
     * 診療項目を検索し、診療項目一覧に反映する。
     */
    private void searchMedicalItem() {
        // Uses the combo's text as the keyword. When it equals the selected subject it searches by
        // subject, and otherwise by keyword; a null text means the first subject.
        LogUtil.getInstance().AppLog.exam("診療項目の検索を行い、診療項目一覧に反映：開始", "");

        String keyword = "";
        String subjectKeyword = "";
        int keywordIndex = 0;

        keyword = mEntryComboBox.getValue();
        keywordIndex = mEntryComboBox.getSelectionModel().getSelectedIndex();
        // -1 means typed text with no list selection, so subjectKeyword stays empty.
        if (keywordIndex != -1) {
            subjectKeyword = mEntryList.get(keywordIndex)[0];
        }
        // Before any choice the value is null, so the first subject is used.
        if (keyword == null) {
            keyword = mEntryList.get(0)[1];
            // Setting both to the same value makes the code below search by subject.
            subjectKeyword = keyword;
        }

        mEntryTable.getItems().clear();

        // An empty keyword shows the too-many-results placeholder instead of listing everything.
        if (keyword != null && keyword.length() > 0) {
            try {
                ArrayList<MedicalServiceItemBean> list = new ArrayList<MedicalServiceItemBean>();
                // For example, choosing a subject gives equal strings (subject search), while
                // typing "vacc" gives a keyword search.
                if (keyword.equals(subjectKeyword)) {
                    LogUtil.getInstance().AppLog.exam("診療科目に該当する診療項目マスタを取得：呼び出し", "");
                    list = mMedicalServiceItemModel.searchBySubject(keyword);
                } else {
                    LogUtil.getInstance().AppLog.exam("検索キーワードに該当する診療項目マスタを取得：呼び出し", "");
                    list = mMedicalServiceItemModel.searchByKeyword(keyword);
                }

                if (list.size() > 0) {
                    LogUtil.getInstance().AppLog.exam("MedicalServiceItemBeanの値を、結果一覧に設定：呼び出し", "");
                    // Prices get tax or are truncated on the way into the table.
                    setMedicalServiceItemlList(list);
                } else {
                    mEntryTable.setPlaceholder(new Text(
                            KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemNoList")));
                }
            } catch (Exception e) {
                mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
                mAlertMseeage.append('\n');
            }
        } else {
            // Shown when the keyword is empty.
            mEntryTable.setPlaceholder(new Text(
                    KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemTooManyList")));
        }
        LogUtil.getInstance().AppLog.exam("診療項目の検索を行い、診療項目一覧に反映：終了", "");
    }

    /**
     * 追加ボタンを押下した場合のイベント処理
     * @param event
     */
    public void onClickAddButton(ActionEvent event) {

        // Adds all selected entry items in number order, then recalculates.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEntryAdd));

        if (!validateMedical()) {
            return;
        }

        addMedicalItem(false);

        if (this.getErrorMsg().size() > 0) {
            MedicalDetailReceiptController.this.alertDialog("mainStage",
                    "●" + CommonUtil.implode("\n●", this.getErrorMsg()));
            // Errors such as duplicate RV items stop the flow before recalculation.
            return;
        }

        if (!validateAndRecalculate()) {
            return;
        }

        mMedicalDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
        this.setButtonEnable();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEntryAdd));
    }

    /**
     * 医療項目を診療明細一覧に追加、情報の設定を行う。
     * @param lastFlag
     *            選択項目中、一番下のみを追加するかを示すフラグ
     */
    @SuppressWarnings("unchecked")
    private void addMedicalItem(boolean lastFlag) {
        // The error list is reset so old messages are not shown again.
        setErrorMsg(new ArrayList<String>());
        List<MedicalServiceItemListTableViewData> selectedItems = mEntryTable.getSelectionModel().getSelectedItems();
        List<MedicalServiceItemBean> items = new ArrayList<MedicalServiceItemBean>();

        // Nothing selected means nothing to add.
        if (selectedItems.size() == 0) {
            return;
        }

        // A click adds only the last selected item. Otherwise the selection is deduplicated, keyed
        // by medical number (so two items with one number become one) and sorted as strings, so
        // "A10" comes before "A2".
        if (lastFlag) {
            // 選択項目中、一番下のみMedicalServiceItemBeanを取得
            items.add(selectedItems.get(selectedItems.size() - 1).medicalServiceItemBeanProperty().get());
        } else {
            // 番号順に追加する
            Set<MedicalServiceItemListTableViewData> medicalServiceItemHash = new HashSet<>();
            // The set removes repeated selection entries.
            medicalServiceItemHash.addAll(selectedItems);
            List<MedicalServiceItemListTableViewData> medicalServicetemArray = new ArrayList<>();
            medicalServicetemArray.addAll(medicalServiceItemHash);
            Map<String, MedicalServiceItemBean> medicalServiceItemMap = new HashMap<>();
            for (MedicalServiceItemListTableViewData data : medicalServiceItemHash) {
                MedicalServiceItemBean medicalServiceItem = data.medicalServiceItemBeanProperty().get();
                medicalServiceItemMap.put(medicalServiceItem.getMedicalNumber(), medicalServiceItem);
            }
            // Sorting the keys sets the order in which lines are added.
            Object[] key = medicalServiceItemMap.keySet().toArray();
            Arrays.sort(key);
            for (int i = 0; i < key.length; i++) {
                items.add(medicalServiceItemMap.get(key[i]));
            }
        }

        // The number of items actually being added.
        mMedicalDetailEntrySelectCnt = items.size();

        // インボイス対応 RV1・2医療項目追加時重複チェック
        if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
            // 新規追加する医療項目IDリストを生成
            ArrayList<String> medicalItemIdList = new ArrayList<String>();
            // Ids are compared as strings with the RV items already present.
            items.forEach((value) -> medicalItemIdList.add(String.valueOf(value.getItemId())));

            // 対象が決定したため、診療レセ電対応の重複チェックを実施
            // RV1重複チェック
            if (isRv1OverlapError(medicalItemIdList)) {
                // エラーメッセージを登録
                addErrValidateMsg("Error_FailRv1MedicalItemAddingOverlapError");
            }

            // RV2重複チェック
            if (isRv2OverlapError(medicalItemIdList)) {
                // エラーメッセージを登録
                addErrValidateMsg("Error_FailRv2MedicalItemAddingOverlapError");
            }

            // Any RV clash cancels the whole add, so no line is added.
            if (this.getErrorMsg().size() > 0) {
                return;
            }
        }

        // 既存明細の表示順を振り直し、その次の番号から追加する
        int displayOrder = getMaxDisplayOrder();
        // Scrolls only when rows existed before. An empty table already shows the new ones.
        boolean isScrollTo = (displayOrder != 0);

        for (MedicalServiceItemBean medicalServiceItem : items) {
            // The row limit stops the loop without any message. Items already added stay.
            if (mMedicalDetailTableViewData.size() >= mListItemMax) {
                break;
            }

            // Each item becomes a new line with no id, so it is saved as new.
            MedicalDetailBean medicalDetail = new MedicalDetailBean();
            medicalDetail.setMedicalItemId(String.valueOf(medicalServiceItem.getItemId()));
            medicalDetail.setItemNo(medicalServiceItem.getMedicalNumber());
            medicalDetail.setItem(medicalServiceItem.getLabelCustomerDisplay());
            medicalDetail.setDiscountTarget(medicalServiceItem.getDiscount());
            medicalDetail.setMedicalClassId(medicalServiceItem.getMedicalServiceDivision());
            medicalDetail.setPreventionId(medicalServiceItem.getPreventionDivision());

            // 診療種別－マスタから取得し、設定
            try {
                // Class and prevention labels come from the masters. A failure shows a dialog and
                // returns, and lines added earlier in the loop stay.
                MasterItemBean masterMedicalClass = MasterModel.getLabel(
                        "medicalServiceDivision",
                        medicalServiceItem.getTargetContractNo(), medicalServiceItem.getMedicalServiceDivision());
                medicalDetail.setMedicalClass(masterMedicalClass.getLabel());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),
                        e.getMessage(), e);
                this.showErrorDialog("Error_FailGetMedicalClassListMaster");
                return;
            }

            // 予防種別－マスタから取得し、設定
            try {
                MasterItemBean masterPreventionClass = MasterModel.getLabel(
                        "preventionDivision",
                        medicalServiceItem.getTargetContractNo(), medicalServiceItem.getPreventionDivision());
                medicalDetail.setPrevention(masterPreventionClass.getLabel());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),
                        e.getMessage(), e);
                this.showErrorDialog("Error_FailGetPreventionClassListMaster");
                return;
            }

            // 保険種別に応じて保険対象を設定
            int target = 0;
            // The insurance-target flag is taken from the item's setting for the record's insurer.
            // Status 1 and 3 share one setting, and uninsured records get 0.
            switch (mMedicalBean.getInsuranceStatus()) {
            case 1:
            case 3:
                target = medicalServiceItem.getAnicomInsured();
                break;
            case 2:
                target = medicalServiceItem.getIpetInsured();
                break;
            default:
                break;
            }
            medicalDetail.setTarget(target);

            // 課税区分を設定
            medicalDetail.setTaxable(medicalServiceItem.getTaxable());

            // 金額情報の仮設定
            medicalDetail.setPrice(medicalServiceItem.getMedicalAmount());
            // A new line starts at count 1, with its total and discounted total equal to the unit
            // price.
            medicalDetail.setCount(new BigDecimal(1));
            medicalDetail.setTotal(medicalServiceItem.getMedicalAmount());
            medicalDetail.setReflectTotalDiscount(medicalServiceItem.getMedicalAmount());

            // 表示順重複回避のため医療明細に設定必須
            medicalDetail.setDisplayOrder(displayOrder++);

            // 施術情報にて割引率が設定されていれば、
            // 医療項目マスタで、デフォルト割引対象が「する」だった場合、その値を登録する
            String keeperDiscount = mTreatmentInfoKeeperDiscount.getText();
            // A keeper discount is copied only onto lines whose item is a discount target.
            if (!keeperDiscount.isEmpty() && medicalDetail.getDiscountTarget() == 1) {
                medicalDetail.setDiscount(new BigDecimal(keeperDiscount));
            }
            MedicalDetailTableViewData medicalDetailTableViewData = new MedicalDetailTableViewData(medicalDetail);
            // Adding to the shared list makes the row appear in the table.
            mMedicalDetailTableViewData.add(medicalDetailTableViewData);
        }

        // 一覧の表示順によるソートを無効化
        mDetailTable.getSortOrder().clear();
        // A new line may be uncovered, which enables the reasons button.
        setInsuranceAnicomNotCoveredButtonDisable();

        // 支払額再計算ボタン活性／非活性の切り替え
        setPayRecalButtonColor();

        // Adding an RV item changes which RV slots may be used.
        setRvEnableFlag();

        // 追加した項目が見える位置へスクロールする
        if (isScrollTo) {
            // Scrolling to the size, one past the last index, brings the bottom rows into view.
            mDetailTable.scrollTo(mDetailTable.getItems().size());
        }

    } // end addMedicalItem

    /**
     * 追加前に表示順再設定
     *
     * @return 既存明細の件数（次に追加する明細の表示順）
     */
    private int getMaxDisplayOrder() {
        int orderByIndex = 0;

        for (MedicalDetailTableViewData data : mMedicalDetailTableViewData) {
            MedicalDetailBean mdb = data.medicalDetailListProperty().get();
            mdb.setDisplayOrder(orderByIndex++);
        }

        return orderByIndex;
    }

    /**
     * 「申請」ラジオボタンを押下した場合のイベント処理
     * @param event
     */
    public void onClickApply(ActionEvent event) {
        // 支払額再計算ボタン活性／非活性の切り替え
        setPayRecalButtonColor();
        // 施術情報（保険ペット・保険アニコムの全ての項目）の必須/任意切替
        setTreatmentInfoRequired();
    }

    /**
     * 「未申請」ラジオボタンを押下した場合のイベント処理
     * @param event
     */
    public void onClickNotApply(ActionEvent event) {
        // 支払額再計算ボタン活性／非活性の切り替え
        setPayRecalButtonColor();
        // 施術情報（保険ペット・保険アニコムの全ての項目）の必須/任意切替
        setTreatmentInfoRequired();
    }

    /**
     * 初期表示時に「未申請」ラジオボタンをクリックしたものとして処理を継続する
     */
    private void onClickNotApplyByInitialized() {
        // 施術情報（保険ペット・保険アニコムの全ての項目）の必須/任意切替
        setTreatmentInfoRequired();
    }

    /**
     * IPET番号取得を押下した場合のイベント処理
     *
     * @param event
     */
    public void onClickGetIpetApprovalNumberButton(ActionEvent event) {

        // Requests a status-2 approval number. A failure is only logged.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,
                mInsuranceIpetGetAuthNumber));
        try {
            // IPET承認番号を取得し、結果をダイアログに表示する
            getIpetApprovalNumber();
        } catch (Exception e) {
            // The message says hospital data failed, whatever the cause.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                    e.getMessage(), e);
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle,
                mInsuranceIpetGetAuthNumber));
    }

    /**
     * IpetUtilに引き渡すビジネスデータを設定し、IPET保険照会を行う。
     */
    private void getIpetApprovalNumber() throws Exception {
        // 共通部品「IpetUtil」へビジネスデータを設定
        IpetUtil ipetUtil = new IpetUtil();
        // Sends the data built by setIpetInsuranceBean and receives the insurer's reply.
        IpetInsuranceBean ipetInsuranceBean = ipetUtil.getApprovalNumber(setIpetInsuranceBean());

        // resultCodeによって分岐
        if (ipetInsuranceBean.getResultCode().equals("100")) {
            // OKの場合、確認ダイアログのOKで申請「する」にチェックし、承認番号を設定
            Stage dialogStage = new Stage();
            // After the user confirms, marks the visit as applied, fills in the number and shows
            // the exclusion notice.
            EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    dialogStage.close();

                    // IPET申請「する」ラジオボタンを選択(true)
                    mInsuranceIpetTreatmentApply.selectedProperty().set(true);

                    // IPET番号テキストボックスに取得した番号を設定
                    mInsuranceIpetAuthNumber.setText(ipetInsuranceBean.getApprovalNumber());
                    // 施術情報（保険ペット・保険アニコムの全ての項目）の必須/任意切替
                    setTreatmentInfoRequired();
                    // フォーカス位置変更
                    MedicalDetailReceiptController.this.setDefaultFocus();

                    // 保険ペット：免責事項を設定する
                    setIpetExemptionMatters(ipetInsuranceBean.getExclusion());
                }
            };

            // The message joins the contract, the visit, stay and operation limits, and the
            // exclusion only when it is non-empty.
            DialogManager.confirmDialog("mainStage", dialogStage,
                    KikiApplication.Message.formatMessage("MedicalDetailReceipt_IpetCheckoutCounter",
                            mInsuranceIpetInfoContract.getText())
                            + String.format(
                                    KikiApplication.Message.getMessage("MedicalDetailReceipt_IpetPossibledays"),
                                    Integer.valueOf(ipetInsuranceBean.getVisitLimitDay()),
                                    Integer.valueOf(ipetInsuranceBean.getStayLimitDay()),
                                    Integer.valueOf(ipetInsuranceBean.getOperationLimitNumber()))
                            + (ipetInsuranceBean.getExclusion().isEmpty() ? ""
                                    : KikiApplication.Message.getMessage("MedicalDetailReceipt_IpetExclusion")
                                            + ipetInsuranceBean.getExclusion()),
                    okAction, null, null, true, DIALOG_HEIGHT, 0);
        } else {
            // Any result code other than "100": after OK the visit is marked not applied and the
            // number cleared.
            Stage dialogStage = new Stage();
            EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    dialogStage.close();
                    // 「しない」のラジオボタンを選択(true)
                    mInsuranceIpetTreatmentDisapply.selectedProperty().set(true);
                    // IPET番号テキストボックスはクリアする
                    mInsuranceIpetAuthNumber.setText("");

                    // 施術情報（保険ペット・保険アニコムの全ての項目）の必須/任意切替
                    setTreatmentInfoRequired();
                    // フォーカス位置変更
                    MedicalDetailReceiptController.this.setDefaultFocus();
                }
            };

            // The insurer's message is shown with line breaks added.
            DialogManager.alertDialog(dialogStage, "mainStage",
                    ipetUtil.addChangeLine(ipetInsuranceBean.getResultMessage()), okAction);
        }
    }

    /**
     * IPET保険構築用のビジネスデータを設定し、設定した構造体を返す。
     *
     * @return IpetInsuranceBean
     */
    private IpetInsuranceBean setIpetInsuranceBean() throws Exception {
        // Builds the request from the record, the animal, the settings and the typed start date.
        IpetInsuranceBean ipetInsuranceBean = new IpetInsuranceBean();

        ipetInsuranceBean.setPolicyNumber(mMedicalBean.getPolicyNumberAnicom());
        // A missing birth date is sent as the empty string.
        if (mAnimalBean.getBirthDate() == null) {
            ipetInsuranceBean.setBirthDay("");
        } else {
            // The date separator text is removed from the birth date, for example "2020/01/02"
            // becomes "20200102" when the separator is "/".
            ipetInsuranceBean.setBirthDay(CommonUtil.convertDateToString(mAnimalBean.getBirthDate()).replace(
                    KikiApplication.Message.getMessage("Common_Sepalator"), ""));
        }
        // The API version comes from the settings and is parsed as an integer.
        ipetInsuranceBean
                .setApiVersion(Integer.parseInt(ConfigurationAccess.getConfig("ipet_apiVersion")));
        ipetInsuranceBean.setEncode("utf8");
        ipetInsuranceBean.setReceptorId(ConfigurationAccess.getConfig("receptorId"));
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospitalBean = new HospitalBean();
        // Hospital data is read again rather than using mHospitalBean.
        hospitalBean = hospitalModel.getHospitalData();
        if (hospitalBean == null) {
            // ゼロ件チェック
            throw new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
        }
        ipetInsuranceBean.setHospitalCode(hospitalBean.getIpetCode());
        // Hyphens are removed from the phone number.
        ipetInsuranceBean.setHospitalPhoneNo(hospitalBean.getPhoneNo().replace(
                KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
        // The typed start date is sent with its separators removed.
        ipetInsuranceBean.setStartDate(mInsuranceIpetStartDate.getText().replace(
                KikiApplication.Message.getMessage("Common_Sepalator"), ""));
        // The ratio is cut to a whole number, so 70.9 becomes 70.
        ipetInsuranceBean.setClaimRate(mMedicalBean.getRatio().setScale(0, BigDecimal.ROUND_DOWN));

        return ipetInsuranceBean;
    }

    /**
     * アニコムの番号取得を押下した場合のイベント処理
     *
     * @param event
     */
    public void onClickGetApprovalNumberButton(ActionEvent event) {

        // Manual request: false keeps the focus where it is when the dialog closes.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,
                mInsuranceAnicomGetAuthNumber));

        // The response, or null when the request failed.
        AnicomResponse response = getApprovalNumber(false);
        // Updates the coverage flags and may open ratio dialogs.
        reflectInsuranceAnicom(response);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle,
                mInsuranceAnicomGetAuthNumber));
    }

    /**
     * アニコムの番号取得する処理
     *
     * @param requestApprovalNumberByInitializedFlag
     *            true:初期化時の番号取得
     * @return AnicomResponse
     */
    private AnicomResponse getApprovalNumber(boolean requestApprovalNumberByInitializedFlag) {

        // 取得に必要なパラメータを設定
        String code = getHospitalCode();
        // The policy number stored on the record.
        String number = mMedicalBean.getPolicyNumberAnicom();
        // Slashes are removed, so "2020/01/02" becomes "20200102".
        String birthDate = CommonUtil.convertDateToString(mAnimalBean.getBirthDate()).replace("/", "");

        // HTTPのPost時のパラメータを設定
        String postDataStr = "1=" + number + "&2=" + code + "&3=" + birthDate + "&4=1";

        // 除外契約だったら
        if (mMedicalBean.getInsuranceStatus() == 3) {
            // Form fields are numbered. Field 5 is 1 for status 3 and 0 otherwise, for example
            // "1=P1&2=H9&3=20200102&4=1&5=0".
            postDataStr += "&5=1";
        } else {
            // それ以外の場合
            postDataStr += "&5=0";
        }
        // Posts the form and parses the reply.
        AnicomResponse response = requestApprovalNumber(postDataStr, requestApprovalNumberByInitializedFlag);

        // The returned code is shown as the approval number.
        if (response != null && response.mCode != null) {
            mInsuranceAnicomAuthNumber.setText(response.mCode);
        }

        return response;
    }

    /**
     * アニコム保険処理反映
     */
    private void reflectInsuranceAnicom(AnicomResponse response) {
        // レスポンスなしなら終了
        if (null == response) {
            // A null response means an error was already shown.
            return;
        }

        // Looks up visit, stay and operation payable flags from message 2. No message, or an
        // unknown message, makes all three payable.
        Boolean[] insuranceCoverageFlags = null;
        if (CommonUtil.strIsEmpty(response.mKekka2)) {
            insuranceCoverageFlags = new Boolean[]{Boolean.TRUE, Boolean.TRUE, Boolean.TRUE};
        } else {
            String searchKey = Pattern.compile("(?i)<br\\s*/?>|\\n").matcher(response.mKekka2).replaceAll(""); // <BR>(or <BR/>),IgnoreCase, \nの置換
            // Messages that begin with the fixed already-obtained text are cut to that text so the
            // table lookup matches whatever follows.
            if (searchKey.startsWith("本日は既に貴院にて承認番号を取得しています。詳細は以下よりご確認ください。")) {
                searchKey = "本日は既に貴院にて承認番号を取得しています。詳細は以下よりご確認ください。";
            }

            // The table maps a message to its three flags.
            insuranceCoverageFlags = CommonDefineConst.ANICOM_INSURANCE_COVERAGE_TABLE.get(searchKey);
            if (insuranceCoverageFlags == null) {
                insuranceCoverageFlags = new Boolean[]{Boolean.TRUE, Boolean.TRUE, Boolean.TRUE};
            }
        }
        // 保険処理項目を更新
        if (mMedicalInsuranceCoverageBean == null) {
            // A first result creates the coverage bean.
            mMedicalInsuranceCoverageBean = new MedicalInsuranceCoverageBean();
        }
        // The array order is visit, stay, operation.
        mMedicalInsuranceCoverageBean.setVisitSettlementFlag(insuranceCoverageFlags[0] ? 1 : 0);
        mMedicalInsuranceCoverageBean.setStaySettlementFlag(insuranceCoverageFlags[1] ? 1 : 0);
        mMedicalInsuranceCoverageBean.setOperationSettlementFlag(insuranceCoverageFlags[2] ? 1 : 0);
        // Locks or unlocks the date fields to match the new flags.
        switchActivityInsuranceCoverageItem();

        // Without both a rate and a code no ratio change is possible. A code alone still shows the
        // insurer's message.
        if (CommonUtil.strIsEmpty(response.mCoverageRate) || CommonUtil.strIsEmpty(response.mCode)) {
            // 保険適用率または結果コードがない場合、結果コードがあればアラートを表示して処理を抜ける。
            if (!CommonUtil.strIsEmpty(response.mCode)) {
                confirmVScrollDialog(getStageName(), mDialogStage, response.getMessage(), mOkEvent, true);
            }
            return;
        }

        // 結果と保険適用率をもとに適用保険情報を取得する。
        BigDecimal coverageRate = new BigDecimal(response.mCoverageRate);
        // The master lookup needs the auth info of the session.
        InsuranceMasterModel model = new InsuranceMasterModel(KikiApplication.getAuthInfo());
        InsuranceMasterBean insuranceMasterBean = null;
        // The OK action defaults to the shared handler. A master lookup failure swaps it for an
        // error dialog.
        mLastOkEvent = mOkEvent;
        try {
            // Status 1 looks up one master id by ratio and any other status another; the id values
            // are fixed in the code.
            if (mMedicalBean.getInsuranceStatus() == 1) {
                insuranceMasterBean = model.getInsuranceMasterInfoByInsuranceRatio(11990001,
                    coverageRate);
            } else {
                insuranceMasterBean = model.getInsuranceMasterInfoByInsuranceRatio(11990003,
                    coverageRate);
            }
        } catch (Exception e) {
            // 保険情報が取得できない場合、OK時の処理をアラート用に切り替える
            mLastOkEvent = event -> showHokenNameListErrorDialog(event);
        }

        EventHandler<ActionEvent> confirmOkEvent = null;
        // The ratio the request was made with, compared with the returned rate.
        BigDecimal beforeMedicalRatio = mMedicalBean.getRatio();

        // compareTo ignores scale, so 70 and 70.0 count as equal and only the plain message is
        // shown.
        if (beforeMedicalRatio.compareTo(coverageRate) == 0) {
            // 前回診療保険負担率と今回診療保険負担率が同一。
            confirmOkEvent = mLastOkEvent;
        } else if (insuranceMasterBean == null) {
            // 対応する保険適用率の保険情報が見つからない場合、アラートメッセージを表示。
            confirmOkEvent = event -> showCoverageRateUnmatchDialog(response, beforeMedicalRatio, event);
        } else {
            // 前回保険負担率と今回保険負担率が異なる場合、変更ポップアップを表示
            confirmOkEvent = event -> showCoverageRateUnmatchApplyDialog(response, beforeMedicalRatio, event);
        }
        // アラートを表示。
        confirmVScrollDialog(getStageName(), mDialogStage, response.getMessage(), confirmOkEvent, true);

        // With no matching master the record is not changed.
        if (insuranceMasterBean == null) {
            return;
        }

        // 取得した保険情報で保険負担率の変更を反映する。
        reflectInsuranceAnicomByChangingRatio(mMedicalBean.getPolicyNumberAnicom(), insuranceMasterBean);
    }

    /**
     * アニコム承認番号リクエスト処理
     */
    private AnicomResponse requestApprovalNumber(String postDataStr, boolean requestApprovalNumberByInitializedFlag) {
        // The endpoint address is read from the settings.
        String url = ConfigurationAccess.getConfig("approval_number_url");
        HttpURLConnection connection = null;
        byte[] postData = null;
        BufferedReader bufferReader = null;
        // A new dialog stage per request, which mOkEvent and the rate dialogs close.
        mDialogStage = new Stage();
        // Remembers whether this request came from the first display, which mOkEvent and the
        // coverage switch read.
        mRequestApprovalNumberByInitializedFlag = requestApprovalNumberByInitializedFlag; // 起動時処理かどうかを記録

        String responseCode = "";
        String responseBody = "";
        boolean responseErrorFlag = false;    //応答時エラー
        AnicomResponse result = null;
        // Start entry in the insurer log, with an empty code and body.
        LogUtil.getInstance().InsurerLog.info("[START]", url, responseCode, responseBody); // 保険会社ログ出力 開始

        try {
            KikiUrl kikiUrl = new KikiUrl(url);
            connection = kikiUrl.getHttpURLConnection();
            // Read timeout in milliseconds: 30000 unless the setting gives another number.
            int requestTime = 30000;
            String timeoutStr = ConfigurationAccess.getConfig("http_request_timeout");
            if (timeoutStr != null && !timeoutStr.isEmpty()) {
                requestTime = Integer.valueOf(timeoutStr);    //タイムアウト値をconfから取得
            }
            // Only a read timeout is set; the connect timeout is left at its default.
            connection.setReadTimeout(requestTime);    //ConnectionTimeOutは指定なし
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // The body is sent as UTF-8 bytes, and Content-Length counts those bytes.
            postData = postDataStr.getBytes(StandardCharsets.UTF_8);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            // Must be the byte length, not the character count.
            connection.setRequestProperty("Content-Length", Integer.toString(postData.length));
            connection.setUseCaches(false);
        } catch (Exception e) {
            // 例外発生
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestApprovalNumber"),
                e.getMessage(), e);
            alertDialog(mDialogStage, "mainStage",
                KikiApplication.Message.getMessage("Error_FailGetApprovalNumber"), mOkEvent);
            // null tells callers the error was already shown.
            return null;

        }

        try {
            // UTF8に変換したデータ：postDataをPOST送信
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // Writes the whole form body.
            wr.write(postData);
            wr.flush();
            wr.close();
            // disconnect is called before the reply is read.
            connection.disconnect();

            // 結果受け取り
            bufferReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "JISAutoDetect"));

            // Reads the whole reply and pulls out the marked fields.
            result = getApprovalNumberResult(bufferReader);
            // No code means the request was refused. The insurer's message is shown and the error
            // flag set for the log.
            if (null == result.mCode || result.mCode.isEmpty()) {
                alertVScrollDialog(mDialogStage, getStageName(),
                    result.getMessage(), mOkEvent);
                responseErrorFlag = true;
            } else {
                // The insurer's receipt id is kept on the record.
                if (result.mReceptId != null) {
                    mMedicalBean.setReceptId(result.mReceptId);
                }

                // キーワードが存在して、免責フラグが立っていない場合、ONにする。
                if (!StringUtils.isEmpty(result.mKekka3) && mMedicalBean.getExemptionFlag() == 0) {
                    // A non-empty message 3 turns the exemption flag on. A flag that is already
                    // set is never turned off.
                    mMedicalBean.setExemptionFlag(1);
                }

                // Shows or hides the exemption notice from the flag.
                setExemptionMatters(); // 免責フラグに応じた設定

            }
        } catch (SocketTimeoutException se) {
            // タイムアウトエラー
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"), se.getMessage(), se);
            // A timeout shows the same failure message as other errors.
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_FailGetApprovalNumber"),
                mOkEvent);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestApprovalNumber"), e.getMessage(), e);
            alertDialog(mDialogStage, "mainStage",
                KikiApplication.Message.getMessage("Error_FailGetApprovalNumber"), mOkEvent);
        } finally {
            // The response code is read for the log after disconnect. An I/O error there is logged
            // as "-".
            try {
                if (bufferReader != null) {
                    bufferReader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                    responseCode = String.valueOf(connection.getResponseCode());
                }
            } catch (IOException e) {
                responseCode = "-";
                e.printStackTrace();
            }
        }
        // A refusal logs code "-1" with message 1 as the body. A success logs only the HTTP code.
        if (responseErrorFlag) {
            responseCode = "-1";
            responseBody = result.getKekka1();
        }
        // End entry in the insurer log.
        LogUtil.getInstance().InsurerLog.info("[END]", url, responseCode, responseBody); // 保険会社ログ出力 終了
        return result;
    }

    /**
     * アニコムレスポンス結果取得
     */
    private AnicomResponse getApprovalNumberResult(BufferedReader br) throws IOException {

        // The reply is an HTML page with values inside comment markers such as "<!--code 12345
        // code-->", which gives "12345".
        AnicomResponse result = new AnicomResponse();

        // パターンの定義
        Pattern codePattern = Pattern.compile(".*<!--code (.*) code-->.*", Pattern.DOTALL);
        Pattern kekka1Pattern = Pattern.compile(".*<!--kekka1 (.*) kekka1-->.*", Pattern.DOTALL);
        Pattern kekka2Pattern = Pattern.compile(".*<!--kekka2 (.*) kekka2-->.*", Pattern.DOTALL);
        Pattern kekka3Pattern = Pattern.compile(".*<!--kekka3 (.*) kekka3-->.*", Pattern.DOTALL);
        Pattern receptIdPattern = Pattern.compile(".*<!--recept_id (.*) recept_id-->.*", Pattern.DOTALL);
        Pattern coveragePattern = Pattern.compile(".*<!--coverage_rate (.*) coverage_rate-->.*", Pattern.DOTALL);
        // Each line is joined with "\n" so the whole page is matched as one string.
        StringBuilder sb = new StringBuilder();
        String line = br.readLine();
        while (line != null) {
            sb.append(line);
            sb.append("\n");

            line = br.readLine();
        }

        String allLine = sb.toString();

        Matcher codeMatcher = codePattern.matcher(allLine);
        // matches needs the pattern to cover the whole page, which the outer ".*" parts allow.
        if (codeMatcher.matches()) {
            result.mCode = codeMatcher.group(1);
        }

        Matcher kekka1Matcher = kekka1Pattern.matcher(allLine);
        if (kekka1Matcher.matches()) {
            result.mKekka1 = kekka1Matcher.group(1);
        }

        Matcher kekka2Matcher = kekka2Pattern.matcher(allLine);
        if (kekka2Matcher.matches()) {
            result.mKekka2 = kekka2Matcher.group(1);
        }

        Matcher kekka3Matcher = kekka3Pattern.matcher(allLine);
        if (kekka3Matcher.matches()) {
            result.mKekka3 = kekka3Matcher.group(1);
        }

        Matcher receptIdMatcher = receptIdPattern.matcher(allLine);
        if (receptIdMatcher.matches()) {
            result.mReceptId = receptIdMatcher.group(1);
        }

        Matcher coverageMatcher = coveragePattern.matcher(allLine);
        if (coverageMatcher.matches()) {
            result.mCoverageRate = coverageMatcher.group(1);
        }

        return result;
    }

    /**
     * 病院のアニコムコード取得
     */
    private String getHospitalCode() {
        // Errors are only logged, and the code of the bean in hand is returned.
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospitalBean = new HospitalBean();

        // 病院情報取得
        try {
            hospitalBean = hospitalModel.getHospitalData();
            if (hospitalBean == null) {
                throw new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                e.getMessage(), e);
        }
        // The hospital's code for the status-1/3 insurer, sent as form field 2.
        return hospitalBean.getAnicomCode();
    }

    /**
     * Webリンククリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickWebLink(ActionEvent event) throws Exception {
        // Opens the approval-history page for this hospital and the current month.
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mInsuranceAnicomAuthNumberInfoLink)); // 操作ログ出力

        // 病院情報を取得
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospitalBean = hospitalModel.getHospitalData();
        // Missing hospital data is logged and thrown to the caller.
        if (hospitalBean == null) {
            KikiException e = new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                e.getMessage(), e);
            throw e;
        }
        String anicomCode = hospitalBean.getAnicomCode();

        Calendar calendar = Calendar.getInstance();
        // The month as yyyyMM, sent as the ym parameter.
        String thisMonth = new SimpleDateFormat("yyyyMM").format(calendar.getTime()); // 当月

        String effectiveConfirm = ConfigurationAccess.getConfig("approval_number_history_url");
        // The configured base address with hCode and ym query parameters.
        String targetUrl = String.format("%s?hCode=%s&ym=%s", effectiveConfirm, anicomCode, thisMonth);
        // Opens the address in the system browser.
        CommonUtil.startBrowser(targetUrl); // ブラウザで指定されたURLを開く。
        LogUtil.getInstance().AuditLog.info("[END]",
        LogUtil.getActionName(mTitle, mInsuranceAnicomAuthNumberInfoLink)); // 操作ログ出力
    }

    /**
     * 発病日引込ボタンクリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickPullDisorderTimeButton(ActionEvent event) {
        // Opens a list of past records to copy a disease date from.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mInsuranceAnicomTaking)); // 操作ログ出力
        // 新規ステージを作成
        createNewStage();

        // The list screen reads the animal and keeper from the handover.
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
        MedicalDetailReceiptListView medicalDetailReceiptListView = new MedicalDetailReceiptListView();
        // The list calls setDisorderTime on this controller with the chosen record.
        medicalDetailReceiptListView.showMedicalDetailReceiptListDisorderTimeSub(this);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mInsuranceAnicomTaking)); // 操作ログ出力
    }

    /**
     * 不支給対象項目ツールチップを設定します。
     */
    public void setNotCovered() {
        // The not-covered dialog writes its changes into the handed-over bean, so the whole bean
        // is taken back here before the tooltip is rebuilt.
        mMedicalBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalBean();
        createNotCoveredToolTip();
    }

    /**
     * 不支給対象項目ボタンクリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickNotCoveredButton(ActionEvent event) {
        // Hands over the current bean so the dialog edits this record's flags.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mInsuranceAnicomNotCovered)); // 操作ログ出力
        // 診療情報を設定
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);
        // 新規ステージを作成
        createNewStage();

        MedicalDetailReceiptNotCoveredView notCoveredView = new MedicalDetailReceiptNotCoveredView();
        notCoveredView.showMedicalDetailReceiptNotCoveredView(this);
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mInsuranceAnicomNotCovered)); // 操作ログ出力
    }

    /**
     * 通院：本日ボタンクリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickVisitTodayButton(ActionEvent event) {
        // Setting the calendar fires its listener, which updates the text.
        Date date = new Date();
        mInsuranceAnicomAmublantCalendarInstance.setValue(date);
    }

    /**
     * 手術：本日ボタンクリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickOperationTodayButton(ActionEvent event) {
        // Same for the operation date.
        Date date = new Date();
        mInsuranceAnicomOperationCalendarInstance.setValue(date);
    }

    /**
     * 保険区分： 入院のチェックイベント
     *
     * @param event ActionEvent
     */
    public void onClickIpetStayCheck(ActionEvent event) {
        // Unticking hospitalization clears and locks the day count.
        if (mInsuranceKindHospitalizationIpet.isSelected()) {
            mInsuranceKindHospitalizationDaysIpet.setDisable(false);
        } else {
            mInsuranceKindHospitalizationDaysIpet.setDisable(true);
            mInsuranceKindHospitalizationDaysIpet.setText("");
        }
        setPayRecalButtonColor();
    }

    /**
     * 回数確認ボタンクリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickConfirmTimesButton(ActionEvent event) {
        // 回数を格納するリスト
        ArrayList<String> countList = new ArrayList<String>();

        // 診療テーブルから件数を取得するModel作成
        MedicalModel medicamModel = new MedicalModel();

        // アラートメッセージ用文字列
        String dialogMessage = "";

        // 診療回数を取得
        try {
            // Three counts fill the message, in the order of the query result.
            countList = medicamModel.getMedicalTimesCount(mAnimalBean.getPolicyNumber(), mAnimalBean.getId(), mAnimalBean.getStartDate());
        } catch (Exception e) {
            mAlertMseeage.append(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"));
        }
        // アラート表示
        dialogMessage = String.format(KikiApplication.Message.getMessage("MedicalDetailReceipt_Message_FrequencyConfirm"),
            CommonUtil.convertDateToString(mAnimalBean.getStartDate()), CommonUtil.convertDateToString(mTargetDate), countList.get(0),
            countList.get(1), countList.get(2));
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
            }
        };
        // Closing the dialog is its only action.
        confirmDialog("mainStage", dialogStage, dialogMessage, action, DIALOG_HEIGHT, 0.0);
    }

    /**
     * 発病日カレンダーボタンクリック時の処理
     *
     * @param event MouseEvent
     */
    public void onClickDisorderTimeCalendarButton(MouseEvent event) {
        // The popup starts from the typed text.
        showCalendar(mInsuranceAnicomDisorderTimeCalendarInstance, mInsuranceAnicomDisorderTime.getText());
    }

    /**
     * 通院カレンダーボタンクリック時の処理
     *
     * @param event MouseEvent
     */
    public void onClickVisitCalendarButton(MouseEvent event) {
        // The visit calendar opens only when there is no coverage result or the visit is payable.
        if (null == mMedicalInsuranceCoverageBean
            || mMedicalInsuranceCoverageBean.getVisitSettlementFlag() == 1) {
            showCalendar(mInsuranceAnicomAmublantCalendarInstance, mInsuranceAnicomAmublant.getText());
        }
    }

    /**
     * 手術カレンダーボタンクリック時の処理
     *
     * @param event MouseEvent
     */
    public void onClickOperationAnicomCalendarButton(MouseEvent event) {
        // Same rule for the operation date.
        if (null == mMedicalInsuranceCoverageBean
            || mMedicalInsuranceCoverageBean.getOperationSettlementFlag() == 1) {
            showCalendar(mInsuranceAnicomOperationCalendarInstance, mInsuranceAnicomOperation.getText());
        }
    }

	/*
	 *==============================================================================================
	 * Public Method(Command Button) -> by "OnAction"
	 *==============================================================================================
	 */

	/**
	 *入院日カレンダーボタン押下
	 */
	public void onClickStayCalendarButton(MouseEvent event) {
		/*
		 ＜＜入院日カレンダーボタン押下＞＞
		 ・共通機能「カレンダ表示」を実行し、カレンダ上の選択日を入院日テキストボックスに設定

		   医療保険適用情報がない場合、または[入院精算フラグ]が1の場合のみ、カレンダーを開く
		 */
		if(mMedicalInsuranceCoverageBean == null ||
				mMedicalInsuranceCoverageBean.getStaySettlementFlag() == 1)
		 {
			// The stay flag controls both the hospitalization and discharge calendars.
			showCalendar(mInsuranceAnicomHospitalizationCalendarInstance, mInsuranceAnicomHospitalization.getText());
		 }
	}

	/**
	 *退院日カレンダーボタン押下
	 */
	public void onClickDischargeCalendarButton(MouseEvent event) {
		/*
		 ＜＜退院日カレンダーボタン押下＞＞
		 ・共通機能「カレンダ表示」を実行し、カレンダ上の選択日を退院日テキストボックスに設定

		   医療保険適用情報がない場合、または[入院精算フラグ]が1の場合のみ、カレンダーを開く
		 */
		if(mMedicalInsuranceCoverageBean == null ||
				mMedicalInsuranceCoverageBean.getStaySettlementFlag() == 1)
		 {
			// Same rule as the hospitalization calendar.
			showCalendar(mInsuranceAnicomLeavingHospitalCalendarInstance, mInsuranceAnicomLeavingHospital.getText());
		 }
	}

	/**
	 * 開始日カレンダーボタン押下
	 */

	public void onClickStartIpetCalendarButton(MouseEvent event) {
		/*
		＜＜開始日カレンダーボタン押下＞＞
		・共通機能「カレンダ表示」を実行し、カレンダ上の選択日を開始日テキストボックスに設定
		*/
			showCalendar(mInsuranceIpetStartDateCalendarInstance, mInsuranceIpetStartDate.getText());
	}

	/**
	 * 終了日カレンダーボタン押下
	 */

	public void onClickEndIpetCalendarButton(MouseEvent event) {
		/*
		＜＜終了日カレンダーボタン押下＞＞
		・共通機能「カレンダ表示」を実行し、カレンダ上の選択日を終了日テキストボックスに設定
		*/
			showCalendar(mInsuranceIpetEndDateCalendarInstance, mInsuranceIpetEndDate.getText());
	}

	/**
	 * 手術日カレンダーボタン押下
	 */

	public void onClickOperationIpetCalendarButton(MouseEvent event) {
		/*
		＜＜手術日カレンダーボタン押下＞＞
		・共通機能「カレンダ表示」を実行し、カレンダ上の選択日を手術日テキストボックスに設定
		*/
			showCalendar(mInsuranceIpetOperationCalendarInstance, mInsuranceIpetOperation.getText());
	}

	/**
	 * 開始日カレンダーボタン押下
	 */

	public void onClickStartNoneCalendarButton(MouseEvent event) {
		/*
		＜＜開始日カレンダーボタン押下＞＞
		・共通機能「カレンダ表示」を実行し、カレンダ上の選択日を開始日テキストボックスに設定
		*/
			showCalendar(mInsuranceNoneStartDateCalendarInstance, mInsuranceNoneStartDate.getText());
	}

	/**
	 * 終了日カレンダーボタン押下
	 */

	public void onClickEndNoneCalendarButton(MouseEvent event) {
		/*
		＜＜終了日カレンダーボタン押下＞＞
		・共通機能「カレンダ表示」を実行し、カレンダ上の選択日を終了日テキストボックスに設定
		*/
			showCalendar(mInsuranceNoneEndDateCalendarInstance, mInsuranceNoneEndDate.getText());
	}
	/**
	 * 手術日カレンダーボタン押下
	 */

	public void onClickOperationNoneCalendarButton(MouseEvent event) {
		/*
		＜＜手術日カレンダーボタン押下＞＞
		・共通機能「カレンダ表示」を実行し、カレンダ上の選択日を手術日テキストボックスに設定
		*/
			showCalendar(mInsuranceNoneOperationCalendarInstance, mInsuranceNoneOperation.getText());
	}

	/**
	 *明細行削除ボタン押下
	 */
	public void onClickDeleteLineButton(ActionEvent event) {
		// Removes the selected lines. Saved lines go to the delete list and new lines are dropped,
		// then everything is recalculated.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mLineDelete));
		/*
		 ＜＜明細行削除ボタン押下＞＞
		 ・選択された明細行を削除し、再計算を行います。
		 */
		// 選択行をListに格納
		// ID有値(保存済み)の場合は、削除リストへ

			if (!validateMedical()) {
			// Invalid input stops the delete.
			return; // 入力エラー時処理終了
		}

		List<MedicalDetailTableViewData> selectedItems = new ArrayList<MedicalDetailTableViewData>();

		// The set removes duplicate selection entries before deleting.
		Set<MedicalDetailTableViewData> medicalDetailHash = new HashSet<>();

		// 選択された明細行取得ここから
		medicalDetailHash.addAll(mDetailTable.getSelectionModel().getSelectedItems());
		// Copied to a list so the loop can index it.
		selectedItems.addAll(medicalDetailHash);
		// 選択された明細行取得ここまで

		mMedicalDetailSelectCnt = selectedItems.size();

		// Walks the selection backwards. Each removal rebuilds mMedicalDetailList from the rows
		// left.
		for(int i = selectedItems.size()-1; i >= 0; i--){
			MedicalDetailTableViewData selectData = selectedItems.get(i);
			MedicalDetailBean medicalDetail = selectData.medicalDetailListProperty().get();

			// 配列のデータをもとに削除配列に入れる
			// 一度保存したものは削除配列に入れる
			String id = medicalDetail.getId();
			// A non-empty id means the line is saved. For example, deleting one saved and one new
			// line adds only the saved one to the delete list.
			if(id.length() > 0){
				// 新規追加行はIDが空のため削除リストには格納しない
				mMedicalDetailDeleteList.add(medicalDetail);
			}

			// 画面からデータ削除
			mMedicalDetailTableViewData.remove(selectData);

			// 医療明細情報List
			mMedicalDetailList = new ArrayList<MedicalDetailBean>();

			// 医療情報明細TableViewDataから取得
			for(MedicalDetailTableViewData targetData : mMedicalDetailTableViewData){
				// Rebuilds the bean list so the calculation sees the same lines as the table.
				mMedicalDetailList.add(targetData.medicalDetailListProperty().get());
			}
			// After the loop the count is zero, which disables the delete button.
			mMedicalDetailSelectCnt--;
		}

		// Buttons, recalc colour, reasons button and RV slots all depend on the rows left.
		setButtonEnable();
		setPayRecalButtonColor();
		setInsuranceAnicomNotCoveredButtonDisable();
		setRvEnableFlag();
		// Recalculates with the lines removed.
		if (!validateAndRecalculate()) {
			return; // 入力エラー時処理終了
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLineDelete));
	}

	/**
	 *明細統合ボタン押下
	 */
	public void onClickMergeMedicalItem(ActionEvent event) {
		// Recalculates first, so an invalid state stops the merge before the dialog.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMergeMedicalItem));
		/*
		 ＜＜明細統合ボタン押下＞＞
		 ・確認ダイアログを表示し、OKボタン押下時に明細を統合します。
		 */
		if (!validateAndRecalculate()) {
			return; // 入力エラー時処理終了
		}

		// The confirm dialog's own stage, closed by the merge action.
		final Stage dialogStage = new Stage();

		// The merge runs only on OK.
		EventHandler<ActionEvent> okAction = (okEvent) -> mergeMedicalItemAction(dialogStage, okEvent);
		// 表示されたダイアログ中の［OK］ボタン押下時動作

		confirmDialog("mainStage", dialogStage,
				KikiApplication.Message.getMessage("MedicalDetailReceipt_Message_MergeMedicalItem")
				, okAction, null);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMergeMedicalItem));
	}

	/**
	 *過去診察情報の取り込みボタン押下
	 */
	public void onClickPastMedicalInfoButton(ActionEvent event) {
		// Opens the past-record list as a modal window over the main stage.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPastTaking));
		/*
		＜＜過去診察情報の取り込みボタン押下＞＞
		・過去の診療情報を取り込むための一覧画面をサブウィンドウ表示します。
		 */

		if (!validateMedical()) {
			return; // 入力エラー時処理終了
		}

		// 動物・飼い主情報をShiftDisplayBeanにセット
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
		// Tells the popup which display opened it.
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mDispId);

		// Any sub window still open is closed first so only one popup exists.
		closeSubStage();

		// newstageに各種設定をした上で、画面表示
		Stage newstage = new Stage();
		// Window-modal, so the main stage is blocked while the list is open.
		newstage.initModality(Modality.WINDOW_MODAL); // モーダルダイアログ
		newstage.initOwner(KikiApplication.getStage("mainStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		// Registered as "PopupStage" so the list view can find its stage.
		KikiApplication.putPrimaryStageMap("PopupStage", newstage);

		// 画面表示
		MedicalDetailReceiptListView view = new MedicalDetailReceiptListView();
		// The list calls back through the import interface with the chosen record.
		view.showMedicalDetailReceiptListPastTakingSub(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPastTaking));
	}

	/**
	 *テンプレートの取り込みボタン押下
	 */
	public void onClickTemplateTakingButton(ActionEvent event) {
		// Opens the template list as a modal popup.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTemplateTaking));
		/*
		 ＜＜テンプレートの取り込みボタン押下＞＞
		 ・テンプレート一覧画面をサブウィンドウ表示します。
		 */

		if (!validateMedical()) {
			return; // 入力エラー時処理終了
		}

		// Tells the popup which display opened it.
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mDispId);

		closeSubStage();

		// newstageに各種設定をした上で、画面表示
		Stage newstage = new Stage();
		newstage.initModality(Modality.WINDOW_MODAL); // モーダルダイアログ
		newstage.initOwner(KikiApplication.getStage("mainStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		KikiApplication.putPrimaryStageMap("PopupStage", newstage);

		// 画面表示
		MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
		// The template list calls setTemplateInfo with the chosen template.
		view.showMedicalDetailTemplateListSub(this);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTemplateTaking));
	}

	/**
	 *診療記録の取り込みボタン押下
	 */
	public void onClickMedicalRecordTakingButton(ActionEvent event) {
		// Opens the record list as a modal popup.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicalRecordTaking));
		/*
		 ＜＜診療記録の取り込みボタン押下＞＞
		 ・診療記録一覧画面をサブウィンドウ表示します。
		 */
		if (!validateMedical()) {
			return; // 入力エラー時処理終了
		}

		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mDispId);
		// 診療記録一覧画面へ遷移時連携項目をセット
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mAnimalBean.getKeeperId());
		// The record list reads the animal, keeper and current bean from the handover.
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);

		closeSubStage();

		// newstageに各種設定をした上で、画面表示
		Stage newstage = new Stage();
		newstage.initModality(Modality.WINDOW_MODAL); // モーダルダイアログ
		newstage.initOwner(KikiApplication.getStage("mainStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		// Registered under its own key, not "PopupStage".
		KikiApplication.putPrimaryStageMap("MedicalRecordsList", newstage);

		// 画面表示
		MedicalRecordsListView view = new MedicalRecordsListView();
		view.showMedicalRecordsList(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicalRecordTaking));
	}

	/**
	 * Called by the past-record list. Only the disease-date text is changed.
	 */
	public void setDisorderTime(MedicalBean medicalBean) throws Exception {
		mInsuranceAnicomDisorderTime.setText(medicalBean.getDiseaseDateAnicom());
	}

	/**
	 * Copies the screen input into mMedicalBean first. When the imported record has no diagnosis
	 * (both ids 0) it keeps the current ones, and an empty disease date keeps the current date.
	 * newBean is the same object as medicalBean, so the caller's bean is changed.
	 */
	public void importMedicalInfoFromKarte(MedicalBean medicalBean, ArrayList<MedicalDetailBean> medicalDetailList, boolean recalucFlag) throws Exception {
		MedicalBean newBean = medicalBean;

		setBeanForInputDataMedical();

		if (medicalBean.getDiagnosisNameId1() == 0 && medicalBean.getDiagnosisNameId2() == 0) {
			// 診断名がない場合は現在登録されているものを入れる
			newBean.setDiagnosisClass1(mMedicalBean.getDiagnosisClass1());
			newBean.setDiagnosisClassId1(mMedicalBean.getDiagnosisClassId1());
			newBean.setDiagnosisName1(mMedicalBean.getDiagnosisName1());
			newBean.setDiagnosisNameId1(mMedicalBean.getDiagnosisNameId1());
			newBean.setInterim1(mMedicalBean.getInterim1());
			newBean.setDiagnosisClass2(mMedicalBean.getDiagnosisClass2());
			newBean.setDiagnosisClassId2(mMedicalBean.getDiagnosisClassId2());
			newBean.setDiagnosisName2(mMedicalBean.getDiagnosisName2());
			newBean.setDiagnosisNameId2(mMedicalBean.getDiagnosisNameId2());
			newBean.setInterim2(mMedicalBean.getInterim2());
		}

		if (CommonUtil.strIsEmpty(medicalBean.getDiseaseDateAnicom())) {
			newBean.setDiseaseDateAnicom(mMedicalBean.getDiseaseDateAnicom());
		}

		// Applies the merged diagnosis and date, then adds the lines.
		setPastMedicalInfo(newBean, medicalDetailList, recalucFlag);
	}

	/**
	 * 取り込んだ診療情報を画面に設定
	 */
	public void setPastMedicalInfo(MedicalBean medicalBean, ArrayList<MedicalDetailBean> medicalDetailList,  boolean recalucFlag) throws Exception {

		// 治療情報:第一診断：診断分類
		// 治療情報:第一診断：疾病名
		// 治療情報:第一診断：疑い

		mMedicalBean.setDiagnosisClass1(medicalBean.getDiagnosisClass1());
		// Both diagnoses and their interim marks are copied onto the current record.
		mMedicalBean.setDiagnosisClassId1(medicalBean.getDiagnosisClassId1());
		mMedicalBean.setDiagnosisName1(medicalBean.getDiagnosisName1());
		mMedicalBean.setDiagnosisNameId1(medicalBean.getDiagnosisNameId1());
		mMedicalBean.setInterim1(medicalBean.getInterim1());
		// 治療情報:第二診断：診断分類
		// 治療情報:第二診断：疾病名
		// 治療情報:第二診断：疑い

		mMedicalBean.setDiagnosisClass2(medicalBean.getDiagnosisClass2());
		mMedicalBean.setDiagnosisClassId2(medicalBean.getDiagnosisClassId2());
		mMedicalBean.setDiagnosisName2(medicalBean.getDiagnosisName2());
		mMedicalBean.setDiagnosisNameId2(medicalBean.getDiagnosisNameId2());
		mMedicalBean.setInterim2(medicalBean.getInterim2());

		// The disease date is copied too, even when empty.
		mMedicalBean.setDiseaseDateAnicom(medicalBean.getDiseaseDateAnicom());

		// 第一診断を画面に反映
		MasterModel.initComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass");
		// The combos are rebuilt so each detail list matches its new class.
		MasterModel.setComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass", mMedicalBean.getDiagnosisClassId1(), mMedicalBean.getTargetContractNo());
		MasterModel.initComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass", mMedicalBean.getDiagnosisClassId1());
		MasterModel.setComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", mMedicalBean.getDiagnosisNameId1(), mMedicalBean.getTargetContractNo());
		if (mMedicalBean.getInterim1() == 1) {
			mTreatmentInfoTentativeFirst.selectedProperty().setValue(true);
		} else {
			mTreatmentInfoTentativeFirst.selectedProperty().setValue(false);
		}

		// 第二診断を画面に反映
		MasterModel.initComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass");
		MasterModel.setComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass", mMedicalBean.getDiagnosisClassId2(), mMedicalBean.getTargetContractNo());
		MasterModel.initComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium", "diagnosisClass", mMedicalBean.getDiagnosisClassId2());
		MasterModel.setComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium", mMedicalBean.getDiagnosisNameId2(), mMedicalBean.getTargetContractNo());
		if (mMedicalBean.getInterim2() == 1) {
			mTreatmentInfoTentativeSecond.selectedProperty().setValue(true);
		} else {
			mTreatmentInfoTentativeSecond.selectedProperty().setValue(false);
		}

		// The disease-date text is set to match the bean.
		mInsuranceAnicomDisorderTime.setText(mMedicalBean.getDiseaseDateAnicom());

		// Lines are added with insurance targets kept, and recalculated only if asked.
		setImportMedicalInfo(medicalDetailList, recalucFlag);

		// The importer may leave a message about lines it skipped. It is shown once and then
		// cleared.
		String message = KikiApplication.LoginUser.getShiftDisplayBean().getNotTakingMessage();
		// 取り込まなかった項目のメッセージがあれば表示する
		if (!CommonUtil.strIsEmpty(message)) {
			alertDialog("mainStage", message);
			KikiApplication.LoginUser.getShiftDisplayBean().setNotTakingMessage(null);
		}

	}

	/**
	 * RV決済ボタン押下
	 */
	public void onClickRvDisbursementButton(ActionEvent event) {
		// Opens the RV payment dialog for the current record.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRvPayment));
		/*
		 ＜＜RV決済ボタン押下＞＞
		 ・RV決済画面をサブウィンドウ表示します。
		 */
		if (!validateMedical()) {
			return; // 入力エラー時処理終了
		}

		// Updates which RV slots are allowed before the dialog reads them.
		setRvEnableFlag();

		// The dialog reads the record from the handover.
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);
		createNewStage();

		MedicalDetailReceiptRVView rvView = new MedicalDetailReceiptRVView();
		// The dialog calls setRvPaymentAndRecalculate with the chosen values.
		rvView.showMedicalDetailReceiptRVView(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRvPayment));
	}

	/**
	 * RV決済情報を設定し、再計算する
	 */
	public void setRvPaymentAndRecalculate(int rv1Payment, BigDecimal rv1Price, int rv2Payment, BigDecimal rv2Price) {
		// Called back by the RV dialog. Errors are shown on the popup stage, which is still open.
		mMedicalBean.setRv1Payment(rv1Payment);
		mMedicalBean.setRv1Price(rv1Price);
		mMedicalBean.setRv2Payment(rv2Payment);
		mMedicalBean.setRv2Price(rv2Price);
		setPayRecalButtonColor();

		try {
			// Recalculates with limit checks.
			recalculateExec();
		} catch (Exception e) {
			alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e);
		}
	}

	/**
	 *再計算ボタン押下
	 */
	public void onClickRecalculateButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPayRecalc));


		// Validation and recalculation happen together, and failures are shown inside.
		if (!validateAndRecalculate()) {
			return; // 入力エラー時処理終了
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPayRecalc));
	}

	/**
	 * Date errors are shown first and stop the check. Only then does the other validation run, so
	 * one dialog shows one kind of error.
	 */
	private boolean validateMedical() {
		// エラーメッセージを初期化
		setErrorMsg(new ArrayList<String>());
		// 日付項目チェック
		validateDate();

		// Date errors are reported on their own.
		if (getErrorMsg().size() > 0) { // validateDateでエラーがある場合
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return false;
		}

		// Checks that do not need a calculation.
		ArrayList<String> msgList = validateWithoutCalcUnnecessary();
		if (msgList.size() > 0) { // validateWithoutCalcUnnecessaryでエラーがある場合
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
			return false;
		}
		return true;
	}

	/**
	 * The same checks as validateMedical, followed by a recalculation. It returns true only when
	 * the recalculation succeeds.
	 */
	private boolean validateAndRecalculate() {
		// エラーメッセージを初期化
		setErrorMsg(new ArrayList<String>());
		// 日付項目チェック
		validateDate();

		if (getErrorMsg().size() > 0) { // validateDateでエラーがある場合
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return false;
		}

		ArrayList<String> msgList = validateWithoutCalcUnnecessary();
		if (msgList.size() > 0) { // validateWithoutCalcUnnecessaryでエラーがある場合
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
			return false;
		}

		try {
			// A false result means recalculateExec has already shown its error.
			if (recalculateExec()) {
				return true;
			}
		} catch (Exception e) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e);
			return false;
		}
		return false;
	}

	/**
	 *キャンセルボタン押下
	 */
	public void onClickCancelButton(ActionEvent event) {

		// Reloads the reception to learn its latest karte status, then asks before discarding the
		// input.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		final Stage dialogStage = new Stage();

		ReceptInfoModel receptInfoModel = new ReceptInfoModel();

		try {
			// Falls back to the record's reception id when none was handed over.
			String receptInfoId = (mReceptInfoBean == null) ? mMedicalBean.getReceptInfoId() : mReceptInfoBean.getId();

			// カルテ情報を再取得する
			getReceptInfo(receptInfoId);

			// The reloaded reception decides which way back is used.
			mReceptInfoBean = receptInfoModel.getReceptInfo(receptInfoId);

		} catch (Exception e1) {
			// 取得に失敗した場合、エラーダイアログを表示して処理終了
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetKarteInfo"), e1);

			return;
		}

		// Clears the handed-over record so the next screen does not pick it up, then goes back.
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// 受け渡し用の診療情報をクリア
				KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(null, null);
				KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(null);
				KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(null);

				dialogStage.close();
				// カルテステータスが3または5の場合はtrueを渡して前画面を表示
				if ((mReceptInfoBean.getKarteStatus() == 3)
						|| (mReceptInfoBean.getKarteStatus() == 5)) {

					// Karte status 3 or 5 passes true to the previous view, and other statuses
					// pass false.
					showPrevView(true);
				} else {
					showPrevView(false);
				}
			}
		};
		// Nothing is discarded unless the user confirms.
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}


	/**
	 * 診療情報登録.
	 * @throws Exception
	 */
	private void saveMedicalInfo() throws Exception {
		// Registers the record, commits and hands the new id to ShiftDisplayBean. A non-API
		// failure rolls back.
		try {
			LogUtil.getInstance().AppLog.exam("診療情報の登録処理：呼び出し", "");
			// Assigns ids and writes the record and its lines.
			registMedical();
			LogUtil.getInstance().AppLog.exam("診療情報の登録処理コミット：呼び出し", "");

			// 登録が正常になされたので、処理をコミットします
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			// The new id is handed over so later screens open this record.
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(mMedicalBean.getId(), mMedicalBean.getTargetContractNo());
		} catch (ApiException e) {
			// 412 is left out of the log because the caller shows its own lock message.
			if(!e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
				// 412以外のエラーはログに残す
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo"), e.getMessage(), e);
			}
			throw e;

		} catch (Exception e) {
			try {
				// A rollback failure is only logged, and the original error is still thrown.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());

			} catch (SQLException se) {
				// エラーログ
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);

			}
			throw e;

		}
	}

	private void registMedical() throws Exception {

		LogUtil.getInstance().AppLog.exam("診療情報の登録処理：開始" , "" );

		// Offline, the record gets a random UUID, an empty receipt number and local metadata.
		// Online, the remote store returns the receipt number, "__id" and "__metadata".
		MedicalModel medicalModel = new MedicalModel();
		// オフライン設定の場合
		if( KikiApplication.isOfflineMode() ){
			// A random UUID stands in for the id the remote store would assign.
			mMedicalBean.setId(UUID.randomUUID().toString());
			mMedicalBean.setReceiptNo("");

			// メタデータの作成
			CommonUtil.setMetaDate(mMedicalBean);
		}else{
			LogUtil.getInstance().AppLog.exam("診療情報を新規登録：呼び出し" , "" );

			// The remote reply holds a "medical" object with the assigned fields.
			JSONObject resultJson = medicalModel.registMedicalInfoToPcs(mMedicalBean,mMedicalDetailList);
			JSONObject medicalJson = (JSONObject) resultJson.get("medical");
			mMedicalBean.setReceiptNo((String) medicalJson.get("receiptNo"));
			mMedicalBean.setId((String) medicalJson.get("__id"));
			mMedicalBean.setEtag((String) medicalJson.get("__metadata"));
		}
		LogUtil.getInstance().AppLog.exam("診療情報を新規登録：呼び出し" , "" );

		// The local insert returns the id that links the lines to the record.
		String uuid = medicalModel.registMedicalInfo(mMedicalBean);
		// 登録した診療情報の識別子を明細側に設定する(それによって紐づける)
		for (MedicalDetailBean bean : mMedicalDetailList) {
			// Every line is linked to the record id returned by the local insert.
			bean.setMedicalId(uuid);
		}

		LogUtil.getInstance().AppLog.exam("診療詳細情報を新規登録：呼び出し" , "" );

		// Writes the lines after the record so they can point to it.
		medicalModel.registMedicalDetailInfo(mMedicalDetailList);

		LogUtil.getInstance().AppLog.exam("診療情報の登録処理：終了" , "" );
	}

	/**
	 * 診療情報の更新
	 */
	private void updateMedical() {

			// 新規の明細には診療情報のIDを設定する
		for (MedicalDetailBean bean : mMedicalDetailList) {
			// New lines have an empty id and get the record's id. Saved lines already carry it.
			if ("".equals(bean.getId())) {
				bean.setMedicalId(mMedicalBean.getId());
			}
		}
		// Sends a copy of the active lines plus the deleted ones with delete flag 1, so the next
		// screen can remove them.
		ArrayList<MedicalDetailBean> medicalDetailList = new ArrayList<MedicalDetailBean>(mMedicalDetailList);
		for (	MedicalDetailBean medicalDetailBean : mMedicalDetailDeleteList) {
			medicalDetailBean.setDeleteFlag(1);
			medicalDetailList.add(medicalDetailBean);
		}

		// The same time is used for all offline metadata.
		Timestamp currentTime = new Timestamp(new Date().getTime());

		// オフライン設定の場合
		if( KikiApplication.isOfflineMode() ){
			// Offline, metadata that the remote store would otherwise fill is set here.
			mMedicalBean.setDeleteFlag(0);
			mMedicalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			mMedicalBean.setUpdatedMetaData(currentTime);
			mMedicalBean.setAppKind(CommonDefineConst.AppKind);
			mMedicalBean.setAppVersion(KikiApplication.getVersion());
			mMedicalBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
		}

		// Nothing is written to the database here. The record, lines and coverage are handed to
		// the bill screen.
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(mMedicalBean.getId(),
				mMedicalBean.getTargetContractNo());
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(medicalDetailList);
		// The coverage result goes along only for status 1 or 3, and not when the visit is treated
		// as uninsured.
		if( (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) &&
				!mShowInsuranceNonFlag){
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalInsuranceCoverageBean(mMedicalInsuranceCoverageBean);
		}
	}

//--------------------------------------------------------------------------
// 画面パーツイベント処理部品
//--------------------------------------------------------------------------
	/**
	 * 領収書作成押下処理
	 * @param event イベントオブジェクト
	 */
    public void onClickReceiptButton(ActionEvent event) {


		// Reloads the reception, validates and recalculates, deals with any unapplied keeper
		// discount, then saves the handover and opens the bill screen.
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mCreateReceiptButton), "", false);

		ReceptInfoModel receptInfoModel = new ReceptInfoModel();

		try {
			// From the handed-over reception, or else from the record.
			String receptInfoId;
			if( mReceptInfoBean == null )
				receptInfoId = mMedicalBean.getReceptInfoId();
			else
				receptInfoId = mReceptInfoBean.getId();
			// 来院情報を再取得
			this.getReceptInfo(receptInfoId);

			// 来院情報の取得
			mReceptInfoBean = receptInfoModel.getReceptInfo(receptInfoId);
			// A missing reception or one whose status changed elsewhere cancels payment and
			// returns to the previous screen.
			if ( mReceptInfoBean == null ||
					CommonUtil.isChangedKarteStatus(mReceptInfoBean)) {

				Stage dialogStage = new Stage();
				EventHandler<ActionEvent> action = new EventHandler<ActionEvent>(){
					public void handle(ActionEvent event) {
						dialogStage.close();
						// 前画面へ遷移
						showPrevView(false);
				    }
				};

				// The message says payment was cancelled by another user.
				confirmDialog("mainStage", dialogStage,
						KikiApplication.Message.getMessage("MedicalDetailReceipt_PaymentCancel_By_Other"), action);

				return;
			}
		} catch (Exception e1) {
			// A reload failure is logged and shown, and nothing is saved.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), e1.getMessage(), e1);

			// 失敗時はエラー表示して、処理を終了する
			alertDialog( "mainStage", KikiApplication.Message.getMessage("Error_FailGetKarteInfo"));

			return;
		}

		// 入力チェック
		ArrayList<String> msgList = this.validate();
		// Full validation, stricter than validateMedical.
		if (msgList.size() > 0 ) {

			alertDialog( "mainStage", "●" + CommonUtil.implode("\n●", msgList) );

			return;
		}
		// 再計算処理
		try {
			LogUtil.getInstance().AppLog.debug("recalculateExec：再計算処理の開始", "");

			// A false result means the error has already been shown.
			if( this.recalculateExec() == false ) return;
		} catch (Exception e) {

			alertDialog( "mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e );

			return;
		}



		// Asks only when the keeper discount is above zero and some discount-target line still has
		// an empty discount.
		if (this.mTreatmentInfoKeeperDiscount.getText() != null &&
				!this.mTreatmentInfoKeeperDiscount.getText().isEmpty() &&
				new BigDecimal(this.mTreatmentInfoKeeperDiscount.getText()).compareTo(new BigDecimal(0)) > 0 &&
				this.checkMedicalListSetDiscount()) {

			Stage dialogStage = new Stage();
			// Closing the window acts like cancel.
			EventHandler<WindowEvent> closeAction = new EventHandler<WindowEvent>(){

				@Override
				public void handle(WindowEvent arg0) {
					dialogStage.close();
				}};

			EventHandler<ActionEvent> mCancelSelectAction = new EventHandler<ActionEvent>(){

				@Override
				public void handle(ActionEvent arg0) {
					dialogStage.close();
				}};

			// 左ボタン動作
			EventHandler<ActionEvent> mLeftSelectAction = new EventHandler<ActionEvent>(){

				@Override
				public void handle(ActionEvent arg0) {
					// Left keeps the lines as they are and continues to the insurance check.
					dialogStage.close();

					LogUtil.getInstance().AppLog.debug("showConfirmInsuranceAmount：保険負担額確認ダイアログの表示処理の開始", "");

					showConfirmInsuranceAmount();
				}};

			// 右ボタン動作
			EventHandler<ActionEvent> mRightSelectAction = new EventHandler<ActionEvent>(){

				@Override
				public void handle(ActionEvent arg0) {
					// Right copies the keeper discount onto discount-target lines with empty
					// discounts only. For example, with discount "5" and target lines at "3" and
					// empty, only the empty one becomes 5.
					dialogStage.close();
					// The same format as the reflect button uses.
					DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));
					String keeperDiscount = MedicalDetailReceiptController.this.mTreatmentInfoKeeperDiscount.getText();

					for (MedicalDetailTableViewData data : mMedicalDetailTableViewData) {

						MedicalDetailBean medicalDetail = data.medicalDetailListProperty().get();
						IdObjectBean idObject = data.discountTextProperty().get();

						// 割引額が未入力で、割引対象の明細の場合
						if ((idObject.getValue() == null
								|| idObject.getValue().equals(""))
								&& medicalDetail.getDiscountTarget() == 1) {
							// Lines with their own discount keep it.
							medicalDetail.setDiscount(new BigDecimal(keeperDiscount));
							idObject.setValue(formatDiscount.format(Float.valueOf(keeperDiscount)));
						}
					}

					try {
						LogUtil.getInstance().AppLog.debug("recalculateExec：再計算処理の開始", "");

						// Recalculates with the new discounts before going on.
						if( MedicalDetailReceiptController.this.recalculateExec() == false)  return;
					} catch (Exception e) {

						alertDialog( "mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e );

						return;
					}

					LogUtil.getInstance().AppLog.debug("showConfirmInsuranceAmount：保険負担額確認ダイアログの表示処理の開始", "");

					showConfirmInsuranceAmount();
				}};

			String dialogMsg = KikiApplication.Message.getMessage("MedicalDetailReceipt_Confirm_KeeperDiscount");
			// The dialog has cancel, leave-as-is and apply buttons.
			DialogManager.choiceDialog("mainStage", dialogStage,
					dialogMsg, KikiApplication.Message.getMessage("Common_Cancel"),
					KikiApplication.Message.getMessage("MedicalDetailReceipt_Button_DiscountNon"),
					KikiApplication.Message.getMessage("MedicalDetailReceipt_Button_DiscountReflect"),
					mCancelSelectAction, mLeftSelectAction, mRightSelectAction, closeAction, 1);
		}else{
			LogUtil.getInstance().AppLog.debug("showConfirmInsuranceAmount：保険負担額確認ダイアログの表示処理の開始", "");

			// With no discount question, goes straight on.
			showConfirmInsuranceAmount();
		}


		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mCreateReceiptButton));

	}

	/********************************************************************
	 * カルテ表示(カルテボタン)Selected
	 *********************************************************************/
    public void onClickShowKarteButton(ActionEvent event) {
		// Opens the read-only karte in a separate window if allowed.
		LogUtil.getInstance().AuditLog.info(
				"[START]",
				LogUtil.getActionName(this.mTitle, this.mShowKarteButton));

		// カルテ表示可否チェック
		if (!CommonUtil.isKarteDisp()) {
			// The number 5 is put into the message text.
			this.alertDialog("mainStage",
					String.format(KikiApplication.Message.getMessage("EHR_message_karteDisp"),
							Integer.valueOf(5)));

		} else {

			// Opens a new viewer window.
			showKarte();
		}
		LogUtil.getInstance().AuditLog.info(
				"[END]",
				LogUtil.getActionName(this.mTitle, this.mShowKarteButton),
				"animalId=" + mAnimalBean.getId());
	}

	/******************************************************************
	 * カルテを表示する 別画面にてカルテ編集画面(参照)を表示する
	 *********************************************************************/
	private void showKarte(){

		// 画面間受け渡しBean設定
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
		// The viewer reads the keeper and animal from the handover.
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		Stage newstage = new Stage();

		// Not modal, so the karte can stay open beside this screen.
		newstage.initModality(Modality.NONE);
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

		// The time suffix gives each viewer a unique stage name, so several can be open at once.
		String stageName = "KarteViewer"+new Date().getTime();
		KikiApplication.putPrimaryStageMap(stageName, newstage);
		KarteViewerView view = new KarteViewerView();
		view.showKarteViewer(this, false, stageName);
	}


	/**
	 * 保険負担額が0未満か確認し、ダイアログを表示する
	 */
	private void showConfirmInsuranceAmount() {

		try {
			// A negative insurance amount needs the user's OK before handing over. Otherwise the
			// record is handed over at once.
			if ( mMedicalBean.getInsuranceAmount().signum() == -1) {
				// 保険負担額が0円未満だったらメッセージを表示させる
				Stage dialogStage = new Stage();

				// On OK the record is handed over and the bill screen opened.
				EventHandler<ActionEvent> action = new EventHandler<ActionEvent>(){
					public void handle(ActionEvent event) {
						dialogStage.close();
						try {

							// 診療明細画面からのデータの保存
							updateMedical();

							// 領収書作成
							showBillMedical();
						} catch (Exception e){

							alertDialog( "mainStage", KikiApplication.Message.getMessage("Error_FailMoveScreen"), e );
						}
				    }
				};

				// The user must confirm the negative amount.
				confirmDialog("mainStage", dialogStage,
						KikiApplication.Message.getMessage("MedicalDetailReceipt_Confirm_InsuranceAmount"), action);

	        } else {
				// 診療明細画面からのデータの保存
				updateMedical();

				// 領収書作成
				showBillMedical();
	        }
		} catch (Exception e){

			// Errors from the handover or the screen change are shown here.
			alertDialog( "mainStage", KikiApplication.Message.getMessage("Error_FailMoveScreen"), e );
		}
	}

	/**
	 * 領収書作成 領収書の編集画面を表示する
	 */
	private void showBillMedical(){

		// The bill screen reads the beans handed over by updateMedical.
		BillMedicalDetailView billMedicalDetailView = new BillMedicalDetailView();
		billMedicalDetailView.showBillMedicalDetailEdit();
	}

	/**
	 * 割引対象の明細に割引額が未入力のものがあるかチェックする
	 * @return true:割引額が未入力の割引対象明細がある
	 */
 	private boolean checkMedicalListSetDiscount(){

		// Scans every line. True when a discount target has empty discount text.
		boolean hasEmptyDiscount = false;

		for (MedicalDetailTableViewData data : mMedicalDetailTableViewData) {

			MedicalDetailBean medicalDetail = data.medicalDetailListProperty().get();
			IdObjectBean idObject = data.discountTextProperty().get();

			// 割引対象だが割引額が未入力の場合
			if (medicalDetail.getDiscountTarget() == 1 &&
					idObject.getValue().toString().isEmpty()) {
				// The loop keeps going after the first hit; the result is the same.
				hasEmptyDiscount=true;
			}
		}
		return hasEmptyDiscount;
	}

	/**
	 * エラーダイアログ表示
	 * @param messageId メッセージID
	 */
	private void showErrorDialog(String messageId){
		// After OK, the screen returns to where it came from, chosen by the previous display id:
		// 137, 135/136/108, or the reception list for any other id.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;

		action = new EventHandler<ActionEvent>(){
			public void handle(ActionEvent event) {
				dialogStage.close();

				// Read at click time from ShiftDisplayBean.
				int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
				// 遷移元画面に応じて画面を表示する
				if (preDispId == 137){
					BillMedicalDetailView billMedicalDetailView = new BillMedicalDetailView();
					billMedicalDetailView.showBillMedicalDetailRefer(true);

				} else if (preDispId == 135){
					AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
					animalInfoReferView.showAnimalInfoRefer(true);

				} else if (preDispId == 136 ) {
					AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
					animalInfoReferView.showAnimalInfoRefer(true);

				} else if (preDispId == 108 ) {
					AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
					animalInfoReferView.showAnimalInfoRefer(true);

				}else {
					ReceptListView receptListView = new ReceptListView();
					receptListView.showReceptList(true);
				}
		    }
		};

		// Shown on its own stage.
		DialogManager.alertDialog(dialogStage,"mainStage",
				KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * 制限値チェックありの再計算処理
	 * @return 処理成否
	 * @throws Exception
	 */
	private boolean recalculateExec() throws Exception {

		// The normal path, with limit checks.
		return this.recalculateExec(true);
	}

	/**
	 * 再計算処理
	 * @param isCheckDecimalSize 制限値チェックを行うか
	 * @return 処理成否
	 * @throws Exception
	 */
	private boolean recalculateExec(boolean isCheckDecimalSize) throws Exception{

		// Copies the input into the beans, runs the calculation, checks the limits, then redraws.
		// Any exception recolours the button and is rethrown.
		try {

			// 入力内容をBeanに設定する
			this.setBeanForInputDataMedical();
			// Lines must be read from the table before the calculation uses them.
			this.setBeanForInputDataMedicalDetail();

			// MetaBeanのList<?>の型指定を対応させるため
			ArrayList<MetaBean> metaDetailList = new ArrayList<MetaBean>();
			// The lines are copied as the same objects into a MetaBean list, so the calculation
			// writes straight into the line beans.
			mMedicalDetailList.forEach(bean -> metaDetailList.add(bean));
			CommonCalculation calcClass = new CommonCalculation();
			// Fills totals on both the record and its lines.
			calcClass.calculationMedical(this.mMedicalBean, metaDetailList);

			// initialize passes false, so the first calculation cannot show limit dialogs.
			if(isCheckDecimalSize){
				// 制限値チェック
				if (MedicalModel.checkDecimalSize(mMedicalDetailList)) {
					// A line amount over the column limit stops here with a message naming the
					// total.
					String alertMessage= String.format(KikiApplication.Message.getMessage("Error_FailChargeMedicalDetail"),
							KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_Total"));
					// 制限値エラー時処理
					alertDialog( "mainStage", alertMessage);
					return false;
				}

				// 明細のデータとの相関チェックのエラーが無いかチェック
				ArrayList<String> errorMessages = checkCorrelationErrorInDetailTotalAndRvPrice();
				// Line totals and RV prices that disagree are listed together.
				if(errorMessages.size() > 0){
					alertDialog( "mainStage", "●" + CommonUtil.implode("\n●", errorMessages));
					return false;
				}

				// 制限値チェック
				if (MedicalModel.checkDecimalSize(this.mMedicalBean)) {
					// A record amount over its limit names the bill field.
					String alertMessage= String.format(KikiApplication.Message.getMessage("Error_FailChargeMedicalDetail"),
							KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayBill"));

					// 制限値エラー時処理
					alertDialog( "mainStage", alertMessage);
					return false;
				}
			}
			// Shows the new totals.
			this.setTotalCalc();

			// Redraws the table from the beans.
			this.setMedicalList();
			// The redraw may change the selection, so the count is read again.
			this.mMedicalDetailSelectCnt = this.mDetailTable
					.getSelectionModel().getSelectedItems().size();
			// 再計算ボタン配色修正
			this.setButtonEnable();
			// Removing both classes first and adding one back leaves exactly one normal style,
			// however many times this runs.
			mPayRecalc.getStyleClass().removeAll("recalc");
			mPayRecalc.getStyleClass().removeAll("auto-input-btn-s");
			mPayRecalc.getStyleClass().add("auto-input-btn-s");
			return true;

		} catch (Exception e) {
			// The button keeps the stale colour because the totals may be partly updated.
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailCalculation"), e.getMessage(), e);
			// 配色修正
			this.setPayRecalButtonColor();
			// 例外は呼び出し元に処理を任せる
			throw e;
		}
	}

	/***************************************************************************
	 * 再計算ボタンの配色を変更する
	 ****************************************************************************/
    public void onClickAmublantOperation(ActionEvent event) {
		// 配色修正
		this.setPayRecalButtonColor();
	}

	/*******************************************************************
	 * 見積取込ボタン
	 * @param event イベントオブジェクト
	 ******************************************************************/
	public void onClickEstimateTakingButton(ActionEvent event) {
		// Opens the estimate list to copy lines from.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEstimateTaking));

		if (!this.validateMedical()) {
			return;
		}

		// 画面間連携
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(this.mAnimalBean);
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(this.mKeeperBean);
		// Stored as the previous display, not the popup one, for the estimate list.
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevDispId(this.mDispId);
		// A fresh condition so the list opens unfiltered.
		KikiApplication.LoginUser.getShiftDisplayBean().setEstimateSearchConditionBean(new EstimateSearchConditionBean());

		EstimateDetailListView view = new EstimateDetailListView();
		// The list calls setEstimateInfo with the chosen estimate.
		view.showEstimateDetailListEatimateTakingSub(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEstimateTaking));
	}

	/**
	 * 見積の情報を診療明細に取り込む
	 *
	 * @param estimateBean       EstimateBean
	 * @param medicalDetailList 取り込む明細のリスト
	 */
	public void setEstimateInfo(EstimateBean estimateBean,ArrayList<MedicalDetailBean> medicalDetailList) throws Exception {

		// An uninsured estimate (status 0) has no insurance targets, so they are looked up from
		// the item master. Other estimates keep theirs. Both recalculate.
		if(estimateBean.getInsuranceStatus() == 0) {

			// 保険未加入の見積の場合
			setImportMedicalInfo(medicalDetailList, true, true);

		} else {
			this.setImportMedicalInfo(medicalDetailList, false, true);
		}
	}

    /**
     * 診療情報の画面項目にデータを設定する
     *
     * @param templateBean
     *            対象テンプレート情報
     * @param medicalDetailList
     *            対象診療明細Beanリスト
     * @throws Exception
     *             エラー
     */
    public void setTemplateInfo(MedicalTemplateBean templateBean, ArrayList<MedicalDetailBean> medicalDetailList)
            throws Exception {
        // 初期表示値設定
        // 診断
        MasterModel.initComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass");
        // The template's diagnoses replace the screen's, the same way a loaded record is shown.
        MasterModel.setComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass", templateBean.getDiagnosisClassId1(),
                templateBean.getTargetContractNo());
        MasterModel.initComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass",
                templateBean.getDiagnosisClassId1());
        MasterModel.setComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium",
                templateBean.getDiagnosisNameId1(), templateBean.getTargetContractNo());
        // 仮
        if (templateBean.getInterim1() == 1) {
            // The interim mark follows the template.
            mTreatmentInfoTentativeFirst.selectedProperty().setValue(true);
        } else {
            mTreatmentInfoTentativeFirst.selectedProperty().setValue(false);
        }
        // 診断名
        MasterModel.initComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass");
        // The second diagnosis is filled the same way.
        MasterModel.setComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass", templateBean.getDiagnosisClassId2(),
                templateBean.getTargetContractNo());
        MasterModel.initComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium", "diagnosisClass",
                templateBean.getDiagnosisClassId2());
        MasterModel.setComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium",
                templateBean.getDiagnosisNameId2(), templateBean.getTargetContractNo());
        // 仮
        if (templateBean.getInterim2() == 1) {
            mTreatmentInfoTentativeSecond.selectedProperty().setValue(true);
        } else {
            mTreatmentInfoTentativeSecond.selectedProperty().setValue(false);
        }

        // 診療明細情報作成
        setImportMedicalInfo(medicalDetailList, true);

    }

    /**
     * Keeps each line's insurance target and only chooses whether to recalculate.
     */
    private void setImportMedicalInfo(ArrayList<MedicalDetailBean> medicalDetailList, boolean recalucFlag) {
        setImportMedicalInfo(medicalDetailList, false, recalucFlag);
    }

    /**
     * 診療明細を取り込む
     *
     * @param medicalDetailList
     *            対象診療明細Beanリスト
     * @param insuranceFlag
     *            保険フラグ True：保険対象を設定する、False：設定しない
     * @param recalucFlag
     *            取込後に再計算する場合 true
     */
    private void setImportMedicalInfo(ArrayList<MedicalDetailBean> medicalDetailList, boolean insuranceFlag,
            boolean recalucFlag) {
        // Adds copies as new lines up to the row limit. Lines beyond the limit are dropped without
        // a message.
        for (MedicalDetailBean medicalDetail : medicalDetailList) {
            if (mMedicalDetailTableViewData.size() >= mListItemMax) {
                break;
            }

            // 診療情報は新規扱いにする
            medicalDetail.setId("");
            // 保険対象の設定
            if (insuranceFlag) {
                // The target comes from the item master for the animal's insurer. A failed lookup
                // is logged and the line keeps its value.
                try {
                    // Decided by the animal's status, not the record's.
                    if ((mAnimalBean.getStatus() == 1) || (mAnimalBean.getStatus() == 3)) { // 保険種類：ｱﾆｺﾑ
                        MedicalServiceItemBean medicalServiceItemBean = mMedicalServiceItemModel.getByMedicalNumber(
                                medicalDetail.getItemNo());
                        medicalDetail.setTarget(medicalServiceItemBean.getAnicomInsured());
                    } else if (mAnimalBean.getStatus() == 2) { // 保険種類：IPET
                        MedicalServiceItemBean medicalServiceItemBean = mMedicalServiceItemModel.getByMedicalNumber(
                                medicalDetail.getItemNo());
                        medicalDetail.setTarget(medicalServiceItemBean.getIpetInsured());
                    }
                } catch (Exception e) {
                    // 保険対象の取得に失敗
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemList"), e.getMessage(), e);
                }
            }

            // Each line is wrapped as a new row.
            MedicalDetailTableViewData medicalDetailTableViewData = new MedicalDetailTableViewData(medicalDetail);
            mMedicalDetailTableViewData.add(medicalDetailTableViewData);
        }

        // 並び替えクリア
        mDetailTable.getSortOrder().clear();

        // ボタン活性化
        setButtonEnable();
        // The reasons button, recalc colour and RV slots are updated for the new lines.
        setInsuranceAnicomNotCoveredButtonDisable();
        // 「再計算」ボタンを更新する
        setPayRecalButtonColor();
        // RVの活性状態を設定する。
        setRvEnableFlag();

        if (recalucFlag) {
            // The result is ignored; any error was already shown.
            validateAndRecalculate();
        }
    }

    /**
     *
     * カルテ状態が変更されているかを判定する
     *
     * @return カルテ状態が3または5の場合 true
     */
    public static boolean isChangedKarteStatus() {
        // Static, using the static reception id. Any error returns false.
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        try {
            // Reloads the reception before reading it.
            getReceptInfo(mReceptInfoId);
            ReceptInfoBean mReceptInfoBean = receptInfoModel.getReceptInfo(mReceptInfoId);
            // Status 5 or 3 counts as changed.
            if ((mReceptInfoBean.getKarteStatus() == 5) || (mReceptInfoBean.getKarteStatus() == 3)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 数量カラムにフォーカスを設定する。
     *
     */
    public void setFocusOnCountColumn() {
        // Focuses the count cell of the last line: column 5 without the insurance column, 6 with
        // it.
        if (mDetailTable.getItems().size() > 0) {
            if (mMedicalBean.getInsuranceStatus() == 0) {
                requestFocusDetailTable(5, mDetailTable.getItems().size() - 1);
            } else {
                requestFocusDetailTable(6, mDetailTable.getItems().size() - 1);
            }
            // One row is focused, so delete is enabled.
            mMedicalDetailSelectCnt = 1;
        }
    }

    @Override
    public int getCurrentDetailItemCount() {
        // Lets importers check the row limit.
        return mMedicalDetailTableViewData.size();
    }

    @Override
    public int getInsuranceStatus() {
        // Lets importers apply the same insurance rules.
        return mMedicalBean.getInsuranceStatus();
    }

    /**
     * 「負担割合変更」ボタン押下時の処理
     *
     * @param event 対象イベント
     */
    public void onClickChangeRatio(ActionEvent event) {
        // Asks for confirmation, then opens the ratio dialog, which calls callbackMethod.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));

        Stage dialogStage = new Stage();
        // This controller receives the new policy and master.
        ChangeRatioCallback callback = this;
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(javafx.event.ActionEvent arg0) {
                // The dialog gets the record so it can show the current ratio.
                ChangeRatioDialogController.ChangeRatioDialog(getStageName(), callback, mMedicalBean);
                dialogStage.close();
            }
        };
        // The confirmation text comes from the message bundle.
        confirmDialog(getStageName(), dialogStage, KikiApplication.Message.getMessage("MEDICALDETAILRECEIPT_CONFIRM_CHANGERATIO"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
    }

    /**
     * 負担割合変更画面からのコールバック メソッド<br>
     *
     * @param policyNumber
     *            保険証券番号
     * @param insuranceMasterBean
     *            保険名マスタの一件のデータ
     *
     */
    @Override
    public void callbackMethod(String policyNumber, InsuranceMasterBean insuranceMasterBean) {

        // For status 1 or 3 (not forced uninsured), a new policy number or ratio clears the
        // coverage result, unlocks the fields and hides the clear button. BigDecimal equals is
        // scale-sensitive, so 70 and 70.0 count as changed.
        if (((mMedicalBean.getInsuranceStatus() == 1) || (mMedicalBean.getInsuranceStatus() == 3)) && !mShowInsuranceNonFlag) { // あにコム

            // 変更前の保険証券番号と負担率を保持する
            String prePolicyNumber = mMedicalBean.getPolicyNumberAnicom();
            // The old values are kept for the comparison after the change.
            BigDecimal preRatio = mMedicalBean.getRatio();

            // Applies the new values and recalculates.
            reflectInsuranceAnicomByChangingRatio(policyNumber, insuranceMasterBean);

            // Any difference makes the old payable flags invalid.
            if (!mMedicalBean.getPolicyNumberAnicom().equals(prePolicyNumber) || !mMedicalBean.getRatio().equals(preRatio)) {
                // 「あにコム」給付情報をクリア
                // 保険証券番号または負担率が変わった場合、
                // 「あにコム」回答情報をクリアする。
                mMedicalInsuranceCoverageBean = null;
                // 給付項目の状態を切り替える
                switchActivityInsuranceCoverageItem();
                // The clear button is hidden because there is nothing left to clear.
                mInsuranceAnicomClear.setVisible(false);
            }
        } else {

            // Other statuses just apply the new values.
            reflectInsuranceAnicomByChangingRatio(policyNumber, insuranceMasterBean);
        }

    }

    /**
     * 負担割合変更時のあにコム部分の再計算などを行う
     *
     * @param policyNumber
     *            保険証券番号
     * @param insuranceMasterBean
     *            保険名マスタの一件のデータ
     */
    private void reflectInsuranceAnicomByChangingRatio(String policyNumber, InsuranceMasterBean insuranceMasterBean) {

        // Copies the policy number, contract, ratio and three limits, then redraws and
        // recalculates.
        mMedicalBean.setPolicyNumberAnicom(policyNumber);
        mMedicalBean.setContract(insuranceMasterBean.getLabel());
        mMedicalBean.setRatio(insuranceMasterBean.getInsuranceRatio());
        mMedicalBean.setVisitLimitCredit(insuranceMasterBean.getLimitVisitsAmount());
        mMedicalBean.setStayLimitCredit(insuranceMasterBean.getLimitHospitalizationAmount());
        mMedicalBean.setOperationLimitCredit(insuranceMasterBean.getLimitOperationAmount());
        // 画面表示反映
        setInsurancePolicyNumberAndRatio(mMedicalBean, mTaxBean, mShowInsuranceNonFlag);
        // Errors are shown, and the new values stay.
        try {
            // 再計算
            recalculateExec();
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e);
        }

    }

    /**
     * Shows contract, ratio with tax and policy number on the status-1/3 panel, or on the status-2
     * panel for any other case, including forced uninsured.
     */
    private void setInsurancePolicyNumberAndRatio(MedicalBean medicalBean, TaxMasterBean taxMasterBean, boolean showInsuranceNonFlag) {
        if (((medicalBean.getInsuranceStatus() == 1) || (medicalBean.getInsuranceStatus() == 3)) && !showInsuranceNonFlag) { // 保険種類：ｱﾆｺﾑ
            this.mInsuranceAnicomInfoContract.setText(medicalBean.getContract());
            // The ratio is combined with the numeric tax label and cut to one decimal place.
            this.mInsuranceAnicomCoverageRatio.setText(CommonCalculation.calculationIncludingTaxInsurance(medicalBean.getRatio(),
                    new BigDecimal(taxMasterBean.getLabel())).setScale(1, BigDecimal.ROUND_DOWN).toString());
            this.mInsuranceAnicomSecuritiesNumber.setText(medicalBean.getPolicyNumberAnicom());
            // The tooltip shows policy numbers that are too long to see.
            this.mInsuranceAnicomSecuritiesNumber.setTooltip(new Tooltip(medicalBean.getPolicyNumberAnicom()));
        } else {
            // The status-2 panel shows the same three values.
            this.mInsuranceIpetInfoContract.setText(medicalBean.getContract());
            this.mInsuranceIpetCoverageRatio.setText(CommonCalculation.calculationIncludingTaxInsurance(medicalBean.getRatio(),
                    new BigDecimal(taxMasterBean.getLabel())).setScale(1, BigDecimal.ROUND_DOWN).toString());
            this.mInsuranceIpetSecuritiesNumber.setText(medicalBean.getPolicyNumberAnicom());
            this.mInsuranceIpetSecuritiesNumber.setTooltip(new Tooltip(medicalBean.getPolicyNumberAnicom()));
        }
    }

    @Override
    public String getDetailTypeName() {
        // Used by import screens to tell which screen called them.
        return MEDICALRECORDLIST_TYPENAME;
    }

    /**
     * あにコムの通院(給付)を有効にする
     */
    private void activateInsuranceAnicomAmublant() {
        // Re-enables the visit date and its today button.
        this.mInsuranceAnicomAmublant.setDisable(false);
        this.mInsuranceAnicomAmublantToday.setDisable(false);
    }

    /**
     * あにコムの通院（給付）を無効（ロック）にする
     */
    private void deactivateInsuranceAnicomAmublant() {
        // Locking also clears the date, so a locked value is never sent.
        this.mInsuranceAnicomAmublant.setText("");
        this.mInsuranceAnicomAmublant.setDisable(true);
        this.mInsuranceAnicomAmublantToday.setDisable(true);
    }

    /**
     * あにコムの入院を有効にする
     */
    private void activateInsuranceAnicomHospitalization() {
        // Re-enables the hospitalization date.
        this.mInsuranceAnicomHospitalization.setDisable(false);
    }

    /**
     * あにコムの入院を無効（ロック）にする
     */
    private void deactivateInsuranceAnicomHospitalization() {
        // Clears and locks it when stays are not payable.
        this.mInsuranceAnicomHospitalization.setText("");
        this.mInsuranceAnicomHospitalization.setDisable(true);
    }

    /**
     * あにコムの退院日（給付）を使用可にする
     */
    private void activateInsuranceAnicomLeavingHospital() {
        // Re-enables the discharge date.
        this.mInsuranceAnicomLeavingHospital.setDisable(false);
    }

    /**
     * あにコムの退院日（給付）を使用不可にする
     */
    private void deactivateInsuranceAnicomLeavingHospital() {
        // Clears and locks it together with the stay date.
        this.mInsuranceAnicomLeavingHospital.setText("");
        this.mInsuranceAnicomLeavingHospital.setDisable(true);
    }

    /**
     * あにコムの手術（給付）を有効にする
     */
    private void activateInsuranceAnicomOperation() {
        // Re-enables the operation date and its today button.
        this.mInsuranceAnicomOperation.setDisable(false);
        this.mInsuranceAnicomOperationToday.setDisable(false);
    }

    /**
     * あにコムの手術（給付）を無効（ロック）にする
     */
    private void deactivateInsuranceAnicomOperation() {
        // Clears and locks them when operations are not payable.
        this.mInsuranceAnicomOperation.setText("");
        this.mInsuranceAnicomOperation.setDisable(true);
        this.mInsuranceAnicomOperationToday.setDisable(true);
    }

    /**
     * あにコムの認証番号を有効にする
     */
    private void activateInsuranceAnicomAuthNumber() {
        // Allows the number to be typed.
        this.mInsuranceAnicomAuthNumber.setDisable(false);
    }

    /**
     * あにコムの認証番号を無効（ロック）にする
     */
    private void deactivateInsuranceAnicomAuthNumber() {
        // Locked once a result exists.
        this.mInsuranceAnicomAuthNumber.setDisable(true);
    }

    /**
     * あにコムの「給付クリア」ボタン押下時の処理
     *
     * @param event
     *            対象イベント
     */
    public void onClickInsuranceAnicomClearButton(ActionEvent event) {
        // Removes the coverage result and unlocks the four date fields. The number field stays
        // locked.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mInsuranceAnicomClear));

        // With no result, the calendar buttons open again.
        this.mMedicalInsuranceCoverageBean = null;

        this.activateInsuranceAnicomAmublant();
        this.activateInsuranceAnicomHospitalization();
        this.activateInsuranceAnicomLeavingHospital();
        this.activateInsuranceAnicomOperation();

        this.mInsuranceAnicomClear.setVisible(false);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mInsuranceAnicomClear));
    }

    // 会計設定の請求書フラグと診療の請求書状態が食い違う場合 true
    private boolean isInitialCalculation(AccountSettingBean accountSettingBean) {
        // True when the invoice setting and the record disagree. For example, setting 1 with a
        // record that is not an invoice gives true, which triggers the first recalculation.
        boolean isMedicalInvoice = InvoiceUtil.isInvoiceForMedical(mMedicalBean);
        if ((accountSettingBean.getInvoiceFlag() == 1) && !isMedicalInvoice) {
            return true;
        } else
            if ((accountSettingBean.getInvoiceFlag() == 0) && isMedicalInvoice) {
                return true;
            }
        return false;
    }

    /**
     * 診療項目を統合を実行する
     *
     * @param dialogStage
     *            対象ダイアログ
     * @param event
     *            対象イベント
     *
     */
    private void mergeMedicalItemAction(Stage dialogStage, ActionEvent event) {
        // Merges lines with the same name, moving replaced saved lines to the delete list, then
        // redraws and recalculates.
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mMergeMedicalItem.getText(), ((Button) event.getSource()).getText()));

        CommonCalculation calculation = new CommonCalculation();
        // Changes both lists in place.
        calculation.mergeMedicalDetailItemList(mMedicalDetailList, mMedicalDetailDeleteList);
        // Redraws from the merged list.
        setMedicalList();

        try {
            recalculateExec();
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e);
        }

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mMergeMedicalItem.getText(), ((Button) event.getSource()).getText()));
        // The dialog closes after the merge, whether or not recalculation succeeded.
        dialogStage.close();
    }

    /**
     * 負担率の不一致（適用）を知らせるダイアログを表示する
     *
     * @param response
     *            サーバからの返却値
     * @param beforeMedicalRatio
     *            リクエストを送信した際の負担率
     * @param event
     *            対象ダイアログのイベント
     */
    private void showCoverageRateUnmatchApplyDialog(AnicomResponse response, BigDecimal beforeMedicalRatio, ActionEvent event) {
        // Swaps the current stage for a new one, then shows the returned rate against the old
        // ratio as a whole number.
        mDialogStage.close();
        mDialogStage = new Stage();
        alertDialog(mDialogStage, getStageName(),
                KikiApplication.Message.formatMessage("MedicalDetailReceipt_Warn_CoverageRateUnmatchApply", response.mCoverageRate,
                        beforeMedicalRatio.intValue()),
                mLastOkEvent);
    }

    /**
     * 負担率の不一致を知らせるダイアログを表示する
     *
     * @param response
     *            サーバからの返却値
     * @param beforeMedicalRatio
     *            リクエストを送信した際の負担率
     * @param event
     *            対象ダイアログのイベント
     */
    private void showCoverageRateUnmatchDialog(AnicomResponse response, BigDecimal beforeMedicalRatio, ActionEvent event) {
        // The same swap, with the message for a rate that matches no master.
        mDialogStage.close();
        mDialogStage = new Stage();
        alertDialog(mDialogStage, getStageName(),
                KikiApplication.Message.formatMessage("MedicalDetailReceipt_Warn_CoverageRateUnmatch", response.mCoverageRate,
                        beforeMedicalRatio.intValue()),
                mLastOkEvent);
    }

    /**
     * 保険名Beanリストを取得できなかった場合のダイアログを表示する
     *
     * @param alertEvent
     *            アラートダイアログ表示時に受け取った対象イベント
     */
    private void showHokenNameListErrorDialog(ActionEvent alertEvent) {
        // Shown when the master lookup by ratio threw.
        mDialogStage.close();
        mDialogStage = new Stage();
        alertDialog(mDialogStage, getStageName(),
                KikiApplication.Message.getMessage("Error_FailGetHokenNameListMaster"), mOkEvent);
    }

    /**
     * 課税カラムのセルを設定する。
     *
     * @param param
     *            カラム
     * @return セル
     */
    private TableCell buildTaxableCell(TableColumn param) {
        // A cell with a checkbox for the taxable flag (1 checked), which writes changes into the
        // row with the same UUID.
        TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {

            @Override
            public void updateItem(IdObjectBean item, boolean empty) {
                if (item != null) {
                    final CheckBox check = new CheckBox();
                    // The value must be an Integer.
                    if ((Integer) item.getValue() == 1) {
                        check.setSelected(true);
                    } else {
                        check.setSelected(false);
                    }
                    // チェックが変更されたときの処理
                    check.selectedProperty().addListener((arg0, oldVal, newVal) -> {
                        // Finds the row by UUID, because cells are reused.
                        for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                            if (mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                IdObjectBean idObjectBean = new IdObjectBean();
                                idObjectBean.setItemId(item.getUuId());
                                if (newVal) {
                                    idObjectBean.setValue(1);
                                } else {
                                    idObjectBean.setValue(0);
                                }
                                // Stores a fresh IdObjectBean on the row.
                                mDetailTable.getItems().get(i).SetTaxableCheck(idObjectBean);
                            }
                        }
                        // A taxable change marks totals stale.
                        setPayRecalButtonColor();
                    });
                    // Arrow keys and Tab move between cells from this position.
                    check.setOnKeyPressed(
                            new TableViewKeyPressedHandler(mDetailTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
                    setGraphic(check);
                } else {
                    setGraphic(null);
                }
            }
        };
        cell.getStyleClass().add("listitem");
        cell.getStyleClass().add("form-s");
        cell.setAlignment(Pos.CENTER);
        return cell;
    }

    // ------------------ inner class ----------- //

    /**
     * 診療明細テーブルキーイベントハンドラー
     */
    private class TableViewKeyPressedHandler implements EventHandler<KeyEvent> {
        /**
         * Column and row of the cell, fixed when the cell was filled.
         */
        private int mCurrentColumn;
        private int mCurrentRow;
        public TableViewKeyPressedHandler(int currentColumn, int currentRow) {
            this.mCurrentColumn = currentColumn;
            this.mCurrentRow = currentRow;
        }
        @Override
        public void handle(final KeyEvent keyEvent) {
            // Only ENTER, arrows and Tab are handled, and other keys pass through.
            setCheckBoxKeyPressEvent(keyEvent);
        }
        private void setCheckBoxKeyPressEvent(final KeyEvent keyEvent) {
            // Each handled key is consumed and its action deferred so the checkbox's own handling
            // does not interfere.
            switch (keyEvent.getCode()) {
            case ENTER:
                keyEvent.consume();
                // ENTER toggles the checkbox.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        ((CheckBox)keyEvent.getSource()).fire();
                    }
                });
                break;

            case UP:
            case RIGHT:
            case DOWN:
            case LEFT:
                keyEvent.consume();
                // Arrows move focus between cells.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
                    }
                });
                break;

            case TAB:
                keyEvent.consume();
                // Tab moves to the next focusable cell.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
                    }
                });
                break;

            default:
                break;
            }
        }

        // Tab / Shift+Tab で次 / 前のフォーカス可能なセルへ移動する
        private void moveFocusOnTab(KeyEvent keyEvent, int currentColumn, int currentRow) {
            // Index of the last visible column.
            int lastColumnNumber = mDetailTable.getVisibleLeafColumns().size() - 1;

            // Shift+Tab wraps from column 0 to the last column of the row above. Cells that cannot
            // take focus, such as labels, are skipped by calling again one step further.
            if (keyEvent.isShiftDown()) {
                if (currentColumn == 0) {
                    // False means that cell has no focusable control, so the search continues.
                    if (!requestFocusDetailTable(keyEvent, lastColumnNumber, currentRow - 1)) {
                        moveFocusOnTab(keyEvent, lastColumnNumber, currentRow -1);
                    }
                } else {
                    if (!requestFocusDetailTable(keyEvent, currentColumn -1, currentRow)){
                        moveFocusOnTab(keyEvent, currentColumn - 1, currentRow);
                    }
                }
            } else {
                // Tab wraps from the last column to column 0 of the next row.
                if (lastColumnNumber == currentColumn) {
                    if (!requestFocusDetailTable(keyEvent, 0, currentRow + 1)){
                        moveFocusOnTab(keyEvent, 0, currentRow + 1);
                    }
                } else {
                    // Otherwise it moves one column right.
                    if (!requestFocusDetailTable(keyEvent, currentColumn + 1, currentRow)){
                        moveFocusOnTab(keyEvent, currentColumn + 1, currentRow);
                    }
                }
            }

        }

        /**
         * UP and DOWN also move the selection. Every direction skips cells that cannot take focus.
         */
        private void moveFocusOnArrow(KeyEvent keyEvent, int currentColumn, int currentRow) {
            switch (keyEvent.getCode()) {
                case UP:
                    // セル選択処理
                    if (currentRow > 0) {
                        // Selection moves with focus so the delete button acts on this row.
                        mDetailTable.getSelectionModel().clearSelection();
                        mDetailTable.getSelectionModel().select(currentRow - 1);
                    }
                    // Goes on upwards until a focusable cell or the top.
                    if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow - 1)) {
                        moveFocusOnArrow(keyEvent, currentColumn, currentRow - 1);
                    }
                    setButtonEnable();
                    break;

                case RIGHT:
                    // Goes on rightwards.
                    if (!requestFocusDetailTable(keyEvent, currentColumn + 1, currentRow)) {
                        moveFocusOnArrow(keyEvent, currentColumn + 1, currentRow);
                    }
                    break;

                case DOWN:
                    // セル選択処理
                    if (currentRow < mDetailTable.getItems().size() - 1) {
                        // The same selection move going down.
                        mDetailTable.getSelectionModel().clearSelection();
                        mDetailTable.getSelectionModel().select(currentRow + 1);
                    }
                    if (!requestFocusDetailTable(keyEvent, currentColumn, currentRow + 1)) {
                        moveFocusOnArrow(keyEvent, currentColumn, currentRow + 1);
                    }
                    setButtonEnable();
                    break;

                case LEFT:
                    // LEFT stops at column 0 and does not wrap.
                    if (currentColumn > 0 && !requestFocusDetailTable(keyEvent, currentColumn - 1, currentRow)) {
                        moveFocusOnArrow(keyEvent, currentColumn - 1, currentRow);
                    }
                    break;

                default:
                    break;

            }
        }

        /**
         * Returns true once focus is placed or handed to a button, and false when the cell has no
         * focusable control.
         */
        private boolean requestFocusDetailTable(KeyEvent keyEvent, int column, int row) {
            // 診療明細があるか判定
            if (row >= 0 && row < mDetailTable.getItems().size()) {

                // The same skin path as the outer helper: flow, clipped container, then the group
                // of drawn rows.
                Parent virtualFlowClippedContainer = (Parent)((Parent)mDetailTable.getChildrenUnmodifiable().get(1)).getChildrenUnmodifiable().get(0);
                Group detailTableGroup = (Group)virtualFlowClippedContainer.getChildrenUnmodifiable().get(0);
                for (Node rowNode : detailTableGroup.getChildren()) {
                    // テーブル行を取得
                    TableRow tableRow = (TableRow)rowNode;
                    MedicalDetailTableViewData tableViewBean = (MedicalDetailTableViewData)tableRow.getItem();
                    if (tableViewBean == null) {
                        continue;
                    }
                    // 対象行を取得
                    if (mDetailTable.getItems().get(row).equals(tableViewBean)) {
                        // The cell at the visible column index.
                        Node node = ((TableCell)tableRow.getChildrenUnmodifiable().get(column)).getGraphic();
                        // Price and count editors sit inside an HBox.
                        if (node instanceof HBox) {
                            HBox hBox = (HBox)node;
                            node = hBox.getChildren().get(0);
                            node.requestFocus();
                        } else if ((node instanceof TextField) || (node instanceof CheckBox)) {
                            // Keeps one row above the target visible before focusing.
                            mDetailTable.scrollTo((row >= 2) ? row - 1 : 0);
                            node.requestFocus();
                        } else {
                            // Labels cannot take focus, so the caller tries the next cell.
                            return false;
                        }
                        return true;
                    }
                }
                // The row is not drawn, so no cell was found.
                return false;
            } else {
                // Past the table edge, Shift+Tab goes to add (or the entry table when add is
                // disabled), and Tab goes to delete or else merge. Arrows do nothing, but true
                // stops the search.
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    if (mEntryAdd.isDisable()) {
                        mEntryTable.requestFocus();
                    } else {
                        mEntryAdd.requestFocus();
                    }
                } else if(keyEvent.getCode() == KeyCode.TAB){
                    //明細追加のフォーカス制御
                    if(!mLineDelete.isDisable()){
                        mLineDelete.requestFocus();
                    }else{
                        mMergeMedicalItem.requestFocus();
                    }
                }
                return true;
            }
        }
    }

    // ------------------------ inner class for AnicomConnection ---------------------------//

    class InsuranceDateAnicomDisapply implements EventHandler<ActionEvent> {
        /**
         * Dialog stage to close once the choice is made.
         */
        private Stage mStage;

        public InsuranceDateAnicomDisapply(Stage stage) {
            this.mStage = stage;
        }

        /**
         * Marks the visit not applied on the panel that matches the record's status, then updates
         * the required marks and focus.
         */
        @Override
        public void handle(final ActionEvent event) {
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            mStage.close();
            // Status 1 or 3 uses that panel, and any other status the status-2 panel.
            if (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) {
                mInsuranceAnicomTreatmentDisapply.selectedProperty().set(true);
            } else {
                mInsuranceIpetTreatmentDisapply.selectedProperty().set(true);
            }
            // Required marks follow the new selection.
            setTreatmentInfoRequired();
            setDefaultFocus();
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
        }
    }

    /**
     * Dialog stage to close once the choice is made.
     */
    class InsuranceDateAnicomApply implements EventHandler<ActionEvent> {
        private Stage mStage;

        public InsuranceDateAnicomApply(Stage stage) {
            this.mStage = stage;
        }

        @Override
        public void handle(final ActionEvent event) {
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            // Marks the visit applied on the panel that matches the status, then requests a number
            // as part of the first display.
            mStage.close();
            if (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) {
                mInsuranceAnicomTreatmentApply.selectedProperty().set(true);
            } else {
                mInsuranceIpetTreatmentApply.selectedProperty().set(true);
            }
            // Required marks are set before the request, which may change the selection again.
            setTreatmentInfoRequired();
            // true marks this as a first-display request, so mOkEvent refocuses the entry combo
            // afterwards.
            AnicomResponse response = getApprovalNumber(true);
            reflectInsuranceAnicom(response);
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
        }
    }

    // ------------------------ inner class for IpetConnection ---------------------------//

    class InsuranceDateIpetDisapply implements EventHandler<ActionEvent> {
        /**
         * Dialog stage to close once the choice is made.
         */
        private Stage mStage;

        public InsuranceDateIpetDisapply(Stage stage) {
            this.mStage = stage;
        }

        @Override
        public void handle(final ActionEvent event) {
            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            mStage.close();

            // 未連携を選択する
            mInsuranceIpetTreatmentDisapply.selectedProperty().set(true);
            // The number field is cleared because no number will be used.
            mInsuranceIpetAuthNumber.setText("");
            setTreatmentInfoRequired();
            setDefaultFocus();

            // 画面操作ログを出力
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
        }
    }
}
