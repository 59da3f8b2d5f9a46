package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DifferentialDiagnosisBean;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicineMasterItemBean;
import com.belnonex.jp.kiki.bean.RecommendedTreatmentBean;
import com.belnonex.jp.kiki.model.ChiefComplaintMasterModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MedicalServiceItemEditView;
import com.belnonex.jp.kiki.view.MedicineMasterItemEditView;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.util.Callback;

/*
 *  Master management
 */
public class MasterMaintenanceController extends KikiBaseController {
    /**
     * Master management table.
     */
    @FXML
    protected TableView<MasterEditTableViewData> mMasterTable;
    /**
     * Hospital usage column.
     */
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mHosptalUseColumn;
    /**
     * Button column.
     */
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mButtonColumn;
    /**
     * Edit button column.
     */
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mEditButtonColumn;

    /**
     * current MasterManagementBean.
     */
    private MasterManagementBean mCurrentMasterManagement;
    /**
     * Value/label lists per field position.
     */
    private ArrayList<String[]>[] mItemList = new ArrayList[22];
    /**
     * Hospital usage visibility flag.
     */
    private boolean mHospitalUseVisible = true;
    /**
     * Row delete button visibility flag.
     */
    private boolean mRowDeleteVisible = true;
    /**
     * Item IDs of deleted hospital and group hospital items.
     */
    private Set<Integer> mDeletedItemIdSet = new TreeSet<>();

    /**
     * Get Label text.
     *
     * @param item master edit bean
     * @param pos  displayed field number
     * @return Label text
     * @throws Exception
     */
    private String getLabelText(MasterEditBean item, int pos) throws Exception {
        // Labels come from a different source per category, and positions with no special case
        // fall back to the raw field value. Casts to the category's bean type assume the master
        // item bean matches its category.
        switch (item.getCategory()) {
            case "differentialDiagnosis":
                switch (pos) {
                    case 1:
                        // Position 1 holds a single medium diagnosis-name code, resolved against
                        // the row's own target contract number.
                        return MasterModel.getMasterLabel("diagnosisNameMedium"
                                , ((DifferentialDiagnosisBean) item.getMasterItemBean()).getTargetContractNo()
                                , ((DifferentialDiagnosisBean) item.getMasterItemBean()).getDiagnosisNameMedium());
                    case 2:
                        // Position 2 may hold several chief complaint codes as a comma list, so
                        // each code is resolved separately and the labels are joined.
                        return getLabelText(((DifferentialDiagnosisBean) item.getMasterItemBean()).getTargetContractNo()
                                , ((DifferentialDiagnosisBean) item.getMasterItemBean()).getChiefComplaint()
                                , pos, "chiefComplaint");
                    case 3:
                        return getLabelText(((DifferentialDiagnosisBean) item.getMasterItemBean()).getTargetContractNo()
                                , ((DifferentialDiagnosisBean) item.getMasterItemBean()).getPhysicalFindingsClass()
                                , pos, "physicalFindings");
                    default:
                        return item.getItem(pos);
                }
            case "recommendedTreatment":
                switch (pos) {
                    case 1:
                        return MasterModel.getMasterLabel("diagnosisNameMedium"
                                , ((RecommendedTreatmentBean) item.getMasterItemBean()).getTargetContractNo()
                                , ((RecommendedTreatmentBean) item.getMasterItemBean()).getDiagnosisNameMedium());
                    case 2:
                        return getLabelText(((RecommendedTreatmentBean) item.getMasterItemBean()).getTargetContractNo()
                                , ((RecommendedTreatmentBean) item.getMasterItemBean()).getMedicalServiceItem()
                                , pos, "medicalServiceItem");
                    default:
                        return item.getItem(pos);
                }
            case "medicineEfficacy":
                // Only position 0 is special for medicineEfficacy. It shows the medicine subject
                // label looked up by corporate management code, with false passed as the third
                // argument.
                if (pos == 0) {
                    return MedicineSubjectModel.getLabel(item.getTargetContractNo(),
                            ((MedicineMasterItemBean) item.getMasterItemBean()).getCorporateManagementCode(),
                            false).getLabel();
                }
                // Other positions are handled like the default case
            default:
                // mItemList has 22 slots indexed by field position, so pos must be 0 to 21. When
                // no value/label list is loaded for a position, the raw value is shown unchanged.
                if (null != mItemList[pos]) {
                    for (String[] str : mItemList[pos]) {
                        // Each entry is a pair: index 0 is the stored value and index 1 is the
                        // label shown. The first matching pair wins.
                        if (str[0].equals(item.getItem(pos))) {
                            return str[1];
                        }
                    }
                    // An unmatched "0" is shown as blank only when a list exists for this
                    // position. Without a list, "0" is displayed as is.
                    if (item.getItem(pos).equals("0")) {
                        return "";
                    }
                }
                break;
        }
        return item.getItem(pos);
    }

    /**
     * Get Label text.
     *
     * @param targetContractNo contract number to get master.
     * @param items            comma-delimited item
     * @param pos              column index
     * @param category         master category
     * @return label text displayed in the column displayed
     * @throws Exception
     */
    private String getLabelText(String targetContractNo, String items, int pos, String category) throws Exception {
        // "-1" and the empty string both mean nothing is selected, and both give an empty label.
        if (!items.equals("-1") && !items.isEmpty()) {
            // For example, "3,7" gives label(3) + "," + label(7). Every part must parse as an int,
            // or NumberFormatException is thrown to the caller.
            String[] itemList = items.split(",");
            StringBuffer labels = new StringBuffer();
            for (String item : itemList) {
                // The separator is added only before the second and later labels, so there is no
                // leading or trailing comma.
                if (labels.length() != 0) {
                    labels.append(",");
                }
                switch (category) {
                    case "medicalServiceItem":
                        labels.append(MedicalServiceItemModel
                                .getMasterItem(targetContractNo, Integer.parseInt(item)));
                        break;
                    case "chiefComplaint":
                        labels.append(ChiefComplaintMasterModel
                                .getMasterItem(targetContractNo, Integer.parseInt(item)));
                        break;
                    // Any category other than the two above is resolved through the generic master
                    // label lookup, keyed by the category name.
                    default:
                        labels.append(MasterModel
                                .getMasterLabel(category, targetContractNo, Integer.parseInt(item)));
                        break;
                }
            }
            return labels.toString();
        }
        return "";
    }

    /**
     * Create a column that displays the usage at the hospital.
     */
    private void createHosptalUseColumn() {
        // Specify the value set for each cell displayed in the list
        mHosptalUseColumn.setCellValueFactory(
                new PropertyValueFactory<>("masterItemList")
        );
        // Display style
        mHosptalUseColumn.setCellFactory(
                new Callback<TableColumn<MasterEditTableViewData, MasterEditBean>,
                        TableCell<MasterEditTableViewData, MasterEditBean>>() {
                    @Override
                    public TableCell<MasterEditTableViewData, MasterEditBean> call(
                            TableColumn<MasterEditTableViewData, MasterEditBean> param) {
                        TableCell<MasterEditTableViewData, MasterEditBean> cell =
                                new TableCell<MasterEditTableViewData, MasterEditBean>() {
                                    @Override
                                    public void updateItem(final MasterEditBean item, boolean empty) {
                                        // The cell is cleared only when the item is null; the
                                        // empty flag is not checked here. A new CheckBox is built
                                        // on every update, so the row and column indices given to
                                        // the key handler always match the cell's current
                                        // position.
                                        if (item != null) {
                                            CheckBox check = new CheckBox();
                                            check.setOnKeyPressed(new TableViewKeyPressedHandler(
                                                    mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn())
                                                    , getIndex()));
                                            check.setAlignment(Pos.CENTER);
                                            // Selection flag setting
                                            if (item.getHospitalUse() == 1) {
                                                check.setSelected(true);
                                            } else {
                                                check.setSelected(false);
                                            }
                                            // Reserved item IDs can never have their hospital use
                                            // changed, whatever the visibility flag or category.
                                            if (CommonUtil.isItemIdReserved(item.getItemId())) {
                                                check.setDisable(true);
                                            } else {
                                                // When hospital use is hidden, only a row that is
                                                // being newly added stays editable.
                                                if (mHospitalUseVisible || item.isCreatedAndAdding()) {
                                                    // Hospital use of medicine items that are neither new nor hospital data cannot be changed.
                                                    if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
                                                        // For medicineEfficacy, the box is editable only for
                                                        // rows that are new, hospital data or group hospital
                                                        // data, even when hospital use is visible.
                                                        if (!item.isCreatedAndAdding() && !item.isHospitalData() && !item.isGroupHospitalData()) {
                                                            check.setDisable(true);
                                                        }
                                                    }
                                                } else {
                                                    check.setDisable(true);
                                                }
                                            }
                                            // Change selection flag
                                            check.selectedProperty().addListener(new ChangeListener<Boolean>() {
                                                @Override
                                                public void changed(ObservableValue<? extends Boolean> arg0,
                                                                    Boolean oldVal, Boolean newVal) {
                                                    // This listener is added after the initial
                                                    // setSelected call, so filling the cell does not
                                                    // write back into the data. Rows are matched on
                                                    // display order and master item id together, and
                                                    // every matching row receives the new flag.
                                                    for (int i = 0; i < mMasterTable.getItems().size(); i++) {
                                                        MasterEditTableViewData viewData = mMasterTable.getItems().get(i);
                                                        final String masterId = viewData.masterItemListProperty().get().getMasterItemBean().getId();
                                                        if (mMasterTable.getItems().get(i).getDisplayOrder() == item.getDisplayOrder() && masterId.equals(item.getMasterItemBean().getId())) {
                                                            // Set the selection flag
                                                            mMasterTable.getItems().get(i).setHospitalUse(newVal);
                                                        }
                                                    }
                                                }
                                            });
                                            // CheckBox is displayed in the column
                                            setGraphic(wrapCheckBox(check));
                                        } else {
                                            // Set to no display
                                            setGraphic(null);
                                        }
                                    }
                                };
                        // Set display style for column
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
    }

    /**
     * Create an Edit button column.
     */
    private void createEditButtonColumn() {
        // Specify the value set for each cell displayed in the list
        mEditButtonColumn.setCellValueFactory(
                new PropertyValueFactory<>("masterItemList")
        );
        // Display style
        mEditButtonColumn.setCellFactory(
                new Callback<TableColumn<MasterEditTableViewData, MasterEditBean>,
                        TableCell<MasterEditTableViewData, MasterEditBean>>() {
                    @Override
                    public TableCell<MasterEditTableViewData, MasterEditBean> call(
                            TableColumn<MasterEditTableViewData, MasterEditBean> param) {
                        TableCell<MasterEditTableViewData, MasterEditBean> cell =
                                new TableCell<MasterEditTableViewData, MasterEditBean>() {
                                    @Override
                                    public void updateItem(final MasterEditBean item, boolean empty) {
                                        // Unlike the hospital use column, this cell is also
                                        // cleared when the row is empty.
                                        if (item != null && !empty) {
                                            Button editButton = null;
                                            // Only these three categories get an Edit button. For
                                            // any other category editButton stays null,
                                            // createButton returns null, and the cell shows
                                            // nothing.
                                            switch (mCurrentMasterManagement.getParentCategory()) {
                                                case "differentialDiagnosis":
                                                case "medicalServiceItem":
                                                case "medicineEfficacy":
                                                    editButton = new Button(KikiApplication.Message.getMessage("Common_Edit"));
                                                    editButton.getStyleClass().add("text-16");
                                                    editButton.getStyleClass().add("detail-karte-button");
                                                    editButton.setPrefWidth(75);
                                                    // Button event settings
                                                    editButton.setOnAction(new EventHandler<ActionEvent>() {
                                                        @Override
                                                        public void handle(ActionEvent arg0) {
                                                            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)arg0.getSource()));
                                                            // Item ID validation runs only for a centralized
                                                            // customer group. The error list is reset first so
                                                            // messages from an earlier action are not shown
                                                            // again.
                                                            if (CommonUtil.isCentralizedCustomerGroup()) {
                                                                setErrorMsg(new ArrayList<String>());
                                                                // Medicine items whose parent item id is
                                                                // corporate-management-code application data are not
                                                                // validated.
                                                                if (!mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
                                                                        || !CommonUtil.isCorporateManagementCodeAppData(item.getParentItemId())) {
                                                                    validateItemId(item);
                                                                }
                                                                // On a validation error the editor is not opened and
                                                                // no END audit entry is written.
                                                                if (getErrorMsg().size() > 0) {
                                                                    alertDialog("mainStage", getErrorMsg(), "●");
                                                                    return;
                                                                }
                                                            }
                                                            // Edit display
                                                            switch (mCurrentMasterManagement.getParentCategory()) {
                                                                // Only medicalServiceItem and medicineEfficacy open
                                                                // an edit screen here.
                                                                case "medicalServiceItem":
                                                                    showMedicalServiceItemEditView(item);
                                                                    break;
                                                                case "medicineEfficacy":
                                                                    showMedicineMasterItemEditView(item);
                                                                    break;
                                                            }
                                                            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)arg0.getSource()));
                                                        }
                                                    });
                                                    // Key event settings
                                                    editButton.setOnKeyPressed(new TableViewKeyPressedHandler(
                                                            mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn())
                                                            , getIndex()));
                                                    break;
                                            }
                                            // Create a button cell
                                            setGraphic(createButton(editButton));
                                        } else {
                                            // Set to no display
                                            setGraphic(null);
                                        }
                                    }
                                };
                        // Set display style for column
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
    }

    /**
     * Create a Delete button column.
     */
    private void createButtonColumn() {
        // Specify the value set for each cell displayed in the list
        mButtonColumn.setCellValueFactory(
                new PropertyValueFactory<>("masterItemList")
        );
        // Display style
        mButtonColumn.setCellFactory(
                new Callback<TableColumn<MasterEditTableViewData, MasterEditBean>,
                        TableCell<MasterEditTableViewData, MasterEditBean>>() {
                    @Override
                    public TableCell<MasterEditTableViewData, MasterEditBean> call(
                            TableColumn<MasterEditTableViewData, MasterEditBean> param) {
                        TableCell<MasterEditTableViewData, MasterEditBean> cell =
                                new TableCell<MasterEditTableViewData, MasterEditBean>() {
                                    @Override
                                    public void updateItem(final MasterEditBean item, boolean empty) {
                                        if (item != null && !empty) {
                                            // The button stays null when none of the conditions
                                            // hold, and the cell is left without a graphic.
                                            Button deleteButton = null;
                                            // Create a Delete button
                                            if (item.isCreated() || item.isUserAddData() ||
                                                    (mRowDeleteVisible && (item.isHospitalData()))) {
                                                // A Delete button is offered for rows created in
                                                // this session and for user-added data. Hospital
                                                // data gets one only while row deletion is enabled.
                                                deleteButton = new Button(KikiApplication.Message.getMessage("Common_Delete"));
                                                deleteButton.getStyleClass().add("text-16");
                                                deleteButton.getStyleClass().add("detail-karte-button");
                                                deleteButton.setPrefWidth(75);
                                                // Reserved item IDs still show the button, but it is
                                                // disabled.
                                                if (CommonUtil.isItemIdReserved(item.getItemId())) {
                                                    deleteButton.setDisable(true);
                                                }
                                                // Button event settings
                                                deleteButton.setOnAction(new EventHandler<ActionEvent>() {
                                                    @Override
                                                    public void handle(ActionEvent arg0) {
                                                        // Only paymentMethod may be deleted down to no rows.
                                                        // Every other category must keep at least one row.
                                                        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)arg0.getSource()));
                                                        // If there is only one master single item, the entire cannot be deleted.
                                                        if (mMasterTable.getItems().size() <= 1
                                                                && !"paymentMethod".equals(mCurrentMasterManagement.getParentCategory())) {
                                                            // Display an error message
                                                            alertDialog(getStageName(), KikiApplication.Message.getMessage("MasterMaintenance_Error_Not_Delete"));
                                                            return;
                                                        }
                                                        // If the child-record lookup fails, nothing is
                                                        // removed: the error is logged, a dialog is shown,
                                                        // and the handler returns.
                                                        boolean checkExistChild = false;
                                                        try {
                                                            checkExistChild = checkExistChildlen(item);
                                                        } catch (Exception e) {
                                                            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailIsExistMaster"), e.getMessage(), e);
                                                            // Display an error message
                                                            alertDialog("mainStage", KikiApplication.Message.getMessage("MasterMaintenance_Message_GetMaster"));
                                                            return;
                                                        }
                                                        // 下層階層にレコードが存在する場合はエラーダイアログを表示し、処理を終了
                                                        if (checkExistChild) {
                                                            alertDialog(getStageName(), KikiApplication.Message.getMessage("MasterMaintenance_Message_NotDelete"));
                                                            return;
                                                        }
                                                        // Get the selected list items and remove them in detail
                                                        // Loop checks the table
                                                        for (int i = mMasterTable.getItems().size() - 1; i >= 0; i--) {
                                                            MasterEditTableViewData viewData = mMasterTable.getItems().get(i);
                                                            final String masterId = viewData.masterItemListProperty().get().getMasterItemBean().getId();
                                                            // A row is the deleted one when both its display
                                                            // order and its master item id match the clicked
                                                            // item.
                                                            if (mMasterTable.getItems().get(i).getDisplayOrder() == item.getDisplayOrder() && masterId.equals(item.getMasterItemBean().getId())) {
                                                                // Only hospital and group hospital items are
                                                                // recorded for deletion; rows that were never saved
                                                                // are just dropped from the table. The set is a
                                                                // TreeSet, so adding the same id again has no effect
                                                                // and ids stay sorted.
                                                                if (item.isHospitalData() || item.isGroupHospitalData()) {
                                                                    // If it is hospital item or group hospital item, register it in the deletion item ID list
                                                                    mDeletedItemIdSet.add(item.getItemId());
                                                                }
                                                                // Delete the corresponding record
                                                                mMasterTable.getItems().remove(i);
                                                                // Delete the temporarily registered photo of the deleted record
                                                                if ("medicineEfficacy".equals(mCurrentMasterManagement.getParentCategory())) {
                                                                    // In medicineEfficacy every row bean is treated as a
                                                                    // MedicineMasterItemBean. A photo name that is null
                                                                    // or empty means there is no temporary file to
                                                                    // remove.
                                                                    String photoName = ((MedicineMasterItemBean) item.getMasterItemBean()).getPhotoName();
                                                                    if (photoName != null && !photoName.isEmpty()) {
                                                                        File tempImage = Paths.get(CommonUtil.getMedicineTempPath(), photoName).toFile();
                                                                        if (tempImage.exists()) {
                                                                            tempImage.delete();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Deletion data reproduction
                                                        remakeDeleteButtonDataView(item);
                                                        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)arg0.getSource()));
                                                    }
                                                });
                                                // Key event settings
                                                deleteButton.setOnKeyPressed(new TableViewKeyPressedHandler(
                                                        mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn())
                                                        , getIndex()));
                                            }
                                            // Create a button cell
                                            setGraphic(createButton(deleteButton));
                                        } else {
                                            // Set to no display
                                            setGraphic(null);
                                        }
                                    }
                                };
                        // Set display style for column
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
    }

    /**
     * Display the editing screen of medical fees.
     *
     * @param item Medical fee information
     */
    private void showMedicalServiceItemEditView(MasterEditBean item) {
        // Copy the edited item values into the bean.
        item.setItem11toBean();
        item.setItem12toBean();
        item.setItem14toBean();
        item.setItem15toBean();
        item.setItem21toBean();
        item.setItem22toBean();
        // The bean is passed to the edit screen through the logged-in user's shift display bean,
        // not as a method argument.
        KikiApplication.LoginUser.getShiftDisplayBean()
                .setMedicalServiceItemBean((MedicalServiceItemBean) item.getMasterItemBean());
        // This controller itself is passed to the edit view.
        MedicalServiceItemEditView msView = new MedicalServiceItemEditView();
        msView.showMedicalServiceItemEdit(this);
    }

    /**
     * Display the editing screen for medicine items.
     *
     * @param item Medicine master information
     */
    private void showMedicineMasterItemEditView(MasterEditBean item) {
        // Copy the edited item values into the bean.
        item.setItem11toBean();
        item.setItem12toBean();
        item.setItem14toBean();
        item.setItem15toBean();
        item.setItem21toBean();
        item.setItem22toBean();
        KikiApplication.LoginUser.getShiftDisplayBean()
                .setMedicineMasterItemBean((MedicineMasterItemBean) item.getMasterItemBean());
        MedicineMasterItemEditView mmView = new MedicineMasterItemEditView();
        mmView.showMedicineMasterItemEdit(this);
    }
    /**
     * Check for child layer records.
     *
     * @param item Bean to delete
     * @return true: Data exists / false: Data does not exist.
     * @exception Exception error
     */
    private boolean checkExistChildlen(MasterEditBean item) throws Exception {
        // If the master management screen item is a medical technical classification, check this layer as a child.
        if (mCurrentMasterManagement.getParentCategory().equals("medicalServiceCategory")) {
            // Medical service categories check for children in the medical service item master,
            // keyed by category and item id.
            MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
            return medicalServiceItemModel.isExistChildMaster(item.getCategory(), item.getItemId());
        } else if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
            // Medicine subjects check for child medicines under the logged-in contract number.
            return MedicineModel.isExistChild(KikiApplication.getAuthInfo().getContractNo(), item.getItemId());
        } else {
            // Every other category uses the generic master child check.
            return MasterModel.isExistChildMaster(item.getCategory(), item.getItemId());
        }
    }

    /**
     * Regenerate the delete button data after deleting the data.
     *
     * @param item recode on delete button
     */
    private void remakeDeleteButtonDataView(MasterEditBean item) {
        // Only created rows and hospital data set the flag. User-added rows alone do not count
        // here.
        boolean existsNew = false;
        for (MasterEditTableViewData viewData : mMasterTable.getItems()) {
            // If created or hospital data exists, set the flag ON.
            if (viewData.masterItemListProperty().get().isCreated() ||
                    viewData.masterItemListProperty().get().isHospitalData()) {
                existsNew = true;
                break;
            }
        }
        // When no created or hospital rows are left, the width is set to 0 and then to 85. The
        // first set forces a real property change, so the column is laid out again even if its
        // width was already 85.
        if (!existsNew) {
            // Reset the width of the Delete button column
            mButtonColumn.setPrefWidth(0);
            // Set column width
            mButtonColumn.setPrefWidth(85.0);
        }
        // For medicineSubject, the fixed-subject count is passed when display order is renumbered.
        // All other categories renumber without it.
        if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
            int fixedCnt = countFixedMedicineSubject(0, 0);
            resetDisplayOrder(fixedCnt);
        } else {
            // Rewrite the display order value
            resetDisplayOrder();
        }
    }

    /**
     * Create the HBox that acts as a button cell.
     *
     * @param button button element.
     * @return Created HBox.
     */
    private HBox createButton(Button button) {
        // A null button gives a null HBox. Callers pass that to setGraphic, which leaves the cell
        // empty.
        HBox hbox = null;
        if (button != null) {
            hbox = new HBox();
            hbox.getChildren().add(button);
            hbox.setAlignment(Pos.CENTER_LEFT);
        }
        return hbox;
    }

    /**
     * Displays an error dialog and returns to the main menu when it is closed.
     *
     * @param messageId ID of the message to display in the dialog.
     */
    private void showErrorDialog(String messageId) {
        // The dialog gets its own Stage so the OK action can close it before the main menu is
        // shown.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The dialog is closed before the main menu opens, so it does not stay open over
                // the home screen.
                dialogStage.close();
                // Return to the home screen
                MainMenuView view = new MainMenuView();
                view.showMainMenu(true);
            }
        };

        DialogManager.alertDialog(dialogStage, "mainStage"
                , KikiApplication.Message.getMessage(messageId), action);
    }

}
