package U5

typealias c0_2 = app.messenger.BinaryMessenger
