/*
 * Builds the reception list for a chosen date and filter set by assembling one SQL statement
 * against the local database and mapping each result row to a ReceptListBean. getReceptList stores
 * the filters in fields, then getQuery, makeFrom and setConditions append SQL text and push the
 * matching bind values onto the shared mParams list in exactly the order the placeholders appear.
 * Reservation rows from eparkAppointment and anicomGoAppointment can be merged in with UNION ALL,
 * after which tooltip text is attached to rows that carry an appointment. Static helpers count
 * receptions, build status icon tooltips, read server time, refresh animal and karte data from PCS
 * into the local database, and reset the shift display selection.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentInterviewBean;
import com.belnonex.jp.kiki.bean.AnicomGoCourseInfoBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.pcs.KikiPcsLock;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;

import java.awt.GraphicsEnvironment;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.Tooltip;
import javafx.stage.PopupWindow;

import org.json.simple.JSONObject;

/**
 * 受付一覧のモデル
 *
 */
public class ReceptListModel {

  /**
   * 受付一覧情報
   */
  private ArrayList<ReceptListBean> mReceptListBean = new ArrayList<ReceptListBean>();

  /** フィルタ：受付日 */
  private String mReceptionDate = "";

  /** フィルタ：帰宅日 */
  private Date mLeaveDate;

  /** フィルタ：受付状況リスト */
  private ArrayList<Integer> mConditions = new ArrayList<Integer>();

  /** フィルタ：滞在中から取得するか */
  private boolean mConditionStay;

  /** フィルタ：以下から取得するか　滞在中 */
  private boolean mConditionStayNone;

  /** フィルタ：担当獣医師ID */
  private String mCurrentDoctorId = "";

  /** プリペアドパラメーター */
  private ArrayList<Object> mParams = new ArrayList<Object>();

  /**
   * 受付情報一覧の取得を行います
   *
   * @param receptionDate 受付日
   * @param leaveDate 帰宅日
   * @param conditions 受付状況リスト
   * @param conditionStay 滞在中から取得するか
   * @param conditionStayNone 以下から取得するか　滞在中
   * @param currentDoctorId 担当獣医師ID
   * @return 一覧パラメータ
   * @throws Exception 処理例外
   */
  public ArrayList<ReceptListBean> getReceptList(String receptionDate, Date leaveDate, ArrayList<Integer> conditions,
      boolean conditionStay, boolean conditionStayNone, String currentDoctorId) throws Exception {
    LogUtil.getInstance().AppLog.exam("受付一覧情報を取得：開始", "");
    // The filters are copied into fields because getQuery, makeFrom and setConditions read them
    // from there rather than from parameters; currentDoctorId must be non-null, since getQuery
    // calls equals on it.
    mReceptionDate = receptionDate;
    mLeaveDate = leaveDate;
    mConditions = conditions;
    mConditionStay = conditionStay;
    mConditionStayNone = conditionStayNone;
    mCurrentDoctorId = currentDoctorId;
    // The same list object is cleared, refilled and returned on every call, so a list held from an
    // earlier call is emptied and replaced by the next one.
    mReceptListBean.clear();

    ResultSet res = null;
    try {
      LogUtil.getInstance().AppLog.exam("SQL実行（select receptInfo）：開始", "");
      // getQuery fills mParams as a side effect while building the SQL, so it must run before
      // mParams is handed to exec; both arguments are evaluated left to right, which guarantees
      // this.
      res = CommonDBAccessor.exec(KikiApplication.getConnection(), getQuery(), mParams);
      LogUtil.getInstance().AppLog.exam("SQL実行（select receptInfo）：終了", "");

      // Every column read here must exist under the same alias in the main SELECT and in both
      // optional UNION ALL branches, since rows from any of them pass through this loop.
      while (res.next()) {
        ReceptListBean receptListBean = new ReceptListBean();
        receptListBean.setKarteId(res.getString("karteId"));
        receptListBean.setKarteTargetContractNo(res.getString("karteTargetContractNo"));
        receptListBean.setKarteNoFirst(res.getString("karteNoFirst"));
        receptListBean.setKarteNoSecond(res.getString("karteNoSecond"));
        receptListBean.setKeeperId(res.getString("keeperId"));
        receptListBean.setKeeperTargetContractNo(res.getString("keeperTargetContractNo"));
        receptListBean.setKeeperFamilyName(res.getString("familyName"));
        receptListBean.setKeeperFirstName(res.getString("firstName"));
        receptListBean.setKeeperFamilyNameKana(res.getString("familyNameKana"));
        receptListBean.setKeeperFirstNameKana(res.getString("firstNameKana"));
        receptListBean.setKeeperType1(res.getInt("keeperType1"));
        receptListBean.setKeeperType2(res.getInt("keeperType2"));
        receptListBean.setKeeperType3(res.getInt("keeperType3"));
        receptListBean.setKeeperMailAddressFirst(res.getString("keeperMailAddressFirst"));
        receptListBean.setKeeperDmMail(res.getInt("keeperDmMail"));
        receptListBean.setAnimalId(res.getString("animalId"));
        receptListBean.setAnimalTargetContractNo(res.getString("animalTargetContractNo"));
        // The animal name and kana come from the plain name and kana columns, not from the
        // concatenated animalName alias, which is only selected.
        receptListBean.setAnimalName(res.getString("name"));
        receptListBean.setAnimalKana(res.getString("kana"));
        receptListBean.setAnimalType1(res.getInt("animalType1"));
        receptListBean.setAnimalType2(res.getInt("animalType2"));
        receptListBean.setAnimalType3(res.getInt("animalType3"));
        receptListBean.setAnimalSpecies(res.getInt("species"));
        // speciesLabel is an empty string for karte rows; only anicomGoAppointment rows put their
        // species text here, while their numeric species is 0.
        receptListBean.setAnimalSpeciesLabel(res.getString("speciesLabel"));
        // demiseDate and accountClosedDate are cast NULLs in the reservation branches, so these
        // getters return null for such rows.
        receptListBean.setAnimalDemiseDate(res.getDate("demiseDate"));
        receptListBean.setAnimalStopFlag(res.getInt("stopFlag"));
        receptListBean.setAniLifeAnimalId(res.getString("aniLifeAnimalId"));
        receptListBean.setKartePrescriptionFlag(res.getInt("prescriptionFlag"));
        receptListBean.setKarteNewReceiptFlag(res.getInt("newReceiptFlag"));
        receptListBean.setKarteStayFlag(res.getInt("stayFlag"));
        receptListBean.setKarteReceptionTime(res.getTimestamp("receptionTime"));
        receptListBean.setKarteAccountClosedDate(res.getTimestamp("accountClosedDate"));
        receptListBean.setKarteStatus(res.getInt("karteStatus"));
        receptListBean.setPreKarteStatus(res.getInt("preKarteStatus"));
        receptListBean.setSubKarteStatus(res.getInt("subKarteStatus"));
        receptListBean.setKarteStatusDate(res.getTimestamp("karteStatusDate"));
        receptListBean.setKarteCurrentDoctorId(res.getString("currentDoctorId"));
        receptListBean.setAnimalPrimaryDoctorId(res.getString("primaryDoctorId"));
        receptListBean.setKeeperDeleteFlag(res.getInt("keeperDeleteFlag"));
        receptListBean.setAnimalDeleteFlag(res.getInt("animalDeleteFlag"));
        receptListBean.setPreRegist(res.getInt("preRegist"));
        receptListBean.setAppointmentId(res.getString("appointmentId"));
        receptListBean.setAppointmentContent(res.getInt("appointmentContent"));
        receptListBean.setAppointmentContentText(res.getString("appointmentContentText"));
        receptListBean.setAnicomGoAppointmentId(res.getString("anicomGoAppointmentId"));
        receptListBean.setAnicomGoAppointmentCourseId(res.getString("anicomGoAppointmentCourseId"));
        receptListBean.setAnicomGoAppointmentMessage(res.getString("anicomGoAppointmentMessage"));

        mReceptListBean.add(receptListBean);
      }

      // Tooltips are added only after every row is built, because they depend on the appointment
      // and anicomGo ids read above; this step also runs the master-item lookup and the per-row
      // remote lookups.
      createAndSetTooltipAppointment(mReceptListBean);

      return mReceptListBean;
    } catch (Exception e) {
      // The failure is logged and rethrown unchanged, so callers still see the original exception.
      LogUtil.getInstance().AppLog.error(
          KikiApplication.Message.getMessage("Log_FailGetReceptList"), e.getMessage(), e);
      throw e;
    } finally {
      // Clearing mParams in finally means the next call starts with no leftover bind values, even
      // when the query or the mapping failed partway.
      mParams.clear();
      CommonDBAccessor.closeResultSet(res);
      LogUtil.getInstance().AppLog.exam("受付一覧情報を取得：終了", "");
    }
  }

  /**
   * 受付一覧用SQLを生成します
   *
   * @return SQL文字列
   * @throws ParseException 日付変換例外
   */
  private String getQuery() throws ParseException {
    // The %s slot is replaced by the receptInfo subquery aliased kt. The LEFT JOINs keep rows with
    // no staff, appointment or anicomGo record, leaving those columns null. Appointment rows whose
    // eparkAppointmentId is positive are excluded from the join. karteStatusSort maps 21, 22, 23
    // and anything up to 3 to 1, 4 and above to 2, and any other value (such as NULL) to 9. Four
    // placeholders follow the subquery: two join deleteFlags and two WHERE deleteFlags.
    String queryStr = "SELECT a.karteNoFirst," + "a.karteNoSecond,"
        + "a.karteNoFirst || a.karteNoSecond as karteNoJoin," + "kp.id as keeperId,"
        + "kp.targetContractNo as keeperTargetContractNo," + "kp.familyName," + "kp.firstName,"
        + "kp.familyNameKana || kp.firstNameKana || kp.familyName || kp.firstName as keeperName,"
        + "kp.familyNameKana," + "kp.firstNameKana,"
        + "kp.type1 keeperType1,kp.type2 keeperType2,kp.type3 keeperType3,"
        + "kp.mailAddressFirst keeperMailAddressFirst," + "kp.dmMail keeperDmMail,"
        + "a.id as animalId," + "a.targetContractNo as animalTargetContractNo," + "a.name,"
        + "a.kana," + "a.kana || a.name as animalName,"
        + "a.type1 animalType1,a.type2 animalType2,a.type3 animalType3,a.species,"
        + "'' as speciesLabel,"
        + "a.demiseDate,a.stopFlag,a.aniLifeAnimalId,a.commonPushDeliveryDate, "
        + "kt.id as karteId," + "kt.targetContractNo as karteTargetContractNo,"
        + "kt.prescriptionFlag," + "kt.newReceiptFlag," + "kt.stayFlag,"
        + "kt.receptionTime," + "kt.accountClosedDate," + "kt.karteStatus,"
        + "kt.preKarteStatus,kt.subKarteStatus,kt.karteStatusDate," + "kt.currentDoctorId,"
        + "a.primaryDoctorId," + "kp.deleteFlag keeperDeleteFlag," + "a.deleteFlag animalDeleteFlag,"
        + " a.preRegist preRegist, "
        + "CASE WHEN LENGTH(st.kana) > 0 THEN st.kana ELSE '' END || CASE WHEN LENGTH(st.name) > 0 THEN st.name ELSE '' END as doctorKanaName,"
        + " CASE WHEN KARTESTATUS IN (21, 22, 23) THEN 1 WHEN KARTESTATUS <= 3 THEN 1 WHEN KARTESTATUS >= 4 THEN 2 ELSE 9 END as karteStatusSort,"
        + "ap.id as appointmentId,"
        + "ap.appointmentContent,"
        + "ap.appointmentContentText,"
        + "anicomGoAp.id as anicomGoAppointmentId,"
        + "anicomGoAp.courseId as anicomGoAppointmentCourseId,"
        + "anicomGoAp.message as anicomGoAppointmentMessage"
        + " FROM ("
        + " %s "
        + ") kt"
        + " INNER JOIN animal a ON kt.animalId = a.id" + " INNER JOIN keeper kp ON a.keeperId = kp.id"
        + " LEFT JOIN staff st ON st.id = kt.currentDoctorId"
        + " LEFT JOIN appointment ap ON kt.targetContractNo = ap.targetContractNo"
        + " AND kt.id = ap.receptInfoId"
        + " AND (ap.eparkAppointmentId IS NULL OR ap.eparkAppointmentId <= 0)"
        + " AND ap.deleteFlag = ?"
        + " LEFT JOIN anicomGoAppointment anicomGoAp ON kt.targetContractNo = anicomGoAp.targetContractNo"
        + " AND kt.id = anicomGoAp.receptInfoId"
        + " AND anicomGoAp.deleteFlag = ?"
        + " WHERE a.deleteFlag = ?" + " AND kp.deleteFlag = ? ";

    // makeFrom runs here, before the four zeros below are added, and its placeholders sit
    // textually inside the FROM subquery ahead of the join conditions, so its bind values must
    // come first in mParams.
    queryStr = String.format(queryStr, makeFrom());

    // These four zeros bind, in order, ap.deleteFlag, anicomGoAp.deleteFlag, a.deleteFlag and
    // kp.deleteFlag. For example, with conditions [1, 2] and both stay flags set, makeFrom adds 18
    // values and these bring the total to 22 before any doctor filter.
    mParams.add(0);
    mParams.add(0);
    mParams.add(0);
    mParams.add(0); // 飼い主=0

    // The doctor id "0" means no doctor filter. Otherwise the condition is appended to the WHERE
    // clause of the karte branch and gets its bind value right after the four zeros.
    if (!mCurrentDoctorId.equals("0") /* ALL */ ) {
      // 獣医師フィルタの条件を追加します
      queryStr += "AND kt.currentDoctorId = ? ";
      mParams.add(mCurrentDoctorId);
    }

    // 受付状況に「EPARK」が含まれている場合は、EPARK予約から取得します。
    if (mConditions.contains(9) && mCurrentDoctorId.equals("0") && mConditionStayNone) {
      // Each column must line up in count, order and type with the main SELECT for UNION ALL to
      // work; absent values are filled with empty strings, zeros, -1 flags or cast NULLs. The
      // reservation id is carried in animalId via CHAR, karteStatus is fixed at 9 and
      // receptionTime takes the reservation start time.
      queryStr += "union all SELECT '' as karteNoFirst, '' as karteNoSecond, '' as karteNoJoin, '' as keeperId, e.targetContractNo as keeperTargetContractNo, e.familyName, e.firstName, '' as keeperName, e.familyNameKana, e.firstNameKana, 0 as keeperType1, 0 as keeperType2, 0 as keeperType3, e.mailAddressFirst as keeperMailAddressFirst, -1 as keeperDmMail, CHAR(e.eparkAppointmentId) as animalId, e.targetContractNo as animalTargetContractNo, e.name, e.kana, '' as animalName, 0 as animalType1, 0 as animalType2, 0 as animalType3, e.species as species, '' as speciesLabel, cast(null as date) as demiseDate, 0 as stopFlag, '' as aniLifeAnimalId,cast(null as date) as commonPushDeliveryDate, '' as karteId, e.targetContractNo as karteTargetContractNo, -1 as prescriptionFlag, -1 as newReceiptFlag, -1 as stayFlag, e.startTime as receptionTime, cast(null as timestamp) as accountClosedDate, "
          + "9 as karteStatus, -1 as preKarteStatus, -1 as subKarteStatus, e.updatedAt as karteStatusDate, '' as currentDoctorId, '' as primaryDoctorId, e.deleteFlag as keeperDeleteFlag, e.deleteFlag as animalDeleteFlag, -1 as preRegist, '' as doctorKanaName, 2 as karteStatusSort, '' as appointmentId, "
          + "0 as appointmentContent, '' as appointmentContentText, '' as anicomGoAppointmentId, '' as anicomGoAppointmentCourseId, '' as anicomGoAppointmentMessage FROM eparkAppointment e WHERE ? <= e.startTime AND e.startTime < ? AND e.deleteFlag = 0 ";

      // These bind the half-open window start <= e.startTime < end for the reception date, using
      // the same business-day bounds as the karte rows.
      mParams.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalStartDate(mReceptionDate)));
      mParams.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalEndDate(mReceptionDate)));
    }

    // 受付状況に「アニコムＧＯ」が含まれている場合は、アニコムＧＯ予約から取得します。
    if (mConditions.contains(10) && mCurrentDoctorId.equals("0") && mConditionStayNone) {
      // Keeper names and types come from the joined keeper when one matches, and from the
      // reservation itself otherwise. Reservations that name a keeperId with no live keeper are
      // dropped, as are those already linked to an animal. Rows are limited to the login user's
      // hospital id through targetContractNo. karteStatus is fixed at 10 and karteId takes the
      // reservation's receptInfoId.
      queryStr += "union all SELECT '' as karteNoFirst, "
          + "'' as karteNoSecond, "
          + "'' as karteNoJoin, "
          + "anicomGoKp.id as keeperId, "
          + "anicomGoKp.targetContractNo as keeperTargetContractNo, "
          + "CASE WHEN anicomGoKp.id IS NULL THEN anicomGo.familyName ELSE anicomGoKp.familyName END as familyName, "
          + "CASE WHEN anicomGoKp.id IS NULL THEN anicomGo.firstName ELSE anicomGoKp.firstName END as firstName, "
          + "'' as keeperName, "
          + "CASE WHEN anicomGoKp.id IS NULL THEN anicomGo.familyNameKana ELSE anicomGoKp.familyNameKana END as familyNameKana, "
          + "CASE WHEN anicomGoKp.id IS NULL THEN anicomGo.firstNameKana ELSE anicomGoKp.firstNameKana END as firstNameKana, "
          + "CASE WHEN anicomGoKp.id IS NULL THEN 0 ELSE anicomGoKp.type1 END as keeperType1, "
          + "CASE WHEN anicomGoKp.id IS NULL THEN 0 ELSE anicomGoKp.type2 END as keeperType2, "
          + "CASE WHEN anicomGoKp.id IS NULL THEN 0 ELSE anicomGoKp.type3 END as keeperType3, "
          + "'' as keeperMailAddressFirst, "
          + "-1 as keeperDmMail, "
          + "CHAR(anicomGo.id) as animalId, "
          + "anicomGo.targetContractNo as animalTargetContractNo, "
          + "anicomGo.name, "
          + "anicomGo.kana, "
          + "'' as animalName, "
          + "0 as animalType1, "
          + "0 as animalType2, "
          + "0 as animalType3, "
          + "0 as species, "
          + "anicomGo.species as speciesLabel, "
          + "cast(null as date) as demiseDate, "
          + "0 as stopFlag, "
          + "'' as aniLifeAnimalId,"
          + "cast(null as date) as commonPushDeliveryDate, "
          + "anicomGo.receptInfoId as karteId, "
          + "anicomGo.targetContractNo as karteTargetContractNo, "
          + "-1 as prescriptionFlag, "
          + "-1 as newReceiptFlag, "
          + "-1 as stayFlag, "
          + "anicomGo.startTime as receptionTime, "
          + "cast(null as timestamp) as accountClosedDate, "
          + "10 as karteStatus, "
          + "-1 as preKarteStatus, "
          + "-1 as subKarteStatus, "
          + "anicomGo.updatedAt as karteStatusDate, "
          + "'' as currentDoctorId, "
          + "'' as primaryDoctorId, "
          + "anicomGo.deleteFlag as keeperDeleteFlag, "
          + "anicomGo.deleteFlag as animalDeleteFlag, "
          + "-1 as preRegist, "
          + "'' as doctorKanaName, "
          + "2 as karteStatusSort, "
          + "''"
          + " as appointmentId,"
          + "0"
          + " as appointmentContent,"
          + "''"
          + " as appointmentContentText,"
          + "anicomGo.id"
          + " as anicomGoAppointmentId,"
          + "anicomGo.courseId"
          + " as anicomGoAppointmentCourseId,"
          + "anicomGo.message"
          + " as anicomGoAppointmentMessage"
          + " FROM anicomGoAppointment anicomGo"
          + " LEFT JOIN keeper anicomGoKp ON anicomGoKp.id = anicomGo.keeperId AND anicomGoKp.deleteFlag = ?"
          + " WHERE anicomGo.targetContractNo = ? "
          + "AND ? <= anicomGo.startTime "
          + "AND anicomGo.startTime < ? "
          + "AND NOT ((anicomGo.keeperId IS NOT NULL AND anicomGo.keeperId != '') AND anicomGoKp.id IS NULL) "
          + "AND (anicomGo.animalId IS NULL OR anicomGo.animalId = '') "
          + "AND anicomGo.receptionFlag = ? "
          + "AND anicomGo.deleteFlag = ? ";
      // The six values follow the placeholder order: keeper deleteFlag, hospital id, window start,
      // window end, receptionFlag and reservation deleteFlag.
      mParams.add(0);
      mParams.add(KikiApplication.LoginUser.getHospitalId());
      mParams.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalStartDate(mReceptionDate)));
      mParams.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalEndDate(mReceptionDate)));
      mParams.add(0);
      mParams.add(0);
    }

    // The ORDER BY is appended last so it sorts the combined UNION ALL result, not just one
    // branch.
    queryStr += makeOrder();

    return queryStr;
  }

  /**
   * 受付一覧用のFROM句を生成します
   *
   * @return SQL文字列
   * @throws ParseException 日付変換例外
   */
  private String makeFrom() throws ParseException {
    // Returns the receptInfo subquery for the %s slot and pushes its bind values onto mParams in
    // placeholder order. Each IN list is left as %1$s until the final format.
    StringBuilder queryParts = new StringBuilder();

    // Both dates are turned into half-open business-day windows [start, end), matching the "? <=
    // column AND column < ?" comparisons below.
    Timestamp leaveDateStart = CommonUtil.sqlTimestampConvert(
        HospitalBusinessHour.getHospitalStartDate(mLeaveDate));

    Timestamp leaveDateEnd = CommonUtil.sqlTimestampConvert(
        HospitalBusinessHour.getHospitalEndDate(mLeaveDate));

    Timestamp receptionDateStart = CommonUtil.sqlTimestampConvert(
        HospitalBusinessHour.getHospitalStartDate(mReceptionDate));

    Timestamp receptionDateEnd = CommonUtil.sqlTimestampConvert(
        HospitalBusinessHour.getHospitalEndDate(mReceptionDate));

    // With both flags set, the subquery is the union of three sets: rows still flagged as staying
    // and received before the reception day ends; non-staying rows that left within the leave day
    // but were received before the reception day began; and non-staying rows received within the
    // reception day.
    if (mConditionStay && mConditionStayNone) {
      // 滞在中から取得、以下からも取得

      queryParts.append(
          "SELECT * FROM receptInfo ri1 --DERBY-PROPERTIES index=RECEPTINFO_INDEX_S2 \n"
          + "WHERE ri1.stayFlag = ? "
          + "AND ri1.receptionTime < ? "
          + "AND ri1.karteStatus in (%1$s) "
          + "AND ri1.deleteFlag = ? ");
      // The values bind stayFlag = 1, the reception-day end, each condition id for the IN list,
      // and deleteFlag = 0.
      mParams.add(1);
      mParams.add(receptionDateEnd);
      setConditions();
      mParams.add(0);

      queryParts.append(" UNION ALL ");

      queryParts.append(
          "SELECT * FROM receptInfo ri3 --DERBY-PROPERTIES index=RECEPTINFO_INDEX_S3 \n"
          + "WHERE ri3.leaveDate is not Null "
          + "AND ? <= ri3.leaveDate "
          + "AND ri3.leaveDate < ? "
          + "AND ri3.receptionTime < ? "
          + "AND ri3.karteStatus in (%1$s) "
          + "AND ri3.stayFlag = ? "
          + "AND ri3.deleteFlag = ? "
          + "union all "
          + "SELECT * FROM receptInfo ri2 --DERBY-PROPERTIES index=RECEPTINFO_INDEX_S5 \n"
          + "WHERE ? <= ri2.receptionTime "
          + "AND ri2.receptionTime < ? "
          + "AND ri2.karteStatus in (%1$s) "
          + "AND ri2.stayFlag = ? "
          + "AND ri2.deleteFlag = ? ");

      // The order follows the placeholders in the ri3 part and then the ri2 part. For ri3 it is
      // leave start, leave end, reception start, conditions, stayFlag 0 and deleteFlag 0. For ri2
      // it is reception start, reception end, conditions, stayFlag 0 and deleteFlag 0.
      mParams.add(leaveDateStart);
      mParams.add(leaveDateEnd);
      mParams.add(receptionDateStart);
      setConditions();
      mParams.add(0);
      mParams.add(0);
      mParams.add(receptionDateStart);
      mParams.add(receptionDateEnd);
      setConditions();
      mParams.add(0);
      mParams.add(0);

    } else if (mConditionStay) {
      // 滞在中から取得

      queryParts.append(
          "SELECT * FROM receptInfo ri1 --DERBY-PROPERTIES index=RECEPTINFO_INDEX_S2 \n"
          + "WHERE ri1.stayFlag = ? "
          + "AND ri1.receptionTime < ? "
          + "AND ri1.karteStatus in (%1$s) "
          + "AND ri1.deleteFlag = ? ");

      // Same bind sequence as the first part of the combined branch: stayFlag 1, reception-day
      // end, condition ids, deleteFlag 0.
      mParams.add(1);
      mParams.add(receptionDateEnd);
      setConditions();
      mParams.add(0);

    } else {
      // 以下から取得

      queryParts.append(
          "SELECT * FROM receptInfo ri3 --DERBY-PROPERTIES index=RECEPTINFO_INDEX_S3 \n"
          + "WHERE ri3.leaveDate is not Null "
          + "AND ? <= ri3.leaveDate "
          + "AND ri3.leaveDate < ? "
          + "AND ri3.receptionTime < ? "
          + "AND ri3.karteStatus in (%1$s) "
          + "AND ri3.stayFlag = ? "
          + "AND ri3.deleteFlag = ? "
          + "union all "
          + "SELECT * FROM receptInfo ri2 --DERBY-PROPERTIES index=RECEPTINFO_INDEX_S5 \n"
          + "WHERE ? <= ri2.receptionTime "
          + "AND ri2.receptionTime < ? "
          + "AND ri2.karteStatus in (%1$s) "
          + "AND ri2.stayFlag = ? "
          + "AND ri2.deleteFlag = ? ");

      // This branch runs whenever mConditionStay is false, including when mConditionStayNone is
      // also false, so the leave-date and reception-day sets are then still returned.
      mParams.add(leaveDateStart);
      mParams.add(leaveDateEnd);
      mParams.add(receptionDateStart);
      setConditions();
      mParams.add(0);
      mParams.add(0);
      mParams.add(receptionDateStart);
      mParams.add(receptionDateEnd);
      setConditions();
      mParams.add(0);
      mParams.add(0);
    }

    // One placeholder list sized to mConditions fills every %1$s, so each IN clause gets as many
    // placeholders as setConditions pushes values.
    return String.format(queryParts.toString(),
        CommonDBAccessor.bindImplode(mConditions.size()));
  }

  /**
   * 受付一覧をソートします
   * 
   * @return ソートキー
   */
  private String makeOrder() {
    // The sort uses output aliases, so every UNION ALL branch must supply receptionTime and
    // karteNoJoin; reservation rows have an empty karteNoJoin.
    return "ORDER BY receptionTime DESC , karteNoJoin DESC"; // 受付時間降順。カルテNO降順
  }

  /**
   * 受付状況の条件をパラメータに追加します
   */
  private void setConditions() {
    // Called once per IN clause, in the same position as that clause's placeholders, so the
    // condition ids are pushed again for each subquery that filters on karteStatus.
    for (int conditionId : mConditions) {
      mParams.add(conditionId);
    }
  }

  /**
   * 受付した件数を取得します。
   *
   * @param receptionDate 受付日
   * @return 受付日の受付数
   * @throws Exception 処理例外
   */
  public static int getReceptionCount(String receptionDate) throws Exception {

    ResultSet res = null;
    try {
      String queryStr;
      ArrayList<Object> value = new ArrayList<Object>();

      // Counts receptInfo rows received within the business day of receptionDate, leaving out
      // three karte statuses and deleted rows.
      queryStr = "SELECT COUNT(*) FROM receptInfo "
          + "WHERE ? <= receptionTime AND receptionTime < ? "
          + "AND (karteStatus != ? AND karteStatus != ? AND karteStatus != ?) "
          + "AND deleteFlag = ?";

      // The half-open window [start, end) comes from the same business-day bounds as the list
      // query.
      value.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalStartDate(receptionDate)));
      value.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalEndDate(receptionDate)));
      // 除外する受付状況
      value.add(0);
      // Statuses 0, 9 and 10 are excluded, and the last value binds deleteFlag = 0.
      value.add(9);
      value.add(10);
      value.add(0);

      res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value);

      // COUNT(*) without GROUP BY always yields exactly one row, so the single next() call is
      // enough before reading column 1.
      res.next();
      return res.getInt(1);
    } catch (Exception e) {
      LogUtil.getInstance().AppLog.error(
          KikiApplication.Message.getMessage("Log_FailGetReceptionCount"), e.getMessage(), e);
      throw e;
    } finally {
      CommonDBAccessor.closeResultSet(res);
    }

  }

  /**
   * 予約のツールチップを作成します。
   * 
   * @param receptListBean 受付一覧情報
   * @throws Exception 処理例外
   */
  private void createAndSetTooltipAppointment(ArrayList<ReceptListBean> receptListBean) throws Exception {
    // Master items are keyed two ways. Contract-specific items (unitedFlag 0) use targetContractNo
    // and itemId joined as one string, for example "C1" and 3 give "C13". Shared items use the
    // itemId alone.
    Map<String, String> appointContentMap = new HashMap<>();

    // The appointmentContent master list is loaded once per getReceptList call and reused for
    // every row.
    ArrayList<MasterItemBean> appointContentList = MasterModel.getItemList("appointmentContent", null, null, -1, false, false, false);
    for (MasterItemBean item : appointContentList) {
      if (item.getUnitedFlag() == 0) {
        appointContentMap.put(item.getTargetContractNo() + item.getItemId(), item.getLabel());
      } else {
        appointContentMap.put(Integer.toString(item.getItemId()), item.getLabel());
      }
    }

    for (ReceptListBean bean : receptListBean) {

      // An appointment id takes precedence; rows with only an anicomGo appointment id use the
      // second builder, and rows with neither are left without appointment tooltip text.
      if (!CommonUtil.strIsEmpty(bean.getAppointmentId())) {
        bean.setTooltipForAppointment(createTooltipForIxverelAppointment(bean, appointContentMap));
      } else if (!CommonUtil.strIsEmpty(bean.getAnicomGoAppointmentId())) {
        bean.setTooltipForAppointment(createTooltipForAnicomGoAppointment(bean));
      }
    }
  }

  /**
   * アニレセ予約のツールチップを作成します。
   * 
   * @param receptListBean 受付一覧情報
   * @param appointContentMap アニレセ予約の予約種類
   * @return 予約ツールチップ
   */
  private String createTooltipForIxverelAppointment(
      ReceptListBean receptListBean
      , Map<String, String> appointContentMap) {
    String content = "";
    // A content code of -1 means the free text stored with the appointment is shown instead of a
    // master label.
    if (receptListBean.getAppointmentContent() == -1) {
      content = receptListBean.getAppointmentContentText();
    } else {
      // The contract-specific key is tried first, using the row's karte contract number. The
      // shared key is used only when that lookup returns null, so contract items override shared
      // ones with the same id.
      content = appointContentMap
          .get(receptListBean.getKarteTargetContractNo() + receptListBean.getAppointmentContent());
      if (content == null) {
        content = appointContentMap.get(Integer.toString(receptListBean.getAppointmentContent()));
      }
    }

    return CommonUtil.strJoin(KikiApplication.Message.getMessage("ReceptList_Icon_Label_Content_Text"), content,
        KikiApplication.Message.getMessage("Common_Changeline"));
  }

  /**
   * アニコムＧＯ予約のツールチップを作成します。
   * 
   * @param receptListBean 受付一覧情報
   * @return 予約ツールチップ
   * @throws Exception 処理例外
   */
  private String createTooltipForAnicomGoAppointment(ReceptListBean receptListBean) throws Exception {
    // Each row with an anicomGo appointment triggers a course lookup and an interview lookup here,
    // both scoped by the row's karte contract number.
    AnicomGoCourseInfoModel anicomGoCourseInfoModel = new AnicomGoCourseInfoModel(KikiApplication.getAuthInfo());
    AnicomGoCourseInfoBean courseBean = anicomGoCourseInfoModel.getAnicomGoCourseInfoById(
        receptListBean.getKarteTargetContractNo()
        , receptListBean.getAnicomGoAppointmentCourseId());

    AnicomGoAppointmentInterviewModel anicomGoAppointmentInterviewModel =
        new AnicomGoAppointmentInterviewModel(KikiApplication.getAuthInfo());
    ArrayList<AnicomGoAppointmentInterviewBean> interviewList =
        anicomGoAppointmentInterviewModel.getAnicomGoAppointmentByAnicomGoAppointmentId(
            receptListBean.getKarteTargetContractNo()
            , receptListBean.getAnicomGoAppointmentId());

    // The course name, the reservation message and each interview title and text are each prefixed
    // by a message label and combined through strJoin with the Common_Changeline message.
    String courseName = CommonUtil.strJoin(
        KikiApplication.Message.getMessage("ReceptList_Icon_Label_Course_Name")
        , courseBean.getName()
        , KikiApplication.Message.getMessage("Common_Changeline"));

    String anicomGoAppointmentMessage = CommonUtil.strJoin(
        KikiApplication.Message.getMessage("ReceptList_Icon_Label_Content_Text")
        , receptListBean.getAnicomGoAppointmentMessage()
        , KikiApplication.Message.getMessage("Common_Changeline"));

    String tooltipForAnicomGoAppointment = CommonUtil.strJoin(
        courseName
        , anicomGoAppointmentMessage
        , KikiApplication.Message.getMessage("Common_Changeline"));

    // Interviews are appended in the order the model returns them, each after the text built so
    // far.
    for (AnicomGoAppointmentInterviewBean interviewBean : interviewList) {
      String interviewText = CommonUtil.strJoin(
          KikiApplication.Message.formatMessage(
              "ReceptList_Icon_Label_Interview_Title"
              , interviewBean.getTitle())
          , interviewBean.getText()
          , KikiApplication.Message.getMessage("Common_Changeline"));

      tooltipForAnicomGoAppointment = CommonUtil.strJoin(
          tooltipForAnicomGoAppointment
          , interviewText
          , KikiApplication.Message.getMessage("Common_Changeline"));
    }

    return tooltipForAnicomGoAppointment;
  }

  /**
   * ToolTipを作成します。
   *
   * @param id ツールチップ文言ID
   * @param receptListBean 受付一覧情報
   * @return ToolTip
   */
  public static Tooltip createStatusIconTooltip(int id, ReceptListBean receptListBean) {
    String iconLabel = "";
    // Ids 1 to 18 select a status label message key.
    switch (id) {
      case 1:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Reserved");
        break;
      case 2:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Reserved_Out");
        break;
      case 3:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Recepted");
        break;
      case 4:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Recepted_15");
        break;
      case 5:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Recepted_30");
        break;
      case 6:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Examinating");
        break;
      case 7:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Inspection");
        break;
      case 8:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Dispensing");
        break;
      case 9:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Trimming");
        break;
      case 10:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Examinating_Stop");
        break;
      case 11:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_WaitPayment");
        break;
      case 12:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_WaitPayment_5");
        break;
      case 13:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_WaitPayment_10");
        break;
      case 14:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_DetailMaking");
        break;
      case 15:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Paying");
        break;
      case 16:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Payed");
        break;
      case 17:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_Epark");
        break;
      case 18:
        iconLabel = KikiApplication.Message.getMessage("ReceptList_Icon_Label_AnicomGo");
        break;

      // Any other id leaves the label empty, so the tooltip then holds only the row's appointment
      // text.
      default:
        break;
    }

    // The status label comes before the appointment text built in createAndSetTooltipAppointment,
    // combined through strJoin with the Common_Changeline message.
    String toolTipText = CommonUtil.strJoin(
        iconLabel, receptListBean.getTooltipForAppointment(),
        KikiApplication.Message.getMessage("Common_Changeline"));

    Tooltip toolTip = new Tooltip(toolTipText);
    toolTip.setWrapText(true);
    // Wrapping is on and the maximum width is the usable screen width reported by AWT, so long
    // appointment text wraps instead of running past the screen edge.
    toolTip.setMaxWidth(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getWidth());
    toolTip.setAnchorLocation(PopupWindow.AnchorLocation.WINDOW_TOP_LEFT);

    return toolTip;
  }

  /**
   * PCSからサーバ時間を取得します
   *
   * @return サーバ時間
   * @throws Exception 処理例外
   */
  public static Date getServerDate() throws Exception {
    // PCSからサーバ時間を取得します
    KikiPcsLock kikiPcsLock = new KikiPcsLock();
    long serverTime = kikiPcsLock.getServerDate();

    // The PCS value is treated as milliseconds since the epoch, as java.util.Date expects.
    return new Date(serverTime);
  }

  /**
   * 動物情報を取得し、targetContractNoをローカルDBにセットします
   *
   * @param id 動物ID
   * @return 動物情報
   * @throws Exception 処理例外
   */
  public static JSONObject getAnimalInfo(String id) throws Exception {
    AnimalModel animalModel = new AnimalModel();
    // The contract number is read first because the PCS fetch below needs it.
    String targetContractNo = animalModel.getTargetContractNoById(id, true);

    JSONObject jsonAnimal = animalModel.getPcs(id, targetContractNo);

    // The contract number is put into the JSON before update so the stored record carries it.
    jsonAnimal.put("targetContractNo", targetContractNo);
    animalModel.update(jsonAnimal);
    // The update is committed before the contract number is read again, so that read sees the
    // stored state.
    CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

    // The returned object gets the contract number as read back after the update, replacing the
    // one set before it.
    jsonAnimal.put("targetContractNo", animalModel.getTargetContractNoById(id, true));

    return jsonAnimal;
  }

  /**
   * カルテ情報を取得し、ローカルDBにカルテ情報をセットします
   *
   * @param id カルテID
   * @return カルテのメタデータ
   * @throws Exception 処理例外
   */
  public static String getKarteInfo(String id) throws Exception {
    ReceptInfoModel receptInfoModel = new ReceptInfoModel();
    // The karte data is fetched from PCS, written to the local database and committed before its
    // metadata is returned.
    JSONObject jsonKarte = receptInfoModel.getPcs(id);
    receptInfoModel.update(jsonKarte);
    CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

    // The cast assumes __metadata holds a String; if the key is absent, null is returned.
    return (String) jsonKarte.get("__metadata");
  }

  /**
   * 状態をチェックします
   *
   * @param status 状態
   * @param receptInfoBean 受付情報
   * @return 有効=true,無効=false
   */
  public static boolean checkStatus(int status, ReceptInfoBean receptInfoBean) {
    boolean checkResult = false;
    // A null receptInfoBean gives false instead of throwing.
    if (receptInfoBean != null && status == receptInfoBean.getKarteStatus()) {
      checkResult = true;
    }

    return checkResult;
  }

  /**
   * 診療実行アラートメッセージのメッセージキーを取得します
   *
   * @param receptListButtonId 受付一覧ボタンID
   * @return アラートメッセージのメッセージキー
   */
  public static String getExamineAlertMessageKey(int receptListButtonId) {
    // Maps each of the four button ids to the error message key for its action.
    switch (receptListButtonId) {
      case 1:
        return "Error_FailExamine";

      case 2:
        return "Error_FailInspection";

      case 3:
        return "Error_FailDispensing";

      case 4:
        return "Error_FailTrimming";

      // Any other button id yields an empty key.
      default:
        return "";
    }
  }

  /**
   * 保留データの受付選択内容をクリアします。
   */
  public static void clearAnimalTyingShiftDisplayItem() {
    // Clears both reservation ids and the selection date on the login user's shift display bean.
    KikiApplication.LoginUser.getShiftDisplayBean().setEparkAppointmentId(null);
    KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(null);
    KikiApplication.LoginUser.getShiftDisplayBean().setReceptSelectDate(null);
    // -1 is stored as the cleared button id.
    KikiApplication.LoginUser.getShiftDisplayBean().setReceptListButtonId(-1);
  }
}
