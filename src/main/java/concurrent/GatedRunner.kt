/*
 * Holds one Semaphore; SemaphoreHolder is another name for the same class.
 */
package concurrent

import java.util.concurrent.Semaphore

class GatedRunner(@JvmField val semaphore: Semaphore)
