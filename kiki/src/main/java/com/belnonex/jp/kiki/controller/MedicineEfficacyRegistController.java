/*
 * Builds a list of medicine explanation entries and prints it as a paged report. `initialize`
 * reads handover data from the login user's shift display bean and wires the search table, the
 * selected-entries list and a custom Tab order. A background task then fills the subject combo box
 * and the first subject's medicines, and for display id 435 it prefills entries from the
 * handed-over medical details. Entries enter the shared `mMedicineEfficacyListItems` from table
 * clicks, the add button or a template popup. Each entry is an FXML node whose controller is kept
 * as its user data. Printing reads those controllers back in list order, packs three rows per
 * page, renders through a Jasper template and then leaves the screen according to display history
 * and a hospital setting.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.bean.MedicineExplanationReportBean;
import com.belnonex.jp.kiki.bean.MedicineExplanationReportDetailBean;
import com.belnonex.jp.kiki.bean.MedicineExplanationReportFrameBean;
import com.belnonex.jp.kiki.bean.MedicineListTableViewData;
import com.belnonex.jp.kiki.bean.MedicineSubjectBean;
import com.belnonex.jp.kiki.bean.MedicineTableViewBean;
import com.belnonex.jp.kiki.bean.MedicineTemplateDetailBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicinePhotoModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;
import com.belnonex.jp.kiki.view.MedicalDetailTemplateListView;
import com.belnonex.jp.kiki.view.ReceiptIpetView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Relies on the base controller for `showProgress`/`removeProgress`, the dialog helpers, the
 * shared error-message list, `mTitle` and `getStageName`, so those must behave as this class
 * expects.
 */
public class MedicineEfficacyRegistController extends KikiBaseController {

    @FXML
    protected AnchorPane mTopPane;
    @FXML
    private ComboBox<String> mEntryComboBox;
    /**
     * Each element is a two-slot array: slot 0 is compared with the combo box text to choose a
     * subject search, and slot 1 is the text shown in the combo box. `setMedicineSubjectList`
     * fills both slots with the subject name and adds combo items in the same order, so a combo
     * index is also an index into this list.
     */
    private ArrayList<String[]> mEntryList = new ArrayList<>();
    @FXML
    protected TableView<MedicineListTableViewData> mEntryTable;
    @FXML
    private TableColumn<MedicineListTableViewData, MedicineTableViewBean> mEntryNameLabel;
    @FXML
    private EnterKeyEnableButton mEntryAdd;
    @FXML
    private ListView mMedicineEfficacyList;
    @FXML
    private EnterKeyEnableButton mLineDelete;
    @FXML
    private EnterKeyEnableButton mTemplateTaking;
    @FXML
    private EnterKeyEnableButton mCancelButton;
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * Custom forward Tab order built by `initFocusObj`; `moveFocus` walks it to find the control
     * after the focused one.
     */
    private ArrayList<Parent> mNextFocusObjList;
    /**
     * The same controls as `mNextFocusObjList` in reverse, so the same `moveFocus` walk gives
     * Shift+Tab order.
     */
    private ArrayList<Parent> mPrevFocusObjList;

    /**
     * Display id of the screen before this one; it selects the return screen after print or cancel
     * (99 goes straight to the main menu).
     */
    private int mPreDispId = 0;
    /**
     * Display id of this screen as recorded in the shift display bean. Only the value 435 enables
     * the medical-detail prefill and the animal/keeper block on the printout.
     */
    private int mDispId = 0;

    /**
     * Upper limit on entries in the selected list. It starts at 200 and is replaced by the
     * `list_item_max` setting in `initDetailListView`. The add and template buttons are disabled
     * at the limit, and every background add loop stops once the limit is reached.
     */
    protected int mMedicineEfficacyListItemMax = 200;

    /**
     * Backing list of entry nodes shown by `mMedicineEfficacyList`. Each node's user data is its
     * `MedicineEfficacySelectedListController`, which `getPrintListBean` casts back to read the
     * row values. Order here is the print order.
     */
    private ObservableList<Parent> mMedicineEfficacyListItems =
            FXCollections.observableArrayList();

    /**
     * Medical details handed over by the previous screen; only iterated by the prefill when
     * `mDispId` is 435.
     */
    private ArrayList<MedicalDetailBean> mMedicalDetailList;

    private String mAnimalId;

    /**
     * Initialize this class.
     *
     * This method is automatically called after the fxml file has been loaded.
     *
     * @see javafx.fxml.Initializable#initialize(java.net.URL,
     * java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        try {
            // The base `initialize` runs first so that `mTitle` and the inherited helpers are
            // ready before the audit log and the view setup use them.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            //初期処理
            super.initialize(location, resources);
            //ログ：[START]　XXXXX画面　YYYYY
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle));

            // 前回画面Dispid、現画面Dispidを取得
            mPreDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
            // Both ids are copied once here; later navigation decisions use these copies, not the
            // live bean.
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

            //引継ぎデータ取得
            mMedicalDetailList = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalDetailList();
            // The bean's reference is cleared right after it is copied, so a later reader of the
            // shift display bean gets null instead of this screen's handover list.
            KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(null);
            // The animal id is kept for printing, where `PrintUtil` and `AnimalModel` use it to
            // build the animal and keeper report data.
            mAnimalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();

            // 各種の画面初期化ロジック
            initView();

            // Returns at once; the master-data loading and prefill run on a background thread
            // while the pane shows progress.
            searchAndSetView();

            //ログ：[END]　XXXXX画面　YYYYY
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle));

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            // Any synchronous setup failure shows an error dialog whose OK button calls
            // `showReturnViewForCancel`, so the user is sent off this screen instead of staying on
            // a half-built one.
            showErrorDialog("Error_FailDispScreen");
            return;
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }
    
    /**
     * Order matters: table and list settings come before the event wiring, and the focus lists are
     * built last by `setFocusComponent` because its filters refer to the configured controls.
     */
    private void initView() {
        initMedicineTableView();

        initDetailListView();

        setComponentEvent();

        setFocusComponent();
    }

    /**
     * Initialized search table view.
     */
    private void initMedicineTableView() {
        // 検索結果リストテーブルの設定
        mEntryTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Gives every table row a fixed 24-pixel height through the base-class helper.
        setTableViewFixedCellSizeExpectJava8(mEntryTable, 24.0);
        createNameColumn();
    }
    
    /**
     * Create name column.
     */
    private void createNameColumn() {
        mEntryNameLabel.setSortable(false);
        // `PropertyValueFactory` binds each cell to the row object's `medicineTableViewBean`
        // property, the same one read through `medicineTableViewBeanProperty()` when rows are
        // added to the list.
        mEntryNameLabel.setCellValueFactory(new PropertyValueFactory("medicineTableViewBean"));
        mEntryNameLabel.setCellFactory(column -> {
            TableCell<MedicineListTableViewData, MedicineTableViewBean> cell = new TableCell<MedicineListTableViewData, MedicineTableViewBean>() {

                @Override
                public void updateItem(MedicineTableViewBean item, boolean empty) {
                    super.updateItem(item, empty);
                    // Cells are reused while scrolling, so the null branch must clear the graphic;
                    // otherwise an emptied cell would keep showing an earlier medicine name.
                    if (item != null) {
                        Label label = new Label();
                        label = new Label(item.getName());
                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            // The `listitem` style class and left-centre alignment apply to every cell this
            // factory creates.
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    private void initDetailListView() {
        // 検索結果リストの設定
        mMedicineEfficacyList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        try {
            // A missing key or a value that `parseInt` rejects (for example "abc") leaves the
            // limit at 200; any integer the setting holds is used as is.
            String maxRow = ConfigurationAccess.getConfig("list_item_max");
            mMedicineEfficacyListItemMax = (maxRow != null) ?
                    Integer.parseInt(maxRow) : 200;
        } catch (NumberFormatException ne) {
            mMedicineEfficacyListItemMax = 200;
        }
        // Text shown while the selected list has no entries.
        mMedicineEfficacyList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
    }
    
    /**
     * Runs when the combo box value changes. If the current text equals slot 0 of the entry at the
     * selected index, it searches by subject; otherwise it searches by keyword. Example: picking
     * subject "X" gives `keyword` "X" and `subjectKeyword` "X", so `searchBySubject("X")` runs.
     * Typing "abc" with no selection leaves the index at -1 and `subjectKeyword` at "", so
     * `searchByKeyword("abc")` runs.
     */
    private void searchMedicineItem() {
        String keyword = "";
        String subjectKeyword = "";
        int keywordIndex = 0;

        keyword = mEntryComboBox.getValue();
        keywordIndex = mEntryComboBox.getSelectionModel().getSelectedIndex();
        if (keywordIndex != -1) {
            subjectKeyword = mEntryList.get(keywordIndex)[0];
        }

        // A null value falls back to the first subject's display text, which makes it a subject
        // search like the initial load. This path reads element 0, so it needs at least one loaded
        // subject.
        if (keyword == null) {
            keyword = mEntryList.get(0)[1];
            subjectKeyword = keyword;
        }

        // The table is emptied before the search, so an empty result or a failed lookup leaves no
        // stale rows behind the placeholder or alert.
        mEntryTable.getItems().clear();
        // An empty keyword runs no search at all and shows the placeholder from message key
        // `MedicineEfficacy_Label_MedicineItemTooManyList`.
        if (keyword != null && keyword.length() > 0) {
            try {
                ArrayList<MedicineTableViewBean> list = new ArrayList<>();
                MedicineModel medicineModel = new MedicineModel();

                if (keyword.equals(subjectKeyword)) {
                    // 目的で検索
                    list = medicineModel.searchBySubject(keyword);
                } else {
                    // キーワードで検索
                    list = medicineModel.searchByKeyword(keyword);
                }

                // Only a non-empty result replaces the items; an empty result shows the "no
                // medicine" placeholder over the already cleared table.
                if (list.size() > 0) {
                    setMedicineList(list);
                } else {
                    //薬情がありません
                    mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("MedicineEfficacy_Label_MedicineNoList")));
                }
            } catch (Exception e) {
                //薬マスタの取得に失敗しました。
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetMedicineMaster"));
            }
        } else {
            //キーワードが空の場合
            mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("MedicineEfficacy_Label_MedicineItemTooManyList")));
        }
        // The table rows and their selection have just changed, so the add button's enable state
        // is recalculated.
        setButtonEnable();
    }

    /**
     * Set data to table view.
     * 
     * @param medicineList
     * @throws Exception 
     */
    private void setMedicineList(ArrayList<MedicineTableViewBean> medicineList) throws Exception {
        // Wraps each search bean in a table-row object and swaps in a new items list, so earlier
        // rows are replaced rather than appended to.
        ObservableList<MedicineListTableViewData> medicineTableViewList = FXCollections.observableArrayList();
        medicineList.forEach(data -> medicineTableViewList.add(new MedicineListTableViewData(data)));
        mEntryTable.setItems(medicineTableViewList);
    }
    
    /**
     * Set button enable.
     */
    private void setButtonEnable() {
        // Delete and print start out enabled only when the list has entries. Delete is then
        // overridden by the selection check below, so its final state depends only on whether list
        // rows are selected.
        if (mMedicineEfficacyListItems.size() > 0) {
            mLineDelete.setDisable(false);
            mPrintButton.setDisable(false);
        } else {
            mLineDelete.setDisable(true);
            mPrintButton.setDisable(true);
        }

        // With no selected list rows, delete stays disabled even when the list has entries.
        if (mMedicineEfficacyList.getSelectionModel().getSelectedItems().size() > 0) {
            mLineDelete.setDisable(false);
        } else {
            mLineDelete.setDisable(true);
        }
        
        // Add needs at least one selected table row and room below the limit. For example, with a
        // limit of 200 and 200 entries, add is disabled even with rows selected.
        if (mEntryTable.getSelectionModel().getSelectedItems().size() > 0
                && mMedicineEfficacyListItems.size() < mMedicineEfficacyListItemMax) {
            mEntryAdd.setDisable(false);
        } else {
            mEntryAdd.setDisable(true);
        }

        // Template taking depends only on room in the list, not on any selection.
        if (mMedicineEfficacyListItems.size() < mMedicineEfficacyListItemMax) {
            mTemplateTaking.setDisable(false);
        } else {
            mTemplateTaking.setDisable(true);
        }
    }
    
    /**
     * Search from master data and set data.
     */
    private void searchAndSetView() {
        // The root pane shows progress and is disabled until `succeeded` or `failed` re-enables
        // it, so no input reaches the screen while loading.
        showProgress(mTopPane);
        mTopPane.setDisable(true);
                
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                // The combo, table and list changes are wrapped in a `FutureTask` and run on the
                // FX thread. `get` blocks the worker until they finish, so the prefill below
                // starts only after the list has been cleared. An exception thrown there comes
                // back out of `get` and routes the task to `failed`.
                FutureTask<Void> initTask = new FutureTask<>(() -> {
                    setMedicineSubjectList(); 
                    setMedicineTableView();
                    mMedicineEfficacyList.getItems().clear();
                    mMedicineEfficacyListItems.clear();
                    return null;
                });
                Platform.runLater(initTask);
                initTask.get();
                
                // The prefill runs only for display id 435. Any other id leaves the list empty
                // after the clear above.
                if (mDispId == 435) {
                    if (KikiApplication.isOfflineMode()) {
                        // For each medical detail, the medical item id is resolved to a medicine
                        // id. Details with no medicine id, or whose medicine lookup returns an
                        // empty id, are skipped. Offline, the medicine comes from the local
                        // lookup; online, the branch below first reads the photo table's last
                        // update date and syncs each medicine's photo.
                        for (MedicalDetailBean medicalDetailBean : mMedicalDetailList) {
                            String medicineId = getMedicineIdForMedicalDetail(medicalDetailBean);
                            if (!CommonUtil.strIsEmpty(medicineId)) {
                                MedicineBean medicineBean = new MedicineModel().getMedicineInfo(
                                        KikiApplication.LoginUser.getHospitalId(), medicineId);
                                // A medicine bean with an empty id counts as not found; no entry
                                // is created for it.
                                if (!CommonUtil.strIsEmpty(medicineBean.getId())) {
                                    MedicineSubjectBean subjectBean = new MedicineSubjectModel().getMedicineSubjectInfo(
                                            KikiApplication.LoginUser.getHospitalId(),
                                            medicineBean.getCorporateManagementCode());
                                    // This prefill loop has no limit check, unlike the add and
                                    // template loops.
                                    addMedicineEfficacyListRecord(subjectBean, medicineBean);
                                }
                            }
                        }
                    } else {
                        // 最終更新日の取得
                        long medicinePhotoDate = Long.parseLong(new SyncModel().getLastUpdateDate(
                                KikiApplication.LoginUser.getHospitalId(),
                                new MedicinePhotoModel().getKeyName()));
                        // The last update date is read once before the loop and reused for every
                        // medicine synced in this pass.
                        for (MedicalDetailBean medicalDetailBean : mMedicalDetailList) {
                            String medicineId = getMedicineIdForMedicalDetail(medicalDetailBean);
                            if (!CommonUtil.strIsEmpty(medicineId)) {
                                MedicineBean medicineBeanAfterSync =
                                        new MedicineModel().syncMedicinePhotoAndGetMedicineBean(
                                                medicinePhotoDate, medicineId);
                                if (!CommonUtil.strIsEmpty(medicineBeanAfterSync.getId())) {
                                    MedicineSubjectBean subjectBean = new MedicineSubjectModel().getMedicineSubjectInfo(
                                            KikiApplication.LoginUser.getHospitalId(),
                                            medicineBeanAfterSync.getCorporateManagementCode());
                                    addMedicineEfficacyListRecord(subjectBean, medicineBeanAfterSync);
                                }
                            }
                        }
                    }
                }
                
                // The list view is pointed at the backing list only after the whole prefill has
                // run; until then it shows the list cleared on the FX thread above.
                Platform.runLater(() -> mMedicineEfficacyList.setItems(mMedicineEfficacyListItems));
                
                return null;
            }

            @Override
            protected void succeeded() {
                // `Task` runs `succeeded` and `failed` on the FX thread, so they can touch the
                // pane and buttons directly.
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                setButtonEnable();
            }

            @Override
            protected void failed() {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                // A load failure re-enables the pane and then shows the error dialog, whose OK
                // button leaves the screen the same way cancel does.
                Throwable e = getException();
                //画面表示に失敗しました。
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"),
                        e.getMessage(), e);
                showErrorDialog("Error_FailDispScreen");
            }
        };

        // Runs on a plain new thread; the task's own callbacks are the only completion handling.
        new Thread(task).start();
    }
    
    /**
     * Set medicine subject list.
     * 
     * @throws Exception 
     */
    private void setMedicineSubjectList() throws Exception {
        // Clears the combo items, then fetches this hospital's subjects. A fetch failure is logged
        // and rethrown, which aborts the init `FutureTask` and so the whole load.
        mEntryComboBox.getItems().clear();
        ArrayList<MedicineSubjectBean> medicineSubjectList = new ArrayList<>();
        try {
            // 薬情目的コンボボックスの設定
            MedicineSubjectModel medicineSubjectModel = new MedicineSubjectModel();
            medicineSubjectList = medicineSubjectModel.getMedicineSubjectList(
                    KikiApplication.LoginUser.getHospitalId());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineSubjectInfo"),
                    e.getMessage(), e);
            throw e;
        }

        // 目的
        for (MedicineSubjectBean medicineSubjectBean : medicineSubjectList) {
            // Both slots hold the subject name, so picking an entry makes `keyword` equal
            // `subjectKeyword` in `searchMedicineItem` and selects the subject search.
            mEntryList.add(new String[]{medicineSubjectBean.getSubjectName(), medicineSubjectBean.getSubjectName()});
        }

        // Combo items are added in `mEntryList` order, which keeps the combo selection index and
        // the list index aligned.
        for (String[] entry : mEntryList) {
            mEntryComboBox.getItems().add(entry[1]);
        }
    }

    /**
     * Search medicine list from master data and set table view.
     * 
     * @throws Exception 
     */
    private void setMedicineTableView() throws Exception {
        // 薬情テーブルの設定
        mEntryTable.getItems().clear();
        // Fills the table with the first subject's medicines. With no subjects the table stays
        // empty and no placeholder is set.
        String subjectKeyword = "";

        if (mEntryList.size() > 0) {
            ArrayList<MedicineTableViewBean> list = new ArrayList<>();

            subjectKeyword = mEntryList.get(0)[1];
            MedicineModel medicineModel = new MedicineModel();
            list = medicineModel.searchBySubject(subjectKeyword);

            if (list.size() > 0) {
                // 薬情テーブルに設定
                setMedicineList(list);
            } else {
                //薬情がありません
                mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("MedicineEfficacy_Label_MedicineNoList")));
            }
        }
    }

    /**
     * Event handler for addButton.
     *
     * @param event.
     */
    public void onClickAddButton(ActionEvent event) {
        //ログ：[START]　ボタン名　の　処理
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mEntryAdd));

        // Passing false adds every selected table row, not just the last one.
        addMedicineEfficacy(false);

        //ログ：[END]　ボタン名　の　処理
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mEntryAdd));
    }

    /**
     * Event handler for templateTakingButton.
     *
     * @param event.
     */
    public void onClickTemplateTakingButton(ActionEvent event) {
        //ログ：[START]　ボタン名　の　処理
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mTemplateTaking));

        // Records this screen's id as the popup's previous display id before the popup opens.
        KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mDispId);

        // The popup window is window-modal to the main stage, which blocks the main window while
        // it is open, and it is registered under the name `PopupStage` in the application's stage
        // map.
        Stage newstage = new Stage();
        newstage.initModality(Modality.WINDOW_MODAL);
        newstage.initOwner(KikiApplication.getStage("mainStage"));
        newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        KikiApplication.putPrimaryStageMap("PopupStage", newstage);
        
        MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
        // This controller is handed to the template list view. `setTemplateInfo` is this class's
        // public entry for adding template rows.
        view.showMedicalDetailTemplateListSub(this);

        //ログ：[END]　ボタン名　の　処理
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mTemplateTaking));
    }
    
    /**
     * Adds entries from template details on a background thread, with the pane disabled meanwhile.
     * Offline it reads each medicine locally; online it reads the photo last-update date once and
     * syncs each medicine's photo. Only the photo bytes are taken from the medicine; the other row
     * values come from the template detail.
     */
    public void setTemplateInfo(ArrayList<MedicineTemplateDetailBean> medicineDetailList) throws Exception {
        showProgress(mTopPane);
        mTopPane.setDisable(true);
        
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                if (KikiApplication.isOfflineMode()) {
                    for (MedicineTemplateDetailBean medicineDetail : medicineDetailList) {
                        // The limit is checked before each item, and each add completes before the
                        // next check. Example: with a limit of 200, 198 entries and a five-item
                        // template, two are added and the rest are dropped.
                        if (mMedicineEfficacyListItems.size() >= mMedicineEfficacyListItemMax) {
                            break;
                        }
                        MedicineBean medicineBean = new MedicineModel().getMedicineInfo(
                                KikiApplication.LoginUser.getHospitalId(), medicineDetail.getMedicineId());
                        addMedicineTemplateListItems(medicineDetail, medicineBean.getPhotoFile());
                    }
                } else {
                    // 最終更新日の取得
                    long medicinePhotoDate = Long.parseLong(new SyncModel().getLastUpdateDate(
                            KikiApplication.LoginUser.getHospitalId(),
                            new MedicinePhotoModel().getKeyName()));
                    for (MedicineTemplateDetailBean medicineDetail : medicineDetailList) {
                        if (mMedicineEfficacyListItems.size() >= mMedicineEfficacyListItemMax) {
                            break;
                        }
                        MedicineBean medicineBeanAfterSync =
                                new MedicineModel().syncMedicinePhotoAndGetMedicineBean(
                                        medicinePhotoDate, medicineDetail.getMedicineId());
                        addMedicineTemplateListItems(medicineDetail, medicineBeanAfterSync.getPhotoFile());
                    }
                }

                // 表示更新のための要素再設定
                Platform.runLater(() -> {
                    // Setting the same list instance again would not change the items property, so
                    // an empty list is set first to make the list view rebuild its cells for the
                    // new rows.
                    mMedicineEfficacyList.setItems(FXCollections.observableArrayList());
                    mMedicineEfficacyList.setItems(mMedicineEfficacyListItems);
                });

                return null;
            }

            @Override
            protected void succeeded() {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                // Clearing the selection before `setButtonEnable` leaves the delete button
                // disabled after the add.
                mMedicineEfficacyList.getSelectionModel().clearSelection();

                setButtonEnable();

                // Asks the list to scroll to its end so the newest entries are visible.
                mMedicineEfficacyList.scrollTo(mMedicineEfficacyList.getItems().size());
            }

            @Override
            protected void failed() {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                Throwable e = getException();
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMedicineTemplateTaking"),
                        e.getMessage(), e);
                // A failure stops the loop where it was; entries already added stay in the list.
                alertDialog("mainStage",
                        KikiApplication.Message.getMessage("Error_FailMedicineTemplateTaking"));
            }
        };

        new Thread(task).start();
    }

    /**
     * With `lastFlag` true (a row click), only the last element of the table's selection list is
     * added; with false (the add button), every selected row is added in selection-list order.
     */
    private void addMedicineEfficacy(boolean lastFlag) {
        List<MedicineListTableViewData> selectedItems = mEntryTable.getSelectionModel().getSelectedItems();
        // With nothing selected, it returns before showing progress, so no task starts and the
        // pane stays enabled.
        if (selectedItems.size() == 0) {
            return;
        }

        // The control that had focus is captured now, because disabling the pane moves focus away.
        // Both `succeeded` and `failed` give focus back to it.
        Node focusControl = KikiApplication.getStage(getStageName()).getScene().getFocusOwner();

        showProgress(mTopPane);
        mTopPane.setDisable(true);

        // 薬情リストへの追加処理
        Task<Void> task = new Task<Void>() {

            /**
             * Execute add process.
             *
             * @throws Exception
             */
            @Override
            protected Void call() throws Exception {
                // The beans to add are gathered first, so the loops below work on a fixed list
                // while rows are appended.
                List<MedicineTableViewBean> items = new ArrayList<>();
                if (lastFlag) {
                    items.add(selectedItems.get(selectedItems.size() - 1).medicineTableViewBeanProperty().get());
                } else {
                    for (MedicineListTableViewData data : selectedItems) {
                        items.add(data.medicineTableViewBeanProperty().get());
                    }
                }

                if (KikiApplication.isOfflineMode()) {
                    for (MedicineTableViewBean medicineTableViewBean : items) {
                        // The limit is checked before each lookup. With room for one more entry
                        // and three rows selected, only the first is added.
                        if (mMedicineEfficacyListItems.size() >= mMedicineEfficacyListItemMax) {
                            break;
                        }
                        MedicineBean medicineBean = new MedicineModel().getMedicineInfo(
                                KikiApplication.LoginUser.getHospitalId(), medicineTableViewBean.getId());
                        // This overload adds on the FX thread and waits, so the size check in the
                        // next iteration sees the entry just added.
                        addMedicineEfficacyListRecord(medicineTableViewBean, medicineBean);
                    }
                } else {
                    // 最終更新日の取得
                    long medicinePhotoDate = Long.parseLong(new SyncModel().getLastUpdateDate(
                            KikiApplication.LoginUser.getHospitalId(),
                            new MedicinePhotoModel().getKeyName()));
                    for (MedicineTableViewBean medicineTableViewBean : items) {
                        if (mMedicineEfficacyListItems.size() >= mMedicineEfficacyListItemMax) {
                            break;
                        }
                        MedicineBean medicineBeanAfterSync =
                                new MedicineModel().syncMedicinePhotoAndGetMedicineBean(
                                        medicinePhotoDate, medicineTableViewBean.getId());
                        addMedicineEfficacyListRecord(medicineTableViewBean, medicineBeanAfterSync);
                    }
                }

                // 表示更新のための要素再設定
                Platform.runLater(() -> {
                    mMedicineEfficacyList.setItems(FXCollections.observableArrayList());
                    mMedicineEfficacyList.setItems(mMedicineEfficacyListItems);
                });

                return null;
            }

            /**
             * Success task, hide progress and enable button.
             */
            @Override
            protected void succeeded() {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                mMedicineEfficacyList.getSelectionModel().clearSelection();

                // Scrolls to the end and then recalculates the buttons, after the selection was
                // cleared above.
                mMedicineEfficacyList.scrollTo(mMedicineEfficacyList.getItems().size());
                setButtonEnable();

                // フォーカス設定
                focusControl.requestFocus();
            }

            /**
             * Failed task, hide progress and enable button.
             */
            @Override
            protected void failed() {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                Throwable e = getException();
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAddLineMedicineEfficacy"),
                        e.getMessage(), e);
                alertDialog("mainStage",
                        KikiApplication.Message.getMessage("Error_FailAddMedicineEfficacy"));
                // フォーカス設定
                focusControl.requestFocus();
            }
        };

        new Thread(task).start();
    }

    /**
     * Event handler for lineDeleteButton.
     *
     * @param event.
     */
    public void onClickLineDeleteButton(ActionEvent event) {
        //ログ：[START]　ボタン名　の　処理
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mLineDelete));

        // The selected indices are copied to an array and sorted in descending order, so each
        // removal leaves the lower indices still to be removed unchanged. Example: selecting rows
        // 1 and 3 removes 3 and then 1; ascending order would remove 1 and then hit the row that
        // used to be 4.
        Object[] selectedIndices = mMedicineEfficacyList.getSelectionModel().getSelectedIndices().toArray();
        // 選択行削除
        Arrays.sort(selectedIndices, (Collections.reverseOrder()));
        for (Object selectedIndex : selectedIndices) {
            // The cast unboxes the `Integer`, so `remove(int)` removes by position rather than
            // `remove(Object)` looking for an equal element.
            mMedicineEfficacyListItems.remove((int) selectedIndex);
        }

        // Clearing the selection before `setButtonEnable` disables delete again.
        mMedicineEfficacyList.getSelectionModel().clearSelection();
        setButtonEnable();

        //ログ：[END]　ボタン名　の　処理
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mLineDelete));
    }

    /**
     * Event handler for cancelButton.
     *
     * @param event.
     */
    public void onClickCancelButton(ActionEvent event) {
        //ログ：[START]　ボタン名　の　処理
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mCancelButton));

        // The discard confirmation gets an OK handler only; `null` is passed for the other button,
        // and OK closes the dialog and then navigates away.
        Stage dialogStage = new Stage();
        // OK処理
        EventHandler<ActionEvent> okAction = okEvent -> {
            dialogStage.close();
            showReturnViewForCancel();
        };
        // 破棄確認
        confirmDialog("mainStage", dialogStage,
                KikiApplication.Message.getMessage("MedicineEfficacyRegist_InputDiscard"), okAction, null);

        //ログ：[END]　ボタン名　の　処理
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mCancelButton));
    }

    /**
     * Event handler for printButton.
     *
     * @param event.
     */
    public void onClickPrintButton(ActionEvent event) {
        //ログ：[START]　ボタン名　の　処理
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mPrintButton));
        // Without display id 435, empty animal and keeper beans and flag "0" are printed, so the
        // report omits the patient block. Nothing here guards an empty list; the print button is
        // only enabled when entries exist.
        try {
            Animal animal = new Animal();
            Keeper keeper = new Keeper();
            String animalInfoFlag = "0";
            if (mDispId == 435) {
                // Builds the report animal from `mAnimalId`, then loads the animal to find its
                // keeper id for the keeper report bean.
                animal = PrintUtil.createReportAnimalBean(
                        mAnimalId, MasterMap.createForAnimal());
                AnimalModel animalModel = new AnimalModel();
                AnimalBean animalBean = animalModel.getAnimalInfo(mAnimalId);
                keeper = PrintUtil.createReportKeeperBean(
                        animalBean.getKeeperId(), MasterMap.createForKeeper());

                // 文字入力禁止文字チェック
                ArrayList<String> msgList = validateIncludeModifiedUtf8(keeper.getFamilyName() + keeper.getFirstName(),
                        animal.getFirstName());
                // Names that fail `isIncludeModifiedUtf8` produce an alert and a return, with
                // nothing printed and no navigation.
                if (msgList.size() > 0) {
                    alertDialog("mainStage", CommonUtil.implode("", msgList));
                    return;
                }

                // Flag "1" makes `getPrintListBean` fill the karte number and keeper name.
                animalInfoFlag = "1";
            }
            Hospital hospital = PrintUtil.createReportHospitalBean();
            execPrint(animal, keeper, hospital, animalInfoFlag);

            // Navigation runs only after `execPrint` returns normally; an exception keeps the user
            // on this screen with an alert.
            showReturnViewForPrint();

        } catch (Exception e) {
            //印刷に失敗しました。
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"),
                    e.getMessage(), e);
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
        }

        //ログ：[END]　ボタン名　の　処理
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mPrintButton));
    }

    /**
     * Show return view after print.
     */
    private void showReturnViewForPrint() {
        // After printing, a previous display id of 99 returns to the main menu; any other id
        // follows the setting-based route.
        if (mPreDispId == 99) {
            // メインメニュー
            MainMenuView view = new MainMenuView();
            view.showMainMenu();
        } else {
            showReturnViewToSetting();
        }
    }

    /**
     * Show return view after cancel.
     */
    private void showReturnViewForCancel() {
        // Cancel differs from print in one case: a previous display id of 137 opens the bill
        // medical detail in refer mode instead of taking the setting-based route.
        if (mPreDispId == 99) {
            // メインメニュー
            MainMenuView view = new MainMenuView();
            view.showMainMenu();
        } else if (mPreDispId == 137) {
            BillMedicalDetailView billMedicalDetailView = new BillMedicalDetailView();
            billMedicalDetailView.showBillMedicalDetailRefer(true);
        } else {
            showReturnViewToSetting();
        }
    }

    /**
     * Show return view to setting.
     */
    private void showReturnViewToSetting() {
        // オフライン時
        if (KikiApplication.isOfflineMode()) {
            // Offline, it always opens the animal info refer screen, without reading the hospital
            // setting or the history.
            AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
            animalInfoReferView.showAnimalInfoRefer(true);
            return;
        }

        // 1．遷移時引数「病院詳細種別＝戻り先指定」の場合は以下
        int returnPrint = 0;
        // Uses the first hospital detail of kind 4 (the return-destination setting); its value is
        // parsed as an integer. A lookup or parse failure is only logged and leaves `returnPrint`
        // at 0, which falls to the history-based default below.
        try {
            HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
            List<HospitalDetailBean> hospitalDetailBeanList = hospitalDetailModel.getHospitalDetailList();
            for (HospitalDetailBean hospitalDetailBean : hospitalDetailBeanList) {
                if (hospitalDetailBean.getKind() == 4) {
                    returnPrint = Integer.parseInt(hospitalDetailBean.getKindValue());
                    break;
                }
            }
        } catch (Exception e) {
            // ログ出力（画面移動失敗）
            //画面遷移に失敗しました。
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailMoveDisp"), e.getMessage(), e);
        }

        // 前々回画面を取得
        int preDispId = this.getPrevViewDispId();
        // 「会計/病歴登録」からの時は戻り先指定を使用しない
        if (preDispId == 148) {
            // When the entry three back in history is 148, the hospital setting is ignored and the
            // default branch uses the history instead.
            returnPrint = 0;
        }

        // （1）病院詳細 ＝ ”受付一覧画面”
        // （2）病院詳細 ＝ ”動物情報参照画面”
        // （3）病院詳細 ＝ ”個別会計画面”
        switch (returnPrint) {
            case 1:
                // 受付一覧画面
                ReceptListView receptListView = new ReceptListView();
                receptListView.showReceptList(true);
                break;
            case 2:
                // 動物情報参照画面
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer(true);
                break;
            case 3:
                // 前回画面が136の場合は個別会計編集、それ以外は個別会計参照を表示する
                BillMedicalDetailView billMedicalDetailView = new BillMedicalDetailView();
                // For setting value 3, the bill medical detail opens in edit mode only when the
                // previous display id was 136; otherwise it opens in refer mode.
                if (mPreDispId == 136) {
                    billMedicalDetailView.showBillMedicalDetailEdit(true);
                } else {
                    billMedicalDetailView.showBillMedicalDetailRefer(true);
                }
                break;
            // Covers 0 (no setting, or a failed read), the 148 override and any value other than 1
            // to 3.
            default:
                // 2．遷移時引数「病院詳細種別＝戻り先指定」以外（未設定も含む）の場合は以下
                // 遷移時引数「遷移元画面」より以下の条件に分岐、対応する画面を表示する
                showPrevView(preDispId);
                break;
        }
    }
    
    /**
     * Show return view to prev disp id.
     * 
     * @param preDispId 
     */
    private void showPrevView(int preDispId) {
        // Any display id not listed, including the 0 returned when history is too short, goes to
        // the main menu.
        switch (preDispId) {
            // 受付一覧画面(100)を表示する
            case 100:
                ReceptListView receptListView = new ReceptListView();
                receptListView.showReceptList(true);
                break;
            // 動物情報参照画面(108,120,136,137)を表示する
            case 108:
            case 136:
            case 137:
            case 120:
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer(true);
                break;
            // 動物レセプト一覧画面(118)を表示する
            case 118:
                MedicalDetailReceiptListView medicalDetailReceiptListView = new MedicalDetailReceiptListView();
                medicalDetailReceiptListView.showMedicalDetailReceiptList(true);
                break;
            // 会計/病歴登録画面(148)を表示する
            case 148:
                ReceiptIpetView receiptIpetView = new ReceiptIpetView();
                receiptIpetView.showReceiptIpetView();
                break;
            // メインメニューを表示する
            default:
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
                break;
        }

    }

    /**
     * Get previous disp Id for return view.
     * 
     * @return previous disp Id.
     */
    private int getPrevViewDispId() {
        // `Stack` extends `Vector`, so `get` counts from the bottom and `size - 3` is the third
        // entry from the top. Example: history [99, 124, 108, 435] gives index 1, which is 124, so
        // the step goes one deeper to index 0 and returns 99. With fewer than three entries it
        // returns 0; with 123 or 124 but only three entries, that id is returned as is.
        int preDispId = 0;
        int prevCnt = 3;
        Stack<Integer> dispStack = KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory();
        if (dispStack.size() >= prevCnt) {
            preDispId = dispStack.get(dispStack.size() - prevCnt);
        }
        if (preDispId == 124 || preDispId == 123) {
            int prevPrev = 4;
            if (dispStack.size() >= prevPrev) {
                preDispId = dispStack.get(dispStack.size() - prevPrev);
            }
        }
        return preDispId;
    }

    /**
     * Get medicine ID for medicalDetailBean.
     * 
     * @param medicalDetailBean
     * @return medicine ID.
     * @throws Exception 
     */
    private String getMedicineIdForMedicalDetail(MedicalDetailBean medicalDetailBean) throws Exception {
        // The medical item id must parse as an integer; a `NumberFormatException` propagates and
        // fails the whole background load. The service item is looked up by hospital and item id,
        // and its medicine id is returned, possibly empty, which the caller skips.
        int medicalItemId = Integer.parseInt(medicalDetailBean.getMedicalItemId());
        MedicalServiceItemModel mMedicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
        MedicalServiceItemBean medicalServiceItemBean = mMedicalServiceItemModel.getByItemId(
                KikiApplication.LoginUser.getHospitalId(), medicalItemId);
        return medicalServiceItemBean.getMedicineId();
    }
    
    /**
     * Create medicine efficacy list item from database.
     *
     * @param subjectBean
     * @param medicineBean
     * @throws Exception
     */
    private void addMedicineEfficacyListRecord(MedicineSubjectBean subjectBean, MedicineBean medicineBean) throws Exception {
        // Each entry gets its own FXML load and controller. The controller is given this parent
        // and stored as the node's user data, which is where printing reads it back.
        FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/MedicineEfficacySelectedListItem.fxml");
        MedicineEfficacySelectedListController listController
                = (MedicineEfficacySelectedListController) fxml.getLoader().getController();
        listController.setParentController(this);
        fxml.getParent().setUserData(listController);

        listController.setListDataFromMedicine(subjectBean, medicineBean);
        // Adds directly to the backing list, unlike the two builders below. During the prefill,
        // the list view is not yet showing this list; it is attached afterwards.
        mMedicineEfficacyListItems.add(fxml.getParent());
    }
    
    /**
     * Create medicine efficacy list item from table view.
     *
     * @param medicineTableViewBean
     * @param medicineBean
     * @throws Exception
     */
    private void addMedicineEfficacyListRecord(MedicineTableViewBean medicineTableViewBean,
            MedicineBean medicineBean) throws Exception {
        // Same node construction as the subject-based overload, but the row is filled from a table
        // row's bean.
        FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/MedicineEfficacySelectedListItem.fxml");
        MedicineEfficacySelectedListController listController
                = (MedicineEfficacySelectedListController) fxml.getLoader().getController();
        listController.setParentController(this);
        fxml.getParent().setUserData(listController);

        listController.setListDataFromMedicine(medicineTableViewBean, medicineBean);
        // The backing list may already be on screen, so the add runs on the FX thread. `get` waits
        // for it, which keeps the callers' limit checks accurate and passes any add failure back
        // to the worker.
        FutureTask<Boolean> addTask = new FutureTask<>(() -> mMedicineEfficacyListItems.add(fxml.getParent()));
        Platform.runLater(addTask);
        addTask.get();
    }
    
    /**
     * Create medicine efficacy list item from medicineTemplateDetailBean.
     *
     * @param detailBean
     * @param photoFile
     * @throws Exception
     */
    private void addMedicineTemplateListItems(MedicineTemplateDetailBean detailBean, byte[] photoFile) throws Exception {
        FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/MedicineEfficacySelectedListItem.fxml");
        MedicineEfficacySelectedListController listController
                = (MedicineEfficacySelectedListController) fxml.getLoader().getController();
        listController.setParentController(this);
        fxml.getParent().setUserData(listController);

        // Template rows take their values from the template detail, plus the photo bytes fetched
        // for that medicine.
        listController.setListDataFromTemplate(detailBean, photoFile);
        FutureTask<Boolean> addTask = new FutureTask<>(() -> mMedicineEfficacyListItems.add(fxml.getParent()));
        Platform.runLater(addTask);
        addTask.get();
    }
    
    /**
     * Validate include modified UTF8.
     * 
     * @param keeperName
     * @param animalName
     * @return ArrayList<String>
     */
    private ArrayList<String> validateIncludeModifiedUtf8(String keeperName, String animalName) {
        // Resets the inherited error list, then adds at most one message if either name fails the
        // check. An empty returned list means printing can continue.
        setErrorMsg(new ArrayList<>());
        if (CommonUtil.isIncludeModifiedUtf8(keeperName)
                || CommonUtil.isIncludeModifiedUtf8(animalName)) {
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
        return getErrorMsg();
    }

    /**
     * Create jasper print bean.
     * 
     * @param animal
     * @param keeper
     * @param hospital
     * @param paperSize
     * @param animalInfoFlag
     * @return MedicineExplanationReportFrameBean
     * @throws Exception 
     */
    private MedicineExplanationReportFrameBean getPrintListBean(
            Animal animal,
            Keeper keeper,
            Hospital hospital,
            int paperSize,
            String animalInfoFlag) throws Exception {

        // Builds one frame bean holding every page. Pages are closed every three rows or at the
        // last entry, numbered from 1, and each page carries the same animal, keeper, hospital,
        // issue date and header fields.
        MedicineExplanationReportFrameBean frameBean = new MedicineExplanationReportFrameBean();
        ArrayList<MedicineExplanationReportDetailBean> detailBeanList = new ArrayList<>();

        // 用紙サイズが1の場合は2ページ分を出力する
        boolean isOutputTwoPage = paperSize == 1;

        // ページごとのレコード数
        final int maxRecordCnt = 3;
        // 現在の件数と行数
        int recordCnt = 0;
        int rowNo = 0;
        // 現在のページNoと総ページ数
        int pageNo = 0;
        // Integer division gives the ceiling of entries divided by three. Example: 7 entries gives
        // (6 / 3) + 1 = 3 pages; 3 entries gives 1.
        int totalPageNo = ((mMedicineEfficacyListItems.size() - 1) / maxRecordCnt) + 1;
        // カルテNoと飼い主名
        String karteNo = "";
        String keeperName = "";

        // Karte number and keeper name are filled only for flag "1"; otherwise both stay empty
        // strings on every page.
        if (animalInfoFlag.equals("1")) {
            karteNo = CommonUtil.getKarteNo(
                    animal.getKarteNoFirst(),
                    animal.getKarteNoSecond(),
                    animal.getTargetContractNo(),
                    new CentralizedCustomerModel().getKarteNoPrefixMap());

            keeperName = keeper.getFamilyName()
                    + KikiApplication.Message.getMessage("Common_NameSeparator")
                    + keeper.getFirstName();
        }

        // 発行年月日
        SimpleDateFormat dateFormat
                = new SimpleDateFormat(KikiApplication.Message.getMessage("EstimateRegist_DateFormat"),
                        KikiApplication.Message.getLocale());
        // The issue date is formatted once, so every page shows the same date even if the loop
        // crosses midnight.
        String publishDate = dateFormat.format(new Date());

        for (Parent parent : mMedicineEfficacyListItems) {
            // Each node's user data must be its list controller; the row values are read from that
            // controller's controls.
            MedicineEfficacySelectedListController listController = (MedicineEfficacySelectedListController) parent.getUserData();

            // `recordCnt` counts entries across the whole list to detect the final entry, while
            // `rowNo` restarts at 1 on each page.
            recordCnt++;
            rowNo++;

            // 明細行
            MedicineExplanationReportDetailBean detailBean = new MedicineExplanationReportDetailBean();
            detailBean.setRowNo(String.valueOf(rowNo));
            detailBean.setPhoto(listController.getPhotoStream());
            // Text fields go through `convertHalfWidthSymbolsToFullWidth` before they reach the
            // report.
            detailBean.setName(CommonUtil.convertHalfWidthSymbolsToFullWidth(listController.getName().getText()));
            detailBean.setIngredient(CommonUtil.convertHalfWidthSymbolsToFullWidth(listController.getIngredient().getText()));
            detailBean.setEfficacy(CommonUtil.convertHalfWidthSymbolsToFullWidth(listController.getEfficacy().getText()));
            detailBean.setImportantPoint(CommonUtil.convertHalfWidthSymbolsToFullWidth(listController.getImportantPoint().getText()));
            detailBean.setNote(CommonUtil.convertHalfWidthSymbolsToFullWidth(listController.getNote().getText()));
            // Each dosing-time checkbox becomes "1" or "0".
            detailBean.setDosingTimeMorning(listController.getDosingTimeMorning().isSelected() ? "1" : "0");
            detailBean.setDosingTimeNoon(listController.getDosingTimeNoon().isSelected() ? "1" : "0");
            detailBean.setDosingTimeNight(listController.getDosingTimeNight().isSelected() ? "1" : "0");
            detailBean.setDosingTimeBeforeSleep(listController.getDosingTimeBeforeSleep().isSelected() ? "1" : "0");
            detailBean.setUsage(CommonUtil.convertHalfWidthSymbolsToFullWidth(listController.getUsage().getText()));
            detailBean.setUsageUnit(CommonUtil.convertHalfWidthSymbolsToFullWidth(listController.getUsageUnit().getText()));
            detailBean.setRowDataExists("1"); // 実データ有り
            // A page is emitted when the buffer reaches three rows or the last entry is reached.
            // Example: with 5 entries, pages close after entries 3 and 5, and the second page
            // holds rows 1 and 2.
            detailBeanList.add(detailBean);

            // ページごとのレコード数に達した場合またはリスト終端に達した場合
            // ページ単位のレポートを作成する
            if (detailBeanList.size() < maxRecordCnt && recordCnt < mMedicineEfficacyListItems.size()) {
                // ページごとのレコード数に達していない場合
                continue;
            }

            // ページ番号
            pageNo++;
            // 行NO初期化
            rowNo = 0;

            // 薬情レポートBeanセット
            MedicineExplanationReportBean reportBean = new MedicineExplanationReportBean();
            reportBean.setReportAnimalBean(animal);
            reportBean.setReportKeeperBean(keeper);
            reportBean.setReportHospitalBean(hospital);
            reportBean.setPageNo(String.valueOf(pageNo));
            reportBean.setTotalPageNo(String.valueOf(totalPageNo));
            reportBean.setPublishDate(publishDate);
            reportBean.setAnimalInfoFlag(animalInfoFlag);
            reportBean.setKarteNo(karteNo);   // カルテNo
            reportBean.setKeeperName(keeperName);   // 飼い主名
            // `addAll` copies the buffered rows into the page's own list, so clearing the shared
            // buffer afterwards does not empty the page.
            reportBean.getMedicineExplanationDetailList().addAll(detailBeanList);
            detailBeanList.clear();

            // Pages go to the first list by default. With paper size 1, even-numbered pages go to
            // the second list instead, so 5 pages split into 1, 3, 5 and 2, 4.
            ArrayList<MedicineExplanationReportBean> outputReportList = frameBean.getMedicineExplanationReportOne();

            // 2ページ出力時の偶数ページはMedicineExplanationReportTwoに出力する
            if (isOutputTwoPage && pageNo % 2 == 0) {
                outputReportList = frameBean.getMedicineExplanationReportTwo();
            }

            // リストに追加
            outputReportList.add(reportBean);
        }
        // Only the last page of each list is padded up to three rows.
        addBlankDetailBeanList(frameBean.getMedicineExplanationReportOne(), maxRecordCnt);
        if (isOutputTwoPage) {
            addBlankDetailBeanList(frameBean.getMedicineExplanationReportTwo(), maxRecordCnt);
        }
        return frameBean;
    }

    /**
     * Add blank detail bean list.
     * 
     * @param reportList
     * @param maxRecordCnt 
     */
    private void addBlankDetailBeanList(ArrayList<MedicineExplanationReportBean> reportList, int maxRecordCnt) {
        // An empty list needs no padding; this happens to the second list when paper size 1 yields
        // a single page.
        if (reportList.size() == 0) {
            return;
        }
        // 最終ページを取得
        int lastIdx = reportList.size() - 1;
        ArrayList<MedicineExplanationReportDetailBean> lastDetailBeanList = reportList.get(lastIdx).getMedicineExplanationDetailList();
        // Blank rows continue the numbering after the real rows and are marked "0". Example: a
        // last page with 2 rows gets one blank row numbered 3.
        for (int rowNo = lastDetailBeanList.size(); rowNo < maxRecordCnt; rowNo++) {
            MedicineExplanationReportDetailBean detailBean = new MedicineExplanationReportDetailBean();
            detailBean.setRowNo(String.valueOf(rowNo + 1));
            detailBean.setRowDataExists("0");   // 実データ無し
            lastDetailBeanList.add(detailBean);
        }
    }

    /**
     * Execute print.
     * 
     * @param animal
     * @param keeper
     * @param hospital
     * @param animalInfoFlag
     * @throws Exception 
     */
    private void execPrint(Animal animal, Keeper keeper, Hospital hospital,
            String animalInfoFlag) throws Exception {
        // Loads the print setting, chooses the Jasper template by paper size, builds the page
        // data, writes PDFs and prints them. Any step can throw, and the exception reaches
        // `onClickPrintButton`.
        CommonPrint print = new CommonPrint();
        PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
        PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();
        // With no stored setting, a new default bean is used, so the paper size is whatever that
        // bean defaults to.
        if (printSettingBean == null) {
            printSettingBean = new PrintSettingBean();
        }
        int paperSize = printSettingBean.getPaperSizeMedicineExplanation();
        String jasperFileName = ReportType.MEDICINEEXPLANATION.getJasperFileName(paperSize, 1, false);
        // A template that fails to load raises `KikiException` before any page data is built.
        if (!print.setJasper(jasperFileName)) {
            throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
        }
        MedicineExplanationReportFrameBean frameBean = getPrintListBean(animal, keeper, hospital,
                paperSize, animalInfoFlag);
        ArrayList<MedicineExplanationReportFrameBean> list = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        // Supplies the report's `SUBREPORT_DIR` parameter.
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        list.add(frameBean);
        // The data source has a single element, the frame bean that holds all pages.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
        print.setPrintData(params, ds);
        // The PDFs are written first, and the resulting list of outputs is passed to `printPDF`.
        ArrayList<String> pdfList = print.outputPDF();
        print.printPDF(pdfList);
    }

    /**
     * showErrorDialog.
     * 
     * @param messageId 
     */
    private void showErrorDialog(String messageId) {
        // Unlike `alertDialog`, this dialog's OK handler closes it and leaves through the cancel
        // route, so it is used where the screen cannot continue.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                showReturnViewForCancel();
            }
        };
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * Set action event for component.
     */
    private void setComponentEvent() {
        // A search runs when either the old or the new value is non-empty; a change between null
        // and "" triggers nothing.
        mEntryComboBox.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            if ((oldValue != null && !oldValue.isEmpty()) || (newValue != null && !newValue.isEmpty())) {
                searchMedicineItem();
            }
        });

        // A primary click on a non-empty row adds that selection's last row immediately, so one
        // click both selects and adds. Other clicks only refresh the buttons.
        mEntryTable.setRowFactory(tableView -> {
            final TableRow<MedicineListTableViewData> row = new TableRow<>();
            row.setOnMouseClicked(mouseEvent -> {
                setButtonEnable();
                if (mouseEvent.getButton().equals(MouseButton.PRIMARY)
                        && mouseEvent.getSource() != null && !((TableRow) mouseEvent.getSource()).isEmpty()) {
                    addMedicineEfficacy(true);
                } else {
                    setButtonEnable();
                }
            });
            return row;
        });

        // Keyboard selection changes in the table also refresh the add button.
        mEntryTable.setOnKeyReleased((KeyEvent keyEvent) -> {
            setButtonEnable();
        });

        mMedicineEfficacyList.setOnMousePressed((MouseEvent event) -> {
            setButtonEnable();
        });

        // An event filter runs before the list view handles the key, so the buttons are refreshed
        // for every released key in the list.
        mMedicineEfficacyList.addEventFilter(KeyEvent.KEY_RELEASED, (Event event) -> {
            setButtonEnable();
        });
    }

    /**
     * Set focus component.
     */
    private void setFocusComponent() {
        // The focus lists must exist before these handlers can call `nextFocus` or `prevFocus`.
        initFocusObj();

        // Tab inside the list view is consumed so the list does not handle it. Focus then moves
        // along the custom order on a later FX pulse, forward or, with Shift, backward.
        mMedicineEfficacyList.addEventFilter(KeyEvent.KEY_PRESSED, (Event event) -> {
            KeyEvent keyEvent = (KeyEvent) event;
            if (keyEvent.getCode() == KeyCode.TAB && mMedicineEfficacyList.isFocused()) {
                keyEvent.consume();
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (!keyEvent.isShiftDown()) {
                            nextFocus();
                        } else {
                            prevFocus();
                        }
                    }
                });
            }
        });

        // On these three buttons only Shift+Tab is taken over; plain Tab keeps the default
        // traversal.
        mLineDelete.addEventFilter(KeyEvent.KEY_PRESSED, (KeyEvent keyEvent) -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> {
                    prevFocus();
                });
            }
        });

        mTemplateTaking.addEventFilter(KeyEvent.KEY_PRESSED, (KeyEvent keyEvent) -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> {
                    prevFocus();
                });
            }
        });

        mCancelButton.addEventFilter(KeyEvent.KEY_PRESSED, (KeyEvent keyEvent) -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> {
                    prevFocus();
                });
            }
        });

    }

    /**
     * Initialize focus object.
     */
    private void initFocusObj() {
        // The forward Tab order; the combo box and the print button are not in it.
        mNextFocusObjList = new ArrayList<>();
        mNextFocusObjList.add(mEntryTable);
        mNextFocusObjList.add(mEntryAdd);
        mNextFocusObjList.add(mMedicineEfficacyList);
        mNextFocusObjList.add(mLineDelete);
        mNextFocusObjList.add(mTemplateTaking);
        mNextFocusObjList.add(mCancelButton);

        mPrevFocusObjList = new ArrayList<>();
        // Copies the forward list back to front, giving the Shift+Tab order.
        for (int idx = mNextFocusObjList.size() - 1; idx >= 0; idx--) {
            mPrevFocusObjList.add(mNextFocusObjList.get(idx));
        }
    }

    /**
     * Move to next focus.
     */
    private void nextFocus() {
        moveFocus(mNextFocusObjList);
    }

    /**
     * Move to last focus.
     */
    private void prevFocus() {
        moveFocus(mPrevFocusObjList);
    }

    /**
     * Move to focus.
     * 
     * @param focusObjList 
     */
    private void moveFocus(ArrayList<Parent> focusObjList) {
        // Finds the focused control in the given order and focuses the next enabled one after it.
        // Example: with the list focused and delete disabled, focus skips to template taking.
        // Nothing moves if no control in the list is focused or no enabled control follows it.
        boolean isFocus = false;
        for (Parent focusObj : focusObjList) {
            if (focusObj.isFocused()) {
                isFocus = true;
            } else if (isFocus && !focusObj.isDisabled()) {
                focusObj.requestFocus();
                break;
            }
        }
    }
}
