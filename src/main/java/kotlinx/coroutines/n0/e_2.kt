package kotlinx.coroutines.n0

/** The global queue that a local queue offloads its tasks to, handed in by its caller. */
interface e_2 {
    fun a(task: i_2)
}
