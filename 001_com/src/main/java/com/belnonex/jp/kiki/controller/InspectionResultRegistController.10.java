package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.bean.UrinalysisResultListBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.util.CommonUtil;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.ScrollEvent;
import javafx.stage.Popup;
import javafx.stage.Stage;

/**
 * 検査結果登録コントローラ
 *
 */
public class InspectionResultRegistController extends KikiBaseController implements Initializable {
    /**
     * 検査参照
     */
    @FXML
    private ComboBox<ComboBoxBean>          mInspectionReference;

    /**
     * 検査参照
     *
     */
    static class ComboBoxBean {
        String      mId;
        String      mLabel;
        /**
         * The ComboBox shows this label as the item text unless a converter or cell factory is
         * set.
         */
        @Override public String toString() {
            return mLabel;
        }
    }

    /**
     * 検査項目テーブル
     */
    @FXML
    protected TableView<InspectionResultListTableViewData> mItemTable;

    /**
     * 判定ボタン
     */
    @FXML
    private EnterKeyEnableButton mJudgmentButton;

    /**
     * 評価
     */
    @FXML
    @Validate(
          max = "1000",
          labelKey = "InspectionResultRegist_Label_Evaluation")
    private TextArea mAssessment;

    /**
     * 指摘所見
     */
    @FXML
    @Validate(
          max = "200",
          labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mComment;

    /**
     * 疾患:呼吸器 ※2段目左
     */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBreathing;

    /**
     * 疾患:皮膚科 ※2段目右
     */
    @FXML
    private EnterKeyEnableCheckBox mDiseaseSkin;

    /**
     * 便潜血検査結果登録ポップアップMap
     */
    Map<String,Popup>   mScatoscopyPopupMap = new HashMap<>();

    /**
     * 便潜血検査項目テーブル
     */
    @FXML
    protected TableView<ScatoscopyResultListTableViewData> mScatoscopyItemTable;

    /**
     * コメント
     */
    @FXML
    @Validate(
          max = "1000",
          labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mScatoscopyComment;

    /**
     * 尿の採取方法
     */
    @FXML
    private ComboBox<com.belnonex.jp.kiki.bean.ComboBoxBean>          mUrineCollectionMethod;

    /**
     * 尿定性検査項目テーブル
     */
    @FXML
    protected TableView<UrinalysisResultListTableViewData> mUrinalysisItemTable;

    /**
     * コメント
     */
    @FXML
    @Validate(
          max = "1000",
          labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mUrinalysisComment;

    /**
     * キャンセルボタン
     */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /**
     * 削除ボタン
     */
    @FXML
    private EnterKeyEnableButton mDeleteButton;

    /**
     * 戻る(検査代行取得)ボタン
     */
    @FXML
    private EnterKeyEnableButton mReturnExamFetchButton;

    /**
     * 検査代行取得ボタン
     */
    @FXML
    private EnterKeyEnableButton mExamFetchButton;

    /**
     * 画面ID
     */
    private int mDispId = 0;

    /**
     * 検査結果Bean
     */
    private ExaminationBean       mExaminationBean       = new ExaminationBean();

    /**
     * 検査結果退避Bean
     */
    private ExaminationBean       mOriginExaminationBean = new ExaminationBean();

    /**
     * フォーカス遷移
     */
    private void setFocusComponent() {
        // Screen 235 installs the Tab handling for all three sections at once; every other screen
        // installs only the section for the inspection currently selected in the reference combo
        // box.
        if (mDispId == 235) {
            setInspectionFocusComponent();
            setScatoscopyFocusComponent();
            setUrinalysisFocusComponent();
        } else {
            if (isScatoscopy()) {
                setScatoscopyFocusComponent();
            } else if (isUrinalysis()) {
                setUrinalysisFocusComponent();
            } else {
                setInspectionFocusComponent();
            }

            // The Shift+Tab handling on the delete button is only set up outside screen 235, where
            // the sections are handled one at a time.
            mDeleteButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    // The event is consumed and focus is moved only after the current key event
                    // has been processed, so the button's own key handling does not act on the new
                    // focus owner.
                    Platform.runLater(() -> {
                        if (mDispId == 236) {
                            if (isScatoscopy()) {
                                mScatoscopyComment.requestFocus();
                            } else if (isUrinalysis()) {
                                mUrinalysisComment.requestFocus();
                            } else {
                                mComment.requestFocus();
                            }
                        } else if (mDispId == 237) {
                            // On screen 237 the exam fetch button is the previous stop only when
                            // it is both visible and enabled. Otherwise Shift+Tab goes back to the
                            // table of the selected inspection type.
                            if (mExamFetchButton.isVisible() && !mExamFetchButton.isDisable()) {
                                mExamFetchButton.requestFocus();
                            } else if(isScatoscopy()) {
                                mScatoscopyItemTable.requestFocus();
                            } else if (isUrinalysis()) {
                                mUrinalysisItemTable.requestFocus();
                            } else {
                                mItemTable.requestFocus();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * フォーカス遷移
     */
    private void setInspectionFocusComponent() {
        // These are event filters, so they run in the capture phase before the table's own key
        // handlers. Consuming the event there replaces the default focus traversal for Tab.
        mItemTable.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && ! keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> {
                    if (mDispId == 235) {
                        // When the judgment button is disabled on screen 235, Tab skips it and
                        // goes straight to the assessment field.
                        if (! mJudgmentButton.isDisable()) {
                            mJudgmentButton.requestFocus();
                        } else {
                            mAssessment.requestFocus();
                        }
                    } else if (mDispId == 236) {
                        mJudgmentButton.requestFocus();
                    } else if (mDispId == 237) {
                        // If the previous screen ID is 413, the return button is the next stop and
                        // the exam fetch button is not checked.
                        if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 413) {
                            mReturnExamFetchButton.requestFocus();
                        } else if (mExamFetchButton.isVisible() && !mExamFetchButton.isDisable()) {
                            mExamFetchButton.requestFocus();
                        } else {
                            mDeleteButton.requestFocus();
                        }
                    }
                });
            }
        });

        mJudgmentButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> mItemTable.requestFocus());
            }
        });

        mReturnExamFetchButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> mItemTable.requestFocus());
            }
        });

        mExamFetchButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> mItemTable.requestFocus());
            }
        });

        // On screen 237 the text areas get no custom Tab handling. Only the table and button
        // handlers above apply there.
        if (mDispId != 237) {
            // A TextArea would otherwise take Tab as input, so the filter consumes Tab in both
            // directions and moves focus itself.
            mAssessment.addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, event -> {
                if (event.getCode() == KeyCode.TAB) {
                    if (event.isShiftDown()) {
                        mJudgmentButton.requestFocus();
                        event.consume();
                    } else {
                        mDiseaseBreathing.requestFocus();
                        event.consume();
                    }
                }
            });

            // Forward Tab from the findings field goes to cancel on screen 235 and to delete on
            // every other screen.
            mComment.addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, event -> {
                if (event.getCode() == KeyCode.TAB) {
                    if (event.isShiftDown()) {
                        mDiseaseSkin.requestFocus();
                        event.consume();
                    } else {
                        if (mDispId == 235) {
                            mCancelButton.requestFocus();
                        } else {
                            mDeleteButton.requestFocus();
                        }
                        event.consume();
                    }
                }
            });
        }
    }

    /**
     * フォーカス遷移
     */
    private void setScatoscopyFocusComponent() {
        // Only forward Tab is redirected here. Shift+Tab on the table keeps its default behaviour.
        mScatoscopyItemTable.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && ! keyEvent.isShiftDown()) {
                keyEvent.consume();

                Platform.runLater(() -> {
                    if (mDispId == 235 || mDispId == 236) {
                        mScatoscopyComment.requestFocus();
                    } else if (mDispId == 237) {
                        mDeleteButton.requestFocus();
                    }
                });
            }
        });

        // Same rule as the inspection section: the comment field has custom Tab handling only
        // outside screen 237.
        if (mDispId != 237) {
            mScatoscopyComment.addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, keyEvent -> {
                if (keyEvent.getCode() == KeyCode.TAB) {
                    if (keyEvent.isShiftDown()) {
                        mScatoscopyItemTable.requestFocus();
                        keyEvent.consume();
                    } else {
                        if (mDispId == 235) {
                            mCancelButton.requestFocus();
                        } else {
                            mDeleteButton.requestFocus();
                        }
                        keyEvent.consume();
                    }
                }
            });
        }
    }

    /**
     * フォーカス遷移
     */
    private void setUrinalysisFocusComponent() {
        // Forward Tab leads to the collection method combo box on screens 235 and 236, and to
        // delete on screen 237.
        mUrinalysisItemTable.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            if (keyEvent.getCode() == KeyCode.TAB && ! keyEvent.isShiftDown()) {
                keyEvent.consume();
                Platform.runLater(() -> {
                    if (mDispId == 235 || mDispId == 236) {
                        mUrineCollectionMethod.requestFocus();
                    } else if (mDispId == 237) {
                        mDeleteButton.requestFocus();
                    }
                });
            }
        });

        if (mDispId != 237) {
            // Only Shift+Tab is handled on the combo box. Forward Tab uses default traversal.
            mUrineCollectionMethod.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    mUrinalysisItemTable.requestFocus();
                    keyEvent.consume();
                }
            });

            // Only forward Tab is handled on the comment field. Shift+Tab falls through to the
            // TextArea's default handling.
            mUrinalysisComment.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
                if (keyEvent.getCode() == KeyCode.TAB && ! keyEvent.isShiftDown()) {
                    if (mDispId == 235) {
                        mCancelButton.requestFocus();
                    } else {
                        mDeleteButton.requestFocus();
                    }
                    keyEvent.consume();
                }
            });
        }
    }

    /**
     * 更新チェック
     * @return true：更新あり
     * @throws ReflectiveOperationException
     */
    private boolean isModify() throws ReflectiveOperationException {
        // 検査結果Bean(検査日)の更新チェック
        if (! CommonUtil.isDateWithoutTimeMatches(mOriginExaminationBean.getExaminationDate(),mExaminationBean.getExaminationDate())) {
            return true;
        }

        // 検査結果Bean(時間)の更新チェック
        if (! CommonUtil.isDateHoursAndMinutesMatches(mOriginExaminationBean.getExaminationTime() ,mExaminationBean.getExaminationTime() )) {
            return true;
        }

        // 検査結果Bean(実施者)の更新チェック
        if (! mOriginExaminationBean.getActionedBy().equals(mExaminationBean.getActionedBy())
           || ! mOriginExaminationBean.getActionedByName().equals(mExaminationBean.getActionedByName())) {
            return true;
        }

        // The date, time and performer fields are shared by all inspection types and are checked
        // first. After that, only the fields of the selected type are compared.
        if (isScatoscopy()) {
            return isModifyForScatoscopy();
        } else if (isUrinalysis()) {
            return isModifyForUrinalysis();
        } else {
            return isModifyForInspection();
        }
    }

    /**
     * 検査の更新チェック
     * @return true：更新あり
     * @throws ReflectiveOperationException
     */
    private boolean isModifyForInspection() throws ReflectiveOperationException {
        // 検査結果Bean(評価)の更新チェック
        if (! mOriginExaminationBean.getAssessment().equals(mExaminationBean.getAssessment())) {
            return true;
        }

        // 検査結果Bean(指摘所見)の更新チェック
        if (! mOriginExaminationBean.getComment().equals(mExaminationBean.getComment())) {
            return true;
        }

        // 検査結果Bean(呼吸器)の更新チェック
        if (! mOriginExaminationBean.getDiseaseBreathing().equals(mExaminationBean.getDiseaseBreathing())) {
            return true;
        }

        // 検査結果Bean(心血管器)の更新チェック
        if (! mOriginExaminationBean.getDiseaseHeart().equals(mExaminationBean.getDiseaseHeart())) {
            return true;
        }

        // 検査結果Bean(消化器)の更新チェック
        if (! mOriginExaminationBean.getDiseaseLiver().equals(mExaminationBean.getDiseaseLiver())) {
            return true;
        }

        // 検査結果Bean(泌尿器)の更新チェック
        if (! mOriginExaminationBean.getDiseaseUrinary().equals(mExaminationBean.getDiseaseUrinary())) {
            return true;
        }

        // 検査結果Bean(感染症)の更新チェック
        if (! mOriginExaminationBean.getDiseaseInfectivity().equals(mExaminationBean.getDiseaseInfectivity())) {
            return true;
        }

        // 検査結果Bean(血液)の更新チェック
        if (! mOriginExaminationBean.getDiseaseBlood().equals(mExaminationBean.getDiseaseBlood())) {
            return true;
        }

        // 検査結果Bean(筋骨格)の更新チェック
        if (! mOriginExaminationBean.getDiseaseMuscle().equals(mExaminationBean.getDiseaseMuscle())) {
            return true;
        }

        // 検査結果Bean(代謝)の更新チェック
        if (! mOriginExaminationBean.getDiseaseMetabolism().equals(mExaminationBean.getDiseaseMetabolism())) {
            return true;
        }

        // 検査結果Bean(神経)の更新チェック
        if (! mOriginExaminationBean.getDiseaseNerve().equals(mExaminationBean.getDiseaseNerve())) {
            return true;
        }

        // 検査結果Bean(皮膚科)の更新チェック
        if (! mOriginExaminationBean.getDiseaseSkin().equals(mExaminationBean.getDiseaseSkin())) {
            return true;
        }

        // 検査項目の更新チェック
        for (InspectionResultListTableViewData data : mItemTable.getItems()) {
            // Each table row names the bean field that holds its result, and values are read by
            // that name through reflection.
            InspectionResultListBean resultListBean = (InspectionResultListBean)data.inspectionResultListBeanProperty().get();

            // 検査結果
            String originResult = (String) mOriginExaminationBean.getFieldValue(resultListBean.getItemId());
            String result       = (String) mExaminationBean.getFieldValue(resultListBean.getItemId());

            // Unlike the scatoscopy and urinalysis checks, these values are not passed through
            // null conversion first. The original bean's result and symbol fields must therefore
            // be non-null here.
            if (! originResult.equals(result)) {
                return true;
            }

            // 判定項目
            String originSymbol = (String) mOriginExaminationBean.getFieldValue(resultListBean.getItemId().replace('r','s'));
            String symbol       = (String) mExaminationBean.getFieldValue(resultListBean.getItemId().replace('r','s'));

            if (! originSymbol.equals(symbol)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 便潜血検査の更新チェック
     * @return true：更新あり
     * @throws ReflectiveOperationException
     */
    private boolean isModifyForScatoscopy() throws ReflectiveOperationException {
        // Both sides go through the same conversion before comparison, so a null and its converted
        // form compare alike.
        String originComment = CommonUtil.ConvertNullToEmptyStr(mOriginExaminationBean.getComment());
        String comment       = CommonUtil.ConvertNullToEmptyStr(mExaminationBean.getComment());

        // コメントの更新チェック
        if(! originComment.equals(comment)) {
            return true;
        }

        // 検査項目の更新チェック
        for (ScatoscopyResultListTableViewData data : mScatoscopyItemTable.getItems()) {
            ScatoscopyResultListBean resultListBean = (ScatoscopyResultListBean)data.scatoscopyResultListBeanProperty().get();

            // 見出しは対象外
            if (resultListBean.isHeading()) {
                continue;
            }

            // 検査結果
            String originResult = CommonUtil.ConvertNullToEmptyStr((String) mOriginExaminationBean.getFieldValue(resultListBean.getResultDbFieldName()));
            String result       = CommonUtil.ConvertNullToEmptyStr((String) mExaminationBean.getFieldValue(resultListBean.getResultDbFieldName()));
            if (! originResult.equals(result)) {
                return true;
            }

            // 検査結果説明
            String originText = CommonUtil.ConvertNullToEmptyStr((String) mOriginExaminationBean.getFieldValue(resultListBean.getTextDbFieldName()));
            String text       = CommonUtil.ConvertNullToEmptyStr((String) mExaminationBean.getFieldValue(resultListBean.getTextDbFieldName()));
            if (! originText.equals(text)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 尿定性検査の更新チェック
     * @return true：更新あり
     * @throws ReflectiveOperationException
     */
    private boolean isModifyForUrinalysis() throws ReflectiveOperationException {
        // 尿の採取方法
        String originUrineCollectionMethod = CommonUtil.ConvertNullToEmptyStr(mOriginExaminationBean.getUrineCollectionMethod());
        String urineCollectionMethod       = CommonUtil.ConvertNullToEmptyStr(mExaminationBean.getUrineCollectionMethod());
        if (! originUrineCollectionMethod.equals(urineCollectionMethod)) {
            return true;
        }

        // コメントの更新チェック
        String originComment = CommonUtil.ConvertNullToEmptyStr(mOriginExaminationBean.getComment());
        String comment       = CommonUtil.ConvertNullToEmptyStr(mExaminationBean.getComment());
        if(! originComment.equals(comment)) {
            return true;
        }

        // 検査項目の更新チェック
        for (UrinalysisResultListTableViewData data : mUrinalysisItemTable.getItems()) {
            UrinalysisResultListBean resultListBean = (UrinalysisResultListBean)data.urinalysisResultListBeanProperty().get();

            // 検査結果(カンマ区切りの順序は問わない)
            String originResult = CommonUtil.ConvertNullToEmptyStr((String) mOriginExaminationBean.getFieldValue(resultListBean.getResultDbFieldName()));
            // The result is a comma-separated list in which order is ignored. For example, "2,1"
            // and "1,2" both sort to [1, 2] and compare equal. Duplicates still count, so "1,1"
            // differs from "1". String.split also drops trailing empty entries, so "1,2," compares
            // equal to "1,2".
            String[] originResults = originResult.split(",");
            Arrays.sort(originResults);

            String result = CommonUtil.ConvertNullToEmptyStr((String) mExaminationBean.getFieldValue(resultListBean.getResultDbFieldName()));
            String[] results = result.split(",");
            Arrays.sort(results);

            if (! Arrays.equals(originResults, results)) {
                return true;
            }

            // 検査結果説明
            String originText = CommonUtil.ConvertNullToEmptyStr((String) mOriginExaminationBean.getFieldValue(resultListBean.getTextDbFieldName()));
            String text       = CommonUtil.ConvertNullToEmptyStr((String) mExaminationBean.getFieldValue(resultListBean.getTextDbFieldName()));
            if (!originText.equals(text)) {
                return true;
            }
        }

        return false;
    }

    /**
     * コンボボックス(検査参照)の未選択チェック
     * @return true：未選択
     */
    private boolean isInspectionNotselected() {
        // A selected entry with an empty ID counts as unselected. The combo box must have a
        // selected item, otherwise accessing mId throws a NullPointerException. The same holds for
        // isScatoscopy() and isUrinalysis().
        return "".equals(mInspectionReference.getSelectionModel().getSelectedItem().mId);
    }

    /**
     * コンボボックス(検査参照)の検査で選択されたかチェック。
     * @return true：便潜血で選択された場合。
     */
    private boolean isScatoscopy() {
        return isScatoscopy(mInspectionReference.getSelectionModel().getSelectedItem().mId);
    }

    /**
     * コンボボックス(検査参照)の検査で選択されたかチェック。
     * @return true：便潜血で選択された場合。
     */
    private boolean isScatoscopy(String referenceId) {
        // This ID is the one treated as scatoscopy. Anything else, including null, returns false.
        if ("11990002".equals(referenceId)) {
            return true;
        }
        return false;
    }

    /**
     * コンボボックス(検査参照)の検査で選択されたかチェック。
     * @return true：尿定性で選択された場合。
     */
    private boolean isUrinalysis() {
        return isUrinalysis(mInspectionReference.getSelectionModel().getSelectedItem().mId);
    }

    /**
     * コンボボックス(検査参照)の検査で選択されたかチェック。
     * @return true：尿定性で選択された場合。
     */
    private boolean isUrinalysis(String referenceId) {
        if ("11990003".equals(referenceId)) {
            return true;
        }
        return false;
    }

    /**
     * 便潜血ポップアップ表示に関するリスナーを設定します。
     */
    private void addListenerForScatoscopyPopup() {
        // Screens 236 and 237 add the listeners only when scatoscopy is selected. Every other
        // screen always adds them.
        if (mDispId == 236 || mDispId == 237) {
            if (! isScatoscopy()) {
                return;
            }
        }

        // スクロール時のリスナー
        mScatoscopyItemTable.addEventFilter(ScrollEvent.SCROLL, (event -> Platform.runLater(this::hideScatoscopyPopup)));

        // ウィンドウロケーション変更時のリスナー
        Stage stage = KikiApplication.getStage("mainStage");
        // A Popup is placed at screen coordinates and does not follow the table or the window, so
        // open popups are hidden whenever the table scrolls or the main stage moves. Hiding is
        // deferred to the FX thread's next pass.
        stage.xProperty().addListener((obs,oldVal,newVal) -> Platform.runLater(this::hideScatoscopyPopup));
        stage.yProperty().addListener((obs,oldVal,newVal) -> Platform.runLater(this::hideScatoscopyPopup));
    }

    /**
     * 便潜血ポップアップを非表示にします。
     */
    private void hideScatoscopyPopup() {
        // Every registered popup is checked, and only those currently showing are hidden.
        for(Popup value: mScatoscopyPopupMap.values()) {
            if (value.isShowing()) {
                value.hide();
            }
        }
    }
    /**
     * チェックボックスによるマルチ選択の選択結果(ID)を表現するBeanです。
     *
     */
    private static class MultipleSelectionResult {
        /**
         * Both values are comma-separated lists built from the checked items.
         */
        private String mId;                 // ID(カンマ区切り)
        private String mText;               // テキスト(カンマ区切り)

        private MultipleSelectionResult(String id, String text) {
            mId   = id;
            mText = text;
        }

        private String getId() {
            return mId;
        }

        private String getText() {
            return mText;
        }
    }
}
