/*
 * Controls one appointment slot in the course-based schedule. setItem stores the bean. When the
 * bean's id is non-empty, it fills the time, name and content labels and attaches one shared
 * wrapping tooltip with the appointment's details. An empty id is treated as a free slot and the
 * labels are left as loaded. Clicking writes state into the login user's ShiftDisplayBean and
 * opens either reserve registration (free slot) or reserve editing (booked slot).
 * setParentController and setSelectDate must be called before a click, because the click uses
 * both.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentInterviewBean;
import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.view.ReserveRegistView;

import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.PopupWindow;

/**
 * スケジュール（コース別）予約リスト詳細画面コントローラー
 */
public class CalendarByCourseAppointmentListItemController extends KikiBaseController implements Initializable
{
	@FXML
	private VBox mColumn;
	@FXML
	private Label mTime;
	@FXML
	private Label mName;
	@FXML
	private Label mContent;

	/** 選択した日付 */
	private Date mSelectDate;

	/** 予約リスト情報 */
	private AppointmentListBean mAppointmentListBean;

	/** 親コントローラー */
	private CalendarByCourseController mParentController;

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle)
	{
		// Nothing is set up on load. All content is applied later through setItem.
		return;
	}

	/**
	 * 1予約詳細情報を設定
	 * @param bean 予約リスト情報
	 */
	public void setItem(AppointmentListBean bean)
	{
		// 予約リスト情報設定
		this.mAppointmentListBean = bean;

		// 予約がある場合
		if(!mAppointmentListBean.getId().isEmpty())
		{
			// 時間設定
			mTime.setText(mAppointmentListBean.getAppointmentTimeText());
			// 飼い主名 + 区切り + 動物名
			StringBuilder name = new StringBuilder();
			// The name shows the keeper's family name, then the Common_NameSeparator message, then
			// the animal name.
			name.append(mAppointmentListBean.getKeeperFamilyNameText());
			name.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
			name.append(mAppointmentListBean.getAnimalNameText());
			mName.setText(name.toString());
			// 内容設定
			mContent.setText(mAppointmentListBean.getAnicomGoMessage());

			// ツールチップ情報
			Tooltip tooltip = new Tooltip(getTooltipString());
			// Wrapping together with a maximum width equal to the screen's maximum window width
			// keeps long interview text inside the screen.
			tooltip.setWrapText(true);
			// ツールチップ出現位置と最大幅を設定
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			tooltip.setMaxWidth(ge.getMaximumWindowBounds().getWidth());
			tooltip.setAnchorLocation(PopupWindow.AnchorLocation.WINDOW_TOP_LEFT);
			// ツールチップ設定(表示時間制限なし)
			TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, mTime);
			TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, mName);
			TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, mContent);
		}
	}

	/**
	 * 予約スロットのツールチップの情報設定
	 * @return ツールチップ文字列
	 */
	private String getTooltipString()
	{
		// Builds one fixed line per field, each a localized title followed by its value. The
		// content line has no trailing newline, because interview entries are appended after it.
		StringBuilder stBuilder = new StringBuilder();
		// 時間
		stBuilder.append(KikiApplication.Message.getMessage("CalendarByCourse_Label_Tooltip_Title_Time"));
		stBuilder.append(mAppointmentListBean.getAppointmentTimeText());
		stBuilder.append("\n");
		// カルテNo.
		stBuilder.append(KikiApplication.Message.getMessage("CalendarByCourse_Label_Tooltip_Title_Karteno"));
		stBuilder.append(mAppointmentListBean.getKarteNoText());
		stBuilder.append("\n");
		// 飼い主名
		stBuilder.append(KikiApplication.Message.getMessage("CalendarByCourse_Label_Tooltip_Title_KeeperName"));
		stBuilder.append(mAppointmentListBean.getKeeperNameText());
		stBuilder.append("\n");
		// 動物名
		stBuilder.append(KikiApplication.Message.getMessage("CalendarByCourse_Label_Tooltip_Title_AnimalName"));
		stBuilder.append(mAppointmentListBean.getAnimalNameText());
		stBuilder.append("\n");
		// 動物種類名
		stBuilder.append(KikiApplication.Message.getMessage("CalendarByCourse_Label_Tooltip_Title_AnimalSpecies"));
		stBuilder.append(mAppointmentListBean.getSpeciesText());
		stBuilder.append("\n");
		// 現主治医
		stBuilder.append(KikiApplication.Message.getMessage("CalendarByCourse_Label_Tooltip_Title_CurrentDoctor"));
		stBuilder.append(mAppointmentListBean.getKarteCurrentDoctorText());
		stBuilder.append("\n");
		// 内容
		stBuilder.append(KikiApplication.Message.getMessage("CalendarByCourse_Label_Tooltip_Title_Content"));
		stBuilder.append(mAppointmentListBean.getAnicomGoMessage());

		String label = stBuilder.toString();
		// Each interview entry is built from its formatted title and its text. It is then added to
		// the label through CommonUtil.strJoin, with Common_Changeline as the third argument. A
		// bean with no interviews returns only the fixed lines.
		for(AnicomGoAppointmentInterviewBean interviewBean : mAppointmentListBean.getAnicomGoInterviewList())
		{
			String interview = CommonUtil.strJoin(
					KikiApplication.Message.formatMessage("CalendarByCourse_Label_Tooltip_Title_Interview", interviewBean.getTitle()),
					interviewBean.getText(),
					"");

			label = CommonUtil.strJoin(label,
					interview, KikiApplication.Message.getMessage("Common_Changeline"));
		}

		return label;
	}

	/**
	 * 枠設定押下設定時
	 */
	public void onClickColumn(MouseEvent event)
	{
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mParentController.mTitle, KikiApplication.Message.getMessage("CalendarByCourse_Label_Column")));

		String logDetailMsg = "";

		// 予約登録画面
		ReserveRegistView reserveRegistView = new ReserveRegistView();

		// 予約情報がない場合
		if (mAppointmentListBean.getId().isEmpty())
		{
			// 次画面へ渡す対象、選択日付、イベントタイプ
			DateFormat formatter = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format") , KikiApplication.Message.getLocale());
			// mSelectDate is formatted here, so it must be set before a free slot is clicked.
			logDetailMsg = "selectedDate=" + formatter.format(this.mSelectDate) + ",courseId=" + mAppointmentListBean.getAnicomGoCourseId();
			// The selected date, the course id and the ANICOMGO_COURSE reserve type are passed to
			// the registration screen through the shared ShiftDisplayBean of the login user.
			KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(this.mSelectDate);
			KikiApplication.LoginUser.getShiftDisplayBean().setCourseId(mAppointmentListBean.getAnicomGoCourseId());
			KikiApplication.LoginUser.getShiftDisplayBean().setReserveType(ReserveType.ANICOMGO_COURSE);

			// 予約登録画面 表示
			reserveRegistView.showReserveRegist(mParentController);
		}
		else
		{
			// 次画面へ渡す予約ID
			logDetailMsg = "anicomGoAppointmentId=" + mAppointmentListBean.getId();
			KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(mAppointmentListBean.getId());
			// The regular appointment id is cleared, leaving only the AnicomGo appointment id set
			// in the shared bean for the edit screen.
			KikiApplication.LoginUser.getShiftDisplayBean().setAppointmentId(null);

			// 予約編集
			reserveRegistView.showReserveEdit(mParentController);
		}

		// The END entry carries the detail text: the date and course id for a free slot, or the
		// appointment id for a booked one.
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mParentController.mTitle, KikiApplication.Message.getMessage("CalendarByCourse_Label_Column")), logDetailMsg);
	}

	/**
	 * 親コントローラーを設定
	 * @param controller
	 */
	public void setParentController(CalendarByCourseController controller)
	{
		this.mParentController = controller;
	}

	/**
	 * 選択日設定
	 */
	public void setSelectDate(Date selectDate)
	{
		this.mSelectDate = selectDate;
	}

	/**
	 * 予約列取得
	 * @return mColumn
	 */
	public VBox getColumn()
	{
		// This is the root node that the list controller appends to its HBox.
		return mColumn;
	}

	/**
	 * 時間ラベル取得
	 * @return mTime
	 */
	public Label getTimeLabel()
	{
		return mTime;
	}

	/**
	 * 名前ラベル取得
	 * @return mName
	 */
	public Label getNameLabel()
	{
		return mName;
	}

	/**
	 * 内容ラベル取得
	 * @return mContent
	 */
	public Label getContentLabel()
	{
		return mContent;
	}
}
