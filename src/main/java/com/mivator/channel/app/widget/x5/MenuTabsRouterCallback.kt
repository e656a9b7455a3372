package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

/** The fetched router list goes to the page like the permission list. */
class MenuTabsRouterCallback(callback: JsCallback?) : PermissionLabelCallback(callback)
