// Stand-in for the ZenreRo backend, the app's own server, which can't be had here (part 1 of 2; the
// JSON bodies are in StubWire.kt). It serves the /api/v1 endpoints that ZenreRoApi calls, with their
// JSON, bearer auth and status codes, and keeps its data in memory: accounts with PBKDF2-hashed
// passwords and CLIENT/TRAINER roles, e-mail verification and password recovery links (printed to
// stdout instead of mailed, served under /auth/ and readable from code), tokens, avatars, client
// profiles, trainer invitations and links with the client's sharing permissions, workout
// assignments, revisioned sync of workout sessions, nutrition diary and goals, weight entries and
// body measurements, progress photos, the account export zip and the offered app update.
// It listens on 127.0.0.1 only: StubBackend.start(port) (0 = any free port), then baseUrl and stop().
package ru.zenrero.stub

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.decodeURLPart
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.httpMethod
import io.ktor.server.request.receive
import io.ktor.server.request.receiveParameters
import io.ktor.server.request.receiveText
import io.ktor.server.request.uri
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class StubBackend private constructor() {
    private val lock = Any()
    private val random = SecureRandom()
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = true
    }

    private val accounts = LinkedHashMap<String, Account>()
    private val accountIdsByEmail = HashMap<String, String>()
    private val tokens = HashMap<String, Token>()
    private val verificationTickets = HashMap<String, Ticket>()
    private val resetTickets = HashMap<String, Ticket>()
    private val mailedLinks = HashMap<String, String>()
    private val invitations = HashMap<String, Invitation>()
    private val links = mutableListOf<Link>()
    private val assignments = LinkedHashMap<String, AssignmentJson>()
    private val workoutSessions = HashMap<String, LinkedHashMap<String, SyncedSessionJson>>()
    private val diary = HashMap<String, LinkedHashMap<String, ClientDiaryEntryJson>>()
    private val goals = HashMap<String, GoalsJson>()
    private val weights = HashMap<String, LinkedHashMap<String, WeightJson>>()
    private val measurements = HashMap<String, LinkedHashMap<String, MeasurementJson>>()
    private val photos = LinkedHashMap<String, Photo>()

    private lateinit var server: EmbeddedServer<*, *>

    /** The port the server listens on (the one asked for, or the free one it got for 0). */
    var port: Int = 0
        private set

    /** Root for ZenreRoApi, e.g. "http://127.0.0.1:41234" (no trailing slash). */
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /**
     * The update GET /api/v1/app-update offers; null (the default) answers 204, "no update".
     */
    @Volatile
    var offeredUpdate: AppUpdateJson? = null

    /**
     * The last link "mailed" to this address (verification after registration or resend, or
     * password reset), as printed to stdout; null when none was sent. Opening it with GET does what
     * a click in the mail would; a reset link shows a form that is sent back by POST with `password`.
     */
    fun lastMailedLink(email: String): String? = synchronized(lock) { mailedLinks[email.trim().lowercase()] }

    fun stop() {
        server.stop(100, 1_000)
    }

    private fun launch(requestedPort: Int) {
        server = embeddedServer(CIO, port = requestedPort, host = "127.0.0.1") {
            routing { endpoints() }
        }.start(wait = false)
        port = runBlocking { server.engine.resolvedConnectors().first().port }
    }

    // ---------------------------------------------------------------- endpoints

    private fun Route.endpoints() {
        on(HttpMethod.Get, "/api/v1/app-update") {
            val update = offeredUpdate
            if (update == null) call.respond(HttpStatusCode.NoContent) else send(AppUpdateJson.serializer(), update)
        }

        // ---- accounts and sessions
        on(HttpMethod.Post, "/api/v1/auth/register") {
            val request = receive(RegisterJson.serializer())
            val email = normalizeEmail(request.email)
            val name = request.name.trim()
            if (name.isEmpty() || name.length > 100) invalid("Укажите имя длиной до 100 символов.")
            checkPassword(request.password)
            if (request.role != CLIENT && request.role != TRAINER) invalid("Выберите роль: клиент или тренер.")
            if (request.consentVersion.isBlank()) {
                refuse(HttpStatusCode.BadRequest, "CONSENT_REQUIRED", "Примите согласие на обработку персональных данных.")
            }
            locked {
                if (email in accountIdsByEmail) {
                    refuse(HttpStatusCode.Conflict, "EMAIL_TAKEN", "Аккаунт с этим e-mail уже зарегистрирован. Войдите или восстановите пароль.")
                }
                val account = Account(UUID.randomUUID().toString(), email, name, request.role, request.consentVersion.trim(), now())
                account.setPassword(request.password)
                accounts[account.id] = account
                accountIdsByEmail[email] = account.id
                mailVerification(account)
            }
            message("Мы отправили письмо на $email. Перейдите по ссылке из письма, чтобы подтвердить адрес.")
        }

        on(HttpMethod.Post, "/api/v1/auth/login") {
            val request = receive(LoginJson.serializer())
            val session = locked {
                val account = accountIdsByEmail[normalizeEmail(request.email)]?.let(accounts::get)
                if (account == null || !account.passwordMatches(request.password)) {
                    refuse(HttpStatusCode.Unauthorized, "INVALID_CREDENTIALS", "Неверный e-mail или пароль.")
                }
                if (!account.verified) {
                    refuse(HttpStatusCode.Forbidden, "EMAIL_NOT_VERIFIED", "Подтвердите e-mail: перейдите по ссылке из письма. Письмо можно отправить повторно.")
                }
                val token = randomToken()
                val expiresAt = now() / 1000 + SESSION_SECONDS
                tokens[token] = Token(account.id, expiresAt)
                SessionJson(token, expiresAt, account.json())
            }
            send(SessionJson.serializer(), session)
        }

        on(HttpMethod.Post, "/api/v1/auth/resend-verification") {
            val email = normalizeEmail(receive(EmailJson.serializer()).email)
            locked {
                accountIdsByEmail[email]?.let(accounts::get)?.takeIf { !it.verified }?.let(::mailVerification)
            }
            message("Если аккаунт с этим e-mail ждёт подтверждения, мы отправили новое письмо.")
        }

        on(HttpMethod.Post, "/api/v1/auth/password-recovery") {
            val email = normalizeEmail(receive(EmailJson.serializer()).email)
            locked {
                accountIdsByEmail[email]?.let(accounts::get)?.let { account ->
                    val ticket = randomToken()
                    resetTickets[ticket] = Ticket(account.id, now() + RESET_TTL_MILLIS)
                    mail(account.email, "Восстановление пароля", "$baseUrl/auth/reset-password?token=$ticket")
                }
            }
            message("Если аккаунт с этим e-mail существует, мы отправили ссылку для восстановления пароля.")
        }

        on(HttpMethod.Get, "/auth/verify-email") {
            val ticket = call.request.queryParameters["token"].orEmpty()
            val verified = locked {
                val found = verificationTickets.remove(ticket)?.takeIf { it.expiresAt >= now() }
                found?.let { accounts[it.accountId] }?.also { it.verified = true } != null
            }
            if (verified) {
                page(HttpStatusCode.OK, "E-mail подтверждён", "Адрес подтверждён. Вернитесь в приложение ZenreRo и войдите.")
            } else {
                page(HttpStatusCode.NotFound, "Ссылка недействительна", "Ссылка устарела или уже использована. Запросите новое письмо в приложении.")
            }
        }

        on(HttpMethod.Get, "/auth/reset-password") {
            val ticket = call.request.queryParameters["token"].orEmpty()
            val valid = locked { resetTickets[ticket]?.takeIf { it.expiresAt >= now() } != null }
            if (valid) {
                page(
                    HttpStatusCode.OK,
                    "Новый пароль",
                    "<form method=\"post\"><input type=\"password\" name=\"password\" minlength=\"$MIN_PASSWORD_LENGTH\" required> " +
                        "<button type=\"submit\">Сохранить пароль</button></form>",
                )
            } else {
                page(HttpStatusCode.NotFound, "Ссылка недействительна", "Ссылка устарела или уже использована. Запросите восстановление пароля ещё раз.")
            }
        }

        on(HttpMethod.Post, "/auth/reset-password") {
            val ticket = call.request.queryParameters["token"].orEmpty()
            val password = call.receiveParameters()["password"].orEmpty()
            if (password.length < MIN_PASSWORD_LENGTH) {
                page(HttpStatusCode.BadRequest, "Новый пароль", "Пароль должен содержать не меньше 8 символов.")
                return@on
            }
            val changed = locked {
                val account = resetTickets[ticket]?.takeIf { it.expiresAt >= now() }?.let { accounts[it.accountId] }
                account?.let {
                    resetTickets.remove(ticket)
                    it.setPassword(password)
                    // Following the link proves the address, and old sessions end with the old password.
                    it.verified = true
                    tokens.values.removeIf { token -> token.accountId == it.id }
                }
                account != null
            }
            if (changed) {
                page(HttpStatusCode.OK, "Пароль изменён", "Пароль изменён. Вернитесь в приложение ZenreRo и войдите с новым паролем.")
            } else {
                page(HttpStatusCode.NotFound, "Ссылка недействительна", "Ссылка устарела или уже использована. Запросите восстановление пароля ещё раз.")
            }
        }

        on(HttpMethod.Get, "/api/v1/auth/me") {
            val me = caller()
            send(AccountJson.serializer(), locked { me.json() })
        }

        on(HttpMethod.Post, "/api/v1/auth/logout") {
            caller()
            locked { tokens.remove(bearer()) }
            message("Вы вышли из аккаунта.")
        }

        on(HttpMethod.Put, "/api/v1/auth/password") {
            val me = caller()
            val request = receive(PasswordChangeJson.serializer())
            checkPassword(request.newPassword)
            locked {
                if (!me.passwordMatches(request.currentPassword)) wrongPassword()
                if (request.newPassword == request.currentPassword) invalid("Новый пароль должен отличаться от текущего.")
                me.setPassword(request.newPassword)
                // The session that changed the password stays; the others end.
                val current = bearer()
                tokens.entries.removeIf { it.value.accountId == me.id && it.key != current }
            }
            message("Пароль изменён.")
        }

        on(HttpMethod.Delete, "/api/v1/auth/account") {
            val me = caller()
            val request = receive(CurrentPasswordJson.serializer())
            locked {
                if (!me.passwordMatches(request.currentPassword)) wrongPassword()
                deleteAccountData(me)
            }
            message("Аккаунт и его данные удалены.")
        }

        on(HttpMethod.Get, "/api/v1/auth/export") {
            val me = caller()
            val zip = locked { exportZip(me) }
            call.response.headers.append(HttpHeaders.ContentDisposition, "attachment; filename=\"zenrero-export.zip\"")
            call.respondBytes(zip, ContentType.Application.Zip)
        }

        // ---- avatar
        on(HttpMethod.Get, "/api/v1/auth/avatar") {
            val avatar = locked { caller().avatar }
            if (avatar == null) {
                call.respond(HttpStatusCode.NoContent)
            } else {
                send(AvatarJson.serializer(), avatar.json())
            }
        }

        on(HttpMethod.Get, "/api/v1/auth/avatar/content") {
            val avatar = locked { caller().avatar }
                ?: refuse(HttpStatusCode.NotFound, "AVATAR_NOT_FOUND", "Фото профиля не загружено.")
            call.respondBytes(avatar.bytes, ContentType.parse(avatar.mimeType))
        }

        on(HttpMethod.Put, "/api/v1/auth/avatar") {
            val me = caller()
            val image = receiveImage(AVATAR_TYPES, MAX_AVATAR_BYTES, "Фото профиля должно быть не больше 5 МБ.")
            val avatar = Avatar(image.contentType!!, image.bytes, now())
            locked { me.avatar = avatar }
            send(AvatarJson.serializer(), avatar.json())
        }

        on(HttpMethod.Delete, "/api/v1/auth/avatar") {
            val me = caller()
            locked { me.avatar = null }
            message("Фото профиля удалено.")
        }

        // ---- client profile
        on(HttpMethod.Get, "/api/v1/profile") {
            val me = client()
            val profile = locked { me.profile }
                ?: refuse(HttpStatusCode.NotFound, "PROFILE_NOT_FOUND", "Профиль ещё не заполнен.")
            send(ProfileJson.serializer(), profile)
        }

        on(HttpMethod.Put, "/api/v1/profile") {
            val me = client()
            val request = receive(ProfileJson.serializer())
            if (request.heightCm !in 120..220) invalid("Рост должен быть от 120 до 220 см.")
            if (request.weightKg !in 30..200) invalid("Вес должен быть от 30 до 200 кг.")
            if (request.age !in 18..100) invalid("Возраст должен быть от 18 до 100 лет.")
            if (request.goal !in GOALS) invalid("Выберите цель: похудеть, поддерживать вес или набрать массу.")
            locked { me.profile = request }
            message("Профиль сохранён.")
        }

        // ---- trainers and clients
        on(HttpMethod.Post, "/api/v1/trainers/invitations") {
            val me = trainer()
            val invitation = locked {
                invitations.values.removeIf { it.expiresAt < now() / 1000 }
                var code: String
                do {
                    code = (1..8).map { CODE_ALPHABET[random.nextInt(CODE_ALPHABET.length)] }.joinToString("")
                        .let { "${it.take(4)}-${it.drop(4)}" }
                } while (code in invitations)
                val expiresAt = now() / 1000 + INVITATION_SECONDS
                invitations[code] = Invitation(me.id, expiresAt)
                InvitationJson(code, expiresAt)
            }
            send(InvitationJson.serializer(), invitation, HttpStatusCode.Created)
        }

        on(HttpMethod.Post, "/api/v1/trainers/connect") {
            val me = client()
            // The app may send the code with or without its separator ("QAHP-36E7" or "QAHP36E7").
            val code = receive(ConnectJson.serializer()).code.uppercase().filter { it.isLetterOrDigit() }
                .let { "${it.take(4)}-${it.drop(4)}" }
            val result = locked {
                val invitation = invitations[code]
                    ?: refuse(HttpStatusCode.NotFound, "INVITATION_NOT_FOUND", "Код приглашения не найден. Проверьте его и попробуйте снова.")
                if (invitation.expiresAt < now() / 1000) {
                    invitations.remove(code)
                    refuse(HttpStatusCode.Gone, "INVITATION_EXPIRED", "Срок действия кода истёк. Попросите тренера создать новый.")
                }
                val trainer = accounts[invitation.trainerId]
                    ?: refuse(HttpStatusCode.NotFound, "INVITATION_NOT_FOUND", "Код приглашения не найден. Проверьте его и попробуйте снова.")
                if (links.any { it.trainerId == trainer.id && it.clientId == me.id }) {
                    refuse(HttpStatusCode.Conflict, "ALREADY_CONNECTED", "Вы уже подключены к этому тренеру.")
                }
                invitations.remove(code)
                links += Link(trainer.id, me.id, PermissionsJson(workouts = true, nutrition = true, weight = true, measurements = true, photos = true))
                ConnectResultJson(trainer.name, "Вы подключены к тренеру ${trainer.name}.")
            }
            send(ConnectResultJson.serializer(), result)
        }

        on(HttpMethod.Get, "/api/v1/trainers/clients") {
            val me = trainer()
            val list = locked {
                links.filter { it.trainerId == me.id }.mapNotNull { link ->
                    accounts[link.clientId]?.let { ConnectedAccountJson(it.id, it.name, link.permissions) }
                }
            }
            send(ListSerializer(ConnectedAccountJson.serializer()), list)
        }

        on(HttpMethod.Delete, "/api/v1/trainers/clients/{clientId}") {
            val me = trainer()
            val clientId = param("clientId")
            locked {
                if (!links.removeIf { it.trainerId == me.id && it.clientId == clientId }) notConnected()
            }
            message("Клиент отключён.")
        }

        on(HttpMethod.Get, "/api/v1/clients/trainers") {
            val me = client()
            val list = locked {
                links.filter { it.clientId == me.id }.mapNotNull { link ->
                    accounts[link.trainerId]?.let { ConnectedAccountJson(it.id, it.name, link.permissions) }
                }
            }
            send(ListSerializer(ConnectedAccountJson.serializer()), list)
        }

        on(HttpMethod.Put, "/api/v1/clients/trainers/{trainerId}/permissions") {
            val me = client()
            val trainerId = param("trainerId")
            val permissions = receive(PermissionsJson.serializer())
            locked {
                val link = links.find { it.trainerId == trainerId && it.clientId == me.id } ?: trainerNotConnected()
                link.permissions = permissions
            }
            message("Настройки доступа сохранены.")
        }

        on(HttpMethod.Delete, "/api/v1/clients/trainers/{trainerId}") {
            val me = client()
            val trainerId = param("trainerId")
            locked {
                if (!links.removeIf { it.trainerId == trainerId && it.clientId == me.id }) trainerNotConnected()
            }
            message("Тренер отключён.")
        }

        // ---- workouts
        on(HttpMethod.Post, "/api/v1/trainers/clients/{clientId}/workout-assignments") {
            val me = trainer()
            val clientId = param("clientId")
            val request = receive(AssignWorkoutJson.serializer())
            if (listOf(request.programId, request.programTitle, request.versionId, request.versionTitle).any(String::isBlank)) {
                invalid("У программы должны быть название и версия.")
            }
            if (request.versionNumber < 1) invalid("Некорректный номер версии программы.")
            parseDay(request.scheduledDate)
            if (request.exercises.isEmpty()) invalid("Добавьте в программу хотя бы одно упражнение.")
            if (request.exercises.any { it.name.isBlank() || it.targetSets < 1 }) {
                invalid("У каждого упражнения должны быть название и хотя бы один подход.")
            }
            val assignment = locked {
                linkedClient(me, clientId, PermissionsJson::workouts, "тренировкам")
                AssignmentJson(
                    id = UUID.randomUUID().toString(),
                    trainerId = me.id,
                    trainerName = me.name,
                    clientId = clientId,
                    scheduledDate = request.scheduledDate,
                    status = "ASSIGNED",
                    createdAtEpochMillis = now(),
                    programId = request.programId,
                    programTitle = request.programTitle,
                    versionId = request.versionId,
                    versionNumber = request.versionNumber,
                    versionTitle = request.versionTitle,
                    exercises = request.exercises.sortedBy { it.sortOrder },
                ).also { assignments[it.id] = it }
            }
            send(AssignmentJson.serializer(), assignment, HttpStatusCode.Created)
        }

        on(HttpMethod.Get, "/api/v1/clients/workout-assignments") {
            val me = client()
            val list = locked {
                assignments.values.filter { it.clientId == me.id }
                    .sortedWith(compareBy<AssignmentJson> { it.scheduledDate }.thenBy { it.createdAtEpochMillis })
            }
            send(ListSerializer(AssignmentJson.serializer()), list)
        }

        on(HttpMethod.Post, "/api/v1/clients/workout-sessions/sync") {
            val me = client()
            val request = receive(WorkoutSyncJson.serializer())
            val head = try {
                json.decodeFromJsonElement(SessionRecordHead.serializer(), request.session)
            } catch (_: IllegalArgumentException) {
                malformed()
            }
            if (head.id.isBlank()) invalid("У тренировки нет идентификатора.")
            if (head.status !in SESSION_STATUSES) invalid("Неизвестный статус тренировки.")
            if (head.exercises.isEmpty()) invalid("В тренировке нет упражнений.")
            if (head.effortRating != null && head.effortRating !in 1..10) invalid("Оценка нагрузки должна быть от 1 до 10.")
            val (status, result) = locked {
                assignments[head.assignmentId]?.takeIf { it.clientId == me.id }
                    ?: refuse(HttpStatusCode.NotFound, "ASSIGNMENT_NOT_FOUND", "Назначенная тренировка не найдена.")
                val sessions = workoutSessions.getOrPut(me.id) { LinkedHashMap() }
                val current = sessions[head.id]
                when {
                    current != null && current.revision != request.baseRevision ->
                        HttpStatusCode.Conflict to WorkoutSyncResultJson(CONFLICT, current)
                    current != null && current.session == request.session ->
                        HttpStatusCode.OK to WorkoutSyncResultJson(UNCHANGED, current)
                    else -> {
                        val saved = SyncedSessionJson((current?.revision ?: 0) + 1, now(), me.id, request.session)
                        sessions[head.id] = saved
                        HttpStatusCode.OK to WorkoutSyncResultJson(SYNCED, saved)
                    }
                }
            }
            send(WorkoutSyncResultJson.serializer(), result, status)
        }

        on(HttpMethod.Get, "/api/v1/trainers/clients/{clientId}/workout-sessions") {
            val me = trainer()
            val clientId = param("clientId")
            val list = locked {
                linkedClient(me, clientId, PermissionsJson::workouts, "тренировкам")
                // A trainer sees the sessions of the workouts they assigned.
                workoutSessions[clientId].orEmpty().values
                    .filter { assignments[it.session["assignmentId"]?.jsonPrimitive?.content]?.trainerId == me.id }
                    .sortedByDescending { it.session["startedAtEpochMillis"]?.jsonPrimitive?.content?.toLongOrNull() ?: 0L }
            }
            send(ListSerializer(SyncedSessionJson.serializer()), list)
        }

        // ---- nutrition
        on(HttpMethod.Post, "/api/v1/clients/nutrition-diary/sync") {
            val me = client()
            val request = receive(DiarySyncJson.serializer())
            if (request.entries.size > MAX_DIARY_BATCH) invalid("За один раз можно отправить не больше 100 записей.")
            if (request.entries.map { it.id }.toSet().size != request.entries.size) invalid("Записи дневника повторяются.")
            request.entries.forEach { entry ->
                if (entry.id.isBlank() || entry.foodId.isBlank() || entry.foodName.isBlank()) invalid("У записи дневника нет продукта.")
                if (entry.mealType !in MEAL_TYPES) invalid("Неизвестный приём пищи.")
                parseDay(entry.dayKey)
                val numbers = listOf(entry.quantityGrams, entry.calories, entry.proteinGrams, entry.fatGrams, entry.carbohydratesGrams)
                if (numbers.any { !it.isFinite() || it < 0.0 }) invalid("Количество и пищевая ценность не могут быть отрицательными.")
            }
            val acknowledged = locked {
                val entries = diary.getOrPut(me.id) { LinkedHashMap() }
                request.entries.map { upload ->
                    val current = entries[upload.id]
                    val incoming = ClientDiaryEntryJson(
                        upload.id, upload.localRevision, 0, upload.foodId, upload.foodName, upload.mealType, upload.dayKey,
                        upload.quantityGrams, upload.calories, upload.proteinGrams, upload.fatGrams, upload.carbohydratesGrams,
                        upload.loggedAtEpochMillis, upload.isDeleted,
                    )
                    val unchanged = current != null &&
                        current.copy(localRevision = 0, serverRevision = 0) == incoming.copy(localRevision = 0)
                    val stored = incoming.copy(serverRevision = if (unchanged) current!!.serverRevision else (current?.serverRevision ?: 0) + 1)
                    entries[upload.id] = stored
                    DiaryAckJson(stored.id, upload.localRevision, stored.serverRevision, stored.isDeleted)
                }
            }
            send(DiarySyncResultJson.serializer(), DiarySyncResultJson(acknowledged))
        }

        on(HttpMethod.Get, "/api/v1/clients/nutrition-diary") {
            val me = client()
            val day = parseDay(call.request.queryParameters["date"])
            val list = locked {
                diary[me.id].orEmpty().values.filter { it.dayKey == day }.sortedBy { it.loggedAtEpochMillis }
            }
            send(ListSerializer(ClientDiaryEntryJson.serializer()), list)
        }

        on(HttpMethod.Get, "/api/v1/trainers/clients/{clientId}/nutrition-diary") {
            val me = trainer()
            val clientId = param("clientId")
            val day = parseDay(call.request.queryParameters["date"])
            val list = locked {
                linkedClient(me, clientId, PermissionsJson::nutrition, "питанию")
                diary[clientId].orEmpty().values.filter { it.dayKey == day && !it.isDeleted }.sortedBy { it.loggedAtEpochMillis }
                    .map {
                        TrainerDiaryEntryJson(
                            it.id, it.foodId, it.foodName, it.mealType, it.dayKey, it.quantityGrams, it.calories,
                            it.proteinGrams, it.fatGrams, it.carbohydratesGrams, it.loggedAtEpochMillis,
                        )
                    }
            }
            send(ListSerializer(TrainerDiaryEntryJson.serializer()), list)
        }

        on(HttpMethod.Get, "/api/v1/clients/nutrition-goals") {
            val me = client()
            send(GoalsReadJson.serializer(), GoalsReadJson(locked { goals[me.id] }))
        }

        on(HttpMethod.Put, "/api/v1/clients/nutrition-goals") {
            val me = client()
            val request = receive(GoalsWriteJson.serializer())
            if (request.caloriesKcal <= 0 || listOf(request.proteinGrams, request.fatGrams, request.carbohydratesGrams).any { it < 0 }) {
                invalid("Цели по калориям и нутриентам должны быть положительными.")
            }
            if (request.activityLevel !in ACTIVITY_LEVELS) invalid("Неизвестный уровень активности.")
            val (status, result) = locked {
                val current = goals[me.id]
                val sameValues = current != null && current.caloriesKcal == request.caloriesKcal &&
                    current.proteinGrams == request.proteinGrams && current.fatGrams == request.fatGrams &&
                    current.carbohydratesGrams == request.carbohydratesGrams && current.activityLevel == request.activityLevel
                when {
                    current != null && current.revision != request.baseRevision ->
                        HttpStatusCode.Conflict to GoalsWriteResultJson(CONFLICT, current)
                    sameValues -> HttpStatusCode.OK to GoalsWriteResultJson(SAVED, current)
                    else -> {
                        val saved = GoalsJson(
                            request.caloriesKcal, request.proteinGrams, request.fatGrams, request.carbohydratesGrams,
                            request.activityLevel, (current?.revision ?: 0) + 1, now(),
                        )
                        goals[me.id] = saved
                        HttpStatusCode.OK to GoalsWriteResultJson(SAVED, saved)
                    }
                }
            }
            send(GoalsWriteResultJson.serializer(), result, status)
        }

        // ---- weight
        on(HttpMethod.Get, "/api/v1/clients/weight-entries") {
            val me = client()
            send(ListSerializer(WeightJson.serializer()), locked { weightList(me.id) })
        }

        on(HttpMethod.Put, "/api/v1/clients/weight-entries/{entryId}") {
            val me = client()
            val entryId = param("entryId")
            val request = receive(WeightWriteJson.serializer())
            val (status, result) = locked { writeWeight(me.id, me.id, entryId, request) }
            send(WeightWriteResultJson.serializer(), result, status)
        }

        on(HttpMethod.Get, "/api/v1/trainers/clients/{clientId}/weight-entries") {
            val me = trainer()
            val clientId = param("clientId")
            val list = locked {
                linkedClient(me, clientId, PermissionsJson::weight, "весу")
                weightList(clientId)
            }
            send(ListSerializer(WeightJson.serializer()), list)
        }

        on(HttpMethod.Put, "/api/v1/trainers/clients/{clientId}/weight-entries/{entryId}") {
            val me = trainer()
            val clientId = param("clientId")
            val entryId = param("entryId")
            val request = receive(WeightWriteJson.serializer())
            val (status, result) = locked {
                linkedClient(me, clientId, PermissionsJson::weight, "весу")
                writeWeight(clientId, me.id, entryId, request)
            }
            send(WeightWriteResultJson.serializer(), result, status)
        }

        // ---- body measurements
        on(HttpMethod.Get, "/api/v1/clients/body-measurements") {
            val me = client()
            send(ListSerializer(MeasurementJson.serializer()), locked { measurementList(me.id) })
        }

        on(HttpMethod.Get, "/api/v1/trainers/clients/{clientId}/body-measurements") {
            val me = trainer()
            val clientId = param("clientId")
            val list = locked {
                linkedClient(me, clientId, PermissionsJson::measurements, "замерам")
                measurementList(clientId)
            }
            send(ListSerializer(MeasurementJson.serializer()), list)
        }

        on(HttpMethod.Put, "/api/v1/trainers/clients/{clientId}/body-measurements/{entryId}") {
            val me = trainer()
            val clientId = param("clientId")
            val entryId = param("entryId")
            val request = receive(MeasurementWriteJson.serializer())
            if (entryId.isBlank() || entryId.length > MAX_ID_LENGTH) invalid("Некорректный идентификатор замера.")
            if (request.site !in MEASUREMENT_SITES) invalid("Неизвестный тип замера.")
            if (!request.circumferenceCm.isFinite() || request.circumferenceCm !in 1.0..300.0) invalid("Обхват должен быть от 1 до 300 см.")
            checkMeasuredAt(request.measuredAtEpochMillis)
            val (status, result) = locked {
                linkedClient(me, clientId, PermissionsJson::measurements, "замерам")
                val entries = measurements.getOrPut(clientId) { LinkedHashMap() }
                val current = entries[entryId]
                when {
                    current != null && current.revision != request.baseRevision ->
                        HttpStatusCode.Conflict to MeasurementWriteResultJson(CONFLICT, current)
                    current != null && current.site == request.site && current.circumferenceCm == request.circumferenceCm &&
                        current.measuredAtEpochMillis == request.measuredAtEpochMillis ->
                        HttpStatusCode.OK to MeasurementWriteResultJson(UNCHANGED, current)
                    else -> {
                        val saved = MeasurementJson(
                            entryId, clientId, request.site, request.circumferenceCm, request.measuredAtEpochMillis,
                            (current?.revision ?: 0) + 1, me.id, now(),
                        )
                        entries[entryId] = saved
                        HttpStatusCode.OK to MeasurementWriteResultJson(SAVED, saved)
                    }
                }
            }
            send(MeasurementWriteResultJson.serializer(), result, status)
        }

        on(HttpMethod.Delete, "/api/v1/trainers/clients/{clientId}/body-measurements/{entryId}") {
            val me = trainer()
            val clientId = param("clientId")
            val entryId = param("entryId")
            locked {
                linkedClient(me, clientId, PermissionsJson::measurements, "замерам")
                measurements[clientId]?.remove(entryId)
                    ?: refuse(HttpStatusCode.NotFound, "MEASUREMENT_NOT_FOUND", "Замер не найден.")
            }
            message("Замер удалён.")
        }

        // ---- progress photos
        on(HttpMethod.Get, "/api/v1/clients/progress-photos") {
            val me = client()
            val list = locked { photos.values.map { it.meta }.filter { it.clientId == me.id }.sortedByDescending { it.takenAtEpochMillis } }
            send(ListSerializer(PhotoJson.serializer()), list)
        }

        on(HttpMethod.Get, "/api/v1/clients/progress-photos/{photoId}/content") {
            val me = client()
            val photo = locked { photos[param("photoId")]?.takeIf { it.meta.clientId == me.id } } ?: photoNotFound()
            call.respondBytes(photo.bytes, ContentType.parse(photo.meta.mimeType))
        }

        on(HttpMethod.Delete, "/api/v1/clients/progress-photos/{photoId}") {
            val me = client()
            val photoId = param("photoId")
            locked {
                photos[photoId]?.takeIf { it.meta.clientId == me.id } ?: photoNotFound()
                photos.remove(photoId)
            }
            message("Фотография удалена.")
        }

        on(HttpMethod.Get, "/api/v1/trainers/clients/{clientId}/progress-photos") {
            val me = trainer()
            val clientId = param("clientId")
            val list = locked {
                linkedClient(me, clientId, PermissionsJson::photos, "фотографиям")
                photos.values.map { it.meta }.filter { it.clientId == clientId && it.trainerId == me.id }
                    .sortedByDescending { it.takenAtEpochMillis }
            }
            send(ListSerializer(PhotoJson.serializer()), list)
        }

        on(HttpMethod.Get, "/api/v1/trainers/clients/{clientId}/progress-photos/{photoId}/content") {
            val me = trainer()
            val clientId = param("clientId")
            val photo = locked {
                linkedClient(me, clientId, PermissionsJson::photos, "фотографиям")
                photos[param("photoId")]?.takeIf { it.meta.clientId == clientId && it.meta.trainerId == me.id }
            } ?: photoNotFound()
            call.respondBytes(photo.bytes, ContentType.parse(photo.meta.mimeType))
        }

        on(HttpMethod.Post, "/api/v1/trainers/clients/{clientId}/progress-photos") {
            val me = trainer()
            val clientId = param("clientId")
            val takenAt = call.request.headers["X-Photo-Taken-At"]?.trim()?.toLongOrNull()
                ?: invalid("Не указана дата снимка.")
            if (takenAt < MIN_MEASURED_AT || takenAt > now() + DAY_MILLIS) invalid("Дата снимка должна быть не раньше 2000 года и не в будущем.")
            val caption = call.request.headers["X-Photo-Caption"]?.decodeURLPart()?.trim()?.takeIf(String::isNotEmpty)
            if (caption != null && caption.length > MAX_CAPTION_LENGTH) invalid("Подпись должна быть не длиннее 500 символов.")
            locked { linkedClient(me, clientId, PermissionsJson::photos, "фотографиям") }
            val image = receiveImage(PHOTO_TYPES, MAX_PHOTO_BYTES, "Фотография должна быть не больше 8 МБ.")
            val meta = locked {
                linkedClient(me, clientId, PermissionsJson::photos, "фотографиям")
                PhotoJson(UUID.randomUUID().toString(), clientId, me.id, image.contentType!!, image.bytes.size, caption, takenAt, now())
                    .also { photos[it.id] = Photo(it, image.bytes) }
            }
            send(PhotoJson.serializer(), meta, HttpStatusCode.Created)
        }

        // Anything else: say so on stdout, so that a path the app calls but nobody serves shows up.
        route("{...}") {
            handle {
                println("[StubBackend] не обслуживается: ${call.request.httpMethod.value} ${call.request.uri}")
                Exchange(call).send(ErrorJson.serializer(), ErrorJson("NOT_FOUND", "Адрес не найден."), HttpStatusCode.NotFound)
            }
        }
    }

    // ---------------------------------------------------------------- plumbing

    private fun Route.on(method: HttpMethod, path: String, handler: suspend Exchange.() -> Unit) {
        route(path, method) {
            handle {
                val exchange = Exchange(call)
                try {
                    exchange.handler()
                } catch (refusal: Refusal) {
                    exchange.send(ErrorJson.serializer(), ErrorJson(refusal.code, refusal.message), refusal.status)
                } catch (error: Exception) {
                    if (error is kotlinx.coroutines.CancellationException) throw error
                    println("[StubBackend] ошибка на ${call.request.httpMethod.value} ${call.request.uri}: $error")
                    exchange.send(
                        ErrorJson.serializer(),
                        ErrorJson("INTERNAL_ERROR", "Внутренняя ошибка сервера. Попробуйте позже."),
                        HttpStatusCode.InternalServerError,
                    )
                }
            }
        }
    }

    private inner class Exchange(val call: ApplicationCall) {
        fun param(name: String): String = call.parameters[name].orEmpty()

        fun bearer(): String? = call.request.headers[HttpHeaders.Authorization]
            ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }
            ?.substring(7)?.trim()

        /** The signed-in account; 401 when the token is missing, unknown or expired. */
        fun caller(): Account = locked {
            val token = bearer()
            val session = token?.let(tokens::get)
            if (session != null && session.expiresAt < now() / 1000) tokens.remove(token)
            session?.takeIf { it.expiresAt >= now() / 1000 }?.let { accounts[it.accountId] }
        } ?: refuse(HttpStatusCode.Unauthorized, "UNAUTHORIZED", "Сессия завершена. Войдите в аккаунт снова.")

        fun client(): Account = caller().also {
            if (it.role != CLIENT) refuse(HttpStatusCode.Forbidden, "CLIENT_ONLY", "Этот раздел доступен только клиенту.")
        }

        fun trainer(): Account = caller().also {
            if (it.role != TRAINER) refuse(HttpStatusCode.Forbidden, "TRAINER_ONLY", "Этот раздел доступен только тренеру.")
        }

        suspend fun <T> receive(serializer: KSerializer<T>): T = try {
            json.decodeFromString(serializer, call.receiveText())
        } catch (_: SerializationException) {
            malformed()
        } catch (_: IllegalArgumentException) {
            malformed()
        }

        /** The `image` part of a multipart upload, checked for its type and size. */
        suspend fun receiveImage(types: Set<String>, maxBytes: Int, tooLarge: String): FormPart {
            val contentType = call.request.headers[HttpHeaders.ContentType].orEmpty()
            val image = parseMultipart(contentType, call.receive<ByteArray>()).firstOrNull { it.name == "image" }
                ?: invalid("Выберите изображение.")
            if (image.contentType !in types) {
                refuse(HttpStatusCode.UnsupportedMediaType, "UNSUPPORTED_IMAGE", "Этот формат изображения не поддерживается.")
            }
            if (image.bytes.isEmpty()) invalid("Файл изображения пуст.")
            if (image.bytes.size > maxBytes) refuse(HttpStatusCode.PayloadTooLarge, "IMAGE_TOO_LARGE", tooLarge)
            return image
        }

        suspend fun <T> send(serializer: KSerializer<T>, value: T, status: HttpStatusCode = HttpStatusCode.OK) {
            call.respondText(json.encodeToString(serializer, value), ContentType.Application.Json, status)
        }

        suspend fun message(text: String) = send(MessageJson.serializer(), MessageJson(text))

        suspend fun page(status: HttpStatusCode, title: String, body: String) {
            call.respondText(
                "<!DOCTYPE html><html lang=\"ru\"><head><meta charset=\"utf-8\"><title>$title</title></head>" +
                    "<body><h1>$title</h1><p>$body</p></body></html>",
                ContentType.Text.Html.withParameter("charset", "utf-8"),
                status,
            )
        }
    }

    private inline fun <T> locked(block: () -> T): T = synchronized(lock) { block() }

    private fun now(): Long = System.currentTimeMillis()

    private fun randomToken(): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also(random::nextBytes))

    private fun mail(email: String, subject: String, link: String) {
        mailedLinks[email] = link
        println("[StubBackend] письмо для $email — $subject: $link")
    }

    private fun mailVerification(account: Account) {
        val ticket = randomToken()
        verificationTickets[ticket] = Ticket(account.id, now() + VERIFICATION_TTL_MILLIS)
        mail(account.email, "Подтверждение e-mail", "$baseUrl/auth/verify-email?token=$ticket")
    }

    /** The link of [trainer] and [clientId] when the client grants [grant]; 404 or 403 otherwise. */
    private fun linkedClient(trainer: Account, clientId: String, grant: (PermissionsJson) -> Boolean, what: String): Link {
        val link = links.find { it.trainerId == trainer.id && it.clientId == clientId } ?: notConnected()
        if (!grant(link.permissions)) {
            refuse(HttpStatusCode.Forbidden, "ACCESS_DENIED", "Клиент не предоставил доступ к $what.")
        }
        return link
    }

    private fun weightList(clientId: String): List<WeightJson> =
        weights[clientId].orEmpty().values.sortedWith(compareByDescending<WeightJson> { it.measuredAtEpochMillis }.thenBy { it.id })

    private fun measurementList(clientId: String): List<MeasurementJson> =
        measurements[clientId].orEmpty().values
            .sortedWith(compareByDescending<MeasurementJson> { it.measuredAtEpochMillis }.thenBy { it.site })

    /** A revisioned write of one weight entry by the client or a trainer ([actorId]). */
    private fun writeWeight(clientId: String, actorId: String, entryId: String, request: WeightWriteJson): Pair<HttpStatusCode, WeightWriteResultJson> {
        if (entryId.isBlank() || entryId.length > MAX_ID_LENGTH) invalid("Некорректный идентификатор записи веса.")
        if (!request.weightKg.isFinite() || request.weightKg !in 20.0..500.0) invalid("Вес должен быть от 20 до 500 кг.")
        checkMeasuredAt(request.measuredAtEpochMillis)
        val entries = weights.getOrPut(clientId) { LinkedHashMap() }
        val current = entries[entryId]
        return when {
            current != null && current.revision != request.baseRevision ->
                HttpStatusCode.Conflict to WeightWriteResultJson(CONFLICT, current)
            current != null && current.weightKg == request.weightKg &&
                current.measuredAtEpochMillis == request.measuredAtEpochMillis && current.isDeleted == request.isDeleted ->
                HttpStatusCode.OK to WeightWriteResultJson(UNCHANGED, current)
            else -> {
                val saved = WeightJson(
                    entryId, clientId, request.weightKg, request.measuredAtEpochMillis, (current?.revision ?: 0) + 1,
                    actorId, request.isDeleted, now(),
                )
                entries[entryId] = saved
                HttpStatusCode.OK to WeightWriteResultJson(SAVED, saved)
            }
        }
    }

    private fun checkMeasuredAt(epochMillis: Long) {
        if (epochMillis < MIN_MEASURED_AT || epochMillis > now() + DAY_MILLIS) {
            invalid("Дата измерения должна быть не раньше 2000 года и не более чем на день вперёд.")
        }
    }

    private fun deleteAccountData(account: Account) {
        accounts.remove(account.id)
        accountIdsByEmail.remove(account.email)
        tokens.values.removeIf { it.accountId == account.id }
        verificationTickets.values.removeIf { it.accountId == account.id }
        resetTickets.values.removeIf { it.accountId == account.id }
        invitations.values.removeIf { it.trainerId == account.id }
        links.removeIf { it.trainerId == account.id || it.clientId == account.id }
        if (account.role == CLIENT) {
            assignments.values.removeIf { it.clientId == account.id }
            workoutSessions.remove(account.id)
            diary.remove(account.id)
            goals.remove(account.id)
            weights.remove(account.id)
            measurements.remove(account.id)
            photos.values.removeIf { it.meta.clientId == account.id }
        }
    }

    /** The account's server data as a zip: one JSON file per kind of data, plus the image files. */
    private fun exportZip(account: Account): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            fun entry(name: String, bytes: ByteArray) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(bytes)
                zip.closeEntry()
            }
            fun <T> entry(name: String, serializer: KSerializer<T>, value: T) =
                entry(name, json.encodeToString(serializer, value).toByteArray())

            entry(
                "account.json", JsonElement.serializer(),
                buildJsonObject {
                    put("id", account.id)
                    put("email", account.email)
                    put("name", account.name)
                    put("role", account.role)
                    put("emailVerified", account.verified)
                    put("consentVersion", account.consentVersion)
                    put("createdAtEpochMillis", account.createdAt)
                },
            )
            account.avatar?.let { entry("avatar.${extension(it.mimeType)}", it.bytes) }
            if (account.role == CLIENT) {
                account.profile?.let { entry("profile.json", ProfileJson.serializer(), it) }
                entry(
                    "trainers.json", ListSerializer(ConnectedAccountJson.serializer()),
                    links.filter { it.clientId == account.id }.mapNotNull { link ->
                        accounts[link.trainerId]?.let { ConnectedAccountJson(it.id, it.name, link.permissions) }
                    },
                )
                entry("workout-assignments.json", ListSerializer(AssignmentJson.serializer()), assignments.values.filter { it.clientId == account.id })
                entry("workout-sessions.json", ListSerializer(SyncedSessionJson.serializer()), workoutSessions[account.id].orEmpty().values.toList())
                entry("nutrition-diary.json", ListSerializer(ClientDiaryEntryJson.serializer()), diary[account.id].orEmpty().values.toList())
                goals[account.id]?.let { entry("nutrition-goals.json", GoalsJson.serializer(), it) }
                entry("weight-entries.json", ListSerializer(WeightJson.serializer()), weightList(account.id))
                entry("body-measurements.json", ListSerializer(MeasurementJson.serializer()), measurementList(account.id))
                val own = photos.values.filter { it.meta.clientId == account.id }
                entry("progress-photos.json", ListSerializer(PhotoJson.serializer()), own.map { it.meta })
                own.forEach { entry("progress-photos/${it.meta.id}.${extension(it.meta.mimeType)}", it.bytes) }
            } else {
                entry(
                    "clients.json", ListSerializer(ConnectedAccountJson.serializer()),
                    links.filter { it.trainerId == account.id }.mapNotNull { link ->
                        accounts[link.clientId]?.let { ConnectedAccountJson(it.id, it.name, link.permissions) }
                    },
                )
                entry(
                    "invitations.json", ListSerializer(InvitationJson.serializer()),
                    invitations.filter { it.value.trainerId == account.id }.map { InvitationJson(it.key, it.value.expiresAt) },
                )
                entry("workout-assignments.json", ListSerializer(AssignmentJson.serializer()), assignments.values.filter { it.trainerId == account.id })
                entry("progress-photos.json", ListSerializer(PhotoJson.serializer()), photos.values.map { it.meta }.filter { it.trainerId == account.id })
            }
        }
        return out.toByteArray()
    }

    // ---------------------------------------------------------------- state

    private inner class Account(
        val id: String,
        val email: String,
        val name: String,
        val role: String,
        val consentVersion: String,
        val createdAt: Long,
    ) {
        private var salt = ByteArray(16)
        private var hash = ByteArray(0)
        var verified = false
        var profile: ProfileJson? = null
        var avatar: Avatar? = null

        fun setPassword(password: String) {
            salt = ByteArray(16).also(random::nextBytes)
            hash = pbkdf2(password, salt)
        }

        fun passwordMatches(password: String): Boolean = MessageDigest.isEqual(hash, pbkdf2(password, salt))

        fun json() = AccountJson(id, email, name, role, hasProfile = profile != null)
    }

    private class Avatar(val mimeType: String, val bytes: ByteArray, val updatedAt: Long) {
        fun json() = AvatarJson(mimeType, bytes.size, updatedAt)
    }

    private class Token(val accountId: String, val expiresAt: Long)

    private class Ticket(val accountId: String, val expiresAt: Long)

    private class Invitation(val trainerId: String, val expiresAt: Long)

    private class Link(val trainerId: String, val clientId: String, var permissions: PermissionsJson)

    private class Photo(val meta: PhotoJson, val bytes: ByteArray)

    private class Refusal(val status: HttpStatusCode, val code: String, override val message: String) : Exception(message)

    companion object {
        /** Starts the server on 127.0.0.1:[port] (0 = any free port) and returns once it listens. */
        fun start(port: Int = 0): StubBackend = StubBackend().also { it.launch(port) }

        /** Runs the server until the process ends; the port is the first argument (default: any free port). */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = start(args.firstOrNull()?.toInt() ?: 0)
            println("[StubBackend] слушает ${backend.baseUrl}")
            Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
            CountDownLatch(1).await()
        }

        private const val CLIENT = "CLIENT"
        private const val TRAINER = "TRAINER"
        private const val SAVED = "SAVED"
        private const val SYNCED = "SYNCED"
        private const val UNCHANGED = "UNCHANGED"
        private const val CONFLICT = "CONFLICT"

        private const val MIN_PASSWORD_LENGTH = 8
        private const val PBKDF2_ITERATIONS = 60_000
        private const val SESSION_SECONDS = 30L * 24 * 60 * 60
        private const val INVITATION_SECONDS = 7L * 24 * 60 * 60
        private const val VERIFICATION_TTL_MILLIS = 24L * 60 * 60 * 1000
        private const val RESET_TTL_MILLIS = 60L * 60 * 1000
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000
        private const val MIN_MEASURED_AT = 946_684_800_000L // 2000-01-01T00:00:00Z
        private const val MAX_AVATAR_BYTES = 5 * 1024 * 1024
        private const val MAX_PHOTO_BYTES = 8 * 1024 * 1024
        private const val MAX_DIARY_BATCH = 100
        private const val MAX_ID_LENGTH = 100
        private const val MAX_CAPTION_LENGTH = 500
        private const val CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

        private val GOALS = setOf("LOSE", "MAINTAIN", "GAIN")
        private val MEAL_TYPES = setOf("BREAKFAST", "LUNCH", "DINNER", "SNACK")
        private val ACTIVITY_LEVELS = setOf("LOW", "LIGHT", "MODERATE", "HIGH")
        private val SESSION_STATUSES = setOf("IN_PROGRESS", "COMPLETED", "CANCELLED")
        private val MEASUREMENT_SITES = setOf(
            "SHOULDERS", "CHEST", "LEFT_ARM", "RIGHT_ARM", "WAIST", "GLUTES", "LEGS", "KNEE", "CALF",
            "HIPS", "NECK", "LEFT_THIGH", "RIGHT_THIGH", "LEFT_CALF", "RIGHT_CALF",
        )
        private val AVATAR_TYPES = setOf("image/jpeg", "image/png", "image/webp")
        private val PHOTO_TYPES = setOf("image/jpeg")

        private fun pbkdf2(password: String, salt: ByteArray): ByteArray =
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(PBEKeySpec(password.toCharArray(), salt, PBKDF2_ITERATIONS, 256)).encoded

        private fun normalizeEmail(email: String): String {
            val normalized = email.trim().lowercase()
            if (!Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""").matches(normalized) || normalized.length > 254) {
                invalid("Укажите корректный e-mail.")
            }
            return normalized
        }

        private fun checkPassword(password: String) {
            if (password.length < MIN_PASSWORD_LENGTH) invalid("Пароль должен содержать не меньше 8 символов.")
        }

        private fun parseDay(value: String?): String = value
            ?.takeIf { runCatching { LocalDate.parse(it) }.isSuccess }
            ?: invalid("Укажите дату в формате ГГГГ-ММ-ДД.")

        private fun extension(mimeType: String): String = when (mimeType) {
            "image/png" -> "png"
            "image/webp" -> "webp"
            else -> "jpg"
        }

        private fun refuse(status: HttpStatusCode, code: String, message: String): Nothing = throw Refusal(status, code, message)

        private fun invalid(message: String): Nothing = refuse(HttpStatusCode.BadRequest, "VALIDATION_ERROR", message)

        private fun malformed(): Nothing =
            refuse(HttpStatusCode.BadRequest, "MALFORMED_REQUEST", "Некорректный запрос. Обновите приложение и попробуйте снова.")

        private fun wrongPassword(): Nothing =
            refuse(HttpStatusCode.BadRequest, "WRONG_PASSWORD", "Текущий пароль указан неверно.")

        private fun notConnected(): Nothing =
            refuse(HttpStatusCode.NotFound, "CLIENT_NOT_CONNECTED", "Этот клиент не подключён к вам.")

        private fun trainerNotConnected(): Nothing =
            refuse(HttpStatusCode.NotFound, "TRAINER_NOT_CONNECTED", "Этот тренер не подключён к вам.")

        private fun photoNotFound(): Nothing =
            refuse(HttpStatusCode.NotFound, "PHOTO_NOT_FOUND", "Фотография не найдена.")
    }
}
