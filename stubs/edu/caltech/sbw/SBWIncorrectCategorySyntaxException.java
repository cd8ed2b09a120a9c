// Stand-in for the SBW Java library (not served by any registry): one of its error kinds.
package edu.caltech.sbw;

public class SBWIncorrectCategorySyntaxException extends SBWException {
	public SBWIncorrectCategorySyntaxException(String message) {
		super(message);
	}
}
