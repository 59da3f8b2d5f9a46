package com.belnonex.jp.kiki.controller.changeratio;

import com.belnonex.jp.kiki.bean.InsuranceMasterBean;

/**
 * 保険情報入力ダイアログの親ダイアログを実装するインタフェース。
 */
public interface ChangeRatioCallback {

    /**
     * コールバックメソッド。
     * 保険情報入力ダイアログのOKボタンの押下されたときに処理される。
     * 
     * @param policyNumber 保険情報.保険証番号
     * @param insuranceMaster 保険情報マスタ情報
     */
    void callbackMethod(String policyNumber, InsuranceMasterBean insuranceMaster);
}
