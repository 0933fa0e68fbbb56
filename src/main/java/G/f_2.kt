package G

import android.content.ClipData
import android.view.ContentInfo

interface f_2 {
    fun a(): ClipData

    fun d(): Int

    fun h(): ContentInfo

    fun j(): Int
}
