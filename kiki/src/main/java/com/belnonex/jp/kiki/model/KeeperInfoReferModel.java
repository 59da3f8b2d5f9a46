/*
 * Reads and updates the animals tied to one keeper, both in the local database and in the remote
 * PCS store. The two list queries load a keeper's non-deleted animals in display order and attach
 * each one's latest reception id, looked up through ReceptInfoModel. The two check methods narrow
 * a caller's selection with one IN query each and return the matching beans in the caller's order.
 * Moving animals to a keeper pairs a local UPDATE with per-animal PCS updates.
 * getAnimalListSpicesCount builds a species-to-count map of the kind the two count-update methods
 * take, and those methods add it to or subtract it from the keeper's stored totals.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KeeperKarteListBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Holds no fields; every method builds its own helper models and runs on the shared application
 * connection, so instances can be created freely.
 */
public class KeeperInfoReferModel {

  public KeeperInfoReferModel() {
  }

  /**
   * 担当動物一覧を取得する。
   * @param keeperId 担当者ID
   * @return 検索結果の一覧
   * @throws Exception
   */
  public ArrayList<KeeperKarteListBean> getAnimalList(String keeperId) throws Exception {
    ArrayList<KeeperKarteListBean> keeperKarteList = new ArrayList<KeeperKarteListBean>();
    // Parameters bind in placeholder order: the keeper id, then 0 for deleteFlag, so only rows not
    // marked deleted are listed.
    ArrayList<Object> params = new ArrayList<Object>();
    params.add(keeperId);
    params.add(0);

    try {
      //担当動物情報の取得
      StringBuilder sbSql = new StringBuilder();
      sbSql.append("SELECT ");
      sbSql.append("karteNoFirst");
      sbSql.append(" || ");
      sbSql.append("karteNoSecond AS karteNoJoin");
      sbSql.append(",karteNoFirst,karteNoSecond");
      sbSql.append(", name,kana");
      sbSql.append(",kana");
      sbSql.append(" || ");
      sbSql.append("name AS animalName");
      sbSql.append(",id,type1 animalType1,type2 animalType2,type3 animalType3,primaryDoctorId,sex,species");
      sbSql.append(",latestVisitedDate,nextVisitedDate,demiseDate,targetContractNo");
      sbSql.append(" FROM animal a");
      sbSql.append(" WHERE keeperid = ? AND deleteFlag = ?");
      // Rows sort by stopFlag first (0 before 1), then by joined karte number descending, then by
      // kana followed by name.
      sbSql.append(" ORDER BY stopFlag ASC, karteNoJoin DESC, animalName ASC");

      ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sbSql.toString(), params);

      // One ReceptInfoModel serves the whole loop, but it still runs one extra lookup per animal
      // row.
      ReceptInfoModel receptInfoModel = new ReceptInfoModel();
      while (res.next()) {
        String animalId = res.getString("id");
        KeeperKarteListBean keeperKarteListBean = new KeeperKarteListBean();
        keeperKarteListBean.setKarteNoFirst(res.getString("karteNoFirst"));
        keeperKarteListBean.setKarteNoSecond(res.getString("karteNoSecond"));
        keeperKarteListBean.setAnimalName(res.getString("name"));
        keeperKarteListBean.setAnimalKana(res.getString("kana"));
        keeperKarteListBean.setAnimalId(animalId);
        keeperKarteListBean.setAnimalType1(res.getInt("animalType1"));
        keeperKarteListBean.setAnimalType2(res.getInt("animalType2"));
        keeperKarteListBean.setAnimalType3(res.getInt("animalType3"));
        keeperKarteListBean.setPrimaryDoctorId(res.getString("primaryDoctorId"));
        keeperKarteListBean.setAnimalSex(res.getInt("sex"));
        keeperKarteListBean.setAnimalSpecies(res.getInt("species"));
        keeperKarteListBean.setLatestVisitDate(res.getDate("latestVisitedDate"));
        keeperKarteListBean.setNextVisitDate(res.getDate("nextVisitedDate"));
        // This plain list leaves the outstanding amount null; getAnimalNotDepositList fills it
        // with a number, zero when there is none.
        keeperKarteListBean.setNotDeposit(null);

        //カルテ情報を取得
        ReceptInfoBean receptInfoBean = receptInfoModel.getRecentReceptInfo(keeperKarteListBean.getAnimalId());
        // An animal with no reception record keeps an unset karte id instead of causing an error.
        if(receptInfoBean != null) {
          keeperKarteListBean.setKarteId(receptInfoBean.getId());
        }
        
        keeperKarteList.add(keeperKarteListBean);
      }

    } catch (Exception e) {
      // The failure is logged and the same exception is rethrown, so callers never get a partly
      // built list.
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalList"),
          e.getMessage(),
          e);
      throw e;
    }

    return keeperKarteList;
  }

  /**
   * 担当動物一覧とその未収金残基を取得する。
   * @param keeperId 担当者ID
   * @return 検索結果の一覧
   * @throws Exception
   */
  public ArrayList<KeeperKarteListBean> getAnimalNotDepositList(String keeperId) throws Exception {
    ArrayList<KeeperKarteListBean> keeperKarteList = new ArrayList<KeeperKarteListBean>();
    ArrayList<Object> params = new ArrayList<Object>();
    params.add(keeperId);
    params.add(0);

    try {
      //担当動物とその未収金残基情報の取得
      StringBuilder sbSql = new StringBuilder();
      sbSql.append("SELECT ");
      sbSql.append("karteNoFirst");
      sbSql.append(" || ");
      sbSql.append("karteNoSecond AS karteNoJoin");
      sbSql.append(",karteNoFirst,karteNoSecond");
      sbSql.append(", name,kana");
      sbSql.append(",kana");
      sbSql.append(" || ");
      sbSql.append("name AS animalName");
      // The id is qualified with the alias because the joined cache table also has an id column,
      // and an unqualified name would be ambiguous.
      sbSql.append(",a.id");
      sbSql.append(",type1 animalType1,type2 animalType2,type3 animalType3,primaryDoctorId,sex,species");
      sbSql.append(",latestVisitedDate,nextVisitedDate,demiseDate,stopFlag,targetContractNo");
      sbSql.append(", d.depositTotal");
      sbSql.append(" FROM animal a");
      // The LEFT JOIN keeps animals that have no cache row; for them depositTotal comes back as
      // SQL NULL.
      sbSql.append(" LEFT JOIN depositTotalCache AS d ON a.id = d.id");
      sbSql.append(" WHERE keeperid = ? AND deleteFlag = ?");
      sbSql.append(" ORDER BY stopFlag ASC, karteNoJoin DESC, animalName ASC");

      ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sbSql.toString(), params);

      ReceptInfoModel receptInfoModel = new ReceptInfoModel();
      while (res.next()) {
        String animalId = res.getString("id");
        KeeperKarteListBean keeperKarteListBean = new KeeperKarteListBean();
        keeperKarteListBean.setKarteNoFirst(res.getString("karteNoFirst"));
        keeperKarteListBean.setKarteNoSecond(res.getString("karteNoSecond"));
        keeperKarteListBean.setAnimalName(res.getString("name"));
        keeperKarteListBean.setAnimalKana(res.getString("kana"));
        keeperKarteListBean.setAnimalId(animalId);
        keeperKarteListBean.setAnimalType1(res.getInt("animalType1"));
        keeperKarteListBean.setAnimalType2(res.getInt("animalType2"));
        keeperKarteListBean.setAnimalType3(res.getInt("animalType3"));
        keeperKarteListBean.setPrimaryDoctorId(res.getString("primaryDoctorId"));
        keeperKarteListBean.setAnimalSex(res.getInt("sex"));
        keeperKarteListBean.setAnimalSpecies(res.getInt("species"));
        keeperKarteListBean.setLatestVisitDate(res.getDate("latestVisitedDate"));
        keeperKarteListBean.setNextVisitDate(res.getDate("nextVisitedDate"));
        keeperKarteListBean.setAnimalDemiseDate(res.getDate("demiseDate"));
        keeperKarteListBean.setAnimalStopFlag(res.getInt("stopFlag"));
        keeperKarteListBean.setTargetContractNo(res.getString("targetContractNo"));
        BigDecimal depositTotal = res.getBigDecimal("depositTotal");
        // A missing cache row reads as null and becomes 0, for example an animal with no
        // depositTotalCache entry gets 0 rather than null.
        if (depositTotal == null) {
          depositTotal = new BigDecimal(0);
        }
        keeperKarteListBean.setNotDeposit(depositTotal);

        //カルテ情報を取得
        ReceptInfoBean receptInfoBean = receptInfoModel.getRecentReceptInfo(keeperKarteListBean.getAnimalId());
        if(receptInfoBean != null) {
          keeperKarteListBean.setKarteId(receptInfoBean.getId());
        }
        
        keeperKarteList.add(keeperKarteListBean);
      }

    } catch (Exception e) {
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalList"),
          e.getMessage(),
          e);
      throw e;
    }

    return keeperKarteList;
  }

  /**
   * 動物の種類毎の担当動物数を取得する。
   * @param karteListBean 担当動物一覧
   * @param masterItemBean 動物の種類
   * @return 検索結果の一覧
   */
  public int[] getPatientsAnimalNumber(ArrayList<KeeperKarteListBean> karteListBean,
      ArrayList<MasterItemBean> masterItemBean) {
    //各種類の動物数の取得
    int[] count = new int[masterItemBean.size()];
    // loop is the index into count that matches the current master item, so count[i] belongs to
    // masterItemBean.get(i).
    int loop = 0;
    for (MasterItemBean master : masterItemBean) {
      count[loop] = 0;
      for (KeeperKarteListBean bean : karteListBean) {
        if (bean.getAnimalSpecies() == master.getItemId()) {
          // Example: animals with species A, A, B and master items A, C give the result [2, 0].
          count[loop]++;
        }
      }
      loop++;
    }
    return count;
  }

  /**
   * 初診受付済みのチェックを行う
   * @param mSelectedList チェック対象一覧
   * @return 検索結果の一覧
   * @throws Exception
   */
  public ArrayList<KeeperKarteListBean> receptStartCheckRecepted(
      ArrayList<KeeperKarteListBean> mSelectedList) throws Exception {
    ArrayList<KeeperKarteListBean> resultList = new ArrayList<KeeperKarteListBean>();
    // Today's business-hours window; both queries below treat it as half-open, start inclusive and
    // end exclusive.
    Timestamp receptionDateStart = CommonUtil.sqlTimestampConvert(
          HospitalBusinessHour.getHospitalStartDate(HospitalBusinessHour.getToday()));
    Timestamp receptionDateEnd = CommonUtil.sqlTimestampConvert(
          HospitalBusinessHour.getHospitalEndDate(HospitalBusinessHour.getToday()));

    //受付済みチェック
    StringBuilder sbSql = new StringBuilder();
    sbSql.append("SELECT a.id FROM animal a");
    sbSql.append(" LEFT OUTER JOIN receptInfo kt ON kt.animalId = a.id AND kt.deleteFlag = ?");

    // サブクエリでキャンセル以外のカルテの最新を取得 1
    sbSql.append(" LEFT OUTER JOIN (");
    // The subquery finds, for each animal, the latest reception time within today's window among
    // non-deleted rows whose karteStatus is none of the four bound values.
    sbSql.append("select animalId, max(receptiontime) as MAXRECEPTIME FROM receptInfo");
    sbSql.append(" WHERE deleteFlag = ?");
    sbSql.append(" AND ? <= receptionTime AND receptionTime < ?");
    sbSql.append(" AND (karteStatus <> ? AND karteStatus <> ? AND karteStatus <> ? AND karteStatus <> ?)");
    sbSql.append(" GROUP BY animalId");
    sbSql.append(") rk ON rk.animalId = kt.animalId");

    sbSql.append(" WHERE (");

    //初診受付済の場合
    sbSql.append("((kt.karteStatus = ? OR kt.karteStatus = ? OR kt.karteStatus = ? OR kt.karteStatus = ?)");
    sbSql.append(" AND ? <= kt.receptionTime AND kt.receptionTime < ?");
    sbSql.append(")");
    sbSql.append(" OR");
    sbSql.append("(kt.receptionTime < ? OR ? <= kt.receptionTime)");
    sbSql.append(" OR");
    sbSql.append("(kt.receptionDate is null)");
    sbSql.append(")");

    // 1 カルテ会計取消の場合は除く
    sbSql.append(" AND (rk.MAXRECEPTIME = kt.receptionTime OR rk.MAXRECEPTIME is null)");

    sbSql.append(" AND a.deleteFlag = ?");
    sbSql.append(" AND a.id in (");

    // The values must follow placeholder order: kt.deleteFlag, then the subquery's deleteFlag,
    // window start and end, and four statuses, then the outer four statuses, two window pairs,
    // a.deleteFlag, and finally one id per selected animal.
    ArrayList<Object> params = new ArrayList<Object>();
    params.add(0);
    params.add(0);
    params.add(receptionDateStart);
    params.add(receptionDateEnd);
    params.add(7);
    params.add(0);
    params.add(9);
    params.add(10);
    params.add(7);
    params.add(0);
    params.add(9);
    params.add(10);

    params.add(receptionDateStart);
    params.add(receptionDateEnd);
    params.add(receptionDateStart);
    params.add(receptionDateEnd);

    params.add(0);

    // Adds one placeholder per selected animal, separated by commas, so three animals yield
    // "?,?,?" alongside three id parameters.
    for (int i = 0; mSelectedList.size() > i;i++){
      KeeperKarteListBean bean = mSelectedList.get(i);
      params.add(bean.getAnimalId());

      if (i != 0){
        sbSql.append(",");
      }
      sbSql.append("?");
    }

    sbSql.append(")");

    try {
      ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sbSql.toString(), params);
      ArrayList<String> ids = new ArrayList<String>();
      String id = null;
      while (res.next()) {
        id = res.getString("id");
        ids.add(id);
      }

      // Walking the caller's list keeps the result in the caller's order, and the break adds each
      // bean at most once even if the joins return its id on several rows.
      for (KeeperKarteListBean bean : mSelectedList) {
        for (String sid: ids) {
          if (bean.getAnimalId().equals(sid)) {
            resultList.add(bean);
            break;
          }
        }
      }

    } catch (Exception e) {
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetReceptAnimalList"),
          e.getMessage(),
          e);
      throw e;
    }
    return resultList;
  }

  /**
   * カルテ停止のチェックを行う
   * @param mSelectedList チェック対象一覧
   * @return 検索結果の一覧
   * @throws Exception
   */
  public ArrayList<KeeperKarteListBean> receptStartCheckKarteStop(
      ArrayList<KeeperKarteListBean> mSelectedList) throws Exception {
    ArrayList<KeeperKarteListBean> resultList = new ArrayList<KeeperKarteListBean>();

    //カルテ停止チェック
    StringBuilder sbSql = new StringBuilder();
    sbSql.append("SELECT a.id FROM animal a");
    // Binds 0 to both flags, so only the selected animals that are neither deleted nor stopped are
    // returned.
    sbSql.append(" WHERE a.deleteFlag = ? AND a.stopFlag = ?");
    sbSql.append(" AND a.id in (");
    ArrayList<Object> params = new ArrayList<Object>();
    params.add(0);
    params.add(0);
    for (int i = 0; mSelectedList.size() > i;i++){
      KeeperKarteListBean bean = mSelectedList.get(i);
      params.add(bean.getAnimalId());

      if (i != 0){
        sbSql.append(",");
      }
      sbSql.append("?");
    }
    sbSql.append(")");

    try {
      ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sbSql.toString(), params);
      ArrayList<String> ids = new ArrayList<String>();
      String id = null;
      while (res.next()) {
        id = res.getString("id");
        ids.add(id);
      }

      // Same filtering as the reception check: results keep the caller's order and each bean
      // appears once.
      for (KeeperKarteListBean bean : mSelectedList) {
        for (String sid: ids) {
          if (bean.getAnimalId().equals(sid)) {
            resultList.add(bean);
            break;
          }
        }
      }

    } catch (Exception e) {
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetReceptAnimalList"),
          e.getMessage(),
          e);
      throw e;
    }

    return resultList;
  }

  /**
   * 飼い主IDから動物を更新する。
   * @param animalIdList 動物ID一覧
   * @param keeperId 飼い主ID
   * @throws Exception
   */
  public void updataAnimalByKeeperId (ArrayList<String> animalIdList, String keeperId) throws Exception{
    // Does nothing when the id list is empty or keeperId is empty; keeperId must be non-null,
    // because length() is called on it.
    if (animalIdList.size() > 0 && keeperId.length() > 0) {
      String strSql = "UPDATE animal SET keeperId = ?, updatedBy = ?, updatedAt = ?, contractNo = ? WHERE deleteFlag = ? AND id in (%s) ";
      // The %s is replaced by one placeholder per animal, sized from the list, before the values
      // are bound.
      strSql = String.format(strSql, CommonDBAccessor.bindImplode(animalIdList.size()));
      ArrayList<Object> params = new ArrayList<Object>();
      params.add(keeperId);
      params.add(KikiApplication.LoginUser.getUserId());
      Timestamp currentTime = new Timestamp(new Date().getTime());
      params.add(currentTime);
      // contractNo is bound from the logged-in user's hospital id; the values go keeperId,
      // updatedBy, updatedAt, contractNo, deleteFlag 0, then the animal ids.
      params.add(KikiApplication.LoginUser.getHospitalId());
      params.add(0);

      for (int i = 0; i < animalIdList.size(); i++) {
        params.add(animalIdList.get(i));
      }

      CommonDBAccessor.callUpdateSql(KikiApplication.getConnection(), strSql, params,
          "Log_FailUpdateAnimalByKeeperId");
    }
  }

  /**
   * 飼い主IDからPCSの動物を更新する。
   * @param animalIdList 動物ID一覧
   * @param keeperId 飼い主ID
   * @throws Exception
   */
  public void updataPCSAnimalByKeeperId (ArrayList<String> animalIdList, String keeperId) throws Exception{
    if (animalIdList.size() > 0 && keeperId.length() > 0) {
      AnimalModel animalModel = new AnimalModel();

      for (int i = 0; i < animalIdList.size(); i++) {
        // Each animal's contract number is read from its local record, since the PCS fetch and
        // update are both made under that contract.
        AnimalBean currentAnimalBean = animalModel.getAnimalInfo(animalIdList.get(i));
        String targetContractNo = currentAnimalBean.getTargetContractNo();
        JSONObject json = null;
        try {
          json = animalModel.getPcs(animalIdList.get(i), targetContractNo);
        } catch (ApiException de) {
          /**対象データがPCSに存在しない場合は、無視する。*/
          if (!de.getCode().equals(String.valueOf(KikiDao.HTTP_CODE_404))) {
            throw de;
          } else {
            continue;
          }
        }

        // The entity's __metadata value is passed on as the eTag of the update request.
        String eTag = (String) json.get("__metadata");
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // The update writes the three fields in insertion order: both lock fields set to null,
        // then the new keeper id.
        map.put("lockUser", null);
        map.put("lockTime", null);
        map.put("keeperId", keeperId);
        animalModel.updatePcsAnimalInfo(targetContractNo, animalIdList.get(i), eTag, map);

        // Made once per animal, after that animal's PCS update, using the same contract number.
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(targetContractNo);
      }
    }
  }

  /**
   * 動物の種類毎の件数を取得
   * @param animalIdList 動物ID一覧
   * @return 種類コードと件数の対応
   * @throws Exception
   */
  public HashMap<Integer, Integer> getAnimalListSpicesCount(ArrayList<String> animalIdList) throws Exception{
    AnimalModel animalModel = new AnimalModel();
    // 初期化
    HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    // All six codes start at zero, so the result always holds these six keys even when the id list
    // is empty.
    map.put(10990001, 0);
    map.put(10990002, 0);
    map.put(10990003, 0);
    map.put(10990005, 0);
    map.put(10990004, 0);
    map.put(10999999, 0);
    
    for (int i = 0; i < animalIdList.size(); i++) {
      // Loads each animal's full local record one at a time just to read its species.
      int species = animalModel.getAnimalInfo(animalIdList.get(i)).getSpecies();
      
      // 上記以外の種類はその他として集計
      if (species != 10990001 && species != 10990002
          && species != 10990003 && species != 10990005
          && species != 10990004) {
        // Example: species 10990001, 10990001 and 12345 give 10990001→2 and 10999999→1, with the
        // other four keys staying at 0.
        species = 10999999;
      }

      int count = map.get(species);
      count++;
      map.put(species, count);
    }

    return map;
  }

  /**
   * PCSの飼い主情報における飼育動物件数を更新する。
   * @param targetContractNo 契約番号
   * @param speciesCountList 飼育動物の種類別集計リスト
   * @param keeperId 飼い主ID
   * @param plusMinusFlag true:加算、false:減算
   * @throws ApiException 
   */
  public void updatePCSAnimalCount(String targetContractNo, HashMap<Integer, Integer> speciesCountList, String keeperId, boolean plusMinusFlag) throws ApiException {
    // Skips the whole update when the map is empty or keeperId is empty.
    if (speciesCountList.size() > 0 && keeperId.length() > 0) {

      KeeperModel keeperModel = new KeeperModel();
      JSONObject json = keeperModel.getPcs(targetContractNo, keeperId);
      String eTag = (String) json.get("__metadata");
      LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

      int multiple = 1;
      if (!plusMinusFlag) {
        // フラグ指定がfalseの場合は減算する。
        multiple = -1;
      }

      for (Map.Entry<Integer, String> item : CommonDefineConst.KEEPER_INFO_REFER_SPECIES_AS_TABLE.entrySet()) {
        // For every entry in the species table, speciesCountList must contain its key; a missing
        // key fails when the null Integer is unboxed.
        int count = ((Long)json.get(item.getValue())).intValue();
        count += (speciesCountList.get(item.getKey())) * multiple;
        // Totals never go below zero; for example, a stored 2 minus a count of 3 gives -1, which
        // is stored as 0.
        if (count < 0) count = 0;
        map.put(item.getValue(), count);
      }
      // The lock fields are cleared in the same request that writes the new totals.
      map.put("lockUser", null);
      map.put("lockTime", null);
      keeperModel.updatePcsKeeperInfo(targetContractNo, keeperId, eTag, map);
    }
  }

  /**
   * 飼い主情報における飼育動物件数を更新する。
   * @param speciesCountList 飼育動物の種類別集計リスト
   * @param keeperId 飼い主ID
   * @param plusMinusFlag true:加算、false:減算
   * @throws Exception 
   */
  public void updateAnimalCount(HashMap<Integer, Integer> speciesCountList, String keeperId, boolean plusMinusFlag) throws Exception {
    if (speciesCountList.size() > 0 && keeperId.length() > 0) {
      KeeperModel keeperModel = new KeeperModel();
      for (Map.Entry<Integer, String> item : CommonDefineConst.KEEPER_INFO_REFER_SPECIES_AS_TABLE.entrySet()) {
        // updateLiveAnimal is called once per counted animal, so a count of 3 for a species means
        // three calls with that species code and flag.
        for (int i=0; i < speciesCountList.get(item.getKey()); i++) {
          keeperModel.updateLiveAnimal(keeperId, item.getKey(), plusMinusFlag);
        }
      }
    }
  }

}
