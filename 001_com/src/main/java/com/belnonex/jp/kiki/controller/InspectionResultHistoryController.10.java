package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationHistoryListBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.InspectionHistoryReportBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.InspectionResultHistoryTableViewData;
import com.belnonex.jp.kiki.chart.InspectionResultHistoryChart;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import org.apache.commons.lang3.SystemUtils;

/**
 * Controller for inspection result history
 *
 */
public class InspectionResultHistoryController extends KikiBaseController implements Initializable {



	@FXML private Label mKarteNo;

	@FXML private Label mAnimalName;

	@FXML private Label mKeeperName;

	@FXML private HBox mColumnBox;

	@FXML private EnterKeyEnableCheckBox mColumn1;

	@FXML private EnterKeyEnableCheckBox mColumn2;

	@FXML private EnterKeyEnableCheckBox mColumn3;

	@FXML private EnterKeyEnableCheckBox mColumn4;

	@FXML private EnterKeyEnableCheckBox mColumn5;

	@FXML private EnterKeyEnableCheckBox mColumn6;

	@FXML private EnterKeyEnableCheckBox mColumn7;

	@FXML private EnterKeyEnableCheckBox mColumn8;

	@FXML private EnterKeyEnableCheckBox mColumn9;

	@FXML private EnterKeyEnableCheckBox mColumn10;

	@FXML private HBox mScatoscopyColumnBox;

	@FXML private HBox mUrineAnalysisColumnBox;

	@FXML private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn1;

	@FXML private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn2;

	@FXML private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn3;

	@FXML private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn4;

	@FXML private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn5;

	@FXML private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn6;

	@FXML private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn7;

	@FXML private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn8;

	@FXML private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn9;

	@FXML private TableColumn<InspectionResultHistoryTableViewData, ExaminationHistoryListBean> mInspectionResultColumn10;

    private AnimalBean mAnimalBean;

    /**
     * These hold the number of dates checked across all pages, and are raised or lowered once per
     * click event.
     */
    private int mDateCheckCount = 0;

    private int mScatoscopyDateCheckCount = 0;

    private int mUrineAnalysisDateCheckCount = 0;


	/**
	 * Inspection result list
	 */
	ArrayList<ExaminationHistoryListBean> mExaminationHistoryListBeanList;

	private ArrayList<InspectionReferenceDetailBean> mInspectionReferenceDetailList = new ArrayList<>();

	private ArrayList<ExaminationBean> mExaminationList = new ArrayList<>();

	private int mPageNo;

	/**
	 * This stays empty until items are loaded, and while empty no graph is printed.
	 */
	private boolean[] mTargetItemCheckList = {};
	/**
	 * Each array is indexed by page times ten plus the slot, giving room for 20 pages of ten
	 * dates.
	 */
	private boolean[] mTargetDateCheckList = new boolean[200];
	private boolean[] mScatoscopyTargetDateCheckList = new boolean[200];
	private boolean[] mUrineAnalysisTargetDateCheckList = new boolean[200];

	//検査日付フォーマット
	private SimpleDateFormat mExaminationDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());


	/**
	 * 履歴グラフチャート
	 */
	@FXML
	InspectionResultHistoryChart<String, Number> mLineChart;
	/**
	 * チャートカスタムペイン
	 * グラフ作成時に使用する
	 */
	@FXML
	private Pane mChartPane;

	/**
	 * 集計方法区分
	 * true:履歴、false:集計
	 */
	private boolean mIsMethodHistory = false;


	/**
	 * グラフを作成する(履歴)
	 *
	 * @param examinationHistoryListBean 作成サマリ
	 * @param examinationList 軸に指定する検査進捗のリスト
	 * @return チャートをイメージ化した画像
	 * @throws ReflectiveOperationException リフレクション関連の例外
	 */
	private BufferedImage makeGraphByHistoryMethod(ExaminationHistoryListBean examinationHistoryListBean,  ArrayList<ExaminationBean> examinationList) throws ReflectiveOperationException {

		// Double.valueOf throws if the stored max or min is null or not numeric, and then no graph
		// is produced.
		double maxY = Double.valueOf(examinationHistoryListBean.getInspectionMax());
		double minY = Double.valueOf(examinationHistoryListBean.getInspectionMin());

		// Text results are drawn one twentieth of the range below the maximum. For example, max
		// 100 and min 0 give 100 - 5 = 95.
		BigDecimal charResultYValue = getCharResultYValue(maxY, minY);

		// グラフ作成
		XYChart.Series<String, Number> series1 = new XYChart.Series<>();
		XYChart.Series<String, Number> series2 = new XYChart.Series<>();

		List<XYChart.Series<String, Number>> resultSeries = new ArrayList<>();

		//上限値と下限値に入れる数値
		String lowerValue = examinationHistoryListBean.getLowerLimit();
		String upperValue = examinationHistoryListBean.getUpperLimit();
		Number lowerNumber = null;
		if(CommonUtil.isNumber(lowerValue))
		{
			lowerNumber = Double.valueOf(lowerValue);
		}
		Number upperNumber = null;
		if(CommonUtil.isNumber(upperValue))
		{
			upperNumber = Double.valueOf(upperValue);
		}

		//初回値（左隙間調整）
		series1.getData().add(new XYChart.Data<String, Number>("", upperNumber ));
		series2.getData().add(new XYChart.Data<String, Number>("", lowerNumber ));

		int dateCounter = 1;
		boolean isPreNumber = false;
		for (int i = 0; i < examinationList.size(); i++)
		{
			// 検査項目の結果をそれぞれの要素に格納（文字検査・数値検査）
			String itemId = examinationHistoryListBean.getItemId();
			// The field is read by reflection, which is why this method declares
			// ReflectiveOperationException. The value must be a String or the cast fails.
			String resultData = (String) examinationList.get(i).getFieldValue(itemId);

			// A row is plotted only when its value is non-empty and its reference id is one of
			// this summary's inspection reference ids.
			if (examinationList.get(i).getFieldValue(itemId) != null && !examinationList.get(i).getFieldValue(itemId).equals("")
					&&examinationHistoryListBean.getInspectionReferenceIds().contains(examinationList.get(i).getReferenceId())) {
				// 検査日付が取れない場合
				String dateStr = (examinationList.get(i).getExaminationDate() == null)  ? "" : mExaminationDateFormat.format(examinationList.get(i).getExaminationDate());
				String dateStrNext = "";
				if (i < examinationList.size() - 1)
				{
					dateStrNext = (examinationList.get(i + 1).getExaminationDate() == null)  ? "" : mExaminationDateFormat.format(examinationList.get(i + 1).getExaminationDate());
				}
				String dateStrPrev = "";
				if (i > 0)
				{
					dateStrPrev = (examinationList.get(i - 1).getExaminationDate() == null) ? "" : mExaminationDateFormat.format(examinationList.get(i - 1).getExaminationDate());
				}

				// Rows that share a date need distinct category labels, or the CategoryAxis would
				// merge their points. They get a counter suffix, so three rows on one date are
				// numbered 1, 2 and 3. The neighbours compared are the adjacent rows of
				// examinationList, including rows skipped by the filter above.
				if (dateStr.equals(dateStrPrev) == false)
				{
					dateCounter = 1;
				}

				if (dateStr.equals(dateStrNext) || dateStr.equals(dateStrPrev))
				{
					// The indent after the break is shorter when more than ten rows crowd the
					// axis.
					if (examinationList.size() > 10) { //10件を超える場合、改行を入れる
						dateStr = dateStr + "\n  ";
					} else {
						dateStr = dateStr + "\n        ";
					}
					dateStr = dateStr + String.format(KikiApplication.Message.getMessage("Common_Parentheses"), dateCounter);
					dateCounter++;
				}
				// With more than ten rows, the label breaks after its first slash. A date format
				// without "/" leaves the label unchanged.
				if (examinationList.size() > 10) { //10件を超える場合、改行を入れる
					dateStr = dateStr.replaceFirst("/", "/\n");
				}
				// 上限値と下限値の設定
				series1.getData().add(new XYChart.Data<>(dateStr, upperNumber));
				series2.getData().add(new XYChart.Data<>(dateStr, lowerNumber));

				XYChart.Series<String, Number> series = null;
				boolean isNumber = false;
				Number result = null;
				// Only an optional minus sign, digits and an optional fraction count as numeric.
				// Values such as "+1", ".5" or "1e3" are plotted as text.
				if (resultData != null && resultData.matches("^-?[0-9]+(\\.[0-9]+)?$"))
				{
					try {
						result = Double.valueOf(resultData);
						isNumber = true;
					} catch (NumberFormatException ex){
						isNumber = false;
					}
				}

				// Consecutive numeric results share one series, so they are joined by a line. A
				// text result gets its own single-point series and breaks the line. For example,
				// 5, 6, "+", 7 becomes the series [5, 6], ["+"] and [7].
				if (isNumber)
				{
					//数値の場合
					if (isPreNumber)
					{
						// 連続して数値の場合
						series = resultSeries.get(resultSeries.size() - 1);
					} else {
						// 数値の一番目の場合
						series = new XYChart.Series<>();
						resultSeries.add(series);
					}
					// The raw string is kept as the point's extra value alongside the parsed
					// number.
					series.getData().add(new XYChart.Data<>(dateStr, result, resultData));
					isPreNumber = true;
				} else {
					//文字の場合
					series = new XYChart.Series<>();
					resultSeries.add(series);
					series.getData().add(new XYChart.Data<>(dateStr, charResultYValue, resultData));
					isPreNumber = false;
				}
			}
		}

		//最終値（右隙間調整）
		series1.getData().add(new XYChart.Data<String, Number>(" ", upperNumber ));
		series2.getData().add(new XYChart.Data<String, Number>(" ", lowerNumber ));

		// グラフの作成
		CategoryAxis axisX = createAxisX(examinationList.size());
		NumberAxis axisY = createAxisY(maxY, minY, examinationHistoryListBean.getExaminationUnit());
		mLineChart = createLineChart(axisX, axisY, series1, series2, resultSeries);
		// The chart is attached to the pane only for the snapshot. It is then removed, so the up
		// to four graphs built per print do not pile up in the pane.
		mChartPane.getChildren().add(mLineChart);
		BufferedImage image = createGraphImage();
		mChartPane.getChildren().clear();
		return image;
	}

	/**
	 * 文字定性の画像配置調整
	 *
	 * @param maxY 最大値
	 * @param minY 最小値
	 * @return 文字定性の画像配置調整用閾値
	 */
	private BigDecimal getCharResultYValue(double maxY, double minY) {
		// 文字定性の画像配置調整
		BigDecimal split = BigDecimal.valueOf(20L);

		final BigDecimal charResultMaxY = BigDecimal.valueOf(maxY);
		final BigDecimal charResultMinY = BigDecimal.valueOf(minY);

		BigDecimal diff = charResultMaxY.subtract(charResultMinY);
		// The quotient is truncated to 20 decimal places.
		BigDecimal median = diff.divide(split, 20, BigDecimal.ROUND_DOWN);
		return charResultMaxY.subtract(median);
	}


	/**
	 * X軸作成
	 *
	 * @param examinationListSize 検査一覧数
	 * @return CategoryAxis
	 */
	private CategoryAxis createAxisX(int examinationListSize) {
		CategoryAxis axisX = new CategoryAxis();
		axisX.setGapStartAndEnd(false);
		axisX.setStartMargin(0);
		axisX.setEndMargin(0);
		Font tickFont = new Font("Arial", 20D);
		if (examinationListSize > 10) {
			// The font shrinks 0.3 points per row beyond the base: 11 rows give 19.7, 20 rows give
			// 17, and 30 rows give 14. Above about 76 rows the size reaches zero or below.
			double size = 17D + (0.30D * (20 - examinationListSize));
			tickFont = new Font("Arial", size);
		}
		axisX.setTickLabelFont(tickFont);
		return axisX;
	}


	/**
	 * Y軸作成
	 *
	 * @param maxY 最大Y値
	 * @param minY 最小Y値
	 * @param examinationUnit 検査項目単位
	 * @return Y軸
	 */
	private NumberAxis createAxisY(double maxY, double minY, String examinationUnit) {
		// The tick unit is a tenth of the maximum, not of the range. For example, min 50 and max
		// 100 give ticks every 10.
		NumberAxis axisY = new NumberAxis(minY, maxY, maxY / 10);
		axisY.setLabel(examinationUnit);
		return axisY;
	}


	/**
	 * グラフ作成
	 *
	 * @param axisX X軸
	 * @param axisY Y軸
	 * @param series1 上限値
	 * @param series2 下限値
	 * @param resultSeries 検査進捗
	 * @return チャート
	 */
	private InspectionResultHistoryChart<String, Number> createLineChart(CategoryAxis axisX, NumberAxis axisY, XYChart.Series<String, Number> series1, XYChart.Series<String, Number> series2, List<XYChart.Series<String, Number>> resultSeries) {
		final InspectionResultHistoryChart<String,Number> lineChart = new InspectionResultHistoryChart<>(axisX, axisY);
		lineChart.setLegendVisible(false);
		lineChart.setAlternativeRowFillVisible(false);
		lineChart.setHorizontalGridLinesVisible(false);
		lineChart.setVerticalGridLinesVisible(false);
		lineChart.getData().add(series1);
		lineChart.getData().add(series2);

		for (XYChart.Series<String, Number> series : resultSeries) {
			lineChart.getData().add(series);
		}

		// 横軸
		lineChart.setPrefWidth(1590.0);
		// 縦軸
		lineChart.setPrefHeight(450.0);
		return lineChart;
	}

	/**
	 * グラフイメージ作成
	 *
	 * @return グラフイメージ
	 */
	private BufferedImage createGraphImage() {
		// The image matches the chart's preferred size of 1590 by 450 set in createLineChart.
		BufferedImage bufferedImage = new BufferedImage((int) mLineChart.getPrefWidth(), (int) mLineChart.getPrefHeight(), BufferedImage.TYPE_INT_ARGB);
		WritableImage chartSnapshot = mLineChart.snapshot(new SnapshotParameters(), null);
		return SwingFXUtils.fromFXImage(chartSnapshot, bufferedImage);
	}


	/**
	 * 印刷処理
	 *
	 * @throws Exception 例外
	 */
	private void execPrint() throws Exception {
		CommonPrint print = new CommonPrint();

		//jasperのセット
		if (print.setJasper("InspectionHistory.jasper") == false)
		{
			//jasperのセット失敗は処理続行不能
			throw new KikiException("jasper読み込み失敗");
		}

		//帳票データ格納用Bean作成
		ArrayList<InspectionHistoryReportBean> list = new ArrayList<>();
		InspectionHistoryReportBean reportBean = setReportBean(print);

		//パラメータ情報をセットする
		HashMap<String, Object> params = new HashMap<>();

		// The "OS" parameter is put into the map only on Windows; on other systems it is absent.
		if(SystemUtils.IS_OS_WINDOWS)
		{
			params.put("OS", "win");
		}

		//JasperReportsへ渡すためのListをセットする
		list.add(reportBean);
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

		//印刷データ作成
		print.setPrintData(params, ds);

		//PDF化
		ArrayList<String> pdfList = print.outputPDF();

		//印刷
		print.printPDF(pdfList);
	}

	/**
	 * jasper用の帳票データ格納用Beanを作成する
	 *
	 * @param print 印刷データ格納用Bean
	 * @return 帳票データ格納用Bean
	 * @throws Exception 例外
	 */
	private InspectionHistoryReportBean setReportBean(CommonPrint print)
		throws Exception
	{
		InspectionHistoryReportBean reportBean = new InspectionHistoryReportBean();
		ArrayList<ExaminationBean> targetDate = new ArrayList<>();

		//動物情報設定
		reportBean.setAnimalName(mAnimalName.getText());
		reportBean.setKeeperName(mKeeperName.getText());
		reportBean.setKarteNo(mKarteNo.getText());
		// mAnimalBean must be set before printing, since its id is read here.
		reportBean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));

		//病院情報設定
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		HospitalBean hospital = null;

		// The hospital data is used without a null check, so it must exist.
		hospital = hospitalModel.getHospitalData();
		reportBean.setHospitalName(hospital.getName());
		reportBean.setHospitalAddressFirst(hospital.getAddress());
		reportBean.setHospitalAddressSecond(CommonUtil.implode(KikiApplication.Message.getMessage("Common_NameSeparator"), hospital.getAddressDetail(), hospital.getBillName()));
		reportBean.setHospitalPhoneNo(hospital.getPhoneNo());
		reportBean.setHospitalPostalCode(CommonUtil.implode(KikiApplication.Message.getMessage("Common_HalfHyphen"), hospital.getPostalRegionCode(), hospital.getPostalTownCode()));

		//ロゴ画像設定
		byte[] logoImage = hospital.getLogoFile();
		// A null or empty logo leaves the logo image unset.
		if(logoImage != null && logoImage.length > 0)
		{
			reportBean.setLogoImage(new ByteArrayInputStream(logoImage));
		}

		//選択された検査日付のデータに設定する
		for(int i = 0; i < mTargetDateCheckList.length; i++)
		{
			if(mTargetDateCheckList[i])
			{
				targetDate.add(mExaminationList.get(i));
			}
		}

		//グラフ画像設定
		if (mIsMethodHistory)
		{
			//選択された検査結果のサマリに設定する（1つ目～4つ目までのグラフに設定）
			ArrayList<ExaminationHistoryListBean> targetExaminationHistoryListBean = new ArrayList<>();
			// mTargetItemCheckList runs parallel to mExaminationHistoryListBeanList here and to
			// mInspectionReferenceDetailList below. While it is empty, no graph is set.
			for(int i = 0; i < mTargetItemCheckList.length; i++)
			{
				if(mTargetItemCheckList[i])
				{
					targetExaminationHistoryListBean.add(mExaminationHistoryListBeanList.get(i));
				}
			}

			// At most four graphs are printed, filled in selection order. Selected items beyond
			// the fourth are ignored.
			int counter = 0;
			if (counter < targetExaminationHistoryListBean.size())
			{
				//1つ目のグラフに設定
				reportBean.setGraphImage1(makeGraphByHistoryMethod(targetExaminationHistoryListBean.get(counter), targetDate));
				reportBean.setGraphTitle1(targetExaminationHistoryListBean.get(counter++).getExaminationItem());
			}
			if (counter < targetExaminationHistoryListBean.size())
			{
				//2つ目のグラフに設定
				reportBean.setGraphImage2(makeGraphByHistoryMethod(targetExaminationHistoryListBean.get(counter), targetDate));
				reportBean.setGraphTitle2(targetExaminationHistoryListBean.get(counter++).getExaminationItem());
			}
			if (counter < targetExaminationHistoryListBean.size())
			{
				//3つ目のグラフに設定
				reportBean.setGraphImage3(makeGraphByHistoryMethod(targetExaminationHistoryListBean.get(counter), targetDate));
				reportBean.setGraphTitle3(targetExaminationHistoryListBean.get(counter++).getExaminationItem());
			}
			if (counter < targetExaminationHistoryListBean.size())
			{
				//4つ目のグラフに設定
				reportBean.setGraphImage4(makeGraphByHistoryMethod(targetExaminationHistoryListBean.get(counter), targetDate));
				reportBean.setGraphTitle4(targetExaminationHistoryListBean.get(counter++).getExaminationItem());
			}
		} else {
			//選択された検査結果のサマリに設定する（1つ目～4つ目までのグラフに設定）
			ArrayList<InspectionReferenceDetailBean> targetReferenceDetail = new ArrayList<>();
			for(int i = 0; i < mTargetItemCheckList.length; i++)
			{
				if(mTargetItemCheckList[i])
				{
					targetReferenceDetail.add(mInspectionReferenceDetailList.get(i));
				}
			}

			int counter = 0;
			if (counter < targetReferenceDetail.size())
			{
				//1つ目のグラフに設定
				reportBean.setGraphImage1(makeGraphByAggregationMethod(targetReferenceDetail.get(counter), targetDate));
				reportBean.setGraphTitle1(targetReferenceDetail.get(counter++).getItemLabel());
			}
			if (counter < targetReferenceDetail.size())
			{
				//2つ目のグラフに設定
				reportBean.setGraphImage2(makeGraphByAggregationMethod(targetReferenceDetail.get(counter), targetDate));
				reportBean.setGraphTitle2(targetReferenceDetail.get(counter++).getItemLabel());
			}
			if (counter < targetReferenceDetail.size())
			{
				//3つ目のグラフに設定
				reportBean.setGraphImage3(makeGraphByAggregationMethod(targetReferenceDetail.get(counter), targetDate));
				reportBean.setGraphTitle3(targetReferenceDetail.get(counter++).getItemLabel());
			}
			if (counter < targetReferenceDetail.size())
			{
				//4つ目のグラフに設定
				reportBean.setGraphImage4(makeGraphByAggregationMethod(targetReferenceDetail.get(counter), targetDate));
				reportBean.setGraphTitle4(targetReferenceDetail.get(counter++).getItemLabel());
			}
		}

		return reportBean;
	}


	/**
	 * 卓検査結果の検査日付チェックを実行する
	 *
	 * @param event クリックイベント
	 */
	@FXML
	private void onClickTargetDateCheckBox(ActionEvent event) {
		// The event source must be an EnterKeyEnableCheckBox, or the cast throws
		// ClassCastException.
		EnterKeyEnableCheckBox check = (EnterKeyEnableCheckBox)event.getSource();
		boolean select = check.selectedProperty().get();

		//選択された場合
		if(select)
		{
			mDateCheckCount++;
		//解除された場合
		} else {
			mDateCheckCount--;
		}

		setPrintGraphButton();
		setPrintListButton();
		// The flag is stored after the buttons are refreshed, so the refresh sees the new count
		// but the old flag.
		mTargetDateCheckList[getIndex(check)] = select;
		// All boxes are enabled first, and then the empty slots are disabled. Reversing the two
		// calls would re-enable the empty slots.
		setDateCheckDisable();
		setDateCheckDisableByLabel();
	}


	/**
	 * 検鏡検査結果の検査日付チェックを実行する
	 *
	 * @param event クリックイベント
	 */
	@FXML
	private void onClickScatoscopyTargetDateCheckBox(ActionEvent event) {
		EnterKeyEnableCheckBox check = (EnterKeyEnableCheckBox)event.getSource();
		boolean select = check.selectedProperty().get();

		//選択された場合
		if(select)
		{
			mScatoscopyDateCheckCount++;
		//解除された場合
		} else {
			mScatoscopyDateCheckCount--;
		}

		// Microscopy dates affect only the list button, not the graph button.
		setPrintListButton();
		mScatoscopyTargetDateCheckList[getScatoscopyIndex(check)] = select;
		setScatoscopyDateCheckDisable();
		setScatoscopyDateCheckDisableByLabel();
	}


	/**
	 * 尿検査結果の検査日付チェックを実行する
	 *
	 * @param event クリックイベント
	 */
	@FXML
	private void onClickUrineAnalysisTargetDateCheckBox(ActionEvent event) {
		EnterKeyEnableCheckBox check = (EnterKeyEnableCheckBox)event.getSource();
		boolean select = check.selectedProperty().get();

		//選択された場合
		if(select)
		{
			mUrineAnalysisDateCheckCount++;
		//解除された場合
		} else {
			mUrineAnalysisDateCheckCount--;
		}

		setPrintListButton();
		mUrineAnalysisTargetDateCheckList[getUrineAnalysisIndex(check)] = select;
		setUrineAnalysisDateCheckDisable();
		setUrineAnalysisDateCheckDisableByLabel();
	}


	/**
	 * チェックボックスのIDから検査日付部分だけ取得しIntegerに変換する
	 *
	 * 例：mColumn1→1
	 *
	 * @param checkbox チェックボックス
	 * @return int値
	 */
	private int getIndex(EnterKeyEnableCheckBox checkbox) {
		String id = checkbox.getId().replace("mColumn","");
		// The flat index is slot minus one plus ten per page. For example, "mColumn3" on page 2
		// gives 3 - 1 + 20 = 22. The checked-date arrays hold 200 entries, so mPageNo must stay
		// below 20. An id without the "mColumn" prefix makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(id) - 1 + 10 * mPageNo;
	}


	/**
	 * チェックボックスのIDから検鏡検査日付部分だけ取得しIntegerに変換する
	 *
	 * 例：mScatoscopyColumn1→1
	 *
	 * @param checkbox チェックボックス
	 * @return int値
	 */
	private int getScatoscopyIndex(EnterKeyEnableCheckBox checkbox) {
		String id = checkbox.getId().replace("mScatoscopyColumn","");
		return Integer.valueOf(id) - 1 + 10 * mPageNo;
	}


	/**
	 * チェックボックスのIDから尿検査日付部分だけ取得しIntegerに変換する
	 *
	 * 例：mUrineAnalysisColumn1→1
	 *
	 * @param checkbox チェックボックス
	 * @return int値
	 */
	private int getUrineAnalysisIndex(EnterKeyEnableCheckBox checkbox) {
		String id = checkbox.getId().replace("mUrineAnalysisColumn","");
		return Integer.valueOf(id) - 1 + 10 * mPageNo;
	}


	/**
	 * 卓デジ検査結果の検査日付選択チェックボタンを全てアクティブにする
	 */
	private void setDateCheckDisable() {
		for(Node node : mColumnBox.getChildren())
		{
			//初期化
			node.setDisable(false);
		}
	}

	/**
	 * 検鏡検査結果の検査日付選択チェックボタンを全てアクティブにする
	 */
	private void setScatoscopyDateCheckDisable() {
		for(Node node : mScatoscopyColumnBox.getChildren())
		{
			//初期化
			node.setDisable(false);
		}
	}


	/**
	 * 尿検査結果の検査日付選択チェックボタンを全てアクティブにする
	 */
	private void setUrineAnalysisDateCheckDisable() {
		for(Node node : mUrineAnalysisColumnBox.getChildren())
		{
			//初期化
			node.setDisable(false);
		}
	}


	/**
	 * 卓デジ検査結果で検査日付のないボタンを非アクティブにする
	 */
	private void setDateCheckDisableByLabel() {
		// An empty header means this slot has no date on the current page.
		if(CommonUtil.strIsEmpty(mInspectionResultColumn1.getText()))
		{
			mColumn1.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn2.getText()))
		{
			mColumn2.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn3.getText()))
		{
			mColumn3.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn4.getText()))
		{
			mColumn4.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn5.getText()))
		{
			mColumn5.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn6.getText()))
		{
			mColumn6.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn7.getText()))
		{
			mColumn7.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn8.getText()))
		{
			mColumn8.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn9.getText()))
		{
			mColumn9.setDisable(true);
		}
		if(CommonUtil.strIsEmpty(mInspectionResultColumn10.getText()))
		{
			mColumn10.setDisable(true);
		}
	}



}
