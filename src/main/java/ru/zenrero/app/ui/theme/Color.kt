package ru.zenrero.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// Fixed brand colours (the light palette). Code that must not follow dark mode uses these.
val Forest = Color(0xFF1F5C3F)
val Ink = Color(0xFF18201C)
val Muted = Color(0xFF69736D)
val Border = Color(0xFFDCE3DE)
val PaleGreen = Color(0xFFE3F0E6)
val PaleSurface = Color(0xFFF3F6F3)
val ActionGreen = Color(0xFF2E8A57)
val Graphite = Color(0xFF2E3431)
val Sage = Color(0xFF5E8C6A)
val PageBackground = Color(0xFFFFFFFF)

/**
 * The palette that follows the theme: ZenreRoTheme provides the light or the dark one.
 */
data class ZenreRoColors(
    val forest: Color,
    val ink: Color,
    val muted: Color,
    val border: Color,
    val paleGreen: Color,
    val paleSurface: Color,
    val pageBackground: Color,
    val actionGreen: Color,
    val sage: Color,
)

val LightZenreRoColors = ZenreRoColors(
    forest = Forest,
    ink = Ink,
    muted = Muted,
    border = Border,
    paleGreen = PaleGreen,
    paleSurface = PaleSurface,
    pageBackground = PageBackground,
    actionGreen = ActionGreen,
    sage = Sage,
)

val DarkZenreRoColors = ZenreRoColors(
    forest = Color(0xFF4E9E70),
    ink = Color(0xFFE6ECE8),
    muted = Color(0xFFA3ADA7),
    border = Color(0xFF3A433E),
    paleGreen = Color(0xFF1E3A2A),
    paleSurface = Color(0xFF1D2420),
    pageBackground = Color(0xFF111614),
    actionGreen = Color(0xFF5FBF86),
    sage = Color(0xFF9CC7A7),
)

val LocalZenreRoColors = staticCompositionLocalOf { LightZenreRoColors }

val forest: Color @Composable @ReadOnlyComposable get() = LocalZenreRoColors.current.forest
val ink: Color @Composable @ReadOnlyComposable get() = LocalZenreRoColors.current.ink
val muted: Color @Composable @ReadOnlyComposable get() = LocalZenreRoColors.current.muted
val border: Color @Composable @ReadOnlyComposable get() = LocalZenreRoColors.current.border
val paleGreen: Color @Composable @ReadOnlyComposable get() = LocalZenreRoColors.current.paleGreen
val paleSurface: Color @Composable @ReadOnlyComposable get() = LocalZenreRoColors.current.paleSurface
val pageBackground: Color @Composable @ReadOnlyComposable get() = LocalZenreRoColors.current.pageBackground
val actionGreen: Color @Composable @ReadOnlyComposable get() = LocalZenreRoColors.current.actionGreen
val sage: Color @Composable @ReadOnlyComposable get() = LocalZenreRoColors.current.sage
