package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AbstractBaseModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.DataStructureVersionModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.bean.AuthInfo;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.JarURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.CodeSource;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.IndexRange;
import javafx.stage.FileChooser;
import javafx.stage.Window;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.controller.AnimalInfoReferController;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalRegistView;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptView;
import com.belnonex.jp.kiki.view.ReceptListView;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.file.DirectoryStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.simple.JSONAware;
import au.com.bytecode.opencsv.CSVReader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.Tab;
import javafx.scene.control.Tooltip;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * 共通ユーティリティクラス
 *
 * 日付・文字列の変換、カルテ番号の組み立て、ファイル・フォルダ操作、FXMLの読み込み、
 * PCS向けのJSON作成など、画面やモデルから共通に呼ばれる処理をまとめる。
 */
public class CommonUtil {

    /** カルテ番号(前半・後半・接頭辞)の区切り。ローカルDBのkarteNoJoinと同じ半角ハイフン */
    private static final String KARTE_NO_SEPARATOR = "-";

    /** PCSストレージ上のアプリ領域 */
    private static final String STORAGE_ROOT = "anicom_receptor";

    /** ストレージパスの区切り */
    private static final String STORAGE_SEPARATOR = "/";

    /** ストレージ上の写真フォルダ */
    private static final String STORAGE_PHOTO_FOLDER = "photo";

    /** ストレージ上の証明書PDFフォルダ */
    private static final String STORAGE_CERTIFICATE_FOLDER = "certificate";

    /** PDFの拡張子 */
    private static final String PDF_EXTENSION = ".pdf";

    /** 履歴版を取得するクエリ引数名 */
    private static final String STORAGE_VERSION_QUERY = "?versionid=";

    /** PCSのISO日時書式(ミリ秒・時差あり) */
    private static final String PCS_META_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /** PCSのISO日時書式(ミリ秒なし・時差あり) */
    private static final String PCS_META_TIMESTAMP_FORMAT_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ssXXX";

    /** 一時フォルダ名(実行フォルダ直下) */
    private static final String TEMP_FOLDER = "temp";

    /** 薬写真の一時フォルダ名(一時フォルダ直下) */
    private static final String MEDICINE_TEMP_FOLDER = "medicine";

    /** スクリプトフォルダ名(実行フォルダ直下) */
    private static final String SCRIPT_FOLDER = "script";

    /** AppleScriptの拡張子 */
    private static final String SCRIPT_EXTENSION = ".scpt";

    /** CSVの文字コード */
    private static final String CSV_CHARSET = "MS932";

    /** CSVの改行 */
    private static final String CSV_LINE_SEPARATOR = "\r\n";

    /** CSVの拡張子 */
    private static final String CSV_EXTENSION = ".csv";

    /** オフラインモードで登録したデータのアプリ種別 */
    private static final int OFFLINE_APP_KIND = 11;

    /** 健診取込データの保持日数の設定キー */
    private static final String EXAM_FETCH_RETENTION_KEY = "exam_fetch_data_retention_period";

    /** 診断名(区分・名称)の最大文字数。DBの列桁数と同じ */
    private static final int DIAGNOSIS_MAX_LENGTH = 40;

    /** 金額カラム DECIMAL(12,2) の整数部の桁数 */
    private static final int DECIMAL_INTEGER_DIGITS = 10;

    /** 入力可能な日付の下限(ControlValidatorと同じ) */
    private static final String DATE_RANGE_MIN = "0001/01/01";

    /** 入力可能な日付の上限(ControlValidatorと同じ) */
    private static final String DATE_RANGE_MAX = "9999/12/30";

    /** 経過時間の表示書式(時間:分) */
    private static final String PAST_TIME_FORMAT = "(%d:%02d)";

    /** 予防接種の予防対象を帳票の1列に並べる件数 */
    private static final int VACCINE_PREVENTION_ROW = 5;

    /** 印刷設定の獣医師名：院長 */
    private static final int VETERINARIAN_DIRECTOR = 0;

    /** 印刷設定の獣医師名：主治医 */
    private static final int VETERINARIAN_CHIEF_PHYSICIAN = 1;

    /** 印刷設定の獣医師名：現在の担当獣医師 */
    private static final int VETERINARIAN_CURRENT_DOCTOR = 2;

    /** 現担当医設定：院長 */
    private static final int CURRENT_DOCTOR_SETTING_DIRECTOR = 1;

    /** 現担当医設定：主治医 */
    private static final int CURRENT_DOCTOR_SETTING_PRIMARY_DOCTOR = 2;

    /** モデルクラスを探すパッケージ */
    private static final String MODEL_PACKAGE = "com.belnonex.jp.kiki.model";

    /** FXMLのクラス読み込み用クラスローダ(読み込み結果を全画面で共有する) */
    private static FXMLCachedClassLoader mFxmlClassLoader = null;

    /** データ構造バージョンチェック結果のキャッシュ(未チェックはnull) */
    private static Boolean mDataStructureVersionCache = null;

    /**
     * 各種フォルダの種類
     *
     * 設定ファイルのキーと、未設定の場合の既定フォルダを持つ。
     */
    public enum FolderType {
        /** 動物ダウンロード */
        ANIMAL_DOWNLOAD("animal_download_folder", "animal"),
        /** 外部受託検査(健診取込) */
        EXAM_FETCH("exam_fetch_folder", "exam"),
        /** IDEXX連携 */
        IDEXX_COOPERATE("idexx_cooperate_folder", "idexx"),
        /** FCR連携(受付ファイル) */
        FCR_RECEPT_COOPERATE("fcr_recept_cooperate_folder", "fcr" + File.separator + "recept"),
        /** FCR連携(ビューファイル) */
        FCR_VIEW_COOPERATE("fcr_view_cooperate_folder", "fcr" + File.separator + "view"),
        /** EPARK見出し出力 */
        EPARK_HEADLINE("epark_headline_folder", "epark" + File.separator + "headline"),
        /** EPARK連携取込 */
        EPARK_COOPERATION("epark_cooperation_folder", "epark" + File.separator + "cooperation");

        /** 設定ファイルのキー */
        private final String mConfigKey;

        /** 既定フォルダ(データフォルダからの相対) */
        private final String mDefaultFolder;

        private FolderType(String configKey, String defaultFolder) {
            mConfigKey = configKey;
            mDefaultFolder = defaultFolder;
        }

        /**
         * フォルダを取得する。設定ファイルに値があればその値、なければ既定のフォルダを返す。
         *
         * @return フォルダのパス
         */
        public String getFolder() {
            String folder = ConfigurationAccess.getConfig(mConfigKey);
            if (strIsEmpty(folder)) {
                folder = getDefaultDataFolder() + File.separator + mDefaultFolder;
            }
            return folder;
        }
    }

    /**
     * コンストラクタ(インスタンス化しない)
     */
    protected CommonUtil() {
    }

    /* ==================== 文字列 ==================== */

    /**
     * nullを空文字に変換する
     *
     * @param value 文字列
     * @return nullの場合は空文字、それ以外はそのまま
     */
    public static String ConvertNullToEmptyStr(String value) {
        return value == null ? "" : value;
    }

    /**
     * nullを空文字に変換する
     *
     * @param value 文字列
     * @return nullの場合は空文字、それ以外はそのまま
     */
    public static String convertEmptyString(String value) {
        return ConvertNullToEmptyStr(value);
    }

    /**
     * nullを0に変換する
     *
     * @param value 数値
     * @return nullの場合は0、それ以外はそのまま
     */
    public static BigDecimal ConvertNullToZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * 診断名(区分・名称)を登録できる長さに切り詰める
     *
     * @param value 診断名
     * @return 40文字以内の診断名(nullは空文字)
     */
    public static String changeDiagnosisLength(String value) {
        if (value == null) {
            return "";
        }
        if (value.codePointCount(0, value.length()) <= DIAGNOSIS_MAX_LENGTH) {
            return value;
        }
        return value.substring(0, value.offsetByCodePoints(0, DIAGNOSIS_MAX_LENGTH));
    }

    /**
     * 半角記号を全角記号に変換する(英数字と空白は変換しない)
     *
     * @param value 文字列
     * @return 変換後の文字列(nullは空文字)
     */
    public static String convertHalfWidthSymbolsToFullWidth(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c > 0x20 && c < 0x7F && !Character.isLetterOrDigit(c)) {
                // 全角形(U+FF01～U+FF5E)は半角(U+0021～U+007E)から0xFEE0ずれた位置にある
                sb.append((char) (c + 0xFEE0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * ひらがなをカタカナに変換する
     *
     * @param value 文字列
     * @return 変換後の文字列(nullは空文字)
     */
    public static String convertHiraganaToKatakana(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c >= '\u3041' && c <= '\u3096') {
                sb.append((char) (c + 0x60));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 区切り文字で分割してリストにする(空の要素は含めない)
     *
     * @param value 文字列
     * @param separator 区切り文字(正規表現ではなく文字列そのもの)
     * @return 分割結果。nullや空文字は空のリスト
     */
    public static List<String> convertStringAsList(String value, String separator) {
        List<String> list = new ArrayList<String>();
        if (strIsEmpty(value)) {
            return list;
        }
        if (strIsEmpty(separator)) {
            list.add(value);
            return list;
        }
        int start = 0;
        while (start <= value.length()) {
            int end = value.indexOf(separator, start);
            if (end < 0) {
                end = value.length();
            }
            String item = value.substring(start, end);
            if (!item.isEmpty()) {
                list.add(item);
            }
            start = end + separator.length();
        }
        return list;
    }

    /**
     * HTMLの特殊文字をエスケープする
     *
     * @param value 文字列
     * @return エスケープ後の文字列(nullは空文字)
     */
    public static String getEscapeHTML(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
                break;
            }
        }
        return sb.toString();
    }

    /**
     * メッセージをHTML文書にする(WebViewに表示するため)
     *
     * @param message メッセージ
     * @return HTML文書
     */
    public static String createHTML(String message) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>");
        sb.append(getEscapeHTML(message).replace("\r\n", "\n").replace("\n", "<br/>"));
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * HTMLから区切りタグで囲まれた部分を取り除く
     *
     * テンプレートは区切りメッセージ(エスケープ済み)を取り除く範囲の前後に出力する。
     * 前後の組ごとにその間を区切りごと削除し、組にならない区切りは区切りだけを削除する。
     *
     * @param html HTML
     * @param messageKey 区切りメッセージのキー
     * @return 区切り部分を取り除いたHTML
     */
    public static String getHTMLTabRemoved(String html, String messageKey) {
        if (html == null) {
            return "";
        }
        String separator = getEscapeHTML(KikiApplication.Message.getMessage(messageKey));
        if (separator.isEmpty()) {
            return html;
        }
        StringBuilder sb = new StringBuilder(html.length());
        int pos = 0;
        while (true) {
            int start = html.indexOf(separator, pos);
            if (start < 0) {
                sb.append(html.substring(pos));
                break;
            }
            sb.append(html, pos, start);
            int end = html.indexOf(separator, start + separator.length());
            if (end < 0) {
                // 対になる区切りがない場合は区切りだけを削除する
                sb.append(html.substring(start + separator.length()));
                break;
            }
            pos = end + separator.length();
        }
        return sb.toString();
    }

    /**
     * 指定桁数になるよう先頭を0で埋める
     *
     * @param digit 桁数
     * @param value 値
     * @return 0埋めした文字列(桁数以上の値はそのまま)
     */
    public static String getZeroPaddingStr(int digit, String value) {
        String str = ConvertNullToEmptyStr(value);
        StringBuilder sb = new StringBuilder();
        for (int i = str.length(); i < digit; i++) {
            sb.append('0');
        }
        sb.append(str);
        return sb.toString();
    }

    /**
     * 表示幅(全角2・半角1)が指定幅に収まるよう末尾を切り詰める
     *
     * @param value 文字列
     * @param width 最大表示幅
     * @return 切り詰めた文字列(nullは空文字)
     */
    public static String getTrimWidth(String value, int width) {
        if (value == null) {
            return "";
        }
        int total = 0;
        int index = 0;
        while (index < value.length()) {
            int cp = value.codePointAt(index);
            int w = isHalfWidth(cp) ? 1 : 2;
            if (total + w > width) {
                break;
            }
            total += w;
            index += Character.charCount(cp);
        }
        return value.substring(0, index);
    }

    /**
     * 半角文字かどうか(ASCIIと半角カナ)
     */
    private static boolean isHalfWidth(int codePoint) {
        return codePoint < 0x80 || (codePoint >= 0xFF61 && codePoint <= 0xFF9F);
    }

    /**
     * BigDecimalを文字列にする(末尾の0は付けない)
     *
     * @param value 数値
     * @return 文字列(nullは空文字)
     */
    public static String convertDecimalToString(BigDecimal value) {
        if (value == null) {
            return "";
        }
        return toPlainStringWithoutZero(value);
    }

    /**
     * BigDecimalをCSV出力用の文字列にする(桁区切りなし・末尾の0なし)
     *
     * @param value 数値
     * @return 文字列(nullは0)
     */
    public static String convertDecimalToStringForCsv(BigDecimal value) {
        if (value == null) {
            return "0";
        }
        return toPlainStringWithoutZero(value);
    }

    private static String toPlainStringWithoutZero(BigDecimal value) {
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * 金額がDECIMAL(12,2)の範囲外かどうか
     *
     * @param value 金額
     * @return 範囲外の場合はtrue(nullは範囲内)
     */
    public static boolean checkDecimalSize(BigDecimal value) {
        if (value == null) {
            return false;
        }
        BigDecimal integerPart = value.abs().setScale(0, RoundingMode.DOWN);
        return integerPart.compareTo(BigDecimal.TEN.pow(DECIMAL_INTEGER_DIGITS)) >= 0;
    }

    /**
     * リストの中で指定の値を先頭列に持つ行の位置を返す
     *
     * @param list 行のリスト
     * @param value 値
     * @return 位置(見つからない場合は0)
     */
    public static int getIndexMasterList(ArrayList<String[]> list, String value) {
        return getIndexMasterList(list, value, 0);
    }

    /**
     * リストの中で指定の列に指定の値を持つ行の位置を返す
     *
     * @param list 行のリスト
     * @param value 値
     * @param column 列
     * @return 位置(見つからない場合は0)
     */
    public static int getIndexMasterList(ArrayList<String[]> list, String value, int column) {
        if (list == null || value == null) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            String[] row = list.get(i);
            if (row != null && row.length > column && value.equals(row[column])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * チェックボックスの値(チェックあり1、なし0)
     *
     * @param checkBox チェックボックス
     * @return 1 or 0
     */
    public static int getCheckBoxValue(EnterKeyEnableCheckBox checkBox) {
        return (checkBox != null && checkBox.isSelected()) ? 1 : 0;
    }

    /**
     * UUIDを作成する
     *
     * @return ハイフン付きUUID
     */
    public static String createUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * ハイフンなしのUUIDを作成する
     *
     * @return ハイフンなしUUID
     */
    public static String createUuidNonHyphen() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 氏名の入力に合わせてフリガナを自動入力する
     *
     * キー入力の前後の氏名を比べ、変わった部分がかな(ひらがな・カタカナ・長音・空白)だけで、
     * 置き換えられた部分にかなが含まれない場合(ローマ字入力中の英字がかなになった場合など)、
     * そのかなをカタカナにしてフリガナの末尾に追加する。氏名が空になった場合はフリガナも空にする。
     * 漢字への変換、カタカナへの変換、削除などはフリガナを変えない。
     *
     * @param typingStr 入力されたキーの文字
     * @param before 入力前の氏名
     * @param after 入力後の氏名
     * @param furigana 現在のフリガナ
     * @param selectRangeBefore 入力前の選択範囲
     * @param selectRangeAfter 入力後の選択範囲
     * @return 自動入力後のフリガナ
     */
    public static String getAutoInputFuriganaStr(String typingStr, String before, String after, String furigana,
            IndexRange selectRangeBefore, IndexRange selectRangeAfter) {
        String beforeStr = ConvertNullToEmptyStr(before);
        String afterStr = ConvertNullToEmptyStr(after);
        String furiganaStr = ConvertNullToEmptyStr(furigana);

        if (afterStr.isEmpty()) {
            return "";
        }
        if (strIsEmpty(typingStr) || beforeStr.equals(afterStr)) {
            return furiganaStr;
        }

        // 入力前の選択範囲より前は変わらないので、比較の始まりはその先頭までとする
        int maxPrefix = Math.min(beforeStr.length(), afterStr.length());
        if (selectRangeBefore != null) {
            maxPrefix = Math.min(maxPrefix, selectRangeBefore.getStart());
        }
        int prefix = 0;
        while (prefix < maxPrefix && beforeStr.charAt(prefix) == afterStr.charAt(prefix)) {
            prefix++;
        }
        // 入力後のキャレットより後ろは入力前の末尾と同じ
        int maxSuffix = Math.min(beforeStr.length(), afterStr.length()) - prefix;
        if (selectRangeAfter != null) {
            maxSuffix = Math.min(maxSuffix, Math.max(0, afterStr.length() - selectRangeAfter.getEnd()));
        }
        int suffix = 0;
        while (suffix < maxSuffix
                && beforeStr.charAt(beforeStr.length() - 1 - suffix) == afterStr.charAt(afterStr.length() - 1 - suffix)) {
            suffix++;
        }
        String removed = beforeStr.substring(prefix, beforeStr.length() - suffix);
        String inserted = afterStr.substring(prefix, afterStr.length() - suffix);
        if (inserted.isEmpty() || !isKanaOnly(inserted)) {
            return furiganaStr;
        }
        for (char c : removed.toCharArray()) {
            if (isKana(c)) {
                // かなを置き換えた場合(カタカナ変換など)は、既にフリガナに入っている
                return furiganaStr;
            }
        }
        return furiganaStr + convertHiraganaToKatakana(inserted);
    }

    private static boolean isKanaOnly(String value) {
        for (char c : value.toCharArray()) {
            if (!isKana(c) && c != ' ' && c != '\u3000') {
                return false;
            }
        }
        return true;
    }

    private static boolean isKana(char c) {
        return (c >= '\u3041' && c <= '\u3096') || (c >= '\u30A1' && c <= '\u30FA') || c == '\u30FC';
    }

    /* ==================== 日付 ==================== */

    /**
     * 日付を書式で文字列にする
     *
     * @param date 日付(Timestampも可)
     * @param format 書式
     * @return 文字列(nullは空文字)
     */
    public static String convertDateToFormattedString(Date date, String format) {
        if (date == null || format == null) {
            return "";
        }
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 日付を書式で文字列にする
     *
     * @param date 日付
     * @param format 書式
     * @return 文字列(nullは空文字)
     */
    public static String convertDateToStringByFormat(Date date, String format) {
        return convertDateToFormattedString(date, format);
    }

    /**
     * 日付を書式で文字列にする
     *
     * @param date 日付
     * @param format 書式
     * @return 文字列(nullは空文字)
     */
    public static String convertDateToString(Date date, String format) {
        return convertDateToFormattedString(date, format);
    }

    /**
     * 日付を共通の日付書式(Common_Date_Format)で文字列にする
     *
     * @param date 日付
     * @return 文字列(nullは空文字)
     */
    public static String convertDateToString(Date date) {
        return convertDateToFormattedString(date, KikiApplication.Message.getMessage("Common_Date_Format"));
    }

    /**
     * 日付を和暦の書式で文字列にする
     *
     * @param date 日付
     * @param format 書式(Gで元号)
     * @return 文字列(nullは空文字)
     */
    public static String convertDateToJapaneseFormattedString(Date date, String format) {
        if (date == null || format == null) {
            return "";
        }
        return new SimpleDateFormat(format, new Locale("ja", "JP", "JP")).format(date);
    }

    /**
     * 文字列を書式で日付にする
     *
     * @param format 書式
     * @param value 文字列
     * @return 日付(変換できない場合はnull)
     */
    public static Date ConvertStringToDate(String format, String value) {
        return ConvertStringToDate(format, value, true);
    }

    /**
     * 文字列を書式で日付にする
     *
     * @param format 書式
     * @param value 文字列
     * @param outputLog 変換できない場合にログを出力するかどうか
     * @return 日付(変換できない場合はnull)
     */
    public static Date ConvertStringToDate(String format, String value, boolean outputLog) {
        if (strIsEmpty(value) || strIsEmpty(format)) {
            return null;
        }
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setLenient(false);
            // 文字列全体が書式に合う場合だけ変換する(例えば日時をミリ秒・時差なしの書式で読んで時差を落とさないため)
            ParsePosition pos = new ParsePosition(0);
            date = sdf.parse(value, pos);
            if (date != null && pos.getIndex() != value.length()) {
                date = null;
            }
        } catch (IllegalArgumentException e) {
            date = null;
        }
        if (date == null && outputLog) {
            LogUtil.getInstance().AppLog.warn("日付変換失敗", "format=" + format + ", value=" + value);
        }
        return date;
    }

    /**
     * PCSの日時文字列を日付にする
     *
     * 共通のPCS日時書式(Common_Timestamp_Pcs_Format)、ISO書式(ミリ秒・時差あり、ミリ秒なし)、
     * 共通のPCS日付書式(Common_Date_Pcs_Format)の順に試す。
     *
     * @param value 文字列
     * @return 日付(変換できない場合はnull)
     */
    public static Date ConvertStringToDate(String value) {
        if (strIsEmpty(value)) {
            return null;
        }
        Date date = ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"), value, false);
        if (date == null) {
            date = ConvertStringToDate(PCS_META_TIMESTAMP_FORMAT, value, false);
        }
        if (date == null) {
            date = ConvertStringToDate(PCS_META_TIMESTAMP_FORMAT_NO_MILLIS, value, false);
        }
        if (date == null) {
            date = ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"), value, true);
        }
        return date;
    }

    /**
     * 文字列を書式で日付にする
     *
     * @param value 文字列
     * @param format 書式
     * @return 日付(変換できない場合はnull)
     */
    public static Date convertStringToDate(String value, SimpleDateFormat format) {
        if (strIsEmpty(value) || format == null) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        Date date = ((SimpleDateFormat) format.clone()).parse(value, pos);
        if (date == null) {
            LogUtil.getInstance().AppLog.warn("日付変換失敗", "format=" + format.toPattern() + ", value=" + value);
        }
        return date;
    }

    /**
     * 共通の日付書式の文字列を、入力可能な範囲(0001/01/01～9999/12/30)の日付にする
     *
     * @param value 文字列
     * @return 日付(変換できない場合・範囲外の場合はnull)
     */
    public static Date convertStringToDateWithinRange(String value) {
        if (strIsEmpty(value)) {
            return null;
        }
        String format = KikiApplication.Message.getMessage("Common_Date_Format");
        Date date = ConvertStringToDate(format, value, false);
        if (date == null) {
            return null;
        }
        Date min = ConvertStringToDate(format, DATE_RANGE_MIN, false);
        Date max = ConvertStringToDate(format, DATE_RANGE_MAX, false);
        if ((min != null && date.before(min)) || (max != null && date.after(max))) {
            return null;
        }
        return date;
    }

    /**
     * PCSの日付文字列を表示用の書式にする
     *
     * @param value PCSの日付文字列(日時書式・日付書式・ISO書式)
     * @param format 表示書式
     * @return 表示用の文字列(変換できない場合は元の文字列)
     */
    public static String convertJsonDateToDate(String value, String format) {
        if (strIsEmpty(value)) {
            return value;
        }
        Date date = ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"), value, false);
        if (date == null) {
            date = ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"), value, false);
        }
        if (date == null) {
            date = ConvertStringToDate(value);
        }
        if (date == null) {
            return value;
        }
        return convertDateToFormattedString(date, format);
    }

    /**
     * 年・月・日の入力形式をチェックする
     *
     * 全て未入力は正しいとする。月だけ・日だけなど上位が欠けた入力や、存在しない日付は誤りとする。
     *
     * @param year 年
     * @param month 月
     * @param day 日
     * @return 正しい場合はtrue
     */
    public static boolean checkDateFormat(String year, String month, String day) {
        boolean hasYear = !strIsEmpty(year);
        boolean hasMonth = !strIsEmpty(month);
        boolean hasDay = !strIsEmpty(day);
        if (!hasYear && !hasMonth && !hasDay) {
            return true;
        }
        if (!hasYear || (hasDay && !hasMonth)) {
            return false;
        }
        try {
            int y = Integer.parseInt(year.trim());
            if (y < 1) {
                return false;
            }
            if (!hasMonth) {
                return true;
            }
            int m = Integer.parseInt(month.trim());
            if (m < 1 || m > 12) {
                return false;
            }
            if (!hasDay) {
                return true;
            }
            int d = Integer.parseInt(day.trim());
            Calendar cal = Calendar.getInstance();
            cal.setLenient(false);
            cal.clear();
            cal.set(y, m - 1, d);
            cal.getTime();
            return true;
        } catch (IllegalArgumentException e) {
            // NumberFormatExceptionと、存在しない日付(非寛容のCalendar)の両方
            return false;
        }
    }

    /**
     * 日数を加算する
     *
     * @param date 日付
     * @param days 日数(負数で減算)
     * @return 加算後の日付(nullはnull)
     */
    public static Date addDays(Date date, int days) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * 今日(時刻なし)
     *
     * @return 今日の0時
     */
    public static Date getToday() {
        return truncateTime(new Date());
    }

    /**
     * 指定日数前の日付(時刻なし)
     *
     * @param days 日数
     * @return 今日から日数を引いた日の0時
     */
    public static Date getPastDate(int days) {
        return addDays(getToday(), -days);
    }

    /**
     * 月の初日(時刻なし)
     *
     * @param date 日付
     * @return 日付が属する月の1日
     */
    public static Date getFirstDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(truncateTime(date == null ? new Date() : date));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * 翌月の初日(時刻なし)
     *
     * @param date 日付
     * @return 日付が属する月の翌月1日
     */
    public static Date getFirstDayOfNextMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getFirstDayOfMonth(date));
        cal.add(Calendar.MONTH, 1);
        return cal.getTime();
    }

    /**
     * 当月の初日
     *
     * @return 当月1日
     */
    public static Date getThisMonthStart() {
        return getFirstDayOfMonth(new Date());
    }

    /**
     * 当月の末日
     *
     * @return 当月末日
     */
    public static Date getThisMonthEnd() {
        return addDays(getFirstDayOfNextMonth(new Date()), -1);
    }

    /**
     * 前月の初日
     *
     * @return 前月1日
     */
    public static Date getLastMonthStart() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getThisMonthStart());
        cal.add(Calendar.MONTH, -1);
        return cal.getTime();
    }

    /**
     * 前月の末日
     *
     * @return 前月末日
     */
    public static Date getLastMonthEnd() {
        return addDays(getThisMonthStart(), -1);
    }

    /**
     * 基準日(共通の日付書式)の月、または前月の初日
     *
     * @param dateStr 基準日
     * @param isLastMonth trueの場合は前月
     * @return 月の初日(基準日が日付・年月でない場合は今日を基準とする)
     */
    public static Date getMonthStart(String dateStr, boolean isLastMonth) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getFirstDayOfMonth(parseBaseDate(dateStr)));
        if (isLastMonth) {
            cal.add(Calendar.MONTH, -1);
        }
        return cal.getTime();
    }

    /**
     * 基準日(共通の日付書式)の月、または前月の末日
     *
     * @param dateStr 基準日
     * @param isLastMonth trueの場合は前月
     * @return 月の末日(基準日が日付・年月でない場合は今日を基準とする)
     */
    public static Date getMonthEnd(String dateStr, boolean isLastMonth) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getMonthStart(dateStr, isLastMonth));
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * 基準日の文字列(共通の日付書式、または年月書式)を日付にする。どちらでもない場合(年だけなど)は今日とする
     */
    private static Date parseBaseDate(String dateStr) {
        Date date = null;
        if (!strIsEmpty(dateStr)) {
            date = ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), dateStr.trim(), false);
            if (date == null) {
                date = ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format_Month"), dateStr.trim(), false);
            }
        }
        return date == null ? new Date() : date;
    }

    private static Date truncateTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 2つの日付の差の月数(満月数)
     *
     * @param start 開始日
     * @param end 終了日
     * @return 月数(終了日が開始日より前の場合は負数)
     */
    public static int differenceMonth(Date start, Date end) {
        Calendar s = Calendar.getInstance();
        s.setTime(start);
        Calendar e = Calendar.getInstance();
        e.setTime(end);
        int months = (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + (e.get(Calendar.MONTH) - s.get(Calendar.MONTH));
        if (months >= 0 && e.get(Calendar.DAY_OF_MONTH) < s.get(Calendar.DAY_OF_MONTH)) {
            months--;
        } else if (months < -1 && e.get(Calendar.DAY_OF_MONTH) > s.get(Calendar.DAY_OF_MONTH)) {
            months++;
        }
        return months;
    }

    /**
     * 指定日時から現在までの経過分数
     *
     * @param date 日時
     * @return 経過分数(指定日時が未来の場合は負数)
     */
    public static long getDiffMinutes(Date date) {
        if (date == null) {
            return 0;
        }
        return (System.currentTimeMillis() - date.getTime()) / (60 * 1000);
    }

    /**
     * 開始日・開始時刻から終了日・終了時刻までの経過時間
     *
     * @param startDate 開始日
     * @param startTime 開始時刻
     * @param endDate 終了日
     * @param endTime 終了時刻
     * @return 経過時間の表示(いずれかが未設定、または終了が開始より前の場合は空文字)
     */
    public static String getPastTime(Date startDate, Date startTime, Date endDate, Date endTime) {
        if (startDate == null || startTime == null || endDate == null || endTime == null) {
            return "";
        }
        long start = combineDateTime(startDate, startTime);
        long end = combineDateTime(endDate, endTime);
        if (end < start) {
            return "";
        }
        long minutes = (end - start) / (60 * 1000);
        return String.format(PAST_TIME_FORMAT, minutes / 60, minutes % 60);
    }

    private static long combineDateTime(Date date, Date time) {
        Calendar d = Calendar.getInstance();
        d.setTime(date);
        Calendar t = Calendar.getInstance();
        t.setTime(time);
        d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    /**
     * PCの現在時刻の午前・午後
     *
     * @return Calendar.AM(0) または Calendar.PM(1)
     */
    public static int getAMPMFromPCDate() {
        return Calendar.getInstance().get(Calendar.AM_PM);
    }

    /**
     * 午前・午後に当たる診療時間マスタのアイテムID
     *
     * 診療時間マスタを表示順に並べ、先頭を午前、2番目を午後とする。
     *
     * @param ampm Calendar.AM または Calendar.PM
     * @return アイテムID(取得できない場合は0)
     */
    public static int getConsultationHourAMPMId(int ampm) {
        try {
            ArrayList<MasterItemBean> list = MasterModel.getItemList("consultationHour");
            int index = (ampm == Calendar.PM) ? 1 : 0;
            if (list != null && list.size() > index) {
                return list.get(index).getItemId();
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMasterInfo"), e.getMessage(), e);
        }
        return 0;
    }

    /**
     * 生年月日から死亡日(未設定の場合は今日)までの年齢文字列
     *
     * 月が未入力の場合は年数だけとする。
     *
     * @param year 生年
     * @param month 生月
     * @param day 生日
     * @param demiseDate 死亡日
     * @return 年齢文字列(生年月日がない場合・年齢が負の場合は空文字)
     */
    public static String getAnimaAgeString(String year, String month, String day, Date demiseDate) {
        String strYear = ConvertNullToEmptyStr(year);
        String strMonth = ConvertNullToEmptyStr(month);
        String strDay = ConvertNullToEmptyStr(day);
        if (strYear.isEmpty()) {
            return "";
        }
        boolean yearOnly = false;
        if (strMonth.isEmpty()) {
            strMonth = "1";
            yearOnly = true;
        }
        if (strDay.isEmpty()) {
            strDay = "1";
        }
        Date startDate;
        try {
            Calendar startCal = Calendar.getInstance();
            startCal.clear();
            startCal.set(Integer.parseInt(strYear), Integer.parseInt(strMonth) - 1, Integer.parseInt(strDay));
            startDate = startCal.getTime();
        } catch (NumberFormatException e) {
            return "";
        }
        Date endDate = (demiseDate != null) ? demiseDate : new Date();
        int age = differenceMonth(startDate, endDate);
        if (age < 0) {
            return "";
        }
        if (yearOnly) {
            return String.format(KikiApplication.Message.getMessage("AnimalRegist_AnimalAgeFormat_Year"), age / 12);
        }
        return String.format(KikiApplication.Message.getMessage("AnimalRegist_AnimalAgeFormat"), age / 12, age % 12);
    }

    /**
     * 動物の保険が指定日に有効かどうか(契約基準日～満期日)
     *
     * @param animalBean 動物情報
     * @param date 日付
     * @return 有効な場合はtrue
     */
    public static boolean checkInsuranceDate(AnimalBean animalBean, Date date) {
        if (animalBean == null || date == null || animalBean.getStartDate() == null) {
            return false;
        }
        Date target = truncateTime(date);
        if (target.before(truncateTime(animalBean.getStartDate()))) {
            return false;
        }
        if (animalBean.getEndDate() != null && target.after(truncateTime(animalBean.getEndDate()))) {
            return false;
        }
        return true;
    }

    /* ==================== バージョン ==================== */

    /**
     * アプリのバージョンが比較対象のバージョン以上かどうか
     *
     * 「.」区切りの各数字を数値として先頭から比べる。足りない桁は0とする。
     *
     * @param version アプリのバージョン
     * @param target 比較対象のバージョン
     * @return 以上の場合はtrue(比較対象が未設定の場合はtrue、アプリのバージョンが未設定の場合はfalse)
     */
    public static boolean compareAppVersion(String version, String target) {
        if (strIsEmpty(target)) {
            return true;
        }
        if (strIsEmpty(version)) {
            return false;
        }
        return compareVersion(version, target) >= 0;
    }

    /**
     * 記録したアプリのバージョンが改修版のバージョン以上かどうか
     *
     * @param appVersion 記録したアプリのバージョン(数字と「.」)
     * @param renewalVersion 改修版のバージョン
     * @return 以上の場合はtrue
     */
    public static boolean compareAppVersionForRenewal(String appVersion, String renewalVersion) {
        if (strIsEmpty(appVersion)) {
            return false;
        }
        return compareVersion(appVersion, renewalVersion) >= 0;
    }

    /**
     * バージョンを比較する
     *
     * @return versionがtargetより大きい場合は正、等しい場合は0、小さい場合は負
     */
    private static int compareVersion(String version, String target) {
        String[] v = version.trim().split("\\.");
        String[] t = ConvertNullToEmptyStr(target).trim().split("\\.");
        int length = Math.max(v.length, t.length);
        for (int i = 0; i < length; i++) {
            long vn = i < v.length ? parseVersionPart(v[i]) : 0;
            long tn = i < t.length ? parseVersionPart(t[i]) : 0;
            if (vn != tn) {
                return vn > tn ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * バージョンの1桁を数値にする(先頭の数字部分だけを使い、数字がなければ0)
     */
    private static long parseVersionPart(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Long.parseLong(part.substring(0, end));
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * アプリのデータ構造バージョンでPCSのデータを扱えるかどうか
     *
     * PCSのデータ構造バージョンがアプリより新しい場合は扱えない。アプリの方が新しい場合
     * (ログイン時に利用者が更新を承認した場合)は、PCSのデータ構造バージョンをアプリのバージョンに更新する。
     * PCSのデータ構造バージョンに記録されたアプリバージョンを、同期確認用の現在アプリバージョンに設定する。
     *
     * @return 扱える場合はtrue、PCSの方が新しい場合はfalse
     * @throws Exception PCSとのやり取りに失敗した場合
     */
    public static boolean checkDataStructureVersion() throws Exception {
        DataStructureVersionModel model = new DataStructureVersionModel();
        String pcsVersionStr = model.getPcsDataStructureVersion();
        int ownVersion = KikiApplication.getDataStructureVersion();

        Integer pcsVersion = null;
        if (!strIsEmpty(pcsVersionStr)) {
            try {
                pcsVersion = Integer.valueOf(pcsVersionStr.trim());
            } catch (NumberFormatException e) {
                pcsVersion = null;
            }
        }
        if (pcsVersion == null || ownVersion > pcsVersion) {
            // PCSのバージョンが古い(または未設定)場合はアプリのバージョンで更新する
            model.registDataToPcs();
            pcsVersion = ownVersion;
        }
        if (model.getAppVersion() != null) {
            KikiApplication.setCurrentAppVersionInHospital(model.getAppVersion());
        }

        boolean result = ownVersion >= pcsVersion;
        if (!result) {
            LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailDataStructureVersionInfo"),
                    "アプリ内データ構造バージョン：" + ownVersion + ", PCSデータ構造バージョン：" + pcsVersion);
        }
        mDataStructureVersionCache = result;
        return result;
    }

    /**
     * データ構造バージョンのチェック(キャッシュがあればキャッシュの結果)
     *
     * キャッシュは操作の開始ごとにclearDataStructureBersionCacheで消える。
     *
     * @return 扱える場合はtrue
     * @throws Exception PCSとのやり取りに失敗した場合
     */
    public static boolean checkDataStructureVersionCache() throws Exception {
        Boolean cache = mDataStructureVersionCache;
        if (cache != null) {
            return cache;
        }
        return checkDataStructureVersion();
    }

    /**
     * データ構造バージョンチェック結果のキャッシュを消す
     */
    public static void clearDataStructureBersionCache() {
        mDataStructureVersionCache = null;
    }

    /* ==================== カルテ番号・業務 ==================== */

    /**
     * カルテ番号(前半-後半)に、集中管理グループの場合は病院の接頭辞を付ける
     *
     * @param karteNoFirst カルテ番号前半
     * @param karteNoSecond カルテ番号後半
     * @param targetContractNo 動物の病院の契約番号
     * @param karteNoPrefixMap 契約番号をキーとした接頭辞のMap
     * @return カルテ番号
     */
    public static String getKarteNo(String karteNoFirst, String karteNoSecond, String targetContractNo,
            Map<String, String> karteNoPrefixMap) {
        return getKarteNo(joinKarteNo(karteNoFirst, karteNoSecond), targetContractNo, karteNoPrefixMap);
    }

    /**
     * カルテ番号(前半-後半)に、集中管理グループの場合は病院の接頭辞を付ける
     *
     * @param karteNoFirst カルテ番号前半
     * @param karteNoSecond カルテ番号後半
     * @param targetContractNo 動物の病院の契約番号
     * @return カルテ番号
     */
    public static String getKarteNo(String karteNoFirst, String karteNoSecond, String targetContractNo) {
        return getKarteNo(joinKarteNo(karteNoFirst, karteNoSecond), targetContractNo);
    }

    /**
     * 連結済みのカルテ番号に、集中管理グループの場合は病院の接頭辞を付ける
     *
     * @param karteNo 連結済みのカルテ番号
     * @param targetContractNo 動物の病院の契約番号
     * @param karteNoPrefixMap 契約番号をキーとした接頭辞のMap
     * @return カルテ番号
     */
    public static String getKarteNo(String karteNo, String targetContractNo, Map<String, String> karteNoPrefixMap) {
        String no = ConvertNullToEmptyStr(karteNo);
        if (karteNoPrefixMap == null || targetContractNo == null || !isCentralizedCustomerGroup()) {
            return no;
        }
        return addKarteNoPrefix(karteNoPrefixMap.get(targetContractNo), no);
    }

    /**
     * 連結済みのカルテ番号に、集中管理グループの場合は病院の接頭辞を付ける
     *
     * @param karteNo 連結済みのカルテ番号
     * @param targetContractNo 動物の病院の契約番号
     * @return カルテ番号
     */
    public static String getKarteNo(String karteNo, String targetContractNo) {
        String no = ConvertNullToEmptyStr(karteNo);
        if (targetContractNo == null || !isCentralizedCustomerGroup()) {
            return no;
        }
        String prefix = "";
        try {
            prefix = new CentralizedCustomerModel().getKarteNoPrefixByContractNo(targetContractNo, false);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"),
                    e.getMessage(), e);
        }
        return addKarteNoPrefix(prefix, no);
    }

    private static String joinKarteNo(String karteNoFirst, String karteNoSecond) {
        return ConvertNullToEmptyStr(karteNoFirst) + KARTE_NO_SEPARATOR + ConvertNullToEmptyStr(karteNoSecond);
    }

    private static String addKarteNoPrefix(String prefix, String karteNo) {
        if (strIsEmpty(prefix)) {
            return karteNo;
        }
        return prefix + KARTE_NO_SEPARATOR + karteNo;
    }

    /**
     * 業務API共通部(Common)を作成する
     *
     * @return dataVersion, userId, appKind, contractNo, appVersion を持つJSON
     */
    @SuppressWarnings("unchecked")
    public static JSONObject getBusinessProcessCommon() {
        JSONObject common = new JSONObject();
        common.put("dataVersion", String.valueOf(KikiApplication.getDataStructureVersion()));
        common.put("userId", KikiApplication.LoginUser.getUserId());
        common.put("appKind", CommonDefineConst.AppKind);
        common.put("contractNo", KikiApplication.LoginUser.getHospitalId());
        common.put("appVersion", KikiApplication.getVersion());
        return common;
    }

    /**
     * APIエラーの応答本文(JSON)のcodeを取得する
     *
     * @param e API例外(メッセージが応答本文)
     * @return code(取得できない場合はnull)
     */
    public static String getApiResponseBodyCode(ApiException e) {
        if (e == null || strIsEmpty(e.getMessage())) {
            return null;
        }
        String body = e.getMessage().trim();
        int start = body.indexOf('{');
        if (start < 0) {
            return null;
        }
        try {
            Object parsed = new JSONParser().parse(body.substring(start));
            if (parsed instanceof JSONObject) {
                Object code = ((JSONObject) parsed).get("code");
                if (code == null && ((JSONObject) parsed).get("error") instanceof JSONObject) {
                    code = ((JSONObject) ((JSONObject) parsed).get("error")).get("code");
                }
                if (code instanceof Number) {
                    return String.valueOf(((Number) code).longValue());
                }
                return code == null ? null : code.toString();
            }
        } catch (org.json.simple.parser.ParseException pe) {
            LogUtil.getInstance().AppLog.debug("応答本文がJSONではありません", body);
        }
        return null;
    }

    /**
     * 受付時の現担当医ID(病院基本情報の現担当医設定による)
     *
     * @param primaryDoctorId 動物の主治医ID
     * @return 院長設定は院長ID、主治医設定は主治医ID、設定しない場合は空文字
     * @throws Exception 病院基本情報・院長情報の取得失敗
     */
    public static String getCurrentDocterIdToRecept(String primaryDoctorId) throws Exception {
        HospitalBean hospitalBean = new HospitalModel().getHospitalData();
        if (hospitalBean == null) {
            return "";
        }
        switch (hospitalBean.getCurrentDoctorSetting()) {
        case CURRENT_DOCTOR_SETTING_DIRECTOR:
            StaffBean director = StaffModel.getDirector();
            return director == null ? "" : ConvertNullToEmptyStr(director.getId());
        case CURRENT_DOCTOR_SETTING_PRIMARY_DOCTOR:
            return ConvertNullToEmptyStr(primaryDoctorId);
        default:
            return "";
        }
    }

    /**
     * 帳票の発行者(獣医師)の初期値(印刷設定の獣医師名による)
     *
     * @param animalId 動物ID
     * @param printKind 帳票の種類(0:診療明細 1:予防 2:狂犬病 3:証明書)
     * @param includeDeletedStaffs 削除されたスタッフを含むかどうか
     * @return 発行者(該当者がいない場合・設定しない場合は空のStaffBean)
     * @throws Exception 印刷設定・スタッフ情報の取得失敗
     */
    public static StaffBean getIssuerDefault(String animalId, int printKind, boolean includeDeletedStaffs) throws Exception {
        PrintSettingBean printSettingBean = new PrintSettingModel().getPrintSetting();
        int setting = VETERINARIAN_DIRECTOR;
        if (printSettingBean != null) {
            switch (printKind) {
            case 0:
                setting = printSettingBean.getMedicalVeterinarianName();
                break;
            case 1:
                setting = printSettingBean.getPreventVeterinarianName();
                break;
            case 2:
                setting = printSettingBean.getRabiesVeterinarianName();
                break;
            default:
                setting = printSettingBean.getCertificateVeterinarianName();
                break;
            }
        }

        StaffBean staffBean = null;
        switch (setting) {
        case VETERINARIAN_CHIEF_PHYSICIAN:
            AnimalBean animalBean = strIsEmpty(animalId) ? null : new AnimalModel().getAnimalInfo(animalId);
            if (animalBean != null && !strIsEmpty(animalBean.getPrimaryDoctorId())) {
                staffBean = StaffModel.getStaffInfo(animalBean.getPrimaryDoctorId(), includeDeletedStaffs);
            }
            break;
        case VETERINARIAN_CURRENT_DOCTOR:
            // 受付で決まった担当獣医師、なければ施設拠点の担当獣医師
            String currentDoctorId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId();
            if (strIsEmpty(currentDoctorId) || "0".equals(currentDoctorId)) {
                currentDoctorId = KikiApplication.LoginUser.getCurrentDoctorId();
            }
            if (!strIsEmpty(currentDoctorId)) {
                staffBean = StaffModel.getStaffInfo(currentDoctorId, includeDeletedStaffs);
            }
            break;
        case VETERINARIAN_DIRECTOR:
            staffBean = StaffModel.getDirector();
            break;
        default:
            // 設定しない
            break;
        }
        return staffBean == null ? new StaffBean() : staffBean;
    }

    /**
     * ワクチンの予防対象を帳票の左右2列に分ける
     *
     * 1列5件まで、計10件まで。各列は改行で連結する。
     *
     * @param vaccineItemId ワクチン(診療項目)のアイテムID
     * @param targetContractNo 対象の契約番号
     * @return [0]:左列 [1]:右列
     * @throws Exception マスタ取得失敗
     */
    public static String[] getVaccinePreventions(int vaccineItemId, String targetContractNo) throws Exception {
        ArrayList<MasterItemBean> list = MasterModel.getItemList("vaccinePrevention", "medicalServiceItem",
                targetContractNo, vaccineItemId, false, true);
        StringBuilder left = new StringBuilder();
        StringBuilder right = new StringBuilder();
        int count = 0;
        for (MasterItemBean item : list) {
            if (count >= VACCINE_PREVENTION_ROW * 2) {
                break;
            }
            StringBuilder target = count < VACCINE_PREVENTION_ROW ? left : right;
            if (target.length() > 0) {
                target.append("\n");
            }
            target.append(item.toString());
            count++;
        }
        return new String[] { left.toString(), right.toString() };
    }

    /**
     * 本日(業務日)の次の受付番号
     *
     * @return 本日の受付番号の最大値+1
     * @throws Exception DB取得失敗
     */
    public static String getReceptionNo() throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(new java.sql.Date(HospitalBusinessHour.getToday().getTime()));
        params.add(KikiApplication.LoginUser.getHospitalId());
        params.add(0);
        String sql = "SELECT receptionNo FROM receptInfo WHERE receptionDate = ? AND targetContractNo = ? AND deleteFlag = ?";
        long max = 0;
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            while (res.next()) {
                String no = res.getString("receptionNo");
                if (strIsEmpty(no)) {
                    continue;
                }
                try {
                    max = Math.max(max, Long.parseLong(no.trim()));
                } catch (NumberFormatException e) {
                    // 数字でない受付番号は採番の対象外
                }
            }
        }
        return String.valueOf(max + 1);
    }

    /* ==================== JSON ==================== */

    /**
     * Beanの項目をPCS向けのJSONにする
     *
     * キーは項目名からm接頭辞を除いて先頭を小文字にしたもの(IDは __id、空のIDは含めない)。
     * 文字列・数値・真偽値はそのまま、BigDecimalは文字列、日時は Common_Timestamp_Pcs_Format の文字列
     * (nullは空文字)にする。etag と、それ以外の型の項目(リスト、画像など)は含めない。
     *
     * @param bean Bean
     * @return JSON
     */
    public static JSONObject beanToJson(Object bean) {
        return beanToJson(bean, false);
    }

    /**
     * Beanのnullでない項目をPCS向けのJSONにする(書式はbeanToJsonと同じ)
     *
     * @param bean Bean
     * @return JSON
     */
    public static JSONObject beanToJsonNotNull(Object bean) {
        return beanToJson(bean, true);
    }

    @SuppressWarnings("unchecked")
    private static JSONObject beanToJson(Object bean, boolean skipNull) {
        JSONObject json = new JSONObject();
        if (bean == null) {
            return json;
        }
        String timestampFormat = KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format");
        // 親クラスから順に入れ、同名の項目は子クラスの値を優先する
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> clazz = bean.getClass(); clazz != null && !clazz.equals(Object.class); clazz = clazz.getSuperclass()) {
            classes.add(clazz);
        }
        Collections.reverse(classes);
        for (Class<?> clazz : classes) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Class<?> type = field.getType();
                if (!isJsonValueType(type)) {
                    continue;
                }
                String key = toJsonKey(field.getName());
                if (key.equalsIgnoreCase("etag")) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(bean);
                } catch (IllegalAccessException | RuntimeException e) {
                    continue;
                }
                if (key.equals("id")) {
                    // PCSのレコードIDは __id。空のIDは送らず、PCSに採番させる
                    if (value == null || value.toString().isEmpty()) {
                        continue;
                    }
                    key = "__id";
                }
                if (value == null) {
                    if (!skipNull) {
                        json.put(key, Date.class.isAssignableFrom(type) ? "" : null);
                    }
                    continue;
                }
                if (value instanceof BigDecimal) {
                    value = ((BigDecimal) value).toPlainString();
                } else if (value instanceof Date) {
                    value = convertDateToFormattedString((Date) value, timestampFormat);
                } else if (value instanceof Character) {
                    value = value.toString();
                }
                json.put(key, value);
            }
        }
        return json;
    }

    private static boolean isJsonValueType(Class<?> type) {
        return type.isPrimitive() || type.equals(String.class) || Number.class.isAssignableFrom(type)
                || type.equals(Boolean.class) || type.equals(Character.class) || Date.class.isAssignableFrom(type);
    }

    private static String toJsonKey(String fieldName) {
        String name = fieldName;
        if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /* ==================== PCSストレージのパス ==================== */

    /**
     * 写真のストレージパス
     *
     * @param animalId 動物ID
     * @param photoId 写真ID
     * @return anicom_receptor/photo/{animalId}/{photoId}
     */
    public static String getPhotoPath(String animalId, String photoId) {
        return STORAGE_ROOT + STORAGE_SEPARATOR + STORAGE_PHOTO_FOLDER + STORAGE_SEPARATOR + animalId
                + STORAGE_SEPARATOR + photoId;
    }

    /**
     * 写真の履歴版のストレージパス
     *
     * @param animalId 動物ID
     * @param photoId 写真ID
     * @param versionId バージョンID
     * @return 写真のパス?versionid={versionId}
     */
    public static String getPhotoHistoryPath(String animalId, String photoId, String versionId) {
        return getPhotoPath(animalId, photoId) + STORAGE_VERSION_QUERY + ConvertNullToEmptyStr(versionId);
    }

    /**
     * 写真に添付したPDFのストレージパス
     *
     * @param animalId 動物ID
     * @param photoId 写真ID
     * @return 写真のパス.pdf
     */
    public static String getPdfPath(String animalId, String photoId) {
        return getPhotoPath(animalId, photoId) + PDF_EXTENSION;
    }

    /**
     * 写真に添付したPDFの履歴版のストレージパス
     *
     * @param animalId 動物ID
     * @param photoId 写真ID
     * @param versionId バージョンID
     * @return PDFのパス?versionid={versionId}
     */
    public static String getPdfHistoryPath(String animalId, String photoId, String versionId) {
        return getPdfPath(animalId, photoId) + STORAGE_VERSION_QUERY + ConvertNullToEmptyStr(versionId);
    }

    /**
     * 各種証明書PDFのストレージパス
     *
     * @param animalId 動物ID
     * @param id 証明書発行履歴ID
     * @return anicom_receptor/certificate/{animalId}/{id}.pdf
     */
    public static String getCertificatePdfPath(String animalId, String id) {
        return STORAGE_ROOT + STORAGE_SEPARATOR + STORAGE_CERTIFICATE_FOLDER + STORAGE_SEPARATOR + animalId
                + STORAGE_SEPARATOR + id + PDF_EXTENSION;
    }

    /* ==================== 実行環境 ==================== */

    /**
     * Mac(Windows以外)で動作しているかどうか
     *
     * 処理はWindows用とMac用だけなので、Windows以外(Linuxなど)はMac用の処理をとる。
     *
     * @return Windows以外の場合はtrue
     */
    public static boolean isMac() {
        String osName = System.getProperty("os.name", "");
        return !osName.toLowerCase(Locale.ROOT).startsWith("windows");
    }

    /**
     * 実行フォルダ(properties、custom、DBフォルダのあるフォルダ)
     *
     * @return 起動時の作業フォルダ(末尾に区切り文字付き)
     */
    public static String getExecPath() {
        String path = new File(System.getProperty("user.dir")).getAbsolutePath();
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
    }

    /**
     * DBフォルダの親フォルダ(設定access_dbPathの基準)
     *
     * @return 実行フォルダ(末尾に区切り文字付き)
     */
    public static String getExecPathForDB() {
        return getExecPath();
    }

    /**
     * データフォルダの既定(Macはホーム/anirecef/data、WindowsはC:\anirecef\data)
     */
    private static String getDefaultDataFolder() {
        if (isMac()) {
            return System.getProperty("user.home") + File.separator + "anirecef" + File.separator + "data";
        }
        return "C:\\anirecef\\data";
    }

    /**
     * 動物ダウンロードフォルダの既定
     *
     * @return 既定の動物ダウンロードフォルダ
     */
    public static String getInitAnimalDlFolder() {
        return getDefaultDataFolder() + File.separator + "animal";
    }

    /**
     * 一時フォルダ(なければ作成する)
     *
     * @return 実行フォルダ/temp(末尾に区切り文字なし)
     */
    public static String getTempPath() {
        File dir = new File(getExecPath() + TEMP_FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.getInstance().AppLog.warn("一時フォルダを作成できません", dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }

    /**
     * 薬写真の一時フォルダ
     *
     * @return 一時フォルダ/medicine(末尾に区切り文字なし)
     */
    public static String getMedicineTempPath() {
        return getTempPath() + File.separator + MEDICINE_TEMP_FOLDER;
    }

    /**
     * スクリプト(Mac用のAppleScript)のパス
     *
     * 設定ファイルにキーの値がファイルとして存在すればその値、なければ 実行フォルダ/script/{キー}.scpt。
     *
     * @param key 設定ファイルのキー
     * @return スクリプトのパス
     */
    public static String getScriptPath(String key) {
        String config = ConfigurationAccess.getConfig(key);
        if (!strIsEmpty(config)) {
            File file = new File(config);
            if (!file.isAbsolute()) {
                file = new File(getExecPath() + config);
            }
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return getExecPath() + SCRIPT_FOLDER + File.separator + key + SCRIPT_EXTENSION;
    }

    /**
     * プログラムのjarのマニフェストの値
     *
     * @param key 属性名(version、groupInvalidFlagなど)
     * @return 値(jarから実行していない場合・属性がない場合はnull)
     */
    public static String getManifestInfo(String key) {
        try {
            CodeSource codeSource = KikiApplication.class.getProtectionDomain().getCodeSource();
            if (codeSource == null || codeSource.getLocation() == null) {
                return null;
            }
            File location = new File(codeSource.getLocation().toURI());
            if (!location.isFile()) {
                return null;
            }
            try (JarFile jarFile = new JarFile(location)) {
                Manifest manifest = jarFile.getManifest();
                if (manifest == null) {
                    return null;
                }
                Attributes attributes = manifest.getMainAttributes();
                return attributes.getValue(key);
            }
        } catch (IOException | URISyntaxException | RuntimeException e) {
            return null;
        }
    }

    /**
     * 有効なネットワークアダプタのMACアドレス
     *
     * ループバック・仮想アダプタを除き、名前順で最初の動作中のアダプタ(なければ最初のアダプタ)を使う。
     *
     * @return MACアドレス(XX-XX-XX-XX-XX-XX、取得できない場合は空文字)
     */
    public static String getMacAddress() {
        String fallback = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            // 名前順にして、毎回同じアダプタを選ぶ
            interfaces.sort((a, b) -> a.getName().compareTo(b.getName()));
            for (NetworkInterface ni : interfaces) {
                if (ni.isLoopback() || ni.isVirtual()) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    if (i > 0) {
                        sb.append('-');
                    }
                    sb.append(String.format("%02X", mac[i]));
                }
                if (ni.isUp()) {
                    return sb.toString();
                }
                if (fallback.isEmpty()) {
                    fallback = sb.toString();
                }
            }
        } catch (SocketException | RuntimeException e) {
            LogUtil.getInstance().AppLog.warn("MACアドレスを取得できません", String.valueOf(e.getMessage()));
        }
        return fallback;
    }

    /* ==================== メール ==================== */

    /**
     * メールソフトを起動する
     *
     * @param mailAddress 宛先
     * @throws Exception メールソフトの起動失敗
     */
    public static void StartMail(String mailAddress) throws Exception {
        startMailer(mailAddress, null, null);
    }

    /**
     * 件名を指定してメールソフトを起動する
     *
     * @param mailAddress 宛先
     * @param subject 件名
     * @throws Exception メールソフトの起動失敗
     */
    public static void StartMailAddSubject(String mailAddress, String subject) throws Exception {
        startMailer(mailAddress, subject, null);
    }

    /**
     * 件名と本文を指定してメールソフトを起動する
     *
     * @param mailAddress 宛先
     * @param subject 件名
     * @param body 本文
     * @throws Exception メールソフトの起動失敗
     */
    public static void StartMailAddSubject(String mailAddress, String subject, String body) throws Exception {
        startMailer(mailAddress, subject, body);
    }

    private static void startMailer(String mailAddress, String subject, String body) throws Exception {
        StringBuilder uri = new StringBuilder("mailto:");
        uri.append(encodeMailto(ConvertNullToEmptyStr(mailAddress)).replace("%40", "@"));
        String separator = "?";
        if (subject != null) {
            uri.append(separator).append("subject=").append(encodeMailto(subject));
            separator = "&";
        }
        if (body != null) {
            uri.append(separator).append("body=").append(encodeMailto(body.replace("\r\n", "\n").replace("\n", "\r\n")));
        }
        URI mailto = new URI(uri.toString());
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
            Desktop.getDesktop().mail(mailto);
        } else if (isMac()) {
            String command = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac") ? "open" : "xdg-open";
            new ProcessBuilder(command, mailto.toString()).start();
        } else {
            new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", mailto.toString()).start();
        }
    }

    private static String encodeMailto(String value) throws IOException {
        // mailtoでは空白を「+」ではなく「%20」にする
        return URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20");
    }

    /* ==================== ファイル ==================== */

    /**
     * ファイルまたはフォルダが存在するかどうか
     *
     * @param path パス
     * @return 存在する場合はtrue
     */
    public static boolean existsFile(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * ファイルまたはフォルダ(中身ごと)を削除する
     *
     * @param path パス
     * @throws IOException 削除失敗
     */
    public static void deleteFile(String path) throws IOException {
        if (path == null) {
            return;
        }
        Path target = Paths.get(path);
        if (!Files.exists(target)) {
            return;
        }
        deleteRecursive(target, true);
    }

    /**
     * フォルダを中身ごとコピーする(コピー先の同名ファイルは上書き)
     *
     * @param src コピー元フォルダ
     * @param dest コピー先フォルダ
     * @throws IOException コピー失敗
     */
    public static void copyFolder(String src, String dest) throws IOException {
        final Path source = Paths.get(src);
        final Path target = Paths.get(dest);
        Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                Files.createDirectories(target.resolve(source.relativize(dir).toString()));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.copy(file, target.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.COPY_ATTRIBUTES);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * 作成した一時ファイルを削除する
     *
     * @param file ファイルのパス(一時フォルダ内のファイル名も可)
     */
    public static void deleteSpecificTempFile(String file) {
        if (strIsEmpty(file)) {
            return;
        }
        File target = new File(file);
        if (!target.isAbsolute() && !target.exists()) {
            target = new File(getTempPath(), file);
        }
        try {
            Files.deleteIfExists(target.toPath());
        } catch (IOException e) {
            // 表示中などで削除できないファイルは、終了時の一時フォルダ削除に任せる
            LogUtil.getInstance().AppLog.warn("一時ファイルを削除できません", target.getAbsolutePath());
        }
    }

    private static void deleteRecursive(final Path root, final boolean deleteRoot) throws IOException {
        Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                if (exc != null) {
                    throw exc;
                }
                if (deleteRoot || !dir.equals(root)) {
                    Files.delete(dir);
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * 保存先を選んでCSVファイルを出力する(MS932)
     *
     * @param header 見出し
     * @param data 行データ
     * @param stageName 保存ダイアログの親ステージ名
     * @return 出力した場合はtrue、保存先を選ばなかった場合はfalse
     * @throws IOException 出力失敗
     */
    public static boolean createCsvFile(String[] header, ArrayList<String[]> data, String stageName) throws IOException {
        File file = chooseCsvSaveFile(stageName);
        if (file == null) {
            return false;
        }
        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(Files.newOutputStream(file.toPath()), Charset.forName(CSV_CHARSET)))) {
            writeCsvLine(writer, header);
            if (data != null) {
                for (String[] row : data) {
                    writeCsvLine(writer, row);
                }
            }
        }
        return true;
    }

    /**
     * 保存先を選んで、見出しと行データの組を空行で区切って1つのCSVファイルに出力する(MS932)
     *
     * @param stageName 保存ダイアログの親ステージ名
     * @param headers 見出し([0]:1つ目 [1]:2つ目)
     * @param firstData 1つ目の行データ
     * @param secondData 2つ目の行データ
     * @return 出力した場合はtrue、保存先を選ばなかった場合はfalse
     * @throws IOException 出力失敗
     */
    public static boolean createMultiCsvFile(String stageName, String[][] headers, ArrayList<String[]> firstData,
            ArrayList<String[]> secondData) throws IOException {
        File file = chooseCsvSaveFile(stageName);
        if (file == null) {
            return false;
        }
        List<ArrayList<String[]>> dataList = new ArrayList<ArrayList<String[]>>();
        dataList.add(firstData);
        dataList.add(secondData);
        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(Files.newOutputStream(file.toPath()), Charset.forName(CSV_CHARSET)))) {
            for (int i = 0; i < dataList.size(); i++) {
                if (i > 0) {
                    writer.write(CSV_LINE_SEPARATOR);
                }
                if (headers != null && headers.length > i) {
                    writeCsvLine(writer, headers[i]);
                }
                if (dataList.get(i) != null) {
                    for (String[] row : dataList.get(i)) {
                        writeCsvLine(writer, row);
                    }
                }
            }
        }
        return true;
    }

    private static File chooseCsvSaveFile(String stageName) {
        FileChooser chooser = new FileChooser();
        chooser.setTitle(KikiApplication.Message.getMessage("Common_SaveFileSelect"));
        File home = new File(System.getProperty("user.home"));
        if (home.isDirectory()) {
            chooser.setInitialDirectory(home);
        }
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("CSV File(*.csv)", "*" + CSV_EXTENSION));
        Window owner = KikiApplication.getStage(stageName);
        File file = chooser.showSaveDialog(owner);
        if (file == null) {
            return null;
        }
        if (!file.getName().toLowerCase(Locale.ROOT).endsWith(CSV_EXTENSION)) {
            file = new File(file.getAbsolutePath() + CSV_EXTENSION);
        }
        return file;
    }

    private static void writeCsvLine(BufferedWriter writer, String[] values) throws IOException {
        if (values == null) {
            writer.write(CSV_LINE_SEPARATOR);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            String value = values[i] == null ? "" : values[i];
            sb.append('"').append(value.replace("\"", "\"\"")).append('"');
        }
        sb.append(CSV_LINE_SEPARATOR);
        writer.write(sb.toString());
    }

    /* ==================== DB ==================== */

    /**
     * SQLファイルをローカルDBで実行する(保守用)
     *
     * 「;」で区切られた文を順に実行し、最後にコミットする。失敗した場合はロールバックする。
     *
     * @param file SQLファイル(UTF-8)
     * @throws KikiException SQLの実行失敗(メッセージは失敗したSQL)
     * @throws IOException ファイルの読み込み失敗
     */
    public static void execSQL(File file) throws KikiException, IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        Connection con = KikiApplication.getConnection();
        boolean autoCommit = true;
        String current = "";
        try {
            autoCommit = con.getAutoCommit();
            con.setAutoCommit(false);
            try (Statement statement = con.createStatement()) {
                for (String sql : splitSql(text)) {
                    current = sql;
                    long startTime = System.currentTimeMillis();
                    statement.execute(sql);
                    LogUtil.getInstance().DbLog.debug(sql, null, "",
                            String.valueOf(System.currentTimeMillis() - startTime));
                }
            }
            con.commit();
        } catch (SQLException e) {
            LogUtil.getInstance().DbLog.error(current, null, "", e);
            try {
                con.rollback();
            } catch (SQLException re) {
                LogUtil.getInstance().AppLog.error(re.getMessage(), "", re);
            }
            throw new KikiException(current, e);
        } finally {
            try {
                con.setAutoCommit(autoCommit);
            } catch (SQLException e) {
                LogUtil.getInstance().AppLog.error(e.getMessage(), "", e);
            }
        }
    }

    /**
     * SQL文を「;」で分割する(引用符内の「;」と、「--」で始まる行コメントは除く)
     */
    private static List<String> splitSql(String text) {
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        boolean inQuote = false;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (!inQuote && c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
                while (i < text.length() && text.charAt(i) != '\n') {
                    i++;
                }
                continue;
            }
            if (c == '\'') {
                inQuote = !inQuote;
            }
            if (c == ';' && !inQuote) {
                addSql(list, sb);
            } else {
                sb.append(c);
            }
            i++;
        }
        addSql(list, sb);
        return list;
    }

    private static void addSql(List<String> list, StringBuilder sb) {
        String sql = sb.toString().trim();
        if (!sql.isEmpty()) {
            list.add(sql);
        }
        sb.setLength(0);
    }

    /**
     * オフラインモードで登録したデータ(アプリ種別11)をローカルDBから削除する
     *
     * @throws SQLException 削除失敗
     */
    public static void deleteOfflineData() throws SQLException {
        Connection con = KikiApplication.getConnection();
        List<String> tables = new ArrayList<String>();
        DatabaseMetaData meta = con.getMetaData();
        try (ResultSet res = meta.getTables(null, null, "%", new String[] { "TABLE" })) {
            while (res.next()) {
                String schema = res.getString("TABLE_SCHEM");
                String table = res.getString("TABLE_NAME");
                if (hasColumn(meta, schema, table, "APPKIND")) {
                    tables.add((schema == null ? "" : "\"" + schema + "\".") + "\"" + table + "\"");
                }
            }
        }
        for (String table : tables) {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(OFFLINE_APP_KIND);
            CommonDBAccessor.execUpdate(con, "DELETE FROM " + table + " WHERE appKind = ?", params);
        }
        CommonDBAccessor.connectionCommit(con);
    }

    private static boolean hasColumn(DatabaseMetaData meta, String schema, String table, String column) throws SQLException {
        try (ResultSet res = meta.getColumns(null, schema, table, column)) {
            return res.next();
        }
    }

    /**
     * 保持期間(設定exam_fetch_data_retention_period、日数)を過ぎた健診取込データを削除する
     *
     * 保持期間が未設定・数値でない場合は削除しない。
     *
     * @throws SQLException 削除失敗
     */
    public static void deleteExamFetchData() throws SQLException {
        String retention = ConfigurationAccess.getConfig(EXAM_FETCH_RETENTION_KEY);
        int days;
        try {
            days = Integer.parseInt(ConvertNullToEmptyStr(retention).trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (days < 0) {
            return;
        }
        java.sql.Date limit = new java.sql.Date(getPastDate(days).getTime());
        Connection con = KikiApplication.getConnection();

        ArrayList<Object> params = new ArrayList<Object>();
        params.add(limit);
        CommonDBAccessor.execUpdate(con,
                "DELETE FROM examFetchDetail WHERE examFetchId IN (SELECT id FROM examFetch WHERE examDate < ?)", params);

        params = new ArrayList<Object>();
        params.add(limit);
        CommonDBAccessor.execUpdate(con, "DELETE FROM examFetch WHERE examDate < ?", params);
        CommonDBAccessor.connectionCommit(con);
    }

    /* ==================== クラス・画面 ==================== */

    /**
     * クラス(親クラスを含む)の項目のうち、指定の型の項目を取得する(アクセス可能にして返す)
     *
     * @param clazz クラス
     * @param types 型(その型か、そのサブクラスの項目を対象とする)
     * @return 項目のリスト
     */
    public static List<Field> findFields(Class<?> clazz, Class<?>... types) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && !c.equals(Object.class); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                for (Class<?> type : types) {
                    if (type.isAssignableFrom(field.getType())) {
                        try {
                            field.setAccessible(true);
                        } catch (RuntimeException e) {
                            continue;
                        }
                        fields.add(field);
                        break;
                    }
                }
            }
        }
        return fields;
    }

    /**
     * モデルパッケージにある、AuthInfoを引数に取るコンストラクタを持つ具象モデルクラス(AbstractBaseModelの子孫)の一覧
     *
     * @return モデルクラスの一覧(クラス名順)
     * @throws Exception クラスの検索失敗
     */
    @SuppressWarnings("unchecked")
    public static List<Class<? extends AbstractBaseModel<? extends MetaBaseBean>>> findModelClasses() throws Exception {
        List<Class<? extends AbstractBaseModel<? extends MetaBaseBean>>> result =
                new ArrayList<Class<? extends AbstractBaseModel<? extends MetaBaseBean>>>();
        ClassLoader loader = AbstractBaseModel.class.getClassLoader();
        List<String> classNames = findClassNames(loader, MODEL_PACKAGE);
        Collections.sort(classNames);
        for (String className : classNames) {
            Class<?> clazz;
            try {
                clazz = Class.forName(className, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            if (!AbstractBaseModel.class.isAssignableFrom(clazz) || Modifier.isAbstract(clazz.getModifiers())
                    || clazz.isInterface() || clazz.getEnclosingClass() != null) {
                continue;
            }
            boolean hasConstructor = false;
            for (Constructor<?> constructor : clazz.getConstructors()) {
                Class<?>[] parameterTypes = constructor.getParameterTypes();
                if (parameterTypes.length == 1 && parameterTypes[0].equals(AuthInfo.class)) {
                    hasConstructor = true;
                    break;
                }
            }
            if (hasConstructor) {
                result.add((Class<? extends AbstractBaseModel<? extends MetaBaseBean>>) clazz);
            }
        }
        return result;
    }

    /**
     * パッケージ直下のクラス名(フォルダ・jarのどちらからでも)
     */
    private static List<String> findClassNames(ClassLoader loader, String packageName) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<String>();
        String packagePath = packageName.replace('.', '/');
        Enumeration<URL> resources = loader.getResources(packagePath);
        while (resources.hasMoreElements()) {
            URL url = resources.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.toURI()).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    String fileName = file.getName();
                    if (file.isFile() && fileName.endsWith(".class") && !fileName.contains("$")) {
                        names.add(packageName + "." + fileName.substring(0, fileName.length() - ".class".length()));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                URLConnection connection = url.openConnection();
                JarFile jarFile;
                boolean close = false;
                if (connection instanceof JarURLConnection) {
                    jarFile = ((JarURLConnection) connection).getJarFile();
                } else {
                    String path = url.getPath();
                    String jarPath = path.substring("file:".length(), path.indexOf("!"));
                    jarFile = new JarFile(URLDecoder.decode(jarPath, StandardCharsets.UTF_8.name()));
                    close = true;
                }
                try {
                    Enumeration<JarEntry> entries = jarFile.entries();
                    while (entries.hasMoreElements()) {
                        String entryName = entries.nextElement().getName();
                        if (entryName.startsWith(packagePath + "/") && entryName.endsWith(".class")
                                && entryName.indexOf('/', packagePath.length() + 1) < 0 && !entryName.contains("$")) {
                            names.add(entryName.substring(0, entryName.length() - ".class".length()).replace('/', '.'));
                        }
                    }
                } finally {
                    if (close) {
                        jarFile.close();
                    }
                }
            }
        }
        return names;
    }

    /**
     * FXMLを読み込む(パスは com/belnonex/jp/kiki/ からの相対)
     *
     * @param fxmlPath FXMLのパス(例：view/fxml/InformationDialog.fxml)
     * @return ローダと画面
     * @throws IOException 読み込み失敗
     */
    public static FxmlStreamBean fxmlLoad(String fxmlPath) throws IOException {
        return fxmlLoad(fxmlPath, null);
    }

    /**
     * FXMLを読み込み、読み込んだ画面のコントローラに親コントローラを渡す(パスは com/belnonex/jp/kiki/ からの相対)
     *
     * @param fxmlPath FXMLのパス(例：view/fxml/InformationDialog.fxml)
     * @param parentController 親コントローラ(nullの場合は渡さない)
     * @return ローダと画面
     * @throws IOException 読み込み失敗
     */
    public static FxmlStreamBean fxmlLoad(String fxmlPath, KikiBaseController parentController) throws IOException {
        URL url = KikiApplication.class.getResource(fxmlPath);
        if (url == null) {
            throw new IOException("FXML not found: " + fxmlPath);
        }
        return fxmlLoad(url, parentController);
    }

    /**
     * FXMLを読み込み、読み込んだ画面のコントローラに親コントローラを渡す
     *
     * 親コントローラはコントローラの作成時(initializeの前)に渡すので、initializeの中でも
     * getParentControllerで参照できる。fx:includeで入れ子になった画面のコントローラには渡さない。
     *
     * @param url FXMLのURL
     * @param parentController 親コントローラ(nullの場合は渡さない)
     * @return ローダと画面
     * @throws IOException 読み込み失敗
     */
    public static FxmlStreamBean fxmlLoad(URL url, final KikiBaseController parentController) throws IOException {
        FXMLLoader loader = new FXMLLoader(url, KikiApplication.Message.getResourceBundle());
        loader.setClassLoader(getFxmlClassLoader());
        if (parentController != null) {
            final boolean[] handed = { false };
            loader.setControllerFactory(type -> {
                Object controller;
                try {
                    Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    controller = constructor.newInstance();
                } catch (ReflectiveOperationException | RuntimeException e) {
                    throw new IllegalStateException(e);
                }
                if (!handed[0] && controller instanceof KikiBaseController) {
                    ((KikiBaseController) controller).setParentController(parentController);
                    handed[0] = true;
                }
                return controller;
            });
        }
        Parent parent = loader.load();

        FxmlStreamBean bean = new FxmlStreamBean();
        bean.setLoader(loader);
        bean.setParent(parent);
        return bean;
    }

    private static synchronized FXMLCachedClassLoader getFxmlClassLoader() {
        if (mFxmlClassLoader == null) {
            ClassLoader parent = FXMLLoader.getDefaultClassLoader();
            if (parent == null) {
                parent = KikiApplication.class.getClassLoader();
            }
            mFxmlClassLoader = new FXMLCachedClassLoader(parent);
        }
        return mFxmlClassLoader;
    }


	/** カルテ状況：予約 */
	private static final int KARTE_STATUS_RESERVED = 0;
	/** カルテ状況：会計中（診察中の会計） */
	private static final int KARTE_STATUS_EXAMINE_ACCOUNT = 3;
	/** カルテ状況：明細作成中 */
	private static final int KARTE_STATUS_CREATING_ACCOUNT = 5;
	/** カルテ状況：EPARK予約 */
	private static final int KARTE_STATUS_EPARK_RESERVED = 9;
	/** カルテ状況：アニコムGO予約 */
	private static final int KARTE_STATUS_ANICOMGO_RESERVED = 10;

	/** 同時に開けるカルテ系画面の最大数 */
	private static final int MAX_KARTE_WINDOW_COUNT = 5;

	/** ディレクター権限(ロール)の項目ID */
	private static final int ROLE_DIRECTOR = 11990001;

	/** アニコムグループのグループ番号 */
	private static final int GROUP_NO_ANICOM = 1;

	/** 猫の検査参照ID(FIV、FeLV、FIP) */
	private static final Set<String> FELINE_REFERENCE_ID_SET = new HashSet<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("12990001");
			add("12990002");
			add("12990003");
		}
	};

	/** 項目IDの桁区切り(先頭2桁が種別、残り6桁が番号) */
	private static final int ITEM_ID_KIND_DIVISOR = 1000000;
	/** 項目IDの下限(8桁) */
	private static final int ITEM_ID_MIN = 10000000;
	/** 項目IDの上限(8桁) */
	private static final int ITEM_ID_MAX = 99999999;
	/** アプリが使用する(予約済み)項目IDの番号部の下限 */
	private static final int ITEM_ID_RESERVED_NUMBER_MIN = 990000;
	/** 未選択項目IDの上限(未選択は100、110、120等の3桁以下の値) */
	private static final int ITEM_ID_NOT_SELECTED_MAX = 999;
	/** 病院ごと追加データの項目IDの下限 */
	private static final int ITEM_ID_HOSPITAL_ADDING_MIN = 12500000;
	/** 病院ごと追加データの項目IDの上限 */
	private static final int ITEM_ID_HOSPITAL_ADDING_MAX = 12989999;
	/** 医療法人統合マスターデータの項目IDの下限 */
	private static final int ITEM_ID_GROUP_MIN = 13000000;
	/** 医療法人統合マスターデータの項目IDの上限 */
	private static final int ITEM_ID_GROUP_MAX = 13999999;

	/** PCSの更新日時形式(/Date(ミリ秒)/) */
	private static final Pattern PCS_DATE_PATTERN = Pattern.compile("^/Date\\((-?\\d+)\\)/$");
	/** ISO8601形式(ミリ秒、タイムゾーン付き) */
	private static final String ISO_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
	/** 数値形式 */
	private static final Pattern NUMBER_PATTERN = Pattern.compile("^[+-]?\\d+(\\.\\d+)?$");

	/** CSVファイルの文字コード */
	private static final String CSV_READ_CHARSET = "MS932";

	/**
	 * 区切り文字でリストの文字列を連結します。<br>
	 * 区切り文字は要素の間にのみ入ります。nullの要素は空文字として扱います。
	 *
	 * @param glue 区切り文字
	 * @param pieces 連結する文字列のリスト
	 * @return 連結した文字列(リストがnullまたは空の場合は空文字)
	 */
	public static String implode(String glue, ArrayList<String> pieces) {
		if (pieces == null) {
			return "";
		}
		return implode(glue, pieces.toArray(new String[0]));
	}

	/**
	 * 区切り文字で文字列を連結します。<br>
	 * 区切り文字は要素の間にのみ入ります。nullの要素は空文字として扱います。
	 *
	 * @param glue 区切り文字
	 * @param pieces 連結する文字列
	 * @return 連結した文字列
	 */
	public static String implode(String glue, String... pieces) {
		if (pieces == null) {
			return "";
		}
		String separator = (glue == null) ? "" : glue;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pieces.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			if (pieces[i] != null) {
				sb.append(pieces[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 詳細行を持つメッセージを連結します。<br>
	 * 各メッセージは改行で始まり、1行目に見出し記号、2行目以降に詳細記号を付けます。<br>
	 * 例：("●", "・", ["A\nB"]) → "\n●A\n・B"
	 *
	 * @param headMark 各メッセージ1行目の先頭記号
	 * @param detailMark 各メッセージ2行目以降の先頭記号
	 * @param messages メッセージのリスト(詳細は改行区切り)
	 * @return 連結した文字列
	 */
	public static String implodeWithDetail(String headMark, String detailMark, ArrayList<String> messages) {
		StringBuilder sb = new StringBuilder();
		if (messages == null) {
			return "";
		}
		for (String message : messages) {
			if (message == null) {
				continue;
			}
			String[] lines = message.split("\r\n|\r|\n");
			for (int i = 0; i < lines.length; i++) {
				sb.append("\n");
				sb.append(i == 0 ? headMark : detailMark);
				sb.append(lines[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * カルテ状況が予約(予約、EPARK予約、アニコムGO予約)かどうかを判定します。
	 *
	 * @param karteStatus カルテ状況
	 * @return true:予約状態、false:予約状態ではない
	 */
	public static boolean isAllReservedKarteStatus(int karteStatus) {
		return karteStatus == KARTE_STATUS_RESERVED
				|| karteStatus == KARTE_STATUS_EPARK_RESERVED
				|| karteStatus == KARTE_STATUS_ANICOMGO_RESERVED;
	}

	/**
	 * 明細作成中の受付のカルテ状況が他端末で変更されたかどうかを判定します。<br>
	 * 明細作成画面は会計中(3)または明細作成中(5)の受付を扱うため、それ以外の状況は変更されたとみなします。
	 *
	 * @param receptInfoBean 取得し直した受付情報
	 * @return true:変更された(受付がない場合を含む)、false:変更されていない
	 */
	public static boolean isChangedKarteStatus(ReceptInfoBean receptInfoBean) {
		if (receptInfoBean == null) {
			return true;
		}
		int karteStatus = receptInfoBean.getKarteStatus();
		return karteStatus != KARTE_STATUS_EXAMINE_ACCOUNT && karteStatus != KARTE_STATUS_CREATING_ACCOUNT;
	}

	/**
	 * あいまい検索で一致するかどうかを判定します。<br>
	 * 全角/半角(NFKC正規化)、大文字/小文字、ひらがな/カタカナの違いを無視した部分一致です。
	 *
	 * @param keyword 検索キーワード(空の場合は常に一致)
	 * @param target 検索対象文字列
	 * @return true:一致、false:不一致
	 */
	public static boolean isAmbiguousSearch(String keyword, String target) {
		if (keyword == null || keyword.isEmpty()) {
			return true;
		}
		if (target == null || target.isEmpty()) {
			return false;
		}
		return normalizeForSearch(target).contains(normalizeForSearch(keyword));
	}

	/**
	 * あいまい検索用に文字列を正規化します。
	 *
	 * @param value 文字列
	 * @return 正規化後の文字列
	 */
	private static String normalizeForSearch(String value) {
		String normalized = Normalizer.normalize(value, Normalizer.Form.NFKC).toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder(normalized.length());
		for (char c : normalized.toCharArray()) {
			// ひらがなはカタカナにそろえる
			if (c >= '\u3041' && c <= '\u3096') {
				sb.append((char) (c + 0x60));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * ログイン病院がアニコムグループ病院かどうかを判定します。
	 *
	 * @return true:アニコムグループ病院、false:それ以外
	 */
	public static boolean isAnicomGroupHospital() {
		return KikiApplication.getGroupNo() == GROUP_NO_ANICOM;
	}

	/**
	 * アプリバージョンが比較対象バージョン以上かどうかを判定します。<br>
	 * ドット区切りの各部を数値として先頭から比較します(例："5.10.0" ≧ "5.6.0")。
	 *
	 * @param appVersion 判定するアプリバージョン
	 * @param baseVersion 比較対象バージョン
	 * @return true:比較対象バージョン以上、false:未満または判定できない
	 */
	public static boolean isAppVersionGreaterThanOrEqual(String appVersion, String baseVersion) {
		if (strIsEmpty(appVersion) || strIsEmpty(baseVersion)) {
			return false;
		}
		String[] target = appVersion.trim().split("\\.");
		String[] base = baseVersion.trim().split("\\.");
		int length = Math.max(target.length, base.length);
		for (int i = 0; i < length; i++) {
			long targetPart = (i < target.length) ? parseVersionDigits(target[i]) : 0L;
			long basePart = (i < base.length) ? parseVersionDigits(base[i]) : 0L;
			if (targetPart < 0 || basePart < 0) {
				return false;
			}
			if (targetPart != basePart) {
				return targetPart > basePart;
			}
		}
		return true;
	}

	/**
	 * バージョンの1区切りを数値に変換します。先頭の数字のみを読みます(例："0-beta" → 0)。
	 *
	 * @param part バージョンの1区切り
	 * @return 数値(数字で始まらない場合は-1)
	 */
	private static long parseVersionDigits(String part) {
		Matcher matcher = Pattern.compile("^(\\d+)").matcher(part.trim());
		if (!matcher.find()) {
			return -1L;
		}
		try {
			return Long.parseLong(matcher.group(1));
		} catch (NumberFormatException e) {
			return -1L;
		}
	}

	/**
	 * ログイン病院が集中型顧客(一元管理)グループに属しているかどうかを判定します。
	 *
	 * @return true:グループ番号あり、false:グループ番号なし
	 */
	public static boolean isCentralizedCustomerGroup() {
		String groupNo = KikiApplication.getCentralizedCustomerGroupNo();
		return groupNo != null && !groupNo.isEmpty();
	}

	/**
	 * 法人管理コードがアプリで採番されたデータ(10～99)かどうかを判定します。
	 *
	 * @param corporateManagementCode 法人管理コード
	 * @return true:アプリデータ、false:それ以外
	 */
	public static boolean isCorporateManagementCodeAppData(int corporateManagementCode) {
		return MedicineSubjectModel.APP_CORPORATEMANAGEMENTCODE_MIN <= corporateManagementCode
				&& corporateManagementCode <= MedicineSubjectModel.APP_CORPORATEMANAGEMENTCODE_MAX;
	}

	/**
	 * 法人管理コードが医療法人統合マスターのデータかどうかを判定します。<br>
	 * 統合マスター(20000～29999)と、集中型顧客グループで追加したコード(30000～39999)が該当します。
	 *
	 * @param corporateManagementCode 法人管理コード
	 * @return true:医療法人統合マスターデータ、false:それ以外
	 */
	public static boolean isCorporateManagementCodeGroupHospitalData(int corporateManagementCode) {
		return (MedicineSubjectModel.GROUP_CORPORATEMANAGEMENTCODE_MIN <= corporateManagementCode
				&& corporateManagementCode <= MedicineSubjectModel.GROUP_CORPORATEMANAGEMENTCODE_MAX)
				|| (MedicineSubjectModel.MIN_ADDING_CODE_CENTRALIZED_CUSTOMER <= corporateManagementCode
				&& corporateManagementCode <= MedicineSubjectModel.MAX_ADDING_CODE_CENTRALIZED_CUSTOMER);
	}

	/**
	 * 法人管理コードが病院ごとに追加したデータ(10000～19999)かどうかを判定します。
	 *
	 * @param corporateManagementCode 法人管理コード
	 * @return true:病院ごと追加データ、false:それ以外
	 */
	public static boolean isCorporateManagementCodeHospitalData(int corporateManagementCode) {
		return MedicineSubjectModel.MIN_ADDING_CODE <= corporateManagementCode
				&& corporateManagementCode <= MedicineSubjectModel.MAX_ADDING_CODE;
	}

	/**
	 * 2つの日時の年月日時分が一致するかどうかを判定します(秒以下は無視)。
	 *
	 * @param date1 日時1
	 * @param date2 日時2
	 * @return true:一致(両方nullを含む)、false:不一致
	 */
	public static boolean isDateHoursAndMinutesMatches(Date date1, Date date2) {
		return isDateMatches(date1, date2, "yyyyMMddHHmm");
	}

	/**
	 * 2つの日時の年月日が一致するかどうかを判定します(時刻は無視)。
	 *
	 * @param date1 日時1
	 * @param date2 日時2
	 * @return true:一致(両方nullを含む)、false:不一致
	 */
	public static boolean isDateWithoutTimeMatches(Date date1, Date date2) {
		return isDateMatches(date1, date2, "yyyyMMdd");
	}

	/**
	 * 指定形式の文字列に変換して2つの日時を比較します。
	 *
	 * @param date1 日時1
	 * @param date2 日時2
	 * @param format 比較に使う形式
	 * @return true:一致、false:不一致
	 */
	private static boolean isDateMatches(Date date1, Date date2, String format) {
		if (date1 == null || date2 == null) {
			return date1 == null && date2 == null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date1).equals(sdf.format(date2));
	}

	/**
	 * ログインユーザがディレクター権限(ロール)を持つかどうかを判定します。
	 *
	 * @return true:ディレクター権限あり、false:なし
	 */
	public static boolean isDirectorUser() {
		return KikiApplication.LoginUser != null && KikiApplication.LoginUser.getRole() == ROLE_DIRECTOR;
	}

	/**
	 * EPARK連携のヘッドライン(CSV出力)を行う設定かどうかを判定します。<br>
	 * 設定「epark_cooperate_client」が"1"で、「epark_headline_folder」が設定されている場合に連携します。
	 *
	 * @return true:連携する、false:連携しない
	 */
	public static boolean isEparkCooperateHeadLine() {
		return "1".equals(ConfigurationAccess.getConfig("epark_cooperate_client"))
				&& !strIsEmpty(ConfigurationAccess.getConfig("epark_headline_folder"));
	}

	/**
	 * 検査参照IDが猫の検査(FIV、FeLV、FIP)かどうかを判定します。
	 *
	 * @param referenceId 検査参照ID
	 * @return true:猫の検査、false:それ以外
	 */
	public static boolean isFeline(String referenceId) {
		return referenceId != null && FELINE_REFERENCE_ID_SET.contains(referenceId.trim());
	}

	/**
	 * 文字列に高度指定領域文字(サロゲートペアやNULなど、修正UTF-8で通常と異なる符号になる文字)が含まれるかを判定します。
	 *
	 * @param value 文字列
	 * @return true:含まれる、false:含まれない
	 */
	public static boolean isIncludeModifiedUtf8(String value) {
		if (value == null) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isSurrogate(c) || c == '\u0000') {
				return true;
			}
		}
		return false;
	}

	/**
	 * 項目IDがユーザ追加データ(病院ごとの追加、集中型顧客グループの追加)かどうかを判定します。
	 *
	 * @param itemId 項目ID
	 * @return true:ユーザ追加データ、false:それ以外
	 */
	public static boolean isItemIdAdding(int itemId) {
		return isItemIdHospitalData(itemId)
				|| (MasterModel.MIN_ADDING_ID_CENTRALIZED_CUSTOMER <= itemId
				&& itemId <= MasterModel.MAX_ADDING_ID_CENTRALIZED_CUSTOMER);
	}

	/**
	 * 項目IDが医療法人統合マスターのデータ(先頭2桁が13)かどうかを判定します。
	 *
	 * @param itemId 項目ID
	 * @return true:医療法人統合マスターデータ、false:それ以外
	 */
	public static boolean isItemIdGroupHospitalData(int itemId) {
		return ITEM_ID_GROUP_MIN <= itemId && itemId <= ITEM_ID_GROUP_MAX;
	}

	/**
	 * 項目IDが病院ごとに追加したデータ(12500000～12989999)かどうかを判定します。
	 *
	 * @param itemId 項目ID
	 * @return true:病院ごと追加データ、false:それ以外
	 */
	public static boolean isItemIdHospitalData(int itemId) {
		return ITEM_ID_HOSPITAL_ADDING_MIN <= itemId && itemId <= ITEM_ID_HOSPITAL_ADDING_MAX;
	}

	/**
	 * 項目IDが初期データ(アプリが用意した項目で、統合マスターでもユーザ追加でもない)かどうかを判定します。
	 *
	 * @param itemId 項目ID
	 * @return true:初期データ、false:それ以外
	 */
	public static boolean isItemIdInitial(int itemId) {
		if (itemId < ITEM_ID_MIN || ITEM_ID_MAX < itemId) {
			return false;
		}
		return !isItemIdAdding(itemId) && !isItemIdGroupHospitalData(itemId);
	}

	/**
	 * 項目IDが未選択を表す値(0、100、110、120など3桁以下の値)かどうかを判定します。
	 *
	 * @param itemId 項目ID
	 * @return true:未選択、false:それ以外
	 */
	public static boolean isItemIdNotSelected(int itemId) {
		return 0 <= itemId && itemId <= ITEM_ID_NOT_SELECTED_MAX;
	}

	/**
	 * 項目IDがアプリで使用する予約済みの値(番号部が990000以上、例：11990001)かどうかを判定します。
	 *
	 * @param itemId 項目ID
	 * @return true:予約済み、false:それ以外
	 */
	public static boolean isItemIdReserved(int itemId) {
		if (itemId < ITEM_ID_MIN || ITEM_ID_MAX < itemId) {
			return false;
		}
		return (itemId % ITEM_ID_KIND_DIVISOR) >= ITEM_ID_RESERVED_NUMBER_MIN;
	}

	/**
	 * カルテ画面を新たに開けるかどうかを判定します(同時に開ける数は5まで)。
	 *
	 * @return true:開ける、false:上限に達している
	 */
	public static boolean isKarteDisp() {
		return countShowingStages(KikiApplication.getKarteStages()) < MAX_KARTE_WINDOW_COUNT;
	}

	/**
	 * カルテ履歴一覧画面を新たに開けるかどうかを判定します(同時に開ける数は5まで)。
	 *
	 * @return true:開ける、false:上限に達している
	 */
	public static boolean isKarteHistoryListDisp() {
		return countShowingStages(KikiApplication.getKarteHistoryStages()) < MAX_KARTE_WINDOW_COUNT;
	}

	/**
	 * カルテ履歴参照画面を新たに開けるかどうかを判定します(同時に開ける数は5まで)。
	 *
	 * @return true:開ける、false:上限に達している
	 */
	public static boolean isKarteHistoryViewerDisp() {
		return countShowingStages(KikiApplication.getKarteHistoryViewerStages()) < MAX_KARTE_WINDOW_COUNT;
	}

	/**
	 * カルテ検索結果画面を新たに開けるかどうかを判定します(同時に開ける数は5まで)。
	 *
	 * @return true:開ける、false:上限に達している
	 */
	public static boolean isKarteSearchResultDisp() {
		return countShowingStages(KikiApplication.getKarteSearchStages()) < MAX_KARTE_WINDOW_COUNT;
	}

	/**
	 * 表示中のステージ数を数えます。
	 *
	 * @param stages ステージのリスト
	 * @return 表示中のステージ数
	 */
	private static int countShowingStages(List<Stage> stages) {
		int count = 0;
		for (Stage stage : stages) {
			if (stage != null && stage.isShowing()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * ログイン中かどうかを判定します。
	 *
	 * @return true:ログイン中、false:ログアウト済み
	 */
	public static boolean isLogin() {
		return KikiApplication.isLoginFlag();
	}

	/**
	 * お薬の辞書コードが病院ごとに追加したデータ(12500000～12989999)かどうかを判定します。
	 *
	 * @param medicineManagementCode 辞書コード
	 * @return true:病院ごと追加データ、false:それ以外(数値でない場合を含む)
	 */
	public static boolean isMedicineManagementHospitalData(String medicineManagementCode) {
		long code = parseCode(medicineManagementCode);
		return MedicineModel.MIN_ADDING_CODE <= code && code <= MedicineModel.MAX_ADDING_CODE;
	}

	/**
	 * お薬の辞書コードが医療法人統合マスターのデータかどうかを判定します。<br>
	 * 統合マスター用辞書(13000000～13099999)と、集中型顧客グループで追加したコード(13500000～13599999)が該当します。
	 *
	 * @param medicineManagementCode 辞書コード
	 * @return true:医療法人統合マスターデータ、false:それ以外(数値でない場合を含む)
	 */
	public static boolean isMedicineManagementUnitedMasterData(String medicineManagementCode) {
		long code = parseCode(medicineManagementCode);
		return (MedicineModel.MIN_CODE_UNITED_MASTER <= code && code <= MedicineModel.MAX_CODE_UNITED_MASTER)
				|| (MedicineModel.MIN_ADDING_CODE_CENTRALIZED_CUSTOMER <= code
				&& code <= MedicineModel.MAX_ADDING_CODE_CENTRALIZED_CUSTOMER);
	}

	/**
	 * 数字のみのコードを数値に変換します。
	 *
	 * @param code コード
	 * @return 数値(数字のみでない場合は-1)
	 */
	private static long parseCode(String code) {
		if (code == null || !code.trim().matches("\\d{1,18}")) {
			return -1L;
		}
		return Long.parseLong(code.trim());
	}

	/**
	 * 文字列が数値(符号、小数点付きを含む半角数字)かどうかを判定します。
	 *
	 * @param value 文字列
	 * @return true:数値、false:空や数値以外
	 */
	public static boolean isNumber(String value) {
		return value != null && NUMBER_PATTERN.matcher(value.trim()).matches();
	}

	/**
	 * 文字列が電子カルテに記録できる数値(半角の数字、符号、小数点)かどうかを判定します。
	 *
	 * @param value 文字列
	 * @return true:数値、false:空や数値以外
	 */
	public static boolean isNumericToElectronicKarte(String value) {
		return value != null && NUMBER_PATTERN.matcher(value).matches();
	}

	/**
	 * 区切り文字でリストの文字列を連結します。nullの要素は空文字として扱います。
	 *
	 * @param list 連結する文字列のリスト
	 * @param separator 区切り文字
	 * @return 連結した文字列
	 */
	public static String join(ArrayList<String> list, String separator) {
		return implode(separator, list);
	}

	/**
	 * 数字のみの文字列を指定桁数まで先頭0埋めします。<br>
	 * 空文字、数字以外を含む文字列、指定桁数以上の文字列はそのまま返します。
	 *
	 * @param digit 桁数
	 * @param value 文字列
	 * @return 0埋めした文字列
	 */
	public static String numberZeroPadding(int digit, String value) {
		if (value == null || value.isEmpty() || !value.matches("\\d+") || value.length() >= digit) {
			return value;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = value.length(); i < digit; i++) {
			sb.append('0');
		}
		return sb.append(value).toString();
	}

	/**
	 * 金額の入力文字列を長整数に変換します(桁区切り、通貨記号、空白は無視し、小数部は切り捨て)。
	 *
	 * @param value 金額文字列
	 * @return 金額
	 * @throws NumberFormatException 数値として読めない場合
	 */
	public static long parseAmountLongNumber(String value) {
		return parseInputNumber(value).longValue();
	}

	/**
	 * 金額の入力文字列を整数に変換します(桁区切り、通貨記号、空白は無視し、小数部は切り捨て、未入力は0)。
	 *
	 * @param value 金額文字列
	 * @return 金額(数値として読めない場合は0、書式は呼び出し側でチェックする)
	 */
	public static int parseAmountNumber(String value) {
		if (value != null && value.trim().isEmpty()) {
			return 0;
		}
		try {
			return parseInputNumber(value).intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 数量の入力文字列を数値に変換します(桁区切り、空白は無視)。
	 *
	 * @param value 数量文字列
	 * @return 数量(数値として読めない場合はnull)
	 */
	public static BigDecimal parseCountNumber(String value) {
		try {
			return parseInputNumber(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 文字列を整数に変換します。
	 *
	 * @param value 文字列
	 * @param defaultValue 変換できない場合の値
	 * @return 整数
	 */
	public static Integer parseInt(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 割合(%)の入力文字列を数値に変換します(%記号、空白は無視)。
	 *
	 * @param value 割合文字列
	 * @return 割合
	 * @throws NumberFormatException 数値として読めない場合
	 */
	public static float parsePercentNumber(String value) {
		return parseInputNumber(value).floatValue();
	}

	/**
	 * 画面で入力された数値文字列を数値に変換します。<br>
	 * 全角は半角にそろえ、桁区切り、通貨記号、%記号、空白を取り除きます。
	 *
	 * @param value 数値文字列
	 * @return 数値
	 * @throws NumberFormatException 数値として読めない場合
	 */
	private static BigDecimal parseInputNumber(String value) {
		if (value == null) {
			throw new NumberFormatException("null");
		}
		String normalized = Normalizer.normalize(value, Normalizer.Form.NFKC);
		normalized = normalized.replaceAll("[,\\s%¥\\\\円]", "");
		// 全角マイナス(NFKCで変換されない記号)も符号として扱う
		normalized = normalized.replace('\u2212', '-').replace('\u2010', '-').replace('\u30fc', '-');
		return new BigDecimal(normalized);
	}

	/**
	 * Readerの内容をすべて読み込みます。
	 *
	 * @param reader Reader(読み込み後に閉じます)
	 * @return 読み込んだ文字列
	 * @throws IOException 読み込みに失敗した場合
	 */
	public static char[] readAll(Reader reader) throws IOException {
		if (reader == null) {
			return new char[0];
		}
		StringBuilder sb = new StringBuilder();
		try {
			char[] buffer = new char[4096];
			int length;
			while ((length = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, length);
			}
		} finally {
			reader.close();
		}
		char[] result = new char[sb.length()];
		sb.getChars(0, sb.length(), result, 0);
		return result;
	}

	/**
	 * コンボボックスから指定した項目IDの項目を削除します。
	 *
	 * @param comboBox コンボボックス
	 * @param itemId 削除する項目ID(nullの場合は何もしない)
	 */
	public static void removeComboBoxItem(ComboBox<ComboBoxBean> comboBox, Integer itemId) {
		if (comboBox == null || itemId == null) {
			return;
		}
		String id = String.valueOf(itemId);
		comboBox.getItems().removeIf(bean -> bean != null && id.equals(bean.getId()));
	}

	/**
	 * CSVの各行について、指定した列の値から改行を取り除きます。
	 *
	 * @param csvLineList CSVの行リスト
	 * @param columnIndexSet 改行を取り除く列番号(0始まり)
	 */
	public static void removeNewline(ArrayList<String[]> csvLineList, Set<Integer> columnIndexSet) {
		if (csvLineList == null || columnIndexSet == null || columnIndexSet.isEmpty()) {
			return;
		}
		for (String[] line : csvLineList) {
			if (line == null) {
				continue;
			}
			for (Integer index : columnIndexSet) {
				if (index != null && 0 <= index && index < line.length && line[index] != null) {
					line[index] = line[index].replaceAll("\r\n|\r|\n", "");
				}
			}
		}
	}

	/**
	 * WebViewに表示するHTMLの特殊文字コードを置き換えます。<br>
	 * 改行、タブ以外の制御文字と、表示できない文字(U+FFFE、U+FFFF)、対になっていないサロゲート文字を除きます。
	 *
	 * @param html HTML
	 * @return 置き換え後のHTML
	 */
	public static String replaceSpecialCharCode(String html) {
		if (html == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(html.length());
		for (int i = 0; i < html.length(); i++) {
			char c = html.charAt(i);
			if (Character.isHighSurrogate(c)) {
				if (i + 1 < html.length() && Character.isLowSurrogate(html.charAt(i + 1))) {
					sb.append(c).append(html.charAt(i + 1));
					i++;
				}
				continue;
			}
			if (Character.isLowSurrogate(c)) {
				continue;
			}
			if ((c < 0x20 && c != '\t' && c != '\n' && c != '\r') || c == 0x7f || c == '\ufffe' || c == '\uffff') {
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * ファイル選択ダイアログでCSVファイル(MS932)を選び、内容を読み込みます。
	 *
	 * @param stageName ダイアログのオーナーステージ名
	 * @param isExistHeader true:1行目をヘッダとして読み飛ばす
	 * @param maxLineCount 読み込める最大データ行数
	 * @return CSVのデータ行リスト(ファイルを選ばなかった場合はnull)
	 * @throws Exception 読み込みに失敗した場合、データ行数が最大行数を超える場合
	 */
	public static ArrayList<String[]> selectCsvFile(String stageName, boolean isExistHeader, int maxLineCount)
			throws Exception {
		FileChooser fileChooser = new FileChooser();
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("CSV(*.csv)", "*.csv", "*.CSV"));
		File file = fileChooser.showOpenDialog(KikiApplication.getStage(stageName));
		if (file == null) {
			return null;
		}

		ArrayList<String[]> csvLineList = new ArrayList<>();
		try (CSVReader reader = new CSVReader(
				new InputStreamReader(new FileInputStream(file), Charset.forName(CSV_READ_CHARSET)))) {
			String[] line;
			boolean isFirst = true;
			while ((line = reader.readNext()) != null) {
				if (isFirst && isExistHeader) {
					isFirst = false;
					continue;
				}
				isFirst = false;
				csvLineList.add(line);
				if (csvLineList.size() > maxLineCount) {
					throw new KikiException(file.getName() + ": more than " + maxLineCount + " lines");
				}
			}
		}
		return csvLineList;
	}

	/**
	 * 死亡日・診療中止フラグに応じて動物名の文字色を設定します。<br>
	 * 死亡している場合は灰色、診療中止の場合は赤色にします。どちらでもない場合は変更しません。
	 *
	 * @param labeled 動物名を表示するラベル、ハイパーリンク
	 * @param demiseDate 死亡日
	 * @param stopFlag 診療中止フラグ(1:中止)
	 */
	public static void setAnimalNameTextColor(Labeled labeled, Date demiseDate, int stopFlag) {
		if (labeled == null) {
			return;
		}
		if (demiseDate != null) {
			labeled.setStyle("-fx-text-fill: #808080");
		} else if (stopFlag == 1) {
			labeled.setStyle("-fx-text-fill: #FF0000");
		}
	}

	/**
	 * 授受区分(預り金)と請求除外フラグに応じて文字色を設定します。<br>
	 * 預り金は青色、請求除外の預り金は灰色にします。診療の場合は変更しません。
	 *
	 * @param labeled 表示するラベル、ハイパーリンク
	 * @param medicalDepositFlag 授受区分(0:診療、1:預り金)
	 * @param chargeExclusionFlag 請求除外フラグ(1:除外)
	 */
	public static void setCreditTextColor(Labeled labeled, int medicalDepositFlag, int chargeExclusionFlag) {
		if (labeled == null || medicalDepositFlag != 1) {
			return;
		}
		if (chargeExclusionFlag == 1) {
			labeled.setStyle("-fx-text-fill: #808080");
		} else {
			labeled.setStyle("-fx-text-fill: #0000FF");
		}
	}

	/**
	 * 伝票種別に応じて文字色を設定します。<br>
	 * 黒伝(0)以外の赤伝票は赤色にします。黒伝の場合は変更しません。
	 *
	 * @param labeled 表示するラベル
	 * @param receiptType 伝票種別(0:黒伝、1:赤伝、2:赤伝の元伝票、3:返金済み赤伝)
	 */
	public static void setCreditTextColor(Labeled labeled, int receiptType) {
		if (labeled == null || receiptType == 0) {
			return;
		}
		labeled.setStyle("-fx-text-fill: #FF0000");
	}

	/**
	 * ダイアログの表示位置を設定します。<br>
	 * オーナー(なければメイン画面)の中央に置き、オーナーがある画面の表示領域からはみ出さないよう補正します。<br>
	 * 表示中のステージは動かしません。
	 *
	 * @param stage ステージ
	 * @param scene ステージに設定するシーン
	 */
	public static void setDialogPosition(Stage stage, Scene scene) {
		if (stage == null || stage.isShowing()) {
			return;
		}
		Window owner = stage.getOwner();
		if (owner == null) {
			owner = KikiApplication.getStage("mainStage");
		}
		if (owner == null || owner == stage || !owner.isShowing()) {
			stage.centerOnScreen();
			return;
		}

		// ダイアログのサイズ(表示前はシーンのルートの推奨サイズ)
		double width = 0;
		double height = 0;
		if (scene != null) {
			width = scene.getWidth();
			height = scene.getHeight();
			if ((width <= 0 || height <= 0) && scene.getRoot() != null) {
				Parent root = scene.getRoot();
				root.applyCss();
				width = root.prefWidth(-1);
				height = root.prefHeight(width);
			}
		}
		if (!Double.isNaN(stage.getWidth()) && stage.getWidth() > width) {
			width = stage.getWidth();
		}
		if (!Double.isNaN(stage.getHeight()) && stage.getHeight() > height) {
			height = stage.getHeight();
		}

		double x = owner.getX() + (owner.getWidth() - width) / 2;
		double y = owner.getY() + (owner.getHeight() - height) / 2;

		// オーナーの中心がある画面に収める
		double centerX = owner.getX() + owner.getWidth() / 2;
		double centerY = owner.getY() + owner.getHeight() / 2;
		Screen target = Screen.getPrimary();
		for (Screen screen : Screen.getScreens()) {
			if (screen.getBounds().contains(centerX, centerY)) {
				target = screen;
				break;
			}
		}
		Rectangle2D bounds = target.getVisualBounds();
		if (x + width > bounds.getMaxX()) {
			x = bounds.getMaxX() - width;
		}
		if (y + height > bounds.getMaxY()) {
			y = bounds.getMaxY() - height;
		}
		if (x < bounds.getMinX()) {
			x = bounds.getMinX();
		}
		if (y < bounds.getMinY()) {
			y = bounds.getMinY();
		}
		stage.setX(x);
		stage.setY(y);
	}

	/**
	 * PCSから取得したJSONの値をBeanに設定します。
	 *
	 * @param json JSONデータ
	 * @param bean 設定先Bean
	 */
	public static void setJsonToBean(JSONObject json, MetaBean bean) {
		setJsonToBean(json, bean, null);
	}

	/**
	 * PCSから取得したJSONの値をBeanに設定します。<br>
	 * Beanのフィールド名から接頭辞「m」を除いた名前(例：mKarteNo → karteNo)をJSONの項目名とします。
	 * ただしIDは「__id」(なければ「id」)、データバージョン(Etag)は「__metadata」(なければ「etag」)から取得します。<br>
	 * JSONにない項目、除外リストの項目は変更しません。日時は「/Date(ミリ秒)/」、ミリ秒、
	 * PCS日時形式、ISO8601形式、PCS日付形式の順に解釈します。
	 *
	 * @param json JSONデータ
	 * @param bean 設定先Bean
	 * @param exclusionList 設定しないJSON項目名のリスト
	 */
	public static void setJsonToBean(JSONObject json, MetaBean bean, ArrayList<String> exclusionList) {
		if (json == null || bean == null) {
			return;
		}
		HashSet<String> doneKeySet = new HashSet<>();
		// 子クラスのフィールドを優先する
		for (Class<?> clazz = bean.getClass(); clazz != null && !clazz.equals(Object.class);
				clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
					continue;
				}
				String jsonKey = toBeanJsonKey(field.getName());
				if (exclusionList != null && exclusionList.contains(jsonKey)) {
					continue;
				}
				if (doneKeySet.contains(jsonKey)) {
					continue;
				}
				String readKey = jsonKey;
				if (!json.containsKey(readKey)) {
					// ID、Etagは通常の項目名で入っている場合もある
					if ("__id".equals(jsonKey) && json.containsKey("id")) {
						readKey = "id";
					} else if ("__metadata".equals(jsonKey) && json.containsKey("etag")) {
						readKey = "etag";
					} else {
						continue;
					}
				}
				Object value = json.get(readKey);
				if ("__metadata".equals(readKey) && value instanceof JSONObject) {
					// オブジェクト形式({"etag":…})の場合
					value = ((JSONObject) value).get("etag");
				}
				try {
					Object converted = convertJsonValue(value, field.getType());
					if (converted == NOT_CONVERTED) {
						continue;
					}
					field.setAccessible(true);
					field.set(bean, converted);
					doneKeySet.add(jsonKey);
				} catch (IllegalAccessException | RuntimeException e) {
					throw new IllegalStateException(KikiApplication.Message.formatMessage("Log_Fail_Sync_PcsToDbChange",
							bean.getClass().getName(), json.get("__id"), jsonKey, value), e);
				}
			}
		}
	}

	/** JSONの値をフィールドの型に変換できなかったことを表す値 */
	private static final Object NOT_CONVERTED = new Object();

	/**
	 * Beanのフィールド名をJSONの項目名に変換します。
	 *
	 * @param fieldName フィールド名
	 * @return JSONの項目名
	 */
	private static String toBeanJsonKey(String fieldName) {
		if ("mId".equals(fieldName)) {
			return "__id";
		}
		if ("mEtag".equals(fieldName) || "mETag".equals(fieldName)) {
			return "__metadata";
		}
		if (fieldName.length() >= 2 && fieldName.charAt(0) == 'm' && Character.isUpperCase(fieldName.charAt(1))) {
			return Character.toLowerCase(fieldName.charAt(1)) + fieldName.substring(2);
		}
		return fieldName;
	}

	/**
	 * JSONの値をフィールドの型に変換します。
	 *
	 * @param value JSONの値
	 * @param type フィールドの型
	 * @return 変換後の値(変換できない場合はNOT_CONVERTED)
	 */
	private static Object convertJsonValue(Object value, Class<?> type) {
		if (type.equals(String.class)) {
			if (value == null) {
				return "";
			}
			if (value instanceof JSONAware) {
				return ((JSONAware) value).toJSONString();
			}
			return value.toString();
		}
		if (type.equals(int.class) || type.equals(Integer.class)) {
			BigDecimal number = toBigDecimal(value);
			if (number == null) {
				return type.isPrimitive() ? (value == null ? Integer.valueOf(0) : NOT_CONVERTED) : null;
			}
			return number.intValue();
		}
		if (type.equals(long.class) || type.equals(Long.class)) {
			BigDecimal number = toBigDecimal(value);
			if (number == null) {
				return type.isPrimitive() ? (value == null ? Long.valueOf(0L) : NOT_CONVERTED) : null;
			}
			return number.longValue();
		}
		if (type.equals(double.class) || type.equals(Double.class)) {
			BigDecimal number = toBigDecimal(value);
			if (number == null) {
				return type.isPrimitive() ? (value == null ? Double.valueOf(0d) : NOT_CONVERTED) : null;
			}
			return number.doubleValue();
		}
		if (type.equals(float.class) || type.equals(Float.class)) {
			BigDecimal number = toBigDecimal(value);
			if (number == null) {
				return type.isPrimitive() ? (value == null ? Float.valueOf(0f) : NOT_CONVERTED) : null;
			}
			return number.floatValue();
		}
		if (type.equals(boolean.class) || type.equals(Boolean.class)) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				return ((Number) value).intValue() != 0;
			}
			if (value instanceof String) {
				String str = ((String) value).trim();
				return "true".equalsIgnoreCase(str) || "1".equals(str);
			}
			return type.isPrimitive() ? Boolean.FALSE : null;
		}
		if (type.equals(BigDecimal.class)) {
			BigDecimal number = toBigDecimal(value);
			if (number == null && value != null && !"".equals(value)) {
				return NOT_CONVERTED;
			}
			return number;
		}
		if (Date.class.isAssignableFrom(type)) {
			if (value == null) {
				return null;
			}
			Date date = null;
			if (value instanceof Number) {
				date = new Date(((Number) value).longValue());
			} else if (value instanceof String) {
				date = parsePcsDate((String) value);
			} else if (value instanceof Date) {
				date = (Date) value;
			}
			if (date == null) {
				return ((value instanceof String) && ((String) value).isEmpty()) ? null : NOT_CONVERTED;
			}
			if (type.equals(java.sql.Timestamp.class)) {
				return new java.sql.Timestamp(date.getTime());
			}
			if (type.equals(java.sql.Date.class)) {
				return new java.sql.Date(date.getTime());
			}
			return date;
		}
		if (type.equals(byte[].class)) {
			if (value instanceof String) {
				return ((String) value).getBytes(StandardCharsets.UTF_8);
			}
			return value == null ? null : NOT_CONVERTED;
		}
		// 入れ子のオブジェクト、配列は設定しない(各Modelで個別に変換する)
		if (value != null && !(value instanceof JSONAware) && type.isInstance(value)) {
			return value;
		}
		return NOT_CONVERTED;
	}

	/**
	 * JSONの値を数値に変換します。
	 *
	 * @param value JSONの値
	 * @return 数値(null、空文字、数値でない場合はnull)
	 */
	private static BigDecimal toBigDecimal(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		String str = value.toString().trim();
		if (str.isEmpty()) {
			return null;
		}
		try {
			return new BigDecimal(str);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * PCSの日時文字列を日時に変換します。
	 *
	 * @param value 日時文字列
	 * @return 日時(解釈できない場合はnull)
	 */
	private static Date parsePcsDate(String value) {
		String str = value.trim();
		if (str.isEmpty()) {
			return null;
		}
		Matcher matcher = PCS_DATE_PATTERN.matcher(str);
		if (matcher.matches()) {
			return new Date(Long.parseLong(matcher.group(1)));
		}
		if (str.matches("-?\\d{1,18}")) {
			return new Date(Long.parseLong(str));
		}
		String[] formats = {
				KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"),
				ISO_TIMESTAMP_FORMAT,
				KikiApplication.Message.getMessage("Common_Date_Pcs_Format") };
		for (String format : formats) {
			Date date = parseStrict(str, format);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/**
	 * 文字列全体が指定形式に一致する場合のみ日時に変換します。
	 *
	 * @param value 日時文字列
	 * @param format 日時形式
	 * @return 日時(一致しない場合はnull)
	 */
	private static Date parseStrict(String value, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = sdf.parse(value, position);
			if (date == null || position.getIndex() != value.length()) {
				return null;
			}
			return date;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * ローカルで登録・更新するデータにメタ情報(登録者、登録日時、更新者、更新日時、アプリ種別、
	 * アプリバージョン、契約番号、対象契約番号)を設定します。<br>
	 * IDが未設定の場合はUUIDを採番します。登録者、登録日時、対象契約番号は未設定の場合のみ設定します。
	 *
	 * @param bean 設定先Bean
	 */
	public static void setMetaDate(MetaBean bean) {
		if (bean == null) {
			return;
		}
		Date now = new Date();
		String userId = KikiApplication.LoginUser.getUserId();
		if (strIsEmpty(bean.getId())) {
			bean.setId(CommonUtil.createUuid());
		}
		if (bean.getCreatedAt() == null) {
			bean.setCreatedAt(now);
		}
		if (strIsEmpty(bean.getCreatedBy())) {
			bean.setCreatedBy(userId);
		}
		bean.setUpdatedBy(userId);
		// 更新日時、アプリ種別、アプリバージョン、契約番号
		bean.setUpdatedMetaData(now);
		if (strIsEmpty(bean.getTargetContractNo())) {
			bean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
		}
	}

	/**
	 * ローカルで登録・更新するデータにメタ情報(登録者、登録日時、更新者、更新日時、アプリ種別、
	 * アプリバージョン、契約番号、対象契約番号)を設定します。<br>
	 * IDが未設定の場合はUUIDを採番します。登録者、登録日時、対象契約番号は未設定の場合のみ設定します。
	 *
	 * @param bean 設定先Bean
	 */
	public static void setMetaDate(MetaBaseBean bean) {
		if (bean == null) {
			return;
		}
		Date now = new Date();
		String userId = KikiApplication.LoginUser.getUserId();
		if (strIsEmpty(bean.getId())) {
			bean.setId(CommonUtil.createUuid());
		}
		if (bean.getCreatedAt() == null) {
			bean.setCreatedAt(now);
		}
		if (strIsEmpty(bean.getCreatedBy())) {
			bean.setCreatedBy(userId);
		}
		bean.setUpdatedBy(userId);
		bean.setUpdatedAt(now);
		bean.setAppKind(CommonDefineConst.AppKind);
		bean.setAppVersion(KikiApplication.getVersion());
		bean.setContractNo(KikiApplication.LoginUser.getHospitalId());
		if (strIsEmpty(bean.getTargetContractNo())) {
			bean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
		}
	}

	/**
	 * 金額を桁区切りの文字列にします(形式は「Common_DecimalFormat」)。
	 *
	 * @param price 金額
	 * @return 金額文字列(nullの場合は空文字)
	 */
	public static String setPriceNumberFormat(BigDecimal price) {
		if (price == null) {
			return "";
		}
		DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
		return formatter.format(price);
	}

	/**
	 * ラベルにツールチップを設定します。空の場合はツールチップを外します。
	 *
	 * @param label ラベル
	 * @param text ツールチップの文字列
	 */
	public static void setToolTip(Label label, String text) {
		if (label == null) {
			return;
		}
		if (text == null || text.isEmpty()) {
			label.setTooltip(null);
			return;
		}
		Tooltip tooltip = new Tooltip(text);
		tooltip.setWrapText(true);
		tooltip.setMaxWidth(600);
		label.setTooltip(tooltip);
	}

	/**
	 * Enterキーで押下したボタン類のキーイベントを消費するかどうかを返します。<br>
	 * JavaFXのボタン既定動作はmacOS以外ではEnterキーを自身で処理して消費しますが、macOSでは処理しません。
	 * macOSでは消費しないと画面の既定ボタン等にもEnterキーが伝わり、二重に動作するため消費します。
	 *
	 * @return true:消費する、false:既定動作に任せる
	 */
	public static boolean shouldDefaultEventConsume() {
		String osName = System.getProperty("os.name", "");
		return osName.toLowerCase(Locale.ROOT).startsWith("mac");
	}

	/**
	 * 画面IDに対応する画面を表示します。不明な画面IDの場合はメインメニューを表示します。
	 *
	 * @param dispId 画面ID
	 */
	public static void showNextByDispId(int dispId) {
		switch (dispId) {
		// 受付一覧
		case 100:
			new ReceptListView().showReceptList();
			break;
		// 飼主情報参照
		case 104:
			new KeeperInfoReferView().showKeeperInfoRefer();
			break;
		// 動物情報登録
		case 105:
			new AnimalRegistView().showAnimalRegist();
			break;
		// 動物情報修正
		case 106:
			new AnimalRegistView().showAnimalEdit();
			break;
		// 動物情報参照
		case 108:
			new AnimalInfoReferView().showAnimalInfoRefer();
			break;
		// 診療明細(レセプト登録)
		case 123:
			new MedicalDetailReceiptView().showMedicalDetailReceiptRegist();
			break;
		// 診療明細(レセプト修正)
		case 124:
			new MedicalDetailReceiptView().showMedicalDetailReceiptEdit();
			break;
		// 請求情報/医療明細情報(登録、修正、参照)
		case 135:
		case 136:
		case 137:
			new BillMedicalDetailView().showBillMedicalDetail(dispId, false);
			break;
		// メインメニュー
		default:
			new MainMenuView().showMainMenu();
			break;
		}
	}

	/**
	 * ファイル保存ダイアログを表示します(初期フォルダはユーザのホーム)。
	 *
	 * @param initialFileName 初期ファイル名
	 * @param description 拡張子フィルタの説明
	 * @param extensionFilter 拡張子フィルタ(例："*.pdf")
	 * @param extension 拡張子(例：".pdf")。選んだファイル名になければ付けます
	 * @param stageName オーナーステージ名
	 * @return 保存先のパス(キャンセルの場合はnull)
	 */
	public static String showSaveDialog(String initialFileName, String description, String extensionFilter,
			String extension, String stageName) {
		return showSaveDialog(initialFileName, description, extensionFilter, extension, stageName, null);
	}

	/**
	 * ファイル保存ダイアログを表示します。
	 *
	 * @param initialFileName 初期ファイル名
	 * @param description 拡張子フィルタの説明
	 * @param extensionFilter 拡張子フィルタ(例："*.pdf")
	 * @param extension 拡張子(例：".pdf")。選んだファイル名になければ付けます
	 * @param stageName オーナーステージ名
	 * @param initialDirectory 初期フォルダ(存在しない場合はユーザのホーム)
	 * @return 保存先のパス(キャンセルの場合はnull)
	 */
	public static String showSaveDialog(String initialFileName, String description, String extensionFilter,
			String extension, String stageName, String initialDirectory) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(description, extensionFilter));
		if (initialFileName != null) {
			fileChooser.setInitialFileName(initialFileName);
		}
		File directory = null;
		if (!strIsEmpty(initialDirectory)) {
			directory = new File(initialDirectory);
		}
		if (directory == null || !directory.isDirectory()) {
			directory = new File(System.getProperty("user.home"));
		}
		if (directory.isDirectory()) {
			fileChooser.setInitialDirectory(directory);
		}
		File file = fileChooser.showSaveDialog(KikiApplication.getStage(stageName));
		if (file == null) {
			return null;
		}
		String path = file.getAbsolutePath();
		if (!strIsEmpty(extension) && !path.toLowerCase(Locale.ROOT).endsWith(extension.toLowerCase(Locale.ROOT))) {
			path += extension;
		}
		return path;
	}

	/**
	 * 日時を比較します(nullは最も古い日時として扱います)。
	 *
	 * @param date1 日時1
	 * @param date2 日時2
	 * @return date1が前なら負、同じなら0、後なら正
	 */
	public static int sortDate(Date date1, Date date2) {
		if (date1 == null) {
			return (date2 == null) ? 0 : -1;
		}
		if (date2 == null) {
			return 1;
		}
		return date1.compareTo(date2);
	}

	/**
	 * 文字列を比較します(nullは空文字として扱います)。
	 *
	 * @param str1 文字列1
	 * @param str2 文字列2
	 * @return str1が前なら負、同じなら0、後なら正
	 */
	public static int sortString(String str1, String str2) {
		String s1 = (str1 == null) ? "" : str1;
		String s2 = (str2 == null) ? "" : str2;
		return s1.compareTo(s2);
	}

	/**
	 * java.util.Dateをjava.sql.Dateに変換します。
	 *
	 * @param date 日時
	 * @return SQL日付(nullの場合はnull)
	 */
	public static java.sql.Date sqlDateConvert(Date date) {
		if (date == null) {
			return null;
		}
		return new java.sql.Date(date.getTime());
	}

	/**
	 * java.util.Dateをjava.sql.Timestampに変換します。
	 *
	 * @param date 日時
	 * @return SQLタイムスタンプ(nullの場合はnull)
	 */
	public static java.sql.Timestamp sqlTimestampConvert(Date date) {
		if (date == null) {
			return null;
		}
		return new java.sql.Timestamp(date.getTime());
	}

	/**
	 * 既定のブラウザでURLを開きます。
	 *
	 * @param url URL
	 * @throws IOException ブラウザを起動できない場合
	 */
	public static void startBrowser(String url) throws IOException {
		if (strIsEmpty(url)) {
			return;
		}
		String osName = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		ProcessBuilder processBuilder;
		if (osName.startsWith("windows")) {
			processBuilder = new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url);
		} else if (osName.startsWith("mac")) {
			processBuilder = new ProcessBuilder("open", url);
		} else {
			processBuilder = new ProcessBuilder("xdg-open", url);
		}
		processBuilder.start();
	}

	/**
	 * 文字列がnullまたは空文字かどうかを判定します。
	 *
	 * @param str 文字列
	 * @return true:nullまたは空文字、false:それ以外
	 */
	public static boolean strIsEmpty(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * 2つの文字列を区切り文字で連結します。<br>
	 * 区切り文字は両方が空でない場合のみ入ります。nullは空文字として扱います。
	 *
	 * @param str1 文字列1
	 * @param str2 文字列2
	 * @param separator 区切り文字
	 * @return 連結した文字列
	 */
	public static String strJoin(String str1, String str2, String separator) {
		String s1 = (str1 == null) ? "" : str1;
		String s2 = (str2 == null) ? "" : str2;
		if (s1.isEmpty()) {
			return s2;
		}
		if (s2.isEmpty()) {
			return s1;
		}
		return s1 + ((separator == null) ? "" : separator) + s2;
	}

	/**
	 * 2つの文字列を半角スペースで連結します(スペースは両方が空でない場合のみ入ります)。
	 *
	 * @param str1 文字列1
	 * @param str2 文字列2
	 * @return 連結した文字列
	 */
	public static String strJoinSpace(String str1, String str2) {
		return strJoin(str1, str2, " ");
	}

	/**
	 * 文字列のMD5ハッシュ値(UTF-8、小文字16進数32桁)を返します。
	 *
	 * @param str 文字列(nullは空文字として扱います)
	 * @return MD5ハッシュ値
	 */
	public static String stringToMD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(((str == null) ? "" : str).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5はすべてのJava実行環境で使える
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 動物情報参照画面のタブにFXMLを読み込みます。<br>
	 * コントローラーは動物情報参照画面のコントローラーファクトリで生成します(親コントローラーが設定されます)。
	 *
	 * @param fxml FXMLのパス(com/belnonex/jp/kiki/からの相対パス)
	 * @param controller 動物情報参照画面のコントローラー
	 * @param tab 読み込んだ画面を設定するタブ
	 * @throws IOException FXMLの読み込みに失敗した場合
	 */
	public static void tabFxmlLoad(String fxml, AnimalInfoReferController controller, Tab tab) throws IOException {
		FXMLLoader loader = new FXMLLoader(KikiApplication.class.getResource(fxml),
				KikiApplication.Message.getResourceBundle());
		loader.setControllerFactory(controller);
		Parent parent = loader.load();
		tab.setContent(parent);
	}

	/**
	 * 一時フォルダ(印刷用、お薬写真用のサブフォルダを含む)のファイルを削除します。フォルダは残します。
	 */
	public static void tempDelete() {
		deleteFolderContents(Paths.get(CommonUtil.getTempPath()));
	}

	/**
	 * フォルダ内のファイルをサブフォルダも含めて削除します。フォルダ自体と、
	 * 削除できないファイル(使用中など)は残します。
	 *
	 * @param folder フォルダ
	 */
	private static void deleteFolderContents(Path folder) {
		if (folder == null || !Files.isDirectory(folder)) {
			return;
		}
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder)) {
			for (Path path : stream) {
				if (Files.isDirectory(path)) {
					deleteFolderContents(path);
					continue;
				}
				try {
					Files.deleteIfExists(path);
				} catch (IOException e) {
					LogUtil.getInstance().AppLog.warn(e.getMessage(), path.toString());
				}
			}
		} catch (IOException e) {
			LogUtil.getInstance().AppLog.warn(e.getMessage(), folder.toString());
		}
	}

	/**
	 * 編集ステータスと印刷済みフラグに応じた診療明細画面に遷移します。<br>
	 * 未編集・未印刷はレセプト修正、未編集・印刷済みは自院なら請求情報修正・他院なら参照、編集済みは参照です。
	 *
	 * @param id 診療ID
	 * @param targetContractNo 対象契約番号
	 * @param editStatus 編集ステータス
	 * @param printedFlag 印刷済みフラグ
	 */
	public static void transitionMedicalDetailByStatus(String id, String targetContractNo, int editStatus,
			int printedFlag) {
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(id, targetContractNo);
		if (editStatus == 0 && printedFlag == 0) {
			// 編集なし、未印刷
			new MedicalDetailReceiptView().showMedicalDetailReceiptEdit();
		} else if (editStatus == 0 && KikiApplication.LoginUser.getHospitalId() != null
				&& KikiApplication.LoginUser.getHospitalId().equals(targetContractNo)) {
			// 編集なし、印刷済み、自院
			new BillMedicalDetailView().showBillMedicalDetailEdit();
		} else {
			// 他院、または編集あり
			new BillMedicalDetailView().showBillMedicalDetailRefer();
		}
	}

	/**
	 * 文字列の前後の全角・半角空白(タブ、改行を含む)を取り除きます。
	 *
	 * @param str 文字列
	 * @return 取り除いた文字列(nullの場合は空文字)
	 */
	public static String trimFullAndHalfWidthSpaces(String str) {
		if (str == null) {
			return "";
		}
		int start = 0;
		int end = str.length();
		while (start < end && isSpace(str.charAt(start))) {
			start++;
		}
		while (end > start && isSpace(str.charAt(end - 1))) {
			end--;
		}
		return str.substring(start, end);
	}

	/**
	 * 全角・半角の空白文字かどうかを判定します。
	 *
	 * @param c 文字
	 * @return true:空白
	 */
	private static boolean isSpace(char c) {
		return c == '\u3000' || Character.isWhitespace(c) || Character.isSpaceChar(c);
	}

	/**
	 * 文字列を指定した文字コードでのバイト数以内に切り詰めます(文字の途中では切りません)。
	 *
	 * @param str 文字列
	 * @param charset 文字コード
	 * @param maxBytes 最大バイト数
	 * @return 切り詰めた文字列
	 */
	public static String truncate(String str, Charset charset, int maxBytes) {
		if (str == null || maxBytes <= 0) {
			return "";
		}
		CharsetEncoder encoder = charset.newEncoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		ByteBuffer out = ByteBuffer.allocate(maxBytes);
		CharBuffer in = CharBuffer.wrap(str);
		// 入りきらない文字の手前で止まる
		CoderResult result = encoder.encode(in, out, true);
		if (!result.isOverflow()) {
			try {
				result = encoder.flush(out);
			} catch (IllegalStateException e) {
				// 終了済みの場合はそのまま
			}
		}
		String truncated = str.substring(0, in.position());
		// サロゲートペアの片割れを残さない
		if (!truncated.isEmpty() && Character.isHighSurrogate(truncated.charAt(truncated.length() - 1))) {
			truncated = truncated.substring(0, truncated.length() - 1);
		}
		return truncated;
	}

	/**
	 * java.sql.Dateをjava.util.Dateに変換します。
	 *
	 * @param date SQL日付
	 * @return 日時(nullの場合はnull)
	 */
	public static Date utilDateConvert(java.sql.Date date) {
		if (date == null) {
			return null;
		}
		return new Date(date.getTime());
	}

	/**
	 * 期間(開始日～終了日)の前後関係を検証します。<br>
	 * 両方が入力されていて、開始日が終了日より後の場合にエラーメッセージを返します。
	 *
	 * @param startDate 開始日(形式は「Common_Date_Format」)
	 * @param endDate 終了日(形式は「Common_Date_Format」)
	 * @param labelKey 項目名のメッセージキー
	 * @return エラーメッセージ(エラーがない場合は空文字)
	 */
	public static String validateDate(String startDate, String endDate, String labelKey) {
		if (strIsEmpty(startDate) || strIsEmpty(endDate)) {
			return "";
		}
		String format = KikiApplication.Message.getMessage("Common_Date_Format");
		Date start = parseStrict(startDate.trim(), format);
		Date end = parseStrict(endDate.trim(), format);
		if (start == null || end == null || !start.after(end)) {
			return "";
		}
		return KikiApplication.Message.formatMessage("MultiSearch_ValidateMessage_DateRange",
				KikiApplication.Message.getMessage(labelKey));
	}
}
