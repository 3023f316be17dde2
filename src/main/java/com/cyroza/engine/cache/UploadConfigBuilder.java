package com.cyroza.engine.cache;

import android.text.TextUtils;

import com.cyroza.engine.config2.ConfigState;
import com.cyroza.engine.deviceid.PluginInfo;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.store.core.ValueProvider;

import common.build.generated.outline.MenuHelper;
import lib.text.codec.Strings;

import java.io.File;

/**
 * 上报配置的构建器
 */
public final class UploadConfigBuilder {
    /**
     * 缓存文件夹的绝对路径
     */
    public final String path;

    public final String baseDir;

    public String fileKey;

    public String token;

    public int timeout;

    public String name;

    public PluginInfo signer;

    public String version;
    public final EngineContext context;

    public int mode = 3;
    public int maxFiles;
    /**
     * 缓存策略.
     */
    public CacheStrategy store;
    public Class implClass;

    public UploadConfigBuilder(EngineContext context) {
        if (context == null) {
            throw new NullPointerException(Strings.decode(""));
        } else {
            this.context = context;
            /*
            拼接路径
             */
            this.path = new File(this.context.getRootDir(), this.context.getFileName()).getAbsolutePath();
            this.baseDir = this.context.getBaseName();
            EngineContext engineContext = this.context;
            ValueProvider valueProvider = engineContext.getValueProvider();
            CacheSettings feature = new CacheSettings(valueProvider);
            String preference = feature.getString();
            String key;
            if (TextUtils.isEmpty(preference)) {
                key = null;
            } else {
                String baseName = engineContext.getBaseName();
                String packageName = engineContext.getContext().getPackageName();
                StringBuilder builder = MenuHelper.newBuilder(preference);
                builder.append(Strings.decode(""));
                MenuHelper.appendPair(builder, baseName == null ? "" : baseName, "");
                key = builder.append(packageName == null ? "" : packageName).toString();
            }
            this.fileKey = key;
        }
    }

    public final UploadConfigBuilder withMaxFiles() {
        this.maxFiles = 100;
        return this;
    }

    public final UploadConfigBuilder withSigner(PluginInfo configProvider) {
        this.signer = configProvider;
        return this;
    }

    public final UploadConfigBuilder withStore(CacheStrategy feature2) {
        this.store = feature2;
        return this;
    }

    public final UploadConfigBuilder withName(String appName) {
        this.name = appName;
        return this;
    }

    public final UploadConfigBuilder withDefaultMode() {
        this.mode = 3;
        return this;
    }

    public final UploadConfigBuilder withVersion(String appVersion) {
        this.version = appVersion;
        return this;
    }

    public final UploadSettings build() {
        // 创建配置
        UploadSettings config = new UploadSettings();
        UploadSettings.setVersion(config, this.version);
        UploadSettings.setName(config, this.name);
        // 设置路径
        UploadSettings.setToken(config, this.path);
        UploadSettings.setMode(config, this.maxFiles);
        // 设置缓存策略.
        UploadSettings.setStore(config, this.store);
        UploadSettings.setHost(config, this.token);
        UploadSettings.setRootDir(config, this.fileKey);
        UploadSettings.setUrl(config, this.baseDir);
        UploadSettings.setImplClass(config, this.implClass);
        // 设置Context
        UploadSettings.setContext(config, this.context);
        UploadSettings.setEncoder(config, new ConfigState(this.mode, this.timeout));
        // 注册缓存文件夹
        FileCache.registerDir(this.path);
        ConfigState encoder = UploadSettings.getEncoder(config);
        ValueProvider valueProvider = this.context.getValueProvider();
        encoder.onConfigLoaded(valueProvider);
        UploadSettings.setSigner(config, this.signer);
        return config;
    }

    public final UploadConfigBuilder withToken(String uploadChannel) {
        this.token = uploadChannel;
        return this;
    }
}
