/*
 * Builds lists of DM print template beans from fixed tables in the class. Image templates come
 * from paired arrays: for each postcard kind, one array holds the Jasper file names and another,
 * at the same index, the resource key for the display name. Message templates come from
 * MESSAGE_LIST's resource keys and, when no kind is given, also from kind-6 HospitalDetailBean
 * records placed ahead of them. All names and messages are read through KikiApplication.Message on
 * each call, and the class holds only static members behind a private constructor.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DmImageTemplateBean;
import com.belnonex.jp.kiki.bean.DmMessageTemplateBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * DMテンプレートモデル
 */
public final class DmTemplateModel {

    /**
     * DMフィックストレター画像テンプレート (Jasperファイル名)。
     */
    private static final String[] DM_TEMPLATE_FIXED_LATTER = {
        "DmTemplateFixedLatter1.jasper",
        "DmTemplateFixedLatter2.jasper",
    };

    /**
     * DMフィックストレター画像テンプレート (テンプレート名リソースキー)。
     */
    private static final String[] DM_PRINT_SETTING_TEMP_STYLISED = {
        "DmPrintSettingTempStylised1",
        "DmPrintSettingTempStylised2",
    };

    /**
     * DMフリーレター画像テンプレート (Jasperファイル名)。
     */
    private static final String[] DM_TEMPLATE_FREE_LATTER = {
        "DmTemplateFreeLatter1.jasper",
        "DmTemplateFreeLatter2.jasper",
        "DmTemplateFreeLatter3.jasper",
    };

    /**
     * DMフリーレター画像テンプレート (テンプレート名リソースキー)。
     */
    private static final String[] DM_PRINT_SETTING_TEMP_FREE = {
        "DmPrintSettingTempFree1",
        "DmPrintSettingTempFree2",
        "DmPrintSettingTempFree3",
    };

    /**
     * DMラベル画像テンプレート (Jasperファイル名)。
     */
    private static final String[] DM_TEMPLATE_LABEL = {
        "DmTemplateLabel1.jasper",
        "DmTemplateLabel2.jasper",
        "DmTemplateLabel3.jasper",
    };

    /**
     * DMラベル画像テンプレート (テンプレート名リソースキー)。
     */
    private static final String[] DM_PRINT_SETTING_TEMP_LABEL = {
        "DmPrintSettingTempLabel1",
        "DmPrintSettingTempLabel2",
        "DmPrintSettingTempLabel3",
    };

    /**
     * メッセージ情報管理クラス
     */
    private static class MessageInfo {
        /**
         * The kind code that getMessageTemplates compares with the requested kind; mTitle and
         * mMessage are resource keys, not text.
         */
        int mKind;
        String mTitle;
        String mMessage;

        MessageInfo(int kind, String title, String message) {
            mKind = kind;
            mTitle = title;
            mMessage = message;
        }
    }

    /**
     * デフォルトのメッセージテンプレート (種別、タイトル・本文のリソースキー)。
     */
    private static final MessageInfo[] MESSAGE_LIST = {

        new MessageInfo(
                0,
                "DmPrintSettingBodyTitleVaccine1",
                "DmPrintSettingBodyMessageVaccine1"),

        new MessageInfo(
                1,
                "DmPrintSettingBodyTitleFilaria1",
                "DmPrintSettingBodyMessageFilaria1"),

        new MessageInfo(
                2,
                "DmPrintSettingBodyTitleRabies1",
                "DmPrintSettingBodyMessageRabies1"),
    };

    /**
     * コンストラクタ
     */
    private DmTemplateModel(){
    }

    /**
     * 画像テンプレートを取得する。
     * @param pKind
     *              画像テンプレートの種別
     * @return 画像テンプレート
     */
    public static List<DmImageTemplateBean> getImageTemplates(DmImageTemplateBean.PostCardKind pKind) {
        /*
         * pKindで指定されたテンプレートのみ返す。
         * pKindがnullの場合は全テンプレートを返す。
         */
        List<DmImageTemplateBean> list = new ArrayList<>();


        // A null kind takes every branch in the order fixed, free, label, giving 2 + 3 + 3 = 8
        // beans.
        if (pKind == null || pKind == DmImageTemplateBean.PostCardKind.FIXED_LATTER) {
            // The loop indexes both arrays of a pair with i, so each name array must be at least
            // as long as its Jasper array, or an ArrayIndexOutOfBoundsException follows.
            for (int i = 0; i < DM_TEMPLATE_FIXED_LATTER.length; ++i) {
                DmImageTemplateBean bean = new DmImageTemplateBean();
                bean.setPostCardKind(DmImageTemplateBean.PostCardKind.FIXED_LATTER);
                // テンプレート名はリソースファイルから取得する
                bean.setTemplateName(KikiApplication.Message.getMessage(DM_PRINT_SETTING_TEMP_STYLISED[i]));
                bean.setJasperName(DM_TEMPLATE_FIXED_LATTER[i]);
                list.add(bean);
            }
        }
        if (pKind == null || pKind == DmImageTemplateBean.PostCardKind.FREE_LATTER) {
            for (int i = 0; i < DM_TEMPLATE_FREE_LATTER.length; ++i) {
                DmImageTemplateBean bean = new DmImageTemplateBean();
                bean.setPostCardKind(DmImageTemplateBean.PostCardKind.FREE_LATTER);
                // テンプレート名はリソースファイルから取得する
                bean.setTemplateName(KikiApplication.Message.getMessage(DM_PRINT_SETTING_TEMP_FREE[i]));
                bean.setJasperName(DM_TEMPLATE_FREE_LATTER[i]);
                list.add(bean);
            }
        }
        if (pKind == null || pKind == DmImageTemplateBean.PostCardKind.LABEL) {
            for (int i = 0; i < DM_TEMPLATE_LABEL.length; ++i) {
                DmImageTemplateBean bean = new DmImageTemplateBean();
                bean.setPostCardKind(DmImageTemplateBean.PostCardKind.LABEL);
                // テンプレート名はリソースファイルから取得する
                bean.setTemplateName(KikiApplication.Message.getMessage(DM_PRINT_SETTING_TEMP_LABEL[i]));
                bean.setJasperName(DM_TEMPLATE_LABEL[i]);
                list.add(bean);
            }
        }

        return list;
    }

    /**
     * 指定されたメッセージ種別のメッセージテンプレートを取得する。
     * @param kind DMメッセージの種別コード。
     * @return DMメッセージテンプレート
     */
    public static List<DmMessageTemplateBean> getMessageTemplates(Integer kind) {
        // Passes no extension list, so only entries from MESSAGE_LIST can be returned.
        return getMessageTemplates(kind, null);
    }

    /**
     * メッセージテンプレートを取得する。
     * @param pKind
     *              メッセージテンプレートの種別
     * @param pBeanList
     *              メッセージ拡張リスト
     * @return メッセージテンプレート
     */
    public static List<DmMessageTemplateBean> getMessageTemplates(Integer pKind, List<HospitalDetailBean> pBeanList) {
        /*
         * pKindで指定されたテンプレートのみ返す。
         * pKindがnullの場合はデフォルトのテンプレートを全て返す。
         */
        List<DmMessageTemplateBean> list = new ArrayList<>();

        // 拡張リストがある場合、拡張リストから生成(リソースファイルより優先)
        if (pKind == null && pBeanList != null) {
            // The extension list is used only when no kind is given; for a specific kind it is
            // ignored.
            for (HospitalDetailBean b : pBeanList) {
                // DM費用詳細、ＤＭメッセージの場合は追加
                if (b.getKind() == 6) {
                    // Only records of kind 6 become templates. They are added before the defaults,
                    // so they come first in the returned list.
                    DmMessageTemplateBean bean = new DmMessageTemplateBean();
                    // 現時点でＤＭメッセージのみしか登録されない。
                    bean.setMessageKind(2);
                    // 区分値はテンプレート名として解釈する
                    bean.setTemplateName(b.getExtendKindValue());
                    // 文字情報はDM文字欄の文字列
                    bean.setMessage(b.getTextValue());
                    // Copies id and contract number so the entry can be traced back to its
                    // HospitalDetailBean record. The default entries below leave these fields
                    // unset.
                    bean.setId(b.getId());
                    bean.setContractNo(b.getContractNo());
                    list.add(bean);
                }
            }
        }

        for (MessageInfo m : MESSAGE_LIST) {

            // Because of the null check before it, pKind is non-null when it is unboxed for the ==
            // comparison. For example, getMessageTemplates(2) returns one bean built from the
            // Rabies keys, while a kind not in MESSAGE_LIST returns an empty list.
            if (pKind == null || m.mKind == pKind) {

                DmMessageTemplateBean bean = new DmMessageTemplateBean();

                // 一覧表示からの要求は、必ずメッセージ要件とする
                if (pKind == null) {
                    // With a null kind, every default entry gets message kind 1 whatever its own
                    // mKind; otherwise it gets the requested kind.
                    bean.setMessageKind(1);
                } else {
                    bean.setMessageKind(pKind);
                }

                // テンプレート名、メッセージはリソースファイルから取得する
                bean.setTemplateName(KikiApplication.Message.getMessage(m.mTitle));
                bean.setMessage(KikiApplication.Message.getMessage(m.mMessage));
                list.add(bean);
            }
        }

        return list;
    }
}
