/*
 * Shows the calendar screen on the main stage with the common three stylesheets plus calendar.css.
 * The caller's isBack flag goes to the base view's six-argument show, and the no-argument overload
 * passes false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 *
 * カレンダー画面Viewクラス
 * 
 */
public class CalendarView extends KikiBaseView {
    
    /**
     * カレンダー画面表示
     **/
    public void showCalendarView(boolean isBack) {
        
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));
        // calendar.css is listed last, after assist, popUpCalendar and button-style.
        cssList.add(this.getClass().getResource("css/calendar.css"));
        
        // Uses the mainStage key, so no new Stage is created here.
        super.show("mainStage", 
                KikiApplication.Message.getMessage("Common_Application_Name"), 
                this.getClass().getResource("fxml/Calendar.fxml")
                , cssList
                , 133
                , isBack);
    }
    
    /**
     * Shorthand for showCalendarView(false).
     */
    public void showCalendarView() {
        this.showCalendarView(false);
    }
}
