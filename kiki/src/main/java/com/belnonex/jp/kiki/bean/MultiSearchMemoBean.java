package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 詳細検索用のメモBeanクラス<br>
 * 
 */
@PcsBind(syncType=SyncType.NONE)
public class MultiSearchMemoBean  extends MetaBaseBean {
    
    /** 西欧医ノート　コメント */
    @PcsBind
    private String mImageComment;
    /** 西欧医ノート　到着日（終値） */
    @PcsBind
    private Date mImageDateEnd;
    /** 西欧医ノート　到着日（始値） */
    @PcsBind
    private Date mImageDateStart;
    /** 診療メモ　診療日（終値） */
    @PcsBind
    private Date mMemoDateEnd;
    /** 診療メモ　診療日（始値） */
    @PcsBind
    private Date mMemoDateStart;
    /** 診療メモ　病名分類ID */
    @PcsBind
    private int mMemoDiagnosisClass;
    /** 診療メモ　病名 */
    @PcsBind
    private int mMemoDiagnosisName;
    /** 診療メモ　診療メモテキスト */
    @PcsBind
    private String mMemoText;
    
    /**
     * @return mImageComment
     */
    public String getImageComment() {
    	return mImageComment;
    }
    
    /**
     * @param imageComment セットする imageComment
     */
    public void setImageComment(String imageComment) {
    	mImageComment = imageComment;
    }
    
    /**
     * @return mImageDateEnd
     */
    public Date getImageDateEnd() {
    	// Returns the same Date object that was set, not a copy. Because java.util.Date is
    	// mutable, changing it changes this bean's range end.
    	return mImageDateEnd;
    }
    
    /**
     * @param imageDateEnd セットする imageDateEnd
     */
    public void setImageDateEnd(Date imageDateEnd) {
    	// Start and end are set independently. Nothing here checks that start is not after end,
    	// and either may be null.
    	mImageDateEnd = imageDateEnd;
    }
    
    /**
     * @return mImageDateStart
     */
    public Date getImageDateStart() {
    	return mImageDateStart;
    }
    
    /**
     * @param imageDateStart セットする imageDateStart
     */
    public void setImageDateStart(Date imageDateStart) {
    	mImageDateStart = imageDateStart;
    }
    
    /**
     * @return mMemoDateEnd
     */
    public Date getMemoDateEnd() {
    	return mMemoDateEnd;
    }
    
    /**
     * @param memoDateEnd セットする memoDateEnd
     */
    public void setMemoDateEnd(Date memoDateEnd) {
    	mMemoDateEnd = memoDateEnd;
    }
    
    /**
     * @return mMemoDateStart
     */
    public Date getMemoDateStart() {
    	return mMemoDateStart;
    }
    
    /**
     * @param memoDateStart セットする memoDateStart
     */
    public void setMemoDateStart(Date memoDateStart) {
    	mMemoDateStart = memoDateStart;
    }
    
    /**
     * @return mMemoDiagnosisClass
     */
    public int getMemoDiagnosisClass() {
    	// The diagnosis class and the diagnosis name are both int IDs, not text, and read 0 when
    	// unset.
    	return mMemoDiagnosisClass;
    }
    
    /**
     * @param memoDiagnosisClass セットする memoDiagnosisClass
     */
    public void setMemoDiagnosisClass(int memoDiagnosisClass) {
    	mMemoDiagnosisClass = memoDiagnosisClass;
    }
    
    /**
     * @return mMemoDiagnosisName
     */
    public int getMemoDiagnosisName() {
    	return mMemoDiagnosisName;
    }
    
    /**
     * @param memoDiagnosisName セットする memoDiagnosisName
     */
    public void setMemoDiagnosisName(int memoDiagnosisName) {
    	// Stored as given, with no check that it belongs to the class set above.
    	mMemoDiagnosisName = memoDiagnosisName;
    }
    
    /**
     * @return mMemoText
     */
    public String getMemoText() {
    	return mMemoText;
    }
    
    /**
     * @param memoText セットする memoText
     */
    public void setMemoText(String memoText) {
    	// Stored as given, so null and empty text stay distinct.
    	mMemoText = memoText;
    }
}
