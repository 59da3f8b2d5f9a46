package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationHistoryListBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.ExaminationListBean;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.InspectionReference;
import com.belnonex.jp.kiki.bean.report.Keeper;
import com.belnonex.jp.kiki.bean.report.ScatoscopyListBean;
import com.belnonex.jp.kiki.bean.report.UrineAnalysisListBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ScatoscopyResultHistory;
import com.belnonex.jp.kiki.util.UrinalysisResultHistory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

public class InspectionResultHistoryController extends KikiBaseController implements Initializable {
	/**
	 * カルテNo
	 */
	@FXML private Label mKarteNo;
	
	/**
	 * 動物名
	 */
	@FXML private Label mAnimalName;
	
	/**
	 * 飼い主名
	 */
	@FXML private Label mKeeperName;
	
	/**
	 * 種類
	 */
	@FXML private Label mSpecies;
	
	/**
	 * グラフ印刷ボタン
	 */
	@FXML private EnterKeyEnableButton mPrintGraphButton;

	/**
	 * 一覧印刷ボタン
	 */
	@FXML private EnterKeyEnableButton mPrintListButton;
	
	/**
	 * 動物基本情報
	 */
	private AnimalBean mAnimalBean;

	/**
	 * 飼い主基本情報
	 */
	private KeeperBean mKeeperBean;

	/**
	 * 動物IDで指定された動物の検査データ（行方向）
	 */
	ArrayList<ExaminationHistoryListBean> mExaminationHistoryListBeanList;

	/**
	 * 検査参照ID毎の詳細情報リスト
	 */
	private ArrayList<InspectionReferenceDetailBean> mInspectionReferenceDetailList = new ArrayList<InspectionReferenceDetailBean>();

	/**
	 * 検便結果：表示マスタリストMap
	 * Key:表示マスタGroupId
	 * Value：表示マスタList
	 */
	private Map<String, ArrayList<MasterItemBean>> mScatoscopyResultDisplayMasterListMap = new HashMap<String, ArrayList<MasterItemBean>>();

	/**
	 * 尿結果：表示マスタリストMap
	 * Key:表示マスタGroupId
	 * Value：表示マスタList
	 */
	private Map<String, ArrayList<MasterItemBean>> mUrinalysisResultDisplayMasterListMap = new HashMap<String, ArrayList<MasterItemBean>>();

	/**
	 * 動物IDで指定された動物の検査情報
	 */
	private ArrayList<ExaminationBean> mExaminationList = new ArrayList<ExaminationBean>();

	/**
	 * 画面で選択した検査日のリスト
	 */
	private boolean[] mTargetDateCheckList = new boolean[200];

	/**
	 * 画面で選択した検査日のリスト(検便)
	 */
	private boolean[] mScatoscopyTargetDateCheckList = new boolean[200];

	/**
	 * 画面で選択した検査日のリスト(尿)
	 */
	private boolean[] mUrineAnalysisTargetDateCheckList = new boolean[200];

	/**
	 * 検査実施日フォーマット
	 */
	private SimpleDateFormat mExaminationDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
	
	/**
	 * 区分分類値（画面から受け取る）
	 */
	private String mSearchValueInspectionClass = "";

	/**
	 * 検査参照ID
	 */
	private String mSearchValueInspectionReferenceId = "";

	/**
	 * 検査実施日(開始)（画面から受け取る）
	 */
	private String mSearchValueInspectionDateStart = "";

	/**
	 * 検査実施日(終了)（画面から受け取る）
	 */
	private String mSearchValueInspectionDateEnd = "";

	/**
	 * 検査データ表示方式
	 */
	private boolean mIsMethodHistory = false;

	private String[] createDownloadExaminationHeaderData(String referenceGroupId) {
		List<String> resultList = new ArrayList<String>();
		
		// 検査項目名
		resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_ItemLabel"));
		
		// "11990002" and "11990003" are the same ids that onClickPrintListButton routes to
		// scatoscopy and urine printing. Their data rows carry only the item label and one cell
		// per date, so the unit, limit and graph columns are left out to keep the header the same
		// width. A null id throws here.
		if (!referenceGroupId.equals("11990002") && !referenceGroupId.equals("11990003")) {
			// 検査単位
			resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_UnitLabel"));

			// 基準値（下限）
			resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_LowerLimit"));

			// 基準値（上限）
			resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_UpperLimit"));

			// 折れ線グラフ用（最小）
			resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_Min"));

			// 折れ線グラフ用（最大）
			resultList.add(KikiApplication.Message.getMessage("CSVHeader_Inspection_Max"));
		}

		// 検査日リスト
		for( ExaminationBean bean : mExaminationList) {
			// This writes one header cell per entry in mExaminationList, in the same order the
			// data rows use. A missing date still adds an empty cell so the columns stay aligned.
			Date examinationDate = bean.getExaminationDate();
			if( examinationDate == null ) {
				resultList.add("");
			} else {
				resultList.add(mExaminationDateFormat.format(examinationDate));
			}
		}

		return resultList.toArray(new String[0]);
	}

	private ArrayList<String[]> createDownloadAnimalData() {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		// This is a single row whose column order is karte no, animal, keeper, species, class,
		// then the date range.
		String[] animalData = {
			mKarteNo.getText(),  // カルテNo
			mAnimalName.getText(),  // 動物名
			mKeeperName.getText(),  // 飼い主名
			mSpecies.getText(),  // 種類
			mSearchValueInspectionClass, 		// 区分分類
			mSearchValueInspectionDateStart, 	// 検査日(開始)
			mSearchValueInspectionDateEnd, 	// 検査日(終了)
		};
		
		resultList.add(animalData);
		
		return resultList;
	}

	private ArrayList<String[]> createDownloadExaminationDataByAggregationMethod() {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		for( InspectionReferenceDetailBean inspectionDetailBean : mInspectionReferenceDetailList) {
			List<String> result = new ArrayList<String>();

			// 検査項目名
			result.add(inspectionDetailBean.getItemLabel());

			// 検査単位
			result.add(inspectionDetailBean.getUnitLabel());

			// 基準値（下限・上限）
			switch( mAnimalBean.getSpecies() ) {
			case 10990001: //犬
				result.add(inspectionDetailBean.getLowerLimitDog());
				result.add(inspectionDetailBean.getUpperLimitDog());
				break;
			case 10990002: //猫
				result.add(inspectionDetailBean.getLowerLimitCat());
				result.add(inspectionDetailBean.getUpperLimitCat());
				break;
			case 10990005: //ウサギ
				result.add(inspectionDetailBean.getLowerLimitRabbit());
				result.add(inspectionDetailBean.getUpperLimitRabbit());
				break;
			default:
				result.add(inspectionDetailBean.getLowerLimitOther());
				result.add(inspectionDetailBean.getUpperLimitOther());
				break;
			}

			// 折れ線グラフ用(min)
			result.add(inspectionDetailBean.getInspectionMin());

			// 折れ線グラフ用(max)
			result.add(inspectionDetailBean.getInspectionMax());

			// 検査データ（検査日リスト）
			for( ExaminationBean examinationBean : mExaminationList) {
				try {
					result.add((String)examinationBean.getFieldValue(inspectionDetailBean.getItemId()));
				} catch ( ReflectiveOperationException e) {
					// A failed field lookup writes "ERROR" rather than aborting, so every row
					// keeps one cell per examination. A value that is not a String is not caught
					// here and ends the whole export.
					result.add("ERROR");
				}
			}
			resultList.add(result.toArray(new String[0]));
		}
		return resultList;
	}

	private ArrayList<String[]> createDownloadExaminationDataByHistoryMethod() {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		for( ExaminationHistoryListBean bean : mExaminationHistoryListBeanList) {
			List<String> result = new ArrayList<String>();

			// 検査項目名
			result.add(bean.getExaminationItem());

			// 検査単位
			result.add(bean.getExaminationUnit());

			// 基準値（下限）
			result.add(bean.getLowerLimit());

			// 基準値（上限）
			result.add(bean.getUpperLimit());

			// 折れ線グラフ用(min)
			result.add(bean.getInspectionMin());

			// 折れ線グラフ用(max)
			result.add(bean.getInspectionMax());

			// 検査データ（検査日リスト）
			for( ExaminationBean examinationBean : mExaminationList) {
				try {
					// 対象の検査参照IDの検査のみデータを出力する
					if (bean.getInspectionReferenceIds().contains(examinationBean.getReferenceId())) {
						result.add((String)examinationBean.getFieldValue(bean.getItemId()));
					} else {
						result.add("");
					}							
				} catch ( ReflectiveOperationException e) {
					result.add("ERROR");
				}
			}
			resultList.add(result.toArray(new String[0]));
		}
		return resultList;
	}

	private ArrayList<String[]> createDownloadScatoscopyDataMethod() {
		ArrayList<String[]> resultList = new ArrayList<String[]>();

		for( ScatoscopyResultHistory item : ScatoscopyResultHistory.values()) {
			List<String> result = new ArrayList<String>();
	
			if (!item.getIsDirectOrFlotation()) {
				// 通常の項目
				result.add(KikiApplication.Message.getMessage(item.getLabel()));			
			} else {
				// 直接法・浮遊法の項目は全角スペースを付与
				result.add(KikiApplication.Message.getMessage("Common_BlankEm") + KikiApplication.Message.getMessage(item.getLabel()));
			}

			// Heading rows carry no result but still get an empty cell per examination, so they
			// line up with the data rows.
			if( item.getIsHeading() ) {
				for( ExaminationBean examinationBean : mExaminationList) {
					result.add("");
				}
			} else {
				for( ExaminationBean examinationBean : mExaminationList) {
					try {
						// The stored value is a comma-separated list of display-master item ids,
						// for example "3,7". Each id is replaced by its label and the labels are
						// joined with "、". Ids with no matching master entry are dropped, so "3,9"
						// with no entry for 9 gives just the label of 3. A non-numeric part throws
						// NumberFormatException, which this catch does not handle. A category
						// missing from the map throws NullPointerException.
						String examinationResult = (String)examinationBean.getFieldValue(item.getResultDbFieldName());
						// 区切り文字であるカンマで結果を分割
						if( !CommonUtil.strIsEmpty(examinationResult) ) {
							ArrayList<String> list = new ArrayList<String>();
							for( String scatoscopyResult : examinationResult.split(",")) {
								int resultInt = Integer.parseInt(scatoscopyResult);
								MasterItemBean filterBean = mScatoscopyResultDisplayMasterListMap.get(item.getCategory()).stream()
										.filter(displayMaster -> displayMaster.getItemId()==resultInt).findFirst().orElse(null);
								if( filterBean != null ) {
									list.add(filterBean.getLabel());
								}
							}
							examinationResult = CommonUtil.join(list, "、");
						}
						
						result.add(examinationResult);
					} catch ( ReflectiveOperationException e) {
						result.add("ERROR");
					}
				}
			}
			resultList.add(result.toArray(new String[0]));
		}
		
		return resultList;
	}

	private ArrayList<String[]> createDownloadUrineAnalysisDataMethod() {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		for( UrinalysisResultHistory item : UrinalysisResultHistory.values()) {
			List<String> result = new ArrayList<String>();
	
			// 検査項目名
			result.add(KikiApplication.Message.getMessage(item.getLabel()));

			for( ExaminationBean examinationBean : mExaminationList) {
				try {
					String examinationResult = (String)examinationBean.getFieldValue(item.getResultDbFieldName());
					// 表示マスタから結果を取得
					if( !CommonUtil.strIsEmpty(item.getCategory()) && !CommonUtil.strIsEmpty(examinationResult) ) {
						int examinationResultInt = Integer.parseInt(examinationResult);
						MasterItemBean filterBean = mUrinalysisResultDisplayMasterListMap.get(item.getCategory()).stream()
								.filter(displayMaster -> displayMaster.getItemId()==examinationResultInt).findFirst().orElse(null);
						if( filterBean != null ) {
							examinationResult = filterBean.getLabel();
						} else {
							examinationResult = "";
						}
					}

					result.add(examinationResult);
				} catch ( ReflectiveOperationException e) {
					result.add("ERROR");
				}
				
			}
			resultList.add(result.toArray(new String[0]));
		}
		
		return resultList;
	}

	@FXML private void onClickPrintGraphButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintGraphButton));

		// 選択した検査日の数が20を超えている場合エラーポップアップ表示
		if( !checkSelectedTargetDate() ) {
			String messageFormat = KikiApplication.Message.getMessage("InspectionResultHistory_SelectedTargetDateIsExceeded");
			String message= String.format(messageFormat, 20);
			alertDialog("mainStage", message);
			return;
		}

		// 飼い主名と動物名でモジュール外文字チェック
		ArrayList<String> msgList = validateIncludeModifiedUtf8(mKeeperName.getText(), mAnimalName.getText());
		if( msgList.size() > 0 ) {
			alertDialog("mainStage", CommonUtil.implode("", msgList));
			return;
		}


		// A print failure is logged and shown, but the [END] audit entry is still written
		// afterwards.
		try {
			this.execPrint();
		} catch( Exception e ) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintGraphButton));
	}

	private boolean checkSelectedTargetDate() {
		int selecteCount = 0;
		
		// Only mTargetDateCheckList is counted, not the scatoscopy or urine selections. Counting
		// stops at the 21st selected entry, so the limit is 20 dates inclusive.
		for (boolean selected : mTargetDateCheckList) {
			if (selected) {
				if (++selecteCount > 20) {
					return false;
				}
			}
		}

		return true;
	}

	@FXML private void onClickPrintListButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintListButton));
		
		Hospital hospital = null;
		Keeper keeper = null;
		Animal animal = null;
		String printDate = "";
		// If the hospital, keeper or animal beans fail to load, the handler returns before the
		// [END] audit entry is written. The same holds for the validation and print failures
		// below.
		try {
			// 動物病院情報を取得しレポートBean作成
			hospital = PrintUtil.createReportHospitalBean();

			// 飼い主情報を取得しレポートBean作成
			keeper = PrintUtil.createReportKeeperBean(mKeeperBean.getId(), MasterMap.createForKeeper());

			// 動物情報を取得しレポートBean作成
			animal = PrintUtil.createReportAnimalBean(mAnimalBean.getId(), MasterMap.createForAnimal());

			// 印刷日
			printDate = mExaminationDateFormat.format(new Date());
		} catch(Exception e) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
			return;
		}

		// 飼い主名と動物名でモジュール外文字チェック
		ArrayList<String> msgList = validateIncludeModifiedUtf8(keeper.getFamilyName() + keeper.getFirstName(), animal.getFirstName());
		if( msgList.size() > 0 ) {
			alertDialog("mainStage", CommonUtil.implode("", msgList));
			return;
		}

		// 選択された検査日のインデックスのリストを取得
		ArrayList<Integer> targetDateListIndex = new ArrayList<Integer>();
		// The reference id decides both which selection array supplies the indices and, below,
		// which report type is built. The two branches must stay in step.
		if (this.mSearchValueInspectionReferenceId.equals("11990002")) {
			targetDateListIndex = this.getScatoscopyTagetDateListIndex();
		} else if (this.mSearchValueInspectionReferenceId.equals("11990003")) {
			targetDateListIndex = this.getUrineAnalysisTagetDateListIndex();
		} else {
			targetDateListIndex = this.getTagetDateListIndex();
		}
		try {
			if (this.mSearchValueInspectionReferenceId.equals("11990002")) {
				ArrayList<ScatoscopyListBean> scatoscopyReport = getScatoscopyPrintListBeanMethod(targetDateListIndex, hospital, keeper, animal, printDate);
				execScatoscopyListPrint(scatoscopyReport);
			} else if (this.mSearchValueInspectionReferenceId.equals("11990003")) {
				ArrayList<UrineAnalysisListBean> urineAnalysisReport = getUrineAnalysisPrintListBeanMethod(targetDateListIndex, hospital, keeper, animal, printDate);
				execUrineAnalysisListPrint(urineAnalysisReport);
			} else {
				ArrayList<ExaminationListBean> report = null;
				if( mIsMethodHistory ) {
					report = getPrintListBeanByHistoryMethod(targetDateListIndex, hospital, keeper, animal, printDate);
				} else {
					report = getPrintListBeanByAggregationMethod(targetDateListIndex, hospital, keeper, animal, printDate);
				}
				execListPrint(report);
			}
		} catch(Exception e) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
			return;
		}
		
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintListButton));
	}

	private ArrayList<Integer> getTagetDateListIndex() {
		ArrayList<Integer> list = new ArrayList<Integer>();

		// The returned indices are in ascending order and range from 0 to 199, the fixed size of
		// the selection arrays.
		for( int i=0; i<mTargetDateCheckList.length; i++) {
			if(mTargetDateCheckList[i]) {
				list.add(i);
			}
		}

		return list;
	}

	private ArrayList<Integer> getScatoscopyTagetDateListIndex() {
		ArrayList<Integer> list = new ArrayList<Integer>();

		for( int i=0; i<mScatoscopyTargetDateCheckList.length; i++) {
			if(mScatoscopyTargetDateCheckList[i]) {
				list.add(i);
			}
		}

		return list;
	}

	private ArrayList<Integer> getUrineAnalysisTagetDateListIndex() {
		ArrayList<Integer> list = new ArrayList<Integer>();

		for( int i=0; i<mUrineAnalysisTargetDateCheckList.length; i++) {
			if(mUrineAnalysisTargetDateCheckList[i]) {
				list.add(i);
			}
		}

		return list;
	}


	/**
	 * The inspection reference is fetched once, and that same bean is attached to every page.
	 */
	private ArrayList<ExaminationListBean> getPrintListBeanByAggregationMethod(ArrayList<Integer> targetDateListIndex
			, Hospital hospital, Keeper keeper, Animal animal, String printDate) throws Exception {
		// 検査参照IDに紐づく検査参照を取得しレポートBean作成
		InspectionReference inspectionReference = PrintUtil.createInspectionReferenceBean(mSearchValueInspectionReferenceId);

		ArrayList<ExaminationListBean> list = new ArrayList<ExaminationListBean>();

		int fromIndex = 0;
		// Selected dates are cut into pages of 10, and each page gets its own bean. For example,
		// 23 selected indices give pages [0,10), [10,20) and [20,23). With exactly 20 the loop
		// stops after the second page, so there is no empty trailing page. With none selected it
		// still returns one page built from an empty list.
		int toIndex = 10;
		boolean exec = true;
		while(exec) {
			if( toIndex >= targetDateListIndex.size() ) {
				toIndex = targetDateListIndex.size();

				// ループ終了
				exec = false;
			}

			// 1ページ分を生成
			ArrayList<Integer> tmpList = new ArrayList<Integer>(targetDateListIndex.subList(fromIndex, toIndex));

			ExaminationListBean examinationListBean = getPrintListBeanPerPageByAggregationMethod(tmpList);

			// 共通情報セット
			examinationListBean.setReportHospitalBean(hospital);
			examinationListBean.setReportKeeperBean(keeper);
			examinationListBean.setReportAnimalBean(animal);
			examinationListBean.setReportInspectionReferenceBean(inspectionReference);
			examinationListBean.setPrintDate(printDate);

			list.add(examinationListBean);

			// 次のデータへ
			fromIndex += 10;
			toIndex += 10;
		}
		return list;
	}

	private ArrayList<ExaminationListBean> getPrintListBeanByHistoryMethod(ArrayList<Integer> targetDateListIndex
			, Hospital hospital, Keeper keeper, Animal animal, String printDate) throws Exception {

		ArrayList<ExaminationListBean> list = new ArrayList<ExaminationListBean>();

		int fromColumnIndex = 0;
		int toColumnIndex = 10;
		boolean columnExec = true;
		while(columnExec) {
			// Dates are paged in groups of 10 by the outer loop and rows in groups of 55 by the
			// inner loop, so each date page is repeated for every row page. For example, 23 dates
			// and 120 rows give 3 × 3 = 9 beans, ordered date page first, then row page. Empty
			// inputs still produce at least one bean.
			if( toColumnIndex >= targetDateListIndex.size() ) {
				toColumnIndex = targetDateListIndex.size();

				// ループ終了
				columnExec = false;
			}

			// 1ページ分の検査日のインデックスを取得
			ArrayList<Integer> examinationIndexs = new ArrayList<Integer>(targetDateListIndex.subList(fromColumnIndex, toColumnIndex));


			int fromRowIndex = 0;
			int toRowIndex = 55;
			boolean rowExec = true;

			
			while(rowExec) {
				// The row paging restarts from 0 for every date page, and it stops without a
				// trailing empty page when the row count is a multiple of 55.
				if( toRowIndex >= mExaminationHistoryListBeanList.size() ) {
					toRowIndex = mExaminationHistoryListBeanList.size();

					// ループ終了
					rowExec = false;
				}

				// 1ページ分を生成
				ArrayList<ExaminationHistoryListBean> historyList = new ArrayList<ExaminationHistoryListBean>(mExaminationHistoryListBeanList.subList(fromRowIndex, toRowIndex));
				ExaminationListBean examinationListBean = getPrintListBeanPerPageByHistoryMethod(examinationIndexs, historyList);

				// 共通情報セット
				examinationListBean.setReportHospitalBean(hospital);
				examinationListBean.setReportKeeperBean(keeper);
				examinationListBean.setReportAnimalBean(animal);
				// Unlike the aggregation method, no inspection reference bean is set on these
				// pages.
				examinationListBean.setPrintDate(printDate);

				list.add(examinationListBean);

				// 次のデータへ
				fromRowIndex += 55;
				toRowIndex += 55;
			}

			// 次のデータへ
			fromColumnIndex += 10;
			toColumnIndex += 10;
		}
		return list;
	}

	/**
	 * 検便用の帳票bean作成
	 */
	private ArrayList<ScatoscopyListBean> getScatoscopyPrintListBeanMethod(ArrayList<Integer> targetDateListIndex
			, Hospital hospital, Keeper keeper, Animal animal, String printDate) throws Exception {
		ArrayList<ScatoscopyListBean> list = new ArrayList<ScatoscopyListBean>();

		int fromIndex = 0;
		int toIndex = 10;
		boolean exec = true;
		while(exec) {
			if( toIndex >= targetDateListIndex.size() ) {
				toIndex = targetDateListIndex.size();

				// ループ終了
				exec = false;
			}

			// 1ページ分を生成
			ArrayList<Integer> tmpList = new ArrayList<Integer>(targetDateListIndex.subList(fromIndex, toIndex));

			ScatoscopyListBean scatoscopyListBean = getScatoscopyPrintListBeanPerPageMethod(tmpList);

			// 共通情報セット
			scatoscopyListBean.setReportHospitalBean(hospital);
			scatoscopyListBean.setReportKeeperBean(keeper);
			scatoscopyListBean.setReportAnimalBean(animal);
			scatoscopyListBean.setPrintDate(printDate);

			list.add(scatoscopyListBean);

			// 次のデータへ
			fromIndex += 10;
			toIndex += 10;
		}
		return list;
	}

	/**
	 * 尿試験用の帳票bean作成
	 */
	private ArrayList<UrineAnalysisListBean> getUrineAnalysisPrintListBeanMethod(ArrayList<Integer> targetDateListIndex
			, Hospital hospital, Keeper keeper, Animal animal, String printDate) throws Exception {
		ArrayList<UrineAnalysisListBean> list = new ArrayList<UrineAnalysisListBean>();

		int fromIndex = 0;
		int toIndex = 10;
		boolean exec = true;
		while(exec) {
			if( toIndex >= targetDateListIndex.size() ) {
				toIndex = targetDateListIndex.size();

				// ループ終了
				exec = false;
			}

			// 1ページ分を生成
			ArrayList<Integer> tmpList = new ArrayList<Integer>(targetDateListIndex.subList(fromIndex, toIndex));

			UrineAnalysisListBean urineAnalysisListBean = getUrineAnalysisPrintListBeanPerPageMethod(tmpList);

			// 共通情報セット
			urineAnalysisListBean.setReportHospitalBean(hospital);
			urineAnalysisListBean.setReportKeeperBean(keeper);
			urineAnalysisListBean.setReportAnimalBean(animal);
			urineAnalysisListBean.setPrintDate(printDate);

			list.add(urineAnalysisListBean);

			// 次のデータへ
			fromIndex += 10;
			toIndex += 10;
		}
		return list;
	}
}
