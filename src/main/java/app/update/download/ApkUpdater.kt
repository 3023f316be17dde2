/*
 * Checks an update endpoint for a newer app version and downloads the APK into a given file,
 * accepting it only if its version and signatures match the installed app. checkForUpdate blocks
 * on its request in the caller's thread and posts one result to the main thread, including a URL
 * and cache path in the form startDownload takes. startDownload runs downloadApk on a pool thread,
 * which reports progress and outcome through the shared callback fields, also on the main thread.
 */
package app.update.download

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import f.n.h.b.a.AppContext
import lib.oh.base.common.helper.DataQueryHelper
import lib.text.codec.Strings
import app.core.common.ThreadPool
import app.core.storage.prefs.PrefsStore
import com.google.gson.Gson
import com.oh.app.modules.updatealert.UpdateInfo
import java.io.File
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.sink

/**
 * APk update helper.
 */
object ApkUpdater {
    val TAG = Strings.dc("")
    val prefKey = Strings.dc("")
    val lengthKey = Strings.dc("")
    val fileNameFormat = Strings.dc("")
    /**
     * Holds the last download's content length under lengthKey, shared by downloadApk and
     * isDownloadValid.
     */
    val prefsStore = PrefsStore.create(Strings.dc(""))
    val httpClient = OkHttpClient()
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by callers before a download; receives a success flag and a message, and is reset to
     * null when each download finishes.
     */
    var resultCallback: ((Boolean, String) -> Unit)? = null
    var progressCallback: ((Long, Long) -> Unit)? = null

    /**
     * Written by downloadApk on a pool thread and read by startDownload on the caller's thread, so
     * it is volatile; non-null while a request exists.
     */
    @Volatile
    var downloadCall: Call? = null

    fun startDownload(url: String, file: File, versionCode: Int, versionName: String) {
        // messages are built but never printed
        Strings.dc("") + file.absolutePath
        val curCall = downloadCall
        // A call that has already been executed means a download is in progress, so a second
        // request is ignored rather than queued.
        if (curCall != null && curCall.isExecuted()) {
            return
        }
        ThreadPool.executor.execute { downloadApk(url, file, versionCode, versionName) }
    }

    fun isDownloadValid(file: File, versionCode: Int, versionName: String): Boolean {
        if (!file.exists()) return false
        // A file whose size differs from the stored content length is treated as partial; with
        // nothing stored, the default -1 never matches a real length.
        if (file.length() != prefsStore.getLong(lengthKey, -1)) return false
        try {
            val info = AppContext.application.packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_ACTIVITIES or PackageManager.GET_SIGNATURES)!!
            // The archive must carry the expected version code and name and the installed app's
            // signatures; a mismatch deletes the file, while a parse failure leaves it and returns
            // false.
            return if (info.versionCode == versionCode && info.versionName == versionName && isSignedLikeInstalledApp(info)) {
                true
            } else {
                file.delete()
                false
            }
        } catch (e: Exception) {
            Strings.dc("") + e.message
        }
        return false
    }

    fun checkForUpdate(callback: ((hasUpdate: Boolean, url: String, path: File?, latestCode: Int, latestName: String) -> Unit)) {
        var httpResponse: Response? = null
        try {
            val checkUpdateUrl = DataQueryHelper.query("", Strings.dc(""), Strings.dc(""), Strings.dc(""), Strings.dc(""))
            // An empty endpoint notifies both the download listener, if set, and the check
            // callback.
            if (checkUpdateUrl.isEmpty()) {
                resultCallback?.let { listener -> mainHandler.post { notifyNoUrl(listener) } }
                mainHandler.post { notifyCheckFailed(callback) }
                return
            }

            val call = httpClient.newCall(Request.Builder().url(checkUpdateUrl).get().build())
            val ctx = AppContext.getContext()
            val appInfo = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
            // A cached APK named for the currently installed version is removed, so a file from an
            // earlier update is not kept once that version is installed.
            val oldApk = File(AppContext.getContext().cacheDir, String.format(fileNameFormat, appInfo.versionCode, appInfo.versionName))
            if (oldApk.exists()) {
                oldApk.delete()
            }

            httpResponse = call.execute()
            if (httpResponse.code == 200 && httpResponse.body != null) {
                val gson = Gson()
                val updateInfo = gson.fromJson(httpResponse.body!!.string(), UpdateInfo::class.java)
                Strings.dc("")
                updateInfo.versionCode
                Strings.dc("")
                updateInfo.versionName

                // Only a strictly higher version code counts: with 12 installed, 13 reports an
                // update, while 12 falls through to the failure callback like any error.
                if (updateInfo.versionCode > appInfo.versionCode) {
                    mainHandler.post { notifyUpdateAvailable(callback, updateInfo, ctx) }
                    return
                }
            }
        } catch (e: Exception) {
            Strings.dc("") + e.message
        } finally {
            httpResponse?.close()
        }
        mainHandler.post { notifyCheckFailed(callback) }
    }

    private fun downloadApk(url: String, file: File, versionCode: Int, versionName: String) {
        var response: Response? = null
        try {
            downloadCall = httpClient.newCall(Request.Builder().url(url).get().build())
            response = downloadCall!!.execute()
        } catch (e: Exception) {
            Strings.dc("") + e.message
        }
        // A request that threw leaves response null; the call is cleared without notifying
        // resultCallback.
        if (response == null) {
            downloadCall = null
            return
        }
        if (response.code != 200 || response.body == null) {
            Strings.dc("")
            resultCallback?.let { listener -> mainHandler.post { notifyInvalidFile(listener) } }
            downloadCall = null
            return
        }

        val source = response.body!!.source()
        val fileSink = file.sink().buffer()
        try {
            val totalLen = response.body!!.contentLength()
            var downloadLen = 0L
            // Stored before copying so isDownloadValid can compare later; OkHttp gives -1 when the
            // length is unknown, which then never equals the counted bytes.
            prefsStore.putLong(lengthKey, totalLen)
            while (true) {
                // Each read moves up to 4096 bytes into the sink's buffer; if every read fills a
                // chunk, a 10000-byte body reports 4096, 8192 and 10000.
                val readCount = source.read(fileSink.buffer, 4096L)
                if (readCount == -1L) break

                downloadLen += readCount
                Strings.dc("")
                Strings.dc("")

                progressCallback?.let { listener ->
                    mainHandler.post { notifyProgress(listener, downloadLen, totalLen) }
                }
            }
            fileSink.buffer.writeAll(source)
            fileSink.flush()
            Strings.dc("")
            Strings.dc("")
            // Only a complete body is parsed; a short one reports unavailable, and a complete but
            // mismatching or foreign-signed APK is deleted and reported as cancelled.
            if (downloadLen == totalLen) {
                val downloadInfo = AppContext.application.packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_ACTIVITIES or PackageManager.GET_SIGNATURES)!!
                Strings.dc("") + downloadInfo.versionCode
                Strings.dc("") + downloadInfo.versionName
                Strings.dc("") + versionCode
                Strings.dc("") + versionName
                if (downloadInfo.versionCode == versionCode && downloadInfo.versionName == versionName && isSignedLikeInstalledApp(downloadInfo)) {
                    resultCallback?.let { listener -> mainHandler.post { notifyDownloadSuccess(listener) } }
                } else {
                    file.delete()
                    resultCallback?.let { listener -> mainHandler.post { notifyDownloadCancelled(listener) } }
                }
            } else {
                resultCallback?.let { listener -> mainHandler.post { notifyUpdateUnavailable(listener) } }
            }
        } catch (e: Exception) {
            Strings.dc("") + e.message
            resultCallback?.let { listener -> mainHandler.post { notifyDownloadFailed(listener) } }
        } finally {
            // Listeners and the call handle are cleared after every outcome, so callers must set
            // the callbacks again before the next download.
            fileSink.close()
            source.close()
            response.close()
            progressCallback = null

            resultCallback = null
            downloadCall = null
        }
    }

    /**
     * Signatures are compared as sets, so order does not matter; an empty or missing array on
     * either side rejects the package, as does a different package name.
     */
    private fun isSignedLikeInstalledApp(info: PackageInfo?): Boolean {
        if (info == null) return false
        val ctx = AppContext.getContext()
        if (info.packageName != ctx.packageName) return false
        val installed = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES).signatures
        val downloaded = info.signatures
        if (installed.isNullOrEmpty() || downloaded.isNullOrEmpty()) return false
        return installed.toSet() == downloaded.toSet()
    }

    private fun notifyCheckFailed(callback: ((hasUpdate: Boolean, url: String, path: File?, latestCode: Int, latestName: String) -> Unit)) {
        Strings.dc("")
        callback.invoke(false, "", null, 0, "")
    }

    private fun notifyUpdateAvailable(callback: ((hasUpdate: Boolean, url: String, path: File?, latestCode: Int, latestName: String) -> Unit), info: UpdateInfo, ctx: Context) {
        // The path uses the same fileNameFormat as checkForUpdate's cleanup, keyed by the new
        // version code and name.
        callback.invoke(true,
                info.apkDownloadUrl,
                File(ctx.cacheDir, String.format(fileNameFormat, info.versionCode, info.versionName)),
                info.versionCode,
                info.versionName
        )
    }

    private fun notifyNoUrl(listener: ((Boolean, String) -> Unit)) {
        listener.invoke(false, Strings.dc(""))
    }

    private fun notifyProgress(listener: ((Long, Long) -> Unit), downloadLen: Long, totalLen: Long) {
        listener.invoke(downloadLen, totalLen)
    }

    private fun notifyInvalidFile(listener: ((Boolean, String) -> Unit)) {
        listener.invoke(false, Strings.dc(""))
    }

    private fun notifyDownloadFailed(listener: ((Boolean, String) -> Unit)) {
        listener.invoke(false, Strings.dc(""))
    }

    private fun notifyDownloadCancelled(listener: ((Boolean, String) -> Unit)) {
        listener.invoke(false, Strings.dc(""))
    }

    private fun notifyUpdateUnavailable(listener: ((Boolean, String) -> Unit)) {
        listener.invoke(false, Strings.dc(""))
    }

    private fun notifyDownloadSuccess(listener: ((Boolean, String) -> Unit)) {
        listener.invoke(true, Strings.dc(""))
    }
}
