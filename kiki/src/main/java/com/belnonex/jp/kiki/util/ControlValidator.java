/*
 * Validates JavaFX text fields and combo boxes and returns localized error messages. Each enum
 * constant stands for one kind of input. validate(TextInputControl, ...) first handles an empty
 * value, then matches the text against a regular expression looked up by the constant's name, and
 * then runs the length, number, integer, date or year-month check chosen by the constant's
 * ValueType. Error texts are built by formatting templates from KikiApplication.Message with the
 * item's label. Bounds are passed as strings, and an empty string means no bound. The combo box
 * overload only checks that an item is selected when selection is required.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextInputControl;

/**
 * バリデータ
 */
public enum ControlValidator
{
    /**
     * Each constant fixes only its value type. Its pattern and its format-error message are found
     * by the constant's name, so renaming a constant changes both the pattern key and the message
     * key "CommonValidate_<name>".
     */
    NONE(ValueType.STRING),
    PCS_USERID(ValueType.STRING),
    PCS_PASSWORD(ValueType.STRING),
    HALF_WIDTH_ALPHA_DIGIT(ValueType.STRING),
    HALF_WIDTH_CHARACTER(ValueType.STRING),
    NONE_HIRAGANA_KANJI(ValueType.STRING),
    DATE(ValueType.DATE),
    YEAR_MONTH(ValueType.YEAR_MONTH),
    MAIL_ADDRESS(ValueType.STRING),
    HOKENPOLICYNUM_ANICOM(ValueType.STRING),
    HOKENPOLICYNUM_IPET(ValueType.STRING),
    ANICOM_AUTH_NUMBER(ValueType.STRING),
    HALF_WIDTH_DIGIT(ValueType.NUMBER),
    HALF_WIDTH_DIGIT_RADIX_POINT(ValueType.NUMBER),
    HALF_WIDTH_DIGIT_RADIX_POINT_MONTH(ValueType.NUMBER_INT),
    HALF_WIDTH_DIGIT_RADIX_POINT_AMOUNT(ValueType.STRING),
    HALF_WIDTH_DIGIT_COMMA(ValueType.NUMBER),
    PERCENT(ValueType.NUMBER),
    PRICE(ValueType.NUMBER),
    INTEGER(ValueType.NUMBER);

    // エラーメッセージキー一覧
    private static final String ERROR_NO_INPUT = "CommonValidate_NO_INPUT";
    private static final String ERROR_NO_SELECT = "CommonValidate_NO_SELECT";
    private static final String ERROR_INPUT_SCALE = "CommonValidate_INPUT_SCALE";
    private static final String ERROR_INPUT_WRONG = "CommonValidate_INPUT_WRONG";
    private static final String ERROR_INVALID_LENGTH = "CommonValidate_INVALID_LENGTH";
    private static final String ERROR_SHORT_LENGTH = "CommonValidate_SHORT_LENGTH";
    private static final String ERROR_OVER_LENGTH = "CommonValidate_OVER_LENGTH";
    private static final String ERROR_INVALID_VALUE = "CommonValidate_INVALID_VALUE";
    private static final String ERROR_LESSER_VALUE = "CommonValidate_LESSER_VALUE";
    private static final String ERROR_GREATER_VALUE = "CommonValidate_GREATER_VALUE";
    private static final String ERROR_DATE_RANGE = "CommonValidate_DATE_RANGE";
    /**
     * These are inclusive bounds for DATE values and are parsed with the configured date format.
     * That format must accept this slash-separated form; otherwise parsing the bound throws, and
     * every date input ends in the catch branch and is reported as malformed.
     */
    private static final String DATE_MIN = "0001/01/01";
    private static final String DATE_MAX = "9999/12/30";
    /**
     * These are inclusive bounds for YEAR_MONTH values and are parsed with the configured
     * year-month format in the same way as the date bounds.
     */
    private static final String YEAR_MONTH_MIN = "0001/01";
    private static final String YEAR_MONTH_MAX = "9999/12";

    /**
     * 入力値型定義
     */
    private enum ValueType
    {
        /** 文字列型(最小長・最大長のチェックのみ) */
        STRING,
        /** 数値型 */
        NUMBER,
        /** 数値 整数型 */
        NUMBER_INT,
        /** 日付型 */
        DATE,
        /** 年月型 */
        YEAR_MONTH
        ;
    }

    /**
     * It is set once per constant, and validate switches on it to pick the check that follows the
     * pattern match.
     */
    private ValueType mValueType;

    /**
     * 列挙子
     */
    ControlValidator(ValueType type)
    {
        // A null type is rejected here because the switch in validate needs a value to branch on.
        if (type == null)
        {
            throw new IllegalArgumentException("ValueType is not allowed null.");
        }

        this.mValueType = type;
    }

    /**
     * 当列挙子に対応したメッセージキー
     * 
     * @return メッセージキー
     */
    private String getMessageKey() {
        // For example, DATE gives "CommonValidate_DATE". The key is used for a pattern mismatch
        // and also for a date that cannot be parsed.
        return "CommonValidate_" + name();
    }

    /**
     * 当列挙子に対応したパターン文字列
     * 
     * @return パターン文字列
     */
    private String getPattern() {
        // The regular expression is looked up by the constant's name. String.matches requires the
        // whole text to match, not just a part of it.
        return KikiApplication.Message.getPattern(name());
    }

    /**
     * 入力値のチェックを行う。
     * 
     * @param textInput 入力エリア
     * @param labelKey エラーメッセージ中の項目名キー
     * @param required 必須チェック
     * @param min 最小値（最小長）
     * @param max 最大値（最大長）
     * @return エラーリスト 未入力時、選択なし時は、デフォルトチェックは行われない。
     */
    public final List<String> validate(TextInputControl textInput, String labelKey, boolean required, String min, String max)
    {
        // The list is sized for at most two messages: a pattern error plus, for STRING types only,
        // a length error.
        List<String> errList = new ArrayList<>(2);

        String strValue = textInput.getText();
        String itemName = KikiApplication.Message.getMessage(labelKey);

        // Null and empty text are treated alike. When the field is required, only the no-input
        // message is returned; when it is optional, an empty list is returned and nothing else is
        // checked.
        if (required && (strValue == null || strValue.isEmpty()))
        {
            errList.add(String.format(KikiApplication.Message.getMessage(ERROR_NO_INPUT), itemName));
            return errList;
        }
        else if (strValue == null || strValue.isEmpty())
        {
            return errList;
        }

        // NONE skips the pattern match, so its only check is the length check.
        if (this != NONE && !strValue.matches(getPattern())) {
            // 形式チェック
            errList.add(String.format(KikiApplication.Message.getMessage(getMessageKey()), itemName));
        }

        String errMsg = null;
        // STRING still runs its length check after a pattern error, so it can report two messages.
        // The other types run their range check only when the pattern matched, so they report at
        // most one message.
        switch (mValueType)
        {
            case STRING :
                // 文字列型
                errMsg = validateLength(strValue, itemName, min, max);
                break;
            case NUMBER:
                // 数値型
                if (errList.size() == 0)
                {
                    // 形式チェックエラーなしの場合のみ
                    errMsg = validateRange(strValue, itemName, min, max);
                }
                break;
            case NUMBER_INT:
                // 数値型 整数型
                if (errList.size() == 0)
                {
                    // 形式チェックエラーなしの場合のみ
                    errMsg = validateRangeInteger(strValue, itemName, min, max);
                }
                break;
            case DATE:
                // 日付型
                if (errList.size() == 0)
                {
                    // 形式チェックエラーなしの場合のみ
                    errMsg = validateRangeDate(strValue, itemName);
                }
                break;
            case YEAR_MONTH:
                // 年月型
                if (errList.size() == 0)
                {
                    // 形式チェックエラーなしの場合のみ
                    errMsg = validateRangeYearMonth(strValue, itemName);
                }
                break;
            default:
                // 未定義の型の場合は、判定しない。
                break;
        }

        if (errMsg != null)
        {
            errList.add(errMsg);
        }

        return errList;
    }

    /**
     * 文字列長チェック
     * 
     * @param strVal 入力文字列
     * @param itemName 項目名
     * @param min 最小長
     * @param max 最大長
     * @return エラーメッセージ エラーがない場合は、NULL
     */
    private String validateLength(String strVal, String itemName, String min, String max)
    {
        // min and max must be non-null. An empty string means no bound; any other value must be a
        // decimal integer, or new Integer throws NumberFormatException. Length is String.length(),
        // counted in UTF-16 units. Example: with min "2", max "5" and text "abcdef" (length 6),
        // the INVALID_LENGTH message is returned with the item name, 2 and 5.
        Integer minLen = min.isEmpty() ? null : new Integer(min);
        Integer maxLen = max.isEmpty() ? null : new Integer(max);

        // The message depends on which bounds are given: both bounds give INVALID_LENGTH, only min
        // gives SHORT_LENGTH, and only max gives OVER_LENGTH.
        if (minLen != null && maxLen != null)
        {
            // 最小・最大長の範囲チェック
            if (strVal.length() < minLen || strVal.length() > maxLen)
            {
                return String.format(KikiApplication.Message.getMessage(ERROR_INVALID_LENGTH), itemName, minLen, maxLen);
            }
        }
        else if (minLen != null)
        {
            // 最小・最大長の範囲チェック
            if (strVal.length() < minLen)
            {
                return String.format(KikiApplication.Message.getMessage(ERROR_SHORT_LENGTH), itemName, minLen);
            }
        }
        else if (maxLen != null)
        {
            // 最小・最大長の範囲チェック
            if (strVal.length() > maxLen)
            {
                return String.format(KikiApplication.Message.getMessage(ERROR_OVER_LENGTH), itemName, maxLen);
            }
        }

        return null;
    }

    /**
     * 数値範囲・小数点以下桁数チェック
     * 
     * @param strVal 入力文字列
     * @param itemName 項目名
     * @param min 最小値
     * @param max 最大値
     * @return エラーメッセージ エラーがない場合は、NULL
     */
    private String validateRange(String strVal, String itemName, String min, String max)
    {
        try
        {
            // The bounds and the value all go through the same default-locale NumberFormat. Each
            // parsed Number is turned into a BigDecimal through its string form so the three
            // values compare as decimals.
            NumberFormat formatter = NumberFormat.getNumberInstance();

            BigDecimal minVal = min.isEmpty() ? null : new BigDecimal(formatter.parse(min).toString());
            BigDecimal maxVal = max.isEmpty() ? null : new BigDecimal(formatter.parse(max).toString());
            BigDecimal val = new BigDecimal(formatter.parse(strVal).toString());

            // Bounds are inclusive. Example: with min "1" and max "10", 10 passes and 10.5 fails
            // with INVALID_VALUE. The message quotes min and max as the caller wrote them, not as
            // they were parsed.
            if (minVal != null && maxVal != null)
            {
                // 最小・最大値の範囲チェック
                if (val.compareTo(minVal) >= 0 && val.compareTo(maxVal) <= 0)
                {
                    // 範囲内の場合
                    return null;
                }
                else
                {
                    // 範囲外の場合
                    return String.format(KikiApplication.Message.getMessage(ERROR_INVALID_VALUE), itemName, min, max);
                }
            }
            else if (minVal != null)
            {
                // 最小・最大値の範囲チェック
                if (val.compareTo(minVal) >= 0)
                {
                    // 範囲内の場合
                    return null;
                }
                else
                {
                    // 範囲外の場合
                    return String.format(KikiApplication.Message.getMessage(ERROR_LESSER_VALUE), itemName, min);
                }
            }
            else if (maxVal != null)
            {
                // 最小・最大値の範囲チェック
                if (val.compareTo(maxVal) <= 0)
                {
                    // 範囲内の場合
                    return null;
                }
                else
                {
                    // 範囲外の場合
                    return String.format(KikiApplication.Message.getMessage(ERROR_GREATER_VALUE), itemName, max);
                }
            }
        }
        catch (ParseException nfe)
        {
            // A parse failure is reported with the exception's own localized text instead of a
            // message template.
            return nfe.getLocalizedMessage();
        }

        // This line is reached only when both bounds are empty.
        return null;
    }

    /**
     * 数値範囲・整数チェック
     * 
     * @param strVal 入力文字列
     * @param itemName 項目名
     * @param min 最小値
     * @param max 最大値
     * @return エラーメッセージ エラーがない場合は、NULL
     */
    private String validateRangeInteger(String strVal, String itemName, String min, String max)
    {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        BigDecimal val;

        try
        {
            // 形式チェック
            val = new BigDecimal(formatter.parse(strVal).toString());

            // Traces: "03" parses to 3 with scale 0 and starts with "0", so it gets INPUT_WRONG.
            // "0" has length 1, so it goes on to the range check. "2.5" parses to 2.5 with scale
            // 1, so it gets INPUT_SCALE.
            if (val.scale() == 0 && (strVal.substring(0, 1).equals("0")) && strVal.length() > 1)
            {
                // 「03」などのような入力を排除する
                return String.format(KikiApplication.Message.getMessage(ERROR_INPUT_WRONG), itemName);
            }
            else if (val.scale() == 0)
            {
                // validateRange parses the text again and applies the bounds.
                return validateRange(strVal, itemName, min, max);
            }
            else 
            {
                return String.format(KikiApplication.Message.getMessage(ERROR_INPUT_SCALE), itemName);
            }
        }
        catch (ParseException e)
        {
            return e.getLocalizedMessage();
        }
    }
    
    /**
     * 数値範囲・日付入力チェック
     * @param strVal 入力文字列
     * @param itemName 項目名
     * @return エラーメッセージ エラーがない場合は、NULL
     */
    private String validateRangeDate(String strVal, String itemName)
    {
        try
        {
            // SimpleDateFormat is lenient by default; leniency is turned off so that a day past
            // the month's end, such as February 30, fails to parse.
            SimpleDateFormat formatter = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"));
            formatter.setLenient(false);

            // The bounds are parsed on every call by the same non-lenient formatter as the input,
            // so all three Dates follow one pattern. The comparison below includes both ends.
            Date minVal = formatter.parse(DATE_MIN);
            Date maxVal = formatter.parse(DATE_MAX);
            Date val    = formatter.parse(strVal);

            if (val.compareTo(minVal) >= 0 && val.compareTo(maxVal) <= 0)
            {
                // 範囲内の場合
                return null;
            }
            else
            {
                // 範囲外の場合
                return String.format(KikiApplication.Message.getMessage(ERROR_DATE_RANGE), itemName, DATE_MIN, DATE_MAX);
            }
        }
        catch (ParseException nfe)
        {
            // 存在しない日付（2月30日など）は形式エラーとする
            return String.format(KikiApplication.Message.getMessage(getMessageKey()), itemName);
        }
    }
    /**
     * 数値範囲・年月入力チェック
     * @param strVal 入力文字列
     * @param itemName 項目名
     * @return エラーメッセージ エラーがない場合は、NULL
     */
    private String validateRangeYearMonth(String strVal, String itemName)
    {
        try
        {
            // The year-month check uses the same scheme as the date check, but with the
            // Common_Date_Format_Month pattern: the bounds and the input are parsed by one
            // formatter and compared inclusively.
            SimpleDateFormat formatter = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format_Month"));

            Date minVal = formatter.parse(YEAR_MONTH_MIN);
            Date maxVal = formatter.parse(YEAR_MONTH_MAX);
            Date val    = formatter.parse(strVal);

            if (val.compareTo(minVal) >= 0 && val.compareTo(maxVal) <= 0)
            {
                // 範囲内の場合
                return null;
            }
            else
            {
                // 範囲外の場合
                return String.format(KikiApplication.Message.getMessage(ERROR_DATE_RANGE), itemName, YEAR_MONTH_MIN, YEAR_MONTH_MAX);
            }
        }
        catch (ParseException nfe)
        {
            // Here a parse failure returns the exception's localized text, whereas the date check
            // returns the constant's format message.
            return nfe.getLocalizedMessage();
        }
    }

    /**
     * 選択値のチェックを行う。
     * 
     * @param comboBox 選択エリア
     * @param labelKey エラーメッセージ中の項目名キー
     * @param required 選択必須チェック
     * @return エラーリスト 未入力時、選択なし時は、デフォルトチェックは行われない。
     */
    public final List<String> validate(ComboBox<?> comboBox, String labelKey, boolean required)
    {
        // The list holds at most one message, the no-selection error.
        List<String> errList = new ArrayList<>(1);

        // When selection is not required, nothing is checked and the returned list is empty.
        if (required)
        {
            int selectedIndex = comboBox.getSelectionModel().getSelectedIndex();
            // A negative selected index means that no item is selected.
            if (selectedIndex < 0)
            {
                String itemName = KikiApplication.Message.getMessage(labelKey);
                errList.add(String.format(KikiApplication.Message.getMessage(ERROR_NO_SELECT), itemName));
            }
        }

        return errList;
    }
}
