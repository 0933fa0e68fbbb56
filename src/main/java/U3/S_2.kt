package U3

typealias S_2 = app.util.PlatformHelper
