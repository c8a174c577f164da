package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The list draws every option in order and marks the one equal to selectedItem; a tap closes the
 * list (selectionState is its visibility) and makes the option the selected one.
 */
internal class SelectableItemList(private val items: List<VideoQualityOption>, private val selectedItem: MutableState<VideoQualityOption>, private val selectionState: MutableState<Boolean>) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Column(modifier = Modifier.padding(bottom = 8.dp).clip(RoundedCornerShape(14.dp)).background(Color.Black.copy(alpha = 0.82f)).padding(vertical = 4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {        
            for (option in items) {
                // Equality of VideoQualityOption decides the highlight, so two equal options in
                // items would both show as selected.
                val isSelected = (option == selectedItem.value)
                // Both change in the same click handler, before the next recomposition.
                Row(modifier = Modifier.clickable { selectionState.value = false; selectedItem.value = option }.padding(horizontal = 16.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = option.label, color = if (isSelected) MaterialTheme.colorScheme.primary else Color.White, fontSize = 14.sp, fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal)
                }
            }
        }    
    }
}
