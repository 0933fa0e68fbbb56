package emoji

import services.ResourceView

interface LoaderCallback {
    fun t(view: ResourceView)

    fun s(error: Throwable)
}
