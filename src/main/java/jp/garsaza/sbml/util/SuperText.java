package jp.garsaza.sbml.util;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * A text field that calls the owning SpeciesIDEditDialog's update() whenever it loses focus.
 */
class SuperText extends JTextField implements ActionListener, FocusListener {

    /** Font indicating the text input field. */
    protected static final Font TEXT_FONT =
	    new Font("SansSerif", Font.PLAIN, 12);

    /** The string values input. */
    protected String inputValue;

    /** The dialog for editing species IDs. */
    protected SpeciesIDEditDialog dataEditor;


    /**
     * Generates a new JTextField for inputting and editing data.
     */
    public SuperText(SpeciesIDEditDialog editor){

        dataEditor = editor;

	// Any exception from jbInit is ignored, and the field is still constructed.
	try{
	    jbInit();
	}catch(Exception e){}
    }

    private void jbInit() throws Exception{

	inputValue = this.getText();
 		
	this.addActionListener(this);
        this.addFocusListener(this);
    }

    /**
     * Sets the given text to the text field and stores the text for
     * modification.
     */
    public void setText(String text){

	// Programmatic text changes also refresh inputValue.
	super.setText(text);
	inputValue = text;
    }

    /**
     * Pressing Enter does nothing; only losing focus commits an edit.
     */
    public void actionPerformed(ActionEvent e) {

    }

    public void focusGained(FocusEvent e){

    }

    /**
     * When losing focus, the text field updates the data. Then it stores the text.
     */
    public void focusLost(FocusEvent e){

        // update() runs while inputValue still holds the previous text. inputValue is refreshed
        // afterwards.
        updateData();

	inputValue = this.getText();
    }

    private void updateData(){

	// A null editor passed to the constructor makes this throw NullPointerException on the first
	// focus loss.
	dataEditor.update();
    }
}
