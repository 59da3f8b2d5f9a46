package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.PcsBind;

/**
 * 詳細検索用Beanクラス<br>
 * 
 */
public class MultiSearchBean extends MetaBaseBean {
	
    /** かかりつけ詳細検索画面パラメータ(条件：OR) */
    public static final int MULTI_SEARCH_CONDITION_OR = 0;
    /** かかりつけ詳細検索画面パラメータ(条件：AND) */
    public static final int MULTI_SEARCH_CONDITION_AND = 1;
    /** かかりつけ詳細検索画面パラメータ(条件：NOT) */
    public static final int MULTI_SEARCH_CONDITION_NOT = 2;
    /** かかりつけ詳細検索画面パラメータ(条件除外：NOT) */
    public static final int MULTI_SEARCH_CONDITION_FIRST_NOT = 3;

    /** AND・OR */
    @PcsBind
    private int mSearchJoin;
    /** 詳細検索範囲 */
    @PcsBind
    private int mSearchScope;

    /** 詳細検索　飼主情報 */
    @PcsBind
    private MultiSearchKeeperBean mMultiSearchKeeperBean = new MultiSearchKeeperBean();
    /** 詳細検索　動物情報 */
    @PcsBind
    private MultiSearchAnimalBean mMultiSearchAnimalBean = new MultiSearchAnimalBean();
    /** 詳細検索　動物詳細情報 */
    @PcsBind
    private MultiSearchAnimalDetailBean mMultiSearchAnimalDetailBean = new MultiSearchAnimalDetailBean();
    /** 詳細検索　動物環境情報 */
    @PcsBind
    private MultiSearchAnimalEnviromentBean mMultiSearchAnimalEnviromentBean = new MultiSearchAnimalEnviromentBean();
    /** 詳細検索　予防接種等1 */
    @PcsBind
    private MultiSearchPreventive1Bean mMultiSearchPreventive1Bean = new MultiSearchPreventive1Bean();
    /** 詳細検索　予防接種等2 */
    @PcsBind
    private MultiSearchPreventive2Bean mMultiSearchPreventive2Bean = new MultiSearchPreventive2Bean();
    /** 詳細検索　西欧医ノート */
    @PcsBind
    private MultiSearchMemoBean mMultiSearchMemoBean = new MultiSearchMemoBean();

    /**
     * 詳細検索範囲 を取得します。
     * 
     * @return the 詳細検索範囲
     */
    public int getSearchScope() {
        // Defaults to 0 when never set, and no range is enforced here.
        return mSearchScope;
    }

    /**
     * 詳細検索範囲 を設定します。
     * 
     * @param searchScope
     *            詳細検索範囲
     */
    public void setSearchScope(int searchScope) {
        // Stored as given, without a check against any list of scopes.
        mSearchScope = searchScope;
    }

    /**
     * AND・OR を取得します。
     * 
     * @return the AND・OR
     */
    public int getSearchJoin() {
        // Defaults to 0, the same value as MULTI_SEARCH_CONDITION_OR, so a bean that never had
        // this set reads as the OR value.
        return mSearchJoin;
    }

    /**
     * AND・OR を設定します。
     * 
     * @param searchJoin
     *            AND・OR
     */
    public void setSearchJoin(int searchJoin) {
        // Accepts any int; values outside the 0 to 3 of the condition constants are stored
        // unchanged.
        mSearchJoin = searchJoin;
    }
    /**
     * 詳細検索　飼主情報 を取得します。
     * 
     * @return the 詳細検索　飼主情報
     */
    public MultiSearchKeeperBean getMultiSearchKeeperBean() {
        // Returns the live nested bean, not a copy, so changes made through it change this search.
        // It is non-null from construction until a null is passed to the setter.
        return mMultiSearchKeeperBean;
    }

    /**
     * 詳細検索　飼主情報 を設定します。
     * 
     * @param multiSearchKeeperBean
     *            詳細検索　飼主情報
     */
    public void setMultiSearchKeeperBean(MultiSearchKeeperBean multiSearchKeeperBean) {
        // Replaces the whole keeper section. A null is stored and later returned by the getter.
        this.mMultiSearchKeeperBean = multiSearchKeeperBean;
    }
    /**
     * 詳細検索　動物情報 を取得します。
     * 
     * @return the 詳細検索　動物情報
     */
    public MultiSearchAnimalBean getMultiSearchAnimalBean() {
        return mMultiSearchAnimalBean;
    }

    /**
     * 詳細検索　動物情報 を設定します。
     * 
     * @param multiSearchAnimalBean
     *            詳細検索　動物情報
     */
    public void setMultiSearchAnimalBean(MultiSearchAnimalBean multiSearchAnimalBean) {
        this.mMultiSearchAnimalBean = multiSearchAnimalBean;
    }
    /**
     * 詳細検索　動物詳細情報 を取得します。
     * 
     * @return the 詳細検索　動物詳細情報
     */
    public MultiSearchAnimalDetailBean getMultiSearchAnimalDetailBean() {
        return mMultiSearchAnimalDetailBean;
    }

    /**
     * 詳細検索　動物詳細情報 を設定します。
     * 
     * @param multiSearchAnimalDetailBean
     *            詳細検索　動物詳細情報
     */
    public void setMultiSearchAnimalDetailBean(MultiSearchAnimalDetailBean multiSearchAnimalDetailBean) {
        this.mMultiSearchAnimalDetailBean = multiSearchAnimalDetailBean;
    }
    /**
     * 詳細検索　動物環境情報 を取得します。
     * 
     * @return the 詳細検索　動物環境情報
     */
    public MultiSearchAnimalEnviromentBean getMultiSearchAnimalEnviromentBean() {
        // Like the other section getters, this never returns null unless a null was set.
        return mMultiSearchAnimalEnviromentBean;
    }

    /**
     * 詳細検索　動物環境情報 を設定します。
     * 
     * @param multiSearchAnimalEnviromentBean
     *            詳細検索　動物環境情報
     */
    public void setMultiSearchAnimalEnviromentBean(MultiSearchAnimalEnviromentBean multiSearchAnimalEnviromentBean) {
        // As with the other section setters, the passed bean is kept by reference and the caller
        // still shares it.
        this.mMultiSearchAnimalEnviromentBean = multiSearchAnimalEnviromentBean;
    }
    /**
     * 詳細検索　予防接種等1 を取得します。
     * 
     * @return the 詳細検索　予防接種等1
     */
    public MultiSearchPreventive1Bean getMultiSearchPreventive1Bean() {
        return mMultiSearchPreventive1Bean;
    }

    /**
     * 詳細検索　予防接種等1 を設定します。
     * 
     * @param multiSearchPreventive1Bean
     *            詳細検索　予防接種等1
     */
    public void setMultiSearchPreventive1Bean(MultiSearchPreventive1Bean multiSearchPreventive1Bean) {
        this.mMultiSearchPreventive1Bean = multiSearchPreventive1Bean;
    }
    /**
     * 詳細検索　予防接種等2 を取得します。
     * 
     * @return the 詳細検索　予防接種等2
     */
    public MultiSearchPreventive2Bean getMultiSearchPreventive2Bean() {
        return mMultiSearchPreventive2Bean;
    }

    /**
     * 詳細検索　予防接種等2 を設定します。
     * 
     * @param multiSearchPreventive2Bean
     *            詳細検索　予防接種等2
     */
    public void setMultiSearchPreventive2Bean(MultiSearchPreventive2Bean multiSearchPreventive2Bean) {
        this.mMultiSearchPreventive2Bean = multiSearchPreventive2Bean;
    }
    /**
     * 詳細検索　西欧医ノート を取得します。
     * 
     * @return the 詳細検索　西欧医ノート
     */
    public MultiSearchMemoBean getMultiSearchMemoBean() {
        return mMultiSearchMemoBean;
    }

    /**
     * 詳細検索　西欧医ノート を設定します。
     * 
     * @param multiSearchMemoBean
     *            詳細検索　西欧医ノート
     */
    public void setMultiSearchMemoBean(MultiSearchMemoBean multiSearchMemoBean) {
        // Null is accepted and replaces the instance created with the field.
        this.mMultiSearchMemoBean = multiSearchMemoBean;
    }
}
