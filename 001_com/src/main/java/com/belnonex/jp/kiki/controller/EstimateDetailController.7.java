package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateDetailTableViewData;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.EstimateModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import org.json.simple.JSONObject;

public class EstimateDetailController extends KikiBaseController implements KarteItemImportable {

	@FXML private EnterKeyEnableButton mDeleteButton;
	@FXML private EnterKeyEnableButton mCancelButton;
	@FXML private EnterKeyEnableButton mSaveButton;
	@FXML private EnterKeyEnableButton mPrintButton;
	
	//患者情報
	@FXML private Label mAnimalName;	//個体名（種類・性別・個体番号）
	@FXML private Label mKeeperName;	//飼主
	@FXML private ComboBox<PublisherComboBoxBean> mIssuer;	//発行者
	@FXML private EnterKeyEnableButton mPayRecalc;	//再計算ボタン

	//モード
	private enum DispKind {
		DISP_KIND_NEW,		//新規
		DISP_KIND_DUPLICATE,	//複製
		DISP_KIND_UPDATE};	//更新
	private DispKind mDispKind = DispKind.DISP_KIND_NEW;

	//遷移パラメータ用フィルド(プライベート)
	private AnimalBean mAnimalBean;
	private EstimateBean mEstimateBean;
	private ArrayList<EstimateDetailBean> mEstimateDetailList;
	private ArrayList<EstimateDetailBean> mEstimateDetailDeleteList;

	//入力内容取得用
	private ObservableList<EstimateDetailTableViewData> mEstimateDetailTableViewData = FXCollections.observableArrayList();
	
	// pcsのetag
	private String mEtag;

	//エラーメッセージ用ダイアログ
	private Stage mDialogStage = null;

	//印刷制御
	private boolean mShowDialog = true;

	//閉じる(ダイアログ)処理
	EventHandler<ActionEvent> mCloseAction = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			mDialogStage.close();
		}
	};

	//戻る処理
	EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			mDialogStage.close();
			showPrevView();
		}
	};

	//発行者のコンボボックスの編集用ラッパークラス
	private static class PublisherComboBoxBean {
		private final StaffBean mStaffBean;

		//コンストラクタ
		PublisherComboBoxBean(StaffBean bean) {
			mStaffBean = bean;
		}

		//getter
		StaffBean getStaffBean() {
			return mStaffBean;
		}

		//コンボボックス表示用
		@Override
		public String toString() {
			return mStaffBean.getName();
		}
	}

	//削除ボタン処理
	public void onClickDeleteButton(ActionEvent event) {
		
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				EstimateModel estimateModel = new EstimateModel();
				try {
					//PCS見積削除
					estimateModel.deletePCSEstimateInfo(mEstimateBean.getId(), mEtag);

					//見積ヘッダ・明細 削除フラグON
					estimateModel.updateEstimateInfoDeleteFlag(mEstimateBean);
					estimateModel.updateEstimateDetailInfoDeleteFlag(mEstimateDetailList);
					// The commit runs only after the header and all details are flagged.
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
					dialogStage.close();
					showPrevView();
				} catch (ApiException de) {
					dialogStage.close();
					if (de.getCode().equals(String.valueOf(412))) {
						String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_Without_Name"));
						mDialogStage = new Stage();
						DialogManager.selectDialog("mainStage", mDialogStage, message, KikiApplication.Message.getMessage("Common_OK"), KikiApplication.Message.getMessage("Common_Cancel"), mBackAction, mCloseAction);
					} else {
						alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDeleteEstimateDetail"), de);
					}
				} catch (Exception e) {
					//コネクションのロールバック
					dialogStage.close();
					try {
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException se) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
					}
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDeleteEstimateDetail"), e);
				}
			}
		};

		//確認ダイアログ表示
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("EstimateDetail_Message_ConfirmDelete"), action);
		
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
	}
	
	//キャンセルボタン処理
	public void onClickCancelButton(ActionEvent event) {
		
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
		
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				//確認ダイアログ閉じる
				dialogStage.close();
				showPrevView();	//前画面を表示
			}
		};
		
		//確認ダイアログ表示
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
		
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	//保存ボタン処理
	public void onClickSaveButton(ActionEvent event) {
		
		String estimateId = "";
		// Only an existing estimate has an id to add to the END audit line.
		if (!mEstimateBean.getId().equals("")) {
			estimateId = ",estimateId=" + mEstimateBean.getId();
		}
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

		//入力チェック
		validate();
		if (getErrorMsg().size() > 0) {
			// Each message gets a bullet, joined by newlines, e.g. two errors give "●A\n●B".
			alertDialog("mainStage", "\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
			return;
		}

		try {
			//再計算後、保存
			confirmEstimateInfo();
		} catch (Exception e) {
			// Every failure path in confirmEstimateInfo shows its own alert first, so this returns
			// quietly and the END audit line is not written.
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton),
				"animalId=" + mAnimalBean.getId() + estimateId);
	}

	/** 見積基本情報を保存する */
	private void saveEstimateInfo() throws Exception {

		try {
			// A non-empty id means the estimate is already stored. registEstimate sets the id, so
			// a second save updates instead of inserting again.
			if (!mEstimateBean.getId().isEmpty()) {
				updateEstimate();
			} else {
				registEstimate();
			}
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			//保存成功ダイアログの表示
			showConfirmDialog();
		}catch(ApiException e){
			// The id is still empty here when registration failed at PCS, because registEstimate
			// sets the id only from the PCS response.
			if(e.getCode().equals("0") && mEstimateBean.getId().isEmpty()){
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
			}else if(e.getCode().equals(String.valueOf(412))){
				if (!mEstimateBean.getId().isEmpty()) {
					String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_Without_Name"));
					mDialogStage = new Stage();
					DialogManager.selectDialog("mainStage", mDialogStage, message,
							KikiApplication.Message.getMessage("Common_OK"),
							KikiApplication.Message.getMessage("Common_Cancel"),
							mBackAction, mCloseAction);
				} else {
					String message = String.format(KikiApplication.Message.getMessage("Error_Fail_GetRecceiptNo"));
					mDialogStage = new Stage();
					DialogManager.alertDialog("mainStage", message);
				}
			}else{
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistEstimateInfo"),
						e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
			}
			// The Exception clause below does not receive this, so no rollback runs on this path.
			throw e;
		} catch (Exception e) {
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
			throw e;
		}

	}

	/**
	 * PCS見積登録と、DB上見積登録を行う
	 */
	private void registEstimate() throws Exception {
		EstimateModel estimateModel = new EstimateModel();

		if (!KikiApplication.isOfflineMode()) {
			// pcs見積登録
			String estimateNo = estimateModel.getLatestEstimateNo();
			mEstimateBean.setEstimateNo(estimateNo);
			JSONObject estimateJson = estimateModel.registEstimateInfoToPcs(mEstimateBean, mEstimateDetailList);
			// Online, PCS assigns the header id ("__id"). Offline, the header and every detail get
			// local UUIDs and meta dates instead.
			mEstimateBean.setId((String) estimateJson.get("__id"));
		} else {
			// オフライン時：IDとメタ情報をローカルで採番
			mEstimateBean.setId(CommonUtil.createUuid());
			CommonUtil.setMetaDate(mEstimateBean);
			for (EstimateDetailBean bean : mEstimateDetailList) {
				bean.setId(CommonUtil.createUuid());
				CommonUtil.setMetaDate(bean);
			}
		}
		// db見積登録
		String uuid = estimateModel.registEstimateInfo(mEstimateBean);
		for (EstimateDetailBean bean : mEstimateDetailList) {
			bean.setEstimateId(uuid);
		}
		estimateModel.registEstimateDetailInfo(mEstimateDetailList);
	}

	/**
	 * PCS見積更新と、DB上見積更新を行う
	 */
	private void updateEstimate() throws Exception {
		EstimateModel estimateModel = new EstimateModel();

		// 見積明細
		ArrayList<EstimateDetailBean> estimateDetailAddList = new ArrayList<EstimateDetailBean>();
		ArrayList<EstimateDetailBean> estimateDetailUpdList = new ArrayList<EstimateDetailBean>();

		for (EstimateDetailBean bean : mEstimateDetailList) {

			// An empty id marks a detail that was never stored. Only these get the estimate id
			// here; stored details keep theirs.
			if("".equals(bean.getId())) {
				//新規項目
				bean.setEstimateId(mEstimateBean.getId());
				estimateDetailAddList.add(bean);

			} else {
				//既存項目
				estimateDetailUpdList.add(bean);
			}
		}
		// 更新部分をすべて格納
		ArrayList<EstimateDetailBean> estimateDetailPcsList = new ArrayList<EstimateDetailBean>();
		// PCS gets one list: additions, then updates, then deletions with the delete flag set to
		// 1.
		estimateDetailPcsList.addAll(estimateDetailAddList);
		estimateDetailPcsList.addAll(estimateDetailUpdList);

		//削除対象のDetailBeanの削除フラグを立てる
		for (EstimateDetailBean estimateDetailBean : mEstimateDetailDeleteList) {
			estimateDetailBean.setDeleteFlag(1);
			estimateDetailPcsList.add(estimateDetailBean);
		}

		// pcs見積更新
		mEtag = estimateModel.updateEstimateInfoToPcs(mEstimateBean, estimateDetailPcsList, mEtag);

		// 見積登録/更新 update
		estimateModel.updateEstimateInfo(mEstimateBean);

		// 見積明細　新規登録
		estimateModel.registEstimateDetailInfo(estimateDetailAddList);
		// 見積明細　更新 update
		// 明細の更新はまとめてやる
		estimateModel.updateEstimateDetailInfo(estimateDetailUpdList);

		//DeleteFlagを立てたものはUpdateをかけるだけ
		estimateModel.updateEstimateDetailInfoDeleteFlag(mEstimateDetailDeleteList);
	}

	//印刷ボタン処理
	public void onClickPrintButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

		// Turning this off makes confirmEstimateInfo save right away, without the
		// negative-insurance confirmation dialog, so the save is done before printing starts.
		mShowDialog = false;
		//入力チェック
		validate();
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", "\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
			return;
		}
		
		try {
			//再計算後、保存
			confirmEstimateInfo();
		} catch (Exception e1) {
			return;
		}

		// This runs after the save, so a print refused for these characters still leaves the
		// estimate saved.
		validateIncludeModifiedUtf8();
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
			return;
		}

		try {
			execPrint();
			// Reset only after a successful print, so the Save button asks about a negative
			// insurance amount again.
			mShowDialog = true;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
	}

	//印刷ボタン処理 用エラーチェック
	private void validateIncludeModifiedUtf8() {

		//エラーコードリストクリア
		setErrorMsg(new ArrayList<>());

		if (CommonUtil.isIncludeModifiedUtf8(mKeeperName.getText()) ||
				CommonUtil.isIncludeModifiedUtf8(mAnimalName.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}

	//エラーダイアログ表示処理
	private void showErrorDialog(String messageId) {
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Closing the error dialog also leaves this screen for the previous view.
				dialogStage.close();
				showPrevView();	//前画面を表示
			}
		};
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
	}

    /**
     * 金額を再計算し結果画面に反映すべき値をmEstimateDetailListにセットする
     * @return true: 正常終了
     * @throws Exception
     */
    private boolean recalculateExec() throws Exception{

    	try {
    		//BeanへのInput値のセット
    		setBeanForInputDataEstimate();
    		setBeanForInputDataEstimateDetail();

    		//Calculation対応用Beanリストの作成
    		ArrayList<MetaBean> metaDetailList = new ArrayList<MetaBean>();
    		// The calculator takes MetaBean, and its results are written into these same detail
    		// beans.
    		mEstimateDetailList.forEach(bean -> metaDetailList.add((MetaBean)bean));

    		//Calculation:計算処理の実行
    		CommonCalculation calcClass = new CommonCalculation();
    		calcClass.calculationMedical(mEstimateBean, metaDetailList);

    		//見積明細入力チェック
    		if (EstimateModel.checkDecimalSize(mEstimateDetailList)) {
    			String alertMessage = String.format( KikiApplication.Message.getMessage("Error_FailAmountEstimateDetail"),
    					KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_Total"));
    			alertDialog("mainStage", alertMessage);
    			return false;
    		}

    		//<インボイス制度>recalculate時のインボイス対応項目の値チェック(診療明細項目対 DetailBean.total値)
    		ArrayList<String> errorMessages = checkCorrelationErrorInDetailTotalAndRvPrice();
    		if (errorMessages.size() > 0) {
    			//単項目チェック時のエラーメッセージ構成と同様の以下形式とする
    			//●{errorMsg1}\n●{errorMsg2}\n●{errorMsg3}・・・
    			alertDialog("mainStage", "\u25cf" + CommonUtil.implode("\n\u25cf", errorMessages));
    			return false;
    		}

    		// 見積基本情報入力チェック
    		if (EstimateModel.checkDecimalSize(mEstimateBean)) {
    			String alertMessage = String.format( KikiApplication.Message.getMessage("Error_FailAmountEstimateDetail"),
    					KikiApplication.Message.getMessage("EstimateRegist_Label_EstimatePayFees"));
    			alertDialog("mainStage", alertMessage);
    			return false;
    		}
    		//計算結果を各合計欄に反映
    		setTotalCalc();

    		//計算結果を見積明細に反映
    		setEstimateList();

    		//再計算ボタンの背景色を更新
    		mPayRecalc.getStyleClass().removeAll("recalc");
    		mPayRecalc.getStyleClass().removeAll("auto-input-btn-s");
    		mPayRecalc.getStyleClass().add("auto-input-btn-s");

    		return true;
    	} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCalculation"), e.getMessage(), e);
    		//再計算ボタンの背景色を更新
    		setPayRecalButtonColor();
    		throw e;
    	}
	}

	/**
	 * 区分(インボイス対応)医療項目、明細項目の重複チェック
	 */
	private void validateRvOverlapMedicalDetailList() {

		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			//retail1の医療項目の重複がないかチェック
			if (mEstimateDetailTableViewData.stream().filter(t -> t.estimateDetailListProperty().getValue().getMedicalItemId().equals(mEstimateBean.getRv1MedicalItemId())).count() > 1) {
				addErrValidateMsg("Error_FailRv1MedicalItemOverlapError");
			}
			//retail2の医療項目の重複がないかチェック
			if (mEstimateDetailTableViewData.stream().filter(t -> t.estimateDetailListProperty().getValue().getMedicalItemId().equals(mEstimateBean.getRv2MedicalItemId())).count() > 1) {
				addErrValidateMsg("Error_FailRv2MedicalItemOverlapError");
			}
		}
	}

	/**
	 * recalculate時点の区分(インボイス対応)金額の相関性チェック
	 * 明細項目.Total値 ≧ retail1Price,retail2Price(診療明細項目に対応した値)＝True
	 * ex) 明細項目：Item1の診療明細項目がrv1medicalItemIdの場合
	 * 明細項目.item1Total値 ≧ rv1Price＝True
	 */
	private ArrayList<String> checkCorrelationErrorInDetailTotalAndRvPrice() {

		ArrayList<String> errorMessages = new ArrayList<String>();

		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			//区分１金額
			if (mEstimateBean.getRv1Payment() == 1 && 
					mEstimateDetailList.stream().anyMatch(s -> (s.getMedicalItemId().equals(mEstimateBean.getRv1MedicalItemId()) 
							&& s.getTotal().compareTo(mEstimateBean.getRv1Price()) < 0))) {
				//検索結果True時、エラーメッセージをリストに追加する
				errorMessages.add(KikiApplication.Message.getMessage("Error_FailRv1PriceCorrelationError"));
			}
			//区分２金額
			if (mEstimateBean.getRv2Payment() == 1 && 
					mEstimateDetailList.stream().anyMatch(s -> (s.getMedicalItemId().equals(mEstimateBean.getRv2MedicalItemId()) 
							&& s.getTotal().compareTo(mEstimateBean.getRv2Price()) < 0))) {
				//検索結果True時、エラーメッセージをリストに追加する
				errorMessages.add(KikiApplication.Message.getMessage("Error_FailRv2PriceCorrelationError"));
			}
		}

		return errorMessages;
	}

	/**
	 * 発行者コンボボックスのリストデータをセットする
	 * @throws Exception 
	 */
	private void setPublisherComboBox() throws Exception {

		//ログイン者のスタッフ情報の有無確認
		//スタッフIDを保持
		String defaultUserId = "";

		// The logged-in user's staff record is the default issuer. In update mode a non-blank
		// saved issuer id replaces it.
		StaffBean loginStaffBean = StaffModel.getStaffInfoByUserId(KikiApplication.getAuthInfo().getLoginId());
		if (loginStaffBean != null) {
			defaultUserId = loginStaffBean.getId();
		}

		//更新時
		if (mDispKind == DispKind.DISP_KIND_UPDATE) {
			//DB上に保持されている発行者IDを保持
			String savedUser = mEstimateBean.getIssuerId();
			//保存しているスタッフID有無チェック
			if (savedUser != null && savedUser.trim().length() > 0) {
				//保存しているスタッフIDをIDに保持
				defaultUserId = savedUser;
			}
		}

		mIssuer.getItems().clear();
		for (StaffBean staffBean : StaffModel.getStaffAll()) {	//全スタッフリストを照会
			// Stopped staff are not listed, so a stopped saved issuer leaves no value selected.
			if (staffBean.getStopFlag() == 1) continue;
			PublisherComboBoxBean bean = new PublisherComboBoxBean(staffBean);	//ラッパーにラップ
			mIssuer.getItems().add(bean);						//コンボボックにセット
			if (staffBean.getId().equals(defaultUserId)) {			//スタッフIDが上で判断したIDと一致するかチェック
				mIssuer.setValue(bean);					//一致時、コンボボックス初期値に保持
			}
		}

		//スタッフ情報が未登録の場合は先頭の項目を選択する
		if (CommonUtil.strIsEmpty(defaultUserId)) {
			mIssuer.getSelectionModel().select(0);
		}
	}

	/**
	 * 「救急救命処置」使用時の対応
	 */
	public void onClickAmublantOperation(ActionEvent event) {

		//再計算ボタンの背景色を更新
		setPayRecalButtonColor();
	}

	/**
	 * 見積情報の修正後登録
	 * @throws Exception 
	 */
	private void confirmEstimateInfo() throws Exception {

		//保存前に再計算する
		boolean isRecalcuate = true;
		try {
			isRecalcuate = recalculateExec();
		} catch (Exception e) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCalculationEstimateDetail"), e);
			throw e;
		}
		if (!isRecalcuate) {
			// A plain exception only stops the caller. recalculateExec has already shown the
			// reason, so callers return without another dialog.
			throw new Exception();
		}
		
		//保険金額がマイナスの場合は確認ダイアログを表示してから保存する
		if (mEstimateBean.getInsuranceAmount().signum() == -1 && mShowDialog) {
			final Stage dialogStage = new Stage();
			EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {

					//保存ボタン処理
					try {
						dialogStage.close();
						saveEstimateInfo();
					} catch (Exception e) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistEstimateInfo"),
								e.getMessage(), e);
					}
				}
			};
			confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("EstimateRegistConfirm_InsuranceAmount"), action);
		} else {
			//保存ボタン処理
			saveEstimateInfo();
		}
	}
}
