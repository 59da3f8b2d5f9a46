package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Screen controller that pairs a category tree with an edit table. Moving to another tree node
 * asks whether to save when the table has edits.
 */
public class MasterMaintenanceController extends KikiBaseController {

    @FXML
    private Label mUpdatedBy;

    @FXML
    private Label mUpdatedAt;

    @FXML
    private TextArea mNote;

    /**
     * マスタのカテゴリーを管理するツリー
     */
    @FXML
    private TreeView<MasterManagementBean> mMasterTree;

    /**
     * マスタを編集するテーブル
     */
    @FXML
    protected TableView<MasterEditTableViewData> mMasterTable;

    private MasterManagementBean mCurrentMasterManagement;

    private MasterManagementBean mNextMasterManagement;

    /**
     * テーブルに表示するデータ
     */
    private ArrayList<? extends MasterItemBean> mMasterItemList;

    /**
     * ツリー変更時のエラー判定用
     */
    private boolean mErrorChangeFlg = false;

    /**
     * 各種メンテナンス可不可フラグ
     */
    private boolean mDisplayOrderChange = true;
    private boolean mItemValueChange = true;
    private boolean mHospitalUseVisible = true;
    private boolean mRowAddVisible = true;
    private boolean mRowDeleteVisible = true;

    /**
     * A TreeSet keeps the IDs unique and in ascending order. Any entry here counts as an unsaved
     * edit.
     */
    private Set<Integer> mDeletedItemIdSet = new TreeSet<>();

    /**
     * This holds the updated-at time of the current master, or its created-at time if it was never
     * updated.
     */
    private Date mUpdatedAtForCheck = null;

    /**
     * ツリーのイベントハンドラ等の初期設定
     */
    private void setTreeViewEventHandler() {
        mMasterTree.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<TreeItem<MasterManagementBean>>() {

                    @Override
                    public void changed(ObservableValue<? extends TreeItem<MasterManagementBean>> observable,
                            TreeItem<MasterManagementBean> oldVal, TreeItem<MasterManagementBean> newVal) {
                        // 選択が外れた場合は元の選択に戻す
                        if (newVal == null && oldVal != null) {
                            mMasterTree.getSelectionModel().select(oldVal);
                        } else if (newVal != null && !newVal.equals(oldVal)) {

                            // ROOTは選択させない
                            if (newVal.equals(mMasterTree.getRoot())) {
                                mMasterTree.getSelectionModel().select(oldVal);
                            } else if (newVal.getValue().getParentCategory().equals("medicalServiceItem")
                                    && newVal.getValue().getParentItemId() == -1) {
                                // A medicalServiceItem group header is never kept selected: it is
                                // expanded and its first child is selected. That nested select
                                // fires this listener again with the child as the new value.
                                mMasterTree.getSelectionModel().getSelectedItem().setExpanded(true);
                                mMasterTree.getSelectionModel()
                                        .select(mMasterTree.getSelectionModel().getSelectedIndex() + 1);
                            } else if (newVal.getValue().getParentCategory().equals("medicineEfficacy")
                                    && oldVal.getValue().getParentCategory().equals("medicineEfficacy")
                                    && newVal.getValue().getParentItemId() == -1 && !newVal.isExpanded()) {
                                mMasterTree.getSelectionModel().getSelectedItem().setExpanded(true);

                                // Reached only when moving within medicineEfficacy onto a
                                // collapsed group header. Once it is expanded, its children follow
                                // it, so the selection jumps past them all. For example, a header
                                // on row 4 with 3 children puts the children on rows 5 to 7, and
                                // row 8 is selected.
                                mMasterTree.getSelectionModel().select(mMasterTree.getSelectionModel().getSelectedIndex()
                                        + newVal.getChildren().size() + 1);

                            } else if (newVal.getValue().getParentCategory().equals("medicineEfficacy")
                                    && newVal.getValue().getParentItemId() == -1) {
                                mMasterTree.getSelectionModel().getSelectedItem().setExpanded(true);
                                mMasterTree.getSelectionModel()
                                        .select(mMasterTree.getSelectionModel().getSelectedIndex() + 1);
                            } else if (oldVal != null && oldVal.equals(mMasterTree.getRoot())) {
                                // ROOTからの選択時は何もしない
                            } else if (oldVal == null && mMasterItemList != null) {
                                // 前回選択なしでテーブル表示済みの場合は何もしない
                            } else {
                                // Set before the checks below, because both the discard path of
                                // the dialog and changeMaster read it.
                                mNextMasterManagement = newVal.getValue();

                                // This flag swallows exactly one change event and then resets, so
                                // that change neither shows the save dialog nor loads the master.
                                if (mErrorChangeFlg) {
                                    mErrorChangeFlg = false;
                                } else if (checkModify()) {
                                    showSelectDialog();
                                } else {
                                    changeMaster();
                                }
                            }
                        }
                    }
                });

        // ツリーセルの表示カスタマイズ
        mMasterTree.setCellFactory(new Callback<TreeView<MasterManagementBean>, TreeCell<MasterManagementBean>>() {

            @Override
            public TreeCell<MasterManagementBean> call(TreeView<MasterManagementBean> treeView) {
                return new TreeCell<MasterManagementBean>() {

                    @Override
                    protected void updateItem(MasterManagementBean item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item == null) {
                            setText(null);
                        } else {
                            setText(item.getLabel());

                            // IDが空のものにはフォーカスを与えないようにする
                            if (item.getId().isEmpty()) {
                                setFocusTraversable(false);
                            }
                        }
                    }
                };
            }
        });
    }

    /**
     * テーブルの編集があるかチェック
     * 
     * @return true : 編集あり, false : 編集なし
     */
    private boolean checkModify() {

        if (mMasterItemList == null) {
            // テーブルの項目登録がない場合は変更なし
            return false;
        } else if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
                && CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
            // 効能の分類が法人管理コードの場合は変更なしとする
            return false;
        }

        // Checks run from cheapest to most detailed: pending deletions, then row count, then each
        // row's own modified state.
        if (!mDeletedItemIdSet.isEmpty()) {
            return true;

        } else {

            // For medicalServiceItem a row count difference alone is not an edit, so only the
            // per-row check below can report one.
            if (mMasterTable.getItems().size() != mMasterItemList.size()
                    && !mCurrentMasterManagement.getParentCategory().equals("medicalServiceItem")) {
                // 行が変化しているので変更あり（診療項目は行数の差を変更とみなさない）
                return true;

            } else {

                // 各行の修正状態をチェック
                for (MasterEditTableViewData data : mMasterTable.getItems()) {
                    if (data.isModify()) {
                        // 変更あり
                        return true;
                    }
                }
            }
        }

        // 変更なし
        return false;
    }

    /**
     * マスタ変更時処理
     */
    private void changeMaster() {
        // This must come first, because every step below reads mCurrentMasterManagement.
        mCurrentMasterManagement = mNextMasterManagement;

        // メンテナンスフラグ解析処理
        parseMaintenanceFlag();

        // 薬剤の一時ディレクトリを削除する
        deleteMedicineTempDirectory();

        // 注意メッセージ設定
        setNote();

        // テーブル情報更新
        refreshTableView();

        // 削除対象のIDセットをクリア
        mDeletedItemIdSet.clear();

        // 最終更新者名設定
        try {
            StaffBean staffBean;
            if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")
                    || mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
                // medicineSubject and medicineEfficacy use the lookup that includes deleted staff.
                // Other categories use getStaffInfo with true. In both cases the creator is used
                // when there is no updater.
                staffBean = StaffModel.getStaffInfoByUserIdIncludeDelete(
                        mCurrentMasterManagement.getUpdatedBy() == null ? mCurrentMasterManagement.getCreatedBy()
                                : mCurrentMasterManagement.getUpdatedBy());
            } else {
                staffBean = StaffModel.getStaffInfo(mCurrentMasterManagement.getUpdatedBy() == null
                        ? mCurrentMasterManagement.getCreatedBy() : mCurrentMasterManagement.getUpdatedBy(), true);
            }

            mUpdatedBy.setText(staffBean == null ? "" : staffBean.getName());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailGetLastUpdateUserInfo"), e.getMessage(), e);

            mUpdatedBy.setText("");
        }

        mUpdatedAt.setText(mCurrentMasterManagement.getUpdatedAt() == null
                ? CommonUtil.convertDateToFormattedString(mCurrentMasterManagement.getCreatedAt(),
                        KikiApplication.Message.getMessage("Common_Timestamp_Format"))
                : CommonUtil.convertDateToFormattedString(mCurrentMasterManagement.getUpdatedAt(),
                        KikiApplication.Message.getMessage("Common_Timestamp_Format")));

        // This uses the same updated-or-created fallback as the mUpdatedAt label, so both hold the
        // same instant.
        mUpdatedAtForCheck = mCurrentMasterManagement.getUpdatedAt() == null ? mCurrentMasterManagement.getCreatedAt()
                : mCurrentMasterManagement.getUpdatedAt();
    }

    /**
     * メンテナンスフラグ解析処理 該当フラグをtrue,falseの形に直す
     */
    private void parseMaintenanceFlag() {
        int maintenanceFlag = mCurrentMasterManagement.getEditable();

        if (maintenanceFlag == 1) {
            mDisplayOrderChange = true;
            mItemValueChange = true;
            mHospitalUseVisible = true;
            mRowAddVisible = true;
            mRowDeleteVisible = true;
        } else {
            char[] flags = String.valueOf(maintenanceFlag).toCharArray();

            // The editable value is read as decimal digits: the first digit is skipped and digits
            // two to six are the five flags, so any value other than 1 needs at least six digits.
            // For example, 110101 gives display order on, item value off, hospital use on, row add
            // off and row delete on.
            mDisplayOrderChange = flags[1] == '1';
            mItemValueChange = flags[2] == '1';
            mHospitalUseVisible = flags[3] == '1';
            mRowAddVisible = flags[4] == '1';
            mRowDeleteVisible = flags[5] == '1';
        }

        // 推奨診療はすべて編集不可とする
        if (mCurrentMasterManagement.getParentCategory().equals("recommendedTreatment")) {
            mDisplayOrderChange = false;
            mItemValueChange = false;
            mHospitalUseVisible = false;
            mRowAddVisible = false;
            mRowDeleteVisible = false;
        }
    }

    /**
     * yes/noの選択ダイアログを表示する（noはダイアログを閉じるのみ）
     * 
     * @param dialogStage ダイアログのステージ
     * @param msg         表示メッセージ
     * @param action      yesボタン押下時のアクション
     */
    private void showSelectDialog(Stage dialogStage, String msg, EventHandler<ActionEvent> action) {
        String buttonYes = KikiApplication.Message.getMessage("Common_Yes");
        String buttonNo = KikiApplication.Message.getMessage("Common_No");

        EventHandler<ActionEvent> noEvent = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // ダイアログを閉じる
                dialogStage.close();
            }
        };

        // The no label and no handler come before the yes ones, in the order selectDialog takes
        // them.
        DialogManager.selectDialog("mainStage", dialogStage, msg, buttonNo, buttonYes, noEvent, action);
    }

    /**
     * 編集ありで選択行変更時の選択ダイアログ
     */
    private void showSelectDialog() {
        // A new stage is created for each prompt, so yes and no close only this dialog.
        Stage dialogStage = new Stage();
        String message = KikiApplication.Message.getMessage("MasterMaintenance_Message_Save");
        String buttonYes = KikiApplication.Message.getMessage("Common_Yes");
        String buttonNo = KikiApplication.Message.getMessage("Common_No");

        EventHandler<ActionEvent> yesEvent = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // ダイアログを閉じる
                dialogStage.close();

                // 保存処理を行う
                saveMaster(false);

            }
        };

        EventHandler<ActionEvent> noEvent = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // ダイアログを閉じる
                dialogStage.close();

                // 選択行の変更を行う
                changeMaster();
            }
        };

        DialogManager.selectDialog("mainStage", dialogStage, message, buttonNo, buttonYes, noEvent, yesEvent);

    }

    /**
     * TreeItemから現在のマスタのIDと一致するものを見つける
     * 
     * @param baseItem 探索の起点となるTreeItem
     * @return 一致したTreeItem、見つからない場合はnull
     */
    private TreeItem<MasterManagementBean> findTreeItem(TreeItem<MasterManagementBean> baseItem) {

        // This is a depth-first, pre-order search that returns the first node whose id equals the
        // current master's id. Every node value and id on the path must be non-null.
        if (baseItem.getValue().getId().equals(mCurrentMasterManagement.getId())) {
            return baseItem;
        }

        for (TreeItem<MasterManagementBean> treeItem : baseItem.getChildren()) {
            TreeItem<MasterManagementBean> selectItem = findTreeItem(treeItem);
            
            if (selectItem != null) {
                return selectItem;
            }
        }        
        
        return null;
    }

    /**
     * パラメータ種類に応じた注意文を表示する
     */
    private void setNote() {
        String noteMsg = getNoteMsg(mCurrentMasterManagement.getParentCategory());

        if (noteMsg == null) {
            mNote.setText("");
        } else {
            mNote.setText(KikiApplication.Message.getMessage(noteMsg));
        }

    }

    private String getNoteMsg(String currentSelect) {
        String noteMsg;

        // A switch on a String throws NullPointerException for null, so a category must always be
        // given. An unknown category returns null and the note is cleared.
        switch (currentSelect) {
        case "diagnosisClass":
            noteMsg = "MasterMaintenance_Note_DiagnosisClass";
            break;

        case "diagnosisNameMedium":
            noteMsg = "MasterMaintenance_Note_DiagnosisNameMedium";
            break;

        case "diagnosisName":
            noteMsg = "MasterMaintenance_Note_DiagnosisName";
            break;

        case "chiefComplaint":
            noteMsg = "MasterMaintenance_Note_Cheif_Complaint";
            break;

        case "job":
            noteMsg = "MasterMaintenance_Note_Job";
            break;

        case "chance":
            noteMsg = "MasterMaintenance_Note_Chance";
            break;

        case "discount":
            noteMsg = "MasterMaintenance_Note_Discount";
            break;

        case "insurance":
            noteMsg = "MasterMaintenance_Note_Insurance";
            break;

        case "suspension":
            noteMsg = "MasterMaintenance_Note_Suspension";
            break;

        case "species":
            noteMsg = "MasterMaintenance_Note_Species";
            break;

        case "variety":
            noteMsg = "MasterMaintenance_Note_Variety";
            break;

        case "coatColor":
            noteMsg = "MasterMaintenance_Note_CoatColor";
            break;

        case "differentialDiagnosis":
            noteMsg = "MasterMaintenance_Note_DifferentialDiagnosis";
            break;

        case "recommendedTreatment":
            noteMsg = "MasterMaintenance_Note_Recommended_Treatment";
            break;

        case "size":
            noteMsg = "MasterMaintenance_Note_Size";
            break;

        case "personality":
            noteMsg = "MasterMaintenance_Note_Personality";
            break;

        case "acquisition":
            noteMsg = "MasterMaintenance_Note_Acquisition";
            break;

        case "vaccinePrevention":
            noteMsg = "MasterMaintenance_Note_VaccinePrevention";
            break;

        case "rvSubmissionArea":
            noteMsg = "MasterMaintenance_Note_RVSubmissionArea";
            break;

        case "receiptTitle":
            noteMsg = "MasterMaintenance_Note_ReceiptTitle";
            break;

        case "occupation":
            noteMsg = "MasterMaintenance_Note_Occupation";
            break;

        case "rabiesRegistrationDivision":
            noteMsg = "MasterMaintenance_Note_RabiesRegistrationDivision";
            break;

        case "rvInjectsArea":
            noteMsg = "MasterMaintenance_Note_RVInjectsArea";
            break;

        case "medicalServiceCategory":
            noteMsg = "MasterMaintenance_Note_MedicalServiceCategory";
            break;

        case "medicalServiceItem":
            noteMsg = "MasterMaintenance_Note_MedicalServiceItem";
            break;

        case "medicalServiceDivision":
            noteMsg = "MasterMaintenance_Note_MedicalServiceDivision";
            break;

        case "permission":
            noteMsg = "MasterMaintenance_Note_Permission";
            break;

        case "cashPayment":
            noteMsg = "MasterMaintenance_Note_CashPayment";
            break;
            
        case "physicalFindings":
            noteMsg = "MasterMaintenance_Note_PhysicalFindings";
            break;
            
        case "medicineRoute":
            noteMsg = "MasterMaintenance_Note_MedicineRoute";
            break;
            
        case "medicineCompany":
            noteMsg = "MasterMaintenance_Note_MedicineCompany";
            break;
            
        case "livingEnvironment":
            noteMsg = "MasterMaintenance_Note_LivingEnvironment";
            break;

        case "dietary":
            noteMsg = "MasterMaintenance_Note_Dietary";
            break;
            
        case "appointmentContent":
            noteMsg = "MasterMaintenance_Note_AppointmentContent";
            break;

        case "medicalExaminationDivision":
            noteMsg = "MasterMaintenance_Note_MedicalExaminationDivision";
            break;

        case "medicalTreatmentDivision":
            noteMsg = "MasterMaintenance_Note_MedicalTreatmentDivision";
            break;
            
        case "medicineDivision":
            noteMsg = "MasterMaintenance_Note_MedicineDivision";
            break;
            
        case "part":
            noteMsg = "MasterMaintenance_Note_Part";
            break;
            
        case "foodDivision":
            noteMsg = "MasterMaintenance_Note_FoodDivision";
            break;

        case "vitalItem":
            noteMsg = "MasterMaintenance_Note_VitalItem";
            break;
            
        case "operativeMethod":
            noteMsg = "MasterMaintenance_Note_Operative_Method";
            break;

        case "purpose":
            noteMsg = "MasterMaintenance_Note_Purpose";
            break;

        case "paymentMethod":
            noteMsg = "MasterMaintenance_Note_PaymentMethod";
            break;
            
        case "medicineEfficacy":
            noteMsg = "MasterMaintenance_Note_MedicineEfficacy";
            break;

        case "medicineSubject":
            noteMsg = "MasterMaintenance_Note_MedicineSubject";
            break;

        default:
            noteMsg = null;
            break;
        }

        return noteMsg;
    }

    /**
     * テーブルビューの行の高さを設定する
     */
    private void setTableViewLineHeight(String currentSelect) {
        // A new category has to be added here and in getNoteMsg, or it gets -1.0 and an empty
        // note.
        switch (currentSelect) {

        case "diagnosisNameMedium":
        case "diagnosisName":
        case "vaccinePrevention":
        case "variety":
        case "coatColor":
            // These five categories use 35.5 instead of the 35 used by the rest.
            setTableViewFixedCellSizeExpectJava8(mMasterTable, 35.5d);
            break;

        case "diagnosisClass":
        case "chiefComplaint":
        case "job":
        case "chance":
        case "discount":
        case "insurance":
        case "suspension":
        case "species":
        case "differentialDiagnosis":
        case "recommendedTreatment":
        case "size":
        case "personality":
        case "acquisition":
        case "rvSubmissionArea":
        case "receiptTitle":
        case "occupation":
        case "rabiesRegistrationDivision":
        case "rvInjectsArea":
        case "medicalServiceCategory":
        case "medicalServiceItem":
        case "medicalServiceDivision":
        case "permission":
        case "cashPayment":
        case "physicalFindings":
        case "medicineRoute":
        case "medicineCompany":
        case "livingEnvironment":
        case "dietary":
        case "appointmentContent":
        case "medicalExaminationDivision":
        case "medicalTreatmentDivision":
        case "medicineDivision":
        case "part":
        case "foodDivision":
        case "vitalItem":
        case "operativeMethod":
        case "purpose":
        case "paymentMethod":
        case "medicineSubject":
        case "medicineEfficacy":
            setTableViewFixedCellSizeExpectJava8(mMasterTable, 35d);
            break;

        default:
            setTableViewFixedCellSizeExpectJava8(mMasterTable, -1.0d);
            break;
        }

    }

    /**
     * テーブル表示情報更新（更新後データ反映・再表示）
     */
    private void refreshTableView() {

        // The steps run in order: sync, update, reinitialise the table, then load the rows. Any
        // exception skips the remaining steps and shows the error dialog, and changeMaster still
        // carries on afterwards.
        try {
            syncMasterPCStoDB();

            updateMasterPCStoDB();

            // テーブルビュー再初期化
            initTableView(true);

            // テーブルビューデータ取得
            getMaster();

        } catch (Exception e) {
            LogUtil.getInstance().AppLog
            .error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

            showErrorDialog("Error_FailDispScreen");
        }

    }
}
