/*
 * Lists the store error codes; CANCELLED is the only one defined.
 */
package api

enum class StoreErrorCode { CANCELLED }
