/*
 * Declares the callbacks for a loaded ResourceView and for a failure with its Throwable.
 */
package emoji

import services.ResourceView

interface LoaderCallback {
    fun onLoaded(view: ResourceView)

    fun onFailed(error: Throwable)
}
