package com.cyroza.engine.cache;

import com.cyroza.engine.config2.ConfigState;
import com.cyroza.engine.deviceid.PluginInfo;
import com.cyroza.engine.report.DeviceInfoReport;
import com.cyroza.engine.store.core.EngineContext;

import lib.text.codec.Strings;

public final class UploadSettings implements CacheConfig {

    public int mode;
    public String host;
    public String version;
    public String token;
    public String name;
    public EngineContext context;
    public String rootDir;
    public String url;
    public ConfigState encoder;
    public CacheStrategy store;
    public PluginInfo signer;
    public Class implClass;

    public static int setMode(UploadSettings uploadConfig, int mode) {
        uploadConfig.mode = mode;
        return mode;
    }

    public static EngineContext setContext(UploadSettings uploadConfig, EngineContext engineConfig) {
        uploadConfig.context = engineConfig;
        return engineConfig;
    }

    public static PluginInfo setSigner(UploadSettings uploadConfig, PluginInfo signer) {
        uploadConfig.signer = signer;
        return signer;
    }

    public static ConfigState getEncoder(UploadSettings uploadConfig) {
        return uploadConfig.encoder;
    }

    public static ConfigState setEncoder(UploadSettings uploadConfig, ConfigState configState) {
        uploadConfig.encoder = configState;
        return configState;
    }

    public static CacheStrategy setStore(UploadSettings uploadConfig, CacheStrategy fileStore) {
        uploadConfig.store = fileStore;
        return fileStore;
    }

    public static Class setImplClass(UploadSettings uploadConfig, Class implClass) {
        uploadConfig.implClass = implClass;
        return implClass;
    }

    public static String setVersion(UploadSettings uploadConfig, String appVersion) {
        uploadConfig.version = appVersion;
        return appVersion;
    }

    public static String setName(UploadSettings uploadConfig, String appName) {
        uploadConfig.name = appName;
        return appName;
    }

    public static String setToken(UploadSettings uploadConfig, String uploadChannel) {
        uploadConfig.token = uploadChannel;
        return uploadChannel;
    }

    public static String setHost(UploadSettings uploadConfig, String host) {
        uploadConfig.host = host;
        return host;
    }

    public static String setRootDir(UploadSettings uploadConfig, String fileName) {
        uploadConfig.rootDir = fileName;
        return fileName;
    }

    public static String setUrl(UploadSettings uploadConfig, String uploadDir) {
        uploadConfig.url = uploadDir;
        return uploadDir;
    }

    @Override
    public final String getDirectory() {
        return this.name;
    }

    @Override
    public final String getUserAgent() {
        return this.version;
    }

    @Override
    public final String getChannel() {
        return this.token;
    }

    @Override
    public final int getLogLevel() {
        return this.mode;
    }

    @Override
    public final CacheStrategy getCacheStrategy() {
        return this.store;
    }

    @Override
    public final String getSignature() {
        return this.host;
    }

    @Override
    public final String getAppId() {
        return this.rootDir;
    }

    @Override
    public final String getSecret() {
        if (implClass != null) {
            try {
                if (!DeviceInfoReport.class.isAssignableFrom(implClass)) {
                    throw new RuntimeException(Strings.decode(""));
                }
                return ((DeviceInfoReport) implClass.newInstance()).collect(this.context, this.url, this.encoder.getAppPriority(),
                        this.encoder.getHostPriority(), this.signer);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
        return new DeviceInfoReport().collect(this.context, this.url, this.encoder.getAppPriority(),
                this.encoder.getHostPriority(), this.signer);
    }

    @Override
    public final EngineContext getEngineConfig() {
        return this.context;
    }

    @Override
    public final ConfigState getTaskPolicy() {
        return this.encoder;
    }
}
