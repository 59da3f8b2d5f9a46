/*
 * Checks that each reception and appointment view loads from its FXML with the expected
 * controller, and that none of that controller's @FXML fields of JavaFX types is left null. For
 * each row it starts the program, then works on the FX thread. There it sets the shift display
 * bean's screen state, loads the file without a parent controller and without placing it on a
 * stage, and takes the loader's controller. It lets queued FX work run before checking the
 * controller's class name and the list from missingNodes.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The reception and appointment views open with their controllers: every @FXML node of the
 * controller is injected.
 */
class ReceptionViewsTest {

	/**
	 * Each row gives the view's file name, the controller's simple class name, the stage name and
	 * the screen id set as the current popup screen.
	 */
	@ParameterizedTest
	@CsvSource({
			"CalendarWithDoctor, CalendarWithDoctorController, mainStage, 147",
			"CalendarWithDoctorAppointmentList, CalendarWithDoctorAppointmentListController, mainStage, 147",
			"CalendarWithDoctorAppointmentListItem, CalendarWithDoctorAppointmentListItemController, mainStage, 147",
			"CalendarWithDoctorTableHeader, CalendarWithDoctorTableHeaderController, mainStage, 147",
			"CalendarByCourse, CalendarByCourseController, mainStage, 0",
			"CalendarByCourseAppointmentList, CalendarByCourseAppointmentListController, mainStage, 0",
			"CalendarByCourseAppointmentListItem, CalendarByCourseAppointmentListItemController, mainStage, 0",
			"Calendar, CalendarController, mainStage, 133",
			"ReserveRegist, ReserveRegistController, SettingStage, 319",
			"AnimalTying, AnimalTyingController, mainStage, 244",
			"AnimalTyingForAnicomGo, AnimalTyingForAnicomGoController, mainStage, 0",
			"MailSelectTemplate, MailSelectTemplateController, PopupStage, 340",
			"CurrentDoctorSelectDialog, CurrentDoctorSelectDialogController, PopupStage, 0" })
	void viewOpensWithEveryNodeInjected(String view, String controller, String stage, int dispId) throws Exception {
		ReceptionScreens.start();
		// onFx rethrows whatever the load throws, so an error in the controller's initialize fails
		// that row.
		Object c = ReceptionScreens.onFx(() -> {
			KikiApplication.LoginUser.getShiftDisplayBean().setPrevDispId(99);
			KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
			KikiApplication.LoginUser.getShiftDisplayBean().setCurrentPopupDispId(dispId);
			KikiApplication.LoginUser.getShiftDisplayBean().setStageName(stage);
			// Unlike ReceptionScreens.open, this uses the one-argument fxmlLoad and leaves the
			// stage's scene root as it was.
			FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/" + view + ".fxml");
			return fxml.getLoader().getController();
		});
		ReceptionScreens.settle();

		assertNotNull(c);
		assertEquals(controller, c.getClass().getSimpleName());
		// An empty list means every field declared below KikiBaseController whose type name starts
		// with "javafx" was injected; on failure the assertion shows the missing names.
		assertEquals(List.of(), ReceptionScreens.missingNodes(c));
	}
}
