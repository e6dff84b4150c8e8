package app.customers.list3

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.customer.getOpenDetailsDescription
import app.customer.getTalkbackDescription
import app.customers.list2.CustomerListViewModel2
import app.theme.appColors
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import target.Target

@Composable
fun CustomerListFirstLine(
    item: Target.ContactTarget,
) {
    // A blank name falls back to a placeholder that depends on the module.
    val customerName = item.customer.name.ifBlank {
        if (item.customer.module == Module.ACCOUNTS) {
            stringResource(R.string.no_account_name)
        } else {
            stringResource(R.string.no_contact_name)
        }
    }
    Text(
        text = customerName,
        color = MaterialTheme.appColors.primaryText,
        fontSize = 16.sp,
        textAlign = TextAlign.Start,
        lineHeight = 16.41.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

@Composable
fun CustomerListItem(
    item: Target.ContactTarget,
    showSecondLine: Boolean,
    onItemClicked: (Target.ContactTarget, isChecked: Boolean, showLimitExceedToast: Boolean) -> Unit,
    onItemLongClicked: (Target.ContactTarget) -> Unit,
    viewModel: CustomerListViewModel2,
    selectionEnabled: Boolean,
) {
    val isFetching = viewModel.fetchingState.observeAsState()
    // Keyed on item.customer so the checked and expanded flags reset when this slot shows another
    // customer. The initial value comes from the shared selection.
    var isChecked = remember(item.customer) {
        mutableStateOf(viewModel.selectedItems.contains(item.customer))
    }
    var isExpanded = remember(item.customer) {
        mutableStateOf(false)
    }
    val onItemClickedLocal = {
        isChecked.value = true
        isExpanded.value = true
        when {
            // Deselecting only reports false to the caller. Removing the item from selectedItems
            // is left to onItemClicked.
            viewModel.selectedItems.contains(item.customer) -> {
                // remove item
                isChecked.value = false
                isExpanded.value = false
                onItemClicked(item, isChecked.value, false)
            }

            // 50 is the selection cap. At the cap the item is not added, and the caller is asked
            // to show the limit toast instead.
            viewModel.selectedItems.size == 50 -> {
                // toast
                isChecked.value = false
                isExpanded.value = false
                onItemClicked(item, false, true)
            }

            else -> {
                // select item
                viewModel.selectedItems.add(item.customer)
                // The add happens before the callback, so the caller already sees the new item in
                // selectedItems.
                onItemLongClicked(item)
            }
        }
    }
    val onItemLongClickedLocal = {
        when {
            // is selection
            selectionEnabled -> {
                isChecked.value = true
                isExpanded.value = true
                when {
                    viewModel.selectedItems.contains(item.customer) -> {
                        // remove item
                        isChecked.value = false
                        isExpanded.value = false
                        onItemClicked(item, isChecked.value, false)
                    }

                    viewModel.selectedItems.size == 50 -> {
                        // toast
                        isChecked.value = false
                        isExpanded.value = false
                        onItemClicked(item, false, true)
                    }

                    else -> {
                        viewModel.selectedItems.add(item.customer)
                        onItemLongClicked(item)
                    }
                }
            }
            // isSelected
            viewModel.selectedItems.size > 0 -> {
                when {
                    // An unchecked row at the cap only raises the toast, and its state stays
                    // unchanged.
                    isChecked.value.not() && viewModel.selectedItems.size == 50 -> {
                        onItemClicked(item, false, true)
                    }

                    else -> {
                        isChecked.value = isChecked.value.not()
                        isExpanded.value = isChecked.value
                        if (isChecked.value) {
                            viewModel.selectedItems.add(item.customer)
                        }
                        onItemClicked(item, isChecked.value, false)
                    }
                }
            }

            else -> {
                // With nothing selected, the tap is passed through with the current checked flag.
                onItemClicked(item, isChecked.value, false)
            }
        }
    }
    val defaultColor = MaterialTheme.appColors.listItemBackground
    val color =
        when {
            isChecked.value -> MaterialTheme.appColors.selection.background
            else -> defaultColor
        }
    val res = LocalContext.current.resources
    // A tap runs onItemLongClickedLocal and a long press runs onItemClickedLocal, so each
    // handler's name is the opposite of the gesture that triggers it.
    return Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .background(color = color)
            .clearAndSetSemantics {
                // Replaces child semantics so TalkBack reads one description for the whole row.
                contentDescription = item.customer.getTalkbackDescription(res)
                onClick(label = item.customer.getOpenDetailsDescription(res), action = null)
            }
            .combinedClickable(
                onClick = onItemLongClickedLocal,
                onLongClick = onItemClickedLocal,
            )
            .padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
    ) {
        // fetchingState must already hold a value, because the !! throws on null during
        // composition.
        if (isFetching.value!! && isChecked.value && viewModel.selectedItems.isNotEmpty()) {
            SelectedImage(visible = isExpanded.value)
        } else {
            // Writes state during composition. Whenever the selected badge isn't shown, the row's
            // flags are cleared, so the next recomposition uses the default background.
            isChecked.value = false
            isExpanded.value = false
            when (viewModel.module) {
                Module.CONTACTS -> CustomerImage(
                    item = item,
                    onClick = {
                        when {
                            // Tapping the avatar with an empty selection starts selecting, as a
                            // long press would. Otherwise it behaves like a tap on the row.
                            viewModel.selectedItems.isEmpty() -> {
                                onItemClickedLocal()
                            }

                            else -> {
                                onItemLongClickedLocal()
                            }
                        }
                    }
                )

                else -> CustomerImage(
                    item = item,
                    onClick = null,
                )
            }
        }
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(start = 16.dp, top = 8.dp, end = 8.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            CustomerListFirstLine(item = item)
            SecondLine(item = item, showSecondLine = showSecondLine)
        }
    }
}

@Composable
fun CustomerListLoadingShimmer(
    showShimmer: Boolean,
) {
    return Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.appColors.screenBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val brush = shimmerBrush()
        LoadingShimmerItem(brush = brush)
        // One placeholder row is always shown, and three when showShimmer is true.
        if (showShimmer) {
            LoadingShimmerItem(brush = brush)
            LoadingShimmerItem(
                brush = brush,
            )
        }
    }
}
