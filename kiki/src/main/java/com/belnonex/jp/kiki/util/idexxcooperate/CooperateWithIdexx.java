/*
 * Turns reception records into IDEXX census XML files, one per animal and file type, written into
 * the folder named by the idexx_cooperate_folder setting. There are two ways to reach the writer.
 * setIdexxList collects records into the shared static map, keeping only the latest reception per
 * animal, and outputXMLIdexx later writes every collected entry and empties the map. The
 * createFile methods instead write a single record at once, after checking that the feature is on.
 * Either way, createReceptDataForIdexx loads the animal, keeper and doctor, fills the template
 * with values built by the small formatting helpers, and writes the result as UTF-8.
 */
package com.belnonex.jp.kiki.util.idexxcooperate;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.exception.IdexxException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class CooperateWithIdexx {
    /**
     * Pending output keyed by animal id, shared by every caller of setIdexxList and emptied only
     * at the end of outputXMLIdexx, so entries added between two runs are written together.
     */
    private static HashMap<String, IdexxBean> mIdexxList = new HashMap<String, IdexxBean>();

    /**
     * Only static members are used, so instances are never created.
     */
    private CooperateWithIdexx() {
        // 処理しない
    }

    // ---------------------------------------- <共通 - 開始> ----------------------------------------
    // -------------------- <public - 開始> --------------------
    /**
     * IDEXX連携機能がONの場合にtrueを返す
     *
     * @return true 要求データを作成する、false 要求データを作成しない
     */
    public static boolean isCreateReceptData() {
        // ライセンスからの受付データ取込オプションあり
        // かつクリニック情報のIDEXX連携クライアント
        // かつ連携機能=1の場合　trueを返却する
        String idexxCooperateClient = ConfigurationAccess.getConfig("idexx_cooperate_client");
        // Both conditions must hold: the license option from KikiApplication and a config value of
        // exactly "1". A missing setting (null) counts as off.
        return KikiApplication.isExamFetchOption() && idexxCooperateClient != null && idexxCooperateClient.equals("1");
    }

    // -------------------- <public - 終了> --------------------

    // ---------------------------------------- <共通 - 終了> ----------------------------------------

    // ---------------------------------------- <受付 - 開始> ----------------------------------------
    // -------------------- <public - 開始> --------------------
    /**
     * IDEXXにファイルを出力する為のオブジェクトに各受付情報を設定する
     *
     * @param receptInfoBean
     *            受付情報。出力対象外の状態の場合は登録しない。
     *            同じ患者IDが既に登録されている場合、受付日時が後のものだけを残す
     */
    public static void setIdexxList(ReceptInfoBean receptInfoBean) {

        String targetAnimalId = receptInfoBean.getAnimalId();

        // A null type means the status is neither a cancel nor a reception status, so the record
        // is dropped and any entry already stored for the animal is left untouched.
        IdexxDefineConst.FileType fileType = getOutputType(receptInfoBean);

        // データを取込対象とする受付の状態以外の場合はレターンする
        if (fileType == null) {
            return;
        }

        if (!mIdexxList.containsKey(targetAnimalId)) {
            IdexxBean idexxBean = new IdexxBean();
            idexxBean.setReceptInfoBean(receptInfoBean);
            idexxBean.setFileType(fileType);
            mIdexxList.put(targetAnimalId, idexxBean);
        } else {
            IdexxBean idexxBean = mIdexxList.get(targetAnimalId);
            // after() is strict, so with equal reception times the record stored first is kept.
            // Example: stored at 10:00, an incoming 10:05 replaces it together with its file type,
            // while an incoming 09:50 is ignored.
            if (receptInfoBean.getReceptionTime().after(idexxBean.getReceptInfoBean().getReceptionTime())) {
                idexxBean.setReceptInfoBean(receptInfoBean);
                idexxBean.setFileType(fileType);
            }
        }
    }

    /**
     * 受付の状態は取り込み対象の入力済み以外の場合は対象外とする
     *
     * @param receptInfoBean
     * @return
     */
    public static IdexxDefineConst.FileType getOutputType(ReceptInfoBean receptInfoBean) {

        // 削除された場合、取消データを作成する
        if (receptInfoBean.getDeleteFlag() == 1 || IdexxDefineConst.OUT_MAP.contains(receptInfoBean.getKarteStatus())) {
            // Cancel takes priority over reception: a deleted record gives OUT even when its
            // status is also in IN_MAP.
            return IdexxDefineConst.FileType.OUT;
        }

        // 対象に含まれる場合、受付データを作成する
        if (IdexxDefineConst.IN_MAP.contains((receptInfoBean.getKarteStatus()))) {
            return IdexxDefineConst.FileType.IN;
        }

        // データを取込対象とする受付の状態以外の場合はレターンする
        return null;
    }

    /**
     * 取込用ファイルを出力する
     */
    public static void outputXMLIdexx() {

        // HashMap iteration order is unspecified, so files are written in no particular animal
        // order.
        for (IdexxBean idexxBean : mIdexxList.values()) {
            try {
                // 要求データを作成する。
                createReceptDataForIdexx(idexxBean.getReceptInfoBean().getAnimalId(), idexxBean.getFileType(), idexxBean.getReceptInfoBean());
            } catch (IdexxException e) {
                // A failure for one animal is only logged, and the loop goes on with the next
                // entry.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(IdexxDefineConst.COOPERATEWITHIDEXX_ERROR_CREATEFILE), e.getMessage(), e);
            }
        }
        // The map is cleared even when some writes failed, so failed entries are not picked up
        // again by a later call.
        mIdexxList.clear();
    }

    /**
     * 処理対象である患者IDに対して、IDEXX連携機能からの要求データを作成する
     *
     * @param animalId
     * @param fileType
     * @exception IdexxException
     */
    public static void createReceptDataForIdexx(String animalId, IdexxDefineConst.FileType fileType) throws IdexxException {
        // 患者IDに対して、要求データを作成する
        createReceptDataForIdexx(animalId, fileType, null);
    }

    /**
     * 処理対象である患者IDに対して、IDEXX連携機能からの要求データを作成する
     *
     * @param animalId
     * @param fileType
     * @param receptInfoBean
     * @exception IdexxException
     */
    public static void createReceptDataForIdexx(String animalId, IdexxDefineConst.FileType fileType, ReceptInfoBean receptInfoBean) throws IdexxException {
        LogUtil.getInstance().AppLog.exam("受付データを作成：開始", "");

        // Used only in log and error messages. It is empty when no reception record was given.
        String receptInfoId = receptInfoBean != null ? receptInfoBean.getId() : "";
        String outputString;
        File filePath;
        try {
            // 患者情報DAO呼び出し
            AnimalModel animalModel = new AnimalModel();
            // 情報取得
            LogUtil.getInstance().AppLog.exam("患者情報を取得：呼び出し", "");
            AnimalBean animalBean = animalModel.getAnimalInfo(animalId, false);

            // A pre-registered animal ends the method quietly: no file is written and no exception
            // is raised.
            if (animalBean.getPreRegist() == 1) {
                // 仮登録の場合、処理しない。（要求データを作成しない）
                return;
            }

            // 飼主情報DAO呼び出し、情報取得
            KeeperModel keeperModel = new KeeperModel();
            LogUtil.getInstance().AppLog.exam("飼主情報を取得：呼び出し", "");
            KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());

            // スタッフ情報DAO呼び出し
            String staffId = "";
            // The reception's current doctor is used unless there is no reception, the id is
            // empty, or the id is "0". In those cases the animal's primary doctor is used.
            if (receptInfoBean == null || CommonUtil.strIsEmpty(receptInfoBean.getCurrentDoctorId()) || receptInfoBean.getCurrentDoctorId().equals(Integer.toString(0))) {

                staffId = animalBean.getPrimaryDoctorId();
            } else {
                staffId = receptInfoBean.getCurrentDoctorId();
            }

            // 情報取得
            LogUtil.getInstance().AppLog.exam("指定したスタッフIDのスタッフ情報を取得：呼び出し", "");
            StaffBean staffBean = StaffModel.getStaffInfo(staffId, true);

            LogUtil.getInstance().AppLog.exam("XMLファイルの内容を取得：呼び出し", "");
            outputString = getXMLString(animalBean, keeperBean, staffBean, fileType);
            LogUtil.getInstance().AppLog.exam("XMLファイルのパスを取得：呼び出し", "");
            filePath = getFilePath(animalId, fileType);
        } catch (Exception e) {
            // DBアクセスエラーログ
            String msg = String.format(KikiApplication.Message.getMessage("Log_Fail_CreateReceptDataForIdexx"), animalId, receptInfoId, "");
            // Any exception from loading, formatting or resolving the path is wrapped here. The
            // path slot in the message is left empty because the path may not be known yet.
            throw new IdexxException(msg, e);
        }

        try {
            // ファイル出力
            LogUtil.getInstance().AppLog.exam("XMLファイルを出力：呼び出し", "");
            // Writing sits in its own try so that its error message can report the target path
            // computed above.
            createXML(outputString, filePath);
            // 受付データ出力完了ログ
            LogUtil.getInstance().AppLog.info(String.format(KikiApplication.Message.getMessage("Log_Info_CreateReceptDataForIdexx"), animalId, receptInfoId, filePath.getPath()));
        } catch (Exception e) {
            // ファイル作成失敗ログ
            String msg = String.format(KikiApplication.Message.getMessage("Log_Fail_CreateReceptDataForIdexx"), animalId, receptInfoId, filePath.getPath());
            throw new IdexxException(msg, e);
        }
        LogUtil.getInstance().AppLog.exam("受付データを作成：終了", "");
    }

    // -------------------- <public - 終了> --------------------

    // -------------------- <private(package) - 開始> --------------------
    /**
     * 要求情報のXMLの内容を返す。
     *
     * @param animalBean
     *            患者情報
     * @param keeperBean
     *            飼主情報
     * @param staffBean
     *            スタッフ情
     * @param fileType
     *            出力ファイルタイプ(out/in)
     * @return XML内容
     */
    static String getXMLString(AnimalBean animalBean, //
            KeeperBean keeperBean, //
            StaffBean staffBean, //
            IdexxDefineConst.FileType fileType) throws Exception {
        // XMLテンプレート
        String outputString = IdexxDefineConst.IDEXX_RECEPTDATA_TEMPLATE;

        // The list must hold exactly as many values as the template has %s slots (eleven), in the
        // same order. String.format ignores extra values, but a missing one throws
        // MissingFormatArgumentException.
        List<String> data = createReplaceDataForIdexx(animalBean, keeperBean, staffBean, fileType);
        outputString = String.format(outputString, data.toArray());

        return outputString;
    }

    /**
     * 要求情報ファイルのパスを返す。
     *
     * @param animalId
     *            患者ID
     * @param fileType
     *            出力ファイルタイプ(out/in)
     * @return 要求情報ファイルパスファイルオブジェクト
     */
    static File getFilePath(String animalId, IdexxDefineConst.FileType fileType) throws IdexxException {
        // パス
        String folderPath = ConfigurationAccess.getConfig("idexx_cooperate_folder");

        // The folder is created on demand, including missing parents. If mkdirs fails, an
        // IdexxException is thrown before any file is named.
        File outDir = new File(folderPath);
        // ディレクトリが存在するかどうか判定する
        if (!outDir.exists()) {

            // ディレクトリまで作成
            if (!outDir.mkdirs()) {
                String msg = String.format(KikiApplication.Message.getMessage("Log_Fail_CreateReceptDataForIdexx"), "", "", folderPath);
                throw new IdexxException(msg);
            }
        }
        // ファイル名(患者ID_ファイルタイプ.xml)
        String stringFileType = fileType.getFileType();
        // Example: animal id "123" with IN gives "123_in.xml". The name carries no time stamp, so
        // a later file for the same animal and type replaces the earlier one.
        String fileName = animalId + "_" + stringFileType + ".xml";

        // 出力ファイル
        return new File(folderPath, fileName);
    }

    /**
     * 要求情報ファイルを出力する。
     *
     * @param outputString
     *            出力内容
     * @param outfile
     *            出力ファイル情報
     */
    static void createXML(String outputString, File outfile) throws Exception {
        // UTF-8 matches the encoding declared in the template header. The default open options
        // create the file or truncate an existing one, and try-with-resources closes the writer
        // even when write fails.
        try (BufferedWriter writer = Files.newBufferedWriter(outfile.toPath(), Charset.forName("UTF-8"))) {
            writer.write(outputString);
        }
    }

    /**
     * 受付のファイル内容のリストを返却する
     *
     * @param animalBean
     *            患者情報
     * @param keeperBean
     *            飼主情報
     * @param staffBean
     *            スタッフ情
     * @param fileType
     *            出力ファイルタイプ(out/in)
     * @return 要求情報ファイル内容を設定するリスト
     */
    static List<String> createReplaceDataForIdexx(AnimalBean animalBean, //
            KeeperBean keeperBean, //
            StaffBean staffBean, //
            IdexxDefineConst.FileType fileType) throws Exception {

        List<String> data = new ArrayList<String>();
        // カルテ番号
        String karteNo = getKarteNo(animalBean);
        // The order must follow the template slots: sub type, client id, client first and last
        // name, gender, species, patient id, patient name, birth date, doctor first and last name.
        data.add(fileType.getFileType());
        data.add(karteNo);
        // The keeper's first-name kana fills the client first_name and the family-name kana fills
        // last_name.
        data.add(getKana(keeperBean.getFirstNameKana()));
        data.add(getKana(keeperBean.getFamilyNameKana()));
        data.add(getSex(animalBean.getSex()));
        data.add(getSpecies(animalBean.getSpecies()));
        // The same karte number is reused as the patient id, so the client id and patient id are
        // always equal.
        data.add(karteNo);
        data.add(getKana(animalBean.getFirstNameKana()));
        data.add(getBirthDay(animalBean.getBirthYear(), animalBean.getBirthMonth(), animalBean.getBirthDay()));
        data.add(getDoctorFirstName(staffBean));
        data.add(getDoctorFamilyName(staffBean));
        return data;
    }

    /**
     * カルテ番号を取得する
     *
     * @return カルテ番号
     */
    private static String getKarteNo(AnimalBean animalBean) throws Exception {
        StringBuilder karteNo = new StringBuilder();

        // 統合顧客グループの場合、グループ内番号を先頭に付ける
        if (CommonUtil.isCentralizedCustomerGroup()) {

            // In a centralized customer group, each contract number gets a two-digit prefix based
            // on its sorted position among the group's contracts and this hospital's own id.
            ArrayList<CentralizedCustomerBean> centralizedCustomerBeanList = (ArrayList<CentralizedCustomerBean>) CentralizedCustomerModel.getHospitalList(true);
            // TreeMap keeps keys in string order and merges duplicates, so the numbering depends
            // only on the set of contract numbers, not on list order.
            Map<String, String> map = new TreeMap<String, String>();
            //契約Noリストを格納する
            for (CentralizedCustomerBean bean : centralizedCustomerBeanList) {
                map.put(bean.getContractNo(), "");
            }
            // 自院のコントラクト番号追加する
            map.put(KikiApplication.LoginUser.getHospitalId(), "");

            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            // Only the first MAX_GROUP_ID keys are numbered, and keys beyond that keep the empty
            // value. Example: contracts "B" and "A" plus the own hospital "C" give A=01, B=02,
            // C=03.
            for (int i = 1; it.hasNext() && i <= IdexxDefineConst.MAX_GROUP_ID; i++) {
                Map.Entry<String, String> entry = it.next();
                // Replacing the value of an existing key is not a structural change, so the open
                // iterator stays valid.
                map.put(entry.getKey(), String.format("%1$02d", i));
            }

            // The prefix is looked up by the animal's target contract number and followed by the
            // half-hyphen text.
            karteNo.append(map.get(animalBean.getTargetContractNo())).append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
        }

        // The result is the optional group prefix, then the first part, the half-hyphen text and
        // the second part. Newlines and any character other than half-width letters, digits and
        // hyphen are then stripped.
        karteNo.append(animalBean.getKarteNoFirst()).append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
        karteNo.append(animalBean.getKarteNoSecond());

        // 正規表現で半角英数字とハイフンだけ取る
        return karteNo.toString().replaceAll("\n", "").replaceAll(IdexxDefineConst.REG_PATTERN_NOT_HALF_WIDTH_ALPHA_DIGIT_OR_HYPHEN, "");

    }

    /**
     * カナを取得する
     *
     * @param str
     *            カタカナ
     * @return メッセージ内容 もともと空欄か正規表現後に空になった場合、"null"を返す
     */
    static String getKana(String str) {

        // 正規表現で半角英数字と全角カナだけ取る
        String kana = str.replaceAll("\n", "").replaceAll(IdexxDefineConst.REG_PATTERN_NOT_HALF_WIDTH_ALPHA_DIGIT_OR_FULL_CHARACTER_KANA, "");

        // An empty result becomes the literal text "null" rather than an empty element. For
        // example, a name written only in kanji filters to "" and returns "null".
        return CommonUtil.strIsEmpty(kana) ? "null" : kana;
    }

    /**
     * 性別をIDEXX連携用の定義で返す
     *
     * @param sexItemId
     *            性別アイテムID
     * @return IDEXX連携用の性別
     */
    private static String getSex(int sexItemId) {
        // Any item id not listed, including an unset one, maps to MALE_INTACT.
        switch (sexItemId) {
        case 10990002:
            return "FEMALE_INTACT";
        case 10990003:
            return "MALE_NEUTERED";
        case 10990004:
            return "FEMALE_SPAYED";
        default:
            return "MALE_INTACT";
        }
    }

    /**
     * 種別をIDEXX連携用の定義で返す
     *
     * @param speciesItemId
     *            種別アイテムID
     * @return IDEXX連携用の種別
     */
    private static String getSpecies(int speciesItemId) {
        // Unlisted item ids map to OTHER.
        switch (speciesItemId) {
        case 10990001:
            return "CANINE";
        case 10990002:
            return "FELINE";
        case 10990004:
            return "FERRET";
        case 10990005:
            return "RABBIT";
        default:
            return "OTHER";
        }
    }

    /**
     * 生年月日を取得する
     *
     * @param year
     *            年
     * @param month
     *            月
     * @param day
     *            日
     * @return 生年月日
     */
    private static String getBirthDay(String year, String month, String day) {
        // Parts are joined as month, day, year with the date separator from the messages. An empty
        // month or day becomes "01" and an empty year becomes "1904". Example: month "3", empty
        // day and year "2015" give 3, 01 and 2015 joined by the separator.
        StringBuilder birthDay = new StringBuilder();
        birthDay.append(CommonUtil.strIsEmpty(month) ? "01" : month);
        birthDay.append(KikiApplication.Message.getMessage("Common_DateSepalator"));
        birthDay.append(CommonUtil.strIsEmpty(day) ? "01" : day);
        birthDay.append(KikiApplication.Message.getMessage("Common_DateSepalator"));
        birthDay.append(CommonUtil.strIsEmpty(year) ? "1904" : year);

        return birthDay.toString();
    }

    /**
     * 主治医姓を取得する
     *
     * @param staffBean
     *            スタッフ情報
     * @return 主治医姓
     */
    private static String getDoctorFamilyName(StaffBean staffBean) {
        // A null staff bean gives an empty doctor name instead of an error.
        if (staffBean == null) {
            return "";
        }

        // When the family name is empty, the name field is used instead. The filter then removes
        // newlines, half-width symbols including spaces, and half-width kana.
        String familyName = CommonUtil.strIsEmpty(staffBean.getFamilyName()) ? staffBean.getName() : staffBean.getFamilyName();

        // 正規表現で半角記号と半角カナを除く
        return familyName.replaceAll("\n", "").replaceAll(IdexxDefineConst.REG_PATTERN_NOT_HALF_WIDTH_ALPHA_DIGIT_OR_FULL_CHARACTER, "");
    }

    /**
     * ファーストーネームを取得する
     *
     * @param staffBean
     *            スタッフ情報
     * @return ファーストーネーム
     */
    private static String getDoctorFirstName(StaffBean staffBean) {
        // Unlike the family name, there is no fallback here: an empty first name stays empty.
        if (staffBean == null) {
            return "";
        }

        // 正規表現で半角記号と半角カナを除く
        return staffBean.getFirstName().replaceAll("\n", "").replaceAll(IdexxDefineConst.REG_PATTERN_NOT_HALF_WIDTH_ALPHA_DIGIT_OR_FULL_CHARACTER, "");
    }

    // -------------------- <private(package) - 終了> --------------------
    // ---------------------------------------- <受付 - 終了> ----------------------------------------
    /**
     * 現在の受付情報に対して、要求データを作成する
     *
     * @param fileType
     *            出力ファイルタイプ(out/in)
     * @param receptInfoBean
     *            受付情報
     */
    public static void createFile(IdexxDefineConst.FileType fileType, ReceptInfoBean receptInfoBean) throws IdexxException {
        // ファイル作成
        createFileThrowsException(fileType, receptInfoBean);
    }

    /**
     * 現在の受付情報に対して、要求データを作成する
     *
     * @param fileType
     *            出力ファイルタイプ(out/in)
     * @param receptInfoBean
     *            受付情報
     * @param stageName
     *            ステージ名
     */
    public static void createFileWithAlertDialog(IdexxDefineConst.FileType fileType, ReceptInfoBean receptInfoBean, String stageName) {
        LogUtil.getInstance().AppLog.exam("IDEXX連携ファイルを出力：開始", "");

        // Failures are shown in a modeless dialog on the given stage using the type's error text
        // and are not passed on to the caller. createFileThrowsException has already logged them.
        try {
            // ファイル作成
            LogUtil.getInstance().AppLog.exam("IDEXX連携ファイル出力：呼び出し", "");
            createFileThrowsException(fileType, receptInfoBean);
        } catch (IdexxException e) {
            // ダイアログ表示
            DialogManager.alertDialogWithModoless(stageName, fileType.getErrorMessage());
        }
        LogUtil.getInstance().AppLog.exam("IDEXX連携ファイルを出力：終了", "");
    }

    /**
     * 現在の受付情報に対して、要求データを作成する。 エラー発生の場合、例外を出力する
     *
     * @param fileType
     *            出力ファイルタイプ(out/in)
     * @param receptInfoBean
     *            受付情報
     */
    public static void createFileThrowsException(IdexxDefineConst.FileType fileType, ReceptInfoBean receptInfoBean) throws IdexxException {
        try {
            // Returns without writing when the feature is off or the record has no animal id.
            // Neither case is reported as an error.
            if (!isCreateReceptData()) {
                return;
            }
            if (CommonUtil.strIsEmpty(receptInfoBean.getAnimalId())) {
                return;
            }
            // ファイル作成
            createReceptDataForIdexx(receptInfoBean.getAnimalId(), fileType, receptInfoBean);

        } catch (IdexxException e) {
            // The error is logged here before being rethrown, so callers only need to decide how
            // to report it.
            LogUtil.getInstance().AppLog.error(e.getMessage(), "", e);
            throw e;
        }
    }
}
