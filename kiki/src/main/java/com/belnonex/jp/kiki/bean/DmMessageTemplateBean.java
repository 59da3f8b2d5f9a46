package com.belnonex.jp.kiki.bean;

/**
 * ダイレクトメールメッセージテンプレート管理Bean
 */
public class DmMessageTemplateBean {

    /**
     * メッセージテンプレート名称
     */
    private String mTemplateName = "";

    /**
     * メッセージ内容
     */
    private String mMessage = "";

    /**
     * メッセージ区分
     */
    private int mMessageKind = -1;

    /**
     * メッセージID
     */
    private String mId = "";

    /**
     * 契約番号
     */
    private String mContractNo = "";

    /**
     * テンプレート名称を返す
     * @return テンプレート名称
     */
    public String getTemplateName() {
        // All string fields start as empty strings, so their getters return non-null until a
        // setter is passed null.
        return mTemplateName;
    }

    /**
     * テンプレート名称を設定する
     * @param templateName テンプレート名称
     */
    public void setTemplateName(String templateName) {
        this.mTemplateName = templateName;
    }

    /**
     * メッセージ内容を返す
     * @return メッセージ内容
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * メッセージ内容を設定する
     * @param message メッセージ内容
     */
    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * メッセージ区分を返す
     * @return メッセージ区分
     */
    public int getMessageKind() {
        // Returns -1 until setMessageKind is called; any int is accepted and stored as given.
        return mMessageKind;
    }

    /**
     * メッセージ区分を設定する
     * @param messageKind メッセージ区分
     */
    public void setMessageKind(int messageKind) {
        this.mMessageKind = messageKind;
    }

    /**
     * メッセージIDを返す。
     * @return メッセージID
     */
    public String getId() {
        return mId;
    }

    /**
     * メッセージIDを設定する。
     * @param id メッセージID
     */
    public void setId(final String id) {
        // Stored as given; no trimming or format check is made on the ID or the contract number.
        this.mId = id;
    }

    /**
     * 契約番号を返す。
     * @return 契約番号
     */
    public String getContractNo() {
        return mContractNo;
    }

    /**
     * 契約番号を設定する。
     * @param contractNo 契約番号
     */
    public void setContractNo(String contractNo) {
        this.mContractNo = contractNo;
    }
}
