/*
 * Defines the length limits, numeric bounds, regular-expression text and rule-name keys that input
 * validation reads, and assembles them into a static per-country table of Rule entries. The table
 * maps a country code as returned by Locale.getCountry(), "JP" or "US", to a HashMap from rule key
 * to Rule, and getRule is the only way out of the class to that table. Each Rule pairs a minimum
 * and maximum length, with -1 where none is set, and a Pattern compiled once while the class
 * initializes. The table repeats the key strings as literals rather than using the public key
 * constants, so a key constant and its literal must be kept identical.
 */
package com.belnonex.jp.kiki.util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Validator共通項目定数クラス
 */
public final class ValidatorDefineConst {
    /** 該当なし */
    public static final int    VAL_NON                                            = -1;

    /** 7 */
    private static final int   VAL_7                                              = 7;
    /** 11 */
    private static final int   VAL_11                                             = 11;
    /** 20 */
    private static final int   VAL_20                                             = 20;
    /** 未入力項目数 */
    public static final int    NO_INPUT_NUM                                       = 0;
    /** 飼い主名最大項目数 */
    public static final int    MAX_KEEPER_NAME_NUM                                = 20;
    /** 法人 統一客先コード 最大項目数 */
    public static final int    MAX_CUSTOMER_UNIFORM_NUMBER_NUM                    = 16;
    /** 住所最大項目数 */
    public static final int    MAX_KEEPER_ADDRESS_NUM                             = 50;
    /** 住所（建物）最大項目数 */
    public static final int    MAX_KEEPER_BUILDING_NUM                            = 50;
    /** 番地・号最大項目数 */
    public static final int    MAX_KEEPER_HOUSE_NUM                               = 50;
    /** 電話番号（自宅）*/
    public static final int    MAX_KEEPER_PHONE_NUM                               = 16;
    /** 電話番号（携帯） */
    public static final int    MAX_KEEPER_MOBILE_NUM                              = 16;
    /** FAX番号 */
    public static final int    MAX_KEEPER_FAX_NUM                                 = 16;
    /** メールアドレス最大項目数 */
    public static final int    MAX_KEEPERE_MAIL_ADDRESS_NUM                       = 256;
    /** 連絡先（緊急時）*/
    public static final int    MAX_KEEPER_EM_PHONE_NUM                            = 16;
    /** 連絡先（職場） 最大項目数 */
    public static final int    MAX_KEEPER_WORK_PHONE_NUM                          = 16;
    /** 日本国郵便番号数 最大項目数 */
    public static final int    MAX_POSTALCODE_JA_NUM                              = 7;
    /** アメリカ合衆国郵便番号数 最大項目数 */
    public static final int    MAX_POSTALCODE_EN_NUM                              = 9;
    /** 【日本】都道府県コード最大項目数*/
    public static final int    MAX_POSTAL_REGION_CODE_JA_NUM                      = 3;
    /** 【日本】市町村コード最大項目数*/
    public static final int    MAX_POSTAL_TOWN_CODE_JA_NUM                        = 4;
    /** 【アメリカ】統一連邦郵便局コード最大項目数*/
    public static final int    MAX_POSTAL_REGION_CODE_EN_NUM                      = 5;
    /** 【アメリカ】市町村コード最大項目数*/
    public static final int    MAX_POSTAL_TOWN_CODE_EN_NUM                        = 4;
    /** 紹介者。最大項目数*/
    public static final int    MAX_KEEPER_INTRODUCER_NUM                          = 41;
    /** 飼い主メモ。最大項目数*/
    public static final int    MAX_KEEPER_MEMO_NUM                                = 1000;
    /** 生活動物。最大項目数*/
    public static final int    MAX_KEEPER_LIVE_ANIMAL                             = 99;
    /** 予約内容最大文字数 **/
    public static final int    MAX_APPOINTMENT_CONTENT_TEXT                       = 50;
    /** 獣医さんコムgo用予約内容最大文字数 **/
    public static final int    MAX_ANICOMGO_APPOINTMENT_CONTENT_TEXT              = 1024;
    /** カルテNO 前半 最大項目数*/
    public static final int    MAX_KARTE_NO_FIRST                                 = 8;
    /** カルテNO 後半 最大項目数*/
    public static final int    MAX_KARTE_NO_SECOND                                = 4;
    /** 領収書NO 後半 最大項目数*/
    public static final int    MAX_RECEIPT_NO_SECOND                              = 15;
    /** 領収書NO 最大項目数*/
    public static final int    MAX_RECEIPT_NO                                     = 20;
    /** 来院管理 館番 最大項目数 */
    public static final int    MAX_RV_LIST_NO                                     = 8;
    /** 動物名 最大項目数 */
    public static final int    MAX_ANIMAL_NAME_NUM                                = 20;
    /** 動物名カナ 最大項目数 */
    public static final int    MAX_ANIMAL_NAME_KANA_NUM                           = 20;
    /** 保険契約名 最大項目数 */
    public static final int    MAX_HOKEN_CONTRACT_NAME                            = 41;
    /** 保険証券番号 最大項目数 */
    public static final int    MAX_HOKEN_POLICY_NUM                               = 10;
    /** 動物生年 最大項目数 */
    public static final int    MAX_ANIMAL_BIRTH_YEAR                              = 4;
    /** 動物生年(管理用) 最大項目数 */
    public static final int    MAX_ANIMAL_BIRTH_CONTROL_YEAR                      = 4;
    /** マイクロチップ 最大項目数１ */
    public static final int    MAX_ANIMAL_MICROCHIP_ID1                           = 3;
    /** マイクロチップ 最大項目数２ */
    public static final int    MAX_ANIMAL_MICROCHIP_ID2                           = 12;
    /** 見積 金額 最大項目数 */
    public static final int    MAX_ESTIMATE_PRICE                                 = 11;
    /** 見積 数量 最大項目数 */
    public static final int    MAX_ESTIMATE_COUNT                                 = 5;
    /** 見積 掛率 最大項目数 */
    public static final int    MAX_ESTIMATE_DISCOUNT                              = 5;
    /** 見積 項目名 最大項目数 */
    public static final int    MAX_ESTIMATE_INFO_NAME                             = 20;
    /** 入院 指定数量 最大値 */
    public static final int    MAX_HOSPITALIZATION                                = 365;
    /** 入院 指定数量 最小値 */
    public static final int    MIN_HOSPITALIZATION                                = 1;
    /** 掛率 最大値 */
    public static final float  MAX_KEEPER_DISCOUNT                                = 100;
    /** 掛率 最小値 */
    public static final float  MIN_KEEPER_DISCOUNT                                = 0;
    /** その他割引 最大値 */
    public static final int    MAX_OTHER_DISCOUNT                                 = 99999999;
    /** その他割引 最小値 */
    public static final int    MIN_OTHER_DISCOUNT                                 = -99999999;
    /** 医薬品・治療処置の異常詳細(治療) 最大項目数 */
    public static final int    MAX_DRUG_ABNOMAL_DETAIL_NUM                        = 150;
    /** 医薬品・治療処置の異常詳細(健康歴) 最大項目数 */
    public static final int    MAX_HEALTH_HISTORY_DETAIL_NUM                      = 150;
    /** 動物メモ。最大項目数*/
    public static final int    MAX_ANIMAL_MEMO_NUM                                = 1000;
    /** 見積No(後半) 最大項目数 */
    public static final int    MAX_ESTIMATE_NO_SECOND                             = 10;
    /** 治療費 最大文字数 */
    public static final int    MAX_ESTIMATE_TREATMENT_NAME_NUM                    = 50;
    /** 治療費 最小文字数 */
    public static final int    MIN_ESTIMATE_TREATMENT_NAME_NUM                    = 1;
    /** 治療費 金額 最大値 */
    public static final int    MAX_ESTIMATE_PRICE_NUM                             = 99999999;
    /** 治療費 金額 最小値 */
    public static final int    MIN_ESTIMATE_PRICE_NUM                             = -99999999;
    /** 治療費 数量 最大値 */
    public static final BigDecimal MAX_ESTIMATE_COUNT_NUM                         = new BigDecimal("9999.99");
    /** 治療費 数量 最小値 */
    public static final BigDecimal MIN_ESTIMATE_COUNT_NUM                         = new BigDecimal("-9999.99");
    /** 治療費 割引 最大値 */
    public static final float  MAX_ESTIMATE_DISCOUNT_NUM                          = 100;
    /** 治療費 割引 最小値 */
    public static final float  MIN_ESTIMATE_DISCOUNT_NUM                          = 0;
    /** 定型文コード 最大項目数 */
    public static final int    MAX_ESTIMATE_TEMPLATE_TEMPLATE_NO                  = 20;
    /** アニコム希望疾患合併数 最大項目数 */
    public static final int    MAX_ANICOM_DISORDER_TIME_NUM                       = 20;
    /** アニコム希望疾患合併数 最小項目数 */
    public static final int    MIN_ANICOM_DISORDER_TIME_NUM                       = 1;
    /** その他の保証対象外の理由 最大項目数 */
    public static final int    MAX_NOT_COVERED_OTHER_NUM                          = 20;
    /** その他の保証対象外の理由 最小項目数 */
    public static final int    MIN_NOT_COVERED_OTHER_NUM                          = 1;
    /** 預かり証但し書き 最大項目数 */
    public static final int    MAX_PROVISO_NUM                                    = 50;
    /** 預かり証但し書き 最小項目数 */
    public static final int    MIN_PROVISO_NUM                                    = 1;
    /** 預り証の預り金（現金） 最大値 */
    public static final int    MAX_RECEIPT_CASH                                   = 99999999;
    /** 預り証の預り金（現金） 最小値 */
    public static final int    MIN_RECEIPT_CASH                                   = -99999999;
    /** 預り証の預り金（カード） 最大値 */
    public static final int    MAX_RECEIPT_CARD                                   = 99999999;
    /** 預り証の預り金（カード） 最小値 */
    public static final int    MIN_RECEIPT_CARD                                   = -99999999;
    /** 預り証の預り金（振込） 最大値 */
    public static final int    MAX_RECEIPT_TRANSFER                               = 99999999;
    /** 預り証の預り金（振込） 最小値 */
    public static final int    MIN_RECEIPT_TRANSFER                               = -99999999;
    /** 預り証の預り金（その他決済） 最大値 */
    public static final int    MAX_RECEIPT_OTHER_METHODS                          = 99999999;
    /** 預り証の預り金（その他決済） 最小値 */
    public static final int    MIN_RECEIPT_OTHER_METHODS                          = -99999999;
    /** メモ 最大項目数 */
    public static final int    MAX_MEMO_NUM                                       = 40;
    /** お支払金額（現金） 最大値 */
    public static final int    MAX_PAYMENT_CASH                                   = 99999999;
    /** お支払金額（現金） 最小値 */
    public static final int    MIN_PAYMENT_CASH                                   = -99999999;
    /** お支払金額（カード） 最大値 */
    public static final int    MAX_PAYMENT_CARD                                   = 99999999;
    /** お支払金額（カード） 最小値 */
    public static final int    MIN_PAYMENT_CARD                                   = -99999999;
    /** お支払金額（振込） 最大値 */
    public static final int    MAX_PAYMENT_TRANSFER                               = 99999999;
    /** お支払金額（振込） 最小値 */
    public static final int    MIN_PAYMENT_TRANSFER                               = -99999999;
    /** お支払金額（その他） 最大値 */
    public static final int    MAX_PAYMENT_OTHER                                  = 99999999;
    /** お支払金額（その他） 最小値 */
    public static final int    MIN_PAYMENT_OTHER                                  = -99999999;
    // 検査結果欄用文字列長
    /** 検査結果欄用文字列長 */
    public static final int    INSPECTIONRESULT_NUM                               = 14;
    
    // 検査結果符号欄用文字列長
    /** 検査結果符号欄用文字列長 */
    public static final int    INSPECTIONSYMBOL_NUM                               = 3;
    /** 糞便テキスト用文字列長 */
    public static final int SCATOSCOPY_TEXT_NUM = 1000;
    /** 尿検査結果用文字列長 */
    public static final int URINALYSIS_RESULT_TEXT_NUM = 8;
    /** 尿検査テキスト用文字列長 */
    public static final int URINALYSIS_TEXT_NUM = 1000;
    
    /** 検査基準値設定 項目セクション 最大項目数*/
    public static final int    INSPECTION_REFERENCE_SETTING_ITEM_SECTION_MAX_NUM    = 10;
    
    /** 検査基準値設定 項目コード 最大項目数*/
    public static final int    INSPECTION_REFERENCE_SETTING_ITEM_CODE_MAX_NUM       = 100;
    
    /** 検査基準値設定 項目ラベル 最大項目数*/
    public static final int    INSPECTION_REFERENCE_SETTING_ITEM_LABEL_MAX_NUM      = 20;
    
    /** 検査基準値設定 単位ラベル 最大項目数*/
    public static final int    INSPECTION_REFERENCE_SETTING_UNIT_LABEL_MAX_NUM      = 20;
    
    /** 検査基準値設定 基準下限値 最大項目数*/
    public static final int    INSPECTION_REFERENCE_SETTING_LOWER_LIMIT_MAX_NUM     = 14;
    /** 検査基準値設定 基準上限値 最大項目数*/
    public static final int    INSPECTION_REFERENCE_SETTING_UPPER_LIMIT_MAX_NUM     = 14;
    /** 検査基準値設定 数値結果欄 最大値入力上限 最大項目数*/
    public static final int    INSPECTION_REFERENCE_SETTING_INSPECTION_MAX_MAX_NUM  = 14;
    /** 検査基準値設定 数値結果欄 最小値入力下限 最大項目数*/
    public static final int    INSPECTION_REFERENCE_SETTING_INSPECTION_MIN_MAX_NUM  = 14;
    /** 検査基準値設定 異常範囲のコメント_最大値 最大項目数*/
    public static final int    INSPECTION_REFERENCE_SETTING_MAX_OVER_COMMENT_MAX_NUM = 50;
    /** 検査基準値設定 異常範囲のコメント_最小値 最大項目数*/
    public static final int    INSPECTION_REFERENCE_SETTING_MIN_OVER_COMMENT_MAX_NUM = 50;

    /** 初期残高 最大値 */
    public static final int    MAX_INITIAL_BALANCE                                = 99999999;
    /** 初期残高 最小値 */
    public static final int    MIN_INITIAL_BALANCE                                = 1;
    // 会計日報
    // ・経費項目名
    /** 会計日報 経費項目名 最大項目数 */
    public static final int    MAX_EXP_ITEM_NAME                                  = 15;
    // ・経費金額
    /** 会計日報 経費金額 最大値 */
    public static final int    MAX_EXP_PRICE                                      = 99999999;
    /** 会計日報 経費金額 最小値 */
    public static final int    MIN_EXP_PRICE                                      = 0;
    // 病院名
    /** 病院名 最大項目数 */
    public static final int    MAX_HOSPITAL_NAME                                  = 30;
    // 病院名カナ
    /** 病院名読み仮名 最大項目数 */
    public static final int    MAX_HOSPITAL_NAME_KANA                             = 50;
    // 院長氏名
    /** 院長氏名 最大項目数 */
    public static final int    MAX_HOSPITAL_DIRECTOR_NAME                         = 41;
    // 住所1
    /** 住所1 最大項目数 */
    public static final int    MAX_HOSPITAL_ADDRESS                               = 50;
    // 住所2
    /** 住所2 最大項目数 */
    public static final int    MAX_HOSPITAL_HOUSE_NUMBER                          = 50;
    // 住所3
    /** 住所3 最大項目数 */
    public static final int    MAX_HOSPITAL_BUILDING                              = 50;
    // 電話番号
    /** 電話番号 最大項目数 */
    public static final int    MAX_HOSPITAL_PHONE_NUMBER                          = 16;
    // ＦＡＸ番号
    /** ＦＡＸ最大項目数 */
    public static final int    MAX_HOSPITAL_FAX_NUMBER                            = 16;
    // E-mailアドレス
    /** E-mailアドレス 最大項目数 */
    public static final int    MAX_EMAIL_ADDRESS_NUMBER                           = 256;
    // URL
    /** URL 最大項目数 */
    public static final int    MAX_HOSPITAL_URL                                   = 256;
    // 獣医さんコム遷移用取扱い検索
    /** 動物種部分検索 最大項目数 */
    public static final int    MAX_HANDLING_EXAMINATION                           = 128;
    // 受入れ動物種
    /** 受入れ動物種部分検索 最大項目数 */
    public static final int    MAX_HANDLING_SPECIES                               = 128;
    // 時間
    /** 診療時間 最大項目数 */
    public static final int    MAX_HOSPITAL_MEDICAL_HOURS                         = 150;
    // 定休日
    /** 定休日 最大項目数 */
    public static final int    MAX_HOSPITAL_CLOSING_DAY                           = 150;
    // 電子カルテ連携用医療機関コード 最大項目数
    /** 電子カルテ連携用医療機関コード 最大項目数 */
    public static final int    MAX_HOSPITAL_CODE_IPET                             = 10;
    // 患者紹介画面追加用項目 最大項目数1
    /** 患者紹介画面追加用コード1 最大項目数 */
    public static final int    MAX_DOG_INFORMATION_REGIST_NO_FIRST_NUM            = 1024;
    // 患者紹介画面追加用項目 最大項目数2
    /** 患者紹介画面追加用コード2 最大項目数 */
    public static final int    MAX_DOG_INFORMATION_REGIST_NO_SECOND_NUM           = 1024;
    /** 医薬分業データ登録用 医薬品科目名 最大項目数*/
    public static final int    MAX_MEDICINE_SUBJECT_SUBJECT_NAME                  = 128;
    /** 医薬分業データ登録用 医薬品名 最大項目数*/
    public static final int    MAX_MEDICINE_NAME                                  = 128;
    /** 医薬分業データ登録用 成分 最大項目数*/
    public static final int    MAX_MEDICINE_INGREDIENT                            = 128;
    /** 医薬分業データ登録用 効果 最大項目数*/
    public static final int    MAX_MEDICINE_EFFICACY                              = 128;
    /** 医薬分業データ登録用 用法 最大項目数*/
    public static final int    MAX_MEDICINE_USAGE                                 = 128;
    /** 医薬分業データ登録用 用法内容 最大項目数*/
    public static final int    MAX_MEDICINE_USAGEUNIT                             = 128;
    /** 医薬分業データ登録用 重要ポイント 最大項目数*/
    public static final int    MAX_MEDICINE_IMPORTANTPOINT                        = 128;
    /** 医薬分業データ登録用 注意事項 最大項目数*/
    public static final int    MAX_MEDICINE_NOTE                                  = 128;
    /** PCS用 来院日付 最大項目数*/
    public static final int    MAX_VISIT_SEARCH_DAY                               = 4;
    /** ユーザー名 最大項目数 */
    public static final int    MAX_USER_NAME_NUM                                  = 20;
    /** ユーザーID 最大項目数 */
    public static final int    MAX_USER_USERID_NUM                                = 64;
    /** パスワード 最小項目数 */
    public static final int    MIN_USER_PASSWORD_NUM                              = 6;
    /** パスワード 最大項目数 */
    public static final int    MAX_USER_PASSWORD_NUM                              = 32;

    /** PCSユーザーID パターン */
    public static final String REG_PATTERN_PCS_USERID                             = "^[0-9a-zA-Z][0-9a-zA-Z_-]*$";
    /** PCSパスワード パターン */
    public static final String REG_PATTERN_PCS_PASSWORD                           = "^[0-9a-zA-Z_-]+$";
    /** パスワード パターン */
    public static final String REG_PATTERN_PASSWORD                               = "^[0-9a-zA-Z_-]+$";

    /** 半角数字 パターン */
    public static final String REG_PATTERN_HALF_WIDTH_DIGIT                       = "^[0-9]+$";
    /** 半角数字と小数点 パターン */
    public static final String REG_PATTERN_HALF_WIDTH_DIGIT_RADIX_POINT           = "^[0-9]+(\\.[0-9]+)?$";
    /** 半角数字と小数点だけ 小数点以下0のみ パターン */
    public static final String REG_PATTERN_HALF_WIDTH_DIGIT_RADIX_POINT_DECIMAL   = "^-?[0-9]+(\\.0+)?$";
    /** 半角数字と-のみ パターン */
    public static final String REG_PATTERN_HALF_WIDTH_DIGIT_MINUS                 = "^[0-9-]+$";
    /** 保険サービス項目ID パターン */
    public static final String REG_PATTERN_MEDICAL_SERVICE_ITEM_ID                = "^id[0-9-]+$";
    /** 医薬品マスタ取込用 パターン */
    public static final String REG_PATTERN_MEDICINE_ID_CSV                        = "^id.+$";
    /** 半角数字と小数点マイナスのみ パターン */
    public static final String REG_PATTERN_HALF_WIDTH_DIGIT_RADIX_POINT_MINUS     = "^-?[0-9]+(\\.[0-9]+)?$";
    /** 半角数字とカンマのみ パターン */
    public static final String REG_PATTERN_HALF_WIDTH_DIGIT_COMMA                 = "^[0-9\\,]+$";
    /** 半角英数字 パターン */
    public static final String REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT                 = "^[0-9a-zA-Z]+$";
    /** 半角文字 パターン */
    public static final String REG_PATTERN_HALF_WIDTH_CHARACTER                   = "^[\\p{Punct}0-9A-Za-z]+$";

    /** 非ひらがな・漢字パターン */
    public static final String REG_PATTERN_NONE_HIRAGANA_KANJI                    = "^[^\u3041-\u309e\u4e00-\u9fa0\uff61-\uff9f]+$";

    /** 英字・数字・かな・カナのみ */
    public static final String REG_PATTERN_NONE_SIGN_KANJI                        = "^[a-zA-Z0-9\uff41-\uff5a\uff21-\uff3a\uff10-\uff19\u3041-\u3093\u30a1-\u30f3\uff66-\uff6f\uff71-\uff9d]+$";

    /** 全角文字 パターン */
    public static final String REG_PATTERN_FULL_CHARACTER                         = "^[^ -~\uff61-\uff9f]*$";
    
    /** 半角英数字、または、全角文字 パターン */
	public static final String REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT_OR_FULL_CHARACTER = "^[^ -/:-@\\[-`\\{-~\uff61-\uff9f]+$";
	    
    /** メールアドレス パターン */
    public static final String REG_PATTERN_MAIL_ADDRESS                           = "^[_a-zA-Z0-9!#$%&'\\*\\+\\-~/\\^`\\|\\{\\}]+[\\._a-zA-Z0-9!#$%&'\\*\\+\\-~/\\^`\\|\\{\\}]*@(([A-Za-z0-9\\-])+\\.)+[A-Za-z\\-]+$";
    
    /** 保険証券番号（アニコム） パターン */
    public static final String REG_PATTERN_HOKENPOLICYNUM_ANICOM                  = "^[A-QS-Z][0-9]{8}[A-Z0-9]$";
    /** 保険証券番号（ソニー損保） パターン */
    public static final String REG_PATTERN_HOKENPOLICYNUM_SONY                    = "^R[0-9]{8}[A-Z0-9]$";
    /** 保険証券番号（アイペット） パターン */
    public static final String REG_PATTERN_HOKENPOLICYNUM_IPET                    = "^[0-9]+$";
    
    /** 掛率 パターン */
    public static final String REG_PATTERN_PERCENT                                = "^[1-9][0-9]*\\.[0-9]$|^[0]\\.[0-9]$|^([1-9][0-9]*?)$|^0$";
    /** 数量 パターン */
    public static final String REG_PATTERN_COUNT                               = "^[-]?[1-9][0-9]*\\.[0-9]{1,2}$|^[-]?[0]\\.[0-9]{1,2}$|^[-]?([1-9][0-9]*?)$|^0$|^[-]?[1-9],[0-9]{3}(\\.[0-9]{1,2})?$";
    /** 金額 パターン */
    public static final String REG_PATTERN_PRICE                                  = "^([-]?[1-9]{1}[0-9]*)$|^(0)$|^[-]?[1-9]{1}[0-9]{0,2},[0-9]{3}(,[0-9]{3})*$";
    /** 発行回数 詳細金額 パターン */
    public static final String REG_PATTERN_MEDICAL_AMOUNT                         = "^([-]?[1-9]{1}[0-9]*)$|^(0)$|^[-]?([1-9][0-9]*|0)\\.[0-9]*$";

    /** アニコム用 承認番号 パターン */
    public static final String REG_PATTERN_ANICOM_AUTH_NUMBER                     = "^[0-9]-[0-9]{4}$";
    
    /** 予防情報 フィラリア 処方量 パターン */
    public static final String REG_PATTERN_PREVENT_INFO_FILARIA_PRESCRIPTIONAMOUNT = "^([1-9]\\d*|0)(\\.\\d+)?$";
    
    /** 電子カルテ出力項目のPCSからの取り込み用 数字と-./のみ パターン */
    public static final String REG_PATTERN_EHR_KARTE_NUMERIC_CHARACTERS          = "[0-9\\-./]*";
    
    /** 電子カルテ出力項目のPCSからの取り込み用 先頭0不可 パターン */
    public static final String REG_PATTERN_EHR_KARTE_NUMERIC_CHARACTERS_STARTING_ZERO          = "^0[^./]";
    
    /** 電子カルテ出力項目のPCSからの取り込み用 連続00不可 パターン */
    public static final String REG_PATTERN_EHR_KARTE_NUMERIC_CHARACTERS_CONSECUTIVE_ZERO          = ".*/00.*";
    
    /** 電子カルテ出力項目のPCSからの取り込み用 .前は数字必須 パターン */
    public static final String REG_PATTERN_EHR_KARTE_NUMERIC_CHARACTERS_BEFORE_PERIOD          = ".*[^0-9]\\..*";
    
    /** 電子カルテ出力項目のPCSからの取り込み用 -前に数字必須 パターン */
    public static final String REG_PATTERN_EHR_KARTE_NUMERIC_CHARACTERS_BEFORE_MINUS         = ".*[0-9.\\-]-.*";
    
    /** 0～23まで。2桁一桁 パターン */
    public static final String REG_PATTERN_24_HOUR                         = "^([01]?[0-9]|2[0-3])$";
    
    /** 0～59まで。2桁一桁 パターン */
    public static final String REG_PATTERN_MINUTE                         = "^([0-5]?[0-9])$";

    // ***********************************
    // resource Key
    // ***********************************
    /** ルール名 お客様名 */
    public static final String KEEPER_NAME                                        = "keeper_name";

    /** ルール名 電話番号 */
    public static final String PHONE_NUM                                          = "phone_num";

    /** ルール名 飼い主名 カナ　苗字 */
    public static final String KEEPER_FAMILY_NAME_KANA                             = "keeper_FamilyNameKana_Reg";
    
    
    /** ルール名 飼い主名 カナ　名 */
    public static final String KEEPER_FIRST_NAME_KANA                              = "keeper_FirstNameKana_Reg";

    /** ルール名 飼い主名 統一客先 */
    public static final String KEEPER_CUSTOMER_UNIFORM_NUMBER                      = "keeper_CustomerUniformNumger_Reg";

    /** ルール名 飼い主名 電話番号 */
    public static final String KEEPER_PHONE_NUMBER                                 = "Keeper_Phone_Number_Reg";

    /** ルール名 飼い主名 携帯番号 */
    public static final String KEEPER_MOBILE_NUMBER                                = "Keeper_Mobile_Number_Reg";

    /** ルール名 飼い主名 FAX番号 */
    public static final String KEEPER_FAX_NUMBER                                   = "Keeper_Fax_Number_Reg";

    /** ルール名 飼い主名 メールアドレス */
    public static final String KEEPER_MAIL_ADDRESS                                 = "Keeper_Postal_Address_Reg";

    /** ルール名 飼い主名 緊急時電話番号 */
    public static final String KEEPER_EM_PHONE_NUMBER                              = "Keeper_Em_Phone_Number_Reg";

    /** ルール名 飼い主名 連絡先（職場） */
    public static final String KEEPER_WORK_PHONE_NUMBER                            = "Keeper_Work_Phone_Number";

    /** ルール名 飼い主名 郵便番号 */
    public static final String KEEPER_POSTAL_CODE                                  = "Keeper_Postal_Code_Reg";

    /** ルール名 飼い主名 都道府県コード */
    public static final String KEEPER_POSTAL_REGION_CODE                           = "Keeper_Postal_Region_Code";

    /** ルール名 飼い主名 市区町村コード */
    public static final String KEEPER_POSTAL_TOWN_CODE                             = "Keeper_Postal_Town_Code";

    /** ルール名 飼い主名 生活動物 */
    public static final String KEEPER_LIVE_ANIMAL_CHARACTOR                       = "Keeper_Live_Animal_Charactor";

    /** ルール名 動物名カナ */
    public static final String ANIMAL_NAME_KANA                                   = "Animal_NameKana_Reg";

    /** ルール名 保険証券番号 アニコム用 */
    public static final String ANIMAL_HOKEN_POLICY_NUM_ANICOM                     = "Animal_Hoken_Policy_Num_Anicom_Reg";

    /** ルール名 保険証券番号 アイペットバークレ用 */
    public static final String ANIMAL_HOKEN_POLICY_NUM_IPET                       = "Animal_Hoken_Policy_Num_Ipet_Reg";

    /** ルール名 保険証券番号 ソニー損保用 */
    public static final String ANIMAL_HOKEN_POLICY_NUM_SONY                       = "Animal_Hoken_Policy_Num_Sony_Reg";

    /** ルール名 マイクロチップ ID1 */
    public static final String ANIMAL_MICROCHIP_ID1                               = "Animal_Microchip_Id1";

    /** ルール名 マイクロチップ ID2 */
    public static final String ANIMAL_MICROCHIP_ID2                               = "Animal_Microchip_Id2";

    /** ルール名 動物 Ex Date */
    public static final String ANIMAL_EX_DATE                                      = "Animal_Ex_Date_Reg";

    /** ルール名 見積 項目名 */
    public static final String ESTIMATE_INFO_NAME_MAX_LENGTH                      = "Estimate_Info_Name_Max_Length";

    /** ルール名 入院 指定数量 */
    public static final String HOSPITALIZATION_RANGE                              = "Hospitalization_Range";

    /** ルール名 入院 指定数量 入力形式 */
    public static final String HOSPITALIZATION_INPUT_FORMAT                       = "Hospitalization_Input_Format";

    /** ルール名 掛率  */
    public static final String KEEPER_DISCOUNT_RANGE                              = "Keeper_Discount_Range";

    /** ルール名 掛率 入力形式  */
    public static final String KEEPER_DISCOUNT_INPUT_FORMAT                       = "Keeper_Discount_Input_Format";

    /** ルール名 その他割引  */
    public static final String OTHER_DISCOUNT_RANGE                               = "Other_Discount_Range";

    /** ルール名 その他割引  */
    public static final String OTHER_DISCOUNT_INPUT_FORMAT                        = "Other_Discount_Input_Format";

    /** ルール名 治療費 最大文字数 */
    public static final String ESTIMATE_TREATMENT_NAME_MAX_LENGTH                 = "Estimate_Treatment_Name_Max_Length";

    /** ルール名 治療費 金額 入力形式　*/
    public static final String ESTIMATE_PRICE_INPUT_FORMAT                        = "Estimate_Price_Input_Format";

    /** ルール名 治療費 数量 入力形式　*/
    public static final String ESTIMATE_COUNT_INPUT_FORMAT                        = "Estimate_Count_Input_Format";

    /** ルール名 治療費 割引 入力形式　*/
    public static final String ESTIMATE_DISCOUN_INPUT_FORMAT                      = "Estimate_Discoun_Input_Format";

    /** ルール名 アニコム用 承認番号 */
    public static final String MEDICAL_DETAIL_ANICOM_AUTH_NUMBER_FORMAT           = "MedicalDetail_AnicomAuthNumber_Format";

    /** ルール名 アニコム希望疾患合併数 最大項目数 */
    public static final String MEDICAL_DETAIL_ANICOM_DISORDER_TIME_MAX_LENGTH     = "MedicalDetail_AnicomDisoderTime_Max_Length";

    /** ルール名 その他の保証対象外の理由 最大項目数 */
    public static final String MEDICAL_DETAIL_NOT_COVERED_OTHER_MAX_LENGTH        = "MedicalDetail_NotCoveredOther_Max_Length";

    /** ルール名 預かり証但し書き 最大項目数 */
    public static final String DEPOSIT_RECEIPT_PROVIS_MAX_LENGTH                  = "DepositReceipt_Proviso_Max_Length";
    
    /** ルール名 預り証の預り金（現金） */
    public static final String DEPOSIT_RECEIPT_CASH_INPUT_FORMAT                  = "Deposit_Receipt_Cash_Input_Format";
    /** ルール名 預り証の預り金（カード） */
    public static final String DEPOSIT_RECEIPT_CARD_INPUT_FORMAT                  = "Deposit_Receipt_Card_Input_Format";
    /** ルール名 預り証の預り金（振込） */
    public static final String DEPOSIT_RECEIPT_TRANSFER_INPUT_FORMAT              = "Deposit_Receipt_Transfer_Input_Format";
    /** ルール名 預り証の預り金（その他決済） */
    public static final String DEPOSIT_RECEIPT_OTHER_METHODS_INPUT_FORMAT         = "Deposit_Receipt_Other_Methods_Input_Format";


    /** ルール名 初期残高 入力形式 */
    public static final String INITIAL_BALANCE_INPUT_FORMAT                       = "Initial_Balance_Input_Format";

    /** ルール名　お支払金額（現金） */
    public static final String BILL_MEDICAL_DETAIL_CASH_INPUT_FORMAT              = "Bill_Medical_Detail_Cash_Input_Format";
    /** ルール名　お支払金額（カード） */
    public static final String BILL_MEDICAL_DETAIL_CARD_INPUT_FORMAT              = "Bill_Medical_Detail_Card_Input_Format";
    /** ルール名　お支払金額（振込） */
    public static final String BILL_MEDICAL_DETAIL_TRANSFER_INPUT_FORMAT          = "Bill_Medical_Detail_Transfer_Input_Format";

    /** ルール名　お支払金額（その他） */
    public static final String BILL_MEDICAL_DETAIL_OTHER_INPUT_FORMAT             = "Bill_Medical_Detail_Other_Input_Format";
    
    /** ルール名 病院名読み仮名 入力形式 */
    public static final String HOSPITAL_REGIST_KANA_INPUT_FORMAT                  = "Hospital_Regist_Kana_Input_Format";
    
    /** ルール名 電話番号 入力形式 */
    public static final String HOSPITAL_REGIST_PHONE_NUMBER_INPUT_FORMAT          = "Hospital_Regost_Phone_Number_Input_Format";
    
    /** ルール名 ＦＡＸ番号 入力形式 */
    public static final String HOSPITAL_REGIST_FAX_NUMBER_INPUT_FORMAT            = "Hospital_Regist_Fax_Number_Input_Format";
    
    /** ルール名 E-mailアドレス 入力形式 */
    public static final String HOSPITAL_REGIST_EMAIL_ADDRESS_INPUT_FORMAT         = "Hospital_Regist_Email_Address_Input_Format";
    
    /** ルール名 URL 入力形式 */
    public static final String HOSPITAL_REGIST_URL_INPUT_FORMAT                   = "Hospital_Regist_URL_Input_Format";
    
    /** ルール名 電子カルテ連携用医療機関コード 入力形式 */
    public static final String HOSPITAL_REGIST_CODE_IPET_INPUT_FORMAT             = "Hospital_Regist_Medical_Code_Anicom_Input_Format";
    
    /** ルール名 日次実績 入力形式 */
    public static final String CREATE_DAILY_ACCOUNT_INPUT_FORMAT                  = "Create_Daily_Account_Input_Format";
    
    /** ルール名 ユーザー名読み仮名 入力形式 */
    public static final String USER_NAME_KANA_INPUT_FORMAT                        = "User_Name_Kana_Input_Format";
    
    /** ルール名 ユーザーID 入力形式 */
    public static final String USER_USERID_INPUT_FORMAT                           = "User_UserId_Input_Format";
    
    /** ルール名 パスワード 入力形式 */
    public static final String USER_PASSWORD_INPUT_FORMAT                         = "User_Password_Input_Format";
    
    /** ルール名 来院一覧 強制的に集計する範囲の設定 入力形式 */
    public static final String RV_ENFORCEMENTLIST_AREA_INPUT_MAX_LENGTH               = "Rv_Enforcementlist_Area_Input_Max_Length";
    
    /** ルール名 アイコン編集画面 表示名 入力形式 */
    public static final String TYPEEDIT_ICON_DETAIL_MAX_LENGTH = "TypeEdit_Icon_Detail_Max_Length";
    
    /** 処方・請求設定 備考欄 最大桁数 **/
    public static final int PAYOUT_SETTING_MAX_MEDICALNO = 6;
    
    /** 処方・請求設定 支払金額の範囲(下限) **/
    public static final int PAYOUT_SETTING_MIN_PAYAMOUNT = -99999999;
    
    /** 処方・請求設定 支払金額の範囲(上限) **/
    public static final int PAYOUT_SETTING_MAX_PAYAMOUNT = 99999999;
    
    /** 処方・請求設定 表示 (単位テキスト)の項目数(上限) **/
    public static final int PAYOUT_SETTING_MAX_PRETEXT = 50;
    
    /** アイコン編集画面 表示名 項目数(上限) */
    public static final int MAX_TYPEEDIT_ICONDETAIL_NUM = 20;
    
    /** アイコン編集画面 表示名 項目数(下限) */
    public static final int MIN_TYPEEDIT_ICONDETAIL_NUM = 1;
    
    /** 環境設定 カルテNO前半 項目数(上限) */
    public static final int ENVIRONMENT_SETTING_MAX_KARTE_NO_FIRST  = 8;
    
    /** 環境設定 カルテNO前半 項目数(下限) */
    public static final int ENVIRONMENT_SETTING_MIN_KARTE_NO_FIRST  = 1;
    
    /** 環境設定 カルテNO後半 項目数(上限) */
    public static final int ENVIRONMENT_SETTING_MAX_KARTE_NO_SECOND = 4;
    
    /** 環境設定 カルテNO後半 項目数(下限) */
    public static final int ENVIRONMENT_SETTING_MIN_KARTE_NO_SECOND = 1;
    
    /** 環境設定 メモ数(上限) */
    public static final int MEMOREGIST_MAX_MEMO = 1000;
    
    /** ルール所 入力形式 請求情報_電子請求オンラインID */
    public static final String RECEIPT_ONLINE_KEY_INPUT_FORMAT = "Receipt_Online_Key_Input_Format";
    
    /** ルール所 入力形式 請求情報_保証書番号(アニコム) */
    public static final String RECEIPT_POLICY_NUMBER_INPUT_FORMAT_ANICOM = "Receipt_Policy_Number_Input_Format_Anicom";
    
    /** ルール所 入力形式 請求情報_保証書番号(ソニー) */
    public static final String RECEIPT_POLICY_NUMBER_INPUT_FORMAT_SONY = "Receipt_Policy_Number_Input_Format_Sony";

    /** ルール所 入力形式 請求情報_承認番号 */
    public static final String RECEIPT_APPROVAL_NUMBER_INPUT_FORMAT = "Receipt_Approval_Number_Input_Format";

    /** ルール所 入力形式 請求情報_傷病名 */
    public static final String RECEIPT_DIAGNOSIS_INPUT_FORMAT = "Receipt_Diagnosis_Input_Format";
    /** 請求情報 小数点以下0のみ */
    public static final String RECEIPT_AMOUNT_DECIMAL_FORMAT = "receipt_amount_decimal_format";
    
    /** ルール所 入力形式 予防情報_フィラリア_処方量 */
    public static final String PREVENT_INFO_FILARIA_PRESCRIPTIONAMOUNT_INPUT_FORMAT = "PreventInfoFilaria_PrescriptionAmount_Input_Format";
    /** 予防情報_フィラリア_処方量 最小値 */
    public static final float MIN_PREVENT_INFO_FILARIA_PRESCRIPTIONAMOUNT = 0;

    /** ルール所 入力形式 予防情報_フィラリア_処方期間 */
    public static final String PREVENT_INFO_FILARIA_PRESCRIPTIONTERM_INPUT_FORMAT = "PreventInfoFilaria_PrescriptionTerm_Input_Format";
    /** 予防情報_フィラリア_処方期間 最小値 */
    public static final int MIN_PREVENT_INFO_FILARIA_PRESCRIPTIONTERM = 1;
    
    /** ルール所 入力形式 マスタメンテ 見出しラベル */
    public static final String MASTER_MAINTENANCE_LABEL_FORMAT = "Master_Maintenance_Label_Format";
    /** ルール所 入力形式 マスタメンテ 数字とハイフンのみ */
    public static final String MASTER_MAINTENANCE_NUMBER_FORMAT = "Master_Maintenance_Number_Format";
    /** ルール所 入力形式 マスタメンテ  項目ID */
    public static final String MASTER_MAINTENANCE_ITEM_ID_FORMAT = "Master_Maintenance_Item_Id_Format";
    /** ルール所 入力形式 マスタメンテ 項目ID CSV取込用 id＋数字とハイフン */
    public static final String MASTER_MAINTENANCE_NUMBER_CSV_FORMAT_ITEMID = "Master_Maintenance_ItemId_Number_Csv_Format";
    /** ルール所 入力形式 マスタメンテ 発行回数 詳細金額 小数点可 */
    public static final String MASTER_MAINTENANCE_MEDICAL_AMOUNT = "Master_Maintenance_Medical_Amount";
    /** ルール所 入力形式 マスタメンテ 発行回数 詳細金額 数字のみ */
    public static final String MASTER_MAINTENANCE_NUMBER_CSV_FORMAT_MEDICALNUMBER = "Master_Maintenance_Medical_Number_Csv_Format";
    /** ルール所 入力形式 マスタメンテ 表示順 数字のみ かつ マイナスなし */
    public static final String MASTER_MAINTENANCE_NUMBER_CSV_FORMAT_DISPLAYORDER = "Master_Maintenance_Display_Order_Csv_Format";
    /** マスタメンテ 見出しラベル 最大項目数 */
    public static final int MAX_MASTER_MAINTENANCE_LABEL = 50;
    /** マスタメンテ 項目ID 最大項目数 */
    public static final int MAX_MASTER_MAINTENANCE_ITEMID_INPUT = 5;
    /** マスタメンテ 項目ID 最大項目数 項目マスタに対してCSVデータ取込を行う場合に使用 */
    public static final int MAX_MASTER_MAINTENANCE_ITEMID = 10;
    /** マスタメンテ 医薬品管理コード 最大項目数 */
    public static final int MAX_MASTER_MAINTENANCE_MEDICINEMANAGEMENTCODE_INPUT = 8;
    /** マスタメンテ 表示順 項目ID 最大項目数 */
    public static final int MAX_MASTER_MAINTENANCE_DISPLAY_ORDER = 7;
    /** マスタメンテ 発行回数 詳細金額 入力最大項目数（小数点を含む） */
    public static final int MAX_MASTER_MAINTENANCE_AMOUNT = 10;
    /** マスタメンテ 発行回数 詳細金額 最大値 */
    public static final BigDecimal MAX_MASTER_MAINTENANCE_MEDICALNUMBER = new BigDecimal(10989999);

    /** ルール所 入力形式 医薬品登録 PCS用医薬品ID */
    public static final String MASTER_MAINTENANCE_MEDICINE_ID = "Master_Maintenance_Medicine_Id";
    /** ルール所 入力形式 医薬品登録 医薬品科目名 */
    public static final String MASTER_MAINTENANCE_MEDICINE_SUBJECT_NAME_FORMAT = "Master_Maintenance_Medicine_Subject_Name_Format";
    /** ルール所 入力形式 医薬品登録 医薬品マスタ取込用 PCS用医薬品IDのみ */
    public static final String MASTER_MAINTENANCE_MEDICINE_CSV_ID_FORMAT = "Master_Maintenance_Medicine_Csv_Id_Format";
    /** ルール所 入力形式 医薬品登録 医薬品マスタ取込用 医薬品名 */
    public static final String MASTER_MAINTENANCE_MEDICINE_CSV_NAME_FORMAT = "Master_Maintenance_Medicine_Csv_Name_Format";
    /** ルール所 入力形式 医薬品登録 医薬品マスタ取込用 成分 */
    public static final String MASTER_MAINTENANCE_MEDICINE_CSV_INGREDIENT_FORMAT = "Master_Maintenance_Medicine_Csv_Ingredient_Format";
    /** ルール所 入力形式 医薬品登録 医薬品マスタ取込用 効果 */
    public static final String MASTER_MAINTENANCE_MEDICINE_CSV_EFFICACY_FORMAT = "Master_Maintenance_Medicine_Csv_Efficacy_Format";
    /** ルール所 入力形式 医薬品登録 医薬品マスタ取込用 用法 */
    public static final String MASTER_MAINTENANCE_MEDICINE_CSV_USAGE_FORMAT = "Master_Maintenance_Medicine_Csv_Usage_Format";
    /** ルール所 入力形式 医薬品登録 医薬品マスタ取込用 用法内容 */
    public static final String MASTER_MAINTENANCE_MEDICINE_CSV_USAGE_UNIT_FORMAT = "Master_Maintenance_Medicine_Csv_Usage_Unit_Format";
    /** ルール所 入力形式 医薬品登録 医薬品マスタ取込用 重要ポイント */
    public static final String MASTER_MAINTENANCE_MEDICINE_CSV_IMPORTANT_POINT_FORMAT = "Master_Maintenance_Medicine_Csv_Important_Point_Format";
    /** ルール所 入力形式 医薬品登録 医薬品マスタ取込用 注意事項 */
    public static final String MASTER_MAINTENANCE_MEDICINE_CSV_NOTE_FORMAT = "Master_Maintenance_Medicine_Csv_Note_Format";
    /** ルール所 入力形式 医薬品登録 医薬品マスタ取込用 医薬品管理コード */
    public static final String MASTER_MAINTENANCE_MEDICINE_MEDICINEMANAGEMENTCODE_INPUT_FORMAT = "Master_Maintenance_Medicine_MedicineManagementCode_input_Format";

    /** 一括検索 定型文の保存件数 */
    public static final int MAX_MULTI_SEARCH_SAVE_NAME = 20;

    /** DM定型文の保存件数 */
    public static final int MAX_DMTEMPLATE_SAVE_NAME = 128;

    /** プッシュ通知定型文の保存件数 */
    public static final int MAX_PUSH_NOTIFICATION_TEMPLATE_SAVE_NAME = 128;

    /** ワクチン記録 ワクチンのロットNO */
    public static final int MAX_VACCINE_INFO_REGIST_LOT_NUMBER = 1024;

    /** ワクチン記録 ワクチンの製品NO */
    public static final int MAX_VACCINE_INFO_REGIST_NUMBER = 1024;

    /** 環境設定 カルテNOの先頭文字列 */
    public static final String ENVIRONMENT_SETTING_KARTE_NO_PREFIX = "Environment_Setting_Karte_No_Prefix";

    /** 適格請求書発行事業者登録番号 最大項目数 */
    public static final int MAX_INVOICE_REGISTRATION_NO = 14;

    /** セキュリティコード送信先 メールアドレス 最大項目数 */
    public static final int MAX_SECURITY_CODE_DESTINATION_EMAIL_ADDRESS_NUM = 256;
    /** セキュリティコード送信先 電話番号（携帯） 最大項目数 */
    public static final int MAX_SECURITY_CODE_DESTINATION_PHONE_NUMBER_NUM = 16;
    /** セキュリティコード送信先 電話番号（携帯） パターン */
    public static final String SECURITY_CODE_DESTINATION_PHONE_NUMBER = "Security_Code_Destination_Phone_Number_Reg";
    /** バリデーションエラーID 胎児数 */
    public static final String BIRTH_CERTIFICATE_NUMBER_FETUSES = "Birth_Certificate_Number_Fetuses";
    /** バリデーションエラーID 生存数 */
    public static final String BIRTH_CERTIFICATE_NUMBER_SURVIVORS = "Birth_Certificate_Number_Survivors";
    /** 胎児数 最大値 */
    public static final int MAX_NUMBER_FETUSES = 99;
    /** 生存数 最大値 */
    public static final int MAX_NUMBER_SURVIVORS = 99;
    
    /** 地域ルール */
    private static final HashMap<String, HashMap<String, Rule>> LOCALE_RULE_MAP = new HashMap<String, HashMap<String, Rule>>() {{
        // Double-brace initialization: each anonymous HashMap subclass runs its put calls in an
        // instance initializer, so the whole table is filled during static initialization of this
        // class, before getRule can return anything. The outer key is the two-letter country code,
        // so this inner map is found with getRule("JP"); a tag such as "ja_JP", a language code
        // "ja" or a lower-case "jp" finds nothing and yields null. HashMap.put replaces on a
        // repeated key, so a key written twice in one block keeps only the later rule.
        put(Locale.JAPAN.getCountry(), new HashMap<String, Rule>() {{
        	// One-digit rule with no length bounds: "^[0-9]$" matches "7" but not "07" or an empty
        	// string. No public constant holds this key, so it is reached only through the literal
        	// "TEST_RULE".
        	put("TEST_RULE", new Rule(VAL_NON, VAL_NON, "^[0-9]$"));
        	// Length-only rule: the null pattern makes getPattern return null, so only the bounds
        	// 1 and MAX_KEEPER_NAME_NUM (20) apply. The literal equals the value of KEEPER_NAME;
        	// changing that constant's value without editing this literal, and the one in the US
        	// map, makes lookups by the constant return null.
        	put("keeper_name", new Rule(1, MAX_KEEPER_NAME_NUM, null));
            // Bounds come from the private VAL_7 and VAL_11, so a ten-character value such as
            // 0312345678 falls inside 7..11 while a six-character one falls below the minimum.
            put("phone_num", new Rule(VAL_7, VAL_11, "[0-9]"));
            // REG_PATTERN_NONE_HIRAGANA_KANJI is a negated class over the hiragana block, the
            // common CJK ideograph block and half-width katakana, repeated one or more times.
            // Full-width katakana and Latin letters pass, so "ネコ" and "Neko" match, while "ねこ",
            // "猫" or half-width "ﾈｺ" fail; a single such character anywhere rejects the whole
            // value, and an empty value fails because of the +.
            put("keeper_FamilyNameKana_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_NONE_HIRAGANA_KANJI));
            // Shares the family-name pattern, so the same kana examples hold for the given name;
            // neither entry bounds the length, which MAX_KEEPER_NAME_NUM does not reach here.
            put("keeper_FirstNameKana_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_NONE_HIRAGANA_KANJI));
            // Letters and digits only, at least one: "AB12" passes, "AB-12" or "AB 12" fails. The
            // US map has no entry under this key, so a lookup there returns null.
            put("keeper_CustomerUniformNumger_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT));
            // REG_PATTERN_HALF_WIDTH_DIGIT_MINUS allows any mix of ASCII digits and hyphens with
            // no fixed grouping, so "03-1234-5678" and "0312345678" both match, while full-width
            // digits, spaces or parentheses fail. MAX_KEEPER_PHONE_NUM (16) is a separate
            // constant; the rule itself sets no length.
            put("Keeper_Phone_Number_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            // Same digit-and-hyphen format as the home number; the 16-character limit in
            // MAX_KEEPER_MOBILE_NUM is not carried by this rule.
            put("Keeper_Mobile_Number_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            // Same digit-and-hyphen format; MAX_KEEPER_FAX_NUM is likewise kept outside the rule.
            put("Keeper_Fax_Number_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            // KEEPER_MAIL_ADDRESS holds this literal, so lookups by that constant land here. The
            // mail pattern needs a first local-part character other than a dot, allows dots after
            // it, then "@", at least one domain label followed by a dot, and a final label of
            // letters or hyphens only; a domain with no dot, or whose last label contains a digit,
            // fails.
            put("Keeper_Postal_Address_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_MAIL_ADDRESS));
            // Digit-and-hyphen format again; the emergency-contact length of 16 lives only in
            // MAX_KEEPER_EM_PHONE_NUM.
            put("Keeper_Em_Phone_Number_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            // This key has no "_Reg" suffix, unlike its neighbours, so it must be looked up with
            // exactly this text, as held by KEEPER_WORK_PHONE_NUMBER.
            put("Keeper_Work_Phone_Number", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            // Digits only, no hyphen: a seven-digit code such as 1000001 passes and 100-0001
            // fails. The exact count is not enforced here; MAX_POSTALCODE_JA_NUM (7) is separate.
            put("Keeper_Postal_Code_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            // Min and max are both MAX_POSTAL_REGION_CODE_JA_NUM (3), pinning the length to
            // exactly three characters; with no pattern the characters themselves are not checked.
            // The US map pins the same key to 5.
            put("Keeper_Postal_Region_Code", new Rule(MAX_POSTAL_REGION_CODE_JA_NUM, MAX_POSTAL_REGION_CODE_JA_NUM, null));
            // Exactly four characters (min = max = 4); the US map also resolves to 4, through the
            // EN constant.
            put("Keeper_Postal_Town_Code", new Rule(MAX_POSTAL_TOWN_CODE_JA_NUM, MAX_POSTAL_TOWN_CODE_JA_NUM, null));
            // Digits only with no length bound; MAX_KEEPER_LIVE_ANIMAL (99) is not applied by the
            // rule.
            put("Keeper_Live_Animal_Charactor", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            // Animal-name kana uses the same hiragana/kanji/half-width-katakana exclusion as the
            // keeper names.
            put("Animal_NameKana_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_NONE_HIRAGANA_KANJI));
            // Ten characters: one upper-case letter from A to Z except R, eight digits, then an
            // upper-case letter or digit, e.g. "A12345678B". Because R is excluded, no value
            // matches both this pattern and the one two lines down, which requires a leading R;
            // lower-case letters fail.
            put("Animal_Hoken_Policy_Num_Anicom_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HOKENPOLICYNUM_ANICOM));
            // Digits only with no length cap in the rule; MAX_HOKEN_POLICY_NUM (10) is kept apart
            // from it.
            put("Animal_Hoken_Policy_Num_Ipet_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HOKENPOLICYNUM_IPET));
            // Ten characters starting with R: "R12345678X" matches, "R1234567X" (seven digits) and
            // "r12345678X" fail.
            put("Animal_Hoken_Policy_Num_Sony_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HOKENPOLICYNUM_SONY));
            // Letters and digits only; the three-character limit MAX_ANIMAL_MICROCHIP_ID1 is not
            // part of the rule.
            put("Animal_Microchip_Id1", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT));
            // Same alphanumeric check; MAX_ANIMAL_MICROCHIP_ID2 (12) likewise stays outside the
            // rule.
            put("Animal_Microchip_Id2", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT));
            // Digits only in the JP map, whereas the US map accepts letters too for this key, so
            // "2024AB" passes there and fails here.
            put("Animal_Ex_Date_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            // Upper bound only: min is VAL_NON (-1), max is MAX_ESTIMATE_INFO_NAME (20). The US
            // map reaches the same 20 through VAL_20.
            put("Estimate_Info_Name_Max_Length", new Rule(VAL_NON, MAX_ESTIMATE_INFO_NAME, null));
            // Shape check only, digits without sign or decimal; the 1..365 range in
            // MIN_HOSPITALIZATION and MAX_HOSPITALIZATION is not carried by this rule, so "0" and
            // "999" both pass it.
            put("Hospitalization_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            // REG_PATTERN_PERCENT accepts an integer without a leading zero, or one with exactly
            // one decimal digit: "12.5", "0.5", "100" and "0" pass, while "12.50", "05", ".5" and
            // "-1" fail. "150" also passes, so the 0..100 bounds in MIN_KEEPER_DISCOUNT and
            // MAX_KEEPER_DISCOUNT are not enforced by the pattern.
            put("Keeper_Discount_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PERCENT));
            // REG_PATTERN_PRICE accepts a signed integer with no leading zero, a bare "0", or
            // comma-grouped thousands: "1500", "-1500", "1,500" and "-12,345,678" pass, while
            // "-0", "01500", "1,50", "15,00,000" and "1500.0" fail. A value may not mix forms, so
            // every comma group after the first must be exactly three digits.
            put("Other_Discount_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            // Both bounds set: 1..50 characters, with no pattern, so any characters count toward
            // the length.
            put("Estimate_Treatment_Name_Max_Length", new Rule(MIN_ESTIMATE_TREATMENT_NAME_NUM, MAX_ESTIMATE_TREATMENT_NAME_NUM, null));
            // Same price shape as above; the ±99999999 limits in MIN_ESTIMATE_PRICE_NUM and
            // MAX_ESTIMATE_PRICE_NUM are applied, if at all, outside this rule.
            put("Estimate_Price_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            // REG_PATTERN_COUNT allows up to two decimal places and an optional minus: "12.25",
            // "-0.5", "42" and "0" pass; "12.345", "-0" and "012" fail. Its comma form allows only
            // one digit before the comma, so "1,234.5" passes but "12,345" fails.
            put("Estimate_Count_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_COUNT));
            // Shares the percent pattern with the keeper discount, so the same examples hold;
            // MAX_ESTIMATE_DISCOUNT_NUM (100) is separate.
            put("Estimate_Discoun_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PERCENT));
            // One digit, a hyphen, then four digits: "1-2345" passes, "12-345" and "1-234" fail.
            // The approval-number receipt key below reuses this pattern.
            put("MedicalDetail_AnicomAuthNumber_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_ANICOM_AUTH_NUMBER));
            // 1..20 characters with no pattern.
            put("MedicalDetail_AnicomDisoderTime_Max_Length", new Rule(MIN_ANICOM_DISORDER_TIME_NUM, MAX_ANICOM_DISORDER_TIME_NUM, null));
            // Also 1..20 characters; MIN_NOT_COVERED_OTHER_NUM and MAX_NOT_COVERED_OTHER_NUM
            // supply the bounds.
            put("MedicalDetail_NotCoveredOther_Max_Length", new Rule(MIN_NOT_COVERED_OTHER_NUM, MAX_NOT_COVERED_OTHER_NUM, null));
            // 1..50 characters, from MIN_PROVISO_NUM and MAX_PROVISO_NUM.
            put("DepositReceipt_Proviso_Max_Length", new Rule(MIN_PROVISO_NUM, MAX_PROVISO_NUM, null));
            // Each deposit key reuses the price shape; the ±99999999 limits for each payment
            // method are separate constants.
            put("Deposit_Receipt_Cash_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Deposit_Receipt_Card_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            // This key and the next exist only in the JP map; a US lookup for either returns null.
            put("Deposit_Receipt_Transfer_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Deposit_Receipt_Other_Methods_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            // The price shape admits zero and negative values, while MIN_INITIAL_BALANCE is 1, so
            // "0" passes this rule and the lower bound must be checked against that constant.
            put("Initial_Balance_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            // The four payment keys, cash through other, all share the price shape and differ only
            // in key text.
            put("Bill_Medical_Detail_Cash_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Bill_Medical_Detail_Card_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Bill_Medical_Detail_Transfer_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Bill_Medical_Detail_Other_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            // Hospital-name reading uses the same kana exclusion as the keeper names;
            // MAX_HOSPITAL_NAME_KANA (50) is not applied here.
            put("Hospital_Regist_Kana_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_NONE_HIRAGANA_KANJI));
            // This literal must match the value of HOSPITAL_REGIST_PHONE_NUMBER_INPUT_FORMAT
            // character for character, including its spelling, or lookups by that constant return
            // null.
            put("Hospital_Regost_Phone_Number_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            put("Hospital_Regist_Fax_Number_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            // Same mail pattern as the keeper address, so the rules on the leading dot and the
            // final letters-only label apply here as well.
            put("Hospital_Regist_Email_Address_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_MAIL_ADDRESS));
            // REG_PATTERN_HALF_WIDTH_CHARACTER allows ASCII letters, digits and punctuation, with
            // \p{Punct} meaning ASCII punctuation in Java by default; a value containing a space
            // or any non-ASCII character fails, and the 256-character limit is not part of the
            // rule.
            put("Hospital_Regist_URL_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_CHARACTER));
            // Letters and digits only, at least one character, with no length bound in the rule.
            put("Hospital_Regist_Medical_Code_Anicom_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT));
            // The daily-account key reuses the price shape, so comma-grouped amounts such as
            // "12,000" are accepted as typed.
            put("Create_Daily_Account_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            // User-name reading follows the same kana exclusion as the other reading fields.
            put("User_Name_Kana_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_NONE_HIRAGANA_KANJI));
            // REG_PATTERN_PCS_USERID requires a letter or digit first, then letters, digits,
            // underscores or hyphens: "user_01" passes, "_user" and "user.01" fail.
            // MAX_USER_USERID_NUM (64) is not in the rule.
            put("User_UserId_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PCS_USERID));
            // At least one letter, digit, underscore or hyphen; "pass!word" fails. The 6..32
            // length range lives in MIN_USER_PASSWORD_NUM and MAX_USER_PASSWORD_NUM, not here.
            put("User_Password_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PCS_PASSWORD));
            // Upper bound 20 through VAL_20, no lower bound and no pattern.
            put("Rv_Enforcementlist_Area_Input_Max_Length", new Rule(VAL_NON, VAL_20, null));
            // 1..20 characters from MIN_TYPEEDIT_ICONDETAIL_NUM and MAX_TYPEEDIT_ICONDETAIL_NUM.
            put("TypeEdit_Icon_Detail_Max_Length", new Rule(MIN_TYPEEDIT_ICONDETAIL_NUM, MAX_TYPEEDIT_ICONDETAIL_NUM, null));
            // Digits only, at least one.
            put("Receipt_Online_Key_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            // The two receipt policy-number keys reuse the animal policy patterns, so a value
            // accepted on the animal screen passes here too.
            put("Receipt_Policy_Number_Input_Format_Anicom", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HOKENPOLICYNUM_ANICOM));
            put("Receipt_Policy_Number_Input_Format_Sony", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HOKENPOLICYNUM_SONY));
            // Approval numbers on receipts use the one-digit, hyphen, four-digit pattern.
            put("Receipt_Approval_Number_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_ANICOM_AUTH_NUMBER));
            // REG_PATTERN_FULL_CHARACTER rejects any ASCII character from space to tilde and any
            // half-width katakana; "腹痛" passes, while "腹痛 1" fails on the space and digit. It uses
            // * rather than +, so an empty value matches.
            put("Receipt_Diagnosis_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_FULL_CHARACTER));
            // REG_PATTERN_HALF_WIDTH_DIGIT_RADIX_POINT_DECIMAL accepts an optional leading minus,
            // then digits, optionally followed by one dot and one or more 0s. "12.00", "-3.0",
            // "100" and "12" all match; "12.50", "12.5" and "1.2.0" do not. A single "0" matches
            // too.
            put("receipt_amount_decimal_format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_RADIX_POINT_DECIMAL));
            // Unsigned integer without a leading zero, optionally with one or more decimals: "0",
            // "0.5" and "12.75" pass; "05", ".5", "12." and "-1" fail.
            // MIN_PREVENT_INFO_FILARIA_PRESCRIPTIONAMOUNT (0) is a separate float bound.
            put("PreventInfoFilaria_PrescriptionAmount_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PREVENT_INFO_FILARIA_PRESCRIPTIONAMOUNT));
            // Digits only, so "0" passes the pattern even though
            // MIN_PREVENT_INFO_FILARIA_PRESCRIPTIONTERM is 1.
            put("PreventInfoFilaria_PrescriptionTerm_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            // Upper bound 50 from MAX_MASTER_MAINTENANCE_LABEL; no pattern.
            put("Master_Maintenance_Label_Format", new Rule(VAL_NON, MAX_MASTER_MAINTENANCE_LABEL, null));
            // Digit-and-hyphen format, the same as the phone numbers.
            put("Master_Maintenance_Number_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            // Both a length cap and a pattern: "id" followed by digits or hyphens, at most
            // MAX_MASTER_MAINTENANCE_ITEMID (10) characters in all. "id12345678" (10) fits,
            // "id123456789" (11) exceeds it, and "ID123" fails because matching is case-sensitive.
            put("Master_Maintenance_ItemId_Number_Csv_Format", new Rule(VAL_NON, MAX_MASTER_MAINTENANCE_ITEMID, REG_PATTERN_MEDICAL_SERVICE_ITEM_ID));
            // Digits only, capped at 10 by the item-ID constant; this key has no entry in the US
            // map.
            put("Master_Maintenance_Medical_Number_Csv_Format", new Rule(VAL_NON, MAX_MASTER_MAINTENANCE_ITEMID, REG_PATTERN_HALF_WIDTH_DIGIT));
            // Digits only, up to MAX_MASTER_MAINTENANCE_DISPLAY_ORDER (7), so a minus sign is
            // rejected by the pattern itself.
            put("Master_Maintenance_Display_Order_Csv_Format", new Rule(VAL_NON, MAX_MASTER_MAINTENANCE_DISPLAY_ORDER, REG_PATTERN_HALF_WIDTH_DIGIT));
            // Both bounds set: 1..5 digits, from MAX_MASTER_MAINTENANCE_ITEMID_INPUT.
            put("Master_Maintenance_Item_Id_Format", new Rule(1, MAX_MASTER_MAINTENANCE_ITEMID_INPUT, REG_PATTERN_HALF_WIDTH_DIGIT));
            // The pattern excludes ASCII space and punctuation and half-width katakana, leaving
            // ASCII letters and digits plus other characters: "A1" and "カルテ" pass, "A-1" and "A 1"
            // fail, and an empty prefix fails because of the +.
            put("Environment_Setting_Karte_No_Prefix", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT_OR_FULL_CHARACTER));
            // REG_PATTERN_MEDICAL_AMOUNT takes a signed integer without a leading zero, "0", or a
            // number with a decimal point and any number of following digits: "120", "-0.25" and
            // "12.5" pass, and "12." also passes because [0-9]* allows none.
            put("Master_Maintenance_Medical_Amount", new Rule(VAL_NON, VAL_NON, REG_PATTERN_MEDICAL_AMOUNT));
            // Letters and digits only for the medicine ID typed on screen, unlike the import
            // pattern below.
            put("Master_Maintenance_Medicine_Id", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT));
            put("Master_Maintenance_Medicine_Subject_Name_Format", new Rule(VAL_NON, MAX_MEDICINE_SUBJECT_SUBJECT_NAME, null));
            // "id" followed by at least one character other than a line terminator: "id" alone
            // fails, "idX-1" passes, and "Id1" fails on case.
            put("Master_Maintenance_Medicine_Csv_Id_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_MEDICINE_ID_CSV));
            // The import text fields from here on set only a 128-character maximum, each from its
            // own constant although all equal 128.
            put("Master_Maintenance_Medicine_Csv_Name_Format", new Rule(VAL_NON, MAX_MEDICINE_NAME, null));
            put("Master_Maintenance_Medicine_Csv_Ingredient_Format", new Rule(VAL_NON, MAX_MEDICINE_INGREDIENT, null));
            put("Master_Maintenance_Medicine_Csv_Efficacy_Format", new Rule(VAL_NON, MAX_MEDICINE_EFFICACY, null));
            put("Master_Maintenance_Medicine_Csv_Usage_Format", new Rule(VAL_NON, MAX_MEDICINE_USAGE, null));
            put("Master_Maintenance_Medicine_Csv_Usage_Unit_Format", new Rule(VAL_NON, MAX_MEDICINE_USAGEUNIT, null));
            put("Master_Maintenance_Medicine_Csv_Important_Point_Format", new Rule(VAL_NON, MAX_MEDICINE_IMPORTANTPOINT, null));
            put("Master_Maintenance_Medicine_Csv_Note_Format", new Rule(VAL_NON, MAX_MEDICINE_NOTE, null));
            // 1..8 digits, from MAX_MASTER_MAINTENANCE_MEDICINEMANAGEMENTCODE_INPUT.
            put("Master_Maintenance_Medicine_MedicineManagementCode_input_Format", new Rule(1, MAX_MASTER_MAINTENANCE_MEDICINEMANAGEMENTCODE_INPUT, REG_PATTERN_HALF_WIDTH_DIGIT));
            // Digit-and-hyphen format for the security-code phone destination; its 16-character
            // limit is a separate constant.
            put("Security_Code_Destination_Phone_Number_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            // Digits only; "100" passes the pattern, so MAX_NUMBER_FETUSES (99) must be compared
            // apart from this rule.
            put("Birth_Certificate_Number_Fetuses", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            // Same digits-only check; MAX_NUMBER_SURVIVORS (99) likewise sits outside the rule.
            put("Birth_Certificate_Number_Survivors", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
        }});
        // US rules, found with getRule("US"). Most entries copy the JP ones; the differences are
        // the region-code length (5), the letters-and-digits date pattern, and four keys absent
        // here: the customer-uniform number, the transfer and other-method deposits, and the
        // medical-number import, for which a US lookup returns null.
        put(Locale.US.getCountry(), new HashMap<String, Rule>() {{
        	// Same one-digit test rule as in the JP map.
        	put("TEST_RULE", new Rule(VAL_NON, VAL_NON, "^[0-9]$"));
            put("keeper_name", new Rule(1, MAX_KEEPER_NAME_NUM, null));
            put("phone_num", new Rule(VAL_7, VAL_11, "[0-9]"));
            put("keeper_FamilyNameKana_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_NONE_HIRAGANA_KANJI));
            put("keeper_FirstNameKana_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_NONE_HIRAGANA_KANJI));
            // The customer-uniform-number entry that follows the name-kana rules in the JP map is
            // not repeated here.
            put("Keeper_Phone_Number_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            put("Keeper_Mobile_Number_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            put("Keeper_Fax_Number_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            put("Keeper_Postal_Address_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_MAIL_ADDRESS));
            put("Keeper_Em_Phone_Number_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            put("Keeper_Work_Phone_Number", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            put("Keeper_Postal_Code_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            // Exactly five characters (min = max = MAX_POSTAL_REGION_CODE_EN_NUM), against three
            // in the JP map.
            put("Keeper_Postal_Region_Code", new Rule(MAX_POSTAL_REGION_CODE_EN_NUM, MAX_POSTAL_REGION_CODE_EN_NUM, null));
            // Exactly four characters, the same count as the JP map but taken from the EN
            // constant.
            put("Keeper_Postal_Town_Code", new Rule(MAX_POSTAL_TOWN_CODE_EN_NUM, MAX_POSTAL_TOWN_CODE_EN_NUM, null));
            put("Keeper_Live_Animal_Charactor", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            put("Animal_NameKana_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_NONE_HIRAGANA_KANJI));
            put("Animal_Hoken_Policy_Num_Anicom_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HOKENPOLICYNUM_ANICOM));
            put("Animal_Hoken_Policy_Num_Ipet_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HOKENPOLICYNUM_IPET));
            put("Animal_Hoken_Policy_Num_Sony_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HOKENPOLICYNUM_SONY));
            put("Animal_Microchip_Id1", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT));
            put("Animal_Microchip_Id2", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT));
            // Letters and digits here, versus digits only in the JP map for the same key.
            put("Animal_Ex_Date_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT));
            // VAL_20 gives the same 20-character cap that the JP map takes from
            // MAX_ESTIMATE_INFO_NAME.
            put("Estimate_Info_Name_Max_Length", new Rule(VAL_NON, VAL_20, null));
            put("Hospitalization_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            put("Keeper_Discount_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PERCENT));
            put("Other_Discount_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Estimate_Treatment_Name_Max_Length", new Rule(MIN_ESTIMATE_TREATMENT_NAME_NUM, MAX_ESTIMATE_TREATMENT_NAME_NUM, null));
            put("Estimate_Price_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Estimate_Count_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_COUNT));
            put("Estimate_Discoun_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PERCENT));
            put("MedicalDetail_AnicomAuthNumber_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_ANICOM_AUTH_NUMBER));
            put("MedicalDetail_AnicomDisoderTime_Max_Length", new Rule(MIN_ANICOM_DISORDER_TIME_NUM, MAX_ANICOM_DISORDER_TIME_NUM, null));
            put("MedicalDetail_NotCoveredOther_Max_Length", new Rule(MIN_NOT_COVERED_OTHER_NUM, MAX_NOT_COVERED_OTHER_NUM, null));
            put("DepositReceipt_Proviso_Max_Length", new Rule(MIN_PROVISO_NUM, MAX_PROVISO_NUM, null));
            put("Deposit_Receipt_Cash_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Deposit_Receipt_Card_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            // The transfer and other-method deposit entries that follow the card entry in the JP
            // map are not present here.
            put("Initial_Balance_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Bill_Medical_Detail_Cash_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Bill_Medical_Detail_Card_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Bill_Medical_Detail_Transfer_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Bill_Medical_Detail_Other_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("Hospital_Regist_Kana_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_NONE_HIRAGANA_KANJI));
            put("Hospital_Regost_Phone_Number_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            put("Hospital_Regist_Fax_Number_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            put("Hospital_Regist_Email_Address_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_MAIL_ADDRESS));
            put("Hospital_Regist_URL_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_CHARACTER));
            put("Hospital_Regist_Medical_Code_Anicom_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT));
            put("Create_Daily_Account_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PRICE));
            put("User_Name_Kana_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_NONE_HIRAGANA_KANJI));
            put("User_UserId_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PCS_USERID));
            put("User_Password_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PCS_PASSWORD));
            put("Rv_Enforcementlist_Area_Input_Max_Length", new Rule(VAL_NON, VAL_20, null));
            put("TypeEdit_Icon_Detail_Max_Length", new Rule(MIN_TYPEEDIT_ICONDETAIL_NUM, MAX_TYPEEDIT_ICONDETAIL_NUM, null));
            put("Receipt_Online_Key_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            put("Receipt_Policy_Number_Input_Format_Anicom", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HOKENPOLICYNUM_ANICOM));
            put("Receipt_Policy_Number_Input_Format_Sony", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HOKENPOLICYNUM_SONY));
            put("Receipt_Approval_Number_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_ANICOM_AUTH_NUMBER));
            put("Receipt_Diagnosis_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_FULL_CHARACTER));
            put("receipt_amount_decimal_format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_RADIX_POINT_DECIMAL));
            put("PreventInfoFilaria_PrescriptionAmount_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_PREVENT_INFO_FILARIA_PRESCRIPTIONAMOUNT));
            put("PreventInfoFilaria_PrescriptionTerm_Input_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            put("Master_Maintenance_Label_Format", new Rule(VAL_NON, MAX_MASTER_MAINTENANCE_LABEL, null));
            put("Master_Maintenance_Number_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            put("Master_Maintenance_ItemId_Number_Csv_Format", new Rule(VAL_NON, MAX_MASTER_MAINTENANCE_ITEMID, REG_PATTERN_MEDICAL_SERVICE_ITEM_ID));
            // The digits-only medical-number import rule that the JP map defines before this line
            // has no US counterpart.
            put("Master_Maintenance_Display_Order_Csv_Format", new Rule(VAL_NON, MAX_MASTER_MAINTENANCE_DISPLAY_ORDER, REG_PATTERN_HALF_WIDTH_DIGIT));
            put("Master_Maintenance_Item_Id_Format", new Rule(1, MAX_MASTER_MAINTENANCE_ITEMID_INPUT, REG_PATTERN_HALF_WIDTH_DIGIT));
            put("Environment_Setting_Karte_No_Prefix", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT_OR_FULL_CHARACTER));
            put("Master_Maintenance_Medical_Amount", new Rule(VAL_NON, VAL_NON, REG_PATTERN_MEDICAL_AMOUNT));
            put("Master_Maintenance_Medicine_Id", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_ALPHA_DIGIT));
            put("Master_Maintenance_Medicine_Subject_Name_Format", new Rule(VAL_NON, MAX_MEDICINE_SUBJECT_SUBJECT_NAME, null));
            put("Master_Maintenance_Medicine_Csv_Id_Format", new Rule(VAL_NON, VAL_NON, REG_PATTERN_MEDICINE_ID_CSV));
            put("Master_Maintenance_Medicine_Csv_Name_Format", new Rule(VAL_NON, MAX_MEDICINE_NAME, null));
            put("Master_Maintenance_Medicine_Csv_Ingredient_Format", new Rule(VAL_NON, MAX_MEDICINE_INGREDIENT, null));
            put("Master_Maintenance_Medicine_Csv_Efficacy_Format", new Rule(VAL_NON, MAX_MEDICINE_EFFICACY, null));
            put("Master_Maintenance_Medicine_Csv_Usage_Format", new Rule(VAL_NON, MAX_MEDICINE_USAGE, null));
            put("Master_Maintenance_Medicine_Csv_Usage_Unit_Format", new Rule(VAL_NON, MAX_MEDICINE_USAGEUNIT, null));
            put("Master_Maintenance_Medicine_Csv_Important_Point_Format", new Rule(VAL_NON, MAX_MEDICINE_IMPORTANTPOINT, null));
            put("Master_Maintenance_Medicine_Csv_Note_Format", new Rule(VAL_NON, MAX_MEDICINE_NOTE, null));
            put("Master_Maintenance_Medicine_MedicineManagementCode_input_Format", new Rule(1, MAX_MASTER_MAINTENANCE_MEDICINEMANAGEMENTCODE_INPUT, REG_PATTERN_HALF_WIDTH_DIGIT));
            put("Security_Code_Destination_Phone_Number_Reg", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT_MINUS));
            put("Birth_Certificate_Number_Fetuses", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
            // Last US entry; a new key must be added to both inner maps for getRule to find it
            // under either country.
            put("Birth_Certificate_Number_Survivors", new Rule(VAL_NON, VAL_NON, REG_PATTERN_HALF_WIDTH_DIGIT));
        }});
    }};

    /**
     * 国コードに対応するルール一覧を取得
     * @param locale 国コード
     * @return ルール一覧（該当なしの場合null）
     */
    public static HashMap<String, Rule> getRule(String locale) {
        // HashMap.get returns null for a code with no inner map, including null, so callers must
        // check before calling get on the result. The returned inner map is the one held in the
        // static table, so a put or remove on it by a caller changes the rules every later caller
        // sees; a lookup of an unknown rule key in it also returns null.
        return LOCALE_RULE_MAP.get(locale);
    }

    /**
     * コンストラクター
     */
    private ValidatorDefineConst() {
    }

    /**
     * Immutable pairing of length bounds and a compiled pattern: the fields are private, set only
     * in the constructor, and have no setters. The class has package access, so only code in this
     * package can name the Rule type.
     */
    static class Rule {
        /**
         * リソース内で定義したRegExPattern を変更不可にするため取得専用
         * @param min Min length
         * @param max Max length
         * @param regexpr regularExpreesion
         */
        public Rule(int min, int max, String regexpr) {
            // Stored as given; entries pass VAL_NON (-1) where no lower bound applies, and the
            // constructor does not check min against max.
            mMin = min;
            // VAL_NON (-1) likewise marks a missing upper bound; min equal to max, as in the
            // postal-code rules, fixes an exact length.
            mMax = max;
            // A null expression leaves the rule length-only, so getPattern returns null and
            // callers must test for it before matching.
            if (regexpr == null) {
                mPattern = null;
            } else {
                // Compiling here, once per rule during static initialization, lets every later
                // match reuse the Pattern. An invalid expression throws PatternSyntaxException
                // inside the static initializer, which surfaces as ExceptionInInitializerError,
                // and any later use of the class then fails with NoClassDefFoundError.
                mPattern = Pattern.compile(regexpr);
            }
        }

        /**
         * Min accessor
         * @return min
         */
        public int getMin() {
            // Returns the stored minimum, -1 when the entry sets none.
            return mMin;
        }

        /**
         * Max accessor
         * @return max
         */
        public int getMax() {
            // Returns the stored maximum, -1 for the pattern-only rules.
            return mMax;
        }

        /**
         * Pattern accessor
         * @return Pattern Object
         */
        public Pattern getPattern() {
            // Returns null for length-only rules; a non-null Pattern is shared by all callers,
            // which Pattern allows since matching goes through a fresh Matcher.
            return mPattern;
        }

        /** private min */
        private int mMin;

        /** private max */
        private int mMax;

        /** private pattern */
        private Pattern mPattern;
    }

}
