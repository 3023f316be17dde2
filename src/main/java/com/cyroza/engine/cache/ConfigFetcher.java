/*
 * Fetches remote parameters over HTTPS and hands them to ConfigResponse for parsing. refresh only
 * queues a RefreshTask on the executor shared with Uploader, and only when a context exists,
 * updates are enabled, the network is up and the static enabled flag is set. The call chain is
 * fetch, then fetchIfExpired, then requestConfig to open and set up the connection, then
 * sendRequest. sendRequest writes the JSON body built by ConfigResponse, reads the reply, decrypts
 * it when the request asks for that, and parses it. The fetch time is stamped after each attempt
 * that returns or fails with an IOException or JSONException.
 */
package com.cyroza.engine.cache;

import android.text.TextUtils;

import com.cyroza.engine.common.flags.FlagBits;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.NetworkUtils;
import com.cyroza.engine.cipher.Decryptor;

import lib.text.codec.Strings;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程参数拉取能力，提供刷新、请求、解析参数的能力。
 */
public final class ConfigFetcher {

    /**
     * 是否允许刷新配置的标志。
     * 默认为开启状态。
     */
    public static volatile AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * 获取配置
     */
    public final EngineContext config;

    /**
     * 执行器
     */
    public final Executor executor;

    /**
     * 使用配置对象创建对象
     *
     * @param config 配置对象
     * @return 对象
     */
    public static ConfigFetcher create(final EngineContext config) {

        // Returns null when Uploader has no executor, so callers must check the result; the
        // constructor reads the executor again itself.
        Executor executor = Uploader.getExecutor();
        return null != executor ? new ConfigFetcher(config) : null;
    }

    /**
     * 使用配置对象构造对象
     *
     * @param config 配置对象
     */
    public ConfigFetcher(final EngineContext config) {

        // Keeps the root of the given context rather than the context passed in.
        this.config = config.getRoot();
        this.executor = Uploader.getExecutor();
    }

    /**
     * 执行fetch操作
     *
     * @param handler 处理器
     * @return response对象
     */
    public static ConfigResponse fetch(ConfigFetcher handler) {
        // Yields null when the cached parameters have not expired, the request fails, or the reply
        // is not HTTP 200.
        return handler.fetchIfExpired();
    }

    /**
     * 发送请求并返回请求结果
     *
     * @param urlc  请求链接
     * @return response对象
     * @throws IOException   异常
     * @throws JSONException 异常
     */
    private ConfigResponse sendRequest(HttpsURLConnection urlc) throws IOException, JSONException {

        // Stays null unless the server answers HTTP 200.
        ConfigResponse response = null;
        BufferedReader in = null;
        DataOutputStream out = null;

        // 请求报文
        JSONObject requestObj = ConfigResponse.buildRequestBody(config);

        // 发送请求
        try {
            // writeBytes sends only the low eight bits of each char, so the JSON body goes out as
            // one byte per character.
            out = new DataOutputStream(urlc.getOutputStream());
            out.writeBytes(requestObj.toString());
            out.flush();
        } finally {
            // The output stream is closed before the response code is read.
            IoUtils.closeQuietly(out);
        }

        // 解析响应
        if (urlc.getResponseCode() == HttpsURLConnection.HTTP_OK) {
            String inputStr = "";
            try {
                in = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
                final StringBuilder builder = new StringBuilder();
                // Lines are joined without separators, so a reply of "a\nb" becomes "ab".
                while (true) {
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                inputStr = builder.toString();
            } finally {
                IoUtils.closeQuietly(in);
            }

            // 需要解密时先对响应内容解密
            if (ConfigResponse.isSuccess(requestObj)) {
                Decryptor decryptor = ConfigResponse.buildKey(requestObj);
                if (null != decryptor) {
                    inputStr = decryptor.decrypt(inputStr);
                    if (TextUtils.isEmpty(inputStr)) {
                    }
                }
            }
            // parse yields null for empty text or a result code other than 10000.
            response = ConfigResponse.parse(config, inputStr);
        }
        return response;
    }

    /**
     * 获取EngineContext
     *
     * @param aws 入参
     * @return EngineContext对象
     */
    public static EngineContext getConfig(ConfigFetcher aws) {
        return aws.config;
    }

    /**
     * 根据本地缓存情况获取结果
     *
     * @return response对象
     */
    private ConfigResponse fetchIfExpired() {

        ConfigResponse response = null;
        // No request is made while the last fetch is still within the expiry window.
        if (ConfigResponse.isExpired(config)) {
            try {
                response = requestConfig();
            } catch (IOException e) {
                Logger.errorThrowable(Strings.decode(""), e);
            } catch (JSONException e) {
            }
            // The time is stamped even after a caught failure, so a failed attempt is not retried
            // until the next expiry.
            ConfigResponse.markFetched(config);
        }
        return response;
    }

    /**
     * 发送请求并获取结果
     *
     * @return response对象
     * @throws IOException   异常
     * @throws JSONException 异常
     */
    private ConfigResponse requestConfig() throws IOException, JSONException {

        HttpsURLConnection urlConnection = null;
        try {
            // Uses the URL stored in the value provider, or the built-in default when none is
            // stored.
            String formatHost = ConfigResponse.getUrl(config);
            HttpsURLConnection connection = (HttpsURLConnection) new URL(formatHost).openConnection();
            connection.setRequestMethod(Strings.decode(""));

            String accessKey = "";
            // The access key is switched only when the provider value has flag bit 1 set and
            // config is not null.
            if (config != null && FlagBits.hasFlag(config.getValueProvider().get(Strings.decode("")), 1)) {
                accessKey = "";
            }

            connection.setRequestProperty(Strings.decode(""), Strings.decode(accessKey));
            connection.setRequestProperty(Strings.decode(""), Strings.decode(""));
            // Both the connect and read timeouts are 5000 ms.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // 连接配置完成后才在结束时关闭
            urlConnection = connection;
            return sendRequest(urlConnection);
        } finally {
            if (null != urlConnection) {
                urlConnection.getInputStream().close();
                urlConnection.disconnect();
            }
        }
    }

    /**
     * 刷新配置
     */
    public final void refresh() {
        // Any one failing guard drops the refresh silently.
        if (null == config.getContext() || !config.getOptions().getUpdateOptions().isEnabled()
                || !NetworkUtils.isNetworkConnected(config.getContext()) || !enabled.get()) {
            return;
        }
        // Runs asynchronously, so refresh returns before any fetch happens.
        executor.execute(new RefreshTask(this));
    }

}
