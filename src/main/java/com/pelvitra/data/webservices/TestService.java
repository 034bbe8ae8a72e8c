/*
 * Calls the parameterless hello operation on a fixed endpoint rather than the configured host, and
 * lets any IOException reach the caller.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;

import java.io.IOException;

public class TestService {
	
	private static final String WSDL = "http://10.101.35.48:8080/em/services/testws";
	private static final String NAMESPACE = "http://em.xinxin.test";
	
	public Object test(String str) throws IOException{
		String method = "hello";
		return WSHelper.getResponse(WSDL, NAMESPACE, method);
	}

}
