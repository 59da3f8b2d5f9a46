/*
 * Holds one master-data record: an id, a JSON string and an updated value, with the class-level
 * DataBaseBind naming "MasterMergeManagement" and PcsBind declaring syncType NONE. Only mId is
 * bound on both sides, to the PCS name "__id". mJson and mUpdated carry database settings but have
 * PCS mapping turned off. Every field from mDeleteFlag down has mapping = false on both
 * annotations.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

@DataBaseBind(name = "MasterMergeManagement")
@PcsBind(syncType = SyncType.NONE)
public class MasterMergeManagementBean extends MetaBaseBean {

	/**
	 * PCSのIDに対応
	 */
	@DataBaseBind(digit = "200", notNull = true, order = 10, override = true)
	@PcsBind(name = "__id")
	private String mId;

	/**
	 * マスタデータのJSON文字列を格納
	 */
	@DataBaseBind(dataType = DataType.CLOB, notNull = true)
	@PcsBind(mapping = false)
	private String mJson;

	/**
	 * PCSのUpdated項目
	 */
	@DataBaseBind(digit = "32", notNull = true)
	@PcsBind(mapping = false)
	private String mUpdated;

	/**
	 * This field and each one after it have mapping = false on both annotations, so they carry no
	 * column or PCS settings of their own.
	 */
	@DataBaseBind(mapping = false)
	@PcsBind(mapping = false)
	private int mDeleteFlag;

	@DataBaseBind(mapping = false)
	@PcsBind(mapping = false)
	private String mCreatedBy;

	@DataBaseBind(mapping = false)
	@PcsBind(mapping = false)
	private String mUpdatedBy;

	@DataBaseBind(mapping = false)
	@PcsBind(mapping = false)
	private java.util.Date mCreatedAt;

	@DataBaseBind(mapping = false)
	@PcsBind(mapping = false)
	private java.util.Date mUpdatedAt;

	@DataBaseBind(mapping = false)
	@PcsBind(mapping = false)
	private int mAppKind;

	@DataBaseBind(mapping = false)
	@PcsBind(mapping = false)
	private String mAppVersion;

	@DataBaseBind(mapping = false)
	@PcsBind(mapping = false)
	private String mContractNo;

	/**
	 * デフォルトコンストラクタ
	 */
	public MasterMergeManagementBean() {
		// 各変数の初期化
		this.setId(null);
		// Only id and json are cleared. mUpdated and the target contract number keep their
		// defaults until set.
		this.setJson(null);
	}

	/**
	 * setTargetContractNo is not declared in this class, so it comes from MetaBaseBean. The other
	 * three calls store straight into this class's fields, and no argument is checked.
	 */
	public MasterMergeManagementBean(String targetContractNo, String id, String json, String updated) {
		this.setTargetContractNo(targetContractNo);
		this.setId(id);
		this.setJson(json);
		this.setUpdated(updated);
	}

	/**
	 * IDに対するgetter
	 *
	 * @return the mId
	 */
	@Override
	public String getId() {
		return this.mId;
	}

	/**
	 * IDに対するsetter
	 *
	 * @param id
	 *            the mId to set
	 */
	@Override
	public void setId(String id) {
		// The 200-digit and not-null limits declared on mId are not checked here, so a null or
		// over-long id is accepted.
		this.mId = id;
	}

	/**
	 * マスタデータのJSON文字列に対するgetter
	 *
	 * @return the mJson
	 */
	public String getJson() {
		return this.mJson;
	}

	/**
	 * マスタデータのJSON文字列に対するsetter
	 *
	 * @param json
	 *            the mJson to set
	 */
	public void setJson(String json) {
		this.mJson = json;
	}

	/**
	 * Updatedに対するgetter
	 *
	 * @return the mUpdated
	 */
	public String getUpdated() {
		return this.mUpdated;
	}

	/**
	 * Updatedに対するsetter
	 *
	 * @param updated
	 */
	public void setUpdated(String updated) {
		this.mUpdated = updated;
	}

}
