/*
 * Holds one examination record as a flat set of mutable fields: ids linking it to an animal, a
 * karte and other records, planned and performed dates, three numbered series of 55 strings each,
 * ten disease flags, feces and urine findings with Text companions, comma-joined file paths and
 * audit data. Every field carries both a DataBaseBind and a PcsBind annotation giving its length,
 * type, required flag, version or override, and the class annotations name the shared target and
 * its sync keys. Most methods only store or return one field. getResultIndexInteger,
 * getDiseaseText and getPath derive values, and the last two need their source fields to be
 * non-null first.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Both class annotations use the name "examination". The storage annotation sets isUpgrade. The
 * sync annotation sets SyncType.TABLET, a general sync key, a separate key for the karte hidden
 * flag (the int field mKarteHiddenFlag below) and otherSync. The keys are plain string literals,
 * so the compiler does not catch a typo or rename here; any code that reads these annotations sees
 * exactly the text written.
 */
@DataBaseBind(name = "examination", isUpgrade = true)
@PcsBind(name = "examination", syncType = SyncType.TABLET,
		syncKey = "last_syncdate_examination",
		karteHiddenFlagSyncKey = "last_syncdate_examination_karteHiddenFlag",
		otherSync = true)
public class ExaminationBean extends MetaBaseBean {

	/** 動物ID */
	@DataBaseBind(digit = "1024", notNull = true)
	@PcsBind
	private String mAnimalId;

	/** 診察受付ID */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mReceptInfoId;

	/** カルテID */
	@DataBaseBind(digit = "1024", notNull = true)
	@PcsBind
	private String mKarteId;

	/** アクションID */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mActionId;

	/** 工程情報ID */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mProgressId;

	/** 検査予定日 */
	@DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mPlanExaminationDate;

	/** 検査予定時間 */
	@DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mPlanExaminationTime;

	/** 実施日 */
	@DataBaseBind(dataType = DataType.TIMESTAMP)
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mExaminationDate;

	/** 実施時間 */
	@DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mExaminationTime;

	/** イベント状態 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mEventStatus;

	/** 異常 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mAnomaly;

	/** 実施者 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mActionedBy;

	/** 実施者名 */
	@DataBaseBind(digit = "50", dbVersion = "30")
	@PcsBind
	private String mActionedByName;

	/** 検査インデックス */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mExaminationIndex;

	/** 参照ID */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mReferenceId;

	/** 結果インデックス */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mResultIndex;

	/**
	 * mC001 through mC055 are 55 String fields that differ only in their zero-padded number. Each
	 * is declared with digit "1024" and dbVersion "8", the same version as most of the feces and
	 * urinalysis value fields. No code in this class reads or writes them apart from their own
	 * getter and setter. A field added to the series would follow the same naming, carry both
	 * annotations like its neighbours, and need a matching getter and setter further down.
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC001;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC002;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC003;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC004;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC005;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC006;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC007;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC008;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC009;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC010;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC011;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC012;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC013;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC014;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC015;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC016;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC017;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC018;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC019;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC020;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC021;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC022;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC023;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC024;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC025;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC026;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC027;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC028;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC029;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC030;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC031;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC032;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC033;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC034;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC035;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC036;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC037;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC038;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC039;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC040;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC041;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC042;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC043;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC044;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC045;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC046;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC047;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC048;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC049;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC050;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC051;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC052;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC053;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC054;

	/**
	 * mC055 closes the C series; the R and S series that follow have the same count of 55.
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mC055;

	/**
	 * mR001 through mR055 match the C series in count and in digit "1024", but none of them
	 * declares a dbVersion. When copying declarations between the two series, keep that
	 * difference, because the annotation attributes are the only thing that tells the two apart
	 * besides the letter in the name.
	 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR001;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR002;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR003;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR004;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR005;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR006;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR007;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR008;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR009;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR010;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR011;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR012;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR013;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR014;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR015;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR016;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR017;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR018;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR019;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR020;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR021;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR022;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR023;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR024;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR025;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR026;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR027;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR028;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR029;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR030;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR031;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR032;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR033;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR034;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR035;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR036;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR037;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR038;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR039;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR040;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR041;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR042;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR043;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR044;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR045;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR046;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR047;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR048;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR049;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR050;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR051;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR052;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR053;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR054;

	/**
	 * mR055 closes the R series; the 55 R accessor pairs further down follow the C accessors in
	 * the same numeric order.
	 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mR055;

	/**
	 * mS001 through mS055 repeat the R pattern exactly: 55 strings, digit "1024", no dbVersion.
	 * Across the C, R and S series, the only difference in attributes is the version number on C.
	 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS001;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS002;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS003;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS004;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS005;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS006;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS007;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS008;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS009;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS010;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS011;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS012;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS013;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS014;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS015;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS016;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS017;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS018;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS019;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS020;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS021;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS022;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS023;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS024;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS025;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS026;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS027;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS028;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS029;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS030;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS031;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS032;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS033;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS034;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS035;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS036;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS037;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS038;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS039;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS040;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS041;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS042;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS043;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS044;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS045;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS046;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS047;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS048;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS049;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS050;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS051;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS052;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS053;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS054;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mS055;

	/**
	 * mAssessment and mComment are plain strings with digit "1024" and no dbVersion. Their
	 * accessors below neither trim nor validate.
	 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mAssessment;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mComment;

	/**
	 * The ten fields from mDiseaseBreathing to mDiseaseSkin are stored as strings but read as
	 * flags by getDiseaseText, which counts a flag as set only when it equals "1" exactly. The
	 * values "0", "", "true" and " 1" all count as unset. Because getDiseaseText calls equals on
	 * each field, all ten must hold a non-null value before it runs.
	 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDiseaseBreathing;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDiseaseHeart;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDiseaseLiver;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDiseaseUrinary;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDiseaseInfectivity;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDiseaseBlood;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDiseaseMuscle;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDiseaseMetabolism;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDiseaseNerve;

	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDiseaseSkin;

	/**
	 * mFecesDirect, mFecesSuspend and mFecesState open the feces block. Like the scatoscopy value
	 * fields after them they carry dbVersion "8", but unlike those they have no Text companion
	 * field.
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mFecesDirect;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mFecesSuspend;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mFecesState;

	/**
	 * From here the scatoscopy fields come in pairs: a value field and a field of the same name
	 * plus Text. For total fecal matter, shape firmness, color tone, hemorrhage and odor, the Text
	 * member carries dbVersion "35" while the value member carries "8". From polypide onward, both
	 * members of each pair carry "8".
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyTotalFecalMatter;

	/**
	 * This is one of the five scatoscopy Text fields at dbVersion "35"; its partner
	 * mScatoscopyTotalFecalMatter is at "8", so the two members of this pair declare different
	 * versions.
	 */
	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mScatoscopyTotalFecalMatterText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyShapeFirmness;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mScatoscopyShapeFirmnessText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyColorTone;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mScatoscopyColorToneText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyHemorrhage;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mScatoscopyHemorrhageText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyOdor;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mScatoscopyOdorText;

	/**
	 * mScatoscopyPolypide and its Text field form the first scatoscopy pair whose members both use
	 * dbVersion "8".
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyPolypide;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyPolypideText;

	/**
	 * The Direct block holds five items (worm egg, parasitic helminths, protozoa, bacterial flora,
	 * gram stain), each as a value and Text pair at dbVersion "8".
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyDirectWormEgg;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyDirectWormEggText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyDirectParasiticHelminths;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyDirectParasiticHelminthsText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyDirectProtozoa;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyDirectProtozoaText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyDirectBacterialFlora;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyDirectBacterialFloraText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyDirectGramStain;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyDirectGramStainText;

	/**
	 * The Flotation block repeats the first four Direct items with the same pairing but has no
	 * gram stain pair. Code that walks the Direct and Flotation blocks side by side must therefore
	 * stop the Flotation side one item earlier.
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyFlotationWormEgg;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyFlotationWormEggText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyFlotationParasiticHelminths;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyFlotationParasiticHelminthsText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyFlotationProtozoa;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyFlotationProtozoaText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyFlotationBacterialFlora;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mScatoscopyFlotationBacterialFloraText;

	/**
	 * mUrinalysisDescription has dbVersion "8" and no Text partner.
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisDescription;

	/**
	 * mUrineCollectionMethod is the only urine field that stands alone at dbVersion "35", with no
	 * value/Text pairing.
	 */
	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrineCollectionMethod;

	/**
	 * From urine volume through epithelial cast, every urine finding is a pair: the value field at
	 * dbVersion "8" and the Text field at dbVersion "35". Several pairs drop the Urinalysis
	 * prefix, such as mUrobilinogenuria, mEpitheliocyte and the cell, crystal and cast fields, so
	 * a search by prefix alone misses them.
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisUrineVolume;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisUrineVolumeText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisColorTone;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisColorToneText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisOdor;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisOdorText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisGlucose;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisGlucoseText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisAlbumin;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisAlbuminText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrobilinogenuria;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrobilinogenuriaText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisPh;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisPhText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisOccultBlood;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisOccultBloodText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisKetone;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisKetoneText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisNitrite;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisNitriteText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisSpecificGravity;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisSpecificGravityText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisRbc;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisRbcText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisWbc;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisWbcText;

	/**
	 * mEpitheliocyte begins the run of cell, crystal and cast findings; every pair in that run
	 * keeps the "8"/"35" version split of the fields above.
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mEpitheliocyte;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mEpitheliocyteText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mTransitionalCell;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mTransitionalCellText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mSquamousCell;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mSquamousCellText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mTumorCell;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mTumorCellText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mSpermous;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mSpermousText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mMagnesiumAmmoniumPhosphate;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mMagnesiumAmmoniumPhosphateText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mAmmoniumUrate;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mAmmoniumUrateText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisCalciumOxalate;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisCalciumOxalateText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mCalciumPhosphate;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mCalciumPhosphateText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mCalciumCarbonate;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mCalciumCarbonateText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisBilirubin;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mUrinalysisBilirubinText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mCystine;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mCystineText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mAmorphousSalt;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mAmorphousSaltText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mHyalineCast;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mHyalineCastText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mGranularCast;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mGranularCastText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mCoarseGranularCast;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mCoarseGranularCastText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mFineGranularCast;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mFineGranularCastText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mFattyCast;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mFattyCastText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mWaxyCast;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mWaxyCastText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mRbcCast;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mRbcCastText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mWbcCast;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mWbcCastText;

	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mEpithelialCast;

	@DataBaseBind(digit = "1024", dbVersion = "35")
	@PcsBind
	private String mEpithelialCastText;

	/**
	 * mUrinalysisStruvite is a single field at dbVersion "8" with no Text partner, unlike the
	 * paired findings just above it.
	 */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mUrinalysisStruvite;

	/** テキスト */
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mText;

	// ファイルパス（カンマ区切り）
	@DataBaseBind(digit = "1024", dbVersion = "8")
	@PcsBind
	private String mPath;

	// 連番
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mNum;

	// 金額
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mPrice;

	// データ区分
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mDataType;

	/** カルテ記事非表示フラグ **/
	@DataBaseBind(dbVersion = "32")
	@PcsBind
	private int mKarteHiddenFlag;

	/** 作成者 */
	@DataBaseBind(digit = "1024", override = true)
	@PcsBind(override = true)
	private String mCreatedBy;

	/** 更新者 */
	@DataBaseBind(digit = "1024", override = true)
	@PcsBind(override = true)
	private String mUpdatedBy;

	/** 作成日時 */
	@DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
	@PcsBind(dataType = DataType.TIMESTAMP, override = true)
	private Date mCreatedAt;

	/** 更新日時 */
	@DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
	@PcsBind(dataType = DataType.TIMESTAMP, override = true)
	private Date mUpdatedAt;

	//------------------- ゲッター・セッター ---------------------

	/**
	 * 動物IDを取得します。
	 * @return String 動物ID
	 */
	public String getAnimalId() {
		// The animal id is one of only two fields whose annotation declares notNull, yet neither
		// this getter nor the setter checks for null. A new bean returns null here until
		// setAnimalId runs.
		return mAnimalId;
	}

	/**
	 * 動物IDを設定します。
	 * @param animalId 動物ID
	 */
	public void setAnimalId(String animalId) {
		mAnimalId = animalId;
	}

	/**
	 * 診療受付IDを取得します。
	 * @return String 診療受付ID
	 */
	public String getReceptInfoId() {
		// Unlike the animal and karte ids, the reception id's annotation has no notNull, and it
		// declares no dbVersion.
		return mReceptInfoId;
	}

	/**
	 * 診療受付IDを設定します。
	 * @param receptInfoId String 診療受付ID
	 */
	public void setReceptInfoId(String receptInfoId) {
		mReceptInfoId = receptInfoId;
	}

	/**
	 * カルテIDを取得します。
	 * @return String カルテID
	 */
	public String getKarteId() {
		// mKarteId is the other notNull field. As with the animal id, the requirement exists only
		// in the annotation, so the setter below stores null like any other value.
		return mKarteId;
	}

	/**
	 * カルテIDを設定します。
	 * @param karteId カルテID
	 */
	public void setKarteId(String karteId) {
		mKarteId = karteId;
	}

	/**
	 * アクションIDを取得します。
	 * @return String アクションID
	 */
	public String getActionId() {
		// The action id carries dbVersion "8", while the progress id below declares none, although
		// both are 1024-digit strings.
		return mActionId;
	}

	/**
	 * アクションIDを設定します。
	 * @param actionId String アクションID
	 */
	public void setActionId(String actionId) {
		mActionId = actionId;
	}

	/**
	 * 工程IDを取得します。
	 * @return String 工程ID
	 */
	public String getProgressId() {
		return mProgressId;
	}

	/**
	 * 工程IDを設定します。
	 * @param progressId String 工程ID
	 */
	public void setProgressId(String progressId) {
		mProgressId = progressId;
	}

	/**
	 * 検査予定日を取得します。
	 * @return Date 検査予定日
	 */
	public Date getPlanExaminationDate() {
		// This returns the stored Date object itself, not a copy, so a caller that changes it with
		// setTime also changes this bean's planned date. The same holds for every Date getter and
		// setter in this class.
		return mPlanExaminationDate;
	}

	/**
	 * 検査予定日を設定します。
	 * @param planExaminationDate Date 検査予定日
	 */
	public void setPlanExaminationDate(Date planExaminationDate) {
		// This stores the caller's Date reference, so later changes the caller makes to that
		// object show up in this bean.
		mPlanExaminationDate = planExaminationDate;
	}

	/**
	 * 検査予定時刻を取得します。
	 * @return Date 検査予定時刻
	 */
	public Date getPlanExaminationTime() {
		// The planned date and the planned time live in two separate Date fields, both typed
		// TIMESTAMP. No method here combines them or keeps them consistent with each other.
		return mPlanExaminationTime;
	}

	/**
	 * 検査予定時刻を設定します。
	 * @param planExaminationTime Date 検査予定時刻
	 */
	public void setPlanExaminationTime(Date planExaminationTime) {
		mPlanExaminationTime = planExaminationTime;
	}

	/**
	 * 実施日を取得します。
	 * @return Date 実施日
	 */
	public Date getExaminationDate() {
		// Of the four examination Date fields, the performed date is the only one whose storage
		// annotation declares no dbVersion; the other three use "8".
		return mExaminationDate;
	}

	/**
	 * 実施日を設定します。
	 * @param examinationDate Date 実施日
	 */
	public void setExaminationDate(Date examinationDate) {
		mExaminationDate = examinationDate;
	}

	/**
	 * 実施時刻を取得します。
	 * @return Date 実施時刻
	 */
	public Date getExaminationTime() {
		return mExaminationTime;
	}

	/**
	 * 実施時刻を設定します。
	 * @param examinationTime Date 実施時刻
	 */
	public void setExaminationTime(Date examinationTime) {
		mExaminationTime = examinationTime;
	}

	/**
	 * イベント状態を取得します。
	 * @return String イベント状態
	 */
	public String getEventStatus() {
		// The event status is free text. No set of allowed values is checked here, so any string,
		// including null, is stored and returned as given.
		return mEventStatus;
	}

	/**
	 * イベント状態を設定します。
	 * @param eventStatus String イベント状態
	 */
	public void setEventStatus(String eventStatus) {
		mEventStatus = eventStatus;
	}
	/**
	 * 異常を取得します。
	 * @return String 異常
	 */
	public String getAnomaly() {
		// The anomaly value is stored and returned unchanged, with no interpretation in this
		// class.
		return mAnomaly;
	}

	/**
	 * 異常を設定します。
	 * @param anomaly String 異常
	 */
	public void setAnomaly(String anomaly) {
		mAnomaly = anomaly;
	}
	/**
	 * 実施者を取得します。
	 * @return String 実施者
	 */
	public String getActionedBy() {
		return mActionedBy;
	}

	/**
	 * 実施者を設定します。
	 * @param actionedBy String 実施者
	 */
	public void setActionedBy(String actionedBy) {
		mActionedBy = actionedBy;
	}

	/**
	 * 実施者名を取得します。
	 * @return String 実施者名
	 */
	public String getActionedByName() {
		// The performer name is the only field declared with digit "50" instead of "1024", and it
		// carries dbVersion "30". The setter does not shorten longer values.
		return mActionedByName;
	}

	/**
	 * 実施者名を設定します。
	 * @param actionedByName String 実施者名
	 */
	public void setActionedByName(String actionedByName) {
		mActionedByName = actionedByName;
	}

	/**
	 * 検査インデックスを取得します。
	 * @return String 検査インデックス
	 */
	public String getExaminationIndex() {
		// The examination index stays a raw string. Unlike the result index, it has no numeric
		// reader here.
		return mExaminationIndex;
	}

	/**
	 * 検査インデックスを設定します。
	 * @param examinationIndex String 検査インデックス
	 */
	public void setExaminationIndex(String examinationIndex) {
		mExaminationIndex = examinationIndex;
	}

	/**
	 * 参照IDを取得します。
	 * @return String 参照ID
	 */
	public String getReferenceId() {
		return mReferenceId;
	}

	/**
	 * 参照IDを設定します。
	 * @param referenceId String 参照ID
	 */
	public void setReferenceId(String referenceId) {
		mReferenceId = referenceId;
	}

	/**
	 * 結果インデックスを取得します。
	 * @return String 結果インデックス
	 */
	public String getResultIndex() {
		// This returns the raw string. getResultIndexInteger below gives the numeric form and maps
		// text that cannot be parsed to Integer.MIN_VALUE.
		return mResultIndex;
	}

	/**
	 * 結果インデックスを整数で取得します。
	 * @return int 結果インデックス（数値でない場合はInteger.MIN_VALUE）
	 */
	public int getResultIndexInteger() {
		// Integer.parseInt accepts an optional sign followed by decimal digits, with no
		// surrounding spaces. "12" gives 12, "+5" gives 5 and "-3" gives -3, while " 12", "1.0"
		// and "abc" all fail.
		try {
			return Integer.parseInt(mResultIndex);
		} catch (NumberFormatException e) {
			// A null field, text that is not a whole number, and values outside int range such as
			// "2147483648" all raise NumberFormatException and end here, returning
			// Integer.MIN_VALUE. A stored "-2147483648" also returns Integer.MIN_VALUE, so a
			// caller cannot tell that value from a parse failure.
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * 結果インデックスを設定します。
	 * @param resultIndex String 結果インデックス
	 */
	public void setResultIndex(String resultIndex) {
		// The setter stores any text unchecked; whether it is a number is only tested when
		// getResultIndexInteger parses it.
		mResultIndex = resultIndex;
	}

	/**
	 * The C, R and S accessors that follow are plain pass-throughs: one getter and one setter per
	 * field, in numeric order, with no validation or default. A field that was never set returns
	 * null.
	 */
	public String getC001() {
		return mC001;
	}

	public void setC001(String c001) {
		mC001 = c001;
	}

	public String getC002() {
		return mC002;
	}

	public void setC002(String c002) {
		mC002 = c002;
	}

	public String getC003() {
		return mC003;
	}

	public void setC003(String c003) {
		mC003 = c003;
	}

	public String getC004() {
		return mC004;
	}

	public void setC004(String c004) {
		mC004 = c004;
	}

	public String getC005() {
		return mC005;
	}

	public void setC005(String c005) {
		mC005 = c005;
	}

	public String getC006() {
		return mC006;
	}

	public void setC006(String c006) {
		mC006 = c006;
	}

	public String getC007() {
		return mC007;
	}

	public void setC007(String c007) {
		mC007 = c007;
	}

	public String getC008() {
		return mC008;
	}

	public void setC008(String c008) {
		mC008 = c008;
	}

	public String getC009() {
		return mC009;
	}

	public void setC009(String c009) {
		mC009 = c009;
	}

	public String getC010() {
		return mC010;
	}

	public void setC010(String c010) {
		mC010 = c010;
	}

	public String getC011() {
		return mC011;
	}

	public void setC011(String c011) {
		mC011 = c011;
	}

	public String getC012() {
		return mC012;
	}

	public void setC012(String c012) {
		mC012 = c012;
	}

	public String getC013() {
		return mC013;
	}

	public void setC013(String c013) {
		mC013 = c013;
	}

	public String getC014() {
		return mC014;
	}

	public void setC014(String c014) {
		mC014 = c014;
	}

	public String getC015() {
		return mC015;
	}

	public void setC015(String c015) {
		mC015 = c015;
	}

	public String getC016() {
		return mC016;
	}

	public void setC016(String c016) {
		mC016 = c016;
	}

	public String getC017() {
		return mC017;
	}

	public void setC017(String c017) {
		mC017 = c017;
	}

	public String getC018() {
		return mC018;
	}

	public void setC018(String c018) {
		mC018 = c018;
	}

	public String getC019() {
		return mC019;
	}

	public void setC019(String c019) {
		mC019 = c019;
	}

	public String getC020() {
		return mC020;
	}

	public void setC020(String c020) {
		mC020 = c020;
	}

	public String getC021() {
		return mC021;
	}

	public void setC021(String c021) {
		mC021 = c021;
	}

	public String getC022() {
		return mC022;
	}

	public void setC022(String c022) {
		mC022 = c022;
	}

	public String getC023() {
		return mC023;
	}

	public void setC023(String c023) {
		mC023 = c023;
	}

	public String getC024() {
		return mC024;
	}

	public void setC024(String c024) {
		mC024 = c024;
	}

	public String getC025() {
		return mC025;
	}

	public void setC025(String c025) {
		mC025 = c025;
	}

	public String getC026() {
		return mC026;
	}

	public void setC026(String c026) {
		mC026 = c026;
	}

	public String getC027() {
		return mC027;
	}

	public void setC027(String c027) {
		mC027 = c027;
	}

	public String getC028() {
		return mC028;
	}

	public void setC028(String c028) {
		mC028 = c028;
	}

	public String getC029() {
		return mC029;
	}

	public void setC029(String c029) {
		mC029 = c029;
	}

	public String getC030() {
		return mC030;
	}

	public void setC030(String c030) {
		mC030 = c030;
	}

	public String getC031() {
		return mC031;
	}

	public void setC031(String c031) {
		mC031 = c031;
	}

	public String getC032() {
		return mC032;
	}

	public void setC032(String c032) {
		mC032 = c032;
	}

	public String getC033() {
		return mC033;
	}

	public void setC033(String c033) {
		mC033 = c033;
	}

	public String getC034() {
		return mC034;
	}

	public void setC034(String c034) {
		mC034 = c034;
	}

	public String getC035() {
		return mC035;
	}

	public void setC035(String c035) {
		mC035 = c035;
	}

	public String getC036() {
		return mC036;
	}

	public void setC036(String c036) {
		mC036 = c036;
	}

	public String getC037() {
		return mC037;
	}

	public void setC037(String c037) {
		mC037 = c037;
	}

	public String getC038() {
		return mC038;
	}

	public void setC038(String c038) {
		mC038 = c038;
	}

	public String getC039() {
		return mC039;
	}

	public void setC039(String c039) {
		mC039 = c039;
	}

	public String getC040() {
		return mC040;
	}

	public void setC040(String c040) {
		mC040 = c040;
	}

	public String getC041() {
		return mC041;
	}

	public void setC041(String c041) {
		mC041 = c041;
	}

	public String getC042() {
		return mC042;
	}

	public void setC042(String c042) {
		mC042 = c042;
	}

	public String getC043() {
		return mC043;
	}

	public void setC043(String c043) {
		mC043 = c043;
	}

	public String getC044() {
		return mC044;
	}

	public void setC044(String c044) {
		mC044 = c044;
	}

	public String getC045() {
		return mC045;
	}

	public void setC045(String c045) {
		mC045 = c045;
	}

	public String getC046() {
		return mC046;
	}

	public void setC046(String c046) {
		mC046 = c046;
	}

	public String getC047() {
		return mC047;
	}

	public void setC047(String c047) {
		mC047 = c047;
	}

	public String getC048() {
		return mC048;
	}

	public void setC048(String c048) {
		mC048 = c048;
	}

	public String getC049() {
		return mC049;
	}

	public void setC049(String c049) {
		mC049 = c049;
	}

	public String getC050() {
		return mC050;
	}

	public void setC050(String c050) {
		mC050 = c050;
	}

	public String getC051() {
		return mC051;
	}

	public void setC051(String c051) {
		mC051 = c051;
	}

	public String getC052() {
		return mC052;
	}

	public void setC052(String c052) {
		mC052 = c052;
	}

	public String getC053() {
		return mC053;
	}

	public void setC053(String c053) {
		mC053 = c053;
	}

	public String getC054() {
		return mC054;
	}

	public void setC054(String c054) {
		mC054 = c054;
	}

	public String getC055() {
		return mC055;
	}

	public void setC055(String c055) {
		mC055 = c055;
	}

	/**
	 * The R accessors have the same shape as the C ones. Because names such as getC001, getR001
	 * and getS001 differ by one letter only, check the letter as well as the number when wiring a
	 * caller to one of them.
	 */
	public String getR001() {
		return mR001;
	}

	public void setR001(String r001) {
		mR001 = r001;
	}

	public String getR002() {
		return mR002;
	}

	public void setR002(String r002) {
		mR002 = r002;
	}

	public String getR003() {
		return mR003;
	}

	public void setR003(String r003) {
		mR003 = r003;
	}

	public String getR004() {
		return mR004;
	}

	public void setR004(String r004) {
		mR004 = r004;
	}

	public String getR005() {
		return mR005;
	}

	public void setR005(String r005) {
		mR005 = r005;
	}

	public String getR006() {
		return mR006;
	}

	public void setR006(String r006) {
		mR006 = r006;
	}

	public String getR007() {
		return mR007;
	}

	public void setR007(String r007) {
		mR007 = r007;
	}

	public String getR008() {
		return mR008;
	}

	public void setR008(String r008) {
		mR008 = r008;
	}

	public String getR009() {
		return mR009;
	}

	public void setR009(String r009) {
		mR009 = r009;
	}

	public String getR010() {
		return mR010;
	}

	public void setR010(String r010) {
		mR010 = r010;
	}

	public String getR011() {
		return mR011;
	}

	public void setR011(String r011) {
		mR011 = r011;
	}

	public String getR012() {
		return mR012;
	}

	public void setR012(String r012) {
		mR012 = r012;
	}

	public String getR013() {
		return mR013;
	}

	public void setR013(String r013) {
		mR013 = r013;
	}

	public String getR014() {
		return mR014;
	}

	public void setR014(String r014) {
		mR014 = r014;
	}

	public String getR015() {
		return mR015;
	}

	public void setR015(String r015) {
		mR015 = r015;
	}

	public String getR016() {
		return mR016;
	}

	public void setR016(String r016) {
		mR016 = r016;
	}

	public String getR017() {
		return mR017;
	}

	public void setR017(String r017) {
		mR017 = r017;
	}

	public String getR018() {
		return mR018;
	}

	public void setR018(String r018) {
		mR018 = r018;
	}

	public String getR019() {
		return mR019;
	}

	public void setR019(String r019) {
		mR019 = r019;
	}

	public String getR020() {
		return mR020;
	}

	public void setR020(String r020) {
		mR020 = r020;
	}

	public String getR021() {
		return mR021;
	}

	public void setR021(String r021) {
		mR021 = r021;
	}

	public String getR022() {
		return mR022;
	}

	public void setR022(String r022) {
		mR022 = r022;
	}

	public String getR023() {
		return mR023;
	}

	public void setR023(String r023) {
		mR023 = r023;
	}

	public String getR024() {
		return mR024;
	}

	public void setR024(String r024) {
		mR024 = r024;
	}

	public String getR025() {
		return mR025;
	}

	public void setR025(String r025) {
		mR025 = r025;
	}

	public String getR026() {
		return mR026;
	}

	public void setR026(String r026) {
		mR026 = r026;
	}

	public String getR027() {
		return mR027;
	}

	public void setR027(String r027) {
		mR027 = r027;
	}

	public String getR028() {
		return mR028;
	}

	public void setR028(String r028) {
		mR028 = r028;
	}

	public String getR029() {
		return mR029;
	}

	public void setR029(String r029) {
		mR029 = r029;
	}

	public String getR030() {
		return mR030;
	}

	public void setR030(String r030) {
		mR030 = r030;
	}

	public String getR031() {
		return mR031;
	}

	public void setR031(String r031) {
		mR031 = r031;
	}

	public String getR032() {
		return mR032;
	}

	public void setR032(String r032) {
		mR032 = r032;
	}

	public String getR033() {
		return mR033;
	}

	public void setR033(String r033) {
		mR033 = r033;
	}

	public String getR034() {
		return mR034;
	}

	public void setR034(String r034) {
		mR034 = r034;
	}

	public String getR035() {
		return mR035;
	}

	public void setR035(String r035) {
		mR035 = r035;
	}

	public String getR036() {
		return mR036;
	}

	public void setR036(String r036) {
		mR036 = r036;
	}

	public String getR037() {
		return mR037;
	}

	public void setR037(String r037) {
		mR037 = r037;
	}

	public String getR038() {
		return mR038;
	}

	public void setR038(String r038) {
		mR038 = r038;
	}

	public String getR039() {
		return mR039;
	}

	public void setR039(String r039) {
		mR039 = r039;
	}

	public String getR040() {
		return mR040;
	}

	public void setR040(String r040) {
		mR040 = r040;
	}

	public String getR041() {
		return mR041;
	}

	public void setR041(String r041) {
		mR041 = r041;
	}

	public String getR042() {
		return mR042;
	}

	public void setR042(String r042) {
		mR042 = r042;
	}

	public String getR043() {
		return mR043;
	}

	public void setR043(String r043) {
		mR043 = r043;
	}

	public String getR044() {
		return mR044;
	}

	public void setR044(String r044) {
		mR044 = r044;
	}

	public String getR045() {
		return mR045;
	}

	public void setR045(String r045) {
		mR045 = r045;
	}

	public String getR046() {
		return mR046;
	}

	public void setR046(String r046) {
		mR046 = r046;
	}

	public String getR047() {
		return mR047;
	}

	public void setR047(String r047) {
		mR047 = r047;
	}

	public String getR048() {
		return mR048;
	}

	public void setR048(String r048) {
		mR048 = r048;
	}

	public String getR049() {
		return mR049;
	}

	public void setR049(String r049) {
		mR049 = r049;
	}

	public String getR050() {
		return mR050;
	}

	public void setR050(String r050) {
		mR050 = r050;
	}

	public String getR051() {
		return mR051;
	}

	public void setR051(String r051) {
		mR051 = r051;
	}

	public String getR052() {
		return mR052;
	}

	public void setR052(String r052) {
		mR052 = r052;
	}

	public String getR053() {
		return mR053;
	}

	public void setR053(String r053) {
		mR053 = r053;
	}

	public String getR054() {
		return mR054;
	}

	public void setR054(String r054) {
		mR054 = r054;
	}

	public String getR055() {
		return mR055;
	}

	public void setR055(String r055) {
		mR055 = r055;
	}

	/**
	 * The S accessors complete the three numbered series; each getter returns exactly what its
	 * setter last stored.
	 */
	public String getS001() {
		return mS001;
	}

	public void setS001(String s001) {
		mS001 = s001;
	}

	public String getS002() {
		return mS002;
	}

	public void setS002(String s002) {
		mS002 = s002;
	}

	public String getS003() {
		return mS003;
	}

	public void setS003(String s003) {
		mS003 = s003;
	}

	public String getS004() {
		return mS004;
	}

	public void setS004(String s004) {
		mS004 = s004;
	}

	public String getS005() {
		return mS005;
	}

	public void setS005(String s005) {
		mS005 = s005;
	}

	public String getS006() {
		return mS006;
	}

	public void setS006(String s006) {
		mS006 = s006;
	}

	public String getS007() {
		return mS007;
	}

	public void setS007(String s007) {
		mS007 = s007;
	}

	public String getS008() {
		return mS008;
	}

	public void setS008(String s008) {
		mS008 = s008;
	}

	public String getS009() {
		return mS009;
	}

	public void setS009(String s009) {
		mS009 = s009;
	}

	public String getS010() {
		return mS010;
	}

	public void setS010(String s010) {
		mS010 = s010;
	}

	public String getS011() {
		return mS011;
	}

	public void setS011(String s011) {
		mS011 = s011;
	}

	public String getS012() {
		return mS012;
	}

	public void setS012(String s012) {
		mS012 = s012;
	}

	public String getS013() {
		return mS013;
	}

	public void setS013(String s013) {
		mS013 = s013;
	}

	public String getS014() {
		return mS014;
	}

	public void setS014(String s014) {
		mS014 = s014;
	}

	public String getS015() {
		return mS015;
	}

	public void setS015(String s015) {
		mS015 = s015;
	}

	public String getS016() {
		return mS016;
	}

	public void setS016(String s016) {
		mS016 = s016;
	}

	public String getS017() {
		return mS017;
	}

	public void setS017(String s017) {
		mS017 = s017;
	}

	public String getS018() {
		return mS018;
	}

	public void setS018(String s018) {
		mS018 = s018;
	}

	public String getS019() {
		return mS019;
	}

	public void setS019(String s019) {
		mS019 = s019;
	}

	public String getS020() {
		return mS020;
	}

	public void setS020(String s020) {
		mS020 = s020;
	}

	public String getS021() {
		return mS021;
	}

	public void setS021(String s021) {
		mS021 = s021;
	}

	public String getS022() {
		return mS022;
	}

	public void setS022(String s022) {
		mS022 = s022;
	}

	public String getS023() {
		return mS023;
	}

	public void setS023(String s023) {
		mS023 = s023;
	}

	public String getS024() {
		return mS024;
	}

	public void setS024(String s024) {
		mS024 = s024;
	}

	public String getS025() {
		return mS025;
	}

	public void setS025(String s025) {
		mS025 = s025;
	}

	public String getS026() {
		return mS026;
	}

	public void setS026(String s026) {
		mS026 = s026;
	}

	public String getS027() {
		return mS027;
	}

	public void setS027(String s027) {
		mS027 = s027;
	}

	public String getS028() {
		return mS028;
	}

	public void setS028(String s028) {
		mS028 = s028;
	}

	public String getS029() {
		return mS029;
	}

	public void setS029(String s029) {
		mS029 = s029;
	}

	public String getS030() {
		return mS030;
	}

	public void setS030(String s030) {
		mS030 = s030;
	}

	public String getS031() {
		return mS031;
	}

	public void setS031(String s031) {
		mS031 = s031;
	}

	public String getS032() {
		return mS032;
	}

	public void setS032(String s032) {
		mS032 = s032;
	}

	public String getS033() {
		return mS033;
	}

	public void setS033(String s033) {
		mS033 = s033;
	}

	public String getS034() {
		return mS034;
	}

	public void setS034(String s034) {
		mS034 = s034;
	}

	public String getS035() {
		return mS035;
	}

	public void setS035(String s035) {
		mS035 = s035;
	}

	public String getS036() {
		return mS036;
	}

	public void setS036(String s036) {
		mS036 = s036;
	}

	public String getS037() {
		return mS037;
	}

	public void setS037(String s037) {
		mS037 = s037;
	}

	public String getS038() {
		return mS038;
	}

	public void setS038(String s038) {
		mS038 = s038;
	}

	public String getS039() {
		return mS039;
	}

	public void setS039(String s039) {
		mS039 = s039;
	}

	public String getS040() {
		return mS040;
	}

	public void setS040(String s040) {
		mS040 = s040;
	}

	public String getS041() {
		return mS041;
	}

	public void setS041(String s041) {
		mS041 = s041;
	}

	public String getS042() {
		return mS042;
	}

	public void setS042(String s042) {
		mS042 = s042;
	}

	public String getS043() {
		return mS043;
	}

	public void setS043(String s043) {
		mS043 = s043;
	}

	public String getS044() {
		return mS044;
	}

	public void setS044(String s044) {
		mS044 = s044;
	}

	public String getS045() {
		return mS045;
	}

	public void setS045(String s045) {
		mS045 = s045;
	}

	public String getS046() {
		return mS046;
	}

	public void setS046(String s046) {
		mS046 = s046;
	}

	public String getS047() {
		return mS047;
	}

	public void setS047(String s047) {
		mS047 = s047;
	}

	public String getS048() {
		return mS048;
	}

	public void setS048(String s048) {
		mS048 = s048;
	}

	public String getS049() {
		return mS049;
	}

	public void setS049(String s049) {
		mS049 = s049;
	}

	public String getS050() {
		return mS050;
	}

	public void setS050(String s050) {
		mS050 = s050;
	}

	public String getS051() {
		return mS051;
	}

	public void setS051(String s051) {
		mS051 = s051;
	}

	public String getS052() {
		return mS052;
	}

	public void setS052(String s052) {
		mS052 = s052;
	}

	public String getS053() {
		return mS053;
	}

	public void setS053(String s053) {
		mS053 = s053;
	}

	public String getS054() {
		return mS054;
	}

	public void setS054(String s054) {
		mS054 = s054;
	}

	public String getS055() {
		return mS055;
	}

	public void setS055(String s055) {
		mS055 = s055;
	}

	/**
	 * The assessment and comment accessors have no documentation comments but behave like the
	 * documented ones above: they store and return the string unchanged.
	 */
	public String getAssessment() {
		return mAssessment;
	}

	public void setAssessment(String assessment) {
		mAssessment = assessment;
	}

	public String getComment() {
		return mComment;
	}

	public void setComment(String comment) {
		mComment = comment;
	}

	/**
	 * フラグが"1"の疾患のラベルを区切り文字で連結して取得します。
	 * @return String 疾患ラベル（該当なしの場合は空文字）
	 */
	public String getDiseaseText() {
		String diseaseEnable = "1";
		// Labels are collected in a fixed order: breathing, heart, liver, urinary, infectivity,
		// blood, muscle, metabolism, nerve, skin. The joined text always lists them in that order,
		// whatever order the flags were set in.
		ArrayList<String> list = new ArrayList<String>();
		// Each check calls equals on the field, so a null flag throws NullPointerException before
		// its label is considered, and only the exact string "1" adds a label. For example, with
		// breathing "1", liver "1" and the other eight "0", two labels are collected: the
		// RespiratoryDisease label, then the LiverGastrointestinalDisease label.
		if (mDiseaseBreathing.equals("1")) {
			// The label text is fetched from KikiApplication.Message by key, so its wording comes
			// from the loaded message resources rather than from this class.
			list.add(KikiApplication.Message.getMessage("InspectionResultRegist_Label_RespiratoryDisease"));
		}
		if (mDiseaseHeart.equals("1")) {
			list.add(KikiApplication.Message.getMessage("InspectionResultRegist_Label_CardiovascularDisease"));
		}
		if (mDiseaseLiver.equals("1")) {
			list.add(KikiApplication.Message.getMessage("InspectionResultRegist_Label_LiverGastrointestinalDisease"));
		}
		if (mDiseaseUrinary.equals("1")) {
			list.add(KikiApplication.Message.getMessage("InspectionResultRegist_Label_UrogenitalDisease"));
		}
		if (mDiseaseInfectivity.equals("1")) {
			list.add(KikiApplication.Message.getMessage("InspectionResultRegist_Label_InfectivityDisease"));
		}
		if (mDiseaseBlood.equals("1")) {
			list.add(KikiApplication.Message.getMessage("InspectionResultRegist_Label_BloodTumorDisease"));
		}
		if (mDiseaseMuscle.equals("1")) {
			list.add(KikiApplication.Message.getMessage("InspectionResultRegist_Label_MusculoskeletalDisease"));
		}
		if (mDiseaseMetabolism.equals("1")) {
			list.add(KikiApplication.Message.getMessage("InspectionResultRegist_Label_MetabolismDisease"));
		}
		if (mDiseaseNerve.equals("1")) {
			list.add(KikiApplication.Message.getMessage("InspectionResultRegist_Label_NerveDisease"));
		}
		if (mDiseaseSkin.equals("1")) {
			list.add(KikiApplication.Message.getMessage("InspectionResultRegist_Label_SkinDisease"));
		}
		// With no flag set, the method returns "" directly and never calls CommonUtil.join or
		// fetches the separator message.
		String str = "";
		if (list.size() > 0) {
			// With one or more labels, the list and the message under Common_BlankEm are passed to
			// CommonUtil.join, and its result is returned. A single label still goes through join.
			str = CommonUtil.join(list, KikiApplication.Message.getMessage("Common_BlankEm"));
		}
		return str;
	}

	/**
	 * The disease getters return the raw stored string, not a boolean, so a caller that tests them
	 * must use the same "1" convention as getDiseaseText.
	 */
	public String getDiseaseBreathing() {
		return mDiseaseBreathing;
	}

	/**
	 * The disease setters store any string. A value such as "true" is accepted here but counts as
	 * unset in getDiseaseText, and null makes that method throw.
	 */
	public void setDiseaseBreathing(String diseaseBreathing) {
		mDiseaseBreathing = diseaseBreathing;
	}

	public String getDiseaseHeart() {
		return mDiseaseHeart;
	}

	public void setDiseaseHeart(String diseaseHeart) {
		mDiseaseHeart = diseaseHeart;
	}

	public String getDiseaseLiver() {
		return mDiseaseLiver;
	}

	public void setDiseaseLiver(String diseaseLiver) {
		mDiseaseLiver = diseaseLiver;
	}

	public String getDiseaseUrinary() {
		return mDiseaseUrinary;
	}

	public void setDiseaseUrinary(String diseaseUrinary) {
		mDiseaseUrinary = diseaseUrinary;
	}

	public String getDiseaseInfectivity() {
		return mDiseaseInfectivity;
	}

	public void setDiseaseInfectivity(String diseaseInfectivity) {
		mDiseaseInfectivity = diseaseInfectivity;
	}

	public String getDiseaseBlood() {
		return mDiseaseBlood;
	}

	public void setDiseaseBlood(String diseaseBlood) {
		mDiseaseBlood = diseaseBlood;
	}

	public String getDiseaseMuscle() {
		return mDiseaseMuscle;
	}

	public void setDiseaseMuscle(String diseaseMuscle) {
		mDiseaseMuscle = diseaseMuscle;
	}

	public String getDiseaseMetabolism() {
		return mDiseaseMetabolism;
	}

	public void setDiseaseMetabolism(String diseaseMetabolism) {
		mDiseaseMetabolism = diseaseMetabolism;
	}

	public String getDiseaseNerve() {
		return mDiseaseNerve;
	}

	public void setDiseaseNerve(String diseaseNerve) {
		mDiseaseNerve = diseaseNerve;
	}

	public String getDiseaseSkin() {
		return mDiseaseSkin;
	}

	public void setDiseaseSkin(String diseaseSkin) {
		mDiseaseSkin = diseaseSkin;
	}

	/**
	 * The three feces accessors are plain pass-throughs; none of them has a Text counterpart.
	 */
	public String getFecesDirect() {
		return mFecesDirect;
	}

	public void setFecesDirect(String fecesDirect) {
		mFecesDirect = fecesDirect;
	}

	public String getFecesSuspend() {
		return mFecesSuspend;
	}

	public void setFecesSuspend(String fecesSuspend) {
		mFecesSuspend = fecesSuspend;
	}

	public String getFecesState() {
		return mFecesState;
	}

	public void setFecesState(String fecesState) {
		mFecesState = fecesState;
	}

	/**
	 * Each scatoscopy value and its Text partner have separate accessors, and setting one never
	 * touches the other. Clearing an item completely therefore takes two setter calls.
	 */
	public String getScatoscopyTotalFecalMatter() {
		return mScatoscopyTotalFecalMatter;
	}

	public void setScatoscopyTotalFecalMatter(String scatoscopyTotalFecalMatter) {
		mScatoscopyTotalFecalMatter = scatoscopyTotalFecalMatter;
	}

	public String getScatoscopyTotalFecalMatterText() {
		return mScatoscopyTotalFecalMatterText;
	}

	public void setScatoscopyTotalFecalMatterText(String scatoscopyTotalFecalMatterText) {
		mScatoscopyTotalFecalMatterText = scatoscopyTotalFecalMatterText;
	}

	public String getScatoscopyShapeFirmness() {
		return mScatoscopyShapeFirmness;
	}

	public void setScatoscopyShapeFirmness(String scatoscopyShapeFirmness) {
		mScatoscopyShapeFirmness = scatoscopyShapeFirmness;
	}

	public String getScatoscopyShapeFirmnessText() {
		return mScatoscopyShapeFirmnessText;
	}

	public void setScatoscopyShapeFirmnessText(String scatoscopyShapeFirmnessText) {
		mScatoscopyShapeFirmnessText = scatoscopyShapeFirmnessText;
	}

	public String getScatoscopyColorTone() {
		return mScatoscopyColorTone;
	}

	public void setScatoscopyColorTone(String scatoscopyColorTone) {
		mScatoscopyColorTone = scatoscopyColorTone;
	}

	public String getScatoscopyColorToneText() {
		return mScatoscopyColorToneText;
	}

	public void setScatoscopyColorToneText(String scatoscopyColorToneText) {
		mScatoscopyColorToneText = scatoscopyColorToneText;
	}

	public String getScatoscopyHemorrhage() {
		return mScatoscopyHemorrhage;
	}

	public void setScatoscopyHemorrhage(String scatoscopyHemorrhage) {
		mScatoscopyHemorrhage = scatoscopyHemorrhage;
	}

	public String getScatoscopyHemorrhageText() {
		return mScatoscopyHemorrhageText;
	}

	public void setScatoscopyHemorrhageText(String scatoscopyHemorrhageText) {
		mScatoscopyHemorrhageText = scatoscopyHemorrhageText;
	}

	public String getScatoscopyOdor() {
		return mScatoscopyOdor;
	}

	public void setScatoscopyOdor(String scatoscopyOdor) {
		mScatoscopyOdor = scatoscopyOdor;
	}

	public String getScatoscopyOdorText() {
		return mScatoscopyOdorText;
	}

	public void setScatoscopyOdorText(String scatoscopyOdorText) {
		mScatoscopyOdorText = scatoscopyOdorText;
	}

	public String getScatoscopyPolypide() {
		return mScatoscopyPolypide;
	}

	public void setScatoscopyPolypide(String scatoscopyPolypide) {
		mScatoscopyPolypide = scatoscopyPolypide;
	}

	public String getScatoscopyPolypideText() {
		return mScatoscopyPolypideText;
	}

	public void setScatoscopyPolypideText(String scatoscopyPolypideText) {
		mScatoscopyPolypideText = scatoscopyPolypideText;
	}

	public String getScatoscopyDirectWormEgg() {
		return mScatoscopyDirectWormEgg;
	}

	public void setScatoscopyDirectWormEgg(String scatoscopyDirectWormEgg) {
		mScatoscopyDirectWormEgg = scatoscopyDirectWormEgg;
	}

	public String getScatoscopyDirectWormEggText() {
		return mScatoscopyDirectWormEggText;
	}

	public void setScatoscopyDirectWormEggText(String scatoscopyDirectWormEggText) {
		mScatoscopyDirectWormEggText = scatoscopyDirectWormEggText;
	}

	public String getScatoscopyDirectParasiticHelminths() {
		return mScatoscopyDirectParasiticHelminths;
	}

	public void setScatoscopyDirectParasiticHelminths(String scatoscopyDirectParasiticHelminths) {
		mScatoscopyDirectParasiticHelminths = scatoscopyDirectParasiticHelminths;
	}

	public String getScatoscopyDirectParasiticHelminthsText() {
		return mScatoscopyDirectParasiticHelminthsText;
	}

	public void setScatoscopyDirectParasiticHelminthsText(String scatoscopyDirectParasiticHelminthsText) {
		mScatoscopyDirectParasiticHelminthsText = scatoscopyDirectParasiticHelminthsText;
	}

	public String getScatoscopyDirectProtozoa() {
		return mScatoscopyDirectProtozoa;
	}

	public void setScatoscopyDirectProtozoa(String scatoscopyDirectProtozoa) {
		mScatoscopyDirectProtozoa = scatoscopyDirectProtozoa;
	}

	public String getScatoscopyDirectProtozoaText() {
		return mScatoscopyDirectProtozoaText;
	}

	public void setScatoscopyDirectProtozoaText(String scatoscopyDirectProtozoaText) {
		mScatoscopyDirectProtozoaText = scatoscopyDirectProtozoaText;
	}

	public String getScatoscopyDirectBacterialFlora() {
		return mScatoscopyDirectBacterialFlora;
	}

	public void setScatoscopyDirectBacterialFlora(String scatoscopyDirectBacterialFlora) {
		mScatoscopyDirectBacterialFlora = scatoscopyDirectBacterialFlora;
	}

	public String getScatoscopyDirectBacterialFloraText() {
		return mScatoscopyDirectBacterialFloraText;
	}

	public void setScatoscopyDirectBacterialFloraText(String scatoscopyDirectBacterialFloraText) {
		mScatoscopyDirectBacterialFloraText = scatoscopyDirectBacterialFloraText;
	}

	public String getScatoscopyDirectGramStain() {
		return mScatoscopyDirectGramStain;
	}

	public void setScatoscopyDirectGramStain(String scatoscopyDirectGramStain) {
		mScatoscopyDirectGramStain = scatoscopyDirectGramStain;
	}

	public String getScatoscopyDirectGramStainText() {
		return mScatoscopyDirectGramStainText;
	}

	public void setScatoscopyDirectGramStainText(String scatoscopyDirectGramStainText) {
		mScatoscopyDirectGramStainText = scatoscopyDirectGramStainText;
	}

	public String getScatoscopyFlotationWormEgg() {
		return mScatoscopyFlotationWormEgg;
	}

	public void setScatoscopyFlotationWormEgg(String scatoscopyFlotationWormEgg) {
		mScatoscopyFlotationWormEgg = scatoscopyFlotationWormEgg;
	}

	public String getScatoscopyFlotationWormEggText() {
		return mScatoscopyFlotationWormEggText;
	}

	public void setScatoscopyFlotationWormEggText(String scatoscopyFlotationWormEggText) {
		mScatoscopyFlotationWormEggText = scatoscopyFlotationWormEggText;
	}

	public String getScatoscopyFlotationParasiticHelminths() {
		return mScatoscopyFlotationParasiticHelminths;
	}

	public void setScatoscopyFlotationParasiticHelminths(String scatoscopyFlotationParasiticHelminths) {
		mScatoscopyFlotationParasiticHelminths = scatoscopyFlotationParasiticHelminths;
	}

	public String getScatoscopyFlotationParasiticHelminthsText() {
		return mScatoscopyFlotationParasiticHelminthsText;
	}

	public void setScatoscopyFlotationParasiticHelminthsText(String scatoscopyFlotationParasiticHelminthsText) {
		mScatoscopyFlotationParasiticHelminthsText = scatoscopyFlotationParasiticHelminthsText;
	}

	public String getScatoscopyFlotationProtozoa() {
		return mScatoscopyFlotationProtozoa;
	}

	public void setScatoscopyFlotationProtozoa(String scatoscopyFlotationProtozoa) {
		mScatoscopyFlotationProtozoa = scatoscopyFlotationProtozoa;
	}

	public String getScatoscopyFlotationProtozoaText() {
		return mScatoscopyFlotationProtozoaText;
	}

	public void setScatoscopyFlotationProtozoaText(String scatoscopyFlotationProtozoaText) {
		mScatoscopyFlotationProtozoaText = scatoscopyFlotationProtozoaText;
	}

	public String getScatoscopyFlotationBacterialFlora() {
		return mScatoscopyFlotationBacterialFlora;
	}

	public void setScatoscopyFlotationBacterialFlora(String scatoscopyFlotationBacterialFlora) {
		mScatoscopyFlotationBacterialFlora = scatoscopyFlotationBacterialFlora;
	}

	public String getScatoscopyFlotationBacterialFloraText() {
		return mScatoscopyFlotationBacterialFloraText;
	}

	public void setScatoscopyFlotationBacterialFloraText(String scatoscopyFlotationBacterialFloraText) {
		mScatoscopyFlotationBacterialFloraText = scatoscopyFlotationBacterialFloraText;
	}

	/**
	 * The urine description accessors stand alone, with no Text pair, matching the single field.
	 */
	public String getUrinalysisDescription() {
		return mUrinalysisDescription;
	}

	public void setUrinalysisDescription(String urinalysisDescription) {
		mUrinalysisDescription = urinalysisDescription;
	}

	/**
	 * The collection method accessors also stand alone; the field behind them is the one declared
	 * only at dbVersion "35".
	 */
	public String getUrineCollectionMethod() {
		return mUrineCollectionMethod;
	}

	public void setUrineCollectionMethod(String urineCollectionMethod) {
		mUrineCollectionMethod = urineCollectionMethod;
	}

	public String getUrinalysisUrineVolume() {
		return mUrinalysisUrineVolume;
	}

	public void setUrinalysisUrineVolume(String urinalysisUrineVolume) {
		mUrinalysisUrineVolume = urinalysisUrineVolume;
	}

	public String getUrinalysisUrineVolumeText() {
		return mUrinalysisUrineVolumeText;
	}

	public void setUrinalysisUrineVolumeText(String urinalysisUrineVolumeText) {
		mUrinalysisUrineVolumeText = urinalysisUrineVolumeText;
	}

	public String getUrinalysisColorTone() {
		return mUrinalysisColorTone;
	}

	public void setUrinalysisColorTone(String urinalysisColorTone) {
		mUrinalysisColorTone = urinalysisColorTone;
	}

	public String getUrinalysisColorToneText() {
		return mUrinalysisColorToneText;
	}

	public void setUrinalysisColorToneText(String urinalysisColorToneText) {
		mUrinalysisColorToneText = urinalysisColorToneText;
	}

	public String getUrinalysisOdor() {
		return mUrinalysisOdor;
	}

	public void setUrinalysisOdor(String urinalysisOdor) {
		mUrinalysisOdor = urinalysisOdor;
	}

	public String getUrinalysisOdorText() {
		return mUrinalysisOdorText;
	}

	public void setUrinalysisOdorText(String urinalysisOdorText) {
		mUrinalysisOdorText = urinalysisOdorText;
	}

	public String getUrinalysisGlucose() {
		return mUrinalysisGlucose;
	}

	public void setUrinalysisGlucose(String urinalysisGlucose) {
		mUrinalysisGlucose = urinalysisGlucose;
	}

	public String getUrinalysisGlucoseText() {
		return mUrinalysisGlucoseText;
	}

	public void setUrinalysisGlucoseText(String urinalysisGlucoseText) {
		mUrinalysisGlucoseText = urinalysisGlucoseText;
	}

	public String getUrinalysisAlbumin() {
		return mUrinalysisAlbumin;
	}

	public void setUrinalysisAlbumin(String urinalysisAlbumin) {
		mUrinalysisAlbumin = urinalysisAlbumin;
	}

	public String getUrinalysisAlbuminText() {
		return mUrinalysisAlbuminText;
	}

	public void setUrinalysisAlbuminText(String urinalysisAlbuminText) {
		mUrinalysisAlbuminText = urinalysisAlbuminText;
	}

	public String getUrobilinogenuria() {
		return mUrobilinogenuria;
	}

	public void setUrobilinogenuria(String urobilinogenuria) {
		mUrobilinogenuria = urobilinogenuria;
	}

	public String getUrobilinogenuriaText() {
		return mUrobilinogenuriaText;
	}

	public void setUrobilinogenuriaText(String urobilinogenuriaText) {
		mUrobilinogenuriaText = urobilinogenuriaText;
	}

	public String getUrinalysisPh() {
		return mUrinalysisPh;
	}

	public void setUrinalysisPh(String urinalysisPh) {
		mUrinalysisPh = urinalysisPh;
	}

	public String getUrinalysisPhText() {
		return mUrinalysisPhText;
	}

	public void setUrinalysisPhText(String urinalysisPhText) {
		mUrinalysisPhText = urinalysisPhText;
	}

	public String getUrinalysisOccultBlood() {
		return mUrinalysisOccultBlood;
	}

	public void setUrinalysisOccultBlood(String urinalysisOccultBlood) {
		mUrinalysisOccultBlood = urinalysisOccultBlood;
	}

	public String getUrinalysisOccultBloodText() {
		return mUrinalysisOccultBloodText;
	}

	public void setUrinalysisOccultBloodText(String urinalysisOccultBloodText) {
		mUrinalysisOccultBloodText = urinalysisOccultBloodText;
	}

	public String getUrinalysisKetone() {
		return mUrinalysisKetone;
	}

	public void setUrinalysisKetone(String urinalysisKetone) {
		mUrinalysisKetone = urinalysisKetone;
	}

	public String getUrinalysisKetoneText() {
		return mUrinalysisKetoneText;
	}

	public void setUrinalysisKetoneText(String urinalysisKetoneText) {
		mUrinalysisKetoneText = urinalysisKetoneText;
	}

	public String getUrinalysisNitrite() {
		return mUrinalysisNitrite;
	}

	public void setUrinalysisNitrite(String urinalysisNitrite) {
		mUrinalysisNitrite = urinalysisNitrite;
	}

	public String getUrinalysisNitriteText() {
		return mUrinalysisNitriteText;
	}

	public void setUrinalysisNitriteText(String urinalysisNitriteText) {
		mUrinalysisNitriteText = urinalysisNitriteText;
	}

	public String getUrinalysisSpecificGravity() {
		return mUrinalysisSpecificGravity;
	}

	public void setUrinalysisSpecificGravity(String urinalysisSpecificGravity) {
		mUrinalysisSpecificGravity = urinalysisSpecificGravity;
	}

	public String getUrinalysisSpecificGravityText() {
		return mUrinalysisSpecificGravityText;
	}

	public void setUrinalysisSpecificGravityText(String urinalysisSpecificGravityText) {
		mUrinalysisSpecificGravityText = urinalysisSpecificGravityText;
	}

	public String getUrinalysisRbc() {
		return mUrinalysisRbc;
	}

	public void setUrinalysisRbc(String urinalysisRbc) {
		mUrinalysisRbc = urinalysisRbc;
	}

	public String getUrinalysisRbcText() {
		return mUrinalysisRbcText;
	}

	public void setUrinalysisRbcText(String urinalysisRbcText) {
		mUrinalysisRbcText = urinalysisRbcText;
	}

	public String getUrinalysisWbc() {
		return mUrinalysisWbc;
	}

	public void setUrinalysisWbc(String urinalysisWbc) {
		mUrinalysisWbc = urinalysisWbc;
	}

	public String getUrinalysisWbcText() {
		return mUrinalysisWbcText;
	}

	public void setUrinalysisWbcText(String urinalysisWbcText) {
		mUrinalysisWbcText = urinalysisWbcText;
	}

	/**
	 * From here the cell, crystal and cast accessors follow the field names exactly, so most lack
	 * the Urinalysis prefix even though they belong to the same urine block.
	 */
	public String getEpitheliocyte() {
		return mEpitheliocyte;
	}

	public void setEpitheliocyte(String epitheliocyte) {
		mEpitheliocyte = epitheliocyte;
	}

	public String getEpitheliocyteText() {
		return mEpitheliocyteText;
	}

	public void setEpitheliocyteText(String epitheliocyteText) {
		mEpitheliocyteText = epitheliocyteText;
	}

	public String getTransitionalCell() {
		return mTransitionalCell;
	}

	public void setTransitionalCell(String transitionalCell) {
		mTransitionalCell = transitionalCell;
	}

	public String getTransitionalCellText() {
		return mTransitionalCellText;
	}

	public void setTransitionalCellText(String transitionalCellText) {
		mTransitionalCellText = transitionalCellText;
	}

	public String getSquamousCell() {
		return mSquamousCell;
	}

	public void setSquamousCell(String squamousCell) {
		mSquamousCell = squamousCell;
	}

	public String getSquamousCellText() {
		return mSquamousCellText;
	}

	public void setSquamousCellText(String squamousCellText) {
		mSquamousCellText = squamousCellText;
	}

	public String getTumorCell() {
		return mTumorCell;
	}

	public void setTumorCell(String tumorCell) {
		mTumorCell = tumorCell;
	}

	public String getTumorCellText() {
		return mTumorCellText;
	}

	public void setTumorCellText(String tumorCellText) {
		mTumorCellText = tumorCellText;
	}

	public String getSpermous() {
		return mSpermous;
	}

	public void setSpermous(String spermous) {
		mSpermous = spermous;
	}

	public String getSpermousText() {
		return mSpermousText;
	}

	public void setSpermousText(String spermousText) {
		mSpermousText = spermousText;
	}

	public String getMagnesiumAmmoniumPhosphate() {
		return mMagnesiumAmmoniumPhosphate;
	}

	public void setMagnesiumAmmoniumPhosphate(String magnesiumAmmoniumPhosphate) {
		mMagnesiumAmmoniumPhosphate = magnesiumAmmoniumPhosphate;
	}

	public String getMagnesiumAmmoniumPhosphateText() {
		return mMagnesiumAmmoniumPhosphateText;
	}

	public void setMagnesiumAmmoniumPhosphateText(String magnesiumAmmoniumPhosphateText) {
		mMagnesiumAmmoniumPhosphateText = magnesiumAmmoniumPhosphateText;
	}

	public String getAmmoniumUrate() {
		return mAmmoniumUrate;
	}

	public void setAmmoniumUrate(String ammoniumUrate) {
		mAmmoniumUrate = ammoniumUrate;
	}

	public String getAmmoniumUrateText() {
		return mAmmoniumUrateText;
	}

	public void setAmmoniumUrateText(String ammoniumUrateText) {
		mAmmoniumUrateText = ammoniumUrateText;
	}

	public String getUrinalysisCalciumOxalate() {
		return mUrinalysisCalciumOxalate;
	}

	public void setUrinalysisCalciumOxalate(String urinalysisCalciumOxalate) {
		mUrinalysisCalciumOxalate = urinalysisCalciumOxalate;
	}

	public String getUrinalysisCalciumOxalateText() {
		return mUrinalysisCalciumOxalateText;
	}

	public void setUrinalysisCalciumOxalateText(String urinalysisCalciumOxalateText) {
		mUrinalysisCalciumOxalateText = urinalysisCalciumOxalateText;
	}

	public String getCalciumPhosphate() {
		return mCalciumPhosphate;
	}

	public void setCalciumPhosphate(String calciumPhosphate) {
		mCalciumPhosphate = calciumPhosphate;
	}

	public String getCalciumPhosphateText() {
		return mCalciumPhosphateText;
	}

	public void setCalciumPhosphateText(String calciumPhosphateText) {
		mCalciumPhosphateText = calciumPhosphateText;
	}

	public String getCalciumCarbonate() {
		return mCalciumCarbonate;
	}

	public void setCalciumCarbonate(String calciumCarbonate) {
		mCalciumCarbonate = calciumCarbonate;
	}

	public String getCalciumCarbonateText() {
		return mCalciumCarbonateText;
	}

	public void setCalciumCarbonateText(String calciumCarbonateText) {
		mCalciumCarbonateText = calciumCarbonateText;
	}

	public String getUrinalysisBilirubin() {
		return mUrinalysisBilirubin;
	}

	public void setUrinalysisBilirubin(String urinalysisBilirubin) {
		mUrinalysisBilirubin = urinalysisBilirubin;
	}

	public String getUrinalysisBilirubinText() {
		return mUrinalysisBilirubinText;
	}

	public void setUrinalysisBilirubinText(String urinalysisBilirubinText) {
		mUrinalysisBilirubinText = urinalysisBilirubinText;
	}

	public String getCystine() {
		return mCystine;
	}

	public void setCystine(String cystine) {
		mCystine = cystine;
	}

	public String getCystineText() {
		return mCystineText;
	}

	public void setCystineText(String cystineText) {
		mCystineText = cystineText;
	}

	public String getAmorphousSalt() {
		return mAmorphousSalt;
	}

	public void setAmorphousSalt(String amorphousSalt) {
		mAmorphousSalt = amorphousSalt;
	}

	public String getAmorphousSaltText() {
		return mAmorphousSaltText;
	}

	public void setAmorphousSaltText(String amorphousSaltText) {
		mAmorphousSaltText = amorphousSaltText;
	}

	public String getHyalineCast() {
		return mHyalineCast;
	}

	public void setHyalineCast(String hyalineCast) {
		mHyalineCast = hyalineCast;
	}

	public String getHyalineCastText() {
		return mHyalineCastText;
	}

	public void setHyalineCastText(String hyalineCastText) {
		mHyalineCastText = hyalineCastText;
	}

	public String getGranularCast() {
		return mGranularCast;
	}

	public void setGranularCast(String granularCast) {
		mGranularCast = granularCast;
	}

	public String getGranularCastText() {
		return mGranularCastText;
	}

	public void setGranularCastText(String granularCastText) {
		mGranularCastText = granularCastText;
	}

	public String getCoarseGranularCast() {
		return mCoarseGranularCast;
	}

	public void setCoarseGranularCast(String coarseGranularCast) {
		mCoarseGranularCast = coarseGranularCast;
	}

	public String getCoarseGranularCastText() {
		return mCoarseGranularCastText;
	}

	public void setCoarseGranularCastText(String coarseGranularCastText) {
		mCoarseGranularCastText = coarseGranularCastText;
	}

	public String getFineGranularCast() {
		return mFineGranularCast;
	}

	public void setFineGranularCast(String fineGranularCast) {
		mFineGranularCast = fineGranularCast;
	}

	public String getFineGranularCastText() {
		return mFineGranularCastText;
	}

	public void setFineGranularCastText(String fineGranularCastText) {
		mFineGranularCastText = fineGranularCastText;
	}

	public String getFattyCast() {
		return mFattyCast;
	}

	public void setFattyCast(String fattyCast) {
		mFattyCast = fattyCast;
	}

	public String getFattyCastText() {
		return mFattyCastText;
	}

	public void setFattyCastText(String fattyCastText) {
		mFattyCastText = fattyCastText;
	}

	public String getWaxyCast() {
		return mWaxyCast;
	}

	public void setWaxyCast(String waxyCast) {
		mWaxyCast = waxyCast;
	}

	public String getWaxyCastText() {
		return mWaxyCastText;
	}

	public void setWaxyCastText(String waxyCastText) {
		mWaxyCastText = waxyCastText;
	}

	public String getRbcCast() {
		return mRbcCast;
	}

	public void setRbcCast(String rbcCast) {
		mRbcCast = rbcCast;
	}

	public String getRbcCastText() {
		return mRbcCastText;
	}

	public void setRbcCastText(String rbcCastText) {
		mRbcCastText = rbcCastText;
	}

	public String getWbcCast() {
		return mWbcCast;
	}

	public void setWbcCast(String wbcCast) {
		mWbcCast = wbcCast;
	}

	public String getWbcCastText() {
		return mWbcCastText;
	}

	public void setWbcCastText(String wbcCastText) {
		mWbcCastText = wbcCastText;
	}

	public String getEpithelialCast() {
		return mEpithelialCast;
	}

	public void setEpithelialCast(String epithelialCast) {
		mEpithelialCast = epithelialCast;
	}

	public String getEpithelialCastText() {
		return mEpithelialCastText;
	}

	public void setEpithelialCastText(String epithelialCastText) {
		mEpithelialCastText = epithelialCastText;
	}

	/**
	 * Struvite has only this getter and setter pair and no Text accessor, matching its single
	 * field.
	 */
	public String getUrinalysisStruvite() {
		return mUrinalysisStruvite;
	}

	public void setUrinalysisStruvite(String urinalysisStruvite) {
		mUrinalysisStruvite = urinalysisStruvite;
	}

	/**
	 * テキストを取得します。
	 * @return String テキスト
	 */
	public String getText() {
		// The general text field declares dbVersion "8" and is returned as stored.
		return mText;
	}
	/**
	 * テキストを設定します。
	 * @param text String テキスト
	 */
	public void setText(String text) {
		mText = text;
	}

	/**
	 * ファイルのパスを取得します。
	 * @return ArrayList<String> ファイルのパス
	 */
	public ArrayList<String> getPath() {
		// A fresh list is built on every call, so adding to or removing from the returned list
		// leaves mPath untouched. Changing the stored paths takes a new comma-joined string passed
		// to setPath.
		ArrayList<String> pathList = new ArrayList<String>();
		// split treats "," as a pattern with no special meaning, so the string breaks at each
		// comma. It drops trailing empty parts but keeps leading and inner ones, which the check
		// below removes: "a.jpg,,b.jpg," gives "a.jpg", "" and "b.jpg", and the method returns two
		// items. An empty mPath splits into one empty string and yields an empty list. A null
		// mPath throws NullPointerException here.
		for(String path : mPath.split(",")){
			// Only empty parts are dropped; spaces are kept, so "a.jpg, b.jpg" yields "a.jpg" and
			// " b.jpg" with its leading space.
			if(path.length() > 0){
				pathList.add(path);
			}
		}
		return pathList;
	}
	/**
	 * ファイルのパスを設定します。
	 * @param path String ファイルのパス
	 */
	public void setPath(String path) {
		// The setter takes the raw comma-separated string while the getter hands back a list, so a
		// list obtained from getPath must be joined with commas before it is passed back here.
		// Nothing stops a path that itself contains a comma from being split into two entries on
		// the next read.
		mPath = path;
	}
	/**
	 * 連番を取得します。
	 * @return String 連番
	 */
	public String getNum(){
		// The sequence number is held as a String; compared as strings, "10" sorts before "9", so
		// numeric ordering needs the caller to parse it first.
		return mNum;
	}
	/**
	 * 連番を設定します。
	 * @param num String 連番
	 */
	public void setNum(String num){
		mNum = num;
	}
	/**
	 * 金額を取得します。
	 * @return String 金額
	 */
	public String getPrice(){
		// The amount is held as text with digit "1024". No parsing or rounding happens here, so
		// any arithmetic must start by parsing the string.
		return mPrice;
	}
	/**
	 * 金額を設定します。
	 * @param price String 金額
	 */
	public void setPrice(String price){
		mPrice = price;
	}
	/**
	 * データ区分を取得します。
	 * @return String データ区分
	 */
	public String getDataType(){
		// This String field is unrelated to the DataType enum used in the annotations above; it is
		// a separate stored value and is returned as set.
		return mDataType;
	}
	/**
	 * データ区分を設定します。
	 * @param dataType String データ区分
	 */
	public void setDataType(String dataType){
		mDataType = dataType;
	}
	/**
	 * カルテ記事非表示フラグを取得します。
	 * @return int カルテ記事非表示フラグ
	 */
	public int getKarteHiddenFlag(){
		// The hidden flag is a primitive int, so a new bean reports 0 rather than null. Its
		// storage annotation declares dbVersion "32" and no digit, and the class annotation gives
		// it a sync key of its own.
		return mKarteHiddenFlag;
	}
	/**
	 * カルテ記事非表示フラグを設定します。
	 * @param karteHiddenFlag int カルテ記事非表示フラグ
	 */
	public void setKarteHiddenFlag(int karteHiddenFlag){
		mKarteHiddenFlag = karteHiddenFlag;
	}

	/**
	 * 作成者<br>
	 *
	 * @return String 作成者
	 */
	@Override
	public String getCreatedBy() {
		// The four audit accessors override methods from a supertype, as @Override requires, and
		// their fields carry override = true in both annotations. They read and write this class's
		// own fields, and nothing in this class fills them in automatically.
		return mCreatedBy;
	}

	/**
	 * 作成者を設定する。<br>
	 *
	 * @param createdBy String 作成者
	 */
	@Override
	public void setCreatedBy(String createdBy) {
		// No user is recorded implicitly here. The creator is whatever string was last passed in,
		// and null is stored as given.
		mCreatedBy = createdBy;
	}

	/**
	 * 更新者<br>
	 *
	 * @return String 更新者
	 */
	@Override
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	/**
	 * 更新者を設定する。<br>
	 *
	 * @param updatedBy String 更新者
	 */
	@Override
	public void setUpdatedBy(String updatedBy) {
		mUpdatedBy = updatedBy;
	}

	/**
	 * 作成日時<br>
	 *
	 * @return Date 作成日時
	 */
	@Override
	public Date getCreatedAt() {
		// The creation and update timestamps share the reference behaviour of the examination
		// dates: the returned Date is the stored object, not a copy.
		return mCreatedAt;
	}

	/**
	 * 作成日時を設定する。<br>
	 *
	 * @param createdAt  Date 作成日時
	 */
	@Override
	public void setCreatedAt(Date createdAt) {
		mCreatedAt = createdAt;
	}

	/**
	 * 更新日時<br>
	 *
	 * @return Date 更新日時
	 */
	@Override
	public Date getUpdatedAt() {
		return mUpdatedAt;
	}

	/**
	 * 更新日時を設定する。<br>
	 *
	 * @param updatedAt  Date 更新日時
	 */
	@Override
	public void setUpdatedAt(Date updatedAt) {
		mUpdatedAt = updatedAt;
	}
}
