package kotlinx.coroutines

object p {
    /** Whether assertions are on. */
    fun a(): Boolean = p::class.java.desiredAssertionStatus()
}
