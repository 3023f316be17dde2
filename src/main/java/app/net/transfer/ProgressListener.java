package app.net.transfer;

/**
 * 下载进度监听
 */
public interface ProgressListener {

    /**
     * @param progress 当前进度bytes
     * @param total    总byte
     * @param done     是否下载完
     */
    void update(long progress, long total, boolean done);
}
