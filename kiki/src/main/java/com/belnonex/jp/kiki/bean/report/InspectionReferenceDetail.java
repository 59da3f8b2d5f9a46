/*
 * Report-facing view of one reference-value detail row: each override reads the inherited value
 * from InspectionReferenceDetailBean and passes it through CommonUtil.convertEmptyString. The row
 * covers the item identity and unit, lower and upper limits for dogs, cats, rabbits and other
 * animals, the measurable range, and the comments for results above or below the range. All limits
 * are handed out as text, so any numeric comparison needs the caller to parse them.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.util.CommonUtil;

/**
 * 検診結果シートのデータ:基準値明細情報取得クラス
 *
 */
public class InspectionReferenceDetail extends InspectionReferenceDetailBean {

    /** 明細ID */
    public String getItemId() {
        return CommonUtil.convertEmptyString(super.getItemId());
    }

    /** 項目区分 */
    public String getItemSection() {
        return CommonUtil.convertEmptyString(super.getItemSection());
    }

    /** 項目コード */
    public String getItemCode() {
        return CommonUtil.convertEmptyString(super.getItemCode());
    }

    /** 項目名 */
    public String getItemLabel() {
        return CommonUtil.convertEmptyString(super.getItemLabel());
    }

    /** 単位 */
    public String getUnitLabel() {
        return CommonUtil.convertEmptyString(super.getUnitLabel());
    }

    /** 犬下限値 */
    public String getLowerLimitDog() {
        // Each animal kind has its own independent lower/upper pair, and choosing the pair that
        // matches a given animal is left to the caller.
        return CommonUtil.convertEmptyString(super.getLowerLimitDog());
    }

    /** 犬上限値 */
    public String getUpperLimitDog() {
        return CommonUtil.convertEmptyString(super.getUpperLimitDog());
    }

    /** 猫下限値 */
    public String getLowerLimitCat() {
        return CommonUtil.convertEmptyString(super.getLowerLimitCat());
    }

    /** 猫上限値 */
    public String getUpperLimitCat() {
        return CommonUtil.convertEmptyString(super.getUpperLimitCat());
    }

    /** うさぎ下限値 */
    public String getLowerLimitRabbit() {
        return CommonUtil.convertEmptyString(super.getLowerLimitRabbit());
    }

    /** うさぎ上限値 */
    public String getUpperLimitRabbit() {
        return CommonUtil.convertEmptyString(super.getUpperLimitRabbit());
    }

    /** その他下限値 */
    public String getLowerLimitOther() {
        return CommonUtil.convertEmptyString(super.getLowerLimitOther());
    }

    /** その他上限値 */
    public String getUpperLimitOther() {
        return CommonUtil.convertEmptyString(super.getUpperLimitOther());
    }

    /** 検査最大値 */
    public String getInspectionMax() {
        return CommonUtil.convertEmptyString(super.getInspectionMax());
    }

    /** 検査最小値 */
    public String getInspectionMin() {
        return CommonUtil.convertEmptyString(super.getInspectionMin());
    }

    /** 条件超コメント */
    public String getMaxOverComment() {
        return CommonUtil.convertEmptyString(super.getMaxOverComment());
    }

    /** 条件未満コメント */
    public String getMinUnderComment() {
        return CommonUtil.convertEmptyString(super.getMinUnderComment());
    }

    /** 表示順序 (文字列)*/
    public String getDisplayOrderStr() {
        // Display order is the only non-text value here. It is turned into its decimal string
        // before the wrapper is applied, so an order of 3 reaches the report as "3".
        return CommonUtil.convertEmptyString(Integer.toString(super.getDisplayOrder()));
    }
}
