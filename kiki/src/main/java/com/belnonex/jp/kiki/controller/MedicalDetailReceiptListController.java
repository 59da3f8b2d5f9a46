/*
 * Searches medical and deposit receipts, lists them in a sortable table, opens a chosen row and
 * exports the listed rows to CSV. initialize picks a stored or default MedicalSearchConditionBean
 * from the screen ids on the login user's shift display bean, fills the widgets, builds the
 * columns and calendars, then runs the first query in a background Task whose succeeded handler
 * fills the table. Search and export follow the same pattern: the widgets become a condition bean,
 * the model runs off the FX thread, and results sort newest first by this class's compare. On
 * "PopupStage" a chosen row goes to a parent MedicalDetailReceiptController.
 */
package com.belnonex.jp.kiki.controller;

import au.com.bytecode.opencsv.CSVWriter;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailListBean;
import com.belnonex.jp.kiki.bean.MedicalSearchBean;
import com.belnonex.jp.kiki.bean.MedicalSearchConditionBean;
import com.belnonex.jp.kiki.bean.MedicalSearchListTableViewData;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.SendIxverelCloudLogApiHandler;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.MedicalSearchModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.DepositReceiptRegistView;
import com.belnonex.jp.kiki.view.DmSendRefineSearchView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.io.File;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

/**
 * <pre>
 * カルテ台帳レセ/請求レセ一覧のConstoller
 * </pre>
 */

@SuppressWarnings("restriction")
public class MedicalDetailReceiptListController extends KikiBaseController implements Initializable, Comparator<MedicalSearchBean> {

	// テーブルの最大行数
	private static final int MAX_ROW_COUNT = 10000;

	/** 画面間遷移時のカルテ台帳レセ/請求レセ検索条件情報 */
	protected MedicalSearchConditionBean mMedicalSearchConditionBean = new MedicalSearchConditionBean();

	/** 画面間遷移時のカルテ台帳レセ/請求レセ検索条件情報(ポップアップ用) */
	protected MedicalSearchConditionBean mMedicalSearchConditionPopupBean = new MedicalSearchConditionBean();

	/**
	 * Nested header controller; in popup mode initialize calls setVisibleButtons on it so the main
	 * menu button is not shown.
	 */
	@FXML
	protected HeaderController mHeaderController;

	/**
	 * Footer controller whose manual link takes part in the Tab and Shift+Tab jumps set up in
	 * setFocusComponent.
	 */
	@FXML
	private FooterController mFooterController;

	/**
	 * Root pane that carries the progress overlay; it is disabled while the first load and each
	 * search run, and succeeded and failed both re-enable it, so no second search can start in
	 * between.
	 */
	@FXML
    AnchorPane mTopPane;

	/**
	 * Disabled during CSV export instead of the top pane; outputCsvFile re-enables it in both
	 * succeeded and failed.
	 */
	@FXML
    ScrollPane mScrollPane;

	// 画面項目/////////////////////////
	/** カルテNo */
	@FXML
	protected HBox mAnimalKarteNoHbox;
	/**
	 * Filled by initController with index 0 selected, and taken off the HBox when the hospital has
	 * no centralized group number. It keeps its selection even when removed, so getSearchCondition
	 * can always read getSelectedItem.
	 */
	@FXML
	protected ComboBox<ComboBoxBean> mKarteNoPrefix;
	@FXML
	protected Label mKarteNoPrefixSeparate;
	@FXML
	protected TextField mKarteNoFirst;
	@FXML
	protected TextField mKarteNoSecond;

	/**
	 * Keeper family name, first name and animal name are passed as typed into the condition bean
	 * by getSearchCondition; setSearchCondition fills them from the chosen bean on open.
	 */
	@FXML
	protected TextField mKeeperFamilyName;

	@FXML
	protected TextField mKeeperFirstName;

	@FXML
	protected TextField mAnimalName;

	/** 症状分類*/
	@FXML
	private ComboBox<ComboBoxBean> mDiagnosisClass;

	/** 症状名タイトルPane */
	@FXML
	private TitledPane mDiagnosisNamePane;

	/** 症状名表示VBOX */
	@FXML
	private VBox mDiagnosisNameVbox;

	/** 症状名リスト */
	private ArrayList<ComboBoxBean> mDiagnosisNameList;

	/** 症状名Map */
	private HashMap<String,ArrayList<ComboBoxBean>> mDiagnosisNameMap = new HashMap<String,ArrayList<ComboBoxBean>>();

	/** 原本・赤伝(黒字)のチェックBox */
	@FXML
	private EnterKeyEnableCheckBox mIncludeOriginAndRed;

	/** 会計未処理 */
	@FXML
	private EnterKeyEnableCheckBox mIncludeNotConfirm;

	/** 受付番号*/
	@FXML
	protected TextField mReceiptNo;

	/** 来院日(始)*/
	@FXML
	@Validate(required=false, validator=ControlValidator.DATE, labelKey="MedicalDetailReceiptList_Label_TreatmentDayStart")
    protected TextField mTreatmentDayStart;

	/**
	 * Holder pane that receives mCalendarTreatmentDayStart in initMedicalDateCalendorDialog, next
	 * to its text field.
	 */
	@FXML
	protected Pane mTreatmentDayStartPane;
	/**
	 * Calendar popup tied to mTreatmentDayStart; its value listener writes the picked date into
	 * the field, and searches read the field's text, not this value.
	 */
	protected PopUpCalendar mCalendarTreatmentDayStart
		= new PopUpCalendar();

    /** 来院日(終)*/
    @FXML
    @Validate(required=false, validator=ControlValidator.DATE, labelKey="MedicalDetailReceiptList_Label_TreatmentDayEnd")
    protected TextField mTreatmentDayEnd;

    @FXML
    protected Pane mTreatmentDayEndPane;
    /**
     * Calendar for the visit end date; same wiring as the start calendar, added to
     * mTreatmentDayEndPane.
     */
    protected PopUpCalendar mCalendarTreatmentDayEnd
        = new PopUpCalendar();

    /** 入金日(始)*/
    @FXML
    @Validate(required=false, validator=ControlValidator.DATE, labelKey="MedicalDetailReceiptList_Label_PayInDateStart")
    protected TextField mPayInDateStart;

    @FXML
    protected Pane mPayInDayStartPane;
    /**
     * Calendar for the deposit start date, wired to mPayInDateStart in
     * initDepositDateCalendorDialog.
     */
    protected PopUpCalendar mCalendarPayInDayStart
        = new PopUpCalendar();
    /** 入金日(終)*/
    @FXML
    @Validate(required=false, validator=ControlValidator.DATE, labelKey="MedicalDetailReceiptList_Label_PayInDateEnd")
    protected TextField mPayInDayEnd;

    @FXML
    protected Pane mPayInDayEndPane;
    /**
     * Calendar for the deposit end date, wired to mPayInDayEnd in initDepositDateCalendorDialog.
     */
    protected PopUpCalendar mCalendarPayInDayEnd
        = new PopUpCalendar();

	/////////////////////////
	// ボタン定義
    @FXML
    private EnterKeyEnableButton mCloseButton;

	@FXML
    private EnterKeyEnableButton mReturnButton;

	/**
	 * CSV export button; initialize disables it in popup mode.
	 */
	@FXML
    private EnterKeyEnableButton mDownloadButton;

	@FXML
    private EnterKeyEnableButton mSearchButton;

	@FXML
    private EnterKeyEnableButton mClearButton;

	@FXML
	protected EnterKeyEnableButton mDeposit;

	/**
	 * Opens the DM condition screen through onClickDmConditionButton; initialize disables it in
	 * popup mode.
	 */
	@FXML
	private EnterKeyEnableButton mDmConditionButton;

	// テーブルCell定義/////////////////////////

    /** ヒット数*/
    @FXML
    protected Label mHitsNumber;

	/** 診療種別 */
	@FXML
	protected ComboBox<ComboBoxBean> mTreatmentEntryFirst;

	/** 診療項目 */
	@FXML
	protected ComboBox<ComboBoxBean> mTreatmentEntrySecond;

	/** 一覧表示用TableView */
	@FXML
	protected TableView<MedicalSearchListTableViewData> mMedicalDetailReceiptList;

	/** 参照ボタン欄 */
	@FXML
	private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mReferButtonColumn;

	/** 受付番号 */
    @FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mReceiptNoColumn;

	/** 来院日 */
	@FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mTreatmentDayColumn;

    /** 入金日 */
    @FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mPayInDayColumn;

    /** カルテNo */
    @FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mKarteNoColumn;

    /** 飼主名 */
    @FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mKeeperNameColumn;

    /** 動物名 */
    @FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mAnimalNameColumn;

    /** 診療項目 */
    @FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mTreatmentNameColumn;

    /** 請求額 */
    @FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mPaymentTotalColumn;

    /** 預り金 */
    @FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mDepositColumn;

    /** レセ種別 */
    @FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mReceiptTypeColumn;
    
    /** 編集状態 */
    @FXML
    private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mEditStatusColumn;

	// フィールド定義
	/** 現画面ID */
	private int mCurrentDispId;

	/** 前画面ID(ひとつ前の画面) */
	private int mPreDispId;

	/** ポップアップ画面ID */
	private int mPopupDispId;

	// 件数初期値は0件
    private int mCount = 0;

	/** CSV出力日付フォーマット */
	private DateFormat mCsvDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

	/** 個体コード接頭辞マップ */
	protected Map<String, String> mKarteNoPrefixMap = null;
	
	/** スタッフID名称マップ */
    protected HashMap<String,String> mStaffNameMap = new HashMap<String,String>();

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// The try only guards the synchronous setup; errors inside the background Task are
		// reported by its failed handler, not by this catch.
		try{
        	LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			LogUtil.getInstance().AuditLog.info("[START]",  LogUtil.getActionName(this.mTitle));
			super.initialize(location, resources);

			// ログインユーザーから画面IDを取得
            mCurrentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            // The previous screen id decides below whether the stored condition is restored; the
            // popup id is read later by setSearchCondition and referEvent to decide how the popup
            // was opened and what a chosen row does.
            mPreDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
            mPopupDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();

            // A fresh bean replaces the field default; the branch below either swaps it for the
            // stored one or gives it default dates. The setup calls after this all read this
            // field, so it must be settled before they run.
            mMedicalSearchConditionBean = new MedicalSearchConditionBean();
            boolean initFlag = true;

            // 前画面が特定の画面の場合、前回の検索条件を表示
    		if(mPreDispId == 137 || mPreDispId == 120 || mPreDispId == 136 || mPreDispId == 124 || mPreDispId == 214){
    			// For the five listed previous screen ids the condition saved on the shift display
    			// bean is reused, so the prior search is shown again; initFlag false then sends
    			// the first load through searchMedicalDetailReceiptList with its row limit.
    			mMedicalSearchConditionBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalSearchConditionBean();
    			// 検索対象を自院に設定する
                mMedicalSearchConditionBean.setTargetMyHospitalMedical(true);
                // Only the own-hospital flag is set on the popup bean in this branch; its other
                // fields keep the values of a new bean unless setSearchCondition fills them.
                mMedicalSearchConditionPopupBean.setTargetMyHospitalMedical(true);
                initFlag = false;
            }else{
            	// それ以外の画面から遷移してきた場合は保持していた情報を初期化する
                KikiApplication.LoginUser.getShiftDisplayBean().setMedicalSearchConditionBean(new MedicalSearchConditionBean());
                //6か月間で表示させる
                int harfYearMonth = -6;
                // The default window starts six months before now with no end date; Calendar.add
                // clamps the day, so on the 31st, going back to a 30-day month gives the 30th.
                // Both beans get the same start, so either mode begins with the same window.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, harfYearMonth);
                mMedicalSearchConditionBean.setMedicalDateFrom(cal.getTime());
                mMedicalSearchConditionBean.setTargetMyHospitalMedical(true);

                mMedicalSearchConditionPopupBean.setMedicalDateFrom(cal.getTime());
                mMedicalSearchConditionPopupBean.setTargetMyHospitalMedical(true);

            }


			// コントローラ初期化
			initController();

			//検索条件設定
			setSearchCondition();

			// 症状名セット
			setDiagnosis();

			// 診療情報セット
			setMedicalInfo();

			// テーブル初期化
			initTableView();

	        // 来院日(始)、来院日(終)calendarダイアログ初期化
            initMedicalDateCalendorDialog();

            // 入金日(始)、入金日(終)calendarダイアログ初期化
            initDepositDateCalendorDialog();

            // Copied to a final local because initFlag is reassigned above and the anonymous Task
            // can only capture effectively final values.
            final boolean fInitFlag = initFlag;

			// ポップアップの場合に制御
			if(this.getStageName().equals("PopupStage")) {

	            // 閉じるボタンを表示
	            mCloseButton.setVisible(true);

	            // 戻るボタンを削除する
	            Parent deleteTarget = mReturnButton.getParent();
                ((Pane) deleteTarget.getParent()).getChildren().remove(deleteTarget);

                // メインメニューボタンを表示しない
                mHeaderController.setVisibleButtons();

                // DM送信条件絞り込みを使用不可にする
            	mDmConditionButton.setDisable(true);
            	// CSV出力ボタンを使用不可にする
            	mDownloadButton.setDisable(true);

            }else {

                // 閉じるボタンを削除する
                Parent deleteTarget = mCloseButton.getParent();
                ((Pane) deleteTarget.getParent()).getChildren().remove(deleteTarget);

                // 戻るボタンを表示する
                mReturnButton.setVisible(true);
            }


            // コントローラ呼び出しの準備をする。
            showProgress(mTopPane);
            // Disabled before the task starts and re-enabled in both succeeded and failed, so the
            // screen cannot be used while the first query runs.
            mTopPane.setDisable(true);

            // call runs on a worker thread; succeeded and failed run on the JavaFX application
            // thread, so only they touch the table, labels and dialogs.
            Task<ArrayList<MedicalSearchBean>> task = new Task<ArrayList<MedicalSearchBean>>() {
                @Override protected ArrayList<MedicalSearchBean> call() throws Exception {
                	//個体コード接頭辞マップ生成
                	CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
                	// The prefix map is built before any row reaches the table; the karte number
                	// cells and comparator read it, and the table is only filled in succeeded
                	// after call has returned.
                	mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
					// フラグの値に応じて表示データ取得DBアクセス実行
                    if(getStageName().equals("PopupStage")) {
                    	// Popup mode always uses the popup bean and the limited search, whatever
                    	// initFlag says.
                    	return searchMedicalDetailReceiptList(mMedicalSearchConditionPopupBean);
                    }else if(fInitFlag) {
                    	// Fresh entry uses the variant without a limit check: it never returns
                    	// null, and rows past MAX_ROW_COUNT are dropped later by setMedicalList.
                    	return initSearchMedicalDetailReceiptList(mMedicalSearchConditionBean);
                    }else {
                    	return searchMedicalDetailReceiptList(mMedicalSearchConditionBean);
                    }
                }
                @Override protected void succeeded(){
                    // 取得成功時
                    removeProgress(mTopPane);
                    mTopPane.setDisable(false);
                    ArrayList<MedicalSearchBean> result = getValue();
                    // Null comes only from searchMedicalDetailReceiptList when hits exceed
                    // MAX_ROW_COUNT; the table then keeps its placeholder and mHitsNumber keeps
                    // the 0 that initController set.
                    if (result == null) {
                        // 行数が多いためメッセージ
                        showErrorDialog("Error_FailSelectMedicalListOverMaxCount");
                    } else {
                        // テーブルのデータ生成
                        setMedicalList(result);
                        // mCount was set by whichever search method ran in call.
                        mHitsNumber.setText(String.valueOf(mCount));
                        setDefaultFocus();
                        LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle));
                    }
                }
                @Override protected void failed(){
                    // 取得失敗時
                    removeProgress(mTopPane);
                    mTopPane.setDisable(false);
                    Throwable e = getException();
                    // The init error dialog's OK handler closes the popup or goes back to the main
                    // menu, so a failed first load leaves this screen.
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
                    showInitErrorDialog("Error_FailDispScreen");
                }
            };
            // A plain thread runs the task and nothing waits for it, so initialize returns while
            // the query is still running.
            new Thread(task).start();

		} catch(Exception e) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            showInitErrorDialog("Error_FailDispScreen");
		}finally{
        	LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}

	}

	/**
	 * 情報初期化
	 * @throws Exception
	 */
	private void initController() throws Exception {

		// ヒット数
        mHitsNumber.setText(String.valueOf(0));

		// カルテNo項目作成
		String groupNo = KikiApplication.getCentralizedCustomerGroupNo();
    	// The prefix list is filled and index 0 selected before any removal, so the combo keeps a
    	// selection even when taken off screen; setSearchCondition and getSearchCondition both use
    	// that selection.
    	ObservableList<ComboBoxBean> karteNoPrefixList = mKarteNoPrefix.getItems();
    	setKarteNoPrefixList(karteNoPrefixList);
    	mKarteNoPrefix.getSelectionModel().select(0);
    	
    	// With no centralized group number (null or empty) the prefix combo and its separator
    	// label are removed from the HBox, leaving only the two text parts of the karte number.
    	if(groupNo == null || groupNo.isEmpty()) {
    		//自院のみ場合は項目削除
    		mAnimalKarteNoHbox.getChildren().remove(mKarteNoPrefix);
    		mAnimalKarteNoHbox.getChildren().remove(mKarteNoPrefixSeparate);
    	}

	}

    /**
     * 検索条件設定
     */
    private void setSearchCondition(){


        // ポップアップで画面ID207・212から開かれた場合のみ、動物・飼主情報から検索条件を設定
        // それ以外は保持している検索条件を表示
        if(getStageName().equals("PopupStage") && (mPopupDispId == 207 || mPopupDispId == 212)) {
        	// Only a popup opened with popup id 207 or 212 copies karte number, keeper names and
        	// animal name from the animal and keeper beans on the shift display bean into the
        	// popup bean, then shows them. Both beans must be present; a null one makes these
        	// getter calls throw.
        	AnimalBean animalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
        	KeeperBean keeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
    		mMedicalSearchConditionPopupBean.setKarteNoPrefixContractNo(animalBean.getTargetContractNo());
        	mMedicalSearchConditionPopupBean.setKarteNoFirst(animalBean.getKarteNoFirst());
        	mMedicalSearchConditionPopupBean.setKarteNoSecond(animalBean.getKarteNoSecond());
        	mMedicalSearchConditionPopupBean.setFamilyName(keeperBean.getFamilyName());
        	mMedicalSearchConditionPopupBean.setFirstName(keeperBean.getFirstName());
        	mMedicalSearchConditionPopupBean.setAnimalName(animalBean.getFirstName());
            selectComboBoxIndex(mKarteNoPrefix,mMedicalSearchConditionPopupBean.getKarteNoPrefixContractNo(),0);
            mKarteNoFirst.setText(mMedicalSearchConditionPopupBean.getKarteNoFirst());
            mKarteNoSecond.setText(mMedicalSearchConditionPopupBean.getKarteNoSecond());
            mKeeperFamilyName.setText(mMedicalSearchConditionPopupBean.getFamilyName());
            mKeeperFirstName.setText(mMedicalSearchConditionPopupBean.getFirstName());
            mAnimalName.setText(mMedicalSearchConditionPopupBean.getAnimalName());
        	mReceiptNo.setText(mMedicalSearchConditionPopupBean.getReceiptNo());

        }else {
            // カルテNo
            selectComboBoxIndex(mKarteNoPrefix,mMedicalSearchConditionBean.getKarteNoPrefixContractNo(),0);
            mKarteNoFirst.setText(mMedicalSearchConditionBean.getKarteNoFirst());
            mKarteNoSecond.setText(mMedicalSearchConditionBean.getKarteNoSecond());
            mKeeperFamilyName.setText(mMedicalSearchConditionBean.getFamilyName());
            mKeeperFirstName.setText(mMedicalSearchConditionBean.getFirstName());
            mAnimalName.setText(mMedicalSearchConditionBean.getAnimalName());
        	mReceiptNo.setText(mMedicalSearchConditionBean.getReceiptNo());
        }

        // The two checkboxes always come from mMedicalSearchConditionBean, in popup mode as well.
        mIncludeOriginAndRed.setSelected(mMedicalSearchConditionBean.isIncludeOriginAndRedFlag());
        mIncludeNotConfirm.setSelected(mMedicalSearchConditionBean.isIncludeNotConfirm());


    }

	/** TableViewの初期化
	 *
	 */
	private void initTableView(){
		// データ無し時内容
		mMedicalDetailReceiptList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
		// 行の固定高指定
    	setTableViewFixedCellSizeExpectJava8(mMedicalDetailReceiptList,34.8);
		// 各行の初期化
		createReferButtonColumn();  //Column[0]
		// Columns are built in the order noted on each line; every column's cell value is the
		// whole MedicalSearchBean, so each cell factory and comparator works on the bean rather
		// than a single property.
		createReceiptNoColumn();  //Column[1]
        createTreatmentDayColumn();  //Column[2]
        createPayInDayColumn();  //Column[3]
        createKarteNoColumn();  //Column[4]
        createKeeperNameColumn();  //Column[5]
        createAnimalNameColumn();  //Column[6]
        createTreatmentNameeColumn();  //Column[7]
        createPaymentTotalColumn();  //Column[8]
        createDepositColumn();  //Column[9]
        createReceiptTypeColumn();  //Column[10]
        createEditStatusColumn();  //Column[11]
        // Adds the Tab and Shift+Tab jumps between the table and the footer manual link.
        setFocusComponent();
        // Enter on a non-empty table does what the row button does: audit START, referEvent on the
        // selected row, audit END.
        mMedicalDetailReceiptList.setOnKeyPressed(new  EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if( keyEvent.getCode() == KeyCode.ENTER){
                	  // Enterキー押下
                	  if(mMedicalDetailReceiptList.getItems().size() > 0) {

	                	   // Acts on the selected row; setMedicalList selects the first row after
	                	   // each load, so Enter works right after a search without a click.
	                	   MedicalSearchBean	item = mMedicalDetailReceiptList.getSelectionModel().getSelectedItem().medicalSearchBeanProperty().get();
	       		  		   String type = "medicalId=";
	       		  		   String action = KikiApplication.Message.getMessage("KeeperInfoRefer_Button_Reference");
	       		  		   // Screen id 118 logs the reference action and marks deposit receipts
	       		  		   // (diagnosis name id -1) with depositReceiptId=; other screens log the
	       		  		   // confirm action with medicalId=.
	       		  		   if(mCurrentDispId ==  118) {
	       		  			   // カルテ台帳レセ/請求レセの場合
	       		  			   if(item.getDiagnosisNameId() == -1){
	       		  				 type = "depositReceiptId=";
	       		  			   }
	       		  		   }else {
	       		  			 action = KikiApplication.Message.getMessage("Common_Confirm");
	       		  		   }

							LogUtil.getInstance().AuditLog.info("[START]",  LogUtil.getActionName(mTitle, action)
							, type + item.getId());

		       		  		   // 参照ボタン押下処理
		       		  		   referEvent(mMedicalDetailReceiptList.getSelectionModel().getSelectedItem().medicalSearchBeanProperty().get());

		       		  		   LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle, action)
	       		  			, type + item.getId());
                	  }
                  }
            }
        });

	}

    /**
     * 一覧初期フォーカス設定
     */
    private void setDefaultFocus(){
        // runLater defers the focus request until the current event has been handled, so it runs
        // after the new items are in place.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
            	mMedicalDetailReceiptList.requestFocus();
            }
        });
    }

	/**
	 *	参照ボタン押下処理
	 * @param item
	 */
	  private void referEvent(MedicalSearchBean item) {

		  // On screen 118 the animal id and the current non-popup condition are saved on the shift
		  // display bean before leaving, so they are available to the next screen and to
		  // initialize when it restores a stored condition.
		  if(mCurrentDispId ==  118) {
			  // カルテ台帳レセ/請求レセの場合

			  KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());
			  KikiApplication.LoginUser.getShiftDisplayBean().setMedicalSearchConditionBean(mMedicalSearchConditionBean);

			  // Diagnosis name id -1 marks a deposit receipt, whose id goes to the deposit receipt
			  // reference screen; any other row goes to CommonUtil.transitionMedicalDetailByStatus
			  // with its edit status and printed flag, which picks the detail screen.
			  if(item.getDiagnosisNameId() == -1){
				  // 預り金レセプトの場合は預り金詳細画面に遷移
				  KikiApplication.LoginUser.getShiftDisplayBean().setDepositReceiptId(item.getId());
				  DepositReceiptRegistView view = new DepositReceiptRegistView();
				  view.showDepositReceiptRefer();
			  }else {
				  //編集状態に応じた診療明細画面に遷移
				  CommonUtil.transitionMedicalDetailByStatus(item.getId(), item.getTargetContractNo(),item.getEditStatus(),item.getPrintedFlag());
			  }

		  }else {

			  // Outside screen 118 the screen works for a parent MedicalDetailReceiptController;
			  // deposit rows (flag not 0) do nothing here, matching the reference column, which
			  // gives them no button.
			  if(item.getMedicalDepositFlag() == 0) {
				  MedicalModel model = new MedicalModel();
				  //診療情報取得
				  MedicalBean medicalBean = null;
				  try {

					  // The full medical record is loaded by id and contract number before it is
					  // handed to the parent; any exception here logs, shows an error and leaves
					  // the popup open.
					  medicalBean = model.getMedicalData(item.getId(), item.getTargetContractNo());

					  // Popup id 207 imports a past visit: its detail lines are fetched and
					  // checked by the parent's checkRvOverlapForPastTaking, and passed to
					  // setPastMedicalInfo only when no messages come back. Other popup ids pass
					  // just the record to setDisorderTime.
					  if(mPopupDispId == 207){
						  // 診療明細を取得
						  ArrayList<MedicalDetailBean> medicalDetailList = model.getMedicalDetailList(item.getId());
						  // 過去診療取込時の重複チェック
						  ArrayList<String> errorMessage = ((MedicalDetailReceiptController) this.getParentController()).checkRvOverlapForPastTaking(medicalDetailList);
						  if (errorMessage.size() > 0) {
							  // Each message becomes a bullet line joined with line breaks; the
							  // popup stays open.
							  alertDialog("mainStage", "●" + CommonUtil.implode("\n●", errorMessage));
							  return;
						  } else {
							  ((MedicalDetailReceiptController) this.getParentController()).setPastMedicalInfo(medicalBean, medicalDetailList, true);
						  }
					  }else{
						  ((MedicalDetailReceiptController) this.getParentController()).setDisorderTime(medicalBean);
					  }

					} catch (Exception e) {
			        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			            alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalData"));
			        	return;
					}
				  // Reached only after the parent received the data; the popup then closes.
				  closeDisplay("PopupStage");
			  }
		  }

	  }

	/**
	 * Prefills the visit date fields from mMedicalSearchConditionBean, in popup mode too, and
	 * wires each calendar to its text field. With no stored date the calendar starts at today but
	 * the field stays empty, so no date bound applies until one is picked or typed.
	 */
	private void initMedicalDateCalendorDialog() {

        Date firstVisitDate = new Date();
        // This message key sets the format for text written from the calendar, while
        // getSearchCondition and validate parse the text with Common_Date_Format, so a picked date
        // parses only when the two formats agree.
        final String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
        if (mMedicalSearchConditionBean.getMedicalDateFrom() != null) {
        	SimpleDateFormat sdf = new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale());
            mTreatmentDayStart.setText(sdf.format(mMedicalSearchConditionBean.getMedicalDateFrom()));
            mCalendarTreatmentDayStart.setValue(mMedicalSearchConditionBean.getMedicalDateFrom());
        } else {
            mCalendarTreatmentDayStart.setValue(firstVisitDate);
        }

        // リスナーを追加(来院日(始)カレンダー)
        final ChangeListener<Object> listenerTreatmentDayStart = new ChangeListener<Object>() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // プログラムによる値の変更の場合は処理しない
                if (mCalendarTreatmentDayStart.isProcessingShowPopupText()) return;
                // After the guard, a picked date is formatted into the field and a cleared value
                // empties it; changes made while the calendar is processing showPopupText are
                // skipped.
                Date value = mCalendarTreatmentDayStart.getValue();
                if (value != null) {
                    mTreatmentDayStart.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mTreatmentDayStart.setText("");
                }
            }
        };
        mCalendarTreatmentDayStart.valueProperty().addListener(listenerTreatmentDayStart);
        // The calendar control is placed into its FXML holder pane here, once per initialize.
        mTreatmentDayStartPane.getChildren().addAll(mCalendarTreatmentDayStart);
        // 来院日(終)のカレンダー
        if (mMedicalSearchConditionBean.getMedicalDateTo() != null) {
        	SimpleDateFormat sdf = new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale());
            mTreatmentDayEnd.setText(sdf.format(mMedicalSearchConditionBean.getMedicalDateTo()));
            mCalendarTreatmentDayEnd.setValue(mMedicalSearchConditionBean.getMedicalDateTo());
        } else {
            mCalendarTreatmentDayEnd.setValue(firstVisitDate);
        }

        // リスナーを追加(来院日(終)カレンダー)
        final ChangeListener<Object> listenerTreatmentDayEnd = new ChangeListener<Object>() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // プログラムによる値の変更の場合は処理しない
                if (mCalendarTreatmentDayEnd.isProcessingShowPopupText()) return;
                Date value = mCalendarTreatmentDayEnd.getValue();
                if (value != null) {
                    mTreatmentDayEnd.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mTreatmentDayEnd.setText("");
                }
            }
        };
        mCalendarTreatmentDayEnd.valueProperty().addListener(listenerTreatmentDayEnd);
        mTreatmentDayEndPane.getChildren().addAll(mCalendarTreatmentDayEnd);
    }

    /**
     * Same wiring as initMedicalDateCalendorDialog for the deposit date pair, prefilled from the
     * condition bean's deposit dates, with today as the calendar start when none is stored.
     */
    private void initDepositDateCalendorDialog() {

        Date firstVisitDate = new Date();
        final String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
        if (mMedicalSearchConditionBean.getDepositDateFrom() != null) {
        	SimpleDateFormat sdf = new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale());
            mPayInDateStart.setText(sdf.format(mMedicalSearchConditionBean.getDepositDateFrom()));
            mCalendarPayInDayStart.setValue(mMedicalSearchConditionBean.getDepositDateFrom());
        } else {
            mCalendarPayInDayStart.setValue(firstVisitDate);
        }

        // リスナーを追加(入金日(始)カレンダー)
        final ChangeListener<Object> listenerPayInDayStart = new ChangeListener<Object>() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // プログラムによる値の変更の場合は処理しない
                if (mCalendarPayInDayStart.isProcessingShowPopupText()) return;
                Date value = mCalendarPayInDayStart.getValue();
                if (value != null) {
                    mPayInDateStart.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mPayInDateStart.setText("");
                }
            }
        };
        mCalendarPayInDayStart.valueProperty().addListener(listenerPayInDayStart);
        mPayInDayStartPane.getChildren().addAll(mCalendarPayInDayStart);
        // 入金日(終)のカレンダー
        if (mMedicalSearchConditionBean.getDepositDateTo() != null) {
        	SimpleDateFormat sdf = new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale());
            mPayInDayEnd.setText(sdf.format(mMedicalSearchConditionBean.getDepositDateTo()));
            mCalendarPayInDayEnd.setValue(mMedicalSearchConditionBean.getDepositDateTo());
        } else {
            mCalendarPayInDayEnd.setValue(firstVisitDate);
        }

        // リスナーを追加(入金日(終)カレンダー)
        final ChangeListener<Object> listenerPayInDayEnd = new ChangeListener<Object>() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // プログラムによる値の変更の場合は処理しない
                if (mCalendarPayInDayEnd.isProcessingShowPopupText()) return;
                Date value = mCalendarPayInDayEnd.getValue();
                if (value != null) {
                    mPayInDayEnd.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mPayInDayEnd.setText("");
                }
            }
        };
        mCalendarPayInDayEnd.valueProperty().addListener(listenerPayInDayEnd);
        mPayInDayEndPane.getChildren().addAll(mCalendarPayInDayEnd);
    }

	/**
	 * 参照ボタン
	 */
	private void createReferButtonColumn() {
	    // Not sortable, since the cell shows a button and not data.
	    mReferButtonColumn.setSortable(false);
	    mReferButtonColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
	    // 表示を実際のCellに置き換えます。
	    mReferButtonColumn.setCellFactory(
	        new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
	            @Override
	            public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
	                (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
	                TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

	                	@Override
	                	public void updateItem(final MedicalSearchBean item, boolean empty) {
	                    	if (item != null) {
								Button btn = null;

								// Screen 118 gives every row a reference button; elsewhere only
								// rows with deposit flag 0 get a confirm button, and btn stays
								// null for deposit rows so their cell is empty.
								if(mCurrentDispId ==  118) {
									// カルテ台帳レセ/請求レセの場合は参照ボタン
			                    	btn = new Button(KikiApplication.Message.getMessage("KeeperInfoRefer_Button_Reference"));
		                            btn.getStyleClass().add("detail-karte-button");
		                            btn.setPrefWidth(75.0);
		                            btn.setOnMouseClicked(new EventHandler<Event>(){
		                            	//eventに MouseEvent instanceを受け取る
		                            	@Override
		                            	public void handle(Event event) {
		                            		LogUtil.getInstance().AuditLog.info("[START]",  LogUtil.getActionName(mTitle, (Button) event.getSource()));

		                            		String type = "medicalId=";
		                            		// The END audit entry records the id as
		                            		// depositReceiptId= for deposit receipts (diagnosis
		                            		// name id -1) and as medicalId= otherwise.
		                            		if(item.getDiagnosisNameId() == -1){
											  type = "depositReceiptId=";
											 }

		                            		referEvent(item);
		                            		LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle, (Button) event.getSource())
		                            				, type+item.getId());
		                            	}
		                            });
								}else {

									// 預り金レセの場合はボタンなし
									if(item.getMedicalDepositFlag() == 0) {
								    	btn = new Button(KikiApplication.Message.getMessage("Common_Confirm"));
		                                btn.getStyleClass().add("detail-karte-button");
		                                btn.setPrefWidth(75.0);
		                                btn.setOnMouseClicked(new EventHandler<Event>(){
		                                	@Override
		                                	public void handle(Event event) {
		                                		LogUtil.getInstance().AuditLog.info("[START]",  LogUtil.getActionName(mTitle, (Button) event.getSource()));
		                                		referEvent(item);
		                                		LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle, (Button) event.getSource())
		                                				, "medicalId=" + item.getId());
		                                	}
		                                });
									}
								}
								// setGraphic runs on every update, null included, so a reused cell
								// never keeps a button from an earlier row.
								setGraphic(btn);
	                    	} else {
	    	                     setGraphic(null);
	    	                }
	                	}
	                };
	                cell.getStyleClass().add("listitem");
	                cell.setAlignment(Pos.CENTER);
	                return cell;
	            }
	        });
	}

	/**
	 * 受付番号
	 */
    private void createReceiptNoColumn() {
        // Shows the receipt number; setCreditTextColor receives the deposit and charge exclusion
        // flags and colors the label from them.
        mReceiptNoColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));

        // 表示を実際のCellに置き換えます。
        mReceiptNoColumn.setCellFactory(
            new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
                @Override
                public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
                    (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
                    TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

                        @Override
                        public void updateItem(final MedicalSearchBean item, boolean empty) {
                            if (item != null) {
                                Label label = new Label(item.getReceiptNo());

                                //預り金の場合クレジット文字色をつける
                                CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(), item.getChargeExclusionFlag());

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

        // This column sorts by compareReceiptNo directly; every other sortable column falls back
        // to it on ties, so rows with equal keys keep a fixed receipt-number order.
        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
  		@Override
  		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
  			return compareReceiptNo(source, target);
  		}
  		};
  		mReceiptNoColumn.setComparator(comp);
    }

	/**
	 * 来院日
	 */
	private void createTreatmentDayColumn() {
	    mTreatmentDayColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
	    // 表示を実際のCellに置き換えます。
	    mTreatmentDayColumn.setCellFactory(
	        new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
	            @Override
	            public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
	                (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
	                TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

	                	@Override
	                	public void updateItem(final MedicalSearchBean item, boolean empty) {
	                    	if (item != null) {
	                    		//預り金の場合診療日は表示しない
	                    		if(item.getMedicalDepositFlag() == 1) {
	                    			setGraphic(null);
	                    			return;
	                    		}
	                    		// A format failure, such as a null medical date, leaves the cell
	                    		// blank instead of breaking the row.
	                    		try {
	                            	String fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale()).format(item.getMedicalDate());
		                            final Label label = new Label(fmt);
		 	                        setGraphic(label);
	                            } catch (Exception e) {
	                                setGraphic(null);
	                            }
	                    	}else{
	                            setGraphic(null);
	                    	}
	                    }
	                };
	                cell.getStyleClass().add("listitem");
	                cell.setAlignment(Pos.CENTER_LEFT);
	                return cell;
	            }
	        });

        // Uses getSortDate, so deposit rows are placed by their deposit date among medical rows;
        // CommonUtil.sortDate compares the dates and equal dates go to compareReceiptNo.
        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
    		@Override
    		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
    			int res = 0;
    			Date src = getSortDate(source);
    			Date trg = getSortDate(target);
    			res = CommonUtil.sortDate(src, trg);
    			if(res == 0) {
    				res = compareReceiptNo(source, target);
    			}
    			return res;
    		}
    		};
    		mTreatmentDayColumn.setComparator(comp);

	}

	/**
	 * Deposit flag 1 picks the deposit date, any other value the medical date; used by the visit
	 * date comparator and by compareMedicalDate for the default order.
	 */
	private Date getSortDate(MedicalSearchBean bean) {

		//預り金の場合は入金日、それ以外は診療日でソートする
		if(bean.getMedicalDepositFlag() == 1) {
			return bean.getDepositDate();
		} else {
			return bean.getMedicalDate();
		}
	}

    /**
     * 入金日
     */
    private void createPayInDayColumn() {
        mPayInDayColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
        // 表示を実際のCellに置き換えます。
        mPayInDayColumn.setCellFactory(
            new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
                @Override
                public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
                    (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
                    TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

                    	@Override
                    	public void updateItem(final MedicalSearchBean item, boolean empty) {
                        	if (item != null) {
        		                try {
        		                	// Every row shows its deposit date here; a null date throws in
        		                	// format and the catch leaves the cell blank.
        		                	String fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale()).format(item.getDepositDate());
        		                    final Label label = new Label(fmt);
        		                    //預り金の場合クレジット文字色をつける
        		                    CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(), item.getChargeExclusionFlag());
        		                    setGraphic(label);
        		                } catch (Exception e) {
        		                    setGraphic(null);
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

        // Compares deposit dates only, with compareReceiptNo breaking ties.
        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
    		@Override
    		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
    			int res = 0;
    			res = CommonUtil.sortDate(source.getDepositDate(), target.getDepositDate());
    			if(res == 0) {
    				res = compareReceiptNo(source, target);
    			}
    			return res;
    		}
    		};
    		mPayInDayColumn.setComparator(comp);

    }

    /**
     * カルテNo
     */
    private void createKarteNoColumn() {
        mKarteNoColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
        // 表示を実際のCellに置き換えます。
        mKarteNoColumn.setCellFactory(
            new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
                @Override
                public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
                    (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
                    TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

                    	@Override
                    	public void updateItem(final MedicalSearchBean item, boolean empty) {
                        	if (item != null) {
	                            // CommonUtil.getKarteNo builds the text from the two parts, the
	                            // animal's contract number and mKarteNoPrefixMap, which the
	                            // initial task filled before any row was shown.
	                            String karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(), item.getAnimalTargetContractNo(), mKarteNoPrefixMap);
	                            final Label label = new Label(karteNo);
	                            CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(), item.getChargeExclusionFlag());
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

        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
    		@Override
    		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
				// Sort key is the mapped prefix, then the first part through getZeroPaddingStr
				// with width 8 and the second with width 4, compared by the default-locale
				// Collator; equal keys fall back to compareReceiptNo.
				String src = mKarteNoPrefixMap.get(source.getAnimalTargetContractNo()) + CommonUtil.getZeroPaddingStr(8, source.getKarteNoFirst()) + CommonUtil.getZeroPaddingStr(4, source.getKarteNoSecond());
				String trg = mKarteNoPrefixMap.get(target.getAnimalTargetContractNo()) + CommonUtil.getZeroPaddingStr(8, target.getKarteNoFirst()) + CommonUtil.getZeroPaddingStr(4, target.getKarteNoSecond());
    			int res = Collator.getInstance().compare(src, trg);
    			if(res == 0) {
    				// Karte番号が同じ場合は、レセ番号で比較する
    				res = compareReceiptNo(source, target);
    			}
    			return res;
    		}
    		};
    		mKarteNoColumn.setComparator(comp);

    }

    /**
     * 飼主名
     */
    private void createKeeperNameColumn() {
    	// The separator is read once when the column is built and captured by every cell.
    	final String nameSeparator = KikiApplication.Message.getMessage("Common_NameSeparator");
        mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
        // 表示を実際のCellに置き換えます。
        mKeeperNameColumn.setCellFactory(
            new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
                @Override
                public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
                    (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
                    TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

                    	@Override
                    	public void updateItem(final MedicalSearchBean item, boolean empty) {
                        	if (item != null) {
                                // Family name, separator, first name: the same layout written to
                                // the CSV keeper name column.
                                final Label label = new Label(item.getKeeperFamilyName() + nameSeparator + item.getKeeperFirstName());
                                CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(), item.getChargeExclusionFlag());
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

        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
    		@Override
    		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
    			// Sort key is kana family name, kana first name, then the written family and first
    			// names, concatenated and compared with the default-locale Collator, so the kana
    			// reading decides first.
    			String src = source.getKeeperFamilyNameKana() + source.getKeeperFirstNameKana() + source.getKeeperFamilyName() + source.getKeeperFirstName();
    			String trg = target.getKeeperFamilyNameKana() + target.getKeeperFirstNameKana() + target.getKeeperFamilyName() + target.getKeeperFirstName();
    			int res = Collator.getInstance().compare(src, trg);
    			if(res == 0) {
    				// 飼主名が同じ場合は、受付番号で比較する
    				res = compareReceiptNo(source, target);
    			}
    			return res;
    		}
    		};
    		mKeeperNameColumn.setComparator(comp);
    }

    /**
     * 動物名
     */
    private void createAnimalNameColumn() {
        mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
        // 表示を実際のCellに置き換えます。
        mAnimalNameColumn.setCellFactory(
            new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
                @Override
                public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
                    (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
                	final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

                    	@Override
                    	public void updateItem(final MedicalSearchBean item, boolean empty) {
                        	if(item != null){
                                final Label label = new Label(item.getAnimalName());
                                CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(), item.getChargeExclusionFlag());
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

        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
    		@Override
    		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
    			// Kana name goes in front of the written name, the same pattern as the keeper
    			// column.
    			String src = source.getAnimalNameKana() + source.getAnimalName();
    			String trg = target.getAnimalNameKana() + target.getAnimalName();
    			int res = Collator.getInstance().compare(src, trg);
    			if(res == 0) {
    				// 動物名が同じ場合は、受付番号で比較する
    				res = compareReceiptNo(source, target);
    			}
    			return res;
    		}
    		};
    		mAnimalNameColumn.setComparator(comp);
    }

    /**
     * 診療項目
     */
    private void createTreatmentNameeColumn() {
        mTreatmentNameColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
        // 表示を実際のCellに置き換えます。
        mTreatmentNameColumn.setCellFactory(
            new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
                @Override
                public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
                    (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
                    TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

                    	@Override
                    	public void updateItem(final MedicalSearchBean item, boolean empty) {
                        	if (item != null) {
                                final Label label = new Label(item.getDiagnosisNameLabel());
                                CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(), item.getChargeExclusionFlag());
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

        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
    		@Override
    		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
    			// The Collator compares the diagnosis labels; ties fall back to compareReceiptNo.
    			int res = Collator.getInstance().compare(source.getDiagnosisNameLabel(), target.getDiagnosisNameLabel());
    			if(res == 0) {
    				// 症状名が同じ場合は、受付番号で比較する
    				res = compareReceiptNo(source, target);
    			}
    			return res;
    		}
    		};
    		//Column[7]
    		mTreatmentNameColumn.setComparator(comp);
    }

    /**
     * 請求額
     */
    private void createPaymentTotalColumn() {
        mPaymentTotalColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
        // 表示を実際のCellに置き換えます。
        mPaymentTotalColumn.setCellFactory(
            new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
                @Override
                public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
                    (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
                    TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

		                    	@Override
		                    	public void updateItem(final MedicalSearchBean item, boolean empty) {
		                        	if (item != null) {
		                        		//預り金の場合は請求額は表示しない
	                        			if(item.getMedicalDepositFlag() == 1) {
	                        				setGraphic(null);
	                        			} else {
			                                try {
			                                    DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
			                                    // Text is the amount unit from the messages followed
			                                    // by getSummaryTotal formatted with the
			                                    // Common_DecimalFormat pattern.
			                                    String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(item.getSummaryTotal());

			                                    final Label lbl = new Label(result);
			                                    setGraphic(lbl);
			                                } catch (Exception e) {
			                                    setGraphic(null);
			                                }
	                        			}
		                        	}else{
		                        		setGraphic(null);
		                        	}
		                    	}
                    };
                    cell.getStyleClass().add("listitem");
                    cell.setAlignment(Pos.CENTER_RIGHT);
                    return cell;
                }
            });

        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
    		@Override
    		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
    			BigDecimal decimalZero = new BigDecimal(0);
    			// The sign of the BigDecimal difference decides: positive returns 1, negative -1,
    			// zero falls to compareReceiptNo. Example: totals 1500 and 800 give 700, so the
    			// first row sorts after the second when ascending.
    			BigDecimal res = source.getSummaryTotal().subtract(target.getSummaryTotal());
    			if (res.compareTo(decimalZero) == 0) {
    				return compareReceiptNo(source, target);
    			} else if(res.compareTo(decimalZero) > 0) {
    				return 1;
    			} else {
    				return -1;
    			}
    		}
    		};
    		mPaymentTotalColumn.setComparator(comp);
    }

    /**
     * 預り金
     */
    private void createDepositColumn() {
        mDepositColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
        // 表示を実際のCellに置き換えます。
        mDepositColumn.setCellFactory(
            new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
                @Override
                public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
                    (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
                    TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

                    	@Override
                    	public void updateItem(final MedicalSearchBean item, boolean empty) {
                        	if (item != null) {
                                try {
		                    		String cssFontColor = "";
		                    		BigDecimal notDeposit = new BigDecimal(0);
		                    		BigDecimal decimalZero = new BigDecimal(0);

		                    		// The deposit's sign picks the color: positive blue, negative
		                    		// red, zero black. notDeposit stays zero in the last case, so
		                    		// a zero deposit prints as the unit and the formatted zero.
		                    		if(item.getDeposit().compareTo(decimalZero) > 0) {
		                    			cssFontColor = "-fx-text-fill: #0000FF"; // 青字
		                    			notDeposit = item.getDeposit();
		                    		}else if(item.getDeposit().compareTo(decimalZero) < 0) {
		                    			cssFontColor = "-fx-text-fill: #FF0000"; // 赤字
		                    			notDeposit = item.getDeposit();
		                    		}else {
		                    			cssFontColor = "-fx-text-fill: #000000"; // 黒字(0円の場合)
		                    		}
		                    		DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
		                            String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(notDeposit);

		                            Label lbl = new Label(result);
		                            lbl.setStyle(cssFontColor);
		                            
		                      	  // Runs after setStyle, so whatever it applies to the label comes
		                      	  // after the sign-based color.
		                      	  CommonUtil.setCreditTextColor(lbl, item.getMedicalDepositFlag(), item.getChargeExclusionFlag());
		                            setGraphic(lbl);
                                } catch (Exception e) {
                                	setGraphic(null);
                                }
                        	}else{
                        		setGraphic(null);
                        	}
                        }
                    };
                    cell.getStyleClass().add("listitem");
                    cell.setAlignment(Pos.CENTER_RIGHT);
                    return cell;
                }
            });

        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
    		@Override
    		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
    			BigDecimal decimalZero = new BigDecimal(0);
    			// Same sign-of-difference comparison as the billed amount column, applied to
    			// getDeposit.
    			BigDecimal res = source.getDeposit().subtract(target.getDeposit());
    			if (res.compareTo(decimalZero) == 0) {
    				return compareReceiptNo(source, target);
    			} else if(res.compareTo(decimalZero) > 0) {
    				return 1;
    			} else {
    				return -1;
    			}
    		}
    		};
    		mDepositColumn.setComparator(comp);
    }

    /**
     * レセ種別
     */
    private void createReceiptTypeColumn() {
        mReceiptTypeColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
        // 表示を実際のCellに置き換えます。
        mReceiptTypeColumn.setCellFactory(
            new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
                @Override
                public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
                    (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
                    TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

		                    	@Override
		                    	public void updateItem(final MedicalSearchBean item, boolean empty) {
		                        	// Only medical rows (deposit flag 0) get a type label; deposit
		                        	// rows and empty cells show nothing.
		                        	if (item != null && item.getMedicalDepositFlag() == 0 ) {
		                        		//預り金の場合は種別は表示しない
		                        		String str ="" ;
		                        		String cssFontColor = "";
		                        		// Types 1, 2 and 3 get their label with a black, red or
		                        		// blue style; any other value, such as 0, which the CSV
		                        		// names normal, gives an empty label with no style.
		                        		switch (item.getReceiptType()) {
			                            case 1 :
			                            	str = KikiApplication.Message.getMessage("Receipt_Type_Origin");// 原
			                            	cssFontColor = "-fx-text-fill: #000000";
			                                break;
			                            case 2 :
			                            	str = KikiApplication.Message.getMessage("Receipt_Type_Red"); // 赤
			                            	cssFontColor = "-fx-text-fill: #FF0000"; // 赤字
			                                break;
			                            case 3 :
			                            	str = KikiApplication.Message.getMessage("Receipt_Type_Reclaim"); // 再
			                            	cssFontColor = "-fx-text-fill: #0000FF"; // 青字
			                                break;
			                            default :
			                                break;
		                            }

		                            Label label = new Label(str);
		                            label.setStyle(cssFontColor);
		                            setGraphic(label);
		                        }else{
		                            setGraphic(null);
		                        }
	                    }
                    };
                    cell.getStyleClass().add("listitem");
                    cell.setAlignment(Pos.CENTER);
                    return cell;
                }
            });

        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
    		@Override
    		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
    			int res;
    			int src = source.getReceiptType();
    			int trg = target.getReceiptType();
    			// Ascending by the numeric type, so type 0 comes before 1, 2 and 3; equal types go
    			// to compareReceiptNo.
    			if (src < trg) {
    				res = -1;
    			} else if(src == trg) {
    				res = compareReceiptNo(source, target);
    			} else {
    				res = 1;
    			}
    			return res;
    		}
    		};
    		mReceiptTypeColumn.setComparator(comp);
    }

    /**
     * 編集状態
     */
    private void createEditStatusColumn() {
        mEditStatusColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>("medicalSearchBean"));
        // 表示を実際のCellに置き換えます。
        mEditStatusColumn.setCellFactory(
            new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
                @Override
                public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call
                    (TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
                    TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell = new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

                    	@Override
                    	public void updateItem(final MedicalSearchBean item, boolean empty) {
                        	if (item != null) {
                        		String str = "";
                        		// Only confirmed rows get text; rows still being created get an
                        		// empty label, which setCreditTextColor still receives.
                        		if(checkEditStatus(item) == 1) {
                        			str = KikiApplication.Message.getMessage("Edit_Status_Fixed"); // 確定
                        		}
                        		Label label = new Label(str);
                        		CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(), item.getChargeExclusionFlag());
	                            setGraphic(label);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };
                    cell.getStyleClass().add("listitem");
                    cell.setAlignment(Pos.CENTER);
                    return cell;
                }
            });

        Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
    		@Override
    		public int compare(MedicalSearchBean source, MedicalSearchBean target) {
    			int res;
    			// Sorting on the 0 or 1 result puts rows being created before confirmed rows when
    			// ascending, with compareReceiptNo inside each group.
    			int src = checkEditStatus(source);
    			int trg = checkEditStatus(target);
    			if (src < trg) {
    				res = -1;
    			} else if(src == trg) {
    				res = compareReceiptNo(source, target);
    			} else {
    				res = 1;
    			}
    			return res;
    		}
    		};
    		mEditStatusColumn.setComparator(comp);
    }

    /**
     * 編集状態チェック
     * @param bean
     * @return 0：作成中 1：確定
     */
    private int checkEditStatus(MedicalSearchBean bean) {
    	// A row counts as confirmed when its edit status is 1 or it has been printed. Example:
    	// edit status 0 with printed flag 1 returns 1, so the table shows it as confirmed and the
    	// CSV writes the confirm label.
    	if(bean.getEditStatus() == 1 || bean.getPrintedFlag() == 1) {
    		return 1; // 確定
    	}else {
    		return 0; // 作成中
    	}
    }

	/**
	 * 条件クリアボタン押下時の処理
	 * @param event
	 */
	@FXML
	void onClickClearButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",  LogUtil.getActionName(mTitle, mClearButton));

        // プルダウン初期設定
		mKarteNoPrefix.getSelectionModel().select(0); // カルテNo(非選択)
	    // Resets the inputs only; the table, mHitsNumber and the stored condition beans keep the
	    // last search until the next search runs.
	    mKarteNoFirst.setText("");  // カルテNo-1項目
		mKarteNoSecond.setText(""); // カルテNo-2項目
		mKeeperFamilyName.setText(""); // 飼主情報-氏名(姓)
		mKeeperFirstName.setText("");  // 飼主情報-氏名(名)
		mAnimalName.setText(""); // 動物情報-動物名
		mKeeperFirstName.setText("");
		mKeeperFirstName.setText("");
		mReceiptNo.setText(""); // 受付番号

		// 来院日(始),来院日(終),入金日(始),入金日(終)カレンダー初期化
        clearDate(mCalendarTreatmentDayStart, mTreatmentDayStart);
        // Each calendar goes back to today while its text is emptied, so the next popup opens on
        // today with no date bound applied.
        clearDate(mCalendarTreatmentDayEnd, mTreatmentDayEnd);
        clearDate(mCalendarPayInDayStart, mPayInDateStart);
        clearDate(mCalendarPayInDayEnd, mPayInDayEnd);
        // getSearchCondition treats index 0 of each of these combos as no selection, so these
        // resets remove those filters.
        mTreatmentEntryFirst.getSelectionModel().select(0); // 診療情報-診療種別
        mTreatmentEntrySecond.getSelectionModel().select(0); // 診療情報-診療項目
        mDiagnosisClass.getSelectionModel().select(0); // 診療情報-症状分類

        // 原本・赤伝（黒字）解除
        mIncludeOriginAndRed.setSelected(false);

        // 会計未処理解除
        mIncludeNotConfirm.setSelected(false);

		LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle, mClearButton));

	}

    /**
     * カレンダーの日付をクリアします。
     * @param calendar
     * @param txt
     */
    @Override
    protected void clearDate(PopUpCalendar calendar, TextField txt) {
        // Calendar set to today and field blanked, the same state initialize leaves when no date
        // is stored.
        calendar.setValue(new Date());
        txt.setText("");
    }

	/**
	 * 閉じるボタン押下時の処理
	 * @param event
	 */
	@FXML
	void onClickCloseButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",  LogUtil.getActionName(mTitle, mCloseButton));
		// 閉じる(基底クラスでimpl)
		closeDisplay("PopupStage");
		LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle, mCloseButton));
	}

	/**
	 * 戻るボタン押下時の処理
	 * @param event
	 */
	@FXML
	void onClickReturnButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",  LogUtil.getActionName(mTitle, mReturnButton));

		// 戻る
		MainMenuView mainMenuView = new MainMenuView();
		// Return always opens the main menu.
		mainMenuView.showMainMenu();

		LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle, mReturnButton));
	}

	/**
	 * ダウンロードボタン押下時の処理
	 * @param event
	 */
	@FXML
	void onClickDownloadButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",  LogUtil.getActionName(mTitle, mDownloadButton));

        // 行数が0件の場合は実行しない
        if (mHitsNumber == null || mHitsNumber.getText().equals("0")) {
            // mHitsNumber holds the count shown by the last completed load; "0" means nothing is
            // listed, so a no-data dialog is shown and neither the cloud log nor the export
            // happens.
            showDialog();
            return;
        }

		// ＣＳＶ出力時にエニレセクラウドへログ送信
		try {
			// The cloud log is sent before the file dialog opens. If sending fails,
			// sendIxverelCloudLogWhenDownload has already shown the error. The END audit entry is
			// written here because the export task that normally writes it never starts.
			sendIxverelCloudLogWhenDownload();
		} catch (Exception e) {
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
			return;
		}

        // The save dialog starts in the user's home directory and filters for .csv files.
        FileChooser fc = new FileChooser();
        fc.setTitle(KikiApplication.Message.getMessage("Common_SaveFileSelect"));
        fc.setInitialDirectory(new File(System.getProperty("user.home")));
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("CSV File(*.csv)", "*.csv"));

        // ダイアログを表示してユーザーが選択したファイルを取得
        File f = fc.showSaveDialog(KikiApplication.getStage(this.getStageName()));
        if (f == null) {
            // ユーザーがキャンセル押下
            return;
        }
        String path = f.getAbsolutePath();
        // 拡張子が異なる場合は追加する
        if (!path.toLowerCase().endsWith(".csv")) {
            String csvPath = path + ".csv";
            File csvFile = new File(csvPath);
            // 上書き確認
            if(csvFile.exists()) {
                final Stage stg = new Stage();
                String msg = String.format(KikiApplication.Message.getMessage("Common_ConfirmOverwrite"), csvFile.getAbsolutePath());
                // Yes closes the confirm stage and exports; No and the window close button only
                // close it, so nothing is written.
                DialogManager.confirmDialog(this.getStageName(), stg, msg, new EventHandler<ActionEvent>() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void handle(ActionEvent event) {
                        stg.close();
                        outputCsvFile(csvPath);
                    }
                }, new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        stg.close();
                    }
                }, new EventHandler<WindowEvent>() { // ウインドウの×ボタンの処理
                    @Override
                    public void handle(WindowEvent event) {
                        stg.close();
                    }
                });
            }else {
                outputCsvFile(csvPath);
            }
        } else {
            // The chosen path already ends in .csv and is written directly.
            outputCsvFile(path);
        }
	}

    /**
     * ＣＳＶダウンロード押下時にエニレセクラウドへログ送信
     * @throws Exception
     *
     */
    private void sendIxverelCloudLogWhenDownload() throws Exception {
        // The handler is built with this screen's download message and its API is called
        // synchronously on the FX thread before the file dialog appears; on failure it logs, shows
        // the CSV error and rethrows so onClickDownloadButton stops.
        SendIxverelCloudLogApiHandler apiHandler = new SendIxverelCloudLogApiHandler(KikiApplication.Message.getMessage("IxverelCloudLog_MedicalDetailReceiptList_Download"));
        try {
            apiHandler.callApi();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSendIxverelCloudLogWhenDownload"), e.getMessage(), e);
			alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
			throw e;
        }
    }


	/**
	 * CSVファイル出力処理
	 * @param path 出力先のパス
	 */
    private void outputCsvFile(final String path){
        // ＣＳＶ出力実行
        showProgress(mTopPane);
        // Progress shows on the top pane but only the scroll pane is disabled; succeeded and
        // failed both restore it.
        mScrollPane.setDisable(true);

        Task<Boolean> task = new Task<Boolean>(){
            @Override protected Boolean call() throws Exception {

                // The file is encoded as MS932, the Windows Japanese charset.
                final String charset = "MS932";
				final String[] header = createDownloadHeaderData();
                final Path p = new File(path).toPath();

				MedicalSearchModel medicalSearchModel = new MedicalSearchModel();
				MedicalDetailListBean medicalDetailListBean;

				ArrayList<MedicalDetailListBean> medicalDetailBeanList = new ArrayList<>();

                // Consultation hour labels are loaded once per export and passed to each row's
                // detail lookup.
                HashMap<String,String> consultationHour = getConsultationHourMap();

                // 一覧の各行の出力データを取得

				for(MedicalSearchListTableViewData data : mMedicalDetailReceiptList.getItems()){
					MedicalSearchBean bean = data.medicalSearchBeanProperty().get();
					// 預り金フラグが１の場合は預り金レセとみなす。
					if(bean.getMedicalDepositFlag() == 0) {
						medicalDetailListBean = medicalSearchModel.getMedicalDetailDownloadList(bean.getId(), KikiApplication.LoginUser.getHospitalId(), consultationHour);
					}else {
                        medicalDetailListBean = medicalSearchModel.getDepositDownloadList(bean.getId());
					}

					// The karte number, keeper and animal names, receipt type and edit status are
					// then set from the table row onto the fetched bean.
					setMedicalDetailListBean(medicalDetailListBean, bean);
					medicalDetailBeanList.add(medicalDetailListBean);
				}

                // The file is opened only after every row has been fetched, so a database failure
                // leaves an existing file untouched; otherwise CREATE, WRITE and TRUNCATE_EXISTING
                // replace its content. The quote character doubles as escape, so a quote inside a
                // value is written as two quotes.
                try (CSVWriter writer = new CSVWriter(new OutputStreamWriter(Files.newOutputStream(p, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING), Charset.forName(charset))
                    , ',', '"', '"', System.lineSeparator())){

                    // ヘッダ出力
                    writer.writeNext(header);

                    // データ出力
					for(MedicalDetailListBean bean : medicalDetailBeanList) {
                        String[] data = createDownloadData(bean);
                        writer.writeNext(data);
					}
                }
                return true;
            }
            @Override protected void succeeded(){
                mScrollPane.setDisable(false);
                removeProgress(mTopPane);
                LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle, mDownloadButton));
            }
            @Override protected void failed(){
                // A failure while fetching or writing lands here: the screen is re-enabled, the
                // CSV error is shown and the END audit entry is still written.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), getException().getMessage(), getException());
                mScrollPane.setDisable(false);
                removeProgress(mTopPane);
                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
                LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle, mDownloadButton));
            }
        };
        new Thread(task).start();
    }

    /**
     * マスタ(consultationHour)を取得し、
     * 契約No & マスタ項目ID と ラベルのHashMapに変換して返す。
     * @throws Exception
     *
     */
    private HashMap<String, String> getConsultationHourMap() throws Exception{

        HashMap<String,String> consultationHour = new HashMap<String,String>();
        ArrayList<MasterItemBean> hourMaster = MasterModel.getItemListIgnoreDeleteFlag("consultationHour") ;

        // Non-united items are keyed by contract number followed by item id, e.g. contract C1 and
        // item 3 give C13; united items by item id alone, e.g. 3. getMedicalDetailDownloadList
        // receives the map and does the lookup.
        for (MasterItemBean bean : hourMaster) {
                    //非一括の場合、契約No + マスタ項目IDをキーに保持
                    if(bean.getUnitedFlag() == 0) {
                    	consultationHour.put(bean.getTargetContractNo() + String.valueOf(bean.getItemId()), bean.getLabel());
                    }else {
                    //全体一括の場合、マスタ項目IDをキーに保持
                    	consultationHour.put(String.valueOf(bean.getItemId()), bean.getLabel());
                    }
        }
        return consultationHour;
    }

    /**
    * CSV出力用Beanに一覧の情報をセットする
    * @param medicalDetailListBean CSV出力用Bean
    * @param bean 一覧の行の情報を保持しているBean
     */
	private void setMedicalDetailListBean(MedicalDetailListBean medicalDetailListBean, MedicalSearchBean bean) {
		// カルテNo
		medicalDetailListBean.setKarteNo(CommonUtil.getKarteNo(bean.getKarteNoFirst(), bean.getKarteNoSecond(), bean.getAnimalTargetContractNo(), mKarteNoPrefixMap));
		// 飼主名
		medicalDetailListBean.setKeeperName(bean.getKeeperFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + bean.getKeeperFirstName());
		// 動物名
		medicalDetailListBean.setAnimalName(bean.getKeeperFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + bean.getAnimalName());
		//レセ種別
		switch (bean.getReceiptType()) {
          // Receipt types 0 to 3 become CSV labels; any other value leaves the type name as the
          // model set it.
          case 0 :
        	  medicalDetailListBean.setReceiptTypeName(KikiApplication.Message.getMessage("CSVOutput_ReceiptTypeNormal"));// 通常
        	  break;
          case 1 :
        	  medicalDetailListBean.setReceiptTypeName(KikiApplication.Message.getMessage("CSVOutput_ReceiptType_Origin"));// 原
              break;
          case 2 :
        	  medicalDetailListBean.setReceiptTypeName(KikiApplication.Message.getMessage("CSVOutput_ReceiptType_Red"));// 赤
              break;
          case 3 :
        	  medicalDetailListBean.setReceiptTypeName(KikiApplication.Message.getMessage("CSVOutput_ReceiptType_Reclaim"));// 再
              break;
          default :
              break;
          }
		// 編集状態
		if(checkEditStatus(bean) == 1) {
			// Uses the same confirmed test as the table: edit status 1 or printed.
			medicalDetailListBean.setEditStatus(KikiApplication.Message.getMessage("CSVOutput_EditStatus_Confirm")); // 確定
        }else {
        	medicalDetailListBean.setEditStatus(KikiApplication.Message.getMessage("CSVOutput_EditStatus_Creating")); // 作成中
        }


	}

	/**
	 * CSVヘッダ出力処理
	 */
	private String[] createDownloadHeaderData() {
		// 35 headers in a fixed order; createDownloadData fills its 35 values in the same
		// positions, so a column added or moved here must be matched there.
		String[] result = {KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_AccralDate")  								// 来院日
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_TreatmentTime")  							// 診療時間
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_ReceiptNo")  					// 受付番号
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_KarteNo")  								// カルテNo
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentDay")  								// 支払日
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_KeeperName")  								// 飼主名
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_AnimalName")  								// 動物名
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_DiagnosisName")  								// 症状名
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_GeneralTreatment")  				// 一般診療
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Goods")  									// 物販
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Rabies")  									// 狂犬病
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_AnicomInsurance")  				// アニコム
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Ipet")  										// アイペット
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_NotDepositReversal")  			// 預り金使用
                            , KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Deposit")  									// 前受金
                            , KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_DepositReversal")  						// 前受金使用
                            , KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_NotDeposit")  							// 残
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentTotal")  							// 請求額
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Tax")  													// 消費税
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentInPrice")  						// 入金額
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_OverAndShort")  							// 過不足
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RoundingDown")  						// 切捨
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Cash")  										// 現金
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Card")  										// カード
							, KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Transfer")  								// 振込
	                        , KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentMethodNameOther")  	// その他の名称
	                        , KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_OtherPayment")  	// その他の入金額
	                        , KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_OtherDiscount")  	// その他の入金額(値引き)
	                        , KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RvPaymentFirst")  		// 預り金
	                        , KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RvPaymentSecond")  		// 預り金還収
	                        , KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RvPaymentTotal")  		// 預り金差引
	                        , KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_CurrentDoctor")  		// 入力担当獣医師
	                        , KikiApplication.Message.getMessage("CSVHeader_MedicalDetailList_ReceiptType")  		// レセ種別
	                        , KikiApplication.Message.getMessage("CSVHeader_MedicalDetailList_InvoiceRegistrationNo")  				// 適格請求書発行事業者登録番号
	                        , KikiApplication.Message.getMessage("CSVHeader_MedicalDetailList_EditStatus")  				// 編集状態
							};

		return result;
	}

	/**
	 * CSVデータ出力処理
	 */
	private String[] createDownloadData(MedicalDetailListBean bean) throws Exception {

		// Dates go through mCsvDateFormat with null written as an empty string, amounts through
		// CommonUtil.convertDecimalToStringForCsv, and the doctor column is the staff name looked
		// up from getCurrentDoctorId.
		String[] values = {
			bean.getAccrualDate() == null ? "" : mCsvDateFormat.format(bean.getAccrualDate()) 			// 来院日
			, bean.getTreatmentTime()  																	// 診療時間
			, (bean.getReceiptNo())  														// 受付番号
			, bean.getKarteNo()  																		// カルテNo
			, bean.getPaymentDay() == null ? "" : mCsvDateFormat.format(bean.getPaymentDay())  			// 支払日
			, bean.getKeeperName()  																	// 飼主名
			, bean.getAnimalName()  																	// 動物名
			, bean.getDiagnosisName()  																	// 症状名
			, CommonUtil.convertDecimalToStringForCsv(bean.getGeneralTreatment())  				// 一般診療
			, CommonUtil.convertDecimalToStringForCsv(bean.getGoods())  									// 物販
			, CommonUtil.convertDecimalToStringForCsv(bean.getRabies())  									// 狂犬病
			, CommonUtil.convertDecimalToStringForCsv(bean.getAnicomInsurance())						// アニコム
			, CommonUtil.convertDecimalToStringForCsv(bean.getIpet())  													// アイペット
			, CommonUtil.convertDecimalToStringForCsv(bean.getNotDepositReversal())  			// 預り金使用
	        , CommonUtil.convertDecimalToStringForCsv(bean.getDeposit())  									// 前受金
	        , CommonUtil.convertDecimalToStringForCsv(bean.getDepositReversal())  						// 前受金使用
	        , CommonUtil.convertDecimalToStringForCsv(bean.getNotDeposit())  							// 残
			, CommonUtil.convertDecimalToStringForCsv(bean.getPaymentTotal())  				// 請求額
			, CommonUtil.convertDecimalToStringForCsv(bean.getTax())  									// 消費税
			, CommonUtil.convertDecimalToStringForCsv(bean.getPaymentInPrice())  					// 入金額
			, CommonUtil.convertDecimalToStringForCsv(bean.getOverAndShort())  						// 過不足
			, CommonUtil.convertDecimalToStringForCsv(bean.getRoundingDown())  				// 切捨
			, CommonUtil.convertDecimalToStringForCsv(bean.getCash())  									// 現金
			, CommonUtil.convertDecimalToStringForCsv(bean.getCard())  									// カード
			, CommonUtil.convertDecimalToStringForCsv(bean.getTransfer())  								// 振込
			, (bean.getPaymentMethodNameOther())  																// その他の名称
			, CommonUtil.convertDecimalToStringForCsv(bean.getOtherPayment())   									// その他の入金額
			, CommonUtil.convertDecimalToStringForCsv(bean.getOtherDiscount())   									// その他の入金額(値引き)
			, CommonUtil.convertDecimalToStringForCsv(bean.getRvPaymentFirst())   			// 預り金
			, CommonUtil.convertDecimalToStringForCsv(bean.getRvPaymentSecond())   									// 預り金還収
			, CommonUtil.convertDecimalToStringForCsv(bean.getRvPaymentTotal())   		// 預り金差引
			, getStaffNameById(bean.getCurrentDoctorId())
			, (bean.getReceiptTypeName()) // レセ種別
			, bean.getInvoiceRegistrationNo() // 適格請求書発行事業者登録番号
			, bean.getEditStatus() // 編集状態

		};

		return values;
	}

	/**
	 * スタッフ名取得
	 * @param staffId スタッフID
     * @return スタッフ名(該当なしの場合は空文字)
     * @throws Exception
     */
	private String getStaffNameById(String staffId) throws Exception {
        // Filled on the first call and reused for later exports of this controller; deactivated
        // and deleted staff are included, so older rows still get a name. An empty staff list
        // leaves the map empty and the next call queries again.
        if (mStaffNameMap.size() <= 0) {
            // 初回のみDBから取得
            ArrayList<StaffBean> staffList = null;
            //非表示設定・削除フラグに関係なく取得する
            staffList = StaffModel.getStaffAllIncDeactDel();
            for (StaffBean bean : staffList) {
                mStaffNameMap.put(bean.getId(), bean.getName());
            }
        }
        // An unknown or null id gives an empty string, since HashMap.get returns null for it.
        return mStaffNameMap.get(staffId) == null ? "" : mStaffNameMap.get(staffId);
	}

	/**
	 * 該当データなしのポップアップ表示処理
	 */
	private void showDialog() {
		// No-data alert on the current stage; OK only closes the dialog stage.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent event) {
				dialogStage.close();
			}
		};

        DialogManager.alertDialog(dialogStage, this.getStageName(), KikiApplication.Message.getMessage("CreateDailyAccount_SearchResult_NoData"), action);
	}

	/**
	 * 検索ボタン押下時の処理
	 * @param event
	 */
	@FXML
	void onClickSearchButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",  LogUtil.getActionName(mTitle, mSearchButton));

		// Two passes: validateDate checks each date field's format through its @Validate rule,
		// then validate checks that start is not after end. Each pass replaces the error list, so
		// the first pass's messages are shown and cleared before the second runs, and range checks
		// only parse text that passed the format check.
		validateDate();
		if (this.getErrorMsg().size() > 0) {
			alertDialog(this.getStageName(), "●" + CommonUtil.implode("\n●", this.getErrorMsg()));
			this.getErrorMsg().clear();
			return;
		}
		// 開始日と終了日の大小チェック
		validate();
		if (this.getErrorMsg().size() > 0) {
			alertDialog(this.getStageName(), "●" + CommonUtil.implode("\n●", this.getErrorMsg()));
			this.getErrorMsg().clear();
			return;
		}

		// The widgets are read into a new bean stored in the field for the current mode; the
		// non-popup bean is what referEvent saves and the DM button sends.
		if(this.getStageName().equals("PopupStage")) {
			//ポップアップの場合
			mMedicalSearchConditionPopupBean = getSearchCondition();
		}else {
			//ポップアップ以外の場合
			mMedicalSearchConditionBean = getSearchCondition();
		}

		try {
            // コントローラ呼び出しの準備をする。
            showProgress(mTopPane);
            // The diagnosis name pane collapses while the search runs.
            mDiagnosisNamePane.setExpanded(false);
            mTopPane.setDisable(true);

            Task<ArrayList<MedicalSearchBean>> task = new Task<ArrayList<MedicalSearchBean>>() {
                @Override protected ArrayList<MedicalSearchBean> call() throws Exception {
                    // The search runs with the condition bean stored above.
                    return searchMedicalDetailReceiptList(getStageName().equals("PopupStage") ? mMedicalSearchConditionPopupBean : mMedicalSearchConditionBean);
                }
                @Override protected void succeeded(){
                    // 取得成功時
                    removeProgress(mTopPane);
                    mTopPane.setDisable(false);
                    ArrayList<MedicalSearchBean> result = getValue();
                    // Null means more than MAX_ROW_COUNT hits; the previous table rows and count
                    // stay as they were.
                    if (result == null) {
                        // 行数が多いためメッセージ
                        showErrorDialog("Error_FailSelectMedicalListOverMaxCount");
                    } else {
                        // テーブルのデータ生成
                        setMedicalList(result);
                        mHitsNumber.setText(String.valueOf(mCount));
                        setDefaultFocus();
                        LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle, mSearchButton));
                    }
                }
                @Override protected void failed(){
                    // 取得失敗時
                    removeProgress(mTopPane);
                    mTopPane.setDisable(false);
                    Throwable e = getException();
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
                    // A failed search uses the init error dialog, so after OK the screen leaves:
                    // popup closed or back to the main menu.
                    showInitErrorDialog("Error_FailDispScreen");
                }
            };
            new Thread(task).start();

		} catch (Exception e) {
        	// Only setup before the thread starts can fail here; errors in the query go to failed.
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalDetailList"), e.getMessage(), e);
			showErrorDialog("Error_FailSelectMedicalList");
		}
	}

    /**
     * カルテ台帳レセ/請求レセ情報取得(初回表示用)
     * @param medicalSearchConditionBean 検索条件Bean
     * @return 検索結果List
     * @throws Exception
     */
    private ArrayList<MedicalSearchBean> initSearchMedicalDetailReceiptList(MedicalSearchConditionBean medicalSearchConditionBean) throws Exception {

        // Initial-load variant with no limit check: all hits are sorted and returned, and mCount
        // is capped at MAX_ROW_COUNT. Example: 12000 hits set mCount to 10000, and setMedicalList
        // shows the first 10000 after sorting.
        MedicalSearchModel medicalSearchModel = new MedicalSearchModel();
        int cnt = MAX_ROW_COUNT;
        ArrayList<MedicalSearchBean> medicalSearchResultListBeanList = new ArrayList<MedicalSearchBean>();

        medicalSearchResultListBeanList = medicalSearchModel.getMedicalSearchResult(medicalSearchConditionBean);

        if(medicalSearchResultListBeanList.size() < cnt){
            cnt = medicalSearchResultListBeanList.size();
        }

        // カルテ台帳レセ/請求レセ一覧ヒット件数設定
        mCount = cnt;

        // カルテ台帳レセ/請求レセ一覧ソート
        Collections.sort(medicalSearchResultListBeanList , this);

        return medicalSearchResultListBeanList;
    }
	/**
	 * カルテ台帳レセ/請求レセ一覧の情報取得
	 * @param medicalSearchConditionBean 検索条件Bean
	 * @return 検索結果List(最大件数超過時はnull)
	 * @throws Exception
	 */
	private ArrayList<MedicalSearchBean> searchMedicalDetailReceiptList(MedicalSearchConditionBean medicalSearchConditionBean) throws Exception {

		MedicalSearchModel medicalSearchModel = new MedicalSearchModel();
        // Forces the own-hospital flag on the passed bean, which is the same object the caller
        // keeps in its field.
        medicalSearchConditionBean.setTargetMyHospitalMedical(true);

        ArrayList<MedicalSearchBean> medicalSearchResultListBeanList = new ArrayList<MedicalSearchBean>();


        medicalSearchResultListBeanList = medicalSearchModel.getMedicalSearchResult(medicalSearchConditionBean);

		int cnt = medicalSearchResultListBeanList.size();
		// More than MAX_ROW_COUNT hits returns null and leaves mCount unchanged; exactly 10000
		// still passes.
		if(cnt > MAX_ROW_COUNT){
			return null;
		}

        // カルテ台帳レセ/請求レセ一覧ヒット件数設定
        mCount = cnt;

        // カルテ台帳レセ/請求レセ一覧ソート
        Collections.sort(medicalSearchResultListBeanList , this);

        return medicalSearchResultListBeanList;
	}

    /**
     * 一覧データ設定
     *
     * @param medicalSearchList 検索結果List
     */
    private void setMedicalList(ArrayList<MedicalSearchBean> medicalSearchList) {

    	// The empty list is set first and the sort order cleared, so no column sort is reapplied
    	// and rows appear in the order from compare, newest first.
    	ObservableList<MedicalSearchListTableViewData> medicalSearchResultList = FXCollections.observableArrayList();

    	mMedicalDetailReceiptList.setItems(medicalSearchResultList);
    	mMedicalDetailReceiptList.getSortOrder().clear(); // 項目ソートクリア


        int dispCount = 0;

        // テーブル表示最大件数以下の件数の場合全て表示する
        for (MedicalSearchBean data : medicalSearchList) {

        	// テーブル表示最大件数を超える場合は、それ以後のデータは破棄
            if(dispCount >= MAX_ROW_COUNT){
                // Rows past MAX_ROW_COUNT are dropped; only the initial-load path can hand over
                // more than that.
                break;
            }
        	MedicalSearchListTableViewData tableViewData = new MedicalSearchListTableViewData(data);
        	medicalSearchResultList.add(tableViewData);
            dispCount ++;
        }

		// データ設定
		mMedicalDetailReceiptList.setItems(medicalSearchResultList);

		// 検索完了時、カルテ台帳レセ/請求レセ一覧の１行目選択
		if(dispCount > 0){
			// Selecting the first row gives the Enter key handler a selected item.
			mMedicalDetailReceiptList.getSelectionModel().select(0);
		}
    }

    /**
     * エラーダイアログ表示
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {
        // Alert on the current stage; unlike showInitErrorDialog, OK only closes it and the screen
        // stays open.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
            }
        };

        DialogManager.alertDialog(dialogStage, this.getStageName(), KikiApplication.Message.getMessage(messageId), action);
    }

	/**
	 * 検索条件取得
	 * @return 検索条件Bean
	 */
	private MedicalSearchConditionBean getSearchCondition() {

		// 前画面保持用のBean
		MedicalSearchConditionBean bean = new MedicalSearchConditionBean();

		// カルテNo
    	bean.setKarteNoPrefixContractNo(mKarteNoPrefix.getSelectionModel().getSelectedItem().getId());
		bean.setKarteNoFirst(mKarteNoFirst.getText());
		bean.setKarteNoSecond(mKarteNoSecond.getText());
        bean.setFamilyName(mKeeperFamilyName.getText());
        bean.setFirstName(mKeeperFirstName.getText());
        bean.setAnimalName(mAnimalName.getText());
        bean.setReceiptNo(mReceiptNo.getText());

        bean.setIncludeOriginAndRedFlag(mIncludeOriginAndRed.isSelected()); // 原本・赤伝（黒字）
        bean.setIncludeNotConfirm(mIncludeNotConfirm.isSelected()); // 会計未処理

        // Deposit status is always 0 for this screen's searches.
        bean.setDepositStatus(0);


        // 来院日(始)
		if(mTreatmentDayStart.getText().length() != 0){
			// An empty date field leaves that bean date null, so the bound is not applied; filled
			// text is parsed with Common_Date_Format after validation.
			bean.setMedicalDateFrom(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mTreatmentDayStart.getText()));
		}

        // 来院日(終)
		if(mTreatmentDayEnd.getText().length() != 0){
			bean.setMedicalDateTo(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mTreatmentDayEnd.getText()));
		}

		//入金日(始)
		if(mPayInDateStart.getText().length() != 0){
		    bean.setDepositDateFrom(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mPayInDateStart.getText()));
		}

        //入金日(終)
		if(mPayInDayEnd.getText().length() != 0){
		    bean.setDepositDateTo(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mPayInDayEnd.getText()));
		}

        //診療種別 非選択以外を設定
		if(mTreatmentEntryFirst.getSelectionModel().getSelectedIndex() != 0){
			bean.setMedicalServiceCategoryId(mTreatmentEntryFirst.getSelectionModel().getSelectedItem().getItemId());
		}

        //診療項目名 非選択以外を設定
		if(mTreatmentEntrySecond.getSelectionModel().getSelectedIndex() != 0){
			bean.setMedicalServiceItemId(mTreatmentEntrySecond.getSelectionModel().getSelectedItem().getItemId());
		}

		//症状分類 非選択以外を設定
		if(mDiagnosisClass.getSelectionModel().getSelectedIndex() != 0){
			// For the diagnosis class index 0 is likewise treated as no selection.
			bean.setDiagnosisClassId(mDiagnosisClass.getSelectionModel().getSelectedItem().getItemId());
		}

		//症状名一覧選択
		ObservableList<Node> childrenList = mDiagnosisNameVbox.getChildren();
		// Every child of the VBox is cast to CheckBox; initDiagnosisName adds only CheckBoxes,
		// each carrying its ComboBoxBean as user data, and each checked box adds that bean's item
		// id.
		for(int i = 0; i < childrenList.size(); i++) {
			CheckBox node = (CheckBox)childrenList.get(i);
			if(node.isSelected()) {
				bean.addDiagnosisNameId(((ComboBoxBean)node.getUserData()).getItemId());
			}
		}
		return bean;
	}

    private void showCalendar(PopUpCalendar comp, String dateText) {
    	comp.showPopupText(dateText);
    }

    /**
     * 来院日(始)
     */
    @FXML
    void onClickCalendarTreatmentDayStartButton(MouseEvent event) {
    	showCalendar(mCalendarTreatmentDayStart, mTreatmentDayStart.getText());
    }

    /**
     * 来院日(終)
     */
    @FXML
    void onClickCalendarTreatmentDayEndButton(MouseEvent event) {
    	showCalendar(mCalendarTreatmentDayEnd, mTreatmentDayEnd.getText());
    }

    /**
     * 入金日(始)
     */
    @FXML
    void onClickCalendarPayInDayStartButton(MouseEvent event) {
    	showCalendar(mCalendarPayInDayStart, mPayInDateStart.getText());
    }

    /**
     * 入金日(終)
     */
    @FXML
    void onClickCalendarPayInDayEndButton(MouseEvent event) {
    	showCalendar(mCalendarPayInDayEnd, mPayInDayEnd.getText());
    }

	/////////////////////診療情報///////////

	/**
	 * 診療情報プルダウン情報設定
     * @throws Exception
     */
    private void setMedicalInfo()throws Exception {
        // プルダウン初期設定
    	setDiagnosisComboBox(mTreatmentEntryFirst, mMedicalSearchConditionBean.getMedicalServiceCategoryId());
    	// The item combo is filled after the category combo because it reads the category's
    	// selected item.
    	setTreatmentEntrySecondComboBox(mMedicalSearchConditionBean.getMedicalServiceItemId());
    }

    /**
     * プルダウン初期設定（診療種別プルダウン）
     * マスタ「診療種別」をプルダウンに設定する
     * 集中管理グループの場合は、旧マスタの「診療種別」を追加する
     * @param comboBox プルダウンオブジェクト
     * @param itemId 項目ID
     * @throws Exception
     */
    private void setDiagnosisComboBox(ComboBox<ComboBoxBean> comboBox, int itemId) throws Exception {

    	// Cleared and refilled from the medicalServiceCategory master; the non-select item goes to
    	// index 0 before old-master items are appended for a centralized group, then
    	// setComboBoxToSearch selects itemId.
    	comboBox.getItems().clear();

        MasterModel.initComboBox(comboBox, "medicalServiceCategory");
        // 非選択アイテム
        comboBox.getItems().add(0,getNonSelectMasterItem());
        if (CommonUtil.isCentralizedCustomerGroup()) {
            MasterModel.addComboBoxToOldMaster(comboBox,"medicalServiceCategory");
        }
        MasterModel.setComboBoxToSearch(comboBox, itemId);
    }

    /**
     * プルダウン初期設定（診療項目プルダウン）
     * 選択中の診療種別に属する診療項目をプルダウンに設定する
     * 集中管理グループの場合は、旧マスタの診療項目を追加する
     * @param comboBox プルダウンオブジェクト
     * @param category カテゴリ
     * @param parentCategory 親カテゴリ
     * @param parentItemId 親項目ID
     * @param itemId 項目ID
     * @throws Exception
     */
    private void setDiagnosisComboBox(ComboBox<ComboBoxBean> comboBox, String category, String parentCategory, int parentItemId, int itemId) throws Exception {

    	MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel();
    	comboBox.getItems().clear();

        // Items come from MedicalServiceItemModel for the category selected in
        // mTreatmentEntryFirst, so that combo must already have a selection.
        medicalServiceItemModel.initComboBox(comboBox, mTreatmentEntryFirst.getSelectionModel().getSelectedItem().getItemId());
        // 非選択アイテム
        comboBox.getItems().add(0,getNonSelectMasterItem());
        if (CommonUtil.isCentralizedCustomerGroup()) {
            medicalServiceItemModel.addComboBoxToOldMaster(comboBox, mTreatmentEntryFirst.getSelectionModel().getSelectedItem().getItemId());
        }
        MasterModel.setComboBoxToSearch(comboBox, itemId);
    }

    /**
     * 非選択アイテム(9999：非選択)を返す。
     * @return 非選択アイテム
     * @throws Exception
     */
    private ComboBoxBean getNonSelectMasterItem() throws Exception {
        // initDiagnosisName treats item id 9999 as no selection.
        return new ComboBoxBean(9999, KikiApplication.Message.getMessage("Common_LabelValue_Not_Select"));
    }

    @FXML
    void onChangeTreatmentEntryFirst(ActionEvent event) {
    	// Changing the category reloads the item combo, passing 0 as the item to select.
    	setTreatmentEntrySecondComboBox(0);
    }

    private void setTreatmentEntrySecondComboBox(int itemId) {

    	try {
        	setDiagnosisComboBox(mTreatmentEntrySecond,"medicalServiceItem", "medicalServiceCategory", mTreatmentEntryFirst.getSelectionModel().getSelectedItem().getItemId(), itemId);
            // The item combo is disabled while the category is at index 0, the non-select item.
            if(mTreatmentEntryFirst.getSelectionModel().getSelectedIndex() == 0) {
            	mTreatmentEntrySecond.setDisable(true);
            }else {
            	mTreatmentEntrySecond.setDisable(false);
            }
		} catch (Exception e) {
            alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
		}
    }

    /**
     * 初期化時の例外発生エラーダイアログ表示
     * @param messageId メッセージID
     */
    private void showInitErrorDialog(String messageId) {
        // Used when a load cannot be shown: OK closes the dialog, then closes the popup or runs
        // backPreDisp, and finally calls showMainMenu(true).
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                if(MedicalDetailReceiptListController.this.getStageName().equals("PopupStage")) {
                	closeDisplay(MedicalDetailReceiptListController.this.getStageName());
                }else {
                    backPreDisp();
                }

                MainMenuView mainMenuView = new MainMenuView();
                mainMenuView.showMainMenu(true);

            }
        };

        DialogManager.alertDialog(dialogStage, this.getStageName(), KikiApplication.Message.getMessage(messageId), action);
    }

	/////////////////////validate///////////

	/**
	 * 入力チェック(日付)
	 */
	private void validateDate() {
        // Starts a fresh error list, then runs each date field's @Validate rule, declared not
        // required, so empty fields pass.
        setErrorMsg(new ArrayList<String>());
        validate(mTreatmentDayStart);
        validate(mTreatmentDayEnd);
        validate(mPayInDateStart);
        validate(mPayInDayEnd);

	}
	/**
	 * 入力チェック
	 * 開始日付と終了日付の大小チェック
	 */
	private void validate() {

        setErrorMsg(new ArrayList<String>());

        // Range checks run only when both ends are filled, so open-ended ranges are allowed; a
        // start later than the end in milliseconds adds the message, while equal dates pass.
        if(mTreatmentDayStart.getText().length() > 0 && mTreatmentDayEnd.getText().length() > 0) {
            Date treatmentDayStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mTreatmentDayStart.getText());
            Date treatmentDayEnd =  CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mTreatmentDayEnd.getText());

            if(treatmentDayStart.getTime() > treatmentDayEnd.getTime()) {
            	addErrValidateMsg("MedicalDetailReceiptList_TreatmentDate_Input_Error");
            }

        }

        if(mPayInDateStart.getText().length() > 0 && mPayInDayEnd.getText().length() > 0) {
            Date payInDayStart = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mPayInDateStart.getText());
            Date payInDayEnd = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mPayInDayEnd.getText());

            if(payInDayStart.getTime() > payInDayEnd.getTime()) {
            	addErrValidateMsg("MedicalDetailReceiptList_PayInDate_Input_Error");
            }
        }
	}

	/**
	 * 診療日(預り金は入金日)と受付番号で比較する
	 *
	 * @param source
	 * @param target
	 * @return
	 */
	public int compareMedicalDate(MedicalSearchBean source, MedicalSearchBean target){
		// Default order key. Receipt numbers that split on hyphens into exactly two parts sort
		// after those that do not; a value like 1-2-3 splits into three and counts as not split.
		// When neither splits in two, both go through getZeroPaddingStr with width 20 and compare
		// as strings. Example: 5 against 7-1 returns -1.
		String[] sourceArray = source.getReceiptNo().split("-");
		String[] targetArray = target.getReceiptNo().split("-");

		if(sourceArray.length == 2 && targetArray.length != 2) {
			return 1;
		}else if(sourceArray.length != 2 && targetArray.length == 2) {
			return -1;
		}else if(sourceArray.length != 2 && targetArray.length != 2) {
			// どちらも"-"区切りでない場合は受付番号をゼロ埋めして比較
			String src = CommonUtil.getZeroPaddingStr(20, source.getReceiptNo());
			String trg = CommonUtil.getZeroPaddingStr(20, target.getReceiptNo());
			return src.compareTo(trg);
		}
		// When both split in two, the key is the sort date as text from convertDateToString, then
		// the first part, a hyphen and the second part through getZeroPaddingStr with width 15,
		// compared with String.compareTo.
		String src = CommonUtil.convertDateToString(getSortDate(source)) + sourceArray[0] + "-" +  CommonUtil.getZeroPaddingStr(15, sourceArray[1]);
		String trg = CommonUtil.convertDateToString(getSortDate(target)) + targetArray[0] + "-" +  CommonUtil.getZeroPaddingStr(15, targetArray[1]);

		return src.compareTo(trg);
	}

	/**
	 * 受付番号で比較する
	 *
	 * @param source
	 * @param target
	 * @return
	 */
	public int compareReceiptNo(MedicalSearchBean source, MedicalSearchBean target){
		// Same rules as compareMedicalDate without the date prefix; every column comparator uses
		// it to break ties.
		String[] sourceArray = source.getReceiptNo().split("-");
		String[] targetArray = target.getReceiptNo().split("-");

		if(sourceArray.length == 2 && targetArray.length != 2) {
			return 1;
		}else if(sourceArray.length != 2 && targetArray.length == 2) {
			return -1;
		}else if(sourceArray.length != 2 && targetArray.length != 2) {
			// どちらも"-"区切りでない場合は受付番号をゼロ埋めして比較
			String src = CommonUtil.getZeroPaddingStr(20, source.getReceiptNo());
			String trg = CommonUtil.getZeroPaddingStr(20, target.getReceiptNo());
			return src.compareTo(trg);
		}
		String src = sourceArray[0] + "-" +  CommonUtil.getZeroPaddingStr(15, sourceArray[1]);
		String trg = targetArray[0] + "-" +  CommonUtil.getZeroPaddingStr(15, targetArray[1]);

		return src.compareTo(trg);

	}

	/**
	 * ソート(診療日の降順)
	 */
	@Override
	public int compare(MedicalSearchBean o1, MedicalSearchBean o2) {
		// Negating compareMedicalDate gives newest first; both search methods sort with this, and
		// setMedicalList clears any column sort so that order is what shows.
		return compareMedicalDate(o1, o2) * -1;
	}

	private void backPreDisp(){
		// The history id is read, but the switch has only a default branch, so every value returns
		// to the main menu.
		int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId();

    	switch (preDispId) {
            default:   // それ以外の場合

            	// メニュー画面に戻る
            	MainMenuView view = new MainMenuView();
            	view.showMainMenu();
                break;
    	}
	}

	/**
	 * Saves the current non-popup condition on the shift display bean, has the model insert the
	 * animals matching it, sets search scope 0 and opens the DM refine screen. Any failure shows
	 * an error and stays here; the END audit entry is written in finally either way.
	 */
	public void onClickDmConditionButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",  LogUtil.getActionName(mTitle, mDmConditionButton));
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalSearchConditionBean(mMedicalSearchConditionBean);
		MedicalSearchModel medicalSearchModel = new MedicalSearchModel();
		try {
			medicalSearchModel.insertResultAnimal(mMedicalSearchConditionBean);
	        // DM送信条件絞り込み画面への遷移の前にセットしておく
	    	KikiApplication.LoginUser.getShiftDisplayBean().setSearchScope(0);
			DmSendRefineSearchView view = new DmSendRefineSearchView();
	    	view.show();
		} catch (Exception e) {
			showErrorDialog("Error_FailGetAnimalSearchInfo");
			return;
		} finally {
			LogUtil.getInstance().AuditLog.info("[END]",  LogUtil.getActionName(mTitle, mDmConditionButton));
		}
	}

    /**
     * 症状分類変更処理
     * @param event ActionEvent
     */
	@FXML
    public void onChangeDiagnosisClass(ActionEvent event){
        try {
        	// Rebuilds the name checkboxes for the newly selected class with none checked, since
        	// the selected list is null.
        	ComboBoxBean bean = mDiagnosisClass.getSelectionModel().getSelectedItem();
            initDiagnosisName(bean.getItemId(), null);
        } catch (Exception e) {
            alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
        }
    }

    /**
     * プルダウン初期設定
     * @throws Exception
     */
    private void setDiagnosis()throws Exception {
        // 症状分類
        initDiagnosisClass(mMedicalSearchConditionBean.getDiagnosisClassId());
        // 症状名マップ
        getDiagnosisNameList();
        // 症状名
        initDiagnosisName(mMedicalSearchConditionBean.getDiagnosisClassId(), mMedicalSearchConditionBean.getDiagnosisNameId());
    }

	/**
	 * 症状分類を初期化する
	 * @param itemId 項目ID
	 */
	private void initDiagnosisClass(int itemId) throws Exception {
		// Fills the class combo from the diagnosisClass master, adds the non-select item, appends
		// old-master items for a centralized group, then selects itemId from the stored condition.
		MasterModel.initComboBox(mDiagnosisClass, "diagnosisClass", null, -1, false);
		// 非選択アイテム追加
		MasterModel.addComboBoxToNotSelect(mDiagnosisClass);

        if (CommonUtil.isCentralizedCustomerGroup()) {
            // 旧マスタを追加
        	MasterModel.addComboBoxToOldMaster(mDiagnosisClass, "diagnosisClass");
        }
		MasterModel.setComboBoxToSearch(mDiagnosisClass, itemId);
	}

	/**
	 * 症状名リスト取得
	 * @throws Exception
	 */
	private void getDiagnosisNameList() throws Exception {
		// Loads medium diagnosis names for the login hospital, plus old-master names for a
		// centralized group, and groups them by parent item id as a string key, e.g. parent 5
		// gives key "5". The map is only added to; setDiagnosis calls this once during initialize.
		mDiagnosisNameList = MasterModel.getComboItemList("diagnosisNameMedium", null,  KikiApplication.LoginUser.getHospitalId(), -1, false, true, true);
        // 集中管理(拡張)
        if (CommonUtil.isCentralizedCustomerGroup()) {
            mDiagnosisNameList.addAll(MasterModel.getComboItemListToOldMaster("diagnosisNameMedium"));
        }
		for(ComboBoxBean bean : mDiagnosisNameList) {
			String key = String.valueOf(bean.getParentItemId());
			if(!mDiagnosisNameMap.containsKey(key)) {
				mDiagnosisNameMap.put(key, new ArrayList<ComboBoxBean>());
			}
			ArrayList<ComboBoxBean> list = mDiagnosisNameMap.get(key);
			list.add(bean);
		}
	}

	/**
	 * 症状名設定
	 * @param itemId 項目ID
	 * @param selectedList 選択されている項目リスト
	 */
	private void initDiagnosisName(int itemId, List<Integer> selectedList) {
		// Clears the boxes first, so switching class never leaves old names behind.
		mDiagnosisNameVbox.getChildren().clear();
		ArrayList<ComboBoxBean> list = mDiagnosisNameMap.get(String.valueOf(itemId));
		// No boxes for the non-select id 9999 or a class with no names; the pane is then collapsed
		// and disabled.
		if(itemId != 9999 && list != null){
			mDiagnosisNamePane.setDisable(false);
			for(ComboBoxBean bean : list) {
				CheckBox checkBox = new CheckBox(bean.getLabel());
				checkBox.setId(String.valueOf(bean.getItemId()));
				// チェックボックスに症状名のComboBoxBeanオブジェクトを保持しておく
				checkBox.setUserData(bean);
				if(selectedList != null) {
					// contains compares the boxed item id, so the stored id list from the
					// condition bean rechecks the matching names.
					if(selectedList.contains(bean.getItemId())) {
						checkBox.setSelected(true);
					}
				}
				mDiagnosisNameVbox.getChildren().add(checkBox);
			}
		}else {
			mDiagnosisNamePane.setExpanded(false);
			mDiagnosisNamePane.setDisable(true);
		}
	}

  /**
   * Pairs two key filters so Tab leaves the table straight for the footer manual link and
   * Shift+Tab comes back; filters run before the controls' own key handlers.
   */
  private void setFocusComponent(){

	  // 一覧からTabでフッターのマニュアルリンクへ移動する
	  mMedicalDetailReceiptList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
          @Override
          public void handle(KeyEvent keyEvent) {
              //Tabでマニュアルリンクにとぶ
              if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                  // Consuming the event stops normal focus traversal; runLater moves focus once
                  // the key event has finished.
                  keyEvent.consume();
                  Platform.runLater(new Runnable() {
                      @Override
                      public void run() {
                    	  mFooterController.getMManualLink().requestFocus();
                      }
                  });
              }
          }
      });

	  // Reverse direction: Shift+Tab on the manual link returns focus to the table.
	  mFooterController.getMManualLink().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                //Shift+Tabで一覧にとぶ
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                      	  mMedicalDetailReceiptList.requestFocus();

                        }
                    });
                }
            }
        });
  }
}
