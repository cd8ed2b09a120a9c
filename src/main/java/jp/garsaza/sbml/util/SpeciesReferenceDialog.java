/*
 * A Swing dialog that edits a libSBML SpeciesReference: its species id, and either a numeric
 * stoichiometry or a stoichiometryMath formula, never both. setDialogFromObject fills the fields
 * from an object and setObjectFromDialog validates them and writes them back. When a numeric or
 * empty stoichiometry is saved, the parent reaction's reactant or product list is rebuilt so the
 * selected row holds a fresh copy of the edited reference. For that path, setType, setReaction and
 * setParentDialog must be called before committing.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.fric.mathematics.algebra.Fraction;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.StoichiometryMath;
import org.sbml.libsbml.libsbml;

/**
 * Implements a dialog for modifying SpeciesReference, reactants, and products.
 * Through the dialog you can edit species, stoichiometry, and stoichiometryMath.
 */
public class SpeciesReferenceDialog extends SBaseDialog implements MathEditor{

    /**
     * These components are created in createDialogPanel and stay null until it has run.
     */
    private JTextField speciesTextField;
    private JTextField stoichiometryTextField;
    private JTextField mathTextField;
    private MathEditPanel mathPanel;

    /**
     * Only the values "Reactants" and "Products" make setObjectFromDialog rebuild a list of the
     * parent reaction; any other non-null value leaves the reaction untouched.
     */
    private String type;
    private Reaction parentReaction;
    /**
     * Cast to ReactionDialog in setObjectFromDialog to read the selected row, so it must be one
     * whenever a reactant or product list is rebuilt.
     */
    private Dialog parentDialog;

    /**
     * Accessor to parent dialog
     */
    public void setParentDialog(Dialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    /**
     * Accessor to parent reaction
     */
    public Reaction getReaction() {
        return parentReaction;
    }

    /**
     * Accessor to parent reaction
     */
    public void setReaction(Reaction parentReaction) {
        this.parentReaction = parentReaction;
    }

    /**
     * Accessor to type
     */
    public String getTypeString() {
        return type;
    }

    /**
     * Accessor to type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Constructs a new dialog without owner.
     */
    public SpeciesReferenceDialog(){
    }

    /**
     * Constructs a new dialog with the dialog as owner.
     */
    public SpeciesReferenceDialog(Dialog owner){
        super(owner);
    }

    /**
     * Constructs a new dialog with the frame as owner.
     */
    public SpeciesReferenceDialog(Frame owner){
        super(owner);
    }

    /**
     * Creates a main panel in the dialog that has text fields for
     * species, stoichiometry, and stoichiometryMath.
     */
    @Override
    protected JPanel createDialogPanel() {

        // Assigned before setLayoutConstants runs, so that call sees these widths rather than
        // earlier ones.
        LABEL_WIDTH = 120;
        TEXT_WIDTH = 300;
        setLayoutConstants();

        mainPanel = new JPanel();
        // With no layout manager, every component below is placed only by its setBounds rectangle.
        mainPanel.setLayout(null);
        int yline = VERTICAL_MARGIN;

        JLabel speciesLabel = new JLabel("species");
        speciesLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline,
                LABEL_WIDTH, LINE_HEIGHT));
        mainPanel.add(speciesLabel, null);
        speciesTextField = new JTextField();
        speciesTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline,
                TEXT_WIDTH, LINE_HEIGHT));
        speciesTextField.setEditable(true);
        // Each edit to any of the three fields is reported to the inherited docListener.
        speciesTextField.getDocument().addDocumentListener(docListener);
        mainPanel.add(speciesTextField, null);
        yline += BASELINE_SKIP;

        JLabel stoichiometryLabel = new JLabel("stoichiometry");
        stoichiometryLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline,
                LABEL_WIDTH, LINE_HEIGHT));
        mainPanel.add(stoichiometryLabel, null);
        stoichiometryTextField = new JTextField();
        stoichiometryTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline,
                TEXT_WIDTH, LINE_HEIGHT));
        stoichiometryTextField.setEditable(true);
        stoichiometryTextField.getDocument().addDocumentListener(docListener);
        mainPanel.add(stoichiometryTextField, null);
        yline += BASELINE_SKIP;

        JLabel stoichiometryMathLabel = new JLabel("stoichiometryMath");
        stoichiometryMathLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN,
                yline, LABEL_WIDTH, LINE_HEIGHT));
        mainPanel.add(stoichiometryMathLabel, null);

        mathPanel = new MathEditPanel();
        // createUI returns the height the math panel needs, which sizes its bounds and the advance
        // below.
        int mpheight = mathPanel.createUI(TEXT_WIDTH, LINE_HEIGHT, BASELINE_SKIP);
        mathPanel.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, mpheight));
        mathTextField = mathPanel.getTextField();
        mathTextField.setEditable(true);
        mathTextField.getDocument().addDocumentListener(docListener);
        mainPanel.add(mathPanel, null);

        // Keeps the same gap below the multi-line math panel as between single-line rows. With
        // LINE_HEIGHT 20, BASELINE_SKIP 25 and mpheight 60, yline grows by 65, leaving a 5-pixel
        // gap.
        yline += mpheight + BASELINE_SKIP - LINE_HEIGHT;

        // The default buttons are placed under the last row.
        BUTTON_POSITION_Y = yline;
        setDefaultButtonsLayout();
        addDefaultButtonsToPanel();

        return mainPanel;
    }

    /**
     * Creates a new SpeciesReference.
     */
    @Override
    protected SBase createInitialObject() {
        // The arguments are the SBML level and version (Level 2, Version 1), matching the objects
        // built in setObjectFromDialog.
        return new SpeciesReference(2, 1);
    }

    /**
     * Copies data in the SpeciesReference to the dialog.
     */
    @Override
    protected void setDialogFromObject(SBase sbase) {
        // A null object leaves the fields as they are.
        if (sbase == null) {
            return;
        }
        SpeciesReference speciesReference = (SpeciesReference) sbase;
        String species = speciesReference.getSpecies();
        speciesTextField.setText(species);
        speciesTextField.setCaretPosition(species.length());

        String mathString = "";
        // Both the StoichiometryMath object and its math must exist before the formula is rendered
        // as text.
        if (speciesReference.getStoichiometryMath() != null && speciesReference.getStoichiometryMath().isSetMath()) {
            mathString = libsbml.formulaToString(speciesReference.getStoichiometryMath().getMath());
        }
        // Only one of the two fields is filled, matching the rule enforced on save. A
        // stoichiometry of 2 with no formula shows "2.0" and an empty math field.
        if (mathString.equals("")) {
            double stoichiometry = speciesReference.getStoichiometry();
            String stoichiometryText = Double.toString(stoichiometry);
            stoichiometryTextField.setText(stoichiometryText);
            stoichiometryTextField.setCaretPosition(stoichiometryText.length());
        } else {
            stoichiometryTextField.setText("");
        }
        mathTextField.setText(mathString);
        mathTextField.setCaretPosition(mathString.length());
    }

    /**
     * Copies data in the dialog to the SpeciesReference.
     */
    @Override
    protected void setObjectFromDialog(SBase sbase) throws Exception {
        if (sbase == null) {
            return;
        }
        SpeciesReference speciesReference = (SpeciesReference) sbase;

        try {
            // An empty species skips the SId check and is stored as empty.
            if (!speciesTextField.getText().equals("")) {
                SId.check(speciesTextField.getText());
            }
            // Runs only if the check passed; an SIdFormatException becomes a generic message.
            speciesReference.setSpecies(speciesTextField.getText());
        } catch (SIdFormatException e) {
            throw new Exception("malformed species string");
        }

        String stoDouble = stoichiometryTextField.getText();
        String stoMath = mathTextField.getText();
        // Filling both fields is rejected. Leaving both empty falls back to a stoichiometry of
        // 1.0.
        if (!stoDouble.equals("") && !stoMath.equals("")) {
            throw new Exception("Either stoichiometry or stoichiometryMath should be input.");
        } else if (stoDouble.equals("") && stoMath.equals("")) {
            speciesReference.setStoichiometry(1.0);
            // Replaces any existing formula with a new StoichiometryMath, so the numeric value
            // applies.
            speciesReference.setStoichiometryMath(new StoichiometryMath(2, 1));
            if (type.equals("Reactants")) {
                ListOf listra = parentReaction.getListOfReactants();
                ArrayList list = new ArrayList();
                // n is read once, before the loop starts, because each remove(0) shrinks the list.
                // Every pass takes the current head, so after n passes the list is empty.
                for (int i = 0, n = (int) parentReaction.getNumReactants(); i < n; i++) {
                     // The selected row's original element is dropped and a new reference takes
                     // its place. The copy carries annotation, notes, species, stoichiometry and
                     // denominator, but no stoichiometryMath. Example: [A, B, C] with row 1
                     // selected collects [A, copy, C].
                     if(i == ((ReactionDialog) parentDialog).getSelectedRow(type)){
                         SpeciesReference newSpecies = new SpeciesReference(2, 1);
                         newSpecies.setAnnotation(speciesReference.getAnnotation());
                         newSpecies.setNotes(speciesReference.getNotes());
                         newSpecies.setSpecies(speciesReference.getSpecies());
                         newSpecies.setStoichiometry(speciesReference.getStoichiometry());
                         newSpecies.setDenominator(speciesReference.getDenominator());

                         listra.remove(0);
                         list.add(newSpecies);
                     }else{
                         list.add(listra.remove(0));
                     }
                }
                for (int i = 0; i < list.size(); i++) {
                    // Re-appending in the collected order keeps every position, with only the
                    // selected row replaced; appendAndOwn gives each object to the list.
                    listra.appendAndOwn((SpeciesReference) list.get(i));
                }
            }else if (type.equals("Products")) {
                // Same rebuild as for reactants, applied to the product list.
                ListOf listpd = parentReaction.getListOfProducts();
                ArrayList list = new ArrayList();
                for (int i = 0, n = (int) parentReaction.getNumProducts(); i < n; i++) {
                     if(i == ((ReactionDialog) parentDialog).getSelectedRow(type)){
                         SpeciesReference newSpecies = new SpeciesReference(2, 1);
                         newSpecies.setAnnotation(speciesReference.getAnnotation());
                         newSpecies.setNotes(speciesReference.getNotes());
                         newSpecies.setSpecies(speciesReference.getSpecies());
                         newSpecies.setStoichiometry(speciesReference.getStoichiometry());
                         newSpecies.setDenominator(speciesReference.getDenominator());

                         listpd.remove(0);
                         list.add(newSpecies);
                     }else{
                         list.add(listpd.remove(0));
                     }
                }
                for (int i = 0; i < list.size(); i++) {
                    listpd.appendAndOwn((SpeciesReference) list.get(i));
                }
            }
        } else if (!stoDouble.equals("")) {
            // Non-numeric text throws NumberFormatException, which leaves this method uncaught.
            double d = Double.parseDouble(stoDouble);
            // Zero and negative values are rejected before anything is stored.
            if (d <= 0.0) {
                throw new Exception("stoichiometry must be a positive number");
            }
            speciesReference.setStoichiometry(d);
            speciesReference.setStoichiometryMath(new StoichiometryMath(2, 1));
            // Same list rebuild as in the empty-field branch, now carrying the parsed value.
            if (type.equals("Reactants")) {
                ListOf listra = parentReaction.getListOfReactants();
                ArrayList list = new ArrayList();
                for (int i = 0, n = (int) parentReaction.getNumReactants(); i < n; i++) {
                     if(i == ((ReactionDialog) parentDialog).getSelectedRow(type)){
                         SpeciesReference newSpecies = new SpeciesReference(2, 1);
                         newSpecies.setAnnotation(speciesReference.getAnnotation());
                         newSpecies.setNotes(speciesReference.getNotes());
                         newSpecies.setSpecies(speciesReference.getSpecies());
                         newSpecies.setStoichiometry(speciesReference.getStoichiometry());
                         newSpecies.setDenominator(speciesReference.getDenominator());

                         listra.remove(0);
                         list.add(newSpecies);
                     }else{
                         list.add(listra.remove(0));
                     }
                }
                for (int i = 0; i < list.size(); i++) {
                    listra.appendAndOwn((SpeciesReference) list.get(i));
                }
            } else if (type.equals("Products")) {
                ListOf listpd = parentReaction.getListOfProducts();
                ArrayList list = new ArrayList();
                for (int i = 0, n = (int) parentReaction.getNumProducts(); i < n; i++) {
                     if(i == ((ReactionDialog) parentDialog).getSelectedRow(type)){
                         SpeciesReference newSpecies = new SpeciesReference(2, 1);
                         newSpecies.setAnnotation(speciesReference.getAnnotation());
                         newSpecies.setNotes(speciesReference.getNotes());
                         newSpecies.setSpecies(speciesReference.getSpecies());
                         newSpecies.setStoichiometry(speciesReference.getStoichiometry());
                         newSpecies.setDenominator(speciesReference.getDenominator());

                         listpd.remove(0);
                         list.add(newSpecies);
                     }else{
                         list.add(listpd.remove(0));
                     }
                }
                for (int i = 0; i < list.size(); i++) {
                    listpd.appendAndOwn((SpeciesReference) list.get(i));
                }
            }
            // A null result only triggers a warning. The value has already been stored and the
            // commit goes on.
            Fraction f = Fraction.approximate(d, 200);
            if (f == null) {
                MessageDialog.showMessageDialog(this,
                        "Confirmation",
                        "SBML Level 1 compatibility",
                        "The double value of stoichiometry cannot be converted to likely integer or fractional number. Please use its fractional expression in stoichiometryMath, if you know, or exporting to an SBML Level 1 file will fail.");
            }
        } else {
            try {
                // A null parse result, and any exception from the lines below, are all reported as
                // "malformed math string".
                if (libsbml.parseFormula(stoMath) == null) {
                    throw new Exception();
                }
                // The numeric stoichiometry is reset to 1.0 when a formula is used. This branch
                // does not rebuild the parent reaction's list.
                speciesReference.setStoichiometry(1.0);
                StoichiometryMath stoichiometryMath = new StoichiometryMath(2, 1);
                stoichiometryMath.setMath(libsbml.parseFormula(stoMath));
                speciesReference.setStoichiometryMath(stoichiometryMath);
            } catch (Exception e) {
                throw new Exception("malformed math string");
            }
        }

    }

    /**
     * Controls the ability of the dialog to be edited.
     */
    @Override
    protected void setComponentsEnabled(boolean isEnabled) {
        // The species field stays disabled whatever the flag says; only the stoichiometry, math
        // and buttons follow isEnabled.
        speciesTextField.setEnabled(false);
        stoichiometryTextField.setEnabled(isEnabled);
        mathTextField.setEnabled(isEnabled);
        okButton.setEnabled(isEnabled);
        cancelButton.setEnabled(isEnabled);
    }

    /**
     * There is nothing extra to release for this dialog.
     */
    @Override
    protected void releaseAllMembers() {
    }

    /**
     * This dialog has no child list dialog, so the child-mode and update hooks below do nothing.
     */
    @Override
    protected boolean hasChildListDialog() {
        return false;
    }

    @Override
    protected void setChildDialogMode(int mode) {
    }

    @Override
    protected void updateChildDialog() {
    }

    /**
     * Returns null until createDialogPanel has run.
     */
    public MathEditPanel getMathEditPanel() {
        return mathPanel;
    }
}
