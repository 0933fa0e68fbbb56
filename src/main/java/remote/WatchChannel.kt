/*
 * The watch stream: a ManagedStream on the given queue with no behavior of its own.
 */
package remote

import async.TaskQueue

class WatchChannel(queue: TaskQueue) : ManagedStream(queue)
