/*
 * Drives one numbered photo slot of the medical photo registration screen, holding the slot's
 * image bytes and its detail bean and reporting every change to the parent registration
 * controller. A user can paste a JPEG, PNG, GIF or PDF: an image is stored as-is, while a PDF is
 * kept whole in the bean and its first page is rendered to JPEG bytes for the preview. Clicking
 * the preview either opens the image in an external viewer or writes the PDF to a temporary file
 * and prints it, and the print button builds a one-page Jasper report from the parent's owner,
 * animal and shooting-date values plus this slot's memo and image. Change detection compares the
 * current state with the parent's original beans, indexed by photo number, and decides whether the
 * compare-target toggle is offered. The handlers rely on setParent and setPhotoBean having been
 * called, because they read mParentController and mPhotoBean without null checks.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoReportBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableToggleButton;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.ImageUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * 診療画像登録のFXMLコントローラクラス（詳細用）
 *
 */
public class MedicalPhotoRegistDetailController extends KikiBaseController implements Initializable {

    /** 画像番号ラベル */
    @FXML private Label mNumber;

    /** 画像貼り付けボタン */
    @FXML private EnterKeyEnableButton mPasteImageButton;

    /** 画像削除ボタン */
    @FXML private EnterKeyEnableButton mClearImageButton;

    /** 印刷ボタン */
    @FXML private EnterKeyEnableButton mPrintImageButton;

    /** 比較対象ボタン */
    @FXML private EnterKeyEnableToggleButton mCompareTargetButton;

    /** 画像 */
    @FXML private ImageView mImage;

    /** 所見テキストエリア */
    @FXML
    @Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MedicalPhotoRegist_ImageMemo")
    private TextArea mComment;

    /** 撮影日 */
    @Validate(required = true, validator = ControlValidator.NONE, labelKey = "MedicalPhotoRegist_ShootingDate")
    private TextField mShootingDate;

    /** 親コントローラ */
    private MedicalPhotoRegistController mParentController;

    /** 表示板No(表示するためだけのNo) */
    private int mDisplayNumber;

    /** 画像情報Bean */
    private MedicalPhotoDetailBean mPhotoBean;

    /** 画像データ */
    private byte[] mImageBytes;

    /** 1メガバイト換算用 */
    private final int MEGA_BYTE = 1024 * 1024;

    /** 1回あたりに選択できる添付可能画像（PDF）の上限サイズ（MB） */
    private final int FILE_SIZE_THRESHOLD = 2;

    /**
     * 初期化します。
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Base initialisation runs first. After that, every action button starts disabled and
        // unselected until setPhotoBean or a paste supplies image data.
        super.initialize(location,resources);

        mClearImageButton.setDisable(true);
        mPrintImageButton.setDisable(true);
        mCompareTargetButton.setDisable(true);
        mCompareTargetButton.setSelected(false);

        // バリデータ用にインスタンス生成しておく
        mTitle = new Label("");
        // mShootingDate is not bound from FXML, so it is created here for the validator to work
        // on; validateDetailPrint copies the parent's shooting date into it before validating.
        // mTitle is likewise created so that audit logging and validation have a label to refer
        // to.
        mShootingDate = new TextField();
    }

    /**
     * 画像削除ボタンを（確認ダイアログで
     * はい）押下時のアクション
     * @param event
     */
    @FXML
    void onClickClearImageButton(ActionEvent event) {
        // The START entry is written as soon as the button is pressed, but the END entry is
        // written only inside the confirm handler, so a cancelled dialog leaves just a START
        // entry.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mClearImageButton));

        // 確認ダイアログ表示
        Stage dialogStage = new Stage();
        // Runs only when the user confirms. It empties the preview bytes and the PDF state, using
        // empty arrays rather than null so that repaintImage blanks the view and getDataFromUI
        // stores an empty file.
        EventHandler<ActionEvent> okAction = confirmEvent -> {
            dialogStage.close();

            mImageBytes = new byte[0];
            mPhotoBean.setPdfFlag(0);
            mPhotoBean.setPdfFile(new byte[0]);

            mClearImageButton.setDisable(true);
            mPrintImageButton.setDisable(true);

            // 比較対象ボタン制御
            mCompareTargetButton.setSelected(false);
            mCompareTargetButton.setDisable(true);
            // The parent is told that this slot is no longer a compare target before it recomputes
            // its print buttons.
            mParentController.compareTargetCleared(mDisplayNumber);

            // 親画面の印刷ボタン操作制御を呼び出す
            try {
                mParentController.setPrintButtonOperation();
            } catch (Exception e) {
                // A failure while updating the parent's buttons shows an error, but the clear has
                // already been applied and the repaint below still runs.
                mParentController.showErrorDialog("Error_Fail_Clear_Image",false);
            }

            // 編集中のBeanから画像表示を更新
            repaintImage();

            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mClearImageButton));
        };
        // Only okAction is supplied, so nothing is changed unless that handler is triggered.
        DialogManager.confirmDialog("mainStage",
                                    dialogStage,
                                    KikiApplication.Message.getMessage("MedicalPhotoRegist_PhotoDelete"),
                                    okAction,
                                    null);

    }

    /**
     * 画像クリック時のアクション
     * @param event
     */
    @FXML
    void onClickImage(MouseEvent event) {
        // 画像未登録時はなにもしない
        if (mImage.getImage() == null) {
            return;
        }

        // A PDF slot is printed from a temporary copy of the PDF. Any other slot writes its image
        // bytes to a temporary file and opens it with the desktop viewer.
        if(mPhotoBean.getPdfFlag() == 1) {

            byte[] pdfData = new byte[0];

            // The stored PDF's path is built from the animal id and this photo's id with ".pdf"
            // appended, and it is fetched with the auth info of the bean's target contract.
            AnimalBean animalBean = mParentController.getAnimalBean();
            try {
                MedicalPhotoDetailModel medicalPhotoDetailModel =
                        new MedicalPhotoDetailModel(KikiApplication.KikiDao.getTargetAuthInfo(mPhotoBean.getTargetContractNo()));
                pdfData = medicalPhotoDetailModel.getImageFromPcs(CommonUtil.getPhotoPath(
                        animalBean.getId(), mPhotoBean.getId()) + ".pdf", mPhotoBean.getTargetContractNo());

            } catch (Exception e) {
                // A fetch failure is only logged; pdfData stays empty, so the fallback below uses
                // the bytes held in the bean.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPdfInfo"), e.getMessage(), e);
            }

            // If a new PDF was pasted, or the stored PDF cannot be fetched or comes back empty, the
            // bytes held in the bean are used instead.
            if (mChangePdfFlg || ArrayUtils.isEmpty(pdfData)) {
                pdfData = mPhotoBean.getPdfFile();
            }

            // The timestamp, down to milliseconds, becomes the file name, so repeated clicks
            // produce separate temporary files.
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");

            // PDFファイル作成
            String date = mDateFormat.format(new Date());
            String file = CommonUtil.getTempPath() + "/" + date + ".pdf";
            // The bytes go through PDFBox load and save rather than being written raw, so
            // unparseable data ends here with an alert and no file. Try-with-resources closes the
            // document.
            try (PDDocument document = PDDocument.load(pdfData)){
                document.save(file);
            } catch (IOException e) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_OutputPdfFile"), e);
                return;
            }

            ArrayList<String> pdfList = new ArrayList<String>();
            pdfList.add(file);
            // 一時ファイルとして親画面に登録
            mParentController.addTempFileToTempFileList(file);

            CommonPrint print = new CommonPrint();
            print.printPDF(pdfList);

        } else {
            // 画像の種類判定
            String suffix = ImageUtil.getImageType(mImageBytes);
            // getImageType returns null when it cannot recognise the bytes; in that case no file
            // is written.
            if (suffix == null) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Get_ImageType"));
                return;
            }
            // 画像保存に使うファイル名を作成
            String imgFileName =
                    String.format("medical_photo_%1$s.%2$s",
                            mPhotoBean.getId(), suffix);

            // 画像をファイル出力
            Path imgPath = Paths.get(CommonUtil.getTempPath(), imgFileName);
            // The file name depends only on the photo id, for example medical_photo_12.png. With
            // CREATE and TRUNCATE_EXISTING, each click overwrites the previous copy instead of
            // failing.
            try (BufferedOutputStream bos =
                    new BufferedOutputStream(Files.newOutputStream(imgPath,
                            StandardOpenOption.WRITE,
                            StandardOpenOption.CREATE,
                            StandardOpenOption.TRUNCATE_EXISTING))) {
                bos.write(mImageBytes);
            } catch (IOException e) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_OutputImageFile"), e);
            }
            // 出力ファイルを外部アプリケーションで開く
            try {
                // On macOS the system "open" command launches the viewer; on every other OS the
                // file goes through java.awt.Desktop.
                if (System.getProperty("os.name").toLowerCase().contains("mac")) {
                    Runtime.getRuntime().exec(new String[] {"open", imgPath.toString()});
                } else {
                    Desktop desktop = Desktop.getDesktop();
                    desktop.open(new File(imgPath.toString()));
                }
            } catch (IOException e) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_RunImageViewer"), e);
            }

        }


    }

    /**
     * 画像貼り付けボタン押下時のアクション
     * @param event
     */
    @FXML
    void onClickPasteImageButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPasteImageButton));

        // ファイル選択ダイアログ（画像選択）表示
        FileChooser fc = new FileChooser();
        fc.setTitle(KikiApplication.Message.getMessage("Common_FileSelect"));

        // The chooser opens in the user's home directory. Its extension filter only narrows what
        // is listed, so the content check below still runs.
        fc.setInitialDirectory(new File(System.getProperty("user.home")));
        fc.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("Image Files(*.jpg, *.jpeg, *.gif, *.png, *.pdf)",
                                   "*.jpg", "*.jpeg", "*.gif", "*.png", "*.pdf"));

        File f = fc.showOpenDialog(KikiApplication.getStage("mainStage"));

        // A cancelled dialog returns null and nothing changes.
        if (f == null) {
            return;
        }

        Path path = f.toPath();
        // The file may have disappeared between being chosen and this check.
        if (path == null || !Files.exists(path)) {
            return;
        }

        // 選択したファイルの種別が添付可能ファイル以外の場合はエラーにする
        String strPath = path.toString();

        // true means "reject". The flag is cleared only when the MIME type or the extension is one
        // of the four accepted kinds.
        boolean typeCheckFlag = true;
        String type = null;
        try {
            // probeContentType may return null when the platform cannot determine a type; the
            // extension fallback below covers that case.
            type = Files.probeContentType(path);
        } catch (IOException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailReadFile"), e.getMessage(), e);
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailReadFile"));
            return;
        }

        if (type != null) {
            if (type.equals("image/jpeg") || type.equals("image/png") ||
                type.equals("image/gif") || type.equals("application/pdf")) {
                typeCheckFlag = false;
            }
        } else {
            // Takes the index of the last dot; the substring keeps the dot, so "scan.PDF" yields
            // ".PDF", which matches case-insensitively. A name without a dot stays rejected.
            int extLen = strPath.lastIndexOf(".");
            if (extLen >= 0) {
                type = strPath.substring(extLen);
                if(type.equalsIgnoreCase(".jpeg") || type.equalsIgnoreCase(".jpg") ||
                   type.equalsIgnoreCase(".png") || type.equalsIgnoreCase(".gif") ||
                   type.equalsIgnoreCase(".pdf")) {
                    typeCheckFlag = false;
                }
            }
        }

        // A rejected file shows an alert whose only action closes the dialog; the slot is left
        // unchanged.
        if (typeCheckFlag) {
            Stage dialogStage = new Stage();

            EventHandler<ActionEvent> action = null;
            action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    dialogStage.close();
                }
            };

            DialogManager.alertDialog(dialogStage,
                                      "mainStage",
                                      KikiApplication.Message.getMessage("MedicalPhotoRegist_ExtensionTypeError"),
                                      action);
            return;
        }

        try {
            // type now holds either a MIME type such as "application/pdf" or an extension such as
            // ".pdf". Both contain "pdf" once lower-cased, which is what routes the file to the
            // PDF branch.
            if(type.toLowerCase().contains("pdf")) {
                // PDFファイルのサイズが上限以上の場合はエラー
                File pdfFile = new File(strPath);
                // This is integer division on whole megabytes. 2,097,152 bytes gives 2 and is
                // rejected; 2,097,151 bytes gives 1 and is accepted, so in effect the file must
                // stay under 2 MB.
                if(pdfFile.length() / MEGA_BYTE >= FILE_SIZE_THRESHOLD) {
                    alertDialog("mainStage", KikiApplication.Message.formatMessage("Error_Exceeded_Pdf_File_Size",FILE_SIZE_THRESHOLD));
                    return;
                }

                // PDFの最初のページを画像化してmImageBytesに格納
                try (PDDocument document = PDDocument.load(pdfFile)){
                    // PDFデータを保持する
                    mPhotoBean.setPdfFile(Files.readAllBytes(pdfFile.toPath()));

                    // Only page 0 is rendered, at PDFBox's default scale; the rest of the PDF is
                    // seen only when it is printed.
                    PDFRenderer pdfRenderer = new PDFRenderer(document);
                    // 最初のページのみ表示
                    BufferedImage bim = pdfRenderer.renderImage(0);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The page is encoded as JPEG so that repaintImage and the report can treat it
                    // like any other image. The real PDF stays in the bean's pdfFile.
                    ImageIO.write(bim, "jpg", baos);
                    baos.flush();
                    mImageBytes = baos.toByteArray();
                    baos.close();
                    // Flag 1 marks the slot as PDF. The print button stays disabled for PDFs
                    // because clicking the preview prints the PDF itself.
                    mPhotoBean.setPdfFlag(1);
                    mClearImageButton.setDisable(false);
                    mPrintImageButton.setDisable(true);
                } catch (IOException e) {
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Read_PdfFile"));
                    return;
                }
            } else {
                // PDF判定フラグをリセット
                mPhotoBean.setPdfFlag(0);
                // Discards PDF bytes left from an earlier paste so they cannot be used for an
                // image slot.
                mPhotoBean.setPdfFile(new byte[0]);
                // 画像の場合
                // 画像データを取得する

                ImageUtil imgUtil = new ImageUtil(path);
                mImageBytes = imgUtil.getByteImage();
                mClearImageButton.setDisable(false);
                mPrintImageButton.setDisable(false);
            }
        } catch (Exception e) {
            // Any failure leaves an empty slot with disabled buttons. There is no return here, so
            // the notifications and repaint below still run.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailReadFile"), e.getMessage(), e);
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Read_ImageFile"));
            mImageBytes = new byte[0];
            mClearImageButton.setDisable(true);
            mPrintImageButton.setDisable(true);
        }

        // 「所見・画像」が変更されている場合は、
        // 比較対象ボタン押下可能
        if (mPhotoBean.getPdfFlag() == 0) {
            // 直近の画像で比較
            mCompareTargetButton.setDisable(this.isModifyOfPhotoMemoAndFile());
            // The toggle has just been disabled exactly when isModifyOfPhotoMemoAndFile reports a
            // difference from the stored original, and it is always left unselected after a paste.
            mCompareTargetButton.setSelected(false);
        } else {
            // PDFの時は比較対象ボタンを制御する
            mCompareTargetButton.setDisable(true);
            mCompareTargetButton.setSelected(false);
            // Marks the PDF as newly pasted. onClickImage then prints the bean bytes directly,
            // setUnchangedPdfFile skips refetching, and isModifyOfPdfFile compares against the
            // stored copy.
            mChangePdfFlg = true;
        }

        // 比較対象チェックが外れた旨を親画面へ通知
        mParentController.compareTargetCleared(mDisplayNumber);

        // 親画面の印刷ボタン操作制御を呼び出す
        try {
            // If updating the parent's print buttons fails, an error dialog is shown, but the
            // pasted data remains.
            mParentController.setPrintButtonOperation();
        } catch (Exception e) {
            mParentController.showErrorDialog("Error_Fail_Paste_Image",false);
        }

        // 編集中のBeanから画像表示を更新
        repaintImage();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPasteImageButton));

    }

    /**
     * 印刷ボタン押下時のアクション
     * @param event
     */
    @FXML
    void onClickPrintImageButton(ActionEvent event) {
        // The log entries use the parent controller's title rather than this slot's empty title
        // label.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(((KikiBaseController)mParentController).mTitle, mPrintImageButton));

        // 必須入力チェックなど基本的な入力チェックを行う
        validateDetailPrint();
        // Each error gets a "●" bullet, and the messages are joined by newlines.
        if (this.getErrorMsg().size() > 0) {
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●" ,this.getErrorMsg()));
            return ;
        }

        // オーナ名・動物名が、入力可能外の文字を含んでいないかチェックする
        validateIncludeModifiedUtf8();
        // validateIncludeModifiedUtf8 resets the error list itself, so only its own messages are
        // shown here; those messages are joined without separators.
        if (this.getErrorMsg().size() > 0) {
            alertDialog("mainStage", CommonUtil.implode("" ,this.getErrorMsg()));
            return ;
        }

        // Any exception from report building or printing is logged and shown, and the END audit
        // entry is skipped.
        try {
            // 疑似プリント処理実行
            execPrint();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"),e.getMessage(), e);
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
            return;
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(((KikiBaseController)mParentController).mTitle, mPrintImageButton));
    }

    /**
     * 印刷情報を作成し、疑似プリント
     * 処理を実行します。
     */
    private void execPrint() throws Exception {

        // 印刷インスタンス作成
        CommonPrint print = new CommonPrint();

        // Jasperファイルのロード
        boolean result = print.setJasper("MedicalPhotoReport.jasper");
        // A failed template load alerts and returns normally, so the caller still writes its END
        // audit entry.
        if (!result) {
            // ロード失敗
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
            return;
        }

        // 入力値取得
        MedicalPhotoReportBean bean = new MedicalPhotoReportBean();
        // Owner and animal names are trimmed to a display width of 20 before they reach the
        // report.
        bean.setKeeperName(CommonUtil.getTrimWidth(mParentController.getKeeperName(), 20));
        bean.setAnimalName(CommonUtil.getTrimWidth(mParentController.getAnimalName(), 20));

        // The parent's shooting date is parsed with the common input format and re-formatted with
        // the print format.
        Date date = CommonUtil.ConvertStringToDate(
                KikiApplication.Message.getMessage("Common_Date_Format"),
                mParentController.getShootingDate());
        SimpleDateFormat fmt = new SimpleDateFormat(
                KikiApplication.Message.getMessage("Common_Date_FormatPrint"));
        bean.setShootingDate(fmt.format(date));
        bean.setPhotoNo(mNumber.getText());
        bean.setPhotoMemo(mComment.getText());
        // The report reads the current preview bytes. Print is only enabled for image slots, so
        // these are normally the pasted image itself.
        bean.setPhoto(new ByteArrayInputStream(mImageBytes));

        ArrayList<MedicalPhotoReportBean> listBean = new ArrayList<>();
        listBean.add(bean);

        // No report parameters are passed; every printed value comes from the single bean.
        HashMap<String, Object> params = new HashMap<>();

        JRBeanCollectionDataSource ds =
                new JRBeanCollectionDataSource(listBean);

        // データのセット
        print.setPrintData(params, ds);

        // PDF出力実施
        ArrayList<String> pdfList = print.outputPDF();

        // 印刷処理
        print.printPDF(pdfList);

    }

    /**
     * 比較対象ボタン押下時のアクション
     * @param event
     */
    @FXML
    void onClickCompareTargetButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCompareTargetButton));

        //  比較対象チェックを親画面へ通知
        if (mCompareTargetButton.isSelected()) {
            // Only the slot number is passed; the parent decides what selection means across all
            // slots.
            mParentController.comapreTargetSelected(this.mDisplayNumber);
        } else {
            mParentController.compareTargetCleared(this.mDisplayNumber);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCompareTargetButton));

    }

    /** PDFファイルが変更されたか否か(FXMLコントローラクラスのみ使用する) */
    private boolean mChangePdfFlg = false;

    /**
     * 親コントローラクラスを設定します。
     * @param controller 親コントローラクラス
     */
    public void setParent(MedicalPhotoRegistController controller) {
        // Must be called before any handler or query method runs, since nearly all of them use the
        // parent without a null check.
        mParentController = controller;
    }

    /**
     * 画像番号を設定します。
     * @param number 画像番号
     */
    public void setNumber(int number) {
       // The same number labels the slot, tags registration errors and identifies the slot in
       // compare notifications.
       mDisplayNumber = number;
       mNumber.setText(Integer.toString(mDisplayNumber));
    }

    /**
     * 画像情報を取得します。
     * @param sync UIの内容をBeanに反映する場合true、しない場合false
     */
    public MedicalPhotoDetailBean getPhotoBean(boolean sync) {
        // With sync set, the memo and preview bytes are copied into the bean first. The bean
        // instance itself is returned, so callers and this controller share its state.
        if (sync) {
            getDataFromUI();
        }
        return mPhotoBean;
    }

    /**
     * 画像情報を設定します。
     * @param bean 画像情報Bean
     */
    public void setPhotoBean(MedicalPhotoDetailBean bean) {

        // With a null bean the button states are left alone and setDataToUI returns early.
        mPhotoBean = bean;

        if (mPhotoBean != null) {
            mImageBytes = mPhotoBean.getFile();
            // A bean with no file leaves every action disabled.
            if (mImageBytes == null || mImageBytes.length == 0) {
                mClearImageButton.setDisable(true);
                mCompareTargetButton.setDisable(true);
                mCompareTargetButton.setSelected(false);
                mPrintImageButton.setDisable(true);
            } else {
                // PDF判定フラグ
                if (mPhotoBean.getPdfFlag() == 1) {
                    // 添付ファイルがPDFの場合、比較対象ボタンチェックを固定
                    mClearImageButton.setDisable(false);
                    // A PDF slot has its compare toggle forced on and locked, and it cannot be
                    // report-printed.
                    mCompareTargetButton.setDisable(true);
                    mCompareTargetButton.setSelected(true);
                    mPrintImageButton.setDisable(true);
                } else {
                    // An image slot enables every action, with the compare toggle starting
                    // unselected.
                    mClearImageButton.setDisable(false);
                    mCompareTargetButton.setDisable(false);
                    mCompareTargetButton.setSelected(false);
                    mPrintImageButton.setDisable(false);
                }
            }
        }

        // 画面にデータを設定
        setDataToUI();
        // Reset after loading, so a stored PDF counts as unchanged until a new one is pasted.
        mChangePdfFlg = false;

        // 所見テキストエリアに変更があった場合、
        // 親画面の印刷ボタン操作制御を呼び出す
        mComment.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable,
                    String oldValue, String newValue) {
                try {
                    // Exceptions are swallowed, so typing in the memo never raises a dialog.
                    mParentController.setPrintButtonOperation();
                } catch (Exception e) {
                    // No Handle
                }
            }
        });
    }

    /**
     * 画面表示項目から画像情報Beanへデータの移し替えを
     * 行います。
     */
    private void getDataFromUI() {
        // Only the memo and preview bytes are copied. For a PDF slot this stores the rendered JPEG
        // as the file, while the PDF itself stays in pdfFile.
        mPhotoBean.setPhotoMemo(mComment.getText());
        mPhotoBean.setFile(mImageBytes);
    }

    /**
     * 画像情報Beanから画面表示項目へ
     * データの移し替えを行います。
     */
    private void setDataToUI() {
        if (mPhotoBean == null) {
            return;
        }
        // On the first call the text is set before the memo listener is registered, so loading
        // does not trigger the parent's print-button update.
        mComment.setText(mPhotoBean.getPhotoMemo());

        repaintImage();
    }

    /**
     *  PDFが変更されていない場合、元のPDFデータを
     *  取得してBeanに設定します。
     */
    public void setUnchangedPdfFile() throws Exception {

        // Original beans are indexed by photoNo minus 1, so photo 1 maps to index 0; a null entry
        // means the slot had no stored original.
        MedicalPhotoDetailBean originPhotoBean = mParentController.getOriginDetailBeans()[mPhotoBean.getPhotoNo()-1];
        if (originPhotoBean == null) {
            return;
        }

        // The stored PDF is refetched into the bean only when both the original and the current
        // slot are PDFs and no new PDF was pasted. Fetch errors propagate to the caller.
        if (originPhotoBean.getPdfFlag() == 1 && mPhotoBean.getPdfFlag() == 1 && !mChangePdfFlg) {
            try {
                MedicalPhotoDetailModel medicalPhotoDetailModel =
                        new MedicalPhotoDetailModel(KikiApplication.KikiDao.getTargetAuthInfo(mPhotoBean.getTargetContractNo()));
                byte[] oriPdfData = medicalPhotoDetailModel.getImageFromPcs(CommonUtil.getPhotoPath(
                        mParentController.getAnimalBean().getId(), originPhotoBean.getId()) + ".pdf", mPhotoBean.getTargetContractNo());
                mPhotoBean.setPdfFile(oriPdfData);
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * 画像データをもとに画面に画像を表示します。
     */
    private void repaintImage() {
        // Null or empty bytes blank the view instead of attempting to decode them.
        if (mImageBytes == null || mImageBytes.length == 0) {
            mImage.setImage(null);
            return;
        }

        try {
            // The bytes are decoded with AWT ImageIO and copied into a JavaFX WritableImage of the
            // same size; an IOException blanks the view.
            BufferedImage awtImg =
                    ImageIO.read(new ByteArrayInputStream(mImageBytes));
            WritableImage fxImg =
                    new WritableImage(awtImg.getWidth(),
                            awtImg.getHeight());
            SwingFXUtils.toFXImage(awtImg, fxImg);
            mImage.setImage(fxImg);
        } catch (IOException e) {
            mImage.setImage(null);
        }
    }

    /**
     * 自身の印刷ボタンを画面から取り除きます。
     */
    public void removePrintButton() {
        ((Pane)mPrintImageButton.getParent()).getChildren()
            .remove(mPrintImageButton);
    }

    /**
     * 自身の比較対象ボタンを画面から取り除きます。
     */
    public void removeCompareTargetButton() {
        ((Pane)mCompareTargetButton.getParent()).getChildren()
            .remove(mCompareTargetButton);
    }

    /**
     * 比較対象ボタンの選択状態を設定します。
     * @param isTarget 「比較対象」の状態
     */
    public void setIsCompareTarget(boolean isTarget) {
        // Only the visual selection changes. No action event fires, so the parent is not notified.
        mCompareTargetButton.setSelected(isTarget);
    }

    /**
     * 画面のバリデーションチェック（登録時）を
     * 行います。
     */
    public void validateInputs() {

        // バリデーションエラーメッセージ保持リスト
        this.setErrorMsg( new ArrayList<String>() );

        // Registration validates only the memo, whose 100-character limit comes from its @Validate
        // annotation.
        validate(mComment);

        for (String msg : getErrorMsg()) {
            // Each message gets a slot suffix before it goes to the parent, for example " (No.3)"
            // for slot 3. This controller's own list keeps the unsuffixed text.
            msg = msg + " (No." + mDisplayNumber + ")";
            mParentController.getErrorMsg().add(msg);
        }
    }

    /**
     * 画面のバリデーションチェック（印刷時）を
     * 行います。
     */
    private void validateDetailPrint() {

        // バリデーションエラーメッセージ保持リスト
        this.setErrorMsg( new ArrayList<String>() );

        // 撮影日
        mShootingDate.setText(mParentController.getShootingDate());
        // Beyond the annotation's required check, the extended check adds an error when the
        // shooting date is before the animal's birthday.
        validate(mShootingDate, new ExtendValidator() {

            @Override
            public void validate(Control control) {

                // 撮影日が誕生日より過去の日付の場合エラー
                Date shootingDate =
                        CommonUtil.ConvertStringToDate(
                                KikiApplication.Message.getMessage("Common_Date_Format"),
                                mShootingDate.getText());

                // If either date is null, the birthday comparison is skipped.
                if(shootingDate != null && mParentController.getAnimalBirthDay() != null) {
                    if (shootingDate.before(mParentController.getAnimalBirthDay())) {
                        addErrValidateMsg("Error_InvalidShootingDate");
                    }
                }

            }
        });

        // コメント
        validate(mComment);

        // Print-time messages are copied to the parent without a slot suffix.
        for (String msg : getErrorMsg()) {
            mParentController.getErrorMsg().add(msg);
        }
    }

    /**
     * 自身の「所見」と「画像」に変更があるか否かを返します。
     * @return 変更の有無
     */
    public boolean isModifyOfPhotoMemoAndFile() {

        // Same photoNo minus 1 lookup as setUnchangedPdfFile. A missing original counts as
        // modified.
        MedicalPhotoDetailBean originPhotoBean = mParentController.getOriginDetailBeans()[mPhotoBean.getPhotoNo()-1];
        if (originPhotoBean == null) {
            return true;
        }

        // 所見
        if (!originPhotoBean.getPhotoMemo().equals(mComment.getText())) {
            return true;
        }

        // PDFフラグ
        if (originPhotoBean.getPdfFlag() != mPhotoBean.getPdfFlag()) {
            // Switching between image and PDF counts as a change even if the bytes happened to
            // match.
            return true;
        }

        // 画像（PDFでない時のみ画像の差分チェック）
        if (mPhotoBean.getPdfFlag() == 0) {
            // Byte-by-byte comparison for images only. For a PDF slot, mImageBytes holds a
            // rendered preview, so it is not compared here.
            if (!Arrays.equals(originPhotoBean.getFile(), mImageBytes)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 自身の「PDF」に変更があるか否かを返します。
     * @return 変更の有無
     */
    public boolean isModifyOfPdfFile() throws Exception {

        // A missing original counts as modified, the same as in isModifyOfPhotoMemoAndFile.
        MedicalPhotoDetailBean originPhotoBean = mParentController.getOriginDetailBeans()[mPhotoBean.getPhotoNo()-1];
        if (originPhotoBean == null) {
            return true;
        }

        // Only a newly pasted PDF replacing a stored PDF needs this check. A switch between image
        // and PDF is reported by isModifyOfPhotoMemoAndFile instead.
        if (originPhotoBean.getPdfFlag() == 1 && mPhotoBean.getPdfFlag() == 1 && mChangePdfFlg) {
            // 元データ・編集中ともPDFで、PDFが貼り直されている

            try {
                MedicalPhotoDetailModel medicalPhotoDetailModel =
                        new MedicalPhotoDetailModel(KikiApplication.KikiDao.getTargetAuthInfo(mPhotoBean.getTargetContractNo()));
                byte[] oriPdfData = medicalPhotoDetailModel.getImageFromPcs(CommonUtil.getPhotoPath(
                        mParentController.getAnimalBean().getId(), originPhotoBean.getId()) + ".pdf", mPhotoBean.getTargetContractNo());

                // Re-pasting a byte-identical PDF counts as unchanged.
                if (!Arrays.equals(oriPdfData, mPhotoBean.getPdfFile())) {
                    return true;
                }

            } catch (Exception e) {
                throw e;
            }
        }

        return false;
    }

    /**
     * オーナ名・動物名が、入力可能外文字を含んでいないかチェックします。<br>
     * 含んでいた場合、エラーとしてErrorMsgに追加します。
     */
    private void validateIncludeModifiedUtf8() {

        // エラーメッセージ保持リスト
        this.setErrorMsg( new ArrayList<String>() );

        // オーナ名チェック
        if (CommonUtil.isIncludeModifiedUtf8(mParentController.getKeeperName())) {
            // The owner and animal checks add the same message key, so both failing yields that
            // message twice.
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
        // 動物名チェック
        if (CommonUtil.isIncludeModifiedUtf8(mParentController.getAnimalName())) {
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }

    }

}
