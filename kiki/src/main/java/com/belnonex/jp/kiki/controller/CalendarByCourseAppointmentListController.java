/*
 * Fills an HBox with one loaded list-item view per AppointmentListBean. Each item controller
 * receives the parent controller and the selected date held here. setParentController and
 * setSelectDate must be called before setListItem, because their values are copied into each item
 * when it is created.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.HBox;

/**
 * スケジュール（コース別）予約リスト画面コントローラー
 */
public class CalendarByCourseAppointmentListController extends KikiBaseController implements Initializable
{
	@FXML
	private HBox mList;

	/** 親コントローラー */
	private CalendarByCourseController mParentController;
	/** 選択した日付 */
	private Date mSelectDate;

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle)
	{
		// No setup happens on load; the content comes only from setListItem.
		return;
	}

	/**
	 * スケジュールリストアイテム設定
	 * @param listBean 予約リスト情報
	 */
	public void setListItem(ArrayList<AppointmentListBean> listBean) throws IOException
	{
		// The rows are appended without clearing mList, so calling this twice shows each
		// appointment twice. An empty list adds nothing.
		for (AppointmentListBean bean : listBean)
		{
			// A separate FXML load is done for each bean. An IOException from any load stops the
			// loop and propagates, leaving the rows already added in place.
			FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/CalendarByCourseAppointmentListItem.fxml");
			CalendarByCourseAppointmentListItemController listItem = (CalendarByCourseAppointmentListItemController) fxml.getLoader().getController();

			// 親コントローラー設定
			listItem.setParentController(this.mParentController);
			// 選択日付設定
			listItem.setSelectDate(this.mSelectDate);

			// データ情報設定
			listItem.setItem(bean);

			// 生成した情報を追加
			mList.getChildren().add(listItem.getColumn());
		}

	}

	/**
	 * 親コントローラーを設定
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
}
