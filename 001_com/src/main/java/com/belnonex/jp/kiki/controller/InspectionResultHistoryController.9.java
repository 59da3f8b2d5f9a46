package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationHistoryListBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.ScatoscopyHistoryListBean;
import com.belnonex.jp.kiki.bean.UrineAnalysisHistoryListBean;
import com.belnonex.jp.kiki.bean.report.ExaminationListBean;
import com.belnonex.jp.kiki.bean.report.ScatoscopyListBean;
import com.belnonex.jp.kiki.bean.report.UrineAnalysisListBean;
import com.belnonex.jp.kiki.chart.InspectionResultHistoryChart;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ScatoscopyResultHistory;
import com.belnonex.jp.kiki.util.UrinalysisResultHistory;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.Pane;

/**
 * Builds the per-page print beans for examination, stool and urine history, and draws result
 * charts into images.
 */
public class InspectionResultHistoryController extends KikiBaseController implements Initializable {
	/** 検索部(動物) */
	private AnimalBean mAnimalBean;

	/** 検査参照定義詳細(一覧) */
	private ArrayList<InspectionReferenceDetailBean> mInspectionReferenceDetailList = new ArrayList<InspectionReferenceDetailBean>();

	/** (検便)マスター情報 */
	private Map<String, ArrayList<MasterItemBean>> mScatoscopyResultDisplayMasterListMap = new HashMap<String, ArrayList<MasterItemBean>>();

	/** (尿検査)マスター情報 */
	private Map<String, ArrayList<MasterItemBean>> mUrinalysisResultDisplayMasterListMap = new HashMap<String, ArrayList<MasterItemBean>>();

	/** 検体(一覧) */
	private ArrayList<ExaminationBean> mExaminationList = new ArrayList<ExaminationBean>();

	/** 検体日時(一覧) */
	private ArrayList<String> mExaminationDateList = new ArrayList<String>();

	/**
	 * One formatter serves all calls, and SimpleDateFormat keeps state while formatting, so it
	 * must be used from one thread.
	 */
	private SimpleDateFormat mExaminationDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),KikiApplication.Message.getLocale());

	@FXML
	InspectionResultHistoryChart<String, Number> mLineChart;

	@FXML
	private Pane mChartPane;

	/** 印刷用検査結果一覧クラス(検査参照定義詳細から作成) */
	private ExaminationListBean getPrintListBeanPerPageByAggregationMethod(ArrayList<Integer> targetDateListIndex) throws Exception {
		ExaminationListBean examinationListBean = new ExaminationListBean();
		ArrayList<ExaminationHistoryListBean> detailList = new ArrayList<ExaminationHistoryListBean>();
		InspectionReferenceDetailBean inspectionReferenceDetailBean;
		int number = 1;
		// One row per reference detail, numbered from 1 in list order.
		for (int j=0; j < mInspectionReferenceDetailList.size(); j++) {
			inspectionReferenceDetailBean = mInspectionReferenceDetailList.get(j);

			ExaminationHistoryListBean examinationHistoryListBean = new ExaminationHistoryListBean();
			examinationHistoryListBean.setReportInspectionReferenceDetailBean(PrintUtil.createInspectionReferenceDetailBean(inspectionReferenceDetailBean));
			examinationHistoryListBean.setNumber(number++);
			examinationHistoryListBean.setExaminationItem(inspectionReferenceDetailBean.getItemLabel());
			examinationHistoryListBean.setExaminationUnit(inspectionReferenceDetailBean.getUnitLabel());
			examinationHistoryListBean.setInspectionMin(inspectionReferenceDetailBean.getInspectionMin());
			examinationHistoryListBean.setInspectionMax(inspectionReferenceDetailBean.getInspectionMax());

			//動物種別に応じて、基準値の値を紐づける
            switch (mAnimalBean.getSpecies()) {
            case 10990001: // 犬
                examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitDog());
                examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitDog());
                break;
            case 10990002: // 猫
                examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitCat());
                examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitCat());
                break;
            case 10990005: // うさぎ
                examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitRabbit());
                examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitRabbit());
                break;
            default :
                examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitOther());
                examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitOther());
                break;
            }

			Method setValueMethod = null;
			Method setColorMethod = null;
			for (int i = 0; i < 10; i++) {
				// Both setters are looked up before the size check. So ExaminationResultColumn1 to
				// 10 and their Color setters must all exist under exactly these names, or this
				// throws even when fewer dates are passed.
				setValueMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1), String.class);
				setColorMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1) + "Color", Integer.class);

				// Columns beyond the number of indexes stay unset. For example, three indexes fill
				// columns 1 to 3 only, and at most ten columns are ever filled.
				if(targetDateListIndex.size() - 1 < i){
					break;
				}else{
					// The field value must be a String or null. Null prints as empty, but the
					// colour is judged from the raw value.
					String examinationResult = (String) mExaminationList.get(targetDateListIndex.get(i)).getFieldValue(inspectionReferenceDetailBean.getItemId());
					setValueMethod.invoke(examinationHistoryListBean, examinationResult != null ? examinationResult : "");
					setColorMethod.invoke(examinationHistoryListBean, ExaminationModel.getColor(examinationHistoryListBean.getLowerLimit(), examinationHistoryListBean.getUpperLimit(), examinationResult));
				}
			}

			detailList.add(examinationHistoryListBean);
		}

		examinationListBean.setExaminationDetailList(detailList);

        // Dates are collected for every index, while only the first ten reach result columns. A
        // page with more than ten indexes therefore has more dates than columns.
        ArrayList<String> dateList = new ArrayList<String>();
        for (int index : targetDateListIndex) {
            dateList.add(mExaminationDateList.get(index));
        }
        examinationListBean.setExaminationDateList(dateList);

		return examinationListBean;
	}



	/** 印刷用検査結果一覧クラス(行一覧から作成) */
	private ExaminationListBean getPrintListBeanPerPageByHistoryMethod(ArrayList<Integer> examinationIndexs, ArrayList<ExaminationHistoryListBean> rowList) throws Exception {
		ExaminationListBean examinationListBean = new ExaminationListBean();
		ArrayList<ExaminationHistoryListBean> detailList = new ArrayList<ExaminationHistoryListBean>();

		for(ExaminationHistoryListBean rowBean : rowList){
			// Rows are copied field by field, and the limits come from the prepared row rather
			// than from a species lookup.
			ExaminationHistoryListBean examinationHistoryListBean = new ExaminationHistoryListBean();
			examinationHistoryListBean.setNumber(rowBean.getNumber());
			examinationHistoryListBean.setExaminationItem(rowBean.getExaminationItem());
			examinationHistoryListBean.setExaminationUnit(rowBean.getExaminationUnit());
			examinationHistoryListBean.setInspectionMin(rowBean.getInspectionMin());
			examinationHistoryListBean.setInspectionMax(rowBean.getInspectionMax());
			examinationHistoryListBean.setLowerLimit(rowBean.getLowerLimit());
			examinationHistoryListBean.setUpperLimit(rowBean.getUpperLimit());

			Method setValueMethod = null;
			Method setColorMethod = null;
			for (int i = 0; i < 10; i++) {
				setValueMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1), String.class);
				setColorMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1) + "Color", Integer.class);

				if(examinationIndexs.size() - 1 < i){
					break;
				}else{
					ExaminationBean examinationBean = mExaminationList.get(examinationIndexs.get(i));
					String examinationResult = "";

					// 検体の検査参照定義IDが行に含まれる場合だけ、結果を取得する
					if(rowBean.getInspectionReferenceIds().contains(examinationBean.getReferenceId())){
						 examinationResult = (String) examinationBean.getFieldValue(rowBean.getItemId());
					}
					setValueMethod.invoke(examinationHistoryListBean, examinationResult != null ? examinationResult : "");
					setColorMethod.invoke(examinationHistoryListBean, ExaminationModel.getColor(rowBean.getLowerLimit(), rowBean.getUpperLimit(), examinationResult));
				}
			}

			detailList.add(examinationHistoryListBean);
		}

		examinationListBean.setExaminationDetailList(detailList);

        ArrayList<String> dateList = new ArrayList<String>();
        for (int index : examinationIndexs) {
            dateList.add(mExaminationDateList.get(index));
        }
        examinationListBean.setExaminationDateList(dateList);

		return examinationListBean;
	}


	/** 印刷用検便一覧クラス */
	private ScatoscopyListBean getScatoscopyPrintListBeanPerPageMethod(ArrayList<Integer> targetDateListIndex) throws Exception {
		ScatoscopyListBean scatoscopyListBean = new ScatoscopyListBean();
		ArrayList<ScatoscopyHistoryListBean> detailList = new ArrayList<ScatoscopyHistoryListBean>();

		// One row per constant in declaration order, numbered by getNo() rather than by position.
		for(ScatoscopyResultHistory item : ScatoscopyResultHistory.values()){
			ScatoscopyHistoryListBean scatoscopyHistoryListBean = new ScatoscopyHistoryListBean();
			scatoscopyHistoryListBean.setNumber(item.getNo());

			if(!item.getIsDirectOrFlotation()){
				scatoscopyHistoryListBean.setScatoscopyItem(KikiApplication.Message.getMessage(item.getLabel()));
			}else{
				// 直接法・浮遊法の項目だけ、項目名の前に空白を付ける
				scatoscopyHistoryListBean.setScatoscopyItem(KikiApplication.Message.getMessage("Common_BlankEm") + KikiApplication.Message.getMessage(item.getLabel()));
			}

			Method setValueMethod = null;
			// Heading rows carry only number and label, and their result columns stay unset.
			if(!item.getIsHeading()){
				for (int i = 0; i < 10; i++) {
					setValueMethod = ScatoscopyHistoryListBean.class.getMethod("setScatoscopyResultColumn" + (i + 1), String.class);

					if(targetDateListIndex.size() - 1 < i){
						break;
					}else{
						ExaminationBean examinationBean = mExaminationList.get(targetDateListIndex.get(i));
						String examinationResult = "";

						examinationResult = (String) examinationBean.getFieldValue(item.getResultDbFieldName());
						if((!CommonUtil.strIsEmpty(examinationResult))){
							// コンマ区切りのIDを表示名に変換する
							ArrayList<String> list = new ArrayList<String>();
							// Every comma-separated part must be a bare integer, so "1, 3" throws
							// because of the space. "1,3" becomes the labels of ids 1 and 3 joined
							// with "、", and ids missing from the master are dropped.
							for(String result : examinationResult.split(",")){
								int resultInt = Integer.parseInt(result);
								// The master map must hold this item's category, or get() returns
								// null and the stream call fails.
								MasterItemBean filterBean = mScatoscopyResultDisplayMasterListMap.get(item.getCategory()).stream().filter(displayMaster -> displayMaster.getItemId() == resultInt)
										.findFirst().orElse(null);
								if(filterBean != null){
									list.add(filterBean.getLabel());
								}
							}
							examinationResult = CommonUtil.join(list, "、");
						}

						setValueMethod.invoke(scatoscopyHistoryListBean, examinationResult != null ? examinationResult : "");
					}
				}
			}

			detailList.add(scatoscopyHistoryListBean);
		}

		scatoscopyListBean.setScatoscopyHistoryDetailList(detailList);

        ArrayList<String> dateList = new ArrayList<String>();
        for (int index : targetDateListIndex) {
            dateList.add(mExaminationDateList.get(index));
        }
        scatoscopyListBean.setExaminationDateList(dateList);

		return scatoscopyListBean;
	}


	/** 印刷用尿一般検査一覧クラス */
	private UrineAnalysisListBean getUrineAnalysisPrintListBeanPerPageMethod(ArrayList<Integer> targetDateListIndex) throws Exception {
		UrineAnalysisListBean urineAnalysisListBean = new UrineAnalysisListBean();
		ArrayList<UrineAnalysisHistoryListBean> detailList = new ArrayList<UrineAnalysisHistoryListBean>();

		for(UrinalysisResultHistory item : UrinalysisResultHistory.values()){
			UrineAnalysisHistoryListBean urineAnalysisHistoryListBean = new UrineAnalysisHistoryListBean();
			urineAnalysisHistoryListBean.setNumber(item.getNo());
			urineAnalysisHistoryListBean.setUrineAnalysisItem(KikiApplication.Message.getMessage(item.getLabel()));

			Method setValueMethod = null;
			for (int i = 0; i < 10; i++) {
				setValueMethod = UrineAnalysisHistoryListBean.class.getMethod("setUrineAnalysisResultColumn" + (i + 1), String.class);

				if(targetDateListIndex.size() - 1 < i){
					break;
				}else{
					ExaminationBean examinationBean = mExaminationList.get(targetDateListIndex.get(i));
					String examinationResult = "";

					examinationResult = (String) examinationBean.getFieldValue(item.getResultDbFieldName());
					// Items without a category print the stored value as it is. With a category,
					// the value must be a single integer id.
					if((!CommonUtil.strIsEmpty(item.getCategory()) && (!CommonUtil.strIsEmpty(examinationResult)))){
						int resultInt = Integer.parseInt(examinationResult);

						// The master map must hold an entry for every category that is not empty.
						MasterItemBean filterBean = mUrinalysisResultDisplayMasterListMap.get(item.getCategory()).stream().filter(displayMaster -> displayMaster.getItemId() == resultInt)
								.findFirst().orElse(null);
						if(filterBean != null){
							examinationResult = filterBean.getLabel();
						}else{
							// 見つからない場合は空白にする
							examinationResult = "";
						}
					}
					setValueMethod.invoke(urineAnalysisHistoryListBean, examinationResult != null ? examinationResult : "");
				}
			}

			detailList.add(urineAnalysisHistoryListBean);
		}

		urineAnalysisListBean.setUrinalysisHistoryDetailList(detailList);

        ArrayList<String> dateList = new ArrayList<String>();
        for (int index : targetDateListIndex) {
            dateList.add(mExaminationDateList.get(index));
        }
        urineAnalysisListBean.setExaminationDateList(dateList);

		return urineAnalysisListBean;
	}

	/**
	 * 独自文字コード使用チェック
	 * @return エラーメッセージ一覧
	 */
	private ArrayList<String> validateIncludeModifiedUtf8(String keeperName, String animalName) {
		 //エラー
		setErrorMsg(new ArrayList<String>());

		if(CommonUtil.isIncludeModifiedUtf8(keeperName)
				|| CommonUtil.isIncludeModifiedUtf8(animalName)){
			// 印刷時に独自文字コードは使用できない
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}


		return getErrorMsg();
	}

	/**
	 * 検査結果グラフイメージを作成する
	 * @param inspectionReferenceDetailBean
	 * @param examinationList
	 * @return グラフイメージ
	 * @throws ReflectiveOperationException
	 */
	private BufferedImage makeGraphByAggregationMethod(InspectionReferenceDetailBean inspectionReferenceDetailBean, ArrayList<ExaminationBean> examinationList) throws ReflectiveOperationException{
		// Both bounds must be numeric text. A null or non-numeric value throws here, before
		// anything is drawn.
		double maxY = Double.valueOf(inspectionReferenceDetailBean.getInspectionMax());
		double minY = Double.valueOf(inspectionReferenceDetailBean.getInspectionMin());
		BigDecimal charResultYValue = null;
		charResultYValue = getCharResultYValue(maxY, minY);
		XYChart.Series<String, Number> series1 = new XYChart.Series<String, Number>(),
				series2 = new XYChart.Series<String, Number>();
		List<XYChart.Series<String, Number>> resultSeries = new ArrayList();
		// 上限値・下限値
		String lowerValue = "";
		String upperValue = "";

		switch (mAnimalBean.getSpecies()) {
		case 10990001: // 犬
			lowerValue = inspectionReferenceDetailBean.getLowerLimitDog();
			upperValue = inspectionReferenceDetailBean.getUpperLimitDog();
			break;
		case 10990002: // 猫
			lowerValue = inspectionReferenceDetailBean.getLowerLimitCat();
			upperValue = inspectionReferenceDetailBean.getUpperLimitCat();
			break;
		case 10990005: // うさぎ
			lowerValue = inspectionReferenceDetailBean.getLowerLimitRabbit();
			upperValue = inspectionReferenceDetailBean.getUpperLimitRabbit();
			break;
		default :
			lowerValue = inspectionReferenceDetailBean.getLowerLimitOther();
			upperValue = inspectionReferenceDetailBean.getUpperLimitOther();
			break;
		}

		// 下限値(数値でない場合はnullのままとし、線を表示しない)
		Number lowerNumber = null;
		if (CommonUtil.isNumber(lowerValue)) {
			lowerNumber = Double.valueOf(lowerValue);
		}

		// 上限値(数値でない場合はnullのままとし、線を表示しない)
		Number upperNumber = null;
		if (CommonUtil.isNumber(upperValue)) {
			upperNumber = Double.valueOf(upperValue);
		}

		//グラフ左端の余白用の値
		series1.getData().add(new XYChart.Data<String, Number>("", upperNumber));
		series2.getData().add(new XYChart.Data<String, Number>("", lowerNumber));

		String dateStr,
		dateStrPrev,
		dateStrNext;
		int dateCounter = 1;
		String resultData;
		boolean isNumber,
		isPreNumber = false;
		Number result;

		for (int i = 0; i < examinationList.size(); i++) {
			String itemId = inspectionReferenceDetailBean.getItemId();
			resultData = (String) examinationList.get(i).getFieldValue(itemId);

			// Samples with no result for this item are left out entirely, so their dates get no
			// category on the x axis.
			if (examinationList.get(i).getFieldValue(itemId) == null || examinationList.get(i).getFieldValue(itemId).equals("")) {
				continue;
			}

			dateStr = (examinationList.get(i).getExaminationDate() == null) ? "" : mExaminationDateFormat.format(examinationList.get(i).getExaminationDate());

			dateStrNext = "";
			if(examinationList.size() > i + 1) {
				dateStrNext = (examinationList.get(i + 1).getExaminationDate() == null ? "" : mExaminationDateFormat.format(examinationList.get(i + 1).getExaminationDate()));
			}

			dateStrPrev = "";
			if(i > 0) {
				dateStrPrev = (examinationList.get(i - 1).getExaminationDate() == null ? "" : mExaminationDateFormat.format(examinationList.get(i - 1).getExaminationDate()));
			}

			if(!dateStr.equals(dateStrPrev)){
				dateCounter = 1;
			}

			// 同じ日付が続く場合は連番を付ける
			if( dateStr.equals(dateStrNext) || dateStr.equals(dateStrPrev)){
				if (examinationList.size() > 10) {
					dateStr += "\n  ";
				} else {
					dateStr += "\n        ";
				}

				dateStr += String.format(KikiApplication.Message.getMessage("Common_Parentheses"), dateCounter);
				dateCounter++;
			}
			// With more than ten samples in the list, skipped ones included, labels are narrowed.
			// They get a shorter indent and a break after the first "/", if there is one.
			if (examinationList.size() > 10) {
				dateStr = dateStr.replaceFirst("/", "/\n");
			}

			series1.getData().add(new XYChart.Data<String, Number>(dateStr, upperNumber));
			series2.getData().add(new XYChart.Data<String, Number>(dateStr, lowerNumber));

			XYChart.Series<String, Number> series = null;
			isNumber = false;
			result = null;

			// Only plain decimals such as "12" or "-0.5" count as numbers. Forms like "1e3", "+1"
			// or ".5" are plotted as text at the fixed height charResultYValue.
			if(resultData != null && resultData.matches("^-?[0-9]+(\\.[0-9]+)?$")){
				try {
					result = Double.valueOf(resultData);
					isNumber = true;
				}catch(NumberFormatException e1){
					isNumber = false;
				}
			}

			// Consecutive numeric results share one series, so they are joined by a line. Any
			// non-numeric result gets a series of its own, which breaks the line. For results 5,
			// 6, "neg", 7 this gives three series: [5, 6], ["neg"], [7].
			if (isNumber) {
				if(isPreNumber) {
					series = resultSeries.get(resultSeries.size() - 1);
				} else {
					series = new XYChart.Series<String, Number>();
					resultSeries.add(series);
				}

				// The original text is kept as the point's extra value next to the parsed number.
				series.getData().add(new XYChart.Data<String, Number>(dateStr, result, resultData));
				isPreNumber = true;
			}else{
				series = new XYChart.Series<String, Number>();
				resultSeries.add(series);

				series.getData().add(new XYChart.Data<String, Number>(dateStr, charResultYValue, resultData));
				isPreNumber = false;
			}
		}

		//グラフ右端の余白用の値
		series1.getData().add(new XYChart.Data<String, Number>(" ", upperNumber));
		series2.getData().add(new XYChart.Data<String, Number>(" ", lowerNumber));

		// The axis is sized by the full list, skipped samples included.
		CategoryAxis axisX = createAxisX(examinationList.size());
		NumberAxis axisY = createAxisY(maxY, minY, inspectionReferenceDetailBean.getUnitLabel());

		// The chart sits in the pane only while the image is taken. clear() then removes every
		// child of the pane, not just this chart, and mLineChart keeps the last chart built.
		mLineChart = createLineChart(axisX, axisY, series1, series2, resultSeries);

		mChartPane.getChildren().add(mLineChart);

		BufferedImage image = createGraphImage();

		mChartPane.getChildren().clear();

		return image;
	}



}
