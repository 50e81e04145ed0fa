package ru.zenrero.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

private val LightColorScheme = lightColorScheme(
    primary = Forest,
    onPrimary = Color.White,
    primaryContainer = PaleGreen,
    onPrimaryContainer = Forest,
    secondary = Sage,
    onSecondary = Color.White,
    secondaryContainer = PaleGreen,
    onSecondaryContainer = Forest,
    tertiary = ActionGreen,
    background = PageBackground,
    onBackground = Ink,
    surface = Color.White,
    onSurface = Ink,
    surfaceVariant = PaleSurface,
    onSurfaceVariant = Muted,
    surfaceContainerLowest = Color.White,
    surfaceContainerLow = Color.White,
    surfaceContainer = PaleSurface,
    surfaceContainerHigh = Color.White,
    surfaceContainerHighest = PaleSurface,
    outline = Border,
    outlineVariant = Border,
)

// The dark scheme's surface; dialogs and sheets take it too (surfaceContainerHigh and the lower ones).
private val DarkSurface = Color(0xFF181E1B)

private val DarkColorScheme = darkColorScheme(
    primary = DarkZenreRoColors.forest,
    onPrimary = Color.White,
    primaryContainer = DarkZenreRoColors.paleGreen,
    onPrimaryContainer = DarkZenreRoColors.ink,
    secondary = DarkZenreRoColors.sage,
    onSecondary = Color(0xFF0B2617),
    secondaryContainer = DarkZenreRoColors.paleGreen,
    onSecondaryContainer = DarkZenreRoColors.ink,
    tertiary = DarkZenreRoColors.actionGreen,
    background = DarkZenreRoColors.pageBackground,
    onBackground = DarkZenreRoColors.ink,
    surface = DarkSurface,
    onSurface = DarkZenreRoColors.ink,
    surfaceVariant = DarkZenreRoColors.paleSurface,
    onSurfaceVariant = DarkZenreRoColors.muted,
    surfaceContainerLowest = DarkSurface,
    surfaceContainerLow = DarkSurface,
    surfaceContainer = DarkZenreRoColors.paleSurface,
    surfaceContainerHigh = DarkSurface,
    surfaceContainerHighest = DarkZenreRoColors.paleSurface,
    outline = DarkZenreRoColors.border,
    outlineVariant = DarkZenreRoColors.border,
    // A red that reads on the dark surfaces and on the fixed pale cards (trainer's client cards) alike.
    error = Color(0xFFE5484D),
)

/**
 * Material 3 theme of the app; the lower-case colours (forest, ink, …) follow darkTheme too.
 */
@Composable
fun ZenreRoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(LocalZenreRoColors provides if (darkTheme) DarkZenreRoColors else LightZenreRoColors) {
        MaterialTheme(
            colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
            content = content,
        )
    }
}
