package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * 診療明細作成・編集画面のコントローラ
 */
public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements KarteItemImportable, ChangeRatioCallback
{
	private static final String MEDICALRECORDLIST_TYPENAME = "Medical";

	// 消費税率変更確認
	public static final String MEDICALDETAILRECEIPT_CONFIRM_CHANGERATIO = "MEDICALDETAILRECEIPT_CONFIRM_CHANGERATIO";
	
	// 最大幅
	private final static int MAXWIDTH = 2000;

	// ダイアログの高さ
	private static final double DIALOG_HEIGHT = 350d;

	// 受付情報ID
	private static String mReceptInfoId;

	@Override
	public void initialize(URL arg0, ResourceBundle arg1)
	{
		// Every failure ends in a rollback and is swallowed there. finally always closes
		// mMultiTaskManager, even after the early returns.
		try
		{
			LogUtil.getInstance().AppLog.exam("診療明細作成・編集 初期処理：開始", "");

			// 処理開始ログ
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage(
					"Log_InfoStartControllerInitialize"));
			// The parent initialisation runs first, because the fields read below are prepared
			// there.
			super.initialize(arg0, arg1);

			//現在表示IDの取得
			mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
			//一つ前の表示IDを取得
			mPreDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();

			// tableを初期化
			mMedicalDetailTableViewData.clear();

			mMedicalDetailSelectCnt = 0;
			mMedicalDetailEntrySelectCnt = 0;

			String medicalId = "";
			// The medical id is added to the audit entry only when mDispId is 124.
			if(mDispId == 124) medicalId = ",medicalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();
			LogUtil.getInstance().AuditLog.info("[START]",
					LogUtil.getActionName(mTitle)
					, "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()
					+ medicalId, false);

			// 日付フォーマットの取得
			mDateFormat = new SimpleDateFormat(
					KikiApplication.Message.getMessage("EstimateRegist_DateFormat")
					, KikiApplication.Message.getLocale());

			try {
				// Boot:DBからの情報取得処理の開始
				LogUtil.getInstance().AppLog.debug("getInfoBean：DBからの情報取得処理の開始", "");
				// 各種情報を取得：呼び出し
				LogUtil.getInstance().AppLog.exam("各種情報を取得：呼び出し", "");
				getInfoBean();

				// Boot:DBからの診療情報取得処理の開始
				LogUtil.getInstance().AppLog.debug("getMedicalData：DBからの診療情報取得処理の開始", "");
				// 診療情報を取得：呼び出し
				LogUtil.getInstance().AppLog.exam("診療情報を取得", "");
				// Medical data must be loaded before the existence and status checks below, which
				// read mMedicalBean.
				getMedicalData();

				// 診療情報存在チェックエラーの場合
				if (mDispId != 123 && mMedicalBean.getId().isEmpty()) {
					// エラーダイアログを表示する
					showErrorDialog("MedicalDetailReceipt_NotExistError");

					// Returning here skips the rollback in the outer catch, but finally still
					// closes the task manager.
					return;
				}

				// 既に確定済、または印刷済の場合
				if (mMedicalBean.getEditStatus() == 1
						|| mMedicalBean.getPrintedFlag() == 1) {
					// エラーダイアログを表示する
					showErrorDialog("BillMedicalDetail_Message_Fixed");

					return;
				}

				// 画面設定：呼び出し
				LogUtil.getInstance().AppLog.exam("画面設定：呼び出し", "");
				setMedicalData();

				//並列処理のエラーチェック
				if(checkTaskError())
				{
					// The task error was already shown as a dialog. The view is left
					// uninitialised.
					return;
				}

				// 画面の初期化：呼び出し
				LogUtil.getInstance().AppLog.exam("画面の初期化：呼び出し", "");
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
							// Statuses 1 and 3 select the Anicom check boxes. Any other non-zero
							// status selects the IPET ones.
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

						// Required treatment fields are set only when an insurance status exists.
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
				// The service-item table is built after any recalculation and in every mode.
				this.initMedicalServiceItemTableView();

				// 初期化：呼び出し
				LogUtil.getInstance().AppLog.exam("診療項目リスト用のTableViewを初期値を設定：呼び出し", "");
				this.setMedicalServiceItemTableView();
			} catch (Exception e) {
				// APIエラーの場合
				if (e instanceof ApiException) {
					ApiException daoEx = (ApiException)e;

					// 既に他ユーザで参照更新されている場合のエラーチェック
					if (daoEx.getCode().equals(String.valueOf(412))) {
						// 412 means another user has already referenced or updated the record
						// under lock.
						showErrorDialog("Error_Fail_Common_Lock_Other_Update_End");
					} else if (daoEx.getCode().equals(String.valueOf(503))) {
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

				// Rethrown so the outer catch rolls back the connection and releases locks. That
				// catch does not rethrow, so initialize never throws.
				throw e;
			}

			//ヘッダーボタンの制御
			mHeaderController.setDisableButtons();

			try
			{
				String value = ConfigurationAccess.getConfig("list_item_max");
				// A missing or non-numeric list_item_max falls back to 200. For example, "abc"
				// gives 200, and "500" gives 500.
				this.mListItemMax = value != null ? Integer.parseInt(value) : 200;
			}
			catch(NumberFormatException ne)
			{
				this.mListItemMax = 200;
			}

			// Closing the dialog refocuses the entry box only when the approval number was
			// requested during initialisation.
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
		setMedicalSubjectList();

		// Boot:診療情報設定処理の開始
		LogUtil.getInstance().AppLog.debug("setMedicalInfo：診療情報設定処理の開始", "");
		// 診療情報を設定：呼び出し
		LogUtil.getInstance().AppLog.exam("診療情報を設定：呼び出し", "");
		setMedicalInfo();

		// Boot:マスタ情報取得処理の開始
		LogUtil.getInstance().AppLog.debug("getMasterBean：マスタ情報取得処理の開始", "");
		// 各種マスタ情報：呼び出し
		LogUtil.getInstance().AppLog.exam("各種マスタ情報：呼び出し", "");
		getMasterBean();

		// Boot:保険情報設定処理の開始
		LogUtil.getInstance().AppLog.debug("setInsuranceInfo：保険情報設定処理の開始", "");
		// 保険情報を設定：呼び出し
		LogUtil.getInstance().AppLog.exam("保険情報を設定：呼び出し", "");
		setInsuranceInfo();

		Callable<Exception> SaveMedicalInfoTask = null;
		Callable<Exception> updateKarteStatusTask = null;
		//tasK作成（一旦、実行はさせない）
		LogUtil.getInstance().AppLog.exam("診療明細作成処理のタスクを設定：呼び出し", "");
		SaveMedicalInfoTask = getSaveMedicalInfoTask();

		//tasK作成（一旦、実行はさせない）
		LogUtil.getInstance().AppLog.exam("受付ステータス変更処理のタスクを設定：呼び出し", "");
		updateKarteStatusTask = getUpdateKarteStatusTask();

		// 診療明細作成処理のタスクを実行
		LogUtil.getInstance().AppLog.exam("診療明細作成処理のタスクを実行：submit", "");
		// Ids 1 and 2 are the keys checkTaskError later reads in order. Both tasks were registered
		// before either was submitted, so neither can arrive before the party count is set.
		mMultiTaskManager.submit(1, SaveMedicalInfoTask);

		// 受付ステータス変更処理のタスクを実行
		LogUtil.getInstance().AppLog.exam("受付ステータス変更処理のタスクを実行：submit", "");
		mMultiTaskManager.submit(2, updateKarteStatusTask);

		// 終端処理
		arriveTask();
	}

	/**カーソル設定(入力コンボボックス)*/
	public void setDefaultFocus() {
		// Queued on the JavaFX Application Thread, so the editor gets focus and the popup opens
		// after the current layout pass. This also holds when the method is called from another
		// thread.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				mEntryComboBox.getEditor().requestFocus();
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

		boolean isError = false;
		Exception exception = null;
		HashMap<Integer, FutureTask<Exception>> resultMap = mMultiTaskManager.checkTaskError();
		if(resultMap != null && resultMap.size() > 0){

			// The map is read by key from 1 up to its size, matching the ids 1 and 2 given to
			// submit. Only the first failure in id order gets a dialog.
			for(int i = 1; resultMap.size() >= i; i++){
				try {
					exception = resultMap.get(i).get();
					if(exception != null) {
						isError = true;
						//エラーダイアログを表示する
						showErrorDialog(getSaveErrorMessageId(exception));
						//現在の状況を返す
						return isError;
					}
				} catch (Exception e) {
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

		// An argument that is neither an ApiException nor any other Exception, such as null,
		// leaves the empty id. checkTaskError passes only non-null values.
		String msgId = "";
		if(e instanceof ApiException){
			ApiException de = (ApiException)e;
			// Code "0" only maps to the communication message while the medical record has no id
			// yet. With an id, it falls through to the generic registration error.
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

		Callable<Exception> SaveMedicalInfoTask = new Callable<Exception>(){

			@Override
			public Exception call() throws Exception {

				// The save runs only when mDispId is 123. In every other mode this task just
				// arrives and returns null.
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
						saveMedicalInfo();
					}

				} catch(Exception e) {
					LogUtil.getInstance().AppLog.error(
							KikiApplication.Message.getMessage("Log_FailRegistMedicalInfo")
							, e.getMessage(), e);
					// The exception is returned rather than thrown, so it becomes the task's
					// result. checkTaskError reads it back with get() and does not need to catch
					// it.
					return e;
				} finally {
					// Each task registered one party when it was created. Arriving in finally
					// keeps the party count balanced on failure too, so the caller's wait in
					// arriveTask is still released when the save throws.
					mMultiTaskManager.arriveAndAwaitAdvance();
				}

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

		Callable<Exception> updateKarteStatusTask = new Callable<Exception>(){

			@Override
			public  Exception call() throws Exception {

				try {

					// Boot:カルテステータス更新処理の開始
					LogUtil.getInstance().AppLog.debug("updateKarteStatusDisp：カルテステータス更新処理の開始", "");
					// カルテステータスを更新する（表示）：呼び出し
					LogUtil.getInstance().AppLog.exam("カルテステータスを更新する（表示）：呼び出し", "");
					updateKarteStatusDisp();

			 	} catch(Exception e) {
					// Failures here are returned without logging, unlike the save task.
					return e;
				} finally {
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

		try {
			// The calling thread registers as one more party and arrives with the two tasks. It
			// resumes only once both tasks have reached their finally blocks, so the results read
			// later are complete.
			mMultiTaskManager.register();
			mMultiTaskManager.arriveAndAwaitAdvance();
			// Termination comes after every registered party has arrived, so no task is still
			// waiting on this manager.
			mMultiTaskManager.forceTermination();
		} catch (Exception e) {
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
}
