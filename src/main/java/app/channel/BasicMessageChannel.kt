/*
 * Holds a messenger, a channel name and a codec for one message channel.
 */
package app.channel

import app.messenger.BinaryMessenger

class BasicMessageChannel(@JvmField val messenger: BinaryMessenger, @JvmField val name: String, @JvmField val codec: Any, taskQueue: Any?)
