package com.velralio.android.tracelessdot.entity.data;

/**
 * Extra fields a tracking event carries (EventData.expandfield).
 */
public class BaseExpandField {
}
