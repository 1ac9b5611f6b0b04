/*
 * Holds ten string settings for a forms server setup as a plain bean, each with its own getter and
 * setter pair.
 */
package net.brirono.connectors.adobe.forms;

public class FormServerConfigurator {
	/**
	 * Every setting starts as null, and the setters store any value, null included, without
	 * checks, so code reading this object must handle settings that were never set.
	 */
	private String sAppRoot=null;
	private String sBaseURL=null;
	private String sTargetURL=null;
	private String sContentRootURI=null;
	private String sOptions=null;
	private String sEndPoint=null;
	private String sUserAgent=null;
	private String sDataURI=null;
	private String sFormDir=null;
	private String sReaderExtensionsURL=null;
    
	/**
	 * Getters return the stored value unchanged, with no defaults filled in and no URL or path
	 * normalization.
	 */
	public String getAppRoot() {
		return sAppRoot;
	}
	public void setAppRoot(String appRoot) {
		sAppRoot = appRoot;
	}
	public String getTargetURL() {
		return sTargetURL;
	}
	public void setTargetURL(String targetURL) {
		sTargetURL = targetURL;
	}
	public String getContentRootURI() {
		return sContentRootURI;
	}
	public void setContentRootURI(String contentRootURI) {
		sContentRootURI = contentRootURI;
	}
	public String getBaseURL() {
		return sBaseURL;
	}
	public void setBaseURL(String baseURL) {
		sBaseURL = baseURL;
	}
	public String getOptions() {
		return sOptions;
	}
	public void setOptions(String options) {
		sOptions = options;
	}
	public String getEndPoint() {
		return sEndPoint;
	}
	public void setEndPoint(String endPoint) {
		sEndPoint = endPoint;
	}
	public String getUserAgent() {
		return sUserAgent;
	}
	public void setUserAgent(String userAgent) {
		sUserAgent = userAgent;
	}
	public String getDataURI() {
		return sDataURI;
	}
	public void setDataURI(String dataURI) {
		sDataURI = dataURI;
	}
	public String getFormDir() {
		return sFormDir;
	}
	public void setFormDir(String formDir) {
		sFormDir = formDir;
	}
	public String getReaderExtensionsURL() {
		return sReaderExtensionsURL;
	}
	public void setReaderExtensionsURL(String readerExtensionsURL) {
		sReaderExtensionsURL = readerExtensionsURL;
	}
}
