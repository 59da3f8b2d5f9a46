/*
 * Drives a popup for editing a list of type entries, either keeper types or animal types, chosen
 * by the current popup display id. On initialize it syncs the master data and reads the remote
 * type list. That read fills an etag map and the master-management id and etag, and sets the
 * last-updated labels. It then loads the local type list into a four-column table. Edits to a
 * label or the use checkbox mark the row as modified. Save validates, then runs a background Task
 * that sends the modified rows in OData batches, records the last updating user, and syncs the
 * master again.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.TypeListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AbstractPropertyModel;
import com.belnonex.jp.kiki.model.MasterBatchModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Every method here depends on mDispId: 403 selects the owner (keeper) models, messages and icon
 * prefix, and any other value selects the patient (animal) ones.
 */
public class TypeEditController extends KikiBaseController implements Initializable{

    /**
     * Root pane that the progress overlay is shown on, and that is disabled while a save runs.
     */
    @FXML protected AnchorPane mTopPane;
    /**
     * Each row wraps one MasterItemBean plus a display number and a modified flag; the cell
     * listeners and the save methods all read the beans back through this table's items.
     */
    @FXML protected TableView<TypeListTableViewData> mTypeTableList;
    @FXML private TableColumn<TypeListTableViewData, Integer>          mNo;
    @FXML private TableColumn<TypeListTableViewData, MasterItemBean> mIcon;
    @FXML private TableColumn<TypeListTableViewData, MasterItemBean> mDetail;
    @FXML private TableColumn<TypeListTableViewData, MasterItemBean> mUseFlag;

    @FXML private Label                                              mUpdatedBy;
    @FXML private Label                                              mUpdatedAt;
    @FXML private EnterKeyEnableButton                               mSaveButton;
    @FXML private EnterKeyEnableButton                               mCancelButton;

    /**
     * Local type list read in setTypeEdit; the table only holds the entries that pass the
     * excluded-id filter.
     */
    private ArrayList<? extends MasterItemBean> mTypeList;

    /**
     * Maps each remote record's __id to its __metadata value, filled while reading the remote
     * list; save uses a hit to send an update with that etag and a miss to send a register.
     */
    private HashMap<String, String> mEtagMap = new HashMap<String, String>();
    /**
     * Current popup display id, read once in initialize; 403 selects the keeper branch everywhere,
     * and any other value selects the animal branch.
     */
    private int mDispId;
    /**
     * Icon key prefix, "keeper_" or "animal_", passed with the item-id suffix to load each row's
     * icon.
     */
    private String mTypePrefix;
    /**
     * Master-management record id for the type list; set only when getOwnerLastUpdatedUser or
     * getPatientLastUpdatedUser succeeds, and stays null if the remote type list came back null.
     */
    private String mMasterManagementId;
    /**
     * Etag of the master-management record; if it is still null at save time, the last-updated
     * user is registered instead of updated.
     */
    private String mEtagMasterManagement;
    /** {@inheritDoc} */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        try {
            LogUtil.getInstance().AppLog.info(
                    KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // Runs before mTitle is set and before the table columns are configured.
            super.initialize(location, resources);

            // The display id decides both the title text and the icon prefix for the rest of this
            // screen's life.
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();
            if (mDispId == 403) {
                mTitle.setText(KikiApplication.Message.getMessage("TypeEdit_Title_Keeper"));
                mTypePrefix = "keeper_";
            } else {
                mTitle.setText(KikiApplication.Message.getMessage("TypeEdit_Title_Animal"));
                mTypePrefix = "animal_";
            }
            LogUtil.getInstance().AuditLog.info(
                    "[START]"
                    , LogUtil.getActionName(mTitle)
                    , "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

            // Columns and focus handling are set up before any data arrives, so the table shows
            // its placeholder if loading fails.
            initTableView();
            setFocusComponent();

            // マスタ同期後、種別を取得して表示
            try {
                // The master sync runs first, so the local list that setTypeEdit reads reflects
                // the server. The remote read then fills mEtagMap and the master-management fields
                // that a later save depends on.
                SyncModel syncModel = new SyncModel();
                syncModel.downloadODataMaster(KikiApplication.LoginUser.getHospitalId());
                if (mDispId == 403) {
                    updateOwnerPCStoDB();
                } else {
                    updatePatientPCStoDB();
                }
                setTypeEdit();

                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

            } catch (Exception error) {
                // Any failure in sync, remote read or table load ends here; the alert is queued
                // with runLater so it is shown after initialization finishes, and the table may be
                // left empty.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog(
                                "SettingStage"
                                , KikiApplication.Message.getMessage("Error_FailGetType")
                                , error);
                    }
                });
            }
        } finally {
            // In the finally block, so the end-of-initialize log line is written even if something
            // throws.
            LogUtil.getInstance().AppLog.info(
                    KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 飼主種別の最終更新情報を表示
     *
     * @throws Exception 既知例外
     */
    private void updateOwnerPCStoDB() throws Exception {
        // Reads the remote owner type list to fill mEtagMap and show who last changed the list and
        // when; it must run before a save, because save looks up each row's etag in that map.
        OwnerPropertyModel model = new OwnerPropertyModel(KikiApplication.getAuthInfo());
        JSONArray typeListAll = null;

        try {
            // 飼主種別取得
            typeListAll = model.getTypeListAllPcs();
        } catch (ApiException e) {
            // A 404 is logged and rethrown, and any other ApiException is rethrown as it is. Both
            // end up in the initialize alert.
            if (!e.getCode().equals(String.valueOf(404))) {
                // 404エラー以外
                throw e;
            }

            // 404エラー
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestGetOwnerProperty")
                    , e.getMessage()
                    , e);
            throw e;
        }

        // When the remote list is null, nothing is read, and mMasterManagementId and
        // mEtagMasterManagement keep their previous values.
        if (typeListAll != null) {
            try {
                // If the list is empty, maxUpdated stays "" and the updated labels are left as
                // they are.
                String maxUpdated = "";

                for (int i = 0; i < typeListAll.size(); i++) {
                    JSONObject jObject = (JSONObject) typeListAll.get(i);
                    // The etag is stored per __id so that save can match it to a row by
                    // MasterItemBean.getId.
                    mEtagMap.put((String) jObject.get("__id"), (String) jObject.get("__metadata"));

                    // 最終更新日取得
                    String[] updatedSplits = ((String) jObject.get("__updated")).split("[\\(\\)]");
                    // The value between the parentheses of __updated is the millisecond count,
                    // e.g. "/Date(1500000000000)/" splits into "/Date", "1500000000000", "/" and
                    // element 1 is taken; a value with no parentheses throws here and is logged
                    // and rethrown below.
                    String current = updatedSplits[1];
                    // This is a string comparison, so it orders values like numbers only when the
                    // digit strings have the same length; the first entry always wins against the
                    // initial "".
                    if (current.compareTo(maxUpdated) > 0) {
                        maxUpdated = current;
                    }
                }

                // 飼主種別の最終更新ユーザID取得
                String lastUpdatedUserId = getOwnerLastUpdatedUser();
                // The staff lookup needs both a user id and a timestamp, which it receives as the
                // list's newest update time; if no staff is found, the updated-by label is left
                // unchanged.
                if (!lastUpdatedUserId.isEmpty() && !maxUpdated.isEmpty()) {
                    // 最終更新ユーザ情報取得
                    StaffBean staff = StaffModel.getStaffInfoByUserIdLastUpdated(
                            lastUpdatedUserId
                            , new Date(Long.parseLong(maxUpdated)));
                    if (staff != null) {
                        mUpdatedBy.setText(staff.getName());
                    }
                }

                // The timestamp label is set even when the user lookup found nobody.
                if (!maxUpdated.isEmpty()) {
                    mUpdatedAt.setText(CommonUtil.convertDateToFormattedString(
                            new Date(Long.parseLong(maxUpdated))
                            , KikiApplication.Message.getMessage("Common_Timestamp_Format")));
                }
            } catch (Exception e) {
                // Any parse or lookup failure is logged and rethrown, so initialize shows its
                // load-failure alert.
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailGetTypeList")
                        , e.getMessage()
                        , e);

                throw e;
            }
        }
    }

    /**
     * 最終更新ユーザを取得
     *
     * @return 最終更新ユーザ
     *
     * @throws Exception 既知例外
     */
    private String getOwnerLastUpdatedUser() throws Exception {
        // Returns the updatedBy id of the owner-type master-management record, and as a side
        // effect stores that record's id and etag for the later save.
        String userId = "";
        JSONObject masterManagement = null;
        OwnerPropertyModel model = new OwnerPropertyModel(KikiApplication.getAuthInfo());

        try {
            //飼主種別のマスタ管理情報取得
            AbstractPropertyModel.MasterManagementResult result = model.getMasterManagement("ownerProperty");
            MasterManagementBean masterManagementBean = result.getBean();
            masterManagement = result.getJson();
            // Any ApiException is rethrown before this id and the etag are set.
            mMasterManagementId = masterManagementBean.getId();
            // If the record has no updater, the returned id stays as the bean gives it; the caller
            // skips the staff lookup only when the id is empty.
            userId = masterManagementBean.getUpdatedBy();

            // The etag is taken from the raw JSON's __metadata; without JSON it stays null, and
            // saving then registers a new last-updated-user record.
            if (masterManagement != null) {
                mEtagMasterManagement = (String) masterManagement.get("__metadata");
            }
        } catch (ApiException e) {
            // Any ApiException is rethrown: a 404 after an error log, and any other code directly;
            // either one reaches the initialize alert.
            if (!e.getCode().equals(String.valueOf(404))) {
                // 404エラー以外
                throw e;
            }

            // 404エラー
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestGetOwnerProperty")
                    , e.getMessage()
                    , e);
            throw e;
        }
        // Empty only if the bean returned an empty updatedBy.
        return userId;
    }

    /**
     * 最終更新ユーザを取得
     *
     * @return 最終更新ユーザ
     *
     * @throws Exception 既知例外
     */
    private String getPatientLastUpdatedUser() throws Exception {
        // Same as the owner version but for the "patientProperty" record; it also sets
        // mMasterManagementId and mEtagMasterManagement.
        String userId = "";
        JSONObject masterManagement = null;
        PatientPropertyModel model = new PatientPropertyModel(KikiApplication.getAuthInfo());

        try {
            //飼養動物種別のマスタ管理情報取得
            AbstractPropertyModel.MasterManagementResult result = model.getMasterManagement("patientProperty");
            MasterManagementBean masterManagementBean = result.getBean();
            masterManagement = result.getJson();
            // Any ApiException is rethrown before this id and the etag are set.
            mMasterManagementId = masterManagementBean.getId();
            userId = masterManagementBean.getUpdatedBy();

            if (masterManagement != null) {
                mEtagMasterManagement = (String) masterManagement.get("__metadata");
            }
        } catch (ApiException e) {
            // A 404 is logged and rethrown, and any other code is rethrown at once; both end in
            // the initialize alert.
            if (!e.getCode().equals(String.valueOf(404))) {
                // 404エラー以外
                throw e;
            }

            // 404エラー
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestGetPatientProperty")
                    , e.getMessage()
                    , e);
            throw e;
        }

        return userId;
    }

    /**
     * 飼養動物種別の最終更新情報を表示
     *
     * @throws Exception 既知例外
     *
     */
    private void updatePatientPCStoDB() throws Exception {
        // Animal counterpart of updateOwnerPCStoDB: it fills mEtagMap from the remote patient type
        // list and sets the last-updated labels.
        PatientPropertyModel model = new PatientPropertyModel(KikiApplication.getAuthInfo());
        JSONArray typeListAll = null;

        try {
            // 飼養動物種別取得
            typeListAll = model.getTypeListAllPcs();
        } catch (ApiException e) {
            // A 404 is logged with the patient message and rethrown, and any other ApiException is
            // rethrown without a log.
            if (!e.getCode().equals(String.valueOf(404))) {
                // 404エラー以外
                throw e;
            }

            // 404エラー
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestGetPatientProperty")
                    , e.getMessage()
                    , e);
            throw e;
        }

        // With a null list, mMasterManagementId and the management etag are never read, so a later
        // save registers the last-updated user with a null id.
        if (typeListAll != null) {
            try {
                // Stays "" for an empty list, and then both updated labels keep their current
                // text.
                String maxUpdated = "";

                for (int i = 0; i < typeListAll.size(); i++) {
                    JSONObject jObject = (JSONObject) typeListAll.get(i);
                    mEtagMap.put((String) jObject.get("__id"), (String) jObject.get("__metadata"));

                    // 最終更新日取得
                    String[] updatedSplits = ((String) jObject.get("__updated")).split("[\\(\\)]");
                    // Element 1 is the text between the parentheses; as in the owner version, the
                    // comparison below is a string comparison, not a numeric one.
                    String current = updatedSplits[1];
                    if (current.compareTo(maxUpdated) > 0) {
                        maxUpdated = current;
                    }
                }

                // 飼養動物の最終更新ユーザID取得
                String lastUpdatedUserId = getPatientLastUpdatedUser();
                // The newest update time is passed so the staff lookup can use it as a reference
                // date.
                if (!lastUpdatedUserId.isEmpty() && !maxUpdated.isEmpty()) {
                    // 最終更新ユーザ情報取得
                    StaffBean staff = StaffModel.getStaffInfoByUserIdLastUpdated(
                            lastUpdatedUserId
                            , new Date(Long.parseLong(maxUpdated)));
                    if (staff != null) {
                        mUpdatedBy.setText(staff.getName());
                    }
                }

                // Formats the millisecond value with the shared timestamp format from the message
                // bundle.
                if (!maxUpdated.isEmpty()) {
                    mUpdatedAt.setText(CommonUtil.convertDateToFormattedString(
                            new Date(Long.parseLong(maxUpdated))
                            , KikiApplication.Message.getMessage("Common_Timestamp_Format")));
                }
            } catch (Exception e) {
                // The failure is logged, then rethrown to initialize.
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailGetTypeList")
                        , e.getMessage()
                        , e);

                throw e;
            }
        }
    }

    /**
     * 種別をテーブルにセット
     *
     * @throws Exception 既知例外
     *
     */
    private void setTypeEdit() throws Exception {
        // Reads the local type list, which initialize has just synced from the server.
        if (mDispId == 403) {
            mTypeList = new OwnerPropertyModel().getTypeListAll();
        } else {
            mTypeList = new PatientPropertyModel().getTypeListAll();
        }

        // The table is bound to an empty list first, and rows are added to that same observable
        // list in the loop.
        ObservableList<TypeListTableViewData> typeTableList = FXCollections.observableArrayList();
        mTypeTableList.setItems(typeTableList);

        // 表示対象外の項目ID
        int itemIdNoSelect;
        // Entries with either excluded id are left out of the table, and so they are never edited
        // or saved.
        int itemIdOther;
        // Both branches set the same two excluded ids.
        if (mDispId == 403) {
            itemIdNoSelect = 120;
            itemIdOther = 12999999;
        } else {
            itemIdNoSelect = 120;
            itemIdOther = 12999999;
        }
        // Numbers count only the rows kept, e.g. item ids 120, 1201, 12999999, 1202 give rows 1201
        // as No 1 and 1202 as No 2.
        int dispCount = 0;
        for (MasterItemBean data : mTypeList) {
            // 「未選択」、「その他」の除外処理
            if (data.getItemId() != itemIdNoSelect && data.getItemId() != itemIdOther) {
                dispCount++;
                TypeListTableViewData tableViewData =
                        new TypeListTableViewData(
                                 data
                                ,dispCount
                            );
                typeTableList.add(tableViewData);
            }
        }

        // Binds the same list instance again; the rows were already visible through the earlier
        // setItems call.
        mTypeTableList.setItems(typeTableList);
    }

    /**
     * TableViewを初期化
     */
    private void initTableView() {
        // 画面一覧に代替文字列を設定
        mTypeTableList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // セルの高さを固定
        setTableViewFixedCellSizeExpectJava8(mTypeTableList, 25.7);

        // 各列を初期化
        createNoColumn();
        // The icon, label and use-flag columns each take the whole MasterItemBean as their cell
        // value, so each cell can read and change that row's bean.
        createTypeIconColumn();
        // The label column's text fields write edits straight into the beans; there is no separate
        // edit buffer.
        createTypeIconLabelColumn();
        // Unchecking a row sets its deleteFlag to 1, and save then sends hospitalUse 0 for it.
        createUseCheckColumn();
    }

    /**
     * TableViewのNo列を初期化
     */
    private void createNoColumn() {
        // Sorting is turned off on every column, so row order always matches the display numbers
        // and the batch index windows in save.
        mNo.setSortable(false);
        // セルの値をセット
        mNo.setCellValueFactory(new PropertyValueFactory("no"));

        // セルファクトリーを設定
        mNo.setCellFactory(
            new Callback<TableColumn<TypeListTableViewData, Integer>, TableCell<TypeListTableViewData,Integer>>(){

            // Cells are reused by the TableView, so updateItem rebuilds the label on each call,
            // and clears it when the item is null.
            @Override
            public TableCell<TypeListTableViewData, Integer>
                        call(TableColumn<TypeListTableViewData, Integer> param) {

                TableCell<TypeListTableViewData, Integer> cell
                                = new TableCell<TypeListTableViewData, Integer>(){
                    @Override
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);
                        // A null item means an empty or reused blank row, and the graphic is
                        // cleared so no stale number stays visible.
                        if (item != null) {
                            // 番号をラベルで表示
                            Label label = new Label(item.toString());
                            setGraphic(label);
                        } else {
                            // セル無し
                            setGraphic(null);
                        }
                    }
                };
                // cssスタイルを追加
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);
                return cell;
            }
        });

    }

    /**
     * TableViewの区分列を初期化
     */
    private void createTypeIconColumn() {
        // ソート不可
        mIcon.setSortable(false);
        // セルの値をセット
        mIcon.setCellValueFactory(new PropertyValueFactory("masterItemBean"));

        // セルファクトリーを設定
        mIcon.setCellFactory(
            new Callback<TableColumn<TypeListTableViewData, MasterItemBean>,
                    TableCell<TypeListTableViewData, MasterItemBean>>() {

                // Each cell shows the row's icon inside a fixed minimum-size label in a centered
                // HBox.
                @Override
                public TableCell<TypeListTableViewData, MasterItemBean>
                        call(TableColumn<TypeListTableViewData, MasterItemBean> param) {
                    TableCell<TypeListTableViewData, MasterItemBean> cell
                            = new TableCell<TypeListTableViewData, MasterItemBean>() {
                            @Override
                            public void updateItem(MasterItemBean item, boolean empty) {
                                super.updateItem(item, empty);
                                if (item != null) {
                                    // セルアイコン追加処理
                                    HBox box = new HBox();
                                    box.setSpacing(5.0);
                                    box.setAlignment(Pos.CENTER);

                                    ImageView imageview = new ImageView();

                                    Label l = new Label();

                                    l.setMinHeight(18.0);
                                    l.setMinWidth(18.0);
                                    // 画像を読込んでImageViewに追加
                                    imageview = KikiBaseController.createPropertyColumnImageView(Integer.toString(item.getItemId()).substring(2), mTypePrefix);
                                    l.setGraphic(imageview);
                                    box.getChildren().add(l);

                                    setGraphic(box);
                                    // セル無し
                                } else {
                                    setGraphic(null);
                                }
                            }
                    };

                    // cssスタイルを追加
                    cell.getStyleClass().add("listitem");
                    // アラインメントを中央に設定
                    cell.setAlignment(Pos.CENTER);
                    return cell;
                }
            }
        );
    }

    /**
     * TableViewの区分名列を設定
     */
    private void createTypeIconLabelColumn() {
        mDetail.setSortable(false);
        // セルの値をセット
        mDetail.setCellValueFactory(new PropertyValueFactory("masterItemBean"));

        // セルファクトリーを設定
        mDetail.setCellFactory(
            new Callback<TableColumn<TypeListTableViewData, MasterItemBean>
            , TableCell<TypeListTableViewData, MasterItemBean>>() {

                @Override
                public TableCell<TypeListTableViewData, MasterItemBean>
                        call(TableColumn<TypeListTableViewData, MasterItemBean> param) {

                        // Each cell holds an editable TextField seeded with the bean's label.
                        TableCell<TypeListTableViewData, MasterItemBean> cell
                            = new TableCell<TypeListTableViewData, MasterItemBean>() {
                            @Override
                            public void updateItem(MasterItemBean item, boolean empty) {
                                super.updateItem(item, empty);
                                if (item != null) {
                                    // 区分名のテキストボックス
                                    final TextField txt = new TextField(item.getLabel());
                                    // A new listener is added each time a cell is filled. On every
                                    // keystroke it finds the row whose bean id matches this item,
                                    // writes the new text into that bean and flags the row as
                                    // modified, so save picks it up.
                                    txt.textProperty().addListener(new ChangeListener<String>() {
                                        @Override
                                        public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal){
                                            for (int i = 0; i < mTypeTableList.getItems().size(); i++){
                                                // Rows are matched by bean id rather than by cell
                                                // index, because cells are reused across rows.
                                                if(mTypeTableList.getItems().get(i).masterItemBeanProperty().get()
                                                        .getId().equals(item.getId())){
                                                    // 変更時
                                                    mTypeTableList.getItems().get(i).masterItemBeanProperty().get().setLabel(newVal);
                                                    mTypeTableList.getItems().get(i).setModify(true);
                                                }
                                            }
                                        }
                                    });
                                    setGraphic(txt);
                                    // セル無し
                                } else {
                                    setGraphic(null);
                                }

                            }

                    };
                    // cssスタイルを追加
                    cell.getStyleClass().add("listitem");

                    // アラインメントを左に設定
                    cell.setAlignment(Pos.CENTER_LEFT);
                    return cell;
                }
            }
        );
    }

    /**
     * TableViewの使用チェック列を設定
     */
    private void createUseCheckColumn() {
        mUseFlag.setSortable(false);
        // セルの値をセット
        mUseFlag.setCellValueFactory(new PropertyValueFactory("masterItemBean"));

        // セルファクトリーを設定
        mUseFlag.setCellFactory(
            new Callback<TableColumn<TypeListTableViewData, MasterItemBean>
            , TableCell<TypeListTableViewData, MasterItemBean>>() {

                @Override
                public TableCell<TypeListTableViewData, MasterItemBean>
                        call(TableColumn<TypeListTableViewData, MasterItemBean> param) {

                        // Each cell holds a CheckBox whose state mirrors the bean's deleteFlag.
                        TableCell<TypeListTableViewData, MasterItemBean> cell
                            = new TableCell<TypeListTableViewData, MasterItemBean>() {
                            @Override
                            public void updateItem(MasterItemBean item, boolean empty) {
                                super.updateItem(item, empty);
                                if (item != null) {
                                    final CheckBox check = new CheckBox();

                                    // deleteFlag 1 shows unchecked and every other value shows
                                    // checked; the listener below only ever writes 0 or 1.
                                    if (item.getDeleteFlag() == 1) {
                                        check.setSelected(false);
                                    } else {
                                        check.setSelected(true);
                                    }

                                    // Added after the initial setSelected, so filling the cell
                                    // does not itself mark the row modified.
                                    check.selectedProperty().addListener(new ChangeListener<Boolean>() {
                                        @Override
                                        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal){
                                            for (int i = 0; i < mTypeTableList.getItems().size(); i++){
                                                if (mTypeTableList.getItems().get(i).masterItemBeanProperty().get()
                                                        .getId().equals(item.getId())){
                                                    // 変更時
                                                    mTypeTableList.getItems().get(i).setModify(true);
                                                    // Checked writes deleteFlag 0 and unchecked writes
                                                    // 1; the row is flagged modified either way, even if
                                                    // toggled back to its first state.
                                                    if (newVal) {
                                                        mTypeTableList.getItems().get(i).masterItemBeanProperty().get().setDeleteFlag(0);
                                                    } else {
                                                        mTypeTableList.getItems().get(i).masterItemBeanProperty().get().setDeleteFlag(1);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    setGraphic(check);
                                    // セル無し
                                } else {
                                    setGraphic(null);
                                }

                            }

                    };
                    // cssスタイルを追加
                    cell.getStyleClass().add("listitem");

                    // アラインメントを中央に設定
                    cell.setAlignment(Pos.CENTER);
                    return cell;
                }
            }
        );
    }

    /**
     * 区分編集画面「キャンセル」ボタン押下時
     *
     * @param event イベント
     */
    public void onClickCancelButton(ActionEvent event) {
        // The audit start and end are both logged when the confirm dialog is shown, not when the
        // user answers it.
        LogUtil.getInstance().AuditLog.info(
                "[START]"
                , LogUtil.getActionName(mTitle, mCancelButton));

        final Stage dialogStage = new Stage();

        // Runs only if the user confirms discarding. It closes the confirm dialog first and then
        // this popup, so no edits are saved.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                closeDisplay("SettingStage");
            }
        };

        // 確認ダイアログ表示
        confirmDialog(
                "SettingStage"
                , dialogStage
                , KikiApplication.Message.getMessage("Common_InputDiscard")
                , action);

        LogUtil.getInstance().AuditLog.info(
                "[END]"
                , LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 区分編集画面「保存」ボタン押下時
     *
     * @param event イベント
     */
    public void onClickSaveButton(ActionEvent event) {
        // Validates on the UI thread, then saves on a background Task while the pane is disabled
        // under a progress overlay.
        LogUtil.getInstance().AuditLog.info(
                "[START]"
                , LogUtil.getActionName(mTitle, mSaveButton));

        // 入力項目のエラーチェックを行う
        ArrayList<String> msgList = validate();

        // All messages are joined into one alert, each starting with a bullet, e.g. two messages
        // become "●A\n●B"; nothing is saved.
        if (msgList.size() > 0) {
            alertDialog(
                    "SettingStage"
                    , "\u25CF" + CommonUtil.implode("\n\u25CF", msgList));
            return;
        }

        // 保存処理開始
        // プログレスを表示
        showProgress(mTopPane, getStageName());
        // 画面を操作不可にし、保存
        mTopPane.setDisable(true);
        // call runs off the FX thread; the save methods read the table items and shared fields but
        // do not touch controls.
        Task<Boolean> task = new Task<Boolean>() {
            @Override protected Boolean call() throws Exception {
                // A DataVersionError is caught here and handed to setException, and the call
                // returns false. Because the call then returns normally, the task ends in
                // succeeded, where getException is passed to the data-version dialog.
                try {
                    if (mDispId == 403) {
                        saveOwnerTypeProperty();
                    } else {
                        savePatientTypeProperty();
                    }

                } catch (DataVersionError e) {
                    setException(e);
                    return false;
                }
                // Also returned when nothing was modified, because the save methods return early
                // in that case.
                return true;
            }

            // Runs on the FX thread: it restores the pane, shows the data-version dialog for any
            // recorded exception and then closes the popup, including when nothing was saved.
            @Override protected void succeeded() {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);

                DialogManager.dataVersionErrorDialog(getException());
                closeDisplay("SettingStage");
                LogUtil.getInstance().AuditLog.info(
                        "[END]"
                        , LogUtil.getActionName(mTitle, mSaveButton));
            }

            // Reached for any exception other than DataVersionError; the popup stays open so the
            // user can retry or cancel.
            @Override protected void failed() {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);

                // ダイアログ表示
                DialogManager.dataVersionErrorDialog(getException());
                String messageUpdatePcs = "";
                String messageUpdate = "";
                if (mDispId == 403) {
                    messageUpdatePcs = "Log_FailPcsRequestUpdateOwnerProperty";
                    messageUpdate = "Log_FailUpdateOwnerProperty";
                } else {
                    messageUpdatePcs = "Log_FailPcsRequestUpdatePatientProperty";
                    messageUpdate = "Log_FailUpdatePatientProperty";
                }

                // エラーログ出力
                Throwable e = getException();
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;

                    // A 412 gets the lock/other-update alert without an error log; any other
                    // ApiException code is logged with the PCS message and gets the generic
                    // update-failed alert.
                    if (apiException.getCode().equals(String.valueOf(412))) {
                        // アラートダイアログ表示
                        alertDialog(
                                getStageName()
                                , KikiApplication.Message.getMessage(
                                                           "Error_Fail_Common_Lock_Other_Update_End"));
                    } else {
                        LogUtil.getInstance().AppLog.error(
                                KikiApplication.Message.getMessage(messageUpdatePcs)
                                , apiException.getMessage()
                                , apiException);

                        // アラートダイアログ表示
                        alertDialog(
                                getStageName()
                                , KikiApplication.Message.getMessage("Error_FailUpdate"));
                    }
                } else {
                    // アラートダイアログ表示
                    alertDialog(
                            getStageName()
                            , KikiApplication.Message.getMessage("Error_FailUpdate"));

                    // Non-API failures get the generic alert and are logged with the local update
                    // message for the current type.
                    LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage(messageUpdate)
                            , e.getMessage(), e);
                }
            }
        };

        // A plain thread runs the task; succeeded and failed are still called on the FX thread by
        // the Task.
        new Thread(task).start();
    }

    /**
     * 入力チェックを行う
     */
    private ArrayList<String> validate() {
        // Resets the shared error list, so messages from an earlier save attempt don't stay in the
        // alert.
        setErrorMsg(new ArrayList<String>());

        // Checks every row in the table, including rows that weren't modified.
        for (TypeListTableViewData typeListTableViewData:mTypeTableList.getItems()) {
            MasterItemBean masterItemBean = typeListTableViewData.masterItemBeanProperty().getValue();

            //項目名未入力チェック
            if (masterItemBean.getDeleteFlag() == 0
                    && masterItemBean.getLabel().isEmpty()) {
                addErrValidateMsg(
                        "TypeEdit_IconDetailNotInputError"
                        );
            }

            //項目名入力エラーチェック
            if (!masterItemBean.getLabel().isEmpty()) {
                validateItem(
                        masterItemBean.getLabel()
                        , "TypeEdit_Icon_Detail_Max_Length"
                        , "TypeEdit_IconDetailInputOverError"
                        );
            }
        }

        return getErrorMsg();
    }


    /**
     * 飼主種別を保存
     *
     * @throws Exception 既知例外
     *
     */
    private void saveOwnerTypeProperty() throws Exception {
        // Does nothing if no row is modified. Otherwise it sends the modified rows in batches,
        // then registers or updates the last-updated-user record, and finally re-syncs the master
        // data.
        OwnerPropertyModel model = new OwnerPropertyModel(KikiApplication.getAuthInfo());

        try {
            boolean isModify = false;
            // 変更があるか確認する
            for (int i = 0; i < mTypeTableList.getItems().size(); i++){
                TypeListTableViewData data = mTypeTableList.getItems().get(i);
                if (data.isModify()) {
                    isModify = true;
                    break;
                }
            }
            if (!isModify) {
                // 変更がない場合は戻る
                return;
            }
            // OData最大処理件数取得
            int startCnt = 0;
            // The batch size is the number of rows checked per window, not the number of modified
            // rows sent.
            int endCnt = KikiApplication.KikiDao.getBatchCount();
            MasterBatchModel batchModel = new MasterBatchModel(KikiApplication.getAuthInfo(), "h");

            // Walks the table in windows of one batch size, e.g. batch 100 with 250 rows gives
            // 0–100, 100–200 and 200–250, then startCnt reaches 300 and the loop stops.
            while (startCnt < mTypeTableList.getItems().size()){
                // リクエストフラグ
                boolean isItemExist = false;
                // 認証情報のリフレッシュ
                KikiApplication.KikiDao.authRefresh();
                // odataBatchのリフレッシュ
                batchModel.refreshODataBatch();

                // The window end is clipped to the row count for the final partial window.
                if (mTypeTableList.getItems().size() < endCnt) endCnt = mTypeTableList.getItems().size();
                // Pcsテーブルに項目を登録
                for (int i = startCnt; i < endCnt; i++){
                    TypeListTableViewData data = mTypeTableList.getItems().get(i);
                    // Only rows flagged as modified go into the batch; a window with none sends no
                    // request.
                    if (data.isModify()) {
                        isItemExist = true;
                        MasterItemBean masterItemBean = data.masterItemBeanProperty().get();
                        save(masterItemBean, batchModel);
                    }
                }

                // A request is sent only when the window added at least one row; checkResponse is
                // left to act on any failure in the response.
                if (isItemExist) {
                    // DBへの更新実施
                    JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
                    // responseチェック
                    KikiApplication.KikiDao.checkResponse(response);
                }

                // 処理開始件数、処理終了件数の更新
                startCnt += KikiApplication.KikiDao.getBatchCount();
                // Both bounds move by the batch size; after clipping, endCnt may run past the
                // table size, but the loop ends on startCnt first.
                endCnt += KikiApplication.KikiDao.getBatchCount();
            }

            // Register or update depends on whether a management etag was read during initialize.
            if (mEtagMasterManagement == null) {
                // 取得データがない場合は登録
                model.registPcsLastUpdatedUser(mMasterManagementId);
            } else {
                // 取得データがある場合は更新
                model.updatePcsOwnerLastUpdatedUser(mMasterManagementId, mEtagMasterManagement);
            }

            // 種別マスタ情報のDB登録実施
            SyncModel syncModel = new SyncModel();
            // Syncs the local master again after saving, so the local data matches what was sent.
            syncModel.downloadODataMaster(KikiApplication.LoginUser.getHospitalId());

        } catch (ApiException e) {
            // Both catch blocks rethrow unchanged, so the Task's failed handler sees the original
            // exception type.
            throw e;

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 飼養動物種別を保存
     *
     * @throws Exception 既知例外
     *
     */
    private void savePatientTypeProperty() throws Exception {
        // Animal counterpart of saveOwnerTypeProperty; it uses the same batch windows and differs
        // only in the last-updated-user update call.
        PatientPropertyModel model = new PatientPropertyModel(KikiApplication.getAuthInfo());

        try {
            boolean isModify = false;
            // 変更があるか確認する
            for (int i = 0; i < mTypeTableList.getItems().size(); i++){
                TypeListTableViewData data = mTypeTableList.getItems().get(i);
                if (data.isModify()) {
                    isModify = true;
                    break;
                }
            }
            if (!isModify) {
                // 変更がない場合は戻る
                return;
            }
            // OData最大処理件数取得
            int startCnt = 0;
            // Upper bound of the first window; it is clipped to the row count inside the loop.
            int endCnt = KikiApplication.KikiDao.getBatchCount();
            MasterBatchModel batchModel = new MasterBatchModel(KikiApplication.getAuthInfo(), "h");

            // Each window refreshes the auth and batch state before adding rows, so each batch
            // request is built from a fresh batch model state.
            while (startCnt < mTypeTableList.getItems().size()){
                // リクエストフラグ
                boolean isItemExist = false;
                // 認証情報のリフレッシュ
                KikiApplication.KikiDao.authRefresh();
                // odataBatchのリフレッシュ
                batchModel.refreshODataBatch();

                // Clips the window to the last row, e.g. 250 rows with batch 100 makes the third
                // window 200–250.
                if (mTypeTableList.getItems().size() < endCnt) endCnt = mTypeTableList.getItems().size();
                // Pcsテーブルに項目を登録
                for (int i = startCnt; i < endCnt; i++){
                    TypeListTableViewData data = mTypeTableList.getItems().get(i);
                    if (data.isModify()) {
                        isItemExist = true;
                        MasterItemBean masterItemBean = data.masterItemBeanProperty().get();
                        save(masterItemBean, batchModel);
                    }
                }

                // Windows with no modified rows are skipped, and no empty batch is sent.
                if (isItemExist) {
                    // DBへの更新実施
                    JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
                    // responseチェック
                    KikiApplication.KikiDao.checkResponse(response);
                }

                // 処理開始件数、処理終了件数の更新
                startCnt += KikiApplication.KikiDao.getBatchCount();
                // Moves to the next window; the loop condition on startCnt alone ends it.
                endCnt += KikiApplication.KikiDao.getBatchCount();
            }

            // A null etag means no management record was read during initialize, so the record is
            // registered; otherwise it is updated under that etag.
            if (mEtagMasterManagement == null) {
                // 取得データがない場合は登録
                model.registPcsLastUpdatedUser(mMasterManagementId);
            } else {
                // 取得データがある場合は更新
                model.updatePcsPatientLastUpdatedUser(mMasterManagementId, mEtagMasterManagement);
            }

            // 種別マスタ情報のDB登録実施
            SyncModel syncModel = new SyncModel();
            // Re-syncs the local master from the server after the writes.
            syncModel.downloadODataMaster(KikiApplication.LoginUser.getHospitalId());

        } catch (ApiException e) {
            // Rethrown unchanged for the Task's failed handler to classify.
            throw e;

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 種別アイコン情報を登録/更新
     *
     * @param editBean 更新対象
     * @param batchModel バッチモデル
     *
     * @throws Exception 既知例外
     *
     */
    private void save(MasterItemBean editBean, MasterBatchModel batchModel) throws Exception {
        // Pcsテーブルから取得したetag
        String etag = mEtagMap.get(editBean.getId());

        // A LinkedHashMap keeps the key order of the bean's fields; the later puts replace values
        // but keep each existing key's position.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // Beanを開き、nullでないものを全てsetする
        params.putAll(CommonUtil.beanToJsonNotNull(editBean));
        // 事前にMapにセットしたものを状況に応じて置き換え
        params.put("label", editBean.getLabel());
        // Label and deleteFlag are always written, whatever beanToJsonNotNull included, so edits
        // from the cells are sent.
        params.put("deleteFlag", editBean.getDeleteFlag());

        // 削除フラグが1の場合はhospitalUseを0とする
        if (editBean.getDeleteFlag() == 1) {
            // hospitalUse follows deleteFlag: deleteFlag 1 sends 0, and any other value sends 1.
            params.put("hospitalUse", 0);
        } else {
            params.put("hospitalUse", 1);
        }

        // Whether a row is registered or updated depends only on whether its id was in the remote
        // list read at initialize.
        if (etag == null) {
            // etagがない場合は登録
            batchModel.registPcsData(editBean.getId(), params);
        } else {
            // etagがある場合は更新
            batchModel.updatePcsData(editBean.getId(), params, etag);
        }
    }

    /**
     * フォーカス設定
     */
    private void setFocusComponent() {
        // テーブル表示からのフォーカスアウト
        mTypeTableList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

            // Tab inside the table would move focus between the cell controls. This filter
            // consumes it, so Tab jumps to Cancel and Shift+Tab jumps to Save.
            @Override
            public void handle(KeyEvent keyEvent) {

                // Shift must be checked first, since Shift+Tab also has the TAB key code.
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();

                    // The focus request is deferred with runLater until after the consumed key
                    // event has been processed.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mSaveButton.requestFocus();
                        }
                    });
                }
                else if (keyEvent.getCode() == KeyCode.TAB) {
                    keyEvent.consume();

                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mCancelButton.requestFocus();
                        }
                    });
                }
            }
        });
        // キャンセルボタンからのフォーカスアウト
        mCancelButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

            // Only Shift+Tab is handled on Cancel, returning focus to the table; a plain Tab keeps
            // its default behavior.
            @Override
            public void handle(KeyEvent keyEvent) {

                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // Deferred with runLater like the table's handlers, so it runs after
                            // the consumed key event.
                            mTypeTableList.requestFocus();
                        }
                    });
                }
            }
        });
    }

}
