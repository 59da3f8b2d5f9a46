/*
 * Same as the information dialog controller except that the message area is a VBox, so the
 * messages placed in it stack vertically.
 */
package com.belnonex.jp.kiki.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class InformationVScrollDialogController extends KikiBaseController implements Initializable 
{
	@FXML
	public VBox MessageArea;
	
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
