/*
 * An in-memory ContentProvider that stands in for the system media store, with a shared list of
 * rows and real files on disk. addImage writes a real PNG under the app's external files folder
 * and then goes through insert, which numbers the row and, if the row names no file, gives it one.
 * query serves the rows through a MatrixCursor, and openFile opens the file a row points to,
 * creating it first if needed. Nothing is ever removed, because delete and update change no row.
 */
package com.biz.gallery

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * The system media store for tests: rows in memory (newest first, filtered by the mime types a
 * query binds), files on disk; an insert makes the row and names its file.
 */
class TestMediaStore : ContentProvider() {

    /**
     * Rows in the order they were inserted. A row's _id is its position plus one, and stays so
     * because delete never removes a row.
     */
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    /** Writes a w x h image file and its row; returns the file's path. */
    fun addImage(bucket: String, name: String, width: Int, height: Int, added: Long): String {
        val dir = File(context!!.getExternalFilesDir(null), bucket).apply { mkdirs() }
        val file = File(dir, "$name.png")
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.path); put("mime_type", "image/png"); put("bucket_id", bucket)
            put("bucket_display_name", bucket); put("date_added", added); put("_size", file.length())
        })
        return file.path
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        // Ids count up from 1, so the third insert gets id 3 and the Uri ".../3".
        val id = rows.size + 1L
        row.put("_id", id)
        if (!row.containsKey("_data")) {
            // A row inserted without _data gets a path named after its id, such as Pictures/3.jpg
            // for id 3, so openFile has a file to create and write to.
            row.put("_data", File(context!!.getExternalFilesDir("Pictures"), "$id.jpg").path)
        }
        rows += row
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val id = uri.lastPathSegment?.toLongOrNull()
        // Without a projection the columns are every key found in any row. With no rows at all
        // there are no keys, so three fixed columns are used instead.
        val cursor = MatrixCursor(projection ?: rows.flatMap { it.keySet() }.distinct().ifEmpty { listOf("_id", "_data", "mime_type") }.toTypedArray())
        // A numeric last path segment picks one row by id. The mime-type filter applies only when
        // args are bound and the selection mentions mime_type, and then it tests against every
        // arg. Rows without date_added sort as 0, so they come last.
        rows.filter { id == null || it.getAsLong("_id") == id }
            .filter { args == null || selection?.contains("mime_type") != true || it.getAsString("mime_type") in args }
            .sortedByDescending { it.getAsLong("date_added") ?: 0 }
            .forEach { row -> cursor.addRow(cursor.columnNames.map { row.get(it) }) }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Throws if no row has the id, or if the Uri has no numeric last segment.
        val row = rows.first { it.getAsLong("_id") == uri.lastPathSegment!!.toLong() }
        // Creates the parent folders and an empty file, so that opening an inserted row's new path
        // succeeds even in a read mode.
        val file = File(row.getAsString("_data")).apply { parentFile!!.mkdirs(); if (!exists()) createNewFile() }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * The same type for every Uri, whatever the row holds.
     */
    override fun getType(uri: Uri) = "image/*"
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
