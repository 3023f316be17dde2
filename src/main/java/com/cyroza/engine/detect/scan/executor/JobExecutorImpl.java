/*
 * Builds one result per input item first, each with code 0, then tries the primary endpoint and
 * falls back to the other. Each endpoint gets a retry budget, and the loop stops at the first
 * answer. The total time spent is split evenly across the items, and each item takes its code and
 * signature from the answer entry at the same index. Query failures are logged and never thrown,
 * so the caller always gets one result per input.
 */
package com.cyroza.engine.detect.scan.executor;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.net.dns.DnsResolver;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// Queries the cloud endpoint from the engine's settings for a batch of items, over HTTP with JSON:
// {"items":[{hash, md5, sha1, package, size}]} answered by {"items":[{code, signature}]} in the same order.
// Result codes: 0 not queried (no endpoint), 1 query failed, else the code the cloud gives.
public final class JobExecutorImpl implements JobExecutor {
    public final EngineContext context;
    public final ConfigReader config;

    public JobExecutorImpl(EngineContext context, ConfigReader config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public List<ScanTask> execute(List<ScanTask> tasks) {
        List<ScanTask> results = new ArrayList<>();
        for (ScanTask task : tasks) {
            // Results are new tasks that share the request and scan mode but none of the earlier
            // outcome.
            ScanTask result = new ScanTask(task.request);
            result.scanMode = task.scanMode;
            result.resultCode = 0;
            results.add(result);
        }
        // Returning early on an empty batch also keeps the per-item timing below from dividing by
        // zero.
        if (results.isEmpty()) {
            return results;
        }
        String[] endpoints = {config.getEndpoint(), config.getFallbackEndpoint()};
        long start = System.currentTimeMillis();
        JSONArray answer = null;
        boolean tried = false;
        for (String endpoint : endpoints) {
            if (TextUtils.isEmpty(endpoint)) {
                continue;
            }
            tried = true;
            // Each endpoint gets max(0, retries) + 1 attempts; for example, 2 retries gives up to
            // 3 tries, and a negative value still gives 1.
            for (int attempt = 0; attempt <= Math.max(0, config.getMaxRetries()) && answer == null; attempt++) {
                try {
                    answer = query(endpoint, tasks);
                } catch (IOException | JSONException e) {
                    Logger.infoWithThrowable("JobExecutorImpl", endpoint, e);
                }
            }
            // The fallback is used only when every attempt on the primary endpoint failed.
            if (answer != null) {
                break;
            }
        }
        // Integer division: for example, 1000 ms over 3 items gives each 333 ms.
        long each = (System.currentTimeMillis() - start) / results.size();
        for (int i = 0; i < results.size(); i++) {
            ScanTask result = results.get(i);
            result.elapsed = each;
            // When both endpoints are empty, no query was made and every result keeps code 0.
            if (!tried) {
                continue;
            }
            // A failed query or a short answer array marks the item as failed with code 1.
            JSONObject item = answer == null ? null : answer.optJSONObject(i);
            if (item == null) {
                result.resultCode = 1;
            } else {
                result.resultCode = item.optInt("code", 1);
                String signature = item.optString("signature", "");
                // An empty or missing signature is stored as null.
                result.signature = signature.isEmpty() ? null : signature;
            }
        }
        return results;
    }

    private JSONArray query(String endpoint, List<ScanTask> tasks) throws IOException, JSONException {
        URL url = new URL(endpoint);
        // The host is resolved first, with the connect timeout.
        DnsResolver.resolveHost(url, config.getConnectTimeout());
        JSONArray items = new JSONArray();
        for (ScanTask task : tasks) {
            JSONObject item = new JSONObject();
            item.put("hash", task.getFileHash());
            item.put("md5", task.request.md5);
            item.put("sha1", task.request.sha1);
            PackageInfo info = task.request.getPackageInfo();
            item.put("package", info == null ? null : info.packageName);
            // The size is the length of the file at this path, 0 when the path is null, and
            // File.length also gives 0 for a missing file.
            String path = task.request.versionName;
            item.put("size", path == null ? 0 : new File(path).length());
            items.put(item);
        }
        byte[] body = new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getRequestTimeout());
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        OutputStream out = null;
        InputStream in = null;
        try {
            out = connection.getOutputStream();
            out.write(body);
            out.flush();
            // A non-200 status becomes an IOException, so the retry loop counts it as a failed
            // attempt.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("status " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            return new JSONObject(IoUtils.readToString(in, "UTF-8")).getJSONArray("items");
        } finally {
            // Streams are closed and the connection dropped on every path, including failures.
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            connection.disconnect();
        }
    }
}
