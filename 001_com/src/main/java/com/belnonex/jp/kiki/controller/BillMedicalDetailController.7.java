package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalInsuranceCoverageBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MedicalInsuranceCoverageModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.MultiTaskManager;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptView;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * 会計明細画面のコントローラクラスです。
 *
 */
public class BillMedicalDetailController extends KikiBaseController implements Initializable {

	/** 印刷・連携処理かどうか */
	private Boolean mPrintFlag;
	/** 呼び出し元画面ID */
	private int mDispId = 0;
	/** 日付変換書式調整用のオブジェクト */
	private SimpleDateFormat mDateFormat;
	/** 診療情報のETag */
	private String mEtag;
	/** 動物情報 */
	private AnimalBean mAnimalBean;
	/** 診療情報 */
	private MedicalBean mMedicalBean;
	/** 明細グリッド保持用のリスト */
	private ArrayList<MedicalDetailBean> mMedicalDetailList;
	/** 削除処理用の明細グリッド保持用のリスト */
	private ArrayList<MedicalDetailBean> mMedicalDetailDeleteList;
	/** 保険負担額情報 */
	protected MedicalInsuranceCoverageBean mMedicalInsuranceCoverageBean;

	/** 入金日 */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_PaymentInDay")
	private TextField mPaymentInDay;
	/** 入金日カレンダー */
	private PopUpCalendar mPaymentInDayCalendar = new PopUpCalendar();
	/** 現金 */
	@FXML
	private TextField mPaymentInCash;
	/** カード */
	@FXML
	private TextField mPaymentInCard;

	/** 入金額の合計 */
	@FXML
	private Label mPaymentInPrice;
	/** 振込 */
	@FXML
	private TextField mPaymentInTransfer;
	/** その他 */
	@FXML
	private TextField mPaymentInOther;
	/** 確定しない */
	@FXML
	private RadioButton mBillDecisionNo;

	/** 削除ボタン */
	@FXML
	private EnterKeyEnableButton mDeleteButton;
	/** 赤伝伝票・普通伝票変更ボタン */
	@FXML
	private EnterKeyEnableButton mChangeReceiptTypeButton;
	/** 戻るボタン */
	@FXML
	private EnterKeyEnableButton mReturnButton;
	/** 修正ボタン */
	@FXML
	private EnterKeyEnableButton mEditButton;
	/** 内服プリントボタン */
	@FXML
	private EnterKeyEnableButton mMedicineEfficacyPrintButton;
	/** 印刷・連携ボタン */
	@FXML
	private Button mPrintButton;

	/** 受付情報（PCS）取得済みフラグ */
	private boolean mReceptInfoPcsGetFlag;

	/** 前画面遷移用のダイアログ */
	protected Stage mDialogStage = null;
	/** マルチタスク管理マネージャ */
	protected MultiTaskManager mMultiTaskManager = new MultiTaskManager();
	/** 更新結果の成否を判定 */
	protected boolean mSaveResult = true;
	/** マルチタスクでの更新時例外取得用 */
	protected Exception mSaveException = null;

	/** フォーカスアウト時のバリデート実施フラグ */
	private boolean mFocusOutValidateFlag;

	/** 更新前の印刷済みフラグ */
	private int mPrePrintedFlag =0;

	/**
	 * ダイアログを閉じて前画面へ戻るアクションイベントハンドラ
	 */
	EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			mDialogStage.close();
			showPrevView();
		}
	};

	/**
	 * [削除]ボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	public void onClickDeleteButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

		// 赤伝伝票ではない、かつ普通伝票ではない(３：返金済み赤伝伝票、０：黒伝伝票)の場合は削除する
		if (mMedicalBean.getReceiptType() != 1 && mMedicalBean.getReceiptType() != 2) {
			// Deletion is offered only when called from screen 136 and the record is not yet
			// printed. Every other case shows the fixed-delete dialog.
			if (mDispId == 136) {
				if (mMedicalBean.getPrintedFlag() == 1) {
					fixedDeleteDialog();
					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
				} else {
					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							MedicalModel medicalModel = new MedicalModel();
							try {
								//医療連携DBの診療から削除
								medicalModel.deletePCSMedicalInfo(mMedicalBean.getId(), mEtag);

								//会計情報DBの診療の削除フラグ、会計情報DBの診療内容の削除フラグ
								medicalModel.updateMedicalInfoDeleteFlag(mMedicalBean);
								medicalModel.updateMedicalDetailInfoDeleteFlag(mMedicalDetailList);

								// 保険ステータスが1または3の場合、保険負担額を削除
								if (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) {
									MedicalInsuranceCoverageModel medicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel(KikiApplication.KikiDao.getTargetAuthInfo(mMedicalBean.getTargetContractNo()));
									MedicalInsuranceCoverageBean deleteBean = medicalInsuranceCoverageModel.getMedicalInsuranceCoverageByMedicalId(mMedicalBean.getId(), mMedicalBean.getTargetContractNo());
									// 保険負担額に対象データが存在する場合 保険負担額データを削除
									if (deleteBean != null) {
										// "*" is passed here, while the medical record delete
										// above passes mEtag; no ETag for the coverage record is
										// held in this class.
										medicalInsuranceCoverageModel.deleteToPcs(deleteBean.getId(), "*");
										medicalInsuranceCoverageModel.deleteToDB(deleteBean.getId());
									}
								}
								// Commit runs only after the PCS deletes, both delete flags and
								// any coverage delete have succeeded. The rollback in the generic
								// catch below undoes only local DB work; PCS deletions already
								// sent stay in effect.
								CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

								dialogStage.close();

								// カルテのステータス更新処理を実行する。
								if (!updateKarteStatusCancelSingleTask()) {
									return;
								}

								showPrevView();

							} catch (ApiException de) {
								dialogStage.close();
								// 412 is HTTP Precondition Failed: the ETag no longer matched
								// because the record was updated elsewhere. The user is sent back
								// to the previous view through mBackAction.
								if (de.getCode().equals(String.valueOf(412))) {
									String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
									// mBackAction closes mDialogStage, so the field must be
									// assigned before the alert that uses that handler is shown.
									mDialogStage = new Stage();
									alertDialog(mDialogStage, "mainStage", message, mBackAction);
								} else {
									alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDeleteBillMedical"), de);
								}
								return;
							} catch (Exception e) {
								dialogStage.close();
								try {
									CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
								} catch (SQLException se) {
									LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
								}
								alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDeleteBillMedical"), e);
							} finally {
								// For a confirmed delete, END is logged here whether it succeeded
								// or failed.
								LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
							}
						}
					};
					confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("BillMedicalDetail_Message_ConfirmDelete"), action);
				}
			} else {
				fixedDeleteDialog();
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
			}
		} else {
			// 赤伝伝票もしくは、普通伝票が明細画面に表示されている場合、削除できないエラーメッセージを表示する。
			String dialogMsg = KikiApplication.Message.getMessage("BillMedicalDetail_Message_RedNormal");
			DialogManager.alertDialog("mainStage", dialogMsg);
		}
	}

	/**
	 * [赤伝伝票・普通伝票変更]ボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	public void onClickChangeReceiptTypeButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mChangeReceiptTypeButton));
		String medicalId = "";
		// The medical id is added to the audit log only when it is non-empty.
		if (!mMedicalBean.getId().equals("")) {
			medicalId = ",medicalId=" + mMedicalBean.getId();
		}

		// ダイアログの定義
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
			}
		};

		// 赤伝・普通伝の区分毎の処理
		switch (mMedicalBean.getReceiptType()) {
		case 1: // 赤伝伝票
		case 2: // 普通伝票

			String id = "";
			try {
				// Type 1 jumps to its red slip id. Type 2 jumps back to its original receipt
				// number.
				if (mMedicalBean.getReceiptType() == 1) {
					// 赤伝伝票の場合、自身の赤伝IDを取得する
					MedicalModel model = new MedicalModel();
					id = model.getRedSlipId(mMedicalBean.getId());
				} else {
					// 普通伝票の場合、自身の元伝票番号（会計ID）を取得する
					id = mMedicalBean.getOriginalReceiptNo();
				}
				// 設定したIDを診療Beanにセットし、対象の伝票情報を取得する
				KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(id, mMedicalBean.getTargetContractNo());

				// 対象の伝票情報で画面を再表示する
				getInfoBean();
				// setMedicalId above comes first. This sequence then rebuilds the whole screen for
				// the switched slip.
				initDetailTableView();
				getMasterBean();
				getAccountSetting();
				getPrintSetting();
				setBaseInfo();
				setMedicalInfo();
				setRv();
				setInsuranceInfo();

				setSummary();
				setMemo();

				calculate();
				setMedicalDetailList();
				setDepositKindComboBox();
				setDepositReturnWayComboBox();

				// その他の入金名を配置
				setOtherPaymentLabel();
			} catch (Exception e) {
				// A reload failure returns before the END audit log.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
				showErrorDialog("Error_FailDispScreen");
				return;
			}
			break;
		// Covers 0, 3 and any other value. The confirm action only closes the dialog, so the
		// receipt type is not changed in this method.
		default: // 3:返金済み赤伝伝票、0:黒伝伝票

			// 伝票種別変更の確認メッセージをダイアログで表示する。
			confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("BillMedicalDetail_Message_ChangeReceiptType"), action, true);
			break;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mChangeReceiptTypeButton), "animalId=" + mAnimalBean.getId() + medicalId );
	}

	/**
	 * [戻る]ボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	public void onClickReturnButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));
		// Coming from screen 137, the previous view is shown with no receipt type or printed
		// checks.
		if (mDispId == 137) {
			showPrevView();
		} else {
			// 赤伝伝票、もしくは、普通伝票ではない(３：返金済み赤伝伝票、０：黒伝伝票)の場合は前画面に戻す
			if (mMedicalBean.getReceiptType() != 1 && mMedicalBean.getReceiptType() != 2) {
				if (mMedicalBean.getPrintedFlag() == 1) {
					// 既に連携・印刷された会計の場合
					fixedEditDialog();
				} else {
					// ダイアログの定義
					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							// 現在の会計情報を会計作成画面へ引き継ぐ。
							KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);
							// Deleted rows are appended after the current ones so the edit screen
							// receives both.
							ArrayList<MedicalDetailBean> medicalDetailMergeList = new ArrayList<MedicalDetailBean>();
							medicalDetailMergeList.addAll(mMedicalDetailList);
							medicalDetailMergeList.addAll(mMedicalDetailDeleteList);
							KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(medicalDetailMergeList);
							KikiApplication.LoginUser.getShiftDisplayBean().setMedicalInsuranceCoverageBean(mMedicalInsuranceCoverageBean);

							dialogStage.close();
							// 会計作成(診療内容反映)画面へ戻る。
							MedicalDetailReceiptView medicalDetailReceiptView = new MedicalDetailReceiptView();
							medicalDetailReceiptView.showMedicalDetailEditReplace();
						}
					};
					// 破棄確認のメッセージをダイアログで表示させる。
					confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("BillMedicalDetail_Payment_DiscardAlert"), action);
				}
			} else {
				// 赤伝伝票もしくは、普通伝票が明細画面に表示されている場合、操作できない旨のエラーメッセージを表示する。
				String dialogMsg = KikiApplication.Message.getMessage("BillMedicalDetail_Message_RedNormal");
				DialogManager.alertDialog("mainStage", dialogMsg);
			}
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
	}

	/**
	 * [修正]ボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	public void onClickEditButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEditButton), "", false);
		String medicalId = "";
		if (!mMedicalBean.getId().equals("")) {
			medicalId = ",medicalId=" + mMedicalBean.getId();
		}
		// The manager is closed even when saveEditTask returns early on a validation or parse
		// error.
		try {
			saveEditTask();
		} finally {
			mMultiTaskManager.close();
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEditButton), "animalId=" + mAnimalBean.getId() + medicalId);
	}

	/**
	 * 会計明細画面　[修正]ボタンを選択した場合の登録処理です。
	 *
	 */
	private void saveEditTask() {
		// A new manager is created per save, so checkTaskError only sees tasks from this run.
		mMultiTaskManager = new MultiTaskManager();
		// 入力チェックを行う。
		validate(false);
		if (getErrorMsg().size() > 0) {
			// バリデートチェックエラー
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}
		// false marks the edit path, as opposed to print/link where it is true.
		mPrintFlag = false;
		// 画面ID137から遷移した場合は診療データ登録処理を行わない
		if (mDispId != 137) {
			// 診療データを登録する。
			try {
				setBeanForInputDataMedical();
				mMedicalBean.setEditStatus(0);
			} catch (ParseException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRegist"), e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				return;
			}
		}
		// メッセージ表示
		if (mDispId == 137) {
			if (mMedicalBean.getReceiptType() != 1 && mMedicalBean.getReceiptType() != 2) {
				// ３、０の場合
				fixedEditDialog();
			} else {
				// 赤伝伝票もしくは、普通伝票が明細画面に表示されている場合、操作できない旨のエラーメッセージを表示する。
				String dialogMsg = KikiApplication.Message.getMessage("BillMedicalDetail_Message_RedNormal");
				DialogManager.alertDialog("mainStage", dialogMsg);
			}
		} else {
			// 登録更新処理を実行する。
			startExecSaveMultiTask();
			// Cleared so the reception info from PCS is fetched again after the save.
			mReceptInfoPcsGetFlag = false;
			// 登録処理のエラーチェック
			if (!printTaskErrorCheck() && mSaveResult) {
				showConfirmDialog();
			}
		}
		// Early returns above for validation or parse errors skip this log.
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage("Log_Info_BillMedicalDetail_PaymentInPrice",
				mTitle.getText(), mEditButton.getText(), KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId(), mPaymentInPrice.getText()));

	}

	/**
	 * [内服プリント] 内服プリントボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	public void onMedicineEfficacyPrintButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicineEfficacyPrintButton), "", false);
		String medicalId = "";
		if (!mMedicalBean.getId().equals("")) {
			medicalId = ",medicalId=" + mMedicalBean.getId();
		}
		moveDispMedicineEfficacy();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicineEfficacyPrintButton), "animalId=" + mAnimalBean.getId() + medicalId);
	}

	/**
	 * 印刷・連携ボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	@SuppressWarnings("unused")
	public void onClickPrintButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton), "", false);
		String medicalId = "";
		if (!mMedicalBean.getId().equals("")) {
			medicalId = ",medicalId=" + mMedicalBean.getId();
		}
		try {
			mFocusOutValidateFlag = false;

			// バリデートチェックを入力欄にフォーカスがある場合行う。
			if (mPaymentInCash.isFocused()) {
				mFocusOutValidateFlag = true;
				if (!validateCash())return;
			} else if (mPaymentInCard.isFocused()) {
				mFocusOutValidateFlag = true;
				if (!validateCard())return;
			} else if (mPaymentInTransfer.isFocused()) {
				mFocusOutValidateFlag = true;
				if (!validateTransfer())return;
			} else if (mPaymentInOther.isFocused()) {
				mFocusOutValidateFlag = true;
				if (!validateOther())return;
			}

			// The modified UTF-8 check runs for every receipt type. The full validate below runs
			// only for types 0 and 3.
			validateIncludeModifiedUtf8();
			// 文字数チェック発生時のチェック
			if (getErrorMsg().size() > 0) {
				// バリデートチェックエラー
				alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
				return;
			}
			// 入力チェックを行う。
			// 黒伝伝票・返金済み赤伝伝票の場合
			if (mMedicalBean.getReceiptType() == 0 || mMedicalBean.getReceiptType() == 3) {
				validate(true);
			}

			if (getErrorMsg().size() > 0) {
				// バリデートチェックエラー
				alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
				return;
			}
			// An empty payment date without "確定しない" asks first. On accept, today's date is filled
			// in and the save goes ahead; on cancel, nothing is saved.
			if (mPaymentInDay.getText().isEmpty() && !mBillDecisionNo.isSelected()) {
				Stage dialogStage = new Stage();
				EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						dialogStage.close();
						mPaymentInDay.setText(mDateFormat.format(new Date()));
						mPaymentInDayCalendar.setValue(new Date());
						savePrintTask();
					}
				};
				String msg = KikiApplication.Message.getMessage("BillMedicalDetail_DepositDateConfirm");
				confirmDialog("mainStage", dialogStage, msg, action, false, true);
			} else {
				savePrintTask();
			}
		} finally {
			mMultiTaskManager.close();
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton),"animalId=" + mAnimalBean.getId() + medicalId);
		}
	}

	/**
	 * 会計明細画面　[印刷・連携]ボタンを選択した場合の登録処理です。
	 *
	 */
	private void savePrintTask() {
		// A new manager is created per save, so checkTaskError only sees tasks from this run.
		mMultiTaskManager = new MultiTaskManager();
		mPrintFlag = true;
		// 画面ID137から遷移した場合は診療データ登録処理を行わない
		mPrePrintedFlag = mMedicalBean.getPrintedFlag();
		if (mDispId != 137) {
			// 診療データを登録する。
			try {
				setBeanForInputDataMedical();
				mMedicalBean.setEditStatus(0);
				// 「確定しない」が選択されていない場合
				if (!mBillDecisionNo.isSelected()) {
					// 印刷済みにする。
					mMedicalBean.setPrintedFlag(1);
				}
			} catch (ParseException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRegist"), e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				return;
			}
		}

		// 登録更新処理を実行する。
		boolean printResult = startExecPrintMultiTask();

		mReceptInfoPcsGetFlag = false;
		// 登録処理のエラーチェック
		if (printResult && !printTaskErrorCheck() && mSaveResult) {
			try {
				// 予防接種の更新が必要な場合
				if (checkPreventiveUpdate()) {
					controlDispPreventiveUpdate();
				}
				// 証明書印刷が必要な場合
				else if (checkCertificationPrint()) {
					controlDispCertificationPrint();
				} else {
					// 次の画面へ遷移する。
					moveDisp();
				}
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"));
				return;
			}
		}

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage("Log_Info_BillMedicalDetail_PaymentInPrice",
				mTitle.getText(), mPrintButton.getText(), KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId(), mPaymentInPrice.getText()));
	}

	/**
	 * マルチタスクの中でエラーが発生していないかチェックします。
	 */
	private boolean printTaskErrorCheck() {
		HashMap<Integer, FutureTask<Exception>> resultMap = null;
		Exception exception = null;
		boolean isError = false;

		// An exception stored by the save itself is checked before the task results. Its type
		// picks the message, and only SQLException triggers a rollback.
		if (mSaveException != null) {
			isError = true;
			if (mSaveException instanceof ApiException) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), mSaveException.getMessage(), mSaveException);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetKarteInfo"));
				return isError;
			} else if (mSaveException instanceof SQLException) {
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRegist"), mSaveException.getMessage(), mSaveException);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				return isError;
			} else {
				showAlertDialog(mSaveException, 3);
				return isError;
			}
		}
		// マルチタスクの結果を取得する。
		resultMap = mMultiTaskManager.checkTaskError();
		// エラーがある場合
		if (resultMap != null && resultMap.size() > 0) {
			// HashMap key order is not defined. When several tasks failed, which one is reported
			// is not fixed, and only that first one gets a dialog.
			for (int i : resultMap.keySet()) {
				try {
					if (resultMap.get(i) != null) {
						// taskの実行結果を評価する。
						exception = resultMap.get(i).get();
					}
					// エラーメッセージを表示する。
					if (exception != null) {
						isError = true;
						showAlertDialog(exception, i);
						return isError;
					}
				} catch (Exception e) {
					isError = true;
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMultiTaskErrorCheckResult"), e.getMessage(), e);
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetMultiTaskErrorCheckResult"), e);
					return isError;
				}
			}
		}
		return isError;
	}
}
