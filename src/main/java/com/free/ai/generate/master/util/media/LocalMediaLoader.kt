package com.free.ai.generate.master.util.media

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.free.ai.generate.master.data.model.media.LocalMedia
import com.free.ai.generate.master.module.media.bean.MediaFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File

/** Reads the device's photos (and videos) from the MediaStore. */
object LocalMediaLoader {

    /** The folder that holds every item, newest first; the picker and MediaViewModel use this name. */
    private const val RECENT_FOLDER = "Recent"

    /** Keeps each IN (...) under SQLite's limit of bound parameters. */
    private const val IDS_PER_QUERY = 500

    private val projection = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
    )

    /**
     * The albums, newest item first: "Recent" with everything, then one folder per gallery folder
     * in the order of its newest item. Nothing at all gives an empty list.
     */
    fun loadAlbums(context: Context, config: AlbumConfig): Flow<List<MediaFolder>> = flow {
        val items = query(context, config, null, emptyList(), newestFirst = true)
        val folders = arrayListOf<MediaFolder>()
        if (items.isNotEmpty()) {
            folders.add(MediaFolder(RECENT_FOLDER, items.map { it.second }.toMutableList()))
            items.groupBy({ it.first }, { it.second }).forEach { (name, images) ->
                folders.add(MediaFolder(name, images.toMutableList()))
            }
        }
        emit(folders)
    }.flowOn(Dispatchers.IO)

    /** The images with these MediaStore ids that still exist, newest first. */
    fun loadMediaByIds(context: Context, ids: List<String>): Flow<List<LocalMedia>> = flow {
        val config = AlbumConfig(listOf(0))
        val items = ids.chunked(IDS_PER_QUERY).flatMap { chunk ->
            val marks = chunk.joinToString(",") { "?" }
            query(context, config, "${MediaStore.MediaColumns._ID} IN ($marks)", chunk, newestFirst = true)
        }
        emit(items.map { it.second }.sortedByDescending { it.id })
    }.flowOn(Dispatchers.IO)

    /** The items added after the one with id [sinceId], oldest first, so the newest comes last. */
    fun loadMediaSince(context: Context, config: AlbumConfig, sinceId: String): Flow<List<LocalMedia>> = flow {
        val items = query(context, config, "${MediaStore.MediaColumns._ID} > ?", listOf(sinceId), newestFirst = false)
        emit(items.map { it.second })
    }.flowOn(Dispatchers.IO)

    /** Items matching [config] and [selection], each with its folder name, ordered by id. */
    private fun query(
        context: Context,
        config: AlbumConfig,
        selection: String?,
        selectionArgs: List<String>,
        newestFirst: Boolean
    ): List<Pair<String, LocalMedia>> {
        val conditions = arrayListOf<String>()
        val args = arrayListOf<String>()
        if (selection != null) {
            conditions.add(selection)
            args.addAll(selectionArgs)
        }
        if (config.mimeTypes.isNotEmpty()) {
            conditions.add("${MediaStore.MediaColumns.MIME_TYPE} IN (${config.mimeTypes.joinToString(",") { "?" }})")
            args.addAll(config.mimeTypes)
        }
        if (config.excludeGif) {
            conditions.add("${MediaStore.MediaColumns.MIME_TYPE} != ?")
            args.add("image/gif")
        }
        if (config.excludeWebp) {
            conditions.add("${MediaStore.MediaColumns.MIME_TYPE} != ?")
            args.add("image/webp")
        }
        val where = if (conditions.isEmpty()) null else conditions.joinToString(" AND ") { "($it)" }
        val order = "${MediaStore.MediaColumns._ID} ${if (newestFirst) "DESC" else "ASC"}"
        val items = config.mediaTypes.mapNotNull { contentUri(it) }.flatMap { uri ->
            read(context, uri, where, args.toTypedArray(), order)
        }
        return if (newestFirst) items.sortedByDescending { it.second.id } else items.sortedBy { it.second.id }
    }

    private fun contentUri(mediaType: Int): Uri? = when (mediaType) {
        0 -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        1 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        else -> null
    }

    private fun read(
        context: Context,
        uri: Uri,
        where: String?,
        args: Array<String>,
        order: String
    ): List<Pair<String, LocalMedia>> {
        val items = arrayListOf<Pair<String, LocalMedia>>()
        context.contentResolver.query(uri, projection, where, args, order)?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val mimeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
            val bucketColumn = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
            while (cursor.moveToNext()) {
                val path = cursor.getString(dataColumn)
                if (path.isNullOrBlank()) continue
                val media = LocalMedia().apply {
                    id = cursor.getLong(idColumn)
                    this.path = path
                    originPath = path
                    mimeType = (if (mimeColumn >= 0) cursor.getString(mimeColumn) else null) ?: ""
                }
                // A file at the top of the storage has no bucket name; its folder's name stands in.
                val bucket = (if (bucketColumn >= 0) cursor.getString(bucketColumn) else null)
                    ?: File(path).parentFile?.name ?: ""
                items.add(bucket to media)
            }
        }
        return items
    }
}
