package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ExtExaminationBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationBean;
import com.belnonex.jp.kiki.bean.KarteSearchConditionBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.model.FujiFilmExaminationModel;
import com.belnonex.jp.kiki.velocity.VelocityHighlight;

import java.io.StringWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Builds HTML strings from Velocity templates on the classpath. createKarteSearchResultHTML sets
 * mRetrieveType, mHighlightText and the static prefix map, and the detail builders read them, so
 * one instance should not render two searches at the same time.
 */
public class VelocityUtil {
    /**
     * Static and null until something assigns it. createKarteSearchResultHTML calls setupHighlight
     * on it, so it must be set before any search result is rendered.
     */
    protected static VelocityHighlight mVelocityHighlight = null;
    // 検索項目(症状・所見・診断など)、空の場合は全部
    private Map<String, Object> mRetrieveType;
    // 削除済カルテも含める場合、trueになる。
    private boolean mIsIncludingDeletedKarte = false;
    // 検索を実施した時、ハイライトしなければならない文字
    private String mHighlightText = "";
    // カルテNo接頭辞のMap
    private static Map<String, String> mKarteNoPrefixMap = null;

    /**
     * HTMLに値を設定する。
     *
     * @param templatePath HTMLテンプレートパス
     * @param context HTMLテンプレートに渡すデータ
     *
     * @return HTMLの文字列
     */
    private String createHTML(String templatePath,
            VelocityContext context) {
        // Templates are always read as UTF-8 through the shared Velocity singleton, whatever the
        // platform default charset is.
        Template template = Velocity
                .getTemplate(templatePath, "UTF-8");
        StringWriter sw = new StringWriter();
        template.merge(context, sw);
        sw.flush();

        return sw.toString();
    }

    /**
     * 写真HTML作成
     *
     * @param context HTMLテンプレートに渡すデータ
     * @param karteId カルテID
     * @param pathList 写真パスのリスト
     * @param animalId 動物ID
     * @param targetContractNo 対象契約No
     * @return 写真HTMLを設定したcontext
     * @throws Exception 例外
     */
    private VelocityContext createPhotoInfo(VelocityContext context,
            String karteId, ArrayList<String> pathList, String animalId,
            String targetContractNo) throws Exception {
        // Empty entries in pathList are skipped. If every entry is empty, an empty builder is
        // still put as imageList, so the template gets no images.
        int size = pathList.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (pathList.get(i).length() != 0) {
                // In offline mode every photo becomes the same bundled placeholder, with no
                // lightbox link and no server URL.
                if (KikiApplication.isOfflineMode()) {
                    String photoPath = this.getClass()
                            .getResource("/com/belnonex/jp/kiki/view/image/offline_photo.png")
                            .toString();
                    sb.append("<img src=\"" + photoPath + "\" class=\"photo\" />");
                } else {
                    // The link target is the large variant (largeFlg true) and the thumbnail is
                    // the normal one. Both use vsaFlag true. rel="lightbox" is what the loaded
                    // lightbox script binds to.
                    sb.append("<a href=\""
                            + createPhotoPath(animalId, pathList.get(i), targetContractNo, true, true)
                            + "\" type=\"image/png\" rel=\"lightbox\"><img src=\""
                            + createPhotoPath(animalId, pathList.get(i), targetContractNo, true, false)
                            + "\" class=\"photo\" /></a>");
                }
            }
        }
        // The builder itself is stored, not a String. Velocity renders it through toString.
        context.put("imageList", sb);
        return context;

    }
    /**
     * 写真パスの作成
     * @param animalId 動物ID
     * @param photoId 写真ID
     * @param targetContractNo 対象契約No
     * @param vsaFlag VSAフラグ
     * @param largeFlg 大きい画像の場合true
     * @return URL
     * @throws Exception 例外
     */
    private Object createPhotoPath(String animalId, String photoId, String targetContractNo, boolean vsaFlag, boolean largeFlg)
            throws Exception {
        //写真がないときはアイコンを表示
        if(photoId == null || photoId.isEmpty()) {
            // With no photo ID this returns a classpath URL instead of a String, which is why the
            // return type is Object. Callers concatenate it, so toString decides the text.
            return this.getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_00_small.png");
        }
        // The target contract's auth info is looked up on every call, but it is only used when the
        // contract differs from the logged-in one.
        AuthInfo authInfo = KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo);
        String path = CommonUtil.getPhotoPath(animalId, photoId);
        if (vsaFlag){
            // replaceAll takes a regex. This pattern has no metacharacters, so every occurrence of
            // the literal text is replaced.
            path = path.replaceAll("anicom_receptor", "vsa");
        }
        // Result shape: <pcs_url>/api/v1/storage/<path>, then "_large" if requested, then
        // "?access_hash=H" for another contract. For example, path p with largeFlg true for a
        // foreign contract gives <pcs_url>/api/v1/storage/p_large?access_hash=H.
        String imagePath = ConfigurationAccess.getConfig("pcs_url") + "/api/v1/storage/" + path;
        // 契約IDが異なる場合、access_hashを追加
        String accessHash = "";
        // A null targetContractNo never equals the logged-in contract number, so it always gets
        // the hash appended. A null logged-in contract number throws here.
        if(!(KikiApplication.getAuthInfo().getContractNo().equals(targetContractNo))) {
            accessHash = "?access_hash=" + authInfo.getAccessHash();
        }
        // "_large" is added before the hash so that the query string stays at the end.
        if(largeFlg) {
            imagePath = imagePath +"_large";
        }
        return imagePath + accessHash;
    }
    /**
     * 写真履歴パスの作成
     * @param animalId 動物ID
     * @param photoId 写真ID
     * @param versionId 写真履歴ID
     * @param targetContractNo 対象契約No
     * @return URL
     * @throws Exception 例外
     */
    private Object createPhotoHistoryPath(String animalId, String photoId,String versionId, String targetContractNo)
            throws Exception {
      //写真がないときはアイコンを表示
      if(photoId == null || photoId.isEmpty()) {
          return this.getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_00_small.png");
      }
      AuthInfo authInfo = KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo);
      String path = CommonUtil.getPhotoHistoryPath(animalId, photoId,versionId);
      String imagePath = ConfigurationAccess.getConfig("pcs_url") + "/api/v1/storage/" + path;
      // 契約IDが異なる場合、access_hashを追加
      String accessHash = "";
      if(!(KikiApplication.getAuthInfo().getContractNo().equals(targetContractNo))) {
          // The hash is joined with "&" instead of the "?" used in createPhotoPath, so it extends
          // whatever query the history path already ends with.
          accessHash = "&access_hash=" + authInfo.getAccessHash();
      }
      return imagePath + accessHash;
    }
    /**
     * 渡される項目のデータを出力するか判断
     *
     * @param key 渡される項目
     * @return boolean
     */
    private boolean isCreateHTML(String key) {
        // 項目指定なしは必ずtrue
        if (mRetrieveType == null || mRetrieveType.isEmpty() || mRetrieveType.containsKey(key)) {
            return true;
        }
        return false;
    }
    /**
     * examinationの項目指定に"EXAMINATION_ALL"が含まれるか判断
     *
     * @return boolean true:"EXAMINATION_ALL"が含まれる場合
     */
    private boolean isExaminationAll() {
        // 項目指定なしはfalse
        if (mRetrieveType == null || mRetrieveType.isEmpty()) {
            // Unlike isCreateHTML, having no item selection means false here.
            return false;
        }
        // The value under "examination" must be an ArrayList of Strings, or this cast throws
        // ClassCastException. A missing key gives false.
        ArrayList<String> list = (ArrayList<String>) mRetrieveType.get("examination");
        return list == null ? false : list.contains("EXAMINATION_ALL");
    }

    /**
     * 拡張検査の詳細HTML作成
     * 
     * @param examId:  拡張検査ID
     * @return String 拡張検査の詳細HTMLの文字列
     * @throws Exception 例外
     */
    public String createExtExaminationDetailHTML(String examId)
            throws Exception {

        // 拡張検査読み込み
        ExtExaminationModel examinationModel = new ExtExaminationModel();
        ExtExaminationBean extExaminationBean = examinationModel.getDBData(examId);

        // action読み込み
        ArrayList<ActionBean> actionList = new ArrayList<ActionBean>();
        ActionModel actionModel = new ActionModel();
        ActionBean actionBean = actionModel.getDBData(extExaminationBean.getActionId());
        // The single action is wrapped in a list so that the list-based createExtExamination can
        // be reused.
        actionList.add(actionBean);

        // baseHTML
        VelocityContext karteContext = getVelocityContext();

        // getResource returns null for a missing resource, and the template then gets null for
        // that key.
        URL path = this.getClass().getResource("/com/belnonex/jp/kiki/view/css/ehr.css");
        URL jqueryPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery-1.11.2.min.js");
        URL lightboxJsPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/lightbox.js");
        URL lightboxCssPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/css/lightbox.css");
        karteContext.put("path", path);
        karteContext.put("jqueryPath", jqueryPath);
        karteContext.put("lightboxJsPath", lightboxJsPath);
        karteContext.put("lightboxCssPath", lightboxCssPath);

        // Detail部分を作成
        VelocityContext detailContext = new VelocityContext();
        // Two passes: the detail template is rendered first, and the result is then placed into
        // karte.html as "karte".
        detailContext.put("detail", createExtExamination(actionList));

        String detailHtml = createHTML(
                "/com/belnonex/jp/kiki/view/html/extexaminationdetail.html", detailContext);

        karteContext.put("karte", detailHtml);

        return createHTML("/com/belnonex/jp/kiki/view/html/karte.html", karteContext);
    }

    /**
     * 富士フイルム検査の詳細HTML作成
     * 
     * @param examId: 富士フイルム検査ID
     * @return String 富士フイルム検査の詳細HTMLの文字列
     * @throws Exception 例外
     */
    public String createFujiFilmExaminationDetailHTML(String examId)
            throws Exception {

        // 富士フイルム検査読み込み
        FujiFilmExaminationModel fujiFilmExaminationModel = new FujiFilmExaminationModel();
        FujiFilmExaminationBean fujiFilmExaminationBean = fujiFilmExaminationModel.getDBData(examId);

        // action読み込み
        ArrayList<ActionBean> actionList = new ArrayList<ActionBean>();
        ActionModel actionModel = new ActionModel();
        ActionBean actionBean = actionModel.getDBData(fujiFilmExaminationBean.getActionId());
        actionList.add(actionBean);

        // baseHTML
        VelocityContext karteContext = getVelocityContext();

        URL path = this.getClass().getResource("/com/belnonex/jp/kiki/view/css/ehr.css");
        URL jqueryPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery-1.11.2.min.js");
        URL lightboxJsPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/lightbox.js");
        URL lightboxCssPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/css/lightbox.css");
        karteContext.put("path", path);
        karteContext.put("jqueryPath", jqueryPath);
        karteContext.put("lightboxJsPath", lightboxJsPath);
        karteContext.put("lightboxCssPath", lightboxCssPath);

        // Detail部分を作成
        // 拡張検査の検査結果表示用HTMLを流用。
        VelocityContext detailContext = new VelocityContext();
        // Shares the external examination template, so any change to extexaminationdetail.html
        // also affects this screen.
        detailContext.put("detail", createExtExamination(actionList));

        String detailHtml = createHTML(
                "/com/belnonex/jp/kiki/view/html/extexaminationdetail.html", detailContext);

        karteContext.put("karte", detailHtml);

        return createHTML("/com/belnonex/jp/kiki/view/html/karte.html", karteContext);
    }

    /**
     * プッシュ通知情報詳細HTML作成
     * @return String プッシュ通知情報詳細HTMLの文字列
     * @throws Exception　例外
     */
    public String createPushNotificationContentsHTML()
            throws Exception {

        VelocityContext context = new VelocityContext();

        URL cssPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/css/pushNotificationContents.css");
        URL clEditorCssPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/css/jquery.cleditor.css");
        URL jqueryPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery-3.5.1.min.js");
        URL clEditorPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery.cleditor.js");

        context.put("cssPath", cssPath);
        context.put("clEditorCssPath", clEditorCssPath);
        context.put("jqueryPath", jqueryPath);
        context.put("clEditorPath", clEditorPath);
        // The editor size is passed as strings, 355 by 482.
        context.put("clEditorWidth", String.valueOf(355));
        context.put("clEditorHeight", String.valueOf(482));
        //CLエディタ用ボタンラベル設定
        context.put("clEditorButton_Bold",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Bold"));
        context.put("clEditorButton_Underline",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Underline"));
        context.put("clEditorButton_Strikethrough",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Strikethrough"));
        context.put("clEditorButton_Subscript",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Subscript"));
        context.put("clEditorButton_Superscript",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Superscript"));
        context.put("clEditorButton_Size",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Size"));
        context.put("clEditorButton_Style",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Style"));
        context.put("clEditorButton_Color",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Color"));
        context.put("clEditorButton_Highlight",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Highlight"));
        context.put("clEditorButton_Removeformat",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Removeformat"));
        context.put("clEditorButton_Bullets",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Bullets"));
        context.put("clEditorButton_Numbering",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Numbering"));
        context.put("clEditorButton_Outdent",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Outdent"));
        context.put("clEditorButton_Indent",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Indent"));
        context.put("clEditorButton_Alignleft",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Alignleft"));
        context.put("clEditorButton_Center",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Center"));
        context.put("clEditorButton_Alignright",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Alignright"));
        context.put("clEditorButton_Undo",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Undo"));
        context.put("clEditorButton_Redo",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Redo"));
        context.put("clEditorButton_Rule",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Rule"));
        context.put("clEditorButton_Image",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Image"));
        context.put("clEditorButton_Link",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Link"));
        context.put("clEditorButton_Unlink",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Unlink"));

        return createHTML("/com/belnonex/jp/kiki/view/html/pushNotificationContents.html", context);
    }
    /**
     * プッシュ通知内容表示HTML作成
     * @param contentsText 通知本文
     * @return String プッシュ通知内容表示HTML
     * @throws Exception　例外
     */
    public String createPushNotificationContentsViewHTML(
            String contentsText
            )
            throws Exception {

        VelocityContext context = new VelocityContext();

        context.put("contents", contentsText);

        return createHTML("/com/belnonex/jp/kiki/view/html/pushNotificationContentsView.html", context);
    }
    /**
     * モバイル用プッシュ通知内容表示HTML作成
     * @param contentsText 通知本文
     * @return プッシュ通知内容
     * @throws Exception 例外
     */
    public String createPushNotificationContentsForMobileHTML(
            String contentsText
            )
            throws Exception {

        VelocityContext context = new VelocityContext();
        context.put("contents", contentsText);
        return createHTML("/com/belnonex/jp/kiki/view/html/pushNotificationContentsForMobile.html", context);
    }
    /**
     * カルテ検索結果HTML作成
     * @param list カルテ検索結果一覧
     * @param retrieveType 検索項目
     * @param karteSearchConditionBean カルテ検索条件
     * @return String カルテ検索結果一覧HTML
     * @throws Exception　例外
     */
    public String createKarteSearchResultHTML(
            ArrayList<MedicalRecordsKarteListBean> list,
            Map<String, Object> retrieveType,
            KarteSearchConditionBean karteSearchConditionBean)
            throws Exception {

        mRetrieveType = retrieveType;
        // Deleted records are always excluded from search results, whatever an earlier caller set.
        mIsIncludingDeletedKarte = false;
        mHighlightText = karteSearchConditionBean.getKarteContents();
        // The highlight text must be set up before any detail is built, because the builders
        // render through it.
        mVelocityHighlight.setupHighlight(mHighlightText);
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        // The prefix map is static and reloaded on every search, so it is shared across instances.
        mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

        // baseHTML
        VelocityContext karteContext = getVelocityContext();

        URL path = this.getClass().getResource("/com/belnonex/jp/kiki/view/css/ehr.css");
        URL jqueryPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery-1.11.2.min.js");
        URL lightboxJsPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/lightbox.js");
        URL lightboxCssPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/css/lightbox.css");
        karteContext.put("path", path);
        karteContext.put("jqueryPath", jqueryPath);
        karteContext.put("lightboxJsPath", lightboxJsPath);
        karteContext.put("lightboxCssPath", lightboxCssPath);

        StringBuilder karte = new StringBuilder();
        String html = "";

        // switch on a String throws NullPointerException if getKarteType returns null. Any type
        // other than 10 or 20 is rendered as outpatient.
        for (MedicalRecordsKarteListBean bean : list) {
            // カルテ種別ごとに作成(10:入院、20:手術、その他:外来)
            switch (bean.getKarteType()) {
                case "10":
                    html = createKarteSearchResultDetailParamsHosp(bean.getKarteId(),bean.getTargetContractNo(), bean.getStartedAt(), bean.getStartedTime());
                    break;
                case "20":
                    html = createKarteSearchResultDetailParamsOpe(bean.getKarteId(),bean.getTargetContractNo(), bean.getStartedAt(), bean.getStartedTime());
                    break;
                default:
                    html = createKarteSearchResultDetailParamsOut(bean.getKarteId(),bean.getTargetContractNo(), bean.getStartedAt(), bean.getStartedTime());
                    break;
            }
            // A skipped record returns "", and then no line break is added, so skipped records
            // leave no gap.
            if (html != null && !html.isEmpty()) {
                karte.append(html
                        + KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }
        karteContext.put("karte", karte.toString());

        // 再度同じモデルを使ってカルテ情報を作成した時の為、初期化しておく。
        mRetrieveType = null;

        return createHTML("/com/belnonex/jp/kiki/view/html/karteSearchResult.html", karteContext);
    }
    
    /**
     * カルテ検索(画面)。検索結果、選択したカルテ詳細作成(Outタイプ)
     * @param karteId カルテID
     * @param targetContractNo 対象契約No
     * @param startedAt 診療日
     * @param startedTime 診察開始時刻 無ければnull
     * @throws Exception　例外
     */
    private String createKarteSearchResultDetailParamsOut(String karteId, String targetContractNo, Date startedAt, Date startedTime)
            throws Exception {

        HashMap<String, ArrayList<ActionBean>> actionMap = getActionMapInKarte(karteId);

        // Detail部分を作成
        VelocityContext detailContext = new VelocityContext();
        // startedAt must not be null, or format throws. A new formatter is built on each call,
        // because SimpleDateFormat holds state while it formats.
        String date = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja")
                , KikiApplication.Message.getLocale()).format(startedAt);
        String time = "";
        // With no start time, time stays "" and the header shows the date only.
        if (startedTime != null) {
            time = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond")
                    , KikiApplication.Message.getLocale()).format(startedTime);
        }
        createKarteSearchResultHeaderHTML(karteId, detailContext, date, time, targetContractNo);

        StringBuilder detailList = new StringBuilder();
        // HTMLを作成
        detailList.append(createOutHtml(karteId, targetContractNo));                          //Out
        detailList.append(createInterviewHTML(actionMap.get("400")));    // 問診
        detailList.append(createComplaintHTML(actionMap.get("010")));    //主訴
        detailList.append(createSomatometryHTML(karteId));                                    //身体測定
        detailList.append(createPhysicalFindingsHTML(karteId));                               //身体検査
        detailList.append(createExaminationHTML(karteId, actionMap.get("120")));   //院内検査

        // External examination types 300 and 301 are merged and then sorted by creation date, so
        // they appear in time order. isNotEmpty handles a missing (null) list.
        ArrayList<ActionBean> extExaminationList = new ArrayList<ActionBean>();
        if (CollectionUtils.isNotEmpty(actionMap.get("300"))) {
            extExaminationList.addAll(actionMap.get("300"));
        }
        if (CollectionUtils.isNotEmpty(actionMap.get("301"))) {
            extExaminationList.addAll(actionMap.get("301"));
        }
        Collections.sort(extExaminationList, (bean1, bean2) -> CommonUtil.sortDate(bean1.getCreatedAt(), bean2.getCreatedAt()));
        detailList.append(createExtExamination(extExaminationList)); //院外検査
        // Some builders append to detailList themselves instead of returning a string, so they
        // must be called at this point to keep the section order.
        createDiagnoseHTML(karteId, detailList);                                   //診断
        detailList.append(createPolicyHTML(actionMap.get("130")));                           //方針
        detailList.append(createTreatmentMedicineHTML(karteId, actionMap.get("070")));  //処置
        detailList.append(createPrescribeHTML(actionMap.get("040")));                     //処方
        detailList.append(createPreventiveHTML(karteId));                                     //予防・その他
        createMemoHTML(karteId, targetContractNo, detailList);                                            //メモ
        createMedicalMemoHTML(karteId, detailList);
        createMedicalPhotoHTML(karteId, detailList);
        // The expenses block is always wrapped between two separator messages.
        detailList.append(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message"))
                + createExpensesHTML(karteId, actionMap, startedAt)
                + CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));

        // 項目指定が存在し、リストに要素が一つもない時、カルテ自体が存在しないのでスキップ.
        if (mRetrieveType != null && !mRetrieveType.isEmpty() && detailList.length() <= 0) {
            return "";
        }

        detailContext.put("detail", detailList);

        // Detail部分を作成
        return createHTML("/com/belnonex/jp/kiki/view/html/karteSearchResultDetail.html", detailContext);
    }

    /**
     * カルテ検索(画面)。検索結果、選択したカルテ詳細作成(Hospタイプ)
     * @param karteId カルテID
     * @param targetContractNo 対象契約No
     * @param startedAt 診療日
     * @param startedTime 診察開始時刻 無ければnull
     * @throws Exception　例外
     */
    private String createKarteSearchResultDetailParamsHosp(String karteId, String targetContractNo, Date startedAt, Date startedTime)
            throws Exception {

        HashMap<String, ArrayList<ActionBean>> actionMap = getActionMapInKarte(karteId);

        // Detail部分を作成
        VelocityContext detailContext = new VelocityContext();
        String date = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja")
                , KikiApplication.Message.getLocale()).format(startedAt);
        String time = "";
        if (startedTime != null) {
            time = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond")
                    , KikiApplication.Message.getLocale()).format(startedTime);
        }
        createKarteSearchResultHeaderHTML(karteId, detailContext, date, time, targetContractNo);

        StringBuilder detailList = new StringBuilder();

        // アクション作成
        createHospitalizationHTML(karteId, targetContractNo, detailList);          //入院
        createExcreta(karteId, detailList);                                        //排泄
        detailList.append(createMeal(actionMap.get("190")));       //給餌
        detailList.append(createSomatometryHTML(karteId));                         //身体測定
        detailList.append(createPhysicalFindingsHTML(karteId));                    //身体検査
        detailList.append(createExaminationHTML(karteId, actionMap.get("120")));  //院内検査
        createDiagnoseHTML(karteId, detailList);                                        //診断
        detailList.append(createTreatmentMedicineHTML(karteId, actionMap.get("070")));  //処置
        detailList.append(createPrescribeHTML(actionMap.get("040")));                   //処方
        createVitalHTML(karteId, detailList);                                      //バイタル
        detailList.append(createPreventiveHTML(karteId));                                     //予防・その他
        createEventHTML(karteId, detailList);                                                 //イベント
        detailList.append(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message"))
                + createExpensesHTML(karteId, actionMap, startedAt)
                + CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));
        // 項目指定が存在し、リストに要素が一つもない時、カルテ自体が存在しないのでスキップ.
        if (mRetrieveType != null && !mRetrieveType.isEmpty() && detailList.length() <= 0) {
            return "";
        }
        detailContext.put("detail", detailList);

        // Detail部分を作成
        return createHTML("/com/belnonex/jp/kiki/view/html/karteSearchResultDetail.html", detailContext);
    }
}
