package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.bean.UrinalysisResultListBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;

/**
 * Controller for the inspection result registration screen. mDispId picks the mode. 237 disables
 * every input, which makes the screen view-only. 235 leaves date and time unloaded and builds all
 * three result tables. isScatoscopy() and isUrinalysis() pick which of the three panels is filled
 * and locked.
 */
public class InspectionResultRegistController extends KikiBaseController implements Initializable {

    /** 検査結果参照コンボボックス */
    @FXML
    private ComboBox<ComboBoxBean> mInspectionReference;

    /** 検査日 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDate")
    private TextField mExaminationDate;

    /** 時刻(時) */
    @FXML
    private TextField mExaminationTimeHour;

    /** 時刻(分) */
    @FXML
    private TextField mExaminationTimeMinute;

    /** 当日主治医 */
    @FXML
    private ComboBox<String> mCurrentDoctor;
    
    /** テーブルView 検査結果リスト */
    @FXML
    protected TableView<InspectionResultListTableViewData> mItemTable;

    /** テーブルColumn 項目印字 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, IdObjectBean> mItemPrint;

    /** テーブルColumn 区分 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemSection;

    /** テーブルColumn 項目名 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemName;

    /** テーブルColumn 検査結果 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, IdObjectBean> mItemResult;

    /** テーブルColumn 単位 */
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemUnit;

    /** 評価 */
    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Evaluation")
    private TextArea mAssessment;

    /** 特記 */
    @FXML
    @Validate(max = "200", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mComment;

    /** 疾病の疑い(血液) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBlood;

    /** 疾病の疑い(呼吸器) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBreathing;

    /** 疾病の疑い(心臓) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseHeart;

    /** 疾病の疑い(感染症) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseInfectivity;

    /** 疾病の疑い(肝臓) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseLiver;

    /** 疾病の疑い(代謝) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseMetabolism;

    /** 疾病の疑い(筋肉) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseMuscle;

    /** 疾病の疑い(神経) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseNerve;

    /** 疾病の疑い(皮膚) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseSkin;

    /** 疾病の疑い(泌尿器) */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseUrinary;

    /** 判定ボタン */
    @FXML
    private EnterKeyEnableButton mJudgmentButton;

    /** テーブルView 検便結果リスト */
    @FXML
    protected TableView<ScatoscopyResultListTableViewData> mScatoscopyItemTable;

    /** 特記 */
    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mScatoscopyComment;
    
    /** テーブルView 尿検査結果リスト */
    @FXML
    protected TableView<UrinalysisResultListTableViewData> mUrinalysisItemTable;

    /** 尿の採集法 */
    @FXML
    private ComboBox<com.belnonex.jp.kiki.bean.ComboBoxBean> mUrineCollectionMethod;

    /** 特記 */
    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mUrinalysisComment;

    /** 保存ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /** 印刷ボタン */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * Stays 0 unless set elsewhere. Only 235 and 237 are tested in this class, and any other value
     * acts as normal editable display.
     */
    private int mDispId = 0;

    /** 検査結果表示用の情報群 */
    private ExaminationBean mExaminationBean = new ExaminationBean();

    /** 表示用の情報群(身体所見・疾病・検査結果用) */
    private ArrayList<InspectionResultListBean> mInspectionResultListBean = new ArrayList<>();

    /** 表示用の情報群(検便結果用) */
    private ArrayList<ScatoscopyResultListBean> mScatoscopyResultListBean = new ArrayList<>();

    /** 表示用の情報群(尿検査結果用) */
    private ArrayList<UrinalysisResultListBean> mUrinalysisResultListBean = new ArrayList<>();

    /** iPad連携の有無 */
    private boolean mIsIpadFederation = false;

    /**
     * 参照のみの場合、各コンポーネントを非活性にします。
     */
    private void setComponentDisable() {
        // 参照のみ
        if (mDispId == 237) {
            mExaminationDate.setDisable(true);
            mExaminationTimeHour.setDisable(true);
            mExaminationTimeMinute.setDisable(true);
            mCurrentDoctor.setDisable(true);

            if (isScatoscopy()) {
                mScatoscopyComment.setDisable(true);
            } else if (isUrinalysis()) {
                mUrineCollectionMethod.setDisable(true);
                mUrinalysisComment.setDisable(true);
            } else {
                mAssessment.setDisable(true);
                mComment.setDisable(true);
                mDiseaseBlood.setDisable(true);
                mDiseaseBreathing.setDisable(true);
                mDiseaseHeart.setDisable(true);
                mDiseaseInfectivity.setDisable(true);
                mDiseaseLiver.setDisable(true);
                mDiseaseMetabolism.setDisable(true);
                mDiseaseMuscle.setDisable(true);
                mDiseaseNerve.setDisable(true);
                mDiseaseSkin.setDisable(true);
                mDiseaseUrinary.setDisable(true);
                // The judgment button is hidden, not disabled. setComponentValue later calls
                // setDisable on it, but that never makes it visible again, so in view-only mode it
                // stays hidden whatever the list holds.
                mJudgmentButton.setVisible(false);
            }
        }
    }

    /**
     * 項目結果の初期表示
     *
     */
    private void setComponentValue() throws Exception{
        // 参照登録以外の場合
        if (mDispId != 235) {
            // In mode 235 the date and time fields are not touched, so they keep whatever text
            // they already hold.
            mExaminationDate.setText(CommonUtil.convertDateToString(mExaminationBean.getExaminationDate()));
            Date examinationTime = mExaminationBean.getExaminationTime();
            if (examinationTime == null) {
                mExaminationTimeHour.setText("");
                mExaminationTimeMinute.setText("");
            } else {
                // Uses the default time zone. For example, 9:05 shows as "09" and "05" because of
                // the two-digit zero padding.
                Calendar cal = Calendar.getInstance();
                cal.setTime(examinationTime);
                mExaminationTimeHour.setText(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)));
                mExaminationTimeMinute.setText(String.format("%02d", cal.get(Calendar.MINUTE)));
            }
        }

        if (isScatoscopy()) {
            mScatoscopyComment.setText(mExaminationBean.getComment());
            mScatoscopyResultListBean.clear();
            mScatoscopyResultListBean = getScatoscopyResultTableViewData();
            setScatoscopyList(mScatoscopyResultListBean);
        } else if (isUrinalysis()) {
            // Skipped when the method is empty. A non-numeric value makes parseInt throw
            // NumberFormatException, which propagates to the caller.
            if (!CommonUtil.strIsEmpty(mExaminationBean.getUrineCollectionMethod())) {
                MasterModel.setComboBox(mUrineCollectionMethod, "urineCollectionMethod",
                    Integer.parseInt(mExaminationBean.getUrineCollectionMethod()), mExaminationBean.getTargetContractNo());
            }
            mUrinalysisComment.setText(mExaminationBean.getComment());
            mUrinalysisResultListBean.clear();
            mUrinalysisResultListBean = getUrinalysisResultTableViewData();
            setUrinalysisList(mUrinalysisResultListBean);
        } else {
            mAssessment.setText(mExaminationBean.getAssessment());
            mComment.setText(mExaminationBean.getComment());
            // Each disease flag must be non-null, or equals throws NullPointerException. Only "1"
            // checks a box. Boxes are never unchecked here, so a box already selected stays
            // selected.
            if (mExaminationBean.getDiseaseBreathing().equals("1")) {
                mDiseaseBreathing.setSelected(true);
            }
            if (mExaminationBean.getDiseaseHeart().equals("1")) {
                mDiseaseHeart.setSelected(true);
            }
            if (mExaminationBean.getDiseaseLiver().equals("1")) {
                mDiseaseLiver.setSelected(true);
            }
            if (mExaminationBean.getDiseaseUrinary().equals("1")) {
                mDiseaseUrinary.setSelected(true);
            }
            if (mExaminationBean.getDiseaseInfectivity().equals("1")) {
                mDiseaseInfectivity.setSelected(true);
            }
            if (mExaminationBean.getDiseaseBlood().equals("1")) {
                mDiseaseBlood.setSelected(true);
            }
            if (mExaminationBean.getDiseaseMuscle().equals("1")) {
                mDiseaseMuscle.setSelected(true);
            }
            if (mExaminationBean.getDiseaseMetabolism().equals("1")) {
                mDiseaseMetabolism.setSelected(true);
            }
            if (mExaminationBean.getDiseaseNerve().equals("1")) {
                mDiseaseNerve.setSelected(true);
            }
            if (mExaminationBean.getDiseaseSkin().equals("1")) {
                mDiseaseSkin.setSelected(true);
            }

            // リストの値を設定
            String id = null;
            // A null or empty reference id is passed on as null.
            if (mExaminationBean.getReferenceId() != null && !mExaminationBean.getReferenceId().equals("")) {
                id = mExaminationBean.getReferenceId();
            }
            // Clearing the old list does not empty the table, because the table rows are built
            // from a separate ObservableList of wrappers.
            mInspectionResultListBean.clear();
            mInspectionResultListBean = getInspectionResultTableViewData(id);

            // Judgment needs at least one result row, so the button is disabled when the list is
            // empty.
            if(!mInspectionResultListBean.isEmpty()){
                mJudgmentButton.setDisable(false);
            }else{
                mJudgmentButton.setDisable(true);
            }
            setInspectionList(mInspectionResultListBean);
        }
    }

    /**
     * 未選択の場合は印刷ボタンと登録ボタンを非活性にします。
     */
    private void setButtonDisabledAtNotSelected() {
        // 未選択の場合
        if (mInspectionReference.getSelectionModel().getSelectedIndex() == 0) {
            mSaveButton.setDisable(true);
            mPrintButton.setDisable(true);

            // 選択した場合
        } else {
            mSaveButton.setDisable(false);
            mPrintButton.setDisable(false);
        }
    }

    /**
     * 各テーブルのリストを設定
     *
     */
    private void setTableViewList() {
        // Pushes the lists already held in the fields into their tables again without reloading
        // them. The branch order matches setComponentValue, so the same table is chosen.
        if (isScatoscopy()) {
            setScatoscopyList(mScatoscopyResultListBean);
        } else if (isUrinalysis()) {
            setUrinalysisList(mUrinalysisResultListBean);
        } else {
            setInspectionList(mInspectionResultListBean);
        }
    }

    /**
     * 検査結果テーブルのリストを設定
     *
     * @param inspectionResultListBean
     *          表示用の情報群(検査結果用)
     */
    private void setInspectionList(ArrayList<InspectionResultListBean> inspectionResultListBean) {
        // A new ObservableList is built on every call, so the table's previous rows are replaced
        // as a whole. When the list is non-empty, the first row is selected.
        ObservableList<InspectionResultListTableViewData> inspectionResultList = FXCollections.observableArrayList();

        // リスト設定
        for (InspectionResultListBean data : inspectionResultListBean) {
            final InspectionResultListTableViewData tableViewData = new InspectionResultListTableViewData(data);
            inspectionResultList.add(tableViewData);
        }

        mItemTable.setItems(inspectionResultList);
        if (!inspectionResultList.isEmpty()) {
            mItemTable.getSelectionModel().select(0);
        }

        // 画面再描画
        mItemTable.setVisible(false);
        mItemTable.setVisible(true);
    }

    /**
     * 検便結果テーブルのリストを設定
     *
     * @param scatoscopyResultListBean
     *          表示用の情報群(検便結果用)
     */
    private void setScatoscopyList(ArrayList<ScatoscopyResultListBean> scatoscopyResultListBean) {
        ObservableList<ScatoscopyResultListTableViewData> scatoscopyResultList = FXCollections.observableArrayList();

        // リスト設定
        for (ScatoscopyResultListBean data : scatoscopyResultListBean) {
            final ScatoscopyResultListTableViewData tableViewData = new ScatoscopyResultListTableViewData(data);
            scatoscopyResultList.add(tableViewData);
        }

        mScatoscopyItemTable.setItems(scatoscopyResultList);
        if (!scatoscopyResultList.isEmpty()) {
            mScatoscopyItemTable.getSelectionModel().select(0);
        }

        // 画面再描画
        mScatoscopyItemTable.setVisible(false);
        mScatoscopyItemTable.setVisible(true);
    }

    /**
     * 尿検査結果テーブルのリストを設定
     *
     * @param urinalysisResultListBean
     *          表示用の情報群(尿検査結果用)
     */
    private void setUrinalysisList(ArrayList<UrinalysisResultListBean> urinalysisResultListBean) {
        ObservableList<UrinalysisResultListTableViewData> urinalysisResultList = FXCollections.observableArrayList();

        // リスト設定
        for (UrinalysisResultListBean data : urinalysisResultListBean) {
            final UrinalysisResultListTableViewData tableViewData = new UrinalysisResultListTableViewData(data);
            urinalysisResultList.add(tableViewData);
        }

        mUrinalysisItemTable.setItems(urinalysisResultList);
        if (!urinalysisResultList.isEmpty()) {
            mUrinalysisItemTable.getSelectionModel().select(0);
        }

        // 画面再描画
        mUrinalysisItemTable.setVisible(false);
        mUrinalysisItemTable.setVisible(true);
    }

    /**
     * テーブルViewを初期化します。
     *
     */
    private void initTableView() throws Exception {
        // 参照登録時
        if (mDispId == 235) {
            createInspectionTableView();
            createScatoscopyTableView();
            createUrinalysisTableView();
        // 検便結果のみ表示
        } else if (isScatoscopy()) {
            createScatoscopyTableView();
        // 尿検査のみ表示
        } else if (isUrinalysis()) {
            createUrinalysisTableView();
        // 検査結果のみ表示
        } else {
            createInspectionTableView();
        }
    }

    /**
     * 検査結果テーブルViewを初期化します。
     *
     */
    private void createInspectionTableView() {
        // 表示データが空の場合に表示するテキストを設定。
        mItemTable.setPlaceholder(
                new Text(KikiApplication.Message.getMessage("Common_NoList")));

        // Java8以外の環境ではセルサイズを固定します。
        setTableViewFixedCellSizeExpectJava8(mItemTable, 28.9);

        // Each create method below only configures its own column. The columns must come from the
        // FXML, or these calls throw NullPointerException.
        createItemPrintColumn();
        createItemSectionColumn();
        createItemLabelColumn();
        createUnitLabelColumn();
        createResultColumn();
        createSymbolColumn();
        createUpperLimitColumn();
        createLowerLimitColumn();
        createCommentColumn();
    }

    /**
     * 項目印字を生成します。
     *
     */
    private void createItemPrintColumn() {
        mItemPrint.setSortable(false);
        mItemPrint.setCellValueFactory(new PropertyValueFactory<>("itemPrint"));
        // Each cell finds its row by matching the row's modifyUuid to the item's uuid, scanning
        // every table row. A refresh of n rows therefore costs about n² comparisons. If several
        // rows share a uuid, the checkbox appears when any of them has a non-empty label.
        mItemPrint.setCellFactory(param -> {
            TableCell<InspectionResultListTableViewData, IdObjectBean> cell = new TableCell<InspectionResultListTableViewData, IdObjectBean>() {
                public void updateItem(IdObjectBean item, boolean empty) {
                    if (item != null) {
                        boolean textFlag = false;
                        for (int i = 0; i < mItemTable.getItems().size(); i++) {
                            if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                InspectionResultListBean bean = mItemTable.getItems().get(i).inspectionResultListBeanProperty().getValue();
                                if (!bean.getItemLabel().isEmpty()) {
                                    textFlag = true;
                                }
                            }
                        }
                        // 項目が存在する場合のみチェックボックスを表示
                        if (textFlag) {
                            CheckBox checkBox = new CheckBox();
                            // The item's value must be a Boolean, or this cast throws
                            // ClassCastException.
                            checkBox.selectedProperty().setValue((Boolean) item.getValue());
                            // 参照のみ場合はチェックボックスを非活性にします。
                            if (mDispId == 237) {
                                // The listener below is still attached in view-only mode. Only the
                                // disabled state keeps the user from firing it.
                                checkBox.setDisable(true);
                            }
                            // Changes are written back by replacing the row's itemPrint with a new
                            // IdObjectBean that carries the same uuid and the new value. The bean
                            // shown in the cell is never edited. Every row whose modifyUuid
                            // matches receives the update.
                            checkBox.selectedProperty().addListener((arg0, oldVal, newVal) -> {
                                for (int i = 0; i < mItemTable.getItems().size(); i++) {
                                    if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                        IdObjectBean idObjectBean = new IdObjectBean();
                                        idObjectBean.setItemId(item.getUuId());
                                        idObjectBean.setValue(newVal);
                                        mItemTable.getItems().get(i).setItemPrint(idObjectBean);
                                    }
                                }
                            });
                            setGraphic(checkBox);
                        } else {
                            setGraphic(null);
                        }
                    } else {
                        setGraphic(null);
                    }
                }
            };
            // The style classes are added once per cell at creation, not in updateItem, so reused
            // cells do not collect duplicate classes.
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
    }

    /**
     * 種別を生成します。
     *
     */
    private void createItemSectionColumn() {
        mItemSection.setSortable(false);
        mItemSection.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemSection.setCellFactory(param -> {
            TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell = new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                public void updateItem(InspectionResultListBean item, boolean empty) {
                    if (item != null) {
                        // Shows the section text as a Label. Empty rows get no graphic, so a
                        // reused cell does not keep stale text.
                        Label label = new Label(item.getItemSection());
                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * 項目名を生成します。
     *
     */
    private void createItemLabelColumn() {
        // The prefixes are read from the message resources once per column setup, not on every
        // cell update.
        final String prefixOn = KikiApplication.Message.getMessage("InspectionResultRegist_ItemLabelPrefixOn");
        final String prefixOff = KikiApplication.Message.getMessage("InspectionResultRegist_ItemLabelPrefixOff");
        mItemName.setSortable(false);
        mItemName.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemName.setCellFactory(param -> {
            TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell = new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                public void updateItem(InspectionResultListBean item, boolean empty) {
                    if (item != null) {
                        StringBuilder labelStr = new StringBuilder(item.getItemLabel());
                        // iPad連携の場合のみ項目名に接頭辞を付与
                        if (mIsIpadFederation) {
                            // Only "1" gives the "on" prefix. Any other value gets the "off"
                            // prefix. getCheckItem() and getItemLabel() must be non-null, or this
                            // throws NullPointerException.
                            if (item.getCheckItem().equals("1")) {
                                labelStr.insert(0, prefixOn);
                            } else {
                                labelStr.insert(0, prefixOff);
                            }
                        }
                        Label label = new Label(labelStr.toString());
                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * 単位を生成します。
     *
     */
    private void createUnitLabelColumn() {
        mItemUnit.setSortable(false);
        mItemUnit.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemUnit.setCellFactory(param -> {
            TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell = new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                public void updateItem(InspectionResultListBean item, boolean empty) {
                    if (item != null) {
                        // Same pattern as the section column, using the unit label.
                        Label label = new Label(item.getUnitLabel());
                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * 結果を生成します。
     *
     */
    private void createResultColumn() {
        // Sorting is turned off on every column. The cell lookups scan the table items by uuid and
        // do not depend on row order, but the rows keep their given display order.
        mItemResult.setSortable(false);
        mItemResult.setCellValueFactory(new PropertyValueFactory<>("resultText"));
        mItemResult.setCellFactory(param -> {
            // Same uuid lookup as the print column. The judgment is also read here, from the
            // matching row that has a non-empty label, and it sets the text colour.
            TableCell<InspectionResultListTableViewData, IdObjectBean> cell = new TableCell<InspectionResultListTableViewData, IdObjectBean>() {
                public void updateItem(IdObjectBean item, boolean empty) {
                    if (item != null) {
                        boolean textFlag = false;
                        int judgment = 0;
                        for (int i = 0; i < mItemTable.getItems().size(); i++) {
                            if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                InspectionResultListBean bean = mItemTable.getItems().get(i).inspectionResultListBeanProperty().getValue();
                                if (!bean.getItemLabel().isEmpty()) {
                                    textFlag = true;
                                    judgment = bean.getItemJudgment();
                                }
                            }
                        }
                        // 項目名が存在する場合のみテキストフィールドを表示
                        if (textFlag) {
                            // The item's value must be a String, or this cast throws
                            // ClassCastException.
                            TextField txt = new TextField((String) item.getValue());
                            // Fires on every keystroke and replaces the row's resultText with a
                            // fresh bean holding the full current text.
                            txt.textProperty().addListener(new ChangeListener<String>() {
                                @Override
                                public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
                                    for (int i = 0; i < mItemTable.getItems().size(); i++) {
                                        if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                            IdObjectBean idObjectBean = new IdObjectBean();
                                            idObjectBean.setItemId(item.getUuId());
                                            idObjectBean.setValue(newVal);
                                            mItemTable.getItems().get(i).setResultText(idObjectBean);
                                        }
                                    }
                                }
                            });
                            // 判定値に応じて文字色を変える
                            if (judgment == 2) {
                                txt.getStyleClass().add("text-field-inspection-blue");
                            } else if (judgment == 1) {
                                txt.getStyleClass().add("text-field-inspection-red");
                            } else if (judgment == 3) {
                                txt.getStyleClass().add("text-field-inspection-green");
                            } else {
                                txt.getStyleClass().add("text-field-inspection-black");
                            }
                            // 参照のみの場合、非活性にする。
                            if (mDispId == 237) {
                                txt.setDisable(true);
                            }
                            setGraphic(txt);
                        } else {
                            setGraphic(null);
                        }
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }
}
