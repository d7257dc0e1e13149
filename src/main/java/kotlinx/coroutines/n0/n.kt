package kotlinx.coroutines.n0

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import kotlinx.coroutines.p

/**
 * Task queue: the most recently added task is kept in [lastScheduledTask],
 * older tasks go to a ring buffer of 128 slots that other queues may steal from.
 */
class n {
    private companion object {
        val lastScheduledTaskUpdater: AtomicReferenceFieldUpdater<n, Any> =
            AtomicReferenceFieldUpdater.newUpdater(n::class.java, Any::class.java, "lastScheduledTask")
        val producerIndexUpdater: AtomicIntegerFieldUpdater<n> = AtomicIntegerFieldUpdater.newUpdater(n::class.java, "producerIndex")
        val consumerIndexUpdater: AtomicIntegerFieldUpdater<n> = AtomicIntegerFieldUpdater.newUpdater(n::class.java, "consumerIndex")
        val blockingTasksInBufferUpdater: AtomicIntegerFieldUpdater<n> =
            AtomicIntegerFieldUpdater.newUpdater(n::class.java, "blockingTasksInBuffer")
    }

    private val buffer = AtomicReferenceArray<i_2?>(128)

    @Volatile
    private var lastScheduledTask: Any? = null

    @Volatile
    private var producerIndex = 0

    @Volatile
    private var consumerIndex = 0

    // Number of tasks in the buffer whose mode is 1 (blocking)
    @Volatile
    private var blockingTasksInBuffer = 0

    private fun pollBuffer(): i_2? {
        while (true) {
            val cIndex = consumerIndex
            // Buffer is observed empty
            if (cIndex - producerIndex == 0) return null
            // The buffer has 128 slots, so indices wrap: consumerIndex 130 maps to slot 2.
            val index = cIndex and 0x7f
            // Only the thread whose CAS wins may take this slot; losers re-read consumerIndex.
            if (consumerIndexUpdater.compareAndSet(this, cIndex, cIndex + 1)) {
                val task = buffer.getAndSet(index, null)
                // A blocking-only steal may already have nulled this slot without moving
                // consumerIndex, so a null slot is skipped and the loop moves on.
                if (task != null) {
                    decrementIfBlocking(task)
                    return task
                }
            }
        }
    }

    fun a(): Int {
        // Both indices are read separately, so under concurrent use this count is only a snapshot.
        return producerIndex - consumerIndex
    }

    fun b(): Int {
        val isEmpty = lastScheduledTask == null
        return a() + if (isEmpty) 0 else 1
    }

    fun c(): i_2? {
        // getAndSet lets exactly one of the owner and a thief obtain the last task, matching the
        // CAS in the steal path.
        val lastScheduledTask = lastScheduledTaskUpdater.getAndSet(this, null) as i_2?
        if (lastScheduledTask != null) return lastScheduledTask
        return pollBuffer()
    }

    /**
     * Returns -1 if a task was stolen, -2 if there was nothing to steal,
     * otherwise the nanoseconds to wait until the last scheduled task may be stolen.
     */
    fun b(victim: n): Long {
        // Stolen tasks go into this buffer, so it must be empty beforehand; this is checked only
        // when p.a() is true.
        if (p.a() && a() != 0) throw AssertionError()
        val result = victim.pollBuffer()
        if (result != null) {
            val addResult = a(result, false)
            if (p.a() && addResult != null) throw AssertionError()
            return -1L
        }

        return tryStealLastScheduled(victim, false)
    }

    /**
     * Same return values as [b], but only blocking tasks are stolen.
     */
    fun a(victim: n): Long {
        if (p.a() && a() != 0) throw AssertionError()
        var blockingTaskIndex = victim.consumerIndex
        val endIndex = victim.producerIndex
        val buffer = victim.buffer

        while (blockingTaskIndex != endIndex) {
            val index = blockingTaskIndex and 0x7f
            // Stops scanning as soon as the victim has no blocking tasks left.
            if (victim.blockingTasksInBuffer == 0) break
            val value = buffer[index]
            // The CAS makes exactly one thief win this slot; consumerIndex is not moved, and pollBuffer()
            // later skips the null.
            if (value != null && value.f.p() == 1 && buffer.compareAndSet(
                    index,
                    value,
                    null
                )
            ) {
                blockingTasksInBufferUpdater.decrementAndGet(victim)
                a(value, false)
                return -1L
            }
            ++blockingTaskIndex
        }

        return tryStealLastScheduled(victim, true)
    }

    private fun tryStealLastScheduled(victim: n, blockingOnly: Boolean): Long {
        while (true) {
            val lastScheduled = victim.lastScheduledTask as i_2? ?: return -2L
            if (blockingOnly && lastScheduled.f.p() != 1) return -2L
            // The task was submitted too recently to be stolen yet
            val staleness = l_2.e.a() - lastScheduled.e
            val resolution = l_2.a
            if (staleness < resolution) {
                return resolution - staleness
            }
            // Only one party can move the observed task to null
            if (lastScheduledTaskUpdater.compareAndSet(victim, lastScheduled, null)) {
                a(lastScheduled, false)
                return -1L
            }
        }
    }

    /**
     * Adds a task; returns the task that did not fit if the buffer was full.
     */
    fun a(task: i_2, stealing: Boolean = false): i_2? {
        if (stealing) return addLast(task)
        // The new task always becomes lastScheduledTask; the one it replaces is pushed into the
        // buffer.
        val previous = lastScheduledTaskUpdater.getAndSet(this, task) as i_2?
        if (previous != null) {
            return addLast(previous)
        }
        return null
    }

    // Hands the last scheduled task and then every buffered task to the consumer
    fun a(consumer: e_2) {
        val last = lastScheduledTaskUpdater.getAndSet(this, null) as i_2?
        if (last != null) consumer.a(last)
        // The loop has an empty body and drains the buffer until pollBuffer() returns null.
        while (pollTo(consumer)) {
        }
    }

    private fun pollTo(consumer: e_2): Boolean {
        val task = pollBuffer() ?: return false
        consumer.a(task)
        return true
    }

    private fun decrementIfBlocking(task: i_2?) {
        if (task?.f?.p() == 1) {
            val tasks = blockingTasksInBufferUpdater.decrementAndGet(this)
            if (p.a() && tasks < 0) throw AssertionError()
        }
    }

    private fun addLast(task: i_2): i_2? {
        if (task.f.p() == 1) {
            blockingTasksInBufferUpdater.incrementAndGet(this)
        }

        // Check if buffer is full
        if (a() == 127) return task

        val nextIndex = producerIndex and 0x7f
        // A consumer may have moved the index already without having cleared the slot yet
        while (buffer[nextIndex] != null) {
            Thread.yield()
        }
        // The slot is stored before producerIndex advances, so a consumer that sees the new index
        // also sees the task.
        buffer.lazySet(nextIndex, task)
        producerIndexUpdater.incrementAndGet(this)
        return null
    }
}
