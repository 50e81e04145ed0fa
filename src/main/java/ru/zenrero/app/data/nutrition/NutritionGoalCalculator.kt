/*
 * Turns a client profile and an activity level into daily calorie and macronutrient targets. It
 * checks the inputs and estimates basal energy. That estimate is scaled by the activity and goal
 * factors. Protein and fat come from body weight, and the remaining calories go to carbohydrates;
 * each value is clamped to fixed bounds.
 */
package ru.zenrero.app.data.nutrition

import kotlin.math.roundToInt
import ru.zenrero.app.data.local.NutritionGoalSettingsEntity
import ru.zenrero.app.data.remote.ClientProfileDto

object NutritionGoalCalculator {
    fun estimate(
        accountId: String,
        profile: ClientProfileDto,
        activityLevel: ActivityLevel,
        nowEpochMillis: Long = System.currentTimeMillis(),
    ): NutritionGoalSettingsEntity {
        // Throws IllegalArgumentException if the id is blank or any profile value falls outside
        // these ranges.
        require(accountId.isNotBlank())
        require(profile.heightCm in 120..220)
        require(profile.weightKg in 30..200)
        require(profile.age in 18..100)

        // Mifflin–St Jeor estimate with the sex offset averaged (+5 / -161)
        val bmr = 10.0 * profile.weightKg + 6.25 * profile.heightCm - 5.0 * profile.age - 78.0
        val goalMultiplier = when (profile.goal) {
            "LOSE" -> 0.85
            "GAIN" -> 1.1
            else -> 1.0
        }

        // For 70 kg, 175 cm and age 30, BMR is 1565.75; multiplying by 1.55 for MODERATE and 0.85
        // for LOSE gives 2063 kcal.
        val calories = (bmr * activityLevel.multiplier * goalMultiplier)
            .roundToInt()
            .coerceIn(MIN_CALORIES, MAX_CALORIES)
        val protein = (profile.weightKg * PROTEIN_PER_KG)
            .roundToInt()
            .coerceIn(MIN_PROTEIN, MAX_PROTEIN)
        val fat = (profile.weightKg * FAT_PER_KG)
            .roundToInt()
            .coerceIn(MIN_FAT, MAX_FAT)
        // Carbohydrates fill the calories left after protein at 4 kcal/g and fat at 9 kcal/g. For
        // example, 2063 − 448 − 504 = 1111 kcal, which gives 278 g.
        val carbohydrates = ((calories - protein * 4 - fat * 9).coerceAtLeast(0) / 4.0)
            .roundToInt()
            .coerceIn(0, MAX_CARBOHYDRATES)

        return NutritionGoalSettingsEntity(
            accountId = accountId,
            caloriesKcal = calories,
            proteinGrams = protein,
            fatGrams = fat,
            carbohydratesGrams = carbohydrates,
            activityLevel = activityLevel.name,
            updatedAtEpochMillis = nowEpochMillis,
        )
    }

    private const val PROTEIN_PER_KG = 1.6
    private const val FAT_PER_KG = 0.8
    private const val MIN_CALORIES = 1_200
    private const val MAX_CALORIES = 6_000
    private const val MIN_PROTEIN = 45
    private const val MAX_PROTEIN = 350
    private const val MIN_FAT = 30
    private const val MAX_FAT = 200
    private const val MAX_CARBOHYDRATES = 1_000
}
