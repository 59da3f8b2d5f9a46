/*
 * Represents one row of the centralized customer table: contract number, group number, name and
 * kana, chart number prefix, last sync date, an own-data flag and an order value. It can be built
 * empty with defaults or copied from another instance. Its toString returns the name, so JavaFX
 * list controls that display items through toString show that name. The contract number accessors
 * override MetaBean's and keep the value in this class's own field.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 名寄せ顧客テーブルのBeanクラスです。
 *
 */
public class CentralizedCustomerBean extends MetaBean {
    // 契約NO
    private String mContractNo;
    // 名寄せ顧客グループNO
    private String mCentralizedCustomerGroupNo;
    // 名寄せ顧客名
    private String mName;
    // カナ名
    private String mKana;
    // カルテNO接頭辞
    private String mKarteNoPrefix;
    // 最終同期日
    private String mLastSyncDate;
    // 自分のデータフラグ
    private int mMyFlag;
    // 表示順
    private int mSyncOrder;

    /**
     * コンストラクタ
     */
    public CentralizedCustomerBean() {
        // Strings start empty rather than null, so the getters never return null on a new bean.
        this.mContractNo = "";
        this.mCentralizedCustomerGroupNo = "";
        this.mName = "";
        this.mKana = "";
        this.mKarteNoPrefix = "";
        this.mLastSyncDate = "";
        // A new bean is marked as the user's own data with flag 1; the order value starts at 0.
        this.mMyFlag = 1;
        this.mSyncOrder = 0;
    }

    /**
     * コンストラクタ
     * @param centralizedCustomerBean 名寄せ顧客テーブルのBeanインスタンス
     */
    public CentralizedCustomerBean(CentralizedCustomerBean centralizedCustomerBean) {
        // Copies the eight values through the setters, sharing the String references, and since
        // Strings are immutable the two beans stay independent. A null argument throws
        // NullPointerException here. MetaBean state other than the contract number is not copied
        // and is left as MetaBean's no-arg constructor sets it.
        setContractNo(centralizedCustomerBean.getContractNo());
        setCentralizedCustomerGroupNo(centralizedCustomerBean.getCentralizedCustomerGroupNo());
        setName(centralizedCustomerBean.getName());
        setKana(centralizedCustomerBean.getKana());
        setKarteNoPrefix(centralizedCustomerBean.getKarteNoPrefix());
        setLastSyncDate(centralizedCustomerBean.getLastSyncDate());
        setMyFlag(centralizedCustomerBean.getMyFlag());
        setSyncOrder(centralizedCustomerBean.getSyncOrder());
    }

    @Override
    public String toString() {
        // Returns the raw name, which is null if setName was given null.
        return mName;
    }

    /**
     * 契約NOを取得する
     * @return 契約NO
     */
    @Override
    public String getContractNo() {
        // Reads this class's field, so calls through a MetaBean reference also get the value set
        // here.
        return this.mContractNo;
    }

    /**
     * 契約NOを設定する
     * @param contractNo 契約NO
     */
    @Override
    public void setContractNo(String contractNo) {
        // Writes this class's field, the same one that every getContractNo call reads.
        this.mContractNo = contractNo;
    }

    /**
     * 名寄せ顧客グループNOを取得する
     * @return 名寄せ顧客グループNO
     */
    public String getCentralizedCustomerGroupNo() {
        return this.mCentralizedCustomerGroupNo;
    }

    /**
     * 名寄せ顧客グループNOを設定する
     * @param centralizedCustomerGroupNo 名寄せ顧客グループNO
     */
    public void setCentralizedCustomerGroupNo(String centralizedCustomerGroupNo) {
        this.mCentralizedCustomerGroupNo = centralizedCustomerGroupNo;
    }

    /**
     * 名寄せ顧客名を取得する
     * @return 名寄せ顧客名
     */
    public String getName() {
        return this.mName;
    }

    /**
     * 名寄せ顧客名を設定する
     * @param name 名寄せ顧客名
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * カナ名を取得する
     * @return カナ名
     */
    public String getKana() {
        return this.mKana;
    }

    /**
     * カナ名を設定する
     * @param kana カナ名
     */
    public void setKana(String kana) {
        this.mKana = kana;
    }

    /**
     * カルテNO接頭辞を取得する
     * @return カルテNO接頭辞
     */
    public String getKarteNoPrefix() {
        return this.mKarteNoPrefix;
    }

    /**
     * カルテNO接頭辞を設定する
     * @param karteNoPrefix カルテNO接頭辞
     */
    public void setKarteNoPrefix(String karteNoPrefix) {
        this.mKarteNoPrefix = karteNoPrefix;
    }

    /**
     * 最終同期日を取得する
     * @return 最終同期日
     */
    public String getLastSyncDate() {
        return this.mLastSyncDate;
    }

    /**
     * 最終同期日を設定する
     * @param lastSyncDate 最終同期日
     */
    public void setLastSyncDate(String lastSyncDate) {
        this.mLastSyncDate = lastSyncDate;
    }

    /**
     * 自分のデータフラグを取得する
     * @return 自分のデータフラグ
     */
    public int getMyFlag() {
        // Returns 1 for a new bean; other values come only from setMyFlag or a copy.
        return this.mMyFlag;
    }

    /**
     * 自分のデータフラグを設定する
     * @param myFlag 自分のデータフラグ
     */
    public void setMyFlag(int myFlag) {
        this.mMyFlag = myFlag;
    }

    /**
     * 表示順を取得する
     * @return 表示順
     */
    public int getSyncOrder() {
        // No comparison in this class uses this value; sorting by it is left to the caller.
        return this.mSyncOrder;
    }

    /**
     * 表示順を設定する
     * @param syncOrder 表示順
     */
    public void setSyncOrder(int syncOrder) {
        this.mSyncOrder = syncOrder;
    }

}
