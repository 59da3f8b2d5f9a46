package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import java.util.ArrayList;
import java.util.List;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 * Screen controller for master maintenance: one table whose 22 generic item columns are
 * relabelled, shown or hidden, and resized for the master category being edited.
 */
public class MasterMaintenanceController extends KikiBaseController {
	@FXML
	protected TableView<MasterEditTableViewData> mMasterTable;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn1;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn2;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn3;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn4;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn5;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn6;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn7;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn8;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn9;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn10;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn11;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn12;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn13;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn14;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn15;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn16;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn17;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn18;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn19;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn20;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn21;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn22;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mButtonColumn;
	@FXML
	private TableColumn<MasterEditTableViewData, MasterEditBean> mEditButtonColumn;
	/**
	 * Holds the 22 item columns in order, so index i is mItemColumn(i+1); the loops over 0..21 and
	 * the index 20 for the 21st column depend on this order.
	 */
	private final List<TableColumn<MasterEditTableViewData, MasterEditBean>> mItemColumns = new ArrayList<TableColumn<MasterEditTableViewData, MasterEditBean>>(22);
	private ArrayList<MasterItemBean> mMasterManagementItemList;
	private MasterManagementBean mCurrentMasterManagement;
	private ContextMenu mContextMenu = null;
	private int mMaxItemId = 0;
	/**
	 * Choice lists per item column, where slot i serves column i+1 (slot 1 is the diagnosis name
	 * for column 2, slot 2 the chief complaint for column 3); slots never assigned stay null.
	 */
	private ArrayList<String[]>[] mItemList = (ArrayList<String[]>[])(new ArrayList[22]);
	private MasterTableDragDetecedtHandler mDragDetectedHandler = new MasterTableDragDetecedtHandler();
	private MasterTableDragOverHandler mDragOverHandler = new MasterTableDragOverHandler();
	private MasterTableDragDropHandler mDragDropHandler = new MasterTableDragDropHandler();
	/**
	 * Both references are cleared on every table init so a row from earlier data is never used as
	 * a move or menu target.
	 */
	private MasterEditTableViewData mMoveTargetViewData = null;
	private MasterEditTableViewData mContextShowViewData = null;

	/**
	 * テーブルビュー初期化
	 * @throws Exception
	 */
	private void initTableView(boolean pIsRefreshPressed) throws Exception {
		// Sort and placeholder are set once; a refresh keeps them.
		if (!pIsRefreshPressed) {
			setColumSort();
			mMasterTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
		}
		// Exact string match: only a runtime reporting exactly "1.8" skips the scroll, and any
		// other version such as "11" scrolls to the top.
		if (!System.getProperty("java.specification.version").equals("1.8")) {
			// 一覧の先頭にスクロールし直して初表示する
			mMasterTable.scrollTo(0);
		}

		// Table行の高さ変更
		setTableViewLineHeight(mCurrentMasterManagement.getParentCategory());

		// 編集ボタン列の表示/非表示切替
		if (mCurrentMasterManagement.getParentCategory().equals("medicalServiceItem") ||
			mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy") ) {
			// 医療サービス項目、医薬品・薬効：表示
			mEditButtonColumn.setVisible(true);
		} else {
			// それ以外：非表示
			mEditButtonColumn.setVisible(false);
		}

		// 各マスタで使用しているカラムを表示
		boolean[] visibles = MasterEditBean.getVisibleFlags(mCurrentMasterManagement.getParentCategory());
		// The visible flags must have at least 22 entries, one per item column in the same order.
		for (int pos = 0; pos < 22; pos++) {
			mItemColumns.get(pos).setVisible(visibles[pos]);
		}
		// 集約顧客の場合、21番目の項目列を表示
		if(CommonUtil.isCentralizedCustomerGroup()){
			// Index 20 is the 21st column (item ID); this overrides the category's flag for
			// centralized customer groups.
			mItemColumns.get(20).setVisible(true);
		}

		// 各カラム幅のリサイズ
		resetColumnWidth(mCurrentMasterManagement.getParentCategory());
		// Sets labels and preloads choice lists per category; columns not relabelled here keep
		// their previous text.
		switch (mCurrentMasterManagement.getParentCategory()) {
		case "medicalServiceItem":
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			initMedicalServiceItemTableView();
			break;
		case "cashPayment":
			mItemList[2] = getMedicalServiceItemNumberMaster();
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
			mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Item"));
			mItemColumn4.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Pre_Text"));
			mItemColumn5.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Cash_Payment_Amount"));
			mItemColumn6.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Cash_Payment"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		case "differentialDiagnosis":
			mItemList[1] = getDiagnosisNameMaster();
			mItemList[2] = getCheifComplaintMaster();
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Diagnosis_Name"));
			mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Chief_Complaint"));
			mItemColumn4.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Physical_Findings_Class"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		case "recommendedTreatment":
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Diagnosis_Name"));
			mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Item"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		case "discount":
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
			mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Discount_Rate"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		case "diagnosisName":
			initDiagnosisnameTableView();
			break;
		case "medicineEfficacy":
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Name"));
			mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Ingredient"));
			mItemColumn4.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Efficacy"));
			mItemColumn11.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_DosingTimeMorning"));
			mItemColumn12.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_DosingTimeNoon"));
			mItemColumn14.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_DosingTimeNight"));
			mItemColumn15.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_DosingTimeBeforeSleep"));
			mItemColumn16.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Usage"));
			mItemColumn17.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_UsageUnit"));
			mItemColumn18.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_ImportantPoint"));
			mItemColumn19.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Note"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		default:
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		}
		// If several entries match the current category, the last one decides column 1; an empty
		// or null parent category hides column 1 and leaves slot 0 unchanged.
		for (MasterItemBean MIB : mMasterManagementItemList) {
			if (MIB.getCategory().equals(mCurrentMasterManagement.getParentCategory())) {
				if (MIB.getParentCategory() == null || MIB.getParentCategory().length() == 0) {
					mItemColumn1.setVisible(false);
				} else {
					mItemColumn1.setVisible(true);
					// 予防接種マスタ用
					if (MIB.getCategory().equals("vaccinePrevention")) {
						// The vaccine master takes its parent choices from the medical service
						// item master, not from its parent category.
						mItemList[0] = getMedicalServiceItemMaster(null, 12990002);
					} else {
						mItemList[0] = getMaster(MIB.getParentCategory());
					}
				}
			}
		}
		// 初回表示時のみ行・列の設定を行う
		if (!pIsRefreshPressed) {
			// Row and cell factories are installed only on first display; a refresh reuses them.
			mMasterTable.setRowFactory(new Callback<TableView<MasterEditTableViewData>, TableRow<MasterEditTableViewData>>() {
				@Override
				public TableRow<MasterEditTableViewData> call(TableView<MasterEditTableViewData> pDefault) {
					final TableRow<MasterEditTableViewData> row = new TableRow<MasterEditTableViewData>();
					// データのある行の場合のみコンテキストメニューを表示
					row.itemProperty().addListener(new ChangeListener<MasterEditTableViewData>() {
						@Override
						public void changed(ObservableValue<? extends MasterEditTableViewData> observableValue, MasterEditTableViewData oldValue, MasterEditTableViewData newValue) {
							// Rows without an item get no context menu, so empty filler rows show
							// none.
							if (newValue != null) {
								// コンテキストメニューをセットする
								row.setContextMenu(mContextMenu);
								// 選択した行をコンテキストメニューにセットする
								row.setOnContextMenuRequested(new MasterTableContextMenuHandler());
							}
						}
					});
					// ドラッグ開始時の処理
					row.setOnDragDetected(mDragDetectedHandler);
					// ドラッグオーバー時の処理
					row.setOnDragOver(mDragOverHandler);
					// ドロップ時の処理
					row.setOnDragDropped(mDragDropHandler);
					return row;
				}
			});
			// 編集ボタン列の追加
			createEditButtonColumn();
			// 表示順の追加
			createDisplayOrderColumn();
			// 各項目列のセル設定
			PropertyValueFactory<MasterEditTableViewData, MasterEditBean> masterItemList = new PropertyValueFactory<MasterEditTableViewData, MasterEditBean>("masterItemList");
			mItemColumn1.setCellValueFactory(new PropertyValueFactory<MasterEditTableViewData, MasterEditBean>("masterItemList"));
			for (int i = 0; i < 22; i++) {
				mItemColumns.get(i).setCellValueFactory(masterItemList);
				// Each cell factory gets the zero-based column index, matching the mItemList slot
				// for that column.
				mItemColumns.get(i).setCellFactory(new MasterTableCellFactoryImpl(i));
			}
			// 使用/未使用列の追加　
			createHosptalUseColumn();
			// 削除列追加
			createButtonColumn();
		}
		// 移動対象、コンテキストメニュー表示行を未選択にする
		mMoveTargetViewData = null;
		// The item ID counter is reset only on refresh, so on first display mMaxItemId keeps its
		// previous value (0 when new).
		mContextShowViewData = null;
		// 最大アイテムIDの取得(連番で付番した際に最大IDを取れるようにしておく)
		setMaxItemId(pIsRefreshPressed, mCurrentMasterManagement.getParentCategory());
	}

	/**
	 * 自院追加分に対する最大アイテムIDの格納
	 * @throws Exception
	 */
	private void setMaxItemId(boolean pIsRefreshPressed, String pParentCategory) throws Exception {
		if (pIsRefreshPressed) {
			if (pParentCategory.equals("medicineSubject")) {
				// 医薬品・成分
				mMaxItemId = MedicineSubjectModel.getUserAddLastCorporateManagementCode(KikiApplication.getAuthInfo().getContractNo());
			} else if (pParentCategory.equals("medicineEfficacy")) {
				// 医薬品・薬効
				mMaxItemId = MedicineModel.getUserAddLastMedicineManagementCode(KikiApplication.getAuthInfo().getContractNo());
			} else {
				// 通常のマスタ
				mMaxItemId = MasterModel.getUserAddLastItemId(pParentCategory);
			}
		}
	}

	/**
	 * 病名用テーブルビュー初期化
	 * @throws Exception
	 */
	private void initDiagnosisnameTableView() throws Exception {
		// For diagnosis names, column 1 is the parent item and column 2 the item, whose choices
		// come from the medium diagnosis master in slot 1.
		mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Parent_Item"));
		mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
		mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
		mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
		mItemList[1] = getMaster("diagnosisNameMedium");
	}

	/**
	 * カラム幅リサイズ
	 */
	private void resetColumnWidth(String pParentCategory) {
		// Each width is first set to 0 so the property really changes even when it already holds
		// the target value, which makes the new width apply again.
		mButtonColumn.setPrefWidth(0.0);
		mButtonColumn.setPrefWidth(85.0);

		// Columns not named in a case keep whatever width they had before.
		switch (pParentCategory) {
		case "medicalServiceItem":
			mItemColumn1.setPrefWidth(0.0);
			mItemColumn1.setPrefWidth(75.0);
			mItemColumn2.setPrefWidth(0.0);
			mItemColumn2.setPrefWidth(75.0);
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(75.0);
			mItemColumn4.setPrefWidth(0.0);
			mItemColumn4.setPrefWidth(75.0);
			mItemColumn5.setPrefWidth(0.0);
			mItemColumn5.setPrefWidth(75.0);
			mItemColumn6.setPrefWidth(0.0);
			mItemColumn6.setPrefWidth(75.0);
			mItemColumn7.setPrefWidth(0.0);
			mItemColumn7.setPrefWidth(75.0);
			mItemColumn8.setPrefWidth(0.0);
			mItemColumn8.setPrefWidth(75.0);
			mItemColumn9.setPrefWidth(0.0);
			mItemColumn9.setPrefWidth(75.0);
			mItemColumn10.setPrefWidth(0.0);
			mItemColumn10.setPrefWidth(75.0);
			mItemColumn11.setPrefWidth(0.0);
			mItemColumn11.setPrefWidth(75.0);
			mItemColumn12.setPrefWidth(0.0);
			mItemColumn12.setPrefWidth(75.0);
			mItemColumn13.setPrefWidth(0.0);
			mItemColumn13.setPrefWidth(75.0);
			mItemColumn14.setPrefWidth(0.0);
			mItemColumn14.setPrefWidth(75.0);
			mItemColumn15.setPrefWidth(0.0);
			mItemColumn15.setPrefWidth(75.0);
			mItemColumn16.setPrefWidth(0.0);
			mItemColumn16.setPrefWidth(75.0);
			mItemColumn17.setPrefWidth(0.0);
			mItemColumn17.setPrefWidth(75.0);
			mItemColumn18.setPrefWidth(0.0);
			mItemColumn18.setPrefWidth(75.0);
			mItemColumn19.setPrefWidth(0.0);
			mItemColumn19.setPrefWidth(75.0);
			mItemColumn20.setPrefWidth(0.0);
			mItemColumn20.setPrefWidth(75.0);
			mItemColumn21.setPrefWidth(0.0);
			// The item ID column is 100 wide in every category, unlike the 75 used for the other
			// columns here.
			mItemColumn21.setPrefWidth(100.0);
			mItemColumn22.setPrefWidth(0.0);
			mItemColumn22.setPrefWidth(75.0);
			mEditButtonColumn.setPrefWidth(0.0);
			mEditButtonColumn.setPrefWidth(85.0);
			break;
		case "cashPayment":	//	現金徴収
			mItemColumn2.setPrefWidth(0.0);
			mItemColumn2.setPrefWidth(100.0);	//	名前
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(175.0);	//	医療サービス項目
			mItemColumn4.setPrefWidth(0.0);
			mItemColumn4.setPrefWidth(175.0);	//	接頭語
			mItemColumn5.setPrefWidth(0.0);
			mItemColumn5.setPrefWidth(100.0);	//	金額
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			break;
		case "differentialDiagnosis":	//	鑑別診断
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(250.0);	//	主訴分類
			mItemColumn4.setPrefWidth(0.0);
			mItemColumn4.setPrefWidth(125.0);	//	所見分類
			mItemColumn2.setPrefWidth(0.0);
			// For centralized groups the item ID column (100) is shown, so column 2 shrinks by the
			// same 100 to keep the total width: 250+250+125 without it equals 150+250+125+100 with
			// it.
			if(CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(150.0);	//	診断名
			} else {
				mItemColumn2.setPrefWidth(250.0);	//	診断名
			}
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			break;
		case "recommendedTreatment":	//	推奨治療
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(325.0);	//	医療サービス項目
			mItemColumn2.setPrefWidth(0.0);
			// Same trade as above: 300 becomes 200 when the 100-wide item ID column is shown.
			if(CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(200.0);	//	診断名
			} else {
				mItemColumn2.setPrefWidth(300.0);	//	診断名
			}
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			break;
		case "discount":	//	割引
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(200.0);	//	割引率
			mItemColumn2.setPrefWidth(0.0);
			// Example: 200+425 = 625 without item ID, 200+325+100 = 625 with it.
			if(CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(325.0);	//	名称
			} else {
				mItemColumn2.setPrefWidth(425.0);	//	名称
			}
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			break;
		case "diagnosisName":
			mItemColumn1.setPrefWidth(0.0);
			mItemColumn1.setPrefWidth(175.0);	// 親項目
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(225.0);	// 名称
			mItemColumn2.setPrefWidth(0.0);
			// 225 becomes 125 to leave room for the 100-wide item ID column.
			if(CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(125.0);	//	項目
			} else {
				mItemColumn2.setPrefWidth(225.0);	//	項目
			}
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			break;
		case "medicineEfficacy":
			mItemColumn1.setPrefWidth(0.0);
			mItemColumn1.setPrefWidth(75.0);	// 項目
			mItemColumn2.setPrefWidth(0.0);
			mItemColumn2.setPrefWidth(75.0);	// 医薬品名
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(75.0);	// 医薬品成分
			mItemColumn4.setPrefWidth(0.0);
			mItemColumn4.setPrefWidth(75.0);	// 薬効
			mItemColumn11.setPrefWidth(0.0);
			mItemColumn11.setPrefWidth(75.0);	// 朝
			mItemColumn12.setPrefWidth(0.0);
			mItemColumn12.setPrefWidth(75.0);	// 昼
			mItemColumn14.setPrefWidth(0.0);
			mItemColumn14.setPrefWidth(75.0);	// 夜
			mItemColumn15.setPrefWidth(0.0);
			mItemColumn15.setPrefWidth(75.0);	// 寝る前
			mItemColumn16.setPrefWidth(0.0);
			mItemColumn16.setPrefWidth(75.0);	// 用法
			mItemColumn17.setPrefWidth(0.0);
			mItemColumn17.setPrefWidth(75.0);	// 用法単位
			mItemColumn18.setPrefWidth(0.0);
			mItemColumn18.setPrefWidth(75.0);	// 重要な基本的注意
			mItemColumn19.setPrefWidth(0.0);
			mItemColumn19.setPrefWidth(75.0);	// 備考
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			mItemColumn22.setPrefWidth(0.0);
			mItemColumn22.setPrefWidth(75.0);
			mEditButtonColumn.setPrefWidth(0.0);
			mEditButtonColumn.setPrefWidth(85.0);
			break;

		// Every other category takes its widths from the common default.
		default:
			resetColumnWidthDefaultMaster();
			break;
		}
	}
}
