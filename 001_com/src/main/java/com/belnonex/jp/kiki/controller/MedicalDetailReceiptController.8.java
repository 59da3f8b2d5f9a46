package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IpetInsuranceBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import com.belnonex.jp.kiki.util.IpetUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine
        implements KarteItemImportable, ChangeRatioCallback {

    /** アニコムのレスポンス情報を保持するクラス */
    private static class AnicomResponse {
        String mKekka1 = null;
        String mKekka2 = null;
        String mKekka3 = null;
        String mCoverageRate = null;
        String mCode = null;
        String mReceptId = null;

        /**
         * Null results are skipped, so all three null gives an empty string. Each result is
         * followed by the Common_Changeline text. String.trim removes only leading and trailing
         * whitespace, so the final separator is dropped only when that text is whitespace.
         */
        String getMessage() {
            StringBuilder message = new StringBuilder();

            // 改行コードと"。"の置き換えと改行コード追加
            Pattern newLines = Pattern.compile("(?i)<br\\s*/?>|\\n");
            String changeLine = KikiApplication.Message.getMessage("Common_Changeline");
            String[] results = { mKekka1, mKekka2, mKekka3 };
            for (String target : results) {
                if (target != null) {
                    // A result that already carries its own breaks (a newline, or <br>, <br/> or
                    // <br /> in any case) keeps them, turned into Common_Changeline, and gets no
                    // extra breaks after "。". Otherwise a break follows every "。" except one at
                    // the very end.
                    if (newLines.matcher(target).find()) {
                        message.append(newLines.matcher(target).replaceAll(changeLine));
                    } else {
                        // 末尾以外の「。」の後に改行を追加
                        final String formatted = target.replaceAll("。(?!$)", "。" + changeLine);
                        message.append(formatted);
                    }
                    message.append(changeLine);
                }
            }
            // 最後に不要な改行を削除
            return message.toString().trim();
        }

        String getKekka1() {
            return mKekka1;
        }
    }

    /**
     * 検索ボタンを押下した場合のイベント処理
     * @param event
     */
    public void onClickSearchButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEntrySearch));

        searchMedicalItem();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEntrySearch));
    }

    /**
     * 診療項目を検索し、診療項目一覧に反映する。
     */
    private void searchMedicalItem() {
        LogUtil.getInstance().AppLog.exam("診療項目の検索を行い、診療項目一覧に反映：開始", "");

        String keyword = "";
        String subjectKeyword = "";
        int keywordIndex = 0;

        keyword = (String) mEntryComboBox.getValue();
        // The index is -1 when the text was typed rather than picked, so subjectKeyword stays
        // empty and a keyword search follows.
        keywordIndex = mEntryComboBox.getSelectionModel().getSelectedIndex();
        if (keywordIndex != -1) {
            subjectKeyword = mEntryList.get(keywordIndex)[0];
        }
        // With nothing entered, the first entry's column 1 is used and copied into subjectKeyword,
        // which forces a subject search. This needs mEntryList to have at least one entry.
        if (keyword == null) {
            keyword = mEntryList.get(0)[1];
            subjectKeyword = keyword;
        }

        // The old results are cleared before searching, so they do not remain when the search
        // fails or finds nothing.
        mEntryTable.getItems().clear();

        if (keyword != null && keyword.length() > 0) {
            try {
                ArrayList<MedicalServiceItemBean> list = new ArrayList<MedicalServiceItemBean>();
                // A search by subject happens only when the text equals column 0 of the picked
                // entry. Any other text is a keyword search.
                if (keyword.equals(subjectKeyword)) {
                    LogUtil.getInstance().AppLog.exam("診療科目に該当する診療項目マスタを取得：呼び出し", "");
                    list = mMedicalServiceItemModel.searchBySubject(keyword);
                } else {
                    LogUtil.getInstance().AppLog.exam("検索キーワードに該当する診療項目マスタを取得：呼び出し", "");
                    list = mMedicalServiceItemModel.searchByKeyword(keyword);
                }

                if (list.size() > 0) {
                    LogUtil.getInstance().AppLog.exam("MedicalServiceItemBeanの値を、結果一覧に設定：呼び出し", "");
                    setMedicalServiceItemlList(list);
                } else {
                    mEntryTable.setPlaceholder(new Text(
                            KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemNoList")));
                }
            } catch (Exception e) {
                // A failure is only appended to mAlertMseeage here. No dialog is shown from this
                // method.
                mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
                mAlertMseeage.append('\n');
            }
        } else {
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

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEntryAdd));

        if (!validateMedical()) {
            return;
        }

        addMedicalItem(false);

        // addMedicalItem resets the error list on every call, so only this add's errors are
        // listed, one per "●" line.
        if (this.getErrorMsg().size() > 0) {
            MedicalDetailReceiptController.this.alertDialog("mainStage",
                    "●" + CommonUtil.implode("\n●", this.getErrorMsg()));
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
        setErrorMsg(new ArrayList<String>());
        List<MedicalServiceItemListTableViewData> selectedItems = mEntryTable.getSelectionModel().getSelectedItems();
        List<MedicalServiceItemBean> items = new ArrayList<MedicalServiceItemBean>();

        if (selectedItems.size() == 0) {
            return;
        }

        // lastFlag adds only the bottom row of the selection.
        if (lastFlag) {
            // 選択項目中、一番下のみMedicalServiceItemBeanを取得
            items.add(selectedItems.get(selectedItems.size() - 1).medicalServiceItemBeanProperty().get());
        } else {
            // 番号順に追加する
            Set<MedicalServiceItemListTableViewData> medicalServiceItemHash = new HashSet<>();
            // The HashSet removes repeated selections. Keying by medical number collapses items
            // that share a number, so the last one seen wins.
            medicalServiceItemHash.addAll(selectedItems);
            List<MedicalServiceItemListTableViewData> medicalServicetemArray = new ArrayList<>();
            medicalServicetemArray.addAll(medicalServiceItemHash);
            Map<String, MedicalServiceItemBean> medicalServiceItemMap = new HashMap<>();
            for (MedicalServiceItemListTableViewData data : medicalServiceItemHash) {
                MedicalServiceItemBean medicalServiceItem = data.medicalServiceItemBeanProperty().get();
                medicalServiceItemMap.put(medicalServiceItem.getMedicalNumber(), medicalServiceItem);
            }
            Object[] key = medicalServiceItemMap.keySet().toArray();
            // The keys are sorted as strings, so "10" comes before "9".
            Arrays.sort(key);
            for (int i = 0; i < key.length; i++) {
                items.add(medicalServiceItemMap.get(key[i]));
            }
        }

        // This counts the picked items before the mListItemMax cap below, so it can be larger than
        // the number of rows actually added.
        mMedicalDetailEntrySelectCnt = items.size();

        // インボイス対応 RV1・2医療項目追加時重複チェック
        if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
            // 新規追加する医療項目IDリストを生成
            ArrayList<String> medicalItemIdList = new ArrayList<String>();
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

            // If either overlap check fails, nothing is added. Both messages can be recorded in
            // the same call.
            if (this.getErrorMsg().size() > 0) {
                return;
            }
        }

        // 既存明細の表示順を振り直し、その次の番号から追加する
        int displayOrder = getMaxDisplayOrder();
        // The scroll happens only when the list already had rows before this add.
        boolean isScrollTo = (displayOrder != 0);

        for (MedicalServiceItemBean medicalServiceItem : items) {
            // Once the list holds mListItemMax rows, the remaining picked items are dropped
            // without any message.
            if (mMedicalDetailTableViewData.size() >= mListItemMax) {
                break;
            }

            MedicalDetailBean medicalDetail = new MedicalDetailBean();
            medicalDetail.setMedicalItemId(String.valueOf(medicalServiceItem.getItemId()));
            medicalDetail.setItemNo(medicalServiceItem.getMedicalNumber());
            medicalDetail.setItem(medicalServiceItem.getLabelCustomerDisplay());
            medicalDetail.setDiscountTarget(medicalServiceItem.getDiscount());
            medicalDetail.setMedicalClassId(medicalServiceItem.getMedicalServiceDivision());
            medicalDetail.setPreventionId(medicalServiceItem.getPreventionDivision());

            // 診療種別－マスタから取得し、設定
            try {
                MasterItemBean masterMedicalClass = MasterModel.getLabel(
                        "medicalServiceDivision",
                        medicalServiceItem.getTargetContractNo(), medicalServiceItem.getMedicalServiceDivision());
                medicalDetail.setMedicalClass(masterMedicalClass.getLabel());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),
                        e.getMessage(), e);
                this.showErrorDialog("Error_FailGetMedicalClassListMaster");
                // A lookup failure ends the method. Rows added by earlier iterations stay in the
                // list, and the sort, button and scroll steps after the loop do not run.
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
            // Status 1 and status 3 (the excluded contract, per getApprovalNumber) take the Anicom
            // flag, and status 2 takes the IPET flag. Any other status leaves the row not covered
            // (0).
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
            // A new row starts at quantity 1, so the total and the total after the overall
            // discount both equal the unit price.
            medicalDetail.setCount(new BigDecimal(1));
            medicalDetail.setTotal(medicalServiceItem.getMedicalAmount());
            medicalDetail.setReflectTotalDiscount(medicalServiceItem.getMedicalAmount());

            // 表示順重複回避のため医療明細に設定必須
            medicalDetail.setDisplayOrder(displayOrder++);

            // 施術情報にて割引率が設定されていれば、
            // 医療項目マスタで、デフォルト割引対象が「する」だった場合、その値を登録する
            String keeperDiscount = mTreatmentInfoKeeperDiscount.getText();
            // The treatment-level discount applies only to items whose default discount flag is 1.
            // Text that is not a number makes new BigDecimal throw NumberFormatException.
            if (!keeperDiscount.isEmpty() && medicalDetail.getDiscountTarget() == 1) {
                medicalDetail.setDiscount(new BigDecimal(keeperDiscount));
            }
            MedicalDetailTableViewData medicalDetailTableViewData = new MedicalDetailTableViewData(medicalDetail);
            mMedicalDetailTableViewData.add(medicalDetailTableViewData);
        }

        // 一覧の表示順によるソートを無効化
        mDetailTable.getSortOrder().clear();
        setInsuranceAnicomNotCoveredButtonDisable();

        // 支払額再計算ボタン活性／非活性の切り替え
        setPayRecalButtonColor();

        setRvEnableFlag();

        // 追加した項目が見える位置へスクロールする
        if (isScrollTo) {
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

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,
                mInsuranceIpetGetAuthNumber));
        try {
            // IPET承認番号を取得し、結果をダイアログに表示する
            getIpetApprovalNumber();
        } catch (Exception e) {
            // A failure, including a missing hospital or a non-numeric limit day, is only logged.
            // No dialog is shown.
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
        IpetInsuranceBean ipetInsuranceBean = ipetUtil.getApprovalNumber(setIpetInsuranceBean());

        // resultCodeによって分岐
        if (ipetInsuranceBean.getResultCode().equals("100")) {
            // OKの場合、確認ダイアログのOKで申請「する」にチェックし、承認番号を設定
            Stage dialogStage = new Stage();
            // The apply radio, approval number and exemption text change only when OK is pressed
            // in the dialog.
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
                    okAction, null, null, true, 350, 0);
        } else {
            Stage dialogStage = new Stage();
            // On failure, pressing OK switches to "do not apply" and clears any approval number
            // entered earlier.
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
        IpetInsuranceBean ipetInsuranceBean = new IpetInsuranceBean();

        ipetInsuranceBean.setPolicyNumber(mMedicalBean.getPolicyNumberAnicom());
        // A missing birth date is sent as an empty string. Otherwise the date is sent with the
        // Common_Sepalator characters removed.
        if (mAnimalBean.getBirthDate() == null) {
            ipetInsuranceBean.setBirthDay("");
        } else {
            ipetInsuranceBean.setBirthDay(CommonUtil.convertDateToString(mAnimalBean.getBirthDate()).replace(
                    KikiApplication.Message.getMessage("Common_Sepalator"), ""));
        }
        ipetInsuranceBean
                .setApiVersion(Integer.parseInt(ConfigurationAccess.getConfig("ipet_apiVersion")));
        ipetInsuranceBean.setEncode("utf8");
        ipetInsuranceBean.setReceptorId(ConfigurationAccess.getConfig("receptorId"));
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospitalBean = new HospitalBean();
        hospitalBean = hospitalModel.getHospitalData();
        // With no hospital data there is no IPET hospital code to send, so the inquiry stops here
        // with a KikiException.
        if (hospitalBean == null) {
            // ゼロ件チェック
            throw new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
        }
        ipetInsuranceBean.setHospitalCode(hospitalBean.getIpetCode());
        ipetInsuranceBean.setHospitalPhoneNo(hospitalBean.getPhoneNo().replace(
                KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
        ipetInsuranceBean.setStartDate(mInsuranceIpetStartDate.getText().replace(
                KikiApplication.Message.getMessage("Common_Sepalator"), ""));
        // The claim rate is truncated to a whole number, for example 70.9 becomes 70.
        ipetInsuranceBean.setClaimRate(mMedicalBean.getRatio().setScale(0, BigDecimal.ROUND_DOWN));

        return ipetInsuranceBean;
    }

    /**
     * アニコムの番号取得を押下した場合のイベント処理
     *
     * @param event
     */
    public void onClickGetApprovalNumberButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,
                mInsuranceAnicomGetAuthNumber));

        AnicomResponse response = getApprovalNumber(false);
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
        String number = mMedicalBean.getPolicyNumberAnicom();
        // Here the birth date is sent with "/" removed, not with Common_Sepalator removed as in
        // the IPET request.
        String birthDate = CommonUtil.convertDateToString(mAnimalBean.getBirthDate()).replace("/", "");

        // HTTPのPost時のパラメータを設定
        String postDataStr = "1=" + number + "&2=" + code + "&3=" + birthDate + "&4=1";

        // 除外契約だったら
        if (mMedicalBean.getInsuranceStatus() == 3) {
            postDataStr += "&5=1";
        } else {
            // それ以外の場合
            postDataStr += "&5=0";
        }
        AnicomResponse response = requestApprovalNumber(postDataStr, requestApprovalNumberByInitializedFlag);

        // When no response or no code comes back, the number already in the field is left
        // unchanged. The possibly null response is still returned to the caller.
        if (response != null && response.mCode != null) {
            mInsuranceAnicomAuthNumber.setText(response.mCode);
        }

        return response;
    }

}
