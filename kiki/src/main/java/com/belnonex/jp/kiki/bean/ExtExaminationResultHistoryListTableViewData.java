/*
 * Wraps one ExtExaminationResultHistoryListBean for a JavaFX table row and adds a second property
 * holding an IdObjectBean for the row's print-selection check box. The constructor generates a
 * random UUID, tags the check-box bean with it as item ID and seeds its value from the list bean's
 * print-check flag, so the check-box state starts equal to the bean's flag. The same UUID is
 * returned by getModifyUuid, so the item ID on a check-box bean can be compared with it to find
 * the row it belongs to.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 結果共有一覧画面のTableViewにバインドされるデータクラスです。
 *
 */
public class ExtExaminationResultHistoryListTableViewData {

	/**
	 * 結果共有一覧情報を持つBeanのObjectProperty
	 */
	private ObjectProperty<ExtExaminationResultHistoryListBean> mExtExaminationResultHistoryListBean = new SimpleObjectProperty<ExtExaminationResultHistoryListBean>() ;

    /** 選択チェック外部受託検査項目.チェックボックスを判定用Bean */
    private  ObjectProperty<IdObjectBean> mPrintCheckExtExaminationItem = new SimpleObjectProperty<IdObjectBean>();

    /**
     * Set once in the constructor and has no setter, so it stays fixed for the life of the row.
     */
    private String mModifyUuid;					// TableItem自身がModifyしたことを判定するためのID


    /**
     * コンストラクタです。
     * @param extExaminationResultHistoryListBean 結果共有一覧情報Bean
     */
    public ExtExaminationResultHistoryListTableViewData(ExtExaminationResultHistoryListBean extExaminationResultHistoryListBean) {
		mExtExaminationResultHistoryListBean = new SimpleObjectProperty<ExtExaminationResultHistoryListBean>(extExaminationResultHistoryListBean);

		// 新しいIDを生成
        mModifyUuid = UUID.randomUUID().toString();

        // チェックボックス判定用Beanを生成
		IdObjectBean printCheckExtExaminationItemBean = new IdObjectBean();
		printCheckExtExaminationItemBean.setItemId(mModifyUuid);
		// Requires a non-null bean: getValue() returns the constructor argument, and a null
		// argument throws a NullPointerException here.
		printCheckExtExaminationItemBean.setValue(this.mExtExaminationResultHistoryListBean.getValue().getPrintCheckExtExaminationItem());
        mPrintCheckExtExaminationItem = new SimpleObjectProperty<IdObjectBean>(printCheckExtExaminationItemBean);
	}

    /**
     * ExtExaminationResultHistoryListBeanプロパティです。
     * @return ExtExaminationResultHistoryListBeanプロパティ
     */
	public ObjectProperty<ExtExaminationResultHistoryListBean> extExaminationResultHistoryListBeanProperty() {
		return mExtExaminationResultHistoryListBean;
	}


    /**
     * 選択チェック外部受託検査項目を取得します。
     * @return 選択チェック外部受託検査項目
     */
	public ObjectProperty<IdObjectBean> printCheckExtExaminationItemProperty() {
		return mPrintCheckExtExaminationItem;
	}


    /**
     * 選択チェック外部受託検査項目を設定します。
     * @param printCheckItem 選択チェック外部受託検査項目
     */
	public void setPrintCheckExtExaminationItem(IdObjectBean printCheckItem) {
		// Installs a new property object instead of setting the value of the existing one, so
		// bindings or listeners attached to a property returned earlier keep the old IdObjectBean.
		this.mPrintCheckExtExaminationItem = new SimpleObjectProperty<IdObjectBean>(printCheckItem);
	}


	/**
     * 画面内部での変更を識別するためのUUIDを取得します。
     * @return modifyUuid 
     */
    public String getModifyUuid() {
        return mModifyUuid;
    }

}
