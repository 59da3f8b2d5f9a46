package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.util.ArrayList;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

public class MasterMaintenanceController extends KikiBaseController{

	// 一覧表の拡張地設定用
	private static class ComboBoxItem {
	    /**
	     * Every list row has the layout [0] key used as the stored value, [1] display text, [2]
	     * "1" if deleted, otherwise "".
	     */
	    String[] mData;

	    ComboBoxItem(String[] data) {
	        mData = data;
	    }
	    
	    public String toString() {
	    	// The combo box shows the display text, not the key.
	    	return mData[1];
	    }
	}

	@FXML
	protected TableView<MasterEditTableViewData> mMasterTable;

	@FXML 
	private TableColumn<MasterEditTableViewData, Integer> mDisplayOrderColumn;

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
	private MasterManagementBean mCurrentMasterManagement;
	/**
	 * There is one slot per item column, indexed by column number minus one (mItemList[6] holds
	 * the choices for mItemColumn7). Only filled slots may be passed to createComboBox.
	 */
	private ArrayList<String[]>[] mItemList = new ArrayList[22];
	// 一覧表の拡張地設定用 ここまで

	/**
	 * 選択中のマスタの種類に応じてカラム幅を既定値に戻す
	 */
	private void resetColumnWidthDefaultMaster() {

		// Column 1 is resized only for these categories; for all others it keeps whatever width it
		// already has. Columns 1 and 2 together take the same space in both branches: 300 + 325 =
		// 625 (or 300 + 225 = 525 for a centralized group), matching the 625 or 525 given to
		// column 2 alone in the else branch. mCurrentMasterManagement must be set before this is
		// called.
		if (mCurrentMasterManagement.getParentCategory().equals("chiefComplaint") 		// 主訴
				|| mCurrentMasterManagement.getParentCategory().equals("physicalFindings")	// 身体所見
				|| mCurrentMasterManagement.getParentCategory().equals("diagnosisNameMedium")	// 診断名（中分類）
				|| mCurrentMasterManagement.getParentCategory().equals("vaccinePrevention")		// 予防接種
				|| mCurrentMasterManagement.getParentCategory().equals("variety")	// 品種
				|| mCurrentMasterManagement.getParentCategory().equals("coatColor")	// 毛色
				) {
			// The column is set to 0 first so the next call is always a real change of the
			// property. Without it, setting a width equal to the current value fires no change and
			// triggers no relayout.
			mItemColumn1.setPrefWidth(0.0);
			mItemColumn1.setPrefWidth(300.0);
			
			mItemColumn2.setPrefWidth(0.0);
			// A centralized customer group gets column 2 narrower by 100 in both branches.
			if (CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(225.0);
			} else {
				mItemColumn2.setPrefWidth(325.0);
			}

			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);

		} else {
			mItemColumn2.setPrefWidth(0.0);
			if (CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(525.0);
			} else {
				mItemColumn2.setPrefWidth(625.0);
			}

			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);

		}

	}

	private ArrayList<String[]> getCheifComplaintMaster() throws Exception {
		// 主訴マスタを取得する。
		return getMaster("chiefComplaint");
	}

    /**
     * 診察・サービスマスタ初期表示用
     * 　コンボボックスの選択肢を設定する
     * 　各カラムの項目名を設定する
     */
    private void initMedicalServiceItemTableView() throws Exception {

        mItemList[6] = getMedicineUnitMaster();
        mItemList[7] = getMedicineRouteMaster();
        // Positions 10, 11, 13 and 14 hold no choice list. createComboBox would fail on them, so
        // they must be edited some other way.
        mItemList[10] =  null;
        mItemList[11] =  null;
        mItemList[13] =  null;
        mItemList[14] =  null;
        mItemList[15] = getMedicalServiceDivision();
        mItemList[16] = getPreventionDivision();
        mItemList[17] = getExaminationDivision();
        mItemList[18] = getTreatmentDivision();
        mItemList[19] = getMedicineDivision();
        // The item ID column is edited with createItemIdHBox, so its list stays empty.
        mItemList[20] = getItemID();
        mItemList[21] = getFoodDivision();

		// 項目名をセットする
		mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Customer_Display"));
		mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Erectronic_Medical_Records"));
		mItemColumn4.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Hiragana"));
		mItemColumn5.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Primary_Ingredient"));
		mItemColumn6.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Primary_Ingredient_Hiragana"));
		mItemColumn7.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Unit"));
		mItemColumn8.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_route"));
		mItemColumn9.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Id"));
		mItemColumn10.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Number"));
		mItemColumn11.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Anicom_Insured"));
		mItemColumn12.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Ipet_Insured"));
		mItemColumn13.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Amount"));
		mItemColumn14.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Taxable"));
		mItemColumn15.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Discount"));
		mItemColumn16.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Division"));
		mItemColumn17.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Prevention_Division"));
		mItemColumn18.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Examination_Division"));
		mItemColumn19.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Treatment_Division"));
		mItemColumn20.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Division"));
		mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
		mItemColumn22.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Food_Division"));

    }

	private ArrayList<String[]> getDiagnosisNameMaster() throws Exception {
		// 診断名中分類マスタを取得する。
		return getMaster("diagnosisNameMedium");
	}

	private ArrayList<String[]> getPreventionDivision() throws Exception {
		// 予防区分マスタを取得する。
		return getMaster("preventionDivision");
	}
	private ArrayList<String[]> getExaminationDivision() throws Exception {
		// 診察区分マスタを取得する。
		return getMaster("medicalExaminationDivision");
	}
	private ArrayList<String[]> getTreatmentDivision() throws Exception {
		// 治療区分マスタを取得する。
		return getMaster("medicalTreatmentDivision");
	}
	private ArrayList<String[]> getMedicineDivision() throws Exception {
		// 薬品区分マスタを取得する。
		return getMaster("medicineDivision");
	}

	private ArrayList<String[]> getFoodDivision() throws Exception {
		// 食事区分マスタを取得する。
		return getMaster("foodDivision");
	}
	
	private ArrayList<String[]> getItemID() throws Exception {
		// 品番用の空のリストを返す。
		return new ArrayList<String[]>();
	}
	
	private ArrayList<String[]> getMedicalServiceDivision() throws Exception {
		// 診療区分マスタを取得する。
		return getMaster("medicalServiceDivision");
	}

	/**
	 * 診療項目の診療番号と表示名の一覧を取得する。
	 */
	private ArrayList<String[]> getMedicalServiceItemNumberMaster() throws Exception {
		// Each list starts with a blank row keyed -1 so the combo box can show "nothing selected".
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		String[] items = new String[3];
		items[0] = String.valueOf(-1);
		items[1] = "";
		items[2] = "";
		resultList.add(items);

		ArrayList<MedicalServiceItemBean> masterList = MedicalServiceItemModel.getItemList(
				"medicalServiceItem", "medicalServiceCategory",
				null, -1, false, false);
		for (MedicalServiceItemBean bean : masterList) {
			items = new String[3];
			// This list is keyed by medical number, not item ID. A stored value must match that
			// key for the combo box to preselect it.
			items[0] = bean.getMedicalNumber();
			items[1] = bean.getLabelCustomerDisplay();

			if (bean.getDeleteFlag() == 1) {
				items[2] = "1";
			} else {
				items[2] = "";
			}

			resultList.add(items);
		}

		return resultList;
	}
	
	/**
	 * 診療項目のIDと表示名の一覧を取得する。
	 */
	private ArrayList<String[]> getMedicalServiceItemMaster() throws Exception {
		return getMedicalServiceItemMaster(null, -1);
	}
	
	/**
	 * 診療項目のIDと表示名の一覧を取得する。
	 * @param targetContractNo
	 * @param parentItemId
	 */
	private ArrayList<String[]> getMedicalServiceItemMaster(String targetContractNo, int parentItemId) throws Exception {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		String[] items = new String[3];
		items[0] = String.valueOf(-1);
		items[1] = "";
		items[2] = "";
		resultList.add(items);

		ArrayList<MedicalServiceItemBean> masterList = MedicalServiceItemModel.getItemList(
				"medicalServiceItem", "medicalServiceCategory",
				targetContractNo, parentItemId, false, false);
		for (MedicalServiceItemBean bean : masterList) {
			items = new String[3];
			items[0] = String.valueOf(bean.getItemId());
			items[1] = bean.getLabelCustomerDisplay();

			if (bean.getDeleteFlag() == 1) {
				items[2] = "1";
			} else {
				items[2] = "";
			}

			resultList.add(items);
		}

		return resultList;
	}

	private ArrayList<String[]> getMaster(String category) throws Exception {
		switch (category) {
		// The medical service item master is read through MedicalServiceItemModel; every other
		// category is read through MasterModel.
		case "medicalServiceItem":
			return getMedicalServiceItemMaster();
		default:
			break;
		}

		ArrayList<String[]> resultList = new ArrayList<String[]>();
		String[] items = new String[3];
		items[0] = String.valueOf(-1);
		items[1] = "";
		items[2] = "";
		resultList.add(items);

		ArrayList<MasterItemBean> masterList = MasterModel.getItemList(category, null, null, -1, false, false);
		for (MasterItemBean bean : masterList) {
			items = new String[3];
			items[0] = String.valueOf(bean.getItemId());
			items[1] = bean.getLabel();

			if (bean.getDeleteFlag() == 1) {
				items[2] = "1";
			} else {
				items[2] = "";
			}

			resultList.add(items);
		}
		return resultList;
	}

	private ArrayList<String[]> getMedicineRouteMaster() throws Exception {
		// 投薬経路マスタを取得する。
		return getMaster("medicineRoute");
	}

	private ArrayList<String[]> getMedicineUnitMaster() throws Exception {
		// 単位マスタを取得する。
		return getMaster("medicineUnit");
	}

	private void createDisplayOrderColumn() {

		mDisplayOrderColumn.setCellValueFactory(new PropertyValueFactory<MasterEditTableViewData, Integer>("displayOrder"));
		mDisplayOrderColumn.setCellFactory(new Callback<TableColumn<MasterEditTableViewData, Integer>, TableCell<MasterEditTableViewData, Integer>>() {
			public TableCell<MasterEditTableViewData, Integer> call(final TableColumn<MasterEditTableViewData, Integer> param) {
				final TableCell<MasterEditTableViewData, Integer> cell = new TableCell<MasterEditTableViewData, Integer>() {
					public void updateItem(final Integer item, boolean empty) {
						// Rows without a display order show no graphic, so a reused cell does not
						// keep an old number.
						if (item != null) {
							Label label = new Label(item.toString());
							label.setAlignment(Pos.CENTER_RIGHT);
							label.getStyleClass().add("text-16");
							this.setGraphic(wrapDisplayOrderLabel(label));
						} else {
							this.setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER_LEFT);
				return cell;
			}
		});
	}

	// ノードを指定位置に寄せたHBoxに入れ、セル全体に広がるAnchorPaneで包む
	private AnchorPane wrapNode(Node node, Pos pos) {
		HBox box = new HBox();

		box.setAlignment(pos);
		box.getChildren().add(node);

		AnchorPane anchor = new AnchorPane();
		// The box is anchored on all four sides so it fills the whole cell, and its alignment then
		// positions the node within the full cell area.
		AnchorPane.setTopAnchor(box, 0.0);
		AnchorPane.setRightAnchor(box, 0.0);
		AnchorPane.setBottomAnchor(box, 0.0);
		AnchorPane.setLeftAnchor(box, 0.0);

		anchor.getChildren().add(box);

		return anchor;
	}

	private AnchorPane wrapCheckBox(CheckBox check) {
		return wrapNode(check, Pos.CENTER);
	}

	private AnchorPane wrapDisplayOrderLabel(Label label) {
		return wrapNode(label, Pos.CENTER_RIGHT);
	}

	private AnchorPane wrapComboBox(ComboBox<?> comboBox, double size) {
		AnchorPane pane = new AnchorPane();

		// A size of zero or less leaves the combo box's own preferred width unchanged.
		if(size > 0) {
			comboBox.setPrefWidth(size);
		}
		AnchorPane.setTopAnchor(comboBox, 0.0);
		AnchorPane.setRightAnchor(comboBox, 0.0);
		AnchorPane.setBottomAnchor(comboBox, 0.0);
		AnchorPane.setLeftAnchor(comboBox, 0.0);

		pane.getChildren().add(comboBox);

		return pane;
	}

	// 項目をコンボボックスで編集できるようにする（削除済みの選択肢は現在値の場合のみ表示）
	private ComboBox<ComboBoxItem> createComboBox(final MasterEditBean item, final int pos) {

		final ComboBox<ComboBoxItem> itemList = new ComboBox<ComboBoxItem>();

		for (int i = 0; i < mItemList[pos].size(); i++) {
			// Deleted choices are offered only when they are the row's current value. This keeps
			// an existing reference visible without letting new rows pick it. item.getItem(pos)
			// must not be null. If the stored key matches no row, nothing is preselected.
			if (mItemList[pos].get(i)[2].isEmpty() || mItemList[pos].get(i)[0].equals(item.getItem(pos))) {
				ComboBoxItem cmbItem = new ComboBoxItem(mItemList[pos].get(i));
				itemList.getItems().add(cmbItem);

				if (item.getItem(pos).equals(mItemList[pos].get(i)[0])) {
					itemList.setValue(cmbItem);
				}
			}
		}

		itemList.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<ComboBoxItem>() {
			@Override
			public void changed(ObservableValue<? extends ComboBoxItem> observable, ComboBoxItem oldItem,
					ComboBoxItem newItem) {
				// The new key is written to every table row that isMatchRecord considers the same
				// record, not only the row this cell was built for.
				String masterId = itemList.getValue().mData[0];
				int size = mMasterTable.getItems().size();
				for (int i = 0; i < size; i++) {
					if (isMatchRecord(mMasterTable.getItems().get(i).masterItemListProperty().get(), item)) {
						mMasterTable.getItems().get(i).setItem(pos, masterId);
					}
				}
			}
		});

		return itemList;
	}

	// 項目をチェックボックスで編集できるようにする
	private CheckBox createCheckBox(final MasterEditBean item, final int pos) {
		final CheckBox check = new CheckBox();

		String value = item.getItem(pos);
		// An empty value counts as unchecked. Any other non-numeric text makes parseInt throw.
		if (value.equals("")) {
			value = "0";
		}
		
		if (Integer.parseInt(value) == 1) {
			check.setSelected(true);
		} else {
			check.setSelected(false);
		}

		check.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldVal, Boolean newVal) {
				int size = mMasterTable.getItems().size();
				for (int i = 0; i < size; i++) {
					if (isMatchRecord(mMasterTable.getItems().get(i).masterItemListProperty().get(), item)) {
						// Checked is stored as "1" and unchecked as "0", never as "".
						mMasterTable.getItems().get(i).setItem(pos, newVal ? "1" : "0");
					}
				}
			}
		});

		check.setAlignment(Pos.CENTER);

		return check;
	}

	// 項目にテキストフィールドの編集画面を設定する
	private TextField createTextField(final MasterEditBean item, final int pos) {
		TextField txt = new TextField(item.getItem(pos));

		txt.textProperty().addListener(new ChangeListener<String>() {
            @Override 
            public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
				int size = mMasterTable.getItems().size();
				for (int i = 0; i < size; i++) {
					if (isMatchRecord(mMasterTable.getItems().get(i).masterItemListProperty().get(), item)) {
						mMasterTable.getItems().get(i).setItem(pos, newVal);
					}
				}
            }
        });

		txt.getStyleClass().add("text-16");

		return txt;
	}

	// 品番の編集画面を作成する
	private HBox createItemIdHBox(final MasterEditBean item) {
		HBox box = new HBox();
		box.setAlignment(Pos.CENTER_RIGHT);

		// 品番の先頭（135）
		Label label = new Label("135");
		box.getChildren().add(label);

		// 品番（135の後ろ、5桁にゼロ埋めして保存）
		TextField txt = new TextField(item.getItem(20).substring("135".length()));
		double width = 60.0;
		txt.setPrefWidth(width);
		txt.setAlignment(Pos.CENTER_RIGHT);

		txt.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {

				int size = mMasterTable.getItems().size();
				for (int i = 0; i < size; i++) {
					if (isMatchRecord(mMasterTable.getItems().get(i).masterItemListProperty().get(), item)) {
						String value = "";						
						// Clearing the field stores "", not a bare "135". Otherwise the input is
						// padded and prefixed; with the five-digit padding described above, "42"
						// is stored as "13500042".
						if (!newVal.isEmpty()) {
							value = "135" + CommonUtil.getZeroPaddingStr(5, newVal);
						}
						mMasterTable.getItems().get(i).setItem(20, value);
					}
				}
            }
        });

		txt.getStyleClass().add("text-16");
        box.getChildren().add(txt);
		return box;
	}

	/**
	 * 一覧表でIDもしくは順番が一致しているかを確認する
	 */
	private boolean isMatchRecord(MasterEditBean targetBean, MasterEditBean compareBean) {
		boolean flag = false;
		// Saved rows are matched by ID. Rows without an ID are matched by display order plus the
		// ID of their master item, so both must be set on unsaved rows.
		if (targetBean.getId() != null && !targetBean.getId().isEmpty()) {
			if (targetBean.getId().equals(compareBean.getId())) {
				flag = true;
			}
		} else {
			if (targetBean.getDisplayOrder() == compareBean.getDisplayOrder() &&
					targetBean.getMasterItemBean().getId().equals(compareBean.getMasterItemBean().getId())) {
				flag = true;
			}
		}
		return flag;
	}

	// 項目の表示用ラベルを作成する
	private Label createLabel(final MasterEditBean item, final int pos) {
		Label lbl = null;
		try {
			// If the text cannot be resolved, the error is logged and an empty label is shown, so
			// one bad value does not stop the table from drawing.
			lbl = new Label(getLabelText(item, pos));
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			lbl = new Label("");
		}

		lbl.getStyleClass().add("text-16");

		return lbl;
	}

	private HBox createItemIdHBoxLabel(final MasterEditBean item) {
		HBox box = new HBox();
		box.setAlignment(Pos.CENTER_RIGHT);

		// 品番
		Label lbl = null;
		try {
			lbl = new Label(getLabelText(item, 20));
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			lbl = new Label("");
		}
		lbl.getStyleClass().add("text-16");
		box.getChildren().add(lbl);

		return box;
	}
}
