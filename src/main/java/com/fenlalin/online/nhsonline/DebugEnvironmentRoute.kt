package com.fenlalin.online.nhsonline

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

/**
 * The debug picker: the login and web-app environments the app runs against. Done keeps the
 * choice and goes on to the start screen; Skip goes on without marking the picker as used.
 */
@Composable
fun DebugEnvironmentRoute(viewModel: DebugViewModel, onNavigate: () -> Unit) {
    val state by viewModel.uiStateFlow.collectAsState()
    Scaffold(topBar = DebugEnvironmentScreenComposables.contentLambda) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            items(state.loginEnvs) { option ->
                EnvironmentRow(option.env, option.selected) { viewModel.selectLoginEnv(option.env) }
            }
            items(state.webAppEnvs) { option ->
                EnvironmentRow(option.env, option.selected) { viewModel.selectWebAppEnv(option.env) }
            }
            item {
                Row {
                    Button(onClick = onNavigate, content = DebugEnvironmentScreenComposables.skipButtonLambda)
                    Button(
                        onClick = {
                            viewModel.enableDebugScreen()
                            onNavigate()
                        },
                        content = DebugEnvironmentScreenComposables.doneButtonLambda,
                    )
                }
            }
        }
    }
}

@Composable
private fun EnvironmentRow(env: String, selected: Boolean, onSelect: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onSelect)) {
        RadioButton(selected = selected, onClick = onSelect)
        Text(env)
    }
}
