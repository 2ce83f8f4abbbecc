/*
 * Opens the system chooser so the user can send one file to another app as an ACTION_SEND stream,
 * titled with the file name. The manifest must declare a FileProvider with the authority
 * packageName + ".fileprovider" that covers the file's directory; otherwise getUriForFile throws
 * IllegalArgumentException.
 */
package com.dorteto.aiguard.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a file to a share target chosen by the user (e.g. WeChat).
 */
public class ShareUtils {

    public static void shareFileToWeChat(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        // A file:// link may not leave the app, so the file goes out through the app's FileProvider.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant, the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
