package com.velralio.framework.netmid.response;

import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.netmid.ElongRequest;

/**
 * Events of one app request: ready and doing when it starts, then one of post (the parsed
 * response), error, timeout or cancel.
 */
public interface IResponseCallback {

	void onTaskReady(ElongRequest request);

	void onTaskDoing(ElongRequest request);

	void onTaskPost(ElongRequest request, IResponse<?> response);

	void onTaskError(ElongRequest request, NetFrameworkError error);

	void onTaskTimeoutMessage(ElongRequest request);

	void onTaskCancel(ElongRequest request);
}
