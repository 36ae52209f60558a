/*
 * Streams a response body to a file in 2048-byte chunks on okhttp's thread and posts each chunk's
 * progress fraction to inProgress on the main thread. It returns the File as the Callback result.
 * On a read or write failure the partial file is deleted and the exception is rethrown, so
 * RequestCall passes it to onError.
 */
package com.network.okhttp.callback;

import com.network.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 把响应体保存为 destFileDir/destFileName，写入时在主线程报告进度
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        // The mkdirs result is ignored. If the directory is missing, opening the stream below
        // throws, and that error reaches onError.
        dir.mkdirs();
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // For example, with total 10240 the third chunk brings sum to 6144 and progress to
                // 0.6. The value is captured per iteration, so each posted runnable reports its
                // own progress.
                final float progress = sum * 1.0f / total;
                OkHttpUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            fos.flush();
        } catch (Exception e) {
            // A file cut short is removed, so it is not taken for a finished download later.
            file.delete();
            throw e;
        } finally {
            // Both streams are closed whether the copy succeeds or fails, and before RequestCall
            // closes the response.
            is.close();
            fos.close();
        }
        return file;
    }
}
