/*
 * Stores, for each pair of contract number and key name, the time of the last sync of one kind of
 * data in the SYNCINFOMANAGER table. The string constants are those key names, plus a completion
 * value and the parameter key names. The methods read one entry, read the greatest timestamp
 * across a contract's entries, insert a new entry, or overwrite the timestamp of an existing one.
 * There is no combined insert-or-update, so a writer must know whether the pair already exists:
 * getSyncInfoManager returning null means insert, and a returned bean means update. Every failure
 * is logged with a message key and rethrown.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.SyncInfoManagerBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * 同期情報テーブル操作(Bean作成)クラス
 */
public class SyncInfoManagerModel {

    /**
     * ペットセンタ同期最終日 PETHR
     */
    public static final String LAST_SYNCDATE_PETHRMASTER = "last_syncdate_pethrMaster";
    /**
     * ペットセンタ同期最終日 VSA
     */
    public static final String LAST_SYNCDATE_VSAMASTER = "last_syncdate_vsaMaster";
    /**
     * ペットセンタ同期最終日 病院マスター
     */
    public static final String LAST_SYNCDATE_HOSPITALMASTER = "last_syncdate_hospitalMaster";
    /**
     * 同期最終日 動物
     */
    public static final String LAST_SYNCDATE_ANIMAL = "last_syncdate_animal";
    /**
     * 同期最終日 飼主
     */
    public static final String LAST_SYNCDATE_KEEPER = "last_syncdate_keeper";
    /**
     * 同期最終日 受付情報
     */
    public static final String LAST_SYNCDATE_RECEPT_INFO = "last_syncdate_receptInfo";
    /**
     * 同期最終日 スタッフ
     */
    public static final String LAST_SYNCDATE_STAFF = "last_syncdate_staff";
    /**
     * 同期最終日 スタッフイベント追加
     */
    public static final String LAST_SYNCDATE_TYPE = "last_syncdate_type";
    /**
     * 同期最終日 保険
     */
    public static final String LAST_SYNCDATE_INSURANCE   = "last_syncdate_insurance";
    /**
     * 同期最終日 写真（動物）
     */
    public static final String LAST_SYNCDATE_PHOTO = "last_syncdate_photo";

    /**
     * 同期最終日 預かり證
     */
    public static final String LAST_SYNCDATE_DEPOSITRECEIPT = "last_syncdate_depositReceipt";

    /**
     * 同期最終日 見積
     */
    public static final String LAST_SYNCDATE_ESTIMATE = "last_syncdate_estimate";

    /**
     * 同期最終日 医療
     */
    public static final String LAST_SYNCDATE_MEDICAL = "last_syncdate_medical";

    /**
     * 同期最終日 写真ファイル
     */
    public static final String LAST_SYNCDATE_PHOTOFILE = "last_syncdate_photoFile";

    /**
     * 同期最終日 病院
     */
    public static final String LAST_SYNCDATE_HOSPITAL = "last_syncdate_hospital";
    /**
     * 同期最終日 病院詳細
     */
    public static final String LAST_SYNCDATE_HOSPITALDETAIL = "last_syncdate_hospitalDetail";
    /**
     * 同期最終日 予防情報
     */
    public static final String LAST_SYNCDATE_PREVENT_INFO = "last_syncdate_preventInfo";
    /**
     * 同期最終日 次回予定
     */
    public static final String LAST_SYNCDATE_NEXT_DATE = "last_syncdate_nextDate";

    /**
     * 同期最終日 ユーザ設定
     */
    public static final String LAST_SYNCDATE_ACCOUNT_SETTING = "last_syncdate_accountSetting";

    /**
     * 同期最終日 印刷設定
     */
    public static final String LAST_SYNCDATE_PRINT_SETTING = "last_syncdate_printSetting";

    /**
     * 同期最終日 医療メモ
     */
    public static final String LAST_SYNCDATE_MEDICALMEMO = "last_syncdate_medicalMemo";

    /**
     * 同期最終日 予定
     */
    public static final String LAST_SYNCDATE_APPOINTMENT = "last_syncdate_appointment";

    /**
     * 同期最終日 医療写真
     */
    public static final String LAST_SYNCDATE_MEDICAL_PHOTO = "last_syncdate_medicalPhoto";

    /**
     * 同期最終日 健康診断通知
     */
    public static final String LAST_SYNCDATE_INSPECTION_REFERENCE = "last_syncdate_inspection_reference";

    /**
     * 同期最終日 健康診断通知履歴
     */
    public static final String LAST_SYNCDATE_INSPECTION_REFERENCE_HISTORY = "last_syncdate_inspection_reference_history";

    /**
     * 同期最終日 メールテンプレート
     */
    public static final String LAST_SYNCDATE_MAIL_TEMPLATE = "last_syncdate_mail_template";
    /**
     * 同期最終日 複合条件検索
     */
    public static final String LAST_SYNCDATE_MULTISEARCHCRITERIA = "last_syncdate_multisearchcriteria";
    /**
     * 同期最終日 EPARK予約
     */
    public static final String LAST_SYNCDATE_EPARKAPPOINTMENT = "last_syncdate_epark_appointment";
    /**
     * 同期最終日 VMO送信管理
     */
    public static final String LAST_SYNCDATE_VMOSENDMANAGEMENT = "last_syncdate_vmo_send_management";
    /**
     * デバイストークン書き出し最終日 POSTOFFICE
     */
    public static final String LAST_SYNCDATE_PUSHNOTIFICATION = "last_syncdate_pushNotification";

    /**
     * デバイストークン書き出し先最終日 POSTOFFICE
     */
    public static final String LAST_SYNCDATE_PUSHNOTIFICATIONDESTINATION = "last_syncdate_pushNotificationDestination";
    /**
     * テンプレート書き出し最終日 POSTOFFICE
     */
    public static final String LAST_SYNCDATE_PUSHNOTIFICATIONTEMPLATE = "last_syncdate_pushNotificationTemplate";

    /**
     * 薬カテゴリ 同期最終日
     */
    public static final String LAST_SYNCDATE_MEDICINE_SUBJECT = "last_syncdate_medicineSubject";

    /**
     * 薬マスター 同期最終日
     */
    public static final String LAST_SYNCDATE_MEDICINE = "last_syncdate_medicine";

    /**
     * 薬写真 同期最終日
     */
    public static final String LAST_SYNCDATE_MEDICINEPHOTO = "last_syncdate_medicinePhoto";

    /**
     * 薬テンプレート 同期最終日
     */
    public static final String LAST_SYNCDATE_MEDICINE_TEMPLATE = "last_syncdate_medicineTemplate";

    /**
     * 印刷履歴テーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_CERTIFICATE_PRINT_HISTORY = "last_syncdate_certificatePrintHistory";

    /**
     * 請求書保険対象費用テーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_MEDICAL_INSURANCE_COVERAGE = "last_syncdate_medicalInsuranceCoverage";

    /**
     * アニコムお迎え予約テーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_ANICOM_GO_APPOINTMENT = "last_syncdate_anicomGoAppointment";

    /**
     * アニコムお迎えコース情報テーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_ANICOM_GO_COURSE_INFO = "last_syncdate_anicomGoCourseInfo";

    /**
     * アニコムお迎え問診結果対応テーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_ANICOM_GO_APPOINTMENT_INTERVIEW = "last_syncdate_anicomGoAppointmentInterview";

    /**
     * カルテ 同期最終日
     */
    public static final String LAST_SYNCDATE_KARTE = "last_syncdate_karte";
    /**
     * 行動 同期最終日
     */
    public static final String LAST_SYNCDATE_ACTION = "last_syncdate_action";
    /**
     * 予防 同期最終日
     */
    public static final String LAST_SYNCDATE_PREVENTIVE = "last_syncdate_preventive";
    /**
     * 身体測定 同期最終日
     */
    public static final String LAST_SYNCDATE_SOMATOMETRY = "last_syncdate_somatometry";
    /**
     * 身体検査 同期最終日
     */
    public static final String LAST_SYNCDATE_EXAMINATION = "last_syncdate_examination";
    /**
     * 富士フイルム「身体検査」 同期最終日
     */
    public static final String LAST_SYNCDATE_EXT_EXAMINATION = "last_syncdate_extExamination";
    /**
     * FUJIFILM「身体検査データ」 同期最終日
     */
    public static final String LAST_SYNCDATE_FUJIFILM_EXAMINATION = "last_syncdate_fujiFilmExamination";
    /**
     * 医療テンプレート 同期最終日
     */
    public static final String LAST_SYNCDATE_MEDICALTEMPLATE = "last_syncdate_medicalTemplate";

    /**
     * 投薬履歴テーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_MEDICATIONHISTORY = "last_syncdate_medicationHistory";

    /**
     * マスターラベル履歴テーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_MASTER_LABEL_HISTORY = "last_syncdate_masterLabelHistory";

    /**
     * スタッフ履歴名テーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_STAFF_NAME_HISTORY = "last_syncdate_staffNameHistory";

    /**
     * カルテ カルテ編集フラグテーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_KARTE_KARTEHIDDENFLAG = "last_syncdate_karte_karteHiddenFlag";
    /**
     * 行動 カルテ編集フラグテーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_ACTION_KARTEHIDDENFLAG = "last_syncdate_action_karteHiddenFlag";
    /**
     * 予防 カルテ編集フラグテーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_PREVENTIVE_KARTEHIDDENFLAG = "last_syncdate_preventive_karteHiddenFlag";
    /**
     * 身体測定 カルテ編集フラグテーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_SOMATOMETRY_KARTEHIDDENFLAG = "last_syncdate_somatometry_karteHiddenFlag";
    /**
     * 身体検査 カルテ編集フラグテーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_EXAMINATION_KARTEHIDDENFLAG = "last_syncdate_examination_karteHiddenFlag";
    /**
     * 富士フイルム「身体検査」 カルテ編集フラグテーブル 同期最終日
     */
    public static final String LAST_SYNCDATE_EXT_EXAMINATION_KARTEHIDDENFLAG = "last_syncdate_extExamination_karteHiddenFlag";

    /**
     * カルテ編集フラグ　同期最終日完了時の値
     */
    public static final String SYNCDATE_KARTEHIDDENFLAG_COMPLETION = "9999999999999";

    /**
     *  物理削除フラグ [paramCreateSyncData]
     */
    public static final String KEY_PCS_DELETE_FLAG  = "deleteFlag";

    /**
     *  作成ユーザ [paramCreateSyncData]
     */
    public static final String KEY_PCS_CREATED_BY  = "createdBy";

    /**
     *  更新ユーザ [paramCreateSyncData]
     */
    public static final String KEY_PCS_UPDATED_BY  = "updatedBy";

    /**
     *  作成日時 [paramCreateSyncData]
     */
    public static final String KEY_PCS_CREATED_AT  = "createdAt";

    /**
     *  更新日時 [paramCreateSyncData]
     */
    public static final String KEY_PCS_UPDATED_AT  = "updatedAt";

    /**
     * 飼主ID [paramCreateSyncData]
     */
    public static final String KEY_PCS_KEEPER_ID = "keeperId";

    /**
     * 同期情報管理テーブル情報取得
     * @param targetHospitalContractNo 抽出対象契約コード
     * @param keyname キー名称
     * @return 同期情報管理Bean
     * @throws Exception
     */
    public SyncInfoManagerBean getSyncInfoManager(String targetHospitalContractNo, String keyname) throws Exception{

        // This stays null unless a row matches, so null tells the caller that no sync time is
        // stored yet for this contract and key.
        SyncInfoManagerBean syncInfoManagerBean = null;

        // The order follows the WHERE placeholders: contract number first, then key name.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(targetHospitalContractNo);
        mParams.add(keyname);

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(
                KikiApplication.getConnection(),
                "SELECT KEYNAME, LASTUPDATED, targetContractNo"
              + " FROM SYNCINFOMANAGER"
              + " WHERE targetContractNo=? "
              + "    AND KEYNAME=? "
                ,mParams);

            // Only the first row is used. JDBC matches column labels case-insensitively, so
            // keyName and lastUpdated read the KEYNAME and LASTUPDATED columns selected above.
            if (res.next()) {
                syncInfoManagerBean = new SyncInfoManagerBean();
                syncInfoManagerBean.setKeyname(res.getString("keyName"));
                syncInfoManagerBean.setLastUpdated(res.getString("lastUpdated"));
                syncInfoManagerBean.setTargetContractNo(res.getString("targetContractNo"));
            }
        } catch (Exception e) {
            // The original exception is rethrown unchanged after logging, so callers see the
            // driver's own error.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetSyncInfoManagerInfo"), e.getMessage(), e);
            throw e;
        } finally {
            // This runs on success and on failure. The owning statement is fetched before the
            // result set is closed, because calling getStatement on a closed result set throws;
            // both are then closed.
            if (res != null) {
                Statement stmt = res.getStatement();
                res.close();
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        // The result is either a bean holding the stored key, timestamp and contract, or null.
        // LASTUPDATED is read as a string, so its format is whatever the insert or update methods
        // stored.
        return syncInfoManagerBean;
    }

    /**
     * 同期 最大更新日時取得
     * @param targetHospitalContractNo 抽出対象契約コード
     * @return 最大更新日時
     * @throws Exception
     */
    public String getMaxLastUpdated(String targetHospitalContractNo) throws Exception{

        // The hospital key is bound first to fill KEYNAME <> ?, which leaves that entry out of the
        // maximum; the contract number fills the second placeholder.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(LAST_SYNCDATE_HOSPITAL);
        mParams.add(targetHospitalContractNo);

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(
                KikiApplication.getConnection(),
                "SELECT MAX(LASTUPDATED) MAX_LASTUPDATED"
              + " FROM SYNCINFOMANAGER"
              + " WHERE KEYNAME <> ? "
              + "    AND targetContractNo = ? "
                ,mParams);
            // An aggregate query returns one row even when no entries match, and MAX then yields
            // SQL NULL, which getString returns as null. For example, if a contract holds only the
            // last_syncdate_hospital entry, the filter leaves no rows and the method returns null,
            // not the empty string.
            String maxLastUpdated = "";
            if (res.next()) {
                maxLastUpdated = res.getString("MAX_LASTUPDATED");
            }
            // When entries do exist, the result is the greatest LASTUPDATED value across every key
            // of this contract except the hospital key.
            return maxLastUpdated;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetSyncInfoManagerInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * 最新の同期情報管理テーブルの登録
     * @param syncInfoManagerBean
     * @throws Exception
     */
    public void insertSyncInfoManager(SyncInfoManagerBean syncInfoManagerBean) throws Exception {

        // The values are bound in the order KEYNAME, LASTUPDATED, targetContractNo to match the
        // INSERT column list.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(syncInfoManagerBean.getKeyname());
        mParams.add(syncInfoManagerBean.getLastUpdated());
        mParams.add(syncInfoManagerBean.getTargetContractNo());

        try {
            // execUpdate runs a statement that returns no rows. The key name and contract stored
            // here are the pair that getSyncInfoManager and updateSyncInfoManager later use to
            // find this entry.
            CommonDBAccessor.execUpdate(
                KikiApplication.getConnection()
                ,"INSERT INTO SYNCINFOMANAGER (KEYNAME,LASTUPDATED,targetContractNo) VALUES (?, ?, ?) "
                ,mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAddSyncInfoManagerInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 最新の同期情報管理テーブルの更新
     * @param syncInfoManagerBean
     * @throws Exception
     */
    public void updateSyncInfoManager(SyncInfoManagerBean syncInfoManagerBean) throws Exception {

        // Here LASTUPDATED comes first because it fills the SET placeholder, followed by the key
        // name and contract number for the WHERE clause. This order differs from the insert order,
        // so the two parameter lists cannot be shared.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(syncInfoManagerBean.getLastUpdated());
        mParams.add(syncInfoManagerBean.getKeyname());
        mParams.add(syncInfoManagerBean.getTargetContractNo());

        try {
            // Only LASTUPDATED changes. If no row has this key and contract, the statement matches
            // nothing and no entry is created.
            CommonDBAccessor.execUpdate(
                KikiApplication.getConnection()
                ,"UPDATE SYNCINFOMANAGER SET LASTUPDATED=? WHERE KEYNAME=? AND targetContractNo=?"
                ,mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailModSyncInfoManagerInfo"), e.getMessage(), e);
            throw e;
        }

    }


}
