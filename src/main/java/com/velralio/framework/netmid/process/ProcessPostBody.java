/*
 * Builds a POST to the husky's base URL plus its name, with the AES-encrypted JSON in the body
 * either as a form field or gzipped. For URLs on the new gzip protocol no body is set here.
 */
package com.velralio.framework.netmid.process;

import com.velralio.framework.net.util.NetUtils;
import com.velralio.framework.netmid.request.RequestOption;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

/**
 * Java服务器Post body 请求参数处理
 */
public class ProcessPostBody extends BaseProcess {

	public ProcessPostBody(int method) {
		super(method);
	}

	@Override
	public void process(RequestOption requestOption) {
		super.process(requestOption);

		String name  = requestOption.getHusky().getName();
		String url   = requestOption.getHusky().getUrl() + name;

		if (!NetUtils.isNewGzipProtocol(url)) {
			String jsonStr = requestOption.build();

			try {
				// 参数加密
				String aes = getAesKey(requestOption);

				String newValue = null;
				if (!requestOption.isUpdataGzip()) {
					// Form body such as req=<URL-encoded ciphertext>, encoded as UTF-8.
					newValue = "req=" + (URLEncoder.encode(ProcessUtils.encryptByKey(jsonStr, aes)));
					requestOption.setPostData(newValue.getBytes(ProcessConfig.ACCEPT_CHARSET));
				} else {
					try {
						// Gzip mode sends the raw ciphertext, with no req= prefix and no URL
						// encoding.
						newValue = ProcessUtils.encryptByKey(jsonStr, aes);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						GZIPOutputStream gzout = new GZIPOutputStream(out);
						gzout.write(newValue.getBytes());
						gzout.flush();
						gzout.close();
						// Read only after close, because close writes the gzip trailer.
						requestOption.setPostData(out.toByteArray());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set on every path, including when an exception was printed above.
		requestOption.setUrl(url);
	}

}
