package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptRVView;
import com.belnonex.jp.kiki.view.MedicalDetailTemplateListView;
import com.belnonex.jp.kiki.view.MedicalRecordsListView;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * This controller handles the buttons of the medical detail receipt screen, covering calendars,
 * detail lines, imports, RV payment, recalculation and cancel. It also receives imported karte
 * items and change-ratio callbacks.
 */
public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements KarteItemImportable, ChangeRatioCallback {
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
		// Every early return below skips the END audit entry.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mLineDelete));
		/*
		 ＜＜明細行削除ボタン押下＞＞
		 ・選択された明細行を削除し、再計算を行います。
		 */
		// 選択行をListに格納
		// ID有値(保存済み)の場合は、削除リストへ

			if (!validateMedical()) {
			return; // 入力エラー時処理終了
		}

		List<MedicalDetailTableViewData> selectedItems = new ArrayList<MedicalDetailTableViewData>();

		// The selection model can report the same row more than once, so rows are collapsed
		// through a set first. Each saved row then reaches the delete list only once. The
		// processing order follows the set, not the table.
		Set<MedicalDetailTableViewData> medicalDetailHash = new HashSet<>();

		// 選択された明細行取得ここから
		medicalDetailHash.addAll(mDetailTable.getSelectionModel().getSelectedItems());
		selectedItems.addAll(medicalDetailHash);
		// 選択された明細行取得ここまで

		mMedicalDetailSelectCnt = selectedItems.size();

		// selectedItems is a separate copy, so removing rows from mMedicalDetailTableViewData
		// inside this loop does not disturb the iteration. mMedicalDetailSelectCnt counts down and
		// ends at 0.
		for(int i = selectedItems.size()-1; i >= 0; i--){
			MedicalDetailTableViewData selectData = selectedItems.get(i);
			MedicalDetailBean medicalDetail = (MedicalDetailBean)selectData.medicalDetailListProperty().get();

			// 配列のデータをもとに削除配列に入れる
			// 一度保存したものは削除配列に入れる
			String id = medicalDetail.getId();
			// A row with an empty ID was never saved, so it is only dropped from the screen. Saved
			// rows are kept in mMedicalDetailDeleteList so they can be deleted when the data is
			// registered.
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
				// mMedicalDetailList is rebuilt from the remaining table rows after every removal,
				// so it always mirrors the table.
				mMedicalDetailList.add(targetData.medicalDetailListProperty().get());
			}
			mMedicalDetailSelectCnt--;
		}

		setButtonEnable();
		setPayRecalButtonColor();
		setInsuranceAnicomNotCoveredButtonDisable();
		setRvEnableFlag();
		// If validation or recalculation fails here, the rows are already removed and stay
		// removed. Only the END audit entry is skipped.
		if (!validateAndRecalculate()) {
			return; // 入力エラー時処理終了
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLineDelete));
	}

	/**
	 *明細統合ボタン押下
	 */
	public void onClickMergeMedicalItem(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMergeMedicalItem));
		/*
		 ＜＜明細統合ボタン押下＞＞
		 ・確認ダイアログを表示し、OKボタン押下時に明細を統合します。
		 */
		if (!validateAndRecalculate()) {
			return; // 入力エラー時処理終了
		}

		// The detail is validated and recalculated before the confirmation opens. The merge itself
		// runs only from the OK handler.
		final Stage dialogStage = new Stage();

		// The handler captures dialogStage so the confirmed action can close that same dialog.
		EventHandler<ActionEvent> okAction = (okEvent) -> onMergeMedicalItemConfirmed(dialogStage, (ActionEvent) okEvent);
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
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mDispId);

		// Any open sub window is closed before the new one is registered under "PopupStage". The
		// new registration replaces the previous entry.
		closeSubStage();

		// newstageに各種設定をした上で、画面表示
		Stage newstage = new Stage();
		// The window is modal to its owner mainStage only, so it blocks input to the main window
		// while it is open.
		newstage.initModality(Modality.WINDOW_MODAL); // モーダルダイアログ
		newstage.initOwner(KikiApplication.getStage("mainStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		KikiApplication.putPrimaryStageMap("PopupStage", newstage);

		// 画面表示
		MedicalDetailReceiptListView view = new MedicalDetailReceiptListView();
		view.showMedicalDetailReceiptListPastTakingSub(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPastTaking));
	}

	/**
	 *テンプレートの取り込みボタン押下
	 */
	public void onClickTemplateTakingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTemplateTaking));
		/*
		 ＜＜テンプレートの取り込みボタン押下＞＞
		 ・テンプレート一覧画面をサブウィンドウ表示します。
		 */

		if (!validateMedical()) {
			return; // 入力エラー時処理終了
		}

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
		view.showMedicalDetailTemplateListSub(this);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTemplateTaking));
	}

	/**
	 *診療記録の取り込みボタン押下
	 */
	public void onClickMedicalRecordTakingButton(ActionEvent event) {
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
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);

		closeSubStage();

		// newstageに各種設定をした上で、画面表示
		Stage newstage = new Stage();
		newstage.initModality(Modality.WINDOW_MODAL); // モーダルダイアログ
		newstage.initOwner(KikiApplication.getStage("mainStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		// This window is registered under "MedicalRecordsList", not "PopupStage".
		KikiApplication.putPrimaryStageMap("MedicalRecordsList", newstage);

		// 画面表示
		MedicalRecordsListView view = new MedicalRecordsListView();
		view.showMedicalRecordsList(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicalRecordTaking));
	}

	public void setDisorderTime(MedicalBean medicalBean) throws Exception {
		mInsuranceAnicomDisorderTime.setText(medicalBean.getDiseaseDateAnicom());
	}

	public void importMedicalInfoFromKarte(MedicalBean medicalBean, ArrayList<MedicalDetailBean> medicalDetailList, boolean recalucFlag) throws Exception {
		// newBean is the same object as medicalBean, so the fallbacks below change the caller's
		// bean as well.
		MedicalBean newBean = medicalBean;

		// This must run before copying from mMedicalBean, so the fallback values reflect the
		// current screen input.
		setBeanForInputDataMedical();

		// The current diagnoses are kept only when both imported diagnosis IDs are 0. If either
		// one is set, both diagnoses are replaced, including an empty second one.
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

		// An empty imported disease date keeps the date already entered.
		if (CommonUtil.strIsEmpty(medicalBean.getDiseaseDateAnicom())) {
			newBean.setDiseaseDateAnicom(mMedicalBean.getDiseaseDateAnicom());
		}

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

		mMedicalBean.setDiseaseDateAnicom(medicalBean.getDiseaseDateAnicom());

		// 第一診断を画面に反映
		MasterModel.initComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass");
		// initComboBox fills the choices before setComboBox selects from them. The name combo is
		// filtered by the class ID, so the class must be settled first.
		MasterModel.setComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass", mMedicalBean.getDiagnosisClassId1(), mMedicalBean.getTargetContractNo());
		MasterModel.initComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass", mMedicalBean.getDiagnosisClassId1());
		MasterModel.setComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", mMedicalBean.getDiagnosisNameId1(), mMedicalBean.getTargetContractNo());
		// Only an interim value of 1 checks the box. Any other value clears it.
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

		mInsuranceAnicomDisorderTime.setText(mMedicalBean.getDiseaseDateAnicom());

		setImportMedicalInfo(medicalDetailList, recalucFlag);

		String message = KikiApplication.LoginUser.getShiftDisplayBean().getNotTakingMessage();
		// 取り込まなかった項目のメッセージがあれば表示する
		if (!CommonUtil.strIsEmpty(message)) {
			alertDialog("mainStage", message);
			// The message is cleared after it is shown, so the next import does not show it again.
			KikiApplication.LoginUser.getShiftDisplayBean().setNotTakingMessage(null);
		}

	}

	/**
	 * RV決済ボタン押下
	 */
	public void onClickRvDisbursementButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRvPayment));
		/*
		 ＜＜RV決済ボタン押下＞＞
		 ・RV決済画面をサブウィンドウ表示します。
		 */
		if (!validateMedical()) {
			return; // 入力エラー時処理終了
		}

		setRvEnableFlag();

		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);
		createNewStage();

		MedicalDetailReceiptRVView rvView = new MedicalDetailReceiptRVView();
		rvView.showMedicalDetailReceiptRVView(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRvPayment));
	}

	/**
	 * RV決済情報を設定し、再計算する
	 */
	public void setRvPaymentAndRecalculate(int rv1Payment, BigDecimal rv1Price, int rv2Payment, BigDecimal rv2Price) {
		// This is called back from the RV window, so a calculation error is shown over PopupStage
		// rather than mainStage.
		mMedicalBean.setRv1Payment(rv1Payment);
		mMedicalBean.setRv1Price(rv1Price);
		mMedicalBean.setRv2Payment(rv2Payment);
		mMedicalBean.setRv2Price(rv2Price);
		setPayRecalButtonColor();

		try {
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


		if (!validateAndRecalculate()) {
			return; // 入力エラー時処理終了
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPayRecalc));
	}

	/**
	 * The date check runs first and stops on error. The remaining checks run only when the dates
	 * pass. Messages are shown one per line, each prefixed with ●.
	 */
	private boolean validateMedical() {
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
		return true;
	}

	/**
	 * The same checks as validateMedical are applied, followed by recalculation. True is returned
	 * only when recalculateExec returns true. A false result from it gives false here with no
	 * dialog.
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

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		final Stage dialogStage = new Stage();

		ReceptInfoModel receptInfoModel = new ReceptInfoModel();

		try {
			// The ID comes from mReceptInfoBean when it is loaded, and otherwise from the medical
			// bean.
			String receptInfoId = (mReceptInfoBean == null) ? mMedicalBean.getReceptInfoId() : mReceptInfoBean.getId();

			// カルテ情報を再取得する
			getReceptInfo(receptInfoId);

			// The receipt info is reloaded before asking for confirmation, so the karte status
			// checked on OK is current. If loading fails, no dialog opens and the screen stays as
			// it is.
			mReceptInfoBean = receptInfoModel.getReceptInfo(receptInfoId);

		} catch (Exception e1) {
			// 取得に失敗した場合、エラーダイアログを表示して処理終了
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetKarteInfo"), e1);

			return;
		}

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

					showPrevView(true);
				} else {
					showPrevView(false);
				}
			}
		};
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}


	/**
	 * 診療情報登録.
	 * @throws Exception
	 */
	private void saveMedicalInfo() throws Exception {
		try {
			LogUtil.getInstance().AppLog.exam("診療情報の登録処理：呼び出し", "");
			registMedical();
			LogUtil.getInstance().AppLog.exam("診療情報の登録処理コミット：呼び出し", "");

			// 登録が正常になされたので、処理をコミットします
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			// The medical ID is handed on only after the commit has succeeded.
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(mMedicalBean.getId(), mMedicalBean.getTargetContractNo());
		} catch (ApiException e) {
			// A 412 Precondition Failed response is rethrown without an error log entry. Every
			// other API error code is logged before being rethrown.
			if(!e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
				// 412以外のエラーはログに残す
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo"), e.getMessage(), e);
			}
			throw e;

		} catch (Exception e) {
			// For any other failure the connection is rolled back. If the rollback itself fails,
			// that is logged, and the original exception is still rethrown.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());

			} catch (SQLException se) {
				// エラーログ
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);

			}
			throw e;

		}
	}
}
