/*
 * Runs the real Room database under Robolectric and opens it through ZenreRoDatabase.getInstance,
 * the way the app does. Each DAO is taken through a round trip: seeded catalogues, a trainer
 * program becoming a client workout session, the food diary, weight history with a conflict, body
 * measurements and the client profile. Every test opens the singleton in @Before and tears it down
 * and deletes the file in @After, so no rows carry over between tests. A last test builds a
 * version-1 file by hand and checks that the builder migrates it to version 14 and keeps the old
 * profile row.
 */
package ru.zenrero.app.data.local

import android.content.Context
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.host.AndroidKeyStoreProvider

@RunWith(RobolectricTestRunner::class)
class ZenreRoDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: ZenreRoDatabase

    @Before
    fun open() {
        // Installed before getInstance opens the database, because the first test expects a
        // wrapped passphrase in shared preferences right after that open.
        AndroidKeyStoreProvider.install()
        db = ZenreRoDatabase.getInstance(context)
    }

    @After
    fun close() {
        db.close()
        // Resets the private static instance by reflection, so the next test's getInstance builds
        // a fresh database instead of returning this closed one. Deleting the file makes seeding
        // start over.
        ZenreRoDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        context.deleteDatabase(ZenreRoDatabase.DATABASE_NAME)
    }

    @Test
    fun opensThroughEncryptedStorageWithSeededCatalogues() = runBlocking {
        assertNotNull(context.getSharedPreferences("zenrero_database_key", 0).getString("wrapped_passphrase", null))
        val benchPress = db.exerciseCatalogDao().observeExercises("жим штанги", null).first()
        assertTrue(benchPress.any { it.id == "exercise-bench-press" })
        assertEquals(7, db.exerciseCatalogDao().observeMuscleGroups().first().size)
        assertTrue(db.nutritionDao().observeFoodCatalog("client").first().size > 100)
    }

    @Test
    fun trainerProgramBecomesClientSession() = runBlocking {
        val programs = db.workoutProgramDao()
        val program = WorkoutProgramEntity("p1", "trainer", "Сила", 1, 1)
        programs.insertProgramWithInitialVersion(program, version("v1", 1), listOf(exercise("v1", 0, "Присед"), exercise("v1", 1, "Жим")))
        programs.appendProgramVersion("trainer", "p1", version("v2", 2), listOf(exercise("v2", 0, "Тяга")), 2)
        val listed = programs.observeProgramListForTrainer("trainer").first().single()
        // v1 had two exercises and v2 has one, so an exercise count of 1 shows that the listing
        // follows the latest version. That version's title, Сила v2, also replaces the program's
        // own Сила.
        assertEquals(Triple("Сила v2", 2, 1), Triple(listed.program.title, listed.latestVersionNumber, listed.exerciseCount))

        // The assignment is cached with an empty exercise list, yet Тяга is still listed below; it
        // comes from the v2 exercise rows stored by appendProgramVersion.
        programs.cacheClientAssignment(program, version("v2", 2), emptyList(), WorkoutAssignmentEntity("a1", "trainer", "client", "v2", "2026-12-16", "ASSIGNED", 3, 3))
        val assigned = programs.observeAssignmentListForClient("client").first().single()
        assertEquals(listOf("Сила v2", "Тяга"), listOf(assigned.programTitle, assigned.exerciseNames))

        val sessions = db.workoutSessionDao()
        val sessionId = sessions.startAssignedWorkout("a1", "client", 10)
        val set = sessions.workoutSessionForSync(sessionId)!!.exercises.single().sets.first()
        sessions.setSetCompletedForClient("client", sessionId, set.copy(weightKg = 60.0), true, 20)
        sessions.finishWorkout("client", sessionId, 7, null, 30)
        val done = sessions.observeCompletedWorkoutDetails("client").first().single()
        assertEquals(60.0, done.exercises.single().sets.first { it.id == set.id }.weightKg)
        // A finished session stays pending until markWorkoutSynced is given its current
        // localRevision.
        assertEquals(listOf(sessionId), sessions.pendingWorkoutSessionIds("client"))
        sessions.markWorkoutSynced(sessionId, done.session.localRevision, 1)
        assertTrue(sessions.pendingWorkoutSessionIds("client").isEmpty())
    }

    @Test
    fun clientDiaryWeightMeasurementsAndProfileRoundTrip() = runBlocking {
        db.clientProfileDao().upsert(ClientProfileEntity("client", 180, 80, 30, "LOSE", 1))
        assertEquals(180, db.clientProfileDao().findByAccountId("client")?.heightCm)

        val nutrition = db.nutritionDao()
        nutrition.insertEntry(FoodDiaryEntryEntity("e1", "client", "food-pistachio", "Фисташки", "SNACK", "2026-12-16", 20.0, 112.0, 4.0, 9.0, 5.4, 1))
        assertEquals(1, nutrition.observeDayEntries("client", "2026-12-16").first().size)
        // Deleting reports one affected row. The entry leaves the day view but is still returned
        // by pendingEntries until the acknowledgement for its localRevision is applied.
        assertEquals(1, nutrition.deleteEntry("client", "e1"))
        assertTrue(nutrition.observeDayEntries("client", "2026-12-16").first().isEmpty())
        val deleted = nutrition.pendingEntries("client", 10).single()
        nutrition.applySyncAcknowledgement("client", "e1", deleted.localRevision, 3, true)
        assertTrue(nutrition.pendingEntries("client", 10).isEmpty())

        val weight = db.weightHistoryDao()
        weight.upsert(WeightEntryEntity("w1", "client", 81.0, 5, 0, 1, 0, "client", false))
        weight.markConflict("client", "w1", "Конфликт", 4, 80.5, 5, "trainer", false)
        // A conflicted entry is held out of the push queue. resolveUseServer then takes the
        // server's 80.5 kg and revision 4 and clears both the pending and the conflict flag.
        assertTrue(weight.pendingEntries("client", 10).isEmpty())
        assertTrue(weight.resolveUseServer("client", "w1"))
        val resolved = weight.findEntry("client", "w1")!!
        assertEquals(Triple(80.5, 4, false), Triple(resolved.weightKg, resolved.serverRevision, resolved.hasPendingChanges || resolved.hasConflict))
        // With nothing pending locally, the remote copy at revision 5 overwrites the stored
        // weight.
        weight.mergeRemoteEntries("client", listOf(resolved.copy(weightKg = 79.0, serverRevision = 5)))
        assertEquals(79.0, weight.observeEntries("client").first().single().weightKg, 0.0)

        val measurements = db.bodyMeasurementDao()
        measurements.replaceFromServer("client", listOf(measurement("m1", 1), measurement("m2", 2)))
        // Entries are listed newest first by measuredAt. The second replaceFromServer drops m1 and
        // m2 entirely instead of merging.
        assertEquals(listOf("m2", "m1"), measurements.observeEntries("client").first().map { it.id })
        measurements.replaceFromServer("client", listOf(measurement("m3", 3)))
        assertEquals(listOf("m3"), measurements.observeEntries("client").first().map { it.id })
    }

    @Test
    fun version1FileMigratesToLatestAndValidates() = runBlocking {
        val name = "migration.db"
        // Hand-builds a version-1 file that holds only client_profiles with one row, so the
        // migration runs from the oldest schema.
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null).use {
            it.execSQL("CREATE TABLE `client_profiles` (`accountId` TEXT NOT NULL, `heightCm` INTEGER NOT NULL, `weightKg` INTEGER NOT NULL, `age` INTEGER NOT NULL, `goal` TEXT NOT NULL, `updatedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`accountId`))")
            it.execSQL("INSERT INTO client_profiles VALUES ('client', 170, 65, 40, 'GAIN', 1)")
            it.version = 1
        }
        val migrated = ZenreRoDatabase.createBuilder(context, name, FrameworkSQLiteOpenHelperFactory()).build()
        try {
            assertEquals("GAIN", migrated.clientProfileDao().findByAccountId("client")?.goal)
            assertNotNull(migrated.exerciseCatalogDao().exerciseById("exercise-deadlift"))
            // The goals table exists after migrating but has no row for this client.
            assertNull(migrated.nutritionDao().goalSettings("client"))
            assertEquals(14, migrated.openHelper.readableDatabase.version)
        } finally {
            migrated.close()
        }
    }

    /**
     * Version titles carry their number, so version("v2", 2) is titled Сила v2 and has timestamp
     * 2.
     */
    private fun version(id: String, number: Int) =
        WorkoutProgramVersionEntity(id, "p1", number, "Сила v$number", "trainer", number.toLong())

    /**
     * Exercise ids take the form versionId-sortOrder, such as v1-0, so ids stay unique across
     * versions.
     */
    private fun exercise(versionId: String, sortOrder: Int, name: String) =
        WorkoutProgramExerciseEntity("$versionId-$sortOrder", versionId, sortOrder, null, name, 3, 8, 12, null, null, null, 90)

    private fun measurement(id: String, measuredAt: Long) =
        BodyMeasurementEntity(id, "client", "WAIST", 80.0, measuredAt, 1, "client", measuredAt)
}
