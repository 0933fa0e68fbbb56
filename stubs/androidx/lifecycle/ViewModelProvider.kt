// Stands in for androidx.lifecycle.ViewModelProvider: only its Factory.
package androidx.lifecycle

import app.viewmodel.CreationExtras

class ViewModelProvider {
    interface Factory {
        fun create(modelClass: Class<*>): ViewModel

        fun create(modelClass: Class<*>, extras: CreationExtras): ViewModel
    }
}
