/*
 * Records each finished request for debugging. onTaskReady stores a start time, and the post,
 * cancel and error callbacks build a DebugReqInfo through DebugReqManager and pass it to collect,
 * which adds the start time and elapsed time before recording it. The start time is held in one
 * field, so the timing is correct only when onTaskReady runs before the ending callback.
 */
package com.velralio.framework.net.debug;

import android.text.TextUtils;

import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.netmid.ElongRequest;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.framework.netmid.response.BaseResponse;
import com.velralio.framework.netmid.response.IResponse;
import com.velralio.framework.netmid.response.IResponseCallback;

/**
 * 调试用的网络请求回调
 *
 */
public class DebugResponseCallBack implements IResponseCallback {

    private long startTimeStamp;

    @Override
    public void onTaskReady(ElongRequest elongRequest) {
        startTimeStamp = System.currentTimeMillis();
    }

    @Override
    public void onTaskPost(ElongRequest elongRequest, final IResponse<?> resp) {
        if (resp instanceof BaseResponse) {
            // Only responses with non-empty text are recorded; an empty result or one that is not
            // a BaseResponse is dropped.
            if (!TextUtils.isEmpty(((BaseResponse<?>) resp).getRespContent())) {
                collect(DebugReqManager.createDebugReqInfo(elongRequest.getRequestOption(), ((BaseResponse<?>) resp).getRespContent().getBytes()));
            }
        }
    }

    @Override
    public void onTaskCancel(ElongRequest elongRequest) {
        collect(DebugReqManager.createDebugReqInfo(elongRequest.getRequestOption(), "canceled"));
    }

    @Override
    public void onTaskError(ElongRequest elongRequest, final NetFrameworkError error) {
        collect(DebugReqManager.createDebugReqInfo(elongRequest.getRequestOption(), error));
    }

    @Override
    public void onTaskDoing(ElongRequest elongRequest) {
    }

    @Override
    public void onTaskTimeoutMessage(ElongRequest elongRequest) {
    }

    private void collect(DebugReqInfo debugReqInfo) {
        if (debugReqInfo != null) {
            debugReqInfo.setTimeStamp(startTimeStamp);
            // Elapsed time is counted from the last onTaskReady: a start at 1000 ms and an end at
            // 1250 ms gives 250.
            debugReqInfo.setTakeTime(System.currentTimeMillis() - startTimeStamp);
            DebugReqManager.getInstance(NetConfig.getContext()).recordReqDebugInfo(debugReqInfo);
        }
    }
}
