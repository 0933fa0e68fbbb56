/*
 * A data class that identifies a user by uid; equality and hashing use only that uid.
 */
package auth

data class User(@JvmField val uid: String)
