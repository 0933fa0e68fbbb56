/*
 * Lists the job priorities: DEFAULT, HIGHEST and VERY_LOW.
 */
package app.priority

enum class Priority { DEFAULT, HIGHEST, VERY_LOW }
