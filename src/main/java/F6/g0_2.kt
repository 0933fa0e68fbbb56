package F6

import kotlinx.coroutines.flow.MutableStateFlow

/** A state flow: its value is changed by compare-and-set and sent to every collector. */
class g0_2<T>(initial: T) : e_2<T> {
    private val flow = MutableStateFlow(initial)

    val value: T get() = flow.value

    fun e(expect: T, update: T) = flow.compareAndSet(expect, update)

    override suspend fun collect(collector: f_2<T>): Nothing = flow.collect { collector.emit(it) }
}
