/*
 * Reads and writes imported external exam results: header rows in examFetch and their detail rows
 * in examFetchDetail. One method lists the headers of a single exam date with animal and keeper
 * data joined in, another loads one header's details, registToDB inserts a header plus its details
 * under fresh UUID keys, and updateAnimalId links a header to an animal. Every query uses
 * KikiApplication's connection, and SQL errors are logged under a method-specific message key and
 * rethrown.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ExamFetchBean;
import com.belnonex.jp.kiki.bean.ExamFetchDetailBean;
import com.belnonex.jp.kiki.bean.ExamResultListBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 外部検査結果取込 Model
 */
public class ExamFetchModel extends AbstractBaseModel<ExamFetchBean> {

	/**
	 * コンストラクタ
	 *
	 * @param authInfo
	 */
	public ExamFetchModel(AuthInfo authInfo) {
		super(authInfo, new ExamFetchBean[0]);
	}

	public ExamFetchModel() {
		super(null, new ExamFetchBean[0]);
	}

	// 外部検査結果取込詳細リスト取得
	public List<ExamFetchDetailBean> getExamFetchDetailList(String examFetchId) throws SQLException {
		List<ExamFetchDetailBean> examFetchDetailBeanList = new ArrayList<>();

		ArrayList<Object> params = new ArrayList<>();
		// The header id comes first, then deleteFlag 0, matching the placeholder order.
		params.add(examFetchId);

		// 削除区分
		params.add(0);

		String execSQL = "SELECT * FROM examFetchDetail WHERE examFetchId = ? AND deleteFlag = ? ORDER BY displayOrder ASC";

		// try-with-resources closes the result set even when reading fails.
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), execSQL, params)) {

			while (res.next()) {
				ExamFetchDetailBean bean = new ExamFetchDetailBean();
				// The bean fills itself from the current row through setFromResultSet.
				bean.setFromResultSet(res);
				examFetchDetailBeanList.add(bean);
			}
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExamFetchDetailList"), e.getMessage(), e);
			throw e;
		}
		return examFetchDetailBeanList;
	}

	// 外部検査結果取込リスト取得
	public List<ExamResultListBean> getExamFetchlList(Date examDate) throws SQLException {
		List<ExamResultListBean> examFetchBeanList = new ArrayList<>();

		ArrayList<Object> params = new ArrayList<>();

		// 削除区分
		params.add(0);
		// The first two zeros belong to the LEFT JOIN conditions; testing deleteFlag in ON rather
		// than WHERE keeps exam rows whose animal or keeper is missing or deleted, with null name
		// columns.
		params.add(0);
		// 検査日
		params.add(CommonUtil.sqlDateConvert(examDate) );
		// 削除区分
		params.add(0);

		// Rows are sorted by time of day descending, then by orderId descending with null orderIds
		// last.
		String execSQL ="SELECT e.id, e.examDate, e.examTime, e.orderID, e.equipmentName, e.animalId, " +
				"a.name, a.karteNoFirst, a.karteNoSecond, a.targetContractNo, " +
				"k.familyName " +
				"FROM examFetch e " +
				"LEFT JOIN animal a ON e.animalId = a.id AND a.deleteFlag = ? " +
				"LEFT JOIN keeper k ON a.keeperId = k.id AND k.deleteFlag = ? " +
				"WHERE e.examDate = ? AND e.deleteFlag = ? " +
				"ORDER BY TIME(e.examTime) DESC, e.orderId DESC NULLS LAST";

		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), execSQL, params)) {
			while (res.next()) {
				ExamResultListBean bean = new ExamResultListBean();
				bean.setId(res.getString("id"));
				bean.setExamDate(res.getDate("examDate"));
				bean.setExamTime(res.getTimestamp("examTime"));
				bean.setOrderId(res.getString("orderId"));
				bean.setEquipmentName(res.getString("equipmentName"));
				bean.setAnimalId(res.getString("animalId"));
				// May be null when the keeper join found no match.
				bean.setFamilyName(res.getString("familyName"));
				bean.setAnimalName(res.getString("name"));
				bean.setKarteNoFirst(res.getString("karteNoFirst"));
				bean.setKarteNoSecond(res.getString("karteNoSecond"));
				bean.setTargetContractNo(res.getString("targetContractNo"));
				examFetchBeanList.add(bean);
			}
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExamFetchList"), e.getMessage(), e);
			throw e;
		}
		return examFetchBeanList;
	}

	// 登録処理
	public void registToDB(ExamFetchBean examFetchBean, List<ExamFetchDetailBean> examFetchDetailList)
			throws SQLException {
		try {
			// Fresh instances with null auth info do the inserts through the single-bean
			// registToDB inherited from AbstractBaseModel.
			ExamFetchModel examFetchModel = new ExamFetchModel();
			ExamFetchDetailModel examFetchDetailModel = new ExamFetchDetailModel();
			// The header id is generated before any detail so each detail can reference it; any id
			// already on the bean is overwritten.
			String examFetchId = UUID.randomUUID().toString();
			examFetchBean.setId(examFetchId);
			// 外部検査結果取込
			examFetchModel.registToDB(examFetchBean);
			// 外部検査結果取込詳細
			for (ExamFetchDetailBean bean : examFetchDetailList) {
				String examFetchDetailId = UUID.randomUUID().toString();
				// Each detail gets its own UUID, and setExamFetchId links it to the header.
				bean.setId(examFetchDetailId);
				bean.setExamFetchId(examFetchId);
				examFetchDetailModel.registToDB(bean);
			}
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistExamFetch"), e.getMessage(), e);
			throw e;
		}
	}

	// 動物ID更新
	public void updateAnimalId(String id, String animalId) throws SQLException {
		try {
			// 更新日時
			Timestamp currentTime = new Timestamp(new Date().getTime());
			// 更新する
			ArrayList<Object> mParams = new ArrayList<>();

			// Values follow the SET order and end with id for the WHERE clause.
			mParams.add(animalId);
			// updatedBy comes from the logged-in user held by KikiApplication.
			mParams.add(KikiApplication.LoginUser.getUserId());
			mParams.add(currentTime);
			mParams.add(id);

			String execSQL = "UPDATE examFetch SET animalId=?, updatedBy=?, updatedAt=? WHERE id=? ";

			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), execSQL, mParams);
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateExamFetch"), e.getMessage(), e);
			throw e;
		}
	}
}
