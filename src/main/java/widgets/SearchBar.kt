/*
 * Renders a search row bound to caller-held text, plus an optional row of suggestion chips. Every
 * edit and the clear button act through onQueryChange, while the IME search key only hides the
 * keyboard. There is no separate submit callback, so the caller must react to query changes
 * itself.
 */
package widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.ui.gifgrid.HeaderRow
import com.dalvavel.giftovideo.R
import search.SearchTermItem

/**
 * The search field of a GIF service's tab, with the service's logo beside it and the service's
 * suggested terms as chips below. Typing reports each new text through [onQueryChange]; a tap on a
 * chip reports its term through [onSuggestionClick].
 */
@Composable
fun SearchBar(
    query: String,
    suggestions: List<SearchTermItem>,
    @DrawableRes logoRes: Int,
    onQueryChange: (String) -> Unit,
    onSuggestionClick: (SearchTermItem) -> Unit,
) {
    // May be null where no software keyboard controller is available, hence the ?. calls below.
    val keyboardController = LocalSoftwareKeyboardController.current

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The field shows query rather than its own state, so typed text appears only after
            // the caller passes the new value back.
            TextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(R.string.search_hint)) },
                trailingIcon = if (query.isEmpty()) {
                    // Empty text gets no clear button; otherwise the button sends an empty string
                    // through onQueryChange.
                    null
                } else {
                    { TextButton(onClick = { onQueryChange("") }) { Text(stringResource(R.string.search_clear)) } }
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { keyboardController?.hide() }),
            )
            // Only the height is fixed, at 24dp, after an 8dp gap from the field.
            Image(
                painter = painterResource(logoRes),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .height(24.dp),
            )
        }
        // An empty list leaves out the chip row entirely rather than showing an empty one.
        if (suggestions.isNotEmpty()) {
            // The keyboard is hidden before the click is reported. The cast assumes HeaderRow
            // hands back the items it was given, and it throws otherwise.
            HeaderRow(
                headerItems = suggestions,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                onHeaderItemClick = { item ->
                    keyboardController?.hide()
                    onSuggestionClick(item as SearchTermItem)
                },
            )
        }
    }
}
