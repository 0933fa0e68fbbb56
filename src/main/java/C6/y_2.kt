package C6

class y_2 : RuntimeException()
