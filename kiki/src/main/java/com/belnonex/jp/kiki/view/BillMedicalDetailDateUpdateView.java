/*
 * Opens the billing and medical-detail date-update popup. It builds a list of three stylesheets
 * and passes it, with the FXML layout and the application-name title, to the base view's
 * seven-argument show on the stage registered as PopupStage, along with the caller's controller.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * 医療明細/請求情報日付更新画面Viewクラス
 */
public class BillMedicalDetailDateUpdateView extends KikiBaseView {

    /**
     * 医療明細/請求情報日付更新画面表示
     */
    public void showBillMedicalDetailDateUpdate(KikiBaseController controller) {
        // Each getResource path resolves against this class's package, and a file that is not
        // found adds null to the list.
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));
        // No Stage is created or registered here, so this relies on whatever stage is already held
        // under the PopupStage key; the last argument hands the caller's controller through.
        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/BillMedicalDetailDateUpdate.fxml"),
                cssList,
                219,
                false,
                controller);
    }

}
