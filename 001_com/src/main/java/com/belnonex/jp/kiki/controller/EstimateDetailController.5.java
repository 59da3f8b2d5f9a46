package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateDetailTableViewData;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.model.TaxMasterModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 * Screen controller for one estimate: header fields, insurance section, detail table and the
 * medical service item picker used to add detail rows.
 */
public class EstimateDetailController extends KikiBaseController implements KarteItemImportable {
	/** 担当医ラベル */
	@FXML
	private Label mCurrentDoctor;
	/** 担当医Box */
	@FXML
	private ComboBox<String> mCurrentDoctorBox;
	/** 担当医リスト保存用 */
	private ArrayList<String[]> mCurrentDoctorList = new ArrayList<String[]>();


	/** 明細テーブルビュー */
	@FXML
	protected TableView<EstimateDetailTableViewData> mDetailTable;

	/** 編集-追加ボタン */
	@FXML
	private EnterKeyEnableButton mEntryAdd;

	/** 編集-ComboBox */
	@FXML
	private ComboBox<String> mEntryComboBox;
	/** 編集-List */
	private ArrayList<String[]> mEntryList = new ArrayList<String[]>();

	/** 編集-明細テーブルビュー */
	@FXML
	protected TableView<MedicalServiceItemListTableViewData> mEntryTable;
	/** 編集-明細テーブルビューNoHeader */
	@FXML
	private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryTableNoLabel;
	/** 編集-明細テーブルビューItemHeader */
	@FXML
	private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryItemLabel;
	/** 編集-明細テーブルビューPriceHeader */
	@FXML
	private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryPriceLabel;

	/** 見積日 */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey="EstimateRegist_Label_EstimateInfoDate")
	private TextField mEstimateDate;

	/** 見積日カレンダーコントロールPane */
	@FXML
	private Pane mEstimateCalendarPane;

	/** 見積日カレンダーコントロール */
	private PopUpCalendar mEstimateCalendar;

	/** 保険適用欄AnchorPane */
	@FXML
	private AnchorPane mInsuranceApplyPane;

	/** 保険/負担率Label */
	@FXML
	private Label mInsuranceCoverageRatio;

	/** 保険/保険種別Label */
	@FXML
	private Label mInsuranceInfoContract;

	/** 保険/通院CheckBox */
	@FXML
	private EnterKeyEnableCheckBox mInsuranceKindAmublant;

	/** 保険/入院CheckBox */
	@FXML
	private EnterKeyEnableCheckBox mInsuranceKindHospitalization;

	/** 保険/入院日数TextField */
	@FXML
	private TextField mInsuranceKindHospitalizationDays;

	/** 保険/手術CheckBox */
	@FXML
	private EnterKeyEnableCheckBox mInsuranceKindOperation;

	/** 保険/保険証 Label */
	@FXML
	private Label mInsuranceSecuritiesNumber;

	@FXML
	private HBox mInsuranceInfomationLabel;

	/** 削除ボタン */
	@FXML
	private EnterKeyEnableButton mLineDelete;

	/** 算定ボタン */
	@FXML
	protected EnterKeyEnableButton mMergeMedicalItem;

	/** 下部メニュー 削除ボタン */
	@FXML
	private EnterKeyEnableButton mDeleteButton;

	/** 下部メニュー 印刷ボタン */
	@FXML
	private EnterKeyEnableButton mPrintButton;

	/** 下部メニュー 会計ボタン */
	@FXML
	private EnterKeyEnableButton mSaveButton;

	/** 下部メニュー テンプレ取込ボタン */
	@FXML
	private EnterKeyEnableButton mTemplateTaking;

	/** カルテ取込ボタン */
	@FXML
	private EnterKeyEnableButton mMedicalRecordTaking;

	/** 特別会員割引TextField */
	@FXML
	private TextField mTreatmentInfoKeeperDiscount;

	/** その他割引TextField */
	@FXML
	private TextField mTreatmentInfoOtherDiscount;

	/** 見積番号 */
	@FXML
	private Label mTreatmentInfoReceiptNo;

	/** 特別割引反映ボタン */
	@FXML
	private EnterKeyEnableButton mTreatmentInfoReflect;

	/** 必須ラベル */
	@FXML
	private Label mTreatmentInfoRequired;

	/**
	 * Only the values 113 and 112 are checked: 113 shows the delete button, 112 forces the
	 * outpatient checkbox on.
	 */
	private int mDispId = 0;
	private DispKind mDispKind = DispKind.DISP_KIND_NEW;
	private SimpleDateFormat mDateFormat;

	/** 会員情報 */
	private KeeperBean mKeeperBean;

	/** 消費税情報 **/
	private TaxMasterBean mTaxBean;

	/** 見積ヘッダーBean */
	private EstimateBean mEstimateBean;

	/** 治療項目マスタModel */
	private MedicalServiceItemModel mMedicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());

	/** アラートメッセージ */
	private StringBuilder mAlertMseeage = new StringBuilder();

	/** 見積明細リスト */
	private ArrayList<EstimateDetailBean> mEstimateDetailList;

	/** 見積明細テーブルデータ */
	private ObservableList<EstimateDetailTableViewData> mEstimateDetailTableViewData = FXCollections
			.observableArrayList();

	/** 明細テーブル 選択数 */
	private int mEstimateDetailSelectCnt = 0;

	/** 編集テーブル 選択数 */
	private int mEstimateDetailEntrySelectCnt = 0;

	/** 明細リスト上限 */
	private int mListItemMax = 200;

	/**
	 * 表示種別.
	 *
	 */
	private enum DispKind {
		/**
		 * 新規
		 */
		DISP_KIND_NEW,
		/**
		 * 複製
		 */
		DISP_KIND_DUPLICATE,
		/**
		 * 変更
		 */
		DISP_KIND_UPDATE
	}

	/**
	 * Requires mEstimateBean, mKeeperBean, mDateFormat and mTaxBean to be set first. Each call
	 * creates a new calendar, adds it to the pane and registers handlers again, so it runs once
	 * per screen setup.
	 */
	private void setEstimateInfo() throws Exception {
		DiscountMasterModel discountMasterModel;

		DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));

		String keeperDiscount = "";

		mTreatmentInfoReceiptNo.setText(mEstimateBean.getEstimateNo());

		// Calendarの生成
		mEstimateCalendar = new PopUpCalendar();

		if (mDispKind == DispKind.DISP_KIND_UPDATE) {

			if (mEstimateBean.getEstimateDate() != null) {
				mEstimateDate.setText(mDateFormat.format(mEstimateBean.getEstimateDate()));
				mEstimateCalendar.setValue(mEstimateBean.getEstimateDate());
			} else {
				mEstimateDate.setText(mDateFormat.format(new Date()));
				mEstimateCalendar.setValue(new Date());
			}

			// Only a positive keeper discount is shown; zero or negative leaves the field empty.
			if (mEstimateBean.getKeeperDiscount().signum() == 1) {
				keeperDiscount = formatDiscount.format(mEstimateBean.getKeeperDiscount());
			}
		} else {
			mEstimateDate.setText(mDateFormat.format(new Date()));
			mEstimateCalendar.setValue(new Date());

			int dCount = mKeeperBean.getDiscount();
			// A discount value of 0 means no keeper discount, so the discount master is not
			// queried.
			if (dCount > 0) {
				discountMasterModel = new DiscountMasterModel();

				keeperDiscount = formatDiscount.format(
						discountMasterModel.getLabel(dCount, mEstimateBean.getTargetContractNo()).getDiscount());
			}
		}

		//　担当医
		setCurrentDoctor();

		// 見積日イベントハンドラ追加処理
		mEstimateDate.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent arg0) {
				setPayRecalButtonColor();

			}
		});

		// 見積日カレンダーイベントハンドラ追加処理
		ChangeListener<Object> listener2 = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {

				// Value changes made while the popup text is being processed are ignored, so the
				// text field and tax are not updated mid-edit.
				if (mEstimateCalendar.isProcessingShowPopupText()) {
					return;
				}

				Date value = mEstimateCalendar.getValue();

				TaxMasterBean taxBean;
				// A cleared calendar empties the date field, but the tax is still taken for today.
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mEstimateDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
					// 消費税取得
					taxBean = getTax(value);
				} else {
					mEstimateDate.setText("");
					// 消費税取得
					taxBean = getTax(new Date());
				}

				// 消費税が変わった場合
				if (!taxBean.getLabel().equals(mTaxBean.getLabel())) {
					mTaxBean = taxBean;

					setPayRecalButtonColor();
					// 再検索する
					onClickSearchButton(null);
				}

			}
		};

		mEstimateCalendar.valueProperty().addListener(listener2);

		mEstimateCalendarPane.getChildren().addAll(mEstimateCalendar);

		mTreatmentInfoKeeperDiscount.setText(keeperDiscount);

		mTreatmentInfoRequired.setVisible(false);

		String otherDiscount = "";
		// The reduction is shown as a whole number with any fraction dropped, e.g. 150.75 becomes
		// "150"; zero or negative shows empty.
		if (mEstimateBean.getReduction().signum() == 1) {
			otherDiscount = Integer.toString(mEstimateBean.getReduction().intValue());
		}
		mTreatmentInfoOtherDiscount.setText(otherDiscount);
	}

	/**
	 * Fills the doctor box. In update mode the estimate's doctor is preselected, otherwise the
	 * login user's shift doctor. If loading fails, the previous list is kept and an alert line is
	 * queued.
	 */
	private void setCurrentDoctor() {

		String doctorId = "";

		if (mDispKind == DispKind.DISP_KIND_UPDATE) {
			doctorId = mEstimateBean.getCurrentDoctorId();
		} else {
			doctorId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId();
		}

		mCurrentDoctor.setVisible(false);

		mCurrentDoctorBox.getItems().clear();

		try {
			mCurrentDoctorList = StaffModel.getDoctorIncDeactDel();
		} catch (SQLException e) {
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPhysicianList"));
			mAlertMseeage.append('\n');
		}

		if (mCurrentDoctorList.size() > 0) {
			// 担当医と、無効・削除されていない医師のみ残す
			ArrayList<String[]> tmpList = new ArrayList<String[]>(mCurrentDoctorList.size());
			for (String[] docInfo : mCurrentDoctorList) {
				// The assigned doctor is kept even when deactivated or deleted, so an existing
				// estimate still shows its doctor.
				if (docInfo[0].equals(doctorId)) {
					tmpList.add(docInfo);
					continue;
				}

				// Other doctors are listed only when columns 4 and 5 are both "0"; a non-numeric
				// value throws NumberFormatException.
				if (Integer.parseInt(docInfo[4]) == 0 && Integer.parseInt(docInfo[5]) == 0) {
					tmpList.add(docInfo);
				}
			}

			mCurrentDoctorList = tmpList;
		}

		// The "no selection" entry with id "0" is put at index 0, so list indexes match combo box
		// indexes.
		mCurrentDoctorList.add(0,
				new String[] { "0", KikiApplication.Message.getMessage("Common_NoSelect"), "" });

		for (int i = 0; i < mCurrentDoctorList.size(); i++) {
			mCurrentDoctorBox.getItems().add(i, mCurrentDoctorList.get(i)[1]);
		}

		// Index 0 is selected first so "no selection" stays when doctorId is empty.
		mCurrentDoctorBox.getSelectionModel().select(0);

		if (doctorId != null && !doctorId.equals("")) {
			mCurrentDoctorBox.getSelectionModel()
					.select(CommonUtil.getIndexMasterList(mCurrentDoctorList, doctorId));
		}
	}

	/**
	 * 指定日の消費税情報の取得.
	 */
	private TaxMasterBean getTax(Date date) {
		// Returns null when the lookup throws; the exception is only printed.
		TaxMasterModel taxModel = new TaxMasterModel();
		TaxMasterBean taxBean = null;

		try {
			taxBean = taxModel.getTax(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return taxBean;
	}

	private void setInsuranceInfo() {
		// 保険情報
		if (isInsuranceEnable()) {
			// 保険種別
			mInsuranceInfoContract.setText(mEstimateBean.getContract());
			// 負担率
			mInsuranceCoverageRatio.setText(CommonCalculation
					.calculationIncludingTaxInsurance(mEstimateBean.getRatio(), new BigDecimal(mTaxBean.getLabel()))
					.setScale(1, BigDecimal.ROUND_DOWN).toString());
			// 保険証番号
			mInsuranceSecuritiesNumber.setText(mEstimateBean.getPolicyNumber());

		} else {
			// 保険適用なしの場合は保険適用欄非表示
			mInsuranceInfomationLabel.setVisible(false);
			mInsuranceApplyPane.setVisible(false);
			// 保険適用なし
			mInsuranceInfoContract.setText(KikiApplication.Message.getMessage("EstimateRegist_Label_InsuranceNon"));
		}

		// 入院日数
		setStayCountValueToComponent(mInsuranceKindHospitalizationDays);
		// 保険種類
		if (mEstimateBean.getVisit() == 1) {
			mInsuranceKindAmublant.selectedProperty().set(true);
		}
		if (mEstimateBean.getOperation() == 1) {
			mInsuranceKindOperation.selectedProperty().set(true);
		}
		if (mEstimateBean.getStay() == 1) {
			mInsuranceKindHospitalization.selectedProperty().set(true);
		}

		// With display id 112 outpatient is checked regardless of the estimate's visit flag.
		if (mDispId == 112) {
			// この表示元では通院を選択状態にする
			mInsuranceKindAmublant.selectedProperty().set(true);
		}
	}

	private void setEstimateDetailList() {
		// After the first call the table's items are mEstimateDetailTableViewData itself, so this
		// clear keeps rows from being added twice.
		mDetailTable.getItems().clear();

		for (EstimateDetailBean data : mEstimateDetailList) {
			EstimateDetailTableViewData rl = new EstimateDetailTableViewData(data);
			mEstimateDetailTableViewData.add(rl);
		}
		mDetailTable.setItems(mEstimateDetailTableViewData);

		refreshtEstimateList();

	}

	/**
	 * ボタンの活性・非活性処理.
	 */
	private void setButtonEnable() {

		if (mEstimateDetailTableViewData.size() > 0 ) {
			mLineDelete.setDisable(false);
			mSaveButton.setDisable(false);
			mPrintButton.setDisable(false);
			mMergeMedicalItem.setDisable(false);
		} else {
			mLineDelete.setDisable(true);
			mSaveButton.setDisable(true);
			mPrintButton.setDisable(true);
			mMergeMedicalItem.setDisable(true);
		}

		// The delete button finally depends on the row selection, overriding the setting above.
		mEstimateDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();

		if (mEstimateDetailSelectCnt > 0) {
			mLineDelete.setDisable(false);
		} else {
			mLineDelete.setDisable(true);
		}
		// Adding needs at least one picked item and fewer than mListItemMax (200) rows; at 200
		// rows adding, template import and chart import are all disabled.
		if (mEstimateDetailEntrySelectCnt > 0 && mEstimateDetailTableViewData.size() < mListItemMax) {
			mEntryAdd.setDisable(false);
		} else {
			mEntryAdd.setDisable(true);
		}
		if (mEstimateDetailTableViewData.size() >= mListItemMax) {
			mTemplateTaking.setDisable(true);
			mMedicalRecordTaking.setDisable(true);
		} else {
			mTemplateTaking.setDisable(false);
			mMedicalRecordTaking.setDisable(false);
		}

		// Offline mode is applied last so it overrides every state set above.
		if (KikiApplication.isOfflineMode()) {
			setOfflineModeButtonDisable();
		}

	}

	private void setButtonVisible() {
		if (mDispId == 113) {
			mDeleteButton.setStyle("-fx-background-color: #d8d8d8, linear-gradient(rgb(240,105,112) 0%, rgb(217,58,68) 100%);");
		} else {
			mDeleteButton.setVisible(false);
		}
	}

	/**
	 * 特別会員割引のボタンの活性・非活性処理.
	 */
	private void setDiscountReflectButtonEnable() {

		// Reflecting the keeper discount needs a non-empty discount text.
		if (mTreatmentInfoKeeperDiscount.getText().length() > 0) {
			mTreatmentInfoReflect.setDisable(false);
		} else {
			mTreatmentInfoReflect.setDisable(true);
		}

	}

	/**
	 * 治療項目テーブルの初期設定.
	 */
	private void initMedicalServiceItemTableView() {

		mEntryTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		//　カラム設定を行う箇所
		createMedicalServiceItemColumn("itemNo", mEntryTableNoLabel);
		createMedicalServiceItemColumn("item", mEntryItemLabel);
		createMedicalServiceItemColumn("price", mEntryPriceLabel);

		// フォーカスアウトが起こるコンポーネントに対して設定を行う
		setFocusComponent();
	}

	/**
	 * 治療項目の表示設定.
	 */
	private void createMedicalServiceItemColumn(final String compName,
			TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> comp) {

		comp.setSortable(false);

		// Every column binds the whole bean; compName decides which field is rendered. An unknown
		// name renders an empty label.
		comp.setCellValueFactory(new PropertyValueFactory<MedicalServiceItemListTableViewData, MedicalServiceItemBean>(
				"medicalServiceItemBean"));
		comp.setCellFactory(
				new Callback<TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean>, TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean>>() {
					@Override
					public TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean> call(
							TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> param) {
						TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean> cell = new TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean>() {
							@Override
							public void updateItem(MedicalServiceItemBean item, boolean empty) {
								// A null item clears the graphic so a reused cell does not keep an
								// old label.
								if (item != null) {
									Label label = new Label();
									switch (compName) {
									case "itemNo":
										label = new Label(item.getMedicalNumber());
										setAlignment(Pos.CENTER_LEFT);
										break;
									case "item":
										label = new Label(item.getLabelCustomerDisplay());
										setAlignment(Pos.CENTER_LEFT);
										break;
									case "price":
										label = new Label(CommonUtil.setPriceNumberFormat(item.getMedicalAmount()));
										setAlignment(Pos.CENTER_RIGHT);
										break;
									default:
										break;
									}

									setGraphic(label);
								} else {
									setGraphic(null);
								}
							}

						};
						// .listitemを指定
						cell.getStyleClass().add("listitem");
						return cell;
					}
				});
	}

	/**
	 * 治療項目の検索結果表示テーブル設定.
	 */
	private void setMedicalServiceItemTableView() {
		mEntryTable.getItems().clear();

		// Rows get a fixed height of 24.0.
		setTableViewFixedCellSizeExpectJava8(mEntryTable, 24.0);

		String subjectKeyword = "";
		if (mEntryList.size() > 0) {
			try {
				ArrayList<MedicalServiceItemBean> list = new ArrayList<MedicalServiceItemBean>();
				subjectKeyword = mEntryList.get(0)[1];

				list = mMedicalServiceItemModel.searchBySubject(subjectKeyword);

				// An empty result leaves the cleared table showing a "no items" placeholder.
				if (list.size() > 0) {
					setMedicalServiceItemlList(list);
				} else {
					mEntryTable.setPlaceholder(
							new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemNoList")));
				}

			} catch (Exception e) {
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
				mAlertMseeage.append('\n');
			}
		}
	}

	/**
	 * 治療項目検索結果の表示リスト設定.
	 */
	private void setMedicalServiceItemlList(ArrayList<MedicalServiceItemBean> medicalServiceItemSearchList) throws Exception {
		ObservableList<MedicalServiceItemListTableViewData> medicalServiceItemSearchResultList = FXCollections.observableArrayList();
		BigDecimal taxRate = null;

		for (MedicalServiceItemBean data : medicalServiceItemSearchList) {

			// 内税かつ課税
			if (mEstimateBean.getTaxIncluded() == 1 && data.getTaxable() == 1) {
				// The tax rate is looked up at most once per call, and only when an item needs it.
				// The date comes from the date field, or today when the field is empty.
				if (taxRate == null) {
					Date targetDate = new Date();
					if (mEstimateDate.getText() != null && !mEstimateDate.getText().isEmpty()) {
						// フォーマットを取得
						String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
						targetDate = CommonUtil.ConvertStringToDate(formatStr, mEstimateDate.getText());

					}

					// 消費税取得
					CommonCalculation commonCal = new CommonCalculation();
					taxRate = commonCal.getTaxRate(targetDate);
				}

				// 外税を内税に変換
				data.setMedicalAmount(CommonCalculation.calculationIncludingTax(data.getMedicalAmount(), taxRate));
			} else {
				// 端数を切り捨てる
				data.setMedicalAmount(data.getMedicalAmount().setScale(0, BigDecimal.ROUND_DOWN));
			}

			MedicalServiceItemListTableViewData tableViewData = new MedicalServiceItemListTableViewData(data);
			medicalServiceItemSearchResultList.add(tableViewData);
		}

		mEntryTable.setItems(medicalServiceItemSearchResultList);
	}

	/**
	 * 診療区分(Master)のラベルと値の取得.
	 */
	private void setMedicalSubjectList() {

		mEntryComboBox.getItems().clear();

		ArrayList<String> subjectList = new ArrayList<String>();
		MasterItemBean masterItem;

		try {
			ArrayList<MasterItemBean> masterList = MasterModel.getItemList("medicalServiceCategory");

			for (int i = 0; i < masterList.size(); i++) {
				masterItem = masterList.get(i);

				subjectList.add(masterItem.getLabel());
			}

		} catch (Exception e) {
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemListMaster"));
			mAlertMseeage.append('\n');
		}

		for (int i = 0; i < subjectList.size(); i++) {
			// The category label serves as both key and display text.
			mEntryList.add(i, new String[] { subjectList.get(i), subjectList.get(i) });
		}

		for (int i = 0; i < mEntryList.size(); i++) {
			mEntryComboBox.getItems().add(i, mEntryList.get(i)[1]);
		}

		// Each call adds another listener. A search runs when either the old or new value is
		// non-empty.
		mEntryComboBox.valueProperty().addListener(
				new ChangeListener<String>() {
					@Override
					public void changed(ObservableValue<? extends String> arg0, String arg1, String arg2) {
						// 診療区分コンボボックスの値が変更された場合に呼ばれるメソッド
						if ((arg1 != null && !arg1.isEmpty() || arg2 != null && !arg2.isEmpty()) ) {
							searchMedicalItem();
						}
					}
				});
	}

	/**
	 * 見積日ボタン.
	 */
	public void onClickEstimateDateCalendarButton(MouseEvent event) {
		// The popup opens on the text currently in the date field.
		mEstimateCalendar.showPopupText(mEstimateDate.getText());
	}

	/**
	 * 見積日 本日ボタン.
	 */
	public void onClickTodayButton(ActionEvent event) {
		Date date = new Date();
		// Setting the value goes through the calendar listener, which updates the date text and,
		// if the tax changed, the item prices.
		mEstimateCalendar.setValue(date);
	}

}
