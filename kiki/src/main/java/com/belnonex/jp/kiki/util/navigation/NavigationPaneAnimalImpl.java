/*
 * Moves the animal info reference screen backward and forward through a list of animal IDs. The
 * current ID's position in the list decides which button pairs are disabled. Each move walks from
 * a start index until AnimalModel returns info for an entry, skipping IDs whose info is null. move
 * then writes the chosen ID, a navigation marker and the parent's selected tab into the logged-in
 * user's ShiftDisplayBean and opens the view, either on the main stage or as a read-only sub
 * screen.
 */
package com.belnonex.jp.kiki.util.navigation;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.controller.AnimalInfoReferController;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;

import java.util.ArrayList;

/*
 * 動物Naviのクラス
 */
public class NavigationPaneAnimalImpl implements NavigationPane{
    /** 動物情報画面Controller */
    private AnimalInfoReferController mParentController;

    /** 動物ID */
    private String mAnimalId;

    /** リストボックス内の動物IDリスト(権限などで絞込み済みの動物IDリスト) */
    private ArrayList<String> mAnimalList;

    /**
     * navi操作で動物情報が存在しない場合のメッセージキー
     */
    private static final String LOG_NAVIGATIONPANEMOVEANIMALDATANOTHING = "LOG_NAVIGATIONPANEMOVEANIMALDATANOTHING";

    /**
     * コンストラクタ
     * @param controller 動物情報参照画面のController
     * @param animalId 動物ID
     * @param animalList リストボックス内の動物IDリスト(権限などで絞込み済みの動物IDリスト)
     */
    public NavigationPaneAnimalImpl(AnimalInfoReferController controller, String animalId, ArrayList<String> animalList ){
        mParentController = controller;
        mAnimalId = animalId;
        mAnimalList = animalList;
    }

    /**
     * 前へボタン、最初へボタンの活性・非活性を判定
     * @return
     *      true:非活性、 false:活性
     */
    @Override
    public boolean getDisablePrev() {
        // A null list disables this direction; getVisible also hides the pane in that case.
        if( mAnimalList == null ) return true;

        // リストボックス内の選択中の動物IDの位置を取得。
        // 0以下の場合には、前リストが存在しないので非活性
        if ( (mAnimalList.indexOf(mAnimalId) <= 0 ) ) {
            // indexOf gives 0 for the first entry and -1 when the current ID is absent, so both
            // disable the backward buttons; for [A,B,C] with current A it gives 0.
            return true;
        }else {
            return false;

        }
    }
    /**
     * 次へボタン、最後へボタンの活性・非活性を判定
     * @return
     *      true:非活性、 false:活性
     */
    @Override
    public boolean getDisableNext() {
        if( mAnimalList == null ) return true;

        // リストボックス内の選択中の動物IDの位置を取得。
        // 最終インデックスの場合には、次リストが存在しないので非活性にする
        if (mAnimalList.indexOf(mAnimalId) == getLastIndex() ) {
            // For [A,B,C] with current C, index 2 equals the last index 2, so forward is disabled;
            // an empty list gives -1 on both sides and is also disabled.
            return true;
        }else {
            return false;

        }
    }
    /**
     * 最終インデックスを返す
     */
    private int getLastIndex() {
        return mAnimalList.size()-1;
    }
    /**
     * 動物IDを取得
     * @param index 取得開始するリスト内のIndex
     * @return 動物ID ただし動物情報が取れない場合null
     * @throws KikiException 
     */
    public String getAnimalIdPrev(int index) throws KikiException {
        String animalId = null;

        // 動物情報が取れるまでIndexを前へ戻して再取得
        for (int i = index; 0 <= i; i--) {
            // Each step runs a fresh AnimalModel lookup. The walk stops at index 0 and returns
            // null if no entry has info; a start below 0 runs no iteration at all.
            animalId = getAnimalId(i);
            if (animalId != null) break;
        }
        return animalId;
    }

    /**
     * 動物IDを取得
     * @param index 取得開始するリスト内のIndex
     * @return 動物ID ただし動物情報が取れない場合null
     * @throws KikiException 
     */
    public String getAnimalIdNext(int index) throws KikiException {
        String animalId = null;

        // 動物情報が取れるまでIndexを先へ進めて再取得
        for (int i = index; i < mAnimalList.size(); i++) {
            // The forward counterpart ends at the last index; a start at or beyond the size
            // returns null.
            animalId = getAnimalId(i);
            if (animalId != null) break;
        }
        return animalId;
    }

    /**
     * prevボタン用のリスト内のIndex取得
     * @return prevボタン用のリスト内のIndex取得
     */
    public int getPrevIndex() {
        // For [A,B,C] with current B this is 0; if the current ID is absent it is -2, so the
        // backward walk returns null.
        return mAnimalList.indexOf(mAnimalId) - 1;
    }
    /**
     * nextボタン用のリスト内のIndex取得
     * @return nextボタン用のリスト内のIndex取得
     */
    public int getNextIndex() {
        return mAnimalList.indexOf(mAnimalId) + 1;
    }

    /**
     * 動物IDを取得
     * @param i リスト内のIndex
     * @return 動物ID ただし動物情報が取れない場合null
     * @throws KikiException 
     */
    private String getAnimalId(int i) throws KikiException {
        // リストから動物IDを取得
        String animalId = mAnimalList.get(i);

        // 動物情報を取得 : 取得できない場合は存在しないものとする
        AnimalModel animalModel = new AnimalModel();
        AnimalBean animalBean = null;
        try {
            // Any lookup exception is wrapped in KikiException and ends the whole walk rather than
            // skipping the entry; only a null bean counts as missing.
            animalBean = animalModel.getAnimalInfo(animalId);
        } catch (Exception e) {
            throw new KikiException(e);
        }
        if (animalBean != null) {
            return animalId;
        }
        return null;
    }

    /**
     * 最初へ
     * データ保持領域のShiftDisplayBeanの以下を指定して画面の表示を行う。
     *  ・参照対象の動物ID(リストボックス内の動物IDリストの最初)
     *  ・ナビゲートでの動物情報参照であることを、mNavigationMoveに代入しセット : ナビゲートでの動物情報参照であることを示す
     *  ・動物情報参照画面の遷移元画面の選択中のタブを指定して表示 : getTabAndPaneSelected
     *
     * AnimalInfoReferView.javaで画面を表示する
     * @throws KikiException 
     */
    @Override
    public void first() throws KikiException {
        // Walking forward from 0 finds the first loadable entry.
        String animalId = getAnimalIdNext(0);
        move(animalId);
    }

    /**
     * 前へ
     * @throws KikiException 
     */
    @Override
    public void prev() throws KikiException {
        // A missing entry is skipped backward; for example, current C with no info for B lands on
        // A.
        String animalId = getAnimalIdPrev(getPrevIndex());
        move(animalId);
    }

    /**
     * 次へ
     * @throws KikiException 
     */
    @Override
    public void next() throws KikiException {
        String animalId = getAnimalIdNext(getNextIndex());
        move(animalId);
    }

    /**
     * 最後へ
     * @throws KikiException 
     */
    @Override
    public void last() throws KikiException {
        // Walking back from the last index finds the last loadable entry.
        String animalId = getAnimalIdPrev(getLastIndex());
        move(animalId);
    }

    /**
     * 指定した動物IDの動物情報参照画面を表示する
     * @param animalId 動物ID
     */
    private void move(String animalId) {
        if (animalId == null) {
            // When no loadable entry is found, a warning is logged and ShiftDisplayBean and the
            // screen stay unchanged.
            LogUtil.getInstance().AppLog.warn(
                KikiApplication.Message.getMessage(LOG_NAVIGATIONPANEMOVEANIMALDATANOTHING), "");
            return;
        }

        // 参照対象の動物IDを指定。
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(animalId);
        //ナビゲートでの動物情報参照であることを示す
        KikiApplication.LoginUser.getShiftDisplayBean().setNavigationMove(true);
        //動物情報参照画面の選択中のタブを指定して表示
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalInfoReferTab(mParentController.getTabAndPaneSelected());

        AnimalInfoReferView view = new AnimalInfoReferView();
        // All ShiftDisplayBean fields are set before the view is created. A stage named mainStage
        // gets the full screen; any other name gets the sub screen.
        if (mParentController.getStageName().equals("mainStage")) {
            // メインステージで表示
            view.showAnimalInfoRefer(true);
        }else {
            // サブ画面として読み取り専用で表示
            KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(true);
            // The read-only flag is raised only for the sub-screen open; the main-stage path never
            // touches it.
            view.showAnimalInfoReferSub();
            // 表示後は必ずfalseに戻す
            KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
        }
    }

    /**
     * Navi表示・非表示フラグ
     */
    @Override
    public boolean getVisible() {
        // リストボックス内の動物IDリストが空の場合、navi非表示
        if( mAnimalList == null || mAnimalList.size() == 0 ) return false;
        return true;
    }

    /**
     * LOG出力の表示名をリターン
     */
    @Override
    public String getTitleStr() {
        return mParentController.getTitleStr();
    }
}
