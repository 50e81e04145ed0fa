/*
 * Removes an account's locally stored rows after that account is deleted, choosing the tables by
 * the account's role string. All deletes run through raw SQL inside one Room transaction, so a
 * failure part way rolls the local database back instead of leaving it half cleaned.
 */
package ru.zenrero.app.data

import androidx.room.withTransaction
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.remote.AccountDto

class AccountDataCleaner(
    private val database: ZenreRoDatabase,
) {
    /**
     * Only the roles CLIENT and TRAINER are handled; any other role throws IllegalStateException
     * before a single statement runs.
     */
    suspend fun clearDeletedAccount(account: AccountDto) {
        database.withTransaction {
            // Raw execSQL on the helper's writable database runs inside the transaction that
            // withTransaction has begun.
            val db = database.openHelper.writableDatabase
            when (account.role) {
                "CLIENT" -> {
                    // Each statement binds account.id as its single parameter and matches it
                    // against the column that stores the client's id.
                    db.execSQL("DELETE FROM workout_sessions WHERE clientAccountId = ?", arrayOf(account.id))
                    db.execSQL("DELETE FROM workout_assignments WHERE clientAccountId = ?", arrayOf(account.id))
                    db.execSQL("DELETE FROM food_diary_entries WHERE clientAccountId = ?", arrayOf(account.id))
                    db.execSQL("DELETE FROM food_favorites WHERE accountId = ?", arrayOf(account.id))
                    db.execSQL("DELETE FROM nutrition_recipes WHERE ownerAccountId = ?", arrayOf(account.id))
                    db.execSQL("DELETE FROM nutrition_goal_settings WHERE accountId = ?", arrayOf(account.id))
                    db.execSQL("DELETE FROM food_products WHERE ownerAccountId = ?", arrayOf(account.id))
                    db.execSQL("DELETE FROM client_weight_entries WHERE clientAccountId = ?", arrayOf(account.id))
                    db.execSQL("DELETE FROM client_body_measurements WHERE clientAccountId = ?", arrayOf(account.id))
                    db.execSQL("DELETE FROM client_profiles WHERE accountId = ?", arrayOf(account.id))
                }
                "TRAINER" -> {
                    db.execSQL("DELETE FROM workout_sessions WHERE trainerAccountId = ?", arrayOf(account.id))
                    db.execSQL("DELETE FROM workout_assignments WHERE trainerAccountId = ?", arrayOf(account.id))
                    // This must run before the workout_programs delete below: the nested
                    // subqueries find this trainer's programs and then their versions, so once
                    // those program rows are gone this statement would match nothing.
                    db.execSQL(
                        "DELETE FROM workout_assignments WHERE programVersionId IN " +
                            "(SELECT id FROM workout_program_versions WHERE programId IN " +
                            "(SELECT id FROM workout_programs WHERE trainerAccountId = ?))",
                        arrayOf(account.id),
                    )
                    db.execSQL("DELETE FROM workout_programs WHERE trainerAccountId = ?", arrayOf(account.id))
                    // All locally stored client data is removed as well
                    db.execSQL("DELETE FROM food_diary_entries")
                    db.execSQL("DELETE FROM client_weight_entries")
                    db.execSQL("DELETE FROM client_body_measurements")
                    db.execSQL("DELETE FROM client_profiles")
                }
                else -> error("Неизвестная роль аккаунта.")
            }
        }
    }
}
