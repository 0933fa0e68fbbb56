/*
 * Receives a result code with optional serializable data, and diagnostic signals.
 */
package profile

import java.io.Serializable

interface DiagnosticsCallback {
    fun onResultReceived(code: Int, serializable: Serializable?)

    fun onDiagnosticReceived()
}
