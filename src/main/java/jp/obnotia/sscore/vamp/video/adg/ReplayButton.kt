/*
 * Builds the end card's replay button as a clickable ImageView with a transparent background and a
 * bitmap decoded from an embedded Base64 string. CompletionView measures it to an exact size and
 * places it left of center, so the image is scaled to fit rather than sized by its bitmap.
 */
package jp.obnotia.sscore.vamp.video.adg

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import jp.obnotia.sscore.vamp.video.base.VideoImageResources

internal class ReplayButton(context: Context) : ImageView(context) {

    init {
        //透明な背景色の設定
        setBackgroundColor(Color.TRANSPARENT)

        //画像引き伸ばし無効化
        scaleType = ScaleType.FIT_CENTER

        //クリック有効化
        isClickable = true

        //ボタン用の画像の設定
        VideoImageResources.decodeBase64Image("iVBORw0KGgoAAAANSUhEUgAAANIAAACgCAMAAABOrcK6AAAAM1BMVEUAAAD///////////////////////////////////////////////////////////////+3leKCAAAAEXRSTlMAEGCPv+//n3AgUK/P34BAMMK3dT4AAARkSURBVHja7dzhkqMqEAXgBuEgAt28/9PeiEnURJPaW8nWkurvR8opGcajQIyBIaWUUkoppZRSSimllFJKKaWUUkoppZRSSimllFJKqReMHZzHzIUxUv+mhJ08GuqNBewaqOCJ595COSDTwjisMu6KdBcJ1IhHU4Yp0qzahMVAPRkAyNICGzfRhhkLZsn01Zcw3hOViR4xZrmjTAIgEE3nF6Pmtov6ASBT9C+6jGmZmLqRAdB60OeZhHoRACRcBDplSruWvRixKIZm1dCBigtLnRAshGQcHOArHWAAhXrxeLvAdMB4ABN1ImPP0hHuaSAP2MjB0qGIi97GhxxGoXOuo3HcOLjBVnqDATD9FGmd6adEAI5+C4Dye5Ggkf5x8fcanvze8MC/N4hnAPxzXQnTz7U7T/2oxTO9ZDyAQP14f5fNuKidRcqGzlX0NoRP758QXVTqScL753gDdcW8f9qaDfWlvnsm7it15vybi9F3mej8+yVb0Geipq7fAhqaRRs8mlypTybhLruCu8FQt6TgmZPfmveAINS9aENenyYb+hVGRAwppZRSSimllFJKKaWUUkqpb4rME/0zLNtIT8wg9AcEYDpm6K9zQD2eCZATsxWp28JNWovxIgCOr67lB9d4Zx4i8k1yjr4iA/Qs4W7Y5Z+5zc/P5GGXoz1sDPRhhi6ATM+EU8GCX0by85Vor64A7qLei7ZdGI8jtepH+jD2jhnIIsLhKJeMzKHSjuwjufsrMUCPChBbTbKpVcx1NZT97horeuMkUmHm0l7ZAXwhtIpAPm7dAfBCH2dTeRlJLuKbSM+YViMwXsvRlslfnG4UgPHp0OvEKWPhg9lHeteX7H7siWukXaIc6UsScBBzx9f/2ZeqAPkaLT/MqwqGvsDE5fydTblzA/OQAeR3ke59iVaS0Pg0RtoN5ZOHD61iN344mKAk9m3As2zHUOR+FtMo23xyFikvkQ465ICNtF2Fwdjw9sORNlgAb45uYgrAZ5GWXZZvdomCBUrIaNL+n5TkxMzu44v0K6eMG0vh5J3PvY4UZaPSIrYeaFuNcSy4KJYu2M+bY1wn9hX6MAHC9VAikE/mHE8nkQzAfLQimttWAiLNyn29fljamoi5V14/H4npCsDJigNzEkkAsa4Axc3WmzYHbM6RBcpcqGVIZpnYG8y1oHwvUjyMZNtxnkTido6jh69LKwprYzUUrhfNlHmDl2oq0Ygmm/WG6WP2rY2B9LQ7tb99FikB1/cZb6Vssg9AGIFyLdU2aqVFmUsHwC3Xjz6tXJuAGZ5WUtUxY0l0EsncNqt/GJBl7Vkm4aG/AHkJagOA6TsLQ5zLj+tDhoKmBT6JZIFxk92HKd5//VaflBZtKwBl4LCm/rQRN3zwppXk4BzktcdUdg6zXNAUZ5diqW2Ifz5sk3HjKn1DDRmAGyLtZJQ0RnoSReR+bI6u10cuIYLHzOxrR5GTjwBuqPRXVUNvVSHOm5snGYNLtCeklFJKKaWUUkoppZRSSimllFIH/gP8UTiIt45SnwAAAABJRU5ErkJggg==")?.let {
            setImageBitmap(it)
        }
    }
}
