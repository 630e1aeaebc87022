/*
 * Decodes a raw response body into a typed IResponse, choosing the parse path by the requested
 * class and attaching the original text to any result.
 */
package com.velralio.framework.netmid.parser;

import com.velralio.base.service.JsonService;
import com.velralio.framework.netmid.response.BaseResponse;
import com.velralio.framework.netmid.response.IResponse;
import com.velralio.framework.netmid.response.JSONObjectResponse;
import com.velralio.framework.netmid.response.StringResponse;
import com.velralio.lib.net.RemoteService;

/**
 * 提供根据反序列化字符串得到对象的工具
 */
public class ParseUtils {
    /**
     * 根据反序列化字符串得到对象, 如果解析成功，原始数据String会被set进Resopnse的content
     * 
     * @param clazz
     *            目标对象
     * @param bs
     *            原始数据
     * @return
     */
    public static IResponse parse(Class<?> clazz, byte[] bs) {
        IResponse result = null;
        try {
            // The one-argument String constructor decodes with the platform default charset; a
            // null array throws here and ends as a null return.
            String response = new String(bs);
            if (clazz == StringResponse.class) {
                result = JsonService.parseObject(response, StringResponse.class);
            } else if (BaseResponse.class == clazz) {
                result = JsonService.parseObject(response, BaseResponse.class);
            } else if (BaseResponse.class.isAssignableFrom(clazz)) {
                // 对象的解析
                result = (IResponse) JsonService.parseObject(response, clazz);
            } else if (clazz == JSONObjectResponse.class) {
                // This type is not parsed from JSON; it gets an empty instance whose only data is
                // the raw content set below.
                result = new JSONObjectResponse();
            }
            if (result != null) {
                result.setContent(response);
            }
        } catch (Exception e) {
            RemoteService.logErrorException("ParseUtils", e);
        }

        // Null when the class matches no branch, or when decoding or parsing throws, since the
        // exception is only logged.
        return result;
    }

}
