/*
 * Shows the billing and medical-detail screen on the main stage in three modes: register, edit and
 * refer. Each public entry point calls showBillMedicalDetail with a fixed screen id, and the
 * no-argument forms pass isStack as false. The two Replace methods first edit the shared display
 * state held by the login user's shift display bean. They set the current id to the previous id
 * and trim the history stack back past one earlier screen id. They then redisplay the refer or
 * edit mode without stacking.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 請求情報/医療明細情報登録/編集/参照画面Viewクラス
 */
public class BillMedicalDetailView extends KikiBaseView {

    /**
     * 請求情報/医療明細情報画面表示
     */
    public void showBillMedicalDetail(int dispId, boolean isStack) {
        // All three modes share the same stylesheets and FXML; only dispId and isStack vary
        // between calls.
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // Uses the six-argument overload with no controller, so any data the screen needs must
        // come from shared state.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/BillMedicalDetail.fxml"),
                cssList,
                dispId,
                isStack);
    }

    /**
     * 請求情報/医療明細情報（登録）画面表示
     */
    public void showBillMedicalDetailRegist() {
        // Register mode uses id 135, edit mode 136 and refer mode 137; these same ids are what the
        // Replace methods search for in the history.
        showBillMedicalDetail(135, false);
    }

    /**
     * 請求情報/医療明細情報（登録）画面表示(リシフトフラグ付き)
     */
    public void showBillMedicalDetailRegist(boolean isStack) {
        showBillMedicalDetail(135, isStack);
    }

    /**
     * 請求情報/医療明細情報（編集）画面表示
     */
    public void showBillMedicalDetailEdit() {
        showBillMedicalDetail(136, false);
    }

    /**
     * 請求情報/医療明細情報（編集）画面表示(リシフトフラグ付き)
     */
    public void showBillMedicalDetailEdit(boolean isStack) {
        showBillMedicalDetail(136, isStack);
    }

    /**
     * 請求情報/医療明細情報（参照）画面表示
     */
    public void showBillMedicalDetailRefer() {
        showBillMedicalDetail(137, false);
    }

    /**
     * 請求情報/医療明細情報（参照）画面表示(リシフトフラグ付き)
     */
    public void showBillMedicalDetailRefer(boolean isStack) {
        showBillMedicalDetail(137, isStack);
    }

    /**
     * 請求情報/医療明細情報（参照）画面表示 再表示用
     */
    public void showBillMedicalDetailReferReplace() {

        // The stack is the bean's own history object, and the pops below change the shared
        // navigation history in place.
        Stack<Integer> historyStack = KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory();

        // The current id is set to the previous id before the history is trimmed and the screen is
        // shown again.
        int prevId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
        KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDispId(prevId);

        // 画面Id履歴から、最初に見つかった画面IDまでpopする
        if (historyStack.contains(123)) {
            // The checks run in a fixed order: 123, then 124, then 137, then 136. For a history of
            // [100, 124, 123, 150] with 150 on top, 123 wins even though 124 is also present; the
            // loop pops 150 and 123 and leaves [100, 124].
            while (!historyStack.empty()) {
                // pop() returns an Integer, and comparing it with an int literal unboxes it, so
                // the test is by value; the matching id itself is removed too.
                if (historyStack.pop() == 123) {
                    break;
                }
            }
        } else if (historyStack.contains(124)) {
            // Reached only when 123 is absent; for example, [100, 124, 130] pops 130 and 124 and
            // leaves [100].
            while (!historyStack.empty()) {
                if (historyStack.pop() == 124) {
                    break;
                }
            }
        } else if (historyStack.contains(137)) {
            // 請求情報（参照）から遷移してきた場合
            while (!historyStack.empty()) {
                // Because contains already found 137, this loop always stops on it before the
                // stack runs empty.
                if (historyStack.pop() == 137) {
                    break;
                }
            }
        } else if (historyStack.contains(136)) {
            // 請求情報（編集）から遷移してきた場合
            while (!historyStack.empty()) {
                if (historyStack.pop() == 136) {
                    break;
                }
            }
        }
        // 上記のいずれにも該当しない場合、スタックは触らない

        // 医療明細情報（参照）画面を表示する。
        showBillMedicalDetailRefer(false);

    }

    /**
     * 請求情報/医療明細情報（編集）画面表示 再表示用
     */
    public void showBillMedicalDetailEditReplace() {

        // The history is trimmed by the same ordered search as in
        // showBillMedicalDetailReferReplace; only the screen shown at the end differs.
        Stack<Integer> historyStack = KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory();

        // As in the refer version, the current id is set from the previous id before the stack is
        // touched.
        int prevId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
        KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDispId(prevId);

        // 画面Id履歴から、最初に見つかった画面IDまでpopする
        if (historyStack.contains(123)) {
            // As above, 123 takes priority over 124, 137 and 136, whatever their depth in the
            // stack.
            while (!historyStack.empty()) {
                if (historyStack.pop() == 123) {
                    break;
                }
            }
        } else if (historyStack.contains(124)) {
            while (!historyStack.empty()) {
                if (historyStack.pop() == 124) {
                    break;
                }
            }
        } else if (historyStack.contains(137)) {
            // 請求情報（参照）から遷移してきた場合
            while (!historyStack.empty()) {
                if (historyStack.pop() == 137) {
                    break;
                }
            }
        } else if (historyStack.contains(136)) {
            // 請求情報（編集）から遷移してきた場合
            while (!historyStack.empty()) {
                if (historyStack.pop() == 136) {
                    break;
                }
            }
        }
        // 上記のいずれにも該当しない場合、スタックは触らない

        // 医療明細情報（編集）画面を表示する。
        showBillMedicalDetailEdit(false);

    }

}
