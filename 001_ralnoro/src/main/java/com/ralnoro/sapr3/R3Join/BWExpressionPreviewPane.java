/*
 * Wraps a labelled, scrollable WATextArea in a panel and exposes a pass-through API for its text,
 * size, wrapping and state. The constructor builds the widgets in initialize before layoutWidgets
 * places them, then applies the default flags: read-only, enabled and autosizing. The setters for
 * editable, enabled and autosize store the flag and push it to the widgets. The getters return the
 * stored flag rather than asking the text area.
 */
package com.ralnoro.sapr3.R3Join;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class BWExpressionPreviewPane extends WAPanel {

	protected  JLabel expressionTextLabel;
	protected  WATextArea expressionText;
	protected  JScrollPane  expressionTextScrollbar;	
	/**
	 * These fields hold the constructor defaults and the last value passed to the matching
	 * setters.
	 */
	protected boolean m_bEditable = false;
	protected boolean m_bEnabled = true;
	protected boolean m_bAutosize = true;


	public BWExpressionPreviewPane()
	{
		super();
		initialize();
		layoutWidgets();
		setEditable(m_bEditable);
		setEnabled(m_bEnabled);
		setAutosize(m_bAutosize);
	}
	
	public void setEditable(boolean bEditable) {
		m_bEditable = bEditable;
		expressionText.setEditable(bEditable);
	}
	
	public boolean isEditable() {
		return m_bEditable;
	}
	
	/**
	 * Disabling also greys out the label and the scroll pane, but isEnabled reports only the
	 * stored flag.
	 */
	public void setEnabled(boolean bEnabled) {
		m_bEnabled = bEnabled;
		expressionText.setEnabled(bEnabled);
		expressionTextLabel.setEnabled(bEnabled);
		expressionTextScrollbar.setEnabled(bEnabled);
	}
	
	public boolean isEnabled() {
		return m_bEnabled;
	}
	
	public void setAutosize(boolean bAutosize) {
		m_bAutosize = bAutosize;
		expressionText.setAutosize(bAutosize);
	}
	
	public boolean isAutosize() {
		return m_bAutosize;
	}
	
	public void setBehavior(int behavior) {
		expressionText.setBehavior(behavior);
	}
	
	public void setFocusable(boolean focusable) {
		// the text area is always kept out of the focus cycle
		expressionText.setFocusable(false);
	}
	
	public void setText(String text) {
		expressionText.setText(text);
	}
	
	public String getText() {
		return expressionText.getText();
	}
	
	/**
	 * setName and setToolTipText apply to the inner text area, not to this panel, so the panel's
	 * own name is left unchanged.
	 */
	public void setName(String name) {
		expressionText.setName(name);
	}
	
	public void setToolTipText(String tooltip) {
		expressionText.setToolTipText(tooltip);
	}
	
	public void setLabel(String label) {
		this.expressionTextLabel.setText(label);
	}
	
	public void setDisplayedMnemonic(int key) {
		expressionTextLabel.setDisplayedMnemonic(key);
	}
	
	public void setRows(int nRows) {
		expressionText.setRows(nRows);
	}
	
	public void setColumns(int nColumns) {
		expressionText.setColumns(nColumns);
	}
	
	public void setLineWrap(boolean wrap){
		this.expressionText.setLineWrap(wrap);
	}

	public boolean getLineWrap(){
		return this.expressionText.getLineWrap();
	}

	public void setWrapStyleWord(boolean word){
		this.expressionText.setWrapStyleWord(word);
	}

	public boolean getWrapStyleWord(){
		return this.expressionText.getWrapStyleWord();
	}
	
	/**
	 * set up widget controls
	 * 
	 */
	 protected void initialize()
	 {
		expressionText=new WATextArea(); 
		expressionTextLabel=new JLabel();
		// setLabelFor ties the label to the text area for accessibility and mnemonic handling.
		expressionTextLabel.setLabelFor(this.expressionText);
		expressionTextScrollbar=new JScrollPane(this.expressionText);
	 }

	/**
	 * The label sits alone on the top row without stretching. The scroll pane fills the row below,
	 * spans two grid columns and takes all the extra vertical space.
	 */
	protected void layoutWidgets()
	{
	        //
	        // Container: this
	        //
	        this.setLayout(new GridBagLayout());
	        //
	        // Widget: this.expressionTextLabel
	        //
	        this.add(this.expressionTextLabel, new GridBagConstraints(
	            // gridx,  gridy
	            0,   0,
	            // gridwidth, gridheight
	            1,   1,
	            // weightx,   weighty
	            1.0, 0.0,
	            // anchor,                fill,
	            GridBagConstraints.WEST,  GridBagConstraints.NONE,
	            // insets,            padX, padY
	            new Insets(0, 0, 0, 0),  0,    0));
	        //
	        // Widget: this.expressionTextScrollbar
	        //
	        this.add(this.expressionTextScrollbar, new GridBagConstraints(
	            // gridx,  gridy
	            0,   1,
	            // gridwidth, gridheight
	            2,   1,
	            // weightx,   weighty
	            1.0, 1.0,
	            // anchor,                fill,
	            GridBagConstraints.WEST,  GridBagConstraints.BOTH,
	            // insets,            padX, padY
	            new Insets(0, 0, 0, 0),  0,    0));
	}
	 
}
