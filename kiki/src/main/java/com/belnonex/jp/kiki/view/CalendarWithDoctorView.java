/*
 * Shows the calendar screen used after a doctor and course have been chosen, on the main stage,
 * with four stylesheets including calendar.css. isBack is forwarded to the base view's
 * six-argument show, and the no-argument form uses false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 連続取得後カレンダー画面(医師・コース選択後)Viewクラス
 */
public class CalendarWithDoctorView extends KikiBaseView {

    /**
     * 連続取得後カレンダー画面(医師・コース選択後)画面表示
     */
    public void showCalendarWithDoctorView(boolean isBack) {

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));
        // The same four stylesheets, in the same order, as the other calendar screens.
        cssList.add(this.getClass().getResource("css/calendar.css"));

        // Drawn on mainStage; no stage is built or registered here.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/CalendarWithDoctor.fxml"),
                cssList,
                147,
                isBack);
    }

    /**
     * Equivalent to showCalendarWithDoctorView(false).
     */
    public void showCalendarWithDoctorView() {
        this.showCalendarWithDoctorView(false);
    }

}
