package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import java.text.SimpleDateFormat;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.SelectionMode;

/**
 * 医療明細控制器。
 * 
 * 付加功能画面。
 * 
 */
public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements KarteItemImportable, ChangeRatioCallback {
	
	/**
	 * 保険付加項目処理
	 * 
	 * 保険カテゴリに応じて表示・非表示にします。
	 */
	private void switchActivityInsuranceCoverageItem(){
		
		// Each flag equal to 1 enables its fields, and any other value disables them. The stay
		// flag controls both the hospitalization field and the leaving-hospital field.
		if (mMedicalInsuranceCoverageBean != null) {
			if (mMedicalInsuranceCoverageBean.getVisitSettlementFlag() == 1){
				activateInsuranceAnicomAmublant();
			} else {
				deactivateInsuranceAnicomAmublant();
			}
			if (mMedicalInsuranceCoverageBean.getStaySettlementFlag() == 1) {
				activateInsuranceAnicomHospitalization();
				activateInsuranceAnicomLeavingHospital();
			} else {
				deactivateInsuranceAnicomHospitalization();
				deactivateInsuranceAnicomLeavingHospital();
			}
			if (mMedicalInsuranceCoverageBean.getOperationSettlementFlag() == 1) {
				activateInsuranceAnicomOperation();						
			} else {
				deactivateInsuranceAnicomOperation();
			}
			// While coverage data is present the authorization number field is always disabled. It
			// is enabled only in the null branch below.
			deactivateInsuranceAnicomAuthNumber();
			
			if (mMedicalInsuranceCoverageBean.getVisitSettlementFlag() == 0 &&
					mMedicalInsuranceCoverageBean.getStaySettlementFlag() == 0 &&
					mMedicalInsuranceCoverageBean.getOperationSettlementFlag() == 0){
				// Only when all three settlement flags are 0 is an applied treatment switched off.
				// A flag with any value other than 0 or 1 disables its fields but does not trigger
				// this reset.
				if(mInsuranceAnicomTreatmentApply.selectedProperty().getValue()) {
					// The disapply control is fired first and then the not-apply handler runs. The
					// handler used depends on whether the approval number was requested during
					// initialization.
					mInsuranceAnicomTreatmentDisapply.fire();
					if(mRequestApprovalNumberByInitializedFlag){
						onClickNotApplyByInitialized();
					} else {
						onClickNotApply(null);
					}
				}
			} 
			
		} else {
			// With no coverage data, every date field and the authorization number field are
			// enabled.
			activateInsuranceAnicomAmublant();
			activateInsuranceAnicomHospitalization();
			activateInsuranceAnicomLeavingHospital();
			activateInsuranceAnicomOperation();
			activateInsuranceAnicomAuthNumber();
		}
		
	}

	/**
	 * 保険不支給項目用ツールチップ文字列作成
	 * 
	 * 保険不支給項目を連結してツールチップ用文字列を作成して返却する。
	 * 
	 * @return 作成した文字列
	 */
	private String createNotCoveredTooltipString(){
		
		// The string starts empty, so with no checked items the method returns an empty string.
		String strTooltip = "";
		
		// チェックがあるものを連結
		if (mMedicalBean.getNotCoveredPrevention() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Prevention") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredBirthControl() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonDescendant") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredDailyCare() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_DailyCare") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredBirth() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Pregnancy") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredHernia() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Hernia") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredBeauty() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Beauty") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredNonDrag() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonMedicalSupplies") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}	
		if (mMedicalBean.getNotCoveredOther() == 1) {
			strTooltip += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Other") + KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		}
		
		// 連結文字列の最後に付与しているセパレータを除去して終了
		if (!strTooltip.isEmpty()) {
			// Only the trailing separator is removed. For example, with items A and B checked and
			// separator S, "ASBS" becomes "ASB".
			strTooltip = strTooltip.substring(0, strTooltip.length() - KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator").length());
		}
		return strTooltip;
	}
	
	/**
	 * 医療明細表示用データへの追加
	 */
	private void setMedicalDetailList(){
		// The table is emptied first, then one row is built per bean, in list order. With a null
		// list the table stays empty and is not refreshed.
		mDetailTable.getItems().clear();
		if (mMedicalDetailList != null) {
			MedicalDetailTableViewData data = null;
			for (MedicalDetailBean bean : mMedicalDetailList) {
				data = new MedicalDetailTableViewData(bean);
				mMedicalDetailTableViewData.add(data);
			}
			mDetailTable.setItems(mMedicalDetailTableViewData);
			refreshtMedicalList();
		}
	}
	
	/**
	 * ボタンの活性・非活性設定
	 */
	private void setButtonEnable(){

		// 追加・削除・保存
		if (0 < mMedicalDetailTableViewData.size()) {
			mLineDelete.setDisable(false);
			mCreateReceiptButton.setDisable(false);
			mMergeMedicalItem.setDisable(false);
		} else {
			mLineDelete.setDisable(true);
			mCreateReceiptButton.setDisable(true);
			mMergeMedicalItem.setDisable(true);
		}
		
		// This overrides the delete setting above. Delete ends up enabled only when at least one
		// detail row is selected, whatever the row count.
		if (0 < mMedicalDetailSelectCnt){
			mLineDelete.setDisable(false);
		} else {
			mLineDelete.setDisable(true);
		}
		
		// Adding an entry needs at least one selected entry and room below mListItemMax. For
		// example, with a maximum of 50 and 50 rows, the button stays disabled.
		if (0 < mMedicalDetailEntrySelectCnt && mMedicalDetailTableViewData.size() < mListItemMax){
			mEntryAdd.setDisable(false);
		} else {
			mEntryAdd.setDisable(true);
		}

		// 最大行数を超えた場合は追加ボタンを非活性
		if (mMedicalDetailTableViewData.size() >= mListItemMax) {
			mPastTaking.setDisable(true);			
			mEstimateTaking.setDisable(true);
			mTemplateTaking.setDisable(true);
			mMedicalRecordTaking.setDisable(true);
		} else {
			mPastTaking.setDisable(false);			
			mEstimateTaking.setDisable(false);
			mTemplateTaking.setDisable(false);
			mMedicalRecordTaking.setDisable(false);
		}
	}
	
	/**
	 * ボタンの表示・非表示設定
	 */
	private void setButtonVisible(){
		
		// These two buttons are always hidden by this method.
		mInsuranceAnicomClear.setVisible(false);
		mFrequencyConfirm.setVisible(false);
	}

	/**
	 * 減免値引再計算ボタンの活性・非活性設定
	 */
	private void setDiscountReflectButtonEnable(){
		// Any non-empty text, even spaces only, enables the reflect button.
		if (mTreatmentInfoKeeperDiscount.getText().length() > 0) {
			mTreatmentInfoReflect.setDisable(false);
		} else {
			mTreatmentInfoReflect.setDisable(true);
		}
	}

	/**
	 * 保険カレンダー(アニコム)作成
	 */
	private void createCalendarAnicom(){
		// mMedicalBean must be non-null and mTargetDate set before this runs, because every
		// calendar reads both.
		createDisorderTime();
		createAmublant();
		createOperation();
		createHospitalization();
		createLeavingHospital();
	}
	
	/**
	 * 保険カレンダー -> 発症日(アニコム)作成
	 */
	private void createDisorderTime() {
		mInsuranceAnicomDisorderTimeCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getDiseaseDateAnicom() != null) {
			mInsuranceAnicomDisorderTime.setText(mMedicalBean.getDiseaseDateAnicom());
		}
		// The field text comes from the stored string, but the calendar always starts at
		// mTargetDate. The two can differ until a date is picked.
		mInsuranceAnicomDisorderTimeCalendarInstance.setValue(mTargetDate);
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				// Changes made while the calendar is processing its popup text are ignored here.
				if (mInsuranceAnicomDisorderTimeCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceAnicomDisorderTimeCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceAnicomDisorderTime.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					// A cleared calendar empties the field instead of keeping the old date. Unlike
					// the other date listeners, this one does not call setPayRecalButtonColor.
					mInsuranceAnicomDisorderTime.setText("");
				}
			}
		};
		// The listener is attached after the initial value is set, so loading that value does not
		// rewrite the text field.
		mInsuranceAnicomDisorderTimeCalendarInstance.valueProperty().addListener(listener);
		// Each call creates a new calendar and adds it to the container, so calling this method
		// again adds a second calendar.
		mInsuranceAnicomDisorderTimeCalendar.getChildren().addAll(mInsuranceAnicomDisorderTimeCalendarInstance);
	}
	
	/**
	 * 保険カレンダー -> 外来(アニコム)作成
	 */
	private void createAmublant() {
		mInsuranceAnicomAmublantCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getVisitDateAnicom() != null) {
			mInsuranceAnicomAmublant.setText(mDateFormat.format(mMedicalBean.getVisitDateAnicom()));
			// The field shows the stored visit date and the calendar opens on it. Without a stored
			// date the calendar falls back to mTargetDate and the field keeps its current text.
			mInsuranceAnicomAmublantCalendarInstance.setValue(mMedicalBean.getVisitDateAnicom());
		}
		else {
			mInsuranceAnicomAmublantCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceAnicomAmublantCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceAnicomAmublantCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceAnicomAmublant.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceAnicomAmublant.setText("");
				}
				// Each accepted change, including clearing the date, recolors the recalculation
				// button.
				setPayRecalButtonColor();
			}
		};
		// The listener is attached after the initial value is set, so loading the stored date
		// neither rewrites the text nor calls setPayRecalButtonColor.
		mInsuranceAnicomAmublantCalendarInstance.valueProperty().addListener(listener);
		mInsuranceAnicomAmublantCalendar.getChildren().addAll(mInsuranceAnicomAmublantCalendarInstance);
	}
	
	private void createOperation() {
		mInsuranceAnicomOperationCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getOperationDateAnicom() != null) {
			mInsuranceAnicomOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
			mInsuranceAnicomOperationCalendarInstance.setValue(mMedicalBean.getOperationDateAnicom());
		}
		else {
			mInsuranceAnicomOperationCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceAnicomOperationCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceAnicomOperationCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceAnicomOperation.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceAnicomOperation.setText("");
				}
				setPayRecalButtonColor();
			}
		};
		mInsuranceAnicomOperationCalendarInstance.valueProperty().addListener(listener);
		mInsuranceAnicomOperationCalendar.getChildren().addAll(mInsuranceAnicomOperationCalendarInstance);
	}
	
	private void createHospitalization() {
		mInsuranceAnicomHospitalizationCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getStayDateAnicom() != null) {
			mInsuranceAnicomHospitalization.setText(mDateFormat.format(mMedicalBean.getStayDateAnicom()));
			mInsuranceAnicomHospitalizationCalendarInstance.setValue(mMedicalBean.getStayDateAnicom());
		}	
		else {
			mInsuranceAnicomHospitalizationCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceAnicomHospitalizationCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceAnicomHospitalizationCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceAnicomHospitalization.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceAnicomHospitalization.setText("");
				}

				setPayRecalButtonColor();
			}
		};
		mInsuranceAnicomHospitalizationCalendarInstance.valueProperty().addListener(listener);
		mInsuranceAnicomHospitalizationCalendar.getChildren().addAll(mInsuranceAnicomHospitalizationCalendarInstance);
	}
	
	private void createLeavingHospital() {
		mInsuranceAnicomLeavingHospitalCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getDischargeDateAnicom() != null) {
			mInsuranceAnicomLeavingHospital.setText(mDateFormat.format(mMedicalBean.getDischargeDateAnicom()));
			mInsuranceAnicomLeavingHospitalCalendarInstance.setValue(mMedicalBean.getDischargeDateAnicom());
		}
		else {
			mInsuranceAnicomLeavingHospitalCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceAnicomLeavingHospitalCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceAnicomLeavingHospitalCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceAnicomLeavingHospital.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceAnicomLeavingHospital.setText("");
				}
				setPayRecalButtonColor();
			}
		};
		mInsuranceAnicomLeavingHospitalCalendarInstance.valueProperty().addListener(listener);
		mInsuranceAnicomLeavingHospitalCalendar.getChildren().addAll(mInsuranceAnicomLeavingHospitalCalendarInstance);
	}

	
	/**
	 * 施術箇所テーブルのセットアップ
	 */
	private void initMedicalServiceItemTableView() {
		mEntryTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		
		// 項目追加
		createMedicalServiceItemColumn("itemNo", mEntryTableNoLabel);
		createMedicalServiceItemColumn("item", mEntryItemLabel);
		createMedicalServiceItemColumn("price", mEntryPriceLabel);
		
	}
	

	/**
	 * 保険カレンダー(アイペット)作成
	 */
	private void createCalendarIpet(){
		// mMedicalBean must be non-null and mTargetDate set before this runs, because each
		// calendar reads both.
		createStartDateIpet();
		createEndDateIpet();
		createOperationIpet();
	}
	
	private void createOperationIpet() {
		mInsuranceIpetOperationCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getOperationDateAnicom() != null) {
			mInsuranceIpetOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
			mInsuranceIpetOperationCalendarInstance.setValue(mMedicalBean.getOperationDateAnicom());
		}
		else {
			mInsuranceIpetOperationCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceIpetOperationCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceIpetOperationCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceIpetOperation.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceIpetOperation.setText("");
				}
				setPayRecalButtonColor();
			}
		};
		mInsuranceIpetOperationCalendarInstance.valueProperty().addListener(listener);
		mInsuranceIpetOperationCalendar.getChildren().addAll(mInsuranceIpetOperationCalendarInstance);
	}
	
	private void createStartDateIpet() {
		mInsuranceIpetStartDateCalendarInstance = new PopUpCalendar();
		if (mMedicalBean.getStartDate() != null) {
			mInsuranceIpetStartDate.setText(mDateFormat.format(mMedicalBean.getStartDate()));
			mInsuranceIpetStartDateCalendarInstance.setValue(mMedicalBean.getStartDate());
		}
		else {
			mInsuranceIpetStartDateCalendarInstance.setValue(mTargetDate);
		}
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable,
					Object oldValue, Object newValue) {
				if (mInsuranceIpetStartDateCalendarInstance.isProcessingShowPopupText()) {
					return;
				}
				Date  value = mInsuranceIpetStartDateCalendarInstance.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mInsuranceIpetStartDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					mInsuranceIpetStartDate.setText("");
				}
				setPayRecalButtonColor();
			}
		};
		mInsuranceIpetStartDateCalendarInstance.valueProperty().addListener(listener);
		mInsuranceIpetStartDateCalendar.getChildren().addAll(mInsuranceIpetStartDateCalendarInstance);
	}
	

}
