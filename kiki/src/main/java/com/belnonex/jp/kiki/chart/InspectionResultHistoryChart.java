/*
 * Extends the area chart with per-point text labels and a shared colour for later series. Each
 * series added at index 2 or higher gets a label on each of its symbol nodes, showing that item's
 * extra value. seriesChanged resets the style classes of each series' line, fill and symbols, so
 * every series past index 2 reuses the third default colour. The other overrides only delegate to
 * AreaChart.
 */
package com.belnonex.jp.kiki.chart;

import javafx.collections.ListChangeListener;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.Axis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Path;

/**
 * The Class InspectionResultHistoryChart.
 * <p>
 * インスペクション結果表示画面のグラフ表示処理
 *
 * @param <X> the generic type
 * @param <Y> the generic type
 */
public class InspectionResultHistoryChart<X, Y> extends AreaChart<X, Y> {

	public InspectionResultHistoryChart(Axis<X> x, Axis<Y> y) {
		super(x, y);
	}

	/* (非 Javadoc)
	 * @see javafx.scene.chart.XYChart#dataItemAdded(javafx.scene.chart.XYChart.Series, int,
	 * javafx.scene.chart.XYChart.Data)
	 */
	@Override
	protected void dataItemAdded(Series<X, Y> series, int itemIndex,
			Data<X, Y> item) {
		super.dataItemAdded(series, itemIndex, item);
	}

	/* (非 Javadoc)
	 * @see javafx.scene.chart.XYChart#dataItemChanged(javafx.scene.chart.XYChart.Data)
	 */
	@Override
	protected void dataItemChanged(Data<X, Y> item) {
		super.dataItemChanged(item);
	}

	/* (非 Javadoc)
	 * @see javafx.scene.chart.XYChart#dataItemRemoved(javafx.scene.chart.XYChart.Data,
	 * javafx.scene.chart.XYChart.Series)
	 */
	@Override
	protected void dataItemRemoved(Data<X, Y> item, Series<X, Y> series) {
		super.dataItemRemoved(item, series);
	}

	/* (非 Javadoc)
	 * @see javafx.scene.chart.XYChart#layoutPlotChildren()
	 */
	@Override
	protected void layoutPlotChildren() {
		super.layoutPlotChildren();
	}

	/* (非 Javadoc)
	 * @see javafx.scene.chart.XYChart#seriesAdded(javafx.scene.chart.XYChart.Series, int)
	 */
	@Override
	protected void seriesAdded(final Series<X, Y> series,
			final int seriesIndex) {
		super.seriesAdded(series, seriesIndex);

		if (seriesIndex < 2) {
			// 最初の2系列はスキップ
			return ;
		}

		// i counts the matched StackPanes, so the n-th symbol of this series is paired with the
		// n-th data item. This relies on the plot children keeping the series' data order, and on
		// each item having a non-null extra value. More matching panes than data items would make
		// get(i) throw.
		int i = 0;
		for (Node node : getPlotChildren()) {
			if (node instanceof StackPane) {
				StackPane stack = (StackPane) node;
				// contains compares whole class names, so "series3" does not match a pane carrying
				// "series13".
				if (stack.getStyleClass().contains("series" + seriesIndex)) {
					Data<X, Y> data = series.getData().get(i);
					stack.getChildren().add(new Label(data.getExtraValue().toString()));
					i++;
				}
            }
         }
	}

	/* (非 Javadoc)
	 * @see javafx.scene.chart.XYChart#seriesRemoved(javafx.scene.chart.XYChart.Series)
	 */
	@Override
	protected void seriesRemoved(Series<X, Y> series) {
		super.seriesRemoved(series);
	}

	/**
	 * 各系列の線・塗りつぶし・シンボルのスタイルクラスを再設定する。
	 */
	@SuppressWarnings("rawtypes")
	protected void seriesChanged(ListChangeListener.Change<? extends Series> c) {

		int size = 0;
		if (this.getData() != null) {
			size = this.getData().size();
		}
	    for (int i = 0; i < size; i++) {
	    	Series<X, Y> series = getData().get(i);

	    	// The series node must be a Group whose child 0 is the fill path and child 1 is the
	    	// line path; any other layout throws ClassCastException or IndexOutOfBoundsException.
	    	Path seriesLine = ((Path)((Group)series.getNode()).getChildren().get(1));
	    	Path fillPath = ((Path)((Group)series.getNode()).getChildren().get(0));

	    	// Colour index by series: 0→0, 1→1, 2→2, and 3, 4, 5… all→2, so every later series
	    	// shares default-color2.
	    	int seriesNo = i;
	    	if (i > 2) {
	    	   seriesNo = 2; 	// 最初の3回分のデフォルト色を使うので、条件が必要
	    	}

	        // setAll replaces every earlier class, so any class added elsewhere to these paths is
	        // lost.
	        seriesLine.getStyleClass().setAll("chart-series-area-line", "series" + i,
	                "default-color" + seriesNo);
	        fillPath.getStyleClass().setAll("chart-series-area-fill", "series" + i,
	                "default-color" + seriesNo);

  	      for (int j=0; j<series.getData().size(); j++) {
                Data<X,Y> item = series.getData().get(j);
                Node node = item.getNode();
                // Items whose symbol node has not been created are skipped.
                if (node != null) {
                    node.getStyleClass().setAll("chart-area-symbol", "series"+i,
						"data"+j, "default-color" + seriesNo);
                }
            }
	    }
	}
}
