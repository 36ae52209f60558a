package com.evlezo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.FileCallBack;
import com.orhanobut.logger.Logger;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.thread.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Has only static methods; progress for each call lives in the list, map and counter that the
 * entry point creates and hands to its callbacks.
 */
public class ImageSaveHelper {

    /**
     * Sequential entry point. list must hold at least one entry, because the chain starts by
     * reading index 0. The dialog is shown here and dismissed by whichever branch of downloadPhoto
     * ends the chain.
     */
    public static void downloadImages(final Context context, final ProgressDialog dialog, List<String> list, final Intent share) {
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Collects file URIs in processing order; it must be an ArrayList because shareImageList
        // casts it to one for the Intent extra.
        final List<Uri> uris = new ArrayList<>();
        String dirPath;

        // Save mode writes into the save directory; share mode keeps the given order and uses the
        // share directory.
        if(share==null){
            //保存图片时链表反转
            list = ListUtils.reversed(list);
            dirPath = StorageUtils.getImageSaveDir();
        }else{
            dirPath = StorageUtils.getImageShareDir();
        }
        downloadPhoto(list, 0, dirPath, uris, share, context,dialog);

    }

    /**
     * Settles entry index before moving to index + 1, either at once for a file already on disk or
     * from the download callback. So at most one download runs per call, and uris keeps list
     * order. The chain ends when uris reaches list.size(), or at the first invalid URL or failed
     * download, which reports with a short uris and so gives the error toast.
     */
    private static void downloadPhoto(final List<String> list, final int index, final String dirPath, final List<Uri> uris, final Intent share, final Context context, final ProgressDialog dialog) {
        Logger.d("download photo ------> index = " + index);
        final String url = StringUtils.valueOf(list.get(index));
        //保存图片获取文件名
        int last = url.lastIndexOf("/");
        if (last == -1) {
            last = 0;
        }
        final String fileName = url.substring(last);

        File file = new File(dirPath, fileName);
        //已下载
        if (file.exists()) {
            // A file already present counts as done, with no download and no media-scan broadcast.
            uris.add(Uri.fromFile(file));
            if (uris.size() == list.size()) {
                dialog.dismiss();
                shareImageList(context, uris, list.size(), share);
            } else {
                downloadPhoto(list, index + 1, dirPath, uris, share, context,dialog);
            }
        } else if (!UrlUtils.isUrl(url)) {
            dialog.dismiss();
            shareImageList(context, uris, list.size(), share);
        } else {
            // The callback gets the same dirPath and fileName that the existence check above used.
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(dirPath, fileName) {
                        @Override
                        public void onResponse(File response, int id) {
                            handleFile(response, id);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dialog.dismiss();
                            shareImageList(context, uris, list.size(), share);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                        // Counts the result only if it is a real file. The media-scan broadcast is
                        // sent only in save mode, so that saved images get indexed.
                        public  void handleFile(File response, int id) {
                            if (response == null || !response.exists() || !response.isFile()) {
                                dialog.dismiss();
                                shareImageList(context, uris, list.size(), share);
                                return;
                            }
                            uris.add(Uri.fromFile(response));
                            if(share==null){
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + response.getAbsolutePath())));
                            }
                            // The recursive call from inside the callback is what starts the next
                            // download.
                            if (uris.size() == list.size()) {
                                dialog.dismiss();
                                shareImageList(context, uris, list.size(), share);
                            } else {
                                downloadPhoto(list, index + 1, dirPath, uris, share, context,dialog);
                            }

                        }
                    });


        }
    }


    /**
     * Parallel variant: every URL is checked or its download started in one loop, without waiting.
     * It is done when errors plus stored URIs equals list.size(), so the test is repeated after
     * each settled entry, because any of them may be the last. With 3 URLs (one cached, one
     * invalid, one downloaded), the last to settle brings 1 + 2 to 3 and triggers the report.
     */
    public static void downloadImagesAsync(final Context context, final ProgressDialog dialog, final List<String> list, final Intent share) {
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Keyed by list position, so shareImages can rebuild the input order whichever download
        // finishes first. errors is a one-element array so that the anonymous callbacks can
        // increment it.
        final Map<Integer, Uri> uris = new HashMap<>();
        final int[] errors = {0};

        for (int i = 0; i < list.size(); i++) {
            final String dirPath;
            if(share==null){
                dirPath = StorageUtils.getImageSaveDir();
            }else{
                dirPath = StorageUtils.getImageShareDir();
            }

            final String url = list.get(i);

            //保存图片获取文件名
            int last = url.lastIndexOf("/");
            final String fileName = url.substring(last + 1);

            File file = new File(StorageUtils.getImageSaveDir(), fileName);
            //已下载
            File shareFile = new File(StorageUtils.getImageShareDir(), fileName);
            // A copy in the save directory counts in either mode, a copy in the share directory
            // only when sharing. The save-directory file is used when both exist.
            if (file.exists() || (shareFile.exists() && share != null)) {
                uris.put(i, Uri.fromFile(file.exists() ? file : shareFile));
                if ((errors[0] + uris.size()) == list.size()) {
                    dialog.dismiss();
                    shareImages(context, uris, list.size(), share);
                }
            } else if (!UrlUtils.isUrl(url)) {
                // An invalid URL is counted as an error without stopping the loop. Any nonzero
                // error count makes the final report the error toast.
                errors[0]++;
                if ((errors[0] + uris.size()) == list.size()) {
                    shareImages(context, uris, list.size(), share);
                    dialog.dismiss();
                }
                //图片地址有误，跳过
                continue;
            } else {
                // Copies i into a final local so that the callback stores the URI at its own list
                // position.
                final int position = i;
                OkHttpUtils.get()
                        .url(url)
                        .build()
                        .execute(new FileCallBack(dirPath, fileName) {
                            @Override
                            public void onResponse(File response, int id) {
                                handleFile(response, id);
                            }

                            @Override
                            public void inProgress(float progress, long total, int id) {
                                super.inProgress(progress, total, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Only counts the failure; the completion test is in onAfter.
                                errors[0]++;
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                // Completion is tested after each download callback, so whichever
                                // download settles last triggers the report.
                                if ((errors[0] + uris.size()) == list.size()) {
                                    shareImages(context, uris, list.size(), share);
                                    dialog.dismiss();
                                }
                            }
                            // A missing or non-file response counts as an error; a valid one is
                            // stored under its list position.
                            public  void handleFile(File response, int id) {
                                if (response == null || !response.exists() || !response.isFile()) {
                                    errors[0]++;
                                    return;
                                }
                                uris.put(position, Uri.fromFile(response));
                                if(share==null){
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + response.getAbsolutePath())));
                                }

                            }

                        });
            }

        }
    }

    /**
     * Rebuilds the list by reading keys 0 to uris.size() - 1. When every entry succeeded, the keys
     * are exactly 0..size-1, so the order matches the input. When some failed, uriList is shorter
     * than size anyway: keys {0, 2} out of 3 give two entries, one of them null, and only the
     * error toast is shown.
     */
    private static void shareImages(Context context, Map<Integer, Uri> uris, int size, Intent share) {
        ArrayList<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            uriList.add(uris.get(i));
        }

        if (uriList.size() < size) {
            if(share!=null){
                ToastUtils.show(context, context.getString(R.string.prompt_downloadimage_error));
            }else{
                ToastUtils.show(context, context.getString(R.string.prompt_saveimage_error));
            }
        } else {
            // Share mode sends every URI as EXTRA_STREAM through a chooser with an empty title;
            // save mode only confirms with a toast.
            if (share != null) {
                share.setType("image/*");
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                context.startActivity(Intent.createChooser(share, ""));
            }else{
                ToastUtils.show(context, context.getString(R.string.prompt_saveimage));
            }
        }
    }


    /**
     * Reports like shareImages, but for the ordered list. The cast below holds because
     * downloadImages creates uris as an ArrayList.
     */
    private static void shareImageList(Context context, List<Uri> uris, int size, Intent share) {

        if (uris.size() < size) {
            if(share!=null){
                ToastUtils.show(context, context.getString(R.string.prompt_downloadimage_error));
            }else{
                ToastUtils.show(context, context.getString(R.string.prompt_saveimage_error));
            }
        } else {
            if (share != null) {
                share.setType("image/*");
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) uris);
                context.startActivity(Intent.createChooser(share, ""));
            }else{
                ToastUtils.show(context, context.getString(R.string.prompt_saveimage));
            }
        }
    }
    /**
     * 下载图片
     *
     * @param url           下载路径
     * @param callback      下载监听
     */
    public static void fetchImage(final String url, String fileName, File directory, final DownloadCallback callback) {
        // The extension comes from the URL's last dot after its last slash, none when there is no
        // such dot. For example, name "x" with ".../b.png" gives "x.png".
        int dot = url.lastIndexOf(".");
        fileName = fileName.concat(dot > url.lastIndexOf("/") ? url.substring(dot) : "");
        final File file = new File(directory, fileName);
        //检测是否已经下载
        if (file.exists()) {
            // An existing file is reported at once on the calling thread, with no network access.
            callback.onSuccess(file.getAbsolutePath());
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so fetchImage must be
        // called from a thread that has one. A downloaded file's onSuccess is then delivered on
        // that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    //此取出来的是文件保存路径，可以直接打开文件
                    String path = (String) msg.obj;
                    Logger.d("---download pic path------>>>>>>>>>" + path);
                    callback.onSuccess(path);
                }
            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a ThreadPoolManager thread, with a connect timeout of 5000 ms.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5 * 1000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    // Only an HTTP 200 response is written. try-with-resources closes both streams
                    // before success is posted, so the receiver sees a complete file.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        try (InputStream is = connection.getInputStream();
                             FileOutputStream fos = new FileOutputStream(file)) {
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        }
                        // 下载成功之后将其保存在本地的文件路径通过handler对象传递过去
                        Message msg = handler.obtainMessage();
                        msg.obj = file.getAbsolutePath();
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A file cut short is removed, so a later call downloads it again.
                    file.delete();
                    // onError is called directly on the pool thread, not through the Handler. Its
                    // argument is null when the exception carries no message.
                    callback.onError(e.getMessage());
                }
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }
    /**
     * onSuccess receives the absolute path of the stored file, and onError the failing exception's
     * message.
     */
    public interface DownloadCallback {
        void onSuccess(String path);
        void onError(String msg);
    }
}
