/*
 * Writes keeper and animal lists to two MS932-encoded CSV files in a configured folder, and
 * separately launches an external program named in configuration. A caller hands over the bean
 * lists through the two setters and then calls createCsv. createCsv turns each bean into one row
 * with the matching beanToArray overload. Coded fields become display labels through
 * getMasterLabel, which builds one shared lookup map on first use. outputCsv then writes the
 * CsvType header followed by the rows. cooperate reads only configuration, so it works whether or
 * not the lists are set.
 */
package com.belnonex.jp.kiki.util;

import au.com.bytecode.opencsv.CSVWriter;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.print.PrintProcesser;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 飼主・患者情報DL時の参照先プログラム呼び出し機能。
 */
public class AnimalKeeperInfoCooperator {
    /**
     * Source rows for keeper.csv, iterated as given; if it was never set, the loop's
     * NullPointerException surfaces as a KikiException naming keeper.csv.
     */
    private List<KeeperBean> mKeeperBeans;
    /**
     * Source rows for animal.csv; a null list likewise ends createCsv with a KikiException naming
     * animal.csv, after keeper.csv has already been written.
     */
    private List<AnimalBean> mAnimalBeans;
    /** マスタ値表示名 */
    private HashMap<String, String> mMasterMap = null;
    /**
     * Category prefix for two-state labels, shared by the drug-reaction and medical-history
     * columns, so both resolve through the keys "OFF_OR_ON0" and "OFF_OR_ON1".
     */
    private static final String OFF_OR_ON = "OFF_OR_ON";
    /**
     * Prefix used by both estimate columns; createMasterMap stores only id 1 under it, so
     * getMasterLabel returns null for any other id.
     */
    private static final String ESTIMATE_BIRTH_DATE = "estimateBirthDate";
    /**
     * Stop-flag prefix: id 0 maps to an empty label and id 1 to the stop message.
     */
    private static final String ANIMAL_STOP_FLAG = "ANIMAL_STOP_FLAG";
    /**
     * Insurance-status prefix, with labels registered for ids 0 through 3 only.
     */
    private static final String INSURANCE_STATUS = "INSURANCE_STATUS";
    /** 文字コード(MS932) */
    private static final Charset MS932 = Charset.forName("MS932");

    /**
     * ・マスタテーブルの中身を対象に{@link #mMasterMap}を構築する。<br>
     *
     * @throws Exception 致命的例外
     */
    private void createMasterMap() throws Exception {
        // A fresh map on each build; later put and putAll calls overwrite earlier entries with an
        // equal key, so the order of loads below decides which label wins on a clash.
        this.mMasterMap = new HashMap<String, String>();
        // Exceptions are rethrown unchanged; because the field was assigned before filling, a
        // failure part way leaves a non-null, partly filled map that getMasterLabel will not
        // rebuild.
        try {
            // 加入状況
            mMasterMap.put(INSURANCE_STATUS + "0", KikiApplication.Message.getMessage("Common_Label_Insurance_Non"));
            // Keys are the prefix plus the digit, e.g. "INSURANCE_STATUS1", matching what
            // getMasterLabel forms from category and id.
            mMasterMap.put(INSURANCE_STATUS + "1", KikiApplication.Message.getMessage("Common_Label_Insurance_Anicom"));
            mMasterMap.put(INSURANCE_STATUS + "2", KikiApplication.Message.getMessage("Common_Label_Insurance_Ipet"));
            mMasterMap.put(INSURANCE_STATUS + "3", KikiApplication.Message.getMessage("Common_Label_Insurance_Sony"));
            // 保険商品名
            mMasterMap.putAll(MasterModel.getMasterMap("insurance"));
            // 契約停止区分
            mMasterMap.put(ANIMAL_STOP_FLAG + "0", "");
            // Only the literal ids 0 and 1 are mapped, so any other stop flag resolves to null.
            mMasterMap.put(ANIMAL_STOP_FLAG + "1", KikiApplication.Message.getMessage("Common_Stop"));
            // 停止理由
            mMasterMap.putAll(MasterModel.getMasterMap("suspension"));
            // 種別（犬・猫種別）
            mMasterMap.putAll(MasterModel.getMasterMap("species"));
            // 犬・猫詳細
            mMasterMap.putAll(MasterModel.getMasterMap("variety"));
            // 毛色
            mMasterMap.putAll(MasterModel.getMasterMap("coatColor"));
            // 性別
            mMasterMap.putAll(MasterModel.getMasterMap("sex"));
            // 生年月日
            mMasterMap.put("estimateBirthDate1", KikiApplication.Message.getMessage("Common_Estimate"));
            // 大きさ
            mMasterMap.putAll(MasterModel.getMasterMap("size"));
            // 犬猫性格
            mMasterMap.putAll(MasterModel.getMasterMap("personality"));
            // 取得経路
            mMasterMap.putAll(MasterModel.getMasterMap("acquisition"));
            // 傷病区分（ステータス）種別１〜３
            mMasterMap.putAll(MasterModel.getMasterMap("patientProperty"));
            // 生活環境
            mMasterMap.putAll(MasterModel.getMasterMap("livingEnvironment"));
            // 薬に対する反応
            mMasterMap.put(OFF_OR_ON + 0, KikiApplication.Message.getMessage("AnimalKeeperSearch_Radio_DrugAbnormalityNo"));
            // String concatenation with the int gives "OFF_OR_ON1", the same key the int overload
            // of getMasterLabel produces from 1.
            mMasterMap.put(OFF_OR_ON + 1, KikiApplication.Message.getMessage("AnimalKeeperSearch_Radio_DrugAbnormalityYes"));
            // 食事
            mMasterMap.putAll(MasterModel.getMasterMap("dietary"));
            // 休止区分
            mMasterMap.putAll(MasterModel.getMasterMap("suspension"));
            // 職業
            mMasterMap.putAll(MasterModel.getMasterMap("job"));
            // 手帳
            mMasterMap.putAll(MasterModel.getMasterMap("discount"));
            // 来院きっかけ
            mMasterMap.putAll(MasterModel.getMasterMap("chance"));
            // 飼い主プロパティ種別１〜３
            mMasterMap.putAll(MasterModel.getMasterMap("ownerProperty"));
            // スタッフ
            mMasterMap.putAll(MasterModel.getMasterMap("staff"));
        } catch (Exception e) {
            // Rethrowing keeps the original exception type, which beanToArray and then createCsv
            // wrap in a KikiException.
            throw e;
        }
    }

    /**
     * mMasterMapの中身からキーに該当する値（マスタテーブルの中身）を返す。
     *
     * @param category マスタカテゴリ (プログラムで指定のため変更不可)
     * @param targetContractNo 契約番号
     * @param id マスタID
     * @return マスタテーブルの対象マスタに該当する値（表示用）
     * @throws Exception 致命的例外
     */
    private String getMasterLabel(final String category, final String targetContractNo, final String id) throws Exception {
        // Lazy build on the first lookup, so the master tables are read once per instance and
        // reused for every row of both files.
        if (mMasterMap == null) {
            createMasterMap();
        }
        // Tries the contract-specific key first: contract "C01", category "staff", id "5" looks up
        // "C01staff5", then falls back to "staff5". A null contract number or id is concatenated
        // as the text "null", which normally misses.
        String retString = mMasterMap.get(targetContractNo + category + id);
        if (retString == null) {
            retString = mMasterMap.get(category + id);
        }
        // Null when neither key exists; the caller adds it to the row as is.
        return retString;
    }
    /**
     * マスタIDが数値の場合のマスタ値取得。
     * @param category マスタカテゴリ
     * @param targetContractNo 契約番号
     * @param id マスタID
     * @return マスタテーブルの対象マスタに該当する値（表示用）
     * @throws Exception 致命的例外
     */
    private String getMasterLabel(final String category, final String targetContractNo, final int id) throws Exception {
        // Converts the numeric id to text, e.g. 3 → "3", so int-valued fields hit the same string
        // keys as string-valued ones.
        return getMasterLabel(category, targetContractNo, String.valueOf(id));
    }

    /** 飼主一覧を設定する。 */
    public void setKeeperList(List<KeeperBean> keeperBeans) {
        this.mKeeperBeans = keeperBeans;
    }

    /** 患者一覧を設定する。 */
    public void setAnimalList(List<AnimalBean> animalBeans) {
        this.mAnimalBeans = animalBeans;
    }

    /** 設定された参照先プログラムを起動する。 */
    public void cooperate() throws KikiException {
        // A missing or empty setting means nothing is configured to launch, so the method returns
        // without error.
        String execFile = ConfigurationAccess.getConfig("animal_download_runafter_exec_file");
        if (CommonUtil.strIsEmpty(execFile)) {
            return;
        }
        String[] params;
        Boolean isMac = CommonUtil.isMac();
        // On macOS the program is opened by name or path through `open -a`; elsewhere the
        // configured file itself is the whole command, with no arguments.
        if (isMac) {
            params = new String[] { "open", "-a", execFile };
        } else {
            params = new String[] { execFile };
        }

        // The platform flag is passed again so PrintProcesser can vary how it runs the command.
        PrintProcesser processer = new PrintProcesser(params);
        processer.execute(isMac);
    }

    /** 飼主・患者のCSVを出力する。 */
    public void createCsv() throws KikiException {
        // One list is reused for both files to hold the rows of the file being written.
        ArrayList<String[]> csvData = new ArrayList<String[]>();

        // Separate try blocks let the KikiException message name the file that failed; a keeper
        // failure stops the method before animal.csv is attempted.
        try {
            for (KeeperBean keeperBean : mKeeperBeans) {
                String[] csvLine = beanToArray(keeperBean);
                csvData.add(csvLine);
            }
            // 飼主csv
            outputCsv(CsvType.KEEPER, csvData);
        } catch (Exception e) {
            throw new KikiException("keeper.csv", e);
        }
        try {
            // Clearing is required; otherwise keeper rows would be written into animal.csv ahead
            // of the animal rows.
            csvData.clear();
            // 患者csv
            for (AnimalBean animalBean : mAnimalBeans) {
                String[] csvLine = beanToArray(animalBean);
                csvData.add(csvLine);
            }
            outputCsv(CsvType.ANIMAL, csvData);
        } catch (Exception e) {
            throw new KikiException("animal.csv", e);
        }

    }

    /**
     * CSV出力を行う。
     *
     * @param csvType
     * @param csvData
     * @throws IOException 出力に失敗
     */
    private void outputCsv(CsvType csvType, ArrayList<String[]> csvData) throws IOException {
        // The target is the fixed file name inside the output folder; a missing parent folder
        // makes Files.newOutputStream throw, since no directory is created here.
        Path animalCsv = getOutputDir().resolve(csvType.getFileName());
        // CREATE with TRUNCATE_EXISTING replaces any earlier file completely. MS932 encoding uses
        // the replacement character for unmappable characters. The quote character doubles as the
        // escape, so an embedded " is written as "". The platform line separator ends each row.
        try (CSVWriter writer = new CSVWriter(new OutputStreamWriter(Files.newOutputStream(
                animalCsv,
                StandardOpenOption.CREATE,
                StandardOpenOption.WRITE,
                StandardOpenOption.TRUNCATE_EXISTING), MS932), ',', '"', '"', System.lineSeparator());) {
            // Header first, then all rows; try-with-resources closes and flushes the writer even
            // when writing fails.
            writer.writeNext(csvType.getCsvHeader());
            writer.writeAll(csvData);
        } catch (IOException e) {
            // Rethrows unchanged so createCsv can wrap it with the file name.
            throw e;
        }
    }

    /**
     * 患者情報のCSVの1行の形に変換する。
     * @param animalBean 変換対象の患者
     * @return CSVの１行分 String []
     * @throws Exception マスタで例外が発生
     */
    private String[] beanToArray(AnimalBean animalBean) throws Exception {
        // Column order must stay aligned with CsvType.mAnimalHeader: there are 53 values here and
        // 53 header names, and adding or moving one without the other shifts every later column.
        List<String> csvLine = new ArrayList<String>();

        // The contract number is both a column and the prefix for contract-specific master lookups
        // in this row.
        String contractNo = animalBean.getTargetContractNo();
        csvLine.add(animalBean.getId());
        csvLine.add(contractNo);
        csvLine.add(animalBean.getKeeperId());
        csvLine.add(animalBean.getKarteNoFirst());
        csvLine.add(animalBean.getKarteNoSecond());
        csvLine.add(animalBean.getFirstName());
        csvLine.add(animalBean.getFirstNameKana());
        csvLine.add(getMasterLabel("staff", contractNo, animalBean.getPrimaryDoctorId()));
        // A status of 2, for example, resolves through "INSURANCE_STATUS2" to the third insurance
        // label.
        csvLine.add(getMasterLabel(INSURANCE_STATUS, contractNo, animalBean.getStatus()));
        csvLine.add(getMasterLabel("insurance", contractNo, animalBean.getCommodityName()));
        csvLine.add(animalBean.getContractName());
        csvLine.add(animalBean.getPolicyNumber());
        csvLine.add(getDateString(animalBean.getBirthDate()));
        csvLine.add(getDateString(animalBean.getStartDate()));
        csvLine.add(getDateString(animalBean.getEndDate()));
        // Stop flag 0 yields an empty cell label rather than null, because createMasterMap maps it
        // to "".
        csvLine.add(getMasterLabel(ANIMAL_STOP_FLAG, contractNo, animalBean.getStopFlag()));
        csvLine.add(getDateString(animalBean.getStopDate()));
        csvLine.add(getMasterLabel("suspension", contractNo, animalBean.getStopReason()));
        csvLine.add(getDateString(animalBean.getDemiseDate()));
        csvLine.add(getMasterLabel("species", contractNo, animalBean.getSpecies()));
        csvLine.add(getMasterLabel("variety", contractNo, animalBean.getVariety()));
        csvLine.add(getMasterLabel("coatColor", contractNo, animalBean.getFurColor()));
        csvLine.add(getMasterLabel("sex", contractNo, animalBean.getSex()));
        csvLine.add(animalBean.getBirthYear());
        csvLine.add(animalBean.getBirthMonth());
        csvLine.add(animalBean.getBirthDay());
        // Both estimate columns share ESTIMATE_BIRTH_DATE, so only id 1 prints the estimate label.
        csvLine.add(getMasterLabel(ESTIMATE_BIRTH_DATE, contractNo, animalBean.getEstimateBirthDate()));
        csvLine.add(animalBean.getBirthControlYear());
        csvLine.add(animalBean.getBirthControlMonth());
        csvLine.add(animalBean.getBirthControlDay());
        csvLine.add(getMasterLabel(ESTIMATE_BIRTH_DATE, contractNo, animalBean.getEstimateBirthControlDate()));
        csvLine.add(getMasterLabel("size", contractNo, animalBean.getSize()));
        csvLine.add(getMasterLabel("personality", contractNo, animalBean.getCharacter()));
        csvLine.add(getMasterLabel("acquisition", contractNo, animalBean.getObtainRoute()));
        csvLine.add(animalBean.getMicrochipId());
        csvLine.add(getDateString(animalBean.getMicrochipDate()));
        // All three patient type columns use the same "patientProperty" category and differ only
        // in the id looked up.
        csvLine.add(getMasterLabel("patientProperty", contractNo, animalBean.getType1()));
        csvLine.add(getMasterLabel("patientProperty", contractNo, animalBean.getType2()));
        csvLine.add(getMasterLabel("patientProperty", contractNo, animalBean.getType3()));
        csvLine.add(getMasterLabel("livingEnvironment", contractNo, animalBean.getLifeEnvironment()));
        // Drug reaction and medical history (below) both resolve through the OFF_OR_ON labels.
        csvLine.add(getMasterLabel(OFF_OR_ON, contractNo, animalBean.getDrugAbnormal()));
        csvLine.add(animalBean.getDrugAbnormalDetail());
        csvLine.add(getMasterLabel("dietary", contractNo, animalBean.getDailyMeal()));
        csvLine.add(getMasterLabel(OFF_OR_ON, contractNo, animalBean.getMedicalHistory()));
        csvLine.add(animalBean.getMedicalHistoryDetail());
        csvLine.add(animalBean.getAnimalMemo());
        csvLine.add(getDateString(animalBean.getFirstVisitedDate()));
        csvLine.add(getDateString(animalBean.getLatestVisitedDate()));
        // The delete flag bypasses the master map: 0 prints empty and any other value prints the
        // delete message.
        csvLine.add(getFlagString("Common_Delete",animalBean.getDeleteFlag()));
        // Creator and updater ids are shown as staff names; an id with no staff entry gives null.
        csvLine.add(getMasterLabel("staff", contractNo, animalBean.getCreatedBy()));
        csvLine.add(getDateString(animalBean.getCreatedAt()));
        csvLine.add(getMasterLabel("staff", contractNo, animalBean.getUpdatedBy()));
        csvLine.add(getDateString(animalBean.getUpdatedAt()));

        // Converts to the String[] row shape that CSVWriter.writeAll expects.
        return csvLine.toArray(new String[csvLine.size()]);
    }

    /**
     * 飼主情報のCSVの1行の形に変換する。
     * @param keeperBean 変換対象の飼主
     * @return CSVの１行分 String []
     * @throws Exception マスタで例外が発生
     */
    private String[] beanToArray(KeeperBean keeperBean) throws Exception {
        // Column order must match CsvType.mKeeperHeader: there are 48 values here and 48 header
        // names.
        List<String> csvLine = new ArrayList<String>();

        // As for animals, the contract number is written and also prefixes master lookups.
        String contractNo = keeperBean.getTargetContractNo();
        csvLine.add(keeperBean.getId());
        csvLine.add(contractNo);
        csvLine.add(getDateString(keeperBean.getRegistDate()));
        csvLine.add(keeperBean.getFamilyName());
        csvLine.add(keeperBean.getFamilyNameKana());
        csvLine.add(keeperBean.getFirstName());
        csvLine.add(keeperBean.getFirstNameKana());
        csvLine.add(keeperBean.getCustomerUniformNumber());
        csvLine.add(keeperBean.getPostalRegionCodeFirst());
        csvLine.add(keeperBean.getPostalTownCodeFirst());
        // Address, detail and bill name are joined with no separator into one column; a null part
        // appears as the text "null".
        csvLine.add(keeperBean.getAddressFirst()+keeperBean.getAddressDetailFirst()+keeperBean.getBillNameFirst());
        // A nonzero DM post flag prints the refuse-direct-mail label; 0 prints empty.
        csvLine.add(getFlagString("KeeperRegist_Label_RefuseDirectMail",keeperBean.getDmPost()));
        csvLine.add(keeperBean.getPhoneNoFirst());
        csvLine.add(keeperBean.getMobilePhoneNoFirst());
        csvLine.add(keeperBean.getFaxNoFirst());
        csvLine.add(keeperBean.getMailAddressFirst());
        // Same rule for mail: any nonzero value prints the refuse-email label.
        csvLine.add(getFlagString("KeeperRegist_Label_RefuseEmail",keeperBean.getDmMail()));
        csvLine.add(keeperBean.getEmContactInfoFirst());
        csvLine.add(keeperBean.getEmPhoneNoFirst());
        csvLine.add(keeperBean.getPostalRegionCodeSecond());
        csvLine.add(keeperBean.getPostalTownCodeSecond());
        csvLine.add(keeperBean.getAddressSecond()+keeperBean.getAddressDetailSecond()+keeperBean.getBillNameSecond());
        csvLine.add(keeperBean.getPhoneNoSecond());
        csvLine.add(keeperBean.getMobilePhoneNoSecond());
        csvLine.add(keeperBean.getFaxNoSecond());
        csvLine.add(keeperBean.getMailAddressSecond());
        csvLine.add(keeperBean.getEmContactInfoSecond());
        csvLine.add(keeperBean.getEmPhoneNoSecond());
        // Job, discount and visit reason are shown as master labels instead of raw ids.
        csvLine.add(getMasterLabel("job", contractNo, keeperBean.getJob()));
        csvLine.add(getMasterLabel("discount", contractNo, keeperBean.getDiscount()));
        csvLine.add(keeperBean.getIntroducerName());
        csvLine.add(keeperBean.getIntroducerId());
        csvLine.add(getMasterLabel("chance", contractNo, keeperBean.getVisitReason()));
        // The three keeper type columns share the "ownerProperty" category.
        csvLine.add(getMasterLabel("ownerProperty", contractNo, keeperBean.getType1()));
        csvLine.add(getMasterLabel("ownerProperty", contractNo, keeperBean.getType2()));
        csvLine.add(getMasterLabel("ownerProperty", contractNo, keeperBean.getType3()));
        csvLine.add(keeperBean.getKeeperMemo());
        // Pet counts are written as their String.valueOf text and are never looked up in the
        // master map.
        csvLine.add(String.valueOf(keeperBean.getLiveAnimalDog()));
        csvLine.add(String.valueOf(keeperBean.getLiveAnimalCat()));
        csvLine.add(String.valueOf(keeperBean.getLiveAnimalRabbit()));
        csvLine.add(String.valueOf(keeperBean.getLiveAnimalBird()));
        csvLine.add(String.valueOf(keeperBean.getLiveAnimalFerret()));
        csvLine.add(String.valueOf(keeperBean.getLiveAnimalOther()));
        // A delete flag of 0 prints empty; any other value prints the delete message.
        csvLine.add(getFlagString("Common_Delete", keeperBean.getDeleteFlag()));
        // Creator and updater ids are resolved as staff names, just as for animals.
        csvLine.add(getMasterLabel("staff", contractNo, keeperBean.getCreatedBy()));
        csvLine.add(getDateString(keeperBean.getCreatedAt()));
        csvLine.add(getMasterLabel("staff", contractNo, keeperBean.getUpdatedBy()));
        csvLine.add(getDateString(keeperBean.getUpdatedAt()));

        return csvLine.toArray(new String[csvLine.size()]);
    }

    /**
     * boolean相当フラグをCSV用の形へ変換する
     * @param messageKey フラグが<code>0</code>以外の場合に表示する文字のキー
     * @param flag booleanフラグ
     * @return CSVに出力すべき文字列
     */
    private String getFlagString(String messageKey, int flag){
        // Only exactly 0 gives an empty cell; any other value, negative included, gives the
        // message, e.g. flag 1 with "Common_Delete" yields that message text.
        if(flag == 0)
            return "";
        else
            return KikiApplication.Message.getMessage(messageKey);
    }

    /**
     * 出力ディレクトリの取得
     * @return 出力ディレクトリ
     */
    private Path getOutputDir() {
        // Only a null setting falls back to the default download folder; unlike cooperate, an
        // empty value is not treated as missing here.
        String dirString = ConfigurationAccess.getConfig("animal_download_folder");
        if (dirString == null) {
            dirString = CommonUtil.getInitAnimalDlFolder();
        }
        // The folder string is turned into a Path, and outputCsv resolves the file name against
        // it.
        return Paths.get(dirString);
    }

    /**
     * 日付ロジックをフォーマットする
     * @param date いれる日付
     * @return 空あるいはフォーマットにのっとった日付
     */
    private String getDateString(Date date) {
        // A null date becomes an empty cell instead of failing inside the formatter.
        if (date == null) {
            return "";
        } else {
            // The date pattern comes from the message resource "Common_Date_Format", so changing
            // that message changes every date column in both files.
            return CommonUtil.convertDateToFormattedString(date, KikiApplication.Message.getMessage("Common_Date_Format"));
        }
    }
    /**
     * 出力ファイルの種類。
     */
    enum CsvType {
        /** 飼主CSV */
        KEEPER("keeper.csv") {
            // Supplies the keeper header; its length has to match the values per row in
            // beanToArray(KeeperBean).
            @Override
            String[] getCsvHeader() {
                // Returns the shared static array itself. The header messages are resolved once,
                // when CsvType is first initialized, and are not re-read for later exports.
                return mKeeperHeader;
            }
        }
        /** 患者CSV */
        , ANIMAL("animal.csv") {
            // Supplies the animal header; its length has to match the values per row in
            // beanToArray(AnimalBean).
            @Override
            String[] getCsvHeader() {
                // Also returns the shared array, so a caller that changed its elements would
                // change the header of every later animal export.
                return mAnimalHeader;
            }
        };
        /**
         * Output file name, resolved against the output folder in outputCsv and also repeated in
         * createCsv's error messages.
         */
        private final String mFileName;
        /**
         * コンストラクタ
         * @param filename 出力ファイル名
         */
        private CsvType(String filename) {
            // Each constant passes its fixed file name here.
            this.mFileName = filename;
        }
        /**
         * The name is used only as a file name inside the output folder from getOutputDir.
         */
        String getFileName() {
            return this.mFileName;
        }
        /** 飼主CSV各カラムヘッダ用日本語名称配列 */
        private static String[] mKeeperHeader = {
                KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_ID")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_CONTRACTNO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_REGIST_DATE")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_FAMILYNAME")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_FAMILYNAME_KANA")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_FIRSTNAME")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_FIRSTNAME_KANA")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_CUSTOMER_UNIFORM_NO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_1ST_POSTAL_REGION_CODE")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_1ST_POSTAL_TOWN_CODE")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_1ST_ADDRESS")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_DMPOST")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_1ST_PHONENO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_1ST_MOBILE_PHONENO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_1ST_FAXNO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_1ST_EMAIL")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_DMMAIL")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_1ST_EM_CONTACT_INFO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_1ST_EM_PHONE_NO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_2ND_POSTAL_REGION_CODE")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_2ND_POSTAL_TOWN_CODE")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_2ND_ADDRESS")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_2ND_PHONENO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_2ND_MOBILE_PHONENO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_2ND_FAXNO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_2ND_EMAIL")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_2ND_EM_CONTACT_INFO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_2ND_EM_PHONE_NO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_JOB")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_DISCOUNT")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_INTRODUCER_NAME")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_INTRODUCER_ID")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_VISIT_REASON")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_TYPE1")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_TYPE2")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_TYPE3")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_MEMO")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_LIVE_ANIMAL_DOG")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_LIVE_ANIMAL_CAT")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_LIVE_ANIMAL_RABBIT")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_LIVE_ANIMAL_BIRD")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_LIVE_ANIMAL_FERRET")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_LIVE_ANIMAL_OTHER")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_DELETE_FLAG")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_CREATED_BY")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_CREATED_AT")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_UPDATED_BY")
                , KikiApplication.Message.getMessage("CSVDOWNLOAD_KEEPER_UPDATED_AT")
        };
        /** 患者CSV各カラムヘッダ用日本語名称配列 */
        private static String[] mAnimalHeader = {
/*  1 */        KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_ID")
/*  2 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_CONTACTNO")
/*  3 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_KEEPER_ID")
/*  4 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_KARTENO1ST")
/*  5 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_KARTENO2ND")
/*  6 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_FIRSTNAME")
/*  7 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_FIRSTNAME_KANA")
/*  8 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_PRIMARY_DOCTOR")
/*  9 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_STATUS")
/* 10 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_COMMODITY_NAME")
/* 11 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_CONTRACT_NAME")
/* 12 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_POLICY_NO")
/* 13 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_BIRTH_DATE")
/* 14 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_START_DATE")
/* 15 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_END_DATE")
/* 16 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_STOP_FLAG")
/* 17 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_STOP_DATE")
/* 18 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_STOP_REAZON")
/* 19 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_DEMISE_DATE")
/* 20 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_SPECIES")
/* 21 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_VARIETY")
/* 22 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_FUR_COLOR")
/* 23 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_SEX")
/* 24 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_BIRTH_YEAR")
/* 25 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_BIRTH_MONTH")
/* 26 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_BIRTH_DAY")
/* 27 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_ESTIMATE_BIRTH_DATE")
/* 28 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_BIRTH_CONTROL_YEAR")
/* 29 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_BIRTH_CONTROL_MONTH")
/* 30 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_BIRTH_CONTROL_DAY")
/* 31 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_ESTIMATE_BIRTH_CONTROL_DATE")
/* 32 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_SIZE")
/* 33 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_CHARACTER")
/* 34 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_OBTAIN_ROUTE")
/* 35 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_MICROCHIP_ID")
/* 36 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_MICROCHIP_DATE")
/* 37 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_TYPE1")
/* 38 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_TYPE2")
/* 39 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_TYPE3")
/* 40 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_LIFE_ENVIRONMENT")
/* 41 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_DRUG_ABNORMAL")
/* 42 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_DRUG_ABNORMAL_DETAIL")
/* 43 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_DAILY_MEAL")
/* 44 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_MEDICAL_HISTORY")
/* 45 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_MEDICAL_HISTORY_DETAIL")
/* 46 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_MEMO")
/* 47 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_FIRST_VISITED_DATE")
/* 48 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_LATES_VISITED_DATE")
/* 49 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_DELETE_FLAG")
/* 50 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_CREATED_BY")
/* 51 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_CREATED_AT")
/* 52 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_UPDATED_BY")
/* 53 */        , KikiApplication.Message.getMessage("CSVDOWNLOAD_ANIMAL_UPDATED_AT")
        };
        /**
         * Being abstract, this forces each constant to supply its own header array, so a new file
         * type cannot be added without one.
         */
        abstract String[] getCsvHeader();
    }
}
