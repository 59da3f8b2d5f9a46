/*
 * Runs a modal dialog that lets the user pick the attending doctor from a combo box and stores the
 * choice on the login user's shift data. The list is loaded on initialization with a "none" entry
 * at index 0, so combo indexes line up with list indexes. Confirming, either with the OK button or
 * with Enter in the combo, copies the ID to the parent receipt screen, closes the dialog, and then
 * chooses the parent's next insurance dialog from the animal's status.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

///////////////////////////////////////////////////////////////////////////////////////////////////
//
//  担当獣医師選択ダイアログ用コントローラ
//
///////////////////////////////////////////////////////////////////////////////////////////////////

public class CurrentDoctorSelectDialogController extends KikiBaseController implements Initializable{
    @FXML private ComboBox<String> mCurrentDoctor;

    /**
     * Each entry holds the ID at index 0 and the display name at index 1; the position in this
     * list matches the position in the combo box.
     */
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<String[]>();          // 担当獣医師

    @FXML public Button OkButton;

    /**
     * Collects warnings, such as a failed doctor load, with one message per line.
     */
    private StringBuilder mAlertMseeage = new StringBuilder();  // 警告メッセージ

    /***
     * 画面項目の初期設定
     * @param url
     * @param bundle
     */
    @Override
    public void initialize(URL url, ResourceBundle bundle) {
        try{
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // 親クラス処理(基本設定)
            super.initialize(url, bundle);

            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), "");

            // 初期表示
            setCurrentDoctor();

            // OKボタン押下時の制御
            OkButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent event) {
                    okButtonAction();
                }
            });
            // Enter on the focused button fires its action handler, so the keyboard gives the same
            // result as a click.
            OkButton.addEventFilter(KeyEvent.KEY_PRESSED, new javafx.event.EventHandler<KeyEvent>() {
                @Override public void handle(KeyEvent keyEvent) {
                    if (keyEvent.getCode() == KeyCode.ENTER) {
                        OkButton.fire();
                    }
                }
            });

            setComponentEvent();

        }finally{
            // Runs in finally so the END entries are logged even if setup throws.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle), "");
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /***
     * OKボタン押下時の制御
     */
    private void okButtonAction() {
        // Writing to the login user first lets the parent read the new ID back from the same shift
        // bean on the next line.
        setCurrentDoctorId();
        // The cast requires the dialog to be opened from a MedicalDetailReceiptController; any
        // other parent throws ClassCastException here.
        MedicalDetailReceiptController parent = (MedicalDetailReceiptController) getParentController();
        parent.getMedicalBean().setCurrentDoctorId(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId());
        ((Stage)OkButton.getScene().getWindow()).close();


        // 担当獣医師により表示に変更がある情報の再取得設定
        parent.setCurrentDoctor();

        // The insurance check uses the current time. Status 2 checks for an IPET code, statuses 1
        // and 3 go to the coverage dialog with the status passed on, and any other status only
        // restores focus.
        if(parent.getAnimalBean().getStatus() == 2) {
            // 従量：従量診療券(IPET)の出力可能判定
            if(CommonUtil.checkInsuranceDate(parent.getAnimalBean(), new Date())) {
                // 有効な保険適用がある場合、IPET対象情報があるか確認する
                if(parent.mHospitalBean.getIpetCode().equals("")) {
                    // 従量診療券のIPET対象情報が無い場合、警告画面を表示する
                    parent.showDialogInsuranceNoReceiptIpet();
                } else {
                    // IPET対象がある場合、保険留意事項画面を表示する
                    parent.showDialogInsuranceCoverage();
                }
            } else {
                // 期限切れの場合、警告画面を表示する
                if(KikiApplication.isOfflineMode()) {
                    parent.showDialogInsuranceDateOffline();
                } else {
                    parent.showDialogInsuranceDate();
                }
            }
        } else if(parent.getAnimalBean().getStatus()==1||parent.getAnimalBean().getStatus()==3){
            if (CommonUtil.checkInsuranceDate(parent.getAnimalBean(), new Date())) {
                // 有効な保険適用がある場合、あにコムの保険留意事項画面を表示する
                // パラメータステータスとして（1:あにコム事前確認, 3:あにコム事後通知）
                parent.showDialogInsuranceCoverageAnicom(parent.getAnimalBean().getStatus());
            } else {
                // 期限切れの場合、警告画面を表示する
                if (KikiApplication.isOfflineMode()) {
                    parent.showDialogInsuranceDateAnicomOffline();
                } else {
                    parent.showDialogInsuranceDate();
                }
            }
        } else {
            // 定額：直接フォーカスをセット
            parent.setDefaultFocus();
        }
    }

    /***
     * 担当獣医師を設定する
     */
    private void setCurrentDoctor() {
        String currentDoctorId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId();
        mCurrentDoctor.getItems().clear(); // クリアする

        // If loading fails, the list keeps its previous contents, which are empty on first use, so
        // the combo then shows only the "none" entry.
        try { mCurrentDoctorList = StaffModel.getDoctor(); }
        catch(Exception e) {
            mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPhysicianList"));
            mAlertMseeage.append('\n');
        }

        // 先頭には未選択を挿入しておく
        mCurrentDoctorList.add(0, new String[]{"0", KikiApplication.Message.getMessage("Common_NoSelect"),""});

        int selectIndex = 0; // 担当獣医師の選択index
        // コンボボックスに流し込み
        for(int i = 0; i < mCurrentDoctorList.size(); i++){
            // The last matching ID wins, and if no entry matches, index 0 ("none") stays selected.
            if( mCurrentDoctorList.get(i)[0].equals(currentDoctorId) )
                selectIndex = i;
            mCurrentDoctor.getItems().add(i, mCurrentDoctorList.get(i)[1]);
        }
        mCurrentDoctor.getSelectionModel().select(selectIndex);
    }

    /***
     * ログインユーザの担当獣医師IDを上書きする
     */
    public void setCurrentDoctorId() {
        // An index of 0 (the "none" entry) or -1 (nothing selected) both store an empty string, so
        // the placeholder ID "0" is never written.
        if(mCurrentDoctor.getSelectionModel().getSelectedIndex() > 0) { // 選択されている場合でも先頭の未選択の場合は空設定
            // 選択されている場合:値代入
            KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDoctorId(mCurrentDoctorList.get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[0]);
        } else {
            // 選択されていない場合:空設定
            KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDoctorId("");
        }
    }

    private void setComponentEvent() {
        // 担当獣医師のEnter押下イベント
        mCurrentDoctor.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    okButtonAction();
                }
            }
        });
    }
}
