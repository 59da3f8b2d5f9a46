package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Registers a reservation from either the existing animal tab or the new animal tab. Which rows
 * each tab shows depends on the Anicom Go option, the reserve type and the special frame check
 * box.
 */
public class ReserveRegistController extends KikiBaseController implements Initializable {
  
  @FXML
  private AnchorPane mTopPane;
  
  /**
   * When checked, the course layout shows the special-frame time row instead of the start time
   * row.
   */
  @FXML
  private EnterKeyEnableCheckBox mExistingAnimalCourseSpecialFrame;
  @FXML
  private EnterKeyEnableCheckBox mNewAnimalCourseSpecialFrame;
  
  @FXML
  private TabPane mTabPane;
  @FXML
  private Tab mExistingAnimalTab;
  
  @FXML
  private VBox mNewAnimalVBox;
  @FXML
  private HBox mNewAnimalReserveTypeHBox;
  @FXML
  private HBox mNewAnimalCourseForCourseHBox;
  @FXML
  private HBox mNewAnimalDateForCurrentDoctorHBox;
  @FXML
  private HBox mNewAnimalDateForCourseHBox;
  @FXML
  private HBox mNewAnimalTimeHBox;
  @FXML
  private HBox mNewAnimalTimeForCourseSpecialHBox;
  @FXML
  private HBox mNewAnimalStartTimeForCourseHBox;
  @FXML
  private HBox mNewAnimalEmailAddressHBox;
  @FXML
  private HBox mNewAnimalCurrentDoctorForCurrentDoctorHBox;
  @FXML
  private HBox mNewAnimalCurrentDoctorForCourseHBox;
  @FXML
  private HBox mNewAnimalReasonForCurrentDoctorHBox;
  @FXML
  private HBox mNewAnimalReasonForCourseHBox;
  @FXML
  protected RadioButton mNewAnimalReserveTypeCurrentDoctor;
  
  @FXML
  private VBox mExistingAnimalVBox;
  @FXML
  private HBox mExistingAnimalReserveTypeHBox;
  @FXML
  private HBox mExistingAnimalCourseForCourseHBox;
  @FXML
  private HBox mExistingAnimalDateForCurrentDoctorHBox;
  @FXML
  private HBox mExistingAnimalDateForCourseHBox;
  @FXML
  private HBox mExistingAnimalTimeHBox;
  @FXML
  private HBox mExistingAnimalTimeForCourseSpecialHBox;
  @FXML
  private HBox mExistingAnimalStartTimeForCourseHBox;
  @FXML
  private HBox mExistingAnimalEmailAddressHBox;
  @FXML
  private HBox mExistingAnimalCurrentDoctorForCurrentDoctorHBox;
  @FXML
  private HBox mExistingAnimalCurrentDoctorForCourseHBox;
  @FXML
  private HBox mExistingAnimalReasonForCurrentDoctorHBox;
  @FXML
  private HBox mExistingAnimalReasonForCourseHBox;
  @FXML
  protected RadioButton mExistingAnimalReserveTypeCurrentDoctor;
  @FXML
  protected RadioButton mExistingAnimalReserveTypeCourse;
  
  /**
   * Read only by switchItemDisplayOnError to decide which layout to restore.
   */
  private ReserveType mReserveType;
  /**
   * An empty value sends the error restore to the course layout unless the type is CURRENT_DOCTOR.
   */
  private String mAppointmentId;
  
  // 【既存動物タブ】コース予約項目インデックス
  private enum ExistingAnimalReserveTypeCourseItems{
    /**
     * Each constant's ordinal is the row index in mExistingAnimalVBox when course reservation is
     * shown, so the order must match the FXML row order. COURSE sits at 1, which pushes DATE to 2
     * and TIME to 3.
     */
    RESERVE_TYPE,
    COURSE,
    DATE,
    TIME,
    KARTE_NUMBER,
    KEEPER_NAME,
    ANIMAL_NAME,
    SPECIES,
    PHONE_NUMBER,
    EMAIL_ADDRESS,
    CURRENT_DOCTOR,
    REASON
  }
  
  // 【既存動物タブ】当日診療予約項目インデックス
  private enum ExistingAnimalReserveTypeCurrentDoctorItems{
    /**
     * Each constant's ordinal is the row index in mExistingAnimalVBox for same-day reservation.
     * With no COURSE row, DATE is 1 and TIME is 2.
     */
    RESERVE_TYPE,
    DATE,
    TIME,
    KARTE_NUMBER,
    KEEPER_NAME,
    ANIMAL_NAME,
    SPECIES,
    PHONE_NUMBER,
    EMAIL_ADDRESS,
    CURRENT_DOCTOR,
    REASON
  }

  // 【新規動物タブ】コース予約項目インデックス
  private enum NewAnimalReserveTypeCourseItems{
    /**
     * Each constant's ordinal is the row index in mNewAnimalVBox for course reservation. Keeper
     * name takes two rows here, family and first, so CURRENT_DOCTOR is 10 and REASON is 11.
     */
    RESERVE_TYPE,
    COURSE,
    DATE,
    TIME,
    KEEPER_FAMILY_NAME,
    KEEPER_FIRST_NAME,
    ANIMAL_NAME,
    SPECIES,
    PHONE_NUMBER,
    EMAIL_ADDRESS,
    CURRENT_DOCTOR,
    REASON
  }

  // 【新規動物タブ】当日診療予約項目インデックス
  private enum NewAnimalReserveTypeCurrentDoctorItems{
    /**
     * Each constant's ordinal is the row index in mNewAnimalVBox for same-day reservation. It has
     * one row fewer than the course layout because there is no COURSE row.
     */
    RESERVE_TYPE,
    DATE,
    TIME,
    KEEPER_FAMILY_NAME,
    KEEPER_FIRST_NAME,
    ANIMAL_NAME,
    SPECIES,
    PHONE_NUMBER,
    EMAIL_ADDRESS,
    CURRENT_DOCTOR,
    REASON
  }
  
  /**
   * 動物タブ、予約タイプに応じて、表示項目を切替える
   */
  private void switchItemDisplay()
  {
    // Rebuilds the rows of both tabs to match the selected reserve type and special frame check
    // box. Without the option, the same-day rows stay and the reserve type, course and email rows
    // are dropped.
    if (KikiApplication.isAnicomGoOption())
    {
      // 【新規動物タブ】当日診療予約選択時の項目配置
      if (mNewAnimalReserveTypeCurrentDoctor.isSelected())
      {
        // Removing a row that is not in the list only returns false, so every row of the other
        // layout can be removed unconditionally.
        mNewAnimalVBox.getChildren().remove(mNewAnimalCourseForCourseHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalDateForCourseHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalStartTimeForCourseHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalTimeForCourseSpecialHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalCurrentDoctorForCourseHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalReasonForCourseHBox);
        
        // The contains check keeps a row from being added twice, since JavaFX rejects a node that
        // is already in the same children list. This lets the method run again for the same
        // selection.
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalDateForCurrentDoctorHBox))
        {
          // Rows are inserted at their enum ordinal, which only lands correctly once the rows
          // above are in place. The stale rows are removed first and the adds run top to bottom.
          // For example, DATE goes to index 1, right under the reserve type row at 0.
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCurrentDoctorItems.DATE.ordinal(),mNewAnimalDateForCurrentDoctorHBox);
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalTimeHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCurrentDoctorItems.TIME.ordinal(),mNewAnimalTimeHBox);
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalCurrentDoctorForCurrentDoctorHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCurrentDoctorItems.CURRENT_DOCTOR.ordinal(),mNewAnimalCurrentDoctorForCurrentDoctorHBox);
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalReasonForCurrentDoctorHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCurrentDoctorItems.REASON.ordinal(),mNewAnimalReasonForCurrentDoctorHBox);
        }
      }
      // 【新規動物タブ】コース予約選択時の項目配置
      else
      {
        mNewAnimalVBox.getChildren().remove(mNewAnimalDateForCurrentDoctorHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalTimeHBox);
        // The TIME slot holds either the special-frame time row or the start time row, never both.
        // Only the one that will not be shown is removed here.
        if (mNewAnimalCourseSpecialFrame.isSelected())
        {
          mNewAnimalVBox.getChildren().remove(mNewAnimalStartTimeForCourseHBox);
        }
        else
        {
          mNewAnimalVBox.getChildren().remove(mNewAnimalTimeForCourseSpecialHBox);
        }
        mNewAnimalVBox.getChildren().remove(mNewAnimalCurrentDoctorForCurrentDoctorHBox);
        mNewAnimalVBox.getChildren().remove(mNewAnimalReasonForCurrentDoctorHBox);
        
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalCourseForCourseHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.COURSE.ordinal(),mNewAnimalCourseForCourseHBox);
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalDateForCourseHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.DATE.ordinal(),mNewAnimalDateForCourseHBox);
        }
        if (mNewAnimalCourseSpecialFrame.isSelected())
        {
          if (!mNewAnimalVBox.getChildren().contains(mNewAnimalTimeForCourseSpecialHBox))
          {
            // Both time rows use the same TIME index, so whichever one is chosen takes slot 3 in
            // the course layout.
            mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.TIME.ordinal(),mNewAnimalTimeForCourseSpecialHBox);
          }
        }
        else
        {
          if (!mNewAnimalVBox.getChildren().contains(mNewAnimalStartTimeForCourseHBox))
          {
            mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.TIME.ordinal(),mNewAnimalStartTimeForCourseHBox);
          }
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalCurrentDoctorForCourseHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.CURRENT_DOCTOR.ordinal(),mNewAnimalCurrentDoctorForCourseHBox);
        }
        if (!mNewAnimalVBox.getChildren().contains(mNewAnimalReasonForCourseHBox))
        {
          mNewAnimalVBox.getChildren().add(NewAnimalReserveTypeCourseItems.REASON.ordinal(),mNewAnimalReasonForCourseHBox);
        }
      }
      
      // 【既存動物タブ】当日診療予約選択時の項目配置
      if (mExistingAnimalReserveTypeCurrentDoctor.isSelected())
      {
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCourseForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCourseHBox);
        
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalDateForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.DATE.ordinal(),mExistingAnimalDateForCurrentDoctorHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalTimeHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.TIME.ordinal(),mExistingAnimalTimeHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCurrentDoctorForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.CURRENT_DOCTOR.ordinal(),mExistingAnimalCurrentDoctorForCurrentDoctorHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalReasonForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.REASON.ordinal(),mExistingAnimalReasonForCurrentDoctorHBox);
        }
      }
      // 【既存動物タブ】コース予約選択時の項目配置
      else
      {
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCurrentDoctorHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeHBox);
        if (mExistingAnimalCourseSpecialFrame.isSelected())
        {
          mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
        }
        else
        {
          mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
        }
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCurrentDoctorHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCurrentDoctorHBox);
        
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCourseForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.COURSE.ordinal(),mExistingAnimalCourseForCourseHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalDateForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.DATE.ordinal(),mExistingAnimalDateForCourseHBox);
        }
        if (mExistingAnimalCourseSpecialFrame.isSelected())
        {
          if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalTimeForCourseSpecialHBox))
          {
            mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.TIME.ordinal(),mExistingAnimalTimeForCourseSpecialHBox);
          }
        }
        else
        {
          if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalStartTimeForCourseHBox))
          {
            mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.TIME.ordinal(),mExistingAnimalStartTimeForCourseHBox);
          }
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCurrentDoctorForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.CURRENT_DOCTOR.ordinal(),mExistingAnimalCurrentDoctorForCourseHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalReasonForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.REASON.ordinal(),mExistingAnimalReasonForCourseHBox);
        }
      }
    }
    else
    {
      // Both heights are reduced by 140 from their current value rather than set to a fixed size.
      // A pane at 600 becomes 460, and each call takes off another 140.
      mTopPane.setPrefHeight(mTopPane.getPrefHeight() - 140);
      mTabPane.setPrefHeight(mTabPane.getPrefHeight() - 140);

      // アニコムGoオプションが無しの場合、全ての予約タイプ/コース関連項目は表示しないようにする
      mNewAnimalVBox.getChildren().remove(mNewAnimalReserveTypeHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalCourseForCourseHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalDateForCourseHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalStartTimeForCourseHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalTimeForCourseSpecialHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalEmailAddressHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalCurrentDoctorForCourseHBox);
      mNewAnimalVBox.getChildren().remove(mNewAnimalReasonForCourseHBox);
      
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalReserveTypeHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalCourseForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalEmailAddressHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCourseHBox);
    }
  }
  
  /**
   * エラーが発生された時、項目配置を元に戻す
   */
  private void switchItemDisplayOnError()
  {
    // The existing animal tab is selected first, because the error layout is restored only on that
    // tab's rows.
    mTabPane.getSelectionModel().select(mExistingAnimalTab);
    
    if (KikiApplication.isAnicomGoOption())
    {
      // 予約タイプが当日診療以外で、AppointmentIdが空の場合、
      // コース予約の項目配置に戻す
      if (mReserveType != ReserveType.CURRENT_DOCTOR && CommonUtil.strIsEmpty(mAppointmentId))
      {
        // Setting the radio button here does not rebuild the rows by itself. The rows are
        // rearranged directly below.
        mExistingAnimalReserveTypeCourse.setSelected(true);
        
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCurrentDoctorHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCurrentDoctorHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCurrentDoctorHBox);
        
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCourseForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.COURSE.ordinal(),mExistingAnimalCourseForCourseHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalDateForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.DATE.ordinal(),mExistingAnimalDateForCourseHBox);
        }
        // This follows the same special-frame rule as switchItemDisplay, so the restored course
        // layout shows the same time row the user had.
        if (mExistingAnimalCourseSpecialFrame.isSelected())
        {
          if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalTimeForCourseSpecialHBox))
          {
            mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.TIME.ordinal(),mExistingAnimalTimeForCourseSpecialHBox);
          }
        }
        else
        {
          if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalStartTimeForCourseHBox))
          {
            mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.TIME.ordinal(),mExistingAnimalStartTimeForCourseHBox);
          }
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCurrentDoctorForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.CURRENT_DOCTOR.ordinal(),mExistingAnimalCurrentDoctorForCourseHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalReasonForCourseHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCourseItems.REASON.ordinal(),mExistingAnimalReasonForCourseHBox);
        }
      }
      // 予約タイプが当日診療の場合、or
      // AppointmentIdが空でない場合、当日診療予約を元通りにする
      else
      {
        // A same-day type or a non-empty appointment id always restores the same-day layout,
        // whatever the course radio button showed before.
        mExistingAnimalReserveTypeCurrentDoctor.setSelected(true);
        
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCourseForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCourseHBox);
        mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCourseHBox);
        
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalDateForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.DATE.ordinal(),mExistingAnimalDateForCurrentDoctorHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalTimeHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.TIME.ordinal(),mExistingAnimalTimeHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalCurrentDoctorForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.CURRENT_DOCTOR.ordinal(),mExistingAnimalCurrentDoctorForCurrentDoctorHBox);
        }
        if (!mExistingAnimalVBox.getChildren().contains(mExistingAnimalReasonForCurrentDoctorHBox))
        {
          mExistingAnimalVBox.getChildren().add(ExistingAnimalReserveTypeCurrentDoctorItems.REASON.ordinal(),mExistingAnimalReasonForCurrentDoctorHBox);
        }
      }
    }
    else
    {
      // This is the same 140 reduction as in switchItemDisplay, taken again from the current
      // heights.
      mTopPane.setPrefHeight(mTopPane.getPrefHeight() - 140);
      mTabPane.setPrefHeight(mTabPane.getPrefHeight() - 140);

      // 既存動物タブ：アニコムGoオプションが無い時に、全ての予約タイプ/コース関連項目は表示しないようにする
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalReserveTypeHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalCourseForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalDateForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalStartTimeForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalTimeForCourseSpecialHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalEmailAddressHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalCurrentDoctorForCourseHBox);
      mExistingAnimalVBox.getChildren().remove(mExistingAnimalReasonForCourseHBox);
    }
  }
  
  /**
   * 新規動物コースコンボボックス変更ハンドラ
   * @param event
   */
  @FXML
  private void onNewAnimalCourseComboBox(ActionEvent event) {
    try
    {
      // Any exception while loading start times for the chosen course is reported in the error
      // dialog instead of escaping the event handler.
      initNewAnimalCourseStartTimeComboBox();
    }
    catch (Exception e)
    {
      showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
    }
  }
  
  /**
   * 既存動物コースコンボボックス変更ハンドラ
   * @param event
   */
  @FXML
  private void onExistingAnimalCourseComboBox(ActionEvent event) {
    try
    {
      // Any exception while loading start times for the chosen course is reported in the error
      // dialog instead of escaping the event handler.
      initExistingAnimalCourseStartTimeComboBox();
    }
    catch (Exception e)
    {
      showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
    }
  }

}
