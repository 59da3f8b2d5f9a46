/*
 * Holds one inspection reference record: its name, a required sample flag, a required group ID and
 * a string of print flags, with annotations binding each field to a database column and a sync
 * field. getPrintFlag and setPrintFlag treat that string as 55 one-character slots. An empty
 * string means every slot prints, and setPrintFlag expands it to 55 '1' characters before its
 * first change.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

/**
 * 検査リファレンスBean
 */
@DataBaseBind(name = "inspectionReference")
@PcsBind(
        name = "inspectionreference",
        syncType = SyncType.MANUAL,
        syncKey = "last_syncdate_inspection_reference",
        otherSync = true
)
public class InspectionReferenceBean extends MetaBaseBean {
    /**
     * 検査リファレンス名
     */
    @DataBaseBind(digit = "128")
    @PcsBind
    private String mInspectionReferenceName;
    /**
     * サンプルフラグ<br><b>（必須）</b>
     */
    @DataBaseBind(notNull = true)
    @PcsBind
    private int mSampleFlag;
    /**
     * 印刷可能フラグ
     *
     * 項目ごとに1文字で、印刷可能な場合は'1'、印刷不可能な場合は'0'
     * 空文字の場合は全項目が印刷可能
     */
    @DataBaseBind(digit = "128")
    @PcsBind
    private String mPrintFlags;
    /**
     * リファレンスグループID<br><b>（必須）</b>
     */
    @DataBaseBind(digit = "36", notNull = true)
    @PcsBind
    private String mReferenceGroupId;

    //========================================================================
    // setter / getter
    //========================================================================
    public String getInspectionReferenceName() {
        return mInspectionReferenceName;
    }

    public void setInspectionReferenceName(String mInspectionReferenceName) {
        this.mInspectionReferenceName = mInspectionReferenceName;
    }

    public int getSampleFlag() {
        return mSampleFlag;
    }

    public void setSampleFlag(int mSampleFlag) {
        this.mSampleFlag = mSampleFlag;
    }

    public String getPrintFlags() {
        return mPrintFlags;
    }

    /**
     * Stored unchecked. The indexed accessors need either an empty string or one at least idx+1
     * characters long, and a null value makes both of them throw.
     */
    public void setPrintFlags(String printFlags) {
        this.mPrintFlags = printFlags;
    }

    public int getPrintFlag(int idx) {
        // Valid slots are 0 to 54; getPrintFlag(55) throws IndexOutOfBoundsException with the
        // message "55".
        if(idx < 0 || idx >= 55){
            throw new IndexOutOfBoundsException(Integer.toString(idx));
        }
        else if(mPrintFlags.isEmpty()){
            return 1;
        }
        else{
            // Only '1' means printable; '0' or any other character returns 0.
            if(mPrintFlags.charAt(idx) == '1'){
                return 1;
            }
            else{
                return 0;
            }
        }
    }

    public void setPrintFlag(int idx, int val) {
        if(idx < 0 || idx >= 55){
            throw new IndexOutOfBoundsException(Integer.toString(idx));
        }
        else{
            StringBuilder printFlagsStr = new StringBuilder(mPrintFlags);
            // For example, setPrintFlag(3, 0) on "" gives "1110" followed by 51 '1' characters, 55
            // characters in all.
            if(printFlagsStr.length() == 0){
                for(int i = 0; i < 55; i++) {
                    printFlagsStr.append('1');
                }
            }
            // Any val except 1 writes '0', so setPrintFlag(5, 2) marks slot 5 unprintable.
            printFlagsStr.setCharAt(idx, val == 1 ? '1' : '0');
            mPrintFlags = printFlagsStr.toString();
        }
    }

    public String getReferenceGroupId() {
        return mReferenceGroupId;
    }

    public void setReferenceGroupId(String mReferenceGroupId) {
        this.mReferenceGroupId = mReferenceGroupId;
    }
}
