/*
 * Resolves a Uri to a file path by its scheme: file Uris give their path, document Uris resolve
 * only for images of the media documents provider by looking their id up in the media store, and
 * other content Uris are queried directly for their data column.
 */
package com.hj.hjcommon.utils.file

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore

class PathFromUri {

    /**
     * The file path behind a file:// or content:// Uri (media store, or an image of the media
     * documents provider), or null when it has none.
     */
    fun getPath(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if (uri.authority == "com.android.providers.media.documents") {
                // "image:1234"
                val parts = docId.split(":")
                // A "video:5" id, or one without a colon, fails this test and ends in null.
                if (parts[0] == "image" && parts.size > 1)
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(parts[1]))
            }
            return null
        }
        if ("content".equals(uri.scheme, ignoreCase = true)) return getDataColumn(context, uri, null, null)
        return null
    }

    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        val column = MediaStore.MediaColumns.DATA
        // use closes the cursor; a null cursor or no rows gives null, and a provider without the
        // data column makes getColumnIndexOrThrow throw.
        context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(cursor.getColumnIndexOrThrow(column))
        }
        return null
    }
}
