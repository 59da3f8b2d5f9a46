/*
 * Adapts one InspectionReferenceDetailTableViewData row for a JavaFX table. The constructor copies
 * each of the detail object's nineteen values into its own IdObjectBean, wraps each bean in an
 * ObjectProperty, and exposes the results through the xxxProperty accessors that cells bind to.
 * Every bean made by the constructor carries the same random UUID as its itemId, and getModifyUuid
 * returns that UUID, so any bean can be matched to the row that made it. The detail object itself
 * stays reachable through inspectionReferenceDetailListProperty. The Set methods put in a new
 * property object rather than changing the value held by the current one.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 *<pre>
 *===============================================================================
 * 検査レファレンステーブルビューのバインドデータ
 *===============================================================================
 *</pre>
 */
public class InspectionReferenceTableViewData {

	/**
	 * Random UUID string made once in the constructor and never changed afterwards.
	 * createInputField copies it into every bean as the itemId, so it must be assigned before any
	 * of those calls.
	 */
	private String mModifyUuid;
	private ObjectProperty<InspectionReferenceDetailTableViewData> mInspectionReferenceDetailList = new SimpleObjectProperty<InspectionReferenceDetailTableViewData>();
	/**
	 * Each IdObjectBean property from here down mirrors one getter of the detail object. Its first
	 * empty property is thrown away when the constructor assigns the one built by
	 * createInputField.
	 */
	private ObjectProperty<IdObjectBean> mId = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mPrintFlag = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mItemId = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mItemSectionText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mItemCodeText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mItemLabelText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mUnitLabelText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mLowerLimitDogText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mUpperLimitDogText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mLowerLimitCatText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mUpperLimitCatText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mLowerLimitRabbitText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mUpperLimitRabbitText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mLowerLimitOtherText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mUpperLimitOtherText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mInspectionMaxText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mInspectionMinText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mMaxOverCommentText = new SimpleObjectProperty<IdObjectBean>();
	private ObjectProperty<IdObjectBean> mMinUnderCommentText = new SimpleObjectProperty<IdObjectBean>();

	/**
	 * Builds the row from one detail object, which must not be null, or the first getter call
	 * below throws NullPointerException. Two instances built from the same detail object still get
	 * different UUIDs.
	 */
	public InspectionReferenceTableViewData(InspectionReferenceDetailTableViewData inspectionReferenceDetailList) {

		// Holds the caller's object itself. The values for the beans below are read from it once
		// here, and this class does not pass later changes to the detail object on to them.
		mInspectionReferenceDetailList = new SimpleObjectProperty<InspectionReferenceDetailTableViewData>(inspectionReferenceDetailList);
		// Must run before the createInputField calls that follow, because each of them writes this
		// value into its bean. If it were moved below them, those beans would get null as their
		// itemId.
		mModifyUuid = UUID.randomUUID().toString();

		// The declared return type of each getter decides which createInputField overload runs: an
		// int getter picks the int version and a String getter picks the String version. Both give
		// the bean the same itemId and differ only in the setValue overload they call.
		mId = createInputField(inspectionReferenceDetailList.getId());
		mPrintFlag = createInputField(inspectionReferenceDetailList.getPrintFlag());
		mItemId = createInputField(inspectionReferenceDetailList.getItemId());
		mItemSectionText = createInputField(inspectionReferenceDetailList.getItemSection());
		mItemCodeText = createInputField(inspectionReferenceDetailList.getItemCode());
		mItemLabelText = createInputField(inspectionReferenceDetailList.getItemLabel());
		mUnitLabelText = createInputField(inspectionReferenceDetailList.getUnitLabel());
		// The eight limit fields come in lower and upper pairs, one pair per name (Dog, Cat,
		// Rabbit, Other), and each is filled the same way as the fields above.
		mLowerLimitDogText = createInputField(inspectionReferenceDetailList.getLowerLimitDog());
		mUpperLimitDogText = createInputField(inspectionReferenceDetailList.getUpperLimitDog());
		mLowerLimitCatText = createInputField(inspectionReferenceDetailList.getLowerLimitCat());
		mUpperLimitCatText = createInputField(inspectionReferenceDetailList.getUpperLimitCat());
		mLowerLimitRabbitText = createInputField(inspectionReferenceDetailList.getLowerLimitRabbit());
		mUpperLimitRabbitText = createInputField(inspectionReferenceDetailList.getUpperLimitRabbit());
		mLowerLimitOtherText = createInputField(inspectionReferenceDetailList.getLowerLimitOther());
		mUpperLimitOtherText = createInputField(inspectionReferenceDetailList.getUpperLimitOther());
		// The max and min values and the two comment texts are copied the same way. Every field
		// gets a bean here, so no property is left empty after construction.
		mInspectionMaxText = createInputField(inspectionReferenceDetailList.getInspectionMax());
		mInspectionMinText = createInputField(inspectionReferenceDetailList.getInspectionMin());
		mMaxOverCommentText = createInputField(inspectionReferenceDetailList.getMaxOverComment());
		mMinUnderCommentText = createInputField(inspectionReferenceDetailList.getMinUnderComment());
	}

    /**
     * Makes a fresh IdObjectBean for one column, with this row's UUID as itemId and the getter's
     * text as value; that value is null if the getter returned null. Each call returns a new
     * property, so no two columns share a bean.
     */
    private SimpleObjectProperty<IdObjectBean> createInputField(String value) {
		IdObjectBean objectBean = new IdObjectBean();
		objectBean.setItemId(mModifyUuid);
		objectBean.setValue(value);
		return new SimpleObjectProperty<IdObjectBean>(objectBean);
    }

    /**
     * Same steps as the String overload, except that it passes an int to setValue; any conversion
     * of that number is left to IdObjectBean.
     */
    private SimpleObjectProperty<IdObjectBean> createInputField(int value) {
		IdObjectBean objectBean = new IdObjectBean();
		objectBean.setItemId(mModifyUuid);
		objectBean.setValue(value);
		return new SimpleObjectProperty<IdObjectBean>(objectBean);
    }

    /**
     * Returns the property that holds the detail object given to the constructor. No setter
     * replaces it, so this property object stays the same for the life of the row.
     */
    public ObjectProperty<InspectionReferenceDetailTableViewData> inspectionReferenceDetailListProperty() {
    	return mInspectionReferenceDetailList;
    }

    /**
     * Returns the current property object. Code that binds to it should fetch it again after
     * SetId, because SetId puts in a different object.
     */
    public ObjectProperty<IdObjectBean> idProperty() {
    	return mId;
    }
	/**
	 * Replaces the property object instead of calling set on the existing one, so listeners or
	 * bindings on the property that idProperty returned earlier keep seeing the old bean. The bean
	 * passed in is stored as given, so its itemId need not match getModifyUuid. Every other Set
	 * method in this class follows the same pattern.
	 */
	public void SetId(IdObjectBean id) {
		mId = new SimpleObjectProperty<IdObjectBean>(id);
	}

    public ObjectProperty<IdObjectBean> printFlagProperty() {
    	return mPrintFlag;
    }
	public void SetPrintFlag(IdObjectBean printFlag) {
		mPrintFlag = new SimpleObjectProperty<IdObjectBean>(printFlag);
	}

    public ObjectProperty<IdObjectBean> itemIdProperty() {
    	return mItemId;
    }
	public void SetItemId(IdObjectBean itemId) {
		mItemId = new SimpleObjectProperty<IdObjectBean>(itemId);
	}

    public ObjectProperty<IdObjectBean> itemSectionTextProperty() {
    	return mItemSectionText;
    }
	public void SetItemSectionText(IdObjectBean itemSectionText) {
		mItemSectionText = new SimpleObjectProperty<IdObjectBean>(itemSectionText);
	}

    public ObjectProperty<IdObjectBean> itemCodeTextProperty() {
    	return mItemCodeText;
    }
	public void SetItemCodeText(IdObjectBean itemCodeText) {
		mItemCodeText = new SimpleObjectProperty<IdObjectBean>(itemCodeText);
	}

    public ObjectProperty<IdObjectBean> itemLabelTextProperty() {
    	return mItemLabelText;
    }
	public void SetItemLabelText(IdObjectBean itemLabelText) {
		mItemLabelText = new SimpleObjectProperty<IdObjectBean>(itemLabelText);
	}

    public ObjectProperty<IdObjectBean> unitLabelTextProperty() {
    	return mUnitLabelText;
    }
	public void SetUnitLabelText(IdObjectBean unitLabelText) {
		mUnitLabelText = new SimpleObjectProperty<IdObjectBean>(unitLabelText);
	}

    public ObjectProperty<IdObjectBean> lowerLimitDogTextProperty() {
    	return mLowerLimitDogText;
    }
	public void SetLowerLimitDogText(IdObjectBean lowerLimitDogText) {
		mLowerLimitDogText = new SimpleObjectProperty<IdObjectBean>(lowerLimitDogText);
	}

    public ObjectProperty<IdObjectBean> upperLimitDogTextProperty() {
    	return mUpperLimitDogText;
    }
	public void SetUpperLimitDogText(IdObjectBean upperLimitDogText) {
		mUpperLimitDogText = new SimpleObjectProperty<IdObjectBean>(upperLimitDogText);
	}

    public ObjectProperty<IdObjectBean> lowerLimitCatTextProperty() {
    	return mLowerLimitCatText;
    }
	public void SetLowerLimitCatText(IdObjectBean lowerLimitCatText) {
		mLowerLimitCatText = new SimpleObjectProperty<IdObjectBean>(lowerLimitCatText);
	}

    public ObjectProperty<IdObjectBean> upperLimitCatTextProperty() {
    	return mUpperLimitCatText;
    }
	public void SetUpperLimitCatText(IdObjectBean upperLimitCatText) {
		mUpperLimitCatText = new SimpleObjectProperty<IdObjectBean>(upperLimitCatText);
	}

    public ObjectProperty<IdObjectBean> lowerLimitRabbitTextProperty() {
    	return mLowerLimitRabbitText;
    }
	public void SetLowerLimitRabbitText(IdObjectBean lowerLimitRabbitText) {
		mLowerLimitRabbitText = new SimpleObjectProperty<IdObjectBean>(lowerLimitRabbitText);
	}

    public ObjectProperty<IdObjectBean> upperLimitRabbitTextProperty() {
    	return mUpperLimitRabbitText;
    }
	public void SetUpperLimitRabbitText(IdObjectBean upperLimitRabbitText) {
		mUpperLimitRabbitText = new SimpleObjectProperty<IdObjectBean>(upperLimitRabbitText);
	}

    public ObjectProperty<IdObjectBean> lowerLimitOtherTextProperty() {
    	return mLowerLimitOtherText;
    }
	public void SetLowerLimitOtherText(IdObjectBean lowerLimitOtherText) {
		mLowerLimitOtherText = new SimpleObjectProperty<IdObjectBean>(lowerLimitOtherText);
	}

    public ObjectProperty<IdObjectBean> upperLimitOtherTextProperty() {
    	return mUpperLimitOtherText;
    }
	public void SetUpperLimitOtherText(IdObjectBean upperLimitOtherText) {
		mUpperLimitOtherText = new SimpleObjectProperty<IdObjectBean>(upperLimitOtherText);
	}

    public ObjectProperty<IdObjectBean> inspectionMaxTextProperty() {
    	return mInspectionMaxText;
    }
	public void SetInspectionMaxText(IdObjectBean inspectionMaxText) {
		mInspectionMaxText = new SimpleObjectProperty<IdObjectBean>(inspectionMaxText);
	}

    public ObjectProperty<IdObjectBean> inspectionMinTextProperty() {
    	return mInspectionMinText;
    }
	public void SetInspectionMinText(IdObjectBean inspectionMinText) {
		mInspectionMinText = new SimpleObjectProperty<IdObjectBean>(inspectionMinText);
	}

    public ObjectProperty<IdObjectBean> maxOverCommentTextProperty() {
    	return mMaxOverCommentText;
    }
	public void SetMaxOverCommentText(IdObjectBean maxOverCommentText) {
		mMaxOverCommentText = new SimpleObjectProperty<IdObjectBean>(maxOverCommentText);
	}

    public ObjectProperty<IdObjectBean> minUnderCommentTextProperty() {
    	return mMinUnderCommentText;
    }
	public void SetMinUnderCommentText(IdObjectBean minUnderCommentText) {
		mMinUnderCommentText = new SimpleObjectProperty<IdObjectBean>(minUnderCommentText);
	}

	/**
	 * Returns the UUID fixed at construction, which equals the itemId of each bean the constructor
	 * made; beans put in later through the Set methods carry whatever itemId they were given.
	 */
	public String getModifyUuid() {
		return mModifyUuid;
	}
}
