// Stand-in for the SBW Java library (not served by any registry): one of its error kinds.
package edu.caltech.sbw;

public class SBWCommunicationException extends SBWException {
	public SBWCommunicationException(String message) {
		super(message);
	}
}
