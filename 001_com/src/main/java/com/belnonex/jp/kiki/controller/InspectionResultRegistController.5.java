package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.bean.UrinalysisResultListBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import java.util.ArrayList;

import javafx.application.Platform;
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
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

/**
 * 検査結果登録画面.
 */
public class InspectionResultRegistController extends KikiBaseController implements Initializable {

    /**コンボボックス要素クラス. */
    static class ComboBoxBean {
        String mId;
        String mLabel;
        /**
         * {@inheritDoc}.
         */
        @Override
        public String toString() {
            // The ComboBox shows items through toString, so mLabel is the text that appears in the
            // list and the button.
            return mLabel;
        }
    };

    /** 検査種類セレクトボックス */
    @FXML
    private ComboBox<ComboBoxBean> mInspectionReference;

    /** 印刷チェック */
    @FXML
    private EnterKeyEnableCheckBox mPrintSelect;

    /** 判定ボタン */
    @FXML
    private EnterKeyEnableButton mJudgmentButton;

    /** 糞便鏡検テーブル */
    @FXML
    protected TableView<ScatoscopyResultListTableViewData> mScatoscopyItemTable;

    /** 印刷 */
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyPrintSelect;

    /** 内容 */
    @FXML
    private TableColumn<ScatoscopyResultListTableViewData, IdObjectBean> mScatoscopyItemText;

    /** 尿分析テーブル */
    @FXML
    protected TableView<UrinalysisResultListTableViewData> mUrinalysisItemTable;

    /** 印刷 */
    @FXML
    private EnterKeyEnableCheckBox mUrinalysisPrintSelect;

    /** 印刷 */
    @FXML
    private TableColumn<UrinalysisResultListTableViewData, IdObjectBean> mUrinalysisItemPrint;

    /** 項目 */
    @FXML
    private TableColumn<UrinalysisResultListTableViewData, UrinalysisResultListBean> mUrinalysisItemName;

    /** 結果 */
    @FXML
    private TableColumn<UrinalysisResultListTableViewData, IdObjectBean> mUrinalysisItemResult;

    /** 内容 */
    @FXML
    private TableColumn<UrinalysisResultListTableViewData, IdObjectBean> mUrinalysisItemText;

    /** 画面表示ID */
    private int mDispId = 0;

    /** 画面に表示する検体情報 */
    private ExaminationBean mExaminationBean = new ExaminationBean();

    /** 検査結果のリスト */
    private ArrayList<InspectionResultListBean> mInspectionResultListBean = new ArrayList<InspectionResultListBean>();

    /** 糞便鏡検結果のリスト */
    private ArrayList<ScatoscopyResultListBean> mScatoscopyResultListBean = new ArrayList<ScatoscopyResultListBean>();

    /** 尿分析結果のリスト */
    private ArrayList<UrinalysisResultListBean> mUrinalysisResultListBean = new ArrayList<UrinalysisResultListBean>();

    /**
     * 検査内容列のカラム生成.
     */
    private void createScatoscopyItemTextColumn() {

        mScatoscopyItemText.setSortable(false);
        // The name "itemText" must match a property accessor of the row class. If they differ, the
        // cells receive null and show nothing.
        mScatoscopyItemText.setCellValueFactory(new PropertyValueFactory<>("itemText"));
        mScatoscopyItemText.setCellFactory(param -> {
            TableCell<ScatoscopyResultListTableViewData, IdObjectBean> cell = new TableCell<ScatoscopyResultListTableViewData, IdObjectBean>() {
                @Override
                public void updateItem(IdObjectBean item, boolean empty) {

                    if (item != null) {
                        // The row is found by matching its modifyUuid with the uuid of the cell
                        // value, not by the cell index. If uuids repeat, the first row wins.
                        ScatoscopyResultListBean bean = mScatoscopyItemTable.getItems().stream()
                                .filter(viewData -> viewData.getModifyUuid().equals(item.getUuId()))
                                .findFirst().map(viewData -> viewData.scatoscopyResultListBeanProperty().getValue())
                                .orElse(null);
                        // Heading rows, and cells whose uuid matches no row, get no editor.
                        if (bean != null && !bean.isHeading()) {
                            TextField txt = new TextField((String) item.getValue());
                            // Each edit stores a new IdObjectBean in the row instead of changing
                            // the old one. The uuid is kept as its item id.
                            txt.textProperty().addListener((arg0, oldVal, newVal) -> {
                                for (ScatoscopyResultListTableViewData viewData : mScatoscopyItemTable.getItems()) {
                                    if (viewData.getModifyUuid().equals(item.getUuId())) {
                                        IdObjectBean idObjectBean = new IdObjectBean();
                                        idObjectBean.setItemId(item.getUuId());
                                        idObjectBean.setValue(newVal);
                                        viewData.setItemText(idObjectBean);
                                        break;
                                    }
                                }
                            });
                            // For display id 237 every editable column shows its control disabled.
                            // This same check is repeated in each column factory.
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

        // カラム幅変更イベント
        mScatoscopyItemText.widthProperty().addListener((obs, oldVal, newVal) -> {
            // This is run later so that the popup is hidden after the resize event has been
            // handled.
            Platform.runLater(this::hideScatoscopyPopup);
        });
    }

    /**
     * 尿分析リストテーブル生成.
     */
    private void createUrinalysisTableView() {

        //リストにデータが存在しない場合に表示するメッセージ
        mUrinalysisItemTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        //行の高さ
        mUrinalysisItemTable.setFixedCellSize(50);

        // 印刷選択カラム生成
        createUrinalysisItemPrintColumn();

        // 項目カラム生成
        createUrinalysisItemNameColumn();

        // 結果カラム生成
        createUrinalysisItemResultColumn();

        // 内容カラム生成
        createUrinalysisItemTextColumn();
    }

    /**
     * 印刷選択カラム生成.
     */
    private void createUrinalysisItemPrintColumn() {
        // 印刷選択のカラムを作成(チェックボックス)
        mUrinalysisItemPrint.setSortable(false);
        mUrinalysisItemPrint.setCellValueFactory(new PropertyValueFactory<>("itemPrint"));
        mUrinalysisItemPrint.setCellFactory(param -> {
            TableCell<UrinalysisResultListTableViewData, IdObjectBean> cell = new TableCell<UrinalysisResultListTableViewData, IdObjectBean>() {
                @Override
                public void updateItem(IdObjectBean item, boolean empty) {
                    if (item != null) {
                        CheckBox checkBox = new CheckBox();
                        // The value must be a Boolean. A null value shows the box unchecked.
                        checkBox.selectedProperty().setValue((Boolean) item.getValue());

                        // The initial checked state is set before the listener is attached, so
                        // showing a row never writes its own value back into the row.
                        if (mDispId == 237) {
                            checkBox.setDisable(true);
                        }

                        checkBox.selectedProperty().addListener((arg0, oldVal, newVal) -> {
                            for (UrinalysisResultListTableViewData viewData : mUrinalysisItemTable.getItems()) {
                                if (viewData.getModifyUuid().equals(item.getUuId())) {
                                    IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    idObjectBean.setValue(newVal);

                                    viewData.setItemPrint(idObjectBean);
                                    break;
                                }
                            }
                        });
                        setGraphic(checkBox);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            // form-s is added only to the print column.
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
    }

    /**
     * 項目カラム生成.
     */
    private void createUrinalysisItemNameColumn() {
        // 項目のカラムを作成(ラベル)
        mUrinalysisItemName.setSortable(false);
        // The whole bean is the cell value, because only its item label is shown.
        mUrinalysisItemName.setCellValueFactory(new PropertyValueFactory<>("urinalysisResultListBean"));
        mUrinalysisItemName.setCellFactory(param -> {
            TableCell<UrinalysisResultListTableViewData, UrinalysisResultListBean> cell = new TableCell<UrinalysisResultListTableViewData, UrinalysisResultListBean>() {
                @Override
                public void updateItem(UrinalysisResultListBean item, boolean empty) {
                    if (item != null) {
                        Label label = new Label(item.getItemLabel());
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
     * 結果カラム生成.
     */
    private void createUrinalysisItemResultColumn() {
        // 結果のカラムを作成(コンボボックス)
        mUrinalysisItemResult.setSortable(false);
        mUrinalysisItemResult.setCellValueFactory(new PropertyValueFactory<>("itemResult"));
        mUrinalysisItemResult.setCellFactory(param -> {
            TableCell<UrinalysisResultListTableViewData, IdObjectBean> cell = new TableCell<UrinalysisResultListTableViewData, IdObjectBean>() {
                @Override
                public void updateItem(IdObjectBean item, boolean empty) {
                    if (item != null) {
                        try {
                            UrinalysisResultListBean bean = mUrinalysisItemTable.getItems().stream()
                                    .filter(viewData -> viewData.getModifyUuid().equals(item.getUuId()))
                                    .findFirst().map(viewData -> viewData.urinalysisResultListBeanProperty().getValue())
                                    .orElse(null);
                            if (bean != null) {
                                // This is com.belnonex.jp.kiki.bean.ComboBoxBean, not the nested
                                // ComboBoxBean of this class, which takes the simple name here.
                                final ComboBox<com.belnonex.jp.kiki.bean.ComboBoxBean> comboBox = new ComboBox<>();
                                if (mDispId == 237) {
                                    comboBox.setDisable(true);
                                }
                                // リストにテキスト項目が存在する場合はフリー入力可
                                comboBox.setEditable(bean.isResultText());
                                final ObservableList<com.belnonex.jp.kiki.bean.ComboBoxBean> comboItems = comboBox.getItems();
                                // コンボボックスクリア
                                comboItems.clear();
                                comboItems.addAll(bean.getResultComboBoxList());
                                // This default pick, and the MasterModel calls below, happen
                                // before any listener is attached, so they do not write into the
                                // row. select(0) does nothing when the list is empty.
                                comboBox.getSelectionModel().select(0);

                                // コンボボックスをVBoxで囲む
                                final AnchorPane pane = new AnchorPane();
                                // Anchoring on all four sides stretches the combo box to fill the
                                // pane.
                                AnchorPane.setTopAnchor(comboBox, 0.0);
                                AnchorPane.setBottomAnchor(comboBox, 0.0);
                                AnchorPane.setLeftAnchor(comboBox, 0.0);
                                AnchorPane.setRightAnchor(comboBox, 0.0);
                                pane.getChildren().add(comboBox);
                                // The VBox lets the note be stacked under the combo box for text
                                // items.
                                final VBox textBox = new VBox();
                                textBox.getChildren().add(pane);
                                textBox.setAlignment(Pos.CENTER_LEFT);

                                //  テキスト項目表示
                                if (bean.isResultText()) {
                                    // テキスト項目の場合は初期値として既存のデータを表示する
                                    if (!CommonUtil.strIsEmpty(String.valueOf(item.getValue()))) {
                                        // Text items store a label, not an id, so the stored value
                                        // is matched against the entry labels. A match is selected
                                        // through MasterModel; anything else is restored as free
                                        // text.
                                        com.belnonex.jp.kiki.bean.ComboBoxBean comboBoxBean = bean.getResultComboBoxList().stream()
                                                .filter(combo -> String.valueOf(item.getValue()).equals(combo.getLabel()))
                                                .findFirst().orElse(null);
                                        if (comboBoxBean == null) {
                                            // This is deferred until after the cell update has
                                            // finished, by which time the editor listener below is
                                            // attached. The restored text is therefore written
                                            // back into the row once more, with the same value.
                                            Platform.runLater(() -> {
                                                // The selection is cleared first so that a list
                                                // entry does not replace the typed text in the
                                                // editor.
                                                comboBox.getSelectionModel().select(-1);
                                                comboBox.getEditor().setText(String.valueOf(item.getValue()));
                                            });
                                        } else {
                                            MasterModel.setComboBox(comboBox, bean.getMasterCategory(),
                                                    comboBoxBean.getItemId(), mExaminationBean.getTargetContractNo());
                                        }
                                    }
                                    // Text items store the editor text itself as the result, so
                                    // both typed text and chosen labels are saved as strings.
                                    comboBox.getEditor().textProperty().addListener((observable, oldValue, newValue) -> {
                                        for (UrinalysisResultListTableViewData viewData : mUrinalysisItemTable.getItems()) {
                                            if (viewData.getModifyUuid().equals(item.getUuId())) {
                                                IdObjectBean idObjectBean = new IdObjectBean();
                                                idObjectBean.setItemId(item.getUuId());
                                                idObjectBean.setValue(newValue);

                                                viewData.setItemResult(idObjectBean);
                                                break;
                                            }
                                        }
                                    });
                                    // Each time the dropdown opens, the list is synced again with
                                    // the row's current stored result: a label match is selected,
                                    // otherwise the selection is cleared and the typed text is put
                                    // back. Errors from MasterModel are ignored so that the list
                                    // still opens.
                                    comboBox.showingProperty().addListener((observable, oldValue, newValue) -> {
                                        if (newValue) {
                                            final String result = mUrinalysisItemTable.getItems().stream()
                                                    .filter(viewData -> viewData.getModifyUuid().equals(item.getUuId()))
                                                    .findFirst().map(viewData -> viewData.itemResultProperty().get().getValue().toString()).orElse("");

                                            final com.belnonex.jp.kiki.bean.ComboBoxBean comboBoxBean = bean.getResultComboBoxList().stream()
                                                    .filter(combo -> result.equals(combo.getLabel())).findFirst().orElse(null);
                                            if (comboBoxBean != null) {
                                                try {
                                                    MasterModel.setComboBox(comboBox, bean.getMasterCategory(),
                                                            comboBoxBean.getItemId(), mExaminationBean.getTargetContractNo());
                                                } catch (Exception e) {
                                                    //処理無し
                                                }
                                            } else {
                                                comboBox.getSelectionModel().select(-1);
                                                comboBox.getEditor().setText(result);
                                            }
                                        }
                                    });
                                    Label notes = new Label(KikiApplication.Message.getMessage("InspectionResultRegist_Label_UrinalysisManualInputComment"));
                                    notes.getStyleClass().add("text-10");
                                    // Every row has a fixed height of 50, so the combo box and
                                    // this note must fit together. The minimum height keeps the
                                    // note from being squeezed out.
                                    notes.setMinHeight(12);
                                    textBox.getChildren().add(notes);
                                } else {
                                    // テキスト項目以外(カテゴリがコードの場合)と判断
                                    if (!CommonUtil.strIsEmpty(String.valueOf(item.getValue()))) {
                                        // Code items store the numeric id as the value. A value
                                        // that is not a number throws NumberFormatException, which
                                        // the catch below reports with Error_FailGetExamination,
                                        // and the cell is left empty.
                                        MasterModel.setComboBox(comboBox, bean.getMasterCategory(), Integer.parseInt(String.valueOf(item.getValue()))
                                                , mExaminationBean.getTargetContractNo());
                                    }
                                    // For code items the stored result is the id of the chosen
                                    // entry, not its text.
                                    comboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldItem, newItem) -> {
                                        for (UrinalysisResultListTableViewData viewData : mUrinalysisItemTable.getItems()) {
                                            if (viewData.getModifyUuid().equals(item.getUuId())) {
                                                IdObjectBean idObjectBean = new IdObjectBean();
                                                idObjectBean.setItemId(item.getUuId());
                                                idObjectBean.setValue(newItem.getId());

                                                viewData.setItemResult(idObjectBean);
                                                break;
                                            }
                                        }
                                    });
                                }

                                setGraphic(textBox);
                            } else {
                                setGraphic(null);
                            }
                        } catch (Exception e) {
                            // Any failure while building the cell shows the error dialog and
                            // leaves the cell empty. Because cells are rebuilt on every update,
                            // the dialog can appear more than once.
                            showErrorDialog("Error_FailGetExamination", e);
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

    /**
     *  内容カラム生成.
     */
    private void createUrinalysisItemTextColumn() {
        // 内容のカラムを作成(テキストボックス)
        mUrinalysisItemText.setSortable(false);
        mUrinalysisItemText.setCellValueFactory(new PropertyValueFactory<>("itemText"));
        mUrinalysisItemText.setCellFactory(param -> {
            TableCell<UrinalysisResultListTableViewData, IdObjectBean> cell = new TableCell<UrinalysisResultListTableViewData, IdObjectBean>() {
                @Override
                public void updateItem(IdObjectBean item, boolean empty) {
                    if (item != null) {
                        final TextField txt = new TextField((String) item.getValue());
                        txt.setAlignment(Pos.CENTER_LEFT);
                        txt.textProperty().addListener((arg0, oldVal, newVal) ->  {
                            for (UrinalysisResultListTableViewData viewData : mUrinalysisItemTable.getItems()) {
                                if (viewData.getModifyUuid().equals(item.getUuId())) {
                                    IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    idObjectBean.setValue(newVal);

                                    viewData.setItemText(idObjectBean);
                                    break;
                                }
                            }
                        });
                        if (mDispId == 237) {
                            txt.setDisable(true);
                        }
                        setGraphic(txt);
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
     * 検査種類コンボボックスの初期設定を行う.
     *
     */
    private void initInspectionKindComboBox() throws Exception {
        // 検査種類セレクトボックスのリストをクリア
        mInspectionReference.getItems().clear();

        ComboBoxBean comboBean;

        // 先頭に未選択項目を追加
        {
            // The no-select entry is always at index 0, which is what the fallback below selects.
            comboBean = new ComboBoxBean();
            comboBean.mId = "";
            comboBean.mLabel = KikiApplication.Message.getMessage("Common_NoSelect");
            mInspectionReference.getItems().add(comboBean);
        }

        InspectionReferenceModel model = new InspectionReferenceModel();

        // Display id 235 lists every kind from the hospital code master, with the two fixed kinds
        // added at the end. Any other display id lists only the sample's own kind and locks the
        // box.
        if (mDispId == 235) {
            ArrayList<InspectionReferenceBean> inspectionReferenceList;
            // 院内コードマスタの検査種類の一覧を取得
            inspectionReferenceList = model.getInspectionReferenceList(KikiApplication.LoginUser.getHospitalId(), true);
            for (InspectionReferenceBean bean : inspectionReferenceList) {
                comboBean = new ComboBoxBean();
                comboBean.mId = bean.getId();
                comboBean.mLabel = bean.getInspectionReferenceName();
                mInspectionReference.getItems().add(comboBean);
            }
            // 糞便鏡検/尿分析を最後に追加
            comboBean = new ComboBoxBean();
            // The same ids and labels are used again in the else branch, so both places must be
            // changed together.
            comboBean.mId = "11990002";
            comboBean.mLabel = KikiApplication.Message.getMessage("Examination_Kind_Feces_Name");
            mInspectionReference.getItems().add(comboBean);

            comboBean = new ComboBoxBean();
            comboBean.mId = "11990003";
            comboBean.mLabel = KikiApplication.Message.getMessage("Examination_Kind_Urine_Analysis_Name");
            mInspectionReference.getItems().add(comboBean);
        } else {
            // 検体の検査種類のみリストに表示する
            if (isScatoscopy(mExaminationBean.getReferenceId())) {
                // 糞便鏡検
                comboBean = new ComboBoxBean();
                comboBean.mId = "11990002";
                comboBean.mLabel = KikiApplication.Message.getMessage("Examination_Kind_Feces_Name");
                mInspectionReference.getItems().add(comboBean);

                // 登録済みの値を設定
                mInspectionReference.setValue(comboBean);
            } else if (isUrinalysis(mExaminationBean.getReferenceId())) {
                // 尿分析
                comboBean = new ComboBoxBean();
                comboBean.mId = "11990003";
                comboBean.mLabel = KikiApplication.Message.getMessage("Examination_Kind_Urine_Analysis_Name");
                mInspectionReference.getItems().add(comboBean);

                // 登録済みの値を設定
                mInspectionReference.setValue(comboBean);
            } else {
                // それ以外の検査結果入力
                InspectionReferenceBean inspectionReferenceBean = model.getInspectionReferenceByInspectionReferenceId(
                        mExaminationBean.getReferenceId(), false);

                // 登録済みの値を設定
                if (!CommonUtil.strIsEmpty(inspectionReferenceBean.getId())) {
                    // The kind is added only when the lookup returns a non-empty id. Otherwise
                    // only the no-select entry remains.
                    comboBean = new ComboBoxBean();
                    comboBean.mId = mExaminationBean.getReferenceId();
                    comboBean.mLabel = inspectionReferenceBean.getInspectionReferenceName();
                    mInspectionReference.getItems().add(comboBean);
                    mInspectionReference.setValue(comboBean);
                }
            }

            // 検査種類は変更不可
            mInspectionReference.setDisable(true);
        }

        // Nothing is selected on the 235 path, or when the lookup above returned no id. In both
        // cases the no-select entry is chosen.
        if (mInspectionReference.getSelectionModel().getSelectedIndex() < 0) {
            // 未選択の場合1行目に設定
            mInspectionReference.getSelectionModel().select(0);
        }

        // The listener is attached only after the initial value and the fallback selection are
        // set, so opening the screen does not reload any list. Lists load only when the user
        // changes the kind later.
        mInspectionReference.valueProperty().addListener((arg0, arg1, arg2) -> {
            // 検査種類変更時にタブを表示切替する
            switchResultPanes();

            if (isScatoscopy()) {
                mScatoscopyResultListBean.clear();
                // The old list object is emptied before the field is replaced, so any other holder
                // of that object sees it empty.
                mScatoscopyResultListBean = getScatoscopyResultTableViewData();

                // The print check is turned on again every time the kind changes.
                mScatoscopyPrintSelect.selectedProperty().setValue(true);
                setScatoscopyList(mScatoscopyResultListBean);
            } else if (isUrinalysis()) {
                mUrinalysisResultListBean.clear();
                mUrinalysisResultListBean = getUrinalysisResultTableViewData();

                mUrinalysisPrintSelect.selectedProperty().setValue(true);
                setUrinalysisList(mUrinalysisResultListBean);
            } else {
                mInspectionResultListBean.clear();
                // arg2 is the new entry. Choosing the no-select entry also reaches this branch and
                // passes its id.
                mInspectionResultListBean = getInspectionResultTableViewData(arg2.mId);

                // With no items, judgment and print are disabled, but the print check is still set
                // to true.
                if (!mInspectionResultListBean.isEmpty()) {
                    mJudgmentButton.setDisable(false);
                    mPrintSelect.setDisable(false);
                    mPrintSelect.selectedProperty().setValue(true);
                } else {
                    mJudgmentButton.setDisable(true);
                    mPrintSelect.setDisable(true);
                    mPrintSelect.selectedProperty().setValue(true);
                }

                setInspectionList(mInspectionResultListBean);
            }

            // ボタンの制御
            setButtonDisabledAtNotSelected();
        });
    }

}
