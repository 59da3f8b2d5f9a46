package com.belnonex.jp.kiki.component.datechooser;

import com.belnonex.jp.kiki.KikiApplication;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * 予約カレンダー画面の月カレンダー部品。
 *
 * Always shows the month of the selected day. Clicking a day selects it, and the month buttons
 * move the selected day by a month (the day of month is kept where the month has it). Days and
 * month buttons are Labels, not Buttons: a Button's skin consumes every mouse event, while a
 * Label lets the click bubble up. The Label's own click handler runs first, so the MOUSE_CLICKED
 * handlers that the screens add to this node already read the new date from getDate().
 */
public class DateChooser extends VBox {

	/** 日付ボタンの数(6週×7日) */
	private static final int DAY_CELL_COUNT = 42;

	/** 選択日 */
	private LocalDate mSelectedDate = LocalDate.now();

	/** 表示ロケール */
	private final Locale mLocale;

	/** 年月ラベル */
	private final Label mMonthLabel = new Label();

	/** 日付ボタン */
	private final Label[] mDayLabels = new Label[DAY_CELL_COUNT];

	/** 日付ボタンの日付 */
	private final LocalDate[] mDayDates = new LocalDate[DAY_CELL_COUNT];

	/**
	 * コンストラクタ
	 */
	public DateChooser() {
		super();
		getStyleClass().add("date-chooser");
		if (KikiApplication.Message != null && KikiApplication.Message.getLocale() != null) {
			mLocale = KikiApplication.Message.getLocale();
		} else {
			mLocale = Locale.getDefault();
		}

		Label prevMonth = createNavButton("\u25C0", -1);
		Label nextMonth = createNavButton("\u25B6", 1);
		mMonthLabel.getStyleClass().add("date-chooser-month-label");
		mMonthLabel.setMaxWidth(Double.MAX_VALUE);
		mMonthLabel.setAlignment(Pos.CENTER);
		HBox.setHgrow(mMonthLabel, Priority.ALWAYS);
		HBox header = new HBox(prevMonth, mMonthLabel, nextMonth);
		header.getStyleClass().add("date-chooser-header");
		header.setAlignment(Pos.CENTER);

		GridPane grid = new GridPane();
		grid.getStyleClass().add("date-chooser-grid");
		DayOfWeek first = WeekFields.of(mLocale).getFirstDayOfWeek();
		for (int column = 0; column < 7; column++) {
			DayOfWeek dayOfWeek = first.plus(column);
			Label weekday = new Label(dayOfWeek.getDisplayName(TextStyle.SHORT, mLocale));
			weekday.getStyleClass().add("date-chooser-weekday");
			weekday.setMaxWidth(Double.MAX_VALUE);
			weekday.setAlignment(Pos.CENTER);
			setDayOfWeekStyle(weekday, dayOfWeek);
			grid.add(weekday, column, 0);
		}
		for (int i = 0; i < DAY_CELL_COUNT; i++) {
			final int index = i;
			Label day = new Label();
			day.getStyleClass().setAll("date-chooser-day");
			day.setMaxWidth(Double.MAX_VALUE);
			day.setMaxHeight(Double.MAX_VALUE);
			day.setAlignment(Pos.CENTER);
			GridPane.setHgrow(day, Priority.ALWAYS);
			GridPane.setVgrow(day, Priority.ALWAYS);
			day.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				if (event.getButton() == MouseButton.PRIMARY) {
					select(mDayDates[index]);
				}
			});
			mDayLabels[i] = day;
			grid.add(day, i % 7, i / 7 + 1);
		}
		VBox.setVgrow(grid, Priority.ALWAYS);

		getChildren().addAll(header, grid);
		updateDays();
	}

	/**
	 * 選択日を取得する。
	 * @return 選択日(0時0分)
	 */
	public Date getDate() {
		return Date.from(mSelectedDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * 選択日を設定する。
	 * @param date 日付(nullの場合は今日)
	 */
	public void setDate(final Date date) {
		select(toLocalDate(date));
	}

	/**
	 * 日付を選択し、その月を表示する。
	 * @param date 日付(nullの場合は今日)
	 */
	public void selectedDay(final Date date) {
		select(toLocalDate(date));
	}

	/**
	 * 選択日を日数分進める(負の数で戻す)。
	 * @param days 日数
	 */
	public void forwardDay(final int days) {
		select(mSelectedDate.plusDays(days));
	}

	/**
	 * 今日を選択する。
	 */
	public void forwardToday() {
		select(LocalDate.now());
	}

	/**
	 * 月送りボタンを作成する。
	 * @param text 表示文字
	 * @param months 送る月数
	 * @return ボタン
	 */
	private Label createNavButton(final String text, final int months) {
		Label button = new Label(text);
		button.getStyleClass().add("date-chooser-nav-button");
		button.setAlignment(Pos.CENTER);
		// plusMonths keeps the day of month, or takes the last day of a shorter month.
		button.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			if (event.getButton() == MouseButton.PRIMARY) {
				select(mSelectedDate.plusMonths(months));
			}
		});
		return button;
	}

	/**
	 * 日付を選択する。
	 * @param date 日付(nullの場合は今日)
	 */
	private void select(final LocalDate date) {
		mSelectedDate = (date != null) ? date : LocalDate.now();
		updateDays();
	}

	/**
	 * 年月ラベルと日付ボタンを選択日の月で更新する。
	 */
	private void updateDays() {
		YearMonth month = YearMonth.from(mSelectedDate);
		mMonthLabel.setText(month.format(getMonthFormatter()));

		DayOfWeek first = WeekFields.of(mLocale).getFirstDayOfWeek();
		LocalDate firstOfMonth = month.atDay(1);
		int offset = (firstOfMonth.getDayOfWeek().getValue() - first.getValue() + 7) % 7;
		LocalDate start = firstOfMonth.minusDays(offset);
		LocalDate today = LocalDate.now();

		for (int i = 0; i < DAY_CELL_COUNT; i++) {
			LocalDate date = start.plusDays(i);
			mDayDates[i] = date;
			Label cell = mDayLabels[i];
			cell.setText(String.valueOf(date.getDayOfMonth()));
			List<String> styles = new ArrayList<String>();
			styles.add("date-chooser-day");
			if (!YearMonth.from(date).equals(month)) {
				styles.add("date-chooser-other-month");
			}
			if (date.equals(today)) {
				styles.add("date-chooser-today");
			}
			if (date.equals(mSelectedDate)) {
				styles.add("date-chooser-selected");
			}
			cell.getStyleClass().setAll(styles);
			setDayOfWeekStyle(cell, date.getDayOfWeek());
		}
	}

	/**
	 * 土曜・日曜のスタイルクラスを設定する。
	 * @param node 対象
	 * @param dayOfWeek 曜日
	 */
	private void setDayOfWeekStyle(final Node node, final DayOfWeek dayOfWeek) {
		node.getStyleClass().removeAll("date-chooser-sunday", "date-chooser-saturday");
		if (dayOfWeek == DayOfWeek.SUNDAY) {
			node.getStyleClass().add("date-chooser-sunday");
		} else if (dayOfWeek == DayOfWeek.SATURDAY) {
			node.getStyleClass().add("date-chooser-saturday");
		}
	}

	/**
	 * 年月表示の書式を取得する。
	 * @return 書式
	 */
	private DateTimeFormatter getMonthFormatter() {
		String language = mLocale.getLanguage();
		if ("ja".equals(language) || "zh".equals(language)) {
			return DateTimeFormatter.ofPattern("uuuu\u5E74M\u6708", mLocale);
		} else if ("ko".equals(language)) {
			return DateTimeFormatter.ofPattern("uuuu\uB144 M\uC6D4", mLocale);
		}
		return DateTimeFormatter.ofPattern("MMMM uuuu", mLocale);
	}

	/**
	 * DateをLocalDateに変換する。
	 * @param date 日付
	 * @return 日付(nullの場合null)
	 */
	private static LocalDate toLocalDate(final Date date) {
		if (date == null) {
			return null;
		}
		if (date instanceof java.sql.Date) {
			return ((java.sql.Date) date).toLocalDate();
		}
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
