package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.controller.handler.DragDetectedHandler;
import com.belnonex.jp.kiki.controller.handler.DragOverHandler;
import com.belnonex.jp.kiki.controller.handler.MedicalDetailDragDroppedHandler;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.model.TaxMasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;

/**
 * 医療詳細レセプト画面のコントローラークラスです.
 * 
 */
@SuppressWarnings("rawtypes")
public class MedicalDetailReceiptController extends  MedicalDetailReceiptControllerDefine implements KarteItemImportable,ChangeRatioCallback {

	/**
	 * 合計欄の表示を行うセル定義を行う.
	 */
	private void createTotalColumn() {
		mDetailTableTotalLabel.setSortable(false);
		mDetailTableTotalLabel.setCellValueFactory(
				new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>("medicalDetailList"));
		mDetailTableTotalLabel.setCellFactory(
				new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>,
				TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
			@Override
	        public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(
	        	final TableColumn<MedicalDetailTableViewData, MedicalDetailBean> column){
				
				TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = 
				new TableCell<MedicalDetailTableViewData, MedicalDetailBean>(){
					@Override
					public void updateItem(final MedicalDetailBean item, final boolean empty){
						// A null item means an empty or reused row; clearing the graphic stops a
						// recycled cell from showing another row's label.
						if (item != null) {
							DecimalFormat formatter = new DecimalFormat(
									KikiApplication.Message.getMessage("Common_TotalFormat"));
							String result = KikiApplication.Message.getMessage("Common_AmountUnit") 
								+ formatter.format(item.getTotal());
							// ラベルを作成する
							Label lbl = new Label(result);
							// A large max width lets the label stretch across the whole cell, so
							// the right alignment takes effect.
							lbl.setMaxWidth(2000);
							lbl.setAlignment(Pos.CENTER_RIGHT);
							// Dragging starts from this row's bean, and a drop onto the label is
							// handled against this row and the detail table.
							lbl.setOnDragDetected(
									new DragDetectedHandler(
											item));
							lbl.setOnDragOver(new DragOverHandler());
							lbl.setOnDragDropped(new MedicalDetailDragDroppedHandler(item,mDetailTable));
							// クラスにcss設定を紐づける
							lbl.getStyleClass().add("text-16");
							// itemを設定する
							setGraphic(lbl);
						}
						else {
							// nullで初期化する。
							setGraphic(null);
						}

					}

				};
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER_RIGHT);
				return cell;
			}
		});
	}

	/**
	 * 割引欄の表示を行うセル定義を行う.
	 */
	private void createDiscountColumn() {
		// Sorting is off for this column; the amounts follow the row order of the detail table.
		mDetailTableDiscountLabel.setSortable(false);
		mDetailTableDiscountLabel.setCellValueFactory(
				new PropertyValueFactory<MedicalDetailTableViewData, String>("discountText"));
		mDetailTableDiscountLabel.setCellFactory(
				new Callback<TableColumn<MedicalDetailTableViewData, String>, 
				TableCell<MedicalDetailTableViewData, String>>() {

					@Override
					public TableCell<MedicalDetailTableViewData, String> call(
							final TableColumn<MedicalDetailTableViewData, String> param) {

						return new EditingCell(true, false);
					}
				}
		);
	}

	/**
	 * 割引後金額欄の表示を行うセル定義を行う.
	 */
	private void createDiscountTotalColumn() {
		mDetailTableDiscountTotalLabel.setSortable(false);
		mDetailTableDiscountTotalLabel.setCellValueFactory(
				new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>("medicalDetailList"));
		mDetailTableDiscountTotalLabel.setCellFactory(
				new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>, 
				TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
			@Override
	        public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(final TableColumn<MedicalDetailTableViewData, MedicalDetailBean> column){
				
				TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = 
				new TableCell<MedicalDetailTableViewData, MedicalDetailBean>(){
					@Override
					public void updateItem(final MedicalDetailBean item, final boolean empty){
						if (item != null) {
							DecimalFormat formatter = new DecimalFormat(
									KikiApplication.Message.getMessage("Common_DecimalFormat"));
							String result = KikiApplication.Message.getMessage("Common_AmountUnit")
								+ formatter.format(item.getReflectTotalDiscount());
							// ラベルを作成する
							Label lbl = new Label(result);
							lbl.setMaxWidth(2000);
							lbl.setAlignment(Pos.CENTER_RIGHT);
							lbl.setOnDragDetected(
									new DragDetectedHandler(
											item));
							lbl.setOnDragOver(new DragOverHandler());
							lbl.setOnDragDropped(new MedicalDetailDragDroppedHandler(item,mDetailTable));
							// クラスにcss設定を紐づける
							lbl.getStyleClass().add("text-16");
							// itemを設定する
							setGraphic(lbl);
						}
						else {
							// nullで初期化する。
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.setAlignment(Pos.CENTER_RIGHT);
				return cell;
			}
		});
	}

	/**
	 * アニコム保険対象外項目ボタンの活性・非活性を設定する。
	 */
	private void setInsuranceAnicomNotCoveredButtonDisable (){
		if (isInsuranceAnicomNotCovered()) {
			// 選択項目の中に保険対象外がいる場合は、有効
			mInsuranceAnicomNotCovered.setDisable(false);
		} else {
			// 選択項目の中に保険対象外がいない場合は、無効
			mInsuranceAnicomNotCovered.setDisable(true);
		}
	}

	/**
	 * 明細の中に保険対象外の項目があるかを判定する。
	 */
	private boolean isInsuranceAnicomNotCovered () {
		for (int i = 0; i < mDetailTable.getItems().size(); i++) {
			// Each row's check value must be an IdObjectBean holding an Integer; 0 marks an item
			// outside coverage. It returns on the first such row, and an empty table gives false.
			if (((Integer) ((IdObjectBean) mDetailTable.getItems().get(i).insuranceTargetCheckProperty().getValue()).getValue()).intValue() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * マスター情報（消費税）の取得。
	 * @throws Exception エラーが発生した場合
	 */
	private void getMasterBean() throws Exception {
		TaxMasterModel taxModel = new TaxMasterModel();
		// Screen 124 uses the tax in force on the stored treatment date; every other screen uses
		// today's rate.
		if (mDispId == 124) {
			// 診療日の消費税を取得する
			mTaxBean = taxModel.getTax(mMedicalBean.getMedicalDate());

		} else {
			// 現在日付の消費税を取得する
			mTaxBean = taxModel.getTax(new Date());
		}
		// 状態チェック
		if (mTaxBean == null) {
			// 情報なし
			throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTaxInfo"));
		}
	}

	/**
	 * 基本情報の設定.
	 * @throws Exception エラーが発生した場合
	 */
	private void setBaseInfo() throws Exception {

		// カルテNOの設定
		mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(),
				mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo()));

		// 動物名
		StringBuilder aniNameBuilder = new StringBuilder();
		// The animal name shown is the keeper's family name, the separator, then the animal's
		// first name.
		aniNameBuilder.append(mKeeperBean.getFamilyName());
		aniNameBuilder.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
		aniNameBuilder.append(mAnimalBean.getFirstName());
		TooltipUtil.setLabelTooltip(mAnimalName, aniNameBuilder.toString());

		// 飼い主名
		StringBuilder keeperNameBuilder = new StringBuilder();
		keeperNameBuilder.append(mKeeperBean.getFamilyName());
		keeperNameBuilder.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
		keeperNameBuilder.append(mKeeperBean.getFirstName());
		TooltipUtil.setLabelTooltip(mKeeperName, keeperNameBuilder.toString());
	}

	/**
	 * 診療情報の設定.
	 * @throws Exception エラーが発生した場合
	 */
	private void setMedicalInfo() throws Exception {

		// 割引率用フォーマット
		DecimalFormat formatDiscount = new DecimalFormat(
				KikiApplication.Message.getMessage("Common_DiscountFormat"));
		// 飼い主の割引率
		String keeperDiscount = "";
		// レセプト番号
		mTreatmentInfoReceiptNo.setText(mMedicalBean.getReceiptNo());

		// 診療日設定（ポップアップカレンダーも設定する）
		mTreatmentCalendar = new PopUpCalendar();

		// 診療情報日付、飼い主情報割引設定
		if (mDispId == 124) {
			if (mMedicalBean.getMedicalDate() != null) {
				mTreatmentInfoDay.setText(mDateFormat.format(mMedicalBean.getMedicalDate()));
				mTreatmentCalendar.setValue(mMedicalBean.getMedicalDate());
			} else {
				// 未入力の場合は現在の日付
				mTreatmentInfoDay.setText(mDateFormat.format(new Date()));
				mTreatmentCalendar.setValue(new Date());
			}
			// 保存された割引率を設定
			if (mMedicalBean.getKeeperDiscount().signum() == 1) {
				keeperDiscount = formatDiscount.format(mMedicalBean.getKeeperDiscount());
			}
		} else {
			// Coming from screen 135 keeps the stored treatment date; any other route starts from
			// today.
			if (mPreDispId == 135) {
				// 診療情報の日付を設定
				mTreatmentInfoDay.setText(mDateFormat.format(mMedicalBean.getMedicalDate()));
				mTreatmentCalendar.setValue(mMedicalBean.getMedicalDate());
			} else {
				// それ以外は現在の日付
				mTreatmentInfoDay.setText(mDateFormat.format(new Date()));
				mTreatmentCalendar.setValue(new Date());
			}
			int dCount = mKeeperBean.getDiscount();
			// Zero or less means no discount; a positive value is looked up in the discount master
			// for the record's contract.
			if (dCount > 0) {
				// 現在の割引率を設定
				DiscountMasterModel discountMasterModel = new DiscountMasterModel();
				keeperDiscount = formatDiscount.format(discountMasterModel.getLabel(dCount, mMedicalBean.getTargetContractNo()).getDiscount());
			}
		}

		// 現在担当医の設定
		setCurrentDoctor();

		// 診療情報日付テキストの変更時の処理
		mTreatmentInfoDay.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent event) {
				// Typing only recolors the recalculate button; the tax is rechecked only through
				// the calendar value listener.
				setPayRecalButtonColor();
			}
		});

		// 診療日変更時の処理設定
		ChangeListener<Object> listener = new ChangeListener<Object>() {

			@Override
			public void changed(final ObservableValue<? extends Object> observable,
								final Object oldValue, final Object newValue) {
				// ポップアップの表示処理中は値(診療日)に対する制御を行わない
				if (mTreatmentCalendar.isProcessingShowPopupText()) {
					return;
				}

				Date value = mTreatmentCalendar.getValue();
				TaxMasterBean taxBean;
				if (value != null) {
					String formatStr =
							KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mTreatmentInfoDay.setText(new SimpleDateFormat(formatStr,
							KikiApplication.Message.getLocale()).format(value));
					// 選択している診療日付からマスタ情報取得をする。
					// 取得したマスタ情報の税率が変更される前の税率と違うときに再集計する。
					taxBean = getTax(value);
				} else {
					// With the date cleared, the tax for today is used for the comparison below.
					mTreatmentInfoDay.setText("");
					// 日付クリア時は現在日付の税率を取得する
					taxBean = getTax(new Date());
				}
				// ラベル値が同じ場合は変更しない
				if (!taxBean.getLabel().equals(mTaxBean.getLabel())) {
					mTaxBean = taxBean;
					setPayRecalButtonColor();
	        		// A null event asks the search handler to rebuild the detail totals with the
	        		// newly adopted tax.
	        		onClickSearchButton(null);
				}
			}
		};
		// The listener is added only after the initial setValue calls above, so setting the
		// starting date never triggers a tax lookup or a re-search; only later changes do.
		mTreatmentCalendar.valueProperty().addListener(listener);
		mTreatmentCalendarPane.getChildren().addAll(new Node[]{mTreatmentCalendar});

		// 診療情報部品
		setMedicalInfo2(keeperDiscount);
	}

	/**
	 * 各コンボボックス用情報の設定.
	 * @param keeperDiscount 飼い主割引
	 * @throws Exception エラーが発生した場合
	 */
	public void setMedicalInfo2(final String keeperDiscount) throws Exception {

		// 診療時間を登録
		setMedicalTime();

		// 診断名
		MasterModel.initComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass");
		MasterModel.setComboBox(mTreatmentInfoDiagnosisFirst, "diagnosisClass",
				mMedicalBean.getDiagnosisClassId1(), mMedicalBean.getTargetContractNo());
		// 詳細診断名
		MasterModel.initComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium", "diagnosisClass",
				mMedicalBean.getDiagnosisClassId1());
		MasterModel.setComboBox(mTreatmentInfoDiagnosisFirstDetail, "diagnosisNameMedium",
				mMedicalBean.getDiagnosisNameId1(), mMedicalBean.getTargetContractNo());
		// 暫定診断チェック
		if (mMedicalBean.getInterim1() == 1) {
			mTreatmentInfoTentativeFirst.selectedProperty().setValue(true);
		} else {
			mTreatmentInfoTentativeFirst.selectedProperty().setValue(false);
		}

		// 診断名が「未選択」の場合は、「詳細診断名候補」を非活性、「暫定」を非選択
		if (CommonUtil.isItemIdNotSelected(
				((ComboBoxBean)mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem()).getItemId())) {
			mTreatmentInfoDiagnosisFirstDetail.setDisable(true);
			mTreatmentInfoTentativeFirst.setSelected(false);
		}
		// 診断名２
		MasterModel.initComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass");
		MasterModel.setComboBox(mTreatmentInfoDiagnosisSecond, "diagnosisClass",
				mMedicalBean.getDiagnosisClassId2(), mMedicalBean.getTargetContractNo());
		// 詳細診断名２
		MasterModel.initComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium", "diagnosisClass",
				mMedicalBean.getDiagnosisClassId2());
		MasterModel.setComboBox(mTreatmentInfoDiagnosisSecondDetail, "diagnosisNameMedium",
				mMedicalBean.getDiagnosisNameId2(), mMedicalBean.getTargetContractNo());
		// 暫定診断チェック２
		if (mMedicalBean.getInterim2() == 1) {
			mTreatmentInfoTentativeSecond.selectedProperty().setValue(true);
		} else {
			mTreatmentInfoTentativeSecond.selectedProperty().setValue(false);
		}
		// 診断名２が「未選択」の場合は、「詳細診断名２候補」を非活性、「暫定２」を非選択
		if (CommonUtil.isItemIdNotSelected(
				((ComboBoxBean)mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem()).getItemId())) {
			mTreatmentInfoDiagnosisSecondDetail.setDisable(true);
			mTreatmentInfoTentativeSecond.setSelected(false);
		}

		// 飼い主割引を設定
		mTreatmentInfoKeeperDiscount.setText(keeperDiscount);

		// 必須表示を隠す
		mTreatmentInfoRequired.setVisible(false);
		mAuthNumberRequired.setVisible(false);

		// その他割引を設定
		String otherDiscount = "";
		// Only a positive reduction is shown, as a whole number with the fraction dropped, e.g.
		// 150.7 shows as "150".
		if (mMedicalBean.getReduction().signum() == 1) {
			otherDiscount = Long.toString(mMedicalBean.getReduction().longValue());
		}
		mTreatmentInfoOtherDiscount.setText(otherDiscount);
	}

	/**
	 * 現在担当医を設定する
	 */
	public void setCurrentDoctor() {

		// 担当医IDが無い場合は、先頭の項目を選択したままにする
		String doctorId = "";
		if (mDispId == 124) {
			doctorId = mMedicalBean.getCurrentDoctorId();
		} else {
			// The shift doctor id is used once and then reset to null, so the next time this
			// screen opens without a new shift choice it falls back to the doctor saved on the
			// medical record.
			if (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId() != null) {
				doctorId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId();
				KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDoctorId(null);
			} else {
				doctorId = mMedicalBean.getCurrentDoctorId();
			}
		}
		mCurrentDoctor.setVisible(false);
		mCurrentDoctorBox.getItems().clear();
		try {
			StaffModel.initComboBoxToDoctorOnly(mCurrentDoctorBox, true);
		} catch (Exception e) {
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPhysicianList"));
			mAlertMseeage.append('\n');
		}
		// The first entry is selected before any lookup, so an empty id, an unknown id or a failed
		// lookup leaves the first entry shown. Failures are added to the alert text instead of
		// being thrown.
		mCurrentDoctorBox.getSelectionModel().select(0);
		if (doctorId != null && !doctorId.equals("")) {
			try {
				StaffModel.setComboBox(mCurrentDoctorBox, doctorId, mMedicalBean.getTargetContractNo());
			} catch (Exception e) {
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPhysicianList"));
				mAlertMseeage.append('\n');
			}
		}
	}

	/**
	 * 消費税を取得する。
	 * @param date 日付
	 * @return Bean 消費税情報
	 */
	private TaxMasterBean getTax(final Date date) {
		TaxMasterModel taxModel = new TaxMasterModel();
		TaxMasterBean taxBean = null;
		try {
			taxBean = taxModel.getTax(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taxBean;
	}

	private void setMedicalTime() throws Exception {
		// 診療時間を初期設定
		MasterModel.initComboBox(mTreatmentTime, "consultationHour");
		MasterModel.setComboBox(mTreatmentTime, "consultationHour",
				mMedicalBean.getMedicalTime(), mMedicalBean.getTargetContractNo());

	}

	private void createNotCoveredToolTip() {
		// 保険対象外項目のツールチップを作成する。
		String strTooltip = "";

		strTooltip = createNotCoveredTooltipString();

		// An empty list string removes any earlier tooltip rather than showing a blank one.
		if( !strTooltip.isEmpty() ){
			// 対象外の項目があった場合にツールチップを設定する。
			Tooltip tooltip = new Tooltip();
			tooltip.setText(strTooltip);
			mInsuranceAnicomNotCovered.setTooltip(tooltip);
		} else {
			// 対象外の項目が無かった場合は、ツールチップを設定しない。
			mInsuranceAnicomNotCovered.setTooltip(null);
		}
	}

	/**
	 * 医療情報の加入保険を画面に設定する。
	 */
	private void setInsuranceInfo() {

		// Statuses 1 and 3 show the Anicom panel and status 2 the Ipet panel; any other status, or
		// mShowInsuranceNonFlag set, shows the uninsured panel.
		if ((mMedicalBean.getInsuranceStatus() != 1 &&
				mMedicalBean.getInsuranceStatus() != 3) || mShowInsuranceNonFlag) {
			if (mMedicalBean.getInsuranceStatus() == 2 && !mShowInsuranceNonFlag) {
				mInsuranceAnicom.setVisible(false);
				mInsuranceIpet.setVisible(true);
				mInsuranceNone.setVisible(false);
				setInsurancePolicyNumberAndRatio(mMedicalBean, mTaxBean, mShowInsuranceNonFlag);
				mInsuranceIpetAuthNumber.setText(mMedicalBean.getApprovalNumberAnicom());

				// デイトピッカーの設定
				createCalendarIpet();
				setStayCountValueToComponent(mInsuranceKindHospitalizationDaysIpet);

				if (mMedicalBean.getVisit() == 1) {
					mInsuranceKindAmublantIpet.selectedProperty().set(true);
				}
				if (mMedicalBean.getOperation() == 1) {
					mInsuranceKindOperationIpet.selectedProperty().set(true);
				}
				if (mMedicalBean.getStay() == 1) {
					mInsuranceKindHospitalizationIpet.selectedProperty().set(true);
				}

				// Only on screen 123 when not arriving from 135 is outpatient ticked by default
				// and the start date set to the target date.
				if (mDispId == 123 && mPreDispId != 135) {
					mInsuranceKindAmublantIpet.selectedProperty().set(true);
					mInsuranceIpetStartDate.setText(mDateFormat.format(mTargetDate));
					mInsuranceIpetStartDateCalendarInstance.setValue(mTargetDate);
				}
			} else {
				mInsuranceAnicom.setVisible(false);
				mInsuranceIpet.setVisible(false);
				mInsuranceNone.setVisible(true);
				mInsuranceNoneInfoContract.setText(KikiApplication.Message.getMessage("EstimateRegist_Label_InsuranceNon"));
				// デイトピッカーの設定
				createCalendarNone();
				setStayCountValueToComponent(mInsuranceKindHospitalizationDaysNone);
				if (mMedicalBean.getVisit() == 1) {
					mInsuranceKindAmublantNone.selectedProperty().set(true);
				}
				if (mMedicalBean.getOperation() == 1) {
					mInsuranceKindOperationNone.selectedProperty().set(true);
				}
				if (mMedicalBean.getStay() == 1) {
					mInsuranceKindHospitalizationNone.selectedProperty().set(true);
				}
			}
		} else {
			mInsuranceAnicom.setVisible(true);
			mInsuranceIpet.setVisible(false);
			mInsuranceNone.setVisible(false);
			setInsurancePolicyNumberAndRatio(mMedicalBean, mTaxBean, mShowInsuranceNonFlag);
			mInsuranceAnicomAuthNumber.setText(mMedicalBean.getApprovalNumberAnicom());
			// デイトピッカーの設定
			createCalendarAnicom();

			// The tooltip listing uncovered items is built only for the Anicom panel.
			createNotCoveredToolTip();

			// Same rule as the Ipet panel: screen 123 not reached from 135 fills the outpatient
			// date with the target date.
			if (mDispId == 123 && mPreDispId != 135) {
				// 対象日を通院日に設定する
				mInsuranceAnicomAmublant.setText(mDateFormat.format(mTargetDate));
				mInsuranceAnicomAmublantCalendarInstance.setValue(mTargetDate);
			}

			switchActivityInsuranceCoverageItem();
		}
	}
	
}
