/*
 * Shows one animal's health, condition and breeding records as a table and opens the register,
 * history and detail views from it. initialize reads the animal and keeper from the login user's
 * shift display bean, loads the rows through the models, builds each column's cells and sort
 * comparators, then sets whether the IDEXX and FCR boxes are visible and how Tab moves focus. Each
 * button handler writes this tab's animal, and sometimes the keeper or the clicked row, back into
 * that shared bean before opening a view. All three sortable columns order rows by examination
 * date through compareExaminationDate, which turns date and time strings into comparable dates.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationListItemBean;
import com.belnonex.jp.kiki.bean.ExaminationTableViewData;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.exception.IdexxException;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.fcrcooperate.CooperateWithFcr;
import com.belnonex.jp.kiki.util.idexxcooperate.CooperateWithIdexx;
import com.belnonex.jp.kiki.util.idexxcooperate.IdexxDefineConst;
import com.belnonex.jp.kiki.view.InspectionResultHistoryView;
import com.belnonex.jp.kiki.view.InspectionResultRegistView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;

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
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

/**
 * 個体情報参照 健康・体調・繁殖タブ画面
 */

public class AnimalInfoReferTabExaminationController extends KikiBaseController implements Initializable {

	//個体情報
	private AnimalBean mAnimalBean;
	//接触飼養一覧Bean
	private KeeperBean mKeeperBean;
	//健康・体調・繁殖ボタン
	@FXML
	private EnterKeyEnableButton mExaminationRegistButton;
	/**
	 * Disabled in initialize when the table ends up with zero rows; otherwise it stays as loaded
	 * from FXML.
	 */
	@FXML
	private EnterKeyEnableButton mExaminationHistoryButton;
	//健康・体調・繁殖一覧データ
	private ArrayList<ExaminationListItemBean> mExaminationListItemBeanList = new ArrayList<ExaminationListItemBean>();
	//健康・体調・繁殖一覧
	@FXML
	protected TableView<ExaminationTableViewData> mExaminationList;
	//詳細ボタン
	@FXML
	private TableColumn<ExaminationTableViewData, ExaminationListItemBean> mDetailButtonColumn;
	//実施日時
	@FXML
	private TableColumn<ExaminationTableViewData, ExaminationListItemBean> mExaminationDateColumn;

	//出生日からの月齢
	@FXML
	private TableColumn<ExaminationTableViewData, ExaminationListItemBean> mExaminationAgeColumn;
	//区分
	@FXML
	private TableColumn<ExaminationTableViewData, ExaminationListItemBean> mExaminationClassColumn;
	//施行病院
	@FXML
	private TableColumn<ExaminationTableViewData, ExaminationListItemBean> mEnforcementHospitalColumn;

	/**
	 * Made visible only by setButtonVisibleIdexx, when IDEXX reception data is enabled and the
	 * animal is fully registered.
	 */
	@FXML
	private HBox mCooperateWithIdexxHbox;
	/**
	 * Its handler asks for an IDEXX file of type IN.
	 */
	@FXML
	private EnterKeyEnableButton mCooperateWithIdexxReceptionButton;
	/**
	 * Its handler asks for an IDEXX file of type OUT, using the same helper as the reception
	 * button.
	 */
	@FXML
	private EnterKeyEnableButton mCooperateWithIdexxCancelButton;

	/**
	 * Made visible only by setButtonVisibleFcr, under the same preRegist rule as the IDEXX box.
	 */
	@FXML
	private HBox mCooperateWithFcrHbox;
	/**
	 * Its handler creates the FCR file for the current animal id.
	 */
	@FXML
	private EnterKeyEnableButton mCooperateWithFcrButton;

	//日付フォーマット
	private SimpleDateFormat mDateFormat;
	//ミリ秒切り捨て対応用割る数
	private static final int DATE_MIL_COLUMN = 1000;

    /**
     * Runs once when the FXML loads. A failed load shows an error dialog through the parent
     * controller and returns. A failed table setup returns without a dialog. Either early return
     * skips the IDEXX and FCR visibility settings and the focus handlers.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
		// The finally block writes the end log even when one of the early returns below is taken.
		try{
	        /**意味：初期化開始ログ出力*/
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			/**意味：基底クラス初期化*/
			super.initialize(location, resources);
			/**意味：日付フォーマットの生成*/
			mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
			/**意味：シフト表示Bean(共通)から個体情報、接触飼育一覧Beanの取得*/
			mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
			// Both beans are kept in fields so the click handlers can write them back into the
			// shared bean later, even if another screen has replaced them meanwhile.
			mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
	        /**意味：メインタイトル個体情報参照の生成*/
			mTitle = new Label(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"));
			/**意味：健康・体調・繁殖モデルとインスペクションリファレンスモデルの生成*/
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			// A new model instance is made on each initialize call; none is kept in a field.
			InspectionReferenceModel inspectionReferenceModel = new InspectionReferenceModel();
			// Its getExaminationList call needs the two maps fetched below, so those lookups must
			// succeed first.
			ExaminationModel examinationModel = new ExaminationModel();

			// Any exception from the three lookups below lands in the same catch, so the user sees
			// a single error message for all of them.
			try{
                /**意味：カルテ番号の接頭詞Mapの取得*/
				Map<String, String> prefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
                /**意味：有効な(最新の)団体のインスペクションリファレンスグループ　Mapの取得*/
				Map<String, String[]> latestReferenceGroupMap = inspectionReferenceModel.getLatestInspectionReferenceNameByGroup();

				/**意味：健康・体調一覧の取得*/
				mExaminationListItemBeanList = examinationModel.getExaminationList(mAnimalBean.getId(), prefixMap, latestReferenceGroupMap);
			}catch(Exception e1){
				// This tab is assumed to be hosted by AnimalInfoReferController, whose
				// showErrorDialog reports the failure under the given message key.
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				// After the dialog the method returns, so the table keeps its FXML state and no
				// columns are built.
				parentController.showErrorDialog("Error_FailGetExamination", e1);
				/**意味：処理終了*/
				return;
			}
			// Exceptions from building the table are swallowed here with no log or dialog, and the
			// rest of initialize is skipped.
			try{
	            /**意味：健康・体調一覧の設定*/
	            setExaminationList();
				/**意味：一覧が0件の場合は履歴というボタンは使用不可*/
				if(mExaminationList.getItems().size() == 0) {
					// With no rows there is no history to show, so the history button is disabled.
					// This check runs only here, at load time.
					mExaminationHistoryButton.setDisable(true);
				}
			}catch(Exception e2){
				/**意味：処理終了*/
				return;
			}
			/**意味：IDEXX連携ボックスを表示するか設定を行う*/
			setButtonVisibleIdexx();
			/**意味：FCR連携ボックスを表示するか設定を行う*/
			setButtonVisibleFcr();
			/**意味：フォーカス遷移制御設定*/
			setFocusComponent();

		}finally{
            /**意味：初期化終了ログ出力*/
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	*   新規登録ボタン
	*/
	public void onClickExaminationRegistButton(ActionEvent event){

		/**意味：Audit開始ログ*/
        LogUtil.getInstance().AuditLog.info(
                "[START]",
                LogUtil.getActionName(mTitle, mExaminationRegistButton));
        //シフト表示Bean(共通)に個体情報を設定
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
        //シフト表示Bean(共通)に接触飼育情報を設定
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);


        /**意味：健康体調等登録画面表示*/
        InspectionResultRegistView view = new InspectionResultRegistView();
        // The animal and keeper were written to the shift display bean just before this, so the
        // view opens with this tab's values.
        view.showInspectionResultRegist();

        /**意味：Audit終了ログ*/
        LogUtil.getInstance().AuditLog.info(
        		"[END]",
                LogUtil.getActionName(mTitle, mExaminationRegistButton));

	}

	/**
	*   履歴ボタン
	*/
	public void onClickExaminationHistoryButton(ActionEvent event){

    	/**意味：Audit開始ログ*/
    	LogUtil.getInstance().AuditLog.info(
    			"[START]",
    			LogUtil.getActionName(mTitle, mExaminationHistoryButton));
    	//シフト表示Bean(共通)に個体情報を設定
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);

        /**意味：健康体調等履歴画面表示*/
        InspectionResultHistoryView inspectionResultHistoryView = new InspectionResultHistoryView();
        // Only the animal is written back here. The keeper in the shared bean is left as it is.
        inspectionResultHistoryView.show();

        /**意味：Audit終了ログ*/
        LogUtil.getInstance().AuditLog.info(
        		"[END]",
        		LogUtil.getActionName(mTitle, mExaminationHistoryButton));
	}

	/**
	*  健康・体調・繁殖一覧設定処理
	*/
	private void setExaminationList() throws Exception{

		// The list is bound to the table before it is filled, so every add below shows up in the
		// table. The final setItems passes the same list again.
		ObservableList<ExaminationTableViewData> examinationTableViewDataList = FXCollections.observableArrayList();
		//健康・体調・繁殖一覧のカラム設定処理
		initExaminationListTableView();
        /**意味：TableViewにTableViewData設定*/
		mExaminationList.setItems(examinationTableViewDataList);
        // ソート順をクリアする
		mExaminationList.getSortOrder().clear();
        /**意味：ExaminationListItemBeanListのループ*/
		for(ExaminationListItemBean bean : mExaminationListItemBeanList){
	        /**意味：TableViewDataの生成、健康・体調・繁殖Beanを設定*/
			ExaminationTableViewData tableViewData = new ExaminationTableViewData(bean);
			/**意味：一覧データに追加*/
			examinationTableViewDataList.add(tableViewData);
		}
        /**意味：テーブルデータ設定*/
		mExaminationList.setItems(examinationTableViewDataList);

	}

	/**
	*  健康・体調・繁殖一覧のカラム設定処理
	*/
	private void initExaminationListTableView(){
        /**意味：一覧が空の時用の要素を設定する*/
		mExaminationList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        /**意味：行の高さを固定する*/
		setTableViewFixedCellSizeExpectJava8(mExaminationList, 34.8);
        /**意味：詳細ボタンカラム*/
		createDetailButtonColumn();
        /**意味：実施日時カラム*/
		createExaminationDateColumn();
        /**意味：出生日からの月齢カラム*/
		createExaminationAgeColumn();
        /**意味：区分カラム*/
		createExaminationClassColumn();
		//中央管理顧客グループではない場合、下記列を非表示とする
		if(!CommonUtil.isCentralizedCustomerGroup()){
			//非表示前のカラム幅を保持
			double enforcementHospitalColumnWidth = mEnforcementHospitalColumn.getPrefWidth();
			// Both widths are read before the hospital column is hidden, so the class column takes
			// up its space. For example, preferred widths of 120 and 150 give the class column
			// 270.
			double examinationClassColumnWidth = mExaminationClassColumn.getPrefWidth();
			//施行病院
			mEnforcementHospitalColumn.setVisible(false);
			//施行病院の幅を「区分」の幅に加算
			mExaminationClassColumn.setPrefWidth(examinationClassColumnWidth + enforcementHospitalColumnWidth);
		}
        /**意味：施行病院カラム*/
		createEnforcementHospitalColumn();
        /**意味：機器連携カラム*/
		createMachineCooperationColumn();
	}

	/**
	*   詳細ボタンカラム
	*/
	private void createDetailButtonColumn(){
        /**意味：指定したテーブルカラムがソートをサポートしているかどうかを指定*/
		mDetailButtonColumn.setSortable(false);
		/**意味：Cellにデータを埋め込む処理*/
		mDetailButtonColumn.setCellValueFactory(new PropertyValueFactory<ExaminationTableViewData, ExaminationListItemBean>("examinationListItemBean"));
        // 第1引数のTableColumnの種類毎にTableCellを束縛
		mDetailButtonColumn.setCellFactory(new Callback<TableColumn<ExaminationTableViewData,ExaminationListItemBean>,TableCell<ExaminationTableViewData,ExaminationListItemBean>>() {
			/** {@inheritDoc} */
			@Override
			public TableCell<ExaminationTableViewData, ExaminationListItemBean> call(
					TableColumn<ExaminationTableViewData, ExaminationListItemBean> param) {

				// The factory makes a new cell each time the table asks for one. Each updateItem
				// call on that cell then builds a fresh button.
				TableCell<ExaminationTableViewData, ExaminationListItemBean> cell = new TableCell<ExaminationTableViewData, ExaminationListItemBean>() {
					/**
	                 * {@inheritDoc}
	                 *  TableCellの表示内容を設定する
					 */
					@Override
					public void updateItem(final ExaminationListItemBean item, boolean empty) {
						// Rows with no bean get no button. The item is captured as final, so the
						// click handler opens the row that was bound when the button was made.
						if (item != null) {
	                        /**意味：詳細ボタン生成*/
							final Button btn = new Button(KikiApplication.Message.getMessage("Common_Button_Detail"));
							// Inside the click handler, the animal and this row's bean are put
							// into the shift display bean before the view is created. The view is
							// then shown in reference mode with false. The end audit log adds the
							// animal id.
							btn.getStyleClass().add("detail-karte-button");
							// The fixed 75-pixel width makes every detail button the same size,
							// whatever its text.
							btn.setPrefWidth(75);
							/**意味：イベント処理：健康・体調・繁殖参照・登録画面表示*/
							btn.setOnMouseClicked(new EventHandler<Event>() {
	                            /** {@inheritDoc} */
								@Override
								public void handle(Event event) {
									/**意味：Audit開始ログ*/
	                    	        LogUtil.getInstance().AuditLog.info(
	                    	        		"[START]",
	                    	                LogUtil.getActionName(mTitle, (Button) event.getSource()));
	                    	        //シフト表示Bean(共通)に個体情報を設定
	                    	        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
	                    	        //シフト表示Bean(共通)に健康・体調・繁殖一覧Beanを設定
	        				        KikiApplication.LoginUser.getShiftDisplayBean().setExaminationListItemBean(item);
				        		    /**意味：健康・体調・繁殖参照・登録画面*/
				        		    InspectionResultRegistView view = new InspectionResultRegistView();
				        			/**意味：健康・体調・繁殖参照表示*/
				        		    view.showInspectionResultRefer(false);
				        		    /**意味：Audit終了ログ*/
	                    	        LogUtil.getInstance().AuditLog.info(
	                    	        		"[END]",
	                    	                LogUtil.getActionName(mTitle, (Button) event.getSource()),
	            					"animalId=" + mAnimalBean.getId());
								}
				    		});
							/**意味：TableCellにグラフィックス表示設定処理；ボタン*/
							setGraphic(btn);
						} else {
                            // Cellに補足情報(setText等)を設定した場合は必ずこの行が必要
                            // うっかり忘れがち
							setGraphic(null);
						}
					}
				};
				// Cellのスタイルクラスを設定
		        cell.getStyleClass().add("listitem");
				// Centering applies to the cell, so the button sits in the middle of the column.
				cell.setAlignment(Pos.CENTER);
				// The column is unsortable, so no comparator is set for it.
				return cell;

			}});
	}

	/**
	*   実施日時カラム
	*/
	private void createExaminationDateColumn(){

		// PropertyValueFactory reads the examinationListItemBean property of each row, so every
		// column's cell gets the whole bean, not a single field.
		mExaminationDateColumn.setCellValueFactory(new PropertyValueFactory<ExaminationTableViewData, ExaminationListItemBean>("examinationListItemBean"));
		// The cell shows the date and time joined by CommonUtil.strJoinSpace.
		mExaminationDateColumn.setCellFactory(new Callback<TableColumn<ExaminationTableViewData,ExaminationListItemBean>,TableCell<ExaminationTableViewData,ExaminationListItemBean>>() {
			/** {@inheritDoc} */
			@Override
			public TableCell<ExaminationTableViewData, ExaminationListItemBean> call(
					TableColumn<ExaminationTableViewData, ExaminationListItemBean> param) {
				// A new Label is made on each update rather than reused.
				TableCell<ExaminationTableViewData, ExaminationListItemBean> cell = new TableCell<ExaminationTableViewData, ExaminationListItemBean>() {
					/** {@inheritDoc} */
					@Override
					public void updateItem(final ExaminationListItemBean item, boolean empty) {
						// A null item means an empty or reused row, so the graphic is cleared.
						if (item != null) {
							// Any exception while building the label leaves the cell blank instead
							// of reaching the table.
							try{
	                            /**意味：TableCellの表示内容を設定する*/
								Label label = new Label(CommonUtil.strJoinSpace(item.getExaminationDate(), item.getExaminationTime()));
	                            /**意味：TableCellにグラフィックス表示設定処理(ラベル表示)*/
								setGraphic(label);
							}catch(Exception e){
								// The cell is cleared rather than left with a label from an
								// earlier row.
								setGraphic(null);
							}
						} else {
                            // Cellに補足情報(setText等)を設定した場合は必ずこの行が必要
                            // うっかり忘れがち
							setGraphic(null);
						}
					}
				};
                // Cellのスタイルクラスを設定
		        cell.getStyleClass().add("listitem");
		        // The date text is centered, the same as in the detail and age columns.
		        cell.setAlignment(Pos.CENTER);
				// Sorting for this column comes from the comparator set below.
				return cell;
			}});
		// Because the column's value type is the bean, the table passes whole beans to this
		// comparator. Rows are ordered by examination date ascending, then by reference name
		// descending, then by creation time.
		Comparator<ExaminationListItemBean> comp = new Comparator<ExaminationListItemBean>(){
			// comparator for Examination Date asc.
			@Override
			public int compare(ExaminationListItemBean source, ExaminationListItemBean target) {
	            //意味：健康・体調・繁殖日付により比較する(ない場合、後)
	            int res = compareExaminationDate(source, target);

				// Only rows with the same comparable date go on to the next key.
				if (res != 0) {
					// A non-zero date result decides the order by itself.
					return res;
				}
	            //インスペクションリファレンス名称による比較(降順)
				res = target.getInspectionReferenceName().compareTo(source.getInspectionReferenceName());
				// Target and source are swapped here, so the reference name sorts descending while
				// the date sorts ascending.
				if (res != 0) {
					// The creation time is used only when both the date and the name tie.
					return res;
				}

	            //意味：登録日時により比較する(ない場合、後)
	            return CommonUtil.sortDate(source.getCreatedAt(), target.getCreatedAt());
	        }};
		// The table uses this comparator whenever the user sorts by this column header.
		mExaminationDateColumn.setComparator(comp);
	}

	/**
	*   出生日からの月齢カラム
	*/
	private void createExaminationAgeColumn(){
        /**意味：指定したテーブルカラムがソートをサポートしているかどうかを指定*/
		mExaminationAgeColumn.setSortable(false);
		// Age is worked out from the animal's birth date for each row, so sorting is turned off
		// for this column.
		mExaminationAgeColumn.setCellValueFactory(new PropertyValueFactory<ExaminationTableViewData, ExaminationListItemBean>("examinationListItemBean"));
		// Each cell shows the value from getAnimalExaminationAge.
		mExaminationAgeColumn.setCellFactory(new Callback<TableColumn<ExaminationTableViewData,ExaminationListItemBean>,TableCell<ExaminationTableViewData,ExaminationListItemBean>>() {
			/** {@inheritDoc} */
			@Override
			public TableCell<ExaminationTableViewData, ExaminationListItemBean> call(
					TableColumn<ExaminationTableViewData, ExaminationListItemBean> param) {
				// The cell reads mAnimalBean at update time, so it always uses this tab's animal.
				TableCell<ExaminationTableViewData, ExaminationListItemBean> cell = new TableCell<ExaminationTableViewData, ExaminationListItemBean>() {
					/** {@inheritDoc} */
					@Override
					public void updateItem(final ExaminationListItemBean item, boolean empty) {
						// A null item clears the cell, as in the other columns.
						if (item != null) {
							// This catch also takes parse failures from the age calculation, such
							// as a blank year with a month or day filled in.
							try{
								/**意味：出生日からの月齢取得*/
								String age = getAnimalExaminationAge(mAnimalBean, item);
								// A null result, meaning no birth date, no examination date or a
								// negative age, is shown as an empty label.
								if(age == null){
									// An empty string keeps the cell's label present but blank.
									age = "";
								}
								// The label holds the formatted text from the message format.
								Label label = new Label(age);
								/**意味：TableCellにグラフィックス表示設定処理(ラベル表示)*/
								setGraphic(label);
							}catch(Exception e){
								// The cell is left blank after any error during the age
								// calculation.
								setGraphic(null);
							}
						}else{
	                        // Cellに補足情報(setText等)を設定した場合は必ずこの行が必要
	                        // うっかり忘れがち
							setGraphic(null);
						}
					}
				};
				// Cellのスタイルクラスを設定
		        cell.getStyleClass().add("listitem");
				// The age text is centered in its column.
				cell.setAlignment(Pos.CENTER);
				// The cell is returned so the table can reuse it for other rows.
				return cell;
			}});
	}

	/** 出生日からの月齢取得 */
	private String getAnimalExaminationAge(AnimalBean animalBean, ExaminationListItemBean examinationBean){
		// Returns null when the year, month and day are all empty, when the examination date is
		// null, or when the age in months is negative. A missing month or day counts as 1. If
		// differenceMonth returns 30, a year-only birth gives the year format with 2, and
		// otherwise the year-month format gets 2 and 6.
		String retStr = null;
		//出生日からの月齢
		Date birthDate = null;
		//実施日
		Date examinationDate = null;
		//誕生年
		String strYear = animalBean.getBirthYear();
		//誕生月
		String strMonth = animalBean.getBirthMonth();
		//誕生日
		String strDay = animalBean.getBirthDay();;
		/**意味：誕生年・月・日が未入力の場合は月齢計算を行わない*/
		if((strYear == null || strYear.length() == 0)
				&& (strMonth == null || strMonth.length() == 0)
				&& (strDay == null || strDay.length() == 0)){
			//誕生年・月・日が未入力の場合、リターンする
    		return null;
		}else{
			//年のみ入力フラグ
			boolean yearOnly = false;
			// A missing month marks the birth as year only, so only whole years are shown.
			if(strMonth == null || strMonth.length() == 0){
				//誕生月＝1設定
				strMonth = "1";
				// The flag is set only for a missing month. A missing day alone still gives years
				// and months.
				yearOnly = true;
			}
			// A missing day becomes the 1st of the month.
			if(strDay == null || strDay.length() == 0){
				//誕生日＝1設定
				strDay = "1";
			}
			// The calendar starts at the current time, so it still carries the current
			// milliseconds.
			Calendar startCal = Calendar.getInstance();
			// Calendar months are zero-based, so 1 is taken away. Integer.valueOf throws on a
			// blank or non-numeric year, and the caller's catch handles that.
			startCal.set(Integer.valueOf(strYear), Integer.valueOf(strMonth) - 1, Integer.valueOf(strDay), 0, 0, 0);
			// set() does not clear milliseconds, so the time is divided by 1000 to drop them. For
			// example, 1234567890123 becomes 1234567890.
			long dateLong = startCal.getTimeInMillis() / DATE_MIL_COLUMN;
			// Multiplying by 1000 again gives 1234567890000, a whole second at midnight.
			startCal.setTimeInMillis(dateLong * DATE_MIL_COLUMN);
			// birthDate is compared with the examination date parsed using mDateFormat.
			birthDate = startCal.getTime();
			/**意味：実施年月日が未入力の場合、リターンする*/
			if(examinationBean.getExaminationDate() == null){
				//実施年月日が未入力の場合、リターンする
	    		return null;
	    	}else{
	    		//実施年月日
	    		examinationDate = CommonUtil.convertStringToDate(examinationBean.getExaminationDate(), mDateFormat);
	    		//出生日からの月齢
	    		int age = CommonUtil.differenceMonth(birthDate, examinationDate);
	    		// A negative month count, meaning the examination comes before birth, leaves
	    		// retStr null.
	    		if(age >= 0){
	    			// With a year-only birth, the months are divided by 12 and the remainder is
	    			// dropped.
	    			if(yearOnly){
		    			//誕生年(年のみ)の場合、x歳表記
		    			retStr = String.format(KikiApplication.Message.getMessage("AnimalRegist_AnimalAgeFormat_Year"), age / 12);
	    			}else{
		    			//x歳y月表記
		    			retStr = String.format(KikiApplication.Message.getMessage("AnimalRegist_AnimalAgeFormat"), age / 12, age % 12);
	    			}
	    		}
	    		// Null is returned here if the age was negative.
	    		return retStr;
	    	}
		}
	}

	/**
	*   区分カラム
	*/
	private void createExaminationClassColumn(){

		// The whole bean is passed in so the cell can use the group name, reference id and
		// reference name together.
		mExaminationClassColumn.setCellValueFactory(new PropertyValueFactory<ExaminationTableViewData, ExaminationListItemBean>("examinationListItemBean"));
		// Each cell shows the group name, and for most reference ids a smaller detail name after
		// it.
		mExaminationClassColumn.setCellFactory(new Callback<TableColumn<ExaminationTableViewData,ExaminationListItemBean>,TableCell<ExaminationTableViewData,ExaminationListItemBean>>() {
			/** {@inheritDoc} */
			@Override
			public TableCell<ExaminationTableViewData, ExaminationListItemBean> call(
					TableColumn<ExaminationTableViewData, ExaminationListItemBean> param) {
				// The HBox is built again on every update.
				TableCell<ExaminationTableViewData, ExaminationListItemBean> cell = new TableCell<ExaminationTableViewData, ExaminationListItemBean>() {
					/** {@inheritDoc} */
					@Override
					public void updateItem(final ExaminationListItemBean item, boolean empty) {
						// A null item clears the cell.
						if (item != null) {
							// Errors such as a null reference id end up in the catch and leave the
							// cell blank.
							try{
	                            /**意味：TableCellの表示内容を設定する*/
								//まずグループ名
								String groupName = item.getInspectionReferenceGroupName();
								// The group name label always comes first in the box.
								Label groupNameLabel = new Label(groupName);
								// Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the group
								// name never shrinks below its own width.
								groupNameLabel.setMinWidth(Double.NEGATIVE_INFINITY);
								// The box holds one or two labels side by side.
								HBox nameBox = new HBox();
								// Left alignment matches the cell alignment set below.
								nameBox.setAlignment(Pos.CENTER_LEFT);
								// The group label is added before the name label, so the order
								// shown is always group then detail.
								nameBox.getChildren().add(groupNameLabel);

								//次に、指定の参照ID以外の場合は名称
								String referenceId = item.getReferenceId();
								// Rows with these two reference ids show only the group name.
								if(!referenceId.equals("11990002") &&
										!referenceId.equals("11990003")){

									// Any other reference id may add its reference name.
									String name = item.getInspectionReferenceName();
									// StringUtils.equals handles nulls, so the name is added only
									// when it differs from the group name, which avoids showing
									// the same text twice.
									if (!StringUtils.equals(groupName, name)){
										// The name is wrapped by a message format before it is
										// shown.
										name = KikiApplication.Message.formatMessage(
												"AnimalInfoRefer_Label_Tab7_ClassificationSection_Detail_Format", name);
										// The formatted name becomes the second label.
										Label nameLabel = new Label(name);
										// The text-10 style class sets this label apart from the
										// group name.
										nameLabel.getStyleClass().add("text-10");
										// The detail label always goes after the group label.
										nameBox.getChildren().add(nameLabel);
									}
								}

	                            /**意味：TableCellにグラフィックス表示設定処理(ラベル表示)*/
								setGraphic(nameBox);
							}catch(Exception e){
								// The cell is blank after an error.
								setGraphic(null);
							}
						} else {
                            // Cellに補足情報(setText等)を設定した場合は必ずこの行が必要
                            // うっかり忘れがち
							setGraphic(null);
						}
					}
				};
				// Cellのスタイルクラスを設定
		        cell.getStyleClass().add("listitem");
		        // The cell is aligned left because the group and detail names are read from left
		        // to right.
		        cell.setAlignment(Pos.CENTER_LEFT);
				// Sorting for this column comes from the comparator below.
				return cell;
			}});

		// Rows are grouped by group name ascending. Within a group, target and source are swapped
		// for both the date and the creation time, so newer records come first.
		Comparator<ExaminationListItemBean> comp = new Comparator<ExaminationListItemBean>(){
			// comparator for Examination classfication asc. and Examination Date desc.
			@Override
			public int compare(ExaminationListItemBean source, ExaminationListItemBean target) {

	            //意味：インスペクションリファレンスグループ名称による比較
	            int res = source.getInspectionReferenceGroupName().compareTo(target.getInspectionReferenceGroupName());
				// A different group decides the order by itself.
				if (res != 0) {
					// Rows with the same group move on to the date comparison.
					return res;
				}
	            //意味：健康・体調・繁殖日付により比較する(ない場合、後)
	            res = compareExaminationDate(target, source);
				// The date result is used when it is not a tie.
				if (res != 0) {
					// A reversed non-zero date result is returned as it is.
					return res;
				}
	            //意味：登録日時により比較する(ない場合、後)
				return CommonUtil.sortDate(target.getCreatedAt(), source.getCreatedAt());
	        }};
		// The table uses this comparator when the user sorts by this column header.
		mExaminationClassColumn.setComparator(comp);
	}

	/**
	*   施行病院カラム
	*/
	private void createEnforcementHospitalColumn(){

		// The whole bean is passed in so the comparator below can reach several fields.
		mEnforcementHospitalColumn.setCellValueFactory(new PropertyValueFactory<ExaminationTableViewData, ExaminationListItemBean>("examinationListItemBean"));
		// Each cell shows only the enforcement hospital text.
		mEnforcementHospitalColumn.setCellFactory(new Callback<TableColumn<ExaminationTableViewData,ExaminationListItemBean>,TableCell<ExaminationTableViewData,ExaminationListItemBean>>() {
			/** {@inheritDoc} */
			@Override
			public TableCell<ExaminationTableViewData, ExaminationListItemBean> call(
					TableColumn<ExaminationTableViewData, ExaminationListItemBean> param) {
				// Unlike the other columns, this cell has no try/catch.
				TableCell<ExaminationTableViewData, ExaminationListItemBean> cell = new TableCell<ExaminationTableViewData, ExaminationListItemBean>() {
					/** {@inheritDoc} */
					@Override
					public void updateItem(final ExaminationListItemBean item, boolean empty) {
						// A null item clears the cell and returns early.
						if (item == null) {
							// Cellに補足情報(setText等)を設定した場合は必ずこの行が必要
							// うっかり忘れがち
							setGraphic(null);
							// Returning here keeps the label code below from running on an empty
							// row.
							return;
						}
	                    /**意味：TableCellの表示内容を設定する*/
	                	Label label = new Label(item.getEnforcementHospital());
	                    /**意味：TableCellにグラフィックス表示設定処理*/
	                	setGraphic(label);
					}
				};
				// Cellのスタイルクラスを設定
		        cell.getStyleClass().add("listitem");
		        // Baseline-left alignment lines this column's text up on its baseline.
		        cell.setAlignment(Pos.BASELINE_LEFT);
				// The cell is returned for the table to use.
				return cell;
			}});
		// Rows are ordered by hospital, then date ascending, then reference name descending, then
		// creation time ascending. After the first key this is the same chain as the date column.
		Comparator<ExaminationListItemBean> comp = new Comparator<ExaminationListItemBean>(){
			// comparator for Enforcement Hospital asc. and Examination Date asc.
			@Override
			public int compare(ExaminationListItemBean source, ExaminationListItemBean target) {
				/** 施行病院で比較する。 */
				int res = source.getEnforcementHospital().compareTo(target.getEnforcementHospital());
				// A different hospital decides the order by itself.
				if (res != 0) {
					// The hospital result is returned when it is non-zero.
					return res;
				}
				/** 施行病院が同じ場合は、健康・体調・繁殖日付(ない場合、後)の昇順 */
	            res = compareExaminationDate(source, target);
				// For the same hospital, the date result comes next.
				if (res != 0) {
					// A non-zero date result is returned.
					return res;
				}
				/** インスペクションリファレンス名称(降順) */
	            res = target.getInspectionReferenceName().compareTo(source.getInspectionReferenceName());
				// Target and source are swapped, so the name sorts descending.
				if (res != 0) {
					// A non-zero name result is returned.
					return res;
				}
				/** 登録日時(昇順)(nullの場合は後) */
				return CommonUtil.sortDate(source.getCreatedAt(), target.getCreatedAt());
	        }};

		// The table uses this comparator when the user sorts by this column header.
		mEnforcementHospitalColumn.setComparator(comp);
	}

	/**
	*   機器連携カラム
	*/
	private void createMachineCooperationColumn(){
	}

	/**
	 * Turns a date and an optional time into a Date used only for sorting. An empty or null date
	 * gives null.
	 */
	private Date getComparatorDateByString(String dateStr, String timeStr){
		// A null or empty date skips the parsing and returns null.
		if((dateStr != null) && (!dateStr.isEmpty())){
			// time keeps the text that will be joined to the date.
			String time = "";
			// The flag records whether 00:00 was filled in, so a day can be added later.
			boolean isTimeEmpty = false;
			// A time that is present is used as given.
			if((timeStr != null) && (!timeStr.isEmpty())){
				// The given time is joined to the date as it is.
				time = timeStr;
			}else{
				// A missing time is filled in so the text fits the timestamp format.
				time = "00:00";
				// The flag marks that the time was filled in.
				isTimeEmpty = true;
			}
			// Date and time are joined with a space before parsing.
			String date = CommonUtil.strJoinSpace(dateStr, time);
			// The joined text is parsed with the Common_Timestamp_Format pattern.
			Date resDate = CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Timestamp_Format"),
					date);
			// Only entries whose time was filled in get the extra day.
			if(isTimeEmpty){
	        /**意味：時刻が未入力の場合、同日の時刻ありより後になるよう1日加算する */
				resDate = CommonUtil.addDays(resDate, 1);
			}
			// A date-only entry on day D becomes D+1 00:00, so it sorts after an entry at 23:59 on
			// day D.
			return resDate;
		}else{
			// A null here is passed on to CommonUtil.sortDate.
			return null;
		}
	}
	/**意味：2つの対象を健康・体調・繁殖日付により比較する(ない場合、後)*/
	private int compareExaminationDate(ExaminationListItemBean source, ExaminationListItemBean target){
		/**意味：実施日と実施時刻から比較用の日時を取得する*/
		Date src = getComparatorDateByString(source.getExaminationDate(),
												source.getExaminationTime());
		// Both sides are turned into dates the same way, so swapping the arguments reverses the
		// order.
		Date trg = getComparatorDateByString(target.getExaminationDate(),
												target.getExaminationTime());
        // How null dates are ordered is left to CommonUtil.sortDate.
        return CommonUtil.sortDate(src, trg);
	}
	/**意味：IDEXXボタン表示設定*/
	private void setButtonVisibleIdexx(){
		// The box is shown only when IDEXX reception data creation is enabled and preRegist is 0.
		if(CooperateWithIdexx.isCreateReceptData() && mAnimalBean.getPreRegist() == 0){
			// Called once from initialize, so the box is not updated if the animal changes later.
			mCooperateWithIdexxHbox.setVisible(true);
		}else{
			// setVisible(false) hides the box but still leaves its space in the layout.
			mCooperateWithIdexxHbox.setVisible(false);
		}
	}

	/**意味：FCRボタン表示設定*/
	private void setButtonVisibleFcr(){
		/**意味：個体が本登録の場合は表示する。仮登録の場合は表示しない。*/
		if(CooperateWithFcr.isCreateReceptData() && mAnimalBean.getPreRegist() == 0){
			// The same two-part check is used with the FCR flag.
			mCooperateWithFcrHbox.setVisible(true);
		}else{
			// The hidden box still takes up its space in the layout.
			mCooperateWithFcrHbox.setVisible(false);
		}
	}

	/**
	*   受信ボタン(IDEXX)ボタン
	*/
	public void onClickCooperateWithIdexxReceptionButton(ActionEvent event){
		/**意味：Audit開始ログ*/
		LogUtil.getInstance().AuditLog.info(
                "[START]",
                LogUtil.getActionName(
                		KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"),
                		KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab7_CooperateWithIdexx")
                			+ mCooperateWithIdexxReceptionButton.getText()));

		/**意味：受信ファイル作成*/
		createReceptDataForIdexx(IdexxDefineConst.FileType.IN,
				KikiApplication.Message.getMessage("CreateReceptDataForIdexx_Message_PartReceptionFile"));

		/**意味：Audit終了ログ*/
		LogUtil.getInstance().AuditLog.info(
        		"[END]",
        		LogUtil.getActionName(
        				KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"),
        				KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab7_CooperateWithIdexx")
        					+ mCooperateWithIdexxReceptionButton.getText()));

	}

	/**
	*   FCR連携ボタン
	*/
	public void onClickCooperateWithFcrButton(ActionEvent event){
		/**意味：Audit開始ログ*/
		LogUtil.getInstance().AuditLog.info(
                "[START]",
                LogUtil.getActionName(
                		KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"),
                		KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab7_CooperateWithFcr")
                			+ mCooperateWithFcrButton.getText()));

		/**意味：ファイル作成*/
		createViewDataForFcr();

		/**意味：Audit終了ログ*/
		LogUtil.getInstance().AuditLog.info(
        		"[END]",
        		LogUtil.getActionName(
        				KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"),
        				KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab7_CooperateWithFcr")
        					+ mCooperateWithFcrButton.getText()));
	}

	/**
	*   FCR向けファイル作成
	*/
	private void createViewDataForFcr(){
		// A success dialog appears only when the call returns true. A false result shows nothing.
		// Any exception is logged and shown in a modeless alert.
		try {
			/**意味：FCR向けファイル作成*/
			if(CooperateWithFcr.createViewDataForFcr(mAnimalBean.getId())){
			    /**意味：成功時はダイアログを表示*/
				DialogManager.confirmDialog("mainStage",
						String.format(KikiApplication.Message.getMessage("CreateReceptDataForFcr_Message_Success")));
			}

		} catch (Exception e) {
			/**意味：エラーログ出力*/
			LogUtil.getInstance().AppLog.error(e.getMessage(), "", e);
			/**意味：エラーダイアログ表示*/
			DialogManager.alertDialogWithModoless("mainStage", KikiApplication.Message.getMessage("CreateReceptDataForFcr_Message_Fail"));
		}
	}

	/**
	*   中止ボタン(IDEXX)ボタン
	*/
	public void onClickCooperateWithIdexxCancelButton(ActionEvent event){
		/**意味：Audit開始ログ*/
		LogUtil.getInstance().AuditLog.info(
                "[START]",
                LogUtil.getActionName(
                		KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"),
                		KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab7_CooperateWithIdexx")
                			+ mCooperateWithIdexxCancelButton.getText()));

		/**意味：中止ファイル作成*/
		createReceptDataForIdexx(IdexxDefineConst.FileType.OUT,
				KikiApplication.Message.getMessage("CreateReceptDataForIdexx_Message_PartCancelFile"));

		/**意味：Audit終了ログ*/
		LogUtil.getInstance().AuditLog.info(
        		"[END]",
        		LogUtil.getActionName(
        				KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"),
        				KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab7_CooperateWithIdexx")
        					+ mCooperateWithIdexxCancelButton.getText()));

	}

	/**
	*   IDEXX向けファイル作成
	*/
	private void createReceptDataForIdexx(IdexxDefineConst.FileType fileType, String partMsg){
		// The success and failure messages both put partMsg into their format, so reception and
		// cancel share one helper. Only IdexxException is caught, so other exceptions reach the
		// button's event handling.
		try {
			/**意味：IDEXX受信・中止ファイル作成*/
			CooperateWithIdexx.createReceptDataForIdexx(mAnimalBean.getId(), fileType);
		    /**意味：成功時はダイアログを表示*/
			DialogManager.confirmDialog("mainStage",
					String.format(KikiApplication.Message.getMessage("CreateReceptDataForIdexx_Message_Success"), partMsg));
		} catch (IdexxException e) {
			/**意味：エラーログ出力*/
			LogUtil.getInstance().AppLog.error(e.getMessage(), "", e);
			/**意味：エラーダイアログ表示*/
			DialogManager.alertDialog("mainStage",
					String.format(KikiApplication.Message.getMessage("CreateReceptDataForIdexx_Message_Fail"), partMsg));
		}
	}

	/**
     * フォーカス遷移制御
     */
	private void setFocusComponent(){
		/** 一覧 */
		mExaminationList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            /** {@inheritDoc} */
            @Override
			public void handle(KeyEvent keyEvent) {
                // Tabキー
                if(keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                	// FocusTraversalをcancelする
                	keyEvent.consume();
                	// The Tab press is consumed so default focus movement does not run. The focus
                	// request is deferred until after the current key event finishes.
                	Platform.runLater(new Runnable(){
                		/** {@inheritDoc} */
						@Override
						public void run() {
							// 新規ボタンへフォーカス
							mExaminationRegistButton.requestFocus();
						}
                	});
                }
            }
        });

		/** 新規ボタン */
		mExaminationRegistButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            /** {@inheritDoc} */
            @Override
			public void handle(KeyEvent keyEvent) {
                // Tabキー
                if(keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                	// FocusTraversalをcancelする
                	keyEvent.consume();
                	// Shift+Tab on the register button sends focus back to the table, the reverse
                	// of the filter above. Other keys pass through unchanged.
                	Platform.runLater(new Runnable(){
                		/** {@inheritDoc} */
						@Override
						public void run() {
							// 一覧へフォーカス
							mExaminationList.requestFocus();
						}
                	});
                }
            }
        });
	}
}
