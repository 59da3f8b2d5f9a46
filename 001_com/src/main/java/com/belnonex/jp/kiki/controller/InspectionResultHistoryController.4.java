package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationHistoryListBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.ScatoscopyHistoryListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.UrineAnalysisHistoryListBean;
import com.belnonex.jp.kiki.bean.UrineAnalysisResultHistoryTableViewData;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.ScatoscopyResultHistory;
import com.belnonex.jp.kiki.util.UrinalysisResultHistory;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 * Controller for the inspection result history screen. It has three tables (examination results,
 * scatoscopy, urinalysis), each showing up to 10 examinations per page, chosen by mPageNo.
 */
public class InspectionResultHistoryController extends KikiBaseController implements Initializable {
	
	// input field
	/**
	 * 検査日(開始)
	 */
	@FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDateStart")
	private TextField mInspectionDateStart;
	
	/**
	 * 検査日(終了)
	 */
	@FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDateEnd")
	private TextField mInspectionDateEnd;

	// 検査結果一覧テーブルview　グラフ選択チェックカラム
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, IdObjectBean> mItemSection;	
	
	// 検査結果一覧テーブルview　単位カラム
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mUnitColumn;	
	
	// 検査結果一覧テーブルview　アイテムカラム
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionItemColumn;
	
	// 検査結果一覧テーブルview 検査値1カラム
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn1;
	
	// 検査結果一覧テーブルview 検査値2カラム
	@FXML
	private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn2;
	
	// 検査結果一覧テーブル
	@FXML
	protected TableView<InspectionResultHistoryTableViewData> mInspectionResultTable;
	
	// 鏡検一覧テーブル
	@FXML
	protected TableView<ScatoscopyResultHistoryTableViewData> mScatoscopyResultTable;
	
	// 尿検査一覧テーブル
	@FXML
	protected TableView<UrineAnalysisResultHistoryTableViewData> mUrineAnalysisResultTable;
	
	/**
	 * Number of rows in the examination result table currently checked for the graph. When it
	 * reaches 4, unchecked boxes are disabled, so it stays between 0 and 4 only while every change
	 * goes through the checkbox listener.
	 */
	private int mItemCheckCount = 0;
	
    /**
     * These row lists are rebuilt from scratch by the getAndSet methods. The examination list is
     * indexed in the same order as the table items and mTargetItemCheckList.
     */
    ArrayList<ExaminationHistoryListBean> mExaminationHistoryListBeanList;
    ArrayList<ScatoscopyHistoryListBean> mScatoscopyHistoryListBeanList;
    ArrayList<UrineAnalysisHistoryListBean> mUrineAnalysisHistoryListBeanList;
    
	/**
	 * 鏡検用マップ
	 */
	private Map<String, ArrayList<MasterItemBean>> mScatoscopyResultDisplayMasterListMap = new HashMap<>();
	
	/**
	 * 尿検査用マップ
	 */
	private Map<String, ArrayList<MasterItemBean>> mUrinalysisResultDisplayMasterListMap = new HashMap<>();
	
	/**
	 * Examinations in display order. Page mPageNo shows indices 10 * mPageNo to 10 * mPageNo + 9;
	 * for example, page 2 shows indices 20 to 29.
	 */
	private ArrayList<ExaminationBean> mExaminationList = new ArrayList<>();
	
	/**
	 * ページ
	 */
	private int mPageNo;
	
	/**
	 * 検査結果一覧の行ごとのグラフ選択状態
	 */
	private boolean[] mTargetItemCheckList = new boolean[0];
	
    /**
     * 鏡検一覧のrowデータを取得・設定するメソッド
     * @throws Exception 
     */
	private void getAndSetScatoscopyResultHistoryRowDataListMethod() throws Exception {
		
		// インスタンス生成
		mScatoscopyHistoryListBeanList = new ArrayList<>();
		
		// 鏡検一覧enumの開始
		for (ScatoscopyResultHistory item : ScatoscopyResultHistory.values()) {
			// インスタンス生成
			ScatoscopyHistoryListBean scatoscopyHistoryListBean = new ScatoscopyHistoryListBean();
			// スカトスコピーアイテムを表にセット
			if (!item.getIsDirectOrFlotation()) {
				// Only direct or flotation items get the Common_BlankEm prefix, which sets them
				// apart from the plain item labels.
				scatoscopyHistoryListBean.setScatoscopyItem(KikiApplication.Message.getMessage(item.getLabel()));
			} else {
				// 直接法または浮遊法を加える
				scatoscopyHistoryListBean.setScatoscopyItem(
					KikiApplication.Message.getMessage("Common_BlankEm")
					+ KikiApplication.Message.getMessage(item.getLabel()));
			}
			// カテゴリー
			if (!CommonUtil.strIsEmpty(item.getCategory()) &&
					!mScatoscopyResultDisplayMasterListMap.containsKey(item.getCategory())) {
				// Each category's master list is loaded once and kept for the life of this
				// controller, because the map is never cleared. Later calls reuse the cached list.
				ArrayList<MasterItemBean> masterItemBeanList = MasterModel.getItemList(item.getCategory());
				mScatoscopyResultDisplayMasterListMap.put(item.getCategory(), masterItemBeanList);
			}
			// 見出し以外の場合のみ検査結果を設定する
			if (!item.getIsHeading()) {
				// Result column i + 1 shows the examination at index i + 10 * mPageNo. With
				// mPageNo = 1 and i = 0, index 10 fills setScatoscopyResultColumn1.
				for (int i = 0; i < 10; i++) {
					// 検査結果リストの番号をセット
					int examIndex = i + 10 * mPageNo;
					// 検査結果リストの範囲外の場合は終了
					if (mExaminationList.size() <= examIndex) {
						// Columns past the last examination on the page are not set by this loop.
						break;
					}
					// 検査結果リストから1個ずつ取得
					ExaminationBean examinationBean = mExaminationList.get(examIndex);
					// DB側から対応するプロパティを取得
					String examinationResult = (String) examinationBean.getFieldValue(item.getResultDbFieldName());
					// 検査結果文字列が空の場合はスキップ
					if (!CommonUtil.strIsEmpty(examinationResult)) {
						// 格納場所
						ArrayList<String> list = new ArrayList<>();
						// The stored value is a comma-separated list of master item IDs. Each part
						// must parse as an int, or a NumberFormatException ends the whole method.
						// The item must also have a category whose master list is in the map.
						String[] results = examinationResult.split(",");
						for (String result: results) {
							// シートに表示するため、数値に応じたmessage文字列を取得
							int resultInt = Integer.parseInt(result);
							MasterItemBean filterBean = mScatoscopyResultDisplayMasterListMap.get(item.getCategory()).stream()
									.filter(displayMaster -> displayMaster.getItemId() == resultInt)
									.findFirst()
									.orElse(null);
							// IDs not found in the master list are dropped from the joined label
							// without an error.
							if (filterBean != null) {
								list.add(filterBean.getLabel());
							}
						}
						// 取得した文字列リストを連結してstringに
						examinationResult = CommonUtil.join(list, "、");
					}
					// 検査結果の設定 (基本的にcolumnというプレフィックスが付く)
					Method setMethod = ScatoscopyHistoryListBean.class.getMethod("setScatoscopyResultColumn" + (i + 1), String.class);
					// The setter is looked up by name, so ScatoscopyHistoryListBean must keep
					// setScatoscopyResultColumn1 to 10 taking a String. Renaming one fails only at
					// runtime. A null result is shown as an empty string.
					setMethod.invoke(scatoscopyHistoryListBean, examinationResult != null ? examinationResult : "");
				}
			}
			// 設定された鏡検一覧のrowデータをリストへ追加
			mScatoscopyHistoryListBeanList.add(scatoscopyHistoryListBean);
		}
		// 番号の設定
		int number = 1;
		// Numbers start at 1 and follow enum order. Heading rows are numbered too.
		for (ScatoscopyHistoryListBean historyBean : mScatoscopyHistoryListBeanList) {
			historyBean.setNumber(number++);
		}
	}
	
    /**
     * 尿検査のrowデータを取得・設定するメソッド
     * @throws Exception 
     */
    private void getAndSetUrineAnalysisResultHistoryRowDataListMethod() throws Exception {
    	
    	// インスタンス生成
    	mUrineAnalysisHistoryListBeanList = new ArrayList<>();
    	
    	// 尿検査一覧enumの開始
    	for (UrinalysisResultHistory item : UrinalysisResultHistory.values()) {
    		// インスタンス生成
    		UrineAnalysisHistoryListBean urineAnalysisHistoryListBean = new UrineAnalysisHistoryListBean();
    		// 尿検査アイテムを表にセット
    		urineAnalysisHistoryListBean.setUrineAnalysisItem(KikiApplication.Message.getMessage(item.getLabel()));
    		// カテゴリー
    		if(!CommonUtil.strIsEmpty(item.getCategory()) &&
    				!mUrinalysisResultDisplayMasterListMap.containsKey(item.getCategory())) {
    			// カテゴリーからMasterItemを取得
    			ArrayList<MasterItemBean> masterItemBeanList = MasterModel.getItemList(item.getCategory());
    			// マップにセット
    			mUrinalysisResultDisplayMasterListMap.put(item.getCategory(), masterItemBeanList);
    		}
			// Unlike scatoscopy, there is no heading check, so every item fills its columns. A
			// result is a single ID, not a comma list. An ID with no master entry is shown as an
			// empty string instead of being dropped.
			for (int i = 0; i < 10; i++) {
				// 検査結果リストの番号をセット
				int examIndex = i + 10 * mPageNo;
				// ページに収まらない場合はスキップさせるためにここでbreak
				if (mExaminationList.size() <= examIndex) {
    				// Stops at the last examination, so a partial last page leaves the remaining
    				// columns unset.
    				break;
    			}
    			// 検査結果リストから1個ずつ取得
    			ExaminationBean examinationBean = mExaminationList.get(examIndex);
    			// DB側から対応するプロパティを取得
    			String examinationResult = (String) examinationBean.getFieldValue(item.getResultDbFieldName());
    			// カテゴリーがある場合はマスタのラベルに変換する
    			if (!CommonUtil.strIsEmpty(item.getCategory()) && !CommonUtil.strIsEmpty(examinationResult)) {
    				// 検索用変数
    				int examinationResultInt = Integer.parseInt(examinationResult);
    				// シートに表示するため、数値に応じたmessage文字列を取得
	    			MasterItemBean filterBean = mUrinalysisResultDisplayMasterListMap.get(item.getCategory()).stream()
							.filter(displayMaster -> displayMaster.getItemId() == examinationResultInt)
							.findFirst()
							.orElse(null);
	    			// nullチェック
    				examinationResult = (filterBean != null ? filterBean.getLabel() : "");
    			}
				// 検査結果の設定 (基本的にcolumnというプレフィックスが付く)
				Method setMethod = UrineAnalysisHistoryListBean.class.getMethod("setUrineAnalysisResultColumn" + (i + 1), String.class);
				// Same reflective setter rule as scatoscopy: setUrineAnalysisResultColumn1 to 10
				// must exist with a String parameter.
				setMethod.invoke(urineAnalysisHistoryListBean, examinationResult != null ? examinationResult : "");
			}
			// 設定された尿検査一覧のrowデータをリストへ追加
			mUrineAnalysisHistoryListBeanList.add(urineAnalysisHistoryListBean);
    	}
		// 番号の設定
		int number = 1;
		// Numbers start at 1 in enum order, in the same way as the scatoscopy list.
		for (UrineAnalysisHistoryListBean historyBean : mUrineAnalysisHistoryListBeanList) {
			historyBean.setNumber(number++);
		}
    }

	/**
	 * コントロールの値をエラーチェックする
	 */
	private void validate() {

		// 日付フォーマット
		String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");

		// バリデーションエラーを一度クリアする
		setErrorMsg(new ArrayList<String>());

		// 各入力コントロールの検証
		validate(mInspectionDateStart);
		// Both fields are validated before any early exit, so errors for both dates are collected
		// together.
		validate(mInspectionDateEnd);

		// The range is compared only when both fields passed format checks, so the parse below
		// gets valid dates. The check runs only when both are filled, and equal dates are
		// accepted.
		if (getErrorMsg().size() == 0) {
			// 始まり終わりの比較処理
			if (mInspectionDateStart.getText().length() > 0 && mInspectionDateEnd.getText().length() > 0) {
				// Stringから日付へパース
				Date dateStart = CommonUtil.ConvertStringToDate(dateFormat, mInspectionDateStart.getText());
				Date dateEnd = CommonUtil.ConvertStringToDate(dateFormat, mInspectionDateEnd.getText());
				// 比較
				if (dateStart.getTime() > dateEnd.getTime()) {
					// 日付の大小関係が逆です
					addErrValidateMsg("InspectionResuttHistory_InspectionDate_Input_Error");
				}
			}
		}
	}

	/**
	 * 検査結果一覧テーブルを初期化する
	 */
	private void initExaminationListTableView() {
		
		// 検査結果一覧テーブルの空データ表示メッセージを設定
		mInspectionResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
		// カラムの生成
		createGraphCheckExaminationItemColumn();
		createExaminationItemColumn();
		createExaminationUnitColumn();
		createExaminationResultColumn1();
		createExaminationResultColumn2();
		createExaminationResultColumn3();
		createExaminationResultColumn4();
		createExaminationResultColumn5();
		createExaminationResultColumn6();
		createExaminationResultColumn7();
		createExaminationResultColumn8();
		createExaminationResultColumn9();
		createExaminationResultColumn10();
		
		// 鏡検一覧テーブルの空データ表示メッセージを設定
		mScatoscopyResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
		// カラムの生成
		createScatoscopyItemColumn();
		createScatoscopyResultColumn1();
		createScatoscopyResultColumn2();
		createScatoscopyResultColumn3();
		createScatoscopyResultColumn4();
		createScatoscopyResultColumn5();
		createScatoscopyResultColumn6();
		createScatoscopyResultColumn7();
		createScatoscopyResultColumn8();
		createScatoscopyResultColumn9();
		createScatoscopyResultColumn10();
		
		// 尿検査一覧テーブルの空データ表示メッセージを設定
		mUrineAnalysisResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
		// カラムの生成
		createUrineAnalysisItemColumn();
		createUrineAnalysisResultColumn1();
		createUrineAnalysisResultColumn2();
		createUrineAnalysisResultColumn3();
		createUrineAnalysisResultColumn4();
		createUrineAnalysisResultColumn5();
		createUrineAnalysisResultColumn6();
		createUrineAnalysisResultColumn7();
		createUrineAnalysisResultColumn8();
		createUrineAnalysisResultColumn9();
		createUrineAnalysisResultColumn10();
	}
	
	/**
	 * Graph selection column. A row's checkbox can be used only when its examination has both an
	 * upper and a lower limit.
	 */
	private void createGraphCheckExaminationItemColumn() {
		// テーブルのカラムのソート設定を無効にする
		mItemSection.setSortable(false);
		// カラムに表示するプロパティ(InspectionResultHistoryTableViewDataのgetter/setterの名前)を設定する。
		mItemSection.setCellValueFactory(new PropertyValueFactory<>("graphCheckExaminationItem"));
		// カラム内のセルにCheckBoxを表示する。
		mItemSection.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData,IdObjectBean>,
				TableCell<InspectionResultHistoryTableViewData,IdObjectBean>>()
				{
					@Override
					public TableCell<InspectionResultHistoryTableViewData,IdObjectBean> call(TableColumn<InspectionResultHistoryTableViewData,IdObjectBean> param) {
						TableCell<InspectionResultHistoryTableViewData, IdObjectBean> cell = new TableCell<InspectionResultHistoryTableViewData, IdObjectBean>() {
							@Override
							public void updateItem(IdObjectBean item, boolean empty) {
								if (item != null) {
									// セルにCheckBoxを表示する。 
									CheckBox check = new CheckBox();
									
									// 上限・下限が両方設定されている項目のみ操作可能にする
									boolean disableFlag = true;
									// Rows are matched by comparing each row's modify UUID with
									// the cell item's UUID. This is a linear scan on every cell
									// update.
									for (int i = 0; i < mInspectionResultTable.getItems().size(); i++) {
										if (mInspectionResultTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											ExaminationHistoryListBean bean = mInspectionResultTable.getItems().get(i).examinationHistoryListBeanProperty().getValue();
											if (!bean.getInspectionMax().isEmpty() && !bean.getInspectionMin().isEmpty()) {
												disableFlag = false;
											}
										}
									}
									// falseである場合、下記処理を実行可能にする
									if (!disableFlag) {
										// 現在の値でチェック状態を設定する
										if ((Boolean) item.getValue()) {
											// item.getValue() must hold a Boolean, or the cast
											// fails.
											check.setSelected(true);
										}  else {
											check.setSelected(false);
											// 選択済みが4個の場合、未選択のチェックボックスは操作不可にする
											if (mItemCheckCount == 4) {
												// This is the only place the 4-item limit is
												// enforced. It is applied when the cell is rendered,
												// not when another box is clicked.
												check.setDisable(true);
											}
										}
										// チェックが操作された時のイベントのハンドリング
										check.selectedProperty().addListener(new ChangeListener<Boolean>() {
											// The index i is used for mTargetItemCheckList and
											// mExaminationHistoryListBeanList. Both must line up
											// with the table items in order and length.
											@Override
								    		public void changed(ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal) {
												// チェック状況をmTargetItemCheckListにフラグ設定する
												for (int i = 0; i < mInspectionResultTable.getItems().size(); i++) {
													if (mInspectionResultTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
														// ON/OFF true/falseの設定
														mTargetItemCheckList[i] = newVal;
														// Listの中身編集
														mExaminationHistoryListBeanList.get(i).setGraphCheckExaminationItem(mTargetItemCheckList[i]);
														// mItemCheckCountの取り扱い
														if (newVal) { // 新しい値がONになった場合
															// カウントの加算
															mItemCheckCount++;
														} else {
															// カウントの減算
															mItemCheckCount--;
														}
														// 印刷(グラフ付き)ボタンの有効無効の設定
														setPrintGraphButton();
														// 印刷(一覧)ボタンの有効無効の設定
														setPrintListButton();
														// 検査結果一覧テーブルを再設定する
														setInspectionResultTable();
														// Only the first matching row is updated. The table
														// refresh just before this re-renders the cells, and
														// that is when the 4-item limit reaches the other
														// rows' checkboxes.
														break;
													}
												}
												// アイテムに値を設定
												item.setValue(newVal);
								    		}
								    	});
									} else {
										// 操作不可の場合、セルをdisableにする
										check.setDisable(true);
									}
									// A new CheckBox and listener are created on each update, so a
									// listener only ever belongs to the box currently shown.
									setGraphic(check);
								} else {
									// Clearing the graphic for empty rows keeps recycled cells
									// from showing an old checkbox.
									setGraphic(null);
								}
							}
						};
						// スタイルクラスの設定
						cell.getStyleClass().add("listitem");
						cell.getStyleClass().add("form-s");
						// 中央寄せ
						cell.setAlignment(Pos.CENTER);
						return cell;
					}
				});
	}

	/**
	 * Item name column. A tooltip repeats the name so a truncated label can still be read. Any
	 * exception leaves the cell empty instead of breaking rendering.
	 */
	private void createExaminationItemColumn() {
		// テーブルのカラムのソート設定を無効にする。
		mInspectionItemColumn.setSortable(false);
		// カラムに表示するプロパティ(InspectionResultHistoryTableViewDataのgetter/setterの名前)を設定する。
		mInspectionItemColumn.setCellValueFactory(new PropertyValueFactory<>("examinationHistoryListBean"));
		// カラム内のセルにツールチップ付きのラベルを表示する。
		mInspectionItemColumn.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>,
				TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>>()
				{
					@Override
					public TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> call(
							TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> param) {
						TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
							@Override
							public void updateItem(ExaminationHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										// The tooltip uses the same text as the label.
										Tooltip tooltip = new Tooltip(item.getExaminationItem()); 
										Label label = new Label(item.getExaminationItem()); 
										label.setTooltip(tooltip); 
										setGraphic(label); 										
									} catch (Exception e) {
										setGraphic(null);
									}
								} else {
									setGraphic(null);
								}
							}
						};
						// テーブルのセルの要素を左詰めにする
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				});
	}

	/**
	 * Unit column. It uses the same label and tooltip pattern as the item name column and shows
	 * the same empty-cell fallback on any exception.
	 */
	private void createExaminationUnitColumn() {
		// テーブルのカラムのソート設定を無効にする。
		mUnitColumn.setSortable(false);
		// カラムに表示するプロパティ(InspectionResultHistoryTableViewDataのgetter/setterの名前)を設定する。
		mUnitColumn.setCellValueFactory(new PropertyValueFactory<>("examinationHistoryListBean"));
		// カラム内のセルにツールチップ付きのラベルを表示する。
		mUnitColumn.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>,
				TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>>()
				{
					@Override
					public TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> call(
							TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> param) {
						TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
							@Override
							public void updateItem(ExaminationHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getExaminationUnit()); 
										Label label = new Label(item.getExaminationUnit()); 
										label.setTooltip(tooltip); 
										setGraphic(label); 						
									} catch (Exception e) {
										setGraphic(null);
									}
								} else {
									setGraphic(null);
								}
							}
						};
						// テーブルのセルの要素を左詰めにする
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_LEFT);
						return cell;
					}
				});
	}

	/**
	 * First result column. The label color comes from getColor using the row's lower and upper
	 * limits. Any exception during rendering leaves only this cell empty.
	 */
	private void createExaminationResultColumn1() {
		// テーブルのカラムのソート設定を無効にする。 
		mInspectionResultColumn1.setSortable(false);
		// カラムに表示するプロパティ(InspectionResultHistoryTableViewDataのgetter/setterの名前)を設定する。 
		mInspectionResultColumn1.setCellValueFactory(new PropertyValueFactory<>("examinationHistoryListBean"));
		// セルに検査値のラベルを表示する。 
		mInspectionResultColumn1.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>,
				TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>>()
				{
					@Override
					public TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> call(
							TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> param) {
						TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
							@Override
							public void updateItem(ExaminationHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										// Tooltip and label share the result text, so a value that
										// does not fit is still readable.
										Tooltip tooltip = new Tooltip(item.getExaminationResultColumn1());
										Label label = new Label(item.getExaminationResultColumn1());
										label.setTooltip(tooltip);
										// 基準値に応じた文字色を設定
										label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn1()));										
										setGraphic(label); 
									} catch(Exception e) {
										setGraphic(null);
									}
								} else {
									setGraphic(null);
								}
							}
						};
						// テーブルのセルの要素を右詰めにする
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_RIGHT);
						return cell;
					}
				});
	}

	/**
	 * Second result column. It works like the first but reads getExaminationResultColumn2 for both
	 * the text and the color check.
	 */
	private void createExaminationResultColumn2() {
		// テーブルのカラムのソート設定を無効にする。 
		mInspectionResultColumn2.setSortable(false);
		// カラムに表示するプロパティ(InspectionResultHistoryTableViewDataのgetter/setterの名前)を設定する。 
		mInspectionResultColumn2.setCellValueFactory(new PropertyValueFactory<>("examinationHistoryListBean"));
		// セルに検査値のラベルを表示する。 
		mInspectionResultColumn2.setCellFactory(new Callback<TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>,
				TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean>>()
				{
					@Override
					public TableCell<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> call(
							TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> param) {
						TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> cell = new TableCell<InspectionResultHistoryTableViewData, ExaminationHistoryListBean>() {
							@Override
							public void updateItem(ExaminationHistoryListBean item, boolean empty) {
								if (item != null) {
									try {
										Tooltip tooltip = new Tooltip(item.getExaminationResultColumn2());
										Label label = new Label(item.getExaminationResultColumn2());
										label.setTooltip(tooltip);
										// 基準値に応じた文字色を設定
										label.setStyle(getColor(item.getLowerLimit(), item.getUpperLimit(), item.getExaminationResultColumn2()));										
										setGraphic(label);
									} catch(Exception e) {
										setGraphic(null);
									}
								} else {
									setGraphic(null);
								}
							}
						};
						// テーブルのセルの要素を右詰めにする
						cell.getStyleClass().add("listitem");
						cell.setAlignment(Pos.CENTER_RIGHT);
						return cell;
					}
				});
	}

}
