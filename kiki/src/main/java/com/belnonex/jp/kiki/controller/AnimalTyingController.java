/*
 * Searches existing pets and owners so that the EPARK appointment whose ID sits in the logged-in
 * user's shift display bean can be linked to a pet, or passed on to pet or owner registration.
 * initialize loads the appointment, prefills the search fields from it and starts SearchTask on a
 * new thread. The task builds a condition bean from the form and fetches both result lists; its
 * succeeded callback builds the columns and sorts and shows the lists. A pet row's confirm button
 * links the appointment through execAnimalfLink and then routes on the stored reception button ID;
 * an owner row's button opens pet registration.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchBean;
import com.belnonex.jp.kiki.bean.AnimalSearchListTableViewData;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.EparkAppointmentBean;
import com.belnonex.jp.kiki.bean.KeeperSearchBean;
import com.belnonex.jp.kiki.bean.KeeperSearchListTableViewData;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.handler.ReceptListActionHandler;
import com.belnonex.jp.kiki.model.AnimalTyingModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.EparkAppointmentModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalRegistView;
import com.belnonex.jp.kiki.view.KeeperRegistView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * ペット紐付け検索画面
 *
 */
public class AnimalTyingController extends KikiBaseController implements Initializable {

	/** トップペイン */
	@FXML
	private AnchorPane mTopPane;
	/** ドラッグ有りの範囲 */
	@FXML
	private ScrollPane mScrollPane;
	/** 選択したEPARK予約情報 */
	protected EparkAppointmentBean mEparkAppointmentBean;
	/** 検索条件 */
	protected AnimalSearchBean mAnimalSearchConditionBean;
	/** カルテ番号Prefix(kv_001)マップ */
	protected Map<String, String> mKarteNoPrefixMap = null;
    //戻るボタン
    @FXML
    protected EnterKeyEnableButton mReturnButton;
    //条件クリアボタン
    @FXML
    protected EnterKeyEnableButton mConditionClearButton;
    //検索ボタン
    @FXML
    protected EnterKeyEnableButton mSearchButton;
	//新規登録ボタン
    @FXML
    protected EnterKeyEnableButton mRegistButton;
	/** 検索結果の飼い主・ペット数分Beanのリスト */
	protected ArrayList<AnimalSearchBean> mAnimalSearchBean;
	/** ペット検索リスト */
    @FXML
    protected TableView<AnimalSearchListTableViewData> mAnimalSearchList;
    /** 確定ボタン - PropertyValueFactory用 */
    @FXML
    private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> mConfirmButtonColumn;
	/** 飼い主氏名 - PropertyValueFactory用 */
    @FXML
    private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> mKeeperNameColumn;
	/** カルテ番号 - PropertyValueFactory用 */
    @FXML
    private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> mKarteNoColumn;
	/** ペット氏名 - PropertyValueFactory用 */
    @FXML
    private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> mAnimalNameColumn;
    /** 検索結果の飼い主Beanのリスト */
	protected ArrayList<KeeperSearchBean> mKeeperSearchBean;
	/** 飼い主検索リスト */
    @FXML
    protected TableView<KeeperSearchListTableViewData> mKeeperSearchList;
	/** 飼い主検索リスト - 確定ボタン - PropertyValueFactory用 */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperConfirmButtonColumn;
	/** 飼い主検索リスト - 飼い主氏名 - PropertyValueFactory用 */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperKeeperNameColumn;
	/** 飼い主検索リスト - 〒 - PropertyValueFactory用 */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperPostalCodeColumn;
    /** 飼い主検索リスト - 住所 - PropertyValueFactory用 */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperAddressColumn;
    /** 飼い主検索リスト - 電話 - PropertyValueFactory用 */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperPhoneNoColumn;
    //******************************
    // ミニマム
    //******************************
    /** 飼い主氏名 - 姓 */
    @FXML
    protected TextField mKeeperFamilyName;
    /** 飼い主氏名 - 名 */
    @FXML
    protected TextField mKeeperFirstName;
    /** 電話番号 */
    @FXML
    protected TextField mPhoneNumber;
    /** カルテ番号 - プルダウンHBOX */
    /** マルチの時のみ有効 */
    @FXML
    protected HBox mAnimalKarteNoHbox;
    /** カルテ番号Prefix HBOX */
    @FXML
    protected HBox mAnimalKarteNoPrefixHbox;
    /** カルテ番号Prefix */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalKarteNoPrefix;
    /** カルテ番号 - 一部目 */
	@FXML
    protected TextField mAnimalKarteNoFirst;
	/** カルテ番号 - 二部目 */
	@FXML
    protected TextField mAnimalKarteNoSecond;
    /** ペット名 - 名 */
    @FXML
    protected TextField mAnimalFirstName;
    /** 種類 */
    @FXML
    protected ComboBox<ComboBoxBean> mAnimalSpecies;
    /** EPARK予約者氏名フリガナ */
    @FXML
    protected Label mEparkKeeperNameKana;
    /** EPARK予約者氏名 */
    @FXML
    protected Label mEparkKeeperName;
    /** EPARK電話番号 */
    @FXML
    protected Label mEparkMobileNumber;
    /** EPARKペット名フリガナ */
    @FXML
    protected Label mEparkAnimalNameKana;
    /** EPARKペット名 */
    @FXML
    protected Label mEparkAnimalName;
    /** EPARK種類 */
    @FXML
    protected Label mEparkAnimalSpecies;

    /**
     * コンストラクタ
     */
    public AnimalTyingController() {
    }

    /**
     * 初期化処理
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
		/** 例外処理発生オブジェクト */
		Stage dialogStage;
		/** 例外処理アクションイベントハンドラ */
		EventHandler<ActionEvent> action;
        // All the set-up steps share this try, so a failure in any of them shows one dialog whose
        // action leaves the screen for the reception list instead of leaving it half filled.
        try {
            // 開始ログ出力
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // 共通処理
            super.initialize(location, resources);

            // 監査ログ出力
    		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

            // 選択した予診票情報をクリア
            KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(null);

            // Eparkデータ取得
            EparkAppointmentModel eparkAppointmentModel = new EparkAppointmentModel();
            // The appointment ID was put in the shift display bean before this screen opened. The
            // prefill, the clear button and the search defaults all read the bean loaded here, so
            // it must be set before initEparkAppointmentDate runs.
            mEparkAppointmentBean = eparkAppointmentModel.getEparkAppointmentKeyEparkId(KikiApplication.LoginUser.getShiftDisplayBean().getEparkAppointmentId(), false);

            // ペット選択プルダウン設定
            setInitComboBox();

            // Epark画面の予約情報表示
            initEparkAppointmentDate();

            // フォーカス移動の設定
            setComponentEvent();

 			// 表示用プログレスバー追加
 			showProgress(mTopPane);
 			// The scroll pane stays disabled while the first search runs, so conditions and
 			// buttons cannot be used. SearchTask turns it back on in both succeeded and failed.
 			mScrollPane.setDisable(true);

			// 検索処理(飼い主・ペット群)
			Task<Boolean> task = new SearchTask();
			// The search runs off the JavaFX application thread, and Task runs succeeded and
			// failed back on the application thread, where the tables are filled. The audit END
			// line below is written as soon as the thread starts, not when the search ends.
			new Thread(task).start();

	        // 終了ログ出力
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

        } catch (Exception e) {
			// Reached when loading the appointment, filling the combo boxes or starting the task
			// throws. Errors raised inside the search itself arrive later through
			// SearchTask.failed instead.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
			// ダイアログ表示
			dialogStage = new Stage();
			action = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					dialogStage.close();
					// The appointment ID is cleared before the reception list is shown, so the
					// shift display bean no longer points at the appointment that failed to load.
					KikiApplication.LoginUser.getShiftDisplayBean().setEparkAppointmentId(null);
					ReceptListView view = new ReceptListView();
					view.showReceptList();
				}
			};
			alertDialog(dialogStage,
					"mainStage",
    				KikiApplication.Message.getMessage("Error_DisplayShowError"),
					action);
			// The finally block below still writes the end-of-initialize log after this return.
			return;
		} finally {
	        // 終了ログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
    }

    /**
     * コンボボックスの初期値
     *
     * @throws Exception
     */
    public void setInitComboBox() throws Exception{

            //ペットモデル
            AnimalTyingModel animalTyingModel = new AnimalTyingModel();

            // 種別
            animalTyingModel.setInitSpeciesComboBox(mAnimalSpecies);

	        // マルチ背番号（契約先系列）が使用されているかチェック
	        if(CommonUtil.isCentralizedCustomerGroup()){
	        	// For a multi-prefix contract group the prefix combo box is filled through the
	        	// inherited setKarteNoPrefixList. Otherwise its HBox is removed from the layout,
	        	// and setAnimalSearchConditionBean sends a contract number only when an item is
	        	// selected.
	        	ObservableList <ComboBoxBean> karteNoPrefixList = mAnimalKarteNoPrefix.getItems();
	        	//契約先組織リスト設定
	        	this.setKarteNoPrefixList(karteNoPrefixList);
	        } else {
	        	// シングルカルテ背番号の場合は契約先組織リストを非表示にする(デフォルトは表示)
	        	mAnimalKarteNoHbox.getChildren().remove(mAnimalKarteNoPrefixHbox);
	        }
    }

    /**
     * 画面項目初期化
     *
     * @throws Exception
     */
	private void initEparkAppointmentDate() throws Exception {
        //******************************
        // ミニマム
        //******************************
        // 飼い主氏名 - 姓
        mKeeperFamilyName.setText(mEparkAppointmentBean.getFamilyName());
        // 飼い主氏名 - 名
        mKeeperFirstName.setText(mEparkAppointmentBean.getFirstName());
        // 電話番号
        mPhoneNumber.setText(mEparkAppointmentBean.getMobilePhoneNoFirst());
        // ペット名 - 名
        mAnimalFirstName.setText(mEparkAppointmentBean.getName());
        // 種別
        MasterModel.setComboBox(mAnimalSpecies , "species" , mEparkAppointmentBean.getSpecies(), mEparkAppointmentBean.getTargetContractNo());

        //******************************
        // EPARK入力項目
        //******************************
        // 予約者氏名 フリカナ
        mEparkKeeperNameKana.setText(CommonUtil.convertHiraganaToKatakana(CommonUtil.strJoinSpace(mEparkAppointmentBean.getFamilyNameKana(), mEparkAppointmentBean.getFirstNameKana())));
        // 予約者氏名
        mEparkKeeperName.setText(CommonUtil.strJoinSpace(mEparkAppointmentBean.getFamilyName(), mEparkAppointmentBean.getFirstName()));
        // EPARK電話番号
        mEparkMobileNumber.setText(mEparkAppointmentBean.getMobilePhoneNoFirst());
        // ペット名 フリカナ
        mEparkAnimalNameKana.setText(CommonUtil.convertHiraganaToKatakana(CommonUtil.strJoinSpace(mEparkAppointmentBean.getFamilyNameKana(), mEparkAppointmentBean.getKana())));
        // ペット名
        mEparkAnimalName.setText(CommonUtil.strJoinSpace(mEparkAppointmentBean.getFamilyName() , mEparkAppointmentBean.getName()));
        // ペット種別
        mEparkAnimalSpecies.setText(MasterModel.getLabel("species", mEparkAppointmentBean.getTargetContractNo(), mEparkAppointmentBean.getSpecies()).getLabel());
	}

	/**
	 * 検索タスク
	 *
	 */
	class SearchTask extends Task<Boolean> {

		/**
		 * Runs on the thread started by initialize or onClickSearchButton. The prefix map is
		 * reloaded on every search, and it must be present before succeeded sorts or draws rows,
		 * because sortKarteNo and the karte number cells look contract numbers up in it.
		 */
		@Override
		protected Boolean call() throws Exception {
	        //カルテ番号Prefix(kv_001)マップ取得
	        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
	        // The order matters: first the map, then a condition bean read from the current field
	        // values, then the two result lists, which are stored in mAnimalSearchBean and
	        // mKeeperSearchBean for succeeded to read.
	        mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
	        // 検索条件設定
			setAnimalSearchConditionBean();
			// 検索処理
			getSearchResult();

			return true;
		}

		/**
		 * Runs on the application thread after call returns without throwing. initTableView runs
		 * on every successful search, before any rows are set.
		 */
		@Override
		protected void succeeded() {
			// プログレスバー非表示
			removeProgress(mTopPane);
			mScrollPane.setDisable(false);

			// 検索リスト初期化処理
	    	initTableView();
	    	// The lists are shown only when each one has at most 10000 entries. For example, 10000
	    	// pets and 12 owners are both shown, but 10001 pets hides both lists and shows the
	    	// too-many-results dialog. In that branch setItems is not called, so the tables keep
	    	// the rows of any earlier search.
	    	if(mAnimalSearchBean.size() <= 10000
	    			&& mKeeperSearchBean.size() <= 10000){
	    		//検索結果のソート
	    		Collections.sort(mKeeperSearchBean, newKeeperSearchBeanComparator());
	    		// Owners sort by joined name and then first phone number. Pets sort by joined
	    		// owner name and then karte number, which is the same comparator that the
	    		// owner-name column of the pet table uses for header sorting.
	    		Collections.sort(mAnimalSearchBean, newAnimalSearchBeanComparator());

	    		// 飼い主検索結果をリストTableViewに画面出力
		        setKeeperList(mKeeperSearchBean);
		        // ペット群検索結果をリストTableViewに画面出力
		        setAnimalList(mAnimalSearchBean);
	    	} else {
	    		// The dialog's OK action only closes it and leaves the user on this screen to
	    		// narrow the conditions.
	    		Stage dialogStage = new Stage();
				EventHandler<ActionEvent> action = null;
				action = new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						dialogStage.close();
					}
				};
	            DialogManager.alertDialog(dialogStage,
	            		"mainStage",
	            		KikiApplication.Message.getMessage("SearchResult_ManyData"),
						action);
	    	}
			super.succeeded();
		}

		/**
		 * Runs on the application thread when call throws, for example when a model query fails.
		 * The progress overlay is removed and the pane enabled first, so the screen can be used
		 * again after the error dialog.
		 */
		@Override
		protected void failed() {
			// プログレスバー非表示
			removeProgress(mTopPane);
			mScrollPane.setDisable(false);

			// エラーログ出力
	    	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalTyingSearchInfo"), getException().getMessage(), getException());
			// ダイアログ表示
			alertDialog(getStageName(),
					KikiApplication.Message.getMessage("Error_FailGetAnimalTyingSearchInfo"),
					(Exception)getException());
			super.failed();
		}

	}

	/**
	 * 飼い主検索結果ソート
	 *
	 * @return Comparator
	 */
	private Comparator<KeeperSearchBean> newKeeperSearchBeanComparator() {
		// Wraps sortKeeperName so that the initial owner sort and the owner-name column header
		// share one ordering.
		return new Comparator<KeeperSearchBean>() {
			@Override
			public int compare(KeeperSearchBean source, KeeperSearchBean target) {
				return sortKeeperName(source, target);
			}
		};
	}

	/**
	 * ペット群検索結果ソート
	 *
	 * @return Comparator
	 */
	private Comparator<AnimalSearchBean> newAnimalSearchBeanComparator() {
		// Wraps sortAnimalKeeperName for the pet list: joined owner name first, then karte number
		// on ties.
		return new Comparator<AnimalSearchBean>() {
			@Override
			public int compare(AnimalSearchBean source, AnimalSearchBean target) {
				return sortAnimalKeeperName(source, target);
			}
		};
	}

	/**
	 * 検索条件セット
	 *
	 * フォームの項目をAnimalSearchBeanにセットする
	 *
	 */
	private void setAnimalSearchConditionBean() {
		//ペット検索Bean
		mAnimalSearchConditionBean = new AnimalSearchBean();

        //******************************
        // ミニマム
        //******************************
        // 飼い主氏名(漢字) - 姓
        mAnimalSearchConditionBean.setFamilyName(mKeeperFamilyName.getText());
        // 飼い主氏名(漢字) - 名
        mAnimalSearchConditionBean.setFirstName(mKeeperFirstName.getText());
        // 電話番号
        mAnimalSearchConditionBean.setPhoneNumber(mPhoneNumber.getText());
        // カルテ番号 - 一部目
        mAnimalSearchConditionBean.setKarteNoFirst(mAnimalKarteNoFirst.getText());
        // カルテ番号 - 二部目
        mAnimalSearchConditionBean.setKarteNoSecond(mAnimalKarteNoSecond.getText());
        // ペット名（漢字） - 名
        mAnimalSearchConditionBean.setAnimalName(mAnimalFirstName.getText());
        // 種類
        mAnimalSearchConditionBean.setSpecies(mAnimalSpecies.getSelectionModel().getSelectedItem().getItemId());
        // 契約先組織No
        // 契約先組織の選択はオプション
    	if (mAnimalKarteNoPrefix.getSelectionModel().getSelectedIndex() != -1){
    		// The contract number is optional. When nothing is selected (index -1), the condition
    		// bean keeps whatever its constructor set, and the model receives it unchanged.
    		mAnimalSearchConditionBean.setTargetContractNo(mAnimalKarteNoPrefix.getSelectionModel().getSelectedItem().getId());
    	}
	}

	/**
	 * 検索結果Bean設定
	 *
	 * @throws Exception　例外処理
	 */
	public void getSearchResult() throws Exception {

		// ペットモデル
		AnimalTyingModel animalTyingModel = new AnimalTyingModel();
			// ペット群用検索
			mAnimalSearchBean = animalTyingModel.getAnimalSearchResult(mAnimalSearchConditionBean);
			// 飼い主検索
			mKeeperSearchBean = animalTyingModel.getKeeperSearchResult(mAnimalSearchConditionBean);

	}

    /**
     * ペット群検索結果セット
     *
     * @param animalSearchList 検索結果のAnimalSearchBeanのリスト
     */
    private void setAnimalList(ArrayList<AnimalSearchBean> animalSearchList) {
    	// ペット群検索一覧要素
    	ObservableList<AnimalSearchListTableViewData> animalSearchResultList = FXCollections.observableArrayList();

    	
        // Each result bean becomes one table row wrapper, in list order, so the sort done in
        // succeeded becomes the initial display order.
        for (AnimalSearchBean data: animalSearchList){
        	// 結果一覧に追加する
        	animalSearchResultList.add(new AnimalSearchListTableViewData(data));
        }
        // ペット群検索一覧セット
        mAnimalSearchList.setItems(animalSearchResultList);
        // The first row is selected when there are results. An empty list shows the placeholder
        // text set in initTableView.
        if(animalSearchResultList.size() > 0){
        	mAnimalSearchList.getSelectionModel().select(0);
        }
    }

    /**
     * 飼い主検索結果セット
     *
     * @param keeperBeanList 検索結果の飼い主検索のBeanリスト
     */
    private void setKeeperList(ArrayList<KeeperSearchBean> keeperBeanList) {
    	// 飼い主検索一覧要素
    	ObservableList<KeeperSearchListTableViewData> keeperSearchResultList = FXCollections.observableArrayList();

    	
    	// Owner beans are wrapped the same way, in their sorted order, and the first owner row is
    	// selected when there is one.
    	for(KeeperSearchBean data: keeperBeanList){
    		// 結果一覧に追加する
    		keeperSearchResultList.add(new KeeperSearchListTableViewData(data));
        }
        // 飼い主検索一覧セット
        mKeeperSearchList.setItems(keeperSearchResultList);
        if(keeperSearchResultList.size() > 0){
        	mKeeperSearchList.getSelectionModel().select(0);
        }
    }

    /**
     * TableView初期化
     */
    private void initTableView(){
    	// The placeholder message appears when a table has no rows, for example after a search
    	// with no matches.
    	mAnimalSearchList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
    	// 確定ボタン
    	createConfirmButtonColumn();
		// 飼い主氏名
    	createKeeperNameColumn();
		// カルテ番号
    	createKarteNoColumn();
    	// ペット氏名
    	createAnimalNameColumn();

    	// The owner table gets the same placeholder and five columns. Every column of both tables
    	// receives the whole bean through the "animalSearchBean" or "keeperSearchBean" property
    	// and formats it in its own cell factory.
    	mKeeperSearchList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
    	// 確定ボタン
    	createKeeperConfirmButtonColumn();
    	// 飼い主氏名
    	createKeeperKeeperNameColumn();
    	// 〒
    	createKeeperPostalCodeColumn();
    	// 住所
    	createKeeperAddressColumn();
    	// 電話
    	createKeeperPhoneNoColumn();
    }
    
	/**
     * 確定ボタン設定
     */
    private void createConfirmButtonColumn(){
    	//選択
    	mConfirmButtonColumn.setSortable(false);
    	// PropertyValueFactoryの指定
        mConfirmButtonColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
        // セルの編集
        mConfirmButtonColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData,AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
        	// The table calls this factory whenever it needs a new cell. Cells are reused for
        	// different rows as the table scrolls, so updateItem must set or clear the graphic on
        	// every call.
        	@Override
            public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(
            		TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
            	// セルごとに呼び出される
            	TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
					@Override
		            public void updateItem(final AnimalSearchBean item, boolean empty) {
		                // A null item marks an empty or reused row, and clearing the graphic below
		                // keeps a stale confirm button from showing there. A new button is built
		                // on each update, and its handler captures that row's bean.
		                if (item != null) {
		                	// ボタン作成
		                	Button btn = new Button();
		                	String buttonLabel = KikiApplication.Message.getMessage("Common_Confirm");
		                	btn.setText(buttonLabel);
		                	btn.getStyleClass().add("detail-karte-button");
		                	btn.setPrefWidth(75.0);
		                	// ボタンの押下イベント
		                	btn.setOnMouseClicked(clickEvent -> {
						   		// 監査ログ出力
					    		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)clickEvent.getSource()), "animalId=" + item.getAnimalId());
					            // メッセージ
								Stage dialogStage = new Stage();
								// Runs only after the user confirms. It links the appointment to
								// this pet and then sends the reception on to the screen or status
								// chosen by the reception button ID saved in the shift display
								// bean.
								EventHandler<ActionEvent> okAction = event -> {
									dialogStage.close();
									try {
										// execAnimalfLink returns false when the refreshed
										// appointment already has a pet linked. It has then shown
										// its own dialog that returns to the reception list, so
										// nothing more is done here.
										if (!execAnimalfLink(KikiApplication.LoginUser.getShiftDisplayBean().getEparkAppointmentId(), item.getAnimalId())) {
											return;
										}
										// These values are read only after a successful link,
										// because execAnimalfLink has just stored the reception
										// info bean that cases 1 to 6 below dereference.
										Calendar receptSelectDate = KikiApplication.LoginUser.getShiftDisplayBean().getReceptSelectDate();
										int receptListButtonId = KikiApplication.LoginUser.getShiftDisplayBean().getReceptListButtonId();
										// 紐付け処理で保存された予診票情報
										final ReceptInfoBean receptInfoBean = KikiApplication.LoginUser.getShiftDisplayBean().getReceptInfoBean();
										// 画面遷移指示を初期化する
										KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(-1);
										// 表示対象のエリアにより処理を振り分ける
										switch (receptListButtonId) {
										// Button ID 0 returns straight to the reception list. IDs
										// 1 to 4, 5 and 6 each build a ReceptListActionHandler
										// from the linked reception and call a different advance
										// method. Any other value does nothing, so this screen
										// stays shown with the forward display ID reset to -1.
										case 0:
											// 受付一覧画面に戻る
											ReceptListView view = new ReceptListView();
											view.showReceptList();										
											break;
										case 1:
										case 2:
										case 3:
										case 4:
											// 診察エリア以降の場合は、状態を進める
											ReceptListActionHandler examineActionHandler = new ReceptListActionHandler(
													mTitle,
													244,
													receptSelectDate,
													receptListButtonId, 
													receptInfoBean.getId(), 
													receptInfoBean.getAnimalId(), 
													receptInfoBean.getKarteStatus(), 
													receptInfoBean.getStayFlag(), 
													true
						    		    	    );
											examineActionHandler.advanceToExamineStatus(true);
											break;
										case 5:
											// 会計エリア以降の場合は、状態を進める
											ReceptListActionHandler paymentActionHandler = new ReceptListActionHandler(
													mTitle,
													244,
													receptSelectDate,
													receptListButtonId, 
													receptInfoBean.getId(), 
													receptInfoBean.getAnimalId(), 
													receptInfoBean.getKarteStatus(), 
													receptInfoBean.getStayFlag(), 
													true
						    		    	    );
											paymentActionHandler.advanceToPaymentStatus();
											break;
										case 6:
											// 完了状態に進める
											ReceptListActionHandler completeActionHandler = new ReceptListActionHandler(
													mTitle, 
													244,
													receptSelectDate, 
													receptListButtonId, 
													receptInfoBean.getId(), 
													receptInfoBean.getAnimalId(), 
													receptInfoBean.getKarteStatus(), 
													receptInfoBean.getStayFlag(), 
													true
						    		    	    );
											completeActionHandler.advanceToCompleteStatus();
											break;
										default:
											break;
										}
									} catch (Exception e) {
										// Any exception from linking or from advancing the status
										// ends here. The user stays on this screen, and the
										// forward display ID is reset to -1 again.
										Stage errorDialogStage = new Stage();
										EventHandler<ActionEvent> action = null;
										action = new EventHandler<ActionEvent>() {
											@Override
											public void handle(ActionEvent event) {
												errorDialogStage.close();
											}
										};
										alertDialog(errorDialogStage,
												"mainStage",
												KikiApplication.Message.getMessage("Error_FailAnimalTying"),
												action);
							            // 画面遷移指示を初期化する
							            KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(-1);
									}
								};

								// The confirmation names the pet by its formatted karte number,
								// with the prefix looked up in mKarteNoPrefixMap, and by family
								// name plus pet name. No cancel action is passed. The audit END
								// line is written right after the dialog call.
								DialogManager.confirmDialog("mainStage",
										dialogStage,
										KikiApplication.Message.formatMessage(
										"AnimalTying_AnimalRegistComfirm",
										CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(), item.getTargetContractNo(), mKarteNoPrefixMap),
										item.getFamilyName() + KikiApplication.Message.getMessage("Common_BlankSepalator") + item.getAnimalName()),
										okAction, null);
					    		// 監査ログ出力
					    		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)clickEvent.getSource()), "animalId=" + item.getAnimalId());
		                	});
		                	// The button is the cell's whole content; the cell sets no text.
		                	setGraphic(btn);
		                }else{
		                	setGraphic(null);
		                }
		            }
		        };
		        // Style and centering are applied once, when the table creates the cell, and not
		        // on each row update.
		        cell.getStyleClass().add("listitem");
		        cell.setAlignment(Pos.CENTER);
		        return cell;
            }
        });
    }

	/**
	 * Eparkペット紐付け処理
	 *
	 * @param eparkAppointmentId 予約CID
	 * @param animalId ペットID
	 * @return 紐付けた場合はtrue
	 * @throws Exception 例外処理
	 */
	private boolean execAnimalfLink(String eparkAppointmentId, String animalId) throws Exception {

		// Reloads the appointment before linking. Element 0 of the returned array is the ETag and
		// element 1 is the latest appointment bean. The link below uses these two, not the bean
		// loaded in initialize.
		Object[] result = EparkUtil.updateLatestEparkAppointment(eparkAppointmentId);
		String eTag = (String)result[0];
		EparkAppointmentBean eparkAppointmentBean = (EparkAppointmentBean)result[1];
		
		// If the refreshed appointment already has a pet linked, no link is attempted. The
		// dialog's action clears the animal-tying items from the shift display bean and returns to
		// the reception list, and false tells the caller to stop.
		boolean isUpdated = EparkUtil.isLinkedAnimal(eparkAppointmentBean);
		if (isUpdated) {
			// 既にペットが紐付けられている場合は受付一覧に戻る
			Stage dialogStage = new Stage();
			EventHandler<ActionEvent> action = null;
			action = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					dialogStage.close();
					// 選択した予診票・飼い主・画面遷移指示をクリア
					ReceptListModel.clearAnimalTyingShiftDisplayItem();
					ReceptListView view = new ReceptListView();
					view.showReceptList();
				}
			};
			alertDialog(dialogStage,
					"mainStage",
					KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_Move_Receptlist_Check_Latest"),
					action);
			return false;
		}
		// The returned reception info is stored in the shift display bean before true is returned,
		// because the confirm handler reads it back from there to advance the reception status.
		ReceptInfoBean receptInfoBean = EparkUtil.execAnimalLink(eTag, eparkAppointmentBean, animalId);

		//選択した予診票情報を保存
		KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(receptInfoBean);
		
		return true;
	}

    /**
     * ペット群リストの飼い主氏名設定
     */
    private void createKeeperNameColumn(){
    	// PropertyValueFactoryの指定
    	mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
        // セルの編集
    	mKeeperNameColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData,AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
        	@Override
            public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
            	// セルごとに呼び出される
            	TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
		            @Override
		            public void updateItem(AnimalSearchBean item, boolean empty) {
		                // The owner name is the family and first names joined with the separator
		                // from the message resources. The tooltip repeats the text so that a
		                // cut-off name can be read in full.
		                if (item != null) {
		                	String keeperName = item.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + item.getFirstName();
		                	// ツールチップ付きラベルを設定
		                	Label label = new Label(keeperName);
		                	label.getStyleClass().add("text-16");
		                	label.setTooltip(new Tooltip(keeperName));
		                	setGraphic(label);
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
    	// Clicking this header sorts with the same pet comparator as the initial order: joined
    	// owner name first, then karte number on ties.
    	Comparator<AnimalSearchBean> comp = newAnimalSearchBeanComparator();
    	// 飼い主氏名でソートする
        mKeeperNameColumn.setComparator(comp);
    }

    /**
     * カルテ番号設定
     */
    private void createKarteNoColumn(){
    	// PropertyValueFactoryの指定
    	mKarteNoColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
        // セルの編集
    	mKarteNoColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData,AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
        	@Override
            public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(
            		TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
            	// セルごとに呼び出される
            	TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
		            @Override
		            public void updateItem(AnimalSearchBean item, boolean empty) {
		                if (item != null) {
		                	// The displayed karte number is built from both number parts, the
		                	// row's contract number and the prefix map loaded by SearchTask.
		                	String karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(), item.getTargetContractNo(), mKarteNoPrefixMap);
		                	// ツールチップ付きラベルを設定
		                	Label label = new Label(karteNo);
		                	label.getStyleClass().add("text-16");
		                	label.setTooltip(new Tooltip(karteNo));
		                	setGraphic(label);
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
    	// Header sorting for this column uses sortKarteNo, so rows are grouped by prefix before
    	// they are ordered by number.
    	Comparator<AnimalSearchBean> comp = new Comparator<AnimalSearchBean>() {
    		@Override
    		public int compare(AnimalSearchBean source, AnimalSearchBean target) {
    			return sortKarteNo(source, target);
    		}
		};
    	// カルテ番号でソートする
    	mKarteNoColumn.setComparator(comp);
    }

	/**
	 * カルテ番号ソート
	 *
	 * @param source ソース
	 * @param target ターゲット
	 * @return int
	 */
	private int sortKarteNo(AnimalSearchBean source, AnimalSearchBean target) {
		String src = "";
		String trg = "";
		int res = 0;

		// The prefix is looked up by the row's contract number. A contract number that is not in
		// the map gives null, which the branches below handle.
		String sourcePrefix = mKarteNoPrefixMap.get(source.getTargetContractNo());
		String targetPrefix = mKarteNoPrefixMap.get(target.getTargetContractNo());
		// Both prefixes are compared only when both contract numbers map to one. When only one of
		// the two has a prefix, the row without a prefix sorts last.
		if(sourcePrefix != null && targetPrefix != null){
			// Collator.getInstance compares by the collation rules of the default locale, not by
			// raw character codes.
			res = Collator.getInstance().compare(sourcePrefix, targetPrefix);
		} else if(sourcePrefix == null && targetPrefix == null){
			res = 0;
		} else {
			res = (sourcePrefix == null) ? 1 : -1;
		}
		// リターンが0の場合は次のカラムを比較対象にする
    	if(res == 0){
    		// カルテ番号を0でパディングしてstringの比較であってもソートできるようにする
    		src = CommonUtil.getZeroPaddingStr(8, source.getKarteNoFirst()) + 
    				CommonUtil.getZeroPaddingStr(4, source.getKarteNoSecond());
    		trg = CommonUtil.getZeroPaddingStr(8, target.getKarteNoFirst()) + 
    				CommonUtil.getZeroPaddingStr(4, target.getKarteNoSecond());

    		// With zero padding to widths 8 and 4, a first part of 3 becomes 00000003 and 12
    		// becomes 00000012, so 3 sorts before 12. Unpadded, "12" would come before "3". Rows
    		// with equal prefixes and numbers compare as 0.
    		res = Collator.getInstance().compare(src, trg);
    	}
		return res;
	}

    /**
     * ペット氏名設定
     */
    private void createAnimalNameColumn(){
    	// PropertyValueFactoryの指定
    	mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
        // セルの編集
    	mAnimalNameColumn.setCellFactory(new Callback<TableColumn<AnimalSearchListTableViewData,AnimalSearchBean>, TableCell<AnimalSearchListTableViewData, AnimalSearchBean>>() {
        	@Override
            public TableCell<AnimalSearchListTableViewData, AnimalSearchBean> call(
            		TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> param) {
            	// セルごとに呼び出される
            	TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
		            @Override
		            public void updateItem(AnimalSearchBean item, boolean empty) {
		                if (item != null) {
		                	// The cell shows only the pet's name, while the column's header sort
		                	// uses the joined pet name.
		                	String animalName = item.getAnimalName();
		                	// ツールチップ付きラベルを設定
		                	Label label = new Label(animalName);
		                	label.getStyleClass().add("text-16");
		                	label.setTooltip(new Tooltip(animalName));
		                	setGraphic(label);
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
    	// Header sorting for this column chains three keys through sortAnimalName: pet name, then
    	// owner name, then karte number.
    	Comparator<AnimalSearchBean> comp = new Comparator<AnimalSearchBean>() {
    		@Override
    		public int compare(AnimalSearchBean source, AnimalSearchBean target) {
    			return sortAnimalName(source, target);
    		}
		};
    	// ペット氏名でソートする
    	mAnimalNameColumn.setComparator(comp);
    }

	/**
	 * ペット・飼い主結合ソート
	 *
	 * @param source ソース
	 * @param target ターゲット
	 * @return int
	 */
	private int sortAnimalKeeperName(AnimalSearchBean source, AnimalSearchBean target) {
    	// String.compareTo orders by UTF-16 code values, not by collation. Owners whose joined
    	// names are equal are then ordered by sortKarteNo.
    	int res = source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());
    	if(res == 0){
    		res = sortKarteNo(source, target);
    	}
		return res;
	}

	/**
	 * ペット名ソート
	 *
	 * @param source ソース
	 * @param target ターゲット
	 * @return int
	 */
	private int sortAnimalName(AnimalSearchBean source, AnimalSearchBean target) {
    	// Example of the chain: two pets with the same joined name compare by joined owner name,
    	// and if that also ties, by karte number.
    	int res = source.getAnimalNameJoin().compareTo(target.getAnimalNameJoin());
    	if(res == 0){
    		res = sortAnimalKeeperName(source, target);
    	}
		return res;
	}

    /**
     * 飼い主の確定ボタン設定
     */
    private void createKeeperConfirmButtonColumn(){
    	//選択
    	mKeeperConfirmButtonColumn.setSortable(false);
    	// PropertyValueFactoryの指定
        mKeeperConfirmButtonColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        // セルの編集
        mKeeperConfirmButtonColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData,KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
        	@Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
            		TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
            	// セルごとに呼び出される
            	TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
					@Override
		            public void updateItem(final KeeperSearchBean item, boolean empty) {
		                if (item != null) {
		                	// ボタン作成
		                	Button btn = new Button();
		                	String buttonLabel = KikiApplication.Message.getMessage("Common_Confirm");
		                	btn.setText(buttonLabel);
		                	btn.getStyleClass().add("detail-karte-button");
		                	btn.setPrefWidth(75.0);
		                	// ボタンの押下イベント
		                	btn.setOnMouseClicked(new EventHandler<Event>(){
					            @Override
					            public void handle(Event clickEvent){
							   		// 監査ログ出力
						    		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)clickEvent.getSource()), "keeperId=" + item.getId());
						            // メッセージ
									Stage dialogStage = new Stage();
									EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
										@Override
										public void handle(ActionEvent event) {
											dialogStage.close();
											// The chosen owner reaches the pet registration screen
											// through the keeper ID in the shift display bean. The
											// EPARK appointment ID is not touched here.
											KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(item.getId());
											AnimalRegistView animalRegistView = new AnimalRegistView();
											animalRegistView.showAnimalRegist();
										}
									};
									// The confirmation message names the owner by getKeeperName.
									// No cancel action is passed.
									DialogManager.confirmDialog("mainStage",
											dialogStage,
											KikiApplication.Message.formatMessage("AnimalTying_KeeperRegistComfirm", 
											item.getKeeperName()),
											okAction, null);
						    		// 監査ログ出力
						    		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)clickEvent.getSource()), "keeperId=" + item.getId());
					            }
		                	});
		                	setGraphic(btn);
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
    }

    /**
     * 飼い主リストの飼い主氏名設定
     */
    private void createKeeperKeeperNameColumn(){
    	// PropertyValueFactoryの指定
    	mKeeperKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        // セルの編集
    	mKeeperKeeperNameColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData,KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
        	@Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
            		TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
            	// セルごとに呼び出される
            	TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
		            @Override
		            public void updateItem(KeeperSearchBean item, boolean empty) {
		                if (item != null) {
		                	String keeperName = item.getKeeperName();
		                	// ツールチップ付きラベルを設定
		                	Label label = new Label(keeperName);
		                	label.getStyleClass().add("text-16");
		                	label.setTooltip(new Tooltip(keeperName));
		                	setGraphic(label);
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
    	// Uses the same comparator as the initial owner sort, so header sorting gives joined name
    	// first and then first phone number.
    	Comparator<KeeperSearchBean> comp = newKeeperSearchBeanComparator();
    	// 飼い主氏名でソートする
    	mKeeperKeeperNameColumn.setComparator(comp);
    }

   /**
    * 飼い主リストの〒設定
    */
   private void createKeeperPostalCodeColumn(){
   	// PropertyValueFactoryの指定
	   mKeeperPostalCodeColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
       // セルの編集
	   mKeeperPostalCodeColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData,KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
        	@Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
            		TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
            	// セルごとに呼び出される
            	TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
		            @Override
		            public void updateItem(KeeperSearchBean item, boolean empty) {
		                if (item != null) {
		                	String postalCode = "";
		                	// The region and town codes are joined with the hyphen from the
		                	// message resources only when the region code is non-empty. Otherwise
		                	// the cell shows an empty label.
		                	if(!item.getPostalRegionCodeFirst().isEmpty()){
		                		postalCode = item.getPostalRegionCodeFirst() + KikiApplication.Message.getMessage("Common_HalfHyphen") + item.getPostalTownCodeFirst();
		                	}
		                	// ツールチップ付きラベルを設定
		                	Label label = new Label(postalCode);
		                	label.getStyleClass().add("text-16");
		                	label.setTooltip(new Tooltip(postalCode));
		                	setGraphic(label);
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
	   // Header sorting for this column goes by postal code and falls back to sortKeeperName,
	   // which uses owner name and then phone.
	   Comparator<KeeperSearchBean> comp = new Comparator<KeeperSearchBean>() {
		   @Override
		   public int compare(KeeperSearchBean source, KeeperSearchBean target) {
		    	return sortPostalCode(source, target);
		   }
	   };
   	// 〒でソートする
   	mKeeperPostalCodeColumn.setComparator(comp);
   }

   /**
    * 飼い主リストの住所設定
    */
   private void createKeeperAddressColumn(){
   	// PropertyValueFactoryの指定
	   mKeeperAddressColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
       // セルの編集
	   mKeeperAddressColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData,KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
        	@Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
            		TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
            	// セルごとに呼び出される
            	TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
		            @Override
		            public void updateItem(KeeperSearchBean item, boolean empty) {
		                // The address shown is the address, the address detail and the bill name
		                // run together with no separator.
		                if (item != null) {
		                	// 住所
		                	String address = item.getAddressFirst() + item.getAddressDetailFirst() + item.getBillNameFirst();
		                	// ツールチップ付きラベルを設定
		                	Label label = new Label(address);
		                	label.getStyleClass().add("text-16");
		                	label.setTooltip(new Tooltip(address));
		                	setGraphic(label);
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
	   // Sorting this column groups rows by postal code first and only then by the full address
	   // text.
	   Comparator<KeeperSearchBean> comp = new Comparator<KeeperSearchBean>() {
		   @Override
		   public int compare(KeeperSearchBean source, KeeperSearchBean target) {
			   return sortAddress(source, target);
		   }
	   };
   	// 住所でソートする
   	mKeeperAddressColumn.setComparator(comp);
   }

   /**
    * 飼い主リストの電話設定
    */
   private void  createKeeperPhoneNoColumn(){
	   // PropertyValueFactoryの指定
	   mKeeperPhoneNoColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
       // セルの編集
	   mKeeperPhoneNoColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData,KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
        	@Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
            		TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
            	// セルごとに呼び出される
            	TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
		            @Override
		            public void updateItem(KeeperSearchBean item, boolean empty) {
		                // Only the first phone number is shown, and it also serves as the tooltip
		                // text.
		                if (item != null) {
		                	// ツールチップ付きラベルを設定
		                	Label label = new Label(item.getPhoneNoFirst());
		                	label.getStyleClass().add("text-16");
		                	label.setTooltip(new Tooltip(item.getPhoneNoFirst()));
		                	setGraphic(label);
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
	   Comparator<KeeperSearchBean> comp = new Comparator<KeeperSearchBean>() {
		   @Override
		   public int compare(KeeperSearchBean source, KeeperSearchBean target) {
			   return sortPhoneNumber(source, target);
		   }
	   };
   	// 電話でソートする
   	mKeeperPhoneNoColumn.setComparator(comp);
   }

   /**
    * 飼い主氏名ソート
    *
    * @param source ソース
    * @param target ターゲット
    * @return int
    */
   private int sortKeeperName(KeeperSearchBean source, KeeperSearchBean target) {
	   // Plain compareTo on the name join used for this screen. Owners with identical joined names
	   // are ordered by their first phone number.
	   int res = source.getKeeperNameJoinForAnimalTying().compareTo(target.getKeeperNameJoinForAnimalTying());
	   if(res == 0){
		   res = source.getPhoneNoFirst().compareTo(target.getPhoneNoFirst());
	   }
	   return res;
   }

   /**
    * 〒ソート
    *
    * @param source ソース
    * @param target ターゲット
    * @return int
    */
   private int sortPostalCode(KeeperSearchBean source, KeeperSearchBean target) {
	   // CommonUtil.sortString compares the postal codes. Owners with equal codes are ordered by
	   // owner name and then phone.
	   int res = CommonUtil.sortString(source.getPostalCodeFirst(), target.getPostalCodeFirst());
	   if(res == 0){
		   res = sortKeeperName(source, target);
	   }
	   return res;
   }

   /**
    * 住所ソート
    *
    * @param source ソース
    * @param target ターゲット
    * @return int
    */
   private int sortAddress(KeeperSearchBean source, KeeperSearchBean target) {
	   // Empty postal codes are replaced with 999-9999 before comparing. An owner without a code
	   // therefore sorts after one with 100-0001, since 9 is the largest digit. Two empty codes
	   // tie and are then ordered by full address.
	   String srcPostalCode = source.getPostalCodeFirst();
	   if(srcPostalCode.isEmpty()){
		   srcPostalCode = "999-9999";
	   }
	   String trgPostalCode = target.getPostalCodeFirst();
	   if(trgPostalCode.isEmpty()){
		   trgPostalCode = "999-9999";
	   }
	   int res = srcPostalCode.compareTo(trgPostalCode);
	   if(res == 0){
		   res = CommonUtil.sortString(source.getFullAddressFirst(), target.getFullAddressFirst());
	   }
	   return res;
   }

   /**
    * 電話ソート
    *
    * @param source ソース
    * @param target ターゲット
    * @return int
    */
   private int sortPhoneNumber(KeeperSearchBean source, KeeperSearchBean target) {
	   // Ties on phone number fall back to owner name, and sortKeeperName compares phone numbers
	   // again after that.
	   int res = CommonUtil.sortString(source.getPhoneNoFirst(), target.getPhoneNoFirst());
	   if(res == 0){
		   res = sortKeeperName(source, target);
	   }
	   return res;
   }

    /**
     * 戻るボタン
     *
     * @param event アクションイベント
     */
    public void onClickReturnButton(ActionEvent event){
   		// 監査ログ出力
   		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

   		// 選択したEPARK予約IDをクリア
   		KikiApplication.LoginUser.getShiftDisplayBean().setEparkAppointmentId(null);

    	// The reception list is shown only after the appointment ID has been cleared. No search
    	// state is kept.
    	ReceptListView view = new ReceptListView();
        view.showReceptList();

   		// 終了ログ出力
   		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));

        return;
    }

    /**
     * 条件クリアボタン
     *
     * @param event アクションイベント
     */
    public void onClickClearButton(ActionEvent event){
		// 監査ログ出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mConditionClearButton));

		//******************************
        // ミニマム
        //******************************
        // 飼い主氏名 - 姓
        mKeeperFamilyName.setText(mEparkAppointmentBean.getFamilyName());
        // 飼い主氏名 - 名
        mKeeperFirstName.setText(mEparkAppointmentBean.getFirstName());
        // 電話番号
        mPhoneNumber.setText(mEparkAppointmentBean.getMobilePhoneNoFirst());
        // カルテ番号 - 一部目
        mAnimalKarteNoFirst.setText("");
        // カルテ番号 - 二部目
        mAnimalKarteNoSecond.setText("");
        // ペット名 - 名
        mAnimalFirstName.setText(CommonUtil.convertHiraganaToKatakana(mEparkAppointmentBean.getName()));
		// The field values above are already reset before this block runs. The prefix list and the
		// species combo box are filled again from the appointment, and a failure shows an error
		// dialog while the finally block still logs END. The search is not run again here.
		try {
            // マルチ背番号（契約先系列）が使用されているかチェック
            if(CommonUtil.isCentralizedCustomerGroup()){
            	ObservableList <ComboBoxBean> karteNoPrefixList = mAnimalKarteNoPrefix.getItems();
            	//契約先組織リスト設定
            	this.setKarteNoPrefixList(karteNoPrefixList);
            }

            // 種別
            MasterModel.setComboBox(mAnimalSpecies , "species" , mEparkAppointmentBean.getSpecies(), mEparkAppointmentBean.getTargetContractNo());

		} catch (Exception e) {
			// The dialog reports the failure, and the user stays on this screen with the text
			// fields already reset.
			alertDialog("mainStage",
					KikiApplication.Message.getMessage("Error_FailDispScreen"),
					e);
			return;
		} finally {
			// 終了ログ出力
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mConditionClearButton));
		}

    }

    /**
     * 検索ボタン
     *
     * @param event アクションイベント
     */
    public void onClickSearchButton(ActionEvent event){
		// 監査ログ出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSearchButton));

        // The phone number is checked against the validator's "Keeper_Phone_Number_Reg" rule only
        // when something was typed, so an empty field skips the check. On failure the method
        // returns before the progress overlay is shown, and the screen stays enabled.
        if (mPhoneNumber.getText().length() > 0  && !getValidator().validate(mPhoneNumber.getText(),"Keeper_Phone_Number_Reg")) {
        	// 電話番号に使用できない文字が存在する場合、メッセージを表示
        	alertDialog("mainStage", KikiApplication.Message.getMessage("AnimalKeeperSearch_KeeperPhoneNumberInvalidCharacter"));
        	return;
        }

		// Takes the same search path as initialize: the overlay goes on and the pane is disabled
		// until SearchTask's succeeded or failed turns them off.
		showProgress(mTopPane);
		mScrollPane.setDisable(true);

		// 検索処理(飼い主・ペット群)
		Task<Boolean> task = new SearchTask();
		// Each press starts a new thread with a new task. The audit END line is written before the
		// search finishes.
		new Thread(task).start();

	    // 終了ログ出力
	    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSearchButton));
    }

    /**
     * 新規登録ボタン
     *
     * @param event アクションイベント
     */
    public void onClickRegistButton(ActionEvent event){
		// 監査ログ出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRegistButton));

        // メッセージ
		Stage dialogStage = new Stage();
		// The screen switches to owner registration only when the user confirms, and the
		// appointment ID stays in the shift display bean.
		EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
		    	KeeperRegistView keeperRegistView = new KeeperRegistView();
		    	keeperRegistView.showKeeperRegist();
			}
		};
		DialogManager.confirmDialog("mainStage",
				dialogStage,
				KikiApplication.Message.getMessage("AnimalTying_RegistComfirm"),
				okAction,
				null);
		// 終了ログ出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRegistButton));
    }

    /**
     * フォーカス移動の設定
     */
    private void setComponentEvent() {
        // ペット群検索リストにタブキーイベントハンドラ登録
    	mAnimalSearchList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
    		@Override
    		public void handle(KeyEvent keyEvent) {
    			// Plain Tab is consumed so that the default focus traversal does not run, and
    			// focus moves to the owner list instead. runLater makes the focus request after
    			// the current key event has been handled. With the filters below, Tab goes from
    			// the pet list to the owner list to the return button, and Shift+Tab goes back.
    			if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
    				keyEvent.consume();
    				// 飼い主検索リストにフォーカスを移動する
    				Platform.runLater(new Runnable(){
    					@Override
    					public void run(){
    						mKeeperSearchList.requestFocus();
    					}
    				});
    			}
    		}
    	});

        // 飼い主検索リストにタブキーイベントハンドラ登録
    	mKeeperSearchList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
    		@Override
    		public void handle(KeyEvent keyEvent) {
    			// Shift+Tab goes back to the pet list, and plain Tab moves on to the return
    			// button. Both are consumed so that the table does not handle them itself.
    			if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
    				keyEvent.consume();
    				// ペット検索リストにフォーカスを移動する
    				Platform.runLater(new Runnable(){
    					@Override
    					public void run(){
    						mAnimalSearchList.requestFocus();
    					}
    				});
    			} else if (keyEvent.getCode() == KeyCode.TAB) {
    				keyEvent.consume();
    				// 戻るボタンにフォーカスを移動する
    				Platform.runLater(new Runnable(){
    					@Override
    					public void run(){
    						mReturnButton.requestFocus();
    					}
    				});
    			}
    		}
    	});

        // 戻るボタンにタブキーイベントハンドラ登録
    	mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>(){
    		@Override
    		public void handle(KeyEvent keyEvent) {
    			// Only Shift+Tab is intercepted on the return button. Plain Tab keeps the default
    			// focus traversal.
    			if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
    				keyEvent.consume();
    				// 飼い主検索リストにフォーカスを移動する
    				Platform.runLater(new Runnable(){
    					@Override
    					public void run(){
    						mKeeperSearchList.requestFocus();
    					}
    				});
    			}
    		}
    	});
    }
}
