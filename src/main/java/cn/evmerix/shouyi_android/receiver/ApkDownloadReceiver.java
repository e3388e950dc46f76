package cn.evmerix.shouyi_android.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

public class ApkDownloadReceiver extends BroadcastReceiver {

    /**
     * APK下载的ID
     */
    public static long downloadFileId = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long completeDownloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);// 完成下载的ID
            // Completions of any other download fall through here and leave the stored ID in
            // place.
            if (downloadFileId == completeDownloadId) {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(completeDownloadId);// 按下载ID过滤

                DownloadManager mDownManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = mDownManager.query(query);
                // If the query returns no row, no install is attempted, but the cursor is still
                // closed and the ID still cleared below.
                if (cursor.moveToFirst()) {
                    // 根据下载状态进行取值
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Failed or other states skip installation and only reach the reset below.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // 获取已下载文件保存的uri并解析地址
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uri = mDownManager.getUriForDownloadedFile(completeDownloadId);
                            Intent intentApk = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                            intentApk.setData(uri);
                            // 从非Activity的Context启动需要NEW_TASK
                            intentApk.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentApk);
                        } else {
                            String path = "file://" + cursor.getString(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // 设置intent的file与MimeType
                            installIntent.setDataAndType(
                                    Uri.parse(path),
                                    manager.getMimeTypeForDownloadedFile(downloadFileId));
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(installIntent);
                        }
                    }
                }
                cursor.close();
                // Cleared whatever the status, so only the first matching broadcast is acted on.
                downloadFileId = -1;
            }
        }
    }
}
