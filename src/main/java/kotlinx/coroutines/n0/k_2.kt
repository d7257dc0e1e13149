/*
 * Runs the wrapped Runnable as a task with a submission time and context, then calls f.o() in
 * finally, even if the Runnable throws.
 */
package kotlinx.coroutines.n0

import kotlinx.coroutines.q

class k_2(
    @JvmField val g: Runnable,
    submissionTime: Long,
    taskContext: j_2
) : i_2(submissionTime, taskContext) {
    override fun run() {
        try {
            g.run()
        } finally {
            f.o()
        }
    }

    public override fun toString(): String {
        return "Task[" + q.a(g) + "@" + q.b(g) + ", " + e + ", " + f + ']'
    }
}
