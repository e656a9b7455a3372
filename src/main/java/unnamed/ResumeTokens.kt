/*
 * Declares a named Symbol constant, exposed to Java as a plain static field.
 */
package unnamed

@JvmField
val RESUME_TOKEN = Symbol("RESUME_TOKEN")
