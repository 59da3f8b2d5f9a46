package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class KartePrint{

    /**
     * Passed to the model so recent-mode lookups can also return records of deleted kartes.
     */
    private boolean mIsIncludingDeletedKarte = false; //削除済カルテを含むか

	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null; // 履歴表示対応用

    /**
     * Selects the history response as the data source instead of a fresh database query.
     */
    private boolean mIsKarteHistory = false; // 履歴表示かどうかを判断するFlg (履歴表示→true, 未表示→false)

    /**
     * 給餌情報可搬型を利用しメッセージ文字列を生成する
     *
     */
	private String getMealMessage(ActionBean actionBean, TreeMap<String, ArrayList<ActionBean>> plans) throws Exception {

		ArrayList<String> list = new ArrayList<String>();

		//給餌計画
		if(actionBean != null && !CommonUtil.strIsEmpty(actionBean.getTextForGroup())){
			// The meal plan text leads the message ahead of all scheduled plans, and is skipped
			// when the bean or its text is absent.
			list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_meal_text")) + actionBean.getTextForGroup());
		}

		//給餌関連予定
		for(String planId : plans.keySet()){

			ArrayList<String> mealList = new ArrayList<String>();
			ArrayList<ActionBean> actionBeanList = plans.get(planId);
			// Each plan group is keyed by plan ID, and its first entry supplies the plan-level
			// fields: dates, performer, status, anomaly, drinking water and remarks. A group with
			// an empty list would throw here, so every group must hold at least one action.
			ActionBean bean = actionBeanList.get(0);

			//予定日付
			String planDateTime = CommonKartePrint.getDateTime(bean.getPlanDate(), bean.getPlanTime());
			if(!planDateTime.isEmpty()){
				mealList.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_plan_date")) + planDateTime);
			}

			//実施情報
			ArrayList<String> performance = new ArrayList<String>();

			//実施日付
			String resultDateTime = CommonKartePrint.getDateTime(bean.getResultDate(), bean.getResultTime());
			if(!resultDateTime.isEmpty()){
				performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_result_date")) + resultDateTime);
			}

			//実施者
			if(!CommonUtil.strIsEmpty(bean.getActionedBy())){
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(bean.getTargetContractNo(), bean.getActionedBy(), bean.getActionedByName());
				performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_actionedBy")) + staffName);
			}

			//確認者
			if(!CommonUtil.strIsEmpty(actionBean.getCheckedByName())){
				performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_checkedBy")) + actionBean.getCheckedByName());
			}

			//ステータス
			if(!CommonUtil.strIsEmpty(bean.getEventStatus())){
				// Only status "02" (stopped) and "03" (completed) print a label. Any other status
				// adds nothing.
				if(bean.getEventStatus().equals("02")){
					performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
				}else if(bean.getEventStatus().equals("03")){
					performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
				}
			}

			//特記事項
			if(!CommonUtil.strIsEmpty(bean.getAnomaly()) && bean.getAnomaly().equals("1")){
				performance.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
			}

			// The performance details are joined into a single line, which is added only if at
			// least one of them is present.
			if(performance.size() > 0){
				mealList.add(CommonUtil.join(performance, KikiApplication.Message.getMessage("Common_BlankEm")));
			}

			//医療項目
			for(ActionBean action : actionBeanList){

				ArrayList<String> item = new ArrayList<String>();

				//医療項目
				if(actionBeanList.size() >= 2){

					//カルテラベル名を優先して表示
					String itemName = CommonKartePrint.getItemNameByHistoryForMedicalServiceItem(action.getSelectValue(), action.getSelectIndexInteger(), action.getSelectKarteLabel(), action.getTargetContractNo());
					item.add(itemName);
				}

				//回数
				if(!CommonUtil.strIsEmpty(action.getNum())){
					item.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_count")) + action.getNum());
				}

				//量
				if(!CommonUtil.strIsEmpty(action.getPlanVolume()) || !CommonUtil.strIsEmpty(action.getVolume())){

					ArrayList<String> volume = new ArrayList<String>();

					volume.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_meal_volume")) + action.getPlanVolume() + KikiApplication.Message.getMessage("EHR_label_meal_volume_unit"));
					volume.add(KikiApplication.Message.getMessage("EHR_label_meal_right"));
					volume.add(action.getVolume() + KikiApplication.Message.getMessage("EHR_label_meal_volume_unit"));

					item.add(CommonUtil.join(volume, KikiApplication.Message.getMessage("Common_BlankEm")));
				}

				if(item.size() > 0){
					// Item parts are joined with two full-width spaces written inline, not taken
					// from a message key.
					mealList.add(CommonUtil.join(item, "　　"));
				}
			}

			//飲水
			if(!CommonUtil.strIsEmpty(bean.getPlanDrinkingWater())
			|| !CommonUtil.strIsEmpty(bean.getPlanDrinkingWaterText())
			|| !CommonUtil.strIsEmpty(bean.getResultDrinkingWater())){


				ArrayList<String> drinking = new ArrayList<String>();

				// The planned drinking-water label is always added once any of the three drinking
				// fields is set. The result label always follows the arrow label.
				drinking.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_meal_drinking_water")) + MasterModel.getDisplayLabel("drinkingWaterPlan", bean.getTargetContractNo(), bean.getPlanDrinkingWaterInteger()));

				if(!CommonUtil.strIsEmpty(bean.getPlanDrinkingWaterText())){
					drinking.add(bean.getPlanDrinkingWaterText());
				}
				drinking.add(KikiApplication.Message.getMessage("EHR_label_meal_right"));
				drinking.add(MasterModel.getDisplayLabel("drinkingWaterResult", bean.getTargetContractNo(), bean.getResultDrinkingWaterInteger()));

				mealList.add(CommonUtil.join(drinking, KikiApplication.Message.getMessage("Common_BlankEm")));

			}

			//備考
			if(!CommonUtil.strIsEmpty(bean.getText())){
				mealList.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_meal_text")) + bean.getText());
			}

			// Each plan's lines are collapsed into one entry of the outer list.
			list.add(CommonUtil.join(mealList, KikiApplication.Message.getMessage("EHR_label_changeline")));
		}

        // Lines within one plan are joined by line breaks. Separate plans are split by a break,
        // the plan separator, and another break, so every plan starts on its own block.
        return CommonUtil.join(list, KikiApplication.Message.getMessage("EHR_label_changeline")+
                                             KikiApplication.Message.getMessage("EHR_plan_separator")+
                                             KikiApplication.Message.getMessage("EHR_label_changeline"));
	}

/**
     * 身体計測PDF作成
     *
     * @param karteId DB上のカルテID
     * @param retrieveType 各種出力項目のフラグ情報
     * @return 身体計測情報可搬型
     * @throws Exception
     */
	private KarteViewReportByMedicalSubjects createSomatometryPDF(String karteId, Map<String, Object> retrieveType) throws Exception{

        // The section is built when the somatometry flag is set or when all examinations are
        // requested. Otherwise null is returned.
        if(isCreatePDF("somatometry", retrieveType) || isExaminationAll(retrieveType)){

			List<SomatometryBean> somatometryList = null;

			// In history mode the records come from the loaded history response, not the database.
			// They are filtered to this karte and sorted, so mKarteHistoryBean must already be set
			// whenever this flag is true.
			if(mIsKarteHistory){ // 履歴表示時

				// 履歴情報をBeanから取得しなおす
				somatometryList = mKarteHistoryBean.getSomatometryBeanList().stream()
											   .filter(bean -> bean.getKarteId().equals(karteId))
			                                   .sorted(getSomatometryListComparator())
			                                   .collect(Collectors.toList());

			}else{ // 直近時

                // 削除済カルテを含むかを指定して取得します。
	            SomatometryModel somatometryModel = new SomatometryModel(KikiApplication.getAuthInfo());
	            // Records for deleted kartes are included only when mIsIncludingDeletedKarte is
	            // set.
	            somatometryList = somatometryModel.getSomatometryListByKarteId(karteId, mIsIncludingDeletedKarte);

        	}

        	KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();

            // When no records are found, the returned report has no category name, code or
            // entries, but it is not null. Null is returned only when this section is not
            // requested.
            if(somatometryList.size() > 0){

                ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();

                karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_somatometry")); // 身体計測
                // Category code "A" pairs with KarteViewReportByCategoryA entries.
                karteViewReportByMedicalSubjects.setCategoryKbn("A"); // 分類区分
                for(SomatometryBean somatometryBean : somatometryList){
                    StringBuilder sb = new StringBuilder();
                    KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
                    ArrayList<String> list = new ArrayList<String>();

                    //予定
                    String planDateTime = CommonKartePrint.getDateTime(somatometryBean.getPlanSomatometryDate(), somatometryBean.getPlanSomatometryTime());
                    if(!planDateTime.isEmpty()){
                        list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_plan_date")) + planDateTime);
                    }

                    // 測定日時
                    String measurementDateTime = CommonKartePrint.getDateTime(somatometryBean.getSomatometryDate(), somatometryBean.getSomatometryTime());
                    if(!measurementDateTime.isEmpty()){
                        list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_date")) + measurementDateTime);
                    }

                    //測定者
                    if(!CommonUtil.strIsEmpty(somatometryBean.getActionedBy())){
                        String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(somatometryBean.getTargetContractNo(), somatometryBean.getActionedBy(), somatometryBean.getActionedByName());
                        list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_actionedBy")) + staffName);
                    }

                    //確認者
                    if(!CommonUtil.strIsEmpty(somatometryBean.getCheckedByName())){
                        // The displayed name is resolved from the checker ID through the history
                        // label, even though the presence test above uses the stored name.
                        String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(somatometryBean.getTargetContractNo(), somatometryBean.getCheckedBy(), somatometryBean.getCheckedByName());
                        list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_checkedBy")) + staffName);
                    }

                    //ステータス
                    if(!CommonUtil.strIsEmpty(somatometryBean.getEventStatus())){
                        if(somatometryBean.getEventStatus().equals("02")){ // 中止
                            list.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
                        }else if(somatometryBean.getEventStatus().equals("03")){ // 完了
                            list.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
                        }
                    }

                    //特記事項
                    if(   !CommonUtil.strIsEmpty(somatometryBean.getAnomaly())
                       && somatometryBean.getAnomaly().equals("1")){ // 特記事項が選択されている場合のみ特記事項と表示する
                        list.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
                    }

                    if(list.size() > 0){
                        // The header fields are joined with two full-width spaces. When none of
                        // them is set, the text begins directly with the separator from the
                        // measurement message.
                        sb.append(CommonUtil.join(list, "　　"));
                    }

                    sb.append(getSomatometryMessage(somatometryBean));

                    bean.setText(sb.toString());
                    // Photo information is built from the record's path, animal ID and contract
                    // number.
                    bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(somatometryBean.getPath(), somatometryBean.getAnimalId(), somatometryBean.getTargetContractNo())); // 写真情報，アニマルID，契約番号

                    karteViewReportByCategory.add(bean);
                }
                karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
            }

	        return karteViewReportByMedicalSubjects;
	    }
	    return null;
	}

	/**
	 * 身体計測のメッセージ文字列を生成
	 *
	 */
	private String getSomatometryMessage(SomatometryBean somatometryBean) throws Exception{

		ArrayList<String> messages = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();

		//体重
		if(!CommonUtil.strIsEmpty(somatometryBean.getSomatometryWeight())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_weight")) + somatometryBean.getSomatometryWeight() + KikiApplication.Message.getMessage("EHR_label_somatometry_weightunit"));
		}

		//体温
		if(!CommonUtil.strIsEmpty(somatometryBean.getBodyTemperature())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_bodytemperature")) + somatometryBean.getBodyTemperature() + KikiApplication.Message.getMessage("EHR_label_somatometry_bodytemperatureunit"));
		}

		//BCS
		if(!CommonUtil.strIsEmpty(somatometryBean.getSomatometryBcs())){
			// BCS is the only master-coded item that is dropped when its label lookup comes back
			// empty. The other coded items print their label label-text as returned.
			String bcs = MasterModel.getDisplayLabel("bcs", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(somatometryBean.getSomatometryBcs()));
			if(!CommonUtil.strIsEmpty(bcs)){
				messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_bcs")) + bcs);
			}
		}

		//呼吸数
		if(!CommonUtil.strIsEmpty(somatometryBean.getBreathingRate())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_breathingrate")) + somatometryBean.getBreathingRate() + KikiApplication.Message.getMessage("EHR_label_somatometry_breathingrateunit"));
		}

		//呼吸態勢
		if(!CommonUtil.strIsEmpty(somatometryBean.getWayOfRespiration())){
			ArrayList<String> wayOfRespirationList = new ArrayList<String>();
			// Multi-valued findings are stored as comma-separated codes. Each code is mapped
			// through the contract's master list, so "1,3" becomes two labels joined by the blank
			// separator. Codes are not trimmed before parsing.
			String[] wayOfRespirationArray = somatometryBean.getWayOfRespiration().split(",");
			for(String value : wayOfRespirationArray){
				wayOfRespirationList.add(MasterModel.getDisplayLabel("respiratoryPattern", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_wayofrespiration")) + CommonUtil.join(wayOfRespirationList, KikiApplication.Message.getMessage("Common_BlankSepalator")));
		}

		//可視粘膜
		if(!CommonUtil.strIsEmpty(somatometryBean.getVisibleMucousMembrane())){
			ArrayList<String> visibleMucousMembraneList = new ArrayList<String>();
			String[] visibleMucousMembraneArray = somatometryBean.getVisibleMucousMembrane().split(",");
			for(String value : visibleMucousMembraneArray){
				visibleMucousMembraneList.add(MasterModel.getDisplayLabel("visibleMucousMembrane", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_visiblemucousmembrane")) + CommonUtil.join(visibleMucousMembraneList, KikiApplication.Message.getMessage("Common_BlankSepalator")));
		}

		//CRT
		if(!CommonUtil.strIsEmpty(somatometryBean.getCrt())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_crt")) + MasterModel.getDisplayLabel("CRT", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(somatometryBean.getCrt())));
		}

		//心拍数
		if(!CommonUtil.strIsEmpty(somatometryBean.getHeartRate())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_heartrate")) + somatometryBean.getHeartRate() + KikiApplication.Message.getMessage("EHR_label_somatometry_heartrateunit"));
		}

		//心音
		if(!CommonUtil.strIsEmpty(somatometryBean.getHeartSound())){
			ArrayList<String> heartSoundList = new ArrayList<String>();
			String[] heartSoundArray = somatometryBean.getHeartSound().split(",");
			for(String value : heartSoundArray){
				heartSoundList.add(MasterModel.getDisplayLabel("cardiacSound", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_heartsound")) + CommonUtil.join(heartSoundList, KikiApplication.Message.getMessage("Common_BlankSepalator")));
		}

		//肺音
		if(!CommonUtil.strIsEmpty(somatometryBean.getLungSound())){
			ArrayList<String> lungSoundList = new ArrayList<String>();
			String[] lungSoundArray = somatometryBean.getLungSound().split(",");
			for(String value : lungSoundArray){
				lungSoundList.add(MasterModel.getDisplayLabel("pulmonarySound", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_lungSound")) + CommonUtil.join(lungSoundList, KikiApplication.Message.getMessage("Common_BlankSepalator")));
		}

		//脱水
		if(!CommonUtil.strIsEmpty(somatometryBean.getDehydration())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_dehydration")) + MasterModel.getDisplayLabel("dehydration", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(somatometryBean.getDehydration())));
		}

		//股動脈の触診（PFA）
		if(!CommonUtil.strIsEmpty(somatometryBean.getPfa())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_pfa")) + MasterModel.getDisplayLabel("crotchPressure", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(somatometryBean.getPfa())));
		}

		//所見のあるリンパ節
		if(!CommonUtil.strIsEmpty(somatometryBean.getYmphNode())){
			ArrayList<String> ymphNodeList = new ArrayList<String>();
			String[] ymphNodeArray = somatometryBean.getYmphNode().split(",");
			for(String value : ymphNodeArray){
				ymphNodeList.add(MasterModel.getDisplayLabel("bodySurfaceLymphNode", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_ymphnode")) + CommonUtil.join(ymphNodeList, KikiApplication.Message.getMessage("Common_BlankSepalator")));
		}

		//腹部の触診
		if(!CommonUtil.strIsEmpty(somatometryBean.getAbdomenPalpation())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_abdomenpalpation")) + MasterModel.getDisplayLabel("palpationOfAbdomen", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(somatometryBean.getAbdomenPalpation())));
		}

		//その他所見
		if(!CommonUtil.strIsEmpty(somatometryBean.getOther())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_other")) + somatometryBean.getOther());
		}

		//備考
		if(!CommonUtil.strIsEmpty(somatometryBean.getText())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_memo")) + somatometryBean.getText());
		}

		if(messages.size() > 0){
			// The block starts with its own separator so the measurements follow on from the
			// header line built by the caller. When no measurement is set, this returns an empty
			// string and nothing extra is appended.
			sb.append(KikiApplication.Message.getMessage("EHR_item_separator_changeline") + CommonUtil.join(messages, KikiApplication.Message.getMessage("EHR_item_separator_changeline")));
		}

		return sb.toString();
	}

}
