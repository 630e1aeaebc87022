/*
 * Holds an AES key and a session key, together with a lifetime counted from construction. A
 * session is usable only while its available flag is true and fewer than expiredTime milliseconds
 * have passed since creation. setAvailable(false) ends it early.
 */
package com.velralio.framework.bean;

/**
 * 用于AES加密的会话
 * 
 * 在此key过期之前，会话一直有效
 */
public class AesSession {
	private String aesKey;
	private String sessionKey;
	private long expiredTime;
	private long createTimeStamp;
	private boolean isAvailable = true;

	public AesSession(String aesKey, String sessionKey, long expiredTime) {
		super();
		this.aesKey = aesKey;
		this.sessionKey = sessionKey;
		this.expiredTime = expiredTime;
		this.createTimeStamp = System.currentTimeMillis();
	}

	public static boolean isAesSessionAvailable(AesSession session) {
		// Example: created at t=1000 with expiredTime 60000, the session is valid up to t=60999
		// and invalid from t=61000. A null session throws NullPointerException.
		return session.isAvailable && (System.currentTimeMillis() - session.createTimeStamp < session.expiredTime);
	}

	public String getAesKey() {
		return aesKey;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setAvailable(boolean available) {
		isAvailable = available;
	}

	@Override
	public String toString() {
		return "AesSession [aesKey=" + aesKey + ", sessionKey=" + sessionKey + ", expiredTime=" + expiredTime
				+ ", createTimeStamp=" + createTimeStamp + ", isAvailable=" + isAvailable + "]";
	}
}
