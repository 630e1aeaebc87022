package com.velralio.android.tracelessdot.entity;

/**
 * The type (and category) of a tracking event in EventData.
 */
public enum EventType {
}
