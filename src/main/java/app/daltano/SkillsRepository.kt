/*
 * Writes and reads a ticket's skills with raw SQL on the database's underlying handles.
 * replaceSkills rewrites the ticket's SkillsMapper rows and upserts Skills rows inside one
 * transaction. query joins the two tables back for a record id.
 */
package app.daltano

import app.skills.Skills

import android.content.Context
import com.zoho.support.provider.ZohoSupportRoomDB

/** Stores a ticket's skills in the Skills and SkillsMapper tables. */
class SkillsRepository(private val context: Context) {

    /** Replaces the skills mapped to the ticket [recordId] with [skills]. */
    fun replaceSkills(recordId: String, portalId: String, departmentId: String, skills: List<Skills>) {
        // If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // everything back, including the delete.
        val db = ZohoSupportRoomDB.getInstance(context).openHelper.writableDatabase
        db.beginTransaction()
        try {
            // Only the ticket's mapper rows are removed; Skills rows stay and are overwritten by
            // INSERT OR REPLACE. An empty list leaves the ticket with no mappings.
            db.execSQL("DELETE FROM SkillsMapper WHERE RECORD_ID = ? AND PORTAL_ID = ? AND DEPARTMENT_ID = ?",
                arrayOf<Any>(recordId, portalId, departmentId))
            for (skill in skills) {
                db.execSQL("INSERT OR REPLACE INTO Skills (SKILL_ID, SKILL_NAME, SKILL_TYPE_ID, MAPPING_TYPE, SKILL_TYPE_NAME, WEIGHTAGE, PORTAL_ID, DEPARTMENT_ID, id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    arrayOf<Any>(skill.skillId, skill.skillName, skill.skillTypeId, skill.mappingType, skill.skillTypeName,
                        skill.weightage, skill.portalId, skill.departmentId, skill.entityId))
                // Portal and department come from the method's arguments, not from the skill.
                db.execSQL("INSERT OR REPLACE INTO SkillsMapper (SKILL_ID, RECORD_ID, DEPARTMENT_ID, PORTAL_ID, id) VALUES (?, ?, ?, ?, ?)",
                    arrayOf<Any>(skill.skillId, recordId, departmentId, portalId, skill.entityId))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The skills mapped to the ticket [recordId] (what replaceSkills wrote). */
    fun query(recordId: String): List<Skills> {
        val skills = ArrayList<Skills>()
        // The join matches skill, portal and department, but the filter is RECORD_ID alone. So
        // mappings from every portal and department with that record id are returned.
        ZohoSupportRoomDB.getInstance(context).openHelper.readableDatabase.query(
            "SELECT Skills.SKILL_ID, SKILL_NAME, SKILL_TYPE_ID, MAPPING_TYPE, SKILL_TYPE_NAME, WEIGHTAGE, Skills.PORTAL_ID, Skills.DEPARTMENT_ID FROM Skills INNER JOIN SkillsMapper ON Skills.SKILL_ID = SkillsMapper.SKILL_ID AND Skills.PORTAL_ID = SkillsMapper.PORTAL_ID AND Skills.DEPARTMENT_ID = SkillsMapper.DEPARTMENT_ID WHERE SkillsMapper.RECORD_ID = ?",
            arrayOf<Any>(recordId)).use { c ->
            while (c.moveToNext()) {
                // Columns are read by position in SELECT order, all as strings; use closes the
                // cursor.
                skills.add(Skills(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)))
            }
        }
        return skills
    }
}
