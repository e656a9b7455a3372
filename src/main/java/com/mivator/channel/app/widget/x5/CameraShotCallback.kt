package com.mivator.channel.app.widget.x5

/** The shot photo goes to the page's file chooser like a gallery pick. */
class CameraShotCallback(view: X5WebPreView) : GalleryCallback(view)
