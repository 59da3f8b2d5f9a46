package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.bean.UrinalysisDetailPrintBean;
import com.belnonex.jp.kiki.bean.UrinalysisPrintBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.InspectionResultRegistView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class InspectionResultRegistController extends KikiBaseController implements
        Initializable {

    @FXML
    private Label mKarteNo;

    @FXML
    private Label mKeeperName;

    @FXML
    private ComboBox<ComboBoxBean> mInspectionReference;

    @FXML
    @Validate(required = true, validator = ControlValidator.DATE,
            labelKey = "InspectionResultRegist_Label_InspectionDate")
    private TextField mExaminationDate;

    /**
     * The hour and minute fields are optional but checked as a pair on save.
     */
    @FXML
    private TextField mExaminationTimeHour;

    @FXML
    private TextField mExaminationTimeMinute;

    @FXML
    private Label mAnimalAge;

    @FXML
    private ComboBox<String> mCurrentDoctor;

    /**
     * 検査参照コンボボックス用アイテム.
     */
    static class ComboBoxBean {
        String mId;
        String mLabel;

        /**
         * ComboBox cells show the item's toString, so the user sees the label while mId stays with
         * it.
         */
        @Override
        public String toString() {
            return mLabel;
        }
    }

    /**
     * Each entry lines up with the same index in mCurrentDoctor. Element 1 holds the name used on
     * printouts.
     */
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<>();

    /**
     * リストTableView
     */
    @FXML
    protected TableView<InspectionResultListTableViewData> mItemTable;

    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Evaluation")
    private TextArea mAssessment;

    @FXML
    @Validate(max = "200", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mComment;

    /**
     * 判定ボタン
     */
    @FXML
    private EnterKeyEnableButton mJudgmentButton;

    @FXML
    protected TableView<ScatoscopyResultListTableViewData> mScatoscopyItemTable;

    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mScatoscopyComment;

    @FXML
    protected TableView<UrinalysisResultListTableViewData> mUrinalysisItemTable;

    @FXML
    private ComboBox<com.belnonex.jp.kiki.bean.ComboBoxBean> mUrineCollectionMethod;

    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mUrinalysisComment;

    private AnimalBean mAnimalBean;

    private KarteBean mKarteBean = new KarteBean();
    private ExaminationBean mExaminationBean = new ExaminationBean();

    /**
     * This is cleared and refilled on each judgment, holding one bean per row of mItemTable.
     */
    private ArrayList<InspectionResultListBean> mInspectionResultListBean =
            new ArrayList<>();

    /**
     * 尿検査結果情報取得処理.
     * @throws Exception 例外
     */
    public UrinalysisPrintBean getUrinalysisPrintInfo(CommonPrint print)
            throws Exception {

        UrinalysisPrintBean urinalysisPrintBean = new UrinalysisPrintBean();

        // This reads the selected inspection item directly, so an item must be selected.
        urinalysisPrintBean
                .setInspectionType(mInspectionReference.getSelectionModel()
                        .getSelectedItem().mLabel);

        validate(mExaminationDate);

        // 検査日チェックでエラーが発生していない場合のみ検査日をセットする
        if (getErrorMsg().isEmpty()) {

            Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message
                    .getMessage("Common_Date_Format"), mExaminationDate.getText());

            SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message
                    .getMessage("Common_Date_FormatPrint"));

            urinalysisPrintBean.setInspectionDate(fmt.format(date));

        } else {
            urinalysisPrintBean.setInspectionDate("");

        }
        urinalysisPrintBean.setKeeperName(mKeeperName.getText());

        /* 動物写真取得 */
        urinalysisPrintBean
                .setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));

        /* 動物名のセット */
        urinalysisPrintBean.setAnimalName(mAnimalBean.getFirstName());

        urinalysisPrintBean.setKarteNo(mKarteNo.getText());

        // An unselected species prints blank instead of looking up a label.
        if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSpecies())) {
            urinalysisPrintBean.setAnimalSpecies("");
        } else {
            urinalysisPrintBean.setAnimalSpecies(MasterModel.getLabel(
                    "species", mAnimalBean.getTargetContractNo(),
                    mAnimalBean.getSpecies()).getLabel());
        }
        urinalysisPrintBean.setAnimalVariety(MasterModel.getLabel("variety",
                mAnimalBean.getTargetContractNo(),
                mAnimalBean.getVariety()).getLabel());

        urinalysisPrintBean.setAnimalAge(mAnimalAge.getText());

        // Index 0 of the doctor combo counts as no doctor. Other indexes must line up with
        // mCurrentDoctorList, and element 1 of that entry is the printed name.
        if (mCurrentDoctorList.isEmpty() || (mCurrentDoctor.getSelectionModel()
                .getSelectedIndex() == 0)) {
            urinalysisPrintBean.setDoctorName("");
        } else {
            urinalysisPrintBean.setDoctorName(mCurrentDoctorList
                    .get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[1]);
        }

        // The collection method is read from the selected item's label, so a method must be
        // selected before printing.
        urinalysisPrintBean.setUrineCollectionMethod(
                mUrineCollectionMethod.getSelectionModel().getSelectedItem()
                        .getLabel());

        urinalysisPrintBean.setComment(mUrinalysisComment.getText());

        // 病院マスタ取得
        HospitalModel hospitalModel =
                new HospitalModel(KikiApplication.getAuthInfo());

        HospitalBean hospital = null;
        hospital = hospitalModel.getHospitalData();
        urinalysisPrintBean.setHospitalName(hospital.getName());
        urinalysisPrintBean.setHospitalAddressFirst(hospital.getAddress());
        // The address detail and bill name are joined with the Common_NameSeparator message text,
        // and the postal codes below are joined with the Common_HalfHyphen text.
        urinalysisPrintBean.setHospitalAddressSecond(CommonUtil.implode(
                KikiApplication.Message.getMessage("Common_NameSeparator"),
                hospital.getAddressDetail(), hospital.getBillName()));
        urinalysisPrintBean.setHospitalPhoneNumber(hospital.getPhoneNo());
        urinalysisPrintBean.setHospitalPostalNumber(CommonUtil
                .implode(KikiApplication.Message.getMessage("Common_HalfHyphen"),
                        hospital.getPostalRegionCode(),
                        hospital.getPostalTownCode()));

        byte[] logoImage = hospital.getLogoFile();
        // A null or zero-length logo leaves the logo unset, not an empty stream.
        if (logoImage != null && logoImage.length > 0) {
            urinalysisPrintBean
                    .setLogoImage(new ByteArrayInputStream(logoImage));
        }

        urinalysisPrintBean.setUrinalysisDetailList(getUrinalysisPrintDetailInfo());

        /* 宛先ヘッダ情報取得 */
        urinalysisPrintBean.setReportHospitalBean(PrintUtil.createReportHospitalBean());
        urinalysisPrintBean.setReportKeeperBean(PrintUtil.createReportKeeperBean(mAnimalBean.getKeeperId(),
        		MasterMap.createForKeeper()));
        urinalysisPrintBean.setReportAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(),
				MasterMap.createForAnimal()));

        return urinalysisPrintBean;

    }

    /**
     * 尿検査結果リスト情報取得処理.
     * @throws Exception 例外
     */
    public ArrayList<UrinalysisDetailPrintBean> getUrinalysisPrintDetailInfo() throws Exception {

        // リスト出力文ループ
        ObservableList<UrinalysisResultListTableViewData> dataList = FXCollections
                .observableArrayList();
        dataList = mUrinalysisItemTable.getItems();

        ArrayList<UrinalysisDetailPrintBean> detailList = new ArrayList<>();

        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {

            UrinalysisResultListTableViewData data = dataList.get(i);

            UrinalysisDetailPrintBean detailBean = new UrinalysisDetailPrintBean();

            // 記載項目がチェックされているか
            if ((Boolean) data.itemPrintProperty().get().getValue()) {

                UrinalysisResultListBean bean =
                        data.urinalysisResultListBeanProperty().getValue();

                detailBean.setItemLabel(bean.getItemLabel());

                if (bean.isResultText()) {
                    detailBean.setResult(
                            data.itemResultProperty().get().getValue().toString());
                } else {
                    // 結果列のIDを取得する
                    String itemId =
                            data.itemResultProperty().get().getValue().toString();
                    if (!CommonUtil.strIsEmpty(itemId)) {
                        // In a combo row the cell holds an item id, and its label is printed. An
                        // empty id, or one with no match in the row's list, leaves the result
                        // unset.
                        bean.getResultComboBoxList().stream().filter(
                                comboBoxBean -> comboBoxBean.getId().equals(itemId)).findFirst()
                                .ifPresent(filterBean -> {
                                    // 条件が合ったデータの表示値を保持する
                                    detailBean.setResult(filterBean.getLabel());
                                });
                    }
                }

                detailBean.setText(data.itemTextProperty().get().getValue().toString());

            }

            // count always equals i, so only the final table row is flagged last. It is flagged
            // even when that row's print box is unchecked.
            if (count == (dataList.size() - 1)) {
                detailBean.setLastFlag(true);
            }

            // Unchecked rows are still added, as empty beans, so the detail list always has one
            // entry per table row.
            detailList.add(detailBean);

            count++;
        }

        return detailList;

    }

    /**
     * 判定ボタン押下イベントハンドラ.
     * @param event イベント
     */
    public void onClickJudgmentButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(
                mTitle, mJudgmentButton));

        // 検査結果リストチェック
        ArrayList<String> msgList = validateOnJudgment();

        // On error this returns before the list is rebuilt, so the previous judgments stay in
        // place, and no END audit line is written.
        if (msgList.size() > 0) {
            // Messages are joined as bullets, so "A" and "B" become "●A\n●B".
            alertDialog("ListSettingStage",
                    "●" + CommonUtil.implode("\n●", msgList));
            return;
        }

        // 一時変数リストに画面の検査結果値をセット
        setItemJudgment();

        // 判定をセット
        setInspectionList(mInspectionResultListBean);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(
                mTitle, mJudgmentButton));

    }

    /**
     * 判定用の検査結果リストセット処理.
     */
    private void setItemJudgment() {

        // The list is rebuilt from scratch on each judgment, so it always mirrors the current
        // table order. The beans come from the rows, so values written here also change the rows'
        // beans.
        mInspectionResultListBean.clear();

        ObservableList<InspectionResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            InspectionResultListTableViewData data = dataList.get(i);
            InspectionResultListBean bean =
                    data.inspectionResultListBeanProperty().getValue();

            bean.setItemPrint(
                    (Boolean) data.itemPrintProperty().get().getValue());
            bean.setResult(data.resultTextProperty().get().getValue().toString());
            bean.setSymbol(data.symbolTextProperty().get().getValue().toString());
            // The judgment colour is derived from the row's lower and upper limits and the result
            // text just stored.
            bean.setItemJudgment(ExaminationModel.getColor(bean.getLowerLimit(),
                    bean.getUpperLimit(), bean.getResult()));

            mInspectionResultListBean.add(bean);
        }

    }

    /**
     * 判定時チェック.
     * @return エラーメッセージリスト
     */
    private ArrayList<String> validateOnJudgment() {

        // A new list is set so messages from an earlier check do not carry into this one.
        setErrorMsg(new ArrayList<String>());

        validateInspectionResult();

        return getErrorMsg();

    }

    /**
     * 保存時チェック処理.
     */
    private void validateOnSave() {

        // Starting with an empty list means the caller sees only this save's messages.
        setErrorMsg(new ArrayList<String>());

        validate(mExaminationDate);

        String hourStr = mExaminationTimeHour.getText();
        String minuteStr = mExaminationTimeMinute.getText();

        // The time is optional, but both parts go together. Both empty passes, and only one filled
        // is an error. When both are filled, the hour must be 0-23 and the minute 0-59, with or
        // without a leading zero. So "7" or "07" passes and "24" fails. The anchors make find()
        // require the whole string to match.
        if (!hourStr.isEmpty() && !minuteStr.isEmpty()) {
            Pattern hourPattern = Pattern.compile("^([01]?[0-9]|2[0-3])$");
            Matcher hourMatcher = hourPattern.matcher(hourStr);

            Pattern minutePattern = Pattern.compile("^([0-5]?[0-9])$");
            Matcher minuteMatcher = minutePattern.matcher(minuteStr);

            if ((!hourMatcher.find() || !minuteMatcher.find())) {
                addErrValidateMsg("InspectionResultRegist_Validate_Time_Format_Error");
            }

        } else if (!hourStr.isEmpty() || !minuteStr.isEmpty()) {
            addErrValidateMsg("InspectionResultRegist_Validate_Time_Format_Error");
        }

        // 糞便鏡検の場合は糞便鏡検用チェック実施
        if (isScatoscopy()) {
            validate(mScatoscopyComment);
            validateScatoscopyText();
            // 尿検査の場合は尿検査用チェック実施
        } else if (isUrinalysis()) {
            validate(mUrinalysisComment);
            validateUrinalysisResultText();
            validateUrinalysisText();
            // 検査日・時刻以外の項目のcheck
        } else {
            validate(mAssessment);
            validate(mComment);
            validateInspectionResult();
            validateInspectionSymbol();
        }
    }

    /**
     * 印刷時チェック.
     * @return エラーリスト
     */
    private ArrayList<String> validateOnPrint() {

        setErrorMsg(new ArrayList<String>());

        // 糞便鏡検の場合は糞便鏡検用チェック実施
        if (isScatoscopy()) {
            validate(mScatoscopyComment);
            validateScatoscopyText();

            // 尿検査の場合は尿検査用チェック実施
        } else if (isUrinalysis()) {
            validate(mUrinalysisComment);
            validateUrinalysisResultText();
            validateUrinalysisText();

            // 検査日・時刻以外の項目のcheck
        } else {
            validate(mAssessment);
            validate(mComment);
            validateInspectionResult();
            validateInspectionSymbol();
        }

        return getErrorMsg();

    }

    /**
     * 印刷時修正Utf8文字列チェック.
     * @return エラーリスト
     */
    private ArrayList<String> validateIncludeModifiedUtf8() {

        setErrorMsg(new ArrayList<String>());

        // Only the keeper name and the animal's first name are checked before printing.
        if (CommonUtil.isIncludeModifiedUtf8(mKeeperName.getText())
                || CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName())) {
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }

        return getErrorMsg();

    }

    /**
     * 検査結果の桁数チェック.
     */
    private void validateInspectionResult() {

        ObservableList<InspectionResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            InspectionResultListTableViewData data = dataList.get(i);
            IdObjectBean idObjectBean = data.resultTextProperty().get();
            String result = idObjectBean.getValue().toString();
            // Reported row numbers are one-based, so the third row is reported as 3. A result
            // longer than 14 characters is rejected.
            if (result != null && !result.isEmpty()
                    && result.length() > 14) {
                String message = String.format(KikiApplication.Message
                        .getMessage("InspectionResultRegist_Validate_Length"),
                        (i + 1));
                addErrValidateMsg2(message);
            }
        }
    }

    /**
     * 記号の桁数チェック.
     */
    private void validateInspectionSymbol() {

        ObservableList<InspectionResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            InspectionResultListTableViewData data = dataList.get(i);
            IdObjectBean idObjectBean = data.symbolTextProperty().get();
            String symbol = idObjectBean.getValue().toString();
            // A symbol longer than 3 characters is rejected, reported against the one-based row
            // number.
            if (symbol != null && !symbol.isEmpty()
                    && symbol.length() > 3) {
                String message = String.format(KikiApplication.Message
                        .getMessage("InspectionResultRegist_Validate_Symbol_Length"),
                        (i + 1));
                addErrValidateMsg2(message);
            }
        }
    }

    /**
     * 糞便鏡検リスト情報チェック.
     */
    private void validateScatoscopyText() {

        ObservableList<ScatoscopyResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mScatoscopyItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            ScatoscopyResultListTableViewData data = dataList.get(i);
            ScatoscopyResultListBean bean = data.scatoscopyResultListBeanProperty().get();

            // Heading rows have no text to check and are skipped.
            if (!bean.isHeading()) {
                IdObjectBean idObjectBean = data.itemTextProperty().get();
                String result = idObjectBean.getValue().toString();
                if (!CommonUtil.strIsEmpty(result) && result.length() > 1000) {
                    String message = String.format(KikiApplication.Message
                            .getMessage(
                                    "InspectionResultRegist_Validate_Scatoscopy_Text_Length"),
                            (i + 1));
                    addErrValidateMsg2(message);
                }
            }
        }

    }

    /**
     * 尿検査リスト情報チェック.
     */
    private void validateUrinalysisResultText() {

        ObservableList<UrinalysisResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mUrinalysisItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            UrinalysisResultListTableViewData data = dataList.get(i);
            UrinalysisResultListBean bean = data.urinalysisResultListBeanProperty().get();

            // Only free-text result rows are checked. Combo-based rows hold an id instead. One row
            // can add both a length message (over 8 characters) and a format message.
            if (bean.isResultText()) {
                IdObjectBean idObjectBean = data.itemResultProperty().get();
                String result = idObjectBean.getValue().toString();
                if (!CommonUtil.strIsEmpty(result)) {
                    if (result.length() > 8) {
                        String message = String.format(KikiApplication.Message
                                .getMessage(
                                        "InspectionResultRegist_Validate_Urinalysis_Result_Text_Length"),
                                (i + 1));
                        addErrValidateMsg2(message);
                    }
                    if (!CommonUtil.isNumericToElectronicKarte(result)) {
                        String message = String.format(KikiApplication.Message
                                .getMessage(
                                        "InspectionResultRegist_Validate_Urinalysis_Result_Text_Format"),
                                (i + 1));
                        addErrValidateMsg2(message);
                    }
                }
            }
        }

    }

    /**
     * 尿検査コメント他テキストチェック.
     */
    private void validateUrinalysisText() {

        ObservableList<UrinalysisResultListTableViewData> dataList =
                FXCollections.observableArrayList();
        dataList = mUrinalysisItemTable.getItems();
        for (int i = 0; i < dataList.size(); i++) {

            UrinalysisResultListTableViewData data = dataList.get(i);
            IdObjectBean idObjectBean = data.itemTextProperty().get();
            String result = idObjectBean.getValue().toString();
            // This checks every row, heading or not, against a limit of 1000 characters.
            if (!CommonUtil.strIsEmpty(result) && result.length() > 1000) {
                String message = String.format(KikiApplication.Message
                        .getMessage(
                                "InspectionResultRegist_Validate_Urinalysis_Text_Length"),
                        (i + 1));
                addErrValidateMsg2(message);
            }
        }

    }

    /**
     * 前画面に遷移.
     */
    private void showPrevView() {
        // 前画面ID
        int preDispId = KikiApplication.LoginUser.getShiftDisplayBean()
                .getHistoryPrevId();

        // Any previous-screen id other than the two handled here returns to the main menu.
        switch (preDispId) {
            case 108:
                AnimalInfoReferView animalInfoReferView =
                        new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer(true);
                break;
            case 237:
                InspectionResultRegistView inspectionResultRegistView =
                        new InspectionResultRegistView();
                inspectionResultRegistView.showInspectionResultRefer(true);
                break;

            default:
                // メインメニュー画面に遷移
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
                break;
        }
    }

    /**
     * エラーダイアログ表示.
     * @param messageId エラーメッセージID
     */
    private void showErrorDialog(String messageId) {
        final Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                // The dialog is closed before switching screens. Navigation always goes to the
                // stored previous screen id.
                dialogStage.close();

                // 前画面に遷移
                MainMenuController.showView(KikiApplication.LoginUser
                        .getShiftDisplayBean().getHistoryPrevId());
            }
        };

        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message
                .getMessage(messageId), action);
    }

    /**
     * エラーダイアログ表示.
     * @param messageId エラーメッセージID
     * @param e 例外
     */
    private void showErrorDialog(String messageId, Exception e) {
        final Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action = null;
        action =  new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                dialogStage.close();

                // 前画面に遷移
                MainMenuController.showView(KikiApplication.LoginUser
                        .getShiftDisplayBean().getHistoryPrevId());
            }
        };

        // Same as the single-argument form, but the exception is passed on to the dialog as well.
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message
                .getMessage(messageId), action, e);
    }

    /**
     * 検査の代行登録先取得処理.
     * @return 代行登録先
     */
    public String getExamActionedBy() {

        String examActionedBy = null;

        // 代行登録先が設定されている場合、それを返す
        if (!CommonUtil.strIsEmpty(mExaminationBean.getActionedBy())) {
            examActionedBy = mExaminationBean.getActionedBy();
        } else {
            // 更新時AppVersion
            String appVersion = mExaminationBean.getAppVersion();

            // クライアントバージョンのバリデーション
            String patterns = "^([0-9]+\\.)*[0-9]+$";
            Pattern p = Pattern.compile(patterns);
            Matcher m = p.matcher(appVersion);

            // 正しい形式のクライアントバージョンで比較結果が真の場合は空
            if (m.find() && CommonUtil.compareAppVersionForRenewal(appVersion,
                    "3.1.0")) {
                examActionedBy = "";
            } else if (!mKarteBean.getKarteType().equals("10")
                    && !mKarteBean.getKarteType().equals("20")
                    && !mKarteBean.getKarteType().equals("30"))
            {
                // 代行登録先が設定されていない場合、カルテの代行登録先をセットする
                examActionedBy = mKarteBean.getActionedBy();
            } else {
                examActionedBy = "";
            }
        }
        return examActionedBy;

    }
}
