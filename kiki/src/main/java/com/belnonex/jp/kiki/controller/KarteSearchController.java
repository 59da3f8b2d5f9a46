/*
 * Drives the karte search screen: it sets up the inherited condition controls, validates them,
 * stores the animal and karte search conditions in the login user's shift display bean, and opens
 * a result window. Enter in any text field of the two search panes runs that field's previous
 * handler and then fires the search button. A second path asks for confirmation and runs
 * DownloadAllKarteTask on a background thread. That task writes one PDF per animal while a modal
 * loading window shows its bound progress, holds the sync-running flags only while it runs, and
 * reports per-animal failures in one warning at the end.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.KarteSearchConditionBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReport;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.KartePrint;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.KarteSearchResultView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * カルテ検索画面の画面制御
 */
public class KarteSearchController extends KarteSearchDefineController implements Initializable {

	/** ローディング画面(fxmlファイルパス) */
	private static final String LOADING_FXML_PATH = "view/fxml/Loading.fxml";

    /**
     * 初期化
     *
     * @param arg0
     * @param arg1
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        // Any exception from the steps below ends in an error dialog whose button moves to the
        // main menu, so the screen is not left half set up.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // Runs first because every later step reads components and state that the base
            // controller's initialize prepares.
            super.initialize(arg0, arg1);
            // The audit START and END entries bracket only the setup steps; the application log
            // lines in the try and finally bracket the whole initialize.
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(super.mTitle));

            //初期ボタン設定
            setInitButton();
            //初期コンボボックス設定
            setInitComboBox();
            //初期カレンダ設定
            setInitCalendar();
            //初期ラベル設定
            setInitLabel();
            //動物情報コンポーネントへの値設定
            setAnimalComponentsValue();
            //カルテ情報コンポーネントへの値設定
            setKarteComponentsValue();
            //動物検索用情報モデル初期化
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalSearchConditionBean(new AnimalSearchConditionBean());
            //カルテ病院検索用情報モデル初期化
            KikiApplication.LoginUser.getShiftDisplayBean().setKarteSearchConditionBean(new KarteSearchConditionBean());
            //カルテ内容にフォーカス
            Platform.runLater(() -> super.mKarteContents.requestFocus());
            //Comboboxのフォーカスを外す
            setComboBoxFocusTraversable();
            //ラジオボタンのフォーカス時動作設定
            setFocusComponent();
            // Reached only when every setup step succeeded; on failure the END audit entry is
            // skipped.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(super.mTitle));
        } catch (Exception e) {
            //画面表示失敗
            showErrorDialog("Error_FailDispScreen", e);

        } finally {
            // Runs on success and on failure, so the application log always records the end of
            // initialization.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }

        //初期設定
        setInitTextField();
    }

    /**
     * 初期設定
     */
    private void setInitButton() {
        //自院カルテ一括ダウンロード
        if (KikiApplication.isAllKarteDownloadOption()) {
            //表示
            super.mAllKarteDownloadButtonAnchor.setVisible(true);
        } else {
            //非表示
            super.mAllKarteDownloadButtonAnchor.setVisible(false);
        }
    }

    /**
     * Comboboxのフォーカスを外す
     */
    private void setComboBoxFocusTraversable() {
    	// Turns off Tab focus for each listed combo box, so keyboard traversal skips these twelve
    	// animal-condition combos.
    	super.mAnimalDoctor.setFocusTraversable(false);
    	super.mAnimalFurColor.setFocusTraversable(false);
    	super.mAnimalKarteStopReason.setFocusTraversable(false);
    	super.mAnimalSpecies.setFocusTraversable(false);
    	super.mAnimalType.setFocusTraversable(false);
    	super.mAnimalVariety.setFocusTraversable(false);
    	super.mAnimalSex.setFocusTraversable(false);
    	super.mAnimalSize.setFocusTraversable(false);
    	super.mAnimalCharacter.setFocusTraversable(false);
    	super.mAnimalObtainRute.setFocusTraversable(false);
    	super.mAnimalLifeEnvironment.setFocusTraversable(false);
    	super.mAnimalDailyMeal.setFocusTraversable(false);
    }

    /**
     * テキストフィールドのイベントを変更します.
     */
    private void setInitTextField() {
        //テキストフィールドにリスナーを設定します
        setOnActionChildren(super.mAnimalSearchPane);
        // Both panes are walked once. Calling this twice would wrap each handler in a second
        // OnSearchHandler and fire the search twice per Enter.
        setOnActionChildren(super.mKarteSearchPane);
    }

    /**
     * 引数のコンポーネントが持つ子孫を再帰的に取得しTextFieldだった場所のアクションイベントを変更します
     */
    private void setOnActionChildren(Parent parent) {
        // Walks the direct children only; deeper levels are reached by recursing on Parent and
        // ScrollPane nodes.
        for (Node node: parent.getChildrenUnmodifiable()) {
            // TextField is checked first because a TextField is also a Parent; its inner skin
            // nodes are therefore never walked.
            if (node instanceof TextField) {
                // Only TextField nodes are rewired; other controls keep their handlers.
                TextField control = (TextField)node;
                // 保持されている既存のアクションイベントを取得
                EventHandler<ActionEvent> oldEvent = control.getOnAction();
                // アクションイベントの再設定
                control.setOnAction(new OnSearchHandler(oldEvent));
            } else if (node instanceof ScrollPane) {
                // ScrollPane must be tested before the generic Parent case, since its content node
                // is reached through getContent rather than through its children list.
                ScrollPane scrollPane = (ScrollPane)node;
                // The content must be a Parent, or this cast throws ClassCastException.
                setOnActionChildren((Parent)scrollPane.getContent());
            } else if (node instanceof Parent) {
                // Covers plain containers such as panes and boxes by recursing into their
                // children.
                setOnActionChildren((Parent)node);
            }
        }
    }

    /**
     * 自病院抽出選択（ラジオボタン）
     *
     * @param event
     */
    public void onClickMyHospital(ActionEvent event) {
        // Resets both group-hospital combos to their first entry and locks them, so a search
        // limited to this hospital carries the default prefix and contract number.
        super.mAnimalKarteNoPrefix.getSelectionModel().select(0);
        super.mAnimalKarteNoPrefix.setDisable(true);
        super.mAnimalTargetContractNo.getSelectionModel().select(0);
        super.mAnimalTargetContractNo.setDisable(true);
    }

    /**
     * 系列病院抽出選択（ラジオボタン）
     *
     * @param event
     */
    public void onClickGroupHospital(ActionEvent event) {
        //選択可能
        super.mAnimalKarteNoPrefix.setDisable(false);
        // Only re-enables the combos; they keep the first entry that onClickMyHospital chose until
        // the user changes it.
        super.mAnimalTargetContractNo.setDisable(false);
    }

    /**
     * 種類変更
     *
     * @param event
     */
    public void onChangeSpeciesComboBox(ActionEvent event) {

        //種別設定
        setSpecies();
    }

    /**
     * 生年月日(開始)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickBirthDateStartCalendarButton(MouseEvent event) {

        // カレンダの範囲（開始）を設定
        setStartCalendarRange(super.mAnimalBirthDateStartCalendar, super.mAnimalBirthDateStart, super.mAnimalBirthDateEndCalendar, super.mAnimalBirthDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalBirthDateStartCalendar, super.mAnimalBirthDateStart.getText());

    }

    /**
     * 生年月日(終了)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickBirthDateEndCalendarButton(MouseEvent event) {

        // カレンダの範囲（終了）を設定
        setEndCalendarRange(super.mAnimalBirthDateStartCalendar, super.mAnimalBirthDateStart, super.mAnimalBirthDateEndCalendar, super.mAnimalBirthDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalBirthDateEndCalendar, super.mAnimalBirthDateEnd.getText());
    }

    /**
     * 避妊・不妊手術年月日(開始)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickBirthControlStartCalendarButton(MouseEvent event) {

        // カレンダの範囲（開始）を設定
        setStartCalendarRange(super.mAnimalBirthControlStartCalendar, super.mAnimalBirthControlStart, super.mAnimalBirthControlEndCalendar, super.mAnimalBirthControlEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalBirthControlStartCalendar, super.mAnimalBirthControlStart.getText());
    }

    /**
     * 避妊・不妊手術年月日(終了)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickBirthControlEndCalendarButton(MouseEvent event) {

        // カレンダの範囲（終了）を設定
        setEndCalendarRange(super.mAnimalBirthControlStartCalendar, super.mAnimalBirthControlStart, super.mAnimalBirthControlEndCalendar, super.mAnimalBirthControlEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalBirthControlEndCalendar, super.mAnimalBirthControlEnd.getText());
    }

    /**
     * マイクロチップ登録日(開始)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickMicrochipDateStartCalendarButton(MouseEvent event) {

        // カレンダの範囲（開始）を設定
        setStartCalendarRange(super.mAnimalMicrochipDateStartCalendar, super.mAnimalMicrochipDateStart, super.mAnimalMicrochipDateEndCalendar, super.mAnimalMicrochipDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalMicrochipDateStartCalendar, super.mAnimalMicrochipDateStart.getText());
    }

    /**
     * マイクロチップ登録日(終了)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickMicrochipDateEndCalendarButton(MouseEvent event) {

        // カレンダの範囲（終了）を設定
        setEndCalendarRange(super.mAnimalMicrochipDateStartCalendar, super.mAnimalMicrochipDateStart, super.mAnimalMicrochipDateEndCalendar, super.mAnimalMicrochipDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalMicrochipDateEndCalendar, super.mAnimalMicrochipDateEnd.getText());
    }

    /**
     * 未加入イベント
     *
     * @param event
     */
    @FXML
    private void onClickStatus1CheckBox(ActionEvent event) {
    }

    /**
     * 保険申請中イベント
     *
     * @param event
     */
    @FXML
    private void onClickStatus2CheckBox(ActionEvent event) {

        //ペット保険番号設定不可
        setAnimalPolicyNumberDisable();
    }

    /**
     * 加入中イベント
     *
     * @param event
     */
    @FXML
    private void onClickStatus3CheckBox(ActionEvent event) {

        //ペット保険番号設定不可
        setAnimalPolicyNumberDisable();
    }

    /**
     * 保険金請求中イベント
     *
     * @param event
     */
    @FXML
    private void onClickStatus4CheckBox(ActionEvent event) {

        //ペット保険番号設定不可
        setAnimalPolicyNumberDisable();
    }

    /**
     * 初診日(開始)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickFirstVisitedStartCalendarButton(MouseEvent event) {

        // カレンダの範囲（開始）を設定
        setStartCalendarRange(super.mAnimalFirstVisitedDateStartCalendar, super.mAnimalFirstVisitedDateStart, super.mAnimalFirstVisitedDateEndCalendar, super.mAnimalFirstVisitedDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalFirstVisitedDateStartCalendar, super.mAnimalFirstVisitedDateStart.getText());
    }

    /**
     * 初診日(終了)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickFirstVisitedEndCalendarButton(MouseEvent event) {

        // カレンダの範囲（終了）を設定
        setEndCalendarRange(super.mAnimalFirstVisitedDateStartCalendar, super.mAnimalFirstVisitedDateStart, super.mAnimalFirstVisitedDateEndCalendar, super.mAnimalFirstVisitedDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalFirstVisitedDateEndCalendar, super.mAnimalFirstVisitedDateEnd.getText());
    }

    /**
     * 最終来院日(開始)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickLatestVisitedStartCalendarButton(MouseEvent event) {

        // カレンダの範囲（開始）を設定
        setStartCalendarRange(super.mAnimalLatestVisitedDateStartCalendar, super.mAnimalLatestVisitedDateStart, super.mAnimalLatestVisitedDateEndCalendar, super.mAnimalLatestVisitedDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalLatestVisitedDateStartCalendar, super.mAnimalLatestVisitedDateStart.getText());
    }

    /**
     * 最終来院日(終了)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickLatestVisitedEndCalendarButton(MouseEvent event) {

        // カレンダの範囲（終了）を設定
        setEndCalendarRange(super.mAnimalLatestVisitedDateStartCalendar, super.mAnimalLatestVisitedDateStart, super.mAnimalLatestVisitedDateEndCalendar, super.mAnimalLatestVisitedDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalLatestVisitedDateEndCalendar, super.mAnimalLatestVisitedDateEnd.getText());
    }

    /**
     * 次回来院予定日(開始)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickNextVisitedStartCalendarButton(MouseEvent event) {

        // カレンダの範囲（開始）を設定
        setStartCalendarRange(super.mAnimalNextVisitedDateStartCalendar, super.mAnimalNextVisitedDateStart, super.mAnimalNextVisitedDateEndCalendar, super.mAnimalNextVisitedDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalNextVisitedDateStartCalendar, super.mAnimalNextVisitedDateStart.getText());
    }

    /**
     * 次回来院予定日(終了)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickNextVisitedEndCalendarButton(MouseEvent event) {

        // カレンダの範囲（終了）を設定
        setEndCalendarRange(super.mAnimalNextVisitedDateStartCalendar, super.mAnimalNextVisitedDateStart, super.mAnimalNextVisitedDateEndCalendar, super.mAnimalNextVisitedDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalNextVisitedDateEndCalendar, super.mAnimalNextVisitedDateEnd.getText());
    }

    /**
     * 逝去年月日(開始)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickDemiseDateStartCalendarButton(MouseEvent event) {

        // カレンダの範囲（開始）を設定
        setStartCalendarRange(super.mAnimalDemiseDateStartCalendar, super.mAnimalDemiseDateStart, super.mAnimalDemiseDateEndCalendar, super.mAnimalDemiseDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalDemiseDateStartCalendar, super.mAnimalDemiseDateStart.getText());
    }

    /**
     * 逝去年月日(終了)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickDemiseDateEndCalendarButton(MouseEvent event) {

        // カレンダの範囲（終了）を設定
        setEndCalendarRange(super.mAnimalDemiseDateStartCalendar, super.mAnimalDemiseDateStart, super.mAnimalDemiseDateEndCalendar, super.mAnimalDemiseDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalDemiseDateEndCalendar, super.mAnimalDemiseDateEnd.getText());
    }

    /**
     * カルテ停止日(開始)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickStopDateStartCalendarButton(MouseEvent event) {

        // カレンダの範囲（開始）を設定
        setStartCalendarRange(super.mAnimalStopDateStartCalendar, super.mAnimalStopDateStart, super.mAnimalStopDateEndCalendar, super.mAnimalStopDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalStopDateStartCalendar, super.mAnimalStopDateStart.getText());
    }

    /**
     * カルテ停止日(終了)カレンダボタン押下イベント
     *
     * @param event
     */
    @FXML
    private void onClickStopDateEndCalendarButton(MouseEvent event) {

        // カレンダの範囲（終了）を設定
        setEndCalendarRange(super.mAnimalStopDateStartCalendar, super.mAnimalStopDateStart, super.mAnimalStopDateEndCalendar, super.mAnimalStopDateEnd);
        // カレンダーを表示
        showCalendar(super.mAnimalStopDateEndCalendar, super.mAnimalStopDateEnd.getText());
    }

   /**
    * カルテ作成日(開始)カレンダボタン押下イベント
    *
    * @param event
    */
   @FXML
   private void onClickKarteCreateDateStartCalendarButton(MouseEvent event) {

       // カレンダの範囲（開始）を設定
       setStartCalendarRange(super.mKarteCreateDateStartCalendar, super.mKarteCreateDateStart, super.mKarteCreateDateEndCalendar, super.mKarteCreateDateEnd);
       // カレンダーを表示
       showCalendar(super.mKarteCreateDateStartCalendar, super.mKarteCreateDateStart.getText());
   }

   /**
    * カルテ作成日(終了)カレンダボタン押下イベント
    *
    * @param event
    */
   @FXML
   private void onClickKarteCreateDateEndCalendarButton(MouseEvent event) {

       // カレンダの範囲（終了）を設定
       setEndCalendarRange(super.mKarteCreateDateStartCalendar, super.mKarteCreateDateStart, super.mKarteCreateDateEndCalendar, super.mKarteCreateDateEnd);
       // カレンダーを表示
       showCalendar(super.mKarteCreateDateEndCalendar, super.mKarteCreateDateEnd.getText());
   }

   /**
    * 戻るボタン押下時
    *
    * @param event
    */
   public void onClickReturnButton(ActionEvent event) {
       // The button is passed alongside the screen title so the audit log records which control
       // started the action.
       LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(super.mTitle, super.mReturnButton));
       //前画面遷移
       backPreDisp();
       LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(super.mTitle, super.mReturnButton));
   }

   /**
    * 検索ボタン押下時
    *
    * @param event
    */
   public void onClickKarteSearchButton(ActionEvent event) {
       // Each early return below skips the END audit entry, so START without END marks a search
       // that was refused.
       LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(super.mTitle, super.mSearchButton));
       //カルテ検索結果画面を表示できない場合、警告表示する
       if (!CommonUtil.isKarteSearchResultDisp()) {
           // The message text is a format string filled with the given integer; the check that
           // decides whether a result window may open lives in CommonUtil.
           alertDialog("mainStage", String.format(
        		   KikiApplication.Message.getMessage("EHR_message_karteSearchResultDisp"), Integer.valueOf(5)));
           return;
       }
       //入力エラー検出リストのクリア
       setErrorMsg(new ArrayList<String>());
       // バリデーション
       validate();

       // validate adds messages through addErrValidateMsg, which is why the list was replaced with
       // an empty one just before it; otherwise earlier errors would be shown again.
       ArrayList<String> msgList = getErrorMsg();
       // Any error stops the search; no condition bean is stored and no window opens.
       if (msgList.size() > 0) {
           //エラーメッセージ表示
           alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
           // Example: errors ["A", "B"] are joined as "●A\n●B", one bulleted line per message.
           return;
       }

       // These inherited setters fill mAnimalSearchConditionBean and mKarteSearchConditionBean
       // from the screen; they must run before the beans are published below.
       setAnimalSearchConditionBean();
       setKarteSearchConditionBean();

       //カルテ病院検索用情報モデル設定
       KikiApplication.LoginUser.getShiftDisplayBean().setKarteAnimalSearchConditionBean(mAnimalSearchConditionBean);
       // The result view opened below reads the conditions from the shift display bean, so both
       // beans must be stored before showKarteViewer is called.
       KikiApplication.LoginUser.getShiftDisplayBean().setKarteSearchConditionBean(mKarteSearchConditionBean);
       //カルテビューワー表示
       Stage newstage = new Stage();
       // Non-modal, so the search screen stays usable and several result windows can be open at
       // once.
       newstage.initModality(Modality.NONE);
       // The icon is loaded as a classpath resource relative to the KikiApplication class.
       newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
       // The key is made unique with the current time in milliseconds, e.g. "KarteSearchResult"
       // followed by that millisecond count, so each result window gets its own entry.
       String stageName = "KarteSearchResult" + (new Date()).getTime();
       // The stage is registered under that key before the view is shown, and the same key is
       // passed on to the view.
       KikiApplication.putPrimaryStageMap(stageName, newstage); 	//キーはstage名リスト
       //カルテ一覧表示
       KarteSearchResultView view = new KarteSearchResultView();	//カルテ一覧画面を表示
       // Passes this controller and the stage key; what the false flag selects is decided inside
       // KarteSearchResultView.
       view.showKarteViewer(this, false, stageName);
       // Logged once the result window has been requested.
       LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(super.mTitle, super.mSearchButton));
   }

   /**
    *
    * バリデーション
    *
    * 1.保険加入状況(4つ)すべて未チェックの場合（動物検索）
    * 2.カルテ種類(3つ)すべて未チェックの場合（カルテ検索）
    */
   private void validate() {

       //動物検索
       //生年月日
       validate(super.mAnimalBirthDateStart);
       //生年月日
       validate(super.mAnimalBirthDateEnd);
       //避妊・不妊手術年月日
       validate(super.mAnimalBirthControlStart);
       //避妊・不妊手術年月日
       validate(super.mAnimalBirthControlEnd);
       //マイクロチップ登録日
       validate(super.mAnimalMicrochipDateStart);
       //マイクロチップ登録日
       validate(super.mAnimalMicrochipDateEnd);
       //保険加入状況
       if (!super.mAnimalStatus1.isSelected() && !super.mAnimalStatus2.isSelected() && !super.mAnimalStatus3.isSelected()
           && !super.mAnimalStatus4.isSelected()) {
           //エラーの場合、エラーリストに保持
           addErrValidateMsg("KarteSearch_NoInsuranceSelection");
       }
       //初診日(開始)
       validate(super.mAnimalFirstVisitedDateStart);
       //初診日(終了)
       validate(super.mAnimalFirstVisitedDateEnd);
       //最終来院日(開始)
       validate(super.mAnimalLatestVisitedDateStart);
       //最終来院日(終了)
       validate(super.mAnimalLatestVisitedDateEnd);
       //次回来院予定日(開始)
       validate(super.mAnimalNextVisitedDateStart);
       //次回来院予定日(終了)
       validate(super.mAnimalNextVisitedDateEnd);
       //逝去年月日(開始)
       validate(super.mAnimalDemiseDateStart);
       //逝去年月日(終了)
       validate(super.mAnimalDemiseDateEnd);
       //カルテ停止日(開始)
       validate(super.mAnimalStopDateStart);
       //カルテ停止日(終了)
       validate(super.mAnimalStopDateEnd);

       //カルテ検索
       //カルテ種類
       if (!super.mKarteType1.isSelected() && !super.mKarteType2.isSelected() && !super.mKarteType3.isSelected()) {
           //エラーの場合、エラーリストに保持
           addErrValidateMsg("KarteSearch_NoKarteTypeSelection");
       }
       //カルテ作成日(開始)
       validate(super.mKarteCreateDateStart);
       //カルテ作成日(終了)
       validate(super.mKarteCreateDateEnd);
   }

   /**
    * 検索条件をクリアボタン押下時
    *
    * @param event
    */
   public void onClickClearButton(ActionEvent event) {
       // Both condition beans are replaced with new ones, and the screen is refilled from those
       // defaults.
       LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(super.mTitle, super.mConditionClearButton));
       //動物検索条件初期化
       setInitAnimalCondition();
       //カルテ検索条件初期化
       setInitKarteCondition();
       // The stored conditions in the shift display bean are left unchanged here; only the local
       // beans and the controls are reset.
       LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(super.mTitle, super.mConditionClearButton));
   }

   /**
    * カルテ停止
    *  カルテ停止のチェック状態
    * @param event
    */
   public void onClickKarteStopCheck(ActionEvent event) {
       //カルテ停止
       super.mAnimalKarteStop.setSelected((super.mAnimalKarteStop.isSelected()));
       //カルテ停止理由
       super.mAnimalKarteStopReason.setDisable(!super.mAnimalKarteStop.isSelected());
       //カルテ停止日(開始)
       super.mAnimalStopDateStart.setDisable(!super.mAnimalKarteStop.isSelected());
       //カルテ停止日(開始)カレンダボタン
       super.mAnimalStopDateStartCalendarButton.setDisable(!super.mAnimalKarteStop.isSelected());
       //カルテ停止日(終了)
       super.mAnimalStopDateEnd.setDisable(!super.mAnimalKarteStop.isSelected());
       //カルテ停止日(終了)カレンダボタン
       super.mAnimalStopDateEndCalendarButton.setDisable(!super.mAnimalKarteStop.isSelected());

       // When karte stop is cleared, the reason combo goes back to its first entry so a stale
       // reason is not kept while it is disabled.
       if (!super.mAnimalKarteStop.isSelected()) {
           super.mAnimalKarteStopReason.getSelectionModel().select(0);
       }
   }

   /**
    * 自院カルテ一括ダウンロードボタン押下
    *
    * @param event イベント
    */
   public void onClickAllKarteDownloadButton(ActionEvent event) {

       // The START and END entries here bracket only the showing of the dialog, not the download
       // itself.
       LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(super.mTitle, super.mAllKarteDownloadButton));

       // ダイアログ表示
       Stage dialogStage = new Stage();
       // Runs on the confirm button. The dialog is closed before the task starts, so the loading
       // window is the only window left showing.
       EventHandler<ActionEvent> downloadAction = new EventHandler<ActionEvent>() {
           // The event source is cast to Button to log its label, so this handler must only be
           // attached to a button.
           @Override public void handle(ActionEvent event) {
               // The confirmation message text doubles as the action name in the audit log.
               LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(KikiApplication.Message.getMessage("KarteSearch_ConfirmKarteDownload"), ((Button)event.getSource()).getText()));
               //ダイアログ非表示
               dialogStage.close();
               //カルテ一括ダウンロード
               executeDownloadAllKarteTask();
               LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage("KarteSearch_ConfirmKarteDownload"), ((Button)event.getSource()).getText()));
           }
       };
       // A null cancel handler is passed on to DialogManager as it is.
       EventHandler<ActionEvent> cancelAction = null;
       // The confirm dialog is shown over the main stage; the download starts only through
       // downloadAction.
       DialogManager.confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("KarteSearch_ConfirmKarteDownload"), downloadAction, cancelAction, null);
       LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(super.mTitle, super.mAllKarteDownloadButton));
   }

   /**
    * バックグランドで自院の全カルテをPDF化するタスクを実行
    */
   private void executeDownloadAllKarteTask() {

       // Only setup failures are caught here; errors during the download reach
       // DownloadAllKarteTask.failed instead.
       try {
           // ローディング画面表示
           Stage loadingStage = new Stage();
           // Window-modal with the main stage as owner, so the main window takes no input while
           // the loading window is open.
           loadingStage.initModality(Modality.WINDOW_MODAL);
           loadingStage.initOwner(KikiApplication.getStage("mainStage"));
           // Shows the loading window before the task exists; the task later closes it in
           // succeeded or failed.
           LoadingController loadingController = showLoading(loadingStage);
           loadingController.getTitle().setText(KikiApplication.Message.getMessage("Loading_Label_Title_Download"));
           loadingController.getMsgLabel().setText(KikiApplication.Message.getMessage("Loading_Label_Download_Message"));
           // The task keeps the stage so it can close it when it finishes.
           DownloadAllKarteTask task = new DownloadAllKarteTask(loadingStage);
           // Task progress and message updates reach these bound properties on the JavaFX
           // application thread, so the background thread never touches the controls directly.
           loadingController.getProgressBar().progressProperty().bind(task.progressProperty());
           // The progress label shows the percentage text that incProgress sends through
           // updateMessage.
           loadingController.getProgressLabel().textProperty().bind(task.messageProperty());
           // A plain thread runs the task so the download does not block the UI thread.
           new Thread(task).start();
       } catch (Exception e) {
           // 一括ダウンロードエラー
           alertDialog(getStageName() ,KikiApplication.Message.getMessage("Error_FailKarteDownload"), e);
       }
   }

   /**
    * ローディング画面を表示
    */
   private LoadingController showLoading(Stage startupStage) throws Exception {

       // Fixed-size window titled with the application name and given the same title-bar icon as
       // other windows.
       startupStage.setResizable(false);
       startupStage.setTitle(KikiApplication.Message.getMessage("Common_Application_Name"));
       startupStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

       // Loads the loading-screen FXML; the returned bean carries both the root node and its
       // loader.
       FxmlStreamBean fxml = CommonUtil.fxmlLoad(LOADING_FXML_PATH);

       // The scene is built from the loaded root and set on the stage before the stylesheets are
       // added to it.
       Scene scene = new Scene(fxml.getParent());
       startupStage.setScene(scene);

       /** css */
       ArrayList<URL> cssList = new ArrayList<>();
       // Both stylesheets are classpath resources; a missing one would give a null URL and fail in
       // the loop below.
       cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
       cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));
       // Each URL is added in its external string form, which is what the scene's stylesheet list
       // takes.
       for (URL url : cssList) {
           scene.getStylesheets().add(url.toExternalForm());
       }

       // ローディング中にダイアログが閉じられないようにするためダイアログのoncloseを無効
       startupStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
           // Handles window close requests such as the title-bar close button.
           @Override
           public void handle(WindowEvent windowEvent) {
               // Consuming the event cancels the close, so the user cannot dismiss the window
               // while the download runs; only the task's close call ends it.
               windowEvent.consume();
           }
       });

       // The position is set after the scene is attached, since it is computed with the scene.
       CommonUtil.setDialogPosition(startupStage, scene);
       // Shown before returning, so the caller can set its labels and bindings on a visible
       // window.
       startupStage.show();

       // The controller comes from the same loader that built the scene, so it must be a
       // LoadingController or this cast fails.
       return (LoadingController)fxml.getLoader().getController();
   }

   /**
    * 自病院・系列病院ラジオボタンのフォーカス取得時に選択する.
    */
   private void setFocusComponent() {
       // Moving keyboard focus onto a radio button selects it, so Tab alone switches between the
       // own-hospital and group-hospital modes.
       super.mMyHospital.focusedProperty().addListener((observable, oldValue, newValue) -> {
           // Only gaining focus acts; losing focus does nothing.
           if (newValue) {
        	   // fire selects the radio button.
        	   super.mMyHospital.fire();
               // The handler is also called directly so the combo enable state follows the
               // selection; it ignores its event, so null is accepted.
               onClickMyHospital(null);
           }
       });
       // Same focus rule for the group-hospital radio button.
       super.mGroupHospital.focusedProperty().addListener((observable, oldValue, newValue) -> {
           if (newValue) {
        	   // Selects the group-hospital button when it gains focus.
        	   super.mGroupHospital.fire();
               // Re-enables the prefix and contract combos right after the focus change.
               onClickGroupHospital(null);
           }
       });
   }

   /**
    * カレンダ表示.
    * @param comp 対象カレンダーコンポーネント
    * @param text 対象テキストフィールドのテキスト
    */
   private void showCalendar(PopUpCalendar comp, String text) {
       //カレンダをフィールドの下に表示
       comp.showPopupText(text);
   }

   /**
    * 前画面遷移.
    */
   private void backPreDisp() {
       //前画面遷移
       KikiBaseController.showView(KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId());
   }

   /**
    * 動物検索条件初期化.
    */
   private void setInitAnimalCondition() {

       //動物検索条件情報Beanの初期化
       mAnimalSearchConditionBean = new AnimalSearchConditionBean();
       //画面に設定
       setAnimalComponentsValue();
   }

   /**
    * カルテ検索条件初期化.
    */
   private void setInitKarteCondition() {

       //カルテ病院検索用情報モデル初期化
       mKarteSearchConditionBean = new KarteSearchConditionBean();
       //画面に設定
       setKarteComponentsValue();
   }

   /**
    * エラーダイアログ表示 ⇒ メインメニューに強制遷移
    *
    * @param messageId メッセージキー
    * @param e Exception
    */
   private void showErrorDialog(String messageId, Exception e) {

       // ダイアログ表示
       Stage dialogStage = new Stage();
       // The action is a local variable so it can be written as a lambda that captures
       // dialogStage.
       EventHandler<ActionEvent> action = null;
       action = (event) -> {
           // Closes the alert before moving away, so the dialog does not stay open over the main
           // menu.
           dialogStage.close();
           //メインメニュー画面に遷移
           MainMenuView view = new MainMenuView();
           // Whatever the user does next, a failed screen setup always leads back to the main
           // menu.
           view.showMainMenu();
       };

       // The exception is handed to DialogManager together with the message text looked up by
       // messageId.
       DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
   }

   /**
    * カルテ一括ダウンロード処理をバックグランドで実行するタスク
    */
   class DownloadAllKarteTask extends Task<Boolean> {
       /** ローディング画面 */
       private Stage mLoadingStage;
       /** カルテ番号のプレフィックスMap */
       private Map<String, String> mKarteNoPrefixMap = null;
       /** プログレスバー MAX */
       private int mProgressMax;
       /** プログレスバー 現在値 */
       private int mProgressNow;
       /** 一部のカルテダウンロードに失敗したフラグ */
       private boolean mAllKarteDownloadErrorFLag = false;

       /**
        * The stage may be null; the code then skips both the progress updates and the close calls.
        */
       public DownloadAllKarteTask(Stage loadingStage) {
           mLoadingStage = loadingStage;
       }

       /**
        * Runs on the background thread started in executeDownloadAllKarteTask.
        */
       @Override
       protected Boolean call() throws Exception {
           // try/finally so both sync flags are cleared even when downloadAllKarte throws.
           try {
               // Both running flags are set before any work starts and stay set for the whole
               // download.
               KikiApplication.setSyncRunning(true);
               KikiApplication.setOtherSyncRunning(true);

               // 自院の全カルテをPDF化
               downloadAllKarte();
               // Per-animal failures do not throw, so true is returned even when some PDFs failed;
               // they are reported through mAllKarteDownloadErrorFLag.
               return true;

           } finally {
               // Runs on both normal and exceptional exit, before succeeded or failed is called.
               KikiApplication.setSyncRunning(false);
               // Cleared together with the other running flag.
               KikiApplication.setOtherSyncRunning(false);
           }
       }

       /**
        * JavaFX calls this on the application thread after call returns normally, so closing the
        * stage and showing a dialog is allowed here.
        */
       @Override
       protected void succeeded() {
           // The base class method is called first.
           super.succeeded();

           // Closing the stage ends the loading window whose close requests were blocked.
           if (mLoadingStage != null) {
               // A direct close call closes the window; the consumed close handler only blocks
               // user requests.
               mLoadingStage.close();
           }

           // 一部のカルテダウンロードに失敗した場合
           if (mAllKarteDownloadErrorFLag) {
               // 一括ダウンロードエラー
               alertDialog(getStageName() ,KikiApplication.Message.getMessage("Error_FailAllKarteDownload"));
           }
       }

       /**
        * Called on the application thread when call threw, for example when the folder cannot be
        * created or the animal list cannot be read.
        */
       @Override
       protected void failed() {
           // The base class method is called first.
           super.failed();

           // The loading window is closed here too, so it never stays open after the task ends.
           if (mLoadingStage != null) {
               // Same direct close as in succeeded.
               mLoadingStage.close();
           }

           // 一括ダウンロードエラー
           Throwable t = getException();
           // getException returns a Throwable; an Error or other non-Exception is wrapped so
           // alertDialog can take it.
           Exception e = (t instanceof Exception) ? (Exception)t : new Exception(t);
           // A failure of the whole task uses a different message key from the partial-failure
           // warning in succeeded.
           alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailKarteDownload"), e);
       }

       /**
        * 自院の全カルテをPDF化
        */
       private void downloadAllKarte() throws Exception {

           // カルテ一括ダウンロード フォルダ作成
           createKarteDownloadFolder();

           // カルテ番号のプレフィックスMapを取得
           CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
           // Loaded once before the loop and reused by getDownloadFilePath to build each karte
           // number.
           mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

           // 自院の動物情報リストを取得
           AnimalModel animalModel = new AnimalModel();
           // Loads every animal of this hospital in one call; its size sets the progress maximum.
           List<AnimalBean> animalList = animalModel.getAnimalListAll();
           // Example: 4 animals set the maximum to 4; before each PDF the progress reads 0/4, 1/4,
           // 2/4, 3/4, and the final call reads 4/4.
           mProgressMax = animalList.size();
           // The counter counts finished animals, so the update before each animal shows the work
           // already done.
           mProgressNow = 0;
           // Reset before the loop; only downloadAnimalKarte sets it, and succeeded reads it after
           // the loop.
           mAllKarteDownloadErrorFLag = false;

           // 動物ごとカルテをPDF化
           for (AnimalBean animalBean : animalList) {

               // プログレス表示 (カルテをPDF化の前にインクリメント)
               incProgress(animalBean);
               // カルテをPDF化
               downloadAnimalKarte(animalBean);

               // Incremented after the PDF attempt whether it succeeded or failed, so the progress
               // always reaches the maximum.
               ++mProgressNow;
               // Asks the JVM for a garbage collection after each animal; the JVM treats this as a
               // request, not a guarantee.
               System.gc();
           }

           // プログレス表示
           incProgress(null);
       }

       /*
        * カルテ一括ダウンロード用のフォルダを作成
        */
       private void createKarteDownloadFolder() throws Exception {

           // Uses the same folder string as getDownloadFilePath, so each PDF lands in the folder
           // created here.
           File file = new File(getKarteDownloadFolder());
           // An existing folder is reused as it is.
           if (!file.exists()) {
               // mkdir creates only the last directory; if a parent is missing it returns false
               // and the download fails with the exception below.
               if (!file.mkdir()) {
                   // The exception reaches call and then failed, so no PDF is written.
                   throw new Exception(KikiApplication.Message.formatMessage("Log_FailCreateKarteDownloadFileDir", file.getPath()));
               }
           }
       }

       /*
        * カルテ一括ダウンロードのフォルダを取得
        */
       private String getKarteDownloadFolder() {

           // A configured folder takes priority over the defaults below.
           String folder = ConfigurationAccess.getConfig("karte_download_folder");
           // Mac uses slash paths under the user's home directory; every other system takes the
           // backslash branch.
           if (CommonUtil.isMac()) {
               // An empty or missing setting falls back to the default under the user's home
               // directory.
               if (CommonUtil.strIsEmpty(folder)) {
                   // Example: a home of /Users/x gives /Users/x/anirecef/data/karte.
                   folder = System.getProperty("user.home") + "/anirecef/data/karte";
               }
               // A separator is always appended, so callers can add a file name directly.
               folder += "/";
           } else{
               // The non-Mac default is a fixed drive path.
               if (CommonUtil.strIsEmpty(folder)) {
                   // Used only when no folder is configured.
                   folder = "C:\\anirecef\\data\\karte";
               }
               // A backslash is appended as the separator.
               folder += "\\";
           }

           // Callers append a file name to this value without adding a separator.
           return folder;
       }

       /**
        * 動物ごとカルテをPDF化
        *
        * @param animalBean 動物情報
        */
       @SuppressWarnings("unchecked")
       private void downloadAnimalKarte(AnimalBean animalBean) throws Exception {

           // Starts as empty text so the error log still has a path value if building the path
           // throws.
           String downloadFilePath = "";
           // Every exception for this animal is caught below, so one failed animal does not stop
           // the loop.
           try {
               // ダウンロード用PDFファイルパス
               downloadFilePath = getDownloadFilePath(animalBean);
               // ダウンロード対象のカルテを取得
               List<String> karteIdList = getDownloadKarteIdList(animalBean);
               // An animal with no kartes gets no file and does not set the error flag.
               if (karteIdList.isEmpty()) {
                   // カルテが0件の場合
                   return;
               }

               // カルテをPDF化
               KartePrint kartePrint = new KartePrint();
               // One report entry is built for the animal from all of its karte IDs.
               List<KarteViewReport> reportData = new ArrayList<>();
               // An empty map is passed as the retrieve type.
               Map<String, Object> retrieveType = new HashMap<>();
               // The ID list is wrapped in an outer list, as createPDF takes a list of ID lists.
               List<List<String>> karteList = new ArrayList<>();
               // The outer list holds just this animal's ID list.
               karteList.add(karteIdList);
               // The false flag is passed to createPDF as it is; the single report bean it returns
               // becomes the only row of the data source.
               reportData.add(kartePrint.createPDF(karteList, retrieveType, animalBean.getId(), false));

               // カルテをPDF出力
               String jasperName = "KarteViewReport.jasper";
               // Subreports are resolved from this classpath directory, passed as the
               // SUBREPORT_DIR parameter.
               HashMap<String, Object> params = new HashMap<>();
               // The directory is given as a path relative to the classpath.
               params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
               // CommonPrint loads the compiled report template named above.
               CommonPrint print = new CommonPrint();
               // If the template cannot be set, the thrown KikiException is caught below and
               // flagged like any other failure.
               if (!print.setJasper(jasperName)) {
                   throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
               }
               // The report beans are wrapped as a JasperReports collection data source.
               JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(reportData);
               // The parameters and data are passed on to the print helper before the output call.
               print.setPrintData(params, ds);
               // Writes the file to the path built by getDownloadFilePath.
               print.outputPDF(downloadFilePath);

           } catch (Exception e) {
               // カルテの作成に失敗
               LogUtil.getInstance().AppLog.error(
                   KikiApplication.Message.formatMessage("Log_FailKarteDownLoad_createPDF", downloadFilePath), e.getMessage(), e);
               // Marks a partial failure; succeeded shows one warning for all failed animals once
               // the loop ends.
               mAllKarteDownloadErrorFLag = true;
           }
       }

       /**
        * ダウンロード用PDFファイルパス
        *
        * @param animalBean 動物情報
        */
       private String getDownloadFilePath(AnimalBean animalBean) throws Exception {

           // The folder and the file name are built separately so that only the file name is
           // stripped of forbidden characters.
           StringBuilder filePath = new StringBuilder();
           // The name is built piece by piece in the order shown in the comment below.
           StringBuilder fileName = new StringBuilder();

           // ファイルパスにカルテダウンロードフォルダを付与する
           filePath.append(getKarteDownloadFolder());
           // ファイル名：①カルテ番号+②飼い主姓+③動物名+④ダウンロード日時+.pdf
           fileName.append(CommonUtil.getKarteNo(animalBean.getKarteNoFirst(), animalBean.getKarteNoSecond(), animalBean.getTargetContractNo(), mKarteNoPrefixMap));
           // Each part is separated by the text of the Common_UnderBar message.
           fileName.append(KikiApplication.Message.getMessage("Common_UnderBar"));
           // Stays empty when no keeper is found, so the name still builds but without a surname.
           String familyName = "";
           // Looks up the animal's keeper by keeper ID.
           KeeperModel keeperModel = new KeeperModel();
           // One keeper lookup per animal.
           KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());
           // A null keeper leaves the surname empty.
           if (keeperBean != null) {
               // The keeper's family name goes into the file name.
               familyName = keeperBean.getFamilyName();
           }
           fileName.append(familyName);                             // 飼い主姓
           fileName.append(KikiApplication.Message.getMessage("Common_UnderBar"));
           fileName.append(animalBean.getFirstName());              // 動物名
           fileName.append(KikiApplication.Message.getMessage("Common_UnderBar"));
           // Timestamp to the millisecond, e.g. yyyyMMddHHmmssSSS gives 17 digits, so two files
           // for the same animal and names get different names.
           SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
           // Taken when the path is built, which is just before that animal's PDF is written.
           fileName.append(mDateFormat.format(new Date()));         // ダウンロード日時
           fileName.append(".pdf");
           // ファイル名から使用禁則文字を削除
           filePath.append(fileName.toString().replaceAll("[\\\\/:*?\"<>|]", ""));
           // Returns the full path: folder plus cleaned file name.
           return filePath.toString();
       }

       /**
        * カルテID一覧をデータベースから取得
        *
        * @param animalBean 動物情報
        */
       private List<String> getDownloadKarteIdList(AnimalBean animalBean) throws Exception {
           // Starts empty, so an animal with no kartes yields an empty list and no PDF.
           List<String> karteIdList = new ArrayList<>();
           // The model is built with the application's auth info.
           KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
           // Fetches the kartes for this animal ID; null and false are passed through as they are.
           ArrayList<MedicalRecordsKarteListBean> karteBeanList = karteModel.getKarteInfoByAnimalId(animalBean.getId(), null, false);
           // Keeps only the karte IDs, in the order the model returned them.
           karteBeanList.forEach(bean -> karteIdList.add(bean.getKarteId()));
           // The caller treats an empty list as "nothing to download".
           return karteIdList;
       }

       /**
        * プログレス表示
        *
        * @param animalBean 動物情報
        */
       private void incProgress(AnimalBean animalBean) {
           // Without a loading stage no progress or message is sent, but the log line below is
           // still written.
           if (mLoadingStage != null) {
               // 進捗更新
               updateProgress(mProgressNow, mProgressMax);
               // Example: 1 of 3 done gives 33.33, truncated by the int cast to "33%". This branch
               // never divides by zero, because a nonzero count means the maximum is nonzero.
               if (mProgressNow > 0) {
                   // プログレス表示MSG：途中経過
                   updateMessage(((int)(((double)mProgressNow/mProgressMax) * 100)) + "%");
               } else if (mProgressMax == 0) {
				   // プログレス表示MSG：カルテ0件またデータ取得なし
                   updateMessage(100 + "%");
               } else {
                   // プログレス表示MSG：進捗率 0%(開始)
                   updateMessage(0 + "%");
               }
           }
           // The animal ID is added only for updates made before an animal; the final call passes
           // null.
           StringBuilder sb = new StringBuilder();
           // The final call after the loop passes null, so no animal ID is added.
           if (animalBean != null) {
               sb.append(", animalId=");
               // The log line takes the form "(now/max), animalId=ID".
               sb.append(animalBean.getId());
           }
           // ログ
           LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Loading_Log_Progress_Update"), "(" + mProgressNow + "/" + mProgressMax + ")"  + sb.toString());
       }
   }

   /**
    * 検索ボタン動作設定
    */
   private class OnSearchHandler implements EventHandler<ActionEvent> {
       /**
        * The handler the text field had before rewiring; it may be null.
        */
       private final EventHandler<ActionEvent> mEvent;

       /**
        * Wraps the field's existing handler, so its own Enter behavior is kept and runs first.
        */
       public OnSearchHandler (EventHandler<ActionEvent> event) {
           // Stored once and never changed.
           mEvent = event;
       }

       /**
        * Runs on the JavaFX application thread when Enter is pressed in a rewired text field.
        */
       @Override
       public void handle(ActionEvent event) {
           // A field with no earlier handler goes straight to the search.
           if (mEvent != null) {
                   // The earlier handler runs before the search is queued.
                   mEvent.handle(event);
           }
           // Queued to run after the current event has been handled, so the search sees the result
           // of the field's own handler.
           Platform.runLater(
               () -> {
                   //検索ボタンへ移動、クリック
            	   KarteSearchController.this.mSearchButton.requestFocus();
            	   // Firing the button runs the same search path as a mouse click, including
            	   // validation and the result window.
            	   KarteSearchController.this.mSearchButton.fire();
               }
           );
       }
   }
}
