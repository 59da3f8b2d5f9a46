/*
 * Extends the customer bean with a sync status used for table sorting and defines three status
 * constants; both constructors start the status at not synced.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 名寄せ顧客テーブルのテーブル表示用Beanクラスです。
 *
 */
public class CentralizedCustomerTableBean extends CentralizedCustomerBean {
    // 未実施
    public static final int SYNC_STATUS_NOTSYNC = 0;
    // 実施済み
    public static final int SYNC_STATUS_SYNCED = 1;
    // 実施中
    public static final int SYNC_STATUS_SYNCING = 2;

    // 同期処理ソート順序
    private int mSortSyncStatus;

    /**
     * コンストラクタ
     */
    public CentralizedCustomerTableBean() {
        super();
        this.mSortSyncStatus = SYNC_STATUS_NOTSYNC;
    }

    /**
     * コンストラクタ
     * @param centralizedCustomerBean 名寄せ顧客BeanのBeanインスタンス
     */
    public CentralizedCustomerTableBean(CentralizedCustomerBean centralizedCustomerBean) {
        // Even when the argument is itself a table bean, only the parent fields are copied, and
        // the status is reset to SYNC_STATUS_NOTSYNC.
        super(centralizedCustomerBean);
        this.mSortSyncStatus = SYNC_STATUS_NOTSYNC;
    }

    /**
     * ソート順序を取得する
     * @return 実施済み/未実施
     */
    public int getSortSyncStatus() {
        return mSortSyncStatus;
    }

    /**
     * ソート順序を設定する
     * @param syncSortStatus 実施済み/未実施
     */
    public void setSortSyncStatus(int syncSortStatus) {
        // Any int is accepted; nothing limits it to the three constants.
        this.mSortSyncStatus = syncSortStatus;
    }

}
