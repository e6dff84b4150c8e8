/*
 * Holds two shared lookup tables for ticket forms: a map that turns an English field label into a
 * combined "English/Tamil" display string, and a list of ticket field names. Both are built once,
 * when the class is first loaded, with Kotlin's hashMapOf and arrayListOf helpers, and are then
 * read through static access. The map's values do not always repeat their key's English text; for
 * example, "Phone" yields "Mobile/கைப்பேசி" and "Communication Address" yields "Address for
 * Communication/…". One key is already a combined label and maps to itself, so looking up that
 * combined form returns it unchanged.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * The class is abstract and declares only static members, so it is never instantiated and serves
 * only as a holder for the two constants. A map lookup with a label that is not a key returns null
 * from HashMap.get, so a caller must handle that case itself. The final modifier fixes only the
 * references, so the map and list stay mutable and are shared by every caller in the process. The
 * field name list keeps repeated entries such as cf_req_appeal_time, which appears three times,
 * and cf_parent_ticket_id, so contains checks see no difference while size and iteration include
 * each repeat.
 */
public abstract class TicketFieldConfig {

    /* -----------------------------------------------------------------
       LABEL TRANSLATION MAP
       Keys   : English label
       Values : "English label/Tamil label" combined string
       ----------------------------------------------------------------- */
    public static final HashMap<String, String> labelTranslations =
        MapsKt.hashMapOf(

            // ── Core ticket fields ──────────────────────────────────────
            TuplesKt.to("Subject",      "Subject/பொருள்"),
            TuplesKt.to("Name",         "Name/பெயர்"),
            TuplesKt.to("Phone",        "Mobile/கைப்பேசி"),
            TuplesKt.to("Email",        "E-mail/மின்னஞ்சல்"),
            TuplesKt.to("Description",  "Description/விளக்கம்"),

            // ── Grievance and address fields ────────────────────────────
            TuplesKt.to(
                "Public/Individual Grievance/பொது/தனிநபர் குறை",
                "Public/Individual Grievance/பொது/தனிநபர் குறைகள்"
            ),
            TuplesKt.to(
                "Petitioner location is not same as Grievance local",
                "Petitioner location is not same as Grievance local/மனுதாரர் குறையிடம் இடத்தில் தங்கவில்லை எனில்"
            ),
            TuplesKt.to(
                "Select if different from above",
                "Select if different from above/மேற்கானும் முகவரியில் வசிக்கவில்லையெனில்"
            ),
            TuplesKt.to(
                "Grievance Details",
                "Grievance Details/குறை விவரங்கள்"
            ),
            TuplesKt.to(
                "Petitioner Address",
                "Petitioner Address/மனுதாரர் முகவரி"
            ),
            TuplesKt.to(
                "Communication Address",
                "Address for Communication/தொடர்பு கொள்வதற்கான முகவரி"
            ),

            // ── Label that already carries the Tamil text ──
            TuplesKt.to(
                "Petitioner Address/மனுதாரர் முகவரி",
                "Petitioner Address/மனுதாரர் முகவரி"
            )

        );


    // Ticket field names
    public static final ArrayList<String> fieldNames =
        CollectionsKt.arrayListOf(
            "entitySkills",
            "dueDate",
            "channel",
            "cf_labour_region",
            "cf_highway_circle",
            "cf_fisheries_region",
            "cf_highway_division",
            "cf_fisheries_division",
            "cf_pwd_region",
            "cf_twad_division",
            "cf_pwd_building_region",
            "cf_energy_region",
            "cf_chennai_cs_zone",
            "cf_youth_region",
            "cf_higher_education_region",
            "cf_handlooms_region",
            "cf_municipal_region",
            "cf_ct_region",
            "cf_home_tasmac_region",
            "cf_tourism_region",
            "cf_labour_e_wing",
            "cf_home_tasmac_division",
            "cf_ct_igr_zone",
            "cf_tourism_hrce_region",
            "cf_rto_region",
            "cf_chennai_cs_zone_1",
            "cf_transport_region",
            "cf_ct_division",
            "cf_labour_zone",
            "cf_chief_engineer_region_energy",
            "cf_ct_igr_district",
            "cf_private_education_district",
            "cf_forest_circle",
            "cf_housing_urban_division",
            "cf_forest_pcb_zone",
            "cf_blueprint_migration",
            "cf_village",
            "cf_labour_c_wing",
            "cf_tnstc_division",
            "cf_posting_location",
            "cf_service_number",
            "cf_police_location",
            "cf_dsp_division",
            "cf_dc_division",
            "cf_sericulture_region",
            "cf_khadi_region",
            "cf_dr_housing_region",
            "cf_pwd_wro_region",
            "cf_drugs_control_zone",
            "cf_cop_cities",
            "cf_twad_region",
            "cf_req_appeal_time",
            "cf_textiles_region",
            "cf_petitioner_location_is_not_same_as_grievance_local",
            "cf_source_code",
            "cf_district_code",
            "cf_department_code",
            "cf_parent_ticket_id",
            "cf_is_appeal",
            "cf_is_moved",
            "cf_waiting_list_number",
            "cf_reason_for_waiting_list",
            "cf_reason_for_redirect",
            "cf_req_appeal_time",
            "cf_parent_ticket_id",
            "cf_req_appeal_time",
            "cf_posting_location",
            "layoutId"
        );
}
