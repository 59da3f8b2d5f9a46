/*
 * Builds the report beans used for printing. Hospital, animal, keeper and inspection-reference
 * data are read through the model classes, copied into report types by a JSON round trip, and then
 * given display text. Code fields become labels through MasterMap, looked up by the record's
 * target contract number and a category name, so the contract number must be set before those
 * lookups. Private helpers derive the closing-day text and the Karte number prefix, and getBSize
 * normalises a paper-size code; every method is static.
 */
package com.belnonex.jp.kiki.print;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.PhotoBean;
import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.InspectionReference;
import com.belnonex.jp.kiki.bean.report.InspectionReferenceDetail;
import com.belnonex.jp.kiki.bean.report.Keeper;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.PhotoModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * PrintUtil
 */
public final class PrintUtil {
    /**
     * Closing day message keys
     */
    private static final String CLOSING_DAY_MON = "Patientregistrationcard_Closing_Day_Mon";
    /**
     * Together with the Monday key above, these are message keys for the closing-day codes 0 to 7
     * used in getClosingDayStr: Monday through Sunday, then holiday.
     */
    private static final String CLOSING_DAY_TUE = "Patientregistrationcard_Closing_Day_Tue";
    private static final String CLOSING_DAY_WED = "Patientregistrationcard_Closing_Day_Wed";
    private static final String CLOSING_DAY_THU = "Patientregistrationcard_Closing_Day_Thu";
    private static final String CLOSING_DAY_FRI = "Patientregistrationcard_Closing_Day_Fri";
    private static final String CLOSING_DAY_SAT = "Patientregistrationcard_Closing_Day_Sat";
    private static final String CLOSING_DAY_SUN = "Patientregistrationcard_Closing_Day_Sun";
    private static final String CLOSING_DAY_HOLIDAY = "Patientregistrationcard_Closing_Day_Holiday";

    /**
     * PrintUtil constructor.
     */
    private PrintUtil() {
    }

    /**
     * Get corresponding printer paper size.
     * @param size print size
     * @return printer paper size
     */
    public static int getBSize(int size) {
        // Only 1 and 3 pass through unchanged. Every other value, including 0, 2 and negatives,
        // becomes 1, so getBSize(2) returns 1.
        switch (size) {
            case 1:
            case 3:
                return size;
            default:
                return 1;
        }
    }

    /**
     * Create Hospital Bean.
     *
     * @return Hospital bean
     */
    public static Hospital createReportHospitalBean() throws Exception {
        // Base hospital data comes from the model built with the current auth info; closing days
        // are then added from a detail record.
        final HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        final Hospital reportHospitalBean = hospitalModel.getReportHospitalData();
        final HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
        // Closing day
        final HospitalDetailBean hospitalDetailBean = hospitalDetailModel.getHospitalDetail(3);
        // With no detail record, the bean is returned without closing-day values.
        if (hospitalDetailBean != null) {
            // The kind value holds comma-separated day codes that are turned into label text,
            // while the extended kind value is copied as free text.
            reportHospitalBean.setClosingDay(getClosingDayStr(hospitalDetailBean.getKindValue()));
            reportHospitalBean.setClosingDayText(hospitalDetailBean.getExtendKindValue());
        }
        return reportHospitalBean;
    }

    /**
     * create animal bean.
     *
     * @param animalId animalId
     * @param masterMap MasterMap
     * @return animal bean
     * @throws Exception exception
     */
    public static Animal createReportAnimalBean(final String animalId, final MasterMap masterMap) throws Exception {
        // get DB data
        final AnimalModel model = new AnimalModel();
        final Animal reportAnimalBean = new Animal();
        final AnimalBean animalBean = model.getAnimalInfo(animalId);
        // The JSON round trip copies the properties that match by name from AnimalBean into the
        // report Animal.
        CommonUtil.setJsonToBean(CommonUtil.beanToJson(animalBean), reportAnimalBean);
        // Main target contract number and Karte number prefix
        reportAnimalBean.setTargetContractNo(animalBean.getTargetContractNo());
        // The prefix lookup and all label lookups below are keyed on this contract number, so it
        // must be set first.
        reportAnimalBean.setKarteNoPrefix(getKarteNoPrefix(reportAnimalBean.getTargetContractNo()));
        // the master table content
        reportAnimalBean.setSpeciesStr(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "species", reportAnimalBean.getSpecies()));
        reportAnimalBean.setVariety(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "variety", reportAnimalBean.getVariety()));
        reportAnimalBean.setFurColor(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "coatColor", reportAnimalBean.getFurColor()));
        reportAnimalBean.setSex(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "sex", reportAnimalBean.getSex()));
        reportAnimalBean.setSizeStr(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "size", reportAnimalBean.getSize()));
        reportAnimalBean.setCharacterStr(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "personality", reportAnimalBean.getCharacter()));
        reportAnimalBean.setObtainRouteStr(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "acquisition", reportAnimalBean.getObtainRoute()));
        reportAnimalBean.setLifeEnvironmentStr(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "livingEnvironment", reportAnimalBean.getLifeEnvironment()));
        reportAnimalBean.setDailyMealStr(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "dietary", reportAnimalBean.getDailyMeal()));
        // All three type codes use the same patientProperty category.
        reportAnimalBean.setType1Str(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "patientProperty", reportAnimalBean.getType1()));
        reportAnimalBean.setType2Str(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "patientProperty", reportAnimalBean.getType2()));
        reportAnimalBean.setType3Str(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "patientProperty", reportAnimalBean.getType3()));
        reportAnimalBean.setPrimaryDoctorStr(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "staff", reportAnimalBean.getPrimaryDoctorId()));
        reportAnimalBean.setStopReason(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "suspension", reportAnimalBean.getStopReason()));
        reportAnimalBean.setCommodityNameStr(masterMap.getLabel(reportAnimalBean.getTargetContractNo(), "insurance", reportAnimalBean.getCommodityName()));

        // Next Visit Date
        final AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
        // Two appointment sources are consulted, and the earlier of the two dates becomes the next
        // visit.
        final AppointmentBean appointmentBean = appointmentModel.getNextAppointmentDate(reportAnimalBean.getId());
        Date appointmentDate = null;
        if (appointmentBean != null) {
            appointmentDate = appointmentBean.getAppointmentDate();
        }
        // get next Appointment-Date.
        final AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel();
        final AnicomGoAppointmentBean anicomGoAppointmentBean = anicomGoAppointmentModel.getNextAppointmentDate(reportAnimalBean.getId());
        Date anicomGoAppointmentDate = null;
        if (anicomGoAppointmentBean != null) {
            anicomGoAppointmentDate = anicomGoAppointmentBean.getReserveDate();
        }
        Date nextVisitDate = null;
        // For example, an appointment on the 10th and a reservation on the 5th give the 5th. Equal
        // dates give the appointment date because before is false, and if both are missing nothing
        // is set.
        if (!(appointmentDate == null && anicomGoAppointmentDate == null)) {
            if (appointmentDate == null) {
                nextVisitDate = anicomGoAppointmentDate;
            } else if (anicomGoAppointmentDate == null) {
                nextVisitDate = appointmentDate;
            } else if (anicomGoAppointmentDate.before(appointmentDate)) {
                nextVisitDate = anicomGoAppointmentDate;
            } else {
                nextVisitDate = appointmentDate;
            }
        }
        // When no date exists, the field keeps whatever the JSON copy placed there.
        if (nextVisitDate != null) {
            reportAnimalBean.setNextVisitedDate(nextVisitDate);
        }

        // photo
        final PhotoModel photoModel = new PhotoModel();
        // The photo is fetched only when a photo id is present; a null or empty id leaves the
        // photo unset.
        if (!StringUtils.isEmpty(reportAnimalBean.getPhotoId())) {
            final PhotoBean photoBeen = photoModel.getPhotoInfo(reportAnimalBean.getTargetContractNo(),
                    reportAnimalBean.getPhotoId());
            reportAnimalBean.setAnimalPhoto(photoBeen.getFile());
        }

        return reportAnimalBean;
    }

    /**
     * create keeper bean.
     *
     * @param keeperId keeperId
     * @param masterMap MasterMap
     * @return keeper bean
     * @throws Exception exception
     */
    public static Keeper createReportKeeperBean(final String keeperId, final MasterMap masterMap) throws Exception {
        // DB data
        final KeeperModel model = new KeeperModel();
        final Keeper reportKeeperBean = new Keeper();
        final KeeperBean keeperBean = model.getKeeperInfo(keeperId);
        // Copies the keeper record into the report type by matching property names, as for
        // animals.
        CommonUtil.setJsonToBean(CommonUtil.beanToJson(keeperBean), reportKeeperBean);
        // Main target contract number
        reportKeeperBean.setTargetContractNo(keeperBean.getTargetContractNo());
        // the master table content
        reportKeeperBean.setVisitReasonStr(masterMap.getLabel(reportKeeperBean.getTargetContractNo(), "chance", reportKeeperBean.getVisitReason()));
        reportKeeperBean.setJobStr(masterMap.getLabel(reportKeeperBean.getTargetContractNo(), "job", reportKeeperBean.getJob()));
        reportKeeperBean.setType1Str(masterMap.getLabel(reportKeeperBean.getTargetContractNo(), "ownerProperty", reportKeeperBean.getType1()));
        reportKeeperBean.setType2Str(masterMap.getLabel(reportKeeperBean.getTargetContractNo(), "ownerProperty", reportKeeperBean.getType2()));
        reportKeeperBean.setType3Str(masterMap.getLabel(reportKeeperBean.getTargetContractNo(), "ownerProperty", reportKeeperBean.getType3()));
        reportKeeperBean.setDiscountStr(masterMap.getLabel(reportKeeperBean.getTargetContractNo(), "discount", reportKeeperBean.getDiscount()));

        return reportKeeperBean;
    }

    /**
     * create inspection reference bean.
     *
     * @param inspectionReferenceId inspectionReferenceId
     * @return inspection reference bean
     * @throws SQLException exception
     */
    public static InspectionReference createInspectionReferenceBean(final String inspectionReferenceId) throws SQLException {
        // DB data
        final InspectionReferenceModel model = new InspectionReferenceModel();
        final InspectionReference reportInspectionReference = new InspectionReference();
        // The record is read by id and copied through its own JSON form, with no label lookups.
        final InspectionReferenceBean inspectionReferenceBean = model.getDBData(inspectionReferenceId);
        reportInspectionReference.setFromJSON(inspectionReferenceBean.toJSON());

        return reportInspectionReference;
    }

    /**
     * create inspection reference data bean.
     *
     * @param inspectionReferenceDetailBean inspection reference detail data
     * @return inspection reference detail bean
     */
    public static InspectionReferenceDetail createInspectionReferenceDetailBean(
            final InspectionReferenceDetailBean inspectionReferenceDetailBean) {
        final InspectionReferenceDetail reportInspectionReferenceDetail = new InspectionReferenceDetail();
        // Converts an already loaded detail bean without any database access.
        reportInspectionReferenceDetail.setFromJSON(inspectionReferenceDetailBean.toJSON());

        return reportInspectionReferenceDetail;
    }

    /**
     * Get Closing Day Str.
     *
     * @param closingDay closing day
     * @return Closing Day Str
     */
    private static String getClosingDayStr(final String closingDay) {
        // An empty string means no closing day and returns empty text before split and parseInt
        // run.
        if (closingDay.equals("")) {
            return "";
        }
        final StringBuilder closingDayStr = new StringBuilder();
        // For example, "0,6" splits into 0 and 6, giving the Monday label followed directly by the
        // Sunday label with no separator between them.
        final String[] closingDayArr = closingDay.split(",");
        for (String value : closingDayArr) {
            // Each piece must be a bare integer; a piece with a space, such as " 6", makes
            // parseInt throw NumberFormatException.
            switch (Integer.parseInt(value)) {
                case 0: {
                    closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_MON));
                    break;
                }
                case 1: {
                    closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_TUE));
                    break;
                }
                case 2: {
                    closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_WED));
                    break;
                }
                case 3: {
                    closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_THU));
                    break;
                }
                case 4: {
                    closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_FRI));
                    break;
                }
                case 5: {
                    closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_SAT));
                    break;
                }
                case 6: {
                    closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_SUN));
                    break;
                }
                case 7: {
                    closingDayStr.append(KikiApplication.Message.getMessage(CLOSING_DAY_HOLIDAY));
                    break;
                }
                // Codes outside 0 to 7 add nothing.
                default:
            }
        }
        return closingDayStr.toString();
    }

    /**
     * KarteNoPrefix
     *
     * @param targetContractNo target contract number
     * @return Karte number prefix, or an empty string outside a centralized customer group
     */
    private static String getKarteNoPrefix(String targetContractNo) throws SQLException {
        // Outside a centralized customer group no prefix applies, and the empty string is
        // returned.
        if (!CommonUtil.isCentralizedCustomerGroup()) {
            return "";
        }
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        // Inside the group, the prefix comes from a map keyed by target contract number.
        return centralizedCustomerModel.getKarteNoPrefixMap().get(targetContractNo);
    }
}
