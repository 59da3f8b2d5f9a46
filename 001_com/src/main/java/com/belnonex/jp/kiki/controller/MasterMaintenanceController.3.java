package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.ChiefComplaintMasterBean;
import com.belnonex.jp.kiki.bean.DiagnosisBean;
import com.belnonex.jp.kiki.bean.DifferentialDiagnosisBean;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.bean.MedicineMasterItemBean;
import com.belnonex.jp.kiki.bean.MedicineSubjectBean;
import com.belnonex.jp.kiki.bean.RecommendedTreatmentBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.ChiefComplaintMasterModel;
import com.belnonex.jp.kiki.model.DifferentialDiagnosisMasterModel;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.MasterManagementModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.model.RecommendedTreatmentMasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import java.util.ArrayList;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;

/**
 * Master maintenance screen: a tree of editable masters and a table that edits the items of the
 * selected master. Medicine subjects and medicines are not in the master management table, so
 * their entries are built here and placed into the list.
 */
public class MasterMaintenanceController extends KikiBaseController {
    /** マスタ編集テーブル */
    @FXML
    protected TableView<MasterEditTableViewData> mMasterTable;
    /** 行追加ボタン */
    @FXML
    private EnterKeyEnableButton mRowAddButton;
    /** 保存ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;
    /** マスタ一覧情報 */
    private ArrayList<MasterManagementBean> mMasterManagementList;
    /** マスタ項目一覧情報 */
    private ArrayList<MasterItemBean> mMasterManagementItemList;
    /** 現在作業中のマスタ詳細一覧情報 */
    private MasterManagementBean mCurrentMasterManagement;
    /** 現在作業中のマスタ項目一覧情報 */
    private ArrayList<? extends MasterItemBean> mMasterItemList;
    /** 最大表示順 */
    private int mMaxOrder = 0;
    /** カテゴリ */
    private String mParentCategory;
    /** 項目値の変更可否 */
    private boolean mItemValueChange = true;
    /** 行追加ボタンの表示状態保持用 */
    private boolean mRowAddVisible = true;

    /**
     * TreeItemを作成する
     * @param pos 現在位置
     * @return マスタアイテムリストのTreeItem
     */
    private TreeItem<MasterManagementBean> createTreeItem(int pos) throws Exception {
        MasterManagementBean bean = mMasterManagementList.get(pos);
        TreeItem<MasterManagementBean> treeItem = new TreeItem<>(bean);

        // 診療行為マスタの場合
        if(bean.getParentCategory().equals("medicalServiceItem")) {
            // Each medical service category becomes a child node copied from this master. Only
            // parentItemId and the bracketed label differ from the parent.
            ArrayList<MasterItemBean> masterBeanList = MasterModel.getItemList("medicalServiceCategory", null, null, -1, false, true);
            for (MasterItemBean masterBean : masterBeanList) {
                MasterManagementBean manageBean = new MasterManagementBean();
                manageBean.setId(bean.getId());
                manageBean.setItemId(bean.getItemId());
                manageBean.setCategory(bean.getCategory());
                manageBean.setDisplayOrder(bean.getDisplayOrder());
                manageBean.setMemo(bean.getMemo());
                manageBean.setAppUse(bean.getAppUse());
                manageBean.setHospitalUse(bean.getHospitalUse());
                manageBean.setDeleteFlag(bean.getDeleteFlag());
                manageBean.setCreatedBy(bean.getCreatedBy());
                manageBean.setCreatedAt(bean.getCreatedAt());
                manageBean.setUpdatedBy(bean.getUpdatedBy());
                // The child takes the parent's update time through setUpdatedMetaData, not
                // setUpdatedAt.
                manageBean.setUpdatedMetaData(bean.getUpdatedAt());
                manageBean.setLabelKana(bean.getLabelKana());
                manageBean.setNormalMaster(bean.getNormalMaster());
                manageBean.setEditable(bean.getEditable());
                manageBean.setParentItemId(masterBean.getItemId());
                manageBean.setParentCategory(bean.getParentCategory());
                manageBean.setLabel("【"+masterBean.getLabel()+"】");

                // ノード生成
                TreeItem<MasterManagementBean> manageNode = new TreeItem<>(manageBean);
                // 親に子供を追加する
                treeItem.getChildren().add(manageNode);
            }
        }
        // 薬剤の薬効のマスタの場合
        else if(bean.getParentCategory().equals("medicineEfficacy")) {
            // Each medicine subject becomes a child node whose parentItemId is the subject's item
            // id. getMaster later uses that id to load the medicines.
            ArrayList<MasterItemBean> masterBeanList = MedicineSubjectModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(),false,  true, true);
            for (MasterItemBean masterBean : masterBeanList) {
                MasterManagementBean manageBean = new MasterManagementBean();
                manageBean.setId(bean.getId());
                manageBean.setItemId(bean.getItemId());
                manageBean.setCategory(bean.getCategory());
                manageBean.setDisplayOrder(bean.getDisplayOrder());
                manageBean.setMemo(bean.getMemo());
                manageBean.setAppUse(bean.getAppUse());
                manageBean.setHospitalUse(bean.getHospitalUse());
                manageBean.setDeleteFlag(bean.getDeleteFlag());
                manageBean.setCreatedBy(bean.getCreatedBy());
                manageBean.setCreatedAt(bean.getCreatedAt());
                manageBean.setUpdatedBy(bean.getUpdatedBy());
                manageBean.setUpdatedMetaData(bean.getUpdatedAt());
                manageBean.setLabelKana(bean.getLabelKana());
                manageBean.setNormalMaster(bean.getNormalMaster());
                manageBean.setEditable(bean.getEditable());
                manageBean.setParentItemId(masterBean.getItemId());
                manageBean.setParentCategory(bean.getParentCategory());
                manageBean.setLabel(masterBean.getLabel());

                // ノード生成
                TreeItem<MasterManagementBean> manageNode = new TreeItem<>(manageBean);
                // 親に子供を追加する
                treeItem.getChildren().add(manageNode);
            }
        }

        // Each entry whose parentCategory matches this bean's parentCategory is added as a child.
        // Entries with a null parentCategory are never attached.
        for(int i=0; i<mMasterManagementItemList.size(); i++) {
            MasterItemBean masterBean = mMasterManagementItemList.get(i);
            if(masterBean.getParentCategory() != null && masterBean.getParentCategory().equals(bean.getParentCategory())) {
                // 枝ノードを生成
                TreeItem<MasterManagementBean> child = createTreeItem(i);
                // 親に子供を追加する
                treeItem.getChildren().add(child);
            }
        }
        return treeItem;
    }

    /**
     * マスタ一覧情報を取得し、薬剤科・薬剤のマスタ情報を追加する
     * @throws Exception
     */
    private void getMasterManagement() throws Exception {
        // マスタから編集項目を取得する
        MasterManagementModel model = new MasterManagementModel(KikiApplication.getAuthInfo());
        // Only masters the query treats as editable are listed.
        mMasterManagementList = model.getFromDbByEditable();

        // 種別の位置に薬剤科・薬剤のマスタ情報を挿入する
        for (int i = 0; i<mMasterManagementList.size(); i++){
            if(mMasterManagementList.get(i).getParentCategory().equals("species")){
                MasterManagementBean medicineSubjectMasterManagement = createMedicineSubjectMasterManagement();
                // The two entries go in just before "species", which moves to i + 2. The break is
                // needed: without it the loop would find "species" again at i + 2 and keep
                // inserting.
                mMasterManagementList.add(i, medicineSubjectMasterManagement);
                MasterManagementBean medicineMasterManagement = createMedicineMasterManagement();
                mMasterManagementList.add(i + 1, medicineMasterManagement);
                break;
            }
        }

        // デフォルト選択状態にする
        mCurrentMasterManagement = mMasterManagementList.get(0);
    }

    /**
     * 薬剤科マスタのマスタ一覧情報を生成する
     */
    private MasterManagementBean createMedicineSubjectMasterManagement() throws Exception {
        MasterManagementBean medicineSubjectMasterManagement = new MasterManagementBean();
        // These fixed ids and categories are matched by string in getMaster and setTableViewData.
        // Renaming them breaks the category switch.
        medicineSubjectMasterManagement.setId("masterManagement_medicineSubject");
        medicineSubjectMasterManagement.setCategory("masterManagement");
        medicineSubjectMasterManagement.setLabel(KikiApplication.Message.getMessage("MasterMaintenance_Label_MedicineSubject"));
        medicineSubjectMasterManagement.setLabelKana(KikiApplication.Message.getMessage("MasterMaintenance_Label_MedicineSubject_Kana"));
        medicineSubjectMasterManagement.setNormalMaster(1);
        medicineSubjectMasterManagement.setEditable(111111);
        // The parentCategory "medicineSubject" routes this entry to MedicineSubjectModel in
        // getMaster.
        medicineSubjectMasterManagement.setParentCategory("medicineSubject");
        medicineSubjectMasterManagement.setParentItemId(-1);
        medicineSubjectMasterManagement.setAppUse(1);
        medicineSubjectMasterManagement.setHospitalUse(1);
        medicineSubjectMasterManagement.setDeleteFlag(0);
        // The update info shown for this entry comes from the latest medicine subject row of the
        // current contract.
        MedicineSubjectBean bean = MedicineSubjectModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
        medicineSubjectMasterManagement.setUpdatedBy(bean.getUpdatedBy());
        medicineSubjectMasterManagement.setUpdatedAt(bean.getUpdatedAt());
        return medicineSubjectMasterManagement;
    }

    /**
     * 薬剤マスタのマスタ一覧情報を生成する
     */
    private MasterManagementBean createMedicineMasterManagement() throws Exception {
        MasterManagementBean medicineMasterManagement = new MasterManagementBean();
        medicineMasterManagement.setId("masterManagement_medicine");
        medicineMasterManagement.setCategory("masterManagement");
        medicineMasterManagement.setLabel(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine"));
        medicineMasterManagement.setLabelKana(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Kana"));
        medicineMasterManagement.setNormalMaster(0);
        medicineMasterManagement.setEditable(111111);
        // The parentCategory "medicineEfficacy" makes createTreeItem add one child per medicine
        // subject under this entry.
        medicineMasterManagement.setParentCategory("medicineEfficacy");
        medicineMasterManagement.setParentItemId(-1);
        medicineMasterManagement.setAppUse(1);
        medicineMasterManagement.setHospitalUse(1);
        medicineMasterManagement.setDeleteFlag(0);
        // The update info shown for this entry comes from the latest medicine row of the current
        // contract.
        MedicineBean bean = MedicineModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
        medicineMasterManagement.setUpdatedBy(bean.getUpdatedBy());
        medicineMasterManagement.setUpdatedAt(bean.getUpdatedAt());
        return medicineMasterManagement;
    }

    /**
     * テーブルビューに設定するマスタの値を取得する
     * @throws Exception
     */
    private void getMaster() throws Exception {
        // 選択したカテゴリの更新者・更新日時を取得する
        if(mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
            // Update info is read again on each selection, so the header reflects saves made since
            // the tree was built.
            MedicineSubjectBean bean = MedicineSubjectModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
            mCurrentMasterManagement.setUpdatedMetaData(bean.getUpdatedAt());
            mCurrentMasterManagement.setUpdatedBy(bean.getUpdatedBy());
        }
        else if(mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
            MedicineBean bean = MedicineModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
            mCurrentMasterManagement.setUpdatedMetaData(bean.getUpdatedAt());
            mCurrentMasterManagement.setUpdatedBy(bean.getUpdatedBy());
        }
        else {
            // Ordinary masters take their update info from the master management row with the same
            // category and parentCategory.
            MasterManagementModel model = new MasterManagementModel(KikiApplication.getAuthInfo());
            MasterManagementBean bean = model.getFromDb(mCurrentMasterManagement.getCategory(), mCurrentMasterManagement.getParentCategory());
            mCurrentMasterManagement.setUpdatedMetaData(bean.getUpdatedAt());
            mCurrentMasterManagement.setUpdatedBy(bean.getUpdatedBy());

        }
        switch (mCurrentMasterManagement.getParentCategory()) {
            case "medicalServiceItem":
                // 診療行為の場合
                mMasterItemList = MedicalServiceItemModel.getItemList();
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    MedicalServiceItemBean serviceItemBean = (MedicalServiceItemBean) MedicalServiceItemModel
                            .getItemList("medicalServiceItem", "medicalServiceCategory", null, -1, false, false).get(0);
                    mParentCategory = serviceItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "cashPayment":
                // 会計種別の場合
                CashPaymentModel cashPaymentModel = new CashPaymentModel(KikiApplication.getAuthInfo());
                mMasterItemList = cashPaymentModel.getCashPaymentList(true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    CashPaymentBean paymentBean = (CashPaymentBean) cashPaymentModel.getCashPaymentList(false).get(0);
                    mParentCategory = paymentBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "differentialDiagnosis":
                // 鑑別診断の場合
                mMasterItemList = DifferentialDiagnosisMasterModel.getMasterBeanList(true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    DifferentialDiagnosisBean serviceItemBean = (DifferentialDiagnosisBean) DifferentialDiagnosisMasterModel.getMasterBeanList(false).get(0);
                    mParentCategory = serviceItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "recommendedTreatment":
                // おすすめ処置の場合
                mMasterItemList = RecommendedTreatmentMasterModel.getMasterBeanList(true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    RecommendedTreatmentBean serviceItemBean = (RecommendedTreatmentBean) RecommendedTreatmentMasterModel.getMasterBeanList(false).get(0);
                    mParentCategory = serviceItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "chiefComplaint":
                // 主訴の場合
                ChiefComplaintMasterModel chiefComplaintModel = new ChiefComplaintMasterModel(KikiApplication.getAuthInfo());
                mMasterItemList = chiefComplaintModel.getItems(true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    ChiefComplaintMasterBean chiefComplaintMasterBean = (ChiefComplaintMasterBean) chiefComplaintModel.getItems(false).get(0);
                    mParentCategory = chiefComplaintMasterBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "discount":
                // 割引・割増マスタの場合
                DiscountMasterModel discountMasterModel = new DiscountMasterModel(KikiApplication.getAuthInfo());
                mMasterItemList = discountMasterModel.getItemList(true, false);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    MasterItemBean masterItemBean = (MasterItemBean) discountMasterModel.getItemList(false).get(0);
                    mParentCategory = masterItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "diagnosisName":
                // 病名の場合
                mMasterItemList = MasterModel.getDiagnosisArrayAll(true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    DiagnosisBean diagnosisBean = (DiagnosisBean) MasterModel.getDiagnosisArrayAll(false).get(0);
                    mParentCategory = diagnosisBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "medicineSubject":
                // 薬剤科の場合
                mMasterItemList = MedicineSubjectModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(),false,  true, false);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    MasterItemBean medicineSubjectBean = (MasterItemBean) MedicineSubjectModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(),false,  false, false).get(0);
                    mParentCategory = medicineSubjectBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "medicineEfficacy":
                // 薬剤薬効マスタの場合
                mMasterItemList = MedicineModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(),
                        String.valueOf(mCurrentMasterManagement.getParentItemId()), true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    MedicineMasterItemBean medicineMasterItemBean = (MedicineMasterItemBean) MedicineModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(), null, false).get(0);
                    mParentCategory = medicineMasterItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            default:
                // 選択したカテゴリのマスター項目を取得する
                mMasterItemList = MasterModel.getItemList(mCurrentMasterManagement.getParentCategory(), null, null, -1, false, true, false);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    MasterItemBean masterItemBean = (MasterItemBean) MasterModel.getItemList(mCurrentMasterManagement.getParentCategory(), null, null, -1, false, false).get(0);
                    mParentCategory = masterItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
        }
        // ボタンの表示・非表示を設定
        mRowAddButton.setVisible(mRowAddVisible);
        // 法人管理コードのアプリデータの薬効は編集不可にする
        if(mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy") &&
                CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
            // Efficacy entries for corporate management code app data are read-only. Both buttons
            // stay disabled until another category is selected.
            mRowAddButton.setDisable(true);
            mSaveButton.setDisable(true);
        } else {
            mRowAddButton.setDisable(false);
            mSaveButton.setDisable(false);
        }
        setTableViewData(true);
    }

    /**
     * テーブルビューを設定する
     * @param isNotSelect 未選択状態かどうか（この処理では参照しない）
     * @throws Exception
     */
    private void setTableViewData(boolean isNotSelect) throws Exception {
        ObservableList<MasterEditTableViewData> data = FXCollections.observableArrayList();
        // Reset on every rebuild, so the maximum comes only from the rows shown now. For medical
        // service items this gives the maximum within the selected category.
        mMaxOrder = 0;
        for(MasterItemBean bean : mMasterItemList) {
            // 診療行為は選択中のカテゴリの項目のみ表示する
            if(mCurrentMasterManagement.getParentCategory().equals("medicalServiceItem")
                    && mCurrentMasterManagement.getParentItemId()!=bean.getParentItemId()){
                continue;
            }
            // mItemValueChange is passed to every row, the placeholder included, so one flag
            // controls whether item values can be edited.
            MasterEditBean editBean = new MasterEditBean(bean, mItemValueChange);
            MasterEditTableViewData tableBean = new MasterEditTableViewData(editBean);
            data.add(tableBean);
            if(mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
                // Medicine subjects skip orders of 900000 and above, so those rows never set the
                // maximum. Orders 10, 20 and 900001 give mMaxOrder 20.
                if(bean.getDisplayOrder() > mMaxOrder && bean.getDisplayOrder() < 900000) {
                    mMaxOrder = bean.getDisplayOrder();
                }
            } else {
                // 最大値を取得
                if(bean.getDisplayOrder() > mMaxOrder && bean.getDisplayOrder() < 999999) {
                    mMaxOrder = bean.getDisplayOrder();
                }
            }
        }
        // 行が１つもない場合は、テーブルビューのヘッダを設定する
        if(mMasterItemList.size() == 0) {
            // テーブルビューに設定するダミーの値を取得する
            MasterItemBean bean = new MasterItemBean();
            MasterEditBean editBean = new MasterEditBean(bean, mItemValueChange);
            MasterEditTableViewData tableBean = new MasterEditTableViewData(editBean);
            data.add(tableBean);
        }
        mMasterTable.setItems(data);
        // ダミー行でスクロール位置を初期化してから削除する
        if(mMasterItemList.size() == 0) {
            // The placeholder row lets the table set its header and scroll position. It is then
            // removed, so an empty master shows no rows.
            mMasterTable.scrollTo(0);
            mMasterTable.scrollToColumnIndex(0);
            mMasterTable.getItems().remove(0);
        }
    }
}
