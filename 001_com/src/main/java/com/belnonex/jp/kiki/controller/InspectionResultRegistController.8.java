package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.InspectionDetailPrintBean;
import com.belnonex.jp.kiki.bean.InspectionPrintBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyDetailPrintBean;
import com.belnonex.jp.kiki.bean.ScatoscopyPrintBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.bean.UrinalysisPrintBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import org.apache.commons.lang3.SystemUtils;

/**
 * Controller for the inspection result registration screen. Printing picks one of three reports:
 * stool, urinalysis or the general inspection report.
 */
public class InspectionResultRegistController extends KikiBaseController implements Initializable {

    @FXML
    private Label mKarteNo;
    @FXML
    private Label mKeeperName;
    @FXML
    private ComboBox<ComboBoxBean> mInspectionReference;
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDate")
    private TextField mExaminationDate;
    @FXML
    private Label mAnimalAge;
    @FXML
    private ComboBox<String> mCurrentDoctor;

    /**
     * Combo item whose toString returns mLabel, so the combo box shows the label while mId keeps
     * the id.
     */
    static class ComboBoxBean {

        String mId;
        String mLabel;

        @Override
        public String toString() {
            return mLabel;
        }
    }

    /**
     * Rows line up with the mCurrentDoctor items by index. Element [1] is read as the doctor name,
     * and index 0 is treated as no doctor chosen.
     */
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<>();
    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Evaluation")
    private TextArea mAssessment;
    @FXML
    @Validate(max = "200", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mComment;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBlood;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBreathing;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseHeart;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseInfectivity;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseLiver;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseMetabolism;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseMuscle;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseNerve;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseSkin;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseUrinary;
    @FXML
    protected TableView<ScatoscopyResultListTableViewData> mScatoscopyItemTable;
    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mScatoscopyComment;
    @FXML
    private EnterKeyEnableButton mPrintButton;
    /**
     * When this is 237, onClickPrintButton skips print validation and the judgment and list
     * refresh.
     */
    private int mDispId = 0;

    /** 動物情報 */
    private AnimalBean mAnimalBean;

    /** 検査結果一覧 */
    private ArrayList<InspectionResultListBean> mInspectionResultListBean = new ArrayList<>();

    /**
     * 印刷ボタン押下
     * 
     * @param event ActionEvent
     */
    public void onClickPrintButton(ActionEvent event) {

        // 開始ログ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

        ArrayList<String> msgList = new ArrayList<>();

        // 入力チェック（文字コード）
        msgList = validateIncludeModifiedUtf8();
        // Character checks run first. Their messages are joined with no separator, and nothing is
        // printed if any fail.
        if (!msgList.isEmpty()) {
            alertDialog("mainStage", CommonUtil.implode("", msgList));
            return;
        }

        // 画面ID 237 の場合は印刷前チェックを行わない
        if (mDispId != 237) {
            // 入力チェック（印刷）
            msgList = validateOnPrint();
            if (!msgList.isEmpty()) {
                // Print check messages are shown one per line, each with a bullet. Example:
                // messages "A" and "B" give "●A\n●B".
                alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
                return;
            }

            // Only the general inspection report refreshes judgments and the result list before
            // printing. Stool and urinalysis printing do not.
            if (!isScatoscopy() && !isUrinalysis()) {
                setItemJudgment();
                setInspectionList(mInspectionResultListBean);
            }
        }

        // Any exception while printing, including a template that fails to load, is logged and
        // shown as one failure dialog. The [END] audit entry is still written afterwards.
        try {
            if (isScatoscopy()) {
                execScatoscopyPrint();
            } else if (isUrinalysis()) {
                execUrinalysisPrint();
            } else {
                execInspectionPrint();
            }

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);

            // 印刷に失敗しました。
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));

        }

        // 終了ログ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
    }

    /**
     * 検査結果印刷
     * 
     * @throws Exception
     */
    private void execInspectionPrint() throws Exception {
        // Builds a single-record general inspection report, writes it to PDF and sends it to the
        // printer.
        CommonPrint print = new CommonPrint();

        // jasperファイルをロード
        if (!print.setJasper("Inspection.jasper")) {
            throw new KikiException("jasper読み込み失敗");
        }

        ArrayList<InspectionPrintBean> list = new ArrayList<>();
        InspectionPrintBean printBean = getInspectionPrintInfo(print);

        HashMap<String, Object> params = new HashMap<>();

        // Windowsチェック
        if (SystemUtils.IS_OS_WINDOWS) {
            // The OS key is set only on Windows. On other systems it is absent from the
            // parameters.
            params.put("OS", "win");
        }

        // パラメータ設定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        // 明細行数設定
        params.put("DETAIL_SIZE", printBean.getInspectionDetailList().size());

        // データ設定
        list.add(printBean);
        // The data source holds exactly one bean, so the report renders one record. Its detail
        // rows come from the bean's own list.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

        // print設定
        print.setPrintData(params, ds);

        // 印刷
        ArrayList<String> pdfList = print.outputPDF();
        // The PDF must be written before it can be printed. The paths returned by outputPDF are
        // passed straight on.
        print.printPDF(pdfList);
    }

    /**
     * 検査結果印刷情報取得
     * 
     * @param print CommonPrintクラスのインスタンス
     * @return InspectionPrintBean 検査結果印刷情報
     * @throws Exception
     */
    public InspectionPrintBean getInspectionPrintInfo(CommonPrint print) throws Exception {

        // Requires a selected inspection type and a loaded animal, because both are read without
        // null checks.
        InspectionPrintBean inspectionPrintBean = new InspectionPrintBean();
        // 検査種類
        inspectionPrintBean.setInspectionType(mInspectionReference.getSelectionModel().getSelectedItem().mLabel);

        // 日付チェックでエラーの場合、日付は空で印刷する
        this.validate(mExaminationDate);

        // If date validation fails, including an empty required date, the report prints with a
        // blank date instead of aborting.
        if (this.getErrorMsg().size() == 0) {

            // The screen format is parsed and then re-formatted with the print format.
            Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                    mExaminationDate.getText());
            // 印刷用のフォーマットに変換する
            SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"));

            inspectionPrintBean.setInspectionDate(fmt.format(date));
        } else {
            inspectionPrintBean.setInspectionDate("");
        }

        // 飼い主
        inspectionPrintBean.setKeeperName(mKeeperName.getText());
        // 動物写真
        inspectionPrintBean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));
        // 動物名
        inspectionPrintBean.setAnimalName(mAnimalBean.getFirstName());
        // カルテ番号
        inspectionPrintBean.setKarteNo(mKarteNo.getText());
        // 種類
        if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSpecies())) {
            // An unselected species prints blank. Variety has no such check, so its lookup always
            // runs.
            inspectionPrintBean.setAnimalSpecies("");
        } else {
            inspectionPrintBean.setAnimalSpecies(
                    MasterModel.getLabel("species", mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies())
                            .getLabel());
        }

        // 品種
        inspectionPrintBean.setAnimalVariety(
                MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety()).getLabel());
        // 年齢
        inspectionPrintBean.setAnimalAge(mAnimalAge.getText());
        // 獣医師名
        if (!mCurrentDoctorList.isEmpty() && mCurrentDoctor.getSelectionModel().getSelectedIndex() != 0) {
            // A blank name is used when the doctor list is empty or index 0 is selected.
            inspectionPrintBean.setDoctorName(mCurrentDoctorList.get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[1]);
        } else {
            inspectionPrintBean.setDoctorName("");
        }
        // 総評
        inspectionPrintBean.setAssessment(mAssessment.getText());
        // 呼吸器病
        inspectionPrintBean.setDiseaseBreathing(mDiseaseBreathing.isSelected() ? 1 : 0);
        // 心臓病
        inspectionPrintBean.setDiseaseHeart(mDiseaseHeart.isSelected() ? 1 : 0);
        // 肝臓・腎臓病
        inspectionPrintBean.setDiseaseLiver(mDiseaseLiver.isSelected() ? 1 : 0);
        // 消化器病
        inspectionPrintBean.setDiseaseUrinary(mDiseaseUrinary.isSelected() ? 1 : 0);
        // 感染症
        inspectionPrintBean.setDiseaseInfectivity(mDiseaseInfectivity.isSelected() ? 1 : 0);
        // 血液の病気
        inspectionPrintBean.setDiseaseBlood(mDiseaseBlood.isSelected() ? 1 : 0);
        // 筋肉・骨の病気
        inspectionPrintBean.setDiseaseMuscle(mDiseaseMuscle.isSelected() ? 1 : 0);
        // 代謝・内分泌系の病気
        inspectionPrintBean.setDiseaseMetabolism(mDiseaseMetabolism.isSelected() ? 1 : 0);
        // 神経の病気
        inspectionPrintBean.setDiseaseNerve(mDiseaseNerve.isSelected() ? 1 : 0);
        // 皮膚病気
        inspectionPrintBean.setDiseaseSkin(mDiseaseSkin.isSelected() ? 1 : 0);
        // コメント
        inspectionPrintBean.setComment(mComment.getText());
        // 病院
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospital = null;
        // Hospital details come from the current authentication info.
        hospital = hospitalModel.getHospitalData();
        inspectionPrintBean.setHospitalName(hospital.getName());
        inspectionPrintBean.setHospitalAddressFirst(hospital.getAddress());

        // 住所詳細「 」請求先名
        inspectionPrintBean.setHospitalAddressSecond(CommonUtil.implode(
                KikiApplication.Message.getMessage("Common_NameSeparator"), hospital.getAddressDetail(),
                hospital.getBillName()));
        inspectionPrintBean.setHospitalPhoneNumber(hospital.getPhoneNo());
        // The postal number is the region code and town code joined by the Common_HalfHyphen
        // message text.
        inspectionPrintBean.setHospitalPostalNumber(CommonUtil.implode(
                KikiApplication.Message.getMessage("Common_HalfHyphen"), hospital.getPostalRegionCode(),
                hospital.getPostalTownCode()));
        byte[] logoImage = hospital.getLogoFile();
        // A logo stream is set only for non-empty image data. Otherwise the field is left unset.
        if (logoImage != null && logoImage.length > 0) {
            inspectionPrintBean.setLogoImage(new ByteArrayInputStream(logoImage));
        }
        // 印刷明細
        inspectionPrintBean.setInspectionDetailList(getInspectionPrintDetailInfo());
        // 作成元情報(病院)
        inspectionPrintBean.setReportHospitalBean(PrintUtil.createReportHospitalBean());
        // 作成元情報(飼い主)
        inspectionPrintBean.setReportKeeperBean(PrintUtil.createReportKeeperBean(mAnimalBean.getKeeperId(),
                MasterMap.createForKeeper()));
        // 作成元情報(動物)
        inspectionPrintBean.setReportAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(),
                MasterMap.createForAnimal()));

        return inspectionPrintBean;
    }

    /**
     * 検査結果明細印刷情報取得
     * 
     * @return InspectionDetailPrintBeanのarrayList
     * @throws Exception
     */
    public ArrayList<InspectionDetailPrintBean> getInspectionPrintDetailInfo() throws Exception {

        ArrayList<InspectionDetailPrintBean> detailList = new ArrayList<>();

        // Judgments are recomputed here before being read below. This happens even on the path
        // where onClickPrintButton skips its own recomputation.
        setItemJudgment();

        int count = 0;
        // One detail row is added per list entry, including items not marked for printing. So the
        // row count always equals the list size, which execInspectionPrint passes as DETAIL_SIZE.
        for (InspectionResultListBean bean : mInspectionResultListBean) {
            count++;

            InspectionDetailPrintBean detailBean = new InspectionDetailPrintBean();

            if (bean.isItemPrint()) {
                detailBean.setItemSection(bean.getItemSection());
                detailBean.setItemLabel(bean.getItemLabel());
                detailBean.setUnitLabel(bean.getUnitLabel());
                detailBean.setSymbol(bean.getSymbol());
                detailBean.setLowerLimit(bean.getLowerLimit());
                detailBean.setUpperLimit(bean.getUpperLimit());
                // Judgment 1 is high, 2 is low, 3 is no judgment, and any other value is normal.
                // The result goes into the matching value column. Only high and low also carry the
                // upper or lower comment as the individual assessment.
                switch (bean.getItemJudgment()) {
                case 1: // 統括判定が「高い」の場合
                    detailBean.setValueOver(bean.getResult());
                    detailBean.setIndividualAssessment(bean.getUpperComment());
                    break;
                case 2: // 統括判定が「低い」の場合
                    detailBean.setValueUnder(bean.getResult());
                    detailBean.setIndividualAssessment(bean.getLowerComment());
                    break;
                case 3: // 統括判定が「判定なし」の場合
                    detailBean.setValueNone(bean.getResult());
                    break;
                default: // 正常の場合
                    detailBean.setValueNormal(bean.getResult());
                    break;
                }
            }

            // Only the final entry gets the last flag, whether or not it is printed. An empty list
            // yields no rows and no flag.
            if (count == mInspectionResultListBean.size()) {
                detailBean.setLastFlag(true);
            }

            detailList.add(detailBean);
        }
        return detailList;
    }

    /**
     * 糞便検査結果印刷
     * 
     * @throws Exception
     */
    private void execScatoscopyPrint() throws Exception {
        // Same flow as execInspectionPrint, but the stool template takes no DETAIL_SIZE parameter.
        CommonPrint print = new CommonPrint();

        // jasperファイルをロード
        if (!print.setJasper("Scatoscopy.jasper")) {
            throw new KikiException("jasper読み込み失敗");
        }

        ArrayList<ScatoscopyPrintBean> list = new ArrayList<>();
        ScatoscopyPrintBean printBean = getScatoscopyPrintInfo(print);

        HashMap<String, Object> params = new HashMap<>();

        // Windowsチェック
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }

        // パラメータ設定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

        // データ設定
        list.add(printBean);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

        // print設定
        print.setPrintData(params, ds);

        // 印刷
        ArrayList<String> pdfList = print.outputPDF();
        print.printPDF(pdfList);
    }

    /**
     * 糞便検査結果印刷情報取得
     * 
     * @param print CommonPrintクラスのインスタンス
     * @return ScatoscopyPrintBean 検査結果印刷情報
     * @throws Exception
     */
    public ScatoscopyPrintBean getScatoscopyPrintInfo(CommonPrint print) throws Exception {

        ScatoscopyPrintBean scatoscopyPrintBean = new ScatoscopyPrintBean();
        // 検査種類
        scatoscopyPrintBean.setInspectionType(mInspectionReference.getSelectionModel().getSelectedItem().mLabel);

        this.validate(mExaminationDate);

        // The date rule is the same as in getInspectionPrintInfo: a validation error prints a
        // blank date.
        if (this.getErrorMsg().isEmpty()) {
            Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                    mExaminationDate.getText());
            // 印刷用のフォーマットに変換する
            SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"));
            scatoscopyPrintBean.setInspectionDate(fmt.format(date));
        } else {
            scatoscopyPrintBean.setInspectionDate("");
        }

        // 飼い主
        scatoscopyPrintBean.setKeeperName(mKeeperName.getText());
        // 動物写真
        scatoscopyPrintBean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));
        // 動物名
        scatoscopyPrintBean.setAnimalName(mAnimalBean.getFirstName());
        // カルテ番号
        scatoscopyPrintBean.setKarteNo(mKarteNo.getText());
        // 種類
        if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSpecies())) {
            scatoscopyPrintBean.setAnimalSpecies("");
        } else {
            scatoscopyPrintBean.setAnimalSpecies(
                    MasterModel.getLabel("species", mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies())
                            .getLabel());
        }

        // 品種
        scatoscopyPrintBean.setAnimalVariety(
                MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety()).getLabel());
        // 年齢
        scatoscopyPrintBean.setAnimalAge(mAnimalAge.getText());
        // 獣医師名
        if (!mCurrentDoctorList.isEmpty() && mCurrentDoctor.getSelectionModel().getSelectedIndex() != 0) {
            scatoscopyPrintBean
                    .setDoctorName(mCurrentDoctorList.get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[1]);
        } else {
            scatoscopyPrintBean.setDoctorName("");
        }
        // コメント
        scatoscopyPrintBean.setComment(mScatoscopyComment.getText());
        // 病院
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospital = null;
        hospital = hospitalModel.getHospitalData();
        scatoscopyPrintBean.setHospitalName(hospital.getName());
        scatoscopyPrintBean.setHospitalAddressFirst(hospital.getAddress());

        // 住所詳細「 」請求先名
        scatoscopyPrintBean.setHospitalAddressSecond(CommonUtil.implode(
                KikiApplication.Message.getMessage("Common_NameSeparator"), hospital.getAddressDetail(),
                hospital.getBillName()));
        scatoscopyPrintBean.setHospitalPhoneNumber(hospital.getPhoneNo());
        scatoscopyPrintBean.setHospitalPostalNumber(CommonUtil.implode(
                KikiApplication.Message.getMessage("Common_HalfHyphen"), hospital.getPostalRegionCode(),
                hospital.getPostalTownCode()));
        byte[] logoImage = hospital.getLogoFile();
        if (logoImage != null && logoImage.length > 0) {
            scatoscopyPrintBean.setLogoImage(new ByteArrayInputStream(logoImage));
        }
        // 印刷明細
        scatoscopyPrintBean.setScatoscopyDetailList(getScatoscopyPrintDetailInfo());
        // 作成元情報(病院)
        scatoscopyPrintBean.setReportHospitalBean(PrintUtil.createReportHospitalBean());
        // 作成元情報(飼い主)
        scatoscopyPrintBean.setReportKeeperBean(PrintUtil.createReportKeeperBean(mAnimalBean.getKeeperId(),
                MasterMap.createForKeeper()));
        // 作成元情報(動物)
        scatoscopyPrintBean.setReportAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(),
                MasterMap.createForAnimal()));

        return scatoscopyPrintBean;
    }

    /**
     * 糞便検査結果明細印刷情報取得
     * 
     * @return ScatoscopyDetailPrintBeanのarrayList
     * @throws Exception
     */
    public ArrayList<ScatoscopyDetailPrintBean> getScatoscopyPrintDetailInfo() throws Exception {

        ObservableList<ScatoscopyResultListTableViewData> dataList = FXCollections.observableArrayList();
        // This replaces the empty list created above. The loop reads the table's current items.
        dataList = mScatoscopyItemTable.getItems();

        ArrayList<ScatoscopyDetailPrintBean> detailList = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            ScatoscopyResultListTableViewData data = dataList.get(i);
            ScatoscopyDetailPrintBean detailBean = new ScatoscopyDetailPrintBean();

            // Heading rows get no detail row at all.
            ScatoscopyResultListBean bean = data.scatoscopyResultListBeanProperty().getValue();
            if (bean.isHeading()) {
                continue;
            }
            // The section is copied even when the item is not printed, so the row still belongs to
            // its group in the report.
            detailBean.setItemSection(bean.getItemSection());

            // Label, result and text are filled only for items whose print flag is on. Otherwise
            // the row stays blank apart from section and group flag.
            if (data.itemPrintProperty().get().getValue()) {
                detailBean.setItemLabel(bean.getItemLabel());

                // An empty selected value leaves the result unset.
                String selectedItemId = data.itemResultProperty().get().getValue().toString();
                if (!CommonUtil.strIsEmpty(selectedItemId)) {
                    if (bean.isSingleSelection()) {
                        // With single selection, the first combo entry whose id equals the value
                        // gives the label. With no match, the result stays unset.
                        bean.getResultComboBoxList().stream()
                                .filter(comboBoxBean -> comboBoxBean.getId().equals(selectedItemId))
                                .findFirst()
                                .ifPresent(filterBean -> detailBean.setResult(filterBean.getLabel()));

                    } else {
                        // 複数選択の場合はカンマ区切りのIDをラベルに変換して連結する
                        ArrayList<String> resultLabels = new ArrayList<>();
                        // The multiple-selection value is a comma-separated id list. Each id is
                        // matched exactly against the combo list, and ids with no match are
                        // dropped. Example: "01,03", where only "01" maps to label "A", prints
                        // "A". If both map, to "A" and "B", it prints "A、B".
                        String[] itemIds = selectedItemId.split(",");
                        for (String itemId : itemIds) {
                            bean.getResultComboBoxList().stream()
                                    .filter(comboBoxBean -> comboBoxBean.getId().equals(itemId))
                                    .findFirst()
                                    .ifPresent(filterBean -> resultLabels.add(filterBean.getLabel()));
                        }
                        detailBean.setResult(CommonUtil.join(resultLabels, "、"));
                    }
                }

                detailBean.setText(data.itemTextProperty().get().getValue().toString());
            }

            // The group-end flag is copied for every non-heading row, printed or not.
            detailBean.setLastFlagForGroup(bean.isLastFlagForGroup());

            detailList.add(detailBean);
        }

        return detailList;
    }

    /**
     * 尿分析結果印刷
     * 
     * @throws Exception
     */
    private void execUrinalysisPrint() throws Exception {
        // Same flow as the stool report, using the urinalysis template and bean.
        CommonPrint print = new CommonPrint();

        // jasperファイルをロード
        if (!print.setJasper("Urinalysis.jasper")) {
            throw new KikiException("jasper読み込み失敗");
        }

        ArrayList<UrinalysisPrintBean> list = new ArrayList<>();
        UrinalysisPrintBean printBean = getUrinalysisPrintInfo(print);

        HashMap<String, Object> params = new HashMap<>();

        // Windowsチェック
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }

        // パラメータ設定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

        // データ設定
        list.add(printBean);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

        // print設定
        print.setPrintData(params, ds);

        // 印刷
        ArrayList<String> pdfList = print.outputPDF();
        print.printPDF(pdfList);
    }

}
