/*
 * Five kinds of profile data: workouts, nutrition, weight, measurements and photos.
 */
package ru.zenrero.app.ui.profile

enum class SharedDataCategory {
    WORKOUTS,
    NUTRITION,
    WEIGHT,
    MEASUREMENTS,
    PHOTOS,
}
