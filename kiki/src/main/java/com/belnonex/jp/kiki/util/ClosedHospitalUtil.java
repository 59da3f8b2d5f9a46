/*
 * Finds the next open day from a date and a comma-separated list of closed weekday numbers. The
 * public method parses the list into integers and copies the date into a Calendar. It then steps
 * forward one day at a time, mapping each Calendar weekday to a Monday-based index through
 * DAY_OF_WEEK_MAP, until it reaches an index not in the list. The search is bounded by the seven
 * map entries. A list that is empty or covers every weekday returns the starting date unchanged.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 休診日ユーティリティクラス
 */
public final class ClosedHospitalUtil {

    /**
     * 曜日と対応したマップ
     */
    private static final Map<Integer, Integer> DAY_OF_WEEK_MAP = new HashMap<>();

    // DAY_OF_WEEK_MAPの初期化
    static {

        // Calendar numbers weekdays from Sunday=1 to Saturday=7, while the closed-day list uses
        // Monday=0 to Sunday=6, so for example Calendar.SUNDAY (1) maps to 6.
        DAY_OF_WEEK_MAP.put(Calendar.MONDAY, 0);
        DAY_OF_WEEK_MAP.put(Calendar.TUESDAY, 1);
        DAY_OF_WEEK_MAP.put(Calendar.WEDNESDAY, 2);
        DAY_OF_WEEK_MAP.put(Calendar.THURSDAY, 3);
        DAY_OF_WEEK_MAP.put(Calendar.FRIDAY, 4);
        DAY_OF_WEEK_MAP.put(Calendar.SATURDAY, 5);
        DAY_OF_WEEK_MAP.put(Calendar.SUNDAY, 6);
    }

    /**
     * 休診日を除いた次の診療日を取得のユーティリティメソッド
     *
     * @param masterKind
     *            休診日
     * @param day
     *            日付を表す{@code Date}型オブジェクト
     * @return 休診日を除いた次の診療日を表す{@code Date}型オブジェクト
     */
    public static Date nextMedicalTreatmentDay(String masterKind, Date day) {

        // A null date is rejected, but a blank or null weekday list is not; it just gives the same
        // date back.
        if (day == null) {
            // dayにnullが指定された場合
            throw new IllegalArgumentException(KikiApplication.Message.getMessage("ClosedHospital_NotNextDayError"));
        }

        // 引数dayを設定したカレンダーを取得
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);

        // 次の診療日を表す日付を取得
        Calendar result = nextMedicalTreatmentDay(toList(masterKind), calendar);

        // The time of day is kept and only the date moves forward. Example: closed list "5,6" and
        // a Saturday give Saturday(5) closed, Sunday(6) closed, Monday(0) open, so the following
        // Monday is returned.
        return result.getTime();
    }

    /**
     * 次の診療日を取得
     *
     * @param masterDate
     *            休診日マスタ.休診日.マスタ種別区分リスト
     * @param calendar
     *            カレンダー情報
     * @return 次の診療日を表す日付を含むカレンダーオブジェクト
     */
    private static Calendar nextMedicalTreatmentDay(List<Integer> masterDate, Calendar calendar) {

        // Returning early when all seven indexes are present means the loop below always meets an
        // open day within seven steps. Values outside 0 to 6 stay in the list but never match a
        // weekday.
        if (CollectionUtils.isEmpty(masterDate) || masterDate.containsAll(DAY_OF_WEEK_MAP.values())) {
            // 休診日リストが空、または、休診日リストが全ての曜日を含んでいる場合
            return calendar;
        }

        // 当日の休診曜日の算出
        int closingDay = getClosingDayOfWeek(calendar);

        // 次の診療日探索(DAY_OF_WEEK_MAP.size()にすることで全曜日の時の次回診療日が見つからないときに無限ループにならないようにしている)
        for (int i = 0, size = DAY_OF_WEEK_MAP.size(); i < size; i++, closingDay = getClosingDayOfWeek(calendar)) {

            if (!masterDate.contains(closingDay)) {
                // 当日の休診曜日を含まない場合

                // 次の診療日が見つかったため
                break;
            }

            // 一日後に進める
            calendar.add(Calendar.DATE, 1);
        }

        return calendar;
    }

    /**
     * カンマ区切りの文字列を{@code List<Integer>}に変換する
     *
     * @param masterKind
     *            休診日
     * @return 休診日リスト
     */
    private static List<Integer> toList(String masterKind) {

        // StringUtils.split drops empty tokens, so "1,,2" gives [1, 2]. A token with spaces such
        // as " 1" fails parseInt and becomes an IllegalArgumentException.
        if (StringUtils.isBlank(masterKind)) {
            // 休診日が空の場合

            return Collections.emptyList();
        }

        List<Integer> masterDate = new ArrayList<>();
        for (String masterValue : StringUtils.split(masterKind, ',')) {

            try {
                masterDate.add(Integer.parseInt(masterValue));

            } catch (NumberFormatException e) {
                // 数値変換に失敗した場合
                throw new IllegalArgumentException(KikiApplication.Message.getMessage("ClosedHospital_NumericalConversionError"), e);
            }
        }

        return masterDate;
    }

    /**
     * 休診曜日を取得する
     *
     * @param calendar
     *            カレンダー情報
     * @return 休診曜日を表す数値
     */
    private static int getClosingDayOfWeek(Calendar calendar) {

        // DAY_OF_WEEK_MAPから休診曜日を表す数値を取得
        Integer result = DAY_OF_WEEK_MAP.get(calendar.get(Calendar.DAY_OF_WEEK));
        if (result == null) {
            // DAY_OF_WEEK_MAPに対応しない曜日の場合
            throw new UnsupportedOperationException(KikiApplication.Message.getMessage("ClosedHospital_DayOfWeekConversionError"));
        }

        return result;
    }

    /**
     * コンストラクター<br/>
     * <br/>
     * このクラスの外部からのインスタンス生成を防ぐためプライベート修飾にしている。
     */
    private ClosedHospitalUtil() {

        // 処理なし
    }
}
