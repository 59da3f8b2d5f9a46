/*
 * A CheckBox that toggles through fire() when Enter is pressed while it has focus.
 */
package com.belnonex.jp.kiki.component;

import com.belnonex.jp.kiki.util.CommonUtil;

import javafx.scene.control.CheckBox;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class EnterKeyEnableCheckBox extends CheckBox{
	public EnterKeyEnableCheckBox() {
		setEnterKeyEvent();
	}

	public EnterKeyEnableCheckBox(String text) {
		super(text);
		setEnterKeyEvent();
	}


	private void setEnterKeyEvent() {
		setOnKeyPressed((KeyEvent event) ->
		{
			if (event.getCode() == KeyCode.ENTER) {
				fire();
				// The event is consumed only when CommonUtil says so; otherwise it continues to
				// parent handlers.
				if(CommonUtil.shouldDefaultEventConsume()) {
					event.consume();
				}
			}
		});
	}
}
