// Stand-in for the SBW Java library (not served by any registry): the SBW error base class.
package edu.caltech.sbw;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SBWException extends Exception {
	public SBWException(String message) {
		super(message);
	}

	/** Shows the error in a non-modal dialog, so the caller goes on. */
	public void handleWithDialog() {
		JDialog dialog = new JOptionPane(getMessage(), JOptionPane.ERROR_MESSAGE).createDialog("SBW Error");
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
