package kotlinx.coroutines

object q {
    /** The simple class name. */
    fun a(x: Any): String = x.javaClass.simpleName

    /** The identity hash, in hex. */
    fun b(x: Any): String = Integer.toHexString(System.identityHashCode(x))
}
