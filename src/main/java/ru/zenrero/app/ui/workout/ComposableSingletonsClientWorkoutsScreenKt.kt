/*
 * Holds ready-made composable lambdas for the client workouts screen: a dialog title, row
 * contents, lazy-list items for headers and empty states, and a centred empty-state column. Each
 * is a val on a single object, so its lambda is created once and the same instance is passed to
 * callers on every recomposition. The receiver type of each lambda limits where it can be used:
 * RowScope for row slots, LazyItemScope for items in a lazy list, ColumnScope for column content.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink

internal object ComposableSingletonsClientWorkoutsScreenKt {
	internal val updatedPlanDialogTitle: @Composable () -> Unit = {
		Text("Тренер назначил новый план")
	}

	/**
	 * RowScope receiver means this can only be passed where a row-scoped content lambda is
	 * expected.
	 */
	internal val continueCurrentWorkoutText: @Composable RowScope.() -> Unit = {
		Text(
			text = "Продолжить текущий",
			color = Muted
		)
	}

	internal val backToAssignedWorkoutsText: @Composable RowScope.() -> Unit = {
		Text(
			text = "‹  К назначенным тренировкам",
			color = forest,
			fontWeight = FontWeight.SemiBold
		)
	}

	/**
	 * contentDescription is null because the text next to it carries the meaning, so accessibility
	 * services skip the icon.
	 */
	internal val exerciseCatalogButtonContent: @Composable RowScope.() -> Unit = {
		Icon(
			painter = painterResource(id = R.drawable.ic_search),
			contentDescription = null,
			modifier = Modifier.size(19.dp)
		)
		Spacer(modifier = Modifier.size(8.dp))
		Text(
			text = "Каталог упражнений",
			fontWeight = FontWeight.SemiBold
		)
	}

	/**
	 * Full width plus a fixed 180dp height gives the empty state a stable slot in the list.
	 */
	internal val emptyAssignedPlansItem: @Composable LazyItemScope.() -> Unit = {
		EmptyAssignedPlans(
			modifier = Modifier
				.fillMaxWidth()
				.height(180.dp)
		)
	}

	internal val workoutHistoryHeader: @Composable LazyItemScope.() -> Unit = {
		Text(
			text = "История тренировок",
			modifier = Modifier.padding(top = 12.dp),
			color = ink,
			fontSize = 20.sp,
			fontWeight = FontWeight.Bold
		)
	}

	internal val emptyWorkoutHistoryText: @Composable LazyItemScope.() -> Unit = {
		Text(
			text = "Завершённые занятия появятся здесь.",
			modifier = Modifier.padding(bottom = 8.dp),
			color = Muted,
			fontSize = 14.sp
		)
	}

	/**
	 * fillMaxSize comes before padding, so the content fills its parent and is then inset by 24dp
	 * on every side; Arrangement.Center centres the icon and text vertically.
	 */
	internal val emptyAssignedPlansCardContent: @Composable ColumnScope.() -> Unit = {
		Column(
			modifier = Modifier
				.fillMaxSize()
				.padding(24.dp),
			verticalArrangement = Arrangement.Center,
			horizontalAlignment = Alignment.CenterHorizontally
		) {
			Icon(
				painter = painterResource(id = R.drawable.ic_workout),
				contentDescription = null,
				modifier = Modifier.size(48.dp),
				tint = Forest
			)
			// The gaps are 12dp under the icon and 5dp under the title.
			Spacer(modifier = Modifier.height(12.dp))
			Text(
				text = "Пока нет назначенных тренировок",
				color = ink,
				fontSize = 17.sp,
				fontWeight = FontWeight.SemiBold
			)
			Spacer(modifier = Modifier.height(5.dp))
			Text(
				text = "Когда тренер добавит план, он появится здесь.",
				color = Muted,
				fontSize = 14.sp
			)
		}
	}
}
