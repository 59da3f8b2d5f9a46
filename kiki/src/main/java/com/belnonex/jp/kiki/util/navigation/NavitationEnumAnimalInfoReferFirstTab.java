package com.belnonex.jp.kiki.util.navigation;

/**
 * One constant for each first-level tab, as named in the comments.
 */
public enum NavitationEnumAnimalInfoReferFirstTab {
    /** 動物情報 **/
    ANIMAL_INFO,
    /** 予防情報 **/
    PREVENT_INFO,
    /** 身体計測 **/
    SOMATOMETRY,
    /** クレジット **/
    CREDIT_INFO,
    /** メモ **/
    MEMO,
    /** 検査情報 **/
    EXAMINATION,
    /** 外部検査 **/
    EXT_EXAMINATION,

}
