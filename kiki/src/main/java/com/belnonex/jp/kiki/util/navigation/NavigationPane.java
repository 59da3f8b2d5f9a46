package com.belnonex.jp.kiki.util.navigation;

import com.belnonex.jp.kiki.exception.KikiException;

/*
 * ナビゲーションペイン I/F
 */
public interface NavigationPane {

    /**
     * ボタンが表示されるかどうかの判定
     * @return
     *      true:表示する、 false:表示しない
     */
    public boolean getVisible();

    /**
     * 前へボタン、最初へボタンの活性・非活性を判定
     * @return
     *      true:非活性、 false:活性
     */
    public boolean getDisablePrev();

    /**
     * 次へボタン、最後へボタンの活性・非活性を判定
     * @return
     *      true:非活性、 false:活性
     */
    public boolean getDisableNext();

    /**
     * 最初へ
     * @throws KikiException 
     */
    public void first()throws KikiException;

    /**
     * 前へ
     * @throws KikiException 
     */
    public void prev()throws KikiException;

    /**
     * 次へ
     * @throws KikiException 
     */
    public void next()throws KikiException;

    /**
     * 最後へ
     * @throws KikiException 
     */
    public void last()throws KikiException;

    /**
     * ログ出力用の表示名
     */
    public String getTitleStr();
    
}
