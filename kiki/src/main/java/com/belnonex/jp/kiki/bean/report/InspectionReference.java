/*
 * Report-facing view of a reference-value header that routes its id and name through
 * CommonUtil.convertEmptyString before a report reads them.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.util.CommonUtil;

/**
 * 検診結果シート:基準値情報取得クラス
 *
 */
public class InspectionReference extends InspectionReferenceBean{

    /** 基準値マスタID */
    public String getId() {
        return CommonUtil.convertEmptyString(super.getId());
    }

    /** 検査種類名称 */
    public String getInspectionReferenceName() {
        return CommonUtil.convertEmptyString(super.getInspectionReferenceName());
    }
}
