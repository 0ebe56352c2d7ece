/*
 * Packs the arguments of either a permission prompt or an item list screen into shared fields, so
 * that one function of a composer and an int can draw either. Each constructor sets kind, and
 * invoke casts each shared field back to the type that kind's constructor stored there.
 */
package melrero

import V.q_2
import V.r_2
import h0.l_2
import itemlist.ItemListScreen
import liststate.ItemListUiState
import permissionprompt.PermissionPrompt
import kotlin.jvm.functions.Function2

class ScreenContentLambda : Function2<q_2, Int, Unit> {
	// 0: permission prompt, 1: item list screen.
	val kind: Int
	/**
	 * Holds an ItemListUiState when kind is 1 and is cast back only on that branch.
	 */
	val permissionOrUiState: Any
	val iconRes: Int
	val modifier: l_2
	/**
	 * These three are () -> Unit under both kinds, so invoke passes them on with no cast.
	 */
	val onAllowOrRetryLoadingItems: () -> Unit
	val onDenyOrRetryInitProvider: () -> Unit
	val onDismissOrLoadMore: () -> Unit
	/**
	 * These four hold a String or String? when kind is 0 and a function when kind is 1, so reading
	 * one under the other kind's cast fails at runtime.
	 */
	val titleOrClearMonthFilter: Any
	val textOrItemClick: Any
	val allowActionTextOrItemLongClick: Any
	val subtitleOrCancelDownload: Any?
	val actionLabelOrConnectivityErrorLinkClick: Any?
	val changed: Int
	val changed1: Int

	/**
	 * Sets kind 1; the click and cancel callbacks arrive with untyped parameters and are cast to
	 * concrete function types in invoke.
	 */
	constructor(
		uiState: ItemListUiState,
		iconRes: Int,
		modifier: l_2,
		onRetryLoadingItems: () -> Unit,
		onRetryInitProvider: () -> Unit,
		onLoadMore: () -> Unit,
		onClearMonthFilter: () -> Unit,
		onItemClick: Function2<*, *, *>,
		onItemLongClick: Function2<*, *, *>,
		onCancelDownload: Function1<*, *>,
		onConnectivityErrorLinkClick: () -> Unit,
		changed: Int,
		changed1: Int,
	) {
		kind = 1
		permissionOrUiState = uiState
		this.iconRes = iconRes
		this.modifier = modifier
		onAllowOrRetryLoadingItems = onRetryLoadingItems
		onDenyOrRetryInitProvider = onRetryInitProvider
		onDismissOrLoadMore = onLoadMore
		titleOrClearMonthFilter = onClearMonthFilter
		textOrItemClick = onItemClick
		allowActionTextOrItemLongClick = onItemLongClick
		subtitleOrCancelDownload = onCancelDownload
		actionLabelOrConnectivityErrorLinkClick = onConnectivityErrorLinkClick
		this.changed = changed
		this.changed1 = changed1
	}

	/**
	 * Sets kind 0 and puts the title, text and allow text in slots that kind 1 uses for functions.
	 */
	constructor(
		title: String,
		text: String,
		allowActionText: String,
		iconRes: Int,
		modifier: l_2,
		subtitle: String?,
		actionLabel: String?,
		onAllow: () -> Unit,
		onDeny: () -> Unit,
		onDismiss: () -> Unit,
		changed: Int,
		changed1: Int,
	) {
		kind = 0
		permissionOrUiState = "android.permission.POST_NOTIFICATIONS"
		titleOrClearMonthFilter = title
		textOrItemClick = text
		allowActionTextOrItemLongClick = allowActionText
		this.iconRes = iconRes
		this.modifier = modifier
		subtitleOrCancelDownload = subtitle
		actionLabelOrConnectivityErrorLinkClick = actionLabel
		onAllowOrRetryLoadingItems = onAllow
		onDenyOrRetryInitProvider = onDeny
		onDismissOrLoadMore = onDismiss
		this.changed = changed
		this.changed1 = changed1
	}

	@Suppress("UNCHECKED_CAST")
	override fun invoke(wrapperComposable: q_2, changedArg: Int) {
		// Any kind other than 0 takes the item list branch.
		when (kind) {
			0 -> {
				// Setting bit 0 turns a changed value of 6 into 7 before r_2.b0, while 7 stays 7.
				val updatedChanged = r_2.b0(changed or 1)
				val updatedChanged1 = r_2.b0(changed1)
				PermissionPrompt(
					titleOrClearMonthFilter as String,
					textOrItemClick as String,
					allowActionTextOrItemLongClick as String,
					iconRes,
					modifier,
					subtitleOrCancelDownload as String?,
					actionLabelOrConnectivityErrorLinkClick as String?,
					onAllowOrRetryLoadingItems,
					onDenyOrRetryInitProvider,
					onDismissOrLoadMore,
					wrapperComposable,
					updatedChanged,
					updatedChanged1,
				)
			}
			else -> {
				val uiState = permissionOrUiState as ItemListUiState
				val onClearMonthFilter = titleOrClearMonthFilter as () -> Unit
				// Only the function arity is checked here, so a callback whose real parameters
				// differ fails when it is called, not at this cast.
				val onItemClick = textOrItemClick as (Any?, Any?) -> Unit
				val onItemLongClick = allowActionTextOrItemLongClick as (Any?, Any?) -> Unit
				val onCancelDownload = subtitleOrCancelDownload as (Any?) -> Unit
				val onConnectivityErrorLinkClick = actionLabelOrConnectivityErrorLinkClick as () -> Unit
				val updatedChanged = r_2.b0(changed or 1)
				val updatedChanged1 = r_2.b0(changed1)
				ItemListScreen(
					uiState,
					iconRes,
					modifier,
					onAllowOrRetryLoadingItems,
					onDenyOrRetryInitProvider,
					onDismissOrLoadMore,
					onClearMonthFilter,
					onItemClick,
					onItemLongClick,
					onCancelDownload,
					onConnectivityErrorLinkClick,
					wrapperComposable,
					updatedChanged,
					updatedChanged1,
				)
			}
		}
	}
}
