/*
 * Computes the money amounts of medical records and estimates: line totals after percentage
 * discounts, tax, the insurer's share capped by payoff limits, billing rounding, invoice print
 * summaries, template totals and merging of duplicate detail lines. In calculationMedical,
 * calculationMedicalDetail first writes each detail's totals back and returns bucketed sums in the
 * inner summary bean. The private helpers then turn those sums into the taxable amount, prorated
 * reduction, tax and insurance amount, which are written onto the header. Invoice mode, chosen by
 * InvoiceUtil, keeps whole units per line, exempts deposit offsets from discounts and skips
 * billing rounding. All data flows through the beans passed in.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportSummaryForInvoiceBean;
import com.belnonex.jp.kiki.bean.DetailItemMergeable;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateDetailBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.TaxMasterModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 金額計算に関する共通処理クラス
 */
public class CommonCalculation {

	// パーセンテージ用
	private static final BigDecimal PERCENTAGE = new BigDecimal(100);

	/**
	 * Number of buckets returned by the static calculationTemplate. Both that method and the
	 * instance overload index the array from ARRAYSIZE - 1 downward, so the order in which they
	 * write and read must stay the same.
	 */
	private static final int ARRAYSIZE = 4;

	/**
	 * Billing rounding unit. When the account's yen setting is 1 and the record is not in invoice
	 * mode, the charge is cut to a multiple of this value, e.g. 12345 becomes 12340.
	 */
	private static final int ROUNDDOWNDIGIT = 10;

	/**
	 * Scale kept when calculationExcludingTax divides the gross amount by 100 plus the rate,
	 * truncating beyond it. E.g. 1000 at rate 10 gives 9.0909090909090; times 10 that is
	 * 90.9090909090900, and 1000 minus that is 909.0909090909100.
	 */
	private static final int ROUNDDOWNTAX = 13;

	/**
	 * Final scale of calculationExcludingTax, rounded away from zero, so the example of
	 * 909.0909090909100 becomes 909.10 and 1100 at rate 10 becomes exactly 1000.00.
	 */
	private static final int ROUNDEXCLUDINGTAX = 2;


	/**
	 * 消費税率を取得する
	 *
	 * @param pDay   対象日
	 * @return       消費税率を返す
	 * @throws Exception 取得に失敗した場合
	 */
	public BigDecimal getTaxRate(Date pDay) throws Exception {
		TaxMasterBean taxBean = new TaxMasterBean();
		TaxMasterModel tax = new TaxMasterModel();
		// 日付が無い場合は取得日当日
		if (pDay == null) {
			// A null day falls back to the current date, so a header without a date still gets the
			// rate in force today.
			taxBean = tax.getTax(new Date());
		} else {
			taxBean = tax.getTax(pDay);
		}
		// The rate is the looked-up bean's label text parsed as a BigDecimal, so a label that is
		// not numeric throws NumberFormatException. Every caller in this class treats the result
		// as a percentage and divides by 100 or by 100 plus the rate.
		return new BigDecimal(taxBean.getLabel());
	}

	/**
	 * Builds a model from the current authentication info and returns its account setting.
	 * calculationMedical reads the yen and discount rounding flags from it; the template overload
	 * and calculationKarteReference read its tax setting.
	 */
	public AccountSettingBean getAccountSetting() throws Exception {
		AccountSettingModel accountSettingModel = new AccountSettingModel(KikiApplication.getAuthInfo());
		return accountSettingModel.getAccountSetting();
	}

	/**
	 * 小数点以下の切り捨てを行い消費税を加算する<br>
	 * 計算式：金額 + (金額×消費税÷100)
	 *
	 * @param pValue    金額
	 * @param pTaxRate  消費税
	 * @return BigDecimal
	 */
	public static BigDecimal calculationIncludingTax(BigDecimal pValue, BigDecimal pTaxRate) {
		// 計算する
		return pValue.add((pValue.multiply(pTaxRate)).divide(PERCENTAGE)).setScale(0,BigDecimal.ROUND_DOWN);
	}

	/**
	 * <ロジック>計算する<br>
	 * 計算式：金額 + (金額×消費税÷100)
	 *
	 * @param pValue      金額
	 * @param pTaxRate    消費税
	 * @return BigDecimal
	 */
	public static BigDecimal calculationIncludingTaxInsurance(BigDecimal pValue, BigDecimal pTaxRate) {

		// 計算する
		return pValue.add((pValue.multiply(pTaxRate)).divide(PERCENTAGE));
	}

	/**
	 * <ロジック>計算する<br>
	 * 計算式：金額 + (金額×消費税÷100)
	 *
	 * @param pValue      金額
	 * @return BigDecimal
	 * @throws Exception
	 */
	public static BigDecimal calculationAutoTax(BigDecimal pValue, Date pDay) throws Exception {

		//アカウント設定取得
		AccountSettingModel mModel = new AccountSettingModel(KikiApplication.getAuthInfo());
		// A new model is built on each call, and a failing lookup propagates as Exception to the
		// caller.
		AccountSettingBean mBean = mModel.getAccountSetting();

		//消費税を加算しない設定
		if (mBean.getAccountSettingTax() == 0) {
			// A tax setting of 0 returns the amount untouched, with no truncation, e.g. 1234.5
			// stays 1234.5.
			return pValue;

		//端数処理　切り捨ての場合
		} else {
			// Any other setting adds tax at the rate for pDay, or today when pDay is null, and
			// truncates to whole units. E.g. 1234 at rate 10 is 1234 + 123.4 = 1357.4, which
			// becomes 1357.
			return calculationIncludingTax(pValue, new CommonCalculation().getTaxRate(pDay));
		}
	}


	/**
	 * 診療明細・見積明細の各項目の計算を行う
	 *
	 * @param pMetaBean                 MetaBean 診療もしくは、見積
	 * @param pMetaDetailList           ArrayList<MetaBean> 明細リスト
	 * @return CalculationMedicalDetailSummaryBean 金額集計information
	 */
	public CalculationMedicalDetailSummaryBean calculationMedicalDetail(MetaBean pMetaBean, ArrayList<MetaBean> pMetaDetailList) {

		// Holds the bucketed sums for the caller. The detail beans in pMetaDetailList are also
		// updated in place with their total and discounted total.
		CalculationMedicalDetailSummaryBean resultBean = new CalculationMedicalDetailSummaryBean();

		// Every bucket starts at zero, so an empty detail list yields a summary of all zeros and
		// updates no bean.
		BigDecimal reflectTotalDiscountSum = BigDecimal.valueOf(0);
		BigDecimal reflectTotalDiscountSumForTaxable = BigDecimal.valueOf(0);	//課税
		BigDecimal reflectTotalDiscountSumForInsurance = BigDecimal.valueOf(0);
		BigDecimal reflectTotalDiscountSumForNotInsurance = BigDecimal.valueOf(0);
		BigDecimal reflectTotalDiscountSumForInsTaxable = BigDecimal.valueOf(0);	//課税＆保険
		BigDecimal reflectTotalDiscountSumForInsNotTaxable = BigDecimal.valueOf(0);
		// The rvPrice sums track only the deposit-offset part of each line. They stay zero unless
		// invoice mode fetched a line's offset through getRvPrice.
		BigDecimal rvPriceSum = BigDecimal.valueOf(0);
		BigDecimal rvPriceSumForTaxable = BigDecimal.valueOf(0);
		BigDecimal rvPriceSumForInsurance = BigDecimal.valueOf(0);
		BigDecimal rvPriceSumForNotInsurance = BigDecimal.valueOf(0);
		BigDecimal rvPriceSumForInsTaxable = BigDecimal.valueOf(0);
		BigDecimal rvPriceSumForInsNotTaxable = BigDecimal.valueOf(0);
		// The ExcludingRv values are filled only after the loop, each as a discounted sum minus
		// its matching rvPrice sum.
		BigDecimal reflectTotalDiscountSumExcludingRv = BigDecimal.valueOf(0);
		BigDecimal reflectTotalDiscountSumExcludingRvForTaxable = BigDecimal.valueOf(0);
		BigDecimal reflectTotalDiscountSumExcludingRvForInsurance = BigDecimal.valueOf(0);
		BigDecimal reflectTotalDiscountSumExcludingRvForNotInsurance = BigDecimal.valueOf(0);
		BigDecimal reflectTotalDiscountSumExcludingRvForInsTaxable = BigDecimal.valueOf(0);
		BigDecimal reflectTotalDiscountSumExcludingRvForInsNotTaxable = BigDecimal.valueOf(0);

		// A header that is neither MedicalBean nor EstimateBean keeps the non-invoice path.
		boolean isInvoice = false;

		// インボイス対応診療かチェック
		if (pMetaBean instanceof MedicalBean) {
			MedicalBean medicalBean = (MedicalBean)pMetaBean;
			isInvoice = InvoiceUtil.isInvoiceForMedical(medicalBean);

		} else if (pMetaBean instanceof EstimateBean) {
			EstimateBean estimateBean = (EstimateBean)pMetaBean;
			isInvoice = InvoiceUtil.isInvoiceForEstimate(estimateBean);
		}


		// 明細データをループし、小計を集計
		for (MetaBean metaDetailBean : pMetaDetailList) {

			// Per-line inputs default to zero for a detail of any other type, and such a detail is
			// not updated at the end of the loop. The discount is a percentage, applied as (100 −
			// discount) ÷ 100, so 100 zeroes the line.
			BigDecimal price = BigDecimal.valueOf(0);
			// Outside invoice mode the line total keeps one decimal and only the discounted total
			// is truncated. E.g. price 333.33 × count 3 = 999.99 is kept as 999.9, and discount 10
			// gives 899.91, truncated to 899.
			BigDecimal count = BigDecimal.valueOf(0);
			BigDecimal discount = BigDecimal.valueOf(0);
			int taxable = 0;
			// In invoice mode the total is truncated to whole units and the line's deposit offset
			// is exempt from the discount. E.g. price 1000 × count 3 = 3000 with offset 500 and
			// discount 10 gives (3000 − 500) × 90 ÷ 100 + 500 = 2750. Outside invoice mode the
			// offset stays 0.
			int target = 0;

			// 診療
			if (metaDetailBean instanceof MedicalDetailBean) {
				MedicalDetailBean medicalDetailBean = (MedicalDetailBean)metaDetailBean;
				price = medicalDetailBean.getPrice();
				count = medicalDetailBean.getCount();
				discount = medicalDetailBean.getDiscount();
				taxable = medicalDetailBean.getTaxable();
				target = medicalDetailBean.getTarget();
			}
			// 見積
			else if (metaDetailBean instanceof EstimateDetailBean) {
				EstimateDetailBean estimateDetailBean = (EstimateDetailBean)metaDetailBean;
				price = estimateDetailBean.getPrice();
				count = estimateDetailBean.getCount();
				discount = estimateDetailBean.getDiscount();
				taxable = estimateDetailBean.getTaxable();
				target = estimateDetailBean.getTarget();
			}



			/////// 集計計算 ///////
			// 明細合計
			BigDecimal total = null;
			// 明細割引後
			BigDecimal reflectTotalDiscount = null;
			// 預り金相殺金額
			BigDecimal rvPrice = BigDecimal.valueOf(0);

			// インボイス対応の場合
			if (isInvoice) {

				// 明細合計＝単価（1円単位）× 数量
				total = (price.multiply(count)).setScale(0, // 少数部の桁数
							BigDecimal.ROUND_DOWN); // 切り捨て

				// 預り金相殺額を取得
				rvPrice = getRvPrice(pMetaBean, metaDetailBean);

				// 明細割引後
				// 割引後 = 単価（1円単位） × 数量 − 預り金相殺金額
				// 割引後(割引適用後)＝(割引後×（100－割引率）÷100)＋預り金相殺金額
				reflectTotalDiscount = (total.subtract(rvPrice)).multiply(PERCENTAGE.subtract(discount))
						.divide(PERCENTAGE).add(rvPrice).setScale(0,BigDecimal.ROUND_DOWN);

			} else {

				// 明細合計＝単価（0.1円単位） × 数量
				total = (price.multiply(count)).setScale(1, // 少数部の桁数
						BigDecimal.ROUND_DOWN); // 切り捨て

				// 明細割引後
				// 割引後 = 単価（0.1円単位） × 数量
				// 割引後(割引適用後)＝(割引後×（100－割引率）÷100)
				reflectTotalDiscount = (total.multiply(PERCENTAGE.subtract(discount).divide(PERCENTAGE))).setScale(0,BigDecimal.ROUND_DOWN);
			}


			// 課税／非課税
			if (taxable == 1) {
				// 保険
				if (target == 1) {
					// A line with both flags at 1 is counted in the taxable-insured bucket and
					// also in the general taxable and insured buckets. The buckets therefore
					// overlap and must not be added together.
					reflectTotalDiscountSumForInsTaxable = reflectTotalDiscountSumForInsTaxable.add(reflectTotalDiscount);
					rvPriceSumForInsTaxable = rvPriceSumForInsTaxable.add(rvPrice);
				}
				// 預り金相殺金額を加算
				reflectTotalDiscountSumForTaxable = reflectTotalDiscountSumForTaxable.add(reflectTotalDiscount);
				// Every taxable line lands here whatever its target flag. Non-taxable lines have
				// no overall bucket of their own, only the insured non-taxable one.
				rvPriceSumForTaxable = rvPriceSumForTaxable.add(rvPrice);
			} else {
				// 保険
				if (target == 1) {
					// Non-taxable insured lines. Together with the taxable-insured bucket this
					// splits the insured total by tax flag.
					reflectTotalDiscountSumForInsNotTaxable = reflectTotalDiscountSumForInsNotTaxable.add(reflectTotalDiscount);
					rvPriceSumForInsNotTaxable = rvPriceSumForInsNotTaxable.add(rvPrice);
				}
			}

			// 保険／非保険
			if(target == 1) {
				// Insured and not-insured buckets take every line exactly once, so their two sums
				// add up to the overall sum.
				reflectTotalDiscountSumForInsurance = reflectTotalDiscountSumForInsurance.add(reflectTotalDiscount);
				rvPriceSumForInsurance = rvPriceSumForInsurance.add(rvPrice);
			} else {
				reflectTotalDiscountSumForNotInsurance = reflectTotalDiscountSumForNotInsurance.add(reflectTotalDiscount);
				rvPriceSumForNotInsurance = rvPriceSumForNotInsurance.add(rvPrice);
			}



			// 明細合計を加算
			reflectTotalDiscountSum = reflectTotalDiscountSum.add(reflectTotalDiscount);
			// Overall sums over every line, including the deposit offsets that invoice mode added
			// back after the discount.
			rvPriceSum = rvPriceSum.add(rvPrice);


			// bean更新
			// 診療
			if (metaDetailBean instanceof MedicalDetailBean) {
				((MedicalDetailBean) metaDetailBean).setTotal(total);
				((MedicalDetailBean) metaDetailBean).setReflectTotalDiscount(reflectTotalDiscount);
			}
			// 見積
			else if (metaDetailBean instanceof EstimateDetailBean) {
				((EstimateDetailBean) metaDetailBean).setTotal(total);
				((EstimateDetailBean) metaDetailBean).setReflectTotalDiscount(reflectTotalDiscount);
			}

		}

		// 預り金相殺を除外した明細合計
		reflectTotalDiscountSumExcludingRv = reflectTotalDiscountSum.subtract(rvPriceSum);
		// Each ExcludingRv value removes the offsets from its bucket. E.g. a taxable sum of 2750
		// with offset 500 gives 2250, which is the base the invoice helpers prorate reductions and
		// tax over.
		reflectTotalDiscountSumExcludingRvForTaxable = reflectTotalDiscountSumForTaxable.subtract(rvPriceSumForTaxable);
		reflectTotalDiscountSumExcludingRvForInsurance = reflectTotalDiscountSumForInsurance.subtract(rvPriceSumForInsurance);
		reflectTotalDiscountSumExcludingRvForNotInsurance = reflectTotalDiscountSumForNotInsurance.subtract(rvPriceSumForNotInsurance);
		reflectTotalDiscountSumExcludingRvForInsTaxable = reflectTotalDiscountSumForInsTaxable.subtract(rvPriceSumForInsTaxable);
		reflectTotalDiscountSumExcludingRvForInsNotTaxable = reflectTotalDiscountSumForInsNotTaxable.subtract(rvPriceSumForInsNotTaxable);

		// 割引後の明細合計（預り金相殺金額を含む）
		resultBean.setReflectTotalDiscountSum(reflectTotalDiscountSum);
		// 明細合計（課税項目）（預り金相殺金額を含む）
		resultBean.setReflectTotalDiscountSumForTaxable(reflectTotalDiscountSumForTaxable);
		// 明細合計（保険項目）（預り金相殺金額を含む）
		resultBean.setReflectTotalDiscountSumForInsurance(reflectTotalDiscountSumForInsurance);
		// 明細合計（保険外項目）（預り金相殺金額を含む）
		resultBean.setReflectTotalDiscountSumForNotInsurance(reflectTotalDiscountSumForNotInsurance);
		// 明細合計（課税、保険項目）（預り金相殺金額を含む）
		resultBean.setReflectTotalDiscountSumForInsTaxable(reflectTotalDiscountSumForInsTaxable);
		// 明細合計（非課税、保険項目）（預り金相殺金額を含む）
		resultBean.setReflectTotalDiscountSumForInsNotTaxable(reflectTotalDiscountSumForInsNotTaxable);

		// 割引済預り金相殺金額合計
		resultBean.setRvPriceSum(rvPriceSum);
		// 割引済預り金相殺金額合計(課税項目)
		resultBean.setRvPriceSumForTaxable(rvPriceSumForTaxable);
		// 割引済預り金相殺金額合計(保険項目)
		resultBean.setRvPriceSumForInsurance(rvPriceSumForInsurance);
		// 割引済預り金相殺金額合計(保険外項目)
		resultBean.setRvPriceSumForNotInsurance(rvPriceSumForNotInsurance);
		// 割引済預り金相殺金額合計（課税、保険項目）
		resultBean.setRvPriceSumForInsTaxable(rvPriceSumForInsTaxable);
		// 割引済預り金相殺金額合計（保険項目、非課税）
		resultBean.setRvPriceSumForInsNotTaxable(rvPriceSumForInsNotTaxable);

		// 明細合計（預り金相殺以外）
		resultBean.setReflectTotalDiscountSumExcludingRv(reflectTotalDiscountSumExcludingRv);
		// 明細合計（課税項目）（預り金相殺以外）
		resultBean.setReflectTotalDiscountSumExcludingRvForTaxable(reflectTotalDiscountSumExcludingRvForTaxable);
		// 明細合計（保険項目）（預り金相殺以外）
		resultBean.setReflectTotalDiscountSumExcludingRvForInsurance(reflectTotalDiscountSumExcludingRvForInsurance);
		// 明細合計（保険外項目）（預り金相殺以外）
		resultBean.setReflectTotalDiscountSumExcludingRvForNotInsurance(reflectTotalDiscountSumExcludingRvForNotInsurance);
		// 明細合計（課税、保険項目）（預り金相殺以外）
		resultBean.setReflectTotalDiscountSumExcludingRvForInsTaxable(reflectTotalDiscountSumExcludingRvForInsTaxable);
		// 明細合計（非課税、保険項目）（預り金相殺以外）
		resultBean.setReflectTotalDiscountSumExcludingRvForInsNotTaxable(reflectTotalDiscountSumExcludingRvForInsNotTaxable);


		// The detail list itself is not reordered or filtered; callers read only the returned bean
		// and the updated line totals.
		return resultBean;
	}

	/**
	 * 診療の各項目の計算を行う
	 *
	 * @param pMetaBean                 MetaBean 診療もしくは、見積
	 * @param pMetaDetailList           ArrayList<MetaBean> 明細リスト
	 * @throws Exception 取得に失敗した場合
	 */
	public void calculationMedical(MetaBean pMetaBean, ArrayList<MetaBean> pMetaDetailList) throws Exception {


		// taxRateDate defaults to null, which getTaxRate maps to today.
		Date taxRateDate = null;
		BigDecimal reduction = null;
		boolean isInvoice = false;
		// A value of 0 makes calculateTax add rate ÷ 100 on top. Any other value takes rate ÷ (100
		// + rate) from inside the amounts, but the subtotal below is adjusted only for the value
		// 1.
		int taxIncluded = 0;

		// 診療
		if (pMetaBean instanceof MedicalBean) {
			taxRateDate = ((MedicalBean)pMetaBean).getMedicalDate();

			reduction = ((MedicalBean)pMetaBean).getReduction();

			isInvoice = InvoiceUtil.isInvoiceForMedical((MedicalBean)pMetaBean);

			taxIncluded = ((MedicalBean)pMetaBean).getTaxIncluded();
		}
		// 見積
		else if (pMetaBean instanceof EstimateBean) {
			taxRateDate = ((EstimateBean)pMetaBean).getEstimateDate();

			reduction = ((EstimateBean)pMetaBean).getReduction();

			isInvoice = InvoiceUtil.isInvoiceForEstimate((EstimateBean)pMetaBean);

			taxIncluded = ((EstimateBean)pMetaBean).getTaxIncluded();
		}

		// 消費税
		BigDecimal taxRate = getTaxRate(taxRateDate);

		//アカウント設定取得
		AccountSettingBean accountSettingBean = getAccountSetting();


		// Must run before the steps below, since it fills the bucketed sums they all read and
		// writes each detail's total and discounted total.
		CalculationMedicalDetailSummaryBean resultBean =
				calculationMedicalDetail(pMetaBean, pMetaDetailList);


		// The subtotal starts as the discounted sum including deposit offsets, minus the header's
		// flat reduction, e.g. 10000 − 300 = 9700.
		BigDecimal subTotal = resultBean.getReflectTotalDiscountSum().subtract(reduction);


		// Invoice mode taxes the taxable sum without offsets. Otherwise the taxable sum is used as
		// is, and the offsets are zero there anyway.
		BigDecimal taxableAmount = calculateTaxableAmount(isInvoice, resultBean);


		//割引金額を課税項目のみに按分
		BigDecimal taxableReduction = calculateTaxableReduction(pMetaBean, isInvoice, resultBean);


		// Only invoice mode prorates the reduction onto taxable items. Outside it,
		// taxableReduction is 0, so the whole taxable sum is taxed and the flat reduction lowers
		// only the subtotal.
		BigDecimal reductionTaxableAmount = taxableAmount.subtract(taxableReduction);


		// Exclusive example: taxable 5800 at rate 10 gives 580. Inclusive gives 5800 × 10 ÷ 110 =
		// 527.27, which is truncated to 527.
		BigDecimal tax = calculateTax(pMetaBean, reductionTaxableAmount, taxRate);



		// With tax contained in the prices, the subtotal is shown net of tax. Tax is added back
		// below, so this step leaves the charge unchanged.
		if(taxIncluded == 1){
			subTotal = subTotal.subtract(tax);
		}



		// The insurance base comes from the insured buckets after their share of the reduction. It
		// is 0 when coverage is not 1.
		BigDecimal insuranceTargetPrice = calculateInsuranceTargetPrice(pMetaBean, isInvoice, resultBean, taxRate);


		// Applies the insurer ratio and caps it at the payoff limit. The result is the amount
		// taken off the charge.
		BigDecimal insuranceAmount = calculateInsuranceAmount(pMetaBean, insuranceTargetPrice);



		//請求金額
		BigDecimal medicalAmount = subTotal;

		// Charge = subtotal + tax − insurance amount, e.g. 9700 + 580 − 3000 = 7280.
		medicalAmount = medicalAmount.add(tax);

		medicalAmount = medicalAmount.subtract(insuranceAmount);

		// 丸め前の請求金額
		BigDecimal medicalAmountBefore = medicalAmount;


		//請求金額端数処理が「切り捨て」の場合（Invoice対応診療である場合は、端数処理を行わない）
		if(!isInvoice && accountSettingBean.getYen()==1){
			//0以外の場合
			if(medicalAmount.compareTo(BigDecimal.valueOf(0)) != 0){
				// 請求金額丸め処理（Invoice対応診療の場合は行わない）
				medicalAmount = medicalAmount.divide(BigDecimal.valueOf(ROUNDDOWNDIGIT)).setScale(0, BigDecimal.ROUND_DOWN).multiply(BigDecimal.valueOf(ROUNDDOWNDIGIT));
			}

		}



		// chargeRound is what the truncation to tens removed, e.g. 12345 → 12340 gives 5. It is 0
		// in invoice mode, when the yen setting is not 1, or when the charge is 0. ROUND_DOWN
		// truncates toward zero, so a charge of −12345 becomes −12340 and chargeRound is −5.
		BigDecimal chargeRound = medicalAmountBefore.subtract(medicalAmount);


		//割引項目に端数処理設定を行っている場合（Invoice対応診療である場合は、端数処理を行わない）
		if(!isInvoice && accountSettingBean.getDiscount()==1){
			// With the discount rounding setting at 1, the removed remainder is also taken from
			// the subtotal. This keeps subtotal + tax − insurance equal to the rounded charge,
			// e.g. 9695 + 580 − 3000 = 7275.
			subTotal = subTotal.subtract(chargeRound);
		}

		//bean更新
		if (pMetaBean instanceof MedicalBean) {
			((MedicalBean)pMetaBean).setTax(tax);
			((MedicalBean)pMetaBean).setInsuranceTargetPrice(insuranceTargetPrice);
			((MedicalBean)pMetaBean).setInsuranceAmount(insuranceAmount);
			((MedicalBean)pMetaBean).setCharge(medicalAmount);
			((MedicalBean)pMetaBean).setChargeRound(chargeRound);
			((MedicalBean)pMetaBean).setSubtotalRound(chargeRound);
			((MedicalBean)pMetaBean).setSubtotal(subTotal);
		} else {
			((EstimateBean)pMetaBean).setTax(tax);
			((EstimateBean)pMetaBean).setInsuranceAmount(insuranceAmount);
			((EstimateBean)pMetaBean).setEstimateAmount(medicalAmount);
			((EstimateBean)pMetaBean).setEstimateAmountRound(chargeRound);
			((EstimateBean)pMetaBean).setSubtotalRound(chargeRound);
			((EstimateBean)pMetaBean).setSubtotal(subTotal);
		}

	}


	/**
	 *  Bean集計情報クラス
	 *
	 */
	private class CalculationMedicalDetailSummaryBean {

		////////////////// 明細合計（預り金相殺を含む）//////////////////
		// 割引後の明細合計（預り金相殺金額を含む）
		private BigDecimal mReflectTotalDiscountSum = BigDecimal.valueOf(0);
		// 課税項目(預り金相殺を含む)
		private BigDecimal mReflectTotalDiscountSumForTaxable = BigDecimal.valueOf(0);	//課税
		// 保険項目(預り金相殺を含む)
		private BigDecimal mReflectTotalDiscountSumForInsurance = BigDecimal.valueOf(0);
		// 保険外項目(預り金相殺を含む)
		private BigDecimal mReflectTotalDiscountSumForNotInsurance = BigDecimal.valueOf(0);
		// 課税＆保険項目(預り金相殺を含む)
		private BigDecimal mReflectTotalDiscountSumForInsTaxable = BigDecimal.valueOf(0);	//課税＆保険
		// 非課税保険項目(預り金相殺を含む)
		private BigDecimal mReflectTotalDiscountSumForInsNotTaxable = BigDecimal.valueOf(0);


		////////////////// 割引済預り金相殺金額合計 //////////////////
		// 総項目
		private BigDecimal mRvPriceSum = BigDecimal.valueOf(0);
		// 課税項目
		private BigDecimal mRvPriceSumForTaxable = BigDecimal.valueOf(0);
		// 保険項目
		private BigDecimal mRvPriceSumForInsurance = BigDecimal.valueOf(0);
		// 保険外項目
		private BigDecimal mRvPriceSumForNotInsurance = BigDecimal.valueOf(0);
		// 課税＆保険項目
		private BigDecimal mRvPriceSumForInsTaxable = BigDecimal.valueOf(0);
		// 非課税保険項目
		private BigDecimal mRvPriceSumForInsNotTaxable = BigDecimal.valueOf(0);


		////////////////// 明細合計（預り金相殺以外）//////////////////
		// 総項目
		private BigDecimal mReflectTotalDiscountSumExcludingRv = BigDecimal.valueOf(0);
		// 課税項目
		private BigDecimal mReflectTotalDiscountSumExcludingRvForTaxable = BigDecimal.valueOf(0);
		// 保険項目
		private BigDecimal mReflectTotalDiscountSumExcludingRvForInsurance = BigDecimal.valueOf(0);
		// 保険外項目
		private BigDecimal mReflectTotalDiscountSumExcludingRvForNotInsurance = BigDecimal.valueOf(0);
		// 保険項目(課税)
		private BigDecimal mReflectTotalDiscountSumExcludingRvForInsTaxable = BigDecimal.valueOf(0);
		// 保険項目(非課税)
		private BigDecimal mReflectTotalDiscountSumExcludingRvForInsNotTaxable = BigDecimal.valueOf(0);


		/**
		 *  割引後の明細合計（預り金相殺も含む）を取得
		 * @return　割引後の明細合計（預り金相殺も含む）
		 */
		public BigDecimal getReflectTotalDiscountSum(){
			// Equals the insured plus the not-insured sums. calculationMedical subtracts the
			// header reduction from it to get the subtotal.
			return mReflectTotalDiscountSum;
		}

		/**
		 * 割引後の明細合計（預り金相殺も含む）を設定
		 * @param pReflectTotalDiscountSum　割引後の明細合計（預り金相殺も含む）
		 */
		public void setReflectTotalDiscountSum(BigDecimal pReflectTotalDiscountSum){
			mReflectTotalDiscountSum = pReflectTotalDiscountSum;
		}

		/**
		 * 割引後の明細合計（課税項目+預り金相殺金額含む）を取得
		 * @return 割引後の明細合計（課税項目+預り金相殺金額含む）
		 */
		public BigDecimal getReflectTotalDiscountSumForTaxable(	) {
			// Includes deposit offsets and serves as the taxable base outside invoice mode.
			// Invoice callers use the ExcludingRv variant instead.
			return mReflectTotalDiscountSumForTaxable;
		}

		/**
		 * 割引後の明細合計（課税項目+預り金相殺金額含む）を設定
		 * @param pReflectTotalDiscountSumForTaxable 割引後の明細合計（課税項目+預り金相殺金額含む）
		 */
		public void setReflectTotalDiscountSumForTaxable(BigDecimal pReflectTotalDiscountSumForTaxable) {
			mReflectTotalDiscountSumForTaxable = pReflectTotalDiscountSumForTaxable;
		}

		/**
		 * 割引後の明細合計（保険項目+預り金相殺金額含む）を取得
		 * @return 割引後の明細合計（保険項目+預り金相殺金額含む）
		 */
		public BigDecimal getReflectTotalDiscountSumForInsurance() {
			// Denominator-side input of the non-invoice reduction prorating, together with the
			// overall sum. In that path it is also the insured amount used as is for tax-included
			// pricing.
			return mReflectTotalDiscountSumForInsurance;
		}

		/**
		 * 割引後の明細合計（保険項目+預り金相殺金額含む）を設定
		 * @param pReflectTotalDiscountSumForInsurance 割引後の明細合計（保険項目+預り金相殺金額含む）
		 */
		public void setReflectTotalDiscountSumForInsurance(BigDecimal pReflectTotalDiscountSumForInsurance) {
			mReflectTotalDiscountSumForInsurance = pReflectTotalDiscountSumForInsurance;
		}

		/**
		 * 割引後の明細合計（保険外項目+預り金相殺金額含む）を取得
		 * @return 割引後の明細合計（保険外項目+預り金相殺金額含む）
		 */
		public BigDecimal getReflectTotalDiscountSumForNotInsurance() {
			return mReflectTotalDiscountSumForNotInsurance;
		}

		/**
		 * 割引後の明細合計（保険外項目+預り金相殺金額含む）を設定
		 * @param pReflectTotalDiscountSumForNotInsurance 割引後の明細合計（保険外項目+預り金相殺金額含む）
		 */
		public void setReflectTotalDiscountSumForNotInsurance(
				BigDecimal pReflectTotalDiscountSumForNotInsurance) {
			mReflectTotalDiscountSumForNotInsurance = pReflectTotalDiscountSumForNotInsurance;
		}

		/**
		 * 割引後の明細合計（保険項目＆課税項目+預り金相殺金額含む）を取得
		 * @return 割引後の明細合計（保険項目＆課税項目+預り金相殺金額含む）
		 */
		public BigDecimal getReflectTotalDiscountSumForInsTaxable() {
			// Taxed and truncated before the insured non-taxable sum is added, in the non-invoice
			// exclusive-tax insurance path.
			return mReflectTotalDiscountSumForInsTaxable;
		}

		/**
		 * 割引後の明細合計（保険項目＆課税項目+預り金相殺金額含む）を設定
		 * @param pReflectTotalDiscountSumForInsTaxable 割引後の明細合計（保険項目＆課税項目+預り金相殺金額含む）
		 */
		public void setReflectTotalDiscountSumForInsTaxable(
				BigDecimal pReflectTotalDiscountSumForInsTaxable) {
			mReflectTotalDiscountSumForInsTaxable = pReflectTotalDiscountSumForInsTaxable;
		}

		/**
		 * 割引後の明細合計（保険非課税項目+預り金相殺金額含む）を取得
		 * @return 割引後の明細合計（保険非課税項目+預り金相殺金額含む）
		 */
		public BigDecimal getReflectTotalDiscountSumForInsNotTaxable() {
			return mReflectTotalDiscountSumForInsNotTaxable;
		}

		/**
		 * 割引後の明細合計（保険非課税項目+預り金相殺金額含む）を設定
		 * @param pReflectTotalDiscountSumForInsNotTaxable 割引後の明細合計（保険非課税項目+預り金相殺金額含む）
		 */
		public void setReflectTotalDiscountSumForInsNotTaxable(
				BigDecimal pReflectTotalDiscountSumForInsNotTaxable) {
			mReflectTotalDiscountSumForInsNotTaxable = pReflectTotalDiscountSumForInsNotTaxable;
		}


		/**
		 * 割引済預り金相殺金額合計を取得
		 * @return 割引済預り金相殺金額合計
		 */
		public BigDecimal getRvPriceSum() {
			// The print method reports this as the deposit amount and excludes it from the
			// non-taxable amount. It is zero outside invoice mode.
			return mRvPriceSum;
		}

		/**
		 * 割引済預り金相殺金額合計を設定
		 * @param pRvPriceSum 割引済預り金相殺金額合計
		 */
		public void setRvPriceSum(BigDecimal pRvPriceSum) {
			mRvPriceSum = pRvPriceSum;
		}

		/**
		 * 割引済預り金相殺金額合計（課税項目）を取得
		 * @return 割引済預り金相殺金額合計（課税項目）
		 */
		public BigDecimal getRvPriceSumForTaxable() {
			return mRvPriceSumForTaxable;
		}

		/**
		 * 割引済預り金相殺金額合計（課税項目）を設定
		 * @param pRvPriceSumForTaxable 割引済預り金相殺金額合計（課税項目）
		 */
		public void setRvPriceSumForTaxable(BigDecimal pRvPriceSumForTaxable) {
			mRvPriceSumForTaxable = pRvPriceSumForTaxable;
		}

		/**
		 * 割引済預り金相殺金額合計（保険項目）を取得
		 * @return 割引済預り金相殺金額合計（保険項目）
		 */
		public BigDecimal getRvPriceSumForInsurance() {
			return mRvPriceSumForInsurance;
		}

		/**
		 * 預り金相殺金額合計（保険項目）を設定
		 * @param pRvPriceSumForInsurance 預り金相殺金額合計（保険項目）
		 */
		public void setRvPriceSumForInsurance(BigDecimal pRvPriceSumForInsurance) {
			mRvPriceSumForInsurance = pRvPriceSumForInsurance;
		}

		/**
		 * 割引済預り金相殺金額合計（保険外項目）を取得
		 * @return 割引済預り金相殺金額合計（保険外項目）
		 */
		public BigDecimal getRvPriceSumForNotInsurance() {
			return mRvPriceSumForNotInsurance;
		}

		/**
		 * 割引済預り金相殺金額合計（保険外項目）を設定
		 * @param pRvPriceSumForNotInsurance 割引済預り金相殺金額合計（保険外項目）
		 */
		public void setRvPriceSumForNotInsurance(
				BigDecimal pRvPriceSumForNotInsurance) {
			mRvPriceSumForNotInsurance = pRvPriceSumForNotInsurance;
		}

		/**
		 * 割引済預り金相殺金額合計（保険項目＆課税項目）を取得
		 * @return 割引済預り金相殺金額合計（保険項目＆課税項目）
		 */
		public BigDecimal getRvPriceSumForInsTaxable() {
			return mRvPriceSumForInsTaxable;
		}

		/**
		 * 割引済預り金相殺金額合計（保険項目＆課税項目）を設定
		 * @param pRvPriceSumForInsTaxable　割引済預り金相殺金額合計（保険項目＆課税項目）
		 */
		public void setRvPriceSumForInsTaxable(BigDecimal pRvPriceSumForInsTaxable) {
			mRvPriceSumForInsTaxable = pRvPriceSumForInsTaxable;
		}

		/**
		 * 割引済預り金相殺金額合計（保険非課税）を取得
		 * @return 割引済預り金相殺金額合計（保険非課税）
		 */
		public BigDecimal getRvPriceSumForInsNotTaxable() {
			return mRvPriceSumForInsNotTaxable;
		}

		/**
		 * 割引済預り金相殺金額合計（保険非課税）を設定
		 * @param pRvPriceSumForInsNotTaxable　割引済預り金相殺金額合計（保険非課税）
		 */
		public void setRvPriceSumForInsNotTaxable(
				BigDecimal pRvPriceSumForInsNotTaxable) {
			mRvPriceSumForInsNotTaxable = pRvPriceSumForInsNotTaxable;
		}


		/**
		 * 預り金相殺以外の割引後の明細合計を取得
		 * @return 預り金相殺以外の割引後の明細合計
		 */
		public BigDecimal getReflectTotalDiscountSumExcludingRv() {
			// Denominator of the invoice-mode reduction prorating. Both prorating helpers skip the
			// division and return 0 when it is 0.
			return mReflectTotalDiscountSumExcludingRv;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計を設定
		 * @param pReflectTotalDiscountSumExcludingRv　預り金相殺以外の割引後の明細合計
		 */
		public void setReflectTotalDiscountSumExcludingRv(
				BigDecimal pReflectTotalDiscountSumExcludingRv) {
			mReflectTotalDiscountSumExcludingRv = pReflectTotalDiscountSumExcludingRv;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計（課税項目）を取得
		 * @return 預り金相殺以外の割引後の明細合計（課税項目）
		 */
		public BigDecimal getReflectTotalDiscountSumExcludingRvForTaxable() {
			return mReflectTotalDiscountSumExcludingRvForTaxable;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計（課税項目）を設定
		 * @param pReflectTotalDiscountSumExcludingRvForTaxable 預り金相殺以外の割引後の明細合計（課税項目）
		 */
		public void setReflectTotalDiscountSumExcludingRvForTaxable(
				BigDecimal pReflectTotalDiscountSumExcludingRvForTaxable) {
			mReflectTotalDiscountSumExcludingRvForTaxable = pReflectTotalDiscountSumExcludingRvForTaxable;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計（保険項目）を取得
		 * @return 預り金相殺以外の割引後の明細合計（保険項目）
		 */
		public BigDecimal getReflectTotalDiscountSumExcludingRvForInsurance() {
			return mReflectTotalDiscountSumExcludingRvForInsurance;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計（保険項目）を設定
		 * @param pReflectTotalDiscountSumExcludingRvForInsurance 預り金相殺以外の割引後の明細合計（保険項目）
		 */
		public void setReflectTotalDiscountSumExcludingRvForInsurance(
				BigDecimal pReflectTotalDiscountSumExcludingRvForInsurance) {
			mReflectTotalDiscountSumExcludingRvForInsurance = pReflectTotalDiscountSumExcludingRvForInsurance;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計（保険外項目）を取得
		 * @return 預り金相殺以外の割引後の明細合計（保険外項目）
		 */
		public BigDecimal getReflectTotalDiscountSumExcludingRvForNotInsurance() {
			return mReflectTotalDiscountSumExcludingRvForNotInsurance;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計（保険外項目）を設定
		 * @param pReflectTotalDiscountSumExcludingRvForNotInsurance 預り金相殺以外の割引後の明細合計（保険外項目）
		 */
		public void setReflectTotalDiscountSumExcludingRvForNotInsurance(
				BigDecimal pReflectTotalDiscountSumExcludingRvForNotInsurance) {
			mReflectTotalDiscountSumExcludingRvForNotInsurance = pReflectTotalDiscountSumExcludingRvForNotInsurance;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計（課税＆保険項目）を取得
		 * @return 預り金相殺以外の割引後の明細合計（課税＆保険項目）
		 */
		public BigDecimal getReflectTotalDiscountSumExcludingRvForInsTaxable() {
			return mReflectTotalDiscountSumExcludingRvForInsTaxable;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計（課税＆保険項目）を設定
		 * @param pReflectTotalDiscountSumExcludingRvForInsTaxable 預り金相殺以外の割引後の明細合計（課税＆保険項目）
		 */
		public void setReflectTotalDiscountSumExcludingRvForInsTaxable(
				BigDecimal pReflectTotalDiscountSumExcludingRvForInsTaxable) {
			mReflectTotalDiscountSumExcludingRvForInsTaxable = pReflectTotalDiscountSumExcludingRvForInsTaxable;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計（非課税＆保険項目）を取得
		 * @return 預り金相殺以外の割引後の明細合計（非課税＆保険項目）
		 */
		public BigDecimal getReflectTotalDiscountSumExcludingRvForInsNotTaxable() {
			return mReflectTotalDiscountSumExcludingRvForInsNotTaxable;
		}

		/**
		 * 預り金相殺以外の割引後の明細合計（非課税＆保険項目）を設定
		 * @param pReflectTotalDiscountSumExcludingRvForInsNotTaxable 預り金相殺以外の割引後の明細合計（非課税＆保険項目）
		 */
		public void setReflectTotalDiscountSumExcludingRvForInsNotTaxable(
				BigDecimal pReflectTotalDiscountSumExcludingRvForInsNotTaxable) {
			mReflectTotalDiscountSumExcludingRvForInsNotTaxable = pReflectTotalDiscountSumExcludingRvForInsNotTaxable;
		}


	}



////////////////// 以下、請求書出力用の集計メソッド //////////////////

	/**
	 * 請求書用診療明細リスト情報をもとに明細情報等を集計計算
	 *
	 * @param pMedical　対象診療情報
	 * @param pMedicalDetailList　対象診療明細情報リスト
	 * @param pDepositAnimalUnitValue　預り金相殺で差し引く金額
	 * @return BillMedicalDetailReportSummaryForInvoiceBean 請求書用集計情報
	 */
	public BillMedicalDetailReportSummaryForInvoiceBean calculationMedicalForInvoicePrint(
			MedicalBean pMedical, ArrayList<MedicalDetailBean> pMedicalDetailList, BigDecimal pDepositAnimalUnitValue) {

		// Tax and charge are read from pMedical as stored, not recomputed, so they must already
		// hold current values such as those written by calculationMedical.
		BillMedicalDetailReportSummaryForInvoiceBean pInvoiceSummaryBean =
				new BillMedicalDetailReportSummaryForInvoiceBean();

		// 対象のArrayList<MetaBean>を作成
		ArrayList<MetaBean> pMetaDetailList = new ArrayList<MetaBean>();
		// The copy exists only to match calculationMedicalDetail's parameter type. That call still
		// updates the original detail beans' totals.
		for (MedicalDetailBean medicalDetailBean : pMedicalDetailList) {
			pMetaDetailList.add(medicalDetailBean);
		}

		// 明細情報等を集計計算
		CalculationMedicalDetailSummaryBean resultBean =
				calculationMedicalDetail(pMedical, pMetaDetailList);


		// 消費税（外税）対象
		// 課税対象とする診療明細項目の金額
		BigDecimal taxableAmount = calculateTaxableAmount(InvoiceUtil.isInvoiceForMedical(pMedical), resultBean);

		// 課税対象とする値引（対応）
		BigDecimal taxableReduction = calculateTaxableReduction(pMedical,InvoiceUtil.isInvoiceForMedical(pMedical), resultBean);

		// 値引後課税金額（対応）
		BigDecimal reductionTaxableAmount = taxableAmount.subtract(taxableReduction);

		// キャッシュ
		pInvoiceSummaryBean.setReductionTaxableAmount(reductionTaxableAmount);

		// キャッシュ
		// 課税値引
		pInvoiceSummaryBean.setTaxableReduction(taxableReduction);




		// 消費税（外税）対象外
		// 課税対象としない診療明細項目の預り金相殺前金額＝割引後の診療明細合計−課税対象とする診療明細項目の金額−割引済預り金相殺金額合計
		BigDecimal notTaxableAmount = (resultBean.getReflectTotalDiscountSum().subtract(taxableAmount)
				).subtract(resultBean.getRvPriceSum());

		// 課税対象としない値引（対応）
		BigDecimal notTaxableReduction = pMedical.getReduction().subtract(taxableReduction);

		// 値引後非課税金額（対応）
		BigDecimal reductionNotTaxableAmount = notTaxableAmount.subtract(notTaxableReduction);

		// キャッシュ
		pInvoiceSummaryBean.setReductionNotTaxableAmount(reductionNotTaxableAmount);

		// キャッシュ
		// 非課税値引
		pInvoiceSummaryBean.setNotTaxableReduction(notTaxableReduction);

		// 預り金相殺金額合計
		BigDecimal rvDeposit = resultBean.getRvPriceSum();

		// キャッシュ
		// 預り金相殺金額
		pInvoiceSummaryBean.setRvDeposit(rvDeposit);


		//対象金額計
		BigDecimal totalAmount =
				reductionTaxableAmount.add(reductionNotTaxableAmount).add(rvDeposit);


		//外税の場合
		if(pMedical.getTaxIncluded() == 0){
			// The non-taxable amount is the overall sum minus the taxable amount and the offsets.
			// It receives the part of the header reduction not prorated to tax, so the two
			// reductions add up to it. Exclusive tax is added on top. E.g. taxable 6000 − 200,
			// non-taxable 3000 − 100, offset 500 and tax 580 give 5800 + 2900 + 500 + 580 = 9780.
			totalAmount = totalAmount.add(pMedical.getTax());
		}

		// キャッシュ
		// 対象金額計
		pInvoiceSummaryBean.setTotalAmount(totalAmount);


		// Starts from the stored charge, which already has the insurer share and billing rounding
		// applied.
		BigDecimal billAmount = pMedical.getCharge();

		//預り金相殺を行う場合
		if(pMedical.getDepositOffset() == 1){
			// A deposit offset flag of 1 takes the passed deposit amount off the bill.
			billAmount = billAmount.subtract(pDepositAnimalUnitValue);
		}

		//0未満の場合0
		if(billAmount.compareTo(BigDecimal.valueOf(0)) < 0){
			// A deposit larger than the charge yields 0 rather than a negative bill, e.g. a charge
			// of 3000 with a deposit of 5000 bills 0.
			billAmount = BigDecimal.valueOf(0);
		}


		// キャッシュ
		// 請求金額
		pInvoiceSummaryBean.setBillAmount(billAmount);


		// pMedical's fields are only read here; the computed figures reach the caller through this
		// bean.
		return pInvoiceSummaryBean;
	}





////////////////// 以下、ユーティリティメソッド //////////////////

	/**
	 * 明細の対象項目が預り金相殺対象の場合、預り金相殺金額を取得
	 *
	 * @param pMetaBean       対象Bean（診療or見積）
	 * @param pMetaDetailBean 対象明細Bean
	 * @return 預り金相殺金額
	 */
	public static BigDecimal getRvPrice(MetaBean pMetaBean, MetaBean pMetaDetailBean) {

		// Returns 0 unless an active deposit slot names this line's item.
		BigDecimal rvPrice = BigDecimal.valueOf(0);

		// Two deposit slots, each with a payment flag, an item id and an amount. Headers of other
		// types leave both slots inactive.
		int rv1Payment = 0;
		String rv1MedicalItemId = "";
		BigDecimal rv1Price = BigDecimal.valueOf(0);

		int rv2Payment = 0;
		String rv2MedicalItemId = "";
		BigDecimal rv2Price = BigDecimal.valueOf(0);

		if (pMetaBean instanceof MedicalBean) {
			MedicalBean mBean = (MedicalBean)pMetaBean;
			rv1Payment = mBean.getRv1Payment();
			rv1MedicalItemId = mBean.getRv1MedicalItemId();
			rv1Price = mBean.getRv1Price();

			rv2Payment = mBean.getRv2Payment();
			rv2MedicalItemId = mBean.getRv2MedicalItemId();
			rv2Price = mBean.getRv2Price();

		} else if (pMetaBean instanceof EstimateBean) {
			EstimateBean eBean = (EstimateBean)pMetaBean;
			rv1Payment = eBean.getRv1Payment();
			rv1MedicalItemId = eBean.getRv1MedicalItemId();
			rv1Price = eBean.getRv1Price();

			rv2Payment = eBean.getRv2Payment();
			rv2MedicalItemId = eBean.getRv2MedicalItemId();
			rv2Price = eBean.getRv2Price();
		}

		// Stays empty for a detail of any other type.
		String medicalItemId = "";

		// 診療
		if (pMetaDetailBean instanceof MedicalDetailBean) {
			MedicalDetailBean mBean = (MedicalDetailBean)pMetaDetailBean;
			medicalItemId = mBean.getMedicalItemId();

		// 見積
		} else if (pMetaDetailBean instanceof EstimateDetailBean) {
			EstimateDetailBean eBean = (EstimateDetailBean)pMetaDetailBean;
			medicalItemId = eBean.getMedicalItemId();
		}

		// Slot 1 is checked first, so if both active slots name the same item, only slot 1's
		// amount is returned, not their sum. The full slot amount is returned for each matching
		// line.
		if ((rv1Payment == 1)
				&& (medicalItemId.equals(rv1MedicalItemId))) {
			rvPrice = rv1Price;

		} else if ((rv2Payment == 1)
				&& (medicalItemId.equals(rv2MedicalItemId))) {
			rvPrice= rv2Price;
		}

		return rvPrice;
	}

	/**
	 * 保険適用金額を算出する
	 * @param pTotalPrice      対象金額
	 * @param pRatio           保険割合
	 * @param pInsuranceStatus 公費種別
	 * @return 保険適用金額
	 */
	private BigDecimal getInsuranceAmount(BigDecimal pTotalPrice, BigDecimal pRatio,int pInsuranceStatus)
	{
		// Rounding mode depends on the status. For status 1 or 3 the share is rounded up; for
		// other statuses it is rounded half up. E.g. 1001 at ratio 30 is 300.3, which gives 301
		// with the first rule and 300 with the second.
		int roundingMode;

		// 保険種別判定（請求対象が社保か労災の場合）
		if (pInsuranceStatus == 1 || pInsuranceStatus == 3){
			roundingMode = BigDecimal.ROUND_UP;
		} else {
			roundingMode = BigDecimal.ROUND_HALF_UP;
		}

		// The ratio is a percentage, e.g. 10000 at 70 gives 7000.
		return (pTotalPrice.multiply(pRatio)).divide(PERCENTAGE).setScale(0, roundingMode);
	}


	/**
	 *  医療保険による支払上限額を取得
	 * @param pMedical 診療情報
	 * @return 支払上限額
	 */
	private BigDecimal getPayoffLimit(MedicalBean pMedical) {

		// Sum of per-category limits. A result of 0 means no cap, since calculateInsuranceAmount
		// and getLimitOverAmount skip capping at 0.
		BigDecimal payoffLimit = new BigDecimal(0);

		// 保険種別判定
		if(pMedical.getInsuranceStatus() == 1 || pMedical.getInsuranceStatus() == 3){
			// 来院日の指定がある場合
			if(pMedical.getVisitDateAnicom() != null
					&& pMedical.getVisitLimitCredit().compareTo(new BigDecimal(0)) > 0){
				// For status 1 or 3, a category counts when its date is set and its limit is
				// positive. The flag-based branch below does not apply to these statuses.
				payoffLimit = payoffLimit.add(pMedical.getVisitLimitCredit());
			}
			// 入院期間内
			if(pMedical.getStayDateAnicom() != null
					&& pMedical.getDischargeDateAnicom() != null
					&& pMedical.getStayLimitCredit().compareTo(new BigDecimal(0)) > 0){
				// 入院期間日数
				long longStay = pMedical.getStayDateAnicom().getTime();
				long longDisc = pMedical.getDischargeDateAnicom().getTime();
				// Stay days include both dates. Admission and discharge on the same day gives 1;
				// two days apart gives 3, so a stay limit of 5000 adds 15000. The millisecond
				// difference uses integer division, so a partial day is dropped.
				int stayCount = (int)( (longDisc - longStay) / (24 * 60 * 60 * 1000) ) + 1 ;
				payoffLimit = payoffLimit.add(pMedical.getStayLimitCredit().multiply(BigDecimal.valueOf(stayCount)));
			}
			// 施術日の指定がある場合
			if(pMedical.getOperationDateAnicom() != null
					&& pMedical.getOperationLimitCredit().compareTo(new BigDecimal(0)) > 0){
				payoffLimit = payoffLimit.add(pMedical.getOperationLimitCredit());
			}
		} else {
			// 来院
			if(pMedical.getVisit() == 1 && pMedical.getVisitLimitCredit().compareTo(new BigDecimal(0)) > 0){
				// Other statuses use the visit, stay and operation flags instead of dates. For
				// stays they use the stored stay count.
				payoffLimit = payoffLimit.add(pMedical.getVisitLimitCredit());
			}
			// 入院
			if(pMedical.getStay()==1 && pMedical.getStayLimitCredit().compareTo(new BigDecimal(0)) > 0){
				payoffLimit = payoffLimit.add(pMedical.getStayLimitCredit().multiply(BigDecimal.valueOf(pMedical.getStayCount())));
			}
			// 施術
			if(pMedical.getOperation()==1 && pMedical.getOperationLimitCredit().compareTo(new BigDecimal(0)) > 0){
				payoffLimit = payoffLimit.add(pMedical.getOperationLimitCredit());
			}
		}

		return payoffLimit;
	}

	/**
	 *  医療保険による支払上限額を取得
	 * @param pEstimate 見積情報
	 * @return 支払上限額
	 */
	private BigDecimal getPayoffLimitForEstimate(EstimateBean pEstimate) {

		// Same as the flag branch of getPayoffLimit, with no date-based branch. compareTo(...) ==
		// 1 means strictly positive.
		BigDecimal payoffLimit = BigDecimal.valueOf(0);

		// 来院
		if (pEstimate.getVisit() == 1) {
			if(pEstimate.getVisitLimitCredit().compareTo(new BigDecimal(0)) == 1){
				payoffLimit = payoffLimit.add(pEstimate.getVisitLimitCredit());
			}
		}
		// 入院
		if (pEstimate.getStay()==1) {
			if(pEstimate.getStayLimitCredit().compareTo(new BigDecimal(0)) == 1){
				payoffLimit = payoffLimit.add(pEstimate.getStayLimitCredit().multiply(BigDecimal.valueOf(pEstimate.getStayCount())));
			}
		}
		// 施術
		if (pEstimate.getOperation()==1) {
			if(pEstimate.getOperationLimitCredit().compareTo(new BigDecimal(0)) == 1){
				payoffLimit = payoffLimit.add(pEstimate.getOperationLimitCredit());
			}
		}

		return payoffLimit;
	}


	/**
	 *  上限値を超えてしまっている金額を取得
	 * @param pMedicalBean 診療情報
	 * @return 上限値を超えてしまっている金額
	 */
	public BigDecimal getLimitOverAmount(MedicalBean pMedicalBean){
		// Uses the target price and ratio already stored on the bean. The share is computed
		// without the cap so that the excess over the payoff limit can be measured.
		BigDecimal limitOverAmount = new BigDecimal(0);

		// 請求対象保険者
		BigDecimal insuranceAmount = getInsuranceAmount(pMedicalBean.getInsuranceTargetPrice(),pMedicalBean.getRatio(),pMedicalBean.getInsuranceStatus());

		// 支払い上限額
		BigDecimal payoffLiit = getPayoffLimit(pMedicalBean);


		// 上限額が0の場合は上限なし
		if(payoffLiit.compareTo(new BigDecimal(0)) != 0){
			// E.g. a share of 8000 with a limit of 5000 gives 3000. A limit of 0 means no cap and
			// leaves 0.
			limitOverAmount = insuranceAmount.subtract(payoffLiit);
		}

		//０未満の場合、０とする
		if(limitOverAmount.compareTo(new BigDecimal(0)) < 0){
			// A share under the limit gives a negative value, which is clamped to 0.
			limitOverAmount = new BigDecimal(0);
		}

		return limitOverAmount;
	}


	/**
	 * 割引を適用した単価を取得する
	 *
	 * @param pMedicalDetailBean 診療明細Bean
	 * @return 割引を適用した単価
	 */
	public BigDecimal getReflectPriceDiscount(MedicalDetailBean pMedicalDetailBean) {
		// Unit price after the percentage discount, truncated to whole units, e.g. 1234 at 15 is
		// 1048.9, so 1048. Unlike the line totals, the count is not applied.
		return (pMedicalDetailBean.getPrice().multiply(PERCENTAGE.subtract(pMedicalDetailBean.getDiscount())
						.divide(PERCENTAGE))).setScale(0,BigDecimal.ROUND_DOWN);
	}


	/**
	 * テンプレート明細の割引後合計を課税／非課税、保険項目別に集計する
	 *
	 * @param pTemplateDeitalList   テンプレート登録明細情報
	 * @return 集計結果（[0]保険＆課税、[1]保険＆非課税、[2]課税、[3]非課税）
	 */
	public static BigDecimal[] calculationTemplate(ArrayList<MedicalTemplateDetailBean> pTemplateDeitalList) {

		// 明細合計（非課税）
		BigDecimal reflectTotalDiscountSumNotTaxable = BigDecimal.valueOf(0);
		// Unlike calculationMedicalDetail, there is no invoice mode or deposit offset here. Every
		// line uses a one-decimal total and a whole-unit discounted total.
		BigDecimal reflectTotalDiscountSumTaxable = BigDecimal.valueOf(0);
		BigDecimal reflectTotalDiscountSumForInsNotTaxable = BigDecimal.valueOf(0);	//非課税＆保険
		BigDecimal reflectTotalDiscountSumForInsTaxable = BigDecimal.valueOf(0);

		// 明細合計を集計計算する
		for (MedicalTemplateDetailBean templateDeital : pTemplateDeitalList) {

			// 明細合計＝単価（0.1円単位） × 数量
			BigDecimal total =  (templateDeital.getPrice().multiply(templateDeital.getCount())).setScale(1, BigDecimal.ROUND_DOWN); //切り捨て
			// Each template detail is updated in place with its total before discount, e.g. 333.33
			// × 3 is stored as 999.9.
			templateDeital.setTotal(total);
			///割引後
			//割引後(割引適用後)＝(割引後×（100－割引率）÷100)
			BigDecimal reflectTotalDiscount =  (total.multiply(PERCENTAGE.subtract(templateDeital.getDiscount()).divide(PERCENTAGE))).setScale(0,BigDecimal.ROUND_DOWN);
			// The discounted total is truncated, e.g. 999.9 at discount 10 is 899.91, stored as
			// 899.
			templateDeital.setReflectTotalDiscount(reflectTotalDiscount);

			// 課税／非課税
			if(templateDeital.getTaxable() == 1){
				//保険
				if(templateDeital.getTarget() == 1){
					// The taxable and non-taxable sums together cover every line exactly once. The
					// insured sums are subsets of them.
					reflectTotalDiscountSumForInsTaxable = reflectTotalDiscountSumForInsTaxable.add(reflectTotalDiscount);
				}
				reflectTotalDiscountSumTaxable =  reflectTotalDiscountSumTaxable.add(reflectTotalDiscount);
			}else{
				//保険
				if(templateDeital.getTarget() == 1){
					reflectTotalDiscountSumForInsNotTaxable = reflectTotalDiscountSumForInsNotTaxable.add(reflectTotalDiscount);
				}
				reflectTotalDiscountSumNotTaxable =  reflectTotalDiscountSumNotTaxable.add(reflectTotalDiscount);
			}
		}

		// Filled from the last index down: [3] non-taxable, [2] taxable, [1] insured non-taxable,
		// [0] insured taxable.
		BigDecimal[] bigDecimal = new BigDecimal[ARRAYSIZE];
		int index = ARRAYSIZE - 1; // インデックス番号の最後

		// 明細合計（非課税項目）
		bigDecimal[index--] = reflectTotalDiscountSumNotTaxable;

		// 明細合計（課税項目）
		bigDecimal[index--] = reflectTotalDiscountSumTaxable;

		// 割引後の明細合計（保険項目＆非課税項目）
		bigDecimal[index--] = reflectTotalDiscountSumForInsNotTaxable;

		// 明細合計（保険項目＆課税項目）
		bigDecimal[index--] = reflectTotalDiscountSumForInsTaxable;

		// An empty list returns four zeros and updates no detail.
		return bigDecimal;

	}


	/**
	 * テンプレート登録情報の各項目の計算を行う
	 *
	 * @param pMedicalTemplate            診療テンプレート登録情報
	 * @param pMedicalDeitalList          診療テンプレート登録明細情報
	 * @throws Exception 取得に失敗した場合
	 */
	public void calculationTemplate(MedicalTemplateBean pMedicalTemplate, ArrayList<MedicalTemplateDetailBean> pMedicalDeitalList) throws Exception {

		// 消費税
		BigDecimal taxRate = getTaxRate(new Date());

		//アカウント設定取得
		AccountSettingBean accountSettingBean = getAccountSetting();

		//各既定項目取得
		BigDecimal[] totalBufArray =
				CommonCalculation.calculationTemplate(pMedicalDeitalList);

		// Read in the same reverse order the static overload wrote, so the two must change
		// together. Tax for templates always uses today's rate.
		int index = ARRAYSIZE - 1; // インデックス
		// 明細合計（非課税項目）
		BigDecimal reflectTotalDiscountSumNotTaxable = totalBufArray[index--];
		// 明細合計（課税項目）
		BigDecimal reflectTotalDiscountSumTaxable = totalBufArray[index--];
		// 割引後の明細合計（保険項目＆非課税項目）
		BigDecimal reflectTotalDiscountSumForInsNotTaxable = totalBufArray[index--];
		// 明細合計（保険項目＆課税項目）
		BigDecimal reflectTotalDiscountSumForInsTaxable = totalBufArray[index--];

		// 集計項目
		// 割引後の明細合計
		BigDecimal reflectTotalDiscountSum = BigDecimal.valueOf(0);
		// Overall = non-taxable + taxable. The insured buckets are not added, since they overlap
		// those two.
		reflectTotalDiscountSum = reflectTotalDiscountSum.add(reflectTotalDiscountSumNotTaxable);
		// Tax mode here comes from the account setting rather than a header flag. Setting 0 adds
		// rate ÷ 100 on the taxable sum, e.g. 1000 at 10 gives tax 100 with subtotal 1000. Any
		// other value takes rate ÷ (100 + rate) from it, e.g. 1100 gives tax 100, and the subtotal
		// drops to 1000.
		reflectTotalDiscountSum = reflectTotalDiscountSum.add(reflectTotalDiscountSumTaxable);

		// 割引後の明細合計（保険項目）
		BigDecimal reflectTotalDiscountSumForIns = BigDecimal.valueOf(0);
		reflectTotalDiscountSumForIns = reflectTotalDiscountSumForIns.add(reflectTotalDiscountSumForInsNotTaxable);
		reflectTotalDiscountSumForIns = reflectTotalDiscountSumForIns.add(reflectTotalDiscountSumForInsTaxable);




		// 請求額＝割引後の明細合計
		BigDecimal subTotal =  reflectTotalDiscountSum;

		// 消費税
		BigDecimal tax = BigDecimal.valueOf(0);

		// 内税ではない（外税）
		if (accountSettingBean.getAccountSettingTax() == 0) {
			//消費税＝課税項目の合計×消費税÷100
			tax =  (reflectTotalDiscountSumTaxable.multiply(taxRate).divide(PERCENTAGE)).setScale(0,	BigDecimal.ROUND_DOWN);//切り捨て
		//内税
		} else {
			//消費税＝課税項目の合計×消費税÷(100＋消費税)
			tax =  reflectTotalDiscountSumTaxable.multiply(taxRate).divide(PERCENTAGE.add(taxRate), 0, BigDecimal.ROUND_DOWN);
			//請求額＝請求金額−消費税
			subTotal = subTotal.subtract(tax);
		}

		//bean更新

		//消費税
		pMedicalTemplate.setTax(tax);

		// 請求額
		pMedicalTemplate.setSubtotal(subTotal);
	}

	/**
	 * MedicalDetailBeanリスト内の同じ詳細項目をマージ
	 *
	 * @param list　対象MedicalDetailBeanリスト
	 * @param delList　データベース上で削除する必要のあるMedicalDetailBeanリスト
	 */
	public void mergeMedicalDetailItemList(List<MedicalDetailBean> list,
			List<MedicalDetailBean> delList) {

		// An empty list returns at once and leaves delList untouched.
		if(list.size()==0){
			return;
		}

		// Insertion order keeps each surviving line at the position where its key first appeared.
		LinkedHashMap<String, DetailItemMergeable> map = new LinkedHashMap<>();
		// Duplicates that carry an id collect here for deletion. Duplicates without one are merged
		// and simply dropped.
		List<DetailItemMergeable > tempDelList = new ArrayList<>();
		//詳細項目をマージ
		for (DetailItemMergeable bean : list ){
			//同項目の場合、合併
			mergeDetailItemMergeable(map, tempDelList, bean);
		}

		// delListのDetailItemMergeableをMedicalDetailBeanに変換し、delListに追加
		delList.addAll(convertMergeableToMedicalDetailBean(tempDelList));

		//mapの値をlistに設定
		list.clear();
		// The list is refilled with the surviving beans. These are the same objects that were in
		// the list, now carrying the merged counts.
		list.addAll(convertMergeableToMedicalDetailBean(map.values()));
	}

	/**
	 * 見積項目をマージ
	 *
	 * @param list 対象EstimateDetailBeanリスト
	 * @param delList 　データベース上で削除する必要のあるEstimateDetailBeanリスト
	 */
	public void mergeEstimateDetailItemList(List<EstimateDetailBean> list,
			List<EstimateDetailBean> delList) {

		// Same flow as mergeMedicalDetailItemList for estimate details. An empty list returns
		// without touching delList.
		if(list.size()==0){
			return;
		}

		LinkedHashMap<String, DetailItemMergeable> map = new LinkedHashMap<>();
		List<DetailItemMergeable> tempDelList = new ArrayList<>();
		//詳細項目をマージ
		for (DetailItemMergeable bean : list ){
			//同項目の場合、合併
			mergeDetailItemMergeable(map, tempDelList, bean);
		}

		// delListのDetailItemMergeableをEstimateDetailBeanに変換し、delListに追加
		delList.addAll(convertMergeableToEstimateDetailBean(tempDelList));

		//mapの値をlistに設定
		list.clear();
		// E.g. three lines with equal keys and counts 1, 2 and 3 leave one line with count 6. The
		// second and third go to delList when their ids are not empty.
		list.addAll(convertMergeableToEstimateDetailBean(map.values()));
	}

	/**
	 * マージ詳細項目
	 *
	 * @param map　対象ArrayMap
	 * @param delList　データベース上で削除する必要のあるDetailItemMergeableリスト
	 * @param bean　マージ対象DetailItemMergeable
	 */
	private void mergeDetailItemMergeable(LinkedHashMap<String, DetailItemMergeable> map,
			List<DetailItemMergeable> delList, DetailItemMergeable bean) {
		// Lines with equal item id, item number, item text, both flags, price and discount share a
		// key.
		String key = getMergekey(bean);
		//同項目の場合、合併
		if(map.containsKey(key)){
			// The first bean seen for a key absorbs later counts and keeps its other fields, its
			// id included.
			DetailItemMergeable existBean = map.get(key);
			BigDecimal sum = existBean.getCount().add(bean.getCount());
			existBean.setCount(sum);

			//マージ後不要なbeanを処理対象外に設定
			if(!CommonUtil.strIsEmpty(bean.getId())){
				// Only a duplicate with a non-empty id is queued for deletion. One with no id just
				// disappears from the result.
				delList.add(bean);
			}
		}
		//違う項目の場合、そのまま
		else{
			// The first occurrence of a key is stored as is.
			map.put(key, bean);
		}
	}

	/**
	 * マージ判定用のキーを取得する
	 *
	 * @param bean　対象DetailItemMergeable
	 * @return String key
	 */
	String getMergekey(DetailItemMergeable bean) {
		// Seven fields joined by tabs. Price and discount use toPlainString, so equal amounts at
		// different scales, such as 100 and 100.0, give different keys and are not merged.
		List<String> strings = new ArrayList<>();
		strings.add(bean.getMedicalItemId());
		strings.add(bean.getItemNo());
		strings.add(bean.getItem());
		strings.add(String.valueOf(bean.getTarget()));
		strings.add(String.valueOf(bean.getTaxable()));
		strings.add(bean.getPrice().toPlainString());
		strings.add(bean.getDiscount().toPlainString());

		StringBuilder builder = new StringBuilder();
		for (String string : strings) {
			builder.append(string).append("\t");
		}
		//タブ文字を削除
		builder.deleteCharAt(builder.length() - 1);
		// Only the tab after the last field is dropped, so a key of seven fields contains exactly
		// six tabs.
		return builder.toString();
	}

	/**
	 * DetailItemMergeableコレクションをMedicalDetailBeanリストに変換する
	 *
	 * @param collection　対象DetailItemMergeableコレクション
	 * @return List<MedicalDetailBean> detailBeans
	 */
	private List<MedicalDetailBean> convertMergeableToMedicalDetailBean(Collection<DetailItemMergeable> collection) {
		// Keeps only MedicalDetailBean entries, in the collection's order; other types are
		// skipped.
		List<MedicalDetailBean> detailBeans = new ArrayList<>();
		for (DetailItemMergeable detailItemMergeable : collection) {
			if(detailItemMergeable instanceof MedicalDetailBean){
				detailBeans.add((MedicalDetailBean)detailItemMergeable);
			}
		}

		return detailBeans;
	}

	/**
	 * DetailItemMergeableコレクションをEstimateDetailBeanリストに変換する
	 *
	 * @param collection 対象DetailItemMergeableコレクション
	 * @return List<EstimateDetailBean> detailBeans
	 */
	private List<EstimateDetailBean> convertMergeableToEstimateDetailBean(Collection<DetailItemMergeable> collection) {
		// Keeps only EstimateDetailBean entries, in the collection's order; other types are
		// skipped.
		List<EstimateDetailBean> detailBeans = new ArrayList<>();
		for (DetailItemMergeable detailItemMergeable : collection) {
			if(detailItemMergeable instanceof EstimateDetailBean){
				detailBeans.add((EstimateDetailBean)detailItemMergeable);
			}
		}

		return detailBeans;
	}

	/**
	 * Returns a price for a chart entry. Tax is added only when the account tax setting is 0 and
	 * the item is not found, has id -1, or is taxable. E.g. 1000.7 at rate 10 becomes 1000, then
	 * 1100.0, with no truncation after the tax. Every other case just truncates, giving 1000.
	 */
	public BigDecimal calculationKarteReference(BigDecimal pValue, Date pDay, String pClinicId, String pItemId) throws Exception {
		//アカウント設定取得
		AccountSettingBean accountSettingBean = getAccountSetting();

		//自動計算をする設定
		if (accountSettingBean.getAccountSettingTax() == 0) {

			//診療項目マスターから検索
			MedicalServiceItemBean medicalServiceItemBean = null;
			// An empty item id skips the lookup, so the bean stays null and tax is added. A
			// non-numeric id makes Integer.parseInt throw NumberFormatException.
			if(!pItemId.isEmpty()){
				MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
				medicalServiceItemBean = medicalServiceItemModel.getByItemId(pClinicId, Integer.parseInt(pItemId));
			}

			//項目なし、非表示、或いは課税項目のみ金額を計算
			if (medicalServiceItemBean == null || medicalServiceItemBean.getItemId() == -1 || medicalServiceItemBean.getTaxable() != 0 ) {
			//端数処理　切り捨て後に消費税を加算
				return calculationIncludingTaxInsurance(pValue.setScale(0, BigDecimal.ROUND_DOWN), new CommonCalculation().getTaxRate(pDay));
			}
		}

		//端数処理　切り捨ての場合
		return pValue.setScale(0, BigDecimal.ROUND_DOWN);
	}

	/**
	 * 消費税額を含む金額から消費税を抜き計算する<br>
	 * 計算式：金額 - ((金額 ÷ (100 + 消費税))×消費税)
	 *
	 * @param taxIncludedAmount    金額
	 * @param taxRate              消費税
	 * @return BigDecimal
	 */
	public static BigDecimal calculationExcludingTax(BigDecimal taxIncludedAmount, BigDecimal taxRate) {
		// 計算する
		return taxIncludedAmount.subtract(((taxIncludedAmount.divide(
				PERCENTAGE.add(taxRate),
				ROUNDDOWNTAX,
				BigDecimal.ROUND_DOWN))
				.multiply(taxRate)))
				.setScale(ROUNDEXCLUDINGTAX,
						BigDecimal.ROUND_UP);
	}


	/**
	 * 課税対象とする診療明細項目の金額を取得
	 *
	 * @param pIsInvoice 適格請求書対応有効フラグ (true：有効)
	 * @param pResultBean 金額集計情報Bean
	 * @return 課税対象とする診療明細項目の金額
	 */
	private static BigDecimal calculateTaxableAmount(boolean pIsInvoice,
			CalculationMedicalDetailSummaryBean pResultBean) {

		// Invoice mode returns the taxable sum without deposit offsets, e.g. 2750 with an offset
		// of 500 gives 2250. Otherwise it returns the taxable sum including offsets, which are
		// zero outside invoice mode.
		BigDecimal taxableAmount = BigDecimal.valueOf(0);

		// インボイス対応診療の場合
		if (pIsInvoice) {
			// 割引後の明細合計（課税項目+預り金相殺金額含む）- 割引済預り金相殺金額合計（課税項目）
			taxableAmount = pResultBean.getReflectTotalDiscountSumExcludingRvForTaxable();

			// 従来の診療の場合
		} else {
			// 割引後の明細合計（課税項目+預り金相殺金額含む）
			taxableAmount = pResultBean.getReflectTotalDiscountSumForTaxable();
		}

		return taxableAmount;
	}


	/**
	 * 課税対象とする値引（対応）を取得
	 *
	 * @param pMetaBean 診療情報Bean
	 * @param pIsInvoice 適格請求書対応有効フラグ (true：有効)
	 * @param pResultBean 金額集計情報Bean
	 * @return 課税対象とする値引（対応）
	 */
	private static BigDecimal calculateTaxableReduction(MetaBean pMetaBean,
			boolean pIsInvoice, CalculationMedicalDetailSummaryBean pResultBean) {

		// Stays 0 outside invoice mode, so there the whole header reduction counts as non-taxable.
		BigDecimal taxableReduction = BigDecimal.valueOf(0);


		if (pIsInvoice) {
			// 値引
			BigDecimal reduction = BigDecimal.valueOf(0);

			// Headers of other types keep a reduction of 0.
			if (pMetaBean instanceof MedicalBean) {
				reduction = ((MedicalBean)pMetaBean).getReduction();
			} else if (pMetaBean instanceof EstimateBean) {
				reduction = ((EstimateBean)pMetaBean).getReduction();
			}

			// 割引後の明細合計（預り金相殺以外）
			BigDecimal reflectTotalDiscountSumExcludingRv = pResultBean.getReflectTotalDiscountSumExcludingRv();

			// 明細合計（課税項目）（預り金相殺以外）
			BigDecimal reflectTotalDiscountSumExcludingRvForTaxable = pResultBean.getReflectTotalDiscountSumExcludingRvForTaxable();

			// 割引後の明細合計（預り金相殺以外）!=0の場合のみ計算（0の場合は、taxableReduction は0のまま）
			if (reflectTotalDiscountSumExcludingRv.compareTo(BigDecimal.valueOf(0)) != 0) {
				// 値引×割引後明細合計（課税項目）÷割引後明細合計（預り金相殺以外）
				taxableReduction = (reduction.multiply(reflectTotalDiscountSumExcludingRvForTaxable)).divide(
						reflectTotalDiscountSumExcludingRv, 0, BigDecimal.ROUND_DOWN);
			}
		}

		// Prorated by the taxable share without offsets and truncated, e.g. reduction 300 with
		// taxable 6000 of 9000 gives 200. A zero overall sum skips the division and returns 0.
		return taxableReduction;
	}


	/**
	 * 消費税を計算
	 *
	 * @param pMetaBean 診療情報Bean
	 * @param pTaxableAmount 値引後課税金額（対応）
	 * @param pTaxRate 消費税率
	 * @return 消費税
	 */
	private static BigDecimal calculateTax(MetaBean pMetaBean, BigDecimal pTaxableAmount, BigDecimal pTaxRate){
		// A header of any other type counts as exclusive tax.
		BigDecimal tax = BigDecimal.valueOf(0);

		// 税込受領
		int taxIncluded = 0;

		if (pMetaBean instanceof MedicalBean) {
			taxIncluded = ((MedicalBean)pMetaBean).getTaxIncluded();

		} else if (pMetaBean instanceof EstimateBean) {
			taxIncluded = ((EstimateBean)pMetaBean).getTaxIncluded();
		}

		// 外税の場合
		if(taxIncluded == 0){
			// 税＝値引後課税金額×消費税÷100
			tax = (pTaxableAmount.multiply(pTaxRate)).divide(PERCENTAGE, 0, BigDecimal.ROUND_DOWN);

			// 内税の場合
		} else {
			// 税＝値引後課税金額×消費税÷(100＋消費税)
			tax = (pTaxableAmount.multiply(pTaxRate)).divide(PERCENTAGE.add(pTaxRate), 0, BigDecimal.ROUND_DOWN);
		}

		// Both branches divide to scale 0 with truncation, so a taxable 99 at rate 10 gives tax 9,
		// and 109 inclusive gives 109 × 10 ÷ 110 = 9.9, which becomes 9.
		return tax;
	}

	/**
	 * 保険額を計算
	 *
	 * @param pMetaBean 診療情報Bean
	 * @param pIsInvoice 適格請求書対応有効フラグ
	 * @param pResultBean 金額集計情報Bean
	 * @param pTaxRate 消費税率
	 * @return 保険対象となる項目の合計
	 */
	private static BigDecimal calculateInsuranceTargetPrice(MetaBean pMetaBean,
			boolean pIsInvoice, CalculationMedicalDetailSummaryBean pResultBean, BigDecimal pTaxRate){

		// Returns 0 unless coverage is 1. A header of any other type keeps coverage 0.
		BigDecimal insuranceTargetPrice = BigDecimal.valueOf(0);

		int coverage = 0;
		int insuranceStatus = 0;
		int taxIncluded = 0;
		BigDecimal reduction = BigDecimal.valueOf(0);

		if (pMetaBean instanceof MedicalBean) {
			MedicalBean medicalBean = (MedicalBean)pMetaBean;
			// カバー対象である
			coverage = medicalBean.getCoverage();
			// 保険種別
			insuranceStatus = medicalBean.getInsuranceStatus();

			// 税込受領
			taxIncluded = medicalBean.getTaxIncluded();

			// 値引
			reduction = medicalBean.getReduction();

		} else if (pMetaBean instanceof EstimateBean) {
			EstimateBean estimateBean = (EstimateBean)pMetaBean;
			// カバー対象である
			coverage = estimateBean.getCoverage();
			// 保険種別
			insuranceStatus = estimateBean.getInsuranceStatus();

			// 税込受領
			taxIncluded = estimateBean.getTaxIncluded();

			// 値引
			reduction = estimateBean.getReduction();
		}

		// In invoice mode with status 1 or 3, the reduction is prorated over sums without offsets
		// and then split by tax flag before tax is applied. Every other covered case prorates over
		// sums with offsets.
		if(coverage == 1){
			// インボイス対応かつ保険種別が1か3の場合
			if (pIsInvoice &&
					(insuranceStatus == 1 || insuranceStatus == 3)) {

				// 割引後の明細合計（預り金相殺以外）
				BigDecimal reflectTotalDiscountSumExcludingRv = pResultBean.getReflectTotalDiscountSumExcludingRv();
				// 割引後の明細合計（保険項目）（預り金相殺以外）
				BigDecimal reflectTotalDiscountSumExcludingRvForInsurance = pResultBean.getReflectTotalDiscountSumExcludingRvForInsurance();

				// 保険適用対象の割引額
				BigDecimal discountForInsurance = calculateDiscountForInsurance(reflectTotalDiscountSumExcludingRv,
						reflectTotalDiscountSumExcludingRvForInsurance, reduction);

				// 請求対象保険＝社保か労災の場合の保険請求額計算
				insuranceTargetPrice = calculateInsuranceTargetPriceForInvoiceAnicomInsurance(pResultBean,
						discountForInsurance, taxIncluded, pTaxRate);

			} else {

				// 割引後の明細合計（預り金相殺含む）
				BigDecimal reflectTotalDiscountSum = pResultBean.getReflectTotalDiscountSum();
				// 割引後の明細合計（預り金相殺含む）（保険項目）
				BigDecimal reflectTotalDiscountSumForInsurance = pResultBean.getReflectTotalDiscountSumForInsurance();

				// 保険適用対象の割引額
				BigDecimal discountForInsurance = calculateDiscountForInsurance(reflectTotalDiscountSum,
						reflectTotalDiscountSumForInsurance, reduction);

				insuranceTargetPrice = calculateInsuranceTargetPriceForNotInvoice(pResultBean, discountForInsurance, taxIncluded, pTaxRate);
			}
		}

		// This is the base before the ratio and payoff cap that calculateInsuranceAmount applies.
		return insuranceTargetPrice;
	}


	/**
	 * 保険者負担額を計算（支払上限額がある場合は上限額までとする）
	 *
	 * @param pMetaBean 診療情報Bean
	 * @param pInsuranceTargetPrice 保険対象となる項目の合計
	 * @return 保険者負担額
	 */
	private BigDecimal calculateInsuranceAmount(MetaBean pMetaBean, BigDecimal pInsuranceTargetPrice) {

		// Stays 0 when coverage is not 1 or the header is of any other type.
		BigDecimal insuranceAmountFinal = BigDecimal.valueOf(0);

		int coverage = 0;
		BigDecimal ratio = BigDecimal.valueOf(0);
		int insuranceStatus = 0;

		if (pMetaBean instanceof MedicalBean) {
			MedicalBean medicalBean = (MedicalBean)pMetaBean;
			coverage = medicalBean.getCoverage();
			ratio = medicalBean.getRatio();
			insuranceStatus = medicalBean.getInsuranceStatus();

		} else if (pMetaBean instanceof EstimateBean) {
			EstimateBean estimateBean = (EstimateBean)pMetaBean;
			coverage = estimateBean.getCoverage();
			ratio = estimateBean.getRatio();
			insuranceStatus = estimateBean.getInsuranceStatus();
		}

		if(coverage == 1){
			// Uncapped insurer share, rounded by status as in getInsuranceAmount.
			BigDecimal insuranceAmount = getInsuranceAmount(pInsuranceTargetPrice, ratio, insuranceStatus);

			// 支払上限額
			BigDecimal payoffLimit = BigDecimal.valueOf(0);
			if (pMetaBean instanceof MedicalBean) {
				payoffLimit = getPayoffLimit((MedicalBean)pMetaBean);
			} else if (pMetaBean instanceof EstimateBean) {
				payoffLimit = getPayoffLimitForEstimate((EstimateBean)pMetaBean);
			}

			// 上限額が0の場合は上限なし
			if(payoffLimit.compareTo(new BigDecimal(0)) == 0){
				insuranceAmountFinal = insuranceAmount;
			} else {
				// A positive limit caps the share, e.g. a share of 8000 with a limit of 5000 gives
				// 5000. A zero limit means no cap.
				insuranceAmountFinal = insuranceAmount.min(payoffLimit);
			}
		}

		return insuranceAmountFinal;
	}


	/**
	 * 保険に適用する値引金額を取得
	 * @param reflectTotalDiscountSum 明細合計（割引後）（預り金相殺含む）
	 * @param reflectTotalDiscountSumForInsurance 明細合計（割引後）（保険項目）（預り金相殺含む）
	 * @param reduction 値引
	 * @return 保険に適用する値引金額
	 */
	private static BigDecimal calculateDiscountForInsurance(
	BigDecimal reflectTotalDiscountSum, BigDecimal reflectTotalDiscountSumForInsurance, BigDecimal reduction){

		// A zero overall sum returns 0 and avoids dividing by zero.
		BigDecimal discountForInsurance = BigDecimal.valueOf(0);

		// 診療項目の合計が0の場合は計算しない（discountForInsurance は０のまま）
		if (reflectTotalDiscountSum.compareTo(BigDecimal.valueOf(0)) != 0) {
			// 割引後明細合計（保険項目）÷ 割引後明細合計
			BigDecimal insuranceRatio = reflectTotalDiscountSumForInsurance.divide(reflectTotalDiscountSum, 16,BigDecimal.ROUND_HALF_UP);

			// 上記割合に値引を乗じる
			discountForInsurance = insuranceRatio.multiply(reduction);

			// 小数点以下を切り捨て
			discountForInsurance = discountForInsurance.setScale(0, BigDecimal.ROUND_DOWN);
		}

		// The share is taken to 16 decimals, then multiplied and truncated. E.g. insured 3000 of
		// 9000 with reduction 300 gives 0.3333333333333333 × 300 = 99.99999999999999, which
		// becomes 99 rather than 100.
		return discountForInsurance;
	}


	/**
	 * インボイス対応の保険請求以外の場合の保険計算
	 * @param resultBean 集計計算後明細一覧Bean
	 * @param discountForInsurance 値引額
	 * @param taxIncluded 税込フラグ
	 * @param taxRate 消費税率
	 * @return 保険計算結果
	 */
	private static BigDecimal calculateInsuranceTargetPriceForNotInvoice(CalculationMedicalDetailSummaryBean resultBean,
		BigDecimal discountForInsurance, int taxIncluded, BigDecimal taxRate) {

		// 消費税を加算した保険項目金額
		BigDecimal reflectTotalDiscountSumForInsAfterTax = BigDecimal.valueOf(0);

		// 税抜価格の場合
		if(taxIncluded == 0){
			// 割引後の明細合計（保険項目）の課税項目金額
			BigDecimal reflectTotalDiscountSumForInsTaxable =
					resultBean.getReflectTotalDiscountSumForInsTaxable();

			// 割引後の明細合計（保険項目）の非課税項目金額
			BigDecimal reflectTotalDiscountSumForInsNotTaxable =
					resultBean.getReflectTotalDiscountSumForInsNotTaxable();

			// 乗算用の倍率
			BigDecimal taxMultiply = (PERCENTAGE.add(taxRate)).divide(PERCENTAGE);

			// 割引後保険金額の課税項目金額の消費税込処理
			// reflectTotalDiscountSumForInsTaxable * taxMultiply 小数点以下は切り捨て
			reflectTotalDiscountSumForInsAfterTax = (reflectTotalDiscountSumForInsTaxable.multiply(taxMultiply)).setScale(0,BigDecimal.ROUND_DOWN);

			// 上記で算出された保険金の課税項目金額を保険金の非課税項目金額に足す
			reflectTotalDiscountSumForInsAfterTax = reflectTotalDiscountSumForInsAfterTax.add(reflectTotalDiscountSumForInsNotTaxable);

			// 税込価格の場合
		} else {
			//割引後の明細合計（保険項目）
			reflectTotalDiscountSumForInsAfterTax = resultBean.getReflectTotalDiscountSumForInsurance();
		}

		// 保険項目に適用する値引額を差し引く
		// For exclusive prices, taxable insured amounts get tax added and truncated before
		// non-taxable ones are added. Example: taxable 1000, non-taxable 500, rate 10 and discount
		// 150 give 1100 + 500 − 150 = 1450. Inclusive prices use the insured sum as is.
		return reflectTotalDiscountSumForInsAfterTax.subtract(discountForInsurance);
	}


	/**
	 * 保険計算（インボイス対応かつ請求対象保険＝社保か労災の場合）
	 *
	 * @param pResultBean 集計計算後明細一覧Bean
	 * @param pDiscountForInsurance 値引額
	 * @param pTaxIncluded 税込フラグ
	 * @param pTaxRate 消費税率
	 * @return 保険計算結果
	 */
	private static BigDecimal calculateInsuranceTargetPriceForInvoiceAnicomInsurance(
			CalculationMedicalDetailSummaryBean pResultBean, BigDecimal pDiscountForInsurance,
			int pTaxIncluded, BigDecimal pTaxRate) {

		// 請求額
		BigDecimal insuranceTargetPrice = BigDecimal.valueOf(0);

		// 割引後の明細合計（預り金相殺以外）（保険項目）
		BigDecimal reflectTotalDiscountSumExcludingRvForInsurance =
				pResultBean.getReflectTotalDiscountSumExcludingRvForInsurance();

		// 税抜き金額の場合
		if(pTaxIncluded == 0){
			// 割引後の明細合計（預り金相殺以外）（保険項目）の課税項目金額
			BigDecimal reflectTotalDiscountSumExcludingRvForInsTaxable =
					pResultBean.getReflectTotalDiscountSumExcludingRvForInsTaxable();

			// 割引後の明細合計（預り金相殺以外）（保険項目）の非課税項目金額
			BigDecimal reflectTotalDiscountSumExcludingRvForInsNotTaxable =
					pResultBean.getReflectTotalDiscountSumExcludingRvForInsNotTaxable();


			// Splits the insured reduction in proportion to the insured taxable share. A zero
			// insured sum leaves it all on the non-taxable part. E.g. reduction 150 with taxable
			// 1000 of 1500 gives 100 and 50. Then (1000 − 100) × 1.1 = 990 plus 500 − 50 = 450
			// gives 1440; the non-invoice path gives 1450 for the same inputs because it takes the
			// reduction after tax.
			BigDecimal discountForInsTaxable = BigDecimal.valueOf(0);

			// 割引後明細合計(保険項目) 0以外の場合
			if (reflectTotalDiscountSumExcludingRvForInsurance.compareTo(BigDecimal.valueOf(0)) != 0) {
				// 値引額 × 割引後明細合計（保険項目）課税項目 ÷ 割引後明細合計（保険項目）
				discountForInsTaxable = (pDiscountForInsurance.multiply(reflectTotalDiscountSumExcludingRvForInsTaxable))
						.divide(reflectTotalDiscountSumExcludingRvForInsurance,
								0, BigDecimal.ROUND_DOWN);
			}

			// 非課税項目に適用する値引額
			BigDecimal discountForInsNotTaxable = pDiscountForInsurance.subtract(discountForInsTaxable);

			// 値引後明細合計（保険項目）課税 - 値引項目（課税項目）
			BigDecimal insuranceTaxableExcludingDiscounts = reflectTotalDiscountSumExcludingRvForInsTaxable.subtract(discountForInsTaxable);

			// 値引後明細合計（保険項目）非課税項目 - 値引項目
			BigDecimal insuranceNotTaxableExcludingDiscounts = reflectTotalDiscountSumExcludingRvForInsNotTaxable.subtract(discountForInsNotTaxable);

			// 乗算用の倍率
			BigDecimal taxMultiply = (PERCENTAGE.add(pTaxRate)).divide(PERCENTAGE);

			// 値引後明細合計（保険項目）課税項目 × 消費税(1.1など)
			BigDecimal insuranceTaxableIncludedTax = (insuranceTaxableExcludingDiscounts.multiply(taxMultiply)).setScale(0,BigDecimal.ROUND_DOWN);
			// 保険請求額計
			insuranceTargetPrice = insuranceTaxableIncludedTax.add(insuranceNotTaxableExcludingDiscounts);

			// 税込価格の場合
		} else {
			//保険請求額 = 割引後の明細合計金額（保険項目）（預り金相殺以外）- 歩引き金額
			insuranceTargetPrice = reflectTotalDiscountSumExcludingRvForInsurance.subtract(pDiscountForInsurance);
		}

		// With tax-included pricing, the result is the insured sum without offsets minus the
		// insured reduction, e.g. 1500 − 150 = 1350.
		return insuranceTargetPrice;
	}

}
