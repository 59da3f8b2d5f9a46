/*
 * Shows the medical detail screen in the main window, in its variant with no treatment and nothing
 * billed. It loads the same ReceiptMedicalDetail layout as the plain medical detail view but uses
 * screen ID 144. The back flag defaults to false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class ReceiptMedicalDetailBillNotView extends KikiBaseView {

    /**
     * 診療明細(施術なし・全て請求なし)画面の初期表示処理
     * @param isBack 前画面への遷移フラグ
     */
    public void showReceiptMedicalDetailBillNotView(boolean isBack) {

        ArrayList<URL> cssList = new ArrayList<>();

        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // Only the ID 144 differs from the 139 used by the plain medical detail view.
        super.show(
                "mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/ReceiptMedicalDetail.fxml"),
                cssList,
                144,
                isBack
        );
    }

    /**
     * 診療明細(施術なし・全て請求なし)画面の初期表示処理
     */
    public void showReceiptMedicalDetailBillNotView() {
        showReceiptMedicalDetailBillNotView(false);
    }
}
