package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateSearchConditionBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;
import com.belnonex.jp.kiki.view.EstimateDetailListView;
import com.belnonex.jp.kiki.view.KarteViewerView;
import com.belnonex.jp.kiki.view.ReceptListView;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import org.json.simple.JSONObject;

public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements KarteItemImportable,ChangeRatioCallback {

	/**
	 * Registers the medical record and its details. Online, the server call comes first and
	 * supplies the id, receipt number and etag; the local save and the detail save follow in that
	 * order.
	 */
	private void registMedical() throws Exception {

		LogUtil.getInstance().AppLog.exam("診療情報の登録処理：開始" , "" );

		MedicalModel medicalModel = new MedicalModel();
		// オフライン設定の場合
		if( KikiApplication.isOfflineMode() ){
			// Offline, the record gets a locally generated random UUID as its id and an empty
			// receipt number. Online, the id, receipt number and etag all come from the server's
			// "medical" response object, so the server call must succeed first.
			mMedicalBean.setId(UUID.randomUUID().toString());
			mMedicalBean.setReceiptNo("");

			// メタデータの作成
			CommonUtil.setMetaDate(mMedicalBean);
		}else{
			LogUtil.getInstance().AppLog.exam("診療情報を新規登録：呼び出し" , "" );

			JSONObject resultJson = medicalModel.registMedicalInfoToPcs(mMedicalBean,mMedicalDetailList);
			JSONObject medicalJson = (JSONObject) resultJson.get("medical");
			mMedicalBean.setReceiptNo((String) medicalJson.get("receiptNo"));
			mMedicalBean.setId((String) medicalJson.get("__id"));
			mMedicalBean.setEtag((String) medicalJson.get("__metadata"));
		}
		LogUtil.getInstance().AppLog.exam("診療情報を新規登録：呼び出し" , "" );

		// The local save returns the identifier the details must point to. Details are registered
		// only after every one of them has this id set; saving them earlier would leave them
		// unlinked.
		String uuid = medicalModel.registMedicalInfo(mMedicalBean);
		// 登録した診療情報の識別子を明細側に設定する(それによって紐づける)
		for (MedicalDetailBean bean : mMedicalDetailList) {
			bean.setMedicalId(uuid);
		}

		LogUtil.getInstance().AppLog.exam("診療詳細情報を新規登録：呼び出し" , "" );

		medicalModel.registMedicalDetailInfo(mMedicalDetailList);

		LogUtil.getInstance().AppLog.exam("診療情報の登録処理：終了" , "" );
	}

	/**
	 * 診療情報の更新
	 */
	private void updateMedical() {

			// 新規の明細には診療情報のIDを設定する
		for (MedicalDetailBean bean : mMedicalDetailList) {
			// Only new details, which have an empty id, are linked here. Existing details keep the
			// medical id they already have.
			if ("".equals(bean.getId())) {
				bean.setMedicalId(mMedicalBean.getId());
			}
		}
		// A copy is used so that appending the deleted details, flagged 1, leaves
		// mMedicalDetailList unchanged. The next screen receives live and deleted rows in one
		// list.
		ArrayList<MedicalDetailBean> medicalDetailList = new ArrayList<MedicalDetailBean>(mMedicalDetailList);
		for (	MedicalDetailBean medicalDetailBean : mMedicalDetailDeleteList) {
			medicalDetailBean.setDeleteFlag(1);
			medicalDetailList.add(medicalDetailBean);
		}

		Timestamp currentTime = new Timestamp(new Date().getTime());

		// オフライン設定の場合
		if( KikiApplication.isOfflineMode() ){
			mMedicalBean.setDeleteFlag(0);
			mMedicalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			mMedicalBean.setUpdatedMetaData(currentTime);
			mMedicalBean.setAppKind(CommonDefineConst.AppKind);
			mMedicalBean.setAppVersion(KikiApplication.getVersion());
			mMedicalBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
		}

		// Nothing is saved here. The record, its details and, when it applies, the insurance
		// coverage are handed to the next screen through the shift display bean.
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(mMedicalBean.getId(),
				mMedicalBean.getTargetContractNo());
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(medicalDetailList);
		// Coverage is passed on only for insurance status 1 or 3, and only while
		// mShowInsuranceNonFlag is false.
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


		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mCreateReceiptButton), "", false);

		ReceptInfoModel receptInfoModel = new ReceptInfoModel();

		try {
			String receptInfoId;
			// Without a loaded reception, its id is taken from the medical record.
			if( mReceptInfoBean == null )
				receptInfoId = mMedicalBean.getReceptInfoId();
			else
				receptInfoId = mReceptInfoBean.getId();
			// 来院情報を再取得
			this.getReceptInfo(receptInfoId);

			// 来院情報の取得
			mReceptInfoBean = receptInfoModel.getReceptInfo(receptInfoId);
			// If the reception is gone or its karte status was changed elsewhere, the user only
			// confirms and returns to the previous screen. Validation, recalculation and the
			// receipt are all skipped.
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

				confirmDialog("mainStage", dialogStage,
						KikiApplication.Message.getMessage("MedicalDetailReceipt_PaymentCancel_By_Other"), action);

				return;
			}
		} catch (Exception e1) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), e1.getMessage(), e1);

			// 失敗時はエラー表示して、処理を終了する
			alertDialog( "mainStage", KikiApplication.Message.getMessage("Error_FailGetKarteInfo"));

			return;
		}

		// 入力チェック
		ArrayList<String> msgList = this.validate();
		if (msgList.size() > 0 ) {

			// Each message gets a bullet, e.g. ["A","B"] becomes "●A\n●B".
			alertDialog( "mainStage", "●" + CommonUtil.implode("\n●", msgList) );

			return;
		}
		// 再計算処理
		try {
			LogUtil.getInstance().AppLog.debug("recalculateExec：再計算処理の開始", "");

			// A false result means an alert has already been shown, so the method just stops.
			if( this.recalculateExec() == false ) return;
		} catch (Exception e) {

			alertDialog( "mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e );

			return;
		}



		// The three-way choice appears only when the keeper discount is above zero and at least
		// one discount-target row has no discount entered. Otherwise the flow goes straight to the
		// insurance check.
		if (this.mTreatmentInfoKeeperDiscount.getText() != null &&
				!this.mTreatmentInfoKeeperDiscount.getText().isEmpty() &&
				new BigDecimal(this.mTreatmentInfoKeeperDiscount.getText()).compareTo(new BigDecimal(0)) > 0 &&
				this.checkMedicalListSetDiscount()) {

			Stage dialogStage = new Stage();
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
					// Continues without filling in the keeper discount.
					dialogStage.close();

					LogUtil.getInstance().AppLog.debug("showConfirmInsuranceAmount：保険負担額確認ダイアログの表示処理の開始", "");

					showConfirmInsuranceAmount();
				}};

			// 右ボタン動作
			EventHandler<ActionEvent> mRightSelectAction = new EventHandler<ActionEvent>(){

				@Override
				public void handle(ActionEvent arg0) {
					dialogStage.close();
					DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));
					String keeperDiscount = MedicalDetailReceiptController.this.mTreatmentInfoKeeperDiscount.getText();

					// Only discount-target rows with a blank discount get the keeper discount.
					// Rows that already have a value keep it.
					for (MedicalDetailTableViewData data : mMedicalDetailTableViewData) {

						MedicalDetailBean medicalDetail = data.medicalDetailListProperty().get();
						IdObjectBean idObject = data.discountTextProperty().get();

						// 割引額が未入力で、割引対象の明細の場合
						if ((idObject.getValue() == null
								|| idObject.getValue().equals(""))
								&& medicalDetail.getDiscountTarget() == 1) {
							medicalDetail.setDiscount(new BigDecimal(keeperDiscount));
							idObject.setValue(formatDiscount.format(Float.valueOf(keeperDiscount)));
						}
					}

					// The discounts just changed, so totals are recalculated before the insurance
					// check. A failed check or calculation stops here.
					try {
						LogUtil.getInstance().AppLog.debug("recalculateExec：再計算処理の開始", "");

						if( MedicalDetailReceiptController.this.recalculateExec() == false)  return;
					} catch (Exception e) {

						alertDialog( "mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e );

						return;
					}

					LogUtil.getInstance().AppLog.debug("showConfirmInsuranceAmount：保険負担額確認ダイアログの表示処理の開始", "");

					showConfirmInsuranceAmount();
				}};

			String dialogMsg = KikiApplication.Message.getMessage("MedicalDetailReceipt_Confirm_KeeperDiscount");
			DialogManager.choiceDialog("mainStage", dialogStage,
					dialogMsg, KikiApplication.Message.getMessage("Common_Cancel"),
					KikiApplication.Message.getMessage("MedicalDetailReceipt_Button_DiscountNon"),
					KikiApplication.Message.getMessage("MedicalDetailReceipt_Button_DiscountReflect"),
					mCancelSelectAction, mLeftSelectAction, mRightSelectAction, closeAction, 1);
		}else{
			LogUtil.getInstance().AppLog.debug("showConfirmInsuranceAmount：保険負担額確認ダイアログの表示処理の開始", "");

			showConfirmInsuranceAmount();
		}


		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mCreateReceiptButton));

	}

	/********************************************************************
	 * カルテ表示(カルテボタン)Selected
	 *********************************************************************/
    public void onClickShowKarteButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info(
				"[START]",
				LogUtil.getActionName(this.mTitle, this.mShowKarteButton));

		// カルテ表示可否チェック
		if (!CommonUtil.isKarteDisp()) {
			this.alertDialog("mainStage",
					String.format(KikiApplication.Message.getMessage("EHR_message_karteDisp"),
							Integer.valueOf(5)));

		} else {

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
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		Stage newstage = new Stage();

		newstage.initModality(Modality.NONE);
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

		// The current time in milliseconds makes the stage-map key distinct for each viewer
		// opened. Modality.NONE leaves the main window usable while the viewer is open.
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
			// A negative insurance amount needs confirmation before continuing. Both paths save
			// the screen data before opening the receipt, so the receipt screen sees the current
			// values.
			if ( mMedicalBean.getInsuranceAmount().signum() == -1) {
				// 保険負担額が0円未満だったらメッセージを表示させる
				Stage dialogStage = new Stage();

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

				confirmDialog("mainStage", dialogStage,
						KikiApplication.Message.getMessage("MedicalDetailReceipt_Confirm_InsuranceAmount"), action);

	        } else {
				// 診療明細画面からのデータの保存
				updateMedical();

				// 領収書作成
				showBillMedical();
	        }
		} catch (Exception e){

			alertDialog( "mainStage", KikiApplication.Message.getMessage("Error_FailMoveScreen"), e );
		}
	}

	/**
	 * 領収書作成 領収書の編集画面を表示する
	 */
	private void showBillMedical(){

		BillMedicalDetailView billMedicalDetailView = new BillMedicalDetailView();
		billMedicalDetailView.showBillMedicalDetailEdit();
	}

	/**
	 * 割引対象の明細に割引額が未入力のものがあるかチェックする
	 * @return true:割引額が未入力の割引対象明細がある
	 */
 	private boolean checkMedicalListSetDiscount(){

		// Scans every row with no early exit. Returns true if any discount-target row has an empty
		// discount text.
		boolean flag = false;

		for (MedicalDetailTableViewData data : mMedicalDetailTableViewData) {

			MedicalDetailBean medicalDetail = data.medicalDetailListProperty().get();
			IdObjectBean idObject = data.discountTextProperty().get();

			// 割引対象だが割引額が未入力の場合
			if (medicalDetail.getDiscountTarget() == 1 &&
					idObject.getValue().toString().isEmpty()) {
				flag=true;
			}
		}
		return flag;
	}

	/**
	 * エラーダイアログ表示
	 * @param messageId メッセージID
	 */
	private void showErrorDialog(String messageId){
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;

		action = new EventHandler<ActionEvent>(){
			public void handle(ActionEvent event) {
				dialogStage.close();

				// Screens 135, 136 and 108 all lead to the animal info reference, and 137 to the
				// bill detail reference. Any other value falls back to the reception list.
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

		DialogManager.alertDialog(dialogStage,"mainStage",
				KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * 制限値チェックありの再計算処理
	 * @return 処理成否
	 * @throws Exception
	 */
	private boolean recalculateExec() throws Exception {

		// Always runs the limit and correlation checks.
		return this.recalculateExec(true);
	}

	/**
	 * 再計算処理
	 * @param isCheckDecimalSize 制限値チェックを行うか
	 * @return 処理成否
	 * @throws Exception
	 */
	private boolean recalculateExec(boolean isCheckDecimalSize) throws Exception{

		try {

			// 入力内容をBeanに設定する
			this.setBeanForInputDataMedical();
			// Screen input is copied into the beans before calculating, so the calculation never
			// uses stale values.
			this.setBeanForInputDataMedicalDetail();

			// MetaBeanのList<?>の型指定を対応させるため
			ArrayList<MetaBean> metaDetailList = new ArrayList<MetaBean>();
			// ArrayList<MedicalDetailBean> cannot be passed where ArrayList<MetaBean> is expected,
			// even though each bean is a MetaBean. The copy holds the same bean objects, so the
			// calculation results land in mMedicalDetailList.
			mMedicalDetailList.forEach(bean -> metaDetailList.add(bean));
			CommonCalculation calcClass = new CommonCalculation();
			calcClass.calculationMedical(this.mMedicalBean, metaDetailList);

			// Checks run in order: detail limits, detail/total correlation, then record limits.
			// The first failure alerts and returns false before the totals, list or button style
			// are refreshed.
			if(isCheckDecimalSize){
				// 制限値チェック
				if (MedicalModel.checkDecimalSize(mMedicalDetailList)) {
					String alertMessage= String.format(KikiApplication.Message.getMessage("Error_FailChargeMedicalDetail"),
							KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_Total"));
					// 制限値エラー時処理
					alertDialog( "mainStage", alertMessage);
					return false;
				}

				// 明細のデータとの相関チェックのエラーが無いかチェック
				ArrayList<String> errorMessages = checkCorrelationErrorInDetailTotalAndRvPrice();
				if(errorMessages.size() > 0){
					alertDialog( "mainStage", "●" + CommonUtil.implode("\n●", errorMessages));
					return false;
				}

				// 制限値チェック
				if (MedicalModel.checkDecimalSize(this.mMedicalBean)) {
					String alertMessage= String.format(KikiApplication.Message.getMessage("Error_FailChargeMedicalDetail"),
							KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayBill"));

					// 制限値エラー時処理
					alertDialog( "mainStage", alertMessage);
					return false;
				}
			}
			// Display refresh and button restyling happen only after a successful calculation.
			this.setTotalCalc();

			this.setMedicalList();
			this.mMedicalDetailSelectCnt = this.mDetailTable
					.getSelectionModel().getSelectedItems().size();
			// 再計算ボタン配色修正
			this.setButtonEnable();
			// Removing both classes before adding one keeps "auto-input-btn-s" from being listed
			// twice.
			mPayRecalc.getStyleClass().removeAll("recalc");
			mPayRecalc.getStyleClass().removeAll("auto-input-btn-s");
			mPayRecalc.getStyleClass().add("auto-input-btn-s");
			return true;

		} catch (Exception e) {
			// Logs the failure and resets the button colour, then rethrows. Callers show the
			// alert.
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
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEstimateTaking));

		// Stops if the medical input fails validation.
		if (!this.validateMedical()) {
			return;
		}

		// 画面間連携
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(this.mAnimalBean);
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(this.mKeeperBean);
		// Records this screen as the previous one so the estimate screen can return here. This
		// controller is passed along to receive the import.
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevDispId(this.mDispId);
		KikiApplication.LoginUser.getShiftDisplayBean().setEstimateSearchConditionBean(new EstimateSearchConditionBean());

		EstimateDetailListView view = new EstimateDetailListView();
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

		// Both branches differ only in the second argument: true for insurance status 0, false for
		// any other status.
		if(estimateBean.getInsuranceStatus() == 0) {

			// 保険未加入の見積の場合
			setImportMedicalInfo(medicalDetailList, true, true);

		} else {
			this.setImportMedicalInfo(medicalDetailList, false, true);
		}
	}
}
