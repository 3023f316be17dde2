package com.cyroza.engine.cache;

import com.cyroza.engine.cache.error.HttpStatusException;
import com.cyroza.engine.report.FileEntrySource;
import com.cyroza.engine.cache.report.ReportHelper;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.client.HttpClientImpl;
import com.cyroza.engine.net.request.RequestBuilder;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.net.request.ConnectionSettings;
import com.cyroza.engine.common.flags.FlagBits;

import common.build.generated.outline.MenuHelper;
import lib.text.codec.Strings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HttpUploader {

    public static HttpClient createClient() {
        ConnectionSettings settings = new ConnectionSettings();
        settings.setIntProperty(Strings.decode(""), 5000);
        settings.setIntProperty(Strings.decode(""), 5000);
        return new HttpClientImpl(settings);
    }

    public static void postFiles(HttpClient client, String urlStr, List files, EngineContext context, byte[] payload)
            throws IOException, HttpStatusException {
        files.size();
        FileEntrySource fileSource = new FileEntrySource(files, payload);
        RequestBuilder post = new RequestBuilder(urlStr);
        HashMap header = new HashMap();
        String headerKey = Strings.decode("");
        header.put(MenuHelper.putAndReturn("", header,
                MenuHelper.putAndReturn("", header,
                        MenuHelper.putAndReturn((context == null ? false
                                : FlagBits.isSet(context.getValueProvider().get(Strings.decode("")), 8)) ? ""
                                : "", header, headerKey, ""), ""), ""),
                Strings.decode(""));
        post.setHeaders(header);

        HashMap map = new HashMap();
        map.put(Strings.decode(""), fileSource);

        post.setFiles(map);
        HttpResponse resp = client.execute(post);
        if (resp == null) {
            return;
        }

        int status;
        String body;
        try {
            status = resp.getStatusCode();
            body = resp.getResponseMessage();
        } finally {
            resp.close();
        }
        if (status != 200) {
            String desc = ReportHelper.buildMessage(Strings.decode(""), Strings.decode(""));
            HttpStatusException httpStatusExc = new HttpStatusException(new StringBuilder(Strings.decode(""))
                    .append(status).append(body).toString());
            httpStatusExc.setDescription(desc);
            throw httpStatusExc;
        }

        for (Object obj : files) {
            File file = (File) obj;
            if (file.exists()) {
                file.getPath();
                file.delete();
            }
        }
    }

    public static void sendFile(String url, File file, EngineContext context, byte[] payload)
            throws IOException, HttpStatusException {
        ArrayList filesList = new ArrayList();
        filesList.add(file);
        postFiles(createClient(), url, filesList, context, payload);

    }

    public static void sendFileList(String url, List files, EngineContext engineContext, byte[] payload)
            throws IOException, HttpStatusException {
        postFiles(createClient(), url, files, engineContext, payload);

    }
}
