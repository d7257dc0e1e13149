package kotlinx.coroutines.n0

/** A task: the time it was submitted, in ns of [l_2.e], and its context. */
abstract class i_2(
    @JvmField var e: Long,
    @JvmField var f: j_2
) : Runnable
