package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.velocity.VelocityContext;

public class VelocityUtil {

    /**
     * When non-null and non-empty, a karte whose detail comes out empty is rendered as "".
     */
    private Map<String, Object> mRetrieveType;

    private boolean mIsKarteShare = false;

    /**
     * Static, so it is shared by every instance. It is passed to CommonUtil.getKarteNo when the
     * karte number is built.
     */
    private static Map<String, String> mKarteNoPrefixMap = null;

    /**
     * Must be set before createKarteHistoryHTML, which reads its karte list.
     */
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;

    /**
     * 診療録検索結果の詳細HTML作成（種別：手術）
     * @param karteId String
     * @return String
     */
    private String createKarteSearchResultDetailParamsOpe(String karteId, String targetContractNo, Date startedAt, Date startedTime) throws Exception {
        // Keyed by action type code. A code with no actions gives null, and that null is passed to
        // the section builders as is.
        HashMap<String, ArrayList<ActionBean>> actionMap = getActionMapInKarte(karteId);
        VelocityContext detailContext = new VelocityContext();
        // startedAt must not be null. The date and time patterns come from the message resources
        // and use the message locale. A null startedTime leaves the time blank.
        String date = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale()).format(startedAt);
        String time = "";
        if (startedTime != null) {
            time = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(startedTime);
        }
        // ヘッダー作成
        createKarteSearchResultHeaderHTML(karteId, detailContext, date, time, targetContractNo);

        // 詳細
        StringBuilder detailList = new StringBuilder();

        // 症状1項目目(周術期手術歴)
        createOperationHTML(karteId, targetContractNo, detailList);
        // 症状2項目目(術式手技)
        createOperationMethodHTML(karteId, targetContractNo, detailList);
        // 症状3項目目（麻酔）
        createAnesthesiaHTML(karteId, detailList);
        // 症状4項目目（理学検査）
        detailList.append(createPhysicalFindingsHTML(karteId));
        // 症状5項目目（処置・検査）
        detailList.append(createExaminationHTML(karteId, actionMap.get("120")));
        // 症状6項目目(バイタル)
        createVitalHTML(karteId, detailList);
        // 症状7項目目(投薬)
        detailList.append(createTreatmentMedicineHTML(karteId, actionMap.get("070")));
        // 症状8項目目（排泄）
        createExcreta(karteId, detailList);
        // 症状9項目目（メモ）
        createMemoHTML(karteId, targetContractNo, detailList);
        // 症状10項目目(術後経過観察)
        createObservationHTMLAfter(karteId, targetContractNo, detailList);

        // The separator and expenses block is always appended. The empty check below counts these
        // characters too, so it returns "" only when the separator message and the expenses HTML
        // are both empty.
        detailList.append(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")) + createExpensesHTML(karteId, actionMap, startedAt) + CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));

        // 検索種別が指定されていて詳細が空の場合は空文字を返す
        if (mRetrieveType != null && !mRetrieveType.isEmpty() && detailList.length() <= 0) {
            return "";
        }
        // The builder itself is passed to the template, and Velocity renders it through toString.
        detailContext.put("detail", detailList);

        // 詳細部分表示用のHTMLを返す
        return createHTML("/com/belnonex/jp/kiki/view/html/karteSearchResultDetail.html", detailContext);
    }

    /**
     * 診療録検索結果のヘッダー部分を作成する
     * @param karteId
     * @param detailContext
     * @param date
     * @param time
     * @param targetContractNo
     * @throws Exception
     */
    private void createKarteSearchResultHeaderHTML(String karteId, VelocityContext detailContext, String date, String time, String targetContractNo) throws Exception {

        KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
        KarteBean karteBean = karteModel.getDBData(karteId, targetContractNo);

        //キーパーの姓を取得
        String familyName = "";
        AnimalModel animalModel = new AnimalModel();
        AnimalBean animalBean = animalModel.getAnimalInfo(karteBean.getAnimalId());
        KeeperModel keeperModel = new KeeperModel();
        KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());

        // With no keeper, the family name stays "" and only the animal's first name is joined.
        if (keeperBean != null) {
            familyName = keeperBean.getFamilyName();
        }

        //動物の写真のパスを取得
        String animalPhotoPath = "";
        // 写真IDがない場合はプレースホルダー
        if (CommonUtil.strIsEmpty(animalBean.getPhotoId())) {
            animalPhotoPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/nophoto-mini.png").toString();
        } else {
            // オフラインの場合はプレースホルダー
            if (KikiApplication.isOfflineMode()) {
                animalPhotoPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/offline_photo.png").toString();
            }
            else {
                // URLのパスを作成
                animalPhotoPath = createPhotoPath(karteBean.getAnimalId(), animalBean.getPhotoId(), animalBean.getTargetContractNo(), false, false).toString();
            }
        }

        detailContext.put("animalPhotoPath", animalPhotoPath);
        //カルテ番号
        String karteNo = CommonUtil.getKarteNo(animalBean.getKarteNoFirst(), animalBean.getKarteNoSecond(), animalBean.getTargetContractNo(), mKarteNoPrefixMap);
        detailContext.put("karteNo", karteNo);

        //動物の姓と名
        String animalName = CommonUtil.strJoinSpace(familyName, animalBean.getFirstName());
        detailContext.put("animalName", animalName);

        //動物の性別
        String animalInfoSex = "";
        // An unselected sex gives a blank label instead of a master lookup.
        if (!CommonUtil.isItemIdNotSelected(animalBean.getSex())) {
            animalInfoSex = MasterModel.getLabel("sex", animalBean.getTargetContractNo(), animalBean.getSex()).getLabel();

        }
        detailContext.put("animalInfoSex", animalInfoSex);

        //動物の種類、品種
        String animalInfoVariety = MasterModel.getLabel("variety", animalBean.getTargetContractNo(), animalBean.getVariety(), "species", animalBean.getSpecies()).getLabel();
        detailContext.put("animalInfoVariety", animalInfoVariety);

        //作成元端末
        String deviceIconPath = "";
        //データ移行カルテの場合
        if (karteBean.getCreatedBy().equals("datamigrator")) {
            deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_device-none.png").toString();
        //それ以外のカルテの場合
        } else {
           //作成元端末種別(AppKind)が 10 or 11 の場合
           // 10 : 通常アプリ(PC)
           // 11 : オフライン用アプリ
           switch(karteBean.getAppKind()){
           case 10:
           case 11:
               deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_PC.png").toString();
               break;
           //作成元端末種別(AppKind)が 20 の場合
           // 20 : モバイル
           case 20:
               deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_mobile.png").toString();
               break;
           // Any other AppKind value gets the same icon as a migrated karte.
           default:
               deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_device-none.png").toString();
               break;
           }
        }
        detailContext.put("deviceIcon", deviceIconPath);

        //カテゴリアイコン
        //カテゴリIDが未設定の場合、外来("0")のアイコンを設定する
        String iconName = "";
        // A null or empty karte type uses the icon of type "0".
        if (karteBean.getKarteType() == null || karteBean.getKarteType().isEmpty()) {
             iconName = CommonDefineConst.ASSORT_KARTE_ICON.get("0");
        } else {
            iconName = CommonDefineConst.ASSORT_KARTE_ICON.get(karteBean.getKarteType());
        }

        String kartetypeIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/" + iconName).toString();
        detailContext.put("kartetypeIcon", kartetypeIconPath);

        //シェアアイコン
        String shareIcon = "";
        // aniLifeAnimalIdが設定されている場合のみシェアアイコン表示する
        AnimalModel anilifeAnimalModel = new AnimalModel();
        // The lookup is scoped to the logged-in user's hospital. A null result means no share
        // icon.
        AnimalBean anilifeAnimalBean = anilifeAnimalModel.getAnimalInfoByTargetContractNo(karteBean.getAnimalId(), Boolean.FALSE, KikiApplication.LoginUser.getHospitalId());
        Boolean isDispShareKarte = Boolean.FALSE;
        if (Objects.nonNull(anilifeAnimalBean)) {
            isDispShareKarte = !CommonUtil.strIsEmpty(anilifeAnimalBean.getAniLifeAnimalId());
        }
        if (BooleanUtils.isTrue(isDispShareKarte)) {
            // Only flag value 1 counts as shared. Any other value shows the not-shared icon.
            if ( karteBean.getKarteShareFlag() == 1) {
                // シェア済みの場合
                shareIcon = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_share_on.png").toString();
            } else {
                // まだシェアしていない場合
                shareIcon = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_share_off.png").toString();
            }
            detailContext.put("shareIcon", shareIcon);
            detailContext.put("shareDispIcon", "");
        } else {
            // シェアアイコンを表示しない
            detailContext.put("shareIcon", "");
            // Injected as an inline style to hide the icon element. Both keys are put on every
            // path, so the template always receives a value for each.
            detailContext.put("shareDispIcon", "display: none");
        }

        // When there is no start time, the title is the date followed by the separator only.
        detailContext.put("title", date + KikiApplication.Message.getMessage("Common_BlankSepalator") + time);
        // 編集回数
        String editCount = KikiApplication.Message.getMessage("EHR_label_karte_editCount") + karteBean.getEditCount() + KikiApplication.Message.getMessage("EHR_label_karte_editCountUnit") + KikiApplication.Message.getMessage("Common_BlankEm");
        detailContext.put("editCount", editCount);
        // 作成者、編集者
        String staffName = createStaffName(karteBean);
        detailContext.put("updatedBy", staffName);

        // 編集日時
        String updatedAt = "";
        // A null update time leaves an empty string, so the template still gets a value.
        if(karteBean.getUpdatedAt() != null) {
            updatedAt = KikiApplication.Message.getMessage("EHR_label_karte_updatedAtTitle") + new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_DayOfTheWeek_Format"), KikiApplication.Message.getLocale()).format(karteBean.getUpdatedAt());
        }
        detailContext.put("updatedAt", updatedAt);
    }

    /**
     * ハイライト表示対象の項目かどうか
     * @param actionType <br>
     * @param column <br>
     * @return ハイライト表示対象項目:true <br>
     *        　　　それ以外：false <br>
     */
    private boolean isHighlightTarget(String actionType, String column) {
        // ハイライト表示対象の項目の定義
        if (StringUtils.equals(actionType, "030")
                    && StringUtils.equals(column, "text")) {
               return true;
           } else if (StringUtils.equals(actionType, "160")
                   && StringUtils.equals(column, "text")) {
               return true;
           } else if (StringUtils.equals(actionType, "170")
                   && StringUtils.equals(column, "text")) {
               return true;
           } else if (StringUtils.equals(actionType, "180")
                   && StringUtils.equals(column, "text")) {
               return true;
           } else if (StringUtils.equals(actionType, "210")
                   && StringUtils.equals(column, "text")) {
               return true;
           } else if (StringUtils.equals(actionType, "220")
                   && StringUtils.equals(column, "text")) {
               return true;
           } else return StringUtils.equals(actionType, "260")
                   && StringUtils.equals(column, "text");
    }

    /**
     * 診療録の情報(HTML)を作成する
     *
     * @param karteId String
     * @return String
     * @throws Exception
     */
    public String createKarteHistoryHTML(String karteId, boolean isKarteShare) throws Exception {

        // Set before any rendering, so the rest of this call sees the share flag.
        mIsKarteShare = isKarteShare;

        VelocityContext karteContext = getVelocityContext();

        //各パスを書き換える
        URL path = getClass().getResource("/com/belnonex/jp/kiki/view/css/ehr.css");
        URL jqueryPath = getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery-1.11.2.min.js");
        URL lightboxJsPath = getClass().getResource("/com/belnonex/jp/kiki/view/html/lightbox.js");
        URL lightboxCssPath = getClass().getResource("/com/belnonex/jp/kiki/view/html/css/lightbox.css");

        //ヘッダ部分にパスをコンテキストに追加
        karteContext.put("path", path);
        //詳細部分にパスをコンテキストに追加(共通の開閉動作用)
        karteContext.put("jqueryPath", jqueryPath);
        // 拡大表示用のjsを使用できるようにする
        karteContext.put("lightboxJsPath", lightboxJsPath);
        karteContext.put("lightboxCssPath", lightboxCssPath);

        String html = "";

        // Looks up the karte in mKarteHistoryBean, so that bean must be set before this call. An
        // id with no match falls back to an empty KarteBean instead of throwing, and the branches
        // below then act on its default field values.
        KarteBean karteBean = mKarteHistoryBean.getKarteBeanList().stream()
            .filter(bean-> bean.getId().equals(karteId)).findFirst().orElse(new KarteBean());
        // "10" is hospitalization and "20" is operation. Empty or "0" is outpatient. Any other
        // type leaves html empty and the karte block blank.
        if ("10".equals(karteBean.getKarteType())) {
                // 診療録検索結果(種別：入院)の情報を作成
                html = createDetailParamsHosp(karteBean.getId(), karteBean.getTargetContractNo(), karteBean.getStartedAt(), karteBean.getStartedTime(), BooleanUtils.toBoolean(karteBean.getKarteShareFlag()));
        } else if ("20".equals(karteBean.getKarteType())) {
            // 診療録検索結果(種別：手術)の情報を作成
            html = createDetailParamsOpe(karteBean.getId(), karteBean.getTargetContractNo(), karteBean.getStartedAt(), karteBean.getStartedTime(), BooleanUtils.toBoolean(karteBean.getKarteShareFlag()));
        } else if (CommonUtil.strIsEmpty(karteBean.getKarteType()) ||
                "0".equals(karteBean.getKarteType())) {
            // 診療録検索結果(種別：外来)の情報を作成
            html = createDetailParamsOut(karteBean.getId(), karteBean.getTargetContractNo(), karteBean.getStartedAt(), karteBean.getStartedTime(), BooleanUtils.toBoolean(karteBean.getKarteShareFlag()));
        }

        StringBuilder karte = new StringBuilder();

        // The line break is added only after non-empty detail HTML.
        if( (html != null && !html.isEmpty())) {
            karte.append(html + KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        karteContext.put("karte", karte.toString());

        return createHTML("/com/belnonex/jp/kiki/view/html/karte.html", karteContext);
    }

    /**
     * （情報シートの詳細データ作成用）ActionBeanの並び替え用
     */
    private Comparator<ActionBean> getActionListComparator() {
        // An empty display order counts as 0, so such rows sort together with explicit 0 and ahead
        // of 1, 2 and so on. Orders are compared as numbers, so "9" comes before "10". Non-numeric
        // text makes Integer.valueOf throw NumberFormatException. Ties go by creation time, oldest
        // first.
        Comparator<ActionBean> actionComp = (o1, o2) -> {
            Integer displayOrder1 = 0;
            if (!CommonUtil.strIsEmpty(o1.getDisplayOrder())) {
                displayOrder1 = Integer.valueOf(o1.getDisplayOrder());
            }
            Integer displayOrder2 = 0;
            if (!CommonUtil.strIsEmpty(o2.getDisplayOrder())) {
                displayOrder2 = Integer.valueOf(o2.getDisplayOrder());
            }
            int firstSort = displayOrder1.compareTo(displayOrder2);
            if (firstSort != 0) {
                return firstSort;
            }
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt()); // 作成日時の昇順

        };
        return actionComp;
    }

    /**
     * （情報シートの詳細データ作成用）SomatometryBeanの並び替え用
     */
    private Comparator<SomatometryBean> getSomatometryListComparator() {
        // Same rule as the ActionBean comparator: empty counts as 0, values are compared as
        // numbers, and ties go by creation time.
        Comparator<SomatometryBean> somatometryComp = (o1, o2) -> {
            Integer displayOrder1 = 0;
            if (!CommonUtil.strIsEmpty(o1.getDisplayOrder())) {
                displayOrder1 = Integer.valueOf(o1.getDisplayOrder());
            }
            Integer displayOrder2 = 0;
            if (!CommonUtil.strIsEmpty(o2.getDisplayOrder())) {
                displayOrder2 = Integer.valueOf(o2.getDisplayOrder());
            }
            int firstSort = displayOrder1.compareTo(displayOrder2);
            if (firstSort != 0) {
                return firstSort;
            }
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt()); // 作成日時の昇順

        };
        return somatometryComp;
    }

    /**
     * （情報シートの詳細データ作成用）ExaminationBeanの並び替え用
     */
    private Comparator<ExaminationBean> getExaminationListComparator() {
        // Ordered by creation time only. No display order is used.
        Comparator<ExaminationBean> examinationComp = (o1, o2) -> {
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt()); // 作成日時の昇順
        };

        return examinationComp;
    }

    /**
     * （情報シートの詳細データ作成用）PreventiveBeanの並び替え用
     */
    private Comparator<PreventiveBean> getPreventiveListComparator() {
        // Same rule as the ActionBean comparator: empty counts as 0, values are compared as
        // numbers, and ties go by creation time.
        Comparator<PreventiveBean> preventiveComp = (o1, o2) -> {
            Integer displayOrder1 = 0;
            if (!CommonUtil.strIsEmpty(o1.getDisplayOrder())) {
                displayOrder1 = Integer.valueOf(o1.getDisplayOrder());
            }
            Integer displayOrder2 = 0;
            if (!CommonUtil.strIsEmpty(o2.getDisplayOrder())) {
                displayOrder2 = Integer.valueOf(o2.getDisplayOrder());
            }
            int firstSort = displayOrder1.compareTo(displayOrder2);
            if (firstSort != 0) {
                return firstSort;
            }
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt()); // 作成日時の昇順

        };
        return preventiveComp;
    }

    /**
     * （情報シートの詳細データ作成用）MedicalPhotoBeanの並び替え用
     */
    private Comparator<MedicalPhotoBean> getMedicalPhotoListComparator() {
        Comparator<MedicalPhotoBean> medicalPhotoBeanComp = (o1, o2) -> {
            // 撮影日の降順
            return CommonUtil.sortDate(o2.getShootingDate(), o1.getShootingDate());
        };
        return medicalPhotoBeanComp;
    }

    /**
     * （情報シートの詳細データ作成用）MedicalPhotoDetailBeanの並び替え用（写真番号の昇順）
     */
    private Comparator<MedicalPhotoDetailBean> getMedicalPhotoDetailListComparator() {
        // Ascending photo number.
        Comparator<MedicalPhotoDetailBean> medicalPhotoDetailBeanComp = Comparator.comparingInt(MedicalPhotoDetailBean::getPhotoNo);
        return medicalPhotoDetailBeanComp;
    }

    /**
     * （情報シートの詳細データ作成用）アイテムIDごとのActionBeanの並び替え用
     */
    private Comparator<ActionBean> getItemActionListComparator() {
        // Uses the item display order, not the action display order. Empty counts as 0 and ties go
        // by creation time, oldest first.
        Comparator<ActionBean> actionComp = (o1, o2) -> {
            Integer itemDisplayOrder1 = 0;
            if (!CommonUtil.strIsEmpty(o1.getItemDisplayOrder())) {
                itemDisplayOrder1 = Integer.valueOf(o1.getItemDisplayOrder());
            }
            Integer itemDisplayOrder2 = 0;
            if (!CommonUtil.strIsEmpty(o2.getItemDisplayOrder())) {
                itemDisplayOrder2 = Integer.valueOf(o2.getItemDisplayOrder());
            }
            int firstSort = itemDisplayOrder1.compareTo(itemDisplayOrder2);
            if (firstSort != 0) {
                return firstSort;
            }
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt()); // 作成日時の昇順

        };

        return actionComp;
    }
}
