/*
 * Constants the IDEXX export relies on. FileType pairs the code written into file names and the
 * message_sub_type attribute with a localized label used in success and error texts. IN_MAP and
 * OUT_MAP list the karte statuses that produce a reception file or a cancel file. The XML template
 * has eleven %s slots, filled in order by the value list CooperateWithIdexx builds. Each of the
 * three regex patterns matches the characters to strip from karte numbers, kana names or doctor
 * names.
 */
package com.belnonex.jp.kiki.util.idexxcooperate;

import com.belnonex.jp.kiki.KikiApplication;

import java.util.HashSet;

public final class IdexxDefineConst {

    private IdexxDefineConst() {
        // 処理しない
    }

    /** IDEXX要求データ用データタイプ変数 */
    public enum FileType {
        /** 受付 */
        IN("in", KikiApplication.Message.getMessage("CreateReceptDataForIdexx_Message_PartReceptionFile")),
        /** 取消 */
        OUT("out", KikiApplication.Message.getMessage("CreateReceptDataForIdexx_Message_PartCancelFile"));

        /** 状態変数 */
        private final String mFileType;
        /** 状態名称変数 */
        private final String mStatus;

        /**
         * コンストラクタ
         *
         * @param fileType
         * @param status
         */
        private FileType(String fileType, String status) {
            // Labels are read from KikiApplication.Message when the enum class is first
            // initialized. The message resources must therefore be loaded before FileType is first
            // used, and later changes to them are not picked up.
            mFileType = fileType;
            mStatus = status;
        }

        /**
         * 状態を取得する
         *
         * @return
         */
        public String getFileType() {
            return mFileType;
        }

        /**
         * 正常メッセージを取得する
         *
         * @return
         */
        public String getSuccessMessage() {

            // The success and error texts insert the stored label into a format message, so IN and
            // OUT share one message key each.
            return String.format(KikiApplication.Message.getMessage("CreateReceptDataForIdexx_Message_Success"), mStatus);
        }

        /**
         * エラーメッセージを取得する
         *
         * @return
         */
        public String getErrorMessage() {
            return String.format(KikiApplication.Message.getMessage("CreateReceptDataForIdexx_Message_Fail"), mStatus);
        }

    }

    /** 受付データを作成するカルテ状態 */
    public static final HashSet<Integer> IN_MAP = new HashSet<Integer>() {
        // Double-brace initialization makes an anonymous HashSet subclass, which is why it
        // declares its own serialVersionUID.
        private static final long serialVersionUID = 1L;
        {
            // These statuses are checked only after the delete flag and OUT_MAP, so a status
            // listed in both sets would still give a cancel file.
            add(1);
            add(2);
            add(21);
            add(22);
            add(23);
            add(3);
            add(4);
            add(5);
            add(6);
        }
    };

    /** 取消データを作成するカルテ状態 */
    public static final HashSet<Integer> OUT_MAP = new HashSet<Integer>() {
        private static final long serialVersionUID = 1L;
        {
            // This status, like a delete flag of 1, yields a cancel file.
            add(7);
        }
    };

    /** IDEXX要求データ用定数値:ファイル名の日付Format */
    public static final String COOPERATEWITHIDEXX_DATE_FORMAT_FILENAME = "CooperateWithIdexx_Date_Format_FileName";

    /** IDEXX要求データ用定数値:要求情報XMLテンプレート */
    public static final String IDEXX_RECEPTDATA_TEMPLATE =//
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + //
                    "<!DOCTYPE message SYSTEM \"census_20.dtd\">" + //
                    "<message message_dtd_version_number=\"2.0\" message_sub_type=\"%s\" message_type=\"Census_Notice\" message_dt=\"09/18/2008 09:45:10.001 AM\" message_id=\"\">" + //
                    "<header>" + //
                    "<from_application_id>2</from_application_id>" + //
                    "<to_application_id>4</to_application_id>" + //
                    "</header>" + //
                    "<body>" + //
                    "<census_notice census_notice_reason=\"inclinic\">" + //
                    "<client client_id=\"%s\">" + //
                    "<first_name>%s</first_name>" + //
                    "<last_name>%s</last_name>" + //
                    "</client>" + //
                    "<patient patient_gender=\"%s\" patient_species=\"%s\" patient_id=\"%s\">" + //
                    "<patient_name>%s</patient_name>" + //
                    "<patient_breed/>" + //
                    "<patient_birth_dt>%s</patient_birth_dt>" + //
                    "<patient_weight patient_weight_uom=\"kgs\">" + //
                    "<weight/>" + //
                    "</patient_weight>" + //
                    "</patient>" + //
                    "<doctor>" + //
                    "<first_name>%s</first_name>" + //
                    "<last_name>%s</last_name>" + //
                    "</doctor>" + //
                    "</census_notice>" + //
                    "</body>" + //
                    "</message>";

    /** IDEXX要求データ用定数値:ファイル書き込み再試行回数 */
    public static final int OUTPUT_FILE_RETRY_COUNT = 3;

    /** IDEXX要求データ用定数値：ファイル作成エラーメッセージキー */
    public static final String COOPERATEWITHIDEXX_ERROR_CREATEFILE = "CooperateWithIdexx_Error_CreateFile";

    /** 統合顧客グループ番号の最大値 */
    public static final int MAX_GROUP_ID = 10;

    /** 半角英数字とハイフンではない */
    public static final String REG_PATTERN_NOT_HALF_WIDTH_ALPHA_DIGIT_OR_HYPHEN = "[^0-9a-zA-Z-]";
    /** 半角英数字と全角カナ以外の字 */
    public static final String REG_PATTERN_NOT_HALF_WIDTH_ALPHA_DIGIT_OR_FULL_CHARACTER_KANA = "[^a-zA-Z0-9ゞ〜～ァ-ヾ゙-゜]";
    /** 半角記号と半角カナ */
    public static final String REG_PATTERN_NOT_HALF_WIDTH_ALPHA_DIGIT_OR_FULL_CHARACTER = "[ -/:-@\\[-`\\{-~｡-ﾟ]";
}
