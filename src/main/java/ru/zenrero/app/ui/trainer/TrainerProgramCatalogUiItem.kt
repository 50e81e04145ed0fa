package ru.zenrero.app.ui.trainer

/**
 * One of the trainer's programs as the assign-program dialog lists it: the program id that
 * assignProgram takes, its latest version number and its title.
 */
data class TrainerProgramCatalogUiItem(
    val id: String,
    val versionNumber: Int,
    val name: String,
)
