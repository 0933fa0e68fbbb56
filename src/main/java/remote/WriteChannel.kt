/*
 * The write stream: a ManagedStream on the given queue with no behavior of its own.
 */
package remote

import async.TaskQueue

class WriteChannel(queue: TaskQueue) : ManagedStream(queue)
