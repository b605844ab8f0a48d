/*
 * Sends one log file as a multipart POST to the address built from two Global strings and returns
 * whether the server answered HTTP 200. Any other status, or any exception while building or
 * sending, yields false. The connection is released in every case.
 */
package com.drateren.mtrader.log;

import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;

import java.io.File;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class LogUpLoad {

	public static boolean post(File LogFile){
		boolean isLoading = true;
		String targetURL = Global.HTTPREQBASEURL + Global.HTTPREQLOGUPLOADURI;

		PostMethod filePost = new PostMethod(targetURL);

		try {
			// The single part is named after the file itself.
			Part[] parts = {new FilePart(LogFile.getName(),LogFile)};
			filePost.setRequestEntity(new MultipartRequestEntity(parts,filePost.getParams()));

			HttpClient client = new HttpClient() ;
			// Only opening the connection is bounded, at 3 seconds; a connect failure becomes an
			// exception and so a false result.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(3000);
			
			int status = client.executeMethod(filePost) ;

			if(status == HttpStatus.SC_OK){
				isLoading = true;
				LogUtil.e("LogUpLoad 上传成功" + status);
			}else{
				isLoading = false;
				LogUtil.e("LogUpLoad 上传失败" + status);
			}

		} catch (Exception e) {
			isLoading = false;
		} finally{
			filePost.releaseConnection();;
		}

		return isLoading;
	}
	

}
