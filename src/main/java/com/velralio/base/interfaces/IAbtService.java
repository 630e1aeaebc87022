/*
 * Fetches AB test config and hands out results by type or test id; the listener hears refreshes.
 */
package com.velralio.base.interfaces;

import android.content.Context;

/**
 * ABTest service, registered as "ELong_SDK_Abt".
 */
public interface IAbtService extends ILibService {

    void requestConfig();

    void setAbRefreshListener(ISimpleListener listener);

    String getABResultName(String type);

    String getABResultById(Context context, String abTestId);

    String getHighABResultById(String id);
}
