package F6

interface e_2<T> {
    suspend fun collect(collector: f_2<T>)
}
