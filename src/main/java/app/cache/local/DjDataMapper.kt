/*
 * Copies fields one to one between DjData and DPDrama; only the id changes type, from a digit
 * string to a Long and back.
 */
package app.cache.local

import android.text.TextUtils
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DjData

object DjDataMapper {

    fun toDrama(d: DjData): DPDrama {
        return DPDrama().apply {
            // A non-digit or too long id becomes 0, e.g. "a12" or twenty nines, which toDjData
            // then turns into "0".
            id = if (TextUtils.isDigitsOnly(d.id)) d.id.toLongOrNull() ?: 0 else 0
            title = d.name
            coverImage = d.cover
            index = d.current
            status = d.state
            total = d.total
            type = d.type
            desc = d.intro
        }
    }

    fun toDjData(d: DPDrama): DjData {
        return DjData().apply {
            id = d.id.toString()
            name = d.title
            cover = d.coverImage
            current = d.index
            state = d.status
            total = d.total
            type = d.type
            intro = d.desc
        }
    }
}
