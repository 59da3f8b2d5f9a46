/*
 * Pages through the push notification confirm screen by keeping a page number. Each button changes
 * the number and has the parent controller set and show that page. Pages run from 0 to mMaxPageNo
 * inclusive, so a maximum of 3 means four pages. prev and next change the number without checking
 * bounds; getDisablePrev and getDisableNext report the ends.
 */
package com.belnonex.jp.kiki.util.navigation;

import com.belnonex.jp.kiki.controller.PushNotificationConfirmController;
import com.belnonex.jp.kiki.exception.KikiException;

/**
 * プッシュ通知確認画面のナビゲーションペインの実装クラスです。
 */
public class NavigationPanePushNotificationConfirm implements NavigationPane {
    /** 親コントローラ */
    private PushNotificationConfirmController mParentController;
    /** 最大ページ数 */
    private int mMaxPageNo = 0;
    /** 表示ページ番号 */
    private int mCurrentPageNo = 0;

    /**
     * Constructor.
     * <p>
     * @param controller PushNotificationConfirmController
     * @param maxPageNo 最大ページ数
     */
    public NavigationPanePushNotificationConfirm(PushNotificationConfirmController controller, int maxPageNo) {
        // The page number starts at 0, so the first page is assumed to be shown when the pane is
        // built.
        this.mParentController = controller;
        this.mMaxPageNo = maxPageNo;
    }
    
    /*
     * 戻るボタンの非活性制御
     * @see NavigationPane#getDisablePrev()
     */
    @Override
    public boolean getDisablePrev() {
        // With a maximum of 3, prev is disabled only on page 0.
        if(mCurrentPageNo <= 0) {
            // 先頭を表示している
            return true;
        } 
        return false;
    }
    
    /*
     * 進むボタンの非活性制御
     * @see NavigationPane#getDisableNext()
     */
    @Override
    public boolean getDisableNext() {
        // Equality with the maximum, not size minus one: with a maximum of 3, next is disabled on
        // page 3.
        if(mCurrentPageNo == getLastIndex()) {
            // 最後を表示している
            return true;
        }
        return false;
    }

    /**
     * 最大ページを取得する
     * <p>
     * @return 最大ページ
     */
    private int getLastIndex() {
        // The maximum page number is used directly as the last index.
        return mMaxPageNo;
    }

    /*
     * 遷移時の動作。
     * @see NavigationPane#first()
     */
    @Override
    public void first() throws KikiException {
        mCurrentPageNo = 0;
        move();
    }
    
    /*
     * 遷移時の動作。
     * @see NavigationPane#prev()
     */
    @Override
    public void prev() throws KikiException {
        mCurrentPageNo--;
        move();
    }
    
    /*
     * 遷移時の動作。
     * @see NavigationPane#next()
     */
    @Override
    public void next() throws KikiException {
        mCurrentPageNo++;
        move();
    }
    
    /*
     * 遷移時の動作。
     * @see NavigationPane#last()
     */
    @Override
    public void last() throws KikiException {
        mCurrentPageNo = getLastIndex();
        move();
    }

    /**
     * 表示ページ番号のページを表示します。
     * @throws KikiException KikiException
     */
    private void move() throws KikiException {
        try {
            // The page number is set before viewCurrentPage is called, and any exception from
            // either call is wrapped in a KikiException.
            mParentController.setCurrentPageNo(mCurrentPageNo);
            mParentController.viewCurrentPage();
        } catch (Exception e) {
            throw new KikiException(e);
        }
    }

    @Override
    public boolean getVisible(){
        // A maximum of 0 means the only page is page 0, so the pane is hidden.
        return mMaxPageNo >= 1;
    }

    @Override
    public String getTitleStr() {
        return mParentController.getTitleStr();
    }

}
