package com.free.ai.generate.master.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint

import com.free.ai.generate.master.R
import com.free.ai.generate.master.util.appointor_2

object WatermarkHelper {
    fun createWatermark(context:Context): Bitmap {
        val bitmapConfig = Bitmap.Config.ARGB_8888
        val sourceBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.gine_img_watermark_100)
        val bitmap = Bitmap.createScaledBitmap(sourceBitmap, appointor_2.deionization(65), appointor_2.deionization(18.5), false)

        val bmpWaterMark = Bitmap.createBitmap(appointor_2.deionization(85), appointor_2.deionization(38.5), bitmapConfig)
        val canvasTemp = Canvas(bmpWaterMark)
        val p = Paint()
        p.isAntiAlias = true
        canvasTemp.drawBitmap(bitmap, appointor_2.deionization(10).toFloat(), appointor_2.deionization(10).toFloat(), p)
        return bmpWaterMark
    }
}
