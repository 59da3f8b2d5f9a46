/*
 * Opens the user register or edit screen in a window-modal popup owned by mainStage. All four
 * public entry points end in showUserRegist(isBindee, dispId). showUserRegist() goes through
 * showUserRegist(false) to ID 311, and showUserEdit() goes through showUserEdit(false) to 312.
 * Both forms load UserRegist.fxml, so only the screen ID tells them apart. The two-argument method
 * builds the popup and stores it under "SettingStage" before calling the inherited show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * ユーザ登録編集画面クラス。
 *
 */
public class UserRegistView extends KikiBaseView {

    /**
     * ユーザ登録画面を表示します。
     *
     * @param isBindee
     *            Bindまたは、モデルからのデータ取得。
     */
    public void showUserRegist(final boolean isBindee) {

        // The register form uses ID 311.
        showUserRegist(isBindee, 311);
    }

    /**
     * ユーザ編集画面を表示します。
     *
     * @param isBindee
     *            Bindまたは、モデルからのデータ取得。
     */
    public void showUserEdit(final boolean isBindee) {

        // The edit form uses ID 312 with the same FXML.
        showUserRegist(isBindee, 312);
    }

    /**
     * ユーザ登録画面を表示します。
     *
     * @param isBindee
     *            Bindまたは、モデルからのデータ取得。
     * @param dispId
     *            画面ID。
     */
    public void showUserRegist(final boolean isBindee ,final int dispId) {

        // 画面のCSSを設定する。
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // 新規Stageのインスタンスを生成する。
        Stage popupStage = new Stage();

        // 親ウィンドウ非活性を設定します（子ウィンドウが前面に表示されている間は、親ウィンドウ操作は不可となります）
        popupStage.initModality(Modality.WINDOW_MODAL);

        // 所有者であるmainStageを取得します
        Stage mainStage = KikiApplication.getStage("mainStage");

        // 新規Stageの所有者にmainStageを設定します
        popupStage.initOwner(mainStage);

        // KikiApplication.class resolves this path against its own package, which gives
        // com/belnonex/jp/kiki/view/image/icon-titlebar.png.
        popupStage.getIcons().add(new Image(KikiApplication.class
                .getResourceAsStream("view/image/" + "icon-titlebar.png")));

        // ダイアログのリサイズを禁止する。
        popupStage.setResizable(false);

        // Stageマップをアプリケーションに保持する。
        KikiApplication.putPrimaryStageMap("SettingStage", popupStage);
        // show gets the same "SettingStage" key the popup was just stored under.
        super.show("SettingStage", KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/" + "UserRegist.fxml"), cssList, dispId, isBindee);

    }

    /**
     * ユーザ登録画面を表示します。
     */
    public void showUserRegist() {

        showUserRegist(false);
    }

    /**
     * ユーザ編集画面を表示します。
     */
    public void showUserEdit() {

        showUserEdit(false);
    }
}
