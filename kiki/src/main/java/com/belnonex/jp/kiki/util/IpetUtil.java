/*
 * Connects the clinic application to the insurer server with JSON over HTTP: it queries a policy
 * to get an approval number, sends medical claims, and fetches a monthly PDF statement to print.
 * Every exchange uses getUrl to build the URL from the configured base, openPost to write a UTF-8
 * JSON body, and then either readJson or a PDF branch to read the reply, with START and END
 * insurer log lines around it. The instance holds no state of its own. Configuration, the login
 * user and the shared DB connection come from static application accessors. An accepted claim
 * leads to updateChargedFlag, which writes both charged flags and then commits, or rolls back on
 * failure.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IpetInsuranceBean;
import com.belnonex.jp.kiki.bean.IpetReceiptBean;
import com.belnonex.jp.kiki.bean.IpetReceiptItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.ReceiptIpetListItemBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * iPet保険（保険会社サーバ）との連携部品.
 * <p>
 * 保険の有効化（承認番号の取得）、診療の請求、ペット医療費の印刷を行う。
 * 通信先はコンフィグ「ipet_url」をベースとし、各処理のパスを付加して JSON を POST する。
 * <ul>
 * <li>承認番号取得: POST {ipet_url}/approval → resultCode "100" で承認番号・限度額などを返す</li>
 * <li>請求: POST {ipet_url}/claim → resultCode "101" で受付</li>
 * <li>ペット医療費印刷: POST {ipet_url}/receipt/print → application/pdf、またはエラー時 JSON</li>
 * </ul>
 */
public class IpetUtil {

    /** 保険会社サーバのベースURLのコンフィグキー */
    private static final String CONFIG_IPET_URL = "ipet_url";

    /** 承認番号取得のパス */
    private static final String PATH_APPROVAL = "/approval";
    /** 請求のパス */
    private static final String PATH_CLAIM = "/claim";
    /** ペット医療費印刷のパス */
    private static final String PATH_RECEIPT_PRINT = "/receipt/print";

    /** 承認番号取得成功の結果コード */
    public static final String RESULT_CODE_APPROVAL_OK = "100";
    /** 請求受付の結果コード */
    public static final String RESULT_CODE_CLAIM_OK = "101";

    /** 請求済みフラグ：送信で請求済み */
    private static final int CHARGED_FLAG_SENT = 1;
    /** 請求済みフラグ：手動で請求済み */
    private static final int CHARGED_FLAG_MANUAL = 2;

    /** 通信タイムアウト(ms)の既定値 */
    private static final int DEFAULT_TIMEOUT = 30000;

    /**
     * 保険会社から返されたメッセージを画面表示用に改行する.
     * <p>
     * 先頭に改行を付け、メッセージ中の改行表現（"\n" の文字列、&lt;br&gt;、CRLF）を改行に揃える。
     * 呼出し元は前に置いた文言（レコード情報など）の後にそのまま連結する。
     *
     * @param message 保険会社のメッセージ
     * @return 表示用メッセージ（null・空の場合は空文字）
     */
    public String addChangeLine(String message) {
        // Null and empty input both give an empty string, so callers can append the result without
        // adding a stray newline.
        if (message == null || message.isEmpty()) {
            return "";
        }
        // CRLF and lone CR become LF first. Then a literal backslash followed by n, and any br tag
        // in any letter case (with or without spaces or a closing slash), each become one LF. For
        // example, A, backslash-n, B, then a BR tag, then C and a CRLF gives A, B and C on three
        // lines plus a trailing LF.
        String text = message.replace("\r\n", "\n").replace("\r", "\n")
                .replace("\\n", "\n")
                .replaceAll("(?i)<br\\s*/?>", "\n");
        // 先頭・末尾の改行は1つにまとめる
        text = text.replaceAll("^\n+", "").replaceAll("\n+$", "");
        // After every leading and trailing LF is stripped, exactly one LF is put in front, so text
        // appended after a record label starts on its own line. printIpetReceipt trims that LF off
        // again.
        return "\n" + text;
    }

    /**
     * 保険契約を照会し、有効化コード（承認番号）を取得する.
     *
     * @param ipetInsuranceBean 照会内容（契約番号・生年月日・病院コードなど）
     * @return 照会結果を設定した IpetInsuranceBean（引数とは別インスタンス、照会内容は引き継ぐ）
     * @throws Exception 通信に失敗した場合
     */
    @SuppressWarnings("unchecked")
    public IpetInsuranceBean getApprovalNumber(IpetInsuranceBean ipetInsuranceBean) throws Exception {

        // The request copies the caller's query fields. String fields pass through nvl, so a null
        // getter is sent as an empty string rather than JSON null. apiVersion, encode and
        // claimRate are sent exactly as the getters return them.
        JSONObject request = new JSONObject();
        request.put("apiVersion", ipetInsuranceBean.getApiVersion());
        request.put("encode", ipetInsuranceBean.getEncode());
        request.put("receptorId", nvl(ipetInsuranceBean.getReceptorId()));
        request.put("hospitalCode", nvl(ipetInsuranceBean.getHospitalCode()));
        request.put("hospitalPhoneNo", nvl(ipetInsuranceBean.getHospitalPhoneNo()));
        request.put("policyNumber", nvl(ipetInsuranceBean.getPolicyNumber()));
        request.put("birthDay", nvl(ipetInsuranceBean.getBirthDay()));
        request.put("startDate", nvl(ipetInsuranceBean.getStartDate()));
        request.put("claimRate", ipetInsuranceBean.getClaimRate());

        // The policy number is used only as the key for the insurer log lines. readJson throws
        // ApiException on a non-200 reply, so the code below runs only for a reply that parsed
        // into a JSON object.
        JSONObject response = postJson(PATH_APPROVAL, request, ipetInsuranceBean.getPolicyNumber());

        // A new bean is returned, leaving the caller's query bean unchanged. The query fields are
        // copied first so the result is complete even when the reply leaves them out.
        IpetInsuranceBean result = new IpetInsuranceBean();
        // 照会内容を引き継ぐ
        result.setApiVersion(ipetInsuranceBean.getApiVersion());
        result.setEncode(ipetInsuranceBean.getEncode());
        result.setReceptorId(ipetInsuranceBean.getReceptorId());
        result.setHospitalCode(ipetInsuranceBean.getHospitalCode());
        result.setHospitalPhoneNo(ipetInsuranceBean.getHospitalPhoneNo());
        result.setPolicyNumber(ipetInsuranceBean.getPolicyNumber());
        result.setBirthDay(ipetInsuranceBean.getBirthDay());
        result.setStartDate(ipetInsuranceBean.getStartDate());
        result.setClaimRate(ipetInsuranceBean.getClaimRate());

        // 照会結果
        result.setResultCode(getString(response, "resultCode"));
        // getString turns an absent or null key into an empty string, so an error reply carrying
        // only resultCode and resultMessage still gives empty text fields rather than nulls.
        // Callers compare resultCode with RESULT_CODE_APPROVAL_OK.
        result.setResultMessage(getString(response, "resultMessage"));
        result.setApprovalNumber(getString(response, "approvalNumber"));
        result.setCommodityName(getString(response, "commodityName"));
        // Policy number and birthday are overwritten only when the reply contains the key;
        // otherwise the values sent in the query are kept.
        if (response.containsKey("policyNumber")) {
            result.setPolicyNumber(getString(response, "policyNumber"));
        }
        result.setKeeperName(getString(response, "keeperName"));
        result.setAnimalName(getString(response, "animalName"));
        result.setVariety(getString(response, "variety"));
        if (response.containsKey("birthDay")) {
            result.setBirthDay(getString(response, "birthDay"));
        }
        // Limits default to zero when absent or empty. A visitLimitDay of 20, sent as a number or
        // as text, becomes 20; a fractional day count such as 2.5 is cut to 2 by intValue.
        result.setVisitLimitCredit(getDecimal(response, "visitLimitCredit"));
        result.setVisitLimitDay(getDecimal(response, "visitLimitDay").intValue());
        result.setStayLimitCredit(getDecimal(response, "stayLimitCredit"));
        result.setStayLimitDay(getDecimal(response, "stayLimitDay").intValue());
        result.setOperationLimitCredit(getDecimal(response, "operationLimitCredit"));
        result.setOperationLimitNumber(getDecimal(response, "operationLimitNumber").intValue());
        result.setExclusion(getString(response, "exclusion"));
        result.setLastUseAt(getString(response, "lastUseAt"));

        return result;
    }

    /**
     * 診療を保険会社へ請求する.
     * <p>
     * 受付（結果コード "101"）の場合、診療情報の請求済みフラグを 1 にしてコミットする。
     *
     * @param ipetReceiptBean 請求データ
     * @return 結果コード・エラーメッセージを設定した請求データ（引数と同じインスタンス）
     * @throws Exception 通信・DB更新に失敗した場合
     */
    public IpetReceiptBean claim(IpetReceiptBean ipetReceiptBean) throws Exception {

        // The bean id serves three roles: the id in the claim JSON, the log key, and the medical
        // id whose charged flag is updated.
        JSONObject response = postJson(PATH_CLAIM, createClaimJson(ipetReceiptBean), ipetReceiptBean.getId());

        ipetReceiptBean.setResultCode(getString(response, "resultCode"));
        ipetReceiptBean.setErrorMessage(getString(response, "errorMessage"));

        // Only code 101 marks the record as sent (flag 1). Any other code, 304 included, leaves
        // the DB untouched and reaches the caller only through resultCode and errorMessage on the
        // returned bean.
        if (RESULT_CODE_CLAIM_OK.equals(ipetReceiptBean.getResultCode())) {
            updateChargedFlag(ipetReceiptBean.getId(), CHARGED_FLAG_SENT);
        }
        return ipetReceiptBean;
    }

    /**
     * 診療IDの診療を保険会社へ請求する（応答コード"304"の診療を手動で再送する場合）.
     * <p>
     * 診療情報・診療明細をDBから読み、請求データを作成して送信する。
     * 受付、または既に受付済みの場合は請求済みフラグを 2（手動）にしてコミットする。
     *
     * @param medicalId 診療ID
     * @throws Exception 診療が存在しない、送信が受付られない、通信・DB更新に失敗した場合
     */
    public void claim(String medicalId) throws Exception {

        // Hospital data supplies the insurer hospital code and phone number for the claim. If it
        // is absent, the resend stops before any medical read or network call.
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospitalBean = hospitalModel.getHospitalData();
        if (hospitalBean == null) {
            throw new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
        }

        // 画面から引き継いだ診療であれば、その契約番号で読む
        String targetContractNo = hospitalBean.getContractNo();
        // When the medical id matches the one carried over on the shift display bean, and that
        // bean holds a target contract number, the record is read under that contract. Otherwise
        // the hospital's own contract number is used.
        if (medicalId != null && medicalId.equals(KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId())
                && !CommonUtil.strIsEmpty(KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo())) {
            targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo();
        }

        MedicalModel medicalModel = new MedicalModel();
        MedicalBean medicalBean = medicalModel.getMedicalData(medicalId, targetContractNo);
        // A missing record raises KikiException naming the id, so nothing is sent for an unknown
        // id.
        if (medicalBean == null) {
            throw new KikiException("medical not found: " + medicalId);
        }

        // The claim is rebuilt from stored data with the same figures as the claim list screen, so
        // a resend carries amounts from the current DB state.
        IpetReceiptBean ipetReceiptBean = createIpetReceiptBean(medicalModel, medicalBean, hospitalBean);

        JSONObject response = postJson(PATH_CLAIM, createClaimJson(ipetReceiptBean), ipetReceiptBean.getId());
        ipetReceiptBean.setResultCode(getString(response, "resultCode"));
        ipetReceiptBean.setErrorMessage(getString(response, "errorMessage"));

        // 受付、または受付済み(304)であれば請求済み(手動)とする
        if (!RESULT_CODE_CLAIM_OK.equals(ipetReceiptBean.getResultCode())
                && !"304".equals(ipetReceiptBean.getResultCode())) {
            // Any code other than 101 or 304 throws ApiException with the text "code,message", and
            // the charged flag is left as it was.
            throw new ApiException(ipetReceiptBean.getResultCode() + "," + ipetReceiptBean.getErrorMessage());
        }
        // Both an accepted claim and one the insurer already holds end with flag 2, marking it as
        // settled by manual resend rather than by the first send.
        updateChargedFlag(medicalId, CHARGED_FLAG_MANUAL);
    }

    /**
     * 指定年月のペット医療費（保険会社の明細書PDF）を取得して印刷する.
     *
     * @param year 診療年
     * @param month 診療月
     * @return 保険会社からのメッセージ（印刷した場合は null）
     * @throws Exception 通信・印刷に失敗した場合
     */
    @SuppressWarnings("unchecked")
    public String printIpetReceipt(Integer year, Integer month) throws Exception {

        // Without hospital data there is no hospital code or phone number, so the request is never
        // sent.
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospitalBean = hospitalModel.getHospitalData();
        if (hospitalBean == null) {
            throw new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
        }

        JSONObject request = new JSONObject();
        // requireNonNull turns a missing ipet_apiVersion setting into a NullPointerException
        // before any connection opens. parseInt rejects non-numeric text with
        // NumberFormatException.
        request.put("apiVersion", Integer.parseInt(Objects.requireNonNull(ConfigurationAccess.getConfig("ipet_apiVersion"))));
        request.put("encode", "utf8");
        request.put("receptorId", nvl(ConfigurationAccess.getConfig("receptorId")));
        request.put("hospitalCode", nvl(hospitalBean.getIpetCode()));
        // nvl first turns a null phone number into an empty string. The half-width hyphen text is
        // then removed, so a number stored with separators is sent without them.
        request.put("hospitalPhoneNo", nvl(hospitalBean.getPhoneNo())
                .replace(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
        request.put("year", year);
        request.put("month", month);

        // This path does its own logging and reading instead of using postJson, because a
        // successful reply is a PDF stream, not JSON.
        String urlStr = getUrl(PATH_RECEIPT_PRINT);
        String logKey = year + "/" + month;
        // The "-" value stays in the END log line when the exchange fails before a status code is
        // read, for example on a connect timeout.
        String responseCode = "-";
        LogUtil.getInstance().InsurerLog.info("[START]", urlStr, "", logKey);
        try {
            HttpURLConnection http = openPost(urlStr, request);
            int code = http.getResponseCode();
            responseCode = String.valueOf(code);
            String contentType = http.getContentType();
            // A PDF is accepted only with status 200 and a content type starting with
            // application/pdf. The lower-case comparison lets an upper-case type or a trailing
            // parameter still match. A 200 reply that is not a PDF falls through to message
            // handling.
            if (code == HttpURLConnection.HTTP_OK && contentType != null && contentType.toLowerCase().startsWith("application/pdf")) {
                // PDFを一時フォルダへ保存して印刷
                File pdf = Paths.get(CommonUtil.getTempPath(),
                        String.format("IpetReceipt_%04d%02d_%d.pdf", year, month, new Date().getTime())).toFile();
                // The format pads the year to four digits and the month to two (month 3 becomes
                // 03) and adds the current epoch milliseconds, so repeated prints get different
                // names. Files.copy throws FileAlreadyExistsException if the target already
                // exists.
                try (InputStream in = http.getInputStream()) {
                    Files.copy(in, pdf.toPath());
                }
                ArrayList<String> pdfList = new ArrayList<String>();
                pdfList.add(pdf.getAbsolutePath());
                // Returning null tells the caller the PDF went to print and there is no insurer
                // message to show.
                new CommonPrint().printPDFTask(pdfList);
                return null;
            }
            // PDFでない応答は保険会社からのメッセージ（対象データなし等）
            JSONObject response = readJson(http, code);
            // resultMessage is preferred; errorMessage is used only when it is absent or empty.
            // When both are empty there is nothing to show, so KikiException carries the raw reply
            // text.
            String message = getString(response, "resultMessage");
            if (message.isEmpty()) {
                message = getString(response, "errorMessage");
            }
            if (message.isEmpty()) {
                throw new KikiException("no receipt and no message: " + response.toJSONString());
            }
            // addChangeLine normalises the line breaks and puts one LF in front. trim removes that
            // LF here, because the message is shown on its own rather than appended to other text.
            return addChangeLine(message).trim();
        } finally {
            // The END line is written on every way out, including the PDF return and thrown
            // exceptions. It pairs with the START line through the same URL and year/month key.
            LogUtil.getInstance().InsurerLog.info("[END]", urlStr, responseCode, logKey);
        }
    }

    /**
     * 診療情報から請求データを作成する（請求画面の一覧と同じ内容）.
     */
    private IpetReceiptBean createIpetReceiptBean(MedicalModel medicalModel, MedicalBean medicalBean,
            HospitalBean hospitalBean) throws Exception {

        // 一覧と同じく、小計に値引きを戻し、税込の場合は税を小計に含める
        ReceiptIpetListItemBean item = new ReceiptIpetListItemBean();
        CommonUtil.setJsonToBean(CommonUtil.beanToJson(medicalBean), item);
        // The medical bean is copied into a list item bean through JSON, so the figures match the
        // claim list. The discount is added back to the subtotal. For tax-included records the tax
        // also moves into the subtotal and becomes zero. Example: subtotal 900, discount 100 and
        // tax 80 give 1080 and 0 when tax-included, and 1000 and 80 otherwise.
        BigDecimal subTotal = item.getSubtotal().add(item.getDiscountAmount());
        BigDecimal tax = item.getTax();
        if (item.getTaxIncluded() == 1) {
            subTotal = subTotal.add(tax);
            tax = BigDecimal.valueOf(0);
        }
        item.setSubtotal(subTotal);
        item.setTax(tax);

        // When no staff bean comes back for the current doctor id, the Common_NoSelect message
        // text is sent as the doctor name.
        StaffBean staffBean = StaffModel.getStaffInfo(medicalBean.getCurrentDoctorId(), true);
        String doctorName = staffBean != null ? staffBean.getName()
                : KikiApplication.Message.getMessage("Common_NoSelect");

        CommonCalculation commonCalculation = new CommonCalculation();
        String dateFormat = KikiApplication.Message.getMessage("Common_NoSeparateDate_Format");

        IpetReceiptBean bean = new IpetReceiptBean();
        bean.setId(item.getId());
        bean.setReceiptNo(item.getReceiptNo());
        // API version, encode, format and receptor id come from configuration and constants, not
        // from the record, so every claim carries the same values.
        bean.setApiVersion(Integer.parseInt(Objects.requireNonNull(ConfigurationAccess.getConfig("ipet_apiVersion"))));
        bean.setEncode("utf8");
        bean.setFormat("json");
        bean.setReceptorId(ConfigurationAccess.getConfig("receptorId"));
        bean.setHospitalCode(hospitalBean.getIpetCode());
        bean.setHospitalPhoneNo(hospitalBean.getPhoneNo().replace(KikiApplication.Message.getMessage("Common_HalfHyphen"), ""));
        bean.setApprovalNumber(item.getApprovalNumberAnicom());
        bean.setPolicyNumber(item.getPolicyNumberAnicom());
        // setScale(0, ROUND_DOWN) drops the fraction toward zero, so a ratio of 70.9 is sent as
        // 70.
        bean.setInsuranceCoverageRatio(item.getRatio().setScale(0, BigDecimal.ROUND_DOWN));

        // 診療科区分 T:通院 N:入院、手術ありは S を付加
        String medicalDivision = item.getVisit() == 1 ? "T" : "N";
        if (item.getOperation() == 1) {
            medicalDivision += "S";
        }
        bean.setMedicalDivision(medicalDivision);
        bean.setVisitCount(item.getVisit());
        bean.setOperationCount(item.getOperation());
        bean.setStayCount(item.getStayCount());
        bean.setActionedBy(doctorName);
        // Outpatient records set only the visit date; all others set stay and discharge dates.
        // Date fields not set here are sent as empty strings by createClaimJson.
        if (item.getVisit() == 1) {
            bean.setVisitDate(CommonUtil.convertDateToFormattedString(item.getStartDate(), dateFormat));
        } else {
            bean.setStayDate(CommonUtil.convertDateToFormattedString(item.getStartDate(), dateFormat));
            bean.setDischargeDate(CommonUtil.convertDateToFormattedString(item.getEndDate(), dateFormat));
        }

        // Every amount is cut to a whole number the same way, so 1234.56 becomes 1234. The
        // limit-over amount is computed by CommonCalculation from the adjusted item.
        bean.setSubTotal(item.getSubtotal().setScale(0, BigDecimal.ROUND_DOWN));
        bean.setDiscountAmount(item.getDiscountAmount().setScale(0, BigDecimal.ROUND_DOWN));
        bean.setTax(item.getTax().setScale(0, BigDecimal.ROUND_DOWN));
        bean.setCharge(item.getCharge().setScale(0, BigDecimal.ROUND_DOWN));
        bean.setInsuranceTargetPrice(item.getInsuranceTargetPrice().setScale(0, BigDecimal.ROUND_DOWN));
        bean.setInsuranceAmount(item.getInsuranceAmount().setScale(0, BigDecimal.ROUND_DOWN));
        bean.setLimitOverAmount(commonCalculation.getLimitOverAmount(item).setScale(0, BigDecimal.ROUND_DOWN));

        // 診断（2件目は区分IDがある場合のみ全角区切りで連結）
        StringBuilder diagnosisClass = new StringBuilder(item.getDiagnosisClass1());
        StringBuilder diagnosisName = new StringBuilder(item.getDiagnosisName1());
        // The second diagnosis is appended only when its class id is non-zero. It is joined by the
        // Common_EmSepalator text in both the class and the name strings, so the two stay aligned.
        if (item.getDiagnosisClassId2() != 0) {
            diagnosisClass.append(KikiApplication.Message.getMessage("Common_EmSepalator"));
            diagnosisClass.append(item.getDiagnosisClass2());
            diagnosisName.append(KikiApplication.Message.getMessage("Common_EmSepalator"));
            diagnosisName.append(item.getDiagnosisName2());
        }
        // The class text is capped at 50 and the name text at 500 through getTrimWidth. The same
        // capped strings are repeated on every detail item.
        String diagnosisClassStr = CommonUtil.getTrimWidth(diagnosisClass.toString(), 50);
        String diagnosisNameStr = CommonUtil.getTrimWidth(diagnosisName.toString(), 500);

        ArrayList<IpetReceiptItemBean> itemList = new ArrayList<>();
        for (MedicalDetailBean detail : medicalModel.getMedicalDetailList(item.getId(), item.getAnimalId())) {
            // Details with a non-zero delete flag are skipped. If every detail is deleted, the
            // claim still goes out with an empty items array.
            if (detail.getDeleteFlag() != 0) {
                continue;
            }
            IpetReceiptItemBean itemBean = new IpetReceiptItemBean();
            itemBean.setDiagnosisClass(diagnosisClassStr);
            itemBean.setDiagnosisName(diagnosisNameStr);
            itemBean.setMedicalServiceItem(detail.getItem());
            // The item price is whatever CommonCalculation.getReflectPriceDiscount returns for the
            // detail line.
            itemBean.setPrice(commonCalculation.getReflectPriceDiscount(detail));
            // An item gets 0 (tax added separately) only when the record is tax-exclusive and the
            // line is taxable. Tax-included records and non-taxable lines both get 1.
            if (item.getTaxIncluded() == 0 && detail.getTaxable() == 1) {
                itemBean.setTaxIncluded(0);// 別途
            } else {
                itemBean.setTaxIncluded(1);// 内税
            }
            itemBean.setCount(detail.getCount());
            itemBean.setTarget(detail.getTarget());
            itemList.add(itemBean);
        }
        bean.setIpetReceiptItemList(itemList);
        return bean;
    }

    /**
     * 請求データを送信用 JSON にする.
     */
    @SuppressWarnings("unchecked")
    private JSONObject createClaimJson(IpetReceiptBean bean) {
        // Every string field passes through nvl, so those keys never carry JSON null. Numeric and
        // BigDecimal fields are put exactly as the bean returns them.
        JSONObject json = new JSONObject();
        json.put("apiVersion", bean.getApiVersion());
        json.put("encode", bean.getEncode());
        json.put("format", bean.getFormat());
        json.put("receptorId", nvl(bean.getReceptorId()));
        json.put("hospitalCode", nvl(bean.getHospitalCode()));
        json.put("hospitalPhoneNo", nvl(bean.getHospitalPhoneNo()));
        json.put("id", nvl(bean.getId()));
        json.put("receiptNo", nvl(bean.getReceiptNo()));
        json.put("approvalNumber", nvl(bean.getApprovalNumber()));
        json.put("policyNumber", nvl(bean.getPolicyNumber()));
        json.put("insuranceCoverageRatio", bean.getInsuranceCoverageRatio());
        json.put("medicalDivision", nvl(bean.getMedicalDivision()));
        json.put("actionedBy", nvl(bean.getActionedBy()));
        json.put("visitDate", nvl(bean.getVisitDate()));
        json.put("stayDate", nvl(bean.getStayDate()));
        json.put("dischargeDate", nvl(bean.getDischargeDate()));
        json.put("visitCount", bean.getVisitCount());
        json.put("stayCount", bean.getStayCount());
        json.put("operationCount", bean.getOperationCount());
        json.put("subTotal", bean.getSubTotal());
        json.put("discountAmount", bean.getDiscountAmount());
        json.put("tax", bean.getTax());
        json.put("charge", bean.getCharge());
        json.put("insuranceTargetPrice", bean.getInsuranceTargetPrice());
        json.put("insuranceAmount", bean.getInsuranceAmount());
        json.put("limitOverAmount", bean.getLimitOverAmount());

        JSONArray items = new JSONArray();
        // A null item list gives an empty array, so the items key is present in every claim JSON.
        if (bean.getIpetReceiptItemList() != null) {
            for (IpetReceiptItemBean itemBean : bean.getIpetReceiptItemList()) {
                JSONObject item = new JSONObject();
                item.put("diagnosisClass", nvl(itemBean.getDiagnosisClass()));
                item.put("diagnosisName", nvl(itemBean.getDiagnosisName()));
                item.put("medicalServiceItem", nvl(itemBean.getMedicalServiceItem()));
                item.put("price", itemBean.getPrice());
                item.put("taxIncluded", itemBean.getTaxIncluded());
                item.put("count", itemBean.getCount());
                item.put("target", itemBean.getTarget());
                items.add(item);
            }
        }
        json.put("items", items);
        return json;
    }

    /**
     * 請求済みフラグをローカルDBとクラウドに設定してコミットする.
     */
    private void updateChargedFlag(String medicalId, int chargedFlag) throws Exception {
        MedicalModel medicalModel = new MedicalModel();
        // Both flag updates run on the shared connection and are committed together. If either
        // throws, the rollback undoes both and the original exception is rethrown to the caller.
        try {
            medicalModel.updatePCSMedicalInfoChargeFlag(medicalId, "*", chargedFlag);
            medicalModel.updateMedicalInfoChargedFlag(medicalId, chargedFlag);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            throw e;
        }
    }

    /**
     * JSON を POST し、応答 JSON を返す.
     *
     * @param path 処理のパス
     * @param request 送信 JSON
     * @param logKey 保険会社ログに出すキー
     * @return 応答 JSON
     * @throws Exception 通信エラー、200以外の応答（ApiException）
     */
    private JSONObject postJson(String path, JSONObject request, String logKey) throws Exception {
        // getUrl throws before any logging when ipet_url is unset, so no START line is written in
        // that case.
        String urlStr = getUrl(path);
        String responseCode = "-";
        LogUtil.getInstance().InsurerLog.info("[START]", urlStr, "", logKey);
        try {
            HttpURLConnection http = openPost(urlStr, request);
            int code = http.getResponseCode();
            responseCode = String.valueOf(code);
            // The reply is logged at debug level under the path only after it parses. Non-200 and
            // unparsable replies throw from readJson instead, and the finally block still logs END
            // with the status code.
            JSONObject response = readJson(http, code);
            LogUtil.getInstance().AppLog.debug("IpetUtil：" + path, response.toJSONString());
            return response;
        } finally {
            LogUtil.getInstance().InsurerLog.info("[END]", urlStr, responseCode, logKey);
        }
    }

    /**
     * 接続を開いて JSON を送信する.
     */
    private HttpURLConnection openPost(String urlStr, JSONObject request) throws Exception {
        // A non-empty http_request_timeout setting replaces the 30000 ms default for both connect
        // and read. A non-numeric value throws NumberFormatException before any connection opens.
        int timeout = DEFAULT_TIMEOUT;
        String timeoutSetting = ConfigurationAccess.getConfig("http_request_timeout");
        if (timeoutSetting != null && !timeoutSetting.isEmpty()) {
            timeout = Integer.parseInt(timeoutSetting);
        }
        // The body is encoded once so that Content-Length counts UTF-8 bytes, not characters; four
        // kana characters, for example, are twelve bytes.
        byte[] body = request.toJSONString().getBytes(StandardCharsets.UTF_8);

        // All settings must be applied before getOutputStream starts the request; after that point
        // HttpURLConnection no longer accepts them.
        HttpURLConnection http = new KikiUrl(urlStr).getHttpURLConnection();
        http.setConnectTimeout(timeout);
        http.setReadTimeout(timeout);
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setDoInput(true);
        http.setUseCaches(false);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        http.setRequestProperty("Content-Length", Integer.toString(body.length));
        // Closing the stream completes the request body. The reply is read later, when the caller
        // calls getResponseCode.
        try (OutputStream out = http.getOutputStream()) {
            out.write(body);
            out.flush();
        }
        return http;
    }

    /**
     * 応答を JSON として読む。200 以外は ApiException.
     */
    private JSONObject readJson(HttpURLConnection http, int code) throws Exception {
        // For any status other than 200, the error body is read when the connection offers one and
        // logged with the response message and code, then ApiException.create is thrown. The
        // caller never receives a non-200 body as JSON.
        if (code != HttpURLConnection.HTTP_OK) {
            String errorBody = "";
            InputStream err = http.getErrorStream();
            if (err != null) {
                errorBody = readAll(err);
            }
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("ReceiptMedicalDetail_CommunicatingError"),
                    http.getResponseMessage() + code + " " + errorBody, null);
            throw ApiException.create(http.getResponseMessage(), code);
        }
        String text;
        try (InputStream in = http.getInputStream()) {
            text = readAll(in);
        }
        // A reply that parses to an array or a scalar is rejected, so callers can count on a
        // JSONObject. Malformed text makes the json-simple parser throw ParseException.
        Object parsed = new JSONParser().parse(text);
        if (!(parsed instanceof JSONObject)) {
            throw new KikiException("invalid response: " + text);
        }
        return (JSONObject) parsed;
    }

    /**
     * Reads to end of stream in 8192-byte chunks and decodes the whole buffer at once as UTF-8. A
     * multi-byte character split across two chunks is therefore still decoded correctly.
     */
    private String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int len;
        while ((len = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, len);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * ベースURL＋パス.
     */
    private String getUrl(String path) throws KikiException {
        String base = ConfigurationAccess.getConfig(CONFIG_IPET_URL);
        if (CommonUtil.strIsEmpty(base)) {
            throw new KikiException("config " + CONFIG_IPET_URL + " is not set");
        }
        // Trailing slashes are removed so the join has exactly one slash: a base ending in two
        // slashes plus /claim still ends in a single /claim.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }

    /**
     * Absent keys and JSON null both read as an empty string. Numbers come back as their toString
     * text, so a numeric resultCode of 101 still equals "101".
     */
    private static String getString(JSONObject json, String key) {
        Object value = json.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * Absent, null or empty values read as zero. Otherwise the value's text is parsed, so the
     * number 3000 and the string "3000" both give 3000. Text that is not a decimal number throws
     * NumberFormatException.
     */
    private static BigDecimal getDecimal(JSONObject json, String key) {
        Object value = json.get(key);
        if (value == null || value.toString().isEmpty()) {
            return BigDecimal.valueOf(0);
        }
        return new BigDecimal(value.toString());
    }
}
