package com.belnonex.jp.kiki.controller;

import java.util.Date;

/**
 * 明細を他画面から取込可能にするためのインターフェース
 */
public interface KarteItemImportable {


    /**
     * 診断日を取得する。
     * @return 診断日
     */
    public Date getTaxDate();

    /**
     * 現在の明細件数を取得する。
     * @return 明細件数
     */
    public int getCurrentDetailItemCount();

    /**
     * 保険のステータスを取得する。
     * @return ステータス
     */
    public int getInsuranceStatus();

    /**
     * 明細名を取得する。
     * @return 明細名
     */
    public String getDetailTypeName();

}
