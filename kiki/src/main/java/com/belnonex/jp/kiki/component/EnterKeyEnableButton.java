/*
 * A Button that also fires when Enter is pressed while it has focus. Each constructor installs the
 * key handler after the superclass setup.
 */
package com.belnonex.jp.kiki.component;

import com.belnonex.jp.kiki.util.CommonUtil;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class EnterKeyEnableButton extends Button{
	public EnterKeyEnableButton() {
		setEnterKeyEvent();
	}

	public EnterKeyEnableButton(String text) {
		super(text);
		setEnterKeyEvent();
	}

	public EnterKeyEnableButton(String text, Node graphic) {
		super(text, graphic);
		setEnterKeyEvent();
	}

	private void setEnterKeyEvent() {
		setOnKeyPressed((KeyEvent event) ->
		{
			if (event.getCode() == KeyCode.ENTER) {
				fire();
				// When CommonUtil.shouldDefaultEventConsume() returns false, the Enter event keeps
				// propagating after the button fires.
				if(CommonUtil.shouldDefaultEventConsume()) {
					event.consume();
				}
			}
		});
	}
}
