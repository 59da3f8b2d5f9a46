/*
 * Drives the screen for creating or editing a medicine-efficacy template: it fills a subject combo
 * box and a medicine table, lets the user build a list of selected medicines, and saves or deletes
 * the template remotely and then mirrors the result into the local database. Loading and adding
 * run on worker threads and hand UI work to the FX thread. mMedicineTemplateDetailList and
 * mMedicineTemplateListItems are kept index-parallel, and the edit-mode load fills them. mEtag,
 * read during the load, is sent back with every update or delete. initialize must set mDispId
 * before initView and searchAndSetView read it.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.bean.MedicineListTableViewData;
import com.belnonex.jp.kiki.bean.MedicineSubjectBean;
import com.belnonex.jp.kiki.bean.MedicineTableViewBean;
import com.belnonex.jp.kiki.bean.MedicineTemplateBean;
import com.belnonex.jp.kiki.bean.MedicineTemplateDetailBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicinePhotoModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.model.MedicineTemplateDetailModel;
import com.belnonex.jp.kiki.model.MedicineTemplateModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MedicalDetailTemplateListView;

import java.net.URL;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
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
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.json.simple.JSONObject;

/**
 * <P>
 * ファイル名 : MedicineEfficacyTemplateController.java <BR>
 * 概要 : 薬効テンプレート編集画面コントローラー <BR>
 * <BR>
 */
public class MedicineEfficacyTemplateController extends KikiBaseController {

    /** 薬効テンプレート編集画面 */
    @FXML
    protected AnchorPane mTopPane;

    /** テンプレート NO. */
    @FXML
    private Label mTemplateNo;

    /** テンプレート名 */
    @FXML
    @Validate(max = "30", labelKey = "MedicineEfficacyTemplate_Label_TemplateName")
    private TextField mTemplateName;

    /** 薬剤分類 */
    @FXML
    private ComboBox<String> mEntryComboBox;

    /** 薬剤リスト(ComboBox用) */
    private ArrayList<String[]> mEntryList = new ArrayList<>();

    /** 薬剤TableView */
    @FXML
    protected TableView<MedicineListTableViewData> mEntryTable;

    /** 薬剤TableViewの名称列 */
    @FXML
    private TableColumn<MedicineListTableViewData, MedicineTableViewBean> mEntryNameLabel;

    /** 薬剤追加ボタン */
    @FXML
    private EnterKeyEnableButton mEntryAdd;

    /** 選択薬剤一覧ListView */
    @FXML
    private ListView mMedicineTemplateList;

    /** 選択薬剤行削除 */
    @FXML
    private EnterKeyEnableButton mLineDelete;

    /** 削除ボタン */
    @FXML
    private EnterKeyEnableButton mDeleteButton;

    /** キャンセルボタン */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /** 登録ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /** 次へフォーカスオブジェクトリスト */
    private ArrayList<Parent> mNextFocusObjList;

    /** 前へフォーカスオブジェクトリスト */
    private ArrayList<Parent> mPrevFocusObjList;

    /** 表示ID */
    private int mDispId = 0;

    /**
     * 処方テンプレートBean
     */
    private static MedicineTemplateBean mMedicineTemplateBean;

    /** 処方選択リスト表示データ */
    private ObservableList<Parent> mMedicineTemplateListItems = FXCollections.observableArrayList();

    /** 処方テンプレート明細リスト **/
    private ArrayList<MedicineTemplateDetailBean> mMedicineTemplateDetailList = new ArrayList<MedicineTemplateDetailBean>();

    /** 処方テンプレート明細削除リスト **/
    private ArrayList<MedicineTemplateDetailBean> mMedicineTemplateDetailDeleteList = new ArrayList<MedicineTemplateDetailBean>();

    /**
     * 薬効テンプレートbeanのetag
     */
    private String mEtag;

    /** リスト上限 */
    private int mMedicineTemplateListItemMax = 200;

    /** 薬効テンプレートModel */
    private MedicineTemplateModel mMedicineTemplateModel = new MedicineTemplateModel(KikiApplication.getAuthInfo());

    /** 薬効テンプレート明細Model */
    private MedicineTemplateDetailModel mMedicineTemplateDetailModel = new MedicineTemplateDetailModel(
            KikiApplication.getAuthInfo());

    /** Validate失敗 メッセージキーリスト */
    private ArrayList<String> mValidateErrorMsg = new ArrayList<String>();

    /**
     * 初期化処理（Controller初期化時にコールする）
     *
     * @param location
     *            遷移元
     * @param resources
     *            リソース
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Only failures raised while the load is being started land here; failures inside the
        // background task come later through its failed() handler, because initialize has already
        // returned by then.
        try {
            // 開始ログ出力
            LogUtil.getInstance().AppLog
                    .info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // The base initialization has to run first. mDispId is read straight after it, because
            // initView uses the value 434 to choose the update title and show the delete button,
            // and the task started by searchAndSetView uses 433 to choose the new-template path.
            super.initialize(location, resources);
            // 表示IDを取得
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

            // Viewを初期化
            initView();

            // データ設定・画面表示
            searchAndSetView();
            // The end-log message is written here on success and again by the finally block,
            // whichever path is taken.
            LogUtil.getInstance().AppLog
                    .info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        } catch (Exception e) {
            // エラー表示
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            // On an init failure the user sees a dialog whose OK button returns to the template
            // list, so the half-built screen is never left usable.
            showErrorDialogToBack("Error_FailDispScreen");
        } finally {
            // 終了ログ出力
            LogUtil.getInstance().AppLog
                    .info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * データ設定・画面表示
     */
    private void searchAndSetView( ) {

        // 画面ロック・プログレス表示の開始
        showProgress(mTopPane);
        // The whole pane stays disabled until the task's succeeded() or failed() handler
        // re-enables it. Both handlers also remove the progress overlay, so neither outcome leaves
        // the screen locked.
        mTopPane.setDisable(true);

        // call() runs off the FX thread. Every step that touches controls is wrapped in a
        // FutureTask, posted with Platform.runLater and awaited with get(). An exception thrown on
        // the FX thread therefore comes back as an ExecutionException and sends the task to
        // failed().
        Task<Void> task = new Task<Void>() {

            @Override
            protected Void call( ) throws Exception {

                // setMedicineSubjectList must run before setMedicineTableView, because it fills
                // mEntryList and the table is first loaded with the medicines of entry 0. The
                // selected list is cleared before any rows are added.
                FutureTask<Void> initTask = new FutureTask<>(() -> {
                    // 薬剤区分リスト表示
                    setMedicineSubjectList();
                    // 薬剤テーブル表示
                    setMedicineTableView();

                    // 選択処方リスト表示 初期化
                    mMedicineTemplateList.getItems().clear();
                    mMedicineTemplateListItems.clear();
                    return null;
                });
                // Posting and then waiting makes the worker continue only after the controls are
                // reset. Without the wait, rows queued later could be wiped by this clear.
                Platform.runLater(initTask);
                // get() blocks the worker thread, not the FX thread, so the progress overlay keeps
                // painting while this waits.
                initTask.get();

                // 処方テンプレートを登録の場合
                if (mDispId == 433) {
                    // 処方テンプレート 新規インスタンス生成
                    mMedicineTemplateBean = new MedicineTemplateBean();

                    // 処方テンプレートを編集の場合
                } else {
                    // 処方テンプレートを選択のテンプレートを取得
                    String templateId = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTemplateId();

                    // PCSより処方テンプレートを取得
                    JSONObject json = mMedicineTemplateModel.getPcsData(templateId);
                    // This value is kept as the lock token for updateMedicineTemplateInfoToPcs in
                    // both updateTemplate and deleteTemplate, so it must come from the same fetch
                    // that populates the screen.
                    mEtag = (String) json.get("__metadata");
                    // 処方テンプレートDB更新
                    medicineTemplateExecUpdate(json);

                    // 処方テンプレートを取得
                    mMedicineTemplateBean = mMedicineTemplateModel.getDBData(templateId);

                    // 処方テンプレートが存在しない場合
                    if (mMedicineTemplateBean == null) {
                        // 処方テンプレートが削除されている場合
                        Platform.runLater(() -> showErrorDialogToBack("Error_FailGetMedicineTemplateDeleted"));
                        // The error dialog is queued for the FX thread and leads back to the list.
                        // Returning null still ends in succeeded().
                        return null;
                    }
                    // 処方テンプレート明細を取得
                    ArrayList<MedicineTemplateDetailBean> templateDetailList =
                            mMedicineTemplateDetailModel
                                    .getTemplateDetailList(templateId, false);

                    // 処方テンプレート明細を存在チェック
                    if (templateDetailList.size() == 0) {
                        // An empty detail list makes the task fail, which shows the generic error
                        // dialog and returns to the list. Rows flagged as deleted still count, so
                        // a template whose two rows both carry deleteFlag 1 passes this check and
                        // loads with an empty selected list.
                        throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTemplateDetailInfo"));
                    }

                    // 処方写真の最終同期日を取得し、処方写真・処方一覧へデータのInsert/Updateを行う
                    MedicinePhotoModel medicinePhotoModel = new MedicinePhotoModel();
                    // The last photo sync date is looked up once per load and reused for every
                    // row. It is stored as text, so Long.parseLong throws on non-numeric text and
                    // the task fails.
                    SyncModel syncModel = new SyncModel();
                    long medicinePhotoDate = Long.parseLong(syncModel.getLastUpdateDate(
                            KikiApplication.LoginUser.getHospitalId(),
                            medicinePhotoModel.getKeyName()));
                    MedicineModel medicineModel = new MedicineModel();

                    // Rows with deleteFlag 1 go only to the delete list, and updateTemplate
                    // resends them flagged. Every other row gets its photo synced and is appended
                    // to the detail list and, via addMedicineTemplateListItems, to the item list
                    // in the same order, which keeps the two lists index-aligned.
                    for (MedicineTemplateDetailBean templateDetailbean : templateDetailList) {

                        // 処方テンプレート明細の削除ﾌﾗｸﾞが1の場合
                        if (templateDetailbean.getDeleteFlag() == 1) {
                            mMedicineTemplateDetailDeleteList.add(templateDetailbean);

                        } else {
                            // The photo bytes for the list row come from the MedicineBean returned
                            // after the sync, keyed by the detail's medicine id.
                            MedicineBean medicineBeanAfterSync = medicineModel.syncMedicinePhotoAndGetMedicineBean(
                                    medicinePhotoDate,
                                    templateDetailbean.getMedicineId());
                            // 処方テンプレート明細リスト表示
                            addMedicineTemplateListItems(templateDetailbean,
                                    medicineBeanAfterSync.getPhotoFile());
                            // リストアイテムをメンバとして保持する
                            mMedicineTemplateDetailList.add(templateDetailbean);
                        }
                    }
                }
                // addMedicineTemplateListItems queues each row with runLater. Runnables posted
                // that way run in the order posted, so all the row additions run before this task
                // binds the list and fills the name fields.
                FutureTask<Void> viewTask = new FutureTask<>(() -> {
                    mMedicineTemplateList.setItems(mMedicineTemplateListItems);

                    // テンプレート情報を設定
                    setTemplateInfo();
                    return null;
                });
                Platform.runLater(viewTask);
                // Waiting here means succeeded() runs only after the list is bound.
                // setButtonEnable therefore sees the loaded row count, and the save button is
                // enabled when rows exist.
                viewTask.get();
                return null;
            }

            // Runs on the FX thread after call() returns normally. This includes the case where
            // the template was found deleted and an error dialog was queued.
            @Override
            protected void succeeded( ) {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                setButtonEnable();
            }

            // getException() returns what call() threw. For a failure inside an awaited FutureTask
            // this is the ExecutionException wrapping the real cause.
            @Override
            protected void failed( ) {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                Throwable e = this.getException();
                LogUtil.getInstance().AppLog
                        .error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
                showErrorDialogToBack("Error_FailDispScreen");
            }
        };
        // A plain thread runs the task. Its handlers are still invoked on the FX thread by the
        // Task class.
        new Thread(task).start();
    }

    /**
     * 処方テンプレート 明細内部Update
     *
     * @param json
     *            処方テンプレート 明細JSON
     * @throws Exception
     *             Exception
     */
    private void medicineTemplateExecUpdate( JSONObject json ) throws Exception {

        // Writes the fetched JSON into the local tables and commits. Any failure rolls back and
        // then rethrows the original exception. A failed rollback is only logged, so the caller
        // still sees the first error. registTemplate and updateTemplate do not use this method and
        // rely on saveTemplateInfo to commit.
        try {
            // 処方テンプレートDB更新
            mMedicineTemplateModel.updateToDBFromJSON(json);

            // commit
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            // rollback
            try {
                // Rollback runs on the shared application connection, so any uncommitted writes
                // made on it since the last commit are discarded.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());

            } catch (SQLException se) {
                // ログ出力
                LogUtil.getInstance().AppLog
                        .error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            // The rethrow lets the load task or the delete handler report the failure.
            throw e;
        }

    }

    /**
     * 初期化処理
     */
    private void initView( ) {
        // 処方テンプレートを編集の場合
        if (mDispId == 434) {
            // タイトル
            mTitle.setText(KikiApplication.Message
                    .getMessage("MedicineEfficacyTemplate_Label_Title_Update"));
            // 削除ボタン
            mDeleteButton.setVisible(true);
        } else {
            // 削除ボタン
            mDeleteButton.setVisible(false);
        }

        // 薬剤テーブル
        initMedicineTableView();
        // 選択薬剤一覧
        initDetailListView();

        // コンポーネント変更イベント
        setComponentEvent();

        // Tabフォーカス設定
        setFocusComponent();

    }

    /**
     * テンプレート情報設定
     *
     * @throws Exception
     *             取得失敗
     */
    private void setTemplateInfo( ) throws Exception {

        // テンプレートNO表示
        mTemplateNo.setText(mMedicineTemplateBean.getTemplateId());
        // テンプレート名
        mTemplateName.setText(mMedicineTemplateBean.getTemplateName());

    }

    /**
     * 項目を追加(追加ボタン押下時呼び出し)
     *
     * @param event
     *            イベント
     */
    public void onClickAddButton( ActionEvent event ) {

        // Audit entries bracket the add. The add itself runs asynchronously, so the END entry can
        // be written before the rows appear.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEntryAdd));

        // false means every selected table row is added. A mouse click on a row passes true
        // instead.
        addMedicineTemplate(false);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEntryAdd));

    }

    /**
     * 項目を削除(削除ボタン押下時呼び出し)
     *
     * @param event
     *            イベント
     */
    public void onClickDeleteLineButton( ActionEvent event ) {

        // Rows are removed from both parallel lists at the same index, so the selection must be
        // processed from the highest index down.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mLineDelete));

        // 逆順指定
        Object[] selectArry = mMedicineTemplateList.getSelectionModel().getSelectedIndices().toArray();
        // With a descending sort, each removal leaves the lower indices still to be removed
        // unchanged. For selected {1,3}, removing 3 and then 1 is correct. Ascending order would
        // remove 1 and then hit the item that was originally at 4.
        Arrays.sort(selectArry, Collections.reverseOrder());

        for (Object lineIdx : selectArry) {
            // ListView selection indices are boxed Integers, so the cast recovers the int needed
            // by the index-based remove calls.
            int line = (Integer) lineIdx;
            // This relies on mMedicineTemplateDetailList holding the bean for the same position as
            // mMedicineTemplateListItems.
            MedicineTemplateDetailBean bean = mMedicineTemplateDetailList.get(line);

            // getId() is called directly, so a detail bean must carry a non-null id here.
            String id = bean.getId();

            // IDが存在した場合 処方テンプレート明細削除リストに保持する
            if (id.length() > 0) {
                // Only rows that already have an id are kept, so updateTemplate can send them with
                // deleteFlag 1. Rows added in this session and never saved are simply dropped.
                mMedicineTemplateDetailDeleteList.add(bean);
            }

            // 処方ID保持リストを削除
            mMedicineTemplateDetailList.remove(line);

            // 選択薬剤一覧から項目を削除
            mMedicineTemplateListItems.remove(line);
        }
        // 選択状態の解除
        mMedicineTemplateList.getSelectionModel().clearSelection();

        // Enable/Disableを設定
        setButtonEnable();

        // The selection was cleared above, so setButtonEnable disables the line-delete button
        // again.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLineDelete));

    }

    /**
     * 薬剤追加
     *
     * @param lastFlag
     *            1行のみ追加
     */
    private void addMedicineTemplate(boolean lastFlag) {

        // 選択薬剤リストを取得
        List<MedicineListTableViewData> selectedItems = mEntryTable.getSelectionModel().getSelectedItems();
        // With nothing selected the method returns before locking the pane, so no progress overlay
        // appears.
        if (selectedItems.size() == 0) {
            return;
        }

        // inner classでも使用する
        final Node focusControl = KikiApplication.getStage(getStageName()).getScene().getFocusOwner();

        // 画面ロック・プログレス表示の開始
        showProgress(mTopPane);
        // The pane is disabled for the whole add, so new clicks cannot start a second add until
        // succeeded or failed re-enables it.
        mTopPane.setDisable(true);

        // Builds one detail bean per chosen medicine on a worker thread. Each bean is appended to
        // the detail list right away, and its list row is queued to the FX thread.
        Task<Void> task = new Task<Void>() {

            @Override
            protected Void call( ) throws Exception {

                // The chosen beans are copied into a separate list before the loop, so the loop
                // below walks this copy instead of the live selection.
                List<MedicineTableViewBean> items = new ArrayList<MedicineTableViewBean>();
                // lastFlagがONの場合は最後の項目のみ追加
                if (lastFlag) {
                    // For a row click only the last element of the selection list is added, so
                    // clicking one row adds one medicine even when several rows are selected.
                    items.add(selectedItems.get(selectedItems.size() - 1).medicineTableViewBeanProperty().get());
                } else {
                    // それ以外の場合全て
                    for (MedicineListTableViewData data : selectedItems) {
                        // For the add button, every selected row is converted in selection-list
                        // order.
                        items.add(data.medicineTableViewBeanProperty().get());
                    }
                }

                // 選択状態を解除
                mMedicineTemplateList.getSelectionModel().clearSelection();

                // 処方写真の最終同期日を取得し、処方写真・処方一覧へデータのInsert/Updateを行う
                MedicinePhotoModel medicinePhotoModel = new MedicinePhotoModel();
                // Same sync-date lookup as the load path; a non-numeric stored date makes the task
                // fail.
                SyncModel syncModel = new SyncModel();
                long medicinePhotoDate = Long.parseLong(syncModel.getLastUpdateDate(
                        KikiApplication.LoginUser.getHospitalId(),
                        medicinePhotoModel.getKeyName()));
                MedicineModel medicineModel = new MedicineModel();

                // The cap is checked before each addition and compared with the detail list size,
                // which grows at once, rather than with the item list, which grows only when the
                // queued runnables run.
                for (MedicineTableViewBean medicineTableViewBean : items) {

                    // 選択薬剤の件数がリスト上限以上の場合
                    if (mMedicineTemplateDetailList.size() >= mMedicineTemplateListItemMax) {
                        // Extra selections are ignored silently. With a cap of 200 and 198 rows
                        // present, choosing 5 medicines adds the first 2 and drops the other 3.
                        break;
                    } else {
                        // A fresh bean gets no id here, and onClickDeleteLineButton and
                        // updateTemplate test the id to tell unsaved rows from saved ones.
                        MedicineTemplateDetailBean medicineDetail = new MedicineTemplateDetailBean();
                        medicineDetail.setMedicineId(medicineTableViewBean.getId());
                        medicineDetail.setSubjectName(medicineTableViewBean.getSubjectName());
                        medicineDetail.setName(medicineTableViewBean.getName());
                        medicineDetail.setIngredient(medicineTableViewBean.getIngredient());
                        medicineDetail.setEfficacy(medicineTableViewBean.getEfficacy());
                        medicineDetail.setImportantPoint(medicineTableViewBean.getImportantPoint());
                        // 法人・院内区分 が法人の場合
                        if (medicineTableViewBean.getCorporateManagementCode()
                                .equals(String.valueOf(10))) {
                            medicineDetail.setNote(medicineTableViewBean.getManufacturerName());
                        } else {
                            medicineDetail.setNote(medicineTableViewBean.getNote());
                        }
                        medicineDetail.setUsage(medicineTableViewBean.getUsage());
                        medicineDetail.setUsageUnit(medicineTableViewBean.getUsageUnit());
                        medicineDetail.setDosingTimeMorning(medicineTableViewBean.getDosingTimeMorning());
                        medicineDetail.setDosingTimeNoon(medicineTableViewBean.getDosingTimeNoon());
                        medicineDetail.setDosingTimeNight(medicineTableViewBean.getDosingTimeNight());
                        medicineDetail.setDosingTimeBeforeSleep(medicineTableViewBean.getDosingTimeBeforeSleep());

                        // Each medicine's photo is synced against the shared date before its row
                        // is built.
                        MedicineBean medicineBeanAfterSync = medicineModel
                                .syncMedicinePhotoAndGetMedicineBean(medicinePhotoDate,
                                        medicineTableViewBean.getId());
                        // The row is queued on the FX thread while the detail bean is added on the
                        // next line. runLater keeps order, so both lists end up with the same
                        // sequence.
                        addMedicineTemplateListItems(medicineDetail, medicineBeanAfterSync.getPhotoFile());

                        // アイテムを一覧に追加
                        mMedicineTemplateDetailList.add(medicineDetail);
                    }
                }
                // 選択薬剤一覧更新
                Platform.runLater(() -> {
                    // リストをクリアして十分な領域をリリースする。
                    mMedicineTemplateList.setItems(FXCollections.observableArrayList());
                    // 新しい項目を設定する。
                    mMedicineTemplateList.setItems(mMedicineTemplateListItems);
                });
                // The list re-binding above is queued behind the row additions, so it runs after
                // all of them.
                return null;
            }

            // Restores the screen, scrolls toward the end of the list where the new rows were
            // appended, and returns focus to the control that had it when the add started.
            @Override
            protected void succeeded( ) {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                mMedicineTemplateList.getSelectionModel().clearSelection();
                // The index passed is the item count, one past the last index, which aims the
                // scroll at the tail of the list.
                mMedicineTemplateList.scrollTo(mMedicineTemplateList.getItems().size());
                setButtonEnable();
                focusControl.requestFocus();
            }

            // An add failure only shows an alert and keeps the user on the screen. Rows already
            // appended before the error stay in both lists.
            @Override
            protected void failed( ) {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);
                Throwable e = this.getException();
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailAddLineMedicineTemplate"), e.getMessage(), e);
                alertDialog("mainStage",
                        KikiApplication.Message.getMessage("Error_FailAddMedicineTemplate"));
                focusControl.requestFocus();
            }
        };
        // Starts the add; this method returns before any row is added.
        new Thread(task).start();
    }

    /**
     * 薬剤区分リスト取得
     *
     * @throws Exception
     *             薬剤区分リスト取得失敗
     */
    private void setMedicineSubjectList( ) throws Exception {
        // 薬剤区分ComboBox初期化
        mEntryComboBox.getItems().clear();

        // The list starts empty, so the loops below do nothing if the model throws before
        // returning.
        ArrayList<MedicineSubjectBean> medicineSubjectList = new ArrayList<MedicineSubjectBean>();
        // A failure is logged with its own message and rethrown. The init FutureTask then fails,
        // and so does the load task.
        try {
            MedicineSubjectModel medicineSubjectModel = new MedicineSubjectModel();
            // 薬剤区分マスターを取得
            medicineSubjectList = medicineSubjectModel.getMedicineSubjectList(KikiApplication.LoginUser.getHospitalId());
        } catch (Exception e) {
            // 薬剤区分リスト取得失敗
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailGetMedicineSubjectInfo"), e.getMessage(), e);
            throw e;
        }

        // Each subject is stored as a pair whose two elements are both the subject name. Element 1
        // is shown in the combo box, and element 0 is the keyword used for subject searches.
        for (MedicineSubjectBean medicineSubjectBean : medicineSubjectList) {
            mEntryList.add(new String[] { medicineSubjectBean.getSubjectName(),
                    medicineSubjectBean.getSubjectName() });
        }
        // Combo box items are added in mEntryList order, so a combo box selection index can be
        // used directly as an mEntryList index in searchMedicineItem.
        for (String[] entry : mEntryList) {
            mEntryComboBox.getItems().add(entry[1]);
        }
    }

    /**
     * 薬剤を検索する
     */
    private void searchMedicineItem( ) {

        // 選択中の薬剤区分
        String keyword = "";
        // Stays empty when no combo box entry is selected; in that case the keyword search below
        // is used unless the value itself is null.
        String subjectKeyword = "";
        int keywordIndex = 0;

        // getValue() may be null, or may differ from the selected entry, so the value and the
        // index are read separately.
        keyword = mEntryComboBox.getValue();
        keywordIndex = mEntryComboBox.getSelectionModel().getSelectedIndex();

        // -1 means no combo box item is selected.
        if (keywordIndex != -1) {
            subjectKeyword = mEntryList.get(keywordIndex)[0];
        }

        // 未選択ならリスト内の先頭項目を設定する
        if (keyword == null) {
            // With no value at all, the first subject is used as both the display value and the
            // subject keyword. This assumes mEntryList has at least one entry.
            keyword = mEntryList.get(0)[1];
            subjectKeyword = keyword;
        }

        // テーブルクリア
        mEntryTable.getItems().clear();

        // A null or empty keyword skips the search and shows the too-many-items placeholder in the
        // already cleared table.
        if (keyword != null && keyword.length() > 0) {
            try {
                ArrayList<MedicineTableViewBean> list = new ArrayList<MedicineTableViewBean>();
                MedicineModel medicineModel = new MedicineModel();
                // 薬剤分類のKeywordと薬剤のKeywordが同じ場合
                if (keyword.equals(subjectKeyword)) {
                    list = medicineModel.searchBySubject(keyword);
                } else {
                    list = medicineModel.searchByKeyword(keyword);
                }

                // For an empty result only the placeholder changes; the table was cleared above,
                // so old rows are not shown.
                if (list.size() > 0) {
                    setMedicineList(list);
                } else {
                    // 該当なしの旨を表示（件数が0件のため、アップデートしない）
                    mEntryTable.setPlaceholder(new Text(KikiApplication.Message
                            .getMessage("MedicineEfficacy_Label_MedicineNoList")));
                }
            } catch (Exception e) {
                // Search errors are only shown as an alert. The table stays cleared and the button
                // state is still refreshed below.
                alertDialog("mainStage",
                        KikiApplication.Message.getMessage("Error_FailGetMedicineMaster"));
            }
        } else {
            // 件数過多の旨を表示
            mEntryTable.setPlaceholder(new Text(KikiApplication.Message
                    .getMessage("MedicineEfficacy_Label_MedicineItemTooManyList")));
        }

        // Enable/Disableを設定
        setButtonEnable();
    }

    /**
     * 薬剤のリストを表示する
     *
     * @param medicineList
     *            薬剤リスト
     *
     * @throws Exception
     *             例外
     */
    @SuppressWarnings("unchecked")
    private void setMedicineList( ArrayList<MedicineTableViewBean> medicineList ) throws Exception {
        // Each bean is wrapped in a MedicineListTableViewData, whose medicineTableViewBean
        // property feeds the name column's cell value factory.
        ObservableList<MedicineListTableViewData> medicineTableViewList = FXCollections.observableArrayList();
        // mEntryTable設定用のListにオブジェクトを追加
        medicineList.stream().forEach(data -> medicineTableViewList.add(new MedicineListTableViewData(data)));

        // setItems replaces the list object, so the clear done by the callers has no lasting
        // effect on this new list.
        mEntryTable.setItems(medicineTableViewList);
    }

    /**
     * 薬剤TableViewの初期化を行う
     */
    private void initMedicineTableView( ) {
        // Multiple selection lets the add button insert several medicines at once. A row click
        // adds only the last element of the selection list.
        mEntryTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Rows use a fixed height of 24.
        setTableViewFixedCellSizeExpectJava8(mEntryTable, 24.0);
        // The name column's factories must be set before any items arrive, which is why this runs
        // from initView before the load.
        createNameColumn();
    }

    /**
     * 薬剤管理一覧表示のName列を生成する
     */
    private void createNameColumn( ) {
        // Sorting is disabled, so the table keeps the order returned by the model search.
        mEntryNameLabel.setSortable(false);
        // 値の設定
        mEntryNameLabel.setCellValueFactory(new PropertyValueFactory<>("medicineTableViewBean"));
        // テーブルセルのカスタマイズ
        mEntryNameLabel.setCellFactory(column -> {
            // The cell shows the bean's name as a Label graphic. Empty or reused cells get their
            // graphic cleared, so a recycled row never keeps a stale name.
            TableCell<MedicineListTableViewData, MedicineTableViewBean> cell =
                    new TableCell<MedicineListTableViewData, MedicineTableViewBean>() {
                        @Override
                        public void updateItem( MedicineTableViewBean item, boolean empty ) {
                            super.updateItem(item, empty);
                            if (item != null) {
                                Label label = new Label();
                                label = new Label(item.getName());
                                setGraphic(label);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };
            // The listitem style class and left alignment apply to every cell this factory
            // creates.
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * 薬剤用選択肢一覧表示
     *
     * @throws Exception
     *             薬剤用選択肢一覧取得失敗
     */
    @SuppressWarnings("unchecked")
    private void setMedicineTableView( ) throws Exception {
        // TableView クリア
        mEntryTable.getItems().clear();

        // Only entry 0 is loaded at start-up. With no subjects the table is left empty and keeps
        // its default placeholder.
        String subjectKeyword = "";
        if (mEntryList.size() > 0) {
            ArrayList<MedicineTableViewBean> list = new ArrayList<MedicineTableViewBean>();
            subjectKeyword = mEntryList.get(0)[1];
            MedicineModel medicineModel = new MedicineModel();
            list = medicineModel.searchBySubject(subjectKeyword);

            if (list.size() > 0) {
                // setMedicineList installs a new ObservableList. A later combo box change goes
                // through searchMedicineItem instead.
                setMedicineList(list);
            } else {
                // 該当なしの旨を表示
                mEntryTable.setPlaceholder(new Text(KikiApplication.Message
                        .getMessage("MedicineEfficacy_Label_MedicineNoList")));
            }
        }
    }

    /**
     * 選択薬剤一覧初期化
     */
    private void initDetailListView( ) {
        // Multiple selection lets one line-delete press remove several rows.
        mMedicineTemplateList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // 選択薬剤一覧のリスト上限を取得
        try {
            // The row cap comes from the list_item_max setting. If the setting is missing or not a
            // number, the cap is 200.
            String maxRow = ConfigurationAccess.getConfig("list_item_max");
            mMedicineTemplateListItemMax = (maxRow != null) ? Integer.parseInt(maxRow)
                    : 200;
        } catch (NumberFormatException ne) {
            mMedicineTemplateListItemMax = 200;
        }
        // The placeholder is shown whenever the selected list is empty, for example when a new
        // template is opened.
        mMedicineTemplateList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // Both lists are recreated here before the load starts, so the edit-mode load always fills
        // empty lists.
        mMedicineTemplateDetailList = new ArrayList<MedicineTemplateDetailBean>();
        mMedicineTemplateDetailDeleteList = new ArrayList<MedicineTemplateDetailBean>();
    }

    /**
     * 処方テンプレート明細リスト表示
     *
     * @param detailBean
     *            処方テンプレート明細Bean
     * @param photoFile
     *            写真データ
     * @throws Exception
     *             例外処理
     */
    private void addMedicineTemplateListItems( MedicineTemplateDetailBean detailBean,
            byte[] photoFile ) throws Exception {
        // Each selected medicine is a separate FXML row with its own controller.
        FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/MedicineEfficacySelectedListItem.fxml");
        MedicineEfficacySelectedListController listController = (MedicineEfficacySelectedListController) fxml.getLoader()
                .getController();
        // 親画面のコントローラを設定
        listController.setParentController(this);
        // The row controller is stored as the node's user data. validateMedicineTemplateDetailList
        // and setBeanForInputDataMedicineDetail cast it back from there, so every item in the list
        // must be added through this method.
        fxml.getParent().setUserData(listController);
        // テンプレート分のデータを設定
        listController.setListDataFromTemplate(detailBean, photoFile);
        // Callers run on worker threads, so the add to the FX-observed list is queued. It
        // therefore lands after this method returns, and in call order.
        Platform.runLater(() -> mMedicineTemplateListItems.add(fxml.getParent()));
    }

    /**
     * ボタンのEnable/Disableを設定する
     */
    private void setButtonEnable( ) {

        // 選択薬剤一覧のボタンEnable/Disable設定
        if (mMedicineTemplateListItems.size() > 0) {
            // 登録ボタン有効
            mSaveButton.setDisable(false);
        } else {
            // 登録ボタン無効
            mSaveButton.setDisable(true);
        }

        // The line-delete button depends only on whether any row of the selected list is selected.
        if (mMedicineTemplateList.getSelectionModel().getSelectedItems().size() > 0) {
            // 選択薬剤行削除ボタン有効
            mLineDelete.setDisable(false);
        } else {
            // 選択薬剤行削除ボタン無効
            mLineDelete.setDisable(true);
        }

        // 入力欄のボタンEnable/Disable設定
        if (mEntryTable.getSelectionModel().getSelectedItems().size() > 0
                && mMedicineTemplateListItems.size() < mMedicineTemplateListItemMax) {
            // Adding is allowed only with a table selection and room below the cap. With a cap of
            // 200 and 200 rows present, the button is disabled even when rows are selected.
            mEntryAdd.setDisable(false);
        } else {
            mEntryAdd.setDisable(true);
        }

    }

    /**
     * 登録(登録ボタン押下時呼び出し)
     *
     * @param event
     *            イベント
     */
    public void onClickSaveButton( ActionEvent event ) {

        // The order matters: validation reads the row controllers first, then the template name
        // and the detail list are rebuilt from the screen, and only then does saving start.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // バリデーション処理
        validate();

        // バリデーションエラーあり場合
        if (mValidateErrorMsg.size() > 0) {
            // All error messages are shown together in one dialog, each prefixed with the given
            // bullet character.
            alertDialog("mainStage", mValidateErrorMsg, "\u25cf");
            // Returning here leaves the screen as it was and skips the END audit entry.
            return;
        }

        // ユーザー入力データをBeanに格納(処方テンプレート)
        setBeanForInputDataTemplate();

        // ユーザー入力データをBeanに格納(処方テンプレート明細)
        setBeanForInputDataMedicineDetail();

        // 処方テンプレートを登録または更新処理を行う
        saveTemplateInfo();

        // For a new template the id is set only after a successful registration, so a failed
        // registration logs whatever id the bean held before.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton),
                "templateId=" + mMedicineTemplateBean.getId());
    }

    /**
     * キャンセル(キャンセルボタン押下時呼び出し)
     *
     * @param event
     *            イベント
     */
    public void onClickCancelButton( ActionEvent event ) {

        // Cancel saves nothing; the confirm dialog decides whether to leave.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // ダイアログ用ステージ
        final Stage dialogStage = new Stage();

        // OK(Yes)ボタン押下時アクション
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle( ActionEvent event ) {
                // On OK the dialog closes and the template list is shown again, so all edits on
                // this screen are discarded.
                dialogStage.close(); // ダイアログを閉じて
                MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
                view.showMedicalDetailTemplateList(true); // 処方テンプレート画面に戻る
            }
        };
        confirmDialog("mainStage", dialogStage,
                KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 削除(削除ボタン押下時呼び出し)
     *
     * @param event
     *            イベント
     */
    public void onClickDeleteButton( ActionEvent event ) {

        // The deletion runs only from the confirm dialog's OK action, after this method has
        // already written its END audit entry.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

        // ダイアログ用ステージ
        final Stage dialogStage = new Stage();

        // OK(Yes)ボタン押下時アクション
        EventHandler<ActionEvent> action = event1 -> {
            // An empty message after the try block means the delete succeeded; any failure sets a
            // message and stops the navigation.
            String errorMsg = "";
            try {
                // テンプレートデータ削除
                deleteTemplate();
            } catch (ApiException de) {
                // ログ出力(開発者向け)
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailPcsRequestDeleteMedicineTemplate"),
                        de.getMessage(), de);
                // ロックID不一致の場合
                if (de.getCode().equals(String.valueOf(412))) {
                    // エラー表示(処方テンプレート一覧画面を再表示する旨を表示)
                    errorMsg = KikiApplication.Message
                            .getMessage("Error_Fail_Common_Lock_Other_Update_End");
                } else {
                    // 定型エラー
                    errorMsg = KikiApplication.Message
                            .getMessage("Error_FailDeleteMedicineTemplate");
                }
            } catch (Exception e) {
                // ログ出力(開発者向け)
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailDeleteMedicineTemplate"), e.getMessage(), e);
                // Only non-API failures roll back the local connection here. An ApiException is
                // turned into a message instead.
                try {
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException e1) {
                    LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
                }
                // 定型エラー
                errorMsg = KikiApplication.Message.getMessage("Error_FailDeleteMedicineTemplate");
            }

            // The confirm dialog is closed before any error alert, so the alert does not stack on
            // top of it.
            dialogStage.close();
            // エラーが発生した場合
            if (!errorMsg.isEmpty()) {
                // エラーメッセージダイアログ
                alertDialog("mainStage", errorMsg);
                // After an error the user stays on the edit screen and the template is still
                // shown.
                return;
            }

            // On success the popup stage is closed and the template list is shown again.
            closeDisplay("PopupStage");
            // 処方テンプレート処方一覧画面表示
            MedicalDetailTemplateListView medicalDetailTemplateListView = new MedicalDetailTemplateListView();
            medicalDetailTemplateListView.showMedicalDetailTemplateList(true);
        };
        confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MedicineEfficacyTemplate_Confirm_Delete"),
                action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
    }

    /**
     * テンプレート情報保存
     */
    private void saveTemplateInfo( ) {
        // A non-empty bean id means the template already exists remotely, so it is updated.
        // Otherwise it is registered.
        try {
            // IDが存在すれば更新、なければ登録
            if (!mMedicineTemplateBean.getId().isEmpty()) {
                // テンプレート情報更新
                updateTemplate();
            } else {
                // テンプレート情報登録
                registTemplate();
            }

            // Both paths write the local tables through updateToDBFromJSON without committing, so
            // this single commit covers either one.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection()); // commit

            // 登録完了表示
            showConfirmDialog();

        } catch (ApiException e) {
            // Code "0" while registering a new template shows the communication-error message. For
            // an existing template, code "0" goes to the generic branch below and is logged.
            if (e.getCode().equals("0") && mMedicineTemplateBean.getId().isEmpty()) {
                // 通信エラー
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
            } else {
                // Code 412 is reported according to the path taken. While updating it shows the
                // lock message about another update; while registering it shows the
                // template-number error.
                if (e.getCode().equals(String.valueOf(412))) {
                    // getId() is still empty here if registration failed before the response id
                    // was set.
                    if (!mMedicineTemplateBean.getId().isEmpty()) {
                        // エラーメッセージダイアログ
                        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                    } else {
                        // エラーメッセージダイアログ
                        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_GetTemplateNo"));
                    }
                } else {
                    // ログ出力(開発者向け)
                    LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicineTemplateInfo"), e.getMessage(),
                            e);
                    // エラーメッセージダイアログ
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
                }
            }
        } catch (Exception e) {
            // Non-API failures roll back the local connection before the generic message is shown,
            // discarding uncommitted local writes.
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection()); // rollback

            } catch (SQLException se) {
                // A rollback failure is only logged; the user still gets the registration-failure
                // dialog.
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }

            // エラーメッセージダイアログ
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
        }
    }

    /**
     * 処方テンプレート 登録
     *
     * @throws Exception
     *             Exception
     */
    private void registTemplate( ) throws Exception {
        // テンプレートNo.を生成
        String templateNo = mMedicineTemplateModel.getLatestTemplateNo();
        // The template number is taken and set before sending, so it goes out with the
        // registration and is shown in the completion dialog.
        mMedicineTemplateBean.setTemplateId(templateNo);

        // PCSに保存・テンプレートNoとIDを設定
        JSONObject json = mMedicineTemplateModel.registMedicineTemplateInfoToPcs(mMedicineTemplateBean,
                mMedicineTemplateDetailList);

        // テンプレートIDを取得
        mMedicineTemplateBean.setId((String) json.get("__id"));

        // 処方テンプレートを保存
        mMedicineTemplateModel.updateToDBFromJSON(json);
    }

    /**
     * 処方テンプレート 更新
     *
     * @throws Exception
     *             エラー
     */
    private void updateTemplate( ) throws Exception {

        // Splits the rebuilt detail list into unsaved rows (empty id) and saved rows, then sends
        // one combined list of additions, updates and deletions together with mEtag.
        ArrayList<MedicineTemplateDetailBean> detailAddList = new ArrayList<MedicineTemplateDetailBean>();
        ArrayList<MedicineTemplateDetailBean> detailUpdList = new ArrayList<MedicineTemplateDetailBean>();

        // テンプレートID設定
        for (MedicineTemplateDetailBean bean : mMedicineTemplateDetailList) {

            // IDが存在しない場合(未登録)、追加リストに追加する
            if ("".equals(bean.getId())) {
                // Only new rows get the parent template id; saved rows keep the template id read
                // from their row controller.
                bean.setTemplateId(mMedicineTemplateBean.getId());
                detailAddList.add(bean);
            } else {
                detailUpdList.add(bean);
            }
        }

        // Send order is new rows, then saved rows, then rows flagged for deletion. For 2 new, 3
        // saved and 1 removed row, the list holds 6 beans in that order.
        ArrayList<MedicineTemplateDetailBean> detailPcsList = new ArrayList<MedicineTemplateDetailBean>();
        detailPcsList.addAll(detailAddList);
        detailPcsList.addAll(detailUpdList);

        for (MedicineTemplateDetailBean detailBean : mMedicineTemplateDetailDeleteList) {
            // Removed rows are sent with deleteFlag 1, so the remote side marks them deleted
            // instead of losing track of them.
            detailBean.setDeleteFlag(1);
            detailPcsList.add(detailBean);
        }

        // ①PCSにてテンプレートデータ更新
        mMedicineTemplateModel.updateMedicineTemplateInfoToPcs(mMedicineTemplateBean, detailPcsList, mEtag);

        // IDでテンプレート明細を特定する為PCSよりテンプレート明細を取得する
        JSONObject json = mMedicineTemplateModel.getPcsData(mMedicineTemplateBean.getId());

        // ②PCSからテンプレートを更新
        mMedicineTemplateModel.updateToDBFromJSON(json);

    }

    /**
     * テンプレートデータ削除
     *
     * @throws Exception
     *             Exception
     */
    private void deleteTemplate( ) throws Exception {

        // テンプレートデータ削除フラグをたてる
        mMedicineTemplateBean.setDeleteFlag(1);

        // テンプレート明細データ
        ArrayList<MedicineTemplateDetailBean> list = new ArrayList<MedicineTemplateDetailBean>();
        // Only the rows still in the detail list are flagged and sent. The template bean itself is
        // flagged just above.
        for (MedicineTemplateDetailBean medicineDetailBean : mMedicineTemplateDetailList) {
            medicineDetailBean.setDeleteFlag(1);
            list.add(medicineDetailBean);
        }

        // ①PCSにてテンプレートデータ削除
        mMedicineTemplateModel.updateMedicineTemplateInfoToPcs(mMedicineTemplateBean, list, mEtag);

        // IDでテンプレート明細データを特定する為PCSよりテンプレート明細データを取得する
        JSONObject json = mMedicineTemplateModel.getPcsData(mMedicineTemplateBean.getId());

        // ②PCSから内部テーブルを更新
        medicineTemplateExecUpdate(json);
    }

    /**
     * 入力チェック
     */
    protected void validate( ) {
        // バリデーションエラーを保持するリストを初期化
        mValidateErrorMsg = new ArrayList<String>();

        // エラーメッセージリストを初期化
        setErrorMsg(new ArrayList<String>());

        // 薬効テンプレート名チェック
        validateTemplateName();

        // 薬効テンプレート名のバリデーションエラーを取得
        mValidateErrorMsg = getErrorMsg();

        // 選択薬剤一覧の各項目のバリデーションを実施
        validateMedicineTemplateDetailList();
    }

    /**
     * 薬効テンプレート名のValidationを行う
     */
    private void validateTemplateName( ) {

        // テンプレート名
        validate(mTemplateName);

    }

    /**
     * 選択薬剤一覧のValidationを行う
     */
    private void validateMedicineTemplateDetailList( ) {
        // Row numbers in the messages start at 1 and follow the on-screen order of
        // mMedicineTemplateListItems.
        int rowCount = 1;

        // リスト内の各薬剤のバリデーション
        for (Parent parent : mMedicineTemplateListItems) {
            // The row controller comes from the user data set in addMedicineTemplateListItems.
            MedicineEfficacySelectedListController listController = (MedicineEfficacySelectedListController) parent
                    .getUserData();
            // 行ごとのエラーメッセージ
            for (String errorMsg : listController.validateForSelectedList()) {
                // Each row error gets a suffix naming its row. Two errors on the third row both
                // get the row-3 suffix.
                StringBuilder msgWithLineCount = new StringBuilder(errorMsg);
                // 何行目かのメッセージを作成し、エラーメッセージごとに末尾に付加
                msgWithLineCount.append(KikiApplication.Message.formatMessage("MedicineEfficacySelectedList_Message_Supplement",
                        rowCount));
                // 処方テンプレートのエラーメッセージリストに追加
                mValidateErrorMsg.add(msgWithLineCount.toString());
            }
            // The counter moves on even when a row has no errors, so the numbers always match
            // on-screen positions.
            rowCount++;
        }
    }

    /**
     * 入力された値をBeanに設定(処方テンプレート)
     */
    protected void setBeanForInputDataTemplate( ) {
        // テンプレート名
        mMedicineTemplateBean.setTemplateName(mTemplateName.getText());
    }

    /**
     * 入力された値をBeanに設定(処方テンプレート明細)
     */
    protected void setBeanForInputDataMedicineDetail( ) {
        NumberFormat.getNumberInstance();
        // Display order is taken from list position, so after any deletions the orders are
        // renumbered without gaps.
        int orderByIndex; // 表示順を設定するための変数

        // 選択薬剤リストを初期化
        mMedicineTemplateDetailList.clear();

        // オーダ行番号表示用
        orderByIndex = 0;

        // The detail list is rebuilt entirely from the row controllers, so edits made inside the
        // rows are captured and the row order sets the saved order.
        for (Parent parent : mMedicineTemplateListItems) {
            MedicineEfficacySelectedListController listController = (MedicineEfficacySelectedListController) parent
                    .getUserData();

            // Id, template id and creation fields are copied from the row controller, which tells
            // updateTemplate whether a row is new or already saved.
            MedicineTemplateDetailBean detailBean = new MedicineTemplateDetailBean();

            // ID
            detailBean.setId(listController.getId());
            // テンプレートID
            detailBean.setTemplateId(listController.getTemplateId());
            // 薬剤ID
            detailBean.setMedicineId(listController.getMedicineId());
            // 薬剤区分
            detailBean.setSubjectName(listController.getSubject().getText());
            // 薬剤名称
            detailBean.setName(listController.getName().getText());
            // 成分
            detailBean.setIngredient(listController.getIngredient().getText());
            // 薬効
            detailBean.setEfficacy(listController.getEfficacy().getText());
            // 服用時点(朝)
            String dosingTimeMorning = listController.getDosingTimeMorning().isSelected()
                    ? "1"
                    : "0";
            // A checkbox becomes 1 when selected and 0 otherwise. The same mapping is used for the
            // other three dosing times.
            detailBean.setDosingTimeMorning(Integer.parseInt(dosingTimeMorning));
            // 服用時点(昼)
            String dosingTimeNoon = listController.getDosingTimeNoon().isSelected()
                    ? "1"
                    : "0";
            detailBean.setDosingTimeNoon(Integer.parseInt(dosingTimeNoon));
            // 服用時点(夕)
            String dosingTimeNight = listController.getDosingTimeNight().isSelected()
                    ? "1"
                    : "0";
            detailBean.setDosingTimeNight(Integer.parseInt(dosingTimeNight));
            // 服用時点(就寝前)
            String dosingTimeBeforeSleep = listController.getDosingTimeBeforeSleep().isSelected()
                    ? "1"
                    : "0";
            detailBean.setDosingTimeBeforeSleep(Integer.parseInt(dosingTimeBeforeSleep));
            // 用法
            detailBean.setUsage(listController.getUsage().getText());
            // 用量
            detailBean.setUsageUnit(listController.getUsageUnit().getText());

            // 重要ポイント
            detailBean.setImportantPoint(listController.getImportantPoint().getText());
            // 注意情報 or 製薬会社
            detailBean.setNote(listController.getNote().getText());

            // 表示順
            orderByIndex++;
            // Three rows get display orders 1, 2 and 3. Every rebuilt row is then set to
            // deleteFlag 0.
            detailBean.setDisplayOrder(orderByIndex);
            // 削除フラグ
            detailBean.setDeleteFlag(0);
            // 作成日
            detailBean.setCreatedAt(listController.getCreatedAt());
            // 作成者
            detailBean.setCreatedBy(listController.getCreatedBy());

            // リストにセット
            mMedicineTemplateDetailList.add(detailBean);

        }
    }

    /**
     * エラーメッセージ表示(処方テンプレートリスト画面に遷移)
     *
     * @param messageKey
     *            メッセージキー
     */
    private void showErrorDialogToBack( String messageKey ) {
        // ダイアログ用ステージ
        final Stage dialogStage = new Stage();
        // OK(Yes)ボタン押下時アクション
        EventHandler<ActionEvent> action = null;
        // The only action is to close the dialog and return to the template list, so an error
        // shown this way always leaves the screen.
        action = event -> {
            dialogStage.close(); // ダイアログを閉じて
            MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
            view.showMedicalDetailTemplateList(true); // 前画面に戻る
        };
        // The message key is resolved here, so callers pass keys, not text.
        alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageKey), action);
    }

    /**
     * 登録完了メッセージ表示と処方テンプレート一覧画面に遷移
     */
    private void showConfirmDialog( ) {
        // ダイアログ用ステージ
        final Stage dialogStage = new Stage();

        // OK(Yes)ボタン押下時アクション
        EventHandler<ActionEvent> action = event -> {

            // OK leads back to the template list.
            dialogStage.close(); // ダイアログを閉じて
            MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
            view.showMedicalDetailTemplateList(true); // 前画面(処方テンプレートリスト)に戻る
        };

        // ダイアログ 前画面押下アクション
        EventHandler<WindowEvent> closeaction = event -> {
            // ×ボタンでダイアログを閉じた時のアクション
            dialogStage.close(); // ダイアログを閉じて
            // Closing the window also leads back to the template list, so after a successful save
            // both ways of dismissing the dialog leave this screen.
            MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
            view.showMedicalDetailTemplateList(true); // 前画面(処方テンプレートリスト)に戻る
        };

        // The template number, set during registration or loaded for an existing template, is
        // formatted into the completion message.
        String templateNo = mMedicineTemplateBean.getTemplateId();
        confirmDialog("mainStage", dialogStage,
                String.format(KikiApplication.Message.getMessage("MedicineEfficacyTemplate_Regist_Complete"), templateNo),
                action, closeaction, true);

    }

    /**
     * 各コンポーネントのイベントを実装する
     */
    private void setComponentEvent( ) {
        // 薬剤区分コンボボックス変更イベント
        mEntryComboBox.valueProperty().addListener(
                ( ObservableValue<? extends String> observable, String oldValue, String newValue ) -> {
                    // The search is skipped only when both the old and new values are null or
                    // empty. Clearing a chosen subject still searches, and a null value then falls
                    // back to the first subject.
                    if ((oldValue != null && !oldValue.isEmpty()) || (newValue != null
                            && !newValue.isEmpty())) {
                        // 薬剤一覧を選択した薬剤区分にあわせて表示し直す
                        searchMedicineItem();
                    }
                });

        // 薬剤TableView行イベント(EntryTable)
        mEntryTable.setRowFactory(table -> {
            // Each row gets a click handler. A primary click on a non-empty row adds a medicine at
            // once. Any other click, such as one on an empty row or a secondary click, only
            // refreshes the buttons.
            TableRow<MedicineListTableViewData> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // The isEmpty check stops clicks on blank filler rows from adding anything.
                if (event.getButton().equals(MouseButton.PRIMARY)
                        && event.getSource() != null
                        && !((TableRow) event.getSource()).isEmpty()) {
                    // クリックした行の薬剤を薬効テンプレート中のリストに追加する
                    addMedicineTemplate(true);
                } else {
                    // ボタンのEnable/Disableを設定する
                    setButtonEnable();
                }
            });
            return row;
        });
        // 矢印キー、もしくはスペースキーで入力・選択項目を選択した場合にもメニューボタンのEnable/Disableを設定する
        mEntryTable.setOnKeyReleased(keyEvent -> setButtonEnable());
        // 選択薬剤一覧を選択した場合にもメニューボタンのEnable/Disableを設定する
        mMedicineTemplateList.setOnMousePressed(mouseEvent -> setButtonEnable());
        // 選択薬剤一覧の矢印キー、もしくはスペースキーで選択した場合にもメニューボタンのEnable/Disableを設定する
        mMedicineTemplateList.addEventFilter(KeyEvent.KEY_RELEASED, keyEvent -> setButtonEnable());

    }

    /**
     * フォーカスを設定を行う
     */
    private void setFocusComponent( ) {
        // Tabフォーカス設定
        initFocusObj();

        // 選択薬剤リスト
        mMedicineTemplateList.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            // Tab in the selected list is consumed and handled manually. runLater defers the move
            // until the key event has finished, and Shift picks the reverse order.
            if (keyEvent.getCode() == KeyCode.TAB && mMedicineTemplateList.isFocused()) {
                keyEvent.consume();
                javafx.application.Platform.runLater(() -> {
                    if (!keyEvent.isShiftDown()) {
                        nextFocus();
                    } else {
                        prevFocus();
                    }
                });
            }
        });

        // 選択薬剤行削除
        mLineDelete.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            // On these buttons only Shift+Tab is taken over; a plain Tab keeps the default
            // traversal.
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                javafx.application.Platform.runLater(this::prevFocus);
            }
        });

        // 削除ボタン
        mDeleteButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                javafx.application.Platform.runLater(this::prevFocus);
            }
        });

        // キャンセルボタン
        mCancelButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                javafx.application.Platform.runLater(this::prevFocus);
            }
        });
    }

    /**
     * フォーカスの設定
     */
    private void initFocusObj( ) {
        // 以降Tab設定用オブジェクトを設定する
        mNextFocusObjList = new ArrayList<Parent>();
        // The forward order is medicine table, add, selected list, line delete, delete, cancel.
        mNextFocusObjList.add(mEntryTable);
        mNextFocusObjList.add(mEntryAdd);
        mNextFocusObjList.add(mMedicineTemplateList);
        mNextFocusObjList.add(mLineDelete);
        mNextFocusObjList.add(mDeleteButton);
        mNextFocusObjList.add(mCancelButton);

        // The backward list is the forward list reversed, so moveFocus can walk both lists the
        // same way.
        mPrevFocusObjList = new ArrayList<Parent>();
        for (int idx = mNextFocusObjList.size() - 1; idx >= 0; --idx) {
            mPrevFocusObjList.add(mNextFocusObjList.get(idx));
        }
    }

    /**
     * 次へフォーカスを当てる
     */
    private void nextFocus( ) {
        // Moves to the next focusable control after the focused one in the forward order.
        moveFocus(mNextFocusObjList);
    }

    /**
     * 前へフォーカスを当てる
     */
    private void prevFocus( ) {
        // Moves to the previous focusable control in the forward order.
        moveFocus(mPrevFocusObjList);
    }

    /**
     * フォーカスを移動する
     *
     * @param focusObjList
     *            フォーカスオブジェクトリスト
     */
    private void moveFocus( ArrayList<Parent> focusObjList ) {
        // Walks the list until it finds the focused control, then focuses the first later entry
        // that is enabled and visible. With focus on the selected list in new mode, a disabled
        // line delete and a hidden delete button, focus goes to cancel.
        boolean isFocus = false;
        for (javafx.scene.Parent focusObj : focusObjList) {
            if (focusObj.isFocused()) {
                isFocus = true;
            } else if (isFocus && !focusObj.isDisabled() && focusObj.isVisible()) {
                focusObj.requestFocus();
                // If the focused control is last in the list, or no listed control has focus, no
                // later entry is reached and focus stays where it is.
                break;
            }
        }
    }
}
