package E5

class a_2(capacity: Int) : HashMap<String, Int>(capacity)
