/*
 * Keeps a bounded, debug-only log of network requests in the DEBUG_REQ_INFO table. The singleton
 * empties the table when it is first built. After that, recordReqDebugInfo queues each entry onto
 * one background thread, which writes only while NetConfig's debug switch is on and deletes the
 * entries with the oldest TimeStamp whenever more than 200 are stored. The createDebugReqInfo
 * factories build an entry from a request option plus its response bytes, its error, or a state
 * label. getReqRecords lists entries newest first, and saveRecordToFile writes them as JSON lines
 * to external storage.
 */
package com.velralio.framework.net.debug;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.net.request.BaseRequestOption;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.framework.netmid.request.RequestOption;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求调试管理类
 */
public class DebugReqManager {
	private static final String TAG = "NetMassageManager";
	/**
	 * 打开调试开关的情况下最大记录条数
	 */
	private static final int MAX_RECORD_COUNT = 200;

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully constructed manager to
	 * other threads.
	 */
	private static volatile DebugReqManager debugReqManager;
	private DebugReqInfoDao mDebugReqInfoDao;
	private ExecutorService mExeService;

	public static DebugReqManager getInstance(Context context) {
		if (debugReqManager == null) {
			synchronized (DebugReqManager.class) {
				if (debugReqManager == null) {
					debugReqManager = new DebugReqManager(context);
				}
			}
		}
		return debugReqManager;
	}

	private DebugReqManager(Context context) {
		init(context);
	}

	private void init(Context context) {
		// A single-thread executor runs recording tasks one at a time, so one record's insert and
		// trim finish before the next record's insert begins.
		mExeService = Executors.newSingleThreadExecutor();
		mDebugReqInfoDao = DebugReqDaoHelper.getInstance(context).getDebugReqInfoDao();
		// The table is wiped when the manager is built, so entries from an earlier run are
		// discarded.
		mDebugReqInfoDao.deleteAll();
	}

	public void recordReqDebugInfo(final DebugReqInfo debugReqInfo) {
		mExeService.execute(new Runnable() {
			@Override
			public void run() {
				// 开关打开，即持久化数据
				if (NetConfig.isDebugOn()) {
					mDebugReqInfoDao.insert(debugReqInfo);
					// 大于最大保存条数，删除最早的
					long dbSize = mDebugReqInfoDao.count();
					// Example: after an insert brings the count to 203, the 3 entries with the
					// smallest TimeStamp are queried and deleted, leaving 200. SQLite sorts NULL
					// first in ascending order, so entries with no TimeStamp are removed first.
					if (dbSize > MAX_RECORD_COUNT) {
						List<DebugReqInfo> infoList = mDebugReqInfoDao.queryBuilder()
								.orderAsc(DebugReqInfoDao.Properties.TimeStamp).limit((int) (dbSize - MAX_RECORD_COUNT))
								.list();
						if (infoList != null && !infoList.isEmpty()) {
							for (DebugReqInfo tempInfo : infoList) {
								mDebugReqInfoDao.delete(tempInfo);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * This runs on the caller's thread, not the executor, so entries still waiting in the queue
	 * are not included.
	 */
	public List<DebugReqInfo> getReqRecords() {
		return mDebugReqInfoDao.queryBuilder()
				.orderDesc(DebugReqInfoDao.Properties.TimeStamp).list();
	}
	
	public void clear(){
		mDebugReqInfoDao.deleteAll();
	}

	public File saveRecordToFile() {
		// Each call overwrites the same file in the external storage root. The File is returned
		// whether or not writing succeeded, and an IOException is only printed.
		File file = new File(Environment.getExternalStorageDirectory(), "elong_qa_network.log");
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			List<DebugReqInfo> recordList = getReqRecords();
			for (DebugReqInfo info : recordList) {
				bw.write(JSON.toJSONString(info));
				bw.newLine();
			}
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Builds a success entry whose response text is decoded from data with the platform default
	 * charset. Params are recorded only for a RequestOption, and headers are stored as JSON only
	 * when the map is non-empty.
	 */
	public static DebugReqInfo createDebugReqInfo(BaseRequestOption rOption, byte[] data) {
		DebugReqInfo reqInfo = new DebugReqInfo();
		parseUrl(reqInfo, rOption.getUrl());
		reqInfo.setMethod(parseMethod(rOption.getMethod()));
		if (rOption instanceof RequestOption) {
			reqInfo.setParams(((RequestOption) rOption).build());
		}
		Map<String, String> headers = rOption.getHttpHeader();
		if (headers != null && !headers.isEmpty()) {
			reqInfo.setHeaders(JSON.toJSONString(headers));
		}
		reqInfo.setState("Ok");
		reqInfo.setResponse(new String(data));
		return reqInfo;
	}

	/**
	 * Builds an error entry; for example, error code 404 with message Not Found gives
	 * Error={code=404,msg=Not Found}. A null error throws NullPointerException.
	 */
	public static DebugReqInfo createDebugReqInfo(BaseRequestOption rOption, NetFrameworkError error) {
		DebugReqInfo reqInfo = new DebugReqInfo();
		parseUrl(reqInfo, rOption.getUrl());
		reqInfo.setMethod(parseMethod(rOption.getMethod()));
		if (rOption instanceof RequestOption) {
			reqInfo.setParams(((RequestOption) rOption).build());
		}
		Map<String, String> headers = rOption.getHttpHeader();
		if (headers != null && !headers.isEmpty()) {
			reqInfo.setHeaders(JSON.toJSONString(headers));
		}
		reqInfo.setState("Error");
		reqInfo.setErrorMsg("Error={code=" + error.getErrorCode() + ",msg=" + error.getMessage() + "}");
		return reqInfo;
	}

	/**
	 * Records only the request description and a state label chosen by the caller, with no
	 * response or error text.
	 */
	public static DebugReqInfo createDebugReqInfo(BaseRequestOption rOption, String state) {
		DebugReqInfo reqInfo = new DebugReqInfo();
		parseUrl(reqInfo, rOption.getUrl());
		reqInfo.setMethod(parseMethod(rOption.getMethod()));
		if (rOption instanceof RequestOption) {
			reqInfo.setParams(((RequestOption) rOption).build());
		}
		Map<String, String> headers = rOption.getHttpHeader();
		if (headers != null && !headers.isEmpty()) {
			reqInfo.setHeaders(JSON.toJSONString(headers));
		}
		reqInfo.setState(state);
		return reqInfo;
	}

	/**
	 * getAuthority keeps any user info and port, and getPath drops the query string. If the string
	 * is not a valid URL, including null, the raw string is stored as the host and the protocol
	 * and path stay unset.
	 */
	public static void parseUrl(DebugReqInfo reqInfo, String urlStr) {
		URL url;
		try {
			url = new URL(urlStr);
			reqInfo.setProtocol(url.getProtocol());
			reqInfo.setHost(url.getAuthority());
			reqInfo.setServerurl(url.getPath());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			reqInfo.setHost(urlStr);
		}
	}

	/**
	 * Method codes outside 0 to 3 are recorded as METHOD_UNKNOWN rather than rejected.
	 */
	private static String parseMethod(int method) {
		String methodStr = "";
		switch (method) {
		case 0:
			methodStr = "GET";
			break;
		case 1:
			methodStr = "POST";
			break;
		case 2:
			methodStr = "PUT";
			break;
		case 3:
			methodStr = "DELETE";
			break;
		default:
			methodStr = "METHOD_UNKNOWN";
			break;
		}
		return methodStr;
	}
}
