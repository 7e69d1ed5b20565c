/*
 * Holds one composable lambda that draws the account creation screen, with the create account view
 * model as its receiver so the body calls view model members directly. A full-size, vertically
 * scrolling box stacks a top bar above a padded rounded card holding CreateAccountForm. Back
 * presses go to onBackPressed, and keyboard showing and hiding are wired to the view model after
 * the box.
 */
package bike.x.ui.layout.authentication

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.authentication.CreateAccountViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.EffectShowHideKeyboard
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.TopBar

import com.splendo.kaluga.keyboard.compose.ComposeFocusHandler

internal object CreateAccountLayoutSingletons {
  // Screen content rendered with the create account view model as receiver.
  val createAccountContent: @Composable CreateAccountViewModel<ComposeFocusHandler>.() -> Unit = layout@{
    // verticalScroll lets the column stay reachable when its content is taller than the available
    // height.
    Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
      Column {
        // The system back press and the top bar's back button both call onBackPressed, so both
        // exits take the same path.
        BackHandler { onBackPressed() }
        // Inside Column the nearest receiver is the column scope, so the labeled this@layout
        // references bind the callbacks to the view model.
        TopBar(
          modifier = Modifier.padding(
            top = LayoutConstants.paddingLarge.dp,
            bottom = LayoutConstants.paddingLarge.dp
          ),
          onBackPressed = this@layout::onBackPressed,
          onChatPressed = this@layout::onChatPressed,
          navigationType = AuthNavigationType.Back,
          isChatButtonVisible = isChatButtonVisible
        )
        NonElevatedRoundedCard(
          Modifier
            .padding(horizontal = LayoutConstants.paddingMedium.dp)
            .padding(bottom = LayoutConstants.paddingMedium.dp),
          shape = RoundedCornerShape(LayoutConstants.cornerRadiusLarge.dp)
        ) {
          // Passes the lambda's view model receiver, not the card's content scope, to the form.
          CreateAccountForm(this@layout)
        }
      }
    }
    // Sits outside the Box, so it is tied to the whole screen's composition and receives the view
    // model's showKeyboard and hideKeyboard as callbacks.
    EffectShowHideKeyboard({ showKeyboard() }, { hideKeyboard() })
  }
}
