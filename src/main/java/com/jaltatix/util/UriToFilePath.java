/*
 * Maps a picked URI to a filesystem path. File URIs give their path directly, and document URIs
 * from the external storage, downloads and media providers are decoded from their document id. Any
 * other content URI is looked up through the content resolver. getDataColumn does every resolver
 * lookup: it asks for the DATA column and returns null when the query has no row or throws.
 */
package com.jaltatix.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked content URI (gallery, file manager, downloads).
 */
public class UriToFilePath {
    private static final String TAG = UriToFilePath.class.getSimpleName();

    /**
     * The path of the file, or null when the URI has none (a cloud document).
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document URIs are checked before the plain content scheme below, since they are content
        // URIs too but need their ids decoded.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids take the form volume:relative path, so "primary:DCIM/a.jpg" becomes the
                // external storage directory plus "/DCIM/a.jpg". Other volumes are placed under
                // /storage/ by their volume name.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + (split.length > 1 ? "/" + split[1] : "");
                }
                return "/storage/" + split[0] + (split.length > 1 ? "/" + split[1] : "");
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // These ids already carry the path after the four-character "raw:" prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // A numeric id is appended to the public downloads URI and resolved there; a
                    // non-numeric id can't be appended, so null is returned.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids are type:row id, so "image:42" queries the images table for _id 42;
                // any other type is looked up in the general external files table.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, so column 0 of the first row is the path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getDataColumn:" + uri + "," + e.getMessage());
        } finally {
            // Closed in finally, so the cursor is released after the early return as well.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
