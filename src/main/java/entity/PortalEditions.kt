/*
 * Answers which product edition a portal is on by reading the "Portal Editions" preference as a
 * JSON object keyed by portal id and comparing the stored value with the names of Editions
 * constants. Each public check gets the edition through getPortalEdition, then tests it against
 * one of the private lists, or against the literal names EXPRESS and STANDARD. A null portal id, a
 * missing key or an unreadable preference makes every check return false, so callers never get an
 * error from this object. The lists overlap: ENTERPRISE, for example, is in the paid, CRM, Zoho
 * One and enterprise lists.
 */
package entity

import com.zoho.support.organizations.Editions
import com.zoho.support.util.ViewUtils
import org.json.JSONObject

object PortalEditions {
    /**
     * Matching uses Editions.name, so these lists only match stored strings that equal a
     * constant's name exactly, including case.
     */
    private val freeEditions = arrayListOf(
        Editions.FREE,
        Editions.FREE_2019,
        Editions.NEW_FREE
    )

    private val paidEditions = arrayListOf(
        Editions.ENTERPRISE,
        Editions.ENTERPRISE_2019,
        Editions.PROFESSIONAL_2019,
        Editions.CRMPLUS,
        Editions.ZOHOONE,
        Editions.ZOHOONE_STANDARD,
        Editions.PROFESSIONAL
    )

    private val crmEditions = arrayListOf(
        Editions.ENTERPRISE,
        Editions.ENTERPRISE_2019,
        Editions.PROFESSIONAL,
        Editions.PROFESSIONAL_2019,
        Editions.CRMPLUS,
        Editions.ZOHOONE
    )

    private val zohoOneEditions = arrayListOf(
        Editions.ENTERPRISE,
        Editions.ENTERPRISE_2019,
        Editions.CRMPLUS,
        Editions.ZOHOONE
    )

    /**
     * Holds only FREE and FREE_2019, while freeEditions also holds NEW_FREE, so a NEW_FREE portal
     * passes isFreeEdition but fails isFreeCoreEdition.
     */
    private val freeCoreEditions = arrayListOf(
        Editions.FREE,
        Editions.FREE_2019
    )

    private val basicEditions = arrayListOf(
        Editions.FREE,
        Editions.FREE_2019,
        Editions.NEW_FREE,
        Editions.EXPRESS,
        Editions.STANDARD
    )

    private val enterpriseOrZohoOneEditions = arrayListOf(
        Editions.ENTERPRISE,
        Editions.ENTERPRISE_2019,
        Editions.CRMPLUS,
        Editions.ZOHOONE
    )

    /**
     * Parses the whole preference on every call. optString gives an empty string for an absent id,
     * which matches no edition name. Any exception while parsing gives null, which also matches
     * nothing.
     */
    private fun getPortalEdition(portalId: String): String? {
        return try {
            val jsonObject = JSONObject(ViewUtils.getStringPref("Portal Editions"))
            jsonObject.optString(portalId)
        } catch (e: Exception) {
            null
        }
    }

    fun isFreeCoreEdition(portalId: String?): Boolean{
        portalId?.let {
            val edition = getPortalEdition(portalId)
            freeCoreEditions.forEach {
                if (it.name == edition){
                    return true
                }
            }
            return false
        }
        return false
    }

    // Takes the edition name itself, not a portal id
    private fun isCrmEdition(edition: String?): Boolean {
        crmEditions.forEach {
            if (it.name == edition) {
                return true
            }
        }
        return false
    }

    // Takes the edition name itself, not a portal id
    private fun isPaidEdition(edition: String?): Boolean {
        paidEditions.forEach {
            if (it.name == edition) {
                return true
            }
        }
        return false
    }

    /**
     * True for EXPRESS, FREE or FREE_2019. NEW_FREE gives false here, though
     * isFreeOrExpressEdition returns true for it.
     */
    fun isExpressOrFreeCore(portalId: String?): Boolean{
        portalId?.let {
            return isExpress(portalId) || isFreeCoreEdition(portalId)
        }
        return false
    }

    fun isBasicEdition(portalId: String?): Boolean{
        portalId?.let {
            val edition = getPortalEdition(portalId)
            basicEditions.forEach {
                if (it.name == edition){
                    return true
                }
            }
            return false
        }
        return false
    }

    /** Articles are translated in the Enterprise and Zoho One editions. */
    fun isTranslationEnabled(portalId: String?): Boolean = isEnterpriseOrZohoOneEdition(portalId)

    fun isEnterpriseOrZohoOneEdition(portalId: String?): Boolean{
        portalId?.let {
            val edition = getPortalEdition(portalId)
            enterpriseOrZohoOneEditions.forEach {
                if (it.name == edition){
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Resolves the edition from the numeric id and tests it against crmEditions, so ENTERPRISE or
     * CRMPLUS gives true and EXPRESS or STANDARD gives false.
     */
    fun isBasicEditionById(portalId: Long): Boolean {
        val edition = getPortalEdition(portalId.toString())
        return isCrmEdition(edition)
    }

    fun isExpress(portalId: String?): Boolean {
        portalId?.let {
            return getPortalEdition(portalId) == "EXPRESS"
        }
        return false
    }

    fun isFreeEdition(portalId: String?): Boolean {
        portalId?.let {
            val edition = getPortalEdition(portalId)
            freeEditions.forEach {
                if (it.name == edition) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Checks freeEditions first and falls back to the literal EXPRESS comparison. NEW_FREE and
     * EXPRESS both give true, STANDARD gives false.
     */
    fun isFreeOrExpressEdition(portalId: String?): Boolean {
        portalId?.let {
            val edition = getPortalEdition(portalId)
            freeEditions.forEach {
                if (it.name == edition) {
                    return true
                }
            }
            return edition == "EXPRESS"
        }
        return false
    }

    fun isZohoOneEditionById(portalId: Long): Boolean {
        val edition = getPortalEdition(portalId.toString())
        zohoOneEditions.forEach {
            if (it.name == edition) {
                return true
            }
        }
        return false
    }

    fun isStandard(portalId: String?): Boolean {
        portalId?.let {
            return getPortalEdition(portalId) == "STANDARD"
        }
        return false
    }

    /**
     * The Long-id checks have no null case. The id's decimal string is used as the JSON key, so 42
     * looks up "42".
     */
    fun isPaidEditionById(portalId: Long): Boolean {
        val edition = getPortalEdition(portalId.toString())
        return isPaidEdition(edition)
    }
}
