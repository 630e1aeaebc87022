package com.qualerel.netframe.entity;

/**
 * A request was canceled.
 */
public class CancelInfo {
}
