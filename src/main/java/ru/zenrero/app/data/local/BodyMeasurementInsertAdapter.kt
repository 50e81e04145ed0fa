/*
 * Writes BodyMeasurementEntity values into client_body_measurements, binding each property to a
 * positional parameter.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class BodyMeasurementInsertAdapter() : EntityInsertAdapter<BodyMeasurementEntity>() {
  /**
   * The column order here must match the bind indices below. OR REPLACE deletes and reinserts a
   * row whose id already exists.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `client_body_measurements` (`id`,`clientAccountId`,`site`,`circumferenceCm`,`measuredAtEpochMillis`,`serverRevision`,`modifiedByAccountId`,`updatedAtEpochMillis`) VALUES (?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: BodyMeasurementEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.clientAccountId)
    statement.bindText(3, entity.site)
    statement.bindDouble(4, entity.circumferenceCm)
    statement.bindLong(5, entity.measuredAtEpochMillis)
    // The Int revision is widened to the 64-bit integer that bindLong takes.
    statement.bindLong(6, entity.serverRevision.toLong())
    statement.bindText(7, entity.modifiedByAccountId)
    statement.bindLong(8, entity.updatedAtEpochMillis)
  }
}
