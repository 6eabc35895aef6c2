/*
 * Sends an authorization request for one video resource and delivers the parsed reply to the
 * caller's ServiceAuthHandler. auth() checks the resource arguments, records them on the instance
 * and in shared preferences, and builds headers from the given or stored user credentials. It then
 * signs a JSON request and sends it asynchronously through an AuthServerHandler. That handler
 * copies the instance fields when it is created, so each reply is matched with the values of the
 * call that sent it. The reply is parsed only for SUCCESS and AUTH_FAILED codes.
 */
package cn.valrerex.sdk.service.auth.service;

import android.content.Context;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.common.util.SignUtil;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtRequest;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ValreRexAuthService {

    /**
     * One client per service instance; every auth() call on this instance sends through it.
     */
    private MGHttpClient client = new MGHttpClient();

    private Context context;

    private ServiceAuthHandler handler;

    /**
     * Last resourceId passed to auth(); read by the next AuthServerHandler created.
     */
    private String resourceId;

    private String resourceType;

    /**
     * Its field initializers run inside auth() when the handler is constructed, after the outer
     * fields have been assigned.
     */
    private class AuthServerHandler extends MGHttpResponseHandler {

        // What auth() was called with, kept for this request's reply.
        private final Context context = ValreRexAuthService.this.context;

        private final ServiceAuthHandler handler = ValreRexAuthService.this.handler;

        private final String resourceId = ValreRexAuthService.this.resourceId;

        private final String resourceType = ValreRexAuthService.this.resourceType;

        @Override
        public void onSuccess(JSONObject json) {
            // Both values go to onResult as received, whatever the code is.
            String resultCode = json.getString("resultCode");
            String resultDesc = json.getString("resultDesc");
            AuthInfo authInfo = null;
            PlayExtResponse playExtResponse = null;
            // Only these two codes have their payload parsed; any other code reaches onResult with
            // null authInfo and playExtResponse.
            if (ResultCode.SUCCESS.name().equals(resultCode) || ResultCode.AUTH_FAILED.name().equals(resultCode)) {
                authInfo = JSON.parseObject(json.getString("authInfo"), AuthInfo.class);
                playExtResponse = JSON.parseObject(json.getString("playExtResponse"),
                        PlayExtResponse.class);
                // The download URL survives only for a SUCCESS result whose auth type is not
                // "FREE"; every other parsed case with a play response gets an empty string.
                if (playExtResponse != null
                        && (!ResultCode.SUCCESS.name().equals(resultCode) || authInfo.getAuthType().equals("FREE"))) {
                    playExtResponse.setDownloadUrl("");
                }
                // Uses the values captured for this request, so an AUTH_FAILED reply stores this
                // request's pair even if a later auth() has since written a different one.
                if (ResultCode.AUTH_FAILED.name().equals(resultCode)) {
                    SharedPreferUtil.write(context, "resourceId", resourceId);
                    SharedPreferUtil.write(context, "resourceType", resourceType);
                }
            }
            handler.onResult(resultCode, resultDesc, authInfo, playExtResponse);

        }

        @Override
        public void onFailure(String resultCode, String errorMsg) {
            // Transport or handler failures carry the error message as the description and no
            // payload.
            handler.onResult(resultCode, errorMsg, null, null);
        }
    }

    /*
     * 获取播放地址（需鉴权）
     * 
     * @param userId 用户id，为空时从本地存储中读取
     * 
     * @param accessToken accessToken，为空时使用本地存储的userToken
     * 
     * @param resourceId 视频id
     * 
     * @param resourceType 资源类型
     * 
     * @param playExtRequest 点播的扩展参数
     * 
     * @param handler 返回的资源回调在ServiceAuthHandler的onResult方法中
     */
    public void auth(Context ctx, final String userId, final String accessToken, final String resourceId,
            final String resourceType, final PlayExtRequest playExtRequest, final ServiceAuthHandler handler)
            throws MissParameterException, UnsupportedEncodingException {
        /* 1、入参过滤 */
        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(resourceType))
            throw new MissParameterException("miss info [resourceId] or [resourceType]");
        // The response handler made below keeps these values, so a second auth() before the
        // reply arrives does not change what this request's reply sees.
        this.context = ctx;
        this.handler = handler;
        this.resourceId = resourceId;
        this.resourceType = resourceType;

        // Written before the request is sent, so the stored pair changes even if the request later
        // fails.
        SharedPreferUtil.write(ctx, "resourceId", resourceId);
        SharedPreferUtil.write(ctx, "resourceType", resourceType);
        /* 2、封装HTTP请求 */

        /* 2.1 HTTP请求的HEADER */

        String user_id = TextUtils.isEmpty(userId) ? SharedPreferUtil.read(ctx, "userId") : userId;

        // userId comes from preferences when the argument is empty; only one credential header is
        // added: accessToken when given, otherwise the stored userToken.
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("traceid", SdkUtil.generateTraceID());
        headerParams.put("userId", user_id);
        if (TextUtils.isEmpty(accessToken))
            headerParams.put("userToken", SharedPreferUtil.read(ctx, "userToken"));
        else
            headerParams.put("accessToken", accessToken);
        MGHeader header = new MGHeader("application/json", headerParams);
        /* 2.2 HTTP请求的QUERYSTRING */
        /* 2.2.1 封装sign,request */
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("resourceId", resourceId);
        requestParams.put("resourceType", resourceType);
        requestParams.put("playExtRequest", playExtRequest);
        // The millisecond timestamp sits inside the signed JSON, so two calls with the same
        // arguments still yield different request strings and signatures.
        requestParams.put("timestamp", System.currentTimeMillis() + "");
        String requestString = JSON.toJSONString(requestParams);

        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("clientId", MetaData.getValue(ctx, "VALREREX_CLIENT_ID"));
        queryParams.put("request", requestString);
        // The signature is computed over the exact requestString sent as "request", so both must
        // come from the same serialization.
        queryParams.put("sign", SignUtil.sign(ctx, requestString));

        // A GET request carries the JSON in the query string, with no body.
        MGHttpRequest request = new MGHttpRequest(Resource.getServiceAuth(), MGRequestMethod.GET, header, queryParams,
                null);
        // The handler is created here, after the fields were set above, so it captures this call's
        // context, handler and resource.
        client.startAsyncHttpRequest(ctx, request, new AuthServerHandler());
    }
}
