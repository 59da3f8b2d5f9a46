/*
 * Reads and writes per-animal, per-action monthly medication status records in the
 * medicationHistory table. Reads run parameterized SQL through CommonDBAccessor on the application
 * connection and skip rows whose deleteFlag is not 0. The year view is built by querying each of
 * the twelve months in turn. changeMedicationHistory looks the month up first. A missing record is
 * created remotely through registToPcs and then stored locally from the returned JSON. An existing
 * record gets its status changed through a model bound to that record's contract.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MedicationHistoryBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.simple.JSONObject;

public class MedicationHistoryModel extends AbstractBaseModel<MedicationHistoryBean>
{

    /**
     * Lists each year that has a live record for the animal and action once, in ascending order;
     * the two placeholders take animalId then actionType.
     */
    public static final String SELECT_MEDICATIONHISTORY_YEAR_LIST = "SELECT DISTINCT \"year\" FROM medicationHistory " +
            "WHERE animalId = ? AND actionType = ? AND deleteFlag = 0 ORDER BY \"year\" ASC";

    /**
     * When several live rows share one month, ordering by updatedAt descending and fetching one
     * row keeps only the most recently updated one.
     */
    public static final String SELECT_MEDICATIONHISTORY_MONTH = "SELECT * FROM medicationHistory " +
            "WHERE animalId = ? AND actionType = ? AND \"year\" = ? AND month = ? AND deleteFlag = 0 " +
            "ORDER BY updatedAt DESC FETCH FIRST 1 ROWS ONLY";

    public static final String LOG_FAIL_GET_MEDICATION_HISTORY_DATA = "Log_FailGetMedicationHistoryData";

    public MedicationHistoryModel(final AuthInfo authInfo)
    {
        super(authInfo , new MedicationHistoryBean[0]);
    }
    public MedicationHistoryModel()
    {
        super(null , new MedicationHistoryBean[0]);
    }

    public List<String> getMedicationHistoryYearList(String animalId , String actionType) throws Exception
    {
        List<String> yearList = new ArrayList<>();
        //パラメータを設定
        ArrayList<Object> params = new ArrayList<>();
        params.add(animalId);
        params.add(actionType);
        // The try-with-resources closes the ResultSet even if reading fails; a SQLException is
        // logged and rethrown, and other exceptions pass up without this log entry.
        try(ResultSet res =
            CommonDBAccessor.exec(KikiApplication.getConnection(),
                    SELECT_MEDICATIONHISTORY_YEAR_LIST, params);
        )
        {
            while (res.next())
            {
                // Years come back as strings in the form the driver renders the column, not as
                // integers.
                yearList.add(res.getString("year"));
            }
        }
        catch (SQLException e)
        {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(LOG_FAIL_GET_MEDICATION_HISTORY_DATA), e.getMessage(), e);
            throw e;
        }
        return yearList;
    }

    /**
     * Maps every row to a new bean through setFromResultSet, keeping the query's order; an empty
     * result gives an empty list, and any exception is logged and rethrown.
     */
    List<MedicationHistoryBean> execQuery(String sql, ArrayList<Object> params) throws Exception
    {
        List<MedicationHistoryBean> resultList = new LinkedList<>();
        try (ResultSet res=
                     CommonDBAccessor.exec(KikiApplication.getConnection(),
                             sql, params);
        ) {
            while (res.next()) {
                MedicationHistoryBean medicationHistoryBean = new MedicationHistoryBean();
                medicationHistoryBean.setFromResultSet(res);
                resultList.add(medicationHistoryBean);
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(LOG_FAIL_GET_MEDICATION_HISTORY_DATA), e.getMessage(), e);
            throw e;
        }
        return resultList;
    }


    public MedicationHistoryBean getMedicationHistoryMonth(String animalId , String actionType , String year , String month) throws Exception
    {
        //パラメータを設定
        ArrayList<Object> params = new ArrayList<>();
        params.add(animalId);
        params.add(actionType);
        // Year and month are bound as integers, so a non-numeric string throws
        // NumberFormatException before any query runs.
        params.add(Integer.parseInt(year));
        params.add(Integer.parseInt(month));
        List<MedicationHistoryBean> list = execQuery(SELECT_MEDICATIONHISTORY_MONTH, params);
        MedicationHistoryBean result = null;
        // Null means the month has no live record; the query returns at most one row, so only the
        // first element can exist.
        if(!list.isEmpty()){
            result = list.get(0);
        }
        return result;
    }

    /**
     * Always returns 12 slots, index 0 for January through 11 for December, with null where a
     * month has no record. For example, if only March exists, element 2 is set and the other
     * eleven are null. It costs twelve separate queries.
     */
    public MedicationHistoryBean[] getMedicationHistoryListByYear(String animalId , String actionType , String year) throws Exception
    {
        ArrayList<MedicationHistoryBean> beans = new ArrayList<>();
        for (int i = 0; i < 12; i++)
        {
            //データを取得
            MedicationHistoryBean bean = getMedicationHistoryMonth(animalId , actionType , year, String.valueOf(i+1));
            if(bean != null)
                beans.add(bean);
            else
                beans.add(null);
        }
        // The list always holds exactly 12 entries, so the array passed in is filled rather than
        // replaced.
        return beans.toArray(new MedicationHistoryBean[12]);
    }

    /**
     * The argument order here is year, month, actionType, unlike getMedicationHistoryMonth, which
     * takes actionType before year and month.
     */
    public void changeMedicationHistory(String animalId , String year , String month , String actionType , String status) throws Exception
    {
        MedicationHistoryBean bean = getMedicationHistoryMonth(animalId, actionType, year, month);
        if(bean == null)
        {
            bean = new MedicationHistoryBean();
            bean.setAnimalId(animalId);
            bean.setActionType(actionType);
            bean.setYear(Integer.parseInt(year));
            bean.setMonth(Integer.parseInt(month));
            bean.setStatus(status);
            // A new record is sent through registToPcs first, and the bean is refreshed from the
            // returned JSON before registToDB, so the local row holds what the remote side
            // returned.
            JSONObject json = registToPcs(bean);
            bean.setFromJSON(json);
            registToDB(bean);
        }
        else
        {
            bean.setStatus(status);
            // An existing record is updated through a new model built from the auth info looked up
            // by the record's targetContractNo, not through this model's own auth info; the remote
            // update runs before the local one.
            AuthInfo authInfo = KikiApplication.KikiDao.getTargetAuthInfo(bean.getTargetContractNo());
            MedicationHistoryModel model = new MedicationHistoryModel(authInfo);
            model.updateToPcs(bean, "*");
            model.updateToDB(bean);
        }
    }

}
