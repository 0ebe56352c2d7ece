package app.facsimile

import app.prefs.PreferenceKey
import app.storage.AppPreferences
import kotlinx.coroutines.flow.first

class FacsimileDownloadService(dataStore: AppPreferences) :
    PreferenceKey(
        dataStore,
        "next_date_to_ask_notification_permission_key",
        0
    ) {
    
    private val defaultProvider = DateTimeProvider.DEFAULT

    suspend fun getNextDate(): DateTime {
        // Despite the name, this reads the stored first request date, and falls back to the
        // current time when nothing is stored.
        return dataStore.read(key, PermissionData::class).first()?.firstRequestDate ?: defaultProvider.now()
    }

    // When no next date is stored yet, the current time is saved as the first request date,
    // unless a first request date is already stored.
    suspend fun getOrInitNextDate(): DateTime {
        return (dataStore.read(key, PermissionData::class).first()?.nextRequestDate) ?: run {
            dataStore.write(
                key,
                PermissionData(nextRequestDate = null, firstRequestDate = getNextDate()),
                PermissionData::class
            )
            defaultProvider.now()
        }
    }

    suspend fun setNextDate(nextDate: DateTime) {
        // Keeps the stored first request date, or records now if none exists, while replacing only
        // the next date.
        dataStore.write(
            key,
            PermissionData(nextRequestDate = nextDate, firstRequestDate = getNextDate()),
            PermissionData::class
        )
    }
}
