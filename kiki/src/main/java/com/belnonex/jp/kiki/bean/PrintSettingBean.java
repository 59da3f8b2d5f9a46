/*
 * Holds the print settings as int fields, one per option or paper size, grouped by name prefix for
 * each printed document. The class-level DataBaseBind maps the class to the "printSetting" table
 * with isUpgrade set. PcsBind marks it for POLLING sync under the key
 * "last_syncdate_printSetting". Every field carries notNull and its own PcsBind, so each one is
 * both a column and a synced value. Most accessors read and write the field directly, but the
 * receipt and medicine-explanation paper sizes pass through PrintUtil.getBSize in both the setter
 * and the getter. Being primitives, all fields read 0 until something sets them.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;
import com.belnonex.jp.kiki.print.PrintUtil;

/**
 * 印刷設定Bean
 *
 */
@DataBaseBind(name = "printSetting", isUpgrade=true)
@PcsBind(name = "printsetting", syncType = SyncType.POLLING, syncKey = "last_syncdate_printSetting")
public class PrintSettingBean extends MetaBaseBean {

  /** 控 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mMedicalDuplicate;
  /** 動物病院名 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mMedicalVeterinarianName;
  /**
   * Has no descriptive comment of its own; like the other Medical-prefixed fields it is a not-null
   * int column included in PcsBind sync, and it reads 0 until set.
   */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mMedicalReceiptPay;
  /**
   * Another undocumented Medical-prefixed option, stored as an int with the same notNull and
   * PcsBind settings as its neighbours.
   */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mMedicalDiagnosisName;
  /**
   * Same storage rules as the fields above: a not-null int column, synced through PcsBind, that is
   * 0 on a new instance.
   */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mMedicalMedicalItem;
  /**
   * Last of the Medical-prefixed options; getMedicalHoliday and setMedicalHoliday keep and return
   * its value unchanged.
   */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mMedicalHoliday;

  /** 動物病院名 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPreventVeterinarianName;
  /** 印 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPreventMark;
  /** 敬称 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPreventHonorific;
  /** カルテNo. */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPreventKarteNo;
  /** 控 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPreventDuplicate;

  /** 控 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mRabiesDuplicate;
  /** 動物病院名 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mRabiesVeterinarianName;
  /** 印 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mRabiesMark;
  /**
   * Stored as a plain int like the other Rabies-prefixed options, not as a Date; its accessors
   * apply no conversion.
   */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mRabiesDate;

  /** 動物病院名 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mCertificateVeterinarianName;
  /** 印 */
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mCertificateMark;

  /** 種類名 **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mDirectMailSpeceies;
  /** 内部カルテNo. **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mDirectMailKarte;
  /** 動物名 **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mDirectMailAnimalName;
  /** 敬称 **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mDirectMailHonorific;

  /** ＱＲコード出力 **/
  @DataBaseBind(notNull = true, dbVersion = "20", upgradeValueInteger = 1)
  @PcsBind
  private int mPatientRegistrationCardQrCode;

  /** 診療明細書用紙サイズ **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPaperSizeMedicalDetail;
  /** 見積書用紙サイズ **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPaperSizeEstimate;
  /** 領収書用紙サイズ **/
  @DataBaseBind(notNull = true, dbVersion = "12", upgradeValueInteger = 1)
  @PcsBind
  private int mPaperSizeReceipt;
  /** 予防接種済書用紙サイズ **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPaperSizePrevent;
  /** 狂犬病予防注射済書用紙サイズ **/
  @DataBaseBind(notNull = true, dbVersion = "12", upgradeValueInteger = 1)
  @PcsBind
  private int mPaperSizeRabiesInoculated;
  /** 診断書用紙サイズ **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPaperSizeMedicalCertificate;
  /** 死亡証明書用紙サイズ **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPaperSizeDeathCertificate;
  /** 同意書用紙サイズ **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPaperSizeAgreement;
  /** 伝言書用紙サイズ **/
  @DataBaseBind(notNull = true)
  @PcsBind
  private int mPaperSizeMemoSheet;
  /** 薬説用紙サイズ **/
  @DataBaseBind(notNull = true, dbVersion = "20", upgradeValueInteger = 1)
  @PcsBind
  private int mPaperSizeMedicineExplanation;

  /**
   * @return mMedicalDuplicate
   */
  public int getMedicalDuplicate() {
    // Returns the stored int unchanged; the Medical, Prevent, Rabies, Certificate and DirectMail
    // getters below all work the same way.
    return this.mMedicalDuplicate;
  }

  /**
   * @param medicalDuplicate セットする medicalDuplicate
   */
  public void setMedicalDuplicate(int medicalDuplicate) {
    // Stores the argument as given, with no range check, so any int value is accepted; the same
    // holds for the other option setters down to setDirectMailHonorific.
    this.mMedicalDuplicate = medicalDuplicate;
  }

  /**
   * @return mMedicalVeterinarianName
   */
  public int getMedicalVeterinarianName() {
    // Returns the raw flag; no constructor in this class assigns it, so a new instance yields 0
    // here until setMedicalVeterinarianName stores another value.
    return this.mMedicalVeterinarianName;
  }

  /**
   * @param medicalVeterinarianName セットする medicalVeterinarianName
   */
  public void setMedicalVeterinarianName(int medicalVeterinarianName) {
    this.mMedicalVeterinarianName = medicalVeterinarianName;
  }

  /**
   * @return mMedicalReceiptPay
   */
  public int getMedicalReceiptPay() {
    return this.mMedicalReceiptPay;
  }

  /**
   * @param medicalReceiptPay セットする medicalReceiptPay
   */
  public void setMedicalReceiptPay(int medicalReceiptPay) {
    this.mMedicalReceiptPay = medicalReceiptPay;
  }

  /**
   * @return mMedicalDiagnosisName
   */
  public int getMedicalDiagnosisName() {
    return this.mMedicalDiagnosisName;
  }

  /**
   * @param medicalDiagnosisName セットする medicalDiagnosisName
   */
  public void setMedicalDiagnosisName(int medicalDiagnosisName) {
    this.mMedicalDiagnosisName = medicalDiagnosisName;
  }

  /**
   * @return mMedicalMedicalItem
   */
  public int getMedicalMedicalItem() {
    return this.mMedicalMedicalItem;
  }

  /**
   * @param medicalMedicalItem セットする medicalMedicalItem
   */
  public void setMedicalMedicalItem(int medicalMedicalItem) {
    this.mMedicalMedicalItem = medicalMedicalItem;
  }

  /**
   * @return mMedicalHoliday
   */
  public int getMedicalHoliday() {
    return this.mMedicalHoliday;
  }

  /**
   * @param medicalHoliday セットする medicalHoliday
   */
  public void setMedicalHoliday(int medicalHoliday) {
    this.mMedicalHoliday = medicalHoliday;
  }

  /**
   * @return mPreventVeterinarianName
   */
  public int getPreventVeterinarianName() {
    return this.mPreventVeterinarianName;
  }

  /**
   * @param preventVeterinarianName セットする preventVeterinarianName
   */
  public void setPreventVeterinarianName(int preventVeterinarianName) {
    this.mPreventVeterinarianName = preventVeterinarianName;
  }

  /**
   * @return mPreventMark
   */
  public int getPreventMark() {
    return this.mPreventMark;
  }

  /**
   * @param preventMark セットする preventMark
   */
  public void setPreventMark(int preventMark) {
    this.mPreventMark = preventMark;
  }

  /**
   * @return mPreventHonorific
   */
  public int getPreventHonorific() {
    return this.mPreventHonorific;
  }

  /**
   * @param preventHonorific セットする preventHonorific
   */
  public void setPreventHonorific(int preventHonorific) {
    this.mPreventHonorific = preventHonorific;
  }

  /**
   * @return mPreventKarteNo
   */
  public int getPreventKarteNo() {
    return this.mPreventKarteNo;
  }

  /**
   * @param preventKarteNo セットする preventKarteNo
   */
  public void setPreventKarteNo(int preventKarteNo) {
    this.mPreventKarteNo = preventKarteNo;
  }

  /**
   * @return mPreventDuplicate
   */
  public int getPreventDuplicate() {
    return this.mPreventDuplicate;
  }

  /**
   * @param preventDuplicate セットする preventDuplicate
   */
  public void setPreventDuplicate(int preventDuplicate) {
    this.mPreventDuplicate = preventDuplicate;
  }

  /**
   * @return mRabiesDuplicate
   */
  public int getRabiesDuplicate() {
    // The Rabies-prefixed accessors from here through getRabiesDate follow the same direct read
    // and write pattern, with no shared state between them.
    return this.mRabiesDuplicate;
  }

  /**
   * @param rabiesDuplicate セットする rabiesDuplicate
   */
  public void setRabiesDuplicate(int rabiesDuplicate) {
    this.mRabiesDuplicate = rabiesDuplicate;
  }

  /**
   * @return mRabiesVeterinarianName
   */
  public int getRabiesVeterinarianName() {
    return this.mRabiesVeterinarianName;
  }

  /**
   * @param rabiesVeterinarianName セットする rabiesVeterinarianName
   */
  public void setRabiesVeterinarianName(int rabiesVeterinarianName) {
    this.mRabiesVeterinarianName = rabiesVeterinarianName;
  }

  /**
   * @return mRabiesMark
   */
  public int getRabiesMark() {
    return this.mRabiesMark;
  }

  /**
   * @param rabiesMark セットする rabiesMark
   */
  public void setRabiesMark(int rabiesMark) {
    this.mRabiesMark = rabiesMark;
  }

  /**
   * @return mRabiesDate
   */
  public int getRabiesDate() {
    return this.mRabiesDate;
  }

  /**
   * @param rabiesDate セットする rabiesDate
   */
  public void setRabiesDate(int rabiesDate) {
    this.mRabiesDate = rabiesDate;
  }

  /**
   * @return mCertificateVeterinarianName
   */
  public int getCertificateVeterinarianName() {
    // Certificate settings have only two fields, veterinarian name and mark; each getter and
    // setter touches just its own field.
    return this.mCertificateVeterinarianName;
  }

  /**
   * @param certificateVeterinarianName セットする certificateVeterinarianName
   */
  public void setCertificateVeterinarianName(int certificateVeterinarianName) {
    this.mCertificateVeterinarianName = certificateVeterinarianName;
  }

  /**
   * @return mCertificateMark
   */
  public int getCertificateMark() {
    return this.mCertificateMark;
  }

  /**
   * @param certificateMark セットする certificateMark
   */
  public void setCertificateMark(int certificateMark) {
    this.mCertificateMark = certificateMark;
  }

  /**
   * @return mDirectMailSpeceies
   */
  public int getDirectMailSpeceies() {
    return this.mDirectMailSpeceies;
  }

  /**
   * @param directMailSpeceies セットする directMailSpeceies
   */
  public void setDirectMailSpeceies(int directMailSpeceies) {
    this.mDirectMailSpeceies = directMailSpeceies;
  }

  /**
   * @return mDirectMailKarte
   */
  public int getDirectMailKarte() {
    return this.mDirectMailKarte;
  }

  /**
   * @param directMailKarte セットする directMailKarte
   */
  public void setDirectMailKarte(int directMailKarte) {
    this.mDirectMailKarte = directMailKarte;
  }

  /**
   * @return mDirectMailAnimalName
   */
  public int getDirectMailAnimalName() {
    // Direct read; the four DirectMail values are independent, and setting one never changes
    // another.
    return this.mDirectMailAnimalName;
  }

  /**
   * @param directMailAnimalName セットする directMailAnimalName
   */
  public void setDirectMailAnimalName(int directMailAnimalName) {
    this.mDirectMailAnimalName = directMailAnimalName;
  }

  /**
   * @return mDirectMailHonorific
   */
  public int getDirectMailHonorific() {
    return this.mDirectMailHonorific;
  }

  /**
   * @param directMailHonorific セットする directMailHonorific
   */
  public void setDirectMailHonorific(int directMailHonorific) {
    this.mDirectMailHonorific = directMailHonorific;
  }

  /**
   * Returns the QR code option directly; its field's DataBaseBind carries dbVersion "20" with
   * upgradeValueInteger 1, the same pair as mPaperSizeMedicineExplanation.
   */
  public int getPatientRegistrationCardQrCode() {
    return mPatientRegistrationCardQrCode;
  }

  /**
   * Stores the argument unchanged; unlike the medicine-explanation paper size, which shares its
   * dbVersion, this setter makes no PrintUtil.getBSize call.
   */
  public void setPatientRegistrationCardQrCode(int patientRegistrationCardQrCode) {
    this.mPatientRegistrationCardQrCode = patientRegistrationCardQrCode;
  }

  /**
   * @return mPaperSizeMedicalDetail
   */
  public int getPaperSizeMedicalDetail() {
    // Returns the medical-detail paper size as stored; this field has no dbVersion on its
    // DataBaseBind and no conversion in its accessors.
    return this.mPaperSizeMedicalDetail;
  }

  /**
   * @param paperSizeMedicalDetail セットする 診療明細書用紙サイズ
   */
  public void setPaperSizeMedicalDetail(int paperSizeMedicalDetail) {
    // Stores the size code unchanged; only the receipt and medicine-explanation sizes are
    // converted on the way in.
    this.mPaperSizeMedicalDetail = paperSizeMedicalDetail;
  }

  /**
   * @return mPaperSizeEstimate
   */
  public int getPaperSizeEstimate() {
    return this.mPaperSizeEstimate;
  }

  /**
   * @param paperSizeEstimate セットする 見積書用紙サイズ
   */
  public void setPaperSizeEstimate(int paperSizeEstimate) {
    this.mPaperSizeEstimate = paperSizeEstimate;
  }

  /**
   * @return mPaperSizeReceipt
   */
  public int getPaperSizeReceipt() {
    // Applies PrintUtil.getBSize to the stored value before returning it, so the result is
    // whatever getBSize yields for that value, not necessarily the raw field.
    return PrintUtil.getBSize(this.mPaperSizeReceipt);
  }

  /**
   * @param paperSizeReceipt セットする 領収書用紙サイズ
   */
  public void setPaperSizeReceipt(int paperSizeReceipt) {
    // Saves PrintUtil.getBSize(paperSizeReceipt) instead of the argument, so the field already
    // holds a getBSize result; together with the getter, a set followed by a get passes the value
    // through getBSize twice.
    this.mPaperSizeReceipt = PrintUtil.getBSize(paperSizeReceipt);
  }

  /**
   * @return mPaperSizePrevent
   */
  public int getPaperSizePrevent() {
    return this.mPaperSizePrevent;
  }

  /**
   * @param paperSizePrevent セットする 予防接種済書用紙サイズ
   */
  public void setPaperSizePrevent(int paperSizePrevent) {
    // Stored as given; the prevent paper size field has no dbVersion on its DataBaseBind.
    this.mPaperSizePrevent = paperSizePrevent;
  }

  /**
   * @return mPaperSizeRabiesInoculated
   */
  public int getPaperSizeRabiesInoculated() {
    // Returned as stored; although its field shares dbVersion "12" and upgradeValueInteger 1 with
    // mPaperSizeReceipt, neither this getter nor the setter makes a getBSize call.
    return this.mPaperSizeRabiesInoculated;
  }

  /**
   * @param paperSizeRabiesInoculated セットする 狂犬病予防注射済書用紙サイズ
   */
  public void setPaperSizeRabiesInoculated(int paperSizeRabiesInoculated) {
    this.mPaperSizeRabiesInoculated = paperSizeRabiesInoculated;
  }

  /**
   * @return mPaperSizeMedicalCertificate
   */
  public int getPaperSizeMedicalCertificate() {
    // The certificate, death certificate, agreement and memo sheet sizes that follow all store and
    // return the int unchanged.
    return this.mPaperSizeMedicalCertificate;
  }

  /**
   * @param paperSizeMedicalCertificate セットする 診断書用紙サイズ
   */
  public void setPaperSizeMedicalCertificate(int paperSizeMedicalCertificate) {
    this.mPaperSizeMedicalCertificate = paperSizeMedicalCertificate;
  }

  /**
   * @return mPaperSizeDeathCertificate
   */
  public int getPaperSizeDeathCertificate() {
    return this.mPaperSizeDeathCertificate;
  }

  /**
   * @param paperSizeDeathCertificate セットする 死亡証明書用紙サイズ
   */
  public void setPaperSizeDeathCertificate(int paperSizeDeathCertificate) {
    this.mPaperSizeDeathCertificate = paperSizeDeathCertificate;
  }

  /**
   * @return mPaperSizeAgreement
   */
  public int getPaperSizeAgreement() {
    return this.mPaperSizeAgreement;
  }

  /**
   * @param paperSizeAgreement セットする 同意書用紙サイズ
   */
  public void setPaperSizeAgreement(int paperSizeAgreement) {
    this.mPaperSizeAgreement = paperSizeAgreement;
  }

  /**
   * @return mPaperSizeMemoSheet
   */
  public int getPaperSizeMemoSheet() {
    return this.mPaperSizeMemoSheet;
  }

  /**
   * @param paperSizeMemoSheet セットする 伝言書用紙サイズ
   */
  public void setPaperSizeMemoSheet(int paperSizeMemoSheet) {
    this.mPaperSizeMemoSheet = paperSizeMemoSheet;
  }

  public int getPaperSizeMedicineExplanation() {
    // Like getPaperSizeReceipt, returns PrintUtil.getBSize of the stored field rather than the
    // field itself.
    return PrintUtil.getBSize(mPaperSizeMedicineExplanation);
  }

  public void setPaperSizeMedicineExplanation(int paperSizeMedicineExplanation) {
    // Stores the getBSize result, as setPaperSizeReceipt does, so a round trip through this setter
    // and the getter above applies getBSize twice.
    this.mPaperSizeMedicineExplanation = PrintUtil.getBSize(paperSizeMedicineExplanation);
  }

}
