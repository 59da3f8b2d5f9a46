/*
 * Supplies the eatingFoodResult table name, its UPDATE and INSERT SQL, the matching parameter
 * lists, failure-log message keys and JSON/bean conversion to AbstractMasterSpecialModel. The two
 * parameter builders must list values in exactly the order of their statement's placeholders, and
 * that order differs between the two statements.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.EatingFoodResultMasterBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * 食性実績マスタModelクラス
 */
public class EatingFoodResultMasterModel extends AbstractMasterSpecialModel
{
	/**
	 * コンストラクタ
	 * @param authInfo
	 */
	public EatingFoodResultMasterModel(AuthInfo authInfo)
	{
		super(authInfo, "h");
	}

	@Override
	public JSONObject joinToJson(MetaBean bean) throws Exception
	{
		return CommonUtil.beanToJson(bean);
	}

	@Override
	public String getTableName()
	{
		return "eatingFoodResult";
	}

	@Override
	public String getUpdateSql()
	{
		// Ten SET columns come first and the key pair targetContractNo, id comes last, so
		// getUpdateParams adds the key values at the end.
		return "UPDATE eatingFoodResult SET "
				+ "category=?,itemId=?,label=?,displayOrder=?,memo=?,parentCategory=?,parentItemId=?,percent=?,hospitalUse=?,deleteFlag=?"
				+ " WHERE targetContractNo=? AND id=?";
	}

	@Override
	public String getRegistSql()
	{
		// Twelve columns with the key pair first; getRegistParams follows this order.
		return "INSERT INTO eatingFoodResult (targetContractNo, id,category,itemId,label,displayOrder,memo,parentCategory,parentItemId,percent,hospitalUse,deleteFlag)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	public String getUpdateLogFail()
	{
		return "Log_FailUpdateEatingFoodResult";
	}

	@Override
	public String getRegistLogFail()
	{
		return "Log_FailRegistEatingFoodResult";
	}

	@Override
	public String getSelectLogFail()
	{
		return "Log_FailIsExistEatingFoodResult";
	}

	@Override
	public MetaBean jsonToBean(JSONObject obj) throws Exception
	{
		EatingFoodResultMasterBean bean = new EatingFoodResultMasterBean();
		CommonUtil.setJsonToBean(obj, bean);

		return bean;
	}

	@Override
	public ArrayList<Object> getUpdateParams(MetaBean dat) throws Exception
	{
		ArrayList<Object> mParams = new ArrayList<Object>();
		// Any MetaBean other than EatingFoodResultMasterBean fails here with a ClassCastException.
		EatingFoodResultMasterBean eatingFoodResultBean = (EatingFoodResultMasterBean)dat;

		mParams.add(eatingFoodResultBean.getCategory());
		mParams.add(eatingFoodResultBean.getItemId());
		mParams.add(eatingFoodResultBean.getLabel());
		mParams.add(eatingFoodResultBean.getDisplayOrder());
		mParams.add(eatingFoodResultBean.getMemo());
		mParams.add(eatingFoodResultBean.getParentCategory());
		mParams.add(eatingFoodResultBean.getParentItemId());
		mParams.add(eatingFoodResultBean.getPercent());
		mParams.add(eatingFoodResultBean.getHospitalUse());
		mParams.add(eatingFoodResultBean.getDeleteFlag());
		// The key values go last because the WHERE placeholders follow the SET ones; moving them
		// up would bind keys to SET columns and hit the wrong row or none.
		mParams.add(eatingFoodResultBean.getTargetContractNo());
		mParams.add(eatingFoodResultBean.getId());

		return mParams;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean dat) throws Exception
	{
		ArrayList<Object> mParams = new ArrayList<Object>();
		EatingFoodResultMasterBean eatingFoodResultBean = (EatingFoodResultMasterBean)dat;

		// Unlike the update list, the insert list starts with the key pair, matching the column
		// list of getRegistSql.
		mParams.add(eatingFoodResultBean.getTargetContractNo());
		mParams.add(eatingFoodResultBean.getId());
		mParams.add(eatingFoodResultBean.getCategory());
		mParams.add(eatingFoodResultBean.getItemId());
		mParams.add(eatingFoodResultBean.getLabel());
		mParams.add(eatingFoodResultBean.getDisplayOrder());
		mParams.add(eatingFoodResultBean.getMemo());
		mParams.add(eatingFoodResultBean.getParentCategory());
		mParams.add(eatingFoodResultBean.getParentItemId());
		mParams.add(eatingFoodResultBean.getPercent());
		mParams.add(eatingFoodResultBean.getHospitalUse());
		mParams.add(eatingFoodResultBean.getDeleteFlag());

		return mParams;
	}
}
