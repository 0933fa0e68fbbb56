package w3

typealias J_2 = app.util.ItemList
