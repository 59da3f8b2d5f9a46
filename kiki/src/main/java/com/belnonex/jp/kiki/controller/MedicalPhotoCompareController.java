/*
 * Shows two medical photos side by side with their shooting dates and comments, and prints them as
 * a one-page report. `initialize` first copies the left and right photo details and dates out of
 * the login user's shift display bean with `getMedicalPhoto`. It then fills the screen with
 * `setMedicalPhoto`, which reads those fields, so the two calls must stay in that order. The
 * keeper name is looked up through `KeeperModel`; if that lookup fails, the screen is left partly
 * filled and an error dialog closes it. The print button checks the keeper and animal names for
 * modified UTF-8 characters, builds a single report bean from the current on-screen values, and
 * prints it through `CommonPrint`.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoCompareReportBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class MedicalPhotoCompareController extends KikiBaseController implements Initializable {

    /** ヘッダー */
    @FXML
    private AnchorPane mHeader;
    /** ヘッダーコントローラー */
    @FXML
    private HeaderController mHeaderController;

    /** 飼育員名ラベル */
    @FXML
    private Label mKeeperName;
    /** 動物名ラベル */
    @FXML
    private Label mAnimalName;
    /** 撮影日（左）テキスト */
    @FXML
    private TextField mShootingDateLeft;
    /** 撮影日（右）テキスト */
    @FXML
    private TextField mShootingDateRight;
    /** 写真（左）イメージビュー */
    @FXML
    private ImageView mImageLeft;
    /** 写真（右）イメージビュー */
    @FXML
    private ImageView mImageRight;
    /** コメント（左）テキストエリア */
    @FXML
    private TextArea mCommentLeft;
    /** コメント（右）テキストエリア */
    @FXML
    private TextArea mCommentRight;

    /** 印刷ボタン */
    @FXML
    private EnterKeyEnableButton mPrintButton;
    /** 閉じるボタン */
    @FXML
    private EnterKeyEnableButton mCloseButton;

    /** 左写真の撮影日 */
    private Date mLeftShootingDate;
    /** 左写真のデータ */
    private MedicalPhotoDetailBean mLeftPhotoDetail;

    /** 右写真の撮影日 */
    private Date mRightShootingDate;
    /** 右写真のデータ */
    private MedicalPhotoDetailBean mRightPhotoDetail;

    /* (非 Javadoc)
     * @see KikiBaseController#initialize(java.net.URL, java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL url, ResourceBundle resource) {
        // 親クラスの初期化
        super.initialize(url, resource);

        // 処理で使用する値を取得
        getMedicalPhoto();

        // 写真を画面へセット
        setMedicalPhoto();

        // ヘッダー部分のボタン表示を設定
        mHeaderController.setVisibleButtons();
    }

    /**
     * 比較する左右の写真データと撮影日を取得する
     */
    private void getMedicalPhoto() {
        // The screen that opens this one must already have stored both photo details and both
        // dates in the shared shift display bean; `setMedicalPhoto` dereferences all four without
        // null checks.
        mLeftPhotoDetail = KikiApplication.LoginUser.getShiftDisplayBean().getLeftPhotoDetail();
        mLeftShootingDate = KikiApplication.LoginUser.getShiftDisplayBean().getLeftShootingDate();
        mRightPhotoDetail = KikiApplication.LoginUser.getShiftDisplayBean().getRightPhotoDetail();
        mRightShootingDate = KikiApplication.LoginUser.getShiftDisplayBean().getRightShootingDate();
    }

    /**
     * 写真と関連情報を画面にセットする
     */
    private void setMedicalPhoto() {

        // The same format key parses these dates back in `setReportBean`, so the display format
        // and the parse format must stay the same key.
        String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");

        // The animal bean supplies both the displayed first name and the keeper id used for the
        // lookup below.
        AnimalBean animalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

        // 動物名を画面にセット
        mAnimalName.setText(animalBean.getFirstName());

        // 飼育員IDより飼育員情報を取得
        try {
            // 飼育員情報のモデルを生成
            KeeperModel keeperModel = new KeeperModel();

            // 飼育員情報取得
            KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());

            // 飼育員名を画面にセット
            mKeeperName.setText(CommonUtil.strJoinSpace(keeperBean.getFamilyName(), keeperBean.getFirstName()));

        } catch (Exception e) {
            // Any exception from the keeper lookup is logged with its message before the user is
            // told.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailControllerInitialize")
                    , e.getMessage(), e);
            // The dialog is posted to the FX event queue, so it opens only after `initialize` has
            // returned.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    // エラーダイアログ表示
                    showErrorDialog("Error_FailGetKeeperData");
                }
            });
            // Returning here skips the dates, photos and comments, so those controls stay empty;
            // the dialog's close action then closes the whole screen.
            return;
        }

        // 撮影日（左）を画面にセット
        mShootingDateLeft.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(mLeftShootingDate));

        // 撮影日（右）を画面にセット
        mShootingDateRight.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(mRightShootingDate));

        // 写真（左）を画面にセット
        mImageLeft.setImage(new Image(new ByteArrayInputStream(mLeftPhotoDetail.getFile())));

        // 写真（右）を画面にセット
        mImageRight.setImage(new Image(new ByteArrayInputStream(mRightPhotoDetail.getFile())));

        // コメント（左）を画面にセット
        mCommentLeft.setText(mLeftPhotoDetail.getPhotoMemo());

        // コメント（右）を画面にセット
        mCommentRight.setText(mRightPhotoDetail.getPhotoMemo());

    }

    /** エラーダイアログ表示
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {
        // ダイアログステージ生成
        Stage dialogStage = new Stage();

        // ダイアログを閉じた場合に画面を閉じる
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            // Closing the error dialog also closes this screen, identified as
            // "MedicalPhotoCompare", because the screen cannot work without the keeper data.
            @Override
            public void handle(ActionEvent arg0) {
                // ダイアログを閉じる
                dialogStage.close();
                // 画面を閉じる
                KikiBaseController.closeDisplay("MedicalPhotoCompare");
            }
        };

        // エラーダイアログ表示
        DialogManager.alertDialog(dialogStage, "MedicalPhotoCompare",
                KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 終了ボタン クリックイベントハンドラ
     * @param event ボタンイベント
     */
    @FXML
    void onClickCancelButton(ActionEvent event) {
        // START and END audit entries bracket the close, both labelled with the screen title and
        // the close button.
        LogUtil.getInstance().AuditLog.info("[START]"
                , LogUtil.getActionName(mTitle, mCloseButton));
		// 画面を閉じる
        closeDisplay("MedicalPhotoCompare");
        LogUtil.getInstance().AuditLog.info("[END]"
                , LogUtil.getActionName(mTitle, mCloseButton));
    }

    /**
     * 印刷ボタン クリックイベント
     * @param event ボタンイベント
     */
    @FXML
    void onClickPrintButton(ActionEvent event) {
        // Validation resets the error list first, so messages from an earlier press do not carry
        // over.
        LogUtil.getInstance().AuditLog.info("[START]"
                , LogUtil.getActionName(mTitle, mPrintButton));
        // マルチバイト文字チェック
        validateIncludeModifiedUtf8();
        // 画面バリデーションチェック
        if (getErrorMsg().size() > 0) {
            // All messages are joined with no separator into one dialog text, and the method
            // returns before the END audit entry is written.
            alertDialog("MedicalPhotoCompare"
                    , CommonUtil.implode("", getErrorMsg()));
            return;
        }

        // Any exception from building or printing the report is shown in a dialog with its cause;
        // the END audit entry is still written afterwards.
        try {
            // 印刷処理実行
            execPrint();

        } catch (Exception e) {
            alertDialog("MedicalPhotoCompare"
                    , KikiApplication.Message.getMessage("Error_FailPrint"), e);
        }

        LogUtil.getInstance().AuditLog.info("[END]"
                , LogUtil.getActionName(mTitle, mPrintButton));
    }


    /**
     * 印刷処理実行を行う。
     * @exception Exception
     */
    private void execPrint() throws Exception {

        // 印刷処理のインスタンス生成
        CommonPrint print = new CommonPrint();

        // Jasperファイル設定
        if (!print.setJasper("MedicalPhotoCompareReport.jasper")) {
            // 設定に失敗した場合はエラー
            LogUtil.getInstance().AppLog.error(
                KikiApplication.Message.getMessage("Log_FailPrint")
                , "", null);
            // A Jasper file that fails to load is logged with an empty detail and reported here;
            // the return is normal, so the caller still logs END.
            alertDialog("MedicalPhotoCompare"
                    , KikiApplication.Message.getMessage("Error_FailPrint"));
            return;
        }

        // リポートVOリスト
        ArrayList<MedicalPhotoCompareReportBean> list = new ArrayList<MedicalPhotoCompareReportBean>();

        // リポートVO設定
        list.add(setReportBean());

        // レポートパラメータマップ
        HashMap<String, Object> params = new HashMap<String, Object>();

        // 印刷データ設定
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
        // The parameter map stays empty because the report takes every value from the single bean
        // in the data source.
        print.setPrintData(params, ds);

        // PDFファイル作成
        ArrayList<String> pdfList = print.outputPDF();

        // 直接印刷
        print.printPDF(pdfList);

    }

    /**
     * PDFへ出力するデータを設定する
     * @return 出力内容設定
     */
    private MedicalPhotoCompareReportBean setReportBean() {
        // The report is built from what the screen currently shows, so an edited comment area is
        // printed as edited.
        MedicalPhotoCompareReportBean bean = new MedicalPhotoCompareReportBean();
        // Names are cut to a width of 20 by `getTrimWidth` before they go into the report.
        bean.setAnimalName(CommonUtil.getTrimWidth(
                mAnimalName.getText(), 20));
        bean.setKeeperName(CommonUtil.getTrimWidth(
                mKeeperName.getText(), 20));
        // The displayed date text is parsed with the display format and then reformatted with
        // `Common_Date_FormatPrint`. That second formatter uses the default locale, unlike the
        // display formatter, which uses the message locale.
        Date leftDate = CommonUtil.ConvertStringToDate(
                KikiApplication.Message.getMessage("Common_Date_Format")
                , mShootingDateLeft.getText());
        SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"));
        bean.setLeftShootingDate(fmt.format(leftDate));
        // `getFile()` must not be null here; an empty array leaves the left image unset in the
        // report instead of passing a zero-length stream.
        if (mLeftPhotoDetail.getFile().length != 0) {
            bean.setLeftFile(new ByteArrayInputStream(mLeftPhotoDetail.getFile()));
        }
        bean.setLeftPhotoMemo(mCommentLeft.getText());

        Date rightDate = CommonUtil.ConvertStringToDate(
                KikiApplication.Message.getMessage("Common_Date_Format")
                , mShootingDateRight.getText());
        bean.setRightShootingDate(fmt.format(rightDate));
        // Same rule for the right photo: only a non-empty byte array is handed to the report as a
        // fresh stream.
        if (mRightPhotoDetail.getFile().length != 0) {
            bean.setRightFile(new ByteArrayInputStream(mRightPhotoDetail.getFile()));
        }
        bean.setRightPhotoMemo(mCommentRight.getText());

        // This one bean becomes the only row of the report's data source.
        return bean;
    }

    /**
     * マルチバイト文字チェック（修正UTF8文字列チェック）
     * 飼育員名・動物名に該当文字が含まれる場合はエラーメッセージを追加する
     */
    private void validateIncludeModifiedUtf8() {
        // 処理:エラーMsgを初期化
        setErrorMsg(new ArrayList<String>());
        // 飼育員名のチェック
        if (CommonUtil.isIncludeModifiedUtf8(mKeeperName.getText())) {
            // マルチバイトメッセージセット
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
        // 動物名のチェック
        if (CommonUtil.isIncludeModifiedUtf8(mAnimalName.getText())) {
            // マルチバイトメッセージセット
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
    }
}
