package com.jallelor.sdk.core.device2

import com.jallelor.sdk.core.camera.AspectMode
import com.jallelor.sdk.core.video.ColorSource

// Known devices with their own settings.
internal val DeviceListFactory: () -> List<LabelledItem> = {
    listOf(
        LabelledItem(
            manufacturer = "Xiaomi",
            model = "Mi MIX 2",
            hardware = "qcom",
            aspectMode = AspectMode.TWO,
        ),
        LabelledItem(
            manufacturer = "LGE",
            model = "LG-M700",
            hardware = "mh",
            aspectMode = AspectMode.ONE,
        ),
        LabelledItem(
            manufacturer = "Huawei",
            model = "EML-L09",
            hardware = "kirin970",
            colorSource = ColorSource.AVC,
        ),
        LabelledItem(
            manufacturer = "Xiaomi",
            model = "2210129SG",
            hardware = "qcom",
            scale = 1.8,
        ),
    )
}
