/*
 * Checks, only through assertions, what n and k_2 are expected to do. c() should return the last
 * added task first and then the rest oldest first. b(victim) and a(victim) should move tasks from
 * another n, with a(victim) taking only mode 1 tasks. a(task, true) should hand a task back once
 * 127 are held, and a(e_2) should drain every task to a sink. A k_2 should call o() on its context
 * once, even when its body throws.
 */
package kotlinx.coroutines.n0

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class TaskQueueTest {
    /**
     * Counts calls to o() in finished, and p() returns the mode given at construction; the
     * blocking-only test builds its blocking task with mode 1.
     */
    private class Context(val mode: Int) : j_2 {
        var finished = 0
        override fun p() = mode
        override fun o() { finished++ }
    }

    /**
     * By default a task counts as submitted 1_000_000 before the current l_2.e.a() value, so the
     * steal tests treat it as old enough; passing l_2.e.a() itself makes it fresh.
     */
    private fun task(mode: Int = 0, submitted: Long = l_2.e.a() - 1_000_000, body: Runnable = Runnable {}) =
        k_2(body, submitted, Context(mode))

    private fun queueOf(vararg tasks: i_2) = n().apply { tasks.forEach { a(it) } }

    @Test
    fun pollGivesTheLastAddedThenTheBufferFromTheOldest() {
        val (t1, t2, t3) = List(3) { task() }
        val queue = queueOf(t1, t2, t3)
        assertEquals(3, queue.b())
        // The fourth call finds nothing left and gets null.
        assertEquals(listOf(t3, t1, t2, null), List(4) { queue.c() })
    }

    @Test
    fun stealTakesTheOldestBufferedThenAnOldEnoughLastTask() {
        val (t1, t2) = List(2) { task() }
        val victim = queueOf(t1, t2)
        val thief = n()
        // The test reads -1 as a task moved into the thief, and -2 as nothing left to take.
        assertEquals(-1L, thief.b(victim))
        assertSame(t1, thief.c())
        assertEquals(-1L, thief.b(victim))
        assertSame(t2, thief.c())
        assertEquals(-2L, thief.b(victim))

        val fresh = task(submitted = l_2.e.a())
        victim.a(fresh)
        // A task submitted just now is not taken: the result is a positive wait no larger than
        // l_2.a, and the task stays in the victim.
        val wait = thief.b(victim)
        assertTrue("wait $wait", wait in 1..l_2.a)
        assertSame(fresh, victim.c())
    }

    @Test
    fun blockingOnlyStealTakesOnlyBlockingTasks() {
        val (first, blocking, last) = listOf(task(), task(mode = 1), task())
        val victim = queueOf(first, blocking, last)
        val thief = n()
        assertEquals(-1L, thief.a(victim))
        assertSame(blocking, thief.c())
        // The two mode 0 tasks are left in the victim, still last added first and then the oldest.
        assertEquals(-2L, thief.a(victim))
        assertEquals(listOf(last, first, null), List(3) { victim.c() })
    }

    @Test
    fun fullBufferHandsTheTaskBack() {
        val queue = n()
        // Each of the 127 adds returns null; the 128th task is returned to the caller, and a()
        // still reports 127.
        repeat(127) { assertNull(queue.a(task(), true)) }
        val extra = task()
        assertSame(extra, queue.a(extra, true))
        assertEquals(127, queue.a())
    }

    @Test
    fun offloadHandsEveryTaskToTheGlobalQueue() {
        val tasks = List(3) { task() }
        val queue = queueOf(*tasks.toTypedArray())
        val global = mutableListOf<i_2>()
        queue.a(object : e_2 { override fun a(task: i_2) { global += task } })
        // The sink receives tasks in the order c() would give: last added first, then oldest
        // first.
        assertEquals(listOf(tasks[2], tasks[0], tasks[1]), global)
        assertEquals(0, queue.b())
    }

    @Test
    fun taskFinishesItsContextEvenWhenItThrows() {
        val ran = task(body = Runnable {})
        ran.run()
        val failed = task(body = Runnable { throw IllegalStateException("boom") })
        assertThrows(IllegalStateException::class.java) { failed.run() }
        // finished is 1 for both tasks, and the exception still reaches the caller through
        // assertThrows.
        assertEquals(listOf(1, 1), listOf(ran, failed).map { (it.f as Context).finished })
    }
}
