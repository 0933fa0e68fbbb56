/*
 * Declares an empty interface with no members for other types to implement.
 */
package I0

interface e_2
