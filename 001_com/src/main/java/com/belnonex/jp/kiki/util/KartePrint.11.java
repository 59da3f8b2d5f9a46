package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationReportBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.bean.report.MedicalPhoto;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalMemoModel;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.model.MedicalPhotoModel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class KartePrint {

    /**
     * Passed only to the live diagnosis query; the history path does not use it.
     */
    private boolean mIsIncludingDeletedKarte = false; //削除された投薬・処置・オーダー検査データを含むか
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null; //カルテ履歴を取得したBean
    /**
     * When this is true, mKarteHistoryBean must be set, because every section reads from it
     * instead of calling the models.
     */
    private boolean mIsKarteHistory = false; //PDF出力がカルテ履歴の場合true、PDF出力が通常(APIから取得したカルテ)の場合false

    // 改行を表す略称
    private String toChangeLineFujiFilmExamination(String str) {
        // Each "&" becomes the line-break text from messages. replaceAll reads a '$' or '\' in
        // that text as a group reference or escape.
        return str.replaceAll("&", KikiApplication.Message.getMessage("EHR_label_changeline"));
    }

    // カルテ出力用データを生成
    private String getFujiFilmExaminationReference(FujiFilmExaminationDetailBean bean) {
        StringBuilder sbReference = new StringBuilder();
        // Nothing is output unless a lower or upper bound is set. Otherwise the result is lower,
        // blank, hyphen, blank, upper, all separators coming from message resources.
        if (!CommonUtil.strIsEmpty(bean.getLowerValue()) || !CommonUtil.strIsEmpty(bean.getUpperValue())) {
            sbReference.append(bean.getLowerValue());
            sbReference.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
            sbReference.append(KikiApplication.Message.getMessage("Common_Hyphen"));
            sbReference.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
            sbReference.append(bean.getUpperValue());
        }
        return sbReference.toString();
    }

    /**
     * Joins the non-empty materials 1 to 3 in order with an em space, so "A", "", "C" gives "A C"
     * with that separator; with none set the result is "".
     */
    private String getFujiFilmExaminationMaterial(FujiFilmExaminationReportBean bean) {
        StringBuilder sbMaterial = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        if (!CommonUtil.strIsEmpty(bean.getMaterial1())) {
            list.add(bean.getMaterial1());
        }
        if (!CommonUtil.strIsEmpty(bean.getMaterial2())) {
            list.add(bean.getMaterial2());
        }
        if (!CommonUtil.strIsEmpty(bean.getMaterial3())) {
            list.add(bean.getMaterial3());
        }
        if (list.size() > 0) {
            sbMaterial.append(CommonUtil.join(list, KikiApplication.Message.getMessage("Common_BlankEm")));
        }
        return sbMaterial.toString();
    }

    private String getFujiFilmExaminationPointLocation(String pointLocation) {
        // Codes "2", "3" and "4" put the circle in the first, second or third of the three slots;
        // any other code leaves all three as dashes.
        if (pointLocation.equals("2")) { // 左
            pointLocation = "\u25cb \uff0d \uff0d";
        } else if (pointLocation.equals("3")) { // 中
            pointLocation = "\uff0d \u25cb \uff0d";
        } else if (pointLocation.equals("4")) { // 右
            pointLocation = "\uff0d \uff0d \u25cb";
        } else { // 選択なし
            // "-" "-" "-"を設定
            pointLocation = "\uff0d \uff0d \uff0d";
        }
        return pointLocation;
    }

    // 診断PDF画面表示項目の設定
    private KarteViewReportByMedicalSubjects createDiagnosePDF(String karteId, Map<String, Object> retrieveType, String animalId, String targetContractNo) throws Exception {
        // The section is built only when isCreatePDF allows "diagnose" for this retrieveType;
        // otherwise null marks it as not printed.
        if (!isCreatePDF("diagnose", retrieveType)) {
            return null;
        }
        ArrayList<String> diagnoseTypeList = new ArrayList<String>();
        diagnoseTypeList.add("030");
        List<ActionBean> diagnoseList = null;
        //カルテ履歴表示の場合はカルテ履歴オブジェクトから内容を取得
        if (mIsKarteHistory) {
            // History mode filters the stored history by karte ID and type "030" and sorts it
            // here; in live mode the model is given both as criteria.
            diagnoseList = mKarteHistoryBean.getActionBeanList().stream()
                    .filter((bean) -> bean.getKarteId().equals(karteId))
                    .filter((bean) -> diagnoseTypeList.contains(bean.getActionType()))
                    .sorted(getActionListComparator())
                    .collect(Collectors.toList());
        } else {
            ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
            diagnoseList = actionModel.getActionListByKarteId(karteId, diagnoseTypeList, mIsIncludingDeletedKarte);
        }
        // An empty diagnosis list gives no section at all instead of a section with no items.
        if (diagnoseList.size() <= 0) {
            return null;
        }
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        karteViewReportByMedicalSubjects.setCategoryKbn("A");
        karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_diagnose_definite"));
        List<Object> karteViewReportByCategoryDList = new ArrayList<Object>();
        // カテゴリ内の項目設定
        for (ActionBean actionBean : diagnoseList) {
            KarteViewReportByCategoryA karteViewReportByCategoryA = new KarteViewReportByCategoryA();
            // 仮か確定の表示作成
            StringBuffer sb = new StringBuffer();
            // Only "0" prints as temporary; any other value, null included, prints as decided.
            if ("0".equals(actionBean.getDefinite())) {
                sb.append(KikiApplication.Message.getMessage("EHR_label_diagnose_temporary"));
            } else {
                sb.append(KikiApplication.Message.getMessage("EHR_label_diagnose_decision"));
            }
            // カルテ作成環境のマッピングを使用して表示名を取得
            String diagnosisName = "";
            // Integer.MIN_VALUE marks a label typed without the master, and its raw value is used
            // as-is. Otherwise a stored label wins, and the master history lookup runs only when
            // that label is empty.
            if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE) {
                if (CommonUtil.strIsEmpty(actionBean.getSelectLabel())) {
                    // マッピングを使用してマスタの履歴版からindexに対応する選択肢を取得
                    MasterLabelHistoryBean masterLabelHistoryBean;
                    MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
                    masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId(
                            "diagnosisName", actionBean.getSelectIndexInteger(),
                            actionBean.getTargetContractNo());
                    diagnosisName = masterLabelHistoryBean.getLabel();
                } else {
                    // 表示ラベルをセットする
                    diagnosisName = actionBean.getSelectLabel();
                }
            } else {
                // マスタ設定を無視したラベルの場合は入力値がそのままかえる
                diagnosisName = actionBean.getSelectValue();
            }
            sb.append(diagnosisName);
            karteViewReportByCategoryA.setTitle(sb.toString());
            ArrayList<String> text = new ArrayList<String>();
            if (actionBean.getFirstSymptomDate() != null) {
                text.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_diagnose_symptomdate"))
                        + new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                                KikiApplication.Message.getLocale()).format(actionBean.getFirstSymptomDate()));
            }
            if (actionBean.getRecoveryDate() != null) {
                text.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_diagnose_recoverydate"))
                        + new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                                KikiApplication.Message.getLocale()).format(actionBean.getRecoveryDate()));
            }
            if (!CommonUtil.strIsEmpty(actionBean.getPolicy())) {
                text.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_policy_text"))
                        + actionBean.getPolicy());
            }
            if (!CommonUtil.strIsEmpty(actionBean.getText())) {
                text.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_diagnose_text"))
                        + actionBean.getText());
            }
            if (text.size() > 0) {
                // Diagnosis detail lines are joined with the item line-break separator; with no
                // date, policy or text, the item has a title only.
                karteViewReportByCategoryA.setText(CommonUtil.join(text, KikiApplication.Message.getMessage("EHR_item_separator_changeline")));
            }
            karteViewReportByCategoryA.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), animalId, targetContractNo));
            karteViewReportByCategoryDList.add(karteViewReportByCategoryA);
        }
        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryDList);
        return karteViewReportByMedicalSubjects;
    }

    // カルテビュアPrint用の医療メモ情報を設定
    private KarteViewReportByMedicalSubjects createMedicalMemoPDF(String karteId, Map<String, Object> retrieveType) throws Exception{
        if (!isCreatePDF("medicalMemo", retrieveType)) {
            return null;
        }
        List<MedicalMemoBean> medicalMemoList = null;
        if (mIsKarteHistory) {
            // カルテ履歴モデルから取得
            medicalMemoList = mKarteHistoryBean.getMedicalMemoBeanList().stream()
                    .filter((bean) -> bean.getKarteId().equals(karteId))
                    .collect(Collectors.toList());
        } else {
            MedicalMemoModel medicalMemoModel = new MedicalMemoModel(KikiApplication.getAuthInfo());
            medicalMemoList = medicalMemoModel.getMedicalMemoListByKarteId(karteId);
        }
        // Unlike the diagnosis and photo sections, an empty memo list still returns an object,
        // with no category name or kind and an empty item list.
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
        if (medicalMemoList.size() > 0) {
            karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_medicalMemo"));
            karteViewReportByMedicalSubjects.setCategoryKbn("A");
            for (MedicalMemoBean medicalMemoBean : medicalMemoList) {
                KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
                ArrayList<String> messages = new ArrayList<>();
                // 受診日 受診時間
                ArrayList<String> date = new ArrayList<>();
                date.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicalMemo_memoDate"))
                        + new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                                KikiApplication.Message.getLocale()).format(medicalMemoBean.getMemoDate()));
                // A medical time class of 0 means no consultation-hour label applies, so the
                // memo's own time is printed in its place; memo date and time must then be
                // non-null.
                if (medicalMemoBean.getMedicalTimeClass() != 0) {
                    String text = MasterModel.getMasterLabel("consultationHour", medicalMemoBean.getTargetContractNo(), medicalMemoBean.getMedicalTimeClass());
                    date.add(text);
                } else {
                    String text = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
                                        KikiApplication.Message.getLocale()).format(medicalMemoBean.getMedicalMemoMedicalTime());
                    date.add(text);
                }
                messages.add(CommonUtil.join(date, KikiApplication.Message.getMessage("Common_BlankSepalator")));
                // 診断名１
                StringBuilder diagnosisName1 = new StringBuilder();
                // Only an interim value of 1 adds the interim label; the diagnosis line is printed
                // only if the label or the name produced text.
                if (medicalMemoBean.getInterim1() == 1) {
                    diagnosisName1.append(KikiApplication.Message.getMessage("EHR_label_medicalMemo_interim"));
                    diagnosisName1.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
                }
                if (!CommonUtil.strIsEmpty(medicalMemoBean.getDiagnosisName1())) {
                    diagnosisName1.append(medicalMemoBean.getDiagnosisName1());
                }
                if (diagnosisName1.length() > 0) {
                    // The item label is put in front after the content is built, so it is never
                    // printed alone.
                    diagnosisName1.insert(0, CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicalMemo_diagnosisName1")));
                    messages.add(diagnosisName1.toString());
                }
                // 診断名２
                StringBuilder diagnosisName2 = new StringBuilder();
                if (medicalMemoBean.getInterim2() == 1) {
                    diagnosisName2.append(KikiApplication.Message.getMessage("EHR_label_medicalMemo_interim"));
                    diagnosisName2.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
                }
                if (!CommonUtil.strIsEmpty(medicalMemoBean.getDiagnosisName2())) {
                    diagnosisName2.append(medicalMemoBean.getDiagnosisName2());
                }
                if (diagnosisName2.length() > 0) {
                    diagnosisName2.insert(0, CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicalMemo_diagnosisName2")));
                    messages.add(diagnosisName2.toString());
                }
                // メモ
                StringBuilder memo = new StringBuilder();
                if (!CommonUtil.strIsEmpty(medicalMemoBean.getMemo())) {
                    messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicalMemo_memo")) + medicalMemoBean.getMemo());
                }
                // Memo lines always start with the date line, so the joined text is never empty.
                bean.setText(CommonUtil.join(messages, KikiApplication.Message.getMessage("EHR_label_changeline")));
                karteViewReportByCategory.add(bean);
            }
        }
        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
        return karteViewReportByMedicalSubjects;
    }

    private KarteViewReportByMedicalSubjects createMedicalPhotoPDF(String karteId, Map<String, Object> retrieveType) throws Exception {
        if (!isCreatePDF("medicalPhoto", retrieveType)) {
            return null;
        }
        List<MedicalPhotoBean> medicalPhotoList = null;
        // カルテ履歴の場合はカルテ履歴オブジェクトから取得する
        if (mIsKarteHistory) {
            medicalPhotoList = mKarteHistoryBean.getMedicalPhotoBeanList().stream()
                    .filter((bean) -> bean.getKarteId().equals(karteId))
                    .sorted(getMedicalPhotoListComparator())
                    .collect(Collectors.toList());
        } else {
            MedicalPhotoModel medicalPhotoModel = new MedicalPhotoModel(KikiApplication.getAuthInfo());
            medicalPhotoList = medicalPhotoModel.getMedicalPhototByKarteId(karteId);
        }
        // A null or empty photo list leaves out the photo section.
        if (medicalPhotoList == null || medicalPhotoList.size() < 1) {
            return null;
        }
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        karteViewReportByMedicalSubjects.setCategoryKbn("C");
        karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_medicalPhoto"));
        List<Object> medicalPhotoPDFList = new ArrayList<Object>();
        for (MedicalPhotoBean bean : medicalPhotoList) {
            MedicalPhoto medicalPhoto = new MedicalPhoto();
            // 撮影日
            if (bean.getShootingDate() != null) {
                String shootingDate = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_FormatPrint"),
                        KikiApplication.Message.getLocale()).format(bean.getShootingDate());
                medicalPhoto.setMedicalShootingDate(shootingDate);
            }
            // 医療写真詳細情報を取得・並び替え
            List<MedicalPhotoDetailBean> medicalPhotoDetailList = null;
            if (mIsKarteHistory) {
                medicalPhotoDetailList = mKarteHistoryBean.getMedicalPhotoDetailBeanList().stream()
                        .filter((detail) -> detail.getMedicalPhotoId().equals(bean.getId()))
                        .sorted(getMedicalPhotoDetailListComparator())
                        .collect(Collectors.toList());
            } else {
                MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
                medicalPhotoDetailList = medicalPhotoDetailModel.getMedicalPhotoDetailByMedicalPhotoId(bean.getId());
            }
            // This sorts both sources by photo number, so the printed order does not depend on the
            // history comparator or the model's order.
            Collections.sort(medicalPhotoDetailList,
                    (p1, p2) -> p1.getPhotoNo() - p2.getPhotoNo());
            List<String> memo = new ArrayList<String>();
            List<InputStream> photoImage = new ArrayList<InputStream>();
            List<Integer> imageWidth = new ArrayList<Integer>();
            List<Integer> imageHeight = new ArrayList<Integer>();
            // 医療写真詳細情報
            for (int i = 0; i < 6; i++) {
                MedicalPhotoDetailBean detailBean = medicalPhotoDetailList.get(i);
                memo.add(detailBean.getPhotoMemo());

                byte[] photoFile = null;
                // カルテ情報が履歴からの場合Pcsから画像を取得する
                if (mIsKarteHistory) {
                    String photoHistoryPath = "";
                    // A PDF flag of 1 loads the thumbnail version from Pcs; any other value loads
                    // the full version.
                    if (detailBean.getPdfFlag() == 1) {
                        // PDFフラグが1の場合サムネイルIDで取得
                        photoHistoryPath = CommonUtil.getPhotoHistoryPath(bean.getAnimalId(),
                                detailBean.getId(), detailBean.getThumbnailVersionId());
                    } else {
                        // PDFフラグが1以外の場合バージョンIDで取得
                        photoHistoryPath = CommonUtil.getPhotoHistoryPath(bean.getAnimalId(),
                                detailBean.getId(), detailBean.getVersionId());
                    }
                    MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
                    // 対象医療機関でPcsから画像を取得する
                    photoFile = medicalPhotoDetailModel.getImageFromPcs(photoHistoryPath, bean.getTargetContractNo());
                } else {
                    // カルテ情報より画像を取得する
                    photoFile = detailBean.getFile();
                }
                // 画像データを取得できた場合
                InputStream is = null;
                if (photoFile.length > 0) {
                    if (KikiApplication.isOfflineMode()) {
                        // In offline mode the placeholder picture is printed whenever some photo
                        // data exists, whatever that data is.
                        photoImage.add(getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/offline_photo.png"));
                        is = getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/offline_photo.png");
                    } else {
                        byte[] byteArray = null;
                        if (mIsKarteHistory) {
                            byteArray = photoFile;
                        } else {
                            // For a live karte, photoFile is only checked for being non-empty; the
                            // printed bytes are fetched again here, and null from this call falls
                            // back to the no-photo picture.
                            byteArray = CommonKartePrint.getByteArrayPhoto(bean.getAnimalId(), detailBean.getId(), bean.getTargetContractNo(), false);
                        }
                        if (byteArray == null) {
                            photoImage.add(getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/nophoto-mini.png"));
                            is = getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/nophoto-mini.png");
                        } else {
                            photoImage.add(new ByteArrayInputStream(byteArray));
                            is = new ByteArrayInputStream(byteArray);
                        }
                    }
                } else {
                    photoImage.add(getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/nophoto-mini.png"));
                    is = getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/nophoto-mini.png");
                }
                // ImageIO.read consumes this second stream only to measure the picture, which
                // leaves the stream already added to photoImage unread for the report.
                BufferedImage image = ImageIO.read(is);
                imageWidth.add(image.getWidth());
                imageHeight.add(image.getHeight());
            }
            medicalPhoto.setText(memo);
            medicalPhoto.setImage(photoImage);
            medicalPhoto.setImageWidth(imageWidth);
            medicalPhoto.setImageHeight(imageHeight);
            // Only a non-empty general comment is set; null and "" leave it unset.
            if (bean.getGeneralComment() != null && !bean.getGeneralComment().isEmpty()) {
                medicalPhoto.setGeneralComment(bean.getGeneralComment());
            }
            medicalPhotoPDFList.add(medicalPhoto);
        }
        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(medicalPhotoPDFList);
        return karteViewReportByMedicalSubjects;
    }
}
