/*
 * Sends a JSON data field together with one or more files as a multipart form POST, using the
 * parent's request factory and send.
 */
package com.bramevan.loan.sdk.utils;

import com.iflytek.fsp.shield.android.sdk.enums.ParamPosition;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.MultipartFile;
import com.iflytek.fsp.shield.android.sdk.http.ResultCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * 网关文件上传：数据字段及文件以 multipart/form-data 发送，文件字段为 file（多个时 file0、file1…）
 */
public class GatewayUploadClient extends GatewayClient {

    public void postMultipart(String path, JSONObject data, String dataName, List<String> filePaths, String fileName,
                              ResultCallback<ApiResponse> callback, String groupId) {
        ApiRequest request = newRequest(path, groupId);
        // A null data object is sent as "{}" under the caller-chosen field name.
        request.addParam(dataName, data == null ? "{}" : data.toString(), ParamPosition.MULTIFORM, true);
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            // A non-empty fileName becomes the upload name of every file; otherwise each file
            // keeps its own name.
            String name = fileName == null || fileName.isEmpty() ? file.getName() : fileName;
            // One path gives the field "file"; three give "file0", "file1" and "file2". An empty
            // list sends only the data field.
            request.addParam(filePaths.size() == 1 ? "file" : "file" + i, new MultipartFile(file, name), ParamPosition.MULTIFORM, true);
        }
        send(request, callback, groupId);
    }
}
