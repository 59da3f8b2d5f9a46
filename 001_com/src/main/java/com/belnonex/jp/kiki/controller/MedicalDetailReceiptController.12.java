package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioDialogController;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.stage.Stage;

public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine
        implements KarteItemImportable, ChangeRatioCallback {

    /**
     * Static, so the value is shared by every instance and by the static isChangedKarteStatus().
     */
    private static String mReceptInfoId;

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
            StringBuilder message = new StringBuilder();
            // Matches "<br>", "<br/>" and "<br />" in any letter case, plus a bare "\n", so server
            // messages that use either form of line break are handled alike.
            Pattern newLines = Pattern.compile("(?i)<br\\s*/?>|\\n");
            String changeLine = KikiApplication.Message.getMessage("Common_Changeline");

            // Null messages are skipped entirely and add no blank line. If all three are null, the
            // result is "".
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
                    // Each non-null message is followed by changeLine. trim() only strips
                    // characters up to U+0020, so the final separator is removed only if
                    // changeLine is such whitespace.
                    message.append(changeLine);
                }
            }
            return message.toString().trim();
        }

        /**
         * 結果メッセージ1を取得する
         *
         * @return 結果メッセージ1
         */
        String getKekka1() {
            return mKekka1;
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
        MasterModel.setComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass", templateBean.getDiagnosisClassId1(),
                templateBean.getTargetContractNo());
        MasterModel.initComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass",
                templateBean.getDiagnosisClassId1());
        MasterModel.setComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium",
                templateBean.getDiagnosisNameId1(), templateBean.getTargetContractNo());
        // 仮
        if (templateBean.getInterim1() == 1) {
            mTreatmentInfoTentativeFirst.selectedProperty().setValue(true);
        } else {
            mTreatmentInfoTentativeFirst.selectedProperty().setValue(false);
        }
        // 診断名
        MasterModel.initComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass");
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

    private void setImportMedicalInfo(ArrayList<MedicalDetailBean> medicalDetailList, boolean recalucFlag) {
        // This overload always passes insuranceFlag false, so template imports never overwrite the
        // insurance target.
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
        for (MedicalDetailBean medicalDetail : medicalDetailList) {
            // Stops once the table holds mListItemMax rows. The remaining beans are neither added
            // nor modified, and the caller is not told.
            if (mMedicalDetailTableViewData.size() >= mListItemMax) {
                break;
            }

            // 診療情報は新規扱いにする
            medicalDetail.setId("");
            // 保険対象の設定
            if (insuranceFlag) {
                try {
                    // Status 1 or 3 takes the Anicom insured flag, and 2 takes the IPET flag. Any
                    // other status leaves the bean's target as it came in.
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

            MedicalDetailTableViewData medicalDetailTableViewData = new MedicalDetailTableViewData(medicalDetail);
            mMedicalDetailTableViewData.add(medicalDetailTableViewData);
        }

        // 並び替えクリア
        mDetailTable.getSortOrder().clear();

        // ボタン活性化
        setButtonEnable();
        setInsuranceAnicomNotCoveredButtonDisable();
        // 「再計算」ボタンを更新する
        setPayRecalButtonColor();
        // RVの活性状態を設定する。
        setRvEnableFlag();

        // Recalculation runs only after the row list and button states are updated, so it sees the
        // full table.
        if (recalucFlag) {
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
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        try {
            getReceptInfo(mReceptInfoId);
            // Any exception, including a missing record, makes this method report false rather
            // than fail.
            ReceptInfoBean mReceptInfoBean = receptInfoModel.getReceptInfo(mReceptInfoId);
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
        if (mDetailTable.getItems().size() > 0) {
            // The column to focus shifts from index 5 to index 6 when the insurance status is
            // nonzero. The last row is the one focused.
            if (mMedicalBean.getInsuranceStatus() == 0) {
                requestFocusDetailTable(5, mDetailTable.getItems().size() - 1);
            } else {
                requestFocusDetailTable(6, mDetailTable.getItems().size() - 1);
            }
            // Set only when the table has rows. With an empty table the count is left unchanged.
            mMedicalDetailSelectCnt = 1;
        }
    }

    @Override
    public int getCurrentDetailItemCount() {
        return mMedicalDetailTableViewData.size();
    }

    @Override
    public int getInsuranceStatus() {
        return mMedicalBean.getInsuranceStatus();
    }

    /**
     * 「負担割合変更」ボタン押下時の処理
     *
     * @param event 対象イベント
     */
    public void onClickChangeRatio(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));

        Stage dialogStage = new Stage();
        ChangeRatioCallback callback = this;
        // The ratio dialog opens only when the confirmation is accepted. The confirmation stage is
        // closed after the dialog call returns.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(javafx.event.ActionEvent arg0) {
                ChangeRatioDialogController.ChangeRatioDialog(getStageName(), callback, mMedicalBean);
                dialogStage.close();
            }
        };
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

        // The Anicom check must come before reflectInsuranceAnicomByChangingRatio, because that
        // call overwrites the policy number and ratio captured below.
        if (((mMedicalBean.getInsuranceStatus() == 1) || (mMedicalBean.getInsuranceStatus() == 3)) && !mShowInsuranceNonFlag) { // あにコム

            // 変更前の保険証券番号と負担率を保持する
            String prePolicyNumber = mMedicalBean.getPolicyNumberAnicom();
            BigDecimal preRatio = mMedicalBean.getRatio();

            reflectInsuranceAnicomByChangingRatio(policyNumber, insuranceMasterBean);

            // BigDecimal.equals compares scale as well, so a ratio of 70 against 70.0 counts as
            // changed and clears the reply information. Reply data is cleared only on a change.
            if (!mMedicalBean.getPolicyNumberAnicom().equals(prePolicyNumber) || !mMedicalBean.getRatio().equals(preRatio)) {
                // 「あにコム」給付情報をクリア
                // 保険証券番号または負担率が変わった場合、
                // 「あにコム」回答情報をクリアする。
                mMedicalInsuranceCoverageBean = null;
                // 給付項目の状態を切り替える
                switchActivityInsuranceCoverageItem();
                // Once the reply information is gone, the clear button has nothing to clear, so it
                // is hidden.
                mInsuranceAnicomClear.setVisible(false);
            }
        } else {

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

        // The bean is updated first because the display and the recalculation below both read
        // these fields from it.
        mMedicalBean.setPolicyNumberAnicom(policyNumber);
        mMedicalBean.setContract(insuranceMasterBean.getLabel());
        mMedicalBean.setRatio(insuranceMasterBean.getInsuranceRatio());
        mMedicalBean.setVisitLimitCredit(insuranceMasterBean.getLimitVisitsAmount());
        mMedicalBean.setStayLimitCredit(insuranceMasterBean.getLimitHospitalizationAmount());
        mMedicalBean.setOperationLimitCredit(insuranceMasterBean.getLimitOperationAmount());
        // 画面表示反映
        setInsurancePolicyNumberAndRatio(mMedicalBean, mTaxBean, mShowInsuranceNonFlag);
        try {
            // 再計算
            recalculateExec();
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e);
        }

    }

    private void setInsurancePolicyNumberAndRatio(MedicalBean medicalBean, TaxMasterBean taxMasterBean, boolean showInsuranceNonFlag) {
        if (((medicalBean.getInsuranceStatus() == 1) || (medicalBean.getInsuranceStatus() == 3)) && !showInsuranceNonFlag) { // 保険種類：ｱﾆｺﾑ
            this.mInsuranceAnicomInfoContract.setText(medicalBean.getContract());
            // The displayed ratio includes tax and is cut to one decimal with ROUND_DOWN, so 12.39
            // shows as "12.3". A tax label that is not numeric makes new BigDecimal throw
            // NumberFormatException.
            this.mInsuranceAnicomCoverageRatio.setText(CommonCalculation.calculationIncludingTaxInsurance(medicalBean.getRatio(),
                    new BigDecimal(taxMasterBean.getLabel())).setScale(1, BigDecimal.ROUND_DOWN).toString());
            this.mInsuranceAnicomSecuritiesNumber.setText(medicalBean.getPolicyNumberAnicom());
            this.mInsuranceAnicomSecuritiesNumber.setTooltip(new Tooltip(medicalBean.getPolicyNumberAnicom()));
        } else {
            this.mInsuranceIpetInfoContract.setText(medicalBean.getContract());
            this.mInsuranceIpetCoverageRatio.setText(CommonCalculation.calculationIncludingTaxInsurance(medicalBean.getRatio(),
                    new BigDecimal(taxMasterBean.getLabel())).setScale(1, BigDecimal.ROUND_DOWN).toString());
            this.mInsuranceIpetSecuritiesNumber.setText(medicalBean.getPolicyNumberAnicom());
            this.mInsuranceIpetSecuritiesNumber.setTooltip(new Tooltip(medicalBean.getPolicyNumberAnicom()));
        }
    }

    @Override
    public String getDetailTypeName() {
        return "Medical";
    }

    /**
     * あにコムの通院(給付)を有効にする
     */
    private void activateInsuranceAnicomAmublant() {
        this.mInsuranceAnicomAmublant.setDisable(false);
        this.mInsuranceAnicomAmublantToday.setDisable(false);
    }

    /**
     * あにコムの通院（給付）を無効（ロック）にする
     */
    private void deactivateInsuranceAnicomAmublant() {
        // The text is cleared before locking, so a disabled field never keeps an old amount.
        this.mInsuranceAnicomAmublant.setText("");
        this.mInsuranceAnicomAmublant.setDisable(true);
        this.mInsuranceAnicomAmublantToday.setDisable(true);
    }

    /**
     * あにコムの入院を有効にする
     */
    private void activateInsuranceAnicomHospitalization() {
        this.mInsuranceAnicomHospitalization.setDisable(false);
    }

    /**
     * あにコムの入院を無効（ロック）にする
     */
    private void deactivateInsuranceAnicomHospitalization() {
        this.mInsuranceAnicomHospitalization.setText("");
        this.mInsuranceAnicomHospitalization.setDisable(true);
    }

    /**
     * あにコムの退院日（給付）を使用可にする
     */
    private void activateInsuranceAnicomLeavingHospital() {
        this.mInsuranceAnicomLeavingHospital.setDisable(false);
    }

    /**
     * あにコムの退院日（給付）を使用不可にする
     */
    private void deactivateInsuranceAnicomLeavingHospital() {
        this.mInsuranceAnicomLeavingHospital.setText("");
        this.mInsuranceAnicomLeavingHospital.setDisable(true);
    }

    /**
     * あにコムの手術（給付）を有効にする
     */
    private void activateInsuranceAnicomOperation() {
        this.mInsuranceAnicomOperation.setDisable(false);
        this.mInsuranceAnicomOperationToday.setDisable(false);
    }

    /**
     * あにコムの手術（給付）を無効（ロック）にする
     */
    private void deactivateInsuranceAnicomOperation() {
        this.mInsuranceAnicomOperation.setText("");
        this.mInsuranceAnicomOperation.setDisable(true);
        this.mInsuranceAnicomOperationToday.setDisable(true);
    }

    /**
     * あにコムの認証番号を有効にする
     */
    private void activateInsuranceAnicomAuthNumber() {
        this.mInsuranceAnicomAuthNumber.setDisable(false);
    }

    /**
     * あにコムの認証番号を無効（ロック）にする
     */
    private void deactivateInsuranceAnicomAuthNumber() {
        this.mInsuranceAnicomAuthNumber.setDisable(true);
    }

    /**
     * あにコムの「給付クリア」ボタン押下時の処理
     *
     * @param event
     *            対象イベント
     */
    public void onClickInsuranceAnicomClearButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mInsuranceAnicomClear));

        // Dropping the coverage bean unlocks the four benefit fields below. The auth number
        // field's state is left as it is.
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
        // Returns true only for the two mismatches (flag 1 but not an invoice, or flag 0 but an
        // invoice). Any other flag value gives false.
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
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mMergeMedicalItem.getText(), ((Button) event.getSource()).getText()));

        CommonCalculation calculation = new CommonCalculation();
        // The merge works on the detail list and the delete list. setMedicalList runs before
        // recalculation so the table reflects the merged list first.
        calculation.mergeMedicalDetailItemList(mMedicalDetailList, mMedicalDetailDeleteList);
        setMedicalList();

        try {
            recalculateExec();
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e);
        }

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mMergeMedicalItem.getText(), ((Button) event.getSource()).getText()));
        // The dialog is closed even when recalculation fails.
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
        // Closing and replacing mDialogStage keeps at most one alert open through this field. The
        // ratio is shown via intValue(), which truncates, so 70.5 shows as 70.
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
        TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {

            @Override
            public void updateItem(IdObjectBean item, boolean empty) {
                if (item != null) {
                    final CheckBox check = new CheckBox();
                    // The value must be an Integer. Only 1 gives a checked box, and any other
                    // number gives unchecked.
                    if ((Integer) item.getValue() == 1) {
                        check.setSelected(true);
                    } else {
                        check.setSelected(false);
                    }
                    // チェックが変更されたときの処理
                    check.selectedProperty().addListener((arg0, oldVal, newVal) -> {
                        for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                            if (mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                IdObjectBean idObjectBean = new IdObjectBean();
                                idObjectBean.setItemId(item.getUuId());
                                if (newVal) {
                                    idObjectBean.setValue(1);
                                } else {
                                    idObjectBean.setValue(0);
                                }
                                mDetailTable.getItems().get(i).SetTaxableCheck(idObjectBean);
                            }
                        }
                        // A taxable change alters the amounts, so the recalculate button is
                        // refreshed to show that recalculation is pending.
                        setPayRecalButtonColor();
                    });
                    check.setOnKeyPressed(
                            new TableViewKeyPressedHandler(mDetailTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
                    setGraphic(check);
                } else {
                    // A null item clears the graphic, so reused cells do not show a stale
                    // checkbox.
                    setGraphic(null);
                }
            }
        };
        cell.getStyleClass().add("listitem");
        cell.getStyleClass().add("form-s");
        cell.setAlignment(Pos.CENTER);
        return cell;
    }
}
