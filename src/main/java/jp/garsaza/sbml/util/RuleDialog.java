/*
 * Builds and runs a Swing dialog for editing one libSBML rule, which can be algebraic, assignment
 * or rate. createDialogPanel lays out subtype radios, a math editor, variable-type radios and a
 * variable combo. createInitialObject picks the rule class from the subtype radio,
 * setDialogFromObject copies a rule into the widgets, and setObjectFromDialog checks the widgets
 * and writes them back. The variable combo is refilled from the chosen variable type each time a
 * type radio fires, and it stays empty while the algebraic subtype is selected. Every other method
 * works on the widgets that createDialogPanel creates, so that method must run before any of them.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jp.garsaza.sbml.SId;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.AlgebraicRule;
import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.RateRule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.libsbml;

public class RuleDialog extends SBaseDialog implements MathEditor {

    //
    // constant definitions
    //

    // mode constants
    public static final int VARIABLE_NONE = 0;
    /**
     * Variable-type codes, declared next to the rule modes; the methods shown here track the
     * variable type through the radio buttons, not through these ints.
     */
    public static final int VARIABLE_SPECIES = 1;
    public static final int VARIABLE_COMPARTMENT = 2;
    public static final int VARIABLE_PARAMETER = 3;
    /**
     * Mode values accepted by setMode; each one selects the matching subtype radio.
     */
    public static final int ALGEBRAICRULE_MODE = 0;
    public static final int ASSIGNMENTRULE_MODE = 1;
    public static final int RATERULE_MODE = 2;
    
    //
    // member variables
    //
    private JRadioButton algebraicRuleRadio;
    /**
     * The three subtype radios share one ButtonGroup, and createInitialObject reads them to decide
     * which rule class to create.
     */
    private JRadioButton assignmentRuleRadio;
    private JRadioButton rateRuleRadio;
    /**
     * The three variable-type radios share a second ButtonGroup; resetVariableComboBox and
     * setObjectFromDialog both read which of them is selected.
     */
    private JRadioButton speciesRadio;
    private JRadioButton compartmentRadio;
    private JRadioButton parameterRadio;
    /**
     * Non-editable list of IDs for the selected variable type; setObjectFromDialog takes the
     * rule's variable from its selected item.
     */
    private JComboBox variableComboBox;

    /**
     * The math editor's text field, taken from mathPanel rather than created here;
     * setObjectFromDialog parses its text as the rule formula.
     */
    private JTextField mathTextField;
    private MathEditPanel mathPanel;

    
    // L1 variable type string
    public static final String STR_SPECIES = "Species";
    /**
     * These strings are compared with the type string that LibSBMLUtil returns for a rule, and
     * passed to LibSBMLUtil to choose which ID list fills the combo.
     */
    public static final String STR_COMPARTMENT = "Compartment";
    public static final String STR_PARAMETER = "Parameter";
    
    
    
    //
    // constructor
    //    
    
    public RuleDialog() {
    }
    
    public RuleDialog(Dialog owner) {
        super(owner);
    }

    public RuleDialog(Frame owner) {
        super(owner);
    }

    /**
     * Only changes the subtype radio, which decides the class createInitialObject builds; it does
     * not refill the variable combo. An unknown mode prints an error and leaves the current
     * selection as it was.
     */
    public void setMode(int mode) {
        switch(mode) {
        case ALGEBRAICRULE_MODE:
            algebraicRuleRadio.setSelected(true);
            break;
        case ASSIGNMENTRULE_MODE:
            assignmentRuleRadio.setSelected(true);
            break;
        case RATERULE_MODE:
            rateRuleRadio.setSelected(true);
            break;
        default:
            System.out.println("ERROR: RuleDialog.setMode() : wrong mode set");
        }
    }

    
    /**
     * Places components with absolute bounds on a null-layout panel, moving down one row at a time
     * from VERTICAL_MARGIN. Each row's x positions are computed from widths that are overridden
     * for this dialog.
     */
    @Override
    protected JPanel createDialogPanel() {
        // setup panel
        mainPanel = new JPanel();
        mainPanel. setLayout( null);


        // backup default values to fit label fields
        int bakLabelWidth = LABEL_WIDTH;
        // The overrides are applied before setLayoutConstants() and kept until every row is
        // placed; the saved widths are put back before the push buttons are laid out.
        int bakButtonMargin = BUTTON_MARGIN; 
        int bakTextWidth = TEXT_WIDTH; 
        LABEL_WIDTH = 80;
        BUTTON_MARGIN += 22;
        TEXT_WIDTH = 330;
        BUTTON_WIDTH = 90;
        setLayoutConstants();

        //////////////////////////////////////////////////////////////////
        //  subtype line
        //////////////////////////////////////////////////////////////////

        int yline = VERTICAL_MARGIN;
        //  subtype label
        JLabel subtypeLabel = new JLabel("subtype");
        subtypeLabel. setBounds( new Rectangle( HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
        mainPanel. add( subtypeLabel, null);

        //  subtype radio buttons
        algebraicRuleRadio = new JRadioButton("algebraic");
        algebraicRuleRadio.setBounds( new Rectangle( TEXT_POSITION_X, yline, BUTTON_WIDTH, LINE_HEIGHT));
        algebraicRuleRadio.addActionListener(radioListener);
        mainPanel. add( algebraicRuleRadio, null);

        assignmentRuleRadio = new JRadioButton("assignment");
        assignmentRuleRadio.addActionListener(radioListener);
        // Radio x positions step by BUTTON_WIDTH + BUTTON_MARGIN. For example, if the base margin
        // were 10, it becomes 32 here, so assignment starts at TEXT_POSITION_X + 122 and rate at
        // TEXT_POSITION_X + 244, just past the 120-wide assignment button.
        assignmentRuleRadio.setBounds( new Rectangle( (TEXT_POSITION_X + BUTTON_WIDTH + BUTTON_MARGIN), yline, (BUTTON_WIDTH + 30), LINE_HEIGHT));
        mainPanel. add( assignmentRuleRadio, null);

        rateRuleRadio = new JRadioButton("rate");
        rateRuleRadio.setBounds( new Rectangle( (TEXT_POSITION_X + 2 * BUTTON_WIDTH + 2* BUTTON_MARGIN), yline, BUTTON_WIDTH, LINE_HEIGHT));
        rateRuleRadio.addActionListener(radioListener);
        mainPanel. add( rateRuleRadio, null);

        ButtonGroup subtypeButtonGroup = new ButtonGroup();
        subtypeButtonGroup.add(algebraicRuleRadio);
        subtypeButtonGroup.add(assignmentRuleRadio);
        subtypeButtonGroup.add(rateRuleRadio);
        // Algebraic is the default subtype, so a new dialog builds an AlgebraicRule unless setMode
        // or the user chooses otherwise.
        algebraicRuleRadio.setSelected(true);

        //////////////////////////////////////////////////////////////////
        //  math line
        //////////////////////////////////////////////////////////////////
        yline += BASELINE_SKIP;

        JLabel mathLabel = new JLabel("math");
        mathLabel.setBounds(new Rectangle( HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
        mainPanel. add( mathLabel, null);

        mathPanel = new MathEditPanel();
        // createUI returns the editor's total height, which is used both for the panel bounds and
        // to place the next row.
        int mpheight = mathPanel.createUI(TEXT_WIDTH, LINE_HEIGHT, BASELINE_SKIP);
        mathPanel.setBounds(new Rectangle( TEXT_POSITION_X, yline, TEXT_WIDTH, mpheight));
        mathTextField = mathPanel.getTextField();
        mathTextField.setEditable(true);
        // Edits to the math text are reported to the dialog's shared document listener.
        mathTextField.getDocument().addDocumentListener(docListener);
        mainPanel.add(mathPanel, null);

        //////////////////////////////////////////////////////////////////
        //  variable type line
        //////////////////////////////////////////////////////////////////
        yline += (mpheight + BASELINE_SKIP - LINE_HEIGHT);

        JLabel variableTypeLabel = new JLabel("variable type");
        variableTypeLabel.setBounds(new Rectangle( HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
        mainPanel. add( variableTypeLabel, null);

        // radio buttons
        speciesRadio = new JRadioButton("Species");
        // Each variable-type radio has two listeners: MyRuleRadioButtonListener refills the combo
        // for the new type, and radioListener is the dialog's shared listener.
        speciesRadio.addActionListener(new MyRuleRadioButtonListener());
        speciesRadio.setBounds(new Rectangle( TEXT_POSITION_X, yline, BUTTON_WIDTH, LINE_HEIGHT));
        speciesRadio.addActionListener(radioListener);
        mainPanel. add( speciesRadio, null);

        compartmentRadio = new JRadioButton("Compartment");
        compartmentRadio.addActionListener(new MyRuleRadioButtonListener());
        compartmentRadio.addActionListener(radioListener);
        compartmentRadio.setBounds( new Rectangle( (TEXT_POSITION_X + BUTTON_WIDTH + BUTTON_MARGIN), yline, (BUTTON_WIDTH + 30), LINE_HEIGHT));
        mainPanel. add( compartmentRadio, null);

        parameterRadio = new JRadioButton("Parameter");
        parameterRadio.addActionListener(new MyRuleRadioButtonListener());
        parameterRadio.setBounds(new Rectangle( (TEXT_POSITION_X + 2 * BUTTON_WIDTH + 2* BUTTON_MARGIN), yline, (BUTTON_WIDTH + 30), LINE_HEIGHT));
        parameterRadio.addActionListener(radioListener);
        mainPanel.add( parameterRadio, null);

        ButtonGroup variableTypeButtonGroup = new ButtonGroup();
        variableTypeButtonGroup.add(speciesRadio);
        variableTypeButtonGroup.add(compartmentRadio);
        variableTypeButtonGroup.add(parameterRadio);
        // Selecting species here is done in code, so it fires no action listener; the combo stays
        // empty until resetVariableComboBox is called.
        speciesRadio.setSelected(true);

        ////////////////////////////////////////////////////////////////////////////
        //  variable line
        ////////////////////////////////////////////////////////////////////////////
        yline += BASELINE_SKIP;

        JLabel variableLabel = new JLabel("variable");
        variableLabel. setBounds( new Rectangle( HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
        mainPanel.add( variableLabel, null);

        variableComboBox = new JComboBox();
        variableComboBox. setBounds( new Rectangle( TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
        variableComboBox. setEditable( false);
        variableComboBox. addActionListener( radioListener);
        mainPanel. add( variableComboBox, null);

        // restore default values
        LABEL_WIDTH = bakLabelWidth;
        BUTTON_MARGIN = bakButtonMargin; 
        TEXT_WIDTH = bakTextWidth; 
        
        ////////////////////////////////////////////////////////////////////////////
        // push buttons (ok, apply, close)
        ////////////////////////////////////////////////////////////////////////////
        yline += BASELINE_SKIP;
        // The push-button row starts one row below the variable combo, using the restored default
        // widths.
        BUTTON_POSITION_Y = yline;
        setDefaultButtonsLayout();
        // add all buttons to mainPanel
        addDefaultButtonsToPanel();
        
        // finally return main panel
        return mainPanel;
    }

    /**
     * Level 2, version 1 objects of the class matching the subtype radio; if neither algebraic nor
     * assignment is selected, a RateRule is returned.
     */
    @Override
    protected SBase createInitialObject() {
        if(algebraicRuleRadio.isSelected())
            return new AlgebraicRule(2, 1);
        else if(assignmentRuleRadio.isSelected())
            return new AssignmentRule(2, 1);
        else 
            // rateRuleRadio.isSelected()
            return new RateRule(2, 1);
    }

    @Override
    protected void setDialogFromObject(final SBase sbase) {
        // For a new object, resetVariableComboBox runs with whatever subtype is selected. With the
        // default algebraic selection, the combo is left empty.
        if ( sbase == null) {
            // new object: set selected variableTypeRadio button to speciesRadio
            speciesRadio.setSelected( true);
            resetVariableComboBox();
            return;
        }
        
        // is AlgebraicRule
        if ( sbase instanceof AlgebraicRule) {
            AlgebraicRule ar = (AlgebraicRule) sbase;
            // algebraicRuleRadio
            algebraicRuleRadio.setSelected(true);
            // mathTextField
            String math = ar.getFormula();
            mathTextField.setText(math);
            // Puts the caret after the last character of the loaded formula.
            mathTextField.setCaretPosition(math.length());

            // Algebraic rules have no variable, so the type radios and the combo are disabled and
            // emptied.
            speciesRadio.setEnabled(false);
            compartmentRadio.setEnabled(false);
            parameterRadio.setEnabled(false);
            variableComboBox.removeAllItems();
            variableComboBox.setEnabled(false);
        }
        // is AssignmentRule
        else if ( sbase instanceof AssignmentRule) {
            AssignmentRule as = (AssignmentRule) sbase;
            // setMathTextField
            assignmentRuleRadio.setSelected(true);
            String math = as.getFormula();
            mathTextField.setText(math);
            mathTextField.setCaretPosition(math.length());

            speciesRadio.setEnabled(true);
            compartmentRadio.setEnabled(true);
            parameterRadio.setEnabled(true);

            String var = as.getVariable();
            // Maps the rule's L1 type to one of the three STR_ strings, and that string chooses
            // the radio. A string matching none of the three leaves the current radio selection
            // unchanged.
            String type = LibSBMLUtil.getRateRuleL1TypeString(as);
            if ( type.equals(STR_SPECIES) || (type.equals(""))) {
                // an unset L1 type falls back to species
                speciesRadio.setSelected(true);
            }
            else if (type.equals(STR_COMPARTMENT)) {
                compartmentRadio.setSelected(true);
            }
            else if (type.equals(STR_PARAMETER)) {
                parameterRadio.setSelected(true);
            }

            // The radio must be set before the refill, because resetVariableComboBox reads it. The
            // item is selected afterwards so that the list already holds it. If the ID is not in
            // the list, the non-editable combo keeps its current selection.
            resetVariableComboBox();
            variableComboBox.setSelectedItem(var);
        }
        // is RateRule
        else if ( sbase instanceof RateRule) {
            RateRule rr = (RateRule) sbase;
            // setMathTextField
            rateRuleRadio.setSelected(true);
            String math = rr.getFormula();
            mathTextField.setText(math);
            mathTextField.setCaretPosition(math.length());

            speciesRadio.setEnabled(true);
            compartmentRadio.setEnabled(true);
            parameterRadio.setEnabled(true);

            String var = rr.getVariable();
            String type = LibSBMLUtil.getRateRuleL1TypeString(rr);
            if ( type.equals(STR_SPECIES) || (type.equals(""))) {
                // an unset L1 type falls back to species
                speciesRadio.setSelected(true);
            }
            else if (type.equals(STR_COMPARTMENT)) {
                compartmentRadio.setSelected(true);
            }
            else if (type.equals(STR_PARAMETER)) {
                parameterRadio.setSelected(true);
            }

            resetVariableComboBox();
            variableComboBox.setSelectedItem(var);
        }
    }

    @Override
    protected void setObjectFromDialog(final SBase sbase) throws Exception {
        // Both the math and the variable are checked before any field is written, so a rejected
        // assignment or rate rule keeps its old values.
        if ( sbase == null) {
            return;
        }
        
        // is AlgebraicRule
        if ( sbase instanceof AlgebraicRule) {
            AlgebraicRule ar = (AlgebraicRule) sbase;
            // math
            try {
                String math = mathTextField.getText();
                // parseFormula returns null for text it cannot parse. That case, and any
                // exception, including one from setFormula in this branch, is reported as
                // "malformed math string".
                ASTNode astNode = libsbml.parseFormula(math);
                if (astNode == null) {
                    throw new Exception();
                }
                ar.setFormula(math);
            } catch (Exception e) {
                throw new Exception( "malformed math string");
            }
        }
        // is AssignmentRule
        else if ( sbase instanceof AssignmentRule) {
            AssignmentRule as = (AssignmentRule) sbase;
            // math
            String math = mathTextField.getText();
            try {
                ASTNode astNode = libsbml.parseFormula(math);
                if (astNode == null) {
                    throw new Exception();
                }
            } catch (Exception e) {
                throw new Exception( "malformed math string");
            }
            // variable
            String var = (String) variableComboBox.getSelectedItem();
            try {
                SId.check(var);
            } catch (Exception e) {
                throw new Exception( "malformed variable string");
            }
            // assign math and variable
            as.setFormula(math);

            // L1 type codes: 24 species, 25 compartment, 26 parameter
            if (speciesRadio.isSelected()) {
                as.setVariable(var);
                as.setL1TypeCode(libsbml.SBML_SPECIES_CONCENTRATION_RULE);
            }
            else if (compartmentRadio.isSelected()) {
                as.setVariable(var);
                as.setL1TypeCode(libsbml.SBML_COMPARTMENT_VOLUME_RULE);
            }
            else if (parameterRadio.isSelected()) {
                as.setVariable(var);
                as.setL1TypeCode(libsbml.SBML_PARAMETER_RULE);
            }
        }
        // is RateRule
        else if ( sbase instanceof RateRule) {
            RateRule rr = (RateRule) sbase;
            // math
            String math = mathTextField.getText();
            try {
                ASTNode astNode = libsbml.parseFormula(math);
                if (astNode == null) {
                    throw new Exception();
                }
            } catch (Exception e) {
                throw new Exception( "malformed math string");
            }
            // variable
            String var = (String) variableComboBox.getSelectedItem();
            try {
                SId.check(var);
            } catch (Exception e) {
                throw new Exception( "malformed variable string");
            }

            // assign math and variable
            rr.setFormula(math);
            
            // All three branches set the same variable; only the L1 type code written below
            // differs by radio.
            if (speciesRadio.isSelected()) {
                rr.setVariable(var);
            }
            else if (compartmentRadio.isSelected()) {
                rr.setVariable(var);
            } 
            else if (parameterRadio.isSelected()) {
                rr.setVariable(var);
            }

            // write user selected rule L1 type to SBML
            if (speciesRadio.isSelected()) {
                rr.setL1TypeCode(libsbml.SBML_SPECIES_CONCENTRATION_RULE);
            } 
            else if (compartmentRadio.isSelected()) {
                rr.setL1TypeCode(libsbml.SBML_COMPARTMENT_VOLUME_RULE);
            } 
            else if (parameterRadio.isSelected()) {
                rr.setL1TypeCode(libsbml.SBML_PARAMETER_RULE);
            }
        }
    }

    /**
     * Calling this with true re-enables the type radios and the combo even after
     * setDialogFromObject disabled them for an algebraic rule, so the order of the two calls
     * decides what the user sees.
     */
    @Override
    protected void setComponentsEnabled(boolean isEnabled) {
        // the subtype of a rule cannot be changed
        algebraicRuleRadio.setEnabled(false);
        assignmentRuleRadio.setEnabled(false);
        rateRuleRadio.setEnabled(false);

        // set other components
        speciesRadio.setEnabled(isEnabled);
        compartmentRadio.setEnabled(isEnabled);
        parameterRadio.setEnabled(isEnabled);
        variableComboBox.setEnabled(isEnabled);
        mathTextField.setEditable(isEnabled);
    }
    
    @Override
    protected void releaseAllMembers() {
    }

    /**
     * Rules own no child lists, so the child-dialog hooks below do nothing.
     */
    @Override
    protected boolean hasChildListDialog() {
        // no ChildListDialogs
        return false;
    }
    
    @Override
    protected void setChildDialogMode(int mode) {
        // no ChildListDialogs
    }
    
    @Override
    protected void updateChildDialog() {
        // no ChildListDialogs
    }
    
    //////////////////////////////////////////////////////////////////////////
    // MathEditor methods
    //////////////////////////////////////////////////////////////////////////

    public MathEditPanel getMathEditPanel() {
        // Null until createDialogPanel has run.
        return mathPanel;
    }
    
    
    //////////////////////////////////////////////////////////////////////////
    // variable list and listener class
    //////////////////////////////////////////////////////////////////////////

    private void resetVariableComboBox() {
        try {
            // Clears first, so switching the type drops the previous choice. With the algebraic
            // subtype selected, the combo is left empty.
            variableComboBox.removeAllItems();

            if(algebraicRuleRadio.isSelected()) {
                return;
            }
            Vector list = new Vector();
            if (speciesRadio.isSelected()) {
                list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(STR_SPECIES);
            }
            else if (compartmentRadio.isSelected()) {
                list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(STR_COMPARTMENT);
            }
            else if (parameterRadio.isSelected()) {
                list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(STR_PARAMETER);
            }

            // Any exception from the lookup or the fill is swallowed, which can leave the combo
            // empty or only partly filled.
            for (int i = 0; i < list.size(); i++) {
                variableComboBox.addItem(list.get(i));
            }
        } catch(Exception e) {
        }
    }


    /**
     * Registered only on the variable-type radios, so changing the subtype by itself does not
     * refill the combo.
     */
    protected class MyRuleRadioButtonListener implements ActionListener {
        public void actionPerformed (ActionEvent e) {
            resetVariableComboBox();
        }
    }
}
