/*
 * JavaFX controller for a dialog that edits one medicine master item and lets the user step to its
 * neighbours. initialize takes the item from the login user's shift display bean, and setData
 * fills every control from that bean. setData also loads the photo from the temp folder or from a
 * server sync, and locks the form when the item belongs to the central master. Prev, Next and Save
 * all go through save(), which skips central or unchanged items, validates, copies the form into
 * the bean, copies a newly chosen photo into the temp folder and hands the bean to the parent
 * MasterMaintenanceController. The current, previous and next beans and the three photo fields are
 * state shared by all of these handlers.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.bean.MedicineMasterItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicinePhotoModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.ImageUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalRegistView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class MedicineMasterItemEditController extends KikiBaseController implements Initializable {
  /**
   * Wraps one row array of id, label and delete flag. toString returns the label, so the ComboBox
   * shows the label while the whole row stays reachable through mData.
   */
  private static class ComboBoxItem {
    String[] mData;
    ComboBoxItem(String[] data) {
      mData = data;
    }
    @Override
    public String toString() {
      return mData[COMBOBOX_DATA_INDEX_LABEL];
    }
  }
  /**
   * Slot positions in the row arrays built by getItemListForComboBox, with COMBOBOX_DATA_LENGTH as
   * the array size. The delete flag slot holds "" for live items and "1" for deleted ones.
   */
  private static final int COMBOBOX_DATA_INDEX_ID = 0;
  private static final int COMBOBOX_DATA_INDEX_LABEL = 1;
  private static final int COMBOBOX_DATA_INDEX_DELETE_FLAG = 2;  
  private static final int COMBOBOX_DATA_LENGTH = 3;
  /**
   * Hospital-use flag. setData checks it when getHospitalUse() is 1, and save() stores 1 or 0.
   */
  @FXML
  private EnterKeyEnableCheckBox mChoice; //Choice
  @FXML
  private ComboBox<ComboBoxItem> mItemComboBox; //itemName
  /**
   * The only required field. validate(mName) in validate() enforces this and the 128 limit, using
   * the label key for the message.
   */
  @FXML
  @Validate(required=true,
  max = "128", labelKey = "MasterMaintenance_Label_Medicine_Name")
  private TextField mName; //Name
  @FXML
  @Validate(max = "128", labelKey = "MasterMaintenance_Label_Medicine_Ingredient")
  private TextField mIngredient; //Ingredient
  @FXML
  private EnterKeyEnableCheckBox mDosingTimeMorning; //DosingTimeMorning
  @FXML
  private EnterKeyEnableCheckBox mDosingTimeNoon; //DosingTimeNoon
  @FXML
  private EnterKeyEnableCheckBox mDosingTimeNight; //DosingTimeNight
  @FXML
  private EnterKeyEnableCheckBox mDosingTimeBeforeSleep; //DosingTimeBeforeSleep
  @FXML
  @Validate(max = "128", labelKey = "MasterMaintenance_Label_Medicine_Usage")
  private TextField mUsage; //Usage
  @FXML
  @Validate(max = "128", labelKey = "MasterMaintenance_Label_Medicine_UsageUnit")
  private TextField mUsageUnit; //UsageUnit
  @FXML
  @Validate(max = "128", labelKey = "MasterMaintenance_Label_Medicine_Efficacy")
  private TextArea mEfficacy; //Efficacy
  @FXML
  @Validate(max = "128", labelKey = "MasterMaintenance_Label_Medicine_ImportantPoint")
  private TextArea mImportantPoint; //ImportantPoint
  @FXML
  @Validate(max = "128", labelKey = "MasterMaintenance_Label_Medicine_Note")
  private TextArea mNote; //Note
  @FXML
  private HBox mMedicineManagementCodeHBox; //Medicine Management Code HBox
  @FXML
  private Label mMedicineManagementCode; //Medicine Management Code
  
  
  //Photo
  @FXML
  protected ImageView mPhoto;
  //===== EnterKeyEnableButton =====
  //Photo Choice
  @FXML
  protected EnterKeyEnableButton mPhotoChoiceButton;
  //Photo Delete
  @FXML
  protected EnterKeyEnableButton mPhotoDeleteButton;

  @FXML
  private EnterKeyEnableButton mPrevButton;
  @FXML
  private EnterKeyEnableButton mNextButton;
  @FXML
  @WindowCloseAction
  protected EnterKeyEnableButton mCancelButton; //Cancel
  @FXML
  private EnterKeyEnableButton mSaveButton; //Save
  /**
   * Item shown in the form, replaced by the previous or next bean when Prev or Next saves
   * successfully. The neighbours come from the parent controller in setData, and a null neighbour
   * disables its button.
   */
  private MedicineMasterItemBean mCurrentMedicineMasterItem;
  private MedicineMasterItemBean mPrevMedicineMasterItem;
  private MedicineMasterItemBean mNextMedicineMasterItem;
    
  /** 選択された写真のファイル名. */
  private String   mPhotoFileName     = "";
  /** 選択された写真のパス. */
  private Path     mPhotoFilePath          = null;
  /** 写真の選択ボタンを押したかどうかのフラグ. */
  private boolean  mPhotoModified    = false;

@Override
public void initialize(URL location, ResourceBundle resources){
    // Any failure while loading is logged and swallowed, so the window still opens, possibly half
    // filled. The start and end log lines are written in every case.
    try {
      LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
      super.initialize(location, resources);
      mCurrentMedicineMasterItem = KikiApplication.LoginUser.getShiftDisplayBean().getMedicineMasterItemBean();
      KikiApplication.LoginUser.getShiftDisplayBean().setMedicalServiceItemBean(null);
      
      // setData runs before the temp folder is created. Its Files.exists check on a missing folder
      // simply gives false and falls through to the server sync.
      setData();
      
      //薬写真の一時保存場所

      File directory = new File(CommonUtil.getMedicineTempPath());   
      // mkdir creates only the last path element. save() later copies chosen photos into this
      // folder.
      if (!directory.exists()) {
          directory.mkdir();
      }
      
    }catch (Exception e) {
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
    } finally {
      LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }
}

/**
 * Runs on open and again after each Prev or Next. It resets every control and the photo state from
 * mCurrentMedicineMasterItem. Integer flags count as checked only when they equal 1.
 */
@SuppressWarnings("unchecked")
  private void setData() throws Exception {
    // Setup item combobox
    initComboBox();
    // Setup choice Checkbox
    mChoice.setSelected(mCurrentMedicineMasterItem.getHospitalUse() == 1);
    // Setup name
    mName.setText(mCurrentMedicineMasterItem.getLabel());
    // Setup ingredient
    mIngredient.setText(mCurrentMedicineMasterItem.getIngredient());
    // Setup dosing time Morning
    mDosingTimeMorning.setSelected(mCurrentMedicineMasterItem.getDosingTimeMorning() == 1);
    // Setup dosing time Noon
    mDosingTimeNoon.setSelected(mCurrentMedicineMasterItem.getDosingTimeNoon() == 1);
    // Setup dosing time Night
    mDosingTimeNight.setSelected(mCurrentMedicineMasterItem.getDosingTimeNight() == 1);
    // Setup dosing time Before Sleep
    mDosingTimeBeforeSleep.setSelected(mCurrentMedicineMasterItem.getDosingTimeBeforeSleep() == 1);
    // Setup usage
    mUsage.setText(mCurrentMedicineMasterItem.getUsage());
    // Setup usageUnit
    mUsageUnit.setText(mCurrentMedicineMasterItem.getUsageUnit());
    // Setup efficacy
    mEfficacy.setText(mCurrentMedicineMasterItem.getEfficacy());
    // Setup important point
    mImportantPoint.setText(mCurrentMedicineMasterItem.getImportantPoint());
    // Setup note
    if (mCurrentMedicineMasterItem.getParentItemId() == 10) {
        // When the parent item id is 10, the note box shows the manufacturer name instead of the
        // note.
        mNote.setText(mCurrentMedicineMasterItem.getManufacturerName());
    } else {
        mNote.setText(mCurrentMedicineMasterItem.getNote());
    }

    // The parent must be a MasterMaintenanceController. If it is not, the cast throws, and the
    // exception is caught by initialize or by the Prev/Next handler.
    mPrevMedicineMasterItem = (MedicineMasterItemBean)((MasterMaintenanceController)getParentController()).getPrevItem(mCurrentMedicineMasterItem);
    mPrevButton.setDisable(mPrevMedicineMasterItem == null);

    mNextMedicineMasterItem = (MedicineMasterItemBean)((MasterMaintenanceController)getParentController()).getNextItem(mCurrentMedicineMasterItem);
    mNextButton.setDisable(mNextMedicineMasterItem == null);
    // 集中管理医療施設チェック
    if (!CommonUtil.isCentralizedCustomerGroup()) {
        // The management code row is hidden unless the customer group is centralized. Its label is
        // still filled in below.
        mMedicineManagementCodeHBox.setVisible(false);
    }
    mMedicineManagementCode.setText(String.valueOf(mCurrentMedicineMasterItem.getMedicineManagementCode()));

    // Clears photo state so that a photo chosen for the previous item does not carry over to the
    // one now shown.
    mPhotoModified = false;
    mPhotoFilePath = null;
    mPhotoFileName = "";
    // Three photo sources are tried in order. With no photo name, the placeholder is shown and
    // delete is disabled. Otherwise the cached copy in the temp folder is used, and if there is
    // none the photo is synced from the server.
    if (mCurrentMedicineMasterItem.getPhotoName() == null || mCurrentMedicineMasterItem.getPhotoName().isEmpty()) {
      mPhoto.setImage(new Image(AnimalRegistView.class.getResource("image/nophoto-mini.png").toString()));
      mPhotoDeleteButton.setDisable(true);
    } else {
      Path tempImage = Paths.get(CommonUtil.getMedicineTempPath(), mCurrentMedicineMasterItem.getPhotoName());
      mPhotoDeleteButton.setDisable(false);
      // The temp folder is also where save() writes chosen photos, so a photo saved earlier in
      // this session is found here.
      if (Files.exists(tempImage)) {
        ImageUtil imageUtil = new ImageUtil(tempImage);
        mPhoto.setImage(imageUtil.getImage());
        mPhotoFileName = mCurrentMedicineMasterItem.getPhotoName();
      }
      else {
        // The sync starts from the last update timestamp stored for the medicine photo key, parsed
        // as a Long. A non-numeric value throws out of setData.
        Long medicinePhotoDate = Long.parseLong(new SyncModel().getLastUpdateDate(
                KikiApplication.getAuthInfo().getContractNo(), new MedicinePhotoModel().getKeyName()));
        MedicineBean bean = new MedicineModel().syncMedicinePhotoAndGetMedicineBean(medicinePhotoDate, mCurrentMedicineMasterItem.getId());
        // A null or empty byte array leaves mPhotoFileName as "". Saving then stores an empty
        // photo name, and the placeholder is shown with delete disabled.
        if (bean.getPhotoFile() != null && bean.getPhotoFile().length > 0) {
            Image photoImage = new Image(new ByteArrayInputStream(bean.getPhotoFile()));
            mPhoto.setImage(photoImage);
            mPhotoFileName = bean.getPhotoName();
        }
        else {
            mPhoto.setImage(new Image(AnimalRegistView.class.getResource("image/nophoto-mini.png").toString()));
            mPhotoDeleteButton.setDisable(true);
        }
      }
    }
    
    // 中央マスター
    boolean disable = CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(mCurrentMedicineMasterItem.getCorporateManagementCode()));
    // For central master data the whole form is read only. Text fields use setEditable, so their
    // text can still be selected. Check boxes, the combo box and the photo and save buttons are
    // disabled.
    mChoice.setDisable(disable);
    mItemComboBox.setDisable(disable);
    mDosingTimeMorning.setDisable(disable);
    mDosingTimeNoon.setDisable(disable);
    mDosingTimeNight.setDisable(disable);
    mDosingTimeBeforeSleep.setDisable(disable);
    mName.setEditable(!disable);
    mIngredient.setEditable(!disable);
    mUsage.setEditable(!disable);
    mUsageUnit.setEditable(!disable);
    mEfficacy.setEditable(!disable);
    mImportantPoint.setEditable(!disable);
    mNote.setEditable(!disable);
    
    mPhotoChoiceButton.setDisable(disable);
    mSaveButton.setDisable(disable);
    // The delete button is disabled again last, because the photo branch above may have enabled
    // it.
    if (disable) {
      mPhotoDeleteButton.setDisable(true);
    }
    
  }

/**
 * Lists rows whose delete flag is empty, plus the row matching the item's corporate management
 * code even when it is deleted, so an assigned deleted category still shows. The matching row is
 * selected.
 */
@SuppressWarnings("unchecked")
  private void initComboBox() throws Exception {
    mItemComboBox.getItems().clear();
    List<String[]> itemList = getItemListForComboBox();
    boolean foundFlag = false;
    for (int i = 0; i < itemList.size(); i++) {
      if(itemList.get(i)[COMBOBOX_DATA_INDEX_DELETE_FLAG].isEmpty() || itemList.get(i)[COMBOBOX_DATA_INDEX_ID].equals(mCurrentMedicineMasterItem.getCorporateManagementCode())) {
        ComboBoxItem cmbItem = new ComboBoxItem(itemList.get(i));
        mItemComboBox.getItems().add(cmbItem);
        if (itemList.get(i)[COMBOBOX_DATA_INDEX_ID].equals(mCurrentMedicineMasterItem.getCorporateManagementCode())) {
          mItemComboBox.setValue(cmbItem);
          foundFlag = true;
        }
      }
    }
    // With no match the first row is selected. For editable items that is the blank "-1" row: code
    // "5" missing from the list selects it, and save() then stores -1.
    if (!foundFlag) mItemComboBox.setValue(mItemComboBox.getItems().get(0));
  }

/**
 * For central master data it builds one row for the item's own code. Otherwise it builds a blank
 * row and then every master item from MedicineSubjectModel. Each delete flag becomes "" when
 * getDeleteFlag() is 0 and "1" for any other value.
 */
private ArrayList<String[]> getItemListForComboBox() throws Exception {
    ArrayList<String[]> resultList = new ArrayList<String[]>();
    if (CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(mCurrentMedicineMasterItem.getCorporateManagementCode()))) {
      MasterItemBean bean = MedicineSubjectModel.getLabel(KikiApplication.getAuthInfo().getContractNo(),mCurrentMedicineMasterItem.getCorporateManagementCode(),false);
      String[] items = new String[COMBOBOX_DATA_LENGTH];
      items[COMBOBOX_DATA_INDEX_ID]   = String.valueOf(bean.getItemId());
      items[COMBOBOX_DATA_INDEX_LABEL]= bean.getLabel();
      if(bean.getDeleteFlag() == 0)
      {
        items[COMBOBOX_DATA_INDEX_DELETE_FLAG]= "";
      }
      else
      {
        items[COMBOBOX_DATA_INDEX_DELETE_FLAG]= "1";
      }
      resultList.add(items);
    } else {
      String[] items = new String[COMBOBOX_DATA_LENGTH];
      // The blank row has an empty label. validate() therefore rejects it through
      // toString().isEmpty() and reports that no item was chosen.
      items[COMBOBOX_DATA_INDEX_ID]   = String.valueOf(-1);
      items[COMBOBOX_DATA_INDEX_LABEL]= "";
      items[COMBOBOX_DATA_INDEX_DELETE_FLAG]= "";
      resultList.add(items);
      ArrayList<MasterItemBean> masterList = MedicineSubjectModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(), true, true, true);
      for(MasterItemBean bean : masterList) {
        items = new String[COMBOBOX_DATA_LENGTH];
        items[COMBOBOX_DATA_INDEX_ID]   = String.valueOf(bean.getItemId());
        items[COMBOBOX_DATA_INDEX_LABEL]= bean.getLabel();
        if(bean.getDeleteFlag() == 0)
        {
          items[COMBOBOX_DATA_INDEX_DELETE_FLAG]= "";
        }
        else
        {
          items[COMBOBOX_DATA_INDEX_DELETE_FLAG]= "1";
        }
        resultList.add(items);
      }
    }
    return resultList;
  }
  
@FXML
  private void onClickToPrevButton(ActionEvent evt) {
      // The current item is saved first, and the form moves to the previous item only if that
      // succeeds. A validation failure keeps the user on the current item with its input intact.
      // Load errors after the move are only logged.
      LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrevButton));
      if(save()) {
        mCurrentMedicineMasterItem = mPrevMedicineMasterItem;
        try {
            setData();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
        }
      }
      LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrevButton));
  }
 
@FXML
  private void onClickToNextButton(ActionEvent evt) {
      // Mirror of the Prev handler. It saves, then moves to mNextMedicineMasterItem only on
      // success.
      LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextButton));
      if(save()) {
        mCurrentMedicineMasterItem = mNextMedicineMasterItem;
        try {
            setData();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
        }
      }
      LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextButton));
  }

  /**
   * キャンセルイベント.
   */
  @FXML
  public void onClickCancelButton(ActionEvent event)

  {
      LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
      // Items whose parent item id counts as app data close at once. All others ask whether to
      // discard input, and the window closes only from the confirm handler.
      if (CommonUtil.isCorporateManagementCodeAppData(mCurrentMedicineMasterItem.getParentItemId())) {
          closeDisplay("MedicineMasterItemEdit");
      } else {
          Stage dialogStage = new Stage();
          EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
              // 確認ダイアログ押下時の動作を実装
              @Override
              public void handle(ActionEvent event) {
                  // メッセージダイアログを閉じる
                  dialogStage.close();
                  // 登録画面を閉じる
                  closeDisplay("MedicineMasterItemEdit");
              }
          };
          confirmDialog("MedicineMasterItemEdit", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
      }
      
      LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
  }

  /**
   * 保存ボタン押下処理.
   */
  @FXML
    void onClickSaveButton(ActionEvent event) {
      // The window closes only when save() returns true. After a validation or copy failure the
      // form stays open for correction.
      LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));
      
      if(save()) {
        closeDisplay("MedicineMasterItemEdit");
      }
      
      LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
  }

  /**
   * 写真選択
   * @param event
   */
  public void onClickPhotoChoiceButton(ActionEvent event) {

      // The chooser filter also offers GIF files, but setImage accepts only JPEG and PNG, so a GIF
      // ends in the extension-type alert.
      LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPhotoChoiceButton));

      FileChooser     fc  = new FileChooser();
      fc.setTitle(KikiApplication.Message.getMessage("Common_FileSelect"));
      fc.setInitialDirectory(new File(System.getProperty("user.home")));
      fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("Image Files(*.jpg, *.jpeg, *.gif, *.png)", "*.jpg", "*.jpeg", "*.gif", "*.png"));
      File f = fc.showOpenDialog(KikiApplication.getStage("MedicineMasterItemEdit"));
      // Cancelling the chooser returns before the END audit line is written.
      if (f == null) {
        return;
      }
      Path path = f.toPath();
      try {
          setImage(path);
          // This flag makes save() copy the file and makes isModified() count the item as changed.
          mPhotoModified     = true;
      } catch (Exception e) {
          LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailReadFile"), e.getMessage(), e);
          alertDialog("MedicineMasterItemEdit", KikiApplication.Message.getMessage("Error_FailReadFile"));
      }
      
      LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPhotoChoiceButton));

  }

  /**
   * 画像設定.
   * @param path 選択された画像ファイルのパス
   * @throws Exception 例外
   */
  public void setImage(Path path) throws Exception {

    // A missing file is ignored silently.
    if (path == null || !Files.exists(path)) {
      return;
    }

    boolean typeCheckFlag = true;
    String strPath = path.toString();
    // The MIME type is tried first. "image/jpeg".substring(6) gives "jpeg" and "image/png" gives
    // "png". Any other non-null type, such as a GIF, fails without checking the extension. Only a
    // null probe falls back to the extension, where ".JPG" becomes "JPG".
    String type = Files.probeContentType(path);
    if (type != null) {
        if (type.equals("image/jpeg") || type.equals("image/png")) {
          typeCheckFlag = false;
          type = type.substring(6);
        }
    } else {
        int extIndex = strPath.lastIndexOf(".");
        if (extIndex >= 0) {
          type = strPath.substring(extIndex);
          if (type.equalsIgnoreCase(".jpeg") || type.equalsIgnoreCase(".jpg") || type.equalsIgnoreCase(".png")) {
            typeCheckFlag = false;
            type = type.replace(".", "");
          }
        }
    }
    // An unsupported type shows an alert and leaves the previous photo and photo fields untouched.
    if (typeCheckFlag) {
        final Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // メッセージダイアログを閉じる
                dialogStage.close();
            }
        };
        DialogManager.alertDialog(dialogStage, "MedicineMasterItemEdit", KikiApplication.Message.getMessage("MedicineMasterItemEdit_ExtensionTypeError"), action);
        return;
    }

    ImageUtil imageUtil = new ImageUtil(path);
    mPhoto.setImage(imageUtil.getImage());
    // The stored name is the management code plus the type, so code 1234 with "image/png" becomes
    // "1234.png". A JPEG detected by extension may instead end in ".jpg" or ".JPG".
    String imgFileName = String.format("%1$s.%2$s", mCurrentMedicineMasterItem.getMedicineManagementCode(), type);
    mPhotoFileName = imgFileName;
    // Only the source path is kept here. The file is copied into the temp folder in save().
    mPhotoFilePath = path;
    mPhotoDeleteButton.setDisable(false);

  }

  /**
   * 写真削除ボタンイベント.
   * @param event アクションイベント
   */
  public void onClickPhotoDeleteButton(ActionEvent event) {

      // The photo is cleared only when the user confirms. The END audit line is written inside the
      // handler, so a declined deletion logs only START.
      LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPhotoDeleteButton));

      final Stage dialogStage = new Stage();

      // アクションイベント用ハンドラ
      EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

          // 確認ダイアログ押下時の動作を実装
          @Override
          public void handle(ActionEvent event) {
              // 写真をクリアにする
              mPhotoDeleteButton.setDisable(true);
              // An empty name makes save() store no photo name and skip the file copy.
              mPhotoFileName = "";
              mPhotoFilePath = null;
              mPhoto.setImage(new Image(AnimalRegistView.class.getResource("image/nophoto-mini.png").toString()));
              // メッセージダイアログを閉じる
              dialogStage.close();
              mPhotoModified = true;
              LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPhotoDeleteButton));
          }
      };

      // 確認ダイアログ表示
      confirmDialog("MedicineMasterItemEdit", dialogStage, KikiApplication.Message.getMessage("AnimalRegist_PhotoDelete"), action);

  }
  
/**
 * Returns true when the caller may move on or close. The steps run in order: central items are
 * skipped, trailing line breaks are trimmed, unchanged existing items are skipped, then
 * validation, bean update, photo copy and the parent update.
 */
private boolean save() {
    //中央管理マスターの場合、保存する必要はない。
    if (CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(mCurrentMedicineMasterItem.getCorporateManagementCode()))) return true;
    // Trimming runs before isModified, so line breaks added only at the end of a text area neither
    // count as a change nor get saved.
    removeEndChangeLineOfMultilineItem();
    try {
      // 既存データで変更がない場合は保存しない
      if(mCurrentMedicineMasterItem.getId() != null && !mCurrentMedicineMasterItem.getId().isEmpty() && !isModified()) {
        return true;
      }
    } catch (Exception e) {
      // The error dialog's OK button also closes the edit window.
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), e.getMessage(), e);
      showErrorDialog("Error_FailUpdate");
      return false;
    }
    //チェック
    if(!validate()){
      // Validation failure ends the save flow, so the END audit line is logged under the save
      // button.
      LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
      return false;
    }
    
    // The selected combo row id is stored as both parent item id and corporate management code.
    // Row "7" gives 7 and "7", while the blank row gives -1 and "-1".
    mCurrentMedicineMasterItem.setHospitalUse(mChoice.isSelected()?1:0);
    mCurrentMedicineMasterItem.setParentItemId(getSelectedId(mItemComboBox));
    mCurrentMedicineMasterItem.setCorporateManagementCode(String.valueOf(getSelectedId(mItemComboBox)));
    mCurrentMedicineMasterItem.setLabel(mName.getText());
    mCurrentMedicineMasterItem.setIngredient(mIngredient.getText());
    mCurrentMedicineMasterItem.setDosingTimeMorning(mDosingTimeMorning.isSelected()?1:0);
    mCurrentMedicineMasterItem.setDosingTimeNoon(mDosingTimeNoon.isSelected()?1:0);
    mCurrentMedicineMasterItem.setDosingTimeNight(mDosingTimeNight.isSelected()?1:0);
    mCurrentMedicineMasterItem.setDosingTimeBeforeSleep(mDosingTimeBeforeSleep.isSelected()?1:0);
    mCurrentMedicineMasterItem.setUsage(mUsage.getText());
    mCurrentMedicineMasterItem.setUsageUnit(mUsageUnit.getText());
    mCurrentMedicineMasterItem.setEfficacy(mEfficacy.getText());
    mCurrentMedicineMasterItem.setImportantPoint(mImportantPoint.getText());
    mCurrentMedicineMasterItem.setNote(mNote.getText());
    mCurrentMedicineMasterItem.setPhotoName(mPhotoFileName);
    
    // The copy is made only for a photo chosen in this session. A deletion leaves the name empty
    // and skips the copy.
    if (mPhotoModified && !CommonUtil.strIsEmpty(mPhotoFileName) && mPhotoFilePath != null) {
        Path imgPath = Paths.get(CommonUtil.getMedicineTempPath(), mPhotoFileName);
        try {
          // REPLACE_EXISTING lets a new photo chosen for the same management code overwrite the
          // earlier copy.
          Files.copy(mPhotoFilePath, imgPath, StandardCopyOption.REPLACE_EXISTING);
        }catch (Exception e) {
          LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), e.getMessage(), e);
          alertDialog("MedicineMasterItemEdit", KikiApplication.Message.getMessage("Error_Fail_OutputImageFile"), e);
          return false;
        }
    }
    
    // Storing the item is left to the parent controller. Any exception shows an error dialog whose
    // OK closes the window.
    try {
      ((MasterMaintenanceController)getParentController()).updateMasterItem(mCurrentMedicineMasterItem);
      return true;
    } catch (Exception e) {
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), e.getMessage(), e);
      showErrorDialog("Error_FailUpdate");
      return false;
    }
  }
  
  /**
   * Compares each control with the bean and returns at the first difference. Choosing or deleting
   * a photo always counts as a change, even if it is the same picture.
   */
  private boolean isModified() throws Exception {
    if(isComboBoxChanged(mCurrentMedicineMasterItem.getParentItemId(), mItemComboBox)) return true;
    if(isCheckBoxChanged(mCurrentMedicineMasterItem.getHospitalUse(), mChoice)) return true;
    if(!mCurrentMedicineMasterItem.getLabel().equals(mName.getText())) return true;
    if(!mCurrentMedicineMasterItem.getIngredient().equals(mIngredient.getText())) return true;
    if(isCheckBoxChanged(mCurrentMedicineMasterItem.getDosingTimeMorning(), mDosingTimeMorning)) return true;
    if(isCheckBoxChanged(mCurrentMedicineMasterItem.getDosingTimeNoon(), mDosingTimeNoon)) return true;
    if(isCheckBoxChanged(mCurrentMedicineMasterItem.getDosingTimeNight(), mDosingTimeNight)) return true;
    if(isCheckBoxChanged(mCurrentMedicineMasterItem.getDosingTimeBeforeSleep(), mDosingTimeBeforeSleep)) return true;
    if(!mCurrentMedicineMasterItem.getUsage().equals(mUsage.getText())) return true;
    if(!mCurrentMedicineMasterItem.getUsageUnit().equals(mUsageUnit.getText())) return true;
    if(!mCurrentMedicineMasterItem.getEfficacy().equals(mEfficacy.getText())) return true;
    if(!mCurrentMedicineMasterItem.getImportantPoint().equals(mImportantPoint.getText())) return true;
    if(!mCurrentMedicineMasterItem.getNote().equals(mNote.getText())) return true;
    if(mPhotoModified) return true;
    return false;
  }
  
  private boolean isComboBoxChanged(int itemId,ComboBox<ComboBoxItem> cmb) {
    // Compares the stored int as text with the row id. 7 against "7" is unchanged, and the blank
    // row "-1" matches -1.
    return !Integer.toString(itemId).equals(cmb.getValue().mData[COMBOBOX_DATA_INDEX_ID]);
  }
  
  private boolean isCheckBoxChanged(int checked,CheckBox chk) {
    // Only 0 and 1 are recognized. A stored 2 never counts as changed, whatever the box shows.
    return (chk.isSelected() && checked == 0)  || (!chk.isSelected() && checked == 1);
  }
  
  /**
   * バリデートチェック
   * 
   * @return result 結果（true:エラーなし false:エラーあり）
   */
  private boolean validate() {
    //エラーメッセージ配列リスト初期化
    setErrorMsg(new ArrayList<String>());

    //アイテム名入力チェック
    if(mItemComboBox.getValue() == null || mItemComboBox.getValue().toString().isEmpty() ){
        // Errors are collected into the list reset above and shown together after all checks run.
        addErrValidateMsg("MedicalServiceItemEdit_ItemNotInputError");
    }

    // Each call checks one field and appends any messages to the same list, so every failing field
    // is reported at once.
    validate(mName);
    validate(mIngredient);
    validate(mUsage);
    validate(mUsageUnit);
    validate(mEfficacy);
    validate(mImportantPoint);
    validate(mNote);

    //エラーが1件以上ある場合、メッセージ表示
    if (getErrorMsg().size() > 0) {
        // Messages are joined with bullet marks, so two errors A and B show as "●A", a line break,
        // then "●B".
        alertDialog(getStageName(), "●" + CommonUtil.implode("\n●", getErrorMsg()));
        return false;
    }
    return true;
  }
  
  private int getSelectedId(ComboBox<ComboBoxItem> combo) {
    try {
      // A non-numeric row id gives -1, the same value as the blank row.
      return Integer.parseInt(combo.getValue().mData[COMBOBOX_DATA_INDEX_ID]);
    } catch(NumberFormatException e) {
      return -1;
    }
  }
  
  /**
   * エラーダイアログを表示
   * @param messageId メッセージID
   */
  private void showErrorDialog(String messageId){
      // OK closes both this dialog and the edit window, so input not yet saved is lost after an
      // error.
      final Stage dialogStage = new Stage();
      EventHandler<ActionEvent> action = null;
      action = new EventHandler<ActionEvent>() {

          // Implement the action when executing the confirmation dialog
          @Override
          public void handle(ActionEvent event) {
              // Closing the message dialog
              dialogStage.close();
              // Closing the registration screen
              closeDisplay("MedicineMasterItemEdit");
          }
      };
      // Display dialog
      DialogManager.alertDialog(dialogStage, "MedicineMasterItemEdit", KikiApplication.Message.getMessage(messageId), action);
  }
  
  /**
   * The line-break message text is used as a regular expression with "+$" appended, so only a run
   * at the end of the text is removed. For a one-character break such as \n, "a\n\n" becomes "a".
   */
  private void removeEndChangeLineOfMultilineItem() {
    String changeLine = KikiApplication.Message.getMessage("Common_Changeline");
    mEfficacy.setText(mEfficacy.getText().replaceAll(changeLine + "+$",""));
    mImportantPoint.setText(mImportantPoint.getText().replaceAll(changeLine + "+$",""));
    mNote.setText(mNote.getText().replaceAll(changeLine + "+$",""));
  }
}
