/*
 * Wraps a UrinalysisResultListBean for a JavaFX table row and splits its print flag, result and
 * comment into three separate IdObjectBean properties. Each of those gets the same random UUID
 * string made in the constructor. A handler holding any one of them can therefore match it back to
 * this row through getModifyUuid().
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 尿検査結果リスト　モデルクラス
 */
public class UrinalysisResultListTableViewData {
	private ObjectProperty<UrinalysisResultListBean> mUrinalysisResultListBean = new SimpleObjectProperty<UrinalysisResultListBean>();
	private ObjectProperty<IdObjectBean> mItemPrint = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mItemResult = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mItemText = new SimpleObjectProperty<IdObjectBean>();
	private String mModifyUuid; 		// Row Update対象用ID

	/**
	 * コンストラクタ
	 * @param urinalysisResultListBean
	 */
	public UrinalysisResultListTableViewData(UrinalysisResultListBean urinalysisResultListBean) {
		this.mUrinalysisResultListBean = new SimpleObjectProperty<UrinalysisResultListBean>(urinalysisResultListBean);
		// A random UUID gives each row a distinct key for every construction, so two rows built
		// from equal beans still differ.
		this.mModifyUuid = UUID.randomUUID().toString();	// 初回表示Rowの特定用

		IdObjectBean itemPrintIdObject = new IdObjectBean();
		itemPrintIdObject.setItemId(this.mModifyUuid);
		// The values are taken from the bean once here. This class does not update the three
		// properties when the bean changes later, and it does not write edits to them back into
		// the bean.
		itemPrintIdObject.setValue(urinalysisResultListBean.isItemPrint());
		this.mItemPrint = new SimpleObjectProperty<IdObjectBean>(itemPrintIdObject);

		IdObjectBean itemPrintResult = new IdObjectBean();
		itemPrintResult.setItemId(this.mModifyUuid);
		itemPrintResult.setValue(urinalysisResultListBean.getItemResult());
		this.mItemResult = new SimpleObjectProperty<IdObjectBean>(itemPrintResult);

		IdObjectBean itemText = new IdObjectBean();
		itemText.setItemId(this.mModifyUuid);
		itemText.setValue(urinalysisResultListBean.getItemText());
		this.mItemText = new SimpleObjectProperty<IdObjectBean>(itemText);
	}

	// 尿検査リスト
	public ObjectProperty<UrinalysisResultListBean> urinalysisResultListBeanProperty() {
		return mUrinalysisResultListBean;
	}

	// 尿検査 印刷
	public ObjectProperty<IdObjectBean> itemPrintProperty() {
		return mItemPrint;
	}

	/**
	 *  印刷可否設定
	 * @param item
	 */
	public void setItemPrint(IdObjectBean item) {
		// Creates a new property rather than setting the value of the current one, so a property
		// obtained earlier from itemPrintProperty() keeps the old item.
		this.mItemPrint = new SimpleObjectProperty<IdObjectBean>(item);
	}

	// 尿検査 結果
	public ObjectProperty<IdObjectBean> itemResultProperty() {
		return mItemResult;
	}

	/**
	 *  結果設定
	 * @param item
	 */
	public void setItemResult(IdObjectBean item) {
		this.mItemResult = new SimpleObjectProperty<IdObjectBean>(item);
	}

	// 尿検査 コメント
	public ObjectProperty<IdObjectBean> itemTextProperty() {
		return mItemText;
	}

	/**
	 *  コメント設定
	 * @param item
	 */
	public void setItemText(IdObjectBean item) {
		this.mItemText = new SimpleObjectProperty<IdObjectBean>(item);
	}

	// 表示Row判定
	public String getModifyUuid() {
		return mModifyUuid;
	}
}
