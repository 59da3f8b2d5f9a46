/*
 * Pairs one reception record with the file type to write for it. CooperateWithIdexx keeps one such
 * pair per animal id and replaces both fields together when a later reception arrives.
 */
package com.belnonex.jp.kiki.util.idexxcooperate;

import com.belnonex.jp.kiki.bean.ReceptInfoBean;

public class IdexxBean {

    /** 受付情報 */
    private ReceptInfoBean mReceptInfoBean = null;
    /** ファイルタイプ */
    private IdexxDefineConst.FileType mFileType = null;

    /**
     * 受付情報の設定
     *
     * @param receptInfoBean
     *            受付情報
     */
    public void setReceptInfoBean(ReceptInfoBean receptInfoBean) {
        mReceptInfoBean = receptInfoBean;
    }

    /**
     * 受付情報の取得
     *
     * @return　受付情報
     */
    public ReceptInfoBean getReceptInfoBean() {
        return mReceptInfoBean;
    }

    /**
     * ファイルタイプの設定
     *
     * @param fileType
     *            ファイルタイプ
     */
    public void setFileType(IdexxDefineConst.FileType fileType) {
        mFileType = fileType;
    }

    /**
     * ファイルタイプの取得
     *
     * @return　ファイルタイプ
     */
    public IdexxDefineConst.FileType getFileType() {
        return mFileType;
    }
}
