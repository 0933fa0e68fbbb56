/*
 * Lists the job constraints; DEVICE_IDLE is the only one defined.
 */
package app.dispatch

enum class Constraint { DEVICE_IDLE }
