package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.ChiefComplaintMasterBean;
import com.belnonex.jp.kiki.bean.DiagnosisBean;
import com.belnonex.jp.kiki.bean.DifferentialDiagnosisBean;
import com.belnonex.jp.kiki.bean.DiscountMasterBean;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicineMasterItemBean;
import com.belnonex.jp.kiki.bean.RecommendedTreatmentBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class MasterMaintenanceController extends KikiBaseController {

    @FXML AnchorPane mTopPane;
    /** マスタツリー */
    @FXML private TreeView<MasterManagementBean> mMasterTree;

    /** マスタテーブル */
    @FXML protected TableView<MasterEditTableViewData> mMasterTable;

    @FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mButtonColumn;
    @FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mEditButtonColumn;

    /** 行追加ボタン */
    @FXML private EnterKeyEnableButton mRowAddButton;
    /** キャンセルボタン */
    @FXML private EnterKeyEnableButton mCancelButton;
    /** 保存ボタン */
    @FXML private EnterKeyEnableButton mSaveButton;

    /** 選択マスタツリーアイテム */
    private MasterManagementBean mCurrentMasterManagement;

    /** マスタ情報リスト */
    private ArrayList<? extends MasterItemBean> mMasterItemList;

    /** 選択アイテム変更フラグ */
    private boolean mErrorChangeFlg = false;

    /** 表示順最大番号保持用 */
    private int mMaxOrder = 0;
    
    /** 項目ID最大番号保持用 */
    private int mMaxItemId = 0;

    private void showErrorDialog(String messageId, Exception e) {

        // Confirming this error dialog always returns to the main menu.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                MainMenuView view = new MainMenuView();
                view.showMainMenu(true);
            }
        };
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
    }

    /**
     * 変更フラグ
     */
    private boolean mItemValueChange = true;

    /**
     * キャンセルボタン押下処理。
     *
     * @param event ActionEvent
     */
    @FXML
    void onClickCancelButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // Changes are thrown away only after confirmation. The medicine temp directory is deleted
        // only on that path, not when there are no changes.
        if (checkModify()) {
            Stage dialogStage = new Stage();
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    dialogStage.close();
                    
                    // 一時フォルダを削除
                    deleteMedicineTempDirectory();
                    
                    MainMenuView view = new MainMenuView();
                    view.showMainMenu(true);
                }
            };
            confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
        } else {
            MainMenuView view = new MainMenuView();
            view.showMainMenu(true);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 行追加ボタン押下処理
     *
     * @param event ActionEvent
     * @throws Exception 例外
     */
    @FXML
    void onClickRowAddButton(ActionEvent event) throws Exception {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRowAddButton));
        MasterItemBean bean = null;

        // mCurrentMasterManagement must be set, with a non-null category, before a row is added; a
        // null category in the switch throws NullPointerException.
        switch (mCurrentMasterManagement.getParentCategory()) {
        // 診療行為マスタを選択した場合
        case "medicalServiceItem":
                bean = new MedicalServiceItemBean();
                ((MedicalServiceItemBean) bean).setPreParentItemId(mCurrentMasterManagement.getParentItemId());
                bean.setParentItemId(mCurrentMasterManagement.getParentItemId());
                // Button column widths depend on the category of the row being added.
                mButtonColumn.setPrefWidth(85);
                mEditButtonColumn.setPrefWidth(85);
            break;
            // 会計（保険支払種別）メニューマスタ
        case "cashPayment":
                bean = new CashPaymentBean();
            break;
        // 有病者マスタを選択した場合
        case "differentialDiagnosis":
                bean = new DifferentialDiagnosisBean();
                mButtonColumn.setPrefWidth(160);
            break;
        // 推奨治療マスタを選択した場合
        case "recommendedTreatment":
                bean = new RecommendedTreatmentBean();
                mButtonColumn.setPrefWidth(160);
            break;
        // 問診マスタを選択した場合
        case "chiefComplaint":
                bean = new ChiefComplaintMasterBean();
            break;
        // 割引区分マスタを選択した場合
        case "discount":
                bean = new DiscountMasterBean();
            break;
        // 傷病名マスタを選択した場合
        case "diagnosisName":
        	bean = new DiagnosisBean();
            break;
        // 薬品マスタ(効能)を選択した場合
        case "medicineEfficacy":
	            // For medicineEfficacy the corporate management code is the parent item ID as
	            // text. The bean ID below joins that code and the medicine management code as
	            // strings, e.g. parent 5 and item ID 12500001 give "512500001".
	            bean = new MedicineMasterItemBean();
	            ((MedicineMasterItemBean) bean).setCorporateManagementCode(String.valueOf(mCurrentMasterManagement.getParentItemId()));
	            bean.setParentItemId(mCurrentMasterManagement.getParentItemId());
            break;    
        default:
                bean = new MasterItemBean();
            break;
        }
        // Pre-increment, so the new row gets one more than the current highest display order, and
        // the next add continues from there.
        bean.setDisplayOrder(++mMaxOrder);
        bean.setCategory(mCurrentMasterManagement.getParentCategory());
        bean.setRegistFlag(true);
        
        // Item IDs are only numbered here for centralized customer groups. Only the upper bound is
        // checked: when the incremented ID passes the top of its range it wraps to the range
        // start, e.g. 39999 + 1 = 40000 becomes 30000 for medicineSubject, and 13599999 + 1
        // becomes 13500000 for every other category.
        if (CommonUtil.isCentralizedCustomerGroup()) {
	        mMaxItemId++;
	        // 薬品マスタ（薬効）の場合、範囲を確認して「13500000～13599999」以外になったら「13500000」に設定
	        // 薬品マスタ（薬剤科目）の場合、範囲を確認して「30000～39999」以外になったら「30000」に設定
	        // その他の場合の場合、範囲を確認して「13500000～13599999」以外になったら「13500000」に設定
	        
	        if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
	        	if ( mMaxItemId > 39999 ) {
	        		mMaxItemId = 30000;
	        	}
	        } else if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
	        	if ( mMaxItemId > 13599999 ) {
	        		mMaxItemId = 13500000;
	        	}
	        } else {
	        	if ( mMaxItemId > 13599999 ) {
	        		mMaxItemId = 13500000;
	        	}
	        }
	        bean.setItemId(mMaxItemId);
	        
	        // 薬品マスタ(効能)の場合、項目IDと薬剤管理コードは同じ値とする
	        if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
	            ((MedicineMasterItemBean) bean).setMedicineManagementCode(String.valueOf(mMaxItemId));
	            // ID
	            ((MedicineMasterItemBean) bean).setId(((MedicineMasterItemBean) bean).getCorporateManagementCode()
	                    + ((MedicineMasterItemBean) bean).getMedicineManagementCode());
	        }
        
        } else {
	        // 薬品マスタ(効能)の場合　項目IDと薬剤管理コードは同じ値とする
	        if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
	 	        // Outside centralized customer groups only medicineEfficacy rows get an item ID
	 	        // here, wrapping from 12989999 back to 12500000; rows of other categories keep
	 	        // whatever ID the new bean starts with.
	 	        mMaxItemId++;
	 	        // 範囲を確認して「12500000～12989999」以外になったら「12500000」に設定
	 	        if ( mMaxItemId > 12989999 ) {
	 	        	mMaxItemId = 12500000;
	 	        }
	 	    	 	        
	            bean.setItemId(mMaxItemId);
	            ((MedicineMasterItemBean) bean).setMedicineManagementCode(String.valueOf(mMaxItemId));
	            // ID
	            ((MedicineMasterItemBean) bean).setId(((MedicineMasterItemBean) bean).getCorporateManagementCode()
	                    + ((MedicineMasterItemBean) bean).getMedicineManagementCode());
	        }
        }
        
        MasterEditBean editBean = new MasterEditBean(bean, mItemValueChange);
        editBean.setCreate(true);
        MasterEditTableViewData viewData = new MasterEditTableViewData(editBean);
        viewData.setModify(true);

        // 薬品マスタ（薬剤科目）の場合
        if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
            // medicineSubject keeps its fixed rows at the end of the table, so the new row goes
            // just before them, e.g. 10 rows with 2 fixed gives insertion index 8.
            int fixedCnt = countFixedMedicineSubject(0,0);
            mMasterTable.getItems().add(mMasterTable.getItems().size() - fixedCnt, viewData);
        } else {
            // 末尾に表示順999999以上の行がある場合はその手前に追加
            if (mMasterTable.getItems().size() != 0
                    && (mMasterTable.getItems().get(mMasterTable.getItems().size() - 1).getDisplayOrder() >= 999999)) {
                mMasterTable.getItems().add(mMasterTable.getItems().size() - 1, viewData);
            } else {
                mMasterTable.getItems().add(viewData);
            }
        }

        // Scrolls toward the end of the table so the newly added row is in view.
        mMasterTable.scrollTo(mMasterTable.getItems().size());
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRowAddButton));

    }

    /**
     * 保存ボタン押下処理。
     *
     * @param event ActionEvent
     */
    @FXML
    void onClickSaveButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // With nothing changed there is nothing to save, so the screen goes straight back to the
        // main menu.
        if (checkModify()) {
            this.saveMaster(true);
        } else {

            MainMenuView view = new MainMenuView();
            view.showMainMenu();
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * 保存処理を実行する。
     * 
     * @param buttonFlag マスターメンテナンス画面の保存ボタン押下の場合true、そうでない場合はfalse
     */
    private void saveMaster(boolean buttonFlag) {

        // The error list is replaced on every save, so messages from an earlier attempt are not
        // shown again.
        this.setErrorMsg(new ArrayList<String>());
        try {
            // 入力チェック
            this.checkModifyAndValidate();
        } catch (Exception e) {
            // チェック中に例外が発生した場合
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetData"));
            cancelTreeSelect(buttonFlag);

            return;
        }

        // Every validation error is collected before this check; any single message stops the save
        // and shows all of them together.
        if (this.getErrorMsg().size() > 0) {
            alertDialog("mainStage", this.getErrorMsg(), "●");
            cancelTreeSelect(buttonFlag);
            return;
        }

        // 画面から入力されたデータをItemBeanに設定
        this.setInputDataToBean();

        // Reached only when validation produced no errors and the input has been copied into the
        // beans.
        dispAlertDialog(buttonFlag);
    }

    /**
     * ItemBeanに入力データを設定します
     * 
     */
    private void setInputDataToBean() {

        // Only rows marked as modified are copied into their beans; other rows keep their loaded
        // values.
        for (int i = 0; i < mMasterTable.getItems().size(); i++) {
            MasterEditTableViewData item = mMasterTable.getItems().get(i);
            if (item.isModify()) {
                setItemToBean(item);
            }
        }
    }

    /**
     * 保存を確認するアラートダイアログを表示します
     * 
     * @param buttonFlag マスターメンテナンス画面の保存ボタン押下の場合true、そうでない場合はfalse
     */
	private void dispAlertDialog(boolean buttonFlag) {
        Stage dialogStage = new Stage();
        // save() runs on a background thread. succeeded() and failed() run on the FX thread, and
        // both sync the master data, remove the progress display and re-enable the pane whatever
        // the outcome.
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                    // DBへの保存処理。
                    MasterMaintenanceController.this.save();
                    return null;
            }

            @Override
            protected void succeeded() {

                // A save from the save button returns to the main menu. A save started another way
                // shows the category reload notice and then reloads through changeMaster().
                if (buttonFlag) {
                    MainMenuView view = new MainMenuView();
                    view.showMainMenu();
                } else {

                    if (mCurrentMasterManagement.getParentCategory().equals("medicalServiceCategory")) {
                        confirmDialog("mainStage", KikiApplication.Message.getMessage("MasterMaintenance_Message_Reload"));
                    } else if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
                        confirmDialog("mainStage", KikiApplication.Message.getMessage("MasterMaintenance_Message_Reload_MedicineSubject"));
                    }
                    // 保存をし再取得
                    changeMaster();
                }

                try {
                    syncMasterPCStoDB();
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), e.getMessage(), e);
                }

                MasterMaintenanceController.this.removeProgress(MasterMaintenanceController.this.mTopPane);
                MasterMaintenanceController.this.mTopPane.setDisable(false);
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
            }
            
            @Override
            protected void failed() {
            	 
                Throwable throwable = this.getException();

                if (throwable instanceof ApiException) {
                    // 例外処理。
                    ApiException e = (ApiException) throwable;

                    // 排他エラー時
                    if (e.getCode().equals(String.valueOf(412))) { //既に更新済のデータです、
                        // 412 and 409 both show the same "already updated" message; any other API
                        // error shows the generic update error with the exception.
                        MasterMaintenanceController.this.showErrorDialog("Error_FailUpdateMasterData");

                    } else if (e.getCode().equals(String.valueOf(409))) {
                        // CONFLICTエラー
                        MasterMaintenanceController.this.showErrorDialog("Error_FailUpdateMasterData");
                        
                    } else {
                        // それ以外のエラー
                    	MasterMaintenanceController.this.showErrorDialog("Error_FailUpdate", e);
                    }
                    
                } else if (throwable instanceof Exception) {
                    // API以外のエラー
                    Exception ex = (Exception) throwable;
                    // An error is recognised as the "already added" case only by comparing its
                    // message text with MasterMaintenance_Error_Added.
                    if (ex.getMessage() != null
                            && ex.getMessage().equals(KikiApplication.Message.getMessage("MasterMaintenance_Error_Added"))) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), ex.getMessage(), ex);
                        MasterMaintenanceController.this.showErrorDialog("Error_FailUpdateMasterData");

                    } else {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), ex.getMessage(), ex);
                        
                        MasterMaintenanceController.this.showErrorDialog("Error_FailUpdate");
                    }
                }

                try {
                    syncMasterPCStoDB();
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), e.getMessage(), e);
                }

                MasterMaintenanceController.this.removeProgress(MasterMaintenanceController.this.mTopPane);
                MasterMaintenanceController.this.mTopPane.setDisable(false);
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
            }
        };

        EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
                dialogStage.close();

                MasterMaintenanceController.this.showProgress(MasterMaintenanceController.this.mTopPane);
                MasterMaintenanceController.this.mTopPane.setDisable(true);

                // A JavaFX Task can run only once, so every call to this method builds a new Task.
                new Thread(task).start();

            }

        };

        EventHandler<ActionEvent> cancelAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();

                // Cancelling, or closing the dialog window below, restores the previous tree
                // selection unless the save button started the save.
                cancelTreeSelect(buttonFlag);
            }
        };

        // ダイアログ閉じボタン
        EventHandler<WindowEvent> closeAction = new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                dialogStage.close();

                cancelTreeSelect(buttonFlag);
            }
        };

        // The two medicine categories save without a confirmation dialog. START is logged here
        // because in the other categories okAction logs it.
        if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
                || mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

            showProgress(mTopPane);
            mTopPane.setDisable(true);
            new Thread(task).start();
        } else {

            alertDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_Save_Alert"), okAction, cancelAction, closeAction);
        }
    }

    /**
     * ツリー選択をキャンセルします。
     * @param buttonFlag マスターメンテナンス画面の保存ボタン押下の場合true、そうでない場合はfalse
     */
    private void cancelTreeSelect(boolean buttonFlag) {
        
        //選択アイテムをOldValueへ戻す
        if (!buttonFlag) {
            TreeItem<MasterManagementBean> selectItem = findTreeItem(mMasterTree.getRoot());
            if (selectItem != null) {
                // The flag is raised before select() so a selection handler fired by it already
                // sees it set.
                mErrorChangeFlg = true;
                mMasterTree.getSelectionModel().select(selectItem);
            }
        }
    }
 
    /**
     * 画面表示データの取得検証チェックを行う。
     *
     * @throws Exception 例外
     */
    private void checkModifyAndValidate() throws Exception {
        // Becomes true as soon as any row has hospital use 1. Without such a row an error is added
        // after the loop.
        boolean checkUseFlag = false;
        
        // 以前の薬剤管理コードを取得
        Set<String> medicineManagementCodeSet = getMedicineManagementCodeSet();
        Set<String> itemIdSet = new HashSet<String>();
        Map<String, Integer> newRows = new HashMap<String, Integer>();
        
        for (int i = 0; i < mMasterTable.getItems().size(); i++) {
            MasterEditTableViewData item = mMasterTable.getItems().get(i);

            // 利用区分チェック
            if (item.masterItemListProperty().get().getHospitalUse() == 1) {
                checkUseFlag = true;
            }

            // 項目ID
            String currentItemId = item.masterItemListProperty().get().getItem(20);
            // A repeated ID is reported with the display order of the later row; the first row
            // with that ID is not reported.
            if(itemIdSet.contains(currentItemId)) {
                addErrValidateMsg("MasterMaintenance_Error_Label_Duplicated",
                        item.masterItemListProperty().get().getDisplayOrder(),
                        KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
            }
            
            // "-1" is never added to the set, so several rows with item ID "-1" are not reported
            // as duplicates of each other.
            if (!currentItemId.equals("-1")) {
                itemIdSet.add(currentItemId);
            }
            
            String masterId = item.masterItemListProperty().get().getMasterItemBean().getId();
            
            // 新規データの「項目ID」のユニークチェック
            if (mCurrentMasterManagement.getParentCategory().equals("medicalServiceItem")
                    && (masterId == null || masterId.isEmpty())) {
                // newRows is keyed by item ID. Two new rows with the same ID keep only the last
                // display order, and the duplicate check above already reports them.
                newRows.put(currentItemId, item.masterItemListProperty().get().getDisplayOrder());
            } else if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy") 
                    && !medicineManagementCodeSet.contains(currentItemId)) {
                newRows.put(currentItemId, item.masterItemListProperty().get().getDisplayOrder());
            }

            // Field validation runs only on modified rows, but the duplicate and hospital use
            // checks above cover every row.
            if (item.isModify()) {
                validate(item);
            }
        }
        
        // 新規の項目IDがDBに既に存在するかチェック
        if (mCurrentMasterManagement.getParentCategory().equals("medicalServiceItem")
                && newRows.size() > 0) {
        	// Item IDs come back as integers and are turned back into strings to find the row's
        	// display order. This only matches when the entered ID has the same text as
        	// String.valueOf of the number.
        	ArrayList<Integer> dupItemIds = new MedicalServiceItemModel(KikiApplication.getAuthInfo()).getItemIdFromDb(newRows.keySet().toArray(new String[0]));
        	
        	for (int i = 0; i < dupItemIds.size(); i++) {
        		addErrValidateMsg("MasterMaintenance_Error_Label_Duplicated", newRows.get(String.valueOf(dupItemIds.get(i))), KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
        	}
        }     
        
        // 会計メニュー(支払方法)の 利用区分チェック例外
        if ("paymentMethod".equals(mCurrentMasterManagement.getParentCategory())) {
            // paymentMethod is exempt from the rule that at least one row must have hospital use
            // 1.
            checkUseFlag = true;
        }
        
        // 利用区分エラーチェック
        if (!checkUseFlag) {
            addErrValidateMsg("MasterMaintenance_Error_HospitalUse_Required");
        }
    }

    /**
     * 薬剤管理コードの「Set」を取得します。
     * @return 薬剤管理コードの「Set」
     */
    private Set<String> getMedicineManagementCodeSet() {
        
        // Returns null for every other category. The caller only reads the set in the
        // medicineEfficacy branch, and && stops evaluation before the null is touched.
        if (!mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
            return null;
        }
        
        Set<String> returnSet = new HashSet<String>();
        
        for (MasterItemBean bean : mMasterItemList) {
            // Assumes every loaded item is a MedicineMasterItemBean whenever the category is
            // medicineEfficacy; any other bean type throws ClassCastException.
            returnSet.add(((MedicineMasterItemBean) bean).getMedicineManagementCode());
        }
        
        return returnSet;
    }

}
