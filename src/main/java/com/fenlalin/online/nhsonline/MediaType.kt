package com.fenlalin.online.nhsonline

/** What a file chooser asks for; the name also starts a capture file's name. */
enum class MediaType { IMAGE, VIDEO }
