/*
 * Shows the medical detail screen, and its variant without treatment items, in the main window. It
 * uses the ReceiptMedicalDetail layout under screen ID 139. The no-argument method defaults the
 * back flag to false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class ReceiptMedicalDetailView extends KikiBaseView {

    /**
     * 診療明細画面及び診療明細(施術なし)画面(施術項目なし)の初期表示処理
     * @param isBack 前画面への遷移フラグ
     */
    public void showReceiptMedicalDetailView(boolean isBack) {

        ArrayList<URL> cssList = new ArrayList<>();

        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // The bill-not view loads this same FXML with ID 144, so the ID is what tells the two
        // apart.
        super.show(
                "mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/ReceiptMedicalDetail.fxml"),
                cssList,
                139,
                isBack
        );
    }

    /**
     * 診療明細画面及び診療明細(施術なし)画面(施術項目なし)の初期表示処理
     */
    public void showReceiptMedicalDetailView() {
        showReceiptMedicalDetailView(false);
    }
}
