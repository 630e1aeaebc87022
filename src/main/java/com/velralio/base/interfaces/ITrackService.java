package com.velralio.base.interfaces;

import android.content.Context;

/**
 * Track service, registered as "TE_SDK_Track".
 */
public interface ITrackService extends ILibService {

    String getOAID(Context context);
}
