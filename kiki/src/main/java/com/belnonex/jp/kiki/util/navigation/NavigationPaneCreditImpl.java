/*
 * Moves between the slips of a navigation list, where each slip is a medical slip (flag 0) or a
 * deposit receipt (flag 1). Each button handler walks the list from the slip shown now in its own
 * direction and passes each candidate through updatePCStoDB, which returns a freshly read bean. It
 * stops at the first bean that reports definite. Before moving it may cancel the karte status of
 * the current slip. move then asks for discard confirmation when the parent screen has changes,
 * and moveAction stores the list back in the login user's shift display bean and opens the target
 * screen.
 */
package com.belnonex.jp.kiki.util.navigation;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DepositReceiptBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalSearchBean;
import com.belnonex.jp.kiki.controller.BillMedicalDetailController;
import com.belnonex.jp.kiki.controller.DepositReceiptRegistController;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.DepositReceiptModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.DepositReceiptRegistView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ListIterator;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

// クレジット伝票選択用
public class NavigationPaneCreditImpl implements NavigationPane {
    /**
     * The list is stored as the reference passed in. It is matched against mCurrentBean by equals
     * (indexOf) in some methods and by getId in others.
     */
    private ArrayList<MedicalSearchBean> mNavigationMedicalList;
    private MedicalSearchBean mCurrentBean;
    /**
     * Holds the target between move and moveAction, because moveAction may run later from the
     * dialog's OK handler.
     */
    private MedicalSearchBean mNextBean;
    private KikiBaseController mParentController;
    /* ログ出力用 */
    private static final String LOG_NAVI_MOVE_DATA_NOTHING = "LOG_NAVIGATIONPANEMOVEMEDICALDATANOTHING";

    /* 確認ダイアログ用 */
    private static final String NAVIGATIONPANE_INPUTDISCARD = "NavigationPane_InputDiscard";

    /**
     * コンストラクタ
     *
     * @param navigationMedicalList 自身を含む伝票IDリスト
     * @param currentBean 自身を現す伝票IDモデル
     * @param parentController メインControl
     */
    public NavigationPaneCreditImpl(ArrayList<MedicalSearchBean> navigationMedicalList, MedicalSearchBean currentBean, KikiBaseController parentController) {
        // The constructor also clears the shift display bean's navigation list; only moveAction
        // puts this list back, and only when a transition happens.
        this.mNavigationMedicalList = navigationMedicalList;
        this.mCurrentBean = currentBean;
        this.mParentController = parentController;
        // リセットする
        KikiApplication.LoginUser.getShiftDisplayBean().setNavigationMedicalList(new ArrayList<MedicalSearchBean>());
    }

    /*
     * 戻るボタンの非活性制御
     * @see NavigationPane#getDisablePrev()
     */
    @Override
    public boolean getDisablePrev() {
        // For [A,B,C] with A shown, indexOf gives 0, so the button is disabled. When the current
        // bean is not in the list, indexOf is -1 and the button stays enabled.
        if (mNavigationMedicalList.size() == 1) {
            // 画面遷移出来るものがない場合
            return true;
        } else if (mNavigationMedicalList.indexOf(mCurrentBean) == 0) {
            // 一番先頭を表示している場合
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
        // For [A,B,C] with C shown, 2 == 3-1, so the button is disabled. An empty list also gives
        // true here, because -1 equals size()-1.
        if (mNavigationMedicalList.size() == 1) {
            // 画面遷移出来るものがない場合
            return true;
        } else if (mNavigationMedicalList.indexOf(mCurrentBean) == mNavigationMedicalList.size() - 1) {
            // 一番最後を表示している場合
            return true;
        }

        return false;
    }

    /*
     * 最初へボタン押下時の動作。
     * 先頭から表示中の伝票の手前までを順に更新し、最初に見つかった確定済の伝票へ遷移する。
     * @see NavigationPane#first()
     */
    @Override
    public void first() throws KikiException {
        // The walk runs from the head toward the current slip, so the nearest definite slip to the
        // head wins.
        ListIterator<MedicalSearchBean> iterator = mNavigationMedicalList.listIterator();
        while (iterator.hasNext()) {
            MedicalSearchBean next = iterator.next();
            // The walk stops at the current slip's ID, so slips after it are never refreshed or
            // chosen.
            if (next.getId().equals(mCurrentBean.getId())) {
                break;
            }

            // DB更新
            next = updatePCStoDB(next);
            // Definiteness is judged on the bean returned by updatePCStoDB, not on the list
            // element, which stays unchanged in the list.
            if (next.isDefinite()) {
                // カルテステータスのキャンセル(必要な場合)
                updateKarteStatusCancel(mCurrentBean);
                move(next);
                return;
            }
        }
        // Reached when no earlier slip is definite, including when the current slip is first.
        outputLogMoveDataNothing();
    }

    /*
     * 前へボタン押下時の動作。
     * 表示中の伝票の直前から先頭に向かって順に更新し、最初に見つかった確定済の伝票へ遷移する。
     * @see NavigationPane#prev()
     */
    @Override
    public void prev() throws KikiException {
        int currentIndex = mNavigationMedicalList.indexOf(mCurrentBean);
        if (currentIndex == -1) {
            // 異常
            LogUtil.getInstance().AppLog.warn("Not in the List", "");
            return;
        }

        // With listIterator(currentIndex), the first previous() returns index currentIndex-1. For
        // a current slip at index 2, the walk checks 1 and then 0, and never refreshes the current
        // slip.
        ListIterator<MedicalSearchBean> iterator = mNavigationMedicalList.listIterator(currentIndex);
        while (iterator.hasPrevious()) {
            MedicalSearchBean previous = iterator.previous();
            // DB更新
            previous = updatePCStoDB(previous);
            if (previous.isDefinite()) {
                // カルテステータスのキャンセル(必要な場合)
                updateKarteStatusCancel(mCurrentBean);
                move(previous);
                return;
            }
        }
        outputLogMoveDataNothing();
    }

    /*
     * 次へボタン押下時の動作。
     * 表示中の伝票の直後から末尾に向かって順に更新し、最初に見つかった確定済の伝票へ遷移する。
     * @see NavigationPane#next()
     */
    @Override
    public void next() throws KikiException {
        // With listIterator(index), the first next() returns the current slip itself, which the ID
        // check below skips. For [A,B,C] with B shown, the walk yields B (skipped) and then C.
        ListIterator<MedicalSearchBean> iterator = mNavigationMedicalList.listIterator(mNavigationMedicalList.indexOf(mCurrentBean));
        while (iterator.hasNext()) {
            MedicalSearchBean next = iterator.next();
            if (next.getId().equals(mCurrentBean.getId())) {
                // 自分自身の伝票なのでDBは更新しない
                continue;
            }
            // DB更新
            next = updatePCStoDB(next);
            if (next.isDefinite()) {
                // カルテステータスのキャンセル(必要な場合)
                updateKarteStatusCancel(mCurrentBean);
                move(next);
                return;
            }
        }
        outputLogMoveDataNothing();
    }

    /*
     * 最後へボタン押下時の動作。
     * 末尾から表示中の伝票の直後までを順に更新し、最初に見つかった確定済の伝票へ遷移する。
     * @see NavigationPane#last()
     */
    @Override
    public void last() throws KikiException {
        // Starting at size(), the first previous() returns the last element. The walk runs
        // backward until it reaches the current slip's ID.
        ListIterator<MedicalSearchBean> iterator = mNavigationMedicalList.listIterator(mNavigationMedicalList.size());
        while (iterator.hasPrevious()) {
            MedicalSearchBean previous = iterator.previous();
            if (previous.getId().equals(mCurrentBean.getId())) {
                break;
            }

            // DB更新
            previous = updatePCStoDB(previous);
            if (previous.isDefinite()) {
                // カルテステータスのキャンセル(必要な場合)
                updateKarteStatusCancel(mCurrentBean);
                move(previous);
                return;
            }
        }
        outputLogMoveDataNothing();
    }

    /* (非 Javadoc)
     * @see NavigationPane#getVisible()
     */
    @Override
    public boolean getVisible(){
        // The pane is visible for a single-slip list even though both buttons are then disabled.
        return !mNavigationMedicalList.isEmpty();
    }

    /* (非 Javadoc)
     * @see NavigationPane#getTitleStr()
     */
    @Override
    public String getTitleStr() {
        return mParentController.getTitleStr();
    }

    /**
     * 指定された伝票へ画面遷移を行う<br/>
     * <br/> 入力内容が変更されている場合は、破棄確認ダイアログでOKが押された時に遷移する<br/>
     * @param model 伝票IDモデル(MedicalSearchBean)
     * @throws KikiException KikiException
     */
    private void move(MedicalSearchBean model) throws KikiException {
        // A new stage is created on each call. It is shown only through confirmDialog, and the OK
        // handler closes it.
        final Stage dialogStage = new Stage();

        // Only these two controller types report unsaved changes; any other parent moves without
        // confirmation.
        boolean hasEdit = false;
        if (mParentController instanceof BillMedicalDetailController) {
            hasEdit = ((BillMedicalDetailController) mParentController).isChanged();
        } else if (mParentController instanceof DepositReceiptRegistController) {
            hasEdit = ((DepositReceiptRegistController) mParentController).isChanged();
        }

        mNextBean = model;
        EventHandler<ActionEvent> confirmOkAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                dialogStage.close();
                moveAction();
            }
        };
        // Without edits the transition happens at once. Otherwise it happens only when OK is
        // pressed in the discard dialog.
        if (!hasEdit) {
            moveAction();
        } else {
            mParentController.confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage(NAVIGATIONPANE_INPUTDISCARD),
                    confirmOkAction, null);
        }
    }

    private void moveAction() {
        KikiApplication.LoginUser.getShiftDisplayBean().setNavigationMedicalList(mNavigationMedicalList);
        int medicalDepositFlag = mNextBean.getMedicalDepositFlag();
        // Flag 0 opens the medical detail screen, chosen by edit status and printed flag. Flag 1
        // stores the receipt ID in the shift display bean before showing the deposit receipt view.
        // Any other flag leaves the screen as is.
        if (medicalDepositFlag == 0) {
            CommonUtil.transitionMedicalDetailByStatus(mNextBean.getId(), mNextBean.getTargetContractNo(), mNextBean.getEditStatus(), mNextBean.getPrintedFlag());
        } else if (medicalDepositFlag == 1) {
            KikiApplication.LoginUser.getShiftDisplayBean().setDepositReceiptId(mNextBean.getId());
            DepositReceiptRegistView viewDeposit = new DepositReceiptRegistView();
            viewDeposit.showDepositReceiptRefer();
        }
    }

    /*
     * 自院の伝票で、診療明細画面の編集ステータスが0の場合にカルテステータスのキャンセルを行う。
     */
    private void updateKarteStatusCancel(MedicalSearchBean model) throws KikiException {
        // Only slips whose target contract number equals the login user's hospital ID qualify.
        // Callers pass mCurrentBean, and the edit status is also read from mCurrentBean.
        if (!model.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
            return;
        }
        if (mParentController instanceof BillMedicalDetailController) {
            if (mCurrentBean.getEditStatus() == 0) {
                updateKarteStatusCancel();
            }
        }
    }

    /**
     * カルテステータスのキャンセル
     * @throws KikiException KikiException
     *
     */
    private void updateKarteStatusCancel() throws KikiException {
        // The cast relies on the instanceof check in the caller above.
        BillMedicalDetailController controller = (BillMedicalDetailController) mParentController;
        try {
            // 受付情報を再取得する
            controller.refreshReceptInfo();
            // カルテステータスの更新が必要な場合のみキャンセルする
            if (controller.isUpdateKarteStatus()) {
                // The reception info is refreshed first, so the cancel runs only if the refreshed
                // state still requires a karte status update.
                controller.updateKarteStatusCancelSingleTask();
            }
        } catch (Exception e) {
            // Any failure, checked or not, reaches the caller as a KikiException.
            throw new KikiException(e);
        }
    }

    /**
     * 更新
     * @param next 移動先クレジット伝票
     * @return 遷移先クレジット伝票情報
     * @throws KikiException
     */
    MedicalSearchBean updatePCStoDB(MedicalSearchBean next) throws KikiException {
        // In offline mode the list's own bean is returned, so its stored definite state decides
        // the move.
        if (KikiApplication.isOfflineMode()) {
            return next;
        }
        int medicalDepositFlag = next.getMedicalDepositFlag();
        // The flag selects the medical or deposit receipt path; other values return the input
        // unchanged.
        if (medicalDepositFlag == 0) {
            return updateMedical(next);
        } else if (medicalDepositFlag == 1) {
            return updateDepositReceipt(next);
        }
        return next;
    }

    private MedicalSearchBean updateMedical(MedicalSearchBean next) throws KikiException {
        MedicalModel model = new MedicalModel();
        try {
            // Only the own hospital's slips fetch data with getPcs, apply it with update and
            // commit. Slips of other contracts are only re-read.
            if (next.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
                JSONObject json = model.getPcs(next.getId(), next.getTargetContractNo());
                model.update(json);
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            }
            // The slip is re-read after the optional update, so the returned bean reflects the
            // committed data.
            MedicalBean medicalInfo = model.getMedicalData(next.getId(), next.getTargetContractNo());
            return createMedicalSearchBean(medicalInfo);
        } catch (Exception e) {
            // updateException rolls back and always throws, so a failure on any candidate ends the
            // whole navigation.
            updateException(e);
        }
        return next;
    }

    private MedicalSearchBean updateDepositReceipt(MedicalSearchBean next) throws KikiException {
        DepositReceiptModel model = new DepositReceiptModel(KikiApplication.getAuthInfo());
        try {
            if (next.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
                JSONObject json = model.getPcs(next.getId());
                model.update(json);
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            }
            DepositReceiptBean depositReceptInfo = model.getDepositReceiptInfo(next.getId());
            return createMedicalSearchBean(depositReceptInfo);
        } catch (Exception e) {
            updateException(e);
        }
        return next;
    }

    private MedicalSearchBean createMedicalSearchBean(MedicalBean medicalInfo) {
        MedicalSearchBean bean = new MedicalSearchBean();
        bean.setId(medicalInfo.getId());
        bean.setTargetContractNo(medicalInfo.getTargetContractNo());
        bean.setEditStatus(medicalInfo.getEditStatus());
        bean.setPrintedFlag(medicalInfo.getPrintedFlag());
        bean.setReceiptType(medicalInfo.getReceiptType());
        // Flag 0 routes this bean to the medical paths in updatePCStoDB and moveAction.
        bean.setMedicalDepositFlag(0);
        bean.setChargeExclusionFlag(medicalInfo.getChargeExclusionFlag());
        return bean;
    }

    private MedicalSearchBean createMedicalSearchBean(DepositReceiptBean medicalInfo) {
        MedicalSearchBean bean = new MedicalSearchBean();
        bean.setId(medicalInfo.getId());
        bean.setTargetContractNo(medicalInfo.getTargetContractNo());
        // Deposit receipts get fixed values (edit status 1, printed 0, receipt type 0) and flag 1,
        // so moveAction opens the deposit receipt view.
        bean.setEditStatus(1);
        bean.setPrintedFlag(0);
        bean.setReceiptType(0);
        bean.setMedicalDepositFlag(1);
        bean.setChargeExclusionFlag(medicalInfo.getChargeExclusionFlag());
        return bean;
    }

    /**
     * ロールバック
     * @param e Exception
     * @throws KikiException KikiException
     */
    private void updateException(Exception e) throws KikiException {
        // ロールバック
        try {
            // The rollback uses the shared application connection. A rollback failure is only
            // logged, and the original exception is still wrapped and thrown.
            CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
        } catch (SQLException ex) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), 
                    ex.getMessage(), ex);
        }
        throw new KikiException(e);
    }

    /**
     * 遷移可能な伝票がないため、画面遷移しない旨をログに出力する
     */
    void outputLogMoveDataNothing() {
        // Logged when a button finds no definite slip; the screen does not change.
        LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage(LOG_NAVI_MOVE_DATA_NOTHING), "");
    }
}
