/*
 * Shared helpers for printing medical records. They load animal photos from remote storage and
 * group them for image report sections, build photo URLs, and resolve display names and titles
 * from current values or from history records. Photo loading flows from createPhotoInfo through
 * getInputStreamPhoto to getByteArrayPhoto, which fetches bytes through the application DAO.
 * Bundled placeholder images stand in when the application is offline or a photo is not found.
 * Name lookups prefer a non-empty current value and fall back to history models only when it is
 * empty.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByImage;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * カルテ用共通印刷機能
 */
public final class CommonKartePrint {

    /**
     * コンストラクター
     * このクラスはユーティリティクラスなのでインスタンス生成を禁止する。
     */
    private CommonKartePrint() {
    }

    /**
     * 文字列を整数に変換する
     * @param str 対象文字列
     * @return int 変換結果（変換できない場合はInteger.MIN_VALUE）
     */
    public static int strParseInt(String str) {
        // Integer.MIN_VALUE is the failure marker for null, empty or non-numeric input, so a
        // caller cannot tell it apart from the string "-2147483648".
        int convertVal = Integer.MIN_VALUE;
        try {
            convertVal = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            convertVal = Integer.MIN_VALUE;
        }

        return convertVal;
    }


    /**
     * 写真情報を作成して返す（複数あれば8件ごとにまとめる）
     * @param fileNameList 写真情報リスト
     * @param animalId 動物ID
     * @param targetContractNo 契約番号
     * @return ドメイン写真情報リスト
     * @throws Exception 例外
     */
    public static List<KarteViewReportByImage> createPhotoInfo(List<String> fileNameList, String animalId, String targetContractNo) throws Exception {

        // Photos are gathered into pages of at most eight streams, and count tracks how many file
        // names the current page has used. Example: ten file names give one page of eight and one
        // of two, and an empty list gives an empty result.
        List<InputStream> photoList = new ArrayList<>();
        List<KarteViewReportByImage> karteViewReportByImageList = new ArrayList<>();
        int count = 1;
        Iterator<String> iterator = fileNameList.iterator();
        while (iterator.hasNext()) {
            String fileName = iterator.next();

            // In offline mode no storage call is made, and every file name gets the same bundled
            // offline image.
            if (!KikiApplication.isOfflineMode()) {

                InputStream photo = getInputStreamPhoto(animalId, fileName, targetContractNo, true);
                // A missing photo already arrives as the bundled no-photo image, so this check
                // only drops streams with no bytes available, such as a zero-length photo. A
                // dropped file still counts toward the eight, so that page ends up smaller.
                if (photo.available() != 0) {
                    photoList.add(photo);
                }

            } else {

                // オフラインの場合は代替画像を使用する
                photoList.add(CommonKartePrint.class.getResourceAsStream("/com/belnonex/jp/kiki/view/image/offline_photo.png"));
            }

            // count=8の時、もしくは写真の最後の項目に入ったときリストに追加する
            if (count == 8 || !iterator.hasNext()) {

                KarteViewReportByImage karteViewReportByImage = new KarteViewReportByImage();

                // The streams are handed to the bean still open; this method does not close them.
                karteViewReportByImage.setImage(photoList);
                karteViewReportByImageList.add(karteViewReportByImage);
                photoList = new ArrayList<>();
                // Resetting to 0 pairs with the increment just below, so the next page starts
                // again at 1.
                count = 0;
            }
            count++;
        }

        return karteViewReportByImageList;
    }

    /**
     * syncstorageから写真のbyte配列を取得する。
     * @param animalId 動物ID
     * @param fileName ファイル名
     * @param targetContractNo 契約番号
     * @param vsaFlag trueの場合、パスのanicom_receptorをvsaに置き換える
     * @return byte配列
     * @throws ApiException フラッシュメッセージ用例外
     */
    public static byte[] getByteArrayPhoto(String animalId, String fileName, String targetContractNo, boolean vsaFlag) throws ApiException {

        String path = CommonUtil.getPhotoPath(animalId, fileName);

        if (vsaFlag) {

            // replaceAll treats its first argument as a regular expression; this pattern has no
            // special characters, so every literal occurrence in the path is swapped.
            path = path.replaceAll("anicom_receptor", "vsa");
        }
        Object[] objs;

        try {
            objs = KikiApplication.KikiDao.getWebDAVStreamToHospitalCell(targetContractNo, path);
            // Only the first element of the DAO result is used, cast to the photo bytes.
            return (byte[]) objs[0];

        } catch (ApiException e) {

            // A 404 means the photo does not exist, so it is logged as a warning and the method
            // returns null. Every other API error is rethrown to the caller.
            if (e.getCode().equals("404")) {

                LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailGetPhotoInfo"), "path:" + path);

            } else {

                throw e;
            }
        }

        return null;
    }

    /**
     * 写真のバイナリ情報を取得する
     * @param animalId 動物ID
     * @param fileName ファイル名
     * @param targetContractNo 契約番号
     * @param vsaFlag trueの場合、パスのanicom_receptorをvsaに置き換える
     * @return InputStream 写真
     * @throws ApiException フラッシュメッセージ用例外
     */
    public static InputStream getInputStreamPhoto(String animalId, String fileName, String targetContractNo, boolean vsaFlag) throws ApiException {

        byte[] photo = getByteArrayPhoto(animalId, fileName, targetContractNo, vsaFlag);

        // 写真が見つからない場合
        if(photo == null) {

            // Turning null into this placeholder stream gives callers an image stream instead of
            // null when a photo is missing.
            return KikiApplication.class.getResourceAsStream("/com/belnonex/jp/kiki/view/image/nophoto-mini.png");
        }

        return new ByteArrayInputStream(photo);
    }

    /**
     * ＰＣＳコンテンツ取得apiで利用する写真のパスを生成します。
     * @param animalId 動物ID
     * @param photo 写真名
     * @param targetContractNo 契約番号
     * @param vsaFlag trueの場合、パスのanicom_receptorをvsaに置き換える
     * @return String 写真取得用URL
     * @throws Exception 共通以外
     */
    public static String createPhotoPath(String animalId, String photo, String targetContractNo, boolean vsaFlag) throws Exception {

        // The target's auth info is fetched on every call but is only used when the target
        // contract differs from the logged-in one.
        AuthInfo authInfo = KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo);

        String path = CommonUtil.getPhotoPath(animalId, photo);

        if (vsaFlag) {

            path = path.replaceAll("anicom_receptor", "vsa");
        }

        String sAccessHash = "";
        // Reading another contract's storage needs that contract's access hash as a query
        // parameter. For the logged-in contract the URL is just pcs_url + "/api/v1/storage/" +
        // path.
        if (!KikiApplication.getAuthInfo().getContractNo().equals(targetContractNo)) {
            sAccessHash = "?access_hash=" + authInfo.getAccessHash();
        }

        return ConfigurationAccess.getConfig("pcs_url") + "/api/v1/storage/" +  path + sAccessHash;
    }

    /**
     * 職員氏名を履歴から取得するメソッド<br/>
     * 職員名を、元が空の場合履歴から取得する処理
     *
     * @param targetContractNo ターゲットの契約番号
     * @param id        id
     * @param name      name
     * @return 職員氏名
     * @throws Exception 例外
     */
    public static String getStaffNameFromHistoryLabel(String targetContractNo, String id, String name) throws Exception {

        String staffName = name;

        // Only an empty name triggers the history lookup by id within the target contract; a
        // non-empty name is returned as given.
        if (CommonUtil.strIsEmpty(staffName)) {

            StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
            StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(id, targetContractNo);

            staffName = staffNameHistoryBean.getName();

        }
        return staffName;

    }

    /**
     * 日時連結メソッド
     *
     * @param date      　日付
     * @param time      　時間
     * @return  連結した日時文字列
     */
    public static String getDateTime(Date date, Date time) {

        StringBuilder dateTime = new StringBuilder();

        // Without a date the result is an empty string even if a time is given. The time is
        // appended directly after the date with no separator added here, and both patterns come
        // from message resources with the message locale.
        if (date != null) {

            dateTime.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale()).format(date));

            if (time != null) {

                dateTime.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(time));
            }
        }

        return dateTime.toString();
    }

    /**
     * 代表プランを取得
     *
     * @param plans
     * @return
     */
    public static ArrayList<ActionBean> getRepBean(TreeMap<String, ArrayList<ActionBean>> plans) {

        ArrayList<ActionBean> repPlan = new ArrayList<>();

        // TreeMap iterates keys in ascending order, so the representative plan is the list under
        // the smallest key, returned as the map's own list. An empty map gives a new empty list.
        for (String key : plans.keySet()) {
            repPlan = plans.get(key);
            break;
        }

        return repPlan;
    }

    /**
     * 代表プラン名取得
     *
     * @param plans
     * @return
     */
    public static String getTitle(TreeMap<String, ArrayList<ActionBean>> plans) throws Exception {

        ArrayList<String> title = new ArrayList<>();
        ArrayList<ActionBean> repPlan = getRepBean(plans);
        boolean addItemFlg = false;

        for (ActionBean bean : repPlan) {

            title.add(getItemNameByHistoryForMedicalServiceItem(bean.getSelectValue(), bean.getSelectIndexInteger(), bean.getSelectKarteLabel(), bean.getTargetContractNo()));

            // addItemFlg becomes true when any action has a non-empty select value. If none do,
            // including when the plan has no actions, a bracketed unit label is put in front of
            // the title.
            if (bean.getSelectValue().length() > 0) {

                addItemFlg = true;
            }
        }
        StringBuilder sbTitle = new StringBuilder();

        if (!addItemFlg) {

            sbTitle.append("\u3010");
            sbTitle.append(KikiApplication.Message.getMessage("Common_AmountUnit"));
            sbTitle.append("\u3011");
        }

        // Resolved names are joined with two ideographic spaces.
        sbTitle.append(CommonUtil.join(title, "\u3000\u3000"));

        return sbTitle.toString();
    }

    /**
     * em区切りラベルを追加
     *
     * @param labelName
     * @return
     */
    public static String addLabelNameColon(String labelName) {

        return labelName + KikiApplication.Message.getMessage("Common_DelimiterEm");
    }

    /**
     * <pre>
     * 項目名を履歴より取得する
     * メソッド<br/>
     * </pre>
     *
     * @param selectValue 選択値
     * @param selectIndex 選択インデックス
     * @param selectLabel 選択ラベル
     * @param targetContractNo ターゲットの契約番号
     * @param category マスタ種別
     * @throws Exception 例外
     */
    public static String getItemNameByHistory(String selectValue, int selectIndex, String selectLabel, String targetContractNo, String category) throws Exception {

        // Lookup order is select value, then select label, then the master label history for the
        // category and index. Example: an empty value and label with category medicalServiceItem
        // return the electronic medical record label from history, while any other category
        // returns the plain label.
        if (!CommonUtil.strIsEmpty(selectValue)) {

            return selectValue;
        }

        if (!CommonUtil.strIsEmpty(selectLabel)) {

            return selectLabel;
        }

        MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
        MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId(category, selectIndex, targetContractNo);

        if (category.equals("medicalServiceItem")) {

            return masterLabelHistoryBean.getLabelElectronicMedicalRecords();

        } else {

            return masterLabelHistoryBean.getLabel();
        }

    }

    /**
     * <pre>
     * 項目名を履歴より取得する
     * メソッド<br/>
     * </pre>
     *
     * @param selectValue 選択値
     * @param selectIndex 選択インデックス
     * @param selectLabel 選択ラベル
     * @param targetContractNo ターゲットの契約番号
     * @throws Exception 例外
     */
    public static String getItemNameByHistoryForMedicalServiceItem(String selectValue, int selectIndex, String selectLabel, String targetContractNo) throws Exception {

        return getItemNameByHistory(selectValue, selectIndex, selectLabel, targetContractNo, "medicalServiceItem");

    }
}
