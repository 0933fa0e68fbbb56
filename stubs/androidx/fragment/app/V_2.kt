// Stands in for androidx.fragment's FragmentManagerViewModel, the view model that keeps a fragment manager's state.
package androidx.fragment.app

class V_2(@JvmField val stateAutomaticallySaved: Boolean) : androidx.lifecycle.Y_2()
