/*
 * Adds a type parameter T to Receiver and declares no members of its own.
 */
package unnamed

interface TypedHandle<T> : Receiver
