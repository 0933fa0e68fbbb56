// Stands in for androidx.fragment's FragmentManagerViewModel, the view model that keeps a fragment manager's state.
package androidx.fragment.app

class FragmentManagerViewModel(@JvmField val stateAutomaticallySaved: Boolean) : androidx.lifecycle.ViewModel()
