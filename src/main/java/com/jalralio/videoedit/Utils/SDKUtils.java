/*
 * Two static helpers: one asks the media scanner to index a finished video, and the other opens
 * the video in a viewer app.
 */
package com.jalralio.videoedit.Utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import androidx.core.content.FileProvider;

import java.io.File;

// CameraMenuFragment's unused export/play helpers, in their smallest working form.
public class SDKUtils {

    public static void onVideoExport(Context context, String videoPath) {
        MediaScannerConnection.scanFile(context, new String[]{videoPath}, null, null);
    }

    public static void onPlayVideo(Context context, String videoPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider needs this authority declared in the manifest, and the read grant lets the
        // viewer open the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.jalralio.videoedit.provider", new File(videoPath)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
