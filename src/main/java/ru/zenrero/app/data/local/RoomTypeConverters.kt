package ru.zenrero.app.data.local

/**
 * Type converters shared by every entity and DAO of [ZenreRoDatabase]. The entities store only
 * plain SQLite types (text, integers, reals, booleans as 0/1), so none is needed yet; every DAO
 * implementation reports an empty converter list.
 */
class RoomTypeConverters
