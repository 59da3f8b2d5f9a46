/*
 * Builds XML files for FCR cooperation from stored animal and keeper records: a patient
 * registration file for each animal and one shared image-view file. Animal IDs are collected in a
 * static list through setFcrList. outputXMLFcr writes a registration file for each collected ID,
 * logs any failure per ID and then empties the list. A file is written only when both the client
 * option and the fcr_cooperate_client setting are on, and never for pre-registered animals. Field
 * helpers convert character width, strip disallowed characters and cut values to fixed lengths
 * before String.format fills the templates, and output folders come from configuration and are
 * created when missing.
 */
package com.belnonex.jp.kiki.util.fcrcooperate;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import com.ibm.icu.text.Transliterator;

import java.io.BufferedWriter;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * FCR連携用クラス
 */
public final class CooperateWithFcr {

    /** FCR連携用の送信データテンプレート */
    private static final String FCR_RECEPTDATA_TEMPLATE =
              "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Data>"
                + "<Format>PatientInfo</Format>"
                + "<Handle>Regist</Handle>"
                + "<Patient>"
                    + "<Patient.ID>%s</Patient.ID>"
                    + "<Patient.NameKana>%s</Patient.NameKana>"
                    + "<Patient.NameKanji>%s</Patient.NameKanji>"
                    + "<Patient.Sex>%s</Patient.Sex>"
                    + "<Patient.SexNeutered>%s</Patient.SexNeutered>"
                    + "<Patient.BirthDate>%s</Patient.BirthDate>"
                    + "<Patient.SpeciesDescription>%s</Patient.SpeciesDescription>"
                    + "<Patient.BreedDescription>%s</Patient.BreedDescription>"
                    + "<Patient.ResponsiblePersonKana>%s</Patient.ResponsiblePersonKana>"
                    + "<Patient.ResponsiblePersonKanji>%s</Patient.ResponsiblePersonKanji>"
                + "</Patient>"
            + "</Data>"
        ;

    /** 画像参照用テンプレート */
    private static final String FCR_VIEWDATA_TEMPLATE =
              "<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>"
            + "<imageinfo>"
                + "<patientid>%s</patientid>"
                + "<studydate></studydate>"
                + "<mode>1</mode>"
                + "<startstudydate></startstudydate>"
                + "<endstudydate></endstudydate>"
            + "</imageinfo>"
    ;

    /** 半角英数字もしくはハイフン以外の文字 */
    private static final String REG_PATTERN_NOT_HALF_WIDTH_ALPHA_DIGIT_OR_HYPHEN = "[^0-9a-zA-Z-]";

    /** 半角カタカナもしくは全角カナ以外の文字 */
    private static final String REG_PATTERN_NOT_HALF_WIDTH_KANA_OR_FULL_CHARACTER_KANA = "[^ァ-ヴｦ-ﾟ[ヰヱ]]";

    /** 半角英数記号・半角カナもしくは除外文字以外の文字（*@"#%&'+?\/<=の文字を使用することが出来るようにする） */
    private static final String REG_PATTERN_NOT_FULL_CHARACTER_OR_EXCLUSION = "[^ -~｡-ﾟ[*@\"#%&'+?\\\\/<=]]";

    /** 改行コード */
    private static final String REG_PATTERN_NOT_LINE_FEED_CODE = "\n";

/** FCR連携の対象となるIDリスト */
    private static ArrayList<String> mFcrList = new ArrayList<String>();

/** コンストラクタ*/
    private CooperateWithFcr()
    {

    }

    /**
     * FCR出力対象ﾘｽﾄ設定
     * @param animalId 連携制御一覧からの選択された動物ID
     */
    public static void setFcrList(String animalId) {
        // The contains check keeps each ID in the list only once, so selecting the same animal
        // twice still produces one file.
        if (!mFcrList.contains(animalId)) {
            mFcrList.add(animalId);
        }
    }

    /**
     * 受付XMLファイル作成判定
     * FCR連携用クライアントオプションが有効かつfcr_cooperate_clientが"1"の場合trueを返す。
     * @return true:出力対象 false:出力対象外
     */
    public static boolean isCreateReceptData() {
        // Both conditions must hold. A missing setting, or any value other than "1", makes both
        // create methods return early without reading data or writing files.
        return KikiApplication.isFcrExamOption() && "1".equals(ConfigurationAccess.getConfig("fcr_cooperate_client"));
    }


    /**
     * Ｘ線出力条件判定
     * カルテ状態が1～6、21～23のいずれかの場合にＸ線出力対象とする。
     * @param receptInfoBean 受付情報Bean
     * @return true[Ｘ線出力]/false[Ｘ線非出力]
     */
    public static boolean isFcrOutputConditions(ReceptInfoBean receptInfoBean) {
        // Only statuses 1 to 6 and 21 to 23 return true. Every other value, including 0 and
        // negative numbers, falls through to false.
        int karteStatus = receptInfoBean.getKarteStatus();
        switch (karteStatus) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 21:
            case 22:
            case 23:
                return true;
        }
        return false;
    }

    /**
     * 患者データ XMLファイル作成処理
     */
    public static void outputXMLFcr() {

        // Each ID gets its own try block, so a failure for one animal is logged and the loop moves
        // on to the remaining IDs.
        for (String animalId: mFcrList) {
            try {
                createReceptDataForFcr(animalId);
            }
            catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("CooperateWithFcr_Error_CreateFile"), e.getMessage(), e);
            }
        }

        // The list is cleared even when some IDs failed, so a failed ID is not attempted again on
        // the next call unless it is added again.
        mFcrList.clear();
    }

    /**
     * 受付XMLファイル作成処理。
     * <p>
     * [前提条件]<br>
     * ・FCR連携用クライアントオプションが有効であること<br>
     * <p>
     * animalIdをキーに患者情報、飼主情報を取得し、FCR連携ファイル用の送信データを作成する。<br>
     * <p>
     * @param animalId 動物id
     * @exception Exception    概略異常発生時
     */
    public static void createReceptDataForFcr(String animalId) throws Exception
    {        LogUtil.getInstance().AppLog.exam("患者データを作成：開始", "");

        // The gate is checked before any model is created, so nothing is read from storage when
        // cooperation is off.
        if (!isCreateReceptData()) {
            return;
        }
        AnimalModel animalModel = null;
        KeeperModel keeperModel = null;
        AnimalBean animalBean = null;
        KeeperBean keeperBean = null;
        String outputString = "";
        File filePath = null;

        try {

            // 動物情報取得
            animalModel = new AnimalModel();
            LogUtil.getInstance().AppLog.exam("患者情報を取得：呼び出し" , "");
            animalBean = animalModel.getAnimalInfo(animalId, false);
            // 仮登録の場合連携しない。
            if (animalBean.getPreRegist() == 1) {
                // A pre-registered animal (flag 1) ends the method quietly: no file is written and
                // no end-of-process log line is written.
                return;
            }

            // 飼主情報取得
            keeperModel = new KeeperModel();
            LogUtil.getInstance().AppLog.exam("飼主情報を取得：呼び出し" , "");
            // The keeper is found through the animal's keeper ID, which is why the animal has to
            // be read first.
            keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());
            //患者、飼主の情報を送信データの書式に変換したものを取得
            LogUtil.getInstance().AppLog.exam("XMLファイルの内容を取得：呼び出し" , "");
            outputString = createReplaceReceptData(animalBean, keeperBean);
            //出力先パスを取得
            LogUtil.getInstance().AppLog.exam("XMLファイルのパスを取得：呼び出し" , "");
            // getReceptFilePath returns null when no folder is configured, and the null check
            // below then skips writing without raising an error.
            filePath = getReceptFilePath(animalId);
        }
        catch (Exception e) {
            // 患者データの取得、フォーマットの生成に失敗
            throw new Exception(String.format(KikiApplication.Message.getMessage("Log_Fail_CreateReceptDataForFcr"), KikiApplication.Message.getMessage("Log_Fcr_Animal_Data"), animalId, ""), e);
        }

        // When the path is null, the method reaches the closing log line without creating a file.
        if (filePath != null) {
            BufferedWriter writer = null;
            try {
                LogUtil.getInstance().AppLog.exam("XMLファイルを出力：開始" , "");
                // With no open options, newBufferedWriter creates the file or truncates an
                // existing one, so exporting the same animal again overwrites its file. UTF-8
                // matches the encoding declared in the template header.
                writer = Files.newBufferedWriter(filePath.toPath(), Charset.forName("UTF-8"));
                writer.write(outputString);
                LogUtil.getInstance().AppLog.exam("XMLファイルを出力：終了" , "");
                LogUtil.getInstance().AppLog.info(String.format(KikiApplication.Message.getMessage("Log_Info_CreateReceptDataForFcr"), KikiApplication.Message.getMessage("Log_Fcr_Animal_Data"), animalId, filePath.getPath()));
            }
            catch (Exception e) {
                // XMLファイルの出力に失敗
                throw new Exception(String.format(KikiApplication.Message.getMessage("Log_Fail_CreateReceptDataForFcr"), KikiApplication.Message.getMessage("Log_Fcr_Animal_Data"), animalId, filePath.getPath()), e);
            }
            finally {
                // Closing in finally flushes the buffer. An IOException raised by close leaves
                // this method as it is, without the wrapped message used for write errors.
                if (writer !=null) {
                    writer.close();
                }
            }
        }
        LogUtil.getInstance().AppLog.exam("患者データを作成：終了" , "");
    }

    /**
     * 画像参照用XMLファイル作成処理
     *
     * @param animalId 動物id
     * @return  true：出力 false：出力なし
     * @exception Exception    概略異常発生時
     */
    public static boolean createViewDataForFcr(String animalId) throws Exception {
        // This is the same gate as the registration file. A false result tells the caller that
        // nothing was written.
        if (!isCreateReceptData()) {
            return false;
        }

        AnimalModel animalModel = null;
        AnimalBean animalBean = null;
        String outputString = "";
        File filePath = null;

        try {
            // 動物情報取得
            animalModel = new AnimalModel();
            animalBean = animalModel.getAnimalInfo(animalId, false);
            // 仮登録の場合出力しない。
            if (animalBean.getPreRegist() == 1) {
                // As with the registration file, a pre-registered animal produces no file and
                // returns false.
                return false;
            }

            //カルテNoの整形
            outputString = createReplaceViewData(animalBean);
            //出力先パスを取得
            filePath = getViewFilePath(animalId);
        }
        catch (Exception e) {
            // Failures in the lookup, the formatting or the folder creation are wrapped with an
            // empty path argument, because no file path is known at that point.
            throw new Exception(String.format(KikiApplication.Message.getMessage("Log_Fail_CreateReceptDataForFcr")
                    , KikiApplication.Message.getMessage("Log_Fcr_Inspection_Refer_Data"), animalId, ""), e);
        }

        if (filePath != null) {
           BufferedWriter writer = null;
            try{
                // Shift_JIS matches the encoding declared in the view template. The file name is
                // fixed, so each call replaces the previous Ekarte.xml in the folder.
                writer = Files.newBufferedWriter(filePath.toPath(), Charset.forName("Shift_JIS"));
                writer.write(outputString);
                LogUtil.getInstance().AppLog.info(String.format(KikiApplication.Message.getMessage("Log_Info_CreateReceptDataForFcr")
                        , KikiApplication.Message.getMessage("Log_Fcr_Inspection_Refer_Data"), animalId, filePath.getPath()));
                // true is returned only after the write succeeds, and the finally block still
                // closes the writer after this return.
                return true;
            }
            catch (Exception e) {
                throw new Exception(String.format(KikiApplication.Message.getMessage("Log_Fail_CreateReceptDataForFcr")
                        , KikiApplication.Message.getMessage("Log_Fcr_Inspection_Refer_Data"), animalId, filePath.getPath()), e);
            }
            finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }

        // Reached only when the view folder setting is empty.
        return false;
    }

    /**
     * 受付XMLファイルの内容変換<br>
     * FCR連携用に文字置換、整形した患者、飼主情報のフォーマットによるXMLファイルの内容を返す。<br>
     * @param animalBean 動物Bean
     * @param keeperBean 飼主Bean
     * @return 送信データ
     * @exception Exception
     */
    private static String createReplaceReceptData(AnimalBean animalBean, KeeperBean keeperBean) throws Exception
    {

        // The order of the additions must match the %s placeholders in FCR_RECEPTDATA_TEMPLATE.
        // String.format fills them by position, so a field added here without a matching template
        // change shifts every later value.
        List<String> data = new ArrayList<String>();

        // カルテNo
        data.add(getKarteNo(animalBean));

        // NameKana 全角から半角変換、64文字超えていれば64文字で出力
        data.add(subStringToMaxLength(toHalfWidthKana(animalBean.getFirstNameKana()), 64));

        // NameKanji 半角から全角変換、28文字超えていれば28文字で出力
        data.add(subStringToMaxLength(toFullWidth(animalBean.getFirstName()), 28));

        // Sex
        data.add(getSex(animalBean.getSex()));

        // SexNeutered
        data.add(getSexNeutered(animalBean.getSex()));

        // BirthDate
        data.add(getBirthDay(animalBean.getBirthYear(), animalBean.getBirthMonth(), animalBean.getBirthDay()));

        // SpeciesDescription
        data.add(escapeXml(getSpecies(animalBean.getSpecies(), animalBean.getTargetContractNo())));

        // BreedDescription
        data.add(escapeXml(getVariety(animalBean.getVariety(), animalBean.getSpecies(), animalBean.getTargetContractNo())));

        // ResponsiblePersonKana
        data.add(getKeeperNameKana(keeperBean.getFamilyNameKana(), keeperBean.getFirstNameKana()));

        // ResponsiblePersonKanji
        data.add(getKeeperName(keeperBean.getFamilyName(), keeperBean.getFirstName()));

        // data.toArray() is passed as the varargs array, so its ten elements fill the ten
        // placeholders in order.
        return String.format(FCR_RECEPTDATA_TEMPLATE, data.toArray());
    }

    /**
     * 画像参照用XMLファイルの内容変換
     * <p>FCR連携用に文字置換、整形したカルテNoによるXMLファイルの内容を返す。</p>
     * @param animalBean 動物Bean
     * @return 画像参照データ
     */
    private static String createReplaceViewData(AnimalBean animalBean) throws Exception
    {
        List<String> data = new ArrayList<String>();

        // カルテNo
        data.add(getKarteNo(animalBean));

        // The view template has a single placeholder, which the one-element list fills.
        return String.format(FCR_VIEWDATA_TEMPLATE, data.toArray());
    }

    /**
     * 受付連携ファイルの出力先パスを取得
     *
     * @param animalId 動物ID
     * @return 連携ファイルの出力Path
     * @exception Exception
     */
    private static File getReceptFilePath(String animalId) throws Exception{
        // An empty setting, as judged by CommonUtil.strIsEmpty, leaves outfile null. Callers read
        // null as nothing to write.
        String folderPath = ConfigurationAccess.getConfig("fcr_recept_cooperate_folder");
        File outfile = null;
        if (!CommonUtil.strIsEmpty(folderPath)) {
            File outDir = new File(folderPath);
            if (!outDir.exists()) {
                // mkdirs also creates missing parent folders. If it reports failure, the export
                // stops with an exception that names the folder.
                if (!outDir.mkdirs()) {
                    throw new Exception(
                            String.format(KikiApplication.Message.getMessage("Log_Fail_CreateReceptDataForFcr")
                                    , KikiApplication.Message.getMessage("Log_Fcr_Animal_Data"), animalId, folderPath));
                }
            }
            // The name is built from the animal ID, for example ID 123 gives 123_recept.xml, so
            // two different animals never share a file.
            String fileName = animalId + "_recept.xml";

            outfile = new File(folderPath, fileName);
        }

        return outfile;
    }

    /**
     * 画像参照用XMLファイルの出力先パスを取得
     * @param animalId 動物ID
     * @return File
     * @exception Exception
     * */
    private static File getViewFilePath(String animalId) throws Exception{
        String folderPath = ConfigurationAccess.getConfig("fcr_view_cooperate_folder");
        File outfile = null;
        if (!CommonUtil.strIsEmpty(folderPath)) {
            File outDir = new File(folderPath);
            if (!outDir.exists()) {
                if (!outDir.mkdirs()) {
                    throw new Exception(
                            String.format(KikiApplication.Message.getMessage("Log_Fail_CreateReceptDataForFcr")
                                    , KikiApplication.Message.getMessage("Log_Fcr_Inspection_Refer_Data"), animalId, folderPath));
                }
            }
            // Unlike the registration file, this name is the same for every animal.
            String fileName = "Ekarte.xml";

            outfile = new File(folderPath, fileName);
        }

        return outfile;
    }

    /**
     * カルテNoの整形
     * <P>
     * カルテ番号1＋"-"＋カルテ番号2を最大16文字で返す。<br>
     * <br>
     * ・グループ病院の場合、先頭に契約病院ごとの割り当て番号(2桁0パディング)＋"-"を付加する<br>
     * <br>
     * 改行コード及び半角英数字・ハイフン以外の文字は除去する<br>
     * </P>
     * @param animalBean 動物Bean
     * @return カルテ番号整形後の文字列
     * @exception Exception
     */
    private static String getKarteNo(AnimalBean animalBean) throws Exception {
        StringBuilder karteNo = new StringBuilder();

        //グループ病院の場合は、カルテ番号1の先頭に契約病院の割り当て番号＋ハイフンを付加する
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // For a group, each hospital gets a number based on where its contract number falls in
            // sorted order among the hospitals returned by getHospitalList(true).
            ArrayList<CentralizedCustomerBean> centralizedCustomerBeanList = (ArrayList<CentralizedCustomerBean>) CentralizedCustomerModel.getHospitalList(true);
            // 契約病院Noと割り当ての番号を対応づけるMap
            // Mapのkeyである契約病院Noの昇順でソートされる
            Map<String,String> map =  new TreeMap<String,String>();
            // 対応表の初期化
            for (CentralizedCustomerBean bean : centralizedCustomerBeanList) {
                // The map is filled with empty values first, so the TreeMap holds every contract
                // number in ascending key order before numbering starts. Duplicate contract
                // numbers collapse into one entry.
                map.put(bean.getContractNo(), "");
            }
            // 契約病院Noに上から順に01～99の番号を付番
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            // Numbering starts at 1 and stops after 99, so the two-digit format always fits. Keys
            // past the 99th keep their empty value. For example, keys "A1", "B7" and "C2" sort as
            // A1, B7, C2 and receive "01", "02" and "03".
            for (int i = 1; it.hasNext() && i <= 99; i++) {
                Map.Entry<String, String> entry = it.next();
                // Calling put on a key that is already present only replaces its value, so the
                // open TreeMap iterator stays valid during the loop.
                map.put(entry.getKey(), String.format("%1$02d", i));
            }
            karteNo.append(map.get(animalBean.getTargetContractNo()) + KikiApplication.Message.getMessage("Common_HalfHyphen"));
        }
        // The two karte number parts are joined with the text of the Common_HalfHyphen message. In
        // a group, the hospital number and a separator come before them.
        karteNo.append(animalBean.getKarteNoFirst() + KikiApplication.Message.getMessage("Common_HalfHyphen"));
        karteNo.append(animalBean.getKarteNoSecond());
        //連結した文字列内の改行コードを除去し、半角英数字・ハイフン以外の文字を除去してＸ線に連携する。
        String replaceKarteNo = karteNo.toString().replaceAll(REG_PATTERN_NOT_LINE_FEED_CODE, "").replaceAll(REG_PATTERN_NOT_HALF_WIDTH_ALPHA_DIGIT_OR_HYPHEN, "");

        // The cut happens after filtering, so the 16-character limit counts only the characters
        // that were kept, and a group prefix counts toward it.
        return subStringToMaxLength(replaceKarteNo, 16);
    }

    /**
     * SEX
     * <br>
     * 送信データ用の性別コードに変換された文字列<br>
     * <br>
     * @param sexItemId 動物性別
     * @return SEX（送信データ用書式）
     */
    private static String getSex(int sexItemId) {
        // Code 100 gives an empty Sex element, and four codes map to single letters. Every other
        // value falls to the default "O".
        switch (sexItemId) {
            // 未選択
            case 100:
                return "";
            // 雄
            case 10990001:
                return "M";
            // 雌
            case 10990002:
                return "F";
            // 雄不妊
            case 10990003:
                return "C";
            // 雌不妊
            case 10990004:
                return "S";
            // 不明
            default:
                return "O";

        }
    }

    /**
     * SexNeutered
     * <p>
     * UNALTEREDもしくはALTEREDに変換された文字列
     *
     * @param sexItemId 動物性別
     * @return SexNeutered（送信データ用書式）
     */
    private static String getSexNeutered(int sexItemId) {
        // Only the two codes that getSex maps to C and S give ALTERED. Code 100 and every unlisted
        // code give UNALTERED.
        switch (sexItemId) {
            // 雄不妊
            case 10990003:
            // 雌不妊
            case 10990004:
                return "ALTERED";

            default:
                return "UNALTERED";
        }
    }


    /**
     * BirthDate
     * <br>
     * 生年、生月、生日を連結した文字列<br>
     * <br>
     * @param birthYear 生年
     * @param birthMonth 生月
     * @param birthDay 生日
     * @return BirthDate（送信データ用書式）
     */
    private static String getBirthDay(String birthYear, String birthMonth, String birthDay) {
        //いずれかが未入力の場合、""を返す
        if (CommonUtil.strIsEmpty(birthYear) || CommonUtil.strIsEmpty(birthMonth) || CommonUtil.strIsEmpty(birthDay)) {
            // All three parts are required. A single missing part blanks the whole date rather
            // than producing a partial one.
            return "";
        }
        // Month and day are padded to two digits. For example, "2015", "3" and "7" give
        // "20150307".
        StringBuilder birthDate = new StringBuilder();
        // The year is added as given, with no length or range check, and none of the parts is
        // checked as a real calendar date.
        birthDate.append(birthYear);
        birthDate.append(birthMonth.length() < 2 ? "0" + birthMonth : birthMonth);
        birthDate.append(birthDay.length() < 2 ? "0" + birthDay : birthDay);

        return birthDate.toString();
    }

    /**
     * SpeciesDescription
     * <br>
     * コード値かマスタのラベル、64文字越えている場合は64文字に切り詰めた文字列<br>
     * <br>
     * 動物種が10990001または10990002の場合、コード値のまま返す<br>
     * それ以外の場合はマスタのラベルを半角に変換した文字列<br>
     * 変換後が空の場合、不明のコード値を返す<br>
     * @param species 動物種
     * @param targetContractNo 契約病院No
     * @return SpeciesDescription（送信データ用書式）
     * @exception Exception
     */
    private static String getSpecies(int species, String targetContractNo) throws Exception {
        // These two codes are sent as their own numeric text without a master lookup. For example,
        // 10990001 becomes "10990001".
        if (species == 10990001 || species == 10990002) {
            return String.valueOf(species);
        }

        String speciesName = "";
        // マスタ（動物種）からラベルを取得
        try{
            speciesName = MasterModel.getLabel("species", targetContractNo, species).getLabel();
        } catch(Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            // The failure is logged and then rethrown, which stops the registration file for this
            // animal from being built.
            throw e;
        }
        // 半角に変換し、空の場合は不明のコード値を返す
        String halfWidthSpecies = toHalfWidth(speciesName);
        if (CommonUtil.strIsEmpty(halfWidthSpecies)) {
            // A label that is empty after conversion and filtering is replaced by the fixed code
            // 10999999.
            return String.valueOf(10999999);
        }
        return subStringToMaxLength(halfWidthSpecies, 64);
    }

    /**
     * BreedDescription
     * <p>
     * マスタのラベルを半角に変換し、64文字越えている場合は64文字に切り詰めた文字列<br>
     * <p>
     * @param variety 品種
     * @param species 動物種
     * @param targetContractNo 契約病院No
     * @return BreedDescription（送信データ用書式）
     * @exception Exception
     */
    private static String getVariety(int variety, int species, String targetContractNo) throws Exception{

        String varietyName = "";
        try{
            varietyName = MasterModel.getLabel("variety", targetContractNo, variety, "species", species).getLabel();
        } catch(Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            // As with the species lookup, a failure here is logged and rethrown, and no file is
            // written for this animal.
            throw e;
        }

        // Unlike getSpecies, an empty converted label is sent as an empty element, with no
        // fallback code.
        return subStringToMaxLength(toHalfWidth(varietyName), 64);
    }


    /**
     * ResponsiblePersonKana
     * <p>
     * 保存された文字列に半角カタカナに変換したもの、64文字越えている場合は64文字に置き換えた文字列<br>
     * <p>
     * @param keeperFamilyNameKana 飼主姓カナ
     * @param keeperFirstNameKana 飼主名カナ
     * @return ResponsiblePersonKana（送信データ用書式）
     */
    private static String getKeeperNameKana(String keeperFamilyNameKana, String keeperFirstNameKana) {
        // Both parts are reduced to kana before they are joined, so whether a space is added
        // depends on what survives the filter. A family name written only in kanji becomes empty,
        // and the result is then just the first name with no leading space.
        String halfWidthFamilyNameKana = toHalfWidthKana(keeperFamilyNameKana);
        String halfWidthFirstNameKana  = toHalfWidthKana(keeperFirstNameKana);

        // 姓名の連結文字列
        String combiningStr = "";

        // 姓と名、両方に値が設定されている場合のみ、連結文字列に半角スペースを与える。
        if (!(CommonUtil.strIsEmpty(halfWidthFamilyNameKana) || CommonUtil.strIsEmpty(halfWidthFirstNameKana))) {
            // For example, family "アイ" and first "ウエ" give "ｱｲ ｳｴ", with one half-width space
            // between them.
            combiningStr = " ";
        }
        StringBuilder keeperNameKana = new StringBuilder();
        keeperNameKana.append(halfWidthFamilyNameKana);
        keeperNameKana.append(combiningStr);
        keeperNameKana.append(halfWidthFirstNameKana);

        // The limit counts half-width characters. Voiced kana become a base character plus a
        // separate mark, such as ｶﾞ, so they use two of the 64 characters.
        return subStringToMaxLength(keeperNameKana.toString(), 64);
    }

    /**
     * ResponsiblePersonKanji
     * <p>
     * 保存された文字列を全角に変換したもの、28文字超えている場合は28文字に置き換えた文字列<br>
     * <p>
     * @param keeperFamilyName 飼主姓
     * @param keeperFirstName 飼主名
     * @return ResponsiblePersonKanji（送信データ用書式）
     */
    private static String getKeeperName(String keeperFamilyName, String keeperFirstName) {
        // 姓名の連結文字列
        String combiningStr = "";

        // 姓と名、両方に値が設定されている場合のみ全角スペースを与える。
        if (!(CommonUtil.strIsEmpty(keeperFamilyName) || CommonUtil.strIsEmpty(keeperFirstName))) {
            // This is a full-width space. The emptiness check runs on the raw names, before any
            // width conversion.
            combiningStr = "　";
        }
        StringBuilder keeperName = new StringBuilder();
        keeperName.append(keeperFamilyName);
        keeperName.append(combiningStr);
        keeperName.append(keeperFirstName);

        // Width conversion runs after joining, so half-width characters in either part become
        // full-width before the cut to 28 characters.
        return subStringToMaxLength(toFullWidth(keeperName.toString()), 28);
    }


    /**
     * カナ用半角変換
     * <p>半角カタカナもしくは全角カナ以外を除去し、半角に変換</P>
     * @param str 対象文字列
     * @return 半角カタカナに変換後の文字列
     */
    private static String toHalfWidthKana(String str) {
        // Filtering runs before conversion. Characters outside full-width katakana ァ–ヴ and
        // half-width katakana are removed, so a name written only in hiragana or kanji becomes
        // empty.
        String replaceTarget = str.replaceAll(REG_PATTERN_NOT_HALF_WIDTH_KANA_OR_FULL_CHARACTER_KANA, "");

        // Fullwidth-Halfwidth maps full-width katakana to half-width forms, and splits voiced kana
        // into a base character plus a mark.
        return Transliterator.getInstance("Fullwidth-Halfwidth").transliterate(replaceTarget);
    }

    /**
     * 半角変換
     * <p>半角に変換し、半角英数記号・半角カナ以外の文字を除去する。</P>
     * @param str 対象文字列
     * @return 半角に変換後の文字列
     */
    private static String toHalfWidth(String str) {

        // Conversion comes first, so full-width letters and digits are narrowed before the filter
        // below checks them.
        String halfWidthStr =  Transliterator.getInstance("Fullwidth-Halfwidth").transliterate(str);

        // The kept set is printable ASCII from space to tilde plus the half-width katakana block.
        // Anything with no half-width form, such as kanji or hiragana, is removed. Because '<',
        // '>' and '&' survive, species and breed labels are passed through escapeXml afterwards.
        return halfWidthStr.replaceAll(REG_PATTERN_NOT_FULL_CHARACTER_OR_EXCLUSION,"");
    }

    /**
     * 全角変換
     * @param str 対象文字列
     * @return 全角に変換後の文字列
     */
    private static String toFullWidth(String str) {
        // Halfwidth-Fullwidth widens ASCII characters and half-width katakana to their full-width
        // forms.
        return Transliterator.getInstance("Halfwidth-Fullwidth").transliterate(str);

    }

    /**
     * XML要素内で特殊な意味を持つ文字をエスケープする。
     * @param str 対象文字列
     * @return エスケープ後の文字列
     */
    private static String escapeXml(String str) {
        // & must be replaced first. Otherwise the & in "&lt;" would be escaped again into
        // "&amp;lt;".
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 文字列の長さを制限する。
     * @param str 対象文字列
     * @param length 最大文字数
     * @return 対象文字列
     */
    private static String subStringToMaxLength(String str, int length) {
        // Strings at or under the limit are returned unchanged. For example, 20 characters with a
        // limit of 16 give the first 16 characters.
        return (str.length() > length) ? str.substring(0, length) : str;
    }
}
