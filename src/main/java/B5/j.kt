package B5

typealias j = C5.q_2
