/*
 * Draws the default BasicAlertDialog by opening a Dialog set up from the given scope. The scope's
 * content goes inside a Box that adds start and end padding and is tagged with the Material 3
 * dialog string.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.window.Dialog

object DefaultBasicAlertDialogOverride : AlertDialogOverride {
  @Composable
  override fun BasicAlertDialog(dialog: AlertDialogScope) {
    Dialog(
      onDismissRequest = dialog.c(),
      properties = dialog.d(),
      content = {
        val dialogCd = stringResource(R.string.m3c_dialog)
        Box(
          modifier = dialog.b()
            .padding(
              start = o2.v(),
              end = o2.u()
            )
            .semantics(mergeDescendants = false) { testTag = dialogCd },
          propagateMinConstraints = true,
          contentAlignment = Alignment.TopStart,
          content = { dialog.a()() }
        )
      }
    )
  }
}
