package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.MedicalInsuranceCoverageBean;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.KikiUrl;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptNotCoveredView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.apache.commons.lang.StringUtils;

/**
 * 診療詳細画面 レセプトタブ Controller
 */
public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements KarteItemImportable, ChangeRatioCallback {

    /**
     * アニコムフォーマットレスポンス
     */
    private static class AnicomResponse {
        String mKekka1 = null;
        String mKekka2 = null;
        String mKekka3 = null;
        String mCoverageRate = null;
        String mCode = null;
        String mReceptId = null;

        /**
         * メッセージ取得
         */
        String getMessage() {
            StringBuilder message = new StringBuilder();
            Pattern newLines = Pattern.compile("(?i)<br\\s*/?>|\\n");
            String changeLine = KikiApplication.Message.getMessage("Common_Changeline");

            // Parts are joined in the order 1, 2, 3, and null parts are skipped.
            String[] results = {mKekka1, mKekka2, mKekka3};

            for (String target : results) {
                if (target != null) {
                    // A part that already has <br>, <br/> or a newline (any case) gets each one
                    // replaced by the configured line break. It is not split at full stops.
                    if (newLines.matcher(target).find()) {
                        message.append(newLines.matcher(target).replaceAll(changeLine));
                    } else {
                        // Every full stop not at the very end gets a line break after it. "A。B。"
                        // becomes "A。" + break + "B。".
                        String formatted = target.replaceAll("。(?!$)", "。" + changeLine);
                        message.append(formatted);
                    }
                    message.append(changeLine);
                }
            }
            // trim drops the break appended after the last part. If all three parts are null, the
            // result is an empty string.
            return message.toString().trim();
        }

        /**
         * getter
         */
        String getKekka1() {
            return mKekka1;
        }
    }

    /**
     * アニコム保険処理反映
     */
    private void reflectInsuranceAnicom(AnicomResponse response) {
        // レスポンスなしなら終了
        if (null == response) {
            return;
        }

        Boolean[] insuranceCoverageFlags = null;
        if (CommonUtil.strIsEmpty(response.mKekka2)) {
            // An empty kekka2 enables all three settlement items.
            insuranceCoverageFlags = new Boolean[]{Boolean.TRUE, Boolean.TRUE, Boolean.TRUE};
        } else {
            // Breaks are removed rather than replaced, so the text can be looked up as a key in
            // the coverage table.
            String searchKey = Pattern.compile("(?i)<br\\s*/?>|\\n").matcher(response.mKekka2).replaceAll(""); // <BR>(or <BR/>),IgnoreCase, \nの置換
            // Any reply that starts with this sentence is cut down to the sentence alone, so the
            // details that follow it don't stop the table lookup.
            if (searchKey.startsWith("本日は既に貴院にて承認番号を取得しています。詳細は以下よりご確認ください。")) {
                searchKey = "本日は既に貴院にて承認番号を取得しています。詳細は以下よりご確認ください。";
            }

            // A key missing from the table falls through to the same all-enabled default as an
            // empty reply.
            insuranceCoverageFlags = CommonDefineConst.ANICOM_INSURANCE_COVERAGE_TABLE.get(searchKey);
            if (insuranceCoverageFlags == null) {
                insuranceCoverageFlags = new Boolean[]{Boolean.TRUE, Boolean.TRUE, Boolean.TRUE};
            }
        }
        // 保険処理項目を更新
        if (mMedicalInsuranceCoverageBean == null) {
            mMedicalInsuranceCoverageBean = new MedicalInsuranceCoverageBean();
        }
        // Index 0 is visit, 1 is stay and 2 is operation. Every table entry needs at least three
        // elements, and a null element would fail on unboxing.
        mMedicalInsuranceCoverageBean.setVisitSettlementFlag(insuranceCoverageFlags[0] ? 1 : 0);
        mMedicalInsuranceCoverageBean.setStaySettlementFlag(insuranceCoverageFlags[1] ? 1 : 0);
        mMedicalInsuranceCoverageBean.setOperationSettlementFlag(insuranceCoverageFlags[2] ? 1 : 0);
        // This must run after the three flags are set, since it reads them.
        switchActivityInsuranceCoverageItem();

        // The ratio is only looked up when both rate and code are present. With only a code the
        // message is shown; with no code the method returns without any dialog.
        if (CommonUtil.strIsEmpty(response.mCoverageRate) || CommonUtil.strIsEmpty(response.mCode)) {
            // 保険適用率または結果コードがない場合、結果コードがあればアラートを表示して処理を抜ける。
            if (!CommonUtil.strIsEmpty(response.mCode)) {
                confirmVScrollDialog(getStageName(), mDialogStage, response.getMessage(), mOkEvent, true);
            }
            return;
        }

        // 結果と保険適用率をもとに適用保険情報を取得する。
        BigDecimal coverageRate = new BigDecimal(response.mCoverageRate);
        InsuranceMasterModel model = new InsuranceMasterModel(KikiApplication.getAuthInfo());
        InsuranceMasterBean insuranceMasterBean = null;
        // Stays mOkEvent unless the lookup below throws. An empty result (null) keeps it
        // unchanged.
        mLastOkEvent = mOkEvent;
        try {
            if (mMedicalBean.getInsuranceStatus() == 1) {
                insuranceMasterBean = model.getInsuranceMasterInfoByInsuranceRatio(11990001,
                    coverageRate);
            } else {
                insuranceMasterBean = model.getInsuranceMasterInfoByInsuranceRatio(11990003,
                    coverageRate);
            }
        } catch (Exception e) {
            // 保険情報が取得できない場合、OK時の処理をアラート用に切り替える
            mLastOkEvent = event -> _lambda$reflectInsuranceAnicom$2(event);
        }

        EventHandler<ActionEvent> confirmOkEvent = null;
        BigDecimal beforeMedicalRatio = mMedicalBean.getRatio();

        // compareTo ignores scale, so 0.7 and 0.70 count as equal. When the ratio is unchanged, OK
        // uses mLastOkEvent even if the lookup failed.
        if (beforeMedicalRatio.compareTo(coverageRate) == 0) {
            // 前回診療保険負担率と今回診療保険負担率が同一。
            confirmOkEvent = mLastOkEvent;
        } else if (insuranceMasterBean == null) {
            // 対応する保険適用率の保険情報が見つからない場合、アラートメッセージを表示。
            confirmOkEvent = event -> _lambda$reflectInsuranceAnicom$3(response, beforeMedicalRatio, event);
        } else {
            // 前回保険負担率と今回保険負担率が異なる場合、変更ポップアップを表示
            confirmOkEvent = event -> _lambda$reflectInsuranceAnicom$4(response, beforeMedicalRatio, event);
        }
        // アラートを表示。
        confirmVScrollDialog(getStageName(), mDialogStage, response.getMessage(), confirmOkEvent, true);

        // The dialog has already been shown in every case. The ratio change is applied only when a
        // master entry was found.
        if (insuranceMasterBean == null) {
            return;
        }

        // 取得した保険情報で保険負担率の変更を反映する。
        reflectInsuranceAnicomByChangingRatio(mMedicalBean.getPolicyNumberAnicom(), insuranceMasterBean);
    }

    /**
     * アニコム承認番号リクエスト処理
     */
    private AnicomResponse requestApprovalNumber(String postDataStr, boolean requestApprovalNumberByInitializedFlag) {
        String url = ConfigurationAccess.getConfig("approval_number_url");
        HttpURLConnection connection = null;
        byte[] postData = null;
        BufferedReader bufferReader = null;
        mDialogStage = new Stage();
        // Stored before the request so later handlers can tell a startup request from a manual
        // one.
        mRequestApprovalNumberByInitializedFlag = requestApprovalNumberByInitializedFlag; // 起動時処理かどうかを記録

        String responseCode = "";
        String responseBody = "";
        boolean responseErrorFlag = false;    //応答時エラー
        AnicomResponse result = null;
        LogUtil.getInstance().InsurerLog.info("[START]", url, responseCode, responseBody); // 保険会社ログ出力 開始

        try {
            KikiUrl kikiUrl = new KikiUrl(url);
            connection = kikiUrl.getHttpURLConnection();
            // The default read timeout is 30000 ms (30 s). A configured value that is not an
            // integer throws here, and the catch below reports it as a failed request.
            int requestTime = 30000;
            String temp = ConfigurationAccess.getConfig("http_request_timeout");
            if (temp != null && !temp.isEmpty()) {
                requestTime = Integer.valueOf(temp);    //タイムアウト値をconfから取得
            }
            // Only the read timeout is set, so connecting can wait as long as the platform default
            // allows.
            connection.setReadTimeout(requestTime);    //ConnectionTimeOutは指定なし
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            postData = postDataStr.getBytes(StandardCharsets.UTF_8);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            // This is the byte length after UTF-8 encoding, not the character count. A 3-character
            // Japanese string gives 9.
            connection.setRequestProperty("Content-Length", Integer.toString(postData.length));
            connection.setUseCaches(false);
        } catch (Exception e) {
            // 例外発生
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestApprovalNumber"),
                e.getMessage(), e);
            alertDialog(mDialogStage, "mainStage",
                KikiApplication.Message.getMessage("Error_FailGetApprovalNumber"), mOkEvent);
            // Returns null on setup failure. reflectInsuranceAnicom returns early on null.
            return null;

        }

        try {
            // UTF8に変換したデータ：postDataをPOST送信
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.write(postData);
            wr.flush();
            wr.close();
            connection.disconnect();

            // 結果受け取り
            bufferReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "JISAutoDetect"));

            result = getApprovalNumberResult(bufferReader);
            // A reply without a code is treated as an error reply. Its text is shown, and the end
            // log records "-1" with kekka1.
            if (null == result.mCode || result.mCode.isEmpty()) {
                alertVScrollDialog(mDialogStage, getStageName(),
                    result.getMessage(), mOkEvent);
                responseErrorFlag = true;
            } else {
                if (result.mReceptId != null) {
                    mMedicalBean.setReceptId(result.mReceptId);
                }

                // キーワードが存在して、免責フラグが立っていない場合、ONにする。
                if (!StringUtils.isEmpty(result.mKekka3) && mMedicalBean.getExemptionFlag() == 0) {
                    mMedicalBean.setExemptionFlag(1);
                }

                setExemptionMatters(); // 免責フラグに応じた設定

            }
        } catch (SocketTimeoutException se) {
            // タイムアウトエラー
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"), se.getMessage(), se);
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_FailGetApprovalNumber"),
                mOkEvent);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestApprovalNumber"), e.getMessage(), e);
            alertDialog(mDialogStage, "mainStage",
                KikiApplication.Message.getMessage("Error_FailGetApprovalNumber"), mOkEvent);
        } finally {
            try {
                if (bufferReader != null) {
                    bufferReader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                    // The status code is read only for the end log line. An IOException records
                    // "-" instead.
                    responseCode = String.valueOf(connection.getResponseCode());
                }
            } catch (IOException e) {
                responseCode = "-";
                e.printStackTrace();
            }
        }
        // The flag is only set after result was assigned, so result is not null here.
        if (responseErrorFlag) {
            responseCode = "-1";
            responseBody = result.getKekka1();
        }
        LogUtil.getInstance().InsurerLog.info("[END]", url, responseCode, responseBody); // 保険会社ログ出力 終了
        return result;
    }

    /**
     * アニコムレスポンス結果取得
     */
    private AnicomResponse getApprovalNumberResult(BufferedReader br) throws IOException {

        AnicomResponse result = new AnicomResponse();

        // パターンの定義
        Pattern codePattern = Pattern.compile(".*<!--code (.*) code-->.*", Pattern.DOTALL);
        Pattern kekka1Pattern = Pattern.compile(".*<!--kekka1 (.*) kekka1-->.*", Pattern.DOTALL);
        Pattern kekka2Pattern = Pattern.compile(".*<!--kekka2 (.*) kekka2-->.*", Pattern.DOTALL);
        Pattern kekka3Pattern = Pattern.compile(".*<!--kekka3 (.*) kekka3-->.*", Pattern.DOTALL);
        Pattern receptIdPattern = Pattern.compile(".*<!--recept_id (.*) recept_id-->.*", Pattern.DOTALL);
        Pattern coveragePattern = Pattern.compile(".*<!--coverage_rate (.*) coverage_rate-->.*", Pattern.DOTALL);
        StringBuilder sb = new StringBuilder();
        String line = br.readLine();
        // Lines are rejoined with "\n" whatever the original line endings were, and a trailing
        // "\n" is added.
        while (line != null) {
            sb.append(line);
            sb.append("\n");

            line = br.readLine();
        }

        String allLine = sb.toString();

        Matcher codeMatcher = codePattern.matcher(allLine);
        if (codeMatcher.matches()) {
            result.mCode = codeMatcher.group(1);
        }

        Matcher kekka1Matcher = kekka1Pattern.matcher(allLine);
        if (kekka1Matcher.matches()) {
            result.mKekka1 = kekka1Matcher.group(1);
        }

        Matcher kekka2Matcher = kekka2Pattern.matcher(allLine);
        if (kekka2Matcher.matches()) {
            result.mKekka2 = kekka2Matcher.group(1);
        }

        Matcher kekka3Matcher = kekka3Pattern.matcher(allLine);
        if (kekka3Matcher.matches()) {
            result.mKekka3 = kekka3Matcher.group(1);
        }

        Matcher receptIdMatcher = receptIdPattern.matcher(allLine);
        if (receptIdMatcher.matches()) {
            result.mReceptId = receptIdMatcher.group(1);
        }

        Matcher coverageMatcher = coveragePattern.matcher(allLine);
        if (coverageMatcher.matches()) {
            result.mCoverageRate = coverageMatcher.group(1);
        }

        return result;
    }

    /**
     * 病院のアニコムコード取得
     */
    private String getHospitalCode() {
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospitalBean = new HospitalBean();

        // 病院情報取得
        try {
            hospitalBean = hospitalModel.getHospitalData();
            if (hospitalBean == null) {
                throw new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                e.getMessage(), e);
        }
        return hospitalBean.getAnicomCode();
    }

    /**
     * Webリンククリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickWebLink(ActionEvent event) throws Exception {
        LogUtil.getInstance().AuditLog.info("[START]",
            LogUtil.getActionName(mTitle, mInsuranceAnicomAuthNumberInfoLink)); // 操作ログ出力

        // 病院情報を取得
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospitalBean = hospitalModel.getHospitalData();
        if (hospitalBean == null) {
            KikiException e = new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                e.getMessage(), e);
            // A missing hospital is logged and rethrown, so the end audit line is not written.
            throw e;
        }
        String anicomCode = hospitalBean.getAnicomCode();

        Calendar calendar = Calendar.getInstance();
        // The month comes from the local clock as four-digit year plus two-digit month, six digits
        // in all.
        String thisMonth = new SimpleDateFormat("yyyyMM").format(calendar.getTime()); // 当月

        String effectiveConfirm = ConfigurationAccess.getConfig("approval_number_history_url");
        // Hospital code and month are inserted as they are, without URL encoding.
        String targetUrl = String.format("%s?hCode=%s&ym=%s", effectiveConfirm, anicomCode, thisMonth);
        CommonUtil.startBrowser(targetUrl); // ブラウザで指定されたURLを開く。
        LogUtil.getInstance().AuditLog.info("[END]",
        LogUtil.getActionName(mTitle, mInsuranceAnicomAuthNumberInfoLink)); // 操作ログ出力
    }

    /**
     * 発病日引込ボタンクリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickPullDisorderTimeButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mInsuranceAnicomTaking)); // 操作ログ出力
        // 新規ステージを作成
        createNewStage();

        // The animal and keeper go into the shared display bean before the sub-screen opens, so
        // the sub-screen reads them from there.
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
        MedicalDetailReceiptListView medicalDetailReceiptListView = new MedicalDetailReceiptListView();
        medicalDetailReceiptListView.showMedicalDetailReceiptListDisorderTimeSub(this);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mInsuranceAnicomTaking)); // 操作ログ出力
    }

    /**
     * 不支給対象項目ツールチップを設定します。
     */
    public void setNotCovered() {
        // Reads back the bean that onClickNotCoveredButton stored before opening the view.
        mMedicalBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalBean();
        createNotCoveredToolTip();
    }

    /**
     * 不支給対象項目ボタンクリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickNotCoveredButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mInsuranceAnicomNotCovered)); // 操作ログ出力
        // 診療情報を設定
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);
        // 新規ステージを作成
        createNewStage();

        // The medical bean must be stored in the shared display bean before this view opens.
        MedicalDetailReceiptNotCoveredView notCoveredView = new MedicalDetailReceiptNotCoveredView();
        notCoveredView.showMedicalDetailReceiptNotCoveredView(this);
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mInsuranceAnicomNotCovered)); // 操作ログ出力
    }

    /**
     * 通院：本日ボタンクリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickVisitTodayButton(ActionEvent event) {
        Date date = new Date();
        // The value is the current date including the time of day.
        mInsuranceAnicomAmublantCalendarInstance.setValue(date);
    }

    /**
     * 手術：本日ボタンクリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickOperationTodayButton(ActionEvent event) {
        Date date = new Date();
        mInsuranceAnicomOperationCalendarInstance.setValue(date);
    }

    /**
     * 保険区分： 入院のチェックイベント
     *
     * @param event ActionEvent
     */
    public void onClickIpetStayCheck(ActionEvent event) {
        if (mInsuranceKindHospitalizationIpet.isSelected()) {
            mInsuranceKindHospitalizationDaysIpet.setDisable(false);
        } else {
            mInsuranceKindHospitalizationDaysIpet.setDisable(true);
            // The day count is cleared when stay is unchecked, so no stale value is kept.
            mInsuranceKindHospitalizationDaysIpet.setText("");
        }
        // Runs on both branches, so every change to stay updates the recalculation button.
        setPayRecalButtonColor();
    }

    /**
     * 回数確認ボタンクリック時の処理
     *
     * @param event ActionEvent
     */
    public void onClickConfirmTimesButton(ActionEvent event) {
        // 回数を格納するリスト
        ArrayList<String> countList = new ArrayList<String>();

        // 診療テーブルから件数を取得するModel作成
        MedicalModel medicamModel = new MedicalModel();

        // アラートメッセージ用文字列
        String dialogMessage = "";

        // 診療回数を取得
        try {
            // The message below reads the first three entries of this list.
            countList = medicamModel.getMedicalTimesCount(mAnimalBean.getPolicyNumber(), mAnimalBean.getId(), mAnimalBean.getStartDate());
        } catch (Exception e) {
            mAlertMseeage.append(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"));
        }
        // アラート表示
        dialogMessage = String.format(KikiApplication.Message.getMessage("MedicalDetailReceipt_Message_FrequencyConfirm"),
            CommonUtil.convertDateToString(mAnimalBean.getStartDate()), CommonUtil.convertDateToString(mTargetDate), countList.get(0),
            countList.get(1), countList.get(2));
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // OK only closes the dialog and changes no data.
                dialogStage.close();
            }
        };
        confirmDialog("mainStage", dialogStage, dialogMessage, action, 350.0, 0.0);
    }

    /**
     * 発病日カレンダーボタンクリック時の処理
     *
     * @param event MouseEvent
     */
    public void onClickDisorderTimeCalendarButton(MouseEvent event) {
        showCalendar(mInsuranceAnicomDisorderTimeCalendarInstance, mInsuranceAnicomDisorderTime.getText());
    }

    /**
     * 通院カレンダーボタンクリック時の処理
     *
     * @param event MouseEvent
     */
    public void onClickVisitCalendarButton(MouseEvent event) {
        // The calendar opens when no coverage bean exists yet, or when the visit flag set from the
        // insurer reply is 1.
        if (null == mMedicalInsuranceCoverageBean
            || mMedicalInsuranceCoverageBean.getVisitSettlementFlag() == 1) {
            showCalendar(mInsuranceAnicomAmublantCalendarInstance, mInsuranceAnicomAmublant.getText());
        }
    }

    /**
     * 手術カレンダーボタンクリック時の処理
     *
     * @param event MouseEvent
     */
    public void onClickOperationAnicomCalendarButton(MouseEvent event) {
        // The same gate as for visit, using the operation flag.
        if (null == mMedicalInsuranceCoverageBean
            || mMedicalInsuranceCoverageBean.getOperationSettlementFlag() == 1) {
            showCalendar(mInsuranceAnicomOperationCalendarInstance, mInsuranceAnicomOperation.getText());
        }
    }
}
