/*
 * Drives a JavaFX screen that links an ANiCOM GO appointment to an existing animal record or
 * keeper, or sends the user on to registration. The appointment is loaded by the id held in the
 * login user's shift display bean. initialize marks the screen as keeper-tied when the appointment
 * already carries a keeper id, fills the search inputs from that keeper or from the appointment,
 * and starts SearchTask on a worker thread. SearchTask fetches the karte-number prefix map and the
 * animal and keeper result lists; its succeeded callback sorts them and fills the two tables,
 * whose confirm buttons start linking or registration. When tied, the keeper table is left out of
 * the layout, its columns are never built and mKeeperSearchBean is never filled. State passes to
 * later screens through the shift display bean: keeper id, mail-overwrite flag and the resulting
 * reception info.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalSearchBean;
import com.belnonex.jp.kiki.bean.AnimalSearchListTableViewData;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.KeeperSearchBean;
import com.belnonex.jp.kiki.bean.KeeperSearchListTableViewData;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.handler.ReceptListActionHandler;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnimalTyingForAnicomGoModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.util.AnicomGoUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalRegistView;
import com.belnonex.jp.kiki.view.KeeperRegistView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * ANiCOM GO 連携一覧からの飼い主・症例紐づけ画面
 *
 */
public class AnimalTyingForAnicomGoController extends KikiBaseController implements Initializable {

    /** トップペイン */
    @FXML private AnchorPane mTopPane;
    /** 飼い主・症例紐づけ画面用スクロールペイン */
    @FXML private ScrollPane mScrollPane;
    /** 飼い主・症例紐づけ画面用コンテンツVBOX */
    @FXML private VBox mSearchResultBox;
    /** 症例検索表示ペイン */
    @FXML private AnchorPane mAnimalSearchResultPane;
    /** 症例検索結果一覧表示ペイン */
    @FXML private AnchorPane mAnimalSearchResultListPane;
    /** 飼い主検索表示ペイン */
    @FXML private AnchorPane mKeeperSearchResultPane;

    /** ANiCOM GO アポイント情報 */
    protected AnicomGoAppointmentBean mAnicomGoAppointmentBean;
    /** 飼い主情報 */
    protected KeeperBean mKeeperBean = null;
    /** 症例検索条件 */
    protected AnimalSearchBean mAnimalSearchConditionBean;
    /** カルテ番号頭文字マップ */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /** 戻るボタン */
    @FXML protected EnterKeyEnableButton mReturnButton;
    /** 条件クリアボタン */
    @FXML protected EnterKeyEnableButton mConditionClearButton;
    /** 検索ボタン */
    @FXML protected EnterKeyEnableButton mSearchButton;
    /** 新規登録ボタン */
    @FXML protected EnterKeyEnableButton mRegistButton;

    /** 症例検索結果 */
    protected ArrayList<AnimalSearchBean> mAnimalSearchBean;
    /** 症例検索一覧 */
    @FXML protected TableView<AnimalSearchListTableViewData> mAnimalSearchList;
    /** 症例検索一覧(確定ボタン) */
    @FXML private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> mConfirmButtonColumn;
    /** 症例検索一覧(飼い主名) */
    @FXML private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> mKeeperNameColumn;
    /** 症例検索一覧(カルテ番号) */
    @FXML private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> mKarteNoColumn;
    /** 症例検索一覧(動物名) */
    @FXML private TableColumn<AnimalSearchListTableViewData, AnimalSearchBean> mAnimalNameColumn;

    /** 飼い主検索結果 */
    protected ArrayList<KeeperSearchBean> mKeeperSearchBean;
    /** 飼い主検索一覧 */
    @FXML protected TableView<KeeperSearchListTableViewData> mKeeperSearchList;
    /** 飼い主検索結果一覧(確定ボタン) */
    @FXML private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperConfirmButtonColumn;
    /** 飼い主検索結果一覧(飼い主名) */
    @FXML private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperKeeperNameColumn;
    /** 飼い主検索結果一覧(郵便番号) */
    @FXML private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperPostalCodeColumn;
    /** 飼い主検索結果一覧(住所1) */
    @FXML private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperAddressColumn;
    /** 飼い主検索結果一覧(電話番号) */
    @FXML private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperPhoneNoColumn;
    /** 飼い主検索結果一覧(メールアドレス) */
    @FXML private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperMailAddressColumn;

    /** 姓 */
    @FXML protected TextField mKeeperFamilyName;
    /** 名 */
    @FXML protected TextField mKeeperFirstName;
    /** メールアドレス */
    @FXML protected TextField mEmailAddress;
    /** 電話番号 */
    @FXML protected TextField mPhoneNumber;
    /** カルテ番号HBOX */
    @FXML protected HBox mAnimalKarteNoHbox;
    /** カルテ番号HBOX（カルテ番号頭文字部分） */
    @FXML protected HBox mAnimalKarteNoPrefixHbox;
    /** カルテ番号頭文字リストボックス */
    @FXML protected ComboBox<ComboBoxBean> mAnimalKarteNoPrefix;
    /** カルテ番号(1) */
    @FXML protected TextField mAnimalKarteNoFirst;
    /** カルテ番号(2) */
    @FXML protected TextField mAnimalKarteNoSecond;
    /** 名前 */
    @FXML protected TextField mAnimalFirstName;
    /** 種別 */
    @FXML protected ComboBox<ComboBoxBean> mAnimalSpecies;
    /** 飼い主名（カナ） */
    @FXML protected Label mAnicomGoKeeperNameKana;
    /** 飼い主名 */
    @FXML protected Label mAnicomGoKeeperName;
    /** メールアドレス */
    @FXML protected Label mAnicomGoEmailAddress;
    /** 電話番号 */
    @FXML protected Label mAnicomGoPhoneNumber;
    /** 動物名（カナ） */
    @FXML protected Label mAnicomGoAnimalNameKana;
    /** 動物名 */
    @FXML protected Label mAnicomGoAnimalName;
    /** 種別 */
    @FXML protected Label mAnicomGoAnimalSpecies;
    /** 種類 */
    @FXML protected Label mAnicomGoAnimalVariety;
    /** 郵便番号 */
    @FXML protected Label mAnicomGoPostalCode;
    /** 住所 */
    @FXML protected Label mAnicomGoAddress;

    /** 紐づけ飼い主設定フラグ */
    protected boolean mKeeperTiedFlag = false;

    /** 紐づけ症例ＩＤ */
    protected String mAnimalIdForTying;

    /**
     * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // Any exception from the steps below, including a failed appointment lookup, lands in the
        // catch, which shows an error dialog whose OK leads back to the reception list. Failures
        // inside SearchTask never reach this catch, because the task runs on its own thread and
        // reports them through its failed callback.
        try {

            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize")); // 画面の初期化処理を開始する。
            // mTitle, which every audit log line in this class passes to LogUtil.getActionName, is
            // first read only after this base initialization has run.
            super.initialize(location, resources);
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle)); // 機能名: 飼い主・症例紐づけ画面

            // Reset on each entry to this screen so that a true value left in the shared shift
            // display bean cannot carry over. Within this class only the keeper confirm path and
            // its mail dialog set it back to true.
            KikiApplication.LoginUser.getShiftDisplayBean().setMailAddressOverwriteFlag(false); // メールアドレス更新フラグをリセット

            // 選択したANiCOM GOアポイントから値をセット
            AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel();
            // The returned bean is read by nearly every later step. If it were null, the
            // getKeeperId call just below would throw, and the catch block would show the display
            // error.
            this.mAnicomGoAppointmentBean = anicomGoAppointmentModel.getAnicomGoAppointmentById(KikiApplication.LoginUser.getShiftDisplayBean().getAnicomGoAppointmentId(), false);

            // 既に飼い主紐づけ済みの場合は処理
            if (!CommonUtil.strIsEmpty(this.mAnicomGoAppointmentBean.getKeeperId())) {

                // 飼い主情報を取得
                this.mKeeperBean = (new KeeperModel()).getKeeperInfo(this.mAnicomGoAppointmentBean.getKeeperId());
                // A keeper id that yields no keeper still marks the screen as tied. An empty
                // KeeperBean is used instead of null, so the getters called in initSearchCondition
                // act on an object.
                if (this.mKeeperBean == null) {
                    this.mKeeperBean = new KeeperBean();
                }

                // This is the only assignment of mKeeperTiedFlag, so it holds for the life of the
                // controller. It decides the layout, which inputs are disabled, whether the keeper
                // search runs, which columns are built, the register button's target and where Tab
                // moves focus.
                this.mKeeperTiedFlag = true;
            }

            // 各コンボボックスを初期化
            this.setInitComboBox();

            // 検索条件を初期表示
            this.initSearchCondition();

            // 既に飼い主紐づけ済みの場合は処理
            if (this.mKeeperTiedFlag) {
                // 検索結果表示エリアを調整
                this.adjustSearchResultBox();
            }

            // コンポーネントイベント設定
            setComponentEvent();

            // 初期表示の検索処理を実行
            this.showProgress(this.mTopPane);
            // The progress overlay stays up and the scroll pane stays disabled until SearchTask's
            // succeeded or failed callback undoes both. Until then the user cannot edit conditions
            // or press anything inside the pane.
            this.mScrollPane.setDisable(true);
            // The task reads the field values itself when it runs, so the conditions just filled
            // by initSearchCondition become the first search.
            Task<Boolean> task = new SearchTask();
            // A plain thread starts the task. Task.call runs on that thread, while JavaFX delivers
            // succeeded and failed back on the application thread.
            new Thread(task).start();

            // This END entry is written as soon as the thread starts, not when the search
            // finishes.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle)); // 機能名: 飼い主・症例紐づけ画面

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e); // 画面の表示に失敗しました。

            // The stage is created before the handler so the OK lambda can capture it and close it
            // by reference.
            Stage dialogStage = new Stage();
            // 確定の時のイベント
            EventHandler<ActionEvent> okAction = (event) -> {

                dialogStage.close();

                //登録せずに受付一覧へ遷移
                KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(null);
                // The appointment id is cleared before leaving, so the reception list opens with
                // no appointment selected for linking.
                ReceptListView view = new ReceptListView();
                view.showReceptList();
            };
            // alertDialog receives the prepared stage and OK handler, so dismissing the error both
            // closes the dialog and leaves this screen.
            alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"), okAction); // 表示処理に失敗しました。メイン画面から再操作をお願いします。

            // Returning here still runs the finally block, so the end-of-initialize log line is
            // written on both the normal and the failed path.
            return;

        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize")); // 画面の初期化処理を終了する。
        }

    }

    /**
     * 各コンボボックス初期表示の設定
     * @throws Exception 例外
     */
    public void setInitComboBox() throws Exception {

        // インスタンス生成
        AnimalTyingForAnicomGoModel animalTyingForAnicomGoModel = new AnimalTyingForAnicomGoModel();

        // 動物種別コンボボックスの初期表示を設定
        animalTyingForAnicomGoModel.setInitSpeciesComboBox(this.mAnimalSpecies);

        // 中央集中顧客グループ対応時のみ処理
        if (CommonUtil.isCentralizedCustomerGroup()) {

            // カルテ番号頭文字のリストを取得し設定
            ObservableList<ComboBoxBean> karteNoPrefixList = this.mAnimalKarteNoPrefix.getItems();
            // The prefix items are filled by setKarteNoPrefixList, inherited from
            // KikiBaseController. The clear button later scans these same items in
            // setKarteNoPrefixComboBox to reset the selection.
            this.setKarteNoPrefixList(karteNoPrefixList);

        } else {

            // 通常時
            // カルテ番号頭文字のコンボボックスを表示しない
            mAnimalKarteNoHbox.getChildren().remove(mAnimalKarteNoPrefixHbox);

        }

    }

    /**
     * 検索条件初期表示
     * @throws Exception 例外
     */
    private void initSearchCondition() throws Exception {

        // 飼い主情報入力エリア
        if (this.mKeeperTiedFlag) {
            // 飼い主紐づけ済みの場合：飼い主情報文字列をセット
            this.mKeeperFamilyName.setText(this.mKeeperBean.getFamilyName());
            // A tied keeper's name, first mail address and first phone number are shown as fixed
            // conditions and disabled. Every search in this state therefore keeps them, and the
            // clear button leaves them untouched too.
            this.mKeeperFamilyName.setDisable(true);
            this.mKeeperFirstName.setText(this.mKeeperBean.getFirstName());
            this.mKeeperFirstName.setDisable(true);
            // Only the keeper's first mail address and first phone number are shown here and used
            // as conditions.
            this.mEmailAddress.setText(this.mKeeperBean.getMailAddressFirst());
            this.mEmailAddress.setDisable(true);
            this.mPhoneNumber.setText(this.mKeeperBean.getPhoneNoFirst());
            this.mPhoneNumber.setDisable(true);
        } else {
            // 飼い主紐づけ無しの場合：ANiCOM GO飼い主情報をセット
            this.mKeeperFamilyName.setText(this.mAnicomGoAppointmentBean.getFamilyName());
            // Untied: the inputs start from the appointment's own owner data and stay editable.
            this.mKeeperFirstName.setText(this.mAnicomGoAppointmentBean.getFirstName());
            this.mEmailAddress.setText(this.mAnicomGoAppointmentBean.getMailAddress());
            this.mPhoneNumber.setText(this.mAnicomGoAppointmentBean.getPhoneNo());
        }

        // 症例情報入力エリア
        this.mAnimalFirstName.setText(this.mAnicomGoAppointmentBean.getName());
        // Selection depends on the combo items loaded earlier by setInitComboBox, because
        // getSpeciesItemIdToSelect matches the appointment's species text against those item
        // labels. That is why setInitComboBox must run before this method. The appointment's
        // contract number is passed to setComboBox as well.
        MasterModel.setComboBox(this.mAnimalSpecies, "species", this.getSpeciesItemIdToSelect(), this.mAnicomGoAppointmentBean.getTargetContractNo());

        // ANiCOM GO飼い主・症例情報エリア
        if (this.mKeeperTiedFlag) {
            // 飼い主紐づけ済みの場合：飼い主情報文字列をセット
            this.mAnicomGoKeeperNameKana.setText(CommonUtil.convertHiraganaToKatakana(CommonUtil.strJoinSpace(this.mKeeperBean.getFamilyNameKana(), this.mKeeperBean.getFirstNameKana())));
            // Names are joined with a space by strJoinSpace. The kana line above is also converted
            // from hiragana to katakana for display.
            this.mAnicomGoKeeperName.setText(CommonUtil.strJoinSpace(this.mKeeperBean.getFamilyName(), this.mKeeperBean.getFirstName()));
            this.mAnicomGoEmailAddress.setText(this.mKeeperBean.getMailAddressFirst());
            this.mAnicomGoPhoneNumber.setText(this.mKeeperBean.getPhoneNoFirst());
            // The tied keeper's postal code is built from its region and town parts with the
            // half-width hyphen message between them. The untied branch shows the appointment's
            // post code as stored.
            this.mAnicomGoPostalCode.setText(CommonUtil.strJoin(this.mKeeperBean.getPostalRegionCodeFirst(), this.mKeeperBean.getPostalTownCodeFirst(), KikiApplication.Message.getMessage("Common_HalfHyphen")));
            // Address, address detail and bill name are concatenated with no separator, the same
            // way the keeper table's address column renders them.
            this.mAnicomGoAddress.setText(this.mKeeperBean.getAddressFirst() + this.mKeeperBean.getAddressDetailFirst() + this.mKeeperBean.getBillNameFirst());
        } else {
            // 飼い主紐づけ無しの場合：ANiCOM GO飼い主情報をセット
            this.mAnicomGoKeeperNameKana.setText(CommonUtil.convertHiraganaToKatakana(CommonUtil.strJoinSpace(this.mAnicomGoAppointmentBean.getFamilyNameKana(), this.mAnicomGoAppointmentBean.getFirstNameKana())));
            this.mAnicomGoKeeperName.setText(CommonUtil.strJoinSpace(this.mAnicomGoAppointmentBean.getFamilyName(), this.mAnicomGoAppointmentBean.getFirstName()));
            this.mAnicomGoEmailAddress.setText(this.mAnicomGoAppointmentBean.getMailAddress());
            this.mAnicomGoPhoneNumber.setText(this.mAnicomGoAppointmentBean.getPhoneNo());
            this.mAnicomGoPostalCode.setText(this.mAnicomGoAppointmentBean.getPostCode());
            // The appointment's three address parts are likewise concatenated directly, with no
            // separator.
            this.mAnicomGoAddress.setText(this.mAnicomGoAppointmentBean.getAddress1() + this.mAnicomGoAppointmentBean.getAddress2() + this.mAnicomGoAppointmentBean.getAddress3());
        }

        // ANiCOM GO動物情報の表示
        this.mAnicomGoAnimalNameKana.setText(CommonUtil.convertHiraganaToKatakana(CommonUtil.strJoinSpace(this.mAnicomGoAppointmentBean.getFamilyNameKana(), this.mAnicomGoAppointmentBean.getKana())));
        // The animal's displayed name and kana are prefixed with the owner's family name from the
        // appointment. For example, family name A and animal name B display as "A B".
        this.mAnicomGoAnimalName.setText(CommonUtil.strJoinSpace(this.mAnicomGoAppointmentBean.getFamilyName(), this.mAnicomGoAppointmentBean.getName()));
        // Species and variety show the raw appointment text, independent of which species combo
        // row ended up selected.
        this.mAnicomGoAnimalSpecies.setText(this.mAnicomGoAppointmentBean.getSpecies());
        this.mAnicomGoAnimalVariety.setText(this.mAnicomGoAppointmentBean.getVariety());

    }

    /**
     * 飼い主検索結果一覧表示用Comparatorインスタンス作成
     *
     */
    private Comparator<KeeperSearchBean> newKeeperSearchBeanComparator() {

        // Delegates entirely to sortKeeperName. succeeded uses it to pre-sort the keeper list, and
        // the keeper-name column uses it when the user sorts by that column, so both orders agree.
        return (source, target) -> {

            return sortKeeperName(source, target);
        };
    }

    /**
     * 症例検索結果一覧表示用Comparatorインスタンス作成
     *
     */
    private Comparator<AnimalSearchBean> newAnimalSearchBeanComparator() {

        // Used both to pre-sort the animal results in succeeded and as the keeper-name column's
        // comparator, so the default order and a click on that column give the same ordering.
        return (source, target) -> {

            return sortAnimalKeeperName(source, target);
        };
    }

    /**
     * 症例検索条件設定
     *
     */
    private void setAnimalSearchConditionBean() {

        // インスタンス生成
        this.mAnimalSearchConditionBean = new AnimalSearchBean();

        // 症例検索条件を設定
        this.mAnimalSearchConditionBean.setKeeperId(this.mAnicomGoAppointmentBean.getKeeperId());
        // Runs inside SearchTask.call, so these reads of text fields and combo selections happen
        // on the worker thread when the task starts. The keeper id set just above comes from the
        // appointment, not from any selected row: it is empty when untied and holds the tied
        // keeper's id otherwise.
        this.mAnimalSearchConditionBean.setFamilyName(this.mKeeperFamilyName.getText());
        this.mAnimalSearchConditionBean.setFirstName(this.mKeeperFirstName.getText());
        this.mAnimalSearchConditionBean.setMailAddress(this.mEmailAddress.getText());
        this.mAnimalSearchConditionBean.setPhoneNumber(this.mPhoneNumber.getText());
        this.mAnimalSearchConditionBean.setKarteNoFirst(this.mAnimalKarteNoFirst.getText());
        this.mAnimalSearchConditionBean.setKarteNoSecond(this.mAnimalKarteNoSecond.getText());
        this.mAnimalSearchConditionBean.setAnimalName(this.mAnimalFirstName.getText());
        // A species row must be selected at this point; with none selected, getSelectedItem
        // returns null, this line throws, and SearchTask reports the failure through failed. If no
        // prefix row is selected in the check below, targetContractNo keeps whatever default the
        // new bean has.
        this.mAnimalSearchConditionBean.setSpecies(this.mAnimalSpecies.getSelectionModel().getSelectedItem().getItemId());

        // 未選択でないことをチェック
        if (this.mAnimalKarteNoPrefix.getSelectionModel().getSelectedIndex() != -1) {
            // カルテ番号頭文字を設定
            this.mAnimalSearchConditionBean.setTargetContractNo(this.mAnimalKarteNoPrefix.getSelectionModel().getSelectedItem().getId());
        }

    }

    /**
     * 検索処理を実行し、各件数を取得
     *
     */
    private void getSearchResult() throws Exception {

        // インスタンス生成
        AnimalTyingForAnicomGoModel animalTyingForAnicomGoModel = new AnimalTyingForAnicomGoModel();

        // 症例一覧取得
        this.mAnimalSearchBean = animalTyingForAnicomGoModel.getAnimalSearchResult(this.mAnimalSearchConditionBean);

        // 飼い主未紐づけ時のみ
        if (!this.mKeeperTiedFlag) {

            // 飼い主一覧取得
            this.mKeeperSearchBean = animalTyingForAnicomGoModel.getKeeperSearchResult(this.mAnimalSearchConditionBean);
        }

    }

    /**
     * 症例検索一覧表示
     *
     */
    private void setAnimalList(ArrayList<AnimalSearchBean> animalSearchList) {

        // 検索結果をテーブル表示用のObservableListに詰め替える
        ObservableList<AnimalSearchListTableViewData> animalSearchResultList = FXCollections.observableArrayList();
        // Each bean is wrapped in a row object. The columns pull the bean back out through the
        // animalSearchBean property.
        for (AnimalSearchBean data : animalSearchList) {
            animalSearchResultList.add(new AnimalSearchListTableViewData(data));
        }
        // Replacing the item list drops the previous search's rows in one step.
        this.mAnimalSearchList.setItems(animalSearchResultList);

        // カーソルを先頭のレコードに
        if (animalSearchResultList.size() > 0) {
            // Row 0 is selected to give keyboard users a starting row. An empty result leaves
            // nothing selected, and the placeholder text is shown instead.
            this.mAnimalSearchList.getSelectionModel().select(0);
        }

    }

    /**
     * 飼い主検索一覧表示
     *
     */
    private void setKeeperList(ArrayList<KeeperSearchBean> keeperBeanList) {

        // 検索結果をテーブル表示用のObservableListに詰め替えの後、テーブル表示する
        ObservableList<KeeperSearchListTableViewData> keeperSearchResultList = FXCollections.observableArrayList();
        // Same wrapping as setAnimalList. Here the keeperSearchBean property is what the keeper
        // columns read back.
        for (KeeperSearchBean data : keeperBeanList) {
            keeperSearchResultList.add(new KeeperSearchListTableViewData(data));
        }
        this.mKeeperSearchList.setItems(keeperSearchResultList);

        // カーソルを先頭のレコードに
        if (keeperSearchResultList.size() > 0) {
            // As with the animal table, an empty result leaves no selection and the placeholder
            // shows.
            this.mKeeperSearchList.getSelectionModel().select(0);
        }

    }

    /**
     * 一覧表の初期設定
     *
     */
    private void initTableView() {

        // 症例検索結果リスト初期化
        this.mAnimalSearchList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList"))); // 表示する項目はありません。

        // initTableView runs from succeeded after every search. These builders therefore reinstall
        // their cell factories and comparators on each search, not once.
        this.createConfirmButtonColumn(); // 確定ボタン列作成

        this.createKeeperNameColumn(); // 飼い主名列作成

        this.createKarteNoColumn(); // カルテ番号列作成

        this.createAnimalNameColumn(); // 動物名列作成

        // 飼い主未紐づけ時のみ処理
        if (!this.mKeeperTiedFlag) {
            // 飼い主検索結果リスト初期化
            this.mKeeperSearchList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList"))); // 表示する項目はありません。
            // The keeper columns are built only when untied. In the tied case
            // adjustSearchResultBox has already removed the keeper pane and grown the animal panes
            // and table by that pane's height plus the VBox spacing; for example, a 300 pane with
            // spacing 10 adds 310 to each.
            this.createKeeperConfirmButtonColumn(); // 確定ボタン列作成
            this.createKeeperKeeperNameColumn(); // 飼い主名列作成
            this.createKeeperPostalCodeColumn(); // 郵便番号列作成
            this.createKeeperAddressColumn(); // 住所列作成
            this.createKeeperPhoneNoColumn(); // 電話番号列作成
            this.createKeeperMailAddressColumn(); // メールアドレス列作成
        }

    }

    /**
     * 症例検索結果一覧「確定ボタン」列の作成 
     *
     */
    private void createConfirmButtonColumn() {
        // Not sortable, because every row shows the same button.
        this.mConfirmButtonColumn.setSortable(false);
        // The whole AnimalSearchBean is the cell value, so the button handler can read its own
        // row's animal id, keeper id, karte number and names.
        this.mConfirmButtonColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));

        this.mConfirmButtonColumn.setCellFactory((column) -> {
            TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
                @Override
                public void updateItem(AnimalSearchBean item, boolean empty) {
                    // A null item means an empty or reused row. Clearing the graphic there keeps a
                    // leftover button from appearing below the last real row.
                    if (item != null) {

                        // ボタン作成
                        Button btn = new Button();
                        String buttonLabel = KikiApplication.Message.getMessage("Common_Confirm"); // 確定
                        btn.setText(buttonLabel);
                        btn.getStyleClass().add("detail-karte-button"); // CSSセレクタ
                        btn.setPrefWidth(75);

                        // クリックイベント
                        btn.setOnMouseClicked((MouseEvent mouseEvent) -> {

                            // The audit entry records the animal id of the clicked row.
                            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(AnimalTyingForAnicomGoController.this.mTitle, (Button) mouseEvent.getSource()), "animalId=" + item.getAnimalId());

                            // Each click gets its own dialog stage, which okAction closes before
                            // doing any work.
                            Stage dialogStage = new Stage();
                            // 確定の時のイベント
                            EventHandler<ActionEvent> okAction = (okEvent) -> {
                                dialogStage.close();

                                // An exception from the keeper lookup below is caught here and
                                // shown as the animal-linking failure dialog. Exceptions inside
                                // execAnimalfLinkAndAdvanceStatus are caught there and get the
                                // same dialog.
                                try {

                                    // 選択したカルテを紐づけ症例IDに設定
                                    AnimalTyingForAnicomGoController.this.mAnimalIdForTying = item.getAnimalId();

                                    // ANiCOM GO連携アポイントからメールアドレスを設定済みで飼い主紐づけ無しの場合処理
                                    if ((AnimalTyingForAnicomGoController.this.mKeeperTiedFlag == false) && !CommonUtil.strIsEmpty(AnimalTyingForAnicomGoController.this.mAnicomGoAppointmentBean.getMailAddress())) {

                                        // Mail handling applies only when the screen is untied and
                                        // the appointment has a mail address. The keeper fetched
                                        // is the owner of the chosen animal row, read fresh by id
                                        // rather than taken from the search row.
                                        KeeperBean keeperTyingBean = getPcsKeeperInfo(item.getKeeperId());

                                        // 飼い主情報のメールアドレスが未設定の場合、メールアドレスを更新して症例紐づけ実行
                                        if (CommonUtil.strIsEmpty(keeperTyingBean.getMailAddressFirst())) {

                                            // An empty keeper mail is overwritten without asking.
                                            // For example, appointment mail set and keeper mail
                                            // empty means the link runs with overwrite true.
                                            execAnimalfLinkAndAdvanceStatus(true);
                                            // Each branch returns right after starting its step,
                                            // so the default link call at the end of the try does
                                            // not run a second time.
                                            return;

                                        } else if (!keeperTyingBean.getMailAddressFirst().equals(AnimalTyingForAnicomGoController.this.mAnicomGoAppointmentBean.getMailAddress())) {
                                            // 飼い主情報と連携情報でメールアドレスが異なる場合、メールアドレス更新確認ダイアログを表示
                                            showMailAddressOverwriteSelectDialogForAnimalTying();
                                            // The dialog's two buttons each call
                                            // execAnimalfLinkAndAdvanceStatus themselves, so
                                            // nothing more runs here.
                                            return;
                                        }

                                        // 飼い主情報と連携情報でメールアドレスが一致する場合、メールアドレスの更新確認を行わない

                                        execAnimalfLinkAndAdvanceStatus(false);
                                        return;
                                    }

                                    // 上記以外（飼い主紐づけ有り or ANiCOM GO連携アポイントからメールアドレス未設定の場合）そのまま症例紐づけ実行

                                    execAnimalfLinkAndAdvanceStatus(false);

                                } catch (Exception e) {

                                    // 症例紐づけ処理に失敗しました。
                                    AnimalTyingForAnicomGoController.this.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailAnimalTyingForAnicomGo"));
                                }
                            };

                            // ダイアログ表示
                            AnimalTyingForAnicomGoController.this.confirmDialog("mainStage", dialogStage, 
                                                                                KikiApplication.Message.formatMessage("AnimalTyingForAnicomGo_AnimalTyingRegistComfirm", CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(), item.getTargetContractNo(), AnimalTyingForAnicomGoController.this.mKarteNoPrefixMap), item.getFamilyName() + KikiApplication.Message.getMessage("Common_BlankSepalator") + item.getAnimalName()), // カルテ番号:{0} {1}さんを紐づけしてもよろしいですか？
                                                                                okAction);

                            // This END entry is written right after the confirm dialog is shown.
                            // The linking itself happens later, when the user presses OK.
                            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(AnimalTyingForAnicomGoController.this.mTitle, (Button) mouseEvent.getSource()), "animalId=" + item.getAnimalId());

                        });

                        this.setGraphic(btn);

                    } else {

                        this.setGraphic(null);

                    }
                }
            };
            // Style class and centre alignment are set once per created cell, outside updateItem,
            // so they persist as the cell is reused for other rows.
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER);

            return cell;
        });

    }

    /**
     * 症例紐づけ後、指定のステータス更新を実行
     * 
     * @param mailAddressOverwriteFlag
     */
    private void execAnimalfLinkAndAdvanceStatus(boolean mailAddressOverwriteFlag) {

        // Called from the animal confirm handler and from both buttons of the mail-overwrite
        // dialog. Any exception, including one raised while navigating, ends in the animal-linking
        // failure dialog.
        try {

            // Passed empty to execAnimalLink. The id, animal id, karte status and stay flag read
            // back from it below feed the status handlers.
            ReceptInfoBean receptInfoResultBean = new ReceptInfoBean();

            // ANiCOM GO連携アポイントから症例紐づけする
            boolean isOtherUpdate = AnicomGoUtil.execAnimalLink(
                                            this.mAnicomGoAppointmentBean,
                                            mailAddressOverwriteFlag,
                                            this.mAnimalIdForTying,
                                            receptInfoResultBean,
                                            true);

            // 他のユーザにより更新済みであれば、更新処理中断
            if (isOtherUpdate) {

                // 症例紐づけ用の一時領域をクリア
                ReceptListModel.clearAnimalTyingShiftDisplayItem();
                // When the call reports that another user updated the appointment first, the
                // temporary linking items and the stored reception info are cleared. The method
                // then returns without navigating, leaving the user on this screen.
                KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(null);

                return;
            }

            // 紐づけ結果の受付情報を退避
            KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(receptInfoResultBean);

            // The date and the originating tab index are read from the shared bean. The tab index
            // alone picks the next step in the switch below.
            Calendar receptSelectDate = KikiApplication.LoginUser.getShiftDisplayBean().getReceptSelectDate();
            int receptListButtonId = KikiApplication.LoginUser.getShiftDisplayBean().getReceptListButtonId();
            // fwdDispId is set to -1 before any of the switch cases navigate.
            KikiApplication.LoginUser.getShiftDisplayBean().setFwdDispId(-1);

            // 起点タブで場合分け
            switch (receptListButtonId) {
                // Tab 0 only returns to the reception list and advances no status.
                case 0: {

                    // 受付一覧へ遷移
                    ReceptListView view = new ReceptListView();
                    view.showReceptList();

                    break;
                }
                // Tabs 1 to 4 all advance the linked reception to examination. The handler is
                // built from the reception info just returned, with the same arguments as the
                // payment and completion cases.
                case 1:
                case 2:
                case 3:
                case 4: {

                    // 診察ステータスへ進める
                    ReceptListActionHandler examineActionHandler = new ReceptListActionHandler(
                            this.mTitle,
                            436,
                            receptSelectDate,
                            receptListButtonId,
                            receptInfoResultBean.getId(),
                            receptInfoResultBean.getAnimalId(),
                            receptInfoResultBean.getKarteStatus(),
                            receptInfoResultBean.getStayFlag(),
                            true);

                    // advanceToExamineStatus receives true. The payment and completion calls below
                    // take no argument.
                    examineActionHandler.advanceToExamineStatus(true);

                    break;
                }
                // Tab 5 advances the same reception to payment.
                case 5: {

                    // 会計ステータスへ進める
                    ReceptListActionHandler paymentActionHandler = new ReceptListActionHandler(
                            this.mTitle,
                            436,
                            receptSelectDate,
                            receptListButtonId,
                            receptInfoResultBean.getId(),
                            receptInfoResultBean.getAnimalId(),
                            receptInfoResultBean.getKarteStatus(),
                            receptInfoResultBean.getStayFlag(),
                            true);

                    paymentActionHandler.advanceToPaymentStatus();

                    break;
                }
                // Tab 6 advances the same reception to completion.
                case 6: {

                    // 完了ステータスへ進める
                    ReceptListActionHandler completeActionHandler = new ReceptListActionHandler(
                            this.mTitle,
                            436,
                            receptSelectDate,
                            receptListButtonId,
                            receptInfoResultBean.getId(),
                            receptInfoResultBean.getAnimalId(),
                            receptInfoResultBean.getKarteStatus(),
                            receptInfoResultBean.getStayFlag(),
                            true);

                    completeActionHandler.advanceToCompleteStatus();

                    break;
                }
                // For any other tab value, nothing navigates after the link call has returned.
                default: {

                    // そのほかは遷移なし

                    break;
                }
            }

        } catch (Exception e) {

            // 症例紐づけ処理に失敗しました。
            AnimalTyingForAnicomGoController.this.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailAnimalTyingForAnicomGo"));
        }

    }

    /**
     * 【飼い主名】列作成
     *
     */
    private void createKeeperNameColumn() {

        // The cell value is the whole bean. The cell shows family and first name joined by the
        // name-separator message, while sorting uses the bean comparator, not the shown text.
        this.mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));

        this.mKeeperNameColumn.setCellFactory((column) -> {
            TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() {
                @Override
                public void updateItem(AnimalSearchBean item, boolean empty) {
                    if (item != null) {
                        // The tooltip repeats the text so names cut off by the column width can
                        // still be read in full.
                        String keeperName = item.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + item.getFirstName();
                        Label label = new Label(keeperName);
                        label.getStyleClass().add("text-16");
                        label.setTooltip(new Tooltip(keeperName));
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });

        // A column comparator compares cell values, which here are the AnimalSearchBean objects,
        // so sortAnimalKeeperName sees the full beans.
        Comparator<AnimalSearchBean> comp = newAnimalSearchBeanComparator();
        mKeeperNameColumn.setComparator(comp);

    }

    /**
     * 【カルテ番号】列作成
     *
     */
    private void createKarteNoColumn() {

        this.mKarteNoColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
        this.mKarteNoColumn.setCellFactory((column) -> {

            TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() { //個別セルの箱を作る

                @Override
                public void updateItem(AnimalSearchBean item, boolean empty) { //実際に動的にセットする項目
                    // The karte-number text comes from CommonUtil.getKarteNo, using both number
                    // parts, the row's contract number and mKarteNoPrefixMap, the same inputs as
                    // the confirm dialog's message.
                    if (item != null) {
                        // カルテ番号を代入
                        String karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(), item.getTargetContractNo(), AnimalTyingForAnicomGoController.this.mKarteNoPrefixMap);
                        Label label = new Label(karteNo);
                        label.getStyleClass().add("text-16");
                        label.setTooltip(new Tooltip(karteNo));
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });

        // Sorting by this column uses sortKarteNo: prefix first, then the padded number parts.
        Comparator<AnimalSearchBean> comp = (source, target) -> {

            return sortKarteNo(source, target);
        };

        mKarteNoColumn.setComparator(comp);

    }

    /**
     * カルテ番号で対象の症例検索結果を並び替え
     * @param source
     * @param target
     * @return
     */
    private int sortKarteNo(AnimalSearchBean source, AnimalSearchBean target) {

        // Both strings start empty and res at zero. The strings are filled only when the prefixes
        // tie.
        String src = "";
        String trg = "";
        int res = 0;

        // The prefix is looked up from each row's contract number. If only one side has a prefix,
        // the row with a prefix is placed first.
        String sourcePrefix = this.mKarteNoPrefixMap.get(source.getTargetContractNo());
        // mKarteNoPrefixMap is filled by SearchTask.call, so this lookup relies on a search having
        // run. A contract number missing from the map gives a null prefix.
        String targetPrefix = this.mKarteNoPrefixMap.get(target.getTargetContractNo());

        // カルテ番号頭文字を比較
        if ((sourcePrefix != null) && (targetPrefix != null)) {
            // Collator.getInstance uses the default locale's rules, so prefix order follows that
            // locale rather than raw character codes.
            res = Collator.getInstance().compare(sourcePrefix, targetPrefix);
        } else if ((sourcePrefix == null) && (targetPrefix == null)) {
            // Rows without any prefix tie here and fall through to the number comparison.
            res = 0;
        } else {
            // Example: source prefix null and target prefix set gives 1, so the target row sorts
            // first.
            res = (sourcePrefix == null) ? 1 : -1;
        }

        // カルテ番号頭文字が一致した場合、カルテ番号で比較
        if (res == 0) {
            // Each part is padded to width 8 or 4 by getZeroPaddingStr before joining, so parts of
            // different lengths line up position by position. With left zero padding, 12 and 3
            // become 000000120003, and 5 and 10 become 000000050010, so the second row sorts
            // first.
            src = CommonUtil.getZeroPaddingStr(8, source.getKarteNoFirst()) + CommonUtil.getZeroPaddingStr(4, source.getKarteNoSecond());
            trg = CommonUtil.getZeroPaddingStr(8, target.getKarteNoFirst()) + CommonUtil.getZeroPaddingStr(4, target.getKarteNoSecond());
            // The joined strings are compared with the same locale collator used for the prefixes.
            res = Collator.getInstance().compare(src, trg);
        }

        // ①カルテ番号頭文字,②カルテ番号の順で比較
        return res;
    }

    /**
     * 【動物名】列作成
     *
     */
    private void createAnimalNameColumn() {

        // The cell shows the animal name as stored. The comparator below sorts on
        // getAnimalNameJoin, not on this label text.
        this.mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory<AnimalSearchListTableViewData, AnimalSearchBean>("animalSearchBean"));
        this.mAnimalNameColumn.setCellFactory((column) -> {

            TableCell<AnimalSearchListTableViewData, AnimalSearchBean> cell = new TableCell<AnimalSearchListTableViewData, AnimalSearchBean>() { //個別セルの箱を作る

                @Override
                public void updateItem(AnimalSearchBean item, boolean empty) { //実際に動的にセットする項目
                    if (item != null) {
                        // 動物名を代入
                        String animalName = item.getAnimalName();
                        Label label = new Label(animalName);
                        label.getStyleClass().add("text-16");
                        label.setTooltip(new Tooltip(animalName));
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });

        // Sorting by animal name falls back to keeper name and then karte number when names are
        // equal.
        Comparator<AnimalSearchBean> comp = (source, target) -> {

            return sortAnimalName(source, target);
        };

        mAnimalNameColumn.setComparator(comp);

    }

    /**
     * 「飼い主名」（「飼い主名」→「カルテ番号」）で対象の症例検索結果を並び替え
     * @param source
     * @param target
     * @return 比較した関連
     */
    private int sortAnimalKeeperName(AnimalSearchBean source, AnimalSearchBean target) {

        // Plain String.compareTo orders by UTF-16 code units, unlike the collator used for karte
        // numbers. On a tie the karte-number comparison decides.
        int res = source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());

        // 飼い主名が一致した場合、カルテ番号で比較
        if (res == 0) {
            res = sortKarteNo(source, target); //カルテ番号で並び替え
        }

        return res;

    }

    /**
     * 「動物名」（「動物名」→「飼い主名」→「カルテ番号」）で対象の症例検索結果を並び替え
     * @param source
     * @param target
     * @return 比較した関連
     */
    private int sortAnimalName(AnimalSearchBean source, AnimalSearchBean target) {

        // Same code-unit ordering, on the joined animal name. A tie defers to
        // sortAnimalKeeperName, giving the full order: animal name, keeper name, karte number.
        int res = source.getAnimalNameJoin().compareTo(target.getAnimalNameJoin());

        // 動物名が一致した場合、飼い主名、カルテ番号で比較
        if (res == 0) {
            res = sortAnimalKeeperName(source, target);
        }

        return res;

    }

    /**
     * 飼い主検索結果一覧「確定ボタン」列の作成 
     *
     */
    private void createKeeperConfirmButtonColumn() {

        // Not sortable, like the animal confirm column.
        this.mKeeperConfirmButtonColumn.setSortable(false);
        // The whole KeeperSearchBean is the cell value, so the handler can read this row's id and
        // display name.
        this.mKeeperConfirmButtonColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));

        this.mKeeperConfirmButtonColumn.setCellFactory((column) -> {
            TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                @Override
                public void updateItem(KeeperSearchBean item, boolean empty) {
                    // A null item means an empty or reused row. Its graphic is cleared so no
                    // leftover button shows.
                    if (item != null) {

                        // ボタン作成
                        Button btn = new Button();
                        String buttonLabel = KikiApplication.Message.getMessage("Common_Confirm"); // 確定
                        btn.setText(buttonLabel);
                        btn.getStyleClass().add("detail-karte-button"); // CSSセレクタ
                        btn.setPrefWidth(75);

                        // クリックイベント
                        btn.setOnMouseClicked((MouseEvent mouseEvent) -> {

                            // The audit entry records the keeper id of the clicked row.
                            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(AnimalTyingForAnicomGoController.this.mTitle, (Button) mouseEvent.getSource()), "keeperId=" + item.getId());

                            Stage dialogStage = new Stage();
                            // 確定の時のイベント
                            EventHandler<ActionEvent> okAction = (okEvent) -> {
                                dialogStage.close();

                                // Exceptions from the keeper lookup or the navigation here show
                                // the keeper-linking failure dialog, not the animal one. The
                                // chosen keeper id is already in the shared bean by the time
                                // anything can fail.
                                try {

                                    // 選択した飼い主を紐づけ飼い主IDに設定
                                    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(item.getId());

                                    // ANiCOM GO連携アポイントからメールアドレスを設定済みの場合処理
                                    if (!CommonUtil.strIsEmpty(AnimalTyingForAnicomGoController.this.mAnicomGoAppointmentBean.getMailAddress())) {

                                        // The mail check runs whenever the appointment has a mail
                                        // address, with no tied-flag test; this table's columns
                                        // are only built when the screen is untied.
                                        KeeperBean keeperTyingBean = getPcsKeeperInfo(item.getId());

                                        // 飼い主情報のメールアドレスが未設定の場合、メールアドレス更新フラグを立てる
                                        if (CommonUtil.strIsEmpty(keeperTyingBean.getMailAddressFirst())) {

                                            // Unlike the animal path, nothing is linked here. The
                                            // overwrite choice is only recorded in the shared
                                            // shift display bean before animal registration opens.
                                            KikiApplication.LoginUser.getShiftDisplayBean().setMailAddressOverwriteFlag(true);

                                        } else if (!keeperTyingBean.getMailAddressFirst().equals(AnimalTyingForAnicomGoController.this.mAnicomGoAppointmentBean.getMailAddress())) {
                                            // 飼い主情報と連携情報でメールアドレスが異なる場合、メールアドレス更新確認ダイアログを表示
                                            showMailAddressOverwriteSelectDialogForKeeperTying();
                                            return; // ダイアログ表示するので後続処理なし
                                        }

                                        // 飼い主情報と連携情報でメールアドレスが一致する場合、メールアドレス更新フラグは立てない
                                    }

                                    // 症例登録画面へ移動（新規）
                                    AnimalRegistView animalRegistView = new AnimalRegistView();
                                    // Reached when the keeper mail was empty (flag set just
                                    // above), when it already equals the appointment's, or when
                                    // the appointment has no mail. In the last two cases the flag
                                    // keeps the false set in initialize.
                                    animalRegistView.showAnimalRegist();

                                } catch (Exception e) {
                                    // 飼い主紐づけ処理に失敗しました。
                                    AnimalTyingForAnicomGoController.this.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailKeeperTyingForAnicomGo"));
                                }
                            };

                            // ダイアログ表示
                            AnimalTyingForAnicomGoController.this.confirmDialog("mainStage", dialogStage, 
                                                                                KikiApplication.Message.formatMessage("AnimalTyingForAnicomGo_KeeperTyingRegistComfirm", item.getKeeperName()), // {0}さんを紐づけしてもよろしいですか？
                                                                                okAction);

                            // As with the animal button, this END entry follows the dialog's
                            // display, not the user's answer.
                            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(AnimalTyingForAnicomGoController.this.mTitle, (Button) mouseEvent.getSource()), "keeperId=" + item.getId());

                        });

                        this.setGraphic(btn);

                    } else {

                        this.setGraphic(null);

                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER);

            return cell;
        });

    }

    /**
     * 【飼い主名】列作成
     *
     */
    private void createKeeperKeeperNameColumn() {

        // The cell shows getKeeperName, but sorting uses sortKeeperName, which compares
        // getKeeperNameJoinForAnimalTying and then the first phone number.
        this.mKeeperKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));

        this.mKeeperKeeperNameColumn.setCellFactory((column) -> {
            TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                @Override
                public void updateItem(KeeperSearchBean item, boolean empty) {
                    if (item != null) {
                        String keeperName = item.getKeeperName();
                        Label label = new Label(keeperName);
                        label.getStyleClass().add("text-16");
                        label.setTooltip(new Tooltip(keeperName));
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });

        Comparator<KeeperSearchBean> comp = newKeeperSearchBeanComparator();
        mKeeperKeeperNameColumn.setComparator(comp);

    }

    /**
     * 【郵便番号】列作成
     *
     */
    private void createKeeperPostalCodeColumn() {

        this.mKeeperPostalCodeColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        this.mKeeperPostalCodeColumn.setCellFactory((column) -> {

            TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() { //個別セルの箱を作る

                @Override
                public void updateItem(KeeperSearchBean item, boolean empty) { //実際に動的にセットする項目
                    if (item != null) {
                        // Defaults to empty, so a keeper with no region code shows an empty cell
                        // even when a town code exists.
                        String postalCode = "";
                        // isEmpty is called directly on the region code, so this expects a
                        // non-null string from the bean.
                        if (!item.getPostalRegionCodeFirst().isEmpty()) {
                            // 地域郵便番号−街区郵便番号で組み立て
                            postalCode = item.getPostalRegionCodeFirst() + KikiApplication.Message.getMessage("Common_HalfHyphen") + item.getPostalTownCodeFirst(); //半角ハイフン
                        }
                        Label label = new Label(postalCode);
                        label.getStyleClass().add("text-16");
                        label.setTooltip(new Tooltip(postalCode));
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });

        // Sorting goes through sortPostalCode on getPostalCodeFirst, not on the text built in the
        // cell.
        Comparator<KeeperSearchBean> comp = (source, target) -> {

            return sortPostalCode(source, target);
        };

        mKeeperPostalCodeColumn.setComparator(comp);
    }

    /**
     * 【住所】列作成
     *
     */
    private void createKeeperAddressColumn() {

        this.mKeeperAddressColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));

        this.mKeeperAddressColumn.setCellFactory((column) -> {
            TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                @Override
                public void updateItem(KeeperSearchBean item, boolean empty) {
                    // Address, detail and bill name are joined with no separator, matching the
                    // tied-keeper address label in initSearchCondition.
                    if (item != null) {
                        // 住所・住所詳細・請求先名を連結
                        String address = item.getAddressFirst() + item.getAddressDetailFirst() + item.getBillNameFirst();
                        Label label = new Label(address);
                        label.getStyleClass().add("text-16");
                        label.setTooltip(new Tooltip(address));
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });

        // Sorting by this column orders by postal code first (see sortAddress), so the visible
        // address decides only among rows with equal postal codes.
        Comparator<KeeperSearchBean> comp = (source, target) -> {

            return sortAddress(source, target);
        };

        mKeeperAddressColumn.setComparator(comp);

    }

    /**
     * 【電話番号】列作成
     *
     */
    private void createKeeperPhoneNoColumn() {

        this.mKeeperPhoneNoColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));

        this.mKeeperPhoneNoColumn.setCellFactory((column) -> {
            TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                @Override
                public void updateItem(KeeperSearchBean item, boolean empty) {
                    if (item != null) {
                        // Only the first phone number is shown and used for sorting.
                        Label label = new Label(item.getPhoneNoFirst());
                        label.getStyleClass().add("text-16");
                        label.setTooltip(new Tooltip(item.getPhoneNoFirst()));
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });

        Comparator<KeeperSearchBean> comp = (source, target) -> {

            return sortPhoneNumber(source, target);
        };

        mKeeperPhoneNoColumn.setComparator(comp);

    }

    /**
     * 【メールアドレス】列作成
     *
     */
    private void createKeeperMailAddressColumn() {

        this.mKeeperMailAddressColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));

        this.mKeeperMailAddressColumn.setCellFactory((column) -> {
            TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                @Override
                public void updateItem(KeeperSearchBean item, boolean empty) {
                    if (item != null) {
                        // Only the first mail address is shown and used for sorting.
                        Label label = new Label(item.getMailAddressFirst());
                        label.getStyleClass().add("text-16");
                        label.setTooltip(new Tooltip(item.getMailAddressFirst()));
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });

        Comparator<KeeperSearchBean> comp = (source, target) -> {

            return sortMailAddress(source, target);
        };

        mKeeperMailAddressColumn.setComparator(comp);

    }

    /**
     * 「飼い主名」（「飼い主名（飼い主紐づけ時表示）」→「電話番号」）で対象の飼い主検索結果を並び替え
     * @param source
     * @param target
     * @return 比較した関連
     */
    private int sortKeeperName(KeeperSearchBean source, KeeperSearchBean target) {

        // Code-unit comparison of the joined name, with ties broken by the first phone number,
        // also by plain compareTo. The postal-code, phone and mail sorts all end here on a tie, so
        // every keeper sort finishes on name, then phone.
        int res = source.getKeeperNameJoinForAnimalTying().compareTo(target.getKeeperNameJoinForAnimalTying());

        // 飼い主名が一致した場合、電話番号で比較
        if (res == 0) {
            res = source.getPhoneNoFirst().compareTo(target.getPhoneNoFirst());
        }

        return res;

    }

    /**
     * 「郵便番号」（「郵便番号」→「飼い主名」→「電話番号」）で対象の飼い主検索結果を並び替え
     * @param source
     * @param target
     * @return 比較した関連
     */
    private int sortPostalCode(KeeperSearchBean source, KeeperSearchBean target) {

        // CommonUtil.sortString compares the postal codes. Ties go to sortKeeperName, giving the
        // order postal code, keeper name, phone.
        int res = CommonUtil.sortString(source.getPostalCodeFirst(), target.getPostalCodeFirst());

        // 郵便番号が一致した場合、飼い主名で比較
        if (res == 0) {
            res = sortKeeperName(source, target);
        }

        return res;

    }

    /**
     * 「住所」（「郵便番号」→「住所」）で対象の飼い主検索結果を並び替え
     * @param source
     * @param target
     * @return 比較した関連
     */
    private int sortAddress(KeeperSearchBean source, KeeperSearchBean target) {

        // 郵便番号が空の場合は末尾に並べる
        String srcPostalCode = source.getPostalCodeFirst();
        // An empty source code is replaced by 999-9999 before comparing. Because the comparison is
        // plain compareTo, such a row ties with a real code of the same text and is then ordered
        // by address.
        if (srcPostalCode.isEmpty()) {
            srcPostalCode = "999-9999";
        }

        String trgPostalCode = target.getPostalCodeFirst();
        if (trgPostalCode.isEmpty()) {
            trgPostalCode = "999-9999";
        }

        // Unlike sortPostalCode, this uses String.compareTo. A tie compares full addresses with
        // CommonUtil.sortString, not keeper names.
        int res = srcPostalCode.compareTo(trgPostalCode);

        // 郵便番号が一致した場合、住所で比較
        if (res == 0) {
            res = CommonUtil.sortString(source.getFullAddressFirst(), target.getFullAddressFirst()); //住所
        }

        return res;

    }

    /**
     * 「電話番号」（「電話番号」→「飼い主名」）で対象の飼い主検索結果を並び替え
     * @param source
     * @param target
     * @return 比較した関連
     */
    private int sortPhoneNumber(KeeperSearchBean source, KeeperSearchBean target) {

        // Ties go to sortKeeperName, whose own tie-break is the phone again. Rows with equal phone
        // and name therefore compare as equal.
        int res = CommonUtil.sortString(source.getPhoneNoFirst(), target.getPhoneNoFirst());

        // 電話番号が一致した場合、飼い主名で比較
        if (res == 0) {
            res = sortKeeperName(source, target);
        }

        return res;

    }

    /**
     * 「メールアドレス」（「メールアドレス」→「飼い主名」）で対象の飼い主検索結果を並び替え
     * @param source
     * @param target
     * @return 比較した関連
     */
    private int sortMailAddress(KeeperSearchBean source, KeeperSearchBean target) {

        // The order is mail address, then keeper name, then phone.
        int res = CommonUtil.sortString(source.getMailAddressFirst(), target.getMailAddressFirst()); //メールアドレス

        // メールアドレスが一致した場合、飼い主名で比較
        if (res == 0) {
            res = sortKeeperName(source, target); //飼い主名
        }

        return res;

    }

    /**
     * 戻るボタン押下時のイベントハンドラ
     *
     * @param event 戻るボタン押下時のAction Event
     */
    public void onClickReturnButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mReturnButton));

        //登録せずに受付一覧へ遷移
        KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(null);
        // The appointment id is cleared before leaving. Nothing entered on this screen is saved,
        // and no link is made.
        ReceptListView view = new ReceptListView();
        view.showReceptList();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mReturnButton));

    }

    /**
     * クリアボタン押下時のイベントハンドラ
     *
     * @param event クリアボタン押下時のAction Event
     */
    public void onClickClearButton(ActionEvent event) {

        // Clearing only resets the inputs. The result tables keep their rows until the next
        // search.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mConditionClearButton));

        // 飼い主情報入力エリア ※ANiCOM　GOアポイントの飼い主紐づけ済み場合はクリアせず。
        if (this.mKeeperBean == null) {
            // mKeeperBean is non-null only when the screen is tied, so this test is the same as
            // !mKeeperTiedFlag, and the disabled keeper inputs are left alone.
            this.mKeeperFamilyName.setText(this.mAnicomGoAppointmentBean.getFamilyName());
            this.mKeeperFirstName.setText(this.mAnicomGoAppointmentBean.getFirstName());
            this.mEmailAddress.setText(this.mAnicomGoAppointmentBean.getMailAddress());
            this.mPhoneNumber.setText(this.mAnicomGoAppointmentBean.getPhoneNo());
        }

        // 症例情報入力エリア
        this.mAnimalKarteNoFirst.setText("");
        this.mAnimalKarteNoSecond.setText("");
        // The animal name goes back to the appointment's name rather than to empty, while both
        // karte-number parts are emptied.
        this.mAnimalFirstName.setText(this.mAnicomGoAppointmentBean.getName());

        // The try covers only the combo resets, which can throw. On failure the error dialog is
        // shown, and the finally block still writes the END audit entry.
        try {
            // カルテ番号プレフィックス初期化
            if (CommonUtil.isCentralizedCustomerGroup()) {
                // An empty contract number selects the first prefix row whose id is empty. If no
                // row has that id, the current selection is left as it is.
                this.setKarteNoPrefixComboBox(this.mAnimalKarteNoPrefix, "");
            }

            // Species goes back to the row matching the appointment's species, chosen the same way
            // as at screen start.
            MasterModel.setComboBox(this.mAnimalSpecies, "species", this.getSpeciesItemIdToSelect(), this.mAnicomGoAppointmentBean.getTargetContractNo());
        } catch (Exception e) {
            // 画面表示に失敗しました。
            this.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDispScreen"), e);
            return;
        } finally {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mConditionClearButton));
        }

    }

    /**
     * 検索ボタン押下時のイベントハンドラ
     *
     * @param event 検索ボタン押下時のAction Event
     */
    public void onClickSearchButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mSearchButton));

        //飼い主電話番号半角チェック
        if (this.mPhoneNumber.getText().length() > 0 && !getValidator().validate(this.mPhoneNumber.getText(), "Keeper_Phone_Number_Reg")) {

            // The phone field is checked only when non-empty, against the Keeper_Phone_Number_Reg
            // rule. On failure no search starts, and the previous results stay.
            this.alertDialog("mainStage", KikiApplication.Message.getMessage("AnimalKeeperSearch_KeeperPhoneNumberInvalidCharacter")); // 電話番号には半角数字のみ入力してください。
            return;
        }

        // 症例検索処理を実行するためのタスクを作成 
        this.showProgress(this.mTopPane);
        // Same progress-and-disable pattern as initialize. SearchTask's callbacks undo it.
        this.mScrollPane.setDisable(true);
        // A new task is created on each press, and the conditions are read when its call method
        // runs.
        Task<Boolean> task = new SearchTask();
        new Thread(task).start();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mSearchButton));

    }

    /**
     * 新規登録ボタン押下時のイベントハンドラ
     *
     * @param event 新規登録ボタン押下時のAction Event
     */
    public void onClickRegistButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mRegistButton));

        // ダイアログ表示
        Stage dialogStage = new Stage();
        // 確定の時のイベント
        EventHandler<ActionEvent> okAction = (okEvent) -> {
            // The confirm dialog is closed before navigating.
            dialogStage.close();

            // Tied: no keeper needs registering, so the appointment's keeper id is stored as the
            // keeper for the new animal and animal registration opens. Untied: keeper registration
            // opens, and no keeper id is set here.
            if (this.mKeeperTiedFlag) {

                // 選択したANiCOM GOアポイントに紐づいた飼い主を紐づけ飼い主IDに設定
                KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(this.mAnicomGoAppointmentBean.getKeeperId());

                // 症例登録画面へ移動（新規）
                AnimalRegistView animalRegistView = new AnimalRegistView();
                animalRegistView.showAnimalRegist();

            } else {

                // 飼い主登録画面へ移動
                KeeperRegistView keeperRegistView = new KeeperRegistView();
                keeperRegistView.showKeeperRegist();
            }

        };

        // 紐づけ済み飼い主は新規登録が無いのでメッセージでの出し分けが必要
        String messageKey = "";
        // The message key follows the same tied/untied split as okAction, so the dialog text
        // matches where OK leads.
        if (this.mKeeperTiedFlag) {
            messageKey = "AnimalTyingForAnicomGo_AnimalRegistComfirm"; // 症例新規登録確認
        } else {
            messageKey = "AnimalTyingForAnicomGo_KeeperRegistComfirm"; // 飼い主新規登録確認
        }

        // ダイアログ表示
        this.confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage(messageKey), okAction);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mRegistButton));

    }

    /**
     * 紐づけ時メールアドレスを上書きするかダイアログを表示
     *
     */
    private void showMailAddressOverwriteSelectDialogForAnimalTying() {

        // ダイアログ表示
        Stage dialogStage = new Stage();

        // Shown only from the animal confirm path, when the owner's mail differs from the
        // appointment's. Both answers go on to link the animal and differ only in the overwrite
        // flag passed.
        String message = KikiApplication.Message.getMessage("AnimalTyingForAnicomGo_MailAddressOverwriteSelect"); // 飼い主のメールアドレスをANiCOM GOに登録されているメールアドレスに変更します。
        String buttonYes = KikiApplication.Message.getMessage("AnimalTyingForAnicomGo_MailAddressOverwriteSelectButtonYes"); //はい（変更する）
        // The No label and handler are passed to selectDialog before the Yes ones.
        String buttonNo = KikiApplication.Message.getMessage("AnimalTyingForAnicomGo_MailAddressOverwriteSelectButtonNo"); //いいえ（変更しない）
        // はいイベント
        EventHandler<ActionEvent> yesEvent = (okEvent) -> {

            dialogStage.close();

            // メールアドレスを更新し、紐づけ処理を実行
            execAnimalfLinkAndAdvanceStatus(true);

        };

        // いいえイベント
        EventHandler<ActionEvent> noEvent = (okEvent) -> {

            dialogStage.close();

            // メールアドレスを更新せず、紐づけ処理を実行
            execAnimalfLinkAndAdvanceStatus(false);

        };

        // ダイアログ表示
        DialogManager.selectDialog("mainStage", dialogStage, message, buttonNo, buttonYes, noEvent, yesEvent);

    }

    /**
     * 紐づけ時メールアドレスを上書きするかダイアログを表示
     *
     */
    private void showMailAddressOverwriteSelectDialogForKeeperTying() {

        // ダイアログ表示
        Stage dialogStage = new Stage();

        // Keeper-path variant: the answer only decides the shared overwrite flag, and both buttons
        // open animal registration without linking anything.
        String message = KikiApplication.Message.getMessage("AnimalTyingForAnicomGo_MailAddressOverwriteSelect"); // 飼い主のメールアドレスをANiCOM GOに登録されているメールアドレスに変更します。
        String buttonYes = KikiApplication.Message.getMessage("AnimalTyingForAnicomGo_MailAddressOverwriteSelectButtonYes"); //はい（変更する）
        String buttonNo = KikiApplication.Message.getMessage("AnimalTyingForAnicomGo_MailAddressOverwriteSelectButtonNo"); //いいえ（変更しない）

        // はいイベント
        EventHandler<ActionEvent> yesEvent = (okEvent) -> {

            dialogStage.close();

            // メールアドレスを更新する
            KikiApplication.LoginUser.getShiftDisplayBean().setMailAddressOverwriteFlag(true);

            // 症例登録画面へ移動（新規）
            AnimalRegistView animalRegistView = new AnimalRegistView();
            animalRegistView.showAnimalRegist();

        };

        // いいえイベント
        EventHandler<ActionEvent> noEvent = (okEvent) -> {

            // No leaves the shared overwrite flag untouched.
            dialogStage.close();

            // メールアドレスを更新しない
            // 症例登録画面へ移動（新規）
            AnimalRegistView animalRegistView = new AnimalRegistView();
            animalRegistView.showAnimalRegist();

        };

        // ダイアログ表示
        DialogManager.selectDialog("mainStage", dialogStage, message, buttonNo, buttonYes, noEvent, yesEvent);

    }

    /**
     * ANiCOM GO連携情報の種別情報から種別コンボボックスで選択する行を取得
     *
     * @return ItemId
     */
    private int getSpeciesItemIdToSelect() {

        // ANiCOM GO連携情報の種別名に一致する種別情報リストを取得
        ArrayList<ComboBoxBean> speciesComboList = (ArrayList<ComboBoxBean>) mAnimalSpecies.getItems().stream()
                                                                                                     .filter(bean -> bean.getLabel().equals(this.mAnicomGoAppointmentBean.getSpecies()))
                                                                                                     .collect(Collectors.toList());

        // 上記List変数が要素数1の場合、対象の種別コンボ行を取得する
        if (speciesComboList.size() == 1) {
            // Exactly one combo label equal to the appointment's species text gives that row's
            // item id. No matching label, or two rows with the same label, both fall to the else
            // branch. The match is exact string equality.
            return speciesComboList.get(0).getItemId();
        } else {
            // 上記以外の場合は9999を返す
            return 9999;
        }

    }

    /**
     * カルテ番号頭文字コンボボックスで指定の契約番号に一致する行を選択
     * @param comboBox コンボボックス
     * @param targetContractNo 契約番号
     */
    private void setKarteNoPrefixComboBox(ComboBox<ComboBoxBean> comboBox, String targetContractNo) {

        // A linear scan from the top. The first item whose id equals targetContractNo is selected
        // and the loop stops, so later items with the same id are ignored.
        ObservableList<ComboBoxBean> itemList = comboBox.getItems();

        for (int i = 0; i < itemList.size(); i++) {
            ComboBoxBean bean = itemList.get(i);
            // With no match, the loop ends without changing the selection.
            if (bean.getId().equals(targetContractNo)) {
                comboBox.getSelectionModel().select(i);
                break;
            }
        }

    }

    /**
     * 飼い主紐づけ済みの場合は、検索結果エリアのレイアウト調整
     *
     */
    private void adjustSearchResultBox() {

        // 画面レイアウト内の飼い主検索結果表示ペインを削除
        this.mSearchResultBox.getChildren().remove(this.mKeeperSearchResultPane);

        //症例検索結果表示ペインすべての高さ調整
        this.mAnimalSearchResultPane.setPrefHeight(this.mAnimalSearchResultPane.getPrefHeight()
                + this.mKeeperSearchResultPane.getPrefHeight() + this.mSearchResultBox.getSpacing());

        //症例検索結果一覧表示ペインすべての高さ調整
        this.mAnimalSearchResultListPane.setPrefHeight(this.mAnimalSearchResultListPane.getPrefHeight()
                + this.mKeeperSearchResultPane.getPrefHeight() + this.mSearchResultBox.getSpacing());

        //症例検索結果一覧の高さ調整
        this.mAnimalSearchList.setPrefHeight(this.mAnimalSearchList.getPrefHeight()
                + this.mKeeperSearchResultPane.getPrefHeight() + this.mSearchResultBox.getSpacing());

    }

    /**
     * 飼い主IDから契約番号を取得し、
     * 飼い主情報を取得する
     * @param keeperId 飼い主ID
     * @return 飼い主情報
     * @throws Exception 
     */
    public KeeperBean getPcsKeeperInfo(String keeperId) throws Exception {

        // 飼い主モデルインスタンスを作成
        KeeperModel keeperModel = new KeeperModel();

        // 飼い主IdからtargetContractNoを取得
        String targetContractNo = keeperModel.getTargetContractNoById(keeperId, true);

        // 飼い主情報を取得
        JSONObject jsonKeeper = keeperModel.getPcs(targetContractNo, keeperId);
        // The contract number is first looked up from the keeper id because getPcs needs both
        // values. It is then written into the JSON so the returned KeeperBean carries it too. Any
        // exception propagates to the confirm handlers, which show their failure dialogs.
        jsonKeeper.put("targetContractNo", targetContractNo);

        // 飼い主情報のJSONオブジェクトから、飼い主情報Beanへ詰め替えて返却
        return keeperModel.jsonToBean(jsonKeeper);
    }

    /**
     * コンポーネントイベントを設定する
     *
     */
    private void setComponentEvent() {

        // 症例選択リスト選択後にタブを押下時のコンポーネントフォーカス指定
        this.mAnimalSearchList.addEventFilter(KeyEvent.KEY_PRESSED, (KeyEvent keyEvent) -> {
            // Event filters run before the table's own key handling, so consuming Tab here stops
            // the default focus move. runLater then moves focus after the current event has
            // finished.
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown() == false) {
                // タブを押下した際のデフォルトの動きを上書き
                keyEvent.consume();
                // イベント後のタイミングでフォーカス変更を行う
                Platform.runLater(() -> {
                    // 飼い主紐づけられている場合は戻るボタンにフォーカス移動（飼い主一覧非表示のため）
                    if (mKeeperTiedFlag) {
                        // Tied: the keeper table is not in the layout, so Tab from the animal
                        // table goes straight to the return button.
                        this.mReturnButton.requestFocus();
                    } else {
                        // 飼い主紐づけられていない場合は飼い主選択リストにフォーカス移動
                        this.mKeeperSearchList.requestFocus();
                    }
                });
            }
        });

        // 飼い主選択リスト選択後にタブを押下時のコンポーネントフォーカス指定
        this.mKeeperSearchList.addEventFilter(KeyEvent.KEY_PRESSED, (KeyEvent keyEvent) -> {
            // Shift+Tab is tested first, because the plain Tab branch below checks only the key
            // code and would also match it.
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown() == true) {
                // シフト-タブを押下した際のデフォルトの動きを上書き
                keyEvent.consume();
                // イベント後のタイミングでフォーカス変更を行う
                Platform.runLater(() -> {
                    // 症例リストにフォーカス移動
                    this.mAnimalSearchList.requestFocus();
                });
            } else if (keyEvent.getCode() == KeyCode.TAB) {
                // タブを押下した際のデフォルトの動きを上書き
                keyEvent.consume();
                // イベント後のタイミングでフォーカス変更を行う
                Platform.runLater(() -> {
                    // 戻るボタンにフォーカス移動
                    this.mReturnButton.requestFocus();
                });
            }
        });

        // 戻るボタン選択後にシフト-タブを押下時のコンポーネントフォーカス指定
        this.mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, (KeyEvent keyEvent) -> {
            // The return button handles only Shift+Tab, sending focus back to whichever table
            // comes before it. Plain Tab keeps the default traversal.
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown() == true) {
                keyEvent.consume();
                Platform.runLater(() -> {
                    // 飼い主紐づけられている場合は症例選択リストにフォーカス移動（飼い主一覧非表示のため）
                    if (mKeeperTiedFlag) {
                        mAnimalSearchList.requestFocus();
                    } else {
                        // 飼い主紐づけられていない場合は飼い主選択リストにフォーカス移動
                        mKeeperSearchList.requestFocus();
                    }
                });
            }
        });

    }

    /**
     * 飼い主・症例紐づけ検索処理実行タスククラス
     */
    class SearchTask extends Task<Boolean> {

        /* (非 Javadoc)
         * @see javafx.concurrent.Task#call()
         */
        @Override
        protected Boolean call() throws Exception {

            // カルテ番号頭文字マップを取得し変数にセット
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            // Stored on the controller field because the karte-number cells and sortKarteNo read
            // it later on the application thread. It is replaced on every search.
            mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

            // 各コンボボックスから選択された値を取得し、症例検索条件設定
            setAnimalSearchConditionBean();

            // 検索処理を実行し、各件数を取得
            getSearchResult();

            // Reaching here means every lookup finished without throwing. Any exception instead
            // routes to failed.
            return true;
        }

        /* (非 Javadoc)
         * @see javafx.concurrent.Task#succeeded()
         */
        @Override
        protected void succeeded() {

            // Runs on the application thread. The overlay and the scroll-pane lock set when the
            // search started are undone first.
            removeProgress(mTopPane);
            // The tables are then rebuilt and filled only if both limits below hold: at most 10000
            // animal rows, and, when untied, at most 10000 keeper rows. mKeeperTiedFlag is tested
            // first, so the keeper list, never fetched when tied, is not touched. Over the limit,
            // neither table gets new rows, and the many-data dialog is shown.
            mScrollPane.setDisable(false);

            // 各テーブルの初期化
            initTableView();

            // 予め取得した件数のみ一覧にセット
            if ((mAnimalSearchBean.size() <= 10000) && (mKeeperTiedFlag || (mKeeperSearchBean.size() <= 10000))) {

                // 各件数について10000以下の場合のみ処理
                // ソートを施してからテーブルにセット
                Collections.sort(mAnimalSearchBean, newAnimalSearchBeanComparator());
                // Sorting before setting makes the table open in keeper-name, then karte-number
                // order, with no column sort selected.
                setAnimalList(mAnimalSearchBean);

                // 飼い主未紐づけ時のみ処理
                if (!mKeeperTiedFlag) {
                    // ソートを施してからテーブルにセット
                    Collections.sort(mKeeperSearchBean, newKeeperSearchBeanComparator());
                    // Keeper rows are pre-sorted by joined keeper name and then phone.
                    setKeeperList(mKeeperSearchBean);
                }

            } else {
                // 上記以外の場合はメッセージ表示
                alertDialog("mainStage", KikiApplication.Message.getMessage("SearchResult_ManyData"));
            }

            super.succeeded();

        }

        /* (非 Javadoc)
         * @see javafx.concurrent.Task#failed()
         */
        @Override
        protected void failed() {

            // Also runs on the application thread. The same unlock as in succeeded runs first so
            // the error dialog is usable, and the tables keep their previous rows.
            removeProgress(mTopPane);
            mScrollPane.setDisable(false);
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalTyingForAnicomGoSearchInfo"), getException().getMessage(), getException()); // 飼い主・症例紐づけ画面の検索処理に失敗しました。
            // The exception is cast to Exception for alertDialog. This dialog uses getStageName,
            // not the mainStage name used elsewhere in this class.
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnimalTyingForAnicomGoSearchInfo"), (Exception) getException()); // 検索処理で異常が発生しました。
            super.failed();

        }

    }

}
