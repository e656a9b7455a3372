package com.mivator.channel.app.widget.x5

/** The system gallery's pick goes to the page's file chooser like an in-app gallery pick. */
class SystemGalleryCallback(view: X5WebPreView) : GalleryCallback(view)
