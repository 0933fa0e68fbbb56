// Stands in for androidx.lifecycle.ViewModelProvider.Factory.
package androidx.lifecycle

import app.viewmodel.CreationExtras

interface b0_2 {
    fun a(modelClass: Class<*>): Y_2

    fun b(modelClass: Class<*>, extras: CreationExtras): Y_2
}
