/*
 * Holds the schema and shared SQL for the local Derby database. The arrays give the DDL that sets
 * up or resets it: tables, indexes, the three Java-backed SQL functions, and the matching drop
 * statements. The maps hold WHERE-clause fragments keyed by search-field name. A caller picks the
 * fragments for the fields a user filled in, appends them to its own query, and binds one value
 * per `?` in the order the fragments were appended. The static methods at the end are the bodies
 * Derby runs for createSortReceptNo, createYmd and replaceAll. Every map is wrapped unmodifiable
 * once its static block finishes, so the shared state is read-only.
 */
package com.belnonex.jp.kiki.db;

import com.belnonex.jp.kiki.model.AnimalIdsNeedsDepositTotalCacheUpdateModel;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ローカルDB（Derby）のスキーマと共通SQLの定義
 *
 * テーブル名はスキーマ名を付けずに使う（接続ユーザーの既定スキーマに作成される）。
 */
public final class CommonDefineSQL {

	/** 領収書番号の並べ替えキーで数字を揃える桁数 */
	private static final int SORT_DIGIT_LENGTH = 10;

	/** 数字の並び */
	private static final Pattern DIGITS = Pattern.compile("[0-9]+");

	/** 診療の入金合計（medical m1） */
	private static final String MEDICAL_DEPOSIT_TOTAL =
			"(m1.depositCash + m1.depositCard + m1.depositTransfer + m1.depositOther)";

	/** 入金の合計（depositReceipt d2） */
	private static final String DEPOSIT_RECEIPT_TOTAL =
			"(d2.depositCash + d2.depositCard + d2.depositTransfer + d2.depositOther)";

	/**
	 * 初回起動時に作成するテーブル
	 * AbstractBaseModelのサブクラスが自身のBeanから作成するテーブル（createTable()）以外の全テーブル。
	 * dbManagementはCreateDataBaseTaskが先に作成する。
	 */
	public static final String[] CREATE_TABLES = {
		// accountSetting
		"CREATE TABLE accountSetting ("
				+ "id VARCHAR(36), accountSettingTax INTEGER, accrualDate INTEGER, discount INTEGER, "
				+ "initialBalance DECIMAL(15,3), invoiceFlag INTEGER, invoiceRegistrationNo VARCHAR(256), "
				+ "yen INTEGER, deleteFlag INTEGER, createdBy VARCHAR(64), updatedBy VARCHAR(64), "
				+ "createdAt TIMESTAMP, updatedAt TIMESTAMP, appKind INTEGER, appVersion VARCHAR(24), "
				+ "contractNo VARCHAR(25), targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_accountSetting PRIMARY KEY (targetContractNo, id))",
		// anesthesia
		"CREATE TABLE anesthesia ("
				+ "id VARCHAR(36), anestheticRoute INTEGER, category VARCHAR(256), displayOrder INTEGER, "
				+ "hospitalUse INTEGER, itemId INTEGER, labelCustomerDisplay VARCHAR(256), "
				+ "labelElectronicMedicalRecords VARCHAR(256), labelHiragana VARCHAR(256), "
				+ "memo VARCHAR(4000), parentCategory VARCHAR(256), parentItemId INTEGER, "
				+ "primaryIngredient VARCHAR(256), primaryIngredientHiragana VARCHAR(256), "
				+ "unitedFlag INTEGER, deleteFlag INTEGER, targetContractNo VARCHAR(25))",
		// animal
		"CREATE TABLE animal ("
				+ "id VARCHAR(36), aniLifeAnimalId VARCHAR(64), animalCharacter INTEGER, "
				+ "animalMemo VARCHAR(4000), birthControlDay VARCHAR(4), birthControlMonth VARCHAR(4), "
				+ "birthControlYear VARCHAR(8), birthDate DATE, birthDay VARCHAR(4), "
				+ "birthdayDmPrintDate DATE, birthdayEmailDeliveryDate DATE, birthMonth VARCHAR(4), "
				+ "birthYear VARCHAR(8), commodityName INTEGER, commonDmPrintDate DATE, "
				+ "commonEmailDeliveryDate DATE, commonPushDeliveryDate DATE, condolenceDmPrintDate DATE, "
				+ "condolenceEmailDeliveryDate DATE, contractName VARCHAR(256), "
				+ "crossSearchString VARCHAR(4000), dailyMeal INTEGER, demiseDate DATE, "
				+ "drugAbnormal INTEGER, drugAbnormalDetail VARCHAR(4000), endDate DATE, "
				+ "estimateBirthControlDate INTEGER, estimateBirthDate INTEGER, filariaDmPrintDate DATE, "
				+ "filariaEmailDeliveryDate DATE, filariaPushDeliveryDate DATE, firstVisitedDate DATE, "
				+ "furColor INTEGER, kana VARCHAR(256), karteNoFirst VARCHAR(64), karteNoSecond VARCHAR(64), "
				+ "keeperId VARCHAR(64), latestVisitedDate DATE, lifeEnvironment INTEGER, "
				+ "medicalHistory INTEGER, medicalHistoryDetail VARCHAR(4000), microchipDate DATE, "
				+ "microchipId VARCHAR(64), name VARCHAR(256), nextVisitedDate DATE, obtainRute INTEGER, "
				+ "photographingDate DATE, photoId VARCHAR(64), photoUpdateDate TIMESTAMP, "
				+ "policyNumber VARCHAR(256), preRegist INTEGER, primaryDoctorId VARCHAR(64), "
				+ "rabiesDmPrintDate DATE, rabiesEmailDeliveryDate DATE, rabiesPushDeliveryDate DATE, "
				+ "searchKarteNoFirst INTEGER, sex INTEGER, size INTEGER, species INTEGER, startDate DATE, "
				+ "status INTEGER, stopDate DATE, stopFlag INTEGER, stopReason INTEGER, type1 INTEGER, "
				+ "type2 INTEGER, type3 INTEGER, vaccineDmPrintDate DATE, vaccineEmailDeliveryDate DATE, "
				+ "vaccinePushDeliveryDate DATE, variety INTEGER, deleteFlag INTEGER, createdBy VARCHAR(64), "
				+ "updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, appKind INTEGER, "
				+ "appVersion VARCHAR(24), contractNo VARCHAR(25), targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_animal PRIMARY KEY (targetContractNo, id))",
		// cashPayment
		"CREATE TABLE cashPayment ("
				+ "id VARCHAR(36), cashPayment INTEGER, cashPaymentAmount DECIMAL(15,3), "
				+ "category VARCHAR(256), displayOrder INTEGER, hospitalUse INTEGER, itemId INTEGER, "
				+ "label VARCHAR(256), medicalServiceItemNo VARCHAR(256), memo VARCHAR(4000), "
				+ "parentCategory VARCHAR(256), parentItemId INTEGER, pretext VARCHAR(256), "
				+ "unitedFlag INTEGER, deleteFlag INTEGER, targetContractNo VARCHAR(25))",
		// centralizedCustomer
		"CREATE TABLE centralizedCustomer ("
				+ "id VARCHAR(36), centralizedCustomerGroupNo VARCHAR(256), kana VARCHAR(256), "
				+ "karteNoPrefix VARCHAR(256), lastSyncDate VARCHAR(64), name VARCHAR(256), "
				+ "deleteFlag INTEGER, createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, "
				+ "updatedAt TIMESTAMP, contractNo VARCHAR(25))",
		// chiefComplaintMaster
		"CREATE TABLE chiefComplaintMaster ("
				+ "id VARCHAR(36), category VARCHAR(256), detailInputPattern INTEGER, displayOrder INTEGER, "
				+ "itemId INTEGER, label VARCHAR(256), memo VARCHAR(4000), parentCategory VARCHAR(256), "
				+ "parentItemId INTEGER, unitedFlag INTEGER, deleteFlag INTEGER, "
				+ "targetContractNo VARCHAR(25))",
		// depositReceipt
		"CREATE TABLE depositReceipt ("
				+ "id VARCHAR(36), animalId VARCHAR(64), chargeExclusionFlag INTEGER, "
				+ "depositAnicomBaby DECIMAL(15,3), depositCard DECIMAL(15,3), depositCash DECIMAL(15,3), "
				+ "depositDate DATE, depositElectronicMoney DECIMAL(15,3), depositGift DECIMAL(15,3), "
				+ "depositGiftAdjustment DECIMAL(15,3), depositKind INTEGER, depositLoan DECIMAL(15,3), "
				+ "depositOther DECIMAL(15,3), depositPetInsuranceOther DECIMAL(15,3), "
				+ "depositTransfer DECIMAL(15,3), originalReceiptNo VARCHAR(256), "
				+ "paymentMethodNameOther VARCHAR(256), receiptIssuer VARCHAR(256), receiptNo VARCHAR(256), "
				+ "receiptProviso VARCHAR(4000), receiptTitle INTEGER, deleteFlag INTEGER, "
				+ "createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, "
				+ "appKind INTEGER, appVersion VARCHAR(24), contractNo VARCHAR(25), "
				+ "targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_depositReceipt PRIMARY KEY (targetContractNo, id))",
		// depositTotalCache
		"CREATE TABLE depositTotalCache ("
				+ "id VARCHAR(36), depositTotal DECIMAL(15,3))",
		// differentialDiagnosis
		"CREATE TABLE differentialDiagnosis ("
				+ "id VARCHAR(36), category VARCHAR(256), chiefComplaint VARCHAR(256), "
				+ "diagnosisNameMedium INTEGER, displayOrder INTEGER, hospitalUse INTEGER, itemId INTEGER, "
				+ "label VARCHAR(256), memo VARCHAR(4000), parentCategory VARCHAR(256), "
				+ "parentItemId INTEGER, physicalFindingsClass VARCHAR(256), unitedFlag INTEGER, "
				+ "deleteFlag INTEGER, createdBy VARCHAR(64), updatedBy VARCHAR(64), "
				+ "targetContractNo VARCHAR(25))",
		// discount
		"CREATE TABLE discount ("
				+ "id VARCHAR(36), category VARCHAR(256), discount INTEGER, displayOrder INTEGER, "
				+ "hospitalUse INTEGER, itemId INTEGER, label VARCHAR(256), memo VARCHAR(4000), "
				+ "parentCategory VARCHAR(256), parentItemId INTEGER, unitedFlag INTEGER, "
				+ "deleteFlag INTEGER, targetContractNo VARCHAR(25))",
		// eatingFoodResult
		"CREATE TABLE eatingFoodResult ("
				+ "id VARCHAR(36), category VARCHAR(256), displayOrder INTEGER, hospitalUse INTEGER, "
				+ "itemId INTEGER, label VARCHAR(256), memo VARCHAR(4000), parentCategory VARCHAR(256), "
				+ "parentItemId INTEGER, percent DECIMAL(15,3), deleteFlag INTEGER, "
				+ "targetContractNo VARCHAR(25))",
		// eparkAppointment
		"CREATE TABLE eparkAppointment ("
				+ "id VARCHAR(36), addressDetailFirst VARCHAR(256), addressFirst VARCHAR(256), "
				+ "appointmentContentText VARCHAR(4000), appointmentDate DATE, billNameFirst VARCHAR(256), "
				+ "birthDay VARCHAR(256), birthMonth VARCHAR(256), birthYear VARCHAR(256), "
				+ "customerId INTEGER, endTime TIMESTAMP, eparkAppointmentId INTEGER, "
				+ "familyName VARCHAR(256), familyNameKana VARCHAR(256), firstName VARCHAR(256), "
				+ "firstNameKana VARCHAR(256), kana VARCHAR(256), linkKbn INTEGER, "
				+ "mailAddressFirst VARCHAR(256), mobilePhoneNoFirst VARCHAR(256), name VARCHAR(256), "
				+ "petId INTEGER, postalRegionCodeFirst VARCHAR(256), postalTownCodeFirst VARCHAR(256), "
				+ "reservationAcceptedDate TIMESTAMP, reservationType VARCHAR(16), sex INTEGER, "
				+ "species INTEGER, startTime TIMESTAMP, variety INTEGER, deleteFlag INTEGER, "
				+ "createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, "
				+ "appKind INTEGER, appVersion VARCHAR(24), contractNo VARCHAR(25), "
				+ "targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_eparkAppointment PRIMARY KEY (targetContractNo, id))",
		// estimate
		"CREATE TABLE estimate ("
				+ "id VARCHAR(36), animalId VARCHAR(64), contract VARCHAR(256), coverage INTEGER, "
				+ "currentDoctorId VARCHAR(64), discountAmount DECIMAL(15,3), estimateAmount DECIMAL(15,3), "
				+ "estimateAmountRound DECIMAL(15,3), estimateDate DATE, estimateName VARCHAR(256), "
				+ "estimateNo VARCHAR(256), insuranceAmount DECIMAL(15,3), insuranceStatus INTEGER, "
				+ "invoiceFlag INTEGER, issuerId VARCHAR(64), keeperDiscount DECIMAL(15,3), "
				+ "message VARCHAR(4000), operation INTEGER, operationLimitCredit DECIMAL(15,3), "
				+ "policyNumber VARCHAR(256), ratio DECIMAL(15,3), reduction DECIMAL(15,3), "
				+ "rv1 VARCHAR(256), rv1Enable INTEGER, rv1Id VARCHAR(64), rv1MedicalItemId VARCHAR(64), "
				+ "rv1Payment INTEGER, rv1Price DECIMAL(15,3), rv2 VARCHAR(256), rv2Enable INTEGER, "
				+ "rv2Id VARCHAR(64), rv2MedicalItemId VARCHAR(64), rv2Payment INTEGER, "
				+ "rv2Price DECIMAL(15,3), stay INTEGER, stayCount INTEGER, stayLimitCredit DECIMAL(15,3), "
				+ "subtotal DECIMAL(15,3), subtotalRound DECIMAL(15,3), tax DECIMAL(15,3), "
				+ "taxIncluded INTEGER, visit INTEGER, visitLimitCredit DECIMAL(15,3), deleteFlag INTEGER, "
				+ "createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, "
				+ "appKind INTEGER, appVersion VARCHAR(24), contractNo VARCHAR(25), "
				+ "targetContractNo VARCHAR(25), CONSTRAINT PK_estimate PRIMARY KEY (targetContractNo, id))",
		// hospital
		"CREATE TABLE hospital ("
				+ "id VARCHAR(36), address VARCHAR(256), addressDetail VARCHAR(256), "
				+ "alertSettingAnamnesis INTEGER, alertSettingDeposit INTEGER, "
				+ "alertSettingDrugAbnormality INTEGER, alertSettingFiraria INTEGER, "
				+ "alertSettingRecept INTEGER, alertSettingVaccine INTEGER, anicomCode VARCHAR(256), "
				+ "anicomGoFacilityId VARCHAR(64), anicomGoOption INTEGER, bankAccountHolder VARCHAR(256), "
				+ "bankAccountNo VARCHAR(256), bankAccountType VARCHAR(256), bankBranchName VARCHAR(256), "
				+ "bankBranchNo VARCHAR(256), bankName VARCHAR(256), billName VARCHAR(256), "
				+ "centralizedCustomerGroupNo VARCHAR(256), chiefPhysicianSetting INTEGER, "
				+ "commonSearchScope INTEGER, consultationHours VARCHAR(4000), currentDoctorSetting INTEGER, "
				+ "customerUniformNumberSetting INTEGER, directorName VARCHAR(256), examFetchOption INTEGER, "
				+ "extExamOption INTEGER, faxNo VARCHAR(256), fcrExamOption INTEGER, groupNo INTEGER, "
				+ "hospitalUrl VARCHAR(256), insuranceCoverageSettingExam INTEGER, "
				+ "insuranceCoverageSettingRecept INTEGER, interviewSheetFlag INTEGER, "
				+ "ipadFederationFlag INTEGER, ipetCode VARCHAR(256), kana VARCHAR(256), "
				+ "karteNoFirstDigit INTEGER, karteNoPrefix VARCHAR(256), karteNoSecondDigit INTEGER, "
				+ "licenseId VARCHAR(64), logoFile BLOB, mailAddress VARCHAR(256), "
				+ "mailNotifySetting INTEGER, memo VARCHAR(4000), name VARCHAR(256), "
				+ "pethrServiceStatus VARCHAR(256), pethrServiceStatusUpdated VARCHAR(256), "
				+ "phoneNo VARCHAR(256), postalRegionCode VARCHAR(256), postalTownCode VARCHAR(256), "
				+ "searchDefaultCursor INTEGER, signageOption INTEGER, termsAgreeDate DATE, "
				+ "trimingFlag INTEGER, validWaonId VARCHAR(64), waonIdSetting INTEGER, deleteFlag INTEGER, "
				+ "createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, "
				+ "appKind INTEGER, appVersion VARCHAR(24), contractNo VARCHAR(25), "
				+ "targetContractNo VARCHAR(25), CONSTRAINT PK_hospital PRIMARY KEY (targetContractNo, id))",
		// hospitalDetail
		"CREATE TABLE hospitalDetail ("
				+ "id VARCHAR(36), extendKindValue VARCHAR(256), extendTextValue VARCHAR(4000), "
				+ "hospitalId VARCHAR(64), kind INTEGER, kindValue VARCHAR(256), textValue VARCHAR(4000), "
				+ "deleteFlag INTEGER, createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, "
				+ "updatedAt TIMESTAMP, appKind INTEGER, appVersion VARCHAR(24), contractNo VARCHAR(25), "
				+ "targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_hospitalDetail PRIMARY KEY (targetContractNo, id))",
		// insuranceCompanyMaster
		"CREATE TABLE insuranceCompanyMaster ("
				+ "id VARCHAR(36), abbreviation VARCHAR(256), category VARCHAR(256), displayOrder INTEGER, "
				+ "itemId INTEGER, label VARCHAR(256), memo VARCHAR(4000), parentCategory VARCHAR(256), "
				+ "parentItemId INTEGER, unitedFlag INTEGER, deleteFlag INTEGER, "
				+ "targetContractNo VARCHAR(25))",
		// insuranceMaster
		"CREATE TABLE insuranceMaster ("
				+ "id VARCHAR(36), appUse INTEGER, category VARCHAR(256), displayOrder INTEGER, "
				+ "insuranceCompany INTEGER, insuranceRatio DECIMAL(15,3), itemId INTEGER, "
				+ "label VARCHAR(256), limitHospitalizationAmount DECIMAL(15,3), "
				+ "limitHospitalizationTimes INTEGER, limitOperationAmount DECIMAL(15,3), "
				+ "limitOperationTimes INTEGER, limitVisitsAmount DECIMAL(15,3), limitVisitsTimes INTEGER, "
				+ "memo VARCHAR(4000), parentCategory VARCHAR(256), parentItemId INTEGER, "
				+ "unitedFlag INTEGER, deleteFlag INTEGER, targetContractNo VARCHAR(25))",
		// keeper
		"CREATE TABLE keeper ("
				+ "id VARCHAR(36), addressDetailFirst VARCHAR(256), addressDetailSecond VARCHAR(256), "
				+ "addressFirst VARCHAR(256), addressSecond VARCHAR(256), billNameFirst VARCHAR(256), "
				+ "billNameSecond VARCHAR(256), crossSearchString VARCHAR(4000), "
				+ "customerUniformNumber VARCHAR(256), discount INTEGER, dmMail INTEGER, dmPost INTEGER, "
				+ "emContactInfoFirst VARCHAR(256), emContactInfoSecond VARCHAR(256), "
				+ "emPhoneNoFirst VARCHAR(256), emPhoneNoSecond VARCHAR(256), familyName VARCHAR(256), "
				+ "familyNameKana VARCHAR(256), faxNoFirst VARCHAR(256), faxNoSecond VARCHAR(256), "
				+ "firstName VARCHAR(256), firstNameKana VARCHAR(256), introducerId VARCHAR(64), "
				+ "introducerName VARCHAR(256), job INTEGER, keeperMemo VARCHAR(4000), "
				+ "liveAnimalBird INTEGER, liveAnimalCat INTEGER, liveAnimalDog INTEGER, "
				+ "liveAnimalFerret INTEGER, liveAnimalOther INTEGER, liveAnimalRabbit INTEGER, "
				+ "mailAddressFirst VARCHAR(256), mailAddressSecond VARCHAR(256), "
				+ "mobilePhoneNoFirst VARCHAR(256), mobilePhoneNoSecond VARCHAR(256), "
				+ "phoneNoFirst VARCHAR(256), phoneNoSecond VARCHAR(256), "
				+ "postalRegionCodeFirst VARCHAR(256), postalRegionCodeSecond VARCHAR(256), "
				+ "postalTownCodeFirst VARCHAR(256), postalTownCodeSecond VARCHAR(256), preRegist INTEGER, "
				+ "registDate DATE, type1 INTEGER, type2 INTEGER, type3 INTEGER, visitReason INTEGER, "
				+ "deleteFlag INTEGER, createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, "
				+ "updatedAt TIMESTAMP, appKind INTEGER, appVersion VARCHAR(24), contractNo VARCHAR(25), "
				+ "targetContractNo VARCHAR(25), CONSTRAINT PK_keeper PRIMARY KEY (targetContractNo, id))",
		// master
		"CREATE TABLE master ("
				+ "id VARCHAR(36), appUse INTEGER, category VARCHAR(256), displayOrder INTEGER, "
				+ "hospitalUse INTEGER, itemId INTEGER, label VARCHAR(256), memo VARCHAR(4000), "
				+ "parentCategory VARCHAR(256), parentItemId INTEGER, unitedFlag INTEGER, "
				+ "deleteFlag INTEGER, targetContractNo VARCHAR(25))",
		// masterManagement
		"CREATE TABLE masterManagement ("
				+ "id VARCHAR(36), appUse INTEGER, category VARCHAR(256), displayOrder INTEGER, "
				+ "editable INTEGER, hospitalUse INTEGER, itemId INTEGER, label VARCHAR(256), "
				+ "labelKana VARCHAR(256), memo VARCHAR(4000), normalMaster INTEGER, "
				+ "parentCategory VARCHAR(256), parentItemId INTEGER, deleteFlag INTEGER, "
				+ "createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, "
				+ "targetContractNo VARCHAR(25))",
		// medical
		"CREATE TABLE medical ("
				+ "id VARCHAR(36), animalId VARCHAR(64), approvalNumberAnicom VARCHAR(256), "
				+ "charge DECIMAL(15,3), chargedFlag INTEGER, chargeExclusionFlag INTEGER, "
				+ "chargeRound DECIMAL(15,3), contract VARCHAR(256), contractName VARCHAR(256), "
				+ "coverage INTEGER, currentDoctorId VARCHAR(64), depositAnicomBaby DECIMAL(15,3), "
				+ "depositAnimalUnit DECIMAL(15,3), depositCard DECIMAL(15,3), depositCash DECIMAL(15,3), "
				+ "depositDate DATE, depositElectronicMoney DECIMAL(15,3), depositGift DECIMAL(15,3), "
				+ "depositGiftAdjustment DECIMAL(15,3), depositKind INTEGER, depositLoan DECIMAL(15,3), "
				+ "depositNow DECIMAL(15,3), depositOffset INTEGER, depositOther DECIMAL(15,3), "
				+ "depositPetInsuranceOther DECIMAL(15,3), depositReturnWay INTEGER, "
				+ "depositTransfer DECIMAL(15,3), diagnosisClass1 VARCHAR(256), "
				+ "diagnosisClass2 VARCHAR(256), diagnosisClassId1 INTEGER, diagnosisClassId2 INTEGER, "
				+ "diagnosisName1 VARCHAR(256), diagnosisName2 VARCHAR(256), diagnosisNameId1 INTEGER, "
				+ "diagnosisNameId2 INTEGER, dischargeDateAnicom DATE, discountAmount DECIMAL(15,3), "
				+ "diseaseDateAnicom VARCHAR(256), editStatus INTEGER, endDate DATE, exemptionFlag INTEGER, "
				+ "insuranceAmount DECIMAL(15,3), insuranceStatus INTEGER, "
				+ "insuranceTargetPrice DECIMAL(15,3), interim1 INTEGER, interim2 INTEGER, "
				+ "invoiceRegistrationNo VARCHAR(256), issuerId VARCHAR(64), keeperDiscount DECIMAL(15,3), "
				+ "medicalDate DATE, medicalTime INTEGER, memo VARCHAR(4000), notCoveredBeauty INTEGER, "
				+ "notCoveredBirth INTEGER, notCoveredBirthControl INTEGER, notCoveredDailyCare INTEGER, "
				+ "notCoveredHernia INTEGER, notCoveredNonDrag INTEGER, notCoveredOther INTEGER, "
				+ "notCoveredOtherDetail VARCHAR(4000), notCoveredPrevention INTEGER, operation INTEGER, "
				+ "operationDateAnicom DATE, operationLimitCredit DECIMAL(15,3), "
				+ "originalReceiptNo VARCHAR(256), paymentMethodNameOther VARCHAR(256), "
				+ "policyNumberAnicom VARCHAR(256), printedFlag INTEGER, ratio DECIMAL(15,3), "
				+ "receiptNo VARCHAR(256), receiptType INTEGER, receptId VARCHAR(64), "
				+ "receptInfoId VARCHAR(64), reduction DECIMAL(15,3), roundDiscountFlag INTEGER, "
				+ "rv1 VARCHAR(256), rv1Enable INTEGER, rv1Id VARCHAR(64), rv1MedicalItemId VARCHAR(64), "
				+ "rv1Payment INTEGER, rv1Price DECIMAL(15,3), rv2 VARCHAR(256), rv2Enable INTEGER, "
				+ "rv2Id VARCHAR(64), rv2MedicalItemId VARCHAR(64), rv2Payment INTEGER, "
				+ "rv2Price DECIMAL(15,3), sendLastDate TIMESTAMP, startDate DATE, stay INTEGER, "
				+ "stayCount INTEGER, stayDateAnicom DATE, stayLimitCredit DECIMAL(15,3), "
				+ "subtotal DECIMAL(15,3), subtotalRound DECIMAL(15,3), tax DECIMAL(15,3), "
				+ "taxIncluded INTEGER, visit INTEGER, visitDateAnicom DATE, visitLimitCredit DECIMAL(15,3), "
				+ "deleteFlag INTEGER, createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, "
				+ "updatedAt TIMESTAMP, appKind INTEGER, appVersion VARCHAR(24), contractNo VARCHAR(25), "
				+ "targetContractNo VARCHAR(25), CONSTRAINT PK_medical PRIMARY KEY (targetContractNo, id))",
		// medicalDetail
		"CREATE TABLE medicalDetail ("
				+ "id VARCHAR(36), count DECIMAL(15,3), discount DECIMAL(15,3), discountTarget INTEGER, "
				+ "displayOrder INTEGER, estimateId VARCHAR(64), item VARCHAR(256), itemNo VARCHAR(256), "
				+ "medicalClass VARCHAR(256), medicalClassId INTEGER, medicalId VARCHAR(64), "
				+ "medicalItemId VARCHAR(64), prevention VARCHAR(256), preventionId INTEGER, "
				+ "price DECIMAL(15,3), reflectTotalDiscount DECIMAL(15,3), target INTEGER, taxable INTEGER, "
				+ "templateId VARCHAR(64), total DECIMAL(15,3), deleteFlag INTEGER, createdBy VARCHAR(64), "
				+ "updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, appKind INTEGER, "
				+ "appVersion VARCHAR(24), contractNo VARCHAR(25), targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_medicalDetail PRIMARY KEY (targetContractNo, id))",
		// medicalServiceItem
		"CREATE TABLE medicalServiceItem ("
				+ "id VARCHAR(36), anicomInsured INTEGER, appUse INTEGER, category VARCHAR(256), "
				+ "discount INTEGER, displayOrder INTEGER, hospitalUse INTEGER, ipetInsured INTEGER, "
				+ "itemId INTEGER, label VARCHAR(256), labelCustomerDisplay VARCHAR(256), "
				+ "labelElectronicMedicalRecords VARCHAR(256), labelHiragana VARCHAR(256), "
				+ "medicalAmount DECIMAL(15,3), medicalDivision INTEGER, medicalExaminationDivision INTEGER, "
				+ "medicalNumber VARCHAR(256), medicalTreatmentDivision INTEGER, medicineCompany INTEGER, "
				+ "medicineDivision INTEGER, medicineId VARCHAR(64), medicineRoute INTEGER, "
				+ "medicineUnit INTEGER, memo VARCHAR(4000), parentCategory VARCHAR(256), "
				+ "parentItemId INTEGER, preventionDivision INTEGER, primaryIngredient VARCHAR(256), "
				+ "primaryIngredientHiragana VARCHAR(256), taxable INTEGER, unitedFlag INTEGER, "
				+ "deleteFlag INTEGER, targetContractNo VARCHAR(25))",
		// medicine
		"CREATE TABLE medicine ("
				+ "id VARCHAR(36), corporateManagementCode VARCHAR(256), displayOrder INTEGER, "
				+ "dosingTimeBeforeSleep INTEGER, dosingTimeMorning INTEGER, dosingTimeNight INTEGER, "
				+ "dosingTimeNoon INTEGER, efficacy VARCHAR(4000), hospitalUse INTEGER, "
				+ "importantPoint VARCHAR(4000), ingredient VARCHAR(256), manufacturerName VARCHAR(256), "
				+ "medicineManagementCode VARCHAR(256), name VARCHAR(256), note VARCHAR(4000), "
				+ "pcsUpdated VARCHAR(4000), photoFile BLOB, photoName VARCHAR(256), usage VARCHAR(4000), "
				+ "usageUnit VARCHAR(256), deleteFlag INTEGER, createdBy VARCHAR(64), updatedBy VARCHAR(64), "
				+ "createdAt TIMESTAMP, updatedAt TIMESTAMP, appKind INTEGER, appVersion VARCHAR(24), "
				+ "contractNo VARCHAR(25), targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_medicine PRIMARY KEY (targetContractNo, id))",
		// medicineSubject
		"CREATE TABLE medicineSubject ("
				+ "id VARCHAR(36), corporateManagementCode VARCHAR(256), displayOrder INTEGER, "
				+ "hospitalUse INTEGER, subjectName VARCHAR(256), deleteFlag INTEGER, createdBy VARCHAR(64), "
				+ "updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, appKind INTEGER, "
				+ "appVersion VARCHAR(24), contractNo VARCHAR(25), targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_medicineSubject PRIMARY KEY (targetContractNo, id))",
		// ownerProperty
		"CREATE TABLE ownerProperty ("
				+ "id VARCHAR(36), category VARCHAR(256), displayOrder INTEGER, hospitalUse INTEGER, "
				+ "itemId INTEGER, label VARCHAR(256), memo VARCHAR(4000), parentCategory VARCHAR(256), "
				+ "parentItemId INTEGER, unitedFlag INTEGER, url VARCHAR(256), deleteFlag INTEGER, "
				+ "targetContractNo VARCHAR(25))",
		// patientProperty
		"CREATE TABLE patientProperty ("
				+ "id VARCHAR(36), category VARCHAR(256), displayOrder INTEGER, hospitalUse INTEGER, "
				+ "itemId INTEGER, label VARCHAR(256), memo VARCHAR(4000), parentCategory VARCHAR(256), "
				+ "parentItemId INTEGER, unitedFlag INTEGER, url VARCHAR(256), deleteFlag INTEGER, "
				+ "targetContractNo VARCHAR(25))",
		// photo
		"CREATE TABLE photo ("
				+ "id VARCHAR(36), animalId VARCHAR(64), file BLOB, deleteFlag INTEGER, "
				+ "createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, "
				+ "appKind INTEGER, appVersion VARCHAR(24), contractNo VARCHAR(25), "
				+ "targetContractNo VARCHAR(25), CONSTRAINT PK_photo PRIMARY KEY (targetContractNo, id))",
		// preventInfo
		"CREATE TABLE preventInfo ("
				+ "id VARCHAR(36), animalId VARCHAR(64), filariaAllYearAdministered INTEGER, "
				+ "filariaDmUnnecessary INTEGER, fleaMiteDmUnnecessary INTEGER, rabiesDmUnnecessary INTEGER, "
				+ "registDate DATE, registNoFirst VARCHAR(256), registNoSecond VARCHAR(256), "
				+ "vaccineDmUnnecessary INTEGER, deleteFlag INTEGER, createdBy VARCHAR(64), "
				+ "updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, appKind INTEGER, "
				+ "appVersion VARCHAR(24), contractNo VARCHAR(25), targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_preventInfo PRIMARY KEY (targetContractNo, id))",
		// pushNotification
		"CREATE TABLE pushNotification ("
				+ "id VARCHAR(36), imageFileName VARCHAR(4000), informationDeleteFlag INTEGER, "
				+ "informationId VARCHAR(64), message VARCHAR(32672), sendCount INTEGER, sendDate TIMESTAMP, "
				+ "title VARCHAR(32672), unit INTEGER, deleteFlag INTEGER, createdBy VARCHAR(64), "
				+ "updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, appKind INTEGER, "
				+ "appVersion VARCHAR(24), contractNo VARCHAR(25), targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_pushNotification PRIMARY KEY (targetContractNo, id))",
		// pushNotificationDestination
		"CREATE TABLE pushNotificationDestination ("
				+ "id VARCHAR(36), animalId VARCHAR(64), keeperId VARCHAR(64), nextDate DATE, "
				+ "pushNotificationId VARCHAR(64), successFlag INTEGER, deleteFlag INTEGER, "
				+ "createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, "
				+ "appKind INTEGER, appVersion VARCHAR(24), contractNo VARCHAR(25), "
				+ "targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_pushNotificationDestination PRIMARY KEY (targetContractNo, id))",
		// receptInfo
		"CREATE TABLE receptInfo ("
				+ "id VARCHAR(36), accountClosedDate TIMESTAMP, animalId VARCHAR(64), "
				+ "currentDoctorId VARCHAR(64), dispensingDate TIMESTAMP, inspectionDate TIMESTAMP, "
				+ "insuranceApplyFlag INTEGER, karteStatus INTEGER, karteStatusDate TIMESTAMP, "
				+ "leaveDate TIMESTAMP, medicalCareDate TIMESTAMP, newReceiptFlag INTEGER, "
				+ "preKarteStatus INTEGER, prescriptionFlag INTEGER, receptionDate DATE, "
				+ "receptionNo VARCHAR(256), receptionTime TIMESTAMP, specificEnteredDate TIMESTAMP, "
				+ "stayFlag INTEGER, subKarteStatus INTEGER, temporaryReason VARCHAR(4000), "
				+ "trimmingDate TIMESTAMP, visitPurpose INTEGER, deleteFlag INTEGER, createdBy VARCHAR(64), "
				+ "updatedBy VARCHAR(64), createdAt TIMESTAMP, updatedAt TIMESTAMP, appKind INTEGER, "
				+ "appVersion VARCHAR(24), contractNo VARCHAR(25), targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_receptInfo PRIMARY KEY (targetContractNo, id))",
		// recommendedTreatment
		"CREATE TABLE recommendedTreatment ("
				+ "id VARCHAR(36), category VARCHAR(256), diagnosisNameMedium INTEGER, displayOrder INTEGER, "
				+ "hospitalUse INTEGER, itemId INTEGER, label VARCHAR(256), medicalServiceItem VARCHAR(256), "
				+ "memo VARCHAR(4000), parentCategory VARCHAR(256), parentItemId INTEGER, "
				+ "unitedFlag INTEGER, deleteFlag INTEGER, createdBy VARCHAR(64), updatedBy VARCHAR(64), "
				+ "targetContractNo VARCHAR(25))",
		// relationLink
		"CREATE TABLE relationLink ("
				+ "id VARCHAR(36), category VARCHAR(256), childCategory VARCHAR(256), "
				+ "childPrimaryKey VARCHAR(256), displayOrder INTEGER, hospitalUse INTEGER, itemId INTEGER, "
				+ "memo VARCHAR(4000), parentCategory VARCHAR(256), parentPrimaryKey VARCHAR(256), "
				+ "unitedFlag INTEGER, deleteFlag INTEGER, targetContractNo VARCHAR(25))",
		// sex
		"CREATE TABLE sex ("
				+ "id VARCHAR(36), abbreviation VARCHAR(256), appUse INTEGER, category VARCHAR(256), "
				+ "displayOrder INTEGER, itemId INTEGER, label VARCHAR(256), memo VARCHAR(4000), "
				+ "parentCategory VARCHAR(256), parentItemId INTEGER, sign VARCHAR(256), unitedFlag INTEGER, "
				+ "deleteFlag INTEGER, targetContractNo VARCHAR(25))",
		// staff
		"CREATE TABLE staff ("
				+ "id VARCHAR(36), department INTEGER, familyName VARCHAR(256), familyNameKana VARCHAR(256), "
				+ "firstName VARCHAR(256), firstNameKana VARCHAR(256), kana VARCHAR(256), name VARCHAR(256), "
				+ "occupation INTEGER, pwd VARCHAR(256), role INTEGER, stopFlag INTEGER, "
				+ "userId VARCHAR(256), deleteFlag INTEGER, createdBy VARCHAR(64), updatedBy VARCHAR(64), "
				+ "createdAt TIMESTAMP, updatedAt TIMESTAMP, appKind INTEGER, appVersion VARCHAR(24), "
				+ "contractNo VARCHAR(25), targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_staff PRIMARY KEY (targetContractNo, id))",
		// syncInfoManager
		"CREATE TABLE syncInfoManager ("
				+ "keyName VARCHAR(256), lastUpdated VARCHAR(64), targetContractNo VARCHAR(25))",
		// taxMaster
		"CREATE TABLE taxMaster ("
				+ "id VARCHAR(36), appUse INTEGER, category VARCHAR(256), displayOrder INTEGER, "
				+ "endAt TIMESTAMP, itemId INTEGER, label VARCHAR(256), memo VARCHAR(4000), "
				+ "parentCategory VARCHAR(256), parentItemId INTEGER, startAt TIMESTAMP, unitedFlag INTEGER, "
				+ "deleteFlag INTEGER, targetContractNo VARCHAR(25))",
		// vmoSendManagement
		"CREATE TABLE vmoSendManagement ("
				+ "id VARCHAR(36), kbn INTEGER, managementId VARCHAR(64), sendDate TIMESTAMP, "
				+ "deleteFlag INTEGER, createdBy VARCHAR(64), updatedBy VARCHAR(64), createdAt TIMESTAMP, "
				+ "updatedAt TIMESTAMP, appKind INTEGER, appVersion VARCHAR(24), contractNo VARCHAR(25), "
				+ "targetContractNo VARCHAR(25), "
				+ "CONSTRAINT PK_vmoSendManagement PRIMARY KEY (targetContractNo, id))",
		// animalIdsNeedsDepositTotalCacheUpdate
		AnimalIdsNeedsDepositTotalCacheUpdateModel.CREATE_TABLE,
	};

	/**
	 * 初回起動時に作成するインデックス
	 * Modelのテーブル作成後に実行する。SQLのヒント（--DERBY-PROPERTIES index=...）で指定される名前を含む。
	 */
	public static final String[] CREATE_INDEXES = {
		// 診療一覧・日計（診療日・入金日の範囲）
		"CREATE INDEX MEDICAL_INDEX_S1 ON medical (medicalDate, depositDate, deleteFlag)",
		"CREATE INDEX MEDICAL_INDEX_S2 ON medical (animalId, targetContractNo)",
		"CREATE INDEX MEDICAL_INDEX_S3 ON medical (receptInfoId)",
		// 予防（差額請求）の入金一覧
		"CREATE INDEX MEDICAL_INDEX_S10 ON medical (targetContractNo, depositDate, animalId)",
		"CREATE INDEX MEDICALDETAIL_INDEX_S1 ON medicalDetail (medicalId)",
		"CREATE INDEX MEDICALDETAIL_INDEX_S2 ON medicalDetail (estimateId)",
		"CREATE INDEX MEDICALDETAIL_INDEX_S3 ON medicalDetail (templateId)",
		// 会計一覧（入金）
		"CREATE INDEX DEPOSITRECEIPT_INDEX_S1 ON depositReceipt (animalId, depositDate, deleteFlag)",
		"CREATE INDEX RECEPTINFO_INDEX_S1 ON receptInfo (animalId)",
		// 受付一覧：滞在中
		"CREATE INDEX RECEPTINFO_INDEX_S2 ON receptInfo (stayFlag, receptionTime, deleteFlag)",
		// 受付一覧：退院日の範囲
		"CREATE INDEX RECEPTINFO_INDEX_S3 ON receptInfo (leaveDate, receptionTime)",
		// 受付一覧：受付日時の範囲
		"CREATE INDEX RECEPTINFO_INDEX_S5 ON receptInfo (receptionTime, stayFlag)",
		"CREATE INDEX ANIMAL_INDEX_S1 ON animal (keeperId)",
		"CREATE INDEX ANIMAL_INDEX_S2 ON animal (karteNoFirst, karteNoSecond)",
		"CREATE INDEX ESTIMATE_INDEX_S1 ON estimate (animalId)",
		"CREATE INDEX PREVENTINFO_INDEX_S1 ON preventInfo (animalId)",
		"CREATE INDEX PHOTO_INDEX_S1 ON photo (animalId)",
		"CREATE INDEX MASTER_INDEX_S1 ON master (category, itemId)",
		"CREATE INDEX DEPOSITTOTALCACHE_INDEX_S1 ON depositTotalCache (id)",
	};

	/**
	 * 初回起動時に作成する関数
	 * モデルのSQLが呼び出す、Derbyにない関数。実体はこのクラスのstaticメソッド。
	 */
	public static final String[] CREATE_FUNCTIONS = {
		// 領収書番号の並べ替えキー（数字部分を桁揃え）
		"CREATE FUNCTION createSortReceptNo (receiptNo VARCHAR(256)) RETURNS VARCHAR(1024) "
				+ "LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL DETERMINISTIC RETURNS NULL ON NULL INPUT "
				+ "EXTERNAL NAME 'com.belnonex.jp.kiki.db.CommonDefineSQL.createSortReceptNo'",
		// 年・月・日の文字列からyyyy-mm-dd形式の日付文字列を作成
		"CREATE FUNCTION createYmd (y VARCHAR(32), m VARCHAR(32), d VARCHAR(32)) RETURNS VARCHAR(10) "
				+ "LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL DETERMINISTIC CALLED ON NULL INPUT "
				+ "EXTERNAL NAME 'com.belnonex.jp.kiki.db.CommonDefineSQL.createYmd'",
		// 正規表現による文字列置換（String.replaceAll）
		"CREATE FUNCTION replaceAll (str VARCHAR(4000), regex VARCHAR(256), replacement VARCHAR(256)) "
				+ "RETURNS VARCHAR(4000) "
				+ "LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL DETERMINISTIC RETURNS NULL ON NULL INPUT "
				+ "EXTERNAL NAME 'com.belnonex.jp.kiki.db.CommonDefineSQL.replaceAll'",
	};

	/**
	 * DB再作成時に削除するテーブル
	 * 初回作成（CREATE_TABLES、各Modelのテーブル、dbManagement）で作成される全テーブルと、CREATE_FUNCTIONSの関数。
	 */
	public static final String[] DROP_TABLES = {
		// CREATE_TABLES
		"DROP TABLE accountSetting",
		"DROP TABLE anesthesia",
		"DROP TABLE animal",
		"DROP TABLE cashPayment",
		"DROP TABLE centralizedCustomer",
		"DROP TABLE chiefComplaintMaster",
		"DROP TABLE depositReceipt",
		"DROP TABLE depositTotalCache",
		"DROP TABLE differentialDiagnosis",
		"DROP TABLE discount",
		"DROP TABLE eatingFoodResult",
		"DROP TABLE eparkAppointment",
		"DROP TABLE estimate",
		"DROP TABLE hospital",
		"DROP TABLE hospitalDetail",
		"DROP TABLE insuranceCompanyMaster",
		"DROP TABLE insuranceMaster",
		"DROP TABLE keeper",
		"DROP TABLE master",
		"DROP TABLE masterManagement",
		"DROP TABLE medical",
		"DROP TABLE medicalDetail",
		"DROP TABLE medicalServiceItem",
		"DROP TABLE medicine",
		"DROP TABLE medicineSubject",
		"DROP TABLE ownerProperty",
		"DROP TABLE patientProperty",
		"DROP TABLE photo",
		"DROP TABLE preventInfo",
		"DROP TABLE pushNotification",
		"DROP TABLE pushNotificationDestination",
		"DROP TABLE pushNotificationTemplate",
		"DROP TABLE receptInfo",
		"DROP TABLE recommendedTreatment",
		"DROP TABLE relationLink",
		"DROP TABLE sex",
		"DROP TABLE staff",
		"DROP TABLE syncInfoManager",
		"DROP TABLE taxMaster",
		"DROP TABLE vmoSendManagement",
		"DROP TABLE animalIdsNeedsDepositTotalCacheUpdate",
		// 各Model（AbstractBaseModelのサブクラス）のテーブル
		"DROP TABLE action",
		"DROP TABLE anicomGoAppointment",
		"DROP TABLE anicomGoAppointmentInterview",
		"DROP TABLE anicomGoCourseInfo",
		"DROP TABLE appointment",
		"DROP TABLE certificatePrintHistory",
		"DROP TABLE examFetch",
		"DROP TABLE examFetchDetail",
		"DROP TABLE examination",
		"DROP TABLE extExamination",
		"DROP TABLE extExaminationDetail",
		"DROP TABLE fujiFilmExamination",
		"DROP TABLE fujiFilmExaminationDetail",
		"DROP TABLE inspectionReference",
		"DROP TABLE inspectionReferenceDetail",
		"DROP TABLE karte",
		"DROP TABLE mailTemplate",
		"DROP TABLE masterLabelHistory",
		"DROP TABLE MasterMergeManagement",
		"DROP TABLE medicalInsuranceCoverage",
		"DROP TABLE medicalMemo",
		"DROP TABLE medicalPhoto",
		"DROP TABLE medicalPhotoDetail",
		"DROP TABLE medicalTemplate",
		"DROP TABLE medicationHistory",
		"DROP TABLE medicineTemplate",
		"DROP TABLE medicineTemplateDetail",
		"DROP TABLE multiSearchCriteria",
		"DROP TABLE preventive",
		"DROP TABLE printSetting",
		"DROP TABLE somatometry",
		"DROP TABLE staffNameHistory",
		// DBバージョン管理
		"DROP TABLE dbManagement",
		// CREATE_FUNCTIONSの関数（再作成時に重複しないよう削除する）
		"DROP FUNCTION createSortReceptNo",
		"DROP FUNCTION createYmd",
		"DROP FUNCTION replaceAll",
	};

	/**
	 * DBバージョンごとのアップグレード用SQL
	 * key：アップグレード前のDBバージョン、value：そのバージョンから次のバージョンへ上げるSQL。
	 * 新規作成はバージョン37のスキーマで行うため、パッチを必要とする旧バージョンはない。
	 * SQL中の文字列CONTRACTNOは契約番号に置き換えて実行される。
	 */
	public static final Map<String, String[]> DB_VERSION_PATCH =
			Collections.unmodifiableMap(new HashMap<String, String[]>());


	/**
	 * 動物検索条件（animal a。次回来院日指定時は予約を集約した ap2 を結合済み）
	 * "〜TargetContractNo"のキーは病院固有のマスタ項目用で、項目値の後に契約番号をバインドする。
	 */
	public static final Map<String, String> SELECT_ANIMAL_SEARCH_CONDITIONS;
	static {
		// Builds the animal-search fragments in a plain HashMap and only then publishes them. Most
		// fragments start with " AND ", so they can only follow an existing predicate in the
		// caller's WHERE clause. The number of `?` in a fragment is the number of values the
		// caller must bind for that key, in the order the `?` appear.
		Map<String, String> map = new HashMap<String, String>();
		map.put("stopFlag", " AND a.stopFlag = ? ");
		map.put("stopDateStart", " AND a.stopDate >= ? ");
		map.put("stopDateEnd", " AND a.stopDate <= ? ");
		// The fragment adds no wildcard of its own. Any `%` or `_` for a partial match must
		// already be in the bound string, and a value without wildcards matches only the exact
		// chart number.
		map.put("karteNoFirst", " AND a.karteNoFirst LIKE ? ");
		map.put("karteNoSecond", " AND a.karteNoSecond LIKE ? ");
		// This fragment has two placeholders, one for the name column and one for the kana column.
		// The caller binds a value for each; an animal matches when either column fits.
		map.put("name", " AND (a.name LIKE ? OR a.kana LIKE ?) ");
		// Each call registers two keys. For example, "stopReason" gives " AND a.stopReason = ? "
		// with one bind. "stopReasonTargetContractNo" gives " AND a.stopReason = ? AND
		// a.targetContractNo = ? " with two binds: the item value first, then the contract number.
		putMasterItemCondition(map, "stopReason", "a.stopReason", "a.targetContractNo");
		putMasterItemCondition(map, "species", "a.species", "a.targetContractNo");
		putMasterItemCondition(map, "variety", "a.variety", "a.targetContractNo");
		putMasterItemCondition(map, "furColor", "a.furColor", "a.targetContractNo");
		putMasterItemCondition(map, "sex", "a.sex", "a.targetContractNo");
		putMasterItemCondition(map, "size", "a.size", "a.targetContractNo");
		putMasterItemCondition(map, "animalCharacter", "a.animalCharacter", "a.targetContractNo");
		putMasterItemCondition(map, "obtainRute", "a.obtainRute", "a.targetContractNo");
		putMasterItemCondition(map, "lifeEnvironment", "a.lifeEnvironment", "a.targetContractNo");
		putMasterItemCondition(map, "dailyMeal", "a.dailyMeal", "a.targetContractNo");
		// An animal carries up to three type values, and it matches when any of type1, type2 or
		// type3 equals the value. That takes three binds, normally the same item value three
		// times. The TargetContractNo variant adds a fourth bind, the contract number, placed
		// last.
		map.put("type", " AND (a.type1 = ? OR a.type2 = ? OR a.type3 = ?) ");
		map.put("typeTargetContractNo", " AND (a.type1 = ? OR a.type2 = ? OR a.type3 = ?) AND a.targetContractNo = ? ");
		// Only the contract-qualified form is defined for the primary doctor, so a lookup of a
		// plain "primaryDoctorId" key in this map finds nothing. Its two binds are the doctor id
		// and then the contract number.
		map.put("primaryDoctorIdTargetContractNo", " AND a.primaryDoctorId = ? AND a.targetContractNo = ? ");
		// The year, month and day are stored as separate text columns, so createYmd first turns
		// them into "yyyy-mm-dd" and DATE() converts that for the comparison. For example, year
		// "2015" with an empty month and day becomes "2015-01-01". A blank or non-numeric year
		// yields NULL, so that animal drops out of both the start and the end condition.
		map.put("birthDateStart", " AND DATE(createYmd(a.birthYear, a.birthMonth, a.birthDay)) >= ? ");
		map.put("birthDateEnd", " AND DATE(createYmd(a.birthYear, a.birthMonth, a.birthDay)) <= ? ");
		// These bounds work the same way as the birth-date bounds but read the three birthControl
		// text columns. The start bound is inclusive (>=), and so is the end bound at the next
		// put.
		map.put("birthControlStart",
				" AND DATE(createYmd(a.birthControlYear, a.birthControlMonth, a.birthControlDay)) >= ? ");
		map.put("birthControlEnd",
				" AND DATE(createYmd(a.birthControlYear, a.birthControlMonth, a.birthControlDay)) <= ? ");
		map.put("microchipId", " AND a.microchipId LIKE ? ");
		map.put("microchipDateStart", " AND a.microchipDate >= ? ");
		map.put("microchipDateEnd", " AND a.microchipDate <= ? ");
		map.put("animalMemo", " AND a.animalMemo LIKE ? ");
		map.put("drugAbnormal", " AND a.drugAbnormal = ? ");
		map.put("medicalHistory", " AND a.medicalHistory = ? ");
		// This is the bare contract filter on the animal row. It is separate from the
		// TargetContractNo variants, which tie the contract number to one specific item condition.
		map.put("targetContractNo", " AND a.targetContractNo = ? ");
		// ステータス1〜4（チェックなしの位置には該当しない値がバインドされる）
		map.put("status", " AND a.status IN (?, ?, ?, ?) ");
		map.put("policyNumber", " AND a.policyNumber LIKE ? ");
		map.put("firstVisitedDateStart", " AND a.firstVisitedDate >= ? ");
		map.put("firstVisitedDateEnd", " AND a.firstVisitedDate <= ? ");
		map.put("latestVisitedDateStart", " AND a.latestVisitedDate >= ? ");
		map.put("latestVisitedDateEnd", " AND a.latestVisitedDate <= ? ");
		// The next-visit bounds read ap2.nextVisitDate rather than a column of animal. These two
		// keys are only valid in a query that has joined the ap2 aggregate; in any other query the
		// alias is undefined.
		map.put("nextVisitedDateStart", " AND ap2.nextVisitDate >= ? ");
		map.put("nextVisitedDateEnd", " AND ap2.nextVisitDate <= ? ");
		map.put("demiseDateStart", " AND a.demiseDate >= ? ");
		map.put("demiseDateEnd", " AND a.demiseDate <= ? ");
		// The unmodifiable wrapper means a caller that tries to put into the shared map gets an
		// UnsupportedOperationException instead of changing the conditions for every later search.
		SELECT_ANIMAL_SEARCH_CONDITIONS = Collections.unmodifiableMap(map);
	}

	/**
	 * 飼主検索条件（keeper k）
	 * 住所・電話番号の"〜First"/"〜Second"は先頭にANDを付けない（呼び出し側でANDとORで結合する）。
	 */
	public static final Map<String, String> SELECT_KEEPER_SEARCH_CONDITIONS;
	static {
		// These are the keeper-search fragments. The type, name and contract keys start with " AND
		// ", while the address and phone keys produced in the loop below do not.
		Map<String, String> map = new HashMap<String, String>();
		map.put("familyName", " AND (k.familyName LIKE ? OR k.familyNameKana LIKE ?) ");
		map.put("firstName", " AND (k.firstName LIKE ? OR k.firstNameKana LIKE ?) ");
		map.put("type", " AND (k.type1 = ? OR k.type2 = ? OR k.type3 = ?) ");
		map.put("typeTargetContractNo", " AND (k.type1 = ? OR k.type2 = ? OR k.type3 = ?) AND k.targetContractNo = ? ");
		// The loop runs once for the primary contact fields and once for the secondary ones,
		// registering seven keys each time, fourteen in all. For example, "addressFirst" maps to
		// "k.addressFirst LIKE ?". Because these fragments have no leading AND, the caller can
		// join the First and Second forms with OR inside its own parentheses.
		for (String part : new String[] { "First", "Second" }) {
			// Selecting by town code also pins the region code, so this fragment has two binds:
			// the region code first, then the town code. The plain postalRegionCode key below has
			// only the region bind.
			map.put("postalTownCode" + part,
					"k.postalRegionCode" + part + " = ? AND k.postalTownCode" + part + " = ?");
			map.put("postalRegionCode" + part, "k.postalRegionCode" + part + " = ?");
			map.put("address" + part, "k.address" + part + " LIKE ?");
			map.put("addressDetail" + part, "k.addressDetail" + part + " LIKE ?");
			map.put("billName" + part, "k.billName" + part + " LIKE ?");
			// Hyphens are stripped from the stored number before the LIKE, so a stored
			// "03-1234-5678" is compared as "0312345678". A bound pattern that still contains
			// hyphens will not match the stripped values.
			map.put("phoneNo" + part, "replaceAll(k.phoneNo" + part + ", '-', '') LIKE ?");
			map.put("mobilePhoneNo" + part, "replaceAll(k.mobilePhoneNo" + part + ", '-', '') LIKE ?");
		}
		// The map key and the column name differ here. "keeperJob" filters k.job, and
		// "keeperVisitReason" filters k.visitReason. Each key also gets its own TargetContractNo
		// variant with two binds.
		putMasterItemCondition(map, "keeperJob", "k.job", "k.targetContractNo");
		putMasterItemCondition(map, "keeperVisitReason", "k.visitReason", "k.targetContractNo");
		// 紹介者は半角・全角スペースを除いて比較する
		map.put("keeperIntroducer", " AND replaceAll(k.introducerName, '[ \u3000]', '') LIKE ? ");
		map.put("keeperMemo", " AND k.keeperMemo LIKE ? ");
		map.put("customerUniformNumber", " AND k.customerUniformNumber LIKE ? ");
		map.put("targetContractNo", " AND k.targetContractNo = ? ");
		SELECT_KEEPER_SEARCH_CONDITIONS = Collections.unmodifiableMap(map);
	}

	/**
	 * カルテ検索条件
	 * animalId、karteContents、otherMemo、karteId、parentId、targetContractNoはkarteのサブクエリ内（別名なし）、
	 * stopFlagは外側のanimal aに付く。%sには値を直接埋め込んだIN句のリストが入る。
	 */
	public static final Map<String, String> SELECT_KARTE_SEARCH_CONDITIONS;
	static {
		// Unlike the other maps, three of these fragments contain %s instead of `?`. The caller
		// fills the %s with a list of values written directly into the SQL, for example "animalId
		// IN ('a1', 'a2')", so nothing is bound for those keys.
		Map<String, String> map = new HashMap<String, String>();
		map.put("animalId", " AND animalId IN (%s) ");
		// The keys "karteContents", "otherMemo", "karteId" and "parentId" carry no leading AND.
		// The caller has to supply the connector when it combines them inside the karte subquery.
		map.put("karteContents", "text LIKE ?");
		map.put("otherMemo", "(text > '' OR text < '' OR path > '')");
		map.put("karteId", "id IN (%s)");
		map.put("parentId", "parentId IN (%s)");
		map.put("targetContractNo", " AND targetContractNo = ? ");
		// This is the one key here that names the outer animal alias. Appending it inside the
		// karte subquery, where only unqualified karte columns are used, would refer to the outer
		// row instead.
		map.put("stopFlag", " AND a.stopFlag = ? ");
		SELECT_KARTE_SEARCH_CONDITIONS = Collections.unmodifiableMap(map);
	}

	/**
	 * 対象病院の追加条件（WHERE直後に置く）
	 * targetContractNo：契約番号で絞り込む、targetContractNo_medicalPhoto：写真（別名mp）を契約番号で絞り込む、
	 * unspecified：絞り込まない。
	 */
	public static final Map<String, String> SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO;
	static {
		// Each value here is placed right after WHERE, so it has no leading AND. The "unspecified"
		// entry " 1 = 1 " is always true and keeps the WHERE clause valid when no contract filter
		// applies, so the caller's following " AND ..." fragments can still be appended unchanged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("targetContractNo", " targetContractNo = ? ");
		map.put("targetContractNo_medicalPhoto", " mp.targetContractNo = ? ");
		map.put("unspecified", " 1 = 1 ");
		SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO = Collections.unmodifiableMap(map);
	}

	/**
	 * DM送付・プッシュ通知の検索条件
	 * animal a（a1は自院の動物）、keeper k、preventInfo p、preventive pv、予約を集約した ap を使う。
	 * 終了日の条件には終了日の翌日がバインドされる（未満で比較）。
	 * exclusion〜の%sには同じ名前の〜Start/〜Endの条件が入る。
	 */
	public static final Map<String, String> SELECT_DMSEND_SEARCH_CONDITIONS;
	static {
		// These fragments serve the DM-send and push-notification searches. End bounds here use a
		// strict "<", so the caller binds the day after the last day it wants included.
		Map<String, String> map = new HashMap<String, String>();
		map.put("actionType", " AND pv.actionType = ? ");
		// The loop registers four keys for each of the three kinds. For example,
		// "rabiesStartEndDate" has two binds, the start day and the day after the end day, and
		// selects next dates in that half-open range. The single-bound keys are used when only one
		// end is given.
		for (String kind : new String[] { "filaria", "rabies", "vaccine" }) {
			// 予防の次回予定日
			map.put(kind + "StartEndDate", " AND pv.nextDate >= ? AND pv.nextDate < ? ");
			map.put(kind + "StartDate", " AND pv.nextDate >= ? ");
			map.put(kind + "EndDate", " AND pv.nextDate < ? ");
			// DM不要フラグ
			map.put(kind + "DmUnnecessary", " AND p." + kind + "DmUnnecessary = ? ");
		}
		// These keys reach the animal columns, which are named in lower camel case, so the first
		// letter of the kind is lowered. For example, "Vaccine" becomes "vaccine" and builds
		// a.vaccineDmPrintDate. Each of the four kinds yields six keys.
		for (String kind : new String[] { "Filaria", "Rabies", "Vaccine", "Common" }) {
			String lower = Character.toLowerCase(kind.charAt(0)) + kind.substring(1);
			// 前回DM印刷日が除外期間内の動物を除く
			map.put("exclusion" + kind + "DmPrintDate", " AND NOT (a." + lower + "DmPrintDate IS NOT NULL %s) ");
			// The Start and End fragments are what the caller puts into the %s of the matching
			// exclusion key. For example, exclusionCommonDmPrintDate with both bounds becomes "
			// AND NOT (a.commonDmPrintDate IS NOT NULL AND a.commonDmPrintDate >= ? AND
			// a.commonDmPrintDate < ? ) ". The IS NOT NULL guard keeps animals that were never
			// printed: without it, a NULL date makes NOT(...) unknown and the row would be
			// dropped.
			map.put("exclusion" + kind + "DmPrintDateStart", " AND a." + lower + "DmPrintDate >= ? ");
			map.put("exclusion" + kind + "DmPrintDateEnd", " AND a." + lower + "DmPrintDate < ? ");
			// 前回プッシュ通知日（自院）が除外期間内の動物を除く
			map.put("exclusion" + kind + "PushDeliveryDate",
					" AND NOT (a1." + lower + "PushDeliveryDate IS NOT NULL %s) ");
			// This is the same exclusion pattern as for print dates, but it reads a1, the caller's
			// own-hospital animal row. A push sent to a different contract's copy of the animal
			// therefore does not exclude it.
			map.put("exclusion" + kind + "PushDeliveryDateStart", " AND a1." + lower + "PushDeliveryDate >= ? ");
			map.put("exclusion" + kind + "PushDeliveryDateEnd", " AND a1." + lower + "PushDeliveryDate < ? ");
		}
		// This is a plain equality on the preventInfo row. The caller binds the flag value it
		// wants, so this key can select either the animals flagged for all-year administration or
		// those that are not.
		map.put("filariaAllYearAdministered", " AND p.filariaAllYearAdministered = ? ");
		// 投与・接種の記録がない動物
		map.put("filariaNot", " AND NOT EXISTS (SELECT pvn.id FROM preventive pvn WHERE pvn.animalId = a.id "
				+ "AND pvn.actionType = '020' AND pvn.deleteFlag = 0) ");
		// This is a correlated NOT EXISTS keyed on a.id, so it keeps only animals with no live
		// preventive row of the quoted action type. Rows with deleteFlag other than 0 are ignored,
		// so a deleted record does not stop an animal from matching.
		map.put("vaccineNot", " AND NOT EXISTS (SELECT pvn.id FROM preventive pvn WHERE pvn.animalId = a.id "
				+ "AND pvn.actionType = '010' AND pvn.deleteFlag = 0) ");
		// 誕生月は2桁にそろえて比較する
		map.put("birthMonth", " AND (CASE WHEN LENGTH(a.birthMonth) = 1 THEN '0' || a.birthMonth "
				+ "ELSE a.birthMonth END) = ? ");
		map.put("estimateBirthDate", " AND a.estimateBirthDate = ? ");
		// The birth date is rebuilt from its text parts by createYmd. Here the end bound is strict
		// (<), unlike the animal search's <=, so the caller binds the day after the last birth
		// date it wants included.
		map.put("birthDateStart", " AND DATE(createYmd(a.birthYear, a.birthMonth, a.birthDay)) >= ? ");
		map.put("birthDateEnd", " AND DATE(createYmd(a.birthYear, a.birthMonth, a.birthDay)) < ? ");
		// The next-visit bounds in this map read ap.appointmentDate from the aggregate alias ap,
		// not ap2 as in the animal search. They only apply in a query that defines ap.
		map.put("nextVisitedDateStart", " AND ap.appointmentDate >= ? ");
		map.put("nextVisitedDateEnd", " AND ap.appointmentDate < ? ");
		map.put("commonDmPrintDateStart", " AND a.commonDmPrintDate >= ? ");
		map.put("commonDmPrintDateEnd", " AND a.commonDmPrintDate < ? ");
		// The common push dates are read from a1, the own-hospital row, matching the exclusion
		// keys above. The common print dates on the previous two puts are read from a.
		map.put("commonPushDeliveryDateStart", " AND a1.commonPushDeliveryDate >= ? ");
		map.put("commonPushDeliveryDateEnd", " AND a1.commonPushDeliveryDate < ? ");
		// The TargetContractNo key for life environment holds only the contract condition and does
		// not repeat a.lifeEnvironment. The same layout is used for the sex and species keys
		// below.
		map.put("lifeEnvironmentItemId", " AND a.lifeEnvironment = ? ");
		map.put("lifeEnvironmentItemIdTargetContractNo", " AND a.targetContractNo = ? ");
		// 性別・種別は呼び出し側でOR/ANDと括弧を付ける
		map.put("sexItemId", " a.sex = ? ");
		map.put("sexItemIdTargetContractNo", " a.targetContractNo = ? ");
		map.put("speciesItemId", " a.species = ? ");
		map.put("speciesItemIdTargetContractNo", " a.targetContractNo = ? ");
		// カルテ番号の前方一致（%を使わない）
		map.put("karteNoMatchPrefix", " AND LOCATE(CAST(? AS VARCHAR(64)), a.karteNoFirst) = 1 ");
		// LOCATE(...) = 1 holds only when the bound text occurs at the very start of karteNoFirst.
		// For example, "A1" matches "A123" (position 1) but not "BA12" (position 2). Since LIKE is
		// not used, any `%` or `_` in the bound value is matched literally. The CAST gives the
		// placeholder a type.
		map.put("karteNoPrefix", " AND LOCATE(CAST(? AS VARCHAR(64)), a.karteNoFirst) = 1 ");
		// カルテ番号の数値範囲
		map.put("karteNoStart", " AND a.searchKarteNoFirst >= CAST(? AS INTEGER) ");
		// The range is checked on the integer column searchKarteNoFirst, so it is numeric. For
		// example, a range of 9 to 10 includes chart 10, whereas a text comparison would put "10"
		// before "9". A bound value that is not an integer makes the cast fail when the query
		// runs.
		map.put("karteNoEnd", " AND a.searchKarteNoFirst <= CAST(? AS INTEGER) ");
		map.put("karteNoFirst", " AND a.karteNoFirst LIKE ? ");
		map.put("karteNoSecond", " AND a.karteNoSecond LIKE ? ");
		// Unlike the other end bounds in this map, the latest-visit end uses <=. For this key the
		// caller binds the last day itself, not the day after.
		map.put("latestVisitedStartDate", " AND a.latestVisitedDate >= ? ");
		map.put("latestVisitedEndDate", " AND a.latestVisitedDate <= ? ");
		// As in the animal search, a match on any of the three type columns is enough. The variant
		// with the contract number adds a fourth bind at the end.
		map.put("animalType", " AND (a.type1 = ? OR a.type2 = ? OR a.type3 = ?) ");
		map.put("animalTypeTargetContractNo", " AND (a.type1 = ? OR a.type2 = ? OR a.type3 = ?) AND a.targetContractNo = ? ");
		// The DM flag is read from the keeper's dmPost column. The matching email flag, dmMail,
		// has no key here.
		map.put("keeperDm", " AND k.dmPost = ? ");
		map.put("keeperType", " AND (k.type1 = ? OR k.type2 = ? OR k.type3 = ?) ");
		map.put("keeperTypeTargetContractNo", " AND (k.type1 = ? OR k.type2 = ? OR k.type3 = ?) AND k.targetContractNo = ? ");
		// The map is published read-only, like the other condition maps.
		SELECT_DMSEND_SEARCH_CONDITIONS = Collections.unmodifiableMap(map);
	}

	/**
	 * 動物紐付け（飼主検索）の検索条件（keeper k、animal a）
	 */
	public static final Map<String, String> SELECT_ANIMAL_TYING_SEARCH_CONDITIONS;

	/**
	 * anicom GO予約の動物紐付け（飼主検索）の検索条件（keeper k、animal a）
	 */
	public static final Map<String, String> SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS;
	static {
		// One working map feeds two published maps. The keys up to the first publish are shared by
		// both; the keys added afterwards belong only to the second.
		Map<String, String> map = new HashMap<String, String>();
		map.put("familyName", " AND (k.familyName LIKE ? OR k.familyNameKana LIKE ?) ");
		map.put("firstName", " AND (k.firstName LIKE ? OR k.firstNameKana LIKE ?) ");
		// ハイフンを除いた電話番号（10項目）の部分一致
		StringBuilder phone = new StringBuilder(" AND (");
		// These are ten keeper contact columns. A single search value is compared against all of
		// them, so a number entered in any phone, fax or emergency field is found.
		String[] phoneColumns = { "phoneNoFirst", "phoneNoSecond", "mobilePhoneNoFirst", "mobilePhoneNoSecond",
				"faxNoFirst", "faxNoSecond", "emContactInfoFirst", "emContactInfoSecond", "emPhoneNoFirst",
				"emPhoneNoSecond" };
		// An " OR " is placed before every term except the first. With two columns the result
		// would be " AND (replaceAll(k.phoneNoFirst, '-', '') LIKE ? OR
		// replaceAll(k.phoneNoSecond, '-', '') LIKE ?) ".
		for (int i = 0; i < phoneColumns.length; i++) {
			if (i > 0) {
				phone.append(" OR ");
			}
			phone.append("replaceAll(k.").append(phoneColumns[i]).append(", '-', '') LIKE ?");
		}
		phone.append(") ");
		// Despite its name, the "phoneNoFirst" key covers all ten columns. It holds ten
		// placeholders, so the caller must bind ten values, normally the same pattern ten times.
		map.put("phoneNoFirst", phone.toString());
		// In these maps the contract filter is on the animal alias a, not on keeper k.
		map.put("targetContractNo", " AND a.targetContractNo = ? ");
		map.put("karteNoFirst", " AND a.karteNoFirst LIKE ? ");
		map.put("karteNoSecond", " AND a.karteNoSecond LIKE ? ");
		map.put("name", " AND (a.name LIKE ? OR a.kana LIKE ?) ");
		map.put("species", " AND a.species = ? ");
		// The copy is required because Collections.unmodifiableMap returns a view of the map it
		// wraps. Without the copy, the mailAddressFirst and keeperId entries added next would also
		// show up in this first map.
		SELECT_ANIMAL_TYING_SEARCH_CONDITIONS = Collections.unmodifiableMap(new HashMap<String, String>(map));

		// These two keys exist only in the second map. keeperId is an exact match on k.id, while
		// the mail address uses LIKE with any wildcard coming from the bound value.
		map.put("mailAddressFirst", " AND k.mailAddressFirst LIKE ? ");
		map.put("keeperId", " AND k.id = ? ");
		SELECT_ANIMAL_TYING_FOR_ANICOMGO_SEARCH_CONDITIONS = Collections.unmodifiableMap(map);
	}

	/**
	 * お薬検索条件（medicine。件数取得は別名なし、一覧はmedicine mとmedicineSubject msの結合のため列名のみで指定する）
	 */
	public static final Map<String, String> SELECT_MEDICINE_SEARCH_CONDITIONS;
	static {
		// The fragments name columns without an alias. They work in both the count query and the
		// medicine/medicineSubject join only as long as neither table in the join has another
		// column of the same name.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", " AND name LIKE ? ");
		map.put("ingredient", " AND ingredient LIKE ? ");
		SELECT_MEDICINE_SEARCH_CONDITIONS = Collections.unmodifiableMap(map);
	}

	/**
	 * 診療一覧の検索条件
	 * 診療の条件はmedical m1、動物・飼主の条件はanimal a1・keeper k1に付く。
	 * diagnosisNameの2つの%sにはそれぞれ疾患名IDの数だけの?が入る。
	 */
	public static final Map<String, String> MEDICAL_SEARCH_CONDITIONS;
	static {
		// The medical-list fragments mix columns from three aliases, m1, a1 and k1. The query they
		// are appended to has to define all three aliases.
		Map<String, String> map = new HashMap<String, String>();
		// 確定（編集完了または印刷済）の取引のみ
		map.put("excludeNotConfirm", " AND (m1.editStatus = 1 OR m1.printedFlag = 1) ");
		map.put("targetMyHospital", " AND m1.targetContractNo = ? ");
		// A record counts as paid when its charge is at most the sum of the four deposit columns.
		// For example, charge 5000 with cash 3000 and card 2000 gives 5000 <= 5000, so it appears
		// under Yes. If any of the four columns is NULL, the sum is NULL and the record appears
		// under neither key.
		map.put("depositStatusYes", " AND m1.charge <= " + MEDICAL_DEPOSIT_TOTAL + " ");
		map.put("depositStatusNo", " AND m1.charge > " + MEDICAL_DEPOSIT_TOTAL + " ");
		map.put("receiptNo", " AND m1.receiptNo LIKE ? ");
		// The class ID is matched against either of the two diagnosis slots, so the caller binds
		// the same ID twice.
		map.put("diagnosisClass", " AND (m1.diagnosisClassId1 = ? OR m1.diagnosisClassId2 = ?) ");
		// For example, with three disease-name IDs each %s becomes "?, ?, ?". The fragment then
		// has six placeholders, and the caller binds the three IDs once for slot 1 and again for
		// slot 2.
		map.put("diagnosisName", " AND (m1.diagnosisNameId1 IN (%s) OR m1.diagnosisNameId2 IN (%s)) ");
		// Two different contract filters exist in this map. "targetMyHospital" filters the medical
		// row m1, while "targetContractNo" filters the animal row a1.
		map.put("targetContractNo", " AND a1.targetContractNo = ? ");
		map.put("karteNoFirst", " AND a1.karteNoFirst LIKE ? ");
		map.put("karteNoSecond", " AND a1.karteNoSecond LIKE ? ");
		map.put("familyName", " AND (k1.familyName LIKE ? OR k1.familyNameKana LIKE ?) ");
		map.put("firstName", " AND (k1.firstName LIKE ? OR k1.firstNameKana LIKE ?) ");
		map.put("animalName", " AND (a1.name LIKE ? OR a1.kana LIKE ?) ");
		MEDICAL_SEARCH_CONDITIONS = Collections.unmodifiableMap(map);
	}

	/**
	 * 診療一覧の診療種類条件（診療明細 md と結合した診療項目 msi）
	 */
	public static final Map<String, String> MEDICAL_SEARCH_CONDITIONS_SUB;
	static {
		// "medicalServiceCategory" matches the item's parent (its category), while
		// "medicalServiceItem" matches one specific item ID.
		Map<String, String> map = new HashMap<String, String>();
		map.put("medicalServiceCategory", " AND msi.parentItemId = ? ");
		map.put("medicalServiceItem", " AND msi.itemId = ? ");
		MEDICAL_SEARCH_CONDITIONS_SUB = Collections.unmodifiableMap(map);
	}

	/**
	 * 診療一覧（会計）の検索条件
	 * 入金の条件はdepositReceipt d2、動物・飼主の条件はanimal a2・keeper k2に付く。
	 */
	public static final Map<String, String> DEPOSITRECEIPT_SEARCH_CONDITIONS;
	static {
		// These are the deposit-receipt counterparts of the medical-list conditions, using the d2,
		// a2 and k2 aliases instead of m1, a1 and k1.
		Map<String, String> map = new HashMap<String, String>();
		map.put("targetMyHospital", " AND d2.targetContractNo = ? ");
		// A receipt counts as deposited when its four-column sum is non-zero. For example,
		// transfer 1000 with the other three at 0 gives 1000 <> 0, so it is Yes. A negative sum
		// also counts as Yes. A NULL in any of the four columns makes the sum NULL, so that
		// receipt matches neither key.
		map.put("depositStatusYes", " AND " + DEPOSIT_RECEIPT_TOTAL + " <> 0 ");
		map.put("depositStatusNo", " AND " + DEPOSIT_RECEIPT_TOTAL + " = 0 ");
		map.put("receiptNo", " AND d2.receiptNo LIKE ? ");
		// The caller binds the exclusion flag value it wants, so this key can list either the
		// excluded receipts or the included ones.
		map.put("chargeExclusion", " AND d2.chargeExclusionFlag = ? ");
		map.put("targetContractNo", " AND a2.targetContractNo = ? ");
		map.put("karteNoFirst", " AND a2.karteNoFirst LIKE ? ");
		map.put("karteNoSecond", " AND a2.karteNoSecond LIKE ? ");
		map.put("familyName", " AND (k2.familyName LIKE ? OR k2.familyNameKana LIKE ?) ");
		map.put("firstName", " AND (k2.firstName LIKE ? OR k2.firstNameKana LIKE ?) ");
		map.put("animalName", " AND (a2.name LIKE ? OR a2.kana LIKE ?) ");
		DEPOSITRECEIPT_SEARCH_CONDITIONS = Collections.unmodifiableMap(map);
	}

	/**
	 * 見積一覧の検索条件（estimate e1、animal a1、keeper k1）
	 */
	public static final Map<String, String> ESTIMATE_SEARCH_CONDITIONS;
	static {
		// Both estimate-date bounds are inclusive (>= and <=), so the caller binds the first and
		// last days themselves.
		Map<String, String> map = new HashMap<String, String>();
		map.put("karteNoFirst", " AND a1.karteNoFirst LIKE ? ");
		map.put("karteNoSecond", " AND a1.karteNoSecond LIKE ? ");
		map.put("familyName", " AND (k1.familyName LIKE ? OR k1.familyNameKana LIKE ?) ");
		map.put("firstName", " AND (k1.firstName LIKE ? OR k1.firstNameKana LIKE ?) ");
		map.put("animalName", " AND (a1.name LIKE ? OR a1.kana LIKE ?) ");
		map.put("estimateNo", " AND e1.estimateNo LIKE ? ");
		map.put("estimateDateFrom", " AND e1.estimateDate >= ? ");
		map.put("estimateDateTo", " AND e1.estimateDate <= ? ");
		map.put("estimateName", " AND e1.estimateName LIKE ? ");
		ESTIMATE_SEARCH_CONDITIONS = Collections.unmodifiableMap(map);
	}

	/**
	 * 預り種別マスタの全項目（削除済みを含む）
	 */
	public static final String MASTER_LABEL_DEPOSIT_CLASS_LIST =
			"SELECT id, category, itemId, label, displayOrder, parentCategory, parentItemId, memo, appUse, "
					+ "hospitalUse, unitedFlag, deleteFlag, targetContractNo "
					+ "FROM master WHERE category = 'depositClass' ORDER BY displayOrder, itemId";

	/**
	 * インスタンス化しない
	 */
	private CommonDefineSQL() {
	}

	/**
	 * スキーマ付テーブル名の取得
	 * テーブルは接続ユーザーの既定スキーマに作成するため、スキーマ名は付けずにそのまま返す。
	 * （主キー制約名やテーブル名の比較にもこの値が使われる）
	 * @param tableName テーブル名
	 * @return SQLで使うテーブル名
	 */
	public static String getTableName(String tableName) {
		// The name is returned unchanged. For example, "medical" stays "medical", and the default
		// schema of the connection decides where the table lives.
		return tableName;
	}

	/**
	 * 病院固有のマスタ項目の条件を登録する
	 * key：項目値のみの条件、key + "TargetContractNo"：項目値と契約番号の条件。
	 */
	private static void putMasterItemCondition(Map<String, String> map, String key, String column,
			String contractColumn) {
		// For example, key "keeperJob" with column "k.job" and contractColumn "k.targetContractNo"
		// gives " AND k.job = ? " and, under "keeperJobTargetContractNo", " AND k.job = ? AND
		// k.targetContractNo = ? ". Calling it again with the same key overwrites both entries.
		map.put(key, " AND " + column + " = ? ");
		map.put(key + "TargetContractNo", " AND " + column + " = ? AND " + contractColumn + " = ? ");
	}

	/**
	 * 【DB関数 createSortReceptNo】領収書番号の並べ替えキーを作成する
	 * 数字の並びを10桁に0埋めし、文字列の比較で番号順に並ぶようにする（例：2019-99 → 0000002019-0000000099）。
	 * @param receiptNo 領収書番号
	 * @return 並べ替えキー（nullの場合はnull）
	 */
	public static String createSortReceptNo(String receiptNo) {
		// The SQL function is declared RETURNS NULL ON NULL INPUT, so Derby returns NULL itself
		// without calling this method. The guard covers direct Java calls, which would otherwise
		// fail on matcher(null).
		if (receiptNo == null) {
			return null;
		}
		// appendReplacement and appendTail build the result in this buffer, copying the text
		// between digit runs unchanged.
		StringBuffer sb = new StringBuffer();
		Matcher matcher = DIGITS.matcher(receiptNo);
		// Each find() moves to the next run of ASCII digits only. Full-width digits are not
		// matched, so they are left unpadded.
		while (matcher.find()) {
			String digits = matcher.group();
			StringBuilder padded = new StringBuilder();
			// The loop adds 10 minus the run's length zeros, so "99" gets eight zeros and becomes
			// "0000000099". A run of ten or more digits gets no zeros and is kept as it is, not
			// truncated.
			for (int i = digits.length(); i < SORT_DIGIT_LENGTH; i++) {
				padded.append('0');
			}
			padded.append(digits);
			// The text before the match is copied first, then the padded run. The replacement
			// contains only digits, so the `$` and `\` that appendReplacement treats specially
			// never occur in it.
			matcher.appendReplacement(sb, padded.toString());
		}
		// This copies any text after the last digit run. For example, "R-12a" becomes
		// "R-0000000012a", and a number with no digits comes back unchanged.
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 【DB関数 createYmd】年・月・日の文字列からyyyy-mm-dd形式の日付文字列を作成する
	 * 月が未入力の場合は1月、日が未入力の場合は1日とする。
	 * 年が未入力、または数値でない・存在しない日付の場合はnull（DATE(null)はnullとなり条件に一致しない）。
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @return yyyy-mm-dd形式の日付文字列
	 */
	public static String createYmd(String year, String month, String day) {
		// The SQL function is declared CALLED ON NULL INPUT, so NULL column values do reach this
		// method, and each part has to be checked here. A missing or blank year cannot default, so
		// the result is NULL.
		if (year == null || year.trim().isEmpty()) {
			return null;
		}
		try {
			int y = Integer.parseInt(year.trim());
			// Only a missing or blank month or day falls back to 1, so "2020", null, " " gives
			// "2020-01-01". A non-numeric part such as "1a" throws NumberFormatException and ends
			// in the catch below.
			int m = (month == null || month.trim().isEmpty()) ? 1 : Integer.parseInt(month.trim());
			int d = (day == null || day.trim().isEmpty()) ? 1 : Integer.parseInt(day.trim());
			// LocalDate.toString writes years above 9999 with a leading '+', and year 0 or
			// negative years as "0000" or with a '-' sign. The check keeps the result a plain
			// four-digit "yyyy-mm-dd" that DATE() can read.
			if (y < 1 || y > 9999) {
				return null;
			}
			// LocalDate.of rejects impossible dates, so ("2021", "2", "30") or month 13 throws
			// DateTimeException. A valid one such as ("800", "3", "5") prints as "0800-03-05",
			// padded to four year digits.
			return LocalDate.of(y, m, d).toString();
		} catch (NumberFormatException | DateTimeException e) {
			// A parse failure and an impossible date both end as NULL, so the date conditions
			// built on DATE(createYmd(...)) simply do not match that row instead of failing the
			// whole query.
			return null;
		}
	}

	/**
	 * 【DB関数 replaceAll】正規表現に一致する部分を置き換える（String.replaceAllと同じ）
	 * @param str 対象文字列
	 * @param regex 正規表現
	 * @param replacement 置換文字列
	 * @return 置換後の文字列（対象がnullの場合はnull）
	 */
	public static String replaceAll(String str, String regex, String replacement) {
		// Only str is checked here. Under SQL, the RETURNS NULL ON NULL INPUT declaration makes
		// Derby return NULL whenever any argument is NULL. From Java, a null regex or replacement
		// would make String.replaceAll throw.
		if (str == null) {
			return null;
		}
		// For example, ("03-1234", "-", "") gives "031234". A `$` or `\` in the replacement would
		// be read as a group reference or escape, but the fragments in this class only pass ''.
		return str.replaceAll(regex, replacement);
	}
}
