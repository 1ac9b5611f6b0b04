package net.brirono.ctti.canigo.services.webservices;

import java.util.Map;

/**
 * Stand-in for the framework's web services service: gives the service registered under a name.
 */
public class WebServicesService {

	private final Map<String, Object> webServices;

	public WebServicesService(Map<String, Object> webServices) {
		this.webServices = webServices;
	}

	public Object getWebService(String name) {
		return webServices.get(name);
	}
}
