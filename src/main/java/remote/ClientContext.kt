/*
 * An empty context object that travels with call requests.
 */
package remote

class ClientContext
