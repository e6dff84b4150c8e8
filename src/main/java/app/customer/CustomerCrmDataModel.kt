package app.customer

import android.os.Parcelable
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.parcelize.Parcelize

/**
 * A customer's record in the integrated CRM: its CRM id and module, the standard (and address)
 * fields shown first, and the remaining fields.
 */
@Parcelize
class CustomerCrmDataModel(
    val crmId: Long,
    val module: Module,
    val defaultFields: List<CustomerField>,
    val otherFields: List<CustomerField>
) : Parcelable
