/*
 * Holds the drawing-tool preferences behind one shared instance that getShared returns. These
 * preferences are the brush id, the pencil, pen and marker colors and widths, the eraser width and
 * the recent colors. Each getter reads the stored value through AppUtils only while its in-memory
 * field is still 0, and then keeps it in the field. Each setter updates the field and writes
 * through to storage at once. Recent colors are kept as a string set and re-read on every call,
 * while stock colors come from a resource array.
 */
package app.brush

import android.content.Context
import android.graphics.Color
import com.zoho.support.R
import com.zoho.support.util.AppUtils

class DrawingSettings private constructor () {

    /**
     * Zero marks every Int field as not yet loaded, so a getter that finds 0 calls readInt again,
     * and a stored value of 0 is re-read on each call.
     */
    private var brushId: Int = 0
    private var pencilColor: Int = 0
    private var pencilWidth: Int = 0
    private var penColor: Int = 0
    private var penWidth: Int = 0
    private var markerColor: Int = 0
    private var markerWidth: Int = 0
    private var eraserWidth: Int = 0
    private var recentColors: List<Int>? = null

    private val brushIdKey = "brushId"
    private val pencilColorKey = "pencilColor"
    private val pencilWidthKey = "pencilWidth"
    private val penColorKey = "penColor"
    private val penWidthKey = "penWidth"
    private val markerColorKey = "markerColor"
    private val markerWidthKey = "markerWidth"
    private val eraserWidthKey = "eraserWidth"
    private val recentColorsKey = "recentColors"

    private fun readInt(key: String, def: Int): Int {
        return AppUtils.getIntOrDefault(key, def)
    }

    private fun writeInt(key: String, value: Int) {
        AppUtils.setAppInt(key, value)
    }

    companion object {

        /**
         * The shared instance is created lazily by getShared, and clear drops it so the next
         * getShared builds a fresh one whose fields start at 0 and reload from storage.
         */
        private var instance: DrawingSettings? = null

        @JvmStatic
        fun clear(){
            instance = null
        }

        @JvmStatic
        fun getShared(): DrawingSettings{
            if(instance == null){
                instance = DrawingSettings()
            }
            return instance!!
        }
    }

    fun getRecentColors(): List<Int> {
        // Colors are stored as strings, so each entry is parsed back with toInt, and when nothing
        // is stored an empty list is returned instead.
        recentColors = (AppUtils.getStringSetPref(recentColorsKey) as Set<String>?)?.map { it.toInt() }
        if(recentColors == null){
            recentColors = ArrayList()
        }
        return recentColors!!
    }

    fun getBrushId(): Int{
        if(brushId == 0){
            brushId = readInt(brushIdKey, 22)
        }
        return brushId
    }

    fun getEraserWidth(): Int{
        if(eraserWidth == 0){
            eraserWidth = readInt(eraserWidthKey, 50)
        }
        return eraserWidth
    }

    fun getMarkerColor(): Int{
        if(markerColor == 0){
            // A chosen color of 0, which is fully transparent, cannot be told apart from unset
            // here and causes another read on each call.
            markerColor = readInt(markerColorKey, Color.YELLOW)
        }
        return markerColor
    }

    fun getMarkerWidth(): Int{
        if(markerWidth == 0){
            markerWidth = readInt(markerWidthKey, 50)
        }
        return markerWidth
    }

    fun getPenColor(): Int{
        if(penColor == 0){
            penColor = readInt(penColorKey, Color.BLACK)
        }
        return penColor
    }

    fun getPenWidth(): Int{
        if(penWidth == 0){
            penWidth = readInt(penWidthKey, 0)
        }
        return penWidth
    }

    fun getPencilColor(): Int{
        if(pencilColor == 0){
            pencilColor = readInt(pencilColorKey, Color.BLACK)
        }
        return pencilColor
    }

    fun getPencilWidth(): Int{
        if(pencilWidth == 0){
            pencilWidth = readInt(pencilWidthKey, 0)
        }
        return pencilWidth
    }

    fun getStockColors(context: Context): List<Int> {
        val arr = context.resources.getIntArray(R.array.stock_colors)
        return arr.toList()
    }

    fun setBrushId(brushId: Int){
        this.brushId = brushId
        writeInt(brushIdKey,brushId)
    }

    fun setEraserWidth(eraserWidth: Int){
        this.eraserWidth = eraserWidth
        writeInt(eraserWidthKey,eraserWidth)
    }

    fun setMarkerColor(markerColor: Int){
        this.markerColor = markerColor
        writeInt(markerColorKey,markerColor)
    }

    fun setMarkerWidth(markerWidth: Int){
        this.markerWidth = markerWidth
        writeInt(markerWidthKey,markerWidth)
    }

    fun setPenColor(penColor: Int){
        this.penColor = penColor
        writeInt(penColorKey,penColor)
    }

    fun setPenWidth(penWidth: Int){
        this.penWidth = penWidth
        writeInt(penWidthKey,penWidth)
    }

    fun setPencilColor(pencilColor: Int){
        this.pencilColor = pencilColor
        writeInt(pencilColorKey,pencilColor)
    }

    fun setPencilWidth(pencilWidth: Int){
        this.pencilWidth = pencilWidth
        writeInt(pencilWidthKey,pencilWidth)
    }

    fun setRecentColors(recentColors: List<Int>){
        this.recentColors = recentColors
        // Converting to a HashSet drops duplicates and list order, so getRecentColors may return
        // the colors in a different order than they were given.
        val strings = recentColors.map { it.toString() }.toHashSet()
        AppUtils.setStringSet(recentColorsKey,strings)
    }

}
