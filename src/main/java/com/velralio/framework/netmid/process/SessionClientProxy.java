package com.velralio.framework.netmid.process;

import com.velralio.base.utils.DeviceInfoUtil;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.lib.net.RemoteService;

/**
 * The app's session client. It answers from the device and the app's channel; this app keeps no
 * member session, so the session token, member and partner ids (refid, ShuMei, fingerprint token,
 * DuHu), the version override and the location are empty and their headers are left out.
 */
public class SessionClientProxy implements ISessionClient {

	@Override
	public String getSession() {
		return null;
	}

	/**
	 * The encrypted Android id; null until the privacy policy was agreed, as no device identifier is
	 * read before.
	 */
	@Override
	public String getDeviceId() {
		return agreed() ? DeviceInfoUtil.encryptAndroidId(DeviceInfoUtil.getAndroidId(NetConfig.getContext())) : null;
	}

	@Override
	public String getIMEI() {
		return agreed() ? HttpHeader.getDeviceId() : null;
	}

	private static boolean agreed() {
		return DeviceInfoUtil.isAgreePrivacyPolicy(NetConfig.getContext());
	}

	@Override
	public String getUserTraceId() {
		return null;
	}

	@Override
	public double getLongitude() {
		return 0;
	}

	@Override
	public double getLatitude() {
		return 0;
	}

	@Override
	public String getOuterFrom() {
		return null;
	}

	@Override
	public String getInnerFrom() {
		return null;
	}

	@Override
	public String getChannel() {
		return RemoteService.getChannel();
	}

	@Override
	public String getChanneldId() {
		return HttpHeader.getChannelId();
	}

	@Override
	public String getMvtInfo() {
		return null;
	}

	@Override
	public String getCoorsys() {
		return null;
	}

	@Override
	public String getPositioning() {
		return null;
	}

	@Override
	public String getDimension() {
		return null;
	}

	public String getTCRefId() {
		return null;
	}

	public String getShuMeiId() {
		return null;
	}

	public String getFingerPrintTokenAes() {
		return null;
	}

	public String getTCMemberId() {
		return null;
	}

	public String getCloudType() {
		return null;
	}

	public String getVersionName() {
		return null;
	}

	public String getNewMemberId() {
		return null;
	}

	public String getDuhuId() {
		return null;
	}
}
