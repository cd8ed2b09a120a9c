// Stand-in for the SBW Java library (not served by any registry): a module offering services to the broker.
package edu.caltech.sbw;

import java.util.ArrayList;
import java.util.List;

public class ModuleImpl {
	final String uniqueName;
	final String displayName;
	final List<ServiceDescriptor> services = new ArrayList<>();

	public ModuleImpl(String uniqueName, String displayName) {
		this.uniqueName = uniqueName;
		this.displayName = displayName;
	}

	/** Offers impl's public methods as a service in the given category (e.g. "Analysis"). */
	public void addService(String name, String displayName, String category, Object impl) {
		services.add(new ServiceDescriptor(this, name, displayName, category, impl));
	}

	/** Registers this module with the running broker (replacing one of the same unique name). */
	public void registerModule()
			throws SBWModuleDefinitionException, SBWBrokerStartException, SBWCommunicationException {
		SBW.checkConnected();
		if (uniqueName == null || uniqueName.isEmpty())
			throw new SBWModuleDefinitionException("A module needs a unique name");
		SBW.modules.put(uniqueName, this);
	}
}
