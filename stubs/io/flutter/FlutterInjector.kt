// Stands in for Flutter's FlutterInjector: instance() is the shared injector.
package io.flutter

class FlutterInjector private constructor() {
    companion object {
        private val instance = FlutterInjector()

        @JvmStatic
        fun instance() = instance
    }
}
