package app.readreceipt

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The header above one status group of read receipts (read, delivered, failed, bounced).
 */
data class ReadReceiptHeaderItem(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int
) : ReadReceiptBase()
