/*
 * One row of the master edit table: it wraps a MasterEditBean, mirrors the bean's display order in
 * an IntegerProperty, holds up to 22 cell Nodes and keeps a modified flag. Each setter writes
 * through to the bean and sets the flag only when the stored value changes. Nothing in this class
 * clears the flag except setModify, so a caller resets it explicitly. The display order must be
 * changed through setDisplayOrder to keep the property and the bean in step.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

/**
 * マスタ管理編集 マスタ管理編集リストTableViewData
 */
public class MasterEditTableViewData {
	
	/**
	 * This is a copy of the bean's display order, set in the constructor and in setDisplayOrder;
	 * changes made on the bean directly do not reach it.
	 */
	private IntegerProperty mDisplayOrderProperty = new SimpleIntegerProperty() ;	// 表示順
	/**
	 * Valid positions are 0 to 21; any other index throws ArrayIndexOutOfBoundsException in
	 * getNode or setNode.
	 */
	private Node[] mNodes = new Node[ 22 ];	// 項目1～22
	/**
	 * Once true, this stays true until setModify(false) is called.
	 */
	private boolean mModify = false;
	private ObjectProperty<MasterEditBean> mMasterItemList ;	// マスタ管理編集データリスト
	
	public MasterEditTableViewData( MasterEditBean paramSource ) {
		mMasterItemList = new SimpleObjectProperty<>() ;
		mMasterItemList = new SimpleObjectProperty<>(paramSource);
		// The source bean must be non-null, since its display order is read here.
		mDisplayOrderProperty.set( paramSource.getDisplayOrder() );
	}
	
	/**
	 * @return the mMasterItemList
	 */
	public ObjectProperty<MasterEditBean> masterItemListProperty() {
		return mMasterItemList;
	}

	/**
	 * @return mDisplayOrderProperty
	 */
	public IntegerProperty displayOrderProperty() {
		return mDisplayOrderProperty ;
	}
	
	/**
	 * @return mDisplayOrder を返す
	 */
	public int getDisplayOrder() {
	    // Reads from the bean, not from the property, so the bean's value is the one returned.
	    return mMasterItemList.get().getDisplayOrder();
	}

	/**
	 * @param paramDisplayOrder を格納
	 */
	public void setDisplayOrder(int paramDisplayOrder) {
		int lOldDisplayOrder = mMasterItemList.get().getDisplayOrder();
		mMasterItemList.get().setDisplayOrder( paramDisplayOrder );
		mDisplayOrderProperty.set( paramDisplayOrder );
		// The property is updated whatever the value: with an old value of 3, passing 3 leaves the
		// flag alone, while passing 5 sets it.
		if ( paramDisplayOrder != lOldDisplayOrder ) {
			mModify = true;
		}
	}
	
	/**
	 * @param paramItem を格納
	 */
	public void setItem( int paramPosition, String paramItem ) {
		// The old value is read before the switch so that the change check can compare against it.
		// Position 0 maps to setItem1 and 21 to setItem22; any other position matches no case, so
		// the bean is left unchanged but the comparison still runs.
		String lOldItem = mMasterItemList.get().getItem( paramPosition );
		switch( paramPosition ) {
		case 0 :
			mMasterItemList.get().setItem1( paramItem );
			break;
		case 1 :
			mMasterItemList.get().setItem2( paramItem );
			break;
		case 2 :
			mMasterItemList.get().setItem3( paramItem );
			break;
		case 3 :
			mMasterItemList.get().setItem4( paramItem );
			break;
		case 4 :
			mMasterItemList.get().setItem5( paramItem );
			break;
		case 5 :
			mMasterItemList.get().setItem6( paramItem );
			break;
		case 6 :
			mMasterItemList.get().setItem7( paramItem );
			break;
		case 7 :
			mMasterItemList.get().setItem8( paramItem );
			break;
		case 8 :
			mMasterItemList.get().setItem9( paramItem );
			break;
		case 9 :
			mMasterItemList.get().setItem10( paramItem );
			break;
		case 10 :
			mMasterItemList.get().setItem11( paramItem );
			break;
		case 11 :
			mMasterItemList.get().setItem12( paramItem );
			break;
		case 12 :
			mMasterItemList.get().setItem13( paramItem );
			break;
		case 13 :
			mMasterItemList.get().setItem14( paramItem );
			break;
		case 14 :
			mMasterItemList.get().setItem15( paramItem );
			break;
		case 15 :
			mMasterItemList.get().setItem16( paramItem );
			break;
		case 16 :
			mMasterItemList.get().setItem17( paramItem );
			break;
		case 17 :
			mMasterItemList.get().setItem18( paramItem );
			break;
		case 18 :
			mMasterItemList.get().setItem19( paramItem );
			break;
		case 19 :
			mMasterItemList.get().setItem20( paramItem );
			break;
		case 20 :
			mMasterItemList.get().setItem21( paramItem );
			break;
		case 21 :
			mMasterItemList.get().setItem22( paramItem );
			break;
		}
		// paramItem must be non-null because equals is called on it; a new value compared with an
		// old null counts as a change.
		if ( !paramItem.equals( lOldItem ) ) {
			mModify = true;
		}
	}
	
	/**
	 * @param paramModal 削除フラグ
	 */
	public void setDeleteFlag( Boolean paramModal ) {
		MasterEditBean MasterEditBean = mMasterItemList.get();
		int lOldDeleteFlag = MasterEditBean.getDeleteFlag();
		// Unboxing a null Boolean throws NullPointerException. true is stored as 1 and false as 0,
		// so an old 0 with true marks the row modified, and an old 1 with true does not.
		MasterEditBean.setDeleteFlag( paramModal ? 1 : 0 );
		if ( MasterEditBean.getDeleteFlag() != lOldDeleteFlag ) {
			mModify = true;
		}
	}

	/**
	 * @param paramHospitalUse をセット
	 */
	public void setHospitalUse( Boolean paramHospitalUse) {
		MasterEditBean MasterEditBean = mMasterItemList.get();
		int lOldHospitalUse = MasterEditBean.getHospitalUse();
		// Same pattern as the delete flag: the Boolean is stored as 1 or 0, and the row is marked
		// only when the stored value differs.
		MasterEditBean.setHospitalUse( paramHospitalUse ? 1 : 0 );
		if ( MasterEditBean.getHospitalUse() != lOldHospitalUse ){
			mModify = true;
		}
	}

	/**
	 * @return mModify を返す
	 */
	public boolean isModify() {
		return mModify;
	}
	
	/**
	 * @param paramModify mModify をセット
	 */
	public void setModify( boolean paramModify ) {
		mModify = paramModify;
	}
	
	/**
	 * @return mNodes を返す
	 */
	public Node getNode( int paramPosition ) {
		return mNodes[paramPosition];
	}

	/**
	 * @param paramNode を格納
	 */
	public void setNode( int paramPosition, Node paramNode ) {
		mNodes[paramPosition] = paramNode;
	}

}
