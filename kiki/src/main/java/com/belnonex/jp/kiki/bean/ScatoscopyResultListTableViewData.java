/*
 * Adapts one ScatoscopyResultListBean into a JavaFX table row. It exposes the bean itself, plus
 * its print flag, result and finding text, each as an ObjectProperty. The constructor wraps those
 * three values in IdObjectBean objects that all carry the same random UUID, and getModifyUuid
 * returns that UUID, so the three cells of a row share one id. The setters replace a property
 * object rather than setting its value.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 検便結果のリスト表示用のBean
 */
public class ScatoscopyResultListTableViewData {

	/** リスト表示データ */
	private ObjectProperty<ScatoscopyResultListBean> mScatoscopyResultListBean = new SimpleObjectProperty<>();

	/** 印刷項目 */
	private ObjectProperty<IdObjectBean> mItemPrint = new SimpleObjectProperty<IdObjectBean>();

	/** 結果項目 */
	private ObjectProperty<IdObjectBean> mItemResult = new SimpleObjectProperty<IdObjectBean>();

	/** 所見項目 */
	private ObjectProperty<IdObjectBean> mItemText = new SimpleObjectProperty<IdObjectBean>();

	/** UUID */
	private String mModifyUuid;

	public ScatoscopyResultListTableViewData(ScatoscopyResultListBean urineList) {
		mScatoscopyResultListBean = new SimpleObjectProperty<>(urineList);
		// One UUID is generated per row before the three wrappers are built, so each wrapper
		// receives the same id.
		mModifyUuid = UUID.randomUUID().toString();

		IdObjectBean itemPrintBean = new IdObjectBean();
		itemPrintBean.setItemId(mModifyUuid);
		// The boolean and the two strings are taken from the bean at construction time, so later
		// changes to the bean do not reach these wrappers.
		itemPrintBean.setValue(urineList.isItemPrint());
		mItemPrint = new SimpleObjectProperty<>(itemPrintBean);

		IdObjectBean itemResultBean = new IdObjectBean();
		itemResultBean.setItemId(mModifyUuid);
		itemResultBean.setValue(urineList.getItemResult());
		mItemResult = new SimpleObjectProperty<>(itemResultBean);

		IdObjectBean itemTextBean = new IdObjectBean();
		itemTextBean.setItemId(mModifyUuid);
		itemTextBean.setValue(urineList.getItemText());
		mItemText = new SimpleObjectProperty<>(itemTextBean);
	}

	/**
	 * 検便結果リストデータを返す
	 */
	public ObjectProperty<ScatoscopyResultListBean> scatoscopyResultListBeanProperty() {
		return this.mScatoscopyResultListBean;
	}

	/**
	 * 印刷項目データを返す
	 */
	public ObjectProperty<IdObjectBean> itemPrintProperty() {
		return this.mItemPrint;
	};

	/**
	 * 印刷項目をセット
	 */
	public void setItemPrint(IdObjectBean value) {
		// Installs a new property that wraps value instead of calling set on the existing one, so
		// a property obtained earlier from itemPrintProperty keeps its old content.
		mItemPrint =  new SimpleObjectProperty<>(value);
	}

	/**
	 * 結果項目データを返す
	 */
	public ObjectProperty<IdObjectBean> itemResultProperty() {
		return this.mItemResult;
	};

	/**
	 * 結果項目をセット
	 */
	public void setItemResult(IdObjectBean value) {
		// Same replacement behaviour as setItemPrint: anything that holds the previous result
		// property does not see value.
		mItemResult =  new SimpleObjectProperty<>(value);
	}

	/**
	 * 所見項目データを返す
	 */
	public ObjectProperty<IdObjectBean> itemTextProperty() {
		return this.mItemText;
	};

	/**
	 * 所見項目をセット
	 */
	public void setItemText(IdObjectBean value) {
		mItemText =  new SimpleObjectProperty<>(value);
	}

	/**
	 * 識別UUIDを返す
	 */
	public String getModifyUuid() {
		return mModifyUuid;
	}
}
