package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import org.json.simple.JSONObject;

/**
 * <strong>円診療詳細画面Controller</strong>
 */
public class BillMedicalDetailController extends KikiBaseController implements Initializable {

    /**
     * A new stage is created for each lock dialog, and the close handlers always act on the latest
     * one.
     */
    protected Stage mDialogStage = null;
    /* 日付フォーマット */
    private SimpleDateFormat mDateFormat;
    /** 円診療詳細情報Bean **/
    private MedicalBean mMedicalBean;
    /** 円診療明細情報Beanリスト **/
    private ArrayList<MedicalDetailBean> mMedicalDetailList;

    /** ダイアログを閉じた際、前画面に戻る。 **/
    EventHandler<WindowEvent> mWindowCloseAction = new EventHandler<WindowEvent>() {
        @Override
        public void handle(WindowEvent event) {
            // The dialog is closed before the previous screen is shown. Closing the window and
            // pressing the button both end on the previous screen.
            BillMedicalDetailController.this.mDialogStage.close();
            BillMedicalDetailController.this.showPrevView();
        }
    };

    /** ダイアログのボタン押下時、前画面に戻る。 **/
    EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            BillMedicalDetailController.this.mDialogStage.close();
            BillMedicalDetailController.this.showPrevView();
        }
    };


    /**
     * 赤伝追加
     * @return 赤伝のレセプトID
     * @throws java.lang.Exception
     */
    private String createRedSlip() throws Exception{

        try{
            // 前再作画面(診療詳細)に表示しているデータを取得する。
            getInfoBean();

            // 再作済みの場合
            if(mMedicalBean.getReceiptType() == 1){
                String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                // モダルのダイアログを作成する。
                mDialogStage = new Stage();
                // ウィンドウ閉じる際のイベント設定。
                mDialogStage.setOnCloseRequest(mWindowCloseAction);
                DialogManager.alertDialog(mDialogStage, "mainStage", message, mBackAction);
                return null;
            }

            MedicalModel model = new MedicalModel();

            // 赤診療IDがすでに登録されているかチェックする。
            String redMedicalId = model.getPcsRedSlipId(mMedicalBean.getId());
            // 登録されていないの場合
            if (redMedicalId == null) {
                // 赤診療Beanに値を設定する。
                MedicalBean redSlipMedicalBean = setRedMedicalBean();
                // 赤診療明細Beanに値を設定する。
                ArrayList<MedicalDetailBean> redSlipMedicalDetailBean = setRedMedicalDetailBean();
                // 赤伝追加する。
                redMedicalId = registMedical(redSlipMedicalBean, redSlipMedicalDetailBean);
                // コミット
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            }

            // The original flags are saved first so they can be restored on the bean if the update
            // below fails.
            int editStatus = mMedicalBean.getEditStatus();
            int receiptType = mMedicalBean.getReceiptType();

            // 原レセを再作済に更新する。
            mMedicalBean.setEditStatus(1);
            mMedicalBean.setReceiptType(1);
            try {

                updateMedicalSingleTask();
                // コミット
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            } catch (Exception e) {
                // This restores the in-memory bean so it keeps its previous flags. The rethrown
                // exception then reaches the outer handlers: an ApiException goes to the first
                // catch, and anything else goes to the rollback branch.
                mMedicalBean.setEditStatus(editStatus);
                mMedicalBean.setReceiptType(receiptType);
                throw e;
            }
                
            return redMedicalId;
            
        } catch (ApiException e) {
            // 診療連番／レセプト番号排他制限エラーの場合
            if (e.getCode().equals(String.valueOf(412))){
                // For a lock conflict, closing the dialog or pressing its button returns to the
                // previous screen through the handlers above. The exception is still rethrown
                // afterwards.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateNumberingInfo")
                        , e.getMessage(), e);

                String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                // モダルのダイアログを作成する。
                mDialogStage = new Stage();
                // ウィンドウ閉じる際のイベント設定。
                mDialogStage.setOnCloseRequest(mWindowCloseAction);
                DialogManager.alertDialog(mDialogStage, "mainStage", message, mBackAction);
            } else {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo")
                        , e.getMessage(), e);
                alertDialog("mainStage",KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalRedSlip"));
            }
            throw e;
        } catch (Exception e) {
            // A failed rollback is only logged. The original exception is still reported and
            // rethrown.
            try {
                // ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力する。
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB")
                        , se.getMessage(), se);
            }
            alertDialog("mainStage",KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalRedSlip")
                    , e);
            throw e;
        }
    }

    /**
     * 再作追加
     * @return 再作追加のレセプトID
     * @throws java.lang.Exception
     */
    private String createReclaimSlip() throws Exception{

        try{

            // レセプトIDをクリアする。
            mMedicalBean.setId("");
            mMedicalBean.setReceiptNo("");
            // レシートIDをクリアする。
            for (MedicalDetailBean bean : mMedicalDetailList){
                bean.setId("");
                bean.setMedicalId("");
            }

            mMedicalBean.setEditStatus(0);
            // Receipt type 3 marks the new reissued record. The red slip uses 2, and the original
            // becomes 1 once its red slip exists. The printed, charged, last-upload and deposit
            // values are reset so the new record starts out unbilled.
            mMedicalBean.setReceiptType(3);
            mMedicalBean.setPrintedFlag(0);
            mMedicalBean.setChargedFlag(0);
            mMedicalBean.setSendLastDate(null); // 最終アップ日時
            mMedicalBean.setDepositDate(null); // 入金日時

            // 再作追加する。
            String reclaimMedicalId = registMedical(mMedicalBean, mMedicalDetailList);
            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            return reclaimMedicalId;

        } catch (ApiException e) {
            // 診療連番／レセプト番号排他制限エラーの場合
            if (e.getCode().equals(String.valueOf(412))){

                String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                // This dialog has no stage or back action, so unlike createRedSlip it does not
                // return to the previous screen.
                DialogManager.alertDialog("mainStage",message);
            } else {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo")
                        , e.getMessage(), e);
                alertDialog("mainStage",KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalReclaimSlip"));
            }
            throw e;
        } catch (Exception e) {
            try {
                // ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力する。
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB")
                        , se.getMessage(), se);
            }
            alertDialog("mainStage",KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalReclaimSlip")
                    , e);
            throw e;
        }
    }

    /**
     * 赤伝診療情報
     * @return 赤伝診療Bean
     */
    private MedicalBean setRedMedicalBean() {

        MedicalBean redSlipMedicalBean = new MedicalBean();
        // Multiplying by -1 flips the sign and keeps the scale. For example, 1500.00 becomes
        // -1500.00.
        BigDecimal minus = new BigDecimal(-1);

        redSlipMedicalBean.setId("");
        redSlipMedicalBean.setReceiptNo("");
        redSlipMedicalBean.setAnimalId(mMedicalBean.getAnimalId());
        redSlipMedicalBean.setReceptInfoId(mMedicalBean.getReceptInfoId());
        redSlipMedicalBean.setMedicalDate(mMedicalBean.getMedicalDate());
        redSlipMedicalBean.setMedicalTime(mMedicalBean.getMedicalTime());
        redSlipMedicalBean.setDiagnosisClassId1(mMedicalBean.getDiagnosisClassId1());
        redSlipMedicalBean.setDiagnosisClass1(mMedicalBean.getDiagnosisClass1());
        redSlipMedicalBean.setDiagnosisNameId1(mMedicalBean.getDiagnosisNameId1());
        redSlipMedicalBean.setDiagnosisName1(mMedicalBean.getDiagnosisName1());
        redSlipMedicalBean.setInterim1(mMedicalBean.getInterim1());
        redSlipMedicalBean.setDiagnosisClassId2(mMedicalBean.getDiagnosisClassId2());
        redSlipMedicalBean.setDiagnosisClass2(mMedicalBean.getDiagnosisClass2());
        redSlipMedicalBean.setDiagnosisNameId2(mMedicalBean.getDiagnosisNameId2());
        redSlipMedicalBean.setDiagnosisName2(mMedicalBean.getDiagnosisName2());
        redSlipMedicalBean.setInterim2(mMedicalBean.getInterim2());
        // A null amount on the original stays null on the red slip and is not turned into zero.
        if (mMedicalBean.getKeeperDiscount() != null){
            redSlipMedicalBean.setKeeperDiscount(mMedicalBean.getKeeperDiscount().multiply(minus));
        }
        if (mMedicalBean.getReduction() != null){
            redSlipMedicalBean.setReduction(mMedicalBean.getReduction().multiply(minus));
        }
        redSlipMedicalBean.setContract(mMedicalBean.getContract());
        redSlipMedicalBean.setContractName(mMedicalBean.getContractName());
        redSlipMedicalBean.setRatio(mMedicalBean.getRatio());
        redSlipMedicalBean.setVisitLimitCredit(mMedicalBean.getVisitLimitCredit());
        redSlipMedicalBean.setStayLimitCredit(mMedicalBean.getStayLimitCredit());
        redSlipMedicalBean.setOperationLimitCredit(mMedicalBean.getOperationLimitCredit());
        redSlipMedicalBean.setCoverage(mMedicalBean.getCoverage());
        redSlipMedicalBean.setNotCoveredPrevention(mMedicalBean.getNotCoveredPrevention());
        redSlipMedicalBean.setNotCoveredBirthControl(mMedicalBean.getNotCoveredBirthControl());
        redSlipMedicalBean.setNotCoveredDailyCare(mMedicalBean.getNotCoveredDailyCare());
        redSlipMedicalBean.setNotCoveredBirth(mMedicalBean.getNotCoveredBirth());
        redSlipMedicalBean.setNotCoveredHernia(mMedicalBean.getNotCoveredHernia());
        redSlipMedicalBean.setNotCoveredBeauty(mMedicalBean.getNotCoveredBeauty());
        redSlipMedicalBean.setNotCoveredNonDrag(mMedicalBean.getNotCoveredNonDrag());
        redSlipMedicalBean.setNotCoveredOther(mMedicalBean.getNotCoveredOther());
        redSlipMedicalBean.setNotCoveredOtherDetail(mMedicalBean.getNotCoveredOtherDetail());
        redSlipMedicalBean.setStartDate(mMedicalBean.getStartDate());
        redSlipMedicalBean.setEndDate(mMedicalBean.getEndDate());
        redSlipMedicalBean.setVisit(mMedicalBean.getVisit());
        redSlipMedicalBean.setOperation(mMedicalBean.getOperation());
        redSlipMedicalBean.setStay(mMedicalBean.getStay());
        redSlipMedicalBean.setStayCount(mMedicalBean.getStayCount());
        redSlipMedicalBean.setPolicyNumberAnicom(mMedicalBean.getPolicyNumberAnicom());
        redSlipMedicalBean.setApprovalNumberAnicom(mMedicalBean.getApprovalNumberAnicom());
        redSlipMedicalBean.setDiseaseDateAnicom(mMedicalBean.getDiseaseDateAnicom());
        redSlipMedicalBean.setVisitDateAnicom(mMedicalBean.getVisitDateAnicom());
        redSlipMedicalBean.setOperationDateAnicom(mMedicalBean.getOperationDateAnicom());
        redSlipMedicalBean.setStayDateAnicom(mMedicalBean.getStayDateAnicom());
        redSlipMedicalBean.setDischargeDateAnicom(mMedicalBean.getDischargeDateAnicom());
        redSlipMedicalBean.setInsuranceStatus(mMedicalBean.getInsuranceStatus());
        if (mMedicalBean.getDiscountAmount() != null){
            redSlipMedicalBean.setDiscountAmount(mMedicalBean.getDiscountAmount().multiply(minus));
        }
        if (mMedicalBean.getSubtotal() != null){
            redSlipMedicalBean.setSubtotal(mMedicalBean.getSubtotal().multiply(minus));
        }
        if (mMedicalBean.getSubtotalRound() != null){
            redSlipMedicalBean.setSubtotalRound(mMedicalBean.getSubtotalRound().multiply(minus));
        }
        if (mMedicalBean.getTax() != null){
            redSlipMedicalBean.setTax(mMedicalBean.getTax().multiply(minus));
        }
        if (mMedicalBean.getInsuranceTargetPrice() != null){
            redSlipMedicalBean.setInsuranceTargetPrice(mMedicalBean.getInsuranceTargetPrice().multiply(minus));
        }
        if (mMedicalBean.getInsuranceAmount() != null){
            redSlipMedicalBean.setInsuranceAmount(mMedicalBean.getInsuranceAmount().multiply(minus));
        }
        if (mMedicalBean.getCharge() != null){
            redSlipMedicalBean.setCharge(mMedicalBean.getCharge().multiply(minus));
        }
        if (mMedicalBean.getChargeRound() != null){
            redSlipMedicalBean.setChargeRound(mMedicalBean.getChargeRound().multiply(minus));
        }
        // The deposit offset is copied without a sign change, unlike the deposit amounts below.
        redSlipMedicalBean.setDepositOffset(mMedicalBean.getDepositOffset());
        redSlipMedicalBean.setRv1Id(mMedicalBean.getRv1Id());
        redSlipMedicalBean.setRv1MedicalItemId(mMedicalBean.getRv1MedicalItemId());
        redSlipMedicalBean.setRv1(mMedicalBean.getRv1());
        if (mMedicalBean.getRv1Price() != null){
            redSlipMedicalBean.setRv1Price(mMedicalBean.getRv1Price().multiply(minus));
        }
        redSlipMedicalBean.setRv1Payment(mMedicalBean.getRv1Payment());
        redSlipMedicalBean.setRv1Enable(mMedicalBean.getRv1Enable());
        redSlipMedicalBean.setRv2Id(mMedicalBean.getRv2Id());
        redSlipMedicalBean.setRv2MedicalItemId(mMedicalBean.getRv2MedicalItemId());
        redSlipMedicalBean.setRv2(mMedicalBean.getRv2());
        if (mMedicalBean.getRv2Price() != null){
            redSlipMedicalBean.setRv2Price(mMedicalBean.getRv2Price().multiply(minus));
        }
        redSlipMedicalBean.setRv2Payment(mMedicalBean.getRv2Payment());
        redSlipMedicalBean.setRv2Enable(mMedicalBean.getRv2Enable());
        redSlipMedicalBean.setTaxIncluded(mMedicalBean.getTaxIncluded());
        redSlipMedicalBean.setInvoiceRegistrationNo(mMedicalBean.getInvoiceRegistrationNo());

        // 入金日時（赤伝追加日）
        redSlipMedicalBean.setDepositDate(convertStringToDate(mDateFormat.format(new Date())));

        // 入金額_現金
        if (mMedicalBean.getDepositCash() != null){
            redSlipMedicalBean.setDepositCash(mMedicalBean.getDepositCash().multiply(minus));
        }
        // 入金額_カード
        if (mMedicalBean.getDepositCard() != null){
            redSlipMedicalBean.setDepositCard(mMedicalBean.getDepositCard().multiply(minus));
        }
        // 入金額_振込
        if (mMedicalBean.getDepositTransfer() != null){
            redSlipMedicalBean.setDepositTransfer(mMedicalBean.getDepositTransfer().multiply(minus));
        }
        // 入金額_その他
        if (mMedicalBean.getDepositOther() != null){
            redSlipMedicalBean.setDepositOther(mMedicalBean.getDepositOther().multiply(minus));
        }
        // 入金額_現在
        if (mMedicalBean.getDepositNow() != null){
            redSlipMedicalBean.setDepositNow(mMedicalBean.getDepositNow().multiply(minus));
        }
        // 種別
        redSlipMedicalBean.setDepositKind(mMedicalBean.getDepositKind());
        // 入金端数金
        if (mMedicalBean.getDepositAnimalUnit() != null){
            redSlipMedicalBean.setDepositAnimalUnit(mMedicalBean.getDepositAnimalUnit().multiply(minus));
        }
        // その他の入金方法
        redSlipMedicalBean.setPaymentMethodNameOther(mMedicalBean.getPaymentMethodNameOther());
        // 預かり金返却区分
        redSlipMedicalBean.setDepositReturnWay(mMedicalBean.getDepositReturnWay());

        redSlipMedicalBean.setMemo(mMedicalBean.getMemo());
        redSlipMedicalBean.setChargedFlag(mMedicalBean.getChargedFlag());
        redSlipMedicalBean.setSendLastDate(mMedicalBean.getSendLastDate());
        redSlipMedicalBean.setReceptId(mMedicalBean.getReceptId());
        redSlipMedicalBean.setCurrentDoctorId(mMedicalBean.getCurrentDoctorId());
        redSlipMedicalBean.setIssuerId(mMedicalBean.getIssuerId());
        if (mMedicalBean.getDepositGift() != null){
            redSlipMedicalBean.setDepositGift(mMedicalBean.getDepositGift().multiply(minus));
        }
        if (mMedicalBean.getDepositLoan() != null){
            redSlipMedicalBean.setDepositLoan(mMedicalBean.getDepositLoan().multiply(minus));
        }
        if (mMedicalBean.getDepositElectronicMoney() != null){
            redSlipMedicalBean.setDepositElectronicMoney(mMedicalBean.getDepositElectronicMoney().multiply(minus));
        }
        if (mMedicalBean.getDepositPetInsuranceOther() != null){
            redSlipMedicalBean.setDepositPetInsuranceOther(mMedicalBean.getDepositPetInsuranceOther().multiply(minus));
        }
        if (mMedicalBean.getDepositAnicomBaby() != null){
            redSlipMedicalBean.setDepositAnicomBaby(mMedicalBean.getDepositAnicomBaby().multiply(minus));
        }
        if (mMedicalBean.getDepositGiftAdjustment() != null){
            redSlipMedicalBean.setDepositGiftAdjustment(mMedicalBean.getDepositGiftAdjustment().multiply(minus));
        }
        // The original receipt number field receives the original's ID, not its receipt number.
        // This links the red slip back to the record it cancels.
        redSlipMedicalBean.setOriginalReceiptNo(mMedicalBean.getId());
        redSlipMedicalBean.setChargeExclusionFlag(mMedicalBean.getChargeExclusionFlag());
        // Receipt type 2 marks a red slip. Edit status 1 keeps it marked as already reissued, the
        // same as the original.
        redSlipMedicalBean.setReceiptType(2);
        // 再作済にする。
        redSlipMedicalBean.setEditStatus(1);
        redSlipMedicalBean.setRoundDiscountFlag(mMedicalBean.getRoundDiscountFlag());

        redSlipMedicalBean.setExemptionFlag(mMedicalBean.getExemptionFlag());

        return redSlipMedicalBean;
    }

    /**
     * 文字列→　日付
     * @param dataString 日付文字列
     * @return 日付
     */
    protected Date convertStringToDate(String dataString){
        // The date pattern is read from the message resources, so the format is set there and not
        // in code.
        String defaultDatePattarn = KikiApplication.Message.getMessage("Common_Date_Format");
        return CommonUtil.ConvertStringToDate(defaultDatePattarn, dataString);
    }

    /**
     * 赤伝診療明細情報
     * @return 赤伝診療明細Bean
     */
    private ArrayList<MedicalDetailBean> setRedMedicalDetailBean() {

        ArrayList<MedicalDetailBean> redSlipMedicalDetailBean = new ArrayList<MedicalDetailBean>();
        BigDecimal minus = new BigDecimal(-1);
        for (MedicalDetailBean bean : mMedicalDetailList){
            MedicalDetailBean tempBean = new MedicalDetailBean();

            tempBean.setId("");
            tempBean.setMedicalId("");
            tempBean.setMedicalItemId(bean.getMedicalItemId());
            tempBean.setItemNo(bean.getItemNo());
            tempBean.setItem(bean.getItem());
            tempBean.setDiscountTarget(bean.getDiscountTarget());
            tempBean.setMedicalClassId(bean.getMedicalClassId());
            tempBean.setMedicalClass(bean.getMedicalClass());
            tempBean.setPreventionId(bean.getPreventionId());
            tempBean.setPrevention(bean.getPrevention());
            tempBean.setTarget(bean.getTarget());
            tempBean.setTaxable(bean.getTaxable());
            tempBean.setPrice(bean.getPrice());
            // The count is negated and the unit price is kept. For example, price 500, count 2 and
            // total 1000 become price 500, count -2 and total -1000, so the red line cancels the
            // original line. The count is read without a null check, unlike the other amounts.
            tempBean.setCount(bean.getCount().multiply(minus));
            if (bean.getTotal() != null){
                tempBean.setTotal(bean.getTotal().multiply(minus));
            }
            // The discount is copied unchanged, while the reflected total discount below is
            // negated.
            tempBean.setDiscount(bean.getDiscount());
            if (bean.getReflectTotalDiscount() != null){
                tempBean.setReflectTotalDiscount(bean.getReflectTotalDiscount().multiply(minus));
            }
            tempBean.setDisplayOrder(bean.getDisplayOrder());

            redSlipMedicalDetailBean.add(tempBean);
        }

        return redSlipMedicalDetailBean;
    }

    /**
     * 診療情報を登録する。
     *
     * @param medicalBean 診療情報Bean
     * @param medicalDetailBean 診療明細Bean
     * @return レセプトID
     * @throws Exception
     */
    private String registMedical(MedicalBean medicalBean, ArrayList<MedicalDetailBean> medicalDetailBean) throws Exception {

        MedicalModel medicalModel = new MedicalModel();

        // PCS_Apiで診療情報を登録しレセプトNoを取得する。
        JSONObject resultJson = medicalModel.registMedicalInfoToPcs(medicalBean, medicalDetailBean);
        // The PCS response must contain a "medical" object. If it is missing, the next line throws
        // a NullPointerException.
        JSONObject medicalJson = (JSONObject)resultJson.get("medical");
        // The receipt number and ID come from PCS and are set before the local insert, so the
        // local row carries them.
        medicalBean.setReceiptNo((String)medicalJson.get("receiptNo"));
        medicalBean.setId((String)medicalJson.get("__id"));

        // 診療情報を登録する。
        String uuid = medicalModel.registMedicalInfo(medicalBean);

        // Detail lines are linked to the UUID from the local insert, not to the PCS __id.
        for (MedicalDetailBean bean : medicalDetailBean){
            bean.setMedicalId(uuid);
        }

        // 診療明細情報を登録する。
        medicalModel.registMedicalDetailInfo(medicalDetailBean);

        // Callers return this local UUID as the receipt ID of the new record.
        return uuid;
    }


}
