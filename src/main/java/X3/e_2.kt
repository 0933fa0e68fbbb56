package X3

enum class e_2 { ADDED, METADATA, REMOVED, MODIFIED }
