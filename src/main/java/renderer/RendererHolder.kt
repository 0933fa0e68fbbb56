/*
 * Holds a renderer, typed as Any and possibly null.
 */
package renderer

class RendererHolder(@JvmField val renderer: Any?)
