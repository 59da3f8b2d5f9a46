/*
 * A text field that suggests ComboBoxBean candidates in a popup list while the user types.
 * Candidates live in mData and are filled through addData and cleared through clearItem. Each key
 * release filters them by case-insensitive substring into the ListView. Highlighting an entry
 * previews its label in the field, and Enter or a mouse release commits it through selectList.
 * mSelectItem holds the chosen bean. The text listener also sets mSelectItem on an exact label
 * match and turns unmatched text red.
 */
package com.belnonex.jp.kiki.component;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Popup;
import javafx.stage.Window;

public class SuggestTextField extends TextField {
	/**
	 * Integer.MAX_VALUE means the popup height is not capped by a row count.
	 */
	private static final int DEFAULT_LIST_ROW_COUNT = Integer.MAX_VALUE;

	private int mListRowCount = DEFAULT_LIST_ROW_COUNT; // 表示件数
	private static final String LIST_VIEW_SUFFIX = "ListView";

	private Popup mPopup;
	private ListView<ComboBoxBean> mListView;
	private ObservableList<ComboBoxBean> mData = FXCollections.observableArrayList();

	private String mTypedText = null;
	private ComboBoxBean mSelectItem;

	public SuggestTextField() {
		super();

		init();
	}

	/**
	 * The テキストフィールド.
	 *
	 * @param bean 選択済みのコンボボックスアイテム
	 */
	public SuggestTextField(ComboBoxBean bean) {
		// bean must be non-null. Its label is set before init attaches the colour listener, so
		// this initial text is not checked.
		super(bean.getLabel());

		mSelectItem = bean;

		init();

	}

	/**
	 * The テキストフィールド初期化
	 */
	private void init() {

		textProperty().addListener(mColorChangeListener);

		setPromptText(KikiApplication.Message.getMessage("SuggestTextField_Hint_Message"));

		mListView = new ListView<ComboBoxBean>();
		mListView.setId(getId() + LIST_VIEW_SUFFIX);

		mListView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<ComboBoxBean>() {
			@Override
			public void changed(ObservableValue<? extends ComboBoxBean> observable, ComboBoxBean oldValue, ComboBoxBean newValue) {
				if (newValue == null) {
					return;
				}

				// On the first highlight after typing, the typed text is saved so that later
				// highlights keep the caret right after the matching part.
				if (mTypedText == null) {
					mTypedText = getText();
				}

				setText(newValue.getLabel());

				// Example: typed "ab", label "Cabin": indexOf gives 1, plus 2 puts the caret at 3.
				// With empty typed text the caret goes to 0.
				int idx = newValue.getLabel().toLowerCase().indexOf(mTypedText.toLowerCase()) + mTypedText.length();
				positionCaret(idx);

			}
		});

		mListView.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				selectList();
			}
		});

		mPopup = new Popup();
		mPopup.setAutoHide(true);
		mPopup.getContent().add(mListView);

		addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {

				switch (event.getCode()) {
				case DOWN:

					// 未入力の場合は選択肢を全部出す
					if (SuggestTextField.this.getText().length() == 0) {
						// When the field is empty, Down shows a copy of every candidate.
						mListView.setItems(FXCollections.observableArrayList(mData));
					}
					if (mListView.getItems().size() != 0) {
						if (mPopup.isShowing() == false) {
							// This resets the saved text, so the next highlight records the
							// current text.
							mTypedText = null;
							showPopup();
						}
						return;
					}

					// Down with no items falls through to the refiltering below.
					break;
				case UP:
					return;
				case LEFT:

					if (mPopup.isShowing() == true) {
						positionCaret(getCaretPosition() - 1);
					}

					return;
				case RIGHT:

					if (mPopup.isShowing() == true) {
						positionCaret(getCaretPosition() + 1);
					}

					return;
				case ENTER:

					selectList();

					return;
				default:
					break;
				}

				// Any other key counts as an edit, so the saved text is dropped and the list is
				// rebuilt.
				mTypedText = null;
				String txt = getText();

				if (txt.length() == 0) {
					hidePopup();

					// Clearing the field also clears the selection.
					mSelectItem = null;

					return;
				}

				ObservableList<ComboBoxBean> list = FXCollections.observableArrayList();

				// Case-insensitive substring match, so "AB" matches "Cabin".
				String compare = txt.toLowerCase();
				for (ComboBoxBean dat : mData) {
					String str = dat.getLabel().toLowerCase();
					if (str.indexOf(compare) >= 0) {
						list.add(dat);
					}
				}

				// Items are replaced only when their size or membership changed, which keeps the
				// current list otherwise.
				if ((mListView.getItems() == null) || (mListView.getItems().size() != list.size())
						|| (mListView.getItems().containsAll(list) == false)) {

					mListView.setItems(list);
				}

				if (mListView.getItems().size() != 0) {
					showPopup();
				}
				else {
					hidePopup();
				}
			}
		});
	}

	public void clearItem() {
		mData.clear();
		mSelectItem = null;
	}

	public void addData(ComboBoxBean data) {
		mData.add(data);
	}

	private void showPopup() {

		int listCount = mListView.getItems().size();

		if (listCount > mListRowCount) {
			listCount = mListRowCount;
		}

		// Height is rows × field height, plus half a row, plus 1. Example: height 24 and 3 items
		// give 72+12+1 = 85.
		mListView.setMaxHeight((getHeight() * listCount) + (getHeight() / 2) + 1);
		mListView.setMaxWidth(getPrefWidth());
		mListView.setPrefWidth(getPrefWidth());

		Window window = getScene().getWindow();
		// Screen position is the window origin, plus the scene offset in the window, plus the
		// field's scene position. Adding the height places the list just below the field.
		mPopup.show(window, window.getX() + localToScene(0, 0).getX() + getScene().getX(),
				window.getY() + localToScene(0, 0).getY() + getScene().getY() + getHeight());

		// Clearing the selection leaves nothing highlighted, so the selection listener does not
		// overwrite the text when the popup opens.
		mListView.getSelectionModel().clearSelection();
		mListView.getFocusModel().focus(-1);
	}

	public void hidePopup() {
		mPopup.hide();
	}

	public void selectList() {
		ComboBoxBean item = mListView.getSelectionModel().getSelectedItem();
		if (item != null) {
			// This uses toString, not getLabel. The colour listener then compares this text with
			// the labels.
			setText(item.toString());
			mListView.getItems().clear();
			requestFocus();
			requestLayout();

			end();
			mTypedText = null;
			mSelectItem = item;

			hidePopup();
		}
	}

	public int getListRowCount() {
		return mListRowCount;
	}

	public ListView<ComboBoxBean> getListView() {
		return mListView;
	}

	public void setListRowCount(int listRowCount) {
		// Zero or a negative count restores the uncapped default.
		if (listRowCount <= 0) {
			mListRowCount = DEFAULT_LIST_ROW_COUNT;
		} else {
			mListRowCount = listRowCount;
		}
	}

	public ComboBoxBean getComboBoxBean() {
		return mSelectItem;
	}

	private ChangeListener<String> mColorChangeListener = new ChangeListener<String>() {
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
			// Empty text is shown in black and leaves mSelectItem unchanged.
			if (newValue.isEmpty()) {
				setStyle("-fx-text-fill: #000000");
			}
			else {
				boolean match = false;
				for (ComboBoxBean dat : mData) {
					// Matching is exact and case-sensitive. For duplicate labels, the first
					// candidate in mData wins.
					if (dat.getLabel().equals(newValue)) {
						match = true;
						mSelectItem = dat;
						break;
					}
				}

				if (match) {
					setStyle("-fx-text-fill: #000000");
				}
				else {
					setStyle("-fx-text-fill: #FF0000");
					mSelectItem = null;
				}
			}
		}
	};
}
