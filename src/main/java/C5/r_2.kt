package C5

typealias r_2 = app.channel.MethodChannel
