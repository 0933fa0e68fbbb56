/*
 * A View that also acts as the mouse cursor view delegate.
 */
package app.plugin

import android.content.Context
import android.view.View

class PluginView(context: Context) : View(context), MouseCursorViewDelegate
