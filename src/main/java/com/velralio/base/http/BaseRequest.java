/*
 * Describes one HTTP request: the IHusky that gives its URL, an optional response bean class,
 * headers, a tag, extra JSON parameters, and timeout and retry settings. Fields marked serialize =
 * false stay out of the body. The body comes from fastjson, which serializes the object's own
 * properties and merges them into jsonParam. getJsonParam changes the stored jsonParam, so
 * getPostData, which encodes only the stored object, includes those properties only after
 * getJsonParam or build has run.
 */
package com.velralio.base.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.velralio.framework.netmid.api.IHusky;
import com.velralio.framework.netmid.response.BaseResponse;
import com.velralio.framework.netmid.response.IResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest<T extends BaseResponse<?>> implements Serializable {
    /**
     * Upper bound that setCustomRetryTimes applies to the retry count.
     */
    private final int maxCustomRetryTimes = 5;

    /**
     * Fields with serialize = false are skipped when getJsonParam serializes this object, so they
     * are not sent as request parameters.
     */
    @JSONField(serialize = false)
    private JSONObject jsonParam;//请求参数
    @JSONField(serialize = false)
    private IHusky husky;//httpmid构建的数据
    @JSONField(serialize = false)
    private Class<? extends IResponse<?>> beanClass;
    @JSONField(serialize = false)
    private Map<String, String> headers;//整个接口调用的header
    @JSONField(serialize = false)
    private Object tag;

    @JSONField(serialize = false)
    private boolean updateGzip;//是否开启gzip

    //压缩算法
    private String compress;

    public boolean isUpdateGzip() {
        return updateGzip;
    }

    public void setUpdataGzip(boolean updateGzip) {
        this.updateGzip = updateGzip;
    }

    @JSONField(serialize = false)
    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    //自定义的超时时间
    private long customTimeOut;

    //自定义的重试次数
    private int customRetryTimes;

    //当次请求的重试次数
    private int currentCustomRetryTimes;

    public BaseRequest(Context context) {

    }

    public BaseRequest() {

    }

    public BaseRequest(IHusky husky, Class<T> beanClass) {
        this.husky = husky;
        this.beanClass = beanClass;
    }

    public BaseRequest(IHusky husky) {
        this(husky, null);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The map is created on first use; adding a key that already exists replaces its value.
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    /**
     * A null map is ignored; keys already present are overwritten by the incoming map.
     */
    public void addHeader(Map<String, String> headerMap) {
        if (headerMap != null) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.putAll(headerMap);
        }
    }

    /**
     * The parameter object is created on first use; a repeated key replaces the earlier value.
     */
    public void addParam(String key, Object value) {
        if (jsonParam == null) {
            jsonParam = new JSONObject();
        }
        jsonParam.put(key, value);
    }


    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Replaces the whole extra-parameter object, dropping anything added earlier through addParam.
     */
    public void setJsonParam(JSONObject jsonParam) {
        this.jsonParam = jsonParam;
    }

    public IHusky getHusky() {
        return husky;
    }

    public void setHusky(IHusky husky) {
        this.husky = husky;
    }

    public Class<? extends IResponse<?>> getBeanClass() {
        return beanClass;
    }

    public void setBeanClass(Class<? extends IResponse<?>> beanClass) {
        this.beanClass = beanClass;
    }

    public String build() {
        // Builds the merged parameters first. DisableCircularReferenceDetect writes repeated
        // objects in full instead of as fastjson "$ref" references.
        return JSON.toJSONString(getJsonParam(), SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * 所有属性转换参数 + 额外属性
     */
    public JSONObject getJsonParam() {
        // Writing this object to JSON text and parsing it back turns its serializable properties
        // into a map. Each entry is copied into jsonParam and overwrites an extra parameter with
        // the same name. The result stays stored for later calls. If nothing serializes and no
        // params were added, null is returned.
        JSONObject params = JSONObject.parseObject(JSONObject.toJSONString(this));
        if (params != null && params.size() > 0) {
            if (jsonParam == null) {
                jsonParam = new JSONObject();
            }
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonParam.put(entry.getKey(), entry.getValue());
            }
        }
        return jsonParam;
    }

    /**
     * 额外属性
     */
    @JSONField(serialize = false)
    public JSONObject getPureJsonParam() {
        return jsonParam;
    }

    @JSONField(serialize = false)
    public byte[] getPostData() {
        // An empty array is returned when there are no parameters or encoding fails.
        byte[] data = new byte[0];
        if (jsonParam != null) {
            try {
                return jsonParam.toJSONString().getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @JSONField(serialize = false)
    public String getUrl() {
        String result = "";
        if (null != husky) {
            // The base URL and the name are joined with no separator, so any slash between them
            // must come from one of the two values.
            result = husky.getUrl() + husky.getName();
        }
        return result;
    }

    public void setCustomTimeOut(long customTimeOut) {
        this.customTimeOut = customTimeOut;
    }

    public void setCustomRetryTimes(int customRetryTimes) {
        // Values above the cap are clamped, so 8 becomes 5; zero and negative values are kept as
        // given.
        this.customRetryTimes = customRetryTimes > maxCustomRetryTimes ? maxCustomRetryTimes : customRetryTimes;
    }

    public void setCurrentCustomRetryTimes(int currentCustomRetryTimes) {
        this.currentCustomRetryTimes = currentCustomRetryTimes;
    }

    public long getCustomTimeOut() {
        return customTimeOut;
    }

    public int getCustomRetryTimes() {
        return customRetryTimes;
    }

    public int getCurrentCustomRetryTimes() {
        return currentCustomRetryTimes;
    }


}
