/*
 * Shows one animal's filaria prevention history as a read-only table, for the year picked on the
 * previous screen or for all records when no year was picked (-1). initialize fills the header
 * from the login user's shift display bean and builds three lookup maps: medicine units, karte
 * number prefixes and the label history of medical service items. It then loads PreventiveBean
 * records into mList and wraps them as table rows. Every column's cell factory draws from the
 * whole PreventiveBean and reads those maps, so the maps must exist before rows are shown. The
 * edit button writes preventive and examination ids into the shared shift display bean and opens
 * the filaria edit view with this controller. Load failures show an error dialog whose action
 * returns to the prevent history list screen.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FilariaDetailHistoryListTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.PreventHistoryListView;
import com.belnonex.jp.kiki.view.PreventInfoFilariaView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * フィラリア履歴詳細画面の画面コントローラ
 *
 *
 */
public class PreventFilariaHistoryController extends KikiBaseController implements Initializable{
	
	@FXML
	private Label mKarteNo;

	@FXML
	private Label mKeeperName;

	@FXML
	private Label mAnimalName;

	@FXML
	private Label mSpecies;
	
	/**
	 * Each row wraps one PreventiveBean; the columns below all take that bean as their cell value
	 * and build their own graphics.
	 */
	@FXML
	protected TableView<FilariaDetailHistoryListTableViewData> mFilariaHistoryList;
	
	@FXML
	private TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> mEditButtonColumn;
	
	@FXML
	private TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> mDrugNameColumn;

	@FXML
	private TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> mPrescriptionAmountColumn;
	
	@FXML
	private TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> mPrescriptionDateColumn;

	@FXML
	private TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> mDrugEffectColumn;

	@FXML
	private TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> mEnforcementHospitalColumn;

	@FXML
	private EnterKeyEnableButton mReturnButton;
	
	/**
	 * Records loaded by createFilariaList; each reload replaces the list, and setDataTable turns
	 * it into table rows.
	 */
	private ArrayList<PreventiveBean> mList;
	
	/**
	 * Medicine unit labels keyed by "medicineUnit" plus the item id, with the target contract
	 * number inserted before the id for rows whose united flag is 0. For example, contract "A01"
	 * and item 5 give "medicineUnitA015", and a united item 5 gives "medicineUnit5".
	 * getMedicineUnitFromMasterMap reads this map.
	 */
	private Map<String, String> mMasterMap;

	/**
	 * Label history of medical service items grouped by target contract number; the drug name
	 * column falls back to it when a record has no customer label of its own.
	 */
	private Map<String, List<MasterLabelHistoryBean>> mMedicalServiceItemLabelHistory;
	
	/**
	 * Target contract number mapped to the karte number prefix that the enforcement hospital
	 * column displays.
	 */
	private Map<String,String> mKarteNoPrefixMap;
	
  	/** 日付フォーマット */
    private SimpleDateFormat mDateFormat;

	/* (非 Javadoc)
	 * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// Base initialization runs before initHeader, which formats and overwrites the
			// inherited mTitle label.
			super.initialize(location, resources);

	        // The pattern comes from the message resources; the prescription date cells use this
	        // format.
	        mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"));

	        initHeader();
			mMasterMap = new HashMap<>();
			{
				// A failure here is logged with its own message and rethrown, so the outer catch
				// still shows the error dialog and the screen does not load half built.
				try {
					// Items are read without regard to their delete flag, so records that still
					// point at deleted units can be labelled.
					ArrayList<MasterItemBean> masterList = MasterModel.getItemListIgnoreDeleteFlag("medicineUnit");

					for (MasterItemBean bean : masterList) {
						// A united flag of 0 gives a contract-specific key; any other value gives
						// a shared key that has no contract number.
						if (bean.getUnitedFlag() == 0) {
							mMasterMap.put("medicineUnit" 
									+ bean.getTargetContractNo() + String.valueOf(bean.getItemId()), bean.getLabel());
						} else {
							mMasterMap.put("medicineUnit"
									+ String.valueOf(bean.getItemId()), bean.getLabel());
						}
					}

				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetMedicineunitMaster"), e.getMessage(), e);
					throw e;
				}
			}
			CentralizedCustomerModel model = new CentralizedCustomerModel();
			mKarteNoPrefixMap = model.getKarteNoPrefixMap();

	        //施術項目ラベル履歴の取得する
			MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
			ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryModel.getMasterLabelHistoryByCategory("medicalServiceItem");
			// Grouping by target contract number lets the drug name lookup narrow the history to a
			// record's own contract before it searches by item id.
			mMedicalServiceItemLabelHistory = masterLabelHistoryList.stream().collect(Collectors.groupingBy(MetaBaseBean::getTargetContractNo));

			// createFilariaList also sets up the column factories, and setDataTable then fills the
			// rows, so the maps above must already be built.
			createFilariaList();
			
			setDataTable();
			
			// Tab and Shift+Tab handling is added only once, from initialize; reloads do not add
			// more filters.
			setFocusComponent();
		}
		catch (Exception e) {
			// Any exception from the steps above ends here, and the dialog sends the user back to
			// the history list.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			showErrorDialog("Error_FailDispScreen");
		}
		finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/** フィラリア履歴の作成 */
	private void createFilariaList() throws Exception {
		// The model is built from the application's current authentication info.
		PreventiveModel model = new PreventiveModel(KikiApplication.getAuthInfo());

		// The column factories are assigned again on every load, including reloads through
		// updateFilariaHistoryList.
		this.initTableView();

		// Both values come from the shared shift display bean, which the previous screen is
		// expected to fill; -1 means no year was selected.
		int targetYear = KikiApplication.LoginUser.getShiftDisplayBean().getPreventHistoryTargetYear();
		String targetAnimal = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getId();
		// A chosen year loads preventive records for that year with code "020" only. With no year,
		// the examination query runs with codes "020" and "021". The edit handler tells the
		// resulting record kinds apart by action type.
		if (targetYear != -1) {
			mList = model.getPreventiveListSpecificYear(
					targetYear, 
					targetAnimal, 
					"020", 
					false);

		} else {
			mList = model.getExaminationListSpecificYear(
					targetAnimal, 
					"020",
					"021", 
					false);
		}
	}

	/**
	 * 表示処理の呼び出し
	 */
	protected void updateFilariaHistoryList() {
		// Protected so code holding this controller can reload it; the edit view receives this
		// controller when it opens. Errors get the same log and dialog as initialize.
		try {
			//表示するリストを作成
			this.createFilariaList();

			//リストを表示
			this.setDataTable();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			showErrorDialog("Error_FailDispScreen");
		}
	}

	/**
	 * ヘッダーの初期化
	 * @throws Exception
	 */
	private void initHeader() throws Exception {
		/*** ヘッダ ***/
		String title = "";
		// mTitle's text is a format template whose placeholder becomes either the target year with
		// the Common_Year suffix or the no-selection label. Because the template is overwritten,
		// this runs only from initialize.
		int targetYear = KikiApplication.LoginUser.getShiftDisplayBean().getPreventHistoryTargetYear();
		if (targetYear != -1) {

			title = String.format(mTitle.getText(),
					KikiApplication.LoginUser.getShiftDisplayBean().getPreventHistoryTargetYear() 
					+ KikiApplication.Message.getMessage("Common_Year"));

		} else {

			title = String.format(mTitle.getText(), KikiApplication.Message.getMessage("Preventive_Year_NoSelectLabel"));

		}
		mTitle.setText(title);

		// The displayed karte number is built from its first and second parts and the animal's
		// target contract number.
		mKarteNo.setText(CommonUtil.getKarteNo(
				KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getKarteNoFirst(), 
				KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getKarteNoSecond(),
				KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getTargetContractNo()));
		// The keeper name joins family and first name with a space; the tooltip holds the same
		// text for when the label is too narrow.
		String keeperName = CommonUtil.strJoinSpace(
				KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().getFamilyName(), 
				KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().getFirstName());
		CommonUtil.setToolTip(mKeeperName, keeperName);
		mKeeperName.setText(keeperName);
		// The animal name joins the keeper's family name with the animal's first name.
		String animalName = CommonUtil.strJoinSpace(
				KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().getFamilyName(), 
				KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getFirstName());
		CommonUtil.setToolTip(mAnimalName, animalName);
		// The species label is looked up in the "species" master for the animal's contract and
		// species value.
		mAnimalName.setText(animalName);        mSpecies.setText(MasterModel.getMasterLabel("species",
				KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getTargetContractNo(), 
				KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getSpecies()));
	}

	/** テーブルのデータ表示 */
	private void setDataTable() {
		// A fresh list is built on each call and passed to setItems, which replaces the previous
		// rows; an empty mList shows the Common_NoList placeholder.
		ObservableList<FilariaDetailHistoryListTableViewData> filariaHistoryList = FXCollections.observableArrayList();
		for (PreventiveBean data : mList) {
			FilariaDetailHistoryListTableViewData tableViewData = new FilariaDetailHistoryListTableViewData(data);
			filariaHistoryList.add(tableViewData);
		}
        mFilariaHistoryList.setItems(filariaHistoryList);
	}

    /**
     * 戻るボタン押下時の処理
     * @param event
     */
    @FXML
    private void onClickReturnButton(ActionEvent event) {
        // Audit log entries bracket the action and are named from the screen title and the button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));
        backPreDisp();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    /** 前画面に戻る */
    private void backPreDisp() {
		// Returning opens the prevent history list view; this controller keeps no state that must
		// be saved first.
		PreventHistoryListView view = new PreventHistoryListView();
		view.showPreventHistoryList();        
    }

	/**
	 * テーブル表示の初期化
	 */
	private void initTableView() {
        //リストが空の時のメッセージ設定
        mFilariaHistoryList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

        //行の高さ
    	setTableViewFixedCellSizeExpectJava8(mFilariaHistoryList, 34.8);

        // Columns are configured in display order: edit button, prescription date, drug name,
        // amount and effect.
        createEditButtonColumn();

        createPrescriptionDateColumn();

		createDrugNameColumn();

		createPrescriptionAmountColumn();

		createDrugEffectColumn();

		// Outside a centralized customer group the hospital column is only hidden and gets no cell
		// factory.
		if (!CommonUtil.isCentralizedCustomerGroup()) {
			mEnforcementHospitalColumn.setVisible(false);
        } else {
    		createFilariaEnforcementHospitalColumn();
        }

	}

    /**
     * 修正ボタンセルの作成
     */
    private void createEditButtonColumn() {
        mEditButtonColumn.setSortable(false);
        // The "preventiveBean" property of each row becomes the cell value, so the cell gets the
        // whole record rather than a single field.
        mEditButtonColumn.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        mEditButtonColumn.setCellFactory(
        		new Callback<TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item, boolean empty) {
                                // A null item means an empty or reused row, so the graphic is
                                // cleared so that no stale button remains.
                                if (item != null) {
                                	// A new button is made on each updateItem call, and its click
                                	// handler closes over the current record.
                                	Button btn = new Button(KikiApplication.Message.getMessage("Common_Button_Correction"));
                            		btn.getStyleClass().add("detail-karte-button");
                                	btn.setPrefWidth(75D);
                                	// Users with role 11990003 see the button but cannot press it.
                                	if (KikiApplication.LoginUser.getRole() == 11990003) {
                                		btn.setDisable(true);
                                	}
                                	btn.setOnMouseClicked(new EventHandler<Event>() {

										@Override
										public void handle(Event event) {
											LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
											
											// For action type "020" the preventive id is always
											// set; the examination id is set to the same id only
											// when an examination date exists, and otherwise it is
											// cleared. For any other type the preventive id is
											// cleared and only the examination id is set. The edit
											// view reads these ids from the shift display bean.
											if (item.getActionType().equals("020")) {
												if (item.getExaminationDate() == null) {
													KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveId(
															item.getId(), item.getTargetContractNo());
													KikiApplication.LoginUser.getShiftDisplayBean().setExaminationId(null, null);
												} else {
													//完了済み
													KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveId(
															item.getId(), item.getTargetContractNo());
													KikiApplication.LoginUser.getShiftDisplayBean().setExaminationId(
															item.getId(), item.getTargetContractNo());
												}
											} else {
												KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveId(null, null);
												KikiApplication.LoginUser.getShiftDisplayBean().setExaminationId(
														item.getId(), item.getTargetContractNo());
											}

											//フィラリア詳細画面へ
											PreventInfoFilariaView view = new PreventInfoFilariaView();
											// This controller is passed to the edit view, so the
											// view has a handle on this screen, including
											// updateFilariaHistoryList.
											view.showFilariaEdit(PreventFilariaHistoryController.this);
	
											// The closing audit entry also records the id of the
											// record that was opened.
											LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) event.getSource()), "preventiveId=" + item.getId());
										}
                                	});
                                    setGraphic(btn);

                                } else {
                                	
                                    setGraphic(null);
                                }
                            }
                        };

                        // Each column's cells share the "listitem" style class; only the alignment
                        // differs between columns.
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });
    }


	/**
	 * 処方日セルの作成
	 */
	private void createPrescriptionDateColumn() {

		// Sorting is turned off here and in every other column, so rows keep the order in which
		// the model returned them.
		mPrescriptionDateColumn.setSortable(false);

		mPrescriptionDateColumn.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
		mPrescriptionDateColumn.setCellFactory(
				new Callback<TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>>() {
					@Override
					public TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> param) {
						TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>() {
							@Override
							public void updateItem(PreventiveBean item, boolean empty) {
								if (item != null) {
									String value = "";
									// A record with no prescription date shows the same
									// no-selection label used in the title.
									if (item.getPrescriptionDate() != null) {
										value = mDateFormat.format(item.getPrescriptionDate());
									} else {
										value = KikiApplication.Message.getMessage("Preventive_Year_NoSelectLabel");
									}
									Label label = new Label(value);
									label.getStyleClass().add("text-16");
									setGraphic(label);
								} else {
									setGraphic(null);
								}
							}
						};
						
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				});
	}
    
    /**
     * 薬品名セルの作成
     */
    private void createDrugNameColumn() {

    	mDrugNameColumn.setSortable(false);

    	mDrugNameColumn.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        mDrugNameColumn.setCellFactory(
                new Callback<TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item, boolean empty) {
                            	
                                if (item != null) {
                                	// The shown name comes from the record's customer label or
                                	// from the label history; see
                                	// getFilariaNameFromMasterLabelHistoryMap.
                                	String name = getFilariaNameFromMasterLabelHistoryMap(item);
                                	// The tooltip repeats the full drug name for when the column
                                	// cuts it off.
                                	Tooltip tooltip = new Tooltip(name);
                                	Label label = new Label(name);
                                	label.setTooltip(tooltip);
                                	label.getStyleClass().add("text-16");
                                    setGraphic(label);
                                    
                                } else {
                                	setGraphic(null);

                                }
                            }
                        };
                        
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });	
    }

    /**
     * 処方量セルの作成
     */
    private void createPrescriptionAmountColumn() {

    	mPrescriptionAmountColumn.setSortable(false);

    	mPrescriptionAmountColumn.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        mPrescriptionAmountColumn.setCellFactory(
                new Callback<TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item, boolean empty) {
                            	
                                if (item != null) {
                            		String value = "";
                            		
                            		// An amount that is null or empty leaves the cell text empty.
                            		if (item.getVolume1() != null && !item.getVolume1().isEmpty()) {
                            			value = item.getVolume1();
                            		} 

                            		// The unit is appended only when an amount exists, a
                            		// denomination is present and a denomination item is actually
                            		// selected. For example, amount "2.5" with a unit whose label
                            		// is "mL" displays "2.5mL".
                            		if (!value.isEmpty() 
                            				&& item.getVolumeDenomination1() != null 
                            				&& !item.getVolumeDenomination1().isEmpty()
                            				&& !CommonUtil.isItemIdNotSelected(item.getVolumeDenomination1Integer())) {
                            			value += getMedicineUnitFromMasterMap(item);
                            		}
                            		Label label = new Label(value);
                                	label.getStyleClass().add("text-16");
                                    setGraphic(label);

                                } else {
                                	setGraphic(null);

                                }
                            }
                        };
                        
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });	
    }

    /**
     * 効果セルの作成
     */
    private void createDrugEffectColumn() {

    	mDrugEffectColumn.setSortable(false);

    	mDrugEffectColumn.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        mDrugEffectColumn.setCellFactory(
                new Callback<TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item, boolean empty) {
                            	
                                if (item != null) {
                            		String value = "";
                            		
                            		// A null efficacy leaves the cell empty; otherwise
                            		// PreventiveModel turns the stored value into display text.
                            		if (item.getEfficacy1() != null) {

                    					value = PreventiveModel.getEfficacyValue(item.getEfficacy1());
                    					
                            		} 
                            		
                            		Label label = new Label(value);
                            		// An efficacy of exactly "0" is drawn in red.
                            		if ("0".equals(item.getEfficacy1())) {
                            			label.setStyle("-fx-text-fill: #FF0000");
                            		}
                                	label.getStyleClass().add("text-16");
                                    setGraphic(label);

                                } else {
                                	setGraphic(null);
                                }
                            }
                        };
                        
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });	
    }

	//フィラリア投薬病院の表示
	private void createFilariaEnforcementHospitalColumn(){

        // This factory is only installed for centralized customer groups; otherwise the column
        // stays hidden.
        mEnforcementHospitalColumn.setSortable(false);

        mEnforcementHospitalColumn.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        mEnforcementHospitalColumn.setCellFactory(
                new Callback<TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FilariaDetailHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FilariaDetailHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item, boolean empty) {
                                if (item == null){
                                	setGraphic(null);
                                	return;
                                }
                                // The prefix is found by the record's target contract number in
                                // the map loaded during initialize.
                                Label label = new Label(mKarteNoPrefixMap.get(item.getTargetContractNo()));
                            	setGraphic(label);
                            }
                        };
						
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.BASELINE_LEFT);
                        return cell;
                    }
                });

	}
	
	/**
	 * エラーダイアログ表示
	 * @param messageId メッセージID
	 */
	private void showErrorDialog(String messageId)
	{
		// The stage is created before the handler so the lambda can close it.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;

		// Pressing the dialog's button closes it and leaves this screen for the prevent history
		// list.
		action = event ->{
			dialogStage.close();
			PreventFilariaHistoryController.this.backPreDisp();
		};

		// The dialog is shown against the stage named "mainStage", and its text comes from the
		// message resources for the given id.
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);

	}

	/**
	 * マスタラベルを表示するのか、履歴マスタラベルを表示するのかを判断する。
	 * @param preventiveBean
	 * @return 表示する文字列
	 */
	private String getFilariaNameFromMasterLabelHistoryMap(PreventiveBean preventiveBean) {
		// A customer label stored on the record always wins; the history lookup runs only when
		// that label is empty.
		String indexCustomerLabel1 = preventiveBean.getIndexCustomerLabel1();
		if (CommonUtil.strIsEmpty(indexCustomerLabel1)) {
			// When the history map or the contract's list is missing, an empty string is returned
			// instead of the empty label.
			if (mMedicalServiceItemLabelHistory == null) {
				return "";
			}
			List<MasterLabelHistoryBean> masterLabelHistoryListByTargetContractNo = mMedicalServiceItemLabelHistory.get(preventiveBean.getTargetContractNo());
			if (masterLabelHistoryListByTargetContractNo == null) {
				return "";
			}

			// Within the record's contract, the first history entry whose item id matches index 1
			// supplies the customer display label. Contract "A01" with index 7 returns the label
			// of the first "A01" history entry with item id 7.
			MasterLabelHistoryBean masterLabelHistoryBean =  masterLabelHistoryListByTargetContractNo
					.stream()
					.filter(bean -> bean.getItemId() == preventiveBean.getIndex1Integer())
					.findFirst()
					.orElse(null);
			if (masterLabelHistoryBean != null) {
				return masterLabelHistoryBean.getLabelCustomerDisplay();
			}
		}
		// Reached with a non-empty customer label, or when no history entry matched, in which case
		// the record's own empty label is returned.
		return indexCustomerLabel1;
	}


	/**
	 * 薬剤の単位を取得する
	 * @param bean 予防情報
	 * @return 薬剤の単位
	 */
	private String getMedicineUnitFromMasterMap(PreventiveBean bean) {

		// The contract-specific key is tried first, the same form initialize builds for non-united
		// units, and the shared key is used only when that lookup finds nothing. This may return
		// null when neither key exists.
		String name = mMasterMap.get("medicineUnit" 
				+ bean.getTargetContractNo() + String.valueOf(bean.getVolumeDenomination1()));
		if (name == null) {
			name = mMasterMap.get("medicineUnit"
					+ String.valueOf(bean.getVolumeDenomination1()));
		}

		return name;
	}
	
	/**
	 * フォーカス設定
	 */
	private void setFocusComponent() {
		//フィラリア履歴リストからの遷移
		mFilariaHistoryList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Tab without Shift in the table is consumed so it does not move between cells,
				// and focus goes to the return button.
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();
					// Focus is requested after the current key event has finished, so the default
					// traversal cannot override it.
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mReturnButton.requestFocus();
						}
					});
				}
			}
		});
		//[戻る]ボタン 上
		mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Shift+Tab on the return button is consumed and focus goes back to the table,
				// which closes the two-control tab loop.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mFilariaHistoryList.requestFocus();
						}
					});
				}
			}
		});
	}
	
}
