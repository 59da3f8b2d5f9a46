/*
 * Adapts one InspectionResultListBean for a JavaFX table. The bean stays reachable as a property,
 * and its print flag, result and symbol are each copied into a new IdObjectBean wrapped in its own
 * property. All three beans share one random UUID per instance as itemId, and getModifyUuid
 * returns the same UUID. The setters put in new property objects rather than changing the existing
 * ones.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 *<pre>
 *===============================================================================
 * 検査入力リストテーブルビューのバインドデータ
 *===============================================================================
 *</pre>
 */
public class InspectionResultListTableViewData {

	private String mModifyUuid;
    private ObjectProperty<InspectionResultListBean> mInspectionResultListBean = new SimpleObjectProperty<InspectionResultListBean>();
    private ObjectProperty<IdObjectBean> mItemPrint = new SimpleObjectProperty<IdObjectBean>();
    private ObjectProperty<IdObjectBean> mResultText = new SimpleObjectProperty<IdObjectBean>();
    private ObjectProperty<IdObjectBean> mSymbolText = new SimpleObjectProperty<IdObjectBean>();

	public InspectionResultListTableViewData(InspectionResultListBean inspectionResultListBean) {

		mInspectionResultListBean = new SimpleObjectProperty<InspectionResultListBean>(inspectionResultListBean);
		// Set before the three beans below, each of which takes it as its itemId; if it were moved
		// after them, they would get null.
		mModifyUuid = UUID.randomUUID().toString();

		IdObjectBean itemPrint = new IdObjectBean();
		itemPrint.setItemId(mModifyUuid);
		// Passes a boolean to setValue, while the two beans below get Strings; a null constructor
		// argument throws NullPointerException at this call.
		itemPrint.setValue(inspectionResultListBean.isItemPrint());
		mItemPrint = new SimpleObjectProperty<IdObjectBean>(itemPrint);

		IdObjectBean resultText = new IdObjectBean();
		resultText.setItemId(mModifyUuid);
		resultText.setValue(inspectionResultListBean.getResult());
		mResultText = new SimpleObjectProperty<IdObjectBean>(resultText);

		IdObjectBean symbolText = new IdObjectBean();
		symbolText.setItemId(mModifyUuid);
		symbolText.setValue(inspectionResultListBean.getSymbol());
		mSymbolText = new SimpleObjectProperty<IdObjectBean>(symbolText);
	}

    public ObjectProperty<InspectionResultListBean> inspectionResultListBeanProperty() {
    	return mInspectionResultListBean;
    }

    public ObjectProperty<IdObjectBean> itemPrintProperty() {
    	return mItemPrint;
    }
	/**
	 * Replaces the property object, so a binding made earlier to the result of itemPrintProperty
	 * keeps the old bean; setResultText and setSymbolText behave the same way.
	 */
	public void setItemPrint(IdObjectBean itemPrint) {
		mItemPrint = new SimpleObjectProperty<IdObjectBean>(itemPrint);
	}

    public ObjectProperty<IdObjectBean> resultTextProperty() {
    	return mResultText;
    }
	public void setResultText(IdObjectBean resultText) {
		mResultText = new SimpleObjectProperty<IdObjectBean>(resultText);
	}

    public ObjectProperty<IdObjectBean> symbolTextProperty() {
    	return mSymbolText;
    }
	public void setSymbolText(IdObjectBean symbolText) {
		mSymbolText = new SimpleObjectProperty<IdObjectBean>(symbolText);
	}

	public String getModifyUuid() {
		return mModifyUuid;
	}
}
