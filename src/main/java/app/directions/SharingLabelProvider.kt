package app.directions

import android.content.Context
import app.common.utils.getString2
import app.desk.MapKeyRepository
import app.desk.ProfileRoleChecker
import app.desk.SharingStore
import com.zoho.desk.marketplace.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SharingLabelProvider(
    val extensionRepo: MapKeyRepository,
    val agentsRepo: ProfileRoleChecker,
    val preferenceRepo: SharingStore
) {

    /**
     * Returns a formatted label describing the current live-sharing state of the installation,
     * or null when no information is available.
     *
     * @param installationId Installation ID used to query sharing data.
     * @param context Context used to access string resources.
     * @return Localized label for sharing without an end time (-1) or with the formatted end time, or null.
     */
    fun getSharingLabel(installationId: String, context: Context): String? {
        // Only the second element of the status pair is used; null there gives a null label.
        val sharing = preferenceRepo.getSharingStatus(installationId).second
        return sharing?.let {
            // -1 marks sharing with no end time; any other value is read as epoch milliseconds.
            if (it == -1L) {
                context.getString2(R.string.zd_marketplace_live_location_sharing_without_time)
            } else {
                // A fixed English locale keeps the 12-hour text and AM/PM marker the same on every
                // device, e.g. 13:05 becomes "01:05 PM".
                val time = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                    .format(Date(it))
                context.resources.getString(
                    R.string.zd_marketplace_live_location_sharing_with_time, time
                )
            }
        }
    }
}
