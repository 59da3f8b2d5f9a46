/*
 * Holds one entry of the registered medicine list: a photo, eight text controls and four
 * dosing-time check boxes. Three setters fill it from a medicine master bean, a medicine
 * table-view row, or a medicine template detail. Only the template setter also records the entry's
 * id, template id, medicine id, creator and creation date, which the getters hand back later. The
 * photo bytes are kept in `mPhotoFile` so that `getPhotoStream` can return a new stream on every
 * call, or a bundled placeholder when there is no photo. `validateForSelectedList` resets the
 * error list, checks the eight text controls against their `@Validate` limits, and returns the
 * collected messages. `initialize` is empty, so the controls show nothing until a setter runs.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.bean.MedicineSubjectBean;
import com.belnonex.jp.kiki.bean.MedicineTableViewBean;
import com.belnonex.jp.kiki.bean.MedicineTemplateDetailBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.util.DialogManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

/** 登録済一覧（薬効一覧） Controller */
public class MedicineEfficacySelectedListController extends KikiBaseController {

    /** 詳細部パネル */
	@FXML
    private AnchorPane mDetailPane;
    /** 写真 */
    @FXML
    private ImageView mPhoto;
    /** 大分類 */
    @FXML
    @Validate(max = "128", labelKey = "MedicineEfficacySelectedListItem_Label_Subject")
    private TextField mSubject;
    /** 成分名 */
    @FXML
    @Validate(max = "128", labelKey = "MedicineEfficacySelectedListItem_Label_Ingredient")
    private TextField mIngredient;
    /** 薬品名 */
    @FXML
    @Validate(max = "128", labelKey = "MedicineEfficacySelectedListItem_Label_Name")
    private TextField mName;
    /** 薬効 */
    @FXML
    @Validate(max = "128", labelKey = "MedicineEfficacySelectedListItem_Label_Efficacy")
    private TextArea mEfficacy;
    /** 重要ポイント */
    @FXML
    @Validate(max = "128", labelKey = "MedicineEfficacySelectedListItem_Label_ImportantPoint")
    private TextArea mImportantPoint;
    /** 備考 */
    @FXML
    @Validate(max = "128", labelKey = "MedicineEfficacySelectedListItem_Label_Note")
    private TextArea mNote;
    /** 投与量 */
    @FXML
    @Validate(max = "128", labelKey = "MedicineEfficacySelectedListItem_Label_Usage")
    private TextField mUsage;
    /** 単位 */
    @FXML
    @Validate(max = "128", labelKey = "MedicineEfficacySelectedListItem_Label_UsageUnit")
    private TextField mUsageUnit;
    /** 投与タイミング（朝） */
    @FXML
    private EnterKeyEnableCheckBox mDosingTimeMorning;
    /** 投与タイミング（昼） */
    @FXML
    private EnterKeyEnableCheckBox mDosingTimeNoon;
    /** 投与タイミング（夜） */
    @FXML
    private EnterKeyEnableCheckBox mDosingTimeNight;
    /** 投与タイミング（就寝前） */
    @FXML
    private EnterKeyEnableCheckBox mDosingTimeBeforeSleep;

    /** 写真ファイル */
    private byte[] mPhotoFile;
    /** 登録薬剤テンプレート一覧.Id */
    private String mId;
    /** 薬剤テンプレートID */
    private String mTemplateId;
    /** 薬剤ID */
    private String mMedicineId;
    /** 登録者 */
    private String mCreatedBy;
    /** 登録日 */
    private Date mCreatedAt;

    /*
     * (非 Javadoc)
     * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    /**
     * 薬剤マスタのデータを登録済一覧にセットする
     * @param subjectBean 大分類マスタBean
     * @param medicineBean 薬剤マスタBean
     */
    public void setListDataFromMedicine(MedicineSubjectBean subjectBean, MedicineBean medicineBean) {

        // 写真 画像設定
        if (!(medicineBean.getPhotoFile() == null || medicineBean.getPhotoFile().length == 0)) {
            // The image and `mPhotoFile` change only for a non-empty photo; with null or empty
            // bytes, any photo set by an earlier call stays in place.
            mPhoto.setImage(new Image(new ByteArrayInputStream(medicineBean.getPhotoFile())));
            // The array itself is kept, not copied, and `getPhotoStream` wraps it on each request.
            mPhotoFile = medicineBean.getPhotoFile();
        }
        // 大分類
        mSubject.setText(subjectBean.getSubjectName());
        // 成分・薬品・薬剤名・薬効・重要ポイント
        mIngredient.setText(medicineBean.getIngredient());
        mName.setText(medicineBean.getName());
        mEfficacy.setText(medicineBean.getEfficacy());
        mImportantPoint.setText(medicineBean.getImportantPoint());
        // 法人管理コードが10の場合は備考にメーカー名を表示
        if (medicineBean.getCorporateManagementCode().equals(String.valueOf(10))) {
        	// The code is compared as an exact string, so "10" matches but " 10" or "010" does
        	// not. `getCorporateManagementCode()` must be non-null, because `equals` is called on
        	// it.
        	mNote.setText(medicineBean.getManufacturerName());
        } else {
        	// Any other code shows the medicine's own note.
        	mNote.setText(medicineBean.getNote());
        }
        // 投与量・単位
        mUsage.setText(medicineBean.getUsage());
        mUsageUnit.setText(medicineBean.getUsageUnit());
        // 投薬タイミング
        mDosingTimeMorning.setSelected(medicineBean.getDosingTimeMorning() != 0);
        // Each flag is an int, and any non-zero value checks its box; for example, 1, 2 and -1 all
        // select it, and only 0 clears it.
        mDosingTimeNoon.setSelected(medicineBean.getDosingTimeNoon() != 0);
        mDosingTimeNight.setSelected(medicineBean.getDosingTimeNight() != 0);
        mDosingTimeBeforeSleep.setSelected(medicineBean.getDosingTimeBeforeSleep() != 0);

        // Focusをテキストボックスから外す
        mDetailPane.requestFocus();
    }

    /**
     * 薬剤一覧ビューのデータを登録済一覧にセットする
     * @param medicineTableViewBean 薬剤一覧ビューBean
     * @param medicineBean 薬剤マスタBean
     */
    public void setListDataFromMedicine(MedicineTableViewBean medicineTableViewBean, MedicineBean medicineBean) {

        // 写真 画像設定
        if (!(medicineBean.getPhotoFile() == null || medicineBean.getPhotoFile().length == 0)) {
            // The same rule as the master-bean setter applies here: the photo still comes from the
            // medicine bean, while every text field comes from the table-view row.
            mPhoto.setImage(new Image(new ByteArrayInputStream(medicineBean.getPhotoFile())));
            mPhotoFile = medicineBean.getPhotoFile();
        }
        // 大分類
        mSubject.setText(medicineTableViewBean.getSubjectName());
        // 成分・薬品・薬剤名・薬効・重要ポイント
        mIngredient.setText(medicineTableViewBean.getIngredient());
        mName.setText(medicineTableViewBean.getName());
        mEfficacy.setText(medicineTableViewBean.getEfficacy());
        mImportantPoint.setText(medicineTableViewBean.getImportantPoint());
        // 法人管理コードが10の場合は備考にメーカー名を表示
        if (medicineTableViewBean.getCorporateManagementCode().equals(String.valueOf(10))) {
        	// Same exact-string test on the row's code, which must also be non-null.
        	mNote.setText(medicineTableViewBean.getManufacturerName());
        } else {
        	mNote.setText(medicineTableViewBean.getNote());
        }
        // 投与量・単位
        mUsage.setText(medicineTableViewBean.getUsage());
        mUsageUnit.setText(medicineTableViewBean.getUsageUnit());
        // 投薬タイミング
        mDosingTimeMorning.setSelected(medicineTableViewBean.getDosingTimeMorning() != 0);
        // As above, any non-zero flag from the row selects its box.
        mDosingTimeNoon.setSelected(medicineTableViewBean.getDosingTimeNoon() != 0);
        mDosingTimeNight.setSelected(medicineTableViewBean.getDosingTimeNight() != 0);
        mDosingTimeBeforeSleep.setSelected(medicineTableViewBean.getDosingTimeBeforeSleep() != 0);

        // Focusをテキストボックスから外す
        mDetailPane.requestFocus();
    }
    
    /**
     * 薬剤テンプレートのデータを登録済一覧にセットする
     * @param detailBean 薬剤テンプレート詳細Bean
     * @param photoFile  写真
     */
    public void setListDataFromTemplate(MedicineTemplateDetailBean detailBean, byte[] photoFile) {

        // 写真 画像設定
        if (!(photoFile == null || photoFile.length == 0)) {
            // The template variant receives the photo separately, because the detail bean carries
            // no photo here.
            mPhoto.setImage(new Image(new ByteArrayInputStream(photoFile)));
            mPhotoFile = photoFile;
        }
        // 大分類
        mSubject.setText(detailBean.getSubjectName());
        // 成分・薬品・薬剤名・薬効・重要ポイント
        mIngredient.setText(detailBean.getIngredient());
        mName.setText(detailBean.getName());
        mEfficacy.setText(detailBean.getEfficacy());
        mImportantPoint.setText(detailBean.getImportantPoint());
        // Unlike the other two setters, the note is always taken as stored, with no
        // manufacturer-name substitution.
        mNote.setText(detailBean.getNote());
        // 投与量・単位
        mUsage.setText(detailBean.getUsage());
        mUsageUnit.setText(detailBean.getUsageUnit());
        // 投薬タイミング
        mDosingTimeMorning.setSelected(detailBean.getDosingTimeMorning() != 0);
        // The template's flags follow the same non-zero-means-checked rule.
        mDosingTimeNoon.setSelected(detailBean.getDosingTimeNoon() != 0);
        mDosingTimeNight.setSelected(detailBean.getDosingTimeNight() != 0);
        mDosingTimeBeforeSleep.setSelected(detailBean.getDosingTimeBeforeSleep() != 0);

        // Only this setter records the identifying fields; after either medicine setter alone they
        // stay null, so callers can tell a template-sourced entry by a non-null id.
        mId = detailBean.getId();
        mTemplateId = detailBean.getTemplateId();
        mMedicineId = detailBean.getMedicineId();
        mCreatedBy = detailBean.getCreatedBy();
        mCreatedAt = detailBean.getCreatedAt();

        // Focusをテキストボックスから外す
        mDetailPane.requestFocus();
    }

    /**
     * 登録済一覧の入力値を検証する
     * @return エラー文字列のリスト
     */
    public ArrayList<String> validateForSelectedList() {

        // エラーMSG初期化
        setErrorMsg(new ArrayList<String>());

        // 入力データ検証
        validate(getSubject());
        // Each call checks one control against its `@Validate` annotation (a maximum of 128 with
        // its own label key). Messages collect in the list reset above, and the check boxes and
        // photo are not validated.
        validate(getIngredient());
        validate(getName());
        validate(getEfficacy());
        validate(getImportantPoint());
        validate(getNote());
        validate(getUsage());
        validate(getUsageUnit());

        // エラー返却
        return getErrorMsg();
    }
    /** エラーダイアログ表示
     * @param messageId メッセージID
     * @param e 例外
     */
    private void showErrorDialog(String messageId, Exception e) {
        // ダイアログステージ生成
        Stage dialogStage = new Stage();

        // ダイアログを閉じる処理
        EventHandler<ActionEvent> action = null;
        // This handler only closes the dialog, so the list entry stays open after an error.
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // ダイアログを閉じる
                dialogStage.close();
            }
        };

        // エラーダイアログ表示
        if (e == null) {
            // Without an exception the overload without a cause is used; both overloads name
            // "mainStage" as the owner.
            DialogManager.alertDialog(dialogStage, "mainStage",
                    KikiApplication.Message.getMessage(messageId), action);
        } else {
            DialogManager.alertDialog(dialogStage, "mainStage",
                    KikiApplication.Message.getMessage(messageId), action, e);
        }
    }


    // ----- 以下関数群 -----
    /**
     * @return 写真
     */
    public ImageView getPhoto() {
        // Each getter below returns the live control, so callers read and change what the user
        // sees.
        return mPhoto;
    }
    /**
     * @return 大分類
     */
    public TextField getSubject() {
        return mSubject;
    }
    /**
     * @return 成分名
     */
    public TextField getIngredient() {
        return mIngredient;
    }
    /**
     * @return 薬品名
     */
    public TextField getName() {
        return mName;
    }
    /**
     * @return 薬効
     */
    public TextArea getEfficacy() {
        return mEfficacy;
    }
    /**
     * @return 重要ポイント
     */
    public TextArea getImportantPoint() {
        return mImportantPoint;
    }
    /**
     * @return 備考
     */
    public TextArea getNote() {
        return mNote;
    }
    /**
     * @return 投与量
     */
    public TextField getUsage() {
        return mUsage;
    }
    /**
     * @return 単位
     */
    public TextField getUsageUnit() {
        return mUsageUnit;
    }
    /**
     * @return 投与タイミング（朝）
     */
    public EnterKeyEnableCheckBox getDosingTimeMorning() {
        return mDosingTimeMorning;
    }
    /**
     * @return 投与タイミング（昼）
     */
    public EnterKeyEnableCheckBox getDosingTimeNoon() {
        return mDosingTimeNoon;
    }
    /**
     * @return 投与タイミング（夜）
     */
    public EnterKeyEnableCheckBox getDosingTimeNight() {
        return mDosingTimeNight;
    }
    /**
     * @return 投与タイミング（就寝前）
     */
    public EnterKeyEnableCheckBox getDosingTimeBeforeSleep() {
        return mDosingTimeBeforeSleep;
    }
    /**
     * @return 写真ファイル（無い場合は代替画像）
     */
    public InputStream getPhotoStream() {
        // Falls back to a bundled placeholder image when no photo was stored;
        // `getResourceAsStream` returns null if that resource cannot be found.
        if (mPhotoFile == null || mPhotoFile.length ==0) {
            return this.getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/nophoto-mini.png");
        } else {
            // A new stream is made on each call, so several readers each start at byte zero. The
            // caller owns the returned stream.
            return new ByteArrayInputStream(mPhotoFile);
        }
    }
    /**
     * @return 登録薬剤テンプレート一覧.Id
     */
    public String getId() {
        // This stays null unless `setListDataFromTemplate` has run, as do the other identifying
        // fields below.
        return mId;
    }
    /**
     * @return 薬剤テンプレートID
     */
    public String getTemplateId() {
        return mTemplateId;
    }
    /**
     * @return 薬剤ID
     */
    public String getMedicineId() {
        return mMedicineId;
    }
    /**
     * @return 登録者
     */
    public String getCreatedBy() {
        return mCreatedBy;
    }
    /**
     * @return 登録日
     */
    public Date getCreatedAt() {
        // This is the creation date from the template detail, kept without formatting.
        return mCreatedAt;
    }
}
