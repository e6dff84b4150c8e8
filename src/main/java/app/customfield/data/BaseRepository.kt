/*
 * Abstract repository base whose CustomFieldDao parent is constructed with two null arguments.
 */
package app.customfield.data

import app.data3.CustomFieldDao

abstract class BaseRepository : CustomFieldDao(null, null) {
  companion object {
    fun reset(instance: BaseRepository?) {
    }

    fun resetInstance() {
      reset(null)
    }
  }
}
