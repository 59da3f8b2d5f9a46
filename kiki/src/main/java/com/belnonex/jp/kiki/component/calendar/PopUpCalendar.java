package com.belnonex.jp.kiki.component.calendar;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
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

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Popup;

/**
 * テキストフィールドと組み合わせて使うポップアップカレンダー部品。
 *
 * The node itself draws nothing: it is put into the pane beside a date field (usually the pane
 * of the calendar icon) and the month calendar opens in a popup just below that pane. A picked day
 * becomes the value; the screen writes it into its field from a listener on valueProperty().
 * showPopupText takes the field's text, parses it back into the value and opens the popup on
 * that date. While it does so isProcessingShowPopupText() is true, so the listeners can leave the
 * field as the user typed it.
 */
public class PopUpCalendar extends Region {

	/** スタイルシート */
	private static final String STYLE_SHEET = "/com/belnonex/jp/kiki/view/css/popUpCalendar.css";

	/** 日付ボタンの数(6週×7日) */
	private static final int DAY_CELL_COUNT = 42;

	/** 入力テキストの解析に使う書式(メッセージの日付書式の後に試す) */
	private static final String[] PARSE_PATTERNS = {
		"yyyy/MM/dd", "yyyy-MM-dd", "yyyyMMdd", "yyyy/MM", "yyyy-MM", "yyyy"
	};

	/** 選択値 */
	private final ObjectProperty<Date> mValue = new SimpleObjectProperty<Date>(this, "value");

	/** 選択可能な範囲の開始日(nullは制限なし) */
	private LocalDate mSelectableStart = null;

	/** 選択可能な範囲の終了日(nullは制限なし) */
	private LocalDate mSelectableEnd = null;

	/** showPopupText処理中フラグ */
	private boolean mProcessingShowPopupText = false;

	/** 表示ロケール */
	private Locale mLocale;

	/** ポップアップ */
	private Popup mPopup = null;

	/** 表示中の年月 */
	private YearMonth mDisplayedMonth = YearMonth.now();

	/** 年月ラベル */
	private Label mMonthLabel;

	/** 曜日ラベル */
	private final Label[] mWeekdayLabels = new Label[7];

	/** 日付ボタン */
	private final Button[] mDayButtons = new Button[DAY_CELL_COUNT];

	/** 日付ボタンの日付 */
	private final LocalDate[] mDayDates = new LocalDate[DAY_CELL_COUNT];

	/**
	 * コンストラクタ
	 */
	public PopUpCalendar() {
		super();
		getStyleClass().add("popup-calendar-anchor");
		// The anchor takes no room and no clicks, so the pane keeps its own layout and the icon
		// under it still receives the mouse.
		setManaged(false);
		setMouseTransparent(true);
		setFocusTraversable(false);
		mLocale = getDefaultLocale();
	}

	/**
	 * カレンダーとテキストフィールドを結び付けて初期化する。
	 * The calendar starts on the given date and the field shows it in the Common_Date_Format
	 * pattern. Each picked date is then written into the field (a cleared value empties it), except
	 * while the calendar is applying the field's own text in showPopupText. The calendar is added
	 * to the pane, under which the popup opens.
	 *
	 * @param calendar カレンダー部品
	 * @param textField 表示用テキストフィールド
	 * @param pane カレンダーを配置するペイン
	 * @param date 初期日付
	 */
	public static void initCalendar(final PopUpCalendar calendar, final TextField textField, final Pane pane,
			final Date date) {
		calendar.setValue(date);
		textField.setText(calendar.formatDate(date));

		ChangeListener<Object> listener = (observable, oldValue, newValue) -> {
			if (calendar.isProcessingShowPopupText()) {
				return;
			}
			textField.setText(calendar.formatDate(calendar.getValue()));
		};
		calendar.valueProperty().addListener(listener);

		if (!pane.getChildren().contains(calendar)) {
			pane.getChildren().add(calendar);
		}
	}

	/**
	 * 選択値のプロパティ
	 * @return 選択値のプロパティ
	 */
	public ObjectProperty<Date> valueProperty() {
		return mValue;
	}

	/**
	 * 選択値を取得する。
	 * @return 選択値(未選択の場合null)
	 */
	public Date getValue() {
		return mValue.get();
	}

	/**
	 * 選択値を設定する。
	 * The value is taken as given, also outside the selectable range; the range only limits what
	 * can be picked in the popup.
	 * @param value 選択値(nullで未選択)
	 */
	public void setValue(final Date value) {
		mValue.set(value);
		if (mPopup != null && mPopup.isShowing()) {
			showMonthOf(value);
		}
	}

	/**
	 * 選択値をクリアする。
	 */
	public void clear() {
		setValue(null);
	}

	/**
	 * 選択可能な範囲を設定する。両端の日を含む。
	 * @param start 開始日(nullは制限なし)
	 * @param end 終了日(nullは制限なし)
	 */
	public void setSelectableRange(final Date start, final Date end) {
		mSelectableStart = toLocalDate(start);
		mSelectableEnd = toLocalDate(end);
		if (mPopup != null) {
			updateDays();
		}
	}

	/**
	 * ポップアップを準備する。
	 * The popup is built on the first call. Each call turns it to the month of the current value,
	 * or of today when there is none.
	 */
	public void initiatePopUp() {
		if (mPopup == null) {
			mPopup = createPopup();
		}
		showMonthOf(getValue());
	}

	/**
	 * 表示ロケールを変更する。
	 * @param locale ロケール(nullの場合は既定のロケール)
	 */
	public void refreshLocale(final Locale locale) {
		mLocale = (locale != null) ? locale : getDefaultLocale();
		if (mPopup != null) {
			updateWeekdays();
			updateDays();
		}
	}

	/**
	 * ポップアップを表示する。
	 * It opens below the pane the calendar was added to. Nothing happens while the calendar is not
	 * shown in a window.
	 */
	public void showPopup() {
		if (mPopup == null) {
			initiatePopUp();
		}
		if (getScene() == null || getScene().getWindow() == null || !getScene().getWindow().isShowing()) {
			return;
		}
		Node anchor = (getParent() != null) ? getParent() : this;
		Bounds bounds = anchor.localToScreen(anchor.getBoundsInLocal());
		if (bounds == null) {
			return;
		}
		if (mPopup.isShowing()) {
			mPopup.hide();
		}
		mPopup.show(this, bounds.getMinX(), bounds.getMaxY());
		focusDay();
	}

	/**
	 * テキストの日付でポップアップを表示する。
	 * The text (normally the date field's content) is parsed into the value: an empty or unreadable
	 * text leaves no date selected. The popup then opens on that month.
	 * @param text 日付テキスト
	 */
	public void showPopupText(final String text) {
		mProcessingShowPopupText = true;
		try {
			setValue(parseDate(text));
		} finally {
			mProcessingShowPopupText = false;
		}
		initiatePopUp();
		showPopup();
	}

	/**
	 * showPopupTextの処理中か判定する。
	 * @return 処理中の場合true
	 */
	public boolean isProcessingShowPopupText() {
		return mProcessingShowPopupText;
	}

	/**
	 * ポップアップを作成する。
	 * @return ポップアップ
	 */
	private Popup createPopup() {
		Button prevYear = createNavButton("\u00AB", -12);
		Button prevMonth = createNavButton("\u2039", -1);
		Button nextMonth = createNavButton("\u203A", 1);
		Button nextYear = createNavButton("\u00BB", 12);

		mMonthLabel = new Label();
		mMonthLabel.getStyleClass().add("popup-calendar-month-label");
		mMonthLabel.setMaxWidth(Double.MAX_VALUE);
		mMonthLabel.setAlignment(Pos.CENTER);
		HBox.setHgrow(mMonthLabel, Priority.ALWAYS);

		HBox header = new HBox(prevYear, prevMonth, mMonthLabel, nextMonth, nextYear);
		header.getStyleClass().add("popup-calendar-header");
		header.setAlignment(Pos.CENTER);

		GridPane grid = new GridPane();
		grid.getStyleClass().add("popup-calendar-grid");
		for (int column = 0; column < 7; column++) {
			Label weekday = new Label();
			weekday.getStyleClass().add("popup-calendar-weekday");
			weekday.setMaxWidth(Double.MAX_VALUE);
			weekday.setAlignment(Pos.CENTER);
			mWeekdayLabels[column] = weekday;
			grid.add(weekday, column, 0);
		}
		for (int i = 0; i < DAY_CELL_COUNT; i++) {
			final int index = i;
			Button day = new Button();
			day.getStyleClass().setAll("popup-calendar-day");
			day.setMaxWidth(Double.MAX_VALUE);
			day.setOnAction(event -> selectDay(mDayDates[index]));
			mDayButtons[i] = day;
			grid.add(day, i % 7, i / 7 + 1);
		}

		VBox root = new VBox(header, grid);
		root.getStyleClass().add("popup-calendar");
		URL css = PopUpCalendar.class.getResource(STYLE_SHEET);
		if (css != null) {
			root.getStylesheets().add(css.toExternalForm());
		}

		Popup popup = new Popup();
		popup.setAutoHide(true);
		popup.setHideOnEscape(true);
		popup.setAutoFix(true);
		popup.getContent().add(root);

		updateWeekdays();
		return popup;
	}

	/**
	 * 月送りボタンを作成する。
	 * @param text 表示文字
	 * @param months 送る月数
	 * @return ボタン
	 */
	private Button createNavButton(final String text, final int months) {
		Button button = new Button(text);
		button.getStyleClass().add("popup-calendar-nav-button");
		button.setFocusTraversable(false);
		button.setOnAction(event -> {
			mDisplayedMonth = mDisplayedMonth.plusMonths(months);
			updateDays();
		});
		return button;
	}

	/**
	 * 日付を選択する。範囲外の日は受け付けない。
	 * @param date 選択された日
	 */
	private void selectDay(final LocalDate date) {
		if (date == null || !isSelectable(date)) {
			return;
		}
		if (mPopup != null) {
			mPopup.hide();
		}
		mValue.set(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
	}

	/**
	 * 選択可能な日か判定する。
	 * @param date 日
	 * @return 選択可能な場合true
	 */
	private boolean isSelectable(final LocalDate date) {
		if (mSelectableStart != null && date.isBefore(mSelectableStart)) {
			return false;
		}
		if (mSelectableEnd != null && date.isAfter(mSelectableEnd)) {
			return false;
		}
		return true;
	}

	/**
	 * 日付の月を表示する。
	 * @param date 日付(nullの場合は当月)
	 */
	private void showMonthOf(final Date date) {
		LocalDate localDate = toLocalDate(date);
		mDisplayedMonth = YearMonth.from(localDate != null ? localDate : LocalDate.now());
		if (mPopup != null) {
			updateDays();
		}
	}

	/**
	 * 曜日ラベルを更新する。
	 */
	private void updateWeekdays() {
		DayOfWeek first = WeekFields.of(mLocale).getFirstDayOfWeek();
		for (int column = 0; column < 7; column++) {
			DayOfWeek dayOfWeek = first.plus(column);
			Label label = mWeekdayLabels[column];
			label.setText(dayOfWeek.getDisplayName(TextStyle.SHORT, mLocale));
			setDayOfWeekStyle(label, dayOfWeek);
		}
	}

	/**
	 * 年月ラベルと日付ボタンを表示中の年月で更新する。
	 */
	private void updateDays() {
		mMonthLabel.setText(mDisplayedMonth.format(getMonthFormatter()));

		DayOfWeek first = WeekFields.of(mLocale).getFirstDayOfWeek();
		LocalDate firstOfMonth = mDisplayedMonth.atDay(1);
		int offset = (firstOfMonth.getDayOfWeek().getValue() - first.getValue() + 7) % 7;
		LocalDate start = firstOfMonth.minusDays(offset);
		LocalDate today = LocalDate.now();
		LocalDate selected = toLocalDate(getValue());

		for (int i = 0; i < DAY_CELL_COUNT; i++) {
			LocalDate date = start.plusDays(i);
			mDayDates[i] = date;
			Button button = mDayButtons[i];
			button.setText(String.valueOf(date.getDayOfMonth()));
			List<String> styles = new ArrayList<String>();
			styles.add("popup-calendar-day");
			if (!YearMonth.from(date).equals(mDisplayedMonth)) {
				styles.add("popup-calendar-other-month");
			}
			if (date.equals(today)) {
				styles.add("popup-calendar-today");
			}
			if (date.equals(selected)) {
				styles.add("popup-calendar-selected");
			}
			button.getStyleClass().setAll(styles);
			setDayOfWeekStyle(button, date.getDayOfWeek());
			button.setDisable(!isSelectable(date));
		}
	}

	/**
	 * 土曜・日曜のスタイルクラスを設定する。
	 * @param node 対象
	 * @param dayOfWeek 曜日
	 */
	private void setDayOfWeekStyle(final Node node, final DayOfWeek dayOfWeek) {
		node.getStyleClass().removeAll("popup-calendar-sunday", "popup-calendar-saturday");
		if (dayOfWeek == DayOfWeek.SUNDAY) {
			node.getStyleClass().add("popup-calendar-sunday");
		} else if (dayOfWeek == DayOfWeek.SATURDAY) {
			node.getStyleClass().add("popup-calendar-saturday");
		}
	}

	/**
	 * 選択日(無ければ今日、範囲外なら最初の選択可能な日)のボタンにフォーカスを移す。
	 */
	private void focusDay() {
		LocalDate target = toLocalDate(getValue());
		if (target == null) {
			target = LocalDate.now();
		}
		Button fallback = null;
		for (int i = 0; i < DAY_CELL_COUNT; i++) {
			if (mDayButtons[i].isDisabled()) {
				continue;
			}
			if (mDayDates[i].equals(target)) {
				mDayButtons[i].requestFocus();
				return;
			}
			if (fallback == null && YearMonth.from(mDayDates[i]).equals(mDisplayedMonth)) {
				fallback = mDayButtons[i];
			}
		}
		if (fallback != null) {
			fallback.requestFocus();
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
	 * 日付を画面の日付書式(Common_Date_Format)の文字列にする。
	 * @param date 日付
	 * @return 日付文字列(nullの場合は空文字)
	 */
	private String formatDate(final Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(getDatePattern(), mLocale).format(date);
	}

	/**
	 * テキストを日付に変換する。
	 * The screen date pattern is tried first, then the fixed patterns, each strictly and over the
	 * whole text.
	 * @param text テキスト
	 * @return 日付(変換できない場合null)
	 */
	private Date parseDate(final String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String source = text.trim();
		List<String> patterns = new ArrayList<String>();
		patterns.add(getDatePattern());
		for (String pattern : PARSE_PATTERNS) {
			if (!patterns.contains(pattern)) {
				patterns.add(pattern);
			}
		}
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, mLocale);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(source, position);
			if (date != null && position.getIndex() == source.length()) {
				return date;
			}
		}
		return null;
	}

	/**
	 * 画面の日付書式を取得する。
	 * @return 日付書式
	 */
	private static String getDatePattern() {
		try {
			if (KikiApplication.Message != null) {
				return KikiApplication.Message.getMessage("Common_Date_Format");
			}
		} catch (RuntimeException e) {
			// No message bundle entry: the fixed pattern below is used.
		}
		return PARSE_PATTERNS[0];
	}

	/**
	 * 既定のロケールを取得する。
	 * @return アプリのロケール(未初期化の場合はJVMのロケール)
	 */
	private static Locale getDefaultLocale() {
		if (KikiApplication.Message != null && KikiApplication.Message.getLocale() != null) {
			return KikiApplication.Message.getLocale();
		}
		return Locale.getDefault();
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
