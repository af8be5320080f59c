/*
 * A WebView that also implements WebViewProtocol. Its three constructors let it be created in code
 * or inflated from layout XML.
 */
package com.fenlalin.online.nhsonline.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.fenlalin.online.nhsonline.WebViewProtocol

class NhsWebView : WebView, WebViewProtocol {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int = 0
        ) : super(context, attrs, defStyleAttr)
}
