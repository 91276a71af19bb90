package album

import androidx.lifecycle.MutableLiveData
import sort.SortManager

/**
 * The sort the album list shows; setting a new SortManager re-sorts every album list on screen.
 */
object SortHolder {
    private val sortLiveData = MutableLiveData<SortManager>()

    fun getSortLiveData(): MutableLiveData<SortManager> = sortLiveData
}
