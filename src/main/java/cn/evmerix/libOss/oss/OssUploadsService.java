/*
 * Bound service that PUTs local files to the API host one at a time on a single worker thread, so
 * batches from several startUpload calls queue behind each other. Each file gets a new object key
 * made of the type folder, the user id, a random UUID and the original extension. Progress,
 * per-file success or failure and the final list reach the listener through a main-thread Handler,
 * and the listener is read only when each post runs. onDestroy interrupts the worker.
 */
package cn.evmerix.libOss.oss;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.evmerix.data.http.ApiBuild;
import cn.evmerix.data.http.ApiConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads local files to the server's object store, one after the other on a worker thread.
 * Every callback is posted on the main thread; onFinal runs once per startUpload.
 */
public class OssUploadsService extends Service {
    /** Objects are stored by a PUT of the file to this path plus the object key. */
    private static final String OBJECT_PATH = "oss/";

    private final MyBinder mBinder = new MyBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Created lazily on the worker thread at the first upload and reused afterwards.
     */
    private OkHttpClient mClient;
    /**
     * Read when each posted runnable runs, so while it is null those events are dropped.
     */
    private UploadListener mListener;

    public class MyBinder extends Binder {
        public OssUploadsService getService() {
            return OssUploadsService.this;
        }
    }

    public interface UploadListener {
        /**
         * Progress is a whole percentage from 0 to 100 passed as a float; index is the file's
         * position in paths.
         */
        void onProgress(int index, float progress, int requestCode);

        void onSuccess(int index, OssUploadBean bean, int requestCode);

        void onFail(int index, String info, int requestCode);

        void onFinal(List<OssUploadBean> ossUploadBeanList, int requestCode);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued batches never run and so get no callbacks; the running upload is only
        // interrupted.
        mExecutor.shutdownNow();
    }

    public void setListener(UploadListener listener) {
        mListener = listener;
    }

    /**
     * Uploads the files in order. The first failure stops the batch and onFinal then gets an
     * empty list; otherwise it gets one bean per file, in input order.
     */
    public void startUpload(final String userId, final String[] paths, final OssUploadType type, final int requestCode) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<OssUploadBean> results = new ArrayList<>();
                for (int i = 0; i < paths.length; i++) {
                    final int index = i;
                    try {
                        // Blocking call on the worker thread; it throws IOException for a missing
                        // file or a non-2xx reply.
                        final OssUploadBean bean = upload(userId, paths[i], type, index, requestCode);
                        results.add(bean);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) mListener.onSuccess(index, bean, requestCode);
                            }
                        });
                    } catch (final IOException e) {
                        // Earlier files stay uploaded and their onSuccess was already posted, yet
                        // onFinal gets an empty list: with three paths and the second failing, the
                        // listener sees onSuccess(0), onFail(1), onFinal with no beans.
                        results.clear();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null)
                                    mListener.onFail(index, "上传失败：" + e.getMessage(), requestCode);
                            }
                        });
                        break;
                    }
                }
                // Posted after every onSuccess or onFail of the batch, so on the main thread it
                // arrives last; for an empty paths array it is the only callback, with an empty
                // list.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) mListener.onFinal(results, requestCode);
                    }
                });
            }
        });
    }

    private OssUploadBean upload(String userId, String path, OssUploadType type, final int index, final int requestCode) throws IOException {
        // A null path or a directory counts as a missing file.
        if (path == null || !new File(path).isFile()) {
            throw new IOException("文件不存在");
        }
        final File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // For an IMAGE named a.jpg and user 42 the key is image/42/<uuid>.jpg; a name without a
        // dot gets no extension.
        String ossPath = type.name().toLowerCase() + "/" + userId + "/" + UUID.randomUUID()
                + (dot >= 0 ? name.substring(dot) : "");

        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                // Guessed from the file name only; an unknown extension is sent as
                // application/octet-stream.
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                return MediaType.parse(contentType != null ? contentType : "application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long written = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        sink.write(buffer, 0, read);
                        written += read;
                        // Integer percent of bytes written, e.g. 40960 of 102400 bytes gives 40;
                        // it is posted only when the value changes, so events follow percent steps
                        // rather than 8 KiB chunks.
                        final int percent = total == 0 ? 100 : (int) (written * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) mListener.onProgress(index, percent, requestCode);
                                }
                            });
                        }
                    }
                }
            }
        };
        // The key is appended to the API base URL after OBJECT_PATH, so uploads go to the same
        // host as the API calls.
        Request request = new Request.Builder()
                .url(ApiConfig.getBaseApiUrl() + OBJECT_PATH + ossPath)
                .put(fileBody)
                .build();
        if (mClient == null) {
            mClient = ApiBuild.getClient();
        }
        // try-with-resources closes the response; a non-2xx status becomes an IOException that
        // stops the batch in startUpload.
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + response.message());
            }
        }
        return new OssUploadBean(path, ossPath);
    }
}
