package app.billing

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.kaifahesh.apk.R

/**
 * This class holds widget shapes
 */
object WidgetShapes {

    /**
     * The shape builders below make bitmaps three times a point's size, so pointRightTop gives 750
     * by 120 pixels.
     */
    val pointLeftTop: Point = Point(40, 40)
    val pointMidTop: Point = Point(110, 40)
    val pointMidBottom: Point = Point(110, 110)
    val pointRightBottom: Point = Point(180, 110)
    val pointRightTop: Point = Point(250, 40)

    fun createCircleBitmap(alpha: Int, point: Point): Bitmap {
        // Creating bitmap
        val bmpWidthWorkSpace: Int = point.x * 3
        val bmpHeightWorkSpace: Int = point.y * 3
        val bmp = Bitmap.createBitmap(bmpWidthWorkSpace, bmpHeightWorkSpace, Bitmap.Config.ARGB_8888)

        // Creating Bitmap Canvas
        val canvas = Canvas(bmp)

        // Making paint
        val paint = Paint()

        // Creating rectangles
        val canvasRect = Rect(0, 0, bmp.width, bmp.height)
        val drawingRect = Rect(0, 0, bmp.width, bmp.height)

        paint.isAntiAlias = true

        // Fill the background with transparent color
        canvas.drawARGB(0, 0, 0, 0)

        // Draw circle (integer division, as in the centre and radius computation)
        paint.color = Color.TRANSPARENT
        // Alpha is a percentage: 50 becomes 50 * 255 / 100 = 127 after integer division.
        // Color.TRANSPARENT has zero RGB, so the circle is black at that alpha.
        paint.alpha = alpha * 255 / 100
        // The radius comes from x alone. For pointLeftTop, a 120 by 120 bitmap, the centre
        // coordinates and the radius are all 60.
        canvas.drawCircle((point.x * 3 / 2).toFloat(), (point.y * 3 / 2).toFloat(), (point.x * 3 / 2).toFloat(), paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        canvas.drawBitmap(bmp, canvasRect, drawingRect, paint)

        // Returns bitmap
        return bmp
    }

    fun createRoundedRectBitmap(alpha: Int, point: Point): Bitmap {

        val radius: Float = 24f

        // Creating bitmap
        val bmpWidthWorkSpace: Int = point.x * 3
        val bmpHeightWorkSpace: Int = point.y * 3
        val bmp = Bitmap.createBitmap(bmpWidthWorkSpace, bmpHeightWorkSpace, Bitmap.Config.ARGB_8888)

        // Creating Bitmap Canvas
        val canvas = Canvas(bmp)

        // Making paint
        val paint = Paint()

        // Creating rectangles
        val canvasRect = Rect(0, 0, bmp.width, bmp.height)
        val drawingRect = Rect(0, 0, bmp.width, bmp.height)
        val drawingRectF = RectF(drawingRect)

        paint.isAntiAlias = true

        // Fill the background with transparent color
        canvas.drawARGB(0, 0, 0, 0)

        // Draw rounded rectangle
        paint.color = Color.TRANSPARENT
        paint.alpha = alpha * 255 / 100
        // The corner radius stays at 24 pixels whatever the point size.
        canvas.drawRoundRect(drawingRectF, radius, radius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        canvas.drawBitmap(bmp, canvasRect, drawingRect, paint)

        return bmp
    }

    fun createGradientBitmap(fillPercent: Int, point: Point, resources: Resources, alpha: Int): Bitmap {

        // Creating bitmap from drawable
        val drawable = resources.getDrawable(R.drawable.widget_rounded_corners_with_gradient)

        // Rounded corner parameter and background color
        val radius: Float = 24f
        val color: Int = -0xbdbdbe //Color.rgb(66,66,66)

        // Creating bitmap
        val bmpWidthWorkSpace: Int = point.x * 3
        val bmpHeightWorkSpace: Int = point.y * 3
        // It's gradient
        val gradientBmp: Bitmap = Bitmap.createBitmap(bmpWidthWorkSpace, bmpHeightWorkSpace, Bitmap.Config.ARGB_8888)
        // It's rounded corner
        val bmp = Bitmap.createBitmap(gradientBmp.width, gradientBmp.height, Bitmap.Config.ARGB_8888)

        // Creating gradient bitmap Canvas
        val gradientCanvas = Canvas(gradientBmp)
        // Creating Bitmap Canvas
        val canvas = Canvas(bmp)

        // Making paint
        val paint = Paint()

        // Creating rectangles
        val canvasRect = Rect(0, 0, gradientBmp.width, gradientBmp.height)
        val drawingRect = Rect(0, 0, gradientBmp.width, gradientBmp.height)
        val drawingRectF = RectF(drawingRect)

        // Draw drawable on the canvas with gradient
        drawable.alpha = alpha * 255 / 100
        // fillPercent is a percentage of the width. fillPercent 50 with point.x 110 spans
        // round(0.5 * 330) = 165 pixels, at full height.
        drawable.setBounds(0, 0, Math.round(fillPercent.toFloat() / 100 * 3 * point.x), point.y * 3)
        drawable.draw(gradientCanvas)

        // Draw rectangle on the canvas
        paint.isAntiAlias = true

        // Fill the background with transparent color
        canvas.drawARGB(0, 0, 0, 0)

        // Draw rectangle
        paint.color = color
        canvas.drawRoundRect(drawingRectF, radius, radius, paint)

        // Draw gradient bitmap
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(gradientBmp, canvasRect, drawingRect, paint)

        return bmp
    }

}
