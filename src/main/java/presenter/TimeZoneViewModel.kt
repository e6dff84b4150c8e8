package presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem

/**
 * State of the time-zone picker: the zone that is selected, the zones listed (the presenter posts
 * them, the activity adds the selected one on top) and the search text typed.
 */
class TimeZoneViewModel : ViewModel() {
    val selectedTimeZoneData = MutableLiveData<TimeZoneItem>()
    val timeZonesData = MutableLiveData<MutableList<TimeZoneItem>>()
    val searchQueryData = MutableLiveData<String>()

    fun selectedZoneLiveData(): LiveData<TimeZoneItem> = selectedTimeZoneData

    fun timeZonesLiveData(): LiveData<MutableList<TimeZoneItem>> = timeZonesData

    fun searchQueryLiveData(): MutableLiveData<String> = searchQueryData
}
