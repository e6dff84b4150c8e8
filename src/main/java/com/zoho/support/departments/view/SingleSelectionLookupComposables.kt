/*
 * Draws the top bar and list of the single-selection lookup screen. ScaffoldTopBar swaps its title
 * for a search field when search is true and reports each edit upward. The caller owns the search
 * flag and any filtering. ScaffoldBody renders whatever list it is given: a no-results message
 * when the list is empty, otherwise one tappable row per item.
 */
package com.zoho.support.departments.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.departments.LookupItem
import com.zoho.support.R

/**
 * The lookup screen's bar: the title with back and search actions, or, while searching, a text
 * field whose every change goes to onSearchQueryChanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ScaffoldTopBar(
    title: String,
    searchHint: String,
    search: Boolean,
    onSearchQueryChanged: (String) -> Unit,
    onBackClick: () -> Unit,
    onSearchClick: () -> Unit,
) {
    // The query is keyed on search, so it resets to empty each time search mode opens or closes.
    // The caller's query is never fed back into it.
    var query by remember(search) { mutableStateOf("") }
    TopAppBar(
        title = {
            if (search) {
                // The field keeps its own text and also passes every keystroke to
                // onSearchQueryChanged, including an edit that clears it to empty.
                TextField(
                    value = query,
                    onValueChange = {
                        query = it
                        onSearchQueryChanged(it)
                    },
                    placeholder = { Text(searchHint) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            } else {
                Text(title)
            }
        },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.accessibility_content_nav_back_arrow),
                )
            }
        },
        actions = {
            if (!search) {
                // The search action is hidden while searching. Only the caller can leave search
                // mode, by passing search as false.
                IconButton(onClick = onSearchClick) {
                    Icon(Icons.Filled.Search, contentDescription = searchHint)
                }
            }
        },
    )
}

/** The lookup rows; a tap hands the row's id (as text) and name to onItemSelect. */
@Composable
internal fun ScaffoldBody(
    contentPadding: PaddingValues,
    uiState: List<LookupItem>,
    onItemSelect: (String, String) -> Unit,
) {
    // An empty list shows the no-results text centred. The scaffold padding keeps the text clear
    // of the bars.
    if (uiState.isEmpty()) {
        Box(Modifier.fillMaxSize().padding(contentPadding), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.common_no_result_found))
        }
        return
    }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = contentPadding) {
        // Ids serve as lazy-list keys, so they must be unique within uiState, because LazyColumn
        // throws on a duplicate key.
        items(uiState, key = { it.id }) { item ->
            Text(
                text = item.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onItemSelect(item.id.toString(), item.name) }
                    .padding(horizontal = 16.dp, vertical = 14.dp),
            )
            // Every row, including the last, is followed by a divider.
            HorizontalDivider()
        }
    }
}
