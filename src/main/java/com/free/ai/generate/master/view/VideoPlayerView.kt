package com.free.ai.generate.master.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * A muted, looping video of the purchase pages. playVideo takes a path or URL, or
 * "assets://name.mp4" for a file in the app's assets; playback starts once the surface exists. A
 * video that cannot be opened leaves the view empty.
 */
class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs), TextureView.SurfaceTextureListener {

    private var player: MediaPlayer? = null
    private var uri: String? = null

    init {
        surfaceTextureListener = this
        // Until a frame is drawn, the container's placeholder colour shows through.
        isOpaque = false
    }

    fun playVideo(uri: String) {
        this.uri = uri
        surfaceTexture?.let { start(it) }
    }

    private fun start(texture: SurfaceTexture) {
        val uri = uri ?: return
        release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        runCatching {
            if (uri.startsWith(ASSETS)) {
                context.assets.openFd(uri.removePrefix(ASSETS)).use {
                    mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } else {
                mediaPlayer.setDataSource(uri)
            }
            mediaPlayer.setSurface(Surface(texture))
            mediaPlayer.isLooping = true
            mediaPlayer.setVolume(0f, 0f)
            mediaPlayer.setOnPreparedListener { it.start() }
            mediaPlayer.prepareAsync()
        }.onFailure { release() }
    }

    private fun release() {
        player?.release()
        player = null
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = start(surface)

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        release()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    private companion object {
        const val ASSETS = "assets://"
    }
}
