package kotlinx.coroutines.n0

/** A task's context, handed in by the task's caller. */
interface j_2 {
    /** The task's mode: 1 is blocking. */
    fun p(): Int

    /** Called after the task has run. */
    fun o()
}
