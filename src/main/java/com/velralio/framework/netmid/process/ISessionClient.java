package com.velralio.framework.netmid.process;

/**
 * The session and device values every request carries in its headers (see BaseProcess). Empty
 * values leave their header out.
 */
public interface ISessionClient {

	String getSession();

	/**
	 * The device id in its encrypted form (DeviceInfoUtil.encryptAndroidId).
	 */
	String getDeviceId();

	String getIMEI();

	String getUserTraceId();

	double getLongitude();

	double getLatitude();

	String getOuterFrom();

	String getInnerFrom();

	String getChannel();

	String getChanneldId();

	String getMvtInfo();

	String getCoorsys();

	String getPositioning();

	String getDimension();
}
