/*
 * Edits one medical service master item in a JavaFX form. initialize takes the item handed over
 * through the login user's shift display bean, setData copies it into the controls, and save
 * writes the controls back into the bean and passes it to the parent MasterMaintenanceController.
 * Selection lists are built from master categories as rows of id, label and delete flag, and save,
 * isModified and getSelectedId read the ids back from the selected row. The pre-tax and
 * tax-included amount fields are kept in step by changeMedicalAmount, and the account tax setting
 * decides which of the two the user types into. The previous and next buttons save first; only on
 * success do they switch mCurrentMedicalServiceItem to the neighbour the parent reported and rerun
 * setData.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.view.MedicineReferView;
import com.belnonex.jp.kiki.view.MedicineSearchView;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.apache.commons.lang.StringUtils;

public class MedicalServiceItemEditController extends KikiBaseController implements Initializable {

	/**
	 * Layout of each String[] row behind a ComboBoxItem: id at 0, label at 1 and delete flag at 2,
	 * where "" means live and "1" means deleted. COMBOBOX_DATA_LENGTH is the row size.
	 */
	private static final int COMBOBOX_DATA_INDEX_ID = 0;
	private static final int COMBOBOX_DATA_INDEX_LABEL = 1;
	private static final int COMBOBOX_DATA_INDEX_DELETE_FLAG = 2;
	private static final int COMBOBOX_DATA_LENGTH = 3;

	/**
	 * Wraps one row so the combo box shows its label through toString. An empty label marks the
	 * leading blank entry, which validate and medicineDivisionChanged test for.
	 */
	private static class ComboBoxItem {

		String[] mData;

		ComboBoxItem(String[] data) {
			super();
			mData = data;
		}

		@Override
		public String toString() {
			return mData[COMBOBOX_DATA_INDEX_LABEL];
		}
	}

	@FXML
	private EnterKeyEnableCheckBox mChoice;

	@FXML
	private ComboBox<ComboBoxItem> mItemComboBox;
	@Validate(required = true, max = "50", labelKey = "MasterMaintenance_Label_Customer_Display")
	@FXML
	private TextField mCustomerDisplay;
	@Validate(required = true, max = "50", labelKey = "MasterMaintenance_Label_Erectronic_Medical_Records")
	@FXML
	private TextField mErectronicMedicalRecords;
	@Validate(required = false, max = "50", labelKey = "MasterMaintenance_Label_Hiragana")
	@FXML
	private TextField mHiragana;
	@Validate(required = false, max = "50", labelKey = "MasterMaintenance_Label_Primary_Ingredient")
	@FXML
	private TextField mPrimaryIngredient;
	@Validate(required = false, max = "50", labelKey = "MasterMaintenance_Label_Primary_Ingredient_Hiragana")
	@FXML
	private TextField mPrimaryIngredientHiragana;
	@FXML
	private ComboBox<ComboBoxItem> mMedicineUnit;
	@FXML
	private ComboBox<ComboBoxItem> mMedicineRoute;
	@FXML
	private TextField mMedicineId;
	@FXML
	private EnterKeyEnableButton mTyingButton;
	@FXML
	private TextField mMedicineName;
	@FXML
	private EnterKeyEnableButton mReferButton;
	@Validate(required = true, validator = ControlValidator.HALF_WIDTH_DIGIT, max = "10989999", labelKey = "MasterMaintenance_Label_Medical_Number")
	@FXML
	private TextField mMedicalNumber;
	@FXML
	private EnterKeyEnableCheckBox mAnicomInsured;
	@FXML
	private EnterKeyEnableCheckBox mIpetInsured;
	/**
	 * mMedicalAmount holds the pre-tax amount and mMedicalAmountTaxIncluded the amount with tax.
	 * setData disables one of the two according to the account tax setting, and
	 * changeMedicalAmount fills the disabled one from the other.
	 */
	@FXML
	private TextField mMedicalAmount;
	@FXML
	private TextField mMedicalAmountTaxIncluded;
	@FXML
	private EnterKeyEnableCheckBox mTaxadle;
	@FXML
	private EnterKeyEnableCheckBox mDiscount;
	@FXML
	private ComboBox<ComboBoxItem> mMedicalServiceDivision;
	@FXML
	private ComboBox<ComboBoxItem> mPreventionDivision;
	@FXML
	private ComboBox<ComboBoxItem> mExaminationDivision;
	@FXML
	private ComboBox<ComboBoxItem> mTreatmentDivision;
	@FXML
	private ComboBox<ComboBoxItem> mMedicineDivision;
	@FXML
	private ComboBox<ComboBoxItem> mFoodDivision;
	/**
	 * Hidden when the customer group is not centralized; in that case validate() skips the item id
	 * check.
	 */
	@FXML
	private HBox mItemIdHbox;
    @FXML
    private Label mItemId;

	@FXML
	private EnterKeyEnableButton mPrevButton;
	@FXML
	private EnterKeyEnableButton mNextButton;
	@FXML
	@WindowCloseAction
	protected EnterKeyEnableButton mCancelButton;
	@FXML
	private EnterKeyEnableButton mSaveButton;

	/**
	 * The item being edited. setData reads it, save writes into it, and the prev/next handlers
	 * replace it with one of the two neighbours below, which setData recomputes from the parent
	 * each time.
	 */
	private MedicalServiceItemBean mCurrentMedicalServiceItem;
	private MedicalServiceItemBean mPrevMedicalServiceItem;
	private MedicalServiceItemBean mNextMedicalServiceItem;

	/**
	 * Preferred width of the item id label as laid out, recorded in initialize before setData sets
	 * its text.
	 */
	private double mItemIdDefaultWidth = 0d;

	/**
	 * Zero until setData loads the rate for the current date; getMedicalAmountTaxIncluded and
	 * changeMedicalAmount rely on that load having happened.
	 */
	private BigDecimal mTaxRate = BigDecimal.valueOf(0L);

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			super.initialize(location, resources);

			// The item arrives through the shared shift display bean, and that slot is cleared
			// straight after reading so the item is not left behind there.
			mCurrentMedicalServiceItem = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalServiceItemBean();
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalServiceItemBean(null);

			mItemIdDefaultWidth = mItemId.getPrefWidth();

			setData();

			// Listeners are added once here, not in setData, because setData runs again on each
			// prev/next move and would otherwise stack duplicate listeners.
			setMedicalAmountProperty();

		} catch (Exception e) {
			// Any failure is only logged; the screen stays open with whatever was filled before
			// the exception.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
			return;
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * Fills every control from mCurrentMedicalServiceItem. Because it reruns on prev/next
	 * navigation, each step overwrites or recomputes its state rather than adding to it.
	 */
	private void setData() throws Exception {
		initComboBox();

		// Must come before the tax-included amount below, which uses mTaxRate.
		mTaxRate = new CommonCalculation().getTaxRate(new Date());

		mChoice.setSelected((mCurrentMedicalServiceItem.getHospitalUse() == 1));
		mCustomerDisplay.setText(mCurrentMedicalServiceItem.getLabelCustomerDisplay());
		mErectronicMedicalRecords.setText(mCurrentMedicalServiceItem.getLabelElectronicMedicalRecords());
		mHiragana.setText(mCurrentMedicalServiceItem.getLabelHiragana());
		mPrimaryIngredient.setText(mCurrentMedicalServiceItem.getPrimaryIngredient());
		mPrimaryIngredientHiragana.setText(mCurrentMedicalServiceItem.getPrimaryIngredientHiragana());
		mMedicineId.setText(mCurrentMedicalServiceItem.getMedicineId());
		mMedicineName.setText("");
		if (!CommonUtil.strIsEmpty(mCurrentMedicalServiceItem.getMedicineId())) {
			MedicineModel medicineModel = new MedicineModel();
			// Only the name is displayed; if the lookup returns an empty name the field stays
			// blank.
			String medicineName = medicineModel.getMedicineInfo(KikiApplication.getAuthInfo().getContractNo(), mCurrentMedicalServiceItem.getMedicineId()).getName();
			if (!CommonUtil.strIsEmpty(medicineName)) {
				mMedicineName.setText(medicineName);
			}
		}
		mMedicalNumber.setText(mCurrentMedicalServiceItem.getMedicalNumber());
		mAnicomInsured.setSelected((mCurrentMedicalServiceItem.getAnicomInsured() == 1));
		mIpetInsured.setSelected((mCurrentMedicalServiceItem.getIpetInsured() == 1));
		mMedicalAmount.setText(mCurrentMedicalServiceItem.getMedicalAmount().toPlainString());
		// For a taxable item the tax-included field shows the computed amount; otherwise it shows
		// the same plain amount as the pre-tax field.
		if (mCurrentMedicalServiceItem.getTaxable() == 1) {
			mMedicalAmountTaxIncluded.setText(getMedicalAmountTaxIncluded(mCurrentMedicalServiceItem.getMedicalAmount()).toPlainString());
		} else {
			mMedicalAmountTaxIncluded.setText(mCurrentMedicalServiceItem.getMedicalAmount().toPlainString());
		}
		mTaxadle.setSelected((mCurrentMedicalServiceItem.getTaxable() == 1));
		mDiscount.setSelected((mCurrentMedicalServiceItem.getDiscount() == 1));
		
		// The parent controller supplies the neighbours. A null neighbour disables the matching
		// button, so that navigation handler cannot be triggered.
		mPrevMedicalServiceItem = (MedicalServiceItemBean) ((MasterMaintenanceController)getParentController()).getPrevItem(mCurrentMedicalServiceItem);
		mPrevButton.setDisable(mPrevMedicalServiceItem == null);

		mNextMedicalServiceItem = (MedicalServiceItemBean) ((MasterMaintenanceController)getParentController()).getNextItem(mCurrentMedicalServiceItem);
		mNextButton.setDisable(mNextMedicalServiceItem == null);
		
		// This only hides the row; the item id is still put into the label and written back by
		// save.
		if (!CommonUtil.isCentralizedCustomerGroup()) {
			mItemIdHbox.setVisible(false);
		}
		mItemId.setText(String.valueOf(mCurrentMedicalServiceItem.getItemId()));
		
		// A reserved item id locks the hospital-use box, the three labels, the category and all
		// division lists. Setting disable both ways means moving from a reserved item to a normal
		// one re-enables them.
		boolean isReserved = CommonUtil.isItemIdReserved(mCurrentMedicalServiceItem.getItemId());
		mChoice.setDisable(                 isReserved);
		mCustomerDisplay.setDisable(        isReserved);
		mErectronicMedicalRecords.setDisable(isReserved);
		mHiragana.setDisable(               isReserved);
		mItemComboBox.setDisable(       	isReserved);
		mMedicalServiceDivision.setDisable(isReserved);
		mPreventionDivision.setDisable(    isReserved);
		mExaminationDivision.setDisable(   isReserved);
		mTreatmentDivision.setDisable(     isReserved);
		mMedicineDivision.setDisable(      isReserved);
		mFoodDivision.setDisable(          isReserved);
		
		// With account tax setting 1 the user types the tax-included amount and the pre-tax field
		// is derived from it; otherwise the reverse applies.
		AccountSettingBean accountSettingBean = new CommonCalculation().getAccountSetting();
		if (accountSettingBean.getAccountSettingTax() == 1) {
			mMedicalAmount.setDisable(true);
		} else {
			mMedicalAmountTaxIncluded.setDisable(true);
		}
	}

	/**
	 * Order matters: the unit and route lists are filled before medicineDivisionChanged runs,
	 * because that call may reset them to their first entry.
	 */
	private void initComboBox()  throws Exception {
		initComboBox(mItemComboBox, "medicalServiceCategory", mCurrentMedicalServiceItem.getParentItemId());
		initComboBox(mMedicineUnit, "medicineUnit", mCurrentMedicalServiceItem.getMedicineUnit());
		initComboBox(mMedicineRoute, "medicineRoute", mCurrentMedicalServiceItem.getMedicineRoute());
		initComboBox(mMedicalServiceDivision, "medicalServiceDivision", mCurrentMedicalServiceItem.getMedicalServiceDivision());
		initComboBox(mPreventionDivision, "preventionDivision", mCurrentMedicalServiceItem.getPreventionDivision());
		initComboBox(mExaminationDivision, "medicalExaminationDivision", mCurrentMedicalServiceItem.getMedicalExaminationDivision());
		initComboBox(mTreatmentDivision, "medicalTreatmentDivision", mCurrentMedicalServiceItem.getMedicalTreatmentDivision());
		// The handler is detached while the medicine division list is rebuilt, so the rebuild does
		// not run medicineDivisionChanged. It is then reattached and run once by hand to match the
		// loaded value.
		mMedicineDivision.setOnAction(null);
		initComboBox(mMedicineDivision, "medicineDivision", mCurrentMedicalServiceItem.getMedicineDivision());
		mMedicineDivision.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent evt) {
				medicineDivisionChanged();
			}
		});
		medicineDivisionChanged();
		initComboBox(mFoodDivision, "foodDivision", mCurrentMedicalServiceItem.getFoodDivision());
	}

	/**
	 * Rebuilds one list from a master category and selects the entry whose id equals
	 * currentItemId. Example: rows (-1 blank), (5 deleted) and (7 live) with currentItemId 5 give
	 * the list blank, 5, 7 with 5 selected. With currentItemId 9, row 5 is dropped and nothing
	 * matches.
	 */
	private void initComboBox(ComboBox<ComboBoxItem> itemComboBox, String pCategory, int currentItemId) throws Exception {
		itemComboBox.getItems().clear();

		List<String[]> itemList = getItemListForComboBox(pCategory);
		ComboBoxItem cmbItem;

		boolean currentItemFound = false;
		for (int i=0; i < itemList.size(); i++) {
			// Deleted items are only listed when they are the current selection
			if (!itemList.get(i)[COMBOBOX_DATA_INDEX_DELETE_FLAG].isEmpty()
					&& !(itemList.get(i)[COMBOBOX_DATA_INDEX_ID].equals(String.valueOf(currentItemId)))) {
				continue;
			}
			cmbItem = new ComboBoxItem(itemList.get(i));
			itemComboBox.getItems().add(cmbItem);
			if (itemList.get(i)[COMBOBOX_DATA_INDEX_ID].equals(String.valueOf(currentItemId))) {
				itemComboBox.setValue(cmbItem);
				currentItemFound = true;
			}
		}

		// Index 0 always exists because getItemListForComboBox puts a blank row with an empty
		// delete flag first, and that row is never skipped.
		if (currentItemFound != true ) {
			itemComboBox.setValue(itemComboBox.getItems().get(0));
		}
	}

	/**
	 * Recalculation runs when either amount field loses focus (newValue false), not on each
	 * keystroke.
	 */
	private void setMedicalAmountProperty() {
		mMedicalAmount.focusedProperty().addListener(
				new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						if (!newValue) {
							changeMedicalAmount();
						}
					}
				});

		mMedicalAmountTaxIncluded.focusedProperty().addListener(
				new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						if (!newValue) {
							changeMedicalAmount();
						}
					}
				});

	}

	/**
	 * The ingredient, unit and route fields apply only when a medicine division is chosen. With
	 * the blank entry or no value selected they are disabled and cleared.
	 */
	private void medicineDivisionChanged() {
		boolean disable = false;
		if (mMedicineDivision.getValue() == null || mMedicineDivision.getValue().mData[COMBOBOX_DATA_INDEX_LABEL].isEmpty()) {
			disable = true;
		}
		setDisable(mPrimaryIngredient, disable);
		setDisable(mPrimaryIngredientHiragana, disable);
		setDisable(mMedicineUnit, disable);
		setDisable(mMedicineRoute, disable);
	}
	/**
	 * Disabling also clears the control: text inputs are emptied and combo boxes return to their
	 * first entry, the blank row. Enabling leaves the content as it is, and a null field is
	 * ignored.
	 */
	private void setDisable(Node field, boolean disable) {
		if (field == null) {
			return;
		}
		field.setDisable(disable);
		if (disable) {
			if (field instanceof TextInputControl) {
				((TextInputControl)field).setText("");
			} else if (field instanceof ComboBox) {
				((ComboBox)field).getSelectionModel().selectFirst();
			} 
		}
		
	}
	/**
	 * Builds the id/label/delete-flag rows for one category: a blank row with id -1 first, then
	 * every item from MasterModel.getItemList. Deleted items are included so initComboBox can keep
	 * a deleted current selection.
	 */
	private ArrayList<String[]> getItemListForComboBox(String pCategory) throws Exception {

		ArrayList<String[]> outputList = new ArrayList<String[]>();
		ArrayList<MasterItemBean> inputList;
		String[] items;
		MasterItemBean masterItemBean;

		// Leading blank entry for "no selection"
		items = new String[COMBOBOX_DATA_LENGTH];
		{
			items[COMBOBOX_DATA_INDEX_ID] = String.valueOf(-1);
			items[COMBOBOX_DATA_INDEX_LABEL] = "";
			items[COMBOBOX_DATA_INDEX_DELETE_FLAG] = "";
		}
		outputList.add(items);

		inputList = MasterModel.getItemList(pCategory, null, null, -1, false, false);
		for(int i = 0; i < inputList.size(); i++) {
			masterItemBean = inputList.get(i);

			items = new String[COMBOBOX_DATA_LENGTH];
			items[COMBOBOX_DATA_INDEX_ID] = String.valueOf(masterItemBean.getItemId());
			items[COMBOBOX_DATA_INDEX_LABEL] = masterItemBean.getLabel();
			// Any non-zero delete flag becomes "1"; initComboBox only tests whether the flag is
			// empty.
			if (masterItemBean.getDeleteFlag() == 0) {
				items[COMBOBOX_DATA_INDEX_DELETE_FLAG] = "";
			} else {
				items[COMBOBOX_DATA_INDEX_DELETE_FLAG] = "1";
			}

			outputList.add(items);
		}

		return outputList;
	}

	@FXML
	public void onClickCancelButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		final Stage dialogStage = new Stage();

		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent evt) {
				dialogStage.close();
				KikiBaseController.closeDisplay("MedicalServiceItemEdit");
			}
		};

		confirmDialog("MedicalServiceItemEdit", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	@FXML
	void onClickSaveButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

		if (save()) {
			closeDisplay("MedicalServiceItemEdit");
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
		return;
	}

	/**
	 * Returns true when nothing blocks leaving the item. A new item (null or empty id) or a
	 * modified one is validated, copied back from the controls and sent to the parent's
	 * updateMasterItem. An unmodified item skips validation and the update, and only has its
	 * medicine id checked again.
	 */
	private boolean save() {
		if ((mCurrentMedicalServiceItem.getId() == null) || (mCurrentMedicalServiceItem.getId().isEmpty())
				|| (isModified())) {

			if (!validate()) {
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
				return false;
			}

			mCurrentMedicalServiceItem.setParentItemId(getSelectedId(mItemComboBox));
			mCurrentMedicalServiceItem.setLabelCustomerDisplay(mCustomerDisplay.getText());
			mCurrentMedicalServiceItem.setLabelElectronicMedicalRecords(mErectronicMedicalRecords.getText());
			mCurrentMedicalServiceItem.setLabelHiragana(mHiragana.getText());
			mCurrentMedicalServiceItem.setPrimaryIngredient(mPrimaryIngredient.getText());
			mCurrentMedicalServiceItem.setPrimaryIngredientHiragana(mPrimaryIngredientHiragana.getText());
			mCurrentMedicalServiceItem.setMedicineUnit(getSelectedId(mMedicineUnit));
			mCurrentMedicalServiceItem.setMedicineRoute(getSelectedId(mMedicineRoute));
			mCurrentMedicalServiceItem.setMedicineId(mMedicineId.getText());
			mCurrentMedicalServiceItem.setMedicalNumber(mMedicalNumber.getText());
			mCurrentMedicalServiceItem.setAnicomInsured(mAnicomInsured.isSelected() ? 1 : 0);
			mCurrentMedicalServiceItem.setIpetInsured(mIpetInsured.isSelected() ? 1 : 0);
			// When the pre-tax field is disabled, its text is the value changeMedicalAmount
			// derived from the tax-included field.
			mCurrentMedicalServiceItem.setMedicalAmount(new BigDecimal(mMedicalAmount.getText()));
			mCurrentMedicalServiceItem.setTaxable(mTaxadle.isSelected() ? 1 : 0);
			mCurrentMedicalServiceItem.setDiscount(mDiscount.isSelected() ? 1 : 0);
			mCurrentMedicalServiceItem.setMedicalServiceDivision(getSelectedId(mMedicalServiceDivision));
			mCurrentMedicalServiceItem.setPreventionDivision(getSelectedId(mPreventionDivision));
			mCurrentMedicalServiceItem.setMedicalExaminationDivision(getSelectedId(mExaminationDivision));
			mCurrentMedicalServiceItem.setMedicalTreatmentDivision(getSelectedId(mTreatmentDivision));
			mCurrentMedicalServiceItem.setMedicineDivision(getSelectedId(mMedicineDivision));
			mCurrentMedicalServiceItem.setFoodDivision(getSelectedId(mFoodDivision));
			mCurrentMedicalServiceItem.setHospitalUse(mChoice.isSelected() ? 1 : 0);
			// The item id is read back from its label, which setData filled from the bean.
			mCurrentMedicalServiceItem.setItemId(Integer.parseInt(mItemId.getText()));

			// A failed update shows an error whose OK button closes the screen, and the false
			// result keeps prev/next from moving on.
			try {
				((MasterMaintenanceController)getParentController()).updateMasterItem(mCurrentMedicalServiceItem);

			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"),e.getMessage(), e);

				showErrorDialog("Error_FailUpdate");
				return false;
			}
		} else {
			// Unmodified item: only the linked medicine is checked
			try {
				String msg = MasterMaintenanceController.validateMedicineId(mMedicineId.getText());
				if (!CommonUtil.strIsEmpty(msg)) {
					alertDialog(getStageName(), "\u25cf" + CommonUtil.implode("\n\u25cf", msg));
					return false;
				}
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailIsExistMedicineEfficacyInfo"),e.getMessage(), e);

				showErrorDialog("MasterMaintenance_Message_GetMedicine");
				return false;
			}
		}

		return true;
	}

	/**
	 * Compares each saved value with its control and stops at the first difference. Comparisons
	 * are exact text, so a stored amount of 100.00 (toPlainString gives "100.00") against a typed
	 * 100 counts as a change.
	 */
	private boolean isModified() {

		if (isComboBoxChanged(mCurrentMedicalServiceItem.getParentItemId(), mItemComboBox)) {
			return true;
		}
		if (!(mCurrentMedicalServiceItem.getLabelCustomerDisplay().equals(mCustomerDisplay.getText()))) {
			return true;
		}
		if (!(mCurrentMedicalServiceItem.getLabelElectronicMedicalRecords().equals(mErectronicMedicalRecords.getText()))) {
			return true;
		}
		if (!(mCurrentMedicalServiceItem.getLabelHiragana().equals(mHiragana.getText()))) {
			return true;
		}
		if (!(mCurrentMedicalServiceItem.getPrimaryIngredient().equals(mPrimaryIngredient.getText()))) {
			return true;
		}
		if (!(mCurrentMedicalServiceItem.getPrimaryIngredientHiragana().equals(mPrimaryIngredientHiragana.getText()))) {
			return true;
		}
		if (isComboBoxChanged(mCurrentMedicalServiceItem.getMedicineUnit(), mMedicineUnit)) {
			return true;
		}
		if (isComboBoxChanged(mCurrentMedicalServiceItem.getMedicineRoute(), mMedicineRoute)) {
			return true;
		}
		if (!(mCurrentMedicalServiceItem.getMedicineId().equals(mMedicineId.getText()))) {
			return true;
		}
		if (!(mCurrentMedicalServiceItem.getMedicalNumber().equals(mMedicalNumber.getText()))) {
			return true;
		}
		if (isCheckBoxChanged(mCurrentMedicalServiceItem.getAnicomInsured(), mAnicomInsured)) {
			return true;
		}
		if (isCheckBoxChanged(mCurrentMedicalServiceItem.getIpetInsured(), mIpetInsured)) {
			return true;
		}
		if (!(mCurrentMedicalServiceItem.getMedicalAmount().toPlainString().equals(mMedicalAmount.getText()))) {
			return true;
		}
		if (isCheckBoxChanged(mCurrentMedicalServiceItem.getTaxable(), mTaxadle)) {
			return true;
		}
		if (isCheckBoxChanged(mCurrentMedicalServiceItem.getDiscount(), mDiscount)) {
			return true;
		}
		if (isComboBoxChanged(mCurrentMedicalServiceItem.getMedicalServiceDivision(), mMedicalServiceDivision)) {
			return true;
		}
		if (isComboBoxChanged(mCurrentMedicalServiceItem.getPreventionDivision(), mPreventionDivision)) {
			return true;
		}
		if (isComboBoxChanged(mCurrentMedicalServiceItem.getMedicalExaminationDivision(), mExaminationDivision)) {
			return true;
		}
		if (isComboBoxChanged(mCurrentMedicalServiceItem.getMedicalTreatmentDivision(), mTreatmentDivision)) {
			return true;
		}
		if (isComboBoxChanged(mCurrentMedicalServiceItem.getMedicineDivision(), mMedicineDivision)) {
			return true;
		}
		if (isComboBoxChanged(mCurrentMedicalServiceItem.getFoodDivision(), mFoodDivision)) {
			return true;
		}
		if (isCheckBoxChanged(mCurrentMedicalServiceItem.getHospitalUse(), mChoice)) {
			return true;
		}

		return false;
	}

	/**
	 * Compares against the id string of the selected row, so reselecting the same id is not a
	 * change, and the blank row reads as id -1.
	 */
	private boolean isComboBoxChanged(int id, ComboBox<ComboBoxItem> cmb) {
		if (!(Integer.toString(id).equals(cmb.getValue().mData[COMBOBOX_DATA_INDEX_ID]))) {
			return true;
		}
		return false;
	}

	/**
	 * Only the values 0 and 1 are understood; a stored 2, for example, never reports a change
	 * whichever way the box is set.
	 */
	private boolean isCheckBoxChanged(int enabled, CheckBox chk) {
		return ((chk.isSelected() && enabled == 0) || (!chk.isSelected() && enabled == 1));
	}

	/**
	 * Shows the message for messageId. Pressing OK closes both the dialog and the edit screen, so
	 * unsaved input is dropped.
	 */
	private void showErrorDialog(String messageId) {
		final Stage dialogStage = new Stage();

		EventHandler<ActionEvent> okAction = null;
		okAction = new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent evt) {
				dialogStage.close();
				KikiBaseController.closeDisplay("MedicalServiceItemEdit");
			}
		};
		DialogManager.alertDialog(dialogStage, "MedicalServiceItemEdit", KikiApplication.Message.getMessage(messageId), okAction);
	}

	/**
	 * Parses the id of the selected row; a non-numeric id gives -1, the same as the blank row's
	 * id.
	 */
	private int getSelectedId(ComboBox<ComboBoxItem> combo) {
		try {
			return Integer.parseInt(combo.getValue().mData[COMBOBOX_DATA_INDEX_ID]);
		} catch(NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * True only when the item sits under parent id 12990002 in the medicalServiceCategory category
	 * and the master reports child entries for its own category and item id. Any other item
	 * returns false without a lookup.
	 */
	private boolean checkExistChildlenForVaccine() throws Exception {

		if (mCurrentMedicalServiceItem.getParentCategory() != null
				&& (mCurrentMedicalServiceItem.getParentCategory().equals("medicalServiceCategory")
						&& (mCurrentMedicalServiceItem.getParentItemId() == 12990002))) {
			return MasterModel.isExistChildMaster(mCurrentMedicalServiceItem.getCategory(), mCurrentMedicalServiceItem.getItemId());
		}
		return false;
	}

	/**
	 * Collects messages from every check into the inherited error list and shows them together in
	 * one dialog. Only a lookup exception ends it early, with its own dialog and without the
	 * collected messages.
	 */
	private boolean validate() {
        setErrorMsg(new ArrayList<String>());

		try {
			// An item that has children under parent 12990002 may not be moved to another parent;
			// every other item just needs a non-blank parent.
			if (checkExistChildlenForVaccine()) {
				if (mItemComboBox.getValue() == null || getSelectedId(mItemComboBox) != 12990002) {
					addErrValidateMsg("MedicalServiceItemEdit_ItemNotChangeError");
				}
			} else {
				if (mItemComboBox.getValue() == null || mItemComboBox.getValue().toString().isEmpty()) {
					addErrValidateMsg("MedicalServiceItemEdit_ItemNotInputError");
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailIsExistMaster"),e.getMessage(), e);

			alertDialog(getStageName(), KikiApplication.Message.getMessage("MasterMaintenance_Message_GetMaster"));
			return false;
		}

        validate(mCustomerDisplay);
        validate(mErectronicMedicalRecords);
        validate(mHiragana);

		// The ingredient fields are validated only when a medicine division is chosen, the same
		// condition under which medicineDivisionChanged enables them.
		if (mMedicineDivision.getValue() != null && !mMedicineDivision.getValue().toString().isEmpty()) {
	        validate(mPrimaryIngredient);
	        validate(mPrimaryIngredientHiragana);
		}

		try {
			String msg = MasterMaintenanceController.validateMedicineId(mMedicineId.getText());
			if (!CommonUtil.strIsEmpty(msg)) {
				addErrValidateMsg2(msg);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailIsExistMedicineEfficacyInfo"),e.getMessage(), e);

			alertDialog(getStageName(), KikiApplication.Message.getMessage("MasterMaintenance_Message_GetMedicine"));
			return false;
		}

		validate(mMedicalNumber);

        // Only the amount the user can type is validated; the other amount is derived from it.
        if (!mMedicalAmount.isDisabled()) {
			String msg = MasterMaintenanceController.validateMedicalServiceItemEditMedicalAmount(mMedicalAmount.getText());
			if (!StringUtils.isEmpty(msg)) {
				addErrValidateMsg2(msg);
			}
        } else {
        	String msg = new MasterMaintenanceController().validateMedicalAmountTaxIncluded(mMedicalAmountTaxIncluded.getText());
			if (!StringUtils.isEmpty(msg)) {
				addErrValidateMsg2(msg);
			}
        }

		if (mMedicalServiceDivision.getValue() == null || mMedicalServiceDivision.getValue().toString().isEmpty()) {
			addErrValidateMsg("MedicalServiceItemEdit_MedicineServiceDivisionNotInputError");
		}
        

		// The item id check applies only to centralized customer groups, the same condition that
		// shows the item id row in setData.
		if (CommonUtil.isCentralizedCustomerGroup()) {
			validateItemId();
		}
        
		if (getErrorMsg().size() > 0) {
			// Each message goes on its own line with the same leading marker.
			alertDialog(getStageName(), "\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
			return false;
		}

        return true;
	}
	
	/**
	 * Skips a hidden label and runs the inherited checks on it otherwise. It then adds a format
	 * error when ParamaterValidator returns 4 for the Master_Maintenance_Item_Id_Format rule.
	 */
	private void validateItemId() {

		String itemId = mItemId.getText();
		if (!mItemId.isVisible()) {
			return;
		}
		
		validate(mItemId);
		
		ParamaterValidator validator = ParamaterValidator.getInstance();
		int result = validator.validate(itemId, true, "Master_Maintenance_Item_Id_Format");
		if (result == 4) {
			addErrValidateMsg(
						"MasterMaintenance_Error_Label_NumberFormatCurrentData",
						KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
		}
	}

    @FXML
    private void onClickToPrevButton(ActionEvent evt) {
    	LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrevButton));
        
		if (save()) {
			mCurrentMedicalServiceItem = mPrevMedicalServiceItem;

			try {
				setData();
			} catch (Exception e) {
	        	LogUtil.getInstance().AppLog.error(
	    				KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
			}
		}

    	LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrevButton));
    }

    @FXML
    private void onClickToNextButton(ActionEvent evt) {
    	LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextButton));

		if (save()) {
			mCurrentMedicalServiceItem = mNextMedicalServiceItem;

			try {
				setData();
			} catch (Exception e) {
	        	LogUtil.getInstance().AppLog.error(
	    				KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
			}
		}

    	LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextButton));
    }

    /**
     * Fills the disabled amount field from the enabled one. If the pre-tax amount is typed, a
     * taxable item gets getMedicalAmountTaxIncluded and a non-taxable one the same amount. If the
     * tax-included amount is typed, a taxable item gets calculationExcludingTax with mTaxRate.
     * Non-numeric text clears the derived field instead of leaving a stale value.
     */
    private void changeMedicalAmount() {
    	if (!mMedicalAmount.isDisabled()) {
            try {
                BigDecimal amount = new BigDecimal(mMedicalAmount.getText());
                if (mTaxadle.isSelected()) {
                    amount = getMedicalAmountTaxIncluded(amount);
                }
                mMedicalAmountTaxIncluded.setText(amount.toPlainString());
            } catch (Exception e) {
            	mMedicalAmountTaxIncluded.clear();
            }
        } else {
            try {
	            BigDecimal amount = new BigDecimal(mMedicalAmountTaxIncluded.getText());
	            if (mTaxadle.isSelected()) {
	            	amount = CommonCalculation.calculationExcludingTax(amount, mTaxRate);
	            }
	            mMedicalAmount.setText(amount.toPlainString());
            } catch (Exception e) {
            	mMedicalAmount.clear();
            }
        }

    }
    
    /**
     * With account tax setting 1, tax is added to the amount as given. Otherwise the amount is
     * first cut to a whole number toward zero, so 1234.56 is taxed as 1234 and -5.9 as -5.
     */
    private BigDecimal getMedicalAmountTaxIncluded(BigDecimal medicalAmount) throws Exception {
    	BigDecimal medicalAmountTaxIncluded = null;
        AccountSettingBean accountSettingBean = new CommonCalculation().getAccountSetting();
        if (accountSettingBean.getAccountSettingTax() == 1) {
        	medicalAmountTaxIncluded = CommonCalculation.calculationIncludingTax(medicalAmount, mTaxRate);
        	
        } else {
        	BigDecimal labelMedicalAmount = medicalAmount.setScale(
        			0,
        			BigDecimal.ROUND_DOWN);
        	
        	medicalAmountTaxIncluded = CommonCalculation.calculationIncludingTax(labelMedicalAmount, mTaxRate);
        }
		return medicalAmountTaxIncluded;
    }

    @FXML
    private void onClickTaxableCheckbox(ActionEvent event) {
    	changeMedicalAmount();
    }

    @FXML
    private void onClickTyingButton(ActionEvent evt) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTyingButton));
        final Stage searchStage = new Stage();
        searchStage.initModality(Modality.WINDOW_MODAL);
        searchStage.initOwner(KikiApplication.getStage("MedicalServiceItemEdit"));
        searchStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        KikiApplication.putPrimaryStageMap("MedicineSearchStage", searchStage);
        MedicineSearchView medicineSearchView = new MedicineSearchView();

        medicineSearchView.showMedicineSearch(this);


        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTyingButton));
    }

    @FXML
    private void onClickReferButton(ActionEvent evt) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReferButton));

        if (CommonUtil.strIsEmpty(mMedicineId.getText())) {
			alertDialog(getStageName(), KikiApplication.Message.getMessage("MedicalServiceItemEdit_Error_Require_MedicineId"));
			return;
		}

        KikiApplication.LoginUser.getShiftDisplayBean().setMedicineId(mMedicineId.getText());

		MedicineReferView view = new MedicineReferView();
		view.showMedicineRefer(this, "MedicalServiceItemEdit");

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReferButton));
    }

    /**
     * These public setters let code holding this controller fill the medicine fields. They change
     * only the controls; the bean is updated on save.
     */
    public void setMedicineId(String medicineId) {
        mMedicineId.setText(medicineId);
    }

    public void setMedicineName(String medicineName) {
        mMedicineName.setText(medicineName);
    }

    /**
     * Returns the current, unsaved text of the customer display field.
     */
    public String getCustomerDisplay() {
    	return mCustomerDisplay.getText();
    }
}
