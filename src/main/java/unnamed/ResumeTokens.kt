package unnamed

import kotlin.jvm.JvmField

@JvmField
val RESUME_TOKEN = Symbol("RESUME_TOKEN")
