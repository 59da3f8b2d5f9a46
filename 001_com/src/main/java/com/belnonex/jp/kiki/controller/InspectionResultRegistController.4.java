package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Popup;

/**
 * Controller for the inspection result registration screen. It fills the inspection result table
 * and the scatoscopy result table. Scatoscopy results are edited through a check box, a combo box
 * for single selection, or a checkbox popup for multiple selection.
 */
public class InspectionResultRegistController extends KikiBaseController implements Initializable {

    // 受検結果一覧
    @FXML
    protected TableView<InspectionResultListTableViewData> mItemTable;
    @FXML
    private TableColumn<InspectionResultListTableViewData, IdObjectBean> mItemSymbol;
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemUpperLimit;
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemLowerLimit;
    @FXML
    private TableColumn<InspectionResultListTableViewData, InspectionResultListBean> mItemJudgment;

    @FXML
    protected TableView<ScatoscopyResultListTableViewData> mScatoscopyItemTable;
    @FXML
    private TableColumn<ScatoscopyResultListTableViewData, IdObjectBean> mScatoscopyItemPrint;
    @FXML
    private TableColumn<ScatoscopyResultListTableViewData, ScatoscopyResultListBean> mScatoscopyItemName;
    @FXML
    private TableColumn<ScatoscopyResultListTableViewData, IdObjectBean> mScatoscopyItemResult;

    /**
     * Keys are String.valueOf of the scatoscopy item number.
     */
    Map<String, Popup> mScatoscopyPopupMap = new HashMap<>();

    private int mDispId = 0;

    private ExaminationBean mExaminationBean = new ExaminationBean();

    /**
     * Holds the stored id string and the display text produced by getMultipleSelectionResult.
     */
    private static class MultipleSelectionResult {
        private String mId;
        private String mText;

        private MultipleSelectionResult(String id, String text) {
            mId = id;
            mText = text;
        }

        private String getId() {
            return mId;
        }

        private String getText() {
            return mText;
        }
    }

    //テーブルにカスタム行を設定します。

    private void createSymbolColumn() {
        // Edits made here are written back to the matching row through setSymbolText.
        mItemSymbol.setSortable(false);
        mItemSymbol.setCellValueFactory(new PropertyValueFactory<>("symbolText"));
        mItemSymbol.setCellFactory(param -> {
            final TableCell<InspectionResultListTableViewData, IdObjectBean> cell =
                    new TableCell<InspectionResultListTableViewData, IdObjectBean>() {
                        // セルの表示要求
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            // A text field is shown only when a row whose modifyUuid matches the
                            // item's uuid has a non-empty item label. Otherwise the cell stays
                            // blank.
                            if (item != null) {
                                boolean textFlag = false;
                                for (int i = 0; i < mItemTable.getItems().size(); i++) {
                                    if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                        InspectionResultListBean bean = (InspectionResultListBean) mItemTable.getItems().get(i).inspectionResultListBeanProperty().getValue();
                                        if (!bean.getItemLabel().isEmpty()) {
                                            textFlag = true;
                                        }
                                    }
                                }
                                if (textFlag) {
                                    TextField txt = new TextField((String) item.getValue());
                                    txt.textProperty().addListener(new ChangeListener<String>() {
                                        @Override
                                        public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
                                            // This loop has no break, so every row with a matching
                                            // modifyUuid gets its own new IdObjectBean holding the
                                            // edited text.
                                            for (int i = 0; i < mItemTable.getItems().size(); i++) {
                                                if (mItemTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                                    IdObjectBean idObjectBean = new IdObjectBean();
                                                    idObjectBean.setItemId(item.getUuId());
                                                    idObjectBean.setValue(newVal);
                                                    mItemTable.getItems().get(i).setSymbolText(idObjectBean);
                                                }
                                            }
                                        }
                                    });
                                    // On display 237 the field is shown but cannot be edited.
                                    if (mDispId == 237) {
                                        txt.setDisable(true);
                                    }
                                    txt.getStyleClass().add("text-field-inspection-black");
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

    private void createUpperLimitColumn() {
        mItemUpperLimit.setSortable(false);
        mItemUpperLimit.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemUpperLimit.setCellFactory(param -> {
            final TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell =
                    new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                        // セルの表示要求
                        @Override
                        public void updateItem(InspectionResultListBean item, boolean empty) {
                            if (item != null) {
                                Label label = new Label(item.getUpperLimit());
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

    private void createLowerLimitColumn() {
        mItemLowerLimit.setSortable(false);
        mItemLowerLimit.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemLowerLimit.setCellFactory(param -> {
            final TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell =
                    new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                        // セルの表示要求
                        @Override
                        public void updateItem(InspectionResultListBean item, boolean empty) {
                            if (item != null) {
                                Label label = new Label(item.getLowerLimit());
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

    private void createCommentColumn() {
        mItemJudgment.setSortable(false);
        mItemJudgment.setCellValueFactory(new PropertyValueFactory<>("inspectionResultListBean"));
        mItemJudgment.setCellFactory(param -> {
            final TableCell<InspectionResultListTableViewData, InspectionResultListBean> cell =
                    new TableCell<InspectionResultListTableViewData, InspectionResultListBean>() {
                        // セルの表示要求
                        @Override
                        public void updateItem(InspectionResultListBean item, boolean empty) {
                            if (item != null) {
                                String comment = "";
                                // A judgment of 2 shows the lower-limit comment and 1 shows the
                                // upper-limit comment. Any other value shows an empty label.
                                if (item.getItemJudgment() == 2) {
                                    comment = item.getLowerComment();
                                } else if (item.getItemJudgment() == 1) {
                                    comment = item.getUpperComment();
                                }
                                Label label = new Label(comment);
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

    private void createScatoscopyTableView() {
        mScatoscopyItemTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // Fixed row height of 35 keeps heading rows and rows with controls the same height.
        mScatoscopyItemTable.setFixedCellSize(35);
        createScatoscopyItemPrintColumn();
        createScatoscopyItemNameColumn();
        createScatoscopyItemResultColumn();
        createScatoscopyItemTextColumn();
    }

    private void createScatoscopyItemPrintColumn() {
        mScatoscopyItemPrint.setSortable(false);
        mScatoscopyItemPrint.setCellValueFactory(new PropertyValueFactory<>("itemPrint"));
        mScatoscopyItemPrint.setCellFactory(param -> {
            final TableCell<ScatoscopyResultListTableViewData, IdObjectBean> cell =
                    new TableCell<ScatoscopyResultListTableViewData, IdObjectBean>() {
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            if (item != null) {
                                // Looks up the row bean by uuid. If no row matches, the cell is
                                // left blank.
                                ScatoscopyResultListBean bean = mScatoscopyItemTable.getItems()
                                        .stream().filter(itm -> itm.getModifyUuid().equals(item.getUuId()))
                                        .findFirst().map(val -> val.scatoscopyResultListBeanProperty().getValue())
                                        .orElse(null);
                                if (bean != null) {
                                    // Heading rows show their section name in this column in place
                                    // of a checkbox.
                                    if (bean.isHeading()) {
                                        Label label = new Label(bean.getItemSection());
                                        setGraphic(label);
                                    } else {
                                        CheckBox checkBox = new CheckBox();
                                        // The itemPrint value must be a Boolean here, or the cast
                                        // fails.
                                        checkBox.selectedProperty().setValue((Boolean) item.getValue());
                                        if (mDispId == 237) {
                                            checkBox.setDisable(true);
                                        }
                                        // A new IdObjectBean replaces the row's itemPrint, and the
                                        // first matching row stops the search.
                                        checkBox.selectedProperty().addListener((arg0, oldVal, newVal) -> {
                                            for (ScatoscopyResultListTableViewData resultListBean : mScatoscopyItemTable.getItems()) {
                                                if (resultListBean.getModifyUuid().equals(item.getUuId())) {
                                                    IdObjectBean idObjectBean = new IdObjectBean();
                                                    idObjectBean.setItemId(item.getUuId());
                                                    idObjectBean.setValue(newVal);
                                                    resultListBean.setItemPrint(idObjectBean);
                                                    break;
                                                }
                                            }
                                        });
                                        setGraphic(checkBox);
                                    }
                                } else {
                                    setGraphic(null);
                                }
                            } else {
                                setGraphic(null);
                            }
                        }
                    };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
        // The popup is placed at screen coordinates and its width is copied only when it opens. A
        // column resize would leave it misaligned, so open popups are closed instead.
        mScatoscopyItemPrint.widthProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(this::hideScatoscopyPopup));
    }

    private void createScatoscopyItemNameColumn() {
        mScatoscopyItemName.setSortable(false);
        mScatoscopyItemName.setCellValueFactory(new PropertyValueFactory<>("scatoscopyResultListBean"));
        mScatoscopyItemName.setCellFactory(param -> {
            final TableCell<ScatoscopyResultListTableViewData, ScatoscopyResultListBean> cell =
                    new TableCell<ScatoscopyResultListTableViewData, ScatoscopyResultListBean>() {
                        @Override
                        public void updateItem(ScatoscopyResultListBean item, boolean empty) {
                            // Heading rows leave the name blank because their section name is
                            // already shown in the print column.
                            if (item != null && !item.isHeading()) {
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
        // Closes popups on resize for the same reason as the print column.
        mScatoscopyItemName.widthProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(this::hideScatoscopyPopup));
    }

    private void createScatoscopyItemResultColumn() {
        mScatoscopyItemResult.setSortable(false);
        mScatoscopyItemResult.setCellValueFactory(new PropertyValueFactory<>("itemResult"));
        mScatoscopyItemResult.setCellFactory(param -> {
            final TableCell<ScatoscopyResultListTableViewData, IdObjectBean> cell =
                    new TableCell<ScatoscopyResultListTableViewData, IdObjectBean>() {
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            if (item == null) {
                                setGraphic(null);
                                return;
                            }
                            // Any failure while building the result control is reported in an
                            // error dialog and leaves the cell blank. This includes a stored value
                            // that is not an integer in the single-selection case.
                            try {
                                ScatoscopyResultListBean bean = mScatoscopyItemTable.getItems()
                                        .stream().filter(itm -> itm.getModifyUuid().equals(item.getUuId()))
                                        .findFirst().map(val -> val.scatoscopyResultListBeanProperty().getValue())
                                        .orElse(null);
                                if (bean == null || bean.isHeading()) {
                                    setGraphic(null);
                                } else {
                                    if (bean.isSingleSelection()) {
                                        // The column is passed so the combo box can take the
                                        // column's width at the time the cell is built.
                                        setGraphic(createGraphicForSingleSelectionResult(param, item, bean));
                                    } else {
                                        Node node = createGraphicForMultipleSelectionResult(this, item, bean);
                                        setGraphic(node);
                                    }
                                }
                            } catch (Exception ex) {
                                showErrorDialog("Error_FailGetExamination", ex);
                                setGraphic(null);
                            }
                        }
                    };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
        // Closes popups on resize for the same reason as the print column.
        mScatoscopyItemResult.widthProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(this::hideScatoscopyPopup));
    }

    private Node createGraphicForSingleSelectionResult(TableColumn<ScatoscopyResultListTableViewData, IdObjectBean> column,
                                                       IdObjectBean item, ScatoscopyResultListBean scatoscopyResultListBean) throws Exception {
        ComboBox<ComboBoxBean> comboBox = new ComboBox<>();
        comboBox.setPrefWidth(column.getWidth());
        ObservableList<ComboBoxBean> comboItems = comboBox.getItems();
        comboItems.clear();
        comboItems.addAll(scatoscopyResultListBean.getResultComboBoxList());
        // The first entry is selected by default. A stored non-empty value then replaces it
        // through MasterModel.setComboBox. That value must parse as an int.
        comboBox.getSelectionModel().select(0);
        if (!CommonUtil.strIsEmpty(String.valueOf(item.getValue()))) {
            MasterModel.setComboBox(comboBox, scatoscopyResultListBean.getMasterCategory(),
                    Integer.parseInt(String.valueOf(item.getValue())), mExaminationBean.getTargetContractNo());
        }
        // Each selection change writes the chosen entry's id to the first row with a matching
        // modifyUuid, as a new IdObjectBean.
        comboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldItem, newItem) -> {
            for (ScatoscopyResultListTableViewData listTableViewData : mScatoscopyItemTable.getItems()) {
                if (listTableViewData.getModifyUuid().equals(item.getUuId())) {
                    IdObjectBean idObjectBean = new IdObjectBean();
                    idObjectBean.setItemId(item.getUuId());
                    idObjectBean.setValue(newItem.getId());
                    listTableViewData.setItemResult(idObjectBean);
                    break;
                }
            }
        });

        if (mDispId == 237) {
            comboBox.setDisable(true);
        }
        // Zero anchors on all sides stretch the combo box to fill the cell.
        AnchorPane pane = new AnchorPane();
        AnchorPane.setTopAnchor(comboBox, 0.0);
        AnchorPane.setBottomAnchor(comboBox, 0.0);
        AnchorPane.setLeftAnchor(comboBox, 0.0);
        AnchorPane.setRightAnchor(comboBox, 0.0);
        pane.getChildren().add(comboBox);
        return pane;
    }

    private Node createGraphicForMultipleSelectionResult(TableCell<ScatoscopyResultListTableViewData, IdObjectBean> cell,
                                                         IdObjectBean item, ScatoscopyResultListBean scatoscopyResultListBean) {
        List<String> scatoscopyResults = new ArrayList<>();
        if (!CommonUtil.strIsEmpty(String.valueOf(item.getValue()))) {
            // The stored value is a comma-separated id list. For example, "1,3" checks the boxes
            // whose ids are "1" and "3".
            String[] results = String.valueOf(item.getValue()).split(",");
            scatoscopyResults = new ArrayList<>(Arrays.asList(results));
        }
        VBox content = new VBox();
        content.setSpacing(8);
        content.setPadding(new Insets(5));
        content.getChildren().clear();
        for (ComboBoxBean comboBoxBean : scatoscopyResultListBean.getResultComboBoxList()) {
            CheckBox checkBox = new CheckBox(comboBoxBean.getLabel());
            checkBox.setId(comboBoxBean.getId());
            // Initial check states are set before any selection listener is added. Building the
            // cell therefore does not write a value back to the row.
            checkBox.setSelected(scatoscopyResults.contains(comboBoxBean.getId()));
            content.getChildren().add(checkBox);
        }

        if (mDispId == 237) {
            content.setDisable(true);
        }
        // Fit-to-width makes the checkbox list follow the popup pane's width.
        ScrollPane scrollPane = new ScrollPane(content);
        scrollPane.setFitToWidth(true);
        // With six or fewer choices the vertical bar is never shown. With more choices the list is
        // capped at 174 pixels high and scrolls.
        if (content.getChildren().size() <= 6) {
            scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        } else {
            scrollPane.setMaxHeight(174);
        }
        MultipleSelectionResult result = getMultipleSelectionResult(content);
        // This pane has no content and stays collapsed. It acts as a one-line summary inside the
        // cell that opens the popup.
        TitledPane titledPane = new TitledPane(result.getText(), null);
        titledPane.getStyleClass().add("ScatoscopyTitledPane");
        titledPane.setExpanded(false);

        // The popup copy holds the checkbox list and starts expanded. It shows the same summary
        // text as the inline pane.
        TitledPane popupTitledPane = new TitledPane(result.getText(), scrollPane);
        popupTitledPane.setExpanded(true);
        popupTitledPane.getStyleClass().add("ScatoscopyTitledPane");

        // One popup per item number, reused across cell updates
        Popup popup;
        popup = new Popup();
        // A new Popup is built on every call but stored only when no popup exists yet for this
        // item number. The one read back from the map is therefore always the first popup created
        // for that number. Cells that are rebuilt for the same item reuse it.
        if (!mScatoscopyPopupMap.containsKey(String.valueOf(scatoscopyResultListBean.getNo()))) {
            mScatoscopyPopupMap.put(String.valueOf(scatoscopyResultListBean.getNo()), popup);
        }
        popup = mScatoscopyPopupMap.get(String.valueOf(scatoscopyResultListBean.getNo()));

        // The popup's content is replaced with the pane built in this call. The popup then shows
        // the checkboxes and listeners of the most recently rendered cell for that item number.
        popup.getContent().clear();
        popup.getContent().add(popupTitledPane);
        final Popup finalPopup = popup;

        // The inline pane never stays expanded. Expanding it is undone at once and opens the popup
        // instead. The popup pane takes the inline pane's current width and sits 3 pixels right of
        // and below the cell's top-left corner on screen.
        titledPane.expandedProperty().addListener((obs, oldVal, newVal) -> {
            titledPane.setExpanded(false);
            popupTitledPane.setMaxWidth(titledPane.getWidth());
            popupTitledPane.setPrefWidth(titledPane.getWidth());
            popupTitledPane.setMinWidth(titledPane.getWidth());
            Bounds cellBounds = cell.localToScreen(cell.getBoundsInLocal());
            finalPopup.show(cell, cellBounds.getMinX() + 3, cellBounds.getMinY() + 3);
            popupTitledPane.requestFocus();
        });
        // Collapsing the popup pane hides the popup and then expands the pane again, so it is
        // already expanded the next time the popup is shown. The work runs later so it happens
        // after the current expand/collapse change has finished.
        popupTitledPane.expandedProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(() -> {
            if (!newVal) {
                finalPopup.hide();
                popupTitledPane.setExpanded(true);
            }
        }));
        // The popup also closes once the inline pane loses focus.
        titledPane.focusedProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(() -> {
            if (!newVal) {
                finalPopup.hide();
            }
        }));

        // Each toggle rebuilds the summary and writes it to both panes and to the row's
        // itemResult. Only the first row whose modifyUuid matches is updated.
        for (Node child : content.getChildren()) {
            if (child instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) child;
                checkBox.selectedProperty().addListener((arg0, oldVal, newVal) -> {
                    MultipleSelectionResult eventResult = getMultipleSelectionResult(content);
                    popupTitledPane.setText(eventResult.getText());
                    titledPane.setText(eventResult.getText());
                    for (ScatoscopyResultListTableViewData resultListBean : mScatoscopyItemTable.getItems()) {
                        if (resultListBean.getModifyUuid().equals(item.getUuId())) {
                            IdObjectBean idObjectBean = new IdObjectBean();
                            idObjectBean.setItemId(item.getUuId());
                            idObjectBean.setValue(eventResult.getId());
                            resultListBean.setItemResult(idObjectBean);
                            break;
                        }
                    }
                });
            }
        }
        return titledPane;
    }

    /**
     * Builds the summary from the checked boxes in list order. Ids are joined with "," for storage
     * and labels with "、" for display. For example, checked ids 2 and 5 with labels A and B give
     * id "2,5" and text "A、B". With nothing checked, the id is "" and the text is the placeholder
     * message.
     */
    private MultipleSelectionResult getMultipleSelectionResult(VBox content) {
        ArrayList<String> checkedIds = new ArrayList<>();
        ArrayList<String> checkedTexts = new ArrayList<>();
        for (Node judgmentChild : content.getChildren()) {
            if (judgmentChild instanceof CheckBox) {
                CheckBox judgmentCheckBox = (CheckBox) judgmentChild;
                if (judgmentCheckBox.isSelected()) {
                    checkedIds.add(judgmentCheckBox.getId());
                    checkedTexts.add(judgmentCheckBox.getText());
                }
            }
        }
        String id = "";
        String text = "";
        if (checkedIds.isEmpty()) {
            text = KikiApplication.Message.getMessage("InspectionResultRegist_Label_ScatoscopyItemResultMultipleSelection");
        } else {
            id = CommonUtil.join(checkedIds, ",");
            text = CommonUtil.join(checkedTexts, "、");
        }
        return new MultipleSelectionResult(id, text);
    }

}
