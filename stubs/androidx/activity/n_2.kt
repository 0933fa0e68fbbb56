// Stands in for androidx.activity's fully-drawn report executor: b is the runnable waiting to run.
package androidx.activity

class n_2(@JvmField var b: Runnable?)
