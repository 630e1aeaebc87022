/*
 * Answers ITrackService's OAID query by asking the Track instance for the given context for its
 * OAID.
 */
package com.qualerel.track.lib.impl;

import android.content.Context;

import com.velralio.base.interfaces.ITrackService;
import com.qualerel.track.Track;

public class TrackServiceImpl implements ITrackService {

    @Override
    public String getOAID(Context context) {
        return Track.getInstance(context).getOaId();
    }
}
