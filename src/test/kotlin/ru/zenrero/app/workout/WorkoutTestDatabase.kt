package ru.zenrero.app.workout

import android.content.Context
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.host.AndroidKeyStoreProvider

/** The app's database as the app opens it, and dropped again after each test. */
internal object WorkoutTestDatabase {
    fun open(context: Context): ZenreRoDatabase {
        AndroidKeyStoreProvider.install()
        return ZenreRoDatabase.getInstance(context)
    }

    fun close(context: Context, db: ZenreRoDatabase) {
        // The screens' ViewModels still observe the database; their last reads finish first.
        Thread.sleep(300)
        db.close()
        ZenreRoDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        context.deleteDatabase(ZenreRoDatabase.DATABASE_NAME)
    }
}
