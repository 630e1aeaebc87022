/*
 * Runs GET requests against one fixed server base by handing the work to ThreadUtil.execute. The
 * outcome is reported through INetCallBack. For a 200 response the body is read into one string
 * and passed to onSuccess. Any other status, or an IOException, goes to onFail with a message.
 * getServ exposes the same base so that HeGuiUtil can build page URLs from it.
 */
package com.fenvadex.tct.hegui.utils;

import com.fenvadex.tct.hegui.interfaces.INetCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    //生产环境
    private final static String servRelease = "https://privacy-policy.example/";

    private final static String serv = servRelease;

    public static void requestGet(final String path, final INetCallBack callBack) {
        ThreadUtil.execute(new ThreadUtil.Action() {
            @Override
            public void run() {
                URL url = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    // The base already ends with a slash, so path is appended without one, e.g.
                    // "a/b" rather than "/a/b".
                    url = new URL(serv + path);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String body = inputStream2String(httpURLConnection.getInputStream());
                        if (callBack != null) {
                            // Callbacks run on the thread that ThreadUtil runs this action on, not
                            // necessarily the main thread.
                            callBack.onSuccess(body);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFail(httpURLConnection.getResponseMessage());
                        }
                    }
                } catch (IOException e) {
                    if (callBack != null) {
                        callBack.onFail(e.getMessage());
                    }
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * readLine drops line breaks, so a multi-line body comes back joined with no separators. The
     * reader uses the platform default charset.
     */
    private static String inputStream2String(InputStream in) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
        StringBuffer stringBuffer = new StringBuffer();
        String str;
        while ((str = bufferedReader.readLine()) != null) {
            stringBuffer.append(str);
        }
        return stringBuffer.toString();
    }

    public static String getServ(){
        return serv;
    }
}
