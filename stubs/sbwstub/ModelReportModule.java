// Stand-in for an SBW "Analysis" module (outside program, not served by any registry): the stand-in broker
// (edu.caltech.sbw.SBW) registers it when it starts. It reads the SBML it receives with libSBML and shows
// the model's id and its numbers of species and reactions in a (non-modal) message dialog.
package sbwstub;

import edu.caltech.sbw.ModuleImpl;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.libsbml;

public class ModelReportModule extends ModuleImpl {
	public ModelReportModule() {
		super("sbwstub.modelreport", "Model Report");
		addService("report", "Model Report", "Analysis", this);
	}

	/** The Analysis service: reports on the model of the given SBML string. */
	public void doAnalysis(String sbml) {
		Model model = libsbml.readSBMLFromString(sbml).getModel();
		String report = "Model id: " + model.getId() + "\nSpecies: " + model.getNumSpecies()
				+ "\nReactions: " + model.getNumReactions();
		JDialog dialog = new JOptionPane(report, JOptionPane.INFORMATION_MESSAGE).createDialog("Model Report");
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
