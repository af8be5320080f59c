package com.fenlalin.online.nhsonline.data.network

enum class OperationState { IDLE, IN_PROGRESS, STOPPED }
