package jp.garsaza.sbml.debug;

/**
 * Prints debug messages to the standard error stream.
 */
public class DebugPrinter {
	/** Prints msg, marked with its level (0 = most important). */
	public static void println(int level, String msg) {
		System.err.println("[" + level + "] " + msg);
	}
}
