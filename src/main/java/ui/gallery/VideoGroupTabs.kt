/*
 * Stacks optional group tabs above a video grid in a column. The caller owns the group selection:
 * the selected index comes in as a parameter and changes go out through the callback. The videos
 * shown are exactly the list passed in.
 */
package ui.gallery

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import model.ImageGroup
import app.selector.VideoItem
import tabs.GroupTabs

@Composable
fun VideoTabs(
    videos: List<VideoItem>,
    groups: List<ImageGroup?>,
    selectedGroupIndex: Int,
    modifier: Modifier = Modifier,
    onVideoClick: (imageFile: VideoItem) -> Unit,
    onSelectedGroupIndexChange: (selectedIndex: Int) -> Unit
) {
    // A null group gets a label from a string resource, so there is one tab label per group and
    // tab indices match group indices.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start
    ) {
        // Group tabs are shown only when there is more than one group
        AnimatedVisibility(
            visible = groups.size > 1,
            content = {
                val groupNames = groups.map { group ->
                    group?.name ?: stringResource(id = 2131951709)
                }
                GroupTabs(selectedGroupIndex, groupNames, onSelectedGroupIndexChange)
            }
        )
        // weight(1f) gives the grid the height left over after the tabs, whether the tabs are
        // currently shown or hidden.
        VideoList(
            videos = videos,
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            onVideoClick = onVideoClick
        )
    }
}
