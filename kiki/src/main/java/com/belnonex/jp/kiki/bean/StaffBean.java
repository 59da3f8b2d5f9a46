package com.belnonex.jp.kiki.bean;

/**
 * スタッフマスタの1レコード分を保持するBean
 */
public class StaffBean extends MetaBean {
	/**
	 * getPwd and getPassword, like setPwd and setPassword, read and write the same mPwd field.
	 */
	public String getPwd() {
		// Field initializers run before any method call, so mPwd starts empty even though it is
		// declared below.
		return mPwd;
	}

	public void setPwd(String pwd) {
		this.mPwd = pwd;
	}

	/** スタッフマスタ上のIDカラム */
	private String mId = "";

	/** システム固有のユーザーID */
	private String mUserId = "";

	/** ユーザー名 */
	private String mName = "";

	/** 姓 */
	private String mFamilyName = "";

	/** 名 */
	private String mFirstName = "";

	/** ユーザー名(カナ) */
	private String mKana = "";

	/** 姓(カナ) */
	private String mFamilyNameKana = "";

	/** 名(カナ) */
	private String mFirstNameKana = "";

	/** 権限 */
	private int mRole = 0;

	/** 職種 */
	private int mOccupation = 0;

	/** 部署 */
	private int mDepartment = 0;

	/** 停止フラグ */
	private int mStopFlag = 0;

	/** role のラベル */
	private String mRoleLabel = "";

	/** occupation のラベル */
	private String mOccupationLabel = "";

	/** department のラベル */
	private String mDepartmentLabel = "";

	/** 並び順 */
	private int mDepartmentOrder = 0;
	private int mOccupationOrder = 0;
	private int mRoleOrder = 0;

	/** パスワード */
	private String mPwd = "";

    /**
     * @return the id
     */
    @Override
    public String getId() {
            // Overrides MetaBean's accessor, so code holding a MetaBean reads this mId.
            return this.mId;
    }

    /**
     * @param id the id to set
     */
    @Override
    public void setId(String id) {
            this.mId = id;
    }

	/**
	 * @return the mUserId
	 */
	public String getUserId() {
		return mUserId;
	}

	/**
	 * @param userId the mUserId to set
	 */
	public void setUserId(String userId) {
		mUserId = userId;
	}
	/**
	 * @return the mName
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param name the mName to set
	 */
	public void setName(String name) {
		mName = name;
	}

	/**
	 * @return the mFamilyName
	 */
	public String getFamilyName() {
		return mFamilyName;
	}

	/**
	 * @param familyName the mFamilyName to set
	 */
	public void setFamilyName(String familyName) {
		mFamilyName = familyName;
	}

	/**
	 * @return the mFirstName
	 */
	public String getFirstName() {
		return mFirstName;
	}

	/**
	 * @param firstName the mFirstName to set
	 */
	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	/**
	 * @return the mKana
	 */
	public String getKana() {
		return mKana;
	}

	/**
	 * @param mKana the mKana to set
	 */
	public void setKana(String mKana) {
		// The parameter has the field's name, so this. is needed; without it the parameter would
		// be assigned to itself and mKana never change.
		this.mKana = mKana;
	}

	/**
	 * @return the mFamilyNameKana
	 */
	public String getFamilyNameKana() {
		return mFamilyNameKana;
	}

	/**
	 * @param mFamilyNameKana the mFamilyNameKana to set
	 */
	public void setFamilyNameKana(String mFamilyNameKana) {
		// Same shadowing as setKana; keep this.
		this.mFamilyNameKana = mFamilyNameKana;
	}

	/**
	 * @return the mFirstNameKana
	 */
	public String getFirstNameKana() {
		return mFirstNameKana;
	}

	/**
	 * @param mFirstNameKana the mFirstNameKana to set
	 */
	public void setFirstNameKana(String mFirstNameKana) {
		// Same shadowing as setKana; keep this.
		this.mFirstNameKana = mFirstNameKana;
	}

	/**
	 * @return the mRole
	 */
	public int getRole() {
		return mRole;
	}

	/**
	 * @param role the mRole to set
	 */
	public void setRole(int role) {
		// Changing the role leaves mRoleLabel and mRoleOrder as they were; update them together.
		// The same applies to occupation and department.
		mRole = role;
	}

	/**
	 * @return the mOccupation
	 */
	public int getOccupation() {
		return mOccupation;
	}

	/**
	 * @param occupation the mOccupation to set
	 */
	public void setOccupation(int occupation) {
		mOccupation = occupation;
	}

	/**
	 * @return the mDepartment
	 */
	public int getDepartment() {
		return mDepartment;
	}

	/**
	 * @param department the mDepartment to set
	 */
	public void setDepartment(int department) {
		mDepartment = department;
	}

	/**
	 * @return the mStopFlag
	 */
	public int getStopFlag() {
		return mStopFlag;
	}

	/**
	 * @param stopFlag the mStopFlag to set
	 */
	public void setStopFlag(int stopFlag) {
		// Starts at 0; no range check, any int is stored.
		this.mStopFlag = stopFlag;
	}

	/**
	 * @return mPwdの値。
	 */
	public String getPassword() {
		return mPwd;
	}

	/**
	 * mPwdの値を設定します。
	 * @param password mPwdの値。
	 */
	public void setPassword(String password) {
		mPwd = password;
	}

	/**
	 * @return the mRoleLabel
	 */
	public String getRoleLabel() {
		return mRoleLabel;
	}

	/**
	 * @param roleLabel the mRoleLabel to set
	 */
	public void setRoleLabel(String roleLabel) {
		mRoleLabel = roleLabel;
	}

	/**
	 * @return the mOccupationLabel
	 */
	public String getOccupationLabel() {
		return mOccupationLabel;
	}

	/**
	 * @param occupationLabel the mOccupationLabel to set
	 */
	public void setOccupationLabel(String occupationLabel) {
		mOccupationLabel = occupationLabel;
	}

	/**
	 * @return the mDepartmentLabel
	 */
	public String getDepartmentLabel() {
		return mDepartmentLabel;
	}

	/**
	 * @param departmentLabel the mDepartmentLabel to set
	 */
	public void setDepartmentLabel(String departmentLabel) {
		mDepartmentLabel = departmentLabel;
	}

	/**
	 * @return the mDepartmentOrder
	 */
	public int getDepartmentOrder() {
		return mDepartmentOrder;
	}

	/**
	 * @param departmentOrder the mDepartmentOrder to set
	 */
	public void setDepartmentOrder(int departmentOrder) {
		mDepartmentOrder = departmentOrder;
	}

	/**
	 * @return the mOccupationOrder
	 */
	public int getOccupationOrder() {
		return mOccupationOrder;
	}

	/**
	 * @param occupationOrder the mOccupationOrder to set
	 */
	public void setOccupationOrder(int occupationOrder) {
		mOccupationOrder = occupationOrder;
	}

	/**
	 * @return the mRoleOrder
	 */
	public int getRoleOrder() {
		return mRoleOrder;
	}

	/**
	 * @param roleOrder the mRoleOrder to set
	 */
	public void setRoleOrder(int roleOrder) {
		mRoleOrder = roleOrder;
	}

}
