package a4

class Document(@JvmField val a: h_2)
