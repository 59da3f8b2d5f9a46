package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.DailyAccountBean;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.bean.DepositReceiptBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListDetailBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportDetailBean;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.stage.Stage;

public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable {

    /** カルテ番号接頭辞マップ（key：契約先No, value：接頭辞） */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /**
     * Groups the yearly rows by year-month and builds one report row per group, with every amount
     * summed. The rows are then sorted by year-month as an integer, so each key must parse as one
     * (e.g. "202403"), or the sort throws NumberFormatException. Each group holds at least one
     * row, so yearMonth and month always come from real data.
     */
    private ArrayList<YearlyAccountListReportDetailBean> getYearlyAccountReportDetailList() {
        // groupingBy throws on a null key, so every row needs a non-null year-month.
        Map<String, List<YearlyAccountListDetailBean>> yearlyAccount = mYearlyAccountListBean.getList().stream()
                .collect(Collectors.groupingBy(YearlyAccountListDetailBean::getYearMonth));
        ArrayList<YearlyAccountListReportDetailBean> yearlyAccountReportDetailList = new ArrayList<>();
        for (Map.Entry<String, List<YearlyAccountListDetailBean>> entry : yearlyAccount.entrySet()) {
            YearlyAccountListReportDetailBean reportDetail = new YearlyAccountListReportDetailBean();
            String yearMonth = "";
            String month = "";
            int count = 0;
            BigDecimal generalTreatment = BigDecimal.ZERO;
            BigDecimal anicomInsurance = BigDecimal.ZERO;
            BigDecimal goods = BigDecimal.ZERO;
            BigDecimal ipet = BigDecimal.ZERO;
            BigDecimal rabies = BigDecimal.ZERO;
            BigDecimal rvPayment = BigDecimal.ZERO;
            BigDecimal otherDiscount = BigDecimal.ZERO;
            BigDecimal roundingDown = BigDecimal.ZERO;
            BigDecimal payment = BigDecimal.ZERO;
            BigDecimal tax = BigDecimal.ZERO;
            BigDecimal paymentInPrice = BigDecimal.ZERO;
            BigDecimal paymentInOver = BigDecimal.ZERO;
            BigDecimal paymentInShort = BigDecimal.ZERO;
            BigDecimal card = BigDecimal.ZERO;
            BigDecimal cash = BigDecimal.ZERO;
            BigDecimal transfer = BigDecimal.ZERO;
            BigDecimal otherPayment = BigDecimal.ZERO;
            // month is taken from the last row of the group, and rows sharing a year-month are
            // expected to share it.
            for (YearlyAccountListDetailBean yearlyAccountListDetailBean : entry.getValue()) {
                yearMonth = yearlyAccountListDetailBean.getYearMonth();
                month = yearlyAccountListDetailBean.getMonth();
                count += yearlyAccountListDetailBean.getCount();
                // A null amount is skipped rather than treated as an error, so a row with missing
                // columns still counts toward the total.
                if (yearlyAccountListDetailBean.getGeneralTreatment() != null) {
                    generalTreatment = generalTreatment.add(yearlyAccountListDetailBean.getGeneralTreatment());
                }
                if (yearlyAccountListDetailBean.getAnicomInsurance() != null) {
                    anicomInsurance = anicomInsurance.add(yearlyAccountListDetailBean.getAnicomInsurance());
                }
                if (yearlyAccountListDetailBean.getGoods() != null) {
                    goods = goods.add(yearlyAccountListDetailBean.getGoods());
                }
                if (yearlyAccountListDetailBean.getIpet() != null) {
                    ipet = ipet.add(yearlyAccountListDetailBean.getIpet());
                }
                if (yearlyAccountListDetailBean.getRabies() != null) {
                    rabies = rabies.add(yearlyAccountListDetailBean.getRabies());
                }
                if (yearlyAccountListDetailBean.getRvPayment() != null) {
                    rvPayment = rvPayment.add(yearlyAccountListDetailBean.getRvPayment());
                }
                if (yearlyAccountListDetailBean.getOtherDiscount() != null) {
                    otherDiscount = otherDiscount.add(yearlyAccountListDetailBean.getOtherDiscount());
                }
                if (yearlyAccountListDetailBean.getRoundingDown() != null) {
                    roundingDown = roundingDown.add(yearlyAccountListDetailBean.getRoundingDown());
                }
                if (yearlyAccountListDetailBean.getPayment() != null) {
                    payment = payment.add(yearlyAccountListDetailBean.getPayment());
                }
                if (yearlyAccountListDetailBean.getTax() != null) {
                    tax = tax.add(yearlyAccountListDetailBean.getTax());
                }
                if (yearlyAccountListDetailBean.getPaymentInPrice() != null) {
                    paymentInPrice = paymentInPrice.add(yearlyAccountListDetailBean.getPaymentInPrice());
                }
                if (yearlyAccountListDetailBean.getPaymentInOver() != null) {
                    paymentInOver = paymentInOver.add(yearlyAccountListDetailBean.getPaymentInOver());
                }
                if (yearlyAccountListDetailBean.getPaymentInShort() != null) {
                    paymentInShort = paymentInShort.add(yearlyAccountListDetailBean.getPaymentInShort());
                }
                if (yearlyAccountListDetailBean.getCard() != null) {
                    card = card.add(yearlyAccountListDetailBean.getCard());
                }
                if (yearlyAccountListDetailBean.getCash() != null) {
                    cash = cash.add(yearlyAccountListDetailBean.getCash());
                }
                if (yearlyAccountListDetailBean.getTransfer() != null) {
                    transfer = transfer.add(yearlyAccountListDetailBean.getTransfer());
                }
                if (yearlyAccountListDetailBean.getOtherPayment() != null) {
                    otherPayment = otherPayment.add(yearlyAccountListDetailBean.getOtherPayment());
                }
            }
            reportDetail.setYearMonth(yearMonth);
            reportDetail.setMonth(month);
            reportDetail.setCount(String.valueOf(count));
            reportDetail.setGeneralTreatment(getFormattedAmount(generalTreatment));
            reportDetail.setAnicomInsurance(getFormattedAmount(anicomInsurance));
            reportDetail.setGoods(getFormattedAmount(goods));
            reportDetail.setIpet(getFormattedAmount(ipet));
            reportDetail.setRabies(getFormattedAmount(rabies));
            reportDetail.setRvPayment(getFormattedAmount(rvPayment));
            reportDetail.setOtherDiscount(getFormattedAmount(otherDiscount));
            reportDetail.setRoundingDown(getFormattedAmount(roundingDown));
            reportDetail.setPayment(getFormattedAmount(payment));
            reportDetail.setTax(getFormattedAmount(tax));
            reportDetail.setPaymentInPrice(getFormattedAmount(paymentInPrice));
            // 過不足
            BigDecimal sum = paymentInOver.add(paymentInShort);
            // Over and short are netted before display, so only one of the two columns is filled.
            // For example, over 500 and short -200 give 300 in the over column, while over 100 and
            // short -300 give 200 in the short column. A net of exactly zero leaves both columns
            // unset.
            if (sum.compareTo(BigDecimal.valueOf(0L)) > 0) {
                reportDetail.setPaymentInOver(getFormattedAmount(sum));
            } else if (sum.compareTo(BigDecimal.valueOf(0L)) < 0) {
                reportDetail.setPaymentInShort(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1L))));
            }
            reportDetail.setCard(getFormattedAmount(card));
            reportDetail.setCash(getFormattedAmount(cash));
            reportDetail.setTransfer(getFormattedAmount(transfer));
            reportDetail.setOtherPayment(getFormattedAmount(otherPayment));
            yearlyAccountReportDetailList.add(reportDetail);
        }
        // 年月の昇順でソートを行う
        Collections.sort(yearlyAccountReportDetailList, Comparator.comparingInt(bean -> Integer.parseInt(bean.getYearMonth())));
        return yearlyAccountReportDetailList;
    }

    /**
     * The key is the contract number followed by the item ID (e.g. "A1" + 3 gives "A13") for
     * per-contract entries. For entries shared by all contracts it is the item ID alone. Deleted
     * items are included.
     */
    private HashMap<String, String> getConsultationHourMap() throws Exception {
        HashMap<String, String> consultationHour = new HashMap<>();
        ArrayList<MasterItemBean> hourMaster = MasterModel.getItemListIgnoreDeleteFlag("consultationHour");
        // 診療時間帯の名称マップを作成
        for (MasterItemBean bean : hourMaster) {
            if (bean.getUnitedFlag() == 0) { // 契約先ごと
                consultationHour.put(bean.getTargetContractNo() + String.valueOf(bean.getItemId()), bean.getLabel());
            } else {
                consultationHour.put(String.valueOf(bean.getItemId()), bean.getLabel());
            }
        }
        return consultationHour;
    }

    /**
     * A per-contract name takes priority over the shared one. Returns null when neither key
     * exists.
     */
    private String getConsultationHourName(HashMap<String, String> consultationHour, MedicalBean bean) {
        String name = consultationHour.get(bean.getTargetContractNo() + String.valueOf(bean.getMedicalTime()));
        if (name == null) {
            name = consultationHour.get(String.valueOf(bean.getMedicalTime()));
        }
        return name;
    }

    private HashMap<String, BigDecimal> getMedicalDetailMap(String startDate, String endDate, int accrualFlag, int pmflag) throws Exception {
        MedicalModel medicalModel = new MedicalModel();
        return medicalModel.getMedicalDetailForDailyAccount(startDate, endDate, accrualFlag, pmflag);
    }

    private HashMap<String, AnimalBean> getAnimalMap(String startDate, String endDate, int iAccrualDate) throws Exception {
        AnimalModel animalModel = new AnimalModel();
        return animalModel.getAnimalInfoForDailyAccount(startDate, endDate, iAccrualDate);
    }

    private HashMap<String, KeeperBean> getKeeperMap() throws Exception {
        KeeperModel keeperModel = new KeeperModel();
        return keeperModel.getKeeperInfoForDailyAccount();
    }

    /**
     * Builds one kind-0 row per medical record. The cash, card, transfer and other deposit amounts
     * are chained with add(), so all four must be non-null or this throws.
     */
    private void setDailyAccountListMedical(ArrayList<DailyAccountListBean> dailyAccountList, HashMap<String, String> consultationHour, HashMap<String, BigDecimal> medicalDetailMap, HashMap<String, AnimalBean> animalMap) {
        for (MedicalBean medicalBean : mMedicalList) {
            DailyAccountListBean dailyBean = new DailyAccountListBean();

            // 0:Medical
            dailyBean.setKind(0);
            dailyBean.setId(medicalBean.getId());
            dailyBean.setTax(medicalBean.getTax());
            dailyBean.setAccrualDate(medicalBean.getMedicalDate());
            dailyBean.setTreatmentTime(getConsultationHourName(consultationHour, medicalBean));
            dailyBean.setTreatmentTimeKind(medicalBean.getMedicalTime());
            dailyBean.setReceiptType(medicalBean.getReceiptType());
            // Receipt types other than 1 to 3 leave the type name unset.
            switch (medicalBean.getReceiptType()) {
                case 1:
                    dailyBean.setReceiptTypeName(KikiApplication.Message.getMessage("DailyAccountList_Label_Receipt_Origin"));
                    break;
                case 2:
                    dailyBean.setReceiptTypeName(KikiApplication.Message.getMessage("DailyAccountList_Label_Receipt_Red"));
                    break;
                case 3:
                    dailyBean.setReceiptTypeName(KikiApplication.Message.getMessage("DailyAccountList_Label_Receipt_ReClaim"));
                    break;
                default:
                    break;
            }
            dailyBean.setReceiptNo(medicalBean.getReceiptNo());
            dailyBean.setPaymentDay(medicalBean.getDepositDate());
            dailyBean.setDiagnosisName(medicalBean.getDiagnosisName1());
            // The same deposit amount goes into exactly one of four columns, chosen by deposit
            // kind. An unmatched kind fills none of them, but the over/short column below is set
            // either way.
            switch (medicalBean.getDepositKind()) {
                case 11990001:
                    dailyBean.setNotDeposit(medicalBean.getDepositNow());
                    break;
                case 11990002:
                    dailyBean.setDeposit(medicalBean.getDepositNow());
                    break;
                case 11990003:
                    dailyBean.setNotDepositReversal(medicalBean.getDepositNow());
                    break;
                case 11990004:
                    dailyBean.setDepositReversal(medicalBean.getDepositNow());
                    break;
                default:
                    break;
            }
            // 請求合計
            dailyBean.setPaymentTotal(medicalBean.getSubtotal());
            // 本日預り額合計
            BigDecimal depositTotal = medicalBean.getDepositCash().add(medicalBean.getDepositCard());
            depositTotal = depositTotal.add(medicalBean.getDepositTransfer());
            depositTotal = depositTotal.add(medicalBean.getDepositOther());
            dailyBean.setPaymentInPrice(depositTotal);
            // 過不足
            dailyBean.setOverAndShort(medicalBean.getDepositNow());

            dailyBean.setTax(medicalBean.getTax());
            dailyBean.setRoundingDown(medicalBean.getChargeRound());
            // 預り額 現金、カード、振込、他
            dailyBean.setCash(medicalBean.getDepositCash());
            dailyBean.setCard(medicalBean.getDepositCard());
            dailyBean.setTransfer(medicalBean.getDepositTransfer());
            dailyBean.setOtherPayment(medicalBean.getDepositOther());
            dailyBean.setPaymentMethodNameOther(medicalBean.getPaymentMethodNameOther());
            // 値引
            dailyBean.setOtherDiscount(medicalBean.getReduction());
            // An RV amount counts only when both its payment flag and its enable flag are 1.
            if (medicalBean.getRv1Payment() == 1 && medicalBean.getRv1Enable() == 1) {
                dailyBean.setRvPaymentFirst(medicalBean.getRv1Price());
            }
            if (medicalBean.getRv2Payment() == 1 && medicalBean.getRv2Enable() == 1) {
                dailyBean.setRvPaymentSecond(medicalBean.getRv2Price());
            }
            // Starts at zero, so the total is 0 rather than null when neither RV amount applies.
            // Example: 3000 + 3000 = 6000.
            BigDecimal rvTotal = new BigDecimal(0);
            if (dailyBean.getRvPaymentFirst() != null) {
                rvTotal = rvTotal.add(dailyBean.getRvPaymentFirst());
            }
            if (dailyBean.getRvPaymentSecond() != null) {
                rvTotal = rvTotal.add(dailyBean.getRvPaymentSecond());
            }
            dailyBean.setRvPaymentTotal(rvTotal);
            BigDecimal generalTreatment = medicalDetailMap.get(medicalBean.getId() + 11990001);
            dailyBean.setGeneralTreatment(generalTreatment);
            BigDecimal goods = medicalDetailMap.get(medicalBean.getId() + 11990003);
            dailyBean.setGoods(goods);
            BigDecimal rabies = medicalDetailMap.get(medicalBean.getId() + 11990002);
            dailyBean.setRabies(rabies);
            // The billed total is general treatment + goods + rabies - reduction. Tax is added
            // only when it is not already included, and the rounding amount is subtracted only
            // when its flag is 1. Example: 10000 + 2000 + 0 - 500 + 1150 - 50 = 12600.
            BigDecimal paymentTotal = new BigDecimal(0);
            paymentTotal = calcAdd(paymentTotal, generalTreatment);
            paymentTotal = calcAdd(paymentTotal, goods);
            paymentTotal = calcAdd(paymentTotal, rabies);
            paymentTotal = calcSubtract(paymentTotal, medicalBean.getReduction());
            if (medicalBean.getTaxIncluded() == 0) {
                paymentTotal = calcAdd(paymentTotal, medicalBean.getTax());
            }
            if (medicalBean.getRoundDiscountFlag() == 1) {
                paymentTotal = calcSubtract(paymentTotal, medicalBean.getChargeRound());
            }
            dailyBean.setPaymentTotal(paymentTotal);

            dailyBean.setAnimalId(medicalBean.getAnimalId());
            // Statuses 1 and 3 both book the insurance amount as Anicom, and 2 books it as ipet.
            // Any other status leaves both unset.
            switch (medicalBean.getInsuranceStatus()) {
                case 1:
                case 3:
                    dailyBean.setAnicomInsurance(medicalBean.getInsuranceAmount());
                    break;
                case 2:
                    dailyBean.setIpet(medicalBean.getInsuranceAmount());
                    break;
                default:
                    break;
            }
            dailyBean.setCurrentDoctorId(medicalBean.getCurrentDoctorId());
            dailyBean.setTargetContractNo(medicalBean.getTargetContractNo());
            dailyAccountList.add(dailyBean);
        }
    }

    /**
     * Builds one kind-1 row per deposit receipt. The four deposit amounts must be non-null,
     * because they are chained with add().
     */
    private void setDailyAccountListDeposit(ArrayList<DailyAccountListBean> dailyAccountList) {
        for (DepositReceiptBean depositBean : mDepositReceiptList) {
            DailyAccountListBean dailyBean = new DailyAccountListBean();

            // 1:DepositAccount
            dailyBean.setKind(1);
            dailyBean.setId(depositBean.getId());
            dailyBean.setReceiptNo(depositBean.getReceiptNo());
            dailyBean.setPaymentDay(depositBean.getDepositDate());
            BigDecimal depositTotal = depositBean.getDepositCash().add(depositBean.getDepositCard());
            depositTotal = depositTotal.add(depositBean.getDepositTransfer());
            depositTotal = depositTotal.add(depositBean.getDepositOther());
            // The deposit kind chooses the column, as for medical rows, but the amount is the
            // four-way deposit total rather than the record's current deposit.
            switch (depositBean.getDepositKind()) {
                case 11990001:
                    dailyBean.setNotDeposit(depositTotal);
                    break;
                case 11990002:
                    dailyBean.setDeposit(depositTotal);
                    break;
                case 11990003:
                    dailyBean.setNotDepositReversal(depositTotal);
                    break;
                case 11990004:
                    dailyBean.setDepositReversal(depositTotal);
                    break;
                default:
                    break;
            }
            // 過不足
            dailyBean.setOverAndShort(depositTotal);
            // 本日預り額合計
            dailyBean.setPaymentInPrice(depositTotal);
            dailyBean.setCash(depositBean.getDepositCash());
            dailyBean.setCard(depositBean.getDepositCard());
            dailyBean.setTransfer(depositBean.getDepositTransfer());
            dailyBean.setOtherPayment(depositBean.getDepositOther());
            dailyBean.setPaymentMethodNameOther(depositBean.getPaymentMethodNameOther());
            dailyBean.setAnimalId(depositBean.getAnimalId());
            dailyBean.setTargetContractNo(depositBean.getTargetContractNo());
            dailyAccountList.add(dailyBean);
        }
    }

    /**
     * Must run after both lists are filled, because it decorates every row already in the list by
     * its animal ID.
     */
    private void setDailyAccountListKeeperAnimal(ArrayList<DailyAccountListBean> dailyAccountList, HashMap<String, AnimalBean> animalMap, HashMap<String, KeeperBean> keeperMap) {
        for (DailyAccountListBean bean : dailyAccountList) {
            // A row whose animal is not in the map gets no karte number and no names.
            AnimalBean animalBean = animalMap.get(bean.getAnimalId());
            if (animalBean == null) {
                continue;
            }
            bean.setKarteNo(CommonUtil.getKarteNo(animalBean.getKarteNoFirst(), animalBean.getKarteNoSecond(), animalBean.getTargetContractNo(), mKarteNoPrefixMap));
            // A row with an animal but no keeper keeps its karte number but gets no names.
            KeeperBean keeperBean = keeperMap.get(animalBean.getKeeperId());
            if (keeperBean == null) {
                continue;
            }
            bean.setKeeperName(keeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + keeperBean.getFirstName());
            // The animal name is built from the keeper's family name plus the animal's first name.
            // An empty first name leaves it unset, and the first name must be non-null.
            if (!animalBean.getFirstName().isEmpty()) {
                bean.setAnimalName(keeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + animalBean.getFirstName());
            }
        }
    }

    /**
     * Copies the eight expense rows and the initial balance into the bean. Blank prices become
     * null and are passed to calcAdd along with the rest.
     */
    private void setDailyAccountExp(DailyAccountBean dailyAccountBean) {
        // 支払項目を設定
        dailyAccountBean.setExpItem1(mExpItem1.getText());
        dailyAccountBean.setExpItem2(mExpItem2.getText());
        dailyAccountBean.setExpItem3(mExpItem3.getText());
        dailyAccountBean.setExpItem4(mExpItem4.getText());
        dailyAccountBean.setExpItem5(mExpItem5.getText());
        dailyAccountBean.setExpItem6(mExpItem6.getText());
        dailyAccountBean.setExpItem7(mExpItem7.getText());
        dailyAccountBean.setExpItem8(mExpItem8.getText());
        // 支払金額を設定
        dailyAccountBean.setExpPrice1(formatStringToBigDecimal(mExpPrice1.getText()));
        dailyAccountBean.setExpPrice2(formatStringToBigDecimal(mExpPrice2.getText()));
        dailyAccountBean.setExpPrice3(formatStringToBigDecimal(mExpPrice3.getText()));
        dailyAccountBean.setExpPrice4(formatStringToBigDecimal(mExpPrice4.getText()));
        dailyAccountBean.setExpPrice5(formatStringToBigDecimal(mExpPrice5.getText()));
        dailyAccountBean.setExpPrice6(formatStringToBigDecimal(mExpPrice6.getText()));
        dailyAccountBean.setExpPrice7(formatStringToBigDecimal(mExpPrice7.getText()));
        dailyAccountBean.setExpPrice8(formatStringToBigDecimal(mExpPrice8.getText()));
        // 支払金額計
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice1()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice2()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice3()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice4()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice5()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice6()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice7()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice8()));
        // サマリ部分の項目を設定
        dailyAccountBean.setSummaryExpPriceTotal(dailyAccountBean.getExpPriceTotal());
        // The parsed initial balance must be a string BigDecimal accepts, or the constructor
        // throws NumberFormatException.
        dailyAccountBean.setSummaryInitialBalance(new BigDecimal(CommonUtil.parseAmountNumber(mInitialBalance.getText())));
    }

    /**
     * Returns null for an empty string, so a blank field stays null instead of becoming zero. A
     * null input throws.
     */
    private BigDecimal formatStringToBigDecimal(String value) {
        BigDecimal ret = null;
        if (!value.isEmpty()) {
            ret = new BigDecimal(CommonUtil.parseAmountNumber(value));
        }
        return ret;
    }

    /**
     * 戻るボタン押下時の処理
     *
     * @param event イベント
     */
    public void onClickReturnButton(ActionEvent event) {
        // 監査ログ(開始)
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));
        // メインメニューに遷移する
        MainMenuView mainMenuView = new MainMenuView();
        // The END audit entry is written only after showMainMenu returns. An exception here leaves
        // a START entry with no END.
        mainMenuView.showMainMenu();
        // 監査ログ(終了)
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    /**
     * 検索結果なしダイアログを表示する
     */
    private void showDialog() {
        // The handler captures this stage so that OK closes the same window the alert opened.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;

        // ＯＫ押下
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
            }
        };

        // ダイアログ表示
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage("CreateDailyAccount_SearchResult_NoData"), action);
    }
}
