/*
 * Downloads and installs two update packages for a scanning engine, a primary and a secondary one,
 * and reports progress to a listener and an EventReport. execute runs executeTask, which fetches
 * two property lists over HTTP and turns them into a FileEntry. For each package that needs
 * updating, it downloads the file, compares its digest with the expected checksum, passes it to
 * the BaseScanTask install method and deletes it. executeWithHandler runs performUpdate, a lighter
 * check that only fetches both lists and posts an EngineUpdateInfo to a MainThreadHandler. The
 * running and busy flags, guarded by runLock and busyLock, stop each entry point from overlapping
 * itself, and cancel() raises flags that are checked between steps and inside downloads.
 */
package com.cyroza.engine.task;

import android.os.Message;
import android.text.TextUtils;

import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.download.DownloadCache;
import com.cyroza.engine.download.DownloadCacheBuilder;
import com.cyroza.engine.net.client.DefaultHttpClient;
import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.request.GetRequest;
import com.cyroza.engine.net.request.UrlRequest;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.net.response.ResponseBody;
import com.cyroza.engine.net.request.ConnectionSettings;
import com.cyroza.engine.net.request.RequestSettings;
import com.cyroza.engine.common.flags.FlagBits;
import com.cyroza.engine.report.EventReport;
import com.cyroza.engine.report.ExceptionReport;
import com.cyroza.engine.stats.report.ReportCodes;
import com.cyroza.engine.store.value.*;
import com.cyroza.engine.util.FileUtils;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.StringUtils;
import com.cyroza.engine.crypto.DigestHelper;

import support.lang.text.helper.StringBuilders;
import lib.text.codec.Strings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class UpdateManager {
    /**
     * Supplies the list URLs, network type, cache directory, install methods and redirect helpers,
     * and receives the finished EventReport.
     */
    public final BaseScanTask config;
    /**
     * Read once in the constructor; the temporary download paths built in buildUpdateInfo start
     * with this directory.
     */
    public final String cacheDir;
    /**
     * Set by cancel() and read and cleared under cancelLock by consumeCancel, so one request makes
     * exactly one checkCancelled call throw.
     */
    public volatile boolean cancelRequested;
    /**
     * Last value passed to setProgress; updateProgressRange forces it to 100 when a run ends.
     */
    public volatile int progress;
    public final Object runLock = new Object();
    public final Object busyLock = new Object();
    public final Object cancelLock = new Object();
    /**
     * Passed into DownloadCache.download so a download in flight can see the cancel. consumeCancel
     * does not reset it, so after a cancel it stays true until the next execute() clears it.
     */
    public final AtomicBoolean cancelFlag = new AtomicBoolean(false);
    public volatile boolean running;
    public volatile boolean busy;
    /**
     * When non-null and enabled, selectUrl and resolveUrl route URLs through it. execute only
     * replaces it when given a non-null rule, so an earlier rule stays in effect for later runs.
     */
    public RedirectRule redirectRule;
    /**
     * Built lazily by getDownloader and then reused for every later debug-mode download.
     */
    public DownloadCache downloader;

    /**
     * The cache directory is copied here, so later changes in the task do not move files that are
     * already planned.
     */
    public UpdateManager(BaseScanTask baseScanTask) {
        this.config = baseScanTask;
        this.cacheDir = baseScanTask.getCacheDir();
    }

    /**
     * Full update run. It returns the combined package size on success and -1 when a stage fails
     * or stops early. Every early exit from the labelled block leaves result at -1, and the code
     * after the try blocks then sends the listener and the report the failure outcome.
     */
    private int executeTask(ProgressListener listener) {
        reportStep(listener, 1);
        progress = 0;
        setProgress(listener, 1);
        EventReport report = new EventReport();
        report.setTime(System.currentTimeMillis());
        report.setLevel(this.config.getContext().getInfo().getLevel());
        int result = -1;
        boolean failed = false;
        try {
            try {
                update:
                {
                    // Captured once; each later isNetworkAllowed call compares the current type
                    // against this starting value.
                    int networkType = this.config.getNetworkType();
                    report.setCode(networkType);
                    checkCancelled();
                    if (!isNetworkAllowed(networkType)) {
                        Logger.debug(Strings.decode(""), Strings.decode(""), Integer.valueOf(networkType));
                        break update;
                    }
                    HttpClient httpClient = createHttpClient();
                    // fetchPrimaryList adds 1 to the report level and fetchSecondaryList adds 2;
                    // later stages add 4 and 8. The level therefore records how far the run got,
                    // and recordFailure reads bit 2 of it.
                    ConfigProperties primaryList = fetchPrimaryList(httpClient, report);
                    new StringBuilder(Strings.decode("")).append(primaryList);
                    setProgress(listener, 4);
                    checkCancelled();
                    if (!isNetworkAllowed(networkType)) {
                        Logger.debug(Strings.decode(""), Strings.decode(""), Integer.valueOf(networkType));
                        break update;
                    }
                    ConfigProperties secondaryList = fetchSecondaryList(httpClient, report);
                    new StringBuilder(Strings.decode("")).append(secondaryList);
                    setProgress(listener, 8);
                    // Returns null only when either list is null; empty or malformed lists throw
                    // ErrorValue instead.
                    FileEntry info = buildUpdateInfo(listener, primaryList, secondaryList);
                    if (info == null) {
                        Logger.warn(Strings.decode(""), Strings.decode(""));
                        break update;
                    }
                    new EngineUpdateInfo(info);
                    // Step 3 means at least one package needs an update; step 2 means neither
                    // does.
                    reportStep(listener, info.isSecondaryEnabled() || info.isPrimaryEnabled() ? 3 : 2);
                    setProgress(listener, 12);
                    // Narrowed to int after the long sum, so sizes whose sum exceeds
                    // Integer.MAX_VALUE wrap to a negative value. A negative value later looks
                    // like failure at the result check.
                    int totalSize = (int) (info.getPrimarySize() + info.getSecondarySize());
                    checkCancelled();
                    if (!isNetworkAllowed(networkType)) {
                        Logger.debug(Strings.decode(""), Strings.decode(""), Integer.valueOf(networkType));
                        break update;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // Adding 4 marks the primary download stage in the level bits.
                    report.setLevel(report.getLevel() + 4);
                    report.setExtraInfo(info.getPrimaryUrl());
                    boolean primary;
                    // In debug mode the file is fetched through the cached DownloadCache, which
                    // watches cancelFlag. Otherwise downloadPrimary streams it through copyStream.
                    if (BaseScanTask.isDebugEnabled()) {
                        String url = selectUrl(info, 1);
                        if (info.isPrimaryEnabled()) {
                            // An enabled package with no usable URL counts as failure, and the run
                            // stops at the primary check below.
                            if (TextUtils.isEmpty(url)) {
                                primary = false;
                            } else {
                                checkCancelled();
                                File file = new File(info.getPrimaryPath());
                                boolean downloadFile = getDownloader().download(url, file, new ScanProgressSmall(this, listener), this.cancelFlag);
                                // A failed download caused by cancellation is not turned into
                                // SeededValue. The checkCancelled call that follows throws
                                // CancelException if the cancel request has not already been
                                // consumed.
                                if (!this.cancelFlag.get() && !downloadFile) {
                                    FileUtils.deleteFile(info.getPrimaryPath());
                                    SeededValue seededValue = new SeededValue(Strings.decode(""));
                                    seededValue.reseed();
                                    throw seededValue;
                                }
                                checkCancelled();
                                // Checked before installing; on a mismatch the file is deleted
                                // first, so a corrupt download never reaches installPrimary.
                                boolean verified = verifyChecksum(info.getPrimaryChecksum(), info.getPrimaryPath());
                                setProgress(listener, 29);
                                if (!verified) {
                                    FileUtils.deleteFile(info.getPrimaryPath());
                                    ReseedableValue reseedableValue = new ReseedableValue(Strings.decode(""));
                                    reseedableValue.reseed();
                                    throw reseedableValue;
                                }
                                // The temporary file is deleted whatever the install returns; only
                                // status 1 counts as success.
                                int status = this.config.installPrimary(info.getPrimaryPath(), info.getPrimaryVersion());
                                FileUtils.deleteFile(info.getPrimaryPath());
                                if (status != 1) {
                                    KeyValue keyValue = new KeyValue(Strings.decode(""));
                                    keyValue.reseed();
                                    throw keyValue;
                                }
                                setProgress(listener, 31);
                                primary = true;
                            }
                        } else {
                            // No primary update is needed, but progress still walks 14 through 31
                            // one step at a time, so the listener sees an unbroken sequence.
                            reportStepRange(listener, 13, 31);
                            primary = true;
                        }
                    } else {
                        // Returns false only when the URL is missing for an enabled package; every
                        // other failure throws.
                        primary = downloadPrimary(info, listener);
                    }
                    if (primary) {
                        // Records the installed version, and the time since currentTimeMillis as
                        // the duration of the primary stage.
                        report.setSource(info.getPrimaryVersion());
                        report.setFreeStorage(System.currentTimeMillis() - currentTimeMillis);
                    }
                    if (!primary) {
                        Logger.warn(Strings.decode(""), Strings.decode(""));
                        break update;
                    }
                    checkCancelled();
                    if (!isNetworkAllowed(networkType)) {
                        Logger.debug(Strings.decode(""), Strings.decode(""), Integer.valueOf(networkType));
                        break update;
                    }
                    long currentTimeMillis2 = System.currentTimeMillis();
                    // Adding 8 marks the secondary download stage.
                    report.setLevel(report.getLevel() + 8);
                    report.setExtraInfo(info.getSecondaryUrl());
                    boolean secondary;
                    if (!BaseScanTask.isDebugEnabled()) {
                        secondary = downloadSecondary(info, listener);
                    } else {
                        String url = selectUrl(info, 2);
                        if (info.isSecondaryEnabled()) {
                            if (TextUtils.isEmpty(url)) {
                                secondary = false;
                            } else {
                                checkCancelled();
                                // The returned value is discarded; the path is read again on the
                                // next line.
                                info.getSecondaryPath();
                                File file = new File(info.getSecondaryPath());
                                // ScanProgressLarge receives this manager and the listener so
                                // download callbacks can report progress for the secondary range.
                                boolean downloadFile = getDownloader().download(url, file, new ScanProgressLarge(this, listener), this.cancelFlag);
                                if (!this.cancelFlag.get() && !downloadFile) {
                                    FileUtils.deleteFile(info.getSecondaryPath());
                                    SeededValue seededValue = new SeededValue(Strings.decode(""));
                                    seededValue.refresh();
                                    throw seededValue;
                                }
                                checkCancelled();
                                boolean verified = verifyChecksum(info.getSecondaryChecksum(), info.getSecondaryPath());
                                setProgress(listener, 97);
                                if (!verified) {
                                    FileUtils.deleteFile(info.getSecondaryPath());
                                    ReseedableValue reseedableValue = new ReseedableValue(Strings.decode(""));
                                    reseedableValue.refresh();
                                    throw reseedableValue;
                                }
                                // Unlike the primary install, this call also receives the product
                                // id that buildUpdateInfo read from the secondary list.
                                int status = this.config.installSecondary(info.getSecondaryPath(), info.getSecondaryVersion(), info.getSecondaryProductId());
                                FileUtils.deleteFile(info.getSecondaryPath());
                                if (status != 1) {
                                    KeyValue keyValue = new KeyValue(Strings.decode(""));
                                    keyValue.refresh();
                                    throw keyValue;
                                }
                                setProgress(listener, 99);
                                secondary = true;
                            }
                        } else {
                            // Fills progress 33 through 99 when the secondary package needs no
                            // update.
                            reportStepRange(listener, 32, 99);
                            secondary = true;
                        }
                    }
                    if (secondary) {
                        report.setSecondarySource(info.getSecondaryVersion());
                        report.setFreeStorage(System.currentTimeMillis() - currentTimeMillis2);
                    }
                    if (!secondary) {
                        Logger.warn(Strings.decode(""), Strings.decode(""));
                        break update;
                    }
                    // Reached only when both stages succeeded or were skipped.
                    result = totalSize;
                }
            } catch (IOException e) {
                e.printStackTrace();
                recordFailure(e, report);
                handleError(listener, e);
                failed = true;
            } catch (StoreException e) {
                e.printStackTrace();
                recordException(e, report);
                handleError(listener, e);
                failed = true;
            }
        } catch (Throwable th) {
            updateProgressRange(listener, -1, 0);
            this.config.reportEvent(report);
            throw th;
        }
        if (failed) {
            updateProgressRange(listener, -1, 0);
            this.config.reportEvent(report);
            Logger.warn(Strings.decode(""), Strings.decode(""));
            return -1;
        }
        // A negative result here means an early break, such as a changed network, a null list or a
        // missing URL for an enabled package.
        if (result < 0) {
            onComplete(listener);
            updateProgressRange(listener, -1, 0);
            this.config.reportEvent(report);
            return -1;
        }
        report.setPackageName(Strings.decode(""));
        // Success path: the listener gets onProgress(100) and then onResult(totalSize).
        updateProgressRange(listener, 1, result);
        this.config.reportEvent(report);
        return result;
    }

    /**
     * Copies the stream to the file at str and moves progress from i toward i2 in proportion to
     * the bytes read against the expected size j. It returns 0 on success and 1 on a null stream
     * or an I/O error. CancelException propagates, but finally still closes both streams.
     */
    private int copyStream(ProgressListener progressListener, InputStream inputStream, String str, int i, int i2, long j) throws CancelException {
        if (inputStream == null) {
            Logger.warn(Strings.decode(""), Strings.decode(""));
            return 1;
        }
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(str);
            File parentFile = file.getParentFile();
            // Missing parent directories are created first, so the FileOutputStream below does not
            // fail for that reason.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            fileOutputStream = new FileOutputStream(file);
            // Number of 512-byte chunks per progress step between i and i2.
            int i5 = (int) (j / 512.0F / (i2 - i)) + 1;
            // Must match the 512 used in i5. Worked example: j = 2,800,000 with i = 13 and i2 = 27
            // gives 2,800,000 / 512 / 14 ≈ 390.6, cast to 390, plus 1, which is 391 chunks per
            // step. The +1 keeps i5 at least 1 when j is small or zero, so the modulo below never
            // divides by zero.
            byte[] bArr = new byte[512];
            int i3 = 0;
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                // Checked once per chunk, so a cancel stops the copy within about 512 bytes.
                checkCancelled();
                fileOutputStream.write(bArr, 0, read);
                i3++;
                if (i3 % i5 == 0) {
                    int i4 = (i3 / i5) + i;
                    // Keeps progress reported inside the loop below i2, even when the stream is
                    // longer than j predicted.
                    if (i4 < i2) {
                        setProgress(progressListener, i4);
                    }
                }
            }
            fileOutputStream.flush();
            // When the stream was shorter than j, the remaining steps are emitted one by one. For
            // example, ending at step 20 of 13..27 sends 21 through 27, and setProgress then
            // repeats 27. When step is 26 or more, only setProgress(i2) runs.
            int step = (i3 / i5) + i;
            if (step < i2 - 1) {
                reportStepRange(progressListener, step, i2);
            }
            setProgress(progressListener, i2);
            return 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        } finally {
            // Both streams are closed here, including the input stream that belongs to the HTTP
            // response.
            IoUtils.closeQuietly(fileOutputStream);
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Turns the two lists into an EngineUpdateInfo for performUpdate. A list whose isEnabled() is
     * false marks its part as needing an update: status 1, size from getTimeout and URL from
     * getServerUrl; otherwise the status is 0. Null input returns null and an empty list throws
     * ErrorValue. Across this class, reseed() tags primary-side errors and refresh() tags
     * secondary-side ones.
     */
    public static EngineUpdateInfo buildResult(ConfigProperties primaryList, ConfigProperties secondaryList) throws StoreException {
        int step = 1;
        if (primaryList != null && secondaryList != null) {
            if (primaryList.isEmpty()) {
                ErrorValue errorValue = new ErrorValue(Strings.decode(""));
                errorValue.reseed();
                throw errorValue;
            }
            if (secondaryList.isEmpty()) {
                ErrorValue errorValue = new ErrorValue(Strings.decode(""));
                errorValue.refresh();
                throw errorValue;
            }
            EngineUpdateInfo updateInfo2 = new EngineUpdateInfo();
            try {
                if (!primaryList.isEnabled()) {
                    updateInfo2.engineSize = primaryList.getTimeout();
                    updateInfo2.engineStatus = 1;
                    updateInfo2.engineUrl = primaryList.getServerUrl();
                } else {
                    updateInfo2.engineStatus = 0;
                }
                // From here on a ScanException comes from reading the secondary list, so the catch
                // below tags it with refresh().
                step = 0;
                if (!secondaryList.isEnabled()) {
                    updateInfo2.virusLibSize = secondaryList.getTimeout();
                    updateInfo2.virusLibStatus = 1;
                    updateInfo2.virusLibUrl = secondaryList.getServerUrl();
                } else {
                    updateInfo2.virusLibStatus = 0;
                }
                return updateInfo2;
            } catch (ScanException e) {
                e.printStackTrace();
                ErrorValue errorValue = new ErrorValue(e);
                if (step != 0) {
                    errorValue.reseed();
                } else {
                    errorValue.refresh();
                }
                throw errorValue;
            }
        }
        Logger.debug(Strings.decode(""), Strings.decode(""), primaryList, secondaryList);
        return null;
    }

    /**
     * Resolves and fetches the primary list. The raw URL goes into detail, the resolved URL into
     * extra info and the elapsed time into setMemoryUsed.
     */
    private ConfigProperties fetchPrimaryList(HttpClient httpClient, EventReport report) throws IOException, StoreException {
        long currentTimeMillis = System.currentTimeMillis();
        report.setLevel(report.getLevel() + 1);
        String listUrl = this.config.getPrimaryUrl();
        report.setDetail(listUrl);
        String property = resolveUrl(listUrl, 1);
        report.setExtraInfo(property);
        if (TextUtils.isEmpty(property)) {
            // The message is chosen by whether the configured URL itself was empty or only its
            // resolved form.
            String message = Strings.decode(TextUtils.isEmpty(listUrl) ? "" : "");
            TokenValue tokenValue = new TokenValue(message);
            tokenValue.reseed();
            throw tokenValue;
        }
        // Index 0 makes fetchProperties tag an HTTP error with reseed().
        ConfigProperties fetchProperties = fetchProperties(httpClient, property, 0);
        report.setMemoryUsed(System.currentTimeMillis() - currentTimeMillis);
        return fetchProperties;
    }

    /**
     * Executes a GET through UrlRequest and parses the body as properties. Any status other than
     * 200 becomes a TagValue whose message is the status code, tagged reseed() for i == 0 and
     * refresh() otherwise. The response is closed on every exit path.
     */
    public static ConfigProperties fetchProperties(HttpClient httpClient, String str, int i) throws IOException, StoreException {
        HttpResponse httpResponse = httpClient.execute(new UrlRequest(str));
        ConfigProperties readProperties;
        try {
            int statusCode = httpResponse.getStatusCode();
            if (statusCode != 200) {
                TagValue tagValue = new TagValue(String.valueOf(statusCode));
                if (i == 0) {
                    tagValue.reseed();
                } else {
                    tagValue.refresh();
                }
                httpResponse.close();
                throw tagValue;
            }
            readProperties = readProperties(httpResponse);
        } catch (Throwable th) {
            if (httpResponse != null) {
                httpResponse.close();
            }
            throw th;
        }
        httpResponse.close();
        return readProperties;
    }

    /**
     * Unwraps gzip when the content encoding matches, then reads the properties using the charset
     * taken from group 2 of a pattern over the content type. A default charset is used when the
     * pattern does not match or the group is blank. Closing the reader also covers the wrapped
     * stream.
     */
    public static ConfigProperties readProperties(HttpResponse httpResponse) throws IOException {
        ResponseBody body = httpResponse.getBody();
        InputStream inputStream = body.getStream();
        String value = body.getContentEncoding().getValue();
        if (Strings.decode("").equals(value)) {
            inputStream = new GZIPInputStream(inputStream);
        }
        ConfigProperties configProperties = new ConfigProperties();
        InputStreamReader inputStreamReader = null;
        try {
            String contentType = body.getContentType().getValue();
            Matcher matcher = Pattern.compile(Strings.decode("")).matcher(contentType);
            String charset = Strings.decode("");
            if (matcher.find()) {
                charset = matcher.group(2).trim();
                if (TextUtils.isEmpty(charset)) {
                    charset = Strings.decode("");
                }
            }
            inputStreamReader = new InputStreamReader(inputStream, charset);
            configProperties.load(inputStreamReader);
        } finally {
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(inputStream);
        }
        return configProperties;
    }

    /**
     * Builds the FileEntry that drives executeTask. For each list whose isEnabled() is false, it
     * fills in name, version, size, a temporary path under cacheDir and the download URL, and
     * marks that package enabled. Otherwise the package stays disabled and keeps the configured
     * list URL. Null lists return null, empty lists throw ErrorValue, and a ScanException is
     * rewrapped with the side tag chosen by step.
     */
    private FileEntry buildUpdateInfo(ProgressListener progressListener, ConfigProperties configProperties, ConfigProperties configProperties2) throws StoreException {
        int step = 1;
        if (configProperties != null && configProperties2 != null) {
            if (configProperties.isEmpty()) {
                ErrorValue errorValue = new ErrorValue(Strings.decode(""));
                errorValue.reseed();
                throw errorValue;
            }
            if (configProperties2.isEmpty()) {
                ErrorValue errorValue = new ErrorValue(Strings.decode(""));
                errorValue.refresh();
                throw errorValue;
            }
            FileEntry fileEntry = new FileEntry();
            fileEntry.setPrimaryEnabled(false);
            fileEntry.setSecondaryEnabled(false);
            try {
                if (!configProperties.isEnabled()) {
                    fileEntry.setPrimaryName(configProperties.getProductId());
                    fileEntry.setPrimaryVersion(configProperties.getLicenseKey());
                    fileEntry.setPrimarySize(configProperties.getTimeout());
                    fileEntry.setPrimaryEnabled(true);
                    // The file name joins a millisecond timestamp with a suffix from
                    // StringUtils.lastSegmentOr, so two runs in different milliseconds get
                    // different paths.
                    fileEntry.setPrimaryPath(this.cacheDir + File.separator + System.currentTimeMillis()
                            + StringUtils.lastSegmentOr(fileEntry.getPrimaryUrl(), Strings.decode("")));
                    fileEntry.setPrimaryUrl(configProperties.getServerUrl());
                } else {
                    fileEntry.setPrimaryEnabled(false);
                    fileEntry.setPrimaryUrl(this.config.getPrimaryUrl());
                }
                // Progress 10 marks the point between reading the primary list and the secondary
                // list.
                setProgress(progressListener, 10);
                step = 0;
                if (!configProperties2.isEnabled()) {
                    fileEntry.setSecondaryName(configProperties2.getProductId());
                    fileEntry.setSecondaryVersion(configProperties2.getLicenseKey());
                    fileEntry.setSecondarySize(configProperties2.getTimeout());
                    fileEntry.setSecondaryEnabled(true);
                    fileEntry.setSecondaryPath(this.cacheDir + File.separator + System.currentTimeMillis()
                            + StringUtils.lastSegmentOr(fileEntry.getSecondaryUrl(), Strings.decode("")));
                    fileEntry.setSecondaryUrl(configProperties2.getServerUrl());
                    // The secondary install needs this extra property. When it is missing or
                    // empty, a ScanException is thrown, and the catch turns it into an ErrorValue
                    // tagged refresh() because step is 0.
                    String productId = configProperties2.getProperty(Strings.decode(""));
                    if (TextUtils.isEmpty(productId)) {
                        throw new ScanException(Strings.decode(""));
                    }
                    fileEntry.setSecondaryProductId(productId.trim());
                } else {
                    fileEntry.setSecondaryEnabled(false);
                    fileEntry.setSecondaryUrl(this.config.getSecondaryUrl());
                }
                return fileEntry;
            } catch (ScanException e) {
                e.printStackTrace();
                ErrorValue errorValue = new ErrorValue(e);
                if (step != 0) {
                    errorValue.reseed();
                } else {
                    errorValue.refresh();
                }
                Logger.error(Strings.decode(""), errorValue.getMessage());
                throw errorValue;
            }
        }
        Logger.debug(Strings.decode(""), Strings.decode(""), configProperties, configProperties2);
        return null;
    }

    /**
     * Kind 1 picks the primary URL and kind 2 the secondary URL; any other kind gives null. With
     * an enabled redirect rule, the URL is first rewritten by rewriteUrl.
     */
    private String selectUrl(FileEntry fileEntry, int i) {
        if (this.redirectRule != null && this.redirectRule.isEnabled()) {
            if (i == 1) {
                return rewriteUrl(fileEntry.getPrimaryUrl());
            }
            if (i == 2) {
                return rewriteUrl(fileEntry.getSecondaryUrl());
            }
            return null;
        } else if (i == 1) {
            return fileEntry.getPrimaryUrl();
        } else {
            if (i == 2) {
                return fileEntry.getSecondaryUrl();
            }
            return null;
        }
    }

    /**
     * Replaces the first match of the pattern with the rule's host plus a fixed suffix; empty
     * input returns null.
     */
    private String rewriteUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String host = this.redirectRule.getHost();
        return Pattern.compile(Strings.decode("")).matcher(str)
                .replaceFirst(StringBuilders.of(host).append(Strings.decode("")).toString());
    }

    /**
     * Delegates to the task: kind 1 uses applyRedirect and kind 2 uses buildOutputPath, and both
     * receive the rule when one is active. Any other kind returns an empty string, which the fetch
     * methods treat as a missing URL.
     */
    private String resolveUrl(String str, int i) {
        if (this.redirectRule != null && this.redirectRule.isEnabled()) {
            if (i == 1) {
                return this.config.applyRedirect(str, this.redirectRule);
            }
            if (i == 2) {
                return this.config.buildOutputPath(str, this.redirectRule);
            }
        } else if (i == 1) {
            return this.config.applyRedirect(str);
        } else {
            if (i == 2) {
                return this.config.buildOutputPath(str);
            }
        }
        return "";
    }

    /**
     * Copies the store error's code and message into the report, replacing the network type that
     * executeTask stored as the code.
     */
    public static void recordException(StoreException storeException, EventReport eventReport) {
        eventReport.setCode(storeException.getCode());
        eventReport.setCleanedMessage(storeException.getMessage());
    }

    public static void reportStep(ProgressListener progressListener, int i) {
        if (progressListener != null) {
            progressListener.onStep(i);
        }
    }

    /**
     * Emits every integer from i + 1 to i2 inclusive, and nothing when i >= i2. For example, (13,
     * 31) sends 14 through 31 in 18 calls.
     */
    private void reportStepRange(ProgressListener progressListener, int i, int i2) {
        while (i < i2) {
            i++;
            setProgress(progressListener, i);
        }
    }

    /**
     * Every branch ends in onComplete, so the exception type does not change what happens to the
     * listener here.
     */
    private void handleError(ProgressListener progressListener, Exception exception) {
        if (exception instanceof CancelException) {
            onComplete(progressListener);
        } else if (exception instanceof ReseedableValue) {
            onComplete(progressListener);
        } else if (exception instanceof SeededValue) {
            onComplete(progressListener);
        } else if (exception instanceof TokenValue) {
            onComplete(progressListener);
        } else if (exception instanceof KeyValue) {
            onComplete(progressListener);
        } else if (exception instanceof ErrorValue) {
            onComplete(progressListener);
        } else if (exception instanceof TagValue) {
            onComplete(progressListener);
        } else {
            boolean timedOut = exception instanceof SocketTimeoutException;
            onComplete(progressListener);
        }
    }

    /**
     * Message what = 1 carries the result; performUpdate sends what = 0 with no payload before it
     * starts.
     */
    public static void postResult(MainThreadHandler mainThreadHandler, EngineUpdateInfo updateInfo2) {
        if (mainThreadHandler != null) {
            Message message = new Message();
            message.obj = updateInfo2;
            message.what = 1;
            mainThreadHandler.sendMessage(message);
        }
    }

    /**
     * Exposes the private setProgress to static callers that hold a manager reference.
     */
    public static void advanceStep(UpdateManager updateManager, ProgressListener progressListener, int i) {
        updateManager.setProgress(progressListener, i);
    }

    /**
     * Writes a package name combining a stage label and a reason. The stage depends on whether bit
     * 2 of the level is set, which fetchSecondaryList adds; the reason depends on whether the
     * error is a MalformedURLException.
     */
    public static void recordFailure(Exception exception, EventReport eventReport) {
        String reason = Strings.decode(exception instanceof MalformedURLException ? "" : "");
        String stage = Strings.decode("");
        eventReport.setPackageName(ReportCodes.combine((eventReport.getLevel() & 2) != 0 ? Strings.decode("") : stage, reason));
        String source = eventReport.getSource();
        ExceptionReport exceptionReport = new ExceptionReport();
        exceptionReport.setTime(System.currentTimeMillis());
        exceptionReport.setThrowable(exception);
        exceptionReport.setTag(source);
    }

    /**
     * Returns false only when the type has changed and the new type is 0. For example, a start of
     * 1 with 0 now gives false, while 1 now or 2 now gives true.
     */
    private boolean isNetworkAllowed(int i) {
        int networkType = this.config.getNetworkType();
        if (networkType == i) {
            return true;
        }
        return networkType != 0;
    }

    /**
     * Non-debug primary download: it streams the file with progress 13 to 27, verifies it at 29
     * and installs it at 31. A null URL fills progress to 31 and returns true only when no primary
     * update was needed.
     */
    private boolean downloadPrimary(FileEntry fileEntry, ProgressListener progressListener) throws IOException, StoreException {
        String selectUrl = selectUrl(fileEntry, 1);
        if (selectUrl == null) {
            reportStepRange(progressListener, 13, 31);
            if (!fileEntry.isPrimaryEnabled()) {
                return true;
            }
            Logger.warn(Strings.decode(""), Strings.decode(""));
            return false;
        }
        GetRequest getRequest = new GetRequest(selectUrl);
        HttpResponse httpResponse = createHttpClient().execute(getRequest);
        try {
            int statusCode = httpResponse.getStatusCode();
            if (statusCode != 200) {
                TagValue tagValue = new TagValue(String.valueOf(statusCode));
                tagValue.reseed();
                httpResponse.close();
                throw tagValue;
            }
            InputStream stream = httpResponse.getBody().getStream();
            checkCancelled();
            // A copy failure deletes the partial file before throwing, so no stale file is left
            // under cacheDir.
            if (copyStream(progressListener, stream, fileEntry.getPrimaryPath(), 13, 27, fileEntry.getPrimarySize()) == 1) {
                FileUtils.deleteFile(fileEntry.getPrimaryPath());
                SeededValue seededValue = new SeededValue(Strings.decode(""));
                seededValue.reseed();
                throw seededValue;
            }
        } catch (Throwable th) {
            if (httpResponse != null) {
                httpResponse.close();
            }
            throw th;
        }
        httpResponse.close();
        checkCancelled();
        boolean verifyChecksum = verifyChecksum(fileEntry.getPrimaryChecksum(), fileEntry.getPrimaryPath());
        setProgress(progressListener, 29);
        if (!verifyChecksum) {
            FileUtils.deleteFile(fileEntry.getPrimaryPath());
            ReseedableValue reseedableValue = new ReseedableValue(Strings.decode(""));
            reseedableValue.reseed();
            throw reseedableValue;
        }
        int status = this.config.installPrimary(fileEntry.getPrimaryPath(), fileEntry.getPrimaryVersion());
        FileUtils.deleteFile(fileEntry.getPrimaryPath());
        if (status != 1) {
            KeyValue keyValue = new KeyValue(Strings.decode(""));
            keyValue.reseed();
            throw keyValue;
        }
        setProgress(progressListener, 31);
        return true;
    }

    /**
     * Digests the file at str2 and compares the result with the expected value str using
     * case-sensitive equals. An empty expected value or an empty computed digest gives false.
     */
    public static boolean verifyChecksum(String str, String str2) {
        String digestFilePath = DigestHelper.digestFilePath(str2);
        return !TextUtils.isEmpty(str) && !TextUtils.isEmpty(digestFilePath) && str.equals(digestFilePath);
    }

    /**
     * Check-only flow. It fetches both lists and converts them with buildResult, without
     * downloading anything. The finally block posts whatever updateInfo2 holds and sends the
     * report on every exit. That may be the blank object from the start when a fetch fails, or
     * null when buildResult got a null list.
     */
    private EngineUpdateInfo performUpdate(MainThreadHandler mainThreadHandler) {
        if (mainThreadHandler != null) {
            Message message = new Message();
            message.what = 0;
            mainThreadHandler.sendMessage(message);
        }
        EngineUpdateInfo updateInfo2 = new EngineUpdateInfo();
        EventReport report = new EventReport();
        report.setTime(System.currentTimeMillis());
        report.setCode(this.config.getNetworkType());
        HttpClient b = createHttpClient();
        try {
            try {
                checkCancelled();
                report.setLevel(this.config.getContext().getInfo().getLevel());
                checkCancelled();
                ConfigProperties fetchPrimaryList = fetchPrimaryList(b, report);
                checkCancelled();
                // The secondary list is fetched only after the primary list succeeded and a cancel
                // check passed.
                updateInfo2 = buildResult(fetchPrimaryList, fetchSecondaryList(b, report));
                report.setPackageName(Strings.decode(""));
                return updateInfo2;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                recordFailure(e, report);
            } catch (IOException e2) {
                e2.printStackTrace();
                recordFailure(e2, report);
            } catch (StoreException e3) {
                e3.printStackTrace();
                recordException(e3, report);
                // Store errors return the blank info created above, after the report has taken the
                // error's code and message.
                return updateInfo2;
            }
        } finally {
            postResult(mainThreadHandler, updateInfo2);
            this.config.reportEvent(report);
        }
        return updateInfo2;
    }

    /**
     * Mirrors fetchPrimaryList for the secondary list. The raw URL goes into the process name, the
     * elapsed time into setMemoryTotal, errors are tagged with refresh(), and fetchProperties is
     * called with index 1.
     */
    private ConfigProperties fetchSecondaryList(HttpClient httpClient, EventReport report) throws IOException, StoreException {
        long currentTimeMillis = System.currentTimeMillis();
        report.setLevel(report.getLevel() + 2);
        String listUrl = this.config.getSecondaryUrl();
        report.setProcessName(listUrl);
        String secondaryUrl = resolveUrl(listUrl, 2);
        report.setExtraInfo(secondaryUrl);
        if (TextUtils.isEmpty(secondaryUrl)) {
            String message = Strings.decode(TextUtils.isEmpty(listUrl) ? "" : "");
            TokenValue tokenValue = new TokenValue(message);
            tokenValue.refresh();
            throw tokenValue;
        }
        ConfigProperties fetchProperties = fetchProperties(httpClient, secondaryUrl, 1);
        report.setMemoryTotal(System.currentTimeMillis() - currentTimeMillis);
        return fetchProperties;
    }

    private void onComplete(ProgressListener progressListener) {
    }

    private void setProgress(ProgressListener progressListener, int progress) {
        this.progress = progress;
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    /**
     * Ends a run with progress set to 100. When i is 1, the listener gets onProgress(100) and then
     * onResult(i2); otherwise it only gets onResult(i), which is -1 in every call here.
     */
    private void updateProgressRange(ProgressListener progressListener, int i, int i2) {
        progress = 100;
        if (progressListener != null) {
            if (i == 1) {
                progressListener.onProgress(100);
                progressListener.onResult(i2);
                return;
            }
            progressListener.onResult(i);
        }
    }

    /**
     * Non-debug secondary download with progress 32 to 95, then verification at 97 and install at
     * 99. Unlike the primary path, an empty URL is also treated as missing. On a non-200 status,
     * the response is closed by the catch below.
     */
    private boolean downloadSecondary(FileEntry fileEntry, ProgressListener progressListener) throws IOException, StoreException {
        String selectUrl = selectUrl(fileEntry, 2);
        if (TextUtils.isEmpty(selectUrl)) {
            reportStepRange(progressListener, 32, 99);
            if (!fileEntry.isSecondaryEnabled()) {
                return true;
            }
            Logger.warn(Strings.decode(""), Strings.decode(""));
            return false;
        }
        GetRequest getRequest = new GetRequest(selectUrl);
        HttpResponse httpResponse = createHttpClient().execute(getRequest);
        try {
            int statusCode = httpResponse.getStatusCode();
            if (statusCode != 200) {
                TagValue tagValue = new TagValue(String.valueOf(statusCode));
                tagValue.refresh();
                throw tagValue;
            }
            InputStream stream = httpResponse.getBody().getStream();
            checkCancelled();
            if (copyStream(progressListener, stream, fileEntry.getSecondaryPath(), 32, 95, fileEntry.getSecondarySize()) == 1) {
                FileUtils.deleteFile(fileEntry.getSecondaryPath());
                SeededValue seededValue = new SeededValue(Strings.decode(""));
                seededValue.refresh();
                throw seededValue;
            }
        } catch (Throwable th) {
            if (httpResponse != null) {
                httpResponse.close();
            }
            throw th;
        }
        httpResponse.close();
        checkCancelled();
        boolean verifyChecksum = verifyChecksum(fileEntry.getSecondaryChecksum(), fileEntry.getSecondaryPath());
        setProgress(progressListener, 97);
        if (!verifyChecksum) {
            FileUtils.deleteFile(fileEntry.getSecondaryPath());
            ReseedableValue reseedableValue = new ReseedableValue(Strings.decode(""));
            reseedableValue.refresh();
            throw reseedableValue;
        }
        int status = this.config.installSecondary(fileEntry.getSecondaryPath(), fileEntry.getSecondaryVersion(), fileEntry.getSecondaryProductId());
        FileUtils.deleteFile(fileEntry.getSecondaryPath());
        if (status != 1) {
            KeyValue keyValue = new KeyValue(Strings.decode(""));
            keyValue.refresh();
            throw keyValue;
        }
        setProgress(progressListener, 99);
        return true;
    }

    /**
     * Builds a new client on every call, so executeTask, each download method and the downloader
     * each get their own. The header value depends on bit 2 of a context setting and falls back to
     * the other value when the context is null. The int, boolean and long options are fixed.
     */
    private HttpClient createHttpClient() {
        ConnectionSettings connectionSettings = new ConnectionSettings();
        String header = Strings.decode("");
        EngineContext context = this.config.getContext();
        connectionSettings.addHeader(header, Strings.decode((context == null ? false
                : FlagBits.isSet(context.getSettings().getString(Strings.decode("")), 2)) ? ""
                : ""));
        connectionSettings.setIntOption(Strings.decode(""), 8192);
        connectionSettings.setIntOption(Strings.decode(""), 10000);
        connectionSettings.setIntOption(Strings.decode(""), 10000);
        connectionSettings.setBooleanOption(Strings.decode(""), true);
        ((RequestSettings) connectionSettings).setLongOption(Strings.decode(""), 6000L);
        return new DefaultHttpClient(connectionSettings);
    }

    // Returns true once per cancel request and clears it.
    private boolean consumeCancel() {
        // The check and the clear happen together under cancelLock, so a concurrent cancel() is
        // either seen now or left for the next check.
        synchronized (this.cancelLock) {
            if (this.cancelRequested) {
                this.cancelRequested = false;
                return true;
            }
            return false;
        }
    }

    /**
     * Called between stages and per chunk in copyStream; it turns a pending cancel into a
     * CancelException that unwinds the current stage.
     */
    private void checkCancelled() throws CancelException {
        if (consumeCancel()) {
            throw new CancelException();
        }
    }

    /**
     * The cache directory comes from the context's cache path, not from cacheDir; the built
     * instance is kept in downloader for later runs.
     */
    private DownloadCache getDownloader() {
        if (this.downloader == null) {
            DownloadCacheBuilder downloadCacheBuilder = new DownloadCacheBuilder();
            downloadCacheBuilder.withCacheDir(new File(this.config.getContext().getCacheDirPath()))
                    .withHttpClient(createHttpClient()).withDefaultLimit();
            this.downloader = downloadCacheBuilder.build();
        }
        return this.downloader;
    }

    /**
     * Returns -1 at once when a run is already in progress. Otherwise it resets cancelFlag, runs
     * executeTask, clears running and calls clear() on the task. running is set and cleared under
     * runLock.
     */
    public final int execute(ProgressListener progressListener, RedirectRule redirectRule) {
        synchronized (this.runLock) {
            if (this.running) {
                return -1;
            }
            this.running = true;
            this.cancelFlag.set(false);
        }
        if (redirectRule != null) {
            this.redirectRule = redirectRule;
        }
        int executeTask = executeTask(progressListener);
        synchronized (this.runLock) {
            this.running = false;
        }
        BaseScanTask baseScanTask = this.config;
        if (baseScanTask != null) {
            baseScanTask.clear();
        }
        return executeTask;
    }

    /**
     * Returns null when a check is already in progress; busy is set and cleared under busyLock
     * around performUpdate.
     */
    public final EngineUpdateInfo executeWithHandler(MainThreadHandler mainThreadHandler) {
        synchronized (this.busyLock) {
            if (this.busy) {
                return null;
            }
            this.busy = true;
        }
        EngineUpdateInfo performUpdate = performUpdate(mainThreadHandler);
        synchronized (this.busyLock) {
            this.busy = false;
            return performUpdate;
        }
    }

    public final boolean isBusy() {
        return this.busy;
    }

    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Returns -1 when neither entry point is active. Otherwise it raises cancelRequested, which
     * the next checkCancelled consumes, and cancelFlag, which DownloadCache reads, and returns 0.
     */
    public final int cancel() {
        if (!this.busy && !this.running) {
            return -1;
        }
        synchronized (this.cancelLock) {
            this.cancelRequested = true;
            this.cancelFlag.set(true);
            return 0;
        }
    }
}
