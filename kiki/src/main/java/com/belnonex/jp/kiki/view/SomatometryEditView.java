/*
 * Shows the body measurement edit screen (ID 229) under the stage key "SomatometryEdit", with the
 * caller's controller passed to the inherited show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * 体測定編集画面クラス。
 *
 */
public class SomatometryEditView extends KikiBaseView {

    /**
     * 体測定編集画面を表示する。
     *
     * @param prevController
     *            前の画面コントローラ。
     */
    public void showSomatometryEdit(final KikiBaseController prevController) {

        // 画面のCSSを設定する。
        ArrayList<URL> cssList = new ArrayList<URL>();
        // The same three stylesheets as the other views, but button-style comes before
        // popUpCalendar; show gets them in this list order.
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));

        super.show("SomatometryEdit", KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/" + "SomatometryEdit.fxml"), cssList, 229,
                false, true, prevController);

    }
}
