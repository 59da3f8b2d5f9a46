/*
 * Uses one FXML file in three roles: the receipt list on mainStage as ID 118, and two sub-screens
 * on PopupStage as IDs 207 and 212. Each sub-screen is given the caller's controller as parent.
 * The two sub-screens differ only in screen ID.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * レセプト一覧に関する遷移処理を行う.
 */
public class MedicalDetailReceiptListView extends KikiBaseView {

    /**
     * レセプト一覧画面を表示します.
     *
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     */
    public void showMedicalDetailReceiptList(boolean isBack) {
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        // As ID 118 on mainStage, this updates the main history and pops back to 118 when isBack
        // is true.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/MedicalDetailReceiptList.fxml"),
                cssList,
                118,
                isBack
                );
    }

    /**
     * レセプト一覧画面を表示します.
     */
    public void showMedicalDetailReceiptList() {
        // Defaults to a forward move.
        showMedicalDetailReceiptList(false);
    }

    /**
     * レセプト一覧画面の副画面を表示します.
     * 過去思考情報履歴
     *
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     */
    public void showMedicalDetailReceiptListPastTakingSub(boolean isBack, KikiBaseController controller) {
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        // ID 207 on PopupStage; the controller goes to the FXML loader as parent, and the ID is
        // recorded in the popup history.
        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/MedicalDetailReceiptList.fxml"),
                cssList,
                207,
                isBack,
                controller
                );
    }

    /**
     * レセプト一覧画面の副画面を表示します.
     * 過去思考情報履歴
     */
    public void showMedicalDetailReceiptListPastTakingSub(KikiBaseController controller) {
        // Forward move with the given controller.
        showMedicalDetailReceiptListPastTakingSub(false, controller);
    }

    /**
     * レセプト一覧画面の副画面を表示します.
     * 障害時間帯
     *
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     */
    public void showMedicalDetailReceiptListDisorderTimeSub(boolean isBack, KikiBaseController controller) {
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        // Same call as the other sub-screen except for ID 212.
        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/MedicalDetailReceiptList.fxml"),
                cssList,
                212,
                isBack,
                controller
                );
    }

    /**
     * レセプト一覧画面の副画面を表示します.
     * 障害時間帯
     */
    public void showMedicalDetailReceiptListDisorderTimeSub(KikiBaseController controller) {
        // Forward move with the given controller.
        showMedicalDetailReceiptListDisorderTimeSub(false, controller);
    }
}
