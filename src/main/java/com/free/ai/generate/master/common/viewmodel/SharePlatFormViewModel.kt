package com.free.ai.generate.master.common.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel

/**
 * Shares a picture or video through the system share sheet (ACTION_SEND with the uri). The
 * platform calls send it straight to that platform's app when it is installed.
 */
class SharePlatFormViewModel : ViewModel() {

    fun shareMedia(app: Application, uri: Uri, isVideo: Boolean) {
        share(app, uri, if (isVideo) "video/*" else "image/*", null)
    }

    fun shareToInstagram(app: Application, uri: Uri) {
        share(app, uri, mimeType(app, uri), INSTAGRAM)
    }

    fun shareToFacebook(app: Application, uri: Uri) {
        share(app, uri, mimeType(app, uri), FACEBOOK)
    }

    fun shareToWhatsapp(app: Application, uri: Uri) {
        share(app, uri, mimeType(app, uri), WHATSAPP)
    }

    private fun mimeType(app: Application, uri: Uri): String =
        app.contentResolver.getType(uri) ?: "image/*"

    private fun share(app: Application, uri: Uri, type: String, packageName: String?) {
        val send = Intent(Intent.ACTION_SEND).apply {
            this.type = type
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setPackage(packageName)
        }
        // Without the platform's app installed, the user picks an app from the share sheet.
        val intent = if (packageName != null && send.resolveActivity(app.packageManager) != null) {
            send
        } else {
            Intent.createChooser(send.setPackage(null), null)
        }
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        private const val INSTAGRAM = "com.instagram.android"
        private const val FACEBOOK = "com.facebook.katana"
        private const val WHATSAPP = "com.whatsapp"
    }
}
