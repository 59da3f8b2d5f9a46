package com.belnonex.jp.kiki.bean;

/**
 * ダイレクトメールテンプレート管理Bean
 */
public class DmImageTemplateBean {

   /**
    * 葉書の種類.
    */
    public static enum PostCardKind {
        /** 定型文葉書 */
        FIXED_LATTER,
        /** 自由文葉書 */
        FREE_LATTER,
        /** ラベル */
        LABEL
    }

    /** 葉書の種類 */
    private PostCardKind mPostCardKind = null;

    /**
     * テンプレート名称
     */
    private String mTemplateName = "";

    /**
     * Jasperファイル名
     */
    private String mJasperName = "";

    /**
     * 葉書の種類を返す
     * @return 葉書の種類
     */
    public PostCardKind getPostCardKind() {
        // Null until set, unlike the template and Jasper names, which start as empty strings.
        return mPostCardKind;
    }

    /**
     * 葉書の種類を設定する
     * @param kind 葉書の種類
     */
    public void setPostCardKind(PostCardKind kind) {
        // Passing null puts the kind back to its start state.
        this.mPostCardKind = kind;
    }

    /**
     * テンプレート名称を返す
     * @return テンプレート名称
     */
    public String getTemplateName() {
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
     * Jasperファイル名を返す
     * @return Jasperファイル名
     */
    public String getJasperName() {
        return mJasperName;
    }

    /**
     * Jasperファイル名を設定する
     * @param jasperName Jasperファイル名
     */
    public void setJasperName(String jasperName) {
        // Stored as given; passing null replaces the empty-string start value, so getJasperName
        // can then return null.
        this.mJasperName = jasperName;
    }
}
