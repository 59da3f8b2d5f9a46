/*
 * Controller for an information dialog. It exposes the message area, OK and Cancel buttons, and
 * title as public FXML fields so other classes can fill them in, and it can move keyboard focus to
 * OK.
 */
package com.belnonex.jp.kiki.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

public class InformationDialogController extends KikiBaseController implements Initializable 
{
	@FXML
	public AnchorPane MessageArea;
	
	@FXML
	public Button OkButton;

	@FXML
	public Button CancelButton;

	@FXML
	public Label Title;
	
	@Override
	public void initialize(URL location, ResourceBundle resources) 
	{
		super.initialize(location, resources);
	}
	
	public void setFocusOkButton() {
		OkButton.requestFocus();
	}
}
