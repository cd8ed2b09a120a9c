// Stand-in for the SBW Java library (not served by any registry): describes one service of a registered module.
package edu.caltech.sbw;

public class ServiceDescriptor {
	final ModuleImpl module;
	final String name;
	final String displayName;
	final String category;
	final Object impl;

	ServiceDescriptor(ModuleImpl module, String name, String displayName, String category, Object impl) {
		this.module = module;
		this.name = name;
		this.displayName = displayName;
		this.category = category;
		this.impl = impl;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** The service in the module's running instance; fails once the broker or the module is gone. */
	public Service getServiceInModuleInstance() throws SBWCommunicationException {
		SBW.checkConnected();
		if (SBW.modules.get(module.uniqueName) != module)
			throw new SBWCommunicationException("Module " + module.uniqueName + " is not registered");
		return new Service(this);
	}
}
