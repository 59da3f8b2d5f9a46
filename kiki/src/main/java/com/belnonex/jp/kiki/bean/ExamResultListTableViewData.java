/*
 * Pairs one ExamResultListBean with a checkbox state for a JavaFX table row; the constructor draws
 * a random UUID and uses it as the row's ID and as the item ID of an unchecked IdObjectBean.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class ExamResultListTableViewData {

	/** 検査結果一覧 */
	private ObjectProperty<ExamResultListBean> mExamResultListBean = new SimpleObjectProperty<ExamResultListBean>();

	/** チェックボックス */
	private ObjectProperty<IdObjectBean> mItemSelect = new SimpleObjectProperty<IdObjectBean>();

	/** 画面上の一覧の枠削除と更新に使う一時ユニークID */
	private String mModifyUuid;

	/**
	 * コンストラクタ
	 * @param bean 検査結果一覧
	 */
	public ExamResultListTableViewData(ExamResultListBean bean) {
		mExamResultListBean = new SimpleObjectProperty<ExamResultListBean>(bean);

		// A new random UUID per row keeps two rows apart even when they wrap identical result
		// data.
		mModifyUuid = UUID.randomUUID().toString();
		IdObjectBean selectBean = new IdObjectBean();
		selectBean.setItemId(mModifyUuid);
		selectBean.setValue(false);
		mItemSelect = new SimpleObjectProperty<IdObjectBean>(selectBean);

	}

	/**
	 * 検査結果一覧
	 * @return 検査結果一覧
	 */
	public ObjectProperty<ExamResultListBean> examResultListBeanProperty() {
		return mExamResultListBean;
	}

	/**
	 * チェックボックス(Select)
	 * @return チェックボックス(Select)
	 */
	public ObjectProperty<IdObjectBean> itemSelectProperty() {
		return mItemSelect;
	}

	/**
	 * チェックボックス(Select) Setter<BR>
	 * @param itemSelect チェックボックス(Select)
	 */
	public void setItemSelect(IdObjectBean itemSelect) {
		// Builds a new property instead of setting the value, so itemSelectProperty returns a
		// different object afterwards; the row's UUID is not written into the given bean.
		this.mItemSelect = new SimpleObjectProperty<IdObjectBean>(itemSelect);
	}

	/**
	 * 画面上の一覧の枠削除と更新に使う一時ユニークID Getter
	 * @return 画面上の一覧の枠削除と更新に使う一時ユニークID
	 */
	public String getModifyUuid() {
		return mModifyUuid;
	}
}
