package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * マスタメンテナンス画面のコントローラーです。
 */
public class MasterMaintenanceController extends KikiBaseController {

    /** メイン画面のペインです。 */
    @FXML
    AnchorPane mTopPane;

    /** スクロールペインです。 */
    @FXML
    ScrollPane mScrollPane;

    /** マスタ編集のTableViewです。 */
    @FXML
    protected TableView<MasterEditTableViewData> mMasterTable;

    /** データ出力ボタンです。 */
    @FXML
    private EnterKeyEnableButton mDownloadButton;

    /** データ取込ボタンです。 */
    @FXML
    private EnterKeyEnableButton mUploadButton;

    /** レスポンスコードです。 */
    private String mResCode = "";

    private static class ComboBoxItem {
        /**
         * マスタデータです。
         */
        String[] mData;

        /**
         * コンストラクタです。
         * @param data マスタデータ
         */
        ComboBoxItem(String[] data) {
            mData = data;
        }

        /**
         * マスタ情報のラベルを取得します。
         * @return マスタ情報のラベル
         */
        @Override
        public String toString() {
            // The combo box shows element 1 of the master row, so each row needs at least two
            // elements.
            return mData[1];
        }
    }

    /**
     * 医療サービスアイテム更新データです。
     */
    private ArrayList<MedicalServiceItemBean> mUpdateBeanList;

    /**
     * 医療サービスアイテム登録データです。
     */
    private ArrayList<MedicalServiceItemBean> mRegistBeanList;

    /**
     * マスタ編集用のマスタ情報リストです。
     */
    private ArrayList<String[]>[] mItemList = new ArrayList[22];

    /**
     * マスタ編集列のCellFactoryです。
     */
    private final class MasterTableCellFactoryImpl implements Callback<TableColumn<MasterEditTableViewData, MasterEditBean>, TableCell<MasterEditTableViewData, MasterEditBean>> {
        /**
         * マスタ編集データの項目位置です。
         */
        private int mPos;

        /**
         * コンストラクタです。
         * @param pos 項目位置
         */
        private MasterTableCellFactoryImpl(int pos) {
            mPos = pos;
        }

        @Override
        public TableCell<MasterEditTableViewData, MasterEditBean> call(TableColumn<MasterEditTableViewData, MasterEditBean> column) {
            TableCell<MasterEditTableViewData, MasterEditBean> cell = new TableCell<MasterEditTableViewData, MasterEditBean>() {
                @Override
                public void updateItem(MasterEditBean item, boolean empty) {
                    if (item != null) {
                        MasterEditTableViewData viewData;
                        // The row can be unattached during layout. In that case the control is
                        // still drawn, but no node is stored on the row data.
                        if (tableRowProperty().getValue() != null) {
                            viewData = getTableView().getItems().get(tableRowProperty().getValue().getIndex());
                        } else {
                            viewData = null;
                        }
                        // Items outside the visible set leave the cell's graphic as it was.
                        if ( !item.isVisibleItem(mPos)) { // 表示対象外の項目は何も描画しない
                        } else if (item.isEditItem(mPos)) { // マスタ編集可能であれば
                            if (item.isMasterItem(mPos)) { // マスタ項目かどうか
                                if (mItemList[mPos] == null) { // 項目タイプがチェックボックスかどうか
                                    CheckBox check = createCheckBox(item, mPos);
                                    // The handler gets the column's index among the visible leaf
                                    // columns and the row index, so key moves follow the displayed
                                    // column order.
                                    check.setOnKeyPressed(new TableViewKeyPressedHandler(mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
                                    if (viewData != null) {
                                        viewData.setNode(mPos, check);
                                    }
                                    setGraphic(wrapCheckBox(check));
                                } else {
                                    ComboBox<ComboBoxItem> itemList = createComboBox(item, mPos);
                                    itemList.setOnKeyPressed(new TableViewKeyPressedHandler(mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
                                    if (viewData != null) {
                                        viewData.setNode(mPos, itemList);
                                    }
                                    // The combo box is sized from the current column width, which
                                    // is read when the cell is updated.
                                    setGraphic(wrapComboBox(itemList, column.getWidth()));
                                }
                            } else if (item.isItemIdColumn(mPos)) {
                                HBox box = createItemIdHBoxLabel(item);
                                if (viewData != null) {
                                    viewData.setNode(mPos, box);
                                }
                                setGraphic(box);
                            } else {
                                TextField txt = createTextField(item, mPos);
                                txt.setOnKeyPressed(new TableViewKeyPressedHandler(mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
                                if (viewData != null) {
                                    viewData.setNode(mPos, txt);
                                }
                                setGraphic(txt);
                            }
                        } else if (item.isMasterItem(mPos) && mItemList[mPos] == null) { // 編集不可のチェックボックス表示
                            CheckBox check = createCheckBox(item, mPos);
                            check.setDisable(true);
                            if (viewData != null) {
                                viewData.setNode(mPos, check);
                            }
                            setGraphic(wrapCheckBox(check));
                        } else if (item.isItemIdColumn(mPos)) {
                            HBox box = createItemIdHBoxLabel(item);
                            if (viewData != null) {
                                viewData.setNode(mPos, box);
                            }
                            setGraphic(box);
                        } else { // ラベル表示
                            Label lbl = createLabel(item, mPos);
                            if (viewData != null) {
                                viewData.setNode(mPos, lbl);
                            }
                            setGraphic(lbl);
                        }
                    } else {
                        // Empty or null items clear the graphic, so a reused cell does not keep
                        // another row's control.
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        }
    }

    /**
     * データ出力押下時の処理です。
     * @param event ボタン押下イベント
     */
    @FXML
    void onClickDownloadButton(ActionEvent event) {
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDownloadButton));

            Stage dialogStage = new Stage();
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // The selection dialog is closed before the file is written, so it does not
                    // stay open behind the save dialog or an error alert.
                    dialogStage.close();
                    String[] header = createDownloadHeaderData();
                    boolean csvResult = false;
                    try {
                        ArrayList<String[]> data = createDownloadData();
                        csvResult = CommonUtil.createCsvFile(header, data, getStageName());
                    } catch (Exception e) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), e.getMessage(), e);
                        alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
                        return;
                    }
                    // A false result closes quietly, with no completion dialog.
                    if (csvResult) {
                        showDownloadDialog();
                    }
                }
            };
            showSelectDialog(dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_Download"), action);

            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
    }

    /**
     * データ取込押下時の処理です。
     * @param event ボタン押下イベント
     */
    @FXML
    void onClickUploadButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mUploadButton));

        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                ArrayList<String[]> csvLineList = null;
                try {
                    csvLineList = CommonUtil.selectCsvFile(getStageName(), true, 10000);
                    // No list means nothing was read, so the upload ends without a message.
                    if (csvLineList == null) {
                        return;
                    }
                    CommonUtil.removeNewline(csvLineList, new HashSet<>());

                    // バリデーションチェック
                    // 既存医療サービスアイテムマップの取得
                    ArrayList<MedicalServiceItemBean> msiBeanList = null;
                    try {
                        msiBeanList = MedicalServiceItemModel.getItemList("medicalServiceItem", null, null, -1, false, false);
                    } catch (Exception e) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSubjectList"), e.getMessage(), e);
                        alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSubjectList"));
                        return;
                    }

                    // アイテムIDとアイテムのマップ
                    HashMap<String, MedicalServiceItemBean> msiMap = new HashMap<>();
                    for (MedicalServiceItemBean bean : msiBeanList) {
                        // Keyed by the item ID as a string, so it can be looked up with the text
                        // of a CSV field.
                        msiMap.put(String.valueOf(bean.getItemId()), bean);
                    }

                    // 医療項目番号 重複チェック対象データ取得
                    HashSet<String> mnHs = new HashSet<>();
                    for (MedicalServiceItemBean bean : msiBeanList) {
                        // Every existing medical number goes in, so the validation can find
                        // duplicates in the upload.
                        mnHs.add(String.valueOf(bean.getMedicalNumber()));
                    }

                    // 診療区分マップの取得
                    HashMap<String, MasterItemBean> medicalServiceCategoryMap = createMedicalServiceCategoryLavelMap();

                    // 収益区分マップの取得
                    ArrayList<MasterItemBean> medicalServiceDivisionList =
                            MasterModel.getItemList("medicalServiceDivision", null, null, -1, false, false);
                    HashMap<String, Integer> medicalServiceDivisionMap = new HashMap<>();
                    for (MasterItemBean bean : medicalServiceDivisionList) {
                        // Unlike the category map, a repeated label here simply keeps the item ID
                        // of the last bean in the list.
                        medicalServiceDivisionMap.put(bean.getLabel(), bean.getItemId());
                    }

                    // 予防区分マップの取得
                    ArrayList<MasterItemBean> preventionDivisionList =
                            MasterModel.getItemList("preventionDivision", null, null, -1, false, false);
                    HashMap<String, Integer> preventionDivisionMap = new HashMap<>();
                    for (MasterItemBean bean : preventionDivisionList) {
                        preventionDivisionMap.put(bean.getLabel(), bean.getItemId());
                    }
                    // 現在ログイン中の病院IDに紐づく薬データの取得
                    Set<String> medicineSet = MedicineModel.getSetForCheckIDExist(KikiApplication.LoginUser.getHospitalId());

                    // 上記事前データから、バリデーションを実行
                    ArrayList<String> msgList = validateMedicalServiceItemUpload(
                        csvLineList, 
                        msiMap, 
                        mnHs, 
                        medicalServiceDivisionMap, 
                        preventionDivisionMap, 
                        medicalServiceCategoryMap, 
                        true, 
                        medicineSet
                    );

                    if (msgList.size() > 0) {
                        // With 100 or more messages, the limit-over message is put at index 0 and
                        // the list has at least 101 entries, so indices 0 to 100 show that message
                        // plus the first 100 validation messages. Because implode only puts the
                        // bullet between entries, the limit message heads the text without a
                        // bullet.
                        if (msgList.size() >= 100) {
                            ArrayList<String> tempMsgList = new ArrayList<>();
                            msgList.add(0, KikiApplication.Message.getMessage("MasterMaintenance_Csv_Error_LimitOver"));
                            for (int i = 0; i <= 100; i++) {
                                tempMsgList.add(msgList.get(i));
                            }
                            alertDialog("mainStage", CommonUtil.implode("\n●", tempMsgList));
                        } else {
                            // Under 100 messages, the bullet is prepended by hand so that the
                            // first message is marked like the rest.
                            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
                        }
                        return;
                    }
                    // バリデーション・チェック終わり
                    // CSV取込モデルを生成する
                    ArrayList<MedicalServiceItemBean> medicalServiceItemBeanList =
                            setCsvDataToBean(csvLineList, medicalServiceDivisionMap, preventionDivisionMap, medicalServiceCategoryMap);
                    // 更新データ設定
                    mUpdateBeanList = getUpdateMedicalServiceItemList(medicalServiceItemBeanList, msiMap);
                    // 新規データ設定
                    mRegistBeanList = getRegistMedicalServiceItemList(medicalServiceItemBeanList);

                    // When the CSV changes nothing, no task is started and only a notice is shown.
                    if (mRegistBeanList.isEmpty() && mUpdateBeanList.isEmpty()) {
                        showNotUpdateDialog();
                    } else {
                        // 別スレッドにて実行
                        showProgress(mTopPane);
                        mScrollPane.setDisable(true);
                        Task<Boolean> task = new UpdateMasterTask();
                        new Thread(task).start();
                    }
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVIntput"), e.getMessage(), e);
                    alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVIntput"));
                    return;
                }
            }
        };
        showSelectDialog(dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_Upload"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mUploadButton));
    }

    /**
     * 診療区分のCSVラベルとマスタアイテムのマップです。
     * @exception Exception 処理中に例外が発生した場合
     */
    protected HashMap<String, MasterItemBean> createMedicalServiceCategoryLavelMap() throws Exception {
        ArrayList<MasterItemBean> medicalServiceCategoryList =
                MasterModel.getItemList("medicalServiceCategory", null, null, -1, false, false);
        HashMap<String, MasterItemBean> medicalServiceCategoryMap = new HashMap<>();
        for (MasterItemBean bean : medicalServiceCategoryList) {
            // Duplicate labels are resolved in this order: the lower delete flag wins, then the
            // higher united flag, then the lower item ID. On an equal item ID the later bean
            // replaces the earlier one. For example, with delete flags 1 and 0 under the same
            // label, the bean with 0 is kept whatever its other flags are.
            if ( !medicalServiceCategoryMap.containsKey(bean.getLabel())) {
                medicalServiceCategoryMap.put(bean.getLabel(), bean);
            } else {
                MasterItemBean valueBean = medicalServiceCategoryMap.get(bean.getLabel());
                // 削除フラグ：小さい方を優先
                if (valueBean.getDeleteFlag() > bean.getDeleteFlag()) {
                    medicalServiceCategoryMap.put(bean.getLabel(), bean);
                } else if (valueBean.getDeleteFlag() == bean.getDeleteFlag()){
                    // 統合フラグ：大きい方を優先
                    if (valueBean.getUnitedFlag() < bean.getUnitedFlag()) {
                        medicalServiceCategoryMap.put(bean.getLabel(), bean);
                    } else if (valueBean.getUnitedFlag() == bean.getUnitedFlag()){
                        // アイテムID：小さい方を優先
                        if ( valueBean.getItemId() >= bean.getItemId() ) {
                            medicalServiceCategoryMap.put(bean.getLabel(), bean);
                        }
                    }
                }
            }
        }
        return medicalServiceCategoryMap;
    }

    /**
     * UpdateMasterTaskのクラスです。
     */
    private class UpdateMasterTask extends Task<Boolean> {

        @Override
        protected Boolean call() throws Exception {
            try {
                // The master data is synced before any write. Updates are then sent before new
                // registrations.
                syncMasterPCStoDB();

                if (mUpdateBeanList.size() > 0) {
                    updateMedicalServiceItemCsv(mUpdateBeanList);
                }
                
                if (mRegistBeanList.size() > 0) {
                    registMedicalServiceItemCsv(mRegistBeanList);
                }
            } catch (DataVersionError e) {
                // A DataVersionError is recorded instead of rethrown, so the task still ends in
                // succeeded() and the error is shown there. Any other exception leaves call() and
                // leads to failed().
                setException(e);
            }
            return true;
        }

        @Override
        protected void succeeded() {
            DialogManager.dataVersionErrorDialog(getException());
            try {
                // The master data is synced again so the screen reflects the stored data. If this
                // fails, an error is shown, but the screen is still refreshed and the completion
                // dialog still appears.
                syncMasterPCStoDB();
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
                MasterMaintenanceController.this.showErrorDialog("Error_FailDispScreen");
            }
            changeMaster();
            // The counts come from the lists that were sent, not from the server's reply.
            showCompleteDialog(mUpdateBeanList.size(), mRegistBeanList.size());
            mScrollPane.setDisable(false);
            removeProgress(mTopPane);
            super.succeeded();
        }

        @Override
        protected void failed() {
            mScrollPane.setDisable(false);
            removeProgress(mTopPane);
            DialogManager.dataVersionErrorDialog(getException());
            // 412 and 409 get the same master-data update message. Any other code, including the
            // initial empty string, gets the generic update failure.
            if (mResCode.equals(String.valueOf(412))) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateMasterData"));
            } else if(mResCode.equals(String.valueOf(409))) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateMasterData"));
            } else {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
            }
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalServiceItem"),
                    getException().getMessage(), getException());
            super.failed();
        }
    }

    /**
     * CSVダウンロードの際のヘッダデータを生成します。
     * @return ヘッダデータ
     */
    private String[] createDownloadHeaderData() {
        // There are 15 columns. The rows from createDownloadData are written under these headers
        // in the same order, so a column added or moved here must be added or moved there too.
        return new String[] {
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Id_NotEdit"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_DisplayOrder"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_ParentName"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Name"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_KarteName"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicalNumber"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Taxable"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicalAmount"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Anicom_Insured"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Ipet_Insured"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Discount"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Medical_Service_Division"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Prevention_Division"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicineId"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Deleteflag")
        };
    }
}
