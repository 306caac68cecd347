/*
 * Builds a new watermark bitmap on each call by scaling the watermark drawable and drawing it onto
 * a larger transparent ARGB_8888 canvas.
 */
package com.free.ai.generate.master.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint

import com.free.ai.generate.master.R
import com.free.ai.generate.master.util.dp2px

object WatermarkHelper {
    fun createWatermark(context:Context): Bitmap {
        val bitmapConfig = Bitmap.Config.ARGB_8888
        val sourceBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.gine_img_watermark_100)
        // filter is false, so scaling samples pixels without smoothing.
        val bitmap = Bitmap.createScaledBitmap(sourceBitmap, 65.dp2px(), 18.5.dp2px(), false)

        // The canvas is 85 by 38.5 and the 65 by 18.5 image is drawn at 10,10, which leaves 10 on
        // every side.
        val bmpWaterMark = Bitmap.createBitmap(85.dp2px(), 38.5.dp2px(), bitmapConfig)
        val canvasTemp = Canvas(bmpWaterMark)
        val p = Paint()
        p.isAntiAlias = true
        canvasTemp.drawBitmap(bitmap, 10.dp2px().toFloat(), 10.dp2px().toFloat(), p)
        return bmpWaterMark
    }
}
