/*
 * Maps a status code to a NetFrameworkError by its decimal text: a leading 5 gives 200, 408 gives
 * 102, 400 gives 101, 401 or 407 give 201, any other leading 4 gives 100, 300 stays 300, and
 * anything else gives -1.
 */
package com.velralio.framework.net.okhttp.utils;

import com.velralio.framework.net.error.NetFrameworkError;

public class OkHttpErrorConverter {

	public static NetFrameworkError convert(int errorType, String errorMessage) {
		String error = errorType + "";
		int errorCode = -1;
		if (error.startsWith("5")) {
			errorCode = 200;
		} else if("408".equals(error)) {
			errorCode = 102;
		} else if("400".equals(error)) {
			errorCode = 101;
		} else if("401".equals(error)||"407".equals(error)) {
			errorCode = 201;
		} else if(error.startsWith("4")){
			errorCode = 100;
		} else if("300".equals(error)) {
			errorCode = 300;
		}
		return new NetFrameworkError(errorMessage, errorCode);
	}

}
