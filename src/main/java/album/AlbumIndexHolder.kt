package album

import androidx.lifecycle.MutableLiveData

/**
 * The grouping the timeline shows (by day, month or year); the timeline page sets it and reloads
 * its list when it changes.
 */
object AlbumIndexHolder {
    private val indexLiveData = MutableLiveData<Int>()

    fun getIndexLiveData(): MutableLiveData<Int> = indexLiveData
}
