/*
 * Makes AuthUser another name for User.
 */
package auth

typealias AuthUser = User
