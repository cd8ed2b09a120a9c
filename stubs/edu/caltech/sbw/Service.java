// Stand-in for the SBW Java library (not served by any registry): a service of a running module instance.
package edu.caltech.sbw;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public class Service {
	private final ServiceDescriptor descriptor;

	Service(ServiceDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	/** An object of the caller's interface whose methods call the module's methods of the same signature. */
	public Object getServiceObject(Class<?> serviceInterface) throws SBWCommunicationException {
		SBW.checkConnected();
		Object impl = descriptor.impl;
		return Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] { serviceInterface },
				(proxy, method, args) -> {
					try {
						return impl.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(impl, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}
}
