package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 一覧画面（詳細検索2）を表すBeanです。
 *
 */
@PcsBind(syncType = SyncType.NONE)
public class MultiSearchPreventive2Bean extends MetaBaseBean {

    /**
     * フィラリア DM
     */
    @PcsBind
    private int mFilariaDm;

    /**
     * フィラリア 効果
     */
    @PcsBind
    private int mFilariaEffect;

    /**
     * フィラリア 検査日 期間指定（To）
     */
    @PcsBind
    private Date mFilariaInspectionDateEnd;

    /**
     * フィラリア 検査日 期間指定（From）
     */
    @PcsBind
    private Date mFilariaInspectionDateStart;

    /**
     * フィラリア 最終処方日 期間指定（To）
     */
    @PcsBind
    private Date mFilariaLastPrescriptionDateEnd;

    /**
     * フィラリア 最終処方日 期間指定（From）
     */
    @PcsBind
    private Date mFilariaLastPrescriptionDateStart;

    /**
     * フィラリア 薬剤名
     */
    @PcsBind
    private String mFilariaMedicineName;

    /**
     * フィラリア 薬剤名 完全一致フラグ 0:部分一致/1:完全一致
     */
    @PcsBind
    private int mExactFilariaMedicineNameMatch;

    /**
     * フィラリア 摂取単位
     */
    @PcsBind
    private int mFilariaMedicineUnit;

    /**
     * フィラリア 摂取量 期間指定（To）
     */
    @PcsBind
    private String mFilariaMedicineVolumeEnd;

    /**
     * フィラリア 摂取量 期間指定（From）
     */
    @PcsBind
    private String mFilariaMedicineVolumeStart;

    /**
     * フィラリア 次回来院日 期間指定（To）
     */
    @PcsBind
    private Date mFilariaNextVisitDateEnd;

    /**
     * フィラリア 次回来院日 期間指定（From）
     */
    @PcsBind
    private Date mFilariaNextVisitDateStart;

    /**
     * フィラリア 結果
     */
    @PcsBind
    private int mFilariaResult;

    /**
     * ノミ・ダニ 処方日 期間指定（To）
     */
    @PcsBind
    private Date mFleaPrescriptionDateEnd;

    /**
     * ノミ・ダニ 処方日 期間指定（From）
     */
    @PcsBind
    private Date mFleaPrescriptionDateStart;

    /**
     * ノミ・ダニ 効果
     */
    @PcsBind
    private int mFleaEffect;

    /**
     * ノミ・ダニ 名称
     */
    @PcsBind
    private String mFleaMedicine;

    /**
     * ノミ・ダニ 完全一致フラグ 0:部分一致/1:完全一致
     */
    @PcsBind
    private int mExactFleaMedicineMatch;

    /**
     * フィラリア DM 取得
     *
     * @return フィラリア DM
     */
    public int getFilariaDM() {
        // The accessors are spelled FilariaDM while the field is mFilariaDm, so bean introspection
        // sees the property as filariaDM, and renaming either accessor changes that name. Like
        // every int condition here, the value is 0 until set, and an unset value cannot be told
        // apart from an explicit 0.
        return mFilariaDm;
    }

    /**
     * フィラリア DM 設定
     *
     * @param filariaDM
     *            フィラリア DM
     */
    public void setFilariaDM(int filariaDM) {
        mFilariaDm = filariaDM;
    }

    /**
     * フィラリア 効果 取得
     *
     * @return フィラリア 効果
     */
    public int getFilariaEffect() {
        return mFilariaEffect;
    }

    /**
     * フィラリア 効果 設定
     *
     * @param filariaEffect
     *            フィラリア 効果
     */
    public void setFilariaEffect(int filariaEffect) {
        // No value is rejected; any int is stored and returned as given.
        mFilariaEffect = filariaEffect;
    }

    /**
     * フィラリア 検査日 期間指定（To） 取得
     *
     * @return フィラリア 検査日 期間指定（To）
     */
    public Date getFilariaInspectionDateEnd() {
        // Each date range is two independent fields. Either end may be null, and nothing here
        // checks that the From date is not after the To date.
        return mFilariaInspectionDateEnd;
    }

    /**
     * フィラリア 検査日 期間指定（To） 設定
     *
     * @param filariaInspectionDateEnd
     *            フィラリア 検査日 期間指定（To）
     */
    public void setFilariaInspectionDateEnd(Date filariaInspectionDateEnd) {
        // The Date object is stored by reference, not copied, so later changes made to it through
        // the caller's reference change this condition too.
        mFilariaInspectionDateEnd = filariaInspectionDateEnd;
    }

    /**
     * フィラリア 検査日 期間指定（From） 取得
     *
     * @return フィラリア 検査日 期間指定（From）
     */
    public Date getFilariaInspectionDateStart() {
        return mFilariaInspectionDateStart;
    }

    /**
     * フィラリア 検査日 期間指定（From） 設定
     *
     * @param filariaInspectionDateStart
     *            フィラリア 検査日 期間指定（From）
     */
    public void setFilariaInspectionDateStart(Date filariaInspectionDateStart) {
        mFilariaInspectionDateStart = filariaInspectionDateStart;
    }

    /**
     * フィラリア 最終処方日 期間指定（To） 取得
     *
     * @return フィラリア 最終処方日 期間指定（To）
     */
    public Date getFilariaLastPrescriptionDateEnd() {
        return mFilariaLastPrescriptionDateEnd;
    }

    /**
     * フィラリア 最終処方日 期間指定（To） 設定
     *
     * @param filariaLastPrescriptionDateEnd
     *            フィラリア 最終処方日 期間指定（To）
     */
    public void setFilariaLastPrescriptionDateEnd(Date filariaLastPrescriptionDateEnd) {
        mFilariaLastPrescriptionDateEnd = filariaLastPrescriptionDateEnd;
    }

    /**
     * フィラリア 最終処方日 期間指定（From） 取得
     *
     * @return フィラリア 最終処方日 期間指定（From）
     */
    public Date getFilariaLastPrescriptionDateStart() {
        return mFilariaLastPrescriptionDateStart;
    }

    /**
     * フィラリア 最終処方日 期間指定（From） 設定
     *
     * @param filariaLastPrescriptionDateStart
     *            フィラリア 最終処方日 期間指定（From）
     */
    public void setFilariaLastPrescriptionDateStart(Date filariaLastPrescriptionDateStart) {
        mFilariaLastPrescriptionDateStart = filariaLastPrescriptionDateStart;
    }

    /**
     * フィラリア 薬剤名 取得
     *
     * @return フィラリア 薬剤名
     */
    public String getFilariaMedicineName() {
        return mFilariaMedicineName;
    }

    /**
     * フィラリア 薬剤名 設定
     *
     * @param filariaMedicineName
     *            フィラリア 薬剤名
     */
    public void setFilariaMedicineName(String filariaMedicineName) {
        mFilariaMedicineName = filariaMedicineName;
    }

    /**
     * フィラリア 薬剤名 完全一致フラグ 取得
     *
     * @return フィラリア 薬剤名 完全一致フラグ
     */
    public int getExactFilariaMedicineNameMatch() {
        // The flag is returned as stored. Values other than 0 and 1 are not rejected.
        return mExactFilariaMedicineNameMatch;
    }

    /**
     * フィラリア 薬剤名 完全一致フラグ 設定
     *
     * @param exactFilariaMedicineNameMatch
     *            フィラリア 薬剤名 完全一致フラグ
     */
    public void setExactFilariaMedicineNameMatch(int exactFilariaMedicineNameMatch) {
        mExactFilariaMedicineNameMatch = exactFilariaMedicineNameMatch;
    }

    /**
     * フィラリア 摂取単位 取得
     *
     * @return フィラリア 摂取単位
     */
    public int getFilariaMedicineUnit() {
        // The unit is a plain int that starts at 0; this bean does not check it against any list
        // of units.
        return mFilariaMedicineUnit;
    }

    /**
     * フィラリア 摂取単位 設定
     *
     * @param filariaMedicineUnit
     *            フィラリア 摂取単位
     */
    public void setFilariaMedicineUnit(int filariaMedicineUnit) {
        mFilariaMedicineUnit = filariaMedicineUnit;
    }

    /**
     * フィラリア 摂取量 期間指定（To） 取得
     *
     * @return フィラリア 摂取量 期間指定（To）
     */
    public String getFilariaMedicineVolumeEnd() {
        // Unlike the date bounds, the volume bounds are kept as text. This bean never parses them,
        // checks that they are numeric or compares From with To, and each is null until set.
        return mFilariaMedicineVolumeEnd;
    }

    /**
     * フィラリア 摂取量 期間指定（To） 設定
     *
     * @param filariaMedicineVolumeEnd
     *            フィラリア 摂取量 期間指定（To）
     */
    public void setFilariaMedicineVolumeEnd(String filariaMedicineVolumeEnd) {
        mFilariaMedicineVolumeEnd = filariaMedicineVolumeEnd;
    }

    /**
     * フィラリア 摂取量 期間指定（From） 取得
     *
     * @return フィラリア 摂取量 期間指定（From）
     */
    public String getFilariaMedicineVolumeStart() {
        return mFilariaMedicineVolumeStart;
    }

    /**
     * フィラリア 摂取量 期間指定（From） 設定
     *
     * @param filariaMedicineVolumeStart
     *            フィラリア 摂取量 期間指定（From）
     */
    public void setFilariaMedicineVolumeStart(String filariaMedicineVolumeStart) {
        mFilariaMedicineVolumeStart = filariaMedicineVolumeStart;
    }

    /**
     * フィラリア 次回来院日 期間指定（To） 取得
     *
     * @return フィラリア 次回来院日 期間指定（To）
     */
    public Date getFilariaNextVisitDateEnd() {
        // The next-visit range follows the same rules as the other date ranges: a null end leaves
        // that side unset, and the two ends are never compared.
        return mFilariaNextVisitDateEnd;
    }

    /**
     * フィラリア 次回来院日 期間指定（To） 設定
     *
     * @param filariaNextVisitDateEnd
     *            フィラリア 次回来院日 期間指定（To）
     */
    public void setFilariaNextVisitDateEnd(Date filariaNextVisitDateEnd) {
        mFilariaNextVisitDateEnd = filariaNextVisitDateEnd;
    }

    /**
     * フィラリア 次回来院日 期間指定（From） 取得
     *
     * @return フィラリア 次回来院日 期間指定（From）
     */
    public Date getFilariaNextVisitDateStart() {
        return mFilariaNextVisitDateStart;
    }

    /**
     * フィラリア 次回来院日 期間指定（From） 設定
     *
     * @param filariaNextVisitDateStart
     *            フィラリア 次回来院日 期間指定（From）
     */
    public void setFilariaNextVisitDateStart(Date filariaNextVisitDateStart) {
        mFilariaNextVisitDateStart = filariaNextVisitDateStart;
    }

    /**
     * フィラリア 結果 取得
     *
     * @return フィラリア 結果
     */
    public int getFilariaResult() {
        return mFilariaResult;
    }

    /**
     * フィラリア 結果 設定
     *
     * @param filariaResult
     *            フィラリア 結果
     */
    public void setFilariaResult(int filariaResult) {
        mFilariaResult = filariaResult;
    }

    /**
     * ノミ・ダニ 処方日 期間指定（To） 取得
     *
     * @return ノミ・ダニ 処方日 期間指定（To）
     */
    public Date getFleaPrescriptionDateEnd() {
        // Same rules as the filaria date ranges: null means that side is unset, and the two ends
        // are not checked against each other.
        return mFleaPrescriptionDateEnd;
    }

    /**
     * ノミ・ダニ 処方日 期間指定（To） 設定
     *
     * @param fleaPrescriptionDateEnd
     *            ノミ・ダニ 処方日 期間指定（To）
     */
    public void setFleaPrescriptionDateEnd(Date fleaPrescriptionDateEnd) {
        mFleaPrescriptionDateEnd = fleaPrescriptionDateEnd;
    }

    /**
     * ノミ・ダニ 処方日 期間指定（From） 取得
     *
     * @return ノミ・ダニ 処方日 期間指定（From）
     */
    public Date getFleaPrescriptionDateStart() {
        return mFleaPrescriptionDateStart;
    }

    /**
     * ノミ・ダニ 処方日 期間指定（From） 設定
     *
     * @param fleaPrescriptionDateStart
     *            ノミ・ダニ 処方日 期間指定（From）
     */
    public void setFleaPrescriptionDateStart(Date fleaPrescriptionDateStart) {
        mFleaPrescriptionDateStart = fleaPrescriptionDateStart;
    }

    /**
     * ノミ・ダニ 効果 取得
     *
     * @return ノミ・ダニ 効果
     */
    public int getFleaEffect() {
        return mFleaEffect;
    }

    /**
     * ノミ・ダニ 効果 設定
     *
     * @param fleaEffect
     *            ノミ・ダニ 効果
     */
    public void setFleaEffect(int fleaEffect) {
        mFleaEffect = fleaEffect;
    }

    /**
     * ノミ・ダニ 名称 取得
     *
     * @return ノミ・ダニ 名称
     */
    public String getFleaMedicine() {
        // No initial value is given, so this returns null until set.
        return mFleaMedicine;
    }

    /**
     * ノミ・ダニ 名称 設定
     *
     * @param fleaMedicine
     *            ノミ・ダニ 名称
     */
    public void setFleaMedicine(String fleaMedicine) {
        mFleaMedicine = fleaMedicine;
    }

    /**
     * ノミ・ダニ 完全一致フラグ 取得
     *
     * @return ノミ・ダニ 完全一致フラグ
     */
    public int getExactFleaMedicineMatch() {
        // This flag belongs to mFleaMedicine only; the filaria medicine name has its own flag.
        return mExactFleaMedicineMatch;
    }

    /**
     * ノミ・ダニ 完全一致フラグ 設定
     *
     * @param exactFleaMedicineMatch
     *            ノミ・ダニ 完全一致フラグ
     */
    public void setExactFleaMedicineMatch(int exactFleaMedicineMatch) {
        mExactFleaMedicineMatch = exactFleaMedicineMatch;
    }
}
