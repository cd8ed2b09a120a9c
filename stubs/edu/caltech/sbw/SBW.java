// Stand-in for the SBW Java library and broker (not served by any registry): an in-process broker.
// connect() starts it and registers the stand-in modules (sbwstub.ModelReportModule); disconnect() stops it.
package edu.caltech.sbw;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SBW {
	/** Registered modules by unique name; null while the broker is not running. */
	static Map<String, ModuleImpl> modules = null;

	public static void connect() throws SBWCommunicationException, SBWBrokerStartException {
		if (modules != null) return;
		modules = new LinkedHashMap<>();
		try {
			new sbwstub.ModelReportModule().registerModule();
		} catch (SBWModuleDefinitionException e) {
			throw new SBWBrokerStartException(e.getMessage());
		}
	}

	public static void disconnect() {
		modules = null;
	}

	static void checkConnected() throws SBWCommunicationException {
		if (modules == null) throw new SBWCommunicationException("Not connected to the SBW broker");
	}

	/** Services whose category is the given one (or, if recursive, below it: "category/..."). */
	public static ServiceDescriptor[] findServices(String category, boolean recursive)
			throws SBWCommunicationException, SBWIncorrectCategorySyntaxException {
		checkConnected();
		if (category == null || category.isEmpty() || category.startsWith("/") || category.endsWith("/"))
			throw new SBWIncorrectCategorySyntaxException("Incorrect category: " + category);
		List<ServiceDescriptor> found = new ArrayList<>();
		for (ModuleImpl module : modules.values())
			for (ServiceDescriptor d : module.services)
				if (d.category.equals(category) || (recursive && d.category.startsWith(category + "/")))
					found.add(d);
		return found.toArray(new ServiceDescriptor[0]);
	}
}
