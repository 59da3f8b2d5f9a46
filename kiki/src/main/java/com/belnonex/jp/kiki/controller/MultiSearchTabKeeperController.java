/*
 * Drives the keeper tab of a multi-condition search screen and converts between its controls and a
 * MultiSearchKeeperBean. initialize fills the combo boxes from master data and creates one
 * CheckBox per keeper type in mKeeperType, recording the same types in mTypeList. It must run
 * before the other methods, because they read those items and checkboxes. getMultiSearchKeeperBean
 * reads the controls into a bean, setCondition writes a bean back, and clearCondition restores the
 * defaults. validateKeeperTab gathers error messages for the text fields.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MultiSearchKeeperBean;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * 「保護者・登録情報」タブの画面アクションクラス
 *
 */
public class MultiSearchTabKeeperController extends KikiBaseController implements Initializable {

    @FXML
    @Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_KeeperTab_FamilyName")
    private TextField mKeeperFamilyName; // 保護者名(姓)
    @FXML
    @Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_KeeperTab_FirstName")
    private TextField mKeeperFirstName; // 保護者名(名)
    /**
     * The annotations check the postal code halves only as half-width digits. Their required
     * lengths of 3 and 4 characters are checked separately in validateKeeperTab.
     */
    @FXML
    @Validate(validator = ControlValidator.HALF_WIDTH_DIGIT, labelKey = "MultiSearch_TabAndLabel_KeeperTab_PostalCodeFirst")
    private TextField mPostalCodeFirst; // 郵便番号(上)
    @FXML
    @Validate(validator = ControlValidator.HALF_WIDTH_DIGIT, labelKey = "MultiSearch_TabAndLabel_KeeperTab_PostalCodeSecond")
    private TextField mPostalCodeSecond; // 郵便番号(下)
    @FXML
    @Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_KeeperTab_Address")
    private TextField mAddress; // 御住所
    @FXML
    @Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_KeeperTab_PhoneNumber")
    private TextField mPhoneNumber; // 電話番号
    @FXML
    @Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_KeeperTab_MailAddress")
    private TextField mEmailAddress; // Eメールアドレス
    /**
     * The Yes, No and All radio buttons map to codes 0, 1 and 2 in the bean, and All is the
     * fallback whenever neither Yes nor No is selected.
     */
    @FXML
    private RadioButton mDmPostCardYes; // ダイレクトメールの送付先・はがき(要)
    @FXML
    private RadioButton mDmPostCardNo; // ダイレクトメールの送付先・はがき(不要)
    @FXML
    private RadioButton mDmPostCardAll; // ダイレクトメールの送付先・はがき(すべて)
    @FXML
    private RadioButton mDmEmailYes; // ダイレクトメールの送付先・Eメール(要)
    @FXML
    private RadioButton mDmEmailNo; // ダイレクトメールの送付先・Eメール(不要)
    @FXML
    private RadioButton mDmEmailAll; // ダイレクトメールの送付先・Eメール(すべて)
    @FXML
    private ToggleGroup mDmPostCardGroup; // ダイレクトメールの送付先・はがきのグループ属性
    @FXML
    private ToggleGroup mDmEmailGroup; // ダイレクトメールの送付先・Eメールのグループ属性
    @FXML
    private ComboBox<ComboBoxBean> mJob; // 職業
    @FXML
    private ComboBox<ComboBoxBean> mVisitReason; // 来園契機
    /**
     * The Hbox and pane fields exist so initialize can move each row up when the hospital row is
     * hidden.
     */
    @FXML
    private HBox mDiscountClassificationHbox; // 割引区分・格納先
    @FXML
    private ComboBox<ComboBoxBean> mDiscountClassification; // 割引区分
    /**
     * Its CheckBox children are created at runtime by initKeeperType, each with its type's item id
     * as node id; those ids are what the search bean carries.
     */
    @FXML
    private VBox mKeeperType; // 保護者種別
    @FXML
    private TitledPane mKeeperTypePane; // 保護者種別の外枠
    @FXML
    private HBox mKeeperTypeHbox; // 保護者種別・格納先
    @FXML
    private TextField mIntoroducer; // 紹介者名
    @FXML
    private HBox mIntoroducerHbox; // 紹介者名・格納先
    @FXML
    private TextField mKeeperMemo; // 保護者メモ
    @FXML
    private HBox mKeeperMemoHbox; // 保護者メモ・格納先
    /**
     * Unlike the other combos, this one holds CentralizedCustomerBean items, and its selection is
     * matched by contract number.
     */
    @FXML
    private ComboBox<CentralizedCustomerBean> mKeeperPrimaryHospital; // 保護者かかりつけ医
    @FXML
    private HBox mKeeperPrimaryHospitalHbox; // 保護者かかりつけ医・格納先
    /**
     * Filled in step with the checkboxes added to mKeeperType, so both keep the same type order;
     * getKeeperTypeList hands out this field itself.
     */
    private ArrayList<OwnerPropertyBean> mTypeList = new ArrayList<OwnerPropertyBean>(); // 保護者種別の選択肢

    /**
     * Layout Y positions used only when the hospital row is hidden, so the rows below it move up.
     */
    private static final double TOPANCHOR_DISCOUNT_CLASSIFICATION = 303;
    private static final double TOPANCHOR_KEEPER_TYPE = 341;
    private static final double TOPANCHOR_INTORODUCER = 371;
    private static final double TOPANCHOR_KEEPER_MEMO = 404;

    /**
     * 初期化処理
     * @param location ロケーション
     * @param resources リソース
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The matching end message is logged in the finally block, so it is written even when
        // setup fails.
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(location, resources);
        try {
            // When the group check fails, the hospital row is hidden but its combo is still filled
            // below; its selection stays at index 0 unless setCondition changes it.
            if (!CommonUtil.isCentralizedCustomerGroup()) {
                // 身元引受医療機関を使用していない場合
                // 身元引受医療機関区分を非表示
                mKeeperPrimaryHospitalHbox.setVisible(false);
                // レイアウト位置を変更
                mDiscountClassificationHbox.setLayoutY(TOPANCHOR_DISCOUNT_CLASSIFICATION);
                // The keeper-type Hbox and its TitledPane get the same Y, so the frame stays
                // aligned with its content.
                mKeeperTypeHbox.setLayoutY(TOPANCHOR_KEEPER_TYPE);
                mKeeperTypePane.setLayoutY(TOPANCHOR_KEEPER_TYPE);
                mIntoroducerHbox.setLayoutY(TOPANCHOR_INTORODUCER);
                mKeeperMemoHbox.setLayoutY(TOPANCHOR_KEEPER_MEMO);
            }
            // コンボボックスの初期化
            initComboBox();
            // 保護者種別の初期化
            initKeeperType();
        } catch (Exception e) {
            // Any failure in combo or checkbox setup skips the remaining setup and shows a dialog
            // whose close action leads to the main menu.
            showErrorDialog("Error_FailDispScreen", e);
            return;
        } finally {
            // Runs on the return path from the catch block as well.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * コンボボックスの初期化
     * @throws Exception 例外
     */
    private void initComboBox() throws Exception {

        // 職業のコンボボックス初期化
        this.setInitCombBox(mJob, "job");
        // 来園契機のコンボボックス初期化
        this.setInitCombBox(mVisitReason, "chance");

        // 割引区分のコンボボックス初期化
        mDiscountClassification.getItems().clear();
        // Follows the same sequence as setInitCombBox (clear, fill, add the not-select entry, then
        // add old-master entries for the group), but takes its items from DiscountMasterModel.
        DiscountMasterModel.initComboBox(mDiscountClassification);
        MasterModel.addComboBoxToNotSelect(mDiscountClassification);
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // 身元引受医療機関コンテンツ用の場合は旧マスター分を加える
            DiscountMasterModel.addComboBoxToOldMaster(mDiscountClassification);
        }

        // 保護者かかりつけ医のコンボボックス
        ObservableList<CentralizedCustomerBean> list = mKeeperPrimaryHospital.getItems();
        // Clearing first keeps a repeated initialization from stacking duplicate hospitals.
        list.clear();
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        // The own-hospital entry is added to the returned list, so that list must be modifiable.
        List<CentralizedCustomerBean> hospitalList = centralizedCustomerModel.getCentralizedCustomerInfoList();
        // 自園を追加
        hospitalList.add(CentralizedCustomerModel.createMyHospitalBean());
        // 医療機関名で並び替え
        Collections.sort(hospitalList, new Comparator<CentralizedCustomerBean>() {
            @Override
            public int compare(CentralizedCustomerBean source, CentralizedCustomerBean target) {
                // Sorting delegates to hospitalNameCompare, and the own-hospital entry is sorted
                // in with the rest.
                return CentralizedCustomerModel.hospitalNameCompare(source, target);
            }
        });
        // コンボボックスに追加
        hospitalList = CentralizedCustomerModel.addNotSelect(hospitalList);
        // addNotSelect returns the list that is actually copied in. getMultiSearchKeeperBean
        // treats index 0 as the not-selected entry.
        for (CentralizedCustomerBean centralizedCustomerBean: hospitalList) {
            list.add(centralizedCustomerBean);
        }
        // Index 0 is the default that getMultiSearchKeeperBean reads as "no hospital condition".
        mKeeperPrimaryHospital.getSelectionModel().select(0);
    }

    /**
     * 保護者種別の初期化
     * @throws Exception 例外
     */
    private void initKeeperType() throws Exception {
        // Builds the keeper-type checkboxes and replaces mTypeList with the current master list
        // before any old-master types are appended.
        OwnerPropertyModel model = new OwnerPropertyModel();
        mTypeList = model.getTypeList(false);
        for (OwnerPropertyBean bean: mTypeList) {
            CheckBox checkBox = new CheckBox(bean.getLabel());
            // The node id is the item id turned into a string, for example item id 5 becomes "5".
            // getMultiSearchKeeperBean joins these ids and setCondition compares against them.
            checkBox.setId(String.valueOf(bean.getItemId()));
            mKeeperType.getChildren().add(checkBox);
        }

        // Old-master types are appended after the current ones, both as checkboxes and in
        // mTypeList, so the two sequences stay in the same order.
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // 身元引受医療機関コンテンツ用の場合は旧マスター分を加える
            ArrayList<OwnerPropertyBean> oldList = model.getTypeListByOld();
            for (OwnerPropertyBean bean: oldList) {
                CheckBox checkBox = new CheckBox(bean.getLabel());
                checkBox.setId(String.valueOf(bean.getItemId()));
                mKeeperType.getChildren().add(checkBox);
                mTypeList.add(bean);
            }
        }
    }

    /**
     * 画面項目から検索条件BEANを生成する
     *
     * @return 検索条件BEAN
     */
    public MultiSearchKeeperBean getMultiSearchKeeperBean() {
        // Text fields are copied as-is. Each radio pair becomes 0 for Yes, 1 for No, otherwise 2.
        // Each ComboBoxBean combo contributes the item id of its current selection, so a selection
        // must exist when this runs.
        MultiSearchKeeperBean bean = new MultiSearchKeeperBean();

        // 保護者情報
        bean.setKeeperFamilyName(mKeeperFamilyName.getText());
        bean.setKeeperFirstName(mKeeperFirstName.getText());
        bean.setPostalCodeFirst(mPostalCodeFirst.getText());
        bean.setPostalCodeSecond(mPostalCodeSecond.getText());
        bean.setAddress(mAddress.getText());
        bean.setPhoneNumber(mPhoneNumber.getText());
        bean.setEmailAddress(mEmailAddress.getText());

        // ダイレクトメールの送付先
        // ・はがき
        if (mDmPostCardYes.selectedProperty().getValue()) {
            // 要
            bean.setDmNeedPostCard(0);
        } else if (mDmPostCardNo.selectedProperty().getValue()) {
            // 不要
            bean.setDmNeedPostCard(1);
        } else {
            // すべて
            bean.setDmNeedPostCard(2);
        }

        // ・Eメール
        if (mDmEmailYes.selectedProperty().getValue()) {
            // 要
            bean.setDmNeedEmail(0);
        } else if (mDmEmailNo.selectedProperty().getValue()) {
            // 不要
            bean.setDmNeedEmail(1);
        } else {
            // すべて
            bean.setDmNeedEmail(2);
        }

        // 職業
        bean.setJob(mJob.getSelectionModel().getSelectedItem().getItemId());

        // 来園契機
        bean.setVisitReason(mVisitReason.getSelectionModel().getSelectedItem().getItemId());

        // 割引区分
        bean.setDiscountClassification(mDiscountClassification.getSelectionModel().getSelectedItem().getItemId());

        // 保護者種別
        StringBuilder strKeeperType = new StringBuilder();
        // Joins the ids of the checked boxes in child order and skips other node types. For
        // example, checked ids 3 and 7 give "3,7", and no checked box gives an empty string.
        for (Node node: mKeeperType.getChildren()) {
            if (node instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) node;
                if (checkBox.isSelected()) {
                    // The separator is added only before the second and later ids, so the result
                    // has no leading or trailing comma.
                    if (strKeeperType.length() != 0) {
                        strKeeperType.append(",");
                    }
                    strKeeperType.append(checkBox.getId());
                }
            }
        }
        bean.setKeeperType(strKeeperType.toString());

        // 紹介者名
        bean.setIntoroducer(mIntoroducer.getText());

        // 保護者メモ
        bean.setKeeperMemo(mKeeperMemo.getText());

        // 保護者かかりつけ医
        if (mKeeperPrimaryHospital.getSelectionModel().getSelectedIndex() > 0) {
            // 先頭の未選択項目以外が選択されている場合
            bean.setPrimaryHospital(mKeeperPrimaryHospital.getSelectionModel().getSelectedItem().getContractNo());
        }

        // primaryHospital stays at the bean's default whenever index 0 is selected, because only a
        // higher index copies a contract number.
        return bean;
    }

    /**
     * 検索条件BEANの内容を画面で表示できるようにクリアする
     *
     */
    public void clearCondition() {
        // 画面の項目をクリアする
        mKeeperFamilyName.setText("");
        // Restores the defaults: empty text, the All radio buttons (read back as 2), index 0 in
        // every combo and all keeper-type boxes unchecked. setCondition(null) also lands here.
        mKeeperFirstName.setText("");
        mPostalCodeFirst.setText("");
        mPostalCodeSecond.setText("");
        mAddress.setText("");
        mPhoneNumber.setText("");
        mEmailAddress.setText("");

        // ダイレクトメールの送付先
        // ・はがき
        mDmPostCardAll.selectedProperty().setValue(true);

        // ・Eメール
        mDmEmailAll.selectedProperty().setValue(true);

        // 職業
        mJob.getSelectionModel().select(0);

        // 来園契機
        mVisitReason.getSelectionModel().select(0);

        // 割引区分
        mDiscountClassification.getSelectionModel().select(0);

        // 保護者種別
        for (Node node: mKeeperType.getChildren()) {
            // Only CheckBox children are reset, which matches the node types that
            // getMultiSearchKeeperBean reads.
            if (node instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) node;
                checkBox.setSelected(false);
            }
        }

        // 紹介者名
        mIntoroducer.setText("");

        // 保護者メモ
        mKeeperMemo.setText("");

        // かかりつけ医・保護者
        mKeeperPrimaryHospital.getSelectionModel().select(0);
    }

    /**
     * 検索条件BEANの内容を画面で表示できるようにセットする
     *
     * @param bean セットする原因となったBEAN
     */
    public void setCondition(MultiSearchKeeperBean bean) {

        // A null bean means a full reset rather than an early exit that would leave old values on
        // screen.
        if (bean == null) {
            clearCondition();
            return;
        }

        // 画面の項目にBEANの値をセットする
        mKeeperFamilyName.setText(bean.getKeeperFamilyName());
        mKeeperFirstName.setText(bean.getKeeperFirstName());
        mPostalCodeFirst.setText(bean.getPostalCodeFirst());
        mPostalCodeSecond.setText(bean.getPostalCodeSecond());
        mAddress.setText(bean.getAddress());
        mPhoneNumber.setText(bean.getPhoneNumber());
        mEmailAddress.setText(bean.getEmailAddress());

        // ダイレクトメールの送付先
        // ・はがき
        if (bean.getDmNeedPostCard() == 0) {
            // 要
            mDmPostCardYes.selectedProperty().setValue(true);
        } else if (bean.getDmNeedPostCard() == 1) {
            // 不要
            mDmPostCardNo.selectedProperty().setValue(true);
        } else {
            // すべて
            mDmPostCardAll.selectedProperty().setValue(true);
        }

        // ・Eメール
        if (bean.getDmNeedEmail() == 0) {
            // 要
            mDmEmailYes.selectedProperty().setValue(true);
        } else if (bean.getDmNeedEmail() == 1) {
            // 不要
            mDmEmailNo.selectedProperty().setValue(true);
        } else {
            // すべて
            mDmEmailAll.selectedProperty().setValue(true);
        }

        // 職業
        String itemId = String.valueOf(bean.getJob());
        // The bean's job code is turned into a string and matched against each item's getId(), for
        // example job 12 matches the item with id "12". The first match is selected; if none
        // matches, the previous selection is left as it was.
        for (int i = 0; i < mJob.getItems().size(); i++) {
            if (mJob.getItems().get(i).getId().equals(itemId)) {
                mJob.getSelectionModel().select(i);
                break;
            }
        }

        // 来園契機
        itemId = String.valueOf(bean.getVisitReason());
        // Same lookup as for the job combo, using the visit-reason code.
        for (int i = 0; i < mVisitReason.getItems().size(); i++) {
            if (mVisitReason.getItems().get(i).getId().equals(itemId)) {
                mVisitReason.getSelectionModel().select(i);
                break;
            }
        }

        // 割引区分
        itemId = String.valueOf(bean.getDiscountClassification());
        // Same lookup again, for the discount classification code.
        for (int i = 0; i < mDiscountClassification.getItems().size(); i++) {
            if (mDiscountClassification.getItems().get(i).getId().equals(itemId)) {
                mDiscountClassification.getSelectionModel().select(i);
                break;
            }
        }

        // 保護者種別
        for (Node node: mKeeperType.getChildren()) {
            if (node instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) node;
                // The bean's keeper types are split per checkbox, so "3,7" checks the boxes with
                // ids 3 and 7 and unchecks every other box.
                String[] checkId = bean.getKeeperType().split(",");
                int i = 0;
                for (i = 0; i < checkId.length; i ++) {
                    if (checkBox.getId().equals(checkId[i])) {
                        checkBox.setSelected(true);
                        break;
                    }
                }
                // i equals the array length only when the loop ran to the end without a break,
                // meaning this box's id is not in the list.
                if (i == checkId.length) {
                    checkBox.setSelected(false);
                }
            }
        }

        // 紹介者名
        mIntoroducer.setText(bean.getIntoroducer());

        // 保護者メモ
        mKeeperMemo.setText(bean.getKeeperMemo());

        // かかりつけ医・保護者
        String primaryHospital = bean.getPrimaryHospital();
        // Resetting to index 0 first means a missing or unmatched contract number leaves the
        // not-selected entry chosen.
        mKeeperPrimaryHospital.getSelectionModel().select(0);
        ObservableList<CentralizedCustomerBean> centralizedCustomerBeanList = mKeeperPrimaryHospital.getItems();
        for (int i = 0; i < centralizedCustomerBeanList.size(); i ++) {

            CentralizedCustomerBean centralizedCustomerBean = centralizedCustomerBeanList.get(i);
            // The scan starts at index 0, so the not-selected entry is compared too; the first
            // item whose contract number equals the bean's value wins.
            if (centralizedCustomerBean.getContractNo().equals(primaryHospital)) {
                mKeeperPrimaryHospital.getSelectionModel().select(i);
                break;
            }
        }
    }

    /**
     * コンボボックスの初期化
     * @param comb 対象のコンボボックス
     * @param masterKey マスター種別
     * @throws Exception 例外
     */
    private void setInitCombBox(ComboBox<ComboBoxBean> comb, String masterKey) throws Exception {
        // Clearing first lets a repeated initialization rebuild the combo without stacking items.
        // The master items for masterKey come first, then the not-select entry, then old-master
        // items only for the group.
        comb.getItems().clear();
        MasterModel.initComboBox(comb, masterKey);
        MasterModel.addComboBoxToNotSelect(comb);
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // 身元引受医療機関コンテンツ用の場合は旧マスター分を加える
            MasterModel.addComboBoxToOldMaster(comb, masterKey);
        }
    }

    /**
     * The dialog gets its own Stage, and its close handler closes that stage and opens the main
     * menu, so a failed initialize leaves this screen.
     */
    private void showErrorDialog(String messageId, Exception e) {
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        // 閉じるボタン押下時の処理を登録
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
            }
        };
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
    }

    /**
     * Exposes the live combo, so callers see the items loaded in initialize.
     */
    public ComboBox<ComboBoxBean> getJob() {
        return mJob;
    }

    /**
     * Exposes the live visit-reason combo, so callers see the items loaded in initialize.
     */
    public ComboBox<ComboBoxBean> getVisitReason() {
        return mVisitReason;
    }

    /**
     * Exposes the live discount-classification combo, so callers see the items loaded in
     * initialize.
     */
    public ComboBox<ComboBoxBean> getDiscountClassification() {
        return mDiscountClassification;
    }

    /**
     * Returns the field itself rather than a copy, in the same order as the keeper-type
     * checkboxes.
     */
    public ArrayList<OwnerPropertyBean> getKeeperTypeList() {
        return mTypeList;
    }

    /**
     * タブの項目値チェック
     * @return エラーメッセージリスト
     */
    public ArrayList<String> validateKeeperTab() {
        //エラーメッセージを初期化
        this.setErrorMsg(new ArrayList<String>());
        // Each validate call works against the error list reset just above, so messages appear in
        // call order.
        this.validate(mKeeperFamilyName);
        this.validate(mKeeperFirstName);
        // Filling only the second half is reported here; filling only the first half is not
        // flagged by this check.
        if (mPostalCodeFirst.getText().isEmpty() && !mPostalCodeSecond.getText().isEmpty()) {
            this.getErrorMsg().add(KikiApplication.Message.getMessage("MultiSearch_ValidateMessage_PostalCode"));
        }
        // A non-empty first half must be exactly 3 characters, for example "12" adds the
        // region-code message. The validate call that follows can add a digit-format message for
        // the same field.
        if(!this.mPostalCodeFirst.getText().isEmpty()) {
            if (mPostalCodeFirst.getText().length() != 3) {
                this.getErrorMsg().add(KikiApplication.Message.getMessage("MultiSearch_ValidateMessage_PostalCode_RegionCode"));
            }
        }
        this.validate(mPostalCodeFirst);
        // A non-empty second half must be exactly 4 characters, for example "123" adds the
        // town-code message; an empty field skips this check.
        if(!this.mPostalCodeSecond.getText().isEmpty()) {
            if (mPostalCodeSecond.getText().length() != 4) {
                this.getErrorMsg().add(KikiApplication.Message.getMessage("MultiSearch_ValidateMessage_PostalCode_TownCode"));
            }
        }
        this.validate(mPostalCodeSecond);
        this.validate(mAddress);
        this.validate(mPhoneNumber);
        this.validate(mEmailAddress);
        this.validate(mIntoroducer);
        this.validate(mKeeperMemo);

        // Returns the list reset at the start of this call, which is empty when no check added a
        // message.
        return this.getErrorMsg();
    }
}
