/*
 * Holds stateless helpers in a companion object. One helper draws a gradient shadow around a
 * shrunken copy of a bitmap. The rest convert between time representations: milliseconds to an
 * HH:mm:ss string, "HH:mm:ss" text to seconds, and "yyyy-MM-dd HH:mm:ss" timestamps to shorter
 * display strings. The date helpers build a new SimpleDateFormat on each call and share no state.
 */
package app.audio.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import java.text.SimpleDateFormat

class TimeUtils {
    companion object {
        /**
         * Output keeps the input size. The image is shrunk by 2*cornor in each dimension and drawn
         * at (cornor, 0), with strips on its left, right and bottom. Example: 100x100 with cornor
         * 10 gives an 80x80 image at x 10..90, y 0..80, and a strip half-width of (7+10)/2 = 8.
         */
        fun addShadow(bitmap: Bitmap, cornor: Int): Bitmap {
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height

            val roundedWidth = bitmapWidth - cornor - cornor
            val roundedHeight = bitmapHeight - cornor - cornor

            val widthWithShadow = bitmapWidth
            val heightWithShadow = bitmapHeight
            val shadowOffsetTop = cornor
            val shadowPct = 7

            val output = Bitmap.createBitmap(widthWithShadow, heightWithShadow, Bitmap.Config.ARGB_8888)

            // 원본에서 크기만 변경
            var canvas = Canvas(output)
            // cornor must be less than half the width and the height. Otherwise this size is zero
            // or negative and Bitmap creation throws.
            val roundedOriginal = Bitmap.createScaledBitmap(bitmap, roundedWidth, roundedHeight, false)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            // 왼쪽그림자
            paint.setShader(LinearGradient(0f, 0f, (shadowPct + cornor) / 2 * 1f, 0f, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP))
            canvas.drawRect(0f, shadowOffsetTop * 1f, (shadowPct + cornor) / 2 * 1f, roundedHeight * 1f, paint)

            // 오른쪽그림자
            paint.setShader(LinearGradient((widthWithShadow - (shadowPct + cornor) / 2) * 1f, 0f, widthWithShadow * 1f, 0f, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP))
            canvas.drawRect(
                roundedWidth * 1f,
                shadowOffsetTop * 1f, widthWithShadow * 1f, roundedHeight * 1f, paint
            )

            // 바닥 그림자
            paint.setShader(LinearGradient(0f, roundedHeight * 1f, 0f, bitmap.height * 1f, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP))
            // The bottom strip spans x 5..91 in the 100x100 example, reaching 3 pixels past the
            // strip half-width on each side. It fades from black at the image's bottom edge to
            // transparent at the bitmap's bottom.
            canvas.drawRect(
                ((shadowPct + cornor) / 2 - 3).toFloat(), roundedHeight * 1f, (
                        roundedWidth + (shadowPct + cornor) / 2 + 3).toFloat(), bitmap.height * 1f, paint
            )
            // Drawn after the strips, so the image covers their inner ends. In the example the
            // right strip stays visible only from x 90 to 100.
            canvas.drawBitmap(roundedOriginal, shadowOffsetTop.toFloat(), 0f, null)

            return output
        }

        // 밀리초를 HH:mm:ss 문자열로 변환
        fun calculateTime(millis: Long): String {
            // Input under 1000 ms, including negatives, returns this default. Example: 3,725,000
            // ms gives 3725 s, hour 1, min 2, sec 5, and "01:02:05". Hours are not wrapped at 24.
            var strTime = "00:00:00";
            val second = millis / 1000;
            if (second > 0) {
                val hour = (second / 60 / 60)
                strTime = StringBuilder(if (hour < 10) "0" else "")
                    .append(hour).append(':').toString()
                val min = (second % (60 * 60) / 60)
                strTime = StringBuilder(strTime).append(if (min < 10) "0" else "")
                    .append(min).append(':').toString();

                val sec = (second % 60)
                strTime = StringBuilder(strTime).append(if (sec < 10) 0 else "").append(sec)
                    .toString();
            }

            return strTime
        }

        @SuppressLint("SimpleDateFormat")
        fun calenderTransTime(c_time: String?): String {
            if (c_time == null || c_time.isEmpty()) {
                return ""
            } else {
                val oldTime = c_time
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = inputFormat.parse(oldTime)
                val outputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputTime: String = outputFormat.format(date)

                return "$outputTime"
            }
        }

        @SuppressLint("SimpleDateFormat")
        fun readLifeTransTime(timeString: String?): String {
            if (timeString == null || timeString.isEmpty()) {
                return ""
            } else {
                val oldTime = timeString
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = inputFormat.parse(oldTime)
                val outputFormat = SimpleDateFormat("yyyy.MM.dd")
                val outputTime: String = outputFormat.format(date)

                return outputTime
            }
        }

        // 괄호와 공백을 제거한 뒤 초로 변환한다.
        fun stringParseTimeData(dateStr: String): Int {
            return stringTransTime(dateStr.replace("(", "").replace(")", "").replace(" ", ""))
        }

        // String Time => Int Time
        fun stringTransTime(dateString: String): Int {
            // Needs at least three colon-separated integer fields, and extra fields are ignored.
            // Fewer fields throw an index error, and non-numeric fields throw
            // NumberFormatException.
            val timeSum = Integer.parseInt(dateString.split(":")[0]) * 60 * 60 + Integer.parseInt(
                dateString.split(":")[1]
            ) * 60 + Integer.parseInt(dateString.split(":")[2])
            return timeSum
        }

        @SuppressLint("SimpleDateFormat")
        fun transTime(time: String): String {
            // Requires a millisecond part after the seconds, which is why the adapter appends
            // ".000" when none is present.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            val date = inputFormat.parse(time)

            val dateformat = SimpleDateFormat("yyyy년 MM월 dd일 a HH시 mm분/ss초")
            return dateformat.format(date)
        }
    }
}
