/*
 * Shows the per-course calendar screen on the main stage with four stylesheets, including
 * calendar.css. The isBack flag is passed straight to the base view's six-argument show, and the
 * no-argument form uses false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 *
 * カレンダー画面（コース別）Viewクラス
 *
 */
public class CalendarByCourseView extends KikiBaseView{

    /**
     * カレンダー画面（コース別）画面表示
     */
    public void showCalendarByCourseView(boolean isBack) {

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));
        // calendar.css is added after the common three sheets, which sets its place in the
        // stylesheet list.
        cssList.add(this.getClass().getResource("css/calendar.css"));

        // The screen replaces content on mainStage rather than opening a new window.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/CalendarByCourse.fxml"),
                cssList,
                437,
                isBack);
    }

    /**
     * Same as calling showCalendarByCourseView(false).
     */
    public void showCalendarByCourseView() {
        this.showCalendarByCourseView(false);
    }

}
