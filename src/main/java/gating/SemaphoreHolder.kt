/*
 * Makes SemaphoreHolder another name for GatedRunner.
 */
package gating

typealias SemaphoreHolder = concurrent.GatedRunner
