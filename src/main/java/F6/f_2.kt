package F6

interface f_2<T> {
    suspend fun emit(value: T)
}
