package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MedicineMasterItemBean;
import com.belnonex.jp.kiki.bean.RecommendedTreatmentBean;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MasterManagementModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

public class MasterMaintenanceController extends KikiBaseController {

    // 画面のテーブルのフィールドとメソッドを紐づける。
	@FXML protected TableView<MasterEditTableViewData> mMasterTable;
	// ドラッグアンドドロップの編集が可能な列の指定
	@FXML private TableColumn<MasterEditTableViewData, Integer> mDisplayOrderColumn;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn1;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn2;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn3;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn4;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn5;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn6;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn7;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn8;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn9;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn10;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn11;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn12;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn13;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn14;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn15;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn16;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn17;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn18;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn19;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn20;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn21;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn22;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mHosptalUseColumn;
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mButtonColumn;
	// 編集列
	@FXML private TableColumn<MasterEditTableViewData, MasterEditBean> mEditButtonColumn;

	private MasterManagementBean mCurrentMasterManagement;
	private String mCurrentMasterManagementEtag;

	/**
	 * This holds the highest display order handed out by the last renumbering.
	 */
	private int mMaxOrder              = 0;
	/**
	 * This map is replaced as a whole on every ETag refresh, never merged with its old contents.
	 */
	private Map<String,String> mEtagMap = new HashMap<String, String>();
	private ContextMenu mContextMenu   = null;

	// 移動対象項目
	private MasterEditTableViewData mMoveTargetViewData = null;
	// 作業用保持値
	private MasterEditTableViewData mContextShowViewData = null;

	/**
	 * When false, drag, cut and insert are all blocked.
	 */
	private boolean mDisplayOrderChange = true;
	private boolean mItemValueChange = true;

    /**
     * <pre>
     * 推奨治療の変更された項目をパラメータに追加する
     * </pre>
     */
	private void recommendedTreatmentAddParams(LinkedHashMap<String, Object> lParamList , MasterItemBean editMaster,MasterItemBean prevMaster ){

		// Both beans must be RecommendedTreatmentBean or the casts fail. With no previous bean
		// every field is sent; otherwise only the fields that differ are sent.
		if(prevMaster == null || !(((RecommendedTreatmentBean)prevMaster).getMedicalServiceItem().equals(((RecommendedTreatmentBean)editMaster).getMedicalServiceItem()))){
			lParamList.put("medicalServiceItem" ,((RecommendedTreatmentBean)editMaster).getMedicalServiceItem());
		}
		if (prevMaster == null || ((RecommendedTreatmentBean)prevMaster).getDiagnosisNameMedium() != ((RecommendedTreatmentBean)editMaster).getDiagnosisNameMedium()) {
			lParamList.put("diagnosisNameMedium" ,((RecommendedTreatmentBean)editMaster).getDiagnosisNameMedium());
		}

	}

    /**
     * <pre>
     * PCのマスタ情報をクラサバ側に同期
     * </pre>
     *
     * @throws Exception - スローされる例外
     */
	private void syncMasterPCStoDB() throws Exception {
		syncMasterPCStoDB(false);
	}

    /**
     * <pre>
     * PCのマスタ情報をクラサバ側に同期
     * </pre>
     *
     * @param isVerificationLog 同期処理の検証ログを出力するかどうか
     * @throws Exception - スローされる例外
     */
	private void syncMasterPCStoDB(boolean isVerificationLog) throws Exception {
		// 同期
		try {
			SyncModel model = new SyncModel(isVerificationLog);
			model.downloadODataMaster(KikiApplication.LoginUser.getHospitalId());
			return;
		}catch (ApiException e) {
			// Only a 404 ApiException is passed to the caller. Other ApiExceptions are swallowed,
			// and the method returns as if the sync had finished.
			if( e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))){
				throw e;
			}
		}
	}

    /**
     * <pre>
     * マスタ情報のETagを更新
     * </pre>
     *
     * @throws Exception - スローされる例外
     */
	private void updateMasterPCStoDB()  throws Exception
	{
		// ETagの更新
		if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")){
			MedicineSubjectModel medicinesubjectmodel = new MedicineSubjectModel("h");
			mEtagMap = medicinesubjectmodel.getEtag();
		}else if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")){
			MedicineModel medicinemodel = new MedicineModel("h");
			mEtagMap = medicinemodel.getEtag(null);
		}else{
			MasterModel model = new MasterModel(KikiApplication.getAuthInfo(),"h");
			mEtagMap = model.getEtag(mCurrentMasterManagement.getParentCategory());
                // For medicalServiceItem, the relationLink ETags are merged into the same map, and
                // a duplicate key takes the relationLink value.
                if("medicalServiceItem".equals(mCurrentMasterManagement.getParentCategory())){
                    mEtagMap.putAll(model.getEtag("relationLink"));
                }
		}

		MasterManagementModel model =  new MasterManagementModel(KikiApplication.getAuthInfo());
		// The management record's ETag is kept apart from the per-item ETag map.
		mCurrentMasterManagementEtag = model.getEtag(mCurrentMasterManagement.getParentCategory());
	}

    /**
     * <pre>
     * 表示順を振り直す
     * </pre>
     */
	protected void resetDisplayOrder() {
		mMaxOrder = 0;
		int cnt = mMasterTable.getItems().size();
		// 末尾が表示順999999の行は振り直しの対象外
		if(mMasterTable.getItems().get(cnt-1).getDisplayOrder() == 999999){
			cnt--;
		}
		for (int i=0; i<cnt; i++) {
			MasterEditTableViewData v = (MasterEditTableViewData) mMasterTable.getItems().get(i);
			v.setDisplayOrder(++mMaxOrder);
		}
	}

    /**
     * <pre>
     * 表示順を振り直す
     * </pre>
     *
     * @param fixedCnt 固定項目数
     */
	protected void resetDisplayOrder(int fixedCnt) {

		mMaxOrder = 0;
		int cnt = mMasterTable.getItems().size();
		// The last fixedCnt rows keep their orders. With 5 rows and fixedCnt 2, the first three
		// rows get 1,2,3.
		for (int i=0; i<cnt-fixedCnt; i++) {
			MasterEditTableViewData v = (MasterEditTableViewData) mMasterTable.getItems().get(i);
			v.setDisplayOrder(++mMaxOrder);
		}
	}

    /**
     * <pre>
     * 指定した項目の 1 つ前のマスタ情報を取得する。
     * </pre>
     *
     * @param item 指定する項目
     * @return 指定した項目の 1 つ前のマスタ情報
     */
	public MasterItemBean getPrevItem(MasterItemBean item) {
		MasterItemBean prevItem = null;
		for (MasterEditTableViewData viewData : mMasterTable.getItems()) {
			MasterItemBean masterItem = viewData.masterItemListProperty().get().getMasterItemBean();
			// Rows are compared by reference. The result is null for the first row or when the
			// item is not in the table.
			if (masterItem == item) return prevItem;
			prevItem = masterItem;
	    }
		return null;
	}

    /**
     * <pre>
     * 指定した項目の 1 つ後のマスタ情報を取得する。
     * </pre>
     *
     * @param item 指定する項目
     * @return 指定した項目の 1 つ後のマスタ情報
     */
	public MasterItemBean getNextItem(MasterItemBean item) {
		MasterItemBean prevItem = null;
		for (MasterEditTableViewData viewData : mMasterTable.getItems()) {
			MasterItemBean masterItem = viewData.masterItemListProperty().get().getMasterItemBean();
			// The result is null for the last row or when the item is absent. Passing null returns
			// the first row's item, because prevItem starts as null.
			if (prevItem == item) return masterItem;
			prevItem = masterItem;
		}
		return null;
	}

    /**
     * <pre>
     * マスタ情報の更新処理を行う。
     * </pre>
     *
     * @param masterItemBean マスタ情報のインスタンス
     * @throws Exception - スローされる例外
     */
	public void updateMasterItem(MasterItemBean masterItemBean) throws Exception {
		int masterTableEditRecord = -1;

	    for (int i=0; i<mMasterTable.getItems().size(); i++) {
	    	MasterEditTableViewData viewData = mMasterTable.getItems().get(i);
			String pkId = viewData.masterItemListProperty().get().getMasterItemBean().getId();
			// && binds tighter than ||, so a row with an id matches on the id alone, while a row
			// with an empty id matches only when the bean's id is also empty and the display
			// orders are equal. New, unsaved rows are therefore found by position in the order.
			if (!pkId.isEmpty() && pkId.equals(masterItemBean.getId()) ||
			    pkId.isEmpty() && viewData.getDisplayOrder() == masterItemBean.getDisplayOrder() && pkId.equals(masterItemBean.getId())) {
				// The old row is removed and a new view object is put back at the same index, so
				// the row keeps its place in the table.
				mMasterTable.getItems().remove(i);
				masterTableEditRecord = i;
				break;
			}
	    }
	    // When no row matches, the table is left unchanged and nothing is reported.
	    if (masterTableEditRecord == -1) return;

		MasterEditTableViewData viewData = new MasterEditTableViewData(new MasterEditBean(masterItemBean,mItemValueChange));
		viewData.setModify(true);
		// A bean with a null or empty id has not been saved yet, so its row is flagged as a create
		// rather than an update.
		if (masterItemBean.getId() == null || masterItemBean.getId().isEmpty()) {
			viewData.masterItemListProperty().get().setCreate(true);
		}
		mMasterTable.getItems().add(masterTableEditRecord,viewData);
	}

    /**
     * <pre>
     * マスタ情報の更新処理を行う。
     * </pre>
     *
     * @param medicineMasterItemBean マスタ情報のインスタンス
     * @throws Exception - スローされる例外
     */
	public void updateMasterItem(MedicineMasterItemBean medicineMasterItemBean) throws Exception {
		int masterTableEditRecord = -1;

	    for (int i=0; i<mMasterTable.getItems().size(); i++) {
	    	MasterEditTableViewData viewData = mMasterTable.getItems().get(i);
			String pkId = viewData.masterItemListProperty().get().getMasterItemBean().getId();
			// Same matching rule as the MasterItemBean overload: match on id, or on display order
			// when both ids are empty.
			if (!pkId.isEmpty() && pkId.equals(medicineMasterItemBean.getId()) ||
			    pkId.isEmpty() && viewData.getDisplayOrder() == medicineMasterItemBean.getDisplayOrder() && pkId.equals(medicineMasterItemBean.getId())) {
				mMasterTable.getItems().remove(i);
				masterTableEditRecord = i;
				break;
			}
	    }
	    if (masterTableEditRecord == -1) return;

		MasterEditTableViewData viewData = new MasterEditTableViewData(new MasterEditBean(medicineMasterItemBean,mItemValueChange));
		viewData.setModify(true);
		if (medicineMasterItemBean.getId() == null || medicineMasterItemBean.getId().isEmpty()) {
			viewData.masterItemListProperty().get().setCreate(true);
		}
		mMasterTable.getItems().add(masterTableEditRecord,viewData);
	}

    /**
     * <pre>
     * テーブルヘッダをクリックした時にソートされないようにする。
     * </pre>
     */
	private void setColumSort() {
		// Header sorting is turned off because the list order is the display order, and
		// renumbering works by position.
		mDisplayOrderColumn.setSortable(false);
		mButtonColumn.setSortable(false);
		// 編集列
		mEditButtonColumn.setSortable(false);
		mHosptalUseColumn.setSortable(false);
		mItemColumn1.setSortable(false);
		mItemColumn2.setSortable(false);
		mItemColumn3.setSortable(false);
		mItemColumn4.setSortable(false);
		mItemColumn5.setSortable(false);
		mItemColumn6.setSortable(false);
		mItemColumn7.setSortable(false);
		mItemColumn8.setSortable(false);
		mItemColumn9.setSortable(false);
		mItemColumn10.setSortable(false);
		mItemColumn11.setSortable(false);
		mItemColumn12.setSortable(false);
		mItemColumn13.setSortable(false);
		mItemColumn14.setSortable(false);
		mItemColumn15.setSortable(false);
		mItemColumn16.setSortable(false);
		mItemColumn17.setSortable(false);
		mItemColumn18.setSortable(false);
		mItemColumn19.setSortable(false);
		mItemColumn20.setSortable(false);
		mItemColumn21.setSortable(false);
		mItemColumn22.setSortable(false);
	}

    /**
     * <pre>
     * マスタテーブルをドラッグ時のイベント処理を行う。
     * </pre>
     */
	private final class MasterTableDragDetecedtHandler implements EventHandler<MouseEvent> {

        /**
         * <pre>
         * マスタテーブルをドラッグ時のイベント処理を行う。
         * </pre>
         *
         * @param evt イベント
         */
		@Override
		public void handle(MouseEvent evt) {
			// A drag is consumed without starting when reordering is off or the row is empty.
			if (mDisplayOrderChange==false) {
				evt.consume();
			} else {
				TableRow<MasterEditTableViewData> row = (TableRow<MasterEditTableViewData>) evt.getSource();
				if(row.getItem()==null){
					evt.consume();
				} else {

					// 会社運用コードの薬効マスタの時
					if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
						&& CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
						evt.consume();
						return;
					}

					Dragboard db = row.startDragAndDrop(TransferMode.ANY);
					ClipboardContent defaultClipboard = new ClipboardContent();
					// The clipboard carries the display order as text, but the drop handler reads
					// the rows from the gesture source and target instead.
					defaultClipboard.putString(Integer.toString(row.getItem().getDisplayOrder()));
					db.setContent(defaultClipboard);
					evt.consume();

				}
			}
		}
	}

    /**
     * <pre>
     * レコードにマウスをオーバー時のイベント処理を行う。
     * </pre>
     */
	private final class MasterTableDragOverHandler implements EventHandler<DragEvent> {

        /**
         * <pre>
         * レコードにマウスをオーバー時のイベント処理を行う。
         * </pre>
         *
         * @param evt イベント
         */
		@Override
		public void handle(DragEvent evt) {
			// 会社運用コードの薬効マスタの時
			if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
				&& CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
				return;
			}

			Object object = evt.getSource();
			if ((object instanceof TableRow) == false) {
				evt.consume();
				return;
			}
			TableRow<MasterEditTableViewData> row = (TableRow) object;
	    	// A MOVE is accepted only onto another row that holds data.
	    	if (evt.getGestureSource() != row && row.getItem()!=null) {
	    		evt.acceptTransferModes(TransferMode.MOVE);
	    	}
	    	evt.consume();
	    }
	}

    /**
     * <pre>
     * マスタテーブルをドロップ時のイベント処理を行う。
     * </pre>
     */
	private final class MasterTableDragDropHandler implements EventHandler<DragEvent> {

        /**
         * <pre>
         * マスタテーブルをドロップ時のイベント処理を行う。
         * </pre>
         *
         * @param evt イベント
         */
		@Override
		public void handle(DragEvent evt) {
			// 会社運用コードの薬効マスタの時
			if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
				&& CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
				return;
			}

			TableRow<MasterEditTableViewData> gsrow  = (TableRow<MasterEditTableViewData>) evt.getGestureSource();
			TableRow<MasterEditTableViewData> gtrow = (TableRow<MasterEditTableViewData>) evt.getGestureTarget();

	    	boolean isDragComp = false;

	    	// Both orders are read before the rows move, so the fixed-count calculation sees the
	    	// old positions.
	    	int destOrder = gtrow.getItem().getDisplayOrder();
	    	int sourceOrder = gsrow.getItem().getDisplayOrder();
	    	String destId   = gtrow.getItem().masterItemListProperty().get().getMasterItemBean().getId();
	    	String sourceId = gsrow.getItem().masterItemListProperty().get().getMasterItemBean().getId();

	    	// A drop onto the row it started from is reported as not completed, and the rows are
	    	// left as they were.
	    	if ((destOrder == sourceOrder) && mDisplayOrderChange && destId.equals(sourceId)) {
	        	evt.setDropCompleted(isDragComp);
	        	evt.consume();
	        	return;
	    	}

	    	MasterEditTableViewData sourceData = gsrow.getItem();
	    	MasterEditTableViewData destData   = gtrow.getItem();

	    	// The source row is removed before the target's index is looked up, so the source
	    	// always lands just above the target. With rows A,B,C,D, dropping A on C gives
	    	// B,A,C,D, and dropping D on B gives A,D,B,C.
	    	mMasterTable.getItems().remove(sourceData);
	    	mMasterTable.getItems().add(mMasterTable.getItems().indexOf(destData),sourceData);
	    	// 表示順を振り直す
			if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
				// 固定の薬科目はソート不可なため、固定項目数を決める。
				int fixedCnt = countFixedMedicineSubject(sourceOrder, destOrder);
				resetDisplayOrder(fixedCnt);
			} else {
				resetDisplayOrder();
			}
	    	isDragComp = true;

	    	evt.setDropCompleted(isDragComp);
	    	evt.consume();
	    }
	}

    /**
     * <pre>
     * マスタテーブルをコンテキストメニュー表示時のイベント処理を行う。
     * </pre>
     */
	private final class MasterTableContextMenuHandler implements EventHandler<ContextMenuEvent> {

        /**
         * <pre>
         * マスタテーブルをコンテキストメニュー表示時のイベント処理を行う。
         * </pre>
         *
         * @param evt イベント
         */
		@Override
		public void handle(ContextMenuEvent evt) {
			TableRow<MasterEditTableViewData> row  = (TableRow<MasterEditTableViewData>) evt.getSource();

			// 会社運用コードの薬効マスタの時
			if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
				&& CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
				mContextMenu.hide();
				return;
			}
			mContextShowViewData = (MasterEditTableViewData) row.getItem();
			if (mDisplayOrderChange) {
				// 右クリックしたレコードがNullだった場合はメニューを閉じる。
				if(mContextShowViewData ==null){
					mContextMenu.hide();
				}else{
					if (mMoveTargetViewData == null || row.getItem() == mMoveTargetViewData) {
						// Menu entries are addressed by position, with 0 as cut and 1 as insert.
						// Insert stays disabled until something is cut, and also on the cut row
						// itself.
						mContextMenu.getItems().get(1).setDisable(true);
					} else {
						mContextMenu.getItems().get(1).setDisable(false);
					}
				}
			}else{
				// With reordering off, both entries are disabled whatever row was clicked.
				mContextMenu.getItems().get(0).setDisable(true);
				mContextMenu.getItems().get(1).setDisable(true);
			}
		}
	}

    /**
     * <pre>
     * マスタテーブルをコンテキストメニューの項目選択時のイベント処理を行う。
     * </pre>
     */
	private final class MasterTableContextMenuCutEventHandler implements EventHandler<ActionEvent> {

        /**
         * <pre>
         * マスタテーブルをコンテキストメニューの項目選択時のイベント処理を行う。
         * </pre>
         *
         * @param evt イベント
         */
		@Override
		public void handle(ActionEvent evt) {
            // Cutting only records the row. Nothing moves until insert is chosen.
            mMoveTargetViewData = mContextShowViewData;
            evt.consume();
		}

	}

    /**
     * <pre>
     * マスタテーブルをコンテキストメニューの項目選択時のイベント処理を行う。
     * </pre>
     */
	private final class MasterTableContextMenuInsertEventHandler implements EventHandler<ActionEvent> {

        /**
         * <pre>
         * マスタテーブルをコンテキストメニューの項目選択時のイベント処理を行う。
         * </pre>
         *
         * @param evt イベント
         */
		@Override
		public void handle(ActionEvent evt) {
			// The move uses the same remove-then-index pattern as a drop, so the cut row lands
			// just above the right-clicked row. Its display order is read below, before
			// renumbering, so it still holds the old value.
			mMasterTable.getItems().remove(mMoveTargetViewData);
			mMasterTable.getItems().add(mMasterTable.getItems().indexOf(mContextShowViewData), mMoveTargetViewData);
	    	// 表示順を振り直す
			if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
				// 固定の薬科目はソート不可なため、固定項目数を決める。
				int fixedCnt = countFixedMedicineSubject(mMoveTargetViewData.getDisplayOrder(), mContextShowViewData.getDisplayOrder());
				resetDisplayOrder(fixedCnt);
			} else {
				resetDisplayOrder();
			}
			// The moved row is selected so it stays highlighted at its new place.
			mMasterTable.getSelectionModel().select(mMoveTargetViewData);
            // Clearing the cut row disables the insert entry again until a new cut is made.
            mMoveTargetViewData = null;
            evt.consume();
		}

	}
}
