/*
 * Tests TrainerClientsViewModel and ProgressPhotoViewModel directly, with no UI, against the stub
 * backend set up by TrainerWithClient. Each test connects the client, usually through
 * connectedViewModel, and triggers a ViewModel action. It then awaits a predicate on the state
 * with the shared await helper, which idles the main looper until the predicate holds or 15
 * seconds pass. The client's own data is written beforehand through clientApi. Results are read
 * from the ViewModel's state, or back from the server through that same API.
 */
package ru.zenrero.app.trainer

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.awt.image.BufferedImage
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.data.remote.NutritionDiarySyncEntryDto
import ru.zenrero.app.data.remote.NutritionDiarySyncRequestDto
import ru.zenrero.app.data.remote.SharingPermissionsDto
import ru.zenrero.app.data.remote.WeightEntryWriteRequestDto
import ru.zenrero.app.data.remote.WorkoutSessionExerciseDto
import ru.zenrero.app.data.remote.WorkoutSessionRecordDto
import ru.zenrero.app.data.remote.WorkoutSessionSyncRequestDto
import ru.zenrero.app.data.remote.WorkoutSetDto
import ru.zenrero.app.data.workout.ExerciseTarget
import ru.zenrero.app.ui.progress.ProgressPhotoUiState
import ru.zenrero.app.ui.progress.ProgressPhotoViewModel
import ru.zenrero.app.ui.trainer.TrainerClientsViewModel
import ru.zenrero.app.ui.trainer.formatTrainerMeasurementDate

@RunWith(RobolectricTestRunner::class)
class TrainerClientsViewModelTest {
    private val world = TrainerWithClient()

    @After
    fun stop() = world.stop()

    /** A ViewModel whose list already shows the connected client. */
    private fun connectedViewModel(): TrainerClientsViewModel {
        world.connect()
        // Waiting for exactly one client means the first load has finished with the connection in
        // place, so client() can rely on that single entry afterwards.
        return world.viewModel().also { vm -> vm.await { it.clients.size == 1 } }
    }

    /**
     * single() throws unless the state lists exactly one client.
     */
    private fun TrainerClientsViewModel.client() = state.value.clients.single()

    @Test
    fun invitationCodeConnectsAClientWhoThenAppearsInTheList() {
        val vm = world.viewModel()
        // await returns the state that matched, so this checks that the first load finished with
        // an empty list before any invitation exists.
        assertTrue(vm.await { !it.isLoading }.clients.isEmpty())
        vm.createInvitation()
        val code = vm.await { it.invitation != null }.invitation!!.code
        // Passes the ViewModel's own invitation code instead of the default one created through
        // the repository, so it is that code which must connect.
        world.connect(code)
        // Reloads the list from the server, where the connection now exists.
        vm.refreshClients()
        val client = vm.await { it.clients.isNotEmpty() }.clients.single()
        assertEquals(world.clientId, client.accountId)
        assertEquals("Олег", client.displayName)
    }

    @Test
    fun disconnectRemovesTheClientOnBothSides() = runBlocking {
        val vm = connectedViewModel()
        vm.requestDisconnect(vm.client())
        vm.confirmDisconnect()
        // Waiting on isDisconnecting as well makes sure the request has ended, not only that the
        // entry has left the list.
        val state = vm.await { it.clients.isEmpty() && !it.isDisconnecting }
        assertNull(state.pendingDisconnect)
        // Checked from the client's side, so the link must be gone on the server and not just in
        // the trainer's list.
        assertTrue(world.clientApi.clientTrainers(world.clientToken).isEmpty())
    }

    @Test
    fun assignProgramSchedulesItsLatestVersionAndTheClientsWorkoutAppearsInHistory() = runBlocking {
        // Created through the app's repository before the ViewModel exists, so the catalogue that
        // loads with the clients holds it as version 1.
        world.container.workoutProgramRepository.createProgram(
            world.trainerId,
            "Сила",
            listOf(ExerciseTarget("squat", "Присед", 3, 8, 10, null, null, 90, 0)),
        )
        val vm = connectedViewModel()
        val program = vm.await { it.programCatalog.isNotEmpty() }.programCatalog.single()
        assertEquals("Сила" to 1, program.name to program.versionNumber)
        val day = LocalDate.of(2026, 3, 2)
        vm.requestAssignProgram(vm.client())
        vm.assignProgram(program.id, day)
        // The success message must begin with the program's name in guillemets.
        assertTrue(vm.await { it.pendingAssignment == null && !it.isAssigning }.clientsMessage!!.startsWith("«Сила»"))
        val assignment = world.clientApi.clientWorkoutAssignments(world.clientToken).single()
        // The server keeps the chosen day in the ISO form that LocalDate.toString produces.
        assertEquals(day.toString(), assignment.scheduledDate)

        val now = System.currentTimeMillis()
        // The client syncs a completed workout against the assignment's id. It started 3,600,000
        // ms (one hour) before it ended and has one working set of 80 kg, giving the trainer's
        // history one entry to show.
        world.clientApi.syncWorkoutSession(
            world.clientToken,
            WorkoutSessionSyncRequestDto(
                0,
                WorkoutSessionRecordDto(
                    id = UUID.randomUUID().toString(), assignmentId = assignment.id, startedAtEpochMillis = now - 3_600_000,
                    completedAtEpochMillis = now, status = "COMPLETED", effortRating = 7,
                    exercises = listOf(
                        WorkoutSessionExerciseDto(
                            id = "e1", sourceExerciseId = "squat", sortOrder = 0, nameSnapshot = "Присед", targetSets = 3, warmupSetCount = 0,
                            sets = listOf(WorkoutSetDto("s1", 1, weightKg = 80.0, repetitions = 10, isWarmup = false, completedAtEpochMillis = now)),
                        ),
                    ),
                ),
            ),
        )
        vm.showWorkoutHistory(vm.client())
        // Each history item wraps the session, whose rating and set weight must match what the
        // client synced.
        val session = vm.await { it.workoutHistory.isNotEmpty() }.workoutHistory.single().session
        assertEquals(7, session.effortRating)
        assertEquals(80.0, session.exercises.single().sets.single().weightKg)
    }

    @Test
    fun nutritionDiaryShowsTheChosenDayOnly() = runBlocking {
        val day = LocalDate.of(2026, 3, 2)
        // The client's diary has one entry, on the chosen day only.
        world.clientApi.syncNutritionDiary(
            world.clientToken,
            NutritionDiarySyncRequestDto(
                listOf(NutritionDiarySyncEntryDto("d1", 1, "oats", "Овсянка", "BREAKFAST", day.toString(), 150.0, 180.0, 6.0, 3.0, 30.0, 0, false)),
            ),
        )
        val vm = connectedViewModel()
        vm.showNutritionDiary(vm.client())
        // Lets the opening load end before a date is chosen.
        vm.await { !it.isLoadingNutritionDiary }
        vm.selectNutritionDiaryDate(day)
        assertEquals("Овсянка", vm.await { it.nutritionDiaryEntries.isNotEmpty() }.nutritionDiaryEntries.single().foodName)
        vm.selectNutritionDiaryDate(day.plusDays(1))
        // The following day has no entries, and that empty result must come without an error.
        val other = vm.await { !it.isLoadingNutritionDiary }
        assertTrue(other.nutritionDiaryEntries.isEmpty())
        assertNull(other.nutritionDiaryError)
    }

    @Test
    fun correctingAWeightEntrySavesItAndAStaleCorrectionIsAConflict() = runBlocking {
        // 86,400,000 ms is one day before now.
        val takenAt = System.currentTimeMillis() - 86_400_000
        // Writing revision 0 under the id w1 creates the entry on the server.
        world.clientApi.writeClientWeightEntry(world.clientToken, "w1", WeightEntryWriteRequestDto(0, 72.5, takenAt, false))
        val vm = connectedViewModel()
        vm.showWeightHistory(vm.client())
        val original = vm.await { it.weightEntries.isNotEmpty() }.weightEntries.single()
        // Passes the entry as it was first shown, with the revision it carried then.
        vm.updateClientWeight(original, 71.8, takenAt)
        val saved = vm.await { it.weightHistoryMessage != null }
        assertEquals(71.8, saved.weightEntries.single().weightKg, 0.0)
        assertEquals(world.trainerId, saved.weightEntries.single().modifiedByAccountId)

        // original still holds the revision from before the first correction, so the server sees a
        // stale base and refuses it. The list then reloads and keeps 71.8.
        vm.updateClientWeight(original, 70.0, takenAt)
        val conflict = vm.await { it.weightHistoryError != null }
        assertEquals("Запись уже изменилась. Список обновлён — проверьте актуальное значение.", conflict.weightHistoryError)
        assertEquals(71.8, conflict.weightEntries.single().weightKg, 0.0)
    }

    @Test
    fun measurementsAreAddedEditedAndDeletedAndAStaleEditIsAConflict() {
        val vm = connectedViewModel()
        vm.showBodyMeasurements(vm.client())
        vm.await { !it.isBodyMeasurementsLoading }
        // The sheet's date picker gives the UTC midnight of the chosen day.
        val picked = LocalDate.now().minusDays(1)
        // The UTC midnight of the picked day in epoch milliseconds, the value the sheet's date
        // picker would hand over.
        val day = picked.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        vm.saveBodyMeasurement(null, "WAIST", 81.5, day)
        val added = vm.await { it.bodyMeasurementsMessage != null }.bodyMeasurements.single()
        assertEquals("WAIST" to 81.5, added.site to added.circumferenceCm)
        // West of UTC the card shows the chosen day too, not the one before.
        val zone = TimeZone.getDefault()
        // In New York, UTC midnight falls on the previous local evening, so a formatter that used
        // the local date would show the day before.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val shown = picked.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.forLanguageTag("ru-RU")))
            assertEquals(shown, formatTrainerMeasurementDate(added.measuredAtEpochMillis))
        } finally {
            // The default zone is shared by the whole process, so it is restored even when the
            // assertion fails, keeping later tests on their own zone.
            TimeZone.setDefault(zone)
        }

        // added still carries its creation revision, which is current here, so this first edit
        // succeeds.
        vm.saveBodyMeasurement(added, "WAIST", 80.0, day)
        val edited = vm.await { it.bodyMeasurements.single().circumferenceCm == 80.0 && !it.savingBodyMeasurement }
        // Reusing added sends the creation revision again, which the edit above made stale, so
        // this save conflicts.
        vm.saveBodyMeasurement(added, "WAIST", 79.0, day)
        val conflict = vm.await { it.bodyMeasurementsError != null }
        assertEquals("Замер уже изменили. История обновлена — проверьте текущее значение.", conflict.bodyMeasurementsError)

        // Deletes through the edited record, the current one, rather than the stale added.
        vm.deleteBodyMeasurement(edited.bodyMeasurements.single())
        assertTrue(vm.await { it.deletingBodyMeasurementId == null && it.bodyMeasurementsMessage != null }.bodyMeasurements.isEmpty())
    }

    @Test
    fun closedDataIsNotOpenedAndARevokedGrantIsRefusedByTheServer() = runBlocking {
        val vm = connectedViewModel()
        val granted = vm.client()
        world.clientApi.updateTrainerSharingPermissions(
            world.clientToken,
            world.trainerId,
            SharingPermissionsDto(workouts = true, nutrition = true, weight = false, measurements = true, photos = true),
        )
        // The list on screen still shows the old grant: the server refuses the data.
        vm.showWeightHistory(granted)
        // The ViewModel still holds the old grant with weight allowed, so it asks the server, and
        // the error shown comes from the server's refusal.
        assertEquals("Клиент не предоставил доступ к весу.", vm.await { it.weightHistoryError != null }.weightHistoryError)
        vm.dismissWeightHistory()

        // Reloading brings in the permissions the client has just revoked.
        vm.refreshClients()
        val revoked = vm.await { !it.isLoading && !it.clients.single().permissions.weight }.clients.single()
        vm.showWeightHistory(revoked)
        // With weight shown as revoked, showWeightHistory does not open the view at all, so no
        // client is set for it.
        assertNull(vm.state.value.weightHistoryClient)
    }

    @Test
    fun photosUploadedForTheClientAreListedAndOpened() {
        val vm = connectedViewModel()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val file = File(context.cacheDir, "progress.png")
        // A small 40 by 30 RGB PNG written to the cache directory serves as the picked photo.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
        // Opened for the client's account id, so the signed-in trainer uploads the photo for that
        // client.
        val photos = ProgressPhotoViewModel(world.container.authRepository, vm.client().accountId)
        photos.await { !it.isLoading }
        photos.upload(Uri.fromFile(file), context.contentResolver)
        val photo = photos.await { it.photos.isNotEmpty() && !it.isUploading }.photos.single()
        assertEquals(world.clientId, photo.clientId)
        photos.open(photo)
        // Opening a photo must fetch its bytes into the preview.
        assertTrue(photos.await { it.preview != null }.preview!!.bytes.isNotEmpty())
    }

    /**
     * The same polling as TrainerClientsViewModel.await, applied to the photo screen's state.
     */
    private fun ProgressPhotoViewModel.await(select: (ProgressPhotoUiState) -> Boolean) =
        awaitValue({ state.value }) { it.takeIf(select) }
}
