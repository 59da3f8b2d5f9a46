/*
 * A ToggleButton that toggles through fire() when Enter is pressed while it has focus. Each
 * constructor installs the same handler.
 */
package com.belnonex.jp.kiki.component;

import com.belnonex.jp.kiki.util.CommonUtil;

import javafx.scene.Node;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class EnterKeyEnableToggleButton extends ToggleButton{
	public EnterKeyEnableToggleButton() {
		setEnterKeyEvent();
	}

	public EnterKeyEnableToggleButton(String text) {
		super(text);
		setEnterKeyEvent();
	}

	public EnterKeyEnableToggleButton(String text, Node graphic) {
		super(text, graphic);
		setEnterKeyEvent();
	}

	private void setEnterKeyEvent() {
		// This uses the single onKeyPressed slot, so a later setOnKeyPressed call by a caller
		// replaces the Enter handling.
		setOnKeyPressed(
		(KeyEvent event) ->	{
			if (event.getCode() == KeyCode.ENTER) {
				fire();
				if(CommonUtil.shouldDefaultEventConsume()) {
					event.consume();
				}

			}
		});
	}
}
