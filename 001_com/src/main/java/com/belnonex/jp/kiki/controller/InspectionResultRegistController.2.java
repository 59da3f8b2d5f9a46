package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationListItemBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import org.json.simple.JSONObject;

/**
 * 検査結果登録画面コントローラー
 *
 */
public class InspectionResultRegistController extends KikiBaseController implements Initializable {

    /** 現担当者  */
    @FXML private ComboBox<String> mCurrentDoctor;
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<>(); // 担当者ComboBoxのコンテンツ(スタッフIdとスタッフ名)

    /** 検査結果一覧 */
    @FXML protected Pane mInspectionPane;
    /** 項目  */
    @FXML protected TableView<InspectionResultListTableViewData> mItemTable;
    /** 印刷  */
    @FXML private EnterKeyEnableCheckBox mPrintSelect;

    /** 鏡検結果所見 */
    @FXML protected Pane mScatoscopyPane;
    /** 項目  */
    @FXML protected TableView<ScatoscopyResultListTableViewData> mScatoscopyItemTable;
    /** 印刷  */
    @FXML private EnterKeyEnableCheckBox mScatoscopyPrintSelect;

    /** 尿検査 */
    @FXML protected Pane mUrinalysisPane;
    /** 項目  */
    @FXML protected TableView<UrinalysisResultListTableViewData> mUrinalysisItemTable;
    /** 印刷  */
    @FXML private EnterKeyEnableCheckBox mUrinalysisPrintSelect;
    /** 尿採取  */
    @FXML private ComboBox<com.belnonex.jp.kiki.bean.ComboBoxBean> mUrineCollectionMethod;

    /** 保存 */
    @FXML private EnterKeyEnableButton mSaveButton;
    @FXML private AnchorPane mAnchorSaveButton;
    /** キャンセル */
    @FXML private EnterKeyEnableButton mCancelButton;
    @FXML private AnchorPane mAnchorCancelButton;
    /** 削除 */
    @FXML private EnterKeyEnableButton mDeleteButton;
    @FXML private AnchorPane mAnchorDeleteButton;

    /** 検査取出・戻る */
    @FXML private EnterKeyEnableButton mReturnExamFetchButton;
    /** 検査取出 */
    @FXML private EnterKeyEnableButton mExamFetchButton;
    @FXML private AnchorPane mAnchorExamFetchButton;

    /**
     * 235 is new, 236 is edit, 237 is reference. Any other value leaves the title unchanged.
     */
    private int mDispId = 0;    // 画面ID
    private SimpleDateFormat mDateFormat;
    private AnimalBean mAnimalBean;
    private KeeperBean mKeeperBean;
    /**
     * mExaminationBean starts non-null, so in new mode (235) the deleted check passes. Only
     * updatePCStoDB can set it to null.
     */
    private KarteBean mKarteBean = new KarteBean();
    private ExaminationBean mExaminationBean = new ExaminationBean();
    private ExaminationBean mOriginExaminationBean = new ExaminationBean();
    private ArrayList<InspectionResultListBean> mInspectionResultListBean = new ArrayList<>();
    private ArrayList<ScatoscopyResultListBean> mScatoscopyResultListBean = new ArrayList<>();
    private ArrayList<UrinalysisResultListBean> mUrinalysisResultListBean = new ArrayList<>();
    private KarteModel mKarteModel = new KarteModel(KikiApplication.getAuthInfo());
    private ExaminationModel mExaminationModel = new ExaminationModel(KikiApplication.getAuthInfo());
    private boolean mIsIpadFederation = false;

    /**
     * Called to initialize a controller after its root element has been processed.
     * Initialize
     *
     * @param location 指定なし
     * @param resources resources
     *
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            super.initialize(location, resources);

            // 画面ID取得
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            // 動物情報・飼育者情報取得
            mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
            mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();

            // 遷移元が「新規」の場合
            if (mDispId == 235) {
                mTitle.setText(KikiApplication.Message.getMessage("InspectionResultRegist_Title_Regist"));
            // 遷移元が「編集」の場合
            } else if (mDispId == 236) {
                mTitle.setText(KikiApplication.Message.getMessage("InspectionResultRegist_Title_Edit"));
            // 遷移元が「参照」の場合
            } else if (mDispId == 237) {
                mTitle.setText(KikiApplication.Message.getMessage("InspectionResultRegist_Title_Refer"));
            }

            // 新規以外の場合、取得した診療・カルテデータをDBに反映する
            if(mDispId != 235) {
                // This must run before the null check below, because it replaces mExaminationBean
                // with the database copy.
                updatePCStoDB();
            }

            // 診療情報が削除されている場合
            if (mExaminationBean == null) {
                //「検査結果取得情報が削除されているため、画面を開けません。」 のエラー表示
                showErrorDialog("Error_FailGetExaminationDeleted");
                // Returning here skips the rest of setup. The finally block still logs the end.
                return;
            }

            // iPad連携の有無を取得
            mIsIpadFederation = isIpadFederation();

            // 表示時間のフォーマットを指定
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

            // 初期化共通処理
            initView();
            initExaminationDateTime();
            initInspectionKindComboBox();
            initUrineCollectionMethod();
            setComponentValue();
            prepareDateForCalculateAge();
            setButtonDisabledAtNotSelected();
            setComponentDisable();
            initPrintSelect();
            // 項目テーブル初期化
            initTableView();
            setTableViewList();
            // 現担当者
            setCurrentDoctor();

            switchResultPanes();
            // ボタンのラベル設定
            setButtonLabel();

            // Item judgment applies only to the general inspection list in edit or reference mode.
            if(mDispId != 235 && (!isScatoscopy()) && (!isUrinalysis())) {
                // 編集・参照時の項目判定
                setItemJudgment();
            }

            // フォーカスを設定
            setFocusComponent();

            //鏡検ポップアップの追加処理
            addListenerForScatoscopyPopup();

        } catch (Exception e) {
            // The exception is logged and shown, not rethrown, so the screen stays open in a
            // partial state.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize") , e.getMessage(), e);
            //「画面の表示に失敗しました。」 のエラー表示
            showErrorDialog("Error_FailDispScreen");
            return;

        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * iPad連携かどうか判定する。
     * @return ipadflag
     */
    private boolean isIpadFederation() {
        // Any failure while reading hospital data yields false. Only a flag value of 1 yields
        // true.
        HospitalBean hospital = null;
        try {
            HospitalModel model = new HospitalModel(KikiApplication.getAuthInfo());
            hospital = model.getHospitalData();
        } catch (Exception e) {
            return false;
        }
        if(hospital.getIpadFederationFlag() == 1){
            return true;
        }
        return false;

    }

    /**
     * 印刷選択を初期化する。
     */
    private void initPrintSelect() {
        //選択中の検査無の場合
        if (isInspectionNotselected()) {
            // With no inspection selected, the box is checked but cannot be changed.
            mPrintSelect.setDisable(true);
            mPrintSelect.selectedProperty().setValue(true);
        //選択中の検査が鏡検の場合
        } else if (isScatoscopy()) {
            // In reference mode (237) the box is shown but cannot be changed.
            mScatoscopyPrintSelect.setDisable(mDispId == 237);
            mScatoscopyPrintSelect.selectedProperty().setValue(true);
        //選択中の検査が尿検査の場合
        } else if (isUrinalysis()) {
            mUrinalysisPrintSelect.setDisable(mDispId == 237);
            mUrinalysisPrintSelect.selectedProperty().setValue(true);
        } else {
            // 項目が空または参照時は選択不可
            mPrintSelect.setDisable(mInspectionResultListBean.isEmpty() || mDispId == 237);
            // These initial values are set before the listeners below are added, so setting them
            // does not run the listeners.
            mPrintSelect.selectedProperty().setValue(true);
        }

        //印刷選択のリスナ処理内容を追加する。
        //検査一覧印刷選択
        mPrintSelect.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // 全項目の印刷選択を変更する
            for (InspectionResultListBean bean : mInspectionResultListBean) {
                // Every bean gets the new print flag, including any not shown in the table. The
                // table pass below then also copies each row's typed result and symbol into its
                // bean, so setInspectionList receives the current input and not the values from
                // when the screen was loaded.
                bean.setItemPrint(newValue);
            }

            // テーブルの入力値をbeanに反映する（ラベルが空の項目は除く）
            for (InspectionResultListTableViewData viewData : mItemTable.getItems()) {
                InspectionResultListBean bean = (InspectionResultListBean)viewData.inspectionResultListBeanProperty().getValue();
                // Rows with an empty label are skipped in this pass, but they already received the
                // flag from the loop above if they are in the list.
                if (bean.getItemLabel().isEmpty()) {
                    continue;
                }
                bean.setItemPrint(newValue);
                bean.setResult((String)viewData.resultTextProperty().getValue().getValue());
                bean.setSymbol((String)viewData.symbolTextProperty().getValue().getValue());
            }

            setInspectionList(mInspectionResultListBean);
        });
        //鏡検結果所見印刷選択
        mScatoscopyPrintSelect.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // テーブルの入力値をbeanに反映する
            for (ScatoscopyResultListTableViewData viewData : mScatoscopyItemTable.getItems()) {
                // Unlike the inspection list, only the beans behind table rows are updated here,
                // and no row is skipped.
                ScatoscopyResultListBean bean = (ScatoscopyResultListBean)viewData.scatoscopyResultListBeanProperty().getValue();
                bean.setItemPrint(newValue);
                bean.setItemResult(viewData.itemResultProperty().getValue().getValue());
                bean.setItemText(viewData.itemTextProperty().getValue().getValue());
            }
            setScatoscopyList(mScatoscopyResultListBean);
        });
        //尿検査印刷選択
        mUrinalysisPrintSelect.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // テーブルの入力値をbeanに反映する
            for (UrinalysisResultListTableViewData viewData : mUrinalysisItemTable.getItems()) {
                UrinalysisResultListBean bean = (UrinalysisResultListBean)viewData.urinalysisResultListBeanProperty().getValue();
                bean.setItemPrint(newValue);
                bean.setItemResult(viewData.itemResultProperty().getValue().getValue());
                bean.setItemText(viewData.itemTextProperty().getValue().getValue());
            }
            setUrinalysisList(mUrinalysisResultListBean);
        });
    }

    /**
     * 現担当者コンボボックス設定
     *
     * @throws Exception 担当者情報取得に失敗した場合
     */
    private void setCurrentDoctor() throws Exception {

        // This stays empty if the login user has no staff record, which leaves "not selected"
        // chosen.
        String doctorId = "";
        // 遷移元が追加新規場合
        if (mDispId == 235) {
            // ログイン中のユーザ情報取得
            StaffBean loginStaffBean = StaffModel.getStaffInfoByUserId(KikiApplication.getAuthInfo().getLoginId());
            if (loginStaffBean != null) {
                doctorId = loginStaffBean.getId();
            }

        } else {
            // 画面を開いた時の 現担当者 を取得
            doctorId = getExamActionedBy();
        }

        // 現担当者Clear
        mCurrentDoctor.getItems().clear();

        // 他の契約のカルテの場合は担当者を設定しない
        if(!mKarteBean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
            // This returns after the clear, so the combo is left empty with no "not selected"
            // entry, and mCurrentDoctorList keeps its previous contents.
            return;
        }

        // 担当者を取得
        // 現担当者リスト
        mCurrentDoctorList = StaffModel.getDoctorIncDeactDel();

        if( mCurrentDoctorList.size() > 0) {
            // 全スタッフのリストを複製しフィルター
            ArrayList<String[]> tmpList = new ArrayList<>(mCurrentDoctorList.size());
            for (String[] docInfo : mCurrentDoctorList) {
                //現担当者存在
                if (docInfo[0].equals(doctorId)) {
                    tmpList.add(docInfo);
                    continue;
                }
                //否なら有効のみ
                if (Integer.parseInt(docInfo[4]) == 0 && Integer.parseInt(docInfo[5]) == 0) {
                    tmpList.add(docInfo);
                }
            }
            mCurrentDoctorList = tmpList;
        }

        // A "not selected" entry with id "0" is put first, so each combo index equals its list
        // index. It has only three elements, so code that reads elements 4 and 5 must run before
        // this line.
        mCurrentDoctorList.add(0, new String[] {"0", KikiApplication.Message.getMessage("Common_NoSelect"), ""});


        // 画面項目の設定
        // データベースから取り出した複数項目の情報をコンボボックスに登録
        for (int i = 0; i < mCurrentDoctorList.size(); i++) {
            mCurrentDoctor.getItems().add(i, mCurrentDoctorList.get(i)[1]);
        }

        // 選択なし状態
        mCurrentDoctor.getSelectionModel().select(0);

        // スタッフIDからコンボボックスインデックスを検索して、選択状態にする
        if (!CommonUtil.strIsEmpty(doctorId)) {
            // 新規時
            if (mDispId == 235) {
                mCurrentDoctor.getSelectionModel().select(CommonUtil.getIndexMasterList(mCurrentDoctorList, doctorId)); // ログイン中のユーザ
            // 遷移元が「編集」「参照」の場合
            } else {
                // IDと名前を使用して「現担当者」を設定する
                String actionedByName = mExaminationBean.getActionedByName();

                if (CommonUtil.strIsEmpty(actionedByName)){
                    StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
                    // スタッフの履歴情報取得
                    StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(doctorId, mExaminationBean.getTargetContractNo());
                    actionedByName = staffNameHistoryBean.getName();
                }

                // If no name is found, the selection stays on "not selected" and the origin name
                // is left unchanged.
                if(!CommonUtil.strIsEmpty(actionedByName)) {
                    // 設定
                    StaffModel.setComboBoxByIdAndName(mCurrentDoctor, mCurrentDoctorList, doctorId, actionedByName);
                    // mOriginExaminationBeanに担当者名設定
                    mOriginExaminationBean.setActionedByName(actionedByName);
                }
            }
        }
    }

    /**
     * 尿採取コンボボックス設定
     *
     * @throws Exception マスタ情報取得に失敗した場合
     */
    private void initUrineCollectionMethod() throws Exception {
        // 尿採取方法Clear
        mUrineCollectionMethod.getItems().clear();

        // Methods are loaded only for new mode or urinalysis. Otherwise the combo stays empty and
        // select(0) selects nothing.
        if (mDispId == 235 || isUrinalysis()) {
            // 尿採取方法
            MasterModel.initComboBox(mUrineCollectionMethod, "urineCollectionMethod" , false);

            com.belnonex.jp.kiki.bean.ComboBoxBean comboBean = new com.belnonex.jp.kiki.bean.ComboBoxBean(-1, 0, "");
            // The blank entry is put first, so select(0) means no method chosen.
            mUrineCollectionMethod.getItems().add(0, comboBean);
        }

        // 選択なし状態
        mUrineCollectionMethod.getSelectionModel().select(0);
    }

    /**
     * 取得した診療・カルテデータをDBに反映する
     * @throws Exception
     */
    private void updatePCStoDB() throws Exception {
        try {
            // 診療リスト情報取得
            ExaminationListItemBean examinationListItemBean = KikiApplication.LoginUser.getShiftDisplayBean().getExaminationListItemBean();
            // 診療データ取得
            org.json.simple.JSONObject json = mExaminationModel.getPcs(examinationListItemBean.getId(), examinationListItemBean.getTargetContractNo());
            String karteId = (String)json.get("karteId");

            // Both records are fetched before anything is written, so a failed fetch leaves the
            // database unchanged.
            org.json.simple.JSONObject karteJson = mKarteModel.getPcsData(karteId, examinationListItemBean.getTargetContractNo());
            // 契約番号をセット
            json.put("targetContractNo", examinationListItemBean.getTargetContractNo());
            // APIで取得した診療データを更新
            mExaminationModel.updateToDBFromJSON(json);
            // 契約番号をセット
            karteJson.put("targetContractNo", examinationListItemBean.getTargetContractNo());
            // APIで取得したカルテデータを更新
            mKarteModel.updateToDBFromJSON(karteJson);
            // DBコネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            //診療取得
            mExaminationBean = mExaminationModel.getDBData(examinationListItemBean.getId());
            //存在する場合のみ更新
            if( mExaminationBean != null ) {
              //ETag更新
              mExaminationBean.setETag((String)json.get("__metadata"));
              //更新後データを保存
              mOriginExaminationBean.setFromJSON(mExaminationBean.toJSON());
              //カルテ情報を取得
              mKarteBean = mKarteModel.getDBData(karteId);
            }
        } catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                // A failed rollback is only logged, and the original exception is still rethrown.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB") , e1.getMessage(), e1);
            }
            throw e;
        }
    }

    /**
     * 検査結果表示積層ペインを切り替える。
     */
    private void switchResultPanes() {
        //鏡検の場合
        if (isScatoscopy()) {
            // Exactly one result pane is visible at a time, chosen by inspection kind.
            mInspectionPane.setVisible(false);
            mScatoscopyPane.setVisible(true);
            mUrinalysisPane.setVisible(false);
        //尿検査の場合
        } else if (isUrinalysis()) {
            mInspectionPane.setVisible(false);
            mScatoscopyPane.setVisible(false);
            mUrinalysisPane.setVisible(true);
        } else {
            mInspectionPane.setVisible(true);
            mScatoscopyPane.setVisible(false);
            mUrinalysisPane.setVisible(false);
        }
    }

    /**
     * ボタンのラベルを設定します
     *
     */
    private void setButtonLabel() throws Exception {
        // 遷移元が追加新規場合
        if (mDispId == 235) {
            // New mode has no record to delete or fetch.
            mDeleteButton.setVisible(false);
            mReturnExamFetchButton.setVisible(false);
            mExamFetchButton.setVisible(false);
        // 遷移元が「編集」場合
        } else if(mDispId == 236) {
            mReturnExamFetchButton.setVisible(false);
            mExamFetchButton.setVisible(false);
        // 遷移元が「参照」場合
        } else if (mDispId == 237) {
            // 保存ボタン
            mSaveButton.setText(KikiApplication.Message.getMessage("Common_Edit"));
            // 権限により編集不可の場合
            if (KikiApplication.LoginUser.getRole() >= 11990003) {
                mSaveButton.setDisable(true);
            }
            // 病院情報取得
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            HospitalBean hospitalBean = hospitalModel.getHospitalData();
            // 集中管理ありの場合で、「表示カルテの契約番号」と「自分の契約番号」が一致しない場合
            if( CommonUtil.isCentralizedCustomerGroup()
                && !mKarteBean.getTargetContractNo().equals(hospitalBean.getContractNo()) ) {
                mSaveButton.setDisable(true);
                mExamFetchButton.setDisable(true);
            }
            // removeAll then add swaps the icon class without leaving duplicates.
            mAnchorSaveButton.getStyleClass().removeAll("img-save");
            // 編集ボタン設置
            mAnchorSaveButton.getStyleClass().add("img-edit");
            // 戻るボタン表示
            mCancelButton.setText(KikiApplication.Message.getMessage("Common_Return"));
            mAnchorCancelButton.getStyleClass().removeAll("img-cancel");
            // 戻るボタン設置
            mAnchorCancelButton.getStyleClass().add("img-back");
            // 履歴ボタン表示
            mDeleteButton.setText(KikiApplication.Message.getMessage("InspectionResultRegist_Button_History"));
            mAnchorDeleteButton.getStyleClass().removeAll("img-memo-delete");
            // 履歴ボタン設置
            mAnchorDeleteButton.getStyleClass().add("img-list-display");

            //鏡検・尿検査の場合、検査取出ボタンを非表示
            if (isScatoscopy() || isUrinalysis()) {
                mExamFetchButton.setVisible(false);
                mReturnExamFetchButton.setVisible(false);
            //鏡検・尿検査以外の場合、画面制御
            } else {
                //検査取出オプションなしの場合
                if(!KikiApplication.isExamFetchOption()) {
                    mExamFetchButton.setVisible(false);
                // 検査取出オプションありの場合
                } else {
                    // 設定のexam_fetch_client値が1の場合のみ表示
                    String fechClient = ConfigurationAccess.getConfig( "exam_fetch_client" );
                    // The fetch button is shown only when the option is on and the setting is
                    // exactly "1". A missing setting hides it.
                    if(fechClient != null && fechClient.equals("1")){
                        mExamFetchButton.setVisible(true);
                    } else {
                        mExamFetchButton.setVisible(false);
                    }
                }

                // 前画面IDが413の場合［検査取出・戻る］ボタン表示
                int prevDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
                if( prevDispId == 413 ) {
                    mReturnExamFetchButton.setVisible(true);

                    // This assumes the delete anchor's parent is an HBox. The four anchors are
                    // removed from the layout, so the exam-fetch visibility set above has no
                    // visible effect.
                    HBox hBox = (HBox)mAnchorDeleteButton.getParent();
                    // 他の4つのボタンを除去
                    hBox.getChildren().remove(mAnchorExamFetchButton);
                    hBox.getChildren().remove(mAnchorDeleteButton);
                    hBox.getChildren().remove(mAnchorCancelButton);
                    hBox.getChildren().remove(mAnchorSaveButton);

                } else {
                    mReturnExamFetchButton.setVisible(false);
                }
            }
        }
    }

}
