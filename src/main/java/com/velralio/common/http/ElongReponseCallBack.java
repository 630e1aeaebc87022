/*
 * Turns the framework's IResponseCallback events into ResponseCallBack's onSuccess and onError
 * hooks. A delivered response is cast to T and routed by its error flag. Cancellation, timeout and
 * framework errors become an error string. For posted errors and framework errors the typed
 * onError also runs, with null when no response object exists. The doing and ready events are
 * ignored.
 */
package com.velralio.common.http;

import com.velralio.base.http.ResponseCallBack;
import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.netmid.ElongRequest;
import com.velralio.framework.netmid.response.BaseResponse;
import com.velralio.framework.netmid.response.IResponse;
import com.velralio.framework.netmid.response.IResponseCallback;

public abstract class ElongReponseCallBack<T extends BaseResponse> extends ResponseCallBack<T> implements IResponseCallback {
	@Override
	public void onTaskPost(ElongRequest request, IResponse<?> obj) {
		if (obj != null) {
			T response = (T) obj;
			if (!response.isIsError()) {
				onSuccess(response);
			} else {
				// Both onError overloads run on an error, the message first and then the whole
				// response, so a subclass can handle either one.
				onError(response.getErrorMessage());
				onError(response);
			}
		} else {
			// A null result object is reported as cancellation.
			onError("canceled");
			onError((T)null);
		}

	}

	@Override
	public void onTaskCancel(ElongRequest request) {
		onError("canceled");
	}

	@Override
	public void onTaskTimeoutMessage(ElongRequest request) {
		onError("timeout");
	}

	@Override
	public void onTaskDoing(ElongRequest request) {

	}

	@Override
	public void onTaskReady(ElongRequest request) {

	}

	@Override
	public void onTaskError(ElongRequest request, NetFrameworkError error) {

		if (error != null) {
			onError("" + error.getMessage());

		} else {
			onError("error");
		}
		onError((T)null);
	}

}
