/*
 * Shows the main menu on mainStage as ID 99, with three stylesheets.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * メインメニューに関する遷移処理を行う
 */
public class MainMenuView extends KikiBaseView{

    /**
     * メインメニュー画面を表示します.
     *
     * @param isBack
     *            前画面が存在するならtrue、そうでないならfalse
     */
    public void showMainMenu(boolean isBack){
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        // ID 99 makes the base class clear the main history and restart it with the menu, whatever
        // isBack is.
        super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/MainMenu.fxml"), cssList, 99, isBack);
    }

    /**
     * メインメニュー画面を表示します.
     */
    public void showMainMenu(){
        // Defaults to a forward move.
        showMainMenu(false);
    }
}
