/*
 * Holds every part of one HTTP call: scheme, method, host, port, path, five parameter maps, body,
 * auth type and group id. addParam validates and converts each value and routes it into the map
 * for its ParamPosition. ApiClient later sets the host and port, and the getters expose the live
 * maps and fields for building the request. The object is mutable and shares its maps by reference
 * through its getters and setters.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import com.iflytek.fsp.shield.android.sdk.enums.Method;
import com.iflytek.fsp.shield.android.sdk.enums.ParamPosition;
import com.iflytek.fsp.shield.android.sdk.exception.SdkClientException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * API请求参数定义
 */
public final class ApiRequest implements Serializable, Cloneable {
    private static final long serialVersionUID = 5736536680650635945L;
    //协议类型
    private String scheme;
    //HTTP ENUM: GET, POST...
    private Method method;
    //服务地址
    private String host;
    //端口号
    private int port;
    //URL访问路径
    private String path;
    //路径参数
    private Map<String, String> pathParams = new HashMap<String, String>();
    //HTTP请求头
    private Map<String, String> headers = new HashMap<String, String>();
    //URL 查询字符串参数
    private Map<String, String> querys = new HashMap<String, String>();
    //HTTP请求时的表单字段
    private Map<String, String> formParams = new HashMap<String, String>();
    // http 请求时 multipart/file-data 内容类型的表单字段
    private Map<String, Object> multiFormParams = new HashMap<String, Object>();
    //HTTP POST请求时的内容
    private byte[] body;
    //加密类型
    private int authType;
    //组Id
    private String groupId;

    /**
     * Host and port are left unset here; ApiClient.prepareRequest fills them in before sending.
     * All maps start empty and body starts null.
     */
    public ApiRequest(String scheme, Method method, String path, int authType, String groupId) {
        this.scheme = scheme;
        this.method = method;
        this.path = path;
        this.authType = authType;
        this.groupId = groupId;
    }

    public String getScheme() {
        return scheme;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @param name 参数名称
     * @param arg 参数对象
     * @param inType 参数位置
     * @param required 是否必传
     */
    public void addParam(String name, Object arg, ParamPosition inType, boolean required) {
        // A null value throws when required and is otherwise silently dropped, so optional nulls
        // never reach any map.
        if (arg == null) {
            // throw an exception if this param is not be nullable
            if (required) {
                throw new SdkClientException(String.format("param %s is not nullable, please check your codes",
                        name));
            } else {
                return;
            }
        }

        Map paramMap = null;
        // Switching on a null inType throws NullPointerException, so the position must be non-null
        // even when the value is present.
        switch (inType) {
            case QUERY:
                paramMap = querys;
                break;
            case FORM:
                paramMap = formParams;
                break;
            case PATH:
                paramMap = pathParams;
                break;
            case HEADER:
                paramMap = headers;
                break;
            case MULTIFORM:
                paramMap = multiFormParams;
                break;
            default:
                throw new SdkClientException("unknown param position: " + inType);
        }

        // These four positions store text only: a non-String value is replaced by its toString, so
        // Integer 5 is stored as "5".
        if (inType == ParamPosition.HEADER || inType == ParamPosition.PATH ||
                inType == ParamPosition.QUERY || inType == ParamPosition.FORM) {
            if (!(arg instanceof String)) {
                arg = arg.toString();
            }
        } else {
            if (inType != ParamPosition.MULTIFORM) {
                return;
            }
            // Multipart values keep byte[] and MultipartFile as they are and turn anything else
            // into the UTF-8 bytes of its toString, so 42 becomes the bytes of "42".
            if (!(arg instanceof byte[]) && !(arg instanceof MultipartFile)) {
                try {
                    arg = ((arg.toString().getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    throw new SdkClientException("unsupport UTF-8 encoding for value: " + arg);
                }
            }
        }
        // A raw Map is used because the target map holds either String or Object values; a
        // repeated name overwrites the earlier value.
        paramMap.put(name, arg);
    }

    /**
     * Replaces the map object itself, so later addParam calls with MULTIFORM write into the
     * caller's map.
     */
    public void setMultiFormParams(Map<String, Object> multiFormParams) {
        this.multiFormParams = multiFormParams;
    }

    public void setBody(byte[]body) {
        this.body = body;
    }

    public Method getMethod() {
        return method;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Replaces the map object itself, so later addParam calls with FORM write into the caller's
     * map.
     */
    public void setFormParams(Map<String, String> formParams) {
        this.formParams = formParams;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    /**
     * The parameter-map getters return the live maps, so edits made through them change this
     * request.
     */
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getQuerys() {
        return querys;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    public Map<String, Object> getMultiFormParams() {
        return multiFormParams;
    }

    public byte[] getBody() {
        return body;
    }

    public int getPort() {
        return port;
    }

    public int getAuthType() {
        return authType;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public String toString() {
        // Port, multipart parameters, auth type and group id are left out, and body is printed as
        // its numeric byte values.
        return "ApiRequest{" +
                "scheme=" + scheme +
                ", method=" + method +
                ", host='" + host + '\'' +
                ", path='" + path + '\'' +
                ", pathParams=" + pathParams +
                ", headers=" + headers +
                ", querys=" + querys +
                ", formParams=" + formParams +
                ", body=" + Arrays.toString(body) +
                '}';
    }
}
