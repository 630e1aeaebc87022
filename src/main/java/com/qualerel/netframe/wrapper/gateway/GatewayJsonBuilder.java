/*
 * Turns a gateway Requester into a JSON POST RealRequest. The body is produced by a DataFactory:
 * create() wraps the request data with a head holding the service name and account plus client
 * info, and createSecret() may encrypt that JSON into a small envelope. Cache configuration comes
 * from the service's CacheOptions, and the requester key and service name become the request's key
 * and tag. Data that is not a Map is flattened into a map by reflection over its own declared
 * fields.
 */
package com.qualerel.netframe.wrapper.gateway;

import com.velralio.base.service.AbtService;
import com.velralio.base.utils.BaseAppInfoUtil;
import com.velralio.base.utils.BasePrefUtil;
import com.velralio.framework.netmid.process.ProcessUtils;
import com.google.gson.JsonObject;
import com.qualerel.lib.core.encode.json.IgnoreField;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.net.CacheConfig;
import com.qualerel.net.RealRequest;
import com.qualerel.net.RealRequestBody;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.cache.CacheOptions;
import com.qualerel.netframe.chain.gateway.WrapperConfig;
import com.qualerel.netframe.engine.RealBuilder;
import com.qualerel.netframe.serv.gateway.GatewayService;
import com.qualerel.netframe.wrapper.gateway.entity.RequestHead;
import com.qualerel.netframe.wrapper.gateway.entity.RequestJson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder to create json-like request for gateway system.
 *
 */
public class GatewayJsonBuilder extends RealBuilder {

    private final WrapperConfig mWrapperConfig;

    public GatewayJsonBuilder(WrapperConfig wrapperConfig) {
        mWrapperConfig = wrapperConfig;
    }

    @Override
    public RealRequest build(final Requester requester) {
        // The cast assumes the requester's service is a GatewayService; any other service type
        // throws ClassCastException here.
        final GatewayService service = (GatewayService) requester.service();
        // build request body
        RealRequestBody.DataFactory factory = new RealRequestBody.DataFactory() {
            @Override
            public String create(Object data) {
                // create request-json
                if (data == null) {
                    // Null data is replaced by a field-less object, which changeTtoMap turns into
                    // an empty map, so the body always has a data section.
                    data = new Empty();
                }
                RequestJson requestJson = new RequestJson(
                        RequestHead.Factory.create(service.serviceName(), mWrapperConfig.requestAccount()),
                        data instanceof Map ? (Map) data : changeTtoMap(data),
                        mWrapperConfig.clientInfoFactory().create());
                return JsonHelper.getInstance().toJson(requestJson);
            }

            @Override
            public String createSecret(String content) {
                String abTestKey = BaseAppInfoUtil.isELong() ? "20210726_netEncryptAndroid" : "20210726_networkEncryptAndroid";
                String param = AbtService.getInstance().getHighABResultById(abTestKey);
                // Encryption is skipped when the preference network_encrypt_close holds the string
                // true or the AB test result is A; any other value, null included, leads to
                // encryption.
                if ("true".equals(BasePrefUtil.getString("network_encrypt_close")) || "A".equals(param)) {
                    // 不加密
                    return content;
                } else {
                    // wrap the encrypted content with client type and version
                    JsonObject entity = new JsonObject();
                    entity.addProperty("ct", mWrapperConfig.clientInfoFactory().getClientType());
                    entity.addProperty("v", mWrapperConfig.clientInfoFactory().getVersionNumber());
                    entity.addProperty("r", ProcessUtils.encryptByKey(content, mWrapperConfig.clientInfoFactory().getAesKey()));
                    return entity.toString();
                }
            }
        };

        // build cache configuration
        CacheOptions cacheOptions = service.cacheOptions();
        // A null CacheConfig is passed when the options are absent or caching is turned off.
        CacheConfig cacheConfig = (cacheOptions != null && cacheOptions.isUseCache()) ?
                CacheConfig.newInstance(
                        cacheOptions.dir(),
                        cacheOptions.validTime()) :
                null;

        // build real request
        return new RealRequest.Builder()
                .url(service.url())
                .headers(service.headers())
                .cacheConfig(cacheConfig)
                .post(RealRequestBody.create("application/json", factory, requester.data()))
                .key(requester.key())
                .tag(service.serviceName())
                .build();
    }

    /**
     * Only fields declared on the object's own class are read, not inherited ones. Static,
     * synthetic and IgnoreField-annotated fields are skipped, and null or empty-string values are
     * dropped, so a field whose lookup fails (returned as an empty string) is left out as well.
     */
    private static <T> HashMap<String, Object> changeTtoMap(T t) {
        HashMap<String, Object> map = new HashMap<>();

        Field[] fields = t.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            String fieldName = fields[i].getName();
            Object value = getFieldValueObj(t, fieldName);
            if (fields[i].isAnnotationPresent(IgnoreField.class) || Modifier.isStatic(fields[i].getModifiers())
                    || fields[i].isSynthetic()) {
            } else {
                if (value != null && !value.equals("")) {
                    map.put(fieldName, value);
                }
            }
        }
        return map;
    }

    /**
     * 通过反射调用属性值
     */
    public static Object getFieldValueObj(Object fieldObject, String fieldName) {
        if (fieldObject == null) {
            return "";
        }
        if (fieldName == null || "".equals(fieldName)) {
            return "";
        }
        // For example, a field named price gives the getter name getPrice; that getter must be
        // declared on the object's own class and take no arguments.
        String getMethodName = "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
        Class tCls = fieldObject.getClass();
        try {
            Method getMethod = tCls.getDeclaredMethod(getMethodName);
            if (!Modifier.isPublic(getMethod.getModifiers())) {
                getMethod.setAccessible(true);
            }
            return getMethod.invoke(fieldObject);
        } catch (Exception e1) {
            // Without such a getter, or if invoking it throws, the field itself is read directly
            // and made accessible when it is not public.
            try {
                Field field = tCls.getDeclaredField(fieldName);
                if (!Modifier.isPublic(field.getModifiers())) {
                    field.setAccessible(true);
                }
                return field.get(fieldObject);
            } catch (Exception e2) {
                // Every failure ends in an empty string rather than an exception.
                return "";
            }
        }
    }

    static class Empty {
    }
}
