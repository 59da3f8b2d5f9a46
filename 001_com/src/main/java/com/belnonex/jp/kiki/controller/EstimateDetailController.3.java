package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateDetailTableViewData;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.controller.handler.DragDetectedHandler;
import com.belnonex.jp.kiki.controller.handler.DragOverHandler;
import com.belnonex.jp.kiki.controller.handler.EstimateDetailDragDroppedHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.EstimateModel;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;
import org.json.simple.JSONObject;

/**
 * Screen for building an estimate's detail rows in new, duplicate or update mode. Items are picked
 * from the entry table and the detail table can be reordered by drag and drop.
 */
public class EstimateDetailController extends KikiBaseController implements KarteItemImportable {
    /** 削除用明細リスト */
    private ArrayList<EstimateDetailBean> mEstimateDetailDeleteList;
	/** 選択保険項目リスト */
	@FXML protected TableView<EstimateDetailTableViewData> mDetailTable;
	/**
	 * The cell value of this column is the whole detail bean, which lets the comparator and the
	 * drag handlers use any of its fields.
	 */
	@FXML private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableNoLabel;
    @FXML private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableItemLabel;
    @FXML private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableInsuranceTargetLabel;
    /** 実際に選択された選択保険項目の項目数 */
    private int mEstimateDetailSelectCnt = 0;
	/** 保険項目リスト */
    @FXML protected TableView<MedicalServiceItemListTableViewData> mEntryTable;
	/** 選択された登録済項目数 */
    private int mEstimateDetailEntrySelectCnt = 0;
	@FXML private Label mPayTaxLabel;
	@FXML private Label mPayTax;
	@FXML private RadioButton mInsuranceTreatmentApply;
	@FXML private RadioButton mInsuranceTreatmentDisapply;
	@FXML private Label mSubtotalLabel;

	private int mDispId = 0;

	private enum  DispKind {
		DISP_KIND_NEW,			// 新規
		DISP_KIND_DUPLICATE,	// 複写
		DISP_KIND_UPDATE		// 更新
	}

	/** 画面表示種別 */
	private DispKind mDispKind = DispKind.DISP_KIND_NEW;

	/** 飼い主情報Bean */
	private KeeperBean mKeeperBean;
	/** 動物情報Bean */
	private AnimalBean mAnimalBean;
	/** 加入保険Bean */
	private InsuranceMasterBean mInsuranceMasterBean;
	/** 保険試算情報Bean */
	private EstimateBean mEstimateBean;

	/** 医療サービス項目table */
    private MedicalServiceItemModel mMedicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());

	/** 保険試算明細List */
	private ArrayList<EstimateDetailBean> mEstimateDetailList;
	/** ETag */
	private String mEtag;

	/** CashPayment Bean */
	protected CashPaymentBean mCashPaymentBean1;
	protected CashPaymentBean mCashPaymentBean2;
	/** 動物用保険医療項目*/
	protected MedicalServiceItemBean mMedicalServiceItemBean1;
	/** 人間用保険医療項目*/
	protected MedicalServiceItemBean mMedicalServiceItemBean2;

	/**
    *
    * 消費税設定に応じてレイアウトを設定する(ラベル・請求額)
    *
    */
	private void initTaxComponent(){
		// Only a value of exactly 1 hides the tax row and relabels the subtotal as the total. Any
		// other value shows the tax.
		if(mEstimateBean.getTaxIncluded() == 1) {
			//消費税を表示しない場合
			mPayTaxLabel.setVisible(false);
			mPayTax.setVisible(false);
			mSubtotalLabel.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayTotalAmount"));
		} else {
			//消費税を表示する場合
			mPayTaxLabel.setVisible(true);
			mPayTax.setVisible(true);
			//小計
			mSubtotalLabel.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayTotal"));
		}
	}

	/*
	 * 保険適用選択ダイアログを表示する。
	 */
	private void showDialogInsuranceApplySelect(){
		// With no insurance available, the dialog is skipped and the radio buttons keep their
		// current state.
		if (isAnimalInsuranceEnable()) {
			//利用可能な保険がある場合に限り、
			//保険適用確認ダイアログを表示する。
			showDialogInsuranceCoverage();
		}
	}

	/*
	 * 保険適用確認ダイアログを表示する。
	 */
	private void showDialogInsuranceCoverage(){
		Stage dialogStage = new Stage();

		// 「保険適用」ボタンの処理
		EventHandler<ActionEvent> actionLeftButton = null;
		// 「保険適用しない」ボタンの処理
		EventHandler<ActionEvent> actionRightButton = null;

		// Both buttons close the dialog first, then select their radio button, and then refresh
		// the required-field layout so it matches the choice.
		actionLeftButton = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// ダイアログを閉じる。
				dialogStage.close();
				// ラジオボタンの保険適用を選択する。
				mInsuranceTreatmentApply.selectedProperty().set(true);
				// レイアウトに設定する。
				setTreatmentInfoRequired();
			}
		};

		actionRightButton = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// ダイアログを閉じる。
				dialogStage.close();
				// ラジオボタンの保険適用しないを選択する。
				mInsuranceTreatmentDisapply.selectedProperty().set(true);
				// レイアウトに設定する。
				setTreatmentInfoRequired();
			}
		};

		DialogManager.selectDialog("mainStage", dialogStage,
				KikiApplication.Message.getMessage("EstimateRegist_ConfirmInsuranceTreatment"),  // 確認メッセージ
				KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentApply"),  // 左ボタンの文言
				KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentDisapply"), // 右ボタンの文言
				actionLeftButton,
				actionRightButton);
	}

	
        /**
         * Saves the animal data and then, for update or duplicate, the estimate data, each under
         * its own commit. If the estimate step fails, only that step is rolled back; the animal
         * update has already been committed.
         */
        private void updatePCStoDB() throws Exception {
		AnimalModel animalModel = new AnimalModel();

        // 対象動物の対象契約番号を取得
        String targetContractNo = animalModel.getTargetContractNoById(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId(), true);

        JSONObject jsonAnimal = animalModel.getPcs(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId(),targetContractNo);
        // The contract number used for the fetch is written back into the data, so the update
        // carries the same number.
        jsonAnimal.put("targetContractNo", targetContractNo);
		try {
            animalModel.update(jsonAnimal);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            // A failed rollback is only logged. The original exception is always rethrown, so the
            // caller sees the update failure and not the rollback failure.
            throw e;
		}
		if(mDispKind == DispKind.DISP_KIND_UPDATE || mDispKind == DispKind.DISP_KIND_DUPLICATE){
			EstimateModel estimateModel = new EstimateModel();
			JSONObject jsonEstimate = estimateModel.getPcs(KikiApplication.LoginUser.getShiftDisplayBean().getEstimateId());
			if(mDispKind == DispKind.DISP_KIND_UPDATE){
				// Only the update screen takes the ETag from the freshly fetched estimate. In
				// duplicate mode mEtag keeps whatever value it had before.
				mEtag = (String) jsonEstimate.get("__metadata");
			}
			try {
				estimateModel.update(jsonEstimate);
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} catch (Exception e) {
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				throw e;
			}
		}
	}

	/**
	 * 保険試算情報を取得
	 * @throws Exception
	 */
	private void getInfoBean() throws Exception{
			// 動物情報取得
			AnimalModel animalModel = new AnimalModel();
			// 動物情報Bean取得
			mAnimalBean = animalModel.getAnimalInfo(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
			// 飼い主の情報 Modelを生成
			KeeperModel keeperModel = new KeeperModel();
			// 飼い主の情報を取得
			mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());

		// CashPayment Model生成
		CashPaymentModel cashPaymentModel = new CashPaymentModel(KikiApplication.getAuthInfo());
		// Both payment beans are loaded first, because the medical item lookups below are keyed by
		// their item numbers.
		mCashPaymentBean1 = cashPaymentModel.getCashPaymentByItemId(12990001);
		mCashPaymentBean2 = cashPaymentModel.getCashPaymentByItemId(12990002);
		//動物用保険医療項目の取得
		mMedicalServiceItemBean1 = mMedicalServiceItemModel.getByMedicalNumber(mCashPaymentBean1.getMedicalServiceItemNo());
		//人間用保険医療項目の取得
		mMedicalServiceItemBean2 = mMedicalServiceItemModel.getByMedicalNumber(mCashPaymentBean2.getMedicalServiceItemNo());

		//　保険試算　Model生成
		EstimateModel estimateModel = new EstimateModel();
		// 保険試算情報
		mEstimateBean = new EstimateBean();
		// リスト　
		mEstimateDetailList = new ArrayList<EstimateDetailBean>();
		// 削除リスト　
		mEstimateDetailDeleteList = new ArrayList<EstimateDetailBean>();

		// This only seeds a new estimate. For update and duplicate, mEstimateBean is replaced
		// further down, so these values do not survive there.
		if (mDispId == 112) {
			//アカウント設定情報モデル生成
			AccountSettingModel accountSettingModel = new AccountSettingModel();
			//アカウント設定情報取得
			AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();
			// 外税・課税設定を反映
			mEstimateBean.setTaxIncluded(accountSettingBean.getAccountSettingTax());
			//請求書発行項目を反映
			mEstimateBean.setInvoiceFlag(accountSettingBean.getInvoiceFlag());
		}
		//　更新・複写
		if (mDispKind == DispKind.DISP_KIND_UPDATE || mDispKind == DispKind.DISP_KIND_DUPLICATE) {
				String id = KikiApplication.LoginUser.getShiftDisplayBean().getEstimateId();
				//保険試算を取得
				mEstimateBean = estimateModel.getEstimateData(id);
				// 保険試算明細を取得
				ArrayList<EstimateDetailBean> estimateDetailList = estimateModel.getEstimateDetailList(mEstimateBean.getId());
				// The emptiness check runs before deleted rows are filtered out. A list whose rows
				// are all flagged deleted passes here and leaves mEstimateDetailList empty.
				if(estimateDetailList.size() == 0) {
					throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetEstimateDetailInfo"));
				}
				// リスト
				mEstimateDetailList = new ArrayList<EstimateDetailBean>();
				// 削除リスト　
				mEstimateDetailDeleteList = new ArrayList<EstimateDetailBean>();
				// 削除フラグが０の明細のみ表示
				for(EstimateDetailBean bean : estimateDetailList) {
					// Only a delete flag of exactly 0 counts as live. Any other value sends the
					// row to the delete list, or drops it when duplicating.
					if(bean.getDeleteFlag()==0) {//削除フラグOFF
						mEstimateDetailList.add(bean);
					} else {//削除フラグON 
						// When duplicating, deleted rows are discarded entirely, so the copy never
						// tries to delete rows that belong to the source estimate.
						if (mDispKind != DispKind.DISP_KIND_DUPLICATE) {
							// 複写時は削除リストには入れない
							// 削除対象
							mEstimateDetailDeleteList.add(bean);
						}
					}
				}
				if (mDispKind == DispKind.DISP_KIND_DUPLICATE) {
					// 明細のIDをクリア
					for(EstimateDetailBean bean : mEstimateDetailList) {
						// Copied rows lose their IDs so that none of them still points at a row of
						// the source estimate.
						bean.setId("");
					}
					if (!isInsuranceEnable() && mAnimalBean.getStatus() != 0) {
						// 保険未連携以外
						for(EstimateDetailBean bean : mEstimateDetailList) {
							int isInsured = 0;
							MedicalServiceItemBean itemBean = mMedicalServiceItemModel.getByMedicalNumber(bean.getItemNo());
							// Statuses 1 and 3 read one insured flag of the item and status 2
							// reads the other. Any other status keeps 0, so the row is marked as
							// not a target.
							switch(mAnimalBean.getStatus()) {
							case 1:
							case 3:
								// アニコム
								isInsured = itemBean.getAnicomInsured();
								break;
							case 2:
								//アイペット
								isInsured = itemBean.getIpetInsured();
								break;
							default:
								break;
							}
							bean.setTarget(isInsured);
						}
					}
					// The source header is discarded after its rows are copied. The copy starts
					// from a fresh bean that has only the account's tax and invoice settings, and
					// the insurance block below fills in the rest.
					mEstimateBean = new EstimateBean();
					//アカウント設定情報モデル生成
					AccountSettingModel accountSettingModel = new AccountSettingModel();
					//アカウント設定情報取得
					AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();
					// 外税・課税設定を反映
					mEstimateBean.setTaxIncluded(accountSettingBean.getAccountSettingTax());
					//請求書発行項目を反映
					mEstimateBean.setInvoiceFlag(accountSettingBean.getInvoiceFlag());
				}
		}

		// 新規・複写の場合
		if (mDispKind == DispKind.DISP_KIND_NEW || mDispKind == DispKind.DISP_KIND_DUPLICATE){
			//加入保険Bean・保険試算Beanに加入保険情報を設定
			if(isAnimalInsuranceEnable()){
				InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel(KikiApplication.getAuthInfo());
				mInsuranceMasterBean = insuranceMasterModel.getInsuranceMasterInfo(mAnimalBean.getCommodityName());
				// 保険会社情報Masterより取得
				mEstimateBean.setContract(mInsuranceMasterBean.getLabel());
				mEstimateBean.setRatio(mInsuranceMasterBean.getInsuranceRatio());
				mEstimateBean.setVisitLimitCredit(mInsuranceMasterBean.getLimitVisitsAmount());
				mEstimateBean.setStayLimitCredit(mInsuranceMasterBean.getLimitHospitalizationAmount());
				mEstimateBean.setOperationLimitCredit(mInsuranceMasterBean.getLimitOperationAmount());
				// 保険連携状態を反映
				mEstimateBean.setInsuranceStatus(mAnimalBean.getStatus());
				mEstimateBean.setPolicyNumber(mAnimalBean.getPolicyNumber());
			} else {
				// Without insurance the master bean is null. Code that reads mInsuranceMasterBean
				// must check for null.
				mInsuranceMasterBean = null;
			}
		}
		setRvInfo();

	}

	/**
	 * テーブルビューの初期化
	 */
	public void initDetailTableView() {
		// 保険対象カラム
		if (!isInsuranceEnable()) {
			// This column follows isInsuranceEnable, while the dialog and the master lookup follow
			// isAnimalInsuranceEnable.
			mDetailTableInsuranceTargetLabel.setVisible(false);
		}

		// 選択リスト
		// 複数選択に設定
		mDetailTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		//選択リストのプレースホルダー
		mDetailTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		//選択リストの行の高さ設定
		setTableViewFixedCellSizeExpectJava8(mDetailTable, 24.0);

		mDetailTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				// 選択行数を取得
				mEstimateDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
				// ボタン活性制御
				setButtonEnable();
			}
		});

		// 項目リスト
		mEntryTable.setRowFactory(new Callback<TableView<MedicalServiceItemListTableViewData>, TableRow<MedicalServiceItemListTableViewData>>() {
			@Override
			public TableRow<MedicalServiceItemListTableViewData> call(TableView<MedicalServiceItemListTableViewData> tableView) {
				final TableRow<MedicalServiceItemListTableViewData> row = new TableRow<>();
				row.setOnMouseClicked(new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent mouseEvent) {
						// 選択行数を取得
						mEstimateDetailEntrySelectCnt = mEntryTable.getSelectionModel().getSelectedItems().size();
						// ボタン活性制御
						setButtonEnable();
						//左クリックの場合
						if (mouseEvent.getButton().equals(MouseButton.PRIMARY)){
							if(mouseEvent.getSource()!=null) {
								// 空行の場合は何もしない
								if (((TableRow<MedicalServiceItemListTableViewData>) mouseEvent.getSource()).isEmpty()) {
									return;
								}
								// 入力チェック
								if(!validateEstimate()){
									return;
								}
								// 明細追加
								addMedicalItem(true);
								// Errors from adding the item stop the flow before recalculation.
								// Each message gets a leading ●, so ["A","B"] is shown as
								// "●A\n●B".
								if(getErrorMsg().size() > 0) {
									alertDialog("mainStage", "\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
									return;
								}
								// 検証および再計算を実施
								if(!validateAndRecalculate()){
									return;
								}
							}
						}
					}
				});
				return row;
			}
		});
		// key press event handler
		mDetailTable.setOnKeyReleased(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {
				// ボタン活性制御
				setButtonEnable();
			}
		});

		// key press event handler
		mEntryTable.setOnKeyReleased(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {
				// 選択行数を取得
				mEstimateDetailEntrySelectCnt = mEntryTable.getSelectionModel().getSelectedItems().size();
				// ボタン活性制御
				setButtonEnable();
			}
		});
		// カラム作成
		createMedicalDetailNoColumn();
		createMedicalDetailItemColumn();
		createMedicalDetailSectionColumn();
		createInsuranceTargetColumn();
		createTaxableColumn();
		createPriceColumn();
		createCountColumn();
		createTotalColumn();
		createDiscountColumn();
		createDiscountTotalColumn();

	}
	/**
	 * 明細表示欄の項目番号カラムをテーブルに生成
	 */
	private void createMedicalDetailNoColumn(){
		// 番号
        mDetailTableNoLabel.setCellValueFactory(new PropertyValueFactory<>( "estimateDetailList"));
        mDetailTableNoLabel.setCellFactory(new Callback<TableColumn<EstimateDetailTableViewData, EstimateDetailBean>, TableCell<EstimateDetailTableViewData, EstimateDetailBean>>() {
			@Override
			public TableCell<EstimateDetailTableViewData, EstimateDetailBean> call(TableColumn<EstimateDetailTableViewData, EstimateDetailBean> param) {

				TableCell<EstimateDetailTableViewData, EstimateDetailBean> cell = new TableCell<EstimateDetailTableViewData, EstimateDetailBean>() {
					@Override
					public void updateItem(EstimateDetailBean item, boolean empty) {
						if (item != null) {
							Label lbl = new Label(item.getItemNo());
							// The wide maximum lets the label stretch across the cell, so the drag
							// handlers attached to it cover the whole cell.
							lbl.setMaxWidth(2000.0);
							
							// ドラッグ&ドロップで行を並べ替える
							lbl.setOnDragDetected(new DragDetectedHandler(item));
							lbl.setOnDragOver(new DragOverHandler());
							// The drop handler gets both the dragged row's bean and the table,
							// because reordering happens in the table's item list.
							lbl.setOnDragDropped(new EstimateDetailDragDroppedHandler(item, mDetailTable));
							lbl.getStyleClass().add("text-16");
							setGraphic(lbl);
						}
						else{
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");

				cell.setAlignment(Pos.CENTER_LEFT);
				return cell;
			}
		});
		// 項目番号でソートし、同じ場合は割引反映で比較する
		mDetailTableNoLabel.setComparator(new Comparator<EstimateDetailBean>() {
			@Override
			public int compare(EstimateDetailBean source, EstimateDetailBean target) {
				String src = source.getItemNo();
				String trg = target.getItemNo();
				// Item numbers are compared with the default-locale Collator. Rows with equal
				// numbers are then ordered by their reflected discount, so duplicates of the same
				// item keep a stable order.
				int res = Collator.getInstance().compare(src, trg);
				if(res == 0) res = source.getReflectTotalDiscount().compareTo(target.getReflectTotalDiscount());
				return res;
			}
		});
	}

	/**
	 * 明細表示欄の項目名カラムをテーブルに生成
	 */
	private void createMedicalDetailItemColumn(){
		// 明細表示欄の項目名カラム
		mDetailTableItemLabel.setSortable(false);
        mDetailTableItemLabel.setCellValueFactory(new PropertyValueFactory<>( "estimateDetailItemText"));
        mDetailTableItemLabel.setCellFactory(new Callback<TableColumn<EstimateDetailTableViewData, IdObjectBean>, TableCell<EstimateDetailTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<EstimateDetailTableViewData, IdObjectBean> call(TableColumn<EstimateDetailTableViewData, IdObjectBean> param) {

				TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							// Cells are reused, so each update builds a new TextField with a new
							// listener. The null branch clears the old graphic so an empty row
							// shows nothing.
							TextField txt = new TextField((String)item.getValue());
							// 入力内容を同じuuidの行データに反映する
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
									for(int i = 0; i < mDetailTable.getItems().size(); i++) {
										// Every change, down to each keystroke, writes a new
										// IdObjectBean into every row whose modify UUID matches
										// this cell's UUID. Rows that share the UUID therefore
										// always show the same text.
										if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mDetailTable.getItems().get(i).SetEstimateDetailItemText(idObjectBean);
										}
									}
								}
							});
							txt.getStyleClass().add("text-15");
							setGraphic(txt);
						}
						else{
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");

				cell.setAlignment(Pos.CENTER_LEFT);
				return cell;
			}
		});
	}

}
