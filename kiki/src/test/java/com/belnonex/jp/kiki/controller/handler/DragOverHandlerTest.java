package com.belnonex.jp.kiki.controller.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.controller.ReceptionScreens;
import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.TKClipboard;

import java.security.AccessControlContext;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javafx.event.Event;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.util.Pair;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * DragOverHandler as the detail screens put it on a row's label: a drag started by
 * DragDetectedHandler on another row is accepted as a move; drags that carry no row are refused.
 * The dragboards come from a JavaFX Dragboard over an in-memory clipboard peer (a real drag
 * gesture cannot run off-screen); the row labels hand it out from startDragAndDrop, so the
 * program's DragDetectedHandler fills it.
 */
class DragOverHandlerTest {

	@BeforeAll
	static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	void acceptsMoveOfAnotherRow() throws Exception {
		ReceptionScreens.onFx(() -> {
			for (MetaBean item : new MetaBean[] { estimateRow(3), medicalRow(12) }) {
				RowLabel source = new RowLabel(item);
				DragEvent event = dragOver(source, new RowLabel(estimateRow(5)), source.startDrag());
				assertTrue(event.isAccepted(), item.getClass().getSimpleName());
				assertEquals(TransferMode.MOVE, event.getAcceptedTransferMode());
			}
			return null;
		});
	}

	@Test
	void refusesDragsWithoutRow() throws Exception {
		ReceptionScreens.onFx(() -> {
			RowLabel target = new RowLabel(estimateRow(5));
			// over the row the drag started from
			RowLabel self = new RowLabel(estimateRow(3));
			assertRefused(dragOver(self, self, self.startDrag()));
			// a row kind DragDetectedHandler has no display order for: nothing on the dragboard
			RowLabel unknown = new RowLabel(new MetaBean());
			assertRefused(dragOver(unknown, target, unknown.startDrag()));
			// text that is no display order, dragged from a label of the screen
			assertRefused(dragOver(new Label(), target, dragboard("abc")));
			// a display-order-like text dragged in from outside the program (no gesture source)
			assertRefused(dragOver(null, target, dragboard("3")));
			// a link, no text
			Dragboard link = dragboard(null);
			ClipboardContent content = new ClipboardContent();
			content.putUrl("file:///tmp/a.txt");
			link.setContent(content);
			assertRefused(dragOver(new Label(), target, link));
			return null;
		});
	}

	private static void assertRefused(DragEvent event) {
		assertFalse(event.isAccepted());
		assertNull(event.getAcceptedTransferMode());
	}

	/** Fires DRAG_OVER on the target row's label, which carries the screens' DragOverHandler. */
	private static DragEvent dragOver(Object gestureSource, Label target, Dragboard db) {
		target.setOnDragOver(new DragOverHandler());
		DragEvent event = new DragEvent(DragEvent.DRAG_OVER, db, 5, 5, 5, 5, TransferMode.MOVE,
				gestureSource, target, null);
		Event.fireEvent(target, event);
		return event;
	}

	private static EstimateDetailBean estimateRow(int order) {
		EstimateDetailBean bean = new EstimateDetailBean();
		bean.setDisplayOrder(order);
		return bean;
	}

	private static MedicalDetailBean medicalRow(int order) {
		MedicalDetailBean bean = new MedicalDetailBean();
		bean.setDisplayOrder(order);
		return bean;
	}

	/** A dragboard offering the modes DragDetectedHandler asks for, holding the text (if any). */
	private static Dragboard dragboard(String text) {
		Dragboard db = DragboardHelper.createDragboard(new MemoryClipboard(EnumSet.copyOf(Arrays.asList(TransferMode.ANY))));
		if (text != null) {
			ClipboardContent content = new ClipboardContent();
			content.putString(text);
			db.setContent(content);
		}
		return db;
	}

	/** A row's label as the detail screens make it: DragDetectedHandler for its item. */
	private static final class RowLabel extends Label {
		private Dragboard mDragboard;

		RowLabel(MetaBean item) {
			setOnDragDetected(new DragDetectedHandler(item));
		}

		/** Starts a drag on this row the way the mouse does (DRAG_DETECTED) and returns its dragboard. */
		Dragboard startDrag() {
			Event.fireEvent(this, new MouseEvent(MouseEvent.DRAG_DETECTED, 1, 1, 1, 1, MouseButton.PRIMARY, 0,
					false, false, false, false, true, false, false, false, false, false, null));
			return mDragboard;
		}

		@Override
		public Dragboard startDragAndDrop(TransferMode... transferModes) {
			mDragboard = DragboardHelper.createDragboard(new MemoryClipboard(EnumSet.copyOf(Arrays.asList(transferModes))));
			return mDragboard;
		}
	}

	/** In-memory clipboard peer of a Dragboard. */
	private static final class MemoryClipboard implements TKClipboard {
		private final Map<DataFormat, Object> mContent = new HashMap<>();
		private final Set<TransferMode> mModes;

		MemoryClipboard(Set<TransferMode> modes) {
			mModes = modes;
		}

		@Override
		public void setSecurityContext(AccessControlContext context) {
		}

		@Override
		public Set<DataFormat> getContentTypes() {
			return mContent.keySet();
		}

		@SafeVarargs
		@Override
		public final boolean putContent(Pair<DataFormat, Object>... content) {
			mContent.clear();
			for (Pair<DataFormat, Object> pair : content) {
				mContent.put(pair.getKey(), pair.getValue());
			}
			return true;
		}

		@Override
		public Object getContent(DataFormat format) {
			return mContent.get(format);
		}

		@Override
		public boolean hasContent(DataFormat format) {
			return mContent.containsKey(format);
		}

		@Override
		public Set<TransferMode> getTransferModes() {
			return mModes;
		}

		@Override
		public void setDragView(Image image) {
		}

		@Override
		public void setDragViewOffsetX(double offsetX) {
		}

		@Override
		public void setDragViewOffsetY(double offsetY) {
		}

		@Override
		public Image getDragView() {
			return null;
		}

		@Override
		public double getDragViewOffsetX() {
			return 0;
		}

		@Override
		public double getDragViewOffsetY() {
			return 0;
		}
	}
}
