/*
 * Reads a file into memory, Base64-encodes its bytes and sends the text as the jsonSource
 * parameter of the test2 operation on the ftp web service, printing the byte count and the reply.
 */
package com.pelvitra.data.session;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;

public class test {
	/**
	 * Built once when the class is initialized, from the configured web service host plus the
	 * service path.
	 */
	private static final String WSDL=ConfigManager.getInstance().getConfig().getWsHost()+"ftpWebService?wsdl";
	//命名空间名称   
	private final static String NAMESPACE="http://smartlife.xinxin.ftp";
	private static test service = null;
	public test getInstans(){
		if(service==null){
			service = new test();
		}
		return service;
	}
	public void upLoadFile(){
		try{
			File file = new File("");
			FileInputStream fin = new FileInputStream(file);
			ByteArrayOutputStream soutStream = new ByteArrayOutputStream();     
			int count;  
			byte[] datas = new byte[1024];  
			// read returns -1 at end of file, which ends the loop; each pass copies only the count
			// bytes actually read.
			while((count=fin.read(datas)) >=0){    
				soutStream.write(datas, 0, count);   
			}  
			String str1 = new String(Base64.encode(soutStream.toByteArray()));
			System.out.println(soutStream.toByteArray().length);
			fin.close();
			String methodName="test2";  //调用的webservice方法名  
			Map<String, Object> map = new HashMap<String, Object>();   
			map.put( "jsonSource", str1); 
			Object response = WSHelper.getResponse(WSDL, NAMESPACE, methodName,map);
			System.out.println(response.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
