/*
 * Runs the cash payment settings dialog. On initialization it syncs master data from PCS into the
 * local database, reads the ETags and the cash payment list, and shows each record as an editable
 * table row. Every column's cell factory writes edits back into the row's
 * CashPaymentListTableViewData by matching the row's modify UUID with the cell item's UUID, so the
 * table items hold the working copy of the input. Saving validates all rows into the inherited
 * error list, builds CashPaymentRegistBean objects from the rows, sends each one to PCS with its
 * ETag, then updates the database and commits. updatePCStoDB must run before setCashPaymentlList
 * so the bean list is set, and initTableView must run before it so the payment-kind pairs the
 * combo boxes read exist.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.CashPaymentListTableViewData;
import com.belnonex.jp.kiki.bean.CashPaymentRegistBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Uses KikiBaseController for mTitle, the validation error list, and the alert, confirm and close
 * helpers it calls with a stage name; the FXML fields are injected before initialize runs.
 */
public class PayOutSettingController extends KikiBaseController implements Initializable {

	/**
	 * キャンセルボタン
	 */
    @FXML
    private EnterKeyEnableButton mCancelButton;
    /**
     * 保存ボタン
     */
    @FXML
    private EnterKeyEnableButton mSaveButton;
    /**
     * 現金支払マスタ一覧
     */
    private ArrayList<CashPaymentBean> mCashPaymentBeanList;
    /**
     * 現金支払マスタ一覧（更新用）
     */
    private ArrayList<CashPaymentRegistBean> mCashPaymentRegistBeanList;
    /**
     * 支払区分リスト
     */
    private ArrayList<String[]> mCashPaymentList = new ArrayList<>();
    /**
     * ETag一覧
     */
    private Map<String,String> mEtagMap;

	/**
	 * 支払設定テーブルビュー
	 */
    @FXML
    protected TableView<CashPaymentListTableViewData> mTable;
    /**
     * テーブルビュー（区分）
     */
    @FXML
    private TableColumn<CashPaymentListTableViewData, CashPaymentBean> mTableKindLabel;
    /**
     * テーブルビュー（コード）
     */
    @FXML
    private TableColumn<CashPaymentListTableViewData, IdObjectBean> mTableMedicalNoLabel;
    /**
     * テーブルビュー（項目名）
     */
    @FXML
    private TableColumn<CashPaymentListTableViewData, IdObjectBean> mTableMedicalItemLabel;
    /**
     * テーブルビュー（印字文頭）
     */
    @FXML
    private TableColumn<CashPaymentListTableViewData, IdObjectBean> mTablePretextLabel;
    /**
     * テーブルビュー（支払金額）
     */
    @FXML
    private TableColumn<CashPaymentListTableViewData, IdObjectBean> mTableCashPaymentAmountLabel;
    /**
     * テーブルビュー（支払区分）
     */
    @FXML
    private TableColumn<CashPaymentListTableViewData, IdObjectBean> mTableCashPaymentLabel;
    /**
     * 診療行為モデル
     */
    protected MedicalServiceItemModel mMedicalServiceItemModel;
    /**
     * 現金支払マスタモデル
     */
    private CashPaymentModel mCashPaymentModel;

    /**
     * デフォルトコンストラクタ
     */
    public PayOutSettingController() {
        super();
        // Both models are built with the login auth info available at construction;
        // mMedicalServiceItemModel serves every item-name lookup, and mCashPaymentModel serves the
        // save path.
        mMedicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
        mCashPaymentModel = new CashPaymentModel(KikiApplication.getAuthInfo());
        // Starts empty so mEtagMap is not null before updatePCStoDB replaces it with the ETags
        // read from the master.
        mEtagMap = new HashMap<String,String>();
    }

    @Override
    public void initialize(URL fxmlFileLocation, ResourceBundle resources) {
        // Any failure while loading data or building the table is caught below, so the dialog
        // still opens; the outer finally logs the end of initialization whether or not loading
        // worked.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(fxmlFileLocation, resources);
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));
            try {
                // Order matters: updatePCStoDB fills mCashPaymentBeanList and mEtagMap,
                // initTableView fills the payment-kind pairs and the cell factories, and only then
                // are rows added. An exception at any step skips the remaining steps, including
                // the focus setup and the END audit entry.
                updatePCStoDB();
                //テーブルビュー初期化
                initTableView();
                //現金支払情報一覧
                setCashPaymentlList();
                setFocusComponent();
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
            } catch(Exception exc) {
                // The alert is deferred with Platform.runLater so it is shown after initialize
                // returns rather than while the FXML is still being loaded.
                Platform.runLater(new Runnable() {
                    public void run() {
                        alertDialog("ListSettingStage", KikiApplication.Message.getMessage("Error_FailGetPayOutSetting"));
                    }
                });
                
                // The load error is logged with its message and stack trace; the table stays empty
                // and shows the placeholder text if initTableView was reached.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), exc.getMessage(), exc);
            }
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 保存ボタン押下
     * @param event イベント
     */
    @FXML
    public void onClickSaveButton(ActionEvent event) {
        // Validation runs first and resets the error list; if any row produced a message the save
        // is not attempted.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        //バリデーションチェック
        getValidatePayOutSettingData();
        ArrayList<String> errorMsgList = getErrorMsg();
        if (errorMsgList.size() > 0) {
            // Messages are joined into one bulleted alert: two messages A and B show as "●A", a
            // line break, then "●B".
            alertDialog("ListSettingStage", "●"
                    + CommonUtil.implode("\n" + "●", errorMsgList));
            return;
        }
        //支払設定情報を保存
        try {
            // savePayOutsettingInfo has already shown its own alert when it throws, so this just
            // returns, leaving the dialog open with the edited input and writing no END audit
            // entry.
            savePayOutsettingInfo();
        } catch(Exception e) {
            return;
        }
        //ダイアログを閉じる
        closeDisplay("ListSettingStage");

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));

    }

    /**
     * キャンセルボタン押下
     * @param event イベント
     */
    @FXML
    public void onClickCancelButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
        
        // The confirm action closes the confirmation stage first and then the settings dialog;
        // nothing is written until save, so confirming discards every edit in the table.
        final Stage dialogStage = new Stage();
        final EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                dialogStage.close();
                closeDisplay("ListSettingStage");
            }
        };
        confirmDialog("ListSettingStage",dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
        
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }
    
    /**
     * PCSの情報をDBに取込
     * @throws Exception
     */
    private void updatePCStoDB() throws Exception {
        //表示情報を設定
        try {
            //マスターダウンロード
            syncMasterPCStoDB();
            //マスタのETag取得
            MasterModel masterModel = new MasterModel(KikiApplication.getAuthInfo(),"h");
            // Replaces the constructor's empty map; savePayOutsettingInfo looks up each record's
            // ETag in this map by the record id.
            mEtagMap = masterModel.getEtag("cashPayment");
            //現金支払リスト取得
            CashPaymentModel model = new CashPaymentModel(KikiApplication.getAuthInfo());
            // Read after the master sync, so the list reflects data just downloaded from PCS when
            // the sync succeeded.
            mCashPaymentBeanList = model.getCashPaymentList();
        } catch (Exception e) {
            // Rethrown unchanged so initialize reports the load failure with its alert.
            throw e;
        }
    }
    
    /**
     * テーブルビユーを初期化
     */
    public void initTableView() {
        // Shown when the list has no rows, including when loading failed before rows were added.
        mTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // Each entry is {code, label}: index 0 holds code "1" (on) and index 1 holds code "0"
        // (off). The combo box items are added in this order, so a combo index maps straight to
        // the code at the same index here.
        mCashPaymentList.add(0, new String[]{Integer.toString(1), KikiApplication.Message.getMessage("PayOutSetting_Label_CashPaymentOn")});
        mCashPaymentList.add(1, new String[]{Integer.toString(0), KikiApplication.Message.getMessage("PayOutSetting_Label_CashPaymentOff")});

        //区分
        createKindColumn();
        //コード
        createMedicalNoColumn();
        //項目名
        createMedicalItemColumn();
        //印字文頭
        createPretextColumn();
        //支払金額
        createPaymentAmountColumn();
        //支払区分
        createPaymentColumn();
    }
    
    /**
     * 支払情報一覧を設定
     */
    private void setCashPaymentlList() {
        // Old rows are cleared before the new list is built and set.
        mTable.getItems().clear();
        ObservableList<CashPaymentListTableViewData>  cashPaymentList  = FXCollections.observableArrayList();
        for(CashPaymentBean data : mCashPaymentBeanList) {
            // Item names are resolved before each bean is wrapped, so the item name column starts
            // with the name from the medical service master, or "" when none is found.
            setMedicalItemColumnValue(data);
            CashPaymentListTableViewData tableViewData = new CashPaymentListTableViewData(data);
            cashPaymentList.add(tableViewData);
        }
        mTable.setItems(cashPaymentList);
        // Forces the cells to redraw with the new rows.
        refreshList();
    }
    
    /**
     * 支払設定一覧を最新に更新
     */
    private void refreshList() {
    	//リストを再描画する
        mTableKindLabel.setVisible(false);
        mTableMedicalNoLabel.setVisible(false);
        mTableMedicalItemLabel.setVisible(false);
        mTablePretextLabel.setVisible(false);
        mTableCashPaymentAmountLabel.setVisible(false);
        mTableCashPaymentLabel.setVisible(false);
        // Hiding and then showing every column forces the table to rebuild its visible cells, so
        // updateItem runs again and picks up row values the listeners have replaced.
        mTableKindLabel.setVisible(true);
        mTableMedicalNoLabel.setVisible(true);
        mTableMedicalItemLabel.setVisible(true);
        mTablePretextLabel.setVisible(true);
        mTableCashPaymentAmountLabel.setVisible(true);
        mTableCashPaymentLabel.setVisible(true);

    }
    
    /**
     * 区分コンボボックスを作る
     * @return コンボボックスコントロール
     */
    private ComboBox<String> createPaymentComboBox() {
        ComboBox<String> combo = new ComboBox<String>();
        // Labels are inserted in the same order as mCashPaymentList, so combo index i is entry i
        // in that list.
        for (int i = 0; i < mCashPaymentList.size(); i++) {
        	String label = mCashPaymentList.get(i)[1];
        	combo.getItems().add(i, label);
	    }
        return combo;
    }

    /**
     * 区分カラム作成
     */
    private void createKindColumn() {
    	// Read-only column: each update shows the bean's label in a new Label, and nothing is
    	// written back.
    	mTableKindLabel.setCellValueFactory(new PropertyValueFactory<CashPaymentListTableViewData, CashPaymentBean>("cashPaymentBean"));
    	mTableKindLabel.setCellFactory(new Callback<TableColumn<CashPaymentListTableViewData, CashPaymentBean>, TableCell<CashPaymentListTableViewData, CashPaymentBean>>() {
            public TableCell<CashPaymentListTableViewData, CashPaymentBean> call(TableColumn<CashPaymentListTableViewData, CashPaymentBean> param) {
                TableCell<CashPaymentListTableViewData, CashPaymentBean> cell = new TableCell<CashPaymentListTableViewData, CashPaymentBean>() {

                    @Override
                    public void updateItem(CashPaymentBean item, boolean empty) {
                        // item is null for empty rows; the graphic is cleared because the table
                        // reuses cells across rows.
                        if(item != null) {
                        	Label label = new Label(item.getLabel());
                        	label.getStyleClass().add("text-15");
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
     * コードカラム作成
     */
    private void createMedicalNoColumn() {
    	// Editable code column; PropertyValueFactory resolves "medicalNo" to the row's
    	// medicalNoProperty.
    	mTableMedicalNoLabel.setCellValueFactory(new PropertyValueFactory<CashPaymentListTableViewData, IdObjectBean>("medicalNo"));
    	mTableMedicalNoLabel.setCellFactory(new Callback<TableColumn<CashPaymentListTableViewData, IdObjectBean>, TableCell<CashPaymentListTableViewData, IdObjectBean>>() {
            public TableCell<CashPaymentListTableViewData, IdObjectBean> call(TableColumn<CashPaymentListTableViewData, IdObjectBean> param) {
            	TableCell<CashPaymentListTableViewData, IdObjectBean> cell = new TableCell<CashPaymentListTableViewData, IdObjectBean>() {

                    @Override
                    public void updateItem(final IdObjectBean item, boolean empty) {
                        if(item != null) {
                            // A new TextField is made on every updateItem call, so the typed text
                            // must live in the row data, not in the cell.
                            final TextField txt = new TextField((String) item.getValue());
                            txt.textProperty().addListener(new ChangeListener<String>() {
                                @Override
                                public void changed(ObservableValue <? extends String > arg0, String oldVal, String newVal) {
                                	// Each keystroke replaces the matching row's medicalNo with a
                                	// new IdObjectBean that carries the same UUID and the new
                                	// text. Rows are matched by modify UUID, so an edit goes to
                                	// the record the cell was showing even though cells are
                                	// reused.
                                	for (int i = 0; i < mTable.getItems().size(); i++) {
                                		if (mTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                			IdObjectBean idObjectBean = new IdObjectBean();                               			
                                			idObjectBean.setItemId(item.getUuId());
                                			idObjectBean.setValue(newVal);
                                			mTable.getItems().get(i).setMedicalNo(idObjectBean);
                                		}
                                	}
                                }
                            });
                            txt.getStyleClass().add("text-15");
                            setGraphic(txt);
                            
                            // The listener's first Boolean is the old focused value, so the branch
                            // below runs only when the field loses focus.
                            ChangeListener<Boolean> changeFocus = new ChangeListener<Boolean>() {
                                @Override
                                public void changed(ObservableValue<? extends Boolean> observable,
                                		Boolean focusOut, Boolean focusIn) {
                                	if (focusOut) {
	                                    for (int i = 0; i < mTable.getItems().size(); i++) {
	                                		if (mTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
	                                			// Looks up the name for the code now stored in the
	                                			// row, not the cell's original value; an unknown
	                                			// code or a failed lookup yields "" and clears the
	                                			// item name.
	                                			String itemName = getMedicalServiceItemByMedicalNo(
	                                					mTable.getItems().get(i).medicalNoProperty().getValue().getValue().toString());
	                                			IdObjectBean idObjectBean = new IdObjectBean();                               			
	                                			idObjectBean.setItemId(item.getUuId());
	                                			idObjectBean.setValue(itemName);
	                                			mTable.getItems().get(i).setMedicalItem(idObjectBean);
	                                			// Redraws so the item name column shows the new
	                                			// medicalItem value.
	                                			refreshList();
	                                		}
	                                	}
                                	}
                                }
                            };
                            txt.focusedProperty().addListener(changeFocus);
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
     * 項目名カラム作成
     */
    private void createMedicalItemColumn() {
    	mTableMedicalItemLabel.setCellValueFactory(new PropertyValueFactory<CashPaymentListTableViewData, IdObjectBean>("medicalItem"));
    	mTableMedicalItemLabel.setCellFactory(new Callback<TableColumn<CashPaymentListTableViewData, IdObjectBean>, TableCell<CashPaymentListTableViewData, IdObjectBean>>() {
            public TableCell<CashPaymentListTableViewData, IdObjectBean> call(TableColumn<CashPaymentListTableViewData, IdObjectBean> param) {
            	TableCell<CashPaymentListTableViewData, IdObjectBean> cell = new TableCell<CashPaymentListTableViewData, IdObjectBean>() {

                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {
                        if(item != null) {
                            // The item name is shown as a read-only Label; it changes only through
                            // the code column's focus-out lookup.
                            Label txt = new Label((String) item.getValue());
                            txt.getStyleClass().add("text-15");
                            setGraphic(txt);
                            // Writes the shown value back into the matching row as a new
                            // IdObjectBean with the same UUID and value.
                            for (int i = 0; i < mTable.getItems().size(); i++) {
                            	if (mTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                            		IdObjectBean idObjectBean = new IdObjectBean();                               			
                        			idObjectBean.setItemId(item.getUuId());
                        			idObjectBean.setValue(item.getValue());
                        			mTable.getItems().get(i).setMedicalItem(idObjectBean);
                            	}
                            }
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
     * 印字文頭カラム作成
     */
    private void createPretextColumn() {
    	mTablePretextLabel.setCellValueFactory(new PropertyValueFactory<CashPaymentListTableViewData, IdObjectBean>("preText"));
    	mTablePretextLabel.setCellFactory(new Callback<TableColumn<CashPaymentListTableViewData, IdObjectBean>, TableCell<CashPaymentListTableViewData, IdObjectBean>>() {
            public TableCell<CashPaymentListTableViewData, IdObjectBean> call(TableColumn<CashPaymentListTableViewData, IdObjectBean> param) {
            	TableCell<CashPaymentListTableViewData, IdObjectBean> cell = new TableCell<CashPaymentListTableViewData, IdObjectBean>() {

                    @Override
                    public void updateItem(final IdObjectBean item, boolean empty) {
                        if(item != null) {
                            // Pretext edits are stored on every keystroke; the required and length
                            // checks run only at save.
                            final TextField txt = new TextField((String) item.getValue());
                            txt.getStyleClass().add("text-15");
                            setGraphic(txt);
                            // Same write-back pattern as the code column: the matching row's
                            // preText is replaced with the new text under the same UUID.
                            txt.textProperty().addListener(new ChangeListener<String>() {
                                @Override
                                public void changed(ObservableValue <? extends String > arg0, String oldVal, String newVal) {
                                	for (int i = 0; i < mTable.getItems().size(); i++) {
                                		if (mTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                			IdObjectBean idObjectBean = new IdObjectBean();                               			
                                			idObjectBean.setItemId(item.getUuId());
                                			idObjectBean.setValue(newVal);
                                			mTable.getItems().get(i).setPreText(idObjectBean);
                                		}
                                	} 
                                }
                            });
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
     * 支払金額カラム作成
     */
    private void createPaymentAmountColumn() {
    	mTableCashPaymentAmountLabel.setCellValueFactory(new PropertyValueFactory<CashPaymentListTableViewData, IdObjectBean>("amountText"));
    	mTableCashPaymentAmountLabel.setCellFactory(new Callback<TableColumn<CashPaymentListTableViewData, IdObjectBean>, TableCell<CashPaymentListTableViewData, IdObjectBean>>() {
            public TableCell<CashPaymentListTableViewData, IdObjectBean> call(TableColumn<CashPaymentListTableViewData, IdObjectBean> param) {
            	TableCell<CashPaymentListTableViewData, IdObjectBean> cell = new TableCell<CashPaymentListTableViewData, IdObjectBean>() {

                    @Override
                    public void updateItem(final IdObjectBean item, boolean empty) {
                        if(item != null) {
                            // Commas are removed for editing, so "1,000" is shown as "1000";
                            // checkCashPaymentAmount accepts both forms.
                            final TextField txt = new TextField(((String) item.getValue()).replaceAll(",", ""));
                            txt.getStyleClass().add("text-15");
                            setGraphic(txt);
                            txt.textProperty().addListener(new ChangeListener<String>() {
                                @Override
                                public void changed(ObservableValue <? extends String > arg0, String oldVal, String newVal) {
                                	// The amount is kept as raw text in the row and only parsed
                                	// when the save builds its beans.
                                	for (int i = 0; i < mTable.getItems().size(); i++) {
                                		if (mTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                			IdObjectBean idObjectBean = new IdObjectBean();                               			
                                			idObjectBean.setItemId(item.getUuId());
                                			idObjectBean.setValue(newVal);
                                			mTable.getItems().get(i).setAmountText(idObjectBean);
                                		}
                                	} 
                                }
                            });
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
     * 支払区分カラム作成
     */
    private void createPaymentColumn() {
    	mTableCashPaymentLabel.setCellValueFactory(new PropertyValueFactory<CashPaymentListTableViewData, IdObjectBean>("amountKind"));
    	mTableCashPaymentLabel.setCellFactory(new Callback<TableColumn<CashPaymentListTableViewData, IdObjectBean>, TableCell<CashPaymentListTableViewData, IdObjectBean>>() {
            public TableCell<CashPaymentListTableViewData, IdObjectBean> call(TableColumn<CashPaymentListTableViewData, IdObjectBean> param) {
            	TableCell<CashPaymentListTableViewData, IdObjectBean> cell = new TableCell<CashPaymentListTableViewData, IdObjectBean>() {

                    @Override
                    public void updateItem(final IdObjectBean item, boolean empty) {
                        if(item != null) {
                            // Each update builds a new combo from mCashPaymentList.
                            final ComboBox<String> combo = createPaymentComboBox();
                            
                            // The item's value is an Integer code; its text, such as "0", is
                            // passed with the pairs to CommonUtil.getIndexMasterList to choose the
                            // combo index to show.
                            combo.getSelectionModel().select(CommonUtil.getIndexMasterList(mCashPaymentList, Integer.toString((Integer)item.getValue())));
                            setGraphic(combo);
                            ChangeListener<Number> change = new ChangeListener<Number>() { 
                            	
	                        	@Override 
	                        	public void changed(ObservableValue<? extends Number> observable, Number oldId, Number newId){
	                        		for (int i = 0; i < mTable.getItems().size(); i++) {
	                            		if (mTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
	                            			IdObjectBean idObjectBean = new IdObjectBean();                               			
	                            			idObjectBean.setItemId(item.getUuId());
	                            			// The new index is mapped to a code through
	                            			// mCashPaymentList: index 0 stores Integer 1, and
	                            			// index 1 stores Integer 0.
	                            			idObjectBean.setValue(Integer.parseInt(mCashPaymentList.get(newId.intValue())[0]));
	                            			mTable.getItems().get(i).setAmountKind(idObjectBean);
	                            		}
	                            	}
	                        	}              
                            };              
                            // The listener is added after the first select, so showing the stored
                            // value does not write it back into the row.
                            combo.getSelectionModel().selectedIndexProperty().addListener(change);
                            // Kept out of focus traversal, so Tab does not stop on the combo.
                            combo.setFocusTraversable(false);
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
     * 項目名称を補正
     * @param data 現金支払情報
     */
    private void setMedicalItemColumnValue(CashPaymentBean data) {
    	String itemName = "";
        String medicalNo = data.getMedicalServiceItemNo();
        //診療マスタ
        itemName = getMedicalServiceItemByMedicalNo(medicalNo);
        data.setMedicalServiceItemName(itemName);
    }
    
    /**
     * コードから項目名称を取得
     * @param medicalNo コード
     * @return 項目名称（取得できない場合は空文字）
     */
    private String getMedicalServiceItemByMedicalNo(String medicalNo) {
    	String itemName = "";
        // A null code skips the lookup and returns "".
        if (null != medicalNo) {
            //診療マスタ
            try {
                // Any exception from the lookup or from reading the label is logged as a warning
                // and leaves itemName as ""; checkMedicalNo treats "" as a code that was not
                // found.
                MedicalServiceItemBean bean = mMedicalServiceItemModel.getByMedicalNumber(medicalNo);
                itemName = bean.getLabelCustomerDisplay();
            } catch(Exception exc){
                LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailIsExistMedicalServiceItem") , "MedicalNo = " + medicalNo);
            }
        }
        return itemName;
    }
    
    /**
     * テーブルの入力内容から更新用データを作成
     * @return 更新用現金支払情報一覧
     * @throws ParseException
     */
    private ArrayList<CashPaymentRegistBean> getTableData() throws ParseException {
    	ArrayList<CashPaymentRegistBean> retList  = new ArrayList<CashPaymentRegistBean>();
    	ObservableList<CashPaymentListTableViewData> dataList  = FXCollections.observableArrayList();
    	// The loop reads the table's live items, which hold the edited values written by the cell
    	// listeners.
    	dataList = mTable.getItems();
    	for(CashPaymentListTableViewData item : dataList) {
    		// Fields the table cannot edit are copied from the loaded bean, while the code,
    		// pretext, amount and payment kind come from the edited row properties.
    		CashPaymentBean bean = item.cashPaymentBeanProperty().getValue();
        	CashPaymentRegistBean registBean = new CashPaymentRegistBean();
        	// A timestamp is taken for each row, so rows can carry slightly different update
        	// times.
        	Timestamp currentTime = new Timestamp(new Date().getTime());
        	registBean.setId(bean.getId());
        	registBean.setCategory(bean.getCategory());
        	registBean.setItemId(bean.getItemId());
        	registBean.setParentCategory(bean.getParentCategory());
        	registBean.setParentItemId(bean.getParentItemId());
        	registBean.setLabel(bean.getLabel());
        	registBean.setDisplayOrder(bean.getDisplayOrder());
        	registBean.setDeleteFlag(bean.getDeleteFlag());
        	registBean.setMemo(bean.getMemo());
        	registBean.setHospitalUse(bean.getHospitalUse());
        	registBean.setMedicalServiceItemNo((String)item.medicalNoProperty().get().getValue());
        	registBean.setPretext((String)item.preTextProperty().get().getValue());
        	// The amount text goes through CommonUtil.parseAmountNumber, which returns an int,
        	// before it becomes a BigDecimal; validation has already checked its format when it
        	// was not empty.
        	registBean.setCashPaymentAmount(new BigDecimal(CommonUtil.parseAmountNumber((String)item.amountTextProperty().get().getValue())));
        	// The payment kind is the Integer code stored by the combo listener, or the loaded
        	// value if the combo was not changed.
        	registBean.setCashPayment((Integer)item.amountKindProperty().get().getValue());
        	registBean.setUpdatedMetaData(currentTime);
        	// Each row is stamped with the logged-in user's id.
        	registBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        	
        	retList.add(registBean);
    	}
		return retList;
    }

    /**
     * 支払設定一覧の入力チェック
     */
    private void getValidatePayOutSettingData() {
        // A new list is set first, so messages from an earlier save attempt do not remain.
        setErrorMsg(new ArrayList<String>());
        //明細情報取得
        ObservableList<CashPaymentListTableViewData> dataList  = FXCollections.observableArrayList();
    	dataList = mTable.getItems();
    	// Every row is checked and its messages are added to the same list before the save handler
    	// decides.
    	for(int i = 0 ; i < dataList.size(); i++) {
    		validatePayOutSettingItem(dataList.get(i));
    	}
    }

    /**
     * 現金支払情報のチェック
     * @param data 現金支払情報
     */
    private void validatePayOutSettingItem(CashPaymentListTableViewData data) {
    	//コードチェック
    	checkMedicalNo(data.medicalNoProperty().getValue().getValue().toString());
    	//印字文頭チェック
    	checkPreText(data.preTextProperty().getValue().getValue().toString());
    	// An empty amount skips the amount check, so a blank amount passes validation.
    	if (data.amountTextProperty().getValue().getValue().toString().length() != 0) {
    		//支払金額チェック
    		checkCashPaymentAmount(data.amountTextProperty().getValue().getValue().toString());
    	}
    }

    /**
     * コードのチェック
     * @param medicalNo コード
     */
    protected void checkMedicalNo(String medicalNo) {
        //コード
        if (medicalNo != null && medicalNo.length() > 0) {
            //診療マスタからコードを検索して、存在の有無を確認する。
            try {
                // An empty or null code passes. A non-empty code whose name lookup returns "" adds
                // the not-found message.
                String itemName = getMedicalServiceItemByMedicalNo(medicalNo);
                if (itemName == null || itemName.length() == 0) {
                	addErrValidateMsg("PayOutSetting_ItemName_GetError");
                }
            } catch(Exception exc){
                LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailIsExistMedicalServiceItem") , "MedicalNo = " + medicalNo);
            }
        }
    }

    /**
     * 支払金額のチェック
     * @param amount 支払金額
     */
    protected void checkCashPaymentAmount(String amount) {
        //支払金額
        String paymentAmount = amount;

        //書式チェック
        if (!paymentAmount.matches("^([-]?[1-9]{1}[0-9]*)$|^(0)$|^[-]?[1-9]{1}[0-9]{0,2}" + ",[0-9]{3}(,[0-9]{3})*$")){
        	// The pattern accepts "0", an integer with an optional minus and no leading zero such
        	// as "-1500", or a comma-grouped number such as "1,234,567"; "01", "-0" and "1,23"
        	// fail.
        	addErrValidateMsg("PayOutSetting_Amount_FormatError");
        }
        //範囲チェック
        int paymentIntAmount = CommonUtil.parseAmountNumber(paymentAmount);
        // The range check runs even when the format check failed, so both messages can be added.
        // The bounds are inclusive: a parsed 99999999 passes and 100000000 fails.
        if (paymentIntAmount > 99999999  || paymentIntAmount < -99999999) {
            addErrValidateMsg("PayOutSetting_Amount_InputOverError");
        }

    }

    /**
     * 印字文頭のチェック
     * @param preText 印字文頭
     */
    protected void checkPreText(String preText) {

    	// Callers pass toString() output, so preText is not null here; "" adds the required
    	// message.
    	if (preText.equals("")) {
    		addErrValidateMsg("PayOutSetting_PreText_NoInputError");
    	} else {
    		//桁数チェック
    		if (preText.length() > 50) {
    			// More than 50 characters is an error; exactly 50 is accepted.
    			addErrValidateMsg("PayOutSetting_PreText_InputOverError");
    		}
    	}
    }
        
    /**
     * 支払設定情報を更新する
     * @throws Exception
     */
    private void savePayOutsettingInfo() throws Exception {
    	try {
            // This START entry comes after the save handler's own START entry for the same button.
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));
            
            //入力データ取得
			mCashPaymentRegistBeanList = getTableData();
			
            //PCS更新
			for(CashPaymentRegistBean paymentRegistBean : mCashPaymentRegistBeanList) {
				// Rows go to PCS one at a time, each with the ETag stored under its id; the
				// database update runs only after every PCS call returned, and a failure at one
				// row ends the loop there.
				mCashPaymentModel.updateCashPaymentItemsToPcs(paymentRegistBean,mEtagMap.get(paymentRegistBean.getId()));
			}
			
			//DB更新
			mCashPaymentModel.updateCashPaymentItems(mCashPaymentRegistBeanList);
			
			//DBをコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch(ApiException e){
	        //同時実行制御(更新不可の時)
            if (e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
                // HTTP 412 (precondition failed) is the conditional-request failure for the sent
                // ETag, meaning the record was changed elsewhere. The lock alert is shown and the
                // method returns normally, so onClickSaveButton goes on to close the dialog.
                alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                return;
            }
            // Other API errors are logged, shown and rethrown, so the save handler keeps the
            // dialog open.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdatePayoutInfo"), e.getMessage(), e);
			alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
			throw e;
		} catch (Exception exc) {
        	// DBロールバック
        	try {
				// Non-API failures, such as a database error, roll back the shared connection; a
				// rollback failure is only logged so the original exception is still rethrown.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailUpdateCashPayment"));
			}
            // The alert is given the exception as well as the message.
            alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailUpdate"), exc);
        	throw exc;
        }
        // Reached only when every PCS call, the database update and the commit succeed.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }
    
    /**
     * PCSのマスタをDBに同期
     * @throws Exception
     */
    private void syncMasterPCStoDB() throws Exception {
        try {
            SyncModel syncModel = new SyncModel();
            // Downloads the OData master for the logged-in user's hospital into the local
            // database.
            syncModel.downloadODataMaster(KikiApplication.LoginUser.getHospitalId());
        } catch(ApiException e){
            //404以外はエラーとしない
            if (!e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))) {
                // An API error with any code other than 404 ends the sync quietly, and loading
                // goes on with the data already in the database; a 404 is rethrown and fails
                // initialization, as do exceptions that are not ApiException.
                return;
            }
            throw e;
        }
    }
    
    /**
     * 支払設定画面フォーカス設定
     */
    private void setFocusComponent() {
    	//テーブルフォーカス
        mTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            public void handle(KeyEvent keyEvent) {
                // The filter sees Tab before any cell editor does: Shift+Tab anywhere in the table
                // moves to the save button and plain Tab moves to cancel. Consuming the event
                // stops default traversal between cells.
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    // Focus is requested later through Platform.runLater, after the consumed event
                    // has finished.
                    Platform.runLater(new Runnable() {
                        public void run() {
                            mSaveButton.requestFocus();
                        }
                    });
                } else if (keyEvent.getCode() == KeyCode.TAB) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        public void run() {
                            mCancelButton.requestFocus();
                        }
                    });
                }
            }
        });
        
        // Only Shift+Tab is handled on cancel, sending focus back to the table; plain Tab keeps
        // default traversal.
        mCancelButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        public void run() {
                            mTable.requestFocus();
                        }
                    });
                }
            }
        });
    }
}
