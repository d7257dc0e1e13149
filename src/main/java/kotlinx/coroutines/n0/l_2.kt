package kotlinx.coroutines.n0

/** Scheduler settings. */
object l_2 {
    /** How long, in ns, a last-scheduled task is safe from stealing: 100 µs. */
    @JvmField
    val a: Long = 100_000L

    /** The scheduler's time source. */
    object e {
        fun a(): Long = System.nanoTime()
    }
}
