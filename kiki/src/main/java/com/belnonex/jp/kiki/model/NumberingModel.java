/*
 * Hands out sequence numbers for one numbering kind, kept as a single "numbering" entity whose
 * __id is the kind key and read and written through KikiDao OData calls. getMaxNumber reads that
 * entity, or creates it with number 1 if it is absent. It then uses the kind and the server date
 * to decide whether the sequence continues or restarts at 1, and returns consecutive strings from
 * that start. It caches the entity's __id and __metadata in mUuid and mEtag, which updateNumbering
 * sends when patching the stored number, so getMaxNumber must run on the same instance before
 * updateNumbering. The server year, date and month-day strings are also cached for callers through
 * the getters.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Numberingエンティティ操作
 *
 */
public class NumberingModel {

    /** カルテ番号払出キーワード(年単位) */
    public static final String PCS_KEY_VALUE_RECEIPT = "receipt";
    /** カルテ番号払出キーワード(日単位) */
    public static final String PCS_KEY_VALUE_RECEPT = "recept";
    /** カルテ番号払出キーワード(個別管理) */
    public static final String PCS_KEY_VALUE_OL_RECE_KEY = "ol_rece_key";
    /** カルテ番号払出キーワード(先登録カルテ) */
    public static final String PCS_KEY_VALUE_PRE_REGIST = "pre_regist";
    /** 差分処方ID払出キーワード */
    public static final String PCS_KEY_VALUE_RVLIST = "rvlist";
    /** カルテリソース管理テーブルテンプレートID払出キーワード */
    public static final String PCS_KEY_VALUE_TEMPLATE = "template";
    /** 見積ID払出キーワード */
    public static final String PCS_KEY_VALUE_ESTIMATE = "estimate";

    /** PIOエンティ:__idに対応する項目 */
    private static final String PCS_KEY_ID = "__id";
    /** PIOエンティ:numberingKindに対応する項目 */
    private static final String PCS_KEY_NUMBERINGKIND = "numberingKind";
    /** PIOエンティ:numberに対応する項目 */
    private static final String PCS_KEY_NUMBER = "number";
    /** PIOエンティ:createdByに対応する項目 */
    private static final String PCS_KEY_CREATEDBY = "createdBy";
    /** PIOエンティ:createdAtに対応する項目 */
    private static final String PCS_KEY_CREATEDAT = "createdAt";
    /** PIOエンティ:updatedByに対応する項目 */
    private static final String PCS_KEY_UPDATEDBY = "updatedBy";
    /** PIOエンティ:updatedAtに対応する項目 */
    private static final String PCS_KEY_UPDATEDAT = "updatedAt";

    /** 先登録カルテ番号変換用フォーマット*/
    private static final String PRE_REGIST_NUMBER_FORMAT = "%02d";

    /** UUID */
    private String mUuid = "";
    /** Etag */
    private String mEtag = "";
    /** カルテ番号管理種別(PIOエンティティ:numberingKind)*/
    private String mPcsKeyValue;

    /** サーバ年 */
    private String mServerYear = "";
    /** サーバ日付 */
    private String mServerDate;
    /** サーバ月日 */
    private String mServerMonthDay;

    /**
     * コンストラクタ
     *
     * @param pcsKeyValue カルテ番号管理種別キー値
     */
    public NumberingModel(String pcsKeyValue) {
        // The key is used three ways: as the filter value when reading, as both __id and
        // numberingKind when registering, and as the selector in the start-number switch.
        this.mPcsKeyValue = pcsKeyValue;
    }

    /**
     * Numberingテーブルの最大値から、番号を取得する
     *
     * @return カルテ番号、または登録処方ID
     * @throws Exception ODataクライアント処理例外
     */
    public String getMaxNumber() throws Exception {
        // Asks for a list of exactly one number and returns its only element, so the result
        // follows the same reset and start rules as the list form.
        return this.getMaxNumber(1).get(0);
    }

    /**
     * Numberingテーブルの最大値から、指定された個数の番号リストを取得する
     *
     * @param count 個数
     * @return カルテ番号リスト、または登録処方IDリスト
     * @throws Exception ODataクライアント処理例外
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String> getMaxNumber(int count) throws Exception {
        LogUtil.getInstance().AppLog.exam("Numberingテーブルの最大値から、指定された個数の番号リストを取得：開始", "");
        try {
            // Uses the same message key that registNumbering and updateNumbering use to write
            // updatedAt, so the stored timestamp parses back with a matching pattern.
            SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
            JSONArray ret = null;
            // Counts NullPointerException retries; after 10 retries (11 attempts in all) the
            // exception is rethrown.
            int retryCount = 0;
            //リトライ処理
            while (true) {
                try {
                    // PIOにアクセス
                    String filter = PCS_KEY_ID + " eq " + "'" + this.mPcsKeyValue + "'";
                    LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/numbering）：開始", "");
                    ret = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), "numbering", filter, 1, 0, null);
                    LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/numbering）：終了", "");
                    break;
                } catch (NullPointerException e) {
                    //リトライ回数上限チェック
                    if (retryCount < 10) {
                        //リトライ対象であれば、ログを残す
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestGetNumberingInfo") + "(リトライ)", e.getMessage(), e);
                        // An InterruptedException from this sleep is not caught here, so it
                        // reaches the outer catch and is logged and rethrown.
                        Thread.sleep(100L);
                        retryCount++;
                    } else {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestGetNumberingInfo") + "(リトライ失敗)", e.getMessage(), e);
                        throw e;
                    }
                }
            }

            // Stays 1 when the entity is new, or when a year- or day-scoped kind was last updated
            // in an earlier period.
            int startNumber = 1;
            //サーバの日時から年・日付・月日を取得
            String serverYear = CommonUtil.convertDateToFormattedString(KikiApplication.KikiDao.getServerDate(), KikiApplication.Message.getMessage("Common_Year_Pcs_Format"));
            String serverDate = CommonUtil.convertDateToFormattedString(KikiApplication.KikiDao.getServerDate(), KikiApplication.Message.getMessage("Common_NoSeparateDate_Format"));
            String serverMonthDate = CommonUtil.convertDateToFormattedString(KikiApplication.KikiDao.getServerDate(), KikiApplication.Message.getMessage("Common_NoSeparateDate_MonthDayFormat"));
            // The three strings are stored on the instance before the branch, so the getters
            // reflect this call even if registration or parsing later throws.
            setServerYear(serverYear);
            setServerDate(serverDate);
            setServerMonthDay(serverMonthDate);

            // A new entity is stored with 1 and 1 is also handed out, whereas an existing entity
            // hands out its stored number plus 1.
            if (ret.size() == 0) {
                // PIOエンティティ:numberingKindに対応する情報が存在しない場合
                //新規登録
                JSONObject result = this.registNumbering(Integer.toString(startNumber));
                this.mUuid = (String) result.get(PCS_KEY_ID);
                // The __metadata value is cast to String and kept as the Etag that later patches
                // send.
                this.mEtag = (String) result.get("__metadata");
            } else {
                // PIOエンティティ:numberingKindに対応する情報が存在する場合
                JSONObject table = (JSONObject) ret.get(0);

                // updatedAt is parsed and then reformatted per kind, so the comparisons below ask
                // whether the last update fell in the current server year or day.
                Date updateDate = CommonUtil.convertStringToDate(table.get(PCS_KEY_UPDATEDAT).toString(), timestampFormat);
                this.mUuid = (String) table.get(PCS_KEY_ID);
                this.mEtag = (String) table.get("__metadata");

                String updateDateString = "";

                // カルテ管理番号採番可否確認処理
                switch (this.mPcsKeyValue) {
                // Yearly kind: stored 57 updated this server year gives 58; if it was updated in
                // an earlier year, the start stays 1.
                case PCS_KEY_VALUE_RECEIPT:
                    updateDateString = CommonUtil.convertDateToFormattedString(updateDate, KikiApplication.Message.getMessage("Common_Year_Pcs_Format"));
                    if (serverYear.equals(updateDateString)) {
                        startNumber = Integer.valueOf(table.get(PCS_KEY_NUMBER).toString()) + 1;
                    }
                    break;
                // Daily kinds compare dates without separators, so the sequence restarts at 1 on
                // the first call of each server day.
                case PCS_KEY_VALUE_RECEPT:
                case PCS_KEY_VALUE_PRE_REGIST:
                    updateDateString = CommonUtil.convertDateToFormattedString(updateDate, KikiApplication.Message.getMessage("Common_NoSeparateDate_Format"));
                    if (serverDate.equals(updateDateString)) {
                        startNumber = Integer.valueOf(table.get(PCS_KEY_NUMBER).toString()) + 1;
                    }
                    break;
                // Wraps at nine digits: stored 99999999 gives 100000000, which has 9 digits, so
                // the start becomes 1.
                case PCS_KEY_VALUE_RVLIST:
                    startNumber = Integer.valueOf(table.get(PCS_KEY_NUMBER).toString()) + 1;
                    // 8桁を超えた場合は1に戻す
                    if (String.valueOf(startNumber).length() > 8) {
                        startNumber = 1;
                    }
                    break;
                case PCS_KEY_VALUE_TEMPLATE:
                    startNumber = Integer.valueOf(table.get(PCS_KEY_NUMBER).toString()) + 1;
                    break;
                // Covers ol_rece_key, estimate and any other key: always stored plus 1, with no
                // reset or wrap.
                default:
                    startNumber = Integer.valueOf(table.get(PCS_KEY_NUMBER).toString()) + 1;
                    break;
                }

                // This end log is written only on the existing-entity path.
                LogUtil.getInstance().AppLog.exam("Numberingテーブルの最大値から、指定された個数の番号リストを取得：終了", "");
            }
            // Only builds the list; the stored number is not changed until a caller runs
            // updateNumbering.
            return this.createNumber(startNumber, count);
        } catch (Exception e) {
            // Every failure, including an exhausted retry, is logged again here and rethrown
            // unchanged.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestGetNumberingInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 指定された個数分の番号を生成する
     *
     * @param start 開始番号
     * @param count 個数
     * @return 番号リスト
     */
    private ArrayList<String> createNumber(int start, int count) {
        ArrayList<String> numberList = new ArrayList<String>();
        int startNumber = start;
        // For pre_regist the number is padded to at least two digits and only the last two are
        // kept: 7 gives "07", 123 gives "23", and 100 gives "00".
        if (this.mPcsKeyValue.equals(NumberingModel.PCS_KEY_VALUE_PRE_REGIST)) {
            for (int i = 0; i < count; i++) {
                // 先登録カルテ番号の場合、下2桁のみ使用
                String preRegistNo = String.format(PRE_REGIST_NUMBER_FORMAT, startNumber);
                numberList.add(preRegistNo.substring(preRegistNo.length() - 2));
                startNumber++;
            }
        } else {
            // Plain decimal strings; start 58 with count 3 gives "58", "59", "60". A count of 0 or
            // less gives an empty list, which getMaxNumber() would fail to index.
            for (int i = 0; i < count; i++) {
                numberList.add(Integer.toString(startNumber));
                startNumber++;
            }
        }
        return numberList;
    }

    /**
     * Numberingテーブルを更新する
     *
     * @param nextNumber 次回番号
     * @return Etag
     * @throws Exception ODataクライアント処理例外
     */
    @SuppressWarnings("unchecked")
    public String updateNumbering(String nextNumber) throws Exception {
        LogUtil.getInstance().AppLog.exam("NumberingエンティティのNumber更新：開始", "");

        // Stays null until a patch succeeds; every other path exits by throwing.
        String etag = null;

        // Numberingテーブル更新ロジック
        JSONObject updateData = new JSONObject();

        // updatedAt comes from the local clock, while getMaxNumber compares it against the server
        // date, so the clock in use decides which period the record is dated in.
        java.sql.Timestamp nowTime = new java.sql.Timestamp(new Date().getTime());

        // A non-numeric nextNumber throws NumberFormatException here, before any request is sent.
        updateData.put(PCS_KEY_NUMBER, Integer.valueOf(nextNumber));
        updateData.put(PCS_KEY_UPDATEDBY, KikiApplication.LoginUser.getUserId());
        updateData.put(PCS_KEY_UPDATEDAT, CommonUtil.convertDateToFormattedString(nowTime, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        updateData.put("appKind", CommonDefineConst.AppKind);
        updateData.put("appVersion", KikiApplication.getVersion());
        updateData.put("contractNo", KikiApplication.LoginUser.getHospitalId());


        int retryCount = 0;
        // リトライ処理
        while (true) {
            try {
                // PIOにアクセス
                LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/numbering）：開始", "");
                // Sends the cached mUuid and mEtag; on an instance where getMaxNumber never ran,
                // both are empty strings.
                etag = KikiApplication.KikiDao.patchOData(KikiApplication.getAuthInfo(), "numbering", this.mUuid, updateData, this.mEtag);
                LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/numbering）：終了", "");
                break;
            } catch (ApiException e) {
                // リトライ回数上限チェック(412:Etag不一致)
                if (retryCount < 10 && e.getCode().equals(String.valueOf(KikiDao.HTTP_CODE_412))) {
                    LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_WarnPcsRequestUpdateNumberingInfo"), e.getMessage());

                    // An interrupted sleep still counts as a retry and is otherwise ignored.
                    try {
                        Thread.sleep(100L);
                        retryCount++;
                    } catch (InterruptedException e1) {
                        retryCount++;
                    }

                    try {
                        //Numberingテーブルの最大値から番号を取得
                        LogUtil.getInstance().AppLog.exam("Numberingテーブルの最大値から番号を取得：呼び出し", "");
                        // Re-reading refreshes mUuid and mEtag and returns stored plus 1. For
                        // example, with nextNumber 60: if another writer stored 58, the re-read
                        // gives 59, 60 >= 59 holds, and the patch is retried with the new Etag. If
                        // another writer stored 60, the re-read gives 61 and the original 412 is
                        // thrown.
                        String updateBeforeNumber = this.getMaxNumber();
                        if (Long.valueOf(nextNumber) >= Long.valueOf(updateBeforeNumber)) {
                            continue;
                        }
                    } catch (Exception e1) {
                        // A failure while re-reading propagates as is and replaces the 412.
                        throw e1;
                    }
                    // Reached when the stored sequence has already reached or passed nextNumber,
                    // so writing it would move the number backwards or repeat it.
                    throw e;

                } else {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateNumberingInfo"), e.getMessage(), e);
                    throw e;
                }
            }
        }
        LogUtil.getInstance().AppLog.exam("NumberingエンティティのNumber更新：終了", "");
        return etag;
    }

    /**
     * Numberingテーブルを新規登録する
     *
     * @param number 新規登録番号
     * @return 登録結果
     * @throws ApiException ODataクライアント処理例外
     */
    @SuppressWarnings("unchecked")
    private JSONObject registNumbering(String number) throws ApiException {
        // Numberingテーブル新規登録ロジック
        JSONObject regData = new JSONObject();

        java.sql.Timestamp nowTime = new java.sql.Timestamp(new Date().getTime());

        // The kind key doubles as the entity __id, giving one entity per kind, which is what the
        // filter in getMaxNumber looks up.
        regData.put(PCS_KEY_ID, this.mPcsKeyValue);
        regData.put(PCS_KEY_NUMBER, Integer.valueOf(number));
        regData.put(PCS_KEY_NUMBERINGKIND, this.mPcsKeyValue);

        regData.put(PCS_KEY_UPDATEDBY, KikiApplication.LoginUser.getUserId());
        // createdAt and updatedAt come from the same nowTime, so a new record has identical values
        // in both.
        regData.put(PCS_KEY_UPDATEDAT, CommonUtil.convertDateToFormattedString(nowTime, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));

        regData.put(PCS_KEY_CREATEDBY, KikiApplication.LoginUser.getUserId());
        regData.put(PCS_KEY_CREATEDAT, CommonUtil.convertDateToFormattedString(nowTime, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        regData.put("appKind", CommonDefineConst.AppKind);
        regData.put("appVersion", KikiApplication.getVersion());
        regData.put("contractNo", KikiApplication.LoginUser.getHospitalId());

        try {
            // PIOにアクセス
            regData = KikiApplication.KikiDao.postOData(KikiApplication.getAuthInfo(), "numbering", regData);
        } catch (ApiException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKarteNumberingInfo"), e.getMessage(), e);
            throw e;
        }
        return regData;
    }

    /**
     * サーバ年を取得する
     *
     * @return サーバ年
     */
    public String getServerYear() {
        // mServerYear starts as an empty string, while mServerDate and mServerMonthDay stay null
        // until getMaxNumber runs.
        return mServerYear;
    }

    /**
     * サーバ年を設定する。
     *
     * @param serverDate サーバ年
     */
    public void setServerYear(String serverDate) {
        // getMaxNumber calls this on every read; overwriting the value afterwards does not affect
        // its reset check, which uses its own local string.
        this.mServerYear = serverDate;
    }

    /**
     * サーバ日付を取得する
     *
     * @return サーバ日付
     */
    public String getServerDate() {
        return mServerDate;
    }

    /**
     * サーバ日付を設定する。
     *
     * @param serverDate サーバ日付
     */
    public void setServerDate(String serverDate) {
        // Holds the date without separators, in the same form getMaxNumber compares against
        // updatedAt for the daily kinds.
        this.mServerDate = serverDate;
    }

    /**
     * サーバ月日を取得する
     *
     * @return サーバ月日
     */
    public String getServerMonthDay() {
        return mServerMonthDay;
    }

    /**
     * サーバ月日を設定する。
     *
     * @param serverDate サーバ月日
     */
    public void setServerMonthDay(String serverDate) {
        // Set only alongside the year and date; no code shown here reads it except its getter.
        this.mServerMonthDay = serverDate;
    }
}
